// Stand-in for the WiFi module maker's library, which no registry serves: see shared/module-protocol.md.
package com.zaltavan.wifi;

/**
 * Link events, and the answer of the calls that send a setting to the module.
 */
public enum Messages {
	Connected, Disconnected, NotConnected, Sent
}
