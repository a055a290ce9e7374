/*
 * Shows a full-screen multi-select editor over a list of videos whose only action is deleting the
 * chosen ones. show() builds the dialog, sets the zero-selection header, attaches the adapter,
 * then wires select-all and delete; the last two need the adapter. Views are looked up from the
 * dialog each time they are needed instead of being kept in fields. The selected count is read
 * statically from VideoListCommentAdapter, while the adapter instance handles select-all and
 * returns the chosen videos.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.custom.CustomViewUtil;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.newUI.adpter.VideoListCommentAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListEditModelDialog {
    /**
     * A one-element array so the anonymous listeners can change it. Being static, it is shared
     * across dialogs, and drawSelectAll resets it on each show().
     */
    static final boolean[] mIsSelectAll = new boolean[1];

    /**
     * A null list opens nothing.
     */
    public static void show(Activity activity, List<Video> videos) {
        if (videos != null) {
            Dialog editDialog = drawDialog(activity);
            drawSeletecedCount(activity, editDialog, 0);
            VideoListCommentAdapter mAdapter = drawAdapter(activity, videos, editDialog);
            drawSelectAll(activity, editDialog, mAdapter);

            drawDeleteButton(activity, editDialog, mAdapter);

            showDialog(editDialog);
        }
    }

    private static Dialog drawDialog(Activity activity) {
        Dialog editDialog = new Dialog(activity, R.style.Dialog_Fullscreen);//创建Dialog并设置样式主题
        CustomCommentDialog.setWindowStatusBarColor(editDialog, activity, R.color.black);
        editDialog.setContentView(R.layout.dialog_playlist_selected_edit_layout);

        TextView tv_title = (TextView) editDialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.selected);
        editDialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        TextView removeTx = (TextView) editDialog.findViewById(R.id.remove_tx);
        removeTx.setText(activity.getString(R.string.delete_selected));

        return editDialog;
    }

    /**
     * Redraws the header and delete controls for a given count. A count of 1 or more paints the
     * label and delete icon white; 0 paints them color_545454. SRC_ATOP tints only the icon's
     * drawn pixels and leaves its transparent areas alone. The count text comes from
     * ConstantUtil.showSinglerOrPluralString, given the count and both a singular and a plural
     * template.
     */
    private static void drawSeletecedCount(Activity activity, Dialog editDialog, int counts) {
        TextView edit_count_tx = (TextView) editDialog.findViewById(R.id.edit_count_tx);
        TextView removeTx = (TextView) editDialog.findViewById(R.id.remove_tx);
        ImageView delImg = (ImageView) editDialog.findViewById(R.id.del_img);

        edit_count_tx.setText(ConstantUtil.showSinglerOrPluralString(counts, activity.getString(R.string.single_replace_favourites_videos_count), activity.getString(R.string.replace_favourites_videos_count)));
        if (counts >= 1) {
            removeTx.setTextColor(activity.getResources().getColor(R.color.white));
            delImg.setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            removeTx.setTextColor(activity.getResources().getColor(R.color.color_545454));
            delImg.setColorFilter(activity.getResources().getColor(R.color.color_545454), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private static void drawSelectAll(Activity activity, Dialog editDialog, VideoListCommentAdapter mAdapter) {
        RecyclerView view = (RecyclerView) editDialog.findViewById(R.id.recycler);
        ImageView ib_edit_all = (ImageView) editDialog.findViewById(R.id.ib_edit_all);
        // Reset so each new dialog starts with nothing selected.
        mIsSelectAll[0] = false;
        editDialog.findViewById(R.id.edit_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles all rows. When turning on, the header count is read back after
                // setSelectStatusAll, so it shows what the adapter actually marked.
                if (mIsSelectAll[0]) {
                    mIsSelectAll[0] = false;
                    mAdapter.setSelectStatusAll(mIsSelectAll[0]);
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_n);
                    drawSeletecedCount(activity, editDialog, 0);
                } else {
                    mIsSelectAll[0] = true;
                    mAdapter.setSelectStatusAll(mIsSelectAll[0]);
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_p);
                    drawSeletecedCount(activity, editDialog, VideoListCommentAdapter.getSelectCount());
                }
            }
        });
    }

    private static VideoListCommentAdapter drawAdapter(Activity activity, List<Video> videos, Dialog editDialog) {
        VideoListCommentAdapter mAdapter = new VideoListCommentAdapter(activity, videos, null,true,R.layout.item_lib_myfavourite_videos_layout);
        DialogRefreshListener oprModelSelListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                // The count is a static read on VideoListCommentAdapter, not a call on mAdapter.
                int selCount = VideoListCommentAdapter.getSelectCount();
                TextView edit_count_tx = (TextView) editDialog.findViewById(R.id.edit_count_tx);
                edit_count_tx.setText(CustomViewUtil.getReplaceTracksCount(selCount));

                // drawSeletecedCount sets the same text view again, so its video wording is what
                // stays visible. It also recolours the delete controls for this count.
                drawSeletecedCount(activity, editDialog, VideoListCommentAdapter.getSelectCount());

                ImageView ib_edit_all = (ImageView) editDialog.findViewById(R.id.ib_edit_all);

                // With 4 videos, selecting all 4 sets the flag and the chosen icon, so the next
                // select-all tap clears everything; any other count resets the flag.
                if (videos.size() == selCount) {
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_p);
                    mIsSelectAll[0] = true;
                } else {
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_n);
                    mIsSelectAll[0] = false;
                }
            }
        };
        RecyclerView recyclerView = (RecyclerView) editDialog.findViewById(R.id.recycler);
        mAdapter.setOprModelSelListener(oprModelSelListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        return mAdapter;
    }

    private static void drawDeleteButton(Activity activity, Dialog editDialog, VideoListCommentAdapter mAdapter) {
        // Runs after the user confirms: delete() first, then dismiss().
        DialogRefreshListener deleteListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                delete(mAdapter);
                editDialog.dismiss();
            }
        };
        editDialog.findViewById(R.id.edit_delete_selected_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when nothing is selected. The prompt uses the singular template for one
                // video and the plural template for more.
                if (VideoListCommentAdapter.getSelectCount() > 0) {
                    String deleteCountStr = ConstantUtil.showSinglerOrPluralString(VideoListCommentAdapter.getSelectCount(), activity.getString(R.string.delete_single_video),activity.getString(R.string.delete_videos));
                    CommonDialog.showYesAndCancelDialog(activity, deleteCountStr, deleteListener, null);
                }
            }
        });
    }

    private static void delete(VideoListCommentAdapter mAdapter) {
        // Deletion works on video IDs collected from the adapter's selected items. delVideos gets
        // null instead of a Handler, so no result message comes back, and the success toast is
        // shown as soon as the call returns.
        List<Video> delVideos = mAdapter.getSelectDatas();

        if (delVideos.size() != 0) {
            List<String> delVideoIDs = new ArrayList<>();
            for (Video video : delVideos) {
                delVideoIDs.add(video.getVideoID());
            }
            LocalMusicController.getInstance().delVideos(delVideoIDs,null);
            Toast.makeText(MusicApplication.getInstance().getApplicationContext(), R.string.deleted_success, Toast.LENGTH_SHORT).show();
        }
    }

    private static void showDialog(Dialog dialog) {
        dialog.getWindow().getAttributes();
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }
}
