/*
 * Applies the startup response in three passes. An ItemSetting is built from the top-level fields,
 * then ItemCache is filled with the home groups and their contents. Both group parsers sort each
 * group by its value into columns, genres or people, replace that group's cached page 0 with the
 * parsed list, and strip the list from the group JSON. Only the grps pass also records the
 * stripped groups themselves; mutableGrps only refreshes contents and records no Group.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ItemSetting;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Genre;
import com.dalmedor.boomplayer.newmodel.Group;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.service.MsgNotification;

import java.util.ArrayList;
import java.util.List;

public class StartupHandler implements ResponseHandler {

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject) {
        // Settings are stored first, then grps, then mutableGrps.
        ItemSetting itemSetting = parseItemSetting(jsonObject);
        parseGrps(jsonObject, itemSetting);
        parseMutableGrps(jsonObject, itemSetting);
    }

    private ItemSetting parseItemSetting(JsonObject jsonObject) {
        // These four keys are read unconditionally; a response lacking any of them throws before
        // anything is cached.
        String cacheCountryCode = jsonObject.get("cacheCountryCode").getAsString();
        long pollIntervalTime = jsonObject.get("pollIntervalTime").getAsLong();
        String ugcStaticAddr = jsonObject.get("ugcStaticAddr").getAsString();
        String staticAddr = jsonObject.get("staticAddr").getAsString();
        String mtn_webbilling=null;
        String smsPayInfos=null;
        if(jsonObject.has("mtn_webbilling")){
            // Kept as raw JSON text via toString, not parsed; it stays null when the key is
            // missing.
            mtn_webbilling= jsonObject.get("mtn_webbilling").toString();
        }
        if (jsonObject.has("smsPayInfos")) {
            smsPayInfos= jsonObject.get("smsPayInfos").toString();
        }

        int dataVersion= ItemCache.getInstance().getDataVersion();

        // The cached data version only advances when the response carries both nowDataVersion and
        // grps, and it never moves down: cached 5 with nowDataVersion 7 gives 7, and with 3 it
        // stays 5.
        if(jsonObject.has("nowDataVersion") && jsonObject.has("grps")){
            if(dataVersion<=jsonObject.get("nowDataVersion").getAsInt()) {
                dataVersion = jsonObject.get("nowDataVersion").getAsInt();
            }
        }

        // Empty string, not null, when absent; otherwise the raw JSON text.
        String newClientVersionInfo = "";
        if (jsonObject.has("newClientVersionInfo"))
            newClientVersionInfo = jsonObject.get("newClientVersionInfo").toString();

        ItemSetting itemSetting = new ItemSetting(
                dataVersion,
                cacheCountryCode,
                ugcStaticAddr,
                staticAddr,
                smsPayInfos,
                pollIntervalTime,newClientVersionInfo,mtn_webbilling);
        ItemCache.getInstance().setItemSetting(itemSetting);

        // Runs only after the new setting has been stored in ItemCache.
        MsgNotification.updatePollIntervalTime();
        return itemSetting;
    }

    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {

    }


    private void parseGrps(JsonObject jsonObject, ItemSetting itemSetting) {
        if (jsonObject.has("grps")) {
            JsonElement grpsElement = jsonObject.get("grps");
            // A grps value that is not an array is ignored, and no groups are touched.
            if (grpsElement.isJsonArray()) {
                Gson gson = new Gson();
                JsonArray grpsJsonArray = grpsElement.getAsJsonArray();
                List<Group> listGroup = new ArrayList<>();

                int size = grpsJsonArray.size();
                for (int i = 0; i < size; i++) {
                    JsonObject grpJsonObject = grpsJsonArray.get(i).getAsJsonObject();
                    String grpID = grpJsonObject.get("countryGrpID").getAsString();
                    String value = grpJsonObject.get("value").getAsString();
                    // All seven of these values carry a cols list of Col items.
                    if (value.equals("Slides")
                            || value.equals("NewFeed")
                            || value.equals("Playlist")
                            || value.equals("Charts")
                            || value.equals("Albums")
                            || value.equals("Artists")
                            || value.equals("Col")) {
                        JsonArray colsArray = grpJsonObject.get("cols").getAsJsonArray();
                        List<Col> listCol = gson.fromJson(colsArray, new TypeToken<List<Col>>() {
                        }.getType());

                        if (listCol != null) {
                            // Deleting before adding makes page 0 hold only this response's list
                            // instead of merging it with older pages.
                            ItemCache.getInstance().deleteAllColPage(grpID, null);
                            ItemCache.getInstance().addColPage(grpID, null, listCol, 0);
                        }
                        // Removing the list leaves the Group built below with only its metadata;
                        // the contents live in the page cache.
                        grpJsonObject.remove("cols");
                    } else if (value.equals("Genres")) {
                        JsonArray jsonArray = grpJsonObject.get("genres").getAsJsonArray();
                        List<Genre> genres = gson.fromJson(jsonArray, new TypeToken<List<Genre>>() {
                        }.getType());

                        if (genres != null) {
                            ItemCache.getInstance().deleteAllGenrePage(grpID);
                            ItemCache.getInstance().addGenrePage(grpID, genres, 0);
                        }
                        grpJsonObject.remove("genres");
                    } else if (value.equals("Peoples")) {
                        JsonArray jsonArray = grpJsonObject.get("peoples").getAsJsonArray();
                        List<People> peoples = gson.fromJson(jsonArray, new TypeToken<List<People>>() {
                        }.getType());

                        if (peoples != null) {
                            ItemCache.getInstance().deleteAllPepolePage(grpID);
                            ItemCache.getInstance().addPeoplePage(grpID, peoples, 0);
                        }
                        grpJsonObject.remove("peoples");
                    } else {
                        // Unrecognised values are skipped entirely and produce no Group.
                        continue;
                    }

                    Group group = gson.fromJson(grpJsonObject, Group.class);
                    listGroup.add(group);
                }
                // An empty grps array, or one with only unrecognised values, leaves the cached
                // groups untouched.
                if (listGroup.size() > 0) {
                    ItemCache.getInstance().addGroups(listGroup);
                }

            }
        }
    }

    /**
     * Uses the same per-value handling as parseGrps, but builds and stores no Group objects.
     * Unlike parseGrps, it has no array check: a non-array mutableGrps throws at getAsJsonArray.
     */
    private void parseMutableGrps(JsonObject jsonObject, ItemSetting itemSetting) {
        if (jsonObject.has("mutableGrps")) {
            JsonElement grpsElement = jsonObject.get("mutableGrps");
            Gson gson = new Gson();
            JsonArray grpsJsonArray = grpsElement.getAsJsonArray();

            int size = grpsJsonArray.size();
            for (int i = 0; i < size; i++) {
                JsonObject grpJsonObject = grpsJsonArray.get(i).getAsJsonObject();
                String grpID = grpJsonObject.get("countryGrpID").getAsString();
                String value = grpJsonObject.get("value").getAsString();
                if (value.equals("Slides")
                        || value.equals("NewFeed")
                        || value.equals("Playlist")
                        || value.equals("Charts")
                        || value.equals("Albums")
                        || value.equals("Artists")
                        || value.equals("Col")) {
                    JsonArray colsArray = grpJsonObject.get("cols").getAsJsonArray();
                    List<Col> listCol = gson.fromJson(colsArray, new TypeToken<List<Col>>() {
                    }.getType());

                    if (listCol != null) {
                        ItemCache.getInstance().deleteAllColPage(grpID, null);
                        ItemCache.getInstance().addColPage(grpID, null, listCol, 0);
                    }
                    grpJsonObject.remove("cols");
                } else if (value.equals("Genres")) {
                    JsonArray jsonArray = grpJsonObject.get("genres").getAsJsonArray();
                    List<Genre> genres = gson.fromJson(jsonArray, new TypeToken<List<Genre>>() {
                    }.getType());

                    if (genres != null) {
                        ItemCache.getInstance().deleteAllGenrePage(grpID);
                        ItemCache.getInstance().addGenrePage(grpID, genres, 0);
                    }
                    grpJsonObject.remove("genres");
                } else if (value.equals("Peoples")) {
                    JsonArray jsonArray = grpJsonObject.get("peoples").getAsJsonArray();
                    List<People> peoples = gson.fromJson(jsonArray, new TypeToken<List<People>>() {
                    }.getType());

                    if (peoples != null) {
                        ItemCache.getInstance().deleteAllPepolePage(grpID);
                        ItemCache.getInstance().addPeoplePage(grpID, peoples, 0);
                    }
                    grpJsonObject.remove("peoples");
                }
            }

        }
    }
}
