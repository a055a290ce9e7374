/*
 * Shows a list of Media items in a RecyclerView. Each preview is loaded with Glide from the item's
 * in-memory thumbnail bytes when it has them, otherwise from its file path. Selected items are
 * dimmed and inset. Selection state lives on the Media objects, and the adapter only reads it
 * while binding, so callers must notify the adapter after changing it. Clicks go to
 * OnItemClickLitener with a position equal to the list index, since there are no leading tiles.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.Media;

import java.util.ArrayList;

public class PhotosAdapter  extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    /**
     * Caches the preview image and the path label of item_change_cover_photos_layout once per
     * holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView path;
        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.photo_preview);
            path = (TextView) itemView.findViewById(R.id.photo_path);
        }
    }

    private ArrayList<Media> medias;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * This constructor-supplied context is used for every Glide load instead of the holder's view
     * context.
     */
    private Context context;
    private BitmapDrawable drawable;
    private PhotosAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public PhotosAdapter(ArrayList<Media> mediaList, Context context) {
        this.medias = mediaList;
        this.context = context;
        PreferenceManager.getDefaultSharedPreferences(context);
    }


    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_change_cover_photos_layout, parent, false);
        PhotosAdapter.ViewHolder vh = new PhotosAdapter.ViewHolder(v);
        return vh;
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The handler is attached only when a listener is set, and it captures the position at
        // bind time.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }

            });
        }

        // Adapter positions map one-to-one to list indices here.
        Media media = medias.get(position);
        byte[] data = media.getThumbnail();

        // Thumbnail bytes take precedence and Glide decodes them directly, so the file at the path
        // is not read for these items.
        if (data != null) {
            Log.i("绝园的界界", "步骤22222222222222："+media.getPath());
            Glide.with(context).load(data)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(drawable).into(holder.imageView);
        } else {
            // asBitmap makes Glide decode a GIF as a still frame rather than animating it, so the
            // GIF and non-GIF branches load the same way.
            if (media.isGif()) {
                Glide.with(context)
                        .load(media.getPath().toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(drawable).into(holder.imageView);

            } else {
                Log.i("绝园的界界", "步骤444444444444444444："+media.getPath().toString());
                Glide.with(context)
                        .load(media.getPath().toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(drawable).into(holder.imageView);

            }
        }

        // The tag on the path label holds the list index so that code reading it can find the
        // Media.
        holder.path.setTag(position);

        // Both branches set the filter and padding, so a recycled holder never keeps the previous
        // item's selected look.
        if (media.isSelected()) {
            // 0x88000000 is black with alpha 0x88 (about 53%). SRC_ATOP draws it only over the
            // image's own pixels, and the 15-pixel padding shrinks the picture inside its frame.
            holder.imageView.setColorFilter(0x88000000, PorterDuff.Mode.SRC_ATOP);
            holder.imageView.setPadding(15, 15, 15, 15);
        } else {
            holder.imageView.clearColorFilter();
            holder.imageView.setPadding(0, 0, 0, 0);
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }

    /**
     * Replaces the list reference, not a copy, and rebinds all rows so that selection and previews
     * reflect the new list.
     */
    public void updateDataSet(ArrayList<Media> mediaList) {
        this.medias = mediaList;
        this.notifyDataSetChanged();
    }


}
