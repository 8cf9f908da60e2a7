/*
 * Stand-in for the third-party kankan wheel widget, which no registry here serves.
 * Written from the app's calls: only the members it uses.
 */
package kankan.wheel.widget;

/** Hears the wheel's current item change from oldValue to newValue. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
