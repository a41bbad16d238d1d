package com.qihoo.gamecenter.gamepush.notification.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one URL into the app's cache directory (file name: the URL's hash plus the suffix) off
 * the UI thread, then hands the file's path, or null on failure, to the callback on the UI thread.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {
    private final File dir;
    private final String suffix;
    private final DownloadCallback callback;

    public DownloadTask(Context context, String suffix, DownloadCallback callback) {
        this.dir = context.getCacheDir();
        this.suffix = suffix;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        if (TextUtils.isEmpty(urls[0])) {
            return null;
        }
        File file = new File(dir, Integer.toHexString(urls[0].hashCode()) + suffix);
        try (InputStream in = new URL(urls[0]).openStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        callback.onDownloaded(path);
    }
}
