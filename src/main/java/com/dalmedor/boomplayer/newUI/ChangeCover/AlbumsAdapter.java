/*
 * Feeds a RecyclerView with album cards for a change-cover picker, where one or two fixed action
 * tiles come before the albums. The cover type string given to the constructor picks the layout.
 * For "changeCoverPhotoType_myProfileInfo", position 0 is a camera tile and albums start at
 * position 1. For any other type, position 0 is the camera tile, position 1 is the
 * icon_change_cover_networt_pic tile, and albums start at position 2. getItemCount and
 * onBindViewHolder must use the same offset, and click positions reported to OnItemClickLitener
 * include the tiles.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.Album;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.Media;

import java.util.ArrayList;

public class AlbumsAdapter  extends RecyclerView.Adapter<AlbumsAdapter.ViewHolder> {


    private int theme_code=1;
    private BitmapDrawable placeholder;
    private SharedPreferences SP;

    /**
     * Caches the child views of item_change_cover_album_layout once per holder, so binding a
     * recycled row does not repeat the findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        LinearLayout card_layout;
        TextView name;
        TextView nPhotos;
        RelativeLayout txBgLayout;
        TextView albumCount;
        ViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.album_preview);
            card_layout = (LinearLayout) itemView.findViewById(R.id.linear_card_text);
            name = (TextView) itemView.findViewById(R.id.album_name);
            txBgLayout = (RelativeLayout) itemView.findViewById(R.id.tx_bg_layout);
            nPhotos = (TextView) itemView.findViewById(R.id.album_photos_count);
            albumCount = (TextView) itemView.findViewById(R.id.album_count);
        }
    }

    /**
     * Holds only real albums; an adapter position maps to index position-1 or position-2 depending
     * on mChangeCoverType.
     */
    private ArrayList<Album> albums;
    private final LayoutInflater mLayoutInflater;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    private OnItemClickLitener mOnItemClickLitener;
    private String mChangeCoverType;
    /**
     * changeCoverType must not be null, because equals is called on it in getItemCount and
     * onBindViewHolder. The list reference is kept as given, not copied.
     */
    public AlbumsAdapter(ArrayList<Album> albumList, Context context, String changeCoverType) {
        this.albums = albumList;
        SP = PreferenceManager.getDefaultSharedPreferences(context);
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mChangeCoverType = changeCoverType;
    }
    /**
     * Set this before rows bind; onBindViewHolder attaches a click handler only while a listener
     * is present, so rows bound earlier get one only when they are rebound.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public AlbumsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_change_cover_album_layout, parent, false);
        AlbumsAdapter.ViewHolder vh = new AlbumsAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AlbumsAdapter.ViewHolder holder, final int position) {

        // The position is captured at bind time and counts the leading tiles, so the receiver must
        // subtract the tile offset to reach an album index.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }

            });
        }

        Context context = holder.picture.getContext();

        // Example with three albums and the profile type: getItemCount gives 4, position 0 is the
        // camera tile, and position 3 binds albums.get(2).
        if(mChangeCoverType.equals("changeCoverPhotoType_myProfileInfo")){
            if (position == 0){
                // A recycled holder may have shown an album before, so the name overlay must be
                // hidden again for the tile.
                holder.txBgLayout.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.icon_change_cover_camera).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .priority(Priority.HIGH).centerCrop()
                        .placeholder(placeholder)
                        .into(holder.picture);
            }else{
                // getCoverAlbum() must return a non-null Media, since getPath() is called on it
                // here and in the log line.
                Album album = albums.get(position-1);
                Log.i("绝园的界界", ""+albums.get(position-1).getCoverAlbum().getPath());
                Media media = album.getCoverAlbum();
                Glide.with(context).load(media.getPath())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop().placeholder(placeholder)
                        .into(holder.picture);
                // Re-shown because the holder may last have been used for a tile that hid this
                // layout.
                holder.txBgLayout.setVisibility(View.VISIBLE);
                holder.name.setText(albums.get(position-1).getName());
                holder.albumCount.setText(albums.get(position-1).getCount()+"");
                // The tag holds the album list index rather than the adapter position, so code
                // that reads it can index albums directly.
                holder.name.setTag(position-1);
            }
        }else{
            // With two leading tiles and three albums, getItemCount gives 5 and position 4 binds
            // albums.get(2).
            if (position == 0) {
                holder.txBgLayout.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.icon_change_cover_camera).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .priority(Priority.HIGH).centerCrop()
                        .placeholder(placeholder)
                        .into(holder.picture);
            } else if (position == 1) {
                holder.txBgLayout.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.icon_change_cover_networt_pic).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .priority(Priority.HIGH).centerCrop()
                        .placeholder(placeholder)
                        .into(holder.picture);
            } else {
                Album album = albums.get(position - 2);
                Log.i("绝园的界界", "" + albums.get(position - 2).getCoverAlbum().getPath());
                Media media = album.getCoverAlbum();
                Glide.with(context).load(media.getPath())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop().placeholder(placeholder)
                        .into(holder.picture);
                // Restores the overlay that a tile binding may have hidden on this recycled
                // holder.
                holder.txBgLayout.setVisibility(View.VISIBLE);
                holder.name.setText(albums.get(position - 2).getName());
                holder.name.setTag(position - 2);
            }
        }

    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }


    /**
     * Swaps in the new list reference and rebinds every visible row, which re-applies the tile
     * offset to the new size.
     */
    public void updateDataSet(ArrayList<Album> albumList) {
        this.albums = albumList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds 1 or 2 for the leading tiles; this must match the offsets used in onBindViewHolder,
        // or the last album is dropped or the index overruns. An empty list still yields the tiles
        // alone.
        return mChangeCoverType.equals("changeCoverPhotoType_myProfileInfo")?albums.size()+1:albums.size()+2;
    }

    /**
     * The reported position is the adapter position, including the leading tiles.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
