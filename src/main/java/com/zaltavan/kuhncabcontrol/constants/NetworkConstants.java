package com.zaltavan.kuhncabcontrol.constants;

/**
 * constants for TCP/IP (Network) connections
 */
public class NetworkConstants {

	/**
	 * Ten seconds, in milliseconds.
	 */
	public static final int REFRESH_TIME_NO_DATA_SQUELCH = 10000;


}
