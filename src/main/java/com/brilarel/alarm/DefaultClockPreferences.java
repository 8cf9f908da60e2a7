/*
 * Edits the alarm's default settings: sound source, ringtone or loaded song path, volume, gentle
 * wake-up, vibration, snooze time, dismiss method and wake-up checker, all kept in the
 * SharedPreferences file "default". onCreate applies the saved UI language, builds a layout with
 * the preference list and Save/Reset buttons, loads stored values into plain fields, then creates
 * the preference widgets and attaches listeners. The fields are the working copy: listeners update
 * a field and push it back into its widget, initPreferenceScreen and loadPrefs copy fields into
 * widgets, and savePrefs writes fields to storage only when Save is pressed. Song loading goes
 * through a system chooser and onActivityResult, which falls back to DEF_SONG and ringtone mode
 * when the chosen file cannot be resolved or is rejected.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Locale;

/**
 * Preference widgets are built in code, not inflated from XML, so every widget field below is null
 * until onCreate constructs it, and methods that touch widgets must run after that point.
 */
public class DefaultClockPreferences extends PreferenceActivity {

	SeekBarPreference setSnooze;

	SeekBarPreference setVolume;

	CheckBoxPreference vibrateChBPref;

	CheckBoxPreference hlasTyGeno;

	CheckBoxPreference wakeUpChecker;

	RingtonePreference ringtonePref;

	Preference buttonPref;

	Context ctx;

	Button buttonSave;

	Button buttonReset;

	ListPreference ringtoneListPref;

	ListPreference wakeTypePref;

	SharedPreferences.Editor editor;

	/**
	 * Static, so it is shared by all instances and outlives the activity; savePrefs sets it to
	 * true, and onCreate and onResume clear it.
	 */
	static boolean settingsChanged = false;

	static final int RESULT_SAVED = 19;

	/**
	 * Stored values for the tone-type list. The visible labels are localized separately, so the
	 * saved value is always the literal "Song" or "Ringtone", whatever the UI language.
	 */
	CharSequence[] entries = { "Song", "Ringtone" };

	/**
	 * Stored values for the dismiss-method list; the wakeTypePref listener compares against these
	 * literals, e.g. "Shake device".
	 */
	CharSequence[] type = { "Solve equation", "Shake device", "Slide button" };

	String selectedRing = "Ringtone";

	String ringtoneToShow;

	String songToShow;

	String preferencesName = "";

	String wakeType = "Slide button";

	static final int SELECT_SOUND = 11;

	/**
	 * Fallback sound path used whenever a chosen sound cannot be resolved or read, and whenever no
	 * path has been stored yet.
	 */
	static final String DEF_SONG = "123/" + "Default ringtone.mp3";

	String pathToSong = DEF_SONG;

	boolean vibrate = true;

	/**
	 * Milliseconds; the summaries divide by 60 and by 1000, so 300000 is shown as 5 minutes.
	 */
	int snoozeTime = 300000;

	int volumeToShow = 0;

	boolean edit = false;

	boolean hlas = false;

	/**
	 * Saved under the key "inTichy"; only loadSettings and loadDefaultSettings assign it.
	 */
	boolean inSilent = true;

	boolean wakeUpCheck = true;

	public static final String GENTLE_VOLUME_KEY = "voice";

	public static final String VIBRATION_KEY = "vibratePref";

	public static final String WAKE_UP_CHECKER_KEY = "wakeUpChecker";

	public static final String VOLUME_KEY = "settedVolume";

	public static final String SNOOZE_TIME_KEY = "snoozeTime";

	public static final String RINGTONE_TYPE_KEY = "ringtoneType";

	public static final String SOUND_PATH_KEY = "pathToSong";

	public static final String WAKE_TYPE_KEY = "wakeType";

	boolean ending = false;

	AudioManager audio;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set language code
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// The language name is read from the separate "settings" file, defaulting to the English
		// string resource, and LanguageMapper turns it into a locale code.
		String myLanguage = settings.getString("languagePref", getResources()
				.getString(R.string.english));
		String langCode = LanguageMapper.getLanguageCode(myLanguage, this);

		// Sets the default locale and updates the base context's resources so every later
		// getString call in this activity, including the button texts in buildGUI, resolves in
		// that language; that is why this runs before anything reads resources.
		Locale myLocale = new Locale(langCode);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// Kept so the anonymous listeners below can pass a Context, since inside them "this" is
		// the listener.
		this.ctx = this;

		songToShow = getResources().getString(
				R.string.settings_ClickToLoadSongAsAlarm);

		ringtoneToShow = getResources().getString(
				R.string.settings_ClickToSelectRingtone);

		// Must run before the listeners are attached to buttonSave and buttonReset, because it is
		// what creates them, and it installs the ListView with the android.R.id.list id that
		// PreferenceActivity looks for.
		buildGUI();

		settingsChanged = false;
		ending = false;
		preferencesName = "default";
		edit = this.getIntent().getBooleanExtra("edit", false);
		// Must be set before loadTimeAndVolume, which calls audio.getStreamMaxVolume to compute
		// the default volume.
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Loaded first so the stored snooze time can be handed to the SeekBarPreference
		// constructor on the next lines.
		loadTimeAndVolume();

		buttonPref = new Preference(this);
		ringtonePref = new RingtonePreference(this);

		vibrateChBPref = new CheckBoxPreference(this);
		hlasTyGeno = new CheckBoxPreference(this);
		setSnooze = new SeekBarPreference(this, "setSnooze", snoozeTime);
		setVolume = new SeekBarPreference(this, "setVolume", 0);

		wakeUpChecker = new CheckBoxPreference(this);

		ringtoneListPref = new ListPreference(this);
		wakeTypePref = new ListPreference(this);

		// Both branches fill the fields from "default", since loadPrefs starts by calling
		// loadSettings; loadPrefs also updates the widgets, which already exist at this point.
		if (edit) {
			loadPrefs();
		} else {
			loadSettings();
		}

		// preferencesName is "default" here, so the editor writes to the same file that
		// loadSettings reads.
		SharedPreferences myPrefs = getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);

		editor = myPrefs.edit();
		// PreferenceScreen hlavny obal
		PreferenceScreen mPreferenceScreen = getPreferenceManager()
				.createPreferenceScreen(this);

		mPreferenceScreen.setTitle(getResources().getString(
				R.string.title_activity_defaultclock_preferences));

		PreferenceCategory ringtoneCat = new PreferenceCategory(this);
		ringtoneCat.setTitle(getResources().getString(
				R.string.RingtoneSettings));
		mPreferenceScreen.addPreference(ringtoneCat);

		PreferenceCategory voiceCat = new PreferenceCategory(this);
		voiceCat.setTitle(getResources().getString(R.string.VolumeSettings));
		mPreferenceScreen.addPreference(voiceCat);

		PreferenceCategory wakingCat = new PreferenceCategory(this);
		wakingCat.setTitle(getResources().getString(R.string.WakeUpSettings));
		mPreferenceScreen.addPreference(wakingCat);

		hlasTyGeno.setKey("hlas");
		hlasTyGeno
				.setTitle(getResources().getString(R.string.GentleWakeUp));
		hlasTyGeno.setSummary(getResources().getString(R.string.Volume) + " & "
				+ getResources().getString(
						R.string.settings_VibrationGraduallyIncreases));

		hlasTyGeno.setChecked(hlas);

		vibrateChBPref.setKey("vibrate");
		vibrateChBPref.setTitle(getResources().getString(R.string.Vibrate));

		vibrateChBPref.setChecked(vibrate);

		buttonPref.setKey("songButton");
		buttonPref.setTitle(getResources().getString(R.string.LoadSong));

		buttonPref.setSummary(songToShow);
		if (!(selectedRing.equals("Song"))) {
			buttonPref.setEnabled(false);
		}

		wakeTypePref.setTitle(getResources().getString(
				R.string.settings_AlarmDismissMethod));

		// Labels are localized, but entry values are the English literals in type, so setValue
		// works with the literal and getEntry returns the matching localized label.
		wakeTypePref.setEntries(new String[] {
				getResources().getString(R.string.SolveEquationToShow),
				getResources().getString(R.string.ShakeDeviceToShow),
				getResources().getString(R.string.SlideButtonToShow) });

		wakeTypePref.setEntryValues(type);

		ringtoneListPref.setKey("ringtoneType");
		ringtoneListPref.setTitle(getResources().getString(
				R.string.settings_SelectToneType));

		ringtoneListPref.setEntries(new String[] {
				getResources().getString(R.string.SongToShow),
				getResources().getString(R.string.RingtoneToShow) });

		ringtoneListPref.setEntryValues(entries);

		Preference moreSpace = new Preference(this);
		moreSpace.setEnabled(false);

		ringtonePref.setKey("ringtones");
		ringtonePref.setTitle(getResources().getString(R.string.settings_selectRingtone));
		ringtonePref.setRingtoneType(RingtoneManager.TYPE_ALL);

		setSnooze.setTitle(getResources().getString(R.string.SnoozeTime));
		setVolume.setTitle(getResources().getString(R.string.settings_alarmVolume));
		setVolume
				.setSummary(getResources().getString(R.string.Volume) + ": " + setVolume.getVolume());

		wakeUpChecker.setTitle(getResources().getString(
				R.string.settings_awakeChecker));
		wakeUpChecker
				.setSummary(getResources().getString(
						R.string.settings_checksIfYouAreAwake1MinAfterDismiss));

		// Copies the loaded fields into the widgets. It needs every widget constructed and
		// wakeTypePref's entries and entry values set first, because it builds the dismiss summary
		// from getEntry.
		initPreferenceScreen();

		// The field is what savePrefs stores, so the click flips the field and sets the box to
		// match it.
		vibrateChBPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				vibrate = !vibrate;
				vibrateChBPref.setChecked(vibrate);
				return false;
			}
		});

		wakeUpChecker.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				wakeUpCheck = !wakeUpCheck;
				wakeUpChecker.setChecked(wakeUpCheck);
				return false;
			}
		});

		// Returning false stops the framework from applying the value itself; the listener stores
		// it in selectedRing and calls setValue by hand. "Ringtone" enables the system picker and
		// disables the song button, and any other value does the reverse.
		ringtoneListPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if (newValue instanceof String) {
					selectedRing = (String) newValue;
					if (selectedRing.equals("Ringtone")) {
						ringtonePref.setEnabled(true);
						buttonPref.setEnabled(false);
					}
					if (!(selectedRing.equals("Ringtone"))) {
						ringtonePref.setEnabled(false);
						buttonPref.setEnabled(true);
					}
					ringtoneListPref.setValue(selectedRing);
				}
				return false;
			}
		});

		// Re-applies the field before the dialog opens so the list shows the current choice, even
		// after onActivityResult has forced ringtone mode.
		ringtoneListPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ringtoneListPref.setValue(selectedRing);
				return false;
			}
		});

		ringtoneListPref.setValue(selectedRing);

		// For example, picking "Shake device" on a device without an accelerometer is replaced by
		// "Slide button" and a toast is shown. The summary is the localized label of the final
		// value followed by the dismiss suffix.
		wakeTypePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				if (newValue instanceof String) {
					wakeType = (String) newValue;

					if (wakeType.equals("Shake device")) {
						boolean acc = hasDevicAcc();
						if (!acc) {
							wakeType = "Slide button";
							showToast(getResources().getString(
									R.string.Isnotsupportedbyyourdevice));
						}
					}
					wakeTypePref.setValue(wakeType);
					wakeTypePref.setSummary(wakeTypePref.getEntry()
							+ getResources().getString(
									R.string.settings_ToDismissAlarm));
				}
				return false;
			}
		});

		wakeTypePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				wakeTypePref.setValue(wakeType);
				return false;
			}
		});

		wakeTypePref.setValue(wakeType);

		// Picking the system default ringtone URI stores DEF_SONG instead of a resolved path, as
		// does any URI that getPath cannot resolve. If the name cannot be read, the summary is
		// left as it was.
		ringtonePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if (newValue instanceof String) {
					Uri uri = Uri.parse((String) newValue);
					if (uri.toString().equals("content://settings/system/ringtone")) {
						pathToSong = null;
					} else {
						pathToSong = getPath(uri);
					}
					if (pathToSong == null) {
						pathToSong = DEF_SONG;
					}
					buttonPref
							.setSummary(getResources()
									.getString(
											R.string.settings_ClickToLoadSongAsAlarm));
					try {
						ringtonePref
								.setSummary(getResources().getString(
										R.string.settings_SelectedRingtone)
										+ ": "
										+ RingtoneSong.getSongName(pathToSong,
												ctx));
					} catch (InvalidSoundLoadException e) {
					}
				}

				return false;
			}
		});

		ringtonePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					RingtoneSong.getSongNameWithoutFormat(
							RingtoneSong.getSongName(pathToSong, ctx));
				} catch (InvalidSoundLoadException e1) {
					e1.printStackTrace();
				}
				Uri.parse(pathToSong);
				return false;
			}
		});

		// Opens a file chooser; the result arrives in onActivityResult with request code
		// SELECT_SOUND.
		buttonPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				invokeExplorerToLoadSong();
				return false;
			}
		});

		// While gentle wake-up is on, the volume slider is disabled and its summary tells the user
		// to uncheck gentle wake-up; turning it off re-enables the slider and shows the current
		// volume.
		hlasTyGeno.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				hlas = !(hlas);
				hlasTyGeno.setChecked(hlas);
				if (hlasTyGeno.isChecked()) {
					setVolume.setEnabled(false);
					setVolume.setSummary(getResources().getString(R.string.settings_UncheckGentleToSetVolume));
				} else {
					volumeToShow = setVolume.getVolume();
					setVolume.setEnabled(true);
					setVolume.setSummary(getResources().getString(
							R.string.Volume)
							+ ": " + setVolume.getVolume());
				}
				return false;
			}
		});

		// Returning false stops the framework from applying a changed value; snoozeTime is instead
		// read from setSnooze.getSnoozeTime() on click and again in savePrefs.
		setSnooze.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				return false;
			}
		});

		setSnooze.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Worked example: a snooze time of 600000 ms becomes 600000 / 60 / 1000 = 10 in
				// the summary.
				snoozeTime = setSnooze.getSnoozeTime();
				setSnooze.setSummary(getResources().getString(
						R.string.SnoozeTime)
						+ ": "
						+ setSnooze.getSnoozeTime() / 60 / 1000
						+ " "
						+ getResources()
								.getString(R.string.MinutesShort) + ".");
				return false;
			}
		});

		setVolume.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				volumeToShow = setVolume.getVolume();
				setVolume.setSummary(getResources().getString(R.string.Volume)
						+ ": " + setVolume.getVolume());
				return false;
			}
		});

		// Saves, confirms with a toast and closes the activity.
		buttonSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				savePrefs();
				showToast(getResources().getString(R.string.settings_settingsSaved));
				finish();
			}
		});

		// Resets only the fields and widgets; nothing is written to storage until Save is pressed.
		buttonReset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadDefaultSettings();
				showToast(getResources().getString(R.string.settings_defaultSettingsLoaded));
			}
		});

		// Widgets are grouped into categories only after their listeners are set; the disabled,
		// untitled moreSpace preference goes last in the waking category.
		ringtoneCat.addPreference(ringtoneListPref);
		ringtoneCat.addPreference(ringtonePref);
		ringtoneCat.addPreference(buttonPref);

		wakingCat.addPreference(setSnooze);
		wakingCat.addPreference(wakeTypePref);
		wakingCat.addPreference(wakeUpChecker);
		wakingCat.addPreference(moreSpace);

		voiceCat.addPreference(setVolume);
		voiceCat.addPreference(hlasTyGeno);
		voiceCat.addPreference(vibrateChBPref);

		setPreferenceScreen(mPreferenceScreen);

		wakeUpChecker.setChecked(wakeUpCheck);

		vibrateChBPref.setChecked(vibrate);

		hlasTyGeno.setChecked(hlas);

		// Runs again after the screen is attached. It re-reads "default" into the fields and
		// refreshes the summaries, tone-type state and checkboxes from them.
		loadPrefs();
		getListView().setSelector(
				getResources().getDrawable(R.drawable.listview_selector));
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		ending = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ending = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so the flag is true only from a save until this activity is
		// next resumed.
		settingsChanged = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Handles the chooser result. With OK and a resolvable, valid file, the song summary is shown.
	 * A null path, or an InvalidSoundLoadException from name lookup or the format check, reverts
	 * to DEF_SONG and ringtone mode with a toast. A cancel switches to ringtone mode but keeps
	 * pathToSong.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_SOUND) {
			if (resultCode == RESULT_OK) {
				// With RESULT_OK the chooser is expected to return an Intent holding the picked
				// URI.
				Uri uri = data.getData();

				pathToSong = RingtoneSong.getPath(this, uri);

				String songName;

				try {
					if (pathToSong != null) {

						songName = RingtoneSong.getSongName(pathToSong.toString(),
								this);
						// The return value is not used here; if this call throws
						// InvalidSoundLoadException, the catch below restores the default
						// ringtone.
						RingtoneSong.isSongFormatValid(
								songName.toString(), this);
						buttonPref
								.setSummary(getResources().getString(
										R.string.settings_loadedSong)
										+ ": " + songName);
						ringtonePref
								.setSummary(getResources()
										.getString(
												R.string.settings_ClickToSelectRingtone));

					} else {

						pathToSong = DEF_SONG;
						selectedRing = "Ringtone";
						buttonPref.setEnabled(false);
						ringtonePref.setEnabled(true);
						buttonPref
								.setSummary(getResources()
										.getString(
												R.string.settings_ClickToLoadSongAsAlarm));
						ringtoneListPref.setValue(selectedRing);
						Toast.makeText(
								this,
								getResources().getString(
										R.string.settings_invalidSongSelectedException),
								Toast.LENGTH_SHORT).show();
						try {
							ringtonePref.setSummary(getResources().getString(
									R.string.settings_SelectedRingtone)
									+ ": "
									+ RingtoneSong.getSongName(pathToSong, this).toString());
						} catch (InvalidSoundLoadException e) {
						}
					}
				} catch (InvalidSoundLoadException e) {

					pathToSong = DEF_SONG;
					selectedRing = "Ringtone";
					buttonPref.setEnabled(false);
					ringtonePref.setEnabled(true);
					buttonPref.setSummary(getResources().getString(
							R.string.settings_ClickToLoadSongAsAlarm));
					try {
						ringtonePref.setSummary(getResources().getString(
								R.string.settings_SelectedRingtone)
								+ ": "
								+ RingtoneSong.getSongName(
										pathToSong, this).toString());
					} catch (InvalidSoundLoadException e1) {
					}
					ringtoneListPref.setValue(selectedRing);
					// The toast text starts with the exception's own message, followed by the note
					// that the default was loaded.
					Toast.makeText(
							this,
							e.getMessage() + ", "
									+ getResources().getString(
											R.string.settings_defaultLoaded),
							Toast.LENGTH_SHORT).show();
				}
				// Applied on both the success and fallback paths so the list always shows the
				// final selectedRing.
				ringtoneListPref.setValue(selectedRing);

			} else {
				
				selectedRing = "Ringtone";
				ringtonePref.setEnabled(true);
				try {
					ringtonePref.setSummary(getResources().getString(
							R.string.settings_SelectedRingtone)
							+ ": "
							+ RingtoneSong.getSongName(pathToSong, this));
				} catch (InvalidSoundLoadException e) {
					e.printStackTrace();
				}
				buttonPref.setEnabled(false);
				buttonPref.setSummary(getResources().getString(
						R.string.settings_ClickToLoadSongAsAlarm));
				ringtoneListPref.setValue(selectedRing);
			}
		}
	}

	/**
	 * Asks for any openable file type through a chooser. If no app can handle the request, a toast
	 * asks the user to install a file explorer instead of the activity failing.
	 */
	public void invokeExplorerToLoadSong() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(
					Intent.createChooser(intent, getResources().getString(
							R.string.settings_selectMusicFile)), SELECT_SOUND);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.settings_installFileExplorer),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads both seek bars first, because their values can change without a click updating the
	 * fields. commit writes synchronously, so the data is stored before the Save handler calls
	 * finish.
	 */
	private void savePrefs() {
		settingsChanged = true;
		volumeToShow = setVolume.getVolume();
		snoozeTime = setSnooze.getSnoozeTime();
		editor.putString(SOUND_PATH_KEY, pathToSong);
		editor.putBoolean(VIBRATION_KEY, vibrate);
		editor.putInt(SNOOZE_TIME_KEY, snoozeTime);
		editor.putInt(VOLUME_KEY, volumeToShow);
		editor.putString(RINGTONE_TYPE_KEY, selectedRing);
		editor.putBoolean(GENTLE_VOLUME_KEY, hlas);
		editor.putBoolean("inTichy", inSilent);
		editor.putBoolean(WAKE_UP_CHECKER_KEY, wakeUpCheck);
		editor.putString(WAKE_TYPE_KEY, wakeType);
		editor.commit();
	}

	/**
	 * The volume falls back to half the music stream's maximum, using integer division, so a
	 * maximum of 15 gives 7; the snooze time falls back to 5 minutes.
	 */
	private void loadTimeAndVolume() {
		SharedPreferences def = getSharedPreferences("default",
				MODE_PRIVATE);
		volumeToShow = def.getInt(VOLUME_KEY,
				(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2));
		snoozeTime = def.getInt(SNOOZE_TIME_KEY, 300000);
	}

	/**
	 * Reloads the fields from storage and pushes them into the widgets, much like
	 * initPreferenceScreen but without setting the seek bar values themselves.
	 */
	private void loadPrefs() {
		loadSettings();

		if (selectedRing.equals("Ringtone")) {
			buttonPref.setEnabled(false);
			ringtonePref.setEnabled(true);
			songToShow = getResources().getString(
					R.string.settings_ClickToLoadSongAsAlarm);
			try {
				ringtoneToShow = getResources().getString(
						R.string.settings_SelectedRingtone)
						+ ": "
						+ RingtoneSong.getSongName(pathToSong, this).toString();
			} catch (InvalidSoundLoadException e) {
			}
		}

		// A selectedRing other than "Ringtone" or "Song" matches neither branch, so the enabled
		// states and the earlier summary texts stay as they were.
		if (selectedRing.equals("Song")) {
			buttonPref.setEnabled(true);
			ringtonePref.setEnabled(false);
			ringtoneToShow = getResources().getString(
					R.string.settings_ClickToSelectRingtone);
			try {
				songToShow = getResources().getString(
						R.string.settings_loadedSong)
						+ ": "
						+ RingtoneSong.getSongName(pathToSong, this).toString();
			} catch (InvalidSoundLoadException e) {
			}

		}
		ringtoneListPref.setValue(selectedRing);
		ringtonePref.setSummary(ringtoneToShow);
		buttonPref.setSummary(songToShow);
		setSnooze.setSummary(getResources().getString(R.string.SnoozeTime)
				+ ": " + snoozeTime / 60 / 1000
				+ " "
				+ getResources().getString(R.string.MinutesShort) + ".");

		if (!hlas) {
			setVolume.setSummary(getResources().getString(R.string.Volume)
					+ ": " + setVolume.getVolume());
		}
		if (hlas) {
			setVolume.setEnabled(false);
			setVolume.setSummary(getResources().getString(R.string.settings_UncheckGentleToSetVolume));
		}

		vibrateChBPref.setChecked(vibrate);

		hlasTyGeno.setChecked(hlas);
		wakeUpChecker.setChecked(wakeUpCheck);

		wakeTypePref.setValue(wakeType);
	}

	/**
	 * Only load shared preferences from default
	 */
	private void loadSettings() {

		loadTimeAndVolume();

		SharedPreferences def = getSharedPreferences("default", MODE_PRIVATE);
		// These fallbacks match the values loadDefaultSettings assigns, so a never-saved profile
		// and a reset profile look the same.
		pathToSong = def.getString(SOUND_PATH_KEY, DEF_SONG);
		vibrate = def.getBoolean(VIBRATION_KEY, true);
		hlas = def.getBoolean(GENTLE_VOLUME_KEY, false);
		loadTimeAndVolume();
		selectedRing = def.getString(RINGTONE_TYPE_KEY, "Ringtone");
		inSilent = def.getBoolean("inTichy", true);
		wakeUpCheck = def.getBoolean(WAKE_UP_CHECKER_KEY, true);
		wakeType = def.getString(WAKE_TYPE_KEY, "Slide button");
	}

	/**
	 * Restores the built-in defaults in memory, then refreshes every widget from them.
	 */
	private void loadDefaultSettings() {

		volumeToShow = (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
		snoozeTime = 300000;
		pathToSong = DEF_SONG;
		vibrate = true;
		hlas = false;
		selectedRing = "Ringtone";
		inSilent = true;
		wakeUpCheck = true;
		wakeType = "Slide button";

		initPreferenceScreen();
	}

	/**
	 * Copies fields into widgets one way; it never reads the widgets back, so it must run after
	 * the fields hold the wanted values.
	 */
	private void initPreferenceScreen() {
		hlasTyGeno.setChecked(hlas);
		vibrateChBPref.setChecked(vibrate);

		ringtoneListPref.setValue(selectedRing);

		if (selectedRing.equals("Ringtone")) {
			buttonPref.setEnabled(false);
			ringtonePref.setEnabled(true);
			songToShow = getResources().getString(
					R.string.settings_ClickToLoadSongAsAlarm);
			try {
				ringtoneToShow = getResources().getString(
						R.string.settings_SelectedRingtone)
						+ ": "
						+ RingtoneSong.getSongName(pathToSong, this).toString();
			} catch (InvalidSoundLoadException e) {
			}
		}

		if (selectedRing.equals("Song")) {
			buttonPref.setEnabled(true);
			ringtonePref.setEnabled(false);
			ringtoneToShow = getResources().getString(
					R.string.settings_ClickToSelectRingtone);
			try {
				songToShow = getResources().getString(
						R.string.settings_loadedSong)
						+ ": "
						+ RingtoneSong.getSongName(pathToSong, this).toString();
			} catch (InvalidSoundLoadException e) {
			}

		}

		ringtonePref.setSummary(ringtoneToShow);
		buttonPref.setSummary(songToShow);
		setSnooze.setSummary(getResources().getString(R.string.SnoozeTime)
				+ ": " + snoozeTime / 60 / 1000
				+ " "
				+ getResources().getString(R.string.MinutesShort) + ".");

		// The volume is set before the summary is built so that getVolume reports the new value.
		setVolume.setVolume(volumeToShow);
		if (!hlas) {
			setVolume.setSummary(getResources().getString(R.string.Volume)
					+ ": " + setVolume.getVolume());
			setVolume.setEnabled(true);
		}
		if (hlas) {
			setVolume.setEnabled(false);
			setVolume.setSummary(getResources().getString(R.string.settings_UncheckGentleToSetVolume));
		}
		wakeTypePref.setValue(wakeType);
		// getEntry finds the localized label through the entry values set in onCreate, so wakeType
		// must be one of the literals in type for a label to show.
		wakeTypePref.setSummary(wakeTypePref.getEntry()
				+ getResources().getString(R.string.settings_ToDismissAlarm));

		// The system picker offers a "default" item, which the change listener maps to DEF_SONG,
		// and hides the "silent" item.
		ringtonePref.setShowDefault(true);
		ringtonePref.setShowSilent(false);
		setSnooze.setSnoozeTime(snoozeTime);
		setSnooze.setSummary(getResources().getString(R.string.SnoozeTime)
				+ ": " + setSnooze.getSnoozeTime() / 1000 / 60 + " "
				+ getResources().getString(R.string.MinutesShort) + ".");

		wakeUpChecker.setChecked(wakeUpCheck);
	}

	/**
	 * Besides returning the resolved path, this overwrites pathToSong, possibly with null; the
	 * caller replaces null with DEF_SONG.
	 */
	private String getPath(Uri uri) {
		pathToSong = RingtoneSong.getPath(this, uri);
		return pathToSong;
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses the platform feature string for an accelerometer; "Shake device" is accepted only when
	 * the package manager reports it.
	 */
	private boolean hasDevicAcc() {
		boolean acc = getPackageManager().hasSystemFeature(
				"android.hardware.sensor.accelerometer");
		return acc;
	}

	/**
	 * Builds the content view in code. The list has the android.R.id.list id that
	 * PreferenceActivity requires, and the buttons get fixed ids so the RelativeLayout rules can
	 * refer to them: Save at bottom left, Reset at bottom right.
	 */
	private void buildGUI() {
		RelativeLayout rLayout = new RelativeLayout(this);
		ListView listView = new ListView(this);
		this.buttonSave = new Button(this);
		this.buttonReset = new Button(this);

		listView.setId(android.R.id.list);
		buttonSave.setId(1111);
		buttonReset.setId(1212);

		buttonSave.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.white_button_drawable));
		buttonSave.setTextColor(Color.BLACK);

		buttonReset.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.white_button_drawable));
		buttonReset.setTextColor(Color.BLACK);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.RIGHT_OF, buttonReset.getId());

		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.LEFT_OF, buttonReset.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.setMargins(0, 0, 2, 0);

		buttonSave.setLayoutParams(lp);
		buttonReset.setLayoutParams(lp2);
		listView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		buttonSave.setText(getResources().getString(R.string.Save));
		buttonReset.setText(getResources().getString(
				R.string.ResetToDefaults));

		rLayout.addView(listView);
		rLayout.addView(buttonSave);
		rLayout.addView(buttonReset);

		setContentView(rLayout);
	}

}
