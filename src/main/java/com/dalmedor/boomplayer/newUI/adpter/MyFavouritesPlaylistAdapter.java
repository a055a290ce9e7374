/*
 * Renders a user's favourites (videos, articles, artists, or albums and playlists) in a
 * BaseQuickAdapter list. The TYPE_ITEM string given at construction picks which row builder
 * convert calls. Each builder fills its row from the item and sets a tap handler. In selection
 * mode a tap flips that row's CheckStatus and reports the new checked count through
 * DialogRefreshListener.refreshAdapter; otherwise it opens a detail screen. Selection is a list
 * kept beside dataList and indexed by layout position, which resetSelectStatusList sizes to one
 * unchecked status per item, and getSelectDatas reads it back into the checked items.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.model.CheckStatus;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.GlideCircleTransform;
import com.dalmedor.boomplayer.newmodel.Artist;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Ower;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newmodel.VideoFile;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFavouritesPlaylistAdapter extends BaseQuickAdapter<Item> {

	/**
	 * Used to read string resources, to give Glide its context and to start each detail activity.
	 */
	private final Activity mContext;
	/**
	 * Matched exactly against "Articles", "My Favourite Artists" and "My Favourite Videos"; any
	 * other value goes to colShow, which also tells "My Favourite Albums" apart from "My Favourite
	 * Playlists".
	 */
	private String TYPE_ITEM;
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
	private OnItemClickLitener mOnItemClickLitener;

	/**
	 * One status per row of this adapter, so each adapter keeps and counts its own selection.
	 */
	private List<CheckStatus> mSelectStatusList;
	/**
	 * The same list reference that is passed to super, so a selection index and a data index point
	 * at the same item.
	 */
	private List<Item> dataList;
	/**
	 * Receives the checked count after every selection tap; it is called without a null check
	 * whenever selection mode is on.
	 */
	private DialogRefreshListener oprModelSelListener;

	/**
	 * Set once at construction: true shows the check icon and turns taps into toggles, false makes
	 * taps open the item.
	 */
	private boolean mSelectOperation = false;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * layoutId must hold the view ids that the chosen row builder looks up, such as
	 * item_blog_layout for "Articles" and item_layout for the others; the constructor ends by
	 * giving every item one unchecked status.
	 */
	public MyFavouritesPlaylistAdapter(Activity context, List<Item> dataList,
			DialogRefreshListener oprModelSelListener, String TYPE_ITEM, boolean mSelectOperation,int layoutId) {
		super(layoutId, dataList);
		this.mContext = context;
		this.TYPE_ITEM = TYPE_ITEM;
		mSelectStatusList = new ArrayList<CheckStatus>();
		this.oprModelSelListener = oprModelSelListener;
		this.dataList = new ArrayList<Item>();
		this.dataList = dataList;
		this.mSelectOperation = mSelectOperation;
		resetSelectStatusList();
	}

	@Override
	public void convert(BaseViewHolder holder, Item item) {

		// equals is called on TYPE_ITEM, so it must not be null.
		if(TYPE_ITEM.equals("Articles")){
			articlesShow(holder,item);
		}else if(TYPE_ITEM.equals("My Favourite Artists")){
			artistsShow(holder,item);
		}else if(TYPE_ITEM.equals("My Favourite Videos")){
			videosShow(holder,item);
		}else{
			colShow(holder,item);
		}

	}

	private void videosShow(BaseViewHolder holder, Item item) {

		// The position is captured at bind time, and the tap handler below toggles and reads the
		// status at this value.
		final int position = holder.getLayoutPosition();

		ImageView coverImg = holder.getView(R.id.iv_cover);
		RelativeLayout itemLayout = holder.getView(R.id.item_layout) ;
		final ImageView editSelectImg = holder.getView(R.id.edit_select_img);
		TextView name = holder.getView(R.id.tv_name);
		TextView owner = holder.getView(R.id.tv_owner);
		ImageView dlIcon= holder.getView(R.id.list_dl_icon);
		TextView tvTime= holder.getView(R.id.tv_time);


		// With "My Favourite Videos" every item must be a Video, or the cast throws; a null item
		// leaves the row's views as they were.
		final Video video = (Video) item;
		if (video != null) {
			name.setText(video.getName());
			if(video.getArtist() != null){
				owner.setText(video.getArtist().getName());
			}else{
				owner.setText(mContext.getString(R.string.unknown));
			}

			Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(video.getIconID()))
					.error(R.drawable.notification_icon_default).centerCrop().into(coverImg);

			// Download badge: a DRM file shows the valid or the invalid drawable depending on
			// UserCache.isValidSub, a plain download shows btn_list_downloaded_e, and no local
			// file hides the badge, so a recycled row never keeps an earlier badge.
			VideoFile vf = LocalMusicCache.getInstance().getVideo(video.getVideoID());

			if(vf != null && vf.isDrm()){
				dlIcon.setVisibility(View.VISIBLE);
				if(UserCache.getInstance().isValidSub()){
					dlIcon.setBackgroundResource(R.drawable.btn_list_downloaded_h_valid);
				}else{
					dlIcon.setBackgroundResource(R.drawable.btn_list_downloaded_h_unvalid);
				}
			}else if(vf != null){
				dlIcon.setVisibility(View.VISIBLE);
				dlIcon.setBackgroundResource(R.drawable.btn_list_downloaded_e);
			}else{
				dlIcon.setVisibility(View.GONE);
			}

			// The duration comes only from the cached VideoDetail; without one the text is cleared
			// so a reused row does not show an earlier duration.
			VideoDetail vt = ItemCache.getInstance().getVideoDetail(video.getVideoID());
			if(vt != null){
				tvTime.setText(vt.getDuration());
			}else{
				tvTime.setText("");
			}

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSelectOperation) {
						// The toggle is followed by notifyDataSetChanged so all rows rebind, the
						// icon is also set directly for this row, and the listener then gets the
						// new count; for example, two rows checked and a tap on a third reports 3.
						toggleSatus(position);
						notifyDataSetChanged();
						if (getChckedSatus(position)) {
							editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
						} else {
							editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
						}
						oprModelSelListener.refreshAdapter(getSelectCount());
					}else {
						LocalMusicCache.getInstance().getVideo(video.getVideoID());
						Intent intent= new Intent();
						intent.setClass(mContext, DetailVideoActivity.class);
						// The detail screen receives the video id and isAutoPlaying set to false.
						intent.putExtra("videoID", video.getVideoID());
						intent.putExtra("isAutoPlaying",false);
						mContext.startActivity(intent);

					}
				}
			});

			// The check icon is shown only in selection mode, with selected_n for a checked row
			// and selected_p for an unchecked one.
			if (mSelectOperation) {
				editSelectImg.setVisibility(View.VISIBLE);
				if (getChckedSatus(position)) {
					editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
				} else {
					editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
				}
			} else {
				editSelectImg.setVisibility(View.GONE);
			}

		}

	}

	private void articlesShow(BaseViewHolder holder, Item item) {
		final int position = holder.getLayoutPosition();
		ImageView coverImg = holder.getView(R.id.iv_cover);
		final ImageView editSelectImg = holder.getView(R.id.edit_select_img);
		TextView name = holder.getView(R.id.blog_name);
		TextView blogAccount = holder.getView(R.id.item_blog_account_num);
		RelativeLayout itemLayout = holder.getView(R.id.item_blog_layout);
		// With "Articles" every item must be a Blog, or the cast throws.
		final Blog blog = (Blog) item;
		if (blog != null) {

			if (mSelectOperation) {
				editSelectImg.setVisibility(View.VISIBLE);
				if (getChckedSatus(position)) {
					editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
				} else {
					editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
				}
			} else {
				editSelectImg.setVisibility(View.GONE);
			}

			name.setText(blog.getTitle());
			// The count is concatenated into a String because setText with a bare int would look
			// it up as a string resource id.
			blogAccount.setText(""+blog.getCommentCount());

			// The cover is drawn through GlideCircleTransform, and no error drawable is set.
			Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(blog.getIconID()))
					.transform(new GlideCircleTransform(mContext)).centerCrop().into(coverImg);

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSelectOperation) {
						toggleSatus(position);
						notifyDataSetChanged();
						if (getChckedSatus(position)) {
							editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
						} else {
							editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
						}
						oprModelSelListener.refreshAdapter(getSelectCount());
					} else {
						Intent mvintent = new Intent();
						mvintent.setClass(mContext, WebViewActivity.class);
						Bundle mvbundle = new Bundle();
						// The article is passed to WebViewActivity as the int extra "blogId",
						// taken from getExID.
						mvbundle.putInt("blogId", blog.getExID());
						mvintent.putExtras(mvbundle);
						mContext.startActivity(mvintent);
					}

				}
			});
		}
	}

	private void artistsShow(BaseViewHolder holder, Item item) {
		// Artist favourites are Col objects, so a non-Col item makes this cast throw.
		final Col col = (Col) item;
		if (col != null) {
			final int position = holder.getLayoutPosition();
			ImageView coverImg = holder.getView(R.id.iv_cover);
			final ImageView editSelectImg = holder.getView(R.id.edit_select_img);
			TextView name = holder.getView(R.id.tv_name);
			RelativeLayout itemLayout = holder.getView(R.id.item_layout);
			// Html.fromHtml turns markup and entities in the name into styled text.
			name.setText(Html.fromHtml(col.getName()));
			MyImageLoader.displaycicleImage(mContext,coverImg, ItemCache.getInstance().getStaticAddr(col.getSmIconID()),R.drawable.icon_siger_woman);
			if (mSelectOperation) {
				editSelectImg.setVisibility(View.VISIBLE);
				if (getChckedSatus(position)) {
					editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
				} else {
					editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
				}
			} else {
				editSelectImg.setVisibility(View.GONE);
			}

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mSelectOperation) {
						toggleSatus(position);
						notifyDataSetChanged();
						if (getChckedSatus(position)) {
							editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
						} else {
							editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
						}
						oprModelSelListener.refreshAdapter(getSelectCount());
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, ArtistsDetailActivity.class);
						Bundle bundle = new Bundle();
						// ArtistsDetailActivity receives the collection id together with its
						// version number.
						bundle.putString("colID",col.getColID());
						bundle.putInt("colVersion",col.getVersion());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}

	private void colShow(BaseViewHolder holder, Item item) {
		final Col col = (Col) item;
		if(col !=null){
			final int position = holder.getLayoutPosition();
			ImageView coverImg = holder.getView(R.id.iv_cover);
			final ImageView editSelectImg = holder.getView(R.id.edit_select_img);
			TextView name = holder.getView(R.id.tv_name);
			TextView singer = holder.getView(R.id.tv_singer);
			RelativeLayout itemLayout = holder.getView(R.id.item_layout);
			name.setText(Html.fromHtml(col.getName()));
			// Stays null unless an artist (for albums) or an owner (for playlists) has a non-empty
			// name; TextView shows null as empty text, which clears a reused row.
			String sinerName = null;
			if (TYPE_ITEM.equals("My Favourite Albums")) {
				Artist artrist = col.getArtist();
				if (artrist != null && !TextUtils.isEmpty(artrist.getName())) {
					sinerName = artrist.getName();
				}
			} else if(TYPE_ITEM.equals("My Favourite Playlists")){
				Ower owner = col.getOwner();
				if(owner != null && !TextUtils.isEmpty(owner.getName())){
					sinerName = owner.getName();
				}
			}
			singer.setText(sinerName);

			// The placeholder and the error fallback are the same default icon, so a slow or
			// failed load never shows a previous row's cover.
			Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(col.getSmIconID())).error(R.drawable.notification_icon_default).placeholder(R.drawable.notification_icon_default).centerCrop().into(coverImg);
			if (mSelectOperation) {
				editSelectImg.setVisibility(View.VISIBLE);
				if (getChckedSatus(position)) {
					editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
				} else {
					editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
				}
			} else {
				editSelectImg.setVisibility(View.GONE);
			}

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mSelectOperation) {
						toggleSatus(position);
						notifyDataSetChanged();
						if (getChckedSatus(position)) {
							editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
						} else {
							editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
						}
						oprModelSelListener.refreshAdapter(getSelectCount());
					}else if (TYPE_ITEM.equals("My Favourite Playlists")) {
						Intent intent = new Intent(mContext,
								DetailColActivity.class);
						intent.putExtra("colID", col.getColID());
						intent.putExtra("colType", col.getColType());
						mContext.startActivity(intent);

					}else if(TYPE_ITEM.equals("My Favourite Albums")){
						Intent intent = new Intent(mContext,
								DetailColActivity.class);
						intent.putExtra("colID", col.getColID());
						intent.putExtra("colType", col.getColType());
						mContext.startActivity(intent);
					}

				}
			});
		}
	}




	@Override
	public int getItemCount() {
		// The count comes from dataList, so dataList must not be null once the adapter is in use.
		return dataList.size() == 0 ? 0 : dataList.size();
	}

	/**
	 * Drops any earlier selection and adds one unchecked status per current item; with a null
	 * dataList the old statuses stay.
	 */
	public void resetSelectStatusList() {
		if (dataList != null) {
			int count = dataList.size();
			mSelectStatusList.clear();
			for (int i = 0; i < count; i++) {
				mSelectStatusList.add(new CheckStatus());
			}
		}
	}

	/**
	 * A position outside either list reads as unchecked; for example, with 5 items and 3 statuses,
	 * position 4 returns false.
	 */
	public boolean getChckedSatus(int position) {
		boolean mCheckedStaus = false;
		if (position < dataList.size() && position < mSelectStatusList.size()) {
			CheckStatus status = mSelectStatusList.get(position);
			mCheckedStaus = status.isChecked;
		}
		return mCheckedStaus;
	}

	/**
	 * A position outside either list is ignored, so a short status list never throws here.
	 */
	public void toggleSatus(int position) {
		if (position < dataList.size() && position < mSelectStatusList.size()) {
			CheckStatus status = mSelectStatusList.get(position);
			status.isChecked = !status.isChecked;
		}
	}

	public int getSelectCount() {
		int selcount = 0;
		for (CheckStatus status : mSelectStatusList) {
			if (status.isChecked)
				selcount++;
		}

		return selcount;
	}

	/**
	 * Checks or unchecks every status, then rebinds so all rows redraw their icons.
	 */
	public void setSelectStatusAll(boolean status) {
		for (CheckStatus stus : mSelectStatusList) {
			stus.isChecked = status;
		}
		notifyDataSetChanged();
	}

	/**
	 * Walks from the last index down, so the result is in reverse display order; for example,
	 * checked positions 0 and 2 give [item 2, item 0].
	 */
	public List<Item> getSelectDatas() {
		List<Item> selectDatas = new ArrayList<Item>();
		for (int i = dataList.size() - 1; i >= 0; i--) {
			if (getChckedSatus(i)) {
				selectDatas.add(dataList.get(i));
			}
		}
		return selectDatas;
	}

	public void setOprModelSelListener(DialogRefreshListener oprModelSelListener) {
		this.oprModelSelListener = oprModelSelListener;
	}

}
