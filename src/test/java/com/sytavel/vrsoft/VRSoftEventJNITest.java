/*
 * Drives VRSoftEventJNI through a native-touch view of type 0 and checks that double taps step the
 * native shape through the list chosen by mount, door-bell setting and type. It also checks that
 * double taps can be switched off and that outside gesture and double-tap listeners hear the
 * view's touches in order.
 */
package com.sytavel.vrsoft;

import static org.junit.Assert.assertEquals;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touch handled by the native library: VRSoftEventJNI in a VRSoftGLView with native touch. */
@RunWith(RobolectricTestRunner.class)
public class VRSoftEventJNITest {
    private VRSoftGLView view;
    private VRSoftEventJNI event;

    @Before
    public void setUp() {
        // With native touch the view always installs VRSoftEventJNI, so the cast holds for either
        // type.
        view = Touch.newView(true, 0);
        event = (VRSoftEventJNI) view.getVREvent();
    }

    /** From the first shape, each double tap steps to the next, and the last back to the first. */
    private void assertDoubleTapsStep(List<Integer> shapes) {
        view.setShape(shapes.get(0));
        // i runs up to the list size, so the last double tap must wrap to the first shape (i %
        // size is 0). For the list 0, 5 the taps give 5 and then 0.
        for (int i = 1; i <= shapes.size(); i++) {
            Touch.doubleTap(view);
            assertEquals(shapes.get(i % shapes.size()).intValue(), VRSoftJNI.getShape(view.getHandle()));
        }
    }

    @Test
    public void doubleTapStepsTheShapeInNative() {
        view.setCameraMount(0);
        // On mount 0 the taps follow CeilingMode.
        assertDoubleTapsStep(VRSoftDefine.CeilingMode);
    }

    @Test
    public void doubleTapCycleFollowsTypeAndMount() {
        view.setCameraMount(1);
        assertDoubleTapsStep(VRSoftDefine.WallMode);
        // A shape outside the list starts it again at its first.
        view.setShape(4);
        Touch.doubleTap(view);
        assertEquals(0, VRSoftJNI.getShape(view.getHandle()));
        // With the door-bell setting, mount 1 follows DoorBellWallMode.
        event.setDoorBellWallMode(true);
        assertDoubleTapsStep(VRSoftDefine.DoorBellWallMode);

        view.setCameraMount(2);
        Touch.doubleTap(view);
        // On mount 2 a double tap from shape 0 leaves it at 0.
        assertEquals(0, VRSoftJNI.getShape(view.getHandle()));

        // setType installs a new JNI event that keeps mount 2. For type 1 the taps step through 0,
        // 5, 3, 7, 10.
        view.setType(1);
        assertDoubleTapsStep(Arrays.asList(0, 5, 3, 7, 10));
    }

    @Test
    public void doubleTapSwitchedOffLeavesTheShape() {
        // With double tap off the shape stays at 0.
        event.setDoubleTap(false);
        Touch.doubleTap(view);
        assertEquals(0, VRSoftJNI.getShape(view.getHandle()));
    }

    @Test
    public void outsideListenersHearTheGestures() {
        final List<String> heard = new ArrayList<>();
        // This listener gets down, fling and long press; the listener set below gets only
        // onDoubleTapEvent.
        event.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                heard.add("down");
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                heard.add("fling");
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                heard.add("long press");
            }
        });
        event.setmDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                heard.add("double tap " + MotionEvent.actionToString(e.getActionMasked()));
                return true;
            }
        });

        // A quick drag with 20 moves, which fill the velocity tracker's history: none of an earlier
        // test's touches is left in it.
        Touch.down(view, 100, 300).drag(400, 0).up();
        // The quick drag that ends without a hold reports down and then fling; the 200 ms gaps
        // keep one gesture from being read as part of the next.
        Touch.idle(200);
        // Holding still for 1000 ms reports a long press.
        Touch.down(view, 300, 300).pause(1000).up();
        Touch.idle(200);
        Touch.doubleTap(view);

        // For the double tap, the first tap reports down. The second tap's down reaches
        // onDoubleTapEvent before onDown, and its up reaches onDoubleTapEvent.
        assertEquals(Arrays.asList("down", "fling", "down", "long press", "down", "double tap ACTION_DOWN", "down",
                "double tap ACTION_UP"), heard);
    }
}
