/*
 * Signs in as different users and checks what Main shows: which news dot lights, the teacher's
 * navigation bar, the push device binding, push notifications and the self-study page. Dots are
 * read through the decor view and waited for, since they change only after backend answers and
 * broadcasts arrive.
 */
package com.briretix.student.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.briretix.student.lib.activity.Main;
import com.briretix.student.lib.activity.SSActivity;
import com.briretix.student.lib.fragment.navigationT;
import com.briretix.util.BriretixProp;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

public class MainTest extends BackendTest {
    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void answeredUnreadThreadLightsTheTutorDotAndATapClearsIt() throws Exception {
        Main main = signIn("stu-1");
        waitFor(() -> shown(main.getWindow().getDecorView(), R.id.news_tutor));
        assertTrue(!shown(main.getWindow().getDecorView(), R.id.news_user));
        // A tap calls setShowNews with false, and its broadcast makes the bar hide the dot.
        main.findViewById(R.id.nav_tutor).performClick();
        waitFor(() -> !shown(main.getWindow().getDecorView(), R.id.news_tutor));
    }

    @Test
    public void firstLoginWithoutEmailLightsTheUserDot() throws Exception {
        Main main = signIn("stu_2");
        waitFor(() -> shown(main.getWindow().getDecorView(), R.id.news_user));
        assertTrue(!shown(main.getWindow().getDecorView(), R.id.news_tutor));
    }

    @Test
    public void teacherGetsNavigationTWithoutShadow() throws Exception {
        Main main = signIn("tea_1");
        // Main is expected to pick navigationT for a teacher login.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fl_navigation) instanceof navigationT);
        assertEquals(View.GONE, main.findViewById(R.id.shadow).getVisibility());
    }

    @Test
    public void bindsThePushDeviceToTheUser() throws Exception {
        signIn("stu_1");
        // The id the push library gave this device; the Backend's devices map must come to tie it
        // to stu_1.
        String device = PushAgent.getInstance(app).getRegistrationId();
        waitFor(() -> "stu_1".equals(backend.devices.get(device)));
    }

    @Test
    public void pushMessagesPostNotificationsAndLightDots() throws Exception {
        Main main = signIn("stu_2");
        View bar = main.getWindow().getDecorView();
        waitFor(() -> shown(bar, R.id.news_user));
        // Clears the user dot first, so that a later light can only come from a push.
        main.findViewById(R.id.nav_user).performClick();
        waitFor(() -> !shown(bar, R.id.news_user));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // Type 9 must post nothing; type 2 must post and light the tutor dot while leaving the
        // user dot off.
        push("9");
        assertEquals(0, notifications.size());
        push("2");
        assertEquals(1, notifications.size());
        waitFor(() -> shown(bar, R.id.news_tutor));
        assertTrue(!shown(bar, R.id.news_user));
        // Cancelled so that the count and the notification read below belong to type 4 alone.
        manager.cancelAll();
        push("4");
        assertEquals(1, notifications.size());
        waitFor(() -> shown(bar, R.id.news_user));
        // The notification's content intent, which fires on a tap, opens the launch class that
        // App.onCreate set, Login.
        assertEquals(BriretixProp.getLaunchClass().getName(),
                shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Builds a message whose extra map holds only type and hands it to the push agent's deliver.
     */
    void push(String type) {
        UMessage message = new UMessage();
        message.extra = Collections.singletonMap("type", type);
        PushAgent.getInstance(app).deliver(message);
    }

    @Test
    public void selfStudyPageLoadsWithTheTokenAndClosesFromThePage() throws Exception {
        Main main = signIn("stu_1");
        main.findViewById(R.id.nav_ss).performClick();
        SSActivity ss = Robolectric.buildActivity(SSActivity.class, nextStarted(SSActivity.class)).setup().get();
        WebView web = ss.findViewById(R.id.activity_main);
        // The page URL is ss_path followed directly by the token, with no separator added.
        assertEquals(BriretixProp.getSs_path() + app.getToken(), shadowOf(web).getLastLoadedUrl());
        ((SSActivity) shadowOf(web).getJavascriptInterface("p403")).close();
        // The page's p403 interface is the activity itself; its close must finish the activity
        // without starting anything else.
        assertTrue(ss.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
