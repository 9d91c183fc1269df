/*
 * Reads the secure settings to tell whether EventHandler is running as an enabled accessibility
 * service.
 */
package globe.trotter.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import globe.trotter.accessibility.EventHandler;

public class AccessibilitySettings {

	/**
	 * True when accessibility is on and EventHandler is among the enabled services.
	 */
	public static boolean isAccessibilityEnabled(Context ctx) {
		// An unset flag reads as 0, so it counts as off.
		if (Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1)
			return false;
		String services = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (services == null)
			return false;
		ComponentName handler = new ComponentName(ctx, EventHandler.class);
		// The list holds flattened component names separated by colons. An entry that does not
		// parse gives null, which never equals handler.
		for (String service : services.split(":")) {
			if (handler.equals(ComponentName.unflattenFromString(service)))
				return true;
		}
		return false;
	}
}
