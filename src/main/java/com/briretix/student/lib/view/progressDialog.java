/*
 * Thin wrapper that shows a platform ProgressDialog with a title and message and returns it.
 */
package com.briretix.student.lib.view;

import android.app.ProgressDialog;
import android.content.Context;

public class progressDialog {
	public static ProgressDialog show(Context context, String title, String message) {
		return ProgressDialog.show(context, title, message);
	}
}
