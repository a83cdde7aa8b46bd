// Stand-in for the WiFi module maker's library, which no registry serves: see the module protocol in README.md.
package com.zaltavan.wifi;

import com.zaltavan.kuhncabcontrol.constants.Constants;

/**
 * The indicator's annunciators in its two blink phases: a flag set in only one of them blinks.
 */
public class ScaleAnnunciators {

	public final boolean CAL_45_Pos, CAL_45_Neg;
	public final boolean GrossDown_6_Pos, GrossDown_6_Neg;
	public final boolean ID_2_Pos, ID_2_Neg;
	public final boolean kg_5_Pos, kg_5_Neg;
	public final boolean lb_5_Pos, lb_5_Neg;
	public final boolean load_down_4_Pos, load_down_4_Neg;
	public final boolean motion_up_1_Pos, motion_up_1_Neg;
	public final boolean net_down_1_Pos, net_down_1_Neg;
	public final boolean test_2_Pos, test_2_Neg;
	public final boolean colon_23_Pos, colon_23_Neg;
	public final boolean colon_45_Pos, colon_45_Neg;
	public final boolean period_1_Pos, period_1_Neg;
	public final boolean period_2_Pos, period_2_Neg;
	public final boolean period_3_Pos, period_3_Neg;

	/**
	 * Reads the payload of an A line: the pos and neg words, six hex digits each.
	 */
	ScaleAnnunciators(String payload) {
		String[] words = payload.trim().split(" +");
		int pos = Integer.parseInt(words[0], 16);
		int neg = Integer.parseInt(words[1], 16);
		CAL_45_Pos = on(pos, Constants.ANN_Bit_CAL_45);
		CAL_45_Neg = on(neg, Constants.ANN_Bit_CAL_45);
		GrossDown_6_Pos = on(pos, Constants.ANN_Bit_GrossDown_6);
		GrossDown_6_Neg = on(neg, Constants.ANN_Bit_GrossDown_6);
		ID_2_Pos = on(pos, Constants.ANN_Bit_ID_2);
		ID_2_Neg = on(neg, Constants.ANN_Bit_ID_2);
		kg_5_Pos = on(pos, Constants.ANN_Bit_kg_5);
		kg_5_Neg = on(neg, Constants.ANN_Bit_kg_5);
		lb_5_Pos = on(pos, Constants.ANN_Bit_lb_5);
		lb_5_Neg = on(neg, Constants.ANN_Bit_lb_5);
		load_down_4_Pos = on(pos, Constants.ANN_Bit_load_down_4);
		load_down_4_Neg = on(neg, Constants.ANN_Bit_load_down_4);
		motion_up_1_Pos = on(pos, Constants.ANN_Bit_motion_up_1);
		motion_up_1_Neg = on(neg, Constants.ANN_Bit_motion_up_1);
		net_down_1_Pos = on(pos, Constants.ANN_Bit_net_down_1);
		net_down_1_Neg = on(neg, Constants.ANN_Bit_net_down_1);
		test_2_Pos = on(pos, Constants.ANN_Bit_test_2);
		test_2_Neg = on(neg, Constants.ANN_Bit_test_2);
		colon_23_Pos = on(pos, Constants.ANN_Bit_colon_23);
		colon_23_Neg = on(neg, Constants.ANN_Bit_colon_23);
		colon_45_Pos = on(pos, Constants.ANN_Bit_colon_45);
		colon_45_Neg = on(neg, Constants.ANN_Bit_colon_45);
		period_1_Pos = on(pos, Constants.ANN_Bit_period_1);
		period_1_Neg = on(neg, Constants.ANN_Bit_period_1);
		period_2_Pos = on(pos, Constants.ANN_Bit_period_2);
		period_2_Neg = on(neg, Constants.ANN_Bit_period_2);
		period_3_Pos = on(pos, Constants.ANN_Bit_period_3);
		period_3_Neg = on(neg, Constants.ANN_Bit_period_3);
	}

	private static boolean on(int word, int bit) {
		return (word & bit) == bit;
	}
}
