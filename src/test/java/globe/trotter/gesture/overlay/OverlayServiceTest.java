/*
 * Robolectric tests that start NavigationOverlayService and check the overlay windows it adds to
 * the shadow window manager, reading the service's static view fields directly. Each test writes
 * preferences through MySharedPreferences before calling start(), and the asserted geometry, bars
 * and notification follow those values. Synthetic MotionEvents sent to the bars check that
 * gestures run the stored actions. Accessibility events fed to EventHandler check that the bars
 * hide for excluded apps, the keyboard and landscape, and broadcasts check the screen-off, music
 * and back handling.
 */
package globe.trotter.gesture.overlay;

import static globe.trotter.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.media.AudioManager;
import android.widget.TextView;

import globe.trotter.Host;
import globe.trotter.accessibility.EventHandler;
import globe.trotter.lock.screen.LockMeNow;
import globe.trotter.overlay.OverlayView;
import globe.trotter.utils.Costants;
import globe.trotter.utils.MySharedPreferences;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

	/**
	 * A fresh preferences wrapper for each test; it must be written before start() for the service
	 * to pick the values up.
	 */
	private MySharedPreferences pref;

	@Before
	public void setUp() {
		// Maps gives package actions an installed target, and the launcher lets home intents
		// resolve to an activity.
		pref = new MySharedPreferences(app());
		Host.installApp("com.example.maps", "Maps");
		Host.installLauncher("com.example.home");
	}

	/**
	 * Flags 0 and start id 1; every call builds a new service instance, so tests that call it
	 * twice run two services.
	 */
	private ServiceController<NavigationOverlayService> start() {
		return Robolectric.buildService(NavigationOverlayService.class).create().startCommand(0, 1);
	}

	/**
	 * The views currently attached through the shadow window manager; a bar counts as shown only
	 * while its view is in this list.
	 */
	private static List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/**
	 * Counts registered receivers whose filter holds SCREEN_ON, to check the service registers
	 * exactly one and drops it on destroy.
	 */
	private static long screenReceivers() {
		return shadowOf(app()).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)).count();
	}

	/**
	 * The bars are added with WindowManager.LayoutParams, so the cast gives access to type,
	 * gravity, offsets and size.
	 */
	private static WindowManager.LayoutParams params(View view) {
		return (WindowManager.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void serviceShowsTheBarsWithTheSavedGeometryAndRemovesThem() {
		pref.setL_TopMargin(120);
		pref.setL_CenterMargin(30);
		ServiceController<NavigationOverlayService> service = start();
		// With no bottom bar enabled, three windows appear: the left bar, the right bar and the
		// image overlay.
		assertEquals(3, windows().size());
		assertTrue(windows().contains(NavigationOverlayService.overlayViewLeft));
		assertTrue(windows().contains(NavigationOverlayService.overlayViewRigth));
		assertTrue(windows().contains(NavigationOverlayService.overlayViewImage));
		WindowManager.LayoutParams left = params(NavigationOverlayService.overlayViewLeft);
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, left.type);
		assertEquals(Gravity.LEFT | Gravity.TOP, left.gravity);
		assertEquals(120, left.y);
		assertEquals(30, left.width);
		// Height is the display height minus the 120 top margin minus 270; on a 1000-px display
		// that gives 610.
		assertEquals(app().getResources().getDisplayMetrics().heightPixels - 120 - 270, left.height);
		assertEquals(Gravity.RIGHT | Gravity.TOP, params(NavigationOverlayService.overlayViewRigth).gravity);
		// A second start command must neither add duplicate windows nor register a second screen
		// receiver.
		service.startCommand(0, 2);
		assertEquals(3, windows().size());
		assertEquals(1, screenReceivers());
		// Destroy has to remove every window and unregister the receiver, or leaked views would
		// break the next start.
		service.destroy();
		assertEquals(0, windows().size());
		assertEquals(0, screenReceivers());

		// With the bottom bar on, a fourth window is added, and its height comes from the bottom
		// centre margin: 40.
		pref.setEnableBottomBar(true);
		pref.setB_CenterMargin(40);
		start();
		assertEquals(4, windows().size());
		assertEquals(40, params(NavigationOverlayService.overlayViewBottom).height);
	}

	@Test
	public void notificationShowsOnlyWhileTheSettingIsOn() {
		// With the setting off, no foreground notification is posted; with it on, the
		// notification's content intent opens MainActivity.
		assertNull(shadowOf(start().get()).getLastForegroundNotification());

		pref.setNotification(true);
		Notification notification = shadowOf(start().get()).getLastForegroundNotification();
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Dispatches straight to the view with the given down and event times, so timing-based
	 * gestures can be controlled; returns the event time.
	 */
	private static long touch(View view, long down, long at, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(event);
		return at;
	}

	@Test
	public void gesturesRunTheActionsStoredForTheBar() throws Exception {
		Host.clearSuLog();
		pref.setR_UP("com.example.maps");
		pref.setL_HOLD("1");
		pref.setL_DOUBLE("3");
		start();
		OverlayView right = NavigationOverlayService.overlayViewRigth;
		long t = SystemClock.uptimeMillis();
		touch(right, t, t, MotionEvent.ACTION_DOWN, 5, 500);
		touch(right, t, t + 20, MotionEvent.ACTION_MOVE, 5, 350);
		touch(right, t, t + 40, MotionEvent.ACTION_UP, 5, 200);
		assertEquals("com.example.maps", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(50, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		OverlayView left = NavigationOverlayService.overlayViewLeft;
		t = SystemClock.uptimeMillis();
		touch(left, t, t, MotionEvent.ACTION_DOWN, 5, 500);
		// Advancing the main looper by a second lets the hold timer fire; L_HOLD "1" then starts a
		// home intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(left, t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 500);
		assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// Two taps 150 ms apart count as a double tap, and L_DOUBLE "3" writes its command to the
		// su log.
		t = SystemClock.uptimeMillis();
		touch(left, t, t, MotionEvent.ACTION_DOWN, 5, 500);
		touch(left, t, t + 50, MotionEvent.ACTION_UP, 5, 500);
		touch(left, t + 150, t + 150, MotionEvent.ACTION_DOWN, 5, 500);
		touch(left, t + 150, t + 200, MotionEvent.ACTION_UP, 5, 500);
		// The su write happens asynchronously, so the test polls the log instead of reading it
		// once.
		assertTrue(Host.waitFor(() -> Host.suLog().contains("input keyevent 4\n")));
	}

	@Test
	public void barTogglesShowAndHideTheLiveBar() {
		start();
		Host.running(NavigationOverlayService.class);
		PersonalizationOverlayActivity act = Robolectric.buildActivity(PersonalizationOverlayActivity.class).setup().get();
		Host.row(act, R.string.enable_bar_bottom).performClick();
		assertTrue(windows().contains(NavigationOverlayService.overlayViewBottom));
		Host.row(act, R.string.enable_bar_left).performClick();
		assertFalse(windows().contains(NavigationOverlayService.overlayViewLeft));
		Host.row(act, R.string.enable_bar_left).performClick();
		assertTrue(windows().contains(NavigationOverlayService.overlayViewLeft));

		// Hide bar keeps every window attached and only changes alpha: 0 after the first click and
		// 1 after the second.
		Host.row(act, R.string.hide_bar).performClick();
		assertTrue(barsShown() && windows().contains(NavigationOverlayService.overlayViewBottom));
		assertEquals(0f, NavigationOverlayService.overlayViewRigth.getAlpha(), 0f);
		Host.row(act, R.string.hide_bar).performClick();
		assertTrue(barsShown() && windows().contains(NavigationOverlayService.overlayViewBottom));
		assertEquals(1f, NavigationOverlayService.overlayViewLeft.getAlpha(), 0f);
	}

	@Test
	public void twoQuickTouchesOnTheStandbyOverlaySleep() throws Exception {
		pref.setStandbyEverywhere(true);
		start();
		OverlayView standby = NavigationOverlayService.overlayViewStandby;
		assertTrue(windows().contains(standby));
		long t = SystemClock.uptimeMillis();
		touch(standby, t, t, MotionEvent.ACTION_OUTSIDE, 5, 5);
		Thread.sleep(750);
		touch(standby, t, t, MotionEvent.ACTION_OUTSIDE, 5, 5);
		assertNull(shadowOf(app()).getNextStartedActivity());

		touch(standby, t, t, MotionEvent.ACTION_OUTSIDE, 5, 5);
		touch(standby, t, t, MotionEvent.ACTION_OUTSIDE, 5, 5);
		assertEquals(LockMeNow.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screenOffHidesTheBarsAndScreenOnShowsThem() {
		start();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(NavigationOverlayService.overlayViewImage), windows());
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, windows().size());
	}

	@Test
	public void nextTrackShowsTheMusicInfo() throws Exception {
		pref.setMusicFeedback(true);
		pref.setR_UP(String.valueOf(Costants.go_music_forw));
		shadowOf((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		start();
		NavigationOverlayService.overlayViewRigth.onFlingUpAct();
		app().sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song").putExtra("artist", "Band").putExtra("album", "Record"));
		shadowOf(Looper.getMainLooper()).idle();
		View info = NavigationOverlayService.overlayViewImage.findViewById(R.id.content);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("Song", ((TextView) info.findViewById(R.id.text1)).getText().toString());
		assertEquals("Band", ((TextView) info.findViewById(R.id.text2)).getText().toString());
		assertTrue(Host.waitFor(() -> info.getVisibility() == View.GONE));
	}

	/**
	 * Imitates the foreground window changing to the given package, which is what EventHandler
	 * uses to decide on bar visibility.
	 */
	private static void window(EventHandler handler, String app) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName(app);
		handler.onAccessibilityEvent(event);
	}

	/**
	 * The left bar stands for all bars; it is shown by default, so its absence means the bars are
	 * hidden.
	 */
	private static boolean barsShown() {
		return windows().contains(NavigationOverlayService.overlayViewLeft);
	}

	@Test
	public void accessibilityHandlerPerformsBackAndNotifications() {
		EventHandler handler = Robolectric.setupService(EventHandler.class);
		app().sendBroadcast(new Intent(Costants.BACK_EVENT));
		app().sendBroadcast(new Intent(Costants.NOTI_EVENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS),
				shadowOf(handler).getGlobalActionsPerformed());
	}

	@Test
	public void barsHideOverExcludedAppsAndTheKeyboard() {
		pref.addEscludedApps("com.example.maps");
		start();
		EventHandler handler = Robolectric.setupService(EventHandler.class);
		window(handler, "com.example.maps");
		assertFalse(barsShown());
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		window(handler, "com.example.maps");
		assertFalse(barsShown());
		window(handler, "com.example.mail");
		assertTrue(barsShown());

		// Registers com.example.keys as the enabled and default input method. Its window hides the
		// bars only once DisableOnKeyboardUp is set.
		InputMethodInfo keyboard = new InputMethodInfo("com.example.keys", "com.example.keys.Ime", "Keys", null);
		shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(List.of(keyboard));
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.getId());
		window(handler, "com.example.keys");
		assertTrue(barsShown());
		pref.setDisableOnKeyboardUp(true);
		window(handler, "com.example.keys");
		assertFalse(barsShown());
		window(handler, "com.example.mail");
		assertTrue(barsShown());
	}

	@Test
	public void barsHideInLandscapeWithRotationOnAndResetFlagsAppliesAfresh() {
		start();
		EventHandler handler = Robolectric.setupService(EventHandler.class);
		RuntimeEnvironment.setQualifiers("+land");
		window(handler, "com.example.mail");
		assertTrue(barsShown());
		pref.setRotationMode(true);
		window(handler, "com.example.mail");
		assertFalse(barsShown());

		NavigationOverlayService.showHide(true);
		EventHandler.resetFlags();
		window(handler, "com.example.mail");
		assertFalse(barsShown());
	}
}
