/*
 * Lets the user mark installed apps as excluded. It loads a package list into an adapter, ticks
 * each entry whose package name is already in the stored excluded set, and toggles an entry on
 * tap, writing each change straight to preferences. A search field filters the list as the user
 * types, and the filter is cleared when the screen stops.
 */
package globe.trotter.gesture.overlay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import globe.trotter.adapter.ItemAdapter;
import globe.trotter.adapter.MyAdapter;
import globe.trotter.utils.GeneralUtils;
import globe.trotter.utils.MySharedPreferences;

import java.util.Set;

public class EscludeActivity extends Activity{

	private ListView listView;
	private MyAdapter adapter;
	private EditText userInput;
	private MySharedPreferences pref;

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

		pref = new MySharedPreferences(getBaseContext());

		listView =(ListView) findViewById(R.id.custom_list);
		try {
			adapter = GeneralUtils.getPackages(this, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		adapter.cloneArrayAdapter();

		listView.setAdapter(adapter);

		// Pre-ticks stored exclusions. listView.getCount() covers the whole unfiltered list here,
		// because no search text has been entered yet; the excluded set is read again on each
		// pass.
		for (int i =0;i<listView.getCount();i++){
			ItemAdapter app = (ItemAdapter)listView.getItemAtPosition(i);
			Set<String> tmpSet = pref.getEscludedApps();
			if (tmpSet.contains(app.packageName))
				app.check = true;
		}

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

				// The position comes from listView, so with a filter active it indexes the
				// filtered rows. Flipping check and the stored set together keeps ticks and
				// preferences in step, and notifyDataSetChanged redraws the rows.
				ItemAdapter app = (ItemAdapter) listView.getItemAtPosition(myItemInt);
				if (app.check){
					app.check = false;
					pref.removeEscludedApps(app.packageName);

				} else {
					app.check = true;
					pref.addEscludedApps(app.packageName);
				}
				adapter.notifyDataSetChanged();
			}

		});	

	}


	@Override
	protected void onStop() {
		super.onStop();
		// Resetting to an empty filter returns the adapter to its full contents once the screen is
		// no longer visible.
		adapter.getFilter().filter("");
	}
}
