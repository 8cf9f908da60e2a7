/*
 * Schedules, cancels and rebuilds AlarmManager broadcasts for alarms. Each alarm's pref string is
 * parsed as an integer code, and each weekday slot gets request code code*7+day. The created
 * PendingIntents are kept in a static [code][day] table. Every broadcast uses the action
 * com.brilarel.alarm.SET_PENDING_INTENT with the serialized Clock as an extra. Cancelling rebuilds
 * a bare intent with the same action and request code, since PendingIntent matching ignores
 * extras. A separate counter for snooze request codes is kept in the "wakingStatic" preferences.
 */
package com.brilarel.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

public class PendingIntents{	
	
	/**
	 * Reassigned each time an alarm is scheduled; turnOffPendingIntentForAlarm uses it without
	 * fetching it again.
	 */
	static AlarmManager alarmM; 
	/**
	 * Indexed [code][day], so a code outside 0–19 throws ArrayIndexOutOfBoundsException.
	 */
	static PendingIntent[][] pIntent = new PendingIntent[20][7];	
	
	public static void createNewPendingIntentForAlarm(Clock c, Context ctx){
		int hour = c.hour;
		int minute = c.minute;
		
		// pref must be a decimal integer string, or parseInt throws NumberFormatException.
		int code = Integer.parseInt(c.pref);
		
		if(c.setted){
			boolean oneTime = true;
			
			for(int day = 0 ; day < 7 ; day ++){ 
				//petla po 7 dniach tygodnia
				if(c.days[day]){
					oneTime = false;
					Intent intent = new Intent(); 
					intent.setAction("com.brilarel.alarm.SET_PENDING_INTENT"); 
					
					Bundle bundle = new Bundle(); 
					bundle.putSerializable("alarmInstance", c);
					bundle.putInt("level", 1);
					intent.putExtras(bundle);
					
					// Example: code 3, day 2 gives request code 23. FLAG_CANCEL_CURRENT replaces
					// any earlier intent with that code, so the newest Clock extra is delivered.
					pIntent[code][day] = PendingIntent.getBroadcast( 
							ctx, 
							code * 7 + day, //kod ktory wybiera, ktory z tych budzikow ktory ma budz1!
							intent, 
							PendingIntent.FLAG_CANCEL_CURRENT); 
					
					alarmM =
							(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE); 
					
					Calendar cal = AlarmsTabs.calculateAlarm(hour, minute, day);
							// AlarmManager drops an earlier alarm when the same PendingIntent is
							// scheduled again, so only the weekly repeating alarm from
							// setRepeating remains.
							alarmM.set(AlarmManager.RTC_WAKEUP, 
							cal.getTimeInMillis(), 
							pIntent[code][day]); 

					alarmM.setRepeating(AlarmManager.RTC_WAKEUP, 
							cal.getTimeInMillis(), 
							PendingIntents.WEEK, 
							pIntent[code][day]);				
				}			
			}
			
			// With no day selected, a single non-repeating alarm goes in the slot for the day
			// Clock.dayForOneShotAlarm picks.
			if(oneTime){
				int day = Clock.dayForOneShotAlarm(c.hour, c.minute);
				
				Intent intent = new Intent(); 
				intent.setAction("com.brilarel.alarm.SET_PENDING_INTENT"); 
				
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("alarmInstance", c);
				bundle.putInt("level", 1);
				intent.putExtras(bundle);
				
				pIntent[code][day] = PendingIntent.getBroadcast( 
						ctx, 
						code * 7 + day, //kod ktory wybiera, ktory z tych budzikow budzi!
						intent, 
						PendingIntent.FLAG_CANCEL_CURRENT); 
				
				alarmM =
						(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE); 
				
				Calendar cal = AlarmsTabs.calculateAlarm(hour, minute, day);
				
				alarmM.set(AlarmManager.RTC_WAKEUP, 
						cal.getTimeInMillis(), 
						pIntent[code][day]);

			}
		}
	}

	public static void turnOnPendingIntentForAlarm(Clock c, Context ctx){
		// Turning an alarm on schedules it exactly as a new one.
		createNewPendingIntentForAlarm(c, ctx);
	}

	/**
	 * All seven slots are cleared. Slots with no stored PendingIntent are cancelled through an
	 * equivalent rebuilt one.
	 */
	public static void turnOffPendingIntentForAlarm(Clock c, Context ctx){
		int code = Integer.parseInt(c.pref);
		for(int i = 0 ; i < 7 ; i++){			
			if(pIntent[code][i] != null){
				alarmM.cancel(pIntent[code][i]); 
				pIntent[code][i].cancel(); 
			}
			// A process started since the alarm was set has an empty array: the same action and
			// request code still find the scheduled one.
			else cancelPendingIntentAtHash(ctx, code * 7 + i);
			pIntent[code][i] = null;
		}
	}

	/**
	 * 604,800,000 ms fits in an int.
	 */
	static final int WEEK = 7 * 24 * 60 * 60 * 1000;

	/**
	 * hash is the request code; a bare intent with the same action matches the scheduled
	 * PendingIntent regardless of its extras.
	 */
	public static void cancelPendingIntentAtHash(Context ctx, int hash){
		Intent intent = new Intent(); 
		intent.setAction("com.brilarel.alarm.SET_PENDING_INTENT"); 
		PendingIntent pI = PendingIntent.getBroadcast( 
				ctx, 
				hash,
				intent, 
				PendingIntent.FLAG_CANCEL_CURRENT); 
		if(Waking.alarmM == null) Waking.alarmM = 
				(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		
		Waking.alarmM.cancel(pI); 
		pI.cancel();
	}

	/**
	 * First pass cancels: repeating alarms only on their selected days, enabled one-shot alarms on
	 * all seven days because their slot is not known here. Second pass reschedules every alarm;
	 * createNewPendingIntentForAlarm skips disabled ones.
	 */
	public static void refreshPIsAtTimeChanged(Context ctx){
		//uruchamia sie jak jest zmieniany czas

		Clock[] myAlarms = AlarmsDatabase.loadAlarmsFromDB(ctx);
		//najpierw niszczy wszystkie
		for(int i = 0 ; i < myAlarms.length ; i++){			
			alarmM = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			int code = Integer.parseInt(myAlarms[i].pref);
			boolean onetime = true;	
			for(int day = 0 ; day < 7 ; day ++){ 
				if(myAlarms[i].days[day]){
					onetime = false;
					Intent intent = new Intent(); 
					intent.setAction("com.brilarel.alarm.SET_PENDING_INTENT"); 					
					PendingIntent pI = PendingIntent.getBroadcast( 
							ctx, 
							code * 7 + day,
							intent, 
							PendingIntent.FLAG_CANCEL_CURRENT); 
					alarmM.cancel(pI); 
					pI.cancel();
				}
			}
			if(onetime && myAlarms[i].setted){
				
				for(int day = 0 ; day < 7 ; day ++){
					Intent intent = new Intent(); 
					intent.setAction("com.brilarel.alarm.SET_PENDING_INTENT"); 					
					PendingIntent pI = PendingIntent.getBroadcast( 
							ctx, 
							code * 7 + day,
							intent, 
							PendingIntent.FLAG_CANCEL_CURRENT); 
					alarmM.cancel(pI); 
					pI.cancel();
				}
				
			}
			
		}
		for(int i = 0 ; i < myAlarms.length ; i ++){
			PendingIntents.createNewPendingIntentForAlarm(myAlarms[i], ctx);
		}		
	}

	public static int getLengthOfPendingIntents(){
		return pIntent.length;
	}

	/**
	 * Snooze codes start at 15000, above the largest weekday code 19*7+6 = 139.
	 */
	private static int hashForPIAtSnooze = 15000; 
	public static void resetHashForPIAtSnooze(){
		hashForPIAtSnooze = 15000;
	}

	/**
	 * The stored value wins over the static one, which is updated to match.
	 */
	public static int getHashForPIAtSnooze(Context ctx){
		hashForPIAtSnooze = ctx.getSharedPreferences("wakingStatic", Context.MODE_PRIVATE)
				.getInt("hashForPendingIntent", 15000);
		return hashForPIAtSnooze;
	}

	public static void incHashForPIAtSnooze(Context ctx){
		SharedPreferences prefsStatic = ctx.getSharedPreferences("wakingStatic", Context.MODE_PRIVATE);
		hashForPIAtSnooze = prefsStatic.getInt("hashForPendingIntent", 15000);
		SharedPreferences.Editor editStatic = prefsStatic.edit();
		// Near the limit the static value resets to 15000, so 15001 is stored next.
		if(hashForPIAtSnooze+1 >= 2100000000) resetHashForPIAtSnooze();
		editStatic.putInt("hashForPendingIntent", hashForPIAtSnooze +1);
		editStatic.commit();
	}

	/**
	 * Rebuilds the one-shot PendingIntent for the day after today, e.g. today 6 gives day 0, then
	 * schedules and cancels it straight away. This removes any pending alarm in that slot.
	 */
	public static void killOneShotAlarmAfterFired(Clock c, Context ctx){
		int hour = c.hour;
		int minute = c.minute;		
		int code = Integer.parseInt(c.pref);
		//tworze ten pendingintent od nowa, zeby go anulowac
		int day = (Clock.whatsDayIsToday()+1) % 7;
		Log.w("", "killing one shot alarm for day "+day+" today is "+Clock.whatsDayIsToday());
			Intent intent = new Intent(); 
			intent.setAction("com.brilarel.alarm.SET_PENDING_INTENT"); 

			Bundle bundle = new Bundle(); 
			bundle.putSerializable("alarmInstance", c);
			bundle.putInt("level", 1);
			intent.putExtras(bundle);

			PendingIntent pIntentOneShot = PendingIntent.getBroadcast(
					ctx, 
					code * 7 + day, //kod ktory wybiera, ktory z tych budzikow budzi!
					intent, 
					PendingIntent.FLAG_CANCEL_CURRENT); 

			alarmM = (AlarmManager)
					ctx.getSystemService(Context.ALARM_SERVICE); 

			Calendar cal = AlarmsTabs.calculateAlarm(hour, minute, day);

			alarmM.set(AlarmManager.RTC_WAKEUP, 
					cal.getTimeInMillis(), 
					pIntentOneShot);
			
			alarmM.cancel(pIntentOneShot);
			pIntentOneShot.cancel();
	}
}
