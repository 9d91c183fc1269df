package globe.trotter.lock.screen;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin receiver of the app.
 */
public class AdminReceiver extends DeviceAdminReceiver {

}
