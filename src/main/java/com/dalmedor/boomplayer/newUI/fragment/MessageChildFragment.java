/*
 * Shows one of three message lists (content, comments or private messages), chosen by the child
 * type given at construction. For comments it also lets the user reply through an input bar that
 * has an emoji panel. onCreateView binds the views, builds the listeners, copies the matching list
 * from MessageCache into msgList and gives that same list to the adapter; every later refresh
 * clears and refills msgList from the cache, then notifies the adapter. loadMessageData pulls new
 * messages into the cache when the tab is visible or pulled to refresh, while login/logout
 * broadcasts and an RxBus hide event keep the screen in step.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.MessageCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.CirclePageIndicator;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;
import com.dalmedor.boomplayer.emoj.EmojiconPageAdapter;
import com.dalmedor.boomplayer.emoj.NewEmojView;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.newUI.adpter.MessageCommentRecyclerAdapter;
import com.dalmedor.boomplayer.newUI.adpter.MessageContentRecyclerAdapter;
import com.dalmedor.boomplayer.newUI.adpter.MessagePrivateMsRecyclerAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newmodel.Msg;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MessageChildFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener, KeyboardUtil.OnKeyboardShowingListener, View.OnClickListener {
    @Bind(R.id.recycler)
    RecyclerView mRecyclerView;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @Bind(R.id.empty_tx)
    TextView emptyTx;
    @Bind(R.id.lay_refresh)
    SwipeRefreshLayout lay_fresh;
    @Bind(R.id.no_login_layout)
    RelativeLayout noLoginLayout;
    @Bind(R.id.default_comment_line)
    LinearLayout defaultCommentLine;
    @Bind(R.id.emoj_edittext_layout)
    EmojiconEditText mEditText;
    @Bind(R.id.btn_post)
    Button btnPost;
    @Bind(R.id.real_comment_buttons)
    RelativeLayout bottomCommentLayout;
    @Bind(R.id.panel_root)
    KPSwitchFSPanelLinearLayout panelRoot;
    @Bind(R.id.bottom_softinput_layout)
    LinearLayout bottomSoftShowLayout;
    /**
     * Emoji toggle button, looked up by hand in initEmojLayout. Its background shows which input
     * the next tap switches to.
     */
    private ImageButton emojiInputImageButton;
    private CirclePageIndicator mPageIndicator;
    private EmojiconPageAdapter mPagerAdapter;
    //底部摇进去的View
    private NewEmojView mEmojView;
    private ViewPager mViewPager;
    private InputMethodManager imm;
    private Dialog mLoadingDlg;

    /**
     * Subscription to hideEmojiLayoutResponse events; it is kept so that onDestroyView can
     * unsubscribe.
     */
    private Subscription rxHideEmojiLayoutResponse;

    /**
     * Returned by KeyboardUtil.attach and kept only so onDestroyView can detach it again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Time of the last accepted post click, used for the 1000 ms debounce in onClick. onCreateView
     * resets it to 0, so the first click after the view is created always passes.
     */
    private long lastTime ;

    BroadcastReceiver broadcastReceiver;

    LayoutInflater mInflater;
    /**
     * These flags are static, so every instance reads and writes the same values. isKeyBroadInPut
     * true means the soft keyboard, not the emoji panel, is the active input; onKeyboardShowing
     * reads it to decide whether a closing keyboard should also hide the input bar.
     */
    public static boolean isKeyBroadInPut = true;// 输入键盘
    public static boolean isShowEmojiLayout = false;
    public static boolean isShowEmoji = true;

    /**
     * The one list the adapter renders. It is always refilled in place (cleared, then addAll) and
     * never replaced, so the adapter keeps seeing the current contents.
     */
    private List<Msg> msgList = new ArrayList<>();
    private BaseQuickAdapter msgAdapter;
    /**
     * Latest value from setUserVisibleHint. When it is already true at view creation, onCreateView
     * marks messages read and loads them at once.
     */
    boolean isShow = false;
    /**
     * RxBus event. When the flag is true, every subscribed instance closes the emoji panel and
     * keyboard, clears the input and hides the input bar.
     */
    public static class hideEmojiLayoutResponse {
        public boolean mIsHideoEmoji;
        public hideEmojiLayoutResponse(boolean mIsHideEmoji) {
            this.mIsHideoEmoji = mIsHideEmoji;
        }

    }

    private Comment selComment = null;



    /**
     * The child type picks the cache list, adapter, empty-state text and read-count call through
     * the switches below.
     */
    public static final int CHAILD_TYPE_CONTENT = 0;
    public static final int CHAILD_TYPE_COMMENT = 1;
    public static final int CHAILD_TYPE_USER_MSG = 2;

    private final int mChaildType;
    //这里的Fragment和Activity交互
    private NewFragmentHanlderInterface mFragmentHanlder;

    MessageMainFragment messageMainFragment;

    /**
     * With this constructor the type is content, and the handler and main fragment stay null. The
     * comment adapter and the red-point refresh therefore get null for these.
     */
    public MessageChildFragment() {
        super();
        mChaildType = CHAILD_TYPE_CONTENT;
    }

    /**
     * mChaildType is final, so the list kind cannot change after construction.
     */
    public MessageChildFragment(NewFragmentHanlderInterface fragmentHandler,MessageMainFragment messageMainFragment, int chaildType) {
        super();
        this.mFragmentHanlder = fragmentHandler;
        this.mChaildType = chaildType;
        this.messageMainFragment=messageMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. ButterKnife must bind before initView touches views. initEmojLayout
        // creates four of the listeners that initAdapter passes to the comment adapter, so
        // swapping those two calls would pass nulls. initMsgList fills msgList before the adapter
        // is built on it.
        View newsLayout = inflater.inflate(R.layout.fragment_recycler_comment_layout, container, false);
        ButterKnife.bind(this, newsLayout);
        mInflater = inflater;
        lastTime = 0;
        initView();
        initEmojLayout(newsLayout);
        initMsgList();
        initAdapter();
        // If the tab was reported visible before the view existed, load now; otherwise
        // setUserVisibleHint refreshes from the cache once it becomes visible.
        if (isShow) {
            readMsgCount();
            loadMessageData();
        }

        // Registered on each view creation and unregistered in onDestroyView, so the registrations
        // stay paired.
        registerBroadcast();
        initRxBus();
        return newsLayout;
    }

    private void registerBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On login, refresh is re-enabled and the list is reloaded from the cache. On
                // logout, refresh is disabled, its spinner stopped and the list emptied. Both
                // cases then recompute the empty state and redraw.
                if (intent.getAction().equals("mymusic.broadcast.filter.login.success")) {
                    lay_fresh.setEnabled(true);
                    initMsgList();
                } else if (intent.getAction().equals("mymusic.broadcast.filter.user.log.out")) {
                    lay_fresh.setEnabled(false);
                    lay_fresh.setRefreshing(false);
                    msgList.clear();
                }
                initEmptyText();
                if(msgAdapter!=null) msgAdapter.notifyDataSetChanged();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mymusic.broadcast.filter.login.success");
        intentFilter.addAction("mymusic.broadcast.filter.user.log.out");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initView() {

        // The default comment line is never shown on this screen; replies use bottomSoftShowLayout
        // instead.
        defaultCommentLine.setVisibility(View.GONE);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        lay_fresh.setColorSchemeResources(R.color.selected_text_color);
        lay_fresh.setProgressBackgroundColor(R.color.white);
        lay_fresh.setOnRefreshListener(this);
        initEmptyText();


        bottomSoftShowLayout.setOnClickListener(this);

    }


    private void initEmojLayout(View newsLayout) {

        // Called with the Msg that was deleted. It removes that message from the cache for the
        // logged-in uid, then rebuilds msgList and the empty state from the cache. A null argument
        // does nothing.
        delCommentListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                Msg msg = (Msg) obj;
                if (msg != null) {
                    CommonDialog.showRs(getActivity(), R.string.deleted_success);
                    MessageCache.getInstance().removeCommentMessage(msg, UserCache.getInstance().getLoginedUid());
                    initMsgList();
                    initEmptyText();
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        };

        // Closes the input bar without first checking whether it is visible, unlike
        // hideEmojLayout; it also clears the text and resets the emoji button.
        clickItemHideEmojListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                if (bottomSoftShowLayout!=null) {
                    Log.i("DevUser", "是否点击的存在，每次都是");
                    bottomSoftShowLayout.setVisibility(View.GONE);
                    isShowEmoji = false;
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                    mEditText.setText("");
                    emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                }

            }
        };
        hideEmojListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                hideEmojLayout();
            }
        };
        // Opens WebViewActivity with the message's blog ExID as the "blogId" extra; a null message
        // is ignored.
        requestBlogUrlListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                Msg msg = (Msg) obj;
                if (msg != null) {
                    Intent mvintent = new Intent();
                    mvintent.setClass(getActivity(), WebViewActivity.class);
                    Bundle mvbundle = new Bundle();
                    mvbundle.putInt("blogId", msg.getBolg().getExID());
                    mvintent.putExtras(mvbundle);
                    getActivity().startActivity(mvintent);

                }
            }
        };
        btnPost.setOnClickListener(this);

        emojiInputImageButton = (ImageButton) newsLayout
                .findViewById(R.id.btn_emoji_input);
        emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
        mViewPager = (ViewPager) newsLayout.findViewById(R.id.emoj_viewpager);
        mPageIndicator = (CirclePageIndicator) newsLayout
                .findViewById(R.id.indicator);
        // The emoji view is given mEditText, so picked emoji go into the reply field.
        mEmojView = new NewEmojView(getActivity(),null,mEditText);
        mPagerAdapter = new EmojiconPageAdapter(mEmojView.getEmojViewsList());
        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        // Switches emoji and keyboard between the panel and the IME. In the callback,
        // switchToPanel true hides the IME, sets the keyboard icon and clears isKeyBroadInPut;
        // false restores the emoji icon, focuses the field and sets keyboard mode. Either way the
        // cursor is then moved to the end of the text.
        keyboardLayoutListener = KeyboardUtil.attach(getActivity(), panelRoot, this);
        KPSwitchConflictUtil.attach(panelRoot, emojiInputImageButton, mEditText,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (switchToPanel) {
                            Log.i("DevUser", "监听1，，，");
                            imm.hideSoftInputFromWindow(
                                    mEditText.getWindowToken(), 0);
                            emojiInputImageButton
                                    .setBackgroundResource(R.drawable.btn_keyboard_input);
                            isShowEmojiLayout = true;
                            isKeyBroadInPut = false;
                        } else {
                            Log.i("DevUser", "监听2，，，");
                            emojiInputImageButton
                                    .setBackgroundResource(R.drawable.btn_emoji_input);
                            mEditText.requestFocus();
                            isShowEmojiLayout = false;
                            isKeyBroadInPut = true;
                        }
                        CharSequence text = mEditText.getText();
                        if (text instanceof Spannable) {
                            Log.i("DevUser", "光标的存在，，，");
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }

                    }
                });

        // On each finger lift the field switches back to keyboard input. Returning false lets the
        // EditText still handle the touch itself, for example to place the cursor.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            private float mLastMotionX;
            private boolean mIsRemove = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastMotionX = x;
                    mIsRemove = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Horizontal distance since the last event; a move of more than 3 pixels sets
                    // mIsRemove.
                    float deltaX = mLastMotionX - x;
                    int disX = (int) deltaX;
                    mLastMotionX = x;
                    if (Math.abs(disX) > 3) {
                        mIsRemove = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i("DevUser", "响应Move的存在");
                    KPSwitchConflictUtil.showKeyboard(panelRoot, mEditText);
                    emojiInputImageButton
                            .setBackgroundResource(R.drawable.btn_emoji_input);
                    isKeyBroadInPut = true;
                    Log.i("DevUser", "isKeyBroadInPut:" + isKeyBroadInPut);
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                // 回复时保留 "@名字:" 前缀
                if (selComment != null) {
                    // Setting the text here calls this watcher again, but the prefix is then
                    // exactly long enough, so it does not loop. Example: name "Ann" gives "@Ann:"
                    // (5 chars); deleting down to "@Ann" (4) restores "@Ann:", and the nested call
                    // sees 5 and stops.
                    String atname = "@" + selComment.getName() + ":";
                    if (s.length() < atname.length()) {
                        mEditText.setText(atname);
                        CharSequence text = mEditText.getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
            }
        });
    }

    private void initEmptyText() {
        // Three states. For comment or private tabs with no login, a login prompt is shown and
        // refresh is disabled; the content tab never shows it. With no cached messages, the empty
        // text is shown. Otherwise the empty views are hidden. The size comes from the cache, not
        // from msgList.
        if(mChaildType != CHAILD_TYPE_CONTENT &&!UserCache.getInstance().isLogin()){
            emptyTx.setText(mChaildType == CHAILD_TYPE_COMMENT?R.string.comment_no_login:
                    R.string.message_no_login);
            emptyLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.VISIBLE);
            lay_fresh.setEnabled(false);
            noLoginLayout.setOnClickListener(this);
        }else if(getMsgSize() <= 0){
            emptyTx.setText(getTmptyTxId());
            emptyTx.setTextColor(getActivity().getResources().getColor(R.color.md_white_1000));
            emptyLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
        }else{
            emptyTx.setText(getActivity().getString(getTmptyTxId()));
            emptyLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.GONE);
        }

    }

    private DialogRefreshListener clickCommentRefreshListener;
    private DialogRefreshListener requestBlogUrlListener;
    private DialogRefreshListener delCommentListener;
    private DialogRefreshListener clickItemHideEmojListener;
    private DialogRefreshListener hideEmojListener;

    private void initAdapter() {
        // Tapping a comment selects it for reply and puts "@name: " (with a trailing space) into
        // the field with the cursor at the end. After 200 ms it shows the input bar and keyboard
        // and sets the keyboard-mode flags.
        clickCommentRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                Comment comment = (Comment) obj;
                if (comment != null) {
                    selComment = comment;
                    Log.i("DevUser", "返回的评论。。。" + selComment.getComment());
                    String atname = "@" + comment.getName() + ": ";
                    mEditText.setText(atname);
                    mEditText.setSelection(atname.length());
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (obj != null) {
                                if (bottomSoftShowLayout.getVisibility() != View.VISIBLE) {
                                    bottomSoftShowLayout.setVisibility(View.VISIBLE);
                                }
                                isKeyBroadInPut = true;
                                isShowEmoji = true;
                                KPSwitchConflictUtil.showKeyboard(panelRoot, mEditText);
                                Log.i("DevUser", "执行的存在");
                            }
                        }
                    };
                    new Handler().postDelayed(mRunnable, 200);
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // Only the comment adapter gets the listeners and the activity handler; the other two only
        // render msgList. Any type outside the three constants leaves msgAdapter null.
        switch (mChaildType) {
            case CHAILD_TYPE_CONTENT:
                msgAdapter = new MessageContentRecyclerAdapter(getActivity(), msgList);
                break;
            case CHAILD_TYPE_COMMENT:
               msgAdapter = new MessageCommentRecyclerAdapter(getActivity(), msgList, mFragmentHanlder, clickCommentRefreshListener,
                        requestBlogUrlListener, hideEmojListener, clickItemHideEmojListener, delCommentListener);
              break;
            case CHAILD_TYPE_USER_MSG:
                msgAdapter = new MessagePrivateMsRecyclerAdapter(getActivity(), msgList);
               break;
        }
        mRecyclerView.setAdapter(msgAdapter);
    }

    /**
     * Reads the size of the cache list for this type; an unknown type gives 0.
     */
    private int getMsgSize(){
        int size = 0;
        switch (mChaildType) {
            case CHAILD_TYPE_CONTENT:
                size = MessageCache.getInstance().getConentMsgList().size();
                break;
            case CHAILD_TYPE_COMMENT:
                size = MessageCache.getInstance().getCommentMsgList().size();
                break;
            case CHAILD_TYPE_USER_MSG:
                size =  MessageCache.getInstance().getPrivateMsgList().size();
                break;
        }
        return size;
    }

    /**
     * Defaults to the no-content string, which covers the content type and any unknown type.
     */
    private int getTmptyTxId(){
        int textId = R.string.msg_no_content;
        switch (mChaildType) {
            case CHAILD_TYPE_COMMENT:
                textId = R.string.msg_no_comments;
                break;
            case CHAILD_TYPE_USER_MSG:
                textId = R.string.msg_no_private;
                break;
        }
        return textId;
    }

    /**
     * Clears and refills in place, so callers still need to notify the adapter afterwards.
     */
    private void initMsgList() {
        msgList.clear();
        switch (mChaildType) {
            case CHAILD_TYPE_CONTENT:
                msgList.addAll(MessageCache.getInstance().getConentMsgList());
                break;
            case CHAILD_TYPE_COMMENT:
                msgList.addAll(MessageCache.getInstance().getCommentMsgList());
                break;
            case CHAILD_TYPE_USER_MSG:
                msgList.addAll(MessageCache.getInstance().getPrivateMsgList());
                break;
        }
    }

    private void loadMessageData() {
        final String requestUid = UserCache.getInstance().getLoginedUid();
        // With no logged-in uid or no network there is nothing to fetch, so the refresh spinner is
        // stopped and the method returns.
        if (TextUtils.isEmpty(requestUid) || !PhoneDeviceInfo.isNetworkAvailable()) {
            lay_fresh.setRefreshing(false);
            return;
        }
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject json) {
                // The response can arrive after the fragment is detached; returning early avoids
                // touching views and getActivity() then.
                if(!isAdded()){
                    return;
                }
                lay_fresh.setRefreshing(false);
                readMsgCount();
                Gson gson = new Gson();
                List<Msg> msgs = null;
                List<Msg> events = null;
                // The max IDs stay 0 when the response lacks them, and are passed to the cache
                // together with the new messages.
                long maxUserMsgID = 0;
                long maxDeviceMsgID = 0;
                if (json.has("msgs")) {
                    msgs = gson.fromJson(json.get("msgs").getAsJsonArray(), new TypeToken<List<Msg>>() {
                    }.getType());
                }
                if (json.has("events")) {
                    events = gson.fromJson(json.get("events").getAsJsonArray(), new TypeToken<List<Msg>>() {
                    }.getType());
                }
                if (json.has("maxUserMsgID"))
                    maxUserMsgID = json.get("maxUserMsgID").getAsLong();
                if (json.has("maxDeviceMsgID"))
                    maxDeviceMsgID = json.get("maxDeviceMsgID").getAsLong();
                // The "events" array only decides this branch; its contents are not stored. With
                // neither array present, the screen is rebuilt from what is already cached.
                if (msgs == null && events == null) {
                    initMsgList();
                    initEmptyText();
                    msgAdapter.notifyDataSetChanged();
                } else {
                    if (msgs != null) {
                        // New messages go into the cache for the uid read before the request.
                        // readMsgCount then runs a second time, after the cache update, and the
                        // parent's red point is refreshed when a parent was given.
                        MessageCache.getInstance().addNewMsg(requestUid, msgs, maxUserMsgID, maxDeviceMsgID);
                        initMsgList();
                        initEmptyText();
                        msgAdapter.notifyDataSetChanged();
                        readMsgCount();
                        if (messageMainFragment != null) {
                            messageMainFragment.freshRedPoint();
                        }
                    }
                    // Posted whenever either array was present, even if only events were.
                    RxBus.getDefault().post(new MainFragment.RefreshMsgCountResponse(0));

                }


            }

            @Override
            public void onHttpResponseFail(int errorCode, String describe) {
                // On failure the spinner stops and the list is redrawn from msgList unchanged; no
                // error is shown.
                lay_fresh.setRefreshing(false);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        };
        // Exceptions thrown while starting the request are only printed, and in that case the
        // spinner is not stopped here.
        try {
            NetworkInterface.freshMessageHttpRequest(responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readMsgCount() {
        switch (mChaildType) {
            case CHAILD_TYPE_CONTENT:
                MessageCache.getInstance().readContentMsgCount();
                break;
            case CHAILD_TYPE_COMMENT:
                MessageCache.getInstance().readCommentMsgCount();
                break;
            case CHAILD_TYPE_USER_MSG:
                MessageCache.getInstance().readUnreadPrivateMsgCount();
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isShow = isVisibleToUser;
        // The adapter check skips calls made before onCreateView, when the views are still
        // unbound.
        if (isShow && msgAdapter != null) {
            lay_fresh.setRefreshing(false);
            initMsgList();
            initEmptyText();
            msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases the receiver, the keyboard layout listener and the RxBus subscription created in
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(broadcastReceiver );
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach(getActivity(), keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        if(rxHideEmojiLayoutResponse!=null){
            rxHideEmojiLayoutResponse.unsubscribe();
        }


        super.onDestroyView();

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRefresh() {
        // The zero delay still posts the load to a later pass of the main loop, so it runs after
        // this refresh callback has returned.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadMessageData();
            }
        };
        handler.postDelayed(runnable, 0);
    }

    private void reply(String comment, String commentID) {
        // false selects the "replied" message in the shared handler.
        ResponseHandler responseHandler = createResponseHandler(false);
        NetworkInterface.replyComment(comment, commentID, responseHandler);
    }

    private ResponseHandler createResponseHandler(final boolean mIsCommented) {
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject json) {
                // mIsCommented only chooses which success message is shown.
                if (mIsCommented) {
                    CommonDialog.showRs(getActivity(), getString(R.string.commented));
                }else{
                    CommonDialog.showRs(getActivity(), getString(R.string.replied));
                }
                // Cleared after a successful send so the next post is not treated as a reply.
                selComment = null;
                // Clearing the text runs the watcher after selComment is already null, so the
                // prefix is not put back.
                mEditText.setText("");
                msgAdapter.notifyDataSetChanged();
                mRecyclerView.getAdapter().notifyDataSetChanged();
                if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                    mLoadingDlg.dismiss();
                }
                commentHideLayout();
            }

            @Override
            public void onHttpResponseFail(int errorCode, String describe) {
                // On failure the text and selComment are kept, so the user can send the same reply
                // again.
                if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                    mLoadingDlg.dismiss();
                }
                CommonDialog.showRs(getActivity(), getString(R.string.failed_to_comment));
            }
        };
        return responseHandler;
    }



    public void showWaitingDialog(String content) {
        // The dialog is built once, and the content text is applied only then, so later calls show
        // the first text again.
        if (mLoadingDlg == null) {
            mLoadingDlg = new Dialog(getActivity(), R.style.dialog);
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


    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // Returns unless the keyboard has just closed, keyboard mode is active and the input bar
        // is visible. Closing the keyboard to open the emoji panel therefore leaves the bar up.
        if (!isKeyBroadInPut || isShowing || bottomSoftShowLayout.getVisibility() == View.GONE) {
            Log.i("DevUser", "" + isKeyBroadInPut);
            return;
        } else {
            if(bottomSoftShowLayout!=null){
                bottomSoftShowLayout.setVisibility(View.GONE);
                isShowEmoji = false;
            }

        }

    }

    private void hideEmojLayout() {
        // Reads the visibility before the null test, so the bar must already be bound when this is
        // called.
        if (bottomSoftShowLayout.getVisibility() != View.GONE && bottomSoftShowLayout!=null) {
            bottomSoftShowLayout.setVisibility(View.GONE);
            isShowEmoji = false;
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            mEditText.setText("");
            emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);



        }
    }

    private void initRxBus() {
        // The null checks cover events that arrive before the views and emoji button exist. The
        // error action is empty, so stream errors are ignored.
        rxHideEmojiLayoutResponse = RxBus.getDefault().toObserverable(hideEmojiLayoutResponse.class).subscribe(new Action1<hideEmojiLayoutResponse>() {
            @Override
            public void call(hideEmojiLayoutResponse userEvent) {
                if (userEvent.mIsHideoEmoji ) {
                    if(mEditText!=null && panelRoot!=null && bottomSoftShowLayout!=null && emojiInputImageButton!=null ){
                        Log.i("DevUser", "关闭Emoji的存在，，，");
                        isShowEmoji = false;
                        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                        mEditText.setText("");
                        isShowEmojiLayout = false;
                        bottomSoftShowLayout.setVisibility(View.GONE);
                        emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post:
                // Debounce: a click counts only if more than 1000 ms have passed since the last
                // accepted one. Example: accepted at t=5000, a click at 5600 returns, and one at
                // 6100 is accepted.
                if (System.currentTimeMillis() - lastTime > 1000) {
                    lastTime = System.currentTimeMillis();
                }else{
                    return;
                }

                if (!PhoneDeviceInfo.isNetworkAvailable()) {
                    Toast.makeText(getActivity(), R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!UserCache.getInstance().isLogin()) {
                    CustomCommentDialog.showFirstLogin(getActivity(), null);
                    return;

                }

                String commentInput = mEditText.getText().toString();
                // Text that is empty, or empty after Utils.replaceBlank, is rejected with a
                // prompt.
                if (TextUtils.isEmpty(commentInput) ||
                        TextUtils.isEmpty(Utils.replaceBlank(commentInput))) {
                    //提示输入评论
                    CommonDialog.showRs(getActivity(), R.string.prompt_input_your_comment);
                    return;
                }



                // A request is sent only when a comment is selected and the input starts with its
                // "@name:" prefix; otherwise the click does nothing more. Example: "@Ann: hi" has
                // the 5-char prefix "@Ann:", and desStr is " hi", which passes the blank check and
                // is sent as a reply to that comment's ID.
                if (selComment != null) {
                    String atname = "@" + selComment.getName() + ":";
                    int idx = commentInput.indexOf(atname);
                    if (idx == 0) {
                        if (commentInput.length() == atname.length()) {
                            CommonDialog.showRs(getActivity(), R.string.prompt_input_your_comment);
                            return;
                        }
                        int start = atname.length();
                        int end = commentInput.length();
                        String desStr = commentInput.substring(start, end);

                        if (TextUtils.isEmpty(desStr) ||
                                TextUtils.isEmpty(Utils.replaceBlank(desStr))) {
                            CommonDialog.showRs(getActivity(), R.string.prompt_input_your_comment);
                            return;
                        }
                        showWaitingDialog(getString(R.string.please_waiting));
                        reply(desStr, selComment.getCommentID());

                    }

                }

                break;
            case R.id.no_login_layout:
                CustomCommentDialog.showFirstLogin(getActivity(), null);
                break;
        }

    }

    /**
     * Hides the bar and the IME. The panel is closed through KPSwitchConflictUtil only if it is
     * still showing.
     */
    private void commentHideLayout() {
        bottomSoftShowLayout.setVisibility(View.GONE);
        isShowEmoji = false;
        emojiInputImageButton.setBackgroundResource(R.drawable.btn_emoji_input);
        if(mEditText!=null && imm!=null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        if(panelRoot.getVisibility()!=View.GONE){
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        }

    }

}
