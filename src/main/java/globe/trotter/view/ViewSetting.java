/*
 * Builds one row of a settings list and wires it to the preference, service or screen it controls.
 * The constructor inflates a shared layout, keeps the title resource id in TAG and calls setView,
 * which uses TAG to pick the click listener, icon, divider and initial checkbox or subtitle, then
 * uses the type id to choose which extra widget shows. Many listeners flip one boolean in
 * MySharedPreferences, mirror it into the checkbox and, while NavigationOverlayService runs, show
 * or hide the matching overlay through the service's static fields. Others open dialogs,
 * activities or store pages, or stop and restart the service around a change.
 */
package globe.trotter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import globe.trotter.accessibility.EventHandler;
import globe.trotter.gesture.overlay.ActionModOverlayActivity;
import globe.trotter.gesture.overlay.EditOverlayActivity;
import globe.trotter.gesture.overlay.EscludeActivity;
import globe.trotter.gesture.overlay.MainActivity;
import globe.trotter.gesture.overlay.NavigationOverlayService;
import globe.trotter.gesture.overlay.PersonalizationOverlayActivity;
import globe.trotter.gesture.overlay.R;
import globe.trotter.lock.screen.AdminReceiver;
import globe.trotter.overlay.OverlayViewStandby;
import globe.trotter.utils.AccessibilitySettings;
import globe.trotter.utils.Costants;
import globe.trotter.utils.GeneralUtils;
import globe.trotter.utils.MySharedPreferences;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The class has only a five-argument constructor and no standard View constructors, so rows must
 * be built in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class ViewSetting extends LinearLayout {

	/**
	 * Hidden in setView for a fixed set of titles; every other row keeps the layout's default
	 * visibility.
	 */
	private View divider;
	private ImageView image;
	private ImageView primeImage;
	private TextView subtitle;
	private CheckBox check;
	/**
	 * Set only in setView's uninstall branch together with mgr, so only an uninstall row can use
	 * them in the uninstall listener.
	 */
	private ComponentName cn;
	private DevicePolicyManager mgr;
	/**
	 * Assigned in setView before its second switch; backup, restore and chooseFeedback read this
	 * field, while the toggle listeners build their own instance.
	 */
	private MySharedPreferences pref;
	/**
	 * Holds the title string resource id, not a log tag; both TAG switches in setView branch on
	 * it.
	 */
	private int TAG;
	private TextView titoloTV;
	/**
	 * Only made visible for type_toggle; no listener is attached to it.
	 */
	private ToggleButton toggle;

	/**
	 * Placeholder action; setView attaches it to the tutorial row.
	 */
	View.OnClickListener comingSoon = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Toast.makeText(getContext(), R.string.working, Toast.LENGTH_LONG)
					.show();
		}

	};

	/**
	 * Shows the contributors text; the cancel handler is empty because an AlertDialog button
	 * already dismisses the dialog.
	 */
	View.OnClickListener contributor = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {}})
					.setMessage(R.string.contributors)
					.setTitle(R.string.contribution);
			builder.create().show();


		}

	};

	/**
	 * Acts as a start/stop toggle: the running check picks the direction, and the icon and
	 * subtitle are set to match the new state at once rather than after the service reports back.
	 */
	View.OnClickListener startClose = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			if (GeneralUtils.isMyServiceRunning(getContext())) {
				getContext().stopService(
						new Intent(getContext(),
								NavigationOverlayService.class));
				image.setImageResource(R.drawable.ic_av_stop);
				subtitle.setText(R.string.sub_start_service_ko);
			} else {
				getContext().startService(
						new Intent(getContext(),
								NavigationOverlayService.class));
				image.setImageResource(R.drawable.ic_av_play);
				subtitle.setText(R.string.sub_start_service_ok);
			}
		}

	};


	View.OnClickListener navigationBar = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

            // Needs root; a failure to run su ends in the toast inside hideStatusBar.
            hideStatusBar();
		}

	};

	/**
	 * Wired to both the row and the checkbox. Whatever the checkbox toggled itself to, setChecked
	 * then overwrites it with the stored value, so they stay in step. Example: stored true, click,
	 * false is written and read back, box ends unchecked.
	 */
	View.OnClickListener startOnBoot = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());

			if (pref.getStartOnBoot()) {
				pref.setStartOnBoot(false);
			} else {
				pref.setStartOnBoot(true);
			}

			check.setChecked(pref.getStartOnBoot());
			Log.w("START ON BOOT MOD", "call");
		}

	};
	/**
	 * Same flip-and-mirror pattern as startOnBoot, followed by a showHide(true) call to a running
	 * service whatever the new value is.
	 */
	View.OnClickListener hideBar = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());

			if (pref.getHideBar()) {
				pref.setHideBar(false);
			} else {
				pref.setHideBar(true);
			}

			check.setChecked(pref.getHideBar());

			if (GeneralUtils.isMyServiceRunning(getContext())) {
				NavigationOverlayService.showHide(true);
			}

			Log.w("HIDE BAR MOD", "call");
		}

	};
	/**
	 * The service is stopped unconditionally, the flag flipped, and the service restarted only if
	 * it was running before the click, so a stopped service stays stopped.
	 */
	View.OnClickListener showNotification = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			// Captured before stopService so the restart decision reflects the state at the time
			// of the click.
			boolean tmpService = GeneralUtils.isMyServiceRunning(getContext());

			MySharedPreferences pref = new MySharedPreferences(getContext());
			getContext().stopService(
					new Intent(getContext(), NavigationOverlayService.class));

			if (pref.getNotification()) {
				pref.setNotification(false);
			} else {
				pref.setNotification(true);
			}

			check.setChecked(pref.getNotification());

			if (tmpService) {
				getContext()
						.startService(
								new Intent(getContext(),
										NavigationOverlayService.class));
			}

			Log.w("NOTIFICATION MOD", "call");
		}

	};
	/**
	 * Turning the mode off just clears the flag. Turning it on warns when accessibility is off,
	 * but show() does not block, so resetFlags and the write to true happen at once, before the
	 * user answers the dialog.
	 */
	View.OnClickListener rotationMode = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());
			if (pref.getRotationMode()) {
				pref.setRotationMode(false);
			} else {

				// The dialog is not cancelable; its only button opens the system accessibility
				// settings screen.
				if (!AccessibilitySettings.isAccessibilityEnabled(getContext())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {

									getContext()
											.startActivity(
													new Intent(
															"android.settings.ACCESSIBILITY_SETTINGS"));

								}

							})
							.setMessage(R.string.body_accessibility)
							.setTitle(R.string.attention).setCancelable(false);
					builder.create().show();
				}
				EventHandler.resetFlags();
				pref.setRotationMode(true);
			}

			check.setChecked(pref.getRotationMode());

		}

	};
	/**
	 * Same warning flow as rotationMode, except that resetFlags runs after the flip in both
	 * directions, not only when enabling.
	 */
	View.OnClickListener disableOnKeyboardUp = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());
			if (pref.getDisableOnKeyboardUp()) {
				pref.setDisableOnKeyboardUp(false);
			} else {

				if (!AccessibilitySettings.isAccessibilityEnabled(getContext())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {

									getContext()
											.startActivity(
													new Intent(
															"android.settings.ACCESSIBILITY_SETTINGS"));

								}

							})
							.setMessage(R.string.body_accessibility)
							.setTitle(R.string.attention).setCancelable(false);
					builder.create().show();
				}

				pref.setDisableOnKeyboardUp(true);

			}

			EventHandler.resetFlags();
			check.setChecked(pref.getDisableOnKeyboardUp());
			Log.w("DISABLE ON KEYBOARD", "call");
		}

	};
	/**
	 * Plain flip with no service call, so the value only matters to code that reads it later.
	 */
	View.OnClickListener musicFeedback = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());

			if (pref.getMusicFeedback()) {
				pref.setMusicFeedback(false);
			} else {
				pref.setMusicFeedback(true);
			}

			check.setChecked(pref.getMusicFeedback());

		}

	};
	/**
	 * The overlay is shown or hidden only while the service runs; when it is stopped only the
	 * preference changes. The static overlayViewBottom must be set whenever the running check is
	 * true.
	 */
	View.OnClickListener enableBottomBar = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());

			if (pref.getEnableBottomBar()) {
				pref.setEnableBottomBar(false);
			} else {
				pref.setEnableBottomBar(true);
			}

			check.setChecked(pref.getEnableBottomBar());

			if (GeneralUtils.isMyServiceRunning(getContext())) {
				if (pref.getEnableBottomBar()) {
					NavigationOverlayService.overlayViewBottom.show();
				} else {
					NavigationOverlayService.overlayViewBottom.hide();
				}
			}

			Log.w("DISABLE B BAR MOD", "call");
		}

	};
	/**
	 * Same pattern as enableBottomBar, acting on the service's left overlay.
	 */
	View.OnClickListener enableLeftBar = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());

			if (pref.getEnableLeftBar()) {
				pref.setEnableLeftBar(false);
			} else {
				pref.setEnableLeftBar(true);
			}

			check.setChecked(pref.getEnableLeftBar());

			if (GeneralUtils.isMyServiceRunning(getContext())) {
				if (pref.getEnableLeftBar()) {
					NavigationOverlayService.overlayViewLeft.show();
				} else {
					NavigationOverlayService.overlayViewLeft.hide();
				}
			}

			Log.w("DISABLE L BAR MOD", "call");
		}

	};
	/**
	 * Same pattern as enableBottomBar, acting on the overlayViewRigth field.
	 */
	View.OnClickListener enableRightBar = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());

			if (pref.getEnableRightBar()) {
				pref.setEnableRightBar(false);
			} else {
				pref.setEnableRightBar(true);
			}

			check.setChecked(pref.getEnableRightBar());

			if (GeneralUtils.isMyServiceRunning(getContext())) {
				if (pref.getEnableRightBar()) {
					NavigationOverlayService.overlayViewRigth.show();
				} else {
					NavigationOverlayService.overlayViewRigth.hide();
				}
			}

			Log.w("DISABLE R BAR MOD", "call");
		}

	};

	/**
	 * Starts the activity from this view's context; no result is expected back.
	 */
	View.OnClickListener editBar = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			Intent intent = new Intent(getContext(),
					EditOverlayActivity.class);
			getContext().startActivity(intent);

		}

	};

	View.OnClickListener personalize = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			Intent intent = new Intent(getContext(),
					PersonalizationOverlayActivity.class);
			getContext().startActivity(intent);

		}

	};

	/**
	 * Depends on mgr and cn from setView's uninstall branch. The dialog has only an OK button, and
	 * the admin is removed only if it is still active, so a second confirmation does nothing.
	 */
	View.OnClickListener uninstall = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {
							if (mgr.isAdminActive(cn)) {
								mgr.removeActiveAdmin(cn);
								subtitle.setText(R.string.sub_uninstall_now);
							}
						}

					}).setMessage(R.string.dialog_uninstall_now);
			builder.create().show();

		}

	};

	View.OnClickListener action = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			Intent intent = new Intent(getContext(),
					ActionModOverlayActivity.class);
			getContext().startActivity(intent);

		}

	};

	/**
	 * The warning dialog does not block, so EscludeActivity is launched at once whether or not
	 * accessibility is enabled, and resetFlags runs on every click.
	 */
	View.OnClickListener escludeApp = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (!AccessibilitySettings.isAccessibilityEnabled(getContext())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {

								getContext().startActivity(
										new Intent(
												"android.settings.ACCESSIBILITY_SETTINGS"));

							}

						}).setMessage(R.string.body_accessibility)
						.setTitle(R.string.attention).setCancelable(false);
				builder.create().show();
			}
			EventHandler.resetFlags();
			Intent intent = new Intent(getContext(), EscludeActivity.class);
			getContext().startActivity(intent);

		}

	};

	/**
	 * When enabling on a running service it also calls OverlayViewStandby.showText after showing
	 * the overlay; disabling only hides it.
	 */
	View.OnClickListener standbyEverywhere = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			MySharedPreferences pref = new MySharedPreferences(getContext());

			if (pref.getStandbyEverywhere()) {
				pref.setStandbyEverywhere(false);
			} else {
				pref.setStandbyEverywhere(true);
			}

			check.setChecked(pref.getStandbyEverywhere());

			if (GeneralUtils.isMyServiceRunning(getContext())) {
				if (pref.getStandbyEverywhere()) {
					NavigationOverlayService.overlayViewStandby.show();
					OverlayViewStandby.showText(getContext());
				} else {
					NavigationOverlayService.overlayViewStandby.hide();
				}
			}
		}

	};

	/**
	 * Opens an external web page through ACTION_VIEW, so a browser or other handler for the URI
	 * must exist.
	 */
	View.OnClickListener developer = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://developer.example/"));
			getContext().startActivity(intent);

		}

	};

	/**
	 * Uses the shared pref field; the result of the save only chooses which toast is shown.
	 */
	View.OnClickListener backup = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			if (pref.saveSharedPreferencesToFile()) {
				Toast.makeText(getContext(), R.string.toast_backup,
						Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * On success the service is stopped, this activity finished and MainActivity started again,
	 * with overridePendingTransition(0, 0) suppressing both animations, then the service is
	 * restarted if it had been running. The getContext() casts require the row to be built with an
	 * Activity context.
	 */
	View.OnClickListener restore = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			if (pref.loadSharedPreferencesFromFile()) {
				Toast.makeText(getContext(), R.string.toast_restore,
						Toast.LENGTH_LONG).show();
				boolean tmpService = GeneralUtils.isMyServiceRunning(getContext());
				getContext().stopService(
						new Intent(getContext(), NavigationOverlayService.class));

				((Activity) getContext()).finish();
				((Activity) getContext()).overridePendingTransition(0, 0);
				Intent intent = new Intent(getContext(), MainActivity.class);
				getContext().startActivity(intent);
				((Activity) getContext()).overridePendingTransition(0, 0);

				if (tmpService) {
					getContext()
							.startService(
									new Intent(getContext(),
											NavigationOverlayService.class));
				}
			} else {
				Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG)
						.show();
			}
			// Runs after both branches, whether or not the load succeeded.
			pref.addEscludedApps(Costants.INSTALLER);
		}
	};

	/**
	 * Only the OK button changes anything; Cancel just dismisses.
	 */
	View.OnClickListener reset = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {


			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {

							dialog.dismiss();

						}
					}).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {

							// Recorded before stopService so the service comes back only if it was
							// running when the user confirmed.
							boolean tmpService = GeneralUtils.isMyServiceRunning(getContext());

							getContext().stopService(
									new Intent(getContext(),
											NavigationOverlayService.class));

							// A fresh local instance shadows the pref field; clearAll wipes the
							// stored settings before MainActivity is rebuilt.
							MySharedPreferences pref = new MySharedPreferences(getContext());
							pref.clearAll();

							dialog.dismiss();
							Toast.makeText(getContext(), R.string.toast_reset,
									Toast.LENGTH_LONG).show();

							((Activity) getContext()).finish();
							((Activity) getContext()).overridePendingTransition(0, 0);
							Intent intent = new Intent(getContext(), MainActivity.class);
							getContext().startActivity(intent);
							((Activity) getContext()).overridePendingTransition(0, 0);

							if (tmpService) {
								getContext()
										.startService(
												new Intent(
														getContext(),
														NavigationOverlayService.class));
							}


						}

					}).setMessage(R.string.body_reset);
			builder.setTitle(R.string.attention);

			builder.create().show();

		}
	};

	/**
	 * Opens this app's own store listing through a market URI, which needs an installed app that
	 * handles that scheme.
	 */
	View.OnClickListener review = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			getContext()
					.startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=globe.trotter.gesture.overlay")));

		}

	};
	
	/**
	 * Same as review but for a different package id; setView attaches it only to type_prime rows
	 * when getPremium is false.
	 */
	View.OnClickListener premium = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			getContext()
					.startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=globe.trotter.gesture.prime")));

		}

	};

	/**
	 * Shows a single-choice list. Picking an item stores its index and shows its label at once,
	 * without redrawing other rows.
	 */
	View.OnClickListener chooseFeedback = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
			builderSingle.setTitle(R.string.select_feed);
			builderSingle.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {

                            dialog.dismiss();

						}

					});

			// The adapter order decides the index passed to setFeedBack.
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(),
					android.R.layout.simple_spinner_dropdown_item);
			arrayAdapter.add(getContext().getString(R.string.feed_vibration));
			arrayAdapter.add(getContext().getString(R.string.feed_sound));
			arrayAdapter.add(getContext().getString(R.string.feed_nil));

			builderSingle.setAdapter(arrayAdapter,

					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {

							// Example: tapping the second entry passes which = 1, so the subtitle
							// shows the sound label and setFeedBack receives 1. setView later
							// turns the stored value back into a label through the Costants feed
							// values, so those constants and this list order must stay in step.
							subtitle.setText(arrayAdapter.getItem(which));
							pref.setFeedBack(which);

						}

					});
			builderSingle.show();
		}
	};

	/**
	 * titolo and testo are string resource ids; a titolo that matches no setView case gives a row
	 * with no click action, and type picks the extra widget that becomes visible.
	 */
	public ViewSetting(Activity act, final Context context, final int titolo,
			final int testo, final int type) {
		super(context);

		// Passing this as root attaches the inflated children to this layout, so the findViewById
		// calls that follow can find them.
		View.inflate(context, R.layout.view, this);

		titoloTV = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		divider = findViewById(R.id.divider);
		toggle = (ToggleButton) findViewById(R.id.toggle);
		check = (CheckBox) findViewById(R.id.checkBox);
		image = (ImageView) findViewById(R.id.imageView1);
		primeImage = (ImageView) findViewById(R.id.prime);

		titoloTV.setText(titolo);
		subtitle.setText(testo);
		
		// Must be set before setView, because both of its TAG switches read it.
		TAG = titolo;
		setView(type);

	}

	/**
	 * Runs three switches in order: divider by title, behavior by title, then widget by type, so
	 * the type switch can override what the title cases set.
	 */
	private void setView(final int type) {

		switch (TAG) {
		case R.string.tutorial:
		case R.string.double_tap:
		case R.string.reset:
		case R.string.edit_action:
		case R.string.start_on_boot:
		case R.string.hide_bar:
		case R.string.esclude_app:
		case R.string.enable_bar_bottom:
			divider.setVisibility(GONE);
			break;
		}
		
		// Must come before the second switch, since its cases and several listeners read this
		// field.
		pref = new MySharedPreferences(getContext());
		
		switch (TAG) {
		case R.string.start_service:
			setOnClickListener(startClose);
			// When the service is stopped the layout's default icon and the constructor's subtitle
			// are left as they are.
			if (GeneralUtils.isMyServiceRunning(getContext())) {
				image.setImageResource(R.drawable.ic_av_play);
				subtitle.setText(R.string.sub_start_service_ok);
			}
			break;
		case R.string.tutorial:
			setOnClickListener(comingSoon);
			image.setImageResource(R.drawable.ic_action_help);
			break;
		case R.string.hide_navbar:
			setOnClickListener(navigationBar);
			image.setImageResource(R.drawable.ic_rating_half_important);
			break;
		case R.string.hide_bar:
			setOnClickListener(hideBar);
			image.setImageResource(R.drawable.ic_hardware_phone);
			check.setChecked(pref.getHideBar());
			check.setOnClickListener(hideBar);
			break;
		case R.string.enable_bar_left:
			setOnClickListener(enableLeftBar);
			image.setImageResource(R.drawable.ic_enable_left);
			check.setChecked(pref.getEnableLeftBar());
			check.setOnClickListener(enableLeftBar);
			break;
		case R.string.enable_bar_right:
			setOnClickListener(enableRightBar);
			image.setImageResource(R.drawable.ic_enable_right);
			check.setChecked(pref.getEnableRightBar());
			check.setOnClickListener(enableRightBar);
			break;
		case R.string.enable_bar_bottom:
			setOnClickListener(enableBottomBar);
			image.setImageResource(R.drawable.ic_enable_bottom);
			check.setChecked(pref.getEnableBottomBar());
			check.setOnClickListener(enableBottomBar);
			break;
		case R.string.start_on_boot:
			setOnClickListener(startOnBoot);
			image.setImageResource(R.drawable.ic_device_boot);
			check.setOnClickListener(startOnBoot);
			check.setChecked(pref.getStartOnBoot());
			break;
		case R.string.uninstall:
			setOnClickListener(uninstall);
			// The only place mgr and cn are set, so only an uninstall row can safely run the
			// uninstall listener.
			mgr = (DevicePolicyManager) getContext().getSystemService(
					Context.DEVICE_POLICY_SERVICE);
			cn = new ComponentName(getContext(), AdminReceiver.class);

			// When no admin is active the subtitle switches to the sub_uninstall_now text, the
			// same text the listener sets after removal.
			if (!mgr.isAdminActive(cn)) {
				subtitle.setText(R.string.sub_uninstall_now);
			}
			image.setImageResource(R.drawable.ic_rating_bad);
			break;
		case R.string.disable_keyboard:
			setOnClickListener(disableOnKeyboardUp);
			image.setImageResource(R.drawable.ic_hardware_keyboard);
			check.setChecked(pref.getDisableOnKeyboardUp());
			check.setOnClickListener(disableOnKeyboardUp);
			break;
		case R.string.music_feedback:
			setOnClickListener(musicFeedback);
			image.setImageResource(R.drawable.ic_av_play_over_video);
			check.setChecked(pref.getMusicFeedback());
			check.setOnClickListener(musicFeedback);
			break;
		case R.string.rotation:
			setOnClickListener(rotationMode);
			image.setImageResource(R.drawable.ic_device_access_screen_rotation);
			check.setChecked(pref.getRotationMode());
			check.setOnClickListener(rotationMode);
			break;
		case R.string.esclude_app:
			setOnClickListener(escludeApp);
			image.setImageResource(R.drawable.ic_alerts_and_states_warning);
			break;
		case R.string.standby_everywhere:
			setOnClickListener(standbyEverywhere);
			check.setChecked(pref.getStandbyEverywhere());
			check.setOnClickListener(standbyEverywhere);
			image.setImageResource(R.drawable.ic_off);
			// Makes the checkbox visible whatever the type, though a type_prime row without
			// premium hides it again in the last switch.
			check.setVisibility(VISIBLE);
			break;
		case R.string.developer:
			setOnClickListener(developer);
			image.setImageResource(R.drawable.ic_social_person);
			break;
		case R.string.vote:
			setOnClickListener(review);
			image.setImageResource(R.drawable.ic_rating_half_important);
			break;
		case R.string.contribution:
			setOnClickListener(contributor);
			image.setImageResource(R.drawable.ic_content_contribution);
			break;
		case R.string.edit_l_bar:
			setOnClickListener(editBar);
			image.setImageResource(R.drawable.ic_av_add_to_queue);
			break;
		case R.string.edit_action:
			setOnClickListener(action);
			image.setImageResource(R.drawable.ic_social_send_now);
			break;
		case R.string.custom:
			setOnClickListener(personalize);
			image.setImageResource(R.drawable.ic_content_edit);
			break;
		case R.string.edit_feed:
			setOnClickListener(chooseFeedback);
			// Falls back to the feed_nil label if the stored value matches none of the three
			// constants. Example: a stored Costants.feed_sound gives the feed_sound label.
			int value = R.string.feed_nil;
			switch (pref.getFeedBack()){
				case Costants.feed_vibration:value=R.string.feed_vibration;break;
				case Costants.feed_sound:value=R.string.feed_sound;break;
				case Costants.feed_nil:value=R.string.feed_nil;break;
				default: break;
			}
			subtitle.setText(value);
			image.setImageResource(R.drawable.ic_social_forward);

			break;
		case R.string.show_notification:
			setOnClickListener(showNotification);
			image.setImageResource(R.drawable.ic_av_make_available_offline);
			check.setChecked(pref.getNotification());
			check.setOnClickListener(showNotification);
			break;
		case R.string.backup:
			setOnClickListener(backup);
			image.setImageResource(R.drawable.ic_content_save);
			break;
		case R.string.restore:
			setOnClickListener(restore);
			image.setImageResource(R.drawable.ic_content_restore);
			break;
		case R.string.reset:
			setOnClickListener(reset);
			image.setImageResource(R.drawable.ic_content_discard);
			break;
		}

		// Only one widget is made visible per type; an unknown type leaves the layout defaults.
		switch (type) {

		case R.string.type_checkbox:
			check.setVisibility(VISIBLE);
			break;
		case R.string.type_toggle:
			toggle.setVisibility(VISIBLE);
			break;
		case R.string.type_subtitle:
			subtitle.setVisibility(VISIBLE);
			break;
		case R.string.type_prime:
			// Without premium the row's click listener is replaced by premium, overriding what the
			// title switch set, the prime badge is shown and the checkbox hidden; with premium
			// nothing changes here.
			if(!MySharedPreferences.getPremium(getContext())){
			setOnClickListener(premium);
			primeImage.setVisibility(VISIBLE);
			check.setVisibility(GONE);
			}
			break;
		}

	}

    // Runs a root shell command against the system UI.
    private void hideStatusBar() {
        try {

            // An IOException here, for example when no su binary can be started, goes to the catch
            // below.
            Process p = Runtime.getRuntime().exec("su");
            DataOutputStream outs = new DataOutputStream(p.getOutputStream());
            // The command is written to the root shell exactly as given, followed by a newline.
            String cmd = "service call activity 42 s16 com.android.systemui";
            outs.writeBytes(cmd + "\n");
            // Closing sends the command and ends su's input, so the shell exits after running it.
            outs.close();
        } catch (IOException err) {
            // Only an IOException from starting su or writing to it lands here; the shell's exit
            // status is never read, so a command that runs but fails shows no message.
            Toast.makeText(getContext(), R.string.root_permission,
                    Toast.LENGTH_LONG).show();
            err.printStackTrace();
        }
    }

}
