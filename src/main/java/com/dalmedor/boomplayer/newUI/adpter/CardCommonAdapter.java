/*
 * Binds Col records into card views. A Col of type 8 shows the stored native content ad when one
 * is set. Any other Col shows a cover with its stream count, name and owner or artist. When color
 * change is on, the card's bottom bar and text take colors from a one-color Palette of the cover,
 * and a dark fallback is used if no swatch is found. A tap on the cover or bottom bar opens the
 * artist screen for type 2 and the collection detail screen for every other type. setContentAd
 * must be called before rows bind for the ad slot to fill.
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.List;

public class CardCommonAdapter extends BaseCommonAdapter<Col> {
    /**
     * Single ad shared by every type-8 row; while it is null, those rows render as normal cards.
     */
    NativeContentAd contentAd;
    /**
     * Compared with R.layout.cardview_big to pick the matching ad layout.
     */
    int layoutId;
    private Activity mContext;
    /**
     * Holds only the most recently bound row's image view; each bind overwrites it.
     */
    private ImageView img_big;
    /**
     * Chosen at construction: false loads covers through MyImageLoader, true loads them through
     * Glide with palette tinting.
     */
    private boolean mIsChangeColor;
    public CardCommonAdapter(Context context, int layoutId, List<Col> data, boolean isChangeColor) {
        super(context, layoutId, data);
        mContext = (Activity) context;
        mIsChangeColor = isChangeColor;
        this.layoutId = layoutId;
    }

    @Override
    public void convert(BaseViewHolder holder, final Col col) {
        FrameLayout fl_adplaceholder = holder.getView(R.id.fl_adplaceholder);
        // Native ad card
        if (col.getColType() == 8 && contentAd != null) {
            fl_adplaceholder.setVisibility(View.VISIBLE);
            int id = R.layout.ad_content;
            if (layoutId == R.layout.cardview_big) {
                id = R.layout.ad_cardview_big;
            }
            // The ad view is inflated anew on every bind; inflating with a null parent leaves its
            // root layout parameters unset until addView.
            NativeContentAdView adView = (NativeContentAdView) mContext.getLayoutInflater().inflate(id, null);
            populateContentAdView(contentAd, adView);
            // Clearing first stops ad views from stacking when a recycled holder is bound again.
            fl_adplaceholder.removeAllViews();
            fl_adplaceholder.addView(adView);
        } else {
            // The null check covers card layouts that lack an ad placeholder.
            if (fl_adplaceholder != null) {
                fl_adplaceholder.setVisibility(View.GONE);
            }
            img_big = (ImageView) holder.getView(R.id.id_index_gallery_item_image);
            TextView play_counts = holder.getView(R.id.play_counts);
            final TextView colName = holder.getView(R.id.col_name);
            final TextView singerName = holder.getView(R.id.col_singer_name);
            final View playButton = holder.getView(R.id.play_button);
            final View cardViewBottom = holder.getView(R.id.cardview_bottom);
            // Concatenating with "" turns the numeric count into text, so setText does not treat
            // it as a resource id.
            play_counts.setText(col.getStreamCount() + "");
            colName.setText(col.getName());
            playButton.setVisibility(View.GONE);
            String colUrl = ItemCache.getInstance().getStaticAddr(col.getSmIconID());
            if (!mIsChangeColor) {
                // Uses big_album_icon as the fallback image, and no palette tint is applied on
                // this path.
                MyImageLoader.displayImage(mContext, img_big, colUrl, R.drawable.big_album_icon);
            } else {
                glideWithUrl(colUrl, img_big, cardViewBottom, colName, singerName);
            }
            singerName.setVisibility(View.VISIBLE);
            // Owner name wins over artist name; when both are null, the singer line is hidden.
            if (col.getOwner() != null) {
                singerName.setText(col.getOwner()
                        .getName());
            } else if (col.getArtist() != null) {
                singerName.setText(col.getArtist().getName());
            } else {
                holder.getView(R.id.col_singer_name).setVisibility(View.GONE);
            }
            // Type 2 goes to ArtistsDetailActivity with the id and version; other types go to
            // DetailColActivity with the id and type. The cover's listener below does the same.
            holder.setOnClickListener(R.id.cardview_bottom, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (col.getColType() != 2) {
                        Intent intent = new Intent(mContext, DetailColActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("colID", col.getColID());
                        bundle.putInt("colType", col.getColType());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ArtistsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("colID", col.getColID());
                        bundle.putInt("colVersion", col.getVersion());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
            img_big.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (col.getColType() != 2) {
                        Intent intent = new Intent(mContext, DetailColActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("colID", col.getColID());
                        bundle.putInt("colType", col.getColType());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ArtistsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("colID", col.getColID());
                        bundle.putInt("colVersion", col.getVersion());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    private void glideWithUrl(String colUrl, final ImageView img_big, final View cardViewBottom, final TextView colName,
                              final TextView singerName) {
        // The bitmap is set by hand because onResourceReady is overridden; then the palette runs
        // on that same bitmap.
        Glide.with(mContext).load(colUrl).asBitmap().into(new BitmapImageViewTarget(img_big) {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                img_big.setImageBitmap(resource);
                getPalette(resource, img_big, cardViewBottom, colName, singerName);
            }
        });
    }

    private void getPalette(Bitmap bitmap, final ImageView img_big, final View layout_bot,
                            final TextView editNameTxt, final TextView colCountsTxt) {
        Palette.Builder b = new Palette.Builder(bitmap);
        // Capping the palette at one color gives at most one swatch, and that swatch's RGB becomes
        // the bar color.
        b.maximumColorCount(1);
        b.generate(new Palette.PaletteAsyncListener() {

            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                if (swatches != null && swatches.size() != 0) {
                    Palette.Swatch s = swatches.get(0);
                    int backgroudColor = s.getRgb();
                    int titleTextColor = s.getTitleTextColor();
                    int bodyTextColor = s.getBodyTextColor();
                    layout_bot.setBackgroundColor(backgroudColor);
                    // The swatch's body text color goes to the name view and its title text color
                    // to the second view, which is the singer view when called from glideWithUrl.
                    editNameTxt.setTextColor(bodyTextColor);
                    colCountsTxt.setTextColor(titleTextColor);
                } else {
                    // Fallback used when no swatch is found: dark background, light grey name and
                    // white second line.
                    int titleTextColor = Color.parseColor("#ffffff");
                    int bodyTextColor = Color.parseColor("#c5c5c5");
                    int backgroudColor = Color.parseColor("#101010");
                    layout_bot.setBackgroundColor(backgroudColor);
                    editNameTxt.setTextColor(bodyTextColor);
                    colCountsTxt.setTextColor(titleTextColor);
                }
            }
        });

    }

    /**
     * Fills the ad's headline and first image, registers the ad with the view, and then tints the
     * ad card from the image's palette.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, final NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is used; when the list is empty, the image view keeps whatever
        // drawable its layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
                    .getDrawable());
        }

        final View cardViewHead = adView.findViewById(R.id.cardview_head);
        final View cardViewBottom = adView.findViewById(R.id.cardview_bottom);

        adView.setNativeAd(nativeContentAd);
        // Casting to BitmapDrawable assumes the drawable now in the image view is bitmap-backed.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) adView.getImageView()).getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        Palette.Builder b = new Palette.Builder(bitmap);
        b.maximumColorCount(1);
        b.generate(new Palette.PaletteAsyncListener() {

            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                // When a swatch is found, only the head background is tinted; otherwise the bottom
                // bar gets the dark fallback and the headline gets the grey text color.
                if (swatches != null && swatches.size() != 0) {
                    Palette.Swatch s = swatches.get(0);
                    int backgroudColor = s.getRgb();
                    int titleTextColor = s.getTitleTextColor();
                    int bodyTextColor = s.getBodyTextColor();
                    cardViewHead.setBackgroundColor(backgroudColor);
                } else {
                    int titleTextColor = Color.parseColor("#ffffff");
                    int bodyTextColor = Color.parseColor("#c5c5c5");
                    int backgroudColor = Color.parseColor("#101010");
                    cardViewBottom.setBackgroundColor(backgroudColor);
                    ((TextView) adView.getHeadlineView()).setTextColor(bodyTextColor);
                }
            }
        });
    }

    /**
     * The ad is only read during binding, so rows already on screen change only after the adapter
     * rebinds them.
     */
    public void setContentAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }
}
