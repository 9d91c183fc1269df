/*
 * Static helpers for the settings screens: they check running services, installed packages, the
 * default keyboard, network state and this app's version, and they build the list adapters from
 * which the user picks a gesture's action. getPackages and getPackagesShortCuts both read
 * launchable installed apps through PackageManager and sort them by title, ignoring case. Fixed
 * entries are inserted only after that sort, so they stay at the top in their own order. No method
 * keeps state between calls; each one reads everything fresh from the given Context.
 */
package globe.trotter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import globe.trotter.accessibility.EventHandler;
import globe.trotter.adapter.ItemAdapter;
import globe.trotter.adapter.MyAdapter;
import globe.trotter.gesture.overlay.NavigationOverlayService;
import globe.trotter.gesture.overlay.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeneralUtils {

	/**
	 * Scans every running service, with Integer.MAX_VALUE lifting the count limit, and matches on
	 * the overlay service's full class name; returns false when none matches.
	 */
	public static boolean isMyServiceRunning(Context ctx) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (NavigationOverlayService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as isMyServiceRunning, matched against the event handler's class name instead.
	 */
	public static boolean isMyHandlerRunning(Context ctx) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (EventHandler.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks for the companion package by name among all installed packages, including those with
	 * disabled components, and counts it only if its signature matches this app's. A match with
	 * any version code other than 2 shows a long error toast and yields false. The loop stops at
	 * the first name-and-signature match.
	 */
	public static boolean isProInstalled(Context context) {
		boolean installed = false;
		String proKey = "globe.trotter.gesture.prime";
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);
		for (PackageInfo p : list) {
			if ((proKey.equals(p.packageName)) && (pm.checkSignatures(context.getPackageName(), p.packageName) == PackageManager.SIGNATURE_MATCH)) {
				if(p.versionCode == 2) {
					installed = true;
				} else {
					Toast.makeText(context, R.string.license_error, Toast.LENGTH_LONG).show();
				}
					
				break;
			}
		}
		return installed;
	}

	/**
	 * Renders the drawable into a new ARGB_8888 bitmap of exactly the requested size; setBounds
	 * stretches the drawable to fill it, so a 48x48 icon asked for at 96x96 is drawn at double
	 * size. The drawable's bounds stay changed after the call.
	 */
	public static Bitmap convertToBitmap(Drawable drawable,int widthPixels, int heightPixels) {
		Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		drawable.draw(canvas);

		return mutableBitmap;
	}

	/**
	 * The secure setting holds the default input method's id, which is matched against the ids of
	 * the enabled input methods to find the owning package. Returns null if the default is not
	 * among the enabled ones.
	 */
	public static String findKeyboardPackageName(Context ctx) {
		String keyboardName = null;
		String defaultKeyboard = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		InputMethodManager imkm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> imputs = imkm.getEnabledInputMethodList();
		for (InputMethodInfo inputMethodInfo : imputs) {
			if (inputMethodInfo.getId().equals(defaultKeyboard)) {
				keyboardName = inputMethodInfo.getPackageName();
				break;
			}
		}
		return keyboardName;
	}

	/**
	 * Returns this app's own version code, or 0 if the lookup of its own package fails.
	 */
	public static int getVersionCode(Context ctx) {
		int v = 0;
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			v = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;

	}

	/**
	 * When view is true, the first layout is used and the built-in actions are added; when false,
	 * only apps are listed, with the other layout. Only apps with a launch intent appear, each
	 * storing its package name as the value. With view true on API 16 or later, 20 built-in rows
	 * take positions 0 to 19 and the sorted apps start at 20; on older releases the ids 13 and 14
	 * are skipped and apps start at 18.
	 */
	public static MyAdapter getPackages(Context ctx,boolean view) throws PackageManager.NameNotFoundException {
		MyAdapter myArrayAdapter;
		
		if(view)
			myArrayAdapter= new MyAdapter(ctx, R.layout.package_list_item, new ArrayList<ItemAdapter>());
		else
			myArrayAdapter= new MyAdapter(ctx, R.layout.package_list_item_escluded, new ArrayList<ItemAdapter>());
		PackageManager pm = ctx.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			Intent launchIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
			if (launchIntent != null){
				myArrayAdapter.add(new ItemAdapter(packageInfo.loadLabel(pm).toString(), packageInfo.className, packageInfo.loadIcon(pm), packageInfo.packageName, false));
			}
		}
		// Sorting happens before the built-in rows are inserted, so those rows are never mixed in
		// alphabetically.
		myArrayAdapter.sort(new Comparator<ItemAdapter>() {
			@Override
			public int compare(ItemAdapter object1, ItemAdapter object2) {
				return object1.title.compareToIgnoreCase(object2.title);
			}
		});

		// index advances with each insert, so each built-in row lands right after the previous
		// one. The numeric string is the row's action id, the kind of numeric value
		// refreshSubtitle maps back to a label.
		int index = 0;
		if (view) {
			// built-in actions are listed before the apps
			Drawable multimedia = ctx.getResources().getDrawable(R.drawable.ic_launcher);
			
			Drawable none = ctx.getResources().getDrawable(R.drawable.ic_content_none);
			
			
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.none), null, none, "0", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_home), null, multimedia, "1", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_last), null, multimedia, "2", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_back_root), null, multimedia, "3", false), index++);
			// The back and notification actions are offered only on API 16 and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_back), null, multimedia, "13", false), index++);
				myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_notification), null, multimedia, "14", false), index++);
			}
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_sleep), null, multimedia, "4", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_task), null, multimedia, "5", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_menu), null, multimedia, "6", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_home_close_app), null, multimedia, "7", false), index++);
			
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_ram), null, multimedia, "8", false), index++);
			
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_music_forw), null, multimedia, "9", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_music_prev), null, multimedia, "10", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_music_play_pause), null, multimedia, "11", false), index++);
			
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_wifi_hotspot), null, multimedia, "12", false), index++);
			
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_bluetooth), null, multimedia, "15", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_wifi), null, multimedia, "16", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_ringing), null, multimedia, "17", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_brightness), null, multimedia, "18", false), index++);
			myArrayAdapter.insert(new ItemAdapter(ctx.getString(R.string.go_mobile_data), null, multimedia, "19", false), index++);
			
		}
		
		return myArrayAdapter;
	}
	
	/**
	 * Lists every exported activity after the first of each launchable app as a shortcut target,
	 * titled with the app label followed by the activity label. The value is
	 * "package%activityName", the form refreshSubtitle splits on %, and the class name field gets
	 * the part after %. After sorting, one none entry with value "0" is put at position 0.
	 */
	public static MyAdapter getPackagesShortCuts(Context ctx) throws PackageManager.NameNotFoundException {

		MyAdapter myArrayAdapterShortcuts = new MyAdapter(ctx, R.layout.package_list_item_shortcuts, new ArrayList<ItemAdapter>());
		PackageManager pm = ctx.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo packageInfo : packages) {
			Intent launchIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
			if (launchIntent != null) {
				// GET_ACTIVITIES fills the activities array; a NameNotFoundException here
				// propagates to the caller, as the throws clause allows.
				PackageInfo packageinfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_ACTIVITIES);

				for (int i = 0; i < packageinfo.activities.length; i++) {
					if (i > 0) {// salto root activity, la prima e quella
									// principale
						if (packageinfo.activities[i].exported) {
							String adapterString = packageInfo.loadLabel(pm).toString() + " " + packageinfo.activities[i].loadLabel(pm).toString();

							String packageString = packageinfo.activities[i].packageName + "%" + packageinfo.activities[i].name;

							myArrayAdapterShortcuts.add(new ItemAdapter(adapterString, packageString.split("%")[1], packageInfo.loadIcon(pm), packageString, false));
						}
					}

				}
			}
		}
		
		myArrayAdapterShortcuts.sort(new Comparator<ItemAdapter>() {
			@Override
			public int compare(ItemAdapter object1, ItemAdapter object2) {
				return object1.title.compareToIgnoreCase(object2.title);
			}
		});

		Drawable none = ctx.getResources().getDrawable(R.drawable.ic_content_none);
		
		myArrayAdapterShortcuts.insert(new ItemAdapter(ctx.getString(R.string.none), null, none, "0", false), 0);
		
		return myArrayAdapterShortcuts;
	}

	/**
	 * True only when a mobile network exists and is connected; a device without one gets null and
	 * so false.
	 */
	public static boolean Check3G(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobile != null && mobile.isConnected();
	}
	/**
	 * Walks the declared methods of the runtime WifiManager class for one named isWifiApEnabled
	 * and returns its result. If invoking it throws, the loop keeps looking, and false is returned
	 * when no such call succeeds.
	 */
	public static boolean checkTethering(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// isWifiApEnabled is not public API, so it is looked up by reflection
		 Method[] wmMethods = wifi.getClass().getDeclaredMethods();
			for (Method method : wmMethods) {
				if (method.getName().equals("isWifiApEnabled")) {
					try {
						return (boolean) method.invoke(wifi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return false;
	  }
}
