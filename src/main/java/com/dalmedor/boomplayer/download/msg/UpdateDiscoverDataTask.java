/*
 * Requests fresh discover data over the network and feeds the parsed JSON reply to a
 * StartupHandler to update the local cache. It then broadcasts "refresh.update.discover.data" so
 * listeners can react. It returns false only when no response string came back; a "code" reply, a
 * success and a parse failure all return true.
 */
package com.dalmedor.boomplayer.download.msg;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.handler.StartupHandler;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UpdateDiscoverDataTask implements MsgTask{

	@Override
	public boolean excute(String sessionID, String msgID, String msgContent) {
		String res = null;
		try {
			res = NetworkInterface.updateDataHttpRequest(sessionID, true,null);
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(res==null)
			return false;
		try {
			Gson gson = new Gson();
			JsonObject jsonObject = gson.fromJson(res, JsonObject.class);
			// A "code" key ends the task with no cache update and no broadcast.
			if(jsonObject.has("code")) 
				return true;
            //update the local cache
            StartupHandler updateDataHandler=new StartupHandler();
            updateDataHandler.onHttpResponseSuccess(jsonObject);
            // The broadcast goes out only after onHttpResponseSuccess returns; if that call
            // throws, nothing is sent.
            Intent intent=new Intent("refresh.update.discover.data");
            MusicApplication.getInstance().sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SyncColTask", "SyncColTask", e);
		}
		return true;
	}
}
