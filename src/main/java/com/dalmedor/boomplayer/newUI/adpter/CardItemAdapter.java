/*
 * Feeds a RecyclerView with one row kind, chosen once by the type string given to a constructor:
 * Glide-loaded image cards, search keywords, an A to Z artist filter, or a music playlist.
 * onCreateViewHolder inflates the layout for that string, onBindViewHolder dispatches on the
 * holder class to a bindType method, and getItemCount returns a fixed count for two type strings
 * or else the size set through setItemSize. Row data comes from the constructor's keyword cache or
 * from setmTrackList, and the playlist highlight comes from setItemPosition, which rebinds every
 * row. Item clicks and playlist delete taps go to listeners set beforehand.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Entries are passed to Glide for image card rows, indexed by adapter position; while this is
     * null, bindTypeAlbums returns before loading anything.
     */
    private List<Integer> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Selects row layout and item count. "SearchMain", "ArtistsAz" and "music_playlist" pick their
     * own layouts, "HistorySongs" and "ProfilePlaylist" fix the count, and any other value gets
     * image cards. It must be non-null, because equals is called on it.
     */
    private String TYPE_ITEM = null;
    /**
     * Row count for types without a fixed count; it stays 0, giving an empty list, until
     * setItemSize is called.
     */
    private int itemVisiableSize = 0;
    private ViewCache<List<String>> keywordsViewCache;
    /**
     * Holds 28 labels: index 0 is the localized "all" string, 1 to 26 are A to Z, and 27 is
     * another localized string; for example, position 3 shows "C".
     */
    private ArrayList<String> artistsAzStrings;
    /**
     * Playlist row drawn in the highlight color; it starts at 0, so the first row is highlighted
     * until setItemPosition is called.
     */
    private int itemPosition;
    private List<MusicFile> mTrackList;
    private DialogRefreshListener dialogRefreshListener;

    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_TEXT
    }

    /**
     * This is the constructor that sets keywordsViewCache, so "SearchMain" adapters need it.
     */
    public CardItemAdapter(Context context, ViewCache<List<String>> keywordsViewCache, String type) {
        mContext = context;
        this.keywordsViewCache = keywordsViewCache;
        mLayoutInflater = LayoutInflater.from(context);
        TYPE_ITEM = type;
        artistsAzStrings = new ArrayList<String>(Arrays.asList(new String[]{
                mContext.getResources().getString(R.string.all),
                "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
                mContext.getResources().getString(R.string.feedback_type4)
        }));
    }

    public CardItemAdapter(Context context, String type, String cols) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        TYPE_ITEM = type;
        artistsAzStrings = new ArrayList<String>(Arrays.asList(new String[]{
                mContext.getResources().getString(R.string.all),
                "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
                mContext.getResources().getString(R.string.feedback_type4)
        }));
    }

    public void setItemSize(int size) {
        this.itemVisiableSize = size;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setDialogRefreshListener(DialogRefreshListener dialogRefreshListener) {
        this.dialogRefreshListener = dialogRefreshListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not consulted; the layout comes from TYPE_ITEM alone, so "HistorySongs" and
        // "ProfilePlaylist" rows use the image card layout.
        RecyclerView.ViewHolder vh = null;
        if (TYPE_ITEM.equals("SearchMain")) {
            View view = mLayoutInflater.inflate(R.layout.item_search_keywords, parent, false);
            vh = new ViewHolderSearchMain(view);
        } else if (TYPE_ITEM.equals("ArtistsAz")) {
            View view = mLayoutInflater.inflate(R.layout.item_artistsmore_az, parent, false);
            vh = new ViewHolderArtistsAz(view);
        } else if (TYPE_ITEM.equals("music_playlist")) {
            View view = mLayoutInflater.inflate(R.layout.newui_item_musicplayer_playlist, parent, false);
            vh = new ViewHolderMusicPlayList(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_ablums_card, parent, false);
            vh = new ViewHolderAlbums(view);
        }



        return vh;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolderAlbums) {
            bindTypeAlbums((ViewHolderAlbums) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderSearchMain) {
            bindTypeSearchMain((ViewHolderSearchMain) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderArtistsAz) {
            bindTypeArtistsAz((ViewHolderArtistsAz) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderMusicPlayList) {
            bindTypeMusicPlayList((ViewHolderMusicPlayList) viewHolder, position);
        }
        // The listener is attached on every bind and captures the position passed to that bind;
        // with no listener set, no click handler is attached here.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    private void bindTypeMusicPlayList(final ViewHolderMusicPlayList holder, final int position) {
        // mTrackList must be set and hold at least getItemCount entries, because the count comes
        // from setItemSize, not from this list.
        MusicFile musicFile = mTrackList.get(position);
        if (musicFile != null) {
            MusicFile localMusicFile = LocalMusicCache.getInstance().getMusic(musicFile.getMusicID());
            if (localMusicFile != null) {//判断网络曲目是否有本地可回放曲目
                setInfo(holder, position, localMusicFile);
            } else {
                setInfo(holder, position, musicFile);
            }
        }
    }

    private void setInfo(final ViewHolderMusicPlayList holder, final int position, MusicFile musicFile) {
        holder.name.setText(musicFile.getName());
        // Singer text falls back in order: the linked artist's name, then the plain artist string
        // if it is not empty, then the localized unknown label.
        if (musicFile.getBeArtist() != null && musicFile.getBeArtist().getName() != null) {
            String sigerName = musicFile.getBeArtist().getName();
            holder.singer.setText(sigerName);
        } else {
            if (!TextUtils.isEmpty(musicFile.getArtist())) {
                holder.singer.setText(musicFile.getArtist());
            } else {
                holder.singer.setText(mContext.getString(R.string.unknown));
            }
        }

        // Colors are set in both branches because a recycled holder keeps the colors of the row it
        // showed before.
        if (position == itemPosition) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.color_0c9cf3));
            holder.singer.setTextColor(mContext.getResources().getColor(R.color.color_0c9cf3));
            holder.divider.setTextColor(mContext.getResources().getColor(R.color.color_0c9cf3));
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.singer.setTextColor(mContext.getResources().getColor(R.color.search_keywords_title));
            holder.divider.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // Delete taps pass the bound position to dialogRefreshListener.refreshAdapter; nothing
        // happens when no listener is set.
        holder.delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogRefreshListener != null) {
                    dialogRefreshListener.refreshAdapter(position);
                }
            }
        });
    }

    private void bindTypeArtistsAz(final ViewHolderArtistsAz holder, final int position) {
        // position must be below 28, the size of artistsAzStrings, so setItemSize for this type
        // must not exceed 28.
        holder.name.setText(artistsAzStrings.get(position));
    }

    private void bindTypeSearchMain(final ViewHolderSearchMain viewHolder, final int position) {
        // Reads the keyword list again on each bind, so its size must cover the count set through
        // setItemSize.
        viewHolder.name.setText(keywordsViewCache.getData().get(position));
    }

    private void bindTypeAlbums(final ViewHolderAlbums viewHolder, final int position) {
        viewHolder.playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (mDatas == null) {
            return;
        }
        // The memory cache is skipped, so each bind reads the image from Glide's disk cache or its
        // source; ALL keeps both the source and the transformed image on disk.
        Glide.with(mContext)
                .load(mDatas.get(position))
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.mImg);
    }


    @Override
    public int getItemViewType(int position) {
        // Even positions give 0 and odd ones give 1; for example, position 5 gives 1. RecyclerView
        // keeps a separate recycle pool per type, even though every type gets the same layout
        // here.
        return position % 2 == 0 ? ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal() : ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
    }


    @Override
    public int getItemCount() {
        // These two types return fixed counts of 8 and 15, whatever setItemSize was given.
        if (TYPE_ITEM.equals("HistorySongs")) {
            return 8;
        } else if (TYPE_ITEM.equals("ProfilePlaylist")) {
            return 15;
        }

        if (itemVisiableSize == 0) {
            return 0;
        } else {
            return itemVisiableSize;
        }
    }

    public static class ViewHolderAlbums extends RecyclerView.ViewHolder {
        @Bind(R.id.id_index_gallery_item_image)
        ImageView mImg;
        @Bind(R.id.player_layout)
        RelativeLayout playerLayout;

        public ViewHolderAlbums(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    public static class ViewHolderSearchMain extends RecyclerView.ViewHolder {
        @Bind(R.id.search_tx)
        TextView name;

        public ViewHolderSearchMain(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ViewHolderArtistsAz extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_name)
        TextView name;

        public ViewHolderArtistsAz(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ViewHolderMusicPlayList extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.singer)
        TextView singer;
        @Bind(R.id.del)
        RelativeLayout delLayout;
        @Bind(R.id.divider_tx)
        TextView divider;

        public ViewHolderMusicPlayList(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
        // Rebinds every row so the previously highlighted row goes back to normal colors.
        notifyDataSetChanged();
    }

    public void setmTrackList(List<MusicFile> mTrackList) {
        // Does not notify the adapter; rows show the new list when they are next rebound, for
        // example after setItemPosition or a notify call by the caller.
        this.mTrackList = mTrackList;
    }
}
