package com.zentero.qcoinpay;

/**
 * Settings of the Q-coin pay component (minimal form until its screen's part lands).
 */
public class QcoinUtil {
	private static String resFullPath = "";

	/** The packed resource file (an asset path) the keyboard and pay views load images from. */
	public static void setResFullPath(String path) {
		resFullPath = path;
	}
}
