/*
 * Creates a new alarm. It starts from a Clock set to the current hour and minute, with no days and
 * a placeholder name, whose settings file is named by AlarmsTabs.getCodeForPref(). The advanced
 * screen (request 18) edits that file directly, and wasSettingsSaved records whether
 * ClockPreferences reported a change. The add button takes the adapter's clock, returns its fields
 * to the caller and, if the settings were never saved, seeds the file from the "default"
 * preferences before finishing.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class CopyOfNewAlarm1 extends Activity {
	ExpandableListView listView;
	ArrayList<ModifyAlarmParent> superParent;
	static int i = 0;
	ModifyAlarmAdapter adapter;

	/**
	 * Set to the application context in onCreate; getActivityContext returns null before any
	 * instance has been created.
	 */
	private static Context context;
	boolean editTextClicked = false;
	boolean alarmAdded = false;
	public static int DAYS_CHILD_EXPANDED = 0;
	public static int VOLUME_CHILD_EXPANDED = 0;
	/**
	 * Set true when an alarm is added; this class never sets it back to false.
	 */
	public static boolean NEW_ALARM_ADDED = false;
	
	boolean hourFormat24 = false;
	boolean wasSettingsSaved = false; // true ak som vysiel napriklad z advanced settings <- znamena ze settings boli
									// vytvorene pre tento alarm
									// false ak som sa nedostal do pord settings <- vidi tento alarm stajne nastavenia
									// ako default

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newalarm1);
		// Stores the application context rather than the activity, so the static field does not
		// keep this screen alive.
		context = getApplicationContext();
		
		Button addAlarmButton = (Button) findViewById(R.id.addAlarmButtonExpandList);
		listView = (ExpandableListView) findViewById(R.id.expandableListViewModifyAlarm);
		SharedPreferences myPrefs = this.getSharedPreferences("settings", MODE_PRIVATE);
		hourFormat24 = myPrefs.getBoolean("hourFormat",
				DateFormat.is24HourFormat(this));
		// Each new-alarm screen starts assuming its settings file has not been written yet.
		wasSettingsSaved = false;

		// buildGUI creates adapter, so it must run before setAdapter.
		buildGUI(); // builds the supers alarms
		// nastavenie velkosti indikatora
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth(); // deprecated
		listView.setIndicatorBounds(w - 45, w);
		listView.setGroupIndicator(null); // odstrani z parent indikator

		listView.setAdapter(adapter); // set adapter

		// expand 2 alarm nastavenia
		listView.expandGroup(0);
		listView.expandGroup(1);

		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Group 4 has no children; expanding it opens the advanced screen, and
				// onActivityResult collapses it again.
				if (groupPosition == 4) {
					showAdvancedSettings();
				}
				if (groupPosition == 2)
					DAYS_CHILD_EXPANDED = 1;
				if (groupPosition == 3)
					VOLUME_CHILD_EXPANDED = 1;
			}

		});

		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				if (groupPosition == 2)
					DAYS_CHILD_EXPANDED = 0;
				if (groupPosition == 3)
					VOLUME_CHILD_EXPANDED = 0;
			}

		});

		// skupiny 0 a 1 (cas a meno) nereaguju na click
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Returning true consumes the click, so time and name stay expanded.
				if (groupPosition == 0 || groupPosition == 1)
					return true;
				return false;
			}
		});
		
		addAlarmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onAddButtonClicked();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_newalarm, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		showAdvancedSettings();
		return true;
	}

	public static Context getActivityContext() {
		return context;
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 18 is the request code from showAdvancedSettings. wasSettingsSaved can only go from
		// false to true here, so one saved session is enough to skip seeding from defaults.
		if (requestCode == 18) {
			listView.collapseGroup(4);
			if (ClockPreferences.settingsChanged == true)
				wasSettingsSaved = true;

		}
	}

	private AudioManager getIns() {
		return ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
	}

	private SharedPreferences getSP() {
		// buildGUI, showAdvancedSettings, this method and the returned "prefNr" each call
		// getCodeForPref, so they name the same file only if it returns the same code each time.
		return getSharedPreferences(AlarmsTabs.getCodeForPref(), MODE_PRIVATE);

	}

	private void buildGUI() {
		Calendar cal = Calendar.getInstance();
		int hour, min;
		// A new boolean array is all false, so a new alarm starts with no day selected.
		boolean[] days = new boolean[7];
		
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		Clock c = new Clock(hour, min, true, days, "i have no name", AlarmsTabs.getCodeForPref());

		// getTime pre 24 hour format
		superParent = new ArrayList<ModifyAlarmParent>();

		ModifyAlarmParent setTimeParent = new ModifyAlarmParent("Alarm time", c
				.getTime(hourFormat24));
		superParent.add(setTimeParent);

		ModifyAlarmParent setNameParent = new ModifyAlarmParent("Alarm name", c.getName());
		superParent.add(setNameParent);
		
		ModifyAlarmChild setDayWeek  = new ModifyAlarmChild(2, "weekdays");
		ModifyAlarmParent setDays = new ModifyAlarmParent("Alarm days", "Mo");
		setDays.addToList(setDayWeek);
		superParent.add(setDays);
		
		ModifyAlarmChild voiceSettingsVolumeInc  = new ModifyAlarmChild(3, "Volume increasing");
		ModifyAlarmParent voiceSettings = new ModifyAlarmParent("Voice settings", "");
		voiceSettings.addToList(voiceSettingsVolumeInc);
		superParent.add(voiceSettings);
		
		ModifyAlarmParent advancedSet = new ModifyAlarmParent("Advanced settings","add");
		superParent.add(advancedSet);
		
	
		
		// There is no activity and no old clock to compare against; mode 2 is the new-alarm
		// variant.
		adapter = new ModifyAlarmAdapter(this.getApplicationContext(), null, superParent, c, null, hourFormat24, 2);
	
		
	}

	/**
	 * No "edit" extra is sent, and the alarm's own file is edited directly rather than through a
	 * scratch copy.
	 */
	private void showAdvancedSettings() {
		Intent myIntent = new Intent(CopyOfNewAlarm1.this, ClockPreferences.class);
		String code = AlarmsTabs.getCodeForPref();
		myIntent.putExtra("preferenceName", code);
		startActivityForResult(myIntent, 18);
	}

	private void onAddButtonClicked() {

		// zober clock objekt novovytvoreny z adaptera
		Clock c = adapter.getClock();
		int hour = c.hour;
		int minute = c.minute;
		String alarmName = c.getName();
		if (alarmName.equals(""))
			alarmName = "i have no name";

		

		Intent returning = new Intent();

		returning.putExtra("days", c.days);
		returning.putExtra("hour", hour);
		returning.putExtra("minute", minute);
		returning.putExtra("name", alarmName);
		// The alarm is turned on if at least one day is selected, e.g. only Monday gives true and
		// no days gives false.
		boolean turn_on = false;
		for(int i = 0; i < 7; i++)
			if(c.days[i]==true)
				turn_on = true;
		c.setted = turn_on;
		
		returning.putExtra("turned_on", c.setted);
		returning.putExtra("prefNr", AlarmsTabs.getCodeForPref()); 

		// Vytvor sharedPref so settingami

		if (wasSettingsSaved == false) {
			
			SharedPreferences default_settings = getSharedPreferences("default", MODE_PRIVATE);
			
			String TMPpathToSong = default_settings.getString("pathToSong", "123/Default ringtone.mp3");
			String TMPselectedRing = default_settings.getString("ringtoneType", "Ringtone");
			boolean TMPinSilent = default_settings.getBoolean("inTichy", true);
			boolean TMPwakeUpChecker = default_settings.getBoolean("wakeUpChecker", false);
			String TMPwakeType = default_settings.getString("wakeType", "Press button");
			int tmpSnz = default_settings.getInt("snoozeTime", 300000);
			
			SharedPreferences myPrefs = getSP();
			SharedPreferences.Editor editor = myPrefs.edit();
			editor.putString("pathToSong", TMPpathToSong);
			editor.putInt("snoozeTime", tmpSnz);
			editor.putString("ringtoneType", TMPselectedRing);
			editor.putBoolean("inTichy", TMPinSilent);
			editor.putBoolean("wakeUpChecker", TMPwakeUpChecker);
			editor.putString("wakeType", TMPwakeType);
			editor.commit();
		}
		alarmAdded = true;
		// nastav settings changed na false
		ClockPreferences.settingsChanged = false;
		NEW_ALARM_ADDED = true;
		setResult(RESULT_OK, returning);
		finish();
	}

}
