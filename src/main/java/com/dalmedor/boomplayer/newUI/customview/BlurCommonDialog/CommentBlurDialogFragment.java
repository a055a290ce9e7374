package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.MainDialog;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

/**
 * Blurred dialog fragment wrapping an ok or yes/cancel dialog.
 */
 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CommentBlurDialogFragment extends BlurDialogFragment {


    private Dialog blurDialog;
    private MainDialog mainDialog;
    private Activity activity;
    private String dialogContent;
    private DialogRefreshListener okListener;
    private Object obj;
    private String typeDialog;



    /**
     * The framework re-creates a shown dialog through this constructor after a restore. The
     * activity, dialog and listener it was given are gone then, so onCreate closes it again.
     */
    public CommentBlurDialogFragment() {
    }

    /**
     * Leaves typeDialog empty, so onCreateDialog builds the yes/cancel variant.
     */
    public CommentBlurDialogFragment(Activity activity, MainDialog mainDialog, String dialogContent, DialogRefreshListener okListener, Object obj) {
        this.mainDialog = mainDialog;
        this.activity=activity;
        this.dialogContent=dialogContent;
        this.obj=obj;
        this.okListener=okListener;
        this.typeDialog="";
    }
    public CommentBlurDialogFragment(Activity activity, MainDialog mainDialog, String dialogContent,DialogRefreshListener okListener,Object obj,String typeDialog) {
        this.mainDialog = mainDialog;
        this.activity=activity;
        this.dialogContent=dialogContent;
        this.obj=obj;
        this.okListener=okListener;
        this.typeDialog=typeDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only "comment_dialog_type_ok" gives the single OK dialog. Any other value, including the
        // empty string set by the five-argument constructor, gives yes/cancel.
        if(typeDialog.equals("comment_dialog_type_ok")){
            blurDialog=NewCommonDialog.showOkDialog(activity, mainDialog, dialogContent, okListener, obj);
        }else{
            blurDialog=NewCommonDialog.showYesAndCancelDialog(activity, mainDialog,dialogContent,okListener,obj);
        }
        return blurDialog;
    }

    /**
     * The screen is downscaled by 10 before a radius-10 blur is applied.
     */
    @Override
    protected float getDownScaleFactor() {
        return 10f;
    }

    @Override
    protected int getBlurRadius() {
        return 10;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // blurDialog is assigned in onCreateDialog (never, for a restored instance) and is closed
        // together with the fragment. When mainDialog still has its layout, that layout is shown
        // again.
        if (blurDialog != null) {
            blurDialog.dismiss();
        }
        if(mainDialog!=null&&mainDialog.getRelativeLayout()!=null){
            mainDialog.showLayout();
        }
    }
}
