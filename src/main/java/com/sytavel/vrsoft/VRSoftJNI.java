/*
 * Declares the static native bridge to the vrsoft library. Except for the two creation calls and
 * setTexture, which takes a texture number, each method takes an int handle returned by
 * createHandle or createHandleNoTouchEvent. The static initializer loads the library when the
 * class is first initialized, so a missing library shows up as an UnsatisfiedLinkError at that
 * first use.
 */
package com.sytavel.vrsoft;

public class VRSoftJNI {
    static {
        System.loadLibrary("vrsoft");
    }

    public static native int createHandle();
    public static native int createHandleNoTouchEvent();
    public static native void releaseHandle(int handle, int value);

    public static native void setType(int handle, int type);

    public static native void setParams(int handle, int type, int displayWidth, int displayHeight, int surfaceWidth,
                                        int surfaceHeight);

    public static native void prepare(int handle);

    public static native void init(int handle, int width, int height);
    public static native void drawSelf(int handle, int drawMode);
    public static native void cleanUp(int handle, int value);

    public static native void setRGBTexture(int handle, byte[] data, int byteLen, int width, int height);
    public static native void setYUVTexture(int handle, byte[] data, int byteLen, int width, int height);
    public static native void setTexture(int textureNo, int colorSpace, byte[] data, int byteLen, int width, int height);
    public static native void setCameraMount(int handle, int mount);
    public static native void setShape(int handle, int shape);
    public static native int getShape(int handle);
    public static native void setPTZ(int handle, double pan, double tilt, double zoom, double roll, double wallAngle);
    /**
     * Results come back by filling the array the caller passes in, not as a return value.
     * getRotateZoom works the same way.
     */
    public static native void getPTZ(int handle, double[] array);
    public static native void setRotateZoom(int handle, double rotateX, double rotateY, double rotateZ, double zoom);
    public static native void getRotateZoom(int handle, double[] array);
    public static native void setDrawMode(int handle, int mode);
    public static native void setDrawModeCartoon(int handle, int drawMode, int alpha, int cartoon11, int cartoon12);
	/**
	 * VRSoftEventJNI passes view coordinates taken from MotionEvent. onTouchFling receives
	 * velocities in its x and y parameters, not positions.
	 */
	public static native void onTouchDown(int handle, float x, float y);
    /**
     * VRSoftEventJNI calls this on lift, then calls autoAdjust 120 ms later through its Handler.
     */
    public static native void onTouchUp(int handle, float x, float y);
    public static native void onTouchMove(int handle, float x, float y);
    public static native void onTouchPinch(int handle, float x0, float y0, float x1, float y1);
    public static native void onTouchFling(int handle, float x, float y);
    public static native void onAccelerometer(int handle, float p, float t, float z);
    public static native void onOrientation(int handle, float p, float t, float z);

    /**
     * Followed in VRSoftEventJNI by a redraw through drawView.
     */
    public static native void autoAdjust(int handle);

    public static native void startAutoCruise(int handle, double reserver);
    public static native void stopAutoCruise(int handle);
    public static native void displayRect(int handle, int isShow, int leftX, int leftY, int rightX, int rightY, int index);
    public static native void displayTarget(int handle, int isShow, int centerX, int centerY, int index);

}
