/*
 * Connects the ten views of a ViewHolderTrendsComments row to that holder's fields. bind looks up
 * each view by id in the source and casts it to its field's type. unbind clears the same fields.
 * Every id must exist in the trends row layout, matching the holder's @Bind annotations.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class NewCommentRecycleAdapter$ViewHolderTrendsComments$$ViewBinder<T extends NewCommentRecycleAdapter.ViewHolderTrendsComments> implements ButterKnife.ViewBinder<T> {
  /**
   * The first missing or wrongly typed view stops binding with a failure naming that field through
   * its description string.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.comment_show_more_layout, "field 'commentShowMoreLayout'");
    target.commentShowMoreLayout = finder.castView(view, R.id.comment_show_more_layout, "field 'commentShowMoreLayout'");
    view = finder.findRequiredView(source, R.id.comment_show_more_tx, "field 'commentShowMoreTx'");
    target.commentShowMoreTx = finder.castView(view, R.id.comment_show_more_tx, "field 'commentShowMoreTx'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.more_tv_content, "field 'moreContent'");
    target.moreContent = finder.castView(view, R.id.more_tv_content, "field 'moreContent'");
    view = finder.findRequiredView(source, R.id.current_trends, "field 'currentTrends'");
    target.currentTrends = finder.castView(view, R.id.current_trends, "field 'currentTrends'");
    view = finder.findRequiredView(source, R.id.comment_show_more_img, "field 'commentShowMoreImg'");
    target.commentShowMoreImg = finder.castView(view, R.id.comment_show_more_img, "field 'commentShowMoreImg'");
    // info_layout is the view the adapter hands to its line counter when deciding whether this row
    // needs a show-more toggle.
    view = finder.findRequiredView(source, R.id.info_layout, "field 'info_layout'");
    target.info_layout = finder.castView(view, R.id.info_layout, "field 'info_layout'");
  }

  /**
   * Nulls exactly the ten fields that bind assigned, dropping the holder's references to the row's
   * views.
   */
  @Override
  public void unbind(T target) {
    target.icon = null;
    target.name = null;
    target.time = null;
    target.commentShowMoreLayout = null;
    target.commentShowMoreTx = null;
    target.content = null;
    target.moreContent = null;
    target.currentTrends = null;
    target.commentShowMoreImg = null;
    target.info_layout = null;
  }
}
