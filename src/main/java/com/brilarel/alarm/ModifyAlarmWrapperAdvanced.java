/*
 * Caches the views of the advanced-settings section found under one root view. Each getter looks
 * its view up by id on the first call and keeps it in a field, so later calls skip findViewById.
 * An id that is not found yields null and is looked up again on the next call.
 */
package com.brilarel.alarm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ModifyAlarmWrapperAdvanced {
	  RelativeLayout background;
	  RelativeLayout childBackground;
	  CheckBox wakeUpChecker;
	  SeekBar wakeUpMethod;
	  TextView heading;
	  ImageView icon;
	  SeekBarWithText snooze;
	  View modifyVolume;
	  /**
	   * The given root, stored in modifyVolume, is the only view every getter searches, so ids
	   * shared with other sections resolve within this one.
	   */
	  public ModifyAlarmWrapperAdvanced(View modifyTime){
		  this.modifyVolume=modifyTime;
	  }
	  public RelativeLayout getBackground(){
		  if(background==null){
			  background=(RelativeLayout)modifyVolume.findViewById(R.id.visibleAdvancedTop);
		  }
		  return background;
	  }
	  public RelativeLayout getChildBack(){
		  if(childBackground==null){
			  childBackground=(RelativeLayout)modifyVolume.findViewById(R.id.hiddenPartAdvanced);
		  }
		  return childBackground;
	  }
	  
	  public TextView getHeading(){
		  if(heading==null){
			  heading=(TextView)modifyVolume.findViewById(R.id.advancedSetTextView);
		  }
		  return heading;
	  }
	  public ImageView getExpanderIcon(){
		  if(icon==null){
			  icon=(ImageView)modifyVolume.findViewById(R.id.imageViewExpanderIcon);
		  }
		  return icon;
	  }
	  public SeekBarWithText getSnoozeTime(){
		  if(snooze==null){
			  snooze=(SeekBarWithText)modifyVolume.findViewById(R.id.setSnooze);
		  }
		  return snooze;
	  }
	  public CheckBox getWakeUpChecker(){
		  if(wakeUpChecker==null){
			  wakeUpChecker=(CheckBox)modifyVolume.findViewById(R.id.wakeUpChecker);
		  }
		  return wakeUpChecker;
	  }
	  /**
	   * The view with id seekBar1 is cast to SeekBar; if the layout changes its type, the cast
	   * fails at runtime.
	   */
	  public SeekBar getWakeUpMethod(){
		  if(wakeUpMethod==null){
			  wakeUpMethod=(SeekBar)modifyVolume.findViewById(R.id.seekBar1);
		  }
		  return wakeUpMethod;
	  }
}
