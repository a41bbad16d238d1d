package com.qihoo360.mobilesafe.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Versions of the clear engine's gzip bundles. A bundle's version is the MTIME of its gzip header
 * (bytes 4-7, little-endian), so a bundle carries its own; 0 where it is missing or no gzip.
 */
public class SharedPref {

	/** the version of files/fileName, as installed or downloaded */
	public static long getGzipVersion(Context c, String fileName) {
		try {
			return version(new FileInputStream(new File(c.getFilesDir(), fileName)));
		} catch (IOException e) {
			return 0;
		}
	}

	/** the version of assets/fileName, as shipped in the APK */
	public static long getBundleVersion(Context c, String fileName) {
		try {
			return version(c.getAssets().open(fileName));
		} catch (IOException e) {
			return 0;
		}
	}

	private static long version(InputStream in) throws IOException {
		byte[] h = new byte[8];
		try (DataInputStream data = new DataInputStream(in)) {
			data.readFully(h);
		}
		if (h[0] != (byte) 0x1f || h[1] != (byte) 0x8b)
			return 0;
		return (h[4] & 0xffL) | (h[5] & 0xffL) << 8 | (h[6] & 0xffL) << 16 | (h[7] & 0xffL) << 24;
	}
}
