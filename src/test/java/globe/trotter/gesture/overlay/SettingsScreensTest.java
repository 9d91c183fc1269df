/*
 * Robolectric tests for PersonalizationOverlayActivity and EditOverlayActivity that check each
 * screen writes the preferences the overlay service later reads. Toggle rows flip their checkbox
 * and the stored flag. Rows that need accessibility show a prompt only while EventHandler is not
 * among the enabled services. The feedback chooser and the premium-gated excluded-apps row are
 * also covered. In the editor, dragging the handles saves margins, and the running service is
 * stopped on open and restarted on close.
 */
package globe.trotter.gesture.overlay;

import static globe.trotter.Host.app;
import static globe.trotter.Host.row;
import static globe.trotter.Host.subtitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import globe.trotter.Host;
import globe.trotter.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * Builds a fully set-up activity; every call gives a new instance that reads the current
	 * preferences.
	 */
	private PersonalizationOverlayActivity customise() {
		return Robolectric.buildActivity(PersonalizationOverlayActivity.class).setup().get();
	}

	@Test
	public void customiseRowsFlipAndStoreTheirSettings() {
		PersonalizationOverlayActivity act = customise();
		MySharedPreferences pref = new MySharedPreferences(act);
		// Parallel arrays: before holds each row's default checkbox state, with only the left and
		// right bars on. One click per row must flip each one.
		int[] rows = {R.string.enable_bar_left, R.string.enable_bar_right, R.string.enable_bar_bottom,
				R.string.music_feedback, R.string.hide_bar, R.string.disable_keyboard, R.string.rotation};
		boolean[] before = {true, true, false, false, false, false, false};
		for (int i = 0; i < rows.length; i++) {
			View row = row(act, rows[i]);
			assertEquals(before[i], ((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
			row.performClick();
			assertEquals(!before[i], ((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
		}
		assertFalse(pref.getEnableLeftBar());
		assertFalse(pref.getEnableRightBar());
		assertTrue(pref.getEnableBottomBar());
		assertTrue(pref.getMusicFeedback());
		assertTrue(pref.getHideBar());
		assertTrue(pref.getDisableOnKeyboardUp());
		assertTrue(pref.getRotationMode());
	}

	@Test
	public void accessibilityRowsPromptOnlyWhileTheServiceIsOff() {
		PersonalizationOverlayActivity act = customise();
		row(act, R.string.rotation).performClick();
		assertEquals(act.getString(R.string.body_accessibility), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.reset();

		ContentResolver resolver = app().getContentResolver();
		// Marks accessibility enabled and lists this app's EventHandler in the colon-separated
		// service list, so the keyboard row then acts without prompting.
		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"other.app/.Service:globe.trotter.gesture.overlay/globe.trotter.accessibility.EventHandler");
		row(act, R.string.disable_keyboard).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void feedbackChoiceIsStoredAndShown() {
		PersonalizationOverlayActivity act = customise();
		View feedback = row(act, R.string.edit_feed);
		assertEquals(act.getString(R.string.feed_vibration), subtitle(feedback));
		feedback.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, new MySharedPreferences(act).getFeedBack());
		assertEquals(act.getString(R.string.feed_sound), subtitle(feedback));

		feedback.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, new MySharedPreferences(act).getFeedBack());
		assertEquals(act.getString(R.string.feed_nil), subtitle(row(customise(), R.string.edit_feed)));
	}

	@Test
	public void excludedAppsRowOpensTheStorePageWithoutPremium() {
		row(customise(), R.string.esclude_app).performClick();
		assertEquals("market://details?id=globe.trotter.gesture.prime", shadowOf(app()).getNextStartedActivity().getDataString());

		Host.installPremium(2);
		MySharedPreferences.setPremium(app(), true);
		row(customise(), R.string.esclude_app).performClick();
		assertEquals(EscludeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Sends down, move and up with fixed times 0, 10 and 20 ms, so each drag is a single move from
	 * the start point to the end point.
	 */
	private static void drag(View handle, float fromX, float fromY, float toX, float toY) {
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void editBarsSavesDragsAndRestartsARunningService() {
		Host.running(NavigationOverlayService.class);
		new MySharedPreferences(app()).setEnableBottomBar(false);
		ActivityController<EditOverlayActivity> controller = Robolectric.buildActivity(EditOverlayActivity.class).setup();
		EditOverlayActivity act = controller.get();
		assertEquals(NavigationOverlayService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		RelativeLayout.LayoutParams left = (RelativeLayout.LayoutParams) act.findViewById(R.id.left).getLayoutParams();
		assertEquals(100, left.topMargin);
		assertEquals(20, left.width);

		drag(act.findViewById(R.id.topLeft), 5, 300, 5, 350);
		assertEquals(150, left.topMargin);
		// The bottom handle moved up 50 px is expected to store 320, and the centre handle moved
		// right 40 px stores a width of 40.
		drag(act.findViewById(R.id.bottomLeft), 5, 900, 5, 850);
		drag(act.findViewById(R.id.centerLeft), 0, 500, 40, 500);
		MySharedPreferences pref = new MySharedPreferences(act);
		assertEquals(150, pref.getL_TopMargin());
		assertEquals(320, pref.getL_BottomMargin());
		assertEquals(40, pref.getL_CenterMargin());
		// With the bottom bar disabled, the bottom preview still carries a fixed background
		// colour.
		assertEquals(0xff9d9d9d, ((ColorDrawable) act.findViewById(R.id.bottom).getBackground()).getColor());

		// Taking the editor through pause, stop and destroy must start the service again.
		controller.pause().stop().destroy();
		assertEquals(NavigationOverlayService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
