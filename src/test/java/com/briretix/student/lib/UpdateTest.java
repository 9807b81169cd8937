/*
 * Drives App.upgrade against different org names and checks UpdateActivity: the offer text, the
 * download and install intent for an optional update, and a forced update that hides cancel and
 * ignores back.
 */
package com.briretix.student.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.briretix.student.lib.activity.UpdateActivity;
import com.briretix.util.BriretixProp;
import com.briretix.util.Version;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateTest extends BackendTest {
    UpdateActivity offered(String oem) throws Exception {
        // The oem name is the last path part of the org info URL, so each name picks another
        // answer from the Backend.
        BriretixProp.setOem(oem);
        // Runs upgrade on its own thread; nextStarted waits until UpdateActivity is asked for.
        App.checkUpgrade();
        return Robolectric.buildActivity(UpdateActivity.class, nextStarted(UpdateActivity.class)).setup().get();
    }

    static String text(UpdateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionDownloadsThePackageAndOpensTheInstaller() throws Exception {
        // Granted before the offer, so the download can write without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateActivity update = offered("newer");
        assertEquals("新版本 1.1：修复了登录问题", text(update, R.id.u_content));
        assertEquals(View.VISIBLE, update.findViewById(R.id.u_cancel).getVisibility());

        update.findViewById(R.id.u_ok).performClick();
        // downloadWithProgress reports 100 only once the file is written and closed, so this waits
        // for the end.
        waitFor(() -> text(update, R.id.u_content).endsWith("100%"));
        File apk = new File(app.getFilesDir(), "new.apk"); // the app's own folder, which no other app can write
        // The saved file must equal the Backend's package byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/app/new.apk")), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package is installed through a content URI of the com.briretix authority rather than
        // a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.briretix", install.getData().getAuthority());
    }

    @Test
    public void forcedUpdateHidesCancelAndEatsBack() throws Exception {
        UpdateActivity update = offered("forced");
        assertEquals(View.GONE, update.findViewById(R.id.u_cancel).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.u_divider_c).getVisibility());
        // onKeyDown must return true, meaning back is consumed and the activity stays.
        assertTrue(update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // storage refused
        update.onRequestPermissionsResult(666, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denied storage request, the content explains it and the OK button becomes the
        // exit choice.
        assertEquals(app.getString(R.string.update_no_access), text(update, R.id.u_content));
        assertEquals(app.getString(R.string.user_exit), text(update, R.id.u_ok));
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // Called directly on the test thread, so its effects are done when it returns, with no
        // waitFor.
        app.upgrade();
        assertEquals("1001", app.getOrgId());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Numeric, not text, comparison: 1.10 is newer than 1.9, and a missing part counts as 0.
        assertTrue(Version.versionCompare("1.10", "1.9") > 0);
        assertEquals(0, Version.versionCompare("1.0", "1"));
    }
}
