/*
 * Runs the gesture overlays as a sticky service. Each start creates left, right and bottom bar
 * views, a standby view and an image view, and shows the ones enabled in preferences. The views
 * and the service itself are kept in static fields, so showHide and stop can reach them from
 * elsewhere. onDestroy unregisters the screen receiver and tears down whichever views exist.
 */
package globe.trotter.gesture.overlay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import globe.trotter.overlay.OverlayViewBottom;
import globe.trotter.overlay.OverlayViewImage;
import globe.trotter.overlay.OverlayViewLeft;
import globe.trotter.overlay.OverlayViewRight;
import globe.trotter.overlay.OverlayViewStandby;
import globe.trotter.reciever.ScreenReceiver;
import globe.trotter.services.OverlayService;
import globe.trotter.utils.MySharedPreferences;

public class NavigationOverlayService extends OverlayService {

	/**
	 * Static fields stay null until the first onStartCommand assigns them all together.
	 */
	public static OverlayViewLeft overlayViewLeft;
	public static OverlayViewRight overlayViewRigth;
	public static OverlayViewBottom overlayViewBottom;
	public static OverlayViewStandby overlayViewStandby;
	public static OverlayViewImage overlayViewImage;
	public static NavigationOverlayService instance;
	private static MySharedPreferences pref;
	private BroadcastReceiver mReceiver;

	/**
	 * A null check on overlayViewLeft stands for all of them, including pref, because all are set
	 * in the same call. All four bars are hidden first; when state is true, those enabled in
	 * preferences are shown again. The image view is left untouched.
	 */
	public static void showHide(boolean state){	
		if (overlayViewLeft != null){
			overlayViewLeft.hide();
			overlayViewRigth.hide();
			overlayViewBottom.hide();
			overlayViewStandby.hide();
			if (state){
				if (pref.getEnableLeftBar())
					overlayViewLeft.show();	
				if (pref.getEnableRightBar())
					overlayViewRigth.show();
				if (pref.getEnableBottomBar())
					overlayViewBottom.show();
				if (pref.getStandbyEverywhere())
					overlayViewStandby.show();
			}
			// hideBars runs after the show pass whether state is true or false.
			overlayViewRigth.hideBars();
			overlayViewBottom.hideBars();
			overlayViewLeft.hideBars();	
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start request. Each call replaces the views, and the first registers the
		// ScreenReceiver for screen on and off.
		super.onStartCommand(intent, flags, startId);
		Log.w("BOOT RECIEVER", "Servizio CREATO");
		// On a repeat start the old views are destroyed before new ones replace the static fields;
		// otherwise the old overlays would remain on screen with no reference left to remove them.
		if (instance == this) {
			overlayViewLeft.destory();
			overlayViewRigth.destory();
			overlayViewBottom.destory();
			overlayViewImage.destory();
			overlayViewStandby.destory();
		}
		instance = this;
		overlayViewLeft = new OverlayViewLeft(this);
		overlayViewRigth = new OverlayViewRight(this);
		overlayViewBottom = new OverlayViewBottom(this);
		overlayViewImage = new OverlayViewImage(this);
		overlayViewStandby = new OverlayViewStandby(this);

		pref = new MySharedPreferences(getApplicationContext());

		if (pref.getEnableLeftBar())
			overlayViewLeft.show();	
		if (pref.getEnableRightBar())
			overlayViewRigth.show();
		if (pref.getEnableBottomBar())
			overlayViewBottom.show();

		if (pref.getStandbyEverywhere())
			overlayViewStandby.show();
		overlayViewImage.show();

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
				
		// mReceiver belongs to this instance, so repeat starts register only once, while a new
		// service instance registers its own receiver.
		if (mReceiver == null) {
			mReceiver = new ScreenReceiver();
			registerReceiver(mReceiver, filter);
		}

		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again and rebuilds the overlays.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		Log.w("BOOT RECIEVER", "Servizio MORTO");
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		if (overlayViewLeft != null)
			overlayViewLeft.destory();
		if (overlayViewRigth != null)
			overlayViewRigth.destory();
		if (overlayViewBottom != null)
			overlayViewBottom.destory();
		if (overlayViewImage != null)
			overlayViewImage.destory();
		if (overlayViewStandby != null)
			overlayViewStandby.destory();
	}

	/**
	 * Does nothing if the service has never started; otherwise it asks the running instance to
	 * stop, which leads to onDestroy.
	 */
	public static void stop(){
		if (instance != null)
			instance.stopSelf();
	}
}
