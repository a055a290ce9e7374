/*
 * Stores the chosen app language under the "SwitchLanguage" preference, applies it to the
 * application's Resources configuration and restarts MainActivity so screens reload with it.
 * switchLanguage sets both the locale and the font scale, then saves the choice.
 * resetDefaultLanguage and isSetValue read the saved choice back through getSetLocale, which maps
 * the stored name to a Locale.
 */
package com.dalmedor.boomplayer.newUI.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageUtil {

    /**
     * Positions matter: 0 means the system default, 1 means English, and each later entry is
     * passed to new Locale as a language code. getLanguageList hands them out in this order.
     */
    private static String[] language = {"随系统","English","am","ar","es","fr", "om", "pt", "sw", "ti"};

    /**
     * Clears the given list, refills it with the array entries in order and returns that same
     * list.
     */
    public static ArrayList getLanguageList(ArrayList languageList){
        languageList.clear();
        for(int i = 0; i< language.length ; i++)
            languageList.add(language[i]);

        return languageList;
    }

    /**
     * 保存语言设置
     * @param languageName
     */
    public static void saveLanguague(String languageName){
        SharedPreferencesUitls.putString("SwitchLanguage", languageName);
    }

    /**
     * 需要重启后才能生效
     */
    public static void resetDefaultLanguage(){
        Resources resources = MusicApplication.getInstance().getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = getSetLocale();
        resources.updateConfiguration(config, dm);

        Intent intent = new Intent(MusicApplication.getInstance().getApplicationContext(), MainActivity.class);
        // NEW_TASK lets the application context start an activity, and CLEAR_TASK drops the old
        // back stack so no screen keeps the previous locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MusicApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * 判断是否已经设置相应的language
     */
    public static boolean isSetValue(){
        Locale locale = MusicApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;
        return  locale.equals(getSetLocale());
    }

// android:fontScale == 1 正常模式
// android:fontScale >1 模式放大
// android:fontScale <1 字体缩小
    public static void switchLanguage(int position) {
        Resources resources = MusicApplication.getInstance().getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Example: position 1 sets English with fontScale 0.5 and saves "English"; 0 sets the
        // device default with scale 1 and saves "Default"; 3 sets new Locale("ar") with scale 1.5
        // and saves "ar". A position past the array end throws.
        if (position == 1) {
            config.fontScale = (float) 0.5;
            config.locale = Locale.ENGLISH;
            saveLanguague("English");
        } else if(position == 0){
            config.fontScale = (float) 1;
            config.locale = Locale.getDefault();
            saveLanguague("Default");
        }else {
            config.fontScale = (float) 1.5;
            config.locale = new Locale(language[position]);
            saveLanguague(language[position]);
        }
        resources.updateConfiguration(config, dm);
        Intent intent = new Intent(MusicApplication.getInstance().getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MusicApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    public static Locale getSetLocale(){
        // A missing preference reads as "Default", and each call also shows the stored name in a
        // short Toast.
        String correntLanguage = SharedPreferencesUitls.getString("SwitchLanguage", "Default");
        Toast.makeText(MusicApplication.getInstance().getBaseContext(), correntLanguage + "", Toast.LENGTH_SHORT).show();
        //如果是英语
        if(correntLanguage.equals("English")){
            return  Locale.ENGLISH;
        }else  if(correntLanguage.equals("Default")){
            //如果跟随手机默认
            return  Locale.getDefault();
        }else{
            return  new Locale(correntLanguage);
        }
    }
    public static void saveFontSize(float fontSize){
        SharedPreferencesUitls.putFloat("SwitchFontSize", fontSize);

    }
}
