/*
 * Renders chart playlist cards in a BaseQuickAdapter, where convert fills one row from a Col. Rows
 * whose col type is 8 show the native content ad set through setContentAd inside a placeholder
 * frame. Other rows hide that frame and show the cover image, stream count, name, up to three
 * tracks with their artists, and a click that opens DetailColActivity for that col.
 * populateContentAdView registers the ad's headline and image views and tints the card head with a
 * color sampled from the ad image.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Music;

import java.util.List;

public class ChartsPlayListAdapter extends BaseQuickAdapter<Col> {
    /**
     * Ad shown in rows of col type 8; while this is null, those rows render as ordinary chart
     * cards.
     */
    NativeContentAd contentAd;

    /**
     * The context is kept in the inherited mContext; ad rows cast it to Activity to inflate the ad
     * layout, so it must be an Activity once an ad is set.
     */
    public ChartsPlayListAdapter(Context context, List<Col> data) {
        super(R.layout.item_more_charts_layout, data);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, final Col col) {
        // The placeholder frame is shown for ad rows and hidden for the others, since a recycled
        // row may still carry the other kind's state.
        FrameLayout frameLayout = helper.getView(R.id.fl_adplaceholder);
        // col type 8 marks an ad slot
        if(col.getColType()==8 && contentAd != null){
            frameLayout.setVisibility(View.VISIBLE);
            NativeContentAdView adView = (NativeContentAdView) ((Activity)mContext).getLayoutInflater()
                .inflate(R.layout.ad_item_more_charts_layout, null);
            populateContentAdView(contentAd, adView);
            // Removes the ad view left from an earlier bind so the frame holds a single ad view.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }else{
            if(frameLayout!= null) frameLayout.setVisibility(View.GONE);

            ImageView img = helper.getView(R.id.item_more_charts_image);

            String imgUrl;
            // A cached ColDetail for the col's item and local id supplies the icon id when
            // present; otherwise the col's own small icon id is used. Either id is turned into a
            // URL by getStaticAddr.
            ColDetail colDetail = ItemCache.getInstance().getColDetail(col.getItemID(), col.getLocalColID());
            if(colDetail != null){
                imgUrl = ItemCache.getInstance().getStaticAddr(colDetail.getSmIconID());
            }else{
                imgUrl = ItemCache.getInstance().getStaticAddr(col.getSmIconID());
            }

            Glide.with(mContext).load(imgUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(img);

            // Appending an empty string turns the numeric stream count into text.
            helper.setText(R.id.play_counts,  col.getStreamCount() + "");
            helper.setText(R.id.col_name, col.getName());



            //显示歌曲信息
            int musics_info[][] = {
                    {R.id.item1_charts_mort_text1, R.id.item1_charts_mort_text3,},
                    {R.id.item2_charts_mort_text1, R.id.item2_charts_mort_text3},
                    {R.id.item3_charts_mort_text1, R.id.item3_charts_mort_text3}

            };

            // size is the number of track rows to fill: the track count capped at 3, or 0 when the
            // col has no music list; for example, 5 tracks give 3 and 2 tracks give 2.
            int size = 0;
            if (col.getMusics() != null) {
                if (col.getMusics().size() >= 3) {
                    size = 3;
                } else {
                    size = col.getMusics().size();
                }
            }


            // All three rows are hidden first so a recycled card with fewer tracks shows no stale
            // titles; with 2 tracks the third row stays invisible, and INVISIBLE keeps its space
            // in the layout.
            for (int i = 0; i < musics_info.length; i++) {
                helper.getView(musics_info[i][0]).setVisibility(View.INVISIBLE);
                helper.getView(musics_info[i][1]).setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < size; i++) {
                helper.getView(musics_info[i][0]).setVisibility(View.VISIBLE);
                helper.getView(musics_info[i][1]).setVisibility(View.VISIBLE);
                // Titles are numbered from 1, so the first row reads "1." followed by the track
                // name; list entries are cast to Music.
                helper.setText(musics_info[i][0],(i+1) + "." + ((Music) col.getMusics().get(i)).getName() );

                if (((Music) col.getMusics().get(i)).getBeArtist() != null) {
                    helper.setText(musics_info[i][1], ((Music) col.getMusics().get(i)).getBeArtist().getName());
                } else {
                    helper.setText(musics_info[i][1], mContext.getResources().getString(R.string.unknown));
                }
            }

            // Opens DetailColActivity with the col's id under "colID" and its type under
            // "colType".
            helper.getView(R.id.item_more_charts_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailColActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("colID", col.getColID());
                    bundle.putInt("colType", col.getColType());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }


    }

    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // The headline and image views are registered with the ad view before setNativeAd is
        // called below.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first ad image is shown.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        final View cardViewHead = adView.findViewById(R.id.cardview_head);
        final View cardViewBottom =  adView.findViewById(R.id.cardview_bottom);

        adView.setNativeAd(nativeContentAd);

        BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageView) adView.getImageView()).getDrawable();
        // Without a drawable there is no bitmap to sample, so the head keeps its inflated
        // background.
        if (bitmapDrawable == null) {
            return;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        Palette.Builder builder = new Palette.Builder(bitmap);
        // One color is requested, so the palette holds at most one swatch, and the callback reads
        // the first.
        builder.maximumColorCount(1);

        // generate works asynchronously and calls back later; the head background changes only
        // when a swatch is found.
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                int backgroudColor = Color.parseColor("#ffffff");
                int bodyColor = Color.parseColor("#c5c5c5");
                int titleColor = Color.parseColor("#101010");
                if(swatches!=null && swatches.size()!=0) {
                    Palette.Swatch swatch = swatches.get(0);
                    backgroudColor = swatch.getRgb();
                    titleColor = swatch.getTitleTextColor();
                    bodyColor = swatch.getBodyTextColor();
                    cardViewHead.setBackgroundColor(backgroudColor);
                }
            }
        });

    }

    public void setContentAd(NativeContentAd contentAd) {
        // Does not rebind rows; cards that are already bound show the ad on their next bind.
        this.contentAd = contentAd;
    }


}
