/*
 * Gathers device, app and network details into one shared static PhoneDevice object, and fills
 * most of its fields lazily: a getter reads the cached field, asks the platform only when it is
 * null, then writes the result back so later calls reuse it. init must run first with a Context;
 * it stores that context, builds the PhoneDevice, records system language, font scale and
 * orientation, and applies the saved app language unless it is "auto". The same cache backs the
 * common request parameters for network calls, the directories under external storage, and the
 * country lookups loaded from raw JSON resources. Other helpers read and write JSON files, keep a
 * few values in the "palmmusic" preferences file, and set a file as the default ringtone.
 */
package com.dalmedor.boomplayer.cache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.AsyncHttp.RequestParams;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.model.CountryToMnc;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * All state is static; the instance returned by getInstance has no fields of its own, so every
 * method works the same whether called through it or through the class.
 */
public class PhoneDeviceInfo {
    /**
     * Set only by init; the platform, preference and file helpers below dereference it, so they
     * cannot be used before init has stored a context.
     */
    private static Context mContext;
    /**
     * Rebuilt by initDeviceInfo; getters write resolved values (paths, identifiers, country data)
     * back into it, so replacing it drops all of them.
     */
    private static PhoneDevice phone;
    public final static String NETTYPE_WIFI = "WIFI";
    public final static String NETTYPE_GNET = "GNET";
    public final static String CHANNEL_TYPE = "pad_google";
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static PhoneDeviceInfo mStartUpInstant = null;

    /**
     * Becomes true only when initDeviceInfo ran with a non-null context; after that, init ignores
     * later calls and the first context stays in use.
     */
    private static boolean isInit;
    public static final boolean isTest = false;
    /**
     * Language codes the app accepts for its own setting; "auto" means follow the system language
     * captured at init.
     */
    public static final String[] lans = {"auto", "en", "fr", "sw", "es", "am", "om", "ar", "pt", "ti", "ur", "hi", "fa"};

    //底层缓存公用目录
    public static final String COMMON_CACHE_DIR = "cache";
    /**
     * Subfolder names appended to the music directory by the directory getters below.
     */
    public static final String COMMON_DOWNLOAD_DIR = "download";
    public static final String COMMON_UPDATE_DIR = "update";
    public static final String COMMON_CACHE_IMG_DIR = "img";
    public static final String COMMON_CAMERA_DIR = "camera";

    /**
     * Order matters: getConfigurationLanguage reads Locale.getDefault() before setBpLanguage calls
     * Locale.setDefault, so sysLanguage holds the system language rather than the app's chosen
     * one.
     */
    public static void init(Context context) {
        if(!isInit) {
            mContext = context;
            initDeviceInfo();

            Configuration configuration = getConfigurationLanguage();
            String language = getBpLanguage();
            Log.e("Language", "init bpLanguage=" + language);
            Log.e("Language", "init sysLanguage=" + sysLanguage);
            //应用语言设置不是 auto 时,按设置的语言切换
            if (!"auto".equals(language)) {
                setBpLanguage(mContext, configuration, language);
            }
        }
    }

    @NonNull
    private static Configuration getConfigurationLanguage() {
        Configuration configuration = mContext.getResources().getConfiguration();
        fontScale = configuration.fontScale;
        orientation = configuration.orientation;
        sysLanguage = Locale.getDefault().getLanguage();
        return configuration;
    }

    /**
     * Exact, case-sensitive linear search: "fr" gives true, "FR" or null gives false.
     */
    private static boolean isBpLang(String language) {
        boolean isBpLang=false;
        for (String lan : lans){
            if (lan.equals(language)){
                isBpLang = true;
                break;
            }
        }
        return isBpLang;
    }

    /**
     * Rebuilds the cache from scratch, so paths, identifiers and country data are resolved again
     * on their next request; it needs the context stored by init.
     */
    public static void reset() {
        initDeviceInfo();
    }

    /**
     * The identifier getters run after phone is replaced, so they read the new object instead of
     * values cached before a reset.
     */
    private static void initDeviceInfo() {
        if (mContext != null) {
            phone = new PhoneDevice();
            phone.setImei(getImei());
            phone.setImsi(getImsi());
            phone.setChannel(CHANNEL_TYPE);
            PackageManager manager = mContext.getPackageManager();
            int versionCode;
            try {
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package cannot be looked up, version code 1 is stored instead.
                versionCode = 1;
            }
            phone.setCurClientVersionCode(versionCode);
            phone.setSystemVersionCode(android.os.Build.VERSION.SDK_INT);
            phone.setNetType(getCurrentNetType());
            // Manufacturer and model are joined with no separator, e.g. "ACME" and "X1" give
            // "ACMEX1".
            phone.setmDeviceName(android.os.Build.MANUFACTURER + android.os.Build.MODEL);
            isInit = true;
        }
    }

    public static String getmDeviceName() {
        return phone.getmDeviceName();
    }

    /**
     * A failed query, such as one rejected for missing permission, is only printed; a null result
     * is stored as "", and since "" is non-null the platform is not asked again on later calls.
     */
    public static String getImei() {
        String imei = phone.getImei();
        if (imei == null) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imei == null)
                imei = "";
        }
        phone.setImei(imei);
        return imei;
    }

    /**
     * Lazily creates the shared instance; it only gives callers an object reference, as all data
     * lives in static fields.
     */
    public static PhoneDeviceInfo getInstance() {
        if (mStartUpInstant == null) {
            mStartUpInstant = new PhoneDeviceInfo();
        }
        return mStartUpInstant;
    }

    /**
     * A single space is the "unknown" marker here: a cached " " triggers a fresh query on every
     * call, and a null or empty operator name is stored back as " " instead of "".
     */
    public static String getCarrier() {
        String carrier = phone.getCarrier();
        if (carrier == null || carrier.equals(" ")) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
                carrier = tm.getNetworkOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (carrier == null || carrier.equals(""))
                carrier = " ";
        }
        phone.setCarrier(carrier);
        return carrier;
    }

    /**
     * Unlike getImei, a null result is stored as null, so the platform is asked again on each call
     * and callers must accept null.
     */
    public static String getImsi() {
        String imsi = phone.getImsi();
        if (imsi == null) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        phone.setImsi(imsi);
        return imsi;
    }

    /**
     * Wi-Fi wins over mobile when both are connected; when neither is connected the result is
     * still GNET, so GNET does not prove a mobile connection exists.
     */
    public static String getCurrentNetType() {
        String type = "";
        ConnectivityManager cm;
        cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo info_gnet = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info_wifi != null && info_wifi.getState() == NetworkInfo.State.CONNECTED) {
            type = NETTYPE_WIFI;
        } else if (info_gnet != null && info_gnet.getState() == NetworkInfo.State.CONNECTED) {
            type = NETTYPE_GNET;
        } else type = NETTYPE_GNET;
        return type;
    }

    /**
     * Checks only the active network: true when it exists, is connected and is of Wi-Fi type,
     * false when there is no active network.
     */
    public static boolean checkWifiIsAvailable() {
        ConnectivityManager cm;
        cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        if (netWorkInfo != null && netWorkInfo.getState() == NetworkInfo.State.CONNECTED && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Builds the base parameters sent with list requests. Version codes and channel come from the
     * snapshot in phone, while net type and identifiers are resolved at call time; imsi is added
     * only with a ready SIM and a non-empty value, sessionID only when UserCache has one, and ua
     * only when both build fields are non-empty.
     */
    public static RequestParams getCommonListRequestParams() {
        RequestParams rp = new RequestParams();
        String netType = getCurrentNetType();
        //设置语言
        String language = getBpLanguage();
        // The literal "auto" is never sent; it becomes the system language captured at init, e.g.
        // setting "auto" with a system language of "sw" sends lan=sw.
        if (language.equals("auto")) {
            language = getSysLanguage();
        }
        rp.put("lan", language);
        rp.put("curClientVersionCode", phone.getCurClientVersionCode());
        rp.put("channel", phone.getChannel());
        // imei
        rp.put("imei", getImei());

        // Any telephony failure is caught here so the request is still built, just without imsi.
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
            if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                if (!TextUtils.isEmpty(getImsi())) {
                    rp.put("imsi", getImsi());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rp.put("systemVersionCode", phone.getSystemVersionCode());
        rp.put("netType", netType);
        if (!TextUtils.isEmpty(UserCache.getInstance().getSessionID())) {
            rp.put("sessionID", UserCache.getInstance().getSessionID());
        }
        if (!TextUtils.isEmpty(Build.MODEL) && !TextUtils.isEmpty(Build.MANUFACTURER)) {
            String ua = Build.MANUFACTURER + Build.MODEL;
            rp.put("ua", ua);
        }
        return rp;
    }

    /**
     * Marks the timer as off in the "palmmusic" preferences, storing the localized "off" text as
     * the selected label; commit writes synchronously.
     */
    public static void closeTimer() {
        SharedPreferences sp = MusicApplication.getInstance().getSharedPreferences("palmmusic",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("preferences_key_timer_selected", MusicApplication.getInstance().getString(R.string.off));
        editor.putBoolean("preferences_key_timer_opened", false);
        editor.commit();
    }

    /**
     * Prefers the external cache directory and falls back to internal cache when external storage
     * gives null; the chosen path is cached in phone for later calls.
     */
    public static String getCacheBaseUri() {
        String basePath = phone.getBaseCacheUrl();
        if (null == basePath) {
            File fd = mContext.getExternalCacheDir();
            if (null == fd) {
                fd = mContext.getCacheDir();
            }
            basePath = fd.getAbsolutePath();
        }
        phone.setBaseCacheUrl(basePath);
        return basePath;
    }

    /**
     * Same pattern as getCacheBaseUri, for the external files directory with the internal files
     * directory as fallback.
     */
    public static String getDataBaseUri() {
        String basePath = phone.getBaseDataUrl();
        if (null == basePath) {
            File fd = mContext.getExternalFilesDir(null);
            if (null == fd) {
                fd = mContext.getFilesDir();
            }
            basePath = fd.getAbsolutePath();
        }
        phone.setBaseDataUrl(basePath);
        return basePath;
    }

    /**
     * A null name yields "" rather than the base directory; otherwise the result is the data base
     * path, "/", then the name.
     */
    public static String getDataPath(String filename) {
        String retValue = "";
        if (null != filename) {
            retValue = getDataBaseUri() + "/" + filename;
        }

        return retValue;
    }

    /**
     * Writes to app-private internal storage through openFileOutput, so path is a bare file name,
     * not a full path; an existing file is overwritten, the text is encoded with the platform
     * default charset, and failures are only printed since nothing is returned. Use jsonToFilePath
     * for absolute paths.
     */
    public static void jsonToFile(String json, String path) {
        if (null != json && null != path) {
            FileOutputStream fos = null;
            try {
                fos = mContext.openFileOutput(path, Context.MODE_PRIVATE);
                fos.write(json.getBytes());
                // Nulling after a successful close keeps the finally block from closing again;
                // finally closes only when the write threw.
                fos.close();
                fos = null;
                Log.v("TELNOVEL_DEBUG", "jsonToFile:" + path);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
        }
    }

    //读取raw文件为json
    public static String rawFileToJson(InputStream inputStream) {
        String retValue = null;
        if (null != inputStream) {
            InputStreamReader inputReader = null;
            BufferedReader bufReader = null;
            try {
                inputReader = new InputStreamReader(inputStream, "UTF-8");
                bufReader = new BufferedReader(inputReader);
                String line = "";
                StringBuffer result = new StringBuffer("");
                while ((line = bufReader.readLine()) != null) {
                    result.append(line);
                }
                bufReader.close();
                inputReader.close();
                bufReader = null;
                inputReader = null;
                retValue = result.toString();
            } catch (Exception e) {
                if (null != bufReader) {
                    try {
                        bufReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    bufReader = null;
                }
                if (null != inputReader) {
                    try {
                        inputReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    inputReader = null;
                }
            } finally {
                if (null != bufReader) {
                    try {
                        bufReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bufReader = null;
                }
                if (null != inputReader) {
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    inputReader = null;
                }
            }
        }
        return retValue;
    }

    //读取文件为json
    public static JsonElement fileToJson(String path) {
        JsonElement retValue = null;
        if (null == path) {
            return retValue;
        }
        FileInputStream fin = null;
        try {
            fin = mContext.openFileInput(path);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            fin = null;
            JsonParser parser = new JsonParser();
            retValue = parser.parse(new String(buffer));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fin = null;
            }
        }
        return retValue;
    }

    //读取文件为json
    public static JsonElement filePathToJson(String path) {
        JsonElement retValue = null;
        if (null == path) {
            return retValue;
        }
        FileInputStream fin = null;
        try {
            // 打开一个已存在文件
            fin = new FileInputStream(path);
            int length = fin.available();
            //建立一个byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据写入到字节数组中
            fin.read(buffer);
            // 创建字符串 得到字符串
            String res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
            fin = null;
            JsonParser parser = new JsonParser();
            retValue = parser.parse(new String(res));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fin = null;
            }
        }
        return retValue;
    }

    /**
     * Writes to an absolute path, overwriting any existing file; returns true only when write and
     * close both succeed, and false when the parent directory is missing or any I/O error occurs.
     */
    public static boolean jsonToFilePath(String json, String path) {
        boolean retValue = false;
        if (null != json && null != path) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                fos.write(json.getBytes());
                fos.close();
                fos = null;
                retValue = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
        }


        return retValue;
    }

    /**
     * Looked up on every call rather than cached; null when the package lookup fails.
     */
    public static String getMyVerionName() {
        String verionName = null;
        PackageManager manager = mContext.getPackageManager();
        try {
            verionName = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verionName;
    }

    /**
     * Value captured by initDeviceInfo, or 1 if the package lookup failed there.
     */
    public static int getCurClientVersionCode() {
        return phone.getCurClientVersionCode();
    }

    /**
     * Reads Build directly, so it matches the value stored in phone without depending on init.
     */
    public static int getSystemVersionCode() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getChannelCode() {
        return phone.getChannel();
    }


    /**
     * Root of the app's folders: a fixed folder name directly under external storage, created with
     * single-level mkdir on first use. The path is cached even when mkdir fails, so later calls do
     * not retry creation.
     */
    public static String getMusicLocalDir() {
        String mPalmpalyDir = phone.getmPalmpalyDir();
        if (mPalmpalyDir == null) {
            File fd = Environment.getExternalStorageDirectory();
            mPalmpalyDir = fd.getAbsolutePath() + "/Boom Player";
            File mDirFile = new File(mPalmpalyDir);
            if (!mDirFile.exists()) {
                mDirFile.mkdir();
            }
            mPalmpalyDir = mDirFile.getAbsolutePath();
        }
        phone.setmPalmpalyDir(mPalmpalyDir);
        return mPalmpalyDir;
    }

    /**
     * Resolving the music directory first creates the parent, which the single-level mkdir here
     * relies on; the result is cached in phone.
     */
    public static String getDownloadedDirPath() {
        String mDownloadDir = phone.getmDownloadDir();
        if (mDownloadDir == null) {
            String dirPath = getMusicLocalDir() + File.separator
                    + COMMON_DOWNLOAD_DIR;
            File downloadDir = new File(dirPath);

            if (!downloadDir.isDirectory()) {
                downloadDir.mkdir();
            }
            mDownloadDir = downloadDir.getAbsolutePath();
        }
        phone.setmDownloadDir(mDownloadDir);
        return mDownloadDir;
    }

    /**
     * Each of the nine characters becomes a space, so length is kept: "AC/DC: Live?" turns into
     * "AC DC  Live ". A null argument throws NullPointerException.
     */
    private static String replaceSpecialChar(String path) {
        String tmpName = path.replace('\\', ' ').replace('/', ' ').replace(':', ' ').replace('*', ' ').replace('?', ' ').replace('"', ' ').replace('<', ' ').replace('>', ' ').replace('|', ' ');
        return tmpName;
    }

    /**
     * Lyric path inside the download directory: sanitized name plus ".Lrc"; only the path is
     * built, no file is created.
     */
    public static String getCacheLrcPath(String lrcName) {
        String lrcFilename = replaceSpecialChar(lrcName);
        lrcFilename += ".Lrc";
        String filePath = getDownloadedDirPath() + File.separator
                + lrcFilename;
        return filePath;
    }

    /**
     * Extension follows itemType: "MUSIC" gives .mp3, "VIDEO" gives .mp4, anything else none, and
     * a null itemType throws. DRM items with a uid go into a per-user subfolder created on demand;
     * e.g. name "a/b", MUSIC, not DRM gives "<download dir>/a b.mp3".
     */
    public static String getDownloadedFilePath(String name, String itemType, boolean isDrm, String uid) {
        String mEnd = "";
        if (itemType.equals("MUSIC")) {
            mEnd = ".mp3";
        } else if (itemType.equals("VIDEO")) {
            mEnd = ".mp4";
        }
        String filePath;
        if (isDrm && !TextUtils.isEmpty(uid)) {
            String userDir = getDownloadedDirPath() + File.separator + uid;
            File file = new File(userDir);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdir();
            }
            filePath = userDir + File.separator + replaceSpecialChar(name) + mEnd;
        } else {
            filePath = getDownloadedDirPath() + File.separator + replaceSpecialChar(name) + mEnd;
        }
        return filePath;
    }

    /**
     * Returns "" when nothing has been stored yet.
     */
    public static String getPreferenceFmCountry() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("palmmusic",
                Context.MODE_PRIVATE);
        String countryNo = sharedPreferences.getString("preferences_key_fmcountry", "");
        return countryNo;
    }

    /**
     * A null value is ignored, so a stored value cannot be cleared through this setter.
     */
    public static void setPreferenceFmCountry(String fmCountryNo) {
        if (fmCountryNo == null) {
            return;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("preferences_key_fmcountry", fmCountryNo);
        editor.commit();
    }

    /**
     * Stores under the city key; like the country setter, null is ignored.
     */
    public static void setPreferenceFmCity(String fmCountryNo) {
        if (fmCountryNo == null) {
            return;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("preferences_key_fmcity", fmCountryNo);
        editor.commit();
    }

    /**
     * Returns "" when nothing has been stored yet.
     */
    public static String getPreferenceFmCity() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("palmmusic",
                Context.MODE_PRIVATE);
        String cityNo = sharedPreferences.getString("preferences_key_fmcity", "");
        return cityNo;
    }

    //取 IMSI 的前三位
    public static String getCurrentMNC() {
        String mnc = "";
        String imsi = getImsi();
        if (!TextUtils.isEmpty(imsi) && imsi.length() > 4) {
            mnc = imsi.substring(0, 3);
        }
        return mnc;
    }

    /**
     * Any telephony exception counts as not ready.
     */
    public static boolean isSIMReady() {
        boolean isReady = false;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
            if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                isReady = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReady;
    }

    /**
     * Cache subfolder of the music directory, created on first use and then cached in phone.
     */
    public static String getCacheDirPath() {
        String mCacheDir = phone.getmCacheDir();
        if (mCacheDir == null) {
            String dirPath = getMusicLocalDir() + File.separator
                    + COMMON_CACHE_DIR;
            File downloadDir = new File(dirPath);
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdir();
            }
            mCacheDir = downloadDir.getAbsolutePath();
        }
        phone.setmCacheDir(mCacheDir);
        return mCacheDir;
    }

    /**
     * Image cache subfolder, same create-once-and-cache pattern.
     */
    public static String getImgCacheDirPath() {
        String mImgDir = phone.getmImgDir();
        if (mImgDir == null) {
            String dirPath = getMusicLocalDir() + File.separator + COMMON_CACHE_IMG_DIR;
            File imgCahceDir = new File(dirPath);
            if (!imgCahceDir.isDirectory()) {
                imgCahceDir.mkdir();
            }
            mImgDir = imgCahceDir.getAbsolutePath();
        }
        phone.setmImgDir(mImgDir);
        return mImgDir;
    }

    /**
     * Not cached, because the path depends on the current uid: with a uid it is "<music
     * dir>/<uid>/camera", otherwise "<music dir>/camera"; mkdirs creates the uid level too.
     */
    public static String getCameraDirPath() {
        String uid = UserCache.getInstance().getUid();
        String dirPath;
        if (!TextUtils.isEmpty(uid)) {
            dirPath = getMusicLocalDir() + File.separator + uid + File.separator + COMMON_CAMERA_DIR;
        } else {
            dirPath = getMusicLocalDir() + File.separator + COMMON_CAMERA_DIR;
        }
        File desDir = new File(dirPath);
        if (!desDir.isDirectory()) {
            desDir.mkdirs();
        }
        return dirPath;
    }

    /**
     * One subfolder per docId under the cache directory, created if missing; a null docId becomes
     * a folder named "null" through string concatenation.
     */
    public static String getCacheColIdDirPath(String docId) {

        String mCacheColId = null;
        if (getCacheDirPath() != null) {
            String dirPath = getCacheDirPath() + File.separator
                    + docId;
            File downloadDir = new File(dirPath);
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdir();
            }
            mCacheColId = new String(downloadDir.getAbsolutePath());

        }
        return mCacheColId;
    }

    /**
     * Joins the name onto the cache directory without sanitizing it or creating the file.
     */
    public static String getCacheFilePath(String fileName) {
        String filePath = getCacheDirPath() + File.separator + fileName;
        return filePath;
    }

    /**
     * Update subfolder, created once and cached in phone.
     */
    public static String getUpdateDirPath() {
        String mUpdateDir = phone.getmUpdateDir();
        if (mUpdateDir == null) {
            String dirPath = getMusicLocalDir() + File.separator
                    + COMMON_UPDATE_DIR;
            File updateDir = new File(dirPath);
            if (!updateDir.isDirectory()) {
                updateDir.mkdir();
            }
            mUpdateDir = updateDir.getAbsolutePath();
        }
        phone.setmUpdateDir(mUpdateDir);
        return mUpdateDir;
    }

    /**
     * Fixed APK file name inside the update directory.
     */
    public static String getUpdateFilePath() {
        return getUpdateDirPath() + "/BoomPlayer.apk";
    }


    /**
     * Kept only in memory, so it starts false again whenever the process restarts.
     */
    private static boolean isUpdating = false;

    public static boolean isUpdating() {
        return isUpdating;
    }

    public static void setUpdating(boolean isUpdating) {
        PhoneDeviceInfo.isUpdating = isUpdating;
    }

    /**
     * Uses isAvailable on the active network, not its connected state, so it can differ from
     * checkWifiIsAvailable; no connectivity service or no active network gives false.
     */
    public static boolean isNetworkAvailable() {
        Context contexts = mContext;
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) contexts.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * Stored as a plain int; the meaning of each value is decided by callers.
     */
    public static void savePlayMode(int changePlayMode) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("palmmusic",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("preferences_key_playmode", changePlayMode);
        editor.commit();
    }

    /**
     * Returns 0 when no mode has been saved.
     */
    public static int getPlayMode() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("palmmusic",
                Context.MODE_PRIVATE);
        int playNo = sharedPreferences.getInt("preferences_key_playmode", 0);
        return playNo;
    }

    /**
     * Does nothing if the file is missing. It scans every external audio row for a DATA value
     * equal to the file path ignoring case, reuses that row's id if found, and otherwise inserts a
     * new row flagged as ringtone and music; the resulting URI then becomes the default ringtone
     * and the row is marked as a ringtone.
     */
    public static void setMyRingtone(String ringPath, Context setContext) {
        File ringFile = new File(ringPath);
        if (ringFile.exists()) {
            long alreadyRingToneId = -1;

            ContentResolver contentResolver = setContext.getContentResolver();
            Cursor cursor = null;
            String mp3Path = ringFile.getAbsolutePath();
			/*
			 * 根据歌曲的MP3全路径查询数据库数据库中是否存在
			 */
            String[] proks = {
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA
            };

            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proks, null, null, null);
            // The scan stops at the first matching row; -1 remains when nothing matches.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String dataPath = cursor.getString(1);
                    if (dataPath.equalsIgnoreCase(mp3Path)) {
                        alreadyRingToneId = cursor.getLong(0);
                        break;
                    }

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            Uri uri = null;
            if (alreadyRingToneId == -1) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringFile.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, "0");
                values.put(MediaStore.Audio.Media.IS_ALARM, "0");
                values.put(MediaStore.Audio.Media.IS_MUSIC, "1");
                Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
                uri = setContext.getApplicationContext().getContentResolver().insert(contentUri, values);
            } else {
                // An existing row is addressed by appending its id to the external audio URI.
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, alreadyRingToneId);
            }
            RingtoneManager.setActualDefaultRingtoneUri(setContext, RingtoneManager.TYPE_RINGTONE, uri);
            RingtoneManager.setActualDefaultRingtoneUri(setContext, 32, uri);

            // Failures of this flag update are only logged; the default ringtone has already been
            // set by this point.
            try {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
                contentResolver.update(uri, values, null, null);
            } catch (UnsupportedOperationException ex) {
                Log.e("Boom Player", "setMyRingtone", ex);
            } catch (Exception e) {
                Log.e("Boom Player", "setMyRingtone", e);
            }

        }
    }

    /**
     * Loads the lookup tables on first use, then uses the IMSI prefix from getCurrentMNC as a key
     * into the JSON object. A missing key, including "" when there is no IMSI, gives "" and that
     * "" is cached, so the lookup is not repeated.
     */
    public static String getSimPhoneCountryCode() {
        String countryCode = phone.getSimPhoneCountryCode();
        if (null == countryCode) {
            //国家与mnc映射表
            if (null == phone.getmCountryToMncList() || null == phone.getmCountryCodeObj()) {
                loadCountryData();
            }
            List<CountryToMnc> countryToMncs = phone.getmCountryToMncList();
            JsonObject codeObject = phone.getmCountryCodeObj();
            String mcn = getCurrentMNC();
            if (!codeObject.has(mcn)) {
                countryCode = "";
                phone.setSimPhoneCountryCode(countryCode);
            } else {
                countryCode = codeObject.get(mcn).getAsString();
                phone.setSimPhoneCountryCode(countryCode);
            }
        }
        return countryCode;
    }

    /**
     * Parses two raw JSON resources through rawFileToJson: a list of CountryToMnc entries and an
     * object keyed by IMSI prefix. Both are stored in phone so the two country lookups share one
     * load.
     */
    private static void loadCountryData() {
        Gson gson = new Gson();
        Type listtype = new TypeToken<List<CountryToMnc>>() {
        }.getType();
        List<CountryToMnc> countryToMncs = gson.fromJson(rawFileToJson(MusicApplication.getInstance().getResources().openRawResource(R.raw.country2mnc)), listtype);
        JsonObject codeObject = gson.fromJson(rawFileToJson(MusicApplication.getInstance().getResources().openRawResource(R.raw.mnc2country)), JsonObject.class);
        phone.setmCountryToMncList(countryToMncs);
        phone.setmCountryCodeObj(codeObject);
    }

    /**
     * Scans the loaded list for the first entry whose pcc equals cc and returns its cn; a null cc
     * or no match gives "".
     */
    public static String getCountryName(String cc) {
        String countryCode = phone.getSimCountry();
        if (null == countryCode) {
            if (null == phone.getmCountryToMncList() || null == phone.getmCountryCodeObj()) {
                loadCountryData();
            }
            List<CountryToMnc> countryToMncs = phone.getmCountryToMncList();
            JsonObject codeObject = phone.getmCountryCodeObj();
            String countryName = "";
            if (null != cc && null != countryToMncs) {
                for (CountryToMnc countryToMnc : countryToMncs) {
                    if (countryToMnc.pcc.equals(cc)) {
                        countryName = countryToMnc.cn;
                        break;
                    }
                }
            }
            phone.setSimCountry(countryCode);
            countryCode = countryName;
        }
        return countryCode;
    }

    /**
     * In-memory copy of the "language_type" preference; null or empty makes getBpLanguage reload
     * it.
     */
    private static String bpLanguage;

    /**
     * System language captured at init, before any app language is applied; setBpLanguage and the
     * request parameters use it to resolve "auto".
     */
    private static String sysLanguage;

    /**
     * Recorded from the configuration at init unless setFontScale overwrites it.
     */
    private static float fontScale;

    private static int orientation;

    /**
     * Reads the preference only while the in-memory value is empty, with "auto" as the default.
     */
    public static String getBpLanguage() {
        if (!TextUtils.isEmpty(bpLanguage)) {
            return bpLanguage;
        } else {
            bpLanguage= SharedPreferencesUitls.getString("language_type", "auto");
            return bpLanguage;
        }
    }


    /**
     * Persists the choice, then applies it: "auto" resolves to sysLanguage, anything else is used
     * as is, e.g. "fr" becomes Locale("fr"). Locale.setDefault changes the process-wide default,
     * which is why the system language is kept separately in sysLanguage. The passed configuration
     * is modified and pushed into the context's resources.
     */
    public static void setBpLanguage(Context context, Configuration configuration, String changeLanguage) {
        Log.e("Language", "setBpLanguage=" + changeLanguage);
        bpLanguage = changeLanguage;
        SharedPreferencesUitls.putString("language_type", changeLanguage);
        String resultLanguage;
        if (bpLanguage.equals("auto")) {
            resultLanguage = sysLanguage;
        } else {
            resultLanguage = changeLanguage;
        }

        Locale locale = new Locale(resultLanguage);
        Locale.setDefault(locale);
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static String getSysLanguage() {
        return sysLanguage;
    }

    /**
     * Overwrites the value used to resolve "auto"; nothing here re-applies the locale.
     */
    public static void setSysLanguage(String changeSysLanguage) {
        sysLanguage = changeSysLanguage;
    }

    public static float getFontScale() {
        return fontScale;
    }

    public static void setFontScale(float fontScale) {
        PhoneDeviceInfo.fontScale = fontScale;
    }

    /**
     * Orientation recorded at init unless setOrientation overwrites it.
     */
    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int orientation) {
        PhoneDeviceInfo.orientation = orientation;
    }


}
