/*
 * Backs the add- and edit-alarm screen's ListView with five fixed rows: time wheels (0), alarm
 * name (1), weekdays (2), volume, vibrate and ringtone (3), and snooze, wake-up check and wake
 * method (4). getView inflates each row once, caches it in its ModifyAlarmParent item with a
 * wrapper as tag, and rebinds it from state on every call. Wheel, text and day listeners write
 * straight into the shared Clock c. Sound and wake settings go to the SharedPreferences file
 * c.pref when adding, or "temporary" when editing, falling back to the "default" file. After each
 * change isEditEnabled compares c and those preferences with the original to toggle the edit
 * button; the day-switch methods use day views that only row 2's binding assigns.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

//holds objects for modify alarm activities
//gets view for each child in ListView, finds each item views, and attaches listeners to them
//two versions for adding and editing alarms, 
class ModifyListAdapter2 extends ArrayAdapter<ModifyAlarmParent> {
	/**
	 * Hex colour for the label of a selected day, used both when row 2 is bound and when a day is
	 * toggled.
	 */
	private static final String colorSettedDay = "#33FF66";
	
	/**
	 * Mode passed to the constructor: it picks the preferences file the helpers use and whether
	 * old and modifyAlarm are set.
	 */
	public static final int EDIT_TYPE = 1;
	public static final int ADD_TYPE = 2;
	/**
	 * Fallback for the "pathToSong" key when neither the alarm's file nor the "default" file has
	 * one; it is also the value copied into a new alarm's file.
	 */
	static final String DEF_SONG = "123/Default ringtone.mp3";
	/**
	 * Static, so shared by every adapter instance. Touching a checkbox sets its flag, and a day
	 * click or a rebind clears it. The checked-change listeners only rewrite the days when the
	 * flag is set, so programmatic setChecked calls from refreshCheckBoxDays leave c.days alone.
	 */
	private static boolean WEEK_CHECKBOX_CLICKED = false;
	private static boolean WEEKEND_CHECKBOX_CLICKED = false;
	public static int counter = 0;

	/**
	 * c is the clock being built or edited and is changed live by every listener. In EDIT_TYPE,
	 * old holds the original values for comparison; in ADD_TYPE it stays null.
	 */
	private Context ctx;
	private List<ModifyAlarmParent> content;
	private Clock c;
	private Clock old;

	/**
	 * Picks the hour wheel's labels (hours24 or hours12) and how an hour index is turned into
	 * c.hour in addChangingListener.
	 */
	private boolean hourFormat24;
	private int type;
	/**
	 * AM/PM wheel, assigned only in 12-hour mode. The hour listener reads its current item, which
	 * is why it is only consulted when hourFormat24 is false.
	 */
	WheelView timeFormat;

	// ora,min wheels listeners
	private boolean timeChanged = false;
	/**
	 * True while a wheel is being dragged; the scroll listener sets it and the shared change
	 * listener checks it.
	 */
	private boolean timeScrolled = false;

	// header
	TextView monHead = null;
	/**
	 * Day label and icon views are looked up again on every bind of row 2 and kept in fields so
	 * the monSwitched…sunSwitched methods and the checkbox listeners can recolour them.
	 */
	TextView tueHead = null;
	TextView wedHead = null;
	TextView thuHead = null;
	TextView friHead = null;
	TextView satHead = null;
	TextView sunHead = null;

	// days
	TextWithImage monday = null;
	TextWithImage tuesday = null;
	TextWithImage wednesday = null;
	TextWithImage thursday = null;
	TextWithImage friday = null;
	TextWithImage saturnday = null;
	TextWithImage sunday = null;
	View monIcon = null;
	View tueIcon = null;
	View wedIcon = null;
	View thuIcon = null;
	View friIcon = null;
	View satIcon = null;
	View sunIcon = null;
	//set days checkboxes
	CheckBox checkSettedWeek = null;
	/**
	 * "Whole week" and "weekend" shortcuts. They are kept in step with c.days by
	 * refreshCheckBoxDays, and in turn set c.days when touched.
	 */
	CheckBox checkSettedWeekend = null;

	

	//volume
	CheckBox checkVolInc = null;
	/**
	 * Row 3 controls. They are fields because the increase-volume checkbox listener enables,
	 * disables and moves the seek bar.
	 */
	CheckBox checkVibrate = null;
	SeekBar setVolumeSeek = null;

	TextView ringToneSelect = null;
	
	/**
	 * Host activity, used to start the ringtone dialog for a result with request code 113.
	 */
	Activity modify;
	/**
	 * Set only in EDIT_TYPE. isEditEnabled, which also runs only in that mode, toggles its
	 * editAlarmButton.
	 */
	private EditAlarm1 modifyAlarm;

	/**
	 * False while the name field shows the "Alarm name" placeholder, so the first touch clears it;
	 * true once a real name is shown or the user has touched the field.
	 */
	private boolean editted = false;
	/**
	 * The index equals the hour, so setCurrentItem(c.hour) and c.hour = newValue need no
	 * conversion in 24-hour mode.
	 */
	String[] hours24 = new String[] { "00", "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23" }; // 24h format
													// ,stores as 24h
	String[] hours12 = new String[] { "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12" }; // 12h format

	// storage mechanisms: shared preferences,
	public ModifyListAdapter2(Context context, Activity modify,
			List<ModifyAlarmParent> objects, Clock c, Clock old,
			boolean hourFormat24, int type) {
		//resource for context,, header and child layout
		super(context, R.layout.modify_alarm_parenttime, objects);
		// content is the same list handed to the ArrayAdapter superclass. getItem(position)
		// returns those items, which also carry each row's cached view and expanded state.
		ctx = context;
		content = objects;
		this.c = c;
		
		//pointer details about editted clock
		if (type == EDIT_TYPE) {
			// Kept as a separate Clock built from the original, so isEditEnabled keeps a fixed
			// reference while c changes.
			this.old = new Clock(old);
		}

		this.hourFormat24 = hourFormat24;

		this.type = type;
		this.modify = modify;
		if (type == EDIT_TYPE) {
			// Cast only in edit mode; the passed activity must then be an EditAlarm1, or the cast
			// throws ClassCastException.
			this.modifyAlarm = (EditAlarm1) modify;
		}

		if (type == ADD_TYPE) { 
			// A new alarm's file c.pref is seeded with the "default" values before any row binds,
			// so every load helper finds per-alarm values from the start.
			copyDefaultPrefToMyPref();
		}

	}

//gets called when adapter tries to add child or modify on position
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every handled position swaps this for the item's own cached view, so a recycled
		// convertView is not reused for rows 0–4. Only positions outside 0–4 return it unchanged.
		View view = convertView;

		// Theme settings are reread on each bind, so a colour change made elsewhere shows the next
		// time the list redraws.
		SharedPreferences myPrefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
		String selectedColor = myPrefs.getString("favouriteColor",
				"Gray (default)");
		String selectedFontColor = myPrefs.getString("fontColor",
				"Blue (default)");
		// font color
		String fontColor = "#33b5e5";
		if (selectedFontColor.equals("Green"))
			fontColor = "#00FF00";
		if (selectedFontColor.equals("Gold"))
			fontColor = "#8B7500";
		// Final copy so the name field's anonymous touch listener can capture it.
		final String fontColorFinal = fontColor;

		// color drawables
		int resIDback = R.drawable.alarm_instance_glass_selector;
		int redIDchildBack = R.drawable.modify_child_drawable;
		int resIDtimeBG = R.drawable.time_bg_black;
		if (selectedColor.equals("Gold")) {
			resIDback = R.drawable.alarm_instance_glass_gold_selector;
			resIDtimeBG = R.drawable.time_bg_black;

		}
		if (selectedColor.equals("Silver")) {
			resIDback = R.drawable.alarm_instance_glass_silver_selector;
			resIDtimeBG = R.drawable.time_bg_black;
			redIDchildBack = R.drawable.modify_child_blue_drawable;

		}
		if (selectedColor.equals("Crystal blue")) {
			resIDback = R.drawable.alarm_instance_glass_blue_selector;
			resIDtimeBG = R.drawable.time_bg_black;
			redIDchildBack = R.drawable.modify_child_blue_drawable;

		}
		if (selectedColor.equals("Crystal green")) {
			resIDback = R.drawable.alarm_instance_glass_green_selector;
			resIDtimeBG = R.drawable.time_bg_black;
			redIDchildBack = R.drawable.modify_child_blue_drawable;

		}
		if (selectedColor.equals("Black")) {
			resIDback = R.drawable.alarm_instance_glass_black_selector;
			resIDtimeBG = R.drawable.time_bg_black;
			redIDchildBack = R.drawable.modify_child_black_drawable;

		}

		// Each item carries its own layout id, so the same inflate call builds a different row per
		// position.
		int resourceID = getItem(position).getResId();

//****** TIME SETTING PART *******Z
		if (position == 0) {

			ModifyAlarmWrapperTime timeWrapper;
			RelativeLayout back;
			WheelView hours;
			WheelView mins;
			// the cached view keeps the listeners of its first bind
			boolean firstBind = getItem(position).getView() == null;

			// The row is inflated only once. The wrapper is stored as the view's tag so later
			// binds get the child views without searching again.
			if (getItem(position).getView() == null) {
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				getItem(position).setView(inflater.inflate(resourceID, parent, false));

				view = getItem(position).getView();

				// locate all views
				timeWrapper = new ModifyAlarmWrapperTime(view);

				back = timeWrapper.getBackground();
				hours = timeWrapper.getHourWheel();
				mins = timeWrapper.getMinsWheel();

				// save in tag
				getItem(position).getView().setTag(timeWrapper);
			} else {
				timeWrapper = (ModifyAlarmWrapperTime) getItem(position).getView()
						.getTag();
				view = getItem(position).getView();

				back = timeWrapper.getBackground();
				hours = timeWrapper.getHourWheel();
				mins = timeWrapper.getMinsWheel();
			}

			// set backgrounds
			back.setBackgroundResource(resIDtimeBG);

			// The hour adapter is set further down, because it depends on the 12- or 24-hour
			// setting.
			hours.setCyclic(true);
			// Minutes 0–59 shown with two digits; the index equals the minute, so c.minute can be
			// used directly as the item.
			mins.setViewAdapter(new NumericWheelAdapter(ctx, 0, 59, "%02d"));
			mins.setCyclic(true);

			// Only toggles timeChanged. The clock itself is updated by the listeners added through
			// addChangingListener.
			OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!timeScrolled) {
						timeChanged = true;
						{
							timeChanged = false;
						}
					}
				}
			};

			// wheels are clickable
			OnWheelClickedListener click = new OnWheelClickedListener() {
				@Override
				public void onItemClicked(WheelView wheel, int itemIndex) {
					// Tapping an item scrolls to it with animation. The resulting change events
					// reach the changing listeners, which update c.
					wheel.setCurrentItem(itemIndex, true);
				}
			};

			// special listener that receives if wheels are scrolling or not
			// important for choosing on changing listener update clock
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

			//12H FORMAT TIME 
			// start setting wheels
			if (hourFormat24 == false) { // 12h format
				//get formats
							
				timeFormat = timeWrapper.getTimeFormatWheel();
				timeFormat.setViewAdapter(new ArrayWheelAdapter<String>(ctx,
						new String[] { "AM", "PM" }));
				
				int i = 0;
				// AM/PM starts from the clock's time in both modes; a new alarm's clock is made at
				// the current time.
				if (Clock.isAM_PM(hourFormat24, this.c.hour, this.c.minute).equals("PM")) {
					i = 1;
				}
				// On the first bind this runs before the listeners below exist, so placing the
				// wheel does not shift c.hour by 12.
				timeFormat.setCurrentItem(i);
				
//add listeners
				if (firstBind) {
					addChangingListener(timeFormat, "time format");
					timeFormat.addChangingListener(wheelListener);
					timeFormat.addClickingListener(click);
					timeFormat.addScrollingListener(scrollListener);
				}

				hours.setViewAdapter(new ArrayWheelAdapter<String>(ctx, hours12));

				// The initial hour comes from c in both modes. Clock.convertFrom24to12 turns the
				// 24-hour value into an index of hours12.
				if (type == EDIT_TYPE || type == ADD_TYPE) {
					hours.setCurrentItem(Clock.convertFrom24to12(this.c.hour - 1));
				}

			} else { // 24h format
				hours.setViewAdapter(new ArrayWheelAdapter<String>(ctx, hours24));

				if (type == ADD_TYPE || type == EDIT_TYPE) {
					// In 24-hour mode the hour is the index directly, for example 17 selects "17".
					hours.setCurrentItem(this.c.hour);
				}
			}

			//set mintes 
			if (type == ADD_TYPE || type == EDIT_TYPE) {
				mins.setCurrentItem(this.c.minute);
			}
			//**add listeners
			if (firstBind) {
				// These listeners write the wheel values into c.minute and c.hour and then rerun
				// isEditEnabled.
				addChangingListener(mins, "min");
				addChangingListener(hours, "hour");

				hours.addChangingListener(wheelListener);
				mins.addChangingListener(wheelListener);
				hours.addClickingListener(click);
				mins.addClickingListener(click);
				hours.addScrollingListener(scrollListener);
				mins.addScrollingListener(scrollListener);
			}
		}

//****ALARM NAME******
		if (position == 1) {

			final EditText text;

			// Same inflate-once pattern as row 0, with the name wrapper stored as the tag.
			if (getItem(position).getView() == null) {
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				getItem(position).setView(inflater.inflate(resourceID, parent, false));

				view = getItem(position).getView();
				ModifyAlarmWrapperName nameWrapper = new ModifyAlarmWrapperName(
						view);

				text = nameWrapper.getEditText();

				getItem(position).getView().setTag(nameWrapper);
			} else {
				ModifyAlarmWrapperName nameWrapper = (ModifyAlarmWrapperName) getItem(
						position).getView().getTag();
				view = getItem(position).getView();

				text = nameWrapper.getEditText();
			}

			// set color and font!!!
			text.setTextColor(Color.parseColor(fontColor));
			// the watcher of an earlier render must not store the texts set below
			text.removeTextChangedListener((TextWatcher) text.getTag());
			// This runs while no watcher is attached, so setting the stored name does not write
			// back into c.name.
			text.setText(c.getName());
			text.setSingleLine(true);

			// listener for edit text
			editted = true; // initialize

			// default settings
			if (c.name.equals("i have no name")) {
				text.setText("Alarm name");
				text.setTextColor(Color.parseColor(fontColor));

				editted = false;
			}

			// setOnTouchListener replaces any earlier listener, so it can be set on every bind.
			// Returning false lets the EditText still handle the touch for focus and cursor.
			text.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// if name is default choosed than clear name
					if (editted == false) {

						// The watcher is attached by then, so clearing the field also sets c.name
						// back to the "i have no name" sentinel.
						text.setText(""); // clear text!!!!
						text.setTextColor(Color.parseColor(fontColorFinal)); // set
																				// color!!!

					}

					editted = true; // next times we're not clearing text!!!

					return false;
				}

			});

			//same as listeners on others
			TextWatcher onSearchFieldTextChanged = new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					if (s.toString().equals(""))
						c.name = "i have no name";
					else
						c.name = s.toString();
				
					isEditEnabled();
				}

			};

			// The watcher is kept in the EditText's tag so the next bind can remove it before
			// setText, leaving at most one active watcher.
			text.addTextChangedListener(onSearchFieldTextChanged);
			text.setTag(onSearchFieldTextChanged);

		
		}

//**********DAYS*********
		if (position == 2) {

			RelativeLayout background;
			RelativeLayout childBack;
			TextView heading;
			ImageView icon;
			View hidden; // child part
									
			// Same inflate-once pattern. The day views found here are kept in fields, because the
			// day-switch methods and checkbox listeners act on them.
			if (getItem(position).getView() == null) {

				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				getItem(position).setView(inflater.inflate(resourceID, parent, false));

				view = getItem(position).getView();

				// locate all views
				ModifyAlarmWrapperDays        daysWrapper = new ModifyAlarmWrapperDays(view);

				background = daysWrapper.getBackground();
				childBack = daysWrapper.getChildBack();
				heading = daysWrapper.getHeading();
				icon = daysWrapper.getExpanderIcon();
				// hidden and childBack are the same view; it is shown when the row is expanded.
				hidden = daysWrapper.getChildBack();

				//get views
				monday = daysWrapper.getMonday();

				tuesday = daysWrapper.getTuesday();

				wednesday = daysWrapper.getWednesday();
				thursday = daysWrapper.getThursday();

				friday = daysWrapper.getFriday();

				saturnday = daysWrapper.getSaturnday();

				sunday = daysWrapper.getSunday();

				checkSettedWeek = daysWrapper.getWeekdays();

				checkSettedWeekend = daysWrapper.getWeekend();
								
				// save in tag
				getItem(position).getView().setTag(daysWrapper);
			} else {
				ModifyAlarmWrapperDays daysWrapper = (ModifyAlarmWrapperDays) getItem(
						position).getView().getTag();
				view = getItem(position).getView();

				// locate all views
				background = daysWrapper.getBackground();
				childBack = daysWrapper.getChildBack();
				heading = daysWrapper.getHeading();
				icon = daysWrapper.getExpanderIcon();
				hidden = daysWrapper.getChildBack();

				monday = daysWrapper.getMonday();

				tuesday = daysWrapper.getTuesday();

				wednesday = daysWrapper.getWednesday();
				thursday = daysWrapper.getThursday();
				friday = daysWrapper.getFriday();
				saturnday = daysWrapper.getSaturnday();

				sunday = daysWrapper.getSunday();

				checkSettedWeek = daysWrapper.getWeekdays();

				checkSettedWeekend = daysWrapper.getWeekend();
							}

			// set backgrounds
			background.setBackgroundResource(resIDback);
			childBack.setBackgroundResource(redIDchildBack);

			heading.setTextColor(Color.parseColor(fontColor));

			boolean isExpanded = false;

			// The expanded state lives in the list item, so it survives the row being redrawn.
			if (getItem(2).isExpanded()) {
				hidden.setVisibility(View.VISIBLE);
				isExpanded = true;
			}

			if (isExpanded)
				icon.setImageResource(R.drawable.navigation_expand);
			else
				icon.setImageResource(R.drawable.navigation_collapse);

			// get text views from each weekdate
			monHead = (TextView) monday.findViewById(R.id.textView1);
			tueHead = (TextView) tuesday.findViewById(R.id.textView1);
			wedHead = (TextView) wednesday.findViewById(R.id.textView1);
			thuHead = (TextView) thursday.findViewById(R.id.textView1);
			friHead = (TextView) friday.findViewById(R.id.textView1);
			satHead = (TextView) saturnday.findViewById(R.id.textView1);
			sunHead = (TextView) sunday.findViewById(R.id.textView1);
			
			// get relative layouts from each day
			monIcon = monday.findViewById(R.id.line1);
			tueIcon = tuesday.findViewById(R.id.line1);
			wedIcon = wednesday.findViewById(R.id.line1);
			thuIcon = thursday.findViewById(R.id.line1);
			friIcon = friday.findViewById(R.id.line1);
			satIcon = saturnday.findViewById(R.id.line1);
			sunIcon = sunday.findViewById(R.id.line1);

			
			// set days --> for future: via language get days
			monHead.setText("Mo");
			tueHead.setText("Tu");
			wedHead.setText("We");
			thuHead.setText("Th");
			friHead.setText("Fr");
			satHead.setText("Sa");
			sunHead.setText("Su");
			
			//colors for days and icons
			if(c.days[0])
				monHead.setTextColor(Color.parseColor(colorSettedDay));
			else monHead.setTextColor(Color.WHITE);
		
		 
			if(c.days[1])
				tueHead.setTextColor(Color.parseColor(colorSettedDay));
			else tueHead.setTextColor(Color.WHITE);
			
			if(c.days[2])
				wedHead.setTextColor(Color.parseColor(colorSettedDay));
			else wedHead.setTextColor(Color.WHITE);
			
			if(c.days[3])
				thuHead.setTextColor(Color.parseColor(colorSettedDay));
			else thuHead.setTextColor(Color.WHITE);
			
			if(c.days[4])
				friHead.setTextColor(Color.parseColor(colorSettedDay));
			else friHead.setTextColor(Color.WHITE);
			
			if(c.days[5])
				satHead.setTextColor(Color.parseColor(colorSettedDay));
			else satHead.setTextColor(Color.WHITE);
			
			if(c.days[6])
				sunHead.setTextColor(Color.parseColor(colorSettedDay));
			else sunHead.setTextColor(Color.WHITE);
			
			//icons setted, here all icons are hardcorded with exact solurce id
			if(c.days[0])
				monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			else monIcon.setBackgroundResource(R.xml.turnoff_drawable);
		
			if(c.days[1])
				tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			else tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
			
			if(c.days[2])
				wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			else wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
			
			if(c.days[3])
				thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			else thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
			
			if(c.days[4])
				friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			else friIcon.setBackgroundResource(R.xml.turnoff_drawable);
			
			if(c.days[5])
				satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			else satIcon.setBackgroundResource(R.xml.turnoff_drawable);
			
			if(c.days[6])
				sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			else sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
			
			//click listeners for each day, adapter has functions for these listeners
			monday.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					monSwitched();
				}
			});
			
			tuesday.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					tueSwitched();
				}
			});
			
			wednesday.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					wedSwitched();
				}
			});
			
			thursday.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					thuSwitched();
				}
			});
			
			friday.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					friSwitched();
				}
			});
			
			saturnday.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					satSwitched();
				}
			});
			
			sunday.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					sunSwitched();
				}
			});
			
			//weekday checboxes
			//the touch flag tells a click on the checkbox apart from a change caused by clicking a day
			WEEK_CHECKBOX_CLICKED = false; //the box is set below from the days, not by the user
			// A rebind fires the previous bind's checked-change listener. With the flag cleared it
			// only reruns isEditEnabled and leaves the days unchanged.
			checkSettedWeek.setChecked(false);
			// The box is checked only if Monday–Friday are all set. The loop breaks on the first
			// false day, and reaching i == 4 with day 4 set means all five were true. For example,
			// with Mo–Th set and Fr unset, it breaks at i=4 before the check, so the box stays
			// clear.
			for (int i = 0; i < 5; i++) {
				if (c.days[i] == false)
					break;
				if (i == 4)
					checkSettedWeek.setChecked(true);
			}

			// Returning false lets the CheckBox still toggle; the flag only records that the
			// change came from the user.
			checkSettedWeek.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					WEEK_CHECKBOX_CLICKED = true;
					return false;
				}
			});

			checkSettedWeek
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// if checkbox clicked and setted/non-setted

							if (WEEK_CHECKBOX_CLICKED) {

								// Unchecking clears all five weekdays and checking sets all of
								// them, with the labels and icons updated to match. Saturday and
								// Sunday are not touched.
								if (!isChecked) {

									// deselect all days
									// ***start remove coloring and icons
									for (int i = 0; i < 5; i++)
										c.days[i] = false;
									
									monHead.setTextColor(Color.WHITE);
									tueHead.setTextColor(Color.WHITE);
									wedHead.setTextColor(Color.WHITE);
									thuHead.setTextColor(Color.WHITE);
									friHead.setTextColor(Color.WHITE);

									monIcon.setBackgroundResource(R.xml.turnoff_drawable);	
									tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
									wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
									thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
									friIcon.setBackgroundResource(R.xml.turnoff_drawable);
									// end remove coloring
								} else {
									for (int i = 0; i < 5; i++)
										c.days[i] = true;
									
									monHead.setTextColor(Color.parseColor(colorSettedDay));
									tueHead.setTextColor(Color.parseColor(colorSettedDay));
									wedHead.setTextColor(Color.parseColor(colorSettedDay));
									thuHead.setTextColor(Color.parseColor(colorSettedDay));
									friHead.setTextColor(Color.parseColor(colorSettedDay));

									monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
									tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
									wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
									thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
									friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
								}
							}

							 isEditEnabled();
						}

					});

			//weekend checkboxes
			//the touch flag tells a click on the checkbox apart from a change caused by clicking a day
			WEEKEND_CHECKBOX_CLICKED = false;
			checkSettedWeekend.setChecked(false);
			// Checked only when both Saturday and Sunday are set.
			if (c.days[5] && c.days[6])
				checkSettedWeekend.setChecked(true);

			checkSettedWeekend.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					WEEKEND_CHECKBOX_CLICKED = true;
					return false;
				}
			});

			checkSettedWeekend
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// Same pattern as the week box, but for days 5 and 6 only.
							if (WEEKEND_CHECKBOX_CLICKED) {
								if (isChecked == false) {						
									// deselect all days
									c.days[5] = false;
									c.days[6] = false;
									satHead.setTextColor(Color.WHITE);
									sunHead.setTextColor(Color.WHITE);
									
									satIcon.setBackgroundResource(R.xml.turnoff_drawable);
									sunIcon.setBackgroundResource(R.xml.turnoff_drawable);

								} else {

									c.days[5] = true;
									c.days[6] = true;
									satHead.setTextColor(Color.parseColor(colorSettedDay));
									sunHead.setTextColor(Color.parseColor(colorSettedDay));
									satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
									sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);

								}
							}

							 isEditEnabled();
						}

					});
		}

//*******3. POSITION**********
//VOLUME VIBRATE AND SET TONE
		if (position == 3) {

			RelativeLayout background;
			RelativeLayout childBack;
			View hidden; // child part
			ImageView icon;
			TextView heading;

			// Same inflate-once pattern for the volume row. The seek bar and checkboxes go into
			// fields for the listeners below.
			if (getItem(position).getView() == null) {

				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
//alocate views
				getItem(position).setView(inflater.inflate(resourceID, parent, false));

				view = getItem(position).getView();

				// locate all views
				ModifyAlarmWrapperVolume              volWrapper = new ModifyAlarmWrapperVolume(
						view);

				background = volWrapper.getBackground();
				childBack = volWrapper.getChildBack();
				hidden = volWrapper.getChildBack();
				icon = volWrapper.getExpanderIcon();
				heading = volWrapper.getHeading();
				setVolumeSeek = volWrapper.getSeekBar();
				checkVolInc = volWrapper.getVolInc();
				checkVibrate = volWrapper.getVibrate();

				// save in tag
				getItem(position).getView().setTag(volWrapper);
			} else {
				ModifyAlarmWrapperVolume volWrapper = (ModifyAlarmWrapperVolume) getItem(
						position).getView().getTag();
				view = getItem(position).getView();

				// locate all views
				background = volWrapper.getBackground();
				childBack = volWrapper.getChildBack();
				hidden = volWrapper.getChildBack();
				icon = volWrapper.getExpanderIcon();
				heading = volWrapper.getHeading();
				setVolumeSeek = volWrapper.getSeekBar();
				checkVolInc = volWrapper.getVolInc();
				checkVibrate = volWrapper.getVibrate();

			}
			// set backgrounds
			background.setBackgroundResource(resIDback);

			childBack.setBackgroundResource(redIDchildBack);
			boolean isExpanded = false;
			heading.setTextColor(Color.parseColor(fontColor));
			// The heading text is set here rather than taken from the layout.
			heading.setText("Volume & Sound");

			if (getItem(3).isExpanded()) {
				hidden.setVisibility(View.VISIBLE);
				isExpanded = true;
			}

			if (isExpanded)
				icon.setImageResource(R.drawable.navigation_expand);
			else
				icon.setImageResource(R.drawable.navigation_collapse);

			
			// init volume :  first check if increas volume is enabled, then
			// determine bool that gives strength of seekbar an progess
			boolean volInc = loadIncVolPreference();
			AudioManager audio = (AudioManager) ctx
					.getSystemService(Context.AUDIO_SERVICE);
			int volume = loadVolumePreferences();
			int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			// Progress 0..max-1 maps to stored volume 1..max. For example, with a stream maximum
			// of 15 the bar runs 0–14, and a stored 8 shows as progress 7.
			setVolumeSeek.setMax(maxVol - 1);

			// While increasing volume is on, the bar shows 0 and cannot be moved. The stored
			// volume is kept, because only a released touch saves it.
			if (volInc) {
				setVolumeSeek.setProgress(0);
				setVolumeSeek.setEnabled(false);
			} else {
				setVolumeSeek.setProgress(volume -1);
				setVolumeSeek.setEnabled(true);
			}

			// if user change seekbar
			setVolumeSeek
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						// Saved only when the user lets go of the bar, so programmatic setProgress
						// calls never change the stored volume.
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							
							// seekbar starts at 0, stored volume at 1
							saveVolumePreference(seekBar.getProgress() + 1);
							((AudioManager) ctx
									.getSystemService(Context.AUDIO_SERVICE))
									.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							
							((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE))
									.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
						}
					});

			// check box
			checkVolInc.setChecked(volInc);
			checkVolInc
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking parks the bar at 0 and locks it; unchecking unlocks it and
							// shows the stored volume again. In both cases the new state is saved
							// afterwards.
							if (isChecked) {
								setVolumeSeek.setProgress(0);
								setVolumeSeek.setEnabled(false);

							} else {

								setVolumeSeek.setEnabled(true);

								int vol0 = loadVolumePreferences();
								setVolumeSeek.setProgress(vol0 - 1);

								((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE))
										.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

							}
							saveIncVolPreference(isChecked);
						}
					});

			//vibrate
						checkVibrate.setText("Vibrate");

			// The value is read from the alarm or temporary file, falling back to "default", then
			// to true.
			boolean vibrate = loadVibratePreference();
			checkVibrate.setChecked(vibrate);
			checkVibrate
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							saveVibratePreference(isChecked);
						}
					});

			// find text view
			ringToneSelect = (TextView) view.findViewById(R.id.ringtoneSelect);
			// song file
			try {
				// The leading space is only for display. If the song cannot be loaded, the
				// exception is printed and the text keeps its earlier content.
				ringToneSelect.setText(" " + RingtoneSong.getSongName(loadPathToSong(), ctx));
			} catch (InvalidSoundLoadException e1) {

				e1.printStackTrace();
			}

			// Opens DialogRingtone with the current path and tone type. Its result comes back to
			// the modify activity under request code 113.
			ringToneSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(ctx, DialogRingtone.class);
					intent.putExtra("pathToSong", loadPathToSong());
					intent.putExtra("toneType", loadToneType());
					modify.startActivityForResult(intent, 113);
				}
			});


		}

//*******4. POSITION*************
		if (position == 4) {

			RelativeLayout background;
			RelativeLayout childBack;
			TextView heading;
			ImageView icon;
			View hidden; // child part

			// Same inflate-once pattern for the advanced row.
			if (getItem(position).getView() == null) {

				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				getItem(position).setView(inflater.inflate(resourceID, parent, false));

				view = getItem(position).getView();

				// locate all views
				ModifyAlarmWrapperAdvanced advancedWrapper = new ModifyAlarmWrapperAdvanced(
						view);
				getItem(position).getView().setTag(advancedWrapper);

				background = advancedWrapper.getBackground();
				childBack = advancedWrapper.getChildBack();
				heading = advancedWrapper.getHeading();
				hidden = advancedWrapper.getChildBack();
				icon = advancedWrapper.getExpanderIcon();

				advancedWrapper.getSnoozeTime();
				advancedWrapper.getWakeUpChecker();
				advancedWrapper.getWakeUpMethod();

			} else {
				ModifyAlarmWrapperAdvanced advancedWrapper = (ModifyAlarmWrapperAdvanced) getItem(
						position).getView().getTag();
				view = getItem(position).getView();

				// locate all views
				background = advancedWrapper.getBackground();
				childBack = advancedWrapper.getChildBack();
				heading = advancedWrapper.getHeading();
				hidden = advancedWrapper.getChildBack();
				icon = advancedWrapper.getExpanderIcon();

				advancedWrapper.getSnoozeTime();
				advancedWrapper.getWakeUpChecker();
				advancedWrapper.getWakeUpMethod();
			}

			// set backgrounds
			background.setBackgroundResource(resIDback);
			childBack.setBackgroundResource(redIDchildBack);

			heading.setTextColor(Color.parseColor(fontColor));

			boolean isExpanded = false;

			if (getItem(4).isExpanded()) {
				hidden.setVisibility(View.VISIBLE);
				isExpanded = true;
			}

			if (isExpanded)
				icon.setImageResource(R.drawable.navigation_expand);
			else
				icon.setImageResource(R.drawable.navigation_collapse);

			// **Snooze Time
			int snoozeTime = loadSnoozeTime(); 
																									
			final SeekBarWithText snoozeTimeSeekBar = (SeekBarWithText) view.findViewById(R.id.setSnooze);

			
			// Progress is minutes minus one, so the default 5 minutes shows as progress 4.
			snoozeTimeSeekBar.setProgress(snoozeTime - 1);

			//seek bar listener
			snoozeTimeSeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							
							// Saved on every change, not only on release. Progress 0–14 stores
							// 1–15 minutes; for example, progress 9 stores 10 minutes as 600000
							// ms. Progress of 15 or more is not saved.
							if (progress < 15)
								saveSnoozeTime(progress + 1);
						}
					});

			
			
			// ***WakeUpCheckerButton
			CheckBox wakeUpChecker = (CheckBox) view
					.findViewById(R.id.wakeUpChecker);

			// Falls back to the "default" file and then to true when the key is missing.
			wakeUpChecker.setChecked((loadWakeUpChecker()));
			wakeUpChecker
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							saveWakeUpChecker(isChecked);
						}

					});

			

			//**WAKEUP SEEKBAR
			final SeekBar wakeUpMethod = (SeekBar) view
					.findViewById(R.id.seekBar1);

			// init wakeup method

			String wakeType1 = loadWakeType();
			// Three positions: left for "Press button", right for "Shake device", and the middle
			// for any other value, including "Solve equation".
			if (wakeType1.equals("Press button"))
				wakeUpMethod.setProgress(0);
			else if (wakeType1.equals("Shake device"))
				wakeUpMethod.setProgress(wakeUpMethod.getMax());
			else
				wakeUpMethod.setProgress((wakeUpMethod.getMax()) / 2);

			wakeUpMethod
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						// Holds the type chosen at the last release, which is saved at the end of
						// onStopTrackingTouch.
						String wakeType;

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// On release the bar snaps to the nearest third, using integer
							// arithmetic. For example, with max 100, progress below 33 snaps to 0
							// ("Press button"), above 66 snaps to 100 ("Shake device"), and 33–66
							// snaps to 50 ("Solve equation").
							if (seekBar.getProgress() < seekBar.getMax() / 3) {
								seekBar.setProgress(0);
								wakeType = "Press button";
							} else if (seekBar.getProgress() > (seekBar
									.getMax() * 2) / 3) {
								seekBar.setProgress((seekBar.getMax()));
								wakeType = "Shake device";
								// Shake needs an accelerometer. Without one the bar snaps back to
								// the left, "Press button" is saved instead, and a toast explains
								// why.
								boolean acc = hasDevicAcc();
								if (!acc) {
									seekBar.setProgress(0);
									wakeType = "Press button";
									Toast.makeText(
											ctx,
											"Shake device is not supported by your device",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								seekBar.setProgress((seekBar.getMax()) / 2);
								wakeType = "Solve equation";
							}
							saveWakeUpMethod(wakeType);
							
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
						}
					});
		}

		// For positions 0–4 this is the item's cached row view; for any other position it is the
		// convertView passed in.
		return view;
	} // end getview method
	
	/**
	 * Clears the week flag first, so the setChecked calls from refreshCheckBoxDays do not make the
	 * checkbox listener overwrite the days. It then flips Monday, recolours its label and icon,
	 * syncs the shortcut boxes, and rechecks the edit button. The other weekday methods follow the
	 * same pattern.
	 */
	public  void monSwitched(){
		WEEK_CHECKBOX_CLICKED = false;
		c.days[0] = !c.days[0]; 
		if(c.days[0]){
			monHead.setTextColor(Color.parseColor(colorSettedDay));
			monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		} else{
			monHead.setTextColor(Color.WHITE);
			monIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}
	 
	public  void tueSwitched() {
		WEEK_CHECKBOX_CLICKED = false;
		c.days[1] = !c.days[1];
		if(c.days[1]){
			tueHead.setTextColor(Color.parseColor(colorSettedDay));
			tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}else{
			tueHead.setTextColor(Color.WHITE);
			tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}

	public  void wedSwitched() {
		WEEK_CHECKBOX_CLICKED = false;
		c.days[2] = !c.days[2];
		if(c.days[2]){
			wedHead.setTextColor(Color.parseColor(colorSettedDay));
			wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}else{
			wedHead.setTextColor(Color.WHITE);
			wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}

	public  void thuSwitched() {
		WEEK_CHECKBOX_CLICKED = false;
		c.days[3] = !c.days[3];
		if(c.days[3]){
			thuHead.setTextColor(Color.parseColor(colorSettedDay));
			thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}else{
			thuHead.setTextColor(Color.WHITE);
			thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		
		refreshCheckBoxDays();
		isEditEnabled();
	}

	public  void friSwitched() {
		WEEK_CHECKBOX_CLICKED = false;
		c.days[4] = !c.days[4];
		if(c.days[4]){
			friHead.setTextColor(Color.parseColor(colorSettedDay));
			friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}else{
			friHead.setTextColor(Color.WHITE);
			friIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		
		refreshCheckBoxDays();
		isEditEnabled();
	}

	/**
	 * Saturday and Sunday clear the weekend flag instead, since refreshing can only re-check the
	 * weekend box from their changes.
	 */
	public  void satSwitched() {
		WEEKEND_CHECKBOX_CLICKED = false;
		c.days[5] = !c.days[5];
		if(c.days[5]){
			satHead.setTextColor(Color.parseColor(colorSettedDay));
			satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}else{
			satHead.setTextColor(Color.WHITE);
			satIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}

	public  void sunSwitched() {
		WEEKEND_CHECKBOX_CLICKED = false;
		c.days[6] = !c.days[6];
		if(c.days[6]){
			sunHead.setTextColor(Color.parseColor(colorSettedDay));
			sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}else{
			sunHead.setTextColor(Color.WHITE);
			sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}
	
	/**
	 * Uses the same rule as the bind: the week box is checked only when days 0–4 are all set, and
	 * the weekend box only when days 5 and 6 both are. The null checks skip the boxes before row 2
	 * has been bound.
	 */
	private void refreshCheckBoxDays(){
		//keeps weekday and weekend checkboxes in sync with the selected days
		for(int i = 0; i < 5 && checkSettedWeek != null; i++){
			if(c.days[i] == false){ // some day in week is not setted
				checkSettedWeek.setChecked(false);
				break;
			}
			if(i == 4){
				checkSettedWeek.setChecked(true);
			}
		}

		if(c.days[5] && c.days[6] && checkSettedWeekend != null){
			checkSettedWeekend.setChecked(true);
		} else{
			if(checkSettedWeekend !=null)
				checkSettedWeekend.setChecked(false);
		}
		
	
	}

	/**
	 * Returns the live clock the listeners have been editing, not a snapshot.
	 */
	public  Clock getClock() {
		return c;
	}

	/**
	 * Null in ADD_TYPE, since old is only set in edit mode.
	 */
	public  Clock getOldClock() {
		return old;
	}

	// when editing, the edit button is enabled only if clock or preferences differ from the original
	private void isEditEnabled() {
		if (type == EDIT_TYPE) {

			if (c.equals(old) == true
					&& (EditAlarm1.compare2Prefs(
							"temporary", c.pref, ctx))) {
				modifyAlarm.editAlarmButton.setEnabled(false);
			} else
				modifyAlarm.editAlarmButton.setEnabled(true);
		}
	}

	// load settings
	private void saveVibratePreference(boolean vibrate) {
		// Every save helper uses the same naming: c.pref when adding, "temporary" when editing.
		// Edits therefore stay in the file that isEditEnabled compares.
		String preferencesName = "";
		if (type == ADD_TYPE) {
			preferencesName = c.pref;

		}
		if (type == EDIT_TYPE) {
			preferencesName = "temporary";

		}
		// init vibrate
		SharedPreferences myPrefs = ctx.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("vibratePref", vibrate);
		// commit writes synchronously, so the isEditEnabled call below already sees the new value.
		editor.commit();

		isEditEnabled();
	}


	/**
	 * Every load helper uses a two-level fallback: the alarm's or temporary file first, then the
	 * "default" file, then a hard-coded value (true here).
	 */
	private boolean loadVibratePreference() {
		String  preferenceName = "";

		if (type == ADD_TYPE) {
			preferenceName = c.pref;
		} else if (type == EDIT_TYPE) {
			 preferenceName = "temporary";
		}

		boolean vibrate = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean(
				"vibratePref", true);

		return ctx
				.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
				.getBoolean("vibratePref", vibrate);
	}

	private void saveIncVolPreference(boolean incVol) {
		String preferencesName = "";
		if (type == ADD_TYPE) {
			preferencesName = c.pref;
		}

		if (type == EDIT_TYPE) {
			preferencesName = "temporary";
		}

		// init increase volume
		SharedPreferences myPrefs = ctx.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("voice", incVol);
		editor.commit();

		isEditEnabled();
	}

	private boolean loadIncVolPreference() {
		
		String  preferenceName = "";

		if (type == ADD_TYPE) {
			preferenceName = c.pref;
		} else if (type == EDIT_TYPE) {
			preferenceName = "temporary";
		}

		// If neither file has "voice", increasing volume counts as off.
		boolean volInc = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean(
				"voice", false);

		return ctx
				.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
				.getBoolean("voice", volInc);
	}

	private void saveVolumePreference(int volume) {
		String preferencesName = "";
		if (type == ADD_TYPE) {
			preferencesName = c.pref;
		}

		if (type == EDIT_TYPE) {
			preferencesName = "temporary";
		}
		SharedPreferences myPrefs = ctx.getSharedPreferences( preferencesName,
				Context.MODE_PRIVATE);// file for all alarm preferences

		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("settedVolume", volume);
		editor.commit();

		isEditEnabled();
	}

	private int loadVolumePreferences() {
		String  preferenceName = "";

		if (type == ADD_TYPE) {
			preferenceName = c.pref;
		} else if (type == EDIT_TYPE) {
			 preferenceName = "temporary";
		}

		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// If neither file has a volume, half the music stream maximum is used, with integer
		// division. For example, a maximum of 15 gives 7.
		int volume = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getInt(
				"settedVolume",
				audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);

		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt("settedVolume", volume);

	}

	/**
	 * Copies nine keys from "default" into c.pref, using the same hard-coded fallbacks the load
	 * helpers use. The exception is "wakeUpChecker", which falls back to false here but to true in
	 * loadWakeUpChecker.
	 */
	private void copyDefaultPrefToMyPref() {
		AudioManager audio = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);

		SharedPreferences def = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		String TMPpathToSong = def.getString("pathToSong",
				ModifyListAdapter2.DEF_SONG);
		boolean TMPvibrate = def.getBoolean("vibratePref", true);
		boolean TMPhlas = def.getBoolean("voice", false);
		String TMPselectedRing = def.getString("ringtoneType", "Ringtone");
		boolean TMPinSilent = def.getBoolean("inTichy", true);
		boolean TMPwakeUpChecker = def.getBoolean("wakeUpChecker", false);
		String TMPwakeType = def.getString("wakeType", "Press button");
		int tmpVol = def.getInt("settedVolume",
				audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
		// Snooze is kept in milliseconds: 5 × 60 × 1000 = 300000.
		int tmpSnz = def.getInt("snoozeTime", 5 * 60 * 1000); // 5 minutes

		// SAVE COPIED DEFAULT PREFERENCES TO MYPREFERENCES
		SharedPreferences myPrefs = ctx.getSharedPreferences(c.pref, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = myPrefs.edit();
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
	}

	// **SNOOZE TIME/ how long it will be whether snoozed
	private void saveSnoozeTime(int snoozeTime) {
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences( preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Minutes are converted to milliseconds before storing; for example, 10 becomes 600000.
		editor.putInt("snoozeTime", snoozeTime * 60 * 1000); // is given in
																// minutes
		editor.commit();

		isEditEnabled();
	}

	private int loadSnoozeTime() {
		String preferenceName = "";
		int t;
		if (type == ADD_TYPE) {
			preferenceName = c.pref;
		} else if (type == EDIT_TYPE) {
			preferenceName = "temporary";
			
		}
		t = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getInt("snoozeTime",
				5 * 60 * 1000); // 5 minutes

		// Converts back to whole minutes with integer division. For example, 300000 becomes 5, and
		// a value such as 90000 would truncate to 1.
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt("snoozeTime", t) / (60 * 1000);
				
	}

	// user must solve math problem etc.
		//**WAKE UP CHECKER** Check if problem solved
	private void saveWakeUpChecker(boolean wakeUpCheck) {
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("wakeUpChecker", wakeUpCheck);
		editor.commit();

		isEditEnabled();
	}

	private boolean loadWakeUpChecker() {
		String preferenceName = "";
		boolean t;
		if (type == ADD_TYPE) {
			preferenceName = c.pref;
		} else if (type == EDIT_TYPE) {
			preferenceName = "temporary";
			
		}
		// Unlike the copy made for new alarms, the final fallback here is true.
		t = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean(
				"wakeUpChecker", true);

		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("wakeUpChecker",t);
	}

	//WAKE TYPE
	//STORE
	private void saveWakeUpMethod(String wakeType) {
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences( preferenceName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("wakeType", wakeType);
		editor.commit();

		isEditEnabled();
	}

	
	//LOAD
	private String loadWakeType() {
		String preferenceName = "";
		String t;
		if (type == ADD_TYPE) {
			preferenceName = c.pref;
		}

		else if (type == EDIT_TYPE) {
			preferenceName = "temporary";
			
		}
		// Stored values are the three labels "Press button", "Solve equation" and "Shake device",
		// which the wake-method bar maps to positions.
		t = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getString(
				"wakeType", "Press button");

		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString("wakeType", t);
	}

	//PATH TO SOUND
	//STORE
	private void savePathToSong(String pathToSong) {
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("pathToSong", pathToSong);
		editor.commit();

	}

	//LOAD
	private String loadPathToSong() {
		String preferenceName = "";
		String path;
		if (type == ADD_TYPE) {
			preferenceName = c.pref;
		} else if (type == EDIT_TYPE) {
			preferenceName = "temporary";
			
		}
		// Falls back to the "default" file's path and then to DEF_SONG.
		path = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getString(
				"pathToSong", DEF_SONG);

		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString("pathToSong", path);
	}

	
	//STORE RINGTONE TYPE
		private void saveToneType(String selectedRing) {
			String preferenceName = "";
			if (type == ADD_TYPE)
				preferenceName = c.pref;
			else if (type == EDIT_TYPE)
				preferenceName = "temporary";
			SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("ringtoneType", selectedRing);
			editor.commit();

		}
		
	//LOAD RINGTONE TYPE	
		private String loadToneType() {
			String preferenceName = "";
			String selectedRing;
			if (type == ADD_TYPE) {
				preferenceName = c.pref;
			

			} else if (type == EDIT_TYPE) {
				preferenceName = "temporary";
				
			}
			// If neither file has a ringtone type, it falls back to "Ringtone".
			selectedRing = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getString(
					"ringtoneType", "Ringtone");

			return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(
					"ringtoneType", selectedRing);
		}

//********WHEEL HELPFUL********
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (label.equals("min")) {
					c.minute = newValue;
				}
				
				if (label.equals("hour")) {
					// In 12-hour mode the index is turned into a 0–23 hour. For AM, index 11
					// ("12") gives 0, and any other index gives index+1, so index 6 ("07") gives
					// 7. For PM, index 11 gives 12, and any other index gives index+13, so index 2
					// ("03") gives 15.
					if (hourFormat24 == false) {
						
						if(timeFormat.getCurrentItem() == 0){ // am
							if(newValue == 11) c.hour = 0;
							else c.hour = newValue + 1;
						}
						if(timeFormat.getCurrentItem() == 1){ // pm
							if(newValue == 11) c.hour = newValue + 1;
							else c.hour = newValue + 1 + 12;
						}
					} else {
						c.hour = newValue;
					}
				}
				// Switching AM/PM moves the stored hour by 12 without touching the hour wheel. For
				// example, 9 becomes 21 on PM, and 21 becomes 9 again on AM.
				if (label.equals("time format")) {	
					if(newValue == 0){ // newValue==0 AM
						c.hour = c.hour - 12;
					}else
						c.hour = c.hour + 12;
				}
				isEditEnabled();
			}
		});
	}

	/**
	 * Asks the PackageManager whether the device reports an accelerometer; the "Shake device"
	 * choice needs one.
	 */
	private boolean hasDevicAcc() {
		boolean acc = ctx.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		return acc;
	}

}
