/*
 * Activity that edits one alarm's settings: ringtone or loaded song, snooze time, dismiss method
 * and a wake-up check. Values are read into fields from a SharedPreferences file named by the
 * "preferenceName" intent extra. Any key missing there falls back to a shared "default" file, and
 * then to a literal. The preference widgets only display those fields and change them through
 * listeners. The alarm's file is written only when Save calls savePrefs; Reset reloads the fields
 * from the "default" file without writing. A song picked through an external chooser comes back
 * through onActivityResult.
 */
package com.brilarel.alarm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

public class ClockPreferences extends PreferenceActivity {

	/*
	 * GUI Components for ClockPreferences class
	 */
	Preference buttonPref;
	RingtonePreference ringtonePref;
	SeekBarPreference setSnooze;
	CheckBoxPreference wakeUpChecker;
	ListPreference ringtoneListPref;
	ListPreference wakeTypePref;
	
	Button buttonSave;
	Button buttonReset;
	
	/*
	 * Fields for the ClockPreferences class
	 */
	Context ctx;
	AudioManager audio;
	SharedPreferences.Editor editor;
	
	/**
	 * Each array serves as both the entries and the entry values of its list, so a chosen value is
	 * the displayed text itself, which the listeners and load methods compare against these exact
	 * literals.
	 */
	CharSequence[] entries = {"Song","Ringtone"};
	CharSequence[] type = {"Solve equation","Shake device","Slide button"};
	
	/**
	 * Current tone mode, "Ringtone" or "Song"; it decides which of ringtonePref and buttonPref is
	 * enabled.
	 */
	String selectedRing = "Ringtone";
	/**
	 * Name of the alarm's own SharedPreferences file, set from the intent in onCreate; every
	 * per-alarm read and the save editor use it.
	 */
	String preferencesName = "";
	String wakeType = "Slide button";
	
	/**
	 * Static, so it is shared across instances; savePrefs sets it and onCreate and onResume clear
	 * it.
	 */
	static boolean settingsChanged = false;
	/**
	 * Request code that ties the chooser started in invokeExplorerToLoadSong to its result in
	 * onActivityResult.
	 */
	static final int SELECT_SOUND = 11;
	static final String DEF_SONG = "123/Default ringtone.mp3";

	/**
	 * Path of the chosen sound; DEF_SONG replaces it whenever a lookup yields null or an invalid
	 * file.
	 */
	String pathToSong = DEF_SONG;
	static final int RESULT_SAVED = 19;
	/**
	 * Snooze in milliseconds; 300000 is shown as 300000/60/1000 = 5 mins.
	 */
	int snoozeTime = 300000;

	/**
	 * Set from the "edit" extra; when false, onCreate calls loadSettings instead of loadPrefs
	 * before building the screen.
	 */
	boolean edit = false;
	boolean inSilent = true;
	boolean wakeUpCheck = false;
	boolean ending = false;
	
	/**
	 * Summary texts kept across loadPrefs and initPreferenceScreen calls; a branch whose song-name
	 * lookup throws leaves the previous text in place.
	 */
	String songToShow = "Click to load song as alarm";
	String ringtoneToShow = "click to select ringtone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Language comes from the app-wide "settings" file, defaulting to the English string
		// resource, and is applied to the base context before any view is built.
		final SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String myLanguage = settings.getString("languagePref",getResources().getString(R.string.english) );
		String langCode = LanguageMapper.getLanguageCode(myLanguage,this);
		
		Locale locale = new Locale(langCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		
		ctx = this.getApplicationContext();
		
		// Creates the Save and Reset buttons, so it must run before their listeners are attached
		// below.
		buildGUI();
		
		settingsChanged = false;
		ending = false;
		// Must be read before loadTimeAndVolume, which opens the alarm's file by this name.
		preferencesName = getIntent().getStringExtra("preferenceName");
		edit = getIntent().getBooleanExtra("edit",false);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Snooze is loaded first so the stored value can be passed to the SeekBarPreference
		// constructor.
		loadTimeAndVolume();

		// All widgets exist before loadPrefs or initPreferenceScreen, which set their enabled
		// state and summaries.
		buttonPref = new Preference(this);
		ringtonePref = new RingtonePreference(this);
		setSnooze = new SeekBarPreference(this,"setSnooze",snoozeTime);
		wakeUpChecker = new CheckBoxPreference(this);
		ringtoneListPref = new ListPreference(this);
		wakeTypePref = new ListPreference(this);

		if(edit){
			loadPrefs();
		} else {
			loadSettings();
		}
		
		// Editor for the alarm's own file; savePrefs writes through it.
		SharedPreferences myPrefs = getSharedPreferences(preferencesName,
				MODE_PRIVATE);
		editor = myPrefs.edit();

		PreferenceScreen mPreferenceScreen = this
				.getPreferenceManager().createPreferenceScreen(this);
		mPreferenceScreen.setTitle("Alarm settings");

		PreferenceCategory ringtoneCat = new PreferenceCategory(this);
		ringtoneCat.setTitle("Ringtone settings");
		mPreferenceScreen.addPreference(ringtoneCat);

		PreferenceCategory voiceCat = new PreferenceCategory(this);
		voiceCat.setTitle("Voice Settings");

		PreferenceCategory wakingCat = new PreferenceCategory(this);
		wakingCat.setTitle("Wake up settings");

		mPreferenceScreen.addPreference(wakingCat);

		buttonPref.setKey("songButton");
		buttonPref.setTitle("Load Song");

		wakeTypePref.setTitle("Alarm dismiss method");
		wakeTypePref.setEntries(type);
		wakeTypePref.setEntryValues(type);

		ringtoneListPref.setKey("ringtoneType");
		ringtoneListPref.setTitle("Select tone type");
		ringtoneListPref.setEntries(entries);
		ringtoneListPref.setEntryValues(entries);

		// Disabled, untitled item added last in the waking category, after the wake-up checker.
		Preference moreSpace = new Preference(this);
		moreSpace.setEnabled(false);
		
		ringtonePref.setKey("ringtone_key");
		ringtonePref.setTitle("Select ringtone");
		ringtonePref.setRingtoneType(RingtoneManager.TYPE_ALL);

		setSnooze.setTitle("Snooze time");

		wakeUpChecker.setTitle("Wake up checker");
		wakeUpChecker.setSummary("Checks if you are awake 1 min after alarm dismiss");
		
		// First sync of widgets from the loaded fields, including the seek bar time and the
		// ringtone picker's default and silent options.
		initPreferenceScreen();

		// inicij listenera
		wakeUpChecker
		.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(
					Preference preference) {
				// The checked state lives in wakeUpCheck and is pushed back to the box, so the
				// field is what savePrefs stores.
				wakeUpCheck = !wakeUpCheck;
				wakeUpChecker.setChecked(wakeUpCheck);
				return false;
			}

		});
		
		ringtoneListPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The two checks are complementary: "Ringtone" enables the picker, and any other
				// value (only "Song" is offered) enables Load Song.
				if( newValue instanceof String){
					selectedRing = (String)newValue;
					
					if(selectedRing.equals("Ringtone")){
						ringtonePref.setEnabled(true);
						buttonPref.setEnabled(false);
					}
					if( !selectedRing.equals("Ringtone")){
						ringtonePref.setEnabled(false);
						buttonPref.setEnabled(true);
					}

					// Applied by hand because this listener returns false, which tells the
					// framework not to apply newValue.
					ringtoneListPref.setValue(selectedRing);
				}
				return false;
			}

		});

		ringtoneListPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(
					Preference preference) {
				// Re-applies the field before the list dialog opens, so it preselects the current
				// mode.
				ringtoneListPref.setValue(selectedRing);

				return false;
			}
		});

		ringtoneListPref.setValue(selectedRing);
		
		wakeTypePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				if(newValue instanceof String)
				{
					wakeType = (String)newValue;
					// Shake needs an accelerometer; without one the choice becomes "Slide button"
					// and a toast says so.
					if( wakeType.equals("Shake device") ){
						boolean acc = hasDevicAcc();
						if(!acc){
							wakeType = "Slide button";
							showToast("Is not supported by your device");
						}
					}
					wakeTypePref.setSummary(wakeType + " to cancel alarm");
					wakeTypePref.setValue(wakeType);
				}
				
				return false;
			}
		});
		wakeTypePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference pref) {
				wakeTypePref.setValue(wakeType);
				return false;
			}
		});
		wakeTypePref.setValue(wakeType);

		ringtonePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				Uri uri;
				if(newValue instanceof String){
					uri = Uri.parse((String)newValue);
					
					// The system default ringtone URI is not resolved to a path; like any URI that
					// getPath cannot resolve, it ends as DEF_SONG.
					if( uri.toString().equals("content://settings/system/ringtone")){
						pathToSong = null;
					} else {
						// getPath also assigns pathToSong itself.
						pathToSong = getPath(uri);
					}
					if(pathToSong == null){
						pathToSong = DEF_SONG;
					}
					
					// A ringtone pick resets the song button's summary; if the name lookup throws,
					// the ringtone summary stays unchanged.
					buttonPref.setSummary("Click to load song as alarm");
					try {
						ringtonePref.setSummary( "Selected ringtone: " + RingtoneSong.getSongName(pathToSong,ctx));
					} catch (InvalidSoundLoadException e) {}
				}
				return false;
			}
		});
		ringtonePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Reads "ringtone_key" from the alarm's file, default DEF_SONG, and gives it to
				// the picker as its default value.
				String my_song = getSharedPrefsInstance()
						.getString("ringtone_key", DEF_SONG);
				Uri myUri = Uri.parse(my_song);
				ringtonePref.setDefaultValue(myUri);
				return false;
			}

		});
		buttonPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The chosen file arrives later in onActivityResult under SELECT_SOUND.
				invokeExplorerToLoadSong();
				return false;
			}
		});
		setSnooze.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return false;
			}
			
		});
		setSnooze.setOnPreferenceClickListener(new OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Copies the seek bar's time and shows whole minutes by integer division, e.g.
				// 150000 -> 2 mins.
				snoozeTime = setSnooze.getSnoozeTime();
				setSnooze.setSummary("Snooze time: " + setSnooze.getSnoozeTime()/60/1000 + " mins.");
				
				return false;
			}
			
		});
		
		buttonSave.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Commits the fields to the alarm's file, then closes the screen.
				savePrefs();
				showToast("Advanced settings saved.");
				finish();
				
			}
			
		});
		buttonReset.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only fields and widgets change here; nothing is written until Save.
				loadDefaultSettings();
				
				showToast("Default settings loaded.");
			}
			
		});
		
		ringtoneCat.addPreference(ringtoneListPref);
		ringtoneCat.addPreference(ringtonePref);
		ringtoneCat.addPreference(buttonPref);
		
		wakingCat.addPreference(setSnooze);
		wakingCat.addPreference(wakeTypePref);
		wakingCat.addPreference(wakeUpChecker);
		wakingCat.addPreference(moreSpace);
		
		setPreferenceScreen(mPreferenceScreen);
		wakeUpChecker.setChecked(wakeUpCheck);
		// Runs whatever the edit flag is, reloading fields from the files and resyncing every
		// widget after the screen is set.
		loadPrefs();
		
		this.getListView().setSelector(getResources().getDrawable(R.drawable.listview_selector));
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks the screen as ending; onCreate clears it again.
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
		// Cleared each time the screen returns to the foreground.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only SELECT_SOUND results are handled; other request codes fall to default and are
		// ignored.
		switch (requestCode) {
		case SELECT_SOUND:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();

				// Resolves the chosen content URI to a file path; null means it could not be
				// resolved.
				pathToSong = RingtoneSong.getPath(this, uri);
				try{
					if (pathToSong != null) {
						String tmp = RingtoneSong.getSongName(pathToSong.toString(), ctx);
						// Throws InvalidSoundLoadException for an unsupported format, which jumps
						// to the catch below and restores the default ringtone.
						RingtoneSong.isSongFormatValid(tmp.toString(), ctx);
						buttonPref.setSummary("Loaded song: " + tmp);
						ringtonePref.setSummary("click to select ringtone");
					} else {
						// Unresolvable pick: back to Ringtone mode with DEF_SONG, Load Song
						// disabled and a toast.
						pathToSong = DEF_SONG;
						selectedRing = "Ringtone";
						buttonPref.setEnabled(false);
						ringtonePref.setEnabled(true);
						buttonPref.setSummary("Click to load song as alarm");
						ringtoneListPref.setValue(selectedRing);
						Toast.makeText(ClockPreferences.this, "Invalid song selected, default loaded", Toast.LENGTH_SHORT).show();
						try {
							ringtonePref.setSummary("Selected ringtone: " + RingtoneSong.getSongName(pathToSong,ctx).toString());
						} catch (InvalidSoundLoadException e1) {}
					}
				} catch(InvalidSoundLoadException ex){
					// Invalid format gets the same fallback as an unresolvable path, with the
					// exception message shown in the toast.
					pathToSong = DEF_SONG;
					selectedRing = "Ringtone";
					buttonPref.setEnabled(false);
					ringtonePref.setEnabled(true);
					buttonPref.setSummary("Click to load song as alarm");
					try {
						ringtonePref.setSummary("Selected ringtone: " + RingtoneSong.getSongName(pathToSong,ctx).toString());
					} catch (InvalidSoundLoadException e) {}
					ringtoneListPref.setValue(selectedRing);
					Toast.makeText(ClockPreferences.this, ex.getMessage() + ", default loaded", Toast.LENGTH_SHORT).show();
				}
				ringtoneListPref.setValue(selectedRing);
			} else {
				// Cancelled chooser: return to Ringtone mode but keep the current pathToSong,
				// whose name is shown in the summary.
				selectedRing = "Ringtone";
				ringtonePref.setEnabled(true);
				try {
					ringtonePref.setSummary("Selected Ringtone: " + RingtoneSong.getSongName(pathToSong,ctx));
				} catch (InvalidSoundLoadException e) {
					e.printStackTrace();
				}
				
				buttonPref.setEnabled(false);
				buttonPref.setSummary("Click to load song as alarm");
				ringtoneListPref.setValue(selectedRing);
			}
			break;
		default:
			break;
		}
	}

	public void invokeExplorerToLoadSong() {
		// Any openable file of any type can be picked; its format is checked only when the result
		// returns.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(
					Intent.createChooser(intent, "Select a music file"),
					SELECT_SOUND);
		} catch (ActivityNotFoundException ex) {
			// Thrown when no app can handle the chooser intent; the screen stays as it was.
			Toast.makeText(this, "You need to install File Explorer",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void savePrefs(){
		settingsChanged = true;
		// Re-read from the seek bar so the stored value is whatever it holds at save time.
		snoozeTime = setSnooze.getSnoozeTime();

		editor.putString("pathToSong",pathToSong);
		editor.putInt("snoozeTime", snoozeTime);
		editor.putString("ringtoneType", selectedRing);
		// Keys must match those read in loadSettings and loadDefaultSettings.
		editor.putBoolean("inTichy", inSilent);
		editor.putBoolean("wakeUpChecker", wakeUpCheck);
		editor.putString("wakeType", wakeType);
		// commit writes synchronously, so the values are on disk before finish runs.
		editor.commit();
	}

	/**
	 * Snooze time comes from this alarm's file, falling back to the "default" file and then to
	 * 300000 ms.
	 */
	private void loadTimeAndVolume(){
		// Two-level fallback, e.g. the alarm file lacks snoozeTime and the default file holds
		// 600000 -> 600000 ms; neither has it -> 300000.
		SharedPreferences def = getSharedPreferences("default",
				MODE_PRIVATE);

		int tmpSnz = def.getInt("snoozeTime", 300000);

		SharedPreferences mySharedPreferences = getSharedPreferences(
				preferencesName, MODE_PRIVATE);

		snoozeTime = mySharedPreferences.getInt("snoozeTime", tmpSnz);

	}

	/**
	 * Loads fields via loadSettings, then pushes them to the widgets; unlike initPreferenceScreen
	 * it leaves the seek bar time and the wake-type summary untouched.
	 */
	private void loadPrefs(){
		
		loadSettings();
		
		// If selectedRing matches neither literal, no branch runs and both summaries keep their
		// earlier texts.
		if(selectedRing.equals("Ringtone")){
			buttonPref.setEnabled(false);
			ringtonePref.setEnabled(true);
			songToShow = "Click to load song as alarm";
			try {
				ringtoneToShow = "Selected ringtone: " + RingtoneSong.getSongName(pathToSong,ctx).toString();
			} catch (InvalidSoundLoadException e) {}
		}
		if(selectedRing.equals("Song")){
			buttonPref.setEnabled(true);
			ringtonePref.setEnabled(false);
			ringtoneToShow = "click to select ringtone";
			try {
				songToShow = "Loaded song: " + RingtoneSong.getSongName(pathToSong,ctx).toString();
			} catch (InvalidSoundLoadException e) {}
		}
		ringtoneListPref.setValue(selectedRing);
		ringtonePref.setSummary(ringtoneToShow);
		buttonPref.setSummary(songToShow);
		setSnooze.setSummary("Snooze time: " + snoozeTime/60/1000 + " mins.");
		wakeUpChecker.setChecked(wakeUpCheck);
		wakeTypePref.setValue(wakeType);
	}
	
	/**
	 * Each value comes from the alarm's file, falling back to the "default" file and then to a
	 * literal; e.g. "wakeType" missing from both gives "Slide button". Only fields change, not
	 * widgets.
	 */
	private void loadSettings(){
		
		loadTimeAndVolume();

		SharedPreferences def = getSharedPreferences("default",
				MODE_PRIVATE);

		String TMPpathToSong = def.getString("pathToSong", DEF_SONG);

		String TMPselectedRing = def.getString("ringtoneType", "Ringtone");
		boolean TMPinSilent = def.getBoolean("inTichy", true);
		boolean TMPwakeUpChecker = def.getBoolean("wakeUpChecker", false);
		String TMPwakeType = def.getString("wakeType", "Slide button");

		SharedPreferences mySharedPreferences = getSharedPreferences(
				preferencesName, MODE_PRIVATE);

		pathToSong = mySharedPreferences.getString("pathToSong",
				TMPpathToSong);
		loadTimeAndVolume();
		selectedRing = mySharedPreferences.getString("ringtoneType",
				TMPselectedRing);
		inSilent = mySharedPreferences.getBoolean("inTichy", TMPinSilent);
		wakeUpCheck = mySharedPreferences.getBoolean("wakeUpChecker", TMPwakeUpChecker);
		wakeType = mySharedPreferences.getString("wakeType", TMPwakeType);
		
	}
	
	/**
	 * Unlike loadSettings, this ignores the alarm's file entirely, so every value comes from the
	 * shared file or its literal.
	 */
	private void loadDefaultSettings(){
		

		/***
		 * Settings that should be set default for all clocks
		 */
		SharedPreferences def = getSharedPreferences("default",
				MODE_PRIVATE);
		
		
		snoozeTime = def.getInt("snoozeTime", 300000);

		pathToSong = def.getString("pathToSong", DEF_SONG);
		selectedRing = def.getString("ringtoneType", "Ringtone");
		inSilent = def.getBoolean("inTichy", true);
		wakeUpCheck = def.getBoolean("wakeUpChecker", false);
		wakeType = def.getString("wakeType", "Slide button");	
		
		
		initPreferenceScreen();
		
	}
	
	/**
	 * Pushes every current field to its widget; it sets no listeners, so it can be rerun after a
	 * reset.
	 */
	private void initPreferenceScreen(){
		
		ringtoneListPref.setValue(selectedRing);
		if(selectedRing.equals("Ringtone")){
			buttonPref.setEnabled(false);
			ringtonePref.setEnabled(true);
			songToShow = "Click to load song as alarm";
			try {
				ringtoneToShow = "Selected ringtone: " + RingtoneSong.getSongName(pathToSong,ctx).toString();
			} catch (InvalidSoundLoadException e) {}
		}
		if(selectedRing.equals("Song")){
			buttonPref.setEnabled(true);
			ringtonePref.setEnabled(false);
			ringtoneToShow = "click to select ringtone";
			try {
				songToShow = "Loaded song: " + RingtoneSong.getSongName(pathToSong,ctx).toString();
			} catch (InvalidSoundLoadException e) {}
		}
		ringtonePref.setSummary(ringtoneToShow);
		buttonPref.setSummary(songToShow);
		setSnooze.setSummary("Snooze time: " + snoozeTime/60/1000 + " mins.");
		wakeTypePref.setSummary(wakeType + " to cancel alarm");
		wakeTypePref.setValue(wakeType);
		ringtonePref.setShowDefault(true);
		ringtonePref.setShowSilent(false);
		setSnooze.setSnoozeTime(snoozeTime);
		// Minutes come from the seek bar after setSnoozeTime, e.g. 450000 -> 450 -> 7 mins.
		setSnooze.setSummary("Snooze time: " + (setSnooze.getSnoozeTime() / 1000) / 60 + " mins.");

		
		wakeUpChecker.setChecked(wakeUpCheck);
		
	}
	
	private SharedPreferences getSharedPrefsInstance() {
		return getSharedPreferences(preferencesName, MODE_PRIVATE);
	}

	/**
	 * Also stores the result in pathToSong, so a null result leaves that field null until the
	 * caller replaces it.
	 */
	private String getPath(Uri uri){
		pathToSong = RingtoneSong.getPath(this, uri);
		return pathToSong;
	}
	
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private boolean hasDevicAcc(){
		boolean acc = false;
		PackageManager PM = getPackageManager();
		// True only when the device reports an accelerometer, which the "Shake device" option
		// requires.
		acc = PM.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		return acc;
	}

	/**
	 * Replaces the content view with a RelativeLayout holding the ListView that has id
	 * android.R.id.list, where PreferenceActivity shows the preferences, and the Save and Reset
	 * buttons along the bottom.
	 */
	private void buildGUI(){
		RelativeLayout rLayout = new RelativeLayout(this);
		ListView listView = new ListView(this);
		
		buttonSave = new Button(this);
		buttonReset = new Button(this);
		listView.setId(android.R.id.list);
		// Explicit ids let the RelativeLayout rules below refer to the buttons.
		buttonSave.setId(1111);
		buttonReset.setId(1212);
		buttonSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button_drawable));
		buttonSave.setTextColor(Color.BLACK);
		buttonReset.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button_drawable));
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
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		buttonSave.setText("Save");
		buttonReset.setText("Reset to default");
		
		rLayout.addView(listView);
		rLayout.addView(buttonSave);
		rLayout.addView(buttonReset);
		setContentView(rLayout);
	}

}
