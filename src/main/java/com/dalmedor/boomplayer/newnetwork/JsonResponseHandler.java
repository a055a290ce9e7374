/*
 * Adapts loopj's byte-array callbacks to the app's ResponseHandler. A successful HTTP reply is
 * parsed as a JSON object and passed on, or turned into a failure call with a code and message. A
 * body code other than 0 is first offered to handleCommondError, which logs the user out, shows a
 * prompt for the two session errors and swallows the callback. Other codes reach
 * onHttpResponseFail with the server's desc. Static helpers let HttpConnection's sync calls detect
 * invalid-session codes, and static dialog state keeps the kick-out prompt from stacking.
 */
package com.dalmedor.boomplayer.newnetwork;

import android.app.Activity;
import android.app.Dialog;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.AsyncHttp.AsyncHttpResponseHandler;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;

import org.apache.http.Header;

public class JsonResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Local error codes for onHttpResponseFail: -1 for no body or an HTTP failure, -2 when the
	 * body is not a JSON object.
	 */
	public static final int  NETWORK_ERROR = -1;
	public static final int  ERROR_PARSE_RESPONSE_JSON = -2;

	private ResponseHandler responseHandler;

	public JsonResponseHandler(ResponseHandler responseHandler){
		this.responseHandler = responseHandler;
	}

	@Override
	public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
		JsonObject obj = null;
		// A success callback with no body is reported as a network error.
		if(responseBody == null){
			responseHandler.onHttpResponseFail(NETWORK_ERROR, MusicApplication.getInstance().getString(R.string.prompt_network_error));
			return;
		}else{
			try {
				String retStr = new String(responseBody);
				JsonParser parser = new JsonParser();
				// The cast throws when the body parses but is not an object, for example an array;
				// the catch reports that as a parse error.
				obj = (JsonObject) parser.parse(retStr);
			} catch (Exception e) {
				e.printStackTrace();
				responseHandler.onHttpResponseFail(ERROR_PARSE_RESPONSE_JSON, "Fail to parse response content for json.");
				return;
			}

			// A body without a code field, or with code 0, counts as success and the whole object
			// is passed on.
			if(obj.has("code")){
				int resCode = obj.get("code").getAsInt();
				if(resCode!=0){
					// When the code is handled here, the caller's ResponseHandler gets no callback
					// at all.
					boolean isHandle = handleCommondError(resCode, obj.has("desc") ? obj.get("desc").getAsString() : null);
					if(isHandle)return;
					String errorMsg = "";
					// For a code not handled above, {"code":N,"desc":"x"} calls
					// onHttpResponseFail(N, "x"); without desc, the generic message is sent
					// instead.
					if(obj.has("desc")){
						responseHandler.onHttpResponseFail(resCode, obj.get("desc").getAsString());
						return;
					}else{
						errorMsg = "Server response unkown error.";
					}
					responseHandler.onHttpResponseFail(resCode, errorMsg);
					return;
				}
			}

		}
		responseHandler.onHttpResponseSuccess(obj);
	}


	@Override
	public void onFailure(int httpStatus, Header[] header, byte[] responseBody, Throwable error) {
		// Any HTTP-level failure maps to NETWORK_ERROR, whatever the status or body.
		responseHandler.onHttpResponseFail(NETWORK_ERROR, MusicApplication.getInstance().getString(R.string.prompt_network_error));
	}

	/**
	 * Used on raw sync responses. A body that does not parse as a JSON object, or has no code, is
	 * not treated as an invalid session.
	 */
	public static boolean isUnvalideSession(String resContent){
		JsonObject obj = null;
		try {
			JsonParser parser = new JsonParser();
			obj = (JsonObject) parser.parse(resContent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if(obj.has("code")){
			int resCode = obj.get("code").getAsInt();
			return isUnvalideSession(resCode);
		}
		return false;
	}
	/**
	 * Only the codes 2000 and 2005 count.
	 */
	public static boolean isUnvalideSession(int resCode){
		return 2000 == resCode || 2005 == resCode;
	}

	/**
	 * Shared by all handler instances: the current kick-out dialog and when one was last shown,
	 * used to suppress repeats within 700 ms.
	 */
	private static Dialog unSessionDialog;
	private static long lastShowTime;

	/**
	 * Returns true when the code was handled here, which tells onSuccess to stop. Both handled
	 * cases log out first.
	 */
	private static boolean handleCommondError(int resCode,final String descr){
		boolean isHandle = true;
		switch (resCode) {
			case NetworkInterface.ERROR_SESSION_UN_VALID:
				logoutWhenSessionOvertime();
				break;
			case NetworkInterface.ERROR_RE_LOGIN:
				logoutWhenKickOut(descr);
				break;
			default:
				isHandle = false;
				break;
		}
		return isHandle;
	}

	private static void logoutWhenSessionOvertime(){
		// Logout happens even when no activity is available to show the prompt.
		UserCache.getInstance().logout(false, false);
		Activity activity = MusicApplication.getInstance().getTopActivity();
		if(activity == null || activity.isFinishing()){
			return;
		}
		CustomCommentDialog.showFirstLogin(activity, null);
	}

	private static void logoutWhenKickOut(String descr){
		UserCache.getInstance().logout(false, false);
		final Activity activity = MusicApplication.getInstance().getTopActivity();
		// The dialog is skipped when there is no live activity, when one was shown in the last 700
		// ms, or when the previous one is still showing. The logout above has already run in every
		// case.
		if (activity == null || activity.isFinishing() ||
				System.currentTimeMillis() - lastShowTime <= 700 ||
				(unSessionDialog != null && unSessionDialog.isShowing()))
			return;
		// A previous dialog that is no longer showing is dismissed and dropped before a new one is
		// made; errors from dismiss are only printed.
		if(unSessionDialog != null){
			try {
				unSessionDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			unSessionDialog = null;
		}
		// The listener opens the login prompt when CommonDialog calls it back.
		unSessionDialog = CommonDialog.showComfirmDialog(activity, descr, activity.getString(R.string.log_in), activity.getString(R.string.ignore), new DialogRefreshListener() {
			@Override
			public void refreshAdapter(Object obj) {
				CustomCommentDialog.showFirstLogin(activity, null);
			}
		}, null,false);
		// Recorded only when a dialog is actually shown, so the 700 ms window counts from the last
		// display.
		lastShowTime = System.currentTimeMillis();
	}
	
}
