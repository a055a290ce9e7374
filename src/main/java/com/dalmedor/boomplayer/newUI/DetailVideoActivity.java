/*
 * Shows one video, identified by the intent's videoID, with a player, a detail header and a paged
 * list of comments, plus an input bar that switches between the soft keyboard and an emoji panel.
 * onCreate wires everything in a fixed order, then starts two requests. The video-info reply fills
 * viewCache, and the comment pages fill viewPageCache for new comments and hotCommentViewPageCache
 * for top comments, which the two CommentExpandAdapter instances read. Playback chooses a usable
 * local file first, then the detail URL, and otherwise a pre-download request for an address.
 * Receivers, the RxBus subscription and the layout listener created during setup are released in
 * onDestroy.
 */
package com.dalmedor.boomplayer.newUI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dalmedor.boomplayer.BaseActivity;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.ToastManager;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.custom.CirclePageIndicator;
import com.dalmedor.boomplayer.download.msg.MsgAddManager;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;
import com.dalmedor.boomplayer.emoj.EmojiconPageAdapter;
import com.dalmedor.boomplayer.emoj.NewEmojView;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.adpter.CommentExpandAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewVideoOprDialog;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.ExpandableTextView;
import com.dalmedor.boomplayer.newUI.customview.VideoPlayerView;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.PreDownloadInfo;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newmodel.VideoFile;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.CommentsHandler;
import com.dalmedor.boomplayer.newnetwork.handler.PreDownloadHandler;
import com.dalmedor.boomplayer.newnetwork.handler.SubmitCommentHandler;
import com.dalmedor.boomplayer.newnetwork.handler.VideoDetailHandler;
import com.dalmedor.boomplayer.share.ShareDialog;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.DensityUtil;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.Iterator;
import java.util.UUID;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the click handler for the bound bar views and the header's action layouts, as the
 * keyboard-visibility callback registered through KeyboardUtil, and as the edit text's back
 * callback.
 */
public class DetailVideoActivity extends BaseActivity implements KeyboardUtil.OnKeyboardShowingListener,View.OnClickListener, EmojiconEditText.BackListener {
    /**
     * Created lazily by showWaitingDialog and reused afterwards; the comment response handler
     * dismisses it.
     */
    private Dialog mLoadingDlg;
    private InputMethodManager imm;
    private ToastManager mToastManager;
    @Bind(R.id.emoj_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.indicator)
    CirclePageIndicator mPageIndicator;
    private NewEmojView mEmojView;
    private EmojiconPageAdapter mPagerAdapter;
    @Bind(R.id.emoj_edittext_layout)
    EmojiconEditText mEditText;
    @Bind(R.id.btn_emoji_input)
    ImageButton emojiInputImageButton;
    @Bind(R.id.comment_recycler)
    RecyclerView commentRecycler;
    @Bind(R.id.video_player_view)
    VideoPlayerView videoPlayerView;
    @Bind(R.id.real_comment_buttons)
    RelativeLayout bottomCommentLayout;
    @Bind(R.id.no_network_layout)
    TextView noNetworkLayout;
    @Bind(R.id.tv_default_input)
    TextView videoTextView;
    @Bind(R.id.panel_root)
    KPSwitchPanelLinearLayout panelRoot;
    @Bind(R.id.default_comment_line)
    LinearLayout bottomShowCommentAccountLayout;//底部点击区域布局
    @Bind(R.id.btn_post)
    Button btnPost;                               //软键盘上面的提交评论按钮

    //软键盘显示布局
    @Bind(R.id.bottom_softinput_layout)
    LinearLayout bottomSoftShowLayout;//弹出键盘的布局
    @Bind(R.id.layout_emoji_input)
    LinearLayout bottomEmojLayout;//弹出表情布局
    @Bind(R.id.fragment_progressbar)
    ProgressBar loadingBar;
    /**
     * Read from the intent, turned off again for a DRM download when the subscription is not
     * valid, and checked when the video info arrives.
     */
    private boolean isAutoPlay = false;
    private ExpandableTextView videoDetailTextView;
    private TextView videoDownloadTextView,videoFavorateTextView,videoShareTextView;
    private ImageView videoDownloadButton,videoFavorateButton;
    private TextView titleTopCommentTx,titleNewsCommentTx;
    private RecyclerView headerRecycler;
    RelativeLayout headerTopLayout;
    RelativeLayout headerNewsCommentLayout;
    TextView noCommentsLayout;
    private DialogRefreshListener clickLikeRefreshListener;
    private DialogRefreshListener clickCommentRefreshListener;
    private CommentExpandAdapter adapter;
    private CommentExpandAdapter topAdapter;
    private String videoID;
    /**
     * The source last chosen for playback, either a local path or a URL; onStart replays it after
     * the screen returns.
     */
    private String videoUri;
    private BroadcastReceiver mReceiver;
    private ViewCache<VideoDetail> viewCache = new ViewCache<VideoDetail>();
    /**
     * Both comment caches use a page size of 18, which matches the threshold passed to
     * openLoadMore in addRefreshListener.
     */
    private ViewPageCache<Comment> viewPageCache = new ViewPageCache<Comment>(18);
    private ViewPageCache<Comment> hotCommentViewPageCache = new ViewPageCache<Comment>(18);
    /**
     * The comment being replied to. While it is null, posting creates a new top-level comment.
     */
    private Comment selComment = null;
    private ViewCache<PreDownloadInfo> preDownloadUrlCache = new ViewCache<>();
    private boolean mIsSoft=false;
    /**
     * Counts new comments shown in the title. It grows by the handler's count for each loaded page
     * and by one for each successful post.
     */
    private int commentCount = 0;
    private int topCommentCount = 0;
    /**
     * Set by onStop to record whether the video was playing and whether the screen has stopped;
     * onStart uses both to resume or pause.
     */
    private boolean isPlaying;
    private boolean isOnResumed;
    RelativeLayout videoDownloadLayout;
    RelativeLayout videoFavouriteLayout;
    RelativeLayout videoShareLayout;
    private Subscription rxHideSoftResponse;
    private ItemChangeReceiver itemChangeReceiver;
    /**
     * Shared timestamp for two guards: the post button ignores taps within 1000 ms and
     * startDownload ignores calls within 700 ms, so a recent post also blocks a download and the
     * reverse.
     */
    private long lastTime;
    private View commentHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastTime = 0;
        videoID = getIntent().getStringExtra("videoID");
        isAutoPlay = getIntent().getBooleanExtra("isAutoPlaying",false);
        // Auto-play is refused when the locally stored copy is DRM and the subscription is not
        // valid. In that case a dialog offers the premium screen instead.
        if(isAutoPlay)
        {
            VideoFile videoFile = LocalMusicCache.getInstance().getVideo(videoID);
            if(videoFile!=null&&videoFile.isDrm()&&!UserCache.getInstance().isValidSub())
            {
                CommonDialog.showYesAndCancelDialog(DetailVideoActivity.this, getString(R.string.sub_expired),
                        new DialogRefreshListener() {
                            @Override
                            public void refreshAdapter(Object obj) {

                                Intent intent = new Intent(DetailVideoActivity.this,PremiumActivity.class);
                                startActivity(intent);
                            }
                        },null);
                isAutoPlay = false;
            }
        }
        // Clears the flag from this intent so later reads of it find no auto-play request.
        getIntent().removeExtra("isAutoPlaying");
        super.createShareManager();
        setWindowStatusBarColor(this,android.R.color.black);
        setContentView(R.layout.detail_video_activity);
        // Binding must follow setContentView, because every setup method below dereferences bound
        // views.
        ButterKnife.bind(this);
        initRx();
        initDownloadVideoListener();
        // This call builds the header views and both adapters, so it must run before
        // initOnclickListener, which hides headerTopLayout, and before any response callback
        // touches them.
        commentRecylerListener();
        initOnclickListener();
        initVideoPlayer();
        // The comment and video-info requests start only after the adapters and header fields
        // exist, because their callbacks update those views.
        loadCommentsData();
        requestVideoInfo();
        initReceiver();
        // When started in multi-window mode, the layout for the current orientation is applied
        // here, because onConfigurationChanged has not run yet.
        if(isInMultiWindowMode()){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                setVideoLand();
                videoPlayerView.changeLand(getResources().getConfiguration().screenWidthDp,getResources().getConfiguration().screenHeightDp);
            }
            else{
                setVideoVertical();
            }
        }
        videoPlayerView.showOrHideZoomButton();
        initSoftLayoutListener();
    }

    /**
     * Sends the three download broadcasts to ItemChangeReceiver, which forwards them to
     * receiveAction. The receiver is unregistered in onDestroy.
     */
    private void initDownloadVideoListener() {
        itemChangeReceiver = new ItemChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_START_ACTION");
        filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
        registerReceiver(itemChangeReceiver, filter);
    }

    private void initOnclickListener() {
        // The loading bar stays visible until the first comment response hides it.
        loadingBar.setVisibility(View.VISIBLE);
        headerTopLayout.setVisibility(View.GONE);
        //键盘事件
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mToastManager = ToastManager.newInstance();
        //提交评论
        btnPost.setOnClickListener(this);
        //显示底部键盘布局
        bottomCommentLayout.setOnClickListener(this);
        emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
        //若是键盘输入   当点击的是表情图片时   隐藏键盘  显示表情  删除接口等处理
        mEmojView = new NewEmojView(this, null,mEditText);
        mPagerAdapter = new EmojiconPageAdapter(mEmojView.getEmojViewsList());
        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        panelRoot.setIgnoreRecommendHeight(true);
        // Registers this activity so that onKeyboardShowing is called whenever keyboard visibility
        // changes.
        KeyboardUtil.attach(DetailVideoActivity.this, panelRoot,this);

        mEditText.setBackListener(this);
        //显示底部键盘布局
        bottomShowCommentAccountLayout.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        bottomSoftShowLayout.setOnClickListener(this);
        // The emoji button toggles between the emoji panel and the keyboard. Moving to the panel
        // hides the keyboard and clears isKeyBroadInPut, so onKeyboardShowing will not collapse
        // the bar while the panel is in use.
        KPSwitchConflictUtil.attach(panelRoot, emojiInputImageButton, mEditText,new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if(switchToPanel)
                {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_keyboard_input);
                    isKeyBroadInPut = false;
                }
                else{
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                    isKeyBroadInPut = true;
                    mEditText.requestFocus();
                }
                // After either switch the cursor is placed at the end of the text, so typing
                // continues after any "@name: " prefix.
                Editable editable = mEditText.getText();
                if (editable instanceof Spannable) {
                    Spannable spanText = (Spannable)editable;
                    Selection.setSelection(spanText, editable.length());
                }
            }
        });
        // Lifting a finger on the text field reopens the keyboard and resets the icon. Returning
        // false lets the edit text still handle the touch itself, for example to place the cursor.
        mEditText.setOnTouchListener(new View.OnTouchListener() {

            private float mLastMotionX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastMotionX = x;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int disX = (int) (mLastMotionX -x);
                    mLastMotionX = x;
                    if( Math.abs(disX)>3){
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP){
                    KPSwitchConflictUtil.showKeyboard(panelRoot,mEditText);
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                }
                return false;
            }
        });
        // Together with afterTextChanged this removes a whole reply prefix with one backspace.
        // With a reply to "Ann", atname is "@Ann:" (5 chars). Deleting from "@Ann:" gives mIsSoft
        // true because the old length 5 is at least 5, and the result "@Ann" is shorter than 5 and
        // equal to the bare name, so the text is cleared. The follow-up change from "@Ann" to ""
        // starts below 5, so it changes nothing more.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(selComment == null)
                {
                    mIsSoft = false;
                }
                else
                {
                    String atname = "@" + selComment.getName() +":";
                    mIsSoft = s.length()>=atname.length();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(selComment != null)
                {
                    String atname = "@"+selComment.getName() + ":";
                    String editable = "@"+selComment.getName();
                    //判断被回复用户是初始状态  后面返回删除栏位是否一致（同一栏位为T  不同一栏位为F）
                    if(s.length()<atname.length()&&s.toString().equals(editable.toString()))
                    {
                        if(mIsSoft)
                            mEditText.setText("");
                    }
                }
            }
        });
    }

    //初始化播放器相关
    public void initVideoPlayer() {
        // The player keeps a reference to this activity and loads its own data for videoID. Its
        // play button then toggles between pause and playVideo.
        videoPlayerView.setDetailVideoActivity(this);
        videoPlayerView.initVideoPlayerData(this,videoID);
        videoPlayerView.setPlayButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoPlayerView.isPlaying())
                {
                    videoPlayerView.pause();
                }
                else {
                    playVideo();
                }

            }
        });
    }

    /**
     * The handler receives the next page index and both caches; parsing a reply appends to them.
     * The request also sends the ID of the first cached comment, or an empty string before any
     * page has loaded.
     */
    private void loadCommentsData() {
        CommentsHandler commentsHandler = new CommentsHandler(viewPageCache.getNextPageIndex(),viewPageCache,hotCommentViewPageCache,"");
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler(){
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject,boolean isFromCache) {
                commentRecycler.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                // Parsing runs even while finishing, so the caches stay current; only the view
                // updates below are skipped.
                commentsHandler.onHttpResponseSuccess(jsonObject,isFromCache);
                if(DetailVideoActivity.this.isFinishing())
                {
                    return;
                }
                adapter.notifyDataSetChanged();
                adapter.loadComplete();
                commentRecycler.getAdapter().notifyDataSetChanged();
                // The new-comment adapter is reset to the whole cache, so it shows every page
                // loaded so far, not just the latest one.
                adapter.setNewData(viewPageCache.getAll());
                topAdapter.notifyDataSetChanged();
                headerRecycler.getAdapter().notifyDataSetChanged();
                //如果没有热门评论数据  隐藏      如果有热门评论数据  显示
                if(hotCommentViewPageCache.size() <= 0)
                {
                    headerTopLayout.setVisibility(View.GONE);
                }
                else
                {
                    headerTopLayout.setVisibility(View.VISIBLE);
                }
                if(titleTopCommentTx != null)
                {
                    // The top count is the hot cache size, while the new count below accumulates
                    // per page. For example, two pages counted 18 and 5 make the title show 23.
                    topCommentCount = hotCommentViewPageCache.size();
                    titleTopCommentTx.setText(ConstantUtil.showSinglerOrPluralString(topCommentCount, MusicApplication.getInstance().getString(R.string.top_comment_count_single),MusicApplication.getInstance().getString(R.string.top_comments_count)));
                }
                if(titleNewsCommentTx != null){
                    commentCount += commentsHandler.getCommentCount();

                    titleNewsCommentTx.setText(ConstantUtil.showSinglerOrPluralString(commentCount, MusicApplication.getInstance().getString(R.string.new_comment_count_single),MusicApplication.getInstance().getString(R.string.new_comments_count)));
                }
                // The "no comments" text appears only when the new-comment cache is still empty
                // after this page.
                if(viewPageCache.size()>0)
                {
                    noCommentsLayout.setVisibility(View.GONE);
                } else  {
                    noCommentsLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                DetailVideoActivity.this.showToast(errorDesc);
                loadingBar.setVisibility(View.GONE);
                headerTopLayout.setVisibility(View.GONE);
                noCommentsLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        };
        String commentID0 ="";
        if(viewPageCache.size()>0)
        {
            commentID0 = viewPageCache.get(0).getCommentID();
        }
        NetworkInterface.getComments(viewPageCache.getNextPageIndex(), commentID0, videoID, "VIDEO", null, responseCacheHandler);
    }

    //请求Video数据信息
    private void requestVideoInfo() {
        // The handler stores the parsed detail in viewCache, which playback, favouriting, sharing
        // and downloading read later.
        VideoDetailHandler videosDetailRespHandler = new VideoDetailHandler(viewCache,videoID);
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler(){
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject,boolean isFromCache) {
                videosDetailRespHandler.onHttpResponseSuccess(jsonObject,isFromCache);
                if(DetailVideoActivity.this.isFinishing())
                {
                    return;
                }
                //播放video优先已经下载的video
                VideoDetail videoInfo = viewCache.getData();
                //先查看本地有无缓存 Vidoe
                VideoFile cacheVideo = LocalMusicCache.getInstance().getVideo(videoInfo.getVideoID());
                // A local copy is used when it is not DRM, or when it is DRM and the subscription
                // is valid. Otherwise the detail URL is used if it is non-empty; if neither
                // applies, videoUri keeps its earlier value.
                if((cacheVideo != null && cacheVideo.isDrm()==false)||(cacheVideo != null&& cacheVideo.isDrm() && UserCache.getInstance().isValidSub()))
                {
                    videoUri = cacheVideo.getFilePath();
                }
                else if(videoInfo != null && !TextUtils.isEmpty(videoInfo.getVideoUrl()))
                {
                    videoUri = videoInfo.getVideoUrl();
                }
                videoPlayerView.refreshVideoInfo(videoInfo);
                videoDownloadTextView.setText(""+videoInfo.getDownloadCount());
                videoFavorateTextView.setText(""+videoInfo.getCollectCount());
                videoShareTextView.setText(""+videoInfo.getShareCount());
                videoDetailTextView.setText(videoInfo.getDescr());
                videoDetailTextView.requestLayout();
                // The favourite and download icons reflect user state only for a logged-in user;
                // otherwise they keep their layout defaults.
                if(UserCache.getInstance().isLogin())
                {
                    if(UserCache.getInstance().getFavoriteCache().isAdd(videoInfo.getVideoID(), "VIDEO"))
                    {
                        videoFavorateButton.setImageResource(R.drawable.btn_details_favorite_h);
                    }
                    else {
                        videoFavorateButton.setImageResource(R.drawable.btn_detail_favorate);
                    }
                    //刷新下载按钮
                    drawDownloadIcon();
                }
                // Auto-play waits for this reply so that playVideo can use the detail URL instead
                // of falling back to a pre-download request.
                if(isAutoPlay)
                {
                    playVideo();
                }
            }
            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                videosDetailRespHandler.onHttpResponseFail(errorCode,errorDesc);
                if(DetailVideoActivity.this.isFinishing())
                {
                    return;
                }
                CommonDialog.showRs(DetailVideoActivity.this,errorDesc);
            }
        };

        NetworkInterface.getVideoInfo(videoID, responseCacheHandler);
    }

    //初始化广播接受者   收到暂停广播时暂停video
    private void initReceiver() {
        // Pauses the player when the pause action is broadcast. It ignores intents without an
        // action and does nothing if the player is not bound.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) return;
                if(videoPlayerView == null)
                {
                    return;
                }
                if (videoPlayerView.isPlaying())
                {
                    videoPlayerView.pause();
                }
            }
        };
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("my.video.broadcast.action.pause");
        registerReceiver(mReceiver, filter2);
    }

    //XRecyleViewn监听刷新数据
    private void commentRecylerListener() {
        // The same like and reply listeners are passed to both adapters, so a tap in either list
        // goes through clickLike or the reply setup.
        clickLikeRefreshListener=new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                if(obj != null)
                {
                    clickLike((Comment)obj);
                }
            }
        };

        clickCommentRefreshListener=new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                // A null object is ignored, so only a real comment opens the reply bar.
                Comment comment = (Comment) (obj);
                //obj为回复评论  弹出输入框
                if(comment != null){

                    // Replying opens the input bar and prefills "@name: " with the cursor after
                    // it. selComment stays set until a reply succeeds.
                    if(bottomSoftShowLayout.getVisibility() != View.VISIBLE)
                    {
                        bottomSoftShowLayout.setVisibility(View.VISIBLE);

                        bottomShowCommentAccountLayout.setVisibility(View.GONE);
                    }
                    selComment = comment;
                    String atname = "@" + comment.getName() + ": ";
                    mEditText.setText(atname);
                    mEditText.setSelection(atname.length());
                    KPSwitchConflictUtil.showKeyboard(panelRoot,mEditText);
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                }
            }

        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) ;
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(layoutManager);
        // The new-comment list is backed directly by the cache's list, and the header view holds
        // the detail and top comments above it.
        adapter = new CommentExpandAdapter(this, viewPageCache.getAll(), clickLikeRefreshListener, clickCommentRefreshListener,"comment_type_new_comment");
        commentRecycler.setAdapter(adapter);
        // initViewHeader also creates topAdapter and assigns every header field, which is why it
        // runs before the adapters are used anywhere.
        commentHeaderView = initViewHeader();
        adapter.addHeaderView(commentHeaderView);
        addRefreshListener();
    }

    View footView = null;
    /**
     * The loading footer is inflated once and reused. Load-more is opened with the same page size
     * of 18 as the caches.
     */
    private void addRefreshListener() {
        //设置加载更多的底部布局
        if(footView==null){
            footView = getLayoutInflater().inflate(R.layout.footview_loading,(ViewGroup) commentRecycler.getParent(),false);
        }
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        //设置加载更多监听事件
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested through the message queue rather than inside the
                // adapter's callback. When the cache reports its last page, the footer simply
                // completes instead.
                commentRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(viewPageCache.isLastPage())
                        {
                            adapter.loadComplete();
                        }
                        else {
                            loadCommentsData();
                        }
                    }
                });
            }
        });
    }

    /**
     * New top-level comment on this video; the handler built with true shows the "commented"
     * message.
     */
    private void submit(String comment) {
        ResponseHandler responseHandler = createResponseHandler(true);
        NetworkInterface.submitComment(comment, videoID, "VIDEO", responseHandler);
    }

    /**
     * Reply to commentID; the handler built with false also clears selComment when the reply
     * succeeds.
     */
    private void reply(String comment, String commentID) {
        ResponseHandler responseHandler = createResponseHandler(false);
        NetworkInterface.replyComment(comment, commentID, responseHandler);
    }

    //提交评论或回复的结果处理
    private ResponseHandler createResponseHandler(boolean mIsCommented) {
        SubmitCommentHandler submitCommentHandler = new SubmitCommentHandler(viewPageCache);
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                // SubmitCommentHandler is built on viewPageCache, and the adapters are then reset
                // from that same cache.
                submitCommentHandler.onHttpResponseSuccess(jsonObject);
                if(DetailVideoActivity.this.isFinishing()) {
                    return;
                }
                adapter.notifyDataSetChanged();
                if(!mIsCommented) {
                    selComment = null;
                }
                mEditText.setText("");
                if(mLoadingDlg != null && mLoadingDlg.isShowing()) {
                    mLoadingDlg.dismiss();
                }
                if(mIsCommented) {
                    Toast.makeText(DetailVideoActivity.this, R.string.commented, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailVideoActivity.this, R.string.replied, Toast.LENGTH_SHORT).show();
                }
                if(titleNewsCommentTx != null) {
                    Log.i("\u7edd\u56ed\u7684\u754c\u754c","commentsHandler.getCommentCount():"+commentCount);
                    // The pre-increment shows the count after adding this post, for example 23
                    // becomes 24, and also stores it for the next page or post.
                    titleNewsCommentTx.setText(ConstantUtil.showSinglerOrPluralString(++commentCount, MusicApplication.getInstance().getString(R.string.new_comment_count_single),MusicApplication.getInstance().getString(R.string.new_comments_count)));
                }
                if(viewPageCache.size()>0) {
                    noCommentsLayout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                adapter.loadComplete();
                adapter.setNewData(viewPageCache.getAll());
                commentRecycler.getAdapter().notifyDataSetChanged();
                topAdapter.notifyDataSetChanged();
                headerRecycler.getAdapter().notifyDataSetChanged();
                emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                hideEmojiLayout();
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                // On failure the typed text and selComment are kept, so the user can try again.
                if(mLoadingDlg != null) {
                    mLoadingDlg.dismiss();
                }
                CommonDialog.showRs(DetailVideoActivity.this, getString(R.string.failed_to_comment));
            }
        };
        return responseHandler;
    }

    /**
     * Messages are shown as a dialog, and nothing is shown once the activity is finishing.
     */
    public void showToast(String text) {
        if(!isFinishing()) {
            CommonDialog.showRs(this, text);
        }
    }

    private void onItemClicked(int position) {
        Comment comment = viewPageCache.get(position);
        if(comment != null) {
            selComment = comment;
            bottomSoftShowLayout.setVisibility(View.VISIBLE);
            bottomShowCommentAccountLayout.setVisibility(View.GONE);
            KPSwitchConflictUtil.showKeyboard(panelRoot,mEditText);
            emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
            String atname = "@" + comment.getName() + ": ";
            mEditText.setText(atname);
            mEditText.setSelection(atname.length());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            setVideoVertical();
        }
        else{
            setVideoLand();
        }
        videoPlayerView.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
    /**
     * Portrait layout: shows the collapsed comment line and the zoom button in its non-landscape
     * state, closes the input bar and leaves the emoji area visible.
     */
    public void setVideoVertical(){
        videoPlayerView.changeZoomButton(false);
        bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
        if(bottomSoftShowLayout!=null) bottomSoftShowLayout.setVisibility(View.GONE);
        if(bottomEmojLayout!=null) bottomEmojLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Landscape layout: hides the keyboard, closes the input bar and the emoji area, and returns
     * to keyboard mode for when the bar next opens.
     */
    private void setVideoLand() {
        if(imm!=null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        videoPlayerView.changeZoomButton(true);
        bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
        if(bottomSoftShowLayout!=null) bottomSoftShowLayout.setVisibility(View.GONE);
        if(bottomEmojLayout!=null) bottomEmojLayout.setVisibility(View.GONE);
        isKeyBroadInPut = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(videoPlayerView.toSmallMode() && !isInMultiWindowMode())
            {
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDestroy() {
        if(rxHideSoftResponse!=null)
        {
            rxHideSoftResponse.unsubscribe();
            rxHideSoftResponse=null;
        }
        if(videoPlayerView!=null) videoPlayerView.onDestroy();
        // mToastManager is created in initOnclickListener during onCreate, so it exists here.
        mToastManager.destroyToast();
        if(itemChangeReceiver!=null){
            unregisterReceiver(itemChangeReceiver);
            itemChangeReceiver = null;
        }
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver=null;
        }

        if(mLayoutChangeListener!=null)
        {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayerView.changeZoomButton(false);
        if(commentRecycler!=null && adapter!=null) {
            commentRecycler.getAdapter().notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                if(mEditText!=null && imm!=null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                onBackPressed();
                break;
            case R.id.default_comment_line:
            case R.id.tv_default_input:
                Log.i("\u7edd\u56ed\u7684\u754c\u754c","开始显示的点击");
                bottomSoftShowLayout.setVisibility(View.VISIBLE);
                bottomShowCommentAccountLayout.setVisibility(View.GONE);
                KPSwitchConflictUtil.showKeyboard(panelRoot,mEditText);
                emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                break;
            case R.id.btn_post://发表评论
                // Debounce: with lastTime at 5000, a tap at 5800 is 800 ms later, which is within
                // 1000, so it is ignored.
                if(System.currentTimeMillis()-lastTime<=1000){
                    return;
                }
                lastTime = System.currentTimeMillis();
                // The checks run in order: network, then login, then non-blank text. Each failure
                // stops before any request is sent.
                if(!PhoneDeviceInfo.isNetworkAvailable()){
                    Toast.makeText(this,R.string.prompt_no_network_play,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!UserCache.getInstance().isLogin())
                {
                    CustomCommentDialog.showFirstLogin(this,null);
                    hideEmojiLayout();
                    return;
                }
                String comment = mEditText.getText().toString();
                if(TextUtils.isEmpty(comment)||TextUtils.isEmpty(Utils.replaceBlank(comment)))
                {
                    CommonDialog.showRs(this, R.string.prompt_input_your_comment);
                }
                else
                {
                    if(selComment == null)
                    {
                        submit(comment);
                    }
                    else
                    {
                        // The prefix checked here has no trailing space, while the prefilled one
                        // ends with ": ". So "@Ann: hi" becomes " hi", which is sent as a reply to
                        // the selected comment. Text equal to "@Ann:" asks for input instead.
                        String atname = "@" + selComment.getName() +":";
                        String desStr = comment;
                        int idx = comment.indexOf(atname);
                        if(idx==0){
                            if(comment.length()==atname.length()){
                                CommonDialog.showRs(this, R.string.prompt_input_your_comment);
                                return;
                            }
                            int start = atname.length();
                            int end = comment.length();
                            desStr = comment.substring(start, end);
                            if(TextUtils.isEmpty(desStr)||TextUtils.isEmpty(Utils.replaceBlank(desStr)))
                            {
                                CommonDialog.showRs(this, R.string.prompt_input_your_comment);
                                return;
                            }
                            Log.i("\u7edd\u56ed\u7684\u754c\u754c","被点击的评论："+desStr);
                            reply(desStr, selComment.getCommentID());
                        }else{
                            submit(desStr);
                        }
                    }
                    // The waiting dialog opens only after a request has been sent; both handler
                    // callbacks dismiss it.
                    showWaitingDialog(getString(R.string.please_waiting));
                }
                break;
            case R.id.video_download_layout:
                // A local non-DRM copy means the video is already downloaded, so the tap does
                // nothing.
                VideoFile cacheInfo = LocalMusicCache.getInstance().getVideo(videoID);
                if(cacheInfo != null && cacheInfo.isDrm()==false){
                    return;
                }
                startDownload();
                hideEmojiLayout();
                break;
            case R.id.video_add_to_favourite_layout:
                addFavorite();
                break;
            case R.id.video_shall_layout:
                share();
                hideEmojiLayout();
                break;
        }

    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        Log.i("\u7edd\u56ed\u7684\u754c\u754c","Video isShowing:"+isShowing+",Video isShowing:hideEmojiLayout"+heightDifference);
        if(!isShowing&&heightDifference>40&&heightDifference<400&&isKeyBroadInPut)
        {
            Log.i("\u7edd\u56ed\u7684\u754c\u754c","Video isShowing:hideEmojiLayout执行");
            hideEmojiLayout();
        }
    }

    /**
     * Applies one color resource to both the status bar and the navigation bar, on Lollipop and
     * later only. Any exception is printed and ignored, so a bad resource never stops the screen.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
                window.setNavigationBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Likes need a logged-in uid. The change is queued through MsgAddManager, and every cached
     * copy with the same ID in both lists is updated, so a comment shown in both lists stays
     * consistent.
     */
    private void clickLike(Comment comment){
        String uid = UserCache.getInstance().getLoginedUid();
        if(TextUtils.isEmpty(uid)){
            CustomCommentDialog.showFirstLogin(this,null);
            return;
        }
        if(!comment.isLike())   //点赞操作
        {
            MsgAddManager.addCommentLikeMsg(uid,comment.getCommentID(),true);
            if(viewPageCache != null)
            {
                Iterator<Comment> it1 = viewPageCache.getAll().iterator();

                while (it1.hasNext())
                {
                    Comment commentCache = it1.next();
                    if(commentCache.getCommentID().equals(comment.getCommentID()))
                    {
                        commentCache.setIsLike("T");
                        commentCache.setLikeCount(commentCache.getLikeCount()+1);
                    }
                }
            }
            if(hotCommentViewPageCache != null)
            {
                Iterator<Comment> it2 = hotCommentViewPageCache.getAll().iterator();

                while (it2.hasNext())
                {
                    Comment commentCache = it2.next();
                    if(commentCache.getCommentID().equals(comment.getCommentID()))
                    {
                        commentCache.setIsLike("T");
                        commentCache.setLikeCount(commentCache.getLikeCount()+1);
                    }
                }
            }
            if(adapter!=null) adapter.notifyDataSetChanged();
            if(topAdapter!=null) topAdapter.notifyDataSetChanged();
            commentRecycler.getAdapter().notifyDataSetChanged();
            headerRecycler.getAdapter().notifyDataSetChanged();
        }
        else    //取消点赞操作
        {
            // Unliking a comment whose count is already zero or less is refused, so the count
            // never goes from 0 to -1.
            if(comment.getLikeCount()<=0){
                Log.i("\u7edd\u56ed\u7684\u754c\u754c","取消点赞的个数小于0的存在:");
                return;
            }
            if(adapter!=null) adapter.notifyDataSetChanged();
            if(topAdapter!=null) topAdapter.notifyDataSetChanged();
            MsgAddManager.addCommentLikeMsg(uid,comment.getCommentID(),false);
            if(viewPageCache != null)
            {
                Iterator<Comment> it1 = viewPageCache.getAll().iterator();
                while (it1.hasNext())
                {
                    Comment commentCache = it1.next();
                    if(commentCache.getCommentID().equals(comment.getCommentID()))
                    {
                        commentCache.setIsLike("F");
                        commentCache.setLikeCount(commentCache.getLikeCount()-1);
                    }
                }
            }
            if(hotCommentViewPageCache != null)
            {
                Iterator<Comment> it2 = hotCommentViewPageCache.getAll().iterator();
                while (it2.hasNext())
                {
                    Comment commentCache = it2.next();
                    if(commentCache.getCommentID().equals(comment.getCommentID()))
                    {
                        commentCache.setIsLike("F");
                        commentCache.setLikeCount(commentCache.getLikeCount()-1);
                    }
                }
            }
            commentRecycler.getAdapter().notifyDataSetChanged();
            headerRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHide = true;
        // Back while the input bar is open closes it on release. Both key events are consumed, so
        // onKeyDown does not finish the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && bottomSoftShowLayout.getVisibility() == View.VISIBLE) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                hideEmojiLayout();
            }
            return isHide;
        }
        isHide = super.dispatchKeyEvent(event);
        return isHide;
    }

    @Override
    public void back(TextView textView) {
        Log.i("\u7edd\u56ed\u7684\u754c\u754c","Video back");
        hideEmojiLayout();

    }

    //隐藏表情布局
    private void hideEmojiLayout(){
        if(bottomSoftShowLayout.getVisibility()==View.VISIBLE) {
            if(imm!=null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            if(bottomSoftShowLayout!=null)
            {
                bottomSoftShowLayout.setVisibility(View.GONE);
            }
            bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
            isKeyBroadInPut = true;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        videoPlayerView.showOrHideZoomButton();
    }

    /**
     * Inflates the list header without a parent, looks up every header field, backs topAdapter
     * with the hot cache and sends the three action layouts to onClick.
     */
    public View initViewHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.item_video_detail_list_header_layout,null);
        videoDetailTextView = (ExpandableTextView)headerView.findViewById(R.id.expand_text_view);
        videoDownloadTextView = (TextView) headerView.findViewById(R.id.tv_detail_download);
        videoFavorateTextView = (TextView)headerView.findViewById(R.id.tv_detail_favorate);
        videoShareTextView = (TextView) headerView.findViewById(R.id.tv_detail_share);
        videoDownloadButton = (ImageView) headerView.findViewById(R.id.btn_detail_download);
        videoFavorateButton = (ImageView)headerView.findViewById(R.id.btn_detail_favorate);
        titleTopCommentTx = (TextView) headerView.findViewById(R.id.title_top_comment_tx);
        titleNewsCommentTx = (TextView) headerView.findViewById(R.id.title_news_comment_tx);
        headerRecycler = (RecyclerView) headerView.findViewById(R.id.header_recycler);
        headerTopLayout = (RelativeLayout) headerView.findViewById(R.id.header_top_layout);
        videoDownloadLayout = (RelativeLayout) headerView.findViewById(R.id.video_download_layout);
        videoFavouriteLayout = (RelativeLayout) headerView.findViewById(R.id.video_add_to_favourite_layout);
        videoShareLayout = (RelativeLayout) headerView.findViewById(R.id.video_shall_layout);
        headerNewsCommentLayout = (RelativeLayout) headerView.findViewById(R.id.header_news_comment_layout);
        noCommentsLayout = (TextView) headerView.findViewById(R.id.no_comments_layout);
        headerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        topAdapter = new CommentExpandAdapter(this, hotCommentViewPageCache.getAll(), clickLikeRefreshListener, clickCommentRefreshListener,"");
        headerRecycler.setAdapter(topAdapter);
        videoDownloadLayout.setOnClickListener(this);
        videoFavouriteLayout.setOnClickListener(this);
        videoShareLayout.setOnClickListener(this);
        return headerView;
    }

    /**
     * Toggles this video in the user's favourites. The message and icon change only when
     * addOrDelFavorite returns true, while the count text and the refresh broadcast happen
     * whenever the detail and cache exist.
     */
    public void addFavorite() {
        if(!PhoneDeviceInfo.isNetworkAvailable()){
            CommonDialog.showRs(this,R.string.prompt_no_network_play);
            return;
        }
        if(!UserCache.getInstance().isLogin())
        {
            CustomCommentDialog.showFirstLogin(this,null);
            return;
        }
        VideoDetail videoInfo = viewCache.getData();
        FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();

        if (favoriteCache == null || videoInfo == null)
        {
            return;
        }

        if(favoriteCache != null && favoriteCache.isAdd(videoInfo.getVideoID(),"VIDEO")){
            //移除收藏
            if(favoriteCache.addOrDelFavorite(videoInfo)){
                CommonDialog.showRs(this,R.string.remove_from_my_favourites);
                videoFavorateButton.setImageResource(R.drawable.btn_detail_favorate);
            }
        }else {
            //添加收藏

            if(favoriteCache.addOrDelFavorite(videoInfo)){
                CommonDialog.showRs(this,R.string.add_to_my_favourites);
                videoFavorateButton.setImageResource(R.drawable.btn_details_favorite_h);
            }

        }
        videoFavorateTextView.setText(""+videoInfo.getCollectCount());
        //刷新收藏夹数量
        sendBroadcast(new Intent("mymusic.broadcast.filter.refresh_favorate"));
    }

    /**
     * 分享
     */
    public void share() {
        if(!PhoneDeviceInfo.isNetworkAvailable()){
            CommonDialog.showRs(this,R.string.prompt_no_network_play);
            return;
        }
        VideoDetail videoInfo = viewCache.getData();
        if (videoInfo != null) {
            ShareDialog.shareVideo(this, super.getShareManager(), videoInfo, null);
        }
    }

    //视频开始下载
    private void startDownload() {
        if(!PhoneDeviceInfo.isNetworkAvailable()){
            CommonDialog.showRs(this,R.string.prompt_no_network_play);
            return;
        }
        if(!UserCache.getInstance().isLogin())
        {
            CustomCommentDialog.showFirstLogin(this,null);
            return;
        }
        VideoDetail videoInfo = viewCache.getData();
        if (System.currentTimeMillis() - lastTime > 700) {
            lastTime = System.currentTimeMillis();
            NewVideoOprDialog.showDownloadDialog(this, videoInfo);
        }

    }
    /**
     * The dialog is built once, so the content text is set only on the first call and later calls
     * reuse that text. It cannot be cancelled by touch or back and closes only through dismiss.
     */
    public void showWaitingDialog(String content) {

        if (mLoadingDlg == null) {
            mLoadingDlg = new Dialog(this,R.style.dialog);
            mLoadingDlg.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(content)) {
                TextView textView = (TextView) mLoadingDlg.findViewById(R.id.popup_content);
                textView.setText(content);
            }

            mLoadingDlg.setCanceledOnTouchOutside(false);
            mLoadingDlg.setCancelable(false);
        }

        mLoadingDlg.show();
    }

    /**
     * 初始化广播接受者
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
            receiveAction(fileDownloadInfo, intent.getAction());
        }
    }

    //接受广播下载相关
    private void receiveAction(DownloadFile fileDownloadInfo, String actionType) {
        VideoDetail videoDetail = viewCache.getData();
        if (videoDetail == null) {
            return;
        }
        if (actionType.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")) {
            videoPlayerView.drawDownloadImageView();
            drawDownloadIcon();
        } else if (actionType.equals("BROADCAST_DOWNLOAD_START_ACTION")) {
            videoDownloadTextView.setText(""+videoDetail.getDownloadCount());
            //重新绘制下载图标
            drawDownloadIcon();
        } else if (actionType.equals("BROADCAST_DOWNLOAD_FIN_ACTION")) {
            videoPlayerView.drawDownloadImageView();
            drawDownloadIcon();
        }
    }

    //下载图标绘制
    private void drawDownloadIcon() {
        VideoFile cacheInfo = LocalMusicCache.getInstance().getVideo(videoID);
        if ((cacheInfo != null && cacheInfo.isDrm() == false))
        {
            videoDownloadButton.setImageResource(R.drawable.btn_play_downloaded);
        }
        else if (FileDownloaderCache.getInstance().isExistDownloadingQueueByVideoID(videoID))
        {
            videoDownloadButton.setImageResource(R.drawable.btn_play_downloading);
        }
        else
        {
            videoDownloadButton.setImageResource(R.drawable.btn_playpage_download);
        }
    }

    /**
     * Each request uses a fresh random UUID as the download ID. On success the returned address
     * becomes videoUri and the detail's URL, so later playVideo calls take the URL branch without
     * asking again.
     */
    private void requestPreDownload() {
        final String downloadID = UUID.randomUUID().toString();
        PreDownloadHandler preDownloadHandler = new PreDownloadHandler(preDownloadUrlCache);
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                preDownloadHandler.onHttpResponseSuccess(jsonObject);
                if(DetailVideoActivity.this.isFinishing()) {
                    return;
                }
                videoUri = preDownloadUrlCache.getData().getDownloadAddr();
                VideoDetail videoInfo = viewCache.getData();

                if(videoInfo!=null) videoInfo.setVideoUrl(videoUri);
                /** 播放Video */
                videoPlayerView.playVideo(videoUri,false);
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                preDownloadHandler.onHttpResponseFail(errorCode,errorDesc);
                if(DetailVideoActivity.this.isFinishing()) {
                    return;
                }
                // On failure the play button and loading state are restored, so the user can tap
                // play again.
                videoPlayerView.setPlayButton();
                videoPlayerView.hideLoading();
                Toast.makeText(DetailVideoActivity.this, R.string.prompt_play_video_network_error, Toast.LENGTH_SHORT).show();
            }
        };
        //请求播放url
        NetworkInterface.preDownload(responseHandler, videoID, downloadID, "VIDEO", true,false,null);
    }

    /** 播放Video */
    private void playVideo() {
        if(videoPlayerView != null)
        {
            VideoDetail videoInfo =  viewCache.getData();
            VideoFile cacheVideo = LocalMusicCache.getInstance().getVideo(videoID);
            if((cacheVideo != null && cacheVideo.isDrm()==false)||(cacheVideo != null&& cacheVideo.isDrm() && UserCache.getInstance().isValidSub()))
            {
                PalmMusicPlayer.getInstance().getPlayerEngineInterface().pause();

                videoPlayerView.playVideo(cacheVideo.getFilePath(),false);
            }
            else if(videoInfo != null && !TextUtils.isEmpty(videoInfo.getVideoUrl()))
            {
                PalmMusicPlayer.getInstance().getPlayerEngineInterface().pause();

                videoPlayerView.playVideo(videoInfo.getVideoUrl(),false);
            }
            else
            {

                // The loading state and audio focus are set before the asynchronous request;
                // requestPreDownload's callbacks later start playback or undo the loading state.
                videoPlayerView.showLoading();
                videoPlayerView.requestAudioFocus();
                requestPreDownload();
            }
        }
    }

    /**
     * Any hideSoftResponse posted to the default RxBus with mIsHide true hides the keyboard for
     * the edit text. Errors are swallowed so the subscription does not crash the screen, and
     * onDestroy unsubscribes it.
     */
    private void initRx() {
        rxHideSoftResponse = RxBus.getDefault().toObserverable(hideSoftResponse.class)
                .subscribe(new Action1<hideSoftResponse>() {
                    @Override
                    public void call(hideSoftResponse userEvent) {
                        if(userEvent.mIsHide && imm!=null && mEditText!=null)
                        {
                            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!PalmMusicPlayer.getInstance().isLockPlay())
        {
            if(isOnResumed && isPlaying) {
                videoPlayerView.playVideo(videoUri,false);
            } else if(isOnResumed){
                videoPlayerView.pause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoPlayerView.isPlaying() == true) {
            videoPlayerView.pause();
            isPlaying = true;
        } else {
            isPlaying = false;
        }
        isOnResumed = true;
    }

    /**
     * Event type carried on the RxBus; only mIsHide is read by the subscriber in initRx.
     */
    public static class hideSoftResponse
    {
        public boolean mIsHide = false;
        public hideSoftResponse(boolean isHide)
        {
            mIsHide = isHide;
        }
    }

    /**
     * Screen height minus the visible frame height, updated on every global layout. For example,
     * 1920 minus a visible height of 1800 gives 120, which onKeyboardShowing then tests.
     */
    int heightDifference = 0;
    ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private void initSoftLayoutListener() {
        // The screen height is read once at setup, so later layouts compare against that first
        // value.
        final int screenHeight = DensityUtil.displayMetrics(this).heightPixels;
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                heightDifference = screenHeight- (r.bottom - r.top);
                Log.i("\u7edd\u56ed\u7684\u754c\u754c","heightDifference："+heightDifference);
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    /**
     * True while the bar is in keyboard mode and false while the emoji panel is shown; only
     * keyboard mode lets onKeyboardShowing collapse the bar.
     */
    boolean isKeyBroadInPut = true;
}
