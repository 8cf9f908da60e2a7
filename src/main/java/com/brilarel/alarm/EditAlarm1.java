/*
 * Edits one alarm received as a serialized Clock under the "Editting" extra, first applying the
 * saved language and choosing a 12- or 24-hour layout. On entry it copies the alarm's own
 * preference file into the shared "temporary" file, so the settings screens and sound picker
 * change only that copy while the wheels and list rows change the in-memory Clock. After each
 * change the Clock is compared with a copy taken at entry and the temporary file with the alarm's
 * file, and the edit button is enabled only when something differs. Pressing it writes the
 * temporary values back into the alarm's file and returns time, days, name, list position and
 * preference name as the activity result.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class EditAlarm1 extends Activity{
	
	static final int SELECT_SOUND = 11;
	
	// make temporary preferences equal to preferences when entering edit alarm activity
	static final String TMP_PREFS = "temporary";
			
	public static int IDRUN = 0;
	private static Context context;

	/**
	 * List position of the alarm, read from the "position" extra (default 0) and returned
	 * unchanged so the caller can replace that entry.
	 */
	int index;
	/**
	 * Working alarm that the wheels and list rows change; its preference name and fields feed both
	 * the comparisons and the result.
	 */
	Clock alarm;
	/**
	 * Copy taken in onCreate before any wheel listener is attached, so it holds the alarm exactly
	 * as received and is the baseline in isEditEnabled.
	 */
	Clock oldAlarm;
	/**
	 * Name of the alarm's own preference file, taken from alarm.pref; loadPathToSong and
	 * loadToneType read their fallbacks from it.
	 */
	String prefNr = "0";
	/**
	 * Cleared on every create and set only just before finishing with RESULT_OK.
	 */
	static boolean ALARM_EDIT = false;
	Button editAlarmButton;
	ListView listView;
	ModifyListAdapter adapter;
	public static int counter = 0;
	
	/**
	 * Read from the "hourFormat" setting, falling back to the system format; it picks the layout,
	 * the hour labels and how an hour index maps to alarm.hour.
	 */
	boolean hourFormat24 = true;
	/**
	 * AM/PM wheel, assigned only in 12-hour mode; item 0 is AM and item 1 is PM.
	 */
	WheelView timeFormat;
	private boolean timeChanged = false;
    private boolean timeScrolled = false;
    
    /**
     * In 24-hour mode the wheel index equals the hour of day.
     */
    String[] hours24 = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
							"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    
    /**
     * Index 0 shows "01" and index 11 shows "12", so the hour listener maps an index to index + 1,
     * with index 11 as the special case.
     */
    String[] hours12 = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
							"12"};

    /**
     * Kept so the Runnable posted in isEditEnabled has a context for compare2Prefs.
     */
    private Context actCtx;
    
    
    
    
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // load the saved language, english by default
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String myLanguage = settings.getString("languagePref", getResources().getString(R.string.english));
		
		// Change locale settings in the app.
        String langCode = LanguageMapper.getLanguageCode(myLanguage, this);
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale must be applied to the base resources before setContentView so the layout
        // inflates with the chosen language's strings.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        
		ALARM_EDIT = false;
        actCtx = this;
		SharedPreferences myPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		hourFormat24 = myPrefs.getBoolean("hourFormat", DateFormat.is24HourFormat(this));
 
		int layoutId = R.layout.activity_editalarm_12;
        if(hourFormat24 == true){
        	layoutId = R.layout.activity_editalarm_24;
        }
        // The 12-hour layout is the default; the 24-hour one is used only when the flag is set.
        setContentView(layoutId);
        overridePendingTransition(R.anim.bottom_in, R.anim.activity_out);
        

        
        editAlarmButton = (Button) findViewById(R.id.editAlarmButton);

        listView = (ListView) findViewById(R.id.modifyAlarmList);
        
        // Only rows 1 to 3 (days, volume, advanced) have a hidden part; a click on row 0 does
        // nothing here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				View toolbar = null;
				
				ImageView icon = (ImageView)view.findViewById(R.id.imageViewExpanderIcon);
				// pick the hidden part of the clicked row
				if(position == 1)
					toolbar = view.findViewById(R.id.hiddenPartDays);
				if(position == 2)
					toolbar = view.findViewById(R.id.hiddenPartVolume);
				if(position == 3)
					toolbar = view.findViewById(R.id.hiddenPartAdvanced);
				
				if(position == 1 || position == 2 || position == 3){
					
					// The row's expand_collapse result sets the animation direction, and the icon
					// is then chosen from the row's new expanded state.
					Animation anim = expand(toolbar, adapter.getItem(position).expand_collapse());
					
					if(adapter.getItem(position).isExpanded())
						icon.setImageResource(R.drawable.navigation_expand);
					else
						icon.setImageResource(R.drawable.navigation_collapse);
				
					toolbar.startAnimation(anim);
				}
				
			}
        	
        });


        
        // oldAlarm is built right after, before buildGUI and the wheel listeners can change the
        // alarm.
        alarm = (Clock) getIntent().getSerializableExtra("Editting");
        
        oldAlarm = new Clock(alarm);
        index = getIntent().getIntExtra("position", 0);
        
        buildGUI();
        
        // Starts disabled because nothing differs yet; the change listeners and onActivityResult
        // enable it again.
        editAlarmButton.setEnabled(false);

        editAlarmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditButtonClicked();
			}
        });

        prefNr = alarm.pref;
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
         // Copies every stored setting of this alarm into the temporary file, so edits never touch
         // the alarm's own file unless the edit button is pressed. The default volume is half the
         // music stream maximum by integer division (a maximum of 15 gives 7), and the default
         // snooze is 5*60*1000 = 300000 ms.
         SharedPreferences alarmPreferences = getSharedPreferences(alarm.pref, MODE_PRIVATE);
        
        String TMPpathToSong = alarmPreferences.getString("pathToSong", "123/Default ringtone.mp3");
		boolean TMPvibrate = alarmPreferences.getBoolean("vibratePref", false);
		boolean TMPhlas = alarmPreferences.getBoolean("voice", false);
		int tmpVol = alarmPreferences.getInt("settedVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
		int tmpSnz = alarmPreferences.getInt("snoozeTime", 5*60*1000);
		String TMPselectedRing = alarmPreferences.getString("ringtoneType", "Ringtone");
		boolean TMPinSilent = alarmPreferences.getBoolean("inTichy", true);
		boolean TMPwakeUpChecker = alarmPreferences.getBoolean("wakeUpChecker", false);
		String TMPwakeType = alarmPreferences.getString("wakeType", "Slide button");

		SharedPreferences tmpPreferences = getSharedPreferences(TMP_PREFS, MODE_PRIVATE);

		SharedPreferences.Editor editor = tmpPreferences.edit();
		editor.putString("pathToSong", TMPpathToSong);
		editor.putBoolean("vibratePref", TMPvibrate);
		editor.putInt("snoozeTime", tmpSnz);
		editor.putInt("settedVolume", tmpVol);
		editor.putString("ringtoneType", TMPselectedRing);
		editor.putBoolean("voice", TMPhlas);
		editor.putBoolean("inTichy", TMPinSilent);
		editor.putBoolean("wakeUpChecker", TMPwakeUpChecker);
		editor.putString("wakeType", TMPwakeType);
		// commit writes synchronously, so the settings screen and compare2Prefs read these values
		// right away.
		editor.commit();

        
        WheelView hours = (WheelView) findViewById(R.id.hourWheel);
        hours.setCyclic(true);
        WheelView mins = (WheelView) findViewById(R.id.minsWheel);
        // Minutes 0 to 59 shown with two digits, so the index equals the minute.
        mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mins.setCyclic(true);
        
        final Calendar c = Calendar.getInstance();
		c.get(Calendar.HOUR_OF_DAY);
		c.get(Calendar.MINUTE);
        
        // set listeners
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    timeChanged = true;
                    timeChanged = false;
                }
            }
        };
        
        // Tapping an item scrolls the wheel to it, which fires its changing listeners like a
        // manual scroll.
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                timeChanged = false;
            }
        };
        
        // 12-hour mode needs the AM/PM wheel, whose initial item comes from Clock.isAM_PM for the
        // alarm's hour and minute.
        if(hourFormat24 == false){
        	
	        timeFormat = (WheelView)findViewById(R.id.timeFormatWheel);
	        timeFormat.setViewAdapter(new ArrayWheelAdapter<String>(this, new String[]{"AM", "PM"}));
	        int i = 0;
	        if(Clock.isAM_PM(hourFormat24, alarm.hour, alarm.minute).equals("PM")){
	        	i = 1;
	        }
	        // The current item is set before the listeners are added, so positioning the wheel
	        // does not change the alarm or enable the button; the same holds for hours and minutes
	        // below.
	        timeFormat.setCurrentItem(i);
	        
	        addChangingListener(timeFormat, "time format");
	        
	        timeFormat.addChangingListener(wheelListener);
	        
	        timeFormat.addClickingListener(click);
	        
	        timeFormat.addScrollingListener(scrollListener);
	        
	        hours.setViewAdapter(new ArrayWheelAdapter<String>(this, hours12));
	        hours.setCurrentItem(Clock.convertFrom24to12(alarm.hour-1));
        }
        else{
        	hours.setViewAdapter(new ArrayWheelAdapter<String>(this, hours24));
        	hours.setCurrentItem(alarm.hour);
        }
        mins.setCurrentItem(alarm.minute);

        // The label tells the shared listener which alarm field this wheel drives.
        addChangingListener(mins,"min");
        addChangingListener(hours, "hour");
        
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);
        
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        
        hours.addScrollingListener(scrollListener);
        mins.addScrollingListener(scrollListener);
    }
    

    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// When the settings screen reports changes, the adapter is set again so rows rebind with
    	// new values; the flag is cleared either way so the next resume skips this.
    	if(ClockPreferences.settingsChanged == true){
			refreshGUI();
		}
		ClockPreferences.settingsChanged = false;
    }
    
    // back arrow in action bar and physical back button pressed
    @Override
	public void onBackPressed() {
   		super.onBackPressed();
   		// Plays the reverse of the slide-in used in onCreate.
   		overridePendingTransition(R.anim.activity_in, R.anim.bottom_out);
    }
    
    /**
     * Row order matters: the click handler treats positions 1, 2 and 3 as days, volume and
     * advanced. The adapter gets the same alarm instance for both Clock arguments.
     */
    private void buildGUI(){
    	
		ArrayList<ModifyAlarmParent> superParent = new ArrayList<ModifyAlarmParent>();
				
		ModifyAlarmParent setNameParent = new ModifyAlarmParent("Alarm name", alarm.getName(),R.layout.modify_alarm_childedittext);
		ModifyAlarmParent setDays = new ModifyAlarmParent("Alarm days", "Mo", R.layout.modify_alarm_days3);
		ModifyAlarmParent voiceSettings = new ModifyAlarmParent("Voice settings", "", R.layout.modify_alarm_volume3);
		ModifyAlarmParent advancedSet = new ModifyAlarmParent("Advanced settings", "add", R.layout.modify_alarm_advanced);
		
		superParent.add(setNameParent);
		superParent.add(setDays);
		superParent.add(voiceSettings);
		superParent.add(advancedSet);
		
		adapter = new ModifyListAdapter(getApplicationContext(), this, superParent, alarm, alarm, hourFormat24, 1);
		
		listView.setAdapter(adapter);	
    }
    
    /**
     * Setting the same adapter again makes the ListView recreate its row views.
     */
    private void refreshGUI(){
    	listView.setAdapter(adapter);
    }
    
    /**
     * Builds an animation that grows or shrinks v's height. The protected onMeasure is invoked
     * through reflection with width at most the parent's measured width and unbounded height, to
     * get the full content height even while v is collapsed. getDeclaredMethod looks only in v's
     * own class; on any exception the stack trace is printed and the current measured height is
     * used.
     */
    public static Animation expand(final View v, final boolean expand) {
    	
    	try {
        	Method m = v.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
        	m.setAccessible(true);
        	m.invoke(v, 
        			View.MeasureSpec.makeMeasureSpec(
        					((View)v.getParent()).getMeasuredWidth(), 
        					View.MeasureSpec.AT_MOST),
        			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        
        final int initialHeight = v.getMeasuredHeight();
        
        // Expanding starts from height 0 and collapsing from the full height; v is made visible in
        // both cases so the change can be seen.
        if(expand)
        	v.getLayoutParams().height = 0;
        else
        	v.getLayoutParams().height = initialHeight;
        
        v.setVisibility(View.VISIBLE);
        
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
            	super.applyTransformation(interpolatedTime, t);
            	
                final int newHeight;
                
                // With initialHeight 200 and interpolatedTime 0.25, expanding gives 50 and
                // collapsing gives (1 - 0.25) * 200 = 150.
                if(expand)
                	newHeight = (int)(initialHeight * interpolatedTime);
                else{
                	float x = 1.0f - interpolatedTime;
                	newHeight = (int)(initialHeight * x);
                }
                
                v.getLayoutParams().height = newHeight;
                v.requestLayout();
                
                // At the end of a collapse the view becomes GONE so it takes no space, with its
                // height left at 0.
                if (interpolatedTime == 1 && !expand)
                	v.setVisibility(View.GONE);
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework the layout changes on each frame.
                return true;
            }
        };

        a.setDuration(NewAlarm1.SPEED_ANIMATION_TRANSITION);
        return a;
        
    }

	public static Context getActivityContext() {
		return context;
	}
	private void showToast(String text) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the menu resource of the new-alarm screen.
		getMenuInflater().inflate(R.menu.new_alarm1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item opens advanced settings, whichever was picked, and the event is reported as
		// handled.
		super.onOptionsItemSelected(item);
		showAdvancedSettings();
		return true;
	}

	/**
	 * Request code 19 makes onActivityResult re-check the edit button; the preference name makes
	 * the settings screen edit the temporary file.
	 */
	private void showAdvancedSettings(){
		Intent intent = new Intent(this, ClockPreferences.class);
		intent.putExtra("preferenceName", TMP_PREFS);
		intent.putExtra("edit", true);
		startActivityForResult(intent, 19);
	}

	/**
	 * The alarm's current values serve as fallbacks, so a key missing from the temporary file
	 * keeps its old value when the temporary values overwrite the alarm's file.
	 */
	private void onEditButtonClicked(){
		
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
		SharedPreferences oldPreferences = getSharedPreferences(alarm.pref, MODE_PRIVATE);
        String TMPpathToSong = oldPreferences.getString("pathToSong", "123/Default ringtone.mp3");
		boolean TMPvibrate = oldPreferences.getBoolean("vibratePref", false);
		boolean TMPhlas = oldPreferences.getBoolean("voice", false);
		int tmpVol = oldPreferences.getInt("settedVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
		int tmpSnz = oldPreferences.getInt("snoozeTime", 5*60*1000);
		String TMPselectedRing = oldPreferences.getString("ringtoneType", "Ringtone");
		boolean TMPinSilent = oldPreferences.getBoolean("inTichy", true);
		boolean TMPwakeUpChecker = oldPreferences.getBoolean("wakeUpChecker", false);
		String TMPwakeType = oldPreferences.getString("wakeType", "Slide button");
		
		// save settings from tmp prefs to editted alarm clock prefs (overwrite)
		SharedPreferences mySharedPreferences = getSharedPreferences(TMP_PREFS, MODE_PRIVATE);
		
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
		editor.putBoolean("voice",hlas );
		editor.putBoolean("inTichy", inSilent);
		editor.putBoolean("wakeUpChecker", wakeUpCheck);
		editor.putString("wakeType", wakeType);
		editor.commit(); 

		Intent returning = new Intent();
		// The result carries the edited fields, the list position and the preference name so the
		// caller can update its entry.
		returning.putExtra("days", alarm.days);

		returning.putExtra("hour", alarm.hour);
		returning.putExtra("minute", alarm.minute);
		returning.putExtra("position", index);
		
		String name = alarm.getName();
		// An empty name is replaced by a fixed placeholder before it is returned.
		if(name.equals("")){
			name = "i have no name";
		}
		returning.putExtra("name", name);
		returning.putExtra("prefNr", this.prefNr);
		
		// Saving an edit always switches the alarm on.
		alarm.setted = true;
		returning.putExtra("turned_on", alarm.setted);
		
		// Cleared so returning to the caller does not trigger another refresh.
		ClockPreferences.settingsChanged = false;
		
		ALARM_EDIT  = true;
		setResult(RESULT_OK, returning);

		// finish runs before overridePendingTransition so the closing animation applies to this
		// exit.
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.bottom_out);
	}
	
	/**
	 * Returns true when files one and two hold the same settings. File two is read with file one's
	 * values as defaults, so a key missing from two counts as equal.
	 */
	public static boolean compare2Prefs(String one, String two, Context ctx){
		AudioManager audio = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        
		SharedPreferences onePrefs = ctx.getSharedPreferences(one, Context.MODE_PRIVATE);
		SharedPreferences twoPrefs = ctx.getSharedPreferences(two, Context.MODE_PRIVATE);
		
        String pathToSong1 = onePrefs.getString("pathToSong", "123/Default ringtone.mp3");
		boolean vibrate1 = onePrefs.getBoolean("vibratePref", false);
		boolean hlas1 = onePrefs.getBoolean("voice", false);
		int vol1 = onePrefs.getInt("settedVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
		int snz1 = onePrefs.getInt("snoozeTime", 5*60*1000);
		String selectedRing1 = onePrefs.getString("ringtoneType", "Ringtone");
		boolean inSilent1 = onePrefs.getBoolean("inTichy", true);	
		boolean wakeUpChecker1 = onePrefs.getBoolean("wakeUpChecker", false);
		String wakeType1 = onePrefs.getString("wakeType", "Slide button");
		
		String pathToSong2 = twoPrefs.getString("pathToSong", pathToSong1);
		boolean vibrate2 = twoPrefs.getBoolean("vibratePref", vibrate1);
		boolean hlas2 = twoPrefs.getBoolean("voice", hlas1);
		int volumeToShow2 = twoPrefs.getInt("settedVolume", vol1);
		int snoozeTime2 = twoPrefs.getInt("snoozeTime", snz1);
		String selectedRing2 = twoPrefs.getString("ringtoneType", selectedRing1);
		boolean inSilent2 = twoPrefs.getBoolean("inTichy", inSilent1);	
		boolean wakeUpCheck2 = twoPrefs.getBoolean("wakeUpChecker", wakeUpChecker1);
		String wakeType2 = twoPrefs.getString("wakeType", wakeType1);
		
		// All fields except voice and volume must match. If voice is on in both, volume is ignored
		// (voice on, volumes 5 and 9 gives true); if voice is off in both, volumes must match (5
		// and 9 gives false). A voice mismatch fails both branches and returns false.
		if(pathToSong2.equals(pathToSong1) && (vibrate1==vibrate2) && (snz1==snoozeTime2) &&
				selectedRing1.equals(selectedRing2) && (inSilent1==inSilent2) &&
				(wakeUpChecker1==wakeUpCheck2) && wakeType1.equals(wakeType2))
		{
			// compare hlas
			if(hlas1==hlas2 && hlas1 == true){
				return true;
			}
			// compare hlas and volumes
			else if(vol1 == volumeToShow2 && hlas1 == false && hlas2 == false)
			{
				return true;
			}
		
		}
		return false;
	}
	
	// if there is no change to the alarm setting and settings
	// then disable the edit alarm button
	private void setButtonEnabled(){
		// first check if alarm settings changes were made to
		// the old alarm settings
		
		if (compare2Prefs(TMP_PREFS, alarm.pref, this.getApplicationContext()) && adapter.getOldClock().equals(alarm))
		{
			// all settings the same, then we can disable the edit alarm button
			editAlarmButton.setEnabled(false);
		}
		else{
			// all not the same, then we enable the edit alarm button
			editAlarmButton.setEnabled(true);
		}
	}
	
	
	/**
	 * Writes only to the temporary file; the alarm's file changes only in onEditButtonClicked.
	 */
	private void savePathToSong(String pathToSong) {
		
		String preferenceName = TMP_PREFS;
		
		SharedPreferences mySharedPreferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("pathToSong", pathToSong);
		editor.commit();
	}
	
	/**
	 * Returns the temporary value, falling back to the alarm's own file and then to the default
	 * path.
	 */
	private String loadPathToSong(){
		
		// clock editting
		String preferenceName = TMP_PREFS;
		String path = getSharedPreferences(prefNr, MODE_PRIVATE).getString("pathToSong",
				"123/Default ringtone.mp3");
		
		SharedPreferences mySharedPreferences = getSharedPreferences(
				preferenceName, MODE_PRIVATE);
		
		return mySharedPreferences.getString("pathToSong", path);
	}
	
	/**
	 * Same lookup order as loadPathToSong: temporary file, then the alarm's file, then "Ringtone".
	 */
	private String loadToneType(){
		
		// clock editting
		String preferenceName = TMP_PREFS;
		String selectedRing = getSharedPreferences(prefNr, MODE_PRIVATE).getString("ringtoneType",
		"Ringtone");
		
		SharedPreferences mySharedPreferences = getSharedPreferences(
				preferenceName, MODE_PRIVATE);
		
		return mySharedPreferences.getString("ringtoneType", selectedRing);
	}
	
	/**
	 * Like savePathToSong, this changes only the temporary copy.
	 */
	private void saveToneType(String selectedRing){
		
		// clock edditing
		String preferenceName = TMP_PREFS;
		
		SharedPreferences mySharedPreferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("ringtoneType", selectedRing);
		editor.commit();
	}
	
	
	/**
	 * The check is posted to a Handler on the creating thread, so it runs after the current wheel
	 * callback returns and after every changing listener for this change has updated the alarm.
	 */
	private void isEditEnabled(){
		
		
		Handler handler = new Handler();
		
		Runnable r = new Runnable(){
			@Override
			public void run(){
				// The button is disabled only when the Clock equals its entry copy and the
				// temporary settings match the alarm's file.
				if (alarm.equals(oldAlarm) && compare2Prefs(TMP_PREFS, alarm.pref, actCtx)) {
					
					// old values as when entering the activity, then disable button
					if(editAlarmButton != null)
						editAlarmButton.setEnabled(false);
				}
				else {
					if(editAlarmButton != null)
						editAlarmButton.setEnabled(true);
				}
			}
		};
		handler.post(r);
	}
	
	 /**
	  * Maps a wheel's new index onto the alarm field chosen by label, then re-checks the edit
	  * button. In 12-hour AM, index 11 ("12") gives hour 0 and index 6 ("07") gives 7; in PM,
	  * index 11 gives 12 and index 6 gives 19.
	  */
	 private void addChangingListener(final WheelView wheel, final String label) {
	        wheel.addChangingListener(new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {

	                if(label.equals("min"))
	                	alarm.minute = newValue;
	                if(label.equals("hour")){
	                	if(hourFormat24)
	                		alarm.hour = newValue;
	                	else{
	                		if(timeFormat.getCurrentItem() == 0){
	                			if(newValue == 11)
	                				alarm.hour = 0;
	                			else
	                				alarm.hour = newValue+1;
	                		}
	                		if(timeFormat.getCurrentItem() == 1){
	                			if(newValue == 11)
	                				alarm.hour = newValue+1;
	                			else
	                				alarm.hour = newValue + 1 + 12;
	                		}
	                	}
	                }
	                // Switching the AM/PM wheel moves the hour by 12 (AM subtracts, PM adds), so
	                // 19 becomes 7 and 7 becomes 19.
	                if(label.equals("time format")){
	                	if(newValue == 0){
	                		alarm.hour = alarm.hour - 12;
	                	}
	                	else{
	                		alarm.hour = alarm.hour + 12;
	                	}
	                }
	                isEditEnabled();
	            }
	        });
	    }


@Override
protected void onActivityResult(int requestCode, int resultCode,
		Intent data) {
	
	// After the settings screen closes, the button is re-checked whatever the result code, since
	// that screen writes to the temporary file directly.
	if (requestCode == 19){
		setButtonEnabled();
	}

	
	
	// A sound pick is stored in the temporary file and the adapter's ringtone label shows its song
	// name. If getSongName throws, the stack trace is printed and the label keeps its old text;
	// the button is re-checked whether or not the result was OK.
	if (requestCode == 113) {
		if (resultCode == RESULT_OK) {
			String toneType = data.getStringExtra("toneType");
			String pathToSong = data.getStringExtra("pathToSong");
			
			savePathToSong(pathToSong);
			saveToneType(toneType);

			try {
				adapter.ringToneSelect.setText(" " + RingtoneSong.getSongName(loadPathToSong(),
						this));
			} catch (InvalidSoundLoadException e) {
				e.printStackTrace();
			}
		}
		isEditEnabled();
	}
	
}

}
