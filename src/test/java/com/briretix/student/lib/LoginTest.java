/*
 * Checks Login end to end: the launcher entry, the organisation info and logo it loads, signing in
 * and the kept credentials that let the next start sign in alone, and the text each failure shows.
 */
package com.briretix.student.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briretix.student.lib.activity.Login;
import com.briretix.student.lib.activity.Main;
import com.briretix.util.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends BackendTest {
    @Test
    public void launcherStartsLoginWhichKeepsTheOrganisationsInfo() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest's launch intent rather than naming
        // Login, so the assertion below tests the manifest.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(Login.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_username).getVisibility());
        assertEquals("版本号：1.0", ((TextView) login.findViewById(R.id.tv_info_version)).getText().toString());
        // the logo comes from the stand-in under the kept image prefix
        ImageView logo = login.findViewById(R.id.logo);
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        assertEquals("1001", app.getOrgId());
        assertEquals("http://localhost:9091/img", app.getImgUrlPre());
        // Nothing else is started: with the default oem, upgrade offers no update, as
        // UpdateTest.sameVersionOffersNothing also checks.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signsInThenSignsInByItselfOnTheNextStart() throws Exception {
        // The typed name has a hyphen and a trailing space, yet the kept login name is expected to
        // be stu_1.
        submitLogin(firstLogin(), "stu-1 ", "123456");
        nextStarted(Main.class);
        assertNotNull(app.getToken());
        assertEquals("stu_1", app.getLoginName());
        // The kept password is the MD5 hash of what was typed.
        assertEquals(MD5.getMD5("123456"), app.getPwdMd5());

        // Dropping the in-memory user leaves only the kept name and hash, so reaching Main again
        // shows that a fresh Login signs in from them.
        app.setUserInfo(null);
        Robolectric.buildActivity(Login.class).setup();
        nextStarted(Main.class);
        assertNotNull(app.getToken());
    }

    @Test
    public void errorTexts() throws Exception {
        Login login = firstLogin();
        submitLogin(login, "stu_1", "wrong");
        assertEquals("用户名或密码错误", dialogContent());
        submitLogin(login, "nobody", "123456");
        // A wrong password and an unknown name show the same text.
        assertEquals("用户名或密码错误", dialogContent());

        // Enter in the password field signs in too
        type(login, R.id.et_username, "stu_9");
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.et_pwd).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // stu_9 gets its own answer text, different from the two above.
        assertEquals("该用户不属于本机构", dialogContent());

        backend.stop();
        // With the Backend stopped, the sign-in can only fail in transport.
        submitLogin(login, "stu_1", "123456");
        assertEquals("网络错误，请稍后再试", dialogContent());
        // Restarted before @After calls stop again; the last assert shows that no failure opened
        // Main.
        backend.start(9090, 9091);
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
