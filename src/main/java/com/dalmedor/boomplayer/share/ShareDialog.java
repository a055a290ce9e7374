/*
 * Builds share content for collections, songs, videos and blog posts, and shows a full-screen
 * dialog listing share targets. Each share method works out a title, image URL, description and
 * link, then calls showShareDialog. showShareDialog installs one callback on every channel of the
 * given ShareManager, hands the content to ShareDialogAdapter and shows the dialog. The callback
 * shows a message for copy-link success, and counts and logs Facebook and Twitter successes
 * against the item's ID and type.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.adpter.ShareDialogAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.MainDialog;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.NetworkUrl;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

public class ShareDialog {

    /**
     * Does nothing unless the collection is synced. The description template and link path depend
     * on the collection type, and types other than 5, 1 and 2 leave the description empty and the
     * link null.
     */
    public static void shareCol(final Activity context, ShareManager shareManager, ColDetail colDetail, final MainDialog mainDialog) {
        if (colDetail.isSynced()) {
            String title = colDetail.getName();
            String shareImgUrl = ItemCache.getInstance().getStaticAddr(colDetail.getSmIconID());
            String shareLink = null;
            String shareDescr;
            // Kept as the item description, which FacebookShare prefers over the template
            // description.
            String itemDescr = colDetail.getDescr();
            shareDescr = "";
            // Type 5 takes the album template with the title and the artist name, and a missing
            // artist gives an empty artist string.
            if (colDetail.getColType() == 5) {
                String artist = "";
                if (colDetail.getArtist() != null)
                    artist = colDetail.getArtist().getName();
                shareDescr = context.getString(R.string.share_album_descr);
                shareDescr = ConstantUtil.replace("{$targetName}", title, shareDescr);
                shareDescr = ConstantUtil.replace("{$targetName1}", artist, shareDescr);
                // The link is the value NetworkUrl.host returns for the album path, with the
                // collection ID appended.
                shareLink = NetworkUrl.host("http://www.sharehost.example/share/album/") + colDetail.getColID();
            } else if (colDetail.getColType() == 1) {
                // The playlist template gets no title or artist values.
                shareDescr = context.getString(R.string.share_playlist_descr);
                shareLink = NetworkUrl.host("http://www.sharehost.example/share/playlist/") + colDetail.getColID();
            } else if (colDetail.getColType() == 2) {
                shareDescr = context.getString(R.string.share_artist_descr);
                shareDescr = ConstantUtil.replace("{$targetName}", title, shareDescr);
                shareLink = NetworkUrl.host("http://www.sharehost.example/share/artist/") + colDetail.getColID();
            }
            ShareContent shareContent = new ShareContent(title, shareDescr, itemDescr, shareImgUrl, shareLink);
            showShareDialog(context, shareManager, shareContent, mainDialog, colDetail.getColID(), "COL");
        }

    }

    /**
     * For a song, the template gets the title and artist, and the link ends in the platform music
     * ID, while counting and logging use the music ID.
     */
    public static void shareMusic(final Activity context, ShareManager shareManager, Music music, final MainDialog mainDialog) {
        String title = music.getName();
        String shareImgUrl = ItemCache.getInstance().getStaticAddr(music.getCover());
        String artist = music.getArtist();
        String shareLink = NetworkUrl.host("http://www.sharehost.example/share/music/") + music.getPlatformMusicID();
        String shareDescr = context.getString(R.string.share_song_descr);
        shareDescr = ConstantUtil.replace("{$targetName}", title, shareDescr);
        shareDescr = ConstantUtil.replace("{$targetName1}", artist, shareDescr);
        ShareContent shareContent = new ShareContent(title, shareDescr, null, shareImgUrl, shareLink);
        showShareDialog(context, shareManager, shareContent, mainDialog, music.getMusicID(), "MUSIC");
    }

    /**
     * Follows the same template pattern as songs, and a video without an artist gets an empty
     * artist string.
     */
    public static void shareVideo(final Activity context, ShareManager shareManager, Video video, final MainDialog mainDialog) {
        String title = "";
        if (video != null) {
            title = video.getName();
        }
        String shareImgUrl = ItemCache.getInstance().getStaticAddr(video.getIconID());
        String artist = "";
        if (video.getArtist() != null)
            artist = video.getArtist().getName();
        String shareLink = NetworkUrl.host("http://www.sharehost.example/share/video/") + video.getVideoID();
        String shareDescr = context.getString(R.string.share_video_descr);
        shareDescr = ConstantUtil.replace("{$targetName}", title, shareDescr);
        shareDescr = ConstantUtil.replace("{$targetName1}", artist, shareDescr);
        ShareContent shareContent = new ShareContent(title, shareDescr, null, shareImgUrl, shareLink);
        showShareDialog(context, shareManager, shareContent, mainDialog, video.getVideoID(), "VIDEO");

    }

    /**
     * Uses the title as the description, so FacebookShare drops it. The getExID value is appended
     * to an empty string to give the String item ID.
     */
    public static void shareBlog(final Activity context, ShareManager shareManager, Blog blog, final MainDialog mainDialog) {
        String title = blog.getTitle();
        String shareImgUrl = ItemCache.getInstance().getStaticAddr(blog.getIconID());
        String shareLink = NetworkUrl.host("http://www.sharehost.example/share/buzz/") + blog.getExID();
        String shareDescr = title;
        ShareContent shareContent = new ShareContent(title, shareDescr, null, shareImgUrl, shareLink);
        showShareDialog(context, shareManager, shareContent, mainDialog, blog.getExID() + "", "EXCLUSIVE");
    }

    private static Dialog showShareDialog(final Activity context, ShareManager shareManager, final ShareContent shareContent,
                                          final MainDialog mainDialog, String itemID, String itemType) {
        final Dialog shareDlg = new Dialog(context, R.style.Dialog_Fullscreen);
        CustomCommentDialog.setWindowStatusBarColor(shareDlg, context, R.color.black);
        shareDlg.setContentView(R.layout.dialog_comment_share_layout);

        // Tapping the blur view closes the share dialog.
        View blurView = shareDlg.findViewById(R.id.blur_dialog_view);
        blurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDlg.dismiss();
            }
        });

        // Cancel and error are ignored. Only success on copy-link, Facebook or Twitter has an
        // effect, and success on any other channel does nothing here.
        final ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onSuccess(int shareRequestCode) {
                if (shareRequestCode == ShareManager.SHARE_COPY_URL_REQUEST_CODE) {
                    CommonDialog.showRs(context, context.getString(R.string.share_copylink));
                } else if (shareRequestCode == ShareManager.SHARE_FACEBOOK_REQUEST_CODE) {
                    // The server share count and the analytics event get the same item ID, item
                    // type and channel tag.
                    NetworkInterface.shareCount(itemID, itemType, "byFK");
                    FirebaseEventLog.logShare(itemType, itemID, "byFK");
                } else if (shareRequestCode == ShareManager.SHARE_TIWTTER_REQUEST_CODE) {
                    NetworkInterface.shareCount(itemID, itemType, "byTW");
                    FirebaseEventLog.logShare(itemType, itemID, "byTW");
                }
            }

            @Override
            public void onCancel(int shareRequestCode) {
            }

            @Override
            public void onError(int shareRequestCode) {
            }
        };
        // Replaces the callback on every channel, so results go to the most recently opened
        // dialog, along with the item ID and type that dialog captured.
        shareManager.setAllCallback(shareCallback);

        RecyclerView recyclerView = (RecyclerView) shareDlg.findViewById(R.id.dialog_recycler);

        // Passed to the adapter; when invoked, it first closes the optional MainDialog and then
        // this dialog.
        DialogRefreshListener clickShareListner = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                if (mainDialog != null) {
                    mainDialog.close();
                }
                shareDlg.dismiss();
            }
        };

        shareDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                shareDlg.dismiss();
            }
        });

        ShareDialogAdapter shareDialogAdapter = new ShareDialogAdapter(context, shareContent, shareManager, clickShareListner);
        // A one-column vertical grid stacks the targets as a list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(shareDialogAdapter);
        // The animation style is set before show so that the opening animation uses it.
        shareDlg.getWindow().setWindowAnimations(R.style.AnimBottom);
        shareDlg.show();
        return shareDlg;
    }
}
