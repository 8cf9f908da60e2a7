/*
 * A SeekBar for use inside list rows that ignores a press handed down from its pressed parent, so
 * touching the row does not also show the bar as pressed; the three constructors only pass through
 * to SeekBar.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class SeekBarForListView extends SeekBar
{
    public SeekBarForListView (Context context)
    {
        super(context);
    }
    public SeekBarForListView (Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    public SeekBarForListView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    /**
     * Ignores the pressed state passed down from a pressed parent view.
     * 
     * @see android.widget.SeekBar#setPressed(
     * boolean)
     */
    @Override
    public void setPressed (boolean pressed)
    {
        if (pressed)
        {
            if (getParent() instanceof View)
            {
                // Only a true press is dropped, and only while the parent is pressed itself; a
                // release always reaches SeekBar.
                if (((View)getParent()).isPressed())
                {
                    return;
                }
            }
        } 
        super.setPressed(pressed);
    }
}
