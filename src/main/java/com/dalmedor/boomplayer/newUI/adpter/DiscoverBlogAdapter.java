/*
 * Binds blog entries into cards, where each item is either a blog or an ad placeholder. Blog items
 * show a title, comment count, formatted date and a Glide-loaded image. A tap on the card opens
 * WebViewActivity, and a tap on the comment count opens CommentActivity. Placeholder items clear
 * the recycled blog content and, if a matching ad has been added through addContentAd, inflate a
 * native content ad into the frame; each row's ad is picked by its list position, one ad per 18
 * rows starting at position 3.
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.newmodel.Blog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiscoverBlogAdapter extends BaseCommonAdapter<Blog> {

    private Context context;

    /**
     * The same list as the superclass data, used here to find the position of an ad item.
     */
    private List<Blog> blogs;
    NativeContentAd contentAd;
    /**
     * Filled in arrival order by addContentAd; index k serves ad rows at positions 3+18k through
     * 20+18k.
     */
    List<NativeContentAd> nativeContentAds = new ArrayList<>();


    public DiscoverBlogAdapter(Context context, int layoutId, List<Blog> data) {
        super(context, layoutId, data);
        this.context = context;
        blogs = data;
    }

    @Override
    public void convert(BaseViewHolder helper, final Blog item) {
        FrameLayout  frameLayout = helper.getView(R.id.fl_adplaceholder);
        if(item.isAd()) {
            // indexOf returns the first equal element, so the ad slot follows that element's place
            // in the list.
            int position = blogs.indexOf(item);
            frameLayout.setVisibility(View.GONE);
            helper.getView(R.id.blog_image).setVisibility(View.GONE);
            // Clears the text and click handler left from a recycled blog row before deciding
            // whether an ad fills the slot.
            helper.setText(R.id.blog_name, "");
            helper.setText(R.id.item_blog_account_num, "");
            helper.setText(R.id.blog_singer_name, "");
            helper.getView(R.id.item_blog_layout).setOnClickListener(null);
            // Maps position to ad index by integer division: position 3 gives 0, 20 gives 0 and 21
            // gives 1. Java truncates toward zero, so positions below 3 also give 0, and rows
            // whose ad has not arrived stay blank.
            if ((position -3)/18 < nativeContentAds.size()) {
                if (nativeContentAds.get((position -3)/18)!=null) {
                    frameLayout.setVisibility(View.VISIBLE);
                    // Inflates a new ad view on every bind; mContext must be an Activity for
                    // getLayoutInflater.
                    NativeContentAdView adView = (NativeContentAdView) ((Activity) mContext)
                            .getLayoutInflater()
                            .inflate(R.layout.ad_item_discovder_blog, null);
                    populateContentAdView(nativeContentAds.get((position -3)/18), adView);
                    // Clears the placeholder first so it holds only one ad view.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    helper.getView(R.id.blog_image).setVisibility(View.GONE);
                }
            }
        }else {
            if(frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
            helper.setText(R.id.blog_name,item.getTitle());
            helper.setText(R.id.item_blog_account_num,item.getCommentCount()+"");
            // Full English month name, unpadded day and four-digit year, whatever the device
            // locale; addDate is read as epoch milliseconds by the Date constructor.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
            String date = sdf.format(new Date(item.getAddDate()));
            helper.setText(R.id.blog_singer_name,date);
            ImageView blogImg = helper.getView(R.id.blog_image);
            blogImg.setVisibility(View.VISIBLE);
            helper.getView(R.id.item_blog_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mvintent = new Intent();
                    mvintent.setClass(context, WebViewActivity.class);
                    Bundle mvbundle = new Bundle();
                    mvbundle.putInt("blogId", item.getExID());
                    mvintent.putExtras(mvbundle);
                    context.startActivity(mvintent);
                }
            });
            View.OnClickListener commentCliceListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("targetID",""+item.getExID());
                    intent.putExtra("targetType", "EXCLUSIVE");
                    context.startActivity(intent);

                }
            };
            // Only the comment count opens comments; the rest of the card opens the blog page.
            helper.getView(R.id.item_blog_account_num).setOnClickListener(commentCliceListner);
            final String uri= ItemCache.getInstance().getStaticAddr(item.getIconID());
            // Bypasses Glide's memory cache but keeps both source and transformed images on disk.
            Glide.with(context).load(uri).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(blogImg);
        }

    }
    /**
     * Registers the headline and image views with the ad view before setNativeAd, then tints the
     * image background from the image's own colors.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());


        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        final View imgBg = adView.findViewById(R.id.blog_image_layout);
        adView.setNativeAd(nativeContentAd);
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) adView.getImageView()).getDrawable();
        // There is no drawable when the ad has no images, so there is nothing to sample.
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        Palette.Builder b = new Palette.Builder(bitmap);
        // Asks Palette for a single color; generation runs asynchronously, so the callback changes
        // the views after this method returns.
        b.maximumColorCount(1);
        b.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // use the dominant image color as the background, or fixed colors if none was found
                List<Palette.Swatch> swatches = palette.getSwatches();
                if (swatches == null || swatches.size() == 0) {
                    int frontColor = Color.parseColor("#ffffff");
                    int hintTextColor =Color.parseColor("#c5c5c5");
                    int backColor =Color.parseColor("#101010");
                    imgBg.setBackgroundColor(backColor);
                    ((TextView)adView.getHeadlineView()).setTextColor(hintTextColor);
                }else {
                    Palette.Swatch swatch = swatches.get(0);
                    int backgroudColor = swatch.getRgb();
                    int frontColor = swatch.getTitleTextColor();
                    int hintTextColor = swatch.getBodyTextColor();
                    imgBg.setBackgroundColor(backgroudColor);
                }

            }
        });
    }
    public void addContentAd(NativeContentAd nativeContentAd) {
        // The order of these calls decides which rows get which ad.
        nativeContentAds.add(nativeContentAd);
    }
    public void setContentAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }
}
