/*
 * Binds notification rows in a list to one shared item layout, one row per Msg. convert looks up
 * every child view of the row, then compares the message's command string with five fixed values
 * and hands the views to one of five init methods. Each init method chooses which parts of the
 * layout are visible, fills text and images, and attaches click listeners that start other
 * activities or show a login dialog. The adapter's only state is the Activity given to the
 * constructor, which every method uses for strings, image loading and starting activities. Rows
 * are reused, so each init method sets the visibility of the parts it uses.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.emoj.EmojiconTextView;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.exPandShow.EmojiBeCommentExpandableTextView;
import com.dalmedor.boomplayer.newUI.exPandShow.EmojiCommentExpandableTextView;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newmodel.Msg;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.User;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.List;

public class MessagePrivateMsRecyclerAdapter extends BaseQuickAdapter<Msg> {

    /**
     * The constructor's context cast to Activity; passing any Context that is not an Activity
     * throws ClassCastException at construction.
     */
    private Activity mContext;

    public MessagePrivateMsRecyclerAdapter(Context context, List<Msg> list) {
        // Gives the base adapter the row layout id and the backing list; the base inflates this
        // layout for each row and calls convert to fill it.
        super(R.layout.new_item_message_private_layout, list);
        mContext = (Activity) context;
    }

    /**
     * Fills one reused row: finds its child views, then branches on msg.getCmd(). A null msg
     * leaves the row untouched.
     */
    @Override
    public void convert(BaseViewHolder mholder, Msg msg) {
        // All views are fetched on every bind, whether or not the chosen branch uses them, because
        // the branches share one layout.
        ImageView coverImg=mholder.getView(R.id.iv_icon);
        EmojiconTextView tvContent=mholder.getView(R.id.tv_content);
        TextView tvTime=mholder.getView(R.id.tv_time);
        TextView tvName=mholder.getView(R.id.tv_name);
        EmojiconTextView lineContent=mholder.getView(R.id.tv_at_content);
        RelativeLayout renewNowLayout=mholder.getView(R.id.renew_now_layout);
        RelativeLayout privateMsgItemLayout=mholder.getView(R.id.private_msg_item_layout);
        RelativeLayout privateMsgItemView=mholder.getView(R.id.private_msg_item_view);
        RelativeLayout hideLayout=mholder.getView(R.id.hide_follow_layout);
        RelativeLayout infoLayout=mholder.getView(R.id.info_layout);
        ImageView infoImg=mholder.getView(R.id.info_img);
        TextView infoName=mholder.getView(R.id.info_name_tx);//info_name_tx
        TextView infoType=mholder.getView(R.id.info_type_tx);//info_type_tx
        EmojiconTextView userMsgContent=mholder.getView(R.id.tv_user_msg_content);
        EmojiBeCommentExpandableTextView beCommentContexDes=mholder.getView(R.id.expand_be_comment_des);
        EmojiCommentExpandableTextView commentContexDes=mholder.getView(R.id.expand_comment_des);
        // Bind the row according to the message command
        if (msg != null) {
            // Only these five command strings are handled; for any other command nothing is bound,
            // so the row shows whatever an earlier binding left in it.
            if (msg.getCmd().equals("CMD_COMMENT_LIKED")) {
                // The expand_comment_des view is passed into the parameter named
                // beCommentContexDes in this call and in the calls below.
                initCmdCommentLike(tvContent, commentContexDes, infoLayout, msg, userMsgContent, coverImg, tvTime, tvName, renewNowLayout, privateMsgItemLayout,privateMsgItemView,hideLayout,infoImg,infoName,infoType);
            } else if (msg.getCmd().equals("CMD_USER")) {
                // For this command the info card is hidden here in convert; initCmdUser itself
                // does not touch it.
                infoLayout.setVisibility(View.GONE);
                initCmdUser(hideLayout,msg, userMsgContent, coverImg, tvTime, tvName, renewNowLayout);
            } else if (msg.getCmd().equals("CMD_SUB")) {
                initCmdSub(tvContent, commentContexDes, infoLayout, msg, userMsgContent, coverImg, tvTime, tvName, renewNowLayout, privateMsgItemLayout,hideLayout);
            } else if (msg.getCmd().equals("CMD_FOLLOWED")) {
                initCmdFollow(tvContent, commentContexDes, infoLayout, msg, userMsgContent, coverImg, tvTime, tvName, renewNowLayout, privateMsgItemLayout,hideLayout);
            }else if (msg.getCmd().equals("CMD_PLAYLIST_COLLECT")) {
                initCmdPlaylistCollect(tvContent, commentContexDes, infoLayout, msg, userMsgContent, coverImg, tvTime, tvName, renewNowLayout, privateMsgItemLayout,privateMsgItemView,hideLayout,infoImg,infoName,infoType);//CMD_PLAYLIST_COLLECT
            }


        }

    }



    /**
     * Binds a "someone liked your comment" row: the liker's avatar and name, the liked comment
     * text, and an info card for the commented item when the message carries one.
     */
    private void initCmdCommentLike(EmojiconTextView tvContent,EmojiCommentExpandableTextView beCommentContexDes, final RelativeLayout infoLayout, Msg msg,EmojiconTextView userMsgContent,ImageView coverImg,TextView tvTime,TextView tvName,RelativeLayout renewNowLayout,RelativeLayout privateMsgItemLayout,final RelativeLayout privateMsgItemView,RelativeLayout hideLayout,ImageView infoImg,TextView infoName,TextView infoType) {
        // Visibility is reset before the null check, so a reused row drops its renew button and
        // info card even when the data is missing.
        userMsgContent.setVisibility(View.GONE);
        hideLayout.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);
        beCommentContexDes.setVisibility(View.VISIBLE);
        privateMsgItemView.setVisibility(View.VISIBLE);
        renewNowLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        // Both the comment and the liking user are required; without either, only the visibility
        // resets above apply, and the texts and listeners from the row's last binding stay.
        final Comment comment = msg.getComment();
        final User userInfo = msg.getLikedUserInfo();
        if (comment != null && userInfo != null) {
            // Three tap targets (this expandable text, the content text and the whole item) all
            // open CommentActivity with the same bundle.
            beCommentContexDes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    Bundle bundle = new Bundle();
                    // Concatenating with "" turns the numeric target id into a String extra; for
                    // example an id of 42 is sent as "42".
                    bundle.putString("targetID", "" + comment.getTargetID());
                    bundle.putString("targetType", comment.getTargetType());
                    // The whole Comment object goes in as a Serializable extra along with the id
                    // and type.
                    bundle.putSerializable("fromMsgComment", comment);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("targetID", "" + comment.getTargetID());
                    bundle.putString("targetType", comment.getTargetType());
                    bundle.putSerializable("fromMsgComment", comment);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });


            // The avatar URL comes from ItemCache; the default male headshot is the image used
            // when the load cannot supply one.
            MyImageLoader.displaycicleImage(mContext, coverImg, ItemCache.getInstance().getAvatarAddr(userInfo.getAvatar()), R.drawable.img_headshot_default_male);
            // The liker's name followed by a space and a localized phrase from the string
            // resources.
            tvName.setText(userInfo.getName() + " " + mContext.getString(R.string.click_your_comment));
            // ConstantUtil formats the message's add date and is given the activity's
            // ContentResolver for that.
            tvTime.setText(ConstantUtil.getDataTime(msg.getAddDate(), mContext.getContentResolver()));
            // The comment is shown after a localized label and ": "; string concatenation prints a
            // null comment as the text "null".
            tvContent.setText(mContext.getString(R.string.my_comment)+": "+comment.getComment()+"");
            tvContent.setVisibility(View.VISIBLE);
            beCommentContexDes.setVisibility(View.VISIBLE);
            beCommentContexDes.setText(mContext.getString(R.string.my_comment)+": "+comment.getComment()+"");
            String s=mContext.getString(R.string.my_comment)+": "+comment.getComment()+"";


            privateMsgItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("targetID", "" + comment.getTargetID());
                    bundle.putString("targetType", comment.getTargetType());
                    bundle.putSerializable("fromMsgComment", comment);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            // Tapping the avatar opens the liker's profile for a logged-in user; otherwise it
            // shows the first-login dialog instead.
            coverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + userInfo.getUid());
                        mContext.startActivity(intent);
                    }else {
                        CustomCommentDialog.showFirstLogin((Activity) mContext,null);
                    }
                }
            });

            // The comment's target type chooses which attached object fills the info card. Each
            // branch shows the card only when that object is non-null, so the card stays hidden
            // otherwise.
            if (comment.getTargetType().equals("COL")) {
                final Col col = msg.getCol();
                if (col != null) {
                    infoLayout.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(col.getSmIconID())).error(R.drawable.notification_icon_default).into(infoImg);
                    infoName.setText(col.getName());
                    // Maps colType to the label: 5 gives "album", 1 gives "playlist", 2 gives
                    // "artist", and any other value, for example 3, also gives "playlist".
                    if (col.getColType() == 5) {
                        infoType.setText(mContext.getString(R.string.album));
                    } else if (col.getColType() == 1) {
                        infoType.setText(mContext.getString(R.string.playlist));
                    }else if (col.getColType() == 2){
                        infoType.setText(mContext.getString(R.string.artist));
                    }else {
                        infoType.setText(mContext.getString(R.string.playlist));
                    }
                    // Type 2 opens the artist screen, every other type the collection screen; both
                    // send the comment's target id as a String "colID", not the id read from the
                    // Col.
                    if (col.getColType() == 2){
                        infoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ArtistsDetailActivity.class);
                                intent.putExtra("colID", "" + msg.getComment().getTargetID());
                                mContext.startActivity(intent);
                            }
                        });
                    }else {
                        infoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, DetailColActivity.class);
                                intent.putExtra("colID", "" + msg.getComment().getTargetID());
                                mContext.startActivity(intent);
                            }
                        });
                    }

                }
            } else if (comment.getTargetType().equals("VIDEO")) {
                // Video target: the card shows the video icon and name and opens the video detail
                // screen.
                final Video video = msg.getVideo();
                if (video != null) {
                    infoLayout.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(video.getIconID())).error(R.drawable.notification_icon_default).into(infoImg);
                    infoName.setText(video.getName());
                    infoType.setText(mContext.getString(R.string.video));
                    infoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(mContext, DetailVideoActivity.class);

                            intent.putExtra("videoID", "" + msg.getComment().getTargetID());
                            // The video screen is started with isAutoPlaying set to false.
                            intent.putExtra("isAutoPlaying", false);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else if (comment.getTargetType().equals("EXCLUSIVE")) {
                // Exclusive target: the card is filled from the Blog attached to the message.
                final Blog blog = msg.getBolg();
                if (blog != null) {
                    infoLayout.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(blog.getIconID())).error(R.drawable.notification_icon_default).into(infoImg);
                    infoName.setText(blog.getTitle());
                    infoType.setText(mContext.getString(R.string.blog));

                    infoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mvintent = new Intent();
                            mvintent.setClass(mContext, WebViewActivity.class);
                            Bundle mvbundle = new Bundle();
                            // This screen gets the blog id as an int extra, while the other
                            // screens here receive their ids as Strings.
                            mvbundle.putInt("blogId", msg.getComment().getTargetID());
                            mvintent.putExtras(mvbundle);
                            mContext.startActivity(mvintent);
                        }
                    });
                }
            } else if (comment.getTargetType().equals("MUSIC")) {
                final Music music = msg.getMusic();
                // The listener is cleared before the null check, so a music card has no tap action
                // and a listener left by an earlier binding cannot fire.
                infoLayout.setOnClickListener(null);
                if (music != null) {
                    infoLayout.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(music.getCover())).error(R.drawable.notification_icon_default).into(infoImg);
                    infoName.setText(music.getName());
                    infoType.setText(mContext.getString(R.string.song));
                }
            }

        }

    }


    /**
     * Binds a system message: the app icon and team name in place of a user, and the message text
     * in the user-message view.
     */
    private void initCmdUser(RelativeLayout hideFollowLayout,Msg msg, EmojiconTextView userMsgContent, ImageView coverImg, TextView tvTime, TextView tvName, RelativeLayout renewNowLayout) {
        // Glide loads the drawable resource with centerCrop, which also replaces any avatar left
        // in this reused ImageView.
        Glide.with(mContext).load(R.drawable.mask_boom_icon_78).centerCrop().into(coverImg);
        renewNowLayout.setVisibility(View.GONE);
        hideFollowLayout.setVisibility(View.GONE);
        userMsgContent.setVisibility(View.VISIBLE);
        tvName.setText(R.string.boom_player_team);
        tvTime.setText(ConstantUtil.getDataTime(msg.getAddDate(), mContext.getContentResolver()));
        userMsgContent.setText(msg.getContent());

        // These empty listeners replace listeners from an earlier binding of this row, so tapping
        // the name, text or icon does nothing for this command.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        userMsgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    /**
     * Binds a subscription message from the team, with the renew button shown; every tap target
     * leads to the premium screen.
     */
    private void initCmdSub(EmojiconTextView tvContent,EmojiCommentExpandableTextView beCommentContexDes, RelativeLayout infoLayout, Msg msg,EmojiconTextView userMsgContent,ImageView coverImg,TextView tvTime,TextView tvName ,RelativeLayout renewNowLayout,RelativeLayout privateMsgItemLayout,RelativeLayout hideFollowLayout) {
        userMsgContent.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        beCommentContexDes.setVisibility(View.VISIBLE);
        hideFollowLayout.setVisibility(View.VISIBLE);
        tvTime.setText(ConstantUtil.getDataTime(msg.getAddDate(), mContext.getContentResolver()));
        Glide.with(mContext).load(R.drawable.mask_boom_icon_78).centerCrop().into(coverImg);
        tvName.setText(R.string.boom_player_team);
        // The same message text goes into both the plain and the expandable text views.
        tvContent.setText(msg.getContent());
        beCommentContexDes.setText(msg.getContent());
        // Of the five commands, only this one shows the renew button; the others hide it.
        renewNowLayout.setVisibility(View.VISIBLE);

        // The renew button, the whole item and the info card each open PremiumActivity for a
        // logged-in user and show the first-login dialog otherwise.
        renewNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserCache.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, PremiumActivity.class);
                    mContext.startActivity(intent);
                }else {
                    CustomCommentDialog.showFirstLogin((Activity) mContext,null);
                }
            }
        });

        privateMsgItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserCache.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, PremiumActivity.class);
                    mContext.startActivity(intent);
                }else {
                    CustomCommentDialog.showFirstLogin((Activity) mContext,null);
                }
            }
        });
        // The info card was hidden above, yet it still gets the same premium listener as the other
        // two targets.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserCache.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, PremiumActivity.class);
                    mContext.startActivity(intent);
                }else {
                    CustomCommentDialog.showFirstLogin((Activity) mContext,null);
                }
            }
        });



    }


    /**
     * Follow notification. Everything except hiding the user-message text, the renew button and
     * the info card depends on the follower being present.
     */
    private void initCmdFollow(EmojiconTextView tvContent,EmojiCommentExpandableTextView beCommentContexDes, RelativeLayout infoLayout, Msg msg,EmojiconTextView userMsgContent,ImageView coverImg,TextView tvTime,TextView tvName,RelativeLayout renewNowLayout,RelativeLayout privateMsgItemLayout,RelativeLayout hideFollowLayout) {
        // These three resets run whether or not the follower is present.
        userMsgContent.setVisibility(View.GONE);
        renewNowLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        // The follower is read from the same liked-user field that the comment-like and playlist
        // branches use.
        final User userInfo = msg.getLikedUserInfo();
        if (userInfo != null) {
            // A present follower hides hideFollowLayout, while the comment-like, subscription and
            // playlist branches make it visible.
            hideFollowLayout.setVisibility(View.GONE);
            // The whole item and the avatar both open the follower's profile when logged in and
            // show the login dialog otherwise.
            privateMsgItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + userInfo.getUid());
                        mContext.startActivity(intent);
                    }else {
                        CustomCommentDialog.showFirstLogin((Activity) mContext,null);
                    }
                }
            });
            // The placeholder here is the woman icon, unlike the male headshot used for comment
            // likes.
            MyImageLoader.displaycicleImage(mContext, coverImg, ItemCache.getInstance().getAvatarAddr(userInfo.getAvatar()), R.drawable.icon_siger_woman);
            tvName.setText(userInfo.getName() + " " + mContext.getString(R.string.follows_you));
            tvTime.setText(ConstantUtil.getDataTime(msg.getAddDate(), mContext.getContentResolver()));
            // Both content views are emptied and hidden, since a follow row has no text under the
            // name.
            tvContent.setText("");
            tvContent.setVisibility(View.GONE);
            beCommentContexDes.setText("");
            beCommentContexDes.setVisibility(View.GONE);
            coverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + userInfo.getUid());
                        mContext.startActivity(intent);
                    }else {
                        CustomCommentDialog.showFirstLogin((Activity) mContext,null);
                    }
                }
            });
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + userInfo.getUid());
                        mContext.startActivity(intent);
                    }else {
                        CustomCommentDialog.showFirstLogin((Activity) mContext,null);
                    }
                }
            });
        }
    }

    /**
     * Binds a "someone favourited your playlist" row: the user's avatar and name, and an info card
     * for the playlist in place of the comment text.
     */
    private void initCmdPlaylistCollect(EmojiconTextView tvContent, EmojiCommentExpandableTextView beCommentContexDes, final RelativeLayout infoLayout, Msg msg, EmojiconTextView userMsgContent, ImageView coverImg, TextView tvTime, TextView tvName, RelativeLayout renewNowLayout, RelativeLayout privateMsgItemLayout, RelativeLayout privateMsgItemView, RelativeLayout hideFollowLayout, ImageView infoImg, TextView infoName, TextView infoType) {
        userMsgContent.setVisibility(View.GONE);
        renewNowLayout.setVisibility(View.GONE);
        // These resets run before the null check, so they apply even when the collection or user
        // is missing.
        hideFollowLayout.setVisibility(View.VISIBLE);
        final Col col=msg.getCol();
        final User userInfo = msg.getLikedUserInfo();
        // Both the collection and the user are required; otherwise the row keeps the texts,
        // visibility and listeners from its last binding beyond the resets above.
        if (col != null&&userInfo!=null) {
            // Tapping the item opens the collection screen with the id, the type and the Col
            // itself as extras.
            privateMsgItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailColActivity.class);
                    Bundle bundle = new Bundle();
                    // colID goes in via putSerializable here, not as a String built with "".
                    bundle.putSerializable("colID", col.getColID());
                    bundle.putInt("colType", col.getColType());
                    bundle.putSerializable("col", col);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            // The avatar is the user's, with the woman icon as placeholder.
            MyImageLoader.displaycicleImage(mContext, coverImg, ItemCache.getInstance().getAvatarAddr(userInfo.getAvatar()), R.drawable.icon_siger_woman);
            tvName.setText(userInfo.getName() + " " + mContext.getString(R.string.favourite_your_playlist));
            tvTime.setText(ConstantUtil.getDataTime(msg.getAddDate(), mContext.getContentResolver()));
            tvContent.setText("");
            beCommentContexDes.setText("");
            // Tapping the avatar opens the user's profile for a logged-in user and shows the
            // first-login dialog otherwise.
            coverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserCache.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, OtherProfileActivity.class);
                        intent.putExtra("owner", "" + userInfo.getUid());
                        mContext.startActivity(intent);
                    }else {
                        CustomCommentDialog.showFirstLogin((Activity) mContext,null);
                    }
                }
            });

            // Tapping the card opens the same screen with the id and type but without the Col
            // object that the item listener sends.
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailColActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("colID", col.getColID());
                    bundle.putInt("colType", col.getColType());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });




            // Hides both content texts and the item view and shows the card. The card is always
            // labelled "playlist", whatever col.getColType() returns.
            if (col!= null) {
                tvContent.setVisibility(View.GONE);
                beCommentContexDes.setVisibility(View.GONE);
                privateMsgItemView.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                // The default album icon is the image used if loading fails, unlike the
                // notification icon used by the comment-like card.
                Glide.with(mContext).load(ItemCache.getInstance().getStaticAddr(col.getSmIconID())).error(R.drawable.default_album_icon_80).into(infoImg);
                infoName.setText(col.getName());
                infoType.setText(mContext.getString(R.string.playlist));

            }


        }







    }


}
