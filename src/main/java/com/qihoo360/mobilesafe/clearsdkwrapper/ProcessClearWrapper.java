/*
 * Starts a process-clearing routine that ships as a dex plugin and is loaded at run time. boot
 * first reads a shared file on external storage, and if that file maps this app's package to an
 * installed package, nothing further happens. Otherwise check replaces the internal library copy
 * with whichever of the bundled asset or a downloaded gzip is newest, through ZipUpdate. doClear
 * then builds a class loader on a worker thread and reflectively runs the executor's doClear on
 * the main thread. mContext is static, so each construction replaces the context used by every
 * instance.
 */
package com.qihoo360.mobilesafe.clearsdkwrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.utils.DexUtils;
import com.qihoo360.mobilesafe.utils.SharedPref;
import com.qihoo360.mobilesafe.utils.ZipUpdate;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ProcessClearWrapper {
    private static final String TAG = "ProcessClearWrapper";
    /**
     * Nothing shown ever sets this, so all debug logging stays off.
     */
    private static boolean DEBUG = false;
    /**
     * File name under the external storage root that checkSharedFile reads.
     */
    private static final String CLEAR_APPSPEED_SHARE_PATH = "o_c_speed_s_p";
    private static Context mContext;

    public ProcessClearWrapper(Context c){
        mContext = c;
    }

    /**
     * check must run before doClear so that the class loader is built from the freshly copied
     * library.
     */
    public void boot() {
        if (DEBUG) {
            Log.d(TAG, "boot()");
        }
        // 检查存在文件中的插件信息是否有效, 可能插件已删除。
        if (checkSharedFile()) {
            // A live plugin entry skips both the update and the clear.
            return;
        }
        check();
        doClear();
    }

    public void check() {
        long interalVerison = SharedPref.getGzipVersion(mContext, "libclearsdk.gzip");
        long assetVersion = SharedPref.getBundleVersion(mContext, "libclearsdk.gzip");
        long newVerison = SharedPref.getGzipVersion(mContext, "libclearsdk_new.gzip");

        // Only a bundle newer than the internal one is copied, the asset where it ties with the
        // new one. Example: internal 3, asset 5, new 5 copies the asset; internal 5, asset 5, new 4
        // copies neither.
        if (assetVersion > interalVerison && assetVersion >= newVerison) {
            ZipUpdate zu = new ZipUpdate(mContext);
            zu.copyAssetToFile();
            if (DEBUG)
                Log.d(TAG, "check,copyAssetToFile");
        } else if (newVerison > interalVerison && newVerison > assetVersion) {
            ZipUpdate zu = new ZipUpdate(mContext);
            zu.copyNewToFile();
            if (DEBUG)
                Log.d(TAG, "check,copyNewToFile");
        }

    }

    public void doClear() {
        try {
            // Bound to the main looper, so the reflective call and the timeout task both run on
            // the main thread even though the worker posts them.
            final Handler h = new Handler(Looper.getMainLooper());
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The class loader is built on the worker thread so the main thread is not
                        // held while the library is read.
                        final DexClassLoader mDexClassLoader = DexUtils.getDexClassLoader(mContext,
                                "libclearsdk" + File.separator + "libcleardex.jar",
                                "libclearsdk" + File.separator + "libcleardex.dex");
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Finds the executor's Context constructor, creates an
                                    // instance with mContext, looks up its doClear, and passes the
                                    // instance and method to the last helper.
                                    Constructor mConstructor = DexUtils.get_class_contructor(mDexClassLoader, "com.qihoo360.mobilesafe.opti.processclear.ProcessClearExecutor", Context.class);
                                    Object obj = DexUtils.get_class_new(mConstructor, mContext);
                                    Method m = DexUtils.get_class_method(mDexClassLoader, "com.qihoo360.mobilesafe.opti.processclear.ProcessClearExecutor", "doClear");
                                    DexUtils.get_class_object(obj, m);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            t.start();

            // After 10000 ms the worker is interrupted if it is still alive. Interrupt only sets a
            // flag, so work that ignores it keeps running, and a task it has already posted still
            // runs.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (t != null && t.isAlive()) {
                            t.interrupt();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 10000);

        } catch (Throwable e) {

        }
    }

    /**
     * Returns true only when storage is mounted, the shared file exists, and the first line naming
     * this app's package points at an installed package. Any read error gives false.
     */
    private boolean checkSharedFile() {
        if (DEBUG) {
            Log.d(TAG, "sdk checkSharedFile");
        }
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            if (sdCardDir == null) {
                return false;
            }
            BufferedReader bufReader = null;
            try {
                String sharePath = pathAppend(sdCardDir.getAbsolutePath(), CLEAR_APPSPEED_SHARE_PATH);
                File shareFile = new File(sharePath);
                if (shareFile == null || !shareFile.exists()) {
                    if (DEBUG) {
                        Log.d(TAG, "sdk checkSharedFile not exist!");
                    }
                    return false;
                }
                bufReader = new BufferedReader(new FileReader(sharePath), 1024);
                String line = "";
                // isEmpty covers both null and "", so reading stops at end of file or at the first
                // blank line.
                while (!TextUtils.isEmpty(line = bufReader.readLine())) {
                    if (DEBUG) {
                        Log.d(TAG, "sdk checkSharedFile, line: " + line);
                    }
                    // Splits on '='; for example "com.a=com.b" gives appName "com.a" and
                    // pluginName "com.b". A line without '=' makes items[1] throw, which the catch
                    // below turns into false.
                    String[] items = line.split("\\=");
                    if (items == null)
                        continue;
                    String appName = items[0];
                    String pluginName = items[1];
                    if (!mContext.getPackageName().equals(appName))
                        continue;
                    if (isPkgInstalled(mContext, pluginName)) {
                        return true;
                    }
                    // Only the first line for this package is considered; if its plugin is
                    // missing, later lines are not tried.
                    break;
                }
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                if (bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
        return false;

    }

    /**
     * Null parts become empty, and a slash is added only when missing. For example, "/sdcard" with
     * "o_c_speed_s_p" gives "/sdcard/o_c_speed_s_p", "/sdcard/" gives the same, and a null path
     * gives "/o_c_speed_s_p".
     */
    private static String pathAppend(String path, String filename) {
        if (path == null)
            path = "";
        if (filename == null)
            filename = "";
        StringBuffer sb = new StringBuffer(path);
        if (!path.endsWith("/"))
            sb.append('/');
        sb.append(filename);
        return sb.toString();
    }

    private static boolean isPkgInstalled(Context context, String pkgStr) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null)
            return false;
        PackageInfo pkg = null;
        try {
            // An absent package makes getPackageInfo throw NameNotFoundException, which leaves pkg
            // null and the result false.
            pkg = context.getPackageManager().getPackageInfo(pkgStr, 0);
        } catch (NameNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (pkg != null);
    }
}
