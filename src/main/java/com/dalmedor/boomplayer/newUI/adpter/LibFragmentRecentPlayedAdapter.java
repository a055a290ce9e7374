/*
 * Lists recently played collections, each row showing a cover, a name and an owner line. A row
 * with collection type -1 stands for the play history itself: it shows a fixed title, hides the
 * owner, and takes its cover from the first song in the play-history playlist that has an album
 * cover. A tap opens the history songs fragment for that row, ArtistsDetailActivity for type 2,
 * and DetailColActivity for any other type, passing the collection id in a Bundle.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.fragment.LibMyFavouritesSongsFragment;
import com.dalmedor.boomplayer.newUI.fragment.MainFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.util.List;

public class LibFragmentRecentPlayedAdapter extends BaseQuickAdapter <Col>{
    private Context context;
    NewFragmentHanlderInterface mNewFragmentHanlder;

    public LibFragmentRecentPlayedAdapter(Context context, NewFragmentHanlderInterface hanlder, List<Col> datas) {
        super(R.layout.item_lib_recently_played_layout, datas);
        this.context = context;
        mNewFragmentHanlder = hanlder;
    }

    @Override
    public void convert(BaseViewHolder helper, final Col col) {
        // Attached before the row is filled, so the click works for every type, including the
        // history row.
        helper.getView(R.id.item_lib_recently_played).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent(col);
            }
        });

        final ImageView img = (ImageView)helper.getView(R.id.lib_img);

        if (col.getColType() == -1){ //获取首部歌
            helper.setText(R.id.lib_name, context.getString(R.string.play_history));
            // INVISIBLE keeps the owner line's space in the layout, while type 2 below uses GONE,
            // which removes that space.
            helper.getView(R.id.lib_owner).setVisibility(View.INVISIBLE);
            drawFirstMusicCover(img, R.drawable.notification_icon_default);
        }else {
            if (col.getColType() == 2){
                helper.getView(R.id.lib_owner).setVisibility(View.GONE);
            }else {
                // Set explicitly because a recycled view may still carry INVISIBLE or GONE from
                // the row it showed before.
                helper.getView(R.id.lib_owner).setVisibility(View.VISIBLE);
            }

            helper.setText(R.id.lib_name, col.getName());

            String owner = "";

            // The owner text comes from the owner, then the artist, then the unknown string. A
            // type 2 row still gets this text even though the view is hidden.
            if (col.getOwner() != null){
                owner = col.getOwner().getName();
            }else if (col.getArtist() != null){
                owner = col.getArtist().getName();
            }else {
                owner = context.getString(R.string.unknown);
            }

            helper.setText(R.id.lib_owner, owner);

            // ItemCache turns the small icon id into a full address. A failed load shows the
            // default icon.
            String url = ItemCache.getInstance().getStaticAddr(col.getSmIconID());

            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.notification_icon_default)
                    .into(img);
        }

    }

    private void onClickEvent(Col col) {
        if (col.getColType() == -1){
            if (mNewFragmentHanlder != null){
                mNewFragmentHanlder.fragmentReplace(new LibMyFavouritesSongsFragment(mNewFragmentHanlder,"Last Played"));
                RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
            }
        } else if (col.getColType() != 2) {
            Intent intent = new Intent(mContext,DetailColActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("colID",col.getColID());
            bundle.putInt("colType",col.getColType());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.setClass(mContext, ArtistsDetailActivity.class);
            Bundle bundle = new Bundle();
            // Artist rows pass colID as a plain string, plus the collection version instead of the
            // type.
            bundle.putString("colID", col.getColID());
            bundle.putInt("colVersion", col.getVersion());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * lastView serves as the error drawable when the history cover cannot be loaded.
     */
    private void drawFirstMusicCover(ImageView imageView,int lastView) {

        Glide.with(mContext)
                .load(getIconUrl())
                .centerCrop()
                .error(lastView)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

    }

    /**
     * Walks the play-history playlist in order and returns the address for the first album cover
     * that is not empty. For example, entries with no cover, then cover "a", then cover "b" give
     * the address of "a". A null or empty list, or one with no covers, gives an empty string. This
     * reads getHistoryPlaylistCache, not the collection cache that feeds the rows.
     */
    public String getIconUrl(){
        String url = "";
        List<MusicFile> musics = ItemCache.getInstance().getHistoryPlaylistCache().getHistoryList();

        if (musics == null || musics.size() == 0)
            return url;


        for (Music music : musics){
            if (TextUtils.isEmpty(music.getAlbumCover()))
                continue;

            url = ItemCache.getInstance().getStaticAddr(music.getAlbumCover());
            break;
        }

        return url;

    }

}
