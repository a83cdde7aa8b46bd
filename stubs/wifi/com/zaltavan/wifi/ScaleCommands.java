// Stand-in for the WiFi module maker's library, which no registry serves: see the module protocol in README.md.
package com.zaltavan.wifi;

/**
 * The keys that CabControl.sendCommand sends, grouped by set: a key goes out as "K" set "." key.
 */
public class ScaleCommands {

	public enum CC {
		Zero, Gross_Net, Tare, Pause, Print, Enter
	}

	public enum GT460 {
		On
	}
}
