/*
 * Edits an existing alarm that arrives as a serialized Clock in the "Editting" extra, together
 * with its list position. On create it copies nine sound and wake settings from the alarm's own
 * preferences file, named by alarm.pref, into a shared scratch file. The advanced settings screen
 * (ClockPreferences, request 19) then edits that scratch file. When that screen returns,
 * setButtonEnabled enables saving only if the scratch file or the clock differs from what was
 * loaded. Saving writes the scratch values back into the alarm's file and returns the alarm fields
 * to the caller through setResult.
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

public class CopyOfEditAlarm1 extends Activity {


	Button editAlarmButton;
	ArrayList<ModifyAlarmParent> superParent;
	public static int counter = 0;
	static final int SELECT_SOUND = 11;
	/**
	 * Scratch preferences file holding the edited copy of the alarm's settings until the edit
	 * button writes it back into alarm.pref.
	 */
	static final String TMP_PREFS = "temporary";
	Clock alarm;
	/**
	 * Static, so it is reset in onCreate and set true only after a save, telling readers whether
	 * the last edit screen ended by saving.
	 */
	static boolean ALARM_EDIT = false;
	ExpandableListView listView;
	ModifyAlarmAdapter adapter;
	/**
	 * 1 while group 2 (days) is expanded, 0 after it collapses; kept by the listeners in onCreate.
	 */
	public static int DAYS_CHILD_EXPANDED = 0;
	/**
	 * 1 while group 3 (voice settings) is expanded, 0 after it collapses.
	 */
	public static int VOLUME_CHILD_EXPANDED = 0;
	private static Context context;
	int index; // index pozicie v main liste (kde sa nachadza alarm)
	/**
	 * Taken from alarm.pref in onCreate and returned unchanged as "prefNr", so the caller can
	 * match the result to the same preferences file.
	 */
	String prefNr = "0";
	boolean hourFormat24 = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be cleared on every start, otherwise a save from an earlier edit screen would still
		// read as true.
		ALARM_EDIT = false;

		setContentView(R.layout.activity_editalarm1);
		editAlarmButton = (Button) findViewById(R.id.editAlarmButton);
		listView = (ExpandableListView) findViewById(R.id.expandableListViewModifyAlarm);
		SharedPreferences myPrefs = this.getSharedPreferences("settings", MODE_PRIVATE);
		hourFormat24 = myPrefs.getBoolean("hourFormat",
				DateFormat.is24HourFormat(this));
		// Every later step dereferences alarm, so the intent must carry a Clock under "Editting";
		// a missing "position" defaults to 0.
		alarm = (Clock) getIntent().getSerializableExtra("Editting");
		index = getIntent().getIntExtra("position", 0);
		// buildGUI creates adapter, so it has to run before setAdapter below.
		buildGUI();
		// nastavenie velkosti indikatora
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth(); // deprecated
		// The indicator gets the last 45 pixels of the width, e.g. a 720-pixel display gives
		// bounds 675 to 720.
		listView.setIndicatorBounds(w - 45, w);
		listView.setGroupIndicator(null); // odstrani z parent indikator
		listView.setAdapter(adapter);
		// expand 2 alarm nastavenia
		listView.expandGroup(0);
		listView.expandGroup(1);

		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition == 2)
					DAYS_CHILD_EXPANDED = 1;
				if (groupPosition == 3)
					VOLUME_CHILD_EXPANDED = 1;
				if (groupPosition == 4) {
					// Group 4 has no children; expanding it opens the advanced screen, and
					// onActivityResult collapses it again so the next tap fires once more.
					showAdvancedSettings();
				}
			}

		});

		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				if (groupPosition == 2) {
					DAYS_CHILD_EXPANDED = 0;
				}
				if (groupPosition == 3) {
					VOLUME_CHILD_EXPANDED = 0;
				}
			}

		});
		// skupiny 0 a 1 (cas a meno) nereaguju na click
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Returning true consumes the click, so groups 0 and 1 can neither expand nor
				// collapse.
				if (groupPosition == 0 || groupPosition == 1)
					return true;
				return false;
			}
		});

		// Nothing differs from the stored alarm yet; within this class the state is re-evaluated
		// in setButtonEnabled.
		editAlarmButton.setEnabled(false);

		editAlarmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onEditButtonClicked();
			}
		});

		prefNr = alarm.pref;
		AudioManager audio = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));

		// skopiruje nastavenia alarmu do docasnych preferencii
		SharedPreferences alarmPreferences = getSharedPreferences(alarm.pref, MODE_PRIVATE);
		// These defaults match those in onEditButtonClicked and compare2Prefs, so a key missing
		// from the alarm's file reads the same everywhere; the volume default is half the music
		// stream maximum, e.g. a maximum of 15 gives 7 by integer division.
		String TMPpathToSong = alarmPreferences.getString("pathToSong", "123/Default ringtone.mp3");
		boolean TMPvibrate = alarmPreferences.getBoolean("vibratePref", false);
		boolean TMPhlas = alarmPreferences.getBoolean("voice", false);
		int tmpVol = alarmPreferences.getInt("settedVolume", audio
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
		int tmpSnz = alarmPreferences.getInt("snoozeTime", 300000);
		String TMPselectedRing = alarmPreferences.getString("ringtoneType", "Ringtone");
		boolean TMPinSilent = alarmPreferences.getBoolean("inTichy", true);
		boolean TMPwakeUpChecker = alarmPreferences.getBoolean("wakeUpChecker", false);
		String TMPwakeType = alarmPreferences.getString("wakeType", "Press button");

		// Working on a copy means leaving this screen without saving leaves the alarm's own file
		// untouched; commit writes synchronously, so the copy exists before ClockPreferences can
		// open it.
		SharedPreferences.Editor editor = getSharedPreferences(TMP_PREFS, MODE_PRIVATE).edit();
		editor.putString("pathToSong", TMPpathToSong);
		editor.putBoolean("vibratePref", TMPvibrate);
		editor.putInt("snoozeTime", tmpSnz);
		editor.putInt("settedVolume", tmpVol);
		editor.putString("ringtoneType", TMPselectedRing);
		editor.putBoolean("voice", TMPhlas);
		editor.putBoolean("inTichy", TMPinSilent);
		editor.putBoolean("wakeUpChecker", TMPwakeUpChecker);
		editor.putString("wakeType", TMPwakeType);
		editor.commit();
		// koniec
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		// pouzi rovnake menu ako v new alarm
		getMenuInflater().inflate(R.menu.activity_newalarm, menu);
		return true;
	}

	/**
	 * Any menu item opens the advanced settings, because the item is not inspected.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		showAdvancedSettings();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 19 is the request code from showAdvancedSettings; whatever resultCode is, group 4 is
		// collapsed and the button state is recomputed because the scratch file may have changed.
		if (requestCode == 19) {
			listView.collapseGroup(4);
			setButtonEnabled();

		}
	}

	/**
	 * The five groups are added in a fixed order, and the listeners in onCreate depend on that
	 * order through positions 0 to 4. The days and voice groups each get one child whose number
	 * equals its group position.
	 */
	private void buildGUI() {
		superParent = new ArrayList<ModifyAlarmParent>();

		ModifyAlarmParent setTimeParent = new ModifyAlarmParent("Alarm time", alarm
				.getTime(hourFormat24));
		superParent.add(setTimeParent);

		ModifyAlarmParent setNameParent = new ModifyAlarmParent("Alarm name", alarm.getName());
		superParent.add(setNameParent);

		ModifyAlarmChild setDayWeek = new ModifyAlarmChild(2,
				"weekdays");
		ModifyAlarmParent setDays = new ModifyAlarmParent("Alarm days", "Mo");
		setDays.addToList(setDayWeek);
		superParent.add(setDays);

		ModifyAlarmChild voiceSettingsVolumeInc = new ModifyAlarmChild(
				3, "Volume increasing");
		ModifyAlarmParent voiceSettings = new ModifyAlarmParent("Voice settings", "");
		voiceSettings.addToList(voiceSettingsVolumeInc);
		superParent.add(voiceSettings);

		ModifyAlarmParent advancedSet = new ModifyAlarmParent("Advanced settings", "add");
		superParent.add(advancedSet);

		// alarm is passed both as the clock being edited and as the old clock; mode 1 is the edit
		// variant, while the new-alarm screen passes 2.
		adapter = new ModifyAlarmAdapter(this.getApplicationContext(), this, superParent, alarm,
				alarm, hourFormat24, 1);
	}

	public static Context getActivityContext() {
		return context;

	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * The scratch file is handed over with "edit" set, so ClockPreferences changes the copy and
	 * not alarm.pref itself.
	 */
	private void showAdvancedSettings() {
		Intent intent = new Intent(this, ClockPreferences.class);
		intent.putExtra("preferenceName", TMP_PREFS);
		intent.putExtra("edit", true);
		startActivityForResult(intent, 19);
	}

	/**
	 * Reads the alarm's current settings first and uses them as fallbacks for the scratch file.
	 * This way a key missing from the scratch file keeps the alarm's existing value when all nine
	 * are written back.
	 */
	private void onEditButtonClicked() {

		// nastavenie AlarmClock profilu

		AudioManager audio = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));

		SharedPreferences oldPreferences = this.getSharedPreferences(alarm.pref, MODE_PRIVATE);
		String TMPpathToSong = oldPreferences.getString("pathToSong", "123/Default ringtone.mp3");
		boolean TMPvibrate = oldPreferences.getBoolean("vibratePref", false);
		boolean TMPhlas = oldPreferences.getBoolean("voice", false);
		int tmpVol = oldPreferences.getInt("settedVolume", audio
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
		int tmpSnz = oldPreferences.getInt("snoozeTime", 300000);
		String TMPselectedRing = oldPreferences.getString("ringtoneType", "Ringtone");
		boolean TMPinSilent = oldPreferences.getBoolean("inTichy", true);
		boolean TMPwakeUpChecker = oldPreferences.getBoolean("wakeUpChecker", false);
		String TMPwakeType = oldPreferences.getString("wakeType", "Press button");

		SharedPreferences mySharedPreferences = this.getSharedPreferences(TMP_PREFS, MODE_PRIVATE);

		// Example: if the scratch file has no "pathToSong", the alarm's stored path, or else
		// "123/Default ringtone.mp3", is written back.
		String pathToSong = mySharedPreferences.getString("pathToSong", TMPpathToSong);
		boolean vibrate = mySharedPreferences.getBoolean("vibratePref", TMPvibrate);
		boolean hlas = mySharedPreferences.getBoolean("voice", TMPhlas);
		int volumeToShow = mySharedPreferences.getInt("settedVolume", tmpVol);
		int snoozeTime = mySharedPreferences.getInt("snoozeTime", tmpSnz);
		String selectedRing = mySharedPreferences.getString("ringtoneType", TMPselectedRing);
		boolean inSilent = mySharedPreferences.getBoolean("inTichy", TMPinSilent);
		boolean wakeUpCheck = mySharedPreferences.getBoolean("wakeUpChecker", TMPwakeUpChecker);
		String wakeType = mySharedPreferences.getString("wakeType", TMPwakeType);

		SharedPreferences.Editor editor = oldPreferences.edit();
		editor.putString("pathToSong", pathToSong);
		editor.putBoolean("vibratePref", vibrate);
		editor.putInt("snoozeTime", snoozeTime);
		editor.putInt("settedVolume", volumeToShow);
		editor.putString("ringtoneType", selectedRing);
		editor.putBoolean("voice", hlas);
		editor.putBoolean("inTichy", inSilent);
		editor.putBoolean("wakeUpChecker", wakeUpCheck);
		editor.putString("wakeType", wakeType);
		editor.commit();

		// koniec profilu

		Intent returning = new Intent();

		returning.putExtra("days", alarm.days);
		returning.putExtra("hour", alarm.hour);
		returning.putExtra("minute", alarm.minute);
		// The position is echoed exactly as it arrived in the intent.
		returning.putExtra("position", index);   // !!!!!! ak sa zmeni index v mainActivity
												// tak to bude nespravne
		String name = alarm.getName();
		// An empty name is replaced with the same placeholder a new alarm starts with.
		if (name.equals(""))
			name = "i have no name";
		returning.putExtra("name", name);
		returning.putExtra("prefNr", prefNr);
		// An alarm with no weekday selected is forced off, e.g. all seven days false gives
		// turned_on false even if setted was true; with any day selected, setted is kept as it
		// was.
		boolean can_turn_on = false;
		for(int i = 0; i < 7; i++)
			if(alarm.days[i]==true)
				can_turn_on = true;
		if(!can_turn_on)
			alarm.setted = false;
		returning.putExtra("turned_on", alarm.setted);
		// Clears the static flag so the next preferences session starts from false.
		ClockPreferences.settingsChanged = false;
		ALARM_EDIT = true;

		setResult(RESULT_OK, returning);
		finish();
	}

	/**
	 * Returns true when two preference files hold equivalent alarm settings. Missing keys in first
	 * fall back to fixed defaults, and missing keys in second fall back to first's values, so a
	 * key absent from second counts as equal. Volume is compared only when voice is off in both
	 * files.
	 */
	public static boolean compare2Prefs(String first, String second, Context ctx) {
		// porovna dve preferencie
		AudioManager audio = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE));

		// sharedPreferences pre prve nastavenia
		SharedPreferences oldPreferences = ctx.getSharedPreferences(first, MODE_PRIVATE);

		SharedPreferences newPreferences = ctx.getSharedPreferences(second, MODE_PRIVATE);

		// defaultne hodnoty nastavi podla default nastaveni (vypocita si first)
		String pathToSong1 = oldPreferences.getString("pathToSong", "123/Default ringtone.mp3");
		boolean vibrate1 = oldPreferences.getBoolean("vibratePref", false);
		boolean hlas1 = oldPreferences.getBoolean("voice", false);
		int vol1 = oldPreferences.getInt("settedVolume", audio
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
		int snz1 = oldPreferences.getInt("snoozeTime", 300000);
		String selectedRing1 = oldPreferences.getString("ringtoneType", "Ringtone");
		boolean inSilent1 = oldPreferences.getBoolean("inTichy", true);
		boolean wakeUpChecker1 = oldPreferences.getBoolean("wakeUpChecker", false);
		String wakeType1 = oldPreferences.getString("wakeType", "Press button");

		String pathToSong2 = newPreferences.getString("pathToSong", pathToSong1);
		boolean vibrate2 = newPreferences.getBoolean("vibratePref", vibrate1);
		boolean hlas2 = newPreferences.getBoolean("voice", hlas1);
		int volumeToShow2 = newPreferences.getInt("settedVolume", vol1);
		int snoozeTime2 = newPreferences.getInt("snoozeTime", snz1);
		String selectedRing2 = newPreferences.getString("ringtoneType", selectedRing1);
		boolean inSilent2 = newPreferences.getBoolean("inTichy", inSilent1);
		boolean wakeUpCheck2 = newPreferences.getBoolean("wakeUpChecker", wakeUpChecker1);
		String wakeType2 = newPreferences.getString("wakeType", wakeType1);

		if (pathToSong2.equals(pathToSong1) != true)
			return false;
		if (vibrate1 != vibrate2)
			return false;
		if (snz1 != snoozeTime2)
			return false;
		if (selectedRing1.equals(selectedRing2) != true)
			return false;
		if (inSilent1 != inSilent2)
			return false;
		if (wakeUpChecker1 != wakeUpCheck2)
			return false;
		if (wakeType1.equals(wakeType2) != true)
			return false;

		if (!(hlas1 == hlas2))
			return false;
		// With voice on in both files the volume is ignored, e.g. volumes 3 and 9 still compare
		// equal, whereas with voice off they compare unequal.
		if (hlas1 == true && hlas2 == true)
			return true;
		if ((vol1 == volumeToShow2) && hlas1 == false && hlas2 == false)
			return true;

		return false;
	}

	/**
	 * Disables the edit button only when both the settings and the clock match what was loaded, so
	 * saving is offered only after a real change.
	 */
	private void setButtonEnabled() {
		// The scratch file is passed first, so keys missing from the alarm's file fall back to the
		// scratch values and count as equal.
		if (compare2Prefs(TMP_PREFS, alarm.pref, getApplicationContext())
				&& adapter.getOldClock().equals(alarm))
			editAlarmButton.setEnabled(false);
		else
			editAlarmButton.setEnabled(true);
	}
}
