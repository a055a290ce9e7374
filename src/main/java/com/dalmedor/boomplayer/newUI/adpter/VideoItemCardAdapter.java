/*
 * Binds a grid of video cards in which some entries are ads. An ad entry inflates a native content
 * ad view into the row's placeholder frame. A normal entry hides that frame, shows the video's
 * name, artist and cover, and opens DetailVideoActivity on tap. setContentAd supplies the single
 * ad object used for every ad row, so it must be set before ad rows bind. Filling the ad view ends
 * with an asynchronous Palette pass that colours the image background from the ad picture.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newmodel.Video;

import java.util.List;

public class VideoItemCardAdapter extends BaseCommonAdapter<Video> {
    /**
     * One ad object shared by every row whose Video reports isAd.
     */
    NativeContentAd contentAd;
    /**
     * Later cast to Activity to inflate the ad layout, so it must be an Activity.
     */
    Context context;

    public VideoItemCardAdapter(Context context,List<Video> dataLists) {
        super(context,R.layout.item_discovder_video, dataLists);
        this.context=context;
    }

    public void setContentAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    @Override
    public void convert(BaseViewHolder holder, final Video video) {
        FrameLayout frameLayout= (FrameLayout) holder.getView(R.id.fl_adplaceholder);
       if(video.isAd()){
            // Without an ad object the frame keeps whatever visibility and content a recycled row
            // last had.
            if(contentAd!=null) {
                frameLayout.setVisibility(View.VISIBLE);
                NativeContentAdView adView = (NativeContentAdView) ((Activity) context).getLayoutInflater()
                        .inflate(R.layout.ad_item_discovder_video, null);

                populateContentAdView(contentAd, adView);
                // Old children are removed first so a rebound frame holds only one ad view.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        }else {
            // Hiding the placeholder stops a recycled ad row's frame from covering the video card.
            if(frameLayout!=null){
                frameLayout.setVisibility(View.GONE);
            }
            ImageView img = (ImageView) holder.getView(R.id.video_image);
            holder.setText(R.id.video_name, video.getName());
            // A video with no artist shows the unknown label.
            holder.setText(R.id.video_singer_name, video.getArtist() != null ? video.getArtist().getName() : context.getString(R.string.unknown));

            holder.getView(R.id.video_card_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(context, DetailVideoActivity.class);
                    intent.putExtra("videoID", video.getVideoID());
                    // Opening from a card does not start playback automatically.
                    intent.putExtra("isAutoPlaying", false);
                    context.startActivity(intent);

                }
            });
            String uri =  ItemCache.getInstance().getStaticAddr(video.getIconID());
            // skipMemoryCache keeps card covers out of Glide's memory cache, so on rebind they are
            // served from the disk cache.
            Glide.with(context).load(uri).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
        }

    }
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       final NativeContentAdView adView) {

        // The headline and image views are registered with the ad view before setNativeAd is
        // called, so the ads SDK knows which views display those assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        //Set the headline text.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        //Set the image.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        final View imgBg = adView.findViewById(R.id.item_img_layout);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeContentAd);

        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) adView.getImageView()).getDrawable();
        // 广告没有图片时不取色
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        Palette.Builder b = new Palette.Builder(bitmap);
        // One colour is enough because only the first swatch's RGB is used, for the background.
        b.maximumColorCount(1);
        Palette.PaletteAsyncListener listener = new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> swatches = palette.getSwatches();

                int backgroudColor;
                // When no swatch is produced, fixed fallback colours are applied to the background
                // and the headline text instead.
                if (swatches == null || swatches.size() == 0) {
                    Color.parseColor("#ffffff");
                    int childTitleColor = Color.parseColor("#c5c5c5");
                    backgroudColor = Color.parseColor("#101010");
                    imgBg.setBackgroundColor(backgroudColor);
                    ((TextView) adView.getHeadlineView()).setTextColor(childTitleColor);
                    return;
                }

                Palette.Swatch swatch = swatches.get(0);
                backgroudColor = swatch.getRgb();
                swatch.getTitleTextColor();
                swatch.getBodyTextColor();
                imgBg.setBackgroundColor(backgroudColor);
            }
        };

        // generate runs asynchronously and calls onGenerated later, so the background colour can
        // appear after the ad view is already on screen.
        b.generate(listener);
    }

}
