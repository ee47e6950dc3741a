package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation. It starts when a second pointer goes down and ends when one goes up; each
 * move in between reports the turn of the line through the first two pointers.
 */
public class RotateGestureDetector extends BaseGestureDetector
{
    private final RotateGestureListener listener;

    private float prevAngle, currAngle;

    public RotateGestureDetector(Context context, RotateGestureListener listener)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartEvent(int actionCode, MotionEvent event)
    {
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2)
        {
            resetState();
            this.prevEvent = MotionEvent.obtain(event);
            this.timeDelta = 0;
            updateStateByEvent(event);
            inProgress = true;
        }
    }

    @Override
    protected void handleInProgressEvent(int actionCode, MotionEvent event)
    {
        switch (actionCode)
        {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);
                // As in MoveGestureDetector, a sharp drop in pressure keeps the previous event.
                if (currPressure / prevPressure > 0.67f && listener.onRotate(this))
                {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    @Override
    protected void updateStateByEvent(MotionEvent event)
    {
        super.updateStateByEvent(event);
        prevAngle = angle(prevEvent);
        currAngle = angle(event);
    }

    /**
     * Angle of the line from the first pointer to the second, in radians.
     */
    private static float angle(MotionEvent event)
    {
        return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    /**
     * Turn since the previous event in degrees, within -180 to 180; a clockwise turn on screen is
     * negative.
     */
    public float getRotationDegreesDelta()
    {
        float delta = (float) Math.toDegrees(prevAngle - currAngle);
        // Crossing the +-180 line of atan2 is a small turn, not a whole one.
        if (delta > 180) delta -= 360;
        if (delta < -180) delta += 360;
        return delta;
    }

    public interface RotateGestureListener
    {
        boolean onRotate(RotateGestureDetector detector);
    }

    /**
     * Default: onRotate returns false, so each turn is measured from the event where the rotation
     * started.
     */
    public static class SimpleRotateGestureListener implements RotateGestureListener
    {
        @Override
        public boolean onRotate(RotateGestureDetector detector)
        {
            return false;
        }
    }
}
