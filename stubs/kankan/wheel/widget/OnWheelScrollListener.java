/*
 * Stand-in for the third-party kankan wheel widget, which no registry here serves.
 * Written from the app's calls: only the members it uses.
 */
package kankan.wheel.widget;

/** Hears a drag on the wheel start and finish. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
