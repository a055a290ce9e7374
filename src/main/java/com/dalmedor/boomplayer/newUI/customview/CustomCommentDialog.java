/*
 * Builds and shows dialogs for creating a local playlist, editing a playlist's name and
 * description, picking an entry from an artist index grid, and logging back in with the last saved
 * account. Each show method puts a layout into a new Dialog, tints its navigation bar through
 * setWindowStatusBarColor, wires click and text listeners that capture local views, and then calls
 * show(). The playlist dialogs fall back to showFirstLogin when the local playlist cache is
 * missing, and creation also falls back when the user is not logged in. showFirstLogin either
 * opens the login screen or shows a re-login dialog whose button runs autoLogin. A static flag
 * shared by showFirstLogin and autoLogin stops a second re-login dialog from opening over one
 * already shown.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.ContainsEmojiEditText;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.Interface.DialogBtnListener;
import com.dalmedor.boomplayer.newUI.adpter.CardItemAdapter;
import com.dalmedor.boomplayer.newUI.base.CompleteEditListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.dalmedor.boomplayer.setting.LogInActivity;
import com.dalmedor.boomplayer.utils.EmojiInputFilter;
import com.dalmedor.boomplayer.utils.MyImageLoader;

/**
 * Holds only static methods: each dialog is built fresh per call and is reachable afterwards only
 * through the listeners that capture it.
 */
public class CustomCommentDialog {

    /**
     * Asks for a new playlist name and creates it in the local cache on confirm; only when
     * newFragmentHanlderInterface is non-null does it also open DetailColActivity for the new
     * playlist. The handler itself is never called.
     */
    public static void showCreateNewPlaylistDialog(final Activity activity, final NewFragmentHanlderInterface newFragmentHanlderInterface)
    {
        final LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
        // Both a cache and a login are required; otherwise showFirstLogin decides between the
        // login screen and the re-login dialog.
        if (localColCache != null && UserCache.getInstance().isLogin()) {
            final Dialog mNameEditDlg = new Dialog(activity,R.style.Dialog_Create);
            setWindowStatusBarColor(mNameEditDlg,activity, R.color.black);
            mNameEditDlg.setContentView(R.layout.dialog_create_playlist_inputname_layout);
            final ContainsEmojiEditText mNameEditText = (ContainsEmojiEditText) mNameEditDlg.findViewById(R.id.edit_name);
            // Filters run in array order, so emoji are stripped first and the 40-character cap
            // counts what remains; the "/40" counter below assumes this cap.
            mNameEditText.setFilters(new InputFilter[]{new EmojiInputFilter(),new InputFilter.LengthFilter(40)});
            TextView title = (TextView) mNameEditDlg.findViewById(R.id.tv_title);
            final TextView editCount = (TextView) mNameEditDlg.findViewById(R.id.edit_count);


            title.setText(activity.getString(R.string.playlist_name));
            // A final one-element array is used as a mutable flag, because an anonymous Runnable
            // can only capture final locals.
            final boolean mIsShowEdiText[] = { false };
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is taken now, but the keyboard is requested 50 ms later, once the dialog
            // window has been shown and can receive input.
            mNameEditText.requestFocus();
            final Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!mIsShowEdiText[0]) {
                        imm.showSoftInput(mNameEditText, 0);
                        mIsShowEdiText[0] = true;
                    }
                }
            };
            // new Handler() binds to the calling thread's Looper, so this method has to be called
            // from the UI thread.
            final Handler mHandler = new Handler();
            mHandler.postDelayed(mRunnable, 50);
            mNameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Counts characters after filtering, e.g. typing "Road trip" shows 9/40; the
                    // counter changes only after an edit.
                    editCount.setText(s.length()+"/40");
                }
            });
            mNameEditDlg.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before dismiss, while the edit text still has a
                    // window token to pass to the input method.
                    hideSoftKeyboard(activity,mNameEditText);
                    mNameEditDlg.dismiss();
                }
            });
            mNameEditDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = mNameEditText.getText().toString();
                    // A whitespace-only name such as "   " trims to length 0 and is rejected;
                    // isExist is then passed the untrimmed text as typed.
                    if(name != null && name.trim().length() <= 0){
                        CommonDialog.showRs(activity, activity.getString(R.string.prompt_playlist_name_can_not_empty));
                        return;
                    } else if(localColCache.isExist(name)){
                        CommonDialog.showRs(activity,activity.getString(R.string.prompt_playlist_name_can_not_rename));
                        return;
                    }

                    // The new Col's local id and server id travel as intent extras; the dialog
                    // closes whether or not the detail screen is opened.
                    Col col = localColCache.create(name);
                    if (newFragmentHanlderInterface != null) {
                        Intent intent = new Intent(activity, DetailColActivity.class);
                        intent.putExtra("localColId", col.getLocalColID());
                        intent.putExtra("colID",col.getColID());
                        activity.startActivity(intent);
                    }
                    hideSoftKeyboard(activity, mNameEditText);
                    mNameEditDlg.dismiss();
                }
            });
            // Back press cancels the dialog without going through either button, so the keyboard
            // has to be hidden here as well.
            mNameEditDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hideSoftKeyboard(activity, mNameEditText);
                }
            });
            WindowManager.LayoutParams params = mNameEditDlg.getWindow().getAttributes();
            // Set before show() so this showing uses the bottom enter animation.
            mNameEditDlg.getWindow().setWindowAnimations(R.style.AnimBottom);
            mNameEditDlg.show();
        }
        else {
            // The second argument is not read by showFirstLogin, so null is passed.
            showFirstLogin(activity,null);
        }
    }

    /**
     * Edits a playlist whose current name and description come from colDetail; postion 1 focuses
     * the name field and any other value the description field. On confirm the new text is only
     * handed to completEditListener.refreshHeader, which is left to apply or save it.
     */
    public static void showEditPlaylistDialog(Activity activity,final int postion,final CompleteEditListener completEditListener, final ColDetail colDetail)
    {
        final LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
        // Unlike creation, only the cache is checked here; no login check is made.
        if (localColCache != null) {
            final Dialog mNameEditDlg = new Dialog(activity, R.style.Dialog_Fullscreen);
            setWindowStatusBarColor(mNameEditDlg,activity, R.color.black);
            mNameEditDlg.setContentView(R.layout.dialog_edit_playlist_layout);
            final ContainsEmojiEditText mNameEditText = (ContainsEmojiEditText) mNameEditDlg.findViewById(R.id.edit_name);
            final ContainsEmojiEditText mContentEditText = (ContainsEmojiEditText) mNameEditDlg.findViewById(R.id.edit_content);
            mNameEditText.setFilters(new InputFilter[]{new EmojiInputFilter(),new InputFilter.LengthFilter(40)});
            // The description gets the same emoji filtering with a 1000-character cap, matching
            // the "/1000" counter.
            mContentEditText.setFilters(new InputFilter[]{new EmojiInputFilter(),new InputFilter.LengthFilter(1000)});
            mNameEditText.setText(colDetail.getName());
            if(colDetail.getDescr() != null)
                mContentEditText.setText(colDetail.getDescr());
            TextView title = (TextView) mNameEditDlg.findViewById(R.id.tv_title);
            title.setText(activity.getString(R.string.playlist_name));
            final TextView editContentCount = (TextView) mNameEditDlg.findViewById(R.id.edit_content_count);
            final TextView editCount = (TextView) mNameEditDlg.findViewById(R.id.edit_count);
            // Counters are seeded from the prefilled text because the watchers are added after
            // setText and so never saw it; e.g. a 12-character name starts at 12/40.
            editCount.setText(mNameEditText.getText().length()+"/40");
            editContentCount.setText(mContentEditText.getText().length()+"/1000");
            final boolean mIsShowEdiText[] = {false};
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard runnable below repeats this postion test so that the keyboard opens for
            // the same field that got focus.
            if(postion == 1)
                mNameEditText.requestFocus();
            else
                mContentEditText.requestFocus();
            final Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!mIsShowEdiText[0]) {
                        if(postion == 1)
                            imm.showSoftInput(mNameEditText, 0);
                        else
                            imm.showSoftInput(mContentEditText,0);
                        mIsShowEdiText[0] = true;
                    }
                }
            };
            final Handler mHandler = new Handler();
            // Waits 100 ms here, against 50 ms in the create dialog, before asking for the
            // keyboard.
            mHandler.postDelayed(mRunnable, 100);
            mNameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editCount.setText(s.length()+"/40");
                }
            });
            mContentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editContentCount.setText(s.length()+"/1000");
                }
            });
            mNameEditDlg.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyboard(activity,mNameEditText);
                    hideSoftKeyboard(activity,mContentEditText);
                    mNameEditDlg.dismiss();
                }
            });
            mNameEditDlg.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = mNameEditText.getText().toString();
                    String colDes = mContentEditText.getText().toString();
                    // Same rule as creation: a name that is empty after trimming is refused with a
                    // prompt and the dialog stays open.
                    if(name != null && name.trim().length() <= 0){
                    CommonDialog.showRs(activity, activity.getString(R.string.prompt_playlist_name_can_not_empty));
                    return;
                    } else if(localColCache.isExist(name) && !colDetail.getName().equals(name)) {
                    CommonDialog.showRs(activity,activity.getString(R.string.prompt_playlist_name_can_not_rename));
                    return;
                    }
                    // Passes the untrimmed name and the raw description; an empty description
                    // arrives as "".
                    completEditListener.refreshHeader(name,colDes);
                    hideSoftKeyboard(activity,mNameEditText);
                    hideSoftKeyboard(activity,mContentEditText);
                    mNameEditDlg.dismiss();
                }
            });
            mNameEditDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hideSoftKeyboard(activity, mNameEditText);
                    hideSoftKeyboard(activity,mContentEditText);
                }
            });
            WindowManager.LayoutParams params = mNameEditDlg.getWindow().getAttributes();
            mNameEditDlg.getWindow().setWindowAnimations(R.style.AnimBottom);
            mNameEditDlg.show();
        } else {
            showFirstLogin(activity,null);
        }
    }


    /**
     * Shows a 4-column grid filled by CardItemAdapter in "ArtistsAz" mode; tapping an item reports
     * its position through dialogBtnListener (with a null view) and closes the dialog. The Dialog
     * is returned so the caller can dismiss it itself.
     */
    public static Dialog showArtistsSearchListDialog(final Activity activity,final DialogBtnListener dialogBtnListener) {
        final Dialog mPlayListOperationDlg = new Dialog(activity,R.style.Dialog_Fullscreen);
        mPlayListOperationDlg.setContentView(R.layout.dialog_artistsmore_az_layout);
        setWindowStatusBarColor(mPlayListOperationDlg,activity, R.color.black);
        // Three ways out: the blur area, the bottom cancel row, and a touch outside the window.
        final View blurView = mPlayListOperationDlg.findViewById(R.id.blur_dialog_view);
        final RelativeLayout bottomlayout = (RelativeLayout)mPlayListOperationDlg.findViewById(R.id.rl_cancle);
        mPlayListOperationDlg.findViewById(R.id.bg_layout).setVisibility(View.VISIBLE);
        blurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayListOperationDlg.dismiss();
            }
        });
        bottomlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayListOperationDlg.dismiss();
            }
        });
        RecyclerView recyclerViewAz = (RecyclerView) mPlayListOperationDlg.findViewById(R.id.recycler_az);
        recyclerViewAz.setLayoutManager(new GridLayoutManager(activity,4,GridLayoutManager.VERTICAL,false));
        CardItemAdapter adapter = new CardItemAdapter(activity,"ArtistsAz","ver");
        adapter.setItemSize(28);
        adapter.setOnItemClickLitener(new CardItemAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view,int position) {
                // Only the position is reported; turning it into an entry is up to the listener.
                dialogBtnListener.onClickEvent(null,position);
                mPlayListOperationDlg.dismiss();
            }
        });
        recyclerViewAz.setAdapter(adapter);
        mPlayListOperationDlg.setCanceledOnTouchOutside(true);
        if (!mPlayListOperationDlg.isShowing()) {
            WindowManager.LayoutParams params = mPlayListOperationDlg.getWindow().getAttributes();
            mPlayListOperationDlg.getWindow().setWindowAnimations(R.style.AnimBottom);
            mPlayListOperationDlg.show();
        }

        return mPlayListOperationDlg;
    }

    /**
     * Hides the keyboard using the given edit text's window token, only when the input method
     * reports it is active. Any exception is caught and ignored, so the dismiss code after the
     * call still runs.
     */
    public static void hideSoftKeyboard(Activity activity,ContainsEmojiEditText mNameEditText) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                imm.hideSoftInputFromWindow(mNameEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){}
    }

    /**
     * Sets the dialog window's navigation bar color (the status bar is not changed) on API 21 and
     * up only; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for that color to be drawn. On
     * older versions nothing happens, and any exception is only printed.
     */
    public static void setWindowStatusBarColor(Dialog dialog, Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by all callers: true while a re-login dialog is shown, and set back to false on
     * dismiss, cancel, switch account and successful auto-login.
     */
    private static boolean isShowLoginDialog = false;
    /**
     * Checks in order: with no network it shows a toast; with no login and no saved last user it
     * opens LogInActivity; if a re-login dialog is already up it does nothing; otherwise it shows
     * one with the last user's name and avatar. The object argument is not read.
     */
    public static void showFirstLogin(Activity activity,Object object) {
        if(!PhoneDeviceInfo.isNetworkAvailable()){
            Toast.makeText(activity, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
            return;
        } else if (!UserCache.getInstance().isLogin() && UserCache.getInstance().getLastUserInfo() == null) {
            Intent intent = new Intent(activity, LogInActivity.class);
            activity.startActivity(intent);
            return;
        }

        if (isShowLoginDialog)
            return;

        final Dialog loginDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        setWindowStatusBarColor(loginDialog,activity, R.color.black);
        loginDialog.setContentView(R.layout.dialog_common_first_login);

        ImageView userImg = (ImageView) loginDialog.findViewById(R.id.user_img);
        final View logining = loginDialog.findViewById(R.id.progressbar_logining);
        final TextView autoLogin = (TextView) loginDialog.findViewById(R.id.auto_login_layout);
        TextView userName = (TextView) loginDialog.findViewById(R.id.user_name);
        userName.setText(UserCache.getInstance().getLastUserInfo().getName());
        // The saved avatar value is turned into an address by ItemCache; the default headshot is
        // passed as the placeholder image.
        String avatarAddr = ItemCache.getInstance().getAvatarAddr(UserCache.getInstance().getLastUserInfo().getAvatar());
        MyImageLoader.displaycicleImage(activity,userImg, avatarAddr, R.drawable.img_headshot_default_male);
        // Tapping the background area closes the dialog; content_layout swallows taps so that this
        // fires only outside the content.
        loginDialog.findViewById(R.id.bg_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                isShowLoginDialog = false;
            }
        });

        // Consumes clicks so they don't reach the background dismiss area
        loginDialog.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // autoLogin swaps this button for the progress view while the request is in flight.
        autoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin(activity, loginDialog, autoLogin, logining);
            }
        });

        // Closes the dialog first, then opens the full login screen so a different account can be
        // used.
        loginDialog.findViewById(R.id.switch_account_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                isShowLoginDialog = false;
                Intent intent = new Intent(activity, LogInActivity.class);
                activity.startActivity(intent);
            }
        });

        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loginDialog.dismiss();
                isShowLoginDialog = false;
            }
        });

        // Every dismiss path, including the one in autoLogin, ends here, so the flag cannot stay
        // true after the dialog is gone.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowLoginDialog = false;
            }
        });
        loginDialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        loginDialog.show();
        // Set only after show(), so an early return above leaves the flag unchanged.
        isShowLoginDialog = true;
    }

    /**
     * Logs in again with the saved account, account type, password and phone country code from
     * UserCache. Success passes the response to AuthedHandler, sends the login-success broadcast
     * and closes the dialog; failure passes the error to AuthedHandler, puts the button back and
     * shows the returned description. The failure path casts context to Activity, so callers must
     * pass one.
     */
    public static void autoLogin(final Context context, final Dialog loginDialog, final TextView autoLogin, final View logining) {
        autoLogin.setVisibility(View.GONE);
        logining.setVisibility(View.VISIBLE);
        final String lastAuthAccount = UserCache.getInstance().getLastAuthAccount();
        final String lastAuthAccountType = UserCache.getInstance().getLastAuthAccountType();
        final String lastAuthPw = UserCache.getInstance().getLastAuthPw();
        final String lastPhoneCountryCode = UserCache.getInstance().getLastPhoneCountryCode();
        final AuthedHandler authedHandler = new AuthedHandler(lastAuthAccount, lastAuthAccountType,
                lastAuthPw, lastPhoneCountryCode);

        ResponseHandler autoLoginResponseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject response) {
                // The response goes to AuthedHandler before the broadcast is sent and before the
                // dialog closes.
                authedHandler.onHttpResponseSuccess(response);
                Intent intent = new Intent("mymusic.broadcast.filter.login.success");
                context.sendBroadcast(intent);
                logining.setVisibility(View.GONE);
                loginDialog.dismiss();
                isShowLoginDialog = false;
            }

            @Override
            public void onHttpResponseFail(int error_code, String description) {
                authedHandler.onHttpResponseFail(error_code, description);
                logining.setVisibility(View.GONE);
                autoLogin.setVisibility(View.VISIBLE);
                // The server's description is shown as-is in the prompt; the dialog stays open so
                // the user can retry.
                CommonDialog.showRs((Activity) context, description);
            }
        };
        NetworkInterface.login(autoLoginResponseHandler, lastAuthAccount, lastAuthAccountType, lastAuthPw, lastPhoneCountryCode, "");
    }
}
