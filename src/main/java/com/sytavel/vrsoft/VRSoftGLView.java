/*
 * Creates one native handle when built and draws it with OpenGL ES 2, using itself as the renderer
 * and drawing only when a frame is requested. setType sends the lens type to native and installs a
 * new event: the JNI event when native touch is on, otherwise the Java 360 or 180 event. The
 * mount, shape and draw-mode setters each store the value, hand it to the event and to native,
 * reset the view to its default position and request a frame. Each frame sends the event's angles
 * and zoom, then draws, then requests another frame while the event still wants one.
 */
package com.sytavel.vrsoft;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view that shows the fisheye picture of one native handle. Its renderer draws only when asked;
 * its event turns touch into the angles and zoom that each frame sends to native.
 */
public class VRSoftGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Fixed at construction; it decides both which native handle factory is used and that every
     * setType installs the JNI event, whatever the type.
     */
    private final boolean mNativeTouch;
    private final int mHandle;
    /**
     * Replaced on each setType call. The constructor's setType call fills it, so the setters and
     * the renderer callbacks can use it.
     */
    private VRSoftEvent mEvent = null;
    private int mType = 0;
    /**
     * Stored so that setType can give a new event the current mount and shape.
     */
    private int mMount = 0;
    private int mShape = 0;
    /**
     * Passed to native on every frame; setType does not hand it to a new event.
     */
    private int mDrawMode = 0;
    private boolean mTouchable = true;

    /**
     * With nativeTouch the native library takes the gestures (VRSoftEventJNI); otherwise they are
     * handled in Java for the view's type.
     */
    public VRSoftGLView(Context context, boolean nativeTouch) {
        super(context);
        mNativeTouch = nativeTouch;
        mHandle = nativeTouch ? VRSoftJNI.createHandle() : VRSoftJNI.createHandleNoTouchEvent();
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames run only when requested, so the renderer keeps an animation going by calling
        // requestRender itself in onDrawFrame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Installs the first event for type 0 and sends type 0 to native before any frame.
        setType(mType);
    }

    public int getHandle() {
        return mHandle;
    }

    public VRSoftEvent getVREvent() {
        return mEvent;
    }

    /**
     * 0 is a 360° lens, 1 a 180° lens.
     */
    public void setType(int type) {
        mType = type;
        VRSoftJNI.setType(mHandle, type);
        // Native touch takes priority over the type: a type 1 view with native touch still gets
        // VRSoftEventJNI, as VRSoftGLViewTest checks.
        if (mNativeTouch) {
            mEvent = new VRSoftEventJNI(getContext(), this, mHandle);
        } else if (type == 0) {
            mEvent = new VRSoftEvent360(getContext(), this, mHandle);
        } else {
            mEvent = new VRSoftEvent180(getContext(), this, mHandle);
        }
        // Without these two calls a new event would start without the stored mount and shape.
        // Example: mount 1 and shape 2, then setType(0), and a double tap steps the shape to 3.
        mEvent.setCameraMount(mMount);
        mEvent.setShape(mShape);
    }

    public int getType() {
        return mType;
    }

    public void setCameraMount(int mount) {
        mMount = mount;
        mEvent.setCameraMount(mount);
        VRSoftJNI.setCameraMount(mHandle, mount);
        // Runs after both the event and native have the new mount, so the default it moves to is
        // the new mount's.
        mEvent.goToDefaultPosition();
        requestRender();
    }

    public void setShape(int shape) {
        mShape = shape;
        mEvent.setShape(shape);
        VRSoftJNI.setShape(mHandle, shape);
        mEvent.goToDefaultPosition();
        requestRender();
    }

    public void setDrawMode(int mode) {
        mDrawMode = mode;
        mEvent.setDrawMode(mode);
        VRSoftJNI.setDrawMode(mHandle, mode);
        mEvent.goToDefaultPosition();
        requestRender();
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off the event sees nothing, and the plain GLSurfaceView handling is used.
        if (mTouchable) {
            return mEvent.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        VRSoftJNI.prepare(mHandle);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        VRSoftJNI.init(mHandle, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Sends angles and zoom before drawSelf, so the frame shows this frame's values.
        mEvent.setPTZs();
        VRSoftJNI.drawSelf(mHandle, mDrawMode);
        // Checked after drawing; each true answer requests one more frame, so easing runs frame by
        // frame until the event reaches its target.
        if (mEvent.needContinue()) {
            requestRender();
        }
    }
}
