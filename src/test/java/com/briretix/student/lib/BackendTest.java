/*
 * Base for the Robolectric tests: each test gets a started Backend and the App, and helpers drive
 * the UI as a user would. Backend answers come back on pool threads and are posted to the main
 * looper, so every wait goes through waitFor, which runs that looper until a condition holds.
 * Robolectric records started activities instead of launching them, so nextStarted takes the
 * intent and tests build the activity from it.
 */
package com.briretix.student.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.briretix.student.lib.activity.Login;
import com.briretix.student.lib.activity.Main;
import com.briretix.student.lib.view.alertDialog;
import com.briretix.stub.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Runs each test beside a fresh backend stand-in on the ports that the app's settings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected Backend backend;
    protected App app;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start(9090, 9091);
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Checked before idling, so a condition that is already true never sleeps, and a
            // timeout fails with a message.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives pool and upgrade threads time to finish their network work.
            Thread.sleep(20);
        }
    }

    protected Intent nextStarted(Class<?> activity) throws Exception {
        // A one-element array, because a lambda can only capture effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for the alert dialog and gives its content. */
    protected String dialogContent() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof alertDialog);
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
        // Cleared so that the next call waits for a new dialog instead of returning this one
        // again.
        ShadowDialog.reset();
        return text;
    }

    /** A first start of Login, once it has read the organisation's info. */
    protected Login firstLogin() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The registration form sends this org id, so tests wait until upgrade has stored it.
        waitFor(() -> app.getOrgId() != null);
        return login;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void submitLogin(Login login, String name, String pwd) {
        type(login, R.id.et_username, name);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** Signs in as a user would and opens Main as Login asks. */
    protected Main signIn(String name) throws Exception {
        submitLogin(firstLogin(), name, "123456");
        // Main is built from Login's own intent, so it gets whatever extras Login put there.
        return Robolectric.buildActivity(Main.class, nextStarted(Main.class)).setup().get();
    }
}
