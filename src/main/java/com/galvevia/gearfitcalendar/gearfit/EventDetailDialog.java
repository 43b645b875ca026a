/*
 * Shows one calendar event in a dialog and lets the user edit its reminder offsets. onCreate lays
 * out the title, then either only the date for birthdays and holidays, or the location, start,
 * end, content and reminder section. Each reminder is a horizontal spinner whose item ids are
 * minute offsets, paired with a delete button through mReminderMap and listed in
 * mReminderSpinners. The action button reads the spinners that remain into the event's minutes
 * list and passes the event to CalendarService.updateEvent before closing.
 */
package com.galvevia.gearfitcalendar.gearfit;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupSeparator;
import com.samsung.android.sdk.cup.ScupSpinner;
import com.samsung.android.sdk.cup.ScupWidgetBase;
import com.galvevia.gearfitcalendar.CalendarService;
import com.galvevia.gearfitcalendar.R;
import com.galvevia.gearfitcalendar.object.CalendarEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class EventDetailDialog extends ScupDialog {
	/**
	 * The event shown and edited; when the action button saves, its minutes list is cleared and
	 * refilled in place.
	 */
	private final CalendarEvent mEvent;
	private final CalendarService mService;
	
	private ScupLabel mTitleLabel;
	private ScupLabel mLocationLabel;
	private ScupLabel mStartDateLabel;
	private ScupLabel mEndDateLabel;
	private ScupLabel mContentLabel;
	private ScupButton mAddReminderBtn;
	/**
	 * Spinners in the order they were added, which is the order the action button saves them in.
	 * It is created late in onCreate, so it stays null for birthday and holiday events.
	 */
	private ArrayList<ScupSpinner> mReminderSpinners;
	/**
	 * Maps each delete button to its own spinner, so every delete listener can find the spinner to
	 * remove from the button it receives.
	 */
	private HashMap<ScupButton, ScupSpinner> mReminderMap;
	
	public EventDetailDialog(Context context, CalendarEvent event, CalendarService service) {
		super(context);
		mEvent = event;
		mService = service;
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		
		setWidgetAlignment(3);
		
		mTitleLabel = new ScupLabel(this);
		mTitleLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
		mTitleLabel.setAlignment(ScupWidgetBase.ALIGN_CENTER);
		mTitleLabel.setSingleLineModeEnabled(false);
		mTitleLabel.setText(mEvent.getTitle());
		mTitleLabel.show();
		
		// Birthdays and holidays only show their date and cannot be edited
		if (mEvent.isBirthDay() || mEvent.isHoliday()){
			ScupLabel dateLabel = new ScupLabel(this);
			dateLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
			dateLabel.setTextColor(Color.YELLOW);
			dateLabel.setText("On " + mEvent.getStartDate());
			dateLabel.show();
			// Returning here means no action button listener is set and no reminder widgets are
			// built.
			return;
		}
		
		setActionButtonClickListener(new ActionButtonClickListener() {
			@Override
			public void onClick(ScupDialog dlg) {
				// The existing list is reused when there is one, so the event's old offsets are
				// replaced, not appended to.
				if (mEvent.minutes != null){
					mEvent.minutes.clear();
				} else {
					mEvent.minutes = new ArrayList<Integer>();
				}
				if (mReminderSpinners.size() > 0){
					for (int i = 0; i < mReminderSpinners.size(); i++){
						int value = mReminderSpinners.get(i).getCurrentItemId();
						
						// Two spinners on the same offset yield one entry: spinners at 10, 10 and
						// 30 save [10, 30].
						if (!mEvent.minutes.contains(value)){
							mEvent.minutes.add(value);
						}
					}
				}
				// This is the only place reminders are saved; adding or removing spinners before
				// this only changes the widgets.
				mService.updateEvent(mEvent);
				finish();
			}
		});
		
		ScupSeparator separator = new ScupSeparator(this);
		separator.setLineColor(Color.WHITE);
		separator.setLineThickness(1);
		separator.setWidth(ScupWidgetBase.FILL_DIALOG);
		separator.show();
		
		// The location line is built only for a non-null, non-empty location.
		if (mEvent.getLocation() != null && !mEvent.getLocation().equals("")) {
			mLocationLabel = new ScupLabel(this);
			mLocationLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
			mLocationLabel.setSingleLineModeEnabled(false);
			mLocationLabel.setTextColor(Color.YELLOW);
			mLocationLabel.setText("At " + mEvent.getLocation());
			mLocationLabel.show();
		}

		mStartDateLabel = new ScupLabel(this);
		mStartDateLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
		mStartDateLabel.setIcon(R.drawable.start_icon);
		mStartDateLabel.setIconPosition(ScupLabel.ICON_POSITION_LEFT);
		mStartDateLabel.setText(mEvent.getStartTime() + " " + mEvent.getStartDate());
		mStartDateLabel.show();
		
		mEndDateLabel = new ScupLabel(this);
		mEndDateLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
		mEndDateLabel.setIcon(R.drawable.stop_icon);
		mEndDateLabel.setIconPosition(ScupLabel.ICON_POSITION_LEFT);
		mEndDateLabel.setText(mEvent.getEndTime() + " " + mEvent.getEndDate());
		mEndDateLabel.show();
		
		separator = new ScupSeparator(this);
		separator.setLineColor(Color.WHITE);
		separator.setLineThickness(1);
		separator.setWidth(ScupWidgetBase.FILL_DIALOG);
		separator.show();
		
		mContentLabel = new ScupLabel(this);
		mContentLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
		mContentLabel.setAlignment(ScupWidgetBase.ALIGN_CENTER);
		mContentLabel.setSingleLineModeEnabled(false);
		mContentLabel.setText("Content:\n" + mEvent.getContent());
		mContentLabel.show();
		
		
		separator = new ScupSeparator(this);
		separator.setLineColor(Color.WHITE);
		separator.setLineThickness(1);
		separator.setWidth(ScupWidgetBase.FILL_DIALOG);
		separator.show();
		
		ScupLabel reminderTitle = new ScupLabel(this);
		reminderTitle.setText("Reminder");
		reminderTitle.setWidth(ScupWidgetBase.FILL_DIALOG);
		reminderTitle.setAlignment(ScupWidgetBase.ALIGN_CENTER);
		reminderTitle.show();
		
		mAddReminderBtn = new ScupButton(this);
		mAddReminderBtn.setBackgroundImage(
			new int[]{
				R.drawable.icon_add_reminder_normal,
				R.drawable.icon_add_reminder_pressed,
				R.drawable.icon_add_reminder_disabled});
		mAddReminderBtn.setWidth(ScupWidgetBase.WRAP_CONTENT);
		mAddReminderBtn.setAlignment(ScupWidgetBase.ALIGN_CENTER);
		mAddReminderBtn.setMargin(10.0f, 0, 0, 3.0f);
		mAddReminderBtn.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton source) {
				// -1 means no preset offset, so the new spinner gets only the standard choices.
				addReminder(-1);
				
				// At most five reminders
				if (mReminderSpinners.size() == 5){
					source.setEnabled(false);
				}
				// update() redraws the dialog so the new spinner and its delete button appear.
				update();
			}
		});
		// These are created after the add listener is attached but before any click can run it,
		// and before the saved reminders below are loaded into them.
		mReminderSpinners = new ArrayList<ScupSpinner>();
		mReminderMap = new HashMap<ScupButton, ScupSpinner>();
		mAddReminderBtn.show();
		
		// Only when hasAlarm is 1 are the stored offsets loaded, one preselected spinner each.
		if (mEvent.hasAlarm == 1){
			for (int i = 0; i < mEvent.minutes.size(); i++){
				addReminder(mEvent.minutes.get(i));
			}
		}
	}
	
	/**
	 * Builds a spinner with 0, 5, 10, 30, 60 and 120 minutes, plus the given offset if it is not
	 * already one of them, kept sorted. For example, 15 gives 0, 5, 10, 15, 30, 60, 120 with 15
	 * selected. Item ids equal the minute values, which is what the save listener reads back. With
	 * -1 no extra item is added and no item is selected explicitly.
	 */
	private void addReminder(int minute){
		ArrayList<Integer> reminderList = new ArrayList<Integer>();
		reminderList.addAll(Arrays.asList(0, 5, 10, 30, 60, 120));
		if (minute != -1 && !reminderList.contains(minute)){
			reminderList.add(minute);
			Collections.sort(reminderList);
		}
		
		ScupSpinner reminderSpinner = new ScupSpinner(this, ScupSpinner.STYLE_HORIZONTAL);
		for (int i = 0; i < reminderList.size(); i++){
			int value = reminderList.get(i);
			reminderSpinner.addTextItem(value, convertMinute2String(value));
			
			if (minute == value){
				reminderSpinner.setCurrentItem(value);
			}
		}
		reminderSpinner.setWidth(ScupWidgetBase.WRAP_CONTENT);
		reminderSpinner.show();
		mReminderSpinners.add(reminderSpinner);
		
		ScupButton removeBtn = new ScupButton(this);
		removeBtn.setIcon(R.drawable.icon_delete);
		removeBtn.setWidth(ScupWidgetBase.FILL_DIALOG);
		removeBtn.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton source) {
				// The spinner is looked up before the map entry is removed. Both widgets are
				// destroyed, and the add button is enabled again because a slot has been freed.
				ScupSpinner spinner = mReminderMap.get(source);
				mReminderSpinners.remove(spinner);
				spinner.destroy();
				mReminderMap.remove(source);
				source.destroy();
				
				mAddReminderBtn.setEnabled(true);
				update();
			}
		});
		removeBtn.show();
		mReminderMap.put(removeBtn, reminderSpinner);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 0 gives On time, 1 gives 1 min before, and 60 gives 1 hr before. Whole hours above 60, such
	 * as 120, give 2 hrs before. Anything else, such as 90, gives 90 mins before.
	 */
	private String convertMinute2String(int minute){
		String result = new String();
		if (minute == 0){
			result = "On time";
		} else if (minute == 1){
			result = "1 min before";
		} else if (minute == 60){
			result = "1 hr before";
		} else if (minute % 60 == 0 && minute > 60){
			result = minute / 60 + " hrs before";
		} else {
			result = minute + " mins before";
		}
		return result;
	}
	
	private int convertString2Minute(String content){
		int result = 0;
		
		String[] arr = content.split(" ");
		int number = 0;
		try{
			number = Integer.valueOf(arr[0]);
		} catch (NumberFormatException e){
			return number;
		}
		if (arr[1].equals("mins") || arr[1].equals("min")){
			result = number;
		} else if (arr[1].equals("hours") || arr[1].equals("hour")){
			result = number * 60;
		}
		return result;
	}
}
