package com.zaltavan.kuhncabcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavan.kuhncabcontrol.constants.Constants;
import com.zaltavan.kuhncabcontrol.manager.SettingsManager;

import java.util.concurrent.Callable;

/**
 * The phone that the launcher and the tests run the app on: its saved settings point the app at
 * the module stand-in and the online check at this machine before CabControlApplication starts.
 */
public class Phone extends CabControlApplication {

	public static int modulePort = 5527;
	public static String onlineCheckUrl = "http://127.0.0.1:8080/";

	/** Saves the settings once, as a phone keeps them from one start of the app to the next. */
	@Override
	public void onCreate() {
		SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_NAME, 0);
		// A saved address is left alone, so what the settings screen saved survives a second
		// onCreate, as SettingsActivityTest relies on.
		if (!prefs.contains(Constants.SERVER_IP_PREFERENCE)) {
			SettingsManager.getInstance().setIp("127.0.0.1", prefs);
			SettingsManager.getInstance().setPort(modulePort, prefs);
			// commit() writes before returning, so the values are in place before super.onCreate
			// runs.
			prefs.edit().putString(Constants.ONLINE_CHECK_URL_PREFERENCE, onlineCheckUrl).commit();
		}
		super.onCreate();
	}

	// the display row: digit cells (main0..main7) at the even places, separators between them
	private static final int[] DISPLAY = {R.id.main0, R.id.space01, R.id.main1, R.id.space12, R.id.main2,
			R.id.annun23, R.id.main3, R.id.annun34, R.id.main4, R.id.annun45, R.id.main5, R.id.annun56,
			R.id.main6, R.id.space6, R.id.main7};
	private static final int[] ANNUNCIATORS = {R.id.ANMOTION, R.id.ANID, R.id.ANLOAD, R.id.ANNET,
			R.id.ANGROSS, R.id.ANTEST, R.id.ANCAL, R.id.ANlb, R.id.ANkg};

	/** The control panel as a user sees it: display cells, lit annunciators, lamp, wifi icon, comm status. */
	public static String panel(Activity activity) {
		StringBuilder text = new StringBuilder("display [");
		for (int i = 0; i < DISPLAY.length; i++) {
			TextView cell = (TextView) activity.findViewById(DISPLAY[i]);
			boolean shown = cell.getVisibility() == View.VISIBLE;
			// A blank or hidden digit cell yields one space so the cells keep their places: "D
			// 1250 " gives "display [  1250  ]".
			if (i % 2 == 0) {
				text.append(shown && cell.getText().length() > 0 ? cell.getText() : " ");
			} else if (shown) {
				text.append(cell.getText());
			}
		}
		text.append("] annunciators [");
		for (int id : ANNUNCIATORS) {
			TextView label = (TextView) activity.findViewById(id);
			if (label.getVisibility() == View.VISIBLE) {
				text.append(' ').append(label.getText());
			}
		}
		// The lamp counts as on only while its drawable came from btn_circle_red.
		text.append(" ] lamp ").append(drawable(activity, R.id.imgLamp) == R.drawable.btn_circle_red ? "on" : "off");
		text.append(", wifi ").append(drawable(activity, R.id.ANWIFI) == R.drawable.annwifi ? "on" : "off");
		TextView status = (TextView) activity.findViewById(R.id.COMMSTATUS);
		if (status.getVisibility() == View.VISIBLE) {
			text.append(", status [").append(status.getText()).append(']');
		}
		return text.toString();
	}

	private static int drawable(Activity activity, int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Runs what other threads posted to the UI thread until the condition holds or the time is up. */
	public static boolean waitFor(long ms, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The do-while checks the condition once even when ms is 0 or less.
		do {
			// What other threads posted to the main looper runs only here, so each check sees the
			// UI after those posts.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			// The 20 ms sleep lets the socket and other threads move on between checks.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
