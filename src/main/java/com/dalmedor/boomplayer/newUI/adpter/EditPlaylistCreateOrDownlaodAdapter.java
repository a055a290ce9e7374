/*
 * Shows a list of playlists in an edit screen where rows are selected and deselected, in one of
 * two row layouts. The row layout depends on mTypeFragment, not on viewType. Selection lives in
 * mSelectStatusList, which runs parallel to mColList by index. It is rebuilt in the constructor
 * and only by resetSelectStatusList, so that method must be called again whenever mColList
 * changes. Clicking a row flips its entry, redraws the list and passes the new selected count to
 * the DialogRefreshListener. getSelectCount, setSelectStatusAll and getSelectDatas read or write
 * the same status list from outside.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.dalmedor.boomplayer.model.CheckStatus;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

//编辑 歌单 创建和下载 tab
public class EditPlaylistCreateOrDownlaodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The adapter keeps the caller's list object, so changes the caller makes later show up here.
     */
    private List<Col> mColList;
    /**
     * Entry i is the selection state of mColList entry i; the two lists only line up after
     * resetSelectStatusList.
     */
    private List<CheckStatus> mSelectStatusList;
    /**
     * As an ARGB colour int, -1 is opaque white. Nothing in this class changes the value after the
     * constructor, so dividers are drawn in white.
     */
    private int titleColor;
    /**
     * Used for the name, the counts and the tint of the count icons.
     */
    private int desColor;
    /**
     * The value "playlist_my_create" picks the counts layout; any other value picks the downloaded
     * layout.
     */
    private String mTypeFragment;
    /**
     * Receives the selected count after each row click; it is called with no null check, so it
     * must be set before a row is tapped.
     */
    private DialogRefreshListener oprModelSelListener;

    /**
     * Holder for the counts layout, which shows favourite and listener numbers with tinted icons
     * and a divider.
     */
    public static class ViewHolderEditFavouritesCreateList extends RecyclerView.ViewHolder{
        @Bind(R.id.iv_cover)
        ImageView cover;
        @Bind(R.id.more_layout)
        ImageView editSelectImg;//选择状态img
        @Bind(R.id.item_layout)
        RelativeLayout itemLayout;
        @Bind(R.id.playlist_name)
        TextView name;
        @Bind(R.id.playlist_favourite_count)
        TextView favouriteCounts;
        @Bind(R.id.playlist_listeners_count)
        TextView listenerCounts;
        @Bind(R.id.playlist_favourite_img)
        ImageView favouriteImg;
        @Bind(R.id.playlist_listeners_img)
        ImageView listenerImg;
        @Bind(R.id.divider)
        View divider;
        public ViewHolderEditFavouritesCreateList(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the downloaded layout, which shows who the playlist was downloaded from.
     */
    public static class ViewHolderEditPlaylistDownload extends RecyclerView.ViewHolder{

        @Bind(R.id.iv_cover)
        ImageView cover;
        @Bind(R.id.edit_select_img)
        ImageView editSelectImg;
        @Bind(R.id.item_layout)
        RelativeLayout itemLayout;
        @Bind(R.id.playlist_name)
        TextView name;
        @Bind(R.id.download_from_owner_tx)
        TextView downloadFromOwnerTx;
        public ViewHolderEditPlaylistDownload(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public EditPlaylistCreateOrDownlaodAdapter(Context context, DialogRefreshListener confirmClick, List<Col> colList, String typeFragment) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mColList=colList;
        titleColor=-1;
        desColor=-1;
        mTypeFragment=typeFragment;
        oprModelSelListener=confirmClick;
        mSelectStatusList = new ArrayList<>();
        // Fills one unchecked status for each playlist so the selection lookups have an entry at
        // every index.
        resetSelectStatusList();
    }
    /**
     * Optional listener for taps on a whole row; it is only attached to rows bound after it has
     * been set.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row in one adapter uses the same holder type, because the choice reads
        // mTypeFragment and ignores viewType.
        return mTypeFragment.equals("playlist_my_create") ?
                new EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditFavouritesCreateList(mLayoutInflater.inflate(R.layout.item_lib_favourites_my_create_layout, parent, false)) :
                new EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditPlaylistDownload(mLayoutInflater.inflate(R.layout.item_lib_favourites_downloaded_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the position, decides which bind method fills the row.
        if (holder instanceof EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditFavouritesCreateList){
            bindTypeFavouritesEditCreateList((EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditFavouritesCreateList)holder,position);
        }else if(holder instanceof EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditPlaylistDownload){
            bindTypeEditPlaylistDownload((EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditPlaylistDownload)holder,position);
        }
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound, not a position looked
                    // up at click time.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    private void bindTypeEditPlaylistDownload(final EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditPlaylistDownload holder,final int position) {
        Col col=mColList.get(position);
        if (col!=null){
            holder.name.setTextColor(desColor);
            // Puts the owner's name in place of the {$targetName} marker in the
            // download_form_owner string resource.
            holder.downloadFromOwnerTx.setText(ConstantUtil.replace("{$targetName}",col.getOwner().getName(), mContext.getResources().getString(R.string.download_form_owner)));
            holder.name.setText(col.getName());
            // The small icon id is turned into an image address through ItemCache; Glide shows
            // default_album_icon_80 if loading fails.
            String colUrl = ItemCache.getInstance().getStaticAddr(col.getSmIconID());
            Glide.with(mContext).load(colUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_album_icon_80).into(holder.cover);
            // Only the inner item layout takes the tap; the row itself gets a separate listener in
            // onBindViewHolder.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mColList.size()!=0) {
                        toggleSatus(position);
                        // This redraws every row. The icon change below then updates this holder
                        // right away with the new state.
                        notifyDataSetChanged();
                        // icon_edit_selected_n marks a checked row and icon_edit_selected_p an
                        // unchecked one, the same as in the bind step below.
                        if (getChckedSatus(position)){
                            holder.editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
                        }else {
                            holder.editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
                        }
                        oprModelSelListener.refreshAdapter(getSelectCount());
                    }
                }
            });
            holder.editSelectImg.setVisibility(View.VISIBLE);
            // Since rows are reused, the icon is set on every bind so a recycled row does not keep
            // the previous row's state.
            if (getChckedSatus(position)){
                holder.editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
            }else {
                holder.editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
            }
        }
    }

    /**
     * Matches the download bind, but also fills favourite and listener counts and colours them
     * with desColor.
     */
    private void bindTypeFavouritesEditCreateList(final EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditFavouritesCreateList holder,final int position) {
        Col col=mColList.get(position);
        if (col!=null){
            holder.divider.setBackgroundColor(titleColor);
            holder.name.setTextColor(desColor);
            // Concatenating with "" turns the numeric count into text; a plain int given to
            // setText would be read as a resource id.
            holder.favouriteCounts.setText(""+col.getCollectCount());
            holder.listenerCounts.setText(""+col.getStreamCount());
            holder.favouriteCounts.setTextColor(desColor);
            holder.listenerCounts.setTextColor(desColor);
            // SRC_ATOP lays the colour over the icon's own pixels, so the icon keeps its shape and
            // takes on desColor.
            holder.favouriteImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
            holder.listenerImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
            holder.name.setText(col.getName());
            String colUrl = ItemCache.getInstance().getStaticAddr(col.getSmIconID());
            Glide.with(mContext).load(colUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_album_icon_80).into(holder.cover);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mColList.size()!=0) {
                        toggleSatus(position);
                        notifyDataSetChanged();
                        if (getChckedSatus(position)){
                            holder.editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
                        }else {
                            holder.editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
                        }
                        oprModelSelListener.refreshAdapter(getSelectCount());
                    }
                }
            });
            holder.editSelectImg.setVisibility(View.VISIBLE);
            if (getChckedSatus(position)){
                holder.editSelectImg.setImageResource(R.drawable.icon_edit_selected_n);
            }else {
                holder.editSelectImg.setImageResource(R.drawable.icon_edit_selected_p);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size; both sides of the check give 0 for an empty list.
        return mColList.size()==0 ?0:mColList.size();
    }

    /**
     * Throws away all current selections and makes one unchecked entry for each playlist. If
     * mColList is null, the status list is left as it was.
     */
    public void resetSelectStatusList() {
        if(mColList != null) {
            int listSize = mColList.size();
            mSelectStatusList.clear();
            for(int i = 0; i < listSize; i++){
                Log.i("绝园的界界","是不是为null的存在Col");
                mSelectStatusList.add(new CheckStatus());
            }
        }
    }

    /**
     * Returns false for an index past the end of either list, so positions with no status entry
     * count as unchecked.
     */
    public boolean getChckedSatus(int dataPoiton) {
        if(dataPoiton < mColList.size()
                && dataPoiton < mSelectStatusList.size()) {
            return mSelectStatusList.get(dataPoiton).isChecked;
        }
        return false;
    }

    /**
     * An index past the end of either list is ignored and nothing changes.
     */
    public void toggleSatus(int dataPoiton) {
        if(dataPoiton < mColList.size()
                && dataPoiton < mSelectStatusList.size()) {
            CheckStatus checkStatus = mSelectStatusList.get(dataPoiton);
            checkStatus.isChecked = !checkStatus.isChecked;
        }
    }

    /**
     * 已选择的歌单的个数
     */
    public int getSelectCount() {
        // Counts over the status list, so after mColList changes without a reset, the count
        // reflects the old entries.
        int selectedSize = 0;
        for (CheckStatus checkStatus : mSelectStatusList) {
            if (checkStatus.isChecked) selectedSize ++;
        }
        return selectedSize;
    }

    /**
     * Sets every existing entry to the same state and redraws all rows; it adds no entries for new
     * playlists.
     */
    public void setSelectStatusAll(boolean isSelected) {
        for (CheckStatus checkStatus : mSelectStatusList) {
            checkStatus.isChecked = isSelected;
        }
        notifyDataSetChanged();
    }

    public void setOprModelSelListener(DialogRefreshListener oprModelSelListener) {
        this.oprModelSelListener = oprModelSelListener;
    }

    /**
     * 获取已选中的歌单数据（倒序）
     */
    public List<Col> getSelectDatas() {
        // Walks from the last index down to 0, so the result is in reverse list order. For
        // example, with three playlists where 0 and 2 are checked, it returns [col 2, col 0].
        List<Col> checkCols=new ArrayList<>();
        int size=mColList.size()-1;
        for (int i=size;i>=0;i--){
            if (getChckedSatus(i)){
                checkCols.add(mColList.get(i));
            }
        }
        return checkCols;
    }
}
