/*
 * Lets the user choose monthly, weekly or today view mode with three radio buttons in one group,
 * preselected from mService.mCurrentViewMode. When a radio becomes checked,
 * mRadioCheckChangeListener writes a preview of the matching range into mCurrentLabel, taken from
 * DBCalendar or the current date. The action button passes the checked mode to
 * CalendarService.updateViewMode and closes the dialog.
 */
package com.galvevia.gearfitcalendar.gearfit;

import android.content.Context;

import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupRadioButton;
import com.samsung.android.sdk.cup.ScupWidgetBase;
import com.galvevia.gearfitcalendar.CalendarService;
import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.galvevia.gearfitcalendar.database.DBConverter;
import com.galvevia.gearfitcalendar.object.WeekObject;

import java.util.Calendar;

public class SettingDialog extends ScupDialog {
	private final CalendarService mService;
	
	private ScupRadioButton mMonthRadio;
	private ScupRadioButton mWeekRadio;
	private ScupRadioButton mTodayRadio;
	private ScupLabel mCurrentLabel;
	
	public SettingDialog(Context context, CalendarService service) {
		super(context);
		mService = service;
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		setWidgetGap(6);
		setWidgetAlignment(3);
		setActionButtonClickListener(new ActionButtonClickListener() {
			@Override
			public void onClick(ScupDialog dialog) {
				// The radios are checked in order. If none is checked, the view mode is left
				// unchanged and the dialog still closes.
				if (mMonthRadio.isChecked()){
					mService.updateViewMode(CalendarService.MODE_MONTHLY);
				} else if (mWeekRadio.isChecked()){
					mService.updateViewMode(CalendarService.MODE_WEEKLY);
				} else if (mTodayRadio.isChecked()){
					mService.updateViewMode(CalendarService.MODE_DAILY);
				}
				finish();
			}
		});
		
		mMonthRadio = new ScupRadioButton(this);
		mMonthRadio.setRadioPosition(ScupRadioButton.RADIO_POSITION_ABOVE);
		mMonthRadio.setGroupId(1);
		mMonthRadio.setHeight(ScupWidgetBase.WRAP_CONTENT);
		mMonthRadio.setMargin(3.0f, 0, 0, 0);
		mMonthRadio.setText("Monthly");
		if (mService.mCurrentViewMode == CalendarService.MODE_MONTHLY){
			mMonthRadio.setChecked(true);
		} else {
			mMonthRadio.setChecked(false);
		}
		mMonthRadio.show();
		// Listeners are attached after setChecked, so the initial state does not trigger them;
		// that is why the monthly preview is set by hand below.
		mMonthRadio.setCheckedChangeListener(mRadioCheckChangeListener);
		
		mWeekRadio = new ScupRadioButton(this);
		mWeekRadio.setRadioPosition(ScupRadioButton.RADIO_POSITION_ABOVE);
		mWeekRadio.setHeight(ScupWidgetBase.WRAP_CONTENT);
		mWeekRadio.setGroupId(1);
		mWeekRadio.setText("Weekly");
		if (mService.mCurrentViewMode == CalendarService.MODE_WEEKLY){
			mWeekRadio.setChecked(true);
		} else {
			mWeekRadio.setChecked(false);
		}
		mWeekRadio.show();
		mWeekRadio.setCheckedChangeListener(mRadioCheckChangeListener);
		
		mTodayRadio = new ScupRadioButton(this);
		mTodayRadio.setRadioPosition(ScupRadioButton.RADIO_POSITION_ABOVE);
		mTodayRadio.setHeight(ScupWidgetBase.WRAP_CONTENT);
		mTodayRadio.setGroupId(1);
		mTodayRadio.setText("Today");
		if (mService.mCurrentViewMode == CalendarService.MODE_DAILY){
			mTodayRadio.setChecked(true);
		} else {
			mTodayRadio.setChecked(false);
		}
		mTodayRadio.show();
		mTodayRadio.setCheckedChangeListener(mRadioCheckChangeListener);
		
		mCurrentLabel = new ScupLabel(this);
		mCurrentLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
		mCurrentLabel.setHeight(ScupWidgetBase.FILL_DIALOG);
		mCurrentLabel.setAlignment(ScupWidgetBase.ALIGN_CENTER);
		// Only the monthly case is filled in here; for the other modes the label stays blank until
		// a radio becomes checked.
		if (mMonthRadio.isChecked()){
			// Indexing by DBCalendar's month relies on it being 0-based, as Calendar.MONTH is.
			mCurrentLabel.setText(MonthlyDialog.MONTHS_SHORT_NAME[DBCalendar.getInstance().getMonth()] 
								+ " " + DBCalendar.getInstance().getYear());
		}
		mCurrentLabel.show();
	}

	private final ScupRadioButton.CheckedChangeListener mRadioCheckChangeListener = new ScupRadioButton.CheckedChangeListener() {
		@Override
		public void onCheckedChange(ScupRadioButton button, boolean isChecked) {
			if (isChecked){
				if (button.equals(mMonthRadio)){
					mCurrentLabel.setText(MonthlyDialog.MONTHS_SHORT_NAME[DBCalendar.getInstance().getMonth()] 
										+ " " + DBCalendar.getInstance().getYear());
				} else if (button.equals(mWeekRadio)){
					// The preview spans the first and last of the seven days in the week
					// DBCalendar holds, shown as short month and day, a dash, then short month and
					// day.
					WeekObject weeks = DBConverter.convertDBWeek2WeekObject(DBCalendar.getInstance().getOneDBWeek());
					
					mCurrentLabel.setText(MonthlyDialog.MONTHS_SHORT_NAME[weeks.dayOfWeeks[0].month] + " " + weeks.dayOfWeeks[0].day + " - "
								+ MonthlyDialog.MONTHS_SHORT_NAME[weeks.dayOfWeeks[6].month] + " " + weeks.dayOfWeeks[6].day);
				} else if (button.equals(mTodayRadio)){
					Calendar today = Calendar.getInstance();
					// Today's preview is the short month, the day of the month, a comma and the
					// year, with no space after the comma.
					mCurrentLabel.setText(MonthlyDialog.MONTHS_SHORT_NAME[today.get(Calendar.MONTH)]
										+ " " + today.get(Calendar.DAY_OF_MONTH) + "," + today.get(Calendar.YEAR));
				}
			}
			// The dialog is redrawn on every change, including unchecks, which leave the label
			// text as it was.
			update();
		}
	};
}
