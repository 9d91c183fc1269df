/*
 * Robolectric tests of MainActivity's rows and of BootReciever. Each test launches the activity
 * through the package manager's launch intent and clicks a row found by its title. It then checks
 * the effect through the row subtitles, MySharedPreferences, toasts, dialogs and the service
 * starts and stops the shadow application recorded. Host.running has to report the service before
 * a row treats it as running.
 */
package globe.trotter.gesture.overlay;

import static globe.trotter.Host.app;
import static globe.trotter.Host.nextActivity;
import static globe.trotter.Host.row;
import static globe.trotter.Host.subtitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import globe.trotter.Host;
import globe.trotter.lock.screen.AdminReceiver;
import globe.trotter.reciever.BootReciever;
import globe.trotter.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity launch() {
		// Also proves the manifest names MainActivity as the launcher entry.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void launchShowsRowsAndTheNewVersionDialogOnce() {
		MainActivity act = launch();
		assertEquals(3, ((LinearLayout) act.findViewById(R.id.lay1)).getChildCount());
		assertEquals(2, ((LinearLayout) act.findViewById(R.id.lay2)).getChildCount());
		assertEquals(4, ((LinearLayout) act.findViewById(R.id.lay3)).getChildCount());
		assertEquals(4, ((LinearLayout) act.findViewById(R.id.lay5)).getChildCount());
		assertEquals(act.getString(R.string.sub_start_service_ko), subtitle(row(act, R.string.start_service)));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(act.getString(R.string.new_version), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(new MySharedPreferences(act).getEscludedApps().contains("com.android.packageinstaller"));
		assertEquals(1, MySharedPreferences.getVersion(act));

		// The shown-dialog record lasts the whole test, so a count still at one after this second
		// launch shows the new-version dialog came only the first time.
		launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void premiumFollowsTheInstalledKey() {
		// Each launch overwrites the stored flag from the installed key. No key gives false,
		// version 1 gives false with a licence error toast, and version 2 gives true.
		MySharedPreferences.setPremium(app(), true);
		launch();
		assertFalse(MySharedPreferences.getPremium(app()));

		Host.installPremium(1);
		launch();
		assertFalse(MySharedPreferences.getPremium(app()));
		assertEquals(app().getString(R.string.license_error), ShadowToast.getTextOfLatestToast());

		Host.installPremium(2);
		launch();
		assertTrue(MySharedPreferences.getPremium(app()));
	}

	@Test
	public void startRowStartsAndStopsTheService() {
		MainActivity act = launch();
		View start = row(act, R.string.start_service);
		start.performClick();
		assertEquals(NavigationOverlayService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(act.getString(R.string.sub_start_service_ok), subtitle(start));

		// With the service reported as running, the same row stops it instead.
		Host.running(NavigationOverlayService.class);
		start.performClick();
		assertEquals(NavigationOverlayService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(act.getString(R.string.sub_start_service_ko), subtitle(start));
	}

	@Test
	public void notificationRowFlipsTheSettingAndRestartsARunningService() {
		MainActivity act = launch();
		View notification = row(act, R.string.show_notification);
		notification.performClick();
		assertTrue(new MySharedPreferences(act).getNotification());
		assertTrue(((CheckBox) notification.findViewById(R.id.checkBox)).isChecked());
		// While the service is not running, flipping the setting starts nothing.
		assertNull(shadowOf(app()).getNextStartedService());

		Host.running(NavigationOverlayService.class);
		notification.performClick();
		assertFalse(new MySharedPreferences(act).getNotification());
		// When the service is running, it is stopped and started again so it picks up the new
		// setting.
		assertTrue(shadowOf(app()).getNextStoppedService() != null);
		assertEquals(NavigationOverlayService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceOnlyWhenTheRowIsOn() {
		MainActivity act = launch();
		// Start on boot is on by default, so the first boot broadcast starts the service.
		new BootReciever().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(NavigationOverlayService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		row(act, R.string.start_on_boot).performClick();
		assertFalse(new MySharedPreferences(act).getStartOnBoot());
		new BootReciever().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With the row off, the receiver starts nothing.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void uninstallRowRemovesTheAdminRights() {
		DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(app(), AdminReceiver.class);
		shadowOf(dpm).setActiveAdmin(admin);
		MainActivity act = launch();
		View uninstall = row(act, R.string.uninstall);
		// The subtitle depends on whether AdminReceiver is active: sub_uninstall while it is,
		// sub_uninstall_now once the confirmed click has removed it.
		assertEquals(act.getString(R.string.sub_uninstall), subtitle(uninstall));

		uninstall.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs anything the confirm click posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dpm.isAdminActive(admin));
		assertEquals(act.getString(R.string.sub_uninstall_now), subtitle(uninstall));
	}

	@Test
	public void backupThenRestoreBringsTheSettingsBack() {
		// Backup and restore are premium rows, so the key is installed first.
		Host.installPremium(2);
		MainActivity act = launch();
		MySharedPreferences pref = new MySharedPreferences(act);
		pref.setR_UP("com.example.mail");
		row(act, R.string.backup).performClick();
		assertEquals(act.getString(R.string.toast_backup), ShadowToast.getTextOfLatestToast());

		// The value is overwritten between backup and restore so the restored value can be told
		// apart.
		pref.setR_UP("1");
		row(act, R.string.restore).performClick();
		assertEquals(act.getString(R.string.toast_restore), ShadowToast.getTextOfLatestToast());
		assertEquals("com.example.mail", pref.getR_UP());
		// Restore closes the activity and starts MainActivity again.
		assertTrue(act.isFinishing());
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void premiumRowsOpenTheStorePageWithoutPremium() {
		MainActivity act = launch();
		row(act, R.string.backup).performClick();
		// Without the key, the row leads to the premium key's store page.
		assertEquals("market://details?id=globe.trotter.gesture.prime", nextActivity().getDataString());
	}

	@Test
	public void resetAfterConfirmRestoresTheDefaults() {
		MainActivity act = launch();
		MySharedPreferences pref = new MySharedPreferences(act);
		// Two values are moved off their defaults so the reset has something to undo: feedback
		// goes back to 0 and the left bar back on.
		pref.setFeedBack(2);
		pref.setEnableLeftBar(false);
		row(act, R.string.reset).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pref.getFeedBack());
		assertTrue(pref.getEnableLeftBar());
		assertEquals(act.getString(R.string.toast_reset), ShadowToast.getTextOfLatestToast());
		// Like restore, reset relaunches MainActivity.
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void aboutRows() {
		MainActivity act = launch();
		row(act, R.string.developer).performClick();
		// Developer and vote open web and store pages, contribution shows a dialog with the
		// contributors, and tutorial shows only a toast.
		assertEquals("https://developer.example/", nextActivity().getDataString());
		row(act, R.string.vote).performClick();
		assertEquals("market://details?id=globe.trotter.gesture.overlay", nextActivity().getDataString());
		row(act, R.string.contribution).performClick();
		assertEquals(act.getString(R.string.contributors), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		row(act, R.string.tutorial).performClick();
		assertEquals(act.getString(R.string.working), ShadowToast.getTextOfLatestToast());
	}
}
