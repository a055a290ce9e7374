/*
 * Binds each recommended person to a list row with the avatar, name, sex icon and a follow button.
 * Tapping the row opens that person's profile. Tapping the button checks the network, then the
 * login, and then toggles the follow state. Each toggle updates the `People` object and the
 * button, sends a follow message through `MsgAddManager`, and stores a copy of the whole adapter
 * list as a people page in `ItemCache` under the group ID found by `getGrpID`. `isFollow` prefers
 * the state tracked by `MsgAddManager` over the flag carried by the `People` object.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.msg.MsgAddManager;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.RippleView;
import com.dalmedor.boomplayer.newmodel.Group;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendCardCommonAdapter extends BaseCommonAdapter<People> {

	Activity mContext;
	LayoutInflater mInflater;
	int mLayoutId;

	public RecommendCardCommonAdapter(Context context, int layoutId,
			List<People> datas) {
		super(context, layoutId, datas);
		// The constructor casts the context, so it must be an `Activity` or a `ClassCastException`
		// is thrown.
		mContext = (Activity) context;
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
	}

	@Override
	public void convert(BaseViewHolder helper, final People people) {
		ImageView itemImg = (ImageView) helper.getView(R.id.circle_img);
		// The default head is shown first with no URL, so a recycled row does not keep the
		// previous person's avatar while the real one loads below.
		MyImageLoader.displaycicleImage(mContext, itemImg, null,
				R.drawable.default_user_head);

		final ImageView followSex = (ImageView) helper
				.getView(R.id.follow_sex);
		
		helper.getView(R.id.recomment_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								OtherProfileActivity.class);
						Bundle bundle = new Bundle();
						// The profile screen receives the person's afid as a string under the key
						// "owner".
						bundle.putString("owner", "" + people.getAfid());
						intent.putExtras(bundle);
						mContext.startActivity(intent);

					}
				});

		final RippleView rl_rx_rippleview = helper
				.getView(R.id.rl_rx_rippleview);

		final TextView rl_textview = helper
				.getView(R.id.rl_text);
		int sexBitmap;
		// Only the exact value "F" selects the girl icon, and any other value falls through to the
		// boy icon.
		if (people.getSex().equals("F")) {
			sexBitmap = R.drawable.girl_icon;
		} else {
			sexBitmap = R.drawable.boy_icon;
		}

		if (followSex != null) {
			followSex.setBackgroundResource(sexBitmap);
		}

		String url = ItemCache.getInstance().getAvatarAddr(people.getAvatar());

		MyImageLoader.displaycicleImage(mContext, itemImg, url,
				R.drawable.default_user_head);

		helper.setText(R.id.owner_name, people.getName());

		// The button's text and background reflect the follow state as it stands when the row is
		// bound, and the click handler below keeps them in step without rebinding.
		if (isFollow(people)) {
			rl_textview.setText(R.string.discover_following);
			rl_rx_rippleview
			.setBackgroundResource(R.drawable.shape_bt_select);
		} else {
			rl_textview.setText(R.string.profile_follow);
			rl_rx_rippleview
			.setBackgroundResource(R.drawable.shape_bt_selected);
		}
		
		rl_rx_rippleview.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				// Both guards return before any state changes, so an offline or logged-out tap
				// leaves the button exactly as it was.
				if (!PhoneDeviceInfo.isNetworkAvailable()) {
					CommonDialog.showRs(
							mContext,
							mContext
									.getString(R.string.prompt_no_network_play));
					return;
				}

			if (!UserCache.getInstance().isLogin()){
				CustomCommentDialog.showFirstLogin(mContext, null);
				return;
			}
			String uid = UserCache.getInstance().getLoginedUid();
			// With an empty logged-in uid the tap does nothing at all.
			if (!TextUtils.isEmpty(uid)) {
					if (!isFollow(people)) {
						people.setFollow(true);
						rl_textview.setText(R.string.profile_following);
						rl_rx_rippleview
								.setBackgroundResource(R.drawable.shape_bt_select);
						MsgAddManager.addFollowMsg(uid,
								"" + people.getAfid(), true);
						// A fresh `ArrayList` snapshot of the adapter data is cached at offset 0,
						// so the stored page includes the follow flag just set on this person.
						ItemCache.getInstance().addPeoplePage(getGrpID(),
								new ArrayList<People>(getData()), 0);
					} else {
						people.setFollow(false);
						rl_textview.setText(R.string.profile_follow);
						rl_rx_rippleview
								.setBackgroundResource(R.drawable.shape_bt_selected);
						MsgAddManager.addFollowMsg(uid,
								"" + people.getAfid(), false);
						ItemCache.getInstance().addPeoplePage(getGrpID(),
								new ArrayList<People>(getData()), 0);
					}
				}
			}
		});
	}

	/**
	 * Gives false when the uid is empty. Otherwise `MsgAddManager` answers: -1 falls back to
	 * `people.isFollow()`, 1 gives true, and any other value gives false. For example, a pending
	 * unfollow returning 0 shows "follow" even if the `People` flag is still true.
	 */
	private boolean isFollow(People people) {
		String uid = UserCache.getInstance().getUid();
		boolean isF = false;
		if (!TextUtils.isEmpty(uid)) {
			int followV = MsgAddManager.isFollow(uid,
					"" + people.getAfid());
			if (-1 == followV) {
				isF = people.isFollow();
			} else if (1 == followV){
				isF = true;
			} else {
				isF = false;
			}
		}
		return isF;
	}

	/**
	 * Scans every group without stopping early, so if several are valued "Peoples" the last one's
	 * country group ID wins. With no match, or no groups, it returns the empty string.
	 */
	private String getGrpID() {
		String id = "";
		List<Group> groups = ItemCache.getInstance().getGroups();
		for (Group group : groups) {
			if (group.getValue().equals("Peoples")) {
				id = group.getCountryGrpID();
			}
		}

		return id;
	}
}
