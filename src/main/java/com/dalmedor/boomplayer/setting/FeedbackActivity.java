/*
 * Screen that lets the user pick a feedback category and type a message, then sends both to the
 * server. onCreate binds the views and fills the category spinner. onClick sends the commit press
 * through a network check and an empty-text check before calling feedbackReq. While a request is
 * in flight the commit button stays disabled, and both response callbacks turn it back on.
 */
package com.dalmedor.boomplayer.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

public class FeedbackActivity extends TransBaseActivity implements View.OnClickListener {
    /**
     * Filled in by ButterKnife.bind in onCreate, so it stays null until that call has run.
     */
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.ib_search)
    ImageButton commitButton;
    /**
     * Free-text body of the feedback; its text is read only when the commit button is pressed.
     */
    private EditText mEditText;
    /**
     * The four localized category labels, in spinner order. The selected label itself is what gets
     * sent as the feedback type.
     */
    private String[] mFeedbackTypes;
    private Spinner mSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must run before the setOnClickListener calls below, because btnBack and commitButton are
        // only assigned here.
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.feedback);
        btnBack.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.et_content);
        commitButton.setOnClickListener(this);
        this.mFeedbackTypes = new String[]{getString(R.string.feedback_type1), getString(R.string.feedback_type2), getString(R.string.feedback_type3), getString(R.string.feedback_type4)};
        this.mSpinner = (Spinner) findViewById(R.id.sp_feedback_type);

        // The closed spinner uses item_feedback_spinner_layout2, while the open drop-down list
        // uses item_feedback_spinner_layout, set on the next line.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_feedback_spinner_layout2, this.mFeedbackTypes);
        adapter.setDropDownViewResource(R.layout.item_feedback_spinner_layout);
        this.mSpinner.setAdapter(adapter);
    }

    /**
     * Sends the category label and text through NetworkInterface with callbacks bound to this
     * activity. The caller must already have disabled commitButton, because each callback
     * re-enables it.
     */
    public void feedbackReq(String feedbackType, String content) {
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                // Re-enabled before the finishing check, so the button comes back even if the
                // screen is already closing.
                FeedbackActivity.this.commitButton.setEnabled(true);
                // Skips the toast and finish when the activity is already finishing, for example
                // when the user pressed back while the request was running.
                if (!FeedbackActivity.this.isFinishing()) {
                    Toast.makeText(FeedbackActivity.this, R.string.prompt_feedback_success, Toast.LENGTH_SHORT).show();
                    FeedbackActivity.this.finish();
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                // On failure the button only becomes pressable again, so the typed text stays and
                // the user can retry.
                FeedbackActivity.this.commitButton.setEnabled(true);
            }
        };
        NetworkInterface.feedbackHttpRequest(feedbackType, content, responseHandler);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.ib_search:
                // Reads the spinner's current item as its label string; with the four fixed
                // entries an item is normally selected.
                String feedbackType = this.mSpinner.getSelectedItem().toString();
                String content = this.mEditText.getText().toString();
                // Connectivity is checked before content, so with no network the user sees the
                // no-network prompt even if the text is empty.
                if (!PhoneDeviceInfo.isNetworkAvailable()) {
                    CommonDialog.showRs(this, (int) R.string.prompt_no_network_play);
                    return;
                } else if (content == null || content.trim().length() <= 0) {
                    CommonDialog.showRs(this, (int) R.string.empty_feedback_hint);
                    return;
                } else {
                    // Disabled before the request so repeated taps cannot send duplicate feedback
                    // while waiting for the response.
                    this.commitButton.setEnabled(false);
                    feedbackReq(feedbackType, content);
                    return;
                }
            default:
                return;
        }
    }
}
