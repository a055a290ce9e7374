/*
 * Static helpers that build the blurred, full-screen dialogs used by the comment and message
 * screens. The two confirmation builders hide a parent MainDialog's layout and stack a second
 * dialog on top of it. Confirming closes the parent, while backing out restores its layout. They
 * return that dialog without showing it, so the caller must call show(). The message-comment menu
 * maps a comment's target type to a label and a destination screen, and passes reply, blog-link,
 * delete and emoji-hiding events back through DialogRefreshListener callbacks. Each builder passes
 * its new dialog to setWindowStatusBarColor before setting the content view.
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.MainDialog;
import com.dalmedor.boomplayer.newUI.util.DialogBlurringView;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newmodel.Msg;

public class NewCommonDialog {

    public static void showLoginDialog() {
        if (!UserCache.getInstance().isLogin()) {
            String uid = UserCache.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
            }


        }
    }

    /**
     * Stacks a yes/cancel confirmation over mainDialog. Confirm closes both dialogs and then calls
     * yesListener with callbackArg, so the listener runs after both are gone. Cancel, or a tap on
     * the blur backdrop, dismisses only this dialog and brings back the parent's layout. The
     * returned dialog is not shown here.
     */
    public static Dialog showYesAndCancelDialog(final Activity activity,
                                                final MainDialog mainDialog, String dialogContent,
                                                final DialogRefreshListener yesListener, final Object callbackArg) {

        // Hidden rather than closed, so that cancel can bring it back with showLayout().
        mainDialog.hideLayout();

        final Dialog mDeleteAllDlg = new Dialog(activity, R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(mDeleteAllDlg, activity, R.color.black);
        mDeleteAllDlg.setContentView(R.layout.dialog_yes_cancel_layout);
        mDeleteAllDlg.findViewById(R.id.bg_layout).setVisibility(View.VISIBLE);

        final View blurView = mDeleteAllDlg.findViewById(R.id.blur_dialog_view);
        final DialogBlurringView view = (DialogBlurringView) mDeleteAllDlg.findViewById(R.id.blur_bg_view);
        final ImageView view1 = (ImageView) mDeleteAllDlg.findViewById(R.id.bg_img);
        TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
        content.setText(dialogContent);

        TextView view2 = (TextView) mDeleteAllDlg.findViewById(R.id.btn_ok);

        // The no-op listener makes the content area consume its own taps, so only the blur view
        // and the two buttons react.
        mDeleteAllDlg.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.close();
                mDeleteAllDlg.dismiss();
                // When yesListener is null, confirming only closes both dialogs.
                if (yesListener != null)
                    yesListener.refreshAdapter(callbackArg);
            }
        });

        blurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.showLayout();
                mDeleteAllDlg.dismiss();
            }
        });
        mDeleteAllDlg.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.showLayout();
                mDeleteAllDlg.dismiss();
            }
        });
        mDeleteAllDlg.getWindow().getAttributes();
        // The animation is set on the window before the caller shows the dialog, so it applies to
        // the entry transition.
        mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        return mDeleteAllDlg;
    }

    /**
     * Single-button variant of showYesAndCancelDialog: OK closes both this dialog and mainDialog.
     * The dialog is returned without being shown.
     */
    public static Dialog showOkDialog(final Activity activity,
                                      final MainDialog mainDialog, String dialogContent,
                                      final DialogRefreshListener yesListener, final Object callbackArg) {

        mainDialog.hideLayout();

        final Dialog mDeleteAllDlg = new Dialog(activity, R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(mDeleteAllDlg, activity, R.color.black);
        mDeleteAllDlg.setContentView(R.layout.dialog_ok_layout);
        mDeleteAllDlg.findViewById(R.id.bg_layout).setVisibility(View.VISIBLE);

        final View blurView = mDeleteAllDlg.findViewById(R.id.blur_dialog_view);
        final DialogBlurringView view = (DialogBlurringView) mDeleteAllDlg.findViewById(R.id.blur_bg_view);
        final ImageView view1 = (ImageView) mDeleteAllDlg.findViewById(R.id.bg_img);
        TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
        content.setText(dialogContent);

        TextView view2 = (TextView) mDeleteAllDlg.findViewById(R.id.btn_ok);

        mDeleteAllDlg.findViewById(R.id.dialog_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.close();
                mDeleteAllDlg.dismiss();
            }
        });

        // Of the handlers attached here, this is the only one that keeps the parent open: it
        // restores the parent's layout and dismisses just this dialog.
        blurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.showLayout();
                mDeleteAllDlg.dismiss();
            }
        });
        mDeleteAllDlg.getWindow().getAttributes();
        mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        return mDeleteAllDlg;
    }

    /**
     * Builds and shows the action menu for a comment in the message list: go to the commented
     * object, reply, view the full thread, or delete. Actions the menu does not perform itself are
     * handed to the listeners, and each of them may be null.
     */
    public static void showMessageCommentMoreDialog(final Activity activity, final DialogRefreshListener reCommentListener,
                                                    final Msg msg,
                                                    final DialogRefreshListener requestBlogUrlListener,
                                                    final DialogRefreshListener hideEmojiListener,
                                                    final DialogRefreshListener delCommentListner) {


        final Dialog colDetialDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(colDetialDialog, activity, R.color.black);
        colDetialDialog.setContentView(R.layout.dialog_message_comment_more_layout);
        final  RelativeLayout cancelLayout = (RelativeLayout) colDetialDialog.findViewById(R.id.dialog_cancel_layout);
        final  RelativeLayout  bg_layout = (RelativeLayout) colDetialDialog.findViewById(R.id.bg_layout);
        bg_layout.setVisibility(View.VISIBLE);

        final TextView msgFormTx = (TextView)colDetialDialog.findViewById(R.id.msg_form_tx);
        // The content view is already set, but when msg or its comment is missing the method
        // returns and the dialog is never shown.
        if(msg == null){
            return;
        }
        final Comment comment = msg.getComment();
        if(comment == null){
            return;
        }
        // Picks the label for the go-to-source item. For COL targets the collection type decides:
        // 2 gives artist, 5 gives album, and any other value gives playlist. CMD_PLAYLIST_CM is
        // checked only when the target type is none of COL, VIDEO or EXCLUSIVE; any other case
        // keeps the layout's default text.
        if (msg.getComment().getTargetType().equals("COL")) {
            Col col = msg.getCol();
            if (col.getColType() == 2) {
                msgFormTx.setText(R.string.view_the_artist);
            } else if (col.getColType() == 5) {
                msgFormTx.setText(R.string.view_the_album);
            } else {
                msgFormTx.setText(R.string.view_the_playlist);
            }
        } else if (msg.getComment().getTargetType().equals("VIDEO")) {
            msgFormTx.setText(R.string.view_the_video);
        } else if (msg.getComment().getTargetType().equals("EXCLUSIVE")) {
            msgFormTx.setText(R.string.view_the_blog);
        } else if(msg.getCmd().equals("CMD_PLAYLIST_CM")){
            msgFormTx.setText(R.string.view_the_playlist);
        }
        // MUSIC targets get no go-to-source item; the click handler below has no MUSIC branch
        // either.
        if(comment.getTargetType().equals("MUSIC")){

            colDetialDialog.findViewById(R.id.item_from_object_layout).setVisibility(View.GONE);
        }
        // This item and the dialog_cancel_layout area below both just dismiss the menu.
        colDetialDialog.findViewById(R.id.item_cancle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colDetialDialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colDetialDialog.dismiss();
            }
        });
        colDetialDialog.findViewById(R.id.item_from_object_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Artist collections (type 2) open ArtistsDetailActivity. Every other collection
                // type opens DetailColActivity, which is also given the type. In both cases the
                // target ID is passed as a string.
                if (comment.getTargetType().equals("COL")) {
                    Col col = msg.getCol();
                    if (col.getColType() == 2) {
                        Intent intent = new Intent(activity, ArtistsDetailActivity.class);
                        intent.putExtra("colID",""+msg.getComment().getTargetID());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, DetailColActivity.class);
                        intent.putExtra("colID",""+msg.getComment().getTargetID());
                        intent.putExtra("colType", col.getColType());
                        activity.startActivity(intent);
                    }
                    colDetialDialog.dismiss();
                } else if (comment.getTargetType().equals("VIDEO")) {//这里到视频详情
                    Log.i("NewCommonDialog","videoID:"+msg.getComment().getTargetID());
                    Intent intent = new Intent(activity, DetailVideoActivity.class);
                    intent.putExtra("videoID",""+msg.getComment().getTargetID());

                    // Opened from a message, the video detail screen is told not to start playback
                    // on its own.
                    intent.putExtra("isAutoPlaying", false);
                    activity.startActivity(intent);
                    colDetialDialog.dismiss();
                } else if (comment.getTargetType().equals("EXCLUSIVE")) {
                    // Blog targets start no activity and leave the menu open; resolving the blog
                    // link is left to requestBlogUrlListener, which receives the whole msg.
                    if(requestBlogUrlListener!=null)
                        requestBlogUrlListener.refreshAdapter(msg);
                }

                // Runs for every target type, including types that no branch above handles.
                if (hideEmojiListener != null) {
                    hideEmojiListener.refreshAdapter(null);
                }
            }

        });


        colDetialDialog.findViewById(R.id.item_reply_the_comment_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The menu is dismissed first, then reCommentListener receives the comment
                        // to reply to.
                        colDetialDialog.dismiss();
                        if (reCommentListener != null)
                            reCommentListener.refreshAdapter(msg.getComment());
                    }
                });
        colDetialDialog.findViewById(R.id.item_view_the_comment_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(activity, CommentActivity.class);
                        Bundle bundle = new Bundle();
                        // CommentActivity gets the target's ID as a string, its type, and the
                        // comment itself under fromMsgComment. The menu is dismissed before the
                        // screen starts.
                        bundle.putString("targetID",""+comment.getTargetID());
                        bundle.putString("targetType", comment.getTargetType());
                        bundle.putSerializable("fromMsgComment", comment);
                        intent.putExtras(bundle);
                        colDetialDialog.dismiss();
                        activity.startActivity(intent);
                        if (hideEmojiListener != null) {
                            hideEmojiListener.refreshAdapter(null);
                        }
                    }
                });
        colDetialDialog.findViewById(R.id.item_del_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A separate CommonDialog confirmation guards the delete, and this menu stays open
                // behind it. On confirm, delCommentListner receives the msg and then the menu is
                // dismissed.
                CommonDialog.showYesAndCancelDialog(activity, activity.getString(R.string.del_comment_sure), new DialogRefreshListener() {
                    @Override
                    public void refreshAdapter(Object obj) {
                        if (delCommentListner != null) {
                            delCommentListner.refreshAdapter(msg);
                        }
                        colDetialDialog.dismiss();
                    }
                }, msg);
            }
        });
        colDetialDialog.getWindow().getAttributes();
        colDetialDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        colDetialDialog.show();
    }

    /**
     * Colors the navigation bar, not the status bar. On API 21 and above it enables drawing of
     * system bar backgrounds on the dialog's window and sets the navigation bar to the given color
     * resource; below 21 it does nothing. Any exception is printed and swallowed, so dialog setup
     * goes on.
     */
    public static void setWindowStatusBarColor(Dialog dialog, Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(activity.getResources().getColor(colorResId));


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
