/*
 * Shows the detail page of one song collection: a header with cover and title, a paged song list,
 * and an edit mode for local collections in which songs can be selected, removed, reordered and
 * added. onCreate binds the views and builds the list adapter. After a short delay it wires the
 * listeners and then either fills the list from the local collection cache or starts paged network
 * loading through loadPage. Both paths put songs into musicViewPageCache, whose list the adapter
 * displays, and then redraw the header through drawColDetail. mShowMode (0 view, 1 edit) decides
 * through setShowMode which bars and buttons are visible, and mFragmentList is a stack of overlay
 * fragments that gates the more button and back handling.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.download.msg.MsgAddManager;
import com.dalmedor.boomplayer.media.MusicChangedInterface;
import com.dalmedor.boomplayer.media.MusicChangedReceive;
import com.dalmedor.boomplayer.newUI.adpter.DetailColCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewColOprDialog;
import com.dalmedor.boomplayer.newUI.customview.BottomView.PlayCtrlBarFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomHeaderView;
import com.dalmedor.boomplayer.newUI.fragment.AddmusicToPlaylistFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newUI.util.ScrollUtils;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.ColDynamicData;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.ColDetailHandler;
import com.dalmedor.boomplayer.newnetwork.handler.UploadColCoverHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as its own click listener for every button and as the host that stacks overlay fragments
 * into blur_dialog_view through fragmentReplace.
 */
public class DetailColActivity extends TransBaseActivity implements BaseBackFragment.OnAddFragmentListener, NewFragmentHanlderInterface,View.OnClickListener {
    /**
     * Loading overlay. Its visibility also serves as a busy flag, because the more button only
     * opens its dialog while this view is INVISIBLE or GONE.
     */
    @Bind(R.id.loadding_progressbar_layout)
    RelativeLayout loadbar;
    @Bind(R.id.more_img)
    ImageView moreImg;
    @Bind(R.id.back_img)
    ImageView titleImg;
    @Bind(R.id.title_layout)
    RelativeLayout titleLayout;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.no_songs)
    TextView noSongsText;
    @Bind(R.id.tv_edit_done)
    TextView editDone;
    @Bind(R.id.play_list_delete_layout)
    RelativeLayout playlistDeletelayout;
    @Bind(R.id.tv_dec)
    TextView tv_dec;
    /**
     * These views live inside the list header inflated in initView, not in the activity layout, so
     * they are looked up by hand there instead of being bound.
     */
    RelativeLayout playlistEmptyLayout;
    TextView btPlaylistEmptyTx;
    TextView playlistEmptyTx;
    /**
     * Retry view shown when a load fails before any song is loaded; tapping it requests page 0
     * again.
     */
    private RelativeLayout errorLayout;
    ImageView playlistErrorImg;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.col_detail_replace_layout)
    FrameLayout colDetailReplaceLayout;
    @Bind(R.id.container_play_ctrl_bar)
    FrameLayout containerPlayCtrlBar;
    @Bind(R.id.edit_bottom_layout)
    RelativeLayout editBottomLayout;
    @Bind(R.id.select_all_img)
    ImageView selectAllImg;
    @Bind(R.id.select_all_text)
    TextView selectAllText;
    @Bind(R.id.select_all_layout)
    RelativeLayout selectAllLayout;
    @Bind(R.id.remove_selected_layout)
    TextView removeSelectedLayout;
    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @Bind(R.id.empty_tx)
    TextView emptyTx;
    @Bind(R.id.edit_img)
    ImageView editImg;
    /**
     * Latest header colors from the colorReady callback; the scroll listener fades the title bar
     * and title text toward them.
     */
    private int backgroundClor;
    private int titleColor;
    //color scrollY distance
    private static final int mParallaxImageHeight = 200;
    RelativeLayout mRelativeLayout;
    /**
     * Stack of overlay fragments shown over the list. While it is non-empty the more dialog and
     * the back arrow do nothing, and onBackPressed pops from its end.
     */
    private List<CommonFragment> mFragmentList;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    private CommonFragment mAddToPlaylistMainFragment;
    private RecyclerView mRecyclerView;
    /**
     * Scratch list for one removal pass in refreshListener; it is cleared at the end of each pass.
     */
    private ArrayList<Music> delMusicList = new ArrayList<>();
    private CustomHeaderView customHeaderView;
    private View headerView;
    private Toolbar mToolbarView;
    private int colType;
    private String colId;
    /**
     * Local id of the collection. It may be empty at start, in which case loadPage fills it from
     * the loaded detail of a local collection.
     */
    private String localColId;
    private float density;
    /**
     * Callbacks created in initEventListener and handed to dialogs, so they stay null during the
     * first 100 ms after onCreate.
     */
    private DialogRefreshListener exitRefreshListener;
    private DialogRefreshListener refreshToEditActivityListener;
    private DialogRefreshListener setEmptyLayoutColorListener;
    private DialogRefreshListener refreshFavouritesListener;
    /**
     * Col passed in the intent, used only as a fallback for drawing a deleted collection when no
     * detail is cached.
     */
    Col mPlaylistCol;

    /**
     * Each cache holds pages of 30 items, matching the page size requested in loadPage and the one
     * passed to openLoadMore.
     */
    private ViewPageCache<Col> colViewPageCache = new ViewPageCache<>(30);
    private ViewPageCache<Music> musicViewPageCache = new ViewPageCache<>(30);
    private ViewPageCache<Video> videoPageCache = new ViewPageCache<>(30);
    private ColDynamicData colDynamicData = new ColDynamicData();
    private DetailColCommonAdapter mDataAdapter;
    private Subscription clearMusicListRefreshLitener;
    private Subscription rxChangeEditImgResponse;
    /**
     * Posts the deferred part of onCreate. onDestroy clears it so that this work never runs on a
     * destroyed activity.
     */
    private final Handler mInitHandler = new Handler();

    /**
     * 0 shows the collection normally; 1 is edit mode, with selection, drag reordering and the
     * bottom edit bar.
     */
    private int mShowMode = 0;
    /**
     * Time of the last tap on the more button, used to drop taps less than 700 ms apart.
     */
    private long lastTime;

    /**
     * Receiver given the displayed song list. Its callback redraws the adapter; it is registered
     * in initView and unregistered in onDestroy.
     */
    private MusicChangedReceive mMusicChargReceive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentList = new ArrayList<>();
        setContentView(R.layout.detail_col_activity);
        // Screen density turns the 200 dp fade threshold into pixels for the scroll listener and
        // getScrollY.
        density = DensityUtil.displayMetrics(this).density;
        // colType 5 suppresses the no-songs label in drawColDetail, and editMode 1 opens the page
        // directly in edit mode.
        this.colType = getIntent().getIntExtra("colType", 0);
        this.mShowMode = getIntent().getIntExtra("editMode", 0);
        this.colId = getIntent().getStringExtra("colID");
        this.localColId = getIntent().getStringExtra("localColId");
        this.mPlaylistCol = (Col) getIntent().getSerializableExtra("col");
        super.createShareManager();
        // Reset so that the first tap on more is never treated as a repeat.
        lastTime = 0L;
        isLoadIcon = false;
        mRelativeLayout = (RelativeLayout) this.findViewById(R.id.layout);
        mRelativeLayout.setBackgroundColor(Color.BLACK);
        // Binding must follow setContentView, and initView relies on the bound fields, so these
        // calls have to stay in this order.
        ButterKnife.bind(this);
        initView();

        // The rest of the setup runs 100 ms later on the main thread, and the list stays invisible
        // from initView meanwhile. initEventListener installs the load-more listener and the color
        // callback before any page is requested.
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initEventListener();
                initToolbar();
                // Puts the player control bar fragment into its container. commitAllowingStateLoss
                // lets the commit go through even if state was already saved by the time this
                // delayed task runs.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_play_ctrl_bar, PlayCtrlBarFragment.instance()).commitAllowingStateLoss();
                setShowMode(mShowMode);
                playlistEmptyLayout.setVisibility(View.GONE);
                addEditModeEventListener();
                initRx();
                // A collection known only by its local id is read straight from the local cache. A
                // server id, or neither id, goes to the network path with the loading overlay
                // shown and the list hidden.
                if (TextUtils.isEmpty(colId) && !TextUtils.isEmpty(localColId)) {
                    initlocalColView();
                } else {
                    loadbar.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    moreImg.setVisibility(View.VISIBLE);
                    ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, localColId);
                    showEditImg(colDetail);
                    editDone.setVisibility(View.GONE);
                    setPlayerBottomShow();
                    editBottomLayout.setVisibility(View.GONE);
                    loadPage(0);
                }
            }
        }, 100);
    }

    /**
     * Subscribes to two bus events. One clears the play marker ("-1") and redraws the list; the
     * other carries a new cover image path and starts uploadIcon. Both subscriptions are released
     * in onDestroy, and their errors go to empty handlers.
     */
    private void initRx() {
        clearMusicListRefreshLitener = RxBus.getDefault().toObserverable(RefreshMusicListenerResponse.class)
                .subscribe(new Action1<RefreshMusicListenerResponse>() {
                    @Override
                    public void call(RefreshMusicListenerResponse userEvent) {
                        if (mRecyclerView != null && mDataAdapter != null) {
                            Log.i("DetailColDebug", "refresh DetailCol");
                            mDataAdapter.setHidePlayMark("-1");
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        rxChangeEditImgResponse = RxBus.getDefault().toObserverable(ChangeHeaderIconImgResponse.class)
                .subscribe(new Action1<ChangeHeaderIconImgResponse>() {
                    @Override
                    public void call(ChangeHeaderIconImgResponse userEvent) {
                        String result = userEvent.object;
                        uploadIcon(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Dispatches taps from every view this activity registered itself on. Ids with no case here,
     * such as the deleted-collection overlay, are consumed without any effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_img:
                // Opens the collection dialog only when nothing is loading, no overlay fragment is
                // open and a detail is cached.
                if ((loadbar.getVisibility() == View.INVISIBLE || loadbar.getVisibility() == View.GONE) && mFragmentList.size() == 0) {
                    ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, localColId);
                    if (colDetail != null) {
                        // A tap within 700 ms of the previous one is dropped but still moves
                        // lastTime. Taps at 1000, 1500 and 2100 ms therefore open the dialog only
                        // once, since each later gap (500, 600) is under 700.
                        if (System.currentTimeMillis() - lastTime < 700) {
                            lastTime = System.currentTimeMillis();
                            return;
                        }
                        lastTime = System.currentTimeMillis();
                        NewColOprDialog.showColDialog(this, colDetail, refreshFavouritesListener, refreshToEditActivityListener);
                    }
                }
                break;
            case R.id.select_all_layout:
                // Toggles between all selected and none, and does nothing for an empty list. The
                // remove button's color is refreshed after either change.
                if (mDataAdapter.getData().size() > 0) {
                    if (mDataAdapter.isSelectStatusAll()) {
                        mDataAdapter.setSelectStatusAll(false);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        Glide.with(this).load(R.drawable.icon_playlistdetail_bottom_noselect)
                                .centerCrop().into(selectAllImg);
                    } else {
                        mDataAdapter.setSelectStatusAll(true);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        Glide.with(this).load(R.drawable.icon_playlistdetail_bottom_select_all)
                                .centerCrop().into(selectAllImg);
                    }
                    changeRemoveButtonBg();
                }
                break;
            case R.id.back_img:
                // While an overlay fragment is open the back arrow does nothing. Otherwise it
                // leaves edit mode, clearing the selection and select-all, or closes the page when
                // already in view mode.
                if (mFragmentList.size() < 1) {
                    if (mShowMode == 1) {
                        setShowMode(0);
                        mDataAdapter.setEditMode(false);
                        mDataAdapter.disableDragItem();
                        mDataAdapter.resetMusicSelect();
                        mDataAdapter.setSelectStatusAll(false);
                        titleLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.edit_img:
                // After setShowMode runs, the header empty view is decided again with an extra
                // condition. It shows only for a local collection that also has a server id and no
                // loaded songs, overriding what setShowMode chose.
                setShowMode(1);
                ColDetail editColDetail = ItemCache.getInstance().getColDetail(colId, localColId);
                if (editColDetail != null && musicViewPageCache.size() == 0 &&
                        !TextUtils.isEmpty(editColDetail.getColID()) && editColDetail.isLocalCol()) {
                    playlistEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    playlistEmptyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_edit_done:
                // Leaving edit mode requires a logged-in user id; with none the tap is ignored and
                // edit mode stays on.
                String uid = UserCache.getInstance().getUid();
                if (!TextUtils.isEmpty(uid)) {
                    setShowMode(0);
                    mDataAdapter.setEditMode(false);
                    mDataAdapter.disableDragItem();
                    mDataAdapter.resetMusicSelect();
                    titleLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.remove_selected_layout:
                // Asks for confirmation only when at least one song is selected. The prompt picks
                // the singular or plural string from the selection count, and confirming runs
                // refreshListener.
                if (mDataAdapter != null && mDataAdapter.isSelectStatus()) {
                    String str = ConstantUtil.showSinglerOrPluralString(mDataAdapter.getSelectCount(),
                            getString(R.string.remove_form_my_playlist_single_song), getString(R.string.remove_form_my_playlist_songs));
                    CommonDialog.showYesAndCancelDialog(this,str, refreshListener, null);
                }
                break;
            // The page-level and the header-level add buttons both open the same add-songs
            // overlay.
            case R.id.bt_empty_tx:
                jumpToAddToPlaylistMainFragment();
                break;
            case R.id.bt_playlist_empty_tx:
                jumpToAddToPlaylistMainFragment();
                break;
            // Retry after a failed load: hides the error view, shows the loading overlay and
            // requests the first page again.
            case R.id.error_layout:
                errorLayout.setVisibility(View.INVISIBLE);
                loadbar.setVisibility(View.VISIBLE);
                loadPage(0);
                break;

        }
    }

    /**
     * 更新歌单封面 歌单名 歌曲数 收藏功能
     */
    public void drawColDetail() {
        // Reads the detail from ItemCache on each call, so it reflects whatever the last load or
        // edit stored; when no detail is cached, nothing is redrawn.
        ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, localColId);
        if (colDetail != null && musicViewPageCache != null) {
            titleText.setText(colDetail.getName());
            customHeaderView.setShowMode(mShowMode);
            customHeaderView.setColDetail(colDetail, musicViewPageCache, this);
            // The no-songs label appears only for a non-local collection with zero songs whose
            // colType is not 5. Local collections with no songs get the header empty view from
            // setShowMode instead.
            if (colDetail.getSongCount() == 0 && colType != 5 && !colDetail.isLocalCol()) {
                noSongsText.setVisibility(View.VISIBLE);
            } else {
                noSongsText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used when the server reports the collection as gone (error code 1). It draws the header from
     * the cached detail, else from the Col passed in the intent, else from an empty detail, and
     * then covers the page with the deleted overlay.
     */
    public void drawDeletedColDetail() {
        ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, localColId);
        if (colDetail == null) {
            if (mPlaylistCol != null) {
                colDetail = Col.newColDetail(mPlaylistCol);
            } else {
                colDetail = new ColDetail();
            }
        }
        titleText.setText(colDetail.getName());
        customHeaderView.setShowMode(mShowMode);
        customHeaderView.setColDetail(colDetail, musicViewPageCache, this);
        if (colDetail.getSongCount() == 0 && colType != 5 && !colDetail.isLocalCol()) {
            noSongsText.setVisibility(View.VISIBLE);
        } else {
            noSongsText.setVisibility(View.GONE);
        }
        playlistDeletelayout.setVisibility(View.VISIBLE);
        // Alpha 200 out of 255 makes the overlay background about 78 percent opaque.
        playlistDeletelayout.getBackground().setAlpha(200);
        // The registered listener makes the overlay absorb taps so the list below cannot be used,
        // while the more and edit buttons lose their listeners.
        playlistDeletelayout.setOnClickListener(this);
        moreImg.setOnClickListener(null);
        editImg.setOnClickListener(null);
    }

    /**
     * Requests one page of 30 songs for the collection. ColDetailHandler receives all the page
     * caches and the dynamic data and runs first in both callbacks, so the UI code after it reads
     * the state it stored.
     */
    public void loadPage(int pageIndex) {
        playlistEmptyLayout.setVisibility(View.GONE);
        final ColDetailHandler colDetailHandler = new ColDetailHandler(pageIndex, colId, musicViewPageCache, colViewPageCache, videoPageCache, colDynamicData);
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject response, boolean isFromCache) {
                colDetailHandler.onHttpResponseSuccess(response, isFromCache);
                // UI work is skipped once the activity is finishing, although the handler has
                // still processed the response.
                if (!isFinishing()) {
                    ColDetail col = ItemCache.getInstance().getColDetail(colId, localColId);
                    // For a local collection the page cache is rebuilt from ItemCache page 0,
                    // replacing what the handler added. A missing local id is taken from the
                    // detail so that later local operations can find the collection.
                    if (col.isLocalCol()) {
                        musicViewPageCache.clear();
                        List<Music> musics = ItemCache.getInstance().getMusicPage(col.getColID(), col.getLocalColID(), 0);
                        musicViewPageCache.addPage(0, musics);
                        if (TextUtils.isEmpty(localColId)) {
                            localColId = col.getLocalColID();
                        }
                    }
                    // Selection state is reset because positions may have shifted. The adapter
                    // then receives the full list accumulated from every page loaded so far.
                    mDataAdapter.resetMusicSelect();
                    mDataAdapter.loadComplete();
                    mDataAdapter.setNewData(musicViewPageCache.getAll());
                    if (musicViewPageCache.isLastPage()) {
                        mDataAdapter.loadComplete();
                    }
                    errorLayout.setVisibility(View.INVISIBLE);
                    drawColDetail();
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                colDetailHandler.onHttpResponseFail(errorCode, errorDesc);
                if (!isFinishing()) {
                    // Error code 1 is treated as a deleted collection, and its description is
                    // shown on the overlay.
                    if (errorCode == 1) {
                        drawDeletedColDetail();
                        tv_dec.setText(errorDesc);
                    } else {
                        // With nothing loaded yet, the error view replaces the list. If earlier
                        // pages exist, only the load-more footer is ended and the current list
                        // stays.
                        if (musicViewPageCache.getAll().size() <= 0) {
                            loadbar.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            mRelativeLayout.setBackground(null);
                        } else {
                            mDataAdapter.loadComplete();
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            setShowMode(mShowMode);
                        }
                    }
                }
            }
        };
        // The "MUSIC" type limits the request to songs, and the page size of 30 matches the
        // caches.
        NetworkInterface.getColDetail(colId, localColId, pageIndex, 30, "MUSIC", responseCacheHandler);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the delayed setup if the page closes within its 100 ms delay, then releases the
        // receivers and bus subscriptions. Each release is null-checked because the delayed setup
        // may never have created them.
        mInitHandler.removeCallbacksAndMessages(null);
        if (customHeaderView != null) {
            customHeaderView.unRegistReceiver();
        }
        if (mDataAdapter != null) {
            mDataAdapter.unRegisterReceiver();
        }
        if (rxChangeEditImgResponse != null) {
            rxChangeEditImgResponse.unsubscribe();
        }
        if (clearMusicListRefreshLitener != null) {
            clearMusicListRefreshLitener.unsubscribe();
        }
        if (mMusicChargReceive != null) {
            mMusicChargReceive.unRegisterReceiver();
        }
    }

    /**
     * Fills the list from the local collection cache without any network call. It needs a
     * logged-in user and the collection to exist locally; otherwise it changes nothing.
     */
    private void initlocalColView() {
        String uid = UserCache.getInstance().getUid();
        LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
        if (!TextUtils.isEmpty(uid) && localColCache != null) {
            Col col = localColCache.getCol(localColId);
            if (col != null) {
                List<Music> musics = ItemCache.getInstance().getMusicPage(col.getColID(), col.getLocalColID(), 0);
                // With songs, page 0 is stored and the header is drawn. With none, the page
                // switches to the full empty layout and hides the more button, the edit button and
                // the edit bar.
                if (musics != null && musics.size() > 0) {
                    musicViewPageCache.addPage(0, musics);
                    mDataAdapter.resetMusicSelect();
                    drawColDetail();
                } else {
                    loadbar.setVisibility(View.GONE);
                    moreImg.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    editImg.setVisibility(View.GONE);
                    editBottomLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Syncs the select-all icon and the remove button's color with the adapter's current
     * selection; it runs after removals and on every mode change.
     */
    public void updateSelectAllLayoutState() {
        if (!mDataAdapter.isSelectStatusAll()) {
            Glide.with(this).load(R.drawable.icon_playlistdetail_bottom_noselect)
                    .into(selectAllImg);
        } else {
            Glide.with(this).load(R.drawable.icon_playlistdetail_bottom_select_all)
                    .into(selectAllImg);
        }
        changeRemoveButtonBg();
    }

    /**
     * The remove button looks active only while at least one song is selected, the same condition
     * under which tapping it opens the confirmation.
     */
    private void changeRemoveButtonBg() {
        if (mDataAdapter.isSelectStatus()) {
            removeSelectedLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected);
        } else {
            removeSelectedLayout.setBackgroundResource(R.drawable.shape_profile_follow_selected_grey);
        }
    }

    private void addEditModeEventListener() {
        removeSelectedLayout.setOnClickListener(this);
        editDone.setOnClickListener(this);
    }


    /**
     * Runs after the user confirms removal. It gathers the selected songs, deletes them from the
     * local collection and then rebuilds the list from ItemCache page 0. Without a logged-in user
     * or a local cache, nothing happens.
     */
    final DialogRefreshListener refreshListener = new DialogRefreshListener() {
        @Override
        public void refreshAdapter(Object obj) {
            String uid = UserCache.getInstance().getUid();
            LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
            if (!TextUtils.isEmpty(uid) && localColCache != null) {
                Map<String, Boolean> selectState = mDataAdapter.getMusicSelectStateMap();
                List<Music> musics = musicViewPageCache.getAll();
                Col col = localColCache.getCol(localColId);
                for (Music music : musics) {
                    // Each removed song's id is also dropped from the selection map so that the
                    // remaining selection stays consistent.
                    if (selectState.get(music.getMusicID())) {
                        delMusicList.add(music);
                        selectState.remove(music.getMusicID());
                    }
                }
                localColCache.delMusicList(localColId, delMusicList);
                // The page is read again using the local collection's server id when it is known,
                // else the activity's colId. It is copied into a fresh list, so the page cache
                // does not hold the list object ItemCache returned.
                musics = ItemCache.getInstance().getMusicPage(col != null ? col.getColID() : colId, localColId, 0);
                List<Music> newMusics = null;
                if (musics != null) {
                    newMusics = new ArrayList<>(musics);
                }
                musicViewPageCache.clear();
                delMusicList.clear();
                if (newMusics != null && newMusics.size() > 0) {
                    musicViewPageCache.addPage(0, newMusics);
                }
                // A local collection emptied by this removal shows the header empty view with its
                // add button.
                if (musicViewPageCache.size() <= 0 && col != null && col.isLocalCol()) {
                    playlistEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    playlistEmptyLayout.setVisibility(View.GONE);
                }

                mRecyclerView.getAdapter().notifyDataSetChanged();
                updateSelectAllLayoutState();
                drawColDetail();
            }
        }
    };

    /**
     * Pushes the add-songs overlay onto mFragmentList and puts it in blur_dialog_view without a
     * back-stack entry; onBackPressed removes it and reloads the list when it is the only entry.
     * It hides the title and edit bars, shows the player bar and clears the selection.
     */
    public void jumpToAddToPlaylistMainFragment() {
        ItemCache.getInstance().getColDetail(colId, localColId);
        mAddToPlaylistMainFragment = new AddmusicToPlaylistFragment(this, localColId);
        colDetailReplaceLayout.setVisibility(View.VISIBLE);
        mFragmentList.add(mAddToPlaylistMainFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.blur_dialog_view, mAddToPlaylistMainFragment);
        transaction.commit();
        setPlayerBottomShow();
        editBottomLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        mDataAdapter.resetMusicSelect();
    }

    /**
     * Builds everything that does not wait for the delayed setup: the header view holding
     * CustomHeaderView and the empty-state views, the adapter over the page cache's list, drag
     * support and the song-change receiver. The list is left invisible until the header reports
     * its colors.
     */
    private void initView() {
        btEmptyTx.setText(getString(R.string.playlist_add_music));
        emptyTx.setText(getString(R.string.playlist_more_music_info));
        errorLayout= (RelativeLayout)findViewById(R.id.error_layout);
        errorLayout.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        editImg.setOnClickListener(this);
        mToolbarView = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        // The header is inflated without a parent because the adapter adds it as its header row,
        // which makes it list position 0; getScrollY depends on that.
        headerView = View.inflate(this, R.layout.list_head_view, null);
        customHeaderView = (CustomHeaderView) headerView.findViewById(R.id.customHeaderView);
        playlistEmptyLayout = (RelativeLayout) headerView.findViewById(R.id.playlist_empty_layout);
        btPlaylistEmptyTx = (TextView) headerView.findViewById(R.id.bt_playlist_empty_tx);
        playlistEmptyTx = (TextView) headerView.findViewById(R.id.playlist_empty_tx);
        playlistErrorImg = (ImageView) headerView.findViewById(R.id.playlist_error_img);
        customHeaderView.setTitleImg(titleImg, moreImg, editDone);
        if (colType == 5) {
            mDataAdapter = new DetailColCommonAdapter(this, R.layout.item_detail_song, musicViewPageCache.getAll(), true, null,
                    colId, localColId);
        } else {
            mDataAdapter = new DetailColCommonAdapter(this, R.layout.item_detail_song, musicViewPageCache.getAll(), true, null,
                    colId, localColId);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Drag callbacks go through ItemTouchHelper. Swiping is disabled below, and dragging is
        // enabled only in edit mode.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mDataAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // The receiver is given the page cache's list, and it redraws the whole adapter for any
        // position it reports.
        mMusicChargReceive = new MusicChangedReceive<Music>(getActivity());
        mMusicChargReceive.setmMusicList(musicViewPageCache.getAll());
        mMusicChargReceive.registerReceiver();
        mMusicChargReceive.setmChagedInterface(new MusicChangedInterface() {
            @Override
            public void musicChagedNotify(int position) {
                mDataAdapter.notifyDataSetChanged();
            }
        });
        mDataAdapter.setEditMode(mShowMode == 1);
        mDataAdapter.disableSwipeItem();
        if (mShowMode == 1) {
            mDataAdapter.enableDragItem(mItemTouchHelper);
        } else {
            mDataAdapter.disableDragItem();
        }
        mDataAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(mDataAdapter);
        customHeaderView.setAdapter(mDataAdapter);
        customHeaderView.setRecyclerView(mRecyclerView);
        mRecyclerView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.GONE);
        playlistEmptyLayout.setVisibility(View.GONE);
        // This footer is replaced by notLoadingView in initEventListener.
        mDataAdapter.setLoadingView(View.inflate(this, R.layout.footview_loading, null));
    }

    /**
     * Wires the click handlers, dialog callbacks, header color callback, title fading on scroll,
     * drag persistence and load-more paging. It runs in the delayed part of onCreate, so none of
     * these work during the first 100 ms.
     */
    private void initEventListener() {
        btEmptyTx.setOnClickListener(this);
        btPlaylistEmptyTx.setOnClickListener(this);

        exitRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                if (obj.equals("edit_exit_playlist")) {
                    finish();
                }
            }
        };
        // Called back from the collection dialog to switch into edit mode;
        // refreshFavouritesListener hands the updated detail to the header.
        refreshToEditActivityListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                setShowMode(1);
            }
        };
        refreshFavouritesListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                customHeaderView.setRefreshFavourite((ColDetail) obj);
            }
        };



        titleImg.setOnClickListener(this);
        moreImg.setOnClickListener(this);
        customHeaderView.setOnColorReady(new CustomHeaderView.OnColorsReadyListenner() {
            @Override
            public void colorReady(int titleColor, int desColor, int backgroudColor, boolean mIsGetColor) {
                mRecyclerView.setBackgroundColor(backgroudColor);
                mDataAdapter.setColors(titleColor, desColor, backgroudColor);
                noSongsText.setTextColor(desColor);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                DetailColActivity.this.titleColor = titleColor;
                DetailColActivity.this.backgroundClor = backgroudColor;
                mRecyclerView.setVisibility(View.VISIBLE);
                if (!isLoadIcon) {
                    loadbar.setVisibility(View.GONE);
                    mRelativeLayout.setBackground(null);
                }
                setShowMode(mShowMode);
                // Only when a color was actually extracted are the edit icon, the error image and
                // the empty-state texts tinted. The add button then gets an outline in the title
                // color over a fully transparent fill.
                if (mIsGetColor) {
                    editImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                    playlistErrorImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                    playlistEmptyTx.setTextColor(titleColor);
                    btPlaylistEmptyTx.setTextColor(titleColor);
                    int strokeWidth = 1;
                    int roundRadius = 4;
                    int strokeColor = titleColor;
                    int fillColor = Color.parseColor("#00000000");
                    GradientDrawable gd = new GradientDrawable();
                    gd.setSize(20, 12);
                    gd.setBounds(5, 5, 5, 5);
                    gd.setColor(fillColor);
                    gd.setCornerRadius(roundRadius);
                    gd.setStroke(strokeWidth, strokeColor);
                    btPlaylistEmptyTx.setBackgroundDrawable(gd);
                }
                // Decides the header empty view again: it is shown only for a local collection
                // with no loaded songs.
                ColDetail editColDetail = ItemCache.getInstance().getColDetail(colId, localColId);
                if (editColDetail != null) {
                    if (musicViewPageCache.size() <= 0 && editColDetail.isLocalCol()) {
                        playlistEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        playlistEmptyLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fades the title bar in as the header scrolls away, with alpha equal to scroll
                // distance over the threshold. At density 2 the threshold is 400 px, so a 100 px
                // scroll gives alpha 0.25; at or past the threshold the bar is fully opaque.
                if (getScrollY() >= density * mParallaxImageHeight) {
                    titleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, backgroundClor));
                    titleText.setTextColor(ScrollUtils.getColorWithAlpha(1, titleColor));
                } else {
                    float alpha = Math.min(1, getScrollY() / (density * mParallaxImageHeight));
                    titleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, backgroundClor));
                    titleText.setTextColor(ScrollUtils.getColorWithAlpha(alpha, titleColor));
                }
            }
        });

        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {


            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {


            }

            // Dropping a dragged song saves the new order of the whole loaded list into the local
            // collection cache. The start and moving events need no action.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
                if (localColCache != null) {
                    localColCache.sortMusicList(localColId, musicViewPageCache.getAll());
                }
            }
        };
        mDataAdapter.setOnItemDragListener(listener);

        // The footer is inflated only once and kept in notLoadingView. The list's parent supplies
        // layout params, but the footer is not attached to it.
        if (notLoadingView == null) {
            notLoadingView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
        }
        mDataAdapter.setLoadingView(notLoadingView);
        // Enables load more with the same 30-item page size that loadPage requests.
        mDataAdapter.openLoadMore(30);
        mDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request is posted to the list so it runs after the current adapter callback
                // returns. On the last page only the footer is ended; otherwise the cache's next
                // page index is loaded, after which loadPage hands the adapter all pages so far.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (musicViewPageCache.isLastPage()) {
                            mDataAdapter.loadComplete();
                        } else {
                            loadPage(musicViewPageCache.getNextPageIndex());
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the layout's toolbar as the action bar, with the up arrow enabled and a custom
     * left-arrow icon.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbarView);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbarView.setNavigationIcon(R.mipmap.arr_item_left);
    }

    /**
     * Approximates how far the header has scrolled. If the first visible row is the header, it
     * returns minus that row's top, so a top of -150 gives 150. Once the header is off screen it
     * returns exactly the fade threshold, and it returns 0 while the list has no children.
     */
    public int getScrollY() {
        View c = mRecyclerView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mRecyclerView.getChildAdapterPosition(c);
        if (firstVisiblePosition > 0) {
            return (int) (density * mParallaxImageHeight);
        }
        int top = c.getTop();
        return -top;
    }

    @Override
    public void onResume() {
        // Re-evaluates the more and edit buttons each time the page comes back to the foreground,
        // so they match the current empty layout and mode.
        super.onResume();
        showMoreImg();
    }

    /**
     * Both buttons are hidden while the full empty layout shows or in edit mode. In view mode,
     * more is shown and edit follows showEditImg.
     */
    private void showMoreImg() {
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            moreImg.setVisibility(View.GONE);
            editImg.setVisibility(View.GONE);
        } else {
            if (mShowMode == 0) {
                ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, localColId);
                moreImg.setVisibility(View.VISIBLE);
                showEditImg(colDetail);
            } else {
                moreImg.setVisibility(View.GONE);
                editImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stacks a new overlay. If one is already open, the top one is told it is hiding and is
     * hidden, and the new fragment is added above it and pushed onto mFragmentList. If none is
     * open, the fragment only replaces the container and is not recorded in mFragmentList. Both
     * paths add the transaction to the back stack.
     */
    @Override
    public void fragmentReplace(CommonFragment fragment) {
        if (fragment != null && mFragmentList.size() >= 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mFragmentList.get(mFragmentList.size() - 1).onHideFragment();
            transaction.hide(mFragmentList.get(mFragmentList.size() - 1)).add(R.id.blur_dialog_view, fragment);
            mFragmentList.add(fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.blur_dialog_view, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


    /**
     * With no overlay open, back leaves edit mode first and otherwise closes the page. With
     * overlays open, it notifies the top fragment, pops the back stack, removes the fragment from
     * mFragmentList and tells the new top fragment it is showing again.
     */
    @Override
    public void onBackPressed() {
        Log.i("DetailColDebug", "mFragmentList的大小:" + mFragmentList.size());
        if (mFragmentList.size() <= 0) {
            if (mShowMode == 1) {
                setShowMode(0);
                mDataAdapter.setEditMode(false);
                mDataAdapter.disableDragItem();
                mDataAdapter.resetMusicSelect();
                titleLayout.setVisibility(View.VISIBLE);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                if (colDetailReplaceLayout.getVisibility() == View.VISIBLE) {
                    colDetailReplaceLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    playlistEmptyLayout.setVisibility(View.GONE);
                    finish();
                } else {
                    finish();
                }
            }
        } else {
            Log.i("DetailColDebug", "一判断显示与否:" + mFragmentList.size());
            CommonFragment fragment = mFragmentList.get(mFragmentList.size() - 1);
            fragment.onBackPressed();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            getSupportFragmentManager().popBackStack();
            // Closing the last overlay also reloads the list from ItemCache page 0, so songs added
            // while it was open appear. It then chooses between the full empty layout and the
            // normal header.
            if (mFragmentList.size() == 1) {
                transaction.remove(fragment).commit();
                titleLayout.setVisibility(View.VISIBLE);
                ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, localColId);
                List<Music> musics = new ArrayList<Music>();
                List<Music> tepmusics = ItemCache.getInstance().getMusicPage(colDetail.getColID(), colDetail.getLocalColID(), 0);
                if (tepmusics != null) {
                    musics.addAll(tepmusics);
                }
                musicViewPageCache.clear();
                musicViewPageCache.addPage(0, musics);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                mDataAdapter.updateMusicSelect();
                setShowMode(mShowMode);
                // A collection with no songs and no server id gets the full-page empty layout with
                // more and edit hidden; anything else gets the regular header.
                if (musicViewPageCache.getAll().size() <= 0 && TextUtils.isEmpty(colDetail.getColID())) {
                    colDetailReplaceLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    moreImg.setVisibility(View.GONE);
                    editImg.setVisibility(View.GONE);
                } else {
                    colDetailReplaceLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    playlistEmptyLayout.setVisibility(View.GONE);
                    drawColDetail();
                }
            }
            mFragmentList.remove(mFragmentList.size() - 1);
            if (mFragmentList.size() > 0) {
                mFragmentList.get(mFragmentList.size() - 1).onShowFragment();
            }
        }
    }

    /**
     * Returns null, and initView passes this value to MusicChangedReceive.
     */
    @Override
    public Activity getActivity() {
        return null;
    }

    public void setPlayerBottomGone() {
        if (containerPlayCtrlBar != null) {
            containerPlayCtrlBar.setVisibility(View.GONE);
        }
    }

    public void setPlayerBottomShow() {
        if (containerPlayCtrlBar != null) {
            containerPlayCtrlBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddFragment(Fragment fragment) {

    }

    /**
     * Switches between view mode (0) and edit mode (1); every mode change after onCreate goes
     * through here. It also decides the header empty view, which shows for a cached local
     * collection with no loaded songs.
     */
    public void setShowMode(int mode) {
        mShowMode = mode;
        customHeaderView.setShowMode(mode);
        ColDetail colDetail = ItemCache.getInstance().getColDetail(colId, localColId);
        if (colDetail != null && musicViewPageCache.size() == 0 &&
                colDetail.isLocalCol()) {
            playlistEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            playlistEmptyLayout.setVisibility(View.GONE);
        }
        // View mode: more follows showMoreImg, edit shows only for a local collection, the player
        // bar is shown and the edit bar hidden. The adapter's edit mode and dragging are not
        // turned off here; callers do that themselves.
        if (mode == 0) {
            showMoreImg();
            editDone.setVisibility(View.GONE);
            setPlayerBottomShow();
            editBottomLayout.setVisibility(View.GONE);
            mDataAdapter.notifyDataSetChanged();
            if (colDetail != null && colDetail.isLocalCol()) {
                editImg.setVisibility(View.VISIBLE);
            } else {
                editImg.setVisibility(View.GONE);
            }
        } else {
            // Edit mode: enables dragging, hides the more button, the edit button and the player
            // bar, and shows the done button and the bottom edit bar.
            mDataAdapter.enableDragItem(mItemTouchHelper);
            editImg.setVisibility(View.GONE);
            moreImg.setVisibility(View.GONE);
            setPlayerBottomGone();
            mDataAdapter.setEditMode((mShowMode == 1));
            mRecyclerView.getAdapter().notifyDataSetChanged();
            editDone.setVisibility(View.VISIBLE);
            editBottomLayout.setVisibility(View.VISIBLE);
        }
        updateSelectAllLayoutState();
    }

    /**
     * True while a cover upload is in progress; colorReady leaves the loading overlay up while it
     * is set.
     */
    boolean isLoadIcon = false;

    /**
     * Uploads a new cover image file for the cached collection and restores the view-mode bars
     * while it runs. A null path does nothing; with no cached detail, the overlay is shown but no
     * request is sent.
     */
    public void uploadIcon(String fullpath) {
        if (fullpath != null) {
            isLoadIcon = true;
            loadbar.setVisibility(View.VISIBLE);
            loadbar.getBackground().setAlpha(200);
            playlistEmptyLayout.setVisibility(View.GONE);
            moreImg.setVisibility(View.VISIBLE);
            editDone.setVisibility(View.GONE);
            setPlayerBottomShow();
            editBottomLayout.setVisibility(View.GONE);
            final ColDetail col = ItemCache.getInstance().getColDetail(colId, localColId);
            showEditImg(col);
            if (col != null) {
                final UploadColCoverHandler uploadColCoverHandler = new UploadColCoverHandler(col.getName(), col.getColID(), col.getLocalColID());
                ResponseHandler responseHandler = new ResponseHandler() {
                    @Override
                    public void onHttpResponseSuccess(JsonObject response) {
                        uploadColCoverHandler.onHttpResponseSuccess(response);
                        isLoadIcon = false;
                        if (!isFinishing()) {
                            drawColDetail();
                            String uid = UserCache.getInstance().getUid();
                            // After a successful upload, a publish message is queued only when a
                            // user is logged in and the collection has a server id.
                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(col.getColID())) {
                                MsgAddManager.addPublishColMsg(uid, col.getLocalColID());
                            }
                        }
                    }

                    @Override
                    public void onHttpResponseFail(int errorCode, String errorDesc) {
                        uploadColCoverHandler.onHttpResponseFail(errorCode, errorDesc);
                        isLoadIcon = false;
                        // Failure shows the server's description, or a generic network message
                        // when none is given, then hides the overlay and restores the layout of
                        // the current mode.
                        String s = errorDesc == null ?
                                getString(R.string.prompt_network_error) : errorDesc;
                        CommonDialog.showRs(DetailColActivity.this, s);
                        loadbar.setVisibility(View.INVISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        setShowMode(mShowMode);
                    }
                };
                // The request carries only the file and the session id; UploadColCoverHandler
                // holds the collection's name and ids.
                NetworkInterface.upLoadColPic(new File(fullpath), UserCache.getInstance().getSessionID(), responseHandler);
            }
        }
    }

    /**
     * Bus event that makes the list clear its play marker and redraw; its flag is not read in this
     * class.
     */
    public static class RefreshMusicListenerResponse {
        public boolean mIsRefresh;

        public RefreshMusicListenerResponse(boolean mIsRefresh) {
            this.mIsRefresh = mIsRefresh;
        }
    }

    /**
     * Bus event carrying the path of a new cover image; receiving it starts uploadIcon.
     */
    public static class ChangeHeaderIconImgResponse {
        public String object;

        public ChangeHeaderIconImgResponse(String object) {
            this.object = object;
        }
    }

    /**
     * 更多列表
     */
    View notLoadingView = null;

    /**
     * 本地歌单才显示编辑按钮
     *
     * @param col
     */
    private void showEditImg(Col col) {
        // With no cached detail, the edit button keeps its current visibility.
        if (col != null) {
            if (col.isLocalCol() && editImg != null) {
                editImg.setVisibility(View.VISIBLE);
            } else {
                editImg.setVisibility(View.GONE);
            }
        }
    }
}
