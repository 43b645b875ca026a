/*
 * Holds one calendar event and meets the Event interface by formatting its start and end
 * millisecond times. All formatting goes through one static Calendar in the default time zone;
 * each getter sets that Calendar's time first, so its result doesn't depend on earlier calls.
 */
package com.galvevia.gearfitcalendar.object;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarEvent implements Event {
	public long id;
	public String eventLocation;
	public String description;
	public String title;
	public long dtstart;
	public long dtend;
	/**
	 * Starts empty rather than null, so it can be added to without a check.
	 */
	public ArrayList<Integer> minutes = new ArrayList<Integer>();
	public String organizer;
	public int allDay;
	public int hasAlarm;
	private static Calendar mCalendar = null;

	static {
		mCalendar = Calendar.getInstance();
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getLocation() {
		return eventLocation;
	}

	@Override
	public String getContent() {
		return description;
	}

	@Override
	public String getStartTime() {
		// Produces 24-hour "H:MM": the hour is not padded and the minute is, for example 9:05 or
		// 14:30.
		mCalendar.setTimeInMillis(dtstart);
		String ret = mCalendar.get(Calendar.HOUR_OF_DAY) + ":";

		if (mCalendar.get(Calendar.MINUTE) < 10) {
			ret += "0";
		}

		ret += "" + mCalendar.get(Calendar.MINUTE);
		return ret;
	}

	@Override
	public String getStartDate() {
		mCalendar.setTimeInMillis(dtstart);
		// Short month name in US English, then the day, a comma and the year, whatever the device
		// locale.
		return mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " "
				+ mCalendar.get(Calendar.DAY_OF_MONTH) + ", " + mCalendar.get(Calendar.YEAR);
	}

	@Override
	public String getEndTime() {
		mCalendar.setTimeInMillis(dtend);
		String ret = mCalendar.get(Calendar.HOUR_OF_DAY) + ":";

		if (mCalendar.get(Calendar.MINUTE) < 10)
			ret += "0";

		ret += "" + mCalendar.get(Calendar.MINUTE);
		return ret;
	}

	@Override
	public String getEndDate() {
		mCalendar.setTimeInMillis(dtend);
		return mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " "
				+ mCalendar.get(Calendar.DAY_OF_MONTH) + ", " + mCalendar.get(Calendar.YEAR);
	}

	/**
	 * Only an organizer containing "#holiday" counts; a null organizer gives false.
	 */
	public boolean isHoliday() {
		if (organizer == null)
			return false;

		if (organizer.contains("#holiday"))
			return true;
		else
			return false;
	}

	/**
	 * Needs both an organizer containing "#contact" and a title containing lowercase "birthday";
	 * the match is case-sensitive.
	 */
	public boolean isBirthDay() {
		if (organizer == null || title == null)
			return false;

		return organizer.contains("#contact") && title.contains("birthday");
	}
}
