/*
 * Read-only text view of an event, with formatted start and end times and dates.
 */
package com.galvevia.gearfitcalendar.object;

public interface Event {
	public String getTitle();

	public String getLocation();

	public String getContent();

	public String getStartTime();

	public String getStartDate();

	public String getEndTime();

	public String getEndDate();
}
