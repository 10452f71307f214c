/*
 * Lays out three copies of a content view in a row and draws them as faces of a cube turning about
 * the vertical axis as the horizontal scroll changes. initScreens adds the copies, leaves only the
 * first one's image and close button visible, and start triggers a flip-in after 500 ms; end or a
 * touch on the close button triggers a flip-out. Each snap alternates showState, so the flip-in
 * reports roteStartFinsh after 200 ms and the flip-out reports roteEndFinsh after 400 ms. Instead
 * of changing mCurScreen, snaps move a child from one end of the child list to the other and
 * restart the scroll from one width away.
 */
package hwF.BeatEm.Fighting.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import hwF.BeatEm.Fighting.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 整体控制3D翻转的容器
 */
public class Rote3DView extends RelativeLayout {
	/**
	 * 当前屏幕序号
	 */
	private int mCurScreen = 1;
	/**
	 * 控制翻转的Scroller
	 */
	private Scroller mScroller;
	private Camera mCamera;
	private Matrix mMatrix;
	private int mWidth;
	private static final int SNAP_VELOCITY = 500;
	private VelocityTracker mVelocityTracker;

	/**
	 * Degrees of rotation per full view width of scroll; drawScreen uses it to turn scroll
	 * distance into each face's angle.
	 */
	private float angle = 90;

	public Rote3DView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mCamera = new Camera();
		mMatrix = new Matrix();
	}

	public Rote3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mCamera = new Camera();
		mMatrix = new Matrix();
	}

	@SuppressLint("NewApi")
	public void initScreens(Bitmap bitmap, int width, int height) {
		// Fills the whole view with a translucent black backdrop behind the image.
		setBackgroundColor(Color.parseColor("#99000000"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// All three children share the same bitmap and layout params; only the first gets the
		// frame background and touch listeners.
		for (int i = 0; i < 3; i++) {
			RoteContentView contentView = new RoteContentView(getContext(),
					bitmap, width, height);
			addView(contentView, i, layoutParams);
		}
		((RoteContentView) getChildAt(0)).iv_content.setBackgroundResource(R.drawable.framegameexcellent);
		((RoteContentView) getChildAt(0)).iv_content.setOnTouchListener(myContentImageListener);
		((RoteContentView) getChildAt(0)).iv_close.setOnTouchListener(myCloseImageViewOnTouchListener);
		((RoteContentView) getChildAt(1)).iv_content.setVisibility(View.INVISIBLE);
		((RoteContentView) getChildAt(2)).iv_content.setVisibility(View.INVISIBLE);
		((RoteContentView) getChildAt(1)).iv_close.setVisibility(View.INVISIBLE);
		((RoteContentView) getChildAt(2)).iv_close.setVisibility(View.INVISIBLE);
		
		start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int childTop = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();
				child.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
				childLeft += childWidth;
			}
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be EXACTLY, otherwise measuring throws with an empty message.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Resets the scroll to one full width on every measure, so the middle slot is facing after
		// each layout pass.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void snapToDestination() {
		setMWidth();
		final int screenWidth = mWidth;
		// Rounds to the nearest screen: with width 720 and scroll 1100, (1100 + 360) / 720 = 2.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		// Clamps the target to an existing child index, 0 to 2 with three children.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		setMWidth();
		int sx = getScrollX();
		int screenWidth = mWidth;
		int dx = whichScreen * screenWidth;
		if (sx != dx) {
			if (whichScreen > mCurScreen) {
				setPre();
				dx = dx - sx;
				// Worked case for a forward snap to screen 2 from scroll 720 with width 720: dx
				// becomes 1440 - 720 = 720 and the start becomes 720 + 720 - 1440 = 0, so the
				// scroll runs from 0 to 720.
				sx = sx + screenWidth - whichScreen * screenWidth;
			} else if (whichScreen < mCurScreen) {
				// Backward snap, the only kind the calls in this class make: the last child moves
				// to the front and the scroll restarts one width further right, e.g. from 1440
				// back to 720 with width 720, so the newly ordered faces turn into place.
				setNext();
				dx = -sx;
				sx = sx + screenWidth;
			} else {
				dx = dx - sx;
			}
			// The scroll lasts as many milliseconds as pixels moved; the timers below run
			// independently and do not wait for it to finish.
			mScroller.startScroll(sx, 0, dx, 0, Math.abs(dx));
			// State 1 means the next snap is the flip-in and state 2 the flip-out; each call flips
			// it.
			if (showState == 1) {
				startFinsh();
				showState = 2;
			} else {
				endFinsh();
				showState = 1;
			}
			invalidate();
		}
	}

	private void setNext() {
		int count = getChildCount();
		View lastView = getChildAt(count - 1);
		removeViewAt(count - 1);
		addView(lastView, 0);
	}

	private void setPre() {
		int count = getChildCount();
		View firstView = getChildAt(0);
		removeViewAt(0);
		addView(firstView, count - 1);
	}

	private void setMWidth() {
		// The width is cached only once it is non-zero, so a call before layout tries again the
		// next time.
		if (mWidth == 0) {
			mWidth = getWidth();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		long drawingTime = getDrawingTime();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			drawScreen(canvas, i, drawingTime);
		}
	}

	public void drawScreen(Canvas canvas, int i, long drawingTime) {
		final int width = getWidth();

		// Child i covers the span from i times width to one width further; it is drawn only when
		// that span overlaps the visible window starting at the scroll position.
		final int cl = width * i;
		final int cr = cl + width;

		final int scrollX = getScrollX();
		if ((cl <= scrollX + width) && (cr >= scrollX)) {

			View child = getChildAt(i);

			// At scroll 1080 with width 720, child 1 turns 135 - 90 = 45 degrees and child 2 turns
			// 135 - 180 = -45; faces beyond plus or minus 90 would face away and are skipped.
			float rotation = (getScrollX() * (angle / getMeasuredWidth()) - i
					* angle);

			if (rotation > 90 || rotation < -90) {
				return;
			}

			float centerX = 0;
			float centerY = 0;
			// Each face hinges on the edge it shares with the neighbouring face, which makes the
			// pair look like two sides of a cube.
			if (cl < scrollX) {
				centerX = cr;
			} else {
				centerX = cl;
			}
			centerY = getHeight() / 2;

			final Camera camera = mCamera;
			final Matrix matrix = mMatrix;

			canvas.save();
			camera.save();

			camera.rotateY(-rotation);
			camera.getMatrix(matrix);
			camera.restore();

			// Pre- and post-translating by the pivot makes the camera rotation turn about that
			// point instead of the origin.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

			canvas.concat(matrix);

			drawChild(canvas, child, drawingTime);
			canvas.restore();
		}
	}

	/**
	 * Fires for every touch event delivered to the image, not only the first one, and returns
	 * false.
	 */
	public OnTouchListener myContentImageListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (rote3dListener != null) {
				rote3dListener.roteContentOnTouch();
			}
			return false;
		}
	};
	
	public OnTouchListener myCloseImageViewOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
			// Only ACTION_DOWN triggers the flip-out; it aborts any running scroll first so the
			// snap starts from the current position.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}

				snapToScreen(mCurScreen - 1);
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				
			}

			return false;
		}
	};

	public void end() {
		snapToScreen(mCurScreen - 1);
	}

	@SuppressLint("NewApi")
	public void start() {
		// Waits 500 ms on a background thread and then hands the flip-in to mHandler, which runs
		// it on the thread that created this view.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that built
	 * this view.
	 */
	public Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (!Rote3DView.this.mScroller.isFinished()) {
					Rote3DView.this.mScroller.abortAnimation();
				}
				snapToScreen(mCurScreen - 1);
			}
		}
	};
	Timer timer = new Timer();
	TimerTask timerTask;
	Timer timer2 = new Timer();
	TimerTask timerTask2;
	/**
	 * Starts at 1 so the first snap after initScreens counts as the flip-in.
	 */
	private int showState = 1;

	public Rote3DListener getRote3dListener() {
		return rote3dListener;
	}

	public void setRote3dListener(Rote3DListener rote3dListener) {
		this.rote3dListener = rote3dListener;
	}

	private Rote3DListener rote3dListener;

	public interface Rote3DListener {
		public void roteStartFinsh();

		public void roteEndFinsh();

		public void roteContentOnTouch();
	}

	/**
	 * Replaces any pending end task; because java.util.Timer runs tasks on its own thread,
	 * roteEndFinsh is called off the UI thread.
	 */
	public void endFinsh() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (rote3dListener != null) {
					rote3dListener.roteEndFinsh();
				}
			}
		};
		timer.schedule(timerTask, 400);
	}

	/**
	 * Same scheme as endFinsh on a second timer, calling roteStartFinsh after 200 ms.
	 */
	public void startFinsh() {
		if (timerTask2 != null) {
			timerTask2.cancel();
			timerTask2 = null;
		}
		timerTask2 = new TimerTask() {

			@Override
			public void run() {
				if (rote3dListener != null) {
					rote3dListener.roteStartFinsh();
				}
			}
		};
		timer2.schedule(timerTask2, 200);
	}

}
