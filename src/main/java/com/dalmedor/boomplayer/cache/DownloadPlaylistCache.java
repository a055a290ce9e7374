/*
 * Keeps the downloaded collections newest first, with a map keyed by keyOf for duplicate checks.
 * After each change the whole list is saved as one JSON file through DataCache, and the
 * constructor loads it back once. Entries are either synced ones tied to a user id or plain ones.
 */
package com.dalmedor.boomplayer.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.newmodel.Cache;
import com.dalmedor.boomplayer.newmodel.Col;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPlaylistCache {

	private final DataCache dataCache;
	private List<Col> downloadColList = new ArrayList<Col>();
	private Map<String, Col> downloadColMap = new HashMap<String, Col>();

	public DownloadPlaylistCache(DataCache dataCache) {
		this.dataCache = dataCache;
		load();
	}

	/**
	 * Reads the file directly, bypassing memory, and swaps list and map together under the lock; a
	 * missing file keeps the empty defaults.
	 */
	private void load() {
		Type _type = new TypeToken<Cache<List<Col>>>() {
		}.getType();
		Cache<List<Col>> cache = dataCache.getDataPersistent(
				ItemCache.getDownloadColFilePath(), _type);
		if (cache != null) {
			List<Col> downloadColList = cache.getData();
			Map<String, Col> downloadColMap = new HashMap<String, Col>();
			for (Col col : downloadColList) {
				downloadColMap.put(keyOf(col), col);
			}

			synchronized (this) {
				this.downloadColList = downloadColList;
				this.downloadColMap = downloadColMap;
			}
		}
	}

	private void save() {
		dataCache.addDataPersistent(ItemCache.getDownloadColFilePath(),
				new Cache<List<Col>>(downloadColList));
	}

	/**
	 * Synced entries key as downloadAfid_colID and plain ones as colID, so user "42" and column
	 * "7" give "42_7" versus "7".
	 */
	private static String keyOf(Col col) {
		return col.isSynDownload() ? col.getDownloadAfid() + "_" + col.getColID() : col.getColID();
	}

	public List<Col> getDownloadColList() {
		List<Col> temColList = new ArrayList<Col>();
		String uid = UserCache.getInstance().getUid();
		// With no user id only plain entries are returned; otherwise plain entries plus the synced
		// ones whose downloadAfid equals that id.
		if(TextUtils.isEmpty(uid)) {
			for(Col col:downloadColList){
				if(!col.isSynDownload()){
					temColList.add(col);
				}
				
			}
		}else {
			for(Col col:downloadColList){
				if(col.isSynDownload() && !col.getDownloadAfid().equals(uid)){
					continue;
				}
				temColList.add(col);
			}
		}
		
		return temColList;
	}

	public void addCol(Col col, boolean isSyn) {
		if (col == null) {
			return;
		}
		String uid = UserCache.getInstance().getLoginedUid();
		if (isSyn && TextUtils.isEmpty(uid)) {
			return;
		}

		String s;
		if (isSyn) {
			s = uid + "_" + col.getColID();
		} else {
			s = col.getColID();
		}

		if (!downloadColMap.containsKey(s)) {
			col.setSynDownload(isSyn);
			col.setDownloadAfid(uid);
			// New entries go to the front; a key already present leaves both the list and the file
			// unchanged.
			downloadColList.add(0, col);
			downloadColMap.put(s, col);
			save();
		}
	}

	public void delCol(Col col) {
		if (col == null) {
			return;
		}
		if (downloadColMap.containsKey(keyOf(col))) {
			downloadColMap.remove(keyOf(col));
			for (Col _col : downloadColList) {
				if (keyOf(_col).equals(keyOf(col))) {
					downloadColList.remove(_col);
					break;
				}
			}

			save();
		}
	}

	public void delCols(List<Col> collist) {
		if (collist == null){
			return;
		}

		for(Col col : collist){
			for(Col downloadCol : downloadColList){
				// Matching here is by colID alone, so the first stored entry with that id is
				// removed whether it is synced or not.
				if(downloadCol.getColID().equals(col.getColID())){
					downloadColList.remove(downloadCol);
					downloadColMap.remove(keyOf(downloadCol));
					break;
				}
			}
		}
		save();
	}
}
