/*
 * Drives three custom views and two gesture detectors with hand-built MotionEvents under
 * Robolectric. event() turns a flat x, y array into a multi-pointer event whose pointer ids run 0,
 * 1 and so on, stamped from a clock that moves 50 ms per event. touch() dispatches an event
 * through a view and trims DOWN and UP to the first pointer. gestures() runs one shared pinch,
 * turn, drag and double-tap sequence on either image view, and scale() and rotation() read the
 * results back from the image matrix.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.customview;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_UP;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoveGestureDetector;
import unnamed.RotateGestureDetector;

/** The auto-resizing text and the two gesture image views, driven by MotionEvents. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shared by every event in a test; each event adds 50 ms, which keeps the two taps of the
     * double tap close together in time.
     */
    private long time = SystemClock.uptimeMillis();

    @Test
    public void autoResizeTextShrinksToFit() {
        FakeCall_AutoResizeTextView v = new FakeCall_AutoResizeTextView(ctx);
        // "Hi" fits in the box at every size tried, so the largest of them, 59 px, is chosen.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        v.setText("Hi");
        // Exact measure specs fix the box at 300 x 100, so the fit is worked out against a known
        // width and height.
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 100);
        // Sizes from 12 sp (12 px here) up to, not including, the requested 60 px are tried.
        assertEquals(59, v.getTextSize(), 0);
        // Far too long for the box: shrinks, but not below the minimum.
        v.setText("A caller with a long name ".repeat(40));
        // Forty repeats cannot fit even at 12 px, so the size stops at the floor.
        assertEquals(12, v.getTextSize(), 0);

        // The one-argument size is in sp, 2 px each at xhdpi
        RuntimeEnvironment.setQualifiers("xhdpi");
        FakeCall_AutoResizeTextView sp = new FakeCall_AutoResizeTextView(ctx);
        // 30 sp at xhdpi is 60 px, the same ceiling as before, so the chosen size is again 59 px.
        sp.setTextSize(30);
        sp.setText("Hi");
        sp.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        sp.layout(0, 0, 300, 100);
        assertEquals(59, sp.getTextSize(), 0);
    }

    @Test
    public void gestureImageViewZoomsRotatesDragsAndDoubleTaps() {
        FakeCall_GestureImageview v = new FakeCall_GestureImageview(ctx);
        // MATRIX scale type makes the image matrix that the helpers read the one the view itself
        // sets.
        v.setScaleType(ImageView.ScaleType.MATRIX);
        // Attached to a window, so its posted centring runs; laid out 500 x 500.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(v, new ViewGroup.LayoutParams(500, 500));
        shadowOf(Looper.getMainLooper()).idle();
        // A 1000 px square bitmap in a 500 px view fits at scale 0.5.
        v.setImageBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, scale(v), 1e-3);
        int[] taps = {0};
        // The counter lives in an array so the lambda can change it.
        v.doubleTapCallback = () -> taps[0]++;
        // 1.5 is this view's maximum zoom; gestures() checks that the pinch is clamped there.
        gestures(v, 1.5f);
        assertEquals(1, taps[0]);

        // An animation list has no bitmap to decode; its 24 px frames still fit the view
        v.setImageResource(R.drawable.animationframe, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The 24 px frames are scaled to fill the 500 px view: 500 / 24 is about 20.83.
        assertEquals(500f / 24, scale(v), 1e-3);
    }

    @Test
    public void zoomImageViewZoomsRotatesDragsAndDoubleTaps() {
        RelativeLayout parent = new RelativeLayout(ctx);
        FakeCall_ZoomimageVew v = new FakeCall_ZoomimageVew(ctx);
        // Measure and layout give the view its 500 x 500 size before setcenter() runs.
        parent.addView(v, 500, 500);
        parent.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 500, 500);
        shadowOf(Looper.getMainLooper()).idle();
        v.setScaleType(ImageView.ScaleType.MATRIX);
        v.setcenter();
        v.setImageBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888), true);
        // At 0.707 the 1000 px side becomes about 707 px, the length of the 500 px view's
        // diagonal.
        assertEquals(0.707f, scale(v), 1e-3);
        int[] taps = {0};
        // The listener interface needs both methods; only the double tap is counted.
        v.listener = new FakeCall_ZoomimageVew.ZoomListener() {
            public void onDoubleTap() { taps[0]++; }
            public void onTouchDown() { }
        };
        // 8 is this view's maximum zoom; the rest of the sequence expects the same 0.3 floor, turn
        // and drag as the other view.
        gestures(v, 8f);
        assertEquals(1, taps[0]);
    }

    @Test
    public void moveBeginsOnceThenReportsEachMove() {
        List<Float> moves = new ArrayList<>();
        MoveGestureDetector d = new MoveGestureDetector(ctx, new MoveGestureDetector.SimpleMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector m) {
                moves.add(m.getFocusDelta().x);
                return true;
            }
        });
        // The first move, at the down position, begins the gesture and is not reported; the later
        // ones report the step since the previous event, 110 - 100 = 10, then 130 - 110 = 20.
        d.onTouchEvent(event(ACTION_DOWN, 100, 100));
        d.onTouchEvent(event(ACTION_MOVE, 100, 100));
        d.onTouchEvent(event(ACTION_MOVE, 110, 100));
        d.onTouchEvent(event(ACTION_MOVE, 130, 100));
        assertEquals(asList(10f, 20f), moves);
    }

    @Test
    public void rotateTurnAcrossThe180DegreeLineIsSmall() {
        List<Float> deltas = new ArrayList<>();
        RotateGestureDetector d = new RotateGestureDetector(ctx, r -> deltas.add(r.getRotationDegreesDelta()));
        // Second finger left of the first, just below then just above the horizontal: atan2 jumps
        // from about +179.4 to -179.4 degrees.
        d.onTouchEvent(event(ACTION_DOWN, 300, 250));
        // The second finger relative to the first is (-100, 1), then (-100, -1), about 179.43 and
        // -179.43 degrees; the raw jump of 358.85 degrees is reported as a 1.15-degree turn, not a
        // near-full circle.
        d.onTouchEvent(event(ACTION_POINTER_DOWN1, 300, 250, 200, 251));
        d.onTouchEvent(event(ACTION_MOVE, 300, 250, 200, 249));
        // The pointer-down event itself reports no rotation.
        assertEquals(1, deltas.size());
        assertEquals(-1.15f, deltas.get(0), 0.01f);
    }

    /**
     * Pointer index 1 is packed into the action bits, so these actions refer to the second finger.
     */
    private static final int ACTION_POINTER_DOWN1 = MotionEvent.ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT);
    private static final int ACTION_POINTER_UP1 = MotionEvent.ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT);

    /** Pinch beyond max then below min, turn 30 degrees, one-finger drag by (50, 30), double tap. */
    private void gestures(ImageView v, float max) {
        // touch() trims DOWN to the first pointer, so pair() only places that finger here.
        touch(v, ACTION_DOWN, pair(200, 0));
        touch(v, ACTION_POINTER_DOWN1, pair(200, 0));
        // Growing the span from 200 to 240, then to 7000, is a 35-fold zoom, far past the maximum,
        // so the scale is clamped.
        touch(v, ACTION_MOVE, pair(240, 0));
        touch(v, ACTION_MOVE, pair(7000, 0));
        assertEquals(max, scale(v), 1e-3);
        // From 7000 to 180 scales by about 0.026, giving about 0.039 from 1.5 or 0.21 from 8; both
        // are under the 0.3 floor, which clamps.
        touch(v, ACTION_MOVE, pair(180, 0));
        assertEquals(0.3f, scale(v), 1e-3);
        // The span is unchanged and the line is turned 30 degrees, so only the rotation changes.
        touch(v, ACTION_MOVE, pair(180, 30));
        assertEquals(30, rotation(v), 0.01);
        touch(v, ACTION_POINTER_UP1, pair(180, 30));
        touch(v, ACTION_UP, pair(180, 30));

        // The snapshot is taken before the drag, so only the drag's translation is measured.
        float[] before = values(v);
        touch(v, ACTION_DOWN, 100, 100);
        // A move at the down point starts the drag first, as the move detector test shows, before
        // the (50, 30) step is applied.
        touch(v, ACTION_MOVE, 100, 100);
        touch(v, ACTION_MOVE, 150, 130);
        touch(v, ACTION_UP, 150, 130);
        float[] after = values(v);
        // The image moves by exactly the finger's travel, whatever the zoom and rotation.
        assertEquals(50, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(30, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);

        // Two taps at one spot, each event 50 ms after the last.
        touch(v, ACTION_DOWN, 150, 130);
        touch(v, ACTION_UP, 150, 130);
        touch(v, ACTION_DOWN, 150, 130);
        touch(v, ACTION_UP, 150, 130);
    }

    /** Two pointers span apart through the view centre (250, 250), on a line turned deg degrees. */
    private static float[] pair(float span, double deg) {
        // For example, a span of 200 at 0 degrees gives fingers at (150, 250) and (350, 250).
        float dx = (float) (span / 2 * Math.cos(Math.toRadians(deg)));
        float dy = (float) (span / 2 * Math.sin(Math.toRadians(deg)));
        return new float[]{250 - dx, 250 - dy, 250 + dx, 250 + dy};
    }

    private void touch(View v, int action, float... xy) {
        // DOWN and UP stand for the first finger landing and the last one lifting, so they carry a
        // single pointer; MOVE and the pointer actions keep both.
        if (action == ACTION_DOWN || action == ACTION_UP) {
            xy = new float[]{xy[0], xy[1]};
        }
        v.dispatchTouchEvent(event(action, xy));
    }

    private MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs, so an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 50;
        // Meta and button state, device, edge flags, source and flags are all 0, and the x and y
        // precision are 1.
        return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m;
    }

    private static float scale(ImageView v) {
        float[] m = values(v);
        // hypot(scaleX, skewY) is the scale whatever the rotation: scale 1.5 turned 30 degrees
        // gives (1.299, 0.75), whose length is 1.5.
        return (float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]);
    }

    private static double rotation(ImageView v) {
        float[] m = values(v);
        // atan2(skewY, scaleX) gives back the turn, for example atan2(0.75, 1.299) = 30 degrees.
        return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }
}
