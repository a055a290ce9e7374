/*
 * Shows a paged, single-column list of people for the user afid, defaulting to the current user.
 * The list type comes from the "followType" extra. initView sets the titles and empty-state text,
 * shows the loader and requests page 0. Later pages come from the adapter's load-more listener
 * until viewPageCache reports its last page. Each response goes through a FollowsHandler that
 * fills the shared cache, and the adapter is reloaded from it. Failures show an error layout only
 * when nothing is loaded, and tapping that layout reloads page 0.
 */
package com.dalmedor.boomplayer.newUI;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.adpter.PeopleItemCardAdapter;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.BottomView.PlayCtrlBarFragment;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.FollowsHandler;

public class FollowMoreActivity extends TransBaseActivity implements
		View.OnClickListener {

	
	BaseQuickAdapter adapter;
	private View btn_back;
	private RecyclerView mRecyclerView;
	private ProgressBar loadbar;
	private RelativeLayout errorLayout;
	TextView title;
	/**
	 * Page size 18, which matches the request size and openLoadMore(18).
	 */
	private ViewPageCache<People> viewPageCache = new ViewPageCache<People>(18);
	private String afid,mReqType = "followers";
	private TextView noContent;
	View footView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist_more);
		// Replaces the "followers" default; a missing extra leaves this null.
		mReqType = getIntent().getStringExtra("followType");
		afid = getIntent().getStringExtra("afid");
		// Without an afid extra, the logged-in user's own list is shown.
		if (afid == null) {
			afid = UserCache.getInstance().getUid();
		}
		// initView creates the adapter, which addRefreshListener needs, so the order matters.
		initView();
		addRefreshListener();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container_play_ctrl_bar,
						PlayCtrlBarFragment.instance()).commitAllowingStateLoss();
	}

	private void initView() {
				btn_back=findViewById(R.id.btn_back);
				btn_back.setOnClickListener(this);
				

				noContent = (TextView) findViewById(R.id.no_content);

				mRecyclerView = (RecyclerView) findViewById(R.id.recycler_layout);
				// 设置recyclerView格式
				mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

				adapter = new PeopleItemCardAdapter(this, viewPageCache.getAll());
				mRecyclerView.setAdapter(adapter);

				title = (TextView) findViewById(R.id.tv_title);
				if (mReqType.equals("following")) {
					title.setText(R.string.profile_following);
					// The empty text differs for the user's own list and for another user's list.
					if (afid.equals(UserCache.getInstance().getUid())) {
						noContent.setText(R.string.no_following_me);
					} else {
						noContent.setText(R.string.no_following_other);
					}

				} else {
					title.setText(R.string.followers);
					if (afid.equals(UserCache.getInstance().getUid())) {
						noContent.setText(R.string.no_followers_me);
					} else {
						noContent.setText(R.string.no_followers_other);
					}

				}
				loadbar = (ProgressBar) findViewById(R.id.loadding_progressbar);
				errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
				// The list stays invisible until the first response, so the loader shows alone.
				loadbar.setVisibility(View.VISIBLE);
				mRecyclerView.setVisibility(View.INVISIBLE);
				loadPage(0);
				errorLayout.setOnClickListener(this);
			
	}

	private void loadPage(final int pageIndex) {
		// The handler stores the parsed page in viewPageCache under pageIndex.
		final FollowsHandler followsHandler = new FollowsHandler(viewPageCache, pageIndex, mReqType);
		ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
			@Override
			public void onHttpResponseSuccess(JsonObject res, boolean isFirstPage) {
				followsHandler.onHttpResponseSuccess(res,isFirstPage);
				if (!isFinishing()) {
					adapter.loadComplete();
					adapter.setNewData(viewPageCache.getAll());
					loadbar.setVisibility(View.INVISIBLE);
					mRecyclerView.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.INVISIBLE);

					mRecyclerView.getAdapter().notifyDataSetChanged();

					// The empty-state text appears only when no person has been loaded at all.
					if (viewPageCache.getAll().size() == 0) {
						noContent.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onHttpResponseFail(int errorCode, String errorMessage) {
				followsHandler.onHttpResponseFail(errorCode, errorMessage);
				if (!isFinishing()) {
					loadbar.setVisibility(View.GONE);
					// If earlier pages exist, they stay visible and only the footer stops. With
					// nothing loaded, the clickable error layout replaces the list.
					if (viewPageCache.getAll().size() > 0) {
						adapter.loadComplete();
						mRecyclerView.getAdapter().notifyDataSetChanged();
					} else {
						mRecyclerView.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
					}

				}
			}
		};
		// Only the exact string "followers" requests followers; any other type requests following.
		if (mReqType.equals("followers")) {
			NetworkInterface.getFollowers(pageIndex, 18, responseCacheHandler, afid);
		} else {
			NetworkInterface.getFollowing(pageIndex, 18, responseCacheHandler, afid);
		}

	}
	private void addRefreshListener() {
		if (footView == null)
			footView = getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(),false);

		adapter.setLoadingView(footView);
		adapter.openLoadMore(18);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Deferred with post, then either ends loading at the last page or fetches the
				// cache's next index.
				mRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						if (viewPageCache.isLastPage()) {
							adapter.loadComplete();
						} else {
							loadPage(viewPageCache.getNextPageIndex());
						}
					}
				});
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.error_layout:
			// Retry restarts from page 0 with the loader showing.
			loadbar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			loadPage(0);
			break;
		}
	}
}
