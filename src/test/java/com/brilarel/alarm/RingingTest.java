/*
 * Walks an alarm from scheduling through ringing to dismissal or snooze. setUp clears the app's
 * statics, starts the main activity and registers a 60-second media entry for the default
 * ringtone, without which the shadow media player has nothing to play from that source. fire()
 * schedules a Clock through PendingIntents, lets the SET_PENDING_INTENT system alarm go off and
 * returns the activity intent it started. ring() builds Waking from a parcelled copy of that
 * intent, and slide(), answer(), flip() and sensor events then act as the user. Snoozes are
 * checked through the "level" extra of scheduled alarms, their trigger time within two seconds of
 * the wall clock, and the latest toast.
 */
package com.brilarel.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {

    Application app;
    AlarmManager alarmManager;
    /**
     * Used to add sensors to the device and to send events to the listeners the ringing screen
     * registers.
     */
    SensorManager sensors;

    @Before
    public void setUp() {
        AppHost.resetStatics();
        app = RuntimeEnvironment.getApplication();
        AppHost.startMain();
        ShadowLooper.idleMainLooper();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The phone has its ringtone file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** An alarm for this minute on today's weekday, or a one-shot one, with settings file "0". */
    static Clock alarmNow(String name, boolean oneShot) {
        Calendar now = Calendar.getInstance();
        // Near the end of a minute, second 56 or later, the helper waits until one second into the
        // next minute: at second 57 it sleeps (61 - 57) × 1000 = 4000 ms. The alarm's minute then
        // stays the current one while fire() runs, which matters because a ring for a different
        // minute starts nothing.
        if (now.get(Calendar.SECOND) >= 56) {
            try {
                Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            now = Calendar.getInstance();
        }
        boolean[] days = new boolean[7];
        if (!oneShot) {
            // whatsDayIsToday() gives today's index into days; a one-shot alarm leaves every day
            // false.
            days[Clock.whatsDayIsToday()] = true;
        }
        return new Clock(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true, days, name, "0");
    }

    /**
     * Returns the last scheduled system alarm with the given action, or null if there is none.
     */
    ShadowAlarmManager.ScheduledAlarm scheduledWith(String action) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found = alarm;
            }
        }
        return found;
    }

    /** The snooze alarm that rings last in the chain: the highest level. */
    ShadowAlarmManager.ScheduledAlarm snoozed() {
        ShadowAlarmManager.ScheduledAlarm found = null;
        // Starting at 1 with a strict comparison skips the first ring at level 1 and alarms
        // without a level (0), so only snoozes count; on equal levels the earlier alarm in the
        // list is kept.
        int level = 1;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            int alarmLevel = shadowOf(alarm.operation).getSavedIntent().getIntExtra("level", 0);
            if (alarmLevel > level) {
                found = alarm;
                level = alarmLevel;
            }
        }
        return found;
    }

    /** The system alarm goes off: the scheduled broadcast is sent and delivered. */
    static void goOff(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the PendingIntent broadcasts its saved intent, and idling the main looper runs
        // the receiver before the caller checks anything.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
    }

    /** Schedules c as the app does and lets its system alarm go off; returns the Waking intent. */
    Intent fire(Clock c) throws Exception {
        // Cleared first so the returned intent is the one this firing started, or null if the
        // firing started no activity.
        shadowOf(app).clearNextStartedActivities();
        PendingIntents.createNewPendingIntentForAlarm(c, app);
        goOff(scheduledWith("com.brilarel.alarm.SET_PENDING_INTENT"));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the ringing screen; binding creates the real service (ShadowPhoneContextImpl). */
    static Waking ring(Intent wakingIntent) {
        // delivered() parcels the intent, so Waking gets copies of the extras, including the
        // serialized Clock, as it would from a real start.
        Waking waking = Robolectric.buildActivity(Waking.class, AppHost.delivered(wakingIntent)).setup().get();
        ShadowLooper.idleMainLooper();
        return waking;
    }

    static void slide(Waking waking, int progress) {
        SeekBar slider = (SeekBar) waking.findViewById(R.id.DismissSeekBar);
        slider.setProgress(progress);
        // setProgress alone does not report a finger lifting off, so the listener's
        // onStopTrackingTouch is called as a release would call it. In these tests progress 100
        // dismisses and 0 snoozes.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        ShadowLooper.idleMainLooper();
    }

    void alarmSettings(String wakeType, boolean wakeUpChecker) {
        // Written into settings file "0", the file alarmNow gives every alarm; 300000 ms of snooze
        // time is five minutes.
        app.getSharedPreferences("0", 0).edit().putString("wakeType", wakeType)
                .putBoolean("wakeUpChecker", wakeUpChecker).putInt("snoozeTime", 300000).commit();
    }

    @Test
    public void firingStartsServiceAndRingingScreen() throws Exception {
        // Volume, vibration and song path set here must reach the service as extras of its start
        // intent.
        app.getSharedPreferences("0", 0).edit().putInt("settedVolume", 9).putBoolean("vibratePref", true)
                .putString("pathToSong", "/sdcard/wake.mp3").commit();
        Clock c = alarmNow("Work", false);
        Intent waking = fire(c);
        assertEquals(Waking.class.getName(), waking.getComponent().getClassName());
        // The Clock comes back from the intent's extras and must equal the one scheduled; level 1
        // marks the first ring.
        assertEquals(c, waking.getSerializableExtra("alarmInstance"));
        assertEquals(1, waking.getIntExtra("level", 0));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.brilarel.alarm.PlayAlarmService.BIND_PLAYING_SERVICE", service.getAction());
        // The service intent is addressed by its action and limited to the app's own package.
        assertEquals(app.getPackageName(), service.getPackage());
        assertEquals(9, service.getIntExtra("volume", 0));
        assertTrue(service.getBooleanExtra("vibrate", false));
        assertEquals("/sdcard/wake.mp3", service.getStringExtra("pathToSong"));
        // Killed while ringing, the service is started again with this intent, not with none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/wake.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The song path needs its own media entry so the service can load that file when created
        // with the same intent.
        PlayAlarmService playing = Robolectric.buildService(PlayAlarmService.class, service).create().get();
        assertEquals(Service.START_REDELIVER_INTENT, playing.onStartCommand(service, 0, 1));
    }

    @Test
    public void staleFirstRingStartsNothing() throws Exception {
        Clock c = alarmNow("Work", false);
        // The minute is moved 30 ahead, 45 becoming 15 for example; when its system alarm goes
        // off, neither the ringing screen nor the service starts.
        c.minute = (c.minute + 30) % 60;
        assertNull(fire(c));
        assertNull(shadowOf(app).getNextStartedService());

        Clock otherDay = alarmNow("Work", false);
        // Same hour and minute but only tomorrow's weekday on: firing it today starts nothing
        // either.
        otherDay.days = new boolean[7];
        otherDay.days[(Clock.whatsDayIsToday() + 1) % 7] = true;
        assertNull(fire(otherDay));
    }

    @Test
    public void ringingScreenShowsTimeNameDaysAndImage() throws Exception {
        Waking waking = ring(fire(alarmNow("Work", false)));
        // The current time is shown as two-digit hours and minutes.
        assertTrue(((TextView) waking.findViewById(R.id.actualTime)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("Work", ((TextView) waking.findViewById(R.id.showAlarmName)).getText().toString());
        int[] dayViews = {R.id.wakingMo, R.id.wakingTu, R.id.wakingWe, R.id.wakingTh, R.id.wakingFr, R.id.wakingSa, R.id.wakingSu};
        // dayViews runs from Monday to Sunday and is indexed by whatsDayIsToday(); today's view
        // must show today's name in the highlight color.
        TextView today = (TextView) waking.findViewById(dayViews[Clock.whatsDayIsToday()]);
        assertEquals(Clock.getToday(waking), today.getText().toString());
        assertEquals(0xFF99CC00, today.getCurrentTextColor());
        assertEquals(View.VISIBLE, waking.findViewById(R.id.imageView1).getVisibility());

        // With isImage off the image is gone, and the name "i have no name" leaves the name view
        // gone as well.
        app.getSharedPreferences("settings", 0).edit().putBoolean("isImage", false).commit();
        Waking unnamed = ring(fire(alarmNow("i have no name", false)));
        assertEquals(View.GONE, unnamed.findViewById(R.id.showAlarmName).getVisibility());
        assertEquals(View.GONE, unnamed.findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void oneShotAlarmIsSwitchedOffAfterItRings() throws Exception {
        Clock c = alarmNow("once", true);
        // Stored first, so the database has a row for the app to switch off once the alarm has
        // rung.
        AlarmsDatabase.addAlarmToDatabase(c, app);
        ring(fire(c));
        // A further idle runs any messages the ringing screen posted before the database is read.
        ShadowLooper.idleMainLooper();
        boolean found = false;
        // Looked up by name, because the stored alarm's id comes from the database.
        for (Clock stored : AlarmsDatabase.loadAlarmsFromDB(app)) {
            if (stored.name.equals("once")) {
                found = true;
                assertFalse(stored.setted);
            }
        }
        assertTrue(found);
    }

    @Test
    public void sliderDismissesAndSchedulesTheWakeUpCheck() throws Exception {
        alarmSettings("Slide button", true);
        Intent wakingIntent = fire(alarmNow("Work", false));
        // The start time is moved 65 s back, so the toast reads 1 minute, 5 seconds (65 = 60 + 5);
        // the greeting depends on the time of day, hence the pattern.
        wakingIntent.putExtra("time started", System.currentTimeMillis() - 65000);
        Waking waking = ring(wakingIntent);
        slide(waking, 100);
        assertTrue(waking.isFinishing());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches("Good (morning|afternoon|evening)\\. Alarm dismissed after 1 minute, 5 seconds\\."));
        // onDestroy is called directly, and PlayAlarmService must then be reported as stopped.
        waking.onDestroy();
        assertEquals(PlayAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        ShadowAlarmManager.ScheduledAlarm check = scheduledWith("com.brilarel.alarm.SET_WAKE_UP_CHECK");
        assertNotNull(check);
        // The wake-up check is scheduled about 60 s ahead, allowing two seconds for the time the
        // test itself takes.
        assertEquals(60000, check.triggerAtTime - System.currentTimeMillis(), 2000);
        goOff(check);
        // When the check goes off, DialogWakeup is started.
        assertEquals(DialogWakeup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wakeUpDialogRingsWhenNotAnswered() {
        org.robolectric.android.controller.ActivityController<DialogWakeup> controller =
                Robolectric.buildActivity(DialogWakeup.class).setup();
        DialogWakeup dialog = controller.get();
        // The dialog rings only after a delay: with 10 seconds of looper time passed no service
        // has started, and by 35 seconds (10 + 25) one has.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        Intent ringing = shadowOf(app).getNextStartedService();
        assertEquals("com.brilarel.alarm.PlayAlarmService.BIND_PLAYING_SERVICE", ringing.getAction());
        // Unanswered, the dialog plays this ringtone path through the same service action.
        assertEquals("123/Default ringtone.mp3", ringing.getStringExtra("pathToSong"));
        dialog.findViewById(R.id.YESbutton).performClick();
        assertTrue(dialog.isFinishing());
        // Confirming with YES finishes the dialog, and destroying it stops the service it started.
        controller.pause().stop().destroy();
        assertEquals(ringing.getAction(), shadowOf(app).getNextStoppedService().getAction());
    }

    /** Solves the sum the dialog shows, or gives the answer typed. */
    static void answer(String typed) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sum is shown as numbers joined by plus signs; "3+4" splits into 3 and 4, and the
        // right answer is 7.
        String[] sum = ((TextView) dialog.findViewById(R.id.equiView)).getText().toString().split("\\+");
        int right = 0;
        for (String part : sum) {
            right += Integer.parseInt(part);
        }
        ((EditText) dialog.findViewById(R.id.enterAns)).setText(typed == null ? Integer.toString(right) : typed);
        dialog.findViewById(R.id.btnExampleOK).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void equationMustBeSolvedToDismiss() throws Exception {
        // With this wake type the slider opens the sum dialog; a rejected answer leaves the alarm
        // ringing, so the slider is moved again before each try.
        alarmSettings("Solve equation", false);
        Waking waking = ring(fire(alarmNow("Work", false)));
        slide(waking, 100);
        // An empty answer, a word and a wrong number each get their own toast and leave the screen
        // open.
        answer("");
        assertEquals("Enter answer", ShadowToast.getTextOfLatestToast());
        slide(waking, 100);
        answer("seven");
        assertEquals("Enter number", ShadowToast.getTextOfLatestToast());
        slide(waking, 100);
        answer("-1");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertFalse(waking.isFinishing());
        slide(waking, 100);
        // Only the right sum finishes the ringing screen and shows the dismissal toast.
        answer(null);
        assertTrue(waking.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Alarm dismissed after"));
    }

    @Test
    public void shakeDismissesAndTheButtonSnoozes() throws Exception {
        alarmSettings("Shake device", false);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before ringing so the ringing screen's listener is registered
        // for it.
        shadowOf(sensors).addSensor(accelerometer);
        Intent wakingIntent = fire(alarmNow("Work", false));
        Waking waking = ring(wakingIntent);
        // With shaking as the wake type the slider is hidden.
        assertEquals(View.INVISIBLE, waking.findViewById(R.id.DismissSeekBar).getVisibility());
        for (int i = 0; i < 3; i++) {
            // Three readings alternating +15, -15 and +15 on the x axis count as a shake and
            // dismiss the alarm.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {i % 2 == 0 ? 15 : -15, 0, 0}).build());
        }
        assertTrue(waking.isFinishing());

        Waking again = ring(wakingIntent);
        // Ringing again from the same intent, the snooze button finishes the screen and snoozes
        // for the five minutes in settings file "0".
        again.findViewById(R.id.snoozeButton).performClick();
        assertTrue(again.isFinishing());
        assertEquals("Alarm snoozed for 5 minutes.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sliderSnoozesAndTheNotificationCancelsIt() throws Exception {
        alarmSettings("Slide button", false);
        Clock c = alarmNow("Work", false);
        Waking waking = ring(fire(c));
        // The snooze time is changed after the screen is up; the toast and the scheduled trigger
        // still use the five minutes read earlier.
        app.getSharedPreferences("0", 0).edit().putInt("snoozeTime", 60000).commit();
        slide(waking, 0);
        assertTrue(waking.isFinishing());
        assertEquals("Alarm snoozed for 5 minutes.", ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager.ScheduledAlarm snoozed = snoozed();
        Intent snoozedIntent = shadowOf(snoozed.operation).getSavedIntent();
        // The snooze is the second ring, level 2, scheduled 300000 ms ahead within two seconds.
        assertEquals(2, snoozedIntent.getIntExtra("level", 0));
        assertEquals(300000, snoozed.triggerAtTime - System.currentTimeMillis(), 2000);
        int snoozeId = snoozedIntent.getIntExtra("snooze_id", -1);
        // The snooze saves its settings to the file "a" followed by its snooze id, keeping 300000
        // rather than the later 60000.
        assertEquals(300000, app.getSharedPreferences("a" + snoozeId, 0).getInt("snoozeTime", 0));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each snooze posts a notification under the id carried in its intent.
        Notification note = shadowOf(notifications).getNotification(snoozedIntent.getIntExtra("notification_id", 0));
        assertNotNull(note);

        // The snoozed ring reads its settings from the saved "a<id>" file, not the changed one.
        shadowOf(app).clearNextStartedActivities();
        goOff(snoozed);
        Intent snoozedRing = shadowOf(app).getNextStartedActivity();
        assertEquals(snoozeId, snoozedRing.getIntExtra("snooze_id", -1));
        Waking second = ring(snoozedRing);
        slide(second, 0);
        assertEquals("Alarm snoozed for 5 minutes.", ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager.ScheduledAlarm latest = snoozed();
        // Snoozing the snoozed ring schedules the third ring, level 3.
        assertEquals(3, shadowOf(latest.operation).getSavedIntent().getIntExtra("level", 0));
        int before = shadowOf(alarmManager).getScheduledAlarms().size();
        note = shadowOf(notifications).getNotification(shadowOf(latest.operation).getSavedIntent().getIntExtra("notification_id", 0));
        note.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // Sending the latest snooze notification's content intent removes exactly one scheduled
        // system alarm.
        assertEquals(before - 1, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void flipShowsCountdownThatSnoozesOrResumes() throws Exception {
        // Flip-to-snooze is turned on in the app settings, and both sensors the flip needs are
        // added before ringing.
        app.getSharedPreferences("settings", 0).edit().putBoolean("flipSnooze", true).commit();
        alarmSettings("Slide button", false);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(orientation);
        shadowOf(sensors).addSensor(accelerometer);
        Intent wakingIntent = fire(alarmNow("Work", false));

        Waking waking = ring(wakingIntent);
        flip(orientation, accelerometer);
        // A flip shows a countdown dialog; pressing its button closes it, and ten seconds later
        // the alarm is still ringing.
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        countdown.findViewById(R.id.button).performClick();
        assertFalse(countdown.isShowing());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(waking.isFinishing());

        flip(orientation, accelerometer);
        // A second flip left alone lets the countdown run out within ten seconds, and the alarm is
        // snoozed.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(waking.isFinishing());
        assertEquals("Alarm snoozed for 5 minutes.", ShadowToast.getTextOfLatestToast());
    }

    void flip(Sensor orientation, Sensor accelerometer) {
        // A negative z puts the screen down, then the pitch goes from 5 (flat) to 170 (face down),
        // the order a flip needs; each event goes only to listeners of its own sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, -9}).build(), accelerometer);
        float[] pitches = {5, 60, 120, 170};
        for (float pitch : pitches) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[] {0, pitch, 2}).build(), orientation);
        }
    }

    @Test
    public void callInProgressOrLeavingSnoozesTwentySeconds() throws Exception {
        Intent wakingIntent = fire(alarmNow("Work", false));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With a call off hook, the ringing screen finishes at once and snoozes for 20 seconds.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Waking inCall = ring(wakingIntent);
        assertTrue(inCall.isFinishing());
        assertEquals("Alarm snoozed for 20 seconds.", ShadowToast.getTextOfLatestToast());
        assertEquals(20000, snoozed().triggerAtTime - System.currentTimeMillis(), 2000);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Toasts are cleared so the next assertion sees only the toast caused by leaving the
        // screen.
        ShadowToast.reset();
        org.robolectric.android.controller.ActivityController<Waking> left =
                Robolectric.buildActivity(Waking.class, AppHost.delivered(wakingIntent)).setup();
        // Leaving in the first 2 s after the screen comes up (wall-clock time) does not count.
        Thread.sleep(2100);
        // Pausing and stopping the screen after the first 2.1 seconds counts as leaving it, and
        // snoozes for 20 seconds as well.
        left.pause().stop();
        assertTrue(left.get().isFinishing());
        assertEquals("Alarm snoozed for 20 seconds.", ShadowToast.getTextOfLatestToast());
    }
}
