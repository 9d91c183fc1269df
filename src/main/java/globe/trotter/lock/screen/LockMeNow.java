/*
 * Either locks the device through DevicePolicyManager or asks the user to make AdminReceiver a
 * device admin, then closes itself at once.
 */
package globe.trotter.lock.screen;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import globe.trotter.gesture.overlay.R;

/**
 * Locks the screen and finishes. Without the device-admin rights it opens the system's request for
 * them instead. It shows no screen of its own.
 */
public class LockMeNow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevicePolicyManager mgr = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName cn = new ComponentName(this, AdminReceiver.class);

		if (mgr.isAdminActive(cn)) {
			mgr.lockNow();
		} else {
			// The explanation string is shown on the system's request screen. The lock is not
			// tried again after the user grants the rights.
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.toast_device_admin));
			startActivity(intent);
		}
		// Runs on both branches, without waiting for the request screen to return.
		finish();
	}
}
