/*
 * Singleton holding FM radio data parsed from JSON with "fms", "states" and "countryName" members,
 * plus a map grouping radios by state. Data arrives either as a raw string through initCache,
 * which can also write it to a colID/version file, or from that file through loadFromFMCache. Both
 * paths fill the lists and then rebuild the map. The getters hand out the live lists and map,
 * which the next load changes in place.
 */
package com.dalmedor.boomplayer.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.model.RadioInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMRadiosCache extends CommonCache {

	private String fileName;
	private List<RadioInfo> fms = new ArrayList<RadioInfo>();
    private List<String> states = new ArrayList<String>(); 
    private Map<String, List<RadioInfo>> mRadioMap = new HashMap<String, List<RadioInfo>>();
    private String countryName;
    
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile FMRadiosCache mInstance;
	
	public static FMRadiosCache getInstance() {
		if (mInstance == null) {
			synchronized (FMRadiosCache.class) {
				if (mInstance == null) {
					mInstance = new FMRadiosCache();
				}
			}
		}
		return mInstance;
	}
	
	public FMRadiosCache() {
		super();
	}
	
	public void loadFromFMCache(String colID,String version){
		JsonElement obj = loadFromCache(colID,version);
		Gson gson = new Gson();

		// A missing or non-object file empties both lists, but countryName keeps its previous
		// value.
		if(obj == null || !obj.isJsonObject()) {
			fms.clear();
			states.clear();
		} else {
			JsonParser parser = new JsonParser();
			JsonObject mFms = obj.getAsJsonObject();
			JsonElement fmsList = mFms.get("fms");
			JsonElement statesList = mFms.get("states");
			JsonElement country = mFms.get("countryName");
			
			if(fmsList != null && fmsList.isJsonArray()){
				Type type = new TypeToken<ArrayList<RadioInfo>>(){}.getType();
				List<RadioInfo> mFmList = gson.fromJson(fmsList, type);
				// An absent or empty array leaves the previous list in place rather than clearing
				// it.
				if(mFmList != null && mFmList.size() > 0){
					fms.clear();
					fms.addAll(mFmList);
				}
			}
			
			if(statesList != null && statesList.isJsonArray()){
				Type type = new TypeToken<ArrayList<String>>(){}.getType();
				List<String> mStatesList = gson.fromJson(statesList, type);
				if(mStatesList != null && mStatesList.size() > 0){
					states.clear();
					states.addAll(mStatesList);
				}
			}
			if(country != null){
				String countryname = country.getAsString();
				countryName = countryname;
			}
		}
		
		classifyRadioByState();
		
	}
	
	@Override
	public void initCache(String buffer) {
		if(buffer != null){
			JsonParser parser = new JsonParser();
			// Malformed JSON makes the Gson parser throw here, before any field changes.
			JsonElement obj = parser.parse(buffer);
			Gson gson = new Gson();
			
			if(obj != null && obj.isJsonObject()) {
				JsonObject mFms = obj.getAsJsonObject();
				JsonElement fmsList = mFms.get("fms");
				JsonElement statesList = mFms.get("states");
				JsonElement country = mFms.get("countryName");
				
				if(fmsList != null && fmsList.isJsonArray()){
					Type type = new TypeToken<ArrayList<RadioInfo>>(){}.getType();
					List<RadioInfo> mFmList = gson.fromJson(fmsList, type);
					if(mFmList != null && mFmList.size() > 0){
						fms.clear();
						fms.addAll(mFmList);
					}
				}
				
				if(statesList != null && statesList.isJsonArray()){
					Type type = new TypeToken<ArrayList<String>>(){}.getType();
					List<String> mStatesList = gson.fromJson(statesList, type);
					if(mStatesList != null && mStatesList.size() > 0){
						states.clear();
						states.addAll(mStatesList);
					}
				}
				if(country != null){
					String countryname = country.getAsString();
					countryName = countryname;
				}
			}
			
			classifyRadioByState();
		}
		
	}
	
	public void initCache(String buffer,String colID,String versionCode){
		initCache(buffer);
		// Writes the raw buffer to colID/version.txt after parsing, so a later loadFromFMCache
		// with the same ids reads it back.
		saveToCache(colID,versionCode,buffer);
	}

	@Override
	public String getCacheUri() {
		return null;
	}

	public List<String> getStateList() {
		return states;
	}
	
	public List<RadioInfo> getFMList() {
		return fms;
	}
	
	public Map<String, List<RadioInfo>> getRadioMap(){
		return mRadioMap;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String name) {
		this.fileName = name;
	}
	
	public String getCountryName(){
		return countryName;
	}
	
	/**
	 * classify radios by state
	 */
	private void classifyRadioByState() {

		List<RadioInfo> radioList = fms;
		List<String> mStateList = states;

		if (radioList == null || mStateList == null) {
			return;
		}

		if (mRadioMap == null) {
			mRadioMap = new HashMap<String, List<RadioInfo>>();
		}

		// The map is rebuilt from scratch, so states dropped from the list also drop out of the
		// map.
		mRadioMap.clear();

		int total = radioList.size();

		// Radios whose state is null or absent from the list end up in no group. For states [A, B]
		// and radios r1=A, r2=B, r3=A the map becomes A:[r1, r3], B:[r2].
		for (String state : mStateList) {
			if (state == null) {
				continue;
			}

			List<RadioInfo> list;

			// A state listed twice reuses its list and appends the matching radios a second time.
			if (!mRadioMap.containsKey(state)) {
				list = new ArrayList<RadioInfo>();
			} else {
				list = mRadioMap.get(state);
			}

			for (int i = 0; i < total; i++) {
				RadioInfo info = radioList.get(i);
				if (info == null) {
					continue;
				}
				if (info.getState() == null)
					continue;

				if (info.getState().equals(state)) {
					list.add(info);
				}
			}

			mRadioMap.put(state, list);
		}
	}


}
