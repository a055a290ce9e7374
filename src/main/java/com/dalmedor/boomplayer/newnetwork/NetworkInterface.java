/*
 * Builds and sends the app's HTTP requests to its backend through HttpConnection, one static
 * method per call, each filling parameters and choosing an endpoint. Many list getters first look
 * in the ItemCache singleton; on a hit they build a JsonObject with Gson and pass it straight to
 * the ResponseCacheHandler with the flag true. Some getters (video info, video home, first page of
 * a column) still send a request after a cache hit, so their handler can be called twice.
 * Asynchronous methods return nothing and answer through handler callbacks, while String-returning
 * methods take the session ID explicitly and block in getSync or postSync. Several requests carry
 * a check field, an MD5 of chosen values joined with a fixed suffix, so the joining order and the
 * fields used decide the digest.
 */
package com.dalmedor.boomplayer.newnetwork;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.AsyncHttp.AsyncHttpResponseHandler;
import com.loopj.AsyncHttp.RequestParams;
import com.loopj.AsyncHttp.ResponseHandlerInterface;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.MessageCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Genre;
import com.dalmedor.boomplayer.newmodel.Group;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.MusicSortInfo;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoCate;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newnetwork.handler.StartupHandler;
import com.dalmedor.boomplayer.newnetwork.handler.UpdateDownloadHandler;
import com.dalmedor.boomplayer.utils.MD5;
import com.dalmedor.boomplayer.utils.Utils;
import com.dalmedor.boomplayer.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public class NetworkInterface implements NetworkUrl {

	public static final int ERROR_COMMON_= 1;			//未註冊的失败
	public static final int ERROR_COMMON2= 2;			//認証失败	
	public static final int ERROR_COIN_NOT_ENOUGH= 2001;		//用戶拥有的 Coin 不足
	public static final int ERROR_SESSION_UN_VALID= 2000;	//SessionID 無效：类似未登錄
	public static final int ERROR_RECHARGE= 2002;				//Coin 充值失败
	public static final int ERROR_DOWNLOAD_PAY= 2003;		//付费下載失败
	public static final int ERROR_CARD_RECHARGE= 2004;			//Card 充值失败
	public static final int ERROR_RE_LOGIN= 2005;			//SessionID 過期，類似登錄超時
	public static final int ERROR_RE_REGISTER = 10;			// 未註冊
	public static final int ERROR_REGISTER_COMMON = 1999;

	/**
	 * Asks for the startup data, sending the cached data version and country code so the response
	 * can be matched against what ItemCache already holds.
	 */
	public static void startup(final StartupHandler startupHandler){

		RequestParams params = new RequestParams();
		// Page size asked for column lists; updateDataHttpRequest uses the same 18.
		int colPageSize = 18;
		int dataVersion = ItemCache.getInstance().getDataVersion();
		List<Group> list = ItemCache.getInstance().getGroups();
		// With no cached groups, the version is reported as 0 even if ItemCache still holds a
		// version number, so the cache is not treated as current when it is empty.
		if(list == null || list.size() == 0){
			dataVersion = 0;
		}
		params.put("dataVersion",dataVersion);

		String cacheCountryCode = ItemCache.getInstance().getCacheCountryCode();
		// The country code is sent only when one is cached; an empty or null value leaves the
		// parameter out.
		if(!TextUtils.isEmpty(cacheCountryCode)){
			params.put("cacheCountryCode",cacheCountryCode);
		}
		params.put("colPageSize",colPageSize);
		HttpConnection.get("/BoomPlayer/item/startup", params, startupHandler);
	}

	/**
	 * Chooses between phone login and SNS login by accountType; any other accountType, or
	 * "byPhone" with an empty password or country code, sends nothing and never calls the handler.
	 */
	public static void login(final ResponseHandler responseHandler, String account, String accountType, String pw, String phoneCountryCode, String snsName){
		// Returns only when both account and accountType are empty; one of them being set is
		// enough to go on.
		if(TextUtils.isEmpty(account) && TextUtils.isEmpty(accountType)){
			return;
		}
		RequestParams params = new RequestParams();
		if("byPhone".equals(accountType) && !TextUtils.isEmpty(pw)&&!TextUtils.isEmpty(phoneCountryCode)){
			params.put("phone", account);
			// The server takes the country code without its plus sign, e.g. "+234" is sent as
			// "234".
			if(phoneCountryCode.startsWith("+")){
				phoneCountryCode = new String(phoneCountryCode.substring(1));
			}
			params.put("phoneCountryCode", phoneCountryCode);
			params.put("pw", pw);
			HttpConnection.post("/BoomPlayer/auth/phoneLogin", params, responseHandler);
		}else if("byFK".equals(accountType) || "byTW".equals(accountType) || "byLN".equals(accountType)|| "byGO".equals(accountType)|| "byIG".equals(accountType)){
			params.put("account", account);
			params.put("accountType", accountType);
			params.put("name", snsName);
			HttpConnection.post("/BoomPlayer/auth/snsAuth", params, responseHandler);
		}

	}

	/**
	 * Serves the page from ItemCache when it is there and returns without any network call;
	 * otherwise requests the page, zipped, in pages of 18.
	 */
	public static void getVideos(String countryGrpID, int pageIndex,final ResponseCacheHandler responseCacheHandler){
		// countryGrpID is used only to key this cache lookup.
		List<Video> videoList = ItemCache.getInstance().getVideoPage(countryGrpID, pageIndex);
		if(videoList != null){
			Gson gson = new Gson();
			JsonObject resp = new JsonObject();
			resp.add("videos", gson.toJsonTree(videoList,
					new TypeToken<List<Video>>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
		}else{
			RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
			params.put("isZip", true);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", 18);
			HttpConnection.get("/BoomPlayer/item/getVideos", params, responseCacheHandler);
		}
	}

	/**
	 * Picks one cache source by the group's value and the filters, and falls back to a network
	 * request when that source has no page or an empty one.
	 */
	public static void getCols(String countryGrpID, int pageIndex, String categoryID, String firstAlpha,final ResponseCacheHandler responseCacheHandler){
		List<Col> colList = null;
		List<Genre> genreList = null;
		List<People> peopleList = null;
		Gson gson = new Gson();
		Group grp = ItemCache.getInstance().getGroup(countryGrpID);
		// Genre lists are cached only for the unfiltered view; with a categoryID set, a Genres
		// group skips this branch and can reach the column-cache branch below.
		if(grp != null&& grp.getValue().equals("Genres")&& categoryID == null){
			genreList = ItemCache.getInstance().getGenrePage(countryGrpID, pageIndex);

			if(genreList != null&&genreList.size() > 0){
				JsonObject resp = new JsonObject();
				resp.add("genres", gson.toJsonTree(genreList,
						new TypeToken<List<Genre>>() {}.getType()));
				responseCacheHandler.onHttpResponseSuccess(resp,true);
				return;
			}
		}else if(grp != null&& grp.getValue().equals("Peoples")){
			peopleList = ItemCache.getInstance().getPeoplePage(countryGrpID, pageIndex);
			if(peopleList != null&&peopleList.size() > 0){
				JsonObject resp = new JsonObject();
				resp.add("peoples", gson.toJsonTree(peopleList,
						new TypeToken<List<People>>() {}.getType()));
				responseCacheHandler.onHttpResponseSuccess(resp,true);
				return;
			}
		}else if(firstAlpha == null){
			colList = ItemCache.getInstance().getColPage(countryGrpID,categoryID, pageIndex);
			if(colList != null && colList.size() > 0){
				JsonObject resp = new JsonObject();
				resp.add("cols", gson.toJsonTree(colList,
						new TypeToken<List<Col>>() {}.getType()));
				responseCacheHandler.onHttpResponseSuccess(resp,true);
				return;
			}
		}
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("pageIndex", pageIndex);
		params.put("countryGrpID", countryGrpID);
		params.put("pageSize", 18);
		if(firstAlpha != null){
			// "ALL" is sent as an empty filter, which stands for no letter restriction.
			params.put("firstAlpha",firstAlpha.equals("ALL")?"":firstAlpha);
		}
		if(categoryID != null){
			// categoryID must hold a decimal integer; Integer.parseInt throws
			// NumberFormatException on anything else before any request is sent.
			params.put("categoryID",Integer.parseInt(categoryID));
		}

		HttpConnection.get("/BoomPlayer/item/getCols", params, responseCacheHandler);
	}

	public static void getPlaylistsByMusicID(String musicID, int pageIndex, int pageSize, final ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("pageIndex", pageIndex);
		params.put("musicID", musicID);
		params.put("pageSize", pageSize);

		HttpConnection.get("/BoomPlayer/item/getPlaylistsByMusicID", params, responseHandler);
	}

	public static void getMusicMutableData(String musicID, final ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("musicID", musicID);
		HttpConnection.get("/BoomPlayer/item/getMusicMutableData", params, responseHandler);
	}

	public static void getLyricID(String musicName, String musicID, final ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("name", musicName);
		params.put("musicID", musicID);
		HttpConnection.get("/BoomPlayer/item/getLyricID", params, responseHandler);
	}

	/**
	 * Loads a column's musics, albums or videos, answering from cache first and then, on page 0
	 * only, asking the server again with the cached version.
	 */
	public static void getColDetail(final String colID, String localColID, final int pageIndex, int pageSize, final String itemType, final ResponseCacheHandler responseCacheHandler){
		ColDetail colDetail = ItemCache.getInstance().getColDetail(colID, localColID);
		// A column with no cached detail counts as version 0.
		int colVersion;
		if (colDetail == null) {
			colVersion = 0;
		} else {
			colVersion = colDetail.getVersion();
		}
		List<Music> musicList = ItemCache.getInstance().getMusicPage(colID, localColID, pageIndex);
		List<Col> albumList = null;
		List<Video> videoList = null;
		// Album and video pages are cached only for columns of type 2; for other types these lists
		// stay null, so the COL and VIDEO branches below cannot match.
		if (colDetail != null && colDetail.getColType() == 2) {
			albumList = ItemCache.getInstance().getAlbumPage(colID, colVersion, pageIndex);
			videoList = ItemCache.getInstance().getVideoPage(colID, colVersion, pageIndex);
		}
		Gson gson = new Gson();
		boolean ishavecache = false;
		JsonObject resp = new JsonObject();
		// The MUSIC branch needs the cached detail as well as the music page; the last branch
		// serves all three lists together and catches any other itemType, including null.
		if(colDetail != null&&itemType != null&&itemType.equals("MUSIC")&&musicList != null){
			resp.add("musics", gson.toJsonTree(musicList,
					new TypeToken<List<Music>>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
			// Beyond the first page a cache hit ends the call; page 0 goes on to the network so
			// changed content can still arrive.
			if(pageIndex > 0){
				return;
			}
			ishavecache = true;
		}else if(itemType != null&&itemType.equals("COL")&&albumList != null){
			resp.add("albums", gson.toJsonTree(albumList,
					new TypeToken<List<Col>>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
			if(pageIndex > 0){
				return;
			}
			ishavecache = true;
		}else if(itemType != null&&itemType.equals("VIDEO")&&videoList != null){
			resp.add("videos", gson.toJsonTree(videoList,
					new TypeToken<List<Video>>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
			if(pageIndex > 0){
				return;
			}
			ishavecache = true;
		}else if(musicList != null&&albumList != null&&videoList != null&&colDetail != null){
			resp.add("videos", gson.toJsonTree(videoList,
					new TypeToken<List<Video>>() {}.getType()));
			resp.add("albums", gson.toJsonTree(albumList,
					new TypeToken<List<Col>>() {}.getType()));
			resp.add("musics", gson.toJsonTree(musicList,
					new TypeToken<List<Music>>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
			if(pageIndex > 0){
				return;
			}
			ishavecache = true;
		}
		// With an empty colID nothing is requested, so a column known only by localColID is
		// answered from cache or not at all.
		if (!TextUtils.isEmpty(colID)) {
			RequestParams params = new RequestParams();
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			params.put("colID", colID);
			params.put("itemType", itemType);

			// Example: page 0, itemType "MUSIC", cached detail version 5 gives cached musics to
			// the handler, then a request with cacheColVersionCode=5. A null itemType never sends
			// the version, even after a cache hit.
			if (pageIndex == 0 && itemType != null && ishavecache) {
				params.put("cacheColVersionCode", colVersion);
			}
			String cacheCountryCode = ItemCache.getInstance().getCacheCountryCode();
			// Unlike startup, the country code is put here even when it is empty or null.
			params.put("cacheCountryCode",cacheCountryCode);
			HttpConnection.get("/BoomPlayer/item/getMusics", params, responseCacheHandler);
		}
	}

	/**
	 * Only colID is sent; colVersion is not part of the request.
	 */
	public static void getColStatics(String colID, int colVersion, final ResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("colID", colID);

		HttpConnection.get("/BoomPlayer/item/getColStatics", params, responseHandler);
	}

	/**
	 * Fetches one page of 18 comments on a target, positioned by currentCommentId; the commentID
	 * argument is not sent.
	 */
	public static void getComments(int pageIndex, String commentID, String targetID, String targetType, String currentCommentId,
								   final ResponseCacheHandler responseCacheHandler){

		RequestParams params = new RequestParams();
		params.put("targetID", targetID);
		params.put("targetType", targetType);
		params.put("targetType", targetType);
		params.put("currentCommentID", currentCommentId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 18);

		HttpConnection.get("/BoomPlayer/item/getTargetComments", params, responseCacheHandler);
	}

	/**
	 * Fetches comments tied to one comment ID, 18 per page; targetID is sent as an integer here,
	 * unlike the String used by getComments.
	 */
	public static void getHistroyComments(int pageIndex, String commentID, int targetID,final ResponseCacheHandler responseCacheHandler){
		RequestParams params = new RequestParams();
		params.put("commentID", commentID);
		params.put("targetID", targetID);
		params.put("pageSize", 18);
		params.put("pageIndex", pageIndex);

		HttpConnection.get("/BoomPlayer/item/getHistoryComments", params, responseCacheHandler);
	}

	public static void submitComment(String comment, String targetID, String targetType, final ResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		// Trailing blanks are removed from the text before it is sent.
		params.put("comment", Utils.removeTheEndBlankOfString(comment));
		params.put("targetID", targetID);
		params.put("targetType", targetType);

		HttpConnection.post("/BoomPlayer/user/commentTarget", params, responseHandler);
	}


	public static void replyComment(String comment, String commentID, final ResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// Trailing blanks are removed from the reply text, as in submitComment.
		params.put("comment", Utils.removeTheEndBlankOfString(comment));
		params.put("commentID", commentID);

		HttpConnection.post("/BoomPlayer/user/replyComment", params, responseHandler);
	}

	/**
	 * Blocks the calling thread until HttpConnection.getSync returns and hands back its result;
	 * network failures surface as IOException.
	 */
	public static String likeComment(String sessionID, String commentID) throws IOException {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("commentID", commentID));

		return HttpConnection.getSync("/BoomPlayer/user/likeComment", sessionID, params);
	}

	/**
	 * Same form as likeComment, against the unlike endpoint.
	 */
	public static String unLikeComment(String sessionID, String commentID) throws IOException{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("commentID", commentID));

		return HttpConnection.getSync("/BoomPlayer/user/unlikeComment", sessionID, params);
	}

	/**
	 * Synchronous; the item type tells the server which kind of item itemID names.
	 */
	public static String addFavorite(String sessionID, String itemID, String itemType) throws IOException{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("itemID", itemID));
		params.add(new BasicNameValuePair("itemType", itemType));

		return HttpConnection.getSync("/BoomPlayer/user/collect", sessionID, params);
	}

	/**
	 * isBatch switches both the parameter name and the endpoint; in batch mode the itemID argument
	 * carries the whole set of IDs as one string.
	 */
	public static String delFavorite(String sessionID, String itemID, String itemType, boolean isBatch) throws IOException{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(isBatch?"itemIDs":"itemID", itemID));
		params.add(new BasicNameValuePair("itemType", itemType));

		return HttpConnection.getSync(isBatch?"/BoomPlayer/user/delCollects":"/BoomPlayer/user/delCollect", sessionID, params);
	}

	/**
	 * Answers a search from cached result lists when any exist and otherwise asks the server for a
	 * page of 18.
	 */
	public static void search(String content,int pageIndex, String itemType,final ResponseCacheHandler responseCacheHandler){
		List<Item> itemsList = null;
		// Without an itemType, every category is looked up, and any single cached one is enough to
		// answer from cache with only the categories that were found.
		if(itemType == null){
			List<Item> musicList = ItemCache.getInstance().getSearchItemListCache(content,"MUSIC",pageIndex);
			List<Item> videoList = ItemCache.getInstance().getSearchItemListCache(content,"VIDEO",pageIndex);
			List<Item> albumList = ItemCache.getInstance().getSearchItemListCache(content,"ALBUM",pageIndex);
			List<Item> playList = ItemCache.getInstance().getSearchItemListCache(content,"PLAYLIST",pageIndex);
			List<Item> artistList = ItemCache.getInstance().getSearchItemListCache(content,"ARTIST",pageIndex);
			List<Item> siger = ItemCache.getInstance().getSearchItemListCache(content,"singer",pageIndex);
			if( musicList != null || videoList != null
					|| albumList != null
					|| playList != null
					|| artistList != null
					|| siger != null){
				Gson gson = new Gson();
				JsonObject resp = new JsonObject();
				if(albumList != null){
					resp.add("albums", gson.toJsonTree(albumList,
							new TypeToken<List<Item>>() {}.getType()));
				}
				if(videoList != null){
					resp.add("videos", gson.toJsonTree(videoList,
							new TypeToken<List<Item>>() {}.getType()));
				}
				if(musicList != null){
					resp.add("musics", gson.toJsonTree(musicList,
							new TypeToken<List<Item>>() {}.getType()));
				}
				if(playList != null){
					resp.add("playlists", gson.toJsonTree(playList,
							new TypeToken<List<Item>>() {}.getType()));
				}
				if(artistList != null){
					resp.add("artists", gson.toJsonTree(artistList,
							new TypeToken<List<Item>>() {}.getType()));
				}
				// The cached "singer" entry contributes only its first element, placed under the
				// singular key "artist".
				if(siger != null){
					resp.add("artist", gson.toJsonTree(siger.get(0),
							new TypeToken<ColDetail>() {}.getType()));
				}
				responseCacheHandler.onHttpResponseSuccess(resp,true);
				return;
			}
		}else{
			// With an itemType, only that category's cache is checked and the list goes under the
			// matching plural key.
			itemsList = ItemCache.getInstance().getSearchItemListCache(content,itemType,pageIndex);
			if(itemsList != null){
				Gson gson = new Gson();
				JsonObject resp = new JsonObject();
				if("MUSIC".equals(itemType)){
					resp.add("musics", gson.toJsonTree(itemsList,
							new TypeToken<List<Item>>() {}.getType()));
				}else if("VIDEO".equals(itemType)){
					resp.add("videos", gson.toJsonTree(itemsList,
							new TypeToken<List<Item>>() {}.getType()));
				}else if("ALBUM".equals(itemType)){
					resp.add("albums", gson.toJsonTree(itemsList,
							new TypeToken<List<Item>>() {}.getType()));
				}else if("PLAYLIST".equals(itemType)){
					resp.add("playlists", gson.toJsonTree(itemsList,
							new TypeToken<List<Item>>() {}.getType()));
				}else if("ARTIST".equals(itemType)){
					resp.add("artists", gson.toJsonTree(itemsList,
							new TypeToken<List<Item>>() {}.getType()));
				}
				responseCacheHandler.onHttpResponseSuccess(resp,true);
				return;
			}
		}
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		// itemType is sent only when set; leaving it out asks the server for all categories.
		if(itemType != null){
			params.put("itemType", itemType);
		}
		params.put("content", content);
		params.put("pageSize", 18);
		HttpConnection.get("/BoomPlayer/item/search", params, responseCacheHandler);
	}

	/**
	 * Serves search keywords from cache when the cached list is non-empty, otherwise requests them
	 * with no parameters.
	 */
	public static void getKeyworks(ResponseCacheHandler responseCacheHandler){
		final List<String> keyworkList = ItemCache.getInstance().getKeywords();
		if(keyworkList != null && keyworkList.size() > 0){
			Gson gson = new Gson();
			JsonObject resp = new JsonObject();
			resp.add("keywords", gson.toJsonTree(keyworkList,
					new TypeToken<List<String>>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
		}else{
			RequestParams params = new RequestParams();
			HttpConnection.get("/BoomPlayer/item/getKeywords", params, responseCacheHandler);
		}
	}

	/**
	 * Gives the cached video detail to the handler at once and still always requests it, so a
	 * cached video reaches the handler twice.
	 */
	public static void getVideoInfo(String videoID, ResponseCacheHandler responseCacheHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("videoID", videoID);
		VideoDetail detail = ItemCache.getInstance().getVideoDetail(videoID);
		if(detail != null){
			// The cached version code goes with the request so the reply can be compared against
			// the cached detail.
			params.put("cacheVideoVersionCode", detail.getVersionCode());
			Gson gson = new Gson();
			JsonObject resp = new JsonObject();
			resp.add("video", gson.toJsonTree(detail,
					new TypeToken<VideoDetail>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
		}
		String cacheCountryCode = ItemCache.getInstance().getCacheCountryCode();
		if(!TextUtils.isEmpty(cacheCountryCode)){
			params.put("cacheCountryCode",cacheCountryCode);
		}
		HttpConnection.get("/BoomPlayer/item/getVideo", params, responseCacheHandler);
	}

	/**
	 * Announces a download or trial and signs it with a check value; a null downloadID is replaced
	 * by a fresh random UUID, which is sent but not returned to the caller.
	 */
	public static void preDownload(final ResponseHandler responseHandler, String itemID, String downloadID, String itemType, boolean isTry, boolean isSub, String quality){

		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		if(downloadID == null){
			downloadID = UUID.randomUUID().toString();
			params.put("downloadID", downloadID);
		}else{
			params.put("downloadID", downloadID);
		}
		params.put("itemID", itemID);
		params.put("itemType", itemType);
		if(isSub){
			params.put("isSub", "T");
		}else{
			params.put("isSub", "F");
		}
		// Flags travel as "T" or "F" rather than as booleans.
		String _isTry = "F";
		if(isTry){
			_isTry = "T";
		}
		params.put("isTry", _isTry);
		// Check input is downloadID, itemID and the T/F trial flag in that order plus the fixed
		// suffix, e.g. "d1", "42", trial gives md5 of "d142T" and the suffix. isSub and quality
		// are not covered.
		String comCheck = downloadID+itemID+_isTry+"PRE_DOWNLOAD_CHECK_SALT_PLACEHOLDER";
		String check = MD5.md5Of32(comCheck);
		params.put("check",check);
		if(quality != null){
			params.put("quality",quality);
		}

		HttpConnection.get("/BoomPlayer/item/preDownloadItem", params, responseHandler);
	}

	/**
	 * Deletes several collected videos in one request; a null or empty list sends nothing and the
	 * handler is never called.
	 */
	public static void videoBatchDeleteCollectionHttpRequest(ResponseHandler responseHandler, List<String> videoIDList){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		if(videoIDList != null&&videoIDList.size() > 0){
			Type type = new TypeToken<List<String>>(){}.getType();
			Gson gson = new Gson();
			// The IDs are sent as one JSON array string, e.g. ["a","b"].
			String videoIDs =  gson.toJson(videoIDList, type);
			params.put("videoIDs", videoIDs);
			HttpConnection.get("/BoomPlayer/user/delCollectVideos", params, responseHandler);
		}
	}

	public static void CollectionColDeleteHttpRequest(ResponseHandler responseHandler, String colID){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("colID", colID);
		HttpConnection.get("/BoomPlayer/user/delCollectCol", params, responseHandler);
	}

	/**
	 * Asks for updated data either synchronously (poll event) or asynchronously through the
	 * handler.
	 */
	public static String updateDataHttpRequest(String sessionID, boolean isPollEvent,ResponseHandler responseHandler) throws IOException{
		int colPageSize = 18;
		// Unlike startup, the cached version is sent as is, even when no groups are cached.
		int dataVersion = ItemCache.getInstance().getDataVersion();
		String cacheCountryCode = ItemCache.getInstance().getCacheCountryCode();
		if(isPollEvent){
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("dataVersion", ""+dataVersion));
			if(!TextUtils.isEmpty(cacheCountryCode)){
				params.add(new BasicNameValuePair("cacheCountryCode",cacheCountryCode));
			}
			params.add(new BasicNameValuePair("colPageSize",""+colPageSize));
			// Only the poll path returns a result; the asynchronous path falls through and returns
			// null.
			return HttpConnection.getSync("/BoomPlayer/item/updateData", sessionID, params);
		}else{
			RequestParams params = new RequestParams();
			params.put("dataVersion",dataVersion);
			if(!TextUtils.isEmpty(cacheCountryCode)){
				params.put("cacheCountryCode",cacheCountryCode);
			}
			params.put("colPageSize",colPageSize);
			HttpConnection.get("/BoomPlayer/item/updateData", params, responseHandler);
		}
		return null;
	}

	/**
	 * Sends the highest user and device message IDs held by MessageCache along with the data
	 * version and country code.
	 */
	public static void messagePollHttpRequest(ResponseHandler responseHandler,Context context,boolean isServicePoll){
		//网络请求-消息拉取
		String cacheCountry = ItemCache.getInstance().getCacheCountryCode();
		int nowDataVersion = ItemCache.getInstance().getDataVersion();
		RequestParams r = new RequestParams();
		r.put("maxUserMsgID",MessageCache.getInstance().getMaxUserMsgID());
		r.put("maxDeviceMsgID",MessageCache.getInstance().getMaxDeviceMsgID());
		r.put("dataVersion",nowDataVersion);
		r.put("cacheCountryCode",cacheCountry);
		HttpConnection.get("/BoomPlayer/item/poll", r, responseHandler);
	}

	/**
	 * Same parameters as messagePollHttpRequest but sent to the message-only poll endpoint.
	 */
	public static void freshMessageHttpRequest(ResponseHandler responseHandler){
		//网络请求-消息拉取
		String cacheCountry = ItemCache.getInstance().getCacheCountryCode();
		int nowDataVersion = ItemCache.getInstance().getDataVersion();
		RequestParams r = new RequestParams();
		r.put("maxUserMsgID",MessageCache.getInstance().getMaxUserMsgID());
		r.put("maxDeviceMsgID",MessageCache.getInstance().getMaxDeviceMsgID());
		r.put("dataVersion",nowDataVersion);
		r.put("cacheCountryCode",cacheCountry);
		HttpConnection.get("/BoomPlayer/item/pollMessage", r, responseHandler);
	}

	public static void snsBindHttpRequest(String account, String accountType, String name, final ResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("accountType", accountType);
		params.put("name", name);
		HttpConnection.post("/BoomPlayer/user/connectSNS", params, responseHandler);
	}

	/**
	 * Uploads an avatar as multipart form data to the upload host resolved by NetworkUrl.host
	 * rather than the default base path.
	 */
	public static void avatarUploadHttpRequest(File file,ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		try {
			// Any exception while attaching the file is swallowed, so the request is still posted,
			// without the file, and the handler reports whatever the server answers.
			params.put("file", file,"multipart/form-data");
		}catch (FileNotFoundException err){
		}catch (Exception e){
		}
		HttpConnection.postHeadOrCover(NetworkUrl.host("http://upload.example/BoomPlayerUGC/upload/uploadAvatar"), params, responseHandler);
	}

	public static void getMutabUserInfoHttpRequest(ResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		HttpConnection.post("/BoomPlayer/user/getMutabUserInfo", params, responseHandler);
	}

	/**
	 * Sends every profile field as given, including nulls, in a GET request.
	 */
	public static void profileEditUpdateHttpRequest(ResponseHandler responseHandler, String name, String birthday,
													String sex, String country, String region, String sign){
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("birthday", birthday);
		params.put("sex", sex);
		params.put("country", country);
		params.put("region", region);
		params.put("sign", sign);

		HttpConnection.get("/BoomPlayer/user/updateUserInfo", params, responseHandler);

	}

	public static void getSubHttpRequest(ResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		HttpConnection.get("/BoomPlayer/item/getSub", params, responseHandler);
	}

	/**
	 * subType is passed through as an integer.
	 */
	public static void subHttpRequest(ResponseHandler responseHandler,int subType){
		RequestParams params = new RequestParams();
		params.put("subType", subType);
		HttpConnection.get("/BoomPlayer/user/sub", params, responseHandler);
	}

	/**
	 * Looks up the lyric's static address in ItemCache from the music's lyric ID and fetches that
	 * address directly through getLrc.
	 */
	public static void musicLrcHttpRequest(MusicFile musicFile, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		String url = ItemCache.getInstance().getStaticAddr(musicFile.getLyricID());
		HttpConnection.getLrc(url, params, responseHandler);
	}

	/**
	 * Posts the card number and PIN with a check of card number, password and the fixed suffix
	 * joined in that order.
	 */
	public static void cardRechargeHttpRequest(ResponseHandler responseHandler, String cardNo, String password){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("cardNum",cardNo);
		params.put("cardPw",password);
		String comCheck = cardNo+password+"CARD_RECHARGE_CHECK_SALT_PLACEHOLDER";
		String check = MD5.md5Of32(comCheck);
		params.put("check",check);
		HttpConnection.post("/BoomPlayer/user/cardRecharge", params, responseHandler);

	}

	public static void getCardShopsHttpRequest(ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		// Asks for the card shop list in zipped form.
		params.put("isZip",true);
		HttpConnection.get("/BoomPlayer/item/getCardShops", params, responseHandler);

	}

	/**
	 * Check input is the transaction ID followed by the decimal text of smsId and the fixed
	 * suffix, e.g. "T9" and 7 give "T97" plus the suffix.
	 */
	public static void smsRechargeHttpRequest(ResponseHandler responseHandler, int smsId, String transID){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("transID",transID);
		params.put("id",smsId);
		String comCheck = transID+smsId+"SMS_RECHARGE_CHECK_SALT_PLACEHOLDER";
		String check = MD5.md5Of32(comCheck);
		params.put("check",check);
		HttpConnection.get("/BoomPlayer/user/smsRecharge", params, responseHandler);

	}

	public static void getFMsHttpRequest(ResponseCacheHandler responseCacheHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		HttpConnection.get("/BoomPlayer/item/getFms", params, responseCacheHandler);
	}

	/**
	 * Posts the current and new password for a password change.
	 */
	public static void changePwdHttpRequest(ResponseHandler responseHandler,String pw,String newPw){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("pw", pw);
		params.put("newPw", newPw);
		HttpConnection.post("/BoomPlayer/user/updatePw", params, responseHandler);
	}

	/**
	 * Links an account identified by pmid, posting it with the password.
	 */
	public static void connectPmRequest(String pw,String pmid, ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("pw",pw);
		params.put("pmid", pmid);
		HttpConnection.post("/BoomPlayer/user/connectPm", params, responseHandler);
	}

	/**
	 * Only the new phone's country code is stripped of its plus sign; oldPhoneCountryCode is sent
	 * exactly as passed in.
	 */
	public static void getBindingVerifyCodeRequest(ResponseHandler responseHandler,String phone,String country_code, String oldPhone, String oldPhoneCountryCode){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("phone", phone);
		params.put("oldPhone", oldPhone);

		String country_str;
		// country_code must be non-null, since startsWith is called on it directly.
		if(country_code.startsWith("+")){
			country_str = new String(country_code.substring(1));
		}else{
			country_str = new String(country_code);
		}
		params.put("phoneCountryCode", country_str);
		params.put("oldPhoneCountryCode", oldPhoneCountryCode);
		HttpConnection.get("/BoomPlayer/user/getBindPhoneVerifyCode", params, responseHandler);
	}

	/**
	 * The phone argument is sent under the name "token".
	 */
	public static void bindPhoneRequest(ResponseHandler responseHandler,String phone,String verify_code,String pwd){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("token", phone);
		params.put("pw", pwd);
		params.put("verifyCode", verify_code);
		HttpConnection.post("/BoomPlayer/user/bindPhoneByToken", params, responseHandler);
	}

	/**
	 * type 0 checks a registration code; any other value checks a forgot-password code.
	 */
	public static void checkRegVerifyCodeRequest(ResponseHandler responseHandler, int type ,String phone,String country_code,String verify_code){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("phone", phone);

		String country_str;
		if(country_code.startsWith("+")){
			country_str = new String(country_code.substring(1));
		}else{
			country_str = new String(country_code);
		}
		params.put("phoneCountryCode", country_str);

		params.put("verifyCode", verify_code);
		HttpConnection.get((type==0)?("/BoomPlayer/auth/checkRegPhoneVerifyCode"):("/BoomPlayer/auth/checkFPWVerifyCode"), params, responseHandler);
	}

	/**
	 * type 0 asks for a registration code, any other value for a forgot-password code.
	 */
	public static void getRegVerifyCodeRequest(ResponseHandler responseHandler, int type,String phone,String country_code){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("phone", phone);

		String country_str;
		if(country_code.startsWith("+")){
			country_str = new String(country_code.substring(1));
		}else{
			country_str = new String(country_code);
		}
		params.put("phoneCountryCode", country_str);
		// The check is built after the plus sign is removed, e.g. "+234" and "8012" give "2348012"
		// plus the suffix.
		String comCheck = country_str+phone+"VERIFY_CODE_CHECK_SALT_PLACEHOLDER";
		String check = MD5.md5Of32(comCheck);
		params.put("check", check);
		HttpConnection.get((type==0)?("/BoomPlayer/auth/getRegPhoneVerifyCode"):("/BoomPlayer/auth/getFindPwVerifyCode"), params, responseHandler);
	}

	/**
	 * Signs the roll with the current session ID from UserCache, the prize number and the fixed
	 * suffix, joined in that order.
	 */
	public static void rollPrizeHttpRequest(ResponseHandler responseHandler, int prize){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		String comCheck = UserCache.getInstance().getSessionID()+prize+"ROLL_PRIZE_CHECK_SALT_PLACEHOLDER";
		String check = MD5.md5Of32(comCheck);
		params.put("prize", prize);
		params.put("check", check);
		HttpConnection.get("/BoomPlayer/activity/rollPrize", params, responseHandler);
	}

	/**
	 * Downloads from the given full URL through HttpConnection's context-aware get; no parameters
	 * are added.
	 */
	public static void downloadNewVersion(ResponseHandlerInterface responseHandler, Context context, String downloadUrl){
		HttpConnection.get(context, downloadUrl, responseHandler);
	}

	/**
	 * Registers using a verification token; the country is sent by name, and phone_no and
	 * countryCode are not part of the request.
	 */
	public static void regTokenHttpRequest(ResponseHandler responseHandler,String token,String name,String sex,String pwd,String phone_no,String countryCode,String countryName){
		RequestParams params =  PhoneDeviceInfo.getCommonListRequestParams();
		params.put("token", token);
		params.put("pw", pwd);
		params.put("name", name);
		params.put("sex", sex);
		params.put("country", countryName);
		HttpConnection.post("/BoomPlayer/auth/regByToken", params, responseHandler);
	}

	/**
	 * Synchronously reports a finished download; the check covers only the downloadID and the
	 * fixed suffix.
	 */
	public static String downloadSuccessSyncHttpRequest(String sessionID, String downloadID, String isSub, String quality) throws IOException{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("isSub", isSub));
		params.add(new BasicNameValuePair("downloadID", downloadID));
		String comCheck = downloadID+"DOWNLOAD_CHECK_SALT_PLACEHOLDER";
		String check = MD5.md5Of32(comCheck);
		params.add(new BasicNameValuePair("check", check));
		params.add(new BasicNameValuePair("quality", quality));

		return HttpConnection.getSync("/BoomPlayer/item/downloadSuccessItem", sessionID, params);
	}

	public static String playStreamOver30sSyncHttpRequest(String sessionID, String downloadID, String playType, String itemID,
														  String itemType, String quality, String colID, String localMusicName,
														  String localMusicArtist) throws IOException{
		// Synchronously reports a play; the check uses the downloadID alone, as in
		// downloadSuccessSyncHttpRequest.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("downloadID", downloadID));
		params.add(new BasicNameValuePair("playType", playType));
		params.add(new BasicNameValuePair("itemID", itemID));
		params.add(new BasicNameValuePair("itemType", itemType));
		String comCheck = downloadID+"DOWNLOAD_CHECK_SALT_PLACEHOLDER";
		String check = MD5.md5Of32(comCheck);
		params.add(new BasicNameValuePair("check", check));
		// Only "lp" plays carry the local name, and the artist only when it is non-empty.
		if("lp".equals(playType)){
			params.add(new BasicNameValuePair("localMusicName", localMusicName));
			if(!TextUtils.isEmpty(localMusicArtist)){
				params.add(new BasicNameValuePair("localMusicArtist", localMusicArtist));
			}
		}
		// quality and colID are optional and left out when null or empty.
		if(quality != null){
			params.add(new BasicNameValuePair("quality", quality));
		}
		if(!TextUtils.isEmpty(colID)){
			params.add(new BasicNameValuePair("colID", colID));
		}

		return HttpConnection.postSync("/BoomPlayer/item/playItem", sessionID, params);
	}

	/**
	 * Synchronously reports that an FM station is being played.
	 */
	public static String playFm(String sessionID, String fmID) throws IOException{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("fmID", fmID));
		return HttpConnection.postSync("/BoomPlayer/item/playFm", sessionID, params);
	}

	/**
	 * Synchronous repeat of smsRechargeHttpRequest with the same parameters and check.
	 */
	public static String smsRechargeRetrySyncHttpRequest(String sessionID, int smsId, String transID) throws IOException{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("transID", transID));
		params.add(new BasicNameValuePair("id", ""+smsId));
		String comCheck = transID+smsId+"SMS_RECHARGE_CHECK_SALT_PLACEHOLDER";
		String check = MD5.md5Of32(comCheck);
		params.add(new BasicNameValuePair("check", check));
		return HttpConnection.getSync("/BoomPlayer/user/smsRecharge", sessionID, params);
	}

	/**
	 * Serves a genre's column page from cache, otherwise requests it unzipped, 18 per page, with
	 * the category as an integer.
	 */
	public static void getGenresRequest(final ResponseCacheHandler responseCacheHandler, int pageIndex, String countryGrpID, int categoryID){
		List<Col> albumList = ItemCache.getInstance().getGenreSubPage(categoryID, countryGrpID,pageIndex);
		if(albumList != null){
			Gson gson = new Gson();
			JsonObject resp = new JsonObject();
			resp.add("cols", gson.toJsonTree(albumList,
					new TypeToken<List<Col>>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
		}else{
			RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
			params.put("isZip", false);
			params.put("pageIndex", pageIndex);
			params.put("countryGrpID", countryGrpID);
			params.put("pageSize", 18);
			params.put("categoryID", categoryID);
			HttpConnection.get("/BoomPlayer/item/getCols", params, responseCacheHandler);
		}

	}

	/**
	 * Sends the feedback type and text as a GET request.
	 */
	public static void feedbackHttpRequest(String feedbackType, String content, final ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("feedbackType", feedbackType);
		params.put("content", content);
		HttpConnection.get("/BoomPlayer/user/feedback", params, responseHandler);
	}

	/**
	 * Sets a new password using a token.
	 */
	public static void ForgetPwdToken(String token,String pwd, ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("token", token);
		params.put("newPw", pwd);
		HttpConnection.post("/BoomPlayer/auth/fpwByToken", params, responseHandler);
	}

	/**
	 * Same call as the other downloadNewVersion, typed to UpdateDownloadHandler.
	 */
	public static void downloadNewVersion(UpdateDownloadHandler responseHandler, Context context, String downloadUrl){
		HttpConnection.get(context, downloadUrl, responseHandler);
	}

	/**
	 * Synchronously follows the user named by afid.
	 */
	public static String followReq(String sessionID, String afid) throws IOException{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("afid", afid));
		return HttpConnection.getSync("/BoomPlayer/user/follow", sessionID, params);
	}

	/**
	 * Synchronously unfollows the user named by afid.
	 */
	public static String unfollowReq(String sessionID, String afid) throws IOException{
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("afid", afid));
		return HttpConnection.getSync("/BoomPlayer/user/unFollow", sessionID, params);
	}

	/**
	 * Gives cached video categories first when present, then always requests the video home page,
	 * so the handler may run twice.
	 */
	public static void getVideoHome(int pageSize, final ResponseCacheHandler responseCacheHandler){
		// The cache is always read at key "videoCate", page 0, whatever pageSize is asked for.
		List<VideoCate> videoCateList = ItemCache.getInstance().getVideoCatePage("videoCate",0);
		if(videoCateList != null){
			Gson gson = new Gson();
			JsonObject resp = new JsonObject();
			resp.add("videoCates", gson.toJsonTree(videoCateList,
					new TypeToken<List<VideoCate>>() {}.getType()));
			responseCacheHandler.onHttpResponseSuccess(resp,true);
		}
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("pageSize", pageSize);

		HttpConnection.get("/BoomPlayer/item/getVideoHome", params, responseCacheHandler);
	}

	// 视频列表
	public static void getViedosByCate(String cateID, int pageIndex, int pageSize, ResponseHandler responseHandler) {
		// Requests one page of videos in a category.
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("cateID", cateID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpConnection.get("/BoomPlayer/item/getVideosByCate", params, responseHandler);
	}

	/**
	 * Requests one page of blog entries.
	 */
	public static void getBlogs(int pageIndex, int pageSize, ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("pageSize", pageSize);
		params.put("pageIndex", pageIndex);
		HttpConnection.get("/BoomPlayer/item/getBlogs", params, responseHandler);
	}

	/**
	 * Requests the counters for one blog entry by exID.
	 */
	public static void getBlogsStatic(String exID, ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("exID", exID);
		HttpConnection.get("/BoomPlayer/item/getBlogStatics", params, responseHandler);
	}

	/**
	 * Requests one page of the followers of the user afid.
	 */
	public static void getFollowers(int pageIndex, int pageSize, ResponseHandler responseHandler, String afid){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("afid", afid);
		params.put("pageSize", pageSize);
		params.put("pageIndex", pageIndex);
		HttpConnection.get("/BoomPlayer/item/followers", params, responseHandler);
	}

	/**
	 * Requests one page of the users that afid follows.
	 */
	public static void getFollowing(int pageIndex, int pageSize, ResponseHandler responseHandler, String afid){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("afid", afid);
		params.put("pageSize", pageSize);
		params.put("pageIndex", pageIndex);
		HttpConnection.get("/BoomPlayer/item/following", params, responseHandler);
	}

	/**
	 * Synchronously fetches the session user's collections, sending no parameters beyond the
	 * session.
	 */
	public static String getUserCollects(String sessionID) throws IOException{
		return HttpConnection.getSync("/BoomPlayer/user/getCollects", sessionID, null);
	}

	// 粉丝頁
	public static void getPepoleInfo(String afid, int pageIndex,int pageSize, ResponseHandler responseHandler){
		// Requests a page of a person's info by afid.
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("afid", afid);
		params.put("pageSize", pageSize);
		params.put("pageIndex", pageIndex);
		HttpConnection.get("/BoomPlayer/item/getPeopleInfo", params, responseHandler);
	}

	// 博客
	public static void getBlog(int blogId,ResponseHandler responseHandler){
		// The blog ID is sent under the name "exID", as getBlogsStatic does.
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("exID", blogId);
		HttpConnection.get("/BoomPlayer/item/getBlog", params, responseHandler);
	}

		/**
		 * Uploads the names and artists of local tracks as one gzipped JSON array and returns the
		 * synchronous reply.
		 */
		public static String syncLocalMusic(String sessionID, List<MusicFile> musics) throws IOException{
			JsonArray tracks = new JsonArray();
			for(MusicFile music:musics){
				// only local musics, whose IDs start at 1000000000, are synced
				if(Long.valueOf(music.getMusicID())>= 1000000000L){
					JsonObject track = new JsonObject();
					MusicFile cm = LocalMusicCache.getInstance().getMusic(music.getMusicID());
					// Names and artists are HTML-decoded, so entities such as &amp; arrive as
					// plain text.
					String name = Html.fromHtml(music.getName()).toString();
					// For files found by scanning, a non-empty metadata title overrides the
					// display name.
					if(cm!=null&&cm.isFromScan()&&!TextUtils.isEmpty(cm.getMetaTitle())) {
						name = cm.getMetaTitle();
					}
					track.addProperty("name", name);
					track.addProperty("artist", Html.fromHtml(music.getArtist()).toString());
					// Each track looks like
					// {"name":"Song","artist":"Band","localMusicID":"1000000005"}.
					track.addProperty("localMusicID", music.getMusicID());
					tracks.add(track);
				}
			}

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("musics", ZipUtils.gzip(tracks.toString())));

			return HttpConnection.postSync("/BoomPlayer/item/syncTracks", sessionID, params);
		}

	/**
	 * Requests the online image list with only the common parameters.
	 */
	public static void getOnlineImgs(ResponseHandler responseHandler){
			RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		    HttpConnection.get("/BoomPlayer/user/getOnlineImages", params, responseHandler);
	}


	// 歌單的歌曲发布
	public static String publishCol(String sessionID, String localColID) throws IOException {
		Col col = null;
		// Without a local column cache it returns null; with a cache but no such column it returns
		// "{}" and sends nothing, so callers must tell these apart.
		LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
		if (localColCache == null) {
			return null;
		}
		col = localColCache.getCol(localColID);
		if (col == null) {
			return "{}";
		}
		// Only page 0 of the column's cached musics is published.
		List<Music> musics = ItemCache.getInstance().getMusicPage(col.getColID(), localColID, 0);
		JsonArray tracks = new JsonArray();

		for(Music music:musics){
			JsonObject track = new JsonObject();
			// Platform IDs below 1000000000 are sent as they are.
			if(Long.valueOf(music.getMusicID().toString())<1000000000L){
				track.addProperty("musicID", music.getMusicID());
			}else{
				MusicSortInfo mi = LocalMusicCache.getInstance().getMusicSortInfo(music.getMusicID());
				// A local track matched to a platform track is published under the platform ID.
				if(mi != null&&mi.getPlatformMusic() != null) {
					track.addProperty("musicID", mi.getPlatformMusic().getMusicID());
				}else {
					// An unmatched local track is described by name, and by artist only when
					// LocalMusicCache knows the file.
					MusicFile cm = LocalMusicCache.getInstance().getMusic(music.getMusicID());
					String name = Html.fromHtml(music.getName()).toString();
					if(cm!=null&&cm.isFromScan()&&!TextUtils.isEmpty(cm.getMetaTitle())) {
						name = cm.getMetaTitle();
					}
					track.addProperty("name", name);
					if(cm != null) {
						track.addProperty("artist", Html.fromHtml(cm.getArtist()).toString());
					}
				}
			}
			tracks.add(track);
		}

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("localColID", col.getLocalColID()));
		params.add(new BasicNameValuePair("colID", col.getColID()));
		params.add(new BasicNameValuePair("name", col.getName()));
		params.add(new BasicNameValuePair("descr", col.getDescr()));
		params.add(new BasicNameValuePair("smIconID",col.getSmIconID()));
		params.add(new BasicNameValuePair("bigIconID",col.getBigIconID()));
		params.add(new BasicNameValuePair("bannerID1",col.getBannerID1()));
		// The track list is gzipped, as in syncLocalMusic, and goes with the column's text and
		// image IDs.
		params.add(new BasicNameValuePair("musics", ZipUtils.gzip(tracks.toString())));

		return HttpConnection.postSync("/BoomPlayer/user/publishCol", sessionID, params);
	}

	/**
	 * Synchronously deletes one published column identified by both its local and server IDs.
	 */
	public static String deleteCol(String sessionID, String localColID, String colID) throws IOException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("localColID", localColID));
		params.add(new BasicNameValuePair("colID", colID));

		return HttpConnection.getSync("/BoomPlayer/user/delCol", sessionID, params);
	}

	/**
	 * The ID list string is gzipped before being sent to the batch delete endpoint.
	 */
	public static String deleteCols(String sessionID, String  localColIDs) throws IOException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("localColIDs", ZipUtils.gzip(localColIDs)));

		return HttpConnection.getSync("/BoomPlayer/user/batchDelCol", sessionID, params);
	}

	/**
	 * Uploads a column picture; the session ID is also put in the form data, and, as with the
	 * avatar, a failure to attach the file is swallowed and the post still goes out.
	 */
	public static void upLoadColPic(File file,String sessionID,ResponseHandler responseHandler){

		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();

		params.put("sessionID", sessionID);
		try {
			params.put("file", file,"multipart/form-data");
		}catch (FileNotFoundException err){
		}catch (Exception err){
		}
		HttpConnection.postHeadOrCover(NetworkUrl.host("http://upload.example/BoomPlayerUGC/upload/uploadColPic"), params, responseHandler);
	}

	/**
	 * Synchronously fetches one page of the user's published columns.
	 */
	public static String loadLocalCols(String sessionID,int pageIndex,int pageSize) throws IOException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("pageIndex", ""+pageIndex));
		params.add(new BasicNameValuePair("pageSize", ""+pageSize));

		return HttpConnection.getSync("/BoomPlayer/user/getPublishCols", sessionID, params);
	}

	/**
	 * Asks for up to 10000 entries in one page, so every statistic comes back in a single reply.
	 */
	public static void getPublishColStatics(ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("pageIndex", 0);
		params.put("pageSize", 10000);
		HttpConnection.get("/BoomPlayer/user/getPublishColsStatics", params, responseHandler);
	}
	/**
	 * Requests one music's details by musicID.
	 */
	public static void getMusic(String musicID,ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("musicID", musicID);
		HttpConnection.get("/BoomPlayer/item/getMusicInfo", params, responseHandler);
	}

	/**
	 * Looks up a column group by its value string.
	 */
	public static void getColGrp(String grpVaue,ResponseHandler responseHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("value", grpVaue);
		HttpConnection.get("/BoomPlayer/item/getColGrp", params, responseHandler);
	}

	/**
	 * Reports a share to the server and ignores the outcome; the handler's callbacks do nothing,
	 * so the caller never learns whether it worked.
	 */
	public static void shareCount(String itemID, String itemType, String sns){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("itemID", itemID);
		params.put("itemType", itemType);
		params.put("sns", sns);

		ResponseHandler responseHandler = new ResponseHandler() {
			@Override
			public void onHttpResponseSuccess(JsonObject object) {

			}

			@Override
			public void onHttpResponseFail(int retCode, String msg) {

			}
		};

		HttpConnection.get("/BoomPlayer/item/shareCount", params, responseHandler);

	}

	/**
	 * Sends the amount as decimal text.
	 */
	public static void wapbilling(int amount, ResponseCacheHandler responseCacheHandler){
		RequestParams params = PhoneDeviceInfo.getCommonListRequestParams();
		params.put("amount", ""+amount);
		HttpConnection.get("/BoomPlayer/user/wapbilling", params, responseCacheHandler);
	}

}
