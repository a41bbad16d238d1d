package com.qihoo.gamecenter.sdk.common.utils;

import android.os.Environment;

import java.io.File;

public class PluginFileUtils {
	/** Whether the file exists at the root of the external storage (inExternal) or of the data folder. */
	public static boolean exists(String fileName, boolean inExternal) {
		File root = inExternal ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		return fileName != null && new File(root, fileName).exists();
	}
}
