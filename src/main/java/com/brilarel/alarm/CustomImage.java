/*
 * A compound view that inflates the custom_image layout into itself when created from XML, making
 * that layout's views children of this LinearLayout.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class CustomImage extends LinearLayout {

	public CustomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.custom_image, this);
	}
}
