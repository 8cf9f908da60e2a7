/*
 * Drives an expandable list screen for adding or editing one alarm. It builds each group row from
 * the group's name (name, time, days, voice, advanced settings) and builds the child rows of the
 * days and voice groups. Edits to name, time and days go straight into the Clock passed in. Sound
 * and vibration options are written to a preferences file: the clock's own file in add mode, or a
 * file named "temporary" in edit mode. Reads fall back to the "default" file and then to built-in
 * values. Day labels, day icons, checkboxes and the volume seek bar are kept in fields when their
 * rows are built, so the day toggle methods and checkbox listeners work on the rows rendered last.
 * After most changes in edit mode, the owning screen's edit button is enabled only when the clock
 * or the temporary preferences differ from the starting state.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;

/**
 * Group and child ids are their positions. Every row is inflated fresh on each call rather than
 * reusing the recycled view passed in.
 */
public class ModifyAlarmAdapter extends BaseExpandableListAdapter {

	/**
	 * Group header titles for the two modes; nothing in this adapter reads them.
	 */
	public static final String editAlarmParent = "Edit alarm";
	public static final String addAlarmParent = "Add alarm";

	/**
	 * Colour strings for on/off states; the rows below use colorSettedDay and the drawable
	 * resources instead.
	 */
	private static final String colorTurnOn = "#99CC00";
	private static final String colorTurnOff= "#ff4444";



	/**
	 * EDIT_TYPE compares against a copy of the original clock and keeps option changes in
	 * "temporary". ADD_TYPE seeds the new clock's own preferences from the defaults.
	 */
	public static final int EDIT_TYPE = 1;
	public static final int ADD_TYPE = 2;	

	/**
	 * Group names compared with equals() in getGroupView to choose a layout. A group whose name
	 * matches none of the five gets back the view passed in.
	 */
	public static final String setAlarmName = "Alarm name";
	public static final String setAlarmTime = "Alarm time";
	public static final String setAlarmDays = "Alarm days";
	public static final String setVoice = "Voice settings";
	public static final String setAdvancedSettings = "Advanced settings";

	/**
	 * Groups in display order; each group's child list is served by getChild and getChildrenCount.
	 */
	private ArrayList<ModifyAlarmParent> parentList;
	/**
	 * The clock being edited. Every listener writes into this same instance, so getClock returns
	 * the live, modified object.
	 */
	private Clock c;
	/**
	 * Snapshot taken only in edit mode for isEditEnabled to compare against; null in add mode.
	 */
	private Clock old;
	private Context ctx;
	/**
	 * Set only in edit mode. It is used only by isEditEnabled, which returns early in add mode, so
	 * it is never touched there.
	 */
	private EditAlarm1 modifyAlarm;
	private LayoutInflater inflater;

	/**
	 * Chooses 12- or 24-hour display for the time picker.
	 */
	private boolean is24format = true;
	/**
	 * True when the name field holds a real name. While false, the first touch on the field clears
	 * the placeholder text.
	 */
	private boolean editted = false;
	private int type = 0;

	/**
	 * Day labels; indexes 0 to 6 of c.days map to Monday through Sunday. They are assigned only
	 * when the days group row is built, and the day toggle methods and the weekday/weekend
	 * checkbox listeners read them later, so those depend on the days row having been rendered.
	 */
	TextView monHead = null;
	TextView tueHead = null;
	TextView wedHead = null;
	TextView thuHead = null;
	TextView friHead = null;
	TextView satHead = null;
	TextView sunHead = null;

	/**
	 * Icons beside each day label; each background shows the on or off drawable for its day.
	 */
	View monIcon = null;
	View tueIcon = null;
	View wedIcon = null;
	View thuIcon = null;
	View friIcon = null;
	View satIcon = null;
	View sunIcon = null;

	/**
	 * Set when the "weekdays" child row is built. refreshCheckBoxDays checks them for null because
	 * a day can be toggled before that row exists.
	 */
	CheckBox checkSettedWeek = null;
	CheckBox checkSettedWeekend = null;

	/**
	 * Set when the "Volume increasing" child row is built.
	 */
	CheckBox checkVolInc = null;
	CheckBox checkVibrate = null;

	/**
	 * Set by the voice group row. The gentle wake up checkbox listener disables and resets it, so
	 * that group row must have been built first.
	 */
	SeekBar setVolumeSeek = null;

	private static final String colorSettedDay = "#99CC00";

	//Flag to differ intentional check of 'all days' checkbox
	private static boolean WEEK_CHECKBOX_CLICKED = false;
	//Flag to differ intentional check of 'weekend' checkbox
	private static boolean WEEKEND_CHECKBOX_CLICKED = false;

	/**
	 * In edit mode the activity is cast to EditAlarm1, so it must be one. In add mode the defaults
	 * are copied into c.pref here, so the first render already finds every value in the clock's
	 * own file.
	 */
	ModifyAlarmAdapter(Context ctx, Activity modifyAlarm, ArrayList<ModifyAlarmParent> parentList, Clock c, 
			Clock old,boolean is24format, int type) {

		this.ctx = ctx;
		this.parentList=parentList; 
		this.c = c;
		// Copying old means later edits to c cannot change the snapshot that isEditEnabled
		// compares against.
		if(type == ModifyAlarmAdapter.EDIT_TYPE)this.old = new Clock(old);
		this.is24format = is24format;
		this.type = type;
		if(type == ModifyAlarmAdapter.EDIT_TYPE)this.modifyAlarm = (EditAlarm1)modifyAlarm;
		if(type == ModifyAlarmAdapter.ADD_TYPE)copyDefaultPrefToMyPref();

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		ArrayList<ModifyAlarmChild> children = parentList.get(groupPosition).getList();
		return children.get(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<ModifyAlarmChild> children = parentList.get(groupPosition).getList();
		return children.size();				
	}

	@Override
	public Object getGroup(int groupPosition) {

		return parentList.get(groupPosition);

	}

	@Override
	public int getGroupCount() {

		return parentList.size();

	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;

	}

	@Override
	public boolean hasStableIds() {

		return true;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;

	}

	/**
	 * Chooses the layout by the group's name and inflates a new row on each call. The days and
	 * voice branches also overwrite the shared view fields, so later handlers update the most
	 * recently rendered row.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {

		ModifyAlarmParent groupParent = (ModifyAlarmParent) getGroup(groupPosition);

		inflater = (LayoutInflater) ctx.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

			
		if(groupParent.getName().equals(setAdvancedSettings)){	
			view = inflater.inflate(R.layout.modify_alarm_parentadvanced, null);
			ImageView icon = (ImageView)view.findViewById(R.id.imageViewExpanderIcon);
			TextView ringtoneView = (TextView) view.findViewById(R.id.showRingtone);
			TextView snoozeView = (TextView) view.findViewById(R.id.showSnoozeTime);
			TextView typeView = (TextView) view.findViewById(R.id.showWakeType);
			icon.setVisibility(View.VISIBLE);
			// The expander icon is swapped according to isExpanded; the voice and days branches do
			// the same.
			if(isExpanded){
				icon.setImageResource(R.drawable.navigation_expand);

			}else{
				icon.setImageResource(R.drawable.navigation_collapse);
			}

			SharedPreferences def = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
			//Getting default settings
			String TMPpathToSong = def.getString("pathToSong", "123/Default ringtone.mp3");
			String TMPwakeType = def.getString("wakeType", "Press button");
			int TMPsnooze = def.getInt("snoozeTime",300000);

			// Edit mode reads "temporary", which holds unsaved option edits. Add mode reads the
			// clock's own file, which the constructor seeded.
			String pref_name = ""; 
			if(type == EDIT_TYPE)pref_name = "temporary";
			else if(type == ADD_TYPE)pref_name = c.pref;
			//Getting settings of given clock
			def = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
			// Each value falls back to the default file's value read above, which itself falls
			// back to a built-in value.
			String pathToSong = def.getString("pathToSong", TMPpathToSong);
			String wakeType = def.getString("wakeType", TMPwakeType);
			int snooze = def.getInt("snoozeTime", TMPsnooze);

			// If the song cannot be resolved, the exception is printed and the ringtone label
			// keeps its layout text.
			try {
				ringtoneView.setText(RingtoneSong.getSongName(pathToSong, ctx));
			} catch (InvalidSoundLoadException e) {
				e.printStackTrace();
			}
			// Snooze is stored in milliseconds, and integer division gives whole minutes: 300000
			// shows as 5, and 90000 shows as 1.
			snoozeView.setText("Snooze time: "+Integer.toString(snooze / 60 / 1000)+" mins.");
			typeView.setText(wakeType+" to dissmis alarm");


		}else
			if (groupParent.getName().equals(setAlarmName)){	    	
				view = inflater.inflate(R.layout.modify_alarm_childedittext, null);

				final EditText alarmName = (EditText) view.findViewById(R.id.modifyAlarmEditText);
				alarmName.setTextColor(Color.parseColor("#33b5e5"));
				alarmName.setText(c.getName());
				alarmName.setSingleLine(true);

				// Assume a real name until the sentinel check below says otherwise.
				editted = true;

				// "i have no name" marks an unnamed clock. The field then shows placeholder text
				// and editted is false, so the first touch clears it.
				if (c.name.equals("i have no name")){

					alarmName.setText("Alarm name");  
					alarmName.setTextColor(Color.parseColor("#33b5e5"));
					editted = false;

				}

				// Returning false lets the EditText still handle the touch itself (focus, cursor);
				// the listener only clears the placeholder the first time.
				alarmName.setOnTouchListener (new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event){
						if (!editted){
							// Clearing the text fires the watcher below, which stores the sentinel
							// name until the user types.
							alarmName.setText("");
							alarmName.setTextColor(Color.parseColor("#33b5e5"));
						}
						editted = true;
						return false;
					}

				} );

				// The watcher is added after setText above, so filling the field does not write
				// back into the clock.
				TextWatcher onSearchFieldTextChanged = new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						// An empty field is stored as the sentinel rather than an empty string,
						// which keeps the unnamed check working on the next render.
						if(s.toString().equals(""))c.name = "i have no name";
						else c.name = s.toString();

						isEditEnabled();
					}
				};

				alarmName.addTextChangedListener(onSearchFieldTextChanged);
			}   
			else
				if (groupParent.getName().equals(setAlarmTime)){	        

					view = inflater.inflate(R.layout.modify_alarm_parenttime, null);
					final TimePicker time = (TimePicker) view.findViewById(R.id.watches);
					time.setIs24HourView(is24format);
					time.setCurrentHour(c.hour);
					time.setCurrentMinute(c.minute);
					// Reads the picker's current values instead of the callback arguments; both
					// carry the same hour and minute.
					time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){

						@Override
						public void onTimeChanged(TimePicker view, int hourOfDay,
								int minute) {

							c.hour =  time.getCurrentHour();
							c.minute = time.getCurrentMinute();	
							isEditEnabled();
						}
					});
				}        
				else
					if (groupParent.getName().equals(setVoice)){	
						view = inflater.inflate(R.layout.modify_alarm_volume,null);

						// When gentle wake up ("voice") is on, the bar is shown at its lowest
						// point and disabled.
						boolean hlas = loadIncVolPreference();

						AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
						ImageView icon = (ImageView)view.findViewById(R.id.imageViewExpanderIcon);
						icon.setVisibility(View.VISIBLE);
						if(isExpanded){
							icon.setImageResource(R.drawable.navigation_expand);

						}else{
							icon.setImageResource(R.drawable.navigation_collapse);
						}
						setVolumeSeek = (SeekBar) view.findViewById(R.id.setVolume);
						int volume = loadVolumePreferences();
						int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
						// The bar runs from 0 to max-1 and maps to volumes 1 to max. With a stream
						// maximum of 15, a stored volume of 8 shows as progress 7, and dragging to
						// the end saves 15.
						setVolumeSeek.setMax(maxVol-1);
						if(hlas){
							setVolumeSeek.setProgress(0);
							setVolumeSeek.setEnabled(false);
						}else{
							setVolumeSeek.setProgress(volume-1);
							setVolumeSeek.setEnabled(true);
						}

						// Only the end of a user drag saves. setProgress calls made elsewhere,
						// such as the reset to 0 for gentle wake up, do not overwrite the stored
						// volume.
						setVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								saveVolumePreference(seekBar.getProgress()+1);

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onProgressChanged(SeekBar seekBar, int progress,
									boolean fromUser) {
							}
						});



					}else
						if (groupParent.getName().equals(setAlarmDays)){	        

							view = inflater.inflate(R.layout.modify_alarm_days, null);

							ImageView icon = (ImageView)view.findViewById(R.id.imageViewExpanderIcon);
							icon.setVisibility(View.VISIBLE);
							if(isExpanded){
								icon.setImageResource(R.drawable.navigation_expand);

							}else{
								icon.setImageResource(R.drawable.navigation_collapse);
							}


							monHead = (TextView)view.findViewById(R.id.textViewMo); 
							// Monday's label shows the group's description, while the other six
							// get fixed two-letter labels below.
							monHead.setText(groupParent.getDesc());

							tueHead = (TextView) view.findViewById(R.id.textViewTu);
							wedHead = (TextView) view.findViewById(R.id.textViewWe);
							thuHead = (TextView) view.findViewById(R.id.textViewTh);
							friHead = (TextView) view.findViewById(R.id.textViewFr);
							satHead = (TextView) view.findViewById(R.id.textViewSa);
							sunHead = (TextView) view.findViewById(R.id.textViewSu);

							monIcon = view.findViewById(R.id.MoView);
							tueIcon = view.findViewById(R.id.TuView);
							wedIcon = view.findViewById(R.id.WeView);
							thuIcon = view.findViewById(R.id.ThView);
							friIcon = view.findViewById(R.id.FrView);
							satIcon = view.findViewById(R.id.SaView);
							sunIcon = view.findViewById(R.id.SuView);




							if (groupParent.getName().equals(setAlarmDays)){


								tueHead.setText("Tu");
								wedHead.setText("We");
								thuHead.setText("Th");
								friHead.setText("Fr");
								satHead.setText("Sa");
								sunHead.setText("Su");


								// Each label's colour and icon background mirror c.days: green
								// with the on drawable when set, white with the off drawable
								// otherwise.
								if(c.days[0]){
									monHead.setTextColor(Color.parseColor(colorSettedDay));
									monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
								}else{
									monHead.setTextColor(Color.WHITE);
									monIcon.setBackgroundResource(R.xml.turnoff_drawable);
								}
								if(c.days[1]){
									tueHead.setTextColor(Color.parseColor(colorSettedDay));
									tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
								}else{
									tueHead.setTextColor(Color.WHITE);
									tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
								}
								if(c.days[2]){
									wedHead.setTextColor(Color.parseColor(colorSettedDay));
									wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
								}else{
									wedHead.setTextColor(Color.WHITE);
									wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
								}
								if(c.days[3]){
									thuHead.setTextColor(Color.parseColor(colorSettedDay));
									thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
								}else{
									thuHead.setTextColor(Color.WHITE);
									thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
								}
								if(c.days[4]){
									friHead.setTextColor(Color.parseColor(colorSettedDay));
									friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
								}else{
									friHead.setTextColor(Color.WHITE);
									friIcon.setBackgroundResource(R.xml.turnoff_drawable);
								}
								if(c.days[5]){
									satHead.setTextColor(Color.parseColor(colorSettedDay));
									satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
								}else{
									satHead.setTextColor(Color.WHITE);
									satIcon.setBackgroundResource(R.xml.turnoff_drawable);
								}
								if(c.days[6]){
									sunHead.setTextColor(Color.parseColor(colorSettedDay));
									sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
								}else{
									sunHead.setTextColor(Color.WHITE);
									sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
								}


								// A day's label and its icon both toggle that day through the same
								// method.
								monHead.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										monSwitched();
									}
								});
								monIcon.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										monSwitched();
									}
								});
								tueHead.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										tueSwitched();
									}
								});
								tueIcon.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										tueSwitched();
									}
								});
								wedHead.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										wedSwitched();
									}
								});
								wedIcon.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										wedSwitched();
									}
								});
								thuHead.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										thuSwitched();
									}
								});
								thuIcon.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										thuSwitched();
									}
								});
								friHead.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										friSwitched();
									}
								});
								friIcon.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										friSwitched();
									}
								});
								satHead.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										satSwitched();
									}
								});
								satIcon.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										satSwitched();
									}
								});
								sunHead.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										sunSwitched();
									}
								});
								sunIcon.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										sunSwitched();
									}
								});


							}else{
								monHead.setText("");
								tueHead.setText("");
								wedHead.setText("");
								thuHead.setText("");
								friHead.setText("");
								satHead.setText("");
								sunHead.setText("");
							}




						}   

		return view;

	}



	/**
	 * Chooses a child row by id and name. Id 2 "weekdays" builds the weekday and weekend
	 * checkboxes, id 2 "Days" inflates a plain row, and id 3 "Volume increasing" builds gentle
	 * wake up and vibrate. Other children get back the view passed in, and any child with a
	 * non-zero id gets a dark background.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {
		inflater = (LayoutInflater) ctx.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		final ModifyAlarmChild alarmSetter = (ModifyAlarmChild) getChild(groupPosition, childPosition);

		if (alarmSetter.getId() == 2){
			if (alarmSetter.getName().equals("weekdays")){    	

				view = inflater.inflate(R.layout.modify_alarm_child, null);

				checkSettedWeek = (CheckBox) view.findViewById(R.id.daySetterCheckBoxWeek);
				// Both day checkboxes take the child's name as their text.
				checkSettedWeek.setText(alarmSetter.getName().toString());
				// Start unchecked and tick only if Monday to Friday are all set. For example, if
				// days 0 and 1 are set and day 2 is not, the loop breaks at i=2 and the box stays
				// unchecked. The listener is attached afterwards, so this initial state changes no
				// day.
				checkSettedWeek.setChecked(false);

				//Refresh 'all days' checkbox
				for(int i = 0;i<5;i++){
					if (!c.days[i]) break;		        			
					if(i==4)checkSettedWeek.setChecked(true);
				}

				// A touch marks the next check change as the user's own. The day toggle methods
				// clear the flag, so a setChecked from refreshCheckBoxDays only runs isEditEnabled
				// without rewriting days.
				checkSettedWeek.setOnTouchListener(new View.OnTouchListener() {


					@Override
					public boolean onTouch(View v, MotionEvent event) {
						WEEK_CHECKBOX_CLICKED = true;
						return false;
					}
				});

				checkSettedWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only a touch-started change sets or clears days 0 to 4 and recolours
						// their labels. With the flag false, as after a single day toggle, the
						// days stay as they are.
						if(WEEK_CHECKBOX_CLICKED){

							if (isChecked){
								for (int i = 0; i< 5;i++){
									c.days[i]=true;
								}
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



							}else{

								for (int i = 0; i< 5;i++){
									c.days[i]=false;
								}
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
							}
						}
						isEditEnabled();

					}
				});
				// Ticked only when both Saturday and Sunday are set.
				checkSettedWeekend = (CheckBox) view.findViewById(R.id.daySetterCheckBoxWeekend);
				checkSettedWeekend.setText(alarmSetter.getName().toString());
				checkSettedWeekend.setChecked(false);
				//Refresh 'weekend' checkbox
				if(c.days[5] && c.days[6]){
					checkSettedWeekend.setChecked(true);
				}


				checkSettedWeekend.setOnTouchListener(new View.OnTouchListener() {


					@Override
					public boolean onTouch(View v, MotionEvent event) {
						WEEKEND_CHECKBOX_CLICKED = true;
						return false;
					}
				});

				checkSettedWeekend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same rule as the weekdays box: only a touch sets or clears days 5 and 6,
						// and satSwitched and sunSwitched clear this flag.
						if(WEEKEND_CHECKBOX_CLICKED){

							if (!isChecked){

								{
									c.days[5]=false;
									c.days[6]=false;

									satHead.setTextColor(Color.WHITE);
									sunHead.setTextColor(Color.WHITE);
									satIcon.setBackgroundResource(R.xml.turnoff_drawable);
									sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
								}
							}else{ 
								c.days[5]=true;
								c.days[6]=true;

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

			if (alarmSetter.getName().equals("Days")) {
				view = inflater.inflate(R.layout.modify_alarm_childdays, null);}
		}else if(alarmSetter.getId() == 3)
			if (alarmSetter.getName().equals("Volume increasing")){

				view = inflater.inflate(R.layout.modify_alarm_child, null);
				// The voice row reuses the day-checkbox layout, so gentle wake up sits in the week
				// checkbox slot and vibrate in the weekend slot.
				checkVolInc = (CheckBox) view.findViewById(R.id.daySetterCheckBoxWeek);

				checkVolInc.setText("Gentle wake up");
				boolean volInc = loadIncVolPreference();
				checkVolInc.setChecked(volInc);
				checkVolInc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

						// Turning gentle wake up on parks and disables the volume bar. Turning it
						// off restores the bar from the stored volume, which the earlier reset to
						// 0 did not overwrite.
						if(isChecked){
							setVolumeSeek.setProgress(0);
							setVolumeSeek.setEnabled(false);
						}else{
							setVolumeSeek.setEnabled(true);
							int vol0 = loadVolumePreferences();
							setVolumeSeek.setProgress(vol0-1);
						}
						// Saved after the bar is updated; the save also reruns isEditEnabled.
						saveIncVolPreference(isChecked);

					}
				});

				checkVibrate = (CheckBox) view.findViewById(R.id.daySetterCheckBoxWeekend);
				checkVibrate.setText("Vibrate");

				boolean vibrate = loadVibratePreference();
				checkVibrate.setChecked(vibrate);
				checkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each change is stored immediately, and the save reruns isEditEnabled.
						saveVibratePreference(isChecked);
					}
				});


			}
		if(alarmSetter.getId() != 0)view.setBackgroundColor(Color.parseColor("#262626"));
		AnimationUtils.loadAnimation(ctx,R.anim.wave_scale);

		return view;
	}

	/**
	 * Returns the same Clock passed to the constructor, carrying every change made through the
	 * rows.
	 */
	public Clock getClock(){

		return c;

	}

	/**
	 * In edit mode, returns the copy taken in the constructor; in add mode, null.
	 */
	public Clock getOldClock(){

		return old;

	}

	/**
	 * Does nothing in add mode. In edit mode the button is disabled only when the clock equals the
	 * snapshot and EditAlarm1.compare2Prefs returns true for "temporary" and the clock's file. So
	 * toggling a day and toggling it back disables the button again.
	 */
	private void isEditEnabled(){
		if(type == EDIT_TYPE){

			if(c.equals(old) && EditAlarm1.compare2Prefs("temporary", c.pref, ctx)){
				modifyAlarm.editAlarmButton.setEnabled(false);

			}
			else {
				modifyAlarm.editAlarmButton.setEnabled(true);
			}
		}
	}

	/**
	 * Recomputes both checkboxes from c.days after a single day toggle. The calling toggle has
	 * just cleared its own click flag, so a checkbox listener fired by these setChecked calls only
	 * reruns isEditEnabled.
	 */
	private void refreshCheckBoxDays(){
		//Refresh 'all days' checkbox
		for(int i = 0;i<5 && checkSettedWeek != null ;i++){
			if (!c.days[i]){
				checkSettedWeek.setChecked(false);
				break;
			}		        			
			if(i==4)checkSettedWeek.setChecked(true);
		}
		//Refresh 'weekend' checkbox
		if(c.days[5] && c.days[6] && checkSettedWeekend != null){
			checkSettedWeekend.setChecked(true);
		}else{
			if(checkSettedWeekend != null)
				checkSettedWeekend.setChecked(false);
		}
	}

	/**
	 * Writes to the same file the load helpers read first. commit() finishes before isEditEnabled
	 * compares "temporary" with the clock's file.
	 */
	private void saveVibratePreference(boolean vibrate){

		String preferencesName = "";
		if(type == ADD_TYPE)preferencesName = c.pref;
		if(type == EDIT_TYPE)preferencesName = "temporary";


		SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("vibratePref", vibrate);
		editor.commit();

		isEditEnabled();

	}

	/**
	 * If value for preferences does not exist in My Clock preferences - it takes value from 
	 * 		  Default shared preferences. 
	 * 			If there is no value for preferences in Default shared preferences - it takes
	 * 		  its own defaulted value
	 */

	private boolean loadVibratePreference(){
		// For example, with nothing in either file the result is true; with false in the default
		// file and nothing in the clock's file, the result is false.
		String preferenceName = "";
		if(type == ADD_TYPE) preferenceName = c.pref;
		else if(type == EDIT_TYPE) preferenceName = "temporary";

		SharedPreferences defaultPref = ctx.getSharedPreferences("default",Context.MODE_PRIVATE);
		boolean vibrate = defaultPref.getBoolean("vibratePref", true);
		vibrate = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("vibratePref", vibrate);
		return vibrate;
	}

	/**
	 * The "voice" key holds the gentle wake up setting read by loadIncVolPreference and the voice
	 * group row.
	 */
	private void saveIncVolPreference(boolean incVol){

		String preferencesName = "";
		if(type == ADD_TYPE)preferencesName = c.pref;
		if(type == EDIT_TYPE)preferencesName = "temporary";

		SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("voice", incVol);
		editor.commit();
		isEditEnabled();

	}

	/**
	 * Uses the same fallback chain as the vibrate loader under key "voice", with false as the
	 * built-in value.
	 */
	private boolean loadIncVolPreference(){
		String preferenceName = "";
		if(type == ADD_TYPE) preferenceName = c.pref;
		else if(type == EDIT_TYPE) preferenceName = "temporary";

		SharedPreferences defaultPref = ctx.getSharedPreferences("default",Context.MODE_PRIVATE);
		boolean volInc = defaultPref.getBoolean("voice", false);
		volInc = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("voice", volInc);
		return volInc;

	}

	/**
	 * Stores seek bar progress plus one, so values range from 1 to the stream maximum.
	 */
	private void saveVolumePreference(int volume){

		String preferencesName = "";
		if(type == ADD_TYPE)preferencesName = c.pref;
		if(type == EDIT_TYPE)preferencesName = "temporary";

		SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("settedVolume", volume);
		editor.commit();
		isEditEnabled();
	}

	/**
	 * The built-in fallback is half the music stream maximum by integer division; a maximum of 15
	 * gives 7.
	 */
	private int loadVolumePreferences(){

		String preferenceName = "";
		if(type == ADD_TYPE) preferenceName = c.pref;
		else if(type == EDIT_TYPE) preferenceName = "temporary";

		SharedPreferences defaultPref = ctx.getSharedPreferences("default",Context.MODE_PRIVATE);
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int volume = defaultPref.getInt("settedVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
		volume = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt("settedVolume", volume);
		return volume;
	}

	//Copy default settings to my new Clock settings
	private void copyDefaultPrefToMyPref(){

		// Reads nine settings from the default file, using built-in values for missing ones, and
		// writes them all to c.pref, replacing any values already there. The constructor calls it
		// only in add mode.
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences def = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		//Getting values
		String TMPpathToSong = def.getString("pathToSong", "123/Default ringtone.mp3");
		boolean TMPvibrate = def.getBoolean("vibratePref", true);
		boolean TMPhlas = def.getBoolean("voice", false);
		String TMPselectedRing = def.getString("ringtoneType", "Ringtone");
		boolean TMPinSilent = def.getBoolean("inTichy", true);
		boolean TMPwakeUpChecker = def.getBoolean("wakeUpChecker", false);
		String TMPwakeType = def.getString("wakeType", "Press button");
		int tmpVol = def.getInt("settedVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
		// Snooze is in milliseconds; 300000 is five minutes.
		int tmpSnz = def.getInt("snoozeTime", 300000);
		//Saving values to my pref so the new clock starts with the defaults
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
		// Committed synchronously, so the group rows built next read the copied values.
		editor.commit();

	}

	/**
	 * Flips Monday, recolours its label and icon, then refreshes the checkboxes and the edit
	 * button. Clearing the week flag first keeps the checkbox update from acting as a touch: if
	 * Mon–Fri were set and Monday is turned off, the weekdays box unticks, but Tuesday to Friday
	 * stay set.
	 */
	public void monSwitched(){

		WEEK_CHECKBOX_CLICKED = false;

		c.days[0] = !c.days[0];

		if (c.days[0]){
			monHead.setTextColor(Color.parseColor(colorSettedDay));
			monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}
		else{		

			monHead.setTextColor(Color.WHITE);
			monIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();


	}
	/**
	 * Same steps as monSwitched, for index 1.
	 */
	public void tueSwitched(){
		WEEK_CHECKBOX_CLICKED = false;

		c.days[1] = !c.days[1];

		if (c.days[1]){
			tueHead.setTextColor(Color.parseColor(colorSettedDay));
			tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}
		else{		

			tueHead.setTextColor(Color.WHITE);
			tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}
	/**
	 * Same steps as monSwitched, for index 2.
	 */
	public void wedSwitched(){

		WEEK_CHECKBOX_CLICKED = false;


		c.days[2] = !c.days[2];

		if (c.days[2]){
			wedHead.setTextColor(Color.parseColor(colorSettedDay));
			wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}
		else{		

			wedHead.setTextColor(Color.WHITE);
			wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}
	/**
	 * Same steps as monSwitched, for index 3.
	 */
	public void thuSwitched(){

		WEEK_CHECKBOX_CLICKED = false;

		c.days[3] = !c.days[3];

		if (c.days[3]){
			thuHead.setTextColor(Color.parseColor(colorSettedDay));
			thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}
		else{		

			thuHead.setTextColor(Color.WHITE);
			thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}
	/**
	 * Same steps as monSwitched, for index 4.
	 */
	public void friSwitched(){

		WEEK_CHECKBOX_CLICKED = false;

		c.days[4] = !c.days[4];

		if (c.days[4]){
			friHead.setTextColor(Color.parseColor(colorSettedDay));
			friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}
		else{		

			friHead.setTextColor(Color.WHITE);
			friIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}
	/**
	 * Like monSwitched for index 5, but clears the weekend flag so unticking the weekend box here
	 * does not also clear Sunday.
	 */
	public void satSwitched(){

		WEEKEND_CHECKBOX_CLICKED = false;

		c.days[5] = !c.days[5];

		if (c.days[5]){
			satHead.setTextColor(Color.parseColor(colorSettedDay));
			satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}
		else{		

			satHead.setTextColor(Color.WHITE);
			satIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}
	/**
	 * Like satSwitched, for index 6; clearing the weekend flag keeps Saturday as it is when the
	 * weekend box changes.
	 */
	public void sunSwitched(){

		WEEKEND_CHECKBOX_CLICKED = false;

		c.days[6] = !c.days[6];

		if (c.days[6]){
			sunHead.setTextColor(Color.parseColor(colorSettedDay));
			sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		}
		else{		

			sunHead.setTextColor(Color.WHITE);
			sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		refreshCheckBoxDays();
		isEditEnabled();
	}

}
