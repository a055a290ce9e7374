/*
 * Parses the blog member of a detail reply with Gson and adds the resulting Blog to ItemCache;
 * failures are ignored.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

public class BlogDetailHandler implements ResponseHandler{

    private int mBlogId;

    public BlogDetailHandler(int blogId) {
        mBlogId = blogId;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject object) {
        Gson gson = new Gson();
        // If the body has no blog member, getAsJsonObject returns null, and Gson maps a null
        // element to a null Blog.
        Blog blog = gson.fromJson(object.getAsJsonObject("blog"), Blog.class);
        ItemCache.getInstance().addBlogDetail(blog);
    }

    @Override
    public void onHttpResponseFail(int errCode, String errorDetail) {

    }
}
