/*
 * Binds the player's queue into bottom-sheet rows. Each row shows the song name and singer, and
 * the row at itemPosition is highlighted. When a song is also in LocalMusicCache, the cached
 * copy's details replace the queued item's. Tapping the delete area passes the row index to the
 * DialogRefreshListener. Tapping the row restarts playback of the whole list from that song, using
 * the type and collection of the player's current playlist.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.util.List;

public class BottomMusicPlayListAdapter extends BaseCommonAdapter<MusicFile> {

    DialogRefreshListener dialogRefreshListener;
    /**
     * Index of the highlighted row, normally the song now playing. It defaults to 0 and is only
     * read when rows are bound.
     */
    private int itemPosition;

    public BottomMusicPlayListAdapter(Context context, List<MusicFile> data, DialogRefreshListener dialogRefreshListener) {
        super(context, R.layout.newui_item_musicplayer_playlist, data);
        this.dialogRefreshListener = dialogRefreshListener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MusicFile item) {
        if (null != item) {
            // Prefers the locally cached copy of the same music id, so downloaded metadata is
            // shown when it exists.
            MusicFile musicFile = LocalMusicCache.getInstance().getMusic(item.getMusicID());
            if (null != musicFile) {
                // indexOf returns the first equal element, so duplicate entries in the queue share
                // the first one's position for highlighting and clicks.
                setInfo(baseViewHolder,getData().indexOf(item),musicFile);
            } else{
                setInfo(baseViewHolder,getData().indexOf(item), item);
            }
        }
    }

    /**
     * {@code  position} 当前的位置
     */
    private void setInfo(BaseViewHolder holder, final int position, MusicFile musicFile) {
        TextView name = holder.getView(R.id.name);
        TextView singer = holder.getView(R.id.singer);
        RelativeLayout del = holder.getView(R.id.del);
        TextView dividerTv = holder.getView(R.id.divider_tx);

        name.setText(musicFile.getName());
        // Singer text falls back in order: bound artist name, then the plain artist string, then
        // the localized "unknown".
        if (null != musicFile.getBeArtist() && null != musicFile.getBeArtist().getName()) {
            String sigerName = musicFile.getBeArtist().getName();
            holder.setText(R.id.singer, sigerName);
        } else if (!TextUtils.isEmpty(musicFile.getArtist())) {
            holder.setText(R.id.singer, musicFile.getArtist());
        } else {
            holder.setText(R.id.singer, mContext.getString(R.string.unknown));
        }

        // Changing itemPosition only recolors rows after they are rebound, so callers must refresh
        // the adapter after setting it.
        if (position == itemPosition) {
            name.setTextColor(mContext.getResources().getColor(R.color.color_0c9cf3));
            singer.setTextColor(mContext.getResources().getColor(R.color.color_0c9cf3));
            dividerTv.setTextColor(mContext.getResources().getColor(R.color.color_0c9cf3));
        } else {
            name.setTextColor(mContext.getResources().getColor(R.color.white));
            singer.setTextColor(mContext.getResources().getColor(R.color.search_keywords_title));
            dividerTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogRefreshListener != null) {
                    // Only the index is passed; removing the item and refreshing is left to the
                    // listener.
                    dialogRefreshListener.refreshAdapter(position);
                }
            }
        });
        holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();

                if (null != playlist) {
                    // Uses the index captured at bind time, so it goes stale if the data changes
                    // without a rebind.
                    MusicFile playMusic = getData().get(position);
                    ColDetail colDetail = null;
                    // A ColDetail is built only when the current playlist has a collection id;
                    // otherwise null is passed.
                    if (!TextUtils.isEmpty(playlist.getColID())) {
                        colDetail = new ColDetail();
                        colDetail.setColID(playlist.getColID());
                    }
                    // Replays the adapter's full data list, starting at the tapped song and
                    // keeping the current playlist type.
                    PalmMusicPlayer.getInstance().playMusicList(getData(), playMusic, playlist.getPlayListType(), colDetail);
                }
            }
        });
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;

    }


}
