/*
 * Shared constants: string keys for activities, dialogs, comment kinds, cover-photo flows,
 * favourites and filters, plus a few int sizes. Most are static final; ALBUM_CARD_WIDTH,
 * PHOTO_CARD_WIDTH and ALBUMS_PREFETCHED are not, so any code may reassign them at runtime and
 * every later reader sees the new value. Where these strings are compared with equals, their exact
 * spacing and capitals count.
 */
package com.dalmedor.boomplayer.newUI.base;

public class CommentString {
    public static final String FILTER_SELECT_RESULT="filter_select_result";
    public static final String FILTER_SELECT_VIDEO_RESULT="filter_select_video_result";
    public static final String DOWNLOAD_ACTIVITY="download_activity";
    public static final String DETAILCOL_ACTIVITY="detailcol_activity";
    public static final String ARTIST_DETAIL_ACTIVITY="artist_detail_activity";
    public static final String MESSAGE_ACTIVITY="message_activity";
    public static final String PREMIUM_ACTIVITY="premium_activity";
    public static final String JUMP_TO_THE_HOME_PAGE="Jump_to_the_home_page";
    public static final String WEBVIEW_ACTIVITY="webview_activity";
    public static final String VIDEO_ACTIVITY="video_activity";

    public static final String PROFILE_PLAYLIST_DETAIL="Profile_playlist_detail";
    public final static String CHANGE_COVER="Change Cover";
    //关闭图片修改界面
    public static final String CLOSE_CHANGE_COVER_ACTIVITY="close ChangeCoverActivity";
    public static final String CLOSE_CHANGE_MAIN_ACTIVITY="close ChangeCoverActivity";

    /**
     * A static final int with a constant value, so the compiler copies 5 into each class that uses
     * it; changing it means rebuilding those classes too.
     */
    public static final int COMMENT_LINE_SHOW_MORE=5;
    public static final String LOG_JUEYUANDEJIEJIE="绝园的界界";

    /**
     * Plain static, unlike the constants around it: one assignment anywhere changes the width for
     * all code that reads it afterwards.
     */
    public static int ALBUM_CARD_WIDTH=1200;
    public static int PHOTO_CARD_WIDTH=900;

    //和dialog交互时动作
    public static final String COMMENT_DIALOG_TYPE_OK="comment_dialog_type_ok";//comment发表的动作


    public static final String COMMENT_TYPE_NEW="comment_type_new_comment";//新发表的
    public static final String COMMENT_TYPE_TOP="comment_type_top";  //精彩的
    public static final String COMMENT_TYPE_TRENDS="comment_type_trends"; //趋势

    /**
     * Both keys contain spaces, and the spaces are part of the key.
     */
    public static final String CAMERA_PHOTO_PATH="camera photo path";
    public static final String CAMERA_PHOTO_TYPE="camera photo type";

    //用于区分启动changePhoto的界面
    public static final String ChangeCoverPhotoType_MYPROFILEINFO="changeCoverPhotoType_myProfileInfo";
    public static final String ChangeCoverPhotoType_PLAYLISTEDIT="changeCoverPhotoType_playlistEdit";

    /**
     * Title-case values with spaces, unlike the lower-case keys elsewhere in this class.
     */
    public static final String MY_FAVOURITE_PLAYLIST="My Favourite Playlists";

    public static final String MY_FAVOURITES_SONGS="My Favourite Songs";
    public static final String MY_FAVOURITE_VIDEOS="My Favourite Videos";
    public static final String MY_FAVOURITE_ALBUMS="My Favourite Albums";
    public static final String MY_FAVOURITE_ARTISTS="My Favourite Artists";
    public static final String LIB_LAST_PLAYED="Last Played";
    public static final String LIB_VIDEOS="Lib Videos";

    public static final String MY_FAVOURITE_ARTICLES="Articles";

    /**
     * The five filter values are distinct, so each stands for exactly one filter choice.
     */
    public static final String FILTER_SELECT_ALL="All";
    public static final String FILTER_SELECT_OTHER_SOURCES="Other Sources";
    public static final String FILTER_SELECT_SUBSCRIBED="Subscribed";
    public static final String FILTER_SELECT_FAVORITE="Favourite";
    public static final String FILTER_SELECT_DOWNLOAD="Downloaded";

    public static final String FAVOURITES_DOWNLOADED="playlist_download";
    public static final String FAVOURITES_MY_CREATE="playlist_my_create";
    public static final String EDIT_EXIT_PLAYLIST="edit_exit_playlist";

    /**
     * Also reassignable at runtime, like the two card widths.
     */
    public static int ALBUMS_PREFETCHED=23;

}
