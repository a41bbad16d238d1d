/*
 * Reports whether a package is installed by asking PackageManager for its info, treating
 * NameNotFoundException as absent.
 */
package com.fentenix.alpha.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
	public static boolean isAppInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
