/*
 * Builds the bottom-sheet action menus for a collection. Type 5 is treated as an album, with album
 * wording and a fixed price. The menu rows are cover, title, owner or artist link, share,
 * favorite, add-to-playlist, comments, sync, download and edit. Both public entry points create
 * one full-screen MainDialog through drawDialog, let each draw method fill in or hide its row of
 * the shared layout, then show it. For the sync and download rows, ItemCache supplies the first
 * page of tracks, getAbleDownloadMusicList filters them against the download queue and local
 * library, getColCoin prices them, and clickDownload runs the checks before handing off to
 * DownloadDecorator. The quality picker writes the chosen level to shared preferences, which the
 * rows read back.
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.DownloadDecorator;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.MainDialog;
import com.dalmedor.boomplayer.newmodel.Artist;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Ower;
import com.dalmedor.boomplayer.share.ShareDialog;
import com.dalmedor.boomplayer.share.ShareManager;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.List;

public class NewColOprDialog {
	
	/**
	 * Opens a menu reduced to the sync and download rows, with the header hidden. Returns null and
	 * shows nothing when colDetail is null; otherwise returns the shown dialog.
	 */
	public static Dialog showDownloadDialog(Activity context, final ColDetail colDetail){
		if(colDetail==null){
			return null;
		}
		final MainDialog mainDialog=drawDialog(context);
		mainDialog.getDialog().findViewById(R.id.header_opr_dialog).setVisibility(View.GONE);
		drawSyncOrDownItem(context,colDetail,mainDialog,true);
		drawSyncOrDownItem(context,colDetail,mainDialog,false);
		showDialog(mainDialog);
		return mainDialog.getDialog();
	}
	
	/**
	 * Opens the full menu. favoriteListener is told after each favorite toggle, and
	 * refreshToEditActivityListener, when given, replaces the default edit navigation; both may be
	 * null. Returns null without showing anything when colDetail is null.
	 */
	public static Dialog showColDialog(Activity context,final ColDetail colDetail
			,final DialogRefreshListener favoriteListener,final DialogRefreshListener refreshToEditActivityListener){

		if (colDetail == null) {
			return null;
		}

		final MainDialog mainDialog=drawDialog(context);
		drawCover(context,colDetail,mainDialog.getDialog());
		drawTitle(colDetail.getName(),mainDialog.getDialog());
		drawOwnerOrArtist(context,colDetail,mainDialog);
		drawShare(context, colDetail, mainDialog);
		drawFavorite(context, colDetail, mainDialog.getDialog(),favoriteListener);
		drawAddPlaylist(context, colDetail, mainDialog);
		drawComment(context, colDetail, mainDialog);
		drawSyncOrDownItem(context,colDetail,mainDialog,true);
		drawSyncOrDownItem(context,colDetail,mainDialog,false);
		drawEditItem(context,colDetail,mainDialog,refreshToEditActivityListener);
		showDialog(mainDialog);
		return mainDialog.getDialog();
	}
	
	/**
	 * Creates the full-screen dialog and wraps it, with its content layout, in a MainDialog that
	 * the rows use to close the menu. Taps on the main content layout itself close the menu, while
	 * the inner content layout has its own no-op listener so taps on it are handled there.
	 */
	private static MainDialog drawDialog(Activity context){
		final Dialog colDetialDialog = new  Dialog(context,R.style.Dialog_Fullscreen);
		CustomCommentDialog.setWindowStatusBarColor(colDetialDialog,context, R.color.black);
		colDetialDialog.setContentView(R.layout.dialog_comment_col_layout);
		final RelativeLayout mainDialogContentLayout=(RelativeLayout) colDetialDialog.findViewById(R.id.main_dialog_content_layout);
		final MainDialog mainDialog=new MainDialog(colDetialDialog, mainDialogContentLayout);
		colDetialDialog.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// consume clicks on the content so they do not close the dialog
			}
		});
		mainDialogContentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainDialog.close();
			}
		});
		return mainDialog;
		
	}
	
	/**
	 * The bottom slide animation is set on the window before show() so it applies to this
	 * appearance.
	 */
	private static void showDialog(final MainDialog mainDialog){
		mainDialog.getDialog().getWindow().getAttributes(); 
		mainDialog.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom); 
		mainDialog.getDialog().show();
	}
	
	private static void drawCover(Activity context,ColDetail colDetail,Dialog colDetialDialog){
		// The cover is only loaded when an icon ID exists. ItemCache turns the ID into a full
		// address, and the small album icon is the placeholder; otherwise the layout's own image
		// stays.
		if(!TextUtils.isEmpty(colDetail.getSmIconID())){
			String colUrl=ItemCache.getInstance().getStaticAddr(colDetail.getSmIconID());
			ImageView img=(ImageView)colDetialDialog.findViewById(R.id.img);
			MyImageLoader.displayImage(context, img, colUrl, R.drawable.small_album_icon);
		}
	}
	
	private static void drawTitle(String name,Dialog colDetialDialog){
		TextView colNameTextView=(TextView)colDetialDialog.findViewById(R.id.album_name);
		// The name is parsed as HTML, so entities and tags in it are rendered rather than shown
		// literally.
		colNameTextView.setText(Html.fromHtml(name));
	}
	
	private static void drawAddPlaylist(final Activity context,final Col col,final MainDialog mainDialog){
		// Looks the collection up again in ItemCache by its two IDs instead of using the passed
		// object. The button is hidden when the collection is not cached or its first track page
		// (page 0) is empty, since there is nothing to add.
		final ColDetail colDetail=ItemCache.getInstance().getColDetail(col.getColID(),col.getLocalColID());
		if(colDetail==null){
			mainDialog.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setVisibility(View.GONE);
			return;
		}
		List<Music> musics=ItemCache.getInstance().getMusicPage(colDetail.getColID(),colDetail.getLocalColID(), 0);
		if(musics==null || musics.size()==0){
			mainDialog.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setVisibility(View.GONE);
			return;
		}
		mainDialog.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!PhoneDeviceInfo.isNetworkAvailable()) {
					Toast.makeText(context, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
					return ;
				}
				// Adding needs both the user's local collection cache and a logged-in user;
				// otherwise the login prompt is shown and the menu stays open.
				LocalColCache localColCache=UserCache.getInstance().getLocalColCache();
				if(localColCache==null || !UserCache.getInstance().isLogin()){
					CustomCommentDialog.showFirstLogin(context,null);
					return;
				}
				
				NewMyPlaylistDialog.showAddColDialog(context, colDetail, localColCache);
				mainDialog.close();
			}
		});
	}
	
	private static void drawOwnerOrArtist(final Activity context,final ColDetail colDetail,final  MainDialog mainDialog){
		TextView colOwnerTextView=(TextView)mainDialog.getDialog().findViewById(R.id.song_name);
		String ownerTitle=null;
		// Type 5 links to the artist and type 1 to the owner. Any other type, or a missing or
		// blank name, leaves the text untouched and sets no click handler.
		if(colDetail.getColType()==5){
			Artist artist=colDetail.getArtist();
			if(artist!=null && !TextUtils.isEmpty(artist.getName())){
				ownerTitle=artist.getName();
			}
		}else if(colDetail.getColType()==1){
			Ower owner=colDetail.getOwner();
			if(owner!=null && !TextUtils.isEmpty(owner.getName())){
				ownerTitle=owner.getName();
			}
		}
		if(ownerTitle!=null){
			colOwnerTextView.setText(ownerTitle+"   >");
			colOwnerTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mainDialog.close();
					// The type and the linked object are checked again at click time, and the IDs
					// are passed as strings built by concatenation.
					if(colDetail.getColType()==5 && colDetail.getArtist()!=null){
						Intent intent=new Intent(context, ArtistsDetailActivity.class);
						intent.putExtra("colID", ""+colDetail.getArtist().getColID());
						context.startActivity(intent);
					}else if(colDetail.getColType()==1 && colDetail.getOwner()!=null){
						Intent intent=new Intent(context, OtherProfileActivity.class);
						intent.putExtra("owner", ""+colDetail.getOwner().getAfid());
						context.startActivity(intent);
					}
					
				}
			});
		}
		
	}
	
	private static void drawShare(final Activity context,final ColDetail colDetail,final  MainDialog mainDialog){
		ShareManager shareManager=null;
		// Sharing needs the ShareManager that only a TransBaseActivity host provides. Without it,
		// or without a server collection ID, the button is hidden.
		if(context instanceof TransBaseActivity){
			shareManager=((TransBaseActivity)context).getShareManager();
		}
		UserCache.getInstance().getLocalColCache();
		if(shareManager==null || TextUtils.isEmpty(colDetail.getColID())){
			mainDialog.getDialog().findViewById(R.id.btn_operate_share).setVisibility(View.GONE);
			return;
		}
		
		// A second local is needed because shareManager is reassigned above and so cannot be
		// captured by the anonymous listener.
		final ShareManager shareManager1=shareManager;
		mainDialog.getDialog().findViewById(R.id.btn_operate_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!PhoneDeviceInfo.isNetworkAvailable()) {
					Toast.makeText(context, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
					return ;
				}
				ShareDialog.shareCol(context,shareManager1, colDetail,mainDialog);
			}
		});
	}
	
	private static void drawFavorite(final Activity context,final ColDetail colDetail,final  Dialog colDetialDialog,final DialogRefreshListener favoriteListener){

		if(TextUtils.isEmpty(colDetail.getColID())){
			colDetialDialog.findViewById(R.id.btn_operate_favourites).setVisibility(View.GONE);
			return;
		}
		
		final ImageView imageView=(ImageView) colDetialDialog.findViewById(R.id.favourite_img);
		// The initial icon shows whether the collection is already in favorites under type "COL";
		// with no favorite cache it shows as not added.
		FavoriteCache favoriteCache=UserCache.getInstance().getFavoriteCache();
		if(favoriteCache!=null && favoriteCache.isAdd(colDetail.getColID(), "COL")){
			Glide.with(context).load(R.drawable.btn_details_favorite_h).into(imageView);
		}else{
			Glide.with(context).load(R.drawable.icon_dialog_favorites).into(imageView);
		}
		colDetialDialog.findViewById(R.id.btn_operate_favourites).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!PhoneDeviceInfo.isNetworkAvailable()) {
					Toast.makeText(context, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
					return ;
				}
				FavoriteCache favoriteCache=UserCache.getInstance().getFavoriteCache();
				if(favoriteCache!=null && UserCache.getInstance().isLogin()){
					// The outcome of addFavorite is read back through isAdd rather than assumed,
					// so the icon and toast follow the state the cache is left in. Added shows the
					// filled icon and the add message; otherwise the plain icon and the remove
					// message.
					favoriteCache.addFavorite(colDetail);
					if(favoriteCache.isAdd(colDetail.getColID(), "COL")){
						Glide.with(context).load(R.drawable.btn_details_favorite_h).into(imageView);
						Toast.makeText(context, R.string.add_to_my_favourites, Toast.LENGTH_SHORT).show();
					}else{
						Glide.with(context).load(R.drawable.icon_dialog_favorites).into(imageView);
						Toast.makeText(context, R.string.remove_from_my_favourites, Toast.LENGTH_SHORT).show();
					}
					// The listener runs after every successful toggle, whichever direction it
					// went.
					if(favoriteListener!=null){
						favoriteListener.refreshAdapter(colDetail);
					}
				}else{
					CustomCommentDialog.showFirstLogin(context,null);
				}
			}
		});

	}
	
	private static void drawComment(final Activity context,final ColDetail colDetail,final  MainDialog mainDialog){
		if(TextUtils.isEmpty(colDetail.getColID())){
			mainDialog.getDialog().findViewById(R.id.btn_operate_comments).setVisibility(View.GONE);
			return;
		}
		mainDialog.getDialog().findViewById(R.id.btn_operate_comments).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Comments are addressed by the collection ID with target type "COL"; the menu
				// closes after the activity starts.
				Intent intent=new Intent(context, CommentActivity.class);
				intent.putExtra("targetID", colDetail.getColID());
				intent.putExtra("targetType", "COL");
				context.startActivity(intent);
				mainDialog.close();
			}
		});
		
	}
	
	/**
	 * Wires one of two rows: isSync true for the sync row, false for the download row. It is
	 * called once for each mode, and either call hides both rows when there is no server
	 * collection ID.
	 */
	private static void drawSyncOrDownItem(final Activity context,final ColDetail colDetail,final  MainDialog mainDialog,final  boolean isSync){
		
		if(TextUtils.isEmpty(colDetail.getColID())){
			mainDialog.getDialog().findViewById(R.id.item_sync_layout).setVisibility(View.GONE);
			mainDialog.getDialog().findViewById(R.id.item_download_layout).setVisibility(View.GONE);
			return ;
		}
		
		// Only the first cached page of tracks is filtered and priced here; a null page yields an
		// empty eligible list.
		List<Music> tracks=ItemCache.getInstance().getMusicPage(colDetail.getColID(), colDetail.getLocalColID(), 0);
		final List<Music> ableDownloadMusics=getAbleDownloadMusicList(tracks,isSync);
		int coin=getColCoin(colDetail, ableDownloadMusics, isSync);
		// The sync row is always labelled free. The download row is labelled free only when
		// something can be downloaded and the price is 0, e.g. a playlist whose eligible tracks
		// all cost 0; otherwise the label keeps its layout default.
		if(isSync){
			TextView coinTextView=(TextView) mainDialog.getDialog().findViewById(R.id.sync_tx);
			coinTextView.setText(context.getString(R.string.free));
			coinTextView.setVisibility(View.VISIBLE);
		}else if(coin==0 && ableDownloadMusics.size()>0){
			TextView coinTextView=(TextView) mainDialog.getDialog().findViewById(R.id.download_purchase_tx);
			coinTextView.setText(context.getString(R.string.free));
			coinTextView.setVisibility(View.VISIBLE);
		}
		drawQualityOptionText(isSync,mainDialog.getDialog());
		// The same listener is handed to the quality picker, so the picker's purchase button runs
		// exactly this download path.
		final View.OnClickListener downloadListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickDownload(context, colDetail, mainDialog,isSync,false);
			}
		};
		
		if(isSync){
			mainDialog.getDialog().findViewById(R.id.sync_layout).setOnClickListener(downloadListener);
		}else{
			mainDialog.getDialog().findViewById(R.id.download_layout).setOnClickListener(downloadListener);
		}
		
		View.OnClickListener switchQualityListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both keys default to "md", matching the default used when the row's quality text
				// is drawn.
				String quality=null;
				if(isSync){
					quality=SharedPreferencesUitls.getString("music_sync_quality", "md");
				}else{
					quality=SharedPreferencesUitls.getString("music_quality", "md");
				}
				drawSwitchQualityDialog(context,quality, mainDialog, downloadListener, isSync);
			}
		};
		if(isSync){
			mainDialog.getDialog().findViewById(R.id.syn_hq_switch_layout).setOnClickListener(switchQualityListener);
		}else{
			mainDialog.getDialog().findViewById(R.id.download_hq_switch_layout).setOnClickListener(switchQualityListener);
		}

	}
	
	/**
	 * Runs its checks in a fixed order and stops at the first that fails: tracks present, logged
	 * in, network, mode supported by the collection, at least one eligible track, then a
	 * subscription for sync or balance and confirmation for paid downloads. isDoubleCheck is false
	 * on a user tap and true only when re-entered from the confirmation dialog.
	 */
	private static void clickDownload(final Activity context,final ColDetail colDetail, final  MainDialog mainDialog,final  boolean isSync, boolean isDoubleCheck){
		// Tracks are reloaded at call time rather than taken from when the row was drawn, so the
		// checks see the current cache.
		List<Music> tracks=ItemCache.getInstance().getMusicPage(colDetail.getColID(), colDetail.getLocalColID(), 0);
		if(tracks==null || tracks.size()==0){
			CommonDialog.showRs(context,context.getString(R.string.col_is_empty));
			mainDialog.close();
			return;
		}
		
		// Login and network failures leave the menu open so the user can retry; the other early
		// exits close it.
		if(!UserCache.getInstance().isLogin()){
			CustomCommentDialog.showFirstLogin(context, null);
			return;
		}
		
		if (!PhoneDeviceInfo.isNetworkAvailable()){
			CommonDialog.showRs(context,context.getString(R.string.prompt_no_network_play));
			return;
		}
		
		if(isSync && !colDetail.isCanSubscribleDownload()){
			CommonDialog.showRs(context,context.getString(R.string.dialog_not_supper_sync_music));
			mainDialog.close();
			return;
		}
		if(!isSync && !colDetail.isCanBuyDownload()){
			CommonDialog.showRs(context,context.getString(R.string.dialog_not_supper_download_music));
			mainDialog.close();
			return;
		}
		
		List<Music> ableDownloadMusics=getAbleDownloadMusicList(tracks,isSync);
		// With nothing eligible, the message is chosen in priority order: any queued track means
		// in progress, else any already-owned track means done, else the mode is unsupported. Type
		// 5 uses album wording and other types use playlist wording.
		if(ableDownloadMusics.size()==0){
			if(isInDownloading(tracks,isSync)){
				if(colDetail.getColType()==5){
					CommonDialog.showRs(context,context.getString(R.string.album_in_downloading));
				}else{
					CommonDialog.showRs(context,context.getString(R.string.playlist_in_downloading));
				}
			}else if(isHaveDownloadMusic(tracks,isSync)){
				if(colDetail.getColType()==5){
					CommonDialog.showRs(context,context.getString(R.string.album_have_been_downloaded));
				}else{
					CommonDialog.showRs(context,context.getString(R.string.playlist_have_been_downloaded));
				}
			}else{
				if(isSync){
					CommonDialog.showRs(context,context.getString(R.string.dialog_not_supper_sync_music));
				}else{
					CommonDialog.showRs(context,context.getString(R.string.dialog_not_supper_download_music));
				}
			}
			mainDialog.close();
			return;
		}
		
		// Sync is free but needs a valid subscription; paid downloads do not check it.
		if(isSync && !UserCache.getInstance().isValidSub()){
			DownloadDecorator.notVip(context);
			return;
		}
		
		// Example: a playlist whose eligible tracks cost 2 and 3 costs 5, while an album costs its
		// own price however many tracks remain. With a balance of 4 and a cost of 5, noCoin is
		// shown and nothing downloads.
		int coin=getColCoin(colDetail, ableDownloadMusics, isSync);
		if(!isSync && coin>0){
			
			if(coin>UserCache.getInstance().getUserInfo().getCoin()){
				DownloadDecorator.noCoin(context);
				return;
			}
			if(!isDoubleCheck){
				// The first pass only asks for confirmation, with the price substituted for
				// {$targetNumber}. Confirming calls this method again with isDoubleCheck true,
				// which reruns every check above against current state and then skips this prompt.
				CommonDialog.showYesAndCancelDialog(context,
						ConstantUtil.replace("{$targetNumber}", ""+coin, context.getString(R.string.purchase_confirm))
						,new DialogRefreshListener() {
							
							@Override
							public void refreshAdapter(Object obj) {
								clickDownload(context, colDetail, mainDialog,isSync,true);
							}
						}, null);
				return;
			}
		}
		// Reached for sync, free downloads or confirmed paid downloads. The price and eligible
		// list go to DownloadDecorator, then the menu closes.
		DownloadDecorator.clickDownloadCol(colDetail,context,coin,ableDownloadMusics,isSync);
		mainDialog.close();
	
	}
	
	/**
	 * Never returns null: a null input gives an empty list, so callers can read size() directly.
	 */
	private static List<Music> getAbleDownloadMusicList(List<Music> musics,boolean isSync){
		if(musics==null){
			return new ArrayList<>();
		}
		List<Music> ableMusics=new ArrayList<>();
		for(Music music:musics){
			if(isAbleSyncOrDownMusic(music, isSync)){
				ableMusics.add(music);
			}
		}
		return ableMusics;
	}
	
	/**
	 * A track is never eligible while it sits in the download queue. For sync it must not exist
	 * locally and must allow subscription download. For download it must be absent locally or
	 * exist only as a DRM copy, and must allow buying, so a track held only as DRM can still be
	 * bought.
	 */
	public static boolean isAbleSyncOrDownMusic(Music music,boolean isSync){
		boolean able=false;
		if(!FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(music.getMusicID())){
			if(isSync){
				if(!LocalMusicCache.getInstance().isExistMusic(music.getMusicID())){
					able=music.isCanSubscribleDownload();
				}
			}else{
				if(!LocalMusicCache.getInstance().isExistMusic(music.getMusicID()) 
						|| LocalMusicCache.getInstance().getMusic(music.getMusicID()).isDrm() ){
					able= music.isCanBuyDownload();
				}
			}
		}
		return able;
	}
	
	/**
	 * Returns true as soon as one track counts as already owned: for download a local non-DRM
	 * copy, for sync any local copy. An empty list returns false.
	 */
	public static boolean isHaveDownloadMusic(List<Music> musics,boolean isSync){
		boolean have=true;
		for(Music music:musics){
			if((!isSync && LocalMusicCache.getInstance().isExistMusic(music.getMusicID()) 
					&& !LocalMusicCache.getInstance().getMusic(music.getMusicID()).isDrm())
					|| (isSync &&LocalMusicCache.getInstance().isExistMusic(music.getMusicID()) ) ){
				return have;
			}
		}
		return false;
	}
	
	/**
	 * True if any track is in the download queue; the loop stops at the first hit.
	 */
	public static boolean isInDownloading(List<Music> musics,boolean isSync){
		boolean downloading=false;
		for(Music music:musics){
			if(FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(music.getMusicID())){
				downloading=true;
				break;
			}
		}
		return downloading;
	}
	
	/**
	 * Type 5 uses the collection's own price; every other type sums the coins of the given tracks.
	 * musics must then be non-null, which getAbleDownloadMusicList guarantees for this class's
	 * callers.
	 */
	public static int getColCoin(ColDetail colDetail,List<Music> musics,boolean isSync){
		int coin=0;
		if(colDetail.getColType()==5){
			coin=colDetail.getColPrice();
		}else{
			for(Music music:musics){
				coin+=music.getCoin();
			}
		}
		return coin;
	}
	/**
	 * Opens a second full-screen dialog over the menu for picking ld, md or hd for the given mode.
	 * Tapping the blurred backdrop calls showLayout directly, because dismiss() does not fire the
	 * cancel listener; back or an outside cancel restores the layout through onCancel.
	 */
	private static void drawSwitchQualityDialog(final Activity context,String curQuality, final MainDialog mainDialog,final View.OnClickListener downloadlistener,final boolean isSync){
		final Dialog mTrackMoreDlg=new Dialog(context,R.style.Dialog_Fullscreen);
		CustomCommentDialog.setWindowStatusBarColor(mTrackMoreDlg,context, R.color.black);
		mTrackMoreDlg.setContentView(R.layout.dialog_hd_switch_layout);
		mTrackMoreDlg.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTrackMoreDlg.dismiss();
				mainDialog.showLayout();
			}
		});
		mTrackMoreDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mainDialog.showLayout();
			}
		});
		drawQualityItem(curQuality,mTrackMoreDlg);
		View.OnClickListener onClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String quality;
				// The else branch covers the extreme-quality row, the only other view given this
				// listener.
				if(v.getId()==R.id.switch_nornal_layout){
					 quality="ld";
				}else if(v.getId()==R.id.switch_high_layout){
					 quality="md";
				}else{
					 quality="hd";
				}
				if(isSync){
					SharedPreferencesUitls.putString("music_sync_quality", quality);
				}else{
					SharedPreferencesUitls.putString("music_quality", quality);
				}
				// The picker stays open after a choice, and both the main menu's text and the
				// picker's check marks are redrawn from the new value.
				drawQualityOptionText(isSync, mainDialog.getDialog());
				drawQualityItem(quality,mTrackMoreDlg);
			}
		};
		mTrackMoreDlg.findViewById(R.id.switch_nornal_layout).setOnClickListener(onClickListener);
		mTrackMoreDlg.findViewById(R.id.switch_high_layout).setOnClickListener(onClickListener);
		mTrackMoreDlg.findViewById(R.id.switch_extreme_layout).setOnClickListener(onClickListener);
		TextView hdDownloadTx=(TextView) mTrackMoreDlg.findViewById(R.id.hd_download_tx);
		if(isSync){
			hdDownloadTx.setText(context.getString(R.string.syn_for_offline_play));
		}else{
			hdDownloadTx.setText(context.getString(R.string.purchase));
		}
		// The purchase button forwards the tap to the row's download listener before closing the
		// picker.
		mTrackMoreDlg.findViewById(R.id.download_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadlistener.onClick(v);
				mTrackMoreDlg.dismiss();
			}
		});
    	mTrackMoreDlg.getWindow().getAttributes(); 
		mTrackMoreDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom); 
		mTrackMoreDlg.show();
	}
	
	private static void drawQualityItem(String curQuality,Dialog mTrackMoreDlg){
		// Exactly one check mark is shown for a known value. Any other value leaves the marks as
		// they are, and a null value would throw.
		if(curQuality.equals("ld")){
			mTrackMoreDlg.findViewById(R.id.hd_normal_img).setVisibility(View.VISIBLE);
			mTrackMoreDlg.findViewById(R.id.hd_high_img).setVisibility(View.INVISIBLE);
			mTrackMoreDlg.findViewById(R.id.hd_extreme_img).setVisibility(View.INVISIBLE);
		}else if(curQuality.equals("md")){
			mTrackMoreDlg.findViewById(R.id.hd_normal_img).setVisibility(View.INVISIBLE);
			mTrackMoreDlg.findViewById(R.id.hd_high_img).setVisibility(View.VISIBLE);
			mTrackMoreDlg.findViewById(R.id.hd_extreme_img).setVisibility(View.INVISIBLE);
		}else if(curQuality.equals("hd")){
			mTrackMoreDlg.findViewById(R.id.hd_normal_img).setVisibility(View.INVISIBLE);
			mTrackMoreDlg.findViewById(R.id.hd_high_img).setVisibility(View.INVISIBLE);
			mTrackMoreDlg.findViewById(R.id.hd_extreme_img).setVisibility(View.VISIBLE);
		}
	}
	private static void drawQualityOptionText(boolean isSync,Dialog colDetialDialog){
		TextView qulityOptionTextView;
		String quality;
		if(isSync){
			quality=SharedPreferencesUitls.getString("music_sync_quality", "md");
			qulityOptionTextView=(TextView)colDetialDialog.findViewById(R.id.syn_hd_tx);
		}else{
			quality=SharedPreferencesUitls.getString("music_quality", "md");
			qulityOptionTextView=(TextView)colDetialDialog.findViewById(R.id.download_hd_tx);
		}
		// Uses the same preference keys and "md" default as the picker; an unrecognised value
		// keeps the existing text.
		if(quality.equals("ld")){
			qulityOptionTextView.setText(R.string.dialog_switch_normal_info);
		}else if(quality.equals("md")){
			qulityOptionTextView.setText(R.string.dialog_switch_high_info);
		}else if(quality.equals("hd")){
			qulityOptionTextView.setText(R.string.dialog_switch_extreme_info);
		}
	}
	
	/**
	 * The edit row is only made visible when the current user's ID equals the owner's ID;
	 * otherwise it keeps its layout visibility.
	 */
	private static void drawEditItem(final Activity context,final ColDetail colDetail,final MainDialog mainDialog,final DialogRefreshListener refreshToEditActivityListener){

        Ower owner = colDetail.getOwner();

        // The uid is parsed with Integer.valueOf, so a non-numeric uid throws
        // NumberFormatException before the comparison.
        String uid = UserCache.getInstance().getUid();
		//是否自己创建的歌单
        if(uid != null && !TextUtils.isEmpty(uid) && owner != null
				&& Integer.valueOf(uid) == owner.getAfid()){

        	mainDialog.getDialog().findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);
			mainDialog.getDialog().findViewById(R.id.edit_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked again when tapped, not only when the row was drawn.
					if (!UserCache.getInstance().isLogin()) {
						CustomCommentDialog.showFirstLogin(context, null);
						return;
					}
					mainDialog.close();
					
					// A supplied listener takes over entirely and the detail activity is not
					// started. Without one, the detail screen opens for this collection with
					// editMode 1.
					if(refreshToEditActivityListener!=null){
						refreshToEditActivityListener.refreshAdapter(null);
						return;
					}
					Intent intent = new Intent(context, DetailColActivity.class);
					intent.putExtra("colID", colDetail.getColID());
					intent.putExtra("localColId", colDetail.getLocalColID());
					intent.putExtra("editMode", 1);
					context.startActivity(intent);
				}
			});
        }
	}
	

}
