package com.dalmedor.boomplayer.setting;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    static Activity main() throws Exception {
        AppDriver.deviceMedia();
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSubscriberId("621301234567890");
        SharedPreferencesUitls.putBoolean("isFirstIn", false);
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("0102")};
        ActivityController<Activity> splash = AppDriver.launch();
        AppDriver.idleFor(4000);
        return AppDriver.follow(splash.get()).get();
    }

    static Activity tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        AppDriver.idle();
        ActivityController<Activity> next = AppDriver.follow(a);
        return next == null ? null : next.get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void signUpLogoutLogin() throws Exception {
        Activity main = main();
        System.out.println("MAIN " + main);
        Activity login = tap(main, R.id.no_login_layout);
        System.out.println("LOGIN " + login + AppDriver.texts(login));
        Activity signUp = tap(login, R.id.tv_sign_up);
        System.out.println("SIGNUP " + signUp + AppDriver.texts(signUp));
        type(signUp, R.id.et_phone_number, "8031234567");
        signUp.findViewById(R.id.btn_get_verify_code).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.server().lastVerifyCode("234", "8031234567") != null));
        type(signUp, R.id.et_verify_code, AppDriver.server().lastVerifyCode("234", "8031234567"));
        ((android.widget.CheckBox) signUp.findViewById(R.id.reg_checkbox)).setChecked(true);
        signUp.findViewById(R.id.btn_reg_singup_next).performClick();
        assertTrue(AppDriver.await(() -> signUp.isFinishing()));
        Activity profile = AppDriver.follow(signUp).get();
        System.out.println("PROFILE " + profile + AppDriver.texts(profile));
        type(profile, R.id.et_your_name, "Ada");
        type(profile, R.id.et_password, "secret1");
        type(profile, R.id.et_password_confirm, "secret1");
        profile.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.await(() -> UserCache.getInstance().isLogin()));
        assertEquals("Ada", UserCache.getInstance().getUserInfo().getName());
        Activity settings = tap(main, R.id.left_menu_setting);
        System.out.println("SETTINGS " + settings + AppDriver.texts(settings));
        settings.findViewById(R.id.rl_exit).performClick();
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_logout).performClick();
        AppDriver.idle();
        assertFalse(UserCache.getInstance().isLogin());
        Activity login2 = AppDriver.follow(settings).get();
        System.out.println("LOGIN2 " + AppDriver.texts(login2));
        type(login2, R.id.et_phone_number, "8031234567");
        type(login2, R.id.et_password, "secret1");
        login2.findViewById(R.id.btn_login).performClick();
        assertTrue(AppDriver.await(() -> UserCache.getInstance().isLogin()));
    }
}
