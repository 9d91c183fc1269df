/*
 * Reacts to a broadcast by reading the start-on-boot preference and starting the navigation
 * overlay service only when that preference is set. The log line is written for every broadcast it
 * receives.
 */
package globe.trotter.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import globe.trotter.gesture.overlay.NavigationOverlayService;
import globe.trotter.utils.MySharedPreferences;

public class BootReciever extends BroadcastReceiver {
	private String TAG="BOOT RECIEVER";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w(TAG, "BOOT intercettato con successo.");
		
		MySharedPreferences prefs = new MySharedPreferences(context);
		
		if(prefs.getStartOnBoot()){
			
			Intent service = new Intent (context, NavigationOverlayService.class);
			context.startService(service);
		}
	}

}
