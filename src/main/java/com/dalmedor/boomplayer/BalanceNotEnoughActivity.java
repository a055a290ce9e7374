/*
 * Shows a popup telling the user their balance is too low, with two choices. Cancel only closes
 * it. Recharge opens CardRechargeActivity and closes the popup. A static flag is raised in
 * onCreate and lowered in onDestroy, so other code can ask isPopup() whether the popup is
 * currently up.
 */
package com.dalmedor.boomplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;

public class BalanceNotEnoughActivity extends TransBaseActivity {

    private Button mCancelBtn;//取消
    private Button mRechargeBtn;//充值
    /**
     * Static, so it is shared by every instance and is read through isPopup() without holding an
     * activity.
     */
    private static boolean isPopup=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.popup_window_balance_not_enoug);
        isPopup=true;
        mCancelBtn = (Button) this.findViewById(R.id.cancel_btn);
        mRechargeBtn = (Button) this.findViewById(R.id.recharge_btn);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceNotEnoughActivity.this.finish();
            }
        });

        mRechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceNotEnoughActivity.this, CardRechargeActivity.class);
                BalanceNotEnoughActivity.this.startActivity(intent);
                // Finishing after the recharge screen starts keeps the popup out of the back
                // stack, so returning from recharge does not show it again.
                BalanceNotEnoughActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lowered only when the activity is destroyed, not when it is merely hidden behind another
        // screen.
        isPopup=false;
    }
    public static boolean isPopup(){
        return isPopup;
    }
}
