/*
 * Binds a list of Music items into draggable rows for a collection detail screen, showing each
 * row's name, artist, album, download state, a mark for the playing track and a selection box in
 * edit mode. The constructor registers two receivers. A MusicChangedReceive callback records the
 * playing track and refreshes the list. An ItemChangeReceiver takes download and local-delete
 * broadcasts and passes them to actionReceive. convert rebuilds each row from the local caches and
 * the player's playlist. musicSelectState, keyed by music ID, holds the edit selection; every
 * listed ID needs an entry before rows are bound in edit mode, and the owner must call
 * unRegisterReceiver to release both receivers.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.media.MusicChangedInterface;
import com.dalmedor.boomplayer.media.MusicChangedReceive;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewMusicOprDialog;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailColCommonAdapter extends BaseItemDraggableAdapter<Music> {
    /**
     * The same list object handed to the base adapter and to MusicChangedReceive, so positions
     * reported by that receiver index into it directly.
     */
    private final List<Music> mDatas;
    ItemChangeReceiver itemChangeReceiver;
    private Activity mContext;
    private int titleColor;
    private int desColor;
    /**
     * This field and the view fields below are overwritten on every convert call, so between calls
     * they hold only the last bound row's views.
     */
    private View markView;
    private TextView index;
    private ImageView downloaded;
    private ProgressBar downloadingProgressbar;
    private boolean isShowIndex;
    /**
     * colId and localColID are only used together as the key for ItemCache.getColDetail, both for
     * the operation dialog and for starting playback.
     */
    private String colId = "";
    private String localColID = null;
    private boolean isEditMode = false;
    /**
     * Edit-mode selection per music ID; convert and the row click unbox these values, so an ID
     * without an entry cannot be bound in edit mode.
     */
    private Map<String, Boolean> musicSelectState = new HashMap<>();
    /**
     * Time of the last accepted operation-button tap, used for a 700 ms debounce; starts at 0 so
     * the first tap always passes.
     */
    private long lastTime;
    private String currentPlayMusicId;
    private DialogRefreshListener removeMusicDialogRefreshListener;
    private MusicChangedReceive mMusicChargReceive;
    private View downloadIndex;


    public DetailColCommonAdapter(Activity context, int layoutResId
            , List<Music> data, boolean isShowIndex, DialogRefreshListener removeMusicDialogRefreshListener, String colId, String localColID) {
        super(layoutResId, data);
        this.mContext = context;
        this.mDatas = data;
        this.removeMusicDialogRefreshListener = removeMusicDialogRefreshListener;
        // The receiver gets the shared list before its callback is set, so a reported position can
        // be resolved against mDatas.
        mMusicChargReceive = new MusicChangedReceive(context);
        mMusicChargReceive.setmMusicList(mDatas);
        mMusicChargReceive.registerReceiver();
        mMusicChargReceive.setmChagedInterface(new MusicChangedInterface() {
            @Override
            public void musicChagedNotify(int postion) {
                // Positions outside the list, such as -1 for a track not in this collection, leave
                // the previous ID in place but still trigger a refresh.
                if(postion>=0&&postion<mDatas.size()){
                    currentPlayMusicId = mDatas.get(postion).getMusicID();
                }
                notifyDataSetChanged();
            }
        });
        this.isShowIndex = isShowIndex;
        lastTime = 0;
        this.colId = colId;
        this.localColID = localColID;
        initReceiver();
        // Seeds every current music ID with false, so edit mode can be entered right after
        // construction.
        resetMusicSelect();
    }


    /**
     * Registered on the activity with five actions; each one ends in actionReceive.
     */
    private void initReceiver() {
        itemChangeReceiver = new ItemChangeReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        filter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        mContext.registerReceiver(itemChangeReceiver, filter);
    }

    class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Gson returns null for a missing extra, and actionReceive tolerates a null info
            // object.
            String info = intent.getStringExtra("fileDownloadInfo");
            Gson gson = new Gson();
            DownloadFile fileDownloadInfo;
            try {
                fileDownloadInfo = gson.fromJson(info, DownloadFile.class);
            } catch (JsonParseException e) {
                return;
            }
            actionReceive(fileDownloadInfo, intent.getAction());
        }
    }


    @Override
    public void convert(final BaseViewHolder helper, final Music item) {
        final View line_layout = helper.getView(R.id.rl_song);
        final TextView songName = helper.getView(R.id.list_music_name);
        final TextView songOwner = helper.getView(R.id.list_artist_name);
        final TextView dividerHorizon = helper.getView(R.id.divider_horizon);
        final TextView albumName = helper.getView(R.id.list_album_name);
        final ImageButton listOperation = helper.getView(R.id.list_operation);
        final ImageButton video = helper.getView(R.id.list_video_icon);
        final ImageView ivEdit = helper.getView(R.id.remove_img);
        final View divider = helper.getView(R.id.divider);
        final ImageView editSelectImg = helper.getView(R.id.edit_select_img);
        markView = (View) helper.getView(R.id.mark_view);
        index = helper.getView(R.id.list_index);
        downloadIndex = (View) helper.getView(R.id.download_index);
        downloaded = helper.getView(R.id.list_dl_icon);
        downloadingProgressbar = helper.getView(R.id.progressbar_downloading);
        // Shows a 1-based position: an item at index 2 shows "3", and an item not found in the
        // list shows "1" because getMusicPos returns 0.
        index.setText(getMusicPos(item) + 1 + "");

        listOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 700 ms of the last accepted one are ignored: a tap at 1000 ms is
                // accepted, one at 1500 ms is dropped, and one at 1800 ms is accepted.
                if (System.currentTimeMillis() - lastTime > 700) {
                    lastTime = System.currentTimeMillis();
                    NewMusicOprDialog.showMusicDialog(mContext, ItemCache.getInstance().getColDetail(colId, localColID), item, removeMusicDialogRefreshListener,
                            null, mContext.getString(R.string.remove_form_downloaded_single_song), null);
                }
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video taps do nothing in edit mode, so a tap there cannot leave the selection
                // screen.
                if (!isEditMode) {
                    Intent videoIntent = new Intent(mContext, DetailVideoActivity.class);
                    videoIntent.putExtra("videoID", item.getVideo().getVideoID());
                    videoIntent.putExtra("isAutoPlaying", false);
                    mContext.startActivity(videoIntent);
                }
            }
        });
        // Colors come from setColors and are 0 until it has been called, so it should run before
        // the first bind.
        listOperation.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        ivEdit.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        editSelectImg.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        index.setTextColor(desColor);
        divider.setBackgroundColor(titleColor);
        songName.setTextColor(desColor);
        songOwner.setTextColor(desColor);
        albumName.setTextColor(desColor);
        dividerHorizon.setTextColor(titleColor);
        // A locally cached record takes precedence over the list item for the displayed text;
        // otherwise a MusicFile is built from the item.
        MusicFile music = LocalMusicCache.getInstance().getMusic(item.getMusicID());
        if (music == null)
            music = MusicFile.newMusicFile(item);
        songName.setText(music.getName());
        // Artist text is chosen in order: the linked artist's name, then the plain artist string,
        // then the "unknown" resource. Album text follows the same order.
        if (music.getBeArtist() != null && !TextUtils.isEmpty(music.getBeArtist().getName())) {
            songOwner.setText(music.getBeArtist().getName());
        } else {
            if (!TextUtils.isEmpty(music.getArtist())) {
                songOwner.setText(music.getArtist());
            } else songOwner.setText(mContext.getString(R.string.unknown));
        }
        if (music.getBeAlbum() != null && !TextUtils.isEmpty(music.getBeAlbum().getName())) {
            albumName.setText(music.getBeAlbum().getName());
        } else {
            if (!TextUtils.isEmpty(music.getAlbumt())) {
                albumName.setText(music.getAlbumt());
            } else {
                albumName.setText(R.string.unknown);
            }
        }
        if (music.getVideo() != null) {
            video.setVisibility(View.VISIBLE);
        } else {
            video.setVisibility(View.GONE);
        }
        MusicFile musicCache = LocalMusicCache.getInstance().getMusic(item.getMusicID());
        // An entry in the download queue takes precedence over a cached record, so a track being
        // re-downloaded shows the progress bar rather than the downloaded icon.
        if (FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(item.getMusicID())) 
        {//正在下载中
            downloadingProgressbar.setVisibility(View.VISIBLE);
            downloaded.setVisibility(View.GONE);
        } else if (musicCache != null) 
        {//已有下载记录或已下载好
        	downloadingProgressbar.setVisibility(View.GONE);
        	downloaded.setVisibility(View.VISIBLE);
            // Status 1 hides the icon, and 2 to 5 pick a drawable. Any other value keeps the icon
            // visible with whatever image this recycled view last had.
            int localMusicStatus = LocalMusicChecker.getLocalMusicStatus(item.getMusicID());
            switch (localMusicStatus) {
                case 1:
                    downloaded.setVisibility(View.GONE);
                    break;
                case 2:// 显示bcbn
                    downloaded.setImageResource(R.drawable.btn_list_other_song);
                    break;
                case 3:// 显示hd
                	downloaded.setImageResource(R.drawable.btn_list_downloaded_h_valid);
                    break;
                case 4:// 显示hd虚构颜色
                	downloaded.setImageResource(R.drawable.btn_list_downloaded_h_unvalid);
                    break;
                case 5:// 显示e
                	downloaded.setImageResource(R.drawable.btn_list_downloaded_e);
                    break;
                default:
                    break;
            }
        } else {//无更多 操作
        	downloadingProgressbar.setVisibility(View.GONE);
        	downloaded.setVisibility(View.GONE);
        }

        line_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps when the list is empty, so no position lookup or playback is
                // attempted.
                if (mDatas.size() == 0) return;
                if (isEditMode) {//如果是编辑模式
                    // Toggles the stored flag and redraws only this row's box; the activity is
                    // then told to refresh its select-all state.
                    musicSelectState.put(item.getMusicID(), !musicSelectState.get(item.getMusicID()));
                    if (musicSelectState.get(item.getMusicID())) {
                        editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
                    } else {
                        editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
                    }
                    ((DetailColActivity) mContext).updateSelectAllLayoutState();
                } else {
                    // Plays the whole collection, converted to MusicFiles, starting from the
                    // tapped item's index.
                    ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, localColID);
                    PalmMusicPlayer.getInstance().
                            playMusicList(MusicFile.newMusicFiles(mDatas), getMusicPos(item), 6, colDetail);
                }
            }
        });

        // In edit mode the index, operation button and play mark give way to the remove and select
        // icons.
        if (isEditMode) {
            ivEdit.setVisibility(View.VISIBLE);
            editSelectImg.setVisibility(View.VISIBLE);
            index.setVisibility(View.INVISIBLE);
            markView.setVisibility(View.GONE);
            if (musicSelectState.get(item.getMusicID())) {
                editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
            } else {
                editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
            }
            listOperation.setVisibility(View.GONE);
        } else {
            ivEdit.setVisibility(View.GONE);
            editSelectImg.setVisibility(View.GONE);
            index.setVisibility(View.VISIBLE);
            markView.setVisibility(View.VISIBLE);
            listOperation.setVisibility(View.VISIBLE);
        }
        // The playing track is read again from the player on every bind, which overwrites values
        // set by the callback or by setHidePlayMark.
        MusicFile sMf = null;
        if (PalmMusicPlayer.getInstance().getPlaylist() != null) {
            sMf = PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack();
        }
        if (sMf != null) {
            currentPlayMusicId = sMf.getMusicID();
        } else {
            currentPlayMusicId = "";
        }
        // This runs after the edit-mode block, so the playing row's mark is shown even in edit
        // mode.
        if (!TextUtils.isEmpty(currentPlayMusicId) && currentPlayMusicId.equals(item.getMusicID())) {
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }
        // This final step decides index visibility. In normal mode with isShowIndex false the
        // index is GONE; in edit mode it stays INVISIBLE so the row layout keeps its space.
        if (isShowIndex && !isEditMode) {
            index.setVisibility(View.VISIBLE);
        } else {
            index.setVisibility(isEditMode ? View.INVISIBLE : View.GONE);
        }
    }
    

    /**
     * Stores the colors convert applies to text, icons and dividers; already bound rows change
     * only after a refresh.
     */
    public void setColors(int titleColor, int desColor, int backgroudColor) {
        this.titleColor = titleColor;
        this.desColor = desColor;
    }

    /**
     * Only sets the flag; the caller must refresh the list for rows to switch layout.
     */
    public void setEditMode(boolean isEditModeFlag) {
        isEditMode = isEditModeFlag;
    }

    /**
     * Sets every current ID to false; keys of items no longer in the list stay in the map.
     */
    public void resetMusicSelect() {
        for (Music music : mDatas) {
            musicSelectState.put(music.getMusicID(), false);
        }
    }

    /**
     * Adds only IDs that have no entry yet, keeping earlier selections, so it suits items appended
     * while in edit mode.
     */
    public void updateMusicSelect() {
        for (Music music : mDatas) {
            if (!musicSelectState.containsKey(music.getMusicID())) {
                musicSelectState.put(music.getMusicID(), false);
            }
        }
    }

    /**
     * Applies the value to every key in the map, including keys whose items have left the list.
     */
    public void setSelectStatusAll(boolean status) {
        for (Map.Entry<String, Boolean> entry : musicSelectState.entrySet()) {
            entry.setValue(status);
        }
    }

    /**
     * An empty map counts as not all selected, so an empty list never reports a full selection.
     */
    public boolean isSelectStatusAll() {
        if (musicSelectState.size() != 0) {
            for (Map.Entry<String, Boolean> entry : musicSelectState.entrySet()) {
                if (!entry.getValue())
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True as soon as one entry is selected; false for an empty map.
     */
    public boolean isSelectStatus() {
        boolean result = false;
        for (Map.Entry<String, Boolean> entry : musicSelectState.entrySet()) {
            if (entry.getValue()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Counts the selected entries in the map, which may include keys whose items have left the
     * list.
     */
    public int getSelectCount() {
        int result = 0;
        for (Map.Entry<String, Boolean> entry : musicSelectState.entrySet()) {
            if (entry.getValue())
                result++;
        }
        return result;
    }

    /**
     * The fields are not cleared, so this should run once; Android rejects unregistering a
     * receiver that is no longer registered.
     */
    public void unRegisterReceiver() {
        if (mMusicChargReceive != null)
            mMusicChargReceive.unRegisterReceiver();
        if (itemChangeReceiver != null) {
            mContext.unregisterReceiver(itemChangeReceiver);
        }
    }


    /**
     * Decides from the broadcast action whether the visible rows need a refresh.
     */
    public void actionReceive(DownloadFile fileDownloadInfo, String action) {
        if (mDatas != null) {
            // A local delete can affect any row and the playing mark, so the playing ID is
            // recomputed and the whole list refreshed.
            if (action.equals("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC")) {
                MusicFile sMf = null;
                if (PalmMusicPlayer.getInstance().getPlaylist() != null) {
                    sMf = PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack();
                }
                if (sMf != null) {
                    currentPlayMusicId = sMf.getMusicID();
                } else {
                    currentPlayMusicId = "";
                }
                notifyDataSetChanged();
            } else {
            	boolean isThisCols = false;
            	List<Music> musicList = mDatas;
            	// Other actions refresh only when the broadcast's item ID matches a music ID in
            	// this list; a null info object never matches.
            	if(fileDownloadInfo!=null)
            	for(Music music : musicList)
            	{
            		if(music.getMusicID().equals(fileDownloadInfo.getItemID()))
            		{
            			isThisCols = true;
            			break;
            		}
            	}
                if (isThisCols) notifyDataSetChanged();
            }
        }
    }

    /**
     * Scans from the end, so with duplicate IDs the last index wins; returns 0 when no ID matches.
     */
    private int getMusicPos(Music song) {
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            if (song.getMusicID().equals(mDatas.get(i).getMusicID())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The next convert recomputes this from the player, so the value lasts only until the next
     * bind.
     */
    public void setHidePlayMark(String itemID) {
        currentPlayMusicId = itemID;
    }

    /**
     * Returns the live map, so changes the caller makes affect what the adapter shows and counts.
     */
    public Map<String, Boolean> getMusicSelectStateMap() {
        return musicSelectState;
    }
}
