/*
 * Binds a list of Music rows into a RecyclerView. Each row shows the name, artist and album, a
 * video icon, a download-state icon, the play count, and a mark on the track the player has
 * selected. With oprModelSelListener null, tapping a row plays the whole list from that song and
 * the side button opens an operation dialog. Otherwise the side button acts as a checkbox, and
 * taps toggle per-position CheckStatus entries in mSelectStatusList. The constructor registers two
 * receivers, one for track changes and one for download events, and unRegisterReceiver releases
 * both. setRecyclerView must be called before the first track-change broadcast arrives.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.media.MusicChangedInterface;
import com.dalmedor.boomplayer.media.MusicChangedReceive;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.model.CheckStatus;
import com.dalmedor.boomplayer.newUI.base.AskListener;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewMusicOprDialog;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.MusicSortInfo;
import com.dalmedor.boomplayer.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicCommonAdapter extends BaseCommonAdapter<Music>{

	/**
	 * The track-change callback sets this to the reported index plus one, so index 0 stores 1.
	 */
	private int mCurrPlayTrackIndex = -1;
	
	/**
	 * Music ID of the player's selected track; each bind and the track-change callback refresh it,
	 * and it is empty when nothing is selected.
	 */
	private String currentPlayMusicId="";
	
	private RecyclerView recyclerView1;
	
	/**
	 * One CheckStatus per row, matched by position rather than by music ID. Rebuild it with
	 * resetSelectStatusList or grow it with updaateSelectStatusList when the data changes; rows
	 * beyond its size read as unchecked.
	 */
	private List<CheckStatus> mSelectStatusList; 
	
	private ItemChangeReceiver itemChangeReceiver;
	Activity activity;
	private int playlistType;
	/**
	 * These three views are reassigned on every bind, so they always refer to the most recently
	 * bound row only.
	 */
	private ProgressBar downloadingProgressbar;
	private ImageView downloaded;
	private View markView;
	private DialogRefreshListener removeListener;
	private DialogRefreshListener delListener;
	private String removeOrDelTip;
	private MusicChangedReceive mMusicChargReceive;
	private DialogRefreshListener favouriteListener;
	private DialogRefreshListener oprModelSelListener;		//非空即为编辑模式
	private AskListener isCanOprListener;
	
	private boolean isShowPlayTimes;//是否显示播放次数
	
	/**
	 * context must be an Activity, because it is cast to both Activity and ContextWrapper. The
	 * same data list goes to the track-change receiver, so its indexes line up with this adapter's
	 * rows.
	 */
	public LocalMusicCommonAdapter(Context context, int layoutResId, List<Music> data,
			int playlistType, DialogRefreshListener removeListener, DialogRefreshListener delListener,
			String removeOrDelTip,ShareManager shareManager,DialogRefreshListener favouriteListener
			,DialogRefreshListener oprModelSelListener,boolean isShowPlayTimes) {
		super(context, layoutResId, data);
		this.activity = (Activity)context;
		this.playlistType = playlistType;
		this.removeListener=removeListener;
		this.delListener=delListener;
		this.removeOrDelTip=removeOrDelTip;
		this.favouriteListener = favouriteListener;
		this.oprModelSelListener = oprModelSelListener;
		this.isShowPlayTimes = isShowPlayTimes;

		mMusicChargReceive = new MusicChangedReceive<>((ContextWrapper) context);
		mMusicChargReceive.setmMusicList(data);
		mMusicChargReceive.registerReceiver();
		mMusicChargReceive.setmChagedInterface(new MusicChangedInterface() {

			@Override
			public void musicChagedNotify(int index) {
				// An out-of-range index leaves currentPlayMusicId unchanged but still triggers a
				// full redraw through recyclerView1.
				if (index >= 0 && index < getData().size()) {
					currentPlayMusicId =getData().get(index).getMusicID();
				}
				mCurrPlayTrackIndex = index+1;
				recyclerView1.getAdapter().notifyDataSetChanged();
			}
		});
	
		// Timestamp of the last dialog opening; zero lets the first tap through at once.
		lastTime = 0;

		mSelectStatusList = new ArrayList<>();
		itemChangeReceiver=new ItemChangeReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
		intentFilter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
		intentFilter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
		context.registerReceiver(itemChangeReceiver, intentFilter);

		resetSelectStatusList();
	}
	private long lastTime ;
	/**
	 * Maximum width of the song name, captured once and shared by all rows because row views are
	 * recycled; 0 means not captured yet.
	 */
	public int sonsNameMaxW=0;
	@Override
	public void convert(BaseViewHolder holder, Music music) {
		Log.i("demo_user","耗时10："+System.currentTimeMillis());
		holder.getView(R.id.layout);

		RelativeLayout itemLayout = (RelativeLayout) holder.getView(R.id.rl_song);
		TextView textSongName = (TextView) holder.getView(R.id.list_music_name);
		TextView textSingerName = (TextView) holder.getView(R.id.list_artist_name);
		TextView textLine = (TextView) holder.getView(R.id.divider_horizon);
		TextView albumName = (TextView) holder.getView(R.id.list_album_name);
		ImageButton videoIcon = (ImageButton) holder.getView(R.id.list_video_icon);
		// Rows that show play times and have a video narrow the name by 60 pixels, so a captured
		// 400 becomes 360. Other rows restore the captured width, because a recycled view may
		// still carry the narrowed one. getMaxWidth needs API 16 (Jelly Bean).
		if (isShowPlayTimes&&music.getVideo()!=null){
			if (sonsNameMaxW==0&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				sonsNameMaxW = textSongName.getMaxWidth();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				textSongName.setMaxWidth(sonsNameMaxW-60);
			}
		} else if (sonsNameMaxW!=0&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			textSongName.setMaxWidth(sonsNameMaxW);
		}
		// Prefers the MusicFile kept in LocalMusicCache for this ID; otherwise the row's Music is
		// wrapped in a new MusicFile.
		MusicFile cachedFile = LocalMusicCache.getInstance().getMusic(music.getMusicID());
		if (cachedFile==null)
			cachedFile = MusicFile.newMusicFile(music);
		final MusicFile music_file = cachedFile;
		final ImageView itemSelect = (ImageView) holder.getView(R.id.edit_select_img);
		markView = holder.getView(R.id.mark_view);
		downloaded = (ImageView) holder.getView(R.id.list_dl_icon);
		downloadingProgressbar = (ProgressBar) holder.getView(R.id.progressbar_downloading);

		// Found by music ID, so the checkbox state follows the row's current position in
		// getData().
		int selectPos = getMusicPos(music_file);

		textLine.setVisibility(View.VISIBLE);
		albumName.setVisibility(View.VISIBLE);

		if(oprModelSelListener==null){
			itemSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Debounce: a tap within 700 ms of the last opened dialog is ignored, so rapid
					// taps open a single dialog.
					if(System.currentTimeMillis() - lastTime > 700 ) {
						lastTime = System.currentTimeMillis();
						NewMusicOprDialog.showMusicDialog(activity,null,music_file, removeListener, delListener, removeOrDelTip,favouriteListener);
					}
				}
			});

		}

		// fromHtml turns entities and tags into plain text, e.g. "A &amp; B" shows as "A & B".
		textSongName.setText(Html.fromHtml(music_file.getName()).toString());

		// The artist prefers the linked artist object (HTML-decoded), then the plain artist string
		// as is, then the localized unknown label. The album below follows the same order.
		if (music_file.getBeArtist()!=null &&!TextUtils.isEmpty(music_file.getBeArtist().getName())) {
			textSingerName.setText(Html.fromHtml(music_file.getBeArtist().getName()).toString());
		} else if (!TextUtils.isEmpty(music_file.getArtist())) {
			textSingerName.setText(music_file.getArtist());
		} else {
			textSingerName.setText(mContext.getString(R.string.unknown));
		}

		if (music_file.getBeAlbum()!= null && !TextUtils.isEmpty(music_file.getBeAlbum().getName())) {
			albumName.setText(Html.fromHtml(music_file.getBeAlbum().getName()).toString());
		} else if (!TextUtils.isEmpty(music_file.getAlbumt())) {
			albumName.setText(music_file.getAlbumt());
		} else {
			albumName.setText(R.string.unknown);
		}
		if(music_file.getVideo()!=null){
			videoIcon.setVisibility(View.VISIBLE);
		}else {
			videoIcon.setVisibility(View.GONE);
		}
		// Reread from the player on each bind, so the value stays current even when no
		// track-change broadcast arrived.
		MusicFile sMf = null;
		if (PalmMusicPlayer.getInstance().getPlaylist()!=null)
			sMf = PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack();
		if(sMf!=null) {
			currentPlayMusicId = sMf.getMusicID();
		} else {
			currentPlayMusicId = "";
		}
		MusicFile musicCache = LocalMusicCache.getInstance().getMusic(music_file.getMusicID());
		// An entry in the download queue takes priority over a cached copy: the progress bar shows
		// and the download icon hides.
		if (FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(music_file.getMusicID())) {
			downloadingProgressbar.setVisibility(View.VISIBLE);
			downloaded.setVisibility(View.GONE);
		}else if (musicCache!=null) {
			downloadingProgressbar.setVisibility(View.GONE);
			downloaded.setVisibility(View.VISIBLE);
			// Status 1 hides the icon again, and 2 to 5 each pick a drawable. Any other value
			// leaves the icon visible with its previous image, which a recycled view may carry
			// over.
			switch (LocalMusicChecker.getLocalMusicStatus(music_file.getMusicID())){
				case 1:
					downloaded.setVisibility(View.GONE);
					break;
				case 2:
					downloaded.setImageResource(R.drawable.btn_list_other_song);
					break;
				case 3:
					downloaded.setImageResource(R.drawable.btn_list_downloaded_h_valid);
					break;
				case 4:
					downloaded.setImageResource(R.drawable.btn_list_downloaded_h_unvalid);
					break;
				case 5:
					downloaded.setImageResource(R.drawable.btn_list_downloaded_e);
					break;
			}
		}else {
			downloadingProgressbar.setVisibility(View.GONE);
			downloaded.setVisibility(View.GONE);
		}

		// Normal mode shows the more icon; edit mode shows the checkbox image for this row's
		// stored selection.
		if(oprModelSelListener==null) {
			Glide.with(mContext).load(R.drawable.icon_newui_more).into(itemSelect);
		} else {
			itemSelect.setVisibility(View.VISIBLE);
			if(getChckedSatus(selectPos)) {
				itemSelect.setImageResource(R.drawable.icon_edit_selected_n);
			} else {
				itemSelect.setImageResource(R.drawable.icon_edit_selected_p);
			}
		}

		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against taps that arrive after the list was emptied while this row was
				// still on screen.
				if(getData().size()==0){
					return;
				}
				if(oprModelSelListener==null) {
					clickItemNormalModel(music_file);
				} else {
					clickItemEditModel(music_file, itemSelect);
				}
			}
		});

		if (isShowPlayTimes){
			holder.getView(R.id.listen_tx).setVisibility(View.VISIBLE);
			MusicSortInfo musicSortInfo =LocalMusicCache.getInstance().getMusicSortInfo(music.getMusicID());
			// Counts of 1000 or more show as "999+", so 1500 becomes "999+" and 42 stays "42"; a
			// song with no sort info shows "0".
			if (musicSortInfo!=null){
				((TextView)holder.getView(R.id.listen_tx)).setText(musicSortInfo.getPlayTimes()>=1000?"999+":(musicSortInfo.getPlayTimes()+""));
			}else {
				((TextView)holder.getView(R.id.listen_tx)).setText("0");
			}
		}
		// The mark starts hidden and shows only when the engine's selected track has this row's
		// ID; each link of that chain is null-checked first.
		markView.setVisibility(View.INVISIBLE);
		if(PalmMusicPlayer.getInstance().getPlayerEngineInterface()!=null
				&& PalmMusicPlayer.getInstance().getPlayerEngineInterface().getPlaylist()!=null
				&& PalmMusicPlayer.getInstance().getPlayerEngineInterface().getPlaylist().getSelectedTrack()!=null){
			String id = PalmMusicPlayer.getInstance().getPlayerEngineInterface().getPlaylist().getSelectedTrack().getMusicID();

			if(!TextUtils.isEmpty(id) && id.equals(music_file.getMusicID())){
				markView.setVisibility(View.VISIBLE);
			}else {
				markView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Converts every row into a MusicFile and asks the player to play that list from the tapped
	 * song, tagged with playlistType; an empty conversion does nothing.
	 */
	private void clickItemNormalModel(Music music) {
		List<MusicFile> params = MusicFile.newMusicFiles(getData());
		if(params.size()==0){
			return;
		}
		PalmMusicPlayer.getInstance().playMusicList(params, MusicFile.newMusicFile(music), playlistType, null);

	}

	private void clickItemEditModel(Music music,ImageView imageView) {
		// The state is toggled before isCanOprListener is asked; if it refuses, a second toggle
		// restores the old state and nothing else happens.
		toggleSatus(getMusicPos(music));
		if(isCanOprListener!=null&&!isCanOprListener.isCanOperation(music)){
			toggleSatus(getMusicPos(music));
			return;
		}

		if(getChckedSatus(getMusicPos(music))) {
			imageView.setImageResource(R.drawable.icon_edit_selected_n);
		} else {
			imageView.setImageResource(R.drawable.icon_edit_selected_p);
		}
		notifyDataSetChanged();

		// Decodes the name, artist and album in place on the passed object, so oprModelSelListener
		// receives plain text; this changes the MusicFile held by the row's click handler.
		music.setName(Html.fromHtml(music.getName()).toString());
		if(music.getBeArtist()!=null && music.getBeArtist().getName()!=null) {
			music.getBeArtist().setName(Html.fromHtml(music.getBeArtist().getName()).toString());
		}
		if(music.getBeAlbum()!=null && music.getBeAlbum().getName()!=null) {
			music.getBeAlbum().setName(Html.fromHtml(music.getBeAlbum().getName()).toString());
		}
		oprModelSelListener.refreshAdapter(music);
	}

	public void setRecyclerView(RecyclerView items)
	{
		this.recyclerView1 = items;
	}

	/**
	 * Releases both receivers and drops the listener and view references. itemChangeReceiver is
	 * nulled so a second call skips unregistering it again, which Android rejects with
	 * IllegalArgumentException.
	 */
	public void unRegisterReceiver()
	{
		if (mMusicChargReceive != null)
		{
			mMusicChargReceive.unRegisterReceiver();
		}

		if (itemChangeReceiver!=null){
			activity.unregisterReceiver(itemChangeReceiver);
			itemChangeReceiver = null;
		}

		delListener=null;
		recyclerView1 = null;
		favouriteListener=null;

	}

	/**
	 * Rebuilds one unchecked entry per row, discarding every selection; does nothing when the data
	 * is null.
	 */
	public void resetSelectStatusList() {
		if (getData() != null) {
			int count = getData().size();
			mSelectStatusList.clear();
			for (int i=0; i<count; i++) {
				mSelectStatusList.add(new CheckStatus());
			}
		}
	}

	/**
	 * Appends unchecked entries only for new rows at the end, keeping existing selections; it
	 * never shrinks the list.
	 */
	public void updaateSelectStatusList() {
		if (getData() != null) {
			if(mSelectStatusList.size() < getData().size()) {
				for(int i=mSelectStatusList.size(); i<getData().size(); i++) {
					mSelectStatusList.add(new CheckStatus());
				}
			}
		}
	}

	/**
	 * Positions outside either list read as unchecked.
	 */
	public boolean getChckedSatus(int position) {
		boolean satus = false;
		if (position < getData().size() && position < mSelectStatusList.size()) {
			CheckStatus checkStatus = mSelectStatusList.get(position);
			satus = checkStatus.isChecked;
		}

		return satus;
	}

	/**
	 * Positions outside either list are ignored.
	 */
	public void toggleSatus(int position) {
		if (position < getData().size() && position < mSelectStatusList.size()) {
			CheckStatus checkStatus = mSelectStatusList.get(position);
			checkStatus.isChecked = !checkStatus.isChecked;
		}
	}

	public int getSelectCount() {
		int count = 0;
		for (CheckStatus status : mSelectStatusList) {
			if (status.isChecked) {
				count++;
			}
		}
		return count;
	}

	public List<Music> getSelectMusics(){
		List<Music> imusics = new ArrayList<>();
		// Walks from the last row to the first, so the result is in reverse order: rows 0 and 2
		// checked give row 2, then row 0.
		for(int i = getData().size()-1; i >=0; i--){
			if(getChckedSatus(i)){
				imusics.add(getData().get(i));
			}
		}
		return imusics;
	}

	public void setSelectStatusAll(boolean bSelected) {
		for (CheckStatus status : mSelectStatusList) {
			status.isChecked = bSelected;
		}
		notifyDataSetChanged();
	}

	// Returns 0 when the music is not in the list
	private int getMusicPos(Music music) {
		int pos = 0;
		for(Music m : getData()){
			if(m.getMusicID().equals(music.getMusicID())){
				return pos;
			}
			pos++;
		}
		return 0;
	}

	/**
	 * Replaces the data through setNewData without rebuilding selection statuses, so callers reset
	 * or update them afterwards.
	 */
	@SuppressWarnings("unchecked")
	public void setData(List<Music> musicList) {
		setNewData(musicList);
	}

	public void setOprModelSelListener(DialogRefreshListener oprModelSelListener) {
		this.oprModelSelListener = oprModelSelListener;
	}

	public void setOprModelIsCanOprListener(AskListener listener) {
		this.isCanOprListener = listener;
	}

	/**
	 * Music that is not in the list reports row 0's state, because getMusicPos maps it to 0.
	 */
	public boolean isSel(Music music){
		int pos = getMusicPos(music);
		return getChckedSatus(pos);
	}
	/**
	 * Parses the fileDownloadInfo JSON extra into a DownloadFile; malformed JSON is dropped
	 * without any update.
	 */
	class ItemChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String download=intent.getStringExtra("fileDownloadInfo");
			Gson gson=new Gson();
			DownloadFile fileDownloadInfo;
			try {
				fileDownloadInfo=gson.fromJson(download,DownloadFile.class);
			} catch (JsonParseException e) {
				return;
			}
			actionReceive(fileDownloadInfo,intent.getAction());
		}
	}

	/**
	 * Redraws the whole list only when the download's item ID matches one of this adapter's rows;
	 * null info or null data leaves the list untouched.
	 */
	public void actionReceive(DownloadFile fileDownloadInfo,String action) {
		boolean isThisCols = false;
		if (getData() != null) {
			List<Music> moduleData = getData();
			if (fileDownloadInfo != null) {
				for (Music modelItem : moduleData) {
					if (modelItem.getMusicID().equals(fileDownloadInfo.getItemID())) {
						isThisCols = true;
						break;
					}
				}
			}
			if (isThisCols) {
				notifyDataSetChanged();
			}
		}
	}

}
