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
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/*
 * custom list adapter used for editing list
 */
class ModifyListAdapter0 extends ArrayAdapter<ModifyAlarmParent>
{

	private Context ctx; //context

	private List<ModifyAlarmParent> content; //content of list

	private Clock c; //reference to current clock instance
	private Clock old; //reference to old clock instance

	WheelView timeFormat; //wheel view showing AM/PM
	private boolean hourFormat24; //true = 24-h, else 12-h AM/PM
	private boolean timeChanged = false; //has time been changed?
	private boolean timeScrolled = false; //has time been scrolling?

	/**
	 * These flags are set only by a real touch on the checkbox. Programmatic setChecked calls from
	 * refreshCheckBoxDays leave them false, so the checked-change listener then skips rewriting
	 * days 0..4 or 5..6. They are static, so every adapter instance shares them.
	 */
	private static boolean WEEK_CHECKBOX_CLICKED = false; //flag to prevent switching days of the week unwanted behavior when "Work Days" is pressed
	private static boolean WEEKEND_CHECKBOX_CLICKED = false; //flag to prevent switching days of the week unwanted behaviour when "WeekEnds" is pressed

	TextView monHead = null; //"Mon" font <- these are days of the week, switch green/white font
	TextView tueHead = null;
	TextView wedHead = null;
	TextView thuHead = null;
	TextView friHead = null;
	TextView satHead = null;
	TextView sunHead = null;

	TextWithImage monday = null; //line switching on/off the alarm in days of week setting
	TextWithImage tuesday = null;
	TextWithImage wednesday = null;
	TextWithImage thursday = null;
	TextWithImage friday = null;
	TextWithImage saturnday = null;
	TextWithImage sunday = null;

	View monIcon = null; //green/white line displaying on/off on the alarm in day of week setting
	View tueIcon = null;
	View wedIcon = null;
	View thuIcon = null;
	View friIcon = null;
	View satIcon = null;
	View sunIcon = null;

	CheckBox checkSettedWeek = null;
	CheckBox checkSettedWeekend = null;

	//CheckBox for setting if volume is gradually increased or not
	CheckBox checkVolInc = null;
	//CheckBox for setting if alarm should vibrate or not
	CheckBox checkVibrate = null;

	SeekBar setVolumeSeek = null; //seek bar for setting volume

	TextView ringToneSelect = null; //text view for selecting ringtone

	private boolean editted = false; //if text in name box is edited (if true, currently displayed text shall not be removed on touch and focus)

	//time is format 00:00 (hh:mm)
	String[] hours24 = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13",
			"14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
	//time is format of 1:00-12:00 PM/AM
	String[] hours12 = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

	private EditAlarm1 modifyAlarm; //if editing Alarm, we must keep copy of ModifyAlarm instance for changing button enabled depending on if alarm was edited

	// ****Constants****//
	public static final int EDIT_TYPE = 1; //type of list (list for editing alarm)
	public static final int ADD_TYPE = 2; //type of list (list for creating new alarm)

	private int type; //type of list (edit or add)
	// ******************************//

	public static int counter = 0;

	private static final String colorSettedDay = "#24D330"; //font color of active day of week in the list

	// preferences
	static final String DEF_SONG = "123/Default ringtone.mp3"; //name of default song

	Activity modify; //reference to the instance of the editing activity

	/**
	 * Constructor
	 *
	 * @param context Context
	 * @param modify  Activity reference of Modify/Edit Alarm
	 * @param objects Objects <- contain all parents of the list
	 * @param c       current alarm clock instance
	 * @param old     Alarm before changed
	 * @param type    type of adapter
	 */
	public ModifyListAdapter0(Context context, Activity modify, List<ModifyAlarmParent> objects,
							 Clock c, Clock old, boolean hourFormat24, int type)
	{
		super(context, R.layout.modify_alarm_parenttime, objects);
		this.ctx = context;
		this.content = objects;
		this.c = c;
		// The copy is taken so that later edits to c through the wheels and fields leave a fixed
		// baseline for isEditEnabled.
		if (type == EDIT_TYPE)
			this.old = new Clock(old);
		this.hourFormat24 = hourFormat24;
		this.type = type;
		this.modify = modify;

		// if editing alarm, we need to keep reference to the edit activity
		if(type == EDIT_TYPE)
			modifyAlarm = (EditAlarm1) modify;

		// A new alarm starts with its own preference file filled from "default", so later loads
		// find every key there.
		if (type == ADD_TYPE)
			copyDefaultPrefToMyPref();
	}

	// Each row has its own layout, so a recycled view only comes back to the row that made it.
	@Override
	public int getViewTypeCount()
	{
		return 5;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	/*
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = convertView;

		// The theme and font colour are read on every bind, so a changed setting shows the next
		// time rows are redrawn.
		SharedPreferences myPrefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
		String selectedColor = myPrefs.getString("favouriteColor", "Gray (default)");
		String selectedFontColor = myPrefs.getString("fontColor", "Blue (default)");
		String fontColor = "#33b5e5"; //holoblue
		if(selectedFontColor.equals("Green"))
			fontColor = "#99cc00"; //hololgreen
		if(selectedFontColor.equals("Gold"))
			fontColor = "#8B7500";
		final String fontColorFinal = fontColor; //final variable for inner class
		//background of the list items
		int resIDback = R.drawable.alarm_instance_glass_selector;
		int redIDchildBack = R.drawable.modify_child_drawable; //background of child part of the type when extended
		int resIDtimeBG = R.drawable.time_bg_black; //background of time in the ListView section
		if(selectedColor.equals("Gold"))
		{
			resIDback = R.drawable.alarm_instance_glass_gold_selector;
			resIDtimeBG = R.drawable.time_bg_black;
		}
		if(selectedColor.equals("Silver"))
		{
			resIDback = R.drawable.alarm_instance_glass_silver_selector;
			resIDtimeBG = R.drawable.time_bg_black;
			redIDchildBack = R.drawable.modify_child_blue_drawable;
		}
		if(selectedColor.equals("Crystal blue"))
		{
			resIDback = R.drawable.alarm_instance_glass_blue_selector;
			resIDtimeBG = R.drawable.time_bg_black;
			redIDchildBack = R.drawable.modify_child_blue_drawable;
		}
		if(selectedColor.equals("Crystal green"))
		{
			resIDback = R.drawable.alarm_instance_glass_green_selector;
			resIDtimeBG = R.drawable.time_bg_black;
			redIDchildBack = R.drawable.modify_child_blue_drawable;

		}
		if(selectedColor.equals("Black"))
		{
			resIDback = R.drawable.alarm_instance_glass_black_selector;
			resIDtimeBG = R.drawable.time_bg_black;
			redIDchildBack = R.drawable.modify_child_black_drawable;

		}

		//layout resource of the item
		int resourceID = this.getItem(position).getResId();

		// ***********************************************************************************//
		// row - wheel with TIME

		if (position == 0)
		{
			ModifyAlarmWrapperTime timeWrapper;
			RelativeLayout background;
			WheelView hours;
			WheelView mins;

			if (view == null)
			{
				// initialize instance variable -> faster access
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(resourceID, parent, false);

				timeWrapper = new ModifyAlarmWrapperTime(view);
				background = timeWrapper.getBackground();
				hours = timeWrapper.getHourWheel();
				mins = timeWrapper.getMinsWheel();
				view.setTag(timeWrapper);
			} else
			{
				timeWrapper = (ModifyAlarmWrapperTime) view.getTag();
				background = timeWrapper.getBackground();
				hours = timeWrapper.getHourWheel();
				mins = timeWrapper.getMinsWheel();
			}

			//set backgrounds
			background.setBackgroundResource(resIDtimeBG);

			//set views
			hours.setCyclic(true);
			mins.setViewAdapter(new NumericWheelAdapter(ctx, 0, 59, "%02d"));
			mins.setCyclic(true);

			// set changing listener
			OnWheelChangedListener wheelListener = new OnWheelChangedListener()
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue)
				{

					// Only changes that happen outside a scroll are treated here. The scroll
					// listener deals with changes when scrolling ends.
					if (!timeScrolled)
					{
						timeChanged = true;
						timeChanged = false;
					}
				}
			};

			// set clicking listener
			OnWheelClickedListener click = new OnWheelClickedListener()
			{
				public void onItemClicked(WheelView wheel, int itemIndex)
				{
					wheel.setCurrentItem(itemIndex, true);
				}
			};

			// set scrolling listener (invisible)
			OnWheelScrollListener scrollListener = new OnWheelScrollListener()
			{
				public void onScrollingStarted(WheelView wheel)
				{
					timeScrolled = true;
				}

				public void onScrollingFinished(WheelView wheel)
				{
					timeScrolled = false;
					timeChanged = true;
					timeChanged = false;

				}
			};

			
			int i;
			// set suitable time format
			if (!hourFormat24)
			{
				// instantiate view
				timeFormat = timeWrapper.getTimeFormatWheel();

				// set fields & values
				timeFormat.setViewAdapter(new ArrayWheelAdapter<String>(ctx, new String[] {"AM", "PM"}));

				i = 0;
				// The AM/PM wheel starts from the clock's time of day. For example, 15:00 selects
				// index 1 (PM).
				if (Clock.isAM_PM(hourFormat24, this.c.hour, this.c.minute).equals("PM"))
					i = 1;

				timeFormat.setCurrentItem(i);

				// a recycled row keeps the listeners of its first bind
				if (convertView == null)
				{
					// update clock hour when AM/PM changes
					addChangingListener(timeFormat, "time format");

					// add changing listener
					timeFormat.addChangingListener(wheelListener);

					// add click listener
					timeFormat.addClickingListener(click);

					// add scroll listener
					timeFormat.addScrollingListener(scrollListener);
				}

				// sets adapter according to time format
				hours.setViewAdapter(new ArrayWheelAdapter<String>(ctx, hours12));
				// The 12-hour wheel index is one less than the displayed hour, hence the −1 before
				// the conversion.
				if (type == EDIT_TYPE || type == ADD_TYPE)
					hours.setCurrentItem(Clock.convertFrom24to12(this.c.hour - 1));
			} else
			{
				hours.setViewAdapter(new ArrayWheelAdapter<String>(ctx, hours24));

				if (type == ADD_TYPE || type == EDIT_TYPE)
					hours.setCurrentItem(this.c.hour);
			}

			// Both start at the clock's minute; a new alarm's clock is made at the current time.
			if (type == ADD_TYPE || type == EDIT_TYPE)
				mins.setCurrentItem(this.c.minute);

			if (convertView == null)
			{
				// set listeners updating the clock time
				addChangingListener(mins, "min");
				addChangingListener(hours, "hour");

				// set wheelChange listener
				hours.addChangingListener(wheelListener);
				mins.addChangingListener(wheelListener);

				// set a wheel clicked listener
				hours.addClickingListener(click);
				mins.addClickingListener(click);

				// set scroll listener
				hours.addScrollingListener(scrollListener);
				mins.addScrollingListener(scrollListener);
			}
		}

		// row - name of the Clock
		if (position == 1)
		{
			// sets layout
			EditText alarmName;

			if (view == null)
			{
				// initialize instance variable -> faster access
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(resourceID, parent, false);

				ModifyAlarmWrapperName nameWrapper = new ModifyAlarmWrapperName(view);
				alarmName = nameWrapper.getEditText();
				view.setTag(nameWrapper);
			} else
			{
				alarmName = ((ModifyAlarmWrapperName) view.getTag()).getEditText();
			}

			// set font color
			alarmName.setTextColor(Color.parseColor(fontColor));

			// the watcher of an earlier bind must not store the texts set below
			alarmName.removeTextChangedListener((TextWatcher) alarmName.getTag());

			// set current text
			alarmName.setText(c.getName());

			// makes sure frames stay in with only one line of text
			alarmName.setSingleLine(true);

			// name is treated as set by the user
			editted = true;

			// if c.getName is "default name" we show hint not the name
			if (c.name.equals("i have no name"))
			{
				alarmName.setText("Label");
				alarmName.setTextColor(Color.parseColor(fontColor));
				editted = false;
			}

			final EditText text = alarmName;
			// add touch listener
			alarmName.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{

					// prevent erasing the inputed text
					if (!editted)
					{
						text.setText("");
						text.setTextColor(Color.parseColor(fontColorFinal));
					}

					editted = true;
					return false;
				}
			});

			// onTextChangedllistener
			TextWatcher onSearchFieldTextChanged = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// An emptied field stores the sentinel instead of "", so a cleared name is
					// saved as no name.
					if (s.toString().equals(""))
						c.name = "i have no name";
					else
						c.name = s.toString();

					isEditEnabled();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
				}
			};
			alarmName.addTextChangedListener(onSearchFieldTextChanged);
			alarmName.setTag(onSearchFieldTextChanged);
		}

		// child - (expandable) - list of days when alarm is active (set with
		// different color
		if (position == 2)
		{

			RelativeLayout background;
			RelativeLayout childBack;
			TextView heading;
			ImageView icon;
			View hidden;

			// sets layout
			if (view == null)
			{
				// initialize instance variable -> faster access
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(resourceID, parent, false);

				ModifyAlarmWrapperDays daysWrapper = new ModifyAlarmWrapperDays(view);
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

				view.setTag(daysWrapper);
			} else
			{
				ModifyAlarmWrapperDays daysWrapper = (ModifyAlarmWrapperDays) view.getTag();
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
			background.setBackgroundResource(resIDback);
			childBack.setBackgroundResource(redIDchildBack);
			heading.setTextColor(Color.parseColor(fontColor));

			//checks if child if expanded
			boolean isExpanded = false;
			// The expanded state lives in the list item, not the view, so a recycled view shows
			// the state of the item it is bound to.
			if (this.getItem(2).isExpanded())
			{
				hidden.setVisibility(View.VISIBLE);
				isExpanded = true;
			}

			//set expanded icon depending if expanded or not
			if (isExpanded)
				icon.setImageResource(R.drawable.navigation_expand);
			else
				icon.setImageResource(R.drawable.navigation_collapse);

			//instantiate views
			monHead = (TextView) monday.findViewById(R.id.textView1);
			tueHead = (TextView) tuesday.findViewById(R.id.textView1);
			wedHead = (TextView) wednesday.findViewById(R.id.textView1);
			thuHead = (TextView) thursday.findViewById(R.id.textView1);
			friHead = (TextView) friday.findViewById(R.id.textView1);
			satHead = (TextView) saturnday.findViewById(R.id.textView1);
			sunHead = (TextView) sunday.findViewById(R.id.textView1);

			monIcon = monday.findViewById(R.id.line1);
			tueIcon = tuesday.findViewById(R.id.line1);
			wedIcon = wednesday.findViewById(R.id.line1);
			thuIcon = thursday.findViewById(R.id.line1);
			friIcon = friday.findViewById(R.id.line1);
			satIcon = saturnday.findViewById(R.id.line1);
			sunIcon = sunday.findViewById(R.id.line1);

			//set name of individual days
			monHead.setText("Mo");
			tueHead.setText("Tu");
			wedHead.setText("We");
			thuHead.setText("Th");
			friHead.setText("Fr");
			satHead.setText("Sa");
			sunHead.setText("Su");

			//set items color
			if (c.days[0])
			{
				monHead.setTextColor(Color.parseColor(colorSettedDay));
				monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			} else
			{
				monHead.setTextColor(Color.WHITE);
				monIcon.setBackgroundResource(R.xml.turnoff_drawable);
			}
			if (c.days[1])
			{
				tueHead.setTextColor(Color.parseColor(colorSettedDay));
				tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			} else
			{
				tueHead.setTextColor(Color.WHITE);
				tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
			}
			if (c.days[2])
			{
				wedHead.setTextColor(Color.parseColor(colorSettedDay));
				wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			} else
			{
				wedHead.setTextColor(Color.WHITE);
				wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
			}
			if (c.days[3])
			{
				thuHead.setTextColor(Color.parseColor(colorSettedDay));
				thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			} else
			{
				thuHead.setTextColor(Color.WHITE);
				thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
			}
			if (c.days[4])
			{
				friHead.setTextColor(Color.parseColor(colorSettedDay));
				friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			} else
			{
				friHead.setTextColor(Color.WHITE);
				friIcon.setBackgroundResource(R.xml.turnoff_drawable);
			}
			if (c.days[5])
			{
				satHead.setTextColor(Color.parseColor(colorSettedDay));
				satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			} else
			{
				satHead.setTextColor(Color.WHITE);
				satIcon.setBackgroundResource(R.xml.turnoff_drawable);
			}
			if (c.days[6])
			{
				sunHead.setTextColor(Color.parseColor(colorSettedDay));
				sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
			} else
			{
				sunHead.setTextColor(Color.WHITE);
				sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
			}

			//add clicking listeners to indivudual days of week (for switching them on/off)
			monday.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					monSwitched();
				}
			});
			tuesday.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					tueSwitched();
				}
			});
			wednesday.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					wedSwitched();
				}
			});
			thursday.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					thuSwitched();
				}
			});
			friday.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					friSwitched();
				}
			});
			saturnday.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					satSwitched();
				}
			});
			sunday.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					sunSwitched();
				}
			});

			//work days checkbox
			WEEK_CHECKBOX_CLICKED = false; //the box is set below from the days, not by the user
			checkSettedWeek.setChecked(false);
			// Ticks "Work Days" only when Monday..Friday (indices 0..4) are all set. The first day
			// that is off leaves it unticked.
			for (int i = 0; i < 5; i++)
			{
				if (!c.days[i])
					break;
				if (i == 4)
					checkSettedWeek.setChecked(true);
			}

			//set TouchListener (needed for switching week days and workdays checkbox)
			checkSettedWeek.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Marks the next checked change as user-made, so the listener may overwrite
					// all five workdays.
					WEEK_CHECKBOX_CLICKED = true; //checked change comes from the user
					return false;
				}
			});

			//checkbox "switch workdays"
			checkSettedWeek.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Without this guard, unticking the box from refreshCheckBoxDays after one
					// workday is switched off would clear all the other workdays too.
					if (WEEK_CHECKBOX_CLICKED)
					{
						if (!isChecked)
						{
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

						} else
						{
							for (int i = 0; i < 5; i++)
							{
								c.days[i] = true;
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

						}
					}

					isEditEnabled();
				}
			});

			//weekend checkbox
			WEEKEND_CHECKBOX_CLICKED = false;
			checkSettedWeekend.setChecked(false);
			// Ticked only when Saturday and Sunday are both set.
			if (c.days[5] && c.days[6])
				checkSettedWeekend.setChecked(true);

			//needed for correct unchecking checkbox
			checkSettedWeekend.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					WEEKEND_CHECKBOX_CLICKED = true;
					return false;
				}
			});

			//checkbox "switch weekend"
			checkSettedWeekend.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (WEEKEND_CHECKBOX_CLICKED)
					{
						if (!isChecked)
						{

							c.days[5] = false;
							c.days[6] = false;

							satHead.setTextColor(Color.WHITE);
							sunHead.setTextColor(Color.WHITE);

							satIcon.setBackgroundResource(R.xml.turnoff_drawable);
							sunIcon.setBackgroundResource(R.xml.turnoff_drawable);

						} else
						{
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

		// child volume settings
		if (position == 3)
		{
			// instantiate variables

			if (view == null)
			{
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(resourceID, parent, false);
				ModifyAlarmWrapperVolume volWrapper = new ModifyAlarmWrapperVolume(view);
				view.setTag(volWrapper);
			} else
			{
				ModifyAlarmWrapperVolume tag = (ModifyAlarmWrapperVolume) view.getTag();
			}
			RelativeLayout background = (RelativeLayout) view.findViewById(R.id.volumeVisibleTop);
			background.setBackgroundResource(resIDback);
			RelativeLayout childBack = (RelativeLayout) view.findViewById(R.id.hiddenPartVolume);
			childBack.setBackgroundResource(redIDchildBack);

			boolean isExpanded = false;
			View hidden = view.findViewById(R.id.hiddenPartVolume);
			ImageView icon = (ImageView) view.findViewById(R.id.imageViewExpanderIcon);

			TextView heading = (TextView) view.findViewById(R.id.textView8);
			heading.setTextColor(Color.parseColor(fontColor));
			heading.setText("Volume & Sound");

			// checks if child if expanded
			if (this.getItem(3).isExpanded())
			{
				hidden.setVisibility(View.VISIBLE);
				isExpanded = true;
			}

			//set expanded icon depending if expanded or not
			if (isExpanded)
				icon.setImageResource(R.drawable.navigation_expand);
			else
				icon.setImageResource(R.drawable.navigation_collapse);

			// ************ gradually increase volume *****************//
			// checkbox
			boolean volInc = loadIncVolPreference();

			// *********// other stuff
			AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

			// *********// set layout

			// volume setting seek bar
			setVolumeSeek = (SeekBar) view.findViewById(R.id.setVolume);
			// The stored volume is 1-based, while seek bar progress starts at 0.
			int volume = loadVolumePreferences();
			// we substract by one because volume setting starts with 1 and
			// seek bar with 0
			int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// With a stream maximum of 15, progress runs 0..14 and the saved volume runs 1..15, so
			// volume 0 can never be saved.
			setVolumeSeek.setMax(maxVol - 1);

			// if voice gradually increase is checked, disable seek bar,
			// otherwise allow user to set the volume
			if (volInc)
			{
				setVolumeSeek.setProgress(0);
				setVolumeSeek.setEnabled(false);
			} else
			{
				// For example, a stored volume of 8 shows as progress 7.
				setVolumeSeek.setProgress(volume - 1);
				setVolumeSeek.setEnabled(true);
			}

			setVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// save the volume setting
					// +1 is correction of bug (we still need minimal volume
					// setting)
					saveVolumePreference(seekBar.getProgress() + 1);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
				}
			});

			// ************************************************// 

			// voice gradual increase check box
			checkVolInc = (CheckBox) view.findViewById(R.id.volSetterCheckBoxGentle);
			// must load from preferences
			checkVolInc.setChecked(volInc);
			checkVolInc.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{

					// disable or enable seek bar
					if (isChecked)
					{
						setVolumeSeek.setProgress(0);
						setVolumeSeek.setEnabled(false);
					} else
					{
						setVolumeSeek.setEnabled(true);

						// load saved setting and set it
						int vol = loadVolumePreferences();
						setVolumeSeek.setProgress(vol - 1);
					}
					saveIncVolPreference(isChecked);
					
					
				}
			});

			// vibrate check box
			checkVibrate = (CheckBox) view.findViewById(R.id.volSetterCheckBoxVibrate);
			checkVibrate.setText("Vibrate");

			// checking in preferences
			boolean vibrate = loadVibratePreference();
			checkVibrate.setChecked(vibrate);
			checkVibrate.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{


				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// save in the preferences
					saveVibratePreference(isChecked);
					
				}
			});

	
			
			// ringTone select text view
			ringToneSelect = (TextView) view.findViewById(R.id.ringtoneSelect);
			
			// If the song name cannot be resolved, the label keeps whatever text it already had
			// and the click listener is still attached.
			try
			{
				ringToneSelect.setText(" " + RingtoneSong.getSongName(loadPathToSong(), ctx));
			}
			catch(InvalidSoundLoadException e)
			{
				e.printStackTrace();
			}
			
			// set click listener
			ringToneSelect.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ctx,DialogRingtone.class);
					intent.putExtra("pathToSong", loadPathToSong());
					intent.putExtra("toneType", loadToneType());
					// The chosen ringtone comes back to the activity's onActivityResult under
					// request code 113. The adapter only passes in the current path and tone type.
					modify.startActivityForResult(intent, 113);
				}
			});
			

		}

		// child Advanced
		if (position == 4)
		{
			if (view == null)
			{
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(resourceID, parent, false);
			}

			RelativeLayout advanced_background = (RelativeLayout) view
					.findViewById(R.id.visibleAdvancedTop);
			advanced_background.setBackgroundResource(resIDback);
			RelativeLayout childBack = (RelativeLayout) view.findViewById(R.id.hiddenPartAdvanced);
			childBack.setBackgroundResource(redIDchildBack);
			TextView heading = (TextView) view.findViewById(R.id.advancedSetTextView);
			heading.setTextColor(Color.parseColor(fontColor));
			boolean isExpanded = false;
			View hidden = view.findViewById(R.id.hiddenPartAdvanced);
			ImageView icon = (ImageView) view.findViewById(R.id.imageViewExpanderIcon);

			// checks if child if expanded
			if (this.getItem(4).isExpanded())
			{
				hidden.setVisibility(View.VISIBLE);
				isExpanded = true;
			}

			//set expanded icon depending if expanded or not

			if (isExpanded)
				icon.setImageResource(R.drawable.navigation_expand);
			else
				icon.setImageResource(R.drawable.navigation_collapse);
		
			//***********************************************// 
			// snooze time setting
			int snoozeTime = loadSnoozeTime();
			SeekBarWithText snoozeTimeSeekBar = (SeekBarWithText) view.findViewById(R.id.setSnooze);
			// Progress is minutes − 1, so 5 minutes shows as progress 4.
			snoozeTimeSeekBar.setProgress(snoozeTime - 1);
			snoozeTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{

					// save the snooze time only if seek bar is in limits
					if (progress < 15)
					{
						saveSnoozeTime(progress + 1);
					}

				}
			});

			//*********************************************************//
			// wakeUpChecker
			CheckBox wakeUpChecker = (CheckBox) view.findViewById(R.id.wakeUpChecker);
			wakeUpChecker.setChecked(loadWakeUpChecker());
			wakeUpChecker.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					saveWakeUpChecker(isChecked);

				}
			});

			//*******************************************************//
			// seek bar for selecting the method how to wake up
			SeekBar wakeUpMethod = (SeekBar) view.findViewById(R.id.seekBar1);
			String wakeType = loadWakeType();
			// Any wake type other than the two edge values, including "Solve equation", shows in
			// the middle.
			if (wakeType.equals("Press button"))
				wakeUpMethod.setProgress(0);
			else if (wakeType.equals("Shake device"))
				wakeUpMethod.setProgress(wakeUpMethod.getMax());
			else
				wakeUpMethod.setProgress(wakeUpMethod.getMax() / 2);

			wakeUpMethod.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{

					String wakeType;

					// set left settings
					if (seekBar.getProgress() < seekBar.getMax() / 3)
					{
						seekBar.setProgress(0);
						wakeType = "Press button";

					}
					// set right settings
					else if (seekBar.getProgress() > seekBar.getMax() * 2 / 3)
					{
						seekBar.setProgress(seekBar.getMax());
						wakeType = "Shake device";

						// fall back to button if there is no accelerometer
						boolean acc = hasDevicAcc();
						// Shaking needs an accelerometer. Without one, the bar is pushed back to
						// the left and "Press button" is saved.
						if (!acc)
						{
							seekBar.setProgress(0);
							wakeType = "Press button";
							String text = "Shake device is not supported by your device";
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
						}
					}
					// keep middle settings
					else
					{
						seekBar.setProgress(seekBar.getMax() / 2);
						wakeType = "Solve equation";
					}

					saveWakeUpMethod(wakeType);

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
				}
			});

		}
		return view;
	}

	public void monSwitched()
	{
		// needed for disabling workdays when working with weekend
		WEEK_CHECKBOX_CLICKED = false;

		c.days[0] = !c.days[0];
		if (c.days[0])
		{
			monHead.setTextColor(Color.parseColor(colorSettedDay));
			monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		} else
		{
			monHead.setTextColor(Color.WHITE);
			monIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}

		// check for checkbox
		refreshCheckBoxDays();

		isEditEnabled();

	}

	public void tueSwitched()
	{
		// needed for disabling workdays when working with weekend
		WEEK_CHECKBOX_CLICKED = false;

		c.days[1] = !c.days[1];
		if (c.days[1])
		{
			tueHead.setTextColor(Color.parseColor(colorSettedDay));
			tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		} else
		{
			tueHead.setTextColor(Color.WHITE);
			tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}

		// check for checkbox
		refreshCheckBoxDays();

		isEditEnabled();
	}

	public void wedSwitched()
	{
		// needed for disabling workdays when working with weekend
		WEEK_CHECKBOX_CLICKED = false;

		c.days[2] = !c.days[2];
		if (c.days[2])
		{
			wedHead.setTextColor(Color.parseColor(colorSettedDay));
			wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		} else
		{
			wedHead.setTextColor(Color.WHITE);
			wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		// check for checkbox
		refreshCheckBoxDays();

		isEditEnabled();

	}

	public void thuSwitched()
	{
		// needed for disabling workdays when working with weekend
		WEEK_CHECKBOX_CLICKED = false;

		c.days[3] = !c.days[3];
		if (c.days[3])
		{
			thuHead.setTextColor(Color.parseColor(colorSettedDay));
			thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		} else
		{
			thuHead.setTextColor(Color.WHITE);
			thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		// check for checkbox
		refreshCheckBoxDays();

		isEditEnabled();

	}

	public void friSwitched()
	{
		// needed for disabling workdays when working with weekend
		WEEK_CHECKBOX_CLICKED = false;

		c.days[4] = !c.days[4];
		if (c.days[4])
		{
			friHead.setTextColor(Color.parseColor(colorSettedDay));
			friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		} else
		{
			friHead.setTextColor(Color.WHITE);
			friIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		// check for checkbox
		refreshCheckBoxDays();

		isEditEnabled();

	}

	public void satSwitched()
	{
		// needed for disabling weekend when working with workdays
		WEEKEND_CHECKBOX_CLICKED = false;

		c.days[5] = !c.days[5];
		if (c.days[5])
		{
			satHead.setTextColor(Color.parseColor(colorSettedDay));
			satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		} else
		{
			satHead.setTextColor(Color.WHITE);
			satIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		// check for checkbox
		refreshCheckBoxDays();

		isEditEnabled();

	}

	public void sunSwitched()
	{
		// needed for disabling weekend when working with workdays
		WEEKEND_CHECKBOX_CLICKED = false;

		c.days[6] = !c.days[6];
		if (c.days[6])
		{
			sunHead.setTextColor(Color.parseColor(colorSettedDay));
			sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
		} else
		{
			sunHead.setTextColor(Color.WHITE);
			sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
		}
		// check for checkbox
		refreshCheckBoxDays();

		isEditEnabled();

	}

	/**
	 * Keeps both checkboxes in step with c.days after a single day changes. The workdays box is
	 * checked only when days 0..4 are all on, and the weekend box only when days 5 and 6 are both
	 * on. Null checks cover calls made before the days row has been bound.
	 */
	private void refreshCheckBoxDays()
	{

		// Stops at the first day that is off. The box is checked only when index 4 is reached,
		// which means all five workdays were on.
		for (int i = 0; i < 5 && checkSettedWeek != null; i++)
		{
			if (!c.days[i])
			{
				checkSettedWeek.setChecked(false);
				break;
			}

			if (i == 4)
				checkSettedWeek.setChecked(true);
		}

		// refresh checkbox for weekend

		if (c.days[5] && c.days[6] && checkSettedWeekend != null)
			checkSettedWeekend.setChecked(true);
		else if (checkSettedWeekend != null)
			checkSettedWeekend.setChecked(false);
	}

	/* getters */
	public Clock getClock()
	{
		return c;
	}

	public Clock getOldClock()
	{
		return old;
	}


	/*
	 * checks if Alarm was modified update editAble button depending if alarm was edited
	 */
	private void isEditEnabled()
	{

		// The edit button is enabled whenever the clock differs from the copy taken at
		// construction, or the "temporary" preferences differ from those in c.pref. In add mode
		// this does nothing.
		if (type == EDIT_TYPE)
		{
			if (!(c.equals(old) && EditAlarm1.compare2Prefs("temporary", c.pref, ctx)))
				modifyAlarm.editAlarmButton.setEnabled(true);
			else
				modifyAlarm.editAlarmButton.setEnabled(false);
		}

	}

	private void saveVibratePreference(boolean vibrate)
	{
		// An empty name is left when type is neither EDIT_TYPE nor ADD_TYPE. A new alarm writes
		// straight into its own file c.pref. An edit writes into "temporary", so isEditEnabled can
		// compare it with the alarm's stored file.
		String preferencesName = "";
		if (type == ADD_TYPE)
		{
			preferencesName = c.pref;
		}
		if (type == EDIT_TYPE)
		{
			preferencesName = "temporary";
		}
		SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("vibratePref", vibrate);

		editor.commit();

		isEditEnabled();
	}

	/**
	 * Lookup order is the alarm's own file (or "temporary"), then the "default" file, then true.
	 * The same pattern is used by every load method below.
	 */
	private boolean loadVibratePreference()
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";

		// default value is taken from the default preferences
		SharedPreferences defaultPref = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		boolean vibrate = defaultPref.getBoolean("vibratePref", true);
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("vibratePref", vibrate);

	}

	private void saveIncVolPreference(boolean incVol)
	{
		String preferencesName = "";
		if (type == ADD_TYPE)
		{
			preferencesName = c.pref;
		}
		if (type == EDIT_TYPE)
		{
			preferencesName = "temporary";
		}

		SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("voice", incVol);
		editor.commit();
		isEditEnabled();

	}

	private boolean loadIncVolPreference()
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";

		// default value is taken from the default preferences
		SharedPreferences defaultPref = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		boolean volInc = defaultPref.getBoolean("voice", false);
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("voice", volInc);

	}

	private void saveVolumePreference(int volume)
	{
		String preferencesName = "";
		if (type == ADD_TYPE)
		{
			preferencesName = c.pref;
		}
		if (type == EDIT_TYPE)
		{
			preferencesName = "temporary";
		}
		SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("settedVolume", volume);
		editor.commit();
		isEditEnabled();
	}

	private int loadVolumePreferences()
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";
		
		// get default value
		SharedPreferences defaultPref = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);

		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The default is half of the device's music stream maximum, rounded down. For example, a
		// maximum of 15 gives 7.
		int defaultVol = maxVol / 2;
		int volume = defaultPref.getInt("settedVolume", defaultVol);
		// get volume from preferences
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt("settedVolume", volume);

	}

	/**
	 * Copies each alarm setting from "default" into c.pref, using the same fallbacks the load
	 * methods use.
	 */
	private void copyDefaultPrefToMyPref()
	{
		
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE); 
		// loads default values
		SharedPreferences def = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		String TMPpathToSong = def.getString("pathToSong", DEF_SONG);
		boolean TMPvibrate = def.getBoolean("vibratePref", true);
		boolean TMPhlas = def.getBoolean("voice", false);
		String TMPselectedRing = def.getString("ringtoneType", "Ringtone");
		boolean TMPinSilent = def.getBoolean("inTichy", true);
		boolean TMPwakeUpChecker = def.getBoolean("wakeUpChecker", false);
		String TMPwakeType = def.getString("wakeType", "Press button");
		int defaultVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2;
		int tmpVol = def.getInt("settedVolume", defaultVol);
		// Snooze is stored in milliseconds. 5 * 60 * 1000 = 300000 ms is 5 minutes.
		int tmpSnz = def.getInt("snoozeTime", 5 * 60 * 1000); // 5 min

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

	private void saveSnoozeTime(int snoozeTime)
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";

		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The seek bar works in minutes, but the preference holds milliseconds. For example, 10
		// minutes is stored as 600000.
		editor.putInt("snoozeTime", snoozeTime * 60 * 1000);
		editor.commit();
		isEditEnabled();

	}

	/**
	 * Returns whole minutes by integer division. For example, 300000 ms gives 5, and anything
	 * under 60000 ms gives 0.
	 */
	private int loadSnoozeTime()
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";

		SharedPreferences defaultPreferences = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		int t = defaultPreferences.getInt("snoozeTime", 5 * 60 * 1000);

		// return minutes
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt("snoozeTime", t) / 60 / 1000;

	}

	private void saveWakeUpChecker(boolean wakeUpCheck)
	{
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

	private boolean loadWakeUpChecker()
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";

		SharedPreferences defaultPreferences = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		boolean t = defaultPreferences.getBoolean("wakeUpChecker", true);
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("wakeUpChecker", t);

	}
	
	private String loadWakeType()
	{
		
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";
		
		SharedPreferences defaultPreferences = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		String t = defaultPreferences.getString("wakeType", "Press button");
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString("wakeType", t);



	}
	
	private void savePathToSong(String pathToSong)
	{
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
	
	private String loadPathToSong()
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";

		SharedPreferences defaultPreferences = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		String path = defaultPreferences.getString("pathToSong", DEF_SONG);
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString("pathToSong", path);
	}
	
	private void saveToneType(String selectedRing)
	{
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
	
	private String loadToneType()
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";

		SharedPreferences defaultPreferences = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
		String selectedRing = defaultPreferences.getString("ringtoneType", "Ringtone");
		return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString("ringtoneType", selectedRing);
	}

	private void saveWakeUpMethod(String wakeType)
	{
		String preferenceName = "";
		if (type == ADD_TYPE)
			preferenceName = c.pref;
		else if (type == EDIT_TYPE)
			preferenceName = "temporary";

		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("wakeType", wakeType);
		editor.commit();
		isEditEnabled();

	}

	/**
	 * Adds changing listener for wheel that updates the time values in the
	 * application
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the label to add
	 */
	private void addChangingListener(WheelView wheel, final String label)
	{
		// Every wheel gets its own listener that writes straight into the clock, so the clock
		// always follows what the wheels show. The label says which field the new index belongs
		// to.
		wheel.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{

				if (label.equals("min"))
				{

					c.minute = newValue;
				}

				if (label.equals("hour"))
				{
					if (hourFormat24)
					{
						c.hour = newValue;
					} else
					{
						// In 12-hour mode the hour wheel holds "01".."12", so index 0 is one
						// o'clock and index 11 is twelve. For AM, index 11 ("12") maps to hour 0
						// (midnight) and any other index to index + 1. For example, index 6 ("07")
						// gives 7.
						if (timeFormat.getCurrentItem() == 0)
						{
							if (newValue == 11)
								c.hour = 0;
							else
								c.hour = newValue + 1;
						}

						// For PM, index 11 ("12") stays 12 (noon) and any other index maps to
						// index + 13. For example, index 2 ("03") gives 15.
						if (timeFormat.getCurrentItem() == 1)
						{
							if (newValue == 11)
								c.hour = newValue + 1;
							else
								c.hour = newValue + 1 + 12;
						}
					}
				}

				// Switching AM/PM moves the stored 24-hour value by 12 hours without touching the
				// hour wheel. For example, 15 becomes 3 on AM, and 3 becomes 15 on PM.
				if (label.equals("time format"))
				{
					if (newValue == 0) // AM selected -> decrease by 12
					{
						c.hour = c.hour - 12;
					} else
					{
						c.hour = c.hour + 12;
					}
				}

				// disable/enable cancel and save button
				isEditEnabled();

			}
		});
	}

	/**
	 * Checks only the declared system feature, not whether the sensor works at runtime.
	 */
	private boolean hasDevicAcc()
	{
		/*
		 * Check if device has accelerometer in PackageManager
		 */
		boolean acc = ctx.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		return acc;
	}

}
