/*
 * Shares touch tracking among gesture detectors. onTouchEvent routes each event to
 * handleStartEvent until a subclass sets inProgress, then to handleInProgressEvent. Subclasses
 * keep the previous event and call updateStateByEvent to copy the current one and measure time and
 * pressure change. resetState recycles both copies and ends tracking.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector
{
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;

    protected float currPressure;
    protected float prevPressure;

    protected long timeDelta;

    protected boolean inProgress;

    protected final Context context;

    public BaseGestureDetector (Context context)
    {
        this.context=context;
    }

    protected abstract void handleInProgressEvent (int actionCode, MotionEvent event);

    protected abstract void handleStartEvent(int actionCode, MotionEvent event);

    /**
     * Requires prevEvent to be set, since the time delta and the previous pressure are read from
     * it; the old current copy is recycled before a fresh one is obtained.
     */
    protected void updateStateByEvent(MotionEvent event)
    {
        final MotionEvent prev = prevEvent;

        if(this.currEvent != null)
        {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        this.currEvent = MotionEvent.obtain(event);

        timeDelta = event.getEventTime() - prev.getEventTime();

        currPressure = event.getPressure(event.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());
    }
    protected void resetState()
    {
        if(this.prevEvent != null)
        {
            this.prevEvent.recycle();
            this.prevEvent = null;
        }

        if(this.currEvent != null)
        {
            this.currEvent.recycle();
            this.currEvent = null;
        }

        inProgress= false;

    }

    public boolean onTouchEvent(MotionEvent event)
    {
        // Keeps only the action code, removing the pointer index bits.
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

        if(inProgress)
        {
            handleInProgressEvent(actionCode,event);

        }
        else
        {
            handleStartEvent(actionCode,event);
        }
        return true;
    }

}
