/*
 * Turns touch gestures on a 180-degree panorama view into rotation and zoom targets, then eases
 * the drawn values toward those targets one frame at a time. A gesture listener rotates along the
 * dominant drag axis and flings with slower easing. Pinches zoom in draw mode 3, or switch between
 * draw modes 0 and 3. Each setPTZs call steps mCurZoom and the mCur angles toward mZoom and the m
 * angles, lets an active TraceRebound override X or Y, and passes the result to
 * VRSoftJNI.setRotateZoom; needContinue reports whether any target is still unreached. Releasing a
 * finger posts a delayed autoAdjust, which clamps or resets the targets or switches mode, and the
 * handler briefly blocks touch.
 */
package com.sytavel.vrsoft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

// 180全景事件类
public class VRSoftEvent180 extends VRSoftEvent {
    private Dewarper180VRGestureListener mGestureListener = null; // 180手势事件监听类
    private GestureDetectorCompat mDetector = null; // 手势监听
    /**
     * Mode 3 raises the zoom floor and uses zoom-dependent angle bounds, mode 2 leaves the Y
     * target unclamped, and mode 0 snaps back or switches to 3 on release.
     */
    private int mDrawMode = 0;          // 绘制模式	
    /**
     * Refreshed in onDown and after every event in onTouchEvent, so onScroll measures movement
     * since the previous event, not since the gesture began.
     */
    private float mPreviousY = 0.0f;    // 上次触点y坐标
    private float mPreviousX = 0.0f;    // 上次触点x坐标
    
    // 180缩放范围
    private final double ZOOM_MIN              = 0.25f;
    /**
     * Together with ZOOM_MIN (or ZOOM_MIN_FOR_DEWARPER in mode 3) this caps every zoom target set
     * through setZoom.
     */
    private final double ZOOM_MAX              = 20.0f;
    private final double ZOOM_ONE              = 1.0f;
    private final double ZOOM_ONE_Z            = 90;
    private final double ZOOM_MIN_Z            = 100;
    /**
     * autoAdjust treats this as the zoom where the mode-3 angle bounds are widest, and
     * ZOOM_MIN_FOR_DEWARPER as where they are narrowest.
     */
    private final double ZOOM_MAX_Z            = 20;
    /**
     * Zoom floor in mode 3, and the starting zoom a pinch-in needs before it can leave mode 3.
     */
    private final double ZOOM_MIN_FOR_DEWARPER = 10.0f;
    /**
     * mZoom is the target; mCurZoom is the drawn value, moved toward mZoom by nextZoom once per
     * frame.
     */
    private double mZoom    = ZOOM_ONE;         // 当前缩放级别
    private double mCurZoom = mZoom;            // 实际缩放级别
    
    // 180旋转范围
    private final double MIN_ANGLE_X = -60.0f;
    /**
     * X targets stay within ±60 in every mode; Y within ±70 except in mode 2; Z within ±6.
     */
    private final double MAX_ANGLE_X = 60.0f;
    private final double MIN_ANGLE_Y = -70.0f;
    private final double MAX_ANGLE_Y = 70.0f;
    private final double MIN_ANGLE_Z = -6.0f;
    private final double MAX_ANGLE_Z = 6.0f;
    
    // 矫正模式下限制范围 -x到+x滑动
    private final double MIN_ANGLE_Y_DEWARPER_ZOOM_MIN = -40;
    /**
     * autoAdjust interpolates linearly from the ZOOM_MIN pairs at zoom 10 to the ZOOM_MAX pairs at
     * zoom 20.
     */
    private final double MAX_ANGLE_Y_DEWARPER_ZOOM_MIN = 40;
    private final double MIN_ANGLE_Y_DEWARPER_ZOOM_MAX = -60;
    private final double MAX_ANGLE_Y_DEWARPER_ZOOM_MAX = 60;
    // 矫正模式下上下滑动
    private final double MIN_ANGLE_X_DEWARPER_ZOOM_MIN = -40;
    private final double MAX_ANGLE_X_DEWARPER_ZOOM_MIN = 40;
    private final double MIN_ANGLE_X_DEWARPER_ZOOM_MAX = -60;
    private final double MAX_ANGLE_X_DEWARPER_ZOOM_MAX = 60;

    /**
     * Targets written by gestures and autoAdjust; the mCur values trail them through
     * nextAngleX/Y/Z.
     */
    private double mAngleX    = 0.0f;           // x轴旋转角度
    private double mAngleY    = 0.0f;           // y轴旋转角度
    private double mAngleZ    = 0.0f;           // z轴旋转角度
    private double mCurAngleX = mAngleX;        // 实际x轴旋转角度
    private double mCurAngleY = mAngleY;        // 实际y轴旋转角度
    private double mCurAngleZ = mAngleZ;        // 实际z轴旋转角度
    /**
     * True after a fling or autoAdjust and false after a direct drag; getAngleStep divides the
     * step by 3 when set and doubles it otherwise.
     */
    private boolean mAutoAdjust = false;        // 回弹标记
    /**
     * Multiplies pixel deltas and scaled fling velocities before they reach the angle setters.
     */
    private final double TOUCH_SCALE_FACTOR = 0.4444444477558136; // x,y轴旋转值
    private final int MESSAGE_ADJUST = 257;     // 回弹消息
    private final int MESSAGE_TOUCHABLE = 258;  // 恢复可点击消息

    // 构造函数
    public VRSoftEvent180(Context context, VRSoftGLView glView, int vrHandle) {
        super(context, glView, vrHandle);
        mGestureListener = new Dewarper180VRGestureListener();
        mDetector = new GestureDetectorCompat(context, mGestureListener);
    }

    // 180矫正手势监听类
    class Dewarper180VRGestureListener extends GestureDetector.SimpleOnGestureListener {
        private double startX = 0.0f;                       // 触点x坐标
        private double startY = 0.0f;                       // 触点y坐标
        private boolean zooming = false;                    // 缩放标记
        private double zoomBaseValue;                        // 初始缩放值
        /**
         * Negative until the first two-finger event of a gesture records the baseline; onDown
         * resets it.
         */
        private double initialTwoFingerDistance = -1.0f;    // 双指初始距离
        private double lastTwoFingerDistance = -1.0f;       // 双指移动距离
        
        // 发生点击时触发事件
        @Override
        public boolean onDown(MotionEvent e) {
            startX = e.getX();
            startY = e.getY();
            zooming = false;
            // Pinch zoom is scaled from the zoom at touch-down, not from the previous event.
            zoomBaseValue = getZoom();
            initialTwoFingerDistance = -1.0f;
            lastTwoFingerDistance = -1.0f;
            mPreviousX = e.getX();
            mPreviousY = e.getY();   
            return true;
        }
        
        // 在屏幕上快速滑动时触发事件
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {   
            // Horizontal velocity is scaled down five times more than vertical; e.g. velocityX
            // 1000 gives setAngleDYSmooth(about -4.44) before the zoom divisor.
            velocityX = velocityX / 100.0f;  
            velocityY = velocityY / 20.0f;
            setAngleDYSmooth(-velocityX * TOUCH_SCALE_FACTOR);
            setAngleDXSmooth(-velocityY* TOUCH_SCALE_FACTOR);
            drawView();
            return true;
        }

        // 滑动时发生的事件
       @SuppressLint("NewApi")
	   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e2 != null) {
	            int pc = e2.getPointerCount();
	            switch (pc) {
		            case 1:
		                // After a pinch starts, one-finger movement is ignored until the next
		                // onDown clears zooming.
		                if (!zooming) {
		                    float dy = e2.getY() - mPreviousY;
		                    float dx = e2.getX() - mPreviousX;
		                    // Only the dominant axis moves: dx 10 and dy 4 give setAngleDY(-4.44)
		                    // and leave X alone. Horizontal motion turns the Y angle, vertical
		                    // motion the X angle.
		                    if (Math.abs(dx) > Math.abs(dy)) {
		                        setAngleDY(-dx * TOUCH_SCALE_FACTOR);
		                    }
		                    else {
		                        setAngleDX(-dy * TOUCH_SCALE_FACTOR);
		                    }
		                    drawView();
		                }
        		
		            break;
		            case 2:
		                MotionEvent.PointerCoords pointerCoords0 = new MotionEvent.PointerCoords();
		                MotionEvent.PointerCoords pointerCoords1 = new MotionEvent.PointerCoords();
		                e2.getPointerCoords(0, pointerCoords0);
		                e2.getPointerCoords(1, pointerCoords1);
		
		                double xDistance = pointerCoords1.x - pointerCoords0.x;
		                double yDistance = pointerCoords1.y - pointerCoords0.y;
		                double twoFingerDistance = Math.sqrt(xDistance * xDistance + yDistance * yDistance);
		                if (initialTwoFingerDistance < 0.0f) {
		                    initialTwoFingerDistance = twoFingerDistance;
		                    lastTwoFingerDistance = twoFingerDistance;
		                    zooming = true;
		                }
		                // Change since the previous two-finger event; the mode-switch thresholds
		                // below test this per-event delta, so only a fast pinch switches mode.
		                double dValueDistance = twoFingerDistance - lastTwoFingerDistance;
		
		                if (dValueDistance != 0) {
		                    double zoomRate = twoFingerDistance / initialTwoFingerDistance;
		                    
		                    // Halves the deviation from 1: fingers going from 100 to 200 px apart
		                    // give ratio 2 and factor 1.5.
		                    zoomRate = 1 + (zoomRate - 1) / 2;
		
		                    // In mode 3, setZoom keeps the target at 10 or more, so only a
		                    // pinch-in starting at 10 that closes over 30 px in one event switches
		                    // to mode 0.
		                    if (3 == getDrawMode()) {
		                        setZoom(zoomBaseValue * zoomRate);
		                        drawView();
		
		                        if (zoomRate < ZOOM_ONE) {
		                            if (zoomBaseValue <= ZOOM_MIN_FOR_DEWARPER) { // 缩放到180 切换
		                                if (dValueDistance < -30.0f) {
		                                    switchToDrawMode(0);
		                                }
		                            }
		                        }
		                    }
		                    else {
		                        // Outside mode 3 a pinch leaves zoom unchanged; spreading more
		                        // than 20 px in one event switches to mode 3.
		                        if ((zoomRate > ZOOM_ONE) && (dValueDistance > 20.0f)) {
		                            switchToDrawMode(3);
		                        }
		                    }
		                }
		
		                // Kept so the next event's delta is per event, while zoomRate stays
		                // relative to the initial distance.
		                lastTwoFingerDistance = twoFingerDistance;
		                break;
		            }
		
		            return true;
		        }
            return false;
        }
    }
    
    // 模式切换
    private void switchToDrawMode(int drawMode) {
        // Touch stays off for a second across the switch; an earlier pending re-enable is removed
        // first so it cannot fire sooner.
        mGLSurfaceView.setTouchable(false);
        mGLSurfaceView.setDrawMode(drawMode);
        drawView();
        mHandler.removeMessages(MESSAGE_TOUCHABLE);
        mHandler.sendEmptyMessageDelayed(MESSAGE_TOUCHABLE, 1000);
    }

    // 180消息处理
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_ADJUST: // 恢复
                autoAdjust();
                drawView();
                break;
            case MESSAGE_TOUCHABLE: // 可点击
                if (mGLSurfaceView != null) {
                    mGLSurfaceView.setTouchable(true);
                }
                break;
            }
        };
    };
    
    // 180触碰事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        
        // Any touch cancels a running rebound so the drag continues from the drawn value; setPTZs
        // reads these fields under the same lock.
        synchronized (this) {
            mTraceX = null; // x轴回弹轨迹
            mTraceY = null; // y轴回弹轨迹
        }
        
        if (mHandler != null) {
            // Cancels a pending snap-back so it cannot fire mid-gesture.
            mHandler.removeMessages(MESSAGE_ADJUST);
        }
        // Runs before the stored position is updated, so onScroll compares against the prior
        // event.
        mDetector.onTouchEvent(event);

        // we need to record the previous touch position
        mPreviousY = y;
        mPreviousX = x;
        // On release, the snap-back runs after 120 ms, and touch is blocked until 150 ms, or for a
        // second more if the snap-back switches the draw mode.
        if ((event.getAction() == MotionEvent.ACTION_UP)) {
            if (mHandler != null) {
                // 回弹到场景适屏
                mHandler.sendEmptyMessageDelayed(MESSAGE_ADJUST, 120);
                mGLSurfaceView.setTouchable(false);
                mHandler.sendEmptyMessageDelayed(MESSAGE_TOUCHABLE, 150);
            }
        }
        return true;
    }

    // 设置绘图模式
    public boolean setDrawMode(int drawMode) {
        mDrawMode = drawMode;
        return true;
    }

    // 获取绘图模式
    public int getDrawMode() {
        return mDrawMode;
    }

    // 设置缩放范围
    public void setZoom(double zoom) {
        // Example: in mode 0, 0.1 becomes 0.25 and 30 becomes 20; in mode 3, 5 becomes 10.
        double zoomMin = ZOOM_MIN;
        if (mDrawMode == 3) {
            zoomMin = ZOOM_MIN_FOR_DEWARPER;
        }
        if (zoom <= zoomMin) {   //真实值
            mZoom = zoomMin;  // 修正值
        }
        else if (zoom >= ZOOM_MAX) {
            mZoom = ZOOM_MAX;
        }
        else {
            mZoom = zoom;
        }
    }

    // 获取当前缩放指
    public double getZoom() {
        return mZoom;
    }

    // 设置水平旋转角度
    public void setAngleDX(double dx) {
    	// The divisor is 1 up to drawn zoom 2, then half the zoom (4 at zoom 8), so each pixel
    	// turns less when zoomed in.
    	double div = Math.max(mCurZoom, 2) / 2;
        dx = dx / div;
        double angle = mAngleX + dx;
        mAngleX = Math.max(angle, MIN_ANGLE_X);
        mAngleX = Math.min(mAngleX, MAX_ANGLE_X);
        mAutoAdjust = false;
    }

    // 设置垂直旋转角度
    public void setAngleDY(double dy) {
    	double div = Math.max(mCurZoom, 2) / 2;
        dy = dy/div;
        double angle = mAngleY + dy;
        // Mode 2 leaves the Y target unbounded; other modes clamp it to ±70.
        if (2 == mDrawMode) {
            mAngleY = angle;
        }
        else {
            mAngleY = Math.max(angle, MIN_ANGLE_Y);
            mAngleY = Math.min(mAngleY, MAX_ANGLE_Y);
        }
        mAutoAdjust = false;
    }

    // 设置z轴旋转指
    public void setAngleDZ(float dz) {

        // Unlike X and Y, the Z delta is not divided by zoom.
        double angle = mAngleZ + dz;
        mAngleZ = Math.max(angle, MIN_ANGLE_Z);
        mAngleZ = Math.min(mAngleZ, MAX_ANGLE_Z);
        mAutoAdjust = false;
    }

    // 设置水平平滑旋转指
    public void setAngleDXSmooth(double dx) {
        setAngleDX(dx);
        // Set after the move so easing toward the new target uses the slower step.
        mAutoAdjust = true;
    }

    // 设置垂直平滑旋转指
    public void setAngleDYSmooth(double dy) {
        setAngleDY(dy);
        mAutoAdjust = true;
    }

    // 设置缩放步长
    private double getZoomStep(double zoomCur, double zoomTar) {
        // 0.38 per frame toward a target at or above 1 (zoom 1 to 10 takes 24 frames), 0.0375
        // below 1.
        if (zoomTar >= ZOOM_ONE) {
            return 0.38;
        }
        else {
            return 0.0375;
        }
    }

    // 设置旋转步长
    private double getAngleStep(double angleCur, double angleTar) {
        double step = 0.0f;
        double dist = Math.abs(angleCur - angleTar);
        double MAX_STEP = 10.0f;
        double MIN_STEP = 0.10f;
        double MAX_DIST = 50.0f;

        if (dist > MAX_DIST) {
            step = MAX_STEP;
        }
        else {
            // Step is distance/5 up to 50, then 10; it is then divided by 3 or doubled and held in
            // [0.1, 10]. At 20 away: 4, so 8 after a drag, about 1.33 after a fling; at 0.3 away a
            // smooth 0.02 rises to 0.1.
            step = MAX_STEP - (MAX_DIST - dist) * MAX_STEP / MAX_DIST;
        }

        if (mAutoAdjust) {
            step = step / 3;
        }
        else {
            step = step * 2;
        }

        step = Math.min(MAX_STEP, step);
        step = Math.max(MIN_STEP, step);

        return step;
    }

    // 设置下一个缩放值
    private double nextZoom() {
        // Snaps to the target on overshoot, so exact equality is reached and needContinue can
        // stop.
        if (mCurZoom > mZoom) {
            mCurZoom -= getZoomStep(mCurZoom, mZoom);
            if (mCurZoom < mZoom) {
                mCurZoom = mZoom;
            }
        }
        else if (mCurZoom < mZoom) {
            mCurZoom += getZoomStep(mCurZoom, mZoom);
            if (mCurZoom > mZoom) {
                mCurZoom = mZoom;
            }
        }
        return mCurZoom;
    }

    // 设置下一个旋转x轴值
    private double nextAngleX() {
        // The 0.1 minimum step guarantees the X value reaches its target.
        if (mCurAngleX > mAngleX) {
            mCurAngleX -= getAngleStep(mCurAngleX, mAngleX);
            if (mCurAngleX < mAngleX) {
                mCurAngleX = mAngleX;
            }
        }
        else if (mCurAngleX < mAngleX) {
            mCurAngleX += getAngleStep(mCurAngleX, mAngleX);
            if (mCurAngleX > mAngleX) {
                mCurAngleX = mAngleX;
            }
        }
        return mCurAngleX;
    }

    // 设置下一个旋转y轴值
    private double nextAngleY() {
        // Same stepping as nextAngleX, for Y.
        if (mCurAngleY > mAngleY) {
            mCurAngleY -= getAngleStep(mCurAngleY, mAngleY);
            if (mCurAngleY < mAngleY) {
                mCurAngleY = mAngleY;
            }
        }
        else if (mCurAngleY < mAngleY) {
            mCurAngleY += getAngleStep(mCurAngleY, mAngleY);
            if (mCurAngleY > mAngleY) {
                mCurAngleY = mAngleY;
            }
        }
        return mCurAngleY;
    }

    // 设置下一个旋转z轴值
    private double nextAngleZ() {
        // Same stepping, for Z.
        if (mCurAngleZ > mAngleZ) {
            mCurAngleZ -= getAngleStep(mCurAngleZ, mAngleZ);
            if (mCurAngleZ < mAngleZ) {
                mCurAngleZ = mAngleZ;
            }
        }
        else if (mCurAngleZ < mAngleZ) {
            mCurAngleZ += getAngleStep(mCurAngleZ, mAngleZ);
            if (mCurAngleZ > mAngleZ) {
                mCurAngleZ = mAngleZ;
            }
        }
        return mCurAngleZ;
    }

    /**
     * Set by autoAdjust; while present they replace the eased X or Y in setPTZs.
     */
    private TraceRebound mTraceX = null;    // X轴回溯
    private TraceRebound mTraceY = null;    // Y轴回溯

    // 自动适屏
    public void autoAdjust() {
        // In mode 3 nothing is clamped while mZoom is below 10.
        if (mDrawMode == 3) {
            if (mZoom >= ZOOM_MIN_FOR_DEWARPER) {
                synchronized (this) {
                	//X轴
                    double yMin = MIN_ANGLE_Y_DEWARPER_ZOOM_MIN + (mZoom - ZOOM_MIN_FOR_DEWARPER)
                                    * (MIN_ANGLE_Y_DEWARPER_ZOOM_MAX - MIN_ANGLE_Y_DEWARPER_ZOOM_MIN)
                                    / (ZOOM_MAX_Z-ZOOM_MIN_FOR_DEWARPER);
                    double yMax = MAX_ANGLE_Y_DEWARPER_ZOOM_MIN + (mZoom - ZOOM_MIN_FOR_DEWARPER)
                                    * (MAX_ANGLE_Y_DEWARPER_ZOOM_MAX - MAX_ANGLE_Y_DEWARPER_ZOOM_MIN)
                                    / (ZOOM_MAX_Z-ZOOM_MIN_FOR_DEWARPER);
                    // Y bounds are ±40 at zoom 10, ±50 at 15, ±60 at 20.
                    mAngleY = Math.max(mAngleY, yMin);
                    mAngleY = Math.min(mAngleY, yMax);              
                   
                    //y轴
                    double xMin = MIN_ANGLE_X_DEWARPER_ZOOM_MIN + (mZoom - ZOOM_MIN_FOR_DEWARPER)
                            * (MIN_ANGLE_X_DEWARPER_ZOOM_MAX - MIN_ANGLE_X_DEWARPER_ZOOM_MIN)
                            / (ZOOM_MAX_Z-ZOOM_MIN_FOR_DEWARPER);
					double xMax = MAX_ANGLE_X_DEWARPER_ZOOM_MIN + (mZoom - ZOOM_MIN_FOR_DEWARPER)
					                * (MAX_ANGLE_X_DEWARPER_ZOOM_MAX - MAX_ANGLE_X_DEWARPER_ZOOM_MIN)
					                / (ZOOM_MAX_Z-ZOOM_MIN_FOR_DEWARPER);
					mAngleX = Math.max(mAngleX, xMin);
					mAngleX = Math.min(mAngleX, xMax);

					// 超过范围回弹
					if ((Math.abs(mCurAngleX) > Math.abs(mAngleX)) && (Math.abs(mAngleX) >= Math.abs(xMax))) {
					   // A rebound is built only when the target sits on a bound and the drawn
					   // value lies further out; e.g. at zoom 10 a drawn 55 with target clamped to
					   // 40 rebounds 55 to 40.
					   mTraceX = new TraceRebound(mCurAngleX, mAngleX, 700);
					}
					
					if ((Math.abs(mCurAngleY) > Math.abs(mAngleY)) && (Math.abs(mAngleY) >= Math.abs(yMax))) {
					    mTraceY = new TraceRebound(mCurAngleY, mAngleY, 700);
					}
						
                    mAutoAdjust = true;
                }
            }
        }
        else if (mDrawMode == 0) {
            // In mode 0 a view turned past 35 in Y or 30 in X switches to mode 3 instead of
            // snapping back.
            if ((Math.abs(mAngleY) > 35.0f) || (Math.abs(mAngleX) > 30.0f)) {
                switchToDrawMode(3);
            }
            else {
                goToDefaultPosition();
                drawView();
            }
        }
    }

    // 渲染绘制x,y,z轴
    @Override
    public void setPTZs() {
        double zoom    = 0.0f;
        double rotateX = 0.0f;
        double rotateY = 0.0f;
        double rotateZ = 0.0f;
        synchronized (this) {
            // Each next call advances one step, so easing speed follows how often setPTZs is
            // called.
            zoom    = nextZoom();   // zoom根据当前值转化值          
           rotateX = nextAngleX(); // 根据变化之后的x值
            rotateY = nextAngleY(); // 根据变化之后的y值
         
            rotateZ = nextAngleZ();
            if (mTraceX != null) {
                // A finished trace's value is still used once, then cleared; copying it to
                // mCurAngleX lets normal easing resume from there.
                rotateX = mTraceX.getValue();   // 结束时x值=代理对象的值
                if (mTraceX.isFinish()) {
                    mTraceX = null;
                }
                mCurAngleX = rotateX; // 切换变化之后x值= 结束时x值
            }
            if (mTraceY != null) {
                rotateY = mTraceY.getValue();
                if (mTraceY.isFinish()) {
                    mTraceY = null;
                }
                mCurAngleY = rotateY;
            }
            
        }
        
        // Called outside the lock with the values captured inside it.
        VRSoftJNI.setRotateZoom(mVRSoftHandle, rotateX, rotateY, rotateZ, zoom);
    }

    // 绘图继续，比较x,y,z和zoom的变化
    @Override
    public boolean needContinue() {
        // Rebound traces are not checked here, only the current-versus-target values.
        if ((mCurAngleX != mAngleX) || (mCurAngleY != mAngleY) || (mCurAngleZ != mAngleZ)
                || (mCurZoom != mZoom)) {
            return true;
        }
        return false;
    }
    
    @Override
    public void goToDefaultPosition() {
        // Resets targets only; the drawn values ease back through setPTZs. In mode 3 setZoom turns
        // the zoom target 1 into 10.
        mAngleZ = 0.0f;
        mAngleY = 0.0f;
        mAngleX = 0.0f;
        setZoom(ZOOM_ONE);
    }
}
