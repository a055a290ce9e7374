/*
 * Sends the app's HTTP requests through one shared AsyncHttpClient, and blocking requests through
 * SyncHttpTask. Every call except get(Context, ...) first adds common device and session
 * parameters. Async calls use packCommonParams(RequestParams), and sync calls use a list-based
 * variant that takes the session ID from the caller. Async get and post prefix the result of
 * NetworkUrl.host and wrap the caller's ResponseHandler in JsonResponseHandler. The sync calls
 * return the raw body, or null when the body reports an invalid session. The cancel methods stop
 * all requests or only those tied to one Context.
 */
package com.dalmedor.boomplayer.newnetwork;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.AsyncHttp.AsyncHttpClient;
import com.loopj.AsyncHttp.AsyncHttpResponseHandler;
import com.loopj.AsyncHttp.RequestParams;
import com.loopj.AsyncHttp.ResponseHandlerInterface;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.network.SyncHttpTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnection implements NetworkUrl{

	/**
	 * Shared by every static method here, so cancel() also stops requests started by any of them.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Unlike get and post, it uses the URL as given without the host prefix and passes the
	 * caller's handler straight to the client, so no JSON parsing or session handling happens.
	 */
	public static void getLrc(String url,RequestParams params,AsyncHttpResponseHandler responseHandler){
		// adds the common parameters to the given params
		packCommonParams(params);
		Log.i("=====url==",url);
		String fullUrl= url+"?"+params.toString();
		client.get(url, params, responseHandler);
	}

	public static void get(String url,RequestParams params,ResponseHandler responseHandler){
		Log.i("=====url==",NetworkUrl.host("http://api.player.example")+url);
		client.get(NetworkUrl.host("http://api.player.example")+url, packCommonParams(params), new JsonResponseHandler(responseHandler));
	}

	public static void post(String url,RequestParams params,ResponseHandler responseHandler){
		Log.i("=====url==",NetworkUrl.host("http://api.player.example")+url);
		client.post(NetworkUrl.host("http://api.player.example")+url, packCommonParams(params), new JsonResponseHandler(responseHandler));
	}
	
	/**
	 * Posts to a full URL without the host prefix, but still through JsonResponseHandler.
	 */
	public static void postHeadOrCover(String url,RequestParams params,ResponseHandler responseHandler){
		Log.i("=====url==",url);
		client.post(url, packCommonParams(params), new JsonResponseHandler(responseHandler));
	}

	/**
	 * An empty or null URL makes this a no-op, so the handler gets no callback.
	 */
	public static void get(Context context,String url,ResponseHandlerInterface responseHandler){
		if (!TextUtils.isEmpty(url))
			client.get(context, url, responseHandler);
	}

	public static String getSync(String url,String sessionID,List<BasicNameValuePair> params) throws IOException {
		String strParams = URLEncodedUtils.format(packCommonParams(sessionID,params), "UTF-8");
		// The encoded parameters join with "&" when the URL already has a query; for example,
		// "a?x=1" becomes "a?x=1&lan=...".
		if(!strParams.equals("")&&!strParams.equals("?")){
			url = url+(url.contains("?")?"&":"?");
			url = url+strParams;
		}
		// The host prefix is added only after the query string is appended to the path.
		String resContent = SyncHttpTask.get(NetworkUrl.host("http://api.player.example")+url);
		// A body whose code is 2000 or 2005 counts as an invalid session and becomes null, so
		// callers must treat null as a failed request.
		if(JsonResponseHandler.isUnvalideSession(resContent)){
			return null;
		}
		return resContent;
	}

	public static String postSync(String url,String sessionID,List<BasicNameValuePair> params) throws IOException {
		// Parameters go to SyncHttpTask.post as a list rather than in the URL.
		String resContent =SyncHttpTask.post(NetworkUrl.host("http://api.player.example")+url, packCommonParams(sessionID,params));
		if(JsonResponseHandler.isUnvalideSession(resContent)){
			return null;
		}
		return resContent;
	}

	/**
	 * Adds to the given params and returns that same object, or a new one when given null. The
	 * language here comes from the app's current resource locale, unlike the sync variant.
	 */
	public static RequestParams packCommonParams(RequestParams params){
		if(params == null) {
			params = new RequestParams();
		}
		String netType = PhoneDeviceInfo.getCurrentNetType();

		params.put("lan", MusicApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
		params.put("curClientVersionCode", PhoneDeviceInfo.getCurClientVersionCode());
		params.put("channel", PhoneDeviceInfo.getChannelCode());
		params.put("imei", PhoneDeviceInfo.getImei());

		TelephonyManager telephonyManager = (TelephonyManager)MusicApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMSI is sent only when the SIM reports it is ready.
		if(TelephonyManager.SIM_STATE_READY==telephonyManager.getSimState()){
			params.put("imsi", PhoneDeviceInfo.getImsi());
		}
		params.put("systemVersionCode", PhoneDeviceInfo.getSystemVersionCode());
		params.put("netType", netType);
		// The session is read from UserCache and left out when empty.
		if(!TextUtils.isEmpty(UserCache.getInstance().getSessionID()))
			params.put("sessionID", UserCache.getInstance().getSessionID());

		// ua joins manufacturer and model with no separator; for example, "Maker" and "Phone1"
		// give "MakerPhone1".
		if(!TextUtils.isEmpty(Build.MODEL)&&!TextUtils.isEmpty(Build.MANUFACTURER))
			params.put("ua", Build.MANUFACTURER+Build.MODEL);
		return params;

	}

	/**
	 * List form used by the sync calls. It appends to the caller's list, so passing the same list
	 * twice would add each key twice.
	 */
	private static List<BasicNameValuePair> packCommonParams(String sessionID,List<BasicNameValuePair> params){
		if(params == null) {
			params = new ArrayList<BasicNameValuePair>();
		}
		String language = PhoneDeviceInfo.getBpLanguage();
		// The app language setting is sent unless it is "auto", in which case the system language
		// is used.
		if(language.equals("auto"))
			language = PhoneDeviceInfo.getSysLanguage();
		String netType = PhoneDeviceInfo.getCurrentNetType();
		params.add(new BasicNameValuePair("lan", language));
		params.add(new BasicNameValuePair("curClientVersionCode", ""+PhoneDeviceInfo.getCurClientVersionCode()));
		params.add(new BasicNameValuePair("channel", PhoneDeviceInfo.getChannelCode()));
		params.add(new BasicNameValuePair("imei", PhoneDeviceInfo.getImei()));

		TelephonyManager telephonyManager = (TelephonyManager)MusicApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if(TelephonyManager.SIM_STATE_READY==telephonyManager.getSimState()){
			params.add(new BasicNameValuePair("imsi", PhoneDeviceInfo.getImsi()));
		}
		params.add(new BasicNameValuePair("systemVersionCode", ""+PhoneDeviceInfo.getSystemVersionCode()));
		params.add(new BasicNameValuePair("netType", netType));
		// Here the session comes from the argument, not from UserCache.
		if(!TextUtils.isEmpty(sessionID))
			params.add(new BasicNameValuePair("sessionID", sessionID));	

		if(!TextUtils.isEmpty(Build.MODEL)&&!TextUtils.isEmpty(Build.MANUFACTURER))
			params.add(new BasicNameValuePair("ua", Build.MANUFACTURER+Build.MODEL));

		return params;

	}

	/**
	 * Passing true lets the client interrupt requests that are already running.
	 */
	public static void cancel(){
		client.cancelAllRequests(true);
	}

	/**
	 * Cancels only requests that were started with this Context, such as through get(Context,
	 * ...).
	 */
	public static void cancel(Context context){
		client.cancelRequests(context, true);
	}
}
