/*
 * Builds the home screen. When the stored version code differs from the installed one, it adds
 * Costants.INSTALLER to the excluded apps, shows a notice dialog and saves the new code. It then
 * records whether the pro package is installed, runs su once, and fills four layout sections with
 * ViewSetting rows, each built from a title, a subtitle and a type resource id.
 */
package globe.trotter.gesture.overlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import globe.trotter.utils.Costants;
import globe.trotter.utils.GeneralUtils;
import globe.trotter.utils.MySharedPreferences;
import globe.trotter.view.ViewSetting;

public class MainActivity extends Activity {

	private LinearLayout lay1;
	private LinearLayout lay2;
	private LinearLayout lay5;
	private LinearLayout lay3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// The codes differ on a fresh install or after an update. Saving the new code at the end
		// of the block makes this branch run once per version.
		if (MySharedPreferences.getVersion(this) != GeneralUtils.getVersionCode(this)){
			MySharedPreferences pref = new MySharedPreferences(getApplicationContext());	
			pref.addEscludedApps(Costants.INSTALLER);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.new_version).setMessage(R.string.reboot)
			.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog= builder.create();
			dialog.show();
			MySharedPreferences.setVersion(this, GeneralUtils.getVersionCode(this));
		}

		// Refreshed on every creation, so the premium flag follows installs and removals of the
		// pro package.
		MySharedPreferences.setPremium(this, GeneralUtils.isProInstalled(this));

		lay1 = (LinearLayout)findViewById(R.id.lay1);
		lay2 = (LinearLayout)findViewById(R.id.lay2);
		lay3 = (LinearLayout)findViewById(R.id.lay3);
		lay5 = (LinearLayout)findViewById(R.id.lay5);

		try {
			// Starting su and closing its input right away ends the shell without a command, so
			// only the root request itself takes effect. Any exception, such as no su binary on
			// the device, is printed and ignored so that the screen still loads.
			Runtime.getRuntime().exec("su").getOutputStream().close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Rows appear in the order they are added: lay1 gets three, lay2 two, lay3 four and lay5
		// four. Backup and restore are the only rows typed type_prime.
		ViewSetting view = new ViewSetting(this, this, R.string.start_service, R.string.sub_start_service_ko, R.string.type_subtitle);
		lay1.addView(view);

		ViewSetting view1 = new ViewSetting(this, this, R.string.show_notification, R.string.show_notification_sub, R.string.type_checkbox);
		lay1.addView(view1);		

		ViewSetting view2 = new ViewSetting(this, this, R.string.start_on_boot, R.string.sub_start_on_boot, R.string.type_checkbox);
		lay1.addView(view2);

		ViewSetting view3 = new ViewSetting(this, this, R.string.custom, R.string.sub_custom, R.string.type_subtitle);
		lay2.addView(view3);

		ViewSetting view4 = new ViewSetting(this, this, R.string.edit_action, R.string.sub_edit_action, R.string.type_subtitle);
		lay2.addView(view4);	

		ViewSetting view5 = new ViewSetting(this, this, R.string.uninstall,R.string.sub_uninstall , R.string.type_subtitle);
		lay3.addView(view5);

		ViewSetting view6 = new ViewSetting(this, this, R.string.backup, R.string.sub_backup, R.string.type_prime);
		lay3.addView(view6);

		ViewSetting view7 = new ViewSetting(this, this, R.string.restore, R.string.sub_restore, R.string.type_prime);
		lay3.addView(view7);

		ViewSetting view8 = new ViewSetting(this, this, R.string.reset, R.string.sub_reset, R.string.type_subtitle);
		lay3.addView(view8);

		ViewSetting view9 = new ViewSetting(this, this, R.string.developer, R.string.sub_developer, R.string.type_subtitle);
		lay5.addView(view9);

		ViewSetting view10 = new ViewSetting(this, this, R.string.vote, R.string.sub_vote, R.string.type_subtitle);
		lay5.addView(view10);

		ViewSetting view11 = new ViewSetting(this, this, R.string.contribution, R.string.sub_contribution, R.string.type_subtitle);
		lay5.addView(view11);

		ViewSetting view12 = new ViewSetting(this, this, R.string.tutorial, R.string.sub_tutorial, R.string.type_subtitle);
		lay5.addView(view12);

	}
}
