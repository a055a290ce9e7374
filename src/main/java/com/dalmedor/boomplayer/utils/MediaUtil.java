/*
 * Bridges the app's MusicFile and VideoFile models to the Android MediaStore: it lists and looks
 * up audio rows, deletes audio or video rows by id or file path, and asks the media scanner to
 * index a path. Query and row-reading failures are printed and swallowed, so callers get an empty
 * list or null rather than an exception. cursorMusicFile is the shared conversion from a cursor
 * row to a MusicFile. For a path or URI handed in from outside, getMusicInfoFromExtern tries a
 * MediaStore lookup first and, if that finds nothing, copies the stream into a cache file whose
 * name comes from the content's display name.
 */
package com.dalmedor.boomplayer.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.VideoFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaUtil {
	/**
	 * 遍历sd卡，获取所有音乐文件信息
	 */
	public static  List<MusicFile>  getMp3Infos(Context context){
		// Rows come back sorted by TITLE_KEY; if the query throws, the cursor stays null and an
		// empty list is returned.
		List<MusicFile> mp3Infos =  new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					null, null, MediaStore.Audio.Media.TITLE_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (null != cursor) {
        	if(cursor!=null) {
	            for (int i = 0; i < cursor.getCount(); i++) {
	            	// The loop runs getCount times, moving one row per pass, and a row whose
	            	// conversion throws leaves mp3Info null and is skipped rather than ending the
	            	// scan.
	            	cursor.moveToNext();
	            	MusicFile mp3Info = null;
					try {
						mp3Info = cursorMusicFile(cursor);
					} catch (Exception e) {
						e.printStackTrace();
					}
	                // A row is kept when its file path is empty or ".wma" does not occur after position
	                // 0. For example, "Song.WMA" is dropped and "song.mp3" is kept.
	                if (null != mp3Info && (TextUtils.isEmpty(mp3Info.getFilePath()) || mp3Info.getFilePath().toLowerCase().lastIndexOf(".wma")<=0)) {
	                    mp3Infos.add(mp3Info);
	                }
	            }
	            cursor.close();
        	}
        }

		return mp3Infos;
	}
	
	/**
	 * Chooses one of three queries. If isUri is set and the URI ends in a numeric segment, it
	 * looks up that _ID in the external audio table; if isUri is set without one, it queries the
	 * URI itself; otherwise the URI text is matched against the DATA file path. It returns null
	 * when nothing matches or the query fails.
	 */
	public static MusicFile  getMp3Info(Context context,Uri uri,boolean isUri){
		MusicFile mp3Info  = null;
		Cursor cursor = null;
		try {
			if(isUri) {
				long id = getMusicID(uri);
				if(id==-1) {
					cursor = context.getContentResolver().query(
							uri , null,
							null, null, null);
				} else {
					cursor = context.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI , null,
									MediaStore.MediaColumns._ID + "=" + id, null, null);
				}
			} else {
				cursor = context.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
								MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{uri.toString()}, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(null != cursor) {
			// only the first row is used
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToNext();
				try {
					mp3Info = cursorMusicFile(cursor);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			cursor.close();
		}
		return mp3Info;
	}
	
	private static MusicFile cursorMusicFile(Cursor cursor){
		// Columns are found by name; if one is missing, getColumnIndex returns -1 and the read
		// throws, which both callers catch.
		long id = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Audio.Media._ID));
		String displayName = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
		String title = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.TITLE));
		String artist = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		String album = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.ALBUM));
		// ALBUM_ID is read as a long.
		long albumId = cursor.getLong(cursor
				.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		long duration = cursor.getLong(cursor
				.getColumnIndex(MediaStore.Audio.Media.DURATION));
		long size = cursor.getLong(cursor
				.getColumnIndex(MediaStore.Audio.Media.SIZE));
		String url = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DATA));
		
		if(displayName!=null) {
			int end = displayName.lastIndexOf(".");
	        // The extension is cut only when a dot sits after the first character, so "song.mp3"
	        // becomes "song", while ".hidden" and "track" stay unchanged.
	        if (end>0){
	        	displayName = displayName.substring(0, end);
	        }

		}
		// The numeric MediaStore id and album id are kept as strings in the model.
		MusicFile mp3Info = new MusicFile(id+"", displayName, url);
		mp3Info.setAlbumID(albumId+"");
		
		mp3Info.setArtist(artist);
		mp3Info.setAlbumt(album);
		mp3Info.setMetaTitle(title);
		return mp3Info;
	}
	
	private static long getMusicID(Uri uri) {
		String paths[] = uri.toString().split("/");
		long id = -1;
		if(paths.length==1) {
			id = -1;
		} else {
			try {
				id = Long.valueOf(paths[paths.length-1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}
	
	/**
	 * 根据文件ID删除本地音乐
	 */
	public static void delLocalMusic(MusicFile music){
		// getLocalMusicID must hold a numeric string; otherwise Long.valueOf throws, and nothing
		// here catches it.
		MusicApplication.getInstance().getContentResolver().delete(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.MediaColumns._ID + "=" + Long.valueOf(music.getLocalMusicID()),
				null);
	}

	/**
	 * 根据文件路径删除本地音乐
	 */
	public static void delLocalMusicByFilePath(MusicFile music){
		// The file path is the LIKE argument, so the row whose DATA equals the path is removed.
		MusicApplication.getInstance().getContentResolver().delete(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.DATA + " LIKE ?",
				new String[]{music.getFilePath()});
	}

	/**
	 * 根据文件路径删除本地视频
	 */
	public static void delLocalVideoByFilePath(VideoFile videoInfo){
		MusicApplication.getInstance().getContentResolver().delete(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.DATA + " LIKE ?",
				new String[]{videoInfo.getFilePath()});
	}	
	
	
	public static void scanLocalPath(Context mContext,String destPath, MediaScannerConnection.OnScanCompletedListener OnScanCompletedListener){
		// The MIME type is always given as "audio/x-mpeg", whatever the file is; the listener is
		// called once the scan finishes.
		MediaScannerConnection.scanFile(mContext, new String[]{destPath}, new String[]{"audio/x-mpeg"}, OnScanCompletedListener);
	}
	
	private static String contentUriFilename(String urlString) {
		// Reads the DISPLAY_NAME column of the content URI and falls back to the localized
		// "unknown" string, so the result is never empty.
		String name = "";
		Uri content = Uri.parse(urlString);
		if (name.isEmpty())
			name = contentUriFilename(content, MediaStore.MediaColumns.DISPLAY_NAME);
		if (name.isEmpty())
			name = contentUriFilename(content, MediaStore.MediaColumns.DISPLAY_NAME);
		if (name.isEmpty())
			name = contentUriFilename(content, MediaStore.MediaColumns.DISPLAY_NAME);
		if (name.isEmpty())
			name = MusicApplication.getInstance().getString(R.string.unknown);
		return name;
	}
	
	private static String contentUriFilename(Uri content, String column) {
		String name = "";
		Cursor cursor = null;
		try {
			// Only the requested column is projected. If the query throws or returns no cursor, an
			// empty name is returned.
			cursor = MusicApplication.getInstance().getContentResolver().query(content, new String[] { column }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null)
			return name;
		
		// With no rows, the read below throws, is logged and leaves the name empty; a null column
		// value also ends up as "".
		cursor.moveToFirst();
		try {
			name = cursor.getString(cursor.getColumnIndexOrThrow(column));
		} catch (Exception e) {
			Log.e("MediaUtil", "contentUriFilename", e);
		}
		cursor.close();
		
		return (name == null) ? "" : name;
	}
	
	
	public static MusicFile getMusicInfoFromExtern(String path, boolean isUri) {
		Uri uri = Uri.parse(path);
		// A MediaStore match is preferred; only if none is found is the content copied into the
		// app cache.
		MusicFile musicFile = MediaUtil.getMp3Info(MusicApplication.getInstance().getApplicationContext(),uri,isUri);
		if(musicFile==null){
			musicFile = copyMusicFile(uri);
		}
		if (musicFile == null) return null;

		// Marks the result as a single externally played track, whichever branch produced it.
		musicFile.setExternPlaySingleMusic(true);
		return  musicFile;
	}
	
	private static MusicFile copyMusicFile(Uri uri) {
		String name = MediaUtil.contentUriFilename(uri.toString());
		// getName keeps only the last path component, so a display name like "a/b.mp3" becomes
		// "b.mp3", and empty, "." or ".." names are replaced so the cache path always has a file
		// name.
		String fileName = new File(name).getName();
		if (fileName.isEmpty() || fileName.equals(".") || fileName.equals(".."))
			fileName = MusicApplication.getInstance().getString(R.string.unknown);
		String filepath = PhoneDeviceInfo.getCacheFilePath(fileName) + ".bpe";
		MusicFile musicFile = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			inputStream = MusicApplication.getInstance().getContentResolver().openInputStream(uri);
			fileOutputStream = new FileOutputStream(filepath);
			
			byte[] buffer = new byte[8192];
			int length;
			
			// read returns -1 at end of stream; each pass writes only the bytes actually read into
			// the 8 KB buffer.
			while ((length = inputStream.read(buffer)) != -1)
				fileOutputStream.write(buffer, 0, length);

			// Reached only when the whole stream was copied; the model keeps the full display name
			// and a fixed id rather than a MediaStore id, and any exception leaves it null.
			musicFile = new MusicFile("1000000000", name, filepath);
			musicFile.setExternPlaySingleMusic(true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return musicFile;
	}
}
