/*
 * Parses a page of history comments into the view page cache at the constructor's page index. It
 * also keeps the reported comment total for getCommentCount. A response without historyComments
 * still writes an empty page, so the slot is filled either way.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class HistoryCommentsHandler implements ResponseHandler {
	private ViewPageCache<Comment> viewPageCache;
	private final int pageIndex;
	/**
	 * Package-visible and starts at 0. It keeps its last value when a response lacks commentCount.
	 */
	int commentCount = 0;

	public HistoryCommentsHandler(int pageIndex,
			ViewPageCache<Comment> viewPageCache) {
		this.pageIndex = pageIndex;
		this.viewPageCache = viewPageCache;
	}

	@Override
	public void onHttpResponseSuccess(JsonObject jsonObject) {
		List<Comment> commentList = new ArrayList<Comment>();
		Gson gson = new Gson();
		if (jsonObject.has("historyComments"))
			commentList = gson.fromJson(
					jsonObject.get("historyComments").getAsJsonArray(),
					new TypeToken<List<Comment>>() {
					}.getType());
		if (jsonObject.has("commentCount")) {
			commentCount = jsonObject.get("commentCount").getAsInt();
		}
		// Runs after commentCount is updated, so the count is current once the page has been
		// added.
		viewPageCache.addPage(getPageIndex(), commentList);

	}
	@Override
	public void onHttpResponseFail(int errorCode, String errorDesc) {

	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
