/*
 * A settings row for one gesture, showing a title, a gesture icon and a subtitle with the action
 * currently bound to that gesture. Tapping the row opens a two-entry dialog, and the choice, the
 * gesture's title resource and the parent view's tag go to the list activity. refreshSubtitle
 * reads the stored value for this gesture from preferences, chosen by the parent's tag, and turns
 * it into readable text. Both a tap and a refresh read the parent's tag, so the row must sit in a
 * tagged parent first.
 */
package globe.trotter.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import globe.trotter.adapter.ArrayAdapterWithIcon;
import globe.trotter.gesture.overlay.ListAppActivity;
import globe.trotter.gesture.overlay.R;
import globe.trotter.interfaces.ViewCommunicator;
import globe.trotter.utils.Costants;
import globe.trotter.utils.GeneralUtils;
import globe.trotter.utils.MySharedPreferences;

public class ViewSettingGestures extends LinearLayout implements ViewCommunicator {

	private TextView titoloTV;
	private View divider;
	private ImageView image;
	private TextView subtitle;
	/**
	 * Holds the title string resource id, which doubles as the gesture identifier switched on in
	 * setView and refreshSubtitle and sent to the list activity.
	 */
	private int TAG;
	/**
	 * The parent view's tag as text, read again on each tap and refresh; "R", "L" or any other
	 * value picks the preference set that refreshSubtitle reads.
	 */
	private String PARENT_TAG;
	private LinearLayout me;
	private PackageManager pm;
	private MySharedPreferences pref;
	

	/**
	 * setView needs only TAG and the inflated views, so it can run before pref exists; pref must
	 * be set before refreshSubtitle is called.
	 */
	public ViewSettingGestures(Activity act, Context context, int titolo, int testo) {
		super(context);
		View.inflate(context, R.layout.view, this);
		
		titoloTV = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		divider = findViewById(R.id.divider);
		image = (ImageView) findViewById(R.id.imageView1);
		titoloTV.setText(titolo);
		subtitle.setText(testo);
		me = this;
		pm = getContext().getPackageManager();
		TAG = titolo;
		setView();
		pref = new MySharedPreferences(context);
	}

	private void setView() {

		// Rows for these three titles hide their divider.
		if(TAG == R.string.tutorial || TAG == R.string.contribution || TAG == R.string.double_tap){
			divider.setVisibility(View.GONE);
		}
		
		setOnClickListener(swipe);
		
		// Titles with no case here keep the layout's default image.
		switch (TAG) {

		case R.string.swipe_up:
			image.setImageResource(R.drawable.ic_swipe_up);
			break;
		case R.string.swipe_down:
			image.setImageResource(R.drawable.ic_swipe_down);
			break;
		case R.string.swipe_left:
			image.setImageResource(R.drawable.ic_swipe_left);
			break;
		case R.string.swipe_right:
			image.setImageResource(R.drawable.ic_swipe_right);
			break;
		case R.string.double_tap:
			image.setImageResource(R.drawable.ic_double_tap);
			break;
		case R.string.hold:
			image.setImageResource(R.drawable.ic_hold);
			break;
		}
	}

	OnClickListener swipe = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String[] items = getResources().getStringArray(R.array.choose_action);
			
			// The second dialog entry gets the ribbon icon unless the companion package is
			// installed, in which case 0 means no icon.
			int img = R.drawable.preference_prime_ribbon_invert;
			
			if(GeneralUtils.isProInstalled(getContext())){
				img = 0;
			}
			
			Integer[] arrayImg = {0,img};
			ListAdapter adapter = new ArrayAdapterWithIcon(getContext(), items, arrayImg);

			new AlertDialog.Builder(getContext())
				.setTitle(R.string.select_act)
				.setAdapter(adapter , new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int item) {
						
							// Without the companion package, choosing item 1 opens its store page
							// instead of the list. Any other choice, or any choice once it is
							// installed, starts ListAppActivity with the gesture id, the parent
							// tag and the chosen index under "shortcuts".
							if(!GeneralUtils.isProInstalled(getContext()) && item == 1 ) {
								getContext().startActivity(new Intent(					
										"android.intent.action.VIEW",				
										Uri.parse("market://details?id=globe.trotter.gesture.prime") ));
							} else {
								PARENT_TAG = ((View)me.getParent()).getTag().toString();
								Intent viewDetail = new Intent(getContext(), ListAppActivity.class);
								viewDetail.putExtra("gest", TAG);
								viewDetail.putExtra("pos", PARENT_TAG);
								viewDetail.putExtra("shortcuts", item);
								getContext().startActivity(viewDetail);
							}
							dialog.dismiss();
						}
					}).show();
			
		}
	};


	/**
	 * Reads the value stored for this gesture and side, then shows either a built-in action's
	 * label or an app's name.
	 */
	public void refreshSubtitle() {
		
		String sub = "";

		PARENT_TAG = ((View)me.getParent()).getTag().toString();

		switch (TAG) {
		case R.string.swipe_up:
			
			// "R" and "L" pick the right and left preference sets; any other tag uses the B set.
			if(PARENT_TAG.equals("R"))
				sub = pref.getR_UP();
			else if(PARENT_TAG.equals("L"))
				sub = pref.getL_UP();
			else sub = pref.getB_UP();
			
			break;
		case R.string.swipe_down:
			
			if(PARENT_TAG.equals("R"))
				sub = pref.getR_DOWN();
			else if(PARENT_TAG.equals("L"))
				sub = pref.getL_DOWN();
			
			break;
		case R.string.swipe_left:
			if(PARENT_TAG.equals("R"))
				sub = pref.getR_LEFT();
			else if(PARENT_TAG.equals("L"))
				sub = pref.getL_LEFT();
			else sub = pref.getB_LEFT();
			
			break;
		case R.string.swipe_right:
			if(PARENT_TAG.equals("R"))
				sub = pref.getR_RIGTH();
			else if(PARENT_TAG.equals("L"))
				sub = pref.getL_RIGTH();
			else sub = pref.getB_RIGTH();
			
			break;
		case R.string.double_tap:
			if(PARENT_TAG.equals("R"))
				sub = pref.getR_DOUBLE();
			else if(PARENT_TAG.equals("L"))
				sub = pref.getL_DOUBLE();
			else sub = pref.getB_DOUBLE();
			
			break;
		case R.string.hold:
			if(PARENT_TAG.equals("R"))
				sub = pref.getR_HOLD();
			else if(PARENT_TAG.equals("L"))
				sub = pref.getL_HOLD();
			else sub = pref.getB_HOLD();
			break;
		}

		// The none label stays when the number matches no case below.
		int subtitoloNUM =  R.string.none;
		
		try {
			// A numeric value is mapped to its action's string through the Costants ids. A
			// non-numeric value makes parseInt throw and lands in the catch below.
			switch (Integer.parseInt(sub)) {

			case Costants.go_home:
				subtitoloNUM = R.string.go_home;
				break;
			case Costants.go_last:
				subtitoloNUM = R.string.go_last;
				break;
			case Costants.go_back_root:
				subtitoloNUM = R.string.go_back_root;
				break;
			case Costants.go_music_stop:
				subtitoloNUM = R.string.go_music_stop;
				break;
			case Costants.go_sleep:
				subtitoloNUM = R.string.go_sleep;
				break;
			case Costants.go_task:
				subtitoloNUM = R.string.go_task;
				break;
			case Costants.go_menu:
				subtitoloNUM = R.string.go_menu;
				break;
			case Costants.go_home_close_app:
				subtitoloNUM = R.string.go_home_close_app;
				break;
			case Costants.go_ram:
				subtitoloNUM = R.string.go_ram;
				break;
			case Costants.go_music_forw:
				subtitoloNUM = R.string.go_music_forw;
				break;
			case Costants.go_music_prev:
				subtitoloNUM = R.string.go_music_prev;
				break;
			case Costants.go_music_play_pause:
				subtitoloNUM = R.string.go_music_play_pause;
				break;
			case Costants.go_wifi_hotspot:
				subtitoloNUM = R.string.go_wifi_hotspot;
				break;
			case Costants.go_back:
				subtitoloNUM = R.string.go_back;
				break;	
			case Costants.go_notification:
				subtitoloNUM = R.string.go_notification;
				break;	
			case Costants.go_bluetooth:
				subtitoloNUM = R.string.go_bluetooth;
				break;	
			case Costants.go_wifi:
				subtitoloNUM = R.string.go_wifi;
				break;	
			case Costants.go_ringing:
				subtitoloNUM = R.string.go_ringing;
				break;	
			case Costants.go_brightness:
				subtitoloNUM = R.string.go_brightness;
				break;	
			case Costants.go_mobile_data:
				subtitoloNUM = R.string.go_mobile_data;
				break;	
			}
			subtitle.setText(subtitoloNUM);
		} catch (Exception e) {

			// not a numeric action: the value is a package name, optionally "package%activity"
			ApplicationInfo ai;
			try {
				
				// A value such as a.b%x.Y looks up package a.b, while a value without % is used
				// whole as the package name. An unknown package falls back to the none label.
				if(!sub.contains("%"))
					ai = pm.getApplicationInfo(sub, 0);
				else
					ai = pm.getApplicationInfo(sub.split("%")[0], 0);
			} catch (final PackageManager.NameNotFoundException x) {
				ai = null;
			}
			final String NomePacchetto = (String) (ai != null ? pm.getApplicationLabel(ai) : getContext().getString(R.string.none));

			subtitle.setText(NomePacchetto);
		}
	}

	@Override
	public void passDataToView(String testo) {
		subtitle.setText(testo);
	}
}
