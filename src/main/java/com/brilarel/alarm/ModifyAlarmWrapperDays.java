/*
 * Caches the views of the day-selection section under one root: the visible and hidden areas,
 * heading, expander icon, a control per day of the week and two group check boxes. Each getter
 * calls findViewById on the root only while its field is null, then returns the stored view. A
 * lookup that finds nothing leaves the field null, so it is tried again on the next call.
 */
package com.brilarel.alarm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ModifyAlarmWrapperDays {
	  RelativeLayout back;
	  RelativeLayout childBack;
	 
	  TextView heading;
	  ImageView icon;
	  TextWithImage monday;
	  TextWithImage tuesday;
	  TextWithImage wednesday;
	  TextWithImage thursday;
	  TextWithImage friday;
	  TextWithImage saturnday;
	  TextWithImage sunday;
	  CheckBox weekend;
	  CheckBox weekdays;
	  View modifyTime;
	  /**
	   * Every getter searches below this root, so the textView8 and imageViewExpanderIcon ids,
	   * which the volume wrapper also uses, find this section's own views.
	   */
	  public ModifyAlarmWrapperDays(View modifyTime){
		  this.modifyTime=modifyTime;
	  }
	  public RelativeLayout getBackground(){
		  if(back==null){
			  back=(RelativeLayout)modifyTime.findViewById(R.id.daysVisibleTop);
		  }
		  return back;
	  }
	  public RelativeLayout getChildBack(){
		  if(childBack==null){
			  childBack=(RelativeLayout)modifyTime.findViewById(R.id.hiddenPartDays);
		  }
		  return childBack;
	  }
	  
	  public TextView getHeading(){
		  if(heading==null){
			  heading=(TextView)modifyTime.findViewById(R.id.textView8);
		  }
		  return heading;
	  }
	  public ImageView getExpanderIcon(){
		  if(icon==null){
			  icon=(ImageView)modifyTime.findViewById(R.id.imageViewExpanderIcon);
		  }
		  return icon;
	  }
	  /**
	   * The seven day getters share one pattern and differ only in id. Each cast requires the
	   * layout to use TextWithImage for that id, or it fails at runtime.
	   */
	  public TextWithImage getMonday(){
		  if(monday==null){
			  monday=(TextWithImage)modifyTime.findViewById(R.id.textWithImageMo);
		  }
		  return monday;
	  }
	  public TextWithImage getTuesday(){
		  if(tuesday==null){
			  tuesday=(TextWithImage)modifyTime.findViewById(R.id.textWithImageTu);
		  }
		  return tuesday;
	  }
	  public TextWithImage getWednesday(){
		  if(wednesday==null){
			  wednesday=(TextWithImage)modifyTime.findViewById(R.id.textWithImageWe);
		  }
		  return wednesday;
	  }
	  public TextWithImage getThursday(){
		  if(thursday==null){
			  thursday=(TextWithImage)modifyTime.findViewById(R.id.textWithImageTh);
		  }
		  return thursday;
	  }
	  public TextWithImage getFriday(){
		  if(friday==null){
			  friday=(TextWithImage)modifyTime.findViewById(R.id.textWithImageFr);
		  }
		  return friday;
	  }
	  public TextWithImage getSaturnday(){
		  if(saturnday==null){
			  saturnday=(TextWithImage)modifyTime.findViewById(R.id.textWithImageSa);
		  }
		  return saturnday;
	  }
	  public TextWithImage getSunday(){
		  if(sunday==null){
			  sunday=(TextWithImage)modifyTime.findViewById(R.id.textWithImageSu);
		  }
		  return sunday;
	  }
	  /**
	   * The weekend and weekdays boxes are plain CheckBoxes with their own ids, separate from the
	   * per-day controls.
	   */
	  public CheckBox getWeekend(){
		  if(weekend==null){
			  weekend=(CheckBox)modifyTime.findViewById(R.id.daySetterCheckBoxWeekend);
		  }
		  return weekend;
	  }
	  public CheckBox getWeekdays(){
		  if(weekdays==null){
			  weekdays=(CheckBox)modifyTime.findViewById(R.id.daySetterCheckBoxWeek);
		  }
		  return weekdays;
	  }

}
