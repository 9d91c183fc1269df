/*
 * Robolectric tests for Action.chooseAction, which takes a code string, either a package name,
 * "package%activity" or a numeric action, and carries it out using the given ActivityManager. The
 * codes checked here open apps, home and recent tasks, write root commands to su, toggle radios,
 * ringer and brightness, send music commands, route back and notifications through the
 * accessibility handler, and give feedback. The DeviceRecentTasks shadow is installed for the
 * whole class so recent tasks come back as an ArrayList.
 */
package globe.trotter.utils;

import static globe.trotter.Host.app;
import static globe.trotter.Host.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import globe.trotter.Host;
import globe.trotter.gesture.overlay.NavigationOverlayService;
import globe.trotter.gesture.overlay.R;
import globe.trotter.view.ViewSetting;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActionTest.DeviceRecentTasks.class)
public class ActionTest {

	/** On a device getRecentTasks hands back an ArrayList, as Action expects. */
	@Implements(ActivityManager.class)
	public static class DeviceRecentTasks extends ShadowActivityManager {
		/**
		 * Copies the default shadow's result into a new ArrayList, leaving its contents and order
		 * unchanged.
		 */
		@Implementation
		@Override
		protected List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
			return new ArrayList<>(super.getRecentTasks(maxNum, flags));
		}
	}

	/**
	 * Built in setUp after the apps are installed and the feedback preference is set.
	 */
	private Action action;
	private ActivityManager am;

	@Before
	public void setUp() {
		// Mail gets an extra Compose activity so the "package%activity" form has a non-main
		// target.
		Host.installApp("com.example.mail", "Mail", "Compose");
		Host.installApp("com.example.maps", "Maps");
		Host.installLauncher("com.example.home");
		// Feedback is turned off so that only feedbackFollowsTheChoice sees vibration or sound.
		new MySharedPreferences(app()).setFeedBack(Costants.feed_nil);
		action = new Action(app());
		am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Test
	public void appsStartByPackageAndByActivity() {
		action.chooseAction("com.example.maps", am);
		assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), nextActivity().getComponent());

		action.chooseAction("com.example.mail%com.example.mail.Compose", am);
		assertEquals(new ComponentName("com.example.mail", "com.example.mail.Compose"), nextActivity().getComponent());

		action.chooseAction("com.example.gone", am);
		assertNull(nextActivity());
		assertEquals(app().getString(R.string.error_action), ShadowToast.getTextOfLatestToast());

		// These codes start no activity and add no toast, so the count stays at the single error
		// toast. Among them, the service stop request appears.
		action.chooseAction("0", am);
		action.chooseAction("def", am);
		action.chooseAction("escapeCode", am);
		assertEquals(NavigationOverlayService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertNull(nextActivity());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void homeOpensTheLauncher() {
		action.chooseAction("1", am);
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void rootActionsWriteTheirCommandToSu() throws Exception {
		Host.clearSuLog();
		action.chooseAction("3", am);
		action.chooseAction("6", am);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		new ViewSetting(act, act, R.string.hide_navbar, R.string.hide_navbar, R.string.type_subtitle).performClick();
		assertTrue(Host.waitFor(() -> Host.suLog().contains("input keyevent 4\n") && Host.suLog().contains("input keyevent 82\n")
				&& Host.suLog().contains("service call activity 42 s16 com.android.systemui\n")));
	}

	/**
	 * A recent-task entry whose base intent points at pkg/pkg.Main, which is enough for Action to
	 * relaunch it.
	 */
	private static ActivityManager.RecentTaskInfo task(String pkg) {
		ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
		info.baseIntent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
		return info;
	}

	@Test
	public void lastAppStepsThroughTheRecentTasksAndStartsOverAfterTenSeconds() {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
		for (String pkg : new String[] {"com.example.camera", "com.example.home", "com.example.mail", "com.example.maps", "globe.trotter.gesture.overlay"})
			tasks.add(task(pkg));
		shadowOf(am).setRecentTasks(tasks);

		action.chooseAction("2", am);
		assertEquals("com.example.mail", nextActivity().getPackage());
		action.chooseAction("2", am);
		assertEquals("com.example.maps", nextActivity().getPackage());

		// Called with position 4 and a time 11 s ago, which is past the ten-second window, so it
		// starts over: it opens mail at index 2 and returns position 3.
		PosTime next = action.reloadRecenteApp(am, 4, System.currentTimeMillis() - 11000);
		assertEquals("com.example.mail", nextActivity().getPackage());
		assertEquals(3, next.getPos());
	}

	@Test
	public void togglesFlipWifiBluetoothRingerAndBrightness() throws Exception {
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		boolean on = wifi.isWifiEnabled();
		action.chooseAction("16", am);
		assertEquals(!on, wifi.isWifiEnabled());

		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		boolean bt = bluetooth.isEnabled();
		action.chooseAction("15", am);
		assertEquals(!bt, bluetooth.isEnabled());

		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		int[] cycle = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
		for (int mode : cycle) {
			action.chooseAction("17", am);
			assertEquals(mode, audio.getRingerMode());
		}

		action.chooseAction("18", am);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		action.chooseAction("18", am);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

		// With no mobile network info, Check3G must report false instead of failing.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(GeneralUtils.Check3G(app()));
	}

	/**
	 * Takes the most recent broadcast, requires it to be a music service command, and returns its
	 * command extra.
	 */
	private String musicCommand() {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.android.music.musicservicecommand", last.getAction());
		return last.getStringExtra("command");
	}

	@Test
	public void musicKeysSendTheirCommands() {
		new MySharedPreferences(app()).setMusicFeedback(true);
		action.chooseAction("11", am);
		assertEquals("togglepause", musicCommand());
		action.chooseAction("55", am);
		assertEquals("stop", musicCommand());

		action.chooseAction("9", am);
		assertEquals("stop", musicCommand());
		shadowOf((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		action.chooseAction("9", am);
		assertEquals("next", musicCommand());
		action.chooseAction("10", am);
		assertEquals("previous", musicCommand());
		assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("com.android.music.metachanged")).count());
	}

	@Test
	public void backAndNotificationsNeedTheAccessibilityHandler() {
		action.chooseAction("13", am);
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", nextActivity().getAction());
		assertEquals(app().getString(R.string.accessibility_error), ShadowToast.getTextOfLatestToast());

		Host.running(globe.trotter.accessibility.EventHandler.class);
		action.chooseAction("14", am);
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		assertEquals(Costants.NOTI_EVENT, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void feedbackFollowsTheChoice() {
		MySharedPreferences pref = new MySharedPreferences(app());
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		action.chooseAction("0", am);
		assertFalse(shadowOf(vibrator).isVibrating());

		pref.setFeedBack(Costants.feed_vibration);
		action.chooseAction("0", am);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		pref.setFeedBack(Costants.feed_sound);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://globe.trotter.gesture.overlay/" + R.raw.button),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		action.chooseAction("0", am);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// clearActionAndFeedback resets R_UP to "2" and feedback to vibration, overwriting the
		// value just set.
		pref.setR_UP("1");
		pref.clearActionAndFeedback();
		assertEquals("2", pref.getR_UP());
		assertEquals(Costants.feed_vibration, pref.getFeedBack());
	}
}
