package globe.trotter.overlay;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import globe.trotter.gesture.overlay.R;
import globe.trotter.services.OverlayService;

/**
 * When Drag the sprite at the bottom, this OverlayView will be used.
 */
@SuppressLint("ViewConstructor")
public class OverlayViewBottom extends OverlayView {

    public OverlayViewBottom(OverlayService svc) {
        // Overlays pass distinct numbers here: right 1, left 2, bottom 3, image 4, standby 5.
        super(svc, R.layout.overlay_bottom, 3);

        // Set after super returns, so these replace the inherited thresholds; the left and right
        // overlays keep the inherited ones.
        SWIPE_MIN_DISTANCE = 140;
        SWIPE_THRESHOLD_VELOCITY = 200;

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
        // This edge binds hold, double tap and the left, right and up flings; down is not
        // overridden here.
        action.chooseAction(pref.getB_HOLD(), activityManager);
    }

    /**
     * Implement OnDoubleTapAct
     */
    @Override
    public void onDoubleTapAct() {
        action.chooseAction(pref.getB_DOUBLE(), activityManager);
    }

    /**
     * Implement onFlingLeftAct
     */
    @Override
    public void onFlingLeftAct() {
        action.chooseAction(pref.getB_LEFT(), activityManager);
    }

    /**
     * Implement onFlingRightAct
     */
    @Override
    public void onFlingRightAct() {
        action.chooseAction(pref.getB_RIGTH(), activityManager);
    }

    /**
     * Implement onFlingUpAct
     */
    @Override
    public void onFlingUpAct() {
        action.chooseAction(pref.getB_UP(), activityManager);
    }
}
