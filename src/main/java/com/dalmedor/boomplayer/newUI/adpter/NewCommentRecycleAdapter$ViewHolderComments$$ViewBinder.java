/*
 * Connects the views of a ViewHolderComments row to that holder's fields. bind looks up each view
 * by resource id in the source through the ButterKnife Finder, then casts it to the type of the
 * field it is assigned to. unbind sets the same fields back to null. ButterKnife.bind in the
 * holder's constructor leads here, so every id listed must exist in the inflated row layout before
 * the holder can be built. The ids and field names must stay in step with the @Bind annotations on
 * the holder.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

/**
 * The generic bound lets one binder serve ViewHolderComments and any subclass of it, with target
 * typed as that subclass.
 */
public class NewCommentRecycleAdapter$ViewHolderComments$$ViewBinder<T extends NewCommentRecycleAdapter.ViewHolderComments> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per holder. Each lookup is required, so the first missing or wrongly typed view
   * stops binding with a failure whose message carries that field's description string, and the
   * fields after it stay unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. castView hands back the found view typed by the field
    // it is assigned to, so the field's declared type decides the cast.
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'time'");
    // The reply header, both show-more toggles and the view-all row are looked up unconditionally,
    // even though the adapter hides them on some rows, so the layout must always contain them.
    view = finder.findRequiredView(source, R.id.replay_comment_profile_info_layout, "field 'replayCommentProfileInfoLayout'");
    target.replayCommentProfileInfoLayout = finder.castView(view, R.id.replay_comment_profile_info_layout, "field 'replayCommentProfileInfoLayout'");
    view = finder.findRequiredView(source, R.id.comment_show_more_layout, "field 'commentShowMoreLayout'");
    target.commentShowMoreLayout = finder.castView(view, R.id.comment_show_more_layout, "field 'commentShowMoreLayout'");
    view = finder.findRequiredView(source, R.id.becomment_show_more_layout, "field 'beCommentShowMoreLayout'");
    target.beCommentShowMoreLayout = finder.castView(view, R.id.becomment_show_more_layout, "field 'beCommentShowMoreLayout'");
    view = finder.findRequiredView(source, R.id.view_all_trend_layout, "field 'viewAllTrendLayout'");
    target.viewAllTrendLayout = finder.castView(view, R.id.view_all_trend_layout, "field 'viewAllTrendLayout'");
    view = finder.findRequiredView(source, R.id.profile_user_img, "field 'profileUserImg'");
    target.profileUserImg = finder.castView(view, R.id.profile_user_img, "field 'profileUserImg'");
    view = finder.findRequiredView(source, R.id.click_like_img, "field 'clickLikeImg'");
    target.clickLikeImg = finder.castView(view, R.id.click_like_img, "field 'clickLikeImg'");
    view = finder.findRequiredView(source, R.id.comment_img, "field 'commentImg'");
    target.commentImg = finder.castView(view, R.id.comment_img, "field 'commentImg'");
    view = finder.findRequiredView(source, R.id.profile_user_name, "field 'profileUserName'");
    target.profileUserName = finder.castView(view, R.id.profile_user_name, "field 'profileUserName'");
    view = finder.findRequiredView(source, R.id.comment_tx, "field 'commentTx'");
    target.commentTx = finder.castView(view, R.id.comment_tx, "field 'commentTx'");
    view = finder.findRequiredView(source, R.id.beComment_show_more_tx, "field 'beCommentShowMoreTx'");
    target.beCommentShowMoreTx = finder.castView(view, R.id.beComment_show_more_tx, "field 'beCommentShowMoreTx'");
    view = finder.findRequiredView(source, R.id.comment_show_more_tx, "field 'commentShowMoreTx'");
    target.commentShowMoreTx = finder.castView(view, R.id.comment_show_more_tx, "field 'commentShowMoreTx'");
    view = finder.findRequiredView(source, R.id.beComment_show_more_img, "field 'beCommentShowMoreImg'");
    target.beCommentShowMoreImg = finder.castView(view, R.id.beComment_show_more_img, "field 'beCommentShowMoreImg'");
    view = finder.findRequiredView(source, R.id.comment_show_more_img, "field 'commentShowMoreImg'");
    target.commentShowMoreImg = finder.castView(view, R.id.comment_show_more_img, "field 'commentShowMoreImg'");
    // content/moreContent and atContent/moreAtContent are bound as pairs of separate views. The
    // adapter shows one view of each pair at a time when a long text is collapsed or expanded.
    view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.tv_at_content, "field 'atContent'");
    target.atContent = finder.castView(view, R.id.tv_at_content, "field 'atContent'");
    view = finder.findRequiredView(source, R.id.more_tv_content, "field 'moreContent'");
    target.moreContent = finder.castView(view, R.id.more_tv_content, "field 'moreContent'");
    view = finder.findRequiredView(source, R.id.more_tv_at_content, "field 'moreAtContent'");
    target.moreAtContent = finder.castView(view, R.id.more_tv_at_content, "field 'moreAtContent'");
    view = finder.findRequiredView(source, R.id.becomment_content_layout, "field 'beCommentContentLayout'");
    target.beCommentContentLayout = finder.castView(view, R.id.becomment_content_layout, "field 'beCommentContentLayout'");
    view = finder.findRequiredView(source, R.id.comment_layout, "field 'commentLayout'");
    target.commentLayout = finder.castView(view, R.id.comment_layout, "field 'commentLayout'");
  }

  /**
   * Clears every field that bind assigned, so the holder keeps no references to the row's views.
   * The views themselves are left as they are.
   */
  @Override
  public void unbind(T target) {
    target.icon = null;
    target.name = null;
    target.time = null;
    target.replayCommentProfileInfoLayout = null;
    target.commentShowMoreLayout = null;
    target.beCommentShowMoreLayout = null;
    target.viewAllTrendLayout = null;
    target.profileUserImg = null;
    target.clickLikeImg = null;
    target.commentImg = null;
    target.profileUserName = null;
    target.commentTx = null;
    target.beCommentShowMoreTx = null;
    target.commentShowMoreTx = null;
    target.beCommentShowMoreImg = null;
    target.commentShowMoreImg = null;
    target.content = null;
    target.atContent = null;
    target.moreContent = null;
    target.moreAtContent = null;
    target.beCommentContentLayout = null;
    target.commentLayout = null;
  }
}
