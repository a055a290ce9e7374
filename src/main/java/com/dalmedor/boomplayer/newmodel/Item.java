/*
 * A base for content items that derives a type tag and an ID from the runtime subclass, checking
 * Music, Video, Col and Blog in that order. Any other subclass makes both methods throw
 * IllegalArgumentException. The same string tags pick the Gson TypeToken used to read cached lists
 * of that item type. The permission constants are single bits, 1, 2 and 4, which Col tests against
 * its permission mask.
 */
package com.dalmedor.boomplayer.newmodel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Item {
    public static final String BLOG = "EXCLUSIVE";
    public static final String MUSIC = "MUSIC";
    public static final String VIDEO = "VIDEO";
    public static final String COL = "COL";
    public static final String ARTIST = "ARTIST";
    public static final String ALBUM = "ALBUM";
    public static final String PLAYLIST = "PLAYLIST";
    public static final int PERMISSION_ONLINE_LISTEN=0x1;
    public static final int PERMISSION_BUY_DOWNLOAD=0x2;
    public static final int PERMISSION_SUBSCRIBE_DOWNLOAD=0x4;
    public String getItemType() {
        if (this instanceof Music){
            return MUSIC;
        }else if(this instanceof Video){
            return VIDEO;
        }else if(this instanceof Col){
            return COL;
        }else if(this instanceof Blog){
            return BLOG;
        }else{
            throw new IllegalArgumentException("unkown item type");
        }
    }

    public String getItemID() {
        String id;
        if (this instanceof Music){
            id = ((Music)this).getMusicID();
        }else if(this instanceof Video){
            id = ((Video)this).getVideoID();
        }else if(this instanceof Col){
            id = ((Col)this).getColID();
        }else if(this instanceof Blog){
            // A Blog's numeric exID becomes its text ID, so 17 gives "17".
            id = ((Blog)this).getExID()+"";
        }else{
            throw new IllegalArgumentException("unkown item type");
        }
        return id;
    }

    public static Type getCacheReflectType(String type) {
        Type cacheReflectType=null;
        // Returns a Cache<List<...>> type for MUSIC, VIDEO or COL and null for any other tag,
        // including BLOG; a null tag throws.
        if (type.equals(MUSIC)){
            cacheReflectType=new TypeToken<Cache<List<Music>>>(){}.getType();
        }else if(type.equals(VIDEO)){
            cacheReflectType=new TypeToken<Cache<List<Video>>>(){}.getType();
        }else if(type.equals(COL)){
            cacheReflectType=new TypeToken<Cache<List<Col>>>(){}.getType();
        }
        return cacheReflectType;
    }
}
