/*
 * Builds and shows a fullscreen dialog that lists the playlists of one item type so several can be
 * selected and deleted together. show calls the helpers in a set order: the base dialog, a zero
 * count, the adapter, the select-all toggle and the delete button, then shows the dialog, because
 * later steps need the views and adapter made by earlier ones. The adapter holds which rows are
 * selected, while the static mIsSelectAll flag records whether every row is selected and is
 * written both by the adapter's selection callback and by the select-all toggle. Deleting asks for
 * confirmation first, then removes the selected playlists from the cache that matches itemType,
 * notifies the caller's listener and dismisses the dialog.
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.adpter.EditPlaylistCreateOrDownlaodAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.fragment.LibPlaylistSubFragment;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaylistEditModelDialog {

	/**
	 * A one-element array so the anonymous listeners can change it; being static, one flag is
	 * shared by every dialog opened from this class, which is why drawSelectAll resets it on each
	 * show.
	 */
	static final boolean[] mIsSelectAll = new boolean[1];
    
	/**
	 * itemType picks both the playlists listed and the cache deletion works on;
	 * refreshPlaylistListener may be null.
	 */
	public static void show(final Activity activity, DialogRefreshListener refreshPlaylistListener, final String itemType){
		final Dialog editDialog = drawDialog(activity);
		drawSeletecedCount(editDialog, activity, 0);
		final EditPlaylistCreateOrDownlaodAdapter mAdapter = drawAdapter(activity, editDialog, itemType);
		drawSelectAll(editDialog, activity, mAdapter, itemType);
		drawDeleteButton(activity, editDialog, mAdapter, refreshPlaylistListener, itemType);
		showDialog(editDialog);
	}
	
	/**
	 * Back only dismisses, with no deletion or callback.
	 */
	private static Dialog drawDialog(final Activity activity){
		final Dialog editDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
		CustomCommentDialog.setWindowStatusBarColor(editDialog, activity, R.color.black);
		editDialog.setContentView(R.layout.dialog_playlist_selected_edit_layout);


		TextView tv_title = (TextView) editDialog.findViewById(R.id.tv_title);
		tv_title.setText(activity.getString(R.string.selected));
		TextView removeTx = (TextView) editDialog.findViewById(R.id.remove_tx);
		removeTx.setText(activity.getString(R.string.delete_selected));
		editDialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		return editDialog;
	}
	
	private static void showDialog(Dialog editDialog){
		editDialog.getWindow().getAttributes();
		editDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
		editDialog.show();
	}
	
	private static EditPlaylistCreateOrDownlaodAdapter drawAdapter(final Activity activity, final Dialog editDialog, final String itemType){
		List<Col> colList = new ArrayList<Col>();
		// Copies the entries into a new list, so the adapter holds its own list and not the one
		// getPlaylist returned.
		colList.addAll(LibPlaylistSubFragment.getPlaylist(itemType));
		// Taken once at build time and compared against the selection count on every change; with
		// 5 playlists, selecting the fifth row gives selCount 5, so the all-selected icon shows
		// and the flag becomes true.
		final int colListSize = colList.size();
		final ImageView ib_edit_all = (ImageView) editDialog.findViewById(R.id.ib_edit_all);
		final EditPlaylistCreateOrDownlaodAdapter mAdapter = new EditPlaylistCreateOrDownlaodAdapter(activity, null, colList, itemType);
		DialogRefreshListener oprModelSelListener = new DialogRefreshListener() {

			@Override
			public void refreshAdapter(Object obj) {
				PlaylistEditModelDialog.drawSeletecedCount(editDialog, activity, mAdapter.getSelectCount());
				int selCount = mAdapter.getSelectCount();
				if(colListSize == selCount){
					ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_p);
					mIsSelectAll[0] = true;
				}else {
					ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_n);
					mIsSelectAll[0] = false;
				}
			}
		};
		mAdapter.setOprModelSelListener(oprModelSelListener);
		RecyclerView recyclerView = (RecyclerView) editDialog.findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(mAdapter);
		return mAdapter;
	}
	
	private static void drawSeletecedCount(Dialog editDialog,final Activity activity, int counts){
		final TextView edit_count_tx = (TextView) editDialog.findViewById(R.id.edit_count_tx);
		final TextView removeTx = (TextView) editDialog.findViewById(R.id.remove_tx);
		final ImageView delImg = (ImageView) editDialog.findViewById(R.id.del_img);
		// Hands the count with both the singular and plural templates to ConstantUtil to produce
		// the label.
		edit_count_tx.setText(ConstantUtil.showSinglerOrPluralString(
				counts,
				MusicApplication.getInstance().getString(R.string.single_replace_favourites_playlist_count),
				MusicApplication.getInstance().getString(R.string.replace_favourites_playlist_count)
		));
		// Only changes colours: the delete row turns white from one selection up and grey at zero,
		// while the click handler checks the count on its own.
		if(counts >= 1){
			removeTx.setTextColor(activity.getResources().getColor(R.color.white));
			delImg.setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		}else {
			delImg.setColorFilter(activity.getResources().getColor(R.color.color_545454), PorterDuff.Mode.SRC_ATOP);
			removeTx.setTextColor(activity.getResources().getColor(R.color.color_545454));
		}
	}
	
	private static void drawSelectAll(final Dialog editDialog, final Activity activity, final EditPlaylistCreateOrDownlaodAdapter mAdapter, final String itemTtpem){
		final RecyclerView recyclerView = (RecyclerView) editDialog.findViewById(R.id.recycler);
		final ImageView ib_edit_all = (ImageView) editDialog.findViewById(R.id.ib_edit_all);
		final TextView removeTx = (TextView) editDialog.findViewById(R.id.remove_tx);
		// Must run after drawAdapter and before any tap, since a flag left true by an earlier
		// dialog would make the first tap deselect instead of select.
		mIsSelectAll[0] = false;
		editDialog.findViewById(R.id.edit_all_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag decides the direction: deselecting writes a count of 0 directly, while
				// selecting reads the count back from the adapter after setSelectStatusAll has
				// marked every row.
				if(mIsSelectAll[0]){	
					mIsSelectAll[0] = false;
					mAdapter.setSelectStatusAll(mIsSelectAll[0]);
					recyclerView.getAdapter().notifyDataSetChanged();
					ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_n);
					PlaylistEditModelDialog.drawSeletecedCount(editDialog, activity, 0);
					removeTx.setTextColor(activity.getResources().getColor(R.color.color_545454));
				}else {
					mIsSelectAll[0] = true;
					mAdapter.setSelectStatusAll(mIsSelectAll[0]);
					recyclerView.getAdapter().notifyDataSetChanged();
					ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_p);
					PlaylistEditModelDialog.drawSeletecedCount(editDialog, activity, mAdapter.getSelectCount());
					removeTx.setTextColor(activity.getResources().getColor(R.color.md_white_1000));
				}	
			}
		});
	}
	
	private static void drawDeleteButton(final Activity activity, final Dialog editDialog, final EditPlaylistCreateOrDownlaodAdapter mAdapter, final DialogRefreshListener favouritesListener, final String itemType){
		final DialogRefreshListener editRefreshListener = new DialogRefreshListener() {
			
			@Override
			public void refreshAdapter(Object obj) {
					// The selection is read when the user confirms, not when the delete row was
					// tapped.
					List<Col> delColList = mAdapter.getSelectDatas();
					// Any other itemType deletes nothing but still shows the success message and
					// dismisses.
					if(itemType.equals("playlist_my_create")){
						UserCache.getInstance().getLocalColCache().delColList(delColList);
						
					}else if (itemType.equals("playlist_download")) {
						ItemCache.getInstance().getDownloadPlaylistCache().delCols(delColList);
						
					}
					CommonDialog.showRs(activity, activity.getString(R.string.deleted_success));
					PlaylistEditModelDialog.drawSeletecedCount(editDialog, activity, LibPlaylistSubFragment.getPlaylist(itemType).size());
					// The caller's listener is optional and is told to refresh after the cache
					// change.
					if(null != favouritesListener){
						favouritesListener.refreshAdapter(null);
					}
				editDialog.dismiss();
			}
		};
		editDialog.findViewById(R.id.edit_bottom_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("绝园的界界", "点击的存在:" + mAdapter.getSelectCount());
				// With nothing selected the tap is ignored and no confirmation appears.
				if(mAdapter.getSelectCount() > 0){
					// The count replaces the placeholder in the single-playlist text; above one
					// selection the plural text is used instead, so 3 selected gives the plural
					// message carrying 3.
					String trackCountStr = ConstantUtil.replace("{$targetNumber}", "" + mAdapter.getSelectCount(), MusicApplication.getInstance().getString(R.string.delete_single_playlist));
					if(mAdapter.getSelectCount() > 1){
						trackCountStr = ConstantUtil.replace("{$targetNumber}", "" + mAdapter.getSelectCount(), MusicApplication.getInstance().getString(R.string.delete_playlist));
					}
					// editRefreshListener runs only on confirm; null is passed as the cancel
					// action.
					CommonDialog.showYesAndCancelDialog(activity, trackCountStr, editRefreshListener, null);
				}
			}
		});
	}
}
