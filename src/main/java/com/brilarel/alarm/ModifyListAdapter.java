/*
 * Builds the four rows of an alarm add/edit list in getView: the alarm name, the repeat days,
 * volume and sound, and snooze plus wake-up method. The controls write into the shared Clock c
 * (name, days, and hour and minute through the wheel listener) or into a SharedPreferences file
 * picked by type. When adding, that file is the alarm's own c.pref; when editing, it is
 * "temporary". Each load falls back first to the "default" file and then to a hard-coded value. In
 * add mode the constructor seeds c.pref from "default" before any row is built. In edit mode each
 * change ends in isEditEnabled, which compares c and the preferences with the baseline old and
 * turns the host's edit button on or off.
 */
package com.brilarel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * Rows are told apart only by list position (0 to 3), so the item list must hold four entries
 * whose layouts contain the views each position block looks up.
 */
class ModifyListAdapter extends ArrayAdapter<ModifyAlarmParent> {

  /**
   * type must be EDIT_TYPE or ADD_TYPE. In edit mode the activity must be an EditAlarm1, or the
   * cast throws ClassCastException, and old becomes a new Clock built from the passed one to serve
   * as the comparison baseline. In add mode old stays null. The seeding call comes last because it
   * needs both ctx and c.pref already assigned.
   */
  public ModifyListAdapter(Context context, Activity modifyAlarm, List<ModifyAlarmParent> objects, Clock c,  Clock old, boolean hourFormat24, int type) {
    super(context, R.layout.modify_alarm_parenttime, objects);
    ctx = context;
    content = objects;
    this.c = c;
    if(type == EDIT_TYPE)
    this.old = new Clock(old);
    this.hourFormat24 = hourFormat24;
    this.type = type;
    this.modify = modifyAlarm;
    if(type == EDIT_TYPE)
      this.modifyAlarm = (EditAlarm1) modifyAlarm;
    if(type == ADD_TYPE)
    copyDefaultPrefToMyPref();
  }
  
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    
    //-----------------------LANGUAGE SET-------------------------
    SharedPreferences settings = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
    // The language name is stored in "settings" and falls back to the localized English label;
    // LanguageMapper turns it into the code used to build the Locale.
    String myLanguage = settings.getString("languagePref", ctx.getResources().getString(R.string.english));
    String langCode = LanguageMapper.getLanguageCode(myLanguage, ctx); 

    Log.w("","language on alarms instance" + myLanguage);

    
    // Runs on every getView call and before any resource string is read below, so the placeholder
    // name, the day abbreviations and the "Volume & Sound" heading all resolve in the chosen
    // language.
    Locale locale = new Locale(langCode);
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    
    
    
    
    LayoutInflater inflater =
        (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    
    //------------------GET COLOR SET
    
    SharedPreferences myPrefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
    // Any value other than "Silver", "Crystal green" or "Black" keeps the default glass background
    // and child drawable chosen below.
    String selectedColor = myPrefs.getString("favouriteColor", "Gray (default)");

    //------------------GET FONT COLOR
    
    String selectedFontColor = myPrefs.getString("fontColor", "Blue (default)");
    // The font colour starts as the default blue hex and changes only when the stored value is
    // exactly "Green"; every other value keeps the default.
    String fontColor = "#33b5e5";
    if(selectedFontColor.equals("Green")) 
      fontColor = "#00FF00";

    // The touch listener below is an anonymous class, so it needs a final copy of the colour
    // string.
    final String fontColorFinal = fontColor;     
    
    //------------------SET BACKGROUND DRAWABLE
    
    int resIDback = R.drawable.modify_alarm_instance_glass_selector;
    int redIDchildBack = R.drawable.modify_child_drawable;
  
    // The checks are independent ifs on one string, so at most one of them matches; Silver and
    // Crystal green share the same child drawable.
    if(selectedColor.equals("Silver")) {
      resIDback = R.drawable.modify_alarm_instance_glass_silver_selector;
      redIDchildBack = R.drawable.modify_child_blue_drawable;
    }
    if(selectedColor.equals("Crystal green")) {
      resIDback = R.drawable.modify_alarm_instance_glass_green_selector;
      redIDchildBack = R.drawable.modify_child_blue_drawable;
    }
    if(selectedColor.equals("Black")) {
      resIDback = R.drawable.modify_alarm_instance_glass_black_selector;
      redIDchildBack = R.drawable.modify_child_black_drawable;
    }
      

    int resourceID;
    // Each row names its own layout resource. convertView is ignored and a fresh view is inflated
    // on every call, so the view fields below always point at the views from the latest build of
    // row 1 or row 2.
    resourceID = getItem(position).getResId(); 
    View view;
    

    view = inflater.inflate(resourceID, parent, false);


   
    // Name row. The sentinel "i have no name" in c.name means the alarm has no name; editted
    // tracks whether the field still shows the placeholder text.
    if(position == 0) {
      
      final EditText alarmName = (EditText) view.findViewById(R.id.modifyAlarmEditText); 
      alarmName.setTextColor(Color.parseColor(fontColor));
      alarmName.setText(c.getName());
      alarmName.setSingleLine(true);
      editted = true;
      // With no real name, the field shows the localized placeholder and editted is false, so the
      // first touch can clear it.
      if(c.name.equals("i have no name"))
      {
        alarmName.setText(ctx.getResources().getString(R.string.AlarmName));
        alarmName.setTextColor(Color.parseColor(fontColor));
        editted = false;
      }
      // The first touch on a placeholder wipes the text. Later touches leave the text alone
      // because editted is already true.
      alarmName.setOnTouchListener(new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if(!editted)
          {
          alarmName.setText("");
          alarmName.setTextColor(Color.parseColor(fontColorFinal));
          }
          editted = true;
          
          // Returning false lets the EditText still handle the touch itself, so it keeps focus and
          // cursor behaviour.
          return false;
        }
      });
      
      final TextWatcher onSearchFieldTextChanged = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
            int count) {
          // Clearing the field stores the sentinel rather than an empty string, so the no-name
          // check at the top of this block still matches next time.
          if(s.toString().equals("")) {
            c.name = "i have no name";
          }
          else c.name = s.toString();
          isEditEnabled();
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        }
      };
      
      // The watcher is attached only after the initial setText calls, so the placeholder text is
      // never copied into c.name.
      alarmName.addTextChangedListener(onSearchFieldTextChanged);
    }
   
    
    // Day row. The day views are stored in fields so the day-switch methods and
    // refreshCheckBoxDays can restyle them later.
    if(position == 1) {
      
      RelativeLayout background = (RelativeLayout) view.findViewById(R.id.daysVisibleTop);
      background.setBackgroundResource(resIDback);
      
      RelativeLayout childBack = (RelativeLayout) view.findViewById(R.id.hiddenPartDays);
      childBack.setBackgroundResource(redIDchildBack);
      
      TextView heading = (TextView) view.findViewById(R.id.textView8);
      heading.setTextColor(Color.parseColor(fontColor));
      
      
      ImageView icon = (ImageView) view.findViewById(R.id.imageViewExpanderIcon);
      boolean isExpanded = false;
      View hidden = view.findViewById(R.id.hiddenPartDays);
      // The hidden part is only ever made visible here; when the item is collapsed, the layout's
      // own visibility applies. The expander icon follows the same flag.
      if(getItem(position).isExpanded())
      {
        hidden.setVisibility(View.VISIBLE);
        isExpanded = true;
      }
      
      if(isExpanded) icon.setImageResource(R.drawable.navigation_expand);
      else icon.setImageResource(R.drawable.navigation_collapse);
      
      // The index in c.days follows this order: 0 is Monday through 6 is Sunday. The switch
      // methods and both checkboxes rely on that order.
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
      
      
      monHead.setText(ctx.getResources().getString(R.string.MondayShort));
      tueHead.setText(ctx.getResources().getString(R.string.TuesdayShort));
      wedHead.setText(ctx.getResources().getString(R.string.WednesdayShort));
      thuHead.setText(ctx.getResources().getString(R.string.ThursdayShort));
      friHead.setText(ctx.getResources().getString(R.string.FridayShort));
      satHead.setText(ctx.getResources().getString(R.string.SaturndayShort));
      sunHead.setText(ctx.getResources().getString(R.string.SundayShort));
      
      // An enabled day gets the green heading colour and the "on" drawable; a disabled day gets
      // white text and the "off" drawable. The switch methods repeat the same styling.
      if(c.days[0]) {
        monHead.setTextColor(Color.parseColor(colorSettedDay));
        monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
      }
      else {
        monHead.setTextColor(Color.WHITE);
        monIcon.setBackgroundResource(R.xml.turnoff_drawable);
      }
      
      if(c.days[1]) {
        tueHead.setTextColor(Color.parseColor(colorSettedDay));
        tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
      }
      else {
        tueHead.setTextColor(Color.WHITE);
        tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
      }
      
      if(c.days[2]) {
        wedHead.setTextColor(Color.parseColor(colorSettedDay));
        wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
      }
      else {
        wedHead.setTextColor(Color.WHITE);
        wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
      }
      
      if(c.days[3]) {
        thuHead.setTextColor(Color.parseColor(colorSettedDay));
        thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
      }
      else {
        thuHead.setTextColor(Color.WHITE);
        thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
      }
      
      
      if(c.days[4]) {
        friHead.setTextColor(Color.parseColor(colorSettedDay));
        friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
      }
      else {
        friHead.setTextColor(Color.WHITE);
        friIcon.setBackgroundResource(R.xml.turnoff_drawable);
      }
      
      if(c.days[5]) {
        satHead.setTextColor(Color.parseColor(colorSettedDay));
        satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
      }
      else {
        satHead.setTextColor(Color.WHITE);
        satIcon.setBackgroundResource(R.xml.turnoff_drawable);
      }
      
      
      if(c.days[6]) {
        sunHead.setTextColor(Color.parseColor(colorSettedDay));
        sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
      }
      else {
        sunHead.setTextColor(Color.WHITE);
        sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
      }
      
      
      // Each tap flips one day through its switch method, which also resyncs the two group
      // checkboxes.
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

      
      checkSettedWeek = (CheckBox) view.findViewById(R.id.daySetterCheckBoxWeek);
      checkSettedWeek.setChecked(false);
      
      // The loop stops at the first unset weekday, so the box is checked only if Monday to Friday
      // are all set. With days[2] false it breaks at i = 2 and the box stays unchecked; with all
      // five true it reaches i = 4 and checks it.
      for(int i=0;i<5;i++)
      {
        if(!c.days[i]) break;
        if(i == 4) checkSettedWeek.setChecked(true);
      }
      
     // Marks the next check change as a user action. A setChecked call from code raises no touch,
     // so the flag stays as the last switch method left it.
     checkSettedWeek.setOnTouchListener(new View.OnTouchListener() {
      
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        
        WEEK_CHECKBOX_CLICKED = true;
        return false;
      }
    }); 
      
      
      // Only a change marked by a touch rewrites all five weekdays. When a day switch clears the
      // flag and refreshCheckBoxDays unchecks the box, this branch is skipped, so untoggling
      // Wednesday does not also clear Monday, Tuesday, Thursday and Friday.
      checkSettedWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          
          if(WEEK_CHECKBOX_CLICKED == true)
          {
            if(isChecked == false)
            {
              for(int i=0;i<5;i++)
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
            }
            
            else {
              for(int i=0;i<5;i++)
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
          // Runs even when the bulk branch is skipped, so the edit button is re-evaluated on every
          // change to the box.
          isEditEnabled();
        }
      });
      
      checkSettedWeekend = (CheckBox) view.findViewById(R.id.daySetterCheckBoxWeekend);
      checkSettedWeekend.setChecked(false);
      
      // The weekend box starts checked only when both days[5] and days[6] are set.
      if(c.days[5] && c.days[6])
        checkSettedWeekend.setChecked(true);
      
      // Same guard as the week box, using its own static flag, which satSwitched and sunSwitched
      // clear.
      checkSettedWeekend.setOnTouchListener(new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          
          WEEKEND_CHECKBOX_CLICKED = true;
          return false;
        }
      });
      
      checkSettedWeekend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // When the user changes the box, both weekend days are set to the box's new state; a
          // change made from code by refreshCheckBoxDays is ignored here.
          if(WEEKEND_CHECKBOX_CLICKED == true)
          {
            if(isChecked == false)
            {
              c.days[5] = false;
              c.days[6] = false;
              satHead.setTextColor(Color.WHITE);
              sunHead.setTextColor(Color.WHITE);
              satIcon.setBackgroundResource(R.xml.turnoff_drawable);
              sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
            }
            else {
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
    
  
    
    // Volume and sound row: volume seek bar, gradual-increase box, vibrate box and ringtone
    // picker. All values are read from and written to the type-selected preferences file.
    if(position == 2) {
      
      
      RelativeLayout background = (RelativeLayout) view.findViewById(R.id.volumeVisibleTop);
      background.setBackgroundResource(resIDback);
      
      RelativeLayout childBack = (RelativeLayout) view.findViewById(R.id.hiddenPartVolume);
      childBack.setBackgroundResource(redIDchildBack);
    
      boolean isExpanded = false;
      View hidden = view.findViewById(R.id.hiddenPartVolume);
      
      ImageView icon = (ImageView) view.findViewById(R.id.imageViewExpanderIcon);
      
      TextView heading = (TextView) view.findViewById(R.id.textView8);
      heading.setTextColor(Color.parseColor(fontColor));
      heading.setText(ctx.getResources().getString(R.string.Volume)
          + " & " +ctx.getResources().getString(R.string.Sound) );
      
      if(getItem(position).isExpanded())
      {
        hidden.setVisibility(View.VISIBLE);
        isExpanded = true;
      }
      
      if(isExpanded) icon.setImageResource(R.drawable.navigation_expand);
      else icon.setImageResource(R.drawable.navigation_collapse);
      
      
      // With gradual increase on, the bar is pinned at its lowest position and disabled. The
      // stored volume is left as it was, since this block only changes the bar's position.
      boolean volInc = loadIncVolPreference();
      AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE); 
      setVolumeSeek = (SeekBar) view.findViewById(R.id.setVolume);
      int volume = loadVolumePreferences();
      int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      
      
      // seek bar progress 0 corresponds to volume 1
      setVolumeSeek.setMax(maxVol - 1);
      
      // Example: a stream maximum of 15 gives a bar range of 0 to 14; a stored volume of 7 is
      // shown at progress 6, and releasing at 6 saves 7 again.
      if(volInc==true) {
        setVolumeSeek.setProgress(0);
        setVolumeSeek.setEnabled(false);
      } else
      {
        setVolumeSeek.setProgress(volume - 1);
        setVolumeSeek.setEnabled(true);
      }
      
      setVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          // The volume is saved only when the user lets go, not on each step. setProgress calls
          // from code never reach this method, so they save nothing.
          saveVolumePreference(seekBar.getProgress() + 1);
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        }
      });
      
      checkVolInc = (CheckBox) view.findViewById(R.id.volSetterCheckBoxGentle);
      checkVolInc.setChecked(volInc);
      checkVolInc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Pinning the bar to 0 here does not overwrite the saved volume. Unchecking restores the
          // bar from the stored value, so the user's earlier level comes back.
          if(isChecked == true) {
            setVolumeSeek.setProgress(0);
            setVolumeSeek.setEnabled(false);
          } else { 
            setVolumeSeek.setEnabled(true);
            int vol0 = loadVolumePreferences();
            setVolumeSeek.setProgress(vol0 - 1);
            AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE); 
            @SuppressWarnings("unused")
            int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
          }
          // The box state is saved after the bar has been updated, under the key "voice" that
          // loadIncVolPreference reads.
          saveIncVolPreference(isChecked);
        }
      });
      
      checkVibrate = (CheckBox) view.findViewById(R.id.volSetterCheckBoxVibrate);
      
      
      checkVibrate.setText(ctx.getResources().getString(R.string.Vibrate));
      boolean vibrate = loadVibratePreference();
       
      checkVibrate.setChecked(vibrate);
      // Each toggle is written at once through saveVibratePreference, which also re-checks the
      // edit button.
      checkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          saveVibratePreference(isChecked);
          
        }
      });
       
       
      ringToneSelect = (TextView) view.findViewById(R.id.ringtoneSelect);
      // The label shows the song name for the stored path. If loading fails, the exception is only
      // printed and the label keeps its layout text.
      try {
        ringToneSelect.setText(" " + RingtoneSong.getSongName(loadPathToSong(),ctx));
      } catch (InvalidSoundLoadException e) {
        e.printStackTrace();
      }
        
      ringToneSelect.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          
          // The picker gets the current path and tone type. Because it is started from the host
          // activity with request code 113, its result goes to that activity's onActivityResult,
          // not to this adapter.
          Intent intent = new Intent(ctx, DialogRingtone.class);
          intent.putExtra("pathToSong", loadPathToSong());
          intent.putExtra("toneType", loadToneType());
          modify.startActivityForResult(intent,113);
          
        }
      });
    }
    
  
    // Advanced row: snooze length, the wake-up check box and the three-way wake-up method bar.
    if(position == 3) {
    
      RelativeLayout background = (RelativeLayout) view.findViewById(R.id.visibleAdvancedTop);
      
      background.setBackgroundResource(resIDback);
      
      RelativeLayout childBack = (RelativeLayout) view.findViewById(R.id.hiddenPartAdvanced);
      childBack.setBackgroundResource(redIDchildBack);
      
      TextView heading = (TextView) view.findViewById(R.id.advancedSetTextView);
      heading.setTextColor(Color.parseColor(fontColor));
    
      boolean isExpanded = false;
      View hidden = view.findViewById(R.id.hiddenPartAdvanced);
      ImageView icon = (ImageView) view.findViewById(R.id.imageViewExpanderIcon);
      
      if(getItem(position).isExpanded())
      {
        hidden.setVisibility(View.VISIBLE);
        isExpanded = true;
      }
      if(isExpanded) icon.setImageResource(R.drawable.navigation_expand);
      else icon.setImageResource(R.drawable.navigation_collapse);
      
      int snoozeTime = loadSnoozeTime();
      final SeekBarWithText snoozeTimeSeekBar = (SeekBarWithText) view.findViewById(R.id.setSnooze);
      // The bar is zero-based while snooze is stored in minutes. The default of 5 minutes shows as
      // progress 4.
      snoozeTimeSeekBar.setProgress(snoozeTime -1);
      snoozeTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
          
          // Saves on every change, not only on release. Progress 14 stores 15 minutes (900000 ms);
          // progress 15 and above are not saved, so the stored value stays between 1 and 15
          // minutes.
          if(progress < 15) saveSnoozeTime(progress + 1);
          
        }
      });
      
      // Whatever the stored flag is, the box shows it, and each toggle writes it straight back
      // through saveWakeUpChecker.
      CheckBox wakeUpChecker = (CheckBox) view.findViewById(R.id.wakeUpChecker);
      wakeUpChecker.setChecked(loadWakeUpChecker());
      wakeUpChecker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          saveWakeUpChecker(isChecked);
          
        }
      });
      
      
      SeekBar wakeUpMethod = (SeekBar) view.findViewById(R.id.seekBar1);
      String wakeType = loadWakeType();
      
    
      
      // The three stored names map to fixed positions: "Slide button" at 4 (the same value as
      // WAKE_UP_PROGRESS_BEGIN), "Shake device" at the maximum, and any other value at the
      // midpoint.
      if(wakeType.equals("Slide button")) wakeUpMethod.setProgress(4);
      else if(wakeType.equals("Shake device")) wakeUpMethod.setProgress(wakeUpMethod.getMax());
      else wakeUpMethod.setProgress(wakeUpMethod.getMax()/2);
      
      
      
      // the seek bar snaps to one of three wake-up methods: left, middle or right third
      wakeUpMethod.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          String wakeType;
          // Integer thirds decide the snap. With max 100, release at 20 is below 33 and snaps to 4
          // as "Slide button"; 80 is above 66 and goes to 100 as "Shake device"; 50 snaps to 50 as
          // "Solve equation".
          if(seekBar.getProgress() < seekBar.getMax()/3) {
            seekBar.setProgress(4);
            wakeType = "Slide button";
          }
          else if(seekBar.getProgress() > 2*seekBar.getMax()/3) {
            seekBar.setProgress(seekBar.getMax());
           
            wakeType = "Shake device";
            // Shake needs an accelerometer. Without one, the bar jumps back to the slide position,
            // the slide method is stored, and a toast explains why.
            boolean acc = hasDevicAcc();
            
              if(acc == false) 
              {
                seekBar.setProgress(4);
                wakeType = "Slide button";
                String notSupported =  ctx.getResources().getString(R.string.ShakeDeviceNotSupported);
                Toast.makeText(ctx, notSupported, Toast.LENGTH_SHORT).show();
              }
            
          }
          else {
            seekBar.setProgress(seekBar.getMax()/2);
            wakeType = "Solve equation";
          }
          // Exactly one of the three names is stored on every release, even when the bar snaps
          // back to where it already was.
          saveWakeUpMethod(wakeType);
          
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        }
      });
      
    } 

    
    return view;
  }
  
  /**
   * Text colour for days that are set; used in getView and the switch methods.
   */
  private static final String colorSettedDay = "#33FF66";
  /**
   * Fallback ringtone path, used when the "default" file has no "pathToSong" entry.
   */
  static final String DEF_SONG = "123/Default ringtone.mp3";
  
  /**
   * These flags are static, so every adapter instance shares them. A touch sets a flag; a day
   * switch clears it, so that programmatic setChecked calls do not bulk-edit days.
   */
  private static boolean WEEK_CHECKBOX_CLICKED = false;
  private static  boolean WEEKEND_CHECKBOX_CLICKED = false;
  /**
   * The value passed as type. It picks the preferences file and decides whether old, modifyAlarm
   * and edit-button tracking are used.
   */
  public static final int EDIT_TYPE = 1;
  public static final int ADD_TYPE = 2; 
  
  public static int counter = 0;
  
  private Context ctx;
  private Clock c;
  /**
   * Baseline for isEditEnabled; null in add mode.
   */
  private Clock old;
  private List<ModifyAlarmParent> content; 
  private boolean hourFormat24;
  /**
   * Read by addChangingListener in 12-hour mode; item 0 or 1 decides how a changed hour index
   * becomes c.hour, so it must be set before an hour wheel changes.
   */
  WheelView timeFormat;
  private final int WAKE_UP_PROGRESS_BEGIN = 4;
  private int type;
  private boolean timeChanged = false;
  private boolean timeScrolled = false;
  
  String[] hours24 = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
      "15", "16", "17", "18", "19", "20", "21", "22", "23"};
  /**
   * Index i shows hour i + 1, so index 11 is "12", which the hour mapping in addChangingListener
   * treats specially.
   */
  String[] hours12 = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
  
  /**
   * The day views below stay null until row 1 has been built; the switch methods use them without
   * null checks.
   */
  TextView 
            monHead = null, 
            tueHead = null,
            wedHead = null,
            thuHead = null,
            friHead = null,
            satHead = null,
            sunHead = null;
  
  TextWithImage monday = null,
                tuesday = null,
                wednesday = null,
                thursday = null,
                friday = null,
                saturnday = null,
                sunday = null;
  
  View          monIcon = null,
                tueIcon = null,
                wedIcon = null,
                thuIcon = null,
                friIcon = null,
                satIcon = null,
                sunIcon = null;
  
  CheckBox checkSettedWeek  = null;
  CheckBox  checkSettedWeekend = null;
  CheckBox checkVolInc  = null;
  CheckBox  checkVibrate = null;
  SeekBar setVolumeSeek = null;
  
  
  TextView ringToneSelect = null;
  
  /**
   * The host activity; it starts the ringtone picker so that the result goes back to it.
   */
  Activity modify = null;
  
  
  
  
  // day switch
  
  
  public void monSwitched() {
    // Clears the week flag first, so the setChecked done inside refreshCheckBoxDays cannot trigger
    // the bulk weekday change. Then it flips Monday, restyles it, resyncs both boxes and re-checks
    // the edit button.
    WEEK_CHECKBOX_CLICKED = false;
    
    c.days[0] = !c.days[0];
    
    if(c.days[0]) {
      monHead.setTextColor(Color.parseColor(colorSettedDay));
      
      monIcon.setBackgroundResource(R.xml.turnongreen_drawable);
    }
    else {
      monHead.setTextColor(Color.WHITE);
      
      monIcon.setBackgroundResource(R.xml.turnoff_drawable);
    }
    
    refreshCheckBoxDays();
    isEditEnabled();
    
  }
  
  public void tueSwitched() {
    WEEK_CHECKBOX_CLICKED = false;
    
    c.days[1] = !c.days[1];
    
    if(c.days[1]) {
      tueHead.setTextColor(Color.parseColor(colorSettedDay));
      
      tueIcon.setBackgroundResource(R.xml.turnongreen_drawable);
    }
    else {
      tueHead.setTextColor(Color.WHITE);
     
      tueIcon.setBackgroundResource(R.xml.turnoff_drawable);
    }
    
    refreshCheckBoxDays();
    isEditEnabled();
    
  }
  
  public void wedSwitched() {
    WEEK_CHECKBOX_CLICKED = false;
    
    c.days[2] = !c.days[2];
    
    if(c.days[2]) {
      wedHead.setTextColor(Color.parseColor(colorSettedDay));
      
      wedIcon.setBackgroundResource(R.xml.turnongreen_drawable);
    }
    else {
      wedHead.setTextColor(Color.WHITE);
      
      wedIcon.setBackgroundResource(R.xml.turnoff_drawable);
    }
    
    refreshCheckBoxDays();
    isEditEnabled();
    
  }
  
  public void thuSwitched() {
    WEEK_CHECKBOX_CLICKED = false;
    
    
    c.days[3] = !c.days[3];
    
    if(c.days[3]) {
      thuHead.setTextColor(Color.parseColor(colorSettedDay));
     
      thuIcon.setBackgroundResource(R.xml.turnongreen_drawable);
    }
    else {
      thuHead.setTextColor(Color.WHITE);
     
      thuIcon.setBackgroundResource(R.xml.turnoff_drawable);
    }
    
    refreshCheckBoxDays();
    isEditEnabled();
    
  }
  
  public void friSwitched() {
    WEEK_CHECKBOX_CLICKED = false;
    
    c.days[4] = !c.days[4];
    
    if(c.days[4]) {
      friHead.setTextColor(Color.parseColor(colorSettedDay));
      
      friIcon.setBackgroundResource(R.xml.turnongreen_drawable);
    }
    else {
      friHead.setTextColor(Color.WHITE);
      
      friIcon.setBackgroundResource(R.xml.turnoff_drawable);
    }
    
    refreshCheckBoxDays();
    isEditEnabled();
    
  }
  
  public void satSwitched() {
    // Saturday and Sunday clear the weekend flag instead of the week flag, since only the weekend
    // box covers these days.
    WEEKEND_CHECKBOX_CLICKED = false;
    
    c.days[5] = !c.days[5];
    
    if(c.days[5]) {
      satHead.setTextColor(Color.parseColor(colorSettedDay));
      
      satIcon.setBackgroundResource(R.xml.turnongreen_drawable);
    }
    else {
      satHead.setTextColor(Color.WHITE);
     
      satIcon.setBackgroundResource(R.xml.turnoff_drawable);
    }
    
    refreshCheckBoxDays();
    isEditEnabled();
    
  }
  
  public void sunSwitched() {
    
    WEEKEND_CHECKBOX_CLICKED = false;
    
    
    c.days[6] = !c.days[6];
    
    if(c.days[6]) {
      sunHead.setTextColor(Color.parseColor(colorSettedDay));
      
      sunIcon.setBackgroundResource(R.xml.turnongreen_drawable);
    }
    else {
      sunHead.setTextColor(Color.WHITE);
      
      sunIcon.setBackgroundResource(R.xml.turnoff_drawable);
    }
    
    refreshCheckBoxDays();
    isEditEnabled();
    
  }
  
  
  /**
   * Rebuilds both group boxes from c.days using the same rules as getView. The null checks skip a
   * box whose row has not been built.
   */
  private void refreshCheckBoxDays() {
    for(int i=0;i<5 && checkSettedWeek != null;i++)
    {
      if(!c.days[i]) {
        checkSettedWeek.setChecked(false);
        break;
      }
      if(i == 4) {
        checkSettedWeek.setChecked(true);
      }
    }
    
    if(c.days[5] && c.days[6] && checkSettedWeekend != null)
    {
      checkSettedWeekend.setChecked(true);
    }
    
    else if(checkSettedWeekend != null) {
      checkSettedWeekend.setChecked(false);
    }
    
  }
  
  /**
   * Returns the live clock that the listeners have been changing, not a snapshot.
   */
  public Clock getClock() {
    return c;
  }
  
  /**
   * Null in add mode, because the constructor only builds old for EDIT_TYPE.
   */
  public Clock getOldClock() {
    return old;
  }
  
  
  
  /**
   * Shared by the name row's setup and its touch listener; false means the field still shows the
   * placeholder.
   */
  private boolean editted = false;
  
  /**
   * Set only in edit mode; the null checks in isEditEnabled cover add mode and a host whose button
   * is not yet set.
   */
  private EditAlarm1 modifyAlarm = null;
  
  // in edit mode the edit button is enabled only when something differs from the original alarm
  private void isEditEnabled() {
    // Does nothing unless type is EDIT_TYPE. The check is posted through a Handler on the calling
    // thread's looper, so it runs after the current listener and its commit have finished.
    if(type == EDIT_TYPE)
    {
    Handler handler = new Handler();
    Runnable r = new Runnable() {

      @Override
      public void run() {
        // The button is disabled only when the clock equals the baseline and compare2Prefs reports
        // the "temporary" file matching the alarm's own file; any difference in either enables it.
        if(c.equals(old) && EditAlarm1.compare2Prefs("temporary",c.pref,ctx))
        {
          if(modifyAlarm!=null && modifyAlarm.editAlarmButton != null)
          modifyAlarm.editAlarmButton.setEnabled(false);
        }
        else if(modifyAlarm!=null && modifyAlarm.editAlarmButton != null) {(modifyAlarm).editAlarmButton.setEnabled(true);} 
        
      }
      
    };
    
    handler.post(r);
    }
    }
  

    
  
  // shared preferences
  
  /////vibrate
  private void saveVibratePreference(boolean vibrate) {
    // Every save helper follows this pattern: pick c.pref when adding or "temporary" when editing,
    // write one key, commit synchronously, then re-check the edit button.
    String preferencesName = "";
    if(type == ADD_TYPE) 
      preferencesName = c.pref;
    if(type == EDIT_TYPE)
      preferencesName = "temporary";
    
    SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = myPrefs.edit();
    editor.putBoolean("vibratePref", vibrate);
    editor.commit();
    isEditEnabled();
  }
  
  private boolean loadVibratePreference() {
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    // Loads fall back in two steps: the working file's value, then the "default" file's value,
    // then the hard-coded true.
    boolean vibrate = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("vibratePref", true);
    return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("vibratePref", vibrate);
    
  }
  
 //////incremental volume?
  private void saveIncVolPreference(boolean incVol) {
    String preferencesName = "";
    if(type == ADD_TYPE) 
      preferencesName = c.pref;
    if(type == EDIT_TYPE)
      preferencesName = "temporary";
    
    SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = myPrefs.edit();
    // The gradual-increase flag is stored under the key "voice", which the loader and
    // copyDefaultPrefToMyPref also use.
    editor.putBoolean("voice", incVol);
    editor.commit();
    isEditEnabled();

  }
  
  private boolean loadIncVolPreference() {
    
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    boolean volInc = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("voice", false);
    return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("voice", volInc);
  }
  
 //////////volume
  private void saveVolumePreference(int volume)
  {
    String preferencesName = "";
    
    if(type == ADD_TYPE) 
    preferencesName = c.pref;
    
    if(type == EDIT_TYPE)
      preferencesName = "temporary";
    


    SharedPreferences myPrefs = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = myPrefs.edit();
    
    editor.putInt("settedVolume",volume);
    editor.commit();
    isEditEnabled();
  }
  
  private int loadVolumePreferences() {

    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    SharedPreferences defaultPref;
    int volume;
    defaultPref = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
    AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE); 
    // With no stored value anywhere, the volume is half the music stream's maximum in integer
    // division; a maximum of 15 gives 7.
    volume = defaultPref.getInt("settedVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
    return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt("settedVolume", volume);
  }
  
  
  /**
   * Copies nine keys from "default" into the alarm's own file, using the same hard-coded fallbacks
   * as the loaders, so a new alarm starts with the user's default settings.
   */
  private void copyDefaultPrefToMyPref() {
    
    
    AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    SharedPreferences def = ctx.getSharedPreferences("default", Context.MODE_PRIVATE);
    String TMPpathToSong = def.getString("pathToSong",ModifyListAdapter.DEF_SONG);
    boolean TMPvibrate = def.getBoolean("vibratePref", true);
    boolean TMPhlas = def.getBoolean("voice", false);
    String TMPselectedRing = def.getString("ringtoneType", "Ringtone");
    boolean TMPinSilent = def.getBoolean("inTichy", true);
    boolean TMPwakeUpChecker = def.getBoolean("wakeUpChecker", true);
    String TMPwakeType = def.getString("wakeType", "Slide button");
    int tmpVol = def.getInt("settedVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
    // Snooze is stored in milliseconds; 5 * 60 * 1000 is 300000 ms, which is 5 minutes.
    int tmpSnz = def.getInt("snoozeTime", 5 * 60 * 1000);
    
    SharedPreferences myPrefs = ctx.getSharedPreferences(c.pref, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = myPrefs.edit();
    
    editor.putString("pathToSong", TMPpathToSong);
    editor.putBoolean("vibratePref", TMPvibrate);
    editor.putInt("snoozeTime", tmpSnz);
    editor.putInt("settedVolume",tmpVol);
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
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = mySharedPreferences.edit();
    // Minutes are converted to milliseconds on write; 3 minutes is stored as 180000.
    editor.putInt("snoozeTime", snoozeTime * 60 * 1000);
    editor.commit();
    isEditEnabled();
  }
  
  private int loadSnoozeTime()
  {
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    // The stored milliseconds are turned back into whole minutes; 300000 gives 5, and any
    // remainder under a minute is dropped.
    int t = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getInt("snoozeTime", 5 * 60 * 1000);
    return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt("snoozeTime",
        t) / (60*1000);
  }
  
  private void saveWakeUpChecker(boolean wakeUpCheck)
  {
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    
    SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = mySharedPreferences.edit();
    editor.putBoolean("wakeUpChecker",wakeUpCheck);
    editor.commit();
    isEditEnabled();
  }
  
  private boolean loadWakeUpChecker()
  {
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    
    boolean t= ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("wakeUpChecker", true);
    return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean("wakeUpChecker", t);
  }
  
  private String loadWakeType()
  {
    
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    String t = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getString("wakeType", "Slide button");
    return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString("wakeType", t);
  }
  
  /**
   * Unlike the other save helpers, the path and tone-type savers do not call isEditEnabled.
   */
  private void savePathToSong(String pathToSong)
  {
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = mySharedPreferences.edit();
    editor.putString("pathToSong",pathToSong);
    editor.commit();
  }
  
  private String loadPathToSong()
  {
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    
    // Falls back to the "default" file's path, then to DEF_SONG; the picker and the row label both
    // take their path from here.
    String path = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getString("pathToSong", ModifyListAdapter.DEF_SONG);
    return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString("pathToSong", path);
  }
  
  private void saveToneType(String selectedRing)
  {
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    
    SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = mySharedPreferences.edit();
    editor.putString("ringtoneType",selectedRing);
    editor.commit();
  }
  
  private String loadToneType()
  {
    
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    String selectedRing = ctx.getSharedPreferences("default", Context.MODE_PRIVATE).getString("ringtoneType", "Ringtone");
    return ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString("ringtoneType", selectedRing);
  }
  
  private void saveWakeUpMethod(String wakeType)
  {
    String preferenceName = "";
    if(type == ADD_TYPE) 
      preferenceName = c.pref;
    else if(type == EDIT_TYPE)
      preferenceName = "temporary";
    
    
    SharedPreferences mySharedPreferences = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = mySharedPreferences.edit();
    editor.putString("wakeType",wakeType);
    editor.commit();
    isEditEnabled();
  }

  
  
  
  /**
   * The label decides what a change means: "min" sets the minute, "hour" sets the hour, and "time
   * format" shifts the hour by 12.
   */
  private void addChangingListener(WheelView wheel, final String label) {
    wheel.addChangingListener(new OnWheelChangedListener() {

    
      public void onChanged(WheelView wheel, int oldValue, int newValue) {
        
        if(label.equals("min")) c.minute = newValue;
        if(label.equals("hour"))
        if(hourFormat24) {
          c.hour = newValue;
        } else {
          // In 12-hour mode the hour wheel index runs from 0 to 11 and shows 1 to 12. With format
          // item 0, index 11 gives hour 0 and index 6 gives 7; with item 1, index 11 gives 12 and
          // index 6 gives 19.
          if(timeFormat.getCurrentItem()==0) {
            if(newValue == 11) c.hour = 0;
            else c.hour = newValue + 1;
          }
          if(timeFormat.getCurrentItem()==1) {
            if(newValue == 11) c.hour = newValue + 1;
            else c.hour = newValue + 1 + 12;
          }
        }
        if(label.equals("time format")) {
          // A format change moves the hour by 12 without reading the hour wheel: hour 19 becomes 7
          // when switching to item 0, and hour 0 becomes 12 when switching to item 1.
          if(newValue == 0) c.hour -= 12;
          else c.hour += 12;
       }
        // Every wheel change, whatever its label, ends with the edit-button check.
        isEditEnabled();
        
        
      }
    });
  }
  
  
  
  /**
   * Asks the package manager whether the device reports an accelerometer; the wake-up bar uses the
   * answer to allow or refuse "Shake device".
   */
  private boolean hasDevicAcc() {
    boolean acc = ctx.getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    return acc;
  }

}
