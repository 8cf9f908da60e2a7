/*
 * Builds the screen for composing a new alarm and returns it to the caller as result extras. The
 * hour format and language are read from the "settings" preferences, and the locale is applied
 * before the 12- or 24-hour layout is inflated. Hour, minute and (in 12-hour mode) AM/PM wheels
 * write their positions into the shared clock field through addChangingListener. buildGUI creates
 * that clock and the expandable list adapter. The add button packs the clock into the result and
 * finishes. Ringtone picks come back through onActivityResult and are stored in the preferences
 * file named by prefNr.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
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

public class NewAlarm1 extends Activity {
	
	/**
	 * Built in buildGUI around the clock field; onAddButtonClicked reads the alarm back through
	 * adapter.getClock().
	 */
	ModifyListAdapter adapter;
	ListView listView;
	/**
	 * Created in buildGUI, after the wheels get their listeners; the wheel listeners write hour
	 * and minute into it.
	 */
	Clock clock;
	/**
	 * Assigned only in 12-hour mode; the hour branch of addChangingListener reads it only when
	 * hourFormat24 is false.
	 */
	WheelView timeFormat;
	
	boolean editTextClicked = false;
	boolean alarmAdded = false;
	boolean hourFormat24 = false;
	boolean wasSettingsSaved = false;
	boolean editted = false;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	
	/**
	 * Name of the per-alarm preferences file, set once in buildGUI; the ringtone path and tone
	 * type are saved and loaded under it.
	 */
	String prefNr = "";
	
	static int i = 0;	
	
	/**
	 * Static flag set when an alarm is confirmed, so other classes can see it after this activity
	 * finishes.
	 */
	static boolean NEW_ALARM_ADDED = false;	
	private static final int SELECT_SOUND = 200;

	/**
	 * Expand/collapse animation length in milliseconds.
	 */
	static final long SPEED_ANIMATION_TRANSITION = 500;
	
	String[] hours24 = new String[]{"00", "01", "02", "03", "04","05", "06", "07", "08", "09","10","11",
			"12","13","14","15","16","17","18","19","20","21","22","23"};
	/**
	 * Index n shows hour n+1, so index 0 is "01" and index 11 is "12"; the hour listener undoes
	 * this offset.
	 */
	String[] hours12 = new String[]{"01", "02", "03", "04","05", "06", "07", "08", "09","10","11","12"};
	
	
	@Override
	 public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		SharedPreferences myPrefs = this.getSharedPreferences("settings", MODE_PRIVATE); 
		
		// With no stored value, the system's 24-hour setting decides.
		hourFormat24 = myPrefs.getBoolean("hourFormat", DateFormat.is24HourFormat(this));
		String myLanguage = myPrefs.getString("languagePref", this.getResources().getString(R.string.english));
		String langCode = LanguageMapper.getLanguageCode(myLanguage, this);
		// The locale is set before setContentView so the inflated layout picks up strings in the
		// chosen language.
		Locale locale = new Locale(langCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		
		int layoutId = R.layout.activity_newalarm_12;
		if(hourFormat24)layoutId = R.layout.activity_newalarm_24;
		setContentView(layoutId);		
		overridePendingTransition(R.anim.bottom_in, R.anim.activity_out);
		// Stored in a static field so getActivityContext can return it without an activity
		// instance.
		context = getApplicationContext();
		Button addAlarmButton = (Button)findViewById(R.id.addAlarmButtonExpandList);
		listView = (ListView) findViewById(R.id.modifyAlarmList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	final View toExpand;
            	ImageView icon = (ImageView)view.findViewById(R.id.imageViewExpanderIcon);
            	// Positions follow the row order added in buildGUI: 0 name (nothing expands), 1
            	// days, 2 volume, 3 advanced.
            	if(position == 1) toExpand = view.findViewById(R.id.hiddenPartDays);
            	else if(position == 2) toExpand = view.findViewById(R.id.hiddenPartVolume);
            	else if(position == 3) toExpand = view.findViewById(R.id.hiddenPartAdvanced);
            	else toExpand = null;
            	
            	
            	if(position == 1 || position == 2 || position == 3){
            		// The value returned by expand_collapse() picks the direction, and the icon is
            		// then chosen from the row's new isExpanded() state.
            		Animation animation = expand(toExpand, adapter.getItem(position).expand_collapse());
            		if(adapter.getItem(position).isExpanded())icon.setImageResource(R.drawable.navigation_expand);
            		else icon.setImageResource(R.drawable.navigation_collapse);
            		toExpand.startAnimation(animation);
            	}
            }
		}); 
		WheelView hours = (WheelView) findViewById(R.id.hourWheel);
		hours.setCyclic(true);
		WheelView mins = (WheelView) findViewById(R.id.minsWheel);
		// Minutes 0–59, zero-padded, so the item index equals the minute.
		mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		mins.setCyclic(true);
		
		Calendar c =  Calendar.getInstance();
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);
		
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() { 
			public void onChanged(WheelView wheel, int oldValue, int newValue) { 
				// While a scroll is in progress this does nothing; onScrollingFinished does the
				// same work once the wheel stops.
				if(!timeScrolled){
					timeChanged = true;
					timeChanged = false;
				}
			} 
		};
		
		OnWheelClickedListener click = new OnWheelClickedListener() {
		  public void onItemClicked(WheelView wheel, int itemIndex) {
		    // Tapping an item scrolls the wheel to it with animation, which in turn fires the
		    // changing listeners.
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
		
		if(!hourFormat24){
			//PM oraz AM przy kołach czasy
			timeFormat = (WheelView) findViewById(R.id.timeFormatWheel);				
			timeFormat.setViewAdapter(new ArrayWheelAdapter<String>(this, new String[]{"AM","PM"}));
			int i = 0;
			// Index 1 of {"AM","PM"} is PM, so the wheel starts on the current half of the day.
			if(Clock.isAM_PM(hourFormat24, curHours, curMinutes).equals("PM"))i=1;				
			timeFormat.setCurrentItem(i);				
			// The label must be exactly "time format" for addChangingListener to shift clock.hour
			// by 12.
			addChangingListener(timeFormat, "time format");
			timeFormat.addChangingListener(wheelListener);
			timeFormat.addClickingListener(click);
			timeFormat.addScrollingListener(scrollListener);
			//czasy 12 hr
			hours.setViewAdapter(new ArrayWheelAdapter<String>(this, hours12));
			hours.setCurrentItem(Clock.convertFrom24to12(curHours-1));
			
		}
		else {
			//czasy 24
			hours.setViewAdapter(new ArrayWheelAdapter<String>(this, hours24));
			// In 24-hour mode the item index equals the hour.
			hours.setCurrentItem(curHours);
		}
		// Each wheel's position is set before its listeners are added, so these initial calls have
		// no listener to write into clock, which is still null.
		mins.setCurrentItem(curMinutes);
		// The labels must match the strings compared in addChangingListener.
		addChangingListener(mins, "min");addChangingListener(hours, "hour");
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);
		hours.addClickingListener(click);
		mins.addClickingListener(click);
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
		@SuppressWarnings("unused")
		SharedPreferences prefs = this.getSharedPreferences("settings", MODE_PRIVATE);
		// Set to true only in onActivityResult when the settings screen (request 18) reports a
		// change.
		wasSettingsSaved = false;				
		
		
		// Needs listView already found; it creates clock and adapter, which the listeners and the
		// add button use.
		buildGUI();
		addAlarmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onAddButtonClicked();	
			}
		});
		
	}
	
	protected void onDestroy(){
		super.onDestroy();
	}
	
	protected void onResume(){		
		super.onResume();		
		// Rebinding the same adapter redraws the rows; the static flag is cleared either way so
		// one change triggers only one refresh.
		if(ClockPreferences.settingsChanged){			
			refreshGUI();
		}
		ClockPreferences.settingsChanged = false;
	}
	
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in, R.anim.bottom_out);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 18 is the request code showAdvancedSettings uses.
		if(requestCode == 18 && ClockPreferences.settingsChanged){
			wasSettingsSaved = true;
		}
		// Request 113 returns toneType and pathToSong. Both are saved under prefNr and the label
		// is rebuilt from the reloaded path. If getSongName throws, the label keeps its old text.
		if(requestCode == 113 && resultCode == Activity.RESULT_OK){
			//uruchomiono wybór dzwięku
			String toneType = data.getStringExtra("toneType");
			String pathToSong = data.getStringExtra("pathToSong");
			savePathToSong(pathToSong);
			saveToneType(toneType);
			try {
				adapter.ringToneSelect.setText(" "+RingtoneSong.getSongName(loadPathToSong(), this));
			} catch (InvalidSoundLoadException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.new_alarm1, menu);
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item opens the advanced settings screen.
		super.onOptionsItemSelected(item); 
		showAdvancedSettings();
		return true;
	}

	/**
	 * Calls the view's protected onMeasure by reflection, with the parent's width as AT_MOST and
	 * an unspecified height, to get the content's full height even while the view is GONE.
	 * getDeclaredMethod only finds onMeasure if v's own class declares it. Otherwise the exception
	 * is printed and the existing measured height is used. Height then scales linearly: with
	 * initialHeight 300 at interpolatedTime 0.25, expanding gives 75 and collapsing gives 225. The
	 * caller must start the returned animation.
	 */
	public static Animation expand(View v, boolean expand) {
		try {
			Method m = v.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
			m.setAccessible(true);
			m.invoke(
				v, 
				View.MeasureSpec.makeMeasureSpec(
						((View)v.getParent()).getMeasuredWidth(), 
						View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(
						0, 
						View.MeasureSpec.UNSPECIFIED)
			);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		final int initialHeight = v.getMeasuredHeight();
		
		// The starting height is set before the view becomes VISIBLE so an expanding view does not
		// flash at full size.
		if(expand){
			v.getLayoutParams().height = 0;
		}
		else {
			v.getLayoutParams().height = initialHeight;
		}
		  
		v.setVisibility(View.VISIBLE);
		
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				int newHeight = 0;
				
				if(expand) newHeight = (int)(initialHeight * interpolatedTime);
				
				else {
					float x = 1f-interpolatedTime;
					newHeight = (int)(initialHeight * x);
				}
				v.getLayoutParams().height = newHeight ;
				// requestLayout on every frame makes the new height take effect and lets the list
				// reflow around it.
				v.requestLayout();
				
				// interpolatedTime reaches exactly 1 only on the last frame; a collapsed view is
				// then removed from layout.
				if (interpolatedTime == 1 && !expand){
					v.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean willChangeBounds() {				
				return true;
			}
		};
		a.setDuration(SPEED_ANIMATION_TRANSITION);
		return a;
	}

	/**
	 * Set in onCreate; null until an instance of this activity has been created.
	 */
	private static Context context;
	
	public static Context getActivityContext(){
		return context;
	}
	
	@SuppressWarnings("unused")
	private void showToast(String msg){		
		Toast mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	@SuppressWarnings("unused")
	private AudioManager getIns(){
		return (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	}
	
	private SharedPreferences getSP(){
		return getSharedPreferences(AlarmsTabs.getCodeForPref(), MODE_PRIVATE);
	}
	
	private void buildGUI(){
		Calendar cal = Calendar.getInstance();
		boolean[] days = new boolean[7];
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		
		prefNr = AlarmsTabs.getCodeForPref();
		
		// The alarm starts at the current time with all seven days false and a placeholder name.
		clock = new Clock(h, m, true, days, "i have no name", prefNr);
		ArrayList<ModifyAlarmParent> superParent = new ArrayList<ModifyAlarmParent>();
		 ModifyAlarmParent setNameParent = new ModifyAlarmParent("Alarm name", 
				 clock.getName(),
					R.layout.modify_alarm_childedittext);	
		 ModifyAlarmParent setDays = new ModifyAlarmParent("Alarm days", "Mo", 
					R.layout.modify_alarm_days3);		 
		 ModifyAlarmParent voiceSettings = new ModifyAlarmParent("Voice settings", "", 
					R.layout.modify_alarm_volume3);
		 ModifyAlarmParent advancedSet = new ModifyAlarmParent("Advanced settings", "add", 
					R.layout.modify_alarm_advanced);
		 // This order fixes the row positions the item click listener tests.
		 superParent.add(setNameParent);
		 superParent.add(setDays);
		 superParent.add(voiceSettings);
		 superParent.add(advancedSet);
		 adapter = new ModifyListAdapter(getApplicationContext(), this, superParent, clock, null, hourFormat24, 2);
		 listView.setAdapter(adapter);	 
	}
	
	private void refreshGUI(){
		 // Setting the same adapter again makes the list rebuild every row from it.
		 listView.setAdapter(adapter);
	}
	
	private void showAdvancedSettings(){
		Intent intent = new Intent(this, ClockPreferences.class); 
		String code = AlarmsTabs.getCodeForPref();
		intent.putExtra("preferenceName", code);
		// Matched by requestCode 18 in onActivityResult.
		startActivityForResult(intent, 18);	
	}
	
	private void onAddButtonClicked(){
		Clock c = adapter.getClock();
		int hour = c.hour;
		int minute = c.minute;
		String alarmName = c.getName();
				// An empty name falls back to the same placeholder buildGUI uses.
				if(alarmName.equals(""))alarmName = "i have no name";
		Intent returning = new Intent();
		returning.putExtra("hour", hour);
		returning.putExtra("minute", minute);
		returning.putExtra("name", alarmName);
		// Forced on, so the returned alarm is always enabled.
		c.setted = true;
		returning.putExtra("days", c.days);
		returning.putExtra("turned_on", c.setted);
		// prefNr is returned so the caller can tie the alarm to its preferences file.
		returning.putExtra("prefNr", c.pref);
		alarmAdded = true;
		ClockPreferences.settingsChanged = false;
		
		NEW_ALARM_ADDED = true;
		setResult(RESULT_OK, returning);
		finish();
		// This is the reverse of the bottom_in transition played in onCreate, the same one
		// onBackPressed uses.
		overridePendingTransition(R.anim.activity_in, R.anim.bottom_out);
	}
	
	private void savePathToSong(String pathToSong){
		String preferenceName = prefNr;
		SharedPreferences mySharedPreferences = getSharedPreferences(preferenceName, MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("pathToSong", pathToSong);
		editor.commit(); 
	}
	
	private String loadPathToSong(){
		String preferenceName = prefNr;
		// Lookup order: the per-alarm file, then the "default" file, then the hard-coded path.
		String path = getSharedPreferences("default", MODE_PRIVATE).getString("pathToSong", "123/Default ringtone.mp3");
		SharedPreferences mySharedPreferences = getSharedPreferences(preferenceName, MODE_PRIVATE);		
		String myRing = mySharedPreferences.getString("pathToSong", path);		
		return myRing;
	}
	
	private String loadToneType(){
		String preferenceName = prefNr;
		String selectedRing = getSharedPreferences("default", MODE_PRIVATE)
				.getString("ringtoneType", "Ringtone");
		SharedPreferences mySharedPreferences = getSharedPreferences(preferenceName, MODE_PRIVATE); 		
		// Same fallback order as loadPathToSong, ending at "Ringtone".
		String toneType = mySharedPreferences.getString("ringtoneType", selectedRing);
		return toneType;
	}
	
	private void saveToneType(String selectedRing){
		String preferenceName = prefNr;
		SharedPreferences mySharedPreferences = getSharedPreferences(preferenceName, MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("ringtoneType", selectedRing);
		// commit writes synchronously, so the value is on disk before this returns.
		editor.commit(); 
	}
	
	/**
	 * Maps wheel indexes to clock fields. In 12-hour AM, index 11 ("12") gives hour 0 and index 6
	 * ("07") gives 7. In PM, index 11 gives 12 and index 0 ("01") gives 13.
	 */
	private void addChangingListener(final WheelView wheel, final String label) { 
	    wheel.addChangingListener(new OnWheelChangedListener() { 
	      public void onChanged(WheelView wheel, int oldValue, int newValue) { 
	        if(label.equals("min")){
	        	clock.minute = newValue;
	        }
	        if(label.equals("hour")){
	        	if(hourFormat24)clock.hour = newValue;
	        	else {
	        		if(timeFormat.getCurrentItem() == 0){
	        			//AM
	        			if(newValue == 11)clock.hour = 0; 
	        			else clock.hour = newValue+1;}
	        		if(timeFormat.getCurrentItem() == 1){
	        			//PM
	        			if(newValue == 11){
	        				clock.hour = newValue + 1;
	        			}else {
	        			clock.hour = newValue + 1 + 12;
	        		}
	        		}
	        	}
	        }
	        if(label.equals("time format")){
	        	// Toggling the format wheel moves the stored hour by 12 without reading the hour
	        	// wheel, e.g. 14 becomes 2 when switching to AM.
	        	if(newValue == 0) clock.hour = clock.hour - 12;
	        	else clock.hour = clock.hour+12;
	        }
	      } 
	    }); 
	  } 
}
