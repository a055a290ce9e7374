/*
 * String tags naming fragments, one for discover and four for library music views; the values are
 * distinct, so each tag identifies a single fragment.
 */
package com.dalmedor.boomplayer.newUI.base;

public class FragmentType {

   public static final String DISCOVER_FRAGMENT="discover_fragment";
    public static  final String LIB_LOCAL_MUSIC_FRAGMENT="lib_local_music_fragment";
    public static final String LIB_MUSIC_DATA_ADDED_FRAGMENT="lib_date_added_fragment";
    public static final String LIB_MUSIC_NO_OF_PLAYS_SORT_FRAGMENT="lib_no_of_plays_fragment";
    public static final String LIB_MUSIC_SONGS_SORT_FRAGMENT="lib_songsmusic_fragment";

}
