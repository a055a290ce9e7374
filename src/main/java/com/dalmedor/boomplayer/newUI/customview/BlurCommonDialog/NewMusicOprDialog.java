/*
 * Builds and shows the action menu for one song, and a reduced variant that keeps only the sync
 * and download rows. Each public entry point creates one fullscreen dialog through drawDialog. A
 * series of draw helpers then each configure their own rows of that same dialog: hiding them,
 * filling their text, or attaching click handlers. showDialog animates the finished dialog in
 * last. Click handlers reach the dialog and close it through the shared MainDialog wrapper,
 * usually before or after starting another screen or dialog. Download and sync taps all end in
 * clickDownload, which runs an ordered chain of checks before handing off to DownloadDecorator.
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.DownloadDecorator;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.OnActivityResultListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.MainDialog;
import com.dalmedor.boomplayer.newmodel.Artist;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.MusicSortInfo;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.share.ShareDialog;
import com.dalmedor.boomplayer.share.ShareManager;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;
import com.dalmedor.boomplayer.utils.Utils;

import java.text.DecimalFormat;

/**
 * All members are static, so menus are built without an instance. The only shared state is the
 * reusable toast below.
 */
public class NewMusicOprDialog {
    /**
     * Created lazily on first use and then reused, so a later message replaces the text of the
     * earlier one instead of queueing a second toast.
     */
    private static Toast favoriteToast;


    /**
     * A null song gives a null return and no dialog. Otherwise the shown Dialog is returned so the
     * caller can hold or dismiss it.
     */
    public static Dialog showDownloadDialog(final Activity activity, final Music music) {
        if (music == null)
            return null;

        final MainDialog mainDialog = drawDialog(activity);
        // The song header is hidden because this variant draws no cover, title or artist.
        mainDialog.getDialog().findViewById(R.id.header_opr_dialog).setVisibility(View.GONE);

        // Called once with true to configure the sync row and once with false for the download
        // row. For external files, each call hides both rows.
        drawSyncOrDownItem(activity, music, mainDialog, true);
        drawSyncOrDownItem(activity, music, mainDialog, false);
        showDialog(mainDialog);
        return mainDialog.getDialog();
    }


    //激活音乐操作弹框
    public static Dialog showMusicDialog(final Activity activity, final Col col, Music argMusic,
                                         final DialogRefreshListener removeListener,
                                         final DialogRefreshListener deleteListener,
                                         final String removeOrDeleteTip,
                                         final DialogRefreshListener favoriteListener
    ) {
        // A null song yields no dialog and a null return.
        if (argMusic == null)
            return null;


        Gson gson=new Gson();
        // Round-trips the song through Gson to get a separate object, so the HTML decoding below
        // rewrites names on the copy and not on the caller's instance. Fields Gson skips, such as
        // transient ones, come back as defaults on the copy.
        Music music=gson.fromJson(gson.toJson(argMusic),Music.class);
        // Decodes HTML entities, e.g. "Tom &amp; Jerry" becomes "Tom & Jerry". The artist and
        // album names get the same treatment below, but only when they are present and non-empty.
        music.setName(Html.fromHtml(music.getName()).toString());
        if (music != null && music.getBeArtist() != null && !TextUtils.isEmpty(music.getBeArtist().getName())) {
            music.getBeArtist().setName(Html.fromHtml(music.getBeArtist().getName()).toString());
        }

        if (music != null && music.getBeAlbum() != null && !TextUtils.isEmpty(music.getBeAlbum().getName())) {
            music.getBeAlbum().setName(Html.fromHtml(music.getBeAlbum().getName()).toString());
        }

        // Every helper below configures this same dialog instance, and nothing is visible until
        // showDialog runs at the end.
        final MainDialog mainDialog = drawDialog(activity);
        drawCover(activity, mainDialog, music);
        drawTitle(music.getName(), mainDialog);
        drawArtist(activity, music, mainDialog);
        drawShare(activity, music, mainDialog);
        drawFavorite(activity, music, mainDialog, favoriteListener);
        drawAddPlaylist(activity, col, music, mainDialog);
        drawComment(activity, music, mainDialog);
        drawSyncOrDownItem(activity, music, mainDialog, true);
        drawSyncOrDownItem(activity, music, mainDialog, false);

        // The remove and delete rows share one confirmation text. Each row appears only when its
        // own listener is non-null.
        drawRemoveItem(activity, mainDialog, removeListener, removeOrDeleteTip, music);

        drawDeleteItem(activity, mainDialog, deleteListener, removeOrDeleteTip, music);
        drawPlayItem(activity, mainDialog, music);
        drawSetRingtone(activity, mainDialog, music);

        showDialog(mainDialog);

        return mainDialog.getDialog();
    }

    /**
     * Creates the fullscreen dialog with a black status bar and inflates the shared menu layout.
     * It then wraps the dialog and its outer content layout in the MainDialog that every helper
     * and click handler uses to find views and to close the menu.
     */
    private static MainDialog drawDialog(final Activity activity) {
        final Dialog musicDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CustomCommentDialog.setWindowStatusBarColor(musicDialog, activity, R.color.black);
        musicDialog.setContentView(R.layout.dialog_comment_music_layout);
        RelativeLayout mainDialogContentLayout = musicDialog.findViewById(R.id.main_dialog_content_layout);
        final MainDialog mainDialog = new MainDialog(musicDialog, mainDialogContentLayout);
        musicDialog.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks on the content so they do not close the dialog
            }
        });

        // A tap on the outer layout, outside the inner content, closes the menu. This depends on
        // the inner layout swallowing its own clicks above.
        mainDialogContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.close();
            }
        });
        return mainDialog;
    }

    private static void showDialog(MainDialog mainDialog) {
        mainDialog.getDialog().getWindow().getAttributes();
        // The animation style is set before show() so this appearance already uses it.
        mainDialog.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        mainDialog.getDialog().show();
    }

    //draw cover
    private static void drawCover(final Activity activity, final MainDialog mainDialog, Music music) {
        ImageView img = mainDialog.getDialog().findViewById(R.id.img);
        MyImageLoader.displayAlbumImage(activity, img, music, R.drawable.notification_icon_default);
        Artist album = music.getBeAlbum();
        // The cover becomes clickable only when the album exists and has a non-zero colID. The
        // album screen then receives the ID as a String extra, e.g. 42 is sent as "42".
        if (album != null && album.getColID() != 0) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainDialog.close();
                    Intent intent = new Intent(activity, DetailColActivity.class);
                    intent.putExtra("colID", album.getColID() + "");
                    activity.startActivity(intent);
                }
            });
        }


    }

    //draw title
    private static void drawTitle(String name, MainDialog mainDialog) {
        TextView colNameTextView = mainDialog.getDialog().findViewById(R.id.album_name);
        // The name was already decoded once in showMusicDialog, so this is a second pass. For
        // example, "&amp;amp;" becomes "&amp;" after the first pass and "&" after this one.
        colNameTextView.setText(Html.fromHtml(name));

    }


    //draw artist
    private static void drawArtist(final Activity activity, Music music, final MainDialog mainDialog) {
        TextView artistTextView = mainDialog.getDialog().findViewById(R.id.song_name);
        String artistName = "";
        int colID = 0;
        // The local file is looked up first so its artist tag is available as the last fallback
        // below.
        MusicFile musicFile = LocalMusicCache.getInstance().getMusic(music.getMusicID());

        Artist artist = music.getBeArtist();
        // The artist name comes from the song's own artist, else from the platform music stored in
        // the local sort info, else from the local file tag. Only the first two sources can supply
        // a colID.
        if (artist != null) {
            artistName = artist.getName();
            colID = artist.getColID();
        } else {
            MusicSortInfo musicSortInfo = LocalMusicCache.getInstance().getMusicSortInfo(music.getMusicID());
            if (musicSortInfo != null && musicSortInfo.getPlatformMusic() != null) {
                Artist tmpArtist = musicSortInfo.getPlatformMusic().getBeArtist();
                if (tmpArtist != null) {
                    artistName = tmpArtist.getName();
                    colID = tmpArtist.getColID();
                }
            }


        }
        // The file tag is also used when the song's artist exists but has an empty name. In that
        // case colID keeps the artist's value, so the link below can still appear.
        if (TextUtils.isEmpty(artistName) && musicFile != null)
            artistName = musicFile.getArtist();

        // With no name from any source, the text view is left untouched. A positive colID adds a
        // trailing arrow and makes the row open the artist screen, e.g. colID 7 is sent as "7".
        if (!TextUtils.isEmpty(artistName)) {
            if (colID > 0) {
                artistTextView.setText(Html.fromHtml(artistName).toString() + "   >");
                final String colIDStr = "" + colID;
                artistTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainDialog.close();
                        Intent intent = new Intent(activity, ArtistsDetailActivity.class);
                        intent.putExtra("colID", colIDStr);
                        activity.startActivity(intent);
                    }
                });

            } else
                artistTextView.setText(Html.fromHtml(artistName).toString());
        }


    }

    //draw share
    private static void drawShare(final Activity activity, final Music music, final MainDialog mainDialog) {
        ShareManager shareManager = null;
        // Only a TransBaseActivity host can supply a ShareManager. Any other activity leaves it
        // null, and the share button is hidden.
        if (activity instanceof TransBaseActivity) {
            shareManager = ((TransBaseActivity) activity).getShareManager();
        }
        String platformMusicID = music.getPlatformMusicID();
        // Sharing needs both a non-empty platform ID and a manager. Missing either one hides the
        // button entirely.
        if (TextUtils.isEmpty(platformMusicID) || shareManager == null) {
            mainDialog.getDialog().findViewById(R.id.btn_operate_share).setVisibility(View.GONE);
        } else {
            // Copied into a final local because the anonymous listener cannot capture
            // shareManager, which is assigned more than once above.
            final ShareManager shareManager1 = shareManager;
            mainDialog.getDialog().findViewById(R.id.btn_operate_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is handed to the share dialog instead of being closed here.
                    ShareDialog.shareMusic(activity, shareManager1, music, mainDialog);
                }
            });

        }
    }

    //draw favorite
    private static void drawFavorite(final Activity activity, final Music music, final MainDialog mainDialog,
                                     final DialogRefreshListener favoriteListener) {
        // For songs that LocalMusicChecker reports as external, only the icon is hidden, and the
        // favourites button gets no click handler.
        boolean isLocal = LocalMusicChecker.isExternal(music.getMusicID());
        if (isLocal) {
            mainDialog.getDialog().findViewById(R.id.favourite_img).setVisibility(View.GONE);
        } else {
            final ImageView imageView = (ImageView) mainDialog.getDialog().findViewById(R.id.favourite_img);
            FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
            // The initial icon reflects the cached state. A null cache shows the not-favourited
            // icon.
            if (favoriteCache != null && favoriteCache.isAdd(music.getMusicID(), "MUSIC")) {
                Glide.with(activity).load(R.drawable.btn_details_favorite_h).into(imageView);
            } else {
                Glide.with(activity).load(R.drawable.icon_dialog_favorites).into(imageView);
            }
            mainDialog.getDialog().findViewById(R.id.btn_operate_favourites).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cache and login state are read again at tap time, so a login that
                    // happened while the menu was open is seen.
                    FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
                    if (favoriteCache == null || !UserCache.getInstance().isLogin()) {
                        CustomCommentDialog.showFirstLogin(activity, null);
                        return;
                    }
                    // The outcome is read back from the cache after addFavorite rather than
                    // assumed. The message and icon therefore follow whatever state addFavorite
                    // leaves behind.
                    favoriteCache.addFavorite(music);
                    if (favoriteCache.isAdd(music.getMusicID(), "MUSIC"))
                    {
                        CommonDialog.showRs(activity, R.string.add_to_my_favourites);
                        Glide.with(activity).load(R.drawable.btn_details_favorite_h).into(imageView);
                    }
                    else
                    {
                        CommonDialog.showRs(activity, R.string.remove_from_my_favourites);
                        Glide.with(activity).load(R.drawable.icon_dialog_favorites).into(imageView);
                    }

                    // The listener receives null, so callers learn that something changed but not
                    // in which direction.
                    if (favoriteListener != null)
                        favoriteListener.refreshAdapter(null);

                }
            });
        }

    }


    /**
     * Shows the message in the shared toast, creating it from this activity on the first call
     * only.
     */
    private static void showFavoriteTextToast(Activity activity, int msgResId) {
        if (favoriteToast == null)
            favoriteToast = Toast.makeText(activity, msgResId, Toast.LENGTH_SHORT);
        else
            favoriteToast.setText(msgResId);
        favoriteToast.show();
    }


    //draw add playlist col
    private static void drawAddPlaylist(final Activity activity, final Col col, final Music music, final MainDialog mainDialog) {
        // External songs cannot be added to a playlist, so the row is hidden.
        boolean isLocal = LocalMusicChecker.isExternal(music.getMusicID());
        if (isLocal) {
            mainDialog.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setVisibility(View.GONE);
        } else {
            mainDialog.getDialog().findViewById(R.id.btn_operate_add_to_playlsit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                    // A missing playlist cache is treated the same as being logged out, and both
                    // show the login prompt.
                    if (localColCache == null || !UserCache.getInstance().isLogin()) {
                        CustomCommentDialog.showFirstLogin(activity, null);
                        return;
                    }

                    // The playlist picker is opened before the menu closes, and col is forwarded
                    // unchanged.
                    NewMyPlaylistDialog.showAddMusicDialog(activity, col, music, localColCache);
                    mainDialog.close();

                }
            });
        }

    }

    //draw comment
    private static void drawComment(final Activity activity, final Music music, final MainDialog mainDialog) {
        final String platformMusicID = music.getPlatformMusicID();
        // Comments exist only for songs with a platform ID. The same ID and the "MUSIC" type key
        // identify the comment thread.
        if (TextUtils.isEmpty(platformMusicID)) {
            mainDialog.getDialog().findViewById(R.id.btn_operate_comments).setVisibility(View.GONE);
        } else {
            mainDialog.getDialog().findViewById(R.id.btn_operate_comments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra("targetID", platformMusicID);
                    intent.putExtra("targetType", "MUSIC");
                    activity.startActivity(intent);
                    mainDialog.close();

                }
            });
        }

    }


    //draw sync or download item
    private static void drawSyncOrDownItem(final Activity activity, final Music music, final MainDialog mainDialog, final boolean isSync) {
        // External files hide both rows whatever isSync is, so the second call simply repeats the
        // hiding.
        boolean isLocal = LocalMusicChecker.isExternal(music.getMusicID());
        if (isLocal) {
            mainDialog.getDialog().findViewById(R.id.item_sync_layout).setVisibility(View.GONE);
            mainDialog.getDialog().findViewById(R.id.item_download_layout).setVisibility(View.GONE);
            return;
        }

        // A row is hidden once its target already exists. Any cached copy counts for sync, but
        // download needs a non-DRM copy, so a DRM-synced song still offers the download row.
        if (isDownloaded(music, isSync)) {
            if (isSync)
                mainDialog.getDialog().findViewById(R.id.item_sync_layout).setVisibility(View.GONE);
            else
                mainDialog.getDialog().findViewById(R.id.item_download_layout).setVisibility(View.GONE);
            return;
        }

        //draw purchase or free
        int coin = music.getCoin();
        // The sync row always reads free, since clickDownload gates it on subscription instead of
        // coins. The download row shows free only at zero coins and otherwise keeps the layout's
        // own text.
        if (isSync) {
            TextView coinTextView = (TextView) mainDialog.getDialog().findViewById(R.id.sync_tx);
            coinTextView.setText(activity.getString(R.string.free));
            coinTextView.setVisibility(View.VISIBLE);
        } else if (coin == 0) {
            TextView coinTextView = (TextView) mainDialog.getDialog().findViewById(R.id.download_purchase_tx);
            coinTextView.setText(activity.getString(R.string.free));
            coinTextView.setVisibility(View.VISIBLE);
        }

        //draw quality text
        drawQualityOptionText(isSync, music, mainDialog.getDialog());

        //download listener
        final View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDownload(activity, music, mainDialog, isSync, false);
            }
        };
        if (isSync) {
            mainDialog.getDialog().findViewById(R.id.sync_layout).setOnClickListener(downloadListener);
        } else {
            mainDialog.getDialog().findViewById(R.id.download_layout).setOnClickListener(downloadListener);
        }

        //switch quality
        View.OnClickListener switchQualityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawSwitchQualityDialog(activity, music, mainDialog, downloadListener, isSync);
            }
        };

        if (isSync)
            mainDialog.getDialog().findViewById(R.id.syn_hq_switch_layout).setOnClickListener(switchQualityListener);
        else
            mainDialog.getDialog().findViewById(R.id.download_hq_switch_layout).setOnClickListener(switchQualityListener);


    }


    /**
     * Runs ordered checks, and each failure ends the flow: login, network, not already queued, not
     * already present, mode supported by the song, then subscription for sync or balance plus
     * confirmation for paid downloads. isDoubleCheck is true only on re-entry from the
     * confirmation, which skips asking a second time.
     */
    private static void clickDownload(Activity activity, final Music music, final MainDialog mainDialog,
                                      boolean isSync, boolean isDoubleCheck) {
        if (!UserCache.getInstance().isLogin()) {
            CustomCommentDialog.showFirstLogin(activity, null);
            return;
        }


        // Without a network, a toast is shown and the menu stays open.
        if (!PhoneDeviceInfo.isNetworkAvailable()) {
            Toast.makeText(activity, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
            return;
        }


        // A song already in the download queue is reported and the menu closes. Because this check
        // comes before isDownloaded, a pending download is reported as downloading, not as
        // finished.
        if (FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(music.getMusicID())) {
            CommonDialog.showRs(activity, activity.getString(R.string.song_in_downloading));
            mainDialog.close();
            return;
        }

        if (isDownloaded(music, isSync)) {
            CommonDialog.showRs(activity, activity.getString(R.string.song_have_been_downloaded));
            mainDialog.close();
            return;
        }

        //Sync
        if (isSync && !music.isCanSubscribleDownload()) {
            CommonDialog.showRs(activity, activity.getString(R.string.dialog_not_supper_sync_music));
            mainDialog.close();
            return;
        }

        //download
        if (!isSync && !music.isCanBuyDownload()) {
            CommonDialog.showRs(activity, activity.getString(R.string.dialog_not_supper_download_music));
            mainDialog.close();
            return;
        }


        // Non-subscribers are routed to notVip, and the menu stays open.
        if (isSync && !UserCache.getInstance().isValidSub()) {
            DownloadDecorator.notVip(activity);
            return;
        }
        // Free downloads at zero coins skip both the balance test and the confirmation. For
        // example, a 30-coin song with a balance of 20 goes to noCoin; with 50, it shows
        // purchase_confirm with 30 in place of {$targetNumber}.
        if (!isSync && music.getCoin() > 0) {
            long coins = UserCache.getInstance().getUserInfo().getCoin();
            if (music.getCoin() > coins) {
                DownloadDecorator.noCoin(activity);
                return;
            }
            if (!isDoubleCheck) {
                // Confirming re-enters from the top with isDoubleCheck true, so every earlier
                // check runs again before the download starts. The cancel argument is null.
                CommonDialog.showYesAndCancelDialog(activity, ConstantUtil.replace("{$targetNumber}", "" + music.getCoin(), activity.getString(R.string.purchase_confirm)), new DialogRefreshListener() {
                    @Override
                    public void refreshAdapter(Object obj) {
                        clickDownload(activity, music, mainDialog, isSync, true);
                    }
                }, null);


                return;
            }
        }


        // Reached only after all checks pass, and the menu closes right after the hand-off.
        DownloadDecorator.clickDownloadMusic(activity, music, isSync);
        mainDialog.close();

    }

    /**
     * Sync counts any cached copy, while download counts only a cached copy that is not DRM. For
     * example, a song synced as DRM returns true for sync and false for download.
     */
    public static boolean isDownloaded(Music music, boolean isSync) {
        return isSync ? LocalMusicCache.getInstance().isExistMusic(music.getMusicID()) :
                (LocalMusicCache.getInstance().isExistMusic(music.getMusicID())
                        && !LocalMusicCache.getInstance().getMusic(music.getMusicID()).isDrm());
    }

    //QualityOption text
    private static void drawQualityOptionText(boolean isSync, Music music, Dialog dialog) {
        // Maps the stored quality code to a label: ld to normal, md to high, hd to extreme. Any
        // other code leaves the label's previous text unchanged.
        String quality = music.getCurQuality(isSync, false);
        TextView qulityOptionTextView;
        if (isSync)
            qulityOptionTextView = (TextView) dialog.findViewById(R.id.syn_hd_tx);
        else
            qulityOptionTextView = (TextView) dialog.findViewById(R.id.download_hd_tx);
        if (quality.equals("ld")) {
            qulityOptionTextView.setText(R.string.dialog_switch_normal_info);
        } else if (quality.equals("md")) {
            qulityOptionTextView.setText(R.string.dialog_switch_high_info);
        } else if (quality.equals("hd")) {
            qulityOptionTextView.setText(R.string.dialog_switch_extreme_info);
        }

    }

    //SwitchQualityDialog
    private static void drawSwitchQualityDialog(final Activity activity, final Music music, final MainDialog mainDialog,
                                                final View.OnClickListener downloadlistener, final boolean isSync) {
        // Opens a second dialog over the menu for choosing a quality. Choosing a level saves it
        // and redraws both dialogs, while leaving the picker open until it is dismissed.
        final Dialog mTrackMoreDlg = new Dialog(activity, R.style.Dialog_Fullscreen);
        CustomCommentDialog.setWindowStatusBarColor(mTrackMoreDlg, activity, R.color.black);
        mTrackMoreDlg.setContentView(R.layout.dialog_hd_switch_layout);
        // A tap on the background dismisses the picker and calls showLayout on the menu
        // underneath.
        mTrackMoreDlg.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTrackMoreDlg.dismiss();
                mainDialog.showLayout();
            }
        });

        // Cancelling, e.g. with the back key, does not run the background listener, so showLayout
        // is also called here.
        mTrackMoreDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mainDialog.showLayout();
            }
        });


        drawQualityItem(activity, music, mTrackMoreDlg, isSync);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quality;
                // Any view other than the normal and high rows maps to hd, which is the extreme
                // row.
                if (v.getId() == R.id.switch_nornal_layout) {
                    quality = "ld";
                } else if (v.getId() == R.id.switch_high_layout) {
                    quality = "md";
                } else {
                    quality = "hd";

                }
                // Sync and download keep separate preference keys, so choosing a sync quality
                // leaves the download quality unchanged.
                if (isSync)
                    SharedPreferencesUitls.putString("music_sync_quality", quality);
                else
                    SharedPreferencesUitls.putString("music_quality", quality);

                // Both the menu's label and the picker's rows are redrawn from getCurQuality after
                // the save, so each shows the new choice.
                drawQualityOptionText(isSync, music, mainDialog.getDialog());
                drawQualityItem(activity, music, mTrackMoreDlg, isSync);


            }
        };
        mTrackMoreDlg.findViewById(R.id.switch_nornal_layout).setOnClickListener(onClickListener);
        mTrackMoreDlg.findViewById(R.id.switch_high_layout).setOnClickListener(onClickListener);
        mTrackMoreDlg.findViewById(R.id.switch_extreme_layout).setOnClickListener(onClickListener);
        TextView hdDownloadTx = (TextView) mTrackMoreDlg.findViewById(R.id.hd_download_tx);
        // The same button reads as sync for offline play or as purchase, depending on which row
        // opened the picker.
        if (isSync)
            hdDownloadTx.setText(activity.getString(R.string.syn_for_offline_play));
        else
            hdDownloadTx.setText(activity.getString(R.string.purchase));
        mTrackMoreDlg.findViewById(R.id.download_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the shared download listener and then dismisses the picker, whatever the
                // outcome of clickDownload.
                downloadlistener.onClick(v);
                mTrackMoreDlg.dismiss();
            }
        });


        mTrackMoreDlg.getWindow().getAttributes();

        mTrackMoreDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mTrackMoreDlg.show();

    }

    /**
     * First resets every row to GONE and every check mark to INVISIBLE, so repeated calls after
     * each selection start from a clean state. A row reappears only when the song has a source ID
     * for that level.
     */
    private static void drawQualityItem(Activity activity, Music music, Dialog mTrackMoreDlg, final boolean isSync) {
        String quality = music.getCurQuality(isSync, false);


        mTrackMoreDlg.findViewById(R.id.switch_nornal_layout).setVisibility(View.GONE);
        mTrackMoreDlg.findViewById(R.id.switch_high_layout).setVisibility(View.GONE);
        mTrackMoreDlg.findViewById(R.id.switch_extreme_layout).setVisibility(View.GONE);

        mTrackMoreDlg.findViewById(R.id.hd_normal_img).setVisibility(View.INVISIBLE);
        mTrackMoreDlg.findViewById(R.id.hd_high_img).setVisibility(View.INVISIBLE);
        mTrackMoreDlg.findViewById(R.id.hd_extreme_img).setVisibility(View.INVISIBLE);

        // The pattern keeps one decimal place and at least one integer digit, e.g. 3.456 formats
        // as 3.5 and 0.04 as 0.0.
        DecimalFormat df = new DecimalFormat("######0.0");

        TextView normalTx = (TextView) mTrackMoreDlg.findViewById(R.id.hd_normal_tx);
        TextView highTx = (TextView) mTrackMoreDlg.findViewById(R.id.hd_high_tx);
        TextView extremeTx = (TextView) mTrackMoreDlg.findViewById(R.id.hd_extreme_tx);

        if (music.getLdSourceID() != null) {
            mTrackMoreDlg.findViewById(R.id.switch_nornal_layout).setVisibility(View.VISIBLE);
            // A size of zero falls back to the plain label. Otherwise the size in MB replaces
            // {$targetNumber} in the label text.
            if (music.getLdSize() == 0)
                normalTx.setText(activity.getString(R.string.dialog_switch_normal_info));
            else
                normalTx.setText(ConstantUtil.replace("{$targetNumber}", "" + df.format(Utils.byteToMb(music.getLdSize())), activity.getString(R.string.replace_dialog_normal_info)));
        }

        if (music.getMdSourceID() != null) {
            mTrackMoreDlg.findViewById(R.id.switch_high_layout).setVisibility(View.VISIBLE);
            if (music.getMdSize() == 0)
                highTx.setText(activity.getString(R.string.dialog_switch_high_info));
            else
                highTx.setText(ConstantUtil.replace("{$targetNumber}", "" + df.format(Utils.byteToMb(music.getMdSize())), activity.getString(R.string.replace_dialog_high_info)));
        }

        if (music.getHdSourceID() != null) {
            mTrackMoreDlg.findViewById(R.id.switch_extreme_layout).setVisibility(View.VISIBLE);
            if (music.getHdSize() == 0)
                extremeTx.setText(activity.getString(R.string.dialog_switch_extreme_info));
            else
                extremeTx.setText(ConstantUtil.replace("{$targetNumber}", "" + df.format(Utils.byteToMb(music.getHdSize())), activity.getString(R.string.replace_dialog_extreme_info)));
        }
        // Marks at most one available level: the saved one if it has a source, else the nearest
        // fallback. The order is ld, md, hd for ld; md, ld, hd for md; and hd, md, ld for hd. For
        // example, saved md on a song with only ld and hd marks normal.
        if (quality.equals("ld")) {
            if (music.getLdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_normal_img).setVisibility(View.VISIBLE);
            else if (music.getMdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_high_img).setVisibility(View.VISIBLE);
            else if (music.getHdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_extreme_img).setVisibility(View.VISIBLE);
        } else if (quality.equals("md")) {
            if (music.getMdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_high_img).setVisibility(View.VISIBLE);
            else if (music.getLdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_normal_img).setVisibility(View.VISIBLE);
            else if (music.getHdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_extreme_img).setVisibility(View.VISIBLE);
        } else if (quality.equals("hd")) {
            if (music.getHdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_extreme_img).setVisibility(View.VISIBLE);
            else if (music.getMdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_high_img).setVisibility(View.VISIBLE);
            else if (music.getLdSourceID() != null)
                mTrackMoreDlg.findViewById(R.id.hd_normal_img).setVisibility(View.VISIBLE);
        }


    }


    //draw remove item
    private static void drawRemoveItem(final Activity context, final MainDialog mainDialog,
                                       final DialogRefreshListener removeListener,
                                       final String deleteConfirmTip, final Music music) {

        // The row appears only when a remove listener is given. A tap needs login, then asks for
        // confirmation with the song attached.
        if (removeListener != null) {

            // On confirmation, the menu closes first, and then the caller's listener receives
            // whatever object the confirmation passes back.
            final DialogRefreshListener comfiremListener = new DialogRefreshListener() {
                @Override
                public void refreshAdapter(Object obj) {
                    mainDialog.close();
                    removeListener.refreshAdapter(obj);
                }
            };
            mainDialog.getDialog().findViewById(R.id.remove_layout).setVisibility(View.VISIBLE);
            mainDialog.getDialog().findViewById(R.id.remove_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserCache.getInstance().isLogin()) {
                        CustomCommentDialog.showFirstLogin(context, null);
                        return;
                    }
                    CommonDialog.showYesAndCancelDialog(context, deleteConfirmTip, comfiremListener, music); //删除确认
                }
            });
        }
    }

    //draw delete item
    private static void drawDeleteItem(final Activity context, final MainDialog mainDialog,
                                       final DialogRefreshListener deleteListener,
                                       final String deleteConfirmTip, final Music music) {

        if (deleteListener != null) {
            // The no-argument Handler binds to the Looper of the thread that builds it, so that
            // thread needs one. A result of 0 shows failure and 1 shows success. The caller's
            // listener receives the what value in every case, including other values.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        CommonDialog.showRs(context, R.string.delete_sdcard_file_fail);
                    } else if (msg.what == 1) {
                        CommonDialog.showRs(context, R.string.deleted_success);
                    }
                    if (deleteListener != null)
                        deleteListener.refreshAdapter(msg.what);

                }
            };


            DialogRefreshListener delComfirmListener = new DialogRefreshListener() {
                @Override
                public void refreshAdapter(Object obj) {
                    // Casts the confirmation argument back to Music, which relies on
                    // showYesAndCancelDialog passing on the song given to it below. This local
                    // variable shadows the outer music.
                    Music music = (Music) obj;
                    // The deletion result arrives later through the handler, and the menu closes
                    // right away without waiting for it.
                    LocalMusicController.getInstance().delMusic(music.getMusicID(), handler);
                    mainDialog.close();
                }
            };

            mainDialog.getDialog().findViewById(R.id.delete_layout).setVisibility(View.VISIBLE);
            mainDialog.getDialog().findViewById(R.id.delete_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the remove row, no login check comes before this confirmation.
                    CommonDialog.showYesAndCancelDialog(context, deleteConfirmTip, delComfirmListener, music);
                }
            });
        }
    }


    private static void drawPlayItem(final Activity activity, final MainDialog mainDialog, Music music) {
        // The row appears only when the song carries a video. The video screen is asked to start
        // playback at once.
        final Video video = music.getVideo();
        if (video == null)
            return;
        mainDialog.getDialog().findViewById(R.id.item_play_video_layout).setVisibility(View.VISIBLE);
        mainDialog.getDialog().findViewById(R.id.item_play_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.close();
                Intent intent = new Intent(activity, DetailVideoActivity.class);
                intent.putExtra("videoID", video.getVideoID());
                intent.putExtra("isAutoPlaying", true);
                activity.startActivity(intent);

            }
        });

    }


    private static void drawSetRingtone(final Activity activity, final MainDialog mainDialog, final Music music) {
        // Only songs with a non-DRM local file can become ringtones. Otherwise the method returns
        // without touching the row, which keeps the layout's visibility.
        MusicFile musicFile = LocalMusicCache.getInstance().getMusic(music.getMusicID());
        if (musicFile == null || musicFile.isDrm())
            return;
        if (Utils.isHideSetRingtong()) {
            mainDialog.getDialog().findViewById(R.id.item_ringtone_layout).setVisibility(View.GONE);
        } else {
            mainDialog.getDialog().findViewById(R.id.item_ringtone_layout).setVisibility(View.VISIBLE);

            mainDialog.getDialog().findViewById(R.id.item_ringtone_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From API level M, writing system settings requires the user to grant it on a
                    // system screen. The result comes back through the host's listener registered
                    // for request code 3000.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(activity)) {
                            OnActivityResultListener onActivityResultListener = new OnActivityResultListener() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    // Runs on any result for request 3000. setRingtone checks
                                    // canWrite again, so a denied request does nothing.
                                    if (requestCode == 3000)
                                        setRingtone(activity, mainDialog, music);
                                }
                            };
                            // Hosts that are not TransBaseActivity still open the settings screen,
                            // but no listener is registered to continue afterwards.
                            if (activity instanceof TransBaseActivity)
                                ((TransBaseActivity) activity).setOnActivityResultListener(3000, onActivityResultListener);
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivityForResult(intent, 3000);
                            return;
                        }
                    }
                    setRingtone(activity, mainDialog, music);

                }
            });


        }

    }

    private static void setRingtone(Activity activity, MainDialog mainDialog, Music music) {
        // The permission is tested again because this is also reached from the activity-result
        // path, where the user may have declined. Level 23 is the same as M above.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(activity)) {
            MusicFile cacheMusic = LocalMusicCache.getInstance().getMusic(music.getMusicID());
            // The path comes from the cached local file that drawSetRingtone already required to
            // exist before showing this row.
            PhoneDeviceInfo.setMyRingtone(cacheMusic.getFilePath(), activity);
            CommonDialog.showRs(activity, activity.getString(R.string.have_saved_as_ringtone));
            mainDialog.close();
        }
    }
}
