/*
 * Maps app data (groups, collection pages, genres, videos, details, music and album lists,
 * comments, search results and device messages) to cache file paths, and reads and writes it
 * through one shared DataCache, wrapping each value in Cache. Paths under "system" contain the
 * data version from ItemSetting, but paths under "other" do not, so a new data version redirects
 * only the system entries. ItemSetting is loaded from SharedPreferences when the singleton is
 * built and replaced through setItemSetting. It also supplies static address prefixes, payment and
 * version JSON, and the poll interval. The deleteAll methods remove matching files and call
 * deleteMemeryPage for each one.
 */
package com.dalmedor.boomplayer.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Cache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newmodel.Genre;
import com.dalmedor.boomplayer.newmodel.Group;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Msg;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.NewClientVersionInfo;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.newmodel.SmsPayInfo;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoCate;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newmodel.WebBilling;
import com.dalmedor.boomplayer.newnetwork.NetworkUrl;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton reached through getInstance; all cache state is held in the instance
 * fields below.
 */
public class ItemCache {
	private static final String PREFIX_COL_DETAIL = "colDetail";
	private static final String PREFIX_BLOG_DETAIL = "blog_deatai";
	private static final String PREFIX_COMMENT = "comment";
	private static final String PREFIX_ALBUMS = "albums";

	
	/**
	 * Folder for collection pages; both the plain keys (countryGrpID) and the genre keys
	 * (countryGrpID_categoryID) live here.
	 */
	private static final String PREFIX_COLS = "cols";
	/**
	 * Public folder name for the group list, which is always stored under the file name "0".
	 */
	public static final String PREFIX_GRPS = "grps";
	private static final String PREFIX_PEOPLE = "people";
	private static final String PREFIX_GENRESSSUB = "genresSub";

	private static final String PREFIX_GENRES = "genres";

	private static final String PREFIX_VIDEOS = "videos";

	private static final String PREFIX_VIDEO_DETAIL = "videoDetail";

	private static final String PREFIX_MUSICS = "musics";


	private static final String PREFIX_KEYWORDS = "keywords";

	private static final String PREFIX_SEARCH = "search";

	private static final String PREFIX_DOWNLOAD_COL = "downloadCol";

	private static final String PREFIX_LOCAL_COL = "localCol";

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile ItemCache itemCache;
	/**
	 * Must be declared before downloadPlaylistCache, because field initializers run in declaration
	 * order and that cache is handed this same DataCache instance.
	 */
	private final DataCache dataCache = new DataCache();
	private final HistoryPlaylistCache historyPlaylistCache = new HistoryPlaylistCache();
	private final HistoryPlayColCache historyPlayCollistCache = new HistoryPlayColCache();
	private final PlaylistCache playlistCache = new PlaylistCache();
	private final DownloadPlaylistCache downloadPlaylistCache = new DownloadPlaylistCache(dataCache);

	/**
	 * Stays null until a non-empty ITEM_SETTING string is found or setItemSetting is called; every
	 * getter below has a fallback for null.
	 */
	private ItemSetting itemSetting;

	private static final Object lockerObject = new Object();

	/**
	 * Page size passed to DataCache for most lists; music pages use MUSIC_PAGE_SIZE instead.
	 */
	public static final int PAGE_SIZE = 18;
	public static final int MUSIC_PAGE_SIZE = 30;

	/**
	 * The first null check avoids the lock once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from building two instances.
	 */
	public static ItemCache getInstance() {
		if (itemCache == null) {
			synchronized (lockerObject) {
				if (itemCache == null) {
					itemCache = new ItemCache();
				}
			}
		}

		return itemCache;
	}

	private ItemCache() {
		// An empty default means "no setting stored", which leaves itemSetting null and the data
		// version at 0.
		String itemSettingStr = SharedPreferencesUitls.getString("ITEM_SETTING","");

		if(!TextUtils.isEmpty(itemSettingStr)) {
			Gson gson = new Gson();
			itemSetting = gson.fromJson(itemSettingStr, ItemSetting.class);
		}
	}

	public void addGroups(List<Group> groups) {
		// Groups are written only after a setting is loaded, but getGroups reads without this
		// check, so it can still return an entry written earlier.
		if (itemSetting == null) {
			return;
		}
		dataCache.addData(getSystemFilePath(PREFIX_GRPS, "0"), new Cache<>(groups) );
	}

	public List<Group> getGroups() {
		Cache<List<Group>> cache = dataCache.getData(getSystemFilePath(PREFIX_GRPS, "0"),
				new TypeToken<Cache<List<Group>>>() {
				}.getType());

		return cache == null ? null : cache.getData();

	}

	/**
	 * Linear scan over the cached groups that returns the first whose ID equals countryGrpID, or
	 * null when none matches or no groups are cached.
	 */
	public Group getGroup(String countryGrpID) {
		List<Group> groups = getGroups();

		if(groups != null) {
			for(Group group: groups) {
				if(group.getCountryGrpID().equals(countryGrpID)) {
					return group;
				}
			}
		}

		return null;
	}

	/**
	 * Only a null categoryID selects the plain countryGrpID key; an empty string still goes to the
	 * combined genre key, unlike deleteAllColPage, which tests for empty.
	 */
	public void addColPage(String countryGrpID, String categoryID, List<Col> col, int pageNum) {
		if (categoryID != null) {
			addGenreColPage(countryGrpID, categoryID, col, pageNum);
		} else {
		dataCache.addPage(getSystemFilePath(PREFIX_COLS, countryGrpID), new Cache<>(col), pageNum, PAGE_SIZE);
		}
	}

	public List<Col> getColPage(String countryGrpID, String categoryID, int pageNum) {
		List<Col> list = null;
		if (categoryID != null) {
			list = getGenreColPage(countryGrpID, categoryID, pageNum);
		} else {

			Cache<List<Col>> cache = dataCache.getPage(getSystemFilePath(PREFIX_COLS, countryGrpID), pageNum, PAGE_SIZE,
					new TypeToken<Cache<List<Col>>>() {
					}.getType());
			if (cache != null) {
				list = cache.getData();
			}
		}
		return list;
	}

	/**
	 * Builds the same versioned cols folder that getSystemFilePath uses, then lists the files
	 * directly inside it.
	 */
	public void deleteAllColPage(String countryGrpID, String categoryID) {
		String filePath = FileCache.getBoomPlayerItemCachePath()+ File.separator + "system" + File.separator+ getDataVersion() + File.separator
				+ PREFIX_COLS;
		File f = new File(filePath);
		if (f != null) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						// Matching is by substring of the file name, so an ID of "1" also matches
						// names containing "12" or "21". With a category, a name must contain both
						// IDs.
						if (!TextUtils.isEmpty(categoryID)) {
							if (file.getName().contains(countryGrpID)
									&& file.getName().contains(categoryID)) {
								dataCache.deleteMemeryPage(file.getPath());
								file.delete();

							}
						} else {
							// With no category, every file naming the country group is removed,
							// genre entries included.
							if (file.getName().contains(countryGrpID)) {
								dataCache.deleteMemeryPage(file.getPath());
								file.delete();
							}
						}
					}
				}
			}
		}
	}
	private void addGenreColPage(String countryGrpID, String categoryID, List<Col> col, int pageNum) {

		// The key joins the two IDs with an underscore, e.g. group "4" and category "7" give the
		// file name "4_7".
		dataCache.addPage(getSystemFilePath(PREFIX_COLS, countryGrpID+ "_" + categoryID), new Cache<>(col), pageNum, PAGE_SIZE);
	}

	private List<Col> getGenreColPage(String countryGrpID,String categoryID, int pageNum) {
		List<Col> list = null;
		Cache<List<Col>> cache = 	dataCache.getPage(getSystemFilePath(PREFIX_COLS, countryGrpID+"_" + categoryID), pageNum, PAGE_SIZE, new TypeToken<Cache<List<Col>>>() {}.getType());

		if (cache != null) {
			list = cache.getData();
		}
		return list;
	}

	public void addGenrePage(String countryGrpID, List<Genre> genres, int pageNum) {

		dataCache.addPage(getSystemFilePath(PREFIX_GENRES, countryGrpID), new Cache<>(genres), pageNum, PAGE_SIZE);
	}

	public List<Genre> getGenrePage(String countryGrpID, int pageNum) {
		List<Genre> list = null;

		Cache<List<Genre>> cache = dataCache.getPage(getSystemFilePath(PREFIX_GENRES,countryGrpID), pageNum, PAGE_SIZE, new TypeToken<Cache<List<Genre>>>() {}.getType());
		if (cache != null) {
			list = cache.getData();
		}
		return list;

	}

	/**
	 * Same substring rule as deleteAllColPage, applied to the versioned genres folder.
	 */
	public void deleteAllGenrePage(String countryGrpID) {
		String filePath = FileCache.getBoomPlayerItemCachePath()+ File.separator + "system" + File.separator
				+ getDataVersion() + File.separator + PREFIX_GENRES;
		File f = new File(filePath);
		if (f != null) {
			File[] files = f.listFiles();
			if (files != null)
				for (File file : files) {
					if (file.isFile() && file.getName().contains(countryGrpID)) {
						dataCache.deleteMemeryPage(file.getPath());
						file.delete();
					}
				}
		}
	}

	public void addVideoPage(String countryGrpID, List<Video> videos, int pageNum) {

		dataCache.addPage(getSystemFilePath(PREFIX_VIDEOS, countryGrpID), new Cache<>(videos), pageNum, PAGE_SIZE);
	}

	public List<Video> getVideoPage(String countryGrpID, int pageNum) {
		List<Video> list = null;
		Cache<List<Video>> cache = dataCache.getPage(getSystemFilePath(PREFIX_VIDEOS, countryGrpID), pageNum, PAGE_SIZE, new TypeToken<Cache<List<Video>>>() {
		}.getType());

		if (cache != null) {
			list = cache.getData();

		}
		return list;
	}

	public void addBlogDetail(Blog blog) {
		if (blog == null) {
			return;
		}
		// The empty-string concatenation turns the ID into its string form whatever its type.
		dataCache.addData(getOtherFilePath(PREFIX_BLOG_DETAIL, "" + blog.getExID()), new Cache<>(blog));
	}
	
	public Blog getBlogDetail(String exID) {
		Blog blog = null;
		Cache<Blog> cache = dataCache.getData(getOtherFilePath(PREFIX_BLOG_DETAIL, exID), new TypeToken<Cache<Blog>>() {
		}.getType());

		if (cache != null) {
			blog =  cache.getData();
		}
		return blog;
	}

	public void addColDetail(ColDetail col) {
		if(col==null){
			return;
		}
		// Keyed by colID when present, otherwise by localColID. getColDetail(colID, localColID)
		// tries the keys in the same order.
		if (!TextUtils.isEmpty(col.getColID())) {
			dataCache.addData(getOtherFilePath(PREFIX_COL_DETAIL, col.getColID()), new Cache<>(col));
		}
		else{
			dataCache.addData(getOtherFilePath(PREFIX_COL_DETAIL, col.getLocalColID()), new Cache<>(col));
		}
	}

	/**
	 * Returns null for an empty ID without touching the cache.
	 */
	private ColDetail getColDetail(String colID) {
		ColDetail colDetail = null;
		if (!TextUtils.isEmpty(colID)) {

			Cache<ColDetail> cache = dataCache.getData(getOtherFilePath(PREFIX_COL_DETAIL, colID), new TypeToken<Cache<ColDetail>>() {
			}.getType());

			if (cache != null) {
				colDetail = cache.getData();

			}
		}
		return colDetail;
	}

	/**
	 * Falls back in three steps: the cached detail under colID, then under localColID, then the
	 * local collection held by UserCache.
	 */
	public ColDetail getColDetail(String colID,String localColID) {
		ColDetail colDetail = getColDetail(colID);
		if (colDetail == null) {
			colDetail = getColDetail(localColID);

			if (colDetail == null) {
				// 下载的专辑转化为colDetail,用于详情列表显示
				LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
				if (localColCache == null) {
					return null;
				}
				Col localCol = localColCache.getCol(localColID);
				if (localCol == null) {
					return null;
				}
				// A Gson round trip copies the Col into a ColDetail; only fields whose JSON names
				// match carry over.
				Gson gson = new Gson();
				String json = gson.toJson(localCol);
				colDetail = gson.fromJson(json, ColDetail.class);

				// Storing the converted detail means the next call finds it at the second step
				// without rebuilding it.
				getInstance().addColDetail(colDetail);
			}
		}
		return colDetail;
	}

	public void addVideoDetail(VideoDetail videoDetail) {
		dataCache.addData(getOtherFilePath(PREFIX_VIDEO_DETAIL, videoDetail.getVideoID()), new Cache<>(videoDetail));
	}

	public VideoDetail getVideoDetail(String videoID) {
		VideoDetail videoDetail = null;

		Cache<VideoDetail> cache = dataCache.getData(getOtherFilePath(PREFIX_VIDEO_DETAIL, videoID), new TypeToken<Cache<VideoDetail>>() {
		}.getType());

		if (cache != null) {
			videoDetail = cache.getData();
		}
		return videoDetail;
	}
	/**
	 * With a colID, the page is stored under colID and an empty list is written under localColID
	 * for the same page number. A later read keyed only by localColID then gets an empty page for
	 * that page number.
	 */
	public void addMusicPage(String colID, String localColID, List<Music> musics, int pageNum) {
		if (!TextUtils.isEmpty(colID)) {
			dataCache.addPage(getOtherFilePath(PREFIX_MUSICS, colID+ "_musics"), new Cache<>(musics), pageNum, MUSIC_PAGE_SIZE);
			dataCache.addPage(getOtherFilePath(PREFIX_MUSICS, localColID+ "_musics"), new Cache<>(new ArrayList<Music>()), pageNum, MUSIC_PAGE_SIZE);
		}else if (!TextUtils.isEmpty(localColID)) {
			dataCache.addPage(getOtherFilePath(PREFIX_MUSICS, localColID+ "_musics"), new Cache<>(musics), pageNum, MUSIC_PAGE_SIZE);
		}
	}

	/**
	 * colID takes precedence over localColID; when both are empty no lookup is made and null is
	 * returned.
	 */
	public List<Music> getMusicPage(String colID, String localColID, int pageNum) {
		List<Music> list = null;
		Cache<List<Music>> cache = null;
		if (!TextUtils.isEmpty(colID)) {
			cache = dataCache.getPage(getOtherFilePath(PREFIX_MUSICS, colID + "_musics"), pageNum, MUSIC_PAGE_SIZE, new TypeToken<Cache<List<Music>>>() {
			}.getType());
		} else if (!TextUtils.isEmpty(localColID)) {
			cache = dataCache.getPage(getOtherFilePath(PREFIX_MUSICS, localColID + "_musics"), pageNum, MUSIC_PAGE_SIZE, new TypeToken<Cache<List<Music>>>() {
			}.getType());
		}

		if (cache != null) {
			list = cache.getData();
		}
		return list;
	}

	// 读取歌单中的专辑和视频
	public void addAlbumPage(String colID, int colLength,List<Col> list, int pageNum) {
		// colLength is part of the key, so the same collection with a different length uses a
		// separate entry, e.g. "9_12_albums" versus "9_13_albums".
		dataCache.addPage(getOtherFilePath(PREFIX_ALBUMS, colID+"_"+colLength+ "_albums"), new Cache<>(list), pageNum, PAGE_SIZE);
	}

	public List<Col> getAlbumPage(String colID, int colLength,int pageNum) {
		List<Col> list = null;
		Cache<List<Col>> cache = dataCache.getPage(getOtherFilePath(PREFIX_ALBUMS, colID+"_"+colLength+ "_albums"), pageNum, PAGE_SIZE,new TypeToken<Cache<List<Col>>>() {
		}.getType());

		if (cache != null) {
			list = cache.getData();
		}
		return list;
	}

	/**
	 * Shares the albums folder with addAlbumPage; the "_videos" suffix keeps the two lists apart.
	 */
	public void addVideoPage(String colID, int colLength,List<Video> list, int pageNum) {
		dataCache.addPage(getOtherFilePath(PREFIX_ALBUMS, colID+"_"+colLength+ "_videos"), new Cache<>(list), pageNum, PAGE_SIZE);
	}

	public List<Video> getVideoPage(String colID, int colLength,int pageNum) {
		List<Video> list = null;
		Cache<List<Video>> cache = dataCache.getPage(getOtherFilePath(PREFIX_ALBUMS, colID+"_"+colLength+ "_videos"), pageNum, PAGE_SIZE,new TypeToken<Cache<List<Video>>>() {
		}.getType());

		if (cache != null) {
			list = cache.getData();
		}
		return list;
	}

	/**
	 * Page 0 is keyed only by target ID and type. Later pages also append commentID's hashCode, so
	 * commentID may be null only for page 0.
	 */
	public List<Comment> getCommentPage(String commentID,String targetID,String targetType, int pageNum) {
		List<Comment> list = null;
		Cache<List<Comment>> cache = null;
		String filePath;
		if(pageNum == 0) {
			filePath = getOtherFilePath(PREFIX_COMMENT,targetID+"_"+targetType);
		}else{
			filePath = getOtherFilePath(PREFIX_COMMENT,targetID+"_"+targetType+"_"+commentID.hashCode());
		}
		cache = dataCache.getPage(filePath,pageNum,PAGE_SIZE,false,new TypeToken<Cache<List<Comment>>>() {
		}.getType());
		if(cache!=null){
			list = cache.getData();
		}
		return list;
	}

	/**
	 * Key choice mirrors getCommentPage exactly; both must change together or pages will not be
	 * found again.
	 */
	public void addCommentPage(String commentID, String targetID,String targetType, int pageNum,List<Comment> list){
		String filePath;
		if(pageNum == 0) {
			filePath = getOtherFilePath(PREFIX_COMMENT, targetID + "_" + targetType);
		}else {
			filePath = getOtherFilePath(PREFIX_COMMENT, targetID + "_" + targetType + "_"+commentID.hashCode());
		}
		dataCache.addPage(filePath,new Cache<>(list),pageNum,PAGE_SIZE,false);
	}

	/**
	 * Keywords are a single unpaged list stored under the file name "0".
	 */
	public void addKeywords(List<String> keyWords) {
		dataCache.addData(getSystemFilePath(PREFIX_KEYWORDS, "0"), new Cache<>(keyWords), false);
	}

	public List<String> getKeywords() {
		Cache<List<String>> cache = dataCache.getData(getSystemFilePath(PREFIX_KEYWORDS, "0"), new TypeToken<Cache<List<String>>>() {
		}.getType());

		return cache == null ? null : cache.getData();
	}

	public void addSearchItemListCache(String searchKeyword, List<Item> itemList, String item_type, int pageNum) {
		// The keyword enters the key as its hashCode, so two keywords with equal hash codes
		// address the same entry for a given item type.
		dataCache.addPage(getSystemFilePath(PREFIX_SEARCH, item_type+ "_" + searchKeyword.hashCode()), new Cache<>(itemList), pageNum, PAGE_SIZE, false);
	}

	public List<Item> getSearchItemListCache(String searchKeyword, String item_type, int pageNum) {
		// The element type for Gson comes from Item.getCacheReflectType, so the item_type used to
		// read must match the one used to write.
		Type type = Item.getCacheReflectType(item_type);
		Cache<List<Item>> cache = dataCache.getPage(getSystemFilePath(PREFIX_SEARCH, item_type+ "_" + searchKeyword.hashCode()), pageNum, PAGE_SIZE,false,type);
		return cache == null ? null : cache.getData();
	}

	public void addSearchSingerCache(String searchKeyword, String searchSingerJsonStr) {
		// Singer results are cached as a raw JSON string rather than as parsed objects.
		dataCache.addData(getSystemFilePath(PREFIX_SEARCH, "SINGER"+ "_" + searchKeyword.hashCode()), new Cache<>(searchSingerJsonStr), false);
	}

	public String getSearchSingerCache(String searchKeyword) {
		Cache<String> cache = dataCache.getData(getSystemFilePath(PREFIX_SEARCH, "SINGER"+ "_" + searchKeyword.hashCode()), false, new TypeToken<Cache<String>>() {}.getType());
		return cache == null ? null : cache.getData();
	}

	public void addDeviceMsgs(List<Msg> msgs) {
		// Null or empty lists are ignored, so they never overwrite messages already stored.
		if (msgs != null && msgs.size() != 0) {
			dataCache.addDataPersistent(getDeviceMsgFilePath(), new Cache<>(msgs));
		}
	}

	public List<Msg> getDeviceMsgs() {
		Cache<List<Msg>> cache = dataCache.getDataPersistent(getDeviceMsgFilePath(), new TypeToken<Cache<List<Msg>>>() {}.getType());
		// Returns an empty list instead of null when nothing is stored, so callers can iterate the
		// result directly.
		return cache == null ? new ArrayList<Msg>() : cache.getData();
	}

	/**
	 * Example: data version 3, folder "cols", name "12" gives <cache root>/system/3/cols/12.
	 */
	private String getSystemFilePath(String folder, String fileName) {
		return FileCache.getBoomPlayerItemCachePath() + File.separator + "system" + File.separator
				+ getDataVersion() + File.separator + folder + File.separator + fileName;
	}

	/**
	 * Has no version segment, so these entries survive a data version change.
	 */
	private static String getOtherFilePath(String folder, String fileName) {
		String filePath = FileCache.getBoomPlayerItemCachePath() + File.separator + "other" + File.separator + folder + File.separator + fileName;
		return filePath;
	}

	public static String getDownloadColFilePath() {
		return getOtherFilePath( PREFIX_DOWNLOAD_COL, "download_col");
	}


	public static String getDeviceMsgFilePath() {
		// Called only to make sure the singleton exists; the returned path does not depend on it.
		// The file shares the downloadCol folder with getDownloadColFilePath.
		getInstance();
		return getOtherFilePath( PREFIX_DOWNLOAD_COL, "device_msg");
	}
	
	/**
	 * Updates the in-memory setting and persists it as JSON under the same key the constructor
	 * reads. A new data version makes all later system paths point to a different folder.
	 */
	public void setItemSetting(ItemSetting itemSetting) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(itemSetting, ItemSetting.class);

		this.itemSetting = itemSetting;
		SharedPreferencesUitls.putString("ITEM_SETTING", jsonStr);
	}

	public int getDataVersion() {
		return itemSetting == null ? 0 : itemSetting.getDataVersion();
	}

	public String getCacheCountryCode() {
		return  itemSetting == null ? null : itemSetting.getCacheCountryCode();
	}

	/**
	 * Prefix and picture address are joined with no separator, e.g. prefix "P/" and "a.jpg" give
	 * "P/a.jpg". An empty picture address yields "" rather than a bare prefix.
	 */
	public String getAvatarAddr(String picAddr){
		if(TextUtils.isEmpty(picAddr)){
			return "";
		}
		else if(itemSetting == null||TextUtils.isEmpty(itemSetting.getUgcStaticAddr())){
			// Used when no setting is loaded or it has no UGC address; the host comes from
			// NetworkUrl.host.
			return NetworkUrl.host("http://source.example/")+picAddr;
		}
		else{
			return itemSetting.getUgcStaticAddr()+picAddr;
		}
	}

	/**
	 * Same rules as getAvatarAddr, but it reads the general static address from the setting
	 * instead of the UGC one.
	 */
	public String getStaticAddr(String picAddr){
		if(TextUtils.isEmpty(picAddr)){
			return "";
		}
		else if(itemSetting == null||TextUtils.isEmpty(itemSetting.getStaticAddr())){
			return NetworkUrl.host("http://source.example/")+picAddr;
		}
		else{
			return itemSetting.getStaticAddr()+picAddr;
		}
	}

	/**
	 * Returns the prefix alone, with the same fallback to NetworkUrl.host.
	 */
	public String getStaticAddr(){
		if(itemSetting == null||TextUtils.isEmpty(itemSetting.getStaticAddr())){
			return NetworkUrl.host("http://source.example/");
		}
		else{
			return itemSetting.getStaticAddr();
		}
	}


	public String getSmsPayInfos() {
		return  itemSetting == null ? null : itemSetting.getSmsPayInfos();
	}

	/**
	 * With no setting the result is an empty list. Otherwise the stored string is parsed by Gson
	 * as a JSON array of SmsPayInfo.
	 */
	public List<SmsPayInfo> getListSmsPayInfos() {
		String smsPayInfo = getSmsPayInfos();
		List<SmsPayInfo> listSmsPayInfos = null;
		if(smsPayInfo==null){
			listSmsPayInfos = new ArrayList<SmsPayInfo>();
		}
		else{
			Gson gson = new Gson();
			listSmsPayInfos = gson.fromJson(smsPayInfo, new TypeToken<List<SmsPayInfo>>() {}.getType());
		}
		return listSmsPayInfos;
	}

	public String getWebBillingInfos() {
		return  itemSetting == null ? null : itemSetting.getMtnWebbilling();
	}

	/**
	 * Same pattern as getListSmsPayInfos, using the web billing JSON from the setting.
	 */
	public List<WebBilling> getListWebBillingsInfos() {
		String webbillingInfo = getWebBillingInfos();
		List<WebBilling> webbillings = null;
		if(webbillingInfo==null){
			webbillings = new ArrayList<WebBilling>();
		}
		else{
			Gson gson = new Gson();
			webbillings = gson.fromJson(webbillingInfo, new TypeToken<List<WebBilling>>() {}.getType());
		}
		return webbillings;
	}

	public String getNewVersionInfo() {
		return  itemSetting == null ? null : itemSetting.getNewClientVersionInfo();
	}

	/**
	 * Returns null when there is no setting or the string is empty. getAsJsonObject throws if the
	 * stored JSON is not an object.
	 */
	public NewClientVersionInfo getNewVersionInfoForObj() {
		NewClientVersionInfo newClientVersionInfo = null;
		if(itemSetting == null){
			return null;
		} else{
			String newclientVersion = itemSetting.getNewClientVersionInfo();

			if(!TextUtils.isEmpty(newclientVersion)){
				JsonParser jsonParser = new JsonParser();
				JsonObject newVersion = jsonParser.parse(newclientVersion).getAsJsonObject();
				Gson gson = new Gson();
				newClientVersionInfo = gson.fromJson(newVersion, NewClientVersionInfo.class);
			}
		}
		return newClientVersionInfo;
	}

	public long getPollIntervalTime() {

		// The default is 30 × 60 × 1000 = 1,800,000 ms, that is 30 minutes; otherwise the
		// setting's value is returned as stored.
		return  itemSetting == null ? 30*60*1000l : itemSetting.getPollIntervalTime();
	}

	public HistoryPlaylistCache getHistoryPlaylistCache() {
		return historyPlaylistCache;
	}

	public HistoryPlayColCache getHistoryPlayColCache() {
		return historyPlayCollistCache;
	}

	public PlaylistCache getPlaylistCache() {
		return playlistCache;
	}


	public DownloadPlaylistCache getDownloadPlaylistCache() {
		return downloadPlaylistCache;
	}

	/**
	 * Keyed as countryGrpID_categoryID in the genresSub folder; the int category is converted to
	 * text by concatenation.
	 */
	public void addGenrusSubPage(int categoryID, String countryGrpID, List<Col> genres, int pageNum) {
		dataCache.addPage(getSystemFilePath(PREFIX_GENRESSSUB, countryGrpID+ "_" + categoryID), new Cache<>(genres), pageNum, PAGE_SIZE);
	}

	public List<Col> getGenreSubPage(int categoryID, String countryGrpID, int pageNum) {
		List<Col> list = null;
		Cache<List<Col>> cache = 	dataCache.getPage(getSystemFilePath(PREFIX_GENRESSSUB, countryGrpID+"_"+ categoryID), pageNum, PAGE_SIZE, new TypeToken<Cache<List<Col>>>() {}.getType());

		if (cache != null) {
			list = cache.getData();
		}
		return list;
	}

	public void addPeoplePage(String countryGrpID, List<People> peoples,
							  int pageNum) {
		dataCache.addPage(getSystemFilePath(PREFIX_PEOPLE, countryGrpID), new Cache<>(peoples), pageNum, PAGE_SIZE);

	}

	public List<People> getPeoplePage(String countryGrpID, int pageNum) {
		List<People> list = null;
		String path = getSystemFilePath(PREFIX_PEOPLE, countryGrpID);
		Cache<List<People>> cache = dataCache.getPage(path, pageNum, PAGE_SIZE, new TypeToken<Cache<List<People>>>() {}.getType());

		if (cache != null) {
			list = cache.getData();
		}
		return list;
	}

	/**
	 * Same substring matching as deleteAllColPage, applied to the versioned people folder.
	 */
	public void deleteAllPepolePage(String countryGrpID) {
		String filePath = FileCache.getBoomPlayerItemCachePath()
				+ File.separator + "system" + File.separator
				+ getDataVersion() + File.separator + PREFIX_PEOPLE;
		File f = new File(filePath);
		if (f != null) {
			File[] files = f.listFiles();
			if (files != null)
				for (File file : files) {
					if (file.isFile()) {
						if (file.getName().contains(countryGrpID)) {
							dataCache.deleteMemeryPage(file.getPath());
							file.delete();
						}
					}
				}
		}

	}

	/**
	 * Updates the follow flag of one person on cached page 0 and writes that page back; other
	 * pages are left as they are.
	 */
	public void updatePeopleFollowState(String myAfroId, String afroId, boolean follow) {
		if (TextUtils.isEmpty(myAfroId)) {
			return;
		}
		String countryGrpID = "";
		List<Group> list = ItemCache.getInstance().getGroups();
		if (list != null) {
			for (Group group : list) {
				// The first group whose value is exactly "Peoples" supplies the key. If none
				// matches, countryGrpID stays "" and the lookup uses that empty name.
				if (group.getValue().equals("Peoples")) {
					countryGrpID = group.getCountryGrpID();
					break;
				}
			}
		} else {
			return;
		}
		List<People> peoples = getPeoplePage(countryGrpID, 0);
		if (peoples == null) {
			return;
		}

		for (People people : peoples) {
			// getAfid() is turned into a string before comparing, so afroId must be its textual
			// form, e.g. "1024". Only the first match is changed.
			if (afroId.equals(people.getAfid() + "")) {
				people.setFollow(follow);
				break;
			}
		}
		// Rewrites page 0 so the change survives, even when no person matched.
		addPeoplePage(countryGrpID, peoples, 0);

	}

	/**
	 * Shares the videos folder with addVideoPage(countryGrpID, ...), so a cacheCode equal to a
	 * country group ID addresses the same entry.
	 */
	public void addVideoCatePage(String cacheCode, List<VideoCate> videoCates, int pageNum){
		dataCache.addPage(getSystemFilePath(PREFIX_VIDEOS, cacheCode), new Cache<>(videoCates), pageNum, PAGE_SIZE);
	}

	public List<VideoCate> getVideoCatePage(String cacheCode, int pageNum){
		List<VideoCate> list = null;
		Cache<List<VideoCate>> cache = dataCache.getPage(getSystemFilePath(PREFIX_VIDEOS, cacheCode), pageNum, PAGE_SIZE, new TypeToken<Cache<List<VideoCate>>>() {
		}.getType());

		if (cache != null) {
			list = cache.getData();

		}
		return list;
	}
}
