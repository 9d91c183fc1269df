/*
 * Robolectric tests of the lists that pick apps, shortcuts and actions for gestures, of the
 * excluded-apps list and of LockMeNow. Every test starts with three fake apps installed, Mail
 * having a second Compose activity. Async tasks run on the calling thread, so the lists are filled
 * as soon as their activity is set up. Results are read back through MySharedPreferences and the
 * row subtitles.
 */
package globe.trotter.gesture.overlay;

import static globe.trotter.Host.app;
import static globe.trotter.Host.row;
import static globe.trotter.Host.subtitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import globe.trotter.Host;
import globe.trotter.adapter.ItemAdapter;
import globe.trotter.lock.screen.AdminReceiver;
import globe.trotter.lock.screen.LockMeNow;
import globe.trotter.utils.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void apps() {
		Host.installApp("com.example.mail", "Mail", "Compose");
		Host.installApp("com.example.maps", "Maps");
		Host.installApp("com.example.camera", "Camera");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private ActivityController<ActionModOverlayActivity> editActions() {
		ActivityController<ActionModOverlayActivity> controller = Robolectric.buildActivity(ActionModOverlayActivity.class).setup();
		// Runs the work posted to the main thread during setup, so the rows are complete.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private ListAppActivity list(Intent intent) {
		return Robolectric.buildActivity(ListAppActivity.class, intent).setup().get();
	}

	private static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	private static void pick(ListView list, String packageName) {
		// Matches on packageName, which can be a package, a package%activity pair or an action
		// code, and fails the test when nothing matches.
		for (int i = 0; i < list.getCount(); i++)
			if (((ItemAdapter) list.getItemAtPosition(i)).packageName.equals(packageName)) {
				list.performItemClick(null, i, 0);
				return;
			}
		throw new AssertionError(packageName + " is not listed");
	}

	@Test
	public void pickingAnAppForAGestureShowsItOnItsRow() {
		ActivityController<ActionModOverlayActivity> controller = editActions();
		ActionModOverlayActivity act = controller.get();
		// The first row of lay3 is the one stored as L_UP. With nothing saved, its subtitle reads
		// go_last.
		View leftUp = ((android.view.ViewGroup) act.findViewById(R.id.lay3)).getChildAt(0);
		assertEquals(act.getString(R.string.go_last), subtitle(leftUp));

		leftUp.performClick();
		// The first dialog item opens ListAppActivity, and the pos extra tells it which side to
		// save to.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals("L", intent.getStringExtra("pos"));
		ListAppActivity list = list(intent);
		pick((ListView) list.findViewById(R.id.custom_list), "com.example.maps");
		assertTrue(list.isFinishing());
		assertEquals("com.example.maps", new MySharedPreferences(act).getL_UP());

		// Pausing and resuming makes the activity read the settings again, so the row shows the
		// app's label instead of the stored package.
		controller.pause().resume();
		assertEquals("Maps", subtitle(leftUp));
	}

	@Test
	public void shortcutsNeedPremium() {
		ActionModOverlayActivity act = editActions().get();
		row(act, R.string.hold).performClick();
		// The second dialog item leads to shortcuts. Without the premium key it opens the key's
		// store page instead.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("market://details?id=globe.trotter.gesture.prime", shadowOf(app()).getNextStartedActivity().getDataString());

		// Installing the key is enough: the same activity opens the shortcut list without a
		// relaunch.
		Host.installPremium(2);
		row(act, R.string.hold).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ListAppActivity list = list(shadowOf(app()).getNextStartedActivity());
		ListView view = (ListView) list.findViewById(R.id.custom_list);
		assertEquals(2, count(view));
		pick(view, "com.example.mail%com.example.mail.Compose");
		assertEquals("com.example.mail%com.example.mail.Compose", new MySharedPreferences(act).getR_HOLD());
	}

	@Test
	public void searchFiltersTheListAndCodesGiveTheirHints() throws Exception {
		ActionModOverlayActivity act = editActions().get();
		// Opens the list directly with the extras the gesture dialog would send.
		Intent intent = new Intent(act, ListAppActivity.class).putExtra("gest", R.string.double_tap).putExtra("pos", "B");
		ListAppActivity list = list(intent);
		ListView view = (ListView) list.findViewById(R.id.custom_list);
		int all = count(view);
		((EditText) list.findViewById(R.id.searchText)).setText("MA");
		// Filtering runs on a worker thread and publishes back through the main looper, so the
		// count is polled rather than read at once.
		assertTrue(Host.waitFor(() -> count(view) == 2));
		((EditText) list.findViewById(R.id.searchText)).setText("");
		assertTrue(Host.waitFor(() -> count(view) == all));

		// Each accepted pick finishes its list, so a new list is built before every further pick.
		// Codes 8 and 4 each show a hint toast, and 4 is stored even though admin rights are
		// missing.
		pick(view, "8");
		assertEquals(list.getString(R.string.use_care), ShadowToast.getTextOfLatestToast());
		list = list(intent);
		pick((ListView) list.findViewById(R.id.custom_list), "4");
		assertEquals(list.getString(R.string.toast_device_admin), ShadowToast.getTextOfLatestToast());
		assertEquals("4", new MySharedPreferences(act).getB_DOUBLE());

		list = list(intent);
		pick((ListView) list.findViewById(R.id.custom_list), "13");
		// Code 13 keeps the list open and shows the accessibility dialog instead of finishing.
		assertFalse(list.isFinishing());
		assertEquals(list.getString(R.string.body_accessibility), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void excludedAppsAreMarkedFlippedAndFiltered() throws Exception {
		new MySharedPreferences(app()).addEscludedApps("com.example.maps");
		EscludeActivity act = Robolectric.buildActivity(EscludeActivity.class).setup().get();
		ListView view = (ListView) act.findViewById(R.id.custom_list);
		// Positions 3 and 0 hold Maps and Camera, as the clicks below show; only the saved
		// exclusion marks the check.
		assertEquals(4, count(view));
		assertTrue(((ItemAdapter) view.getItemAtPosition(3)).check);
		assertFalse(((ItemAdapter) view.getItemAtPosition(2)).check);

		// Each click flips one entry: Maps comes off the excluded set and Camera goes on.
		view.performItemClick(null, 3, 0);
		view.performItemClick(null, 0, 0);
		assertFalse(new MySharedPreferences(act).getEscludedApps().contains("com.example.maps"));
		assertTrue(new MySharedPreferences(act).getEscludedApps().contains("com.example.camera"));

		((EditText) act.findViewById(R.id.searchText)).setText("cam");
		assertTrue(Host.waitFor(() -> count(view) == 1));
	}

	@Test
	public void sleepLocksWithAdminRightsAndAsksForThemWithout() {
		LockMeNow lock = Robolectric.buildActivity(LockMeNow.class).setup().get();
		// Without admin rights the activity asks for them, naming AdminReceiver, and still
		// finishes.
		Intent request = shadowOf(app()).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		ComponentName admin = new ComponentName(app(), AdminReceiver.class);
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertTrue(lock.isFinishing());

		// Once AdminReceiver is active, the next launch locks the keyguard.
		shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		lock = Robolectric.buildActivity(LockMeNow.class).setup().get();
		assertTrue(((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		assertTrue(lock.isFinishing());
	}
}
