/*
 * Shows a blog post's web page in a WebView, with a comment bar at the bottom. onCreate binds and
 * looks up views, configures the WebView, and calls loadBlogDetail. On success that method reads
 * the Blog from ItemCache, loads its URL with common request parameters appended, and shows the
 * comment count. On failure it shows either a deleted-item overlay or a retry layout. The comment
 * bar switches between a collapsed line and an input area whose keyboard and emoji panel are
 * coordinated by the KPSwitch utilities. isKeyBroadInPut and commentHideLayout keep that state
 * consistent, and a single lastTime timestamp throttles both posting and the more-menu.
 */
package com.dalmedor.boomplayer.newUI;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.google.gson.JsonObject;
import com.loopj.AsyncHttp.RequestParams;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.custom.CirclePageIndicator;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;
import com.dalmedor.boomplayer.emoj.EmojiconPageAdapter;
import com.dalmedor.boomplayer.emoj.NewEmojView;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewBlogOprDialog;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newnetwork.HttpConnection;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.BlogDetailHandler;
import com.dalmedor.boomplayer.newnetwork.handler.SubmitCommentHandler;
import com.dalmedor.boomplayer.utils.Utils;

/**
 * One onClick handles the back, more, error, post and collapsed-comment views by switching on the
 * view id. onKeyboardShowing reacts to the soft keyboard being shown or hidden.
 */
public class WebViewActivity extends TransBaseActivity implements KeyboardUtil.OnKeyboardShowingListener, View.OnClickListener {

    /**
     * Read from the "blogId" extra. It is used as the ItemCache key (as a string), as the comment
     * target id, and as the id passed to the blog request.
     */
    private int mBlogId;
    private View btn_back;
    private ImageButton emojiInputImageButton;
    private RelativeLayout webMoreLayout;
    private WebView mWebView = null;
    private ProgressBar pb;
    private EmojiconEditText mEditText;
    private EmojiconPageAdapter mPagerAdapter;
    private NewEmojView mEmojView;
    private Dialog mLoadingDlg;

    @Bind(R.id.default_comment_line)
    LinearLayout bottomShowCommentAccountLayout;
    @Bind(R.id.error_layout)
    RelativeLayout errorLayout;
    @Bind(R.id.bottom_comment_tx)
    TextView commentTx;
    @Bind(R.id.btn_post)
    Button btnPost;
    @Bind(R.id.real_comment_buttons)
    RelativeLayout realCommentButtons;
    @Bind(R.id.bottom_comment_count_layout)
    RelativeLayout commentCount;
    @Bind(R.id.panel_root)
    KPSwitchFSPanelLinearLayout panelRoot;
    /**
     * Not annotated, so ButterKnife leaves it unset; onCreate fills it with findViewById.
     */
    RelativeLayout playlistDeletelayout;
    /**
     * The expanded comment input area. Its visibility (GONE or not) is what onBackPressed and
     * onKeyboardShowing test to decide whether the bar is open.
     */
    LinearLayout bottomSoftShowLayout;
    @Bind(R.id.tv_default_input)
    TextView commentTextView;
    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;

    @Bind(R.id.tv_dec)
    TextView tvDeletedDec;

    /**
     * Handed to a new SubmitCommentHandler on every submission.
     */
    private ViewPageCache<Comment> viewPageCache = new ViewPageCache<Comment>(18);
    private InputMethodManager imm;
    /**
     * Time in milliseconds of the last accepted post or more-menu click. It starts at 0 so the
     * first click always passes the one-second check.
     */
    private long lastTime;
    /**
     * True while the keyboard is the active input and false while the emoji panel replaces it, so
     * a keyboard hide caused by switching to emojis does not collapse the bar.
     */
    boolean isKeyBroadInPut=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBlogId = getIntent().getExtras().getInt("blogId");
        lastTime=0;
        setContentView(R.layout.video_web_layout);
        // Must follow setContentView so the annotated views exist; initView below relies on these
        // bound fields being non-null.
        ButterKnife.bind(this);
        bottomSoftShowLayout = (LinearLayout) findViewById(R.id.bottom_softinput_layout);
        // The bar starts collapsed: the input area is hidden and the bound default comment line
        // stays visible.
        bottomSoftShowLayout.setVisibility(View.GONE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        webMoreLayout = (RelativeLayout) findViewById(R.id.web_more_layout);
        playlistDeletelayout = (RelativeLayout) findViewById(R.id.play_list_delete_layout);
        // Runs after ButterKnife.bind because it attaches listeners to realCommentButtons,
        // commentCount and btnPost and hands panelRoot to KeyboardUtil.
        initView();
        webMoreLayout.setOnClickListener(this);
        TextView tvTitlte = (TextView) findViewById(R.id.tv_title);
        tvTitlte.setText("");
        mWebView = (WebView) findViewById(R.id.video_webview);
        pb = (ProgressBar) findViewById(R.id.pb);
        // The maximum matches the 0–100 range that WebChromeClient.onProgressChanged reports, so
        // progress values can be passed straight through.
        pb.setMax(100);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Forces software rendering for the WebView on API 11 and later, where setLayerType
        // exists.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            // Every link is loaded inside this same WebView; returning true tells the WebView the
            // host has handled the navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pb.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pb.setVisibility(View.GONE);
            }

            // The request-based callback is only delivered on API 23+. It is forwarded to the
            // older signature so both paths hide the progress bar the same way.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest req, final WebResourceError rerr) {
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }


        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

            }
        });

        // Tapping the error layout retries the load (see the error_layout case in onClick).
        errorLayout.setOnClickListener(this);
        loadBlogDetail();
        commentTextView.setOnClickListener(this);
        bottomShowCommentAccountLayout.setOnClickListener(this);
        createShareManager();
    }


    /**
     * Requests the blog detail and drives what the page shows from the outcome. The success path
     * reads the Blog back from ItemCache after blogDetailHandler has processed the response, so it
     * depends on that call running first.
     */
    public void loadBlogDetail() {
        final BlogDetailHandler blogDetailHandler = new BlogDetailHandler(mBlogId);
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                blogDetailHandler.onHttpResponseSuccess(jsonObject);
                /*If the user is switched to another interface, it does not respond to the request.*/
                if (WebViewActivity.this.isFinishing()) return;
                RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
                HttpConnection.packCommonParams(params).toString();
                // Keyed by mBlogId as a string, the same key the more-menu uses later.
                Blog blog = ItemCache.getInstance().getBlogDetail(mBlogId + "");
                String url = blog.getBlogUrl();
                // The common parameters are joined with the right separator. For example,
                // "…/post?id=7" becomes "…/post?id=7&…", while "…/post" becomes "…/post?…".
                if (url.contains("?")) {
                    url = url + "&" + HttpConnection.packCommonParams(params).toString().toString();
                } else {
                    url = url + "?" + HttpConnection.packCommonParams(params).toString();
                }
                mWebView.loadUrl(url);
                // The server's comment count replaces the "0" placeholder set in initView.
                commentTx.setText(blog.getCommentCount() + "");
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                // Error code 1 shows the deleted-item overlay with the server's message. Alpha 200
                // of 255 leaves the background slightly see-through, and the empty click listener
                // consumes taps so they do not reach the views underneath.
                if (errorCode == 1) {
                    playlistDeletelayout.setVisibility(View.VISIBLE);
                    playlistDeletelayout.getBackground().setAlpha(200);
                    playlistDeletelayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    tvDeletedDec.setText(errorDesc);
                } else {
                    // Any other failure shows the tappable retry layout and stops the progress
                    // indicator.
                    errorLayout.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
            }
        };
        NetworkInterface.getBlog(mBlogId, responseHandler);
    }

    /**
     * Sets up the comment bar: click targets, the emoji pager with its page indicator, and
     * keyboard/panel switching. It needs the ButterKnife fields to be bound already.
     */
    private void initView() {
        realCommentButtons.setOnClickListener(this);
        // Opens the full comment list for this blog, using the same "EXCLUSIVE" target type that
        // submit posts with.
        commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WebViewActivity.this, CommentActivity.class);
                intent.putExtra("targetID", mBlogId + "");
                intent.putExtra("targetType", "EXCLUSIVE");
                startActivity(intent);
            }
        });

        commentTx.setText("0");
        btnPost.setOnClickListener(this);
        emojiInputImageButton = (ImageButton) findViewById(R.id.btn_emoji_input);
        emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
        emojiInputImageButton.setOnClickListener(this);
        mEditText = (EmojiconEditText) findViewById(R.id.emoj_edittext_layout);
        mViewPager = (ViewPager) findViewById(R.id.emoj_viewpager);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mEmojView = new NewEmojView(this, null, mEditText);
        // The adapter pages through the emoji views built by NewEmojView, which inserts the chosen
        // emojis into mEditText.
        mPagerAdapter = new EmojiconPageAdapter(mEmojView.getEmojViewsList());
        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);

        // KeyboardUtil reports keyboard visibility changes to onKeyboardShowing.
        // KPSwitchConflictUtil makes the emoji button toggle between panelRoot and the keyboard
        // for mEditText.
        KeyboardUtil.attach(this, panelRoot, this);
        KPSwitchConflictUtil.attach(panelRoot, emojiInputImageButton, mEditText
                , new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        // Switching to the panel hides the keyboard, shows the keyboard icon as
                        // the way back, and clears isKeyBroadInPut so the resulting
                        // keyboard-hidden callback does not collapse the bar.
                        if (switchToPanel) {
                            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                            emojiInputImageButton.setBackgroundResource(R.drawable.btn_keyboard_input);
                            isKeyBroadInPut = false;

                        } else {
                            emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                            mEditText.requestFocus();
                            isKeyBroadInPut = true;
                        }
                    }
                });

        // Returns false so the EditText still handles the touch itself (focus, cursor). Lifting
        // the finger always brings the keyboard back and restores the emoji icon.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastMotionX = x;
                    mIsRemove = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int disX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    // A horizontal move of more than 3 pixels between two events sets mIsRemove;
                    // every new ACTION_DOWN clears it.
                    if (Math.abs(disX) > 3) {
                        mIsRemove = true;
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.showKeyboard(panelRoot, mEditText);
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                    isKeyBroadInPut = true;
                }
                return false;
            }

            private float mLastMotionX;
            private boolean mIsRemove = false;
        });
    }

    /**
     * Forwards the activity's resume to the WebView so paused page activity restarts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * Forwards the activity's pause to the WebView, pausing page activity while the screen is not
     * in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        // The first back press only collapses an open comment bar; the activity closes on a back
        // press made while the bar is collapsed.
        if (bottomSoftShowLayout.getVisibility() != View.GONE) {
            commentHideLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posts the comment against this blog with target type "EXCLUSIVE". Callers show the waiting
     * dialog first, and the handler dismisses it.
     */
    private void submit(String comment) {
        ResponseHandler responseHandler = createResponseHandler();
        NetworkInterface.submitComment(comment, "" + mBlogId, "EXCLUSIVE", responseHandler);
    }

    /**
     * A new SubmitCommentHandler and wrapper are built for every submission; each one feeds its
     * result into viewPageCache.
     */
    private ResponseHandler createResponseHandler() {
        final SubmitCommentHandler submitCommentHandler = new SubmitCommentHandler(viewPageCache);
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                submitCommentHandler.onHttpResponseSuccess(jsonObject);
				/*If the user has switched to another interface, no response will be returned*/
                if (WebViewActivity.this.isFinishing()) return;
                // On success the waiting dialog is closed, the input is cleared so the text is not
                // posted again, a confirmation is shown, and the bar collapses.
                if (mLoadingDlg != null && mLoadingDlg.isShowing()) mLoadingDlg.dismiss();
                mEditText.setText("");
                CommonDialog.showRs(WebViewActivity.this, getResources().getString(R.string.commented));
                commentHideLayout();
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                // On failure the dialog is dismissed and the typed text is kept, so the user can
                // retry.
                if (mLoadingDlg != null) mLoadingDlg.dismiss();
                CommonDialog.showRs(WebViewActivity.this, getResources().getString(R.string.failed_to_comment));
            }
        };
        return responseHandler;
    }

    /**
     * The dialog is built once and reused, so content is only applied on the first call; later
     * calls show the first text. It cannot be cancelled by the user and stays until a response
     * handler dismisses it.
     */
    public void showWaitingDialog(String content) {
        if (mLoadingDlg == null) {
            mLoadingDlg = new Dialog(this, R.style.dialog);
            mLoadingDlg.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(content)) {
                TextView tv = (TextView) mLoadingDlg.findViewById(R.id.popup_content);
                tv.setText(content);
            }
            mLoadingDlg.setCanceledOnTouchOutside(false);
            mLoadingDlg.setCancelable(false);
        }
        mLoadingDlg.show();
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // Collapses only when all three hold: the keyboard was the active input, it has just
        // hidden, and the bar is open. For example, a system dismissal of the keyboard collapses
        // the bar, but switching to emojis does not, because isKeyBroadInPut is false then.
        if (isKeyBroadInPut && !isShowing&& bottomSoftShowLayout.getVisibility() != View.GONE) {
            commentHideLayout();
            Log.i("WebCommentLog", "showing_hide");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Hides the keyboard before finishing so it does not stay up after the activity
                // closes.
                if (mEditText != null && imm != null)
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                finish();
                break;
            // Tapping either collapsed-bar view expands the input area and opens the keyboard,
            // with the emoji icon showing as the alternative.
            case R.id.tv_default_input:
            case R.id.default_comment_line:
                bottomSoftShowLayout.setVisibility(View.VISIBLE);
                bottomShowCommentAccountLayout.setVisibility(View.GONE);
                KPSwitchConflictUtil.showKeyboard(panelRoot, mEditText);
                emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                break;
            case R.id.btn_post://提交
                // Clicks within one second of the last accepted one are ignored. For example, with
                // lastTime=5000 a click at 5800 is dropped, while one at 6200 passes and sets
                // lastTime=6200. The stamp is taken before the network and login checks, so a
                // rejected attempt also starts a new window.
                if (System.currentTimeMillis() - lastTime > 1000) {
                    lastTime = System.currentTimeMillis();
                    if (!PhoneDeviceInfo.isNetworkAvailable()) {
                        Toast.makeText(this, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
                    } else if (!UserCache.getInstance().isLogin()) {
                        CustomCommentDialog.showFirstLogin(this, null);
                    } else {
                        String commentInput = mEditText.getText().toString();
                        // Rejects text that is empty, or empty after Utils.replaceBlank, before
                        // any request is sent.
                        if (TextUtils.isEmpty(commentInput) || TextUtils.isEmpty(Utils.replaceBlank(commentInput))) {
                            CommonDialog.showRs(this, R.string.prompt_input_your_comment);
                        }else {
                            showWaitingDialog(getString(R.string.please_waiting));
                            submit(commentInput);
                        }
                    }
                }
                break;
            case R.id.web_more_layout:
                // The more-menu needs the blog to be cached, which only happens after a successful
                // load. It shares lastTime with posting, so a post and a menu tap within one
                // second block each other.
                Blog blog = ItemCache.getInstance().getBlogDetail(mBlogId + "");
                if (blog != null) {
                    if (System.currentTimeMillis() - lastTime > 1000) {
                        lastTime = System.currentTimeMillis();

                        NewBlogOprDialog.showBlogDialog(this, blog);
                        if (bottomSoftShowLayout != null) {
                            bottomSoftShowLayout.setVisibility(View.GONE);
                        }
                        bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
                        commentHideLayout();
                    }
                }
                break;
            case R.id.error_layout:
                // Retries only when a network is available; otherwise the error layout simply
                // stays visible.
                if (PhoneDeviceInfo.isNetworkAvailable()) {
                    errorLayout.setVisibility(View.INVISIBLE);
                    pb.setVisibility(View.VISIBLE);
                    loadBlogDetail();
                }
                break;
        }
    }

    /**
     * Returns the bar to its collapsed state: emoji icon restored, keyboard and panel hidden,
     * input area gone, default line shown, and isKeyBroadInPut reset to true. It is called from
     * back presses, keyboard-hidden events, successful posts and the more-menu.
     */
    private void commentHideLayout() {
        emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
        if (mEditText != null && imm != null)
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        if (bottomSoftShowLayout != null) {
            bottomSoftShowLayout.setVisibility(View.GONE);
        }
        bottomShowCommentAccountLayout.setVisibility(View.VISIBLE);
        Log.i("WebCommentLog", "隐藏的存在，，，");
        // Also hides the emoji panel, which hiding the soft input alone would leave open.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        isKeyBroadInPut=true;

    }
}
