/*
 * Shows a draggable floating icon placed through the window manager. onTouchEvent turns each touch
 * into screen coordinates and moves the icon with the finger. A short press counts as a tap that
 * toggles an optional menu view, and a release snaps the icon to the left or right edge. The icon
 * and the menu are both positioned through the single static windowManagerParams object, so each
 * update sets its x and y just before calling updateViewLayout.
 */
package com.almevia.platform.view.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.almevia.platform.utils.JediResourcesManager;

/**
 * Floating icon that can be dragged around the screen. A tap toggles the menu view, if one is set,
 * and on release the icon snaps to the nearer side edge.
 */
public class JediFloatView extends ImageView {
	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager = (WindowManager) getContext()
			.getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);

	/**
	 * 小悬浮窗的参数
	 */
	public static WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float x;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float y;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float mTouchX;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float mTouchY;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float mStartX;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float mStartY;

	private View.OnClickListener mClickListener;
	private View mMenuView = null;
	/**
	 * Half the display width, read once at construction (for example 540 on a 1080-pixel-wide
	 * display). checkDirection and updateMenuPosition compare the finger's x against it to pick
	 * the left or right side.
	 */
	private int mWindowWidthHalf;

	private PopupWindow pop;

	public JediFloatView(Context context) {
		super(context);

		setBackgroundResource(JediResourcesManager.getDrawableId(context, "jd_float_icon"));

		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		};

		mWindowWidthHalf = windowManager.getDefaultDisplay().getWidth() / 2;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Thread mMyThread;

	/** 悬浮球循环调用 */
	private void startSleepHandler() {
		if (mMyThread == null) {
			mMyThread = new Thread(new JediJuheThread(handler));
			mMyThread.start();
		} else {
			mMyThread.start();
		}
	}

	private void showMenu() {
		if (mMenuView == null)
			return;
		// Only INVISIBLE counts as hidden here. Any other state, including GONE, is set to
		// INVISIBLE, so a menu that starts GONE needs two taps to appear.
		if (mMenuView.getVisibility() == View.INVISIBLE) {
			mMenuView.setVisibility(View.VISIBLE);
			updateMenuPosition();
		} else
			mMenuView.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// Raw y is measured from the screen edge, so the top of the visible display frame is
		// subtracted to measure y from that frame instead.
		int statusBarHeight = frame.top;

		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Offset of the finger inside the icon. updateViewPosition subtracts it so the icon
			// keeps the same grip point under the finger instead of moving its corner to the
			// finger.
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;

			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();

			// The menu is hidden only once the finger has moved more than 20 pixels on both axes
			// from the press point, so a purely horizontal or vertical drag leaves it visible.
			if (mMenuView != null && Math.abs(x - mStartX) > 20 && Math.abs(y - mStartY) > 20)
				mMenuView.setVisibility(View.INVISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			// A release within 20 pixels of the press point on both axes counts as a tap, which
			// runs the listener set up in the constructor and toggles the menu.
			if (Math.abs(x - mStartX) < 20 && Math.abs(y - mStartY) < 20) {
				if (mClickListener != null)
					mClickListener.onClick(this);
			}
			// Snapping must come before the position update so the icon is laid out at the edge.
			// For example, with a half width of 540, a release at x 700 sets x to 1080 and the
			// icon's left to 1080 minus mTouchX.
			checkDirection();
			updateViewPosition();
			break;
		default:
			break;
		}
		// Returning true claims the whole gesture, so later MOVE and UP events keep arriving here.
		return true;
	}

	/**
	 * 松手后将小悬浮窗停靠到屏幕左侧或右侧。
	 */
	private void checkDirection() {
		if (x < mWindowWidthHalf)
			x = 0;
		else
			x = mWindowWidthHalf * 2;
	}

	/**
	 * 更新位置
	 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
	}

	private void updateMenuPosition() {
		// On the left half the menu goes just right of the icon, otherwise just left of it. With x
		// 100, mTouchX 30 and an icon 60 wide, the menu's x is 70 + 60 = 130.
		if (x < mWindowWidthHalf)
			windowManagerParams.x = (int) (x - mTouchX) + this.getWidth();
		else
			windowManagerParams.x = (int) (x - mTouchX) - mMenuView.getWidth();
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(mMenuView, windowManagerParams); // 刷新显示
	}
}
