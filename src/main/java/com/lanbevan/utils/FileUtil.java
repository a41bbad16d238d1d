package com.lanbevan.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

	/** Up to length bytes of f from offset on, fewer where the file ends sooner; null on an I/O error. */
	public static byte[] readBytes(File f, long offset, long length) {
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			byte[] data = new byte[(int) Math.max(0, Math.min(length, in.length() - offset))];
			in.seek(offset);
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
