package com.sytavel.vrsoft;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the touch handlers of a VRSoftGLView: each turns the view's touches into the angles and
 * zoom that it sends to the native handle mVRSoftHandle on every frame.
 */
public abstract class VRSoftEvent {
    protected VRSoftGLView mGLSurfaceView;
    protected int mVRSoftHandle;

    /**
     * The context is not kept here.
     */
    public VRSoftEvent(Context context, VRSoftGLView glView, int handle) {
        mGLSurfaceView = glView;
        mVRSoftHandle = handle;
    }

    /**
     * The view draws only when dirty, so nothing is drawn without this call.
     */
    public void drawView() {
        mGLSurfaceView.requestRender();
    }

    /**
     * The view hands these on to every event; an event without its own setter ignores them.
     */
    public void setCameraMount(int mount) {}

    public void setShape(int shape) {}

    /**
     * The base accepts any mode; the view ignores the result.
     */
    public boolean setDrawMode(int mode) {
        return true;
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * Called on each frame before drawing: sends the view's current angles and zoom to native.
     */
    public abstract void setPTZs();

    /**
     * True while the view is still moving towards its target and wants another frame.
     */
    public abstract boolean needContinue();

    /**
     * The view calls this after every change of mount, shape or draw mode, once the event already
     * holds the new value.
     */
    public abstract void goToDefaultPosition();
}
