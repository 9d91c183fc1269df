/*
 * Base class for the service's floating windows. The constructor reads the saved margins for the
 * given id into x, y, w and h and builds layout params from them. show and hide add and remove the
 * view through the WindowManager, guarded by flags. Every touch goes to onTouchEvent_Move, and
 * subclasses override the on...Act hooks to act on the flings, long presses and double taps the
 * detector reports.
 */
package globe.trotter.overlay;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import globe.trotter.services.OverlayService;
import globe.trotter.utils.Action;
import globe.trotter.utils.MySharedPreferences;

/**
 * An overlay window of the service: a bar (right 1, left 2, bottom 3), the image overlay (4) or the
 * standby overlay (5). The bars take their place and size from the margins EditOverlayActivity
 * saves, and the GestureDetector hands their gestures to the on...Act hooks.
 */
@SuppressLint("ViewConstructor")
public class OverlayView extends RelativeLayout {

    protected MySharedPreferences pref;
    protected Action action;
    protected ActivityManager activityManager;
    protected GestureDetector gestureDetector;

    /**
     * A fling runs an action only when it covers this distance at this speed.
     */
    protected int SWIPE_MIN_DISTANCE = 60;
    /**
     * Both are compared as absolute values, in pixels and in pixels per second. Subclasses may
     * change them because they are not final.
     */
    protected int SWIPE_THRESHOLD_VELOCITY = 100;

    protected WindowManager.LayoutParams layoutParams;
    /**
     * Position and size passed to the layout params. x is measured from the gravity's horizontal
     * edge and y from its vertical edge.
     */
    protected int x, y, w, h;

    private int id;
    private WindowManager windowManager;
    private boolean shown = false;
    private boolean destroyed = false;

    public OverlayView(OverlayService svc, int layout, int id) {
        super(svc);
        this.id = id;
        pref = new MySharedPreferences(svc);
        action = new Action(svc);
        activityManager = (ActivityManager) svc.getSystemService(Context.ACTIVITY_SERVICE);
        windowManager = (WindowManager) svc.getSystemService(Context.WINDOW_SERVICE);
        gestureDetector = new GestureDetector(svc, new GestureListener());
        inflate(svc, layout, this);

        DisplayMetrics screen = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(screen);
        // Example for the right bar: a screen 1920 pixels high with top margin 200 and bottom
        // margin 300 gives y 200 and h 1420, and the center margin becomes the bar's width.
        switch (id) {
            case 1:
                y = pref.getR_TopMargin();
                w = pref.getR_CenterMargin();
                h = screen.heightPixels - y - pref.getR_BottomMargin();
                break;
            case 2:
                y = pref.getL_TopMargin();
                w = pref.getL_CenterMargin();
                h = screen.heightPixels - y - pref.getL_BottomMargin();
                break;
            case 3:
                x = pref.getB_LeftMargin();
                w = screen.widthPixels - x - pref.getB_RightMargin();
                h = pref.getB_CenterMargin();
                break;
            // The image and standby overlays get only a wrapping height here; onSetupLayoutParams
            // lets subclasses set the rest.
            default:
                h = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
        }
        setupLayoutParams();
    }

    protected int getLayoutGravity() {
        switch (id) {
            case 1:
                return Gravity.RIGHT | Gravity.TOP;
            case 2:
                return Gravity.LEFT | Gravity.TOP;
            case 3:
                return Gravity.LEFT | Gravity.BOTTOM;
            default:
                return Gravity.CENTER;
        }
    }

    public void setupLayoutParams() {
        // FLAG_NOT_FOCUSABLE leaves key input, such as the keyboard and the back key, with the
        // window beneath. Both WRAP_CONTENT sizes are replaced just below.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = getLayoutGravity();
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = w;
        layoutParams.height = h;
        // Called last, so an override sees the finished params and can change them.
        onSetupLayoutParams();
    }

    protected void onSetupLayoutParams() {
    }

    /**
     * The bars apply the hide-bar setting; the image and standby overlays override it.
     */
    protected void refreshViews() {
        hideBars();
    }

    public void show() {
        // The flags stop addView from running twice for one view and removeView from running for a
        // view that was never added, since the WindowManager rejects both.
        if (!shown && !destroyed) {
            windowManager.addView(this, layoutParams);
            shown = true;
        }
    }

    public void hide() {
        if (shown) {
            windowManager.removeView(this);
            shown = false;
        }
    }

    /**
     * Removes the window for good: a later show does nothing.
     */
    public void destory() {
        hide();
        destroyed = true;
    }

    /**
     * With the hide-bar setting on the bar stays and takes gestures but draws nothing.
     */
    public void hideBars() {
        setAlpha(pref.getHideBar() ? 0f : 1f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is consumed here and never passed to children or to the detector. The
        // detector sees only what an override of onTouchEvent_Move hands to it.
        onTouchEvent_Move(event);
        return true;
    }

    protected void onTouchEvent_Move(MotionEvent e) {
    }

    public void onFlingLeftAct() {
    }

    public void onFlingRightAct() {
    }

    public void onFlingUpAct() {
    }

    public void onFlingDowAct() {
    }

    public void onLongPressAct() {
    }

    public void onDoubleTapAct() {
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claims each gesture from its first touch.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The first event may be null, and then the fling is ignored.
            if (e1 == null)
                return false;
            float dx = e2.getRawX() - e1.getRawX();
            float dy = e2.getRawY() - e1.getRawY();
            // The larger raw displacement picks the axis, and only that axis is tested. Example:
            // dx -80, dy 20 and an x speed of 500 call onFlingLeftAct. A dx of -50 fails the
            // 60-pixel minimum and returns false without any vertical test.
            if (Math.abs(dx) > Math.abs(dy)) {
                if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (dx < 0)
                        onFlingLeftAct();
                    else
                        onFlingRightAct();
                    return true;
                }
            } else if (Math.abs(dy) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                if (dy < 0)
                    onFlingUpAct();
                else
                    onFlingDowAct();
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongPressAct();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTapAct();
            return true;
        }
    }
}
