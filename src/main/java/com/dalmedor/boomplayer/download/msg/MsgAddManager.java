/*
 * Builds the JSON content for user actions and enqueues it through the MsgQueueManager singleton
 * in one of three ways: radio messages keyed by an item ID with a boolean selection, unique
 * messages keyed by a local collection ID, or plain normal messages. The keys written here are the
 * ones the matching tasks read back. Most builders swallow exceptions, so a failure to build or
 * enqueue is not reported to the caller.
 */
package com.dalmedor.boomplayer.download.msg;

import com.google.gson.Gson;
import com.dalmedor.boomplayer.download.db.FileDownloaderDBHelper;
import com.dalmedor.boomplayer.newmodel.Col;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class MsgAddManager {
	
	public static void addFollowMsg(String uid, String afid, boolean isFollow){
		try{
			JSONObject msgContentJson = new JSONObject();
			// afid is also stored under the downloadID key; FollowTask reads only afid and
			// isFollow.
			msgContentJson.put(FileDownloaderDBHelper.DOWNLOADID, afid);
			msgContentJson.put("afid", afid);
			msgContentJson.put("isFollow", isFollow);
			
			// afid and isFollow are passed separately as the radio key and selection, alongside
			// the content.
			MsgQueueManager.getInstance().addRadioMsg(uid, Msg.MSG_FOLLOW, msgContentJson.toString(), afid, isFollow);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static int isFollow(String uid, String afid){
		// Returns MsgQueueManager's int value for this user, afid and MSG_FOLLOW type unchanged.
		return MsgQueueManager.getInstance().getRadioSel(uid, afid, Msg.MSG_FOLLOW);
	}
	
	public static void addPublishColMsg(String uid, String localColID){
		try{
			JSONObject msgContentJson = new JSONObject();
			msgContentJson.put("localColID", localColID);
			
			// localColID is passed as the unique key, and is also the only content key, which
			// DelColsTask-style parsing does not read for this type.
			MsgQueueManager.getInstance().addUniqueMsg(uid, Msg.MSG_SYNC_COL, msgContentJson.toString(), localColID);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void addDelColsMsg(String uid, List<Col> collist) {
        // collist is read outside the try, so a null list throws to the caller instead of being
        // swallowed.
        List<String> localColIDs = new ArrayList<String>();
        for (int i = 0; i < collist.size(); i++) {
            Col col = collist.get(i);
            String localcolID = col.getLocalColID();
            localColIDs.add(localcolID);
        }
		try{
			JSONObject msgContentJson = new JSONObject();
			String uniqueid = UUID.randomUUID().toString();
            // Stored as a Gson array string, for example ["a","b"], and no localColID key is
            // written, so DelColsTask takes its batch branch.
            msgContentJson.put("localColIDs", new Gson().toJson(localColIDs));
            msgContentJson.put("colID", "");
			// Sent as a normal message, so deleting the same collections twice enqueues two
			// messages.
			MsgQueueManager.getInstance().addNormalMsg(uid, Msg.MSG_DEL_COL, msgContentJson.toString());
		}catch(Exception e){
		}
	}

	public static void addCommentLikeMsg(String uid, String commentID, boolean isLike){
		try{
			JSONObject msgContentJson = new JSONObject();
			msgContentJson.put("commentID", commentID);
			msgContentJson.put("isLike", isLike);
			// commentID and isLike are passed as the radio key and selection, mirroring
			// addFollowMsg.
			MsgQueueManager.getInstance().addRadioMsg(uid, Msg.MSG_COMMENT_LIKE, msgContentJson.toString(), commentID, isLike);
		}catch(Exception e){}
	}
	
}
