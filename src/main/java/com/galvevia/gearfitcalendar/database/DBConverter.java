/*
 * Turns DBWeek rows into display WeekObjects, giving each cell a year and month from the
 * DBCalendar singleton's current month, a background color and a today flag. The array and
 * single-row overloads apply the same per-cell rules; only the loop over rows differs. Cells
 * marked isPreMonth or isNextMonth are dated one month back or forward, or to December or January
 * of the neighbouring year when the row's isDiffYear is set.
 */
package com.galvevia.gearfitcalendar.database;

import com.galvevia.gearfitcalendar.object.DayObject;
import com.galvevia.gearfitcalendar.object.WeekObject;

import java.util.Calendar;

public class DBConverter {

	/**
	 * Returns null for a null array; an empty array gives an empty result.
	 */
	public static WeekObject[] convertDBWeek2WeekObject(DBWeek[] dbWeek) {
		
		if((dbWeek == null) || (dbWeek.length < 0)) {
			return null;
		}
		
		DBCalendar dbCalendar = DBCalendar.getInstance();
		int year = dbCalendar.getYear();
		int month = dbCalendar.getMonth();
		
		// Read for today's date; cells equal to today's year, month and day get isToday.
		Calendar calendar = Calendar.getInstance();
		
		WeekObject[] weeks = new WeekObject[dbWeek.length];
		for(int i = 0; i < dbWeek.length; i++) {
			weeks[i] = new WeekObject();
			weeks[i].dayOfWeeks = new DayObject[7];
			for(int j = 0; j < 7; j++) {
				weeks[i].dayOfWeeks[j] = new DayObject();
				// Color precedence follows assignment order: the default, then the Sunday column,
				// then previous or next month, then an event, which overrides all.
				weeks[i].dayOfWeeks[j].backgroundColor = WeekObject.COLOR_NO_EVENT;
				if(j == 6) {
					weeks[i].dayOfWeeks[j].backgroundColor = WeekObject.COLOR_SUNDAY;
				}
				
				if((dbWeek[i].isNextMonth[j] == false) && (dbWeek[i].isPreMonth[j] == false)) {
					weeks[i].dayOfWeeks[j].year = year;
					weeks[i].dayOfWeeks[j].month = month;
				}
				else if(dbWeek[i].isPreMonth[j]) {
					// Only row 0 has previous-month cells, and DBCalendar sets its isDiffYear only
					// when the previous month is December of the year before.
					if(dbWeek[i].isDiffYear) {
						weeks[i].dayOfWeeks[j].year = year - 1;
						weeks[i].dayOfWeeks[j].month = Calendar.DECEMBER;
					}
					else {
						weeks[i].dayOfWeeks[j].year = year;
						weeks[i].dayOfWeeks[j].month = month - 1;
					}
					weeks[i].dayOfWeeks[j].backgroundColor = WeekObject.COLOR_PREVIOUS_MONTH;
				}
				else {
					// Next-month cells sit in rows 4 and 5, whose isDiffYear DBCalendar sets when
					// the shown month is December.
					if(dbWeek[i].isDiffYear) {
						weeks[i].dayOfWeeks[j].year = year + 1;
						weeks[i].dayOfWeeks[j].month = Calendar.JANUARY;
					}
					else {
						weeks[i].dayOfWeeks[j].year = year;
						weeks[i].dayOfWeeks[j].month = month + 1;
					}
					weeks[i].dayOfWeeks[j].backgroundColor = WeekObject.COLOR_NEXT_MONTH;
				}
				
				weeks[i].dayOfWeeks[j].day = dbWeek[i].day[j];
				
				if((weeks[i].dayOfWeeks[j].year == calendar.get(Calendar.YEAR)) && (weeks[i].dayOfWeeks[j].month == calendar.get(Calendar.MONTH))
						&& (weeks[i].dayOfWeeks[j].day == calendar.get(Calendar.DAY_OF_MONTH))) {
					weeks[i].dayOfWeeks[j].isToday = true;
				}
				
				if(dbWeek[i].event[j]) {
					weeks[i].dayOfWeeks[j].backgroundColor = WeekObject.COLOR_HAS_EVENT;
				}
			}
		}
		
		return weeks;
	}
	
	/**
	 * Same rules as the array overload, for one row such as the one from getOneDBWeek.
	 */
	public static WeekObject convertDBWeek2WeekObject(DBWeek dbWeek) {
		
		if(dbWeek == null) {
			return null;
		}
		
		DBCalendar dbCalendar = DBCalendar.getInstance();
		int year = dbCalendar.getYear();
		int month = dbCalendar.getMonth();
		
		Calendar calendar = Calendar.getInstance();
		
		WeekObject week = new WeekObject();
		week.dayOfWeeks = new DayObject[7];
		for(int j = 0; j < 7; j++) {
			week.dayOfWeeks[j] = new DayObject();
			week.dayOfWeeks[j].backgroundColor = WeekObject.COLOR_NO_EVENT;
			if(j == 6) {
				week.dayOfWeeks[j].backgroundColor = WeekObject.COLOR_SUNDAY;
			}
			
			if((dbWeek.isNextMonth[j] == false) && (dbWeek.isPreMonth[j] == false)) {
				week.dayOfWeeks[j].year = year;
				week.dayOfWeeks[j].month = month;
			}
			else if(dbWeek.isPreMonth[j]) {
				if(dbWeek.isDiffYear) {
					week.dayOfWeeks[j].year = year - 1;
					week.dayOfWeeks[j].month = Calendar.DECEMBER;
				}
				else {
					week.dayOfWeeks[j].year = year;
					week.dayOfWeeks[j].month = month - 1;
				}
				week.dayOfWeeks[j].backgroundColor = WeekObject.COLOR_PREVIOUS_MONTH;
			}
			else {
				if(dbWeek.isDiffYear) {
					week.dayOfWeeks[j].year = year + 1;
					week.dayOfWeeks[j].month = Calendar.JANUARY;
				}
				else {
					week.dayOfWeeks[j].year = year;
					week.dayOfWeeks[j].month = month + 1;
				}
				week.dayOfWeeks[j].backgroundColor = WeekObject.COLOR_NEXT_MONTH;
			}
			
			week.dayOfWeeks[j].day = dbWeek.day[j];
			
			if((week.dayOfWeeks[j].year == calendar.get(Calendar.YEAR)) && (week.dayOfWeeks[j].month == calendar.get(Calendar.MONTH))
					&& (week.dayOfWeeks[j].day == calendar.get(Calendar.DAY_OF_MONTH))) {
				week.dayOfWeeks[j].isToday = true;
			}
			
			if(dbWeek.event[j]) {
				week.dayOfWeeks[j].backgroundColor = WeekObject.COLOR_HAS_EVENT;
			}
		}
		
		return week;
	}
}
