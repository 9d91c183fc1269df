/*
 * Lets the user drag handles to resize and move three bars, left, right and bottom, and saves each
 * new size in MySharedPreferences. onCreate stops NavigationOverlayService for the whole edit and
 * starts it again in onDestroy if isMyServiceRunning reported it running. It then applies the
 * saved margins and widths to the bars' layout params and attaches the touch listeners. Last, it
 * works out the usable height and places the center handles. Every listener saves its value on
 * ACTION_UP, and the top and bottom drags also re-center the handle from the saved values. All
 * listeners share the single _delta field, which is safe only while one drag at a time is running.
 */
package globe.trotter.gesture.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import globe.trotter.utils.GeneralUtils;
import globe.trotter.utils.MySharedPreferences;

public class EditOverlayActivity extends Activity {

	private RelativeLayout left;

	private RelativeLayout right;

	private RelativeLayout bottom;

	private ImageView topLeft;

	private ImageView bottomLeft;

	private ImageView topRight;

	private ImageView bottomRight;

	private ImageView centerLeft;

	private ImageView centerRight;

	private ImageView leftBottom;

	private ImageView rightBottom;

	private ImageView centerBottom;

	private MySharedPreferences pref;

	/**
	 * Shared by all touch listeners: set on ACTION_DOWN, read on ACTION_MOVE. It holds a Y offset
	 * for the listeners that drag vertically and an X offset for the others.
	 */
	private int _delta;

	private int width;

	private int height;

	/**
	 * Records whether the service was running before the stopService call below, so onDestroy
	 * starts it only in that case.
	 */
	private boolean restart = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		left = (RelativeLayout) findViewById(R.id.left);
		right = (RelativeLayout) findViewById(R.id.right);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		topLeft = (ImageView) findViewById(R.id.topLeft);
		bottomLeft = (ImageView) findViewById(R.id.bottomLeft);
		centerLeft = (ImageView) findViewById(R.id.centerLeft);
		topRight = (ImageView) findViewById(R.id.topRight);
		bottomRight = (ImageView) findViewById(R.id.bottomRight);
		centerRight = (ImageView) findViewById(R.id.centerRight);
		leftBottom = (ImageView) findViewById(R.id.leftCenter);
		rightBottom = (ImageView) findViewById(R.id.rightCenter);
		centerBottom = (ImageView) findViewById(R.id.centerBottom);
		leftBottom.setOnTouchListener(onTouchListenerBottomL);
		rightBottom.setOnTouchListener(onTouchListenerBottomL);
		pref = new MySharedPreferences(this);
		width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		height = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();

		// The check has to come before stopService, or it would always see the service as stopped.
		if (GeneralUtils.isMyServiceRunning(EditOverlayActivity.this))
			restart = true;

		stopService(new Intent(EditOverlayActivity.this,
				NavigationOverlayService.class));

		// The saved values go straight into the bars' existing params, so the bars open at their
		// stored positions.
		RelativeLayout.LayoutParams params = (LayoutParams) left
				.getLayoutParams();
		params.topMargin = pref.getL_TopMargin();
		params.bottomMargin = pref.getL_BottomMargin();
		params.width = pref.getL_CenterMargin();
		left.setLayoutParams(params);
		topLeft.setOnTouchListener(onTouchListenerTop);
		bottomLeft.setOnTouchListener(onTouchListenerBottom);
		centerLeft.setOnTouchListener(onTouchListenerCenter);
		params = (LayoutParams) right.getLayoutParams();
		params.topMargin = pref.getR_TopMargin();
		params.bottomMargin = pref.getR_BottomMargin();
		right.setLayoutParams(params);
		params.width = pref.getR_CenterMargin();
		topRight.setOnTouchListener(onTouchListenerTop);
		bottomRight.setOnTouchListener(onTouchListenerBottom);
		centerRight.setOnTouchListener(onTouchListenerCenter);
		params = (LayoutParams) bottom.getLayoutParams();
		params.height = pref.getB_CenterMargin();
		params.leftMargin = pref.getB_LeftMargin();
		params.rightMargin = pref.getB_RightMargin();
		bottom.setLayoutParams(params);
		centerBottom.setOnTouchListener(onTouchListenerCenterB);

		height = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
		int statusBarHeight = (int) Math.ceil(25
				* getResources().getDisplayMetrics().density);
		TypedValue tv = new TypedValue();
		getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
		int actionBarHeight = getResources().getDimensionPixelSize(
				tv.resourceId);
		// Overwrites the full display height read earlier with the height minus a 25dp status bar,
		// rounded up, and the action bar size. setMarginLeftRight and the bottom listener both
		// depend on this value, so it must be set before the calls below.
		height = (height - statusBarHeight - actionBarHeight);

		setMarginLeftRight(centerLeft);
		setMarginLeftRight(centerRight);
		setMarginUpDown(centerBottom);
		if (BuildConfig.DEBUG)
			Log.w("DISABLE L BAR MOD", "call");
		setEnabled();
	}

	/**
	 * Only greys out bars whose enable preference is false and swaps their handle to a disabled
	 * icon; the other bars keep the look the layout gives them.
	 */
	private void setEnabled() {
		if (!pref.getEnableLeftBar()) {
			left.setBackgroundColor(Color.parseColor("#9d9d9d"));
			centerLeft.setImageResource(R.drawable.edit_w_right_dis);
		}
		if (!pref.getEnableRightBar()) {
			right.setBackgroundColor(Color.parseColor("#9d9d9d"));
			centerRight.setImageResource(R.drawable.edit_w_left_dis);
		}
		if (!pref.getEnableBottomBar()) {
			bottom.setBackgroundColor(Color.parseColor("#9d9d9d"));
			centerBottom.setImageResource(R.drawable.edit_w_bottom_dis);
		}
	}

	@Override
	public void onDestroy() {
		if (restart)
			startService(new Intent(EditOverlayActivity.this,
					NavigationOverlayService.class));
		super.onDestroy();
	}

	/**
	 * The parent's tag chooses the bar: "left" means the left bar and any other non-null tag means
	 * the right one. The center handle is hidden on every event and shown again only through
	 * setMarginLeftRight on ACTION_UP.
	 */
	private OnTouchListener onTouchListenerTop = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			RelativeLayout viewRoot;
			if (((View) view.getParent()).getTag().equals("left")) {
				viewRoot = left;
				centerLeft.setVisibility(View.GONE);
			} else {
				viewRoot = right;
				centerRight.setVisibility(View.GONE);
			}
			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) viewRoot
						.getLayoutParams();
				// Keeps the bar's edge at a fixed distance from the finger. With topMargin 100 and
				// a touch at rawY 300, _delta is 200, and a move to 350 gives topMargin 150. The
				// margin is not clamped.
				_delta = Y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams p = (LayoutParams) viewRoot
						.getLayoutParams();
				if (viewRoot == left) {
					// The preference must be saved before setMarginLeftRight runs, because that
					// method reads the margins back from preferences, not from the params.
					pref.setL_TopMargin(p.topMargin);
					setMarginLeftRight(centerLeft);
				} else {
					pref.setR_TopMargin(p.topMargin);
					setMarginLeftRight(centerRight);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewRoot
						.getLayoutParams();
				layoutParams.topMargin = Y - _delta;
				viewRoot.setLayoutParams(layoutParams);
				break;
			}
			viewRoot.invalidate();
			return true;
		}
	};

	private OnTouchListener onTouchListenerBottom = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			RelativeLayout viewRoot;
			if (((View) view.getParent()).getTag().equals("left")) {
				viewRoot = left;
				centerLeft.setVisibility(View.GONE);
			} else {
				viewRoot = right;
				centerRight.setVisibility(View.GONE);
			}
			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) viewRoot
						.getLayoutParams();
				// The bottom margin grows as the finger moves up. With bottomMargin 50 and a touch
				// at rawY 900, _delta is 950, and a move to 850 gives bottomMargin 100.
				_delta = lParams.bottomMargin + Y;
				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams p = (LayoutParams) viewRoot
						.getLayoutParams();
				if (viewRoot == left) {
					pref.setL_BottomMargin(p.bottomMargin);
					setMarginLeftRight(centerLeft);
				} else {
					pref.setR_BottomMargin(p.bottomMargin);
					setMarginLeftRight(centerRight);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewRoot
						.getLayoutParams();
				layoutParams.bottomMargin = -Y + _delta;
				viewRoot.setLayoutParams(layoutParams);
				break;
			}
			viewRoot.invalidate();
			return true;
		}
	};

	private OnTouchListener onTouchListenerCenter = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			RelativeLayout viewRoot;
			// Changes the bar's width, not its position, so the center handle stays visible during
			// this drag.
			if (((View) view.getParent()).getTag().equals("left")) {
				viewRoot = left;
			} else {
				viewRoot = right;
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewRoot
					.getLayoutParams();
			final int X = (int) event.getRawX();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// A _delta of 0 measures the width from the left screen edge. For the right bar,
			// -width makes abs(X - width) the distance from the right edge.
			case MotionEvent.ACTION_DOWN:
				_delta = 0;
				if (viewRoot != left) {
					_delta = -width;
				}
				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams p = (LayoutParams) viewRoot
						.getLayoutParams();
				if (viewRoot == left) {
					pref.setL_CenterMargin(p.width);
				} else
					pref.setR_CenterMargin(p.width);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewRoot
						.getLayoutParams();
				// A width is applied only while it stays under 81px; otherwise the last accepted
				// width remains. With a 1080px screen on the right bar, X 1020 gives width 60,
				// while X 900 gives 180 and is ignored.
				int tmp = Math.abs(_delta + X);
				if (tmp < 81) {
					layoutParams1.width = tmp;
					viewRoot.setLayoutParams(layoutParams1);
				}
				break;
			}
			viewRoot.invalidate();
			return true;
		}
	};

	private OnTouchListener onTouchListenerCenterB = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			RelativeLayout viewRoot = bottom;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewRoot
					.getLayoutParams();
			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Uses the reduced height set in onCreate, so the bar's height is measured up from
				// a point 90px below it.
				_delta = height + 90;
				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams p = (LayoutParams) viewRoot
						.getLayoutParams();
				// The saved height is capped at 80, even though a move never sets a height above
				// 80.
				if (p.height <= 80) {
					pref.setB_CenterMargin(p.height);
				} else
					pref.setB_CenterMargin(80);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewRoot
						.getLayoutParams();
				// With a usable height of 1700, _delta is 1790. rawY 1750 gives height 40, rawY
				// 1600 gives 190 and is ignored, and rawY 1800 gives -10.
				int tmp = _delta - Y;
				if (tmp < 81) {
					layoutParams1.height = tmp;
					if (BuildConfig.DEBUG)
						Log.e("height", layoutParams1.height + "");
					viewRoot.setLayoutParams(layoutParams1);
				}
				// A negative result is first set by the branch above and then replaced here with
				// 0, so the height never stays below zero.
				if (tmp < 0) {
					layoutParams1.height = 0;
					if (BuildConfig.DEBUG)
						Log.e("height", layoutParams1.height + "");
					viewRoot.setLayoutParams(layoutParams1);
				}
				break;
			}
			viewRoot.invalidate();
			return true;
		}
	};

	private OnTouchListener onTouchListenerBottomL = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			RelativeLayout viewRoot = bottom;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewRoot
					.getLayoutParams();
			final int X = (int) event.getRawX();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// The two handles share this listener and are told apart by the touched view's own
			// tag, not its parent's. _delta is used only by the right handle.
			case MotionEvent.ACTION_DOWN:
				_delta = width;
				if (view.getTag().equals("left")) {
					_delta = -width;
				}
				centerBottom.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams p = (LayoutParams) viewRoot
						.getLayoutParams();
				pref.setB_LeftMargin(p.leftMargin);
				pref.setB_RightMargin(p.rightMargin);
				setMarginUpDown(centerBottom);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewRoot
						.getLayoutParams();
				int tmp = Math.abs(X - _delta);
				// The left margin is the raw X itself. The right margin is abs(X - width), the
				// distance from the right edge, so X 1000 on a 1080px screen gives 80. Neither
				// value is clamped.
				if (view.getTag().equals("left")) {
					layoutParams1.leftMargin = X;
				} else {
					layoutParams1.rightMargin = tmp;
				}
				viewRoot.setLayoutParams(layoutParams1);
				break;
			}
			viewRoot.invalidate();
			return true;
		}
	};

	/**
	 * Reads the saved margins, not the live params, so callers must save first. With height 1600,
	 * top 100 and bottom 200, h is 1600 - 300 - 40 = 1260, and topMargin becomes 630 + 100 = 730.
	 */
	private void setMarginLeftRight(ImageView image) {
		int bottom;
		int top;
		bottom = pref.getL_BottomMargin();
		top = pref.getL_TopMargin();
		if (!((View) image.getParent()).getTag().equals("left")) {
			bottom = pref.getR_BottomMargin();
			top = pref.getR_TopMargin();
		}
		int h = height - (bottom + top);
		h = h - 40;
		RelativeLayout.LayoutParams tmp = (LayoutParams) image
				.getLayoutParams();
		tmp.topMargin = (h / 2) + top;
		// Shows the handle again after the touch listeners hid it during a drag.
		image.setVisibility(View.VISIBLE);
	}

	private void setMarginUpDown(ImageView image) {
		int left, right;
		left = pref.getB_LeftMargin();
		right = pref.getB_RightMargin();
		int w = width;
		w = w - (left + right);
		if (BuildConfig.DEBUG)
		{
			Log.w("W", width + "");
			Log.w("w", w + "");
		}
		RelativeLayout.LayoutParams tmp = (LayoutParams) image
				.getLayoutParams();
		// With width 1080, left 100 and right 180, w is 800 and leftMargin becomes 400 + 100 - 40
		// = 460.
		tmp.leftMargin = (w / 2) + left - 40;
		image.setVisibility(View.VISIBLE);

	}

}
