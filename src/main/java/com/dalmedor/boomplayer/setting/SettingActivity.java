/*
 * Drives the settings screen: each row opens another screen, logs out or exits the app, and the
 * screen also shows the app version, the chosen language, and a password row only for logged-in
 * users whose last sign-in was by phone. It also runs a sleep timer. Its state is kept in the
 * "palmmusic" preferences (label, position and opened flag) and mirrored in fields. The toggle and
 * the seek bar both call chooseTime, which broadcasts the interval in seconds. The player's
 * refresh listener feeds the remaining seconds back into the label, and when the time runs out the
 * stored state is reset to off. A broadcast receiver can close the timer by clicking the toggle,
 * which sends it through the same listener as a user tap.
 */
package com.dalmedor.boomplayer.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.model.TimerInfo;
import com.dalmedor.boomplayer.newUI.AudioSettingActivity;
import com.dalmedor.boomplayer.newUI.FAQActivity;
import com.dalmedor.boomplayer.newUI.LanguageSetActivity;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.customview.customBubbleSeekBar.BubbleSeekBar;
import com.dalmedor.boomplayer.newmodel.NewClientVersionInfo;

import java.util.ArrayList;

/**
 * 设置
 *
 */
public class SettingActivity extends TransBaseActivity implements View.OnClickListener {

    private TextView mTimeTextView;

    /**
     * Each row pairs a label string resource with minutes. The row index is the position used by
     * chooseTime, showSeekbarByPosition and the seek bar mapping. Index 5 (0 minutes) is the off
     * entry: chooseTime broadcasts it but never stores it as the selected position.
     */
    private int[][] mTimeDatas = {
            {R.string.ten_min, 10},
            {R.string.twenty_min, 20},
            {R.string.thirty_min, 30},
            {R.string.sixty_min, 60},
            {R.string.ninety_min, 90},
            {R.string.off, 0},};

    private String[] textStrings;
    private ArrayList<TimerInfo> mTimeList;
    private TextView tvLaunguage;
    /**
     * Holds a string resource id, not text; initLaunguage sets it and onResume shows it.
     */
    private int realLaunguage;
    private String mSelText;
    /**
     * Last stored timer position, read from preferences with default 2 (the 30-minute row); used
     * when the toggle is switched on without a seek bar choice in this session.
     */
    private int mSelPostion;
    /**
     * Interval of the chosen row in minutes.
     */
    private int mSelInterval;
    private ToggleButton iv_timer_arrow;
    /**
     * Seek bar choice of this session; stays -1 until the user releases the bar on one of the five
     * stops.
     */
    protected int mPosition = -1;
    private BroadcastReceiver exitAppReceiver;
    private Dialog mExitDlg;
    private View rlPassword;
    private View linePassword;
    /**
     * Mirrors "preferences_key_timer_opened"; refresh ticks update the label only while this is
     * true.
     */
    private boolean mTimerOpened;
    /**
     * Static, so its value outlives a single instance of this screen; written by chooseTime and
     * updateTimerTextView.
     */
    private static boolean mIsTimerStart = false;
    private BubbleSeekBar bubbleSeekBar;
    /**
     * When false, the next final-progress report from the seek bar is ignored once and the flag is
     * set back to true.
     */
    private boolean mIsChangeProgress = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the listeners below use the views it looks up.
        setContentView(R.layout.activity_settting);
        initView();
        try {
            // The version label is the package's versionName with a leading "V".
            String versionName = "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView version = (TextView) findViewById(R.id.tv_tag_version);
            version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The option list must exist before either listener can call chooseTime, which indexes
        // into it.
        mTimeList = new ArrayList<TimerInfo>();
        addTimeListData();
        mTimeTextView = (TextView) findViewById(R.id.tv_tag_timer);
        // Loads mSelText, mSelPostion and mTimerOpened, which the toggle setup below relies on.
        getSharedPreferences();

        // The player is a singleton, so this listener is cleared in onDestroy to stop it calling
        // into a finished screen.
        PalmMusicPlayer.getInstance().setTimerRefreshListener(new PalmMusicPlayer.onTimerRefreshedListener() {
            @Override
            public void onTimerRefresh(final long remainder) {
                if (mTimerOpened) {
                    updateTimerTextView(remainder);
                }
            }

            @Override
            public void onTimerOver() {
                // Passing 0 takes the "timer off" branch of updateTimerTextView even when
                // mTimerOpened is false.
                updateTimerTextView(0L);
            }
        });

        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnFinally(int progress) {
                // Swallows the single report that follows a programmatic restore of the seek bar
                // position.
                if (!mIsChangeProgress) {
                    mIsChangeProgress = true;
                } else {
                    // Maps the stops 10, 30, 50, 70 and 90 to positions 0 to 4. Any other value
                    // leaves mPosition unchanged; if it is still -1, chooseTime returns at once,
                    // but the opened flag is still saved as true.
                    if (progress == 10) {
                        mPosition = 0;
                    } else if (progress == 30) {
                        mPosition = 1;
                    } else if (progress == 50) {
                        mPosition = 2;
                    } else if (progress == 70) {
                        mPosition = 3;
                    } else if (progress == 90) {
                        mPosition = 4;
                    }
                    chooseTime(mPosition);
                    saveButtonState(true);
                }
            }
        });

        // Set before the change listener is attached, so restoring the saved state does not run
        // onCheckedChanged.
        iv_timer_arrow.setChecked(mTimerOpened);
        if (mTimerOpened) {
            // Makes the next final-progress report, such as one caused by restoring the position,
            // be ignored instead of restarting the timer.
            mIsChangeProgress = false;
            bubbleSeekBar.setVisibility(View.VISIBLE);
            showSeekbarByPosition(mSelPostion);
        } else {
            bubbleSeekBar.setVisibility(View.GONE);
        }

        iv_timer_arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTimerOpened = isChecked;
                    // Prefers this session's seek bar choice; otherwise falls back to the stored
                    // position. Position 5 is excluded because it is the off row.
                    if (mPosition != -1 && mPosition != 5) {
                        chooseTime(mPosition);
                        mIsChangeProgress = true;
                        showSeekbarByPosition(mPosition);
                    } else {
                        chooseTime(mSelPostion);
                        mIsChangeProgress = true;
                        showSeekbarByPosition(mSelPostion);
                    }
                    bubbleSeekBar.setVisibility(View.VISIBLE);
                } else {
                    mTimerOpened = isChecked;
                    bubbleSeekBar.setVisibility(View.GONE);
                    mTimeTextView.setText("");
                    // Position 5 is the 0-minute row: chooseTime broadcasts interval 0 and skips
                    // storing the position, so the last real choice is kept for the next time the
                    // timer is switched on.
                    chooseTime(5);
                }

                // Only the opened flag is saved here; label and position are saved in chooseTime.
                saveButtonState(isChecked);
            }
        });


        // Registered last; onDestroy unregisters it.
        initCloseTimerReceiver();
    }

    private void getSharedPreferences() {
        // The same "palmmusic" file is written by saveButtonState, chooseTime and
        // sharedPreferenceClosed.
        SharedPreferences sp = getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        // With nothing stored, the label defaults to the off string, the position to 2 and the
        // opened flag to false.
        mSelText = sp.getString("preferences_key_timer_selected", getString(R.string.off));
        mSelPostion = sp.getInt("preferences_key_timer_position_selected", 2);
        mTimerOpened = sp.getBoolean("preferences_key_timer_opened", false);

    }

    /**
     * 屏幕初始化
     */
    private void initView() {
        // 隐藏桌面歌词和锁屏入口
        findViewById(R.id.rl_desktop_lyrics).setVisibility(View.GONE);
        findViewById(R.id.rl_desktop_lock).setVisibility(View.GONE);
        tvLaunguage = (TextView) findViewById(R.id.tv_tag_language_type);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.settings);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_audio).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_language).setOnClickListener(this);
        findViewById(R.id.rl_exit).setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(this);
        // The timer switch; its checked state is restored in onCreate from mTimerOpened.
        iv_timer_arrow = (ToggleButton) findViewById(R.id.iv_timer_arrow);
        rlPassword = findViewById(R.id.rl_password);
        linePassword = findViewById(R.id.line_password);
        rlPassword.setOnClickListener(this);
        findViewById(R.id.rl_faq).setOnClickListener(this);
        bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.bubble_seek_bar);
    }

    @Override
    protected void onResume() {
        initLaunguage();
        tvLaunguage.setText(realLaunguage);
        //如果未登录或非手机号登录 不显示修改密码
        boolean isLogin = UserCache.getInstance().isLogin();
        String lastAuthAccountType = UserCache.getInstance().getLastAuthAccountType();
        boolean isByPhone = false;
        if (lastAuthAccountType != null) isByPhone = lastAuthAccountType.equals("byPhone");
        // This row is hidden or shown again on every resume. It is shown only for a
        // logged-in account whose last auth type is exactly "byPhone".
        if (!isLogin || !isByPhone) {
            rlPassword.setVisibility(View.GONE);
            linePassword.setVisibility(View.GONE);
        } else {
            rlPassword.setVisibility(View.VISIBLE);
            linePassword.setVisibility(View.VISIBLE);
        }
        // The language label and password row are refreshed before the base class resume, so
        // returning from LanguageSetActivity or a login shows current values.
        super.onResume();
    }

    private void initLaunguage() {
        // Maps the stored language code to a display-name resource; any unlisted code falls back
        // to English, e.g. "de" gives language_english.
        String launguage = PhoneDeviceInfo.getBpLanguage();
        switch (launguage) {
            case "auto":
                realLaunguage = R.string.language_auto;
                break;
            case "en":
                realLaunguage = R.string.language_english;
                break;
            case "fr":
                realLaunguage = R.string.language_french;
                break;
            case "sw":
                realLaunguage = R.string.language_swahili;
                break;
            case "es":
                realLaunguage = R.string.language_spanish;
                break;
            case "am":
                realLaunguage = R.string.language_amharic;
                break;
            case "om":
                realLaunguage = R.string.language_oromoo;
                break;
            case "ar":
                realLaunguage = R.string.language_arabic;
                break;
            case "pt":
                realLaunguage = R.string.language_portuguese;
                break;
            case "ti":
                realLaunguage = R.string.language_tigre;
                break;
            case "ur":
                realLaunguage = R.string.language_urdu;
                break;
            case "hi":
                realLaunguage = R.string.language_hindi;
                break;
            case "fa":
                realLaunguage = R.string.language_persian;
                break;
            default:
                realLaunguage = R.string.language_english;
        }
    }

    /**
     * Writes only the opened flag; commit writes synchronously before returning.
     */
    private void saveButtonState(boolean isChecked) {
        SharedPreferences sp = getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("preferences_key_timer_opened", isChecked);
        editor.commit();
    }

    private void chooseTime(int position) {
        // Guards out-of-range positions, such as -1 from an unset mPosition, with no broadcast and
        // no state change.
        if (position < 0 || position >= mTimeList.size()) {
            return;
        }

        TimerInfo timerInfo = mTimeList.get(position);
        if (timerInfo == null) {
            return;
        }
        mSelText = timerInfo.getTimeMin();
        mSelInterval = timerInfo.getTimeInterval();
        mTimeTextView.setText(mSelText);

        // The off row is never stored, so the saved label and position keep the last timed choice.
        if (position != 5) {
            SharedPreferences sp = getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("preferences_key_timer_selected", mSelText);
            editor.putInt("preferences_key_timer_position_selected", position);
            editor.commit();
        }

        Intent intent = new Intent("my_music_broadcast_action_timer_start");
        // Minutes become seconds, e.g. the 30-minute row gives 1800, sent as a long extra.
        long teval = mSelInterval * 60;
        intent.putExtra("BoomPlayer.timer.interval", teval);
        sendBroadcast(intent);

        // True for any nonzero interval; the off row (0) gives false.
        mIsTimerStart = mSelInterval > 0 ? true : false;
    }

    /**
     * Rebuilds the option list from mTimeDatas; clear() keeps repeated calls from adding
     * duplicates. The modulo always equals i, because i stays below the array length.
     */
    public void addTimeListData() {
        if (mTimeList == null) {
            mTimeList = new ArrayList<TimerInfo>();
        }
        mTimeList.clear();

        for (int i = 0; i < mTimeDatas.length; i++) {
            TimerInfo info = new TimerInfo();
            info.setTimeMin(getResources().getString(mTimeDatas[i % (mTimeDatas.length)][0]));
            info.setTimeInterval(mTimeDatas[i % (mTimeDatas.length)][1]);
            mTimeList.add(info);
        }
    }

    /**
     * 更新剩余时间
     *
     * @param remainder 剩余秒数
     */
    public void updateTimerTextView(long remainder) {
        // remainder is in seconds, e.g. 125 gives min 2, sec 5 and "02:05"; 100 minutes or more
        // prints three minute digits.
        if (remainder > 0) {
            int min = (int) (remainder / 60);
            int sec = (int) (remainder % 60);
            String text = String.format("%02d:%02d", min, sec);
            mTimeTextView.setText(text);
        } else {
            // 关了定时器
            mTimeTextView.setText("");
            mIsTimerStart = false;
            // 更改定时器状态
            sharedPreferenceClosed();
        }
    }

    /**
     * The stored position is not touched, so the next opening starts at the last choice.
     */
    private void sharedPreferenceClosed() {
        SharedPreferences sp = getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("preferences_key_timer_selected", getString(R.string.off));
        editor.putBoolean("preferences_key_timer_opened", false);
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        PalmMusicPlayer.getInstance().setTimerRefreshListener(null);
        if (exitAppReceiver != null) {
            unregisterReceiver(exitAppReceiver);   //解注册
        }
        super.onDestroy();
    }


    /*退出*/
    private void showExitDialog() {
        // A local dialog; the field of the same name is not assigned here.
        final Dialog mExitDlg = new Dialog(this, R.style.Dialog_Fullscreen);
        mExitDlg.setContentView(R.layout.dialog_exit_operation_layout);
        CustomCommentDialog.setWindowStatusBarColor(mExitDlg, this, R.color.black);
        View blurView = (View) mExitDlg.findViewById(R.id.blur_dialog_view);
        // Back, or a tap on the blurred backdrop, just closes the dialog.
        mExitDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mExitDlg.dismiss();
            }
        });

        blurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDlg.dismiss();
            }
        });


        mExitDlg.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDlg.dismiss();
                // Logs out and opens the login screen; this screen is not finished.
                UserCache.getInstance().logout(true, false);
                Intent newIntent = new Intent(SettingActivity.this, LogInActivity.class);
                startActivity(newIntent);
            }
        });
        mExitDlg.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit(mExitDlg);
            }
        });

        // Animation and show come last, after every button is wired.
        mExitDlg.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        mExitDlg.show();
    }

    private void exit(Dialog mExitDlg) {
        // Other components listening for this action are told to exit; the dialog is dismissed if
        // it is showing, and this screen finishes.
        Intent intent = new Intent("operation.broadcast.action.exit");
        sendBroadcast(intent);
        if (mExitDlg != null && mExitDlg.isShowing()) mExitDlg.dismiss();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.rl_audio:
                startActivity(new Intent(this, AudioSettingActivity.class));
                break;

            case R.id.rl_password:
                // Password change and feedback need a login; otherwise the login screen opens.
                if (UserCache.getInstance().isLogin())
                    startActivity(new Intent(SettingActivity.this, ChangePasswordActivity.class));
                else {
                    Intent intent = new Intent(this, LogInActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_feedback:
                if (UserCache.getInstance().isLogin())
                    startActivity(new Intent(this, FeedbackActivity.class));
                else {
                    Intent intent = new Intent(this, LogInActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_update:
                NewClientVersionInfo newClientVersionInfo = ItemCache.getInstance().getNewVersionInfoForObj();
                // Update only when the cached version code is greater than the installed one. A
                // null cache or an equal or lower code shows the "no new version" toast; during an
                // update, UpdateActivity opens instead of the dialog.
                if (newClientVersionInfo != null && newClientVersionInfo.getVersionCode() > PhoneDeviceInfo.getCurClientVersionCode()) {
                    if (PhoneDeviceInfo.isUpdating()) {
                        startActivity(new Intent(this, UpdateActivity.class));
                    } else {
                        CommonDialog.showNewClientVersionInfo(SettingActivity.this);
                    }
                } else
                    Toast.makeText(this, R.string.prompt_no_new_version, Toast.LENGTH_SHORT).show();

                break;
            case R.id.rl_language:
                Intent lIntent = new Intent(this, LanguageSetActivity.class);
                startActivity(lIntent);
                break;
            case R.id.rl_faq:
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case R.id.rl_exit:
                // Logged-in users pick between logout and exit in a dialog; everyone else exits at
                // once.
                if (UserCache.getInstance().isLogin())
                    showExitDialog();
                else {
                    exit(null);
                }
                break;
            default:
                break;
        }

    }

    //关闭定时器的广播
    public void initCloseTimerReceiver() {
        exitAppReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // performClick flips the toggle, so onCheckedChanged runs: from on, the timer is
                // switched off and interval 0 is broadcast; from off, it would switch on.
                iv_timer_arrow.performClick();
            }
        };
        IntentFilter filter = new IntentFilter("operation.broadcast.action.close_timer");
        registerReceiver(exitAppReceiver, filter);
    }

    /**
     * 设置seekbar的位置
     *
     * @param position 定时选项下标
     */
    private void showSeekbarByPosition(int position) {
        // The reverse of the stop mapping in onCreate; position 5 or -1 leaves the bar where it
        // is.
        if (position == 0) {
            bubbleSeekBar.setProgress(10.0F);
        } else if (position == 1) {
            bubbleSeekBar.setProgress(30.0F);
        } else if (position == 2) {
            bubbleSeekBar.setProgress(50.0F);
        } else if (position == 3) {
            bubbleSeekBar.setProgress(70.0F);
        } else if (position == 4) {
            bubbleSeekBar.setProgress(90.0F);
        }
    }
}
