/*
 * Gives typed access to the time, name, weekday, AM/PM, image and custom image views inside one
 * alarm row view, each getter filling its own field.
 */
package com.brilarel.alarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewAlarmWrapper {
	
	/* Wrapper that caches the findViewById() lookups of an alarm view,
	 * so each child view is looked up only once. */
		
	View alarmInstance;
	TextView timeToShow = null;
	TextView nameToShow = null;
	TextView mon = null;
	TextView tue = null;
	TextView wed = null;
	TextView thu = null;
	TextView fri = null;
	TextView sat = null;
	TextView sun = null;
	TextView ampm = null;
	View line1 = null;
	ImageView image = null;
	CustomImage customImage = null;
	
	ViewAlarmWrapper(View alarmInstance) {
		this.alarmInstance = alarmInstance;
	}
	
	TextView getTimeToShow() {
		// A lookup that finds nothing leaves the field null, so it is tried again on the next
		// call; once found, the same reference is returned on every later call.
		if(timeToShow == null) {
			timeToShow = (TextView) alarmInstance.findViewById(R.id.textViewAlarmTime);
		}
		return timeToShow;
	}
	
	TextView getNameToShow() {
		if(nameToShow == null) {
			nameToShow = (TextView) alarmInstance.findViewById(R.id.textView9);
		}
		return nameToShow;
	}
	
	TextView getMon() {
		if(mon == null) {
			mon = (TextView) alarmInstance.findViewById(R.id.textViewMo);
		}
		return mon;
	}
	
	TextView getTue() {
		if(tue == null) {
			tue = (TextView) alarmInstance.findViewById(R.id.textView3);
		}
		return tue;
	}
	
	TextView getWed() {
		if(wed == null) {
			wed = (TextView) alarmInstance.findViewById(R.id.textView4);
		}
		return wed;
	}
	
	TextView getThu() {
		if(thu == null) {
			thu = (TextView) alarmInstance.findViewById(R.id.textView5);
		}
		return thu;
	}
	
	TextView getFri() {
		if(fri == null) {
			fri = (TextView) alarmInstance.findViewById(R.id.textView6);
		}
		return fri;
	}
	
	TextView getSat() {
		if(sat == null) {
			sat = (TextView) alarmInstance.findViewById(R.id.textView7);
		}
		return sat;
	}
	
	TextView getSun() {
		if(sun == null) {
			sun = (TextView) alarmInstance.findViewById(R.id.textView8);
		}
		return sun;
	}
	
	TextView getAM_PM() {
		if(ampm == null) {
			ampm = (TextView) alarmInstance.findViewById(R.id.viewAM_PM);
		}
		return ampm;
	}
	
	/**
	 * line1 is searched inside the custom image, not the whole row, so this getter goes through
	 * getCustomImage and relies on that view being present.
	 */
	View getLine1() {
		if(line1 == null) {
			line1 = getCustomImage().findViewById(R.id.line1);
		}
		return line1;
	}
	
	ImageView getImage() {
		if(image == null) {
			image = (ImageView) alarmInstance.findViewById(R.id.imageView1);
		}
		return image;
	}
	
	CustomImage getCustomImage() {
		if(customImage == null) {
			customImage = (CustomImage) alarmInstance.findViewById(R.id.customImage1);
		}
		return customImage;
	}
}
