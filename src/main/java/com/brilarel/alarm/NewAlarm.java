/*
 * Activity where the user composes a new alarm from a time picker, seven day check boxes and a
 * name field. Pressing add collects these into a result intent, with the day flags in
 * Monday-to-Sunday order and a preference name from AlarmsTabs.getCodeForPref, then finishes.
 * Unless ClockPreferences.settingsChanged is set, it first copies the ringing settings from the
 * "default" preference file into the file with that name. The menu opens ClockPreferences with a
 * name from the same call. The picker's 24-hour mode comes from the "hourFormat" setting and falls
 * back to the system format.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

public class NewAlarm extends Activity {

	static final int SELECT_SOUND = 11;
	/**
	 * Filled by initDays when add is pressed: index 0 is Monday and index 6 is Sunday.
	 */
	boolean[] days = new boolean[7];
	CheckBox mo, tu, we, th, fr, sa, su;
	EditText name;
	RadioGroup ringtoneSel;
	/**
	 * Static, so getActivityContext can return the application context without an instance; it is
	 * reassigned on each onCreate.
	 */
	private static Context context;
	int hour, minute;
	/**
	 * Stays false until the name field is first clicked or touched; that first contact clears the
	 * placeholder text once and turns the text black, and the typed name then replaces the
	 * fallback.
	 */
	boolean editTextClicked = false;
	String pathToSong;
	static int count = 0;
	int ringtoneType = 0;
	boolean alarmAdded = false;

	boolean edittedPrefs = false;

	boolean hourFormat24 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newalarm);

		context = getApplicationContext();
		Button addAlarm = (Button) findViewById(R.id.addButton);

		final TimePicker tp = (TimePicker) findViewById(R.id.timePicker1);
		ringtoneSel = ((RadioGroup) findViewById(R.id.radioGroupRingtones));

		mo = ((CheckBox) findViewById(R.id.Monday));
		tu = ((CheckBox) findViewById(R.id.Tuesday));
		we = ((CheckBox) findViewById(R.id.Wednesday));
		th = ((CheckBox) findViewById(R.id.Thursday));
		fr = ((CheckBox) findViewById(R.id.Friday));
		sa = ((CheckBox) findViewById(R.id.Saturnday));
		su = ((CheckBox) findViewById(R.id.Sunday));

		SharedPreferences myPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		hourFormat24 = myPrefs.getBoolean("hourFormat",
				android.text.format.DateFormat.is24HourFormat(this));
		tp.setIs24HourView(hourFormat24);

		name = (EditText) findViewById(R.id.alarmName);

		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!editTextClicked) {
					name.setText("");
					editTextClicked = true;
					name.setTextColor(Color.BLACK);
				}
			}
		});
		// The touch listener clears the placeholder too, because a touch can focus the field
		// without a click; returning false lets the field still handle the touch normally.
		name.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!editTextClicked) {
					name.setText("");
					editTextClicked = true;
					name.setTextColor(Color.BLACK);
				}
				return false;
			}
		});

		addAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hour = tp.getCurrentHour();
				minute = tp.getCurrentMinute();

				String alarmName = name.getText().toString();

				// If the field was never touched, whatever it shows is replaced by a fixed name.
				if (!editTextClicked)
					alarmName = "i have no name";

				Intent returning = new Intent();
				initDays();
				returning.putExtra("days", days);
				returning.putExtra("hour", hour);
				returning.putExtra("minute", minute);
				returning.putExtra("name", alarmName);
				returning.putExtra("prefNr", AlarmsTabs.getCodeForPref());

				// When the settings flag is not set, the alarm's preference file receives a copy
				// of the defaults. The fallbacks apply when the default file lacks a key: half of
				// the music stream's maximum volume (7 when the maximum is 15, by integer
				// division) and a snooze of 300000 ms, which is five minutes.
				if (!ClockPreferences.settingsChanged) {
					AudioManager audio = getIns();
					SharedPreferences preferences = getSharedPreferences("default", MODE_PRIVATE);
					String TMPpathToSong = preferences.getString("pathToSong",
							"123/Default ringtone.mp3");
					boolean TMPvibrate = preferences.getBoolean("vibratePref",
							false);
					boolean TMPhlas = preferences.getBoolean("voice", false);
					String TMPselectedRing = preferences.getString(
							"ringtoneType", "Ringtone");
					boolean TMPinSilent = preferences
							.getBoolean("inTichy", true);
					boolean TMPwakeUpChecker = preferences.getBoolean(
							"wakeUpChecker", false);
					String TMPwakeType = preferences.getString("wakeType",
							"Press button");
					int tmpVol = preferences.getInt("settedVolume",
							(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2));
					int tmpSnz = preferences.getInt("snoozeTime", 300000);

					SharedPreferences myPref = getSP();
					SharedPreferences.Editor editor = myPref.edit();

					editor.putString("pathToSong", TMPpathToSong);
					editor.putBoolean("vibratePref", TMPvibrate);
					editor.putInt("snoozeTime", tmpSnz);
					editor.putInt("settedVolume", tmpVol);
					editor.putString("ringtoneType", TMPselectedRing);
					editor.putBoolean("voice", TMPhlas);
					editor.putBoolean("inTichy", TMPinSilent);
					editor.putBoolean("wakeUpChecker", TMPwakeUpChecker);
					editor.putString("wakeType", TMPwakeType);
					// commit writes synchronously, so the copied values are stored before the
					// result is returned and the activity finishes.
					editor.commit();
				}
				alarmAdded = true;
				// Cleared so the check above copies the defaults again for the next alarm unless
				// the flag is set anew.
				ClockPreferences.settingsChanged = false;

				// The caller receives these extras in onActivityResult along with RESULT_OK.
				setResult(RESULT_OK, returning);
				finish();

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_newalarm, menu);
		return true;
	}

	/**
	 * Every menu item opens the settings screen, passing the name from AlarmsTabs.getCodeForPref,
	 * the same call the add button uses for the alarm's preference file.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent intent = new Intent(this, ClockPreferences.class);
		String code = AlarmsTabs.getCodeForPref();
		intent.putExtra("preferenceName", code);
		startActivity(intent);
		edittedPrefs = true;

		return true;
	}

	/**
	 * Must run before the days array is put into the result, because the array is read from the
	 * check boxes only here.
	 */
	public void initDays() {
		days[0] = mo.isChecked();
		days[1] = tu.isChecked();
		days[2] = we.isChecked();
		days[3] = th.isChecked();
		days[4] = fr.isChecked();
		days[5] = sa.isChecked();
		days[6] = su.isChecked();
	}

	/**
	 * Returns null until some instance has run onCreate.
	 */
	public static Context getActivityContext() {
		return context;
	}

	@SuppressWarnings("unused")
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private AudioManager getIns() {
		return ((AudioManager) getSystemService(AUDIO_SERVICE));
	}

	/**
	 * Opens the private preference file named by AlarmsTabs.getCodeForPref, which is the target of
	 * the default copy.
	 */
	private SharedPreferences getSP() {
		return getSharedPreferences(AlarmsTabs.getCodeForPref(), MODE_PRIVATE);
	}

}
