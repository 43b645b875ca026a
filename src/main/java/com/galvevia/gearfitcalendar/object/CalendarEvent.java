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
	public ArrayList<Integer> minutes = new ArrayList<Integer>();
	public String organizer;
	public int allDay;
	public int hasAlarm;
	private static Calendar mCaledar = null;

	static {
		mCaledar = Calendar.getInstance();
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
		mCaledar.setTimeInMillis(dtstart);
		String ret = mCaledar.get(Calendar.HOUR_OF_DAY) + ":";

		if (mCaledar.get(Calendar.MINUTE) < 10) {
			ret += "0";
		}

		ret += "" + mCaledar.get(Calendar.MINUTE);
		return ret;
	}

	@Override
	public String getStartDate() {
		mCaledar.setTimeInMillis(dtstart);
		return mCaledar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " "
				+ mCaledar.get(Calendar.DAY_OF_MONTH) + ", " + mCaledar.get(Calendar.YEAR);
	}

	@Override
	public String getEndTime() {
		mCaledar.setTimeInMillis(dtend);
		String ret = mCaledar.get(Calendar.HOUR_OF_DAY) + ":";

		if (mCaledar.get(Calendar.MINUTE) < 10)
			ret += "0";

		ret += "" + mCaledar.get(Calendar.MINUTE);
		return ret;
	}

	@Override
	public String getEndDate() {
		mCaledar.setTimeInMillis(dtend);
		return mCaledar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " "
				+ mCaledar.get(Calendar.DAY_OF_MONTH) + ", " + mCaledar.get(Calendar.YEAR);
	}

	public boolean isHoliday() {
		if (organizer == null)
			return false;

		if (organizer.contains("#holiday"))
			return true;
		else
			return false;
	}

	public boolean isBirthDay() {
		if (organizer == null || title == null)
			return false;

		return organizer.contains("#contact") && title.contains("birthday");
	}
}
