// Stand-in for the WiFi module maker's library, which no registry serves: see the module protocol in README.md.
package com.zaltavan.wifi;

/**
 * Regulatory regions that the module can be set to; sent by name.
 */
public enum Countries {
	USA, Canada, Europe, Japan, Australia
}
