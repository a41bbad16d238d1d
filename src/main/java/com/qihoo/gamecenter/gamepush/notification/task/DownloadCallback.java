package com.qihoo.gamecenter.gamepush.notification.task;

public interface DownloadCallback {
    /** Called once on the UI thread with the local file's path, or null when the download failed. */
    void onDownloaded(String filePath);
}
