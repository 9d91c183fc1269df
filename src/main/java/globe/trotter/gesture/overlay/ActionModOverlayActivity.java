/*
 * Shows the gesture-to-action settings screen as three lists of rows, one in each of the layouts
 * lay2, lay3 and lay4. In onCreate the layouts are looked up and tagged, and then LoadPack runs.
 * LoadPack blocks the screen with a spinner while GeneralUtils fills the two static adapters off
 * the main thread. Once they are filled, it adds five ViewSettingGestures rows to each layout.
 * When the activity comes back after a pause, onResume re-reads every row's subtitle so the rows
 * show any setting changed on another screen.
 */
package globe.trotter.gesture.overlay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import globe.trotter.adapter.MyAdapter;
import globe.trotter.utils.GeneralUtils;
import globe.trotter.view.ViewSettingGestures;

public class ActionModOverlayActivity extends Activity {

	/**
	 * Public and static, so they outlive this activity instance and any class can read them;
	 * LoadPack assigns both on its background thread.
	 */
	public static MyAdapter myArrayAdapter;
	public static MyAdapter myArrayAdapterShortcuts;

	public ProgressDialog progDailog;

	private LinearLayout lay2;

	private LinearLayout lay3;

	private LinearLayout lay4;

	private Activity act = this;

	private Context ctx = this;

	/**
	 * Set by onPause and cleared by onResume, so the refresh in onResume skips the first resume
	 * after onCreate and runs only on a return.
	 */
	private boolean reStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		lay2 = (LinearLayout) findViewById(R.id.lay2);
		// Each layout gets a one-letter tag before any rows are added to it; the tag can then be
		// read from a row's parent.
		lay2.setTag("R");
		lay3 = (LinearLayout) findViewById(R.id.lay3);
		lay3.setTag("L");
		lay4 = (LinearLayout) findViewById(R.id.lay4);
		lay4.setTag("B");

		progDailog = new ProgressDialog(this);
		// The spinner dialog has to exist before execute, because onPreExecute configures and
		// shows this same instance.
		new LoadPack().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class LoadPack extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDailog.setMessage(getString(R.string.loadind_app));
			progDailog.setIndeterminate(true);
			progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the user cannot reach the empty layouts before onPostExecute
			// fills them.
			progDailog.setCancelable(false);
			progDailog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// If this call throws NameNotFoundException, myArrayAdapterShortcuts is not
				// assigned by this run either; the task still finishes and builds the rows.
				myArrayAdapter = GeneralUtils.getPackages(ActionModOverlayActivity.this, true);
				myArrayAdapterShortcuts = GeneralUtils.getPackagesShortCuts(ActionModOverlayActivity.this);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			progDailog.dismiss();

			// Each row takes a gesture string and an action string, and refreshSubtitle runs only
			// after addView. The second and third layouts share three of the five gestures with
			// the first and differ in the rest.
			ViewSettingGestures view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_up,R.string.go_last);
            lay2.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_down,R.string.go_home);
            lay2.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_left,R.string.go_task);
            lay2.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.hold,R.string.go_task);
            lay2.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.double_tap,R.string.go_sleep);
            lay2.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_up,R.string.go_last);
            lay3.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_down,R.string.go_home);
            lay3.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_right,R.string.go_back);
            lay3.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.hold,R.string.go_task);
            lay3.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.double_tap,R.string.go_sleep);
            lay3.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_up,R.string.go_last);
            lay4.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_right,R.string.go_back);
            lay4.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.swipe_left,R.string.go_back);
            lay4.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.hold,R.string.go_task);
            lay4.addView(view);
            view.refreshSubtitle();
            
            view = new ViewSettingGestures(
					act,
					ctx,
					R.string.double_tap,R.string.go_sleep);
            lay4.addView(view);
            view.refreshSubtitle();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		reStarted = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the task has not finished yet, this refreshes only the rows added so far.
		if (reStarted) {
			onActivityResultMine();
			reStarted = false;
		}
	}

	/**
	 * Every child of the three layouts is cast to ViewSettingGestures, so adding any other kind of
	 * view to them breaks this with a ClassCastException.
	 */
	private void onActivityResultMine() {

		int i;
		for (i = 0; i < lay2.getChildCount(); i++) {

			ViewSettingGestures tmp = (ViewSettingGestures) lay2.getChildAt(i);
			tmp.refreshSubtitle();

		}

		for (i = 0; i < lay3.getChildCount(); i++) {

			ViewSettingGestures tmp = (ViewSettingGestures) lay3.getChildAt(i);
			tmp.refreshSubtitle();

		}

		for (i = 0; i < lay4.getChildCount(); i++) {

			ViewSettingGestures tmp = (ViewSettingGestures) lay4.getChildAt(i);
			tmp.refreshSubtitle();

		}
	}

}
