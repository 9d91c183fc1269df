/*
 * Lets the user pick the target of one gesture at one bar position. The intent supplies the
 * gesture as a string resource id, a position code, and a shortcuts index. That index picks the
 * title from the choose_action array and chooses between two adapters held statically by
 * ActionModOverlayActivity. Tapping an entry stores its packageName in the preference matching
 * gesture and position, reacts to a few fixed codes, and then closes the screen unless an
 * accessibility prompt must be answered first.
 */
package globe.trotter.gesture.overlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import globe.trotter.adapter.ItemAdapter;
import globe.trotter.adapter.MyAdapter;
import globe.trotter.utils.AccessibilitySettings;
import globe.trotter.utils.MySharedPreferences;

public class ListAppActivity extends Activity{

	private ListView listView;
	private MyAdapter adapter;
	private EditText userInput;
	private int gesture;
	private MySharedPreferences pref;
	private String pos;
	private int shortcuts;

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean ret = true;

		switch( item.getItemId() ) {

		case android.R.id.home:
			finish();
			break;

		default:
			ret = super.onOptionsItemSelected( item );
		}

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_list_view);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Missing extras default to 0: gesture 0 matches no case in the click switch, so nothing
		// is stored, and shortcuts 0 selects the first title and the plain action adapter.
		gesture = getIntent().getIntExtra("gest", 0);
		pos = getIntent().getStringExtra("pos");
		shortcuts = getIntent().getIntExtra("shortcuts", 0);
		String[]items = getResources().getStringArray(R.array.choose_action);
		getActionBar().setTitle(items[shortcuts]);
		pref = new MySharedPreferences(getBaseContext());

		listView =(ListView) findViewById(R.id.custom_list);
		// The adapter is not built here but taken from another activity's static field. Filtering
		// it changes that shared object, which is why onStop resets the filter.
		if (shortcuts == 0)
			adapter = ActionModOverlayActivity.myArrayAdapter;
		else {
			adapter = ActionModOverlayActivity.myArrayAdapterShortcuts;
			MySharedPreferences pref = new MySharedPreferences(this);
			// The flag is saved before the dialog is shown, so the shortcuts warning appears only
			// on the first visit.
			if (!pref.getAlreadyShortcuts()){
				pref.setAlreadyShortcuts(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.attention).setMessage(R.string.shortcuts_care)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog= builder.create();
				dialog.show();
			}
		}
		adapter.cloneArrayAdapter();

		listView.setAdapter(adapter);

		userInput = (EditText)findViewById(R.id.searchText);
		userInput.setHint(R.string.search);
		userInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {                      
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.getFilter().filter(s.toString());
			}
		});

		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
				ItemAdapter app = (ItemAdapter) listView.getItemAtPosition(myItemInt);	
				boolean personal = false;

				// Gesture is compared against string resource ids used as plain int keys. Each
				// case then picks the setter by position: "R" for the right bar, "L" for the left,
				// and, in the cases that have a third branch, any other value for the bottom bar.
				switch (gesture){
				case R.string.swipe_up:						
					if (pos.equals("R"))
						pref.setR_UP(app.packageName);
					else if (pos.equals("L"))
						pref.setL_UP(app.packageName);
					else
						pref.setB_UP(app.packageName);
					break;	
				case R.string.swipe_down:
					if (pos.equals("R"))
						pref.setR_DOWN(app.packageName);
					else if (pos.equals("L"))
						pref.setL_DOWN(app.packageName);
					break;	
				case R.string.swipe_left:
					if (pos.equals("R"))
						pref.setR_LEFT(app.packageName);
					else if (pos.equals("L"))
						pref.setL_LEFT(app.packageName);
					else
						pref.setB_LEFT(app.packageName);
					break;	
				case R.string.swipe_right:
					if (pos.equals("R"))
						pref.setR_RIGTH(app.packageName);
					else if (pos.equals("L"))
						pref.setL_RIGTH(app.packageName);
					else
						pref.setB_RIGTH(app.packageName);
					break;	
				case R.string.double_tap:
					if (pos.equals("R"))
						pref.setR_DOUBLE(app.packageName);
					else if (pos.equals("L"))
						pref.setL_DOUBLE(app.packageName);
					else
						pref.setB_DOUBLE(app.packageName);
					break;	
				case R.string.hold:
					if (pos.equals("R"))
						pref.setR_HOLD(app.packageName);
					else if (pos.equals("L"))
						pref.setL_HOLD(app.packageName);
					else
						pref.setB_HOLD(app.packageName);
					break;
				}

				// After the choice is stored, certain fixed codes in packageName add a toast.
				// Codes "13" and "14" also check accessibility and, when it is off, show a dialog
				// that cannot be cancelled, whose OK opens the system accessibility settings.
				if (app.packageName.equals("8"))
					Toast.makeText(getBaseContext(), R.string.use_care, Toast.LENGTH_SHORT).show();
				else if (app.packageName.equals("4")){
					Toast.makeText(getBaseContext(), R.string.toast_device_admin, Toast.LENGTH_SHORT).show();
				}
				else if (app.packageName.equals("13") || app.packageName.equals("14")){
					if (!AccessibilitySettings.isAccessibilityEnabled(getBaseContext())){
						// personal keeps the activity open while that dialog is up; the dialog's
						// OK handler calls finish itself after opening settings.
						personal = true;
						AlertDialog.Builder builder = new AlertDialog.Builder(ListAppActivity.this);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
								finish();
							}
						});
						builder.setMessage(R.string.body_accessibility);
						builder.setTitle(R.string.attention);
						builder.setCancelable(false);
						builder.create().show();
					}
				}
				if (!personal)
					finish();
			}
		});	
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the search on the shared adapter so other users of it see the full list.
		adapter.getFilter().filter("");
	}

}
