/*
 * Binds the seventeen views of a plain comment row to the package-private fields of a
 * ViewHolderComments, and clears them again. ButterKnife.bind in the ViewHolderComments
 * constructor reaches this binder. bind then looks up each view in source by resource id through
 * the Finder and casts it to the field's declared type. unbind sets those same fields back to
 * null, so the holder stops referencing the row's views.
 */
package com.dalmedor.boomplayer.newUI.exPandShow;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class CommentRecycleExpandAdapter$ViewHolderComments$$ViewBinder<T extends CommentRecycleExpandAdapter.ViewHolderComments> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is filled in two steps: a required lookup, then a typed cast. findRequiredView
     * throws when the id is absent from the inflated row, and castView throws when the view is not
     * of the field's type. In both cases the quoted field description ends up in the error
     * message, so binding stops at the first bad id. castView infers its return type from the
     * target field, and that unchecked generic cast is why the warning is suppressed.
     */
    @Override
    @SuppressWarnings("unchecked") public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The id here must exist in item_commnet_expand_layout, which is the layout
        // onCreateViewHolder inflates for this holder type.
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
        target.name = finder.castView(view, R.id.tv_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
        target.time = finder.castView(view, R.id.tv_time, "field 'time'");
        view = finder.findRequiredView(source, R.id.replay_comment_profile_info_layout, "field 'replayCommentProfileInfoLayout'");
        target.replayCommentProfileInfoLayout = finder.castView(view, R.id.replay_comment_profile_info_layout, "field 'replayCommentProfileInfoLayout'");
        view = finder.findRequiredView(source, R.id.becomment_show_more_layout, "field 'beCommentShowMoreLayout'");
        target.beCommentShowMoreLayout = finder.castView(view, R.id.becomment_show_more_layout, "field 'beCommentShowMoreLayout'");
        view = finder.findRequiredView(source, R.id.view_all_trend_layout, "field 'viewAllTrendLayout'");
        target.viewAllTrendLayout = finder.castView(view, R.id.view_all_trend_layout, "field 'viewAllTrendLayout'");
        view = finder.findRequiredView(source, R.id.profile_user_img, "field 'profileUserImg'");
        target.profileUserImg = finder.castView(view, R.id.profile_user_img, "field 'profileUserImg'");
        view = finder.findRequiredView(source, R.id.click_like_img, "field 'clickLikeImg'");
        target.clickLikeImg = finder.castView(view, R.id.click_like_img, "field 'clickLikeImg'");
        view = finder.findRequiredView(source, R.id.click_like_layout, "field 'clickLikeLayout'");
        target.clickLikeLayout = finder.castView(view, R.id.click_like_layout, "field 'clickLikeLayout'");
        view = finder.findRequiredView(source, R.id.comment_img, "field 'commentImg'");
        target.commentImg = finder.castView(view, R.id.comment_img, "field 'commentImg'");
        view = finder.findRequiredView(source, R.id.comment_tx, "field 'commentTx'");
        target.commentTx = finder.castView(view, R.id.comment_tx, "field 'commentTx'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
        target.content = finder.castView(view, R.id.tv_content, "field 'content'");
        view = finder.findRequiredView(source, R.id.tv_at_content, "field 'atContent'");
        target.atContent = finder.castView(view, R.id.tv_at_content, "field 'atContent'");
        view = finder.findRequiredView(source, R.id.becomment_content_layout, "field 'beCommentContentLayout'");
        target.beCommentContentLayout = finder.castView(view, R.id.becomment_content_layout, "field 'beCommentContentLayout'");
        view = finder.findRequiredView(source, R.id.comment_layout, "field 'commentLayout'");
        target.commentLayout = finder.castView(view, R.id.comment_layout, "field 'commentLayout'");
        // expandBeCommentDes and expandCommentDes get their text from bindTypeCommnents alongside
        // atContent and content, so both pairs must stay bound together.
        view = finder.findRequiredView(source, R.id.expand_be_comment_des, "field 'expandBeCommentDes'");
        target.expandBeCommentDes = finder.castView(view, R.id.expand_be_comment_des, "field 'expandBeCommentDes'");
        view = finder.findRequiredView(source, R.id.expand_comment_des, "field 'expandCommentDes'");
        target.expandCommentDes = finder.castView(view, R.id.expand_comment_des, "field 'expandCommentDes'");
    }

    /**
     * Must clear exactly the fields that bind sets. A field left out here would keep holding its
     * view after the holder is unbound.
     */
    @Override public void unbind(T target) {
        target.icon = null;
        target.name = null;
        target.time = null;
        target.replayCommentProfileInfoLayout = null;
        target.beCommentShowMoreLayout = null;
        target.viewAllTrendLayout = null;
        target.profileUserImg = null;
        target.clickLikeImg = null;
        target.clickLikeLayout = null;
        target.commentImg = null;
        target.commentTx = null;
        target.content = null;
        target.atContent = null;
        target.beCommentContentLayout = null;
        target.commentLayout = null;
        target.expandBeCommentDes = null;
        target.expandCommentDes = null;
    }
}
