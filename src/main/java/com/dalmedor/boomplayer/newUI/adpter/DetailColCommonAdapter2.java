/*
 * Shows a collection's Music rows with title, artist, album, playing mark and download state, and
 * plays the whole list from a tapped row. The constructor registers two receivers. A
 * MusicChangedReceive callback records the playing track's ID and redraws. An ItemChangeReceiver
 * parses download broadcasts and passes them to actionReceive, which redraws only when the
 * broadcast names a music ID in the list. convert reads the player and the local and download
 * caches on every bind, so a redraw is how their changes become visible; unRegisterReceiver undoes
 * both registrations.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.media.MusicChangedInterface;
import com.dalmedor.boomplayer.media.MusicChangedReceive;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewMusicOprDialog;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class DetailColCommonAdapter2 extends CommonAdapter<Music> implements OnClickListener {
    private String colId = "";
    List<Music> mData;
    private Activity mContext;
    private int titleColor;
    private int desColor;
    private long lastTime;
    int mLayoutId;
    /**
     * Watches track changes for the list in mData and calls back with the position of the new
     * track.
     */
    private MusicChangedReceive mMusicChargReceive;
    /**
     * ID of the playing track, set from the change callback or, while still empty, from the
     * player's selected track during convert.
     */
    private String currentPlayMusicId;//for music's playing partern
    /**
     * When true, convert hides the row index.
     */
    private boolean isFromArtist;
    private View markView;
    private TextView index;
    private ImageView downloaded;
    private ProgressBar downloadingProgressbar;

    /**
     * The context is cast to Activity and to ContextWrapper, so it must be an Activity; the
     * options dialog opened from a row also needs it to be MainActivity.
     */
    public DetailColCommonAdapter2(Context context, int layoutId, List<Music> datas, int openType,DialogRefreshListener removeMusicDialogRefreshListener,String colId) {
        super(context, layoutId, datas);
        mContext = (Activity) context;
        mLayoutId = layoutId;
        mMusicChargReceive = new MusicChangedReceive<>((ContextWrapper) context);
        mData = datas;
        // The receiver gets the same list object the adapter draws, so the positions it reports
        // index into mData.
        mMusicChargReceive.setmMusicList(datas);
        mMusicChargReceive.registerReceiver();
        mMusicChargReceive.setmChagedInterface(new MusicChangedInterface() {
            @Override
            public void musicChagedNotify(int position) {
                // The position is checked against mData first, so an out-of-range position still
                // redraws but leaves the stored ID unchanged.
                if(position>=0&&position<mData.size())
                    currentPlayMusicId=mData.get(position).getMusicID();
                DetailColCommonAdapter2.this.notifyDataSetChanged();
            }
        });
        lastTime = 0;
        this.colId = colId;
        this.mData = datas;


        //监听本地音频资源变动接收器
        itemChangeReceiver = new ItemChangeReceiver();
        // All four download actions go to one receiver, which handles start, finish, cancel and
        // queueing alike by redrawing when the item is in this list.
        IntentFilter intentFilter = new IntentFilter();

        // 增加下载完成的ACTION
        intentFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        intentFilter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        // Registered on the passed context; unRegisterReceiver removes it through mContext, which
        // holds the same object.
        context.registerReceiver(itemChangeReceiver, intentFilter);
    }



    public void convert(ViewHolder holder, final Music music) {

        View layout = holder.getView(R.id.layout);

        final TextView songName = (TextView) holder.getView(R.id.list_music_name);
        final TextView songOwner = (TextView) holder.getView(R.id.list_artist_name);
        final TextView dividerHorizon = holder.getView(R.id.divider_horizon);
        final TextView albumName = (TextView) holder.getView(R.id.list_album_name);
        final ImageButton view = (ImageButton) holder.getView(R.id.list_operation);
        final ImageButton video = (ImageButton) holder.getView(R.id.list_video_icon);
        View divider=holder.getView(R.id.divider);
        markView=holder.getView(R.id.mark_view);
        index=(TextView)holder.getView(R.id.list_index);
        downloaded=(ImageView)holder.getView(R.id.list_dl_icon);
        downloadingProgressbar= (ProgressBar) holder.getView(R.id.progressbar_downloading);

        // The number comes from the item's position in mData, so equal items all show the position
        // of the first match.
        index.setText(mData.indexOf(music)+"");

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 700 ms of the last accepted one are ignored: after a tap accepted at
                // 1000 ms, a tap at 1500 ms is dropped and one at 1800 ms opens the dialog.
                if (System.currentTimeMillis() - lastTime > 700) {
                    lastTime = System.currentTimeMillis();
                    MainActivity mainActivity = (MainActivity) mContext;
                    NewMusicOprDialog.showMusicDialog(mainActivity, null, music, null, null, null, null);
                }
            }
        });
        // Only reachable when the row has a video, since the button is made visible below only
        // when getVideo is non-null.
        video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailVideoActivity.class);
                intent.putExtra("videoID", music.getVideo().getVideoID());
                intent.putExtra("isAutoPlaying", false);
                mContext.startActivity(intent);
            }
        });
        // Colors come from setColors; until it is called both are 0.
        view.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
        index.setTextColor(desColor);
        divider.setBackgroundColor(titleColor);
        songName.setTextColor(desColor);
        songOwner.setTextColor(desColor);
        albumName.setTextColor(desColor);
        dividerHorizon.setTextColor(titleColor);
        // Names may carry HTML entities or markup, so they are rendered through Html.fromHtml.
        songName.setText(Html.fromHtml(music.getName()));
        if (music.getBeArtist() != null && music.getBeArtist().getName() != null) {
            songOwner.setText(Html.fromHtml(music.getBeArtist().getName()));
        } else {
            songOwner.setText(mContext.getString(R.string.unknown));
        }
        if (music.getBeAlbum() != null && music.getBeAlbum().getName() != null) {
            albumName.setText(Html.fromHtml(music.getBeAlbum().getName()));
        } else {
            albumName.setText((R.string.unknown));
        }
        if (music.getVideo() != null) {
            video.setVisibility(View.VISIBLE);
        } else {
            video.setVisibility(View.GONE);
        }
        // Fills the stored playing ID the first time a row is bound with none recorded.
        if (TextUtils.isEmpty(currentPlayMusicId)) {
            MusicFile sMf=null;
            if(PalmMusicPlayer.getInstance().getPlaylist()!=null)
                sMf=PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack();
            if (sMf != null) {
                currentPlayMusicId = sMf.getMusicID();
            }
        }
        String musicID="";
        // The playing mark is decided from the player's current selection, so it matches whatever
        // track is selected at bind time.
        MusicFile sMf= PalmMusicPlayer.getInstance().getPlaylist()!=null ? PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack() : null;
        if(sMf!=null){
            musicID=sMf.getMusicID();
        }
        if(!TextUtils.isEmpty(musicID) && musicID.equals(music.getMusicID()))
            markView.setVisibility(View.VISIBLE);
        else
            markView.setVisibility(View.GONE);
        // Three cases in priority order: a track queued for download shows the spinner, one in the
        // local cache shows an icon chosen by LocalMusicChecker, and any other shows neither.
        MusicFile musicCache = LocalMusicCache.getInstance().getMusic(music.getMusicID());
        if(FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(music.getMusicID())){
            downloadingProgressbar.setVisibility(View.VISIBLE);
            downloaded.setVisibility(View.GONE);
        }else if (musicCache != null) {
            downloadingProgressbar.setVisibility(View.GONE);
            downloaded.setVisibility(View.VISIBLE);
            int localMusicStatus= LocalMusicChecker.getLocalMusicStatus(music.getMusicID());
            // Status 1 hides the icon and 2 to 5 each pick a drawable; any other value keeps the
            // icon visible with the image it already had.
            switch(localMusicStatus){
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
        } else {
            downloadingProgressbar.setVisibility(View.GONE);
            downloaded.setVisibility(View.GONE);
        }
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list has nothing to play.
                if(mData.size()==0)
                    return;
                // pos counts the entries before the first matching music ID, so a row that is
                // third in the list gives pos 2; with no match pos ends equal to the list size.
                int pos=0;
                List<MusicFile>  musicFiles= MusicFile.newMusicFiles(mData);
                for(MusicFile musicFile:musicFiles){
                    if(music.getMusicID().equals(musicFile.getMusicID())){
                        break;
                    }
                    pos++;
                }
                // Turns HTML in names into plain text on the MusicFile objects handed to the
                // player.
                for(MusicFile musicFile:musicFiles){
                    musicFile.setName(Html.fromHtml(musicFile.getName()).toString());
                    if(musicFile.getArtist()!=null)
                        musicFile.setArtist(Html.fromHtml(musicFile.getArtist()).toString());
                    if(musicFile.getBeArtist()!=null&&musicFile.getBeArtist().getName()!=null)
                        musicFile.getBeArtist().setName(Html.fromHtml(musicFile.getBeArtist().getName()).toString());
                    if(musicFile.getBeAlbum()!=null&&musicFile.getBeAlbum().getName()!=null)
                        musicFile.getBeAlbum().setName(Html.fromHtml(musicFile.getBeAlbum().getName()).toString());
                }
                // Replaces the player's queue with the whole list and starts at the tapped row.
                PalmMusicPlayer.getInstance().playMusicList(musicFiles, pos, 0, null);
            }
        });
        if(isFromArtist){
            index.setVisibility(View.GONE);
        }
    }

    /**
     * Stored colors apply on the next convert; rows already bound keep their old colors until
     * redrawn.
     */
    public void setColors(int titleColor, int desColor, int backgroudColor) {
        this.titleColor = titleColor;
        this.desColor = desColor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_video_icon:
                break;
        }
    }


    public void setIsFromArtist(boolean isFromArtist) {
        this.isFromArtist = isFromArtist;
    }
    /**
     * Undoes both registrations from the constructor; Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so this should run once.
     */
    public void unRegisterReceiver(){
        if(mMusicChargReceive!=null)
            mMusicChargReceive.unRegisterReceiver();
        mContext.unregisterReceiver(itemChangeReceiver);
    }


    ItemChangeReceiver itemChangeReceiver;

    /**
     * Redraws only when the broadcast's item ID equals a music ID in mData; a null download record
     * or no match leaves the list as it is.
     */
    public void actionReceive(DownloadFile fileDownloadInfo, String action) {
        boolean update = false;
        if (mData != null) {
            update = false;
            List<Music> musicList = mData;
            if (fileDownloadInfo != null) {
                for (Music comm : musicList) {
                    if (comm.getMusicID().equals(fileDownloadInfo.getItemID())) {
                        update = true;
                        break;
                    }
                }
            }
            if (update) {
                notifyDataSetChanged();
            }
        }

    }

    /**
     * 下载进度等信息的广播
     */
    class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The record arrives as JSON in the fileDownloadInfo extra. Malformed JSON ends
            // handling with no redraw, and a missing extra gives a null record, which
            // actionReceive ignores.
            String info = intent.getStringExtra("fileDownloadInfo");
            Gson gson = new Gson();
            DownloadFile fileDownloadInfo;
            try {
                fileDownloadInfo = gson.fromJson(info,DownloadFile.class);
            } catch (JsonParseException e) {
                return;
            }
            actionReceive(fileDownloadInfo, intent.getAction());
        }

    }
}
