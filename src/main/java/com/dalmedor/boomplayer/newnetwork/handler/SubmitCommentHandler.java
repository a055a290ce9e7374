/*
 * Turns a submit-comment response into a Comment, puts it at the head of the comment view page
 * cache and logs the event by the comment's target type.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

public class SubmitCommentHandler implements ResponseHandler {
    private ViewPageCache<Comment> viewPageCache;

    public SubmitCommentHandler(ViewPageCache<Comment> viewPageCache) {
        this.viewPageCache = viewPageCache;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject) {

        Gson gson = new Gson();
        // The whole response body is the comment; no wrapper key is read.
        Comment comment = gson.fromJson(jsonObject, Comment.class);
        // addFirst places the new comment before the comments already loaded.
        viewPageCache.addFirst(comment);
        FirebaseEventLog.logComment(comment.getTargetType());
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }
}
