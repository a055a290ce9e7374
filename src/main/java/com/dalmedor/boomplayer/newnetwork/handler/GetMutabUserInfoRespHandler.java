/*
 * Copies the user's changeable counters from a response into the shared user cache, one key at a
 * time. A response carrying only some keys updates only those values. Coin, score and grade are
 * written both to the cached user object and through the cache's own setters. Following and
 * follower counts go to the cache only. Remaining total times go to the subscription manager when
 * one exists.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.SubManager;
import com.dalmedor.boomplayer.newmodel.User;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

public class GetMutabUserInfoRespHandler implements ResponseHandler{
	@Override
	public void onHttpResponseSuccess(JsonObject jsonObject) {
		if(jsonObject!=null && jsonObject.has("coin")){
			// getUserInfo must return a non-null user whenever coin, score or grade is present,
			// because the setter is called on it directly.
			User user = UserCache.getInstance().getUserInfo();
			long coin = jsonObject.get("coin").getAsLong();
			user.setCoin(coin);
			UserCache.getInstance().setCoin(coin);
		}

		if(jsonObject!=null && jsonObject.has("score")){
			long score = jsonObject.get("score").getAsLong();
			User user = UserCache.getInstance().getUserInfo();
			user.setScore(score);
			UserCache.getInstance().setScore(score);
		}
		if(jsonObject!=null && jsonObject.has("grade")){
			int grade = jsonObject.get("grade").getAsInt();
			User user = UserCache.getInstance().getUserInfo();
			user.setGrade(grade);
			UserCache.getInstance().setGrade(grade);
		}

		if(jsonObject!=null && jsonObject.has("followingCount")){
			// The value is read as a string and then parsed, so both a JSON number 12 and the
			// string "12" give 12. Non-integer text such as "12.0" throws NumberFormatException.
			String followingCountStr = jsonObject.get("followingCount").getAsString();
			int followingCount = Integer.parseInt(followingCountStr);
			UserCache.getInstance().setFollowingCount(followingCount);
		}
		if(jsonObject!=null && jsonObject.has("followerCount")){
			String followerCountStr = jsonObject.get("followerCount").getAsString();
			Integer followerCount = Integer.valueOf(followerCountStr);
			UserCache.getInstance().setFollowerCount(followerCount);
		}

		if(jsonObject!=null && jsonObject.has("remainTotalTimes")){
			long remainTotalTimes = jsonObject.get("remainTotalTimes").getAsLong();
			SubManager subManager = UserCache.getInstance().getSubManager();
			// Without a subscription manager, the remaining times are dropped.
			if(subManager!=null){
				subManager.setRemainTime(remainTotalTimes);
			}
		}
	}

	@Override
	public void onHttpResponseFail(int errorCode, String errorDesc) {
	}

}
