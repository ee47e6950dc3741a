/*
 * An ImageView whose image the user can pinch-zoom, rotate and drag, and that reports double taps
 * to a callback. The scale, rotate and move detectors each update shared fields (scale, rotation,
 * focusX and focusY), and onTouch rebuilds the image matrix from those fields on every touch
 * event. centerImage, run by the reset overloads, fits the image to the view, centres it and sets
 * maxOffsetX and maxOffsetY, the distance the image centre may travel past each view edge. The
 * scale listener recomputes those limits as the zoom changes, and the move listener clamps the
 * centre to them.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import unnamed.MoveGestureDetector;
import unnamed.RotateGestureDetector;

public class FakeCall_GestureImageview extends ImageView implements View.OnTouchListener {
    /**
     * Where the centre of the scaled image is drawn, in view pixels.
     */
    private float focusX = 0, focusY = 0;
    private Matrix imageMatrix = new Matrix();
    private float rotation = 0;
    /**
     * Current zoom factor, held between minZoom and maxZoom by the scale listener.
     */
    private float scale;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector moveDetector;
    private Context context;
    private float imageWidth, imageHeight;
    /**
     * Zoom bounds; centerImage widens them when the fitted scale falls outside.
     */
    float maxZoom = 1.5f, minZoom = 0.3f;
    /**
     * Sets how far the centre may leave the view: each offset limit works out to the scaled size
     * times (0.5 - ratio).
     */
    float validationRatio = 0.3f;
    float maxOffsetX, maxOffsetY;
    /**
     * Unclamped drag position that accumulates move deltas; focusX and focusY follow it only while
     * it is in range.
     */
    float translateX, translateY;
    /**
     * Last in-range position, copied back into translateX and translateY when a drag crosses a
     * limit.
     */
    float clampedX, clampedY;

    DoubleTapCallback doubleTapCallback;


    public FakeCall_GestureImageview(Context context) {
        super(context);
        init(context);
    }

    public FakeCall_GestureImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FakeCall_GestureImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns a BitmapDrawable's own bitmap when it has one; otherwise draws the drawable into a
     * new ARGB_8888 bitmap of its intrinsic size, or 1x1 when the drawable reports no size, as a
     * ColorDrawable does.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if(drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap =
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
        } else {
            bitmap =
                    Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Clears rotation and the matrix; the 0.5 scale is replaced by the fitted scale in
     * centerImage.
     */
    private void resetState() {
        rotation = 0.0f;
        scale = 0.5f;
        imageMatrix.reset();
    }

    private void init(Context context) {
        this.context = context;
        scale = 0.49f;
        setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateGestureDetector(context, new RotateListener());
        moveDetector = new MoveGestureDetector(context, new MoveListener());
    }

    private void centerImage(final Bitmap bitmap) {
        // Posted to the view's message queue rather than run at once; the width and height are
        // read when the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                resetState();
                focusX = getWidth() / 2f;
                focusY = getHeight() / 2f;
                translateX = focusX;
                translateY = focusY;
                imageHeight = bitmap.getHeight();
                imageWidth = bitmap.getWidth();

                /* Width of the image once it is fitted into the view */
                float fittedWidth;

                // Compares aspect ratios to pick the limiting side. A 1080x1920 view (0.5625) and
                // a 1000x500 image (2.0) take the else branch: fitted width 1080, scale 1.08. A
                // view relatively wider than the image fits by height instead.
                if((float)getWidth() / getHeight() > imageWidth / imageHeight) {
                    fittedWidth = imageWidth * getHeight() / imageHeight;
                } else {
                    fittedWidth = getWidth();
                }

                scale = fittedWidth / imageWidth;
                // Raised, or lowered, so the first pinch does not clamp the fitted scale.
                if(scale > maxZoom) {
                    maxZoom = scale;
                }
                if(scale < minZoom) {
                    minZoom = scale;
                }
                // With scale 1.08 and ratio 0.3: |1000*1.08*0.3 - 540| = 216 for X and |162 - 270|
                // = 108 for Y, so the centre may go 216 px past the left or right edge.
                maxOffsetX = imageWidth * scale * validationRatio;
                maxOffsetX = Math.abs(maxOffsetX - imageWidth * scale / 2);
                maxOffsetY = imageHeight * scale * validationRatio;
                maxOffsetY = Math.abs(maxOffsetY - imageHeight * scale / 2);
                Log.e("", "mFocusX:" + focusX + " mFocusY:" + focusY);
                Log.e("", "tempX:" + maxOffsetX + " tempY:" + maxOffsetY);
                Log.e("", "mImageWidth:" + imageWidth + " mImageHeight:" + imageHeight);
                Log.e("", "-----------------------" + maxOffsetX + "-----------------------");

                float scaledImageCenterX = (imageWidth * scale) / 2;
                float scaledImageCenterY = (imageHeight * scale) / 2;

                // Same scale-then-translate as onTouch, without rotation, since resetState set it
                // to 0.
                imageMatrix.reset();
                imageMatrix.postScale(scale, scale);
                imageMatrix.postTranslate(focusX - scaledImageCenterX, focusY - scaledImageCenterY);
                setImageMatrix(imageMatrix);
            }
        });
    }

    /**
     * Field initialisers run after super(), so getContext() already returns the context here.
     */
    GestureDetector tapDetector = new GestureDetector(getContext(), new TapListener());

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // All three detectors see every event; their listeners only change fields, and the matrix
        // below is built from the result.
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        float scaledImageCenterX = (imageWidth * scale) / 2;
        float scaledImageCenterY = (imageHeight * scale) / 2;
        // Scale about the origin, rotate about the scaled image centre, then shift that centre
        // onto the focus. Example: a 1000x500 image at scale 0.5 has centre (250, 125); with focus
        // (540, 960) the shift is (290, 835).
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postRotate(rotation, scaledImageCenterX, scaledImageCenterY);
        imageMatrix.postTranslate(focusX - scaledImageCenterX, focusY - scaledImageCenterY);
        ((ImageView)v).setImageMatrix(imageMatrix);

        tapDetector.onTouchEvent(event);
        // Consuming every event keeps the later move and up events coming to this listener.
        return true;
    }

    /**
     * With reset the image is refitted and centred; without it the current scale, rotation and
     * position carry over to the new bitmap.
     */
    public void setImageBitmap(Bitmap bm, boolean reset) {
        setImageBitmap(bm);
        if(reset) {
            centerImage(bm);
        }
    }

    public void setImageDrawable(Drawable drawable, boolean reset) {
        setImageDrawable(drawable);
        if(reset) {
            centerImage(drawableToBitmap(drawable));
        }
    }

    public void setImageResource(int resId, boolean reset) {
        setImageResource(resId);
        if(reset) {
            // Drawn from the drawable just set, only to read the image dimensions for centring;
            // a shape or vector resource has no bitmap to decode.
            Bitmap bitmap = drawableToBitmap(getDrawable());
            centerImage(bitmap);
        }
    }

    /**
     * Ignored unless above minZoom, so the bounds never cross; the current scale is left as it is.
     */
    public void setMaxZoom(float zoom) {
        if(zoom > minZoom) {
            maxZoom = zoom;
        }
    }

    /**
     * Ignored unless below maxZoom.
     */
    public void setMinZoom(float zoom) {
        if(zoom < maxZoom) {
            minZoom = zoom;
        }
    }

    /**
     * Accepted range is above 0 up to 0.5; the offset limits pick up the new ratio at the next
     * scale or centring.
     */
    public void setValidationRatio(float ratio) {
        if(ratio <= 0 || ratio > 0.5) {
            throw new IllegalArgumentException("Invalid validation ratio provided. It must be between 0 to 0.5");
        }
        validationRatio = ratio;
    }

    public interface DoubleTapCallback {
        void onDoubleTapped();
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {}

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom compounds with each event's factor and is then clamped: 1.08 times 1.5 gives
            // 1.62, held at 1.5 under the default maxZoom.
            scale *= detector.getScaleFactor();
            scale = Math.max(minZoom, Math.min(scale, maxZoom));
            // Limits follow the new scaled size, so a smaller image may travel less far past the
            // edges.
            maxOffsetX = imageWidth * scale * validationRatio;
            maxOffsetX = Math.abs(maxOffsetX - imageWidth * scale / 2);
            maxOffsetY = imageHeight * scale * validationRatio;
            maxOffsetY = Math.abs(maxOffsetY - imageHeight * scale / 2);
            return true;
        }
    }

    class RotateListener extends RotateGestureDetector.SimpleRotateGestureListener {
        private RotateListener() {}

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Accumulates degrees with the detector's delta subtracted; onTouch applies the total
            // about the image centre.
            rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    class MoveListener extends MoveGestureDetector.SimpleMoveGestureListener {
        private MoveListener() {}

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();

            // Example on X with width 1080 and maxOffsetX 216: translateX -200 plus d.x -50 gives
            // -250, past -216, so focusX and translateX both become -216 and a drag back moves the
            // image at once.
            translateX += d.x;
            if(translateX <= -maxOffsetX || translateX >= getWidth() + maxOffsetX) {
                if(translateX < -maxOffsetX) {
                    focusX = -maxOffsetX;
                    clampedX = focusX;
                }
                if(translateX > getWidth() + maxOffsetX) {
                    focusX = getWidth() + maxOffsetX;
                    clampedX = focusX;
                }
                translateX = clampedX;
            } else {
                focusX = translateX;
                clampedX = translateX;
            }

            // Y is clamped the same way against the height and maxOffsetY.
            translateY += d.y;
            if(translateY <= -maxOffsetY || translateY >= getHeight() + maxOffsetY) {
                if(translateY < -maxOffsetY) {
                    focusY = -maxOffsetY;
                    clampedY = focusY;
                }
                if(translateY > getHeight() + maxOffsetY) {
                    focusY = getHeight() + maxOffsetY;
                    clampedY = focusY;
                }
                translateY = clampedY;
            } else {
                focusY = translateY;
                clampedY = translateY;
            }
            return true;
        }
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(doubleTapCallback != null) {
                doubleTapCallback.onDoubleTapped();
            }
            // Returning false leaves this detector's result unconsumed; onTouch returns true
            // regardless.
            return false;
        }
    }
}
