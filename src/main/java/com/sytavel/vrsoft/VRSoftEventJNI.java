/*
 * Routes touch input from the GL view into the native handle mVRSoftHandle. onTouchEvent passes
 * each event to a GestureDetectorCompat whose inner listener sends down, fling, scroll and pinch
 * data to VRSoftJNI, then to any optional listeners set by the caller. A Handler runs delayed
 * follow-up work. After a finger lifts it asks the native side to auto-adjust and redraw, then
 * re-enables touch on the view. After a double tap it steps the view to the next shape, chosen
 * from mShape, mMount and the door-bell flag, which callers set beforehand.
 */
package com.sytavel.vrsoft;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;


/**
 * Touch adapter that turns Android gestures into calls on the native handle mVRSoftHandle and
 * cycles the displayed shape on double tap.
 */
public class VRSoftEventJNI extends VRSoftEvent {
    private DewarperJNIGestureListener mGestureListener = null;
    private GestureDetectorCompat mDetector = null;
    /**
     * The shape the double-tap cycle starts from. The cycle reads it but never writes it, so
     * unless setShape is called after each change, repeated double taps keep choosing the same
     * next shape.
     */
    private int mShape = 0;
    /**
     * 0 selects the ceiling list and 1 the wall lists when the view type is 0; any other value
     * makes a double tap do nothing for that type.
     */
    private int mMount = 0;
    /**
     * Distinct message codes, so each kind of pending delayed work can be cancelled on its own
     * with removeMessages.
     */
    private final int MESSAGE_ADJUST = 0x0101;
    private final int MESSAGE_TOUCHABLE = 0x0102;
    private final int MESSAGE_SWITCH_SHAPE = 0x0103;

    private boolean mDoubleTapEnable = true;

    public VRSoftEventJNI(Context context, VRSoftGLView surface, int handle) {
        super(context, surface, handle);

        mGestureListener = new DewarperJNIGestureListener();
        mDetector = new GestureDetectorCompat(context, mGestureListener);
    }

    public void setCameraMount(int mount) {
        mMount = mount;
    }

    public void setShape(int shape) {
        mShape = shape;
    }

    public void setDoubleTap(boolean enable) {
        mDoubleTapEnable = enable;
    }

    class DewarperJNIGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent ev) {
            // The native side gets the press position before the optional listener sees it.
            VRSoftJNI.onTouchDown(mVRSoftHandle, ev.getX(), ev.getY());
            if (mOnGestureListener != null) {
                mOnGestureListener.onDown(ev);
            }
            return true;
        }

        public boolean onFling(final MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
            VRSoftJNI.onTouchFling(mVRSoftHandle, velocityX, velocityY);
            if (mOnGestureListener != null) {
                // When a caller listener exists, its return value replaces the default true.
                return mOnGestureListener.onFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Without a current event there is no position to report, so nothing reaches the
            // native side.
            if (e2 == null) {
                return false;
            }

            // one finger moves the view, two fingers pinch-zoom
            switch (e2.getPointerCount()) {
                case 1:
                    VRSoftJNI.onTouchMove(mVRSoftHandle, e2.getX(), e2.getY());
                    break;
                case 2:
                    MotionEvent.PointerCoords p0 = new MotionEvent.PointerCoords();
                    MotionEvent.PointerCoords p1 = new MotionEvent.PointerCoords();
                    e2.getPointerCoords(0, p0);
                    e2.getPointerCoords(1, p1);
                    VRSoftJNI.onTouchPinch(mVRSoftHandle, p0.x, p0.y, p1.x, p1.y);
                    break;
                // Three or more pointers are ignored.
                default:
                    break;
            }
            return true;
        }

        public boolean onDoubleTapEvent(MotionEvent ev) {
            if (mDoubleTapEnable && mHandler != null) {
                // onDoubleTapEvent fires for the down, move and up events of the second tap, and
                // each one resets the 120 ms timer. For example, a down at 0 ms and an up at 80 ms
                // give one shape step, at 200 ms.
                mHandler.removeMessages(MESSAGE_SWITCH_SHAPE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_SWITCH_SHAPE, 120);
            }

            if (mDoubleTapListener != null) {
                return mDoubleTapListener.onDoubleTapEvent(ev);
            }
            // Without a listener, false is returned.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent ev) {
            super.onLongPress(ev);

            if (mOnGestureListener != null) {
                mOnGestureListener.onLongPress(ev);
            }
        }


    }

    @Override
    public boolean needContinue() {
        return false;
    }

    public boolean setDrawMode(int mode) {
        return true;
    }

    public int getDrawMode() {
        return 0;
    }

    @Override
    public void setPTZs() {}

    @Override
    public void goToDefaultPosition() {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cancels an adjustment scheduled by an earlier lift, so it does not run while a new
        // gesture is under way.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_ADJUST);
        }

        mDetector.onTouchEvent(event);

        // On lift the native side gets the release point. Auto-adjust follows at 120 ms and touch
        // is re-enabled at 150 ms, so re-enabling comes after the adjust. MESSAGE_TOUCHABLE is not
        // cancelled by later touches.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            VRSoftJNI.onTouchUp(mVRSoftHandle,event.getX(), event.getY());
            mHandler.sendEmptyMessageDelayed(MESSAGE_ADJUST, 120);
            mHandler.sendEmptyMessageDelayed(MESSAGE_TOUCHABLE, 150);
        }
        return true;
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ADJUST:
                    VRSoftJNI.autoAdjust(mVRSoftHandle);
                    drawView();
                    break;
                case MESSAGE_TOUCHABLE:
                    if (mGLSurfaceView != null) {
                        mGLSurfaceView.setTouchable(true);
                    }
                    break;
                case MESSAGE_SWITCH_SHAPE:
                    if (mGLSurfaceView != null) {
                        // Type 0 steps through a list chosen by mount. Type 1 follows a fixed
                        // sequence. Other types leave the shape unchanged.
                        int type = mGLSurfaceView.getType();

                        if (type == 0) {
                            if (mMount == 0) {

                                // With a list [a, b, c] and mShape c, index is 2 = size - 1, so
                                // the cycle wraps to a. If mShape is not in the list, index is -1,
                                // and index + 1 selects the first entry.
                                int index = indexOf(mShape, VRSoftDefine.CeilingMode);

                                if (index == VRSoftDefine.CeilingMode.size() - 1) {
                                    mGLSurfaceView.setShape(VRSoftDefine.CeilingMode.get(0));
                                } else{
                                    mGLSurfaceView.setShape(VRSoftDefine.CeilingMode.get(index + 1));
                                }
                            } else if (mMount == 1) {
                                if (isDoorBellWallMode){

                                    int index = indexOf(mShape, VRSoftDefine.DoorBellWallMode);

                                    if (index == VRSoftDefine.DoorBellWallMode.size() -1){
                                        mGLSurfaceView.setShape(VRSoftDefine.DoorBellWallMode.get(0));
                                    } else {
                                        mGLSurfaceView.setShape(VRSoftDefine.DoorBellWallMode.get(index + 1));
                                    }
                                } else {
                                    int index = indexOf(mShape, VRSoftDefine.WallMode);

                                    if (index == VRSoftDefine.WallMode.size() -1){
                                        mGLSurfaceView.setShape(VRSoftDefine.WallMode.get(0));
                                    } else {
                                        mGLSurfaceView.setShape(VRSoftDefine.WallMode.get(index + 1));
                                    }
                                }
                            }

                        }
                        else if (1 == type) {
                            // cycle through shapes 0 -> 5 -> 3 -> 7 -> 10 -> 0
                            if (mShape == 0) {
                                mGLSurfaceView.setShape(5);
                            } else if (mShape == 5) {
                                mGLSurfaceView.setShape(3);
                            }else if (mShape == 3) {
                                mGLSurfaceView.setShape(7);
                            }else if (mShape == 7) {
                                mGLSurfaceView.setShape(10);
                            }else if (mShape == 10) {
                                mGLSurfaceView.setShape(0);
                            }
                        }
                    }
                    break;
            }
        };
    };

    private GestureDetector.OnGestureListener mOnGestureListener;

    private GestureDetector.OnDoubleTapListener mDoubleTapListener;
    public GestureDetector.OnGestureListener getGestureListener() {
        return mOnGestureListener;
    }

    public void setGestureListener(GestureDetector.OnGestureListener gestureListener) {
        mOnGestureListener = gestureListener;
    }

    public GestureDetector.OnDoubleTapListener getmDoubleTapListener() {
        return mDoubleTapListener;
    }

    public void setmDoubleTapListener(GestureDetector.OnDoubleTapListener mDoubleTapListener) {
        this.mDoubleTapListener = mDoubleTapListener;
    }

    private boolean isDoorBellWallMode;

    public boolean isDoorBellWallMode() {
        return isDoorBellWallMode;
    }

    public void setDoorBellWallMode(boolean doorBellWallMode) {
        isDoorBellWallMode = doorBellWallMode;
    }

    /**
     * Compares by intValue, so equal Integer objects match even when they are different instances.
     * A null list counts as size 0 and yields -1. Callers here pass an autoboxed int, so the null
     * branch is not taken from this class.
     */
    private int indexOf(@NonNull Object o, List<Integer> list){
        final int s = list == null ? 0 : list.size();

        if (o == null){
            for (int i = 0; i < s; i++) {
                if (list.get(i) == null){
                    return i;
                }
            }
        } else {
            Integer integer;
            for (int i = 0; i < s; i++) {
                integer = (Integer) o;
                if (integer.intValue() == list.get(i).intValue()){
                    return i;
                }
            }
        }
        return -1;
    }
}
