/*
 * Shows a paged list of comments for the comment and target ids passed in the launching Intent,
 * with a title counting how many have been loaded. onCreate binds the views, builds the adapter
 * over the shared viewPageCache list and requests the first page. Each later page is requested
 * when the adapter's load-more listener fires, until the cache reports its last page. Every
 * response goes through a HistoryCommentsHandler that fills viewPageCache. The adapter is then
 * reloaded from the cache and the handler's count is added to the title.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.adpter.CommentTrendsAdapter;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.HistoryCommentsHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;

public class CommentTrendsDetailActivity extends TransBaseActivity {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.recycler)
    RecyclerView recyclerView;
    @Bind(R.id.progressBar_layout)
    RelativeLayout progressBarLayout;
    private BaseQuickAdapter trendsCommentRecycleAdapter;
    /**
     * Holds every comment loaded so far, 18 per page, which matches openLoadMore(18).
     * getNextPageIndex supplies the page for each request.
     */
    private ViewPageCache<Comment> viewPageCache = new ViewPageCache<>(18);
    View footView = null;

    private String pageIndex;
    private String commentID;
    private String targetID;

    /**
     * Running total across pages. The title always shows this sum, not the size of the latest
     * page.
     */
    private int commentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getIntent().getStringExtra("pageIndex");
        commentID = getIntent().getStringExtra("commentID");
        // targetID is later passed to Integer.parseInt, so it must be a decimal integer string.
        targetID = getIntent().getStringExtra("targetID");
        Log.i("绝园的界界","初始化："+pageIndex+","+commentID+","+targetID);
        setWindowStatusBarColor(this, android.R.color.black);
        setContentView(R.layout.activity_comment_trends);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout, and btnBack is used right after.
        ButterKnife.bind(CommentTrendsDetailActivity.this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initView must run before loadData, since the response callbacks use
        // trendsCommentRecycleAdapter.
        initView();
        loadData();
    }


    private void addRefreshListener() {
        if (footView == null)
            footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(),false);

        trendsCommentRecycleAdapter.setLoadingView(footView);
        trendsCommentRecycleAdapter.openLoadMore(18);
        trendsCommentRecycleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting defers the decision until the RecyclerView's current pass is done. A
                // last page just ends the loading footer instead of sending another request.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPageCache.isLastPage()) {
                            trendsCommentRecycleAdapter.loadComplete();
                        } else {
                            loadData();
                        }
                    }
                });
            }
        });

    }

    private void initView(){

        // The title starts with "0" substituted for the placeholder and is updated as pages
        // arrive.
        tvTitle.setText(ConstantUtil.replace("{$targetNumber}", "0",
                getString(R.string.trends_counts)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        trendsCommentRecycleAdapter = new CommentTrendsAdapter(this, viewPageCache.getAll(),null,null,commentID);
        recyclerView.setAdapter(trendsCommentRecycleAdapter);
        addRefreshListener();

    }

    private void loadData() {
        // The handler and the request both take getNextPageIndex() at the time of the call, so the
        // parsed page is stored under the index that was requested.
        final HistoryCommentsHandler historyCommentsHandler = new HistoryCommentsHandler(viewPageCache.getNextPageIndex(),viewPageCache);
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject res, boolean isFirstPage) {
                // The cache is updated even while the activity is finishing. Only the UI updates
                // are skipped then.
                historyCommentsHandler.onHttpResponseSuccess(res);
                if (!isFinishing()) {
                    trendsCommentRecycleAdapter.loadComplete();
                    trendsCommentRecycleAdapter.setNewData(viewPageCache.getAll());

                    // The += updates the field as well. For example, pages reporting 18 and then 7
                    // make the title show 25.
                    tvTitle.setText(ConstantUtil.replace("{$targetNumber}", "" + (commentCount += historyCommentsHandler.getCommentCount()),
                            getString(R.string.trends_counts)));

                    trendsCommentRecycleAdapter.notifyDataSetChanged();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorMessage) {
                Log.i("绝园的界界","失败的存在,");
                showToast(errorMessage);
                if (!isFinishing()) {
                    // Ends the loading state and hides the overlay. The failure path does not
                    // request the page again.
                    trendsCommentRecycleAdapter.loadComplete();
                    progressBarLayout.setVisibility(View.GONE);
                }
            }
        };
        NetworkInterface.getHistroyComments(viewPageCache.getNextPageIndex(),commentID,Integer.parseInt(targetID), responseCacheHandler);
    }

    public void showToast(String msg) {
        // A dialog is skipped once the activity is finishing, since it would need a live window.
        if (!isFinishing()) {
            CommonDialog.showRs(CommentTrendsDetailActivity.this, msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only acts on API 21 and above. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar
     * colours to take effect. Any exception, such as a missing colour resource, is printed and
     * swallowed.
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
}
