/*
 * Fragment tag and command codes shared between UI classes; ControlActivity adds its main fragment
 * under CONTROL_FRAGMENT_TAG.
 */
package com.zaltavan.kuhncabcontrol.constants;

/**
 * fragment related constants
 */

public class FragmentConstants {

	/**
	 * The tag is the fragment's full class name, so looking up by this tag finds the
	 * ControlFragment.
	 */
	public static final String CONTROL_FRAGMENT_TAG = "com.zaltavan.kuhncabcontrol.ui.fragments.ControlFragment";

	/** SettingsFragment commands: */
	public static final int SETTINGS_COMMAND_UPDATE_COUNTRY = 300;
	public static final int SETTINGS_COMMAND_UPDATE_DATA = 200;
	public static final int SETTINGS_COMMAND_UPDATECHANNEL = 900;


}
