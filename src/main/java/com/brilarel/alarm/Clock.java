/*
 * Holds one alarm: a 24-hour hour and minute, an on flag, seven weekday flags starting at Monday,
 * a name and a preferences key. AlarmsDatabase turns each field into a column and back, and the
 * class is Serializable so AlarmBroadcast can read it as the "alarmInstance" intent extra. The
 * static helpers format times and AM/PM marks and give localized day and month names from the
 * current Calendar.
 */
package com.brilarel.alarm;

import android.content.Context;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

class Clock implements Serializable{
	int hour = 0;
	int minute = 0;
	boolean setted = false;
	/**
	 * Index 0 is Monday through 6 for Sunday, the same order as the database columns and
	 * whatsDayIsToday.
	 */
	boolean[] days = new boolean[7];
	//snooze don't have to be added here
	String name = "";
	/**
	 * Used as the SharedPreferences file name read when the alarm fires, for volume, ringtone path
	 * and vibration.
	 */
	String pref = "";
	
	/**
	 * Leaves days as the fresh all-false array from the field initializer.
	 */
	Clock(int hour, int minute, boolean setted, String name, String pref){
		
		this.hour = hour;
		this.minute = minute;
		this.setted = setted;
		this.name = name;
		this.pref = pref;
	}
	
	/**
	 * Keeps the caller's array itself, so later writes to that array show up in this Clock.
	 */
	Clock(int hour, int minute, boolean setted, boolean[] days, String name, String pref){
		
		this.hour = hour;
		this.minute = minute;
		this.setted = setted;
		this.days = days;
		this.name = name;
		this.pref = pref;
	}
	
	/**
	 * Days are copied one by one into this object's own array, so the copy and the original never
	 * share it.
	 */
	Clock(Clock c){
		this.hour = c.hour;
		this.minute = c.minute;
		this.setted = c.setted;
		this.name = c.name;
		for (int i=0; i<7; i++)
			this.days[i] = c.days[i];
		this.pref = c.pref;
	}
	
	@Override
    public String toString(){
		String h = Integer.toString(hour);
		String m = Integer.toString(minute);
		
		if (hour < 10) h = "0"+h;
		if (minute < 10) m = "0"+m;
		
		return h+":"+m+" name: "+(
				name.equals("i have no name")? "":name)+" setted "+setted+"prefNr "+pref+" "+Arrays.toString(days);
	}
	
	/**
	 * Hours 13 to 23 lose 12 and 0 becomes 12, while 12 stays 12; both formats give "hh:mm" with
	 * no suffix, which callers get from isAM_PM.
	 */
	public String getTime(boolean get24HourFormat){
		int h = hour;
		int m = minute;
		
		if (!get24HourFormat){
			//change to 12 hour format
			if (h > 12) h -= 12;
			if (h == 0) h = 12;
		}
		
		String ho = Integer.toString(h);
		String mi = Integer.toString(m);
		
		if (h < 10) ho = "0"+ho;
		if (m < 10) mi = "0"+mi;
		
		String end;
		
		if (get24HourFormat){
			end = ho+":"+mi;
		}else{
			end = ho+":"+mi;
		}
		
		return end;
	}

    /**
     * E.g. 0 gives 12, 15 gives 3, and 1 to 12 are unchanged.
     */
    public static int convertFrom24to12(int hourIn24){
        int h = hourIn24;
        if (h==0) h=12;
        else if (h>12) h-=12;

        return h;
    }
	
	/**
	 * Returns {"hh:mm", AM/PM mark}. E.g. 23:50 plus 15 gives minute 65, so 05 with one hour
	 * added, then 24 wraps to 0; in 12-hour form that is {"12:05", "AM"}. The mark is taken before
	 * the 12-hour change, because the changed hour no longer tells morning from afternoon.
	 */
	public String[] getTimeAfterSnooze(boolean get24HourFormat, int minutesOfSnooze){

		int m = minute;
		int h = hour;
		String[] toReturn = new String[2];
		
		m += minutesOfSnooze;
		
		if (m >= 60){
			m -= 60;
			h++;
		}
		
		//consider if h can be over 24
		if (h >= 24){
			h -= 24;
		}
		
		//here calculate isAM/PM string as h is 24h style
		toReturn[1] = isAM_PM(get24HourFormat, h, m);
		
		if (!get24HourFormat){
			//change to 12 hour format
			if (h > 12) h -= 12;
			if (h == 0) h = 12;
		}
		
		String ho = Integer.toString(h);
		String mi = Integer.toString(m);
		
		if (h < 10) ho = "0"+ho;
		if (m < 10) mi = "0"+mi;
		
		toReturn[0] = ho+":"+mi;
		
		return toReturn;
	}
	
	/**
	 * Same steps and result layout as getTimeAfterSnooze, but starting from the given hour and
	 * minute instead of this alarm's fields.
	 */
	public static String[] getTimeWithDiff(boolean get24HourFormat, int minutesOfSnooze, int hourIn, int minuteIn){

		int m = minuteIn;
		int h = hourIn;
		String[] toReturn = new String[2];
		
		m += minutesOfSnooze;
		
		if (m >= 60){
			m -= 60;
			h++;
		}
		
		//consider if h can be over 24
		if (h >= 24){
			h -= 24;
		}
		
		//here calculate isAM/PM string as h is 24h style
		toReturn[1] = isAM_PM(get24HourFormat, h, m);
		
		if (!get24HourFormat){
			//change to 12 hour format
			if (h > 12) h -= 12;
			if (h == 0) h = 12;
		}
		
		String ho = Integer.toString(h);
		String mi = Integer.toString(m);
		
		if (h < 10) ho = "0"+ho;
		if (m < 10) mi = "0"+mi;
		
		toReturn[0] = ho+":"+mi;
		
		return toReturn;
	}
	
	/**
	 * Returns "" in 24-hour mode; otherwise hours 12 to 23 give "PM" and 0 to 11 give "AM". The
	 * minute does not affect the result.
	 */
	public static String isAM_PM(boolean get24HourFormat, int h, int m){
		String end = "AM";
		
		if (!get24HourFormat){
			if (h >= 12) end = "PM";
			if (h == 12) end = "PM";
			if (h == 0) end = "AM";
		}else{
			end = "";
		}
		
		return end;
	}
	
	/**
	 * Same rule as the static overloads, applied to this alarm's hour.
	 */
	public String isAM_PM(boolean get24HourFormat){
		String end = "AM";
		int h = this.hour;
				
		if (!get24HourFormat){
			if (h >= 12) end = "PM";
			if (h == 0) end = "AM";
		}else{
			end = "";
		}
		
		return end;
	}
	
	public static String isAM_PM(int hour, int minute, boolean get24HourFormat){
		String end = "AM";
		
		if (!get24HourFormat){
			if (hour >= 12) end = "PM";
			if (hour == 0) end = "AM";
		}else{
			end = "";
		}
		
		return end;
	}

	/**
	 * Returns "" for the placeholder name so views show nothing for it.
	 */
	public String getName(){
		
		String myName = name;
		if (name.equals("i have no name")) myName = "";
		
		return myName;
	}
	
	/**
	 * Compares hour, minute, name, pref and all seven days but not setted, so an alarm switched on
	 * equals the same alarm switched off.
	 */
	public boolean equals(Object object){
		boolean toReturn = false;
		if((object.getClass() == this.getClass())){
			Clock that = (Clock)object;
			
			if ((this.hour == that.hour)){
				if (this.minute == that.minute){
					if (this.name.equals(that.name)){
						if (this.pref.equals(that.pref)) {
							toReturn = true;
							//check also boolan tab
						for (int i=0; i<7; i++)
							if (this.days[i] != that.days[i]) {
								toReturn = false;
								break;
							}
						}
					}
				}
			}
		}
		return toReturn;
	}
	
	public static String whatsTheTime(){
		return "";
	}
	
	/**
	 * Monday to Saturday map to 0 to 5; Sunday matches no branch and keeps the starting value 6.
	 */
	public static int whatsDayIsToday(){

		//you start with 0
		int toReturn = 6;
		Calendar cal = Calendar.getInstance();
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		
		//per today only I choose beginning with Monday
		//in againts Calendar.DAY_OF_WEEK
		if (dayOfWeek == Calendar.MONDAY) toReturn =0;
		else if (dayOfWeek == Calendar.TUESDAY) toReturn = 1;
		else if (dayOfWeek == Calendar.WEDNESDAY) toReturn = 2;
		else if (dayOfWeek == Calendar.THURSDAY) toReturn = 3;
		else if (dayOfWeek == Calendar.FRIDAY) toReturn = 4;
		else if (dayOfWeek == Calendar.SATURDAY) toReturn = 5;
		
		return toReturn;
	}

    /**
     * Picks the localized full name of today's weekday; any day not matched, i.e. Sunday, falls to
     * the last branch.
     */
    public static String getToday(Context c){

        Calendar now = Calendar.getInstance();
        //in writing
        String today = "";

        int day = now.get(Calendar.DAY_OF_WEEK);

        if (day == Calendar.MONDAY) today = c.getResources().getString(R.string.Monday);
        else if (day == Calendar.TUESDAY) today = c.getResources().getString(R.string.Tuesday);
        else if (day == Calendar.WEDNESDAY) today = c.getResources().getString(R.string.Wednesday);
        else if (day == Calendar.THURSDAY) today = c.getResources().getString(R.string.Thursday);
        else if (day == Calendar.FRIDAY) today = c.getResources().getString(R.string.Friday);
        else if (day == Calendar.SATURDAY) today = c.getResources().getString(R.string.Saturnday);
        else today = c.getResources().getString(R.string.Sunday);

        return today;
    }

    public static String getDayShort3(Context c){

        Calendar now = Calendar.getInstance();
        //in writing
        String today = "";

        int day = now.get(Calendar.DAY_OF_WEEK);

        if (day == Calendar.MONDAY) today = c.getResources().getString(R.string.Monday3Short);
        else if (day == Calendar.TUESDAY) today = c.getResources().getString(R.string.Tuesday3Short);
        else if (day == Calendar.WEDNESDAY) today = c.getResources().getString(R.string.Wednesday3Short);
        else if (day == Calendar.THURSDAY) today = c.getResources().getString(R.string.Thursday3Short);
        else if (day == Calendar.FRIDAY) today = c.getResources().getString(R.string.Friday3Short);
        else if (day == Calendar.SATURDAY) today = c.getResources().getString(R.string.Saturnday3Short);
        else today = c.getResources().getString(R.string.Sunday3Short);

        return today;
    }
	
	/**
	 * Indices 0 to 10 give January to November; every other value, including out-of-range ones,
	 * gives December.
	 */
	public static String getMonth(int i, Context c){
		String toReturn = "";
		
		if (i == 0) toReturn = c.getResources().getString(R.string.JanuaryShort);
		else if (i == 1) toReturn = c.getResources().getString(R.string.FebruaryShort);
		else if (i == 2) toReturn = c.getResources().getString(R.string.MarchShort);
		else if (i == 3) toReturn = c.getResources().getString(R.string.AprilShort);
		else if (i == 4) toReturn = c.getResources().getString(R.string.MayShort);
		else if (i == 5) toReturn = c.getResources().getString(R.string.JuneShort);
		else if (i == 6) toReturn = c.getResources().getString(R.string.JulyShort);
		else if (i == 7) toReturn = c.getResources().getString(R.string.AugustShort);
		else if (i == 8) toReturn = c.getResources().getString(R.string.SeptemberShort);
		else if (i == 9) toReturn = c.getResources().getString(R.string.OctoberShort);
		else if (i == 10) toReturn = c.getResources().getString(R.string.NovemberShort);
		else
            toReturn = c.getResources().getString(R.string.DecemberShort);
		
		return toReturn;
	}
	
	/**
	 * Returns today's index (Monday 0) if the time is still ahead today, otherwise tomorrow's.
	 * Equal hour and minute count as passed, so an alarm set for the current minute goes to the
	 * next day.
	 */
	public static int dayForOneShotAlarm(int hour, int minute){
		int toReturn = 6;
		
		Calendar cal = Calendar.getInstance();
		int hourNow = cal.get(Calendar.HOUR_OF_DAY);
		int minuteNow = cal.get(Calendar.MINUTE);
		
		if (hourNow > hour)
			toReturn = whatsDayIsToday()+1;
		else if (hourNow == hour)
			if (minuteNow >= minute)
				toReturn = whatsDayIsToday()+1;
			else
				toReturn = whatsDayIsToday();
		else
			toReturn = whatsDayIsToday();
		
		// Tomorrow after Sunday is 7, wrapped to Monday. E.g. Sunday at 23:00 with an alarm at
		// 07:00 gives 6 + 1 = 7, so 0.
		if (toReturn == 7) toReturn = 0;
		
		return toReturn;
	}
}
