/*
 * Stand-in for the third-party kankan wheel widget, which no registry here serves.
 * Written from the app's calls: only the members it uses.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The items of an array, each shown by its toString(). */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    /**
     * An index out of range throws here; kankan returns null.
     */
    @Override
    public CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
