/*
 * Holds the endpoint addresses the network code uses: one base host, many relative endpoint paths
 * that begin with a slash, and a few absolute URLs on other hosts. Interface fields are implicitly
 * public, static and final, so every entry is a compile-time constant shared by all callers. The
 * static host method rewrites the scheme and authority of an absolute URL when a server override
 * is set. Relative paths have no scheme, so host() returns them unchanged.
 */
package com.dalmedor.boomplayer.newnetwork;

public interface NetworkUrl {
    // -Dboom.server=http://127.0.0.1:8090 points every host the code names at that server; unset, the named host stays.
    static String host(String url) {
        // A null or empty property counts as unset, so the URL comes back exactly as given.
        String server = System.getProperty("boom.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", server.replaceAll("/+$", ""));
    }

/**
 * Absolute base address; the endpoint constants that follow are paths with no host of their own,
 * each starting with a slash.
 */
public static final String BASE_URL = "http://android.musicservice.example";

    String START_UP = "/BoomPlayer/item/startup";
    String GET_MUSICS = "/BoomPlayer/item/getMusics";
    String DOWNLOAD_SUCCESS = "/BoomPlayer/item/downloadSuccessItem";
    String GET_COLS = "/BoomPlayer/item/getCols";
    String SYNC_TRACKS = "/BoomPlayer/item/syncTracks";
    String USER_REPLY_COMMENT = "/BoomPlayer/user/replyComment";
    String GET_MUSIC_MUTABLE_DATA = "/BoomPlayer/item/getMusicMutableData";
    String FOLLOW = "/BoomPlayer/user/follow";
    String GET_PEOPLE_INFO = "/BoomPlayer/item/getPeopleInfo";
    String PRE_DOWNLOAD_ITEM = "/BoomPlayer/item/preDownloadItem";

    String USER_COMMENT_COMMIT = "/BoomPlayer/user/commentTarget";
    String MESSAGE_POLL = "/BoomPlayer/item/poll";
    String PRE_TRY_30S_ITEM = "/BoomPlayer/item/playItem";
    String UN_FOLLOW = "/BoomPlayer/user/unFollow";
    String GET_FOLLOWING = "/BoomPlayer/item/following";
    String GET_FOLLOWERS = "/BoomPlayer/item/followers";
    String GET_HISTORY_COMMENTS = "/BoomPlayer/item/getHistoryComments";
    String USER_GET_COMMENTS = "/BoomPlayer/item/getTargetComments";

    String COLLECT  = "/BoomPlayer/user/collect";
    String DEL_COLLECT = "/BoomPlayer/user/delCollect";
    String DEL_COLLECTS = "/BoomPlayer/user/delCollects";
    String SEARCH = "/BoomPlayer/item/search";
    String GET_FRESH_MESSAGE = "/BoomPlayer/item/pollMessage";
    String LIKE_COMMENTS = "/BoomPlayer/user/likeComment";
    String UN_LIKE_COMMENTS = "/BoomPlayer/user/unlikeComment";
    String LOGIN_BY_PHONE = "/BoomPlayer/auth/phoneLogin";
    String SUB = "/BoomPlayer/user/sub";
    String GET_BLOGS = "/BoomPlayer/item/getBlogs";
    String GET_BOLG = "/BoomPlayer/item/getBlog";
    String GET_COL_CRP = "/BoomPlayer/item/getColGrp";
    String SHARE_COUNT = "/BoomPlayer/item/shareCount";
    String GET_KEYWORDS = "/BoomPlayer/item/getKeywords";

    String GET_USER_COLLECTS = "/BoomPlayer/user/getCollects";
    String CHANGE_PWD = "/BoomPlayer/user/updatePw";
    String LOGIN_BY_PALMCHAT = "/BoomPlayer/auth/palmIDLogin";
    String UPDATE_PROFILE = "/BoomPlayer/user/updateUserInfo";
    String GET_ONLINE_IMAGES = "/BoomPlayer/user/getOnlineImages";


    /**
     * Absolute, like BASE_URL but on another host, so host() would redirect it too;
     * DEFAULT_STATIC_URL below has the same value, trailing slash included.
     */
    String DEFAULT_AVATAR_URL = "http://source.musicservice.example/";
    /**
     * A full upload URL on its own host rather than a path; UPLOAD_COL_PIC further down uses the
     * same host and base path.
     */
    String AVATAR_UPLOAD_URL = "http://upload.musicservice.example/BoomPlayerUGC/upload/uploadAvatar";


    String GET_REG_VERIFY = "/BoomPlayer/auth/getRegPhoneVerifyCode";
    String CHECK_REG_VERIFY = "/BoomPlayer/auth/checkRegPhoneVerifyCode";
    String REG_BY_TOKEN = "/BoomPlayer/auth/regByToken";

    String GET_MUTAB_USER_INFO = "/BoomPlayer/user/getMutabUserInfo";

    String GET_PWD_VERIFY = "/BoomPlayer/auth/getFindPwVerifyCode";
    String CHECK_PWD_VERIFY = "/BoomPlayer/auth/checkFPWVerifyCode";
    String SET_PWD_BY_TOKEN = "/BoomPlayer/auth/fpwByToken";
    String FORGET_PWD = "/BoomPlayer/auth/setNewPw";

    String GET_FMS = "/BoomPlayer/item/getFms";

    String FEEDBACK = "/BoomPlayer/user/feedback";
    String GET_MUSIC = "/BoomPlayer/item/getMusicInfo";
    String GET_LYRIC = "/BoomPlayer/item/getLyricID";

    String GET_COL_STATICS = "/BoomPlayer/item/getColStatics";
    String GET_BLOGS_STATICS = "/BoomPlayer/item/getBlogStatics";

    String CARD_RECHARGE = "/BoomPlayer/user/cardRecharge";
    String SMS_RECHARGE = "/BoomPlayer/user/smsRecharge";
    String WAP_BILLING = "/BoomPlayer/user/wapbilling";
    String CONNECT_PM = "/BoomPlayer/user/connectPm";
    String BIND_SNS = "/BoomPlayer/user/bindSNS";
    String GET_CARD_SHOPS = "/BoomPlayer/item/getCardShops";

    String SNS_BIND = "/BoomPlayer/user/connectSNS";
    String PHONE_BY_TOKEN = "/BoomPlayer/user/bindPhoneByToken";
    String BINDING_PHONE_VERIFY_CODE = "/BoomPlayer/user/getBindPhoneVerifyCode";
    String LOGIN_BY_SNS = "/BoomPlayer/auth/snsAuth";
    String PLAY_FM = "/BoomPlayer/item/playFm";

    String GET_PUBLISH_COLS = "/BoomPlayer/user/getPublishCols";
    String GET_PUBLISH_COL_STATICS = "/BoomPlayer/user/getPublishColsStatics";
    String DELETE_COL = "/BoomPlayer/user/delCol";
    String PUBLISH_COL = "/BoomPlayer/user/publishCol";
    String UPLOAD_COL_PIC = "http://upload.musicservice.example/BoomPlayerUGC/upload/uploadColPic";
    String DEFAULT_STATIC_URL = "http://source.musicservice.example/";

    /**
     * Another absolute address, without the trailing slash the two source-host constants carry.
     */
    String SHARE_BASE_URL = "http://www.musicservice.example";

    String ROLL_PRIZE = "/BoomPlayer/activity/rollPrize";
    String GET_VIDEOS = "/BoomPlayer/item/getVideos";
    String GET_VIDEOS_BY_CATE = "/BoomPlayer/item/getVideosByCate";
    String GET_VIDEO_HOME = "/BoomPlayer/item/getVideoHome";
    String GET_VIDEO_DETAIL = "/BoomPlayer/item/getVideo";
    String BATCH_DELETE_COL = "/BoomPlayer/user/batchDelCol";
    String BATCH_DEL_COLLECTION_VIDEOS = "/BoomPlayer/user/delCollectVideos";
    String DEL_COLLECTION_COL = "/BoomPlayer/user/delCollectCol";
    String UPDATE_DISCOVER_DATA = "/BoomPlayer/item/updateData";
    String GET_PLAYLIST_BY_MUSIC_ID = "/BoomPlayer/item/getPlaylistsByMusicID";
    String GET_SUB = "/BoomPlayer/item/getSub";
}
