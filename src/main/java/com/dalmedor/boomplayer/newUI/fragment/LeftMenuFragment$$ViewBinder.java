/*
 * Connects a LeftMenuFragment to its inflated layout. bind finds each view under source by
 * resource id and casts it into the matching field on the target. For every clickable view it also
 * sets a listener that forwards the click to target.onClick. unbind sets the same fields back to
 * null, so the fragment stops holding the views. bind must run before any field is read. Four
 * views (recharge, premium, gift and the bottom bar) get only a listener and no field, so unbind
 * has nothing to clear for them.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.telnovel.boomplayer.pad.R;

/**
 * T is bounded by LeftMenuFragment, so one binder serves that fragment and its subclasses. The
 * fields have no access modifier, so this class, in the same package, can assign them directly.
 */
public class LeftMenuFragment$$ViewBinder<T extends com.dalmedor.boomplayer.newUI.fragment.LeftMenuFragment> implements ViewBinder<T> {
  /**
   * source is the fragment's root view, passed in by ButterKnife.bind(this, rootView) in
   * onCreateView. findRequiredView throws when an id is missing, so a layout without one of these
   * views fails here at bind time instead of leaving a null field for later. The quoted string
   * only names the field or method in that error message.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each block reassigns it before use, and no listener
    // reads it: a listener gets the clicked view as its parameter.
    View view;
    view = finder.findRequiredView(source, R.id.left_menu_bg, "field 'leftMenuBg'");
    // castView checks the view against the field's declared type, here BlurImageView. A layout
    // that puts a different view class under this id fails here, and the message names the field.
    target.leftMenuBg = finder.castView(view, R.id.left_menu_bg, "field 'leftMenuBg'");
    view = finder.findRequiredView(source, R.id.left_menu_circleIv, "field 'leftMenuCircleIv' and method 'onClick'");
    target.leftMenuCircleIv = finder.castView(view, R.id.left_menu_circleIv, "field 'leftMenuCircleIv'");
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has finished being handled, so a quick double tap does not open the same screen twice.
    // doClick passes the tapped view on, and onClick switches on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // no_login_layout and rl_switch_account_button lead to the same case in onClick, which opens
    // the login screen.
    view = finder.findRequiredView(source, R.id.no_login_layout, "field 'noLoginLayout' and method 'onClick'");
    target.noLoginLayout = finder.castView(view, R.id.no_login_layout, "field 'noLoginLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Views with no click handler are only found and cast. Their fields are used to switch header
    // layouts on and off and to set text.
    view = finder.findRequiredView(source, R.id.no_login_rl_layout, "field 'noLoginRlLayout'");
    target.noLoginRlLayout = finder.castView(view, R.id.no_login_rl_layout, "field 'noLoginRlLayout'");
    view = finder.findRequiredView(source, R.id.failed_login_tx, "field 'failedLoginTx'");
    target.failedLoginTx = finder.castView(view, R.id.failed_login_tx, "field 'failedLoginTx'");
    view = finder.findRequiredView(source, R.id.failed_login_rl_layout, "field 'failedLoginRlLayout'");
    target.failedLoginRlLayout = finder.castView(view, R.id.failed_login_rl_layout, "field 'failedLoginRlLayout'");
    // leftMenuUsername, leftMenuCoinCount and the follower and following counts get their text
    // from the user cache. Their text colour is later taken from the avatar palette.
    view = finder.findRequiredView(source, R.id.left_menu_username, "field 'leftMenuUsername'");
    target.leftMenuUsername = finder.castView(view, R.id.left_menu_username, "field 'leftMenuUsername'");
    view = finder.findRequiredView(source, R.id.rl_header_layout1, "field 'rlHeaderLayout1'");
    target.rlHeaderLayout1 = finder.castView(view, R.id.rl_header_layout1, "field 'rlHeaderLayout1'");
    view = finder.findRequiredView(source, R.id.left_menu_coin_img, "field 'leftMenuCoinImg'");
    target.leftMenuCoinImg = finder.castView(view, R.id.left_menu_coin_img, "field 'leftMenuCoinImg'");
    view = finder.findRequiredView(source, R.id.left_menu_coin_count, "field 'leftMenuCoinCount'");
    target.leftMenuCoinCount = finder.castView(view, R.id.left_menu_coin_count, "field 'leftMenuCoinCount'");
    view = finder.findRequiredView(source, R.id.tv_vip, "field 'tvVip'");
    target.tvVip = finder.castView(view, R.id.tv_vip, "field 'tvVip'");
    view = finder.findRequiredView(source, R.id.header_bottom_vip_layout, "field 'headerBottomVipLayout'");
    target.headerBottomVipLayout = finder.castView(view, R.id.header_bottom_vip_layout, "field 'headerBottomVipLayout'");
    view = finder.findRequiredView(source, R.id.rl_header_layout2, "field 'rlHeaderLayout2'");
    target.rlHeaderLayout2 = finder.castView(view, R.id.rl_header_layout2, "field 'rlHeaderLayout2'");
    // leftMenuLoginRl and leftMenuCircleIv both reach loginAction through onClick. Which screen
    // opens depends on whether a user is logged in.
    view = finder.findRequiredView(source, R.id.left_menu_login_rl, "field 'leftMenuLoginRl' and method 'onClick'");
    target.leftMenuLoginRl = finder.castView(view, R.id.left_menu_login_rl, "field 'leftMenuLoginRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.loginText, "field 'loginText'");
    target.loginText = finder.castView(view, R.id.loginText, "field 'loginText'");
    view = finder.findRequiredView(source, R.id.progressbar_logining, "field 'progressbarLogining'");
    target.progressbarLogining = finder.castView(view, R.id.progressbar_logining, "field 'progressbarLogining'");
    // rl_login_button retries the last stored login through autoLogin. It is part of the header
    // shown after a logout.
    view = finder.findRequiredView(source, R.id.rl_login_button, "field 'rlLoginButton' and method 'onClick'");
    target.rlLoginButton = finder.castView(view, R.id.rl_login_button, "field 'rlLoginButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // rl_switch_account_button shares its onClick case with no_login_layout.
    view = finder.findRequiredView(source, R.id.rl_switch_account_button, "field 'rlSwitchAccountButton' and method 'onClick'");
    target.rlSwitchAccountButton = finder.castView(view, R.id.rl_switch_account_button, "field 'rlSwitchAccountButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.failed_login_rl_bottom_layout, "field 'failedLoginRlBottomLayout'");
    target.failedLoginRlBottomLayout = finder.castView(view, R.id.failed_login_rl_bottom_layout, "field 'failedLoginRlBottomLayout'");
    view = finder.findRequiredView(source, R.id.follower_count, "field 'followerCount'");
    target.followerCount = finder.castView(view, R.id.follower_count, "field 'followerCount'");
    view = finder.findRequiredView(source, R.id.follower_tx, "field 'followerTx'");
    target.followerTx = finder.castView(view, R.id.follower_tx, "field 'followerTx'");
    view = finder.findRequiredView(source, R.id.following_tx, "field 'followingTx'");
    target.followingTx = finder.castView(view, R.id.following_tx, "field 'followingTx'");
    // The followers and following layouts open the same screen. onClick tells them apart with a
    // "followType" extra.
    view = finder.findRequiredView(source, R.id.followers_layout, "field 'followersLayout' and method 'onClick'");
    target.followersLayout = finder.castView(view, R.id.followers_layout, "field 'followersLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.following_count, "field 'followingCount'");
    target.followingCount = finder.castView(view, R.id.following_count, "field 'followingCount'");
    view = finder.findRequiredView(source, R.id.following_layout, "field 'followingLayout' and method 'onClick'");
    target.followingLayout = finder.castView(view, R.id.following_layout, "field 'followingLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bottom_follow_text_layout, "field 'bottomFollowTextLayout'");
    target.bottomFollowTextLayout = finder.castView(view, R.id.bottom_follow_text_layout, "field 'bottomFollowTextLayout'");
    view = finder.findRequiredView(source, R.id.lefu_menu_header, "field 'lefuMenuHeader'");
    target.lefuMenuHeader = finder.castView(view, R.id.lefu_menu_header, "field 'lefuMenuHeader'");
    view = finder.findRequiredView(source, R.id.item_iv_atrtist, "field 'itemIvAtrtist'");
    target.itemIvAtrtist = finder.castView(view, R.id.item_iv_atrtist, "field 'itemIvAtrtist'");
    view = finder.findRequiredView(source, R.id.item_tv_artist, "field 'itemTvArtist'");
    target.itemTvArtist = finder.castView(view, R.id.item_tv_artist, "field 'itemTvArtist'");
    // itemArtist and itemGernes open the same list screen, each with the id of a different group
    // from the item cache.
    view = finder.findRequiredView(source, R.id.item_artist, "field 'itemArtist' and method 'onClick'");
    target.itemArtist = finder.castView(view, R.id.item_artist, "field 'itemArtist'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_iv_gernes, "field 'itemIvGernes'");
    target.itemIvGernes = finder.castView(view, R.id.item_iv_gernes, "field 'itemIvGernes'");
    view = finder.findRequiredView(source, R.id.tv_gernes, "field 'tvGernes'");
    target.tvGernes = finder.castView(view, R.id.tv_gernes, "field 'tvGernes'");
    view = finder.findRequiredView(source, R.id.item_gernes, "field 'itemGernes' and method 'onClick'");
    target.itemGernes = finder.castView(view, R.id.item_gernes, "field 'itemGernes'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_iv_radio, "field 'itemIvRadio'");
    target.itemIvRadio = finder.castView(view, R.id.item_iv_radio, "field 'itemIvRadio'");
    view = finder.findRequiredView(source, R.id.item_tv_radio, "field 'itemTvRadio'");
    target.itemTvRadio = finder.castView(view, R.id.item_tv_radio, "field 'itemTvRadio'");
    // itemRadio is always bound and gets a listener. The fragment may then hide it with GONE,
    // depending on Utils.isShowFm.
    view = finder.findRequiredView(source, R.id.item_radio, "field 'itemRadio' and method 'onClick'");
    target.itemRadio = finder.castView(view, R.id.item_radio, "field 'itemRadio'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_iv_message, "field 'itemIvMessage'");
    target.itemIvMessage = finder.castView(view, R.id.item_iv_message, "field 'itemIvMessage'");
    view = finder.findRequiredView(source, R.id.item_tv_message, "field 'itemTvMessage'");
    target.itemTvMessage = finder.castView(view, R.id.item_tv_message, "field 'itemTvMessage'");
    // messageCount and messageCountLl form the unread-message badge that updaMsgCount shows, hides
    // or caps at "99+".
    view = finder.findRequiredView(source, R.id.message_count, "field 'messageCount'");
    target.messageCount = finder.castView(view, R.id.message_count, "field 'messageCount'");
    view = finder.findRequiredView(source, R.id.message_count_ll, "field 'messageCountLl'");
    target.messageCountLl = finder.castView(view, R.id.message_count_ll, "field 'messageCountLl'");
    // itemMessage opens the message screen. The badge inside it is refreshed separately, through
    // an RxBus event.
    view = finder.findRequiredView(source, R.id.item_message, "field 'itemMessage' and method 'onClick'");
    target.itemMessage = finder.castView(view, R.id.item_message, "field 'itemMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_iv_recharge, "field 'itemIvRecharge'");
    target.itemIvRecharge = finder.castView(view, R.id.item_iv_recharge, "field 'itemIvRecharge'");
    view = finder.findRequiredView(source, R.id.item_tv_recharge, "field 'itemTvRecharge'");
    target.itemTvRecharge = finder.castView(view, R.id.item_tv_recharge, "field 'itemTvRecharge'");
    view = finder.findRequiredView(source, R.id.item_iv_premium, "field 'itemIvPremium'");
    target.itemIvPremium = finder.castView(view, R.id.item_iv_premium, "field 'itemIvPremium'");
    view = finder.findRequiredView(source, R.id.item_tv_premium, "field 'itemTvPremium'");
    target.itemTvPremium = finder.castView(view, R.id.item_tv_premium, "field 'itemTvPremium'");
    view = finder.findRequiredView(source, R.id.item_iv_gift, "field 'itemIvGift'");
    target.itemIvGift = finder.castView(view, R.id.item_iv_gift, "field 'itemIvGift'");
    view = finder.findRequiredView(source, R.id.item_tv_gift, "field 'itemTvGift'");
    target.itemTvGift = finder.castView(view, R.id.item_tv_gift, "field 'itemTvGift'");
    view = finder.findRequiredView(source, R.id.image_view1, "field 'imageView1'");
    target.imageView1 = finder.castView(view, R.id.image_view1, "field 'imageView1'");
    // downloadDot is the marker that RxBus download events show or hide. Opening the download
    // screen also hides it.
    view = finder.findRequiredView(source, R.id.download_dot, "field 'downloadDot'");
    target.downloadDot = finder.castView(view, R.id.download_dot, "field 'downloadDot'");
    view = finder.findRequiredView(source, R.id.left_menu_download, "field 'leftMenuDownload' and method 'onClick'");
    target.leftMenuDownload = finder.castView(view, R.id.left_menu_download, "field 'leftMenuDownload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_menu_setting, "field 'leftMenuSetting' and method 'onClick'");
    target.leftMenuSetting = finder.castView(view, R.id.left_menu_setting, "field 'leftMenuSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // equalizer is bound and clickable, but onClick only logs a message for this id.
    view = finder.findRequiredView(source, R.id.equalizer, "field 'equalizer' and method 'onClick'");
    target.equalizer = finder.castView(view, R.id.equalizer, "field 'equalizer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This id is bound for its click only: the target declares no field for it, so no field is
    // assigned here and unbind does not clear one.
    view = finder.findRequiredView(source, R.id.item_recharge, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Premium entry, bound for its click only. onClick opens it for a result, just as it does for
    // recharge and gift.
    view = finder.findRequiredView(source, R.id.item_premium, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Gift entry, also bound for its click only.
    view = finder.findRequiredView(source, R.id.item_gift, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The bottom bar is bound for its click only, and the click goes to the shared onClick like
    // every other listener here.
    view = finder.findRequiredView(source, R.id.left_menu_bottom_bar, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Called from ButterKnife.unbind in onDestroyView. It nulls every field assigned in bind, in the
   * same order, so the fragment no longer refers to the destroyed view tree. The listeners are not
   * removed: they stay on the views and are discarded with them. After this call, any code that
   * reads these fields before the next bind gets null.
   */
  @Override public void unbind(T target) {
    target.leftMenuBg = null;
    target.leftMenuCircleIv = null;
    target.noLoginLayout = null;
    target.noLoginRlLayout = null;
    target.failedLoginTx = null;
    target.failedLoginRlLayout = null;
    target.leftMenuUsername = null;
    target.rlHeaderLayout1 = null;
    target.leftMenuCoinImg = null;
    target.leftMenuCoinCount = null;
    target.tvVip = null;
    target.headerBottomVipLayout = null;
    target.rlHeaderLayout2 = null;
    target.leftMenuLoginRl = null;
    target.loginText = null;
    target.progressbarLogining = null;
    target.rlLoginButton = null;
    target.rlSwitchAccountButton = null;
    target.failedLoginRlBottomLayout = null;
    target.followerCount = null;
    target.followerTx = null;
    target.followingTx = null;
    target.followersLayout = null;
    target.followingCount = null;
    target.followingLayout = null;
    target.bottomFollowTextLayout = null;
    // lefuMenuHeader and imageView1 are bound and cleared here, but the fragment's code does not
    // use them.
    target.lefuMenuHeader = null;
    target.itemIvAtrtist = null;
    target.itemTvArtist = null;
    target.itemArtist = null;
    target.itemIvGernes = null;
    target.tvGernes = null;
    target.itemGernes = null;
    target.itemIvRadio = null;
    target.itemTvRadio = null;
    target.itemRadio = null;
    target.itemIvMessage = null;
    target.itemTvMessage = null;
    target.messageCount = null;
    target.messageCountLl = null;
    target.itemMessage = null;
    target.itemIvRecharge = null;
    target.itemTvRecharge = null;
    target.itemIvPremium = null;
    target.itemTvPremium = null;
    target.itemIvGift = null;
    target.itemTvGift = null;
    target.imageView1 = null;
    target.downloadDot = null;
    target.leftMenuDownload = null;
    target.leftMenuSetting = null;
    // equalizer is the last field set in bind. The four click-only views have no field, so nothing
    // follows it.
    target.equalizer = null;
  }
}
