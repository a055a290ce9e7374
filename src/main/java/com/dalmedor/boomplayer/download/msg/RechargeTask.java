/*
 * Retries an SMS recharge using smsId and transID from the message's JSON. A null reply returns
 * false so the message is retried; any parse error leaves isSuccess true and drops it.
 */
package com.dalmedor.boomplayer.download.msg;

import android.text.TextUtils;
import android.util.Log;

import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class RechargeTask implements MsgTask{
	
	@Override
	public boolean excute(String sessionID, String msgID, String msgContent) {
		boolean isSuccess= true;
		try {
			JSONObject requestJsonObject= new JSONObject(msgContent);
			int smsId= requestJsonObject.getInt("smsId");
			String transID= requestJsonObject.getString("transID");

			String resString = null;
			try {
				resString = NetworkInterface.smsRechargeRetrySyncHttpRequest(sessionID, smsId, transID);
			}catch (ClientProtocolException e){
				Log.e("RechargeTask", "RechargeTask", e);
			} catch (IOException e){
				Log.e("RechargeTask", "RechargeTask", e);
			} catch (Exception e){
				Log.e("RechargeTask", "RechargeTask", e);
			}
			if(resString== null){
				isSuccess= false;
			}else{
				JSONObject jsonObject=new JSONObject(resString);
				// A reply carrying "coin" and no "code" is taken as success.
				if(!jsonObject.has("code")&&jsonObject.has("coin")){
					String curSessionID= UserCache.getInstance().getSessionID();
					// The coin balance is written only if the user's current session is still the
					// one this message ran under, so a reply for a previous account is ignored;
					// negative values are also ignored.
					if(!TextUtils.isEmpty(curSessionID)&&curSessionID.equals(sessionID)){
						long coin= jsonObject.getLong("coin");
						if(coin>=0)
							UserCache.getInstance().setCoin(coin);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("RechargeTask", "RechargeTask", e);
		}
		return isSuccess;
	}

}
