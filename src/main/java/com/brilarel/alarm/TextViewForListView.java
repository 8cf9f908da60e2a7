/*
 * A TextView that ignores a press while its parent is already pressed, so pressing a whole row
 * does not also highlight it.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TextViewForListView extends TextView {

    public TextViewForListView(Context context) {
        super(context);
    }
    public TextViewForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TextViewForListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void setPressed(boolean pressed) {
        // Only pressed=true is skipped, so releasing the press always passes through.
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
