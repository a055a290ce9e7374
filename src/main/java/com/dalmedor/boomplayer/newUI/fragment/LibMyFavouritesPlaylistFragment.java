/*
 * Shows the signed-in user's favourites of one category as a vertical list, with a title, a count
 * label and an empty state. The category string given to the constructor drives everything: the
 * title, the row layout, the empty text, the count wording, and which favourites the static
 * getFavouritesData reads from the user's FavoriteCache. onCreateView binds the views, then
 * initView sets the title and click listeners, then initAdapter builds the adapter over mDataList
 * and loads data when a user id is cached. refreshListView refills that shared list and updates
 * the labels. It runs again whenever the edit dialog opened from playlistImg reports a change.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.adpter.MyFavouritesPlaylistAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.MyFavouritesEditModelDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the argument constructor. The framework recreates fragments through
 * the empty constructor, which leaves mFragmentHanlder null and favouritesType at its default, so
 * the click handlers check the handler for null before using it.
 */
@SuppressLint("ValidFragment")
public class LibMyFavouritesPlaylistFragment extends CommonFragment implements View.OnClickListener {

    @Bind(R.id.recycler)
    RecyclerView recyclerView;
    @Bind(R.id.tv_playlsit_count)
    TextView playlistCount;
    @Bind(R.id.playlist_img)
    ImageView playlistImg;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.rl_playcount_layout)
    RelativeLayout rl_empty_layout;
    @Bind(R.id.loading_layout)
    ProgressBar loadingLayout;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.error_layout)
    RelativeLayout errorLayout;

    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @Bind(R.id.empty_tx)
    TextView emptyTx;

    @Bind(R.id.lib_favourite_layout)
    RelativeLayout libFavouriteLayout;

    /**
     * mDataList is passed to this adapter's constructor, and refreshListView refills that same
     * list object before notifying the adapter.
     */
    private BaseQuickAdapter editPlaylistCommentAdapter;
    private NewFragmentHanlderInterface mFragmentHanlder;
    private List<Item> mDataList = new ArrayList<>();

    /**
     * Every branch compares this key by exact string match. A key that matches none of the five
     * known strings leaves the title, the empty text and the count unset, uses the playlist row
     * layout, and loads no items.
     */
    private String favouritesType = "My Favourite Artists";


    public LibMyFavouritesPlaylistFragment(NewFragmentHanlderInterface fragmentHanlderInterface, String favouritesType) {
        mFragmentHanlder = fragmentHanlderInterface;
        this.favouritesType = favouritesType;
    }

    public LibMyFavouritesPlaylistFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_myfavourite_playlist_layout, null);
        // Binding must come first, because initView and initAdapter both dereference the bound
        // fields.
        ButterKnife.bind(this, view);
        initView();
        initAdapter();
        return view;
    }


    private void initView() {
        rl_empty_layout.setOnClickListener(this);
        btEmptyTx.setOnClickListener(this);
        // For example, "My Favourite Albums" sets the title from my_favourites_albums.
        if (favouritesType.equals("My Favourite Playlists")) {
            tvTitle.setText(getActivity().getString(R.string.my_favourites_playlists));
        } else if (favouritesType.equals("My Favourite Albums")) {
            tvTitle.setText(getActivity().getString(R.string.my_favourites_albums));
        } else if (favouritesType.equals("My Favourite Artists")) {
            tvTitle.setText(getActivity().getString(R.string.my_favourites_artists));
        } else if (favouritesType.equals("Articles")) {
            tvTitle.setText(getActivity().getString(R.string.my_favourites_articles));
        } else if (favouritesType.equals("My Favourite Videos")) {
            tvTitle.setText(getActivity().getString(R.string.my_favourites_videos));
        }
        errorLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        playlistImg.setOnClickListener(this);

        // onClick has no case for this id or for rl_playcount_layout, so clicks on either end in
        // the default branch.
        libFavouriteLayout.setOnClickListener(this);
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Articles, artists and videos each get their own row layout. Playlists, albums and any
        // unknown key share the playlist row layout.
        if (favouritesType.equals("Articles")) {
            editPlaylistCommentAdapter = new MyFavouritesPlaylistAdapter(getActivity(), mDataList, null,
                    favouritesType, false, R.layout.item_lib_myfavourite_articles_layout);
        } else if (favouritesType.equals("My Favourite Artists")) {
            editPlaylistCommentAdapter = new MyFavouritesPlaylistAdapter(getActivity(), mDataList, null,
                    favouritesType, false, R.layout.item_lib_myfavourite_artists_layout);
        } else if (favouritesType.equals("My Favourite Videos")) {
            editPlaylistCommentAdapter = new MyFavouritesPlaylistAdapter(getActivity(), mDataList, null,
                    favouritesType, false, R.layout.item_lib_myfavourite_videos_layout);
        } else {
            editPlaylistCommentAdapter = new MyFavouritesPlaylistAdapter(getActivity(), mDataList, null,
                    favouritesType, false, R.layout.item_lib_myfavourite_playlist_layout);
        }
        recyclerView.setAdapter(editPlaylistCommentAdapter);

        // TextUtils.isEmpty treats both null and "" as empty. Without a uid, nothing is loaded and
        // the empty layout and count label keep whatever state the layout file gives them.
        if (!TextUtils.isEmpty(UserCache.getInstance().getUid())) {
            refreshListView();
        }

    }

    /**
     * This override does nothing. Going back from this screen happens through the btn_back click,
     * which calls mFragmentHanlder.
     */
    @Override
    public void onBackPressed() {

    }

    private void refreshListView() {
        // Clearing and then adding keeps the list object the adapter was built with.
        // getFavouritesData returns a new list on every call.
        mDataList.clear();
        mDataList.addAll(getFavouritesData(favouritesType));

        //empty data;
        if (favouritesType.equals("My Favourite Playlists")) {
            emptyTx.setText(getActivity().getString(R.string.my_favourites_playlist_empty));
        } else if (favouritesType.equals("My Favourite Albums")) {
            emptyTx.setText(getActivity().getString(R.string.my_favourites_album_empty));
        } else if (favouritesType.equals("My Favourite Artists")) {
            emptyTx.setText(getActivity().getString(R.string.my_favourites_artists_empty));
        } else if (favouritesType.equals("Articles")) {
            emptyTx.setText(getActivity().getString(R.string.my_favourites_articles_empty));
        } else if (favouritesType.equals("My Favourite Videos")) {
            emptyTx.setText(getActivity().getString(R.string.my_favourites_videos_empty));
        }

        // The empty state follows only the reloaded size. Zero items shows emptyLayout, and while
        // it is visible onClick will not open the edit dialog.
        if (mDataList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        if (favouritesType.equals("My Favourite Playlists")) {
            // Passes the item count together with a singular-form and a plural-form string
            // resource for the category. Choosing between the two and filling in the count is left
            // to ConstantUtil.
            playlistCount.setText(ConstantUtil.showSinglerOrPluralString(mDataList.size(),
                    getActivity().getString(R.string.single_replace_favourites_playlist_count),
                    getActivity().getString(R.string.replace_favourites_playlist_count)));
        } else if (favouritesType.equals("My Favourite Albums")) {
            playlistCount.setText(ConstantUtil.showSinglerOrPluralString(mDataList.size(),
                    getActivity().getString(R.string.single_replace_favourites_albums_count),
                    getActivity().getString(R.string.replace_favourites_albums_count)));
        } else if (favouritesType.equals("My Favourite Artists")) {
            playlistCount.setText(ConstantUtil.showSinglerOrPluralString(mDataList.size(),
                    getActivity().getString(R.string.single_replace_favourites_artists_count),
                    getActivity().getString(R.string.replace_favourites_artists_count)));
        } else if (favouritesType.equals("Articles")) {
            playlistCount.setText(ConstantUtil.showSinglerOrPluralString(mDataList.size(),
                    getActivity().getString(R.string.single_replace_favourites_articles_count),
                    getActivity().getString(R.string.replace_favourites_articles_count)));
        } else if (favouritesType.equals("My Favourite Videos")) {
            playlistCount.setText(ConstantUtil.showSinglerOrPluralString(mDataList.size(),
                    getActivity().getString(R.string.single_replace_favourites_videos_count),
                    getActivity().getString(R.string.replace_favourites_videos_count)));
        }

        // The null check keeps this from running before the adapter exists. Once past it, the list
        // redraws from the refilled mDataList.
        if (recyclerView != null && editPlaylistCommentAdapter != null) {
            editPlaylistCommentAdapter.notifyDataSetChanged();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Listeners set in initView whose ids have no case
        // here fall through to default.
        switch (v.getId()) {
            case R.id.btn_back:
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                break;
            case R.id.bt_empty_tx:
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                // The home-page jump request is posted on RxBus even when mFragmentHanlder is null
                // and no back navigation took place.
                RxBus.getDefault().post(new MainFragment.
                        MainFragmentResponse("Jump_to_the_home_page"));
                break;
            case R.id.error_layout:
                // Tapping the error layout only swaps it for the progress bar. No reload starts
                // from here.
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.playlist_img:
                //is Login
                if (!UserCache.getInstance().isLogin()) {
                    CustomCommentDialog.showFirstLogin(getActivity(), null);
                    break;
                }

                if (emptyLayout.getVisibility() != View.VISIBLE) {
                    // When the dialog calls refreshAdapter, the list reloads from the cache
                    // through refreshListView. The musicListID argument is ignored.
                    DialogRefreshListener refreshListener = new DialogRefreshListener() {
                        @Override
                        public void refreshAdapter(Object musicListID) {
                            mDataList.clear();
                            refreshListView();
                        }
                    };
                    MyFavouritesEditModelDialog.show(getActivity(), refreshListener, favouritesType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current user's FavoriteCache and always returns a new list, never null. The list
     * is empty when there is no cache or the key is unknown. favouritesType must be non-null,
     * because equals is called on it. For example, "My Favourite Artists" copies the result of
     * getColFavoritesByType(2), while "Articles" and "My Favourite Videos" use the blog and video
     * getters instead of a numeric type.
     */
    public static List<Item> getFavouritesData(String favouritesType) {
        if (favouritesType.equals("Lib Videos")) {

        }

        List<Item> mDataList = new ArrayList<>();
        FavoriteCache mFavoriteCache = UserCache.getInstance().getFavoriteCache();
        if (mFavoriteCache != null) {
            if (favouritesType.equals("My Favourite Playlists")) {
                mDataList.addAll(mFavoriteCache.getColFavoritesByType(1));
            } else if (favouritesType.equals("My Favourite Albums")) {
                mDataList.addAll(mFavoriteCache.getColFavoritesByType(5));
            } else if (favouritesType.equals("My Favourite Artists")) {
                mDataList.addAll(mFavoriteCache.getColFavoritesByType(2));
            } else if (favouritesType.equals("Articles")) {
                mDataList.addAll(mFavoriteCache.getBlogFavorites());
            } else if (favouritesType.equals("My Favourite Videos")) {
                mDataList.addAll(mFavoriteCache.getVideoFavorites());
            }
        }
        return mDataList;
    }

}
