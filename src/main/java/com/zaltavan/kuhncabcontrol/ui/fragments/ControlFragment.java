/*
 * Mirrors a remote scale indicator on screen and sends its button presses back through the
 * connection held by the application. The fragment registers as a CabControlEvents listener:
 * six-character readings go straight into the eight digit views, while annunciator and alarm
 * snapshots are stored and then drawn by Timers that post to Handlers, switching phase on every
 * tick so items can blink. A watchdog Timer checks how old the last reading is and, once it is
 * stale, flashes a status word that alternates with the last reading. start() runs on resume and
 * stop() on stop; between them they own the three timers and the alarm sound player. Settings
 * edits come back through onActivityResult and are sent to the device on delayed TimerTasks.
 */
package com.zaltavan.kuhncabcontrol.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltavan.kuhncabcontrol.CabControlApplication;
import com.zaltavan.kuhncabcontrol.R;
import com.zaltavan.kuhncabcontrol.activities.SettingsActivity;
import com.zaltavan.kuhncabcontrol.constants.Constants;
import com.zaltavan.kuhncabcontrol.constants.FragmentConstants;
import com.zaltavan.kuhncabcontrol.constants.NetworkConstants;
import com.zaltavan.kuhncabcontrol.manager.SettingsManager;
import com.zaltavan.kuhncabcontrol.manager.SoundPoolPlayer;
import com.zaltavan.wifi.CabControl;
import com.zaltavan.wifi.CabControlEvents;
import com.zaltavan.wifi.Countries;
import com.zaltavan.wifi.Messages;
import com.zaltavan.wifi.ScaleAlarms;
import com.zaltavan.wifi.ScaleAnnunciators;
import com.zaltavan.wifi.ScaleCommands;
import com.zaltavan.wifi.WLANChannels;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets scale data through the CabControlEvents callbacks and button presses through onClick, which
 * setupButtons wires to every button except Zero.
 */
public class ControlFragment extends Fragment implements
		CabControlEvents, View.OnClickListener {

	/**
	 * Screen size in pixels, filled from the display metrics in onCreateView.
	 */
	int screenHeight;
	int screenWidth;
	DisplayMetrics metrics;
	/**
	 * Sets fontScale back to 1 and makes scaledDensity equal to density, so sp-sized text in the
	 * fixed segment layout is drawn at dp size. The base context's resources are updated only when
	 * the scale differs from 1.
	 */
	private void setFontScale() {
		// force the default font scale regardless of the system setting
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("setfontscale","setfontscale controlfragment");
		}
		Configuration configuration = getResources().getConfiguration();
		if (configuration.fontScale != 1) {
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("setfontscale","setfontscale controlfragment changed");
			}
			configuration.fontScale = 1;
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Example: with density 2.0 and the forced fontScale of 1, scaledDensity becomes 2.0,
			// so 1sp is drawn the same as 1dp.
			metrics.scaledDensity = configuration.fontScale * metrics.density;
			getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		setFontScale();
		// The connection is owned by the application and shared. The fragment registers and starts
		// connecting before the view is inflated, so an update can arrive while the views below
		// are still null.
		_cc = CabControlApplication.getInstance().getCC();
		_cc.addCabControlEventListener(this);

		if (!_cc.isConnected()) {
			_cc.setAutoReconnect(true);
			_cc.connect();
		}

		View v = inflater.inflate(R.layout.autolayouttest_new, container, false);

		imgLamp = (ImageView) v.findViewById(R.id.imgLamp);

		// appState has to be set before setMainMessage runs, because that method writes the
		// no-data squelch flag on it. preferences has to be set before setCommStatus reads it.
		appState = (CabControlApplication) getActivity().getApplicationContext();
		this.preferences = this.getParentActivity().getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		// setupViewItems must run before setupButtons, because setupButtons calls
		// hideAllAnnunciators, which dereferences the annunciator views looked up here.
		setupViewItems(v);
		setupButtons(v);

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("NEW METRICS ARE",metrics.toString());
		}
		screenHeight=metrics.heightPixels;
		screenWidth=metrics.widthPixels;
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("NEW HEIGHPIXELS ARE",screenHeight+"");
		}
		// Six spaces take the 6-character path, blanking the middle digits and hiding main0 and
		// main7. Because the length is over 1, this also clears the squelch flag.
		setMainMessage("      ");

		return v;
	}


	/**
	 * Only the watchdog is stopped here, so no status flashing happens while paused. The
	 * annunciator and alarm timers keep running until stop() is called from onStop.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("onpause", "onpause");
		}
		// Puts the shared connection into standby; onResume undoes this with cancelComStandBy.
		CabControlApplication.getInstance().setComStandBy();

		this.shutdownWatchdog();
	}

	@Override
	public void onStop() {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("onStop", "onStop");
		}
		if (_cc!=null){
			// The listener is removed before stop(), whatever the connection state. stop() removes
			// it a second time only when connected.
			_cc.removeCabControlEventListener(this);
		}
		super.onStop();
		this.stop();

		((CabControlApplication) getActivity().getApplicationContext()).stateVariableRotateNoDataSquealch = true;
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("nodata", "rotateNoDataSquealch is now true");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the screen on while this display is in the foreground.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("onResume", "onResume");
		}
		setFontScale();
		// start() registers the listener again and restarts any timers that are not running, then
		// the last known reading is drawn at once rather than waiting for the next update.
		start();
		CabControlApplication.getInstance().cancelComStandBy();
		setMainMessage(_cc.getSixChar());
		_cc.getThreeLine();

		if (commStatus != null) {
			// The status line is shown only when SettingsManager reports debug mode.
			commStatus.setVisibility(SettingsManager.getInstance().isDebugMode(preferences) ? View.VISIBLE : View.INVISIBLE);
		}
		CabControlApplication appState = (CabControlApplication) getActivity().getApplicationContext();

		// Set by onStop, so this branch runs on a resume that follows a stop. A one-shot Timer
		// clears the flag after NetworkConstants.REFRESH_TIME_NO_DATA_SQUELCH.
		if (appState.stateVariableRotateNoDataSquealch == true) {
			Timer startUnit = new Timer();
			ResetSquealchTimerTask squelch = new ResetSquealchTimerTask();
			squelch.setApp(appState);

			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("nodata","queue reset squelch");
			}
			startUnit.schedule(squelch, NetworkConstants.REFRESH_TIME_NO_DATA_SQUELCH);
		}
	}

	private void setupButtons(View v) {
		hideAllAnnunciators();
		// Zero needs a touch listener rather than a click listener, because the command is sent
		// only when the button is held long enough.
		ImageButton buttonZero = (ImageButton) v.findViewById(R.id.ibZero);
		buttonZero.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final int action = event.getAction();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN: {
						// zero is only sent if the button is still held when the timeout expires
						tsZeroButtonLast = System.currentTimeMillis();
						setCommStatus("ZWAIT");
						Timer startUnit = new Timer();
						// Each press starts its own Timer. ClearUnitTask compares the current time
						// with tsZeroButtonLast once the timeout has passed.
						startUnit.schedule(new ClearUnitTask(), Constants.TIMING_ZERO_TIMEOUT_MS);

						break;
					}
					case MotionEvent.ACTION_UP:
					{
						// Release moves the timestamp forward. Example with timeout T: press at 0
						// and release at T/2, and the task at T sees T/2 < T and cancels. If the
						// button is held, the timestamp stays at 0 and the task sees T >= T and
						// sends Zero.
						tsZeroButtonLast = System.currentTimeMillis();
						break;
					}
					default: {
					}
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling,
				// such as its pressed state, still runs.
				return false;
			}
		});
		ImageButton buttonGrossNet = (ImageButton) v.findViewById(R.id.ibNetGross);
		buttonGrossNet.setOnClickListener(this);
		ImageButton buttonTare = (ImageButton) v.findViewById(R.id.ibTare);
		buttonTare.setOnClickListener(this);
		ImageButton buttonPause = (ImageButton) v.findViewById(R.id.ibPause);
		buttonPause.setOnClickListener(this);
		ImageButton buttonPrint = (ImageButton) v.findViewById(R.id.ibPrint);
		buttonPrint.setOnClickListener(this);
		ImageButton buttonEnter = (ImageButton) v.findViewById(R.id.ibEnter);
		buttonEnter.setOnClickListener(this);
		ImageView buttonPower = (ImageView) v.findViewById(R.id.imgPower);
		buttonPower.setOnClickListener(this);

		ImageButton buttonSettings = (ImageButton) v.findViewById(R.id.ibSettings);
		buttonSettings.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each button maps to one scale command. Power uses the GT460 command set and the rest use
		// the CC set.
		switch (v.getId()) {
			case R.id.imgPower:
				_cc.sendCommand(ScaleCommands.GT460.On);
				break;
			case R.id.ibNetGross:
				_cc.sendCommand(ScaleCommands.CC.Gross_Net);
				break;
			case R.id.ibTare:
				_cc.sendCommand(ScaleCommands.CC.Tare);
				break;
			case R.id.ibPause:
				_cc.sendCommand(ScaleCommands.CC.Pause);
				break;
			case R.id.ibPrint:
				_cc.sendCommand(ScaleCommands.CC.Print);
				break;
			case R.id.ibEnter:
				_cc.sendCommand(ScaleCommands.CC.Enter);
				break;
			case R.id.ibSettings: {
				Intent toStart = new Intent(getActivity(), SettingsActivity.class);
				// The cached device properties are refreshed before they are sent as extras. Each
				// update method keeps its old value when the connection returns nothing useful.
				updateRecordedMac();
				updateRecordedVersion();
				updateRecordedCountry();
				updateRecordedChannel();
				netSSID=_cc.getSSID();
				Log.d("settingsclick","settingsclick ssid "+netSSID);
				toStart.putExtra("recordedMac", this.recordedMac);
				toStart.putExtra("recordedVersion", this.recordedVersion);
				toStart.putExtra("recordedCountry", this.recordedCountry);
				toStart.putExtra("recordedChannel", this.recordedChannel);
				toStart.putExtra("ssid", this.netSSID);
				// Request code 1; the outcome arrives in onActivityResult as one of its result
				// codes.
				startActivityForResult(toStart, 1);
				break;
			}
			default:
				break;
		}
	}

	private void setupViewItems(View v) {
		// main0 to main7 are the eight digit positions, filled left to right by setMainMessage.
		main0 = (TextView) v.findViewById(R.id.main0);
		main1 = (TextView) v.findViewById(R.id.main1);
		main2 = (TextView) v.findViewById(R.id.main2);
		main3 = (TextView) v.findViewById(R.id.main3);
		main4 = (TextView) v.findViewById(R.id.main4);
		main5 = (TextView) v.findViewById(R.id.main5);
		main6 = (TextView) v.findViewById(R.id.main6);
		main7 = (TextView) v.findViewById(R.id.main7);
		ann23 = (TextView) v.findViewById(R.id.annun23);
		ann34 = (TextView) v.findViewById(R.id.annun34);
		ann45 = (TextView) v.findViewById(R.id.annun45);
		ann56 = (TextView) v.findViewById(R.id.annun56);
		space01 = (TextView) v.findViewById(R.id.space01);
		space12 = (TextView) v.findViewById(R.id.space12);
		space6 = (TextView) v.findViewById(R.id.space6);
		annMotion = (TextView) v.findViewById(R.id.ANMOTION);
		annId = (TextView) v.findViewById(R.id.ANID);
		annLoad = (TextView) v.findViewById(R.id.ANLOAD);
		annNet = (TextView) v.findViewById(R.id.ANNET);
		annGross = (TextView) v.findViewById(R.id.ANGROSS);
		annTest = (TextView) v.findViewById(R.id.ANTEST);
		annCal = (TextView) v.findViewById(R.id.ANCAL);
		annlb = (TextView) v.findViewById(R.id.ANlb);
		annkg = (TextView) v.findViewById(R.id.ANkg);
		annWifi = (ImageView) v.findViewById(R.id.ANWIFI);
		commStatus=(TextView)v.findViewById(R.id.COMMSTATUS);

		// Each call to the font helpers below loads a fresh Typeface from assets, so every view
		// here gets its own loaded copy.
		annMotion.setTypeface(openSansBold());
		annCal.setTypeface(openSansBold());
		annGross.setTypeface(openSansBold());
		annId.setTypeface(openSansBold());
		annkg.setTypeface(openSansBold());
		annlb.setTypeface(openSansBold());
		annLoad.setTypeface(openSansBold());
		annNet.setTypeface(openSansBold());
		annTest.setTypeface(openSansBold());

		main0.setTypeface(consolas());
		main1.setTypeface(consolas());
		main2.setTypeface(consolas());
		main3.setTypeface(consolas());
		main4.setTypeface(consolas());
		main5.setTypeface(consolas());
		main6.setTypeface(consolas());
		main7.setTypeface(consolas());

		ann23.setTypeface(robotoReg());
		ann34.setTypeface(robotoReg());
		ann45.setTypeface(robotoReg());
		ann56.setTypeface(robotoReg());

		space01.setTypeface(robotoReg());
		space12.setTypeface(robotoReg());
		space6.setTypeface(robotoReg());



	}



	/**
	 * Reads the font file from the app's assets on every call; nothing is cached.
	 */
	private Typeface consolas() {
		return Typeface.createFromAsset(getActivity().getAssets(), "fonts/Consolas.ttf");
	}

	private Typeface openSansBold() {
		return Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
	}

	private Typeface robotoReg() {
		return Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
	}

	// result codes from SettingsActivity: 100 SSID/passphrase, 200 nothing to do, 300 country, 900 channel
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("control","have result "+resultCode);
		}
		// The SSID code is the literal 100; the other codes come from FragmentConstants.
		if (resultCode == 100) {
			Timer startUnit = new Timer();
			UpdateSSIDTask task = new UpdateSSIDTask();
			task.ssidText = data.getStringExtra("ssid");
			task.passText = data.getStringExtra("password");
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("control","running 100 "+task.ssidText);
			}
			// The SSID is sent after 1 s and the success toast is shown after 5 s, unless
			// setSSID did not send it.
			startUnit.schedule(task, 1000);
			// Both tasks share one Timer. successToast is linked before the 1 s delay ends, so
			// UpdateSSIDTask can cancel the toast task in the 4 s before it is due.
			PropertyUpdateTask putask = new PropertyUpdateTask(getActivity());
			putask.context = getActivity();
			task.successToast = putask;
			startUnit.schedule(putask, 5000);
		}
		else if (resultCode == FragmentConstants.SETTINGS_COMMAND_UPDATE_DATA) {
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("control","running 200");
			}
		}
		else if (resultCode == FragmentConstants.SETTINGS_COMMAND_UPDATE_COUNTRY) {
			Timer startUnit = new Timer();
			UpdateCountryTask task = new UpdateCountryTask();
			task.country = data.getStringExtra("country");
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("control","running 300"+task.country);
			}
			// The toast appears at once, before the delayed task has tried to send the country.
			startUnit.schedule(task, 1000);
			Toast.makeText(getActivity(), "Updating Country", Toast.LENGTH_LONG).show();
		}
		else if (resultCode == FragmentConstants.SETTINGS_COMMAND_UPDATECHANNEL) {
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("settingsactivityintent","settingsactivityintent selected channel : "+data.getStringExtra("channel"));
			}
			Timer startUnit = new Timer();
			String sChannel = data.getStringExtra("channel");
			// The channel task is scheduled only while the shared connection exists and is
			// connected. Otherwise a dialog tells the user, and nothing is sent.
			if (CabControlApplication.getInstance().getCC() != null && CabControlApplication.getInstance().getCC().isConnected()) {
				UpdateChannelTask task = new UpdateChannelTask(getActivity(), sChannel);
				if (CabControlApplication.getInstance().debugEnabled()) {
					Log.d("control","running 900"+task.channel);
				}
				startUnit.schedule(task, 1000);
			}
			else {
				final AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
				alert1.setMessage("You must be connected to an ERM WIFI to change its channel.");
				alert1.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				alert1.show();
			}
		}
	}



	/**
	 * Runs on the Timer's background thread. When the passphrase is null or empty, the
	 * single-argument setSSID is used, so an empty passphrase is never passed on.
	 */
	public class UpdateSSIDTask extends TimerTask {
		String ssidText;
		String passText;
		PropertyUpdateTask successToast;

		@Override
		public void run() {
			Messages _err;
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("command","click SSID "+ssidText);
			}
			if (passText==null||passText.isEmpty()) {
				_err = _cc.setSSID(ssidText);

			}
			else {
				_err = _cc.setSSID(ssidText, passText);
			}
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("command", "click SSID err" + _err.name());
			}
			// Any result other than Sent cancels the pending success toast. cancel() on a
			// TimerTask that has not yet run stops it from ever running.
			if (_err != Messages.Sent) {
				successToast.cancel();
			}
		}
	}

	/**
	 * Finds the Countries constant whose toString equals the chosen text. A later match would
	 * replace an earlier one, and with no match nothing is sent.
	 */
	public class UpdateCountryTask extends TimerTask {
		String country;

		@Override
		public void run() {
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("command","click COUNTRY "+country);
			}
			Countries countryToSet = null;
			for(Countries cntry : Countries.values()){
				if(cntry.toString().equals(country))
				{
					countryToSet = cntry;
				}
			}
			if(countryToSet != null){
				if (CabControlApplication.getInstance().debugEnabled()) {
					Log.d("command","click COUNTRY "+"valof "+countryToSet.toString());
				}
				_cc.setCountry(countryToSet);
			}
		}
	}


	/**
	 * Uses the same toString lookup as the country task, over WLANChannels. A successful match
	 * sends the channel and then posts a reboot notice to the UI thread through the stored
	 * activity.
	 */
	public class UpdateChannelTask extends TimerTask {
		String channel;
		public Activity context = null;
		public UpdateChannelTask (Activity context,String _channel){
			this.context = context;
			this.channel = _channel;
		}

		@Override
		public void run() {
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("command","click CHANNEL "+channel);
			}
			WLANChannels channelToSet = null;
			for(WLANChannels chnl : WLANChannels.values()){
				if(chnl.toString().equals(channel))
				{
					channelToSet = chnl;
				}
			}
			if(channelToSet != null){
				if (CabControlApplication.getInstance().debugEnabled()) {
					Log.d("command","click CHANNEL "+"valof "+channelToSet.toString());
				}
				_cc.setChannel(channelToSet);

				// The TimerTask runs off the UI thread, so the dialog has to be posted with
				// runOnUiThread.
				context.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						final AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
						alert1.setMessage("You have successfully changed the WiFi Channel. You must reboot the ERM WIFI module to apply the change.");
						alert1.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});

						alert1.show();
					}
				});
			}
		}
	}


	/**
	 * Only shows the success toast, on the UI thread. UpdateSSIDTask may cancel it before it is
	 * due.
	 */
	public class PropertyUpdateTask extends TimerTask {
		public Activity context = null;
		public PropertyUpdateTask (Activity context){
			this.context = context;
		}

		@Override
		public void run() {

			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(context,
							"You have successfully changed the WiFi SSID and/or passphrase, please reboot the module and then go to this device's system settings to connect to the WiFi hotspot with the new name.",
							Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	public Activity getParentActivity() {
		return getActivity();
	}

	/**
	 * Called on each tick of the 250 ms annunciator timer through handler. Even and odd calls read
	 * the _Pos and _Neg flag sets in turn, so a flag that is true in one set and false in the
	 * other blinks. Example: motion_up_1_Pos true and motion_up_1_Neg false gives 250 ms on and
	 * 250 ms off.
	 */
	public void displayAnnunciators() {
		if (annunciators != null) {

			if (CabControlApplication.getInstance().forcedAnnuns() ) {
				showAllAnnunciators();
			}
			else {
				if (annunciatorState) {
					annCal.setVisibility(annunciators.CAL_45_Pos ? View.VISIBLE : View.INVISIBLE);
					annGross.setVisibility(annunciators.GrossDown_6_Pos ? View.VISIBLE : View.INVISIBLE);
					annId.setVisibility(annunciators.ID_2_Pos ? View.VISIBLE : View.INVISIBLE);
					annkg.setVisibility(annunciators.kg_5_Pos ? View.VISIBLE : View.INVISIBLE);
					annlb.setVisibility(annunciators.lb_5_Pos ? View.VISIBLE : View.INVISIBLE);
					annLoad.setVisibility(annunciators.load_down_4_Pos ? View.VISIBLE : View.INVISIBLE);
					annMotion.setVisibility(annunciators.motion_up_1_Pos ? View.VISIBLE : View.INVISIBLE);
					annNet.setVisibility(annunciators.net_down_1_Pos ? View.VISIBLE : View.INVISIBLE);
					annTest.setVisibility(annunciators.test_2_Pos ? View.VISIBLE : View.INVISIBLE);
					// When both are set, the colon wins because it is written second. If neither
					// is set, the old text stays but the view is hidden just below.
					if (annunciators.period_2_Pos) {
						ann45.setText(".");
					}
					if (annunciators.colon_45_Pos) {
						ann45.setText(":");
					}
					ann23.setVisibility(annunciators.colon_23_Pos ? View.VISIBLE : View.INVISIBLE);
					ann34.setVisibility(annunciators.period_3_Pos ? View.VISIBLE : View.INVISIBLE);
					ann45.setVisibility(annunciators.period_2_Pos || annunciators.colon_45_Pos ? View.VISIBLE : View.INVISIBLE);
					ann56.setVisibility(annunciators.period_1_Pos ? View.VISIBLE : View.INVISIBLE);
				} else {
					annCal.setVisibility(annunciators.CAL_45_Neg ? View.VISIBLE : View.INVISIBLE);
					annGross.setVisibility(annunciators.GrossDown_6_Neg ? View.VISIBLE : View.INVISIBLE);
					annId.setVisibility(annunciators.ID_2_Neg ? View.VISIBLE : View.INVISIBLE);
					annkg.setVisibility(annunciators.kg_5_Neg ? View.VISIBLE : View.INVISIBLE);
					annlb.setVisibility(annunciators.lb_5_Neg ? View.VISIBLE : View.INVISIBLE);
					annLoad.setVisibility(annunciators.load_down_4_Neg ? View.VISIBLE : View.INVISIBLE);
					annMotion.setVisibility(annunciators.motion_up_1_Neg ? View.VISIBLE : View.INVISIBLE);
					annNet.setVisibility(annunciators.net_down_1_Neg ? View.VISIBLE : View.INVISIBLE);
					annTest.setVisibility(annunciators.test_2_Neg ? View.VISIBLE : View.INVISIBLE);
					if (annunciators.period_2_Neg) {
						ann45.setText(".");
					}
					if (annunciators.colon_45_Neg) {
						ann45.setText(":");
					}
					ann23.setVisibility(annunciators.colon_23_Neg ? View.VISIBLE : View.INVISIBLE);
					ann34.setVisibility(annunciators.period_3_Neg ? View.VISIBLE : View.INVISIBLE);
					ann45.setVisibility(annunciators.period_2_Neg || annunciators.colon_45_Neg ? View.VISIBLE : View.INVISIBLE);
					ann56.setVisibility(annunciators.period_1_Neg ? View.VISIBLE : View.INVISIBLE);
				}
			}
		}
		// The phase flips even when no annunciator data has arrived, so the Pos/Neg cycle keeps
		// running regardless.
		annunciatorState = !annunciatorState;
	}

	private void hideAllAnnunciators() {
		changeAllAnnunciators(false);
	}

	private void showAllAnnunciators() {
		changeAllAnnunciators(true);
	}

	/**
	 * Covers the nine labels and the four separator views, but not annWifi or the space views.
	 */
	public void changeAllAnnunciators(boolean toshow) {
		int toset = (toshow == true ? View.VISIBLE : View.INVISIBLE);
		annMotion.setVisibility(toset);
		annId.setVisibility(toset);
		annLoad.setVisibility(toset);
		annNet.setVisibility(toset);
		annGross.setVisibility(toset);
		annTest.setVisibility(toset);
		annCal.setVisibility(toset);
		annlb.setVisibility(toset);
		annkg.setVisibility(toset);
		ann23.setVisibility(toset);
		ann34.setVisibility(toset);
		ann45.setVisibility(toset);
		ann56.setVisibility(toset);
	}

	/**
	 * Written by the watchdog task on the Timer thread and read by the runnable it posts to the UI
	 * thread.
	 */
	String flashMsgForMain="";
	/**
	 * Only lengths 6 and 8 change the digits. Any other length leaves them untouched but is still
	 * stored as savedMainText, which makes showMainText do nothing. The 6-character path does not
	 * change the visibility of main1 to main6; showMainText restores it after a watchdog flash.
	 */
	public void setMainMessage(String message) {

		if (message.length() == 6) {
			// a 6-character message leaves the outer segments blank and fills the middle six
			main0.setText("");
			main0.setVisibility(View.INVISIBLE);
			main1.setText(message.substring(0, 1));
			main2.setText(message.substring(1, 2));
			main3.setText(message.substring(2, 3));
			main4.setText(message.substring(3, 4));
			main5.setText(message.substring(4, 5));
			main6.setText(message.substring(5, 6));
			main7.setText("");
			main7.setVisibility(View.INVISIBLE);
		} else if (message.length() == 8) {
			main0.setText(message.substring(0, 1));
			main0.setVisibility(View.VISIBLE);
			main1.setText(message.substring(1, 2));
			main2.setText(message.substring(2, 3));
			main3.setText(message.substring(3, 4));
			main4.setText(message.substring(4, 5));
			main5.setText(message.substring(5, 6));
			main6.setText(message.substring(6, 7));
			main7.setText(message.substring(7, 8));
			main7.setVisibility(View.VISIBLE);
		}
		savedMainText=message;


		// Any message of two or more characters clears the squelch flag, blank ones included.
		if (message!=null && message.length()>1) {
			appState.stateVariableRotateNoDataSquealch = false;

		}
	}


	/**
	 * isMainTextVisible is what the watchdog reads to alternate between hiding and showing, which
	 * makes the digits blink.
	 */
	public void hideMainText () {
		isMainTextVisible=false;

		main0.setVisibility(View.INVISIBLE);
		main1.setVisibility(View.INVISIBLE);
		main2.setVisibility(View.INVISIBLE);
		main3.setVisibility(View.INVISIBLE);
		main4.setVisibility(View.INVISIBLE);
		main5.setVisibility(View.INVISIBLE);
		main6.setVisibility(View.INVISIBLE);
		main7.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses the length of the last message, so a 6-character message leaves main0 and main7 hidden,
	 * as setMainMessage left them.
	 */
	public void showMainText () {
		isMainTextVisible=true;

		if (savedMainText.length() == 6) {
			main1.setVisibility(View.VISIBLE);
			main2.setVisibility(View.VISIBLE);
			main3.setVisibility(View.VISIBLE);
			main4.setVisibility(View.VISIBLE);
			main5.setVisibility(View.VISIBLE);
			main6.setVisibility(View.VISIBLE);
		} else if (savedMainText.length() == 8) {
			main0.setVisibility(View.VISIBLE);
			main1.setVisibility(View.VISIBLE);
			main2.setVisibility(View.VISIBLE);
			main3.setVisibility(View.VISIBLE);
			main4.setVisibility(View.VISIBLE);
			main5.setVisibility(View.VISIBLE);
			main6.setVisibility(View.VISIBLE);
			main7.setVisibility(View.VISIBLE);
		}
	}


	private SharedPreferences preferences;


	/**
	 * Creates the alarm player only when it is missing and fetches the connection again if stop()
	 * cleared _cc. Turns auto-reconnect on before connecting. Each setup method below starts its
	 * timer only when none is running.
	 */
	private void start() {
		if (alarmPlayer == null) {
			alarmPlayer = new SoundPoolPlayer(getParentActivity());
		}
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("controlfragment", "controlfragment start()");
		}
		if (_cc == null) {
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("controlfragment", "controlfragment start() _CC was null");
			}
			_cc = CabControlApplication.getInstance().getCC();
		}
		_cc.addCabControlEventListener(this);
		if (!_cc.isConnected()) {
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("controlfragment", "controlfragment start() _CC not connected");
			}
			if (!_cc.getAutoReconnect()) {
				_cc.setAutoReconnect(true);
			}
			_cc.connect();
		}
		// Set as soon as start() runs, without waiting for the connect call to finish.
		appState.stateVariableConnectedState = true;
		hideAllAnnunciators();
		setupAnnunciators();
		setupAlarms();
		setupWatchdog();
	}

	/**
	 * The timers are stopped in any case; start() sets them up again on resume. The rest of the
	 * teardown runs only while connected. When disconnected, the listener is left as it is and _cc
	 * keeps its reference.
	 */
	private void stop() {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("controlfragment", "controlfragment stop()");
		}
		if (alarmPlayer != null) {
			alarmPlayer.release();
			alarmPlayer = null;
		}
		if (_cc != null && _cc.isConnected()) {
			_cc.removeCabControlEventListener(this);
			// Clearing _cc here is why start() fetches it from the application again.
			_cc = null;
			// resetField true replaces the status text rather than prepending to it.
			setCommStatus("POWROFF",true);
			hideAllAnnunciators();
			appState.stateVariableConnectedState = false;
		}
		this.shutdownWatchdog();
		this.shutdownAnnunciatorTimer();
		this.shutdownAlarmsTimer();
	}

	/**
	 * The shared connection; null after stop() has run while connected.
	 */
	CabControl _cc;
	private CabControlApplication appState;
	/**
	 * Latest annunciator snapshot; null until the first onAnnunciatorUpdate.
	 */
	private ScaleAnnunciators annunciators;
	/**
	 * Flipped on every display tick to choose the _Pos or _Neg flag set.
	 */
	boolean annunciatorState;
	private ScaleAlarms alarms;
	/**
	 * Flipped on every alarm tick; the Continuous rate forces it true.
	 */
	boolean alarmState;


	private TextView main0;
	private TextView main1;
	private TextView main2;
	private TextView main3;
	private TextView main4;
	private TextView main5;
	private TextView main6;
	private TextView main7;
	private TextView ann23;
	private TextView ann34;
	private TextView ann45;
	private TextView ann56;
	private TextView space01;
	private TextView space12;
	private TextView space6;
	private TextView annMotion;
	private TextView annId;
	private TextView annLoad;
	private TextView annNet;
	private TextView annGross;
	private TextView annTest;
	private TextView annCal;
	private TextView annlb;
	private TextView annkg;
	private ImageView annWifi;
	private ImageView imgLamp;
	private TextView commStatus;

	SoundPoolPlayer alarmPlayer;

	/**
	 * A Handler built with no Looper uses the Looper of the thread that creates the fragment. The
	 * timer tasks post here so the view changes run on that thread, not on the Timer thread.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			displayAnnunciators();
		}
	};

	public Handler handleAlarm = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			updateAlarms();
		}
	};

	/**
	 * null means the timer is not running. The setup methods create a timer only when the field is
	 * null, and the shutdown methods cancel it and set it back to null.
	 */
	private Timer timerAnnunciators = null;
	private Timer timerAlarms = null;


	/**
	 * Last message passed to setMainMessage; its length decides which digits showMainText shows
	 * again.
	 */
	private String savedMainText = "";


	/**
	 * Cached device properties passed to the settings screen. They are replaced only by non-empty
	 * values, or for the channel a positive value, that differ from the cached one.
	 * recordedChannel starts at 0.
	 */
	private String recordedMac = "";
	private String recordedVersion = "";
	private String recordedCountry = "";
	private String netSSID=null;
	private int recordedChannel ;

	public class AnnunciatorsTimerTask extends TimerTask {
		@Override
		public void run() {
			// The message code is not read by handler; any message triggers a redraw.
			handler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * In the on phase, the lamp turns red if Lamp is set and the horn plays if Horn is set,
	 * otherwise it stops. In the off phase, the lamp is plain and the horn is stopped, so both
	 * follow the blink rate.
	 */
	public void updateAlarms() {
		if (this.alarms != null) {
			if (alarmState) {
				imgLamp.setImageResource(this.alarms.Lamp ? R.drawable.btn_circle_red : R.drawable.btn_circle);

				if (this.alarms.Horn) {
					if (this.alarmPlayer != null){
						this.alarmPlayer.playAlarm();
					}
				}
				else {
					if (this.alarmPlayer != null){
						this.alarmPlayer.stopAlarm();
					}
				}
			} else {
				imgLamp.setImageResource(R.drawable.btn_circle);
				if (this.alarmPlayer != null){
					this.alarmPlayer.stopAlarm();
				}
			}
		}

		alarmState = !alarmState;

		// Continuous forces the on phase on every tick, so the lamp holds steady and the horn is
		// never stopped between ticks.
		if (alarms.Oscillation== ScaleAlarms.Rate.Continuous) {
			alarmState = true;
		}

	}

	public void setCommStatus(String status) {
		setCommStatus(status,false);
	}

	/**
	 * Posted to the UI thread because Timer tasks such as ClearUnitTask call it. New statuses are
	 * put in front of the old text, cut to 40 characters. Example: text "ZWAIT" plus status "ZERO"
	 * gives "ZERO ZWAIT". With resetField true, only the new status is shown. Nothing changes
	 * unless debug mode is on.
	 */
	public void setCommStatus(final String status, final boolean resetField) {
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (SettingsManager.getInstance().isDebugMode(preferences)) {
					String selectStatus="";
					String concatString = status+" "+commStatus.getText();
					int length=concatString.length();
					if (length>40) {
						length = 40;
					}
					selectStatus=concatString.substring(0,length);

					if (resetField==true) {
						commStatus.setText(status);
					}
					else {
						commStatus.setText(selectStatus);
					}
 				}
			}
		});
	}

	public void setVersion(String data) {
		recordedVersion=data;
		Log.d("dataup","version "+data);
	}


	public void setupAnnunciators() {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("disp annun","disp annun setup annun");
		}

		if (timerAnnunciators == null) {
			this.timerAnnunciators = new Timer();
			// Starts at once and repeats every 250 ms; each tick posts one redraw to handler.
			this.timerAnnunciators.schedule(new AnnunciatorsTimerTask(), 0, 250);
		}
	}

	/**
	 * Ticks every 100 ms, set by setupAlarms, and passes a tick to handleAlarm only once the
	 * interval for the current rate has passed. Example for Normal: ticks at 100 and 200 ms are
	 * skipped, and the one at 300 ms posts. With the phase flip in updateAlarms, that gives a full
	 * on/off cycle of 600 ms.
	 */
	public class AlarmsTimerTask extends TimerTask {
		long prevMS = System.currentTimeMillis();

		@Override
		public void run() {
			if (alarms != null) {
				switch (alarms.Oscillation) {
					case Slowest:
						if (System.currentTimeMillis() - prevMS >= 600) {
							prevMS = System.currentTimeMillis();
							handleAlarm.obtainMessage(1).sendToTarget();
						}
						break;
					case Slow:
						if (System.currentTimeMillis() - prevMS >= 500) {
							prevMS = System.currentTimeMillis();
							handleAlarm.obtainMessage(1).sendToTarget();
						}
						break;
					case Normal:
						if (System.currentTimeMillis() - prevMS >= 300) {
							prevMS = System.currentTimeMillis();
							handleAlarm.obtainMessage(1).sendToTarget();
						}
						break;
					case Fast:
						if (System.currentTimeMillis() - prevMS >= 200) {
							prevMS = System.currentTimeMillis();
							handleAlarm.obtainMessage(1).sendToTarget();
						}
						break;
					case Fastest:
						if (System.currentTimeMillis() - prevMS >= 100) {
							prevMS = System.currentTimeMillis();
							handleAlarm.obtainMessage(1).sendToTarget();
						}
						break;
					// Posts on every tick with no interval check; updateAlarms then keeps the on
					// phase.
					case Continuous:
						prevMS = System.currentTimeMillis();
						handleAlarm.obtainMessage(1).sendToTarget();
						break;
				}
			}
		}
	}

	public void setupAlarms() {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("disp alarm","disp alarm setup alarm");
		}
		if (timerAlarms == null) {
			this.timerAlarms = new Timer();
			this.timerAlarms.schedule(new AlarmsTimerTask(), 0, 100);
		}
	}


	/**
	 * Static, so the value is shared by every instance of this fragment.
	 */
	public static boolean watchdogFlash;

	private Timer timerWatchDog=null;

	/**
	 * Runs at a fixed rate on the watchdog Timer thread. If no six-char update has reset
	 * tsSixCharLast within Constants.TIMING_WATCHDOG_TIMEOUT_MS, it flashes a status message in the
	 * main display, alternating with the last reading.
	 */
	public class WatchDogTimerTask extends TimerTask {
		/**
		 * Random tag that tells watchdog task instances apart in the log.
		 */
		int _id =  new Random().nextInt();

		@Override
		public void run() {
			try {
				// The flag is cleared while a run is in progress and set again at the end. A run
				// that finds it already cleared only logs and returns.
				if (watchdogNotInProcess) {
					watchdogNotInProcess = false;
					long tsNow = System.currentTimeMillis();
					if (tsNow - tsSixCharLast > Constants.TIMING_WATCHDOG_TIMEOUT_MS) {
						if (CabControlApplication.getInstance().debugEnabled()) {
							Log.d("watchdogtimer", "watchdogtimer " + this._id + " timeout");
						}

						// Stops the annunciator redraws so they do not draw over the flashing
						// message. onAnnunciatorUpdate restarts the timer when new data arrives.
						shutdownAnnunciatorTimer();

						// Connected gives None, so no flash. Disconnected while isOnline is true
						// gives Internet. Disconnected while isOnline is false gives NoData. With
						// no connection object, the previous mode is kept.
						boolean isConnectedOrPossiblyConnected = CabControlApplication.getInstance().isOnline();

						if (_cc != null) {
							if (!_cc.isConnected() && isConnectedOrPossiblyConnected) {
								flashMode = flashModes.Internet;
							}
							if (!_cc.isConnected() && !isConnectedOrPossiblyConnected) {
								flashMode = flashModes.NoData;
							}
							if (_cc.isConnected()) {
								flashMode = flashModes.None;
							}
						}

						if (CabControlApplication.getInstance().debugEnabled()) {
							Log.d("watchdogtimer", "watchdogtimer " + this._id + " timeout cc : " + _cc.isConnected());
							Log.d("watchdogtimer", "watchdogtimer " + this._id + " timeout w3 : " + isConnectedOrPossiblyConnected);
							Log.d("watchdogtimer", "watchdogtimer " + this._id + " timeout st : " + flashMode.toString());
						}


						// AlternateData flashes the status word and PreviousData flashes the last
						// reading. NODATA has six characters and fills the middle digits; INTERNET
						// has eight and fills all of them.
						if (flashMode == flashModes.NoData) {
							if (flashModeState == flashModesStates.AlternateData) {
								flashMsgForMain = "NODATA";
							} else if (flashModeState == flashModesStates.PreviousData) {
								flashMsgForMain = lastMainSix;
							}

						} else if (flashMode == flashModes.Internet) {
							if (flashModeState == flashModesStates.AlternateData) {
								flashMsgForMain = "INTERNET";
							} else if (flashModeState == flashModesStates.PreviousData) {
								flashMsgForMain = lastMainSix;
							}
						}

						if (CabControlApplication.getInstance().debugEnabled()) {
							Log.d("watchdogtimer", "watchdogtimer " + this._id + " timeout st : " + flashMode.toString());
						}

						// Each period sets the message and then toggles the digits' visibility.
						// Only a show step counts, so flashModeCount counts completed blinks.
						if (flashMode != flashModes.None) {
							watchdogActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									hideAllAnnunciators();
									setMainMessage(flashMsgForMain);
									if (isMainTextVisible) {
										hideMainText();
										if (CabControlApplication.getInstance().debugEnabled()) {
											Log.d("watchdogtimer", "watchdogtimer " + _id + " timeout chgto : invisible");
										}
									} else {
										showMainText();
										if (CabControlApplication.getInstance().debugEnabled()) {
											Log.d("watchdogtimer", "watchdogtimer " + _id + " timeout chgto : visible");
										}
										flashModeCount++;
									}

									if (_cc != null && _cc.isConnected()) {
										annWifi.setImageResource(R.drawable.annwifi);
									} else {
										annWifi.setImageResource(R.drawable.ann_wifi_off);
									}
								}
							});
						}

						// after three flashes switch between the status message and the last display
						if (flashModeCount >= 3) {
							flashModeCount = 0;
							if (flashModeState == flashModesStates.AlternateData) {
								flashModeState = flashModesStates.PreviousData;
							} else if (flashModeState == flashModesStates.PreviousData) {
								flashModeState = flashModesStates.AlternateData;
							}

							// With no reading received yet, flashing would show an empty message,
							// so the state stays on the status word.
							if (lastMainSix.isEmpty()) {
								flashModeState = flashModesStates.AlternateData;
							}
						}
					} else {

						// The data is fresh, so the mode is reset. Digits left hidden by a flash
						// are shown again, and the wifi icon is refreshed on every period.
						if (CabControlApplication.getInstance().debugEnabled()) {
							Log.d("watchdogtimer", "watchdogtimer " + this._id + " no timeout");
						}
						if (flashMode != flashModes.None) {
							flashMode = flashModes.None;
						}
						watchdogActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isMainTextVisible) {
									showMainText();
								}
								if (_cc != null && _cc.isConnected()) {
									annWifi.setImageResource(R.drawable.annwifi);
								} else {
									annWifi.setImageResource(R.drawable.ann_wifi_off);
								}
							}
						});
					}

					watchdogNotInProcess = true;
				} else {
					if (CabControlApplication.getInstance().debugEnabled()) {
						Log.d("watchdogtimer", "watchdogtimer " + this._id + " task skipped already in process");
					}
				}
			}catch (Exception ex)
			{
				if (CabControlApplication.getInstance().debugEnabled()) {
					Log.d("watchdogtimer", "watchdogtimer " + this._id + " exception : "+ex.getMessage());
				}
			}
		}
	}

	/**
	 * Only one watchdog timer runs at a time. The timeout clock is restarted here so a resume does
	 * not time out at once on an old timestamp. The activity is kept in a field for UI posts from
	 * the timer thread.
	 */
	public void setupWatchdog() {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("watchdogtimer","watchdogtimer setup");
		}
		if (this.timerWatchDog == null) {
			this.timerWatchDog = new Timer();
			this.tsSixCharLast = System.currentTimeMillis();
			this.watchdogFlash = false;
			this.watchdogActivity = this.getActivity();
			this.timerWatchDog.scheduleAtFixedRate(new WatchDogTimerTask(),
					Constants.TIMING_WATCHDOG_PERIODIC_MS,
					Constants.TIMING_WATCHDOG_PERIODIC_MS);
		}
	}


	/**
	 * Timer.cancel lets a run that is already in progress finish but stops all later runs. A
	 * cancelled Timer cannot be scheduled again, so the field is set to null and setupWatchdog
	 * builds a new Timer.
	 */
	public void shutdownWatchdog() {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("watchdogtimer","watchdogtimer shutdown");
		}
		if (this.timerWatchDog != null) {
			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("watchdogtimer","watchdogtimer shutdown initiated");
			}
			this.timerWatchDog.cancel();
			this.timerWatchDog = null;
		}
	}

	public void shutdownAnnunciatorTimer() {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("disp annun","disp annun shutdown annun");
		}
		if (this.timerAnnunciators != null) {
			timerAnnunciators.cancel();
			this.timerAnnunciators = null;
		}
	}

	public void shutdownAlarmsTimer() {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("disp alarm","disp alarm shutdown alarm");
		}
		if (this.timerAlarms != null) {
			this.timerAlarms.cancel();
			this.timerAlarms = null;
		}
	}

	public static TextView textMainToFlash;
	public Activity watchdogActivity;
	// time of the last six-char update; the watchdog times out when it gets too old
	public static long tsSixCharLast;
	/**
	 * Static; written on every press and release of the Zero button and read by ClearUnitTask.
	 */
	public static long tsZeroButtonLast = 0;

	public void resetWatchdog() {
		this.tsSixCharLast = System.currentTimeMillis();
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.d("watchdogtimer","watchdogtimer reset");
		}
	}


	@Override
	public void onSixCharUpdate(String data) {
		// The watchdog is reset before drawing, and lastMainSix is stored so the watchdog can
		// alternate with this reading during a later outage.
		resetWatchdog();
		lastMainSix = data;
		setMainMessage(data);
	}

	/**
	 * Three-line, load record and 560 load record updates are ignored by this screen.
	 */
	@Override
	public void onThreeLineUpdate(String[] data) {
	}

	@Override
	public void onLoadRecordUpdate(String data) {
	}

	@Override
	public void on560LoadRecordUpdate(String data) {
	}

	@Override
	public void onAnnunciatorUpdate(ScaleAnnunciators data) {
		// A watchdog timeout stops the annunciator timer, so the first update after the outage
		// starts it again here.
		this.annunciators = data;
		if (timerAnnunciators == null) {
			setupAnnunciators();
		}

	}

	@Override
	public void onAlarmUpdate(ScaleAlarms data) {
		// The alarm timer is started again if it is not running; the snapshot is then used on the
		// next rate-gated tick.
		this.alarms = data;
		if (timerAlarms == null) {
			setupAlarms();
		}
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.i("Alarms", "Alarms Horn - " + data.Horn);
			Log.i("Alarms", "Alarms Lamp - " + data.Lamp);
			Log.i("Alarms", "Alarms Relay - " + data.Relay);
			Log.i("Alarms", "Alarms Speed - " + data.Oscillation);
		}
	}

	@Override
	public void onSystemEventRaised(Messages message) {
		if (CabControlApplication.getInstance().debugEnabled()) {
			Log.i("System Message", "System Message : " + message.name());
		}


		// No message gets special handling; each one is only logged.
		switch (message) {
			default:
				break;
		}
	}

	/**
	 * setApp must be called before the task is scheduled, because run dereferences appState.
	 */
	public class ResetSquealchTimerTask extends TimerTask {
		CabControlApplication appState = null;

		public void setApp(CabControlApplication app) {
			appState = app;
		}

		@Override
		public void run() {
			appState.stateVariableRotateNoDataSquealch = false;
			Log.d("nodata","sqealch set to false");
		}
	}

	/**
	 * Keeps the last non-empty MAC, so an empty reading does not wipe the value given to the
	 * settings screen. The same rule applies to version and country below.
	 */
	private void updateRecordedMac() {
		String _mac = _cc.getMac();
		if (_mac.equals("") || _mac.equals(this.recordedMac))
			return;
		this.recordedMac = _mac;
	}

	private void updateRecordedVersion() {
		String _version = _cc.getVersion();
		if (_version.equals("") || _version.equals(this.recordedVersion))
			return;
		this.recordedVersion = _version;
	}

	private void updateRecordedCountry() {
		String _country = _cc.getCountry();
		if (_country.equals("") || _country.equals(this.recordedCountry))
			return;
		this.recordedCountry = _country;
	}

	private void updateRecordedChannel() {
		try {
			int _channel = _cc.getChannel();

			if (CabControlApplication.getInstance().debugEnabled()) {
				Log.d("updaterecordedchannel", "updaterecordedchannel : " + recordedChannel + " new : " + _cc.getChannel());
			}

			// A channel of 0 or below is treated as no reading. An exception from the connection
			// is swallowed and the previous value kept.
			if (_channel <= 0 || _channel == this.recordedChannel)
				return;

			this.recordedChannel = _channel;
		}catch (Exception ex){}
	}

	/**
	 * Runs TIMING_ZERO_TIMEOUT_MS after a press and sends Zero only if no release has moved
	 * tsZeroButtonLast within that time. ZERO or ZCANCL is shown on the debug status line.
	 */
	public  class ClearUnitTask extends TimerTask {
		@Override
		public void run() {
			long tsNow = System.currentTimeMillis();

			if ((tsNow - tsZeroButtonLast) >= Constants.TIMING_ZERO_TIMEOUT_MS) {
				setCommStatus("ZERO");
				_cc.sendCommand(ScaleCommands.CC.Zero);
			}
			else {
				setCommStatus("ZCANCL");
			}

		}
	}


	//for watchdog timer flashing for 'NO DATA' (CONNECTION LOST) AND INTERNET DOWN MESSAGES
	public enum flashModes {None,NoData,Internet}
	/**
	 * Which status word the watchdog flashes; None means no flashing.
	 */
	private flashModes flashMode = flashModes.None;

	public enum flashModesStates {PreviousData,AlternateData}
	/**
	 * Starts on the last reading; the watchdog switches it after every three blinks.
	 */
	private flashModesStates flashModeState = flashModesStates.PreviousData;
	private int flashModeCount = 0;
	private boolean watchdogNotInProcess=true;
	/**
	 * Tracks whether the digits are currently shown, so the watchdog knows whether to hide or show
	 * them next.
	 */
	private boolean isMainTextVisible =true;

	/**
	 * Last six-character reading; empty until the first one arrives.
	 */
	String lastMainSix = new String();

}
