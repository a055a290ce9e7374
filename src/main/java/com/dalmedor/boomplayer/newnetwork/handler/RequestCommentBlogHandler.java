/*
 * Replaces the blog given at construction with the one parsed from the response's blog key and
 * returns it through getResultBlog. Without that key, the constructor's blog is returned
 * unchanged. The whole response and the parsed blog's fields are written to the debug log.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

public class RequestCommentBlogHandler implements ResponseHandler{

	private Blog blog;

	public RequestCommentBlogHandler(Blog blog) {
		super();
		this.blog = blog;
	}

	@Override
	public void onHttpResponseSuccess(JsonObject jsonObject) {
		Log.i("绝园的界界", "" + jsonObject.toString());
		if (jsonObject.has("blog")) {
			Gson gson = new Gson();
			// The blog value is parsed directly, so it must be a JSON object matching Blog.
			blog = gson.fromJson(jsonObject.get("blog"), Blog.class);

			Log.i("绝园的界界", "mBlog:" + blog.getBlogUrl());
			Log.i("绝园的界界", "mBlog:" + blog.getTitle());
			Log.i("绝园的界界", "mBlog:" + blog.toString());

		}
	}
	@Override
	public void onHttpResponseFail(int errorCode, String errorDesc) {

	}

	public Blog getResultBlog() {
		return blog;
	}
}
