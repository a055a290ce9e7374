/*
 * Parses the videoCates list of the video home response into one page of categories. Fresh
 * non-empty lists are stored in ItemCache as videoCate page 0. The view page cache is only
 * replaced when at least one category holds a video.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.VideoCate;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.List;

public class VideoHomeHandler extends ResponseCacheHandler {
    private ViewPageCache<VideoCate> viewPageCache;

    public VideoHomeHandler(ViewPageCache<VideoCate> viewCache) {
        this.viewPageCache = viewCache;
    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
        Gson gson=new Gson();
       // videoCates is required; without it getAsJsonArray is called on null.
       List<VideoCate> list= gson.fromJson(jsonObject.get("videoCates").getAsJsonArray(),new TypeToken<List<VideoCate>>(){}.getType());
        if (!isFromCache) {
            if (list!=null&&list.size()>0){
                ItemCache.getInstance().addVideoCatePage("videoCate",list,0);
            }

        }
        // A list whose categories are all empty may still be stored above but is never shown.
        if (list!=null&& list.size()>0&&isHaveData(list)){
            // Clearing first makes page 0 replace earlier pages instead of adding to them.
            viewPageCache.clear();
            viewPageCache.addPage(0,list);
        }

    }

    /**
     * Stops at the first category with videos. Video counts [0, 0, 3] give true; [0, 0] or an
     * empty list give false.
     */
    public boolean isHaveData(List<VideoCate> list){
        boolean isHaveData=false;
        if (list==null||list.size()==0)return isHaveData;
        for (VideoCate videoCate:list){
            if (videoCate.getVideos().size()>0){
                isHaveData=true;
                break;
            }
        }
        return isHaveData;
    }
    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }

}
