/*
 * Shows the comments for one target, whose id and type come from the launching intent. The user
 * can like comments, post a new comment or reply to one, while the bottom bar switches between a
 * collapsed prompt and an input row that uses either the keyboard or an emoji panel. Three comment
 * lists are kept, each with its own ViewPageCache and CommentExpandAdapter: the paged main list, a
 * hot list in the list header, and the single comment a message pointed to. loadData fetches a
 * page into the main and hot caches, then refreshes the header, the title count and the empty and
 * error views; the load-more listener calls it again until the cache reports its last page.
 * Posting runs through onClick, which picks submit or reply from selComment and the "@name:"
 * prefix, and a shared response handler then bumps the count and collapses the input row.
 */
package com.dalmedor.boomplayer.newUI;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.custom.CirclePageIndicator;
import com.dalmedor.boomplayer.download.msg.MsgAddManager;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;
import com.dalmedor.boomplayer.emoj.EmojiconPageAdapter;
import com.dalmedor.boomplayer.emoj.NewEmojView;
import com.dalmedor.boomplayer.newUI.adpter.CommentExpandAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.util.StatusBarUtil;
import com.dalmedor.boomplayer.newmodel.Artist;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Ower;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.CommentsHandler;
import com.dalmedor.boomplayer.newnetwork.handler.RequestCommentBlogHandler;
import com.dalmedor.boomplayer.newnetwork.handler.SubmitCommentHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends TransBaseActivity implements View.OnClickListener, KeyboardUtil.OnKeyboardShowingListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate. They stay non-private because
     * the generated binder assigns them directly, so anything that reads them must run after
     * binding.
     */
    @Bind(R.id.emoj_edittext_layout)
    EmojiconEditText mEditText;
    @Bind(R.id.tv_default_input)
    TextView commentTextView;
    @Bind(R.id.real_comment_buttons)
    RelativeLayout bottomCommentLayout;
    @Bind(R.id.panel_root)
    KPSwitchFSPanelLinearLayout panelRoot;
    @Bind(R.id.btn_post)
    Button btnPost;
    @Bind(R.id.default_comment_line)
    LinearLayout bottomShowCommentAccountLayout;
    @Bind(R.id.bottom_softinput_layout)
    LinearLayout bottomSoftShowLayout;
    @Bind(R.id.bottom_comment_count_layout)
    RelativeLayout commentCountLayout;
    @Bind(R.id.comment_recycler)
    RecyclerView commentRecycler;
    @Bind(R.id.progressBar_layout)
    RelativeLayout progressBarLayout;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.error_layout)
    RelativeLayout errorLayout;

    /**
     * Overlay shown only when a comment load fails with error code 1, with the server's
     * description in tv_dec.
     */
    @Bind(R.id.play_list_delete_layout)
    RelativeLayout playlistDeletelayout;

    @Bind(R.id.tv_dec)
    TextView tv_dec;


    /**
     * The button's background tells the user which input it will switch to: btn_emoji_input while
     * the keyboard is active, btn_keyboard_input while the emoji panel is showing.
     */
    private ImageButton emojiInputImageButton;
    private NewEmojView mEmojView;

    private EmojiconPageAdapter mPagerAdapter;
    private ViewPager mViewPager;

    private CirclePageIndicator mPageIndicator;

    /**
     * Adapter for the main list. It carries headerView as its header and footView as its load-more
     * footer.
     */
    private BaseQuickAdapter adapter;

    private String targetID;
    private String targetType;

    /**
     * The comment being replied to. The reply listener sets it, and a successful reply clears it.
     * While it is null, every post goes out as a new comment on the target.
     */
    private Comment selComment = null;

    private InputMethodManager imm;

    /**
     * Cache for the main list, with a page size of 18 to match openLoadMore(18). Its next page
     * index and its first comment id go into every getComments request.
     */
    private ViewPageCache<Comment> viewPageCache = new ViewPageCache<Comment>(18);
    ImageView arrRightImg;
    /**
     * Both listeners are created in initView. onCreate must call initView before building the
     * adapters, which receive these listeners; otherwise the adapters would get nulls.
     */
    private DialogRefreshListener clickLikeRefreshListener, clickCommentRefreshListener;
    RelativeLayout headerTopLayout, topInfoLayout, headerNewsCommentLayout, currentMsgLayout;
    private View headerView;
    private RecyclerView headerRecycler;
    private RecyclerView currentMsgCommentRecycler;
    private BaseQuickAdapter topAdapter;
    private BaseQuickAdapter currentMsgCommentAdapter;
    ImageView topInfoImg;
    TextView topInfoName;
    TextView topInfoSinger;
    private Dialog mLoadingDlg;
    /**
     * The hot comments shown in the header are filled by the same CommentsHandler as the main
     * cache. The second cache gets the comment a message pointed to after each successful load.
     */
    private ViewPageCache<Comment> hotCommentViewPageCache = new ViewPageCache<Comment>(18);
    private ViewPageCache<Comment> currentCommentViewPageCache = new ViewPageCache<Comment>(18);
    /**
     * Target object that RequestCommentBlogHandler fills when the blog for a message comment is
     * requested.
     */
    private Blog commentRequestBlog = new Blog();
    private Comment mFromMessageComment;
    private Col mCol;
    /**
     * Stays empty unless the activity was opened with a message comment; in that case it holds
     * that comment's target type and is passed to each CommentsHandler.
     */
    private String mFromMessageType = "";
    /**
     * Running total shown in the title. Each successful page load adds the handler's count to it,
     * and each successful post or reply adds one.
     */
    private int commentCount = 0;
    private ProgressBar progressBar_comment;
    /**
     * Time of the last accepted tap on the post button, used to ignore taps that come within one
     * second of it.
     */
    private long lastTime;

    /**
     * Hint shown when the main cache is empty after a load. Its text depends on targetType.
     */
    private TextView mEmptyCommentHint;

    /**
     * Reads the intent extras, sets up the window and views, builds the three lists, then starts
     * the first load.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // targetType is dereferenced below without a null check, so the intent must carry it.
        // fromMsgComment is optional and switches on the message-specific header sections.
        targetID = getIntent().getStringExtra("targetID");
        targetType = getIntent().getStringExtra("targetType");
        mFromMessageComment = (Comment) getIntent().getSerializableExtra("fromMsgComment");

        lastTime = 0;

        Log.i("CommentPage", "targetId:" + targetID + ",targetType:" + targetType);
        // The window flags are set before setContentView so they apply to the first layout.
        togglerTransLuncent();
        setContentView(R.layout.activity_new_comment);
        // Binding must come before any of the bound views are touched, such as
        // bottomSoftShowLayout just below.
        ButterKnife.bind(this);
        bottomSoftShowLayout.setOnClickListener(this);
        bottomSoftShowLayout.setVisibility(View.GONE);

        imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

        findViewById(R.id.btn_back).setOnClickListener(this);


         mEmptyCommentHint = (TextView) findViewById(R.id.tv_empty_hint);
        // Picks the empty-list hint for the four known target types. Any other type keeps the text
        // from the layout.
        if (targetType.equals("MUSIC")) {
            mEmptyCommentHint.setText(getString(R.string.empty_music_hint));
        } else if (targetType.equals("COL")) {
            mEmptyCommentHint.setText(getString(R.string.empty_comment_hint));
        } else if (targetType.equals("VIDEO")) {
            mEmptyCommentHint.setText(getString(R.string.empty_video_hint));
        } else if (targetType.equals("EXCLUSIVE")) {
            mEmptyCommentHint.setText(getString(R.string.empty_buzz_hint));
        }

        mEmptyCommentHint.setVisibility(View.GONE);

        // Must run before the adapters are built: it creates clickLikeRefreshListener and
        // clickCommentRefreshListener, which are passed to every adapter below.
        initView();


        progressBar_comment = (ProgressBar) findViewById(R.id.progressBar_comment);

        // The header is inflated without a parent and later added to the main adapter, so the top
        // info, the message comment and the hot list scroll together with the main list.
        headerView = View.inflate(this, R.layout.item_comment_header_layout, null);
        topInfoLayout = (RelativeLayout) headerView.findViewById(R.id.top_info_layout);
        currentMsgLayout = (RelativeLayout) headerView.findViewById(R.id.current_comment_layout);
        headerRecycler = (RecyclerView) headerView.findViewById(R.id.header_recycler);
        headerTopLayout = (RelativeLayout) headerView.findViewById(R.id.header_top_layout);
        headerNewsCommentLayout = (RelativeLayout) headerView.findViewById(R.id.header_news_comment_layout);
        arrRightImg = (ImageView) headerView.findViewById(R.id.arr_right_img);
        topInfoImg = (ImageView) headerView.findViewById(R.id.img_top_info);
        topInfoName = (TextView) headerView.findViewById(R.id.tv_top_info_name);
        topInfoSinger = (TextView) headerView.findViewById(R.id.tv_top_info_singer);
        currentMsgCommentRecycler = (RecyclerView) headerView.findViewById(R.id.current_msg_comment_recycler);

        // The top info and current-comment sections only show when a message comment was passed
        // in; hideTopLayout may hide the top info again once data arrives.
        if (mFromMessageComment != null) {
            topInfoLayout.setVisibility(View.VISIBLE);
            mFromMessageType = mFromMessageComment.getTargetType();
            currentMsgLayout.setVisibility(View.VISIBLE);
        } else {
            topInfoLayout.setVisibility(View.GONE);
            currentMsgLayout.setVisibility(View.GONE);
        }
        topInfoLayout.setOnClickListener(this);

        headerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each adapter is given its own cache's list. Later notifyDataSetChanged calls in the
        // response handlers redraw these lists after the caches change.
        headerRecycler.setAdapter(topAdapter = new CommentExpandAdapter(this, hotCommentViewPageCache.getAll(), clickLikeRefreshListener, clickCommentRefreshListener, ""));

        currentMsgCommentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        currentMsgCommentRecycler.setAdapter(currentMsgCommentAdapter = new CommentExpandAdapter(this, currentCommentViewPageCache.getAll(), clickLikeRefreshListener, clickCommentRefreshListener, "comment_type_new_comment"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentRecycler.setLayoutManager(layoutManager);
        adapter = new CommentExpandAdapter(this, viewPageCache.getAll(), clickLikeRefreshListener, clickCommentRefreshListener, "comment_type_new_comment");

        commentRecycler.setAdapter(adapter);

        // The header goes in before load-more is opened. loadData then requests the first page,
        // since the cache's next page index starts there.
        adapter.addHeaderView(headerView);
        addRefreshListener();
        loadData();

        bottomCommentLayout.setOnClickListener(this);
        bottomShowCommentAccountLayout.setOnClickListener(this);
        commentTextView.setOnClickListener(this);
    }

    /**
     * Loading footer, inflated once and reused if addRefreshListener runs again.
     */
    View footView = null;

    /**
     * Turns on load-more with a page size of 18. When the user reaches the end of the list, the
     * listener posts work to the RecyclerView, so the adapter changes run on a later message
     * rather than inside the callback that asked for them.
     */
    private void addRefreshListener() {
        if (footView == null)
            footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) commentRecycler.getParent(), false);
        adapter.setLoadingView(footView);
        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                commentRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the cache has reached its last page, loadComplete ends the footer's
                        // loading state and no request is made.
                        if (viewPageCache.isLastPage()) {
                            adapter.loadComplete();
                        } else {
                            loadData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the initial UI state and wires up the input row: the like and reply listeners, the
     * emoji pager, keyboard/panel switching, and the edit text's touch and text handlers.
     */
    private void initView() {
        // The title starts at zero by putting "0" in place of {$targetNumber} in the count string;
        // loadData and the post handler replace it with commentCount later.
        tvTitle.setText(ConstantUtil.replace("{$targetNumber}", "0", getString(R.string.comment_counts)));

        commentCountLayout.setVisibility(View.GONE);

        errorLayout.setOnClickListener(this);

        // Adapters call this when a like is tapped; a null object is ignored, and anything else is
        // handled by clicklikemit.
        clickLikeRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                if (obj != null) {
                    clicklikemit((Comment) obj);
                }
            }
        };

        // Adapters call this to start a reply. It opens the input row if needed, remembers the
        // comment and prefills "@name: " with the cursor at its end. For example, the name "Ann"
        // gives "@Ann: ", which is 6 characters, with the cursor at 6.
        clickCommentRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                Comment comment = (Comment) obj;
                if (comment != null) {
                    if (bottomSoftShowLayout.getVisibility() != View.VISIBLE) {
                        bottomSoftShowLayout.setVisibility(View.VISIBLE);
                        bottomShowCommentAccountLayout.setVisibility(View.GONE);
                    }


                    selComment = comment;
                    Log.i("CommentPage", "返回的评论。。。" + selComment.getComment());
                    String atname = "@" + comment.getName() + ": ";
                    mEditText.setText(atname);
                    mEditText.setSelection(atname.length());
                    KPSwitchConflictUtil.showKeyboard(panelRoot, mEditText);
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                    // Keyboard mode is now active, so onKeyboardShowing will collapse the row when
                    // the keyboard is hidden.
                    isKeyBroadInPut = true;
                }
            }
        };


        btnPost.setOnClickListener(CommentActivity.this);
        emojiInputImageButton = (ImageButton) findViewById(R.id.btn_emoji_input);
        emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
        emojiInputImageButton.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.emoj_viewpager);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mEmojView = new NewEmojView(this, null, mEditText);
        mPagerAdapter = new EmojiconPageAdapter(mEmojView.getEmojViewsList());

        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        // KeyboardUtil reports keyboard show and hide events to onKeyboardShowing.
        // KPSwitchConflictUtil makes the emoji button toggle between the panel and the keyboard
        // and calls the listener below after each switch.
        KeyboardUtil.attach(this, panelRoot, this);
        KPSwitchConflictUtil.attach(panelRoot, emojiInputImageButton, mEditText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                // Switching to the panel hides the keyboard and clears isKeyBroadInPut, so the
                // keyboard hiding does not collapse the row. Switching back restores keyboard mode
                // and gives the focus back to the text.
                if (switchToPanel) {
                    Log.i("CommentPage", "监听1，，，");
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_keyboard_input);
                    isKeyBroadInPut = false;
                } else {
                    Log.i("CommentPage", "监听2，，，");
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                    mEditText.requestFocus();
                    isKeyBroadInPut = true;
                }
                // After either switch the cursor moves to the end of the text, so typing or emoji
                // insertion continues after any "@name:" prefix.
                CharSequence text = mEditText.getText();
                if (text instanceof Spannable) {
                    Log.i("CommentPage", "光标的存在，，，");
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                Log.i("CommentPage", "22222222222222，，，");
            }
        });

        // Lifting a finger on the edit text always brings back the keyboard and keyboard mode,
        // even while the emoji panel is open. Returning false lets the edit text handle the touch
        // as usual, for example to place the cursor.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            private boolean mIsRemove = false;
            private float mLastMotionX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                event.getY();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastMotionX = x;
                    mIsRemove = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int disX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    if (Math.abs(disX) > 3) {
                        mIsRemove = true;
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i("CommentPage", "响应Move的存在");
                    KPSwitchConflictUtil.showKeyboard(panelRoot, mEditText);
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                    isKeyBroadInPut = true;
                }
                return false;
            }
        });

        // Makes a reply prefix delete as one unit. With the name "Ann" the prefix is "@Ann:" (5
        // characters). Before a change, a text of at least 5 characters sets mIsSoft. If the text
        // then becomes exactly "@Ann" (4 characters, shorter than 5), the field is cleared.
        // Clearing it runs the watcher again, but then mIsSoft is false and the text is empty, so
        // it clears only once.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("CommentPage", "s:" + s);
                if (selComment == null) {
                    mIsSoft = false;
                } else {
                    String atname = "@" + selComment.getName() + ":";
                    mIsSoft = s.length() >= atname.length();

                    Log.i("CommentPage", "mIsSoft:" + mIsSoft);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selComment != null) {
                    String atname = "@" + selComment.getName() + ":";
                    String editable = "@" + selComment.getName();
                    Log.i("CommentPage", "是否响应Editext");
                    Log.i("CommentPage", "是否小于名字:" + s.length() + ",atname的长度:" + atname.length() + ",s:" + s + ",editable:" + editable);

                    if (s.length() < atname.length() && s.toString().equals(editable) && mIsSoft) {
                        Log.i("CommentPage", "满足条件，是否小于名字:");
                        mEditText.setText("");
                    }

                }
            }
        });

        // Both listeners only write to the log; they change no state.
        panelRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Log.i("CommentPage", "失去焦点1，，，");
                } else {
                    Log.i("CommentPage", "获得焦点1，，，");
                }
            }
        });

        panelRoot.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i("CommentPage", "事件");
            }
        });


    }

    /**
     * Posts a new comment on the activity's target. The handler is created with mIsCommented true,
     * which keeps selComment and shows the "commented" toast.
     */
    private void submit(String comment) {
        ResponseHandler rh = createResponseHandler(true);
        NetworkInterface.submitComment(comment, targetID, targetType, rh);
    }

    /**
     * Toggles the user's like on a comment, and asks a user who is not logged in to log in
     * instead. The same comment id can appear in the main, hot and current lists, so every cached
     * copy with that id is updated and all three adapters are notified. For example, a liked
     * comment with a count of 3 becomes unliked with a count of 2 in every list that holds it.
     */
    private void clicklikemit(Comment comment) {
        String uid = UserCache.getInstance().getLoginedUid();
        if (TextUtils.isEmpty(uid)) {
            CustomCommentDialog.showFirstLogin(this, null);
        } else if (!comment.isLike()) {
            // The like is recorded through MsgAddManager before the local counts change; the false
            // variant further down does the same for an unlike.
            MsgAddManager.addCommentLikeMsg(uid, comment.getCommentID(), true);
            if (viewPageCache != null) {
                for (Comment commentCache : viewPageCache.getAll()) {
                    if (commentCache.getCommentID().equals(comment.getCommentID())) {
                        commentCache.setIsLike("T");
                        commentCache.setLikeCount(commentCache.getLikeCount() + 1);
                    }
                }
            }
            if (hotCommentViewPageCache != null) {
                for (Comment commentCache : hotCommentViewPageCache.getAll()) {
                    if (commentCache.getCommentID().equals(comment.getCommentID())) {
                        commentCache.setIsLike("T");
                        commentCache.setLikeCount(commentCache.getLikeCount() + 1);
                    }
                }
            }
            if (currentCommentViewPageCache != null) {
                for (Comment commentCache : currentCommentViewPageCache.getAll()) {
                    if (commentCache.getCommentID().equals(comment.getCommentID())) {
                        commentCache.setIsLike("T");
                        commentCache.setLikeCount(commentCache.getLikeCount() + 1);
                    }
                }
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (topAdapter != null)
                topAdapter.notifyDataSetChanged();
            if (currentMsgCommentAdapter != null)
                currentMsgCommentAdapter.notifyDataSetChanged();

            currentMsgCommentRecycler.getAdapter().notifyDataSetChanged();
            commentRecycler.getAdapter().notifyDataSetChanged();
            headerRecycler.getAdapter().notifyDataSetChanged();
        } else {
            // An unlike is ignored when the tapped comment's count is below 1, so the cached
            // counts are never decremented from zero.
            if (comment.getLikeCount() < 1) {
                Log.i("CommentPage", "取消点赞的个数小于0的存在:");
            } else {

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (topAdapter != null) {
                    topAdapter.notifyDataSetChanged();
                }
                if (currentMsgCommentAdapter != null) {
                    currentMsgCommentAdapter.notifyDataSetChanged();
                }

                MsgAddManager.addCommentLikeMsg(uid, comment.getCommentID(), false);
                if (viewPageCache != null) {
                    for (Comment commentCache : viewPageCache.getAll()) {
                        if (commentCache.getCommentID().equals(comment.getCommentID())) {
                            commentCache.setIsLike("F");
                            commentCache.setLikeCount(commentCache.getLikeCount() - 1);
                        }
                    }
                }
                if (hotCommentViewPageCache != null) {
                    for (Comment commentCache : hotCommentViewPageCache.getAll()) {
                        if (commentCache.getCommentID().equals(comment.getCommentID())) {
                            commentCache.setIsLike("F");
                            commentCache.setLikeCount(commentCache.getLikeCount() - 1);
                        }
                    }
                }
                if (currentCommentViewPageCache != null) {
                    for (Comment commentCache : currentCommentViewPageCache.getAll()) {
                        if (commentCache.getCommentID().equals(comment.getCommentID())) {
                            commentCache.setIsLike("F");
                            commentCache.setLikeCount(commentCache.getLikeCount() - 1);
                        }
                    }
                }
                currentMsgCommentRecycler.getAdapter().notifyDataSetChanged();
                commentRecycler.getAdapter().notifyDataSetChanged();
                headerRecycler.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Replies to one comment by its id rather than to the target. The handler is created with
     * mIsCommented false, so a successful reply also clears selComment.
     */
    private void reply(String comment, String commentID) {
        ResponseHandler rh = createResponseHandler(false);
        NetworkInterface.replyComment(comment, commentID, rh);
    }

    /**
     * Builds the handler shared by new comments and replies. The response first goes to a
     * SubmitCommentHandler built on the main cache, then the lists and the title refresh. The
     * isFinishing check skips all UI work once the activity is closing.
     */
    private ResponseHandler createResponseHandler(final boolean mIsCommented) {
        final SubmitCommentHandler submitCommentHandler = new SubmitCommentHandler(viewPageCache);
        ResponseHandler rh = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject response) {
                submitCommentHandler.onHttpResponseSuccess(response);

                if (!isFinishing()) {
                    adapter.notifyDataSetChanged();
                    commentRecycler.getAdapter().notifyItemChanged(3);
                    commentRecycler.getAdapter().notifyDataSetChanged();
                    topAdapter.notifyDataSetChanged();
                    headerRecycler.getAdapter().notifyDataSetChanged();
                    if (!mIsCommented) {
                        selComment = null;
                    }
                    mEditText.setText("");
                    // Increments before formatting, so a count of 12 shows as 13 after a
                    // successful post.
                    tvTitle.setText(ConstantUtil.replace("{$targetNumber}", "" + ++commentCount, getString(R.string.comment_counts)));
                    if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                        mLoadingDlg.dismiss();
                    }
                    // Only the toast text differs between a new comment and a reply.
                    if (mIsCommented) {
                        Toast.makeText(CommentActivity.this, R.string.commented, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CommentActivity.this, R.string.replied, Toast.LENGTH_SHORT).show();
                    }
                    if(viewPageCache.size() > 0)
                        mEmptyCommentHint.setVisibility(View.GONE);

                    progressBarLayout.setVisibility(View.GONE);
                    // Collapses the input row and hides the keyboard and panel. The text has
                    // already been cleared above.
                    commentHideLayout();
                }


            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                    mLoadingDlg.dismiss();
                }
                CommonDialog.showRs(CommentActivity.this, getString(R.string.failed_to_comment));
                progressBarLayout.setVisibility(View.GONE);
                showToast(errorDesc);
            }
        };
        return rh;
    }

    /**
     * Requests the next page of comments. The page index is read when the CommentsHandler is built
     * and again when the request is sent, and nothing in between changes the cache, so the two
     * values match. On success the main and hot caches are filled, the lists, title, empty hint
     * and hot header refresh, and when a message comment was passed in, the header's top info and
     * current comment are filled as well.
     */
    private void loadData() {
        final CommentsHandler commentsHandler = new CommentsHandler(viewPageCache.getNextPageIndex(), viewPageCache, hotCommentViewPageCache, mFromMessageType);
        ResponseCacheHandler responseHandler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject response, boolean isFromCache) {
                commentsHandler.onHttpResponseSuccess(response, isFromCache);
                if (!isFinishing()) {
                    // loadComplete ends the load-more footer's loading state before the new data
                    // is set.
                    adapter.loadComplete();
                    adapter.setNewData(viewPageCache.getAll());
                    adapter.notifyDataSetChanged();
                    commentRecycler.getAdapter().notifyDataSetChanged();
                    // Adds this response's count to the running total. For example, starting from
                    // 0 with a handler count of 25, the title shows 25.
                    tvTitle.setText(ConstantUtil.replace("{$targetNumber}", "" + (commentCount = commentCount + commentsHandler.getCommentCount()), getString(R.string.comment_counts)));
                    topAdapter.notifyDataSetChanged();
                    headerRecycler.getAdapter().notifyDataSetChanged();
                    errorLayout.setVisibility(View.GONE);
                    if(viewPageCache.size() > 0)
                        mEmptyCommentHint.setVisibility(View.GONE);
                    else
                        mEmptyCommentHint.setVisibility(View.VISIBLE);
                    // The hot-comments section of the header is hidden whenever the hot cache is
                    // empty.
                    if (hotCommentViewPageCache.size() <= 0) {
                        headerTopLayout.setVisibility(View.GONE);
                    } else {
                        headerTopLayout.setVisibility(View.VISIBLE);
                    }
                    progressBarLayout.setVisibility(View.GONE);

                    // Only when opened from a message: the comment the handler returns is put into
                    // page 0 of the current-comment cache, its like flag is copied onto the cached
                    // copy, and the top info is filled according to the message comment's target
                    // type.
                    if (mFromMessageComment != null) {
                        Comment currentComment = commentsHandler.getComemnt();
                        // With no comment in the response, the current-comment list and the top
                        // info are left as they are.
                        if (currentComment == null) {
                            return;
                        }
                        String userId = UserCache.getInstance().getLoginedUid();

                        List<Comment> mFromMessageCommentList = new ArrayList<>();
                        mFromMessageCommentList.add(currentComment);
                        Log.i("CommentPage", "mFromMessageComment.getLikeCount()的个数:" + commentsHandler.getComemnt());
                        currentCommentViewPageCache.addPage(0, mFromMessageCommentList);
                        if (currentComment.getLikeCount() < 0) {
                            Log.i("CommentPage", "取消点赞的个数小于0的存在:");
                        } else {
                            if (currentCommentViewPageCache != null) {
                                for (Comment commentCache : currentCommentViewPageCache.getAll()) {
                                    if (commentCache.getCommentID().equals(currentComment.getCommentID())) {
                                        if (currentComment.isLike()) {
                                            commentCache.setIsLike("T");
                                        } else {
                                            commentCache.setIsLike("F");
                                        }
                                        Log.i("CommentPage", "currentComment.isLike():" + currentComment.isLike());
                                        commentCache.setIsLike(currentComment.getLike());
                                        commentCache.setLikeCount(commentCache.getLikeCount());
                                    }
                                }
                            }
                            if (currentMsgCommentAdapter != null) {
                                currentMsgCommentAdapter.notifyDataSetChanged();
                            }
                            currentMsgCommentRecycler.getAdapter().notifyDataSetChanged();
                            Log.i("CommentPage", "currentCommentViewPageCache.size():" + currentCommentViewPageCache.size());
                            if (currentMsgCommentRecycler != null && currentMsgCommentAdapter != null) {
                                currentMsgCommentAdapter.notifyDataSetChanged();
                                currentMsgCommentRecycler.getAdapter().notifyDataSetChanged();
                            }
                            // For collections, the subtitle shows the owner's name for colType 1
                            // and the artist's name for colType 5 or 2, with "unknown" when the
                            // name is missing; colType 2 also hides that line. mCol is kept
                            // because clicking top_info_layout needs the colType. A collection
                            // without an id hides the top info.
                            if (mFromMessageComment.getTargetType().equals("COL")) {
                                Col col = commentsHandler.getCol();
                                mCol = commentsHandler.getCol();
                                if (col != null && !TextUtils.isEmpty(col.getColID())) {
                                    Glide.with(CommentActivity.this).load(ItemCache.getInstance().getStaticAddr(col.getSmIconID())).placeholder(R.drawable.notification_icon_default).centerCrop().into(topInfoImg);
                                    topInfoName.setText(col.getName());
                                    if (col.getColType() == 1) {
                                        Ower ower = col.getOwner();
                                        if (ower != null && ower.getName() != null) {
                                            topInfoSinger.setText(col.getOwner().getName());
                                        } else {
                                            topInfoSinger.setText(getString(R.string.unknown));
                                        }
                                    } else if (col.getColType() == 5) {
                                        Artist artist = col.getArtist();
                                        if (artist != null && artist.getName() != null) {
                                            topInfoSinger.setText(col.getArtist().getName());
                                        } else {
                                            topInfoSinger.setText(getString(R.string.unknown));
                                        }
                                    } else if (col.getColType() == 2) {
                                        Artist artist = col.getArtist();
                                        if (artist != null && artist.getName() != null) {
                                            topInfoSinger.setText(col.getArtist().getName());
                                        } else {
                                            topInfoSinger.setText(getString(R.string.unknown));
                                            topInfoSinger.setVisibility(View.GONE);
                                        }
                                    }

                                } else {
                                    hideTopLayout();
                                }
                            } else if (mFromMessageComment.getTargetType().equals("VIDEO")) {
                                // For videos, a missing artist shows "unknown". A null video
                                // leaves the top info unchanged rather than hiding it.
                                Video video = commentsHandler.getVideo();
                                if (video != null) {
                                    Glide.with(CommentActivity.this).load(ItemCache.getInstance().getStaticAddr(video.getIconID())).placeholder(R.drawable.notification_icon_default).centerCrop().into(topInfoImg);
                                    topInfoName.setText(video.getName());
                                    topInfoSinger.setText(video.getArtist() != null ? video.getArtist().getName() : getString(R.string.unknown));
                                }
                            } else if (mFromMessageComment.getTargetType().equals("EXCLUSIVE")) {
                                // A blog without a title hides the top info. Blogs have no
                                // subtitle.
                                Blog blog = commentsHandler.getBlog();
                                if (blog != null && !TextUtils.isEmpty(blog.getTitle())) {
                                    Glide.with(CommentActivity.this).load(ItemCache.getInstance().getStaticAddr(blog.getIconID())).placeholder(R.drawable.blog_default).centerCrop().into(topInfoImg);
                                    topInfoName.setText(blog.getTitle());
                                    topInfoSinger.setText("");
                                } else {
                                    hideTopLayout();
                                }
                            } else if (mFromMessageComment.getTargetType().equals("MUSIC")) {
                                // The subtitle reads "artist — album". The artist is the linked
                                // artist's name, then the plain artist string, then "unknown". The
                                // right arrow is hidden because onClick has no MUSIC case for
                                // top_info_layout.
                                Music music = commentsHandler.getMusic();

                                if (music != null && !TextUtils.isEmpty(music.getMusicID())) {
                                    arrRightImg.setVisibility(View.GONE);
                                    Glide.with(CommentActivity.this).load(ItemCache.getInstance().getStaticAddr(music.getCover())).placeholder(R.drawable.blog_default).centerCrop().into(topInfoImg);
                                    topInfoName.setText(music.getName());
                                    String artistName;
                                    if (music.getBeArtist() != null && music.getBeArtist().getName() != null)
                                        artistName = music.getBeArtist().getName();
                                    else if (!TextUtils.isEmpty(music.getArtist())) {
                                        artistName = music.getArtist();
                                    } else
                                        artistName = getString(R.string.unknown);
                                    topInfoName.setText(music.getName());
                                    topInfoSinger.setText(artistName + " — " + (music.getBeAlbum() == null ? getString(R.string.unknown) : music.getBeAlbum().getName()));
                                } else {
                                    hideTopLayout();
                                }
                            } else if (mFromMessageComment.equals("CMD_PLAYLIST_CM")) {

                            }
                        }
                    }
                }
            }

            // Ends the loading state in both cases. Error code 1 shows the overlay with the
            // server's text over a background at alpha 200 out of 255. Any other code shows
            // error_layout, which reloads when tapped.
            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                progressBarLayout.setVisibility(View.GONE);
                adapter.loadComplete();


                if (errorCode == 1) {
                    playlistDeletelayout.setVisibility(View.VISIBLE);
                    playlistDeletelayout.getBackground().setAlpha(200);
                    playlistDeletelayout.setOnClickListener(CommentActivity.this);
                    tv_dec.setText(errorDesc);

                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    showToast(errorDesc);
                }
            }
        };

        // The first cached comment's id goes with the request; it stays null on the first load,
        // when the cache is empty.
        String firstCommentID = null;
        if (viewPageCache.size() > 0)
            firstCommentID = viewPageCache.get(0).getCommentID();
        NetworkInterface.getComments(viewPageCache.getNextPageIndex(), firstCommentID, this.targetID, this.targetType, mFromMessageComment == null ? null : mFromMessageComment.getCommentID(), responseHandler);
    }

    /**
     * Shows the text in a dialog, skipped once the activity is finishing.
     */
    public void showToast(String text) {
        if (!isFinishing()) {
            CommonDialog.showRs(this, text);
        }
    }


    /**
     * The dialog is created once and reused, so only the message passed on the first call is ever
     * set. It cannot be cancelled by the user and stays open until a response handler dismisses
     * it.
     */
    public void showWaitingDialog(String msg) {
        if (mLoadingDlg == null) {
            mLoadingDlg = new Dialog(CommentActivity.this, R.style.dialog);
            mLoadingDlg.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(msg)) {
                TextView popupTextView = (TextView) mLoadingDlg.findViewById(R.id.popup_content);
                popupTextView.setText(msg);
            }
            mLoadingDlg.setCanceledOnTouchOutside(false);
            mLoadingDlg.setCancelable(false);
        }
        mLoadingDlg.show();
    }

    /**
     * Makes the status bar transparent. The navigation bar is set to black on API 21 and later,
     * and the translucent status flag is added on API 19 and later.
     */
    private void togglerTransLuncent() {

        StatusBarUtil.transparencyBar(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * With the input row open, the first back press only collapses it; the next one leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (bottomSoftShowLayout.getVisibility() != View.GONE) {
            commentHideLayout();
        } else
            super.onBackPressed();
    }

    /**
     * 获取Blog链接
     *
     * @param comment
     */
    private void requestBlogUrl(Comment comment) {
        // Looks up the blog using the comment's target id; the result is handled by
        // blogUrlResponseHandler.
        ResponseHandler rh = blogUrlResponseHandler();
        NetworkInterface.getBlog(comment.getTargetID(), rh);
    }

    /**
     * The response is parsed into commentRequestBlog. When it has a blog URL, WebViewActivity
     * opens with the blog's id as "blogId". A response without a URL does nothing.
     */
    private ResponseHandler blogUrlResponseHandler() {
        final RequestCommentBlogHandler requestCommentBlogHandler = new RequestCommentBlogHandler(commentRequestBlog);
        ResponseHandler rh = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject response) {
                requestCommentBlogHandler.onHttpResponseSuccess(response);

                if (isFinishing())
                    return;
                if (requestCommentBlogHandler.getResultBlog().getBlogUrl() != null) {
                    Intent mvintent = new Intent();
                    mvintent.setClass(CommentActivity.this, WebViewActivity.class);
                    Bundle mvbundle = new Bundle();
                    mvbundle.putInt("blogId", requestCommentBlogHandler.getResultBlog().getExID());
                    mvintent.putExtras(mvbundle);
                    startActivity(mvintent);
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                    mLoadingDlg.dismiss();
                }
                Log.i("CommentPage", "请求BlogUrl失败");
            }
        };
        return rh;
    }

    /**
     * Handles taps for every view this activity registered itself on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (mEditText != null && imm != null)
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                onBackPressed();
                break;
            // Tapping the collapsed prompt opens the input row and the keyboard, in keyboard mode.
            case R.id.default_comment_line:
            case R.id.tv_default_input:
                Log.i("CommentPage", "开始显示的点击");
                bottomSoftShowLayout.setVisibility(View.VISIBLE);
                bottomShowCommentAccountLayout.setVisibility(View.GONE);
                KPSwitchConflictUtil.showKeyboard(panelRoot, mEditText);
                emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                break;
            // Retry after a failed load: shows the progress layout and requests the same next page
            // again.
            case R.id.error_layout:
                progressBarLayout.setVisibility(View.VISIBLE);
                loadData();
                break;
            // Ignores a tap that comes 1000 ms or less after the last accepted one. For example, a
            // last tap at 4500 and a new one at 5000 differ by 500, so the new tap is dropped. It
            // also stops early without a network connection or login.
            case R.id.btn_post:
                if (System.currentTimeMillis() - lastTime <= 1000) {
                    return;
                }
                lastTime = System.currentTimeMillis();
                if (!PhoneDeviceInfo.isNetworkAvailable()) {
                    Toast.makeText(this, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!UserCache.getInstance().isLogin()) {
                    CustomCommentDialog.showFirstLogin(this, null);
                    return;
                }
                String commentInput = mEditText.getText().toString();
                // Input that is empty, or empty once Utils.replaceBlank has run, is rejected with
                // a prompt.
                if (TextUtils.isEmpty(commentInput) || TextUtils.isEmpty(Utils.replaceBlank(commentInput))) {
                    CommonDialog.showRs(this, R.string.prompt_input_your_comment);
                } else {
                    // A reply is sent only if selComment is set and the text starts with "@name:".
                    // If the prefix was edited away, the whole text goes out as a new comment on
                    // the target.
                    if (selComment == null) {
                        submit(commentInput);//post to submit method
                    } else {
                        String atname = "@" + selComment.getName() + ":";
                        String desStr = commentInput;
                        int idx = commentInput.indexOf(atname);
                        // With the prefix at index 0, the reply body is whatever follows it. For
                        // example, "@Ann: hello" minus "@Ann:" gives " hello", because the
                        // prefill's trailing space stays. A body that is only the prefix, or only
                        // blank, is rejected.
                        if (idx == 0) {
                            if (commentInput.length() == atname.length()) {
                                CommonDialog.showRs(this, R.string.prompt_input_your_comment);
                                return;
                            }
                            int start = atname.length();
                            int end = commentInput.length();
                            desStr = commentInput.substring(start, end);
                            if (TextUtils.isEmpty(desStr) || TextUtils.isEmpty(Utils.replaceBlank(desStr))) {
                                CommonDialog.showRs(this, R.string.prompt_input_your_comment);
                                return;
                            }
                            Log.i("CommentPage", "被点击的评论：" + desStr);

                            reply(desStr, selComment.getCommentID());//reply to comment
                        } else {
                            submit(desStr);
                        }
                    }
                    // The waiting dialog opens after the request is sent; either response callback
                    // dismisses it.
                    showWaitingDialog(getString(R.string.please_waiting));
                }
                break;
            // Tapping the top info opens the message comment's target. For collections it needs
            // mCol from a finished load, and colType 2 goes to the artist screen instead of the
            // collection screen. For blogs it first requests the blog URL.
            case R.id.top_info_layout:
                Log.i("CommentPage", "点击infoTopLayout");
                if (mFromMessageComment != null) {
                    if (mFromMessageComment.getTargetType().equals("COL")) {
                        if (mCol != null) {
                            if (mCol.getColType() == 2) {
                                Intent intent = new Intent(this, ArtistsDetailActivity.class);
                                intent.putExtra("colID", "" + mFromMessageComment.getTargetID());
                                intent.putExtra("colType", mCol.getColType());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, DetailColActivity.class);
                                intent.putExtra("colID", "" + mFromMessageComment.getTargetID());
                                intent.putExtra("colType", mCol.getColType());
                                startActivity(intent);
                            }
                        }
                    } else if (mFromMessageComment.getTargetType().equals("VIDEO")) {
                        Intent intent = new Intent(this, DetailVideoActivity.class);
                        intent.putExtra("videoID", "" + mFromMessageComment.getTargetID());
                        intent.putExtra("isAutoPlaying", false);
                        startActivity(intent);
                    } else if (mFromMessageComment.getTargetType().equals("EXCLUSIVE")) {
                        requestBlogUrl(mFromMessageComment);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * True while the keyboard, not the emoji panel, is the active input; only then does the
     * keyboard hiding collapse the input row.
     */
    boolean isKeyBroadInPut = true;
    private boolean mIsSoft = false;
    /**
     * When the keyboard hides in keyboard mode while the input row is open, the row collapses. In
     * emoji mode the keyboard hiding is expected, so the panel stays open.
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        if (isKeyBroadInPut && !isShowing && bottomSoftShowLayout.getVisibility() != View.GONE) {
            commentHideLayout();
            Log.i("CommentPage", "showing_hide");
        }

    }

    public void hideTopLayout() {
        topInfoLayout.setVisibility(View.GONE);
    }

    private boolean mIsResume = false;

    /**
     * Leaving the screen always collapses the input row, hides the keyboard and goes back to
     * keyboard mode; the typed text is kept.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bottomSoftShowLayout.getVisibility() != View.GONE) {
            if (bottomSoftShowLayout != null)
                bottomSoftShowLayout.setVisibility(View.GONE);
            bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
        }
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
        isKeyBroadInPut = true;
        Log.i("CommentPage", "NewComment,onPause：");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets the emoji button, hides the keyboard and the panel, and shows the collapsed prompt
     * again; the text and selComment are not cleared. Every path that closes the input row comes
     * through here, except onPause.
     */
    private void commentHideLayout() {
        emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
        if (mEditText != null && imm != null)
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        if (bottomSoftShowLayout != null)
            bottomSoftShowLayout.setVisibility(View.GONE);
        bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
        Log.i("CommentPage", "隐藏的存在，，，");
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        isKeyBroadInPut = true;
    }


}
