/*
 * One Monday-first row of the month grid: each cell has a day number, an event flag and previous-
 * or next-month flags, and the row has one year-boundary flag.
 */
package com.galvevia.gearfitcalendar.database;

public class DBWeek {

	/**
	 * Marks a cell not yet given a day number.
	 */
	public static final int DAY_EMPTY = 0;
	
	public static final boolean HAS_EVENT = true;
	public static final boolean NO_EVENT = false; 
	
	//
	// day[0] : Monday
	// day[1] : Tuesday
	// day[2] : Wednesday
	// day[3] : Thursday
	// day[4] : Friday
	// day[5] : Saturday
	// day[6] : Sunday
	//
	public int[] day;
	
	public boolean[] event;
	
	public boolean[] isPreMonth;
	public boolean[] isNextMonth;
	
	public boolean isDiffYear;
	
	
	public DBWeek() {
		
		day = new int[7];
		event = new boolean[7];
		
		isPreMonth = new boolean[7];
		isNextMonth = new boolean[7];
		
		for(int i = 0; i < 7; i++) {
			day[i] = DAY_EMPTY;
			event[i] = NO_EVENT;
			isPreMonth[i] = false;
			isNextMonth[i] = false;
		}
		isDiffYear = false;
	}
}
