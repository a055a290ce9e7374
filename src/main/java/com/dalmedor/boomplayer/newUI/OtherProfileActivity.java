/*
 * Shows another user's profile: a header view with avatar, name, counts and follow button sits
 * above a paged list of that user's playlists. onCreate reads the owner id from the intent, builds
 * the views, then loadPage(0) requests the first page. Each success stores items in
 * colViewPageCache, which backs the adapter, and redraws the header through drawColDetail. When
 * the avatar loads, a Palette picks colors that tint the header texts, the mask and the adapter,
 * and freshUi reveals the list. Scrolling fades the title bar in with those colors, and load-more
 * requests fetch further pages until the cache reports the last one.
 */
package com.dalmedor.boomplayer.newUI;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.download.msg.MsgAddManager;
import com.dalmedor.boomplayer.newUI.adpter.UserColCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.RippleView;
import com.dalmedor.boomplayer.newUI.util.BlurImageView;
import com.dalmedor.boomplayer.newUI.util.ScrollUtils;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.User;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.OtherUserHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.DensityUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts as its own click listener; onClick dispatches on view id for back, the follower lists,
 * error retry and the follow toggle.
 */
public class OtherProfileActivity extends TransBaseActivity implements View.OnClickListener {


    /**
     * Per instance, so each open screen keeps its own User. The first successful page of this
     * instance decides what drawColDetail shows.
     */
    private User user = new User();
    TextView noPlaylists;
    RelativeLayout headerGoldLayout;
    RelativeLayout headerVipLayout;
    @Bind(R.id.title_layout)
    RelativeLayout titleLayout;
    /**
     * Inflated in initView and added to the adapter as its header, so most profile widgets are
     * looked up inside it rather than in the activity layout.
     */
    View headerView;
    BlurImageView headerBackgroud;
    ImageView headerMask;
    UserColCommonAdapter userColCommonAdapter;
    private float density;
    /**
     * Measured in dp and multiplied by density to get the scroll distance in pixels over which the
     * title bar goes from transparent to opaque; at density 2 the bar is opaque after 400 px.
     */
    private final int mParallaxImageHeight = 200;
    private float alpha;
    /**
     * Set by the palette listener or by setUserIcon; read by the scroll listener and handed to the
     * adapter and the header texts.
     */
    public int titleColor;
    private int desColor;
    private int backgroundColor;
    @Bind(R.id.title_text)
    TextView title;
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.recycler)
    RecyclerView recyclerView;
    private RelativeLayout errorLayout;
    /**
     * Makes freshUi run its body only once; loadPage also reads it to decide whether a successful
     * page may reveal the list.
     */
    private boolean loadOnce;
    private ProgressBar loadbar;
    /**
     * Becomes true on the first successful page; only that page copies user, VIP flag, playlist
     * count and follow state out of the handler.
     */
    private boolean loadedColCount;
    private boolean isVip;
    ImageView userImg;
    TextView userName;
    private TextView followerText;
    private TextView followingText;
    TextView followingCount;
    TextView followersCount;
    TextView signTx;
    private TextView localText;
    private TextView playlistText;
    /**
     * Playlist count taken from the handler on the first page and shown in colCountsText; it is
     * not derived from the cached items.
     */
    private int colCounts;

    private RelativeLayout follower;
    private RelativeLayout following;
    private ImageView follower_circle_bg;
    private ImageView following_circle_bg;
    private RippleView followers_bt_layout;
    private TextView colCountsText;
    /**
     * The 18 matches the count passed to getPepoleInfo and openLoadMore; getAll feeds the adapter
     * and the page index drives further loads.
     */
    private ViewPageCache<Col> colViewPageCache = new ViewPageCache<>(18);
    // 是否关注此人
    private boolean mIsFollowing;
    /**
     * Uid of the profile shown, read from the "owner" extra; sent with every page request and
     * passed to the follower lists.
     */
    private String owerId;
    ImageView sexImg;
    /**
     * Replaced on every loadPage call, and the response callbacks read this field, so they use the
     * handler of the most recent request.
     */
    private OtherUserHandler otherUserHandler;
    private ImageView user_level;
    TextView followBtTx;
    /**
     * Created lazily in addRefreshListener and used as the adapter's loading footer.
     */
    View footView = null;

    /**
     * Order matters: ButterKnife.bind needs the layout set first, initView uses the bound views,
     * and owerId must be read before loadPage sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scale factor used to turn the dp values in the scroll code into pixels.
        density = DensityUtil.displayMetrics(this).density;
        setContentView(R.layout.new_activity_profile_playlist_detail);
        ButterKnife.bind(this);
        owerId = getIntent().getStringExtra("owner");
        super.createShareManager();
        initView();
        loadPage(0);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * Fills the header from user, colCounts, isVip and mIsFollowing. It runs after every
     * successful page, so it redraws with the values kept from the first page and restarts the
     * avatar load each time. An avatar address that ItemCache resolves to a non-empty URL goes
     * through glideWithUrl and the palette; otherwise setUserIcon applies the default head and
     * colors.
     */
    public void drawColDetail() {
        if (user != null) {
            String owerUrl = ItemCache.getInstance().getAvatarAddr(user.getAvatar());
            if (!TextUtils.isEmpty(owerUrl)) {
                glideWithUrl(owerUrl);
            } else {
                setUserIcon();
            }
            // Any value other than "F" selects the other drawable; getSex and getSign are
            // dereferenced, so they must not be null.
            if (user.getSex().equals("F")) {
                Glide.with(this).load(R.drawable.icon_male).into(sexImg);
            } else {
                Glide.with(this).load(R.drawable.icn_sex).into(sexImg);
            }
            // An empty sign hides the line, and nothing here sets it visible again; the country
            // line below follows the same rule.
            if (!user.getSign().isEmpty()) {
                signTx.setText(user.getSign());
            } else {
                signTx.setVisibility(View.GONE);
            }
            userName.setText(user.getName());
            title.setText(user.getName());
            followersCount.setText("" + user.getFollowerCount());
            followingCount.setText("" + user.getFollowingCount());
            initUserLevel(user.getGrade());
            if (!TextUtils.isEmpty(user.getCountry())) {
                localText.setText(user.getCountry());
            } else {
                localText.setVisibility(View.GONE);
            }
            // Puts the count into the localized playlist_counts text at its {$targetNumber} token;
            // a count of 5 replaces that token with "5".
            colCountsText.setText(ConstantUtil.replace("{$targetNumber}", "" + colCounts, MusicApplication.getInstance().getString(R.string.playlist_counts)));
            // The cache holds every page loaded so far, so the empty hint shows only while no
            // playlist has arrived.
            if (colViewPageCache.getAll().size() == 0) {
                noPlaylists.setVisibility(View.VISIBLE);
            } else {
                noPlaylists.setVisibility(View.GONE);
            }
            if (isVip){
                headerVipLayout.setVisibility(View.VISIBLE);
            }else{
                headerVipLayout.setVisibility(View.GONE);
            }
            changeFollowingStatus(mIsFollowing);
        }
    }

    /**
     * Maps grades 0 to 4 to badges, bronze through platinum; any other grade leaves the current
     * image as it is.
     */
    private void initUserLevel(int grade) {
        if (grade == 0) {
            user_level.setImageResource(R.drawable.bronze_icon);
        } else if (grade == 1) {
            user_level.setImageResource(R.drawable.silver_icon);
        } else if (grade == 2) {
            user_level.setImageResource(R.drawable.gold_icon);
        } else if (grade == 3) {
            user_level.setImageResource(R.drawable.diamond_icon);
        } else if (grade == 4) {
            user_level.setImageResource(R.drawable.platinum_icon);
        }
    }


    /**
     * Path taken when the user has no avatar URL: shows the default head, reveals the list and
     * uses the same default colors as the palette's no-swatch branch. Unlike that branch it leaves
     * the header mask, the text tints and loadOnce untouched.
     */
    public void setUserIcon() {
        MyImageLoader.displaycicleImage(OtherProfileActivity.this, userImg, null, R.drawable.default_user_head);
        recyclerView.setVisibility(View.VISIBLE);
        loadbar.setVisibility(View.GONE);
        titleColor = Color.parseColor("#ffffff");
        desColor = Color.parseColor("#c5c5c5");
        backgroundColor = Color.parseColor("#101010");
        userColCommonAdapter.setColors(titleColor, desColor, backgroundColor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the follow button is hidden when the shown profile belongs to
        // the logged-in user.
        judgeFollowBtShow();
    }

    private void initView() {

        headerView = View.inflate(this, R.layout.custom_profileplaylist_header_view, null);
        noPlaylists = (TextView) headerView.findViewById(R.id.no_playlists);
        // loadbar and errorLayout live in the activity layout; the other widgets come from
        // headerView.
        loadbar = findViewById(R.id.loadding_progressbar);
        followingCount = headerView.findViewById(R.id.following_count_tx);
        followersCount = headerView.findViewById(R.id.followers_count_tx);
        userImg = (ImageView) headerView.findViewById(R.id.user_img);
        headerVipLayout = (RelativeLayout) headerView.findViewById(R.id.header_bottom_vip_layout);
        headerGoldLayout = (RelativeLayout) headerView.findViewById(R.id.header_bottom_gold_layout);
        user_level = headerView.findViewById(R.id.material_drawer_account_header_icon_img);

        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        errorLayout.setOnClickListener(this);
        follower_circle_bg = headerView.findViewById(R.id.follower_circle_bg);
        following_circle_bg = headerView.findViewById(R.id.following_circle_bg);
        sexImg = headerView.findViewById(R.id.sex_img);
        userName = headerView.findViewById(R.id.user_name);
        signTx = headerView.findViewById(R.id.sign_tx);
        localText = headerView.findViewById(R.id.local_tx);
        colCountsText = headerView.findViewById(R.id.col_count);
        followerText = headerView.findViewById(R.id.material_drawer_account_header_follower);
        followingText = headerView.findViewById(R.id.material_drawer_account_header_following);
        following = (RelativeLayout) headerView.findViewById(R.id.following_layout);
        following.setOnClickListener(this);
        follower = (RelativeLayout) headerView.findViewById(R.id.followers_layout);
        follower.setOnClickListener(this);
        headerBackgroud = (BlurImageView) headerView.findViewById(R.id.header_background);
        headerMask = (ImageView) headerView.findViewById(R.id.header_mask);
        followers_bt_layout = headerView.findViewById(R.id.followers_bt_layout);
        followers_bt_layout.setOnClickListener(this);
        followBtTx = (TextView) headerView.findViewById(R.id.follow_bt_tx);

        // The adapter starts with the cache's getAll list, and each successful page passes getAll
        // again through setNewData.
        userColCommonAdapter = new UserColCommonAdapter(OtherProfileActivity.this, R.layout.item_lib_favourites_my_create_layout, colViewPageCache.getAll(), null, null, "Profile_playlist_detail");
        userColCommonAdapter.setItemSize(15);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(userColCommonAdapter);
        userColCommonAdapter.addHeaderView(headerView);
        // INVISIBLE keeps the list laid out while hidden; freshUi, setUserIcon or a later page
        // with loadOnce set makes it visible.
        recyclerView.setVisibility(View.INVISIBLE);
        addRefreshListener();
        // Fades the title bar and title text in as the header scrolls away: alpha is scroll
        // divided by 200 times density, capped at 1. At density 3 a scroll of 300 px gives 300 /
        // 600 = 0.5.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public static final String TAG = "huanggang";

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Past the threshold both colors are applied fully opaque, so a fast fling still
                // ends with a solid bar.
                if (getScrollY() >= mParallaxImageHeight * density) {
                    titleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, backgroundColor));
                    title.setTextColor(ScrollUtils.getColorWithAlpha(1, titleColor));

                } else {
                    float
                            alpha = Math.min(1, getScrollY() / (mParallaxImageHeight * density));
                    titleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, backgroundColor));
                    title.setTextColor(ScrollUtils.getColorWithAlpha(alpha, titleColor));
                }
            }
        });

        backImg.setOnClickListener(this);
    }

    /**
     * Only hides, never re-shows; owerId stays the same for the life of the activity.
     */
    private void judgeFollowBtShow() {
        if (owerId.equals(UserCache.getInstance().getUserInfo().getUid())) {
            followers_bt_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // With exactly one fragment transaction on the back stack the activity finishes instead of
        // popping it; otherwise the default handling applies.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.followers_layout:
                Intent intent_follower = new Intent(OtherProfileActivity.this, FollowMoreActivity.class);
                intent_follower.putExtra("followType", "followers");
                intent_follower.putExtra("afid", owerId);
                startActivity(intent_follower);
                break;
            case R.id.following_layout:
                Intent intent_following = new Intent(OtherProfileActivity.this, FollowMoreActivity.class);
                intent_following.putExtra("followType", "following");
                intent_following.putExtra("afid", owerId);
                startActivity(intent_following);
                break;
            // Retries with the cache's next page index rather than restarting at page 0.
            case R.id.error_layout:
                errorLayout.setVisibility(View.INVISIBLE);
                loadbar.setVisibility(View.VISIBLE);
                loadPage(colViewPageCache.getNextPageIndex());
                break;
            // Checks network first, then login, then toggles optimistically: the button changes at
            // once, and the new state is recorded through MsgAddManager and mirrored in ItemCache.
            case R.id.followers_bt_layout:
                // Read before the login check; if it is empty the click does nothing.
                String uid = UserCache.getInstance().getLoginedUid();
                if (!PhoneDeviceInfo.isNetworkAvailable()) {
                    Toast.makeText(this, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 先判断是否登录
                if (!UserCache.getInstance().isLogin()) {
                    CustomCommentDialog.showFirstLogin(this, null);
                    return;
                }
                if (!TextUtils.isEmpty(uid)) {
                    mIsFollowing = !mIsFollowing;
                    Log.i("click follow", "" + mIsFollowing);

                    changeFollowingStatus(mIsFollowing);
                    //关注某人动作要发到post池中
                    MsgAddManager.addFollowMsg(uid, owerId, mIsFollowing);
                    ItemCache.getInstance().updatePeopleFollowState(uid, owerId, mIsFollowing);
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeFollowingStatus(boolean isFollowing) {
        if (isFollowing) {
            followers_bt_layout.setBackground(getResources().getDrawable(R.drawable.shape_profile_following_selected));
            followBtTx.setText(R.string.profile_following);
        } else {
            followers_bt_layout.setBackground(getResources().getDrawable(R.drawable.shape_profile_follow_selected));
            followBtTx.setText(R.string.profile_follow);
        }
    }

    /**
     * Estimates how far the list has scrolled, using its first visible child. For adapter
     * positions 0 and 1 the result is minus that child's top plus its position times its own
     * height; for any later position it is a fixed 550 dp, already past the 200 dp fade threshold.
     * For example, the header at position 0 with top -120 gives 120.
     */
    public int getScrollY() {
        View c = recyclerView.getChildAt(0);
        // Before the first layout there are no children, and that counts as unscrolled.
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = recyclerView.getChildAdapterPosition(c);
        int top = c.getTop();
        int i;
        if (firstVisiblePosition > 1) {
            i = (int) (density * 550);
        } else {
            i = -top + firstVisiblePosition * c.getHeight();
        }
        return i;
    }

    /**
     * Loads the avatar as a bitmap. On success it starts the palette, draws the blurred header at
     * half alpha and shows the circular avatar. On a failed load Glide puts only the error
     * drawable into the header target, and onResourceReady, and therefore freshUi, does not run.
     */
    private void glideWithUrl(String url) {
        Glide.with(this)
                .load(url)
                .asBitmap()
                .error(R.drawable.img_headshot_default_male)
                .into(new BitmapImageViewTarget(headerBackgroud) {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        getPalette(resource);
                        headerBackgroud.setAlpha(0.5f);
                        headerBackgroud.setImageBitmap(resource, true);
                        MyImageLoader.displaycicleImage(OtherProfileActivity.this, userImg, resource);
                    }
                });
    }

    /**
     * Builds the palette asynchronously with at most one color, so its single swatch, when there
     * is one, supplies the background, title and body colors; with no swatch the dark defaults are
     * used. The listener runs on the main thread once generation finishes, and both branches
     * recolor the mask and texts before calling freshUi.
     */
    private void getPalette(Bitmap bitmap) {
        Palette.Builder builder = new Palette.Builder(bitmap);
        builder.maximumColorCount(1);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                if (swatches != null && swatches.size() != 0) {
                    Palette.Swatch swatch = swatches.get(0);
                    paletteColor(swatch);
                } else {
                    titleColor = Color.parseColor("#ffffff");
                    desColor = Color.parseColor("#c5c5c5");
                    backgroundColor = Color.parseColor("#101010");
                    changeHeaderMask(backgroundColor);
                    setTextColor(titleColor, desColor);

                    freshUi();
                }

            }

            private void paletteColor(Palette.Swatch swatch) {
                backgroundColor = swatch.getRgb();
                titleColor = swatch.getTitleTextColor();
                desColor = swatch.getBodyTextColor();
                changeHeaderMask(backgroundColor);
                setTextColor(titleColor, desColor);

                freshUi();
            }

            // The title color goes to the name and sign, the body color to counts, labels and
            // icons; SRC_ATOP tints the back arrow and the count circles while keeping their own
            // alpha shape.
            private void setTextColor(int titleColor, int desColor) {
                followingCount.setTextColor(desColor);
                followersCount.setTextColor(desColor);
                userName.setTextColor(titleColor);
                signTx.setTextColor(titleColor);
                localText.setTextColor(desColor);
                followerText.setTextColor(desColor);
                followingText.setTextColor(desColor);
                colCountsText.setTextColor(desColor);
                noPlaylists.setTextColor(desColor);
                backImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                follower_circle_bg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                following_circle_bg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
            }

            // Recolors the raw mask image: each pixel keeps its own alpha but takes the RGB of
            // changecolor, so the fade shape stays and only the hue changes. A pixel with alpha
            // 0x80 and a changecolor of 0x101010 becomes 0x80101010.
            public void changeHeaderMask(int changecolor) {
                InputStream is = getResources().openRawResource(R.raw.cols_detail_mark);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // The decoder rounds a sample size of 10 down to the power of two 8, so each side
                // is about an eighth and the pixel loop below covers roughly 1/64 of the pixels.
                options.inSampleSize = 10;
                Bitmap mBitmap = BitmapFactory.decodeStream(is, null, options);
                try {
                    is.close();
                } catch (IOException e) {
                }
                int mBitmapWidth = mBitmap.getWidth();
                int mBitmapHeight = mBitmap.getHeight();

                // Filled row by row, which matches the row-major layout createBitmap expects when
                // the stride equals the width.
                int[] newColors = new int[mBitmapWidth * mBitmapHeight];
                int count = 0;
                for (int i = 0; i < mBitmapHeight; i++) {
                    for (int j = 0; j < mBitmapWidth; j++) {
                        int color = mBitmap.getPixel(j, i);
                        int alpha = Color.alpha(color);
                        int newColor = Color.argb(alpha, Color.red(changecolor), Color.green(changecolor), Color.blue(changecolor));
                        newColors[count++] = newColor;
                    }
                }
                // The source is recycled once its alphas are copied; ARGB_4444 keeps an alpha
                // channel at 4 bits per channel.
                mBitmap.recycle();
                Bitmap newBitmap = Bitmap.createBitmap(newColors, mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_4444);
                headerMask.setImageBitmap(newBitmap);
            }
        });
    }

    /**
     * Does its work only once per instance: reveals the list, sets its background and hands the
     * colors to the adapter. Later palette results, from drawColDetail running again after each
     * page, still recolor the header and mask but not the list.
     */
    private void freshUi() {
        if (!loadOnce) {
            recyclerView.setVisibility(View.VISIBLE);
            loadbar.setVisibility(View.GONE);
            recyclerView.setBackgroundColor(backgroundColor);
            userColCommonAdapter.setColors(titleColor, desColor, backgroundColor);
            recyclerView.getAdapter().notifyDataSetChanged();
            loadOnce = true;
        }
    }

    /**
     * Requests one page of playlists plus the profile data for owerId; a new OtherUserHandler
     * parses the reply into colViewPageCache for pageIndex.
     */
    public void loadPage(int pageIndex) {
        otherUserHandler = new OtherUserHandler(colViewPageCache, pageIndex);
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject rspObj) {
                // Parsing happens before the isFinishing check, so the cache is updated even while
                // the screen is closing.
                otherUserHandler.onHttpResponseSuccess(rspObj);
                if (!isFinishing()) {
                    // On the first success only: a -1 from MsgAddManager.isFollow leaves the
                    // server's flag in place, while any other value decides the state, with 1
                    // meaning followed. A locally recorded toggle therefore wins over the server's
                    // flag.
                    if (!loadedColCount) {
                        loadedColCount = true;
                        mIsFollowing = otherUserHandler.isFollowed();
                        String uid = UserCache.getInstance().getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            int followV = MsgAddManager.isFollow(uid, "" + owerId);
                            if (followV == -1)
                                mIsFollowing = otherUserHandler.isFollowed();
                            else
                                mIsFollowing = (followV == 1);
                        }
                        user = otherUserHandler.getUser();
                        isVip = otherUserHandler.isVip();
                        colCounts = otherUserHandler.getColCount();
                    }
                    // Ends the adapter's load-more state, then hands it the whole cached list
                    // again.
                    userColCommonAdapter.loadComplete();
                    userColCommonAdapter.setNewData(colViewPageCache.getAll());
                    drawColDetail();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    loadedColCount = true;
                    errorLayout.setVisibility(View.GONE);
                    // Brings the list back after an error hid it, but only once freshUi has set
                    // its colors.
                    if (loadOnce) {
                        recyclerView.setVisibility(View.VISIBLE);
                        loadbar.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onHttpResponseFail(int errCode, String errMsg) {
                otherUserHandler.onHttpResponseFail(errCode, errMsg);
                if (!isFinishing()) {
                    // Code -1 shows the tappable retry layout. Other errors keep an already loaded
                    // list and only end load-more, or show the empty hint when nothing has been
                    // cached.
                    if (errCode == -1) {
                        loadbar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noPlaylists.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    } else if (colViewPageCache.getAll().size() > 0) {

                        userColCommonAdapter.loadComplete();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        loadbar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        noPlaylists.setVisibility(View.VISIBLE);

                    }
                }

            }
        };
        // Asks for 18 items per page, the same count given to the cache and to openLoadMore.
        NetworkInterface.getPepoleInfo(owerId, pageIndex, 18, responseHandler);
    }

    /**
     * Wires load-more: the adapter shows footView and calls back when it wants more. The callback
     * is posted to the RecyclerView's queue so it runs after the current callback returns, and it
     * ends loading with loadComplete once the cache reports the last page.
     */
    private void addRefreshListener() {
        // The null check inflates the footer only on the first call; it is inflated against the
        // list's parent without being attached.
        if (footView == null) footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
        userColCommonAdapter.setLoadingView(footView);
        // The 18 matches the page size requested in loadPage.
        userColCommonAdapter.openLoadMore(18);
        userColCommonAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (colViewPageCache.isLastPage()) {
                            userColCommonAdapter.loadComplete();
                        } else {
                            loadPage(colViewPageCache.getNextPageIndex());
                        }
                    }
                });
            }
        });

    }
}
