// Stand-in for the WiFi module maker's library, which no registry serves: see the module protocol in README.md.
package com.zaltavan.wifi;

/**
 * The indicator's alarm outputs and how fast they flash.
 */
public class ScaleAlarms {

	public enum Rate {
		Slowest, Slow, Normal, Fast, Fastest, Continuous
	}

	public final boolean Horn;
	public final boolean Lamp;
	public final boolean Relay;
	public final Rate Oscillation;

	/**
	 * Reads the payload of an H line: three 0/1 digits (horn, lamp, relay), a space and the rate,
	 * e.g. "110 Normal".
	 */
	ScaleAlarms(String payload) {
		Horn = payload.charAt(0) == '1';
		Lamp = payload.charAt(1) == '1';
		Relay = payload.charAt(2) == '1';
		Oscillation = Rate.valueOf(payload.substring(4).trim());
	}
}
