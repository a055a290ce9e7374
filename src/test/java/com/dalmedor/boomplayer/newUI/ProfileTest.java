/*
 * Robolectric tests of profiles, using the Accounts helpers snsUser, call and lastDialog.
 * following() and me() read the signed-in user's following list and profile straight from the
 * server through call(), so each step on screen can be checked against the server's state. One
 * test follows another user, finds them on the own profile's following list and unfollows; the
 * other edits name, sex, birthday and status, then posts a cropped picture and checks the new
 * avatar on the server and on screen.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.telnovel.boomplayer.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalmedor.boomplayer.Accounts.*;
import static com.dalmedor.boomplayer.AppDriver.tap;
import static com.dalmedor.boomplayer.AppDriver.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static int following() {
        String me = UserCache.getInstance().getUid();
        // call() hands the method a handler and gives back the JSON answer; the size of its
        // following array is the count.
        return call(h -> NetworkInterface.getFollowing(0, 18, h, me)).getAsJsonArray("following").size();
    }

    @Test
    public void otherProfileIsFollowedListedAndUnfollowed() throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        snsUser("fb-follow-1", "Dayo");
        Activity other = AppDriver.start(new Intent(main, OtherProfileActivity.class).putExtra("owner", "1002")).get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(other).contains("Soul music every night.")));
        // The same button follows and, at the second press below, unfollows; its label shows the
        // state.
        other.findViewById(R.id.followers_bt_layout).performClick();
        assertEquals("Following", ((TextView) other.findViewById(R.id.follow_bt_tx)).getText().toString());
        // The server's count must reach 1, not only the button label.
        assertTrue(AppDriver.await(() -> following() == 1));

        // Tapping the avatar in the side menu opens the user's own profile.
        Activity mine = tap(main, R.id.left_menu_circleIv);
        assertTrue(AppDriver.await(() -> "1".equals(((TextView) mine.findViewById(R.id.following_count_tx)).getText().toString())));
        assertEquals("Dayo", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        Activity list = tap(mine, R.id.header_text_following_layout);
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).contains("Ngozi A.")));

        other.findViewById(R.id.followers_bt_layout).performClick();
        assertEquals("Follow", ((TextView) other.findViewById(R.id.follow_bt_tx)).getText().toString());
        assertTrue(AppDriver.await(() -> following() == 0));
    }

    private static com.google.gson.JsonObject me() {
        String me = UserCache.getInstance().getUid();
        return call(h -> NetworkInterface.getPepoleInfo(me, 0, 18, h)).getAsJsonObject("user");
    }

    @Test
    public void profileEditAndNewAvatarAreSaved() throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        snsUser("fb-edit-1", "Eze");
        Activity mine = tap(main, R.id.left_menu_circleIv);
        Activity edit = tap(mine, R.id.my_profile_info_edit);
        type(edit, R.id.edit_username, "Eze B.");
        // Female is stored on the server as F.
        edit.findViewById(R.id.edit_female).performClick();
        edit.findViewById(R.id.rl_birthday).performClick();
        android.app.Dialog picker = lastDialog();
        // The picker dialog's content holds one box: the DatePicker first, then a row of buttons
        // whose second one is clicked to confirm. updateDate months count from 0, so month 3 is
        // April and the server stores 1995-04-12.
        android.view.ViewGroup root = (android.view.ViewGroup) picker.getWindow().getDecorView().findViewById(android.R.id.content);
        android.view.ViewGroup box = (android.view.ViewGroup) root.getChildAt(0);
        ((android.widget.DatePicker) box.getChildAt(0)).updateDate(1995, 3, 12);
        ((android.view.ViewGroup) box.getChildAt(1)).getChildAt(1).performClick();
        type(edit, R.id.edit_status, "Highlife forever");
        edit.findViewById(R.id.btn_done).performClick();
        // The server is read only once the edit screen is finishing.
        assertTrue(AppDriver.await(edit::isFinishing));
        com.google.gson.JsonObject user = me();
        assertEquals("Eze B.", user.get("name").getAsString());
        assertEquals("F", user.get("sex").getAsString());
        assertEquals("1995-04-12", user.get("birthday").getAsString());
        assertEquals("Highlife forever", user.get("sign").getAsString());

        // Tapping the avatar must open a screen; the picture is then supplied directly below.
        assertNotNull(tap(mine, R.id.head_icon));
        // The cropper's product: the cropped picture saved as a file and announced on the bus.
        java.io.File cropped = new java.io.File(mine.getCacheDir(), "myProfileCropperBoomPlayer.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cropped)) {
            // A 40 by 40 picture, whose width is looked for on the profile screen at the end.
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 50, out);
        }
        com.dalmedor.boomplayer.newUI.util.RxBus.RxBus.getDefault().post(new MyProfileActivity.ChangeHeaderIconImgResponse(cropped.getPath()));
        // The new avatar key starts with ugc/avatar- on the client, and on the server it is
        // followed by the user's id.
        assertTrue(AppDriver.await(() -> UserCache.getInstance().getUserInfo().getAvatar().startsWith("ugc/avatar-")));
        assertTrue(me().get("avatar").getAsString().startsWith("ugc/avatar-" + UserCache.getInstance().getUid()));
        android.widget.ImageView head = (android.widget.ImageView) mine.findViewById(R.id.head_icon);
        // The head icon shows the uploaded picture rounded, which the 40-pixel bitmap width
        // confirms.
        assertTrue(AppDriver.awaitLater(() -> head.getDrawable() instanceof android.support.v4.graphics.drawable.RoundedBitmapDrawable
                && ((android.support.v4.graphics.drawable.RoundedBitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40));
    }
}
