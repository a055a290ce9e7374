/*
 * Contract for a JSON cache: load parsed JSON, save a JSON string, name its file.
 */
package com.dalmedor.boomplayer.cache;

import com.google.gson.JsonElement;

public interface LocalCache {

	JsonElement loadFromCache();
	
	void saveToCache(String json);
	
	String getFileName();
}
