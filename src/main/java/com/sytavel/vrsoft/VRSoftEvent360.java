/*
 * Turns touch gestures into pan, tilt, zoom and roll values for a 360-degree view, and clamps them
 * by camera mount and display shape before each redraw. onTouchEvent tracks changes in finger
 * count, rebases the gesture listener's start values, and passes the event to a
 * GestureDetectorCompat whose listener maps one-finger drags to pan and tilt, and two-finger moves
 * to zoom or roll. After a lift on mount 0, a delayed handler message starts a spring-back
 * animation; a double tap sends a delayed message that changes the GL view's shape. The touch
 * path, the handler, the animations and a fling thread all write the shared pan, tilt and zoom
 * fields.
 */
package com.sytavel.vrsoft;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class VRSoftEvent360 extends VRSoftEvent {
	private static final String TAG = "XMVREvent";

	/**
	 * Message codes handled by mHandler; every touch event removes a pending MESSAGE_ADJUST, so a
	 * spring-back never starts in the middle of a gesture.
	 */
	private final int MESSAGE_ADJUST = 0x101;
	private final int MESSAGE_SWITCH_SHAPE = 0x102;
	/**
	 * Pointer count of the previous event; comparing it with the current count detects the 1->2
	 * and 2->1 finger transitions.
	 */
	private int touchEventFingerCount = 0;
	// Gesture detectors
	private DewarperGestureListener mDewarperGestureListener = null;
	private GestureDetectorCompat mDetector = null;
	/**
	 * Running animation, if any; any touch event that gets past the early returns cancels and
	 * clears it.
	 */
	private GrandAnimation mGrandAnimation = null;
	private double pan = 0.0;
	private boolean ready = false;
	private double roll = 0.0;
	private double textureScale = 1.0;
	private double tilt = 0.0;
	private double wallAngle = 0.0;
	/**
	 * Every branch of checkRange caps zoom at 90, so the first drawView brings this starting 180
	 * down to 90.
	 */
	private double zoom = 180.0;
	public VRSoftEvent360(Context context, VRSoftGLView glSurface, int vrSoftHandle) {
		super(context, glSurface, vrSoftHandle);
		
		mDewarperGestureListener = new DewarperGestureListener();
		mDetector = new GestureDetectorCompat(context, mDewarperGestureListener);
	}
	private int mMount = 0;
	public void setCameraMount(int mount) {
		mMount = mount;
	}
	public int getCameraMount() {
		return mMount;
	}

	private int mShape = 0;
	public void setShape(int shape) {
		mShape = shape;
	}
	public int getShape() {
		return mShape;
	}

	private int mLastAction = MotionEvent.ACTION_UP;		// 上次执行的操作

	/**
	 * Clamps src into [min, max], e.g. pinToRange(100, 0, 85) returns 85; the min test runs first.
	 */
	private double pinToRange(double src, double min, double max) {
		if(src < min) {
			return min;
		}
		if(src > max) {
			return max;
		}
		return src;
	}

	/**
	 * 根据安装方式和展示模式限制 pan/tilt/zoom 的范围
	 */
	private void checkRange() {
		// Mounts 2 and 3 also clamp pan; mount 3's tilt lies below 0, around its default of -90.
		// Shape 0 and unknown shapes allow free zoom from 5 to 90.
		// Shapes 1 to 4 fix zoom at 90 and only limit tilt.
		if(mMount != 2 && mMount != 3) {
			if(mShape == 0) {
				tilt = pinToRange(tilt, 0.0, 85.0);
				zoom = pinToRange(zoom, 5.0, 90.0);
			} else if(mShape == 1) {
				tilt = pinToRange(tilt, 60.0, 100.0);
				zoom = 90.0;
			} else if(mShape == 2) {
				tilt = pinToRange(tilt, -100.0, -60.0);
				zoom = 90.0;
			} else if(mShape == 3) {
				tilt = pinToRange(tilt, -45.0, 45.0);
				zoom = 90.0;
			} else if(mShape == 4) {
				tilt = pinToRange(tilt, -10.0, 10.0);
				zoom = 90.0;
			} else {
				tilt = pinToRange(tilt, 0.0, 85.0);
				zoom = pinToRange(zoom, 5.0, 90.0);
			}
		} else {
			// Example: on mount 3 a dragged tilt of 30 is pinned back to 0.
			pan = pinToRange(pan, 0.0, 180.0);
			if(mMount == 3) {
				tilt = pinToRange(tilt, -180.0, 0.0);
			} else {
				tilt = pinToRange(tilt, 0.0, 180.0);
			}
			zoom = pinToRange(zoom, 5.0, 90.0);
		}
	}

	@Override
	public void drawView() {
		// Clamping here means every redraw, whether from touches, animations or the fling thread,
		// sees in-range values.
		checkRange();
		super.drawView();
	}

	public boolean onTouchEvent(MotionEvent me) {
		// A new ACTION_DOWN is ignored unless the last action seen was ACTION_UP or ACTION_CANCEL,
		// the two ways a touch sequence ends.
		if(me.getAction() == MotionEvent.ACTION_DOWN && mLastAction != MotionEvent.ACTION_UP
				&& mLastAction != MotionEvent.ACTION_CANCEL) {
			return true;
		}
		mLastAction = me.getAction();
		int count = me.getPointerCount();
		if(mHandler != null) {
			mHandler.removeMessages(MESSAGE_ADJUST);			// 移除所有的调整回弹动画的消息
		}
		
		// The action was already recorded above, so an UP during the forced zoom-out still lets
		// the next ACTION_DOWN through.
		if (mEnterForceZoomOut) { // Do nothing.
			return true;
		}
		
		// Cancelling keeps a running animation from overwriting the values the new touch is about
		// to set.
		if (mGrandAnimation != null) {
			mGrandAnimation.cancel();
			mGrandAnimation = null;
		}

		Log.d(TAG, " onTouch : action = " + me.getAction());
		Log.d(TAG, " onTouch : touchEventFingerCount = " + touchEventFingerCount + " pointerCount = " + count);
		/**************************
		 * 手指状态                  事件
		 * 1->2                     重置zoom值
		 * 2->1                     重新计算启动坐标
		 *
		 */
		if (touchEventFingerCount == 1 && count == 2) { // 重置zoom值
			// A distance of -1 makes onScroll take the next two-finger spacing as its baseline,
			// and the pinch continues from the current zoom.
			mDewarperGestureListener.initialTwoFingerDistance = -1.0;
			mDewarperGestureListener.zoomBaseValue = zoom;
		}
		if (touchEventFingerCount == 2 && count == 1) { // 重新计算启动坐标
			// When one finger of a pair lifts, the drag restarts from the remaining finger and the
			// current pan and tilt, so the view does not jump.
			mDewarperGestureListener.startX = me.getX();
			mDewarperGestureListener.startY = me.getY();
			mDewarperGestureListener.panBaseValue = pan;
			mDewarperGestureListener.tiltBaseValue = tilt;
		}

		touchEventFingerCount = count;
		
		mDetector.onTouchEvent(me);
		// Spring-back runs only for mount 0, 120 ms after the lift; any touch event before then
		// removes it.
		if(me.getAction() == MotionEvent.ACTION_UP && mMount == 0 && mHandler != null) {
			mHandler.sendEmptyMessageDelayed(MESSAGE_ADJUST, 120);			// 延迟执行回弹调整
		}
		return true;
	}

	/**
	 * 根据情况调整图像至回弹
	 */
	private void adjustGraphic() {
		// Only shape 0 springs back. The zoom == 90 test is exact, which checkRange's clamp makes
		// possible; the zoom animation is started with 90 and 20 and then hands over to
		// adjustEdge.
		if(mShape == 0) {
			// 先调整Zoom的大小至回弹
			if(zoom == 90.0 && tilt > 0.0) {
				// zoom已经在最大的缩小状态了，但是tilt还是为正，需要有个动画恢复至亮点以下
				mGrandAnimation = new GrandAnimationDecelerate(new GrandAnimation.GrandAnimationListener() {
					public void onGrandAnimationUpdate(double value) {
						zoom = value;
						drawView();
					}
					public void onGrandAnimationFinished() {
						adjustEdge();			// 调整边界
					}
				});
				mGrandAnimation.start(90, 20, 200);
			} else {
				adjustEdge();					// 调整边界
			}
		}
	}

	/**
	 * 获得Tilt的极限值，由Zoom值动态获得
	 * @return 返回tilt的最大值
	 */
	public double getTiltEdge() {
		// Example: zoom 20 gives 90 - 20 - 5 = 65, and zoom 90 gives -5, so a wider zoom lowers
		// the tilt limit.
		return 90.0 - zoom - 5;
	}

	/**
	 * 调整边界
	 */
	private void adjustEdge() {
		double edgeTilt = getTiltEdge();

		// Only a tilt above the edge is animated back; a lower tilt is left as it is.
		if(tilt > edgeTilt) {
			mGrandAnimation = new GrandAnimationDecelerate(new GrandAnimation.GrandAnimationListener() {
				public void onGrandAnimationUpdate(double value) {
					tilt = value;
					drawView();
				}

				public void onGrandAnimationFinished() {

				}
			});
			mGrandAnimation.start(tilt, edgeTilt, 500);
		}		
	}
	
	private boolean mEnterForceZoomOut = false;

	/**
	 * 强制缩小，触屏事件在触屏时禁止用户交互
	 */
	private void enterForceZoomOut() {
		// The flag makes onTouchEvent drop all input until the animation's finish callback clears
		// it and runs adjustEdge.
		mEnterForceZoomOut = true;
		mGrandAnimation = new GrandAnimationDecelerate(new GrandAnimation.GrandAnimationListener() {
			public void onGrandAnimationUpdate(double value) {
				zoom = value;
				drawView();
			}
			public void onGrandAnimationFinished() {
				mEnterForceZoomOut = false;
				adjustEdge();
			}
		});
		mGrandAnimation.start(zoom, 90, 200);
	}

	private Handler mHandler = new Handler() { // 动画回弹事件
		@Override
		public void handleMessage(Message msg) {
			// On mount 0, shapes cycle 0 -> 5 -> 1 -> 2 -> 3 -> 0 and shape 4 changes nothing;
			// mount 1 toggles between 5 and 0; other mounts do nothing.
			switch (msg.what) {
			case MESSAGE_ADJUST: // 动画回弹
				adjustGraphic();
				break;
			case MESSAGE_SWITCH_SHAPE: // 切换展示模式
				if(mGLSurfaceView != null) {
					if(mMount == 0) {			// 壁挂状态
						if(mShape == 0) {
							mGLSurfaceView.setShape(5);
						} else if(mShape == 3) {
							mGLSurfaceView.setShape(0);
						} else if(mShape == 5) {
							mGLSurfaceView.setShape(1);
						} else if(mShape == 1) {
							mGLSurfaceView.setShape(2);
						} else if(mShape == 2) {
							mGLSurfaceView.setShape(3);
						}
					} else if(mMount == 1) { // 吸顶状态
						if(mShape == 0) {
							mGLSurfaceView.setShape(5);
						} else {
							mGLSurfaceView.setShape(0);
						}
					}
				}
				break;
			}
		}
	};


	/**
	 * Keeps the gesture baselines set in onDown and rebased by onTouchEvent, so onScroll computes
	 * positions from the gesture start instead of adding up distanceX and distanceY.
	 */
	class DewarperGestureListener extends GestureDetector.SimpleOnGestureListener {
		public double initialTwoFingerDistance = -1.0;

		/**
		 * This fires for several events of one double tap; removing and resending merges them into
		 * one shape switch 120 ms after the last.
		 */
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.v(TAG, "DewarperGestureListener.onDoubleTapEvent");
			if(mHandler != null) {
				mHandler.removeMessages(MESSAGE_SWITCH_SHAPE);
				mHandler.sendEmptyMessageDelayed(MESSAGE_SWITCH_SHAPE, 120);
			}
			return false;
		}


		/**
		 * Snapshots the current view values and resets the pinch and rotation state, so each new
		 * gesture starts from where the view now is.
		 */
		public boolean onDown(MotionEvent e) {
			Log.v(TAG, "DewarperGestureListener.onDown");
			startX = e.getX();
			startY = e.getY();
			panBaseValue = pan;
			tiltBaseValue = tilt;
			zoomBaseValue = zoom;
			initialTwoFingerDistance = -1.0;
			zooming = false;
			rotating = false;
			rotationFirstMeasurement = true;
			rotationStartAngle = 0;
			rollBaseValue = roll;
			return true;
		}


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.v(TAG, "DewarperGestureListener.onFling; velocity(" + velocityX + ", " + velocityY);
				Thread flingThread = new Thread(new Runnable() {
					public void run() {
						Log.v("DewarperGestureListener", "flingThread");
						if(getCameraMount() != 0) { // 非壁挂
							return ;
						}
	
						double frics = 0.94;
						// Example: zoom 90 on a 1024-pixel-wide view gives 90 / 360 * 1 = 0.25 per
						// pixel; narrower views and wider zooms move faster.
						double scale = zoom / 360 * 
								(1024.0 / mGLSurfaceView.getWidth());
						// A velocityX of 1000 becomes 10, so the first step moves pan by scale *
						// 10.
						double velX = velocityX / 100.0;
						double velY = velocityY / 100.0;
						for(int i = 0; i < 25; ++i) {
							pan -= scale * velX;
							tilt += scale * velY;
	
							velX *= frics;
							velY *= frics;
							frics -= 0.01;
	
							drawView();
	
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								break;
							}
						}
					}
				});
				flingThread.start();
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Log.v(TAG, "DewarperGestureListener.onScroll");

			MotionEvent.PointerCoords[] points = null;

			boolean updatedPtz = false;

			if (null != e2) {

				double movementX = 0;
				double movementY = 0;
				double distance = 0;

				double deltaX = 0;
				double deltaY = 0;
				float deltaAngle = 0;
				int pointerCount = e2.getPointerCount();
				switch (pointerCount) {
				case 0:
					break;

				case 1: {
					double dir = 1.0;

					// Not on the wall: keep the direction.
					if (getCameraMount() != 0) {
						dir = 1.0;
					} else {
						// I'm on the wall so reverse the
						// direction
						// for the "drag the image"
						// effect.
						dir = -1.0;
					}

					double scale = zoom / 360
							* (1024.0 / mGLSurfaceView.getWidth());

					movementX = e2.getX() - startX;
					movementY = e2.getY() - startY;

					// Example: scale 0.25 and dir -1 on mount 0; a finger moving 40 px right gives
					// pan = panBaseValue - 10.
					pan = panBaseValue + scale * dir * movementX;
					tilt = tiltBaseValue - scale * dir * movementY;

					drawView();
					break;
				}

				case 2: {
					points = new MotionEvent.PointerCoords[pointerCount];
					points[0] = new MotionEvent.PointerCoords();
					e2.getPointerCoords(0, points[0]);
					points[1] = new MotionEvent.PointerCoords();
					e2.getPointerCoords(1, points[1]);

					deltaX = points[1].x - points[0].x;
					deltaY = points[1].y - points[0].y;
					distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

					// The first two-finger sample sets the baseline; fingers starting closer than
					// 250 px lock into zoom mode at once, which skips rotation detection.
					if (initialTwoFingerDistance < 0.0) {
						initialTwoFingerDistance = distance;
						if (initialTwoFingerDistance < 250.0) {
							zooming = true;
						}
					}

					// distance becomes the ratio to the starting spacing; spreading to twice the
					// spacing halves zoom, e.g. 80 -> 40. A ratio above 1.2 locks zoom mode unless
					// rotation was already chosen.
					distance = distance / initialTwoFingerDistance;

					zoom = zoomBaseValue / distance;

					if (!rotating && distance > 1.2) {
						zooming = true;
					}

					if (!zooming) {
						// The first sample records the start angle; later, while the spacing ratio
						// stays between 0.9 and 1.1, a turn of more than 10 degrees switches to
						// rotating.
						if (!rotationFirstMeasurement) {
							rotationAngle = angleBetweenPoints(points[0].x,
									points[0].y, points[1].x, points[1].y);

							if ((distance < 1.1) && (distance > 0.9)) {
								if (Math.abs(rotationAngle - rotationStartAngle) > 10.0) {
									rotating = true;
								}
							}
						} else {
							rotationFirstMeasurement = false;
							rotationStartAngle = angleBetweenPoints(points[0].x,
									points[0].y, points[1].x, points[1].y);
						}
					}

					if (zooming) {
						rotationAngle = 0;
					}

					// Rotating restores zoom to its base, so roll alone changes.
					if (rotating) {
						deltaAngle = rotationAngle - rotationStartAngle;
						zoom = zoomBaseValue;
						roll = rollBaseValue + deltaAngle;
					}

					drawView();
					// Wall action
					if (getCameraMount() == 0 && zoom > zoomBaseValue && zoom > 70.0) {
						enterForceZoomOut();
					}
					break;
				}

				default:
					break;
				}
				// Reports true whenever e2 exists, even for zero or more than two pointers, where
				// nothing changes.
				updatedPtz = true;
			} else {
				Log.e(TAG, "DewarperGestureListener.onScroll - e2 is null");
				updatedPtz = false;
			}
			return updatedPtz;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.v(TAG, "DewarperGestureListener.onSingleTapConfirmed");
			return true;
		}

		/**
		 * Direction of the vector from the first point to the second, in degrees between -180 and
		 * 180.
		 */
		private float angleBetweenPoints(float x1, float y1, float x2, float y2) {
			double deltaX = x2 - x1;
			double deltaY = y2 - y1;
			return (float) (180.0 * Math.atan2(deltaY, deltaX) / Math.PI);
		}

		public double startX = 0;
		public double startY = 0;

		public double panBaseValue;
		public double tiltBaseValue;
		private double zoomBaseValue;

		public float rotationStartAngle;
		public float rotationAngle;

		public boolean zooming;
		public boolean rotating;
		public boolean rotationFirstMeasurement;

		public double rollBaseValue;
	}
	public void setPTZs() {
		// Passes the five current values to the native handle without clamping them again; they
		// are only clamped when drawView runs.
		VRSoftJNI.setPTZ(mVRSoftHandle, pan, tilt, zoom, roll, wallAngle);
	}
	public boolean needContinue() {
		return false;
	}
	public void goToDefaultPosition() {
		// pan and zoom start at 90 and tilt depends on mount and shape; a mount outside 0 to 3
		// keeps its tilt. Each default lies within checkRange's limits, e.g. 75 for mount 0 shape
		// 1 falls in 60 to 100.
		pan = 90;
		zoom = 90;
		if(mMount == 0) {
			if(mShape == 1) {
				tilt = 75;
			} else if(mShape == 2) {
				tilt = -75;
			} else {
				tilt = 0.0;
			}
		} else if(mMount == 1){
			tilt = 90;
		} else if(mMount == 2) {
			tilt = 90;
		} else if(mMount == 3) {
			tilt = -90;
		}
		drawView();
	}

}
