/*
 * Shows online images in a RecyclerView, one item_online_imgs_layout row each. A row holder binds
 * its imgOnline view through ButterKnife, and onBindViewHolder loads the image into it with Glide
 * from the ItemCache address for the image's small icon id. A tap reaches the OnItemClickLitener
 * only if one was set before the row was bound. setmOnlineImgs swaps the list without any notify
 * call, so rows change only after the owner notifies the adapter.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newmodel.OnlineImg;

import java.util.List;

public class OnlineImgListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    private List<OnlineImg> mOnlineImgs;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public OnlineImgListRecycleAdapter(Context context, List<OnlineImg> onlineImgs, DialogRefreshListener clickListRefreshListener) {
        this.context = context;
        this.mOnlineImgs = onlineImgs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, whatever the view type.
        return new ViewHolderOnlineImgList(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_imgs_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof  ViewHolderOnlineImgList) {
            bindOnlineImgLists((ViewHolderOnlineImgList) holder, position);
        }
        // The listener and the position are captured when the row is bound, so a listener set
        // later reaches only rows bound after that.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so the list may be null until setmOnlineImgs
        // provides one.
        return (mOnlineImgs == null || mOnlineImgs.size() == 0) ? 0 : mOnlineImgs.size();
    }

    private void bindOnlineImgLists(ViewHolderOnlineImgList holder, int position) {
        OnlineImg onlineImg = mOnlineImgs.get(position);
        // A null entry leaves the image view as it was.
        if (onlineImg != null) {
            Glide.with(context).load(ItemCache.getInstance().getStaticAddr(onlineImg.getSmIconID())).centerCrop().into(holder.imgOnline);
        }
    }

    public class ViewHolderOnlineImgList extends RecyclerView.ViewHolder {

        @Bind(R.id.img_online)
        ImageView imgOnline;

        public ViewHolderOnlineImgList(View itemView) {
            super(itemView);
            // Injects imgOnline through the generated ViewBinder so the field is ready before the
            // first bind.
            ButterKnife.bind(this, itemView);

        }
    }

    public void setmOnlineImgs(List<OnlineImg> onlineImgs) {
        this.mOnlineImgs = onlineImgs;
    }

}
