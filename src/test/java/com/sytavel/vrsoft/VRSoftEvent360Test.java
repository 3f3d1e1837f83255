package com.sytavel.vrsoft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 360° lens: VRSoftEvent360 in a VRSoftGLView without native touch. */
@RunWith(RobolectricTestRunner.class)
public class VRSoftEvent360Test {
    /**
     * Mount numbers as the Java 360° event reads them; in native touch the wall list steps on
     * mount 1.
     */
    private static final int WALL = 0;
    private static final int CEILING = 1;
    private VRSoftGLView view;

    @Before
    public void setUp() {
        view = Touch.newView(false, 0);
        view.setCameraMount(WALL);
    }

    /** Draws a frame and checks the pan, tilt and zoom that it sent. */
    private void assertSent(String what, double pan, double tilt, double zoom) {
        view.onDrawFrame(null);
        // Only pan, tilt and zoom of the five values are compared.
        assertArrayEquals(what, new double[] {pan, tilt, zoom}, Arrays.copyOf(Touch.ptz(view), 3), 1e-9);
    }

    @Test
    public void dragPansAndTiltsInNative() {
        // On the wall a drag moves the image: 0.25° a pixel at zoom 90 on a 1024 px wide view.
        Touch.down(view, 300, 300).drag(100, 40).hold().up();
        // 100 px × 0.25 = 25 off a pan of 90 gives 65; 40 px gives a tilt of 10.
        assertSent("dragged", 65, 10, 90);

        Touch.idle(1000);
        // A second after the lift only the zoom has sprung back.
        assertSent("sprung back", 65, 10, 20);
    }

    @Test
    public void eachMountAndShapeHoldsItsRange() {
        // mount, shape, then pan and tilt after a drag of 600 px right and down, and after 600 px
        // left and up of the start.
        double[][] cases = {
            {WALL, 0, -60, 85, 240, 0},
            {WALL, 1, -60, 100, 240, 60},
            {WALL, 2, -60, -60, 240, -100},
            {WALL, 3, -60, 45, 240, -45},
            {WALL, 4, -60, 10, 240, -10},
            {WALL, 5, -60, 85, 240, 0},
            {CEILING, 0, 240, 0, -60, 85},
            {2, 0, 180, 0, 0, 180},
            {3, 0, 180, -180, 0, 0},
        };
        for (double[] c : cases) {
            String what = "mount " + (int) c[0] + ", shape " + (int) c[1];
            view.setCameraMount((int) c[0]);
            view.setShape((int) c[1]);
            // 600 px at 0.25° is 150°; where pan is unlimited it gives 90 ∓ 150, that is -60 and
            // 240.
            Touch touch = Touch.down(view, 500, 384).drag(600, 600);
            assertSent(what, c[2], c[3], 90);
            touch.drag(-1200, -1200).hold();
            assertSent(what, c[4], c[5], 90);
            touch.up();
        }

        // A spread zooms in to 5 at most; shapes 1 to 4 keep zoom 90.
        view.setCameraMount(WALL);
        view.setShape(0);
        // The fingers start 10 px apart, so the spread would go far below 5 and is held there.
        Touch.down(view, 300, 384).down(310, 384).drag(600, 300).hold().up();
        assertSent("spread on shape 0", 90, 0, 5);
        view.setShape(1);
        Touch.down(view, 300, 384).down(310, 384).drag(600, 300).hold().up();
        assertSent("spread on shape 1", 90, 75, 90);
    }

    @Test
    public void defaultPositionDependsOnMountAndShape() {
        // mount, shape, tilt; pan and zoom are 90.
        int[][] cases = {{WALL, 0, 0}, {WALL, 1, 75}, {WALL, 2, -75}, {WALL, 5, 0}, {CEILING, 0, 85}, {2, 0, 90},
            {3, 0, -90}};
        for (int[] c : cases) {
            view.setCameraMount(c[0]);
            view.setShape(c[1]);
            assertSent("mount " + c[0] + ", shape " + c[1], 90, c[2], 90);
        }
    }

    @Test
    public void doubleTapStepsTheShapesOfTheMount() {
        // Each row is a mount, then the shapes that successive double taps give from shape 0.
        int[][] cycles = {{WALL, 5, 1, 2, 3, 0}, {CEILING, 5, 0}, {2, 0}};
        for (int[] cycle : cycles) {
            view.setCameraMount(cycle[0]);
            for (int i = 1; i < cycle.length; i++) {
                Touch.doubleTap(view);
                assertEquals("mount " + cycle[0], cycle[i], VRSoftJNI.getShape(view.getHandle()));
            }
        }
        view.setCameraMount(WALL);
        view.setShape(3);
        // From 3, two taps pass 0 and land on 5, which goes to its default position.
        Touch.doubleTap(view);
        Touch.doubleTap(view);
        assertSent("shape 5 at its default", 90, 0, 90);
        Touch.doubleTap(view);
        assertSent("shape 1 at its default", 90, 75, 90);
    }

    @Test
    public void liftOnTheWallZoomsOutThenBringsTheTiltToItsEdge() {
        // Dragging 600 px down holds the tilt at shape 0's top of 85.
        Touch.down(view, 500, 84).drag(0, 600).hold().up();
        assertSent("held to shape 0's top", 90, 85, 90);
        Touch.idle(1000);
        assertSent("zoom 20 gives a tilt edge of 65", 90, 65, 20);

        // A new touch stops the spring-back where it is, and it does not go on to the tilt edge.
        view.setShape(0);
        Touch.down(view, 500, 84).drag(0, 600).hold().up();
        // Part way into the spring-back: the zoom has begun to fall but not reached 20.
        Touch.idle(120 + 100);
        Touch touch = Touch.down(view, 500, 384).pause(1000);
        view.onDrawFrame(null);
        double[] ptz = Touch.ptz(view);
        assertEquals(85, ptz[1], 0);
        // A zoom strictly between start and end shows the stop came mid-way.
        assertTrue("zoom " + ptz[2], ptz[2] > 20 && ptz[2] < 90);
        touch.up();

        view.setCameraMount(CEILING);
        // On the ceiling a 100 px drag down takes the tilt from its default 85 to 60.
        Touch.down(view, 500, 300).drag(0, 100).hold().up();
        Touch.idle(1000);
        assertSent("no spring-back on the ceiling", 90, 60, 90);
    }

    @Test
    public void pinchInPastSeventyForcesZoomOut() {
        // The first move sets the fingers' base distance: 120 px, spread to 200 px.
        Touch.down(view, 400, 384).down(500, 384).drag(100, 0).hold().up();
        // 90 × 120 / 200 = 54.
        assertSent("spread", 90, 0, 90 * 120 / 200.0);
        Touch.idle(200);

        // From 180 px at the first move, 120 px gives 54 * 180 / 120 = 81, past 70.
        Touch.down(view, 400, 384).down(600, 384).drag(-80, 0).up();
        assertSent("pinched", 90, 0, 81);
        Touch.down(view, 300, 300).drag(100, 0).up();
        Touch.idle(300);
        assertSent("zoomed out, and the drag ignored", 90, 0, 90);
    }

    @Test
    public void touchAfterACancelIsHeard() {
        // After the cancel, the next touch must start fresh, or the double tap would not step the
        // shape from 0 to 5.
        Touch.down(view, 300, 300).drag(20, 0).cancel();
        Touch.doubleTap(view);
        assertEquals(5, VRSoftJNI.getShape(view.getHandle()));
    }
}
