/*
 * A standby overlay that sleeps the device when it gets two touches close together, and can
 * briefly fade a text in and out. The window is built as not focusable and not touchable.
 * Touch-move events are compared in pairs by timestamp, and a pair under 700 ms calls
 * Action.goToSleep. The static showText works through IM, which the constructor sets, so an
 * instance must exist before it is called. It also relies on a Timer thread posting the hide step
 * back to myHandler.
 */
package globe.trotter.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import globe.trotter.gesture.overlay.R;
import globe.trotter.services.OverlayService;
import globe.trotter.utils.Action;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ViewConstructor")
public class OverlayViewStandby extends OverlayView {


    /**
     * This handler hides textView1 on the main thread
     */
    static final Handler myHandler = new Handler();

    /**
     * The last constructed instance; showText and its delayed hide step find textView1 through it.
     */
    public static OverlayView IM;

    static TextView textView1;

    /**
     * The animation used with the textView1
     */
    private static Animation animIn;

    /**
     * The animation used with the textView1
     */
    static Animation animOut;

    /**
     * Times in ms of the first and second touch of a pair, where zero means not yet recorded.
     */
    private long time1 = 0;
    private long time2 = 0;

    public OverlayViewStandby(OverlayService svc) {
        super(svc, R.layout.overlay_standby, 5);

        refreshViews();

        IM = this;
    }

    @Override
    protected void refreshViews() {
    }

    @Override
    public void setupLayoutParams() {
        // Input goes to the windows below, and the watch-outside flag asks to be told of touches
        // outside this window.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, // Width
                WindowManager.LayoutParams.WRAP_CONTENT, // Height
                WindowManager.LayoutParams.TYPE_PHONE, // UI type
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH // Params
                , PixelFormat.TRANSLUCENT // Transparent background
        );
        layoutParams.gravity = getLayoutGravity();
        layoutParams.y = y;
        layoutParams.x = x;
        layoutParams.height = h;
        // Height is always set from h, but width only when positive, so zero or less keeps
        // WRAP_CONTENT.
        if (w > 0) layoutParams.width = w;

        // Called last so the hook sees the finished params.
        onSetupLayoutParams();
    }

    @Override
    protected void onTouchEvent_Move(MotionEvent e) {
        Log.w("STANDBY TOUCH", "toccato");
        Log.w("STANDBY TOUCH", e.getRawY() + "");

        // Two touches within 700 ms put the device to sleep.
        if (time1 == 0) {
            time1 = new Date().getTime();
        } else if (time2 == 0) {
            time2 = new Date().getTime();
            // For example, touches at 1000 and 1500 ms give 500 < 700, which means sleep; touches
            // at 1000 and 1800 ms give 800, so nothing happens.
            if ((time2 - time1) < 700) {

                Action action = new Action(this.getContext());
                action.goToSleep();
            }
            // Reset after every pair, whether it triggered or not, so the next touch starts a new
            // pair.
            time1 = 0;
            time2 = 0;
        }

    }

    /**
     * Fades textView1 in, then after 3500 ms a Timer thread posts the fade-out to myHandler,
     * because view changes must not run on the Timer thread.
     */
    public static void showText(final Context contexts) {
        animIn = AnimationUtils.loadAnimation(contexts, R.anim.fadein);
        animOut = AnimationUtils.loadAnimation(contexts, R.anim.fadeout);

        textView1 = (TextView) IM.findViewById(R.id.textView1);

        textView1.setVisibility(View.VISIBLE);
        textView1.startAnimation(animIn);

        Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Looks the view up again through IM, so the hide acts on the latest
                        // instance.
                        textView1 = (TextView) IM.findViewById(R.id.textView1);
                        textView1.startAnimation(animOut);
                        textView1.setVisibility(View.GONE);
                    }
                });
                // Cancels the one-shot Timer so that its background thread ends.
                myTimer.cancel();
            }
        }, 3500);
    }

}
