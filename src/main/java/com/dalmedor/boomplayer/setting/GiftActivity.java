/*
 * A tap on roll checks login and network first, then a Handler moves the highlight one cell every
 * STEP_MS until it reaches a randomly drawn index, and only then does claimPrize ask the server.
 * mHighlighted is shared by highlight, the spin and the next roll's step count, so each spin
 * starts from where the last one stopped. The roll button stays disabled from the start of a spin
 * until the claim answers, so two spins or claims cannot overlap. onDestroy drops any steps still
 * pending.
 */
package com.dalmedor.boomplayer.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.PrizeRollHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.Random;

/**
 * The daily gift: a roll over a ring of coin prizes. The roll lands on a random prize, which is
 * claimed from the server (activity/rollPrize); the server decides what is granted and answers
 * with the new coin balance and a description. Started by the left menu for a result: when the
 * coins change, the result is ConstantUtil.GO_TO_GIFT_ACTIVITY_RESULT so the menu refreshes.
 */
public class GiftActivity extends TransBaseActivity implements View.OnClickListener {
    /** The prizes on the ring, in coins; 0 wins nothing. */
    private static final int[] PRIZES = {1, 5, 0, 10, 2, 20, 0, 50};
    /**
     * Delay between highlight steps; a spin of 29 steps takes about 2.3 s.
     */
    private static final long STEP_MS = 80;
    /**
     * Full laps the highlight makes before its last partial lap to the target.
     */
    private static final int ROUNDS = 3;

    private final Handler mHandler = new Handler();
    private final Random mRandom = new Random();
    /**
     * One cell per PRIZES entry, at the same index.
     */
    private TextView[] mPrizeViews;
    private TextView mCoinCountView;
    private TextView mPrizeDescView;
    private Button mRollButton;
    private ProgressBar mProgressBar;
    /**
     * Index of the highlighted cell; -1 means none, as after initPrizes, and the next spin counts
     * it as 0.
     */
    private int mHighlighted = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.gift);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mCoinCountView = (TextView) findViewById(R.id.tv_coin_count);
        mPrizeDescView = (TextView) findViewById(R.id.tv_prize_desc);
        mRollButton = (Button) findViewById(R.id.btn_roll);
        mRollButton.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.loadding_progressbar);
        initPrizes((GridLayout) findViewById(R.id.prize_grid));
        showCoins();
    }

    private void initPrizes(GridLayout grid) {
        // 72 dp in pixels, for example 144 px at density 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        mPrizeViews = new TextView[PRIZES.length];
        for (int i = 0; i < PRIZES.length; i++) {
            TextView prize = new TextView(this);
            prize.setGravity(Gravity.CENTER);
            prize.setText(PRIZES[i] > 0 ? getString(R.string.gift_prize_coins, PRIZES[i]) : getString(R.string.gift_prize_none));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            grid.addView(prize, lp);
            mPrizeViews[i] = prize;
        }
        // -1 matches no index, so every cell starts transparent with dark grey text.
        highlight(-1);
    }

    private void showCoins() {
        // A logged-out user sees 0; the long balance is narrowed to int for the format string.
        long coins = UserCache.getInstance().isLogin() ? UserCache.getInstance().getUserInfo().getCoin() : 0;
        mCoinCountView.setText(getString(R.string.gift_coin_balance, (int) coins));
    }

    private void highlight(int index) {
        mHighlighted = index;
        for (int i = 0; i < mPrizeViews.length; i++) {
            mPrizeViews[i].setBackgroundColor(i == index ? getResources().getColor(R.color.selected_text_color) : Color.TRANSPARENT);
            mPrizeViews[i].setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_roll:
                roll();
                break;
            default:
                break;
        }
    }

    private void roll() {
        if (!UserCache.getInstance().isLogin()) {
            // Returns before the button is disabled, so the user can roll again after logging in.
            CustomCommentDialog.showFirstLogin(this, null);
            return;
        }
        if (!PhoneDeviceInfo.isNetworkAvailable()) {
            mPrizeDescView.setText(R.string.prompt_network_error);
            return;
        }
        // Only claimPrize's two callbacks enable the button again.
        mRollButton.setEnabled(false);
        mPrizeDescView.setText("");
        // With the ring at 6 and target 2, totalSteps = 3 * 8 + 2 - 6 = 20, and 6 + 20 = 26, which
        // is 2 mod 8, so the last step lands on the target. From -1 the count starts at 0.
        final int target = mRandom.nextInt(PRIZES.length);
        // The highlight runs round the ring a few times and stops on the drawn prize.
        final int totalSteps = ROUNDS * PRIZES.length + target - Math.max(mHighlighted, 0);
        mHandler.post(new Runnable() {
            int step = 0;

            @Override
            public void run() {
                // A closing activity stops stepping, and the claim is then never sent.
                if (isFinishing()) {
                    return;
                }
                // Moves one cell on and wraps from 7 to 0.
                highlight((Math.max(mHighlighted, 0) + 1) % PRIZES.length);
                step++;
                if (step < totalSteps) {
                    mHandler.postDelayed(this, STEP_MS);
                } else {
                    // Sends the coin amount of the drawn cell.
                    claimPrize(PRIZES[target]);
                }
            }
        });
    }

    private void claimPrize(final int prize) {
        // The spinner stays visible until one of the callbacks hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        final PrizeRollHandler prizeRollHandler = new PrizeRollHandler();
        NetworkInterface.rollPrizeHttpRequest(new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                // The coin balance goes to the cache first.
                prizeRollHandler.onHttpResponseSuccess(jsonObject);
                // Runs after the cache update, so the balance is stored even when the screen is
                // gone.
                if (isFinishing()) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                mRollButton.setEnabled(true);
                // Takes the server's text when the field is present and not JSON null; an empty
                // text falls through to the local wording below.
                String desc = jsonObject.has("desc") && !jsonObject.get("desc").isJsonNull() ? jsonObject.get("desc").getAsString() : null;
                if (TextUtils.isEmpty(desc)) {
                    desc = prize > 0 ? getString(R.string.gift_prize_coins, prize) : getString(R.string.gift_prize_none);
                }
                mPrizeDescView.setText(desc);
                // An answer without a coin field leaves both the balance view and the activity
                // result unchanged.
                if (jsonObject.has("coin")) {
                    showCoins();
                    setResult(ConstantUtil.GO_TO_GIFT_ACTIVITY_RESULT);
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                prizeRollHandler.onHttpResponseFail(errorCode, errorDesc);
                if (isFinishing()) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                mRollButton.setEnabled(true);
                // The server's error text takes the place of the prize description.
                mPrizeDescView.setText(errorDesc);
            }
        }, prize);
    }

    @Override
    protected void onDestroy() {
        // Pending spin steps are removed, so none runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
