/*
 * Tests the settings screen through the real control panel and a ModuleStandIn server, using
 * AppTest's openSettings and closeSettings, which reproduce Android's order of lifecycle calls.
 * They check what the screen shows from the module's info lines, which line the module receives
 * for each change, and how the link behaves while the screen is up or the app goes to the
 * background. Each test first waits for the panel to reach a known state, so the module's info has
 * arrived before the screen reads it.
 */
package com.zaltavan.kuhncabcontrol.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavan.kuhncabcontrol.AppTest;
import com.zaltavan.kuhncabcontrol.CabControlApplication;
import com.zaltavan.kuhncabcontrol.Phone;
import com.zaltavan.kuhncabcontrol.R;
import com.zaltavan.kuhncabcontrol.constants.Constants;
import com.zaltavan.kuhncabcontrol.manager.SettingsManager;
import com.zaltavan.kuhncabcontrol.ui.ControlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.ModuleStandIn;

public class SettingsActivityTest extends AppTest {

	/**
	 * Reads a view's text by id. It is used for both TextView and EditText fields.
	 */
	private static String text(SettingsActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events, as if the user had typed it.
	 */
	private static void type(SettingsActivity settings, int id, String text) {
		((TextView) settings.findViewById(id)).setText(text);
	}

	@Test
	public void settingsShowWhatTheModuleReported() throws Exception {
		// Waiting for wifi on means the connection is up. The module sends its info lines as soon
		// as it accepts the app.
		startPanel("D 1250 ", "wifi on");
		SettingsActivity settings = openSettings();
		// Each expected value is one the ModuleStandIn constructor puts in its info map; the
		// channel 6 appears as Channel6 in the spinner.
		assertEquals("2.1.0", text(settings, R.id.version));
		assertEquals("00:1E:C0:4A:12:7F", text(settings, R.id.mac));
		assertEquals("USA", text(settings, R.id.country_edittext));
		assertEquals("ERM-WIFI", text(settings, R.id.change_ssid_edittext));
		assertEquals("Channel6", ((Spinner) settings.findViewById(R.id.channelSpinner)).getSelectedItem().toString());
	}

	@Test
	public void newSsidGoesToTheModuleWithOrWithoutPassphrase() throws Exception {
		startPanel("D 1250 ", "wifi on");
		SettingsActivity settings = openSettings();
		type(settings, R.id.change_ssid_edittext, "Barn");
		type(settings, R.id.change_passphrase_edittext, "hay bales");
		settings.findViewById(R.id.change_ssid_button).performClick();
		closeSettings(settings);
		// SSID and passphrase arrive as one line: S, the SSID, a tab, then the passphrase.
		received("SBarn\thay bales");
		// The module echoes the new SSID back as an info line. The app's own copy changing to Barn
		// shows the echo was applied.
		assertTrue(Phone.waitFor(2000, new Callable<Boolean>() {
			public Boolean call() {
				return CabControlApplication.getInstance().getCC().getSSID().equals("Barn");
			}
		}));

		settings = openSettings();
		// Reopening shows Barn, so the SSID extra comes from the app's updated copy and not from
		// the earlier one.
		assertEquals("Barn", text(settings, R.id.change_ssid_edittext));
		type(settings, R.id.change_ssid_edittext, "Shed");
		settings.findViewById(R.id.change_ssid_button).performClick();
		closeSettings(settings);
		// The passphrase field starts empty each time the screen opens, so this time only the SSID
		// goes out.
		received("SShed");
		assertTrue(Phone.waitFor(6000, new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("successfully changed the WiFi SSID");
			}
		}));
	}

	@Test
	public void anotherCountryIsSentAndTheSameOneIsNot() throws Exception {
		startPanel("D 1250 ", "wifi on");
		SettingsActivity settings = openSettings();
		// Done with the recorded country still selected: 1.5 s of silence shows that nothing was
		// sent.
		shadowOf(settings).clickMenuItem(R.id.action_edit);
		closeSettings(settings);
		assertNull(module.nextReceived(1500));

		settings = openSettings();
		((Spinner) settings.findViewById(R.id.countrySpinner)).setSelection(2);
		shadowOf(settings).clickMenuItem(R.id.action_edit);
		closeSettings(settings);
		assertEquals("Updating Country", ShadowToast.getTextOfLatestToast());
		received("NEurope");
	}

	@Test
	public void channelIsSentOnlyWhileConnected() throws Exception {
		startPanel("D 1250 ", "wifi on");
		SettingsActivity settings = openSettings();
		// longer than the 3 s standby that the panel set when it went to the background
		Thread.sleep(3500);
		((Spinner) settings.findViewById(R.id.channelSpinner)).setSelection(10);
		settings.findViewById(R.id.button).performClick();
		closeSettings(settings);
		received("W11");
		assertTrue(dialogSays("reboot the ERM WIFI module"));

		// With the module gone, the channel click is followed by the link dropping. Returning to
		// the panel then shows the not-connected dialog instead of sending.
		module.close();
		settings = openSettings();
		settings.findViewById(R.id.button).performClick();
		assertTrue(linkDropsWithin(4000));
		closeSettings(settings);
		assertTrue(dialogSays("You must be connected"));
	}

	@Test
	public void leavingTheAppFromTheSettingsScreenDropsTheLinkAbout3sLater() throws Exception {
		startPanel("D 1250 ", "wifi on");
		openSettings();
		// Timed from before the pause. The link must drop no sooner than 2.9 s later, which gives
		// 100 ms of slack around the 3 s standby.
		long left = System.currentTimeMillis();
		settingsController.pause().stop();
		assertTrue(linkDropsWithin(6000));
		assertTrue(System.currentTimeMillis() - left >= 2900);
	}

	/**
	 * Runs the main looper while polling, so disconnects posted from other threads are seen.
	 */
	private static boolean linkDropsWithin(long ms) throws Exception {
		return Phone.waitFor(ms, new Callable<Boolean>() {
			public Boolean call() {
				return !CabControlApplication.getInstance().getCC().isConnected();
			}
		});
	}

	/**
	 * Matches on the latest AlertDialog only, and only while it is showing.
	 */
	private static boolean dialogSays(final String words) throws Exception {
		return Phone.waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains(words);
			}
		});
	}

	@Test
	public void serverAddressPortAndDebugModeAreSavedForTheNextStart() throws Exception {
		startPanel("D 1250 ", "lamp off, wifi on");
		// With debug mode off, the panel shows no status row.
		assertFalse(Phone.panel(panel).contains("status"));
		// Port 0 gives this second module any free port, different from the one the app uses now.
		ModuleStandIn otherModule = new ModuleStandIn(0, System.out);
		SettingsActivity settings = openSettings();
		assertEquals("127.0.0.1", text(settings, R.id.change_ip_edittext));
		assertEquals(String.valueOf(Phone.modulePort), text(settings, R.id.change_port_edittext));
		// The address is cleared to prove that an empty field keeps the saved address.
		type(settings, R.id.change_ip_edittext, "");
		type(settings, R.id.change_port_edittext, String.valueOf(otherModule.getPort()));
		((CheckBox) settings.findViewById(R.id.debug_mode_checkbox)).setChecked(true);
		shadowOf(settings).clickMenuItem(R.id.action_edit);
		closeSettings(settings);
		// The status row appears as soon as the panel resumes, so debug mode applies without a
		// restart.
		shows("wifi on, status [");

		SharedPreferences prefs = settings.getSharedPreferences(Constants.PREFERENCE_NAME, 0);
		assertEquals("127.0.0.1", SettingsManager.getInstance().getIp(prefs));
		CabControlApplication.getInstance().getCC().disconnect();
		controller.pause().stop().destroy();
		// Phone.onCreate saves defaults only when no address is stored, so this second start keeps
		// the new port.
		CabControlApplication.getInstance().onCreate();
		otherModule.type("D 4250 ");
		controller = Robolectric.buildActivity(ControlActivity.class).setup();
		panel = controller.get();
		// A reading from the second module proves the app connected to the saved port.
		shows("display [  4250  ]");
		otherModule.close();
	}
}
