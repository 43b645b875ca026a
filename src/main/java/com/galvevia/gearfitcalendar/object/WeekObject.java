/*
 * Holds one week as an array of DayObjects, plus cell colour constants matched against their
 * backgroundColor.
 */
package com.galvevia.gearfitcalendar.object;

public class WeekObject {
	public DayObject[] dayOfWeeks;
	
	static public int COLOR_SUNDAY				= 0xFFFF0000;
	static public int COLOR_PREVIOUS_MONTH		= 0xFF888888;
	static public int COLOR_NEXT_MONTH			= 0xFF888888;
	static public int COLOR_HAS_EVENT			= 0xFFFCA704;
	static public int COLOR_NO_EVENT			= 0xFFBABABA;
}
