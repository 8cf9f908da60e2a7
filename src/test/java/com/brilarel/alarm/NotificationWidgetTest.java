/*
 * Tests the persistent next-alarm notification, the time-until-alarm helpers, the rearming of
 * alarms on boot and time changes, and the home-screen widget. Before each test the app's statics
 * are cleared, the hour format preference is set, the database is opened and the current time is
 * taken once. store() then saves enabled alarms at that hour and minute on a weekday offset from
 * today, so every expected label and interval is relative to the moment the test runs. Broadcasts
 * go to the application and the main looper is idled so receivers run before anything is checked.
 */
package com.brilarel.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationWidgetTest {

    /**
     * The id the next-alarm notification is read under; notificationText() only finds the
     * notification if the app posts it with this id.
     */
    static final int NEXT_ALARM_NOTIFICATION = 2100000223;

    Application app;
    AlarmManager alarmManager;
    NotificationManager notifications;
    /**
     * store() and time() both read this one instance, so stored alarms and expected texts share
     * the same hour and minute.
     */
    Calendar now;

    @Before
    public void setUp() {
        AppHost.resetStatics();
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Expected times are built from HOUR_OF_DAY with two digits, so the hour format preference
        // is set before anything is displayed.
        app.getSharedPreferences("settings", 0).edit().putBoolean("hourFormat", true).commit();
        // Opened here so store() and the direct execSQL calls on alarmDB below have the database
        // available.
        AlarmsDatabase.createOrOpenAlarmDatabase(app);
        now = Calendar.getInstance();
    }

    /** A stored alarm at this hour and minute, on the weekday today + offset (none: one-shot). */
    Clock store(String pref, Integer offset) {
        boolean[] days = new boolean[7];
        if (offset != null) {
            // The index wraps past the week's end: with today at index 5 and an offset of 3 it is
            // (5 + 3) % 7 = 1. A null offset leaves all seven days false, which the tests use as a
            // one-shot alarm.
            days[(Clock.whatsDayIsToday() + offset) % 7] = true;
        }
        // The name "n" + pref and the settings file pref are distinct for each pref, so stored
        // alarms can be told apart.
        Clock c = new Clock(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true, days, "n" + pref, pref);
        AlarmsDatabase.addAlarmToDatabase(c, app);
        return c;
    }

    void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    String notificationText() {
        Notification note = shadowOf(notifications).getNotification(NEXT_ALARM_NOTIFICATION);
        // Null when no notification with that id is posted, which lets a test assert that it went
        // away; otherwise the notification's main text.
        return note == null ? null : String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    String time() {
        return String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    @Test
    public void notificationShowsClosestAlarmAndGoesAway() throws Exception {
        // Two alarms, two days and one day ahead; the label must name the closer one as Tomorrow.
        store("0", 2);
        store("1", 1);
        broadcast("com.brilarel.alarm.REFRESH_NOTIFICATION");
        assertEquals("Tomorrow at " + time(), notificationText());
        Notification note = shadowOf(notifications).getNotification(NEXT_ALARM_NOTIFICATION);
        // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
        assertTrue((note.flags & Notification.FLAG_NO_CLEAR) != 0);

        // It is refreshed at midnight.
        ShadowAlarmManager.ScheduledAlarm refresh = null;
        // If several system alarms carry the refresh action, the loop keeps the last one found.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if ("com.brilarel.alarm.REFRESH_NOTIFICATION".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                refresh = alarm;
            }
        }
        // The next midnight: run at 14:30, it is 00:00:00.000 of the following day, and the
        // trigger time must match it to the millisecond.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), refresh.triggerAtTime);
        // The refresh repeats once a day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000, refresh.interval);

        // A tap opens the app.
        AlarmsTabs.APP_RUNNING = false;
        // Sending the notification's content intent stands in for a tap; MainActivity must be the
        // next activity started.
        note.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // No alarm on: it goes away.
        AlarmsDatabase.alarmDB.execSQL("UPDATE AlarmsInstances SET setted = 0");
        broadcast("com.brilarel.alarm.REFRESH_NOTIFICATION");
        assertNull(notificationText());

        // The setting off: none is shown.
        AlarmsDatabase.alarmDB.execSQL("UPDATE AlarmsInstances SET setted = 1");
        // With the alarms on again, turning the showNotification preference off still keeps the
        // notification from being posted.
        app.getSharedPreferences("settings", 0).edit().putBoolean("showNotification", false).commit();
        broadcast("com.brilarel.alarm.REFRESH_NOTIFICATION");
        assertNull(notificationText());
    }

    @Test
    public void dayLabelIsTodayTomorrowOrTheWeekday() {
        store("0", 0);
        AlarmsTabs.showClosestAlarmNotification(app);
        // Today's alarm at this very minute rings next in a week, on today's weekday.
        assertEquals(Clock.getToday(app) + " at " + time(), notificationText());

        // An alarm three days ahead is labelled with the full English weekday name; names is
        // indexed by DAY_OF_WEEK - 1 because Calendar counts Sunday as 1.
        store("1", 3);
        AlarmsTabs.showClosestAlarmNotification(app);
        Calendar inThree = Calendar.getInstance();
        inThree.add(Calendar.DAY_OF_YEAR, 3);
        String[] names = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        assertEquals(names[inThree.get(Calendar.DAY_OF_WEEK) - 1] + " at " + time(), notificationText());

        // An alarm one day ahead is closer than both earlier ones, so the label changes to
        // Tomorrow.
        store("2", 1);
        AlarmsTabs.showClosestAlarmNotification(app);
        assertEquals("Tomorrow at " + time(), notificationText());

        // At hour 23 an alarm an hour later would fall on the next day, so the Today case is
        // checked only before 23:00. Its empty days make it a one-shot alarm at the next full
        // hour.
        if (now.get(Calendar.HOUR_OF_DAY) < 23) {
            Clock later = new Clock(now.get(Calendar.HOUR_OF_DAY) + 1, 0, true, new boolean[7], "later", "3");
            AlarmsDatabase.addAlarmToDatabase(later, app);
            AlarmsTabs.showClosestAlarmNotification(app);
            assertEquals(String.format("Today at %02d:00", now.get(Calendar.HOUR_OF_DAY) + 1), notificationText());
        }
    }

    @Test
    public void timeUntilTheClosestAlarm() {
        Clock weekAhead = store("0", 0);
        // The first entry counts days: the week-ahead alarm gives 7, and a one-shot alarm at the
        // current minute is due a day later.
        assertArrayEquals(new int[] {7, 0, 0}, AlarmsTabs.getTimeToSetFromNow(weekAhead, app));
        Clock oneShot = store("1", null);
        assertArrayEquals(new int[] {1, 0, 0}, AlarmsTabs.getTimeToSetFromNow(oneShot, app));
        // The one-shot alarm is one day away and the weekly one seven, so the one-shot alarm is
        // the closest.
        assertEquals(oneShot, AlarmsTabs.theClosestAlarm(app));
        oneShot.setted = false;
        // A switched-off alarm gives zero for every entry.
        assertArrayEquals(new int[] {0, 0, 0}, AlarmsTabs.getTimeToSetFromNow(oneShot, app));
        // 24 × 60 = 1440 minutes is the one-shot alarm's full day; the week-ahead alarm would give
        // 10,080.
        assertEquals(24 * 60, WidgetClock.getMinutesToAlarm(AlarmsTabs.theClosestAlarm(app), app));
    }

    @Test
    public void bootAndTimeChangesRearmEveryAlarm() {
        store("0", 0);
        store("1", 4);
        store("2", null);
        // Three stored alarms, one for today, one four days ahead and one one-shot; boot must
        // schedule one SET_PENDING_INTENT system alarm for each.
        broadcast("android.intent.action.BOOT_COMPLETED");
        assertEquals(3, alarmsFor("com.brilarel.alarm.SET_PENDING_INTENT"));

        for (String action : new String[] {"android.intent.action.TIME_SET", "android.intent.action.DATE_CHANGED",
                "android.intent.action.TIMEZONE_CHANGED"}) {
            // Cleared before every broadcast so the assertion after it proves that this action set
            // the flag.
            Waking.TIME_CHANGED = false;
            broadcast(action);
            assertTrue(Waking.TIME_CHANGED);
            // The count stays at three after each time change, so rearming leaves one system alarm
            // per stored alarm rather than adding more.
            assertEquals(3, alarmsFor("com.brilarel.alarm.SET_PENDING_INTENT"));
        }
    }

    /**
     * Counts the scheduled system alarms whose saved intent has the given action.
     */
    int alarmsFor(String action) {
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void widgetShowsTimeDateAndAlarmAndUpdatesEveryMinute() throws Exception {
        // One alarm tomorrow at the current minute, so the widget's time to the alarm is a full
        // day.
        store("0", 1);
        broadcast("com.brilarel.alarm.REFRESH_NOTIFICATION");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The shadow widget manager inflates the layout for a new widget id, so its texts can be
        // read from the view.
        int id = shadowOf(widgets).createWidget(WidgetClock.class, R.layout.widget_clock_layout);
        View widget = shadowOf(widgets).getViewFor(id);
        Calendar shown = Calendar.getInstance();
        assertEquals(String.format("%02d", shown.get(Calendar.MINUTE)),
                ((TextView) widget.findViewById(R.id.show_minute)).getText().toString());
        assertEquals(shown.get(Calendar.DAY_OF_MONTH) + " " + Clock.getMonth(shown.get(Calendar.MONTH), app),
                ((TextView) widget.findViewById(R.id.show_date)).getText().toString());
        assertEquals(Clock.getDayShort3(app), ((TextView) widget.findViewById(R.id.show_weekday)).getText().toString());
        // A full day of 1440 minutes is shown as hours and minutes, 24:00.
        assertEquals("alarm in 24:00", ((TextView) widget.findViewById(R.id.show_alarm_in)).getText().toString());

        // A click on the hour view must open MainActivity.
        widget.findViewById(R.id.show_hour).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Enabling the widget schedules a repeating ACTION_APPWIDGET_UPDATE broadcast every 60
        // seconds; widget broadcasts are sent to WidgetClock by explicit class.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, WidgetClock.class));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm update = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(60 * 1000, update.interval);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(update.operation).getSavedIntent().getAction());

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WidgetClock.class));
        ShadowLooper.idleMainLooper();
        // Disabling the widget cancels that update, so no system alarm carries its action any
        // more.
        assertEquals(0, alarmsFor(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
    }

    @Test
    public void removingOneOfTwoWidgetsKeepsTheOtherUpdating() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int[] ids = shadowOf(widgets).createWidgets(WidgetClock.class, R.layout.widget_clock_layout, 2);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, WidgetClock.class));
        ShadowLooper.idleMainLooper();
        // Only the first of two widgets is deleted; the minute update must stay scheduled for the
        // other one.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetClock.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {ids[0]}));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarmsFor(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
    }

    @Test
    public void monthAndWeekdayNames() {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // Month indexes run from 0 to 11, as in Calendar.MONTH.
        for (int i = 0; i < 12; i++) {
            assertEquals(months[i], Clock.getMonth(i, app));
        }
        String[] days = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        // Today's three-letter weekday name, indexed by DAY_OF_WEEK - 1 because Calendar counts
        // Sunday as 1.
        assertEquals(days[now.get(Calendar.DAY_OF_WEEK) - 1], Clock.getDayShort3(app));
    }
}
