package globe.trotter.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import globe.trotter.gesture.overlay.R;
import globe.trotter.services.OverlayService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * All state lives in static fields, so every static show call acts on the most recently
 * constructed instance.
 */
@SuppressLint("ViewConstructor")
public class OverlayViewImage extends OverlayView {

    private static RelativeLayout layout;

    private static LinearLayout lay;

    private static ImageView imageView;
    private static Animation animIn;
    private static Animation animOut;

    private static TextView textView1;
    private static TextView textView2;
    private static TextView textView3;

    /**
     * An instance must be constructed before any static show method runs, since they all look
     * views up through this.
     */
    public static OverlayView IM;

    /**
     * This handler runs the view updates on the main thread
     */
    static final Handler myHandler = new Handler();
    /**
     * The Runnable that hides the image
     */
    static final Runnable myRunnableImage = new Runnable() {
        @Override
        public void run() {
            imageView.startAnimation(animOut);
            imageView.setVisibility(View.GONE);
        }
    };
    /**
     * The Runnable that hides the text
     */
    static final Runnable myRunnableText = new Runnable() {
        @Override
        public void run() {
            lay.startAnimation(animOut);
            lay.setVisibility(View.GONE);
        }
    };

    public OverlayViewImage(OverlayService svc) {
        super(svc, R.layout.overlay_large, 4);
        refreshViews();

        IM = this;

        // Only used to invalidate after a bitmap is posted.
        layout = this;
    }

    @Override
    public void setupLayoutParams() {
        // Not focusable and not touchable, so this window takes no keys or touches and input goes
        // to whatever lies beneath.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, // Width
                WindowManager.LayoutParams.WRAP_CONTENT, // Height
                WindowManager.LayoutParams.TYPE_PHONE, // UI type
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE //Params
                , PixelFormat.TRANSLUCENT // Transparent background
        );
    }

    /**
     * Empty: views are looked up again on each show call instead.
     */
    protected void refreshViews() {
    }

    /**
     * It creates a Bitmap by a given view
     *
     * @param v The View used to create the Bitmap
     *
     * @return The Bitmap produced
     */
    public static Bitmap snap(View v) {

        // The view must already be measured; a zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);

        return bmp;
    }

    /**
     * It shows the text and hides it later by running on the Handler myHandler the Runnable myRunnableText
     *
     * @param contexts Context where the text is shown
     * @param right    Boolean that indicates the the text comes from the right of the screen
     * @param uno      First line of the text
     * @param due      Second line of the text
     * @param tre      Third line of the text
     */
    public static void showText(final Context contexts, boolean right, String uno, String due, String tre) {

        if (right) {
            animIn = AnimationUtils.loadAnimation(contexts, R.anim.push_right_in);
            animOut = AnimationUtils.loadAnimation(contexts, R.anim.push_left_out);
        } else {
            animIn = AnimationUtils.loadAnimation(contexts, R.anim.push_left_in);
            animOut = AnimationUtils.loadAnimation(contexts, R.anim.push_right_out);
        }

        animIn = AnimationUtils.loadAnimation(contexts, R.anim.push_down_in);
        animOut = AnimationUtils.loadAnimation(contexts, R.anim.push_down_out);

        // Animations are shared statics, so a pending hide plays whichever animOut the latest call
        // loaded.
        lay = (LinearLayout) IM.findViewById(R.id.content);
        textView1 = (TextView) IM.findViewById(R.id.text1);
        textView2 = (TextView) IM.findViewById(R.id.text2);
        textView3 = (TextView) IM.findViewById(R.id.text3);

        textView1.setText(uno);
        textView2.setText(due);
        textView3.setText(tre);

        lay.setVisibility(View.VISIBLE);
        lay.startAnimation(animIn);

        // Each call starts its own Timer thread; cancelling it after its single run lets that
        // thread end.
        Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Runs on the timer thread, so the view change is posted to myHandler rather than
                // done here.
                UpdateGUI(true);
                myTimer.cancel();
            }
        }, 2500);
    }

    /**
     * It shows the image and hides it later by running on the Handler myHandler the Runnable myRunnableImage
     *
     * @param contexts Context where the image is shown
     * @param right    Not used
     * @param v        View used to create the Bitmap that will be displayed
     */
    public static void showImage(final Context contexts, int right, View v) {

        v.setDrawingCacheEnabled(true);
        animIn = AnimationUtils.loadAnimation(contexts, R.anim.push_right_in);
        animOut = AnimationUtils.loadAnimation(contexts, R.anim.push_left_out);

        imageView = (ImageView) IM.findViewById(R.id.imageView1);

        // Shown as a one-time snapshot, so later changes to v do not appear.
        imageView.setImageBitmap(snap(v));
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(animIn);

        Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Hidden after 1500 ms, one second sooner than the text.
                UpdateGUI(false);
                myTimer.cancel();
            }
        }, 1500);
    }

    /**
     * It shows the image and hides it later by running on the Handler myHandler the Runnable myRunnableImage
     *
     * @param contexts Context where the image is shown
     * @param draw     Drawable that will be assigned to the ImageView
     */
    public static void showImage(final Context contexts, Drawable draw) {

        animIn = AnimationUtils.loadAnimation(contexts, R.anim.push_right_in);
        animOut = AnimationUtils.loadAnimation(contexts, R.anim.push_left_out);

        imageView = (ImageView) IM.findViewById(R.id.imageView1);

        imageView.setImageDrawable(draw);
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(animIn);

        Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                UpdateGUI(false);
                myTimer.cancel();
            }
        }, 1500);
    }

    /**
     * It shows the given Bitmap in the ImageView, posting the update on the Handler myHandler
     *
     * @param contexts Context where the image is shown
     * @param bmp      Bitmap that will be assigned to the ImageView
     */
    public static void showImage(final Context contexts, final Bitmap bmp) {
        // Posted, so this may be called from any thread. No hide is scheduled, so the bitmap stays
        // until a later showImage timer fires.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                imageView = (ImageView) IM.findViewById(R.id.imageView1);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bmp);

                layout.invalidate();
            }
        });
    }

    private static void UpdateGUI(boolean text) {
        // true hides the text block, false hides the image.
        if (text) myHandler.post(myRunnableText);
        else {
            myHandler.post(myRunnableImage);
        }
    }

}
