package globe.trotter.overlay;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import globe.trotter.gesture.overlay.R;
import globe.trotter.services.OverlayService;

/**
 * When Drag the sprite at left , this OverlayView will be used.
 */
@SuppressLint("ViewConstructor")
public class OverlayViewLeft extends OverlayView {

    public OverlayViewLeft(OverlayService svc) {
        // Unlike the bottom overlay, the swipe thresholds keep their inherited values.
        super(svc, R.layout.overlay_left, 2);

        refreshViews();
    }

    @Override
    protected void onTouchEvent_Move(MotionEvent e) {

        // Pass this event to Gesture Detector.
        gestureDetector.onTouchEvent(e);
    }

    /**
     * Consumes every key event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return true;
    }

    /**
     * Implement OnLongPressAct.
     * Invoke the method chooseAction with the correspond ActionId as parameter.
     */
    @Override
    public void onLongPressAct() {
        // This edge binds hold, double tap and the right, up and down flings; left is not
        // overridden here.
        action.chooseAction(pref.getL_HOLD(), activityManager);
    }

    /**
     * Implement OnDoubleTapAct
     */
    @Override
    public void onDoubleTapAct() {
        action.chooseAction(pref.getL_DOUBLE(), activityManager);
    }

    /**
     * Implement onFlingRightAct
     */
    @Override
    public void onFlingRightAct() {
        action.chooseAction(pref.getL_RIGTH(), activityManager);
    }

    /**
     * Implement onFlingUpAct
     */
    @Override
    public void onFlingUpAct() {
        action.chooseAction(pref.getL_UP(), activityManager);
    }

    /**
     * Implement onFlingDowAct
     */
    @Override
    public void onFlingDowAct() {
        action.chooseAction(pref.getL_DOWN(), activityManager);
    }

}
