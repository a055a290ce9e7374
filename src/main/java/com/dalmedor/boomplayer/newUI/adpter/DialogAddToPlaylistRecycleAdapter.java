/*
 * Fills the add-to-playlist dialog with a list whose first row is a fixed new-playlist entry,
 * followed by the playlists in mColList. Holders bind their views through ButterKnife,
 * bindAddToPlaylist fills them, and onBindViewHolder attaches the click handler that reports the
 * row's position. Because of the leading entry, position 0 means a new playlist and position n
 * means mColList entry n - 1.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newmodel.Col;

import java.util.List;

public class DialogAddToPlaylistRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Col> mColList;
    /**
     * Must be set before rows are bound, because the click handler is only attached during binding
     * when this is non-null.
     */
    private DialogAddToPlaylistRecycleAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(DialogAddToPlaylistRecycleAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public DialogAddToPlaylistRecycleAdapter(Context context, List<Col> colList) {
        this.context = context;
        this.mColList = colList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        return new ViewHolderAddToPlaylistDialog(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_add_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderAddToPlaylistDialog) {
            bindAddToPlaylist((ViewHolderAddToPlaylistDialog) holder, position);
        }

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported position counts the leading entry, so a listener maps position
                    // 2 back to mColList.get(1).
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the new-playlist entry, so an empty playlist list still shows one row.
        return mColList.size() + 1;
    }

    private void bindAddToPlaylist(ViewHolderAddToPlaylistDialog viewHolder, int position) {
        if (position == 0) {
            Glide.with(context).load(R.drawable.newui_icon_newplaylist).into(viewHolder.img);
            viewHolder.name.setText(R.string.new_playlist);
        } else {
            // Shifts by one to skip the leading entry, so position 3 reads mColList.get(2).
            viewHolder.name.setText(mColList.get(position - 1).getName());
            Col col = mColList.get(position - 1);
            // Loads the playlist's small icon through ItemCache and falls back to a default album
            // image when the load fails.
            Glide.with(context).load(ItemCache.getInstance().getStaticAddr(col.getSmIconID())).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_album_icon_80).into(viewHolder.img);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View v, int position);
    }

    public class ViewHolderAddToPlaylistDialog extends RecyclerView.ViewHolder {

        @Bind(R.id.img)
        ImageView img;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.item_layout)
        RelativeLayout itemLayout;

        public ViewHolderAddToPlaylistDialog(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
