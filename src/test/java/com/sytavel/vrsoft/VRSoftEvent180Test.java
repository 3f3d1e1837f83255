/*
 * Drives VRSoftEvent180 through a type 1 view without native touch, with synthetic touches from
 * Touch, and reads the rotation and zoom back from native. The tests cover drags, draw-mode
 * switches from a wide turn and from pinches, the clamping of angles and zoom in each draw mode,
 * eased moves, the snap-back after a small turn and the rebound after a turn past the limit.
 */
package com.sytavel.vrsoft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 180° lens: VRSoftEvent180 in a VRSoftGLView without native touch. */
@RunWith(RobolectricTestRunner.class)
public class VRSoftEvent180Test {
    /**
     * The Y angle per pixel of a horizontal drag at zoom 1; a drag to the right gives a negative
     * Y. At zoom 10 the tests divide it by 5.
     */
    private static final double TOUCH_SCALE_FACTOR = 0.4444444477558136;
    private VRSoftGLView view;
    private VRSoftEvent180 event;

    @Before
    public void setUp() {
        // The cast holds because, without native touch, type 1 gets VRSoftEvent180.
        view = Touch.newView(false, 1);
        event = (VRSoftEvent180) view.getVREvent();
    }

    private void assertSent(double x, double y, double z, double zoom) {
        // Draws until the event stops asking for frames, or at most 1000 frames, so the check sees
        // where the easing ends and not a value partway through.
        Touch.drawFrames(view);
        assertArrayEquals(new double[] {x, y, z, zoom}, Touch.rotateZoom(view), 1e-9);
    }

    @Test
    public void dragTurnsTheViewInNative() {
        // hold() makes the last move land where the finger already is, so the lift is not a fling.
        // 100 px right gives Y = -100 * factor, about -44.4.
        Touch.down(view, 300, 400).drag(100, 0).hold().up();

        assertSent(0, -100 * TOUCH_SCALE_FACTOR, 0, 1);
    }

    @Test
    public void wideTurnAndPinchesSwitchTheDrawMode() {
        Touch.down(view, 300, 400).drag(100, 0).hold().up();
        // 120 ms after a 100 px turn, the view is in draw mode 3 at zoom 10 with all angles back
        // at 0.
        Touch.idle(120);
        assertEquals(3, event.getDrawMode());
        assertSent(0, 0, 0, 10);

        // Touch is back after a second; a pinch-in of 35 px in one move at zoom 10 leaves mode 3.
        Touch.idle(1000);
        // The fingers start 400 px apart. The first move sets the base distance at 402 px, and the
        // second move brings them to 367 px, 35 px closer.
        Touch.down(view, 300, 400).down(700, 400).move(0, 0, 2, 0).move(20, 0, -15, 0).up();
        assertEquals(0, event.getDrawMode());
        assertSent(0, 0, 0, 1);

        // A spread of 35 px in one move enters mode 3, and touch is off for a second.
        Touch.idle(1000);
        Touch.down(view, 400, 400).down(600, 400).move(0, 0, 2, 0).move(-15, 0, 20, 0).up();
        assertEquals(3, event.getDrawMode());
        // This drag comes right after the switch to mode 3 and moves nothing; after 1000 ms a drag
        // turns again, a fifth as far at zoom 10.
        Touch.down(view, 300, 400).drag(100, 0).up();
        assertSent(0, 0, 0, 10);
        Touch.idle(1000);
        Touch.down(view, 300, 400).drag(100, 0).hold().up();
        assertSent(0, -100 * TOUCH_SCALE_FACTOR / 5, 0, 10);
    }

    @Test
    public void anglesAndZoomStayInTheirModesLimits() {
        event.setAngleDY(-500);
        event.setAngleDX(500);
        event.setAngleDZ(20);
        // In mode 0 outsized deltas are clamped: Y -500 to -70, X 500 to 60, Z 20 to 6. Zoom is
        // kept between 0.25 and 20.
        assertSent(60, -70, 6, 1);
        event.setZoom(0.1);
        assertEquals(0.25, event.getZoom(), 0);
        event.setZoom(30);
        assertEquals(20, event.getZoom(), 0);

        view.setDrawMode(2);
        // Switching to mode 2 resets the angles, and in that mode Y takes -500 without clamping.
        assertSent(0, 0, 0, 1);
        event.setAngleDY(-500);
        assertSent(0, -500, 0, 1);

        view.setDrawMode(3);
        event.setZoom(4);
        // In mode 3 a zoom of 4 reads back as 10.
        assertEquals(10, event.getZoom(), 0);
        // At zoom 10 a turn goes a fifth as far.
        assertSent(0, 0, 0, 10);
        event.setAngleDY(-50);
        assertSent(0, -10, 0, 10);
    }

    @Test
    public void easingEndsExactlyOnItsTarget() {
        event.setAngleDY(-20);
        int plainFrames = Touch.drawFrames(view);
        // The eased move from -20 back to 0 takes more frames than the plain move.
        event.setAngleDYSmooth(20);
        int smoothFrames = Touch.drawFrames(view);
        assertTrue(smoothFrames > plainFrames);
        event.setZoom(0.5);
        Touch.drawFrames(view);

        assertFalse(event.needContinue());
        // The tolerance is 0: after easing, both the angle and the zoom end exactly on their
        // targets.
        assertArrayEquals(new double[] {0, 0, 0, 0.5}, Touch.rotateZoom(view), 0);
    }

    @Test
    public void smallTurnSnapsBackAndTurnPastTheLimitRebounds() {
        Touch.down(view, 300, 400).drag(40, 0).hold().up();
        // Before the lift, 40 px gives Y = -40 * factor, about -17.8. 120 ms later Y is back at 0
        // and the draw mode is still 0.
        assertSent(0, -40 * TOUCH_SCALE_FACTOR, 0, 1);
        Touch.idle(120);
        assertEquals(0, event.getDrawMode());
        assertSent(0, 0, 0, 1);

        // In mode 3 at zoom 10 the Y angle's limit after the lift is 40.
        view.setDrawMode(3);
        Touch.drawFrames(view);
        Touch.idle(150);
        Touch.down(view, 100, 400).drag(700, 0).hold().up();
        // Here 700 px at zoom 10 gives -700 * factor / 5, about -62.2, which is past the limit of
        // 40.
        assertSent(0, -700 * TOUCH_SCALE_FACTOR / 5, 0, 10);
        Touch.idle(120 + 700);
        view.onDrawFrame(null);
        // After 820 ms, one frame shows Y at exactly -40 and the event wants no more frames, so
        // the rebound has ended.
        assertArrayEquals(new double[] {0, -40, 0, 10}, Touch.rotateZoom(view), 1e-9);
        assertFalse(event.needContinue());
    }
}
