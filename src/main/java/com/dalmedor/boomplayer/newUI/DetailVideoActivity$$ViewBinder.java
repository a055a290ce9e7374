/*
 * Connects the activity's view fields to its inflated layout for ButterKnife. bind goes through
 * fifteen resource ids in turn. For each one it asks the finder for the view inside source, casts
 * it to the field's declared type and stores it on target. unbind sets the same fifteen fields
 * back to null, so both methods must list the same fields whenever a binding is added or removed.
 */
package com.dalmedor.boomplayer.newUI;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.custom.CirclePageIndicator;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;
import com.dalmedor.boomplayer.newUI.customview.VideoPlayerView;

/**
 * The bound type must be DetailVideoActivity or a subclass, because every assignment writes that
 * activity's package-visible fields directly.
 */
public class DetailVideoActivity$$ViewBinder<T extends com.dalmedor.boomplayer.newUI.DetailVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the given field text when the id is missing
    // from source, so each id here must exist in the layout. That text is used only in error
    // messages.
    view = finder.findRequiredView(source, R.id.btn_emoji_input, "field 'emojiInputImageButton'");
    // castView checks the found view against the field type. If a layout change puts a different
    // widget class at this id, binding fails here rather than later.
    target.emojiInputImageButton = (ImageButton) finder.castView(view, R.id.btn_emoji_input, "field 'emojiInputImageButton'");
    view = finder.findRequiredView(source, R.id.video_player_view, "field 'videoPlayerView'");
    target.videoPlayerView = (VideoPlayerView) finder.castView(view, R.id.video_player_view, "field 'videoPlayerView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mPageIndicator'");
    target.mPageIndicator = (CirclePageIndicator) finder.castView(view, R.id.indicator, "field 'mPageIndicator'");
    view = finder.findRequiredView(source, R.id.emoj_viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.emoj_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.no_network_layout, "field 'noNetworkLayout'");
    // The view at no_network_layout must be a TextView for this cast to pass.
    target.noNetworkLayout = (TextView) finder.castView(view, R.id.no_network_layout, "field 'noNetworkLayout'");
    view = finder.findRequiredView(source, R.id.emoj_edittext_layout, "field 'mEditText'");
    target.mEditText = (EmojiconEditText) finder.castView(view, R.id.emoj_edittext_layout, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.comment_recycler, "field 'commentRecycler'");
    target.commentRecycler = (RecyclerView) finder.castView(view, R.id.comment_recycler, "field 'commentRecycler'");
    view = finder.findRequiredView(source, R.id.tv_default_input, "field 'videoTextView'");
    target.videoTextView = (TextView) finder.castView(view, R.id.tv_default_input, "field 'videoTextView'");
    view = finder.findRequiredView(source, R.id.real_comment_buttons, "field 'bottomCommentLayout'");
    target.bottomCommentLayout = (RelativeLayout) finder.castView(view, R.id.real_comment_buttons, "field 'bottomCommentLayout'");
    view = finder.findRequiredView(source, R.id.panel_root, "field 'panelRoot'");
    // The panel root is a KPSwitchPanelLinearLayout, which the activity later passes to the
    // keyboard and panel switching helpers.
    target.panelRoot = (KPSwitchPanelLinearLayout) finder.castView(view, R.id.panel_root, "field 'panelRoot'");
    view = finder.findRequiredView(source, R.id.btn_post, "field 'btnPost'");
    target.btnPost = (Button) finder.castView(view, R.id.btn_post, "field 'btnPost'");
    view = finder.findRequiredView(source, R.id.default_comment_line, "field 'bottomShowCommentAccountLayout'");
    target.bottomShowCommentAccountLayout = (LinearLayout) finder.castView(view, R.id.default_comment_line, "field 'bottomShowCommentAccountLayout'");
    view = finder.findRequiredView(source, R.id.bottom_softinput_layout, "field 'bottomSoftShowLayout'");
    target.bottomSoftShowLayout = (LinearLayout) finder.castView(view, R.id.bottom_softinput_layout, "field 'bottomSoftShowLayout'");
    view = finder.findRequiredView(source, R.id.layout_emoji_input, "field 'bottomEmojLayout'");
    target.bottomEmojLayout = (LinearLayout) finder.castView(view, R.id.layout_emoji_input, "field 'bottomEmojLayout'");
    view = finder.findRequiredView(source, R.id.fragment_progressbar, "field 'loadingBar'");
    target.loadingBar = (ProgressBar) finder.castView(view, R.id.fragment_progressbar, "field 'loadingBar'");
  }

  /**
   * Drops each view reference taken in bind. After this the activity's bound fields read null, so
   * code that touches them must not run once unbound.
   */
  @Override public void unbind(T target) {
    target.emojiInputImageButton = null;
    target.videoPlayerView = null;
    target.mPageIndicator = null;
    target.mViewPager = null;
    target.noNetworkLayout = null;
    target.mEditText = null;
    target.commentRecycler = null;
    target.videoTextView = null;
    target.bottomCommentLayout = null;
    target.panelRoot = null;
    target.btnPost = null;
    target.bottomShowCommentAccountLayout = null;
    target.bottomSoftShowLayout = null;
    target.bottomEmojLayout = null;
    target.loadingBar = null;
  }
}
