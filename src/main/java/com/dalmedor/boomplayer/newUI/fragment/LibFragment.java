/*
 * Shows the library screen: a vertical list of three LibGroup sections, plus a re-login bar that
 * appears when no user is logged in but the last user's info is still cached. onCreateView
 * inflates and binds the layout and registers a broadcast receiver. About 100 ms later it builds
 * the list in initView and hides the MainActivity loading indicator. Five broadcast actions (music
 * change, login success, logout, auto-login failure, favorite change) rerun checkLoginBarVisble
 * and refresh the adapter. Tapping the avatar or the bar row calls autoLogin, which replays the
 * last stored credentials through NetworkInterface.login. The receiver lives from onCreateView to
 * onDestroyView.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.adpter.LibFragmentAdapter;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.LibGroup;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LibFragment extends BaseBackFragment {


    /**
     * Created anew on each onCreateView and unregistered in onDestroyView.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Stays null until the delayed initView has run. The receiver checks for that before
     * refreshing anything.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Passed on to LibFragmentAdapter. It comes from the constructor or, if that left it null,
     * from the hosting activity in onCreate.
     */
    private NewFragmentHanlderInterface mFragmentHanlder;
    /**
     * The root view is kept so the delayed initView and checkLoginBarVisble can look up views
     * inside it.
     */
    private View mNewsLayout;
    /**
     * The progress view and the text view of the re-login bar. autoLogin and checkLoginBarVisble
     * swap their visibility.
     */
    private View logining;
    private View loginText;


    public LibFragment() {
        mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
    }

    public LibFragment(NewFragmentHanlderInterface fragmentHanlder) {
        this.mFragmentHanlder = fragmentHanlder;
    }

    @Bind(R.id.lib_recycler)
    RecyclerView libRecycler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof check keeps this from throwing ClassCastException when the host activity
        // does not implement the interface.
        if (mFragmentHanlder == null && getActivity() instanceof NewFragmentHanlderInterface) {
            mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
        }
        // A retained instance survives activity recreation on configuration changes, so this
        // onCreate and the fields set here are not rerun for the new activity.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View newsLayout = inflater.inflate(R.layout.lib_fragment, container, false);
        mNewsLayout = newsLayout;
        // Registration happens once per view creation, and onDestroyView undoes it.
        initBroadCast();
        // Binding must happen before the delayed initView, which uses libRecycler.
        ButterKnife.bind(LibFragment.this, newsLayout);
        // A Handler created without a looper uses the current thread's looper. initView therefore
        // runs on that thread about 100 ms after onCreateView has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView(mNewsLayout);
                // The fragment may have been detached within those 100 ms. The cast assumes the
                // host is MainActivity.
                if (LibFragment.this.getActivity() != null)
                    ((MainActivity) LibFragment.this.getActivity()).hideLoading();
            }
        }, 100);
        return newsLayout;
    }

    private void initBroadCast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive before initView has built the adapter are dropped,
                // because checkLoginBarVisble needs loginText, logining and the recycler's
                // adapter.
                if (adapter != null) {
                    checkLoginBarVisble();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("playing.music.changed.action");
        intentFilter.addAction("mymusic.broadcast.filter.login.success");
        intentFilter.addAction("mymusic.broadcast.filter.user.log.out");
        intentFilter.addAction("mymusic.broadcast.filter.auto.login.fail");
        intentFilter.addAction("notification_favorite_change");
        // Registered on the activity, so it must be unregistered from that same activity.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initView(View newsLayout) {
        logining = newsLayout.findViewById(R.id.progressbar_logining);
        loginText = newsLayout.findViewById(R.id.rl_text);
        libRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The avatar and the whole bar row both start the same autoLogin.
        ButterKnife.findById(newsLayout, R.id.automatic_logon_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
            }
        });
        ButterKnife.findById(newsLayout, R.id.rl_rx_rippleview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
            }
        });

        // A fixed list of three groups built with 0, 1 and 2. The adapter receives them in that
        // order.
        List<LibGroup> libGroups = new ArrayList<>();
        LibGroup group1 = new LibGroup(0);
        LibGroup group2 = new LibGroup(1);
        LibGroup group3 = new LibGroup(2);
        libGroups.add(group1);
        libGroups.add(group2);
        libGroups.add(group3);

        // Assigning inside the call keeps the field and the recycler's adapter as one object,
        // which the receiver and autoLogin refresh.
        libRecycler.setAdapter(adapter = new LibFragmentAdapter(getActivity(), libGroups, mFragmentHanlder));
        // Sets the bar's initial state now that loginText, logining and the adapter all exist.
        checkLoginBarVisble();
    }

    /**
     * Shows the bar only when isLogin() is false and a last user info exists. It fills the name
     * and circular avatar from that info and resets it to the idle text state; otherwise it hides
     * the bar with INVISIBLE, which keeps its space. Both branches give the bar full width, height
     * Utils.getDpNum(40) and side margins getDpNum(4). The top margin is getDpNum(64) when shown
     * and getDpNum(30) when hidden. Callers must wait until initView has set the adapter.
     */
    public void checkLoginBarVisble() {
        RelativeLayout view = ButterKnife.findById(mNewsLayout, R.id.lib_fragment_layout);
        if (!UserCache.getInstance().isLogin() && UserCache.getInstance().getLastUserInfo() != null) {
            view.setVisibility(View.VISIBLE);
            TextView userName = (TextView) view.findViewById(R.id.automatic_logon_name_tx);
            ImageView userImg = (ImageView) view.findViewById(R.id.automatic_logon_img);
            loginText.setVisibility(View.VISIBLE);
            logining.setVisibility(View.GONE);
            userName.setText(UserCache.getInstance().getLastUserInfo().getName());
            // The avatar address is resolved by ItemCache from the stored avatar value. The
            // default male headshot is used as the placeholder.
            String url = ItemCache.getInstance().getAvatarAddr(UserCache.getInstance().getLastUserInfo().getAvatar());
            MyImageLoader.displaycicleImage(getActivity(), userImg, url, R.drawable.img_headshot_default_male);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.getDpNum(40));
            layoutParam.setMargins((int) Utils.getDpNum(4), (int) Utils.getDpNum(64), (int) Utils.getDpNum(4), 0);
            view.setLayoutParams(layoutParam);
        } else {
            view.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.getDpNum(40));
            layoutParam.setMargins((int) Utils.getDpNum(4), (int) Utils.getDpNum(30), (int) Utils.getDpNum(4), 0);
            view.setLayoutParams(layoutParam);
        }
        // Redraws the list rows after the bar has changed.
        libRecycler.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in onCreateView. Each view creation registers a fresh
        // receiver, so this must run for every view.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Swaps the bar text for the progress view, then logs in with the last stored account, type,
     * password and phone country code. Each outcome is first handed to an AuthedHandler built from
     * the same values, and only then does this fragment update its own views.
     */
    private void autoLogin() {
        loginText.setVisibility(View.GONE);
        logining.setVisibility(View.VISIBLE);
        String account = UserCache.getInstance().getLastAuthAccount();
        String type = UserCache.getInstance().getLastAuthAccountType();
        String pw = UserCache.getInstance().getLastAuthPw();
        String countryCode = UserCache.getInstance().getLastPhoneCountryCode();
        final AuthedHandler authedHandler =
                new AuthedHandler(account, type, pw, countryCode);
        NetworkInterface.login(new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonResult) {
                authedHandler.onHttpResponseSuccess(jsonResult);
                // The response can arrive after the fragment has been removed. In that case views
                // and getActivity() are not touched.
                if (isAdded()) {
                    checkLoginBarVisble();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHttpResponseFail(int failCode, String failMessage) {
                authedHandler.onHttpResponseFail(failCode, failMessage);
                if (isAdded()) {
                    // Restores the idle text state so the user can tap to retry. The server's
                    // failure message is then shown in a dialog.
                    logining.setVisibility(View.GONE);
                    loginText.setVisibility(View.VISIBLE);
                    CommonDialog.showRs(getActivity(), failMessage);
                }
            }
        }, account, type, pw, countryCode, "");
    }

}
