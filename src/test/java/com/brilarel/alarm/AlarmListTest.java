/*
 * Robolectric tests that drive the alarm list tab and the screens it opens: the new and edit alarm
 * editors, the ringtone dialog and the alarm settings screen. Each test starts from cleared
 * statics, the 24-hour format, and a list holding one seeded alarm at 08:00 that is switched off.
 * Results from child screens are handed back by hand, with no real activity stack. The checks read
 * the static alarm array, the database, per-alarm settings files named by number, the shadow alarm
 * manager and the latest toast.
 */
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
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /**
     * The alarms tab under test, rebuilt before each test.
     */
    AlarmsTabs list;

    @Before
    public void setUp() {
        // Static state such as AlarmsTabs.alarms and the PendingIntents table outlives a test
        // within one JVM, so it is cleared before a new screen is built.
        AppHost.resetStatics();
        // With "hourFormat" true, hour wheel item 6 means hour 6 directly, as the add test
        // expects.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("hourFormat", true).commit();
        list = AppHost.startAlarmsTab(AppHost.startMain());
    }

    /**
     * Counts every alarm the shadow manager holds, including ones that don't repeat weekly.
     */
    int scheduled() {
        AlarmManager am = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).getScheduledAlarms().size();
    }

    /** Opens NewAlarm1 from the add button, as the list starts it. */
    NewAlarm1 openNewAlarm() {
        list.findViewById(R.id.addAlarmButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NewAlarm1.class.getName(), started.intent.getComponent().getClassName());
        // Request code 10 marks a new-alarm result for the list.
        assertEquals(10, started.requestCode);
        // setup runs create, start and resume, so the screen's views exist before the test drives
        // them.
        return Robolectric.buildActivity(NewAlarm1.class, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the list. */
    void returnResult(Activity screen, int requestCode) {
        Intent result = shadowOf(screen).getResultIntent();
        // The result code and data are the ones the finished screen set before finishing.
        shadowOf(list).receiveResult(new Intent(list, screen.getClass()), shadowOf(screen).getResultCode(), result);
        // Draining queued main-thread work lets the list finish saving and scheduling before the
        // checks run.
        ShadowLooper.idleMainLooper();
    }

    /** The row at position as the list shows it on screen. */
    static View row(ListView listView, int position) {
        // A ListView outside a window has no children until it is measured and laid out; 3000 px
        // of height is enough for every row here to be created. getChildAt counts from the first
        // visible row.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 3000);
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    @Test
    public void addAlarmShowsStoresSchedulesAndToasts() {
        int before = scheduled();
        NewAlarm1 screen = openNewAlarm();
        ((WheelView) screen.findViewById(R.id.hourWheel)).setCurrentItem(6);
        ((WheelView) screen.findViewById(R.id.minsWheel)).setCurrentItem(30);
        ListView rows = (ListView) screen.findViewById(R.id.modifyAlarmList);
        // Row 1 of the editor is the days section; tapping Saturday and Sunday sets the last two
        // of the seven day flags.
        View days = row(rows, 1);
        days.findViewById(R.id.textWithImageSa).performClick();
        days.findViewById(R.id.textWithImageSu).performClick();
        screen.findViewById(R.id.addAlarmButtonExpandList).performClick();
        // Pressing add finishes the editor, whose result then goes to the list with code 10.
        assertTrue(screen.isFinishing());
        returnResult(screen, 10);

        // The seeded alarm keeps index 0, so the new one sits at index 1.
        assertEquals(2, AlarmsTabs.alarms.length);
        Clock added = AlarmsTabs.alarms[1];
        assertEquals(6, added.hour);
        assertEquals(30, added.minute);
        assertEquals("[false, false, false, false, false, true, true]", java.util.Arrays.toString(added.days));
        assertEquals(2, list.getListView().getAdapter().getCount());
        assertEquals(2, AlarmsDatabase.loadAlarmsFromDB(list).length);
        // Two new system alarms, one for each chosen day.
        assertEquals(before + 2, scheduled());
        // Only the prefix is compared because the rest of the toast depends on the current time.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Alarm is set for "));
    }

    /** A context-menu choice on the row at position, as the phone hands it to the list. */
    MenuItem contextItem(int itemId, final int position) {
        // The row is found when the item is built, so the menu info refers to the laid-out row at
        // that position.
        final View row = row(list.getListView(), position);
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The list reads the position from this info; the row id passed is 0.
                return new AdapterView.AdapterContextMenuInfo(row, position, 0);
            }
        };
    }

    Clock addStored(Clock c) {
        // Drains the main looper after adding so the database write and scheduling are finished
        // before the caller checks.
        list.addAlarm(c, true);
        ShadowLooper.idleMainLooper();
        return c;
    }

    @Test
    public void addRefusesTheTwentyFirstAlarmAndADuplicate() {
        // Together with the seeded alarm, 19 more make 20. Each is set for 05:i with its own name
        // and no days, so none counts as a duplicate.
        for (int i = 1; i < 20; i++) {
            addStored(new Clock(5, i, true, new boolean[7], "a" + i, AlarmsTabs.getCodeForPref()));
        }
        // At 20 alarms both the add button and the menu item refuse to open the editor.
        list.findViewById(R.id.addAlarmButton).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("You can have at most 20 alarms.", ShadowToast.getTextOfLatestToast());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        assertNull(shadowOf(list).getNextStartedActivity());

        // A copy of alarm 1 is refused as a duplicate, so the count stays at 20.
        addStored(new Clock(AlarmsTabs.alarms[1]));
        assertEquals(20, AlarmsTabs.alarms.length);
        assertEquals("The same alarm is already added.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneShotAlarmIsScheduledOnce() {
        int before = scheduled();
        // With no day chosen, the alarm gets one system alarm rather than one per day.
        addStored(new Clock(7, 15, true, new boolean[7], "once", AlarmsTabs.getCodeForPref()));
        assertEquals(before + 1, scheduled());
    }

    @Test
    public void editChangesRowDatabaseScheduleAndSettingsFile() {
        // A true vibrate value in file "0" lets the test see that saving the edit rewrites the
        // seeded alarm's settings file.
        list.getSharedPreferences("0", 0).edit().putBoolean("vibratePref", true).commit();
        list.getListView().performItemClick(row(list.getListView(), 0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // Code 20 marks an edit result.
        assertEquals(20, started.requestCode);
        EditAlarm1 screen = Robolectric.buildActivity(EditAlarm1.class, AppHost.delivered(started.intent)).setup().get();
        View button = screen.findViewById(R.id.editAlarmButton);
        // The edit button stays disabled until something differs from the stored alarm. Setting
        // the minutes back to 0 disables it again, which shows that the seeded minute is 0.
        assertFalse(button.isEnabled());

        ((WheelView) screen.findViewById(R.id.minsWheel)).setCurrentItem(45);
        ShadowLooper.idleMainLooper();
        assertTrue(button.isEnabled());
        ((WheelView) screen.findViewById(R.id.minsWheel)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertFalse(button.isEnabled());

        ListView rows = (ListView) screen.findViewById(R.id.modifyAlarmList);
        // Row 2 holds the vibrate box; tapping it clears the true value, as the later check of
        // "vibratePref" confirms.
        AppHost.tap(row(rows, 2).findViewById(R.id.volSetterCheckBoxVibrate));
        ((WheelView) screen.findViewById(R.id.minsWheel)).setCurrentItem(45);
        ShadowLooper.idleMainLooper();
        button.performClick();
        returnResult(screen, 20);

        assertEquals(45, AlarmsTabs.alarms[0].minute);
        assertEquals("08:45", ((TextView) row(list.getListView(), 0).findViewById(R.id.textViewAlarmTime)).getText().toString());
        assertEquals(45, AlarmsDatabase.loadAlarmsFromDB(list)[0].minute);
        assertFalse(list.getSharedPreferences("0", 0).getBoolean("vibratePref", true));
        // Subtracting the non-weekly alarms leaves the five weekly system alarms that belong to
        // the switched-on seeded alarm.
        assertEquals(5, scheduled() - alarmsWithoutWeekdays());
    }

    /**
     * Counts scheduled alarms whose interval is not a week, so callers can isolate the weekly
     * ones.
     */
    int alarmsWithoutWeekdays() {
        AlarmManager am = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        int other = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (alarm.interval != PendingIntents.WEEK) {
                other++;
            }
        }
        return other;
    }

    @Test
    public void switchTurnsAlarmOffAndOn() {
        View row = row(list.getListView(), 0);
        // customImage1 is the row's on/off switch.
        View switcher = row.findViewById(R.id.customImage1);
        // The seeded alarm starts switched off.
        switcher.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AlarmsDatabase.loadAlarmsFromDB(list)[0].setted);
        assertEquals(5, scheduled() - alarmsWithoutWeekdays());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm is set for "));

        switcher.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AlarmsTabs.alarms[0].setted);
        assertFalse(AlarmsDatabase.loadAlarmsFromDB(list)[0].setted);
        // Switching off must cancel all five weekly alarms and empty the stored slot for alarm 0,
        // day 0.
        assertEquals(0, scheduled() - alarmsWithoutWeekdays());
        assertNull(PendingIntents.pIntent[0][0]);
    }

    @Test
    public void switchingOffAfterTheProcessRestartedCancelsTheSystemAlarms() {
        row(list.getListView(), 0).findViewById(R.id.customImage1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, scheduled() - alarmsWithoutWeekdays());
        // A new process starts with empty static fields.
        PendingIntents.pIntent = new android.app.PendingIntent[20][7];
        PendingIntents.alarmM = null;
        // With the table emptied, switching off must still cancel the five system alarms, so
        // cancelling can't rely on the saved PendingIntent objects.
        row(list.getListView(), 0).findViewById(R.id.customImage1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, scheduled() - alarmsWithoutWeekdays());
    }

    @Test
    public void contextMenuEditsAndRemoves() {
        // The context menu's edit starts the same request as a row tap, code 20.
        list.onContextItemSelected(contextItem(R.id.menu_edit, 0));
        assertEquals(20, shadowOf(list).getNextStartedActivityForResult().requestCode);

        list.getSharedPreferences("0", 0).edit().putBoolean("vibratePref", true).commit();
        list.onContextItemSelected(contextItem(R.id.menu_remove, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, AlarmsTabs.alarms.length);
        assertEquals(0, list.getListView().getAdapter().getCount());
        assertEquals(0, AlarmsDatabase.loadAlarmsFromDB(list).length);
        // Removing the alarm also empties its settings file "0".
        assertEquals(0, list.getSharedPreferences("0", 0).getAll().size());
        assertEquals(0, scheduled() - alarmsWithoutWeekdays());
    }

    @Test
    public void swipeRemovesTheAlarm() {
        ListView listView = list.getListView();
        // Laying out first gives the list a child under the touched point.
        row(listView, 0);
        // The swipe listener reads screen coordinates, as a finger gives them.
        int[] at = new int[2];
        listView.getLocationOnScreen(at);
        // 20 px below the list's top edge lands in the first row.
        float y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        // The finger moves right from x+50 to x+470 within 60 ms, nearly the full 480 px width.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 50, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + 200, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, at[0] + 470, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0] + 470, y, 0));
        // Two seconds of looper time let the removal run to its end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, AlarmsTabs.alarms.length);
        assertEquals(0, AlarmsDatabase.loadAlarmsFromDB(list).length);
    }

    @Test
    public void twelveHourWheelsGiveHoursOfTheDay() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("hourFormat", false).commit();
        NewAlarm1 screen = openNewAlarm();
        WheelView hours = (WheelView) screen.findViewById(R.id.hourWheel);
        WheelView format = (WheelView) screen.findViewById(R.id.timeFormatWheel);
        // The editor writes into this clock, so each wheel change can be read back at once.
        Clock clock = screen.adapter.getClock();
        // Trace: with format 0, hour item 11 gives 0 and item 6 gives 7, so items run 1 to 12 and
        // 12 AM is hour 0. Format 1 then turns 7 into 19 and item 11 into 12, which is noon.
        format.setCurrentItem(0);
        hours.setCurrentItem(11);
        assertEquals(0, clock.hour);
        hours.setCurrentItem(6);
        assertEquals(7, clock.hour);
        format.setCurrentItem(1);
        assertEquals(19, clock.hour);
        hours.setCurrentItem(11);
        assertEquals(12, clock.hour);
        format.setCurrentItem(0);
        assertEquals(0, clock.hour);
    }

    @Test
    public void weekdayAndWeekendBoxesFollowTheSingleDays() {
        NewAlarm1 screen = openNewAlarm();
        ListView rows = (ListView) screen.findViewById(R.id.modifyAlarmList);
        Clock clock = screen.adapter.getClock();
        View days = row(rows, 1);
        // The weekday box sets Monday through Friday. Saturday and Sunday then check the weekend
        // box, and clearing Monday unchecks the weekday box while the other six days stay set.
        AppHost.tap(days.findViewById(R.id.daySetterCheckBoxWeek));
        assertEquals("[true, true, true, true, true, false, false]", java.util.Arrays.toString(clock.days));
        // The days row is fetched again after each change, so the checks read the views as
        // redrawn.
        days = row(rows, 1);
        days.findViewById(R.id.textWithImageSa).performClick();
        days.findViewById(R.id.textWithImageSu).performClick();
        days = row(rows, 1);
        assertTrue(((CheckBox) days.findViewById(R.id.daySetterCheckBoxWeekend)).isChecked());
        days.findViewById(R.id.textWithImageMo).performClick();
        days = row(rows, 1);
        assertFalse(((CheckBox) days.findViewById(R.id.daySetterCheckBoxWeek)).isChecked());
        assertEquals("[false, true, true, true, true, true, true]", java.util.Arrays.toString(clock.days));
    }

    @Test
    public void newAlarmMenuOpensItsSettingsScreen() {
        NewAlarm1 screen = openNewAlarm();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // The new-alarm menu has one item; it opens the settings screen with code 18.
        assertEquals(1, menu.size());
        screen.onOptionsItemSelected(menu.getItem(0));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(18, started.requestCode);
        // File "1" holds the new alarm's settings, as the tone test also shows.
        assertEquals("1", started.intent.getStringExtra("preferenceName"));
    }

    @Test
    public void editMenuOpensTheAlarmSettingsAndEditKeepsThem() {
        list.getListView().performItemClick(row(list.getListView(), 0), 0, 0);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        EditAlarm1 screen = Robolectric.buildActivity(EditAlarm1.class, AppHost.delivered(edit)).setup().get();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.getItem(0));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Editing uses code 19 and a temporary settings file, marked by the "edit" extra.
        assertEquals(19, started.requestCode);
        assertEquals(EditAlarm1.TMP_PREFS, started.intent.getStringExtra("preferenceName"));
        assertTrue(started.intent.getBooleanExtra("edit", false));

        ClockPreferences settings = Robolectric.buildActivity(ClockPreferences.class, started.intent).setup().get();
        // The change listener is called directly, as choosing the entry would, and Save then
        // writes the value.
        settings.wakeTypePref.getOnPreferenceChangeListener().onPreferenceChange(settings.wakeTypePref, "Solve equation");
        settings.buttonSave.performClick();
        View button = screen.findViewById(R.id.editAlarmButton);
        // The button enables only once the settings result arrives; pressing it then carries the
        // temporary settings into file "0".
        assertFalse(button.isEnabled());
        shadowOf(screen).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("Solve equation", list.getSharedPreferences("0", 0).getString("wakeType", ""));
    }

    @Test
    public void playInSilentModeCountsAsAChangedSetting() {
        list.getSharedPreferences("a", 0).edit().putBoolean("inTichy", true).commit();
        list.getSharedPreferences("b", 0).edit().putBoolean("inTichy", true).commit();
        // Two files with the same flag compare as equal; the "inTichy" flag alone is enough to
        // make them differ.
        assertTrue(EditAlarm1.compare2Prefs("a", "b", list));
        list.getSharedPreferences("b", 0).edit().putBoolean("inTichy", false).commit();
        assertFalse(EditAlarm1.compare2Prefs("a", "b", list));
    }

    @Test
    public void sectionOpensToTheFullHeightOfItsContent() {
        NewAlarm1 screen = openNewAlarm();
        ListView rows = (ListView) screen.findViewById(R.id.modifyAlarmList);
        // A small phone's list, 240 px wide: the advanced section is taller than that.
        rows.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 240, 3000);
        // The fourth child is the advanced section, which the tap opens with an animation.
        View advanced = rows.getChildAt(3);
        View hidden = advanced.findViewById(R.id.hiddenPartAdvanced);
        rows.performItemClick(advanced, 3, 0);
        Animation opening = hidden.getAnimation();
        // Reading the animation's state 500 ms after its start sets the hidden part's height,
        // which must then equal its full content height.
        opening.setStartTime(0);
        opening.getTransformation(500, new Transformation());

        hidden.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measured with unlimited height, the content is taller than the 240 px width, so the test
        // would fail if the opened height were capped there.
        assertTrue(hidden.getMeasuredHeight() > 240);
        assertEquals(hidden.getMeasuredHeight(), hidden.getLayoutParams().height);
    }

    @Test
    public void toneIsChosenThroughTheRingtoneDialog() {
        NewAlarm1 screen = openNewAlarm();
        ListView rows = (ListView) screen.findViewById(R.id.modifyAlarmList);
        row(rows, 2).findViewById(R.id.ringtoneSelect).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // 113 marks the ringtone dialog's result in the editor.
        assertEquals(113, started.requestCode);
        DialogRingtone dialog = Robolectric.buildActivity(DialogRingtone.class, started.intent).setup().get();
        // With no file chosen yet, the dialog shows the default ringtone's name.
        assertEquals("Default ringtone", ((TextView) dialog.findViewById(R.id.PathToMusicView)).getText().toString());

        dialog.findViewById(R.id.radio1).performClick();
        Intent picker = shadowOf(dialog).getNextStartedActivityForResult().intent;
        // A .txt file resolves to a path but fails the extension check, so the toast shows and the
        // ringtone radio stays checked.
        shadowOf(dialog).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Music/notes.txt")));
        assertEquals("Invalid song", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio0)).isChecked());

        dialog.findViewById(R.id.radio1).performClick();
        picker = shadowOf(dialog).getNextStartedActivityForResult().intent;
        shadowOf(dialog).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Music/wake.mp3")));
        // A file Uri resolves straight to its path, and the shown name is the part after the last
        // slash.
        assertEquals("wake.mp3", ((TextView) dialog.findViewById(R.id.PathToMusicView)).getText().toString());
        dialog.findViewById(R.id.button1).performClick();

        // Handing the result to the editor stores the path and the "Song" type in file "1"; the
        // editor's label puts a space before the name.
        shadowOf(screen).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        SharedPreferences alarmFile = screen.getSharedPreferences("1", 0);
        assertEquals("/sdcard/Music/wake.mp3", alarmFile.getString("pathToSong", ""));
        assertEquals("Song", alarmFile.getString("ringtoneType", ""));
        assertEquals(" wake.mp3", screen.adapter.ringToneSelect.getText().toString());
    }

    @Test
    public void alarmSettingsScreenSavesAndResets() {
        // Opens the settings screen directly on file "1", without going through the editor.
        Intent intent = new Intent(list, ClockPreferences.class).putExtra("preferenceName", "1");
        ClockPreferences settings = Robolectric.buildActivity(ClockPreferences.class, intent).setup().get();
        settings.wakeTypePref.getOnPreferenceChangeListener().onPreferenceChange(settings.wakeTypePref, "Solve equation");
        settings.buttonSave.performClick();
        assertTrue(settings.isFinishing());
        // Save finishes the screen and sets the static settingsChanged flag.
        assertTrue(ClockPreferences.settingsChanged);
        assertEquals("Solve equation", list.getSharedPreferences("1", 0).getString("wakeType", ""));

        // Reset loads the values of the "default" file into the screen, but the last check shows
        // file "1" keeps its value until the next save.
        list.getSharedPreferences("default", 0).edit().putString("wakeType", "Shake device").commit();
        settings = Robolectric.buildActivity(ClockPreferences.class, intent).setup().get();
        assertEquals("Solve equation", settings.wakeTypePref.getValue());
        settings.buttonReset.performClick();
        assertEquals("Shake device", settings.wakeTypePref.getValue());
        assertEquals("Solve equation", list.getSharedPreferences("1", 0).getString("wakeType", ""));
    }
}
