/*
 * Keeps the App object in app once onCreate has run, so subclasses read it there instead of
 * casting again.
 */
package com.briretix.student.lib.activity;

import android.app.Activity;
import android.os.Bundle;

import com.briretix.student.lib.App;

public class BaseActivity extends Activity {
    protected App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
    }
}
