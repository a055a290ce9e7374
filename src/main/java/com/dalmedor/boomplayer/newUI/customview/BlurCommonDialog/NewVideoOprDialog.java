/*
 * Builds the bottom-sheet menu of actions for a video. It comes in two forms: a full menu (cover,
 * title, artist link, share, favourite, comments, sync, download, optional delete, play) or a
 * download-only form with the header hidden. Both entry points need the video's detail to be
 * cached in ItemCache already. drawDialog runs first to create the MainDialog that the draw
 * methods fill in and showDialog finally shows. The sync and download rows go through
 * clickDownload, which checks login, the download queue, local copies, subscription and coin
 * balance in that order, and may ask for a purchase confirmation before handing off to
 * DownloadDecorator.
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.DownloadDecorator;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.MainDialog;
import com.dalmedor.boomplayer.newmodel.Artist;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.share.ShareDialog;
import com.dalmedor.boomplayer.share.ShareManager;
import com.dalmedor.boomplayer.utils.ConstantUtil;

public class NewVideoOprDialog {

    /**
     * Returns null after an error message when the video is null or its detail isn't cached.
     * Otherwise it shows only the sync and download rows.
     */
    public static Dialog showDownloadDialog(final Activity activity, final Video video) {
        if (video == null)
            return null;
        if (ItemCache.getInstance().getVideoDetail(video.getVideoID()) == null) {
            CommonDialog.showRs(activity, activity.getString(R.string.unknown_error));
            return null;
        }
        MainDialog mainDialog = drawDialog(activity);
        mainDialog.getDialog().findViewById(R.id.header_opr_dialog).setVisibility(View.GONE);
        drawSyncOrDownItem(activity, video, mainDialog, true);
        drawSyncOrDownItem(activity, video, mainDialog, false);
        showDialog(activity, mainDialog, video);
        return mainDialog.getDialog();
    }

    /**
     * A non-null callback adds a delete row whose confirmation shows prompt. favoriteListener is
     * notified after each favourite toggle by a logged-in user.
     */
    public static Dialog showVideoDialog(final Activity activity, final Video video, final DialogRefreshListener callback,
                                     final String prompt, final DialogRefreshListener favoriteListener) {
        if (video == null)
            return null;
        if (ItemCache.getInstance().getVideoDetail(video.getVideoID()) == null) {
            CommonDialog.showRs(activity, activity.getString(R.string.unknown_error));
            return null;
        }
        MainDialog mainDialog = drawDialog(activity);
        drawCover(activity, mainDialog, video);
        drawTitle(video.getName(), mainDialog);
        drawArtist(activity, video, mainDialog);
        drawShare(activity, video, mainDialog);
        drawFavorite(activity, video, mainDialog.getDialog(), favoriteListener);
        drawComment(activity, video, mainDialog);
        drawSyncOrDownItem(activity, video, mainDialog, true);
        drawSyncOrDownItem(activity, video, mainDialog, false);
        drawDeleteItem(activity, mainDialog, callback, prompt, video);
        drawPlayItem(activity, mainDialog, video);
        showDialog(activity, mainDialog, video);
        return mainDialog.getDialog();
    }

    /**
     * Creates the full-screen dialog and wraps it in a MainDialog. A tap on the outer content
     * layout closes it, while taps on the inner content are swallowed.
     */
    private static MainDialog drawDialog(final Activity activity) {
        final Dialog videoDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CustomCommentDialog.setWindowStatusBarColor(videoDialog, activity, R.color.black);
        videoDialog.setContentView(R.layout.dialog_comment_video_layout);
        RelativeLayout mainDialogContentLayout = (RelativeLayout) videoDialog.findViewById(R.id.main_dialog_content_layout);
        final MainDialog mainDialog = new MainDialog(videoDialog, mainDialogContentLayout);
        // Consume clicks on the content so they don't reach the outer layout
        videoDialog.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mainDialogContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.close();
            }
        });
        return mainDialog;
    }

    /**
     * Applies the bottom slide animation and then shows the dialog; the draw calls must all come
     * before this.
     */
    private static void showDialog(final Activity activity, final MainDialog mainDialog, Video video) {
        mainDialog.getDialog().getWindow().getAttributes();
        mainDialog.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        mainDialog.getDialog().show();
    }

    private static void drawCover(final Activity activity, final MainDialog mainDialog, Video video) {
        ImageView img = (ImageView) mainDialog.getDialog().findViewById(R.id.img);
        // Loads the cover from the static address built for the video's icon ID, with a
        // placeholder shown until it arrives.
        Glide.with(activity).load(ItemCache.getInstance().getStaticAddr(video.getIconID())).placeholder(R.drawable.blog_default).centerCrop().into(img);
    }

    private static void drawTitle(String title, MainDialog mainDialog) {
        TextView colNameTextView = (TextView) mainDialog.getDialog().findViewById(R.id.album_name);
        // The title is parsed as HTML, so entities and simple markup in the name render as text.
        colNameTextView.setText(Html.fromHtml(title));
    }

    private static void drawArtist(final Activity activity, final Video video, final MainDialog mainDialog) {
        final Artist artist = video.getArtist();
        final String titile = artist != null ? artist.getName() : null;
        // The artist line is filled only for an artist with a non-empty name. A positive colID
        // turns it into a link marked with "   >" that closes the sheet and opens
        // ArtistsDetailActivity, passing colID as a string. Otherwise it is plain text.
        if (artist != null && !TextUtils.isEmpty(titile)) {
            TextView artistTextView = (TextView) mainDialog.getDialog().findViewById(R.id.song_name);
            final int colID = artist.getColID();
            if (colID > 0) {
                artistTextView.setText(artist.getName() + "   >");
                artistTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainDialog.close();
                        Intent intent = new Intent(activity, ArtistsDetailActivity.class);
                        intent.putExtra("colID", "" + colID);
                        activity.startActivity(intent);
                    }
                });
            } else {
                artistTextView.setText(artist.getName());
            }
        }
    }

    private static void drawShare(final Activity activity, final Video video, final MainDialog mainDialog) {
        ShareManager tempShareManager = null;
        // Sharing is offered only when the activity is a TransBaseActivity that returns a
        // ShareManager. In any other case the share button is hidden.
        if (activity instanceof TransBaseActivity) {
            tempShareManager = ((TransBaseActivity) activity).getShareManager();
        }
        if (tempShareManager == null) {
            mainDialog.getDialog().findViewById(R.id.btn_operate_share).setVisibility(View.GONE);
        } else {
            final ShareManager shareManager = tempShareManager;
            mainDialog.getDialog().findViewById(R.id.btn_operate_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialog.shareVideo(activity, shareManager, video, mainDialog);
                }
            });
        }
    }

    private static void drawFavorite(final Activity activity, final Video video, final Dialog dialog, final DialogRefreshListener favoriteListener) {
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.favourite_img);
        FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
        // The icon reflects the favourite state at the moment the sheet opens.
        if (favoriteCache != null && favoriteCache.isAdd(video.getVideoID(), "VIDEO")) {
            Glide.with(activity).load(R.drawable.btn_details_favorite_h).into(imageView);
        } else {
            Glide.with(activity).load(R.drawable.icon_dialog_favorites).into(imageView);
        }
        dialog.findViewById(R.id.btn_operate_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
                // Needs both a favourite cache and a logged-in user, or the login prompt is shown
                // instead. After addFavorite, the icon is chosen from the state read back with
                // isAdd, not from an assumed result.
                if (favoriteCache != null && UserCache.getInstance().isLogin()) {
                    favoriteCache.addFavorite(video);
                    if (favoriteCache.isAdd(video.getVideoID(), "VIDEO")) {
                        Glide.with((Activity) activity).load(R.drawable.btn_details_favorite_h).into(imageView);
                    } else {
                        Glide.with((Activity) activity).load(R.drawable.icon_dialog_favorites).into(imageView);
                    }
                    if (favoriteListener != null)
                        favoriteListener.refreshAdapter(null);
                } else {
                    CustomCommentDialog.showFirstLogin(activity, null);
                }
            }
        });
    }

    private static void drawComment(final Activity activity, final Video video, final MainDialog mainDialog) {
        mainDialog.getDialog().findViewById(R.id.btn_operate_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens comments for this video with target type "VIDEO", then closes the sheet.
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("targetID", video.getVideoID());
                intent.putExtra("targetType", "VIDEO");
                activity.startActivity(intent);
                mainDialog.close();
            }
        });
    }

    private static void drawSyncOrDownItem(final Activity activity, final Video video, final MainDialog mainDialog, final boolean isSync) {
        // Looks up the detail again for each row. If it has gone missing, an error is shown and
        // the sheet closes.
        final VideoDetail videoDetail = ItemCache.getInstance().getVideoDetail(video.getVideoID());
        if (videoDetail == null) {
            CommonDialog.showRs(activity, activity.getString(R.string.unknown_error));
            mainDialog.close();
            return;
        }
        int coin = videoDetail.getCoin();
        // The sync row is always labelled free. The download row is labelled free only when coin
        // is 0; otherwise its label is left as the layout has it.
        if (isSync) {
            TextView coinTextView = (TextView) mainDialog.getDialog().findViewById(R.id.sync_tx);
            coinTextView.setText(activity.getString(R.string.free));
            coinTextView.setVisibility(View.VISIBLE);
        } else if (coin == 0) {
            TextView coinTextView = (TextView) mainDialog.getDialog().findViewById(R.id.download_purchase_tx);
            coinTextView.setText(activity.getString(R.string.free));
            coinTextView.setVisibility(View.VISIBLE);
        }
        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDoubleCheck starts false, so a paid download must pass the purchase
                // confirmation first.
                clickDownload(activity, videoDetail, mainDialog, isSync, false);
            }
        };
        if (isSync) {
            mainDialog.getDialog().findViewById(R.id.sync_layout).setOnClickListener(downloadListener);
        } else {
            mainDialog.getDialog().findViewById(R.id.download_layout).setOnClickListener(downloadListener);
        }
    }

    /**
     * Checks run in a fixed order: login, already in the download queue, already downloaded,
     * subscription (sync only), then coin balance. The first failing check shows its message and
     * stops, and every branch except the login prompt also closes the sheet.
     */
    private static void clickDownload(Activity activity, VideoDetail video, MainDialog mainDialog, boolean isSync, boolean isDoubleCheck) {
        if (!UserCache.getInstance().isLogin()) {
            CustomCommentDialog.showFirstLogin(activity, null);
        } else if (FileDownloaderCache.getInstance().isExistDownloadingQueueByVideoID(video.getVideoID())) {
            CommonDialog.showRs(activity, activity.getString(R.string.video_in_downloading));
            mainDialog.close();
        } else if (isDownloaded(video, isSync)) {
            CommonDialog.showRs(activity, activity.getString(R.string.video_have_been_downloaded));
            mainDialog.close();
        } else if (isSync && !UserCache.getInstance().isValidSub()) {
            DownloadDecorator.notVip(activity);
            mainDialog.close();
        } else {
            // Only a normal download with coin > 0 is paid. Example: with coin 5 and a balance of
            // 3, noCoin is shown. With a balance of 10 on a first click, a confirmation appears
            // with {$targetNumber} replaced by "5", and confirming reruns clickDownload with
            // isDoubleCheck true, which then reaches the download call.
            if (!isSync && video.getCoin() > 0) {
                if (video.getCoin() > UserCache.getInstance().getUserInfo().getCoin()) {
                    DownloadDecorator.noCoin(activity);
                    mainDialog.close();
                    return;
                } else if (!isDoubleCheck) {
                    // Ask for purchase confirmation first, then retry with the check done
                    CommonDialog.showYesAndCancelDialog(activity, ConstantUtil.replace("{$targetNumber}", "" + video.getCoin(),
                            activity.getString(R.string.purchase_confirm)), new DialogRefreshListener() {
                        @Override
                        public void refreshAdapter(Object obj) {
                            clickDownload(activity, video, mainDialog, isSync, true);
                        }
                    },null);
                    mainDialog.close();
                    return;
                }
            }

            // Sync and free downloads come straight here; the coin price is passed along with the
            // sync flag.
            DownloadDecorator.clickDownloadVideo(activity, video, isSync, video.getCoin());
            mainDialog.close();
        }

    }

    /**
     * For sync, any local copy counts as downloaded. For a normal download, only a local copy that
     * isn't DRM-flagged counts, so a DRM copy still allows a normal download.
     */
    public static boolean isDownloaded(Video video, boolean isSync) {
        return isSync ? LocalMusicCache.getInstance().isExistVideo(video.getVideoID()) :
                LocalMusicCache.getInstance().isExistVideo(video.getVideoID())
                        && !(LocalMusicCache.getInstance().getVideo(video.getVideoID()).isDrm());
    }

    /**
     * The delete row stays hidden unless a listener is given. Its click hands the tip, the
     * listener and the video to a yes/cancel dialog.
     */
    private static void drawDeleteItem(final Activity context, final MainDialog mainDialog, final DialogRefreshListener deleteListener, final String deleteTip, final Video video) {
        if (deleteListener == null)
            return;
        mainDialog.getDialog().findViewById(R.id.delete_layout).setVisibility(View.VISIBLE);
        mainDialog.getDialog().findViewById(R.id.delete_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.showYesAndCancelDialog(context,deleteTip,deleteListener,video);
            }
        });
    }

    /**
     * The play row opens the video's detail screen with isAutoPlaying set to false, then closes
     * the sheet.
     */
    private static void drawPlayItem(final Activity activity, final MainDialog mainDialog, Video video) {
        mainDialog.getDialog().findViewById(R.id.item_play_video_layout).setVisibility(View.VISIBLE);
        mainDialog.getDialog().findViewById(R.id.item_play_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailVideoActivity.class);
                intent.putExtra("videoID",video.getVideoID());
                intent.putExtra("isAutoPlaying",false);
                activity.startActivity(intent);
                mainDialog.close();
            }
        });
    }
}
