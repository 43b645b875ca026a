/*
 * Holds one calendar cell: its date parts, cell colour and today flag.
 */
package com.galvevia.gearfitcalendar.object;

public class DayObject {
	public int month;
	public int year;
	public int day;
	public int backgroundColor;
	public boolean isToday;
}
