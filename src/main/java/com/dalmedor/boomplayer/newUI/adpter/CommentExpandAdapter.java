/*
 * Binds each Comment to one row of item_commnet_expand_layout, with the author's name, time, like
 * count and avatar. When the comment replies to another comment with non-empty text, it shows a
 * blue "@name: " prefix and quotes the replied-to text in a separate area. Taps on the name or
 * avatar open OtherProfileActivity or ask the user to log in. Like taps and comment taps only hand
 * the item to the two DialogRefreshListener callbacks, so the owner does the work and triggers a
 * rebind. A CheckStatus list is kept alongside the data and is rebuilt on demand.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.emoj.EmojiconTextView;
import com.dalmedor.boomplayer.model.CheckStatus;
import com.dalmedor.boomplayer.newUI.CommentTrendsDetailActivity;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.exPandShow.EmojiBeCommentExpandableTextView;
import com.dalmedor.boomplayer.newUI.exPandShow.EmojiCommentExpandableTextView;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.setting.LogInActivity;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandAdapter extends BaseQuickAdapter<Comment> {
    /**
     * Receives the item when its like area is tapped, but only once the network and login checks
     * have passed.
     */
    private DialogRefreshListener clickListRefreshListener;
    /**
     * Receives the tapped item (or its replied-to comment) from the comment icon, the comment body
     * and the quoted area.
     */
    private DialogRefreshListener clickCommentRefreshListener;
    Context context;
    /**
     * One CheckStatus per row at the last resetSelectStatusList call, so it must be rebuilt after
     * the data size changes.
     */
    private List<CheckStatus> mSelectStatusList;
    private String commentType;
    private String currentTrendId;

    public CommentExpandAdapter(Context context, List<Comment> data, DialogRefreshListener clickListRefreshListener, DialogRefreshListener clickCommentRefreshListener, String currentTrendId) {
        super(R.layout.item_commnet_expand_layout, data);
        this.clickListRefreshListener = clickListRefreshListener;
        this.clickCommentRefreshListener = clickCommentRefreshListener;
        this.context = context;
        this.currentTrendId = currentTrendId;
        mSelectStatusList = new ArrayList<>();
        // The list is created on the line above because resetSelectStatusList clears it and would
        // fail on a null field.
        resetSelectStatusList();
        setSelectStatusAll(false);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        ImageView icon = helper.getView(R.id.iv_icon);
        TextView name = helper.getView(R.id.tv_name);

        TextView time = helper.getView(R.id.tv_time);
        RelativeLayout replayCommentProfileInfoLayout = helper.getView(R.id.replay_comment_profile_info_layout);
        RelativeLayout beCommentShowMoreLayout = helper.getView(R.id.becomment_show_more_layout);
        RelativeLayout viewAllTrendLayout = helper.getView(R.id.view_all_trend_layout);

        ImageView profileUserImg = helper.getView(R.id.profile_user_img);
        ImageView clickLikeImg = helper.getView(R.id.click_like_img);
        ImageView commentImg = helper.getView(R.id.comment_img);
        TextView commentTx = helper.getView(R.id.comment_tx);
        RelativeLayout clickLikeLayout = helper.getView(R.id.click_like_layout);
        EmojiconTextView content = helper.getView(R.id.tv_content);
        EmojiconTextView atContent = helper.getView(R.id.tv_at_content);
        LinearLayout beCommentContentLayout = helper.getView(R.id.becomment_content_layout);
        LinearLayout commentLayout = helper.getView(R.id.comment_layout);
        EmojiBeCommentExpandableTextView expandBeCommentDes = helper.getView(R.id.expand_be_comment_des);
        EmojiCommentExpandableTextView expandCommentDes = helper.getView(R.id.expand_comment_des);
        if (null == item) {
            return;
        }
        name.setText(item.getName());
        time.setText(ConstantUtil.getDataTime(item.getAddDate(), context.getContentResolver()));

        // The "view all" link needs both conditions: a reply with chatCount 3 shows it, while a
        // reply with chatCount 2 or a top-level comment with chatCount 5 hides it.
        if (item.getChatCount() >= 3 && item.getBeComment() != null) {
            viewAllTrendLayout.setVisibility(View.VISIBLE);
        } else {
            viewAllTrendLayout.setVisibility(View.GONE);
        }
        // String concatenation makes the count text, so setText cannot read a numeric count as a
        // string resource id.
        commentTx.setText(item.getLikeCount() + "");

        //昵称或图像点击跳转到他人主页
        name.setOnClickListener(v -> {
            if (UserCache.getInstance().isLogin()) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                intent.putExtra( "owner",  item.getAfid()+"");
                context.startActivity(intent);
            }else {
                // The cast needs the adapter to be built with an Activity context, and it runs
                // only when a logged-out user taps.
                CustomCommentDialog.showFirstLogin((Activity) context,null);
            }
        });

        icon.setOnClickListener(v -> {
            if (UserCache.getInstance().isLogin()) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                intent.putExtra( "owner",  item.getAfid()+"");
                context.startActivity(intent);
            }else {
                CustomCommentDialog.showFirstLogin((Activity) context,null);
            }
        });
        profileUserImg.setOnClickListener(v -> {
            if (UserCache.getInstance().isLogin()) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                intent.putExtra( "owner",  item.getAfid()+"");
                context.startActivity(intent);
            }else {
                CustomCommentDialog.showFirstLogin((Activity) context,null);
            }
        });

        if (item.getSex() != null) {
            if (item.getSex().equals("F")) {
            } else {
            }
        } else {
        }
        Log.i("绝园的界界","Sex:"+item.getSex());
        // The avatar key is turned into an address through ItemCache, and the comment-head
        // drawable serves as the default image.
        MyImageLoader.displaycicleImage(context, icon, ItemCache.getInstance().getAvatarAddr(item.getAvatar()), R.drawable.default_user_head_comment);

        viewAllTrendLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, CommentTrendsDetailActivity.class);
            // Integer division by 18 maps the row position to a page number: positions 0–17 give
            // "0", 18–35 give "1", and position 40 gives "2".
            intent.putExtra("pageIndex", getData().indexOf(item) / 18 + "");
            intent.putExtra("commentID", item.getCommentID());
            intent.putExtra("targetID", item.getTargetID() + "");
            context.startActivity(intent);
        });

        commentImg.setOnClickListener(v -> {
            if (clickCommentRefreshListener != null) {
                clickCommentRefreshListener.refreshAdapter(item);
            }
        });

        // isLike() is false when getLike() is null, so such a row shows the unliked icon.
        if (item.isLike()) {
            Glide.with(context).load(R.drawable.icon_videodetail_click_like_true).centerCrop().into(clickLikeImg);
        } else {
            Glide.with(context).load(R.drawable.icon_videodetail_click_like).centerCrop().into(clickLikeImg);
        }

        // The checks run in order: network, then login, then the listener. The adapter never flips
        // the icon itself; it is redrawn from isLike() on the next bind.
        clickLikeLayout.setOnClickListener(v -> {
            if (!PhoneDeviceInfo.isNetworkAvailable()) {
                Toast.makeText(context, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
            } else if (!UserCache.getInstance().isLogin()) {
                // A logged-out like goes straight to LogInActivity, rather than the dialog used
                // for profile taps.
                context.startActivity(new Intent(context, LogInActivity.class));
            } else {
                if (clickListRefreshListener != null) {
                    clickListRefreshListener.refreshAdapter(item);
                }
            }
        });
        //初始状态为隐藏
        beCommentShowMoreLayout.setVisibility(View.GONE);
        String shortContent = null;
        // These are cleared on each bind so a recycled row doesn't keep quoted text from an
        // earlier reply.
        atContent.setText("");
        expandBeCommentDes.setText("");
        // The condition holds only when a replied-to comment exists and its text is non-empty;
        // otherwise the row falls to the plain-comment branch.
        if (item.getBeComment() != null && (item.getBeComment() == null || !TextUtils.isEmpty(item.getBeComment().getComment()))) {
            replayCommentProfileInfoLayout.setVisibility(View.VISIBLE);
            String atname = "@" + item.getBeComment().getName() + ": ";
            String atcomment = atname + item.getComment().trim();
            atcomment = atcomment.trim();
            // start is 0 here. If the reply text is blank, the trim drops the trailing space of
            // atname, so the match uses the trimmed prefix and the span end is capped.
            int start = atcomment.indexOf(atname.trim());
            if (start == 0) {
                // For name "Ann" and reply "hi", atname "@Ann: " has length 6 and atcomment is
                // "@Ann: hi", so the span covers 0..6. A blank reply gives "@Ann:" of length 5, so
                // end is capped at 5.
                int end = Math.min(start + atname.length(), atcomment.length());
                SpannableString ss = new SpannableString(atcomment);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor
                        (R.color.color_0c9cf3)), start, end, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(ss);
                expandCommentDes.setText(ss);
            }
            // The quoted line has no "@" and is trimmed on both sides: name "Bo" with text " yes "
            // shows "Bo: yes".
            String beCommentInfo = item.getBeComment().getName() + ": ";
            String beAtComment = beCommentInfo + item.getBeComment().getComment().trim();
            beAtComment=beAtComment.trim();
            shortContent =  atname + item.getComment();
            atContent.setText(beAtComment.trim());
            expandBeCommentDes.setText(beAtComment.trim());
        } else {
            replayCommentProfileInfoLayout.setVisibility(View.GONE);
            // Plain comments are trimmed the same way in both the short and the expandable view.
            content.setText(item.getComment().trim());
            expandCommentDes.setText(item.getComment().trim());
        }
        // This passes getBeComment(), which is null on rows without a replied-to comment, so the
        // listener must accept null.
        beCommentContentLayout.setOnClickListener(v -> {
            if (clickCommentRefreshListener != null) {
                clickCommentRefreshListener.refreshAdapter(item.getBeComment());
            }
        });
        commentLayout.setOnClickListener(v -> {
            if (clickCommentRefreshListener != null) {
                clickCommentRefreshListener.refreshAdapter(item);
            }
        });
    }

    /**
     * Sizes the list from getItemCount() and creates fresh CheckStatus objects, so any earlier
     * checked flags are lost. A null data list leaves the list untouched.
     */
    public void resetSelectStatusList() {
        if (getData() != null) {
            int count = getItemCount();
            mSelectStatusList.clear();
            for (int i = 0; i < count; i++) {
                mSelectStatusList.add(new CheckStatus());
            }
        }
    }
    /**
     * notifyDataSetChanged rebinds every visible row after the flags change.
     */
    public void setSelectStatusAll(boolean checkedStatus) {
        for (CheckStatus status : mSelectStatusList) {
            status.isChecked = checkedStatus;
        }
        notifyDataSetChanged();
    }

}
