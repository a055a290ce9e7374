/*
 * Holds one shared handle on the app's SQLite database and offers synchronized reads and writes
 * over download records, a sequence counter, messages and per-song sort data. A download record
 * stores the whole DownloadFile as Gson JSON, with a status and a seq number taken from the
 * counter. The two download queries split rows on status 4 and order them by seq. Each data method
 * wraps its work in a transaction, logs any exception and returns false or an empty list instead
 * of throwing. Callers get the instance through getInstance, and reSet or closeDB drop or close
 * it.
 */
package com.dalmedor.boomplayer.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.download.msg.Msg;
import com.dalmedor.boomplayer.newmodel.Artist;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.MusicSortInfo;

import java.util.ArrayList;
import java.util.List;

public class FileDownloaderDB {

	/**
	 * Opens the database in the constructor and is not used after that.
	 */
	private FileDownloaderDBHelper helper;
	/**
	 * Writable connection shared by every query below; it stays null if the constructor failed.
	 */
	private SQLiteDatabase db;
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance.
	 */
	private static FileDownloaderDB fileDownloaderDB = null;
	/**
	 * Becomes true only when the helper was built and the writable database was opened without an
	 * exception.
	 */
	private boolean isInit = false;

	/**
	 * Any failure here is printed and swallowed, so the object still exists with db null and
	 * isInit false.
	 */
	private FileDownloaderDB() {
		try {
			helper = new FileDownloaderDBHelper(MusicApplication.getInstance());
			db = helper.getWritableDatabase();
			isInit = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized FileDownloaderDB getInstance() {
		if (fileDownloaderDB == null) {
			fileDownloaderDB = new FileDownloaderDB();
		}
		return fileDownloaderDB;
	}

	/**
	 * Clears the static reference so the next getInstance builds a fresh instance; the old
	 * database handle is closed only through closeDB.
	 */
	public static void reSet() {
		if (fileDownloaderDB != null) {
			fileDownloaderDB = null;
		}
	}

	/**
	 * Reads seq from the first row of downloading_record, adds one, and writes the new value back
	 * to every row of that table. For example, a stored 7 gives a result of 8 and leaves 8 in the
	 * table. If the table is empty, the read leaves seq at 0 and the update changes nothing, so
	 * each call returns 1. The value is returned even when the write threw.
	 */
	private int addSeq() {
		int seq = 0;
		try {
			// Callers already hold a transaction, so this one nests inside theirs. On Android, an
			// inner transaction that ends without being marked successful makes the outer one roll
			// back.
			db.beginTransaction();
			Cursor cur = db.rawQuery("SELECT * FROM downloading_record", null);
			if (cur != null) {
				while (cur.moveToNext()) {
					seq = cur.getInt(cur.getColumnIndex("seq"));
					// Only the first row is read.
					break;
				}
				cur.close();
			}
			seq = seq + 1;
			ContentValues values = new ContentValues();
			values.put("seq", seq);
			db.update("downloading_record", values, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return seq;
	}

	/**
	 * Inserts a new download with status 1 and a fresh seq. The counter bump and the insert share
	 * the outer transaction. The result is true only when insert returns a row id above 0, since
	 * it returns -1 on failure.
	 */
	public synchronized boolean addDowloading(DownloadFile downloadFile) {
		long ret = -1;
		try {
			db.beginTransaction();
			int seq = addSeq();
			ContentValues values = new ContentValues();
			Gson gson=new Gson();
			String downloadInfoStr =gson.toJson(downloadFile,DownloadFile.class);
			values.put("jsonContent", downloadInfoStr);
			values.put("downloadID", downloadFile.getDownloadID());
			values.put("downloadStatus", 1);
			values.put("seq", seq);
			ret = db.insert("download_record", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * Sets a new status and also takes a new seq, so the changed record moves to the end of the
	 * ascending order used by queryAllDowloading. The result is true when at least one row with
	 * that downloadID was updated.
	 */
	public synchronized boolean changeStatus(String downloadID,
			int downloadStatus) {
		long ret = -1;
		try {
			db.beginTransaction();
			int seq = addSeq();
			ContentValues values = new ContentValues();
			values.put("downloadStatus", downloadStatus);
			values.put("seq", seq);
			ret = db.update("download_record", values, new String("downloadID=?"),
					new String[] { downloadID });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * Returns the status-4 records, highest seq first. Each entry is an Object[] of {DownloadFile,
	 * Integer status}.
	 */
	public synchronized List<Object[]> queryAllDowloaded() {
		List<Object[]> downloadList = new ArrayList<Object[]>();
		try {
			db.beginTransaction();
			Cursor cur = db.rawQuery("SELECT * FROM download_record where downloadStatus=4 order by seq desc",
					null);
			if (cur != null) {
				while (cur.moveToNext()) {
					// A row whose JSON cannot be read is printed and skipped, and the rest of the
					// list is still built.
					try {
						DownloadFile fileDownloadInfo = getFileDownloadInfo(cur);
						int downloadStatus = cur.getInt(cur.getColumnIndex("downloadStatus"));
	
						Object[] objs = new Object[] { fileDownloadInfo,
								downloadStatus };
						downloadList.add(objs);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				cur.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return downloadList;
	}

	/**
	 * Returns the records whose status is not 4, lowest seq first, in the same {DownloadFile,
	 * Integer status} form.
	 */
	public synchronized List<Object[]> queryAllDowloading() {
		List<Object[]> downloadList = new ArrayList<Object[]>();
		try {
			db.beginTransaction();
			Cursor cur = db
					.rawQuery(
							"SELECT * FROM download_record where downloadStatus!=4 order by seq asc",
							null);
			if (cur != null) {
				while (cur.moveToNext()) {
					try {
						DownloadFile fileDownloadInfo = getFileDownloadInfo(cur);
						int downloadStatus = cur.getInt(cur
								.getColumnIndex("downloadStatus"));

						Object[] objs = new Object[] { fileDownloadInfo,
								downloadStatus };
						downloadList.add(objs);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cur.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return downloadList;
	}

	/**
	 * Parses the row's jsonContent into a DownloadFile. Rows whose JSON still has a
	 * "musicItemInfo" key are first converted into the current layout.
	 */
	private DownloadFile getFileDownloadInfo(Cursor cur) {
		String jsonContentStr = cur.getString(cur.getColumnIndex("jsonContent"));
		Gson gson=new Gson();
		JsonObject jsonObject=gson.fromJson(jsonContentStr, JsonObject.class);
		boolean isOldVersion=false;
		// Conversion: musicItemInfo is read as a MusicFile, and the object is placed under the
		// "musicfile" key instead.
		if(jsonObject.has("musicItemInfo")){
			isOldVersion=true;
			MusicFile musicFile=gson.fromJson(jsonObject.get("musicItemInfo").getAsJsonObject(), MusicFile.class);
			// An Artist is attached only when the album name is non-empty. Its colID comes from
			// the raw JSON, and its icon comes from the file's cover.
			if(!TextUtils.isEmpty(musicFile.getAlbumt())){
				Artist beAlbum=new Artist();
				beAlbum.setName(musicFile.getAlbumt());;
				// If colID is absent, get returns null and this line throws. The query loops catch
				// that and drop the row.
				beAlbum.setColID(jsonObject.get("musicItemInfo").getAsJsonObject().get("colID").getAsInt());
				beAlbum.setSmIconID(musicFile.getCover());
				musicFile.setBeAlbum(beAlbum);
			}
			jsonObject.remove("musicItemInfo");
			jsonObject.add("musicfile", gson.toJsonTree(musicFile,MusicFile.class));
		}
		DownloadFile fileDownloadInfo=gson.fromJson(jsonObject, DownloadFile.class);
		if(isOldVersion){
			// Writes the converted JSON back, so a later read of this row finds no musicItemInfo
			// and skips the conversion. It runs on the same thread, so the reentrant lock and a
			// nested transaction let it work inside the running query.
			updateDowloadInfo(fileDownloadInfo);
		}
		return fileDownloadInfo;
	}

	/**
	 * Replaces only jsonContent for the matching downloadID. Status and seq are left as they are.
	 */
	public synchronized boolean updateDowloadInfo(DownloadFile fileDownloadInfo) {
		int ret = 0;
		try {
			db.beginTransaction();
			Gson gson=new Gson();
			String downloadInfoStr=gson.toJson(fileDownloadInfo,DownloadFile.class);
			ContentValues values = new ContentValues();
			values.put("jsonContent", downloadInfoStr);
			ret = db.update("download_record", values, new String("downloadID=?"),
					new String[] { fileDownloadInfo.getDownloadID() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * Returns true when at least one row with that downloadID was removed.
	 */
	public synchronized boolean deleteDowloadInfoByItemId(String downloadID) {
		int ret = 0;
		try {
			db.beginTransaction();
			ret = db.delete("download_record", new String("downloadID=?"),
							new String[] {downloadID});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * The message body is stored in the jsonContent column, alongside its id, type, uid, add time
	 * and radio fields.
	 */
	public synchronized boolean addMsg(Msg msg){
		long ret = -1;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("msgID", msg.getMsgID());
			values.put("msgType", msg.getMsgType());
			values.put("uid", msg.getUid());
			values.put("jsonContent", msg.getContent());
			values.put("addTime", msg.getAddTime());
			values.put("radioID", msg.getRadioID());
			values.put("radioSel", msg.getRadioSel());
			ret = db.insert("msg_record", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	public synchronized boolean deleteMsg(String msgID){
		int ret = 0;
		try {
			db.beginTransaction();
			ret = db.delete("msg_record", new String("msgID=?"),
							new String[] {msgID});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * Rebuilds Msg objects in ascending id order.
	 */
	public synchronized List<Msg> queryMsgs(){
		List<Msg> msgs = new ArrayList<Msg>();
		try {
			db.beginTransaction();
			Cursor cur = db
					.rawQuery(
							"SELECT jsonContent,msgType,uid,msgID,addTime,radioID,radioSel FROM msg_record order by id asc",
							null);
			if (cur != null) {
				while (cur.moveToNext()) {
					String msgID = cur.getString(cur.getColumnIndex("msgID"));
					// Rows with a null or empty msgID are left out of the result.
					if(TextUtils.isEmpty(msgID))
						continue;
					String msgType = cur.getString(cur.getColumnIndex("msgType"));
					String uid = cur.getString(cur.getColumnIndex("uid"));
					String msgContent = cur.getString(cur.getColumnIndex("jsonContent"));
					long addTime = cur.getLong(cur.getColumnIndex("addTime"));
					String radioID = cur.getString(cur.getColumnIndex("radioID"));
					int radioSel = cur.getInt(cur.getColumnIndex("radioSel"));
					Msg msg = new Msg(uid,msgID,msgType,msgContent,addTime);
					msg.setRadioID(radioID);
					msg.setRadioSel(radioSel);
					msgs.add(msg);
				}
				cur.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return msgs;
	}

	/**
	 * Reads every music_sort row. A stored isSync of 0 becomes false and any other value becomes
	 * true.
	 */
	public synchronized List<MusicSortInfo> queryMusicSort(){
		List<MusicSortInfo> sorts = new ArrayList<MusicSortInfo>();
		try {
			db.beginTransaction();
			Cursor cur = db.rawQuery("SELECT music_id,platform_music,playTimes,addTimes,isSync FROM music_sort",null);
			if (cur != null) {
				while (cur.moveToNext()) {
					String musicId = cur.getString(cur.getColumnIndex("music_id"));
					String platformMusicStr = cur.getString(cur.getColumnIndex("platform_music"));
					int playtimes = cur.getInt(cur.getColumnIndex("playTimes"));
					long addTime = cur.getLong(cur.getColumnIndex("addTimes"));
					int syncStatus = cur.getInt(cur.getColumnIndex("isSync"));
					boolean isSync = syncStatus==0?false:true;
					Music platformMusic = null;
					// A NULL column or unparsable JSON leaves platformMusic null. The row is still
					// added in both cases.
					if (null!=platformMusicStr) {
						try {
							platformMusic = new Gson().fromJson(platformMusicStr,Music.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					MusicSortInfo msi = new MusicSortInfo(musicId,platformMusic,playtimes,addTime,isSync);
					sorts.add(msi);
				}
				cur.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return sorts;
	}

	/**
	 * Inserts a sort row with isSync 0. A null music is written as SQL NULL in platform_music.
	 */
	public synchronized boolean addSortMusic(String musicId,Music music,int playTimes,long addTimes){
		long ret = -1;
		try {
			// Serialization runs before beginTransaction. If it throws, the empty catch around
			// endTransaction absorbs the error from ending a transaction that never began.
			String platformMusicStr = null;
			if (null!=music) {
				Gson gson = new Gson();
				platformMusicStr = gson.toJson(music).toString();
			}
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("music_id",musicId);
			values.put("platform_music",platformMusicStr);
			values.put("playTimes",playTimes);
			values.put("addTimes",addTimes);
			values.put("isSync",0);
			ret = db.insert("music_sort", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	public synchronized boolean deleteSortMusic(String musicID){
		int ret = 0;
		try {
			db.beginTransaction();
			ret = db.delete("music_sort", new String("music_id=?"),
					new String[] {musicID});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * Stores playTimes as given; the value passed in replaces the old one rather than being added
	 * to it.
	 */
	public synchronized boolean updateMusiscPlayTimes(String musicId,int playTimes) {
		long ret = -1;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("playTimes",playTimes);
			ret = db.update("music_sort", values, new String("music_id=?"),
					new String[]{musicId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * Stores the given addTimes value for the row, replacing the old one.
	 */
	public synchronized boolean updateAddMusicTimes(String musicId,long times) {
		long ret = -1;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("addTimes",times);
			ret = db.update("music_sort", values, new String("music_id=?"),
					new String[]{musicId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * Marks the row synced and replaces platform_music. A null music clears the column to NULL
	 * while isSync still becomes 1.
	 */
	public synchronized boolean updateMusicSync(String musicId,Music music){
		long ret = -1;
		try {
			String musicStr = null;
			if (null!=music) {
				Gson gson = new Gson();
				musicStr = gson.toJson(music);
			}
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("isSync",1);
			values.put("platform_music",musicStr);
			ret = db.update("music_sort", values, new String("music_id=?"),
					new String[]{musicId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.telnovel.boomplayer.pad", e.getMessage());
			System.out.println(e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return ret > 0;
	}

	/**
	 * The singleton keeps this closed handle until reSet clears the static reference.
	 */
	public void closeDB() {
		db.close();
	}

	/**
	 * Reports whether the constructor opened the database.
	 */
	public boolean isInit() {
		return isInit;
	}
}
