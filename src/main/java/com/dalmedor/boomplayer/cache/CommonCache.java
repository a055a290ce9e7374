/*
 * Base for JSON caches stored as files through PhoneDeviceInfo, either at a single fileName or at
 * a per-column path built from a column id and a version code. Subclasses supply getCacheUri and
 * initCache.
 */
package com.dalmedor.boomplayer.cache;

import com.google.gson.JsonElement;

import java.io.File;

public abstract class CommonCache implements LocalCache {

	String fileName;

	public CommonCache() {
	}

	@Override
	public void saveToCache(String jsonBuffer){
		// With no fileName set, saving does nothing and the no-argument load returns null.
		if(fileName != null){
			PhoneDeviceInfo.jsonToFilePath(jsonBuffer, fileName);
		}
	}
	
	/**
	 * For versionCode "3" the file is the column's cache directory plus "/3.txt", and
	 * loadFromCache with the same pair reads that same file.
	 */
	public void saveToCache(String colId,String versionCode,String jsonBuffer){
		String mFileName = new String(PhoneDeviceInfo.getCacheColIdDirPath(colId) 
				+ File.separator +  versionCode +  ".txt");
		PhoneDeviceInfo.jsonToFilePath(jsonBuffer, mFileName);
		
	}

	public JsonElement loadFromCache(String colId,String versionCode){
		String mFileName = new String(PhoneDeviceInfo.getCacheColIdDirPath(colId) 
				+ File.separator +  versionCode +  ".txt");
		JsonElement json = null;
		if(mFileName != null){
			json = PhoneDeviceInfo.filePathToJson(mFileName);
		}
		return json;
	}
	
	@Override
	public JsonElement loadFromCache(){
		JsonElement json = null;
		
		if(fileName != null){
			json = PhoneDeviceInfo.filePathToJson(fileName);
		}
		return json;
	}

	@Override
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * A null name is ignored, so a name once set can't be cleared through this method.
	 */
	public void setFileName(String fn){
		if(fn != null){
			fileName = new String(fn);
		}
	}
	
	public abstract String getCacheUri();

	public abstract void initCache(String buffer);
	
}
