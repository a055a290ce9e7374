/*
 * Runs the app's side drawer menu. It shows one of three header states from UserCache (logged in,
 * logged out with a remembered account, never logged in), keeps the message badge and the download
 * dot up to date, and sends menu taps to other screens. onCreateView binds the views, draws the
 * header, subscribes to RxBus events, registers a receiver for login and logout broadcasts, and
 * requests fresh user data. After 100 ms it also hooks the host's DrawerLayout, so that opening
 * the drawer refreshes the data. onDestroyView undoes the binding, the subscriptions and the
 * receiver. A loaded avatar bitmap fills both the blurred background and the round avatar, and the
 * first palette swatch from it sets the header text colours.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.CardRechargeActivity;
import com.dalmedor.boomplayer.FMRadioActivity;
import com.dalmedor.boomplayer.MessageActivity;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.MessageCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.newUI.ColsMoreActivity;
import com.dalmedor.boomplayer.newUI.DownloadDetailActivity;
import com.dalmedor.boomplayer.newUI.FollowMoreActivity;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.MyProfileActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.util.BlurImageView;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Group;
import com.dalmedor.boomplayer.newmodel.User;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.dalmedor.boomplayer.newnetwork.handler.GetMutabUserInfoRespHandler;
import com.dalmedor.boomplayer.setting.GiftActivity;
import com.dalmedor.boomplayer.setting.LogInActivity;
import com.dalmedor.boomplayer.setting.SettingActivity;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class LeftMenuFragment extends Fragment {
	private static final String TAG = "leftmenu";
	/**
	 * Blurred header background. glideWithUrl sets the avatar bitmap on it through BlurImageView's
	 * two-argument setImageBitmap, and showDefaultAvartar resets it to a fixed drawable.
	 */
	@Bind(R.id.left_menu_bg)
	BlurImageView leftMenuBg;
	@Bind(R.id.left_menu_circleIv)
	ImageView leftMenuCircleIv;
	/**
	 * no_login_layout with noLoginRlLayout, failedLoginRlLayout with failedLoginRlBottomLayout,
	 * and leftMenuLoginRl with bottomFollowTextLayout are the three header variants. hideHeader
	 * hides all six views.
	 */
	@Bind(R.id.no_login_layout)
	RelativeLayout noLoginLayout;
	@Bind(R.id.no_login_rl_layout)
	RelativeLayout noLoginRlLayout;
	@Bind(R.id.failed_login_tx)
	TextView failedLoginTx;
	@Bind(R.id.failed_login_rl_layout)
	RelativeLayout failedLoginRlLayout;
	@Bind(R.id.left_menu_username)
	TextView leftMenuUsername;
	@Bind(R.id.rl_header_layout1)
	RelativeLayout rlHeaderLayout1;
	@Bind(R.id.left_menu_coin_img)
	ImageView leftMenuCoinImg;
	@Bind(R.id.left_menu_coin_count)
	TextView leftMenuCoinCount;
	@Bind(R.id.tv_vip)
	TextView tvVip;
	@Bind(R.id.header_bottom_vip_layout)
	RelativeLayout headerBottomVipLayout;
	@Bind(R.id.rl_header_layout2)
	RelativeLayout rlHeaderLayout2;
	@Bind(R.id.left_menu_login_rl)
	RelativeLayout leftMenuLoginRl;
	@Bind(R.id.loginText)
	TextView loginText;
	@Bind(R.id.progressbar_logining)
	ProgressBar progressbarLogining;
	@Bind(R.id.rl_login_button)
	RelativeLayout rlLoginButton;
	@Bind(R.id.rl_switch_account_button)
	RelativeLayout rlSwitchAccountButton;
	@Bind(R.id.failed_login_rl_bottom_layout)
	RelativeLayout failedLoginRlBottomLayout;
	@Bind(R.id.follower_count)
	TextView followerCount;
	@Bind(R.id.follower_tx)
	TextView followerTx;
	@Bind(R.id.following_tx)
	TextView followingTx;
	@Bind(R.id.followers_layout)
	RelativeLayout followersLayout;
	@Bind(R.id.following_count)
	TextView followingCount;
	@Bind(R.id.following_layout)
	RelativeLayout followingLayout;
	@Bind(R.id.bottom_follow_text_layout)
	LinearLayout bottomFollowTextLayout;

	@Bind(R.id.lefu_menu_header)
	RelativeLayout lefuMenuHeader;
	@Bind(R.id.item_iv_atrtist)
	ImageView itemIvAtrtist;
	@Bind(R.id.item_tv_artist)
	TextView itemTvArtist;
	@Bind(R.id.item_artist)
	LinearLayout itemArtist;
	@Bind(R.id.item_iv_gernes)
	ImageView itemIvGernes;
	@Bind(R.id.tv_gernes)
	TextView tvGernes;
	@Bind(R.id.item_gernes)

	LinearLayout itemGernes;
	@Bind(R.id.item_iv_radio)
	ImageView itemIvRadio;
	@Bind(R.id.item_tv_radio)
	TextView itemTvRadio;
	@Bind(R.id.item_radio)
	LinearLayout itemRadio;
	@Bind(R.id.item_iv_message)
	ImageView itemIvMessage;
	@Bind(R.id.item_tv_message)
	TextView itemTvMessage;
	@Bind(R.id.message_count)
	TextView messageCount;
	@Bind(R.id.message_count_ll)
	RelativeLayout messageCountLl;
	@Bind(R.id.item_message)
	RelativeLayout itemMessage;
	@Bind(R.id.item_iv_recharge)
	ImageView itemIvRecharge;
	@Bind(R.id.item_tv_recharge)
	TextView itemTvRecharge;
	@Bind(R.id.item_iv_premium)
	ImageView itemIvPremium;
	@Bind(R.id.item_tv_premium)
	TextView itemTvPremium;
	@Bind(R.id.item_iv_gift)
	ImageView itemIvGift;

	@Bind(R.id.item_tv_gift)
	TextView itemTvGift;
	@Bind(R.id.image_view1)
	ImageView imageView1;
	/**
	 * Download marker. Its visibility is driven only by RxBus events and by the download click.
	 */
	@Bind(R.id.download_dot)
	ImageView downloadDot;
	@Bind(R.id.left_menu_download)
	RelativeLayout leftMenuDownload;
	@Bind(R.id.left_menu_setting)
	RelativeLayout leftMenuSetting;
	@Bind(R.id.equalizer)
	RelativeLayout equalizer;
	/**
	 * Kept so onDestroyView can unsubscribe. Each stays null until initRxBus runs.
	 */
	private Subscription rxShowOrHideDrawResponse;
	private Subscription rxRefreshMsgCount;
	private Subscription rxRefreshDonwloadRot;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Set from MainActivity 100 ms after the view is created. Until then it is null, which the
	 * lock helpers check for.
	 */
	private DrawerLayout drawerLayout;
	/**
	 * Text colours from the most recent avatar palette. Only getPalette's callback writes them.
	 */
	private int titleColor, desColor;


	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.left_menu_fragment, container, false);
		// Must come before any use of the view fields below: it fills them and sets the click
		// listeners.
		ButterKnife.bind(this, rootView);
		// Everything below runs each time the view is created, also when the fragment is restored
		// from saved state.
		{
			// A Handler created here posts to the main thread, since onCreateView runs there. If
			// the fragment has been detached when the delay ends, getActivity is null and the
			// drawer hook is skipped. The cast requires the host activity to be MainActivity.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null) {
						return;
					}
					drawerLayout = ((MainActivity) getActivity()).getDrawerLayout();
					drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
						@Override
						public void onDrawerSlide(View View, float v) {

						}

						@Override
						public void onDrawerOpened(View View) {
							// Each time the drawer opens, a logged-in user's mutable data is
							// fetched again, and the redraw happens in that request's callback.
							loadMutabUserInfo();
							//未登录时刷新头部信息
							if(!UserCache.getInstance().isLogin()){
								// Without a login, loadMutabUserInfo sends nothing, so the header
								// is redrawn here directly from the cache.
								updateUserInfo();
							}
						}

						@Override
						public void onDrawerClosed(View View) {
							Log.d("d", "close");
						}

						@Override
						public void onDrawerStateChanged(int i) {
							// Both the closed callback and the state-change callback only log.
							Log.d("d", "close");
						}
					});
				}
			}, 100);
			// Draws the header at once from cached data, before any network reply arrives.
			updateUserInfo();

			initRxBus();
			registerReceiver();
			loadMutabUserInfo();
			// When the radio entry is not to be shown, GONE also removes the space it would take
			// in the menu.
			if (!Utils.isShowFm()) {
				itemRadio.setVisibility(View.GONE);
			}
		}
		return rootView;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		// ButterKnife.unbind nulls the view fields, so the subscriptions and the receiver, which
		// write to those views, are ended in the same callback.
		super.onDestroyView();
		ButterKnife.unbind(this);
		// Each subscription is null if initRxBus has not run.
		if (rxShowOrHideDrawResponse != null && !rxShowOrHideDrawResponse.isUnsubscribed()) {
			rxShowOrHideDrawResponse.unsubscribe();
		}
		if (rxRefreshMsgCount != null && !rxRefreshMsgCount.isUnsubscribed()) {
			rxRefreshMsgCount.unsubscribe();
		}
		if (rxRefreshDonwloadRot != null && !rxRefreshDonwloadRot.isUnsubscribed()) {
			rxRefreshDonwloadRot.unsubscribe();
		}

		// The receiver is set only once registerReceiver has run. It was
		// registered on the activity, so it is unregistered there.
		if (broadcastReceiver != null)
			getActivity().unregisterReceiver(broadcastReceiver);


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One handler for every bound click, chosen by view id. This id list matches the views that
	 * are given listeners at bind time.
	 */
	@OnClick({R.id.followers_layout, R.id.following_layout, R.id.left_menu_download, R.id.left_menu_setting, R.id.no_login_layout, R.id.equalizer, R.id.item_artist, R.id.item_gernes, R.id.item_radio, R.id.item_message, R.id.item_recharge, R.id.item_premium, R.id.item_gift, R.id.left_menu_circleIv, R.id.left_menu_login_rl, R.id.rl_login_button, R.id.rl_switch_account_button, R.id.left_menu_bottom_bar})
	public void onClick(View view) {
		// Both groups are looked up on every click, whatever was tapped. Each stays null when the
		// cache has no group list or no matching value, and the artist and genre cases then send
		// an empty grpID.
		Group artistsGroup=null,genersGroup=null;
		List<Group>groupList =ItemCache.getInstance().getGroups();
		if(groupList!=null){
			for(Group group:groupList){
				// If several groups have the same value, the last one in the list is used.
				if(group.getValue().equals("Genres"))
					genersGroup=group;
				else if (group.getValue().equals("Artists"))
					artistsGroup=group;
			}
		}
		switch (view.getId()) {

			case R.id.followers_layout:
				Intent intentFollower = new Intent(getActivity(), FollowMoreActivity.class);
				intentFollower.putExtra("followType", "followers");
				startActivity(intentFollower);
				break;
			case R.id.following_layout:
				Intent intentFollowing = new Intent(getActivity(), FollowMoreActivity.class);
				intentFollowing.putExtra("followType", "following");
				startActivity(intentFollowing);
				break;
			// Deliberate fall-through: both ids open the login screen.
			case R.id.no_login_layout:
			case R.id.rl_switch_account_button:
				startActivity(new Intent(getActivity(), LogInActivity.class));
				break;
			case R.id.left_menu_download:
				getActivity().startActivity(new Intent(getActivity(), DownloadDetailActivity.class));
				// The dot is hidden as soon as the download list opens. A later download event
				// with a count of 1 or more shows it again.
				downloadDot.setVisibility(View.INVISIBLE);
				break;
			case R.id.left_menu_setting:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.equalizer:
				Log.d(TAG, "equalizer");

				break;
			case R.id.item_artist:
				Intent  intentAritst = new Intent(getActivity(), ColsMoreActivity.class);
				Bundle bundle = new Bundle();
				// ColsMoreActivity gets these three strings inside one Bundle under the extra
				// "data", not as separate top-level extras.
				bundle.putString("grpID", artistsGroup == null ? "" : artistsGroup.getCountryGrpID());
				bundle.putString("titleName", getString(R.string.artists));
				bundle.putString("groupVaue", "Artists");
				intentAritst.putExtra("data", bundle);
				startActivity(intentAritst);
				break;
			case R.id.item_gernes:

				Intent intentGernes = new Intent(getActivity(), ColsMoreActivity.class);
				Bundle bundleGernes = new Bundle();
				bundleGernes.putString("grpID", genersGroup == null ? "" : genersGroup.getCountryGrpID());
				bundleGernes.putString("titleName", getString(R.string.genres));
				bundleGernes.putString("groupVaue", "Genres");
				intentGernes.putExtra("data", bundleGernes);
				startActivity(intentGernes);

				break;
			case R.id.item_radio:
				startActivity(new Intent(getActivity(), FMRadioActivity.class));
				break;
			case R.id.item_message:
				startActivity(new Intent(getActivity(), MessageActivity.class));
				break;
			case R.id.item_recharge:
				// Recharge, premium, gift and the profile screen all use request code 1.
				// onActivityResult ignores the request code and refreshes the header whenever
				// resultCode is 2, so any of these screens can trigger the refresh.
				startActivityForResult(new Intent(getActivity(), CardRechargeActivity.class), 1);
				break;
			case R.id.item_premium:
				startActivityForResult(new Intent(getActivity(), PremiumActivity.class), 1);
				break;
			case R.id.item_gift:
				startActivityForResult(new Intent(getActivity(), GiftActivity.class), 1);
				break;
			// Both the avatar and the logged-in header row lead to loginAction.
			case R.id.left_menu_circleIv:
				loginAction();
				break;
			case R.id.left_menu_login_rl:
				loginAction();
				break;
			case R.id.rl_login_button:
				autoLogin();
				break;

		}

	}

	/**
	 * Logged in: opens the profile for a result, but only when the network is available, otherwise
	 * it shows a toast and stops. Not logged in: shows the first-login dialog.
	 */
	private void loginAction() {
		if (UserCache.getInstance().isLogin()) {
			if (!PhoneDeviceInfo.isNetworkAvailable()) {
				Toast.makeText(getActivity(), R.string.prompt_network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			startActivityForResult(new Intent(getActivity(), MyProfileActivity.class), 1);
		} else {
			CustomCommentDialog.showFirstLogin(getActivity(), null);
		}
	}

	/**
	 * Logs in again with the last account, account type, password and country code stored in
	 * UserCache. AuthedHandler does the shared work on the reply, and the wrapper below adds this
	 * fragment's UI reaction after it.
	 */
	public void autoLogin() {
		String account = UserCache.getInstance().getLastAuthAccount();
		String accountType = UserCache.getInstance().getLastAuthAccountType();
		String password = UserCache.getInstance().getLastAuthPw();
		String forceCountryCode = UserCache.getInstance().getLastPhoneCountryCode();

		final AuthedHandler authedHandler = new AuthedHandler(account, accountType,
				password, forceCountryCode);

		ResponseHandler responseHandler = new ResponseHandler() {
			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject) {
				authedHandler.onHttpResponseSuccess(jsonObject);
				// isAdded stops a reply that arrives after the fragment was removed from touching
				// its views or its activity.
				if (isAdded())
					updateUserInfo();
			}

			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				authedHandler.onHttpResponseFail(errorCode, errorDesc);
				// A failed retry shows the server's error text in a dialog. The header is left as
				// it was.
				if (isAdded())
				CommonDialog.showRs(getActivity(), errorDesc);
			}
		};

		NetworkInterface.login(responseHandler, account, accountType, password, forceCountryCode, "");
	}


	/**
	 * Hides every header variant first, then shows the one for the current state, so only one set
	 * is visible after each call. Example: a user who logged out but whose details are still
	 * cached gets state 2, which shows the logged-out layouts with the remembered name and avatar.
	 */
	private void updateUserInfo() {
		hideHeader();
		switch (getLoginState()) {
			case 1://已登录
				leftMenuLoginRl.setVisibility(View.VISIBLE);
				bottomFollowTextLayout.setVisibility(View.VISIBLE);
				User user = UserCache.getInstance().getUserInfo();
				// Without cached user info, the logged-in layouts are shown but keep whatever text
				// and avatar they had before.
				if (user != null) {
					leftMenuUsername.setText(user.getName());
					// Numbers are turned into strings before setText, because setText(int) would
					// treat them as resource ids.
					leftMenuCoinCount.setText(user.getCoin() + "");
					followerCount.setText(user.getFollowerCount() + "");
					followingCount.setText(user.getFollowingCount() + "");
					setUserVipColor();
					updaMsgCount();
					showAvartar(user);
				}

				break;
			case 2://已退出登录
				failedLoginRlBottomLayout.setVisibility(View.VISIBLE);
				failedLoginRlLayout.setVisibility(View.VISIBLE);
				User lastUser = UserCache.getInstance().getLastUserInfo();
				if (lastUser != null) {
					failedLoginTx.setText(lastUser.getName());
				}
				updaMsgCount();
				// State 2 is only chosen when getLastUserInfo is non-null, so showAvartar receives
				// a user here.
				showAvartar(UserCache.getInstance().getLastUserInfo());
				break;
			case 3://未登录
				noLoginRlLayout.setVisibility(View.VISIBLE);
				noLoginLayout.setVisibility(View.VISIBLE);
				showDefaultAvartar();
				updaMsgCount();
				break;

		}
	}

	private void showAvartar(User user) {
		// TextUtils.isEmpty is true for both null and "", and both fall back to the default
		// avatar. Any other key is resolved through ItemCache.getAvatarAddr and loaded with Glide.
		if (!TextUtils.isEmpty(user.getAvatar())) {
			String avartar = ItemCache.getInstance().getAvatarAddr(user.getAvatar());
			glideWithUrl(avartar);
		} else {
			showDefaultAvartar();
		}
	}

	private void hideHeader() {
		// GONE, not INVISIBLE, so the hidden variants take no space in the header.
		noLoginLayout.setVisibility(View.GONE);
		noLoginRlLayout.setVisibility(View.GONE);
		failedLoginRlLayout.setVisibility(View.GONE);
		failedLoginRlBottomLayout.setVisibility(View.GONE);

		leftMenuLoginRl.setVisibility(View.GONE);
		bottomFollowTextLayout.setVisibility(View.GONE);

	}


	/**
	 * 订阅抽屉开关、消息数和下载红点事件
	 */
	private void initRxBus() {
		// mIsShowDraw true unlocks the drawer, and false locks it closed. Neither opens or closes
		// the drawer itself.
		rxShowOrHideDrawResponse = RxBus.getDefault().toObserverable(MainFragment.DrawShowOrClosetResponse.class)
				.subscribe(new Action1<MainFragment.DrawShowOrClosetResponse>() {
					@Override
					public void call(MainFragment.DrawShowOrClosetResponse userEvent) {
						if (userEvent.mIsShowDraw) {
							openDrawerInFragment();
						} else {
							closeDrawerInFragment();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				});

		rxRefreshMsgCount = RxBus.getDefault().toObserverable(MainFragment.RefreshMsgCountResponse.class).subscribe(new Action1<MainFragment.RefreshMsgCountResponse>() {
			@Override
			public void call(MainFragment.RefreshMsgCountResponse refreshMsgCountResponse) {
				updaMsgCount();
			}
		});//刷新消息数

		rxRefreshDonwloadRot = RxBus.getDefault().toObserverable(MainFragment.RxRefreshDonwloadRot.class).subscribe(new Action1<MainFragment.RxRefreshDonwloadRot>() {
			@Override
			public void call(MainFragment.RxRefreshDonwloadRot rxRefreshDonwloadRot) {
				// Any count of 1 or more shows the dot. Zero or a negative count hides it with
				// INVISIBLE, which keeps its space.
				if(rxRefreshDonwloadRot.refreshDownload>=1){
					downloadDot.setVisibility(View.VISIBLE);
				}else{
					downloadDot.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	//消息小红点数
	public void updaMsgCount() {
		// The badge shows the exact count from 1 to 99 and "99+" from 100 upward. For example, 7
		// shows "7", 100 shows "99+", and 0 hides the badge.
		int newMsgCount = MessageCache.getInstance().getAllNewCount();
		if (newMsgCount <= 0) {
			messageCountLl.setVisibility(View.GONE);
		} else if (newMsgCount < 100) {
			messageCountLl.setVisibility(View.VISIBLE);
			messageCount.setText(newMsgCount + "");
		} else {
			messageCountLl.setVisibility(View.VISIBLE);
			messageCount.setText("99+");
		}
	}

	/**
	 * 锁定侧拉为关闭状态
	 */
	private void closeDrawerInFragment() {
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/**
	 * 解锁侧拉
	 */
	private void openDrawerInFragment() {
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	private void setUserVipColor() {
		// Changes only the VIP label's colour: highlighted while UserCache reports a valid
		// subscription, grey otherwise.
		if (UserCache.getInstance().isValidSub()) {
			tvVip.setTextColor(getResources().getColor(R.color.yellor));
		} else {
			tvVip.setTextColor(getResources().getColor(R.color.color_858585_gray));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 2 triggers a redraw. The request code is not checked.
		if (resultCode == 2) {
			updateUserInfo();
		}

	}

	public void loadMutabUserInfo() {
		// Does nothing when no user is logged in. On success, the shared handler runs first so the
		// cache is updated before the header is redrawn. A failure only reaches the handler, and
		// the header stays as it was.
		if (UserCache.getInstance().isLogin()) {
			final GetMutabUserInfoRespHandler getMusicsRespHandler = new GetMutabUserInfoRespHandler();
			ResponseHandler responseHandler = new ResponseHandler() {
				@Override
				public void onHttpResponseSuccess(JsonObject jsonObject) {
					getMusicsRespHandler.onHttpResponseSuccess(jsonObject);
					// Both checks are made because the reply can arrive after the fragment has
					// left its activity.
					if (isAdded() && getActivity() != null)
						updateUserInfo();
				}

				@Override
				public void onHttpResponseFail(int errorCode, String errorDesc) {
					getMusicsRespHandler.onHttpResponseFail(errorCode, errorDesc);
				}
			};
			NetworkInterface.getMutabUserInfoHttpRequest(responseHandler);
		}
	}

	/**
	 * 获取当前登录状态
	 */
	private int getLoginState() {
		// The order matters: a live login wins over a remembered account. The values 1 to 3 are
		// the cases handled in updateUserInfo.
		if (UserCache.getInstance().isLogin()) {//已登录
			return 1;
		} else if (UserCache.getInstance().getLastUserInfo() != null) {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		// Either action redraws the header. The intent's contents are never read.
		IntentFilter filter = new IntentFilter("mymusic.broadcast.filter.login.success");
		filter.addAction("mymusic.broadcast.filter.user.log.out");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateUserInfo();
			}
		};
		// Registered on the activity, so it must be unregistered on the same activity, as
		// onDestroyView does.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	private void glideWithUrl(String url) {
		// Loads the image as a Bitmap so one decoded image can feed the palette, the blurred
		// background and the round avatar.
		Glide.with(this).load(url)
				.asBitmap().into(new BitmapImageViewTarget(leftMenuBg) {
			@Override
			public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
				// The palette is generated asynchronously, so the text colours change after the
				// two images below are set.
				getPalette(resource);
				// onResourceReady does not call super, so setResource is not reached on success,
				// and the background is set here instead.
				leftMenuBg.setImageBitmap(resource, true);
				MyImageLoader.displaycicleImage(getActivity(), leftMenuCircleIv, resource);

			}

			@Override
			protected void setResource(Bitmap resource) {
				super.setResource(resource);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				showDefaultAvartar();
			}
		});

	}

	private void showDefaultAvartar() {
		// Chooses the default avatar by the cached user's sex: "F", "M", or anything else. The
		// background is reset to the same drawable in every case.
		if (UserCache.getInstance().getUserInfo().getSex().equals("F")) {
			MyImageLoader.displaycicleImage(getActivity(), leftMenuCircleIv, null, R.drawable.img_headshot_default_female);
		} else if (UserCache.getInstance().getUserInfo().getSex().equals("M")) {
			MyImageLoader.displaycicleImage(getActivity(), leftMenuCircleIv, null, R.drawable.img_headshot_default_male);
		} else {
			leftMenuCircleIv.setImageResource(R.drawable.default_user_head);
		}
		leftMenuBg.setImageResource(R.drawable.no_login_header_bg);
	}

	/**
	 * 获取Palette
	 */
	private void getPalette(Bitmap bitmap) {
		Palette.Builder builder = new Palette.Builder(bitmap);
		// With one colour requested, the first swatch, if there is one, decides both text colours.
		builder.maximumColorCount(1);
		builder.generate(new Palette.PaletteAsyncListener() {
			@Override
			public void onGenerated(Palette palette) {
				List<Palette.Swatch> swatches = palette.getSwatches();
				if (swatches == null || swatches.size() == 0) {
					// With no swatch, both text colours fall back to the same fixed value.
					titleColor = Color.parseColor("#ffffff");
					desColor = Color.parseColor("#ffffff");
					setTextColor(titleColor, desColor);
				} else {
					paletteColor(swatches.get(0));
				}
			}

			private void paletteColor(Palette.Swatch swatch) {
				titleColor = swatch.getTitleTextColor();
				desColor = swatch.getBodyTextColor();
				setTextColor(titleColor, desColor);

			}

			// The username and coin count take the body text colour. The follow counts and their
			// labels take the title colour.
			private void setTextColor(int titleColor, int desColor) {
				leftMenuUsername.setTextColor(desColor);
				leftMenuCoinCount.setTextColor(desColor);
				followerCount.setTextColor(titleColor);
				followingCount.setTextColor(titleColor);
				followerTx.setTextColor(titleColor);
				followingTx.setTextColor(titleColor);
			}
		});
	}

}
