/*
 * Switches a notification light on or off by looking up turnOnMusicLight or turnOffMusicLight on
 * the NotificationManager by name through reflection and invoking it. The first attempt decides
 * whether later calls try at all: success keeps them going, while a missing method or a failed
 * call turns every later call into a no-op for the rest of the process.
 */
package com.dalmedor.boomplayer.service;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 呼吸灯通知
 */
public class BreathLightNotification {
    /**
     * Three states: null means not tried yet, true means the reflective call worked, and false
     * means it failed and further calls are skipped.
     */
    private static Boolean isOpenBreathLight = null;

    public static void reflectTurnOn(Context context, boolean isTurn) {
        if(isOpenBreathLight == null || isOpenBreathLight){
            NotificationManager  notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                Method method;
                if (isTurn) {
                    // getMethod finds only public methods with no parameters, including inherited
                    // ones. The NoSuchMethodException branch covers a manager without such a
                    // method.
                    method = notifyManager.getClass().getMethod("turnOnMusicLight");
                } else {
                    method = notifyManager.getClass().getMethod("turnOffMusicLight");
                }
                method.invoke(notifyManager);
                isOpenBreathLight = true;
            } catch (IllegalAccessException e) {
                Log.e("BreathLightNotification", "reflectTurnOn", e);
                isOpenBreathLight = false;
            } catch (IllegalArgumentException e) {
                Log.e("BreathLightNotification", "reflectTurnOn", e);
                isOpenBreathLight = false;
            } catch (InvocationTargetException e) {
                Log.e("BreathLightNotification", "reflectTurnOn", e);
                isOpenBreathLight = false;
            } catch (NoSuchMethodException e) {
                Log.e("BreathLightNotification", "reflectTurnOn", e);
                isOpenBreathLight = false;
            }catch (Exception e){
                Log.e("BreathLightNotification", "reflectTurnOn", e);
            }
        }
    }
}
