/*
 * Dialog type codes in two groups: int codes and string layout or switch keys. The int values are
 * all distinct (0 to 7, then 9, 13, 66, 67 and 69), so a single switch can branch on them without
 * clashes, and the string values are distinct too. Each field is static final with a constant
 * initializer, so the compiler copies its value into every class that uses it, and changing one
 * requires rebuilding those classes.
 */
package com.dalmedor.boomplayer.newUI.base;

public class DialogType {
    public final static int DIALOG_TYPE_MUSIC = 0x0000; //音乐类型
    public final static int DIALOG_TYPE_LOCAL = 0x0001; //本地类型
    public final static int DIALOG_TYPE_ADDTOPLAYLIST = 0x0002; //添加到播放列表
    public final static int DIALOG_TYPE_HISTORY = 0x0006; //历史类型
    public final static String DIALOG_TYPE_HISTORY_LAYOUT = "history"; //历史类型的布局
    public final static String DIALOG_TYPE_LOCAL_LAYOUT = "local"; //本地类型的布局
    public final static int DIALOG_TYPE_COL = 0x0004; //收藏
    public final static int DIALOG_TYPE_SHARE = 0x0003; //分享
    public final static int DIALOG_TYPE_DOWNLOAD = 0x0007; //下载
    public final static int DIALOG_TYPE_MY_FAVOURITESONGS = 0x0009; //我的收藏中的song类型
    /**
     * Written in decimal unlike its neighbours; 13 equals 0xD.
     */
    public final static int DIALOG_TYPE_LAST_PALYED=13;//我的最后播放
    public final static String DIALOG_TYPE_WEB_SHARE = "Web";// 网页需要分享
    public final static String DIALOG_TYPE_BLOG_SHARE = "Blog";// 博客需要分享
    public final static int DIALOG_TYPE_MUSIC_ONLINE=0x5;//online 类型(分享类型不一样)(这个的实现和服务器有关)
    //对应collection的item的shareview
    public final static String DIALOG_TYPE_COL_SYNC_SWITCH_TYPE = "COL_SYNC_SWITCH";
    public final static String DIALOG_TYPE_COL_DOWNLOAD_SWITCH_TYPE = "COL_DOWNLOAD_SWITCH";
    public final static String DIALOG_TYPE_DOWNLOAD_SWITCH_TYPE="DOWNLOAD_SWITCH";//对应download类型的更多
    public final static String DIALOG_TYPE_SYNC_SWITCH_TYPE="SYNC_SWITCH";//对应sync的每一个item的activity
    public final static String DIALOG_TYPE_ONLINE_LAYOUT="online";
    public static final String DIALOG_TYPE_CHANGE_FONT="CHANGE_FONT";
    //67  albunm be song
    //66 Artists be song
    //69 online playlist be song
    public final static int DIALOG_TYPE_BE_ALBUM_SONG=0x43;
    public final static int DIALOG_TYPE_BE_ARTISTS_SONG=0x42;

    public final static int DIALOG_TYPE_BE_ONLINE_PLAYLIST_SONG=0x45;
}
