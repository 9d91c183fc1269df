/*
 * Acts only on the screen on and screen off actions and ignores any other intent it is given.
 */
package globe.trotter.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import globe.trotter.accessibility.EventHandler;
import globe.trotter.gesture.overlay.NavigationOverlayService;

/**
 * Hides the bars when the screen goes off and shows them again when it comes on, where the
 * accessibility handler's rules allow.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Turning the screen off leaves EventHandler's flags as they are. The reset when it turns
		// on keeps that old record from blocking the next decision.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			NavigationOverlayService.showHide(false);
		else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			NavigationOverlayService.showHide(true);
			// The accessibility handler applies its rules afresh to the app still in front.
			EventHandler.resetFlags();
		}
	}
}
