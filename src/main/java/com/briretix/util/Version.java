/*
 * Reads the app's version name and compares dotted version strings.
 */
package com.briretix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Version {
	/** The version name in the app's manifest. */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares dotted numeric versions part by part, a missing part counting as 0: above 0 when a
	 * is the newer, 0 when they are the same.
	 */
	public static int versionCompare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Parts compare as numbers, so 1.10 beats 1.9 by 1 and 1.0 equals 1. The result is the
			// first difference, so 3.0 against 1.5 gives 2. A part that is not a number throws
			// NumberFormatException.
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
