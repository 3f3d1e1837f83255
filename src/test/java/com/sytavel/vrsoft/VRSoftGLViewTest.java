/*
 * Checks which event the view installs for each touch mode and type, and that each one sends its
 * values to native when a frame is drawn. It also checks that a new event from setType keeps the
 * mount and shape already set.
 */
package com.sytavel.vrsoft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The view: its event for each touch mode and type, and its renderer. */
@RunWith(RobolectricTestRunner.class)
public class VRSoftGLViewTest {
    @Test
    public void eachTouchModeDrawsAFrameThroughItsEvent() {
        // Built without layout or surface callbacks, and onDrawFrame still sends pan, tilt and
        // zoom.
        VRSoftGLView view = new VRSoftGLView(RuntimeEnvironment.getApplication(), false);
        view.setCameraMount(1);
        view.onDrawFrame(null);
        // The default on mount 1 is pan 90, tilt 85 and zoom 90.
        assertArrayEquals(new double[] {90, 85, 90, 0, 0}, Touch.ptz(view), 0);

        view.setType(1);
        view.onDrawFrame(null);
        assertArrayEquals(new double[] {0, 0, 0, 1}, Touch.rotateZoom(view), 0);

        VRSoftGLView nativeView = new VRSoftGLView(RuntimeEnvironment.getApplication(), true);
        nativeView.setType(1);
        nativeView.onDrawFrame(null);
        // A native-touch view of type 1 sends all zeros, unlike the zoom 1 that the Java 180 event
        // sends.
        assertArrayEquals(new double[4], Touch.rotateZoom(nativeView), 0);
        assertEquals(VRSoftEventJNI.class, nativeView.getVREvent().getClass());
    }

    @Test
    public void newEventKeepsTheViewsMountAndShape() {
        VRSoftGLView view = Touch.newView(true, 0);
        view.setCameraMount(1);
        view.setShape(2);
        view.setType(0);
        Touch.doubleTap(view);
        // The new event kept mount 1 and shape 2, so the double tap steps along WallMode from 2 to
        // 3.
        assertEquals(3, VRSoftJNI.getShape(view.getHandle()));
    }
}
