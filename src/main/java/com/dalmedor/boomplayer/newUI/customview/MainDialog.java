/*
 * Pairs a Dialog with one RelativeLayout inside it, so callers can show or hide that layout and
 * close the dialog through one object; each action does nothing while its target is null.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

public class MainDialog {
    private Dialog dialog;
    private RelativeLayout relativeLayout;


    public MainDialog(Dialog dialog, RelativeLayout relativeLayout) {
        this.dialog = dialog;
        this.relativeLayout = relativeLayout;
    }

    public void showLayout(){
        if(relativeLayout!= null){
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLayout(){
        if(relativeLayout!= null){
            // INVISIBLE keeps the layout's space, so the dialog's other views don't shift.
            relativeLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void close(){
        if(dialog != null){
            dialog.dismiss();
        }
    }



    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public void setRelativeLayout(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }
}
