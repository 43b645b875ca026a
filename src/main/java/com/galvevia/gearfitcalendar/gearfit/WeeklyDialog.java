/*
 * Shows one week of the calendar in a ScupDialog: a title with the date range, previous and next
 * arrows, a weekday header image and a drawn strip of seven day cells. The week comes from the
 * shared DBCalendar singleton, converted into the weeks field; the arrows move the model's day by
 * seven, rebuild weeks and redraw through updateWeek. Tapping a day cell opens a DailyDialog for
 * that date, replacing any one the service already holds, and tapping the title opens the settings
 * dialog.
 */
package com.galvevia.gearfitcalendar.gearfit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.widget.Toast;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupWidgetBase;
import com.galvevia.gearfitcalendar.CalendarService;
import com.galvevia.gearfitcalendar.R;
import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.galvevia.gearfitcalendar.database.DBConverter;
import com.galvevia.gearfitcalendar.object.DayObject;
import com.galvevia.gearfitcalendar.object.WeekObject;

public class WeeklyDialog extends ScupDialog {
	/**
	 * COLOR_HAS_EVENT and COLOR_PREVIOUS_MONTH are matched against each DayObject's
	 * backgroundColor in createBitmap to pick cell and text colours; the values equal those in
	 * WeekObject.
	 */
	static public int COLOR_SUNDAY = 0xFFFF0000;
	static public int COLOR_PREVIOUS_MONTH = 0xFF888888;
	static public int COLOR_HAS_EVENT = 0xFFFCA704;
	static public int COLOR_NO_EVENT = 0xFFBABABA;

	/**
	 * Current week, replaced on each navigation; the title reads entries 0 and 6, and the strip
	 * draws entries 0 through 6 as columns.
	 */
	private WeekObject weeks;
	private ScupLabel mTitleLabel;
	private final CalendarService mService;
	/**
	 * Label whose icon is the day-strip bitmap; its taps are turned into a column index by
	 * getPosition.
	 */
	private ScupLabel buttons;

	public WeeklyDialog(Context context, CalendarService service) {
		super(context);

		mService = service;

		DBCalendar model = DBCalendar.getInstance();
		// Refresh before reading so the first week shown reflects current data.
		model.refresh();

		weeks = DBConverter.convertDBWeek2WeekObject(model.getOneDBWeek());
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		setWidgetGap(0f);

		ScupButton prevWeekButton = new ScupButton(this);
		prevWeekButton.setBackgroundImage(R.drawable.arrow_left);
		prevWeekButton.show();
		prevWeekButton.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton button) {
				prevWeek();
			}
		});

		// Title showing the week's date range; tapping opens the settings
		mTitleLabel = new ScupLabel(this);
		mTitleLabel.setBackgroundImage(R.drawable.title);
		mTitleLabel.setTextColor(Color.WHITE);

		if (weeks != null) {
			// Builds "month day - month day" from the first and last entries, so a week crossing a
			// month boundary shows two different month names.
			String text = MonthlyDialog.MONTHS_SHORT_NAME[weeks.dayOfWeeks[0].month] + " "
					+ weeks.dayOfWeeks[0].day + " - "
					+ MonthlyDialog.MONTHS_SHORT_NAME[weeks.dayOfWeeks[6].month] + " "
					+ weeks.dayOfWeeks[6].day;

			mTitleLabel.setText(text);
		}
		mTitleLabel.show();
		mTitleLabel.setTapListener(new ScupLabel.TapListener() {
			@Override
			public void onSingleTap(ScupLabel label, float x, float y) {
				// Only the dialog is constructed; no reference to it is kept here.
				new SettingDialog(getContext(), mService);
			}
		});

		// next week button
		ScupButton nextWeekButton = new ScupButton(this);
		nextWeekButton.setBackgroundImage(R.drawable.arrow_right);
		nextWeekButton.show();
		nextWeekButton.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton button) {
				nextWeek();
			}
		});

		ScupLabel weekdayLabel = new ScupLabel(this);
		weekdayLabel.setWidth(ScupWidgetBase.WRAP_CONTENT);
		weekdayLabel.setHeight(ScupWidgetBase.WRAP_CONTENT);
		weekdayLabel.setBackgroundColor(Color.WHITE);
		weekdayLabel.setIcon(R.drawable.day_title);
		weekdayLabel.show();

		buttons = new ScupLabel(this);
		buttons.setWidth(ScupWidgetBase.WRAP_CONTENT);
		buttons.setHeight(ScupWidgetBase.WRAP_CONTENT);
		buttons.setBackgroundColor(Color.WHITE);
		buttons.setIcon(createBitmap(weeks));
		buttons.show();

		buttons.setTapListener(new ScupLabel.TapListener() {
			@Override
			public void onSingleTap(ScupLabel label, float x, float y) {
				for (int i = 0; i < 6; i++) {
					if (label.equals(buttons)) {
						break;
					}
				}

				// The tap x is mapped to a column 0 to 6, so the index is always within the seven
				// entries.
				int position = getPosition(x);

				// Cells with day 0 or less are left blank in the bitmap, and taps on them are
				// ignored.
				if (weeks.dayOfWeeks[position].day > 0) {
					DayObject day = weeks.dayOfWeeks[position];

					// The previous DailyDialog is finished first, so the service holds only one at
					// a time.
					if (mService.mDailyDialog != null) {
						mService.mDailyDialog.finish();
						mService.mDailyDialog = null;
					}

					mService.mDailyDialog = new DailyDialog(getContext(), mService,
							day.year, day.month, day.day);
				}
			}
		});

		this.setGestureListener(new GestureListener() {

			@Override
			public void onSingleTap(ScupDialog dialog, float x, float y) {
			}

			@Override
			public void onDoubleTap(ScupDialog dialog, float x, float y) {
			}
		});
		// The dialog is still built without calendar permission; the toast only asks the user to
		// grant it.
		if (!mService.isGrantedCalendarPermission()) {
			this.showToast(
					"Please open Gear Fit Calendar and grant Calendar permission !",
					Toast.LENGTH_LONG);
		}
	}

	private void nextWeek() {
		DBCalendar model = DBCalendar.getInstance();

		model.open();
		// open and close bracket the write to the model's day, and the new week is read only after
		// close.
		model.setDayOfMonth(model.getDayOfMonth() + 7);
		model.close();

		weeks = DBConverter.convertDBWeek2WeekObject(model.getOneDBWeek());

		updateWeek();
	}

	private void prevWeek() {
		DBCalendar model = DBCalendar.getInstance();
		model.open();
		model.setDayOfMonth(model.getDayOfMonth() - 7);
		model.close();

		weeks = DBConverter.convertDBWeek2WeekObject(model.getOneDBWeek());

		updateWeek();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Both the strip icon and the title are changed before the single update call refreshes the
	 * dialog.
	 */
	private void updateWeek() {
		buttons.setBackgroundColor(Color.WHITE);
		buttons.setIcon(createBitmap(weeks));

		if (weeks != null) {
			String text = MonthlyDialog.MONTHS_SHORT_NAME[weeks.dayOfWeeks[0].month]
					+ " "
					+ weeks.dayOfWeeks[0].day
					+ " - "
					+ MonthlyDialog.MONTHS_SHORT_NAME[weeks.dayOfWeeks[6].month]
					+ " " + weeks.dayOfWeeks[6].day;

			mTitleLabel.setText(text);
		}

		this.update();
	}

	public Bitmap createBitmap(WeekObject week) {
		// 355 by 60 pixels fits seven 48-pixel cells at a 51-pixel pitch: the last cell spans 306
		// to 354.
		Bitmap dest = Bitmap.createBitmap(355, 60, Config.ARGB_8888);
		Canvas c = new Canvas(dest);
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);

		for (int col = 0; col < 7; col++) {
			// Days of 0 or less get no cell, leaving that column transparent.
			if (week.dayOfWeeks[col].day <= 0)
				continue;

			// Reset clears the green stroke style left by a previous today cell before the next
			// fill.
			paint.reset();
			paint.setStyle(Style.FILL_AND_STROKE);

			if (week.dayOfWeeks[col].backgroundColor == COLOR_HAS_EVENT) {
				// Days with events get a dark brown fill; all other days get black.
				paint.setColor(0xFF685C3D);
			} else {
				paint.setColor(Color.BLACK);
			}

			c.drawRect(new RectF(col * 51, 0, col * 51 + 48, 60), paint);
			
			// Today gets a 2.5-pixel green oval outline drawn inside its cell.
			if (week.dayOfWeeks[col].isToday) {
				RectF oval = new RectF(col * 51, 0, col * 51 + 48, 60);
				paint.setColor(Color.GREEN);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2.5f);
				c.drawOval(oval, paint);	
			}
			
			
		}

		// Text settings are set explicitly because the paint may still hold the oval's green
		// stroke.
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		paint.setTextSize(22);

		for (int col = 0; col < 7; col++) {
			if (week.dayOfWeeks[col].day <= 0)
				continue;

			if (week.dayOfWeeks[col].backgroundColor != COLOR_PREVIOUS_MONTH) {

				paint.setColor(Color.WHITE);
				// Column 6 is drawn in the Sunday colour, unless the day belongs to the previous
				// month, which is grey.
				if (col == 6)
					paint.setColor(COLOR_SUNDAY);
			} else {
				paint.setColor(COLOR_PREVIOUS_MONTH);
			}

			// Single digits move 5 pixels right to sit roughly centred; for column 2, day 7 starts
			// at x 121 while day 17 starts at 116, both on baseline 36.
			if (week.dayOfWeeks[col].day < 10) {
				c.drawText("" + week.dayOfWeeks[col].day, 14 + 5 + col * 51, 36, paint);
			} else {
				c.drawText("" + week.dayOfWeeks[col].day, 14 + col * 51, 36, paint);
			}
		}

		return dest;
	}

	private int getPosition(float x) {
		// Treats x as a 0 to 100 span split into seven bands; for example x 50 gives 3.5,
		// truncated to 3, and x 100 gives 7, clamped to 6.
		int position = (int)((x / 100) * 7);

		if (position < 0) {
			position = 0;
		}

		if (position > 6) {
			position = 6;
		}

		return position;
	}
}
