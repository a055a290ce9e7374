package com.dalmedor.boomplayer.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.newmodel.Cache;
import com.dalmedor.boomplayer.newmodel.Msg;
import com.dalmedor.boomplayer.newmodel.MsgInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The message centre's messages of the logged-in user (or of the device when nobody is logged
 * in), newest first, split into three tabs by cmd, with the unread count of each tab and the
 * highest message ids the server has sent. Messages of a user are stored in
 * UserCache.getUserMsgFilePath(uid), those of the device in ItemCache.getDeviceMsgFilePath(); the
 * MsgInfo goes beside them with the suffix "_info".
 */
public class MessageCache {
	private static final List<String> CONTENT_CMDS = Arrays.asList(Msg.CMD_COL, Msg.CMD_VIDEO, Msg.CMD_EXC, Msg.CMD_NOTIFY);
	private static final List<String> COMMENT_CMDS = Arrays.asList(Msg.CMD_REPLY_CM, Msg.CMD_PLAYLIST_CM);
	private static final List<String> PRIVATE_CMDS = Arrays.asList(Msg.CMD_COMMENT_LIKED, Msg.CMD_FOLLOWED,
			Msg.CMD_PLAYLIST_COLLECT, Msg.CMD_USER, Msg.CMD_SUB);

	private static MessageCache instance;

	private String uid;
	private List<Msg> msgs;
	private MsgInfo msgInfo;

	private MessageCache() {
	}

	public static synchronized MessageCache getInstance() {
		if (instance == null) {
			instance = new MessageCache();
			instance.switchAccount();
		}
		return instance;
	}

	/**
	 * Loads the messages of the user now logged in, or of the device after a logout.
	 */
	public synchronized void switchAccount() {
		uid = UserCache.getInstance().getLoginedUid();
		msgs = readMsgs(uid);
		msgInfo = readInfo(uid);
	}

	/**
	 * Merges polled messages into those of requestUid (the user logged in when the poll was
	 * sent). Messages already held are not added again; each new one counts as unread in its tab.
	 * Messages whose cmd belongs to no tab are dropped. Ids of 0 leave the stored ids as they are.
	 */
	public synchronized void addNewMsg(String requestUid, List<Msg> newMsgs, long maxUserMsgID, long maxDeviceMsgID) {
		boolean isCurrent = TextUtils.isEmpty(requestUid) ? TextUtils.isEmpty(uid) : requestUid.equals(uid);
		List<Msg> list = isCurrent ? msgs : readMsgs(requestUid);
		MsgInfo info = isCurrent ? msgInfo : readInfo(requestUid);
		if (newMsgs != null) {
			for (Msg msg : newMsgs) {
				String cmd = msg.getCmd();
				if (indexOf(list, msg) >= 0) {
					continue;
				}
				if (CONTENT_CMDS.contains(cmd)) {
					info.setContentMsgCount(info.getContentMsgCount() + 1);
				} else if (COMMENT_CMDS.contains(cmd)) {
					info.setCommentMsgCount(info.getCommentMsgCount() + 1);
				} else if (PRIVATE_CMDS.contains(cmd)) {
					info.setPrivateMsgCount(info.getPrivateMsgCount() + 1);
				} else {
					continue;
				}
				list.add(msg);
			}
		}
		Collections.sort(list, new Comparator<Msg>() {
			@Override
			public int compare(Msg a, Msg b) {
				long dateA = a.getAddDate() == null ? 0 : a.getAddDate();
				long dateB = b.getAddDate() == null ? 0 : b.getAddDate();
				return dateA < dateB ? 1 : (dateA == dateB ? 0 : -1);
			}
		});
		info.setMaxUserMsgID(Math.max(info.getMaxUserMsgID(), maxUserMsgID));
		info.setMaxDeviceMsgID(Math.max(info.getMaxDeviceMsgID(), maxDeviceMsgID));
		save(requestUid, list, info);
	}

	/**
	 * Deletes a message of the comment tab of the given user.
	 */
	public synchronized void removeCommentMessage(Msg msg, String msgUid) {
		boolean isCurrent = TextUtils.isEmpty(msgUid) ? TextUtils.isEmpty(uid) : msgUid.equals(uid);
		List<Msg> list = isCurrent ? msgs : readMsgs(msgUid);
		int index = indexOf(list, msg);
		if (index >= 0 && COMMENT_CMDS.contains(list.get(index).getCmd())) {
			list.remove(index);
			save(msgUid, list, isCurrent ? msgInfo : readInfo(msgUid));
		}
	}

	public synchronized long getMaxUserMsgID() {
		return msgInfo.getMaxUserMsgID();
	}

	public synchronized long getMaxDeviceMsgID() {
		return msgInfo.getMaxDeviceMsgID();
	}

	public synchronized List<Msg> getConentMsgList() {
		return filter(CONTENT_CMDS);
	}

	public synchronized List<Msg> getCommentMsgList() {
		return filter(COMMENT_CMDS);
	}

	public synchronized List<Msg> getPrivateMsgList() {
		return filter(PRIVATE_CMDS);
	}

	public synchronized int getAllNewCount() {
		return msgInfo.getNewMsgCount();
	}

	public synchronized int getUnreadContentMsgCount() {
		return msgInfo.getContentMsgCount();
	}

	public synchronized int getUnreadCommentMsgCount() {
		return msgInfo.getCommentMsgCount();
	}

	public synchronized int getUnreadPrivateMsgCount() {
		return msgInfo.getPrivateMsgCount();
	}

	public synchronized void readContentMsgCount() {
		msgInfo.setContentMsgCount(0);
		save(uid, msgs, msgInfo);
	}

	public synchronized void readCommentMsgCount() {
		msgInfo.setCommentMsgCount(0);
		save(uid, msgs, msgInfo);
	}

	public synchronized void readUnreadPrivateMsgCount() {
		msgInfo.setPrivateMsgCount(0);
		save(uid, msgs, msgInfo);
	}

	private List<Msg> filter(List<String> cmds) {
		List<Msg> result = new ArrayList<Msg>();
		for (Msg msg : msgs) {
			if (cmds.contains(msg.getCmd())) {
				result.add(msg);
			}
		}
		return result;
	}

	/**
	 * A message is known by its cmd, msgID and addDate together (msgID names the item the message
	 * is about, so it alone is not unique).
	 */
	private static int indexOf(List<Msg> list, Msg msg) {
		for (int i = 0; i < list.size(); i++) {
			Msg m = list.get(i);
			if (TextUtils.equals(m.getCmd(), msg.getCmd()) && TextUtils.equals(m.getMsgID(), msg.getMsgID())
					&& (m.getAddDate() == null ? msg.getAddDate() == null : m.getAddDate().equals(msg.getAddDate()))) {
				return i;
			}
		}
		return -1;
	}

	private static String getMsgsPath(String msgUid) {
		return TextUtils.isEmpty(msgUid) ? ItemCache.getDeviceMsgFilePath() : UserCache.getInstance().getUserMsgFilePath(msgUid);
	}

	private static List<Msg> readMsgs(String msgUid) {
		try {
			String json = FileCache.read(getMsgsPath(msgUid));
			if (json != null) {
				Cache<List<Msg>> cache = new Gson().fromJson(json, new TypeToken<Cache<List<Msg>>>() {}.getType());
				if (cache != null && cache.getData() != null) {
					return new ArrayList<Msg>(cache.getData());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<Msg>();
	}

	private static MsgInfo readInfo(String msgUid) {
		try {
			String json = FileCache.read(getMsgsPath(msgUid) + "_info");
			if (json != null) {
				Cache<MsgInfo> cache = new Gson().fromJson(json, new TypeToken<Cache<MsgInfo>>() {}.getType());
				if (cache != null && cache.getData() != null) {
					return cache.getData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new MsgInfo();
	}

	private static void save(String msgUid, List<Msg> list, MsgInfo info) {
		Gson gson = new Gson();
		String path = getMsgsPath(msgUid);
		FileCache.write(path, gson.toJson(new Cache<List<Msg>>(list)));
		FileCache.write(path + "_info", gson.toJson(new Cache<MsgInfo>(info)));
	}
}
