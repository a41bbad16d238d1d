package com.qihoo360.mobilesafe.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Installs a clear engine bundle: copies it to files/libclearsdk.gzip, which makes its version the
 * installed one (see SharedPref), and unpacks it to files/libclearsdk/libcleardex.jar.
 */
public class ZipUpdate {
	private final Context mContext;

	public ZipUpdate(Context c) {
		mContext = c;
	}

	/** installs the bundle shipped as assets/libclearsdk.gzip */
	public void copyAssetToFile() {
		try {
			install(mContext.getAssets().open("libclearsdk.gzip"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** installs the bundle downloaded to files/libclearsdk_new.gzip */
	public void copyNewToFile() {
		try {
			install(new FileInputStream(new File(mContext.getFilesDir(), "libclearsdk_new.gzip")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void install(InputStream bundle) throws IOException {
		File gzip = new File(mContext.getFilesDir(), "libclearsdk.gzip");
		copy(bundle, gzip);
		File jar = new File(mContext.getFilesDir(), "libclearsdk/libcleardex.jar");
		jar.getParentFile().mkdirs();
		jar.delete();
		copy(new GZIPInputStream(new FileInputStream(gzip)), jar);
		// from target SDK 34 on, a dynamically loaded jar must be read-only
		jar.setReadOnly();
	}

	private static void copy(InputStream from, File to) throws IOException {
		try (InputStream in = from; OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
		}
	}
}
