package com.brilarel.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    AlarmsTabs list;

    @Before
    public void setUp() {
        AppHost.resetStatics();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("hourFormat", true).commit();
        list = AppHost.startAlarmsTab(AppHost.startMain());
    }

    int scheduled() {
        AlarmManager am = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).getScheduledAlarms().size();
    }

    /** Opens NewAlarm1 from the add button, as the list starts it. */
    NewAlarm1 openNewAlarm() {
        list.findViewById(R.id.addAlarmButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NewAlarm1.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);
        return Robolectric.buildActivity(NewAlarm1.class, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the list. */
    void returnResult(Activity screen, int requestCode) {
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(list).receiveResult(new Intent(list, screen.getClass()), shadowOf(screen).getResultCode(), result);
        ShadowLooper.idleMainLooper();
    }

    static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void addAlarmShowsStoresSchedulesAndToasts() {
        int before = scheduled();
        NewAlarm1 screen = openNewAlarm();
        ((WheelView) screen.findViewById(R.id.hourWheel)).setCurrentItem(6);
        ((WheelView) screen.findViewById(R.id.minsWheel)).setCurrentItem(30);
        ListView rows = (ListView) screen.findViewById(R.id.modifyAlarmList);
        View days = row(rows, 1);
        days.findViewById(R.id.textWithImageSa).performClick();
        days.findViewById(R.id.textWithImageSu).performClick();
        screen.findViewById(R.id.addAlarmButtonExpandList).performClick();
        assertTrue(screen.isFinishing());
        returnResult(screen, 10);

        assertEquals(2, AlarmsTabs.alarms.length);
        Clock added = AlarmsTabs.alarms[1];
        assertEquals(6, added.hour);
        assertEquals(30, added.minute);
        assertEquals("[false, false, false, false, false, true, true]", java.util.Arrays.toString(added.days));
        assertEquals(2, list.getListView().getAdapter().getCount());
        assertEquals(2, AlarmsDatabase.loadAlarmsFromDB(list).length);
        assertEquals(before + 2, scheduled());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Alarm is set for "));
    }
}
