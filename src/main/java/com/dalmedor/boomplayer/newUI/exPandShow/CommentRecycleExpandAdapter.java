/*
 * Shows the comments held in a paged ViewPageCache as RecyclerView rows, using one of two row
 * layouts chosen for the whole adapter by commentType. onCreateViewHolder picks the holder class.
 * onBindViewHolder dispatches on that class to bindTypeTrendsCommnents or bindTypeCommnents, which
 * read the Comment at the row's position and fill in name, time, avatar and text, colouring an
 * "@name: " reply prefix blue. Author taps open OtherProfileActivity for a logged-in user and a
 * login prompt otherwise. Like taps and text taps are handed to the two DialogRefreshListener
 * callbacks instead of being handled here. A CheckStatus list sized to the cache is built at
 * construction and rebuilt by resetSelectStatusList.
 */
package com.dalmedor.boomplayer.newUI.exPandShow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.emoj.EmojiconTextView;
import com.dalmedor.boomplayer.model.CheckStatus;
import com.dalmedor.boomplayer.newUI.CommentTrendsDetailActivity;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.setting.LogInActivity;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentRecycleExpandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate nothing but to start activities, read resources and load images. When no
     * user is logged in, the author taps cast it to Activity, so that path fails for a
     * non-Activity context.
     */
    private Context context;
    private boolean mSelectOperation = false;
    private int mCurrPlayTrackIndex = -1;
    /**
     * Holds one CheckStatus per cached comment as of the last resetSelectStatusList. It does not
     * follow later growth or shrinkage of the cache on its own.
     */
    private List<CheckStatus> mSelectStatusList;
    /**
     * Source of every row: getItemCount uses its size, and both bind methods call get(position)
     * with the adapter position.
     */
    private ViewPageCache<Comment> viewPageCache;
    private String commentType;//视频区分普通类型的评论和trends类型的评论
    /**
     * clickListRefreshListener receives the comment whose like area was tapped.
     * clickCommentRefreshListener receives either the replied-to comment or the comment itself
     * when a text area is tapped. If a listener is null, its taps do nothing.
     */
    private DialogRefreshListener clickListRefreshListener, clickCommentRefreshListener;
    /**
     * Set only by the second constructor. Under the first constructor it stays null, so no row
     * ever matches it.
     */
    private String currentTrendId;
    private RecyclerView currentMsgCommentRecycler;

    /**
     * Callback for a tap anywhere on a row. It receives the row's view and the position captured
     * when the row was bound.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * The row listener is attached in onBindViewHolder only while this is non-null. Rows already
     * on screen pick up a new listener only when they are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public CommentRecycleExpandAdapter(Activity context, ViewPageCache<Comment> viewPageCache, DialogRefreshListener clickListRefreshListener
            , DialogRefreshListener clickCommentRefreshListener, String commentType, RecyclerView currentMsgCommentRecycler) {
        // Chosen for the mode that knows the hosting list: currentMsgCommentRecycler is stored,
        // and currentTrendId is left null.
        this.clickListRefreshListener = clickListRefreshListener;
        this.clickCommentRefreshListener = clickCommentRefreshListener;
        this.context = context;
        this.viewPageCache = viewPageCache;
        this.commentType = commentType;
        this.currentMsgCommentRecycler = currentMsgCommentRecycler;

        // The list must exist before resetSelectStatusList, which clears and refills it.
        // setSelectStatusAll(false) then unchecks every entry and calls notifyDataSetChanged.
        mSelectStatusList = new ArrayList<CheckStatus>();
        resetSelectStatusList();
        setSelectStatusAll(false);
    }

    /**
     * currentTrendId marks the comment that is the trend currently being viewed.
     */
    public CommentRecycleExpandAdapter(Context context, ViewPageCache<Comment> viewPageCache
            , DialogRefreshListener clickListRefreshListener
            , DialogRefreshListener clickCommentRefreshListener, String commentType, String currentTrendId) {
        // Unlike the first constructor, this one records currentTrendId so one row can be labelled
        // as the current trend, and leaves currentMsgCommentRecycler null.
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
     * Both branches of the conditional return the same value, so the row count is just the cache
     * size. An empty cache gives 0 rows.
     */
    @Override
    public int getItemCount() {
        return viewPageCache.size() == 0 ? 0 : viewPageCache.size();
    }

    /**
     * Only the exact string "comment_type_trends" selects the trends layout, and any other value
     * gives the plain comment layout. A null commentType throws here because equals is called on
     * it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return commentType.equals("comment_type_trends") ? new ViewHolderTrendsComments(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_trends_commnet_layout, parent, false)) : new ViewHolderComments(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commnet_expand_layout, parent, false));
    }

    /**
     * getItemViewType is not overridden, so every row shares one view type. The holder class fixed
     * in onCreateViewHolder is what decides which bind method runs.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderComments) {
            bindTypeCommnents((ViewHolderComments) holder, position);
        } else if (holder instanceof ViewHolderTrendsComments) {
            bindTypeTrendsCommnents((ViewHolderTrendsComments) holder, position);
        }
        // The click listener captures the position of this bind. That position is what the
        // callback reports until the row is bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);

                }
            });
        }
    }


    public class ViewHolderTrendsComments extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView icon;

        @Bind(R.id.tv_name)
        TextView name;
        @Bind(R.id.tv_time)
        TextView time;
        @Bind(R.id.expand_comment_des)
        EmojiCommentExpandableTextView expandCommentDes;
        @Bind(R.id.tv_content)
        EmojiconTextView content;
        @Bind(R.id.current_trends)
        EmojiconTextView currentTrends;

        public ViewHolderTrendsComments(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Fills a trends row from the comment at position. A null entry skips all setup, so the row
     * keeps whatever it last showed.
     */
    private void bindTypeTrendsCommnents(final ViewHolderTrendsComments holder, final int position) {
        final Comment comment = viewPageCache.get(position);
        if (comment != null) {

            int[] parentLocation = new int[2];
            holder.icon.getLocationInWindow(parentLocation);

            holder.time.setText(ConstantUtil.getDataTime(comment.getAddDate(), context.getContentResolver()));

            int resid;
            // Only the exact value "F" picks the female default image. null, "M" or any other
            // value falls to img_headshot_default_male.
            if (comment.getSex() != null && comment.getSex().equals("F")) {
                resid = R.drawable.img_headshot_default_female;
            } else {
                resid = R.drawable.img_headshot_default_male;
            }
            // An empty or null avatar skips the ItemCache address lookup and passes a null address
            // along with the default drawable.
            if (!TextUtils.isEmpty(comment.getAvatar())) {
                MyImageLoader.displaycicleImage(context, holder.icon, ItemCache.getInstance().getAvatarAddr(comment.getAvatar()), resid);
            } else {
                MyImageLoader.displaycicleImage(context, holder.icon,null, resid);
            }

            // The avatar and name taps follow one rule. A logged-in user goes to
            // OtherProfileActivity with the author's afid, turned into a string, as the "owner"
            // extra. Otherwise showFirstLogin opens, which needs context to be an Activity.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("owner", comment.getAfid() + "");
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
                        intent.putExtra("owner", comment.getAfid() + "");
                        context.startActivity(intent);
                    } else {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    }

                }
            });
            // The span covers the whole name, so the entire name is drawn white. A null name
            // throws at atName.length().
            String atName = comment.getName();

            SpannableString sName = new SpannableString(atName);
            sName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, atName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(sName);
            Log.i("CommentExpand", "position:" + position + "$$$$" + comment.getComment());

            // For a reply, the text becomes "@name: " plus the comment, with the prefix coloured
            // blue. atcomment is built to start with atname, so indexOf returns 0 and the check
            // passes. For example, a reply to Ann saying "hi" gives "@Ann: hi", with characters 0
            // to 5 blue.
            if (comment.getBeComment() != null) {
                String atname = "@" + comment.getBeComment().getName() + ": ";
                String atcomment = atname + comment.getComment();
                int start = atcomment.indexOf(atname);
                if (start == 0) {
                    int end = start + atname.length();
                    SpannableString ss = new SpannableString(atcomment);
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_0c9cf3)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(ss);
                    holder.expandCommentDes.setText(ss);
                }
            } else {
                // A top-level comment goes unstyled into both text views, the plain one and the
                // expandable one.
                Log.i("CommentExpand", "position:" + position + "$$--$$" + comment.getComment());

                holder.content.setText(comment.getComment());
                holder.expandCommentDes.setText(comment.getComment());
            }
            //判断当前评论是不是和当前的动态一致

            if (comment.getCommentID().equals(currentTrendId)) {
                //是当前的trends
                holder.currentTrends.setVisibility(View.VISIBLE);
                // Reached when getCommentID equals currentTrendId. The label text comes from
                // R.string.current_trends and is coloured blue across its full length.
                String atname = context.getResources().getString(R.string.current_trends);
                SpannableString ss = new SpannableString(atname);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_0c9cf3)), 0, atname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.currentTrends.setText(ss);
            } else {
                // Hiding the label is needed because holders are recycled: a view that once showed
                // it would otherwise keep showing it on another comment.
                holder.currentTrends.setVisibility(View.GONE);
            }
        }
    }

    public class ViewHolderComments extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView icon;

        @Bind(R.id.tv_name)
        TextView name;
        @Bind(R.id.tv_time)
        TextView time;
        @Bind(R.id.replay_comment_profile_info_layout)
        RelativeLayout replayCommentProfileInfoLayout;
        @Bind(R.id.becomment_show_more_layout)
        RelativeLayout beCommentShowMoreLayout;
        @Bind(R.id.view_all_trend_layout)
        RelativeLayout viewAllTrendLayout;
        @Bind(R.id.profile_user_img)
        ImageView profileUserImg;
        @Bind(R.id.click_like_img)
        ImageView clickLikeImg;
        @Bind(R.id.click_like_layout)
        RelativeLayout clickLikeLayout;
        @Bind(R.id.comment_img)
        ImageView commentImg;
        @Bind(R.id.comment_tx)
        TextView commentTx;
        @Bind(R.id.tv_content)
        EmojiconTextView content;
        @Bind(R.id.tv_at_content)
        EmojiconTextView atContent;
        @Bind(R.id.becomment_content_layout)
        LinearLayout beCommentContentLayout;
        @Bind(R.id.comment_layout)
        LinearLayout commentLayout;
        @Bind(R.id.expand_be_comment_des)
        EmojiBeCommentExpandableTextView expandBeCommentDes;
        @Bind(R.id.expand_comment_des)
        EmojiCommentExpandableTextView expandCommentDes;

        public ViewHolderComments(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindTypeCommnents(final ViewHolderComments holder, final int position) {
        final Comment comment = viewPageCache.get(position);
        if (comment != null) {
            holder.name.setText(comment.getName());
            holder.time.setText(ConstantUtil.getDataTime(comment.getAddDate(), context.getContentResolver()));

            // The view-all link shows only on a reply whose chat count is at least 3. A count of
            // 2, or a top-level comment with any count, hides it.
            if (comment.getChatCount() >= 3&&comment.getBeComment()!=null) {
                holder.viewAllTrendLayout.setVisibility(View.VISIBLE);

            } else {
                holder.viewAllTrendLayout.setVisibility(View.GONE);
            }
            // Appending "" passes a string. setText(int) would treat the number as a string
            // resource id.
            holder.commentTx.setText(comment.getLikeCount() + "");

            // The name, avatar and profile image taps act the same way: a logged-in user goes to
            // the author's profile via the afid "owner" extra, and otherwise the login prompt
            // opens.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("owner", comment.getAfid() + "");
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
                        intent.putExtra("owner", comment.getAfid() + "");
                        context.startActivity(intent);
                    } else {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    }
                }
            });

            holder.profileUserImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("owner", comment.getAfid() + "");
                        context.startActivity(intent);
                    } else {
                        CustomCommentDialog.showFirstLogin((Activity) context, null);
                    }

                }
            });
            // The male fallback here is icon_header_male_comment, not the image that trends rows
            // use.
            int resid;
            if (comment.getSex() != null && comment.getSex().equals("F")) {
                resid = R.drawable.img_headshot_default_female;
            } else {
                resid = R.drawable.icon_header_male_comment;
            }
            Log.i("CommentExpand", "Sex:" + comment.getSex());

            // Unlike trends rows, this looks up the avatar address even when getAvatar is empty.
            MyImageLoader.displaycicleImage(context, holder.icon, ItemCache.getInstance().getAvatarAddr(comment.getAvatar()), resid);

            // pageIndex is position / 18 in integer division, sent as a string: row 40 gives "2",
            // and row 17 gives "0". The comment and target ids are read from the cache again when
            // tapped, not from the captured comment.
            holder.viewAllTrendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentTrendsDetailActivity.class);
                    intent.putExtra("pageIndex", position / 18 + "");
                    intent.putExtra("commentID", viewPageCache.get(position).getCommentID());
                    intent.putExtra("targetID", viewPageCache.get(position).getTargetID() + "");
                    Log.i("CommentExpand", "comment:" + viewPageCache.getCurPageIndex() + "," + viewPageCache.get(position).getCommentID() + "," + viewPageCache.get(position).getTargetID() + "");
                    context.startActivity(intent);
                }
            });

            // isLike() is false when getLike() is null, so such a row shows the unliked icon.
            if (comment.isLike()) {
                // Glide loads the bundled like drawable into clickLikeImg, center-cropped.
                Glide.with(context).load(R.drawable.icon_videodetail_click_like_true).centerCrop().into(holder.clickLikeImg);
            } else {
                Glide.with(context).load(R.drawable.icon_videodetail_click_like).centerCrop().into(holder.clickLikeImg);
            }
            // The checks run in order. Without a network, a toast shows and the tap stops. A
            // logged-out user is sent to LogInActivity. Only after both pass does the comment
            // reach clickListRefreshListener. The adapter itself changes neither the like state
            // nor the count.
            holder.clickLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PhoneDeviceInfo.isNetworkAvailable()) {
                        Toast.makeText(context, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!UserCache.getInstance().isLogin()) {
                        context.startActivity(new Intent(context, LogInActivity.class));
                    } else {
                        if (clickListRefreshListener != null) {
                            Log.i("CommentExpand", "点赞item:" + position);
                            clickListRefreshListener.refreshAdapter(comment);
                        }
                    }

                }
            });

            // The reply views are reset first because the holder may be recycled from a reply row,
            // and the top-level branch below never touches atContent or expandBeCommentDes.
            // beCommentShowMoreLayout is not made visible anywhere in this adapter.
            holder.beCommentShowMoreLayout.setVisibility(View.GONE);
            holder.atContent.setText("");
            holder.expandBeCommentDes.setText("");

            // The inner null test is already ruled out by the first test, so the condition means:
            // the comment has a parent and the parent's text is non-empty. A reply to an empty
            // comment is shown like a top-level one. comment.getComment() must be non-null,
            // because trim is called on it.
            if (comment.getBeComment() != null && (comment.getBeComment() == null || !TextUtils.isEmpty(comment.getBeComment().getComment()))) {
                holder.replayCommentProfileInfoLayout.setVisibility(View.VISIBLE);

                String atname = "@" + comment.getBeComment().getName() + ": ";
                String atcomment = atname + comment.getComment().trim();
                // If the comment is blank, trim removes the space after the colon, so the prefix
                // is searched without its trailing space and the span is capped at the text length.
                atcomment = atcomment.trim();
                // Example: a reply to Ann saying "hi" gives "@Ann: hi", whose blue span runs from
                // 0 to 6. With a blank comment, atcomment becomes "@Ann:", indexOf("@Ann:") is 0,
                // and Math.min caps the end at 5.
                int start = atcomment.indexOf(atname.trim());
                if (start == 0) {
                    int end = Math.min(start + atname.length(), atcomment.length());
                    SpannableString ss = new SpannableString(atcomment);
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_0c9cf3)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(ss);
                    holder.expandCommentDes.setText(ss);
                }

                Log.i("CommentExpand", "设置item:" + position);
                // The quoted parent is shown without the "@", for example "Bob: hello". The branch
                // condition makes the parent's text non-empty here, so its trim has a value to
                // work on.
                String beCommentInfo = comment.getBeComment().getName() + ": ";
                String beAtComment = beCommentInfo + comment.getBeComment().getComment().trim();
                beAtComment = beAtComment.trim();
                String s=atname + comment.getComment();
                holder.atContent.setText(beAtComment.trim());
                holder.expandBeCommentDes.setText(beAtComment.trim());
            } else {
                // Top-level branch: the quoted block is hidden and the trimmed text is shown
                // without highlighting.
                holder.replayCommentProfileInfoLayout.setVisibility(View.GONE);
                holder.content.setText(comment.getComment().trim());
                holder.expandCommentDes.setText(comment.getComment().trim());
                Log.i("CommentExpand", "设置item:" + position);
            }
            // A tap on the quoted block sends the parent comment, and a tap on the main text sends
            // the comment itself, both to clickCommentRefreshListener. On a row that is not a
            // reply, getBeComment() returns null here.
            holder.beCommentContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCommentRefreshListener != null) {
                        clickCommentRefreshListener.refreshAdapter(comment.getBeComment());
                    }
                }
            });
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
     * Replaces all entries with fresh unchecked CheckStatus objects, one per cached comment, so
     * earlier checks are lost. A null cache leaves the list untouched. The method does not notify
     * the RecyclerView.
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
     * Sets every entry to the same checked value, then rebinds all rows. Only comments counted at
     * the last reset have entries.
     */
    public void setSelectStatusAll(boolean checked) {
        for (CheckStatus status : mSelectStatusList) {
            status.isChecked = checked;
        }
        notifyDataSetChanged();
    }
}
