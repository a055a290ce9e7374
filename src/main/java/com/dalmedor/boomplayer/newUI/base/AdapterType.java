/*
 * Holds string keys that name adapter variants, so callers can pick an adapter by constant.
 */
package com.dalmedor.boomplayer.newUI.base;

public class AdapterType {
    public  static final  String ADAPTER_VER="ver";
    public  static final  String ADAPTER_MUSIC_PLAYERLIST="music_playlist";
    public  static final  String ADAPTER_ADDMUSIC_TO_PLAYLIST="add_music_to_playlist_fragment";
}
