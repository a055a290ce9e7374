/*
 * Shows the user's club level and point total under a title bar with a back button. onCreate sets
 * the layout, then builds the title, then the views. initView must find the text views before
 * setMutabUserInfo fills them. Logged-in users get grade and score from UserCache; anyone else
 * sees the bronze level and 0 points. ShowWaitingDialog builds a loading dialog on first use and
 * shows that same dialog on later calls.
 */
package com.dalmedor.boomplayer;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.AlwaysMarqueeTextView;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;

public class BoomClubActivity extends TransBaseActivity {
    private TextView mLevelTextView;
    private TextView mPointTextView;
    private Dialog mLoadingDlg;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_boomclub);
        initTitle();
        initView();
    }

    private void initTitle(){
        AlwaysMarqueeTextView titleTextView = (AlwaysMarqueeTextView) findViewById(R.id.tv_title);
        titleTextView.setText(getResources().getString(R.string.boom_club));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    private void initView() {
        mLevelTextView = (TextView) findViewById(R.id.tv_level);
        mPointTextView = (TextView) findViewById(R.id.tv_point);
        setMutabUserInfo();
    }

    /**
     * Public so it can be called again to refresh the display. It needs initView to have run
     * first, or the text views are still null.
     */
    public void setMutabUserInfo() {
        if (UserCache.getInstance().isLogin()) {
            mLevelTextView.setText(gradeToLevel(UserCache.getInstance().getUserInfo().getGrade()));
            // Appending "" turns the score into text, so setText receives a String.
            mPointTextView.setText(UserCache.getInstance().getUserInfo().getScore()+"");
        } else {
            mLevelTextView.setText(gradeToLevel(0));
            mPointTextView.setText("0");
        }
    }

    /**
     * Grades 0 to 4 map to bronze, silver, gold, diamond and platinum, so 3 gives diamond. Any
     * other value, including negatives, also falls back to bronze.
     */
    private String gradeToLevel(int grade) {
        Log.d("BoomClubActivity", "gradeToLevel->grade=" + grade);
        int res;
        switch (grade) {
            case 0:
                res = R.string.level_bronze;
                break;
            case 1:
                res = R.string.level_silver;
                break;
            case 2:
                res = R.string.level_gold;
                break;
            case 3:
                res = R.string.level_diamond;
                break;
            case 4:
                res = R.string.level_platinum;
                break;
            default:
                res = R.string.level_bronze;
                break;
        }
        return getResources().getString(res);
    }

    /**
     * The content text is applied only when the dialog is first built. A later call with different
     * text reuses the first text, and an empty first call keeps the layout's default.
     */
    public void ShowWaitingDialog(String content) {
        if (mLoadingDlg == null) {
            mLoadingDlg = new Dialog(this, R.style.dialog);
            mLoadingDlg.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(content)) {
                TextView textView = (TextView) mLoadingDlg.findViewById(R.id.popup_content);
                textView.setText(content);
            }
            // Touching outside the dialog does not close it, so it stays up until code dismisses
            // it.
            mLoadingDlg.setCanceledOnTouchOutside(false);
        }

        mLoadingDlg.show();
    }
}
