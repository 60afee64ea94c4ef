/*
 * Shared constants for the intents that drive the filter service: broadcast actions, extra keys
 * and command codes. Senders and receivers must use the same values.
 */
package com.dralavia.colorfilter.data;

public class Res {
	public static final String RECEIVER_ACTION = "com.dralavia.colorfilter.service.color";
	public static final String INDEX_ACTION = "com.dralavia.colorfilter.INDEX";

	public static final String COMMAND = "command";
	public static final String DATA = "data";
	
	/**
	 * Upper bound for a capacity percent; getMyColor clamps input to 0..MAX_CAPACITY.
	 */
	public static final int MAX_CAPACITY = 100;
	
	
	public static final int COMMAND_NULL = 0;
	public static final int COMMAND_NOTIFICATION = 1;
	public static final int COMMAND_STOP = 2;
	public static final int COMMAND_START = 3;
	public static final int COMMAND_ADJUST_CAPACITY = 4;
	public static final int COMMAND_ADJUST_COLOR = 5;
	public static final int COMMAND_HIDE_NOTIFICATION = 6;
	public static final int COMMAND_SHOW_NOTIFICATION = 7;

	
}
