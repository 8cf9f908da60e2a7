/*
 * Backs the add/edit alarm screen with a five-row list: row 0 is the time picker, row 1 the alarm
 * label, row 2 the weekday selector, row 3 volume and sound, and row 4 snooze and wake-up
 * settings. Edits to time, label and days go straight into the shared Clock `c`. The other
 * settings are written at once to a SharedPreferences file, which is the alarm's own file
 * (`c.pref`) when adding and a scratch file named "temporary" when editing. Reads fall back to the
 * "default" file and then to a hard-coded value. In edit mode, each change calls isEditEnabled,
 * which turns the activity's edit button on only when the clock or those prefs differ from the
 * starting state.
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * Each row is inflated from the layout id its ModifyAlarmParent item returns. getView picks which
 * widgets to wire by the row's position (0 to 4), not by the item's type.
 */
class ModifyListAdapter1 extends ArrayAdapter<ModifyAlarmParent> {

    /**
     * EDIT_TYPE used when i want to edit a alarm
     */
    public static final int EDIT_TYPE = 1;
    /**
     * ADD_TYPE used when i want to add a new alarm
     */
    public static final int ADD_TYPE = 2;
    /**
     * Fallback song path for the "pathToSong" key when neither the alarm's prefs nor the "default"
     * prefs hold one.
     */
    static final String DEF_SONG = "123/Default ringtone.mp3";

    /**
     * Text colour for a weekday that is switched on. Days that are off use Color.WHITE.
     */
    private static final String colorSettedDay = "#24D330";

    public static int counter = 0;

    /**
     * AM/PM wheel. It is assigned only in 12-hour mode, and the hour branch of addChangingListener
     * reads it only in that mode.
     */
    WheelView timeFormat;

    /**
     * Flags shared by every wheel's listeners. timeScrolled stays true from onScrollingStarted
     * until onScrollingFinished on any wheel.
     */
    private boolean timeChanged = false;
    private boolean timeScrolled = false;

    /**
     * Day labels, day views and on/off indicators of the days row. They are reassigned each time
     * row 2 is inflated, so the xxxSwitched methods and the checkbox listeners always act on the
     * most recently built row.
     */
    TextView monHead = null;
    TextView tueHead = null;
    TextView wedHead = null;
    TextView thuHead = null;
    TextView friHead = null;
    TextView satHead = null;
    TextView sunHead = null;

    /**
     * The field named `saturnday` holds the Saturday view and is used under that name throughout.
     */
    TextWithImage monday = null;
    TextWithImage tuesday = null;
    TextWithImage wednesday = null;
    TextWithImage thursday = null;
    TextWithImage friday = null;
    TextWithImage saturnday = null;
    TextWithImage sunday = null;

    /**
     * The `line1` child of each day view. Its background switches between turnongreen_drawable and
     * turnoff_drawable to show the day's state.
     */
    View monIcon = null;
    View tueIcon = null;
    View wedIcon = null;
    View thuIcon = null;
    View friIcon = null;
    View satIcon = null;
    View sunIcon = null;

    /**
     * refreshCheckBoxDays checks these two for null because a day can be toggled before row 2 has
     * ever been built.
     */
    CheckBox checkSettedWeek = null;
    CheckBox checkSettedWeekend = null;
    CheckBox checkVolInc = null;
    CheckBox checkVibrate = null;
    SeekBar setVolumeSeek = null;
    TextView ringToneSelect = null;
    /**
     * False while the label field shows the "Label" placeholder. The first touch on the field
     * clears that text and then sets this flag to true.
     */
    private boolean editted = false;
    /**
     * Index i shows hour i, so in 24-hour mode the wheel index equals c.hour.
     */
    String[] hours24 = {"00", "01", "02", "03", "04", "05"
            , "06", "07", "08", "09", "10", "11", "12", "13", "14"
            , "15", "16", "17", "18", "19", "20", "21", "22", "23"
    };

    /**
     * Index 0 is "01" and index 11 is "12", so the hour listener maps an index to a 24-hour value
     * by adding 1 and handling index 11 separately.
     */
    String[] hours12 = {"01", "02", "03", "04", "05", "06"
            , "07", "08", "09", "10", "11", "12"};
    private Context ctx;
    private List<ModifyAlarmParent> content;
    /**
     * The clock being edited, held by reference and not copied. Time, label and day changes mutate
     * the caller's object, and getClock returns this same instance.
     */
    private Clock c;
    /**
     * Baseline for isEditEnabled. It is built only in EDIT_TYPE and stays null when adding.
     */
    private Clock old;
    private boolean hourFormat24;
    /**
     * Either EDIT_TYPE or ADD_TYPE. It selects which prefs file the load/save helpers use and
     * whether isEditEnabled does anything.
     */
    private int type;
    Activity modify;
    /**
     * The activity cast to EditAlarm1, set only in EDIT_TYPE. isEditEnabled reads it only in that
     * mode, so it is never touched when adding.
     */
    private EditAlarm1 modifyAlarm;

    /**
     * Static, so they are shared by every instance of this adapter. Each is set true by a touch on
     * its checkbox and cleared when a single day in its group is toggled. This lets the
     * checked-change listeners tell a user tap apart from a setChecked made by
     * refreshCheckBoxDays.
     */
    private static boolean WEEK_CHECKBOX_CLICKED = false;
    private static boolean WEEKEND_CHECKBOX_CLICKED = false;

    /**
     * `modifyAlarm` is kept as a plain Activity for starting the ringtone dialog. In edit mode it
     * must also be an EditAlarm1, because the constructor casts it.
     */
    public ModifyListAdapter1(Context context, Activity modifyAlarm, List<ModifyAlarmParent> objects, Clock c,
                              Clock old, boolean hourFormat24, int type) {
        super(context, R.layout.modify_alarm_parenttime, objects);
        this.ctx = context;
        this.content = objects;
        this.c = c;
        // A separate Clock is built from `old`, so the edit-button comparison keeps its own
        // starting point instead of the passed-in object.
        if (type == EDIT_TYPE) {
            this.old = new Clock(old);
        }
        this.hourFormat24 = hourFormat24;
        this.type = type;
        this.modify = modifyAlarm;
        if (type == EDIT_TYPE)
            this.modifyAlarm = (EditAlarm1) modifyAlarm;
        // A new alarm's prefs file is seeded from "default" before any row loads from it, so each
        // row starts from the user's defaults.
        if (type == ADD_TYPE) {
            copyDefaultPrefToMyPref();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Theme choices come from the app-wide "settings" prefs, not from the alarm's own prefs.
        SharedPreferences myPrefs = ctx.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        String selectedColor = myPrefs.getString("favouriteColor", "Gray (default)");
        String selectedFontColor = myPrefs.getString("fontColor", "Blue (default)");
        // Blue is the fallback font colour. Only the exact values "Green" and "Gold" replace it,
        // so any other stored value keeps "#33b5e5".
        String fontColor = "#33b5e5";
        if (selectedFontColor.equals("Green")) {
            fontColor = "#99cc00";
        }
        if (selectedFontColor.equals("Gold")) {
            fontColor = "#8B7500";
        }

        final String fontColorFinal = fontColor;
        // Defaults for "Gray (default)" and any unrecognised value. Each theme below replaces the
        // header selector, and all but Gold also replace the child background. The time background
        // resolves to time_bg_black in every case.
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
        int resourceID = getItem(position).getResId();
        // The layout id comes from the item, but the widgets below are looked up by position. The
        // item at each position must therefore supply a layout with the ids that branch expects.
        View view = inflater.inflate(resourceID, parent, false);
        // Row 0 is the time picker. It starts at the clock's time: a new alarm's clock is made at
        // the current time, and an edited one holds the stored time.
        if (position == 0) {
            RelativeLayout back = (RelativeLayout) view.findViewById(R.id.timeBG);
            back.setBackgroundResource(resIDtimeBG);
            final WheelView hours = (WheelView) view.findViewById(R.id.hourWheel);
            hours.setCyclic(true);

            final WheelView mins = (WheelView) view.findViewById(R.id.minsWheel);
            // The minute wheel's index equals the minute value (0 to 59), which lets c.minute be
            // assigned newValue directly.
            mins.setViewAdapter(new NumericWheelAdapter(ctx, 0, 59, "%02d"));
            mins.setCyclic(true);

            // This listener only reads and resets the shared time flags. The writes into `c` come
            // from the listeners added by addChangingListener.
            OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!timeScrolled) {
                        timeChanged = true;
                        timeChanged = false;
                    }
                }
            };

            // Tapping a visible item scrolls the wheel to it with animation. The resulting
            // position change reaches `c` through the changing listeners.
            OnWheelClickedListener click = new OnWheelClickedListener() {
                @Override
                public void onItemClicked(WheelView wheel, int itemIndex) {
                    wheel.setCurrentItem(itemIndex, true);
                }
            };

            // The scroll callbacks bracket a drag. While timeScrolled is true, wheelListener
            // leaves the flags alone.
            OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                    timeScrolled = true;
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    timeScrolled = false;
                    timeChanged = true;
                    timeChanged = false;
                }
            };

            // In 12-hour mode, the AM/PM wheel is shown and the hour wheel uses hours12. In
            // 24-hour mode it uses hours24 and the index is the hour itself.
            if (!hourFormat24) {
                timeFormat = (WheelView) view.findViewById(R.id.timeFormatWheel);
                timeFormat.setViewAdapter(new ArrayWheelAdapter<String>(ctx, new String[]{"AM", "PM"}));
                // Item 0 is AM and item 1 is PM. The starting value is taken from Clock.isAM_PM
                // for the clock's current hour and minute.
                int i = 0;
                if (Clock.isAM_PM(hourFormat24, this.c.hour, this.c.minute).equals("PM"))
                    i = 1;
                timeFormat.setCurrentItem(i);

                // The AM/PM wheel is positioned before its listener is attached, so setting the
                // starting item does not shift c.hour by 12.
                addChangingListener(timeFormat, "time format");

                timeFormat.addChangingListener(wheelListener);
                timeFormat.addClickingListener(click);
                timeFormat.addScrollingListener(scrollListener);

                hours.setViewAdapter(new ArrayWheelAdapter<>(ctx, hours12));

                if (type == EDIT_TYPE || type == ADD_TYPE) {
                    hours.setCurrentItem(Clock.convertFrom24to12(this.c.hour - 1));
                }
            } else {
                hours.setViewAdapter(new ArrayWheelAdapter<String>(ctx, hours24));
                if (type == ADD_TYPE || type == EDIT_TYPE)
                    hours.setCurrentItem(this.c.hour);
            }
            if (type == ADD_TYPE || type == EDIT_TYPE)
                mins.setCurrentItem(this.c.minute);

            // These listeners are attached only after both wheels are positioned from `c`, so
            // initial placement does not write back into the clock or call isEditEnabled.
            addChangingListener(mins, "min");
            addChangingListener(hours, "hour");

            hours.addChangingListener(wheelListener);
            mins.addChangingListener(wheelListener);

            hours.addClickingListener(click);
            mins.addClickingListener(click);

            hours.addScrollingListener(scrollListener);
            mins.addScrollingListener(scrollListener);
        }

        // Label row. The string "i have no name" stands for an empty label, both in what is shown
        // here and in what the TextWatcher stores.
        if (position == 1) {
            final EditText alarmName = (EditText) view.findViewById(R.id.modifyAlarmEditText);
            alarmName.setTextColor(Color.parseColor(fontColor));
            alarmName.setText(c.getName());
            alarmName.setSingleLine(true);

            editted = true;

            // An unnamed alarm shows the placeholder "Label" with editted=false, so the first
            // touch will clear it.
            if (c.name.equals("i have no name")) {
                alarmName.setText("Label");
                alarmName.setTextColor(Color.parseColor(fontColor));
                editted = false;
            }
            // The listener returns false, so the touch still reaches the EditText for focus and
            // cursor handling after the placeholder is cleared.
            alarmName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!editted) {
                        alarmName.setText("");
                        alarmName.setTextColor(Color.parseColor(fontColorFinal));
                    }
                    editted = true;
                    return false;
                }
            });

            // Every keystroke updates c.name. Deleting all text stores the "i have no name"
            // sentinel instead of "", and isEditEnabled is rechecked.
            TextWatcher onSearchFieldTextChanged = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.toString().equals(""))
                        c.name = "i have no name";
                    else
                        c.name = s.toString();
                    isEditEnabled();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // The watcher is attached after setText, so filling in the current name or the
            // placeholder does not overwrite c.name.
            alarmName.addTextChangedListener(onSearchFieldTextChanged);
        }

        // Weekday row. c.days is indexed Monday=0 through Sunday=6, matching the order of the
        // views and of the seven blocks below.
        if (position == 2) {
            RelativeLayout background = (RelativeLayout) view.findViewById(R.id.daysVisibleTop);
            background.setBackgroundResource(resIDback);
            RelativeLayout childBack = (RelativeLayout) view.findViewById(R.id.hiddenPartDays);
            childBack.setBackgroundResource(redIDchildBack);

            TextView heading = (TextView) view.findViewById(R.id.textView8);
            heading.setTextColor(Color.parseColor(fontColor));
            ImageView icon = (ImageView) view.findViewById(R.id.imageViewExpanderIcon);
            boolean isExpanded = false;
            View hidden = view.findViewById(R.id.hiddenPartDays);
            // Expansion is read from the item at position 2. The hidden part is only ever made
            // visible here, so a collapsed item keeps whatever visibility the layout sets.
            if (getItem(2).isExpanded()) {
                hidden.setVisibility(View.VISIBLE);
                isExpanded = true;
            }
            if (isExpanded) {
                icon.setImageResource(R.drawable.navigation_expand);
            } else {
                icon.setImageResource(R.drawable.navigation_collapse);
            }

            // Each TextWithImage holds a textView1 label and a line1 indicator, which are found
            // inside it by the same ids for all seven days.
            monday = (TextWithImage) view.findViewById(R.id.textWithImageMo);
            tuesday = (TextWithImage) view.findViewById(R.id.textWithImageTu);
            wednesday = (TextWithImage) view.findViewById(R.id.textWithImageWe);
            thursday = (TextWithImage) view.findViewById(R.id.textWithImageTh);
            friday = (TextWithImage) view.findViewById(R.id.textWithImageFr);
            saturnday = (TextWithImage) view.findViewById(R.id.textWithImageSa);
            sunday = (TextWithImage) view.findViewById(R.id.textWithImageSu);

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

            monHead.setText("Mo");
            tueHead.setText("Tu");
            wedHead.setText("We");
            thuHead.setText("Th");
            friHead.setText("Fr");
            satHead.setText("Sa");
            sunHead.setText("Su");


            // Each day's label colour and indicator are set from c.days before any click listener
            // exists, so this drawing does not toggle anything.
            if (this.c.days[0]) {
                monHead.setTextColor(Color.parseColor(colorSettedDay));
                monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
            } else {
                monHead.setTextColor(Color.WHITE);
                monIcon.setBackgroundResource(R.xml.turnoff_drawable);
            }

            if (this.c.days[1]) {
                tueHead.setTextColor(Color.parseColor(colorSettedDay));
                tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
            } else {
                tueHead.setTextColor(Color.WHITE);
                tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
            }

            if (this.c.days[2]) {
                wedHead.setTextColor(Color.parseColor(colorSettedDay));
                wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
            } else {
                wedHead.setTextColor(Color.WHITE);
                wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
            }

            if (this.c.days[3]) {
                thuHead.setTextColor(Color.parseColor(colorSettedDay));
                thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
            } else {
                thuHead.setTextColor(Color.WHITE);
                thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
            }

            if (this.c.days[4]) {
                friHead.setTextColor(Color.parseColor(colorSettedDay));
                friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
            } else {
                friHead.setTextColor(Color.WHITE);
                friIcon.setBackgroundResource(R.xml.turnoff_drawable);
            }

            if (this.c.days[5]) {
                satHead.setTextColor(Color.parseColor(colorSettedDay));
                satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
            } else {
                satHead.setTextColor(Color.WHITE);
                satIcon.setBackgroundResource(R.xml.turnoff_drawable);
            }

            if (this.c.days[6]) {
                sunHead.setTextColor(Color.parseColor(colorSettedDay));
                sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
            } else {
                sunHead.setTextColor(Color.WHITE);
                sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
            }

            // Each tap flips one day through its xxxSwitched method. That method also clears the
            // matching group flag, updates the group checkboxes and rechecks the edit button.
            monday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monSwitched();
                }
            });
            tuesday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tueSwitched();
                }
            });
            wednesday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wedSwitched();
                }
            });
            thursday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thuSwitched();
                }
            });
            friday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friSwitched();
                }
            });
            saturnday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    satSwitched();
                }
            });
            sunday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sunSwitched();
                }
            });

            // The box starts checked only when days 0 to 4 are all on. For example, with Mon to
            // Thu on and Fri off, the loop never reaches i == 4 and the box stays unchecked. The
            // break on the first off day keeps the loop from setting it.
            checkSettedWeek = (CheckBox) view.findViewById(R.id.daySetterCheckBoxWeek);
            checkSettedWeek.setChecked(false);
            for (int i = 0; i < 5; i++) {
                if (!this.c.days[i]) {
                    break;
                }
                if (i == 4)
                    checkSettedWeek.setChecked(true);
            }

            // This marks the next checked change as coming from the user. Returning false lets the
            // CheckBox still handle the touch and toggle itself.
            checkSettedWeek.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    WEEK_CHECKBOX_CLICKED = true;
                    return false;
                }
            });

            // It fires both for user taps and for setChecked calls made by refreshCheckBoxDays.
            checkSettedWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Days are rewritten only after a touch on this box. Example: with Mon to Fri
                    // all on, tapping Wed clears the flag and turns Wed off, and
                    // refreshCheckBoxDays then unchecks this box. This listener then sees the flag
                    // false and leaves Mon, Tue, Thu and Fri on.
                    if (WEEK_CHECKBOX_CLICKED) {
                        if (!isChecked) {
                            for (int i = 0; i < 5; i++) {
                                c.days[i] = false;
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
                        } else {
                            for (int i = 0; i < 5; i++) {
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
                    // This runs even when the flag is false, so the edit button is updated after
                    // programmatic changes too.
                    isEditEnabled();
                }
            });

            // The weekend box starts checked only when both Saturday (5) and Sunday (6) are on.
            checkSettedWeekend = (CheckBox) view.findViewById(R.id.daySetterCheckBoxWeekend);
            checkSettedWeekend.setChecked(false);
            if (this.c.days[5] && this.c.days[6])
                checkSettedWeekend.setChecked(true);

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
                    // This works like the week box but only for days 5 and 6. A touch on the box
                    // sets the flag, and satSwitched and sunSwitched clear it.
                    if (WEEKEND_CHECKBOX_CLICKED) {
                        if (!isChecked) {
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

        // Volume and sound row. Every value here is read from and written to the mode's prefs
        // file, not to `c`.
        if (position == 3) {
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
            if (getItem(3).isExpanded()) {
                hidden.setVisibility(View.VISIBLE);
                isExpanded = true;
            }
            if (isExpanded) {
                icon.setImageResource(R.drawable.navigation_expand);
            } else {
                icon.setImageResource(R.drawable.navigation_collapse);
            }

            // When gradual volume is on, the slider is parked at 0 and disabled. The stored
            // "settedVolume" is left unchanged.
            boolean volInc = loadIncVolPreference();

            AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

            setVolumeSeek = (SeekBar) view.findViewById(R.id.setVolume);
            int volume = loadVolumePreferences();
            int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The slider works with an offset of one: progress 0..max-1 stands for volume 1..max.
            // For example, with a stream maximum of 15, the range is 0..14, and a stored volume of
            // 7 shows as progress 6.
            setVolumeSeek.setMax(maxVol - 1);
            if (volInc) {
                setVolumeSeek.setProgress(0);
                setVolumeSeek.setEnabled(false);
            } else {
                // A stored volume of 0 would give progress -1, which SeekBar clamps to its minimum
                // of 0.
                setVolumeSeek.setProgress(volume - 1);
                setVolumeSeek.setEnabled(true);
            }

            // The volume is saved only when a drag ends, as progress+1. Programmatic setProgress
            // calls therefore never overwrite the stored value.
            setVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    saveVolumePreference(seekBar.getProgress() + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });

            checkVolInc = (CheckBox) view.findViewById(R.id.volSetterCheckBoxGentle);
            // The box is set before its listener is attached, so loading the value does not save
            // it back.
            checkVolInc.setChecked(volInc);
            // Unchecking re-enables the slider and restores it from the saved volume. This works
            // because parking it at 0 earlier did not change the stored value.
            checkVolInc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setVolumeSeek.setProgress(0);
                        setVolumeSeek.setEnabled(false);
                    } else {
                        setVolumeSeek.setEnabled(true);
                        int vol0 = loadVolumePreferences();
                        setVolumeSeek.setProgress(vol0 - 1);
                    }

                    saveIncVolPreference(isChecked);
                }
            });

            checkVibrate = (CheckBox) view.findViewById(R.id.volSetterCheckBoxVibrate);
            checkVibrate.setText("Vibrate");
            // The vibrate box is loaded before its listener is attached, so this setup does not
            // trigger a save.
            boolean vibrate = loadVibratePreference();

            checkVibrate.setChecked(vibrate);

            checkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    saveVibratePreference(isChecked);
                }
            });

            // If the song cannot be loaded, the exception is logged and the field keeps the text
            // from its layout.
            ringToneSelect = (TextView) view.findViewById(R.id.ringtoneSelect);
            try {
                ringToneSelect.setText(" " + RingtoneSong.getSongName(loadPathToSong(),ctx));
            } catch (InvalidSoundLoadException e) {
                e.printStackTrace();
            }

            // The current path and tone type are passed to DialogRingtone. Its result comes back
            // to the `modify` activity's onActivityResult under request code 113, not to this
            // adapter.
            ringToneSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, DialogRingtone.class);
                    intent.putExtra("pathToSong", loadPathToSong());
                    intent.putExtra("toneType", loadToneType());
                    modify.startActivityForResult(intent, 113);
                }
            });
        }

        // Advanced row: snooze length, the wake-up checker, and the three-position wake-up method
        // slider.
        if (position == 4) {
            RelativeLayout background = (RelativeLayout) view.findViewById(R.id.visibleAdvancedTop);
            background.setBackgroundResource(resIDback);
            RelativeLayout childBack = (RelativeLayout) view.findViewById(R.id.hiddenPartAdvanced);
            childBack.setBackgroundResource(redIDchildBack);

            TextView heading = (TextView) view.findViewById(R.id.advancedSetTextView);
            heading.setTextColor(Color.parseColor(fontColor));

            boolean isExpanded = false;
            View hidden = view.findViewById(R.id.hiddenPartAdvanced);
            ImageView icon = (ImageView) view.findViewById(R.id.imageViewExpanderIcon);
            if (getItem(4).isExpanded()) {
                hidden.setVisibility(View.VISIBLE);
                isExpanded = true;
            }
            if (isExpanded) {
                icon.setImageResource(R.drawable.navigation_expand);
            } else {
                icon.setImageResource(R.drawable.navigation_collapse);
            }
            // loadSnoozeTime returns whole minutes. The slider uses progress = minutes - 1, so a
            // stored 5 minutes shows as progress 4.
            final int snoozeTime = loadSnoozeTime();

            SeekBarWithText snoozeTimeSeekBar = (SeekBarWithText) view.findViewById(R.id.setSnooze);
            snoozeTimeSeekBar.setProgress(snoozeTime - 1);
            // Saving happens on every progress change, including each step of a drag. The starting
            // setProgress above comes before this listener, so it does not save.
            snoozeTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only progress 0 to 14 is saved, so the stored snooze is 1 to 15 minutes. For
                    // example, progress 9 saves 10 minutes as 600000 ms. Higher progress values
                    // are ignored.
                    if (progress < 15)
                        saveSnoozeTime(progress + 1);
                }
            });

            CheckBox wakeUpChecker = (CheckBox) view.findViewById(R.id.wakeUpChecker);
            // The box is set before its listener is attached, so loading the value does not save
            // it back.
            wakeUpChecker.setChecked(loadWakeUpChecker());
            wakeUpChecker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    saveWakeUpChecker(isChecked);
                }
            });

            SeekBar wakeUpMethod = (SeekBar) view.findViewById(R.id.seekBar1);

            // The three wake types map to slider positions: "Press button" at 0, "Shake device" at
            // max, and anything else, including "Solve equation", at max/2.
            String wakeType = loadWakeType();

            if (wakeType.equals("Press button")) {
                wakeUpMethod.setProgress(0);
            } else if (wakeType.equals("Shake device")) {
                wakeUpMethod.setProgress(wakeUpMethod.getMax());
            } else
                wakeUpMethod.setProgress(wakeUpMethod.getMax() / 2);


            // When a drag ends, the slider snaps to the nearest of three positions and saves the
            // matching wake type. The thresholds use integer maths. With max 100, progress below
            // 33 snaps to 0, above 66 snaps to 100, and 33 to 66 snaps to 50.
            wakeUpMethod.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    String wakeType;
                    if (seekBar.getProgress() < seekBar.getMax() / 3) {
                        seekBar.setProgress(0);
                        wakeType = "Press button";

                    } else if (seekBar.getProgress() > seekBar.getMax() * 2 / 3) {
                        seekBar.setProgress(seekBar.getMax());
                        wakeType = "Shake device";
                        // "Shake device" needs an accelerometer. Without one, the slider falls
                        // back to 0 and "Press button" is saved, with a short toast.
                        boolean acc = hasDevicAcc();
                        if (!acc) {
                            seekBar.setProgress(0);
                            wakeType = "Press button";
                            Toast.makeText(ctx, "Shake device is not supported by your device", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        seekBar.setProgress(seekBar.getMax() / 2);
                        wakeType = "Solve equation";
                    }
                    // Exactly one wake type is saved per drag, after snapping and any fallback.
                    saveWakeUpMethod(wakeType);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });
        }
        return view;
    }

    /**
     * Clearing the week flag first means that when refreshCheckBoxDays calls setChecked, the week
     * box's listener does not rewrite the other weekdays. This needs row 2 to have been built,
     * because monHead and monIcon are dereferenced without a null check.
     */
    public void monSwitched() {
        WEEK_CHECKBOX_CLICKED = false;
        c.days[0] = !c.days[0];
        if (c.days[0]) {
            monHead.setTextColor(Color.parseColor(colorSettedDay));
            monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
        } else {
            monHead.setTextColor(Color.WHITE);
            monIcon.setBackgroundResource(R.xml.turnoff_drawable);
        }
        refreshCheckBoxDays();
        isEditEnabled();
    }

    /**
     * Same toggle as monSwitched, for days[1].
     */
    public void tueSwitched() {
        WEEK_CHECKBOX_CLICKED = false;
        c.days[1] = !c.days[1];
        if (c.days[1]) {
            tueHead.setTextColor(Color.parseColor(colorSettedDay));
            tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
        } else {
            tueHead.setTextColor(Color.WHITE);
            tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
        }
        refreshCheckBoxDays();
        isEditEnabled();
    }

    /**
     * Same toggle as monSwitched, for days[2].
     */
    public void wedSwitched() {
        WEEK_CHECKBOX_CLICKED = false;
        c.days[2] = !c.days[2];
        if (c.days[2]) {
            wedHead.setTextColor(Color.parseColor(colorSettedDay));
            wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
        } else {
            wedHead.setTextColor(Color.WHITE);
            wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
        }
        refreshCheckBoxDays();
        isEditEnabled();
    }

    /**
     * Same toggle as monSwitched, for days[3].
     */
    public void thuSwitched() {
        WEEK_CHECKBOX_CLICKED = false;
        c.days[3] = !c.days[3];
        if (c.days[3]) {
            thuHead.setTextColor(Color.parseColor(colorSettedDay));
            thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
        } else {
            thuHead.setTextColor(Color.WHITE);
            thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
        }
        refreshCheckBoxDays();
        isEditEnabled();
    }

    /**
     * Same toggle as monSwitched, for days[4].
     */
    public void friSwitched() {
        WEEK_CHECKBOX_CLICKED = false;
        c.days[4] = !c.days[4];
        if (c.days[4]) {
            friHead.setTextColor(Color.parseColor(colorSettedDay));
            friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
        } else {
            friHead.setTextColor(Color.WHITE);
            friIcon.setBackgroundResource(R.xml.turnoff_drawable);
        }
        refreshCheckBoxDays();
        isEditEnabled();
    }

    /**
     * Clears the weekend flag instead of the week flag, because Saturday belongs to the weekend
     * box.
     */
    public void satSwitched() {
        WEEKEND_CHECKBOX_CLICKED = false;
        c.days[5] = !c.days[5];
        if (c.days[5]) {
            satHead.setTextColor(Color.parseColor(colorSettedDay));
            satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
        } else {
            satHead.setTextColor(Color.WHITE);
            satIcon.setBackgroundResource(R.xml.turnoff_drawable);
        }
        refreshCheckBoxDays();
        isEditEnabled();
    }

    /**
     * Same as satSwitched, for days[6].
     */
    public void sunSwitched() {
        WEEKEND_CHECKBOX_CLICKED = false;
        c.days[6] = !c.days[6];
        if (c.days[6]) {
            sunHead.setTextColor(Color.parseColor(colorSettedDay));
            sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
        } else {
            sunHead.setTextColor(Color.WHITE);
            sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
        }
        refreshCheckBoxDays();
        isEditEnabled();
    }

    /**
     * Brings both group checkboxes in line with c.days after a single-day toggle. The week box is
     * checked only if days 0 to 4 are all on. The weekend box is checked only if days 5 and 6 are
     * both on.
     */
    private void refreshCheckBoxDays() {
        for (int i = 0; i < 5; i++) {
            if (checkSettedWeek == null)
                break;
            if (!c.days[i]) {
                checkSettedWeek.setChecked(false);
                break;
            }
            if (i == 4) {
                checkSettedWeek.setChecked(true);
            }
        }

        // The weekend box is set in both directions, so turning off either weekend day unchecks
        // it.
        if (c.days[5] && c.days[6] && (checkSettedWeekend != null))
            checkSettedWeekend.setChecked(true);
        else {
            if (checkSettedWeekend != null)
                checkSettedWeekend.setChecked(false);
        }
    }


    /**
     * Returns the same Clock passed to the constructor, with the edits made on this screen.
     */
    public Clock getClock() {
        return c;
    }

    /**
     * Returns the snapshot built in the constructor. It is null in ADD_TYPE.
     */
    public Clock getOldClock() {
        return old;
    }

    /**
     * Only acts in edit mode. The button is disabled only when the clock equals the snapshot and
     * EditAlarm1.compare2Prefs reports that "temporary" and the alarm's own prefs file match. Any
     * difference in either enables it.
     */
    private void isEditEnabled() {
        if (type == EDIT_TYPE) {
            if (c.equals(old) && EditAlarm1.compare2Prefs("temporary", c.pref, ctx)) {
                modifyAlarm.editAlarmButton.setEnabled(false);
            } else {
                modifyAlarm.editAlarmButton.setEnabled(true);
            }
        }
    }


    /**
     * Writes to the mode's prefs file with a synchronous commit, then rechecks the edit button.
     * Each save* method below uses the same name choice: c.pref when adding, "temporary" when
     * editing.
     */
    private void saveVibratePreference(boolean vibrate) {
        String preferencesName = "";
        if (type == ADD_TYPE) {
            preferencesName = c.pref;
        }
        if (type == EDIT_TYPE) {
            preferencesName = "temporary";
        }
        SharedPreferences myPrefs = ctx.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("vibratePref", vibrate);
        editor.commit();
        isEditEnabled();
    }

    /**
     * This is a two-level lookup. The "default" file supplies the fallback, which is true if
     * absent, and the mode's file overrides it when it holds the key.
     */
    private boolean loadVibratePreference() {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences defaultPref = ctx.getSharedPreferences(
                "default", Context.MODE_PRIVATE);
        boolean vibrate = defaultPref.getBoolean("vibratePref", true);
        return ctx.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE).getBoolean("vibratePref",
                vibrate);
    }

    /**
     * Gradual volume is stored under the key "voice", and the same key is read back by
     * loadIncVolPreference and copyDefaultPrefToMyPref.
     */
    private void saveIncVolPreference(boolean incVol) {
        String preferencesName = "";
        if (type == ADD_TYPE) {
            preferencesName = c.pref;
        }
        if (type == EDIT_TYPE) {
            preferencesName = "temporary";
        }
        SharedPreferences myPrefs = ctx.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("voice", incVol);
        editor.commit();
        isEditEnabled();
    }

    /**
     * This uses the same two-level lookup as loadVibratePreference. The final fallback is false,
     * so gradual volume is off unless some file stores it.
     */
    private boolean loadIncVolPreference() {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences defaultPref = ctx.getSharedPreferences(
                "default", Context.MODE_PRIVATE);
        boolean volInc = defaultPref.getBoolean("voice", false);

        return ctx.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE).getBoolean("voice",
                volInc);
    }

    /**
     * The stored value is the real volume (1 and up), not the slider progress. The caller adds one
     * before passing it in.
     */
    private void saveVolumePreference(int volume) {
        String preferencesName = "";
        if (type == ADD_TYPE) {
            preferencesName = c.pref;
        }
        if (type == EDIT_TYPE) {
            preferencesName = "temporary";
        }

        SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putInt("settedVolume", volume);
        editor.commit();
        isEditEnabled();
    }

    /**
     * The final fallback is half the music stream's maximum, using integer division. For example,
     * a maximum of 15 gives 7.
     */
    private int loadVolumePreferences() {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences defaultPref = ctx.getSharedPreferences("default",
                Context.MODE_PRIVATE);
        int volume = defaultPref.getInt("settedVolume", ((AudioManager)
                ctx.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume
                (AudioManager.STREAM_MUSIC) / 2);
        return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
                .getInt("settedVolume", volume);
    }

    /**
     * Seeds the new alarm's prefs file with nine settings from "default", each with the same
     * fallback the loaders use, except wakeUpChecker, whose fallback here is false. Values already
     * present under c.pref are overwritten, and the commit is synchronous.
     */
    private void copyDefaultPrefToMyPref() {
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);


        SharedPreferences def = ctx.getSharedPreferences("default",
                Context.MODE_PRIVATE);
        String TMPpathToSong = def.getString("pathToSong", DEF_SONG);
        boolean TMPvibrate = def.getBoolean("vibratePref", true);
        boolean TMPhlas = def.getBoolean("voice", false);
        String TMPselectedRing = def.getString("ringtoneType", "Ringtone");
        boolean TMPinSilent = def.getBoolean("inTichy", true);
        boolean TMPwakeUpChecker = def.getBoolean("wakeUpChecker", false);
        String TMPwakeType = def.getString("wakeType", "Press button");
        int tmpVol = def.getInt("settedVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
        // Snooze is stored in milliseconds. The fallback 5 * 60 * 1000 = 300000 is five minutes.
        int tmpSnz = def.getInt("snoozeTime", 5 * 60 * 1000);

        SharedPreferences myPrefs = ctx.getSharedPreferences(c.pref,
                Context.MODE_PRIVATE);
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

    /**
     * Takes minutes and stores milliseconds. For example, 5 becomes 300000. loadSnoozeTime
     * reverses this.
     */
    private void saveSnoozeTime(int time) {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("snoozeTime", time * 60 * 1000);
        editor.commit();
        isEditEnabled();
    }

    /**
     * Returns whole minutes by integer division of the stored milliseconds. For example, 300000
     * gives 5, and a value under 60000 would give 0.
     */
    private int loadSnoozeTime() {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences defaultPref = ctx.getSharedPreferences("default",
                Context.MODE_PRIVATE);
        int t = defaultPref.getInt("snoozeTime", 5 * 60 * 1000);
        return ctx.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE).getInt("snoozeTime", t) / (60 * 1000);
    }

    /**
     * Writes the wake-up checker flag, then rechecks the edit button.
     */
    private void saveWakeUpChecker(boolean wakeUpCheck) {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("wakeUpChecker", wakeUpCheck);
        editor.commit();
        isEditEnabled();
    }

    /**
     * Its final fallback is true, while copyDefaultPrefToMyPref seeds false. A new alarm always
     * has the key written, so this fallback only matters for a "temporary" file lacking the key.
     */
    private boolean loadWakeUpChecker() {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences defaultPref = ctx.getSharedPreferences("default",
                Context.MODE_PRIVATE);
        boolean t = defaultPref.getBoolean("wakeUpChecker", true);
        return ctx.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE).getBoolean("wakeUpChecker", t);
    }

    /**
     * Returns one of the strings the wake slider understands, with "Press button" as the final
     * fallback.
     */
    private String loadWakeType() {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences defaultPref = ctx.getSharedPreferences("default",
                Context.MODE_PRIVATE);
        String t = defaultPref.getString("wakeType", "Press button");
        return ctx.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE).getString("wakeType", t);
    }

    /**
     * Writes the song path to the mode's file with a commit. Unlike most savers, it does not
     * recheck the edit button.
     */
    private void savePathToSong(String pathToSong) {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("pathToSong", pathToSong);
        editor.commit();
    }

    /**
     * The result is passed both to RingtoneSong.getSongName for the row text and to DialogRingtone
     * as its starting path.
     */
    private String loadPathToSong() {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences defaultPref = ctx.getSharedPreferences("default",
                Context.MODE_PRIVATE);
        String path = defaultPref.getString("pathToSong", DEF_SONG);
        return ctx.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE).getString("pathToSong", path);
    }

    /**
     * Stores the ringtone type string under "ringtoneType". Like savePathToSong, it does not
     * recheck the edit button.
     */
    private void saveToneType(String selectedRing) {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("ringtoneType", selectedRing);
        editor.commit();
    }

    /**
     * Falls back to "default" and then to "Ringtone". The value is passed to DialogRingtone as
     * "toneType".
     */
    private String loadToneType() {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences defaultPref = ctx.getSharedPreferences("default",
                Context.MODE_PRIVATE);
        String selectedRing = defaultPref.getString("ringtoneType", "Ringtone");
        return ctx.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE).getString("ringtoneType", selectedRing);
    }

    /**
     * Called once per finished drag of the wake slider with the already-snapped type, then
     * rechecks the edit button.
     */
    private void saveWakeUpMethod(String string) {
        String preferenceName = "";
        if (type == ADD_TYPE) {
            preferenceName = c.pref;
        } else if (type == EDIT_TYPE) {
            preferenceName = "temporary";
        }
        SharedPreferences mySharedPreferences = ctx.getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("wakeType", string);
        editor.commit();
        isEditEnabled();
    }

    /**
     * Writes wheel positions into `c`, choosing by a fixed label: "min", "hour" or "time format".
     * Any other label changes nothing but still rechecks the edit button.
     */
    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (label.equals("min"))
                    c.minute = newValue;

                // In 12-hour mode, the hour index is mapped using the current AM/PM item. For AM,
                // index 11 ("12") becomes 0, and any other index becomes index+1, so index 6
                // ("07") gives 7.
                if (label.equals("hour")) {
                    if (hourFormat24)
                        c.hour = newValue;
                    else {
                        if (timeFormat.getCurrentItem() == 0) {
                            if (newValue == 11)
                                c.hour = 0;
                            else
                                c.hour = newValue + 1;
                        }
                        // For PM, index 11 ("12") becomes 12, and any other index becomes
                        // index+13. For example, index 2 ("03") gives 15.
                        if (timeFormat.getCurrentItem() == 1) {
                            if (newValue == 11)
                                c.hour = newValue + 1;
                            else
                                c.hour = newValue + 1 + 12;
                        }
                    }
                }

                // Switching AM/PM shifts the stored hour by 12 instead of recomputing it from the
                // hour wheel. For example, 15 becomes 3 when AM is chosen, and 3 becomes 15 when
                // PM is chosen. This relies on c.hour already matching the previous AM/PM item.
                if (label.equals("time format")) {
                    if (newValue == 0)
                        c.hour = c.hour - 12;
                    else
                        c.hour = c.hour + 12;
                }
                isEditEnabled();
            }
        });
    }

    /**
     * Uses PackageManager's feature flag for an accelerometer, which the wake slider requires
     * before it will accept "Shake device".
     */
    private boolean hasDevicAcc() {
        boolean acc = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        return acc;
    }
}
