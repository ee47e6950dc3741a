/*
 * A custom ImageView that lets the user pinch-scale, rotate and drag one bitmap, drawing it
 * through an image matrix built from shared fields for scale, rotation and centre position. The
 * scale, rotate and move detectors are created on a posted Handler runnable; each touch event goes
 * through all three and then rebuilds the matrix unless a drag was just held back at the edge.
 * Callers are expected to call setcenter once the parent has been laid out and then
 * setImageBitmap(bm, center), which fits the bitmap and centres it. A ZoomListener is told about
 * double taps and each new touch-down.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.MoveGestureDetector;
import unnamed.RotateGestureDetector;

public class FakeCall_ZoomimageVew extends ImageView {
    Context context;
    ZoomListener listener;
    /**
     * Detects double taps only, passing them on to the listener; it is fed last in onTouchEvent,
     * after the matrix update.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new DoubleTapListener());
    /**
     * Set by MoveListener when a drag was held back at the edge; while true, onTouchEvent leaves
     * the previous image matrix in place.
     */
    boolean snapped;
    private int bitmapHeight;
    private int bitmapWidth;
    private float maxScale;
    private MoveGestureDetector moveDetector;
    private float minScale;
    private RotateGestureDetector rotateDetector;
    private float rotation;
    private float savedX;
    private float savedY;
    private float scale;
    private ScaleGestureDetector scaleDetector;
    private float viewHeight;
    private float viewWidth;
    float midX;
    float midY;
    /**
     * Position, in view pixels, where the centre of the scaled bitmap is drawn; setcenter sets it
     * to the middle of the parent.
     */
    private float transX = 0.0f;
    private float transY = 0.0f;
    private Matrix matrix = new Matrix();

    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        DoubleTapListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null) {
                listener.onDoubleTap();
            }
            // Returning false leaves the event unconsumed by this listener; onTouchEvent still
            // returns true.
            return false;
        }
    }

    class SetupRunnable implements Runnable {
        SetupRunnable() {
        }

        @Override
        public void run() {
            // All three detectors stay null until this runnable runs on the Handler, so
            // onTouchEvent depends on it having run first.
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            rotateDetector = new RotateGestureDetector(context, new RotateListener());
            moveDetector = new MoveGestureDetector(context, new MoveListener());
        }
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            // Keeps scale within [minScale, maxScale]; for example 7 times a factor of 1.5 gives
            // 10.5, which is clamped to 8.
            scale = Math.max(minScale, Math.min(scale, maxScale));
            return true;
        }
    }

    class MoveListener extends MoveGestureDetector.SimpleMoveGestureListener {
        private MoveListener() {
        }

        // Moves the image while its position stays within the view plus a 30% margin;
        // on an axis that leaves that area the last saved position is restored.
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // The allowed band on each axis is [0, 1.3 × view size); with a 1000-pixel-wide view,
            // transX must stay below 1300.
            if (transX >= 0.0f && transX < viewWidth + viewWidth * 0.3d) {
                if (transY >= 0.0f && transY < viewHeight + viewHeight * 0.3d) {
                    savedX = Math.abs(transX);
                    savedY = Math.abs(transY);
                    transY += d.y;
                    transX += d.x;
                    snapped = false;
                    return true;
                }
            }
            // Only x is out of bounds: x goes back to savedX while y keeps following the finger.
            if (transX < 0.0f || transX >= viewWidth + viewWidth * 0.3d) {
                if (transY >= 0.0f && transY < viewHeight + viewHeight * 0.3d) {
                    savedY = Math.abs(transY);
                    transY += d.y;
                    transX = savedX;
                    snapped = true;
                    return true;
                }
            } else if (transY < 0.0f || transY >= viewHeight + viewHeight * 0.3d) {
                savedX = Math.abs(transX);
                transX += d.x;
                transY = savedY;
                snapped = true;
                return true;
            }
            // Both axes are out of bounds, so the centre returns to the last saved position.
            transX = savedX;
            transY = savedY;
            snapped = true;
            return true;
        }
    }

    class RotateListener extends RotateGestureDetector.SimpleRotateGestureListener {
        private RotateListener() {
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, so the stored angle turns opposite to the sign
            // the detector reports.
            rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    public interface ZoomListener {
        void onDoubleTap();

        void onTouchDown();
    }

    public FakeCall_ZoomimageVew(Context context) {
        super(context);
        this.rotation = 0.0f;
        this.scale = 0.8f;
        this.maxScale = 8.0f;
        this.minScale = 0.3f;
        init(context);
    }

    public FakeCall_ZoomimageVew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rotation = 0.0f;
        this.scale = 0.8f;
        this.maxScale = 8.0f;
        this.minScale = 0.3f;
        init(context);
    }

    public FakeCall_ZoomimageVew(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.rotation = 0.0f;
        this.scale = 0.8f;
        this.maxScale = 8.0f;
        this.minScale = 0.3f;
        init(context);
    }

    void init(Context context) {
        this.context = context;
        // A Handler created with no arguments binds to the calling thread's Looper, so the view
        // must be built on a thread that has one, such as the UI thread.
        new Handler().post(new SetupRunnable());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        this.scaleDetector.onTouchEvent(ev);
        this.rotateDetector.onTouchEvent(ev);
        this.moveDetector.onTouchEvent(ev);
        // The listener hears each new touch once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && this.listener != null) {
            this.listener.onTouchDown();
        }
        // midX and midY are half the scaled bitmap size; with a 400-pixel bitmap at scale 0.5,
        // midX is 100.
        this.midX = this.bitmapWidth * this.scale / 2.0f;
        this.midY = this.bitmapHeight * this.scale / 2.0f;
        if (!this.snapped) {
            this.matrix.reset();
            this.matrix.postScale(this.scale, this.scale);
            // The matrix first scales, then rotates about the scaled bitmap's centre, then shifts
            // it so that centre lands on (transX, transY); with transX 300 and midX 100, the left
            // edge sits at 200 before rotation.
            this.matrix.postRotate(this.rotation, this.midX, this.midY);
            this.matrix.postTranslate(this.transX - this.midX, this.transY - this.midY);
            setImageMatrix(this.matrix);
        }
        this.gestureDetector.onTouchEvent(ev);
        return true;
    }

    public void setImageBitmap(Bitmap bm, boolean center) {
        float fitWidth;
        float fitHeight;
        this.bitmapHeight = bm.getHeight();
        this.bitmapWidth = bm.getWidth();
        // Compares aspect ratios: if the view is relatively wider than the bitmap, the fit is
        // limited by height, otherwise by width. viewWidth and viewHeight come from setcenter, so
        // it should run first.
        if (this.viewWidth / this.viewHeight > (float) this.bitmapWidth / this.bitmapHeight) {
            fitWidth = this.bitmapWidth * this.viewHeight / this.bitmapHeight;
            fitHeight = this.viewHeight;
        } else {
            fitWidth = this.viewWidth;
            fitHeight = this.bitmapHeight * this.viewWidth / this.bitmapWidth;
        }
        this.rotation = 0.0f;
        this.matrix.reset();
        // The scale is the hypotenuse of the two fit ratios, not either ratio alone: a 500×500
        // bitmap in a 1000×2000 view gives fit ratios of 2 and 2, so the scale is √8 ≈ 2.83.
        this.scale = (float) Math.hypot(fitWidth / this.bitmapWidth, fitHeight / this.bitmapHeight);
        this.matrix.postScale(this.scale, this.scale);
        this.matrix.postTranslate(this.transX - this.bitmapWidth * this.scale / 2.0f, this.transY - this.bitmapHeight * this.scale / 2.0f);
        setImageMatrix(this.matrix);
        setImageBitmap(bm);
    }

    public void setMaxZoom(float x) {
        // Takes the new value only while the current maximum is above the current minimum; x
        // itself is stored as given.
        if (this.maxScale > this.minScale) {
            this.maxScale = x;
        }
    }

    public void setMinZoom(float x) {
        if (this.minScale < this.maxScale) {
            this.minScale = x;
        }
    }

    public void setcenter() {
        // The parent must be a RelativeLayout or the cast throws; its size is 0 until it has been
        // laid out.
        this.viewHeight = ((RelativeLayout) getParent()).getHeight();
        this.viewWidth = ((RelativeLayout) getParent()).getWidth();
        this.transX = this.viewWidth / 2.0f;
        this.transY = this.viewHeight / 2.0f;
    }
}
