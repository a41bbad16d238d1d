package com.zentero.qcoinpay.utils;

public class ResConfig {

	/** The folder of the screen's images on disk, ending in a separator ("" when none was given). */
	public static String resDir = "";
	/** The resource pack the safe-keyboard views load their images from. */
	public static String resFullPath;
}
