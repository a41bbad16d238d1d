/*
 * Turns push messages into Android notifications. showPush stores the context and callback, then
 * doDownload2 downloads the message image and optional sound in the background. Whichever download
 * finishes last calls doShowPush2, which builds either a custom-layout or a plain notification and
 * posts it. It then briefly wakes the screen if it is off and reports statistics. All methods
 * share the singleton's latest context, the static callback whose version code drives every branch
 * choice, and one wake lock that acquireWakeLock and releaseWakeLock hand between them.
 */
package com.qihoo.gamecenter.gamepush.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.qihoo.gamecenter.gamepush.notification.entity.PushContentEntity;
import com.qihoo.gamecenter.gamepush.notification.task.DownloadCallback;
import com.qihoo.gamecenter.gamepush.notification.task.DownloadTask;
import com.qihoo.gamecenter.gamepush.notification.task.PushReporter;
import com.qihoo.gamecenter.sdk.common.PushHost;
import com.qihoo.gamecenter.sdk.common.SDKVersion;
import com.qihoo.gamecenter.sdk.common.utils.DebugLog;
import com.qihoo.gamecenter.sdk.common.utils.FileUtils;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.QPushHandleService;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass declared below.
 */
@SuppressLint("HandlerLeak")
public class PushNotificationManager {

    private static final String TAG = "PushNotificationManager";
    /**
     * Created on the first getManager call; later calls return it unchanged, so only the first
     * context supplies the NotificationManager.
     */
    private static PushNotificationManager instance;
    private NotificationManager notificationManager = null;

    /**
     * Shows any message whose obj is a PushContentEntity. doShowPush2 also uses it to post the
     * delayed wake lock release. It is built with the no-argument constructor, so it runs on the
     * looper of the thread that created the manager.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null &&
                    msg.obj instanceof PushContentEntity) {
                doShowPush2((PushContentEntity) msg.obj);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created lazily by acquireWakeLock and set back to null by releaseWakeLock once released, so
     * the next acquire builds a fresh lock.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Replaced by every showPush call. Resource lookups, package names, PendingIntents and the
     * wake lock all use the most recent value.
     */
    private Context context;
    /**
     * Static and overwritten by each showPush. Its getVersionCode picks the layout (590 or more
     * gives custom views) and the click target (630 or more gives the service). When it is null,
     * the code builds a plain notification with a broadcast intent and skips the stats.
     */
    private static PushHost.PushCallback callback;
    /**
     * In milliseconds. It is used both as the wake lock timeout and as the delay before the
     * explicit release is posted.
     */
    private static int wakeLockTimeout = 5 * 1000;
    /**
     * Decides which side of the 630 version test applies: when true, SDK_NEW_VERSION_CODE is
     * compared; when false, the callback's version is compared.
     */
    private boolean useService = false;

    private PushNotificationManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        this.context = context;
    }

    /**
     * Lazily creates the shared instance; the context argument matters only on the very first
     * call.
     */
    public static PushNotificationManager getManager(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }
        DebugLog.debug(TAG, "PushNotificationManager getManager.");
        return instance;
    }

    /**
     * Entry point. The push id must be non-empty because it feeds getNotifyId and the click
     * intent. The context is assigned before validation, so even a rejected call replaces the
     * stored context.
     */
    public synchronized void showPush(Context activity, PushContentEntity pushContentEntity,
                                      PushHost.PushCallback callback) {
        this.context = activity;
        if (this.context == null || notificationManager == null || pushContentEntity == null
                || TextUtils.isEmpty(pushContentEntity.getPushId())) {
            DebugLog.debug(TAG, "invalid null params in   showNomalNotification().");
            return;
        }
        DebugLog.debug(TAG, "prepare to download.");
        // Stored before the downloads start so that the download callbacks, which call doShowPush2
        // later, see this caller's version and reporting methods.
        this.callback = callback;
        doDownload2(pushContentEntity);
    }

    /**
     * Builds and posts the notification for an entity whose downloads are finished. The notify id
     * is derived from the push id, so a second push with the same id replaces the earlier
     * notification. Any exception or error is logged, and the stats below still run.
     */
    public void doShowPush2(final PushContentEntity pushContentEntity) {
        int notifyId = getNotifyId(pushContentEntity.getPushId());
        try {
            DebugLog.debug(TAG, "mPushCallback is null: ", callback == null, ",versonCode:",
                    callback == null ? null : callback.getVersionCode(), ",notifyId:", notifyId);
            Notification notification = null;
            // For example, a callback version of 600 selects the RemoteViews path, while 580 or a
            // null callback selects the plain builder path.
            if (callback != null && callback.getVersionCode() >= 590) {
                notification = createRemoteViewNotification(pushContentEntity, notifyId);
            } else {
                notification = createNormalNotification(pushContentEntity, false, notifyId);
            }
            // Both builders return null when no click intent can be made. In that case the method
            // returns here, which also skips the stats and PushReporter below.
            if (notification == null) {
                DebugLog.debug(TAG, "notification is null. doShowPush().");
                return;
            }
            DebugLog.debug(TAG, "going 2 call notify, doShowPush().");
            notificationManager.notify(notifyId, notification);
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isScreenOn();
            DebugLog.debug(TAG, "isScreenOn: ", isScreenOn);
            // With the screen off, a full wake lock turns it on for 5000 ms. The posted runnable
            // releases the lock after the same delay in case it is still held.
            if (!isScreenOn) {
                acquireWakeLock(wakeLockTimeout, context);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releaseWakeLock();
                    }
                }, wakeLockTimeout);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, e);
        } catch (Throwable e) {
            DebugLog.error(TAG, e);
        }
        //统计
        if (callback != null) {
            // Reached after a successful notify, or after an exception was caught above. errmsg
            // carries any fallback messages that the builders wrote into the entity.
            HashMap<String, String> statData = new HashMap<String, String>();
            statData.put("pushid", pushContentEntity.getPushId());
            statData.put("pushtype", "" + pushContentEntity.getPushType());
            statData.put("errmsg", pushContentEntity.getErrMsg());
            callback.reportStat(context, pushContentEntity.getSdkPushId(), 3L, statData);
            // push_sdk_id is put into the map only after reportStat has been called with it, so it
            // is meant for the event report.
            statData.put("push_sdk_id", pushContentEntity.getSdkPushId());
            callback.reportEvent(context, "360pushsdk_prefix_showed_succ", statData);
        }

        // Runs whenever a notification object was built, whether or not posting it threw.
        PushReporter.report(context);
    }

    /**
     * Starts one image download and, if needed, one sound download, which finish independently.
     * Completion flags on the entity decide which callback shows the push. If the sound finishes
     * first, it only marks itself done; the icon callback then sees isSoundDownloaded and shows
     * it. With no sound, the icon callback shows it straight away.
     */
    public void doDownload2(final PushContentEntity pushContentEntity) {
        if (pushContentEntity == null ||
                !pushContentEntity.isValid(context)) {
            DebugLog.debug(TAG, "param bean is invalid.  in  doDownload()");
            return;
        }
        //1.下载icon、sound
        DebugLog.debug(TAG, "prepare to download icon--", pushContentEntity.getIconUrl());
        DebugLog.debug(TAG, "prepare to download getPure_image--", pushContentEntity.getPureImage());
        // The .png suffix is used for both the icon and the pure image. Either result is stored
        // through setIconPath.
        DownloadTask downloadTask = new DownloadTask(context, ".png", new DownloadCallback() {
            @Override
            public void onDownloaded(String filePath) {
                DebugLog.debug(TAG, "download icon  finished,filepath--", filePath);
                //icon local path
                pushContentEntity.setIconPath(filePath);
                pushContentEntity.setIconDownloaded(true);
                if (!pushContentEntity.hasSound() || pushContentEntity.isSoundDownloaded()) {
                    doShowPush2(pushContentEntity);
                }
            }
        });
        //图片下载 处理逻辑
        if (1 == pushContentEntity.getStyle()) {
            downloadTask.execute(pushContentEntity.getIconUrl());
        } else {
            downloadTask.execute(pushContentEntity.getPureImage());
        }

        DebugLog.debug(TAG, "prepare to download sound--", pushContentEntity.getSoundUrl());
        // Without a sound, this task is never created, and the icon callback alone triggers
        // display.
        if (pushContentEntity.hasSound()) {
            DownloadTask soundDownloadTask = new DownloadTask(context, ".mp3", new DownloadCallback() {
                @Override
                public void onDownloaded(String filePath) {
                    DebugLog.debug(TAG, "download sound  finished,filepath--", filePath);
                    //sound local path
                    pushContentEntity.setSoundPath(filePath);
                    pushContentEntity.setSoundDownloaded(true);
                    if (pushContentEntity.isIconDownloaded()) {
                        doShowPush2(pushContentEntity);
                    }
                }
            });
            soundDownloadTask.execute(pushContentEntity.getSoundUrl());
        }
    }

    /**
     * Builds a standard notification with the app's small icon, title and content text, and a
     * click PendingIntent whose request code is notifyId. It is used directly for older callbacks
     * and as the fallback from createRemoteViewNotification.
     */
    private Notification createNormalNotification(PushContentEntity pushContentEntity,
                                                  boolean isBigImageStyle, int notifyId) {
        DebugLog.debug(TAG, "begin to   createNormalNotification.");
        // Zero when neither the named drawable nor an application icon exists; setSmallIcon is
        // then skipped.
        int smallIconId = getIconId("qihoo360_a_orange_icon");
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
        // 设置小图标
        if (smallIconId > 0) {
            nBuilder.setSmallIcon(smallIconId).build();
        }
        nBuilder.setVisibility(Notification.VISIBILITY_PRIVATE);
        Intent openIntent = createOpenIntent(pushContentEntity);
        if (openIntent == null) {
            DebugLog.debug(TAG, "openIntent  is emty ,so return.");
            return null;
        }
        PendingIntent openPendingIntent = null;
        // && binds tighter than ||, so this is (service mode and SDK_NEW_VERSION_CODE >= 630) or
        // (host mode and a callback of version >= 630). createOpenIntent and
        // createRemoteViewNotification test the same condition, and all three must stay identical
        // so getService always gets the service Intent and getBroadcast always gets the broadcast
        // action.
        if (useService && SDKVersion.SDK_NEW_VERSION_CODE >= 630
                || !useService && callback != null && callback.getVersionCode() >= 630) {
            openPendingIntent = PendingIntent
                    .getService(context, notifyId, openIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            openPendingIntent = PendingIntent
                    .getBroadcast(context, notifyId, openIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }
        nBuilder.setContentIntent(openPendingIntent);
        Bitmap web_bitmap = loadBitmap(pushContentEntity.getIconPath());
        Drawable draw = null;
        // When no downloaded image can be decoded, the small icon's drawable becomes the large
        // icon. This assumes a BitmapDrawable. With an id of 0, getDrawable throws, which
        // doShowPush2 catches, and nothing is posted.
        if (web_bitmap == null || web_bitmap.isRecycled()) {
            draw = context.getResources().getDrawable(smallIconId);
            if (draw != null) {
                web_bitmap = ((BitmapDrawable) draw).getBitmap();
            }
        }
        if (web_bitmap != null && !web_bitmap.isRecycled()) {
            nBuilder.setLargeIcon(web_bitmap);
        }
        // These fields are set on the built notification rather than through the builder.
        // setLatestEventInfo then overrides the title and text with trimmed copies and the same
        // click intent.
        Notification notification = nBuilder.build();
        notification.when = System.currentTimeMillis();
        notification.tickerText = pushContentEntity.getTitle();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.setLatestEventInfo(context, pushContentEntity.getTitle().trim(), pushContentEntity.getContent().trim(), openPendingIntent);

        notification.audioStreamType = Notification.STREAM_DEFAULT;
        // A downloaded sound file is played through a file Uri. Otherwise the default sound flag
        // is added to the lights-only defaults.
        if (pushContentEntity.hasSound() && !TextUtils.isEmpty
                (pushContentEntity.getSoundPath())) {
            DebugLog.debug(TAG, "downloadSoundPath:", pushContentEntity.getSoundPath());
            notification.sound = Uri.fromFile(new File(
                    pushContentEntity.getSoundPath()));
        } else {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Builds a notification whose content is a custom RemoteViews layout chosen by style. It falls
     * back to createNormalNotification when no custom view can be made. Trace for style 2 with a
     * missing image: the error message and generic title and content are set here,
     * createBigImgRemoteViews returns null, the message is extended, and the plain notification
     * shows the generic text.
     */
    private Notification createRemoteViewNotification(PushContentEntity pushContentEntity, int notifyId) {
        if (pushContentEntity == null) {
            DebugLog.debug(TAG, "pushContentEntity  is empty, so return.");
            return null;
        }
        //容灾策略
        if (TextUtils.isEmpty(pushContentEntity.getIconPath())
                || !FileUtils.exists(pushContentEntity.getIconPath())) {
            String pushErrMsg = "当前push图片下载失败,";
            pushContentEntity.setErrMsg(pushErrMsg);
            if (2 == pushContentEntity.getStyle()) {
                pushContentEntity.setTitle("您有一条新消息");
                pushContentEntity.setContent("点击查看>>");
            }
        }

        DebugLog.debug(TAG, "begin to   createRemoteViewNotification.");
        int smallIconId = getIconId("qihoo360_a_orange_icon");

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);

        // 设置小图标
        if (smallIconId > 0) {
            nBuilder.setSmallIcon(smallIconId).build();
        }
        nBuilder.setWhen(System.currentTimeMillis());
        RemoteViews remoteViews = null;
        //Heads Up 类型View
        RemoteViews headsUpRemoteViews = null;
        try {
            DebugLog.debug(TAG, "pushContentEntity.getPushType():", pushContentEntity.getPushType());
            // Style 2 uses the big-image layouts and style 1 the icon-and-text layouts. Any other
            // style leaves remoteViews null and falls back to the plain notification.
            if (2 == pushContentEntity.getStyle()) {
                remoteViews = createBigImgRemoteViews(pushContentEntity, false);
                headsUpRemoteViews = createBigImgRemoteViews(pushContentEntity, true);
            } else if (1 == pushContentEntity.getStyle()) {
                remoteViews = createRemoteViews(pushContentEntity, false);
                headsUpRemoteViews = createRemoteViews(pushContentEntity, true);
            }
            if (remoteViews == null) {
                String pushErrMsg = pushContentEntity.getErrMsg();
                pushErrMsg = pushErrMsg + "自定义push创建失败，使用系统默认资源";
                pushContentEntity.setErrMsg(pushErrMsg);
                DebugLog.debug(TAG, "remoteViews  is null .");
                return createNormalNotification(pushContentEntity, false, notifyId);
            }
            //普通下拉,头顶效果View 一致
            if (headsUpRemoteViews == null) {
                headsUpRemoteViews = remoteViews;
            }
            nBuilder.setContent(remoteViews);
        } catch (Exception e) {
            DebugLog.error(TAG, e);
        }
        // Lights are always on. The else branch replaces the defaults with lights plus the default
        // sound when no downloaded sound is usable.
        nBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        if (pushContentEntity.hasSound() && !TextUtils.isEmpty(pushContentEntity.getSoundPath())) {
            DebugLog.debug(TAG, "downloadSoundPath:", pushContentEntity.getSoundPath());
            nBuilder.setSound(Uri.fromFile(new File(
                    pushContentEntity.getSoundPath())), Notification.STREAM_DEFAULT);
        } else {
            nBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
        }
        nBuilder.setAutoCancel(true);

        Intent openIntent = createOpenIntent(pushContentEntity);
        if (openIntent == null) {
            DebugLog.debug(TAG, "openIntent  is emty ,so return.");
            return null;
        }

        PendingIntent contentIntent = null;
        // Same condition as the one explained in createNormalNotification, kept in step with
        // createOpenIntent.
        if (useService && SDKVersion.SDK_NEW_VERSION_CODE >= 630
                || !useService && callback != null && callback.getVersionCode() >= 630) {
            contentIntent = PendingIntent
                    .getService(context, notifyId, openIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent
                    .getBroadcast(context, notifyId, openIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }


        //Heads Up style
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (pushContentEntity.isHeadsUp()) {
                //悬浮push
                nBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                nBuilder.setFullScreenIntent(null, true);
            } else {
                nBuilder.setVisibility(Notification.VISIBILITY_PRIVATE);
            }
        }
        Notification notification = nBuilder.build();
        //Heads up push style 低版本无效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pushContentEntity.isHeadsUp()) {
            // headsUpContentView exists only from API 21, which is why the same version check is
            // repeated after build.
            notification.headsUpContentView = headsUpRemoteViews;
        }
        // The click intent is attached after build, directly on the notification, together with
        // auto-cancel.
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        String upperModel = android.os.Build.MODEL.toUpperCase();
        DebugLog.debug(TAG, "model:", upperModel);
        // Device models containing OPPO also get the ongoing-event flag on top of auto-cancel.
        if (upperModel.contains("OPPO")) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        return notification;
    }

    /**
     * Inflates the icon-and-text layout, or its heads-up variant, from the current package. It
     * fills in the downloaded icon (falling back to the orange drawable), the title, the content
     * and the current time. It returns null and overwrites the error message when the layout is
     * not found.
     */
    private RemoteViews createRemoteViews(PushContentEntity pushContentEntity, Boolean isHeadsUpView) {
        RemoteViews remoteViews = null;
        if (pushContentEntity == null) {
            DebugLog.debug(TAG, "invalide  param  , pushContentEntity is empty.");
            return null;
        }
        int layoutIconText = 0;
        if (isHeadsUpView) {
            layoutIconText = getLayoutResId("push_sdk_icon_text_headup_view",
                    pushContentEntity.isFromHost());
        } else {
            layoutIconText = getLayoutResId("push_sdk_icon_text_view",
                    pushContentEntity.isFromHost());
        }
        if (layoutIconText <= 0) {
            String pushErrMsg = "layout资源文件不存在,";
            pushContentEntity.setErrMsg(pushErrMsg);
            return null;
        }
        remoteViews = new RemoteViews(context.getPackageName(),
                layoutIconText);
        //icon
        Bitmap iconBitmap = loadBitmap(pushContentEntity.getIconPath());
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(getIdResId("puchIconImg",
                    pushContentEntity.isFromHost()), iconBitmap);
        } else {
            remoteViews.setImageViewResource(getIdResId("puchIconImg",
                    pushContentEntity.isFromHost()), getIconId("qihoo360_a_orange_icon"));
        }
        //标题
        remoteViews.setTextViewText(getIdResId("pushTitleTV",
                pushContentEntity.isFromHost()), pushContentEntity.getTitle());
        //内容
        remoteViews.setTextViewText(getIdResId("pushContentTV",
                pushContentEntity.isFromHost()), pushContentEntity.getContent());
        // Uses local time with unpadded hours and zero-padded minutes: 09:05 shows as "9:05" and
        // 14:30 as "14:30".
        Date d = new Date();
        String dateStr = d.getHours() + ":"
                + (d.getMinutes() < 10 ? ("0" + d.getMinutes()) : d.getMinutes());
        remoteViews.setTextViewText(getIdResId("pushTsTv",
                pushContentEntity.isFromHost()), dateStr);
        DebugLog.debug(TAG, "createRemoteViews  return value is null:", remoteViews == null);
        return remoteViews;
    }

    /**
     * Needs a non-empty pure image URL and a decodable file at getIconPath, where doDownload2
     * stores the pure image for non-1 styles. Returning null in either case makes the caller fall
     * back to the plain notification.
     */
    private RemoteViews createBigImgRemoteViews(PushContentEntity pushContentEntity, Boolean isHeadUpView) {
        RemoteViews remoteViews = null;
        if (pushContentEntity == null || TextUtils.isEmpty(pushContentEntity.getPureImage())) {
            DebugLog.debug(TAG, "invalide  param  , pushContentEntity is empty.");
            return null;
        }
        int bigImgLayout = 0;
        if (isHeadUpView) {
            bigImgLayout = getLayoutResId("push_sdk_big_img_headup_view",
                    pushContentEntity.isFromHost());
        } else {
            bigImgLayout = getLayoutResId("push_sdk_big_img_view",
                    pushContentEntity.isFromHost());
        }

        if (bigImgLayout <= 0) {
            String pushErrMsg = "layout 文件不存在,";
            pushContentEntity.setErrMsg(pushErrMsg);
            return null;
        }
        remoteViews = new RemoteViews(context.getPackageName(),
                bigImgLayout);
        Bitmap iconBitmap = loadBitmap(pushContentEntity.getIconPath());
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(getIdResId("puchBigImg",
                    pushContentEntity.isFromHost()), iconBitmap);
        } else {
            return null;
        }
        DebugLog.debug(TAG, "createBigImgRemoteViews  return value is null:", remoteViews == null);
        return remoteViews;
    }

    /**
     * Hashes the package name, a fixed infix and the push id, then negates a negative result. The
     * same push id in the same package always maps to the same id, which serves as both the notify
     * id and the PendingIntent request code.
     */
    private int getNotifyId(String pushId) {
        String temp = context.getPackageName() + ".push.notification.id." +
                pushId;
        int hashCode = temp.hashCode();
        if (hashCode < 0) hashCode = -hashCode;
        return hashCode;
    }


    /**
     * Returns a decoded bitmap, or null for an empty path, a missing file, a failed decode or any
     * exception while reading.
     */
    private Bitmap loadBitmap(String bitmapPath) {
        if (TextUtils.isEmpty(bitmapPath)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            if (!FileUtils.exists(bitmapPath)) {
                return null;
            }
            bitmap = BitmapFactory.decodeFile(bitmapPath);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = null;
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Looks up the named drawable in the application's package. If none is found, it falls back to
     * the application's launcher icon. It returns 0 when the context is null or neither exists,
     * and callers treat only positive ids as usable.
     */
    private int getIconId(String iconName) {
        if (context == null) {
            return 0;
        }
        String packageName = null;
        int id = 0;
        packageName = context.getApplicationContext().getPackageName();
        try {
            Resources res = context.getResources();
            id = res.getIdentifier(iconName, "drawable", packageName);

        } catch (Exception e) {
            DebugLog.error(TAG, e);
        } catch (Error e) {
            DebugLog.error(TAG, e);
        }
        DebugLog.debug(TAG, "icon: " + iconName + ", id: " + id);
        if (id == 0) {
            try {
                PackageManager packageManager = null;
                PackageInfo packageInfo = null;
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(
                        packageName, 0);
                if (packageInfo.applicationInfo.icon > 0) {
                    id = packageInfo.applicationInfo.icon;
                }
                DebugLog.debug(TAG, "pkg: " + packageName
                        + ",applicationInfo.icon, id: " + id);
            } catch (Exception e) {
                DebugLog.error(TAG, e);
            } catch (Error e) {
                DebugLog.error(TAG, e);
            }
        }
        return id;
    }

    /**
     * Resolves a view id by name in the current application package.
     */
    private int getIdResId(String idName, boolean isFromHost) {
        return getResourceId(idName, "id", isFromHost);
    }

    /**
     * Resolves a layout id by name in the current application package.
     */
    private int getLayoutResId(String idName, boolean isFromHost) {
        return getResourceId(idName, "layout", isFromHost);
    }

    /**
     * Resources.getIdentifier returns 0 when the name is not found. Exceptions and errors are
     * logged and also yield 0, which callers treat as a missing resource.
     */
    private int getResourceId(String idName, String typeDef, boolean isFromHost) {

        if (context == null) {
            DebugLog.debug(TAG, "mContext is emtpy.");
            return 0;
        }
        String packageName = "";
        int id = 0;
        try {
            packageName = context.getApplicationContext().getPackageName();
            Resources res = context.getResources();
            id = res.getIdentifier(idName, typeDef, packageName);

        } catch (Exception e) {
            DebugLog.error(TAG, e);
        } catch (Error e) {
            DebugLog.error(TAG, e);
        }
        DebugLog.debug(TAG, "packname:" + packageName + ",isFromHost: " + isFromHost + ",idName: " + idName + ",typeDef:" + typeDef + ", id: " + id);
        return id;
    }


    /**
     * Builds the intent delivered on click. Returns null only for a null entity.
     */
    private Intent createOpenIntent(PushContentEntity pushContentEntity) {
        if (pushContentEntity == null) {
            return null;
        }
        Intent openIntent = null;
        if (useService && SDKVersion.SDK_NEW_VERSION_CODE >= 630
                || !useService && callback != null && callback.getVersionCode() >= 630) {
            // This is an explicit service intent with the clicked action, carrying the push id and
            // message content in a PushMessageModel extra. The else branch creates an implicit
            // broadcast carrying only the action string.
            openIntent = new Intent(context, QPushHandleService.class);
            //设置Action类型
            openIntent.setAction(QPushHandleService.KEY_NOTIFICATION_CLICKED);
            //传递数据载体
            PushMessageModel pushMessageModel = new PushMessageModel();
            pushMessageModel.messageId = pushContentEntity.getPushId();
            pushMessageModel.content = pushContentEntity.getMessageContent();
            openIntent.putExtra("key_message", pushMessageModel);
        } else {
            //action intent
            openIntent = new Intent("com.qihoo.sdk.push.clicked");
        }
        // These extras are added to both kinds of intent, so the receiver gets the same routing
        // data either way.
        openIntent.putExtra("pushid", pushContentEntity.getPushId());
        //直接透传上行
        openIntent.putExtra("pushid.action", pushContentEntity.getAction());
        openIntent.putExtra("pushid.packagename", pushContentEntity.getPackageName());
        openIntent.putExtra("push.activity", pushContentEntity.getActivity());
        openIntent.putExtra("push.webview.url", pushContentEntity.getWebviewUrl());
        openIntent.putExtra("push.webview.download.url", pushContentEntity.getDownloadUrl());

        // Records which application posted the notification, taken from the latest context.
        openIntent.putExtra("push.notification.pkg.pname", context.getPackageName());
        //sdk id
        openIntent.putExtra("sdk.pushid", pushContentEntity.getSdkPushId());
        openIntent.putExtra("sdk.push.type", "" + pushContentEntity.getPushType());
        return openIntent;
    }

    /**
     * Creates the lock once, with flags that turn the screen on and keep it lit briefly after
     * release. acquire with a timeout releases it automatically after that many milliseconds.
     */
    public void acquireWakeLock(long timeout, Context ctx) {
        if (ctx == null) {
            return;
        }
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            // 手机屏幕唤醒并持续点亮
            wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
                            | PowerManager.FULL_WAKE_LOCK, TAG);
        }
        wakeLock.acquire(timeout);
    }

    /**
     * Releases and forgets the lock only while it is held. If the timed acquire has already
     * expired, isHeld is false and the same lock object is reused by the next acquireWakeLock.
     */
    public void releaseWakeLock() {
        DebugLog.info(TAG, " ---------------------------------取消点亮");
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
