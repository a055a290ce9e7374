/*
 * Polls a server for new messages on a repeating Handler timer, stores the results in MessageCache
 * and turns them into status-bar notifications: a subscription notice, unread private-message and
 * comment counts, and the first content message with a Glide-loaded cover. Each notification's tap
 * sends its own broadcast action, which the receiver registered on PlayerService routes to a
 * method that opens the matching screen. The screen is opened either directly or through
 * ControllerActivity when the main activity is not alive. The handler, runnable, interval,
 * receivers and the current content message are shared static state. initNotification must run
 * before updatePollIntervalTime can reschedule anything and before destroyNotification, which
 * stops the timer and removes everything.
 */
package com.dalmedor.boomplayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.service.PlayerService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.MessageActivity;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.MessageCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.guide.ControllerActivity;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.newUI.fragment.MainFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Msg;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.List;

public class MsgNotification {
    /**
     * Fixed notification IDs, one per notification kind, so a new post of the same kind replaces
     * the earlier one instead of stacking.
     */
    public static  final int POLL_MSG_NOTIFY_ID              = 667669;
    public static  final int POLL_MSG_CONTENT               = 667700;
    public static  final int POLL_COMMENT_NOTIFY_ID          = 667703;
    public static  final int POLL_MSG_SUB_NOTIFY_ID         = 667704;
    public static  final int POLL_MSG_COUNT_ID              = 667705;
    /**
     * Poll interval in milliseconds; the default is 60000, one minute, and it is replaced by the
     * cached server value whenever that value is positive.
     */
    private static long TIME = 1000*60;
    private static int setMessageActivityPosition = -1 ;

    /**
     * Starts the poll timer first and then registers the receiver that handles notification taps,
     * so taps on any notification posted by a poll are already routed.
     */
    public static void initNotification(PlayerService playerService){
        initSysMsgPoll(playerService);
        initNotificationBroadcast(playerService);
    }
    /**
     * Applies a new cached interval only when it is positive and differs from the current one. For
     * example, with TIME at 60000 and a cached 30000, TIME becomes 30000 and the next poll runs 30
     * s from now.
     */
    public static void updatePollIntervalTime(){
        if(TIME!=ItemCache.getInstance().getPollIntervalTime()
                && ItemCache.getInstance().getPollIntervalTime()>0){
            TIME = ItemCache.getInstance().getPollIntervalTime();
            // Without the timer (init not yet run) only TIME changes; initSysMsgPoll would later
            // read the same cached value anyway.
            if(mSysMsgPollHandler != null){
                // Removing the pending run before posting keeps a single chain of polls; posting
                // alone would start a second, parallel chain.
                mSysMsgPollHandler.removeCallbacks(mSysMsgPollRunnable);
                mSysMsgPollHandler.postDelayed(mSysMsgPollRunnable,TIME);
            }
        }
    }

    private static Handler mSysMsgPollHandler;
    private static Runnable mSysMsgPollRunnable;
    /**
     * Creates the handler on the calling thread's Looper, so every poll and its rescheduling run
     * on that thread.
     */
    private static void initSysMsgPoll(final PlayerService playerService){
        if(ItemCache.getInstance().getPollIntervalTime()>0){
            TIME = ItemCache.getInstance().getPollIntervalTime();
        }
        mSysMsgPollHandler = new Handler();
        mSysMsgPollRunnable = new Runnable() {
            @Override
            public void run() {
                // The uid is read when the request is sent, so the response is stored under the
                // user who asked even if the user changes before it arrives.
                final String requestUid = UserCache.getInstance().getUid();
                ResponseHandler resHandler = new ResponseHandler() {
                    @Override
                    public void onHttpResponseSuccess(JsonObject response) {
                        handleResponse(requestUid,response,playerService);
                    }

                    // Failures are ignored; the next poll is scheduled regardless of the outcome.
                    @Override
                    public void onHttpResponseFail(int httpStatusCode, String errorCode) {
                    }
                };
                // Catching here guarantees the reschedule below still runs, so one failing request
                // does not end the polling chain.
                try {
                    Log.i("PollMsgLog","请求PollMsg");
                    NetworkInterface.messagePollHttpRequest(resHandler, playerService.getApplicationContext(),true);
                } catch (Exception e){
                    e.printStackTrace();
                }
                System.gc();
                // Each run schedules the next one and reads TIME at that moment, so an interval
                // change takes effect from the following poll.
                mSysMsgPollHandler.postDelayed(mSysMsgPollRunnable,TIME);
            }
        };
        // The first poll runs one interval after start, not immediately.
        mSysMsgPollHandler.postDelayed(mSysMsgPollRunnable,TIME);
    }

    /**
     * Parses the poll response, caches new messages and posts the notifications derived from the
     * cache. Missing keys leave the lists null and the max IDs at 0.
     */
    private static void handleResponse(final String requestUid,JsonObject response, final PlayerService playerService) {

        Gson gson = new Gson();
        List<Msg> newMsgs = null;
        List<Msg>  newEventMsgs = null;
        long maxUserMsgID = 0;
        long maxDeviceMsgID = 0;
        if(response.has("msgs")){
            newMsgs = gson.fromJson(response.get("msgs").getAsJsonArray(),new TypeToken<List<Msg>>(){}.getType());
        }
        if(response.has("events")){
            newEventMsgs = gson.fromJson(response.get("events").getAsJsonArray(),new TypeToken<List<Msg>>(){}.getType());
        }
        if(response.has("maxUserMsgID")){
            maxUserMsgID = response.get("maxUserMsgID").getAsLong();
        }
        if(response.has("maxDeviceMsgID")){
            maxDeviceMsgID = response.get("maxDeviceMsgID").getAsLong();
        }
        // A response with neither "msgs" nor "events" changes nothing: no caching, no
        // notifications and no badge refresh.
        if (newMsgs!=null || newEventMsgs!=null) {
            if(newMsgs!=null){
                // The new messages are stored with the max user and device message IDs from the
                // same response.
                MessageCache.getInstance().addNewMsg(requestUid,newMsgs, maxUserMsgID, maxDeviceMsgID);
            }
            if(newEventMsgs!=null){
                handleEvent(newEventMsgs);
            }
            int  subMsgCount = 0;
            int commentMsgDataCounts = 0;
            int privateMsgDataCounts = 0;
            if(newMsgs!=null){
                for(Msg msg: newMsgs){
                    // Every CMD_SUB message posts under the same ID, so only the last one in the
                    // list stays visible. The count is used below to offset the private-message
                    // total.
                    if(msg.getCmd().equals("CMD_SUB")){
                        startPollMsgSubNofication(playerService,msg);
                        subMsgCount++;
                    }
                }
            }

            // The unread private count is read after addNewMsg, so it includes this poll's
            // messages.
            privateMsgDataCounts = MessageCache.getInstance().getUnreadPrivateMsgCount();
            // The sub count only decides whether to notify; the full count is shown. For example,
            // unread 3 with 1 sub gives 2 > 0 and a notification showing 3, while unread 1 with 1
            // sub posts nothing.
            if(privateMsgDataCounts-subMsgCount>0){
                startPollCommentAndMessageCountsNofication(playerService,privateMsgDataCounts,2);
            }

            commentMsgDataCounts = MessageCache.getInstance().getUnreadCommentMsgCount();
            if(commentMsgDataCounts>0){
                startPollCommentAndMessageCountsNofication(playerService,commentMsgDataCounts,1);
            }

            // The first entry of the content list is kept in contentMsg, so a later tap opens the
            // item this notification showed.
            int newContentMsgCount = MessageCache.getInstance().getUnreadContentMsgCount();
            if(newContentMsgCount>0){
                contentMsg = MessageCache.getInstance().getConentMsgList().get(0);
                if(contentMsg!=null){
                    pollContentMsgNofication(playerService,contentMsg);
                }
            }

            // Tells the main screen to refresh its message counts after the cache has changed.
            RxBus.getDefault().post(new MainFragment.RefreshMsgCountResponse(0));
        }
    }


    /**
     * 处理Event层事件
     * @param newEventMsgs
     */
    private static void handleEvent(List<Msg> newEventMsgs){
        // Null or empty input returns without queuing anything.
        if(newEventMsgs==null||newEventMsgs.size()==0){
            return;
        }
        boolean isUpdata = false;
        // The loop stops at the first CMD_UPDATE_DATA. At most one discover-update request is
        // queued per response, however many such events arrive.
        for(Msg msg: newEventMsgs){
            if(msg.getCmd().equals("CMD_UPDATE_DATA")){
                isUpdata = true;
                break;
            }
        }
        if(isUpdata){
            MsgQueueManager.getInstance().addUniqueMsg(null,"MSG_POLL_UPDATE_DISCOVER","{}","poll_update_discover_data");
        }

    }

    /***
     * 显示/更新 推送的消息 消息来源为sub
     * @param msg
     */
    public static void startPollMsgSubNofication(PlayerService playerService,Msg msg){
        NotificationManager nm = (NotificationManager) playerService.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        //设置通知显示的图标
        notification.icon = R.drawable.notification_icon;
        //设置在收到通知时在状态栏显示的文字.该提示内容仅在出现通知时会在通知栏滚动显示随后就不在通知栏显示
        notification.tickerText = msg.getTitle();
        //指定一个通知产生的事件，该时间会被通知栏以某种形式展现出来.
        //尤其是在“事件信息”被通知展示出来的时候，
        notification.when = System.currentTimeMillis();
        //当Flags值为Notification.FLAG_AUTO_CANCEL时，对应的值是flag=16。
        //AUTO_CANCEL表示点击通知后该通知会被自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The collapsed view reuses the content-message layout, filled with this message's title
        // and text.
        RemoteViews simpleViews = new RemoteViews(playerService.getPackageName(), R.layout.notification_poll_msgcontent_col_layout);
        RemoteViews bigViews  =null;
        bigViews = new RemoteViews(playerService.getPackageName(), R.layout.notification_poll_msgsub_big_layout);
        bigViews.setTextViewText(R.id.tv_title,msg.getTitle());
        bigViews.setTextViewText(R.id.tv_content,msg.getContent());
        bigViews.setImageViewResource(R.id.iv_cover,R.drawable.mask_boom_icon_78);

        bigViews.setViewVisibility(R.id.bottom_iv_cover,View.GONE);

        simpleViews.setTextViewText(R.id.tv_title,msg.getTitle());
        simpleViews.setTextViewText(R.id.tv_content,msg.getContent());
        simpleViews.setImageViewResource(R.id.iv_cover,R.drawable.mask_boom_icon_78);
        simpleViews.setViewVisibility(R.id.bottom_iv_cover,View.GONE);
        // bigContentView exists only from Jelly Bean on, so older devices show only the collapsed
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigViews;
        }
        Intent intent = new Intent("notification.broadcast.filter.to_sub");
        // Request code 0 is shared by every notification here. Each kind uses a different action,
        // so their PendingIntents stay distinct.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(playerService, 0, intent, 0);
        notification.contentView = simpleViews;
        notification.contentIntent =playPendingIntent;
        notification.contentView = simpleViews;
        nm.notify(POLL_MSG_SUB_NOTIFY_ID, notification);
    }

    /**
     * Posts the content notification at once, then lets Glide fill in the cover. Whenever a Glide
     * callback runs, it updates the same RemoteViews and Notification and re-posts under
     * POLL_MSG_CONTENT, so the entry is replaced rather than duplicated.
     */
    private static void pollContentMsgNofication(PlayerService playerService,Msg msg){
        final NotificationManager nm = (NotificationManager) MusicApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notification = new Notification();
        //设置通知显示的图标
        notification.icon = R.drawable.notification_icon;
        notification.tickerText = msg.getTitle();
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        final RemoteViews remoteViews = new RemoteViews(playerService.getPackageName(), R.layout.notification_poll_msgcontent_col_layout);
        remoteViews.setTextViewText(R.id.tv_title,msg.getTitle());
        remoteViews.setTextViewText(R.id.tv_content,msg.getContent());

        // The address comes from getImgUri, which returns an empty string when the message has no
        // image of its own or type-specific icon.
        Glide.with(MusicApplication.getInstance().getApplicationContext())
                .load(ItemCache.getInstance().getStaticAddr(getImgUri(msg)))
                .asBitmap()
                .placeholder(R.drawable.notification_icon_default)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.i("PollMsgLog"," 执行SUC的存在:");
                        // On success the cover and bottom cover are shown and the empty-cover view
                        // is hidden.
                        remoteViews.setImageViewBitmap(R.id.iv_cover, bitmap);
                        remoteViews.setViewVisibility(R.id.iv_cover,View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.iv_empty_cover,View.GONE);

                        remoteViews.setViewVisibility(R.id.bottom_iv_cover,View.VISIBLE);
                        notification.contentView = remoteViews;
                        nm.notify(POLL_MSG_CONTENT, notification);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Log.i("PollMsgLog"," 执行Fail的存在:");
                        // On failure the empty-cover view replaces the cover and the bottom cover
                        // is hidden, so the notification is still posted without an image.
                        remoteViews.setViewVisibility(R.id.iv_cover,View.GONE);
                        remoteViews.setViewVisibility(R.id.iv_empty_cover,View.VISIBLE);

                        remoteViews.setViewVisibility(R.id.bottom_iv_cover,View.GONE);
                        notification.contentView = remoteViews;
                        nm.notify(POLL_MSG_CONTENT, notification);
                    }
                });

        Intent contentIntent = new Intent("notification.broadcast.filter.to_content");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(playerService, 0, contentIntent, 0);
        // The tap broadcasts to_content, which goToContentMsg resolves using contentMsg.
        notification.contentIntent = playPendingIntent;
        notification.contentView = remoteViews;
        nm.notify(POLL_MSG_CONTENT, notification);

    }

    /**
     * Builds the launcher intent for ControllerActivity used when the main activity is not alive.
     * The target screen and its ID travel as a "toActivity" extra plus an ID extra. A null msg
     * falls back to the first cached content message.
     */
    private static Intent getJumpIntent(PlayerService playerService, Msg msg){
        if(msg==null){
            msg = MessageCache.getInstance().getConentMsgList().get(0);
        }
        Intent intent = new Intent(playerService, ControllerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        if(msg!=null){
            if("CMD_COL".equals(msg.getCmd())){
                Col col = msg.getCol();
                if(col!=null){
                    // colType 2 opens the artist detail screen with only the colID; any other type
                    // opens the collection detail screen with both colID and colType.
                    if (col.getColType() == 2) {
                        intent.putExtra("toActivity","artist_detail_activity");
                        intent.putExtra("colID",col.getColID());
                    }else{
                        intent.putExtra("toActivity","detailcol_activity");
                        intent.putExtra("colID",col.getColID());
                        intent.putExtra("colType",col.getColType());
                    }
                }
            }else if("CMD_VIDEO".equals(msg.getCmd())){
                Video  video = msg.getVideo();
                if(video!=null){
                    intent.putExtra("toActivity","video_activity");
                    intent.putExtra("videoID",video.getVideoID());
                }
            }else if("CMD_EXC".equals(msg.getCmd())){
                Blog blog = msg.getBolg();
                if(blog!=null){
                    intent.putExtra("toActivity","webview_activity");
                    intent.putExtra("blogId",blog.getExID());
                }
            }else if("CMD_NOTIFY".equals(msg.getCmd())){
                intent.putExtra("toActivity","message_activity");
                intent.putExtra("fromNotify",0);
            }
        }
        return  intent;
    }

    /**
     * 私信/评论数量通知
     */
    private static void startPollCommentAndMessageCountsNofication(PlayerService playerService,int msgDataCounts,int position){
        NotificationManager nm = (NotificationManager) playerService.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        //设置通知显示的图标
        notification.icon = R.drawable.notification_icon;

        String sInfoFormat = "";
        String sInfoSingleFormat = "";
        // Only positions 1 and 2 load format strings; any other value leaves both formats empty,
        // so the text is empty.
        if(position ==1){
            sInfoFormat = playerService.getResources().getString(R.string.notification_comment_counts);
            sInfoSingleFormat = playerService.getResources().getString(R.string.notification_comment_count);
        }else if(position == 2){
            sInfoFormat = playerService.getResources().getString(R.string.notification_counts);
            sInfoSingleFormat = playerService.getResources().getString(R.string.notification_count);
        }

        String tickerText ="";
        // The singular format is used for counts of 0 and 1 and the plural from 2 up. For example,
        // position 1 and count 5 format notification_comment_counts with 5.
        if(msgDataCounts<=1) {
            tickerText =  String.format(sInfoSingleFormat, msgDataCounts);
        }else
        {
            tickerText = String.format(sInfoFormat, msgDataCounts);
        }

        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        RemoteViews remoteViews = new RemoteViews(playerService.getPackageName(), R.layout.notification_poll_msgcount_layout);
        remoteViews.setTextViewText(R.id.tv_content,tickerText);

        if(position == 1){
            Intent contentIntent = new Intent("notification.broadcast.filter.to_message_comment");
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(playerService, 0, contentIntent, 0);
            notification.contentIntent = playPendingIntent;
            notification.contentView = remoteViews;
            nm.notify(POLL_COMMENT_NOTIFY_ID, notification);
        }else{
            Intent contentIntent = new Intent("notification.broadcast.filter.to_message_private");
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(playerService, 0, contentIntent, 0);
            notification.contentIntent = playPendingIntent;
            notification.contentView = remoteViews;
            nm.notify(POLL_MSG_COUNT_ID, notification);
        }
    }


    /**
     * Stops the poll timer, cancels all five notification IDs and unregisters the receivers. It
     * dereferences the handler directly, so initNotification must have run first.
     */
    public static void destroyNotification(PlayerService playerService)	{
        mSysMsgPollHandler.removeCallbacks(mSysMsgPollRunnable);

        NotificationManager  mNotificationManager=(NotificationManager)playerService.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(POLL_MSG_NOTIFY_ID);

        mNotificationManager.cancel(POLL_MSG_CONTENT);
        mNotificationManager.cancel(POLL_COMMENT_NOTIFY_ID);
        mNotificationManager.cancel(POLL_MSG_SUB_NOTIFY_ID);
        mNotificationManager.cancel(POLL_MSG_COUNT_ID);

        if (mNotificationBroadcastReceiver!=null)
            playerService.unregisterReceiver(mNotificationBroadcastReceiver);

        if ((mToMessageBroadcastReceiver!=null))
            playerService.unregisterReceiver(mToMessageBroadcastReceiver);

    }

    /**
     * Prefers the message's own image ID. If that is empty, it falls back to the icon of the col,
     * video or blog that matches cmd, and otherwise returns "".
     */
    private static String getImgUri(Msg msg) {
        String uri = TextUtils.isEmpty(msg.getImgID()) ? "" : msg.getImgID();
        if (TextUtils.isEmpty(uri)) {
            if (msg.getCmd().equals("CMD_COL")) {
                if (msg.getCol() != null && !TextUtils.isEmpty(msg.getCol().getSmIconID()))
                    uri = msg.getCol().getSmIconID();
            } else if (msg.getCmd().equals("CMD_VIDEO")) {
                if (msg.getVideo() != null && !TextUtils.isEmpty(msg.getVideo().getIconID()))
                    uri = msg.getVideo().getIconID();
            } else if (msg.getCmd().equals("CMD_EXC")) {
                if (msg.getBolg() != null && !TextUtils.isEmpty(msg.getBolg().getIconID()))
                    uri = msg.getBolg().getIconID();
            }
        }
        return uri;
    }
    /**
     * The content message last shown in a notification; set by handleResponse and read when that
     * notification is tapped.
     */
    private static  Msg contentMsg;

    /**
     * With the main activity alive, opens MessageActivity with fromNotify 0. Otherwise it routes
     * through ControllerActivity via getJumpIntent for contentMsg.
     */
    private static void goToMessage(PlayerService playerService) {
        if(!ConstantUtil.MAIN_ACTIVITY_IS_ALIVE){
            playerService.startActivity(getJumpIntent(playerService,contentMsg));
        }else{
            Intent intentToCol = new Intent();
            intentToCol.setClass(MusicApplication.getInstance().getApplicationContext(), MessageActivity.class);
            Bundle bundle = new Bundle();
            intentToCol.putExtra("fromNotify",0);
            intentToCol.putExtras(bundle);

            // setFlags replaces any earlier flags. NEW_TASK is required because the activity is
            // started from a Service context.
            intentToCol.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentToCol.setAction(Intent.ACTION_MAIN);
            intentToCol.addCategory(Intent.CATEGORY_LAUNCHER);


            playerService.startActivity(intentToCol);
        }
    }

    /**
     * A null col starts nothing. colType 2 goes to ArtistsDetailActivity and any other type to
     * DetailColActivity, with colID passed as a string.
     */
    private static void goToCol(PlayerService playerService,Col col){
        if(col!=null){
            if(!ConstantUtil.MAIN_ACTIVITY_IS_ALIVE){
                playerService.startActivity(getJumpIntent(playerService,contentMsg));
            }else{
                Intent intentToCol = new Intent();
                if (col.getColType() == 2) {
                    intentToCol.setClass(MusicApplication.getInstance().getApplicationContext(), ArtistsDetailActivity.class);
                }else{
                    intentToCol.setClass(MusicApplication.getInstance().getApplicationContext(), DetailColActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("colID",col.getColID());
                intentToCol.putExtras(bundle);

                intentToCol.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentToCol.setAction(Intent.ACTION_MAIN);
                intentToCol.addCategory(Intent.CATEGORY_LAUNCHER);


                playerService.startActivity(intentToCol);
            }
        }
    }

    /**
     * A null video starts nothing. The detail screen gets the video ID with autoplay off.
     */
    private static void goToVideo(PlayerService playerService, Video video){
        if(video!=null){
            if(!ConstantUtil.MAIN_ACTIVITY_IS_ALIVE){
                playerService.startActivity(getJumpIntent(playerService,contentMsg));
            }else{
                Intent intentToVideo = new Intent();
                intentToVideo.setClass(MusicApplication.getInstance().getApplicationContext(), DetailVideoActivity.class);
                intentToVideo.putExtra("videoID",video.getVideoID());
                intentToVideo.putExtra("isAutoPlaying",false);
                intentToVideo.setAction(Intent.ACTION_MAIN);
                intentToVideo.addCategory(Intent.CATEGORY_LAUNCHER);
                intentToVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                playerService.startActivity(intentToVideo);
                Log.i("PollMsgLog","跳转的Video):"+video.getVideoID());
            }

        }
    }

    /**
     * A null blog starts nothing. The web view receives the blog's ExID as an int under "blogId".
     */
    private static void goToBlog(PlayerService playerService,Blog blog){
        if(blog!=null){
            if(!ConstantUtil.MAIN_ACTIVITY_IS_ALIVE){
                playerService.startActivity(getJumpIntent(playerService,contentMsg));
            }else{
                Intent intentToBlog = new Intent();
                intentToBlog.setClass(MusicApplication.getInstance().getApplicationContext(), WebViewActivity.class);
                Bundle mvbundle = new Bundle();
                mvbundle.putInt("blogId",blog.getExID());
                intentToBlog.putExtras(mvbundle);
                intentToBlog.setAction(Intent.ACTION_MAIN);
                intentToBlog.addCategory(Intent.CATEGORY_LAUNCHER);
                intentToBlog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                playerService.startActivity(intentToBlog);
            }
        }
    }

    private static BroadcastReceiver mNotificationBroadcastReceiver;
    private static BroadcastReceiver mToMessageBroadcastReceiver;

    /**
     * Registers one receiver on the service for the four notification tap actions and maps each
     * action to its go-to method. Actions are delivered only while the receiver stays registered.
     */
    private static void initNotificationBroadcast(final PlayerService playerService) {
        IntentFilter filter=new IntentFilter();
        filter.addAction("notification.broadcast.filter.to_content");

        filter.addAction("notification.broadcast.filter.to_sub");
        filter.addAction("notification.broadcast.filter.to_message_comment");
        filter.addAction("notification.broadcast.filter.to_message_private");

        mNotificationBroadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if("notification.broadcast.filter.to_sub".equals(intent.getAction())){
                    goToSub(playerService);
                }else if("notification.broadcast.filter.to_content".equals(intent.getAction())){
                    goToContentMsg(playerService);
                }else if("notification.broadcast.filter.to_message_comment".equals(intent.getAction())){
                    goToCommentMsg(playerService);
                }else if("notification.broadcast.filter.to_message_private".equals(intent.getAction())){
                    goToPrivateMsg(playerService);
                }
            }
        };
        playerService.registerReceiver(mNotificationBroadcastReceiver,filter);

    }

    /**
     * Opens the message screen for private messages (fromNotify 2). The extras are the same
     * whether it goes directly to MessageActivity or through ControllerActivity.
     */
    private static void goToPrivateMsg(PlayerService playerService) {
        Intent intent = null;
        if(!ConstantUtil.MAIN_ACTIVITY_IS_ALIVE){
            intent = new Intent(playerService, ControllerActivity.class);
        }else{
            intent = new Intent(playerService, MessageActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("fromNotify",2);
        intent.putExtra("toActivity","message_activity");
        playerService.startActivity(intent);
    }

    /**
     * Same as the private-message path but with fromNotify 1 for comments.
     */
    private static void goToCommentMsg(PlayerService playerService) {
        Intent intent = null;
        if(!ConstantUtil.MAIN_ACTIVITY_IS_ALIVE){
            intent = new Intent(playerService, ControllerActivity.class);
        }else{
            intent = new Intent(playerService, MessageActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("fromNotify",1);
        intent.putExtra("toActivity","message_activity");
        playerService.startActivity(intent);
    }

    /**
     * Opens the premium screen, through ControllerActivity when the main activity is not alive;
     * only that path gets MAIN and LAUNCHER. It then removes the subscription notification.
     */
    private static void goToSub(PlayerService playerService) {
        Intent jumpIntent = null;
        if(!ConstantUtil.MAIN_ACTIVITY_IS_ALIVE){
            jumpIntent = new Intent(playerService, ControllerActivity.class);
            jumpIntent.setAction(Intent.ACTION_MAIN);
            jumpIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }else{
            jumpIntent = new Intent(playerService, PremiumActivity.class);
        }
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jumpIntent.putExtra("toActivity","premium_activity");
        playerService.startActivity(jumpIntent);
        NotificationManager nm = (NotificationManager) playerService.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(POLL_MSG_SUB_NOTIFY_ID);
    }

    /**
     * Opens the screen for the message behind the content notification, falling back to the first
     * cached content message when contentMsg is null.
     */
    private static void goToContentMsg(PlayerService playerService) {
        Msg msg = contentMsg;
        if(msg==null){
            msg = MessageCache.getInstance().getConentMsgList().get(0);
        }

        if(msg!=null){
            if ("CMD_COL".equals(msg.getCmd())) {
                goToCol(playerService,msg.getCol());
            } else if ("CMD_VIDEO".equals(msg.getCmd())) {
                goToVideo(playerService,msg.getVideo());
            }else if ("CMD_EXC".equals(msg.getCmd())) {
                goToBlog(playerService,msg.getBolg());
            }else if ("CMD_NOTIFY".equals(msg.getCmd())) {
                goToMessage(playerService);
            }

            // The notification is cancelled for any non-null message, even when an unknown cmd
            // launched nothing.
            NotificationManager nm = (NotificationManager) playerService.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(POLL_MSG_CONTENT);
        }
    }

}
