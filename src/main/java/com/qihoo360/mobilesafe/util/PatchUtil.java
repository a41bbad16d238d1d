/*
 * Wraps two native patch routines: one applies a patch file to an old file to produce a new file,
 * and the other returns header bytes describing a patch. The Java side only checks file
 * signatures, chooses a cache directory and decodes the returned bytes. Any Throwable from the
 * native calls is caught and becomes 0 or a zero-filled array.
 */
package com.qihoo360.mobilesafe.util;

import android.os.Environment;
import android.util.Log;

import com.lanbevan.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

public class PatchUtil {

	/**
	 * Reads the first two bytes and returns 1 only for '7' then 'z'. A missing file or one shorter
	 * than two bytes returns 0.
	 */
	public static int isSevenZipFile(String patchFilePath) {
		File file = new File(patchFilePath);
		if (file.exists()) {

			byte[] data = FileUtil.readBytes(file, 0L, 2L);
			if (data != null && data.length == 2) {
				if (data[1] == 'z' && data[0] == '7') {
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * size is ignored; the result depends only on new_size being 0.
	 */
	public static boolean isZeroResult(int size, int new_size) {
		if (new_size == 0)
			return true;
		else
			return false;
	}

	public static long[] readPatchInfo(String oldFilePath, String newFilePath, String patchFile) {
		// Slots stay 0 when the native call throws or the bytes run short. For example, 12
		// returned bytes fill the three ints and leave the three longs at 0.
		long[] arrayResults = new long[6];
		try {
			// The patch file's own directory is passed to the native code as its cache path.
			byte b[] = patch1(oldFilePath, newFilePath, patchFile, getPatchDirectory(patchFile));
			ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(b);
			DataInputStream dataInputStream = new DataInputStream(
					arrayInputStream);
			// three ints followed by three longs, as returned by the native call
			try {
				arrayResults[0] = dataInputStream.readInt();
				arrayResults[1] = dataInputStream.readInt();
				arrayResults[2] = dataInputStream.readInt();
				arrayResults[3] = dataInputStream.readLong();
				arrayResults[4] = dataInputStream.readLong();
				arrayResults[5] = dataInputStream.readLong();
			} catch (IOException e) {
				Log.e("PatchUtil", "byte[] try catch ");
				e.printStackTrace();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return arrayResults;
	}

	private static String getPatchDirectory(String patchFile) {
		String patchDir = null;
		File file = new File(patchFile);
		// A patchFile with no directory part has no parent and takes the download folder.
		if (file != null && file.getParent() != null) {
			patchDir = file.getParent();
		} else {
			patchDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/360Download";
		}

		return patchDir;
	}

	public static int applyPatch(String apkFilePath, String newFilePath,
			String patchFile) {
		int result = 0;
		try {
			// Mode is always 0 here, and any Throwable, including a failed native link, leaves the
			// result at 0.
			result = patch(0, patchFile, apkFilePath, newFilePath);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	// Implemented in native code.
	public static native int patch(int mode, String patchfile, String oldfile,
			String newfile);

	// Implemented in native code; returns the patch header bytes.
	public static native byte[] patch1(String oldfile, String newfile,
                                       String tmpfile, String cacheFilePath);
}
