/*
 * Shows one month as six rows of week bitmaps, under previous and next arrows and a title, and
 * opens a daily dialog for a tapped day. The month shown is kept in mFirstOfMonth and the row data
 * in weeks, both filled from the DBCalendar singleton. prevMonth, nextMonth and refreshList move
 * or reload that data, then updateMonth repaints every row and the title. onResume resyncs with
 * DBCalendar when its month differs or the service sets needRefreshMonthly. Tapping the title
 * opens SettingDialog.
 */
package com.galvevia.gearfitcalendar.gearfit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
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

import java.util.Calendar;
import java.util.Locale;

public class MonthlyDialog extends ScupDialog {
	public static String[] MONTHS_SHORT_NAME = {
		"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
	};
	public static int COLOR_SUNDAY = Color.RED;
	public static int COLOR_PREVIOUS_MONTH = Color.GRAY;
	/**
	 * createBitmap compares each day's backgroundColor with this value to pick the darker fill for
	 * cells that have events.
	 */
	public static int COLOR_HAS_EVENT = 0xfffca704;
	public static int COLOR_NO_EVENT = 0xffbababa;

	private final CalendarService mService;
	/**
	 * Six rows, indexed the same way as buttons; each row has seven DayObject entries, and a day
	 * of 0 or less marks an empty cell.
	 */
	private WeekObject[] weeks;
	private final Calendar mFirstOfMonth;
	private ScupLabel[] buttons;
	private ScupLabel mTitleLabel;

	public MonthlyDialog(Context context, CalendarService service) {
		super(context);
		mService = service;
		mFirstOfMonth = Calendar.getInstance();
		// Day 1 of DBCalendar's month; that month is used directly as a 0-based Calendar.MONTH
		// value.
		mFirstOfMonth.set(DBCalendar.getInstance().getYear(), DBCalendar.getInstance().getMonth(), 1);
        weeks = DBConverter.convertDBWeek2WeekObject(DBCalendar.getInstance().getDBWeek());
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		
		setWidgetGap(0);
		
		ScupButton prev = new ScupButton(this);
		prev.setBackgroundImage(R.drawable.arrow_left);
		prev.show();
		prev.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton source) {
				prevMonth();
			}
		});

		mTitleLabel = new ScupLabel(this);
		mTitleLabel.setBackgroundImage(R.drawable.title);
		mTitleLabel.setTextColor(Color.WHITE);
		String strMonth = mFirstOfMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
		int year = mFirstOfMonth.get(Calendar.YEAR);
		mTitleLabel.setText(strMonth + " - " + year);
		mTitleLabel.show();
		mTitleLabel.setTapListener(new ScupLabel.TapListener() {
			@Override
			public void onSingleTap(ScupLabel source, float x, float y) {
				// The settings dialog is created without this dialog keeping a reference to it.
				new SettingDialog(getContext(), mService);
			}
		});

		ScupButton next = new ScupButton(this);
		next.setBackgroundImage(R.drawable.arrow_right);
		next.show();
		next.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton source) {
				nextMonth();
			}
		});

		ScupLabel weekdayLabel = new ScupLabel(this);
		weekdayLabel.setWidth(ScupWidgetBase.WRAP_CONTENT);
		weekdayLabel.setHeight(ScupWidgetBase.WRAP_CONTENT);
		weekdayLabel.setBackgroundColor(Color.WHITE);
		weekdayLabel.setPadding(0.4f, 0.4f, 0.4f, 0.4f);
		weekdayLabel.setIcon(R.drawable.day_title);
		weekdayLabel.show();

		// One row per week, each drawn as a bitmap
		buttons = new ScupLabel[6];
		for (int i = 0; i < 6; i++) {
			buttons[i] = new ScupLabel(this);
			buttons[i].setWidth(ScupWidgetBase.WRAP_CONTENT);
			buttons[i].setHeight(ScupWidgetBase.WRAP_CONTENT);
			buttons[i].setBackgroundColor(Color.WHITE);
			buttons[i].setBorderType(ScupLabel.BORDER_TYPE_NONE);
			buttons[i].setPadding(0.4f, 0.4f, 0.4f, 0.4f);
			buttons[i].setIcon(createBitmap(weeks[i]));
			buttons[i].show();
			buttons[i].setTapListener(new ScupLabel.TapListener() {
				@Override
				public void onSingleTap(ScupLabel source, float x, float y) {

					// Every row has its own listener instance, and each one finds its row by
					// comparing the tapped label with the entries of buttons.
					int weekIndex = -1;
					for (int i = 0; i < 6; i++) {
						if (source.equals(buttons[i])) {
							weekIndex = i;
							break;
						}
					}
					int dayIndex = getPosition(x);
					// Cells with a day of 0 or less are blank and ignore taps.
					if (weeks[weekIndex].dayOfWeeks[dayIndex].day > 0) {
						DayObject date = weeks[weekIndex].dayOfWeeks[dayIndex];
						// The service keeps only one daily dialog; any open one is finished before
						// the new one replaces it.
						if (mService.mDailyDialog != null){
							mService.mDailyDialog.finish();
							mService.mDailyDialog = null;
						}
						mService.mDailyDialog = new DailyDialog(getContext(), mService, date.year, date.month, date.day);
					}
				}
			});
		}

		setGestureListener(new ScupDialog.GestureListener() {
			public void onDoubleTap(ScupDialog dialog, float x, float y) {
			}
			public void onSingleTap(ScupDialog dialog, float x, float y) {
			}
		});
		// This check runs once per creation, after the grid is built, so the grid is already laid
		// out when the toast shows.
		if (!mService.isGrantedCalendarPermission()){
			showToast("Please open Gear Fit Calendar and grant Calendar permission !",Toast.LENGTH_LONG);
		}
	}

	private void nextMonth() {
		// Calendar is lenient by default, so month 11 plus one rolls over to month 0 of the next
		// year, and DBCalendar receives the normalized year and month.
		mFirstOfMonth.set(Calendar.MONTH, mFirstOfMonth.get(Calendar.MONTH) + 1);
		// DBCalendar is opened only around setDate and closed before the week data is read.
		DBCalendar.getInstance().open();
		DBCalendar.getInstance().setDate(mFirstOfMonth.get(Calendar.YEAR), mFirstOfMonth.get(Calendar.MONTH), 1);
		DBCalendar.getInstance().close();
		weeks = DBConverter.convertDBWeek2WeekObject(DBCalendar.getInstance().getDBWeek());
		updateMonth();
	}

	private void prevMonth() {
		// In the same way, month 0 minus one rolls back to month 11 of the previous year.
		mFirstOfMonth.set(Calendar.MONTH, mFirstOfMonth.get(Calendar.MONTH) - 1);
		DBCalendar.getInstance().open();
		DBCalendar.getInstance().setDate(mFirstOfMonth.get(Calendar.YEAR), mFirstOfMonth.get(Calendar.MONTH), 1);
		DBCalendar.getInstance().close();
		weeks = DBConverter.convertDBWeek2WeekObject(DBCalendar.getInstance().getDBWeek());
		updateMonth();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These comparisons rely on DBCalendar using the same 0-based month as Calendar.
		if (mFirstOfMonth.get(Calendar.YEAR) != DBCalendar.getInstance().getYear()
				|| mFirstOfMonth.get(Calendar.MONTH) != DBCalendar.getInstance().getMonth()
				|| mService.needRefreshMonthly) {
			mFirstOfMonth.set(DBCalendar.getInstance().getYear(), DBCalendar.getInstance().getMonth(), 1);
			refreshList();
			// The flag is cleared only after the reload, and only when this branch runs.
			mService.needRefreshMonthly = false;
		}
	}

	public void refreshList() {
		DBCalendar calendar = DBCalendar.getInstance();
		// refresh, then update(true) between open and close, rebuilds DBCalendar's data before the
		// weeks are converted again.
		calendar.refresh();
        calendar.open();
        calendar.update(true);
        calendar.close();
        weeks = DBConverter.convertDBWeek2WeekObject(DBCalendar.getInstance().getDBWeek());
        updateMonth();
	}

	private void updateMonth() {
		for (int i = 0; i < 6; i++) {
			// Rows are reused rather than recreated: each keeps its tap listener and only its icon
			// changes.
			buttons[i].setBackgroundColor(Color.WHITE);
			buttons[i].setIcon(createBitmap(weeks[i]));
		}
		String strMonth = mFirstOfMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
		int year = mFirstOfMonth.get(Calendar.YEAR);
		mTitleLabel.setText(strMonth + " - " + year);
		update();
	}

	public Bitmap createBitmap(WeekObject week) {
		// Seven 49 px cells at a 51 px stride fit exactly, with the last one spanning 306 to 355.
		// Pixels that are not drawn stay transparent.
		Bitmap bitmap = Bitmap.createBitmap(355, 49, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);

		// Day cells: 49px squares spaced 51px apart
		for (int i = 0; i < 7; i++) {
			if (week.dayOfWeeks[i].day > 0) {
				paint.reset();
				paint.setStyle(Style.FILL_AND_STROKE);
				if (week.dayOfWeeks[i].backgroundColor == COLOR_HAS_EVENT) {
					paint.setColor(0xff685c3d);
				} else {
					paint.setColor(Color.BLACK);
				}
				canvas.drawRect(new RectF(51 * i, 0, 51 * i + 49, 49), paint);
				// Today gets a green outline oval drawn after its fill, so the fill does not cover
				// it.
				if (week.dayOfWeeks[i].isToday) {
					RectF ovalRect = new RectF(51 * i, 0, 51 * i + 49, 49);
					paint.setAntiAlias(true);
					paint.setColor(Color.GREEN);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(2.5f);
					canvas.drawOval(ovalRect, paint);
				}
			}
		}

		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setColor(Color.WHITE);

        paint.setStrokeWidth(1.0f);
        // The typeface is loaded from a fixed system path on every call.
        Typeface typeface = Typeface.createFromFile("/system/fonts/Roboto-Light.ttf");
		paint.setTypeface(typeface);
        paint.setTextSize(20.0f);
		for (int i = 0; i < 7; i++) {
			if (week.dayOfWeeks[i].day > 0) {
				DayObject cur = week.dayOfWeeks[i];
				// Days from neighbouring months that appear in the row are gray; days in the shown
				// month are white, except column 6, which is red.
				if (mFirstOfMonth.get(Calendar.YEAR) == cur.year && mFirstOfMonth.get(Calendar.MONTH) == cur.month) {
					paint.setColor(Color.WHITE);
					if (i == 6){
						paint.setColor(Color.RED);
					}
				} else {
					paint.setColor(Color.GRAY);
				}
				// The x offset changes so one- and two-digit numbers sit near the cell centre: in
				// column 2, day 5 is drawn at 19 + 102 = 121 and day 15 at 14 + 102 = 116, both on
				// baseline 30.
				if (week.dayOfWeeks[i].day < 10) {
					canvas.drawText("" + week.dayOfWeeks[i].day, 19 + i * 51, 30, paint);
				} else {
					canvas.drawText("" + week.dayOfWeeks[i].day, 14 + i * 51, 30, paint);
				}
			}
		}
		
		return bitmap;
	}

	// Maps a horizontal tap position (percent of width) to a day column 0..6
	private int getPosition(float x) {
		// An x of 50 gives 3.5, truncated to column 3; an x of 100 gives 7, clamped to 6.
		int position = (int) (x / 100.0f * 7);
		if (position < 0) {
			position = 0;
		} else if (position > 6) {
			position = 6;
		}
		return position;
	}
}
