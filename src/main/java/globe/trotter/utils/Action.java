/*
 * Carries out the action a gesture is mapped to. chooseAction first plays the chosen feedback,
 * then dispatches on a string code: one of the numbers in Costants, a package name, or
 * "package%activity". The methods it calls toggle radios, ringer and brightness, send key events
 * or kills through a root shell, drive music players by broadcast, or cycle through recent tasks.
 * Each instance keeps state across calls. pos and time remember where the recent-task cycle
 * stopped. showTrackInfo, prev and the track fields tie a next/previous command to the text shown
 * when a player next reports its metadata.
 */
package globe.trotter.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import globe.trotter.gesture.overlay.NavigationOverlayService;
import globe.trotter.gesture.overlay.R;
import globe.trotter.lock.screen.LockMeNow;
import globe.trotter.overlay.OverlayViewImage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Action {

	/* Oggetti */
	private Context ctx = null;
	/**
	 * Read on every chooseAction call, for both the feedback type and the music-feedback switch.
	 */
	private MySharedPreferences pref = null;
	
	/* Variabili */
	private int pos = 1;
	/**
	 * Time in milliseconds of the last go_last call; a gap of more than 10000 ms restarts the
	 * cycle at pos 1.
	 */
	private long time = 0;
	/**
	 * Set from every metadata broadcast, whether or not the overlay text is shown; an extra the
	 * player left out becomes null here.
	 */
	protected String artist;
	protected String album;
	protected String track;
	/**
	 * Direction of the last music skip, true for previous, passed to OverlayViewImage.showText.
	 */
	protected boolean prev;
	protected static final String LOG_TAG = "thum";
	
	/**
	 * The context is used for every later service lookup, broadcast, receiver registration and
	 * activity start.
	 */
	public Action(Context ctx) {
		this.ctx = ctx;
		pref=new MySharedPreferences(ctx);
	}

	/********************* FEEDBACK SONORO*******************/

	private boolean showTrackInfo;
	/**
	 * Shows track info once after a next or previous command. showTrackInfo is set by chooseAction
	 * for codes 9 and 10 and cleared here, so other metadata broadcasts only update the fields.
	 */
	private BroadcastReceiver mReceiver =
			new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			artist=intent.getStringExtra("artist");
			album=intent.getStringExtra("album");
			track=intent.getStringExtra("track");

			if(showTrackInfo==true){
				
				OverlayViewImage.showText(ctx, prev, track, artist, album);
				showTrackInfo=false;
				
			}
		}
	};
	
	/**
	 * Set after the first registration and never cleared in this class, so registerReceiver runs
	 * at most once per instance.
	 */
	private boolean songReceiverRegistered;
	/**
	 * Listens for metadata broadcasts from several music players. It is called from chooseAction
	 * whenever music feedback is enabled, and registers the receiver only the first time.
	 */
	private void getSongNameINIT(){ 

		// Each action is the metadata-changed broadcast of one player; mReceiver reads the same
		// artist, album and track extras from all of them.
		IntentFilter iF = new IntentFilter();
		iF.addAction("com.android.music.metachanged");
		iF.addAction("com.miui.player.metachanged"); 
		iF.addAction("com.htc.music.metachanged"); 
		iF.addAction("com.nullsoft.winamp.metachanged"); 
		iF.addAction("com.real.IMP.metachanged");

		if(!songReceiverRegistered)	ctx.registerReceiver(mReceiver, iF);
		songReceiverRegistered=true;
	}

	/*********************************AZIONI*****************************/

	public void chooseAction(String val,ActivityManager activityManager){


		// Feedback runs before any dispatch, so it also plays for escapeCode, for "0" (which does
		// nothing else) and for codes that end in the error toast.
		chooseFeedback();

		// Registration happens here rather than in the constructor, so track info is only
		// collected once music feedback is on and a gesture has fired.
		if(pref.getMusicFeedback())	getSongNameINIT();

		if(val.equals("escapeCode"))
			ctx.stopService(new Intent (ctx, NavigationOverlayService.class));

		else if(!val.equals("0")){ 
			// Codes are compared as strings with the numbers in Costants; for example go_menu is
			// 6, so "6" sends the menu key through root.
			if(val.equals("6"))	goMenu();
			else if(val.equals("15"))	goBluetooth();
			else if(val.equals("16"))	goWifi();
			else if(val.equals("17"))	goRinging();
			else if(val.equals("18"))	goBrightness();
			else if(val.equals("19"))	goMobileData();
			else if(val.equals("12"))	goHotSpot();

			else if(val.equals("9")){
				// Set before the command so that the next metadata broadcast shows the overlay
				// text. goMusicForw and goMusicPrev set prev to choose the direction, and clear the
				// flag again when no music plays and no command is sent.
				showTrackInfo=true;
				goMusicForw();}
			else if(val.equals("10")){
				showTrackInfo=true;
				goMusicPrev();}
			else if(val.equals("11"))	goMusicPalyPause();
			else if(val.equals("55"))	goMusicStop();


			else if(val.equals("8"))	clearRam(activityManager);
			else if(val.equals("7"))	killAppAndGoHome(activityManager);

			else if(val.equals("13"))	goBack();
			else if(val.equals("14"))	goNotification();
			else if(val.equals("3"))	goBackROOT();

			else if(val.equals("1"))	pos=backToHome();
			else if(val.equals("4"))	goToSleep();
			else if(val.equals("5"))	newToggleRecents();
			else if(val.equals("2")){
				// The cursor and timestamp round-trip through PosTime, so the next "2" continues
				// from where this call stopped.
				PosTime ret=reloadRecenteApp(activityManager,pos,time);		
				pos=ret.getPos();
				time=ret.getTime();
			}
			else{

				// val is either a package name or "package%activity"
				try{
					// "def" does nothing apart from the feedback already played.
					if(val.equals("def")){

					}else if(!val.contains("%")){

						Intent restartTaskIntent;
						// For a package without a launcher activity, getLaunchIntentForPackage
						// returns null; the addFlags call then throws, and the catch shows the
						// error toast.
						restartTaskIntent = ctx.getPackageManager().getLaunchIntentForPackage(val);
						restartTaskIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						ctx.startActivity(restartTaskIntent);				

					}else{

						Intent intentx = new Intent();
						intentx.setAction(Intent.ACTION_VIEW);
						// For "a.b%a.b.Main", index 0 is the package and index 1 the class name.
						intentx.setClassName(val.split("%")[0], val.split("%")[1]);
						// NEW_TASK is required to start an activity from a context that is not an
						// activity.
						intentx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                            
						ctx.startActivity(intentx);				
					}      
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(ctx, R.string.error_action, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	public void goToSleep(){

		Intent intent = new Intent(ctx, LockMeNow.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK );
		ctx.startActivity(intent);

	}
	
	/**
	 * Back is requested by broadcasting BACK_EVENT to the app's own handler. When GeneralUtils
	 * reports that handler is not running, a toast is shown and accessibility settings are opened
	 * instead.
	 */
	public void goBack(){

		if(GeneralUtils.isMyHandlerRunning(ctx)){

			ctx.sendBroadcast( new Intent(Costants.BACK_EVENT) );

		}else{

			Toast.makeText(ctx,  R.string.accessibility_error, Toast.LENGTH_LONG).show();
			Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}

	/**
	 * Writes one "input keyevent 4" (KEYCODE_BACK) line to a su shell; closing the stream ends the
	 * shell's input after that single command.
	 */
	public void goBackROOT(){

		try {
			Process p=Runtime.getRuntime().exec("su"); 
			DataOutputStream outs = new DataOutputStream(p.getOutputStream());
			String cmd = "input keyevent 4";
			outs.writeBytes(cmd+"\n");
			outs.close();

		} catch (IOException e) {

			Toast.makeText(ctx, R.string.root_permission, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like goBack, but broadcasts NOTI_EVENT.
	 */
	public void goNotification(){

		if(GeneralUtils.isMyHandlerRunning(ctx)){

			ctx.sendBroadcast( new Intent(Costants.NOTI_EVENT) );

		}else{

			Toast.makeText(ctx,  R.string.accessibility_error, Toast.LENGTH_LONG).show();

			Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Flips the adapter between on and off; on a device without Bluetooth the default adapter is
	 * null and nothing happens.
	 */
	public void goBluetooth(){

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter != null){

			if (!mBluetoothAdapter.isEnabled()) {

				mBluetoothAdapter.enable();

			}else{
				mBluetoothAdapter.disable();
			}
		}
	}

	public void goWifi(){

		WifiManager wifi =  (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);

		if(wifi.isWifiEnabled()){
			wifi.setWifiEnabled(false);

		}else{
			wifi.setWifiEnabled(true);  
		}
	}
	
	/**
	 * Cycles silent to vibrate, vibrate to normal, and normal to silent; any other mode is set to
	 * normal.
	 */
	public void goRinging(){

		AudioManager audiomanager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		switch (audiomanager.getRingerMode()) {

		case AudioManager.RINGER_MODE_SILENT:
			audiomanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;

		case AudioManager.RINGER_MODE_NORMAL:
			audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;

		default:
			audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		}
	}
	
	/**
	 * Same root shell pattern as goBackROOT, with key code 82 (KEYCODE_MENU).
	 */
	public void goMenu(){

		try {

			Process p=Runtime.getRuntime().exec("su"); 
			DataOutputStream outs = new DataOutputStream(p.getOutputStream());
			String cmd = "input keyevent 82";
			outs.writeBytes(cmd+"\n");
			outs.close();

		} catch (IOException e) {

			Toast.makeText(ctx, R.string.root_permission, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * The first method named setWifiApEnabled is invoked with a null configuration and the
	 * opposite of the state GeneralUtils.checkTethering reports. The loop stops after that method
	 * whether or not the call succeeded, and any exception it throws is ignored.
	 */
	public void goHotSpot(){

		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE); 

		// setWifiApEnabled is hidden, so it is looked up by reflection
		for (Method method : wifiManager.getClass().getDeclaredMethods()) {

			if (method.getName().equals("setWifiApEnabled")) {

				try {

					boolean enabled = GeneralUtils.checkTethering(ctx);
					method.invoke(wifiManager, null, !enabled);

				} catch (Exception ex) {
				}
				break;
			}
		}
	}
	
	/**
	 * Reads the ConnectivityManager's private mService field and calls its setMobileDataEnabled
	 * with the inverse of GeneralUtils.Check3G, so each call toggles mobile data. Any reflection
	 * failure is only logged.
	 */
	public void goMobileData(){

		try {

			ConnectivityManager conman = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class<?> iConnectivityManagerClass;
			iConnectivityManagerClass = 
					Class.forName(conman.getClass().getName());
			Field iConnectivityManagerField;
			iConnectivityManagerField = iConnectivityManagerClass.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class<?> iConnectivityManagerClass1;
			iConnectivityManagerClass1 =  Class.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = 
					iConnectivityManagerClass1.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, !GeneralUtils.Check3G(ctx));


		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	public void goBrightness(){


		// Holds the brightness mode, not a level. If the setting is missing it stays 0, which
		// equals SCREEN_BRIGHTNESS_MODE_MANUAL, so the mode is switched to automatic.
		int curBrightnessValue = 0;

		try {
			curBrightnessValue = android.provider.Settings.System
					.getInt( ctx.getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);


		} catch (Settings.SettingNotFoundException e) {

			e.printStackTrace();

		}

		switch(curBrightnessValue){ 

		case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : 

			Settings.System.putInt(
					ctx.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);


			break;

		case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:

			Settings.System.putInt(
					ctx.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Gets the "statusbar" binder through the hidden ServiceManager. It takes the first nested
	 * class of IStatusBarService as the stub, converts the binder with asInterface and calls
	 * toggleRecentApps. Any failure is only logged.
	 */
	public void newToggleRecents(){

		try {

			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			Class<?> serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
			IBinder retbinder = (IBinder) serviceManagerClass.getMethod("getService", String.class).invoke(serviceManagerNativeClass, "statusbar");
			Class<?> statusBarStubClass = Class.forName("com.android.internal.statusbar.IStatusBarService").getClasses()[0];
			Object statusBarObject = statusBarStubClass.getMethod("asInterface", IBinder.class).invoke(null, retbinder);
			statusBarStubClass.getMethod("toggleRecentApps").invoke(statusBarObject);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the default ACTION_MAIN/CATEGORY_HOME activity, giving the current home app's
	 * package, which the task actions skip.
	 */
	public String findLauncherPackageName(){

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		ResolveInfo res = ctx.getPackageManager().resolveActivity(intent, 0);

		return res.activityInfo.packageName;
	}
	
	/**
	 * Returns 1 so chooseAction can reset the go_last cursor after going home.
	 */
	public int backToHome(){

		Intent homeIntent =  new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(homeIntent);

		return 1;
	}
	
	/**
	 * Brings forward the next recent task from pos that is not this app, the launcher, System UI
	 * or the package of the task at index 0, which is the most recent one. Repeated calls within
	 * 10 seconds therefore step further back through the list.
	 */
	public PosTime reloadRecenteApp(ActivityManager activityManager,int pos,long time){


		ArrayList<ActivityManager.RecentTaskInfo> apps = (ArrayList<ActivityManager.RecentTaskInfo>)
				activityManager.getRecentTasks(Integer.MAX_VALUE,ActivityManager.RECENT_WITH_EXCLUDED);


		String launcher = findLauncherPackageName();

		// restart from the first recent task after 10 seconds or at the end of the list
		if((((new Date().getTime()) - time) > 10000) || pos>=(apps.size()-1))
			pos=1;

		String PACKAGE;
		int volte=0;
		// Refreshed on every call, even when nothing is launched, so the 10-second window counts
		// from the last gesture.
		time=(new Date().getTime());


		// Example: with 5 tasks and pos 3, it checks 3 and 4, wraps, then checks 0 (always skipped
		// as "same") and 1, and stops there after four entries.
		for (int i = pos; i < apps.size(); i++){

			volte++;
			Log.e("RecentTaskInfo", i + ": " + apps.get(i).baseIntent.getComponent().getPackageName());
			Log.e("RecentTaskInfo", i + ": " + apps.get(i).baseIntent.getComponent().getShortClassName());
			Log.e("RecentTaskInfo", i + ": " + apps.get(i).id);
			Log.e("launcher", i + ": " + launcher);

			boolean me = apps.get(i).baseIntent.getComponent().getPackageName().equals(ctx.getPackageName());
			boolean home = apps.get(i).baseIntent.getComponent().getPackageName().equals(launcher);
			boolean UI= apps.get(i).baseIntent.getComponent().getPackageName().equals("com.android.systemui");
			boolean same = apps.get(i).baseIntent.getComponent().getPackageName().equals
					(apps.get(0).baseIntent.getComponent().getPackageName());

			PACKAGE=apps.get(i).baseIntent.getComponent().getPackageName();

			// An entry is only switched to if its package has a launch intent; otherwise the scan
			// moves on.
			if(!me && !home && !UI && !same){

				Intent restartTaskIntent;
				restartTaskIntent = ctx.getPackageManager().getLaunchIntentForPackage(PACKAGE);

				if (restartTaskIntent != null){

					// A positive id means the task is still running, so it is moved to the front;
					// otherwise the app is started again from its launch intent.
					if(apps.get(i).id>0){

						activityManager.moveTaskToFront(apps.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);


					}else{
						restartTaskIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						ctx.startActivity(restartTaskIntent);
					}
					

					// The next call starts just after the task launched now.
					pos = i+1;

					Log.w("RecentTaskInfo", "** LANCIATO **");

					break;
				}
			}
			
			// wrap around to the start of the list
			if(i>= apps.size()-1){
				// The loop increment turns -1 into 0. If nothing is launched afterwards, pos 0 is
				// returned.
				i= -1;
				pos=0;
			}

			// volte counts checked entries, so each call looks at no more than four, even when
			// every entry is skipped.
			if(volte>3)
				break;

		}

		PosTime ret=new PosTime();
		ret.setPos(pos);
		ret.setTime(time);
		return ret;
	}
	
	/**
	 * Collects the PIDs of running processes whose name equals a recent task's package, skipping
	 * this app, the launcher and any package containing "com.android.". It kills them all with one
	 * root command and then goes home. Example: PIDs 1200 and 1350 give "kill  1200 1350"; with no
	 * match the command is a bare "kill ".
	 */
	public void clearRam(ActivityManager activityManager){


		String PACKAGE;

		ArrayList<ActivityManager.RecentTaskInfo> apps=(ArrayList<ActivityManager.RecentTaskInfo>)activityManager.getRecentTasks(Integer.
				MAX_VALUE,ActivityManager.RECENT_IGNORE_UNAVAILABLE);

		String launcher = findLauncherPackageName();
		String listOfPDI="";


		List< ActivityManager.RunningAppProcessInfo > services=activityManager.getRunningAppProcesses();
		
		for(int i=0;i<apps.size();i++){

			if(!apps.get(i).baseIntent.getComponent().getPackageName().equals(ctx.getPackageName()) 
					&& !apps.get(i).baseIntent.getComponent().getPackageName().equals(launcher)
					&& !apps.get(i).baseIntent.getComponent().getPackageName().contains("com.android.")){

				PACKAGE=apps.get(i).baseIntent.getComponent().getPackageName();

				for(int j=0;j<services.size();j++)

					if(services.get(j).processName.equals(PACKAGE)){

						// Only a process whose name is exactly the package matches, and the inner
						// loop stops at the first one, so each package adds one PID.
						listOfPDI=listOfPDI+" "+services.get(j).pid;
						break;
					}
			}
		}


		try {
			Process p =Runtime.getRuntime().exec("su"); 
			DataOutputStream outs = new DataOutputStream(p.getOutputStream());
			String cmd = "kill "+listOfPDI;
			outs.writeBytes(cmd+"\n");
			outs.close();

			// Runs only when the su process started; an IOException skips it and shows the toast
			// instead.
			backToHome();

		} catch (IOException e) {

			Toast.makeText(ctx, R.string.root_permission, Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
	}
	
	/**
	 * Kills the process of the task at index 0 through root unless it belongs to this app, the
	 * launcher or System UI, then goes home in every case. The first process named after the
	 * package is killed, and the loop ends whether the kill was sent or failed.
	 */
	public void killAppAndGoHome(ActivityManager activityManager){

		ArrayList<ActivityManager.RecentTaskInfo> apps=(ArrayList<ActivityManager.RecentTaskInfo>)activityManager.getRecentTasks(Integer.MAX_VALUE,
				ActivityManager.RECENT_IGNORE_UNAVAILABLE);

		String launcher = findLauncherPackageName();

		List< ActivityManager.RunningAppProcessInfo > services=
				activityManager.getRunningAppProcesses();


		if(!apps.get(0).baseIntent.getComponent().getPackageName().equals(ctx.getPackageName()) 
				&& !apps.get(0).baseIntent.getComponent().getPackageName().equals(launcher) 
				&& !apps.get(0).baseIntent.getComponent().getPackageName().equals(
						"com.android.systemui")){

			for(int j=0;j<services.size();j++)
				if(services.get(j).processName.equals(apps.get(0).baseIntent.getComponent().
						getPackageName())){

					try {
						Process p =Runtime.getRuntime().exec("su"); 
						DataOutputStream outs = new DataOutputStream(p.getOutputStream());
						String cmd = "kill "+services.get(j).pid;
						outs.writeBytes(cmd+"\n");
						outs.close();


						break;

					} catch (IOException e) {

						Toast.makeText(ctx, R.string.root_permission, Toast.LENGTH_LONG).show();

						e.printStackTrace();
						break;
					}
				}
		}

		backToHome();
	}

	/***************************MUSICA*****************************************/
	
	private void goMusicForw(){
		
		AudioManager manager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		
		if(manager.isMusicActive()){ 
			
			prev=false;
			
			// Listeners for this action read the command extra, here "next"; goMusicPrev sends
			// "previous" the same way.
			Intent i = new	Intent("com.android.music.musicservicecommand"); 
			i.putExtra("command", "next"); 
			ctx.sendBroadcast(i);
			
		}
		else	showTrackInfo=false;
	}
	
	private void goMusicPrev(){
		
		AudioManager manager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		
		if(manager.isMusicActive()){ 
			
			prev=true;
			
			Intent i = new Intent("com.android.music.musicservicecommand"); 
			i.putExtra("command", "previous"); 
			ctx.sendBroadcast(i);
			
		}
		else	showTrackInfo=false;
	}
	
	/**
	 * togglepause and stop are sent whether or not music is active, and leave showTrackInfo and
	 * prev unchanged.
	 */
	private void goMusicPalyPause(){
		
		Intent i = new Intent("com.android.music.musicservicecommand"); 
		i.putExtra("command", "togglepause"); 
		ctx.sendBroadcast(i);
	}
	
	private void goMusicStop(){
		
		Intent i = new Intent("com.android.music.musicservicecommand"); 
		i.putExtra("command", "stop"); 
		ctx.sendBroadcast(i);
	}

	/******************************AZIONIVIEW*****************************/
	public RelativeLayout.LayoutParams updateMarginView(ViewGroup root, 
			RelativeLayout.LayoutParams lParams,int top, int bottom){

		// Only positive values are applied, so 0 or a negative value keeps the existing margin;
		// the same params object is returned.
		if(bottom >0)
			lParams.bottomMargin = bottom;

		if(top > 0)
			lParams.topMargin = top;

		return lParams;
	}

	/***************************************FEEDBACK************************************/

	private void chooseFeedback(){

		// feed_vibration vibrates for 50 ms, feed_sound plays R.raw.button, and any other value,
		// such as feed_nil, gives no feedback.
		switch (pref.getFeedBack()) {

		case Costants.feed_vibration:
			// vibration
			Vibrator v =  (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(50);
			break;
			
		case Costants.feed_sound:
			// sound
			MediaPlayer mp;
			// Each press creates its own MediaPlayer, which its completion listener releases once
			// the sound ends, so overlapping presses each use a separate player.
			mp=MediaPlayer.create(ctx,R.raw.button);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
			break;
			
		default:
			// Do nothing
			break;
		}
	}
}
