/*
 * Robolectric tests of the account flows. They cover sign-up with a verify code followed by the
 * profile step, logout and login, a password reset then a change, refusal of bad input, binding a
 * phone to a social-login user, and renewing an expired session. Each test sets up the device with
 * AppDriver.deviceSim and starts from the main screen, reaching later screens through tap and
 * follow. Verify codes are read back from the test server with lastVerifyCode instead of being
 * fixed in the test. Login state is checked on the UserCache singleton. The helpers phoneUser,
 * snsUser, call, lastDialog, lastToast and returnResult come from the static import of Accounts.
 */
package com.dalmedor.boomplayer.setting;

import android.app.Activity;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalmedor.boomplayer.Accounts.*;
import static com.dalmedor.boomplayer.AppDriver.tap;
import static com.dalmedor.boomplayer.AppDriver.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The code screens count down on a timer thread of their own, which would otherwise tick into the next test. */
    @After
    public void closeScreens() {
        // JUnit runs this after every test, including one that fails.
        AppDriver.closeScreens();
    }

    @Test
    public void signUpLogoutLogin() throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        Activity login = tap(main, R.id.no_login_layout);
        Activity signUp = tap(login, R.id.tv_sign_up);
        type(signUp, R.id.et_phone_number, "8031234567");
        signUp.findViewById(R.id.btn_get_verify_code).performClick();
        // Polls until the server has recorded a code for country code 234 and this number. That
        // code is then typed, so the test never hard-codes it.
        assertTrue(AppDriver.await(() -> AppDriver.server().lastVerifyCode("234", "8031234567") != null));
        type(signUp, R.id.et_verify_code, AppDriver.server().lastVerifyCode("234", "8031234567"));
        // reg_checkbox is ticked before next, as in every sign-up attempt in this class.
        tap(signUp, R.id.reg_checkbox);
        signUp.findViewById(R.id.btn_reg_singup_next).performClick();
        // Sign-up finishes on success and starts the profile screen, which follow picks up.
        assertTrue(AppDriver.await(signUp::isFinishing));
        Activity profile = AppDriver.follow(signUp).get();
        type(profile, R.id.et_your_name, "Ada");
        tap(profile, R.id.sex_female);
        type(profile, R.id.et_password, "secret1");
        type(profile, R.id.et_password_confirm, "secret1");
        profile.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.await(() -> UserCache.getInstance().isLogin()));
        assertEquals("Ada", UserCache.getInstance().getUserInfo().getName());
        // Choosing sex_female is stored as "F".
        assertEquals("F", UserCache.getInstance().getUserInfo().getSex());

        Activity settings = tap(main, R.id.left_menu_setting);
        settings.findViewById(R.id.rl_exit).performClick();
        lastDialog().findViewById(R.id.btn_logout).performClick();
        // Runs the logout work, after which the settings screen has started the login screen that
        // follow returns.
        AppDriver.idle();
        assertFalse(UserCache.getInstance().isLogin());
        Activity login2 = AppDriver.follow(settings).get();
        type(login2, R.id.et_phone_number, "8031234567");
        type(login2, R.id.et_password, "secret1");
        login2.findViewById(R.id.btn_login).performClick();
        assertTrue(AppDriver.await(() -> UserCache.getInstance().isLogin()));
        assertEquals("Ada", UserCache.getInstance().getUserInfo().getName());
    }

    @Test
    public void forgottenPasswordIsResetThenChanged() throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        phoneUser("8035550001", "first11", "Bola");
        // Logging out right after creating the user means the main screen leads to the login
        // screen.
        UserCache.getInstance().logout(true, false);
        Activity login = tap(main, R.id.no_login_layout);
        Activity forget = tap(login, R.id.tv_forget_pwd);
        type(forget, R.id.et_phone_number, "8035550001");
        forget.findViewById(R.id.btn_get_verify_code).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.server().lastVerifyCode("234", "8035550001") != null));
        type(forget, R.id.et_verify_code, AppDriver.server().lastVerifyCode("234", "8035550001"));
        forget.findViewById(R.id.btn_get_pwd).performClick();
        // peekNextStartedActivity leaves the intent in place, so follow can still take it.
        assertTrue(AppDriver.await(() -> org.robolectric.Shadows.shadowOf(forget).peekNextStartedActivity() != null));
        Activity setNew = AppDriver.follow(forget).get();
        type(setNew, R.id.et_new_pwd, "second2");
        type(setNew, R.id.et_confirm_pwd, "second2");
        setNew.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.await(setNew::isFinishing));
        // The results go back in this order, new-password screen to forgot screen to login. Login
        // is then pressed without typing anything, so the credentials arrive through these
        // results.
        returnResult(setNew, forget);
        returnResult(forget, login);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppDriver.await(() -> UserCache.getInstance().isLogin()));

        Activity change = tap(tap(main, R.id.left_menu_setting), R.id.rl_password);
        type(change, R.id.et_old_pwd, "second2");
        type(change, R.id.et_new_pwd, "third33");
        type(change, R.id.et_confirm_new_pwd, "third33");
        change.findViewById(R.id.btn_done).performClick();
        assertTrue(AppDriver.await(change::isFinishing));
        // Changing the password logs the user out. The login screen that follows already has the
        // phone number filled in.
        assertFalse(UserCache.getInstance().isLogin());
        Activity login2 = AppDriver.follow(change).get();
        assertEquals("8035550001", ((android.widget.TextView) login2.findViewById(R.id.et_phone_number)).getText().toString());
        type(login2, R.id.et_password, "third33");
        login2.findViewById(R.id.btn_login).performClick();
        assertTrue(AppDriver.await(() -> UserCache.getInstance().isLogin()));
        // The passwords go in the request bodies, never in the request lines that servers and proxies log.
        for (String line : AppDriver.server().requestLines()) {
            // The line itself is the failure message, so a failure shows which request line held a
            // password.
            assertFalse(line, line.contains("first11") || line.contains("second2") || line.contains("third33"));
        }
    }

    @Test
    public void badPasswordsCodesAndCountryCodesAreRefused() throws Exception {
        AppDriver.deviceSim();
        Activity login = tap(AppDriver.mainScreen(), R.id.no_login_layout);
        type(login, R.id.et_phone_number, "8030000000");
        login.findViewById(R.id.btn_login).performClick();
        // An empty password is refused on the device with a toast.
        assertEquals(login.getString(R.string.prompt_input_password), lastToast());
        type(login, R.id.et_password, "12345");
        login.findViewById(R.id.btn_login).performClick();
        // A five-character password gets the length prompt, while the seven-character passwords
        // used in the other tests are accepted.
        assertEquals(login.getString(R.string.prompt_input_password_length), lastToast());

        Activity signUp = tap(login, R.id.tv_sign_up);
        type(signUp, R.id.et_phone_number, "8030000000");
        type(signUp, R.id.tv_country_code, "999");
        signUp.findViewById(R.id.btn_get_verify_code).performClick();
        // Country code 999 is refused with a toast when the code is requested.
        assertEquals(signUp.getString(R.string.invalid_code), lastToast());
        type(signUp, R.id.tv_country_code, "234");
        signUp.findViewById(R.id.btn_get_verify_code).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.server().lastVerifyCode("234", "8030000000") != null));
        type(signUp, R.id.et_verify_code, "1");
        tap(signUp, R.id.reg_checkbox);
        signUp.findViewById(R.id.btn_reg_singup_next).performClick();
        // The wrong code "1" is rejected by the server asynchronously, so the test polls for the
        // toast, and the screen stays open.
        assertTrue(AppDriver.awaitLater(() -> "The verify code is wrong".equals(lastToast())));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void phoneIsBoundFromTheProfile() throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        // snsUser creates a user without a phone number, which the profile's bind entry then adds.
        snsUser("fb-bind-1", "Femi");
        Activity mine = tap(main, R.id.left_menu_circleIv);
        Activity bind = tap(mine, R.id.my_profile_phone_bind);
        type(bind, R.id.et_phone_number, "8035550009");
        bind.findViewById(R.id.btn_get_verify_code).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.server().lastVerifyCode("234", "8035550009") != null));
        type(bind, R.id.et_verify_code, AppDriver.server().lastVerifyCode("234", "8035550009"));
        type(bind, R.id.et_passwords, "bindpw1");
        type(bind, R.id.et_password, "bindpw1");
        bind.findViewById(R.id.btn_reg_singup_next).performClick();
        assertTrue(AppDriver.await(bind::isFinishing));
        assertEquals("8035550009", UserCache.getInstance().getUserInfo().getPhone());
        // Logs in directly through the network interface with the bound phone and password. A
        // sessionID in the reply shows the server stored both.
        assertTrue(call(h -> com.dalmedor.boomplayer.newnetwork.NetworkInterface.login(h, "8035550009", "byPhone", "bindpw1", "234", ""))
                .has("sessionID"));
    }

    @Test
    public void expiredSessionIsRenewedFromTheReLoginDialog() throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        phoneUser("8035550004", "again44", "Gbenga");
        // The server no longer knows the saved session (it expired) when the app reads it back.
        com.dalmedor.boomplayer.utils.SharedPreferencesUitls.putString("SESSION_ID", "expired");
        // init reads the saved session back, so the app now holds the value the server does not
        // know.
        UserCache.getInstance().init();
        tap(main, R.id.left_menu_circleIv);
        // Opening the profile makes the server refuse the session. The app then drops the login
        // and shows a dialog.
        assertTrue(AppDriver.awaitLater(() -> !UserCache.getInstance().isLogin() && lastDialog() != null && lastDialog().isShowing()));
        lastDialog().findViewById(R.id.ok_layout).performClick();
        android.app.Dialog relogin = lastDialog();
        // The re-login dialog shows the saved user's name.
        assertEquals("Gbenga", ((android.widget.TextView) relogin.findViewById(R.id.user_name)).getText().toString());
        relogin.findViewById(R.id.auto_login_layout).performClick();
        // Auto login renews the session, and the dialog closes.
        assertTrue(AppDriver.await(() -> UserCache.getInstance().isLogin()));
        assertFalse(relogin.isShowing());
    }
}
