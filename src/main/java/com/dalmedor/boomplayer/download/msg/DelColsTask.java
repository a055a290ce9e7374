/*
 * Deletes collections on the server, either one collection by localColID and colID or a batch by
 * the localColIDs string, and reports the outcome as a boolean. It returns false only when no
 * response came back; unparsable content and non-JSON responses return true.
 */
package com.dalmedor.boomplayer.download.msg;

import android.text.TextUtils;
import android.util.Log;

import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class DelColsTask implements MsgTask{
	
	@Override
	public boolean excute(String uid, String msgID, String msg) {
		String result = null;
		// Empty defaults let absent keys read as empty strings instead of failing the parse.
		String localColID ="";
		String colID = "";
		String localColIDs = "";
		try {
			JSONObject msgContentJson = new JSONObject(msg);
			if(msgContentJson.has("localColID")){
				localColID = msgContentJson.getString("localColID");
			}
			if(msgContentJson.has("colID")){
				colID = msgContentJson.getString("colID");
			}
			if(msgContentJson.has("localColIDs")){
				localColIDs	= msgContentJson.getString("localColIDs");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FavoriteTask", "FavoriteTask",e);
			return true;
		}
		try {
            // A non-empty localColID selects the single delete; otherwise the batch call gets
            // localColIDs as stored. Example: content {"localColIDs":"[\"a\",\"b\"]","colID":""}
            // from MsgAddManager takes the deleteCols branch with the string ["a","b"].
            if(!TextUtils.isEmpty(localColID)){
                result = NetworkInterface.deleteCol(uid, localColID, colID);
            }else {
                result = NetworkInterface.deleteCols(uid, localColIDs);
            }
		} catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A null result means a network call threw or returned null, giving false.
		if(result==null){
			return false;
		}else{
			try {
				new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FavoriteTask", "FavoriteTask",e);
			}
			return true;
		}
	}

}
