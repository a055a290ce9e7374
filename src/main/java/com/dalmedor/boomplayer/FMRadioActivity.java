/*
 * Shows FM radio stations grouped by state, filling the list from FMRadiosCache at start and
 * fetching from the network only when the cached station map is missing or empty. The state names
 * fill a popup grid of choices; picking one swaps the shown stations for that state's list from
 * mRadioMap and saves the choice. mRadioList and mStateList are single list objects shared with
 * the two adapters, so every update clears and refills them in place and then notifies. A bottom
 * bar shows the station whose id matches FMPlayer.getFmid(), and tapping a row or the bar opens
 * FMPlayActivity for that station.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.FMRadiosCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.custom.AlwaysMarqueeTextView;
import com.dalmedor.boomplayer.customview.pulltorefresh.PullToRefreshBase;
import com.dalmedor.boomplayer.customview.pulltorefresh.PullToRefreshListView;
import com.dalmedor.boomplayer.model.RadioInfo;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.FMsHandler;
import com.dalmedor.boomplayer.service.FMPlayer;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FMRadioActivity extends TransBaseActivity {

    private ProgressBar mProgressBar;
    private ListView mListView;
    private TextView mEmptyTextView;

    private RelativeLayout mLocateLayout;
    private TextView mLocaTextView;
    private PullToRefreshListView mPullToRefreshListView;
    private FMRadioAdapter mRadioAdapter;

    private ImageButton mBackBtn;
    private AlwaysMarqueeTextView mTitleTextView;
    /**
     * The same object is handed to FMRadioAdapter, so it is never reassigned, only cleared and
     * refilled before notifyDataSetChanged.
     */
    private List<RadioInfo> mRadioList;
    /**
     * Shared by reference with each FMStateAdapter and read directly in its getView, so it too is
     * only refilled in place.
     */
    private List<String> mStateList;
    /**
     * Copy of the cache's map from state name to its stations, used by onStateChoosed to switch
     * the shown list without another lookup in the cache.
     */
    private Map<String, List<RadioInfo>> mRadioMap = new HashMap<>();

    //弹出窗口
    private PopupWindow mStatePopWin;
    private FMStateAdapter mStateAdapter;
    private GridView mStateGridView;
    /**
     * Starts as the country name shown in the header and becomes a state name once one is picked;
     * it is passed to the play screen as "fmState_key".
     */
    private String mSelState = null; //选中状态

    private RelativeLayout errorLayout;

    private Dialog mKindlyTipDlg;
    /**
     * Set after back is pressed so that delayed runnables still queued on mHandler do not open the
     * state popup on a leaving screen.
     */
    private boolean mIsOnBackPress;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_fmradio);
        mIsOnBackPress = false;
        initTitle();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // The popup is dismissed after super has started finishing the activity, so it does not
        // stay attached to a window that is going away.
        super.onBackPressed();
        if (mStatePopWin != null) {
            mStatePopWin.dismiss();
        }
        mIsOnBackPress = true;
    }

    private void initTitle() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mTitleTextView = (AlwaysMarqueeTextView) findViewById(R.id.tv_title);
        mLocaTextView = (TextView) findViewById(R.id.tv_state);
        mLocateLayout = (RelativeLayout) findViewById(R.id.rl_locate);

        mTitleTextView.setText(getResources().getString(R.string.fm_radio));
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStateChooseDialog();
            }
        });
    }

    private TextView fmRadioBottomTextView;
    private ImageView fmRadioBottomImageView;
    private ImageView fmRadioBottomCircleCover;
    private RelativeLayout fmRadioBottomLayout;

    private void initViews() {
        mEmptyTextView = (TextView) findViewById(R.id.tv_empty);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.recomment_detail_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mProgressBar = (ProgressBar) findViewById(R.id.fmradio_progressbar);
        fmRadioBottomLayout = (RelativeLayout) findViewById(R.id.fmRadio_bottom_layout);
        fmRadioBottomImageView = (ImageView) findViewById(R.id.fmRadio_bottom_imageview);
        fmRadioBottomCircleCover = (ImageView) findViewById(R.id.fmRadio_bottom_circle_cover);
        fmRadioBottomTextView = (TextView) findViewById(R.id.fmRadio_bottom_textview);

        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        // Retry path after a failed fetch: it hides the error, shows the spinner, hides the list
        // and starts getFMs again; a second failure shows this layout again.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setVisibility(View.INVISIBLE);
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                getFMs();
            }
        });

        //从缓存加载数据
        FMRadiosCache.getInstance().loadFromFMCache(ItemCache.getInstance().getCacheCountryCode(), ItemCache.getInstance().getDataVersion() + "");
        mStateList = new ArrayList<>();
        mRadioList = new ArrayList<>();
        List<String> slist = FMRadiosCache.getInstance().getStateList();
        // Cached values replace the empty lists only when present, so an empty cache leaves empty
        // lists and the empty view shows.
        if (slist != null && slist.size() > 0) {
            mStateList.clear();
            mStateList.addAll(slist);
        }

        Map<String, List<RadioInfo>> map = FMRadiosCache.getInstance().getRadioMap();
        if (map != null) {
            mRadioMap.clear();
            mRadioMap.putAll(map);
        }

        // A saved city that is a key in the map selects that state's stations; an empty city, a
        // null map or an unknown key falls back to the cache's full FM list.
        String lastCity = PhoneDeviceInfo.getPreferenceFmCity();
        List<RadioInfo> list;
        if (!TextUtils.isEmpty(lastCity) && map != null && map.containsKey(lastCity)) {
            list = map.get(lastCity);
        } else {
            list = FMRadiosCache.getInstance().getFMList();
        }

        if (list != null && list.size() > 0) {
            mRadioList.clear();
            mRadioList.addAll(list);
        }

        mRadioAdapter = new FMRadioAdapter(this, mRadioList);
        mListView.setAdapter(mRadioAdapter);
        mListView.setEmptyView(mEmptyTextView);
        fmRadioBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no stations are listed or nothing is playing (id 0 or less);
                // otherwise it searches the cache's full list rather than mRadioList, so the
                // playing station is found even when the chosen state does not include it.
                if (mRadioList.size() == 0 || FMPlayer.getFmid() <= 0) return;
                List<RadioInfo> list = FMRadiosCache.getInstance().getFMList();
                for (RadioInfo radioInfo : list) {
                    if (FMPlayer.getFmid() == radioInfo.getFmID()) {
                        changeFloatRadioView(radioInfo);
                        toPlayActivity(radioInfo);
                        return;
                    }
                }
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //item点击事件
                onFMRadioItemPressed(position - 1);
            }
        });

        // Both branches set the mode to DISABLED, so pulling to refresh stays off; only an absent
        // or empty cached map triggers a network fetch.
        if (FMRadiosCache.getInstance().getRadioMap() == null || FMRadiosCache.getInstance().getRadioMap().size() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.INVISIBLE);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            getFMs();
        } else {
            mProgressBar.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            String state = PhoneDeviceInfo.getPreferenceFmCity();
            if (TextUtils.isEmpty(state)) {
                // With stations cached but no saved city, the state popup opens after 500 ms,
                // skipped if back was pressed during the wait.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsOnBackPress) {
                            showStateChooseDialog();
                        }
                    }
                }, 500);
            }
        }
        String lastCountry = PhoneDeviceInfo.getPreferenceFmCountry();
        // An empty saved country falls back to the cache's country name, and mSelState takes the
        // same value until a state is chosen.
        if (lastCountry.equals("")) {
            lastCountry = FMRadiosCache.getInstance().getCountryName();
        }
        mLocaTextView.setText(lastCountry);
        mSelState = lastCountry;
        // Runs after mRadioList is filled, because the bar is shown only when the playing id
        // matches an entry of that list.
        drawFloatRadioView();

    }

    private void getFMs() {
        // The handler parses the response; responseFmData then reads FMRadiosCache, which it
        // expects the handler to have filled.
        final FMsHandler fMsHandler = new FMsHandler();
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                // On failure only the spinner and error layout change; the list stays invisible
                // until a retry succeeds.
                mProgressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject, boolean fromCache) {
                fMsHandler.onHttpResponseSuccess(jsonObject);
                // Skips UI updates when the response arrives after the activity has started
                // finishing.
                if (!isFinishing()) {
                    responseFmData();
                }
            }
        };
        NetworkInterface.getFMsHttpRequest(responseCacheHandler);
    }

    /**
     * Refills the three collections from the cache, keeping the previous contents whenever a value
     * is null or empty, then sets the header to the cache's country name and redraws the list.
     */
    private void responseFmData() {
        errorLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        // Resets the pull-to-refresh header state even though pulling is disabled here.
        mPullToRefreshListView.onRefreshComplete();

        List<RadioInfo> list = FMRadiosCache.getInstance().getFMList();
        if (list != null && list.size() > 0) {
            mRadioList.clear();
            mRadioList.addAll(list);
        }

        List<String> sList = FMRadiosCache.getInstance().getStateList();
        if (sList != null && sList.size() > 0) {
            mStateList.clear();
            mStateList.addAll(sList);
        }

        Map<String, List<RadioInfo>> map = FMRadiosCache.getInstance().getRadioMap();
        if (map != null) {
            mRadioMap.clear();
            mRadioMap.putAll(map);
        }
        String country = FMRadiosCache.getInstance().getCountryName();
        mLocaTextView.setText(country);
        mRadioAdapter.notifyDataSetChanged();
        // The headphone tip is shown only once: the stored flag defaults to true and is cleared
        // before the dialog opens, so later fetches skip it.
        if (sList != null && sList.size() > 0) {
            if (isShowKindlyTip()) {
                setKindlyTipPreferences(false);
                showKindlyTip(FMRadioActivity.this);
            }
        }
    }

    /**
     * The bar and its three child views are switched together; INVISIBLE keeps the bar's space in
     * the layout when nothing matches.
     */
    private void drawFloatRadioView() {
        boolean isShowFloatRadioView = false;
        if (FMPlayer.getFmid() > 0) {
            // Matching uses only the current mRadioList, so after a state switch a station from
            // another state that is still playing hides the bar.
            for (RadioInfo radioInfo : mRadioList) {
                if (FMPlayer.getFmid() == radioInfo.getFmID()) {
                    changeFloatRadioView(radioInfo);
                    isShowFloatRadioView = true;
                    break;
                }
            }
        }

        if (!isShowFloatRadioView) {
            fmRadioBottomLayout.setVisibility(View.INVISIBLE);
            fmRadioBottomImageView.setVisibility(View.INVISIBLE);
            fmRadioBottomCircleCover.setVisibility(View.INVISIBLE);
            fmRadioBottomTextView.setVisibility(View.INVISIBLE);
        } else {
            fmRadioBottomLayout.setVisibility(View.VISIBLE);
            fmRadioBottomImageView.setVisibility(View.VISIBLE);
            fmRadioBottomCircleCover.setVisibility(View.VISIBLE);
            fmRadioBottomTextView.setVisibility(View.VISIBLE);
        }
    }

    private void changeFloatRadioView(RadioInfo radioInfo) {
        // The station icon path is resolved through ItemCache and drawn as a circle, with fm_bg as
        // the fallback image.
        MyImageLoader.displaycicleImage(this, fmRadioBottomCircleCover,
                ItemCache.getInstance().getStaticAddr(radioInfo.icon), R.drawable.fm_bg);
        fmRadioBottomTextView.setText(radioInfo.getStation());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads FMPlayer.getFmid() each time the screen returns to the foreground, so the bar
        // matches whatever is playing at that moment.
        drawFloatRadioView();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed popup runnables before teardown so none of them runs on a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean isShowKindlyTip() {
        SharedPreferences sh = getSharedPreferences("palmmusic",
                Activity.MODE_PRIVATE);
        // The key is absent on first use, so the default of true makes the tip show the first
        // time.
        boolean isShow = sh.getBoolean("preferences_key_fm_kindly_tip",
                true);
        return isShow;
    }

    private void setKindlyTipPreferences(boolean isShow) {
        SharedPreferences sh = getSharedPreferences("palmmusic",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putBoolean("preferences_key_fm_kindly_tip", isShow);
        // commit writes synchronously, so the cleared flag is stored before the dialog is shown.
        editor.commit();
    }

    private void onFMRadioItemPressed(int position) {
        // Indices outside mRadioList, such as the -1 from the header offset, are ignored.
        if (position >= 0 && position < mRadioList.size()) {
            RadioInfo radioInfo = mRadioList.get(position);
            if (radioInfo != null) {
                // Updates the bar's cover and name before leaving; its visibility is left to
                // drawFloatRadioView on the next resume.
                MyImageLoader.displaycicleImage(this, fmRadioBottomCircleCover,
                        ItemCache.getInstance().getStaticAddr(radioInfo.icon), R.drawable.fm_bg);
                fmRadioBottomTextView.setText(radioInfo.getStation());
                toPlayActivity(radioInfo);
            }
        }
    }

    private void toPlayActivity(RadioInfo radioInfo) {
        Intent intent = new Intent(this, FMPlayActivity.class);
        intent.putExtra("fmID_key", radioInfo.getFmID());
        // This is a state name only after a pick; until then it holds the country name set in
        // initViews.
        intent.putExtra("fmState_key", mSelState);
        intent.putExtra("fmDescr_key", radioInfo.getDescr());
        startActivity(intent);
    }

    private class FMRadioAdapter extends BaseAdapter {

        private Context context;
        private List<RadioInfo> list;

        public FMRadioAdapter(Context context, List<RadioInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Counts the shared mRadioList, so refilling that list and notifying is enough to
            // redraw the rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // No bounds check here; positions come from getCount, which reads the same list.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (null == convertView) {
                // A new row is inflated and its views cached in a Holder tag only when no recycled
                // view is given; recycled rows reuse the tag.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_fm_radio_layout, null);
                holder = new Holder();
                holder.mHeadImageView = (ImageView) convertView
                        .findViewById(R.id.fm_icon);
                holder.mNameTextView = (TextView) convertView
                        .findViewById(R.id.fm_name);
                holder.mSubjectTextView = (TextView) convertView
                        .findViewById(R.id.fm_subject);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            RadioInfo info = (RadioInfo) getItem(position);
            // Null entries keep whatever a recycled row showed before.
            if (info != null) {
                holder.mNameTextView.setText(info.getStation());
                holder.mSubjectTextView.setText(info.getDescr());
                MyImageLoader.displayImage(FMRadioActivity.this,
                        holder.mHeadImageView,
                        ItemCache.getInstance().getStaticAddr(info.icon), R.drawable.icon_image_default_whitebg);
            }
            return convertView;
        }

        private class Holder {
            private ImageView mHeadImageView;
            private TextView mNameTextView;
            private TextView mSubjectTextView;
        }

    }

    public void setPopWinBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the whole window's alpha; the popup's dismiss listener calls it with 1.0 to keep
        // the window fully opaque.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void onStateChoosed(int position) {
        // Dismisses before validating, so even an out-of-range tap closes the popup.
        mStatePopWin.dismiss();
        if (mStateGridView == null || position >= mStateGridView.getCount() || position < 0 || mStateList == null) {
            return;
        }

        String state = null;
        state = mStateList.get(position);
        if (state != null) {
            mLocaTextView.setText(state);
            mSelState = state;
            // The state is saved as both the country and the city preference, so on the next
            // launch initViews picks this state's list and shows it in the header.
            PhoneDeviceInfo.setPreferenceFmCountry(state);
            PhoneDeviceInfo.setPreferenceFmCity(state);
            mStateAdapter.setSelectState(state);
            List<RadioInfo> list = mRadioMap.get(state);
            // A state with no entry in mRadioMap keeps the previous stations, but the header and
            // saved preferences still change.
            if (list != null) {
                mRadioList.clear();
                mRadioList.addAll(list);
            }
            mRadioAdapter.notifyDataSetChanged();
        }
        // Redrawn after the list swap, since the playing station may not be in the new state's
        // list.
        drawFloatRadioView();
    }

    private void showStateChooseDialog() {
        // Without any states there is nothing to choose, so no popup opens.
        if (mStateList == null || mStateList.size() <= 0) return;
        if (mStatePopWin != null) {
            mStatePopWin.dismiss();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fm_state_choose_layout, null);
        mStateGridView = (GridView) view.findViewById(R.id.fm_gridview);
        String state = PhoneDeviceInfo.getPreferenceFmCity();
        // The view and adapter are rebuilt on each call, and the saved city decides which item
        // starts checked.
        mStateAdapter = new FMStateAdapter(this, state, mStateList);
        mStateGridView.setAdapter(mStateAdapter);
        mStateAdapter.notifyDataSetChanged();

        mStateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStateChoosed(position);
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;



        // Full screen width with height from the content.
        mStatePopWin = new PopupWindow(view, w, LinearLayout.LayoutParams.WRAP_CONTENT);
        mStatePopWin.setAnimationStyle(R.style.StatePopWinAnimStyle);
        // Outside touches plus focus plus a background drawable let a tap outside or the back key
        // dismiss the popup.
        mStatePopWin.setOutsideTouchable(true);
        mStatePopWin.setFocusable(true);
        mStatePopWin.setBackgroundDrawable(new ColorDrawable());
        mStatePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopWinBackgroundAlpha(1.0f);
            }
        });
        // Placed at window coordinates x 0, y 1; mLocateLayout only provides the window to attach
        // to.
        mStatePopWin.showAtLocation(mLocateLayout, Gravity.NO_GRAVITY, 0, 1);
    }

    private class FMStateAdapter extends BaseAdapter {

        private Context context;
        private String selState;
        private List<String> stateList;

        public FMStateAdapter(Context context, String selState, List<String> stateList0) {
            this.context = context;
            this.selState = selState;
            this.stateList = stateList0;
        }

        /**
         * Moves the check mark to the given state and redraws every item.
         */
        public void setSelectState(String state) {
            this.selState = state;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stateList == null ? 0 : stateList.size();
        }

        @Override
        public Object getItem(int position) {
            return stateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_state_choose_layout, null);
            }
            CheckedTextView stateTextView = (CheckedTextView) convertView.findViewById(R.id.item_state);

            String stateText = null;

            // The check uses the activity's mStateList while the label uses stateList;
            // showStateChooseDialog passes that same list, so they agree.
            if(mStateList!=null&&position<mStateList.size()){
                stateText = mStateList.get(position);
            }

            // An item is checked only when both the selected state and its text are non-empty and
            // equal; for example, a selection of "A" checks only the "A" item.
            if (!TextUtils.isEmpty(selState)&& !TextUtils.isEmpty(stateText)&&selState.equals(stateText)) {
                stateTextView.setChecked(true);
            }else {
                stateTextView.setChecked(false);
            }
            String item = (String) getItem(position);
            // A null entry keeps whatever text a recycled view had.
            if (item != null) {
                stateTextView.setText(item);
            }
            return convertView;
        }
    }

    public void showKindlyTip(Context context) {
        if (context == null) return;
        // Only an FMRadioActivity context shows the tip; any other context does nothing.
        if (context instanceof FMRadioActivity) {
            CommonDialog.showOkDialog(this, getResources().getString(R.string.tip_rule_plug_headphones), new DialogRefreshListener() {
                @Override
                public void refreshAdapter(Object object) {
                    // When the dialog calls back and no city is saved yet, the state popup follows
                    // after 500 ms unless back was pressed meanwhile.
                    String state = PhoneDeviceInfo.getPreferenceFmCity();
                    if (TextUtils.isEmpty(state)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsOnBackPress) {
                                    showStateChooseDialog();
                                }
                            }
                        }, 500);
                    }
                }
            }, null);
        }
    }
}
