/*
 * Checks the app's first and second start. On the first start the main activity offers ALARMS and
 * SETTINGS tabs, the ALARMS tab lists one seeded alarm at 08:00 with the first five entries of its
 * days array set, and the language preference is English. After the in-memory statics are cleared,
 * a second start against the same database and preferences must still show one alarm and keep a
 * language written in between. So seeding and defaults apply only when nothing exists yet.
 */
package com.brilarel.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        AppHost.resetStatics();
    }

    @Test
    public void firstStartShowsTabsAndSeededAlarmOnce() {
        MainActivity main = AppHost.startMain();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        assertNotNull(shadowOf(tabHost).getSpecByTag("ALARMS"));
        assertNotNull(shadowOf(tabHost).getSpecByTag("SETTINGS"));

        AlarmsTabs alarms = AppHost.startAlarmsTab(main);
        // The adapter's count is the number of rows in the list, so one row means only the seeded
        // alarm is there.
        assertEquals(1, alarms.getListView().getAdapter().getCount());
        View row = alarms.getListView().getAdapter().getView(0, null, alarms.getListView());
        assertEquals("08:00", ((TextView) row.findViewById(R.id.textViewAlarmTime)).getText().toString());
        Clock seeded = AlarmsTabs.alarms[0];
        assertEquals("[true, true, true, true, true, false, false]", java.util.Arrays.toString(seeded.days));
        assertEquals("English", main.getSharedPreferences("settings", 0).getString("languagePref", ""));

        // A second start finds the database and seeds nothing again.
        AppHost.resetStatics();
        // A non-default language is written before the second start; if starting again reset
        // preferences, the final assertion would read English.
        main.getSharedPreferences("settings", 0).edit().putString("languagePref", "Deutsch").commit();
        AlarmsTabs again = AppHost.startAlarmsTab(AppHost.startMain());
        assertEquals(1, again.getListView().getAdapter().getCount());
        // Reading the table directly confirms the database itself holds one alarm, not only the
        // list shown.
        assertEquals(1, AlarmsDatabase.loadAlarmsFromDB(again).length);
        assertEquals("Deutsch", main.getSharedPreferences("settings", 0).getString("languagePref", ""));
    }
}
