/*
 * Binds comments in a trend's comment thread to new_item_trends_commnet_layout rows. Each row
 * shows the avatar with a gender-based default, a white-tinted name, the time and the text, with a
 * blue "@name: " prefix when the comment replies to another. The row whose commentID equals the
 * currentTrendId given at construction gets a blue "current trends" label. Taps on the avatar or
 * name open the author's profile for logged-in users and show the login dialog otherwise.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.emoj.EmojiconTextView;
import com.dalmedor.boomplayer.model.CheckStatus;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.exPandShow.EmojiCommentExpandableTextView;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentTrendsAdapter extends BaseQuickAdapter<Comment> {
    private DialogRefreshListener clickListRefreshListener;
    private DialogRefreshListener clickCommentRefreshListener;
    Context context;
    String currentTrendId;
    /**
     * Holds one CheckStatus per row as of the last resetSelectStatusList call.
     */
    private List<CheckStatus> mSelectStatusList;

    public CommentTrendsAdapter(Context context, List<Comment> data, DialogRefreshListener clickListRefreshListener, DialogRefreshListener clickCommentRefreshListener, String currentTrendId) {
        super(R.layout.new_item_trends_commnet_layout, data);
        this.clickListRefreshListener = clickListRefreshListener;
        this.clickCommentRefreshListener = clickCommentRefreshListener;
        this.context = context;
        mSelectStatusList = new ArrayList<>();
        this.currentTrendId = currentTrendId;
        // mSelectStatusList is assigned two lines up because the reset clears it.
        resetSelectStatusList();
        setSelectStatusAll(false);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        EmojiCommentExpandableTextView expandCommentDes = helper.getView(R.id.expand_comment_des);
        ImageView icon = helper.getView(R.id.iv_icon);
        TextView name = helper.getView(R.id.tv_name);
        EmojiconTextView content = helper.getView(R.id.tv_content);
        EmojiconTextView currentTrends = helper.getView(R.id.current_trends);
        int parentLocation[] = new int[2];
        icon.getLocationInWindow(parentLocation);
        helper.setText(R.id.tv_time, ConstantUtil.getDataTime(item.getAddDate(), context.getContentResolver()));

        // Only "F" picks the female default; any other value, or null, picks the male one.
        int resid;
        if (item.getSex() != null) {
            if (item.getSex().equals("F")) {
                resid = R.drawable.img_headshot_default_female;
            } else {
                resid = R.drawable.img_headshot_default_male;
            }
        } else {
            resid = R.drawable.img_headshot_default_male;
        }
        // An empty or null avatar skips the ItemCache lookup and passes null as the address, with
        // resid as the fallback image.
        if (!TextUtils.isEmpty(item.getAvatar()))
            MyImageLoader.displaycicleImage(context, icon, ItemCache.getInstance().getAvatarAddr(item.getAvatar()), resid);
        else
            MyImageLoader.displaycicleImage(context, icon, null, resid);
        // The cast needs an Activity context, and it runs only for logged-out taps.
        icon.setOnClickListener((v) -> {
            if (UserCache.getInstance().isLogin()) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                intent.putExtra( "owner",  item.getAfid()+"");
                context.startActivity(intent);
            }else {
                CustomCommentDialog.showFirstLogin((Activity) context,null);
            }
        });

        name.setOnClickListener((v) -> {
            if (UserCache.getInstance().isLogin()) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                intent.putExtra( "owner",  item.getAfid()+"");
                context.startActivity(intent);
            }else {
                CustomCommentDialog.showFirstLogin((Activity) context,null);
            }
        });
        String atName = item.getName();
        SpannableString sName = new SpannableString(atName);
        // The span covers the whole name, e.g. 0..3 for "Ann".
        sName.setSpan(new ForegroundColorSpan(context.getResources().getColor
                (R.color.white)), 0, atName.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setText(sName);
        // Any non-null beComment gets the prefix, even one with empty text, and nothing is trimmed
        // here.
        if (item.getBeComment() != null) {
            String atname = "@" + item.getBeComment().getName() + ": ";
            String atcomment = atname + item.getComment();

            // atcomment always begins with atname, so start is 0. For "Ann" and "hi" the span
            // covers 0..6, which is "@Ann: ".
            int start = atcomment.indexOf(atname);
            if (start == 0) {
                int end = start + atname.length();
                SpannableString ss = new SpannableString(atcomment);

                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor
                        (R.color.color_0c9cf3)), start, end, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(ss);
                expandCommentDes.setText(ss);
            }
        } else {
            content.setText(item.getComment());
            expandCommentDes.setText(item.getComment());
        }
        // Only the row matching the id passed to the constructor shows the label. The else branch
        // hides it again on recycled rows.
        if (item.getCommentID().equals(currentTrendId)) {
            currentTrends.setVisibility(View.VISIBLE);
            String atname = context.getResources().getString(R.string.current_trends);
            SpannableString ss = new SpannableString(atname);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor
                    (R.color.color_0c9cf3)), 0, atname.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            currentTrends.setText(ss);
        } else {
            currentTrends.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list with new CheckStatus objects sized by getItemCount(), so it should be
     * called after the data size changes.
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
     * Updates every flag, then rebinds all visible rows.
     */
    public void setSelectStatusAll(boolean checkedStatus) {
        for (CheckStatus status : mSelectStatusList) {
            status.isChecked = checkedStatus;
        }
        notifyDataSetChanged();
    }

}
