/*
 * ListView for a bottom menu that treats each touch as a tap. It cancels the gesture once the
 * finger moves more than 5 dp vertically, and it lets a release through only when it ends on the
 * row where the touch went down. Move events never reach ListView itself, and onMeasure asks for
 * the height of all rows.
 */
package ui.menu.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;

import ui.callback.TouchListener;
import ui.dialog.host.ListHost;

public class BottomMenuListView extends ListView {
    /**
     * Set on each down: downY is the reference for the 5 dp check, and downPosition is the row the
     * release must match.
     */
    public float downY;
    public int downPosition;

    public TouchListener touchListener;

    public BottomMenuListView(ListHost baseDialog, Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }


    public BottomMenuListView(ListHost baseDialog, Context context, int themResId) {
        super(new ContextThemeWrapper(context, themResId));
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Uses the system display density, not this view's context: at density 2.0, dpToPx(5) =
     * (int)(10 + 0.5) = 10, with the 0.5 rounding to the nearest pixel.
     */
    public final int dpToPx(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                if (null != touchListener) {
                    touchListener.onTouchDown(ev);
                }
                downPosition =  pointToPosition((int)ev.getX(), (int)ev.getY());
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (null != touchListener) {
                    touchListener.onTouchMove(ev);
                }
                float y = ev.getY();
                float dy = Math.abs(downY - y);
                /*手指移动超过5dp时取消本次触摸*/
                if (dy > this.dpToPx(5)) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);

                    dispatchTouchEvent(ev);
                    return false;
                }
                else {
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (null != touchListener) {
                    touchListener.onTouchUp(ev);
                }
                // A release counts only when it lands on the row where the touch went down.
                // Otherwise the pressed highlight is cleared and the list gets a cancel instead.
                if (pointToPosition((int)ev.getX(), (int)ev.getY()) == downPosition) {
                    return super.dispatchTouchEvent(ev);
                }
                else {
                    setPressed(false);
                    invalidate();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    public TouchListener getTouchListener() {
        return touchListener;
    }
    public BottomMenuListView setTouchListener(TouchListener listener) {
        touchListener = listener;
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits, and
        // Integer.MAX_VALUE >> 2 = 536870911 does. With an AT_MOST limit this large, ListView sums
        // the heights of all rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must be non-null, because getCount() is called on it before the list
        // receives it.
        adapter.getCount();
        super.setAdapter(adapter);
    }
}
