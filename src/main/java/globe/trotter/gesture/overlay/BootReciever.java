/*
 * Logs each broadcast it is registered for and, when the stored start-on-boot preference is set,
 * starts NavigationOverlayService.
 */
package globe.trotter.gesture.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import globe.trotter.utils.MySharedPreferences;

public class BootReciever extends BroadcastReceiver {

    private String TAG = "BOOT RECIEVER";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.w(TAG,"BOOT intercettato con successo.");

        MySharedPreferences prefs = new MySharedPreferences(context);

        // The incoming intent is not inspected, so the preference alone decides whether the
        // service starts.
        if(prefs.getStartOnBoot()) {
            Intent i = new Intent(context, NavigationOverlayService.class);
            context.startService(i);
        }
    }
}
