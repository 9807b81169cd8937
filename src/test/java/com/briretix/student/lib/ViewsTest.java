/*
 * Checks the student app's group list adapter, its one-button alert dialog and TimeUtil's labels
 * on the JVM under Robolectric. Each test makes its own Activity as the Context. The only shared
 * state is the JVM default time zone, which the last test changes and then restores.
 */
package com.briretix.student.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briretix.student.lib.adapter.askClassAdapter;
import com.briretix.student.lib.view.alertDialog;
import com.briretix.thrift.gen.TGroup;
import com.briretix.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    @Test
    public void askClassAdapterDropsGreysAndChecksTheFirstOpenGroup() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TGroup none = new TGroup("none", 0, 0, 0, 0, "2020-01-01");
        TGroup usedUp = new TGroup("usedUp", 5, 2, 5, 0, "2020-01-01");
        TGroup later = new TGroup("later", 5, 2, 0, 0, "2999-01-01");
        TGroup open = new TGroup("open", 5, 2, 1, 1, "2020-01-01");
        TGroup open2 = new TGroup("open2", 0, 2, 0, 0, "2020-01-01");
        askClassAdapter adapter = new askClassAdapter(activity);
        adapter.setData(new ArrayList<>(Arrays.asList(none, usedUp, later, open, open2)));
        // Five groups go in and four rows come out, so the adapter leaves exactly one out; the
        // loop below reads rows 0 to 3 by position.
        assertEquals(4, adapter.getCount());
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // Without this the ListView has no laid-out children under Robolectric, and getChildAt
        // would give null.
        shadowOf(list).populateItems();

        int grey = ContextCompat.getColor(activity, R.color.text_hint);
        int[] colours = {grey, grey, ContextCompat.getColor(activity, R.color.ask_class), grey};
        for (int i = 0; i < 4; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_groupname);
            // The group name is the failure message, so a wrong colour names its row.
            assertEquals(name.getText().toString(), colours[i], name.getCurrentTextColor());
            ImageView check = list.getChildAt(i).findViewById(R.id.iv_check);
            // Robolectric's shadow records the resource a drawable was made from, so the check
            // icon is compared by resource id rather than by pixels.
            assertEquals(i == 2 ? R.drawable.ask_check : R.drawable.ask_check_d,
                    shadowOf(check.getDrawable()).getCreatedFromResId());
        }
        // assertSame checks identity: getChecked must hand back the very TGroup instance passed
        // in.
        assertSame(open, adapter.getChecked());
    }

    @Test
    public void alertDialogShowsItsTextsAndOkDismissesOrCallsTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        alertDialog dialog = new alertDialog(activity, "标题", "内容", "好");
        dialog.show();
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());

        // A lambda may capture only effectively final locals, so a one-element array carries the
        // flag out.
        final boolean[] called = {false};
        dialog.setOnClickListener(() -> called[0] = true);
        dialog.show();
        dialog.findViewById(R.id.ok).performClick();
        // Without a listener OK dismissed the dialog; with one, OK calls it and the dialog stays
        // showing, on the same reused instance.
        assertTrue(called[0] && dialog.isShowing());
    }

    @Test
    public void timeUtilRecentLabelsAndSixMonthsAgo() {
        Calendar c = Calendar.getInstance();
        assertEquals("刚刚", TimeUtil.getRecent(TimeUtil.Date2String(c.getTime())));
        c.add(Calendar.MINUTE, -5);
        assertEquals("5分钟前", TimeUtil.getRecent(TimeUtil.Date2String(c.getTime())));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        assertEquals("昨天", TimeUtil.getRecent(TimeUtil.Date2String(yesterday.getTime())));
        // GregorianCalendar counts months from zero, so MARCH must appear as 03 in the full
        // year-month-day label.
        Date lastYears = new GregorianCalendar(2020, Calendar.MARCH, 5, 12, 0).getTime();
        assertEquals("2020年03月05日", TimeUtil.getRecent(TimeUtil.Date2String(lastYears)));

        // every hour of the day, by the clock of each zone
        TimeZone zone = TimeZone.getDefault();
        try {
            for (int h = -12; h < 12; h++) {
                // %+03d writes the sign and two digits, so h = -5 gives GMT-05:00 and h = 0 gives
                // GMT+00:00, covering 24 whole-hour offsets.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", h)));
                // For a result shaped like 2020-09-01 00:00:00, characters 8 to 18 hold the day
                // and time, so every zone must get midnight on a month's first day.
                assertEquals("01 00:00:00", TimeUtil.getDate6MonthAgoS().substring(8, 19));
            }
        } finally {
            // The loop leaves GMT+11:00 set, which would shift date handling in later tests in the
            // same JVM.
            TimeZone.setDefault(zone);
        }
    }
}
