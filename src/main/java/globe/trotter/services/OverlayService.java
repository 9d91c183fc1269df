/*
 * Hosts the overlay windows as a started service that cannot be bound. Each start command reads
 * the notification setting again and enters or leaves the foreground to match, so restarting the
 * service is enough to apply a change.
 */
package globe.trotter.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import globe.trotter.accessibility.EventHandler;
import globe.trotter.gesture.overlay.MainActivity;
import globe.trotter.gesture.overlay.R;
import globe.trotter.utils.MySharedPreferences;

/**
 * The service behind the overlay views. While the show-notification setting is on it runs in the
 * foreground with a notification that opens MainActivity.
 */
public class OverlayService extends Service {

	/**
	 * startForeground needs an id that is not zero.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * New overlay views are shown, so EventHandler applies its rules afresh on the next event.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EventHandler.resetFlags();
		if (new MySharedPreferences(this).getNotification()) {
			PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.notify_text))
					.setContentIntent(open)
					.build();
			startForeground(NOTIFICATION_ID, notification);
		} else {
			// Passing true also removes any notification left from an earlier start.
			stopForeground(true);
		}
		// START_STICKY makes the system recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}
}
