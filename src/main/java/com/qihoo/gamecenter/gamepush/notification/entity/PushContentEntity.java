/*
 * Holds one push's display fields, its click target and the local state of its icon and sound
 * downloads. isValid decides whether the push may be shown, and hasSound tells whether a sound is
 * wanted at all. The private fields start null or false and change only through their setters.
 */
package com.qihoo.gamecenter.gamepush.notification.entity;

import android.content.Context;
import android.text.TextUtils;

/**
 * One push message as the push SDK hands it to PushNotificationManager.showPush. The SDK fills the
 * public fields; the manager records the download results and the error message here.
 */
public class PushContentEntity {
    /**
     * Two separate ids are kept, but isValid checks only pushId, not sdkPushId.
     */
    public String pushId;
    public String sdkPushId;
    public int pushType;
    /** 1: icon and text layout, 2: big image; others get the plain notification. */
    public int style;
    public String title;
    public String content;
    public String iconUrl;
    public String pureImage;
    public String soundUrl;
    public boolean headsUp;
    public boolean fromHost;
    /** The raw message body, handed on to the click service. */
    public String messageContent;
    public String action;
    public String packageName;
    public String activity;
    public String webviewUrl;
    public String downloadUrl;

    /**
     * Null until setErrMsg is called.
     */
    private String errMsg;
    /**
     * Null until a setter stores a path, for example the one a DownloadTask hands back.
     */
    private String iconPath;
    private String soundPath;
    /**
     * Independent of iconPath; setting one does not change the other.
     */
    private boolean iconDownloaded;
    /**
     * Likewise independent of soundPath.
     */
    private boolean soundDownloaded;

    /** A push can be shown when it has an id, a title and a content. */
    public boolean isValid(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so either value in any of the three fields
        // rejects the push.
        return !TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content);
    }

    public boolean hasSound() {
        // Only the URL's presence counts here; whether the sound actually downloaded is tracked in
        // soundDownloaded.
        return !TextUtils.isEmpty(soundUrl);
    }

    public String getPushId() {
        return pushId;
    }

    public String getSdkPushId() {
        return sdkPushId;
    }

    public int getPushType() {
        return pushType;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replacing the title also changes what isValid checks, so an empty value makes the push
     * invalid.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Likewise, an empty content set here makes isValid return false.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPureImage() {
        return pureImage;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public boolean isHeadsUp() {
        return headsUp;
    }

    public boolean isFromHost() {
        return fromHost;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public boolean isIconDownloaded() {
        return iconDownloaded;
    }

    public void setIconDownloaded(boolean iconDownloaded) {
        this.iconDownloaded = iconDownloaded;
    }

    public boolean isSoundDownloaded() {
        return soundDownloaded;
    }

    public void setSoundDownloaded(boolean soundDownloaded) {
        this.soundDownloaded = soundDownloaded;
    }
}
