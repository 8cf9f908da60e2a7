/*
 * Caches the views of the volume section under one root: the visible and hidden areas, heading,
 * expander icon, the volume bar, two check boxes and the ringtone label. Each getter calls
 * findViewById only while its field is null, so each view costs one lookup. A missing id leaves
 * the field null and is searched again on the next call.
 */
package com.brilarel.alarm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ModifyAlarmWrapperVolume {
	  RelativeLayout background;
	  RelativeLayout childBackground;
	  TextView heading;
	  ImageView icon;
	  SeekBar volume;
	  CheckBox volumeInc;
	  TextView ringtoneSelect;
	  CheckBox vibrate;
	 
	  View modifyVolume;
	  /**
	   * The root scopes every lookup, so ids such as textView8 that recur in the days section
	   * resolve to this section's views.
	   */
	  public ModifyAlarmWrapperVolume(View modifyVolume){
		  this.modifyVolume=modifyVolume;
	  }
	  public RelativeLayout getBackground(){
		  if(background==null){
			  background=(RelativeLayout)modifyVolume.findViewById(R.id.volumeVisibleTop);
		  }
		  return background;
	  }
	  public RelativeLayout getChildBack(){
		  if(childBackground==null){
			  childBackground=(RelativeLayout)modifyVolume.findViewById(R.id.hiddenPartVolume);
		  }
		  return childBackground;
	  }
	  public ImageView getExpanderIcon(){
		  if(icon==null){
			  icon=(ImageView)modifyVolume.findViewById(R.id.imageViewExpanderIcon);
		  }
		  return icon;
	  }
	  public TextView getHeading(){
		  if(heading==null){
			  heading=(TextView)modifyVolume.findViewById(R.id.textView8);
		  }
		  return heading;
	  }
	  public SeekBar getSeekBar(){
		  if(volume==null){
			  volume=(SeekBar)modifyVolume.findViewById(R.id.setVolume);
		  }
		  return volume;
	  }
	  public CheckBox getVolInc(){
		  if(volumeInc==null){
			  volumeInc=(CheckBox)modifyVolume.findViewById(R.id.volSetterCheckBoxGentle);
		  }
		  return volumeInc;
	  }
	  public CheckBox getVibrate(){
		  if(vibrate==null){
			  vibrate=(CheckBox)modifyVolume.findViewById(R.id.volSetterCheckBoxVibrate);
		  }
		  return vibrate;
	  }
	  
	  /**
	   * The ringtone entry is found as a TextView, so the cached object is the label itself.
	   */
	  public TextView getRingtone(){
		  if(ringtoneSelect==null){
			  ringtoneSelect=(TextView)modifyVolume.findViewById(R.id.ringtoneSelect);
		  }
		  return ringtoneSelect;
	  }

}
