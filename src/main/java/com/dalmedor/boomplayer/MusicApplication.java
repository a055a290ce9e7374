/*
 * Application object that keeps a static instance, decides per process how much to start, and
 * tracks open activities. Before API 21, outside the ":mini" process, attachBaseContext compares
 * the SHA1 digest of classes2.dex in the APK manifest with the value saved per version name. On a
 * mismatch it opens LoadResActivity and polls until they match or time runs out, then calls
 * MultiDex.install. onCreate likewise skips ":mini", otherwise installing the crash handler and
 * starting services, players, observers, downloads and analytics. Font scale is capped at 1.15,
 * and scale or language changes restart the UI.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.boomplayer.pad.MusicExclusive;
import com.telnovel.boomplayer.pad.service.PlayerService;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.download.utils.DownloadController;
import com.dalmedor.boomplayer.download.utils.LocalMusicObserver;
import com.dalmedor.boomplayer.guide.ControllerActivity;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.LoadResActivity;
import com.dalmedor.boomplayer.service.BoomWidget_tower;
import com.dalmedor.boomplayer.utils.FileUtils;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class MusicApplication extends Application implements Thread.UncaughtExceptionHandler{

	public static String TAG = "PalmMuiscApplication";
	/**
	 * Handler installed before this one; it is called after the crash is saved so the default
	 * crash behaviour still follows.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static MusicApplication instance;
	public static String appPackageName;
	public static final String defAppPackageName = "com.telnovel.boomplayer.pad";
	/**
	 * Activities registered through addActivity, oldest first; getTopActivity reads the last
	 * element.
	 */
	private List<Activity> mActivityList = new LinkedList<Activity>();


	private FirebaseAnalytics mFirebaseAnalytics;
	  
	public static MusicApplication getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		Log.e("BP-MusicApplication","onCreate()");
		long b = System.currentTimeMillis();
		initApp();
		Log.e("BP-MusicApplication", "onCreate time="+((System.currentTimeMillis()-b)));
	}
		
	private void initApp() {
		// Set before the early return so getInstance works in the ":mini" process too, where
		// nothing else is initialised.
		instance=this;

		if(quickStart())
			return;
			
		PhoneDeviceInfo.init(this);

		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		appPackageName = getPackageName();
		// Falls back to the fixed package name when getPackageName yields null or empty.
		if(TextUtils.isEmpty(appPackageName))
			appPackageName = defAppPackageName;
		MyImageLoader.initImageLoader();
		PalmMusicPlayer.getInstance();
		BoomWidget_tower.restartService(getApplicationContext());
		startService();
		initExclusiveCompile();

		LocalMusicObserver musicContentObserver=new LocalMusicObserver(new Handler());
		getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,true,musicContentObserver);

		FacebookSdk.sdkInitialize(getApplicationContext());

		DownloadController.getInstance();
		DownloadController.getInstance().resumeAll();
		// Cache refresh and local music scan continue on a background thread and may still be
		// running when onCreate returns.
		MusicApplicationInitor.getInstance().unsyncInit();

		// A failure here is swallowed; getmFirebaseAnalytics retries lazily.
		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		} catch (Exception e) {
		}
	}

	@Override
	public Resources getResources() {
		// Also set here so getInstance is non-null whenever resources have been requested.
		instance=this;
		Resources res = super.getResources();  
		Configuration config = res.getConfiguration();  

		// Scales above 1.0 are clamped, e.g. 1.3 becomes 1.15, while values at or below 1.0 are
		// kept; onConfigurationChanged applies the same rule so stored and new scales compare
		// alike.
		if(config.fontScale > 1.0f){
			config.fontScale = 1.15f;
		}

		String language = PhoneDeviceInfo.getBpLanguage();

		Locale locale; 
		// "auto" keeps the system locale; any other value is used as a language code and pushed
		// back through updateConfiguration.
		if(!language.equals("auto")){
			locale = new Locale(language);  
			config.locale = locale;  
		}
		
		res.updateConfiguration(config, res.getDisplayMetrics());  

		return res;  
	}

	public String getVersion(){
		// Returned unchanged if the package lookup fails.
		String versionName="0.0.0";
		PackageManager pManager = getPackageManager();	   
		PackageInfo pInfo;
		try {
			pInfo = pManager.getPackageInfo(getPackageName(), 0);
			versionName=pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	

		return versionName;		
	}
	
	@Override  
	public void onTerminate() {  
	    super.onTerminate();
	    Log.e("BP-MusicApplication", "onTerminate");
	          
	}  
  
	@Override  
	public void uncaughtException(Thread thread, Throwable ex) {
		FileUtils.saveCrashInfo2File(ex);
		// The previous handler is invoked unless it or the throwable is null.
		if(mDefaultHandler != null && ex != null){
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}    

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// An orientation change only stores the new orientation; font scale and language are
		// compared only when orientation is unchanged.
		if(newConfig.orientation != PhoneDeviceInfo.getOrientation()){
			PhoneDeviceInfo.setOrientation(newConfig.orientation);
			super.onConfigurationChanged(newConfig);
		} 
		else{
			float oldFontScale = PhoneDeviceInfo.getFontScale();
			if(newConfig.fontScale > 1.0f){
				newConfig.fontScale = 1.15f;
			}
			float newFontScale = newConfig.fontScale;
			String bpLanguage = PhoneDeviceInfo.getBpLanguage();  
			
			String oldLanguage = PhoneDeviceInfo.getSysLanguage();  
			String newLauguage = newConfig.locale.getLanguage();
			
			super.onConfigurationChanged(newConfig);
			// A differing clamped scale, e.g. stored 1.0 and new 1.15, restarts the UI and then
			// stores it; otherwise the system language is stored and a restart follows only when
			// the user language is "auto" and the system one changed.
			if(oldFontScale != newFontScale){  
				restartApp();
				PhoneDeviceInfo.setFontScale(newFontScale);
			}
			else{  
				PhoneDeviceInfo.setSysLanguage(newLauguage);
				if(bpLanguage.equals("auto")){   
					if(!PhoneDeviceInfo.getSysLanguage().equals(oldLanguage)){
						restartApp();
					}
				}  
			} 
			
		}		
	}

	public void addActivity(Activity a) {
		if (null != mActivityList) {
			mActivityList.add(a);
			Log.i(TAG, "addActivity: mActivityList.size = " + mActivityList.size());
		}
	}

	public void deleteActivity(Activity a) {
		if (a != null && mActivityList != null && mActivityList.size() > 0) {
			int size = mActivityList.size();
			// Searches from the newest end and removes only the first identical match, so a
			// duplicate registration leaves the older entry.
			for (int i = size -1; i >=0; i--) {
				Activity activity = mActivityList.get(i);
				if (activity != null && activity == a) {
					mActivityList.remove(i);
					return;
				}
			}
		}
	}

	public void finishAllActivity() {
		if (mActivityList != null && mActivityList.size() > 0) {
			Log.e("MusicApplication","finishAllActivity");
			int size = mActivityList.size();
			// Finishes newest first, then empties the list.
			for (int i = size -1; i >=0; i--) {
				Activity activity = mActivityList.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
			mActivityList.clear();
		}
	}

	public void clearAllActivity() {
		if (mActivityList != null && mActivityList.size() > 0) {
			mActivityList.clear();
		}
	}

	public Activity getTopActivity() {
		Activity activity = null;
		try {
			// An empty list makes get throw; the exception is printed and null returned.
			activity = mActivityList.get(mActivityList.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}

	private void initExclusiveCompile() {
		// Calls each MusicExclusive method once on the shared instance, passing null context,
		// resources and parent to getInstance.
		MusicExclusive.getInstance();
		MusicExclusive musicExclusivePage=(MusicExclusive) MusicExclusive.getInstance();
		if (null !=musicExclusivePage) {
			MusicExclusive musicExclusive= musicExclusivePage;
			musicExclusive.getInstance(null, null, null);
			musicExclusive.getSeekBarEndX();
			musicExclusive.getSeekBarEndY();
			musicExclusive.getSeekBarStartX();
			musicExclusive.getSeekBarStartY();
			musicExclusive.show();
			musicExclusive.hide();
			musicExclusive.onDestroy();
			musicExclusive.getView();
			musicExclusive.rebind();
		}
	}
	
	private void startService(){
		Log.e("PlayerService", "MusicApplication startService");
		Intent i = new Intent();
		i.setClass(this, PlayerService.class);
		startService(i);
	}
	
	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

		long b = System.currentTimeMillis();

        Log.d("loadDex","App attachBaseContext ");

		if(!quickStart()){
			// From API 21 the platform loads secondary dex files itself, so only older versions
			// install MultiDex here.
			if(Build.VERSION.SDK_INT < 21){
				// A saved digest that differs from the current one blocks this thread in
				// waitForDexopt before installing.
				if(needWait(base)){
					waitForDexopt(base);				
				}
				MultiDex.install(this);
			}
		}

		Log.e("BP-MusicApplication", "attachBaseContext time="+((System.currentTimeMillis()-b)));
    }

    public boolean quickStart() {
		  // A process name containing ":mini" marks the lightweight process that skips startup
		  // work.
		  if(getCurProcessName(this).indexOf(":mini") != -1){
			  Log.d("loadDex", ":mini start!");
			  return true;
		  }
		  else{
			  return false;
		  }
	}

	private boolean needWait(Context context) {
        String flag = get2thDexSHA1(context);
        Log.d("loadDex", "dex2-sha1 " + flag);
        // Preferences are named after the version name, so after an update the saved digest is
        // empty and the wait repeats; a null current digest never waits.
        SharedPreferences sp = context.getSharedPreferences(Utils.getPackageInfo(context).versionName, MODE_MULTI_PROCESS);
        String saved = sp.getString(KEY_DEX2_SHA1, "");
        return flag != null && !flag.equals(saved);
    }	
	
     private String get2thDexSHA1(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        String ret = null;
        JarFile jar = null;
        try {
            jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            // Reads the per-entry digest the signed manifest lists for classes2.dex; a missing
            // entry raises an exception that is caught, leaving null.
            Attributes a = map.get("classes2.dex");
            ret = a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
   	
	public void installFinish(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Utils.getPackageInfo(context).versionName, MODE_MULTI_PROCESS);
        // Stores the current digest so needWait turns false, which ends the poll in waitForDexopt.
        sp.edit().putString(KEY_DEX2_SHA1, get2thDexSHA1(context)).commit();
    }

    public static String getCurProcessName(Context context) {

      try {
          int pid = android.os.Process.myPid();
          ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
          // Matches this process id against running processes; null when nothing matches or the
          // lookup throws.
          for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
              if (appProcess.pid == pid) {
            	  Log.d("PalmMuiscApplication1", appProcess.processName);
                  return appProcess.processName;
              }
          }
      } catch (Exception e) {
          // ignore
      }
      return null;
  }     
    
    public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";
    
    /**
     * Starts LoadResActivity in a new task, then polls needWait every 200 ms up to 10 s (20 s
     * below API 12); e.g. after 10,000 ms of mismatch it returns and MultiDex.install proceeds
     * anyway.
     */
    public void waitForDexopt(Context base) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.telnovel.boomplayer.pad", LoadResActivity.class.getName());
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long startWait = System.currentTimeMillis();
        long waitTime = 10 * 1000;
        if ((Build.VERSION.SDK_INT < 12)) {
            waitTime = 20 * 1000;
        }
        while (needWait(base)) {
            try {
                long nowWait = System.currentTimeMillis() - startWait;
                Log.d("loadDex", "wait ms :" + nowWait);
                if (nowWait >= waitTime) {
                	return;
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    public void restartApp() {
        // Nothing happens with no registered activity; otherwise everything is finished and
        // ControllerActivity is started only if the app was showing, checked before finishing.
        Activity a = getTopActivity();
        if (null != a) {
            boolean isShow = Utils.isApplicationShowing("com.telnovel.boomplayer.pad", a);
            MusicApplication.getInstance().finishAllActivity();
            if (isShow) {
                Log.e("MusicApplication","restart");
                Intent i = new Intent(MusicApplication.getInstance().getApplicationContext(),ControllerActivity.class);
                i.addFlags(268439552);
                startActivity(i);
            }
        }
    }
    public FirebaseAnalytics getmFirebaseAnalytics(){
		// Created lazily when the onCreate attempt failed or was skipped, as in ":mini"; may still
		// return null.
		if(mFirebaseAnalytics==null) {
			try {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			} catch (Exception e) {
			}
		}
    	return mFirebaseAnalytics;
	}

}
