/*
 * Binds each comment-notification Msg to a list row showing the commenter's name, avatar and time,
 * the reply text, the user's own earlier text, and an info card for the item that was commented
 * on. convert takes the Comment from the Msg. Tapping the text or the row first calls the
 * hide-emoji listener, then opens the more-actions dialog, which receives the other listeners.
 * Tapping the name or the avatar opens the commenter's profile, or a login prompt when the user is
 * logged out. Messages with cmd CMD_PLAYLIST_CM go to initPlaylist; all others branch on the
 * comment's target type to initCol, initVideo, initBolg or initMusic, and each of these fills the
 * card from the matching object on the Msg.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewCommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.exPandShow.EmojiBeCommentExpandableTextView;
import com.dalmedor.boomplayer.newUI.exPandShow.EmojiCommentExpandableTextView;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newmodel.Msg;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.List;

public class MessageCommentRecyclerAdapter extends BaseQuickAdapter<Msg> {

    /**
     * The context from the constructor, cast to Activity; it is used to start activities, read
     * strings, load images and anchor dialogs, so a non-Activity context fails at construction
     * with a ClassCastException.
     */
    private Activity mContext;
    /**
     * Callbacks supplied by the owning screen. Only mClickItemHideEmojListener is called directly
     * here, always with null; the rest are passed through to the more-actions dialog.
     */
    private DialogRefreshListener mDelCommentListener, mClickCommentRefreshListener, mRequestBlogUrlListener, mHideEmojListener,mClickItemHideEmojListener;
    private NewFragmentHanlderInterface mNewFragmentHanlderInterface;
    /**
     * The five listeners are all of the same type, so only their position tells them apart;
     * swapping two arguments compiles but wires the wrong callback into the dialog.
     */
    public MessageCommentRecyclerAdapter(Context context, List<Msg> datas,
                                   NewFragmentHanlderInterface newFragmentHanlderInterface, DialogRefreshListener clickCommentRefreshListener,
                                   DialogRefreshListener requestBlogUrlListener, DialogRefreshListener hideEmojListener,DialogRefreshListener clickItemhideEmojListener,DialogRefreshListener delCommentListener) {
        // Every row uses this one layout; convert finds all its views by id inside it.
        super(R.layout.new_item_message_comment_layout,datas);
        this.mContext = (Activity) context;
        this.mRequestBlogUrlListener = requestBlogUrlListener;
        this.mNewFragmentHanlderInterface = newFragmentHanlderInterface;
        this.mClickCommentRefreshListener = clickCommentRefreshListener;
        this.mHideEmojListener = hideEmojListener;
        this.mClickItemHideEmojListener = clickItemhideEmojListener;
        this.mDelCommentListener = delCommentListener;
    }

    @Override
    public void convert(BaseViewHolder helper, final Msg msg) {
        final EmojiconTextView content = helper.getView(R.id.tv_content);
        final EmojiconTextView atContent = helper.getView(R.id.tv_at_content);
        final ImageView icon = helper.getView(R.id.iv_icon);
        final TextView name = helper.getView(R.id.tv_name);
        final TextView time = helper.getView(R.id.tv_time);
        final RelativeLayout itemLayout = helper.getView(R.id.item_layout);


        final RelativeLayout infoLayout = helper.getView(R.id.info_layout);
        final ImageView infoImg = helper.getView(R.id.info_img);
        final TextView infoName =  helper.getView(R.id.info_name_tx);
        final TextView infoType = helper.getView(R.id.info_type_tx);


        final RelativeLayout  bg_view_layout = helper.getView(R.id.bg_view_layout);
        final ImageView  info_playlist_img = helper.getView(R.id.info_playlist_img);

        final EmojiBeCommentExpandableTextView expandBeCommentDes = helper.getView(R.id.expand_be_comment_des);
        final EmojiCommentExpandableTextView expandCommentDes = helper.getView(R.id.expand_comment_des);

        // Binding and click wiring happen only when both the msg and its comment are present.
        if(msg != null){

            final Comment comment = msg.getComment();

            if(comment != null){

                // Tapping the text and tapping the row do the same thing: any open emoji panel is
                // closed before the dialog appears, and the dialog receives the whole msg so it
                // can act on this comment.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //击其他地方,有的话就消失
                        if (mClickItemHideEmojListener != null) {
                            mClickItemHideEmojListener.refreshAdapter(null);
                        }
                        NewCommonDialog.showMessageCommentMoreDialog(mContext, mClickCommentRefreshListener, msg, mRequestBlogUrlListener, mHideEmojListener,mDelCommentListener);
                    }
                });

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //击其他地方,有的话就消失
                        if (mClickItemHideEmojListener != null) {
                            mClickItemHideEmojListener.refreshAdapter(null);
                        }
                        NewCommonDialog.showMessageCommentMoreDialog(mContext, mClickCommentRefreshListener, msg, mRequestBlogUrlListener, mHideEmojListener,mDelCommentListener);
                    }
                });

                name.setText(comment.getName());
                // addDate is formatted by ConstantUtil.getDataTime, which is also given the
                // content resolver.
                time.setText(ConstantUtil.getDataTime(comment.getAddDate(), mContext.getContentResolver()));
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked when the tap happens, not when the row is bound, so a
                        // login made after binding is respected.
                        if (UserCache.getInstance().isLogin()) {
                            Intent intent = new Intent(mContext, OtherProfileActivity.class);
                            // afid is turned into a string by concatenating it with "", and the
                            // profile screen reads it under the key "owner".
                            intent.putExtra("owner", comment.getAfid()+"");
                            mContext.startActivity(intent);
                        } else {
                            CustomCommentDialog.showFirstLogin(mContext, null);
                        }
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserCache.getInstance().isLogin()) {
                            Intent intent = new Intent(mContext, OtherProfileActivity.class);
                            intent.putExtra("owner", comment.getAfid()+"");
                            mContext.startActivity(intent);
                        } else {
                            CustomCommentDialog.showFirstLogin(mContext, null);
                        }
                    }
                });


                // The default avatar depends on sex: only an exact "F" selects the female image,
                // and anything else, including null or "f", selects the male one.
                int resid;
                if (comment.getSex() != null && comment.getSex().equals("F")) {
                    resid = R.drawable.img_headshot_default_female;
                } else {
                    resid = R.drawable.img_headshot_default_male;
                }

                // With an avatar id, ItemCache builds the full address and resid is passed as the
                // default image; without one, null is passed as the address together with that
                // default.
                if (!TextUtils.isEmpty(comment.getAvatar())) {
                    MyImageLoader.displaycicleImage(mContext, icon,
                            ItemCache.getInstance().getAvatarAddr(comment.getAvatar())
                            , resid);
                } else {
                    MyImageLoader.displaycicleImage(mContext, icon, null, resid);
                }


                //先清空文本
                content.setText("");
                // Both text views are cleared before a branch fills them, so a recycled row never
                // shows the previous message's text in a view that the chosen branch leaves alone.
                atContent.setText("");
                // Playlist comment messages take their card from the Col attached to the msg;
                // every other message uses the comment's target type.
                if (msg.getCmd().equals("CMD_PLAYLIST_CM")) {//歌单评论消息,没有对应类型

                    initPlaylist(msg, content, atContent, comment,expandCommentDes,expandBeCommentDes,
                            infoLayout,info_playlist_img,infoImg,infoName,infoType,bg_view_layout);

                } else{//除歌单外其他类型的评论和回复

                    Log.i("MessageCommentTag",comment.getBeComment().getComment()+";comment.getTargetType()"+comment.getTargetType());

                    // Builds "<my_comment>: <original comment>" with trailing blanks removed; for
                    // example, if my_comment reads "My comment", an original text "nice  " becomes
                    // "My comment: nice".
                    String atnameCol = mContext.getString(R.string.my_comment) + ": ";
                    atContent.setVisibility(View.VISIBLE);
                    bg_view_layout.setVisibility(View.VISIBLE);
                    String atcommentCol = atnameCol+ Utils.removeTheEndBlankOfString(comment.getBeComment().getComment());
                    String commentString = comment.getComment();
                    // The reply is prefixed with "@<me>: ", and the same text goes to both the
                    // plain view and the expandable view in the layout.
                    content.setText("@"+mContext.getString(R.string.me)+": "+  commentString);
                    expandCommentDes.setText("@"+mContext.getString(R.string.me)+": "+  commentString);
                    atContent.setText(atcommentCol);
                    expandBeCommentDes.setText(atcommentCol);

                    // The card is made visible before the dispatch, and each init method hides it
                    // again when its object is null.
                    infoLayout.setVisibility(View.VISIBLE);
                    // info_img is hidden, so every target kind shows its picture in
                    // info_playlist_img.
                    infoImg.setVisibility(View.GONE);
                    info_playlist_img.setVisibility(View.VISIBLE);

                    // Only these four target types fill the card. Any other type hides the card
                    // again.
                    if (comment.getTargetType().equals("COL")) {//歌单
                        // initCol reads the Col from the msg itself; the comment only provides the
                        // target id used when the card is tapped.
                        initCol(msg,infoLayout,info_playlist_img,infoName,infoType);


                    } else if (comment.getTargetType().equals("VIDEO")) {
                        initVideo(msg,infoLayout,info_playlist_img,infoName,infoType);

                    } else if (comment.getTargetType().equals("EXCLUSIVE")) {
                        initBolg(msg,infoLayout,info_playlist_img,infoName,infoType);
                    } else if (comment.getTargetType().equals("MUSIC")) {
                        initMusic(msg,infoLayout,info_playlist_img,infoName,infoType);
                    } else {
                        infoLayout.setVisibility(View.GONE);
                    }





                }


            }
        }

    }

    /**
     * For playlist comment messages, shows the trimmed comment text and "<my_comment>: <playlist
     * name>", hides the background block, and fills the card with the playlist's icon, its name
     * and the playlist label. Tapping the card opens DetailColActivity.
     */
    private void initPlaylist(final Msg msg, EmojiconTextView content, EmojiconTextView atContent, Comment comment,
                              EmojiCommentExpandableTextView expandCommentDes,EmojiBeCommentExpandableTextView expandBeCommentDes,
                              RelativeLayout infoLayout,ImageView info_playlist_img,ImageView infoImg,TextView infoName,TextView infoType,RelativeLayout bg_view_layout) {
        atContent.setVisibility(View.VISIBLE);
        atContent.setVisibility(View.GONE);

        infoLayout.setVisibility(View.VISIBLE);
        bg_view_layout.setVisibility(View.GONE);
        infoImg.setVisibility(View.GONE);
        info_playlist_img.setVisibility(View.VISIBLE);
        // When the msg has no Col, the quoted line is just the prefix, for example "My comment: ".
        String atnameCol = mContext.getString(R.string.my_comment) + ": ";
        final Col playlist = msg.getCol();
        String atcommentCol;
        if (playlist == null) {
            atcommentCol = atnameCol;
        } else {
            atcommentCol = atnameCol + playlist.getName();
        }
        String commentString = Utils.removeTheEndBlankOfString(comment.getComment());
        content.setText(commentString);
        expandCommentDes.setText(commentString);
        expandBeCommentDes.setText(atcommentCol);

        // The card stays hidden without a Col, so a listener left from an earlier binding cannot
        // be reached.
        infoLayout.setVisibility(playlist != null ? View.VISIBLE : View.GONE);
        if(playlist != null){


            // The icon address comes from the Col's small icon id, and default_album_icon_80 is
            // shown if loading fails.
            Glide.with(mContext)
                    .load(ItemCache.getInstance().getStaticAddr(playlist.getSmIconID()))
                    .error(R.drawable.default_album_icon_80) //加载失败占位图
                    .into(info_playlist_img);

            infoName.setText(playlist.getName());
            infoType.setText(mContext.getString(R.string.playlist));
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailColActivity.class);
                    // The id is read from the comment's target id at tap time, not from the Col
                    // object, and is passed as a string.
                    intent.putExtra("colID", "" + msg.getComment().getTargetID());
                    mContext.startActivity(intent);
                }
            });

        }

    }

    /**
     * Sets the card label by colType: 5 gives album, 1 gives playlist, 2 gives artist, and any
     * other value also gives playlist. Type 2 opens ArtistsDetailActivity with only colID; every
     * other type opens DetailColActivity with colID and colType.
     */
    private void initCol(final Msg msg, RelativeLayout infoLayout,ImageView info_playlist_img,TextView infoName,TextView infoType) {

        final Col col = msg.getCol();
        infoLayout.setVisibility(col != null ? View.VISIBLE : View.GONE);
        if (col != null) {

            Glide.with(mContext)
                    .load(ItemCache.getInstance().getStaticAddr(col.getSmIconID()))
                    .error(R.drawable.notification_icon_default) //加载失败占位图
                    .into(info_playlist_img);


            infoName.setText(col.getName());
            if (col.getColType() == 5) {//专辑
                infoType.setText(mContext.getString(R.string.album));
            } else if (col.getColType() == 1) {//歌单
                infoType.setText(mContext.getString(R.string.playlist));
            } else if (col.getColType() == 2) {//歌手
                infoType.setText(mContext.getString(R.string.artist));
            } else {
                infoType.setText(mContext.getString(R.string.playlist));
            }

            // A new listener is set on every bind, so a recycled card always opens the destination
            // for its current Col type.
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
                        intent.putExtra("colType", col.getColType());
                        mContext.startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Fills the card from the msg's Video with its icon, name and the video label. Tapping it
     * opens DetailVideoActivity with the comment's target id as videoID and isAutoPlaying set to
     * false.
     */
    private void initVideo(final Msg msg, RelativeLayout infoLayout,ImageView info_playlist_img,TextView infoName,TextView infoType) {
        final Video video = msg.getVideo();
        infoLayout.setVisibility(video != null ? View.VISIBLE : View.GONE);
        if(video != null){

            Glide.with(mContext)
                    .load(ItemCache.getInstance().getStaticAddr(video.getIconID()))
                    .error(R.drawable.notification_icon_default) //加载失败占位图
                    .into(info_playlist_img);

            infoName.setText(video.getName());
            infoType.setText(mContext.getString(R.string.video));
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailVideoActivity.class);
                    intent.putExtra("videoID", "" + msg.getComment().getTargetID());
                    intent.putExtra("isAutoPlaying", false);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Fills the card from the msg's Blog with its icon, title and the blog label. Tapping it opens
     * WebViewActivity with the comment's target id.
     */
    private void  initBolg(final Msg msg,RelativeLayout infoLayout,ImageView info_playlist_img,TextView infoName,TextView infoType){
        final Blog blog = msg.getBolg();
        infoLayout.setVisibility(blog != null ? View.VISIBLE : View.GONE);
        if(blog != null){

            Glide.with(mContext)
                    .load(ItemCache.getInstance().getStaticAddr(blog.getIconID()))
                    .error(R.drawable.notification_icon_default) //加载失败占位图
                    .into(info_playlist_img);

            infoName.setText(blog.getTitle());
            infoType.setText(mContext.getString(R.string.blog));
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mvintent = new Intent();
                    mvintent.setClass(mContext, WebViewActivity.class);
                    Bundle mvbundle = new Bundle();
                    // blogId is put as an int in a Bundle, unlike the string ids the other cards
                    // pass, so the receiving screen must read it as an int.
                    mvbundle.putInt("blogId", msg.getComment().getTargetID());
                    mvintent.putExtras(mvbundle);
                    mContext.startActivity(mvintent);
                }
            });



        }


    }

    /**
     * Fills the card from the msg's Music with its cover, name and the song label; this card has
     * no tap destination.
     */
    private void initMusic(Msg msg,RelativeLayout infoLayout,ImageView info_playlist_img,TextView infoName,TextView infoType){

        final Music music = msg.getMusic();
        infoLayout.setVisibility(music != null ? View.VISIBLE : View.GONE);
        // Clearing the listener is needed because a recycled row may still hold a listener set by
        // another init method, which would open the wrong screen.
        infoLayout.setOnClickListener(null);
        if(music != null){

            Glide.with(mContext)
                    .load(ItemCache.getInstance().getStaticAddr(music.getCover()))
                    .error(R.drawable.notification_icon_default) //加载失败占位图
                    .into(info_playlist_img);

            infoName.setText(music.getName());
            infoType.setText(mContext.getString(R.string.song));




        }


    }

}
