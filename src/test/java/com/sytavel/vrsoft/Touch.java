package com.sytavel.vrsoft;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A touch on a view laid out at 1024×768, as a person makes it: moves of at most 20 px every
 * 20 ms on the main looper's clock. Also the view's set-up and its frames, as the GL thread runs
 * them.
 */
final class Touch {
    private final VRSoftGLView view;
    /**
     * All events of one touch share this down time, as the events of one gesture do.
     */
    private final long downTime = SystemClock.uptimeMillis();
    private final List<float[]> fingers = new ArrayList<>();

    private Touch(VRSoftGLView view) {
        this.view = view;
    }

    static VRSoftGLView newView(boolean nativeTouch, int type) {
        // An animation frame waits for idle(), as on a device, instead of running all at once.
        ShadowChoreographer.setPaused(true);
        VRSoftGLView view = new VRSoftGLView(RuntimeEnvironment.getApplication(), nativeTouch);
        // The tests' expected angles assume this 1024×768 size.
        view.layout(0, 0, 1024, 768);
        view.setType(type);
        // Called directly, in the order the GL thread would: create, then size.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1024, 768);
        return view;
    }

    /** Draws frames while the event asks for more; returns how many. */
    static int drawFrames(VRSoftGLView view) {
        int frames = 0;
        do {
            view.onDrawFrame(null);
            frames++;
        } while (view.getVREvent().needContinue() && frames < 1000);
        return frames;
    }

    /** Runs the main looper on by ms, its delayed messages and an animation frame every 10 ms. */
    static void idle(long ms) {
        for (long step; ms > 0; ms -= step) {
            // Steps of 10 ms let the paused Choreographer run one animation frame per step instead
            // of one for the whole span.
            step = Math.min(ms, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    static double[] rotateZoom(VRSoftGLView view) {
        double[] values = new double[4];
        VRSoftJNI.getRotateZoom(view.getHandle(), values);
        return values;
    }

    static double[] ptz(VRSoftGLView view) {
        double[] values = new double[5];
        VRSoftJNI.getPTZ(view.getHandle(), values);
        return values;
    }

    static Touch down(VRSoftGLView view, float x, float y) {
        Touch touch = new Touch(view);
        touch.fingers.add(new float[] {x, y});
        touch.send(MotionEvent.ACTION_DOWN);
        return touch;
    }

    static void doubleTap(VRSoftGLView view) {
        down(view, 500, 400).pause(50).up();
        idle(100);
        down(view, 500, 400).pause(50).up();
        idle(300);
    }

    /** A second finger goes down. */
    Touch down(float x, float y) {
        fingers.add(new float[] {x, y});
        // Always pointer index 1, so only a second finger is supported.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        return this;
    }

    /** After 20 ms, one move: each finger by its pair of deltas. */
    Touch move(float... deltas) {
        idle(20);
        // With no deltas, as from hold(), the move is sent where the fingers already are.
        for (int i = 0; i < deltas.length / 2; i++) {
            fingers.get(i)[0] += deltas[2 * i];
            fingers.get(i)[1] += deltas[2 * i + 1];
        }
        send(MotionEvent.ACTION_MOVE);
        return this;
    }

    /** The last finger down moves by dx, dy, at most 20 px every 20 ms. */
    Touch drag(float dx, float dy) {
        // Example: dx 100, dy 40 gives 5 steps of 20 px and 8 px; a drag of 0, 0 gives 0 steps and
        // sends no move.
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 20);
        float[] deltas = new float[2 * fingers.size()];
        // Only the last finger's pair is set; any earlier finger gets zero deltas and stays put.
        deltas[deltas.length - 2] = dx / steps;
        deltas[deltas.length - 1] = dy / steps;
        for (int i = 0; i < steps; i++) {
            move(deltas);
        }
        return this;
    }

    Touch pause(int ms) {
        idle(ms);
        return this;
    }

    /** Holds still for 0.5 s, so that the lift is no fling: the last move is where it was. */
    Touch hold() {
        // 480 ms here plus the move's own 20 ms make the 0.5 s.
        return pause(480).move();
    }

    void up() {
        if (fingers.size() == 2) {
            // The second finger lifts first, as index 1, before the first finger's ACTION_UP.
            send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            fingers.remove(1);
        }
        send(MotionEvent.ACTION_UP);
    }

    void cancel() {
        send(MotionEvent.ACTION_CANCEL);
    }

    private void send(int action) {
        int count = fingers.size();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers.get(i)[0];
            coords[i].y = fingers.get(i)[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time is the main looper's clock, which idle() moves on; gesture timing reads
        // it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties,
                coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
