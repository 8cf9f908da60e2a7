/*
 * Looks up the alarm-name text field under the given view on first use and caches it for later
 * calls.
 */
package com.brilarel.alarm;

import android.view.View;
import android.widget.EditText;

public class ModifyAlarmWrapperName {
	EditText name;
	View modifyName;
	public ModifyAlarmWrapperName(View modifyName){
		this.modifyName=modifyName;
	}
	public EditText getEditText(){
		if(name==null){
			name=(EditText)modifyName.findViewById(R.id.modifyAlarmEditText);
		}
		return name;
	}
}
