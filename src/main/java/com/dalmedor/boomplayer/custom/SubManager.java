/*
 * Tracks how much subscription time a user has left and persists it as "savedMillis_remaining"
 * under a key derived from the uid. The constructor restores the saved value minus the wall time
 * that has passed since it was saved. While time remains, a background thread takes off the
 * elapsed time roughly every ten seconds through setRemainTime. setRemainTime saves on every call
 * and stops the countdown at zero.
 */
package com.dalmedor.boomplayer.custom;

import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubManager {

	private JSONObject subInfoJson;
	private final String  uid;
	private long allRemainTime;
	/**
	 * Each pass sleeps 10 s and then subtracts the measured elapsed time; the loop ends once
	 * isStop is set by close or by time running out.
	 */
	class SubThread extends Thread{
		@Override
		public void run() {
			while(!isStop){
				long startTime = System.currentTimeMillis();
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				try {
					long remainTime = allRemainTime - (System.currentTimeMillis()-startTime);
					setRemainTime(remainTime);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private boolean isStop;
	private SubThread subThread;
	
	public SubManager(String uid){
		this.uid = uid;
		String value = SharedPreferencesUitls.getString("USER_SUB_RECORD_"+uid, null);
		if(value != null){
			long lastTime = Long.valueOf(value.split("_")[0]);
			long lastRemainTime = Long.valueOf(value.split("_")[1]);
			//需要减去当前时间与记录的时间差。
			
			long subTime = System.currentTimeMillis() - lastTime;
			// For example, a saved value of 1000_60000 read at time 21000 leaves 40000; if the
			// clock has not moved forward, nothing is restored and the remaining time stays 0.
			if(subTime>0){
				setRemainTime(lastRemainTime - subTime);
			}
		}
	}
	
	private void saveData(){
		String value = System.currentTimeMillis()+"_"+allRemainTime;
		SharedPreferencesUitls.putString("USER_SUB_RECORD_"+uid, value);
	}
	
	/**
	 * The thread notices the flag only after its current sleep, so one more deduction and save can
	 * still follow.
	 */
	public synchronized void close(){
		isStop = true;
		saveData();
	}
	
	public synchronized void setRemainTime(long remainTime){
		
		allRemainTime = remainTime;
		// Clamps non-positive input to 0 and drops the thread reference, so a later positive value
		// starts a fresh thread.
		if(allRemainTime<=0){
			isStop = true;
			subThread = null;
			allRemainTime = 0;
			saveData();
		}else{
			isStop = false;
			if(subThread == null){
				subThread = new SubThread();
				subThread.start();
			}
			saveData();
		}
	}
	
	public void setSubInfo(JSONObject subInfo) throws JSONException{
		if(subInfo!=null){
			this.subInfoJson = subInfo;
			// An empty object means no subscription; otherwise every entry of the remainTimes
			// array is summed, and a missing key throws JSONException.
			if(subInfo.length()==0){
				setRemainTime(0);
			}else{
				long remainTime = 0;
				JSONArray remainTimes = subInfo.getJSONArray("remainTimes");
				for (int i = 0; i < remainTimes.length(); i++) {
					remainTime+=remainTimes.getLong(i);
				}
				setRemainTime(remainTime);
			}
		}
	}
	
	public boolean isValidSub(){
		return allRemainTime>0;
	}
	
	public JSONObject getSubInfo(){
		return this.subInfoJson;
	}
	
	public String getUid(){
		return this.uid;
	}
	
}
