/*
 * Stand-in for the third-party kankan wheel widget, which no registry here serves.
 * Written from the app's calls: only the members it uses.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The numbers from min to max, each written with a String.format pattern such as "%02d". */
public class NumericWheelAdapter implements WheelViewAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index out of range still gets formatted here; kankan returns null.
        int value = min + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
