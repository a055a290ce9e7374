/*
 * Saves a lyrics download to disk. On an HTTP 200 with a non-empty body, the bytes are decoded as
 * text and written to the lyrics cache path derived from the music name, replacing any earlier
 * content of that file. Other statuses, empty bodies and failures write nothing.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import android.text.TextUtils;

import com.loopj.AsyncHttp.AsyncHttpResponseHandler;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class LrcHandler extends AsyncHttpResponseHandler {
    private String musicID=null;
    private String musicName=null;

    public LrcHandler(String id,String name){
        musicID=id;
        musicName=name;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if(statusCode==200){
            // Decoded with the platform default charset; getBytes below re-encodes it the same
            // way.
            String retStr = new String(responseBody);
            if(!TextUtils.isEmpty(retStr)){
                String lrcPath = PhoneDeviceInfo.getCacheLrcPath(musicName);
                FileOutputStream fos = null;
                try {
                    File f = new File(lrcPath);
                    // createNewFile returns false if the file already exists. The stream opened
                    // next truncates the file either way.
                    f.createNewFile();
                    fos = new FileOutputStream(f);
                    fos.write(retStr.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
