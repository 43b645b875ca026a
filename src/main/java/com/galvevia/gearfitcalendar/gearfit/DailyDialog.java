/*
 * Shows one day's events in a list, with arrow buttons that step a day back or forward and reload
 * that day's events from the service. mCalendar holds midnight of the shown day and feeds the
 * title text, the event query and the base time handed to AddEventDialog. mYear, mMonth and mDay
 * are read back from it after each step so they stay normalized. The action button opens
 * AddEventDialog when calendar permission is granted. A title tap opens SettingDialog, and a list
 * tap opens EventDetailDialog for the tapped item, first closing any detail dialog already open.
 */
package com.galvevia.gearfitcalendar.gearfit;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;
import com.samsung.android.sdk.cup.ScupSeparator;
import com.samsung.android.sdk.cup.ScupWidgetBase;
import com.galvevia.gearfitcalendar.CalendarService;
import com.galvevia.gearfitcalendar.R;
import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.galvevia.gearfitcalendar.object.CalendarEvent;
import com.galvevia.gearfitcalendar.object.Event;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DailyDialog extends ScupDialog {
    private ScupLabel mTitleLabel;
    private ScupLabel mNoEventLabel;
    private ScupListBox mEventListBox;
    private List<Event> mEvents;
    private EventDetailDialog mEventDetailDialog;
    private final CalendarService mService;
    private final Calendar mCalendar;
    /**
     * These go straight into Calendar.set, so mMonth follows java.util.Calendar's zero-based month
     * numbering.
     */
    private int mYear, mMonth, mDay;
    
    public DailyDialog(Context context, CalendarService service, int year, int month, int day) {
        super(context);

        mService = service;
        mYear = year;
        mMonth = month;
        mDay = day;

        mCalendar = Calendar.getInstance();
        // Calendar.set with six fields leaves milliseconds as they were, so they are cleared next
        // to make this exactly midnight, the base that AddEventDialog adds offsets to.
        mCalendar.set(mYear, mMonth, mDay, 0, 0, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        // Events are loaded here, before onCreate runs, so the dailyViewUpdate call there already
        // has a list.
        mEvents = mService.getEventsByDay(mCalendar);
    }

    /**
     * Only replaces mEvents; the widgets change on the next dailyViewUpdate call.
     */
    public void refreshEventList(List<Event> eventList) {
        this.mEvents = mService.getEventsByDay(mCalendar);
    }

    public List<Event> getTodayEventList() {
        return mEvents;
    }
    
    @Override
    protected void onCreate() {
        super.onCreate();

        
        setWidgetGap(0);
        
        setActionButton(R.drawable.add_icon_pressed);
        setActionButtonClickListener(new ScupDialog.ActionButtonClickListener() {
            @Override
            public void onClick(ScupDialog dialog) {
                // Without calendar permission the add dialog is not opened; a toast is shown and
                // the handler returns.
                if( !mService.isGrantedCalendarPermission()) {
                    showToast("Please open Gear Fit Calendar and grant Calendar permission !", TOAST_DURATION_LONG);
                    return;
                }
                
                new AddEventDialog(getContext(), mService, mCalendar);
            }
        });
        
        ScupButton prevDayButton = new ScupButton(this);
        prevDayButton.setBackgroundImage(R.drawable.arrow_left);
        prevDayButton.show();
        prevDayButton.setClickListener(new ScupButton.ClickListener() {
            @Override
            public void onClick(ScupButton button) {
                prevDay();
            }
        });
        
        mTitleLabel = new ScupLabel(this);
        mTitleLabel.setBackgroundImage(R.drawable.title_190);
        mTitleLabel.setTextColor(Color.WHITE);
        // Short weekday and month names in US English, then the day of month and the year with no
        // space after the comma; dailyViewUpdate builds the same text.
        mTitleLabel.setText(mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)
                + ", " + mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US)
                + " " + mCalendar.get(Calendar.DAY_OF_MONTH) + "," + mCalendar.get(Calendar.YEAR));
        mTitleLabel.show();
        mTitleLabel.setTapListener(new ScupLabel.TapListener() {
            
            @Override
            public void onSingleTap(ScupLabel label, float x, float y) {
                new SettingDialog(getContext(), mService);
            }
        });

        ScupButton nextDayButton = new ScupButton(this);
        nextDayButton.setBackgroundImage(R.drawable.arrow_right);
        nextDayButton.setWidth(ScupWidgetBase.FILL_DIALOG);
        nextDayButton.show();
        nextDayButton.setClickListener(new ScupButton.ClickListener() {
            @Override
            public void onClick(ScupButton button) {
                nextDay();
            }
        });

        ScupSeparator line = new ScupSeparator(this);
        line.setWidth(ScupWidgetBase.FILL_DIALOG);
        line.setMargin(0.0f, 1.0f, 0.0f, 1.0f);
        line.setLineColor(Color.WHITE);
        line.setLineThickness(1.0f);

        line.show();

        // Built but not shown here; dailyViewUpdate decides whether this label or the list is
        // visible.
        mNoEventLabel = new ScupLabel(this);
        mNoEventLabel.setWidth(ScupWidgetBase.FILL_DIALOG);
        mNoEventLabel.setHeight(ScupWidgetBase.FILL_DIALOG);
        mNoEventLabel.setText("No Event");

        mEventListBox = new ScupListBox(this);
        mEventListBox.setWidth(ScupWidgetBase.FILL_DIALOG);
        mEventListBox.setHeight(ScupWidgetBase.WRAP_CONTENT);
        mEventListBox.setItemMainTextSize(7.1f);
        mEventListBox.setItemSubTextColor(Color.GRAY);
        mEventListBox.setItemClickListener(new ScupListBox.ItemClickListener() {
            @Override
            public void onClick(ScupListBox listBox, int itemId, int buttonId, boolean selected) {
                // Finishing the previous detail dialog first means at most one detail dialog
                // opened from this list is open at a time.
                if (mEventDetailDialog != null) {
                    mEventDetailDialog.finish();
                    mEventDetailDialog = null;
                }
                // itemId is the index passed to addItem in dailyViewUpdate, so it indexes mEvents
                // directly; the cast expects every Event to be a CalendarEvent, as dailyViewUpdate
                // also does.
                CalendarEvent event = (CalendarEvent)mEvents.get(itemId);
                mEventDetailDialog = new EventDetailDialog(getContext(), event, mService);
            }
        });

        dailyViewUpdate(mEvents);
        
        setGestureListener(new ScupDialog.GestureListener() {
            
            @Override
            public void onSingleTap(ScupDialog dialog, float x, float y) {
            }
            
            @Override
            public void onDoubleTap(ScupDialog dialog, float x, float y) {
            }
        });
        
        // The warning only informs; the view is still built from whatever events the service
        // returned.
        if( !mService.isGrantedCalendarPermission())
            showToast("Please open Gear Fit Calendar and grant Calendar permission !", TOAST_DURATION_LONG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every resume so the list shows changes made elsewhere, such as an event
        // inserted by AddEventDialog.
        mEvents = mService.getEventsByDay(mCalendar);
        dailyViewUpdate(mEvents);
    }

    private void nextDay() {
        // Calendar normalizes an out-of-range day when a field is read, e.g. day 32 of month 0
        // becomes day 1 of month 1, and the fields below store the normalized values.
        mDay++;
        mCalendar.set(mYear, mMonth, mDay, 0, 0, 0);

        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        // The DBCalendar singleton is opened just for this call and closed right after.
        DBCalendar.getInstance().open();
        DBCalendar.getInstance().setDate(mYear, mMonth, mDay);
        DBCalendar.getInstance().close();

        mEvents = mService.getEventsByDay(mCalendar);
        dailyViewUpdate(mEvents);
    }

    private void prevDay() {
        // Day 0 normalizes to the last day of the previous month, and the read-back below stores
        // it.
        mDay--;
        mCalendar.set(mYear, mMonth, mDay, 0, 0, 0);

        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        DBCalendar.getInstance().open();
        DBCalendar.getInstance().setDate(mYear, mMonth, mDay);
        DBCalendar.getInstance().close();

        mEvents = mService.getEventsByDay(mCalendar);
        dailyViewUpdate(mEvents);
    }

    /**
     * The title is rebuilt from mCalendar, not from the events argument, so callers must move
     * mCalendar before calling.
     */
    public void dailyViewUpdate(List<Event> events){
        String day = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)
                + ", " + mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US)
                + " " + mCalendar.get(Calendar.DAY_OF_MONTH) + "," + mCalendar.get(Calendar.YEAR);

        mTitleLabel.setText(day);


        // An empty list hides the list box and shows "No Event" instead.
        if( events.size() <= 0) {
            mEventListBox.hide();
            mNoEventLabel.show();
        }
        else {
            mEventListBox.show();
            mNoEventLabel.hide();

            // Old items are removed first so entries from the previous day do not remain; each new
            // item's id is its index in events.
            mEventListBox.removeItemAll();

            for (int i = 0; i < events.size(); i++) {
                CalendarEvent event = (CalendarEvent)events.get(i);

                // Null title and description are replaced with empty strings in the event objects
                // themselves, so those events stay changed afterwards.
                if( event.title == null )
                    event.title = new String();
                if( event.description == null )
                    event.description = new String();

                mEventListBox.addItem(i, event.title);
                mEventListBox.setItemMainText(i, event.title);

                // Holidays and birthdays get a fixed subtitle and no time button; other events
                // show their description and start time.
                if(event.isHoliday() ) {
                    mEventListBox.setItemSubText(i, "Holiday");
                }
                else if (event.isBirthDay()) {
                    mEventListBox.setItemSubText(i, "Birthday");
                }
                else{
                    mEventListBox.setItemSubText(i, event.description);
                    mEventListBox.setItemButtonText(i, event.getStartTime());
                }
            }
        }
        update();
    }

}
