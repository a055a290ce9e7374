/*
 * Shows a paged list of Comment objects held in a ViewPageCache inside a RecyclerView. A
 * commentType string, fixed at construction, picks one of two row layouts for all rows.
 * onBindViewHolder passes each row to one of two binders. They fill in the name, time, avatar,
 * like icon and text, and wire taps that open a profile, open the trends detail screen, or hand a
 * Comment to one of two DialogRefreshListener callbacks. Long texts are measured off-screen with
 * getLineCount. Texts over five lines get a toggle that swaps a collapsed view for an expanded
 * one. A parallel list of CheckStatus entries, one per cached comment, records selection and must
 * be rebuilt with resetSelectStatusList whenever the cache size changes.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.emoj.EmojiconTextView;
import com.dalmedor.boomplayer.model.CheckStatus;
import com.dalmedor.boomplayer.newUI.CommentTrendsDetailActivity;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewCommentRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ViewPageCache<Comment> viewPageCache;
    private DialogRefreshListener clickListRefreshListener;
    private DialogRefreshListener clickCommentRefreshListener;
    /**
     * Starts at -1 and is only stored and returned through its getter and setter.
     */
    private int mCurrPlayTrackIndex = -1;
    /**
     * Holds one CheckStatus per cached comment, by position. It is sized only by
     * resetSelectStatusList, so it can lag behind the cache.
     */
    private List<CheckStatus> mSelectStatusList;
    private boolean mSelectOperation = false;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The value "comment_type_trends" gives every row the trends layout; any other non-null value
     * gives every row the normal comment layout.
     */
    private String commentType;
    private RecyclerView currentMsgCommentRecycler;
    /**
     * Set only by the Context constructor. Each trends row's comment id is compared with it to
     * flag the current trend. Under the Activity constructor it stays null, so no row is flagged.
     */
    private String currentTrendId ;

    /**
     * Whole-row tap callback. It receives the row view and the position captured when the row was
     * bound.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    /**
     * Keeps the given RecyclerView. Builds one unchecked CheckStatus per comment currently in the
     * cache, then clears all selections, which also calls notifyDataSetChanged.
     */
    public NewCommentRecycleAdapter(Activity context, ViewPageCache<Comment> viewPageCache, DialogRefreshListener clickListRefreshListener,
                                    DialogRefreshListener clickCommentRefreshListener, String commentType, RecyclerView currentMsgCommentRecycler) {
        this.clickListRefreshListener = clickListRefreshListener;
        this.clickCommentRefreshListener = clickCommentRefreshListener;
        this.context = context;
        this.viewPageCache = viewPageCache;
        this.commentType = commentType;
        this.currentMsgCommentRecycler = currentMsgCommentRecycler;
        mSelectStatusList = new ArrayList<CheckStatus>();
        resetSelectStatusList();
        setSelectStatusAll(false);
    }

    /**
     * Same setup as the Activity constructor, but keeps a trend id instead of a RecyclerView.
     * Profile and like taps cast context to Activity when no user is logged in.
     */
    public NewCommentRecycleAdapter(Context context, ViewPageCache<Comment> viewPageCache, DialogRefreshListener clickListRefreshListener,
                                    DialogRefreshListener clickCommentRefreshListener, String commentType, String currentTrendId) {
        this.clickListRefreshListener = clickListRefreshListener;
        this.clickCommentRefreshListener = clickCommentRefreshListener;
        this.context = context;
        this.viewPageCache = viewPageCache;
        this.commentType = commentType;
        this.currentTrendId = currentTrendId;
        mSelectStatusList = new ArrayList<CheckStatus>();
        resetSelectStatusList();
        setSelectStatusAll(false);
    }


    /**
     * viewType is ignored: the layout depends only on commentType, which must be non-null because
     * equals is called on it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return commentType.equals("comment_type_trends") ? new ViewHolderTrendsComments(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_trends_commnet_layout, parent, false)) :
                new ViewHolderComments(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_commnet_layout, parent, false));
    }

    /**
     * The row tap listener is attached only if an OnItemClickLitener is set at bind time. Rows
     * bound before setOnItemClickLitener get it only when they are rebound, and the position
     * passed is the one current at bind time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderComments) {
            bindTypeCommnents((ViewHolderComments) holder, position);
        } else if (holder instanceof ViewHolderTrendsComments) {
            bindTypeTrendsCommnents((ViewHolderTrendsComments) holder, position);
        }
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The row count is the cache size. For an empty cache it is 0.
        return viewPageCache.size() == 0 ? 0 : viewPageCache.size();
    }

    /**
     * Fills a trends row. A null cache entry leaves the holder exactly as its previous binding
     * left it.
     */
    private void bindTypeTrendsCommnents(final ViewHolderTrendsComments holder, final int position) {
        final Comment comment = viewPageCache.get(position);
        if (comment != null) {
            int[] parentLocation = new int[2];
            holder.icon.getLocationInWindow(parentLocation);
            holder.time.setText(ConstantUtil.getDataTime(comment.getAddDate(), context.getContentResolver()));
            int resid;
            // "F" picks the female default headshot; null or any other value picks the male one.
            // The chosen resource id goes to MyImageLoader along with the address.
            if (comment.getSex() != null && comment.getSex().equals("F")) {
                resid = R.drawable.img_headshot_default_female;
            } else {
                resid = R.drawable.img_headshot_default_male;
            }
            // A null or empty avatar passes a null address, so only the default resource id is
            // supplied.
            if (!TextUtils.isEmpty(comment.getAvatar())) {
                MyImageLoader.displaycicleImage(context, holder.icon, ItemCache.getInstance().getAvatarAddr(comment.getAvatar()), resid);
            } else {
                MyImageLoader.displaycicleImage(context, holder.icon, null, resid);
            }
            // Tapping the avatar opens OtherProfileActivity with the commenter's afid as the
            // string extra "owner" when a user is logged in; otherwise it shows the first-login
            // dialog.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + comment.getAfid());
                        context.startActivity(intent);
                    } else {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    }
                }
            });
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + comment.getAfid());
                        context.startActivity(intent);
                    } else {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    }
                }
            });
            //用户名字为白色
            String atName = comment.getName();
            // getName must be non-null, since its length sets the span end. The white span covers
            // the whole name.
            SpannableString sName = new SpannableString(atName);
            sName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, atName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(sName);
            Log.i("CommentLog", "position:" + position + "$$$$" + comment.getComment());
            if (comment.getBeComment() != null) {
                // The reply prefix is "@" + name + ": ". For name "Ann" and comment "hi" the text
                // is "@Ann: hi", and the blue span covers indices 0 to 6. The prefix starts the
                // string, so start is 0 and the branch runs.
                String atname = "@" + comment.getBeComment().getName() + ": ";
                String atcomment = atname + comment.getComment();
                int start = atcomment.indexOf(atname);
                if (0 == start) {  // 是在评论开头
                    int end = start + atname.length();
                    SpannableString ss = new SpannableString(atcomment);
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_0c9cf3)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(ss);
                    holder.moreContent.setText(ss);
                }
            } else {
                Log.i("CommentLog", "position:" + position + "$$--$$" + comment.getComment());
                holder.content.setText(comment.getComment());
                holder.moreContent.setText(comment.getComment());
            }
            // Measured on the text now in content, which includes any reply prefix. For example,
            // text that wraps to six lines shows the toggle, while five lines hides it.
            int contentLineCount = getLineCount(holder.info_layout, holder.content.getText().toString(), holder.content.getTextSize());
            if (contentLineCount > 5) {
                holder.commentShowMoreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.commentShowMoreLayout.setVisibility(View.GONE);
            }
            // getCommentID must be non-null. Only the comment whose id equals currentTrendId shows
            // the blue current-trends label.
            if (comment.getCommentID().equals(currentTrendId)) {
                holder.currentTrends.setVisibility(View.VISIBLE);
                String atname = context.getResources().getString(R.string.current_trends);
                SpannableString ss = new SpannableString(atname);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_0c9cf3)), 0, atname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.currentTrends.setText(ss);
            } else {
                holder.currentTrends.setVisibility(View.GONE);
            }
            // The expanded state is read from content's visibility. Each tap swaps content and
            // moreContent, switches the label between show less and show more, and loads the
            // matching up or down arrow.
            holder.commentShowMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.content.getVisibility() == View.VISIBLE) {
                        holder.content.setVisibility(View.GONE);
                        holder.moreContent.setVisibility(View.VISIBLE);
                        holder.commentShowMoreTx.setText(context.getString(R.string.show_less));
                        Glide.with(context).load(R.drawable.icon_message_arr_up).centerCrop().into(holder.commentShowMoreImg);
                    } else {
                        holder.content.setVisibility(View.VISIBLE);
                        holder.moreContent.setVisibility(View.GONE);
                        holder.commentShowMoreTx.setText(context.getString(R.string.show_more));
                        Glide.with(context).load(R.drawable.icon_message_arr_down).centerCrop().into(holder.commentShowMoreImg);
                    }
                }
            });
        }
    }

    /**
     * Fills a normal comment row, including the optional quoted comment it replies to and its own
     * expand toggles.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindTypeCommnents(final ViewHolderComments holder, final int position) {
        final Comment comment = viewPageCache.get(position);
        if (comment != null) {
            holder.name.setText(comment.getName());
            holder.time.setText(ConstantUtil.getDataTime(comment.getAddDate(), context.getContentResolver()));
            // The view-all row needs both a replied-to comment and a chat count of at least 3. A
            // reply with a count of 2 hides it.
            if ((comment.getChatCount() >= 3 && comment.getBeComment() != null)) {
                holder.viewAllTrendLayout.setVisibility(View.VISIBLE);
            } else {
                holder.viewAllTrendLayout.setVisibility(View.GONE);
            }
            // commentTx shows the like count as text.
            holder.commentTx.setText(comment.getLikeCount() + "");
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + comment.getAfid());
                        context.startActivity(intent);
                    } else {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    }

                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + comment.getAfid());
                        context.startActivity(intent);
                    } else {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    }
                }
            });
            // The profile image opens the same profile, with the same login check, as the name and
            // avatar.
            holder.profileUserImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + comment.getAfid());
                        context.startActivity(intent);
                    } else {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    }
                }
            });
            int resid;
            if (comment.getSex() != null && comment.getSex().equals("F")) {
                resid = R.drawable.img_headshot_default_female;
            } else {
                resid = R.drawable.img_headshot_default_male;
            }
            if (!TextUtils.isEmpty(comment.getAvatar())) {
                MyImageLoader.displaycicleImage(context, holder.icon, ItemCache.getInstance().getAvatarAddr(comment.getAvatar()), resid);
            } else {
                MyImageLoader.displaycicleImage(context, holder.icon, null, resid);
            }
            // pageIndex is the captured position divided by 18 using integer division, sent as a
            // string. Position 40 gives "2". The comment id and target id are read from the cache
            // again when tapped, not when bound.
            holder.viewAllTrendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentTrendsDetailActivity.class);
                    intent.putExtra("pageIndex", position / 18 + "");
                    intent.putExtra("commentID", viewPageCache.get(position).getCommentID());
                    intent.putExtra("targetID", viewPageCache.get(position).getTargetID() + "");
                    Log.i("CommentLog", "comment:" + viewPageCache.getCurPageIndex() + "," + viewPageCache.get(position).getCommentID() + "," + viewPageCache.get(position).getTargetID());
                    context.startActivity(intent);
                }
            });
            // Hands this row's comment to the comment callback when one is set. Nothing happens
            // otherwise.
            holder.commentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCommentRefreshListener != null) {
                        clickCommentRefreshListener.refreshAdapter(comment);
                    }
                }
            });

            // isLike() is false when getLike() is null, so such a row shows the unliked icon.
            if (comment.isLike()) {
                Glide.with(context).load(R.drawable.icon_videodetail_click_like_true).centerCrop().into(holder.clickLikeImg);
            } else {
                Glide.with(context).load(R.drawable.icon_videodetail_click_like).centerCrop().into(holder.clickLikeImg);
            }

            // A logged-out tap shows the login dialog. A logged-in tap hands the comment to the
            // list callback. The adapter does not change the like icon itself, so a new state
            // appears only after the row is bound again.
            holder.clickLikeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserCache.getInstance().isLogin()) {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    } else {
                        if (clickListRefreshListener != null) {
                            Log.i("CommentLog", "点赞item:" + position);
                            clickListRefreshListener.refreshAdapter(comment);
                        }
                    }
                }
            });
            // Holders are recycled, so the reply-only views are reset first. A plain row that
            // reuses a holder from a reply row then shows no leftover quoted text or toggles.
            holder.beCommentShowMoreLayout.setVisibility(View.GONE);
            holder.commentShowMoreLayout.setVisibility(View.GONE);
            holder.atContent.setText("");
            holder.moreAtContent.setText("");
            // The reply branch runs only when there is a replied-to comment whose own text is
            // non-empty. A replied-to comment with empty text falls through to the plain branch.
            if (comment.getBeComment() != null && (comment.getBeComment() == null || !TextUtils.isEmpty(comment.getBeComment().getComment()))) {   //有评论的评论
                holder.replayCommentProfileInfoLayout.setVisibility(View.VISIBLE);
                String atname = "@" + comment.getBeComment().getName() + ": ";
                String atcomment = atname + comment.getComment();
                atcomment = atcomment.trim();
                holder.content.setText(atcomment.trim());
                int start = atcomment.indexOf(atname.trim());
                // The prefix is searched without its trailing space, which the trim removes when
                // the reply text is blank, and the span end is capped at the text length.
                if (0 == start) {  // 是在评论开头
                    // For name "Bo" and a blank reply, atcomment trims to "@Bo:" with length 4.
                    // The end is min(5, 4) = 4, which keeps the span inside the text.
                    int end = Math.min(start + atname.length(), atcomment.length());
                    SpannableString ss = new SpannableString(atcomment);
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_0c9cf3)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(ss);
                    holder.moreContent.setText(ss);
                }

                // The quoted line is "name: text", with no "@", trimmed at both ends.
                String beCommentInfo = comment.getBeComment().getName() + ": ";
                String beAtComment = beCommentInfo + comment.getBeComment().getComment();
                beAtComment = beAtComment.trim(); //  去掉首尾空格
                // The line count uses the untrimmed prefix and comment text, not the trimmed
                // string shown in content.
                String commentString = atname + comment.getComment();
                int contentLineCount = getLineCount(holder.beCommentContentLayout, commentString, holder.content.getTextSize());
                if (contentLineCount > 5) {
                    holder.commentShowMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.commentShowMoreLayout.setVisibility(View.GONE);
                }
                // The quoted text is measured with atContent's text size. Over five lines, it gets
                // its own toggle, separate from the main comment's toggle.
                int beContentLineCount = getLineCount(holder.beCommentContentLayout, beAtComment, holder.atContent.getTextSize());
                if (beContentLineCount > 5) {
                    holder.beCommentShowMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.beCommentShowMoreLayout.setVisibility(View.GONE);
                }
                holder.atContent.setText(beAtComment);
                holder.moreAtContent.setText(beAtComment);
            } else {
                // Plain comment: the reply header is hidden and the raw comment text fills both
                // the collapsed and expanded views.
                holder.replayCommentProfileInfoLayout.setVisibility(View.GONE);
                holder.content.setText(comment.getComment());
                holder.moreContent.setText(comment.getComment());
                int contentLineCount = getLineCount(holder.beCommentContentLayout, comment.getComment(), holder.content.getTextSize());
                if (contentLineCount > 5) {
                    holder.commentShowMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.commentShowMoreLayout.setVisibility(View.GONE);
                }
            }
            // Works like the main toggle, but for the quoted text: the state is read from
            // atContent's visibility, and the views atContent and moreAtContent are swapped.
            holder.beCommentShowMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.atContent.getVisibility() == View.VISIBLE) {
                        holder.atContent.setVisibility(View.GONE);
                        holder.moreAtContent.setVisibility(View.VISIBLE);
                        holder.beCommentShowMoreTx.setText(context.getString(R.string.show_less));
                        Glide.with(context).load(R.drawable.icon_message_arr_up).centerCrop().into(holder.beCommentShowMoreImg);
                    } else {
                        holder.atContent.setVisibility(View.VISIBLE);
                        holder.moreAtContent.setVisibility(View.GONE);
                        holder.beCommentShowMoreTx.setText(context.getString(R.string.show_more));
                        Glide.with(context).load(R.drawable.icon_message_arr_down).centerCrop().into(holder.beCommentShowMoreImg);
                    }
                }
            });

            holder.commentShowMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.content.getVisibility() == View.VISIBLE) {
                        holder.content.setVisibility(View.GONE);
                        holder.moreContent.setVisibility(View.VISIBLE);
                        holder.commentShowMoreTx.setText(context.getString(R.string.show_less));
                        Glide.with(context).load(R.drawable.icon_message_arr_up).centerCrop().into(holder.commentShowMoreImg);
                    } else {
                        holder.content.setVisibility(View.VISIBLE);
                        holder.moreContent.setVisibility(View.GONE);
                        holder.commentShowMoreTx.setText(context.getString(R.string.show_more));
                        Glide.with(context).load(R.drawable.icon_message_arr_down).centerCrop().into(holder.commentShowMoreImg);
                    }
                }
            });
            // Tapping the quoted block passes the replied-to comment to the comment callback. On
            // rows without a reply this value is null.
            holder.beCommentContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCommentRefreshListener != null) {
                        clickCommentRefreshListener.refreshAdapter(comment.getBeComment());
                    }
                }
            });

            // Tapping the comment body passes this row's own comment to the same callback.
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCommentRefreshListener != null) {
                        clickCommentRefreshListener.refreshAdapter(comment);
                    }
                }
            });
        }
    }

    /**
     * Holder for the normal comment layout. ButterKnife.bind fills every annotated field in the
     * constructor, so each listed id must exist in that layout.
     */
    public class ViewHolderComments extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView icon;
        @Bind(R.id.tv_name)
        TextView name;
        @Bind(R.id.tv_time)
        TextView time;
        @Bind(R.id.replay_comment_profile_info_layout)
        RelativeLayout replayCommentProfileInfoLayout;
        @Bind(R.id.comment_show_more_layout)
        RelativeLayout commentShowMoreLayout;
        @Bind(R.id.becomment_show_more_layout)
        RelativeLayout beCommentShowMoreLayout;
        @Bind(R.id.view_all_trend_layout)
        RelativeLayout viewAllTrendLayout;
        @Bind(R.id.profile_user_img)
        ImageView profileUserImg;
        @Bind(R.id.click_like_img)
        ImageView clickLikeImg;
        @Bind(R.id.comment_img)
        ImageView commentImg;
        @Bind(R.id.profile_user_name)
        TextView profileUserName;
        @Bind(R.id.comment_tx)
        TextView commentTx;
        @Bind(R.id.beComment_show_more_tx)
        TextView beCommentShowMoreTx;
        @Bind(R.id.comment_show_more_tx)
        TextView commentShowMoreTx;
        @Bind(R.id.beComment_show_more_img)
        ImageView beCommentShowMoreImg;
        @Bind(R.id.comment_show_more_img)
        ImageView commentShowMoreImg;
        @Bind(R.id.tv_content)
        EmojiconTextView content;
        @Bind(R.id.tv_at_content)
        EmojiconTextView atContent;
        @Bind(R.id.more_tv_content)
        EmojiconTextView moreContent;
        @Bind(R.id.more_tv_at_content)
        EmojiconTextView moreAtContent;
        @Bind(R.id.becomment_content_layout)
        LinearLayout beCommentContentLayout;
        @Bind(R.id.comment_layout)
        LinearLayout commentLayout;

        public ViewHolderComments(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the trends layout. info_layout is the view passed to getLineCount for this row
     * type.
     */
    public class ViewHolderTrendsComments extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView icon;
        @Bind(R.id.tv_name)
        TextView name;
        @Bind(R.id.tv_time)
        TextView time;
        @Bind(R.id.comment_show_more_layout)
        RelativeLayout commentShowMoreLayout;
        @Bind(R.id.comment_show_more_tx)
        TextView commentShowMoreTx;
        @Bind(R.id.comment_show_more_img)
        ImageView commentShowMoreImg;
        @Bind(R.id.tv_content)
        EmojiconTextView content;
        @Bind(R.id.more_tv_content)
        EmojiconTextView moreContent;
        @Bind(R.id.current_trends)
        EmojiconTextView currentTrends;
        @Bind(R.id.info_layout)
        LinearLayout info_layout;

        public ViewHolderTrendsComments(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Discards every earlier check and creates one unchecked entry per comment now in the cache.
     * With a null cache, the list is left unchanged. No redraw is triggered.
     */
    public void resetSelectStatusList() {
        if (viewPageCache != null) {
            int count = viewPageCache.size();
            mSelectStatusList.clear();
            for (int i = 0; i < count; i++) {
                mSelectStatusList.add(new CheckStatus());
            }
        }
    }

    /**
     * Only stores the flag; no redraw is triggered.
     */
    public void setSelectOperation(boolean isInSelectMode) {
        mSelectOperation = isInSelectMode;
    }

    public int getCurrPlayTrackIndex() {
        return mCurrPlayTrackIndex;
    }

    public void setCurrPlayTrackIndex(int currPlayTrackIndex) {
        this.mCurrPlayTrackIndex = currPlayTrackIndex;
    }

    /**
     * Positions at or past either size return false. A negative position passes both checks and
     * reaches List.get, which throws.
     */
    public boolean getChckedSatus(int position) {
        boolean checked = false;
        if (position < viewPageCache.size() && position < mSelectStatusList.size()) {
            CheckStatus status = mSelectStatusList.get(position);
            checked = status.isChecked;
        }
        return checked;
    }

    /**
     * Uses the same bounds as getChckedSatus and flips one entry. It does not notify the
     * RecyclerView.
     */
    public void toggleSatus(int position) {
        if (position < viewPageCache.size() && position < mSelectStatusList.size()) {
            CheckStatus status = mSelectStatusList.get(position);
            status.isChecked = !status.isChecked;
        }
    }

    /**
     * Counts checked entries over the whole selection list, whose size may differ from the cache
     * if it was not reset.
     */
    public int getSelectCount() {
        int count = 0;
        for (CheckStatus status : mSelectStatusList) {
            if (status.isChecked) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Sets every entry to the same value, then calls notifyDataSetChanged so all rows are bound
     * again.
     */
    public void setSelectStatusAll(boolean checked) {
        for (CheckStatus status : mSelectStatusList) {
            status.isChecked = checked;
        }
        notifyDataSetChanged();
    }

    /***
     * 计算Textview行数
     *
     * @param view      对应的布局
     * @param str       要显示的文本
     * @param textSize  Textview显示字体大小
     */
    public int getLineCount(View view, String str, float textSize) {
        // The wrapping width ends up as two thirds of the display width: 1080 px gives 720.
        // Trailing blanks are removed first. The text height is divided by the height of one line
        // "A" and rounded up: 190 / 40 is 4 with remainder 30, giving 5 lines.
        view.measure(0, 0);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels * 2 / 3;
        int textWidth = view.getMeasuredWidth();
        textWidth = width;
        str = Utils.removeTheEndBlankOfString(str);
        int hight = measureTextViewHeight(str, textSize, textWidth);
        int onelineh = measureTextViewHeight("A", textSize, textWidth);
        int line = hight / onelineh;
        if (hight % onelineh > 0) {
            line++;
        }
        return line;
    }

    /***
     * 计算Textview行高
     *
     * @param text       要显示的文本
     * @param textSize   Textview显示字体大小
     * @param deviceWidth 当前设配宽度
     */
    private int measureTextViewHeight(String text, float textSize, int deviceWidth) {
        // Lays out a separate, unattached TextView. The size is applied in pixels, matching the
        // value getTextSize returns. The width is capped at deviceWidth and the height is
        // unbounded, so the measured height is that of the fully wrapped text.
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth,
                View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }
}
