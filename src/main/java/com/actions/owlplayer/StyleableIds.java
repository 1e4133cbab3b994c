/*
 * Holds attribute id arrays for custom views, each paired with int constants giving a position
 * inside that array. A constant named Array_attr is the index of attr's id in Array, so code
 * reading the attributes in array order can pick a value by name. The arrays and their index
 * constants must change together, or lookups land on the wrong attribute.
 */
package com.actions.owlplayer;

/**
 * Styleable IDs of custom views.
 */
public final class StyleableIds {
	/**
	 * Seventeen ids in order; the indexes below run from 0 to 16 and must match this order.
	 */
	public static final int[] CustomizeDialog = {
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
        0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
        0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
	    0x7f010014
	};
	public static final int CustomizeDialog_fullDark = 0;
	public static final int CustomizeDialog_topDark = 1;
	public static final int CustomizeDialog_centerDark = 2;
	public static final int CustomizeDialog_bottomDark = 3;
	public static final int CustomizeDialog_fullBright = 4;
	public static final int CustomizeDialog_topBright = 5;
	public static final int CustomizeDialog_centerBright = 6;
	public static final int CustomizeDialog_bottomBright = 7;
	public static final int CustomizeDialog_bottomMedium = 8;
	public static final int CustomizeDialog_centerMedium = 9;
	/**
	 * Index 10 selects the eleventh entry of CustomizeDialog.
	 */
	public static final int CustomizeDialog_layout = 10;
	public static final int CustomizeDialog_listLayout = 11;
	public static final int CustomizeDialog_multiChoiceItemLayout = 12;
	public static final int CustomizeDialog_singleChoiceItemLayout = 13;
	public static final int CustomizeDialog_listItemLayout = 14;
	public static final int CustomizeDialog_progressLayout = 15;
	public static final int CustomizeDialog_horizontalProgressLayout = 16;
	
	/**
	 * Two ids, indexed by the play and pause constants below.
	 */
	public static final int[] ImageButtonState = {
		0x7f010000, 0x7f010001
	};
	public static final int ImageButtonState_state_play = 0;
	public static final int ImageButtonState_state_pause = 1;
	
	/**
	 * A single id, so its only valid index is 0.
	 */
	public static final int[] MovieView = {
		0x7f010002
	};
	public static final int MovieView_arbitrary_scale = 0;
	
}
