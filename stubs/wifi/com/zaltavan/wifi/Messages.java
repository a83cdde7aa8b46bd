// Stand-in for the WiFi module maker's library, which no registry serves: see the module protocol in README.md.
package com.zaltavan.wifi;

/**
 * Link events, and the answer of the calls that send a setting to the module.
 */
public enum Messages {
	Connected, Disconnected, NotConnected, Sent
}
