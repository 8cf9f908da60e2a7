/*
 * Caches the background and the three wheels of the time picker, for hours, minutes and time
 * format, found under one root view. Each getter searches only while its field is null, so
 * repeated calls reuse the same WheelView.
 */
package com.brilarel.alarm;

import android.view.View;
import android.widget.RelativeLayout;

import kankan.wheel.widget.WheelView;

public class ModifyAlarmWrapperTime {
	  WheelView hours;
	  WheelView mins;
	  WheelView timeFormat;
	  RelativeLayout back;
	  View modifyTime;
	  public ModifyAlarmWrapperTime(View modifyTime){
		  this.modifyTime=modifyTime;
	  }
	  public RelativeLayout getBackground(){
		  if(back==null){
			  back=(RelativeLayout)modifyTime.findViewById(R.id.timeBG);
		  }
		  return back;
	  }
	  public WheelView getHourWheel(){
		  if(hours==null){
			  hours=(WheelView)modifyTime.findViewById(R.id.hourWheel);
		  }
		  return hours;
	  }
	  public WheelView getMinsWheel(){
		  if(mins==null){
			  mins=(WheelView)modifyTime.findViewById(R.id.minsWheel);
		  }
		  return mins;
	  }
	  public WheelView getTimeFormatWheel(){
		  if(timeFormat==null){
			  timeFormat=(WheelView)modifyTime.findViewById(R.id.timeFormatWheel);
		  }
		  return timeFormat;
	  }
}
