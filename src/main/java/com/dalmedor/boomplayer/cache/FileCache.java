/*
 * Builds the app's folders under external storage and reads and writes cache files, both at plain
 * paths and in the app's private file area. The root folder comes from getBoomPlayerPath, which
 * resolves it once and keeps it in a static field. The item, user, download, image, update and
 * camera paths all build on that root. Download paths pick a suffix from the item type and
 * download state, and DRM items with a user ID go in a per-user subfolder. write and read handle
 * UTF-8 text at any path, while readFromPrivate and writeToPrivate handle JSON in private storage.
 */
package com.dalmedor.boomplayer.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dalmedor.boomplayer.MusicApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileCache {
	
	/**
	 * Each path field stays null until its getter first runs. After that the getter returns the
	 * stored path without checking that the folder still exists.
	 */
	private static String boomPlayerPath = null;
	private static String imgDir = null;
	private static String updateDir = null;
	private static String cameraDir = null;

	private static final String BOOM_PLAYER_DIR = "Boom Player";
	private static final String COMMON_USER_CACHE_DIR = "usercache";
	private static final String COMMON_ITEM_CACHE_DIR = "itemcache";
	private static final String COMMON_DOWNLOAD_DIR = "download";
	private static final String COMMON_CACHE_IMG_DIR = "img";
	private static final String COMMON_UPDATE_DIR = "update";
	private static final String COMMON_CAMERA_DIR = "camera";

	public static final String PRIVATE_PLAYLIST = "PlaylistCache";
	public static final String PRIVATE_HISTORY_PLAYLIST = "PlayHistory";
	public static final String PRIVATE_HISTORY_PLAYLIST_COL = "PlayHistoryCol";

	/**
	 * get boomplayer folder
	 */
	private static String getBoomPlayerPath() {
		// The root is resolved only once. The result of mkdir is ignored, so the path is stored
		// either way.
		if (boomPlayerPath == null) {
			File cacheFile = Environment.getExternalStorageDirectory();
			String wpDir = cacheFile.getAbsolutePath() + File.separator + BOOM_PLAYER_DIR;

			File dir = new File(wpDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			boomPlayerPath = dir.getAbsolutePath();
		}
		return boomPlayerPath;
	}

	/**
	 * get boomplayer Item list cache folder
	 */
	public static String getBoomPlayerItemCachePath() {
		// Only builds the path string. Unlike the image, update and camera getters, it neither
		// creates the folder nor stores the result.
		return getBoomPlayerPath() + File.separator + COMMON_ITEM_CACHE_DIR;
	}

	/**
	 * get boomplayer User data cache folder
	 */
	public static String getBoomPlayerUserDataCachePath(String uid) {
		// uid is appended as is, so a null uid gives a folder named null.
		return getBoomPlayerPath() + File.separator + COMMON_USER_CACHE_DIR + File.separator + uid;
	}

	public static String getDownloadingFilePath(String name, String itemType, boolean isDrm, String uid) {
		return getDownloadPath(name, itemType, isDrm, uid, true, false);
	}

	public static String getDownloadedFilePath(String name, String itemType, boolean isDrm, String uid) {
		return getDownloadPath(name, itemType, isDrm, uid, false, false);
	}

	/**
	 * Chooses a suffix from itemType and the flags, then places the file under download, or under
	 * download/uid for a DRM item with a non-empty uid. itemType must not be null, since equals is
	 * called on it, and types other than MUSIC and VIDEO get no type suffix. Example: name
	 * "AC/DC", MUSIC, downloading, not DRM gives <root>/download/AC DC.mp3.tmp.
	 */
	private static String getDownloadPath(String name, String itemType, boolean isDrm, String uid, boolean isDownloading, boolean isBpSuffix) {
		String suffix = "";
		if (itemType.equals("MUSIC")) {
			if (isBpSuffix) {
				suffix = ".bp";
			} else
				suffix = ".mp3";
		} else if (itemType.equals("VIDEO")) {
			if (isBpSuffix) {
				suffix = ".bp";
			} else
				suffix = ".mp4";
		}

		if (isDownloading) {
			suffix += ".tmp";
		}

		// The download folder is created when missing, but the per-user subfolder below it is not
		// created here.
		String downloadingDir = getBoomPlayerPath() + File.separator + COMMON_DOWNLOAD_DIR;
		File downloadingDirFile = new File(downloadingDir);
		if (!downloadingDirFile.exists() && !downloadingDirFile.isDirectory()) {
			downloadingDirFile.mkdir();
		}
		String filePath = "";
		if (isDrm && !TextUtils.isEmpty(uid)) {
			String uidDir = downloadingDir + File.separator + uid;
			filePath = uidDir + File.separator + FileCache.replaceSpecialChar(name) + suffix;

			// fall back to the ".bp" name when the plain DRM file is missing
			if (isBpSuffix || !new File(filePath).exists()) {
				// When the .mp3 or .mp4 DRM file does not exist, the method calls itself once with
				// isBpSuffix true. It returns that .bp path whether or not the file exists, and
				// the inner call cannot recurse again.
				if (!isBpSuffix) {
					filePath = getDownloadPath(name, itemType, isDrm, uid, isDownloading, true);
				}
			}

		} else {
			filePath = downloadingDir + File.separator + FileCache.replaceSpecialChar(name) + suffix;
		}

		return filePath;
	}

	public static String getImgCachePath() {
		if (imgDir == null) {
			String filePath = getBoomPlayerPath() + File.separator + COMMON_CACHE_IMG_DIR;
			File imgCahceDir = new File(filePath);
			if (!imgCahceDir.isDirectory()) {
				imgCahceDir.mkdir();
			}
			imgDir = imgCahceDir.getAbsolutePath();
		}
		return imgDir;
	}

	public static String getClientUpdatePath() {
		if (updateDir == null) {
			String filePath = getBoomPlayerPath() + File.separator + COMMON_UPDATE_DIR;
			File updateFile = new File(filePath);
			if (!updateFile.isDirectory()) {
				updateFile.mkdir();
			}
			updateDir = updateFile.getAbsolutePath();
		}
		return updateDir;
	}

	public static String getCameraPath() {
		if (cameraDir == null) {
			String filePath = getBoomPlayerPath() + File.separator + COMMON_CAMERA_DIR;
			File file = new File(filePath);
			if (!file.isDirectory()) {
				file.mkdir();
			}
			cameraDir = file.getAbsolutePath();
		}
		return cameraDir;
	}



	/**
	 * Overwrites the file at path with content encoded as UTF-8, first making any missing parent
	 * folders. Returns false for a null argument, or when opening, writing or closing throws.
	 */
	public static boolean write(String path, String content) {
		boolean isSuccess = true;
		if (content == null || path == null) {
			return false;
		}
		createPath(path);
		OutputStreamWriter out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			out.write(content);
		} catch (FileNotFoundException e) {
			isSuccess = false;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * Returns only the first line of the file, without its line ending. The result is null when
	 * path is null, the file is absent or empty, or reading fails.
	 */
	public static String read(String path) {
		String fileContent = null;
		if (path == null) {
			return fileContent;
		}
		File file = new File(path);
		if (!file.exists()) {
			return fileContent;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			fileContent = br.readLine();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileContent;
	}

	/**
	 * Reads JSON from the app's private storage through the application instance. Returns null for
	 * a null name, a missing file, or any read or parse error.
	 */
	public static JsonElement readFromPrivate(String fileName) {
		if (fileName == null) {
			return null;
		}
		JsonElement data = null;
		FileInputStream fin = null;
		try {
			fin = MusicApplication.getInstance().openFileInput(fileName);
			// The buffer is sized by available() and filled by one read call, and the bytes are
			// decoded with the platform default charset.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			JsonParser parser = new JsonParser();
			data = parser.parse(new String(buffer));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * MODE_PRIVATE replaces the file's contents, and the string is encoded with the platform
	 * default charset. Failures are only printed, so callers get no result to check.
	 */
	public static void writeToPrivate(String jsonBuffer, String fileName) {
		if (jsonBuffer == null || fileName == null) {
			return;
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = MusicApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStream.write(jsonBuffer.getBytes());
			Log.v("TELNOVEL_DEBUG", "jsonToFile:" + fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Makes every directory prefix of path except the last element, which is taken as a file name.
	 * Example: /a/b/c.txt splits into "", a, b and c.txt, so /, /a/ and /a/b/ are made when
	 * missing and c.txt is not. Returns true when the full path does not exist yet.
	 */
	public static boolean createPath(String path) {
		String[] paths = path.split(File.separator);
		StringBuffer fullPath = new StringBuffer();
		for (int i = 0; i < paths.length; i++) {
			fullPath.append(paths[i]).append(File.separator);
			File file = new File(fullPath.toString());
			if (!((paths.length - 1) == i)) {
				if (!file.exists()) {
					file.mkdir();
				}
			}
		}
		File file = new File(fullPath.toString());
		return !file.exists();
	}

	/**
	 * True only for an existing regular file; directories and null give false.
	 */
	public boolean isExistFilePath(String filePath) {
		boolean isExist = false;
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				if (file.isFile()) {
					isExist = true;
				}
			}
		}
		return isExist;
	}

	/**
	 * Turns each of \ / : * ? " < > | into a space so a title can serve as one file name. For
	 * example, "Live: 1/2" becomes "Live  1 2".
	 */
	private static String replaceSpecialChar(String name) {
		String words = name.replace('\\', ' ').replace('/', ' ').replace(':', ' ').replace('*', ' ').replace('?',
				' ').replace('"', ' ').replace('<', ' ').replace('>', ' ').replace('|', ' ');
		return words;
	}

}
