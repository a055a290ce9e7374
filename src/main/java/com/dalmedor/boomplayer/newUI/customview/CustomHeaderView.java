/*
 * A header for a collection detail screen: it inflates its layout, shows a ColDetail's name,
 * description, play, share, comment and favourite counts, and its owner or artist line, and turns
 * its buttons into share, favourite, comment, play, edit and download-all actions. The cover is
 * loaded with Glide, and a one-colour Palette taken from it tints the texts and recolours a mask
 * bitmap over the background. A receiver registered at inflation redraws the download-all button
 * when download broadcasts concern songs of this collection. Most views and the receiver exist
 * only after the (Context, AttributeSet) constructor, and most actions need setColDetail to have
 * stored coldetail, the music list and the host activity. The host must call unRegistReceiver when
 * it is done. setShowMode switches between normal and edit layouts and reads the same shared
 * state.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalmedor.boomplayer.BaseActivity;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout.ChangeCoverActivity;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.adpter.DetailColCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.CompleteEditListener;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewColOprDialog;
import com.dalmedor.boomplayer.newUI.util.BlurImageView;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.share.ShareDialog;
import com.dalmedor.boomplayer.share.ShareManager;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One instance handles clicks for every clickable child, and onClick dispatches on the view id.
 */
public class CustomHeaderView extends RelativeLayout implements View.OnClickListener {
    /**
     * Values stored in mShowMode. SHOW_MODE_EDIT happens to equal PLAYLIST_EDIT_NAME, but the two
     * constants belong to different parameters and are never compared with each other.
     */
    public static final int SHOW_MODE_EDIT = 1;
    public static final int SHOW_MODE_NORMAL = 0;
    /**
     * Passed to the edit dialog to say whether the name or the description is being edited.
     */
    public static final int PLAYLIST_EDIT_NAME = 1;
    public static final int PLAYLIST_EDIT_DES = 2;

    /**
     * Used for inflating, resources, starting activities and registering the receiver. The
     * receiver must later be unregistered on this same context.
     */
    private Context context;

    private View headerView;

    private BlurImageView headerBackgroud;
    private ImageView headerMask;
    private ImageView albumIcon;
    private ImageView moreImg;
    private TextView albumName;
    private ImageButton arrowSinger;
    private ImageView singerIcon,titleImage,ivAddMusic;
    private TextView singerName, songCounts;
    private TextView songCountArtist;
    private View dividerOne, dividerTwo, dividerEditOne, dividerEditTwo;
    private ProgressBar downAlbumProgressBar;
    private ImageView downloadingBg;
    private ImageButton mDownloadBtn;
    private ImageView imgCamera;
    private ImageView imgIcon;
    private View playAll;
    private TextView playCounts,doneText,tvAddMusic;
    private ColDetail coldetail;
    private ExpandableTextView albumDes;
    /**
     * Created and registered in initView. unRegistReceiver is the only place it is released.
     */
    private ItemChangeReceiver itemChangeReceiver;
    private TextView expandText;
    private View rlComment, rlFavorate, rlShare;
    private ImageButton ibShare, ibComment, ibFavorate;
    private TextView albumCommentCounts, albumFavorateCounts, albumShareCounts;

    private ImageButton expandArraw;
    private RelativeLayout playerBottomLayout;
    private LinearLayout buttons;
    private RelativeLayout addMusicLayout;
    private DialogRefreshListener setEmptyLayoutColorListener;
    /**
     * Colours from the last palette pass, or the fixed fallback when no swatch was found. They
     * stay 0 until the first callback runs.
     */
    private int titleColor;
    private int desColor;
    private int backgroundColor;
    /**
     * Optional callback that receives the derived colours on each palette pass, so the host can
     * tint its own toolbar or list.
     */
    private OnColorsReadyListenner onColorReadyListenner;
    /**
     * The collection's songs. Play, edit mode, download-button drawing and broadcast filtering all
     * do nothing while this is null.
     */
    private ViewPageCache<Music> musicViewPageCache;

    private DetailColCommonAdapter mAdapter;

    private View singerInfo;
    /**
     * When invoked, it switches the host DetailColActivity into edit mode. Before setColDetail
     * stores activity, the instanceof test fails and the call does nothing.
     */
    private DialogRefreshListener refreshToEditActivityListener;

    /**
     * Read by the click handlers and the download-button drawing. Some actions run only in one
     * mode.
     */
    private int mShowMode =SHOW_MODE_NORMAL;
    /**
     * Host activity given to setColDetail. It is used for dialogs, toasts and share, while context
     * is used for intents.
     */
    Activity activity;
    private Toolbar mToolbarView;
    private RecyclerView recyclerView;
    private DetailColActivity detailColActivity;

    /**
     * Time of the last accepted or rejected click, for the 700 ms debounce in onClick.
     */
    private long lastTime;

    /**
     * Reused so that repeated favourite toggles replace the shown text instead of queueing new
     * toasts.
     */
    private Toast favoriteToast;
    /**
     * Dimming level for the share, comment and favourite controls of a local collection whose
     * songs are all local.
     */
    float alpha = 0.3f;

    /**
     * Only stores the context. It neither inflates the layout nor binds child views, because only
     * the (Context, AttributeSet) constructor calls initView.
     */
    public CustomHeaderView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The constructor used for XML inflation. It is the only one that builds the view tree, binds
     * the children and registers the download receiver.
     */
    public CustomHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
        this.context = context;
    }

    /**
     * Inflates custom_head_view into this layout, finds and wires every child view, and registers
     * the download broadcasts. It ends in normal mode. At this point coldetail and
     * musicViewPageCache are still null, so later data-dependent drawing waits for setColDetail.
     */
    private void initView(Context context) {
        this.context = context;
        headerView = View.inflate(context, R.layout.custom_head_view, this);
        lastTime = 0;
        addMusicLayout = (RelativeLayout) headerView.findViewById(R.id.add_music_layout);
        addMusicLayout.setOnClickListener(this);
        buttons = (LinearLayout) headerView.findViewById(R.id.buttons);
        playerBottomLayout = (RelativeLayout) headerView.findViewById(R.id.player_bottom_layout);
        imgCamera = (ImageView) headerView.findViewById(R.id.img_camera);
        headerBackgroud = (BlurImageView) headerView.findViewById(R.id.header_background);
        headerMask = (ImageView) headerView.findViewById(R.id.header_mask);
        albumIcon = (ImageView) headerView.findViewById(R.id.iv_albumIcon);
        tvAddMusic =(TextView)headerView.findViewById(R.id.tv_add_music);
        ivAddMusic =(ImageView)headerView.findViewById(R.id.add_music_img);
        albumIcon.setOnClickListener(this);
        playCounts = (TextView) headerView.findViewById(R.id.play_counts);
        playAll = headerView.findViewById(R.id.play_button);
        playAll.setOnClickListener(this);
        dividerOne = headerView.findViewById(R.id.divider_one);
        dividerTwo = headerView.findViewById(R.id.divider_two);
        dividerEditOne  = headerView.findViewById(R.id.divider_line_edit1);
        dividerEditTwo = headerView.findViewById(R.id.divider_line_edit2);
        albumName = (TextView) headerView.findViewById(R.id.tv_albumName);
        singerInfo = headerView.findViewById(R.id.rl_singerInfo);
        singerInfo.setOnClickListener(this);
        arrowSinger = (ImageButton) findViewById(R.id.ib_arrow);
        singerIcon = (ImageView) headerView.findViewById(R.id.item_head_recommended_image);
        singerName = (TextView) headerView.findViewById(R.id.tv_singerName);
        songCounts = (TextView) headerView.findViewById(R.id.songCounts);
        songCountArtist = (TextView)headerView.findViewById(R.id.songCountsArtist);
        downAlbumProgressBar = (ProgressBar) headerView.findViewById(R.id.btnAlbumLoading);
        // The spinner stays hidden until drawAlbumDownloadBtn finds a collection download in
        // progress.
        downAlbumProgressBar.setVisibility(View.INVISIBLE);
        downloadingBg = (ImageView)headerView.findViewById(R.id.btnAlbumLoading_bg);
        mDownloadBtn = (ImageButton) headerView.findViewById(R.id.btn_down_all);
        mDownloadBtn.setOnClickListener(this);
        albumDes = (ExpandableTextView) headerView.findViewById(R.id.expand_album_des);
        expandArraw = (ImageButton) headerView.findViewById(R.id.expand_collapse);
        expandText = (TextView) headerView.findViewById(R.id.expandable_text);
        rlFavorate = headerView.findViewById(R.id.rl_favorate);
        rlShare = headerView.findViewById(R.id.rl_share);
        rlComment = headerView.findViewById(R.id.rl_comment);
        rlComment.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlFavorate.setOnClickListener(this);
        albumCommentCounts = (TextView) headerView.findViewById(R.id.tv_comment_counts);
        albumFavorateCounts = (TextView) headerView.findViewById(R.id.tv_favorate_counts);
        albumShareCounts = (TextView) headerView.findViewById(R.id.tv_share_counts);
        ibShare = (ImageButton) headerView.findViewById(R.id.btn_share);
        ibComment = (ImageButton) headerView.findViewById(R.id.btn_commnet);
        ibFavorate = (ImageButton) headerView.findViewById(R.id.btn_favorate);

        LocalColCache cache =  UserCache.getInstance().getLocalColCache();
        // Runs from the constructor before setColDetail, so coldetail is null and the else branch
        // applies with desColor still 0. The palette callback re-tints these three buttons later.
        if (coldetail != null && !coldetail.isSynced() ) {
            ibShare.setColorFilter(titleColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            ibComment.setColorFilter(titleColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            ibFavorate.setColorFilter(titleColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        else{
            ibShare.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            ibComment.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            ibFavorate.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        // Listens for the four download actions. ItemChangeReceiver parses each intent and
        // actionReceive filters it down to this collection's songs.
        itemChangeReceiver = new ItemChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_CANCEL_ACTION");
        context.registerReceiver(itemChangeReceiver, filter);

        // Built here but not invoked anywhere in this class. The casted activity is kept in
        // detailColActivity.
        refreshToEditActivityListener= new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                if(activity instanceof DetailColActivity ) {
                    detailColActivity=(DetailColActivity)activity;
                    detailColActivity.setShowMode(SHOW_MODE_EDIT);
                }

            }
        };
        // Fixes the initial layout. With no music list yet, the download-button redraw inside it
        // returns at once.
        setShowMode (SHOW_MODE_NORMAL);
    }

    /**
     * The API requirement comes from isInMultiWindowMode, which is called in the cover-click
     * branch.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        //Prevent continuous clicking
        if(System.currentTimeMillis() - lastTime<700){
            // A rejected click also moves lastTime forward, so a run of taps keeps being ignored.
            // Example: taps at 0, 500 and 1100 ms go accepted, ignored (500 < 700), ignored (1100
            // - 500 = 600 < 700).
            lastTime=System.currentTimeMillis();
            return;
        }
        lastTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.play_button:
                clickPlay();
                break;
            case R.id.tv_albumName:
                clickEditDesc(PLAYLIST_EDIT_NAME);
                break;
            case R.id.expandable_text:
                clickEditDesc(PLAYLIST_EDIT_DES);
                break;
            case R.id.iv_albumIcon:
                // Cover changes are offered only when the context is a DetailColActivity. In
                // multi-window mode a message is shown instead of opening the cover screen.
                if(context instanceof DetailColActivity){
                    if(((DetailColActivity) context).isInMultiWindowMode()){
                        CommonDialog.showRs(activity, R.string.not_support_multiscreen);
                    }else {
                        clickChangeCover();
                    }
                }
                break;
            case R.id.rl_singerInfo:
                clickSinger();
                break;
            case R.id.btn_down_all:
                clickDownloadAll();
                break;
            // The add-music row assumes the context is a DetailColActivity. The cast throws
            // otherwise.
            case R.id.add_music_layout:
                ((DetailColActivity)context).jumpToAddToPlaylistMainFragment();
                break;
            case R.id.rl_favorate:
                clickFavorite();
                break;
            case R.id.rl_share:
                clickShare();
                break;
            case R.id.rl_comment:
                clickComment();
                break;
            default:
                break;
        }
    }

    /**
     * Sharing needs a network and a synced collection. Unsynced or missing data is silently
     * ignored.
     */
    private void clickShare(){
        if (!PhoneDeviceInfo.isNetworkAvailable()) {
            Toast.makeText(activity, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
        } else {
            if (coldetail != null && coldetail.isSynced()) {
                // Only a BaseActivity host can supply a ShareManager. For any other host, null is
                // passed to ShareDialog.
                ShareManager shareManager =null;
                if(activity instanceof BaseActivity){
                    shareManager =((BaseActivity)activity).getShareManager();
                }
                ShareDialog.shareCol(activity, shareManager,coldetail, null);
            }
        }
    }

    /**
     * Without a network, this only shows a toast. With coldetail set, a login and a favourite
     * cache, it toggles the favourite for synced collections only. Any of those three missing
     * leads to the login prompt instead.
     */
    private void clickFavorite(){
        if (!PhoneDeviceInfo.isNetworkAvailable()) {
            Toast.makeText(activity, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
        } else {
            FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
            if (coldetail != null && UserCache.getInstance().isLogin() && favoriteCache != null) {
                if (coldetail.isSynced()) {
                    // The count and the icon are read after the toggle, so they reflect the new
                    // state. isAdd decides which icon and message to show.
                    favoriteCache.addOrDelFavorite(coldetail);
                    albumFavorateCounts.setText(""+coldetail.getCollectCount());
                    if (favoriteCache.isAdd(coldetail.getColID(),"COL")) {
                        ibFavorate.setImageResource(R.drawable.btn_details_favorite_h);
                        showFavoriteTextToast(R.string.add_to_my_favourites);
                    } else {
                        showFavoriteTextToast(R.string.remove_from_my_favourites);
                        ibFavorate.setImageResource(R.drawable.btn_details_favorite_n);
                    }
                }
            } else {
                // Reached when coldetail is null, the user is not logged in, or there is no
                // favourite cache. It casts context to Activity.
                CustomCommentDialog.showFirstLogin((Activity) context, null);
            }
        }
    }
    /**
     * Opens comments keyed by the collection id with the type "COL". Unsynced collections have no
     * comment screen here.
     */
    private void clickComment(){
        if(coldetail != null && coldetail.isSynced()) {
            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("targetID", coldetail.getColID());
            intent.putExtra("targetType", "COL");
            context.startActivity(intent);
        }
    }
    /**
     * The dialog receives the stored host activity and collection. Both are null until
     * setColDetail runs.
     */
    private void clickDownloadAll(){
        NewColOprDialog.showDownloadDialog(activity,coldetail );
    }
    /**
     * Ignored in edit mode. An owner with a name opens that user's profile by afid. Otherwise an
     * artist with a name opens the artist page with version 0. coldetail must be non-null.
     */
    private void clickSinger(){
        if (mShowMode != SHOW_MODE_EDIT) {
            if (coldetail.getOwner() != null && coldetail.getOwner().getName() != null) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("owner", coldetail.getOwner().getAfid() + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (coldetail.getArtist() != null && coldetail.getArtist().getName() != null) {
                Intent intent = new Intent();
                intent.setClass(context, ArtistsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("colID", coldetail.getArtist().getColID() + "");
                bundle.putInt("colVersion", 0);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
    /**
     * Opens the cover picker only in edit mode and only once the music list is set. The fixed
     * changeCoverType string tells that screen which flow it serves.
     */
    private void clickChangeCover(){
        if (musicViewPageCache!=null && mShowMode == SHOW_MODE_EDIT) {
            Intent intent = new Intent(context, ChangeCoverActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("changeCoverType", "changeCoverPhotoType_playlistEdit");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
    /**
     * Plays the whole current song list from index 0 with the fixed arguments shown and the
     * collection as context. An empty list plays nothing.
     */
    private void clickPlay(){
        if (musicViewPageCache != null) {
            List<MusicFile> musicFiles = MusicFile.newMusicFiles(musicViewPageCache.getAll());
            if ( musicFiles.size() != 0) {
                PalmMusicPlayer.getInstance().playMusicList(musicFiles, 0, 6, coldetail);
            }
        }
    }
    /**
     * Opens the name or description dialog only in edit mode. When editing completes, the callback
     * updates the header and the collection.
     */
    private void clickEditDesc(int edit_whichtext){
        if (mShowMode == SHOW_MODE_EDIT) {

            CustomCommentDialog.showEditPlaylistDialog((Activity) context, edit_whichtext, new CompleteEditListener() {
                @Override
                public void refreshHeader(final String colName, final String colDes) {
                    String uid = UserCache.getInstance().getUid();
                    LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                    if (uid != null && localColCache != null) {
                        // A blank or whitespace-only description shows the "add description"
                        // prompt. The untrimmed value is still stored on the collection.
                        if (TextUtils.isEmpty(colDes.trim())) {
                            albumDes.setText(context.getString(R.string.add_col_des));
                        } else {
                            albumDes.setText(colDes.trim());
                        }
                        albumName.setText(colName);
                        coldetail.setName(colName);
                        coldetail.setDescr(colDes);
                        // Writes the renamed collection back to the local collection cache. This
                        // happens only when a user id and that cache exist, and the views are
                        // changed only in that case too.
                        localColCache.updateFromLocal(coldetail);
                    }
                }
            },coldetail);
        }
    }

    /**
     * Refreshes the favourite count and icon. The count comes from the bound coldetail field,
     * while the icon is looked up by the argument's colID, so both should be the same collection.
     * Logged-out users always get the plain icon.
     */
    public void setRefreshFavourite(final ColDetail colDetail) {
        if (UserCache.getInstance().isLogin()) {
            FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
            if (favoriteCache != null) {
                albumFavorateCounts.setText(""+coldetail.getCollectCount());
                if (favoriteCache.isAdd(colDetail.getColID(),"COL")) {
                    ibFavorate.setImageResource(R.drawable.btn_details_favorite_h);
                } else {
                    ibFavorate.setImageResource(R.drawable.btn_detail_favorate);
                }
            }
        } else {
            ibFavorate.setImageResource(R.drawable.btn_detail_favorate);
        }
    }

    /**
     * Binds a collection and its song list and must run before most actions and the broadcast
     * handling. colDetail must be non-null, since its counts are read at once. It fills the texts,
     * starts the cover load and palette pass, redraws the download button and picks the owner,
     * artist or counts-only layout.
     */
    public void setColDetail(final ColDetail colDetail, ViewPageCache<Music> musicPageCache, Activity ac) {
        coldetail = colDetail;
        musicViewPageCache = musicPageCache;
        activity = ac;
        this.setEmptyLayoutColorListener = setEmptyLayoutColorListener;

        albumShareCounts.setText("" + coldetail.getShareCount());
        albumCommentCounts.setText("" + coldetail.getCommentCount());
        albumFavorateCounts.setText(""+coldetail.getCollectCount());

        // The "add description" prompt is used only in edit mode. In normal mode an empty
        // description is shown as it is.
        if (mShowMode == SHOW_MODE_EDIT && TextUtils.isEmpty(coldetail.getDescr())) {
            albumDes.setText(context.getString(R.string.add_col_des));
        } else {
            albumDes.setText(coldetail.getDescr());
        }

        playCounts.setText("" + coldetail.getStreamCount());
        albumName.setText(colDetail.getName());

        // The cover URL is derived from the small icon id through ItemCache. glideWithUrl falls
        // back to a bundled icon if loading fails.
        String colUrl = ItemCache.getInstance().getStaticAddr(colDetail.getSmIconID());

        glideWithUrl(colUrl);

        // State 2 rebuilds the button from the download queue and local files rather than from a
        // single event.
        drawAlbumDownloadBtn(null, 2);
        if (UserCache.getInstance().isLogin()) {
            FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
            albumFavorateCounts.setText(""+coldetail.getCollectCount());
            if (favoriteCache != null) {
                if (favoriteCache.isAdd(colDetail.getColID(),"COL")) {
                    ibFavorate.setImageResource(R.drawable.btn_details_favorite_h);
                } else {
                    ibFavorate.setImageResource(R.drawable.btn_detail_favorate);
                }
            }
        } else {
            ibFavorate.setImageResource(R.drawable.btn_detail_favorate);
        }

        // The owner takes precedence over the artist. Each branch loads a round avatar with its
        // own placeholder and shows the song count.
        if (colDetail.getOwner() != null && colDetail.getOwner().getName() != null) {
            singerName.setText(colDetail.getOwner().getName());
            String smallIcon = ItemCache.getInstance().getAvatarAddr(colDetail.getOwner().getAvatar());

            MyImageLoader.displaycicleImage(context, singerIcon, smallIcon, R.drawable.default_user_head);
            songCounts.setText(getSongCountString());
        } else if (coldetail.getArtist() != null && coldetail.getArtist().getName() != null) {
            singerName.setText(coldetail.getArtist().getName());
            String smallIcon = ItemCache.getInstance().getAvatarAddr(colDetail.getArtist().getSmIconID());

            MyImageLoader.displaycicleImage(context, singerIcon, smallIcon, R.drawable.icon_siger_woman);
            songCounts.setText(getSongCountString());
        } else{
            playerBottomLayout.setVisibility(GONE);
            dividerOne.setVisibility(GONE);
            dividerTwo.setVisibility(View.VISIBLE);
            singerInfo.setVisibility(GONE);
            mDownloadBtn.setVisibility(GONE);
            songCounts.setVisibility(View.INVISIBLE);
            songCountArtist.setVisibility(View.VISIBLE);
            songCountArtist.setText(getAlbumCountString()+ "  "+getSongCountString()+"  "+getVideoCountString());
        }
    }

    /**
     * Only counts above 1 take the plural string, so both 0 and 1 use the singular form, for
     * example "0 " followed by the singular video label.
     */
    @NonNull
    private String getVideoCountString() {
        String videoCount;
        if (coldetail.getVideoCount() > 1) {
            videoCount = coldetail.getVideoCount() + " "+context.getResources().getString(R.string.videos);
        } else {
            videoCount = coldetail.getVideoCount() + " "+context.getResources().getString(R.string.video);
        }
        return videoCount;
    }

    /**
     * Same rule as the video text: the plural release label only for counts above 1.
     */
    @NonNull
    private String getAlbumCountString() {
        String albumCount;
        if (coldetail.getAlbumCount() > 1) {
            albumCount = coldetail.getAlbumCount() + " "+context.getResources().getString(R.string.release);
        } else {
            albumCount = coldetail.getAlbumCount() + " "+context.getResources().getString(R.string.release_single);
        }
        return albumCount;
    }

    /**
     * ConstantUtil receives the song count with the singular and plural templates and picks
     * between them.
     */
    @NonNull
    private String getSongCountString() {
        return ConstantUtil.showSinglerOrPluralString(
                coldetail.getSongCount(),
                context.getResources().getString(R.string.replace_total_songs_count_single),
                context.getResources().getString(R.string.replace_total_songs_count));
    }

    /**
     * Loads the URL as a Bitmap into a target wrapping the blurred background. Both outcomes run
     * the palette pass and fill the background and cover views.
     */
    private void glideWithUrl(String url) {
        //进行图片的加载
        Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(headerBackgroud) {
            // super is not called, so the target does not set the image itself. The bitmap is
            // given to the blurred background at half opacity and to the small cover.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                getPalette(resource);
                headerBackgroud.setAlpha(0.5f);
                headerBackgroud.setImageBitmap(resource,true);
                albumIcon.setImageBitmap(resource);
            }

            // On failure the bundled small_album_icon drives the same steps, so colours and the
            // mask are still produced.
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_album_icon);
                getPalette(bitmap);
                headerBackgroud.setAlpha(0.5f);
                headerBackgroud.setImageBitmap(bitmap,true);
                albumIcon.setImageDrawable(getResources().getDrawable(R.drawable.small_album_icon));
            }
        });
    }


    /**
     * Extracts colours asynchronously. The listener then updates the mask, the colour fields, the
     * text tints and the optional callback.
     */
    private void getPalette(Bitmap bitmap) {
        Palette.Builder builder = new Palette.Builder(bitmap);
        // One colour is enough: onGenerated uses only the first swatch.
        builder.maximumColorCount(1);
        builder.generate(new Palette.PaletteAsyncListener() {

            // Stores the swatch's RGB as the background and its title and body text colours, and
            // reports them with fromPalette true before applying them.
            private void paletteColor(Palette.Swatch swatch) {
                backgroundColor = swatch.getRgb();
                titleColor = swatch.getTitleTextColor();
                desColor = swatch.getBodyTextColor();
                if (onColorReadyListenner != null) {
                    onColorReadyListenner.colorReady(titleColor, desColor, backgroundColor, true);
                }
                changeHeaderMask (backgroundColor);
                setTextColor(titleColor, desColor);
            }

            // Title colour goes to the singer and counts-artist texts and body colour to the rest.
            // doneText, titleImage, moreImg and the toolbar icon are tinted only if they were
            // supplied and are non-null.
            private void setTextColor(int titleColor, int desColor) {
                albumName.setTextColor(desColor);
                songCountArtist.setTextColor(titleColor);
                singerName.setTextColor(titleColor);
                expandText.setTextColor(desColor);
                songCounts.setTextColor(desColor);
                if(doneText !=null) {
                    doneText.setTextColor(desColor);
                }
                tvAddMusic.setTextColor(desColor);
                ivAddMusic.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                dividerOne.setBackgroundColor(desColor);
                dividerTwo.setBackgroundColor(desColor);
                dividerEditOne.setBackgroundColor(desColor);
                dividerEditTwo.setBackgroundColor(desColor);
                arrowSinger.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                expandArraw.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                albumFavorateCounts.setTextColor(desColor);
                albumShareCounts.setTextColor(desColor);
                albumCommentCounts.setTextColor(desColor);
                LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                // Dims the social controls only for a local collection whose songs are all local.
                // Nothing here resets the alpha for other collections.
                if (coldetail != null && localColCache != null && coldetail.isLocalCol() && localColCache.isAllLocalMusic(coldetail.getLocalColID())) {
                    ibShare.setAlpha(alpha);
                    ibComment.setAlpha(alpha);
                    ibFavorate.setAlpha(alpha);
                    albumShareCounts.setAlpha(alpha);
                    albumCommentCounts.setAlpha(alpha);
                    albumFavorateCounts.setAlpha(alpha);
                }
                ibShare.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                ibComment.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                ibFavorate.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                if(mToolbarView !=null&& mToolbarView.getNavigationIcon() != null) {
                    mToolbarView.getNavigationIcon().setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
                if(titleImage !=null&& moreImg!=null) {
                    titleImage.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    moreImg.setColorFilter(desColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
            }

            // Rebuilds the mask from the raw resource: each pixel keeps its alpha and takes the
            // given colour's RGB. For example, a pixel with alpha 0x80 and colour 0xFF336699
            // becomes 0x80336699.
            public void changeHeaderMask(int changecolor) {
                InputStream inputStream = context.getResources().openRawResource(R.raw.cols_detail_mark);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 10; // width，hight设为原来的十分一

                // Decoded subsampled so the per-pixel loop below touches far fewer pixels.
                Bitmap mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // nothing more to release
                }
                int mBitmapWidth = mBitmap.getWidth();
                int mBitmapHeight = mBitmap.getHeight();
                int[] newColors = new int[mBitmapWidth * mBitmapHeight];

                // Fills newColors row by row, matching the row-major layout createBitmap expects
                // for this width and height.
                int i = 0;
                for (int y = 0; y < mBitmapHeight; y++) {
                    for (int x = 0; x < mBitmapWidth; x++) {
                        int color = mBitmap.getPixel(x, y);
                        // This local alpha is a pixel's alpha channel and shadows the dimming
                        // field of the same name.
                        int alpha = Color.alpha(color);
                        int newColor = Color.argb(alpha, Color.red(changecolor), Color.green(changecolor), Color.blue(changecolor));
                        newColors[i++] = newColor;
                    }
                }
                // The source is no longer read after its pixels were copied into newColors, so it
                // can be recycled before the new bitmap is built.
                mBitmap.recycle();
                Bitmap newBitmap = Bitmap.createBitmap(newColors, mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
                headerMask.setImageBitmap(newBitmap);
            }


            // With no swatch, it falls back to white titles, light grey body text and a near-black
            // background, reported with fromPalette false. It then applies them the same way as a
            // real swatch.
            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                if (swatches == null || swatches.size() == 0) {
                    titleColor = Color.parseColor("#ffffff");
                    desColor = Color.parseColor("#c5c5c5");
                    backgroundColor = Color.parseColor("#101010");
                    if (onColorReadyListenner != null) {
                        onColorReadyListenner.colorReady(titleColor, desColor, backgroundColor, false);
                    }
                    changeHeaderMask (backgroundColor);
                    setTextColor(titleColor, desColor);
                } else {
                    Palette.Swatch swatch = swatches.get(0);
                    paletteColor(swatch);
                }
            }
        });
    }
    /**
     * Supplies views the host owns outside this header so the palette pass also tints them. It
     * must be called before the callback runs, or they keep their old colour.
     */
    public void setTitleImg(ImageView imageView,ImageView imageView2,TextView doneText){
        titleImage =imageView;
        moreImg=imageView2;
        this.doneText =doneText;
    }

    /**
     * Registers the colour callback. Passes that finished earlier are not replayed.
     */
    public void setOnColorReady(OnColorsReadyListenner onColorsReadyListenner) {
        this.onColorReadyListenner = onColorsReadyListenner;
    }

    public void setAdapter(DetailColCommonAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Releases the receiver registered in initView and should be called once when the host goes
     * away. A second unregister of the same receiver throws in Android.
     */
    public void unRegistReceiver() {
        if (itemChangeReceiver != null) {
            context.unregisterReceiver(itemChangeReceiver);
        }
    }

    /**
     * The list whose adapter is notified on queue, finish and cancel broadcasts for this
     * collection. It must be set before such broadcasts arrive.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Reuses one toast and only swaps its text, so fast toggles update what is shown.
     */
    private void showFavoriteTextToast(int msgResId) {
        if (favoriteToast == null) {
            favoriteToast = Toast.makeText(context, msgResId, Toast.LENGTH_SHORT);
        } else {
            favoriteToast.setText(msgResId);
        }
        favoriteToast.show();
    }

    /**
     * fromPalette tells whether the colours came from a swatch (true) or from the fixed fallback
     * (false).
     */
    public interface OnColorsReadyListenner {
        void colorReady(int titleColor, int desColor, int backgroundColor, boolean fromPalette);
    }

    /**
     * Reads the "fileDownloadInfo" extra as JSON into a DownloadFile. Malformed JSON is ignored,
     * and a missing extra gives null, which actionReceive then ignores.
     */
    class ItemChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String info = intent.getStringExtra("fileDownloadInfo");
            Gson gson = new Gson();
            DownloadFile fileDownloadInfo;
            try {
                fileDownloadInfo = gson.fromJson(info, DownloadFile.class);
            } catch (JsonParseException e) {
                return;
            }
            actionReceive(fileDownloadInfo, intent.getAction());
        }
    }
    ;
    /**
     * Acts only when the music list is set and the file's item id matches one of its songs.
     * Queue-add and finish/cancel redraw the button and refresh the list rows, while start only
     * redraws the button.
     */
    public void actionReceive(DownloadFile fileDownloadInfo, String action) {
        List<Music> musicList;
        boolean isThisCols = false;
        if (musicViewPageCache != null) {
            musicList = musicViewPageCache.getAll();

            if (fileDownloadInfo != null) {
                for (Music music : musicList) {
                    if (music.getMusicID().equals(fileDownloadInfo.getItemID())) {
                        isThisCols = true;
                        break;
                    }
                }
            }
        } else {
            return;
        }
        if (isThisCols) {
            if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")) {
                drawAlbumDownloadBtn(fileDownloadInfo, 1);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else if (action.equals("BROADCAST_DOWNLOAD_START_ACTION")) {
                drawAlbumDownloadBtn(fileDownloadInfo, 1);
            } else if (action.equals("BROADCAST_DOWNLOAD_FIN_ACTION") || action.equals("BROADCAST_DOWNLOAD_CANCEL_ACTION")) {
                drawAlbumDownloadBtn(fileDownloadInfo, 2);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            return;
        }
        int index = -1;
        if (fileDownloadInfo == null) return;
        String itemID = fileDownloadInfo.getItemID();
        Music info;
        for (int i = 0; i < musicList.size(); ++i) {
            info = musicList.get(i);
            if (itemID.equals(info.getMusicID())) {
                index = i;
                break;
            }
        }
        return;
    }

    /**
     * State 1 reacts to a single download event. States 0 and 2 rebuild the whole button from the
     * queue and the local cache. Edit mode hides the button entirely.
     */
    private void drawAlbumDownloadBtn(DownloadFile fileDownloadInfo, int state) {
        // 1: a download has just started; 0 and 2: state is rebuilt from the download queue and local files
        if (state == 0 || state == 2) {
            boolean isDownloadingAlbum = false;
            if (musicViewPageCache == null) {
                return;
            }
            if (mShowMode == SHOW_MODE_EDIT) {
                mDownloadBtn.setVisibility(GONE);
                downAlbumProgressBar.setVisibility(GONE);
                downloadingBg.setVisibility(GONE);
                return;
            }
            List<Music> musicList = musicViewPageCache.getAll();
            // A queued song counts as a collection download only when its queue entry carries a
            // non-empty colID. A single-song download leaves the button alone.
            for (Music music : musicList) {
                if (FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(music.getMusicID())) {
                    DownloadFile info = FileDownloaderCache.getInstance().getDownloadingByMusicID(music.getMusicID());

                    if (info != null && !TextUtils.isEmpty(info.getColID())) {
                        isDownloadingAlbum = true;
                        break;
                    }
                }
            }
            // While a collection download runs, the spinner and its background replace the button
            // and the local-file check is skipped.
            if (isDownloadingAlbum) {
                mDownloadBtn.setVisibility(GONE);
                downAlbumProgressBar.setVisibility(View.VISIBLE);
                downloadingBg.setVisibility(View.VISIBLE);
                return;
            } else {
                downloadingBg.setVisibility(GONE);
            }
            boolean isAllDownlaoded = true;

            // Every song must be cached locally and not DRM for the finished state. An empty list
            // leaves the flag true, so it shows the finished button.
            for (Music music : musicList) {
                MusicFile cacheMusic = LocalMusicCache.getInstance().getMusic(music.getMusicID());
                if (cacheMusic == null || cacheMusic.isDrm()) {
                    isAllDownlaoded = false;
                    break;
                }
            }

            // The finished state disables the button so it can't start another download.
            if (isAllDownlaoded) {
                mDownloadBtn.setBackgroundResource(R.drawable.btn_downloadall_finsh);
                mDownloadBtn.setEnabled(false);
                mDownloadBtn.setVisibility(View.VISIBLE);
                downAlbumProgressBar.setVisibility(View.GONE);
            } else {
                mDownloadBtn.setBackgroundResource(R.drawable.detail_button_download_all);
                mDownloadBtn.setEnabled(true);
                mDownloadBtn.setVisibility(View.VISIBLE);
                downAlbumProgressBar.setVisibility(View.GONE);
            }
        } else if (state == 1) {
            // A collection-tagged event shows the spinner at once, before the full scan below.
            // This path relies on actionReceive having checked musicViewPageCache.
            if (fileDownloadInfo != null && !TextUtils.isEmpty(fileDownloadInfo.getColID())) {
                mDownloadBtn.setVisibility(View.GONE);
                downAlbumProgressBar.setVisibility(View.VISIBLE);
                downloadingBg.setVisibility(View.VISIBLE);
            }
            // The spinner stays only if every song is queued, downloaded or DRM. For example, 3
            // songs with 2 queued and 1 downloaded keep it. One song in none of those states
            // brings the button back.
            boolean isDownloadingAlbum = true;
            List<Music> musicList = musicViewPageCache.getAll();
            for (Music music : musicList) {
                if (!(FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(music.getMusicID()) ||
                        LocalMusicChecker.isDownloaded(music.getMusicID()) ||
                        LocalMusicChecker.isDrm(music.getMusicID()))) {
                    isDownloadingAlbum = false;
                    break;
                }
            }
            if (isDownloadingAlbum) {
                mDownloadBtn.setVisibility(View.GONE);
                downAlbumProgressBar.setVisibility(View.VISIBLE);
                downloadingBg.setVisibility(View.VISIBLE);
                return;
            } else {
                mDownloadBtn.setVisibility(View.VISIBLE);
                downloadingBg.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Switches between the edit and normal layouts and remembers the mode for the click handlers
     * and the download button.
     */
    public void setShowMode(int mode) {
        this.mShowMode = mode;
        switch (mode) {
            case SHOW_MODE_EDIT:
                // Edit mode changes nothing but the mode value until setColDetail has supplied the
                // music list.
                if (musicViewPageCache != null) {
                    // The add-music row is shown only when the collection already has songs.
                    if(musicViewPageCache.size()==0){
                        addMusicLayout.setVisibility(GONE);
                    }else{
                        addMusicLayout.setVisibility(View.VISIBLE);
                    }
                    buttons.setVisibility(GONE);
                    mDownloadBtn.setVisibility(GONE);
                    playerBottomLayout.setVisibility(GONE);
                    if (coldetail != null) {
                        if (TextUtils.isEmpty(coldetail.getDescr())) {
                            albumDes.setText(context.getString(R.string.add_col_des));
                        } else {
                            albumDes.setText(coldetail.getDescr());
                        }
                    }
                    // Makes the name and the description clickable, and onClick sends those clicks
                    // to clickEditDesc.
                    albumName.setOnClickListener(this);
                    albumDes.setTextOnClickListener(this);
                    imgCamera.setVisibility(VISIBLE);
                }
                break;
            case SHOW_MODE_NORMAL:
                addMusicLayout.setVisibility(GONE);
                buttons.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(GONE);
                // A local collection that is not synced has no download-all button. In every other
                // case it is shown before the redraw below refines it.
                if (coldetail != null && coldetail.isLocalCol() && !coldetail.isSynced()) {
                    mDownloadBtn.setVisibility(GONE);
                }else{
                    mDownloadBtn.setVisibility(VISIBLE);
                }
                playerBottomLayout.setVisibility(View.VISIBLE);
                if (coldetail != null) {
                    albumDes.setText(coldetail.getDescr());
                }
                albumDes.setIsExpanded(true);
                albumName.setOnClickListener(null);
                albumDes.setTextNormalOnClickListener();
                // Rebuilds the download state, which returns at once while no music list is set.
                drawAlbumDownloadBtn(null, 2);
                break;
            default:
                break;
        }
    }
}
