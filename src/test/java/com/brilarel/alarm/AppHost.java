package com.brilarel.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone's part that the tests play: starting the app and the ALARMS tab, and clearing the
 * app's static state that outlives one test in Robolectric's class loader.
 */
class AppHost {

    /**
     * Call before each test and before a simulated second start. Otherwise each field below would
     * carry alarms, flags, a wake lock or a database handle into the next run.
     */
    static void resetStatics() {
        // The app leaves its database cursors to the garbage collector; the host's leak reporter
        // would print a stack trace for each one.
        CloseGuard.setEnabled(false);
        // Only the handle is dropped. The database file stays, which lets a second start in the
        // same test find the seeded alarm.
        AlarmsDatabase.alarmDB = null;
        AlarmsTabs.alarms = new Clock[0];
        AlarmsTabs.instance = null;
        AlarmsTabs.APP_RUNNING = false;
        AlarmsTabs.APP_STOPPED = false;
        AlarmsTabs.ONESHOT_ALARM_WAS_TURNED_OFF = false;
        NewAlarm1.NEW_ALARM_ADDED = false;
        ClockPreferences.settingsChanged = false;
        EditAlarm1.ALARM_EDIT = false;
        SettingsTab.timeFormatChanged = false;
        SettingsTab.alarmDesignChanged = false;
        Waking.TIME_CHANGED = false;
        // Releases the lock in case an earlier test ended while an alarm was ringing.
        AlarmAlertWakeLock.releaseCpuLock();
        // A new empty 20 by 7 table, so no PendingIntent made in an earlier test is found and
        // reused here.
        PendingIntents.pIntent = new android.app.PendingIntent[20][7];
        PendingIntents.alarmM = null;
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the ALARMS tab's activity from the tab's own content intent. */
    static AlarmsTabs startAlarmsTab(MainActivity main) {
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // Building AlarmsTabs from the tab's own intent gives it whatever extras MainActivity put
        // on that intent.
        Intent alarmsIntent = shadowOf(shadowOf(tabHost).getSpecByTag("ALARMS")).getContentAsIntent();
        AlarmsTabs alarms = Robolectric.buildActivity(AlarmsTabs.class, alarmsIntent).setup().get();
        // Runs the work the activity posted during setup before the caller reads its list.
        ShadowLooper.idleMainLooper();
        return alarms;
    }

    /** The intent as the started activity receives it: parcelled, so its extras are copies. */
    static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer needs the parcel once it has been read.
        parcel.recycle();
        return copy;
    }

    /** A finger's tap: down and up on the view, then the click it posts. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at t and up at t + 50 ms is well under the long-press timeout, so the view sees a
        // tap. Both events are at (1, 1), inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click is posted rather than run during dispatch, so without idling the listener has
        // not run when tap returns.
        ShadowLooper.idleMainLooper();
    }

    /** The texts a person sees under view, one a line. */
    static String texts(View view) {
        // A hidden view hides its whole subtree, whether INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        // Empty texts are skipped so they add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(texts(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
