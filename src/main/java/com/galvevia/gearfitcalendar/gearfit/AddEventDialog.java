/*
 * Builds a dialog that turns a chosen title, a start and stop time and up to five reminders into
 * one event, and saves it through the service when the action button is pressed. onCreate lays out
 * the widgets top to bottom and creates the reminder list and map last. The add-reminder listener
 * calls addReminder, which appends a spinner and a delete button and records the pair in
 * mReminderMap so the delete handler can remove both. On save, the picked times become minutes
 * from midnight, are checked, and are added as millisecond offsets to mCalendar to form dtstart
 * and dtend.
 */
package com.galvevia.gearfitcalendar.gearfit;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupSeparator;
import com.samsung.android.sdk.cup.ScupSpinner;
import com.samsung.android.sdk.cup.ScupTimePicker;
import com.samsung.android.sdk.cup.ScupWidgetBase;
import com.galvevia.gearfitcalendar.CalendarService;
import com.galvevia.gearfitcalendar.R;
import com.galvevia.gearfitcalendar.object.CalendarEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class AddEventDialog extends ScupDialog {

    private ScupSpinner mContentSpinner;
    private ScupTimePicker mStartTimePicker, mEndTimePicker;
    private ScupLabel mTitleLabel;
    private ScupButton mAddReminderBtn;
    /**
     * Background images for the add-reminder button, handed to setBackgroundImage as one array; by
     * their names the order is normal, pressed, disabled.
     */
    private final int[] addReminderBg = {R.drawable.icon_add_reminder_normal, R.drawable.icon_add_reminder_pressed, R.drawable.icon_add_reminder_disabled};
    private ArrayList<ScupSpinner> mReminderSpinners;
    /**
     * Links each delete button to the spinner created with it, because the delete handler receives
     * only the button and must find the spinner to destroy.
     */
    private HashMap<ScupButton, ScupSpinner> mReminderMap;
    private final CalendarService mService;
    private final Calendar mCalendar;
    /**
     * Index i here is also the item id given to mContentSpinner, so the save handler can turn
     * getCurrentItemId() straight back into the title text.
     */
    private final String[] EVENT_TITLE_TEMPLATE = {
            "Birthday", "Meeting", "Holiday", "Party",
    };
    /**
     * A single event object is reused: each save clears and refills its minutes list instead of
     * making a new event.
     */
    private final CalendarEvent mEvent = new CalendarEvent();

    /**
     * DailyDialog passes its own Calendar set to 00:00:00.000 of the shown day; this dialog keeps
     * that same object and adds the chosen times to it as offsets.
     */
    public AddEventDialog(Context context, CalendarService service, final Calendar calendar) {
        super(context);

        mService = service;
        mCalendar = calendar;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        setActionButtonClickListener(new ActionButtonClickListener() {
            @Override
            public void onClick(ScupDialog dialog) {
                // Minutes since midnight, e.g. hour 9 and minute 30 give 9*60+30 = 570.
                int minStart = mStartTimePicker.getCurrentHour()*60 + mStartTimePicker.getCurrentMinute();
                int minEnd = mEndTimePicker.getCurrentHour()*60 + mEndTimePicker.getCurrentMinute();

                // Equal times pass, so a zero-length event is accepted; only an end before the
                // start is rejected, and the dialog stays open for correction.
                if( minStart > minEnd) {
                    showToast("Invalid end time", TOAST_DURATION_SHORT);
                    return;
                }

                if (mEvent.minutes != null) {
                    mEvent.minutes.clear();
                } else {
                    mEvent.minutes = new ArrayList<Integer>();
                }
                // hasAlarm is set to 1 only when at least one reminder spinner exists; with none,
                // this handler leaves it untouched and saves an empty minutes list.
                if( mReminderSpinners.size() > 0) {
                    mEvent.hasAlarm = 1;
                    int minute;
                    for (int i = 0; i < mReminderSpinners.size(); i++) {
                        // Reminder item ids are the minute offsets themselves (see addReminder),
                        // so the id is the reminder value; two spinners on the same value store it
                        // once.
                        minute = mReminderSpinners.get(i).getCurrentItemId();
                        if( !mEvent.minutes.contains(minute)) {
                            mEvent.minutes.add(minute);
                        }
                    }
                }

                mEvent.title = EVENT_TITLE_TEMPLATE[mContentSpinner.getCurrentItemId()];
                // The offset fits in an int: the largest, 1439 minutes, gives 86,340,000 ms. For
                // example, 480 (08:00) gives 28,800,000 ms past the day's midnight.
                mEvent.dtstart = minStart * 60 * 1000 + mCalendar.getTimeInMillis();
                mEvent.dtend = minEnd * 60 * 1000 + mCalendar.getTimeInMillis();
                // The event is inserted before the event list is reloaded and the monthly view is
                // flagged for refresh; finish() then closes the dialog.
                mService.insertEvent(mEvent);
                mService.getEventList();
                mService.needRefreshMonthly = true;
                finish();
            }
        });

        setWidgetAlignment(3);
        
        mTitleLabel = new ScupLabel(this);
        mTitleLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
        mTitleLabel.setText("Add Event");
        mTitleLabel.show();
        
        ScupSeparator line = new ScupSeparator(this);
        line.setLineColor(Color.WHITE);
        line.setLineThickness(1);
        line.setWidth(ScupWidgetBase.FILL_DIALOG);
        line.show();
        
        ScupLabel label = new ScupLabel(this);
        label.setText("Title");
        label.setWidth(ScupWidgetBase.FILL_DIALOG);
        label.setAlignment(ScupWidgetBase.ALIGN_CENTER);
        label.show();
        
        mContentSpinner = new ScupSpinner(this, ScupSpinner.STYLE_HORIZONTAL);
        mContentSpinner.setWidth(ScupWidgetBase.FILL_DIALOG);
        mContentSpinner.setHeight(ScupWidgetBase.WRAP_CONTENT);
        mContentSpinner.setCirculationEnabled(true);

        for(int i=0; i<EVENT_TITLE_TEMPLATE.length; i++) {
            mContentSpinner.addTextItem(i, EVENT_TITLE_TEMPLATE[i]);
        }
        mContentSpinner.show();
        
        line = new ScupSeparator(this);
        line.setLineColor(Color.WHITE);
        line.setLineThickness(0.5f);
        line.setWidth(ScupWidgetBase.FILL_DIALOG);
        line.show();

        label = new ScupLabel(this);
        label.setText("Start time");
        label.setWidth(ScupWidgetBase.FILL_DIALOG);
        label.setAlignment(ScupWidgetBase.ALIGN_CENTER);
        label.show();

        mStartTimePicker = new ScupTimePicker(this);
        mStartTimePicker.setWidth(ScupWidgetBase.FILL_DIALOG);
        mStartTimePicker.setHeight(ScupWidgetBase.WRAP_CONTENT);
        mStartTimePicker.setCurrentTime(8 ,0, false);
        // Only the start picker has a listener, so moving the stop time never moves the start.
        mStartTimePicker.setTimeChangeListener(mStartTimeChangeListener);
        mStartTimePicker.show();

        line = new ScupSeparator(this);
        line.setLineColor(Color.WHITE);
        line.setLineThickness(0.5f);
        line.setWidth(ScupWidgetBase.FILL_DIALOG);
        line.show();

        label = new ScupLabel(this);
        label.setText("Stop time");
        label.setWidth(ScupWidgetBase.FILL_DIALOG);
        label.setAlignment(ScupWidgetBase.ALIGN_CENTER);
        label.show();

        mEndTimePicker = new ScupTimePicker(this);
        mEndTimePicker.setWidth(ScupWidgetBase.FILL_DIALOG);
        mEndTimePicker.setHeight(ScupWidgetBase.WRAP_CONTENT);
        mEndTimePicker.setCurrentTime(9, 0, false);
        mEndTimePicker.show();

        line = new ScupSeparator(this);
        line.setLineColor(Color.WHITE);
        line.setLineThickness(0.5f);
        line.setWidth(ScupWidgetBase.FILL_DIALOG);
        line.show();

        label = new ScupLabel(this);
        label.setText("Reminder");
        label.setWidth(ScupWidgetBase.FILL_DIALOG);
        label.show();

        mAddReminderBtn = new ScupButton(this);
        mAddReminderBtn.setBackgroundImage(addReminderBg);
        mAddReminderBtn.setWidth(ScupWidgetBase.WRAP_CONTENT);
        mAddReminderBtn.setAlignment(ScupWidgetBase.ALIGN_CENTER);
        mAddReminderBtn.setMargin(20, 0, 0, 3);
        mAddReminderBtn.setClickListener(mAddReminderClickListener);
        mAddReminderBtn.show();

        // Both collections exist before any click can reach addReminder or the save handler, since
        // those run only from user input after onCreate.
        mReminderSpinners = new ArrayList<ScupSpinner>();
        mReminderMap = new HashMap<ScupButton, ScupSpinner>();

    }

    /**
     * Examples: 0 gives "On time", 1 gives "1 min before", 60 gives "1 hr before", 120 gives "2
     * hrs before", and 90 (not a whole hour) gives "90 mins before".
     */
    private String convertMinute2String(int minute) {
        String result = new String();
        if(minute == 0)
            result = "On time";
        else if(minute == 1)
            result = "1 min before";
        else if(minute == 60)
            result = "1 hr before";
        else if(minute%60 == 0 && minute > 60)
            result = minute/60 + " hrs before";
        else
            result = minute + " mins before";

        return result;
    }

    /**
     * A defaultValue of -1 means no preset; any other value not among the six presets is inserted
     * in sorted order, e.g. 15 gives 0,5,10,15,30,60,120, and is then selected.
     */
    private void addReminder(int defaultValue) {
        ArrayList<Integer> reminderList = new ArrayList<Integer>();
        reminderList.addAll(Arrays.asList(0, 5, 10, 30, 60, 120));
        if( defaultValue != -1 && !reminderList.contains(defaultValue)) {
            reminderList.add(defaultValue);
            Collections.sort(reminderList);
        }

        ScupSpinner spinner = new ScupSpinner(this, ScupSpinner.STYLE_HORIZONTAL);
        int item;
        for (int i = 0; i < reminderList.size(); i++) {
            item = reminderList.get(i);
            spinner.addTextItem(item, convertMinute2String(item));
            // Item ids are minute values, so the matching value is selected by its id; with -1
            // nothing matches and the spinner keeps its initial item.
            if( defaultValue == item) {
                spinner.setCurrentItem(item);
            }
        }

        spinner.setWidth(ScupWidgetBase.WRAP_CONTENT);
        spinner.show();
        mReminderSpinners.add(spinner);

        ScupButton deleteBtn = new ScupButton(this);
        deleteBtn.setIcon(R.drawable.icon_delete);
        deleteBtn.setWidth(ScupWidgetBase.FILL_DIALOG);
        deleteBtn.setClickListener(new ScupButton.ClickListener() {
            @Override
            public void onClick(ScupButton button) {
                // Removing the spinner from mReminderSpinners keeps the save handler from reading
                // it; the add button is re-enabled because the count has just dropped below five.
                ScupSpinner spinner = mReminderMap.get(button);
                mReminderSpinners.remove(spinner);
                spinner.destroy();

                mReminderMap.remove(button);
                button.destroy();

                mAddReminderBtn.setEnabled(true);
                update();
            }
        });
        deleteBtn.show();
        mReminderMap.put(deleteBtn, spinner);
    }

    private final ScupButton.ClickListener mAddReminderClickListener = new ScupButton.ClickListener() {
        @Override
        public void onClick(ScupButton button) {
            addReminder(-1);
            // The count is checked after adding, so the fifth reminder disables the button;
            // deleting any reminder enables it again.
            if(mReminderSpinners.size() == 5)
                button.setEnabled(false);
            update();
        }
    };

    // Moving the start time moves the end time along with it
    private final ScupTimePicker.TimeChangeListener mStartTimeChangeListener = new ScupTimePicker.TimeChangeListener() {

        @Override
        public void onChanged(ScupTimePicker picker, int hourOfDay, int minuteOfHour) {
            // The stop time is set equal to the new start, e.g. start 10:15 makes stop 10:15, so
            // the user moves the stop picker afterwards to give the event a length.
            mEndTimePicker.setCurrentTime(hourOfDay, minuteOfHour, false);
            update();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
