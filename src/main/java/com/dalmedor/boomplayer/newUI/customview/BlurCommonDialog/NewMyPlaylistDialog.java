/*
 * Runs the add-to-playlist flow. Three public entry points gather the songs to add: one song, a
 * list of songs, or the first page of a playlist's songs. They also gather the local playlists
 * that can receive them, then share one bottom-sheet dialog. A tap in that dialog either adds the
 * songs to the chosen playlist or opens a name-entry dialog that creates a new playlist holding
 * them. The source playlist is dropped from the targets, so songs are never offered back to where
 * they came from. When there is nothing to add, null is returned and no dialog appears.
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.custom.ContainsEmojiEditText;
import com.dalmedor.boomplayer.newUI.adpter.DialogAddToPlaylistRecycleAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Music;

import java.util.ArrayList;
import java.util.List;

public class NewMyPlaylistDialog {

    /**
     * Wraps one song in a list so it can share the multi-song dialog. A null song returns null
     * with nothing shown; col names the playlist to leave out of the targets and may be null.
     */
    public static Dialog showAddMusicDialog(Activity context, Col col, Music music, LocalColCache manageCache) {
        if (music == null)
            return null;
        List<Music> musics = new ArrayList<>();
        musics.add(music);
        List<Col> cols = getCols(col, manageCache);
        return showAddToPlaylistDialog(context, musics, cols, manageCache);
    }

    /**
     * A null or empty list returns null and shows nothing. No source playlist is passed, so every
     * local playlist is offered as a target.
     */
    public static Dialog showAddMusicsDialog(Activity context, List<Music> musics, LocalColCache manageCache) {
        if (musics == null || musics.size() == 0)
            return null;
        List<Col> cols = getCols(null, manageCache);
        return showAddToPlaylistDialog(context, musics, cols, manageCache);
    }

    public static Dialog showAddColDialog(Activity context, Col col, LocalColCache manageCache) {
        // Uses only page 0 of the cached songs for col. col is dereferenced here before any check,
        // so it must not be null.
        List<Music> musics = ItemCache.getInstance().getMusicPage(col.getColID(), col.getLocalColID(), 0);
        if (musics == null || musics.size() == 0)
            return null;
        List<Col> cols = getCols(col, manageCache);
        return showAddToPlaylistDialog(context, musics, cols, manageCache);
    }

    // Local playlists as possible targets, without the given playlist itself
    private static List<Col> getCols(Col col, LocalColCache manageCache) {
        // Copies the cached list, so removing the source playlist below leaves the cache's own
        // list untouched. A null cache list becomes an empty one.
        List<Col> cols = manageCache.getLocalColList();
        if (cols == null)
            cols = new ArrayList<>();
        else
            cols = new ArrayList<Col>(cols);
        if (col == null)
            return cols;
        String pID = col.getColID();
        String lID = col.getLocalColID();
        // The loop breaks right after each remove, so iteration never continues over the changed
        // list. At most one entry is removed: the first one matching by server ID, or else by
        // local ID.
        for (Col temp : cols) {
            if (!TextUtils.isEmpty(pID) && pID.equals(temp.getColID())) {
                cols.remove(temp);
                break;
            } else if (!TextUtils.isEmpty(lID) && lID.equals(temp.getLocalColID())) {
                cols.remove(temp);
                break;
            }
        }
        return cols;
    }

    /**
     * The click handler treats adapter position 0 as the create-new row and position p as
     * addToCols.get(p - 1). For example, tapping position 2 targets the second playlist in
     * addToCols.
     */
    private static Dialog showAddToPlaylistDialog(Activity context, List<Music> addMusics, List<Col> addToCols, LocalColCache manageCache) {
        final Dialog addToPlaylistDlg = new Dialog(context, R.style.Dialog_Fullscreen);
        CustomCommentDialog.setWindowStatusBarColor(addToPlaylistDlg, context, R.color.black);
        addToPlaylistDlg.setContentView(R.layout.dialog_comment_add_playlist_layout);
        RelativeLayout addToPlaylistLayout = (RelativeLayout) addToPlaylistDlg.findViewById(R.id.add_to_playlist_layout);
        RecyclerView recyclerView = (RecyclerView) addToPlaylistDlg.findViewById(R.id.dialog_recycler);
        DialogAddToPlaylistRecycleAdapter cardItemAdapter = new DialogAddToPlaylistRecycleAdapter(context, addToCols);
        GridLayoutManager manager = new GridLayoutManager(context, 1, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(cardItemAdapter);
        // Runs once a new playlist has been created with the songs; obj is the entered name. The
        // message is singular for one song and plural for two or more, the same rule used for an
        // existing playlist.
        DialogRefreshListener createColCallback = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                obj.toString();
                if (addMusics.size() < 2) {
                    CommonDialog.showRs(context, context.getString(R.string.song_added_single));
                } else {
                    CommonDialog.showRs(context, context.getString(R.string.songs_added));
                }
            }
        };
        cardItemAdapter.setOnItemClickLitener(new DialogAddToPlaylistRecycleAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dismisses before acting, so the create dialog or result message appears without
                // this sheet behind it.
                addToPlaylistDlg.dismiss();
                if (position == 0) {
                    showCreateNewPlaylistDialog(context, addMusics, createColCallback, manageCache);
                } else {
                    Col addToCol = addToCols.get(position - 1);
                    ColDetail detail = ItemCache.getInstance().getColDetail(addToCol.getColID(), addToCol.getLocalColID());
                    // Only the current count is checked: a cached detail with 200 or more songs
                    // blocks the add. When no detail is cached, the songs are added without any
                    // count check.
                    if (detail != null && detail.getSongCount() >= 200)
                        CommonDialog.showRs(context, R.string.tip_playlist_max_songs_count);
                    else {
                        manageCache.addMusicList(addToCol.getLocalColID(), addMusics, false);
                        if (addMusics.size() < 2) {
                            CommonDialog.showRs(context, context.getString(R.string.song_added_single));
                        } else {
                            CommonDialog.showRs(context, context.getString(R.string.songs_added));
                        }
                    }
                }
            }
        });
        // A tap on the outer layout, outside the list, closes the sheet the same way the cancel
        // row does.
        addToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToPlaylistDlg.dismiss();
            }
        });
        addToPlaylistDlg.findViewById(R.id.cancle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToPlaylistDlg.dismiss();
            }
        });
        addToPlaylistDlg.getWindow().getAttributes();
        addToPlaylistDlg.getWindow().setWindowAnimations(R.style.AnimBottom);
        addToPlaylistDlg.show();
        return addToPlaylistDlg;
    }

    /**
     * Shows a name-entry dialog. On a non-blank name the cache does not already know, it creates a
     * playlist holding addMusics and then calls createColCallback with that name.
     */
    public static void showCreateNewPlaylistDialog(Activity activity, List<Music> addMusics, DialogRefreshListener createColCallback, LocalColCache manageCache) {
        final Dialog mNameEditDlg = new Dialog(activity, R.style.Dialog_Create);
        CustomCommentDialog.setWindowStatusBarColor(mNameEditDlg, activity, R.color.black);
        mNameEditDlg.setContentView(R.layout.dialog_create_playlist_inputname_layout);
        final ContainsEmojiEditText mNameEditText = (ContainsEmojiEditText) mNameEditDlg.findViewById(R.id.edit_name);
        final TextView title = (TextView) mNameEditDlg.findViewById(R.id.tv_title);
        final TextView editCount = (TextView) mNameEditDlg.findViewById(R.id.edit_count);
        title.setText(activity.getString(R.string.playlist_name));
        // A one-element array lets the anonymous Runnable flip the flag, so the keyboard is
        // requested at most once.
        final boolean[] mIsShowEdiText = {false};
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mNameEditText.requestFocus();
        Runnable mRunnable = new Runnable() {
            public void run() {
                if (!mIsShowEdiText[0]) {
                    imm.showSoftInput(mNameEditText, 0);
                    mIsShowEdiText[0] = true;
                }
            }
        };
        Handler mHandler = new Handler();
        // The keyboard is asked for 500 ms later, after the field has already taken focus.
        mHandler.postDelayed(mRunnable, 500);
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over 40, e.g. "12/40" after typing twelve characters.
                // Nothing here stops input past 40.
                editCount.setText(editable.length() + "/40");
            }
        });
        mNameEditDlg.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomCommentDialog.hideSoftKeyboard(activity, mNameEditText);
                mNameEditDlg.dismiss();
            }
        });
        mNameEditDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                CustomCommentDialog.hideSoftKeyboard(activity, mNameEditText);
            }
        });
        mNameEditDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEditText.getText().toString();
                // A blank or whitespace-only name, or a name the cache already holds, shows a
                // prompt and leaves the dialog open for another try.
                if (name != null && name.trim().length() <= 0) {
                    CommonDialog.showRs(activity, activity.getString(R.string.prompt_playlist_name_can_not_empty));
                } else if (manageCache.isExist(name)) {
                    CommonDialog.showRs(activity, activity.getString(R.string.prompt_playlist_name_can_not_rename));
                } else {
                    // Hides the keyboard and dismisses before creating, then calls back with the
                    // name.
                    CustomCommentDialog.hideSoftKeyboard(activity, mNameEditText);
                    mNameEditDlg.dismiss();
                    manageCache.create(name, addMusics);
                    createColCallback.refreshAdapter(name);
                }

            }
        });
        mNameEditDlg.getWindow().getAttributes();
        mNameEditDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mNameEditDlg.show();
    }
}
