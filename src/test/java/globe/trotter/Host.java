/*
 * Test helpers that shape the Robolectric environment through its shadows: fake installed apps, a
 * signing key, a home screen and the list of running services. They also find rows on an
 * activity's screen and wait for work finished on other threads. Each call changes the shared
 * application, so what a test installs lasts until Robolectric resets it for the next test.
 */
package globe.trotter;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import globe.trotter.gesture.overlay.R;
import globe.trotter.view.ViewSetting;
import globe.trotter.view.ViewSettingGestures;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in the tests: installing packages, marking services running, waiting.
 */
public class Host {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity the app started next, or null. */
	public static Intent nextActivity() {
		// Each call takes the recorded start off the queue, so two calls look at two different
		// starts.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Installs a launchable app whose activities are pkg.Main, then pkg.Second, ... */
	public static void installApp(String pkg, String label, String... more) {
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		ai.nonLocalizedLabel = label;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = ai;
		shadowOf(app().getPackageManager()).installPackage(info);
		shadowOf(app().getPackageManager()).addOrUpdateActivity(activity(ai, pkg + ".Main"));
		for (String name : more)
			shadowOf(app().getPackageManager()).addOrUpdateActivity(activity(ai, pkg + "." + name));
		// Only Main gets the launcher filter, so the other activities are installed but not
		// launchable.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), filter);
	}

	private static ActivityInfo activity(ApplicationInfo ai, String name) {
		ActivityInfo act = new ActivityInfo();
		act.packageName = ai.packageName;
		act.name = name;
		// The label is the text after the last dot, so "com.example.mail.Compose" is labelled
		// "Compose".
		act.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
		act.exported = true;
		act.applicationInfo = ai;
		return act;
	}

	/** The premium key: signed like this app, version code 2. */
	public static void installPremium(int versionCode) {
		Signature sign = new Signature("abcd");
		// This app's own package info gets the same Signature object, so comparing the two
		// signatures finds a match. The version code is the caller's; MainActivityTest shows 1
		// refused and 2 accepted.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] {sign};
		PackageInfo info = new PackageInfo();
		info.packageName = "globe.trotter.gesture.prime";
		info.versionCode = versionCode;
		info.signatures = new Signature[] {sign};
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	public static void installLauncher(String pkg) {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = pkg;
		home.activityInfo.name = pkg + ".Home";
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Makes a query for the home intent resolve to pkg's Home activity.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, home);
	}

	/** What getRunningServices lists. */
	public static void running(Class<?>... services) {
		// Replaces the whole list, so calling with no classes reports nothing running.
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (Class<?> c : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app(), c);
			list.add(info);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** Runs the main looper until the condition holds, for work that other threads hand back. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Makes up to 300 rounds of idling plus a 10 ms sleep, about three seconds, before giving
		// up and returning false. The sleep lets worker threads finish, and the idle runs what
		// they posted to the main thread.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(10);
		}
		return false;
	}

	/** The settings or gesture row with this title on the screen. */
	public static View row(Activity activity, int title) {
		return find(activity.getWindow().getDecorView(), activity.getString(title));
	}

	private static View find(View view, String title) {
		// findViewById searches the whole subtree, so a container holding the row would also match
		// the title. The type check limits the result to the row itself.
		if (view instanceof ViewGroup && view.findViewById(R.id.title) != null
				&& ((TextView) view.findViewById(R.id.title)).getText().toString().equals(title)
				&& (view instanceof ViewSetting || view instanceof ViewSettingGestures))
			return view;
		// Searches depth first in child order, and the first match wins.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}

	public static String subtitle(View row) {
		return ((TextView) row.findViewById(R.id.subtitle)).getText().toString();
	}

	/** The command lines stubs/su has logged; clearSuLog forgets those of earlier runs. */
	public static String suLog() {
		try {
			Path log = Paths.get(System.getenv("SU_LOG"));
			// A run that logged nothing leaves no file and gives an empty string. Read errors come
			// out as unchecked exceptions.
			return Files.exists(log) ? new String(Files.readAllBytes(log)) : "";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void clearSuLog() throws Exception {
		Files.deleteIfExists(Paths.get(System.getenv("SU_LOG")));
	}
}
