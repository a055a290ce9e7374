// Stand-in for the unserved fr.tvbarthel BlurDialogFragment library: a support DialogFragment
// that dims what lies behind its dialog (and blurs it where the platform blurs windows), tuned by
// the overridable getters.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Dialog;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

public class BlurDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        if (isDimmingEnable()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (Build.VERSION.SDK_INT >= 31 && getBlurRadius() > 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            window.getAttributes().setBlurBehindRadius(getBlurRadius());
            window.setAttributes(window.getAttributes());
        }
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isRenderScriptEnable() {
        return false;
    }

    protected boolean isDebugEnable() {
        return false;
    }
}
