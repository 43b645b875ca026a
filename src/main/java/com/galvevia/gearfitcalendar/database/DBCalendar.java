/*
 * Holds one shared selected date and a six-row, Monday-first grid of its month. Cells outside the
 * month are filled with the neighbouring months' days, and each day is flagged if the service has
 * an event on it. Setters only raise a change flag; create, close and update(boolean) rebuild the
 * grid, and the private update does nothing while the flag is clear. Callers read rows through
 * getDBWeek or getOneDBWeek.
 */
package com.galvevia.gearfitcalendar.database;

import com.galvevia.gearfitcalendar.CalendarService;
import com.galvevia.gearfitcalendar.object.CalendarEvent;
import com.galvevia.gearfitcalendar.object.Event;

import java.util.Calendar;

public class DBCalendar {

	private static DBCalendar mDBCalendar = null;
	
	private int mYear;
	private int mMonth;
	private int mDayOfMonth;
	
	private int mPreYear;
	private int mPreMonth;
	
	/**
	 * Set when the year or month changes and cleared after a rebuild; the grid does not depend on
	 * the selected day.
	 */
	private boolean mChange;
	
	private DBWeek[] mWeeks;
	
	private CalendarService mCalService;
	
	private DBCalendar() {
		
	}
	
	public static DBCalendar getInstance() {
		if(mDBCalendar == null) {
			mDBCalendar = new DBCalendar();
		}
		return mDBCalendar;
	}
	
	/**
	 * Must run before rows are read: it stores the event source, selects today and builds the
	 * grid.
	 */
	public void create(CalendarService service) {
		mCalService = service;
		
		//
		// set current date
		//
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		mChange = true;
		
		update();
	}
	
	public void open() {
		
	}
	
	public void refresh() {
		
	}
	
	public void close() {
		
		update();
	}
	
	public void update(boolean change) {
		if(change) {
			mChange = true;
		}
		update();
	}
	
	private void update() {
		if(mChange == false) {
			return;
		}
	
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear, mMonth, mDayOfMonth);
		
		calendar.get(Calendar.DAY_OF_WEEK); // forces the calendar fields to be recomputed
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts Sunday=1 to Saturday=7, so a month starting on Wednesday (4) puts the
		// 1st in column 2; Sunday gives -1 and becomes column 6.
		int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2; // Monday = 0, Sunday = 6, so, need to subtract 2
		if(firstDayOfWeek < 0) {
			firstDayOfWeek = 6;
		}
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// count numbers the 42 cells in row order; cells before the 1st and numbers past maxDay
		// stay or become DAY_EMPTY for the filling below.
		int count = 0;
		DBWeek[] week = new DBWeek[6];
		for(int i = 0; i < 6; i++) {
			week[i] = new DBWeek();
			for(int j = 0; j < 7; j++) {
				if(count >= firstDayOfWeek) {
					week[i].day[j] = count - firstDayOfWeek + 1;
					if(week[i].day[j] > maxDay) {
						week[i].day[j] = DBWeek.DAY_EMPTY;
					}
					
					if(checkHasEvent(week[i].day[j], false, false)) {
						week[i].event[j] = DBWeek.HAS_EVENT;
					}
				}
				count++;
			}
		}
		
		//
		// previous month
		//
		int pMonth = mMonth - 1;
		if(pMonth < 0) {
			calendar.set(mYear - 1, Calendar.DECEMBER, 1);
			week[0].isDiffYear = true;
		}
		else {
			calendar.set(Calendar.MONTH, pMonth);
		}
		maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		//
		// Monday : j == 0
		// Sunday : j == 6
		//
		for(int j = 6; j >= 0; j--) {
			if(week[0].day[j] == DBWeek.DAY_EMPTY) {
				week[0].day[j] = maxDay;
				week[0].isPreMonth[j] = true;
				
				if(checkHasEvent(week[0].day[j], true, false)) {
					week[0].event[j] = DBWeek.HAS_EVENT;
				}
				
				maxDay--;
			}
		}
		
		//
		// next month
		//
		int nMonth = mMonth + 1;
		if(nMonth > Calendar.DECEMBER) {
			calendar.set(mYear + 1, Calendar.JANUARY, 1);
			week[4].isDiffYear = true;
			week[5].isDiffYear = true;
		}
		else {
			calendar.set(mYear, nMonth, 1);
		}
		// maxDay now counts up from 1 across rows 4 and 5, so a 28-day February starting on Monday
		// fills them with 1 to 14.
		maxDay = 1;
		
		//
		//  Monday : j == 0
		//  Sunday : j == 6
		//
		for(int j = 0; j < 7; j++) {
			if(week[4].day[j] == DBWeek.DAY_EMPTY) {
				week[4].day[j] = maxDay;
				week[4].isNextMonth[j] = true;
				
				if(checkHasEvent(week[4].day[j], false, true)) {
					week[4].event[j] = DBWeek.HAS_EVENT;
				}
				
				maxDay++;
			}
		}
		for(int j = 0; j < 7; j++) {
			if(week[5].day[j] == DBWeek.DAY_EMPTY) {
				week[5].day[j] = maxDay;
				week[5].isNextMonth[j] = true;
				
				if(checkHasEvent(week[5].day[j], false, true)) {
					week[5].event[j] = DBWeek.HAS_EVENT;
				}
				
				maxDay++;
			}
		}
		
		mWeeks = week;
		
		mChange = false;
	}
	
	public DBWeek[] getDBWeek() {
		
		return mWeeks;
	}
	
	/**
	 * Returns the first row holding the selected day. A wrapped row (first cell above last)
	 * matches only on its in-month side: in 29, 30, 1 to 5, day 3 matches as 3 <= 5. Returns null
	 * before create or when no row matches.
	 */
	public DBWeek getOneDBWeek() {
		
		if((mWeeks == null) || (mWeeks.length == 0)) {
			return null;
		}
		
		for(int i = 0; i < mWeeks.length; i++) {
			if((mWeeks[i].day[0] <= mDayOfMonth) && (mDayOfMonth <= mWeeks[i].day[6])) {
				return mWeeks[i];
			}
			else if(mWeeks[i].day[0] > mWeeks[i].day[6]) { // previous month or next month
				if(mWeeks[i].isPreMonth[0]) {
					if(mDayOfMonth <= mWeeks[i].day[6]) {
						return mWeeks[i];
					}
				}
				else if(mWeeks[i].isNextMonth[6]) {
					if(mDayOfMonth >= mWeeks[i].day[0]) {
						return mWeeks[i];
					}
				}
			}
		}
		
		return null;
	}
	
	public int getYear() {
		return mYear;
	}
	
	public int getMonth() {
		return mMonth;
	}
	
	public int getDayOfMonth() {
		return mDayOfMonth;
	}
	
	/**
	 * Dates the cell in the shown, previous or next month, wrapping the year, and checks whether
	 * any event's dtstart falls within the 24 hours that start 1000 ms before that date's
	 * midnight. Days of zero or less, such as DAY_EMPTY, give false.
	 */
	private boolean checkHasEvent(int day, boolean preMonth, boolean nextMonth) {
		
		if(day <= 0) {
			return false;
		}
		
		//
		// check has event
		//
		Calendar calendar = Calendar.getInstance();
		if((preMonth == false) && (nextMonth == false)) {
			calendar.set(mYear, mMonth, day, 0, 0, 0);
		}
		else if(preMonth) {
			if(mMonth > Calendar.JANUARY) {
				calendar.set(mYear, mMonth - 1, day, 0, 0, 0);
			}
			else {
				calendar.set(mYear - 1, Calendar.DECEMBER, day, 0, 0, 0);
			}
		}
		else if(nextMonth) {
			if(mMonth < Calendar.DECEMBER) {
				calendar.set(mYear, mMonth + 1, day, 0, 0, 0);
			}
			else {
				calendar.set(mYear + 1, Calendar.JANUARY, day, 0, 0, 0);
			}
		}
		long startTime = calendar.getTimeInMillis() - 1000;
		
		if((mCalService != null) && (mCalService.events != null)) {
			for(Event event : mCalService.events) {
				CalendarEvent calEvent = (CalendarEvent) event;
				if((startTime <= calEvent.dtstart) && (calEvent.dtstart < (startTime + 1000 * 60 * 60 * 24))) {
					
					return true;
				}
			}
		}
		return false;
	}
	
	public void setYear(int year) {
		mPreYear = mYear;
		mYear = year;
		
		// For example, 29 February moved to a non-leap year becomes the 28th.
		keepDayInMonth();
		
		if(mPreYear != mYear) {
			mChange = true;
		}
	}
	
	public void setMonth(int month) {
		mPreMonth = mMonth;
		mMonth = month;
		
		keepDayInMonth();
	
		if(mPreMonth != mMonth) {
			mChange = true;
		}
	}
	
	// A day past the end of the month, such as the 31st moved to November, becomes its last day
	private void keepDayInMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear, mMonth, 1);
		mDayOfMonth = Math.min(mDayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * Out-of-range values shift one month and keep the offset: in March, 0 becomes the last day of
	 * February and 32 becomes 1 April.
	 */
	public void setDayOfMonth(int dayOfMonth) {
		mPreMonth = mMonth;
		mPreYear = mYear;
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear, mMonth, mDayOfMonth);
		
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if((dayOfMonth > 0) && (dayOfMonth <= maxDay)) {
			mDayOfMonth = dayOfMonth;
		}
		else if(dayOfMonth <= 0) {
			if(mMonth > Calendar.JANUARY) {
				mMonth--;
				calendar.set(mYear, mMonth, 1);
				mDayOfMonth = dayOfMonth + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			else {
				mYear--;
				mMonth = Calendar.DECEMBER;
				// December has 31 days, so 0 in January becomes 31 December of the year before.
				mDayOfMonth = dayOfMonth + 31;
			}
		}
		else {
			if(mMonth < Calendar.DECEMBER) {
				mMonth++;
				mDayOfMonth = dayOfMonth - maxDay;
			}
			else {
				mYear++;
				mMonth = Calendar.JANUARY;
				mDayOfMonth = dayOfMonth - maxDay;
			}
		}
		
		if((mPreMonth != mMonth) || (mPreYear != mYear)) {
			mChange = true;
		}
	}
	
	/**
	 * Stores the three values as given; only a year or month change raises the flag.
	 */
	public void setDate(int year, int month, int dayOfMonth) {
		mPreYear = mYear;
		mPreMonth = mMonth;
		
		mYear = year;
		mMonth = month;
		mDayOfMonth = dayOfMonth;
		
		if((mPreYear != mYear) || (mPreMonth != mMonth)) {
			mChange = true;
		}
	}
	
}
