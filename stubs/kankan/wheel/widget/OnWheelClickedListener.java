/*
 * Stand-in for the third-party kankan wheel widget, which no registry here serves.
 * Written from the app's calls: only the members it uses.
 */
package kankan.wheel.widget;

/** Hears a tap on an item of the wheel. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
