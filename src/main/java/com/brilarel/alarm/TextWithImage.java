/*
 * A LinearLayout that fills itself from the text_with_image layout and ignores a press while its
 * parent is already pressed.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextWithImage extends LinearLayout {
	
	TextView day;
	
    public TextWithImage(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views as children of this view.
        layoutInflater.inflate(R.layout.text_with_image, this);
        
    }
    
    @Override
    public void setPressed(boolean pressed) {
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
