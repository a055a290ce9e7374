/*
 * Applies the image IDs returned by a cover upload to a collection's cached detail and to the
 * local collection cache.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

public class UploadColCoverHandler implements ResponseHandler {
    private String localColName;
    private String colID;
    /**
     * Passed together with colID to look up the detail in ItemCache.
     */
    private String localColID;

    public UploadColCoverHandler(String localColName,String colID,String localColID) {
        this.localColName = localColName;
        this.colID=colID;
        this.localColID=localColID;

    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject) {

        // The detail is found by both IDs at once.
        ColDetail colDetail= ItemCache.getInstance().getColDetail(colID, localColID);

        // Each of the three image IDs is only overwritten when present, so a partial response
        // keeps the other cached IDs.
        if(jsonObject.has("smIconID")){
            colDetail.setSmIconID(jsonObject.get("smIconID").getAsString());
        }

        if(jsonObject.has("bigIconID")){
            colDetail.setBigIconID(jsonObject.get("bigIconID").getAsString());
        }

        if(jsonObject.has("bannerID1")){
            colDetail.setBannerID1(jsonObject.get("bannerID1").getAsString());
        }

        // Writes the updated detail back; the local collection cache is refreshed afterwards, and
        // only when UserCache has one.
        ItemCache.getInstance().addColDetail(colDetail);
        LocalColCache localColCache=UserCache.getInstance().getLocalColCache();
        if(localColCache!=null){
            localColCache.updateCover(colDetail);
        }
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }
}
