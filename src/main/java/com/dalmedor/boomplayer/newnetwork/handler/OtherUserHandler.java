/*
 * Parses another user's profile response. It reads the user object, a page of their cols (written
 * into the page cache at the constructor's page index), the total col count, and two flags. Each
 * key is optional, and only the keys present overwrite their fields. Callers read the results
 * through the getters after the callback.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.User;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

import java.util.List;

public class OtherUserHandler implements ResponseHandler {
	private ViewPageCache<Col> mViewPageCache;
	private final int pageIndex;
	/**
	 * Holds 0 until a response supplies colCount; isFollowed and isVip likewise stay false until
	 * set.
	 */
	private int mColCount=0;
	private	boolean isFollowed=false;
	private	boolean isVip;
	private User user;

	public OtherUserHandler(ViewPageCache<Col> viewPageCache, int pageIndex) {
		this.mViewPageCache = viewPageCache;
		this.pageIndex = pageIndex;
	}

	@Override
	public void onHttpResponseSuccess(JsonObject jsonObject) {
		Gson gson = new Gson();
		if(jsonObject.has("user")){
			user = gson.fromJson(jsonObject.getAsJsonObject("user"), User.class);
		}

		// Unlike the other keys, the cols page is pushed to the cache immediately. Without this
		// key, no page is written.
		if (jsonObject.has("cols")) {
			List<Col> list = gson.fromJson(jsonObject.get("cols").getAsJsonArray(),new TypeToken<List<Col>>() {
			}.getType());
			mViewPageCache.addPage(getPageIndex(), list);
		}

		if(jsonObject.has("colCount")){
			mColCount=jsonObject.get("colCount").getAsInt();
		}

		if(jsonObject.has("isFollowed")){
			// The flag arrives as a string, and only exactly "T" gives true. "F", "t" or any other
			// text gives false.
			isFollowed=jsonObject.get("isFollowed").getAsString().equals("T")?true:false;
		}

		if(jsonObject.has("isVip")){
			isVip=jsonObject.get("isVip").getAsString().equals("T")?true:false;
		}
	}

	@Override
	public void onHttpResponseFail(int errorCode, String errorDesc) {


	}
	
	private int getPageIndex() {
		return pageIndex;
	}

	public boolean isFollowed(){
		return isFollowed;
	}

	public boolean isVip(){
		return isVip;
	}

	public int getColCount(){
		return mColCount;
	}
	public User getUser(){
		return user;
	}

}
