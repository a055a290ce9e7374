package com.dalmedor.boomplayer.newmodel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 
 * 推送消息
 *
 */
public class Msg implements Serializable {
    //send msg type
    public static final String CONTENTS = "contents";//有新的别人上传新的音乐/视频；
    public static final String PRIVATE_MSG = "private_msg";//有新的系统私信；
    public static final String COMMENT = "comment";// 有新的评论，评论点赞，回复。
    
    //device msg type
    public static final String CMD_UPDATE_DATA = "CMD_UPDATE_DATA";//立即拉取，更新左side column;
    public static final String CMD_SUB = "CMD_SUB";// 更新udid, udid变更时发此消息。
    
    // user log msg type
    public static final String CMD_FOLLOWED = "CMD_FOLLOWED";//关注
    public static final String CMD_PLAYLIST_COLLECT = "CMD_PLAYLIST_COLLECT";// 歌单是否收藏通知
    public static final String CMD_EXC = "CMD_EXC";// 个人参与话题
    public static final String CMD_COL = "CMD_COL";// 个人歌单点赞消息通知
    public static final String CMD_PLAYLIST_CM = "CMD_PLAYLIST_CM";// 歌单评论
    public static final String CMD_REPLY_CM = "CMD_REPLY_CM";// 回复评论
    public static final String CMD_USER = "CMD_USER";// 个人点赞
    public static final String CMD_COMMENT_LIKED = "CMD_COMMENT_LIKED";//评论点赞
    public static final String CMD_NOTIFY = "CMD_NOTIFY";// 运营消息
    public static final String CMD_VIDEO = "CMD_VIDEO";// 视频点赞
	
    
    
	private Long addDate;
	private String cmd;  // 见下方note
	private String content;  //根据type 不同，内容不同。
	private JsonObject extJson;   // 根据type 不同，内容不同。
	private String imgID;
	private String msgID;  // 业务ID 例如专辑ID，音乐ID等。
	private String title;
	
	public Long getAddDate() {
		return addDate;
	}
	public String getCmd() {
		return cmd;
	}
	public String getContent() {
		return content;
	}
	public JsonObject getExtJson() {
		return extJson;
	}
	public String getImgID() {
		return imgID;
	}
	public String getMsgID() {
		return msgID;
	}
	public String getTitle() {
		return title;
	}
	
	
	public Blog getBolg(){
		if(getCmd().equals(Msg.CMD_EXC) 
				|| getCmd().equals(Msg.CMD_REPLY_CM)
				|| getCmd().equals(Msg.CMD_COMMENT_LIKED)){
			JsonElement grpElement = getExtJson() != null ? getExtJson().get("blog") : null;
			if(grpElement != null) {
				return new Gson().fromJson(grpElement.getAsJsonObject(), Blog.class);
			}
		}
		return null;
	}

	public Col getCol(){
		if(getExtJson()!=null
				&& (getCmd().equals(Msg.CMD_COL)
				|| getCmd().equals(Msg.CMD_PLAYLIST_CM) 
				|| getCmd().equals(Msg.CMD_PLAYLIST_COLLECT) 
				|| getCmd().equals(Msg.CMD_REPLY_CM) 
				|| getCmd().equals(Msg.CMD_COMMENT_LIKED))){
			JsonElement grpElement = getExtJson().get("col");
			if(grpElement != null) {
				return new Gson().fromJson(grpElement.getAsJsonObject(), Col.class);
			}
		}
		return null;
	}
	public Video getVideo(){
		if(getCmd().equals(Msg.CMD_VIDEO)
				|| getCmd().equals(Msg.CMD_REPLY_CM) 
				|| getCmd().equals(Msg.CMD_COMMENT_LIKED)){
			JsonElement grpElement = getExtJson() != null ? getExtJson().get("video") : null;
			if(grpElement != null) {
				return new Gson().fromJson(grpElement.getAsJsonObject(), Video.class);
			}
		}
		return null;
	}
	public Music getMusic(){
		if(getCmd().equals(Msg.CMD_REPLY_CM) 
				|| getCmd().equals(Msg.CMD_COMMENT_LIKED)){
			JsonElement grpElement = getExtJson() != null ? getExtJson().get("music") : null;
			if(grpElement != null) {
				return new Gson().fromJson(grpElement.getAsJsonObject(), Music.class);
			}
		}
		return null;
	}
	public Comment getComment(){
		if(getCmd().equals(Msg.CMD_REPLY_CM) 
				|| getCmd().equals(Msg.CMD_PLAYLIST_CM) 
				|| getCmd().equals(Msg.CMD_COMMENT_LIKED) ){
			JsonElement grpElement = getExtJson() != null ? getExtJson().get("comment") : null;
			if(grpElement != null) {
				return new Gson().fromJson(grpElement.getAsJsonObject(), Comment.class);
			}
		}
		return null;
	}

	public User getLikedUserInfo(){
		if(getCmd().equals(Msg.CMD_COMMENT_LIKED)
				|| getCmd().equals(Msg.CMD_FOLLOWED)
				|| getCmd().equals(Msg.CMD_PLAYLIST_COLLECT)){
			if(getExtJson()!=null && getExtJson().has("userInfo")){
				JsonElement grpElement = getExtJson().get("userInfo");
				if(grpElement != null) {
					return new Gson().fromJson(grpElement.getAsJsonObject(), User.class);
				}
			}
		}
		return null;
	}


	/**
	 * 
	 * 以下是各个字段的说明： 
	 * CMD_UPDATE_DATA  立即拉取，更新左side column;
	 * CMD_SUB  更新udid, udid变更时发此消息。
	 * CMD_USER 个人点赞消息通知; 
	 * CMD_COL 个人歌单点赞消息通知; 
	 * CMD_EXC 个人参与话题消息通知; 
	 * CMD_PLAYLIST_CM 个人参与歌单消息通知; 
	 * CMD_FOLLOWED 个人关注通知（新粉丝关注）; 
	 * CMD_PLAYLIST_COLLECT 个人歌单收藏通知(新的收藏歌单);  
	 * CMD_REPLY_CM 个人评论回复通知（用户自己）; 
	 * CMD_COMMENT_LIKED 个人评论点赞通知；
	 * CMD_VIDEO 个人发的视频点赞
	 * CMD_NOTIFY 运营消息;
	 * 
	 */
}
