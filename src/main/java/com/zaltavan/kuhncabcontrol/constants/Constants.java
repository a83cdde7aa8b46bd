/*
 * Holds app-wide constants: watchdog and zero timing values in milliseconds, the keys and file
 * name under which settings are stored, and the fixed 24-bit int patterns for the display
 * annunciators. SettingsManager reads the server address, port and debug keys from here, and the
 * annunciator values are kept as plain ints so they can be compared or combined as bit patterns.
 */
package com.zaltavan.kuhncabcontrol.constants;

/**
 * some constants
 */
public class Constants {

	// Timing
    public static final Integer TIMING_WATCHDOG_TIMEOUT_MS	= 1000;
    /**
     * At 400 ms against the 1000 ms watchdog timeout, two full periods fit inside one timeout.
     */
    public static final Integer TIMING_WATCHDOG_PERIODIC_MS	= 400;
    
    public static final Integer TIMING_ZERO_TIMEOUT_MS	= 1000;

	
    
    /** Settings keys */
    public final static String SERVER_IP_PREFERENCE = "server_ip";

    /**
     * SettingsManager stores the port under this key and falls back to 5527 when it is absent.
     */
    public static final String SERVER_IP_PORT_PREFERENCE = "port";

    /**
     * SettingsManager reads this key with a default of false.
     */
    public final static String SERVER_DEBUG_MODE_PREFERENCE = "debug_mode";

    public final static String PREFERENCE_NAME = "kuhncabcontrol_preferences";

    /** Address that the online check asks; an HTTP 200 from it counts as online. */
    public final static String ONLINE_CHECK_URL_PREFERENCE = "online_check_url";

    public static final String SharedPreferences = "SharedPrefs";

    //annunciator Bits
    public static final int ANN_Bit_colon_45 = 0x404440;
    public static final int ANN_Bit_colon_23 = 0x504040;
    
    public static final int ANN_Bit_CAL_45 = 0x405040;
    
    public static final int ANN_Bit_PrintRight_1 = 0x404060;
    public static final int ANN_Bit_Right_arrow3 = 0x404048;
    public static final int ANN_Bit_GrossDown_6 = 0x404044;
    
    public static final int ANN_Bit_net_down_1 = 0x424040;
    
    public static final int ANN_Bit_up_arrow_34	= 0x404140; 
    
    public static final int ANN_Bit_lb_5 = 0x406040;
    public static final int ANN_Bit_kg_5 = 0x404041;
    public static final int ANN_Bit_ID_2 = 0x404050;
    
    public static final int ANN_Bit_motion_up_1 = 0x414040;
    
    public static final int ANN_Bit_test_2 = 0x444040;
    
    public static final int ANN_Bit_period_1 = 0x404042;
    public static final int ANN_Bit_period_2 = 0x404840;
    public static final int ANN_Bit_period_3 = 0x604040;
    
    public static final int ANN_Bit_AllbitsON = 0x7F7F7F;
    public static final int ANN_Bit_AllbitsOFF = 0x404040;
    
    public static final int ANN_Bit_down_2 = 0x484040;
    public static final int ANN_Bit_load_down_4 = 0x404240;

}
