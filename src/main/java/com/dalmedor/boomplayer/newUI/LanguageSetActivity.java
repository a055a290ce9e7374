/*
 * Lets the user pick the app's display language from a fixed list of rows and shows a check image
 * next to the current choice. A tap stores the new language and restarts the app. Rows and check
 * images are matched by position across two parallel arrays. Each row also carries an index into
 * PhoneDeviceInfo.lans, which gives the stored language string.
 */
package com.dalmedor.boomplayer.newUI;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;

public class LanguageSetActivity extends TransBaseActivity implements View.OnClickListener{

    /**
     * Each pair is {row view id, index into PhoneDeviceInfo.lans}. Pair i must line up with check
     * image i in imgBtnsChoose, because initView walks both arrays with the same index.
     */
    private int[][] langugeId = new int[][]{
            {R.id.language_auto,0},
            {R.id.language_english,1},
            {R.id.language_french,2},
            {R.id.language_swahili,3},
            {R.id.language_spanish,4},
            {R.id.language_amharic,5},
            {R.id.language_oromoo,6},
            {R.id.language_arabic,7},
            {R.id.language_portuguese,8},
            {R.id.language_tigre,9},
            {R.id.language_urdu,10},
            {R.id.language_hindi,11},
            {R.id.language_persian,12}};

    /**
     * Must have the same order and at least the same length as langugeId, since imgBtnsChoose[i]
     * is read for every row index i.
     */
    private int[] imgBtnsChoose = new int[]{
            R.id.img_btn_choose_auto,
            R.id.img_btn_choose_english,
            R.id.img_btn_choose_french,
            R.id.img_btn_choose_swahili,
            R.id.img_btn_choose_spanish,
            R.id.img_btn_choose_amharic,
            R.id.img_btn_choose_oromooo,
            R.id.img_btn_choose_arabic,
            R.id.img_btn_choose_portuguese,
            R.id.img_btn_choose_tigre,
            R.id.img_btn_choose_urdu,
            R.id.img_btn_choose_hindi,
            R.id.img_btn_choose_persian
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_set_layout);
        initView();
        addEventListener();
    }

    /**
     * Shows only the check image whose row's lans entry equals the stored language. For example,
     * if the stored value equals lans[2], only the third image (the French row) is VISIBLE. The
     * rest become INVISIBLE, so they keep their layout space. If nothing matches, no image is
     * shown.
     */
    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.language);
        String language = PhoneDeviceInfo.getBpLanguage();
        //选择框
        for(int i=0,len = langugeId.length;i<len;i++){
            int[] l = langugeId[i];
            if(language.equals(PhoneDeviceInfo.lans[l[1]])){
                findViewById(imgBtnsChoose[i]).setVisibility(View.VISIBLE);
            }else{
                findViewById(imgBtnsChoose[i]).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Every language row shares this activity as its click listener, so onClick has to tell the
     * rows apart by view id.
     */
    private void addEventListener() {
        for(int i=0,len = langugeId.length;i<len;i++){
            int[] l = langugeId[i];
            LanguageSetActivity.this.findViewById(l[0]).setOnClickListener(this);
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageSetActivity.this.finish();
            }
        });
    }

    /**
     * Finds the tapped row by id and saves its language together with the current Configuration.
     * It then restarts the whole application so every screen reloads in the new language. The
     * break stops the loop at the first matching row.
     */
    @Override
    public void onClick(View v) {
        for(int i=0,len = langugeId.length;i<len;i++){
            int[] l = langugeId[i];
            if(v.getId() == l[0]){
                String language = PhoneDeviceInfo.lans[l[1]];
                PhoneDeviceInfo.setBpLanguage(this,getResources().getConfiguration(),language);
                MusicApplication.getInstance().restartApp();
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
