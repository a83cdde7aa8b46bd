package com.zaltavan.kuhncabcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltavan.kuhncabcontrol.activities.SettingsActivity;
import com.zaltavan.kuhncabcontrol.ui.ControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import standin.ModuleStandIn;

/**
 * Starts the app on the Phone against a fresh module stand-in for each test, as the README's start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.class)
public abstract class AppTest {

	protected ModuleStandIn module;
	protected ActivityController<ControlActivity> controller;
	protected ControlActivity panel;
	protected ActivityController<SettingsActivity> settingsController;
	private Intent settingsIntent;

	@BeforeClass
	public static void choosePorts() throws Exception {
		// Ports are chosen once per class, before Phone.onCreate copies them into the app's
		// settings.
		Phone.modulePort = freePort();
		// nothing listens there, so the online check fails
		Phone.onlineCheckUrl = "http://127.0.0.1:" + freePort() + "/";
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick an unused port. getLocalPort still gives it after close, so
		// the app and ModuleStandIn can bind it.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@Before
	public void startModule() throws Exception {
		module = new ModuleStandIn(Phone.modulePort, System.out);
	}

	@After
	public void stopAll() throws Exception {
		// A test that destroyed the panel itself must not have it destroyed twice.
		if (controller != null && !panel.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// Drops the app's link so the next test starts without a connection to this module.
		CabControlApplication.getInstance().getCC().disconnect();
		module.close();
	}

	/** Starts the control panel and waits for the module's reading to show. */
	protected void startPanel(String display, final String expected) throws Exception {
		controller = Robolectric.buildActivity(ControlActivity.class).setup();
		panel = controller.get();
		module.type(display);
		shows(expected);
	}

	protected void shows(final String expected) throws Exception {
		assertTrue(expected + " not in " + Phone.panel(panel), Phone.waitFor(8000, new Callable<Boolean>() {
			public Boolean call() {
				return Phone.panel(panel).contains(expected);
			}
		}));
	}

	protected void received(String line) throws Exception {
		assertTrue(line + " not received", line.equals(module.nextReceived(4000)));
	}

	/** Opens the settings screen with the panel's key, the panel going to the background as on a phone. */
	protected SettingsActivity openSettings() {
		panel.findViewById(R.id.ibSettings).performClick();
		settingsIntent = shadowOf(panel).getNextStartedActivityForResult().intent;
		// The panel pauses before the settings screen resumes, so the settings screen's
		// cancelComStandBy comes after the standby the panel sets on pause. In the other order,
		// the link would drop 3 s later.
		controller.pause().stop();
		settingsController = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
		return settingsController.get();
	}

	/** Brings the panel back with what the settings screen returned, in the order Android does on finish. */
	protected void closeSettings(SettingsActivity settings) {
		// Call this only after a click or menu item has made the settings screen finish.
		assertTrue(settings.isFinishing());
		settingsController.pause();
		controller.restart();
		// The result arrives after restart and before resume, as onActivityResult comes before
		// onResume.
		shadowOf(panel).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		controller.resume();
		settingsController.stop();
	}
}
