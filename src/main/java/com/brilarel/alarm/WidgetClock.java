/*
 * Drives an Android home-screen clock widget that redraws every instance of itself once a minute.
 * onEnabled schedules a repeating wall-clock broadcast of ACTION_APPWIDGET_UPDATE addressed to
 * this receiver, and onReceive routes that broadcast to onUpdate. onDisabled and onDeleted cancel
 * the same PendingIntent. onUpdate applies the language saved in the "settings" preferences and
 * reads one pending alarm from the "tmp_widget" preferences. It then fills each widget's
 * RemoteViews with an hour image, padded minutes, date, weekday and an "alarm in hh:mm" line.
 */
package com.brilarel.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Locale;

/**
 * Holds no instance state; what it shares across calls lives in SharedPreferences and in the
 * single AlarmManager entry.
 */
public class WidgetClock extends AppWidgetProvider {

	/**
	 * One minute in milliseconds, the interval between update broadcasts.
	 */
	private static final int MINUTE = 60 * 1000;
	/**
	 * Preference file and keys for the one alarm the widget shows; loadClosestAlarm treats a
	 * missing key, read as -1, as no alarm.
	 */
	public static final String TMP_WIDGET_PREFS = "tmp_widget";
	public static final String PREF_WIDGET_ALARM_HOUR = "alarmHour";
	public static final String PREF_WIDGET_ALARM_MINUTE = "alarmMinute";
	public static final String PREF_WIDGET_ALARM_DAY = "alarmDay";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Update and delete broadcasts are handled here instead of in super. Their own id extras
		// are ignored, and all ids currently bound to this provider are fetched, so every widget
		// is redrawn. Exceptions are printed and swallowed so a failed redraw does not escape the
		// receiver.
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName("com.brilarel.alarm", "com.brilarel.alarm.WidgetClock" );
			int[] ids = gm.getAppWidgetIds(cn);            
			try {
				onUpdate(context, gm, ids);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
        }
		else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName("com.brilarel.alarm", "com.brilarel.alarm.WidgetClock" );
			int[] ids = gm.getAppWidgetIds(cn);            
			try {
				// The ids passed are the current ones, not those in the intent; onDeleted only
				// forwards them to super.
				onDeleted(context, ids);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			try {
				onDisabled(context);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
        else {
            // Any other action, including the one that triggers onEnabled, goes through the base
            // class dispatch.
            super.onReceive(context, intent);
        }
	}	
	
	@Override
    public void onEnabled(Context context) {            
        super.onEnabled(context);
        
        Intent intentUpdate = new Intent(context, WidgetClock.class);
        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The same component, action and request code 0 make this PendingIntent match the ones
        // built in onDisabled and onDeleted, which is what lets their cancel calls find this
        // alarm.
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        
        int minNow = cal.get(Calendar.MINUTE);
        // Calendar is lenient, so minute 59 + 1 rolls over: at 10:59:30 the first broadcast is set
        // for 11:00:00.000, aligned to the minute by zeroing seconds and milliseconds.
        cal.set(Calendar.MINUTE, minNow+1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        
        // Start at the next full minute, repeat every minute
        alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), MINUTE, pendingIntentAlarm);
    }
    
	@Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        
        Intent intentUpdate = new Intent(context, WidgetClock.class);
        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Stops the repeating update once no widget of this provider remains.
        alarmManager.cancel(pendingIntentAlarm);
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
    	// Setting the app's language for widget
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The saved language name defaults to the English string and is turned into a code.
		// Setting the default locale and the resources configuration makes the strings and month
		// and day names below come out in that language.
		String myLanguage = settings.getString("languagePref", context.getResources().getString(R.string.english));
		String langCode = LanguageMapper.getLanguageCode(myLanguage, context);
		Locale locale = new Locale(langCode); 
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());

        final int N = appWidgetIds.length;
        
        // The alarm and its distance are computed once and shared by all widgets in this pass.
        Clock closestAlarm = loadClosestAlarm(context);
        
        int minsToAlarm = getMinutesToAlarm(closestAlarm, context);
        // A distance of zero or less is normalised to -1, which getFormatedTimeToAlarm renders as
        // an empty line.
        if (minsToAlarm <= 0) {
        	minsToAlarm = -1;
        }
        
        for (int i = 0; i < N; i++) {
        	
            int appWidgetId = appWidgetIds[i];

            // Create an intent to launch MainActivity after onclick
            Intent intent = new Intent(context, MainActivity.class);
            // Tapping the hour image opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            
            // Get the layout for the App Widget and attach an on-click listener to the hour view
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock_layout);
            views.setOnClickPendingIntent(R.id.show_hour, pendingIntent);
            
            // Set image for hour
            Calendar cal = Calendar.getInstance();
            // Calendar.HOUR is the 12-hour field, 0 to 11, so midnight and noon both read 0 and
            // fall through to the show_12 image below.
            int hour = cal.get(Calendar.HOUR);
            int minute = cal.get(Calendar.MINUTE);
            
            int resID;
            if (hour == 1) resID = R.drawable.widget_clock_show_1;
            else if (hour == 2) resID = R.drawable.widget_clock_show_2;
            else if (hour == 3) resID = R.drawable.widget_clock_show_3;
            else if (hour == 4) resID = R.drawable.widget_clock_show_4;
            else if (hour == 5) resID = R.drawable.widget_clock_show_5;
            else if (hour == 6) resID = R.drawable.widget_clock_show_6;
            else if (hour == 7) resID = R.drawable.widget_clock_show_7;
            else if (hour == 8) resID = R.drawable.widget_clock_show_8;
            else if (hour == 9) resID = R.drawable.widget_clock_show_9;
            else if (hour == 10) resID = R.drawable.widget_clock_show_10;
            else if (hour == 11) resID = R.drawable.widget_clock_show_11;
            else resID = R.drawable.widget_clock_show_12;
            views.setImageViewResource(R.id.show_hour, resID);
            
            String minuteText;
            // Pads to two digits, so 7 becomes "07".
            if (minute < 10) 
            	minuteText = "0" + Integer.toString(minute);
            else
            	minuteText = Integer.toString(minute);
            
            // Calendar.MONTH is zero-based and is passed unchanged to Clock.getMonth.
            String dateToShow = Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + " " + Clock.getMonth(cal.get(Calendar.MONTH), context);
            String dayToShow = Clock.getDayShort3(context);
            
            String inPrefix = context.getResources().getString(R.string.Widget_AlarmIn);
            views.setTextViewText(R.id.show_alarm_in, getFormatedTimeToAlarm(minsToAlarm, inPrefix));
            views.setTextViewText(R.id.show_minute, minuteText);
            views.setTextViewText(R.id.show_date, dateToShow);
            views.setTextViewText(R.id.show_weekday, dayToShow);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        
        Intent intentUpdate = new Intent(context, WidgetClock.class);
        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Rebuilt exactly as in onEnabled so cancel matches the scheduled alarm.
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Every widget shares the one update alarm, so it stops only with the last widget.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetClock.class)).length == 0)
        	alarmManager.cancel(pendingIntentAlarm);
    }
    
	private String getFormatedTimeToAlarm(int minutesToAlarm, String inPrefix) {
		
		// Covers the -1 "no alarm" value from onUpdate, yielding no text.
		if (minutesToAlarm <= 0) return "";
		
		// Only hours and minutes are shown: 135 gives "02:15", and 1500 gives "25:00" with no
		// separate day count.
		int hours = minutesToAlarm / 60;
		int minutes = minutesToAlarm % 60;
		
		String hoursText;
		if (hours < 10)
			hoursText = "0" + Integer.toString(hours);
		else
			hoursText = Integer.toString(hours);
        
		String minutesText;
        if (minutes < 10) 
        	minutesText = "0" + Integer.toString(minutes);
        else
        	minutesText = Integer.toString(minutes); 
		
		return inPrefix + " " + hoursText + ":" + minutesText;
	}
    
    /**
     * Returns -1 for no alarm. Otherwise AlarmsTabs supplies {days, hours, minutes} and they are
     * flattened to minutes: {1, 2, 30} gives (24 + 2) * 60 + 30 = 1590.
     */
    public static int getMinutesToAlarm(Clock closest, Context context) {
		
		if (closest == null) return -1;
		
		// Days, hours and minutes until the alarm
		int[] untilAlarm = AlarmsTabs.getTimeToSetFromNow(closest, context);
		
		// days + hours
		int hoursToAlarm = untilAlarm[0] * 24 + untilAlarm[1];
		
		int minutesToAlarm = untilAlarm[2];
		
		int result = hoursToAlarm * 60 + minutesToAlarm;
		
		return result;
	}
    
    /**
     * Load saved temporary alarm which will be set from widget or null if such doesnt exists
     */
    private Clock loadClosestAlarm(Context context) {
		
		//create tmp alarm and if isn't null edit data in it
		Clock tmpAlarm = null;
		
		SharedPreferences settings = context.getSharedPreferences(TMP_WIDGET_PREFS, Context.MODE_PRIVATE);
		// Each key defaults to -1 when absent.
		int hour =  settings.getInt(PREF_WIDGET_ALARM_HOUR, -1), minute = settings.getInt(PREF_WIDGET_ALARM_MINUTE, -1), day = settings.getInt(PREF_WIDGET_ALARM_DAY, -1);
		if (hour != -1 && minute != -1 && day != -1) {
			boolean daysTmp[] = new boolean[7];
			// The stored day indexes the seven day flags, so the built Clock is marked for that
			// single day only.
			daysTmp[day] = true;
			tmpAlarm = new Clock(hour, minute, true, daysTmp, "", "");
		}
		// Null unless all three keys were present.
		return tmpAlarm;
	}
}
