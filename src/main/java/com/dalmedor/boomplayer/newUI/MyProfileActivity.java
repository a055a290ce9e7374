/*
 * Shows the signed-in user's profile screen. It covers the avatar over a blurred header, name, ID,
 * bio, coin and point totals, level badge, follow counts, subscription label and linked accounts,
 * all read from UserCache. On create it registers a login/logout receiver and an RxBus
 * subscription, looks up the views, starts a network refresh of the mutable user info behind a
 * waiting dialog, and loads the avatar with Glide; that bitmap also sets the text colours through
 * Palette. onResume re-reads name, ID, bio, subscription and bound accounts from the cache.
 * Account linking runs through AuthManager, SnsLoginCallback and SnsBindResponseHandler, which
 * share the platform and name fields, and all network flows share the one mLoadingDlg.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.BoomClubActivity;
import com.dalmedor.boomplayer.CardRechargeActivity;
import com.dalmedor.boomplayer.auth.AuthCallback;
import com.dalmedor.boomplayer.auth.AuthManager;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.SubManager;
import com.dalmedor.boomplayer.home.BindPhoneActivity;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout.OnlineChangeCoverActivity;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.util.BlurImageView;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.User;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AvatarUploadRespHandler;
import com.dalmedor.boomplayer.newnetwork.handler.GetMutabUserInfoRespHandler;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Every view given a listener in initView is handled in onClick by its view id.
 */
public class MyProfileActivity extends TransBaseActivity  implements View.OnClickListener{
    private ImageView head_icon;
    private ImageButton btn_back;
    private ImageButton user_edit;
    private ImageView follower_circle_bg;
    private ImageView following_circle_bg;
    private ImageView user_level;
    private TextView follower_count;
    private TextView following_count;
    private TextView tv_follower;
    private TextView tv_following;
    private ImageView user_sex;
    private TextView user_name;
    private TextView user_id;
    private TextView user_desr;

    private View rl_phone;
    private TextView tv_phone;
    private TextView tv_twitter;
    private TextView tv_linked;
    private TextView tv_facebook;
    private TextView tv_instan;
    private TextView tv_google;
    private ImageButton ib_phone;
    private ImageButton ib_twitter;
    private ImageButton ib_linked;
    private ImageButton ib_facebook;
    private ImageButton ib_instan;
    private ImageButton ib_google;
    private TextView user_coin;
    private TextView user_points;
    private TextView user_premium_level;
    private View rl_facebook;
    private View rl_twitter;
    private View rl_linked;
    private View rl_instan;
    private View rl_google;
    /**
     * Body text colour taken from the avatar palette's first swatch, or a fixed light grey when
     * the palette has no swatch; used for secondary labels and icon tints.
     */
    private int desColor;
    /**
     * Title text colour from the same swatch, or white when there is none; used for the name and
     * the totals.
     */
    private int titleColor;
    /**
     * Swatch RGB, or a fixed dark value when there is no swatch; it is stored here alongside the
     * two text colours.
     */
    private int backgroundColor;
    private RelativeLayout follower;
    private RelativeLayout following;
    private LinearLayout premium_layout;
    private BlurImageView headerBackgroud;
    /**
     * A single waiting dialog reused by the avatar upload, the user-info load and the account
     * bind; showWaitingDialog creates it on first use.
     */
    private Dialog mLoadingDlg;
    /**
     * Holds the RxBus subscription for avatar-change events so onDestroy can unsubscribe it.
     */
    private Subscription rxChangeEditImgResponse;
    private TextView followingBadgeText;
    private TextView followersBadgeText;
    private BroadcastReceiver broadcastReceiver;
    private AuthManager authManager;
    /**
     * Platform key, id and display name from the last successful account login;
     * SnsLoginCallback.onSuccess writes them and SnsBindResponseHandler reads platform and name
     * when the bind response comes back.
     */
    public String platform;
    public String id;
    public String name;
    private View my_profile_level;
    private View coin_layout;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.my_profile_layout);
        ButterKnife.bind(this);
        // The receiver is registered first and unregistered in onDestroy, so it stays active for
        // the whole lifetime of the activity.
        loginReceiver();
        initChangeIconRxBus();
        // initView has to run before loadMutabUserInfo and glideWithUrl, because both write to
        // views it looks up (the counts, headerBackgroud and head_icon).
        initView();
        loadMutabUserInfo();
        Log.i("ProfileTag","ItemCache.getInstance().getAvatarAddr(UserCache.getInstance().getUserInfo().getAvatar()):"+ItemCache.getInstance().getAvatarAddr(UserCache.getInstance().getUserInfo().getAvatar()));

        // Shows the cached avatar right away, without waiting for the refresh; uploadHead reloads
        // it the same way after a new avatar is saved.
        glideWithUrl(ItemCache.getInstance().getAvatarAddr(UserCache.getInstance().getUserInfo().getAvatar()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so cache changes made while another screen started from here
        // was on top appear when the user comes back.
        setUserInfo();
        initBindAccount();
    }

    private void initView() {
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        user_edit=(ImageButton)findViewById(R.id.my_profile_info_edit);
        user_edit.setOnClickListener(this);
        // headerBackgroud is the Glide target in glideWithUrl, and the same bitmap is also drawn
        // as a circle into head_icon.
        headerBackgroud=(BlurImageView)findViewById(R.id.header_background);
        head_icon=(ImageView)findViewById(R.id.head_icon);
        head_icon.setOnClickListener(this);
        follower_count=(TextView) findViewById(R.id.followers_count_tx);
        following_count=(TextView) findViewById(R.id.following_count_tx);
        follower_circle_bg=(ImageView)findViewById(R.id.follower_circle_bg);
        following_circle_bg=(ImageView)findViewById(R.id.following_circle_bg);
        tv_follower=(TextView)findViewById(R.id.material_drawer_account_header_follower);
        tv_following=(TextView)findViewById(R.id.material_drawer_account_header_following);

        user_sex=(ImageView)findViewById(R.id.user_sex);
        user_name=(TextView)findViewById(R.id.user_name);
        user_id=(TextView)findViewById(R.id.user_id);
        user_desr=(TextView)findViewById(R.id.user_desr);
        user_coin=(TextView)findViewById(R.id.tv_coin_count);
        user_points=(TextView)findViewById(R.id.my_profile_points);
        user_level=(ImageView) findViewById(R.id.my_profile_diamond);
        user_premium_level=(TextView)findViewById(R.id.premium_level);

        tv_phone=(TextView)findViewById(R.id.my_profile_phone);
        tv_twitter=(TextView)findViewById(R.id.my_profile_twitter);
        tv_linked=(TextView)findViewById(R.id.my_profile_linked);
        tv_facebook=(TextView)findViewById(R.id.my_profile_facebook);
        tv_instan=(TextView)findViewById(R.id.my_profile_instan);
        tv_google=(TextView)findViewById(R.id.my_profile_google);

        ib_phone=(ImageButton) findViewById(R.id.my_profile_setbind1);
        ib_twitter=(ImageButton) findViewById(R.id.my_profile_setbind2);
        ib_linked=(ImageButton) findViewById(R.id.my_profile_setbind3);
        ib_facebook=(ImageButton) findViewById(R.id.my_profile_setbind4);
        ib_instan=(ImageButton) findViewById(R.id.my_profile_setbind5);
        ib_google=(ImageButton) findViewById(R.id.my_profile_setbind6);
        rl_phone=findViewById(R.id.my_profile_phone_bind);
        rl_twitter=findViewById(R.id.my_profile_twitter_bind);
        rl_facebook=findViewById(R.id.my_profile_facebook_bind);
        rl_google=findViewById(R.id.my_profile_google_bind);
        followingBadgeText=(TextView)findViewById(R.id.following_badge_text);
        followersBadgeText=(TextView)findViewById(R.id.followers_badge_text);
        // Only the phone row gets a click listener here; the twitter, facebook and google rows are
        // handed to AuthManager below.
        rl_phone.setOnClickListener(this);

        // One callback serves all three rows. The key passed with each row ("byFK", "byTW",
        // "byGO") comes back as the platform in onSuccess and later picks the cache setter in
        // SnsBindResponseHandler.
        AuthCallback authCallback = new SnsLoginCallback();
        authManager = new AuthManager();
        authManager.onCreate(this, rl_facebook, authCallback, "byFK");
        authManager.onCreate(this, rl_twitter, authCallback, "byTW");
        authManager.onCreate(this, rl_google, authCallback, "byGO");
        my_profile_level=findViewById(R.id.my_profile_level);
        my_profile_level.setOnClickListener(this);
        following=(RelativeLayout)findViewById(R.id.header_text_following_layout);
        following.setOnClickListener(this);
        follower=(RelativeLayout)findViewById(R.id.header_text_followers_layout);
        follower.setOnClickListener(this);
        premium_layout=(LinearLayout)findViewById(R.id.premium_layout);
        premium_layout.setOnClickListener(this);
        coin_layout=findViewById(R.id.coin_layout);
        coin_layout.setOnClickListener(this);
        // The gender icon is hidden whatever the cached sex is.
        user_sex.setVisibility(View.GONE);

    }
    private void loginReceiver() {
        IntentFilter filter = new IntentFilter("mymusic.broadcast.filter.login.success");
        filter.addAction("mymusic.broadcast.filter.user.log.out");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Login success and logout both lead to the same refresh of the account rows.
                if("mymusic.broadcast.filter.login.success".equals(intent.getAction())){
                    initBindAccount();
                }else if ("mymusic.broadcast.filter.user.log.out".equals(intent.getAction())) {
                    initBindAccount();
                }
            }
        };
        registerReceiver(broadcastReceiver,filter);
    }
    private void initUserLevel(){
        // Grades 0 to 4 map to the bronze, silver, gold, diamond and platinum icons; any other
        // grade leaves the previous image in place.
        int grade = UserCache.getInstance().getUserInfo().getGrade();
        if(grade == 0){
            user_level.setImageResource(R.drawable.bronze_icon);
        }else if(grade == 1){
            user_level.setImageResource(R.drawable.silver_icon);
        }else if(grade == 2){
            user_level.setImageResource(R.drawable.gold_icon);
        }else if(grade == 3){
            user_level.setImageResource(R.drawable.diamond_icon);
        }else if(grade == 4){
            user_level.setImageResource(R.drawable.platinum_icon);
        }
    }
    /**
     * Each account with a non-empty cached value is shown as bound: its check button appears, its
     * name is written and its row is disabled so no new bind can start. Rows with an empty value
     * are not touched, so this method only ever moves rows to the bound state.
     */
    private void initBindAccount(){
        if(!TextUtils.isEmpty(UserCache.getInstance().getUserInfo().getPhone())){
            ib_phone.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(UserCache.getInstance().getUserInfo().getPhoneCountrycode())) {
                tv_phone.setText(UserCache.getInstance().getUserInfo().getPhone());
            }else{
                // With a country code, e.g. "234" and phone "8012345678", the row shows "+234
                // 8012345678"; without one it shows only the number.
                tv_phone.setText("+"+UserCache.getInstance().getUserInfo().getPhoneCountrycode()+" "+UserCache.getInstance().getUserInfo().getPhone());
            }
            // A disabled row no longer delivers clicks, so the BindPhoneActivity branch in onClick
            // cannot be reached once a phone is bound; the empty-phone check there guards the same
            // case.
            rl_phone.setEnabled(false);
        }
        if(!TextUtils.isEmpty(UserCache.getInstance().getUserInfo().getTwnm())){
            ib_twitter.setVisibility(View.VISIBLE);
            tv_twitter.setText(UserCache.getInstance().getUserInfo().getTwnm());
            rl_twitter.setEnabled(false);
        }
        if(!TextUtils.isEmpty(UserCache.getInstance().getUserInfo().getFbnm())){
            ib_facebook.setVisibility(View.VISIBLE);
            tv_facebook.setText(UserCache.getInstance().getUserInfo().getFbnm());
            rl_facebook.setEnabled(false);
        }
        if(!TextUtils.isEmpty(UserCache.getInstance().getUserInfo().getGonm())){
            ib_google.setVisibility(View.VISIBLE);
            tv_google.setText(UserCache.getInstance().getUserInfo().getGonm());
            rl_google.setEnabled(false);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.header_text_followers_layout:
                // FollowMoreActivity receives the list to show in the "followType" extra:
                // "followers" here and "following" in the next case.
                Intent intent_follower = new Intent(this, FollowMoreActivity.class);
                intent_follower.putExtra("followType","followers");
                startActivity(intent_follower);
                break;
            case R.id.header_text_following_layout:
                Intent intent_following = new Intent(this, FollowMoreActivity.class);
                intent_following.putExtra("followType","following");
                startActivity(intent_following);
                break;
            case R.id.head_icon:
                // In multi-window mode only a notice dialog is shown; otherwise
                // OnlineChangeCoverActivity opens with changeCoverType set to the profile-info
                // value.
                if (isInMultiWindowMode()) {
                    CommonDialog.showRs(this, R.string.not_support_multiscreen);
                } else {
                    Intent intent = new Intent(this, OnlineChangeCoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("changeCoverType", "changeCoverPhotoType_myProfileInfo");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.coin_layout:
                Intent intent_coin = new Intent(this, CardRechargeActivity.class);
                startActivity(intent_coin);
            break;
            case R.id.premium_layout:
                startActivity(new Intent(this, PremiumActivity.class));
                break;
            case R.id.my_profile_level:
                startActivity(new Intent(this, BoomClubActivity.class));
                break;
            case R.id.my_profile_phone_bind:
                if(TextUtils.isEmpty(UserCache.getInstance().getUserInfo().getPhone())){
                    startActivity(new Intent(this, BindPhoneActivity.class));
                }
                break;
            case R.id.my_profile_info_edit:
                // Opening the edit screen needs a network connection; without one a toast is shown
                // and nothing starts.
                if(!PhoneDeviceInfo.isNetworkAvailable()){
                    Toast.makeText(this, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Request code 0; the result comes back through onActivityResult, which passes
                // every result on to authManager.
                startActivityForResult(new Intent(this, MyProfileEditActivity.class), 0);
                break;

            default:
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches registerReceiver in loginReceiver; authManager.onDestroy below matches its three
        // onCreate calls in initView.
        unregisterReceiver(broadcastReceiver);

        if(authManager != null)
            authManager.onDestroy();

        if(rxChangeEditImgResponse != null && !rxChangeEditImgResponse.isUnsubscribed()){
            rxChangeEditImgResponse.unsubscribe();
        }
    }
    public void showWaitingDialog(String content) {
        // The dialog is built only once, and the content text is set only then. Later calls
        // dismiss and show the same dialog without changing its text, so it keeps the first
        // caller's message, the loading text from loadMutabUserInfo.
        if (mLoadingDlg == null) {
            mLoadingDlg = new Dialog(this, R.style.dialog);
            mLoadingDlg.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(content)) {
                TextView textView = (TextView) mLoadingDlg.findViewById(R.id.popup_content);
                textView.setText(content);
            }
        }else{
            mLoadingDlg.dismiss();
        }
        mLoadingDlg.show();
    }
    private void setUserInfo(){
        // When logged out nothing is written, and the layout's default texts stay.
        if(UserCache.getInstance().isLogin()) {
            initPremium();
            user_name.setText(UserCache.getInstance().getUserInfo().getName());
            user_id.setText("Boom ID: "+UserCache.getInstance().getUserInfo().getUid());
            user_desr.setText(UserCache.getInstance().getUserInfo().getSign());
        }
    }

    private void initPremium(){
        SubManager subManager =  UserCache.getInstance().getSubManager();
        // The premium label needs a SubManager, a valid subscription according to UserCache, and
        // sub info; if any is missing, the subscribe prompt is shown.
        if(subManager != null && UserCache.getInstance().isValidSub() && subManager.getSubInfo() != null){
            try {
                JSONArray subTypes = subManager.getSubInfo().getJSONArray("subTypes");
                // The last entry of "subTypes" decides the label: e.g. [1, 3] gives 3, the monthly
                // title. Values 1 to 4 map to daily, weekly, monthly and annual, and any other
                // value leaves the text unchanged. An empty array makes get(-1) throw
                // JSONException, which is caught below and leaves the label as it was.
                int subtype = (int)subTypes.get(subTypes.length()-1);
                switch (subtype){
                    case 1:
                        user_premium_level.setText(R.string.premium_daily_title);
                        break;
                    case 2:
                        user_premium_level.setText(R.string.premium_weekly_title);
                        break;
                    case 3:
                        user_premium_level.setText(R.string.premium_monthly_title);
                        break;
                    case 4:
                        user_premium_level.setText(R.string.premium_annually_title);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            user_premium_level.setText(R.string.subscribe);
        }
    }

    public void uploadHead(String fullpath){
        // A null path does nothing. Otherwise the waiting dialog is shown and the file is posted,
        // and both callbacks skip all UI work once the activity is finishing.
        if (fullpath != null) {
            showWaitingDialog(getResources().getString(R.string.please_waiting));
            final AvatarUploadRespHandler avatarUploadRespHandler = new AvatarUploadRespHandler();
            ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onHttpResponseSuccess(JsonObject jsonObject) {
                    if(!isFinishing()) {
                        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                            mLoadingDlg.dismiss();
                        }
                        // AvatarUploadRespHandler runs before the reload, so the avatar read from
                        // the cache just after it reflects whatever that handler stored.
                        avatarUploadRespHandler.onHttpResponseSuccess(jsonObject);
                        Log.i("ProfileTag","uploadHead加载成功的存在，，，");
                        if(!TextUtils.isEmpty(UserCache.getInstance().getUserInfo().getAvatar())) {
                            if (UserCache.getInstance().getUserInfo().getSex() != null && UserCache.getInstance().getUserInfo().getSex().equals("F")) {
                            }
                            glideWithUrl(ItemCache.getInstance().getAvatarAddr(UserCache.getInstance().getUserInfo().getAvatar()));
                        }
                    }
                }

                @Override
                public void onHttpResponseFail(int errorCode, String errorDesc) {
                    if(!isFinishing()) {
                        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                            mLoadingDlg.dismiss();
                        }
                        avatarUploadRespHandler.onHttpResponseFail(errorCode, errorDesc);
                        Log.i("ProfileTag","uploadHead加载失败的存在，，，");
                        // If the server gives no description, the generic network error text is
                        // used.
                        String s = errorDesc == null ? getString(R.string.prompt_network_error) : errorDesc;
                        CommonDialog.showRs(MyProfileActivity.this, s);
                    }
                }
            };
            NetworkInterface.avatarUploadHttpRequest(new File(fullpath), responseHandler);
        }
    }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result, including request code 0 from the edit screen, goes to authManager so
            // account logins started from the rows can finish.
            authManager.onActivityResult(requestCode,resultCode,data);
        }
    public void loadMutabUserInfo(){
        // The request is sent first and the waiting dialog is shown right after it; the callbacks
        // below refresh the views only while that dialog is showing.
        final GetMutabUserInfoRespHandler getMusicsRespHandler = new GetMutabUserInfoRespHandler();
            ResponseHandler responseHandler = new ResponseHandler() {
                @Override
                public void onHttpResponseSuccess(JsonObject jsonObject) {
                    getMusicsRespHandler.onHttpResponseSuccess(jsonObject);
                    Log.i("ProfileTag","loadMutabUserInfo加载成功的存在，，，");
                    // setMutabUserInfo runs and the dialog is dismissed only if the activity is
                    // not finishing and the dialog is still up; any exception in this block is
                    // swallowed.
                    if (MyProfileActivity.this != null && !MyProfileActivity.this.isFinishing() && mLoadingDlg != null && mLoadingDlg.isShowing()) {
                        try {
                            setMutabUserInfo();
                            mLoadingDlg.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onHttpResponseFail(int errorCode, String errorDesc) {
                    getMusicsRespHandler.onHttpResponseFail(errorCode, errorDesc);
                    // On failure the views are still filled from whatever the cache holds, and an
                    // error dialog follows if the activity is still active.
                    if (MyProfileActivity.this != null && !MyProfileActivity.this.isFinishing() &&     mLoadingDlg != null && mLoadingDlg.isShowing()) {
                        try {
                            setMutabUserInfo();
                            mLoadingDlg.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    Log.i("ProfileTag","loadMutabUserInfo加载失败的存在，，，");

                    if (!isFinishing()) {
                        CommonDialog.showRs(MyProfileActivity.this, errorDesc == null ? getString(R.string.prompt_network_error) : errorDesc);
                    }
                }
            };
            NetworkInterface.getMutabUserInfoHttpRequest(responseHandler);
            showWaitingDialog(getString(R.string.loading));
    }
        public void setMutabUserInfo(){
            // When logged in, coin and points are written as plain numbers and the follow counts
            // go through changeCount, which also sets each badge's visibility. When logged out,
            // points show "0" and the level icon still comes from the cached grade.
            if(UserCache.getInstance().isLogin()) {
                final User userInfo = UserCache.getInstance().getUserInfo();
                user_coin.setText(""+userInfo.getCoin());
                user_points.setText(""+userInfo.getScore());
                initUserLevel();
                following_count.setText(changeCount((int)userInfo.getFollowingCount(),true));
                follower_count.setText(changeCount((int)userInfo.getFollowerCount(),false));
            }else{
                user_points.setText("0");
                initUserLevel();
            }
        }

    private void glideWithUrl(String url){
        // The avatar is decoded as a Bitmap so the same pixels can feed the blurred header, the
        // round head icon and the palette.
        Glide.with(this).load(url).asBitmap()
                .into(new BitmapImageViewTarget(headerBackgroud) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.i("ProfileTag","改变SuccessMyProfile:"+url);
                        // This override does not call super, so Glide never sets the image itself;
                        // the palette, the header (via setImageBitmap with true) and the round
                        // head_icon all come from this one bitmap.
                        getPalette(resource);
                        headerBackgroud.setImageBitmap(resource, true);
                        MyImageLoader.displaycicleImage(MyProfileActivity.this,head_icon, resource);
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // If loading fails, head_icon gets the female default when the cached sex
                        // is exactly "F"; every other value, null included, gets the male default.
                        if("F".equals(UserCache.getInstance().getUserInfo().getSex())){
                            MyImageLoader.displaycicleImage(MyProfileActivity.this,head_icon, null, R.drawable.img_headshot_default_female);
                        }else {
                            MyImageLoader.displaycicleImage(MyProfileActivity.this, head_icon, null, R.drawable.img_headshot_default_male);
                        }
                    }
                });
    }


    private void getPalette(final Bitmap bitmap) {

        Palette.Builder b = new Palette.Builder(bitmap);
        // Only one colour is asked for, so the first swatch, if there is one, sets every text
        // colour.
        b.maximumColorCount(1);
        // generate works asynchronously and recolours the views in onGenerated once the palette is
        // ready.
        b.generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> list = palette.getSwatches();
                if (list != null && list.size() != 0) {
                    paletteColor(list.get(0));
                } else {
                    // Without any swatch the fixed fallback applies: white titles, light grey body
                    // text and a dark background value.
                    titleColor = Color.parseColor("#ffffff");
                    desColor = Color.parseColor("#c5c5c5");
                    backgroundColor = Color.parseColor("#101010");
                    setTextColor(titleColor, desColor);
                }
            }

            private void paletteColor(Palette.Swatch swatch) {
                backgroundColor = swatch.getRgb();
                titleColor = swatch.getTitleTextColor();
                desColor = swatch.getBodyTextColor();
                setTextColor(titleColor, desColor);
            }

            private void setTextColor(int titleColor, int desColor) {
                // The body colour goes to the counts, labels, badges, ID, bio, follow circles and
                // the back and edit icons; the title colour goes to the name, coin, points and
                // premium label.
                following_count.setTextColor(desColor);
                follower_circle_bg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                following_circle_bg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                follower_count.setTextColor(desColor);
                followingBadgeText.setTextColor(desColor);
                followersBadgeText.setTextColor(desColor);

                tv_follower.setTextColor(desColor);
                tv_following.setTextColor(desColor);
                user_name.setTextColor(titleColor);
                user_id.setTextColor(desColor);
                user_desr.setTextColor(desColor);
                user_coin.setTextColor(titleColor);
                user_points.setTextColor(titleColor);
                user_premium_level.setTextColor(titleColor);
                btn_back.setColorFilter(desColor,PorterDuff.Mode.SRC_ATOP);
                user_edit.setColorFilter(desColor,PorterDuff.Mode.SRC_ATOP);


            }
        });
    }

    /**
     * RxBus event that carries in object the path of a new avatar file; initChangeIconRxBus
     * consumes it and passes object to uploadHead, which opens it as a File.
     */
    public static class ChangeHeaderIconImgResponse {
        public String object;

        public ChangeHeaderIconImgResponse(String object) {
            this.object = object;
        }
    }
    private void initChangeIconRxBus(){
        rxChangeEditImgResponse = RxBus.getDefault().toObserverable(ChangeHeaderIconImgResponse.class).subscribe(new Action1<ChangeHeaderIconImgResponse>() {
            @Override
            public void call(ChangeHeaderIconImgResponse userEvent) {
                // Each event starts an upload of the given path and sets result code 2 for whoever
                // started this activity.
                String result = userEvent.object;
                Log.i("ProfileTag","响应的存在:"+result);
                uploadHead(result);
                MyProfileActivity.this.setResult(2);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

    }
    /**
     * Receives AuthManager login outcomes for the three account rows registered in initView.
     */
    class SnsLoginCallback implements AuthCallback {

        @Override
        public void onSuccess(String platform, String id, String name) {
            // The bind request is sent before the fields below are written; SnsBindResponseHandler
            // reads platform and name from these fields on its callback.
            NetworkInterface.snsBindHttpRequest(id, platform, name, new SnsBindResponseHandler());
            MyProfileActivity.this.platform=platform;
            MyProfileActivity.this.id=id;
            MyProfileActivity.this.name=name;
            if (!isFinishing()) {
                showWaitingDialog(getString(R.string.please_waiting));
            }
        }

        @Override
        public void onCancel(String platform) {
            CommonDialog.showRs(MyProfileActivity.this, R.string.auth_cancel);
        }

        @Override
        public void onError(String platform, Exception t) {
            // Only an error whose message equals the twitter_un_install string is shown as is; a
            // null error or any other message gets the generic auth error.
            if(t != null && getString(R.string.twitter_un_install).equals(t.getMessage())){
                CommonDialog.showRs(MyProfileActivity.this, t.getMessage());
            }else {
                CommonDialog.showRs(MyProfileActivity.this, R.string.auth_error);
            }
        }
    }

    /**
     * Handles the server's reply to snsBindHttpRequest; on success it records the bound name in
     * UserCache and redraws the rows.
     */
    class SnsBindResponseHandler implements ResponseHandler {



        @Override
        public void onHttpResponseSuccess(JsonObject jsonObject) {
            if (!isFinishing()) {
                if (mLoadingDlg != null) {
                    mLoadingDlg.dismiss();
                }
                // The platform key picks the cache setter: e.g. "byTW" stores name through
                // setTwnm, and initBindAccount then reads getTwnm and shows the twitter row as
                // bound. Keys other than the five listed store nothing.
                switch (platform){
                    case "byFK":
                        UserCache.getInstance().setFbnm(name);
                        break;
                    case "byTW":
                        UserCache.getInstance().setTwnm(name);
                        break;
                    case "byGO":
                        UserCache.getInstance().setGoogleNm(name);
                        break;
                    case "byLN":
                        UserCache.getInstance().setLinkedNm(name);
                        break;
                    case "byIG":
                        UserCache.getInstance().setInstanNm(name);
                        break;
                }
                initBindAccount();
            }
        }

        @Override
        public void onHttpResponseFail(int errorCode, String errorDesc) {
            String info = errorDesc;
            // A null or empty description falls back to the generic network error text.
            if (TextUtils.isEmpty(errorDesc)) {
                info = getString(R.string.prompt_network_error);
            }
            if (mLoadingDlg != null) {
                mLoadingDlg.dismiss();
            }

            CommonDialog.showRs(MyProfileActivity.this, info);
        }
    }
    // Formats a follow count (values above 9999 shortened with a "K" suffix) and toggles the matching badge.
    private String changeCount(int count ,boolean mIsFollowing){
        String followerDot="";
        if (count <= 9999) {
            followerDot = String.valueOf(count);
            if(mIsFollowing==true)
                followingBadgeText.setVisibility(View.GONE);
            if(mIsFollowing==false)
                followersBadgeText.setVisibility(View.GONE);

        } else {
            if(mIsFollowing==true)
                followingBadgeText.setVisibility(View.VISIBLE);
            if(mIsFollowing==false)
                followersBadgeText.setVisibility(View.VISIBLE);
            if (count <= 999999) {
                // Worked cases: 9999 stays "9999" and hides the badge; 12345 gives 12345 / 1000 =
                // 12, so "12K"; 999999 gives "999K"; anything above 999999 is capped at "999K".
                followerDot = (int)(count / 1000) + "K";
            } else {
                followerDot = "999K";
            }
        }
        return followerDot;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
