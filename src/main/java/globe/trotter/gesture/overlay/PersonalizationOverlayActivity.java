/*
 * Shows the personalization settings: three layout sections filled with ViewSetting rows, plus an
 * up arrow that closes the screen. How each row behaves is handled by ViewSetting; this activity
 * only chooses which rows appear, in which section and in what order.
 */
package globe.trotter.gesture.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import globe.trotter.view.ViewSetting;

public class PersonalizationOverlayActivity extends Activity {
	
	private LinearLayout lay1;
	private LinearLayout lay2;
	private LinearLayout lay3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalization);
		getActionBar().setDisplayHomeAsUpEnabled(true);	
		
		lay1 = (LinearLayout)findViewById(R.id.lay1);
		lay2 = (LinearLayout)findViewById(R.id.lay2);
		lay3 = (LinearLayout)findViewById(R.id.lay3);
		
		// lay3 holds the three bar toggles. lay1 holds three checkboxes followed by the exclusion
		// row, typed type_prime. lay2 holds the edit rows and the hide-bar checkbox; the edit_feed
		// row uses the same string for its title and subtitle.
		ViewSetting view = new ViewSetting(this, this, R.string.enable_bar_left, R.string.sub_enable_bar_left, R.string.type_checkbox);
		lay3.addView(view);
		
		ViewSetting view1 = new ViewSetting(this, this, R.string.enable_bar_right, R.string.sub_enable_bar_right, R.string.type_checkbox);
		lay3.addView(view1);
		
		ViewSetting view2 = new ViewSetting(this, this, R.string.enable_bar_bottom, R.string.sub_enable_bar_bottom, R.string.type_checkbox);
		lay3.addView(view2);	
		
		ViewSetting view3 = new ViewSetting(this, this, R.string.disable_keyboard, R.string.sub_disable_keyboard, R.string.type_checkbox);
		lay1.addView(view3);	
		
		ViewSetting view4 = new ViewSetting(this, this, R.string.music_feedback, R.string.sub_music_feedback, R.string.type_checkbox);
		lay1.addView(view4);	
		
		ViewSetting view5 = new ViewSetting(this, this, R.string.rotation, R.string.sub_rotation, R.string.type_checkbox);
		lay1.addView(view5);	
		
		ViewSetting view6 = new ViewSetting(this, this, R.string.esclude_app, R.string.sub_esclude_app, R.string.type_prime);
		lay1.addView(view6);	
		
		ViewSetting view7 = new ViewSetting(this, this, R.string.edit_l_bar, R.string.sub_edit_l_bar, R.string.type_subtitle);
		lay2.addView(view7);	
		
		ViewSetting view8 = new ViewSetting(this, this, R.string.edit_feed, R.string.edit_feed, R.string.type_subtitle);
		lay2.addView(view8);
		
		ViewSetting view9 = new ViewSetting(this, this, R.string.hide_bar, R.string.sub_hide_bar, R.string.type_checkbox);
		lay2.addView(view9);	
	}
	
	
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
	

}
