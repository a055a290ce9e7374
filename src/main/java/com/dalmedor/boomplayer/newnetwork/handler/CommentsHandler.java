/*
 * Parses one page of a comments response and stores it. Regular comments go into the page cache at
 * this handler's page index. Hot comments with at least one like go into page 0 of a second cache.
 * The commented item, the current comment and the total count are kept in fields, which callers
 * read through the getters after the success callback has run. The message type given at
 * construction decides which item class the detail is parsed into. A failed request stores
 * nothing.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Comment;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.ArrayList;
import java.util.List;

public class CommentsHandler extends ResponseCacheHandler {
    private ViewPageCache<Comment> viewPageCache;
    private ViewPageCache<Comment> hotCommentViewPageCache; // 热门评论数据缓存
    private Comment currentComment;
    /**
     * Fixed at construction; it is the page slot the regular comment list is written into.
     */
    private final int pageIndex;
    private int commentCount;
    private Blog blog;
    private  Col col;
    private  Video video;
    private Music music;
    /**
     * Compared with equals whenever an itemDetail key is present, so it must not be null then. Any
     * value other than the four handled ones leaves every item field null.
     */
    private String msgType;

    public CommentsHandler(int pageIndex, ViewPageCache<Comment> viewPageCache,
                           ViewPageCache<Comment> hotCommentViewPageCache, String msgType) {
        this.pageIndex = pageIndex;
        this.viewPageCache = viewPageCache;
        this.hotCommentViewPageCache = hotCommentViewPageCache;
        this.msgType =  msgType;
    }
    @Override
    public void onHttpResponseFail(int errorCode, String errorDesc) {


    }

    @Override
    public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
        // Starts empty, so a response without comments still writes an empty page at the end.
        List<Comment> commentList = new ArrayList<Comment>();
        List<Comment> hotCommentList = new ArrayList<>();
        List<Comment> realHotCommentList = new ArrayList<>();
        Gson gson = new Gson();
        
        if (jsonObject.has("comments")) {
            commentList = gson.fromJson(jsonObject.get("comments").getAsJsonArray(), new TypeToken<List<Comment>>() {
            }.getType());
        }

        // 请求热门评论数据，并去除点赞数为0的热门评论
        if (jsonObject.has("hotComments")) {
            hotCommentList = gson.fromJson(jsonObject.get("hotComments").getAsJsonArray(), new TypeToken<List<Comment>>() {
            }.getType());
            // Keeps only comments whose like count is above zero, in their original order. For
            // example, hot likes of 5, 0 and 2 give a two-entry list: 5, then 2.
            for (int i = 0; i < hotCommentList.size(); i++) {
                if (hotCommentList.get(i).getLikeCount() > 0){
                    realHotCommentList.add(hotCommentList.get(i));
                }
            }
            // Always page 0: each response carrying hot comments replaces them as one page.
            // Without the key, the hot cache is left untouched.
            hotCommentViewPageCache.addPage(0, realHotCommentList);
        }

        //接收itemDetail
        if (jsonObject.has("itemDetail")) {
            // Only one of col, video, blog or music is set per response. Fields set by earlier
            // responses on the same handler are not cleared.
            if(msgType.equals("COL")){
                col = gson.fromJson(jsonObject.getAsJsonObject("itemDetail"), Col.class);
            }else if(msgType.equals("VIDEO")){
                video = gson.fromJson(jsonObject.getAsJsonObject("itemDetail"), Video.class);
            }else if(msgType.equals("EXCLUSIVE")){
                blog = gson.fromJson(jsonObject.getAsJsonObject("itemDetail"), Blog.class);
                Log.i("绝园的界界","itemDetail,blog,,,,:" + jsonObject.toString());
            }else if(msgType.equals("MUSIC")){
                music = gson.fromJson(jsonObject.getAsJsonObject("itemDetail"), Music.class);
            }
            Log.i("绝园的界界","" + jsonObject.get("itemDetail").toString());

        }

        //接收评论
        if (jsonObject.has("currentComment")) {
            // Stored for getComemnt; the three log lines below read its text, like count and ID.
            currentComment=gson.fromJson(jsonObject.getAsJsonObject("currentComment"), Comment.class);
            Log.i("绝园的界界","currentComment,comment:"+currentComment.getComment());
            Log.i("绝园的界界","currentComment,count:"+currentComment.getLikeCount());
            Log.i("绝园的界界","currentComment,ID:"+currentComment.getCommentID());
        }

        if (jsonObject.has("commentCount")) {
            // If the key is absent, this keeps its previous value, which is 0 on the first
            // response.
            commentCount = jsonObject.get("commentCount").getAsInt();
        }
        // Runs after every other field is updated and uses the page index from construction.
        viewPageCache.addPage(getPageIndex(), commentList);
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public Blog getBlog(){
        return blog;
    }

    public Video getVideo(){
        return video;
    }

    public Col getCol(){
        return col;
    }

    public Music getMusic(){ return music; }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Null until a response containing currentComment has been handled.
     */
    public Comment getComemnt() {
        return currentComment;
    }
}
