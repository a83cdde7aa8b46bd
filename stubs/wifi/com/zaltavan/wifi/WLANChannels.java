// Stand-in for the WiFi module maker's library, which no registry serves: see the module protocol in README.md.
package com.zaltavan.wifi;

/**
 * The WiFi channels that the module can use; sent by number.
 */
public enum WLANChannels {
	Channel1, Channel2, Channel3, Channel4, Channel5, Channel6,
	Channel7, Channel8, Channel9, Channel10, Channel11;

	public int getNumber() {
		return ordinal() + 1;
	}
}
