/*
 * Connects each view field of a CommentActivity to the view with the matching layout id, and later
 * clears those fields again. bind finds each id in the given source, casts the view to the field's
 * declared type and assigns it. unbind sets the same fields back to null so the activity no longer
 * holds on to its views.
 */
package com.dalmedor.boomplayer.newUI;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

/**
 * The bound T lets the binder write the activity's package-visible fields directly, for
 * CommentActivity or any subclass of it.
 */
public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines handles one field. First it looks up the id as a required view, so a
   * missing id stops binding with an error that names the field. Then it casts the view to the
   * field's type. The quoted description only feeds that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emoj_edittext_layout, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.emoj_edittext_layout, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.tv_default_input, "field 'commentTextView'");
    target.commentTextView = finder.castView(view, R.id.tv_default_input, "field 'commentTextView'");
    view = finder.findRequiredView(source, R.id.real_comment_buttons, "field 'bottomCommentLayout'");
    target.bottomCommentLayout = finder.castView(view, R.id.real_comment_buttons, "field 'bottomCommentLayout'");
    view = finder.findRequiredView(source, R.id.panel_root, "field 'panelRoot'");
    target.panelRoot = finder.castView(view, R.id.panel_root, "field 'panelRoot'");
    view = finder.findRequiredView(source, R.id.btn_post, "field 'btnPost'");
    target.btnPost = finder.castView(view, R.id.btn_post, "field 'btnPost'");
    view = finder.findRequiredView(source, R.id.default_comment_line, "field 'bottomShowCommentAccountLayout'");
    target.bottomShowCommentAccountLayout = finder.castView(view, R.id.default_comment_line, "field 'bottomShowCommentAccountLayout'");
    view = finder.findRequiredView(source, R.id.bottom_softinput_layout, "field 'bottomSoftShowLayout'");
    target.bottomSoftShowLayout = finder.castView(view, R.id.bottom_softinput_layout, "field 'bottomSoftShowLayout'");
    view = finder.findRequiredView(source, R.id.bottom_comment_count_layout, "field 'commentCountLayout'");
    target.commentCountLayout = finder.castView(view, R.id.bottom_comment_count_layout, "field 'commentCountLayout'");
    view = finder.findRequiredView(source, R.id.comment_recycler, "field 'commentRecycler'");
    target.commentRecycler = finder.castView(view, R.id.comment_recycler, "field 'commentRecycler'");
    view = finder.findRequiredView(source, R.id.progressBar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = finder.castView(view, R.id.progressBar_layout, "field 'progressBarLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.play_list_delete_layout, "field 'playlistDeletelayout'");
    target.playlistDeletelayout = finder.castView(view, R.id.play_list_delete_layout, "field 'playlistDeletelayout'");
    view = finder.findRequiredView(source, R.id.tv_dec, "field 'tv_dec'");
    target.tv_dec = finder.castView(view, R.id.tv_dec, "field 'tv_dec'");
  }

  /**
   * Nulls exactly the fourteen fields that bind filled. Any field added to bind needs a matching
   * line here, or the activity keeps a reference to that view after unbinding.
   */
  @Override public void unbind(T target) {
    target.mEditText = null;
    target.commentTextView = null;
    target.bottomCommentLayout = null;
    target.panelRoot = null;
    target.btnPost = null;
    target.bottomShowCommentAccountLayout = null;
    target.bottomSoftShowLayout = null;
    target.commentCountLayout = null;
    target.commentRecycler = null;
    target.progressBarLayout = null;
    target.tvTitle = null;
    target.errorLayout = null;
    target.playlistDeletelayout = null;
    target.tv_dec = null;
  }
}
