/*
 * Stand-in for the third-party kankan wheel widget, which no registry here serves.
 * Written from the app's calls: only the members it uses. A plain View that draws the
 * adapter's texts around the current item and moves through them with a vertical drag.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
    /** Items drawn above and below the current one. */
    private static final int ITEMS_AROUND = 2;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private WheelViewAdapter adapter;
    private boolean cyclic;
    private int currentItem;

    private float downY;
    private float lastStepY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** On a cyclic wheel an index outside the items wraps round; otherwise it is ignored. */
    public void setCurrentItem(int index, boolean animated) {
        // The animated flag is ignored in this stub and the item changes at once, whereas the
        // kankan wheel scrolls to the item when animated is true.
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index, count);
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        return ((index % count) + count) % count;
    }

    private int itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil((fm.descent - fm.ascent) * 1.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) paint.measureText("0000") + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * (2 * ITEMS_AROUND + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int offset = -ITEMS_AROUND; offset <= ITEMS_AROUND; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = wrap(index, count);
            }
            paint.setColor(offset == 0 ? Color.WHITE : Color.GRAY);
            float baseline = centerY + offset * itemHeight - (fm.ascent + fm.descent) / 2;
            // This stub draws only each item's text, whereas the kankan wheel lays out and draws
            // the views its adapter builds for the items.
            canvas.drawText(adapter.getItemText(index).toString(), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            lastStepY = downY;
            scrolling = false;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                scrolling = true;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
            }
            if (scrolling) {
                // Dragging down shows earlier items, one per item height moved.
                int steps = (int) ((lastStepY - event.getY()) / itemHeight());
                if (steps != 0) {
                    lastStepY -= steps * itemHeight();
                    int target = currentItem + steps;
                    if (!cyclic) {
                        target = Math.max(0, Math.min(itemsCount() - 1, target));
                    }
                    setCurrentItem(target);
                }
            }
            return true;
        // Lifting the finger stops this stub at the last whole item, with no fling and no settling
        // scroll as in the kankan wheel.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (scrolling) {
                scrolling = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                int index = currentItem + offset;
                if (cyclic || (index >= 0 && index < itemsCount())) {
                    index = wrap(index, itemsCount());
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(this, index);
                    }
                }
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
