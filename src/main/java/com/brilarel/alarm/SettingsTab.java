/*
 * Builds the app's settings screen in code and keeps it in step with a private SharedPreferences
 * file named "settings". onCreate first applies the stored language to the resources, then creates
 * the preference widgets, fills fields and widget states through loadPrefs, wires listeners and
 * assembles the tree. Each listener updates its own field and calls savePrefs, which rewrites
 * every field into the file, so loadPrefs must run before any save. Changes to time format,
 * colours or language also raise static flags, and the chosen waking image comes back through
 * onActivityResult.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.widget.ListView;

import java.util.List;
import java.util.Locale;

public class SettingsTab extends PreferenceActivity {
	
	/**
	 * Request code matched in onActivityResult to recognise the reply of the image chooser.
	 */
	private static final int CODE_IMAGE_DIALOG = 7;

	CheckBoxPreference hourFormat, ringInSilent, snoozeAtFlip, showNotification,
						dayNight, isImageAtWakeUp;
	
	ListPreference colorShadow, fontColorPref;
	
	ListPreference language;
	Preference alarmDef;
	String favouriteColor;
	String selectedDesign;	
	String fontColor;
	String myLanguage;
	String imagePath;
	
	boolean is24Format, inSilent, showNotif, isImage, flipSnooze;
	
	Context appContext;
	CharSequence[] designType = {"Translucent (default)", "Gray", "3D efect"};
	/**
	 * Fixed English values stored for each list choice, while the visible labels are localized
	 * separately, so the saved value does not depend on the screen language; for example the
	 * second colour is always stored as "Black".
	 */
	CharSequence[] colors = {"Gray (default)", "Black", "Crystal green", "Silver"};
	CharSequence[] fontColors = {"Blue (default)", "Green"};
	CharSequence[] languageEntries = {"Czech", "Deutsch", "English", "Slovak"};
	Preference imageRes;
	
	/**
	 * Static flags cleared each time this screen is created and set when the hour format, colour,
	 * font colour or language changes; being static they keep their value after this activity
	 * instance is gone.
	 */
	static boolean timeFormatChanged = false, alarmDesignChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		
		// The language must be applied before any getString call below, because every title and
		// summary is read from resources; the stored entry value, such as "English", is turned
		// into a language code by LanguageMapper and made the default locale.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String myLang = settings.getString("languagePref", getResources().getString(R.string.english));
		String langCode = LanguageMapper.getLanguageCode(myLang, this);
		Locale locale = new Locale(langCode); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, 
				getBaseContext().getResources().getDisplayMetrics());
		
		hourFormat = new CheckBoxPreference(this);
		ringInSilent = new CheckBoxPreference(this);
		snoozeAtFlip = new CheckBoxPreference(this);
		showNotification = new CheckBoxPreference(this);
		isImageAtWakeUp = new CheckBoxPreference(this);
		colorShadow = new ListPreference(this);
		fontColorPref = new ListPreference(this);
		language = new ListPreference(this);
		imageRes = new Preference(this);
		
		// loadPrefs sets checked and enabled states on the widgets, so it must follow their
		// creation above, and the flags are cleared only after it.
		loadPrefs();
		timeFormatChanged = false;
		alarmDesignChanged = false;
		
		//Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(getResources().getString(R.string.Settings));
		
		//Category
		PreferenceCategory alarmCat = new PreferenceCategory(this);
		alarmCat.setTitle(getResources().getString(R.string.AlarmSettings));
		
		PreferenceCategory design = new PreferenceCategory(this);
		design.setTitle(getResources().getString(R.string.Desing));
		
		PreferenceCategory other = new PreferenceCategory(this);
		other.setTitle(getResources().getString(R.string.Help) + " & " + getResources().getString(R.string.Feedback));
		
		//Preferences		
		Preference version = new Preference(this);
		version.setTitle(getResources().getString(R.string.Version));
		version.setSummary("1.3.0");
		
		Preference sendLog = new Preference(this);
		sendLog.setTitle(getResources().getString(R.string.SendFeedback));
		sendLog.setSummary(getResources().getString(R.string.EmailSuggestions));
		sendLog.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				invokeDialogToSendEmail();
				return false;
			}
		});
		
		Preference help = new Preference(this);
		help.setTitle(getResources().getString(R.string.Help));
		help.setSummary(getResources().getString(R.string.ExplainAppFeatures) + " & " +  getResources().getString(R.string.settings));
		help.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent show_help = new Intent(SettingsTab.this, 
												DialogHelp.class);
				startActivity(show_help);
				return false;
			}
		});
		
		colorShadow.setKey("colorShadow");
		colorShadow.setTitle(getResources().getString(R.string.Color));
		colorShadow.setEntries(new String[]{getResources().getString(R.string.GrayDefault),
						getResources().getString(R.string.Black),
						getResources().getString(R.string.CrystalGreen),
						getResources().getString(R.string.Silver)});
		// Labels and stored values are paired by position, so both arrays must list the choices in
		// the same order.
		colorShadow.setEntryValues(colors);
		// Returning false stops the framework from applying and persisting the value under the key
		// itself; the listener instead sets the value, saves it into the "settings" file and
		// rebuilds the summary from the label matching the new value.
		colorShadow.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue instanceof String) {
					favouriteColor = (String)newValue;
					savePrefs();
					alarmDesignChanged = true;
					
					colorShadow.setValue(favouriteColor);
					colorShadow.setSummary(getResources().getString(R.string.ColorThemeExplanation) + colorShadow.getEntry());
				}
				return false;
			}
		});
		// The summary is the explanation text followed by the label of the stored value, e.g. the
		// explanation plus the localized "Black" when "Black" is stored.
		colorShadow.setValue(favouriteColor);
		colorShadow.setSummary(getResources().getString(R.string.ColorThemeExplanation) + colorShadow.getEntry());
		
		language.setKey("languagePref");
		language.setTitle(getResources().getString(R.string.language));
		language.setEntries(new String[]{getResources().getString(R.string.czech),
				"Deutsch", getResources().getString(R.string.english),
				getResources().getString(R.string.slovak)});
		language.setEntryValues(languageEntries);
		language.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// After saving the new choice, this screen is finished and MainActivity started,
				// so the interface is rebuilt; the saved value, such as "Deutsch", is what
				// onCreate reads the next time this screen opens.
				myLanguage = (String)newValue;
				savePrefs();
				alarmDesignChanged = true;
				language.setValue(myLanguage);
				language.setSummary(language.getEntry());
				
				Intent intent = new Intent(SettingsTab.this, MainActivity.class);
				finish();
				startActivity(intent);
				return false;
			}
		});
		language.setValue(myLanguage);
		language.setSummary(language.getEntry());
		
		fontColorPref.setKey("fontColor");
		fontColorPref.setTitle(getResources().getString(R.string.FontColor));
		fontColorPref.setEntries(new String[]{getResources().getString(R.string.BlueDefault),
											getResources().getString(R.string.Green)});
		fontColorPref.setEntryValues(fontColors);
		fontColorPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue instanceof String) {
					fontColor = (String)newValue;
					savePrefs();
					alarmDesignChanged = true;
					
					fontColorPref.setValue(fontColor);
					fontColorPref.setSummary(getResources().getString(R.string.FontColorThemeExplanation) + fontColorPref.getEntry());
				}
				return false;
			}
		});
		fontColorPref.setValue(fontColor);
		fontColorPref.setSummary(getResources().getString(R.string.FontColorThemeExplanation) + fontColorPref.getEntry());
		
		hourFormat.setTitle(getResources().getString(R.string.hourFormat24));
		// The click flips the field and writes it back into the checkbox, so the box shows exactly
		// what savePrefs stored; the notification and widget are refreshed right away to pick up
		// the new time format.
		hourFormat.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				is24Format = !is24Format;
				hourFormat.setChecked(is24Format);
				savePrefs();
				AlarmsTabs.show_closestAlarmNotificationUpdateWidget(appContext);
				
				
				timeFormatChanged = true;
				
				return false;
			}
		});
		
		dayNight = new CheckBoxPreference(this);
		dayNight.setTitle("Day/Night Mode");
		dayNight.setSummary("night mode - black theme, day mode - white theme");
		
		
		showNotification.setTitle(getResources().getString(R.string.NextAlarmNotification));
		showNotification.setSummary( getResources().getString(R.string.NextAlarmNotificationSummary));
		// newValue is not read: the field is toggled instead, then the next-alarm notification is
		// shown or hidden to match.
		showNotification.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				showNotif = !showNotif;
				showNotification.setChecked(showNotif);
				savePrefs();
				if(showNotif)
					AlarmsTabs.show_closestAlarmNotificationUpdateWidget(appContext);
				else
					AlarmsTabs.hide_alarmNotification(appContext);
				return false;
			}
		});		
		
		//imageAtWakeUp
		isImageAtWakeUp.setTitle(getResources().getString(R.string.ImageOnWakingScreen));
		isImageAtWakeUp.setSummary(getResources().getString(R.string.ImageOnWakingScreenSummary));
		// Toggling the waking image also enables or disables the image chooser, the same rule
		// loadPrefs applies on start.
		isImageAtWakeUp.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				isImage = !isImage;
				isImageAtWakeUp.setChecked(isImage);
				savePrefs();
				imageRes.setEnabled(isImage);
				return false;
			}
		});
		//imageChooser
		imageRes.setTitle(getResources().getString(R.string.ChooseWakingImage));
		imageRes.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				// The current path travels under "pathToImage", and the chooser's answer comes
				// back under the same key in onActivityResult.
				Intent photoPickerIntent = new Intent(SettingsTab.this, ImageChooserDialog.class);
				photoPickerIntent.putExtra("pathToImage", imagePath);
	    	    startActivityForResult(photoPickerIntent, CODE_IMAGE_DIALOG);
	    	
				return false;
			}
		});
		
		
		alarmDef = new Preference(this);
		alarmDef.setTitle(getResources().getString(R.string.DefaultAlarmSettings));
		alarmDef.setSummary(getResources().getString(R.string.DefaultAlarmSettingsSummary));
		alarmDef.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// After opening the default-alarm editor, the shared
				// ClockPreferences.settingsChanged flag is cleared.
				setDefaultForAlarm();
				ClockPreferences.settingsChanged = false;
				return false;
			}
		});
		
		ringInSilent.setKey("silentMode");
		ringInSilent.setTitle(getResources().getString(R.string.RingInSilentMode));
		ringInSilent.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				inSilent = !inSilent;
				savePrefs();
				ringInSilent.setChecked(inSilent);
				return false;
			}
		});
		
		snoozeAtFlip.setTitle(getResources().getString(R.string.FlipToSnooze));
		snoozeAtFlip.setSummary(getResources().getString(R.string.FlipToSnoozeSummary));
		// Flip-to-snooze needs both an orientation sensor and an accelerometer; if either is
		// missing the option is shown unchecked and disabled with a not-supported summary.
		if(!hasDeviceOrientation() || !hasDevicAcc()) {
			snoozeAtFlip.setSummary(getResources().getString(R.string.Isnotsupportedbyyourdevice));
			snoozeAtFlip.setChecked(false);
			snoozeAtFlip.setEnabled(false);
		}
		snoozeAtFlip.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				flipSnooze = !flipSnooze;
				savePrefs();
				snoozeAtFlip.setChecked(flipSnooze);
				return false;
			}
		});
		
		// Categories are attached to root before they receive children, so each child picks up the
		// root's preference manager when added; the add order is also the on-screen order.
		root.addPreference(showNotification);
		root.addPreference(hourFormat);
		root.addPreference(language);
		root.addPreference(alarmCat);
		root.addPreference(design);
		root.addPreference(other);
		
		
		alarmCat.addPreference(alarmDef);
		alarmCat.addPreference(snoozeAtFlip);
		alarmCat.addPreference(ringInSilent);
		alarmCat.addPreference(isImageAtWakeUp);
		alarmCat.addPreference(imageRes);
				
		other.addPreference(help);
		other.addPreference(sendLog);
		other.addPreference(version);
		
		design.addPreference(colorShadow);
		design.addPreference(fontColorPref);
		
		setPreferenceScreen(root);
		
		// The list exists only after setPreferenceScreen, so the row selector is applied last.
		ListView list = getListView();
		Drawable selector = getResources().getDrawable(R.drawable.listview_selector);
        list.setSelector(selector);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the application context used by the notification and widget calls in the
		// listeners.
		appContext = getApplicationContext();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saving again on pause, stop and destroy writes the current fields even when no listener
		// ran; since savePrefs always writes the whole set, repeating it only rewrites the same
		// values.
		savePrefs();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		savePrefs();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		savePrefs();
	}
	
	private void setDefaultForAlarm() {
		Intent intent = new Intent(this, DefaultClockPreferences.class);
		intent.putExtra("preferenceName", "default");
		startActivity(intent);
	}
	
	/**
	 * Writes every field through one editor and commits synchronously, so the file holds the full
	 * state when this returns; selectedDesign is loaded and written back unchanged, since no
	 * preference here edits it.
	 */
	private void savePrefs() {
		SharedPreferences myPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		
		editor.putBoolean("hourFormat", is24Format);
		editor.putBoolean("ringInSilent", inSilent);
		editor.putBoolean("showNotification", showNotif);
		editor.putString("alarmInstanceView", selectedDesign);
		editor.putString("favouriteColor", favouriteColor);
		editor.putString("fontColor", fontColor);
		editor.putString("languagePref", myLanguage);
		editor.putBoolean("flipSnooze", flipSnooze);
		editor.putBoolean("isImage", isImage);
		editor.putString("imagePath", imagePath);
		
		editor.commit();
	}
	
	private void loadPrefs() {
		SharedPreferences myPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		// Until a choice is stored, the 24-hour default follows the system's own time-format
		// setting.
		is24Format = myPrefs.getBoolean("hourFormat", DateFormat.is24HourFormat(this));
		inSilent = myPrefs.getBoolean("ringInSilent", true);
		showNotif = myPrefs.getBoolean("showNotification", true);
		selectedDesign = myPrefs.getString("alarmInstanceView", "Translucent");
		// The colour defaults equal the first entry values, so a first run selects the "(default)"
		// items.
		favouriteColor = myPrefs.getString("favouriteColor", "Gray (default)");
		fontColor = myPrefs.getString("fontColor", "Blue (default)");
		myLanguage = myPrefs.getString("languagePref", getResources().getString(R.string.english));
		flipSnooze = myPrefs.getBoolean("flipSnooze", false);
		isImage = myPrefs.getBoolean("isImage", true);
		imagePath = myPrefs.getString("imagePath", "default_image");
		
		hourFormat.setChecked(is24Format);
		ringInSilent.setChecked(inSilent);
		snoozeAtFlip.setChecked(flipSnooze);
		showNotification.setChecked(showNotif);
		isImageAtWakeUp.setChecked(isImage);
		// The image chooser stays usable only while showing an image on waking is turned on.
		if(!isImage)
			imageRes.setEnabled(false);
		else
			imageRes.setEnabled(true);
	}
	
	
	private void invokeDialogToSendEmail() {
		Intent i = new Intent(this, DialogEmail.class);
		startActivity(i);	
	}
	
	private boolean hasDevicAcc() {
	     // Asks the package manager whether the device declares an accelerometer.
	     boolean acc = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
	     return acc;
	}

	private boolean hasDeviceOrientation() {
		 // An empty list of orientation sensors means the device reports none, so a size of 0
		 // returns false.
		 SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		 List<Sensor> mySensors = manager.getSensorList(Sensor.TYPE_ORIENTATION);
		
		 if(mySensors.size() == 0) {
			 return false;
		 }
		 return true;
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
         
        // Only a RESULT_OK reply from the image chooser updates and saves the path; any other
        // result keeps the previous one.
        if(requestCode == CODE_IMAGE_DIALOG) {
            if(resultCode == RESULT_OK) {
            	imagePath = intent.getStringExtra("pathToImage");
                savePrefs();
            }
        }
    }
}
