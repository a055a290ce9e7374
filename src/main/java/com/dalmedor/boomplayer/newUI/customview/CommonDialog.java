/*
 * Builds and shows full-screen modal dialogs over an Activity, and shows app-wide toast messages.
 * Each dialog method creates a Dialog in the fullscreen style and tints its navigation bar through
 * setWindowStatusBarColor. It then inflates a layout, fills in the text and wires the confirm,
 * cancel and background views so that each dismisses the dialog and may call
 * DialogRefreshListener.refreshAdapter. The toast methods share two static Toast instances, so a
 * new message replaces the one on screen instead of queuing behind it. The update flow reads
 * cached version info and compares it with the installed version code. On confirm it starts the
 * download and opens UpdateActivity.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newmodel.NewClientVersionInfo;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.handler.UpdateDownloadHandler;
import com.dalmedor.boomplayer.setting.UpdateActivity;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.io.File;

/**
 * All members are static, so callers use the class directly. The only shared state is the pair of
 * cached toasts below.
 */
public class CommonDialog {

    /**
     * Holds the toast for messages of 20 characters or fewer. run creates it on first use and
     * reuses it through setText after that.
     */
    private static Toast shortToast;
    /**
     * Holds the toast for messages longer than 20 characters. A toast's duration is fixed when it
     * is created, which is why short and long messages each keep their own instance.
     */
    private static Toast longToast;

    /**
     * Shows a two-button dialog where only the confirm button runs a callback. Tapping the
     * background, pressing back or pressing cancel just closes the dialog. yesListener is called
     * without a null check, so callers must pass one.
     */
    public static Dialog showComfirmDialog(Activity activity, String dialogContent, String okStr
            , String cancelStr, DialogRefreshListener yesListener, Object callbackArg, boolean mIsBlueYes) {
        final Dialog mDeleteAllDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(mDeleteAllDlg,activity,R.color.black);
        mDeleteAllDlg.setContentView(R.layout.dialog_yes_cancel_layout);
        View blurView = mDeleteAllDlg.findViewById(R.id.blur_dialog_view);
        TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
        content.setText(dialogContent);
        TextView okTv = (TextView) mDeleteAllDlg.findViewById(R.id.btn_ok);
        okTv.setText(okStr);
        // When true, the confirm label takes the color_0c9cf3 resource color. Otherwise it keeps
        // the color set in the layout.
        if(mIsBlueYes){
            Log.i("绝园的界界","blue yes");
            okTv.setTextColor(activity.getResources().getColor(R.color.color_0c9cf3));
        }
        TextView cancelTv = (TextView) mDeleteAllDlg.findViewById(R.id.btn_cancel);
        cancelTv.setText(cancelStr);

        mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener sees the dialog still on
                // screen.
                yesListener.refreshAdapter(callbackArg);
                mDeleteAllDlg.dismiss();
            }
        });
        blurView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeleteAllDlg.dismiss();
            }
        });
        // Back-key presses cancel the dialog, since a Dialog is cancelable by default. This
        // listener only dismisses and calls no callback.
        mDeleteAllDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDeleteAllDlg.dismiss();
            }
        });
        mDeleteAllDlg.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeleteAllDlg.dismiss();
            }
        });
        mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mDeleteAllDlg.show();
        return mDeleteAllDlg;
    }
    /**
     * A variant where noListener runs on every negative action; both listeners may be null. The
     * background tap and the back-key handlers are only installed when mIsCanceled is true. When
     * it is false, tapping the background does nothing, and back still closes the dialog without
     * calling noListener.
     */
    public static Dialog showComfirmDialog(Activity activity, String dialogContent, String okStr
            , String cancelStr, DialogRefreshListener yesListener,DialogRefreshListener noListener, Object callbackArg, boolean mIsBlueYes, boolean mIsCanceled) {
        final Dialog mDeleteAllDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(mDeleteAllDlg,activity,R.color.black);
        mDeleteAllDlg.setContentView(R.layout.dialog_yes_cancel_layout);
        View blurView = mDeleteAllDlg.findViewById(R.id.blur_dialog_view);
        TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
        content.setText(dialogContent);
        TextView okTv = (TextView) mDeleteAllDlg.findViewById(R.id.btn_ok);
        okTv.setText(okStr);
        if(mIsBlueYes){
            Log.i("绝园的界界","blue yes");
            okTv.setTextColor(activity.getResources().getColor(R.color.color_0c9cf3));
        }
        TextView cancelTv = (TextView) mDeleteAllDlg.findViewById(R.id.btn_cancel);
        cancelTv.setText(cancelStr);

        mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (yesListener != null) yesListener.refreshAdapter(callbackArg);
                mDeleteAllDlg.dismiss();
            }
        });
        if (mIsCanceled) {
            blurView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On negative paths the dialog is dismissed first and the callback runs after.
                    // On the confirm path the order is the reverse.
                    mDeleteAllDlg.dismiss();
                    if (noListener != null) noListener.refreshAdapter(callbackArg);
                }
            });
            mDeleteAllDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDeleteAllDlg.dismiss();
                    if (noListener != null) noListener.refreshAdapter(callbackArg);
                }
            });
        }
        mDeleteAllDlg.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeleteAllDlg.dismiss();
                if (noListener != null) noListener.refreshAdapter(callbackArg);
            }
        });
        mDeleteAllDlg.getWindow().getAttributes();
        mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mDeleteAllDlg.show();
        return mDeleteAllDlg;
    }
    /**
     * 确定 取消
     */
    public static void showYesAndCancelDialog(Activity activity, String dialogContent, DialogRefreshListener yesListener, Object callbackArg) {
        // Uses the localized yes and cancel strings and leaves the confirm label in the layout's
        // default color.
        showComfirmDialog(activity,dialogContent, activity.getString(R.string.yes),
                activity.getString(R.string.cancel), yesListener, callbackArg,false);
    }

    /**
     * Same as showYesAndCancelDialog, but passes mIsBlueYes as true so the confirm label is
     * highlighted.
     */
    public static void showYesAndCancelBlurDialog(Activity activity, String dialogContent, DialogRefreshListener yesListener, Object callbackArg) {
        showComfirmDialog(activity,dialogContent, activity.getString(R.string.yes),
                activity.getString(R.string.cancel), yesListener, callbackArg,true);
    }
    /**
     * OK
     */
    public static void showOkDialog(Activity activity, String dialogContent,final  DialogRefreshListener okListener,final DialogRefreshListener noListener) {
        // Shows a single-button dialog. Both listeners are optional and always receive null as
        // their argument. OK calls okListener and then dismisses. A background tap or the back key
        // dismisses first and then calls noListener.
        final Dialog mDeleteAllDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(mDeleteAllDlg,activity,R.color.black);
        mDeleteAllDlg.setContentView(R.layout.dialog_ok_layout);
        // Makes bg_layout visible inside dialog_ok_layout before the content is shown.
        mDeleteAllDlg.findViewById(R.id.bg_layout).setVisibility(View.VISIBLE);
        mDeleteAllDlg.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeleteAllDlg.dismiss();
                if(noListener!=null)
                    noListener.refreshAdapter(null);
            }
        });
        TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
        content.setText(dialogContent);
        mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(okListener!=null)
                    okListener.refreshAdapter(null);
                mDeleteAllDlg.dismiss();
            }
        });
        mDeleteAllDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDeleteAllDlg.dismiss();
                if(noListener!=null)
                    noListener.refreshAdapter(null);
            }
        });
        mDeleteAllDlg.getWindow().getAttributes();
        mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mDeleteAllDlg.show();
    }
    /**
     * OK
     */
    public static void showOkDialog(Activity activity, String dialogContent) {
        // The same OK layout with no callbacks. Every path just closes it, and the back key relies
        // on the default Dialog cancel behavior.
        final Dialog mDeleteAllDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(mDeleteAllDlg,activity,R.color.black);
        mDeleteAllDlg.setContentView(R.layout.dialog_ok_layout);
        mDeleteAllDlg.findViewById(R.id.bg_layout).setVisibility(View.VISIBLE);
        mDeleteAllDlg.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeleteAllDlg.dismiss();
            }
        });
        TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
        content.setText(dialogContent);
        mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeleteAllDlg.dismiss();
            }
        });
        mDeleteAllDlg.getWindow().getAttributes();
        mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mDeleteAllDlg.show();
    }
    /**
     * Sets the navigation bar color, not the status bar, on the dialog's window.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the window to paint that bar itself. Any
     * exception is printed and swallowed, so the dialog still shows, only without the tint.
     */
    public static void setWindowStatusBarColor(Dialog dialog, Activity activity, int colorResId){
        try {
            // API level 21 is where setNavigationBarColor and the system-bar flag became
            // available. On older devices nothing is changed.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = dialog.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(activity.getResources().getColor(colorResId));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a literal message using the shared toast logic in run.
     */
    public static void showRs(Context context, String toastInfo){
        run(context,toastInfo);
    }

    /**
     * Resolves a string resource id first. An id that does not exist makes getString throw
     * Resources.NotFoundException before any toast is touched.
     */
    public static void showRs(Context context, int rsID){
        String toastInfo = context.getResources().getString(rsID).toString();
        run(context,toastInfo);
    }

    /**
     * Picks the short or the long toast by message length, updates or creates it, cancels the
     * other one and shows it. As a result at most one of the two cached toasts is visible. The
     * toasts are built from MusicApplication's base context, so the static fields reference the
     * application context rather than the caller's.
     */
    private static void run(Context context,String toastInfo){
        // Example: "Saved" has 5 characters and goes to the short toast. A 25-character message
        // exceeds 20 and uses the long toast, and any short toast still showing is cancelled.
        if (toastInfo.toString().length() > 20){
            if (longToast == null){
                // This branch runs only on the first long message. After that the same Toast is
                // reused and only its text changes.
                longToast = Toast.makeText(MusicApplication.getInstance().getBaseContext(), toastInfo, Toast.LENGTH_LONG);
            }else {
                longToast.setText(toastInfo);
            }
            if (shortToast != null){
                // Cancelling the other instance stops a previous short message from staying on
                // screen under the new long one.
                shortToast.cancel();
            }
            longToast.show();
        }else {
            if (shortToast == null){
                shortToast = Toast.makeText(MusicApplication.getInstance().getBaseContext(), toastInfo, Toast.LENGTH_SHORT);
            }else {
                shortToast.setText(toastInfo);
            }
            if (longToast != null){
                longToast.cancel();
            }
            shortToast.show();
        }
    }


    /**
     * 更新 dialog
     */
    public static void showUpdataDialog(Activity activity){
        // Shows the update dialog only when cached version info exists, its version code is higher
        // than the installed one, and no update is already in progress. With no cached info
        // nothing happens.
        NewClientVersionInfo newClientVersionInfo = ItemCache.getInstance().getNewVersionInfoForObj();
        if(newClientVersionInfo!=null){
            //弹出升级对话框
            if (newClientVersionInfo.getVersionCode()>PhoneDeviceInfo.getCurClientVersionCode() && !PhoneDeviceInfo.isUpdating()) {
                showNewClientVersionInfo(activity);
                // The global flag is set right after the dialog is requested. That is the only
                // place in this file where IS_SHOW_UADATE is written.
                ConstantUtil.IS_SHOW_UADATE=true;
            }
        }
    }
    /**
     * 检查新版本
     */
    public static void showNewClientVersionInfo(final Activity activity){
        // Builds and shows the update dialog from the cached version info, checking only that its
        // version code is newer. Unlike showUpdataDialog it does not look at
        // PhoneDeviceInfo.isUpdating. getItems must return a non-null list, because its size is
        // read directly.
        final NewClientVersionInfo newClientVersionInfo = ItemCache.getInstance().getNewVersionInfoForObj();
        if(newClientVersionInfo!=null){
            if (newClientVersionInfo.getVersionCode()>PhoneDeviceInfo.getCurClientVersionCode()) {
                // ConstantUtil.replace receives the placeholder "{$targetName}", the new version
                // name and the localized replace_new_version template. The result becomes the
                // title line.
                String newVersion =ConstantUtil.replace("{$targetName}",newClientVersionInfo.getVersionName(),activity.getString(R.string.replace_new_version));
                String updateInfoStr = "";
                if(newClientVersionInfo!=null){
                    // Joins the release notes into a numbered list, with a newline before every
                    // entry except the first. For example, items ["Bug fixes", "Faster search"]
                    // give "1. Bug fixes\n2. Faster search". An empty list leaves the text empty.
                    for(int i=0;i<newClientVersionInfo.getItems().size();i++){
                        int dispNum = i+1;
                        String prefixStr = "";
                        if(i==0){
                            prefixStr = prefixStr+dispNum+". ";
                        }else{
                            prefixStr = prefixStr+"\n"+dispNum+". ";
                        }
                        updateInfoStr = updateInfoStr+prefixStr+newClientVersionInfo.getItems().get(i);
                    }
                }
                final Dialog mDeleteAllDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
                setWindowStatusBarColor(mDeleteAllDlg,activity,R.color.black);
                mDeleteAllDlg.setContentView(R.layout.dialog_update_info_layout);
                mDeleteAllDlg.findViewById(R.id.bg_layout).setVisibility(View.VISIBLE);
                mDeleteAllDlg.findViewById(R.id.blur_dialog_view).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        mDeleteAllDlg.dismiss();
                    }
                });
                TextView versionInfo = (TextView) mDeleteAllDlg.findViewById(R.id.version_info);
                versionInfo.setText(newVersion);
                TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
                content.setText(updateInfoStr);
                mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The updating flag is set before the download starts. After that, later
                        // calls to showUpdataDialog skip the dialog.
                        PhoneDeviceInfo.setUpdating(true);
                        // The target file is the update directory path with the version name
                        // appended. For example, version name "2.1" is joined directly to the end
                        // of getUpdateFilePath().
                        String tmpFilePath = PhoneDeviceInfo.getUpdateFilePath()+newClientVersionInfo.getVersionName();
                        File updateTmpFile = new File(tmpFilePath);
                        // The download handler and the request both get the application instance,
                        // not this Activity. The file is written through UpdateDownloadHandler
                        // while UpdateActivity is opened next.
                        NetworkInterface.downloadNewVersion(new UpdateDownloadHandler(updateTmpFile,MusicApplication.getInstance()),MusicApplication.getInstance(),newClientVersionInfo.getDownloadUrl());
                        activity.startActivity(new Intent(activity, UpdateActivity.class));
                        mDeleteAllDlg.dismiss();
                    }
                });

                // No cancel button is wired here. A background tap or the back key only dismisses,
                // without changing the updating flag.
                mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
                mDeleteAllDlg.show();
            }
        }
    }

    /**
     * 只有确定操作的对话框
     */
   public static void showTranslucencyOkDialog(Activity activity, String dialogContent,final  DialogRefreshListener okListener,final DialogRefreshListener noListener) {
       // Shows a single-button translucent dialog that taps outside the OK button cannot close.
       // Only the back key can cancel it, and that calls noListener with null. OK calls okListener
       // with null and then dismisses.
       final Dialog mDeleteAllDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
       setWindowStatusBarColor(mDeleteAllDlg,activity,R.color.black);
       mDeleteAllDlg.setContentView(R.layout.dialog_translucency_ok_layout);
       // Setting a null listener still marks these views clickable in Android. That lets them
       // swallow taps, so touching the backdrop or the content does nothing.
       mDeleteAllDlg.findViewById(R.id.blur_dialog_view).setOnClickListener(null);
       mDeleteAllDlg.findViewById(R.id.dialog_content_layout).setOnClickListener(null);
       mDeleteAllDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
           @Override
           public void onCancel(DialogInterface dialog) {
               if(noListener!=null)
                   noListener.refreshAdapter(null);
           }
       });
       TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
       content.setText(dialogContent);
       mDeleteAllDlg.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v) {
               if(okListener!=null)
                   okListener.refreshAdapter(null);
               mDeleteAllDlg.dismiss();
           }
       });
       mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
       mDeleteAllDlg.show();
    }


    /**
     * 两个操作的透明对话框
     */
   public static Dialog showTranslucencyComfirmDialog(Activity activity, String dialogContent, String okStr
            , String cancelStr, DialogRefreshListener yesListener,DialogRefreshListener noListener, Object callbackArg, boolean mIsBlueYes) {
        // A two-button translucent dialog. Tapping the background, pressing back or pressing
        // cancel always dismisses and then calls noListener with callbackArg. Confirm calls
        // yesListener first and then dismisses. Both listeners may be null.
        final Dialog mDeleteAllDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
       setWindowStatusBarColor(mDeleteAllDlg,activity,R.color.black);
       mDeleteAllDlg.setContentView(R.layout.dialog_translucency_yes_cancel_layout);
       View blurView = mDeleteAllDlg.findViewById(R.id.blur_dialog_view);
        TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
        content.setText(dialogContent);
        TextView okTv = (TextView) mDeleteAllDlg.findViewById(R.id.btn_ok);
        okTv.setText(okStr);
        if(mIsBlueYes){
            Log.i("绝园的界界","blue yes");
       okTv.setTextColor(activity.getResources().getColor(R.color.color_0c9cf3));
        }
        TextView cancelTv = (TextView) mDeleteAllDlg.findViewById(R.id.btn_cancel);
        cancelTv.setText(cancelStr);
        // Consumes clicks on the content so they don't reach the blur view behind it
        content.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });
        mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Unlike the first showComfirmDialog, a null yesListener is allowed here, and
                // confirm then only closes the dialog.
                if(yesListener!=null)
                    yesListener.refreshAdapter(callbackArg);
                mDeleteAllDlg.dismiss();
            }
        });

       // This background handler is installed unconditionally. This dialog has no mIsCanceled
       // switch to stop taps outside the content from closing it.
       blurView.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v) {
               mDeleteAllDlg.dismiss();
               if (noListener != null) noListener.refreshAdapter(callbackArg);
           }
       });
        mDeleteAllDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDeleteAllDlg.dismiss();
                if (noListener != null) noListener.refreshAdapter(callbackArg);
            }
        });
        mDeleteAllDlg.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDeleteAllDlg.dismiss();
                if (noListener != null) noListener.refreshAdapter(callbackArg);
            }
        });
       mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mDeleteAllDlg.show();
        return mDeleteAllDlg;
    }

    /**
     * just for ad,the ad dialog is confirmed only .
     */
    public static Dialog showAdComfirmDialog(Activity activity, String dialogContent, String okStr
            , DialogRefreshListener yesListener, DialogRefreshListener noListener, Object callbackArg, boolean mIsBlueYes, boolean mIsCanceled, NativeContentAdView adView) {
        // Shows a confirm-only dialog that can carry a native ad. No cancel button is wired, so
        // the negative paths are the background tap and the back key, and only when mIsCanceled is
        // true. When mIsCanceled is false, back still closes the dialog through the default Dialog
        // cancel, but noListener is not called.
        final Dialog mDeleteAllDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(mDeleteAllDlg,activity,R.color.black);
        mDeleteAllDlg.setContentView(R.layout.ad_draw_dialog_layout);
        View blurView = mDeleteAllDlg.findViewById(R.id.blur_dialog_view);
        TextView content = (TextView) mDeleteAllDlg.findViewById(R.id.tv_show);
        content.setText(dialogContent);
        TextView okTv = (TextView) mDeleteAllDlg.findViewById(R.id.btn_ok);
        okTv.setText(okStr);
        if(mIsBlueYes){
            Log.i("绝园的界界","blue yes");
            okTv.setTextColor(activity.getResources().getColor(R.color.color_0c9cf3));
        }

        mDeleteAllDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (yesListener != null) yesListener.refreshAdapter(callbackArg);
                mDeleteAllDlg.dismiss();
            }
        });
        if (mIsCanceled) {
            blurView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteAllDlg.dismiss();
                    if (noListener != null) noListener.refreshAdapter(callbackArg);
                }
            });
            mDeleteAllDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDeleteAllDlg.dismiss();
                    if (noListener != null) noListener.refreshAdapter(callbackArg);
                }
            });
        }
        // The ad is inserted only when one is given. With a null adView, the placeholder keeps
        // whatever visibility the layout sets.
        FrameLayout frameLayout = (FrameLayout) mDeleteAllDlg.findViewById(R.id.fl_adplaceholder);
            if (adView != null) {
                frameLayout.setVisibility(View.VISIBLE);
                // Any previous children are cleared so the placeholder holds just this ad. adView
                // must not already have a parent, or addView throws IllegalStateException.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        mDeleteAllDlg.getWindow().getAttributes();
        mDeleteAllDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mDeleteAllDlg.show();
        return mDeleteAllDlg;
    }
}
