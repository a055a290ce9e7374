/*
 * Does the same lookup-then-cast binding for the six views of a trends comment row held by
 * ViewHolderTrendsComments, and unbind nulls them again. current_trends is the label that
 * bindTypeTrendsCommnents shows only on the row whose comment id matches the trend being viewed.
 */
package com.dalmedor.boomplayer.newUI.exPandShow;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class CommentRecycleExpandAdapter$ViewHolderTrendsComments$$ViewBinder<T extends CommentRecycleExpandAdapter.ViewHolderTrendsComments> implements ButterKnife.ViewBinder<T> {
    /**
     * Every id must exist in new_item_trends_commnet_layout. A missing or mistyped view throws,
     * with the quoted field description in the message.
     */
    @Override
    @SuppressWarnings("unchecked") public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
        target.name = finder.castView(view, R.id.tv_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
        target.time = finder.castView(view, R.id.tv_time, "field 'time'");
        view = finder.findRequiredView(source, R.id.expand_comment_des, "field 'expandCommentDes'");
        target.expandCommentDes = finder.castView(view, R.id.expand_comment_des, "field 'expandCommentDes'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
        target.content = finder.castView(view, R.id.tv_content, "field 'content'");
        view = finder.findRequiredView(source, R.id.current_trends, "field 'currentTrends'");
        target.currentTrends = finder.castView(view, R.id.current_trends, "field 'currentTrends'");
    }

    /**
     * Clears the same six fields that bind fills, so the holder no longer references the row's
     * views.
     */
    @Override public void unbind(T target) {
        target.icon = null;
        target.name = null;
        target.time = null;
        target.expandCommentDes = null;
        target.content = null;
        target.currentTrends = null;
    }
}
