/*
 * Builds and shows a full-screen multi-select editor over a list of songs, from which the chosen
 * tracks can be deleted, removed, or added to a playlist. show() runs the steps in a fixed order.
 * drawDialog inflates the layout and stores its views in static fields that every later draw
 * method reads, so it must come first. drawAdapter must come before drawSelAll and the two button
 * setups, because they need the adapter it returns. Selection lives in the adapter, and the static
 * mIsSelectAll flag mirrors whether every row is chosen.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.CustomViewUtil;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newUI.adpter.LocalMusicCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewMyPlaylistDialog;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.service.ExclusivePlaylistChange;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicListEditModelDialog {
    /**
     * These view fields are static, so every dialog this class opens shares them and a later
     * show() overwrites them; this is why clearDialogView compares identities before nulling
     * anything.
     */
    private static View btnBack;

    private static RelativeLayout editAllLayout;
    private static ImageView ib_edit_all;
    private static TextView edit_count_tx;
    private static TextView tv_title;
    private static RecyclerView recyclerView;

    private static TextView editDelLayout;
    private static TextView editAddLayout;

    /**
     * A one-element array rather than a plain boolean, so the anonymous listeners can change it.
     * drawSelAll resets it on each show(), and the selection listener keeps it in step with the
     * adapter.
     */
    private static boolean[] mIsSelectAll = new boolean[1];

    //2 我的收藏，3 最近播放
    public static void show(Activity activity, List<Music> musics, DialogRefreshListener refreshDeledPlaylistListener, int playlistType) {
        if (musics != null) {
            Dialog editDialog = drawDialog(activity);
            drawSelCount(editDialog,playlistType,activity);
            LocalMusicCommonAdapter mAdapter = drawAdapter(activity, musics, playlistType, editDialog);
            drawSelAll(editDialog, mAdapter);
            drawDeleteButton(activity, editDialog, mAdapter, musics, refreshDeledPlaylistListener, playlistType);
            drawAddToPlaylist(activity, editDialog, mAdapter, musics, refreshDeledPlaylistListener);

            showDialog(editDialog);
        }
    }

    private static Dialog drawDialog(Activity activity) {
        Dialog editDialog = new Dialog(activity, R.style.Dialog_Fullscreen);//创建Dialog并设置样式主题
        CustomCommentDialog.setWindowStatusBarColor(editDialog, activity, R.color.black);
        editDialog.setContentView(R.layout.dialog_selected_edit_layout);

        initDialogView(editDialog);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        // Dismissing by any route, including the back button or a confirmed delete, drops the
        // static view references through clearDialogView.
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearDialogView(editDialog);
            }
        });

        return editDialog;
    }

    /**
     * Must run after setContentView, because findViewById on the dialog only finds views of the
     * inflated layout; before that, every field would be set to null.
     */
    private static void initDialogView(Dialog editDialog) {
        btnBack= editDialog.findViewById(R.id.btn_back);
        edit_count_tx = (TextView) editDialog.findViewById(R.id.edit_count_tx);
        tv_title = (TextView) editDialog.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) editDialog.findViewById(R.id.recycler);
        ib_edit_all = (ImageView) editDialog.findViewById(R.id.ib_edit_all);
        editAllLayout = (RelativeLayout) editDialog.findViewById(R.id.edit_all_layout);
        editDelLayout = (TextView) editDialog.findViewById(R.id.edit_delete_selected_layout);
        editAddLayout = (TextView) editDialog.findViewById(R.id.edit_add_selected_layout);
    }

    /**
     * The comparison is by reference. Example: dialog A opens, then dialog B opens, then A is
     * dismissed. The fields now hold B's views, the check fails, and B keeps its references.
     */
    private static void clearDialogView(Dialog editDialog) {
        // Only clear when the fields still point at this dialog's views, not a newer one's.
        if (btnBack != null && btnBack == editDialog.findViewById(R.id.btn_back)) {
            btnBack = null;
            edit_count_tx = null;
            tv_title = null;
            recyclerView = null;
            ib_edit_all = null;
            editAllLayout = null;
            editDelLayout = null;
            editAddLayout = null;
        }
    }

    /**
     * Sets the starting state for zero selected tracks: the count text for 0 and both action
     * buttons grey. Library types get the "delete" label and types 2 and 3 the "remove" label; any
     * other type keeps the label from the layout.
     */
    private static void drawSelCount(Dialog editDialog,int type, Activity activity) {
        tv_title.setText(R.string.songs);
        edit_count_tx.setText(CustomViewUtil.getReplaceTracksCount(0));
        editDelLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected_grey);
        editAddLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected_grey);
        if (Playlist.isLibraryList(type)) {
            editDelLayout.setText(activity.getString(R.string.delete_selected));
        } else if (type == 3 || type == 2) {
            editDelLayout.setText(activity.getString(R.string.remove_selected));
        }
    }

    private static void drawSelAll(Dialog editDialog, LocalMusicCommonAdapter mAdapter) {
        // Reset so a new dialog starts unselected, even if the previous dialog closed with every
        // row chosen.
        mIsSelectAll[0] = false;
        editAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between clearing and selecting every row. Turning on shows the adapter's
                // item count (12 songs give the text for 12) and colours both buttons. Turning off
                // shows 0 and greys them.
                if (mIsSelectAll[0]) {
                    mIsSelectAll[0] = false;
                    mAdapter.setSelectStatusAll(mIsSelectAll[0]);
                    // Redraws every row so each row's checked look matches the adapter's new
                    // state.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_n);
                    edit_count_tx.setText(CustomViewUtil.getReplaceTracksCount(0));

                    editDelLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected_grey);
                    editAddLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected_grey);
                } else {
                    mIsSelectAll[0] = true;
                    mAdapter.setSelectStatusAll(mIsSelectAll[0]);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_p);
                    edit_count_tx.setText(CustomViewUtil.getReplaceTracksCount(recyclerView.getAdapter().getItemCount()));

                    editDelLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected);
                    editAddLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected);
                }
            }
        });
    }

    private static LocalMusicCommonAdapter drawAdapter(Activity activity, List<Music> musics, int type, Dialog editDialog) {
        LocalMusicCommonAdapter mAdapter;
        // Uses the editing row layout. Selection is kept inside the adapter and read back through
        // getSelectCount, getSelectMusics and getChckedSatus.
        mAdapter = new LocalMusicCommonAdapter(activity, R.layout.item_local_edit_song, musics, type, null, null, null, null, null, null, false);
        // Each call recomputes the header from the adapter's current count, so it does not depend
        // on which row changed. A count of 0 greys both buttons; anything above 0 colours them.
        DialogRefreshListener oprModelSelListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                int selCount = mAdapter.getSelectCount();
                edit_count_tx.setText(CustomViewUtil.getReplaceTracksCount(selCount));

                if (selCount == 0) {
                    editAddLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected_grey);
                    editDelLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected_grey);
                } else {
                    editDelLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected);
                    editAddLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected);
                }

                // Keeps mIsSelectAll in step with single picks. With 5 songs, ticking the fifth
                // gives selCount 5, so the icon shows chosen and the next select-all tap clears
                // everything. Unticking one drops the count to 4 and resets the flag. An empty
                // list with 0 selected also counts as all chosen.
                if (musics.size() == selCount) {
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_p);
                    mIsSelectAll[0] = true;
                } else {
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_n);
                    mIsSelectAll[0] = false;
                }
            }
        };
        mAdapter.setOprModelSelListener(oprModelSelListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setRecyclerView(recyclerView);
        return mAdapter;
    }

    private static void drawDeleteButton(Activity activity, Dialog editDialog, LocalMusicCommonAdapter mAdapter,
                                         List<Music> musics, DialogRefreshListener delOrRemoveLisener, int type) {
        // Runs only after the user confirms. delete() does the work first, then dismiss() closes
        // the editor, which in turn clears the static views.
        DialogRefreshListener deleteListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                delete(activity, editDialog, mAdapter, musics, delOrRemoveLisener, type);
                editDialog.dismiss();
            }
        };
        editDelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with nothing selected is ignored. The prompt text depends on type and
                // count: the singular string for exactly 1, the plural for more, with
                // {$targetNumber} replaced by the count. For example, 3 favourites give the plural
                // favourites-removal text containing 3.
                if (mAdapter.getSelectCount() > 0) {
                    String deleteCountStr = "";
                    if (Playlist.isLibraryList(type)) {
                        if (mAdapter.getSelectCount()>1){
                            deleteCountStr = ConstantUtil.replace("{$targetNumber}",""+mAdapter.getSelectCount(),MusicApplication.getInstance().getString(R.string.delete_songs));
                        }else if (mAdapter.getSelectCount()==1){
                            deleteCountStr = ConstantUtil.replace("{$targetNumber}",""+mAdapter.getSelectCount(),MusicApplication.getInstance().getString(R.string.delete_single_song));
                        }
                    } else if (type == 3) {
                        if (mAdapter.getSelectCount()>1){
                            deleteCountStr = ConstantUtil.replace("{$targetNumber}",""+mAdapter.getSelectCount(),MusicApplication.getInstance().getString(R.string.remove_form_last_played_songs));
                        }else if (mAdapter.getSelectCount()==1){
                            deleteCountStr = ConstantUtil.replace("{$targetNumber}",""+mAdapter.getSelectCount(),MusicApplication.getInstance().getString(R.string.remove_form_last_played_single_song));
                        }
                    } else if (type == 2) {
                        if (mAdapter.getSelectCount()>1){
                            deleteCountStr = ConstantUtil.replace("{$targetNumber}",""+mAdapter.getSelectCount(),MusicApplication.getInstance().getString(R.string.remove_form_favourites_songs));
                        }else if (mAdapter.getSelectCount()==1){
                            deleteCountStr = ConstantUtil.replace("{$targetNumber}",""+mAdapter.getSelectCount(),MusicApplication.getInstance().getString(R.string.remove_form_favourites_single_song));
                        }
                    }
                    CommonDialog.showYesAndCancelDialog(activity, deleteCountStr, deleteListener, null);
                }
            }
        });
    }

    /**
     * isLibraryList is tested before the literal types 2 and 3, so it takes precedence. A type
     * matching none of the three branches does nothing.
     */
    private static void delete(Activity activity, Dialog editDialog, LocalMusicCommonAdapter mAdapter,
                               List<Music> musics, DialogRefreshListener delOrRemoveLisener, int type) {
        if (Playlist.isLibraryList(type)) {
            delFromSongs(activity, editDialog, mAdapter, musics, delOrRemoveLisener);
        } else if (type == 2) {
            removeFromFavourits(activity, editDialog, mAdapter, delOrRemoveLisener);
        } else if (type == 3) {
            removeFromLastPlay(editDialog, mAdapter, delOrRemoveLisener);
        }
    }

    private static void delFromSongs(Activity activity, Dialog editDialog, LocalMusicCommonAdapter mAdapter,
                                     List<Music> musics, DialogRefreshListener delOrRemoveLisener) {
        // Deletion works on music IDs rather than on the Music objects; each selected track adds
        // its getMusicID().
        List<Music> delMusics = mAdapter.getSelectMusics();

        if (delMusics.size() != 0) {
            List<String> delMusicIDs = new ArrayList<>();
            for (Music music : delMusics) {
                delMusicIDs.add(music.getMusicID());
            }
            // The outcome comes back as a Message: what 0 shows the failure message, what 1 the
            // success message, and any other value is ignored. A Handler built with the
            // no-argument constructor is bound to the looper of the thread that creates it, so
            // handleMessage runs on that thread.
            LocalMusicController.getInstance().delMusics(delMusicIDs, new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    if(msg.what==0){
                        CommonDialog.showRs(activity, R.string.delete_sdcard_file_fail);
                    }else if(msg.what ==1){
                        CommonDialog.showRs(activity, R.string.deleted_success);
                    }

                }

            });

        }
    }

    private static void removeFromLastPlay(Dialog editDialog, LocalMusicCommonAdapter mAdapter, DialogRefreshListener delOrRemoveLisener) {
        List<Music> removeMusics = mAdapter.getSelectMusics();

        if (removeMusics.size() != 0) {
            // Updates the history cache first, then calls ExclusivePlaylistChange.delHistory,
            // shows a toast, and notifies the caller. All of this happens only when at least one
            // song is selected.
            ItemCache.getInstance().getHistoryPlaylistCache().removeHistorys(removeMusics);
            ExclusivePlaylistChange.delHistory();
            Toast.makeText(MusicApplication.getInstance().getApplicationContext(), R.string.removed_success, Toast.LENGTH_SHORT).show();
            delOrRemoveLisener.refreshAdapter(null);
        }
    }

    private static void removeFromFavourits(Activity activity, Dialog editDialog, LocalMusicCommonAdapter mAdapter, DialogRefreshListener delOrRemoveLisener) {
        FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
        // Without a favourites cache, the login prompt is shown instead; nothing is removed and
        // the caller is not notified.
        if (favoriteCache == null) {
            CustomCommentDialog.showFirstLogin(activity,null);
        }else {
            List<Music> removeMusics = mAdapter.getSelectMusics();

            if (removeMusics.size() != 0) {
                List<Item> delItems = new ArrayList<>();

                // Each Music is copied into a List<Item> because delFavorites takes that type. A
                // List<Music> cannot be passed directly, since Java generics are invariant.
                for (Music music : removeMusics) {
                    delItems.add(music);
                }

                UserCache.getInstance().getFavoriteCache().delFavorites(delItems);
                Toast.makeText(MusicApplication.getInstance().getApplicationContext(), R.string.removed_success, Toast.LENGTH_SHORT).show();
                ExclusivePlaylistChange.delFavoriteList();
                delOrRemoveLisener.refreshAdapter(null);
            }
        }
    }

    private static void drawAddToPlaylist(Activity activity, Dialog editDialog, LocalMusicCommonAdapter mAdapter,
                                          List<Music> musics, DialogRefreshListener delOrRemoveLisener) {
        editAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Music> musicsLists = new ArrayList<>();

                // Walks the list from the end, so the collected songs come out in reverse order.
                // With picks at indices 1 and 4, the playlist dialog receives musics[4] and then
                // musics[1]. Selection is read by index, so this relies on the adapter's positions
                // matching musics.
                for (int i = musics.size() - 1; i >= 0; i--) {
                    if (mAdapter.getChckedSatus(i)) {
                        musicsLists.add(musics.get(i));
                    }
                }

                if (musicsLists.size() != 0) {
                    LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                    // Without a local collection cache, the login prompt is shown instead of the
                    // playlist picker.
                    if (localColCache==null){
                        CustomCommentDialog.showFirstLogin(activity,null);
                    }else {
                        NewMyPlaylistDialog.showAddMusicsDialog(activity, musicsLists, localColCache);
                    }
                }
            }
        });
    }

    private static void showDialog(Dialog dialog) {
        dialog.getWindow().getAttributes();
        // The bottom animation style is set on the window before show(), so the opening transition
        // already uses it.
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }
}
