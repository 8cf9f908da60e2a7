package com.brilarel.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Handles every broadcast this app listens for; each block checks its own action string, so only
 * the block matching the action runs.
 */
public class AlarmBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //after a reboot create pending intents again for every alarm saved in the database
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

            //first open database as it may not be opened yet
            AlarmsDatabase.createOrOpenAlarmDatabase(context);
            //load clocks from database
            Clock[] myClocksTab = AlarmsDatabase.loadAlarmsFromDB(context);

            // Alarms are re-armed in stored order, one pending intent per row; an empty table arms
            // nothing.
            for (int i = 0; i < myClocksTab.length; i++) {
                PendingIntents.createNewPendingIntentForAlarm(myClocksTab[i], context);
            }
            //here we can't use AlarmsTabs variable myClocks as it has not been
            //created yet
            AlarmsTabs.trying = "hello world";

            // Runs after every alarm is re-armed so the notification and widget reflect the
            // rebuilt schedule.
            AlarmsTabs.show_closestAlarmNotificationUpdateWidget(context);
        }

        if ("com.brilarel.alarm.SET_PENDING_INTENT".equals(intent.getAction())) {

            //also create one more wake lock, otherwise you phone may go to sleep at the begining of activity
            //waking.java, and then you can hear nothing of cours, like that

            AlarmAlertWakeLock.acquireScreenCpuWakeLock(context);
            // Closes open system dialogs so the waking screen is not hidden behind them.
            Intent closeDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeDialogsIntent);

            //greate intent that starts waking activity
            Intent intentWaking = new Intent(context, Waking.class);
            //but before that we have to transfer some data that this activity uses
            //all of that is in this intent
            Clock c = (Clock) intent.getSerializableExtra("alarmInstance");
            // Level 1 is the default; any other level skips the time check below, so a snoozed
            // alarm still fires at a shifted time.
            int lev = intent.getIntExtra("level", 1);
            int note_id = intent.getIntExtra("notification_id", 2100000002);
            int snooze_id = intent.getIntExtra("snooze_id", 0);
            // Falls back to the current time when the sender did not record a start time.
            long timeStarted = intent.getLongExtra("time started", System.currentTimeMillis());

            //create Bundle
            Bundle b = new Bundle();

            // Waking reads these same keys, so renaming one here needs the same rename there.
            b.putSerializable("alarmInstance", c);
            b.putInt("level", lev);
            b.putLong("time started", timeStarted);
            b.putInt("notification_id", note_id);
            b.putInt("snooze_id", snooze_id);

            //set this bundle to intent waking
            intentWaking.putExtras(b);
            //below:
            //FLAG_ACTIVITY_NEW_TASK - needed for startActivity from Broadcast receiver
            //FLAG_ACTIVITY_NO_USER_ACTION
            //FLAG_ACTIVITY_BROUGHT_TO_FRONT
            intentWaking.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            // Each alarm keeps its settings in its own preferences file, named by its pref field;
            // a null alarm extra fails here.
            SharedPreferences prefs = context.getSharedPreferences(c.pref, Context.MODE_PRIVATE);
            boolean incVol = prefs.getBoolean("voice", false);
            String pathToSong = prefs.getString("pathToSong", "123/Default ringtone.mp3");
            boolean vibrate = prefs.getBoolean("vibratePref", false);
            int volume = 1;
            // With gentle wake-up on, volume stays 1; otherwise the saved volume is used,
            // defaulting to half of the music stream maximum, e.g. 15 gives 7.
            if (!incVol) {
                AudioManager audioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);

                volume = prefs.getInt("settedVolume", audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC) / 2);
            }
            //create intent to service
            Intent iForService = new Intent();
            // The service is found by this action string within this app's own package, as a
            // service intent must name its package.
            iForService.setAction("com.brilarel.alarm.PlayAlarmService.BIND_PLAYING_SERVICE");
            iForService.setPackage(context.getPackageName());
            Bundle extras = new Bundle();
            extras.putInt("volume", volume);
            extras.putBoolean("isGentleWakeUp", incVol);
            extras.putBoolean("vibrate", vibrate);
            extras.putString("pathToSong", pathToSong);
            iForService.putExtras(extras);


            //before you send intent.waking you have to make sure
            //that you have that intent coming to you with correct time
            //and day of the week
            boolean isRightAlarmFired = true;

            //check if there isn't an alarm change
            //if yes don't start that alarm
            Calendar cal = Calendar.getInstance();
            // Hour, minute and weekday are read from one Calendar so they all describe the same
            // moment.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int day = cal.get(Calendar.DAY_OF_WEEK);

            // A level-1 alarm whose hour, minute or weekday no longer matches the stored clock is
            // treated as outdated and dropped.
            if (((c.hour != hour) || (c.minute != minute) ||
                    Waking.dayIncosistant(day, c)) &&
                    //check also if it's a snooze
                    (lev == 1)) {

                isRightAlarmFired = false;
            }

            // The service and activity start only for a matching alarm; a dropped one leaves no
            // sound and no screen.
            if (isRightAlarmFired) {
                //start service
                context.startService(iForService);
                //start activity
                context.startActivity(intentWaking);
            }
        }

        if ("com.brilarel.alarm.SET_WAKE_UP_CHECK".equals(intent.getAction())) {
            // The wake lock is held before the activity starts so the device stays awake while it
            // opens.
            AlarmAlertWakeLock.acquireScreenCpuWakeLock(context);

            Intent in = new Intent(context, DialogWakeup.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }

        // Date, time and timezone changes all flag the change for Waking, rebuild pending intents
        // and refresh the notification.
        if ("android.intent.action.DATE_CHANGED".equals(intent.getAction())) {
            Waking.TIME_CHANGED = true;
            PendingIntents.refreshPIsAtTimeChanged(context);

            AlarmsTabs.show_closestAlarmNotificationUpdateWidget(context);
        }

        if ("android.intent.action.TIME_SET".equals(intent.getAction())) {
            Waking.TIME_CHANGED = true;
            PendingIntents.refreshPIsAtTimeChanged(context);

            AlarmsTabs.show_closestAlarmNotificationUpdateWidget(context);
        }

        if ("android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())) {
            Waking.TIME_CHANGED = true;
            PendingIntents.refreshPIsAtTimeChanged(context);

            AlarmsTabs.show_closestAlarmNotificationUpdateWidget(context);
        }

        if ("com.brilarel.alarm.CANCEL_SNOOZED_ALARM".equals(intent.getAction())) {
            // A missing hash defaults to 0 and is passed on unchanged.
            int i = intent.getIntExtra("hashForPI", 0);
            PendingIntents.cancelPendingIntentAtHash(context, i);
        }

        if ("com.brilarel.alarm.REFRESH_NOTIFICATION".equals(intent.getAction())) {
            AlarmsTabs.show_closestAlarmNotificationUpdateWidget(context);
        }

        //after the user clicks the notification start the app with MainActivity,
        //finishing AlarmsTabs first if it is stopped
        if ("com.brilarel.alarm.NOTIFICATION_CLICK".equals(intent.getAction())) {

            // When the app is not running, MainActivity is simply started in a new task.
            if (!AlarmsTabs.APP_RUNNING) {
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(i);

            } else {

                // A stopped AlarmsTabs is finished before MainActivity starts, so two screens do
                // not stay stacked.
                if (AlarmsTabs.instance != null && AlarmsTabs.APP_STOPPED) {
                    //finish AlarmsTabs
                    AlarmsTabs.instance.finish();

                    Intent i = new Intent(context, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(i);
                }
                //otherwise the app is running and not stopped, so nothing is done
            }


        }
    }

}
