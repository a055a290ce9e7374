/*
 * Keeps the signed-in user's session, profile and last-used login details in one lazily built
 * singleton, and mirrors them in shared preferences so that init() can restore them on the next
 * start. auth() and logout() switch the whole account state at once: they rebuild or drop the
 * per-user caches, the subscription manager and the message queue's account, then send a
 * broadcast. getUid() is the key most of these steps share; while logged out it falls back to the
 * last user, so per-user data stays reachable. Profile setters edit the in-memory User, and only
 * some of them save the JSON again.
 */
package com.dalmedor.boomplayer.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.custom.SubManager;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicLoader;
import com.dalmedor.boomplayer.newmodel.User;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.io.File;

public class UserCache {


    /**
     * Lock for the double-checked creation in getInstance(); it guards only construction, not
     * later reads or writes of the fields.
     */
    private static final Object locker =  new Object();

    /**
     * Volatile so that other threads see it only once init() has finished and the instance is
     * assigned.
     */
    private static volatile UserCache userInfoCache;
    /**
     * Holds the half-built instance while init() runs, and is cleared in the finally block whether
     * init() succeeds or throws.
     */
    private static UserCache initializing;


    public static final String ACCOUNT_FACEBOOK = "byFK";
    public static final String ACCOUNT_INSTAGRAM ="byIG";
    public static final String ACCOUNT_TWITTLE = "byTW";
    public static final String ACCOUNT_GOOGLE = "byGO";
    public static final String ACCOUNT_LINKEDIN ="byLN";
    public static final String ACCOUNT_PHONE = "byPhone";

    private String lastAuthAccount;
    private String lastAuthAccountType;
    private String lastAuthPw;
    private String lastPhoneCountryCode;


    private User lastUserInfo;
    private String sessionID;
    private boolean isLogin;

    private User  userInfo;
    private DataCache dataCache = new DataCache();
    private FavoriteCache favoriteCache;
    private LocalColCache localColCache;

    private SubManager subManager;


    private UserCache(){

    }

    /**
     * Since Java monitors are reentrant, a call made on the same thread from inside init() finds
     * userInfoCache still null but initializing set, and gets the partly built instance instead of
     * building a second one. If init() throws, nothing is stored and the next call tries again.
     */
    public static UserCache getInstance() {
        if (userInfoCache == null) {
            synchronized (locker) {
                if (userInfoCache == null) {
                    if (initializing != null) {
                        return initializing;
                    }
                    try {
                        initializing = new UserCache();
                        initializing.init();
                        userInfoCache = initializing;
                    } finally {
                        initializing = null;
                    }
                }
            }
        }
        return userInfoCache;
    }

    public void init() {
        // A null default means "never saved", which later code tells apart from an empty string.
        lastAuthAccount = SharedPreferencesUitls.getString("LAST_AUTH_ACCOUNT",null);
        lastAuthAccountType = SharedPreferencesUitls.getString("LAST_AUTH_ACCOUNT_TYPE",null);
        lastAuthPw = SharedPreferencesUitls.getString("LAST_AUTH_PW",null);
        lastPhoneCountryCode = SharedPreferencesUitls.getString("LAST_AUTH_PHONE_COUNTRY_CODE", null);

        String last_auth_user_info = SharedPreferencesUitls.getString("LAST_AUTH_USER_INFO",""); //Store the user's information when last logged in
        sessionID =  SharedPreferencesUitls.getString("SESSION_ID",null);   //Session ID Stored

        // Stored user JSON is all that decides whether any per-user caches are built at start-up;
        // with no stored user, favoriteCache and localColCache stay null.
        if(!TextUtils.isEmpty(last_auth_user_info)){
            lastUserInfo = new Gson().fromJson(last_auth_user_info,User.class);

            dataCache = new DataCache();
            // Logged in only when both a session ID and the stored user exist. Otherwise the
            // in-memory session is dropped but lastUserInfo stays, so getUid() still returns the
            // last user's uid.
            if((!TextUtils.isEmpty(sessionID)) && lastUserInfo != null) {
                userInfo = lastUserInfo;
                isLogin = true;

                subManager = new SubManager(userInfo.getUid());

            }else {
                sessionID = null;
                userInfo =  new  User();
            }
            // 初始化消息队列
            MsgQueueManager.getInstance().swithAccount(getUid(), sessionID);

            // Built after the login state is settled, because getUid() picks the current or last
            // uid from isLogin and lastUserInfo.
            favoriteCache  =  new FavoriteCache(getUid(), dataCache, false);
            localColCache  = new LocalColCache(getUid(), dataCache, false);
        } else {
            userInfo =  new  User();

            // 初始化消息队列
            MsgQueueManager.getInstance().swithAccount(null, null);
        }
    }

    /**
     * Replaces the current account with a newly authenticated one: it sets the fields, saves them
     * to preferences, then rebuilds every per-user service for the new uid. A null userInfo makes
     * the call do nothing at all.
     */
    public void auth(String sessionID, User userInfo, String lastAuthAccount, String lastAuthAccountType, String lastAuthPw, String lastPhoneCountryCode ){

        if(null == userInfo){
            return;
        }

        // A null password is stored as an empty string, so a later getLastAuthPw() after auth
        // never returns null.
        if(null == lastAuthPw)
            lastAuthPw ="";

        //Remember to reset the login information( userinfo, locaCache,FavoriteCache)
        this.sessionID = sessionID;
        this.userInfo = userInfo;
        //remeber the current successful login name and password
        this.lastUserInfo = userInfo;
        this.lastAuthAccount = lastAuthAccount;
        this.lastAuthAccountType = lastAuthAccountType;
        this.lastAuthPw  = lastAuthPw;
        this.lastPhoneCountryCode = lastPhoneCountryCode;
        // Must be set before the swithAccount and cache calls below, since getUid() reads isLogin
        // to pick userInfo's uid.
        this.isLogin = true;
        this.dataCache = new DataCache();

        SharedPreferencesUitls.putString("LAST_AUTH_ACCOUNT",this.lastAuthAccount);
        SharedPreferencesUitls.putString("LAST_AUTH_ACCOUNT_TYPE",this.lastAuthAccountType);
        SharedPreferencesUitls.putString("LAST_AUTH_PW",this.lastAuthPw);
        SharedPreferencesUitls.putString("LAST_AUTH_PHONE_COUNTRY_CODE",this.lastPhoneCountryCode);
        SharedPreferencesUitls.putString("LAST_AUTH_USER_INFO",new Gson().toJson(userInfo));
        SharedPreferencesUitls.putString("SESSION_ID", this.sessionID);

        // The subscription manager is kept only when it already belongs to the same uid; otherwise
        // the old one is closed before a new one takes its place.
        if(subManager == null){
            subManager = new SubManager(this.userInfo.getUid());
        }else{
            if(!subManager.getUid().equals(this.userInfo.getUid())){
                subManager.close();
                subManager = new SubManager(this.userInfo.getUid());
            }
        }

        //消息队列切换到新的操作用户
        // 初始化消息队列
        MsgQueueManager.getInstance().swithAccount(getUid(), sessionID);

        // 添加发现界面的动态获取
        MsgQueueManager.getInstance().addUniqueMsg(null, "MSG_POLL_UPDATE_DISCOVER", "{}", "poll_update_discover_data");

        //收藏列表缓存
        favoriteCache  =  new FavoriteCache(getUid(), dataCache, true);

        //本地收藏。。。。。
        localColCache  = new LocalColCache(getUid(), dataCache, true);

        //切换用户通知消息界面通知message
        MessageCache.getInstance().switchAccount();

        //刷新下载缓存列表信息
        FileDownloaderCache.getInstance().refreshCache();
        //Reload local music
        LocalMusicLoader.getInstance().load();


        // Sent last, so that receivers see the caches, message queue and local music already
        // switched to the new user.
        MusicApplication.getInstance().sendBroadcast(new Intent("mymusic.broadcast.filter.login.success"));

    }

    /**
     * 手动退出时清除上次登录的信息（修改密码时保留账号名），自动退出时保留
     */
    public void logout(boolean manualLogout, boolean hasNewPwdWhenForget){

        // Clears the session in both modes. A manual logout also forgets the saved password, the
        // saved user and the per-user caches; when hasNewPwdWhenForget is true it keeps the
        // account name, type and country code. An automatic logout keeps everything except the
        // session, so getUid() still returns the last user's uid.
        this.userInfo = new  User();

        this.isLogin = false;

        this.sessionID = null;
        SharedPreferencesUitls.remove("SESSION_ID");

        if(manualLogout) {
            if(!hasNewPwdWhenForget) {
                this.lastAuthAccount = null;
                this.lastAuthAccountType = null;
                this.lastPhoneCountryCode = null;

                SharedPreferencesUitls.remove("LAST_AUTH_ACCOUNT");
                SharedPreferencesUitls.remove("LAST_AUTH_ACCOUNT_TYPE");
                SharedPreferencesUitls.remove("LAST_AUTH_PHONE_COUNTRY_CODE");
            }

            this.lastAuthPw = null;
            this.lastUserInfo = null;

            SharedPreferencesUitls.remove("LAST_AUTH_PW");
            SharedPreferencesUitls.remove("LAST_AUTH_USER_INFO");

            // After a manual logout getDataCache(), getFavoriteCache() and getLocalColCache()
            // return null until the next auth().
            this.dataCache = null;
            this.favoriteCache =  null;
            this.localColCache = null;
        }
        if(subManager != null) {
            subManager.close();
            subManager = null;
        }

        //消息队列切换账号
        MsgQueueManager.getInstance().swithAccount(getUid(), sessionID);

        //切换用户通知消息界面通知message
        MessageCache.getInstance().switchAccount();

        // 添加发现界面的动态获取
        MsgQueueManager.getInstance().addUniqueMsg(null, "MSG_POLL_UPDATE_DISCOVER", "{}", "poll_update_discover_data");

        MusicApplication.getInstance().sendBroadcast(new Intent("mymusic.broadcast.filter.user.log.out"));
        // Also signs out of the Facebook SDK's login, whatever account type was used.
        LoginManager.getInstance().logOut();
    }

    /**
     * Saves the credentials as a phone login, so the next login screen can prefill them; it does
     * not change isLogin or the session.
     */
    public void setNewPwdWhenForget(String loginName, String phoneCountryCode,String pw){
        this.lastAuthAccount = loginName;
        this.lastAuthAccountType = ACCOUNT_PHONE;
        this.lastAuthPw  = pw;
        this.lastPhoneCountryCode = phoneCountryCode;

        SharedPreferencesUitls.putString("LAST_AUTH_ACCOUNT",this.lastAuthAccount);
        SharedPreferencesUitls.putString("LAST_AUTH_ACCOUNT_TYPE",this.lastAuthAccountType);
        SharedPreferencesUitls.putString("LAST_AUTH_PW",this.lastAuthPw);
        SharedPreferencesUitls.putString("LAST_AUTH_PHONE_COUNTRY_CODE",this.lastPhoneCountryCode);
    }

    public void clearPwWheUpdate(){
        // Only phone-type logins lose their saved password; other account types are left as they
        // are.
        if(ACCOUNT_PHONE.equals(lastAuthAccountType)) {
            this.lastAuthPw = null;
            SharedPreferencesUitls.remove("LAST_AUTH_PW");
        }
    }

    /**
     * The setters from here to setAvatar save userInfo as JSON again, so init() restores the
     * change. The setters after them change memory only, and their edits persist only if a later
     * saving setter or auth() writes the JSON.
     */
    public void setName(String name){
        userInfo.setName(name);
        SharedPreferencesUitls.putString("LAST_AUTH_USER_INFO",new Gson().toJson(userInfo));
    }

    public void setCoin(long coin){
        userInfo.setCoin(coin);
        SharedPreferencesUitls.putString("LAST_AUTH_USER_INFO",new Gson().toJson(userInfo));
    }

    public void setScore(long score){
        userInfo.setScore(score);
        SharedPreferencesUitls.putString("LAST_AUTH_USER_INFO",new Gson().toJson(userInfo));
    }
    public void setGrade(int grade){
        userInfo.setGrade(grade);
        SharedPreferencesUitls.putString("LAST_AUTH_USER_INFO",new Gson().toJson(userInfo));
    }

    public void setAvatar(String avatar){
        userInfo.setAvatar(avatar);
        SharedPreferencesUitls.putString("LAST_AUTH_USER_INFO",new Gson().toJson(userInfo));
    }

    public void setBirthday(String birthday){
        userInfo.setBirthday(birthday);


    }

    public void setSex(String sex){
        userInfo.setSex(sex);

    }

    public void setSign(String status){
        userInfo.setSign(status);

    }

    public void setEmail(String email){
        userInfo.setEmail(email);

    }

    public void setCountry(String country){
        userInfo.setCountry(country);
    }



    public void setRegion(String region){
        userInfo.setRegion(region);

    }


    public void setFollowingCount(int followingCount){
        userInfo.setFollowingCount(followingCount);

    }

    public void setFollowerCount(int followerCount){
        userInfo.setFollowerCount(followerCount);

    }

    public void setPhoneCountrycode(String phoneCountrycode) {
        userInfo.setPhoneCountrycode(phoneCountrycode);

    }


    public void setPhone(String phone) {
        userInfo.setPhone(phone);

    }

    public void setFbnm(String fbnm) {
        userInfo.setFbnm(fbnm);

    }

    public void setTwnm(String twnm){
        userInfo.setTwnm(twnm);
    }
    public void setGoogleNm(String googleNm){
        userInfo.setGonm(googleNm);
    }
    public void setLinkedNm(String linkedNm){
        userInfo.setLinm(linkedNm);
    }
    public void setInstanNm(String instanNm){
        userInfo.setIgnm(instanNm);
    }

    public User getLastUserInfo() {
        return lastUserInfo;
    }


    public DataCache getDataCache(){
        return dataCache;
    }

    public FavoriteCache getFavoriteCache(){
        return favoriteCache;
    }

    public LocalColCache getLocalColCache(){
        return  localColCache;
    }

    /**
     * Example: for uid "42" and item "songs" this gives the user's data directory, then
     * "favorite", then "songs", joined with the platform separator.
     */
    public String getFavoriteFilePath(String uid, String item){
        return FileCache.getBoomPlayerUserDataCachePath(uid) + File.separator + "favorite" + File.separator + item;
    }

    public String getUserMsgFilePath(String uid){
        return FileCache.getBoomPlayerUserDataCachePath(uid) + File.separator + "message";
    }

    public String getLocalColFilePath(String uid){
        return FileCache.getBoomPlayerUserDataCachePath(uid) + File.separator + "local_col";
    }

    /**
     * Gets the uid of the logged-in user, otherwise the uid of the last successfully logged-in user, or null.
     */
    public String getUid(){
        // Example: logged out with lastUserInfo uid "42" gives "42"; an empty or missing last uid
        // gives null.
        return isLogin? userInfo.getUid() : lastUserInfo != null && !TextUtils.isEmpty(lastUserInfo.getUid())?lastUserInfo.getUid():null;
    }

    /**
     * Unlike getUid(), this never falls back to the last user, so it returns null whenever no one
     * is logged in.
     */
    public  String getLoginedUid(){
        return isLogin? userInfo.getUid() :null;
    }

    /**
     * Hands out User.clone() rather than the field, so callers that change the result do not
     * change the cached profile; any failure to clone gives an empty User.
     */
    public User getUserInfo() {
        if(userInfo == null)
            return new User();
        else {
            try {
                return (User)userInfo.clone();
            }catch(CloneNotSupportedException c){
                c.printStackTrace();
                return new User();
            }
        }
    }

    /**
     * Whether the user is logged in.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public  String getSessionID(){
        return sessionID;
    }

    public String getLastAuthAccountType() {
        return lastAuthAccountType;
    }

    public String getLastAuthAccount() {
        return lastAuthAccount;
    }

    public String getLastAuthPw() {
        return lastAuthPw;
    }

    public String getLastPhoneCountryCode() {
        return lastPhoneCountryCode;
    }

    public SubManager getSubManager() {
        return subManager;
    }

    public boolean isValidSub(){
        // False when no subscription manager exists, such as after logout or when init() found no
        // valid session.
        return subManager == null?false:subManager.isValidSub();
    }

}
