/*
 * Reports an FM play by sending the fmID from the message's JSON content to
 * NetworkInterface.playFm. Only a missing response returns false, so the message is retried. Bad
 * content, a missing fmID or an unparsable reply is logged and returns true, which drops the
 * message.
 */
package com.dalmedor.boomplayer.download.msg;

import android.util.Log;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class PlayRadioTask implements MsgTask{

	@Override
	public boolean excute(String sessionID, String msgID, String msgContent) {
		try{
			JSONObject requestJsonObject = new JSONObject(msgContent);
			String fmID = requestJsonObject.getString("fmID");
			
			String resString= null;
			try {
				resString = NetworkInterface.playFm(sessionID, fmID);
			}catch (ClientProtocolException e){
				Log.e("PlayRadioTask", "PlayRadioTask", e);
			} catch (IOException e){
				Log.e("PlayRadioTask", "PlayRadioTask", e);
			} catch (Exception e){
				Log.e("PlayRadioTask", "PlayRadioTask", e);
			}
			if(resString== null){
				return false;
			}
			// Only checks that the reply is JSON; if parsing fails, the outer catch still returns
			// true.
			new JSONObject(resString);
		}catch(Exception e){
			Log.e("PlayRadioTask", "PlayRadioTask", e);
		}
		return true;
	}

}
