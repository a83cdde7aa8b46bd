package com.zaltavan.kuhncabcontrol;

import com.zaltavan.kuhncabcontrol.ui.ControlActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Not a test: starts the app on the Phone as Android would and prints the control panel each time
 * it changes, for -Dseconds (30). -Dport sets the module stand-in's port (5527), -Donline the
 * online-check address (http://127.0.0.1:8080/). The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.class)
public class LaunchApp {

	@BeforeClass
	public static void saveSettings() {
		// Read before the app starts, since Phone.onCreate saves them only when no server address
		// is saved yet.
		Phone.modulePort = Integer.getInteger("port", Phone.modulePort);
		Phone.onlineCheckUrl = System.getProperty("online", Phone.onlineCheckUrl);
	}

	@Test
	public void run() throws Exception {
		final ControlActivity panel = Robolectric.buildActivity(ControlActivity.class).setup().get();
		// A one-element array, because the anonymous Callable can only read final locals but may
		// change an element.
		final String[] shown = {""};
		// The condition never holds, so this runs the full time and prints only when the panel's
		// text changes.
		Phone.waitFor(1000L * Integer.getInteger("seconds", 30), new Callable<Boolean>() {
			public Boolean call() {
				String now = Phone.panel(panel);
				if (!now.equals(shown[0])) {
					System.out.println(now);
					shown[0] = now;
				}
				return false;
			}
		});
	}
}
