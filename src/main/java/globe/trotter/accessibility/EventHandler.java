/*
 * Runs as an accessibility service that turns back and notification broadcasts into global actions
 * and, on each window change, decides whether the navigation bars should be hidden. The decision
 * is kept in two static flags, so NavigationOverlayService.showHide is called only when the
 * decision changes. ScreenReceiver and OverlayService clear that record through resetFlags, so the
 * next event applies the rules again.
 */
package globe.trotter.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;

import globe.trotter.gesture.overlay.NavigationOverlayService;
import globe.trotter.utils.Costants;
import globe.trotter.utils.GeneralUtils;
import globe.trotter.utils.MySharedPreferences;

/**
 * Performs back and notifications when Action asks for them, and hides the bars while an excluded
 * app is in front, while the keyboard is up or in landscape (each as its setting says).
 */
public class EventHandler extends AccessibilityService {

	/**
	 * Whether the bars were last hidden, and whether that is known; resetFlags forgets it.
	 */
	private static boolean known = false;
	private static boolean hidden = false;

	private MySharedPreferences pref;

	/**
	 * Listens only between onCreate and onDestroy, which register and unregister it; any other
	 * action is ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Costants.BACK_EVENT.equals(intent.getAction()))
				performGlobalAction(GLOBAL_ACTION_BACK);
			else if (Costants.NOTI_EVENT.equals(intent.getAction()))
				performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
		}
	};

	public static void resetFlags() {
		known = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pref = new MySharedPreferences(this);
		IntentFilter filter = new IntentFilter(Costants.BACK_EVENT);
		filter.addAction(Costants.NOTI_EVENT);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Only window changes that carry a package are weighed, so settings and orientation are
		// read again only then. Turning the device with no window change leaves the bars as they
		// were.
		if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null)
			return;
		String app = event.getPackageName().toString();

		boolean hide = pref.getEscludedApps().contains(app)
				|| (pref.getDisableOnKeyboardUp() && app.equals(GeneralUtils.findKeyboardPackageName(this)))
				|| (pref.getRotationMode() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		// Example: with known set and hidden false, an excluded app in front gives hide true, so
		// the bars go and hidden becomes true. Further events from that app call nothing.
		if (!known || hide != hidden) {
			NavigationOverlayService.showHide(!hide);
			hidden = hide;
			known = true;
		}
	}

	@Override
	public void onInterrupt() {
	}
}
