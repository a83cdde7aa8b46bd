/*
 * Tests the control panel end to end against a ModuleStandIn server: display, annunciator and
 * alarm lines coming in, key commands going out, the hold-to-zero rule, the watchdog's messages,
 * and the link dropping in the background. Every visible check goes through Phone.panel's text via
 * shows, which runs the main looper and polls for up to 8 s. The last two tests need no module:
 * one checks that the R ids resolve to resources of the same name, the other that the test screen
 * inflates the control layout.
 */
package com.zaltavan.kuhncabcontrol.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaltavan.kuhncabcontrol.AppTest;
import com.zaltavan.kuhncabcontrol.CabControlApplication;
import com.zaltavan.kuhncabcontrol.Phone;
import com.zaltavan.kuhncabcontrol.R;
import com.zaltavan.kuhncabcontrol.constants.Constants;
import com.zaltavan.kuhncabcontrol.constants.FragmentConstants;
import com.zaltavan.kuhncabcontrol.manager.SettingsManager;
import com.zaltavan.kuhncabcontrol.ui.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import standin.ModuleStandIn;

public class ControlPanelTest extends AppTest {

	@Test
	public void startShowsTheModulesReading() throws Exception {
		startPanel("D 1250 ", "display [  1250  ]");
		shows("wifi on");
		module.type("D12345678");
		// Eight characters after the D fill all eight display cells.
		shows("display [12345678]");
	}

	@Test
	public void annunciatorsBlinkBetweenTheirTwoWords() throws Exception {
		startPanel("D 1250 ", "display [  1250  ]");
		// pos: NET, kg and the colon between cells 4 and 5; neg: NET and the period there
		module.type("A424441 424840");
		// The annunciators are checked as pos, then neg, then pos again. Seeing pos a second time
		// shows the panel keeps alternating rather than switching once.
		shows("display [  125:0  ] annunciators [ NET kg ]");
		shows("display [  125.0  ] annunciators [ NET ]");
		shows("display [  125:0  ] annunciators [ NET kg ]");
	}

	@Test
	public void alarmsLightTheLampAndSoundTheHornAtTheirRate() throws Exception {
		startPanel("D 1250 ", "lamp off");
		// A Normal alarm lights the lamp and starts the horn, then turns the lamp off again.
		module.type("H110 Normal");
		shows("lamp on");
		assertTrue(horn());
		shows("lamp off");

		module.type("H110 Continuous");
		shows("lamp on");
		// A Continuous alarm is sampled ten times at 100 ms. The lamp and the horn must be on at
		// every sample.
		for (int tick = 0; tick < 10; tick++) {
			Phone.waitFor(100, never());
			assertTrue(Phone.panel(panel).contains("lamp on") && horn());
		}

		module.type("H000 Normal");
		shows("lamp off");
		// Waiting 800 ms after H000 lets any pending blink fire before checking that the lamp and
		// horn stay off.
		Phone.waitFor(800, never());
		assertFalse(Phone.panel(panel).contains("lamp on") || horn());

		// with the link down, closing the panel still stops the lamp's blinking
		module.type("H110 Normal");
		shows("lamp on");
		module.close();
		shows("wifi off");
		controller.pause().stop();
		Phone.waitFor(200, never());
		// The panel's text is taken 200 ms after closing. waitFor returning false means the text
		// did not change at all for 1.5 s.
		final String closed = Phone.panel(panel);
		assertFalse(Phone.waitFor(1500, new Callable<Boolean>() {
			public Boolean call() {
				return !Phone.panel(panel).equals(closed);
			}
		}));
		controller.destroy();
	}

	private boolean horn() {
		ControlFragment fragment = (ControlFragment) panel.getFragmentManager().findFragmentByTag(FragmentConstants.CONTROL_FRAGMENT_TAG);
		// Reads the alarm player's private isPlaying field by reflection.
		return ReflectionHelpers.<Boolean>getField(fragment.alarmPlayer, "isPlaying");
	}

	/**
	 * A condition that is never met, so waitFor just runs the looper for the full time.
	 */
	private static Callable<Boolean> never() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		};
	}

	@Test
	public void scaleKeysSendTheirCommands() throws Exception {
		startPanel("D 1250 ", "wifi on");
		int[] keys = {R.id.imgPower, R.id.ibNetGross, R.id.ibTare, R.id.ibPause, R.id.ibPrint, R.id.ibEnter};
		// Keys and lines pair by index, so imgPower must produce KGT460.On, ibNetGross
		// KCC.Gross_Net, and so on.
		String[] lines = {"KGT460.On", "KCC.Gross_Net", "KCC.Tare", "KCC.Pause", "KCC.Print", "KCC.Enter"};
		for (int i = 0; i < keys.length; i++) {
			// performClick returns true only when the key has a click listener.
			assertTrue(panel.findViewById(keys[i]).performClick());
			received(lines[i]);
		}
	}

	@Test
	public void zeroIsSentOnlyWhenTheKeyIsHeldForASecond() throws Exception {
		SharedPreferences prefs = CabControlApplication.getInstance().getSharedPreferences(Constants.PREFERENCE_NAME, 0);
		// Debug mode is set before the panel starts, so the status row is present and starts
		// empty.
		SettingsManager.getInstance().setDebugMode(true, prefs);
		startPanel("D 1250 ", "wifi on, status []");

		// A 300 ms press is too short: the status shows ZCANCL ZWAIT and the module receives
		// nothing within 500 ms.
		touchZero(MotionEvent.ACTION_DOWN);
		Phone.waitFor(300, never());
		touchZero(MotionEvent.ACTION_UP);
		shows("status [ZCANCL ZWAIT ]");
		assertNull(module.nextReceived(500));

		touchZero(MotionEvent.ACTION_DOWN);
		// Holding without releasing adds ZERO in front of the earlier words and sends KCC.Zero.
		shows("status [ZERO ZWAIT ZCANCL ZWAIT ]");
		received("KCC.Zero");
		touchZero(MotionEvent.ACTION_UP);
	}

	private void touchZero(int action) {
		long now = SystemClock.uptimeMillis();
		// Down and up are sent as separate touch events at (10, 10), with times from the same
		// clock as the view's own events.
		panel.findViewById(R.id.ibZero).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void watchdogFlashesWhyTheReadingStopped() throws Exception {
		startPanel("D 1250 ", "display [  1250  ] annunciators [ ] lamp off, wifi on");
		module.close();
		// After the module closes, the display shows NODATA and the wifi icon goes off.
		shows("display [ NODATA ]");
		shows("wifi off");

		// A local HTTP server answers every request with 200 and no body, so the online check
		// succeeds.
		HttpServer internet = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		internet.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		internet.start();
		CabControlApplication.getInstance().getSharedPreferences(Constants.PREFERENCE_NAME, 0).edit()
				.putString(Constants.ONLINE_CHECK_URL_PREFERENCE, "http://127.0.0.1:" + internet.getAddress().getPort() + "/").commit();
		// Triggers the online check against the new address instead of waiting for it to run on
		// its own.
		CabControlApplication.getInstance().isOnline(true);
		// The display shows INTERNET and then falls back to the last reading, 1250.
		shows("display [INTERNET]");
		shows("display [  1250  ]");
		internet.stop(0);

		module = new ModuleStandIn(Phone.modulePort, System.out);
		module.type("D 2250 ");
		shows("display [  2250  ] annunciators [ ] lamp off, wifi on");
		// Once the new module is streaming, 1.6 s of samples must all show 2250. That proves the
		// watchdog stopped flashing its messages.
		for (int tick = 0; tick < 8; tick++) {
			Phone.waitFor(200, never());
			assertTrue(Phone.panel(panel).contains("display [  2250  ]"));
		}
	}

	@Test
	public void backgroundDropsTheLinkAfterThreeSeconds() throws Exception {
		startPanel("D 1250 ", "wifi on");
		controller.pause().stop();
		Phone.waitFor(1000, never());
		// One second in the background is under the 3 s standby. Resuming cancels it, so 3 s later
		// the link is still up.
		controller.restart().resume();
		Phone.waitFor(3000, never());
		assertTrue(CabControlApplication.getInstance().getCC().isConnected());

		controller.pause().stop();
		// 3.5 s in the background drops the link and also clears the application's online timer.
		Phone.waitFor(3500, never());
		assertFalse(CabControlApplication.getInstance().getCC().isConnected());
		assertNull(ReflectionHelpers.getField(CabControlApplication.getInstance(), "onlineTimer"));

		// The reading is queued before resuming; the module repeats it every 250 ms, so it shows
		// once the app reconnects.
		module.type("D 3250 ");
		controller.restart().resume();
		shows("display [  3250  ]");
		assertTrue(CabControlApplication.getInstance().getCC().isConnected());
	}

	@Test
	public void backKeyClosesTheControlScreen() throws Exception {
		startPanel("D 1250 ", "wifi on");
		panel.onBackPressed();
		assertTrue(panel.isFinishing());
	}

	@Test
	public void packedResourcesKeepTheCommittedIds() throws Exception {
		Resources resources = CabControlApplication.getInstance().getResources();
		int packed = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (java.lang.reflect.Field field : type.getFields()) {
				try {
					// Each id in R must name a resource entry with the same name. Ids with no
					// packed resource throw NotFoundException and are skipped.
					assertEquals(field.getName(), resources.getResourceEntryName(field.getInt(null)));
					packed++;
				} catch (Resources.NotFoundException notPacked) {
					// named in R.java, but no job uses it
				}
			}
		}
		// More than 70 resolved ids shows the check covered the packed resources and did not skip
		// them all.
		assertTrue(packed > 70);
	}

	@Test
	public void testScreenShowsTheControlLayout() {
		// Checks that the test screen inflates the control layout: the settings key is visible and
		// the last display cell exists.
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertEquals(View.VISIBLE, test.findViewById(R.id.ibSettings).getVisibility());
		assertNotNull(test.findViewById(R.id.main7));
	}
}
