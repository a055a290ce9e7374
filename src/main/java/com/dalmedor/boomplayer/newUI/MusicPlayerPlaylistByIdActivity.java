/*
 * Shows a two-column grid of playlist cards for the music ID passed in the launching intent,
 * loaded from the network page by page. onCreate wires the views, registers the retry and
 * load-more listeners, then requests page 0. Each response first goes to a ColsByMusicIdHandler
 * that fills the shared viewPageCache. The activity then refreshes the adapter from that cache and
 * switches between the progress, error, empty and list views. Load-more asks the cache for the
 * next page index until it reports the last page.
 */
package com.dalmedor.boomplayer.newUI;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.adpter.CardCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.BottomView.PlayCtrlBarFragment;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.ColsByMusicIdHandler;

public class MusicPlayerPlaylistByIdActivity extends TransBaseActivity implements View.OnClickListener {

    /**
     * Shared between each ColsByMusicIdHandler and the adapter's data. It is set to null in
     * onDestroy, and the response callbacks check for that before touching views.
     */
    private ViewPageCache viewPageCache = new ViewPageCache<>(18);

    private TextView emptyContent;
    private ImageButton back;
    private RecyclerView mRecyclerView;
    BaseQuickAdapter adapter;
    private ProgressBar loadbar;
    private RelativeLayout errorLayout;
    private String musicID;
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_more);
        // If the intent lacks this extra, musicID stays null and is still passed unchanged to the
        // request.
        musicID = getIntent().getStringExtra("musicID");
        ButterKnife.bind(this);
        // initView must run before addRefreshListener, because the listener setup uses
        // errorLayout, adapter and footView, which initView creates.
        initView();
        addRefreshListener();
        loadPage(0);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_play_ctrl_bar,
                PlayCtrlBarFragment.instance()).commitAllowingStateLoss();
    }

    private void initView() {
        emptyContent = (TextView) findViewById(R.id.no_content);
        emptyContent.setText(R.string.no_playlists_found);
        adapter = new CardCommonAdapter(this, R.layout.cardview_big, viewPageCache.getAll(), true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_layout);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);

        back = (ImageButton)findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.playlist);

        //错误界面的控件
        loadbar = (ProgressBar) findViewById(R.id.loadding_progressbar);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);

        //加载中
        loadbar.setVisibility(View.VISIBLE);
        //碎片列表不可见
        mRecyclerView.setVisibility(View.INVISIBLE);

        // Because footView is set here, the fallback inflation in addRefreshListener runs only if
        // this leaves it null.
        footView = View.inflate(this, R.layout.footview_loading, null);
    }

    private void loadPage(int currentPage) {
        // A fresh handler per request is given the requested page index. It processes the raw JSON
        // into viewPageCache before the UI code below reads the cache.
        ColsByMusicIdHandler colsByMusicIdHandler = new ColsByMusicIdHandler(viewPageCache, currentPage);
        ResponseHandler responseCacheHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                colsByMusicIdHandler.onHttpResponseSuccess(jsonObject);
                // The response can arrive after finish() or onDestroy. The cache handler still
                // runs, but view updates are skipped then.
                if (!isFinishing() && viewPageCache != null) {
                    adapter.loadComplete();
                    adapter.setNewData(viewPageCache.getAll());
                    loadbar.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // A successful but empty result shows the no-playlists message instead of a
                    // blank grid.
                    if(viewPageCache.size() <= 0)
                        emptyContent.setVisibility(View.VISIBLE);
                    else
                        emptyContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                colsByMusicIdHandler.onHttpResponseFail(errorCode,errorDesc);
                if (!isFinishing() && viewPageCache != null) {
                    adapter.loadComplete();
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    loadbar.setVisibility(View.INVISIBLE);
                    // The error layout appears only when nothing has been loaded at all, so a
                    // failed later page keeps the existing cards visible.
                    if (viewPageCache.getAll().size() <= 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        NetworkInterface.getPlaylistsByMusicID(musicID, currentPage, 18, responseCacheHandler);
    }

    private void addRefreshListener() {
        // Tapping the error layout retries from page 0 and shows the progress bar again.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadbar.setVisibility(View.VISIBLE);
                loadPage(0);
                errorLayout.setVisibility(View.GONE);
            }
        });

        if (footView == null) {
            footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
        }
        adapter.setLoadingView(footView);

        adapter.openLoadMore(18);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting defers the request to a later message on the UI thread instead of
                // running it inside the adapter's callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once the cache reports the last page, loadComplete ends the loading
                        // footer without issuing another request.
                        if (viewPageCache.isLastPage()) {
                            adapter.loadComplete();
                            return;
                        }
                        loadPage(viewPageCache.getNextPageIndex());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending response callbacks see this null and leave the views alone.
        viewPageCache = null;
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            default:break;
        }
    }
}
