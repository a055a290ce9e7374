/*
 * Keeps one queue of pending server messages and a background thread that sends them. Messages
 * come in through the add methods and pass addMsgToCache, which rejects duplicates and collapses
 * radio toggles. A message without a unique id is then written to FileDownloaderDB, and the thread
 * is woken. The thread copies the ready id list, picks each message's MsgTask by its type string,
 * and deletes the message once the task returns true; on false the message stays queued for the
 * next pass. The queue collections are only changed under the manager's monitor, while locker only
 * paces and wakes the thread.
 */
package com.dalmedor.boomplayer.download.msg;

import android.text.TextUtils;
import android.util.Log;

import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.db.FileDownloaderDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MsgQueueManager {

	/**
	 * Volatile so the unsynchronized first check in getInstance never sees a half-built instance.
	 */
	private static volatile MsgQueueManager msgQueueManager;
	private static final Object initLocker = new Object();
	
	/**
	 * Used only for wait/notify; addMsg notifies it so a new message goes out without waiting out
	 * the idle timeout.
	 */
	private Object locker= new Object();
	private Thread thread;
	private final Map<String,MsgTask> msgTaskMap= new HashMap<String,MsgTask>();
	/**
	 * Ids of messages the current account may send, in arrival order; a subset of msgIDMap,
	 * rebuilt by swithAccount.
	 */
	private final List<String> readyMsgIDList= new ArrayList<String>();
	private final List<Msg> msgList= new ArrayList<Msg>();
	private final Map<String,Msg> msgIDMap= new HashMap<String,Msg>();
	/**
	 * Per radio key, the queued selection values in arrival order; getRadioSel reads the last one
	 * as the pending state.
	 */
	private final Map<String,List<MsgRadioSel>> radioSelMap= new HashMap<String,List<MsgRadioSel>>();
	/**
	 * Unique id to the id of the latest message added with it, used to reject a second copy while
	 * the first still waits.
	 */
	private final Map<String,String> uniqueMsgIDMap= new HashMap<String,String>();
	private boolean isStop;
	/**
	 * Set by swithAccount and passed to every task; it stays null until swithAccount is first
	 * called.
	 */
	private String sessionID;
	
	private FileDownloaderDB db;

	/**
	 * A message whose type has no entry here is skipped by handleMsg and stays queued.
	 */
	private MsgQueueManager() {
		db= FileDownloaderDB.getInstance();
		msgTaskMap.put("MSG_FIN_DOWNLOAD", new FinDownloadTask());
		msgTaskMap.put("MSG_PLAY_STREAM", new PlayStreamTask());
		msgTaskMap.put("MSG_MSG_RECHARGE", new RechargeTask());
		msgTaskMap.put("MSG_RADIO_FAVORITE", new FavoriteTask());
		msgTaskMap.put("MSG_FOLLOW", new FollowTask());
		msgTaskMap.put("MSG_SYNC_COL", new SyncColTask());
		msgTaskMap.put("MSG_DEL_COL", new DelColsTask());
		msgTaskMap.put("MSG_SYNC_LOCAL_MUSIC", new SyncLocalMusicTask());
		msgTaskMap.put("MSG_INIT_LOAD_LOCAL_COLS", new SyncColListTask());
		msgTaskMap.put("MSG_POLL_UPDATE_DISCOVER", new UpdateDiscoverDataTask());
		msgTaskMap.put("MSG_INIT_LOAD_FAVORITE", new SyncFavoriteTask());
		msgTaskMap.put("MSG_COMMENT_LIKE", new CommentLikeTask());
		msgTaskMap.put("MSG_PLAY_FM", new PlayRadioTask());
		thread= new MsgThread();
		thread.start();
	}
	
	public static MsgQueueManager getInstance(){
		if(msgQueueManager==null){
			synchronized (initLocker) {
				if(msgQueueManager==null){
					msgQueueManager= new MsgQueueManager();
					// Runs after the constructor has already started the thread, so the first pass
					// may see an empty queue; loaded messages are picked up on a later pass.
					msgQueueManager.loadCache();
				}
			}
		}
		return msgQueueManager;
	}
	
	/**
	 * The old thread sees isStop and exits after its current pass, and the new instance reloads
	 * the persisted messages and starts its own thread.
	 */
	public void reset(){
		isStop=true;
		thread=null;
		msgQueueManager=null;
		getInstance();
	}
	
	private void loadCache() {
		List<Msg> msgs= db.queryMsgs();
		for(Msg msg:msgs){
			try{
				// 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int; rows with no add
				// time or older than that are purged, not queued.
				if(msg.getAddTime()==0||System.currentTimeMillis()-msg.getAddTime()>7*24*60*60*1000){
					db.deleteMsg(msg.getMsgID());
					continue;
				}
				addMsgToCache(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the message entered the queue; false for an empty or known id, a
	 * radio toggle that cancels out, or a unique id whose earlier message is still waiting.
	 */
	private synchronized boolean addMsgToCache(Msg msg){
		boolean isAdded=false;
		if(TextUtils.isEmpty(msg.getMsgID())||msgIDMap.containsKey(msg.getMsgID())){
			return isAdded;
		}
		if(!TextUtils.isEmpty(msg.getRadioID())){
			Log.i("addMsgToCache b follow", ""+msg.getRadioSel());
			List<MsgRadioSel> list= radioSelMap.get(msg.getRadioID());
			if(list==null){
				list= new ArrayList<MsgRadioSel>();
			}else if(list.size()>0){
				MsgRadioSel firstRaidoSel= list.get(0);
				if(firstRaidoSel.getSel()==msg.getRadioSel()){
					int size= list.size();
					while(list.size()>1){
						MsgRadioSel msgRadioSel= list.get(list.size()-1);
						Msg msg1= msgIDMap.get(msgRadioSel.getMsgID());
						if(msg1!=null){
							delMsg(msg1);
						}
					}
					return isAdded;
				}
			}
			Log.i("addMsgToCache a follow", ""+msg.getRadioSel());
			list.add(new MsgRadioSel(msg.getMsgID(), msg.getRadioSel()));
			radioSelMap.put(msg.getRadioID(), list);
		}else if(!TextUtils.isEmpty(msg.getUniqueID())){
			String msgID= uniqueMsgIDMap.get(msg.getUniqueID());
			if(!TextUtils.isEmpty(msgID)){
				// Status 0 means waiting and 1 means handleMsg is running it, so a repeat is
				// refused only while the older copy has not started.
				if(msgIDMap.containsKey(msgID)){
					Msg oldMsg= msgIDMap.get(msgID);
					if(oldMsg.getStatus()==0){
						return isAdded;
					}
				}
			}
			uniqueMsgIDMap.put(msg.getUniqueID(), msg.getMsgID());
		}
		msgIDMap.put(msg.getMsgID(), msg);
		msgList.add(msg);
		// Anonymous messages are always ready; user messages only when that user is logged in.
		if(TextUtils.isEmpty(msg.getUid())||
				(UserCache.getInstance().isLogin()&&msg.getUid().equals(UserCache.getInstance().getUid()))){
			readyMsgIDList.add(msg.getMsgID());
		}
		isAdded=true;
		return isAdded;
	}

	/**
	 * Anonymous messages become ready only when ownerUid is empty, and user messages only when
	 * their uid equals ownerUid.
	 */
	public synchronized void swithAccount(String ownerUid, String sessionID){
		readyMsgIDList.clear();
		this.sessionID=sessionID;
		for(Msg msg:msgList){
			String uid= msg.getUid();
			if(TextUtils.isEmpty(ownerUid)&&TextUtils.isEmpty(uid)){
				readyMsgIDList.add(msg.getMsgID());
			}else if(!TextUtils.isEmpty(uid)&&!TextUtils.isEmpty(ownerUid)){
				if(ownerUid.equals(uid)){
					readyMsgIDList.add(msg.getMsgID());
				}
			}
		}
	}
	
	public void addNormalMsg(String uid,String msgType,String content){
		addMsg(new Msg(uid, UUID.randomUUID().toString(), msgType, content, System.currentTimeMillis()));
	}
	
	/**
	 * Key example: uid "42", type "MSG_RADIO_FAVORITE", radio "7" gives "42_MSG_RADIO_FAVORITE_7";
	 * without a uid it is "MSG_RADIO_FAVORITE_7".
	 */
	public void addRadioMsg(String uid,String msgType,String content,String radioID, boolean isRadioSel){
		String uniqueKey;
		if(TextUtils.isEmpty(uid)){
			uniqueKey= msgType+"_"+radioID;	
		}else{
			uniqueKey= uid+"_"+msgType+"_"+radioID;	
		}
		addMsg(new Msg(uid, UUID.randomUUID().toString(), msgType, content, System.currentTimeMillis(),
				uniqueKey, isRadioSel?1:0));
	}

	public void addUniqueMsg(String uid,String msgType,String content, String uniqueID){
		String uniqueKey;
		if(TextUtils.isEmpty(uid)){
			uniqueKey= msgType+"_"+uniqueID;	
		}else{
			uniqueKey= uid+"_"+msgType+"_"+uniqueID;	
		}
		addMsg(new Msg(uid, UUID.randomUUID().toString(), msgType, content, System.currentTimeMillis(),
				uniqueKey));
	}
	
	private void addMsg(Msg msg){
		boolean isAddedCache= addMsgToCache(msg);
		if(isAddedCache){
			if(TextUtils.isEmpty(msg.getUniqueID())){
				// Messages with a unique id are kept in memory only here.
				db.addMsg(msg);
			}
			synchronized (locker) {
				locker.notifyAll();
			}
		}
		
	}

	/**
	 * Removes the message from every index and the database; for a radio message it also removes
	 * every queued entry holding the same selection value.
	 */
	private synchronized void delMsg(Msg msg){
		readyMsgIDList.remove(msg.getMsgID());
		msgIDMap.remove(msg.getMsgID());
		msgList.remove(msg);
		if(!TextUtils.isEmpty(msg.getRadioID())){
			List<MsgRadioSel> list= radioSelMap.get(msg.getRadioID());
			if(list!=null){
				List<MsgRadioSel> removeList= new ArrayList<MsgRadioSel>();
				for(MsgRadioSel msgRaidoSel:list){
					if(msgRaidoSel.getSel()==msg.getRadioSel()){
						removeList.add(msgRaidoSel);
					}
				}
				for(MsgRadioSel removeSel:removeList){
					list.remove(removeSel);
				}
				if(list.size()==0){
					radioSelMap.remove(msg.getRadioID());
				}
			}
		}else if(!TextUtils.isEmpty(msg.getUniqueID())){
			uniqueMsgIDMap.remove(msg.getUniqueID());
		}
		db.deleteMsg(msg.getMsgID());
	}
	
	/**
	 * Builds the same key as addRadioMsg; returns -1 when nothing is pending, else 1 if the last
	 * queued value is 1 and 0 otherwise.
	 */
	public synchronized int getRadioSel(String uid,String radioID,String msgType){
		int sel;
		String uniqueKey;
		if(TextUtils.isEmpty(uid)){
			uniqueKey= msgType+"_"+radioID;	
		}else{
			uniqueKey= uid+"_"+msgType+"_"+radioID;	
		}
		List<MsgRadioSel> list= radioSelMap.get(uniqueKey);
		if(list==null||list.size()==0){
			sel= -1;
		}else{
			MsgRadioSel msgRaidoSel= list.get(list.size()-1);
			if(msgRaidoSel.getSel()==1){
				sel= 1;
			}else{
				sel= 0;
			}
		}
		return sel;
	}
	
	private void handleMsg(String excuteSessionID, List<String> excuteReadyMsgIDList){
		// Without a network the whole batch waits; nothing is marked failed.
		if(!PhoneDeviceInfo.isNetworkAvailable()||excuteReadyMsgIDList.size()==0){
			return;
		}
		for(String msgID:excuteReadyMsgIDList){
			Msg msg;
			synchronized (this) {
				msg= msgIDMap.get(msgID);
			}
			// A message deleted since the copy was taken is skipped.
			if(msg==null){
				continue;
			}else if(!TextUtils.isEmpty(msg.getUid())&&
					(TextUtils.isEmpty(excuteSessionID)||!excuteSessionID.equals(sessionID))){
				break;
			}
			MsgTask msgTask= msgTaskMap.get(msg.getMsgType());
			if(msgTask==null){
				continue;
			}
			boolean isSuccess= false;
			try {
				// Marks the message as running, so addMsgToCache accepts a new message with the
				// same unique id in the meantime.
				msg.setStatus(1);
				isSuccess= msgTask.excute(sessionID, msgID, msg.getContent());
			} catch (Exception e) {
				// An exception counts as failure and falls through to the retry path below.
				Log.i("MsgQueueManager", e.getMessage());
			}
			if(!isSuccess){
				msg.setStatus(0);
				continue;
			}
			delMsg(msg);
		}
	}
	
	private boolean isHaveTask(){
		return PhoneDeviceInfo.isNetworkAvailable()&&readyMsgIDList.size()!=0;
	}
	
	public class MsgThread extends Thread{
		
		@Override
		public void run() {
			// Idle waits last up to 10 s; a notify from addMsg ends them early, and each pass is
			// followed by a 2 s pause.
			int intervalTime= 10*1000;
			while(!isStop){
				try{
					if(!isHaveTask()){
						synchronized (locker) {
							locker.wait(intervalTime);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					List<String> readyCopy;
					synchronized (MsgQueueManager.this) {
						// Iterates a copy because delMsg removes ids from readyMsgIDList during
						// handleMsg.
						readyCopy= new ArrayList<String>(readyMsgIDList);
					}
					handleMsg(sessionID, readyCopy);
				}catch(Exception e){
					e.printStackTrace();
				}
				try {
					synchronized (locker) {
						locker.wait(2*1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
}
