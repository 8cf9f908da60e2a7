/*
 * Stand-in for the third-party kankan wheel widget, which no registry here serves.
 * Written from the app's calls: only the members it uses.
 */
package kankan.wheel.widget.adapters;

/** The items a WheelView shows: how many, and the text of each. */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
