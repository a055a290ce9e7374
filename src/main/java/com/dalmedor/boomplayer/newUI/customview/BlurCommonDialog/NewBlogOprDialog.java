/*
 * Builds and shows a full-screen bottom menu of actions for one blog post: open it in a browser,
 * toggle it as a favorite, or share it. showBlogDialog first creates the dialog and its MainDialog
 * wrapper. Each draw step then finds its item in that dialog's content view and attaches a click
 * handler, and the dialog is shown only after all handlers are in place. Favorite state lives in
 * the user's FavoriteCache, keyed by the blog's exclusive ID as a string with the type
 * "EXCLUSIVE".
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicBroadcast;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.MainDialog;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.share.ShareDialog;
import com.dalmedor.boomplayer.share.ShareManager;

public class NewBlogOprDialog {

    public static void showBlogDialog(final Activity activity, final Blog blog) {
        // Must run first: every later step finds its views through mainDialog.getDialog(), whose
        // content view is set here.
        MainDialog mainDialog = drawDialog(activity);
        drawBroswer(activity, mainDialog, blog);
        drawFavorite(activity, mainDialog, blog);
        drawShare(activity, mainDialog, blog);
        // Called last, so the dialog appears with all its item handlers already attached.
        showDialog(activity, mainDialog);
    }

    private static MainDialog drawDialog(final Activity activity) {
        final Dialog webMoreDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CustomCommentDialog.setWindowStatusBarColor(webMoreDialog, activity, R.color.black);
        webMoreDialog.setContentView(R.layout.dialog_comment_web_share_layout);

        final MainDialog mainDialog = new MainDialog(webMoreDialog, null);

        // The no-op listener makes the content area clickable, so it consumes its own taps; only
        // the blur view's handler below closes the menu.
        webMoreDialog.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tapping the blurred backdrop dismisses the menu through the MainDialog wrapper.
        webMoreDialog.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.close();
            }
        });
        return mainDialog;
    }

    private static void drawFavorite(final Activity activity, final MainDialog mainDialog ,final Blog blog){
        final ImageView imageView = (ImageView) mainDialog.getDialog().findViewById(R.id.favorite_img);

        FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
        // The starting icon reflects the cache at open time. A null cache starts the item as not
        // favorited, and the ID is turned into a String key by prefixing it with "".
        if (favoriteCache!=null && favoriteCache.isAdd("" + blog.getExID(), "EXCLUSIVE")) {
            Glide.with(activity).load(R.drawable.btn_details_favorite_h).into(imageView);
        } else {
            Glide.with(activity).load(R.drawable.icon_dialog_favorites).into(imageView);
        }
        mainDialog.getDialog().findViewById(R.id.item_favorite_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is fetched again at tap time, because it or the login state may have
                // changed while the menu was open.
                FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
                if(favoriteCache != null && UserCache.getInstance().isLogin()){

                    favoriteCache.addFavorite(blog);
                    // State is read back after addFavorite, so the toast and icon follow whatever
                    // addFavorite left in the cache, whether added or removed.
                    if (favoriteCache.isAdd(""+blog.getExID(),"EXCLUSIVE")) {
                        CommonDialog.showRs(activity, R.string.add_to_my_favourites);
                        Glide.with(activity).load(R.drawable.btn_details_favorite_h).into(imageView);
                    } else {
                        CommonDialog.showRs(activity, R.string.remove_from_my_favourites);
                        Glide.with(activity).load(R.drawable.icon_dialog_favorites).into(imageView);
                    }

                    // Sent in both the added and the removed branch.
                    LocalMusicBroadcast.favoriteChangeBroadcast();
                }
                else
                {
                    // Reached when there is no cache or the user is not logged in; the cache is
                    // left unchanged.
                    CustomCommentDialog.showFirstLogin(activity, null);
                }
            }
        });
    }

    /**
     * Open this Blog in web browser
     */
    private static void drawBroswer(final Activity activity , final MainDialog mainDialog , final Blog blog){

        mainDialog.getDialog().findViewById(R.id.item_open_browser_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL the tap does nothing and the menu stays open; the menu closes only
                // after the browser intent is started.
                if(blog.getBlogUrl()!=null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(blog.getBlogUrl());
                    intent.setData(content_url);
                    activity.startActivity(intent);
                    mainDialog.close();
                }
            }
        });
    }

    private static void drawShare(final Activity activity , final MainDialog mainDialog , final Blog blog){
        ShareManager shareManager = null;
        // Only a TransBaseActivity supplies a ShareManager. For any other activity, or when the
        // manager is null, the share item gets no listener and taps on it do nothing.
        if(activity instanceof TransBaseActivity) {
            shareManager = ((TransBaseActivity) activity).getShareManager();
        }
        if(shareManager!=null){
            // Copied into a final local because shareManager is reassigned, so the anonymous
            // listener cannot capture it directly.
            final ShareManager shareManager1 = shareManager;
            mainDialog.getDialog().findViewById(R.id.item_share_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialog.shareBlog(activity, shareManager1, blog, mainDialog);
                }
            });
        }
    }

    private static void showDialog(Activity activity , MainDialog mainDialog){
        mainDialog.getDialog().getWindow().getAttributes();
        mainDialog.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);

        mainDialog.getDialog().show();
    }
}
