/*
 * Shows the library's local videos in a vertical list, filtered by a choice stored under the
 * preference key filter_select_video_result. onCreateView binds the views, builds the adapter over
 * videoList and fills that list from LocalMusicCache. refreshList reloads it whenever a filter is
 * picked or a delete broadcast arrives. A filter panel highlights the stored choice, saves a new
 * one as a fixed English key and shows its translated name in the result label. Other taps open a
 * bulk edit dialog, go back through the handler, or jump to the home page over RxBus.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newUI.adpter.VideoListCommentAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.VideoListEditModelDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment is suppressed because of the constructor that takes a handler. When the system
 * recreates this fragment it uses the no-arg constructor instead, which leaves mFragmentHanlder
 * null.
 */
@SuppressLint("ValidFragment")
public class LibVideoFragment extends CommonFragment implements View.OnClickListener {

    @Bind(R.id.search_layout)
    ImageView searchLayout;
    @Bind(R.id.select_all_layout)
    ImageView selectedAllLayout;
    @Bind(R.id.select_filter_layout)
    RelativeLayout select_filter_layout;
    @Bind(R.id.filter_all_layout)
    RelativeLayout filterAllLayout;
    @Bind(R.id.filter_download_layout)
    RelativeLayout filterDownloadLayout;
    @Bind(R.id.filter_subscribed_layout)
    RelativeLayout filterSubscribedLayout;
    @Bind(R.id.filter_favorited_layout)
    RelativeLayout filterFavoritedLayout;
    @Bind(R.id.filter_other_sources_layout)
    RelativeLayout filterOtherSourcesLayout;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.filter_all_img)
    ImageView filterAllImg;
    @Bind(R.id.filter_download_img)
    ImageView filterDownloadImg;
    @Bind(R.id.filter_subscribed_img)
    ImageView filterSubscribedImg;
    @Bind(R.id.filter_favorited_img)
    ImageView filterFavoritedImg;
    @Bind(R.id.filter_other_sources_img)
    ImageView filterOtherSourcesImg;
    @Bind(R.id.filter_result_tx)
    TextView filterResultTx;
    @Bind(R.id.filter_other_sources_tx)
    TextView filterOtherSourcesTx;
    @Bind(R.id.hide_filter_layout)
    View hideFilterLayout;
    @Bind(R.id.recycler)
    RecyclerView recyclerView;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @Bind(R.id.empty_tx)
    TextView emptyTx;
    @Bind(R.id.songs_title_layout)
    RelativeLayout songsTitleLayout;

    /**
     * May be null when the no-arg constructor was used. Each use checks for that, so the back and
     * empty-state taps then skip the back step.
     */
    private NewFragmentHanlderInterface mFragmentHanlder;
    /**
     * Created once per instance and never replaced. initVideoList clears and refills this same
     * list object, the one handed to the adapter in initView, so refreshList only has to notify
     * the adapter.
     */
    private List<Video> videoList;
    private VideoListCommentAdapter videoCommentRecyclerAdapter;
    /**
     * Created in initView before the click listeners are set, so it already exists when the filter
     * cases in onClick call it.
     */
    private DialogRefreshListener dialogRefreshListener;
    /**
     * Time in milliseconds of the last accepted tap on the select-all button, used to ignore
     * repeats within 700 ms. It starts at 0, so the first tap always passes.
     */
    private long lastTime;


    /**
     * Reloads the list on every broadcast that matches the filter registered in initReceiver,
     * whatever extras the intent carries.
     */
    class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    }

    private ItemChangeReceiver itemChangeReceiver;

    /**
     * Used when the system recreates the fragment; mFragmentHanlder stays null and lastTime keeps
     * its default of 0.
     */
    public LibVideoFragment() {
        videoList = new ArrayList<>();
    }

    /**
     * Takes the handler that receives back navigation from this fragment.
     */
    public LibVideoFragment(NewFragmentHanlderInterface fragmentHanlder) {
        mFragmentHanlder = fragmentHanlder;
        videoList = new ArrayList<>();
        lastTime = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here rather than in onCreateView, so it lives for the whole
        // fragment and can fire before the views exist; refreshList and initVideoList allow for
        // that.
        initReceiver();
    }

    private void initReceiver() {
        itemChangeReceiver=new ItemChangeReceiver();
        IntentFilter localIntentFilter=new IntentFilter();
        localIntentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO");
        // Registered on the activity with a single action. That same activity must still be
        // attached in onDestroy for the matching unregister call.
        getActivity().registerReceiver(itemChangeReceiver,localIntentFilter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initReceiver; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(itemChangeReceiver);
        super.onDestroy();
    }

    /**
     * Ignores the back event; leaving this screen goes through btnBack and mFragmentHanlder
     * instead.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_video_show_layout, null);
        // Binding must come first, because the lines below dereference btnBack and searchLayout
        // directly.
        ButterKnife.bind(this, convertView);
        // tv_title is not a bound field, so it is looked up by hand.
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText(R.string.videos);
        btnBack.setOnClickListener(this);
        searchLayout.setVisibility(View.GONE);
        // initView must run before initVideoList. It builds the adapter over videoList and sets
        // the filter label; initVideoList then fills the list and sets the empty state.
        initView(convertView);
        initVideoList();
        return convertView;
    }

    /**
     * Rebuilds videoList for the stored filter, defaulting to All when nothing is saved, then
     * switches between the list and the empty view. Example: with Favourite stored and no
     * favourite videos, the list ends empty, emptyLayout shows and the select-all button hides.
     */
    private void initVideoList() {
        videoList.clear();
        String filterResult = SharedPreferencesUitls.getString("filter_select_video_result",
                "All");
        videoList.addAll(LocalMusicCache.getInstance().getVideoList(filterResult));
        // When the views are not bound yet, the list is still reloaded and only the empty-state
        // views are skipped.
        if (emptyTx == null || emptyLayout == null) {
            return;
        }
        emptyTx.setText(getActivity().getString(R.string.lib_video_playlist_empty));
        // Select-all is hidden on an empty list so the edit dialog has nothing to open on; onClick
        // also checks the size.
        if (videoList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            selectedAllLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            selectedAllLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the list, the filter label and the click handlers. The label is built by replacing
     * {$targetName} in the replace_filter_result text with a translated filter name.
     */
    public void initView(View rootView) {
        btEmptyTx.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        videoCommentRecyclerAdapter = new VideoListCommentAdapter(getActivity(), videoList, null, false, R.layout.item_lib_myfavourite_videos_layout);
        recyclerView.setAdapter(videoCommentRecyclerAdapter);
        // Called by the filter cases in onClick with the translated filter name; a null argument
        // leaves the label unchanged.
        dialogRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                if (obj != null) {
                    filterResultTx.setText(ConstantUtil.replace("{$targetName}", "" + obj, getString(R.string.replace_filter_result)));
                }
            }
        };
        // An empty stored value means no filter was ever saved, so All is shown, matching the All
        // default in initVideoList. Otherwise selectedString turns the stored key into its
        // translated name. For example, Downloaded becomes the downloaded string, and that name
        // replaces {$targetName}.
        if (SharedPreferencesUitls.getString("filter_select_video_result", "").equals("")) {
            filterResultTx.setText(ConstantUtil.replace("{$targetName}", "" + getString(R.string.all), getString(R.string.replace_filter_result)));
        } else {
            filterResultTx.setText(ConstantUtil.replace("{$targetName}", "" + selectedString(SharedPreferencesUitls.getString("filter_select_video_result", "")), getString(R.string.replace_filter_result)));

        }
        filterOtherSourcesTx.setText("");


        // All these views route to onClick, which tells them apart by id.
        filterResultTx.setOnClickListener(this);
        selectedAllLayout.setOnClickListener(this);
        filterAllLayout.setOnClickListener(this);
        filterDownloadLayout.setOnClickListener(this);
        filterSubscribedLayout.setOnClickListener(this);
        filterFavoritedLayout.setOnClickListener(this);
        hideFilterLayout.setOnClickListener(this);
        select_filter_layout.setOnClickListener(this);
        songsTitleLayout.setOnClickListener(this);
    }

    /**
     * Reloads from the cache and redraws. The adapter check covers broadcasts that arrive before
     * onCreateView has built it.
     */
    private void refreshList() {
        initVideoList();
        if (videoCommentRecyclerAdapter != null) {
            videoCommentRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * TargetApi 16 covers View.setBackground, which the filter cases call and which needs API 16.
     */
    @TargetApi(16)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                break;
            // Toggles the filter panel. showFilterLayout runs only when the panel opens, so the
            // highlight matches the filter stored at that moment.
            case R.id.filter_result_tx:

                if (select_filter_layout != null) {
                    if (select_filter_layout.getVisibility() == View.VISIBLE) {
                        select_filter_layout.setVisibility(View.GONE);
                    } else {
                        select_filter_layout.setVisibility(View.VISIBLE);
                        showFilterLayout(getActivity());
                    }
                }
                break;
            case R.id.select_all_layout:
                // Debounce: taps within 700 ms of the last accepted one are ignored. Example:
                // after a tap accepted at 10000, a tap at 10500 is 500 ms later and ignored, while
                // one at 10800 is 800 ms later, is accepted and sets lastTime to 10800.
                if (System.currentTimeMillis() - lastTime > 700) {
                    lastTime = System.currentTimeMillis();
                    // The timestamp is updated before this check, so even taps on an empty list
                    // restart the 700 ms window.
                    if (videoList.size() > 0) {
                        VideoListEditModelDialog.show(getActivity(), videoList);
                    }
                }
                break;
            // Leaves this screen through the handler first, then posts a message that MainFragment
            // receives. The post happens even when the handler is null.
            case R.id.bt_empty_tx:
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                RxBus.getDefault().post(new MainFragment.MainFragmentResponse("Jump_to_the_home_page"));
                break;
            // Each filter case follows the same steps. It highlights its own layout and resets the
            // others, shows its translated name via dialogRefreshListener, stores its fixed
            // English key, closes the panel and reloads. The stored key, not the translated name,
            // is what initVideoList passes to LocalMusicCache and what selectedString reads back,
            // so its spelling must match theirs.
            case R.id.filter_all_layout:
                filterAllLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_select_bg));
                filterDownloadLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterSubscribedLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterFavoritedLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterOtherSourcesLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                dialogRefreshListener.refreshAdapter(getActivity().getResources().getString(R.string.all));
                // "All" is also the value initVideoList assumes when nothing is stored.
                SharedPreferencesUitls.putString("filter_select_video_result", "All");
                select_filter_layout.setVisibility(View.GONE);
                refreshList();
                break;
            case R.id.filter_download_layout:
                filterAllLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterDownloadLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_select_bg));
                filterSubscribedLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterFavoritedLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterOtherSourcesLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));

                filterAllImg.setVisibility(View.VISIBLE);
                filterDownloadImg.setVisibility(View.GONE);
                filterSubscribedImg.setVisibility(View.GONE);
                filterFavoritedImg.setVisibility(View.GONE);
                filterOtherSourcesImg.setVisibility(View.GONE);

                dialogRefreshListener.refreshAdapter(getActivity().getResources().getString(R.string.downloaded));
                SharedPreferencesUitls.putString("filter_select_video_result", "Downloaded");

                filterAllImg.setVisibility(View.GONE);
                filterDownloadImg.setVisibility(View.VISIBLE);
                filterSubscribedImg.setVisibility(View.GONE);
                filterFavoritedImg.setVisibility(View.GONE);
                filterOtherSourcesImg.setVisibility(View.GONE);

                select_filter_layout.setVisibility(View.GONE);
                refreshList();
                break;
            case R.id.filter_subscribed_layout:
                filterAllLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterDownloadLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterSubscribedLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_select_bg));
                filterFavoritedLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterOtherSourcesLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                dialogRefreshListener.refreshAdapter(getActivity().getResources().getString(R.string.subscribed));
                SharedPreferencesUitls.putString("filter_select_video_result", "Subscribed");

                filterAllImg.setVisibility(View.GONE);
                filterDownloadImg.setVisibility(View.GONE);
                filterSubscribedImg.setVisibility(View.VISIBLE);
                filterFavoritedImg.setVisibility(View.GONE);
                filterOtherSourcesImg.setVisibility(View.GONE);

                select_filter_layout.setVisibility(View.GONE);
                refreshList();
                break;
            case R.id.filter_favorited_layout:
                filterAllLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterDownloadLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterSubscribedLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));
                filterFavoritedLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_select_bg));
                filterOtherSourcesLayout.setBackground(getActivity().getResources().
                        getDrawable(R.drawable.shape_filter_bg));

                dialogRefreshListener.refreshAdapter(getActivity().getResources().getString(R.string.favorite));
                // The key is spelled Favourite while the resource is named favorite;
                // selectedString matches this exact spelling.
                SharedPreferencesUitls.putString("filter_select_video_result", "Favourite");

                filterAllImg.setVisibility(View.GONE);
                filterDownloadImg.setVisibility(View.GONE);
                filterSubscribedImg.setVisibility(View.GONE);
                filterFavoritedImg.setVisibility(View.VISIBLE);
                filterOtherSourcesImg.setVisibility(View.GONE);

                select_filter_layout.setVisibility(View.GONE);
                refreshList();
                break;
            // Closes the panel without changing the stored filter or reloading the list.
            case R.id.hide_filter_layout:
                select_filter_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void onOpenLeftSlide() {

    }


    /**
     * Marks the stored filter in the panel by giving its layout the selected background and
     * showing only its marker image. The stored key is first turned into its translated name and
     * compared with the same string resources, so both sides are in the app's current language. An
     * empty or unknown key maps to All, so the All branch handles it.
     */
    @TargetApi(16)
    private void showFilterLayout(Activity activity) {
        String filterResult = selectedString(SharedPreferencesUitls.getString("filter_select_video_result", ""));

        if (filterResult.equals(getActivity().getString(R.string.all))) {
            filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
            filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));

            filterAllImg.setVisibility(View.VISIBLE);
            filterDownloadImg.setVisibility(View.GONE);
            filterSubscribedImg.setVisibility(View.GONE);
            filterFavoritedImg.setVisibility(View.GONE);
            filterOtherSourcesImg.setVisibility(View.GONE);
        } else if (filterResult.equals(getActivity().getString(R.string.downloaded))) {
            filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
            filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));

            filterAllImg.setVisibility(View.GONE);
            filterDownloadImg.setVisibility(View.VISIBLE);
            filterSubscribedImg.setVisibility(View.GONE);
            filterFavoritedImg.setVisibility(View.GONE);
            filterOtherSourcesImg.setVisibility(View.GONE);
        } else if (filterResult.equals(getActivity().getString(R.string.subscribed))) {
            filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
            filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));

            filterAllImg.setVisibility(View.GONE);
            filterDownloadImg.setVisibility(View.GONE);
            filterSubscribedImg.setVisibility(View.VISIBLE);
            filterFavoritedImg.setVisibility(View.GONE);
            filterOtherSourcesImg.setVisibility(View.GONE);
        } else if (filterResult.equals(getActivity().getString(R.string.favorite))) {
            filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
            filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));

            filterAllImg.setVisibility(View.GONE);
            filterDownloadImg.setVisibility(View.GONE);
            filterSubscribedImg.setVisibility(View.GONE);
            filterFavoritedImg.setVisibility(View.VISIBLE);
            filterOtherSourcesImg.setVisibility(View.GONE);
        } else if (filterResult.equals(getActivity().getString(R.string.other_sources))) {
            filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
            filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));

            filterAllImg.setVisibility(View.GONE);
            filterDownloadImg.setVisibility(View.GONE);
            filterSubscribedImg.setVisibility(View.GONE);
            filterFavoritedImg.setVisibility(View.GONE);
            filterOtherSourcesImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a stored English filter key to its translated display name. Any value not in the list,
     * including an empty string, yields the All name. Example: "Other Sources" gives the
     * other_sources string, while "Downloads" falls back to All.
     */
    private String selectedString(String selectedString) {
        if (selectedString.equals("All")) {
            return getActivity().getResources().getString(R.string.all);
        } else if (selectedString.equals("Downloaded")) {
            return getActivity().getResources().getString(R.string.downloaded);
        } else if (selectedString.equals("Subscribed")) {
            return getActivity().getResources().getString(R.string.subscribed);
        } else if (selectedString.equals("Favourite")) {
            return getActivity().getResources().getString(R.string.favorite);
        } else if (selectedString.equals("Other Sources")) {
            return getActivity().getResources().getString(R.string.other_sources);
        } else {
            return getActivity().getResources().getString(R.string.all);
        }
    }
}
