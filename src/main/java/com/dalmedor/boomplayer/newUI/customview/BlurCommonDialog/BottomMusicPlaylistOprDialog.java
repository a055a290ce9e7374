/*
 * Shows a full-screen bottom sheet that lists the player's current playlist. Rows can be deleted
 * one at a time, and the whole list can be cleared after a confirmation.
 * showMainPlaylistOperationDialog builds the dialog, wires its click and cancel handlers, and
 * calls refreshDialog once to fill the count and the list. refreshDialog can be called again later
 * to resync with the player. Both methods share the dialog, adapter and RecyclerView fields, and
 * each close path in this class sets mPlayListOperationDlg to null, which makes refreshDialog do
 * nothing until the dialog is opened again.
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newUI.adpter.BottomMusicPlayListAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.play.MusicPlayerActivity;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;

public class BottomMusicPlaylistOprDialog {

    private Dialog mPlayListOperationDlg = null;
    private BottomMusicPlayListAdapter adapter;
    private RecyclerView finalRecyclerViewAz;
    private View headView;

    public void showMainPlaylistOperationDialog(final Activity activity) {
        // Only one dialog is held at a time, so reopening first closes and drops the previous one.
        if (mPlayListOperationDlg != null) {
            mPlayListOperationDlg.dismiss();
            mPlayListOperationDlg = null;
        }
        mPlayListOperationDlg = new Dialog(activity, R.style.Dialog_Fullscreen);
        mPlayListOperationDlg.setContentView(R.layout.dialog_music_playlist_layout);
        CustomCommentDialog.setWindowStatusBarColor(mPlayListOperationDlg, activity, R.color.black);
        final View blurView = mPlayListOperationDlg.findViewById(R.id.blur_dialog_view);
        final RelativeLayout bottomlayout = (RelativeLayout) mPlayListOperationDlg.findViewById(R.id.rl_cancle);

        finalRecyclerViewAz = (RecyclerView) mPlayListOperationDlg.findViewById(R.id.recycler);
        finalRecyclerViewAz.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter calls this with the tapped row position. obj is unboxed with an int cast, so
        // anything other than an Integer throws here. lastTime starts at 0, so the first tap
        // always passes. After a tap accepted at t=5000, a tap at t=5600 is dropped (600 < 1000)
        // and one at t=6100 is accepted.
        DialogRefreshListener delListener = new DialogRefreshListener() {
            long lastTime = 0;

            @Override
            public void refreshAdapter(Object obj) {
                if (obj != null) {
                    // ignore repeated delete clicks within one second
                    if (System.currentTimeMillis() - lastTime < 1000) return;
                    lastTime = System.currentTimeMillis();
                    int changePositonItem = (int) obj;
                    Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
                    // A position at or past the current size is ignored, for example when the list
                    // shrank before the tap arrived. This listener does not reload the adapter
                    // itself; refreshDialog does that.
                    if (playlist != null && changePositonItem < playlist.size()) {
                        MusicFile delMusicFile = (MusicFile) playlist.getMusicList().get(changePositonItem);
                        PalmMusicPlayer.getInstance().delPlaylist(delMusicFile);

                        // The size is read again from the same Playlist object after the deletion.
                        // When the last track is gone and the host is MusicPlayerActivity, the
                        // dialog is closed before the activity finishes. In other hosts the dialog
                        // stays open.
                        if (playlist.size() == 0) {
                            if (activity instanceof MusicPlayerActivity) {
                                if (mPlayListOperationDlg != null) {
                                    mPlayListOperationDlg.dismiss();
                                    mPlayListOperationDlg = null;
                                }
                                activity.finish();
                            }
                        }
                    }
                }
            }
        };
        Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
        // When there is no playlist, the adapter starts with an empty list instead of null.
        // refreshDialog later replaces the data with copies of the player's list.
        adapter = new BottomMusicPlayListAdapter(activity, playlist != null ? playlist.getMusicList() : new ArrayList<MusicFile>(), delListener);


        finalRecyclerViewAz.setAdapter(adapter);
        // mPlayListOperationDlg is already assigned at this point, so refreshDialog does its work
        // and fills the count, data and scroll position.
        refreshDialog(activity);
        // The empty listener makes this view clickable, so taps on it are handled without closing
        // the dialog.
        mPlayListOperationDlg.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Runs only after the user confirms the clear prompt opened from clear_layout. It clears
        // the player's whole playlist, closes this dialog and, in MusicPlayerActivity, finishes
        // the activity.
        DialogRefreshListener bottomClearRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                PalmMusicPlayer.getInstance().clearPlaylist();
                if (mPlayListOperationDlg != null) {
                    mPlayListOperationDlg.dismiss();
                    mPlayListOperationDlg = null;
                }
                if (activity instanceof MusicPlayerActivity) {
                    activity.finish();
                }

            }
        };

        // content_layout, blurView and rl_cancle each close the dialog. Nulling the field keeps
        // later refreshDialog calls from touching a closed dialog.
        mPlayListOperationDlg.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayListOperationDlg != null) {
                    mPlayListOperationDlg.dismiss();
                    mPlayListOperationDlg = null;
                }
            }
        });
        // Cancelling by back key or by an outside touch (enabled below) already dismisses the
        // dialog, so only the reference is cleared here.
        mPlayListOperationDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mPlayListOperationDlg = null;
            }
        });

        blurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayListOperationDlg != null) {
                    mPlayListOperationDlg.dismiss();
                    mPlayListOperationDlg = null;
                }
            }
        });
        bottomlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayListOperationDlg != null) {
                    mPlayListOperationDlg.dismiss();
                    mPlayListOperationDlg = null;
                }
            }
        });

        mPlayListOperationDlg.findViewById(R.id.clear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.showYesAndCancelDialog(activity, activity.getResources().getString(R.string.clear_playlist), bottomClearRefreshListener, null);

            }
        });

        mPlayListOperationDlg.setCanceledOnTouchOutside(true);
        // The dialog was created just above and has not been shown yet, so the else branch runs.
        if (mPlayListOperationDlg.isShowing()) {
            return;
        } else {
            mPlayListOperationDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
            mPlayListOperationDlg.show();
        }


    }

    /**
     * Does nothing while no dialog is open. The count defaults to 0 when the player has no
     * playlist.
     */
    public void refreshDialog(Activity activity) {
        if (mPlayListOperationDlg != null) {
            int playlistSize = 0;
            Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
            if (playlist != null)
                playlistSize = PalmMusicPlayer.getInstance().getPlaylist().size();


            TextView playlist_count = (TextView) mPlayListOperationDlg.findViewById(R.id.playlist_count);
            // Both the single and the plural resource strings are passed along with the count.
            playlist_count.setText(ConstantUtil.showSinglerOrPluralString(playlistSize, activity.getString(R.string.replace_dialog_playlist_count_single), activity.getString(R.string.replace_dialog_playlist_count)));

            adapter.setItemSize(playlistSize);
            if (playlist != null) {
                // The adapter gets a copy of the music list, so later changes in the player show
                // only after the next refresh. The selected track is marked and scrolled into
                // view.
                adapter.setNewData(new ArrayList<MusicFile>(playlist.getMusicList()));
                adapter.setItemPosition(playlist.getSelected());
                finalRecyclerViewAz.scrollToPosition(playlist.getSelected());
            }

            // This is the same adapter that was set in showMainPlaylistOperationDialog.
            finalRecyclerViewAz.getAdapter().notifyDataSetChanged();
        }
    }

}
