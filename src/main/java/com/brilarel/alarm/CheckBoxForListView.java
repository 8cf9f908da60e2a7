/*
 * A CheckBox for list rows that will not show itself pressed while its parent view is pressed. A
 * tap on the row then highlights only the row, while the box's own touches still press it
 * normally.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

public class CheckBoxForListView extends CheckBox {

    public CheckBoxForListView(Context context) {
        super(context);
    }

    public CheckBoxForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxForListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setPressed(boolean pressed) {
        // If the parent is pressed, do not set to pressed.
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

}
