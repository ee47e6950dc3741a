package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Tracks the focus, meaning the mean position of all pointers, and its change between the kept
 * previous event and the current one.
 */
public class MoveGestureDetector extends BaseGestureDetector
{
    private static final PointF ZERO_VECTOR = new PointF();

    private final MoveGestureListener listener;

    private PointF currFocus, prevFocus;

    private PointF focusDelta = new PointF();

    private PointF totalDelta = new PointF();

    public MoveGestureDetector (Context context, MoveGestureListener listener)
    {
        super(context);
        this.listener=listener;
    }
    /**
     * The focus is the mean pointer position. Pointers at (0,0) and (100,50) give (50,25).
     */
    private PointF computeCentroid (MotionEvent event)
    {
        PointF focus = new PointF();
        float cumulatedX=0.f;
        float cumulatedY=0.f;
        final int pointerCount=event.getPointerCount();
        for (int pointerindex=0; pointerindex<pointerCount;pointerindex++)
        {
            cumulatedX += event.getX(pointerindex);
            cumulatedY += event.getY(pointerindex);
        }
        focus.x = cumulatedX/pointerCount;
        focus.y = cumulatedY/pointerCount;
        return focus;

    }

    @Override
    protected void handleInProgressEvent(int actionCode, MotionEvent event)
    {
        switch (actionCode)
        {
            // Ending the gesture recycles both copied events, so the next ACTION_DOWN starts from
            // a clean state.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMoveEnd(this);
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);
                // Only replace the previous event while the pressure has not dropped sharply
                final boolean updatePrevious = currPressure / prevPressure > 0.67f;

                // For example, 0.5 / 1.0 = 0.5 keeps the old previous event. A prevPressure of
                // zero gives Infinity or NaN, and NaN compares false.
                if(updatePrevious)
                {
                    if(listener.onMove(this))
                    {

                        // prevEvent advances only when onMove agrees, so the next delta is
                        // measured from the last accepted event.
                        prevEvent.recycle();
                        prevEvent=MotionEvent.obtain(event);

                    }
                }
                break;
        }


    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    @Override
    protected void handleStartEvent(int actionCode, MotionEvent event)
    {
        switch (actionCode)
        {
            // Both the previous and current events are copies of this down event, so the first
            // focus delta is zero.
            case MotionEvent.ACTION_DOWN:
            {
                resetState();

                this.prevEvent=MotionEvent.obtain(event);
                this.timeDelta=0;

                updateStateByEvent(event);

            }
            break;
            // A move before tracking starts asks onMoveBegin whether to begin. Returning false
            // keeps the detector in the start state.
            case MotionEvent.ACTION_MOVE:
            {

                inProgress=listener.onMoveBegin(this);

            }
            break;
        }
    }

    @Override
    protected void updateStateByEvent(MotionEvent event)
    {
        super.updateStateByEvent(event);

        final MotionEvent prev = prevEvent;

        // Focus points of the current and previous events
        currFocus = computeCentroid(event);
        prevFocus = computeCentroid(prev);

        // Delta
        focusDelta = prev.getPointerCount() != event.getPointerCount() ? ZERO_VECTOR : new PointF(currFocus.x - prevFocus.x, currFocus.y - prevFocus.y);

        totalDelta.x += focusDelta.x;
        totalDelta.y += focusDelta.y;

    }

    public interface MoveGestureListener
    {

        public boolean onMoveBegin(MoveGestureDetector detector);

        public boolean onMove(MoveGestureDetector detector);

        public void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * Defaults: onMoveBegin returning true starts tracking, and onMove returning false keeps
     * prevEvent at the down event, so deltas stay relative to it.
     */
    public static class SimpleMoveGestureListener implements MoveGestureListener
    {
        @Override
        public boolean onMoveBegin(MoveGestureDetector detector)
        {
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector)
        {
            return false;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector)
        {
         // Do nothing, to be filled by the user
        }
    }

}
