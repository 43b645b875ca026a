/*
 * Keeps a cached copy of the device calendar's events and their reminder minutes, and keeps one
 * calendar view alive for the paired device. onStartCommand sets up the device connection and
 * loads the events with getEventList. It then reads the saved view mode and builds the matching
 * Monthly, Weekly or Daily dialog, passing this service to it. Bound clients reach the instance
 * through MyBinder. updateViewMode swaps the dialogs and saves the mode. updateEvent and
 * insertEvent write through the calendar ContentResolver, and updateEvent then reloads the cache.
 */
package com.galvevia.gearfitcalendar;

import android.Manifest;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cup.Scup;
import com.samsung.android.sdk.cup.ScupDevice;
import com.galvevia.gearfitcalendar.database.DBCalendar;
import com.galvevia.gearfitcalendar.gearfit.DailyDialog;
import com.galvevia.gearfitcalendar.gearfit.MonthlyDialog;
import com.galvevia.gearfitcalendar.gearfit.WeeklyDialog;
import com.galvevia.gearfitcalendar.object.CalendarEvent;
import com.galvevia.gearfitcalendar.object.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class CalendarService extends Service{

    public static final String TAG_VIEW_MODE = "PREF_VIEW_MODE";
    private SharedPreferences mPreferences;
    public static final int MODE_MONTHLY = 0;
    public static final int MODE_WEEKLY = 1;
    public static final int MODE_DAILY = 2;

	public ScupDevice mScupDevice;
	public MonthlyDialog mMonthDialog = null;
    public DailyDialog mDailyDialog = null;
    public WeeklyDialog mWeeklyDialog = null;
    public boolean needRefreshMonthly;

    public IntentFilter intentFilter;

    public int mCurrentViewMode;
	private final MyBinder mBinder = new MyBinder();
    private List <Event> dayEvents;
    public List <Event> events;
    /**
     * Maps an event id to the reminder minutes of every Reminders row for that event, in cursor
     * order; rebuilt by each getEventList call.
     */
    private HashMap<Long, ArrayList<Integer>> eventTimes;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
        if(mMonthDialog != null){
            mMonthDialog.finish();
        }
        if(mWeeklyDialog != null){
            mWeeklyDialog.finish();
        }
        if(mDailyDialog != null){
            mDailyDialog.finish();
        }
        if(mScupDevice != null){
            mScupDevice.finish();
        }
		super.onDestroy();
	}

    /**
     * Both permissions must be granted: getEventList reads Events and Reminders, and updateEvent
     * and insertEvent write them.
     */
    public boolean isGrantedCalendarPermission(){
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the cached events whose start falls in the 24 hours (86400000 ms) starting at the
     * given instant. The window is not rounded to midnight, so the caller must pass the start of
     * the day. The same dayEvents list is cleared and reused on every call, so a list returned
     * earlier is emptied by the next call.
     */
    public List<Event> getEventsByDay(Calendar calendar){
        // An empty cache is reloaded each time, so without permission every call queries again and
        // returns an empty list.
        if(events == null || !(events.size() > 0)){
            getEventList();
        }
        if(dayEvents != null){
            dayEvents.clear();
        }else{
            dayEvents = new ArrayList<>();
        }
        long timeInMilliseconds = calendar.getTimeInMillis();
        for(Event e: events){
            // The cast holds because getEventList only adds CalendarEvent objects.
            CalendarEvent c = (CalendarEvent) e;
            // Half-open range: with a midnight start, an event at 23:59 is included and one at
            // exactly the next midnight is not.
            if(timeInMilliseconds <= c.dtstart && c.dtstart < timeInMilliseconds + 86400000L){
                dayEvents.add(e);
            }
        }
        return dayEvents;
    }

	/**
	 * Rebuilds events and eventTimes from scratch. Reminders are read first so each event can pick
	 * up its minutes in one pass. When a permission is missing it returns with both collections
	 * empty rather than stale.
	 */
	public void getEventList() {
        if(events != null){
            events.clear();
        }else{
            events = new ArrayList<Event>();
        }
        if(eventTimes != null){
            eventTimes.clear();
        }else{
            eventTimes = new HashMap<Long, ArrayList<Integer>>();
        }
        if(!isGrantedCalendarPermission()){
            return;
        }
        Cursor cursorReminders =  getContentResolver().query(Reminders.CONTENT_URI, null, null, null, null);
        if(cursorReminders != null && cursorReminders.getCount() > 0) {
            cursorReminders.moveToFirst();
            do{
                long event_id = cursorReminders.getLong(cursorReminders.getColumnIndex(Reminders.EVENT_ID));
                int minute = cursorReminders.getInt(cursorReminders.getColumnIndex(Reminders.MINUTES));
                ArrayList<Integer> minutesBefore;
                // Several reminders on one event append to the same list, e.g. rows (7, 10) and
                // (7, 30) give 7 -> [10, 30].
                if(eventTimes.get(event_id) == null){
                    minutesBefore = new ArrayList<>();
                    minutesBefore.add(minute);
                    eventTimes.put(event_id, minutesBefore);
                }else{
                    eventTimes.get(event_id).add(minute);
                }
            }while (cursorReminders.moveToNext());
        }
        if(cursorReminders != null){
            cursorReminders.close();
        }



        Cursor cursor = getContentResolver().query(Events.CONTENT_URI, null, null, null, null);

        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                CalendarEvent e= new CalendarEvent();
                e.id = cursor.getLong(cursor.getColumnIndex(Events._ID));
                e.title = cursor.getString(cursor.getColumnIndex(Events.TITLE));
                String description = cursor.getString(cursor.getColumnIndex(Events.DESCRIPTION));
                // Long descriptions are cut to their first 980 characters plus "...", 983
                // characters in all; 1000 or fewer are kept whole.
                if(description != null && description.length() > 1000){
                    description = description.substring(0,980) + "...";
                }
                e.description = description;
                e.eventLocation = cursor.getString(cursor.getColumnIndex(Events.EVENT_LOCATION));
                e.organizer = cursor.getString(cursor.getColumnIndex(Events.ORGANIZER));
                e.dtstart = cursor.getLong(cursor.getColumnIndex(Events.DTSTART));
                e.dtend = cursor.getLong(cursor.getColumnIndex(Events.DTEND));
                e.allDay = cursor.getInt(cursor.getColumnIndex(Events.ALL_DAY));
                e.hasAlarm = cursor.getInt(cursor.getColumnIndex(Events.HAS_ALARM));
                e.minutes = eventTimes.get(e.id);
                // Events without reminders get an empty list, so minutes is never null here;
                // updateEvent relies on that when it calls size().
                if(e.minutes == null){
                    e.minutes = new ArrayList<>();
                }
                events.add(e);
            } while (cursor.moveToNext());
        }
        if(cursor != null){
            cursor.close();
        }

        Cursor c = getContentResolver().query(Events.CONTENT_URI,null,null,null,null);
        if(c != null && c.getCount() > 0){
            c.moveToFirst();
            do{
                int colCount = c.getColumnCount();
                StringBuffer sb = new StringBuffer();
                for(int j = 0; j < colCount ; j++){
                    sb.append(c.getColumnName(j));
                    sb.append("  ");
                    Log.d("tracer", "String : "+sb.toString());
                }

            }while (c.moveToNext());
        }
        if(c != null){
            c.close();
        }
	}

	/**
	 * Ends with START_NOT_STICKY on both paths, so the system does not recreate the service after
	 * killing it. The events are loaded and DBCalendar is created before any dialog is built,
	 * because each dialog receives this service.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
        Scup scup = new Scup();
        try {
            scup.initialize(this);
        } catch(SsdkUnsupportedException e) {
            // Only types 0 and 2 show a message, but any failure to initialize stops the service
            // before a device or dialog is created.
            if (e.getType() == 0) {
                Toast.makeText(this, "Your device is not Samsung device.", Toast.LENGTH_LONG).show();
            } else if (e.getType() == 2) {
                Toast.makeText(this, "You should install Gear Fit Manager application first.", Toast.LENGTH_LONG).show();
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        mScupDevice = new ScupDevice(this, new ScupDevice.ConnectionListener() {
            @Override
            public void onConnect() {
            }
            @Override
            public void onDisconnect() {

            }

            @Override
            public void onReady() {
                return;
            }
        });
        getEventList();
        DBCalendar.getInstance().create(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The mode is stored as a string, which SettingsActivity also reads. It defaults to
        // weekly, and any value other than 0 or 1 selects daily.
        mCurrentViewMode = Integer.valueOf(mPreferences.getString(TAG_VIEW_MODE, String.valueOf(MODE_WEEKLY)));
        if(mCurrentViewMode == MODE_MONTHLY){
            mMonthDialog = new MonthlyDialog(getApplicationContext(), this);
        }else if(mCurrentViewMode == MODE_WEEKLY){
            mWeeklyDialog = new WeeklyDialog(getApplicationContext(), this);
        }else{
            Calendar c = Calendar.getInstance();
            // Daily mode records today's year and month in DBCalendar first, with Calendar.MONTH
            // zero-based (January is 0).
            DBCalendar.getInstance().open();
            DBCalendar.getInstance().setYear(c.get(Calendar.YEAR));
            DBCalendar.getInstance().setMonth(c.get(Calendar.MONTH));
            DBCalendar.getInstance().close();
            mDailyDialog = new DailyDialog(getApplicationContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
		return START_NOT_STICKY;
	}

	/**
	 * Does nothing when the mode is unchanged. Otherwise it finishes the dialogs of the other two
	 * modes, builds the new one and saves the mode. Any value other than MODE_MONTHLY or
	 * MODE_WEEKLY is treated as daily.
	 */
	public void updateViewMode(int pMode) {
        if(pMode == mCurrentViewMode){
            return;
        }
        if(pMode == MODE_MONTHLY){
            if(mDailyDialog != null){
                mDailyDialog.finish();
                mDailyDialog = null;
            }if(mWeeklyDialog != null){
                mWeeklyDialog.finish();
                mWeeklyDialog = null;
            }
            mMonthDialog = new MonthlyDialog(getApplicationContext(), this);
        }else if(pMode == MODE_WEEKLY){
            if(mDailyDialog != null){
                mDailyDialog.finish();
                mDailyDialog = null;
            }
            if(mMonthDialog != null){
                mMonthDialog.finish();
                mMonthDialog = null;
            }
            mWeeklyDialog = new WeeklyDialog(getApplicationContext(), this);
        }else{
            Calendar c = Calendar.getInstance();
            if(mMonthDialog != null){
                mMonthDialog.finish();
                mMonthDialog = null;
            }if(mWeeklyDialog != null){
                mWeeklyDialog.finish();
                mWeeklyDialog = null;
            }
            DBCalendar.getInstance().open();
            DBCalendar.getInstance().setYear(c.get(Calendar.YEAR));
            DBCalendar.getInstance().setMonth(c.get(Calendar.MONTH));
            DBCalendar.getInstance().close();
            mDailyDialog = new DailyDialog(getApplicationContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
		mCurrentViewMode = pMode;
        // mPreferences is set only in onStartCommand, so before that the new mode applies now but
        // is not saved.
        if(mPreferences != null){
            mPreferences.edit().putString(TAG_VIEW_MODE, String.valueOf(mCurrentViewMode)).commit();
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Lets a client in the same process that binds to the service call its public methods
	 * directly.
	 */
	public class MyBinder extends Binder {
		public CalendarService getService() {
			return CalendarService.this;
		}
	}

    /**
     * Replaces the event's reminders: HAS_ALARM is set from whether minutes is empty, every
     * existing reminder row for the event is deleted, and one alert reminder is inserted per entry
     * in minutes. It then reloads the whole cache so events matches the provider. minutes must not
     * be null.
     */
    public void updateEvent(CalendarEvent event) {
        if(event.minutes.size() <= 0){
            //no Alarms
            ContentValues cv = new ContentValues();
            cv.put(Events._ID, event.id);
            cv.put(Events.HAS_ALARM, 0);
            getContentResolver().update(Events.CONTENT_URI, cv, Events._ID + " = " + event.id, null);
            getContentResolver().delete(Reminders.CONTENT_URI, Reminders.EVENT_ID + " =" +event.id, null);
        }else{
            ContentValues cv = new ContentValues();
            cv.put(Events._ID, event.id);
            cv.put(Events.HAS_ALARM, 1);
            getContentResolver().update(Events.CONTENT_URI, cv, Events._ID + " = " + event.id, null);
            // The delete comes before the inserts so old reminders are not kept next to the new
            // ones; duplicate minute values each produce their own row.
            getContentResolver().delete(Reminders.CONTENT_URI, Reminders.EVENT_ID + " =" +event.id, null);
            for(int i = 0; i < event.minutes.size(); i++){
                int minutes = event.minutes.get(i);
                ContentResolver cr = getContentResolver();
                ContentValues cv2 = new ContentValues();
                cv2.put(Reminders.MINUTES, minutes);
                cv2.put(Reminders.EVENT_ID, event.id);
                cv2.put(Reminders.METHOD, Reminders.METHOD_ALERT);
                cr.insert(Reminders.CONTENT_URI, cv2);
            }
        }
        getEventList();
    }

    /**
     * Adds the event to calendar id 1 in the device's default time zone. Reminders are added only
     * when the provider returns a row id above 0 and hasAlarm is 1; minutes must then be non-null.
     * The cached events list is not reloaded here.
     */
    public void insertEvent(CalendarEvent event) {
        if(event == null) return;
        ContentValues cv = new ContentValues();
        cv.put(Events.TITLE, event.title);
        cv.put(Events.DESCRIPTION, event.description);
        cv.put(Events.DTSTART,event.dtstart);
        cv.put(Events.DTEND,event.dtend);
        cv.put(Events.CALENDAR_ID, 1);
        cv.put(Events.HAS_ALARM,event.hasAlarm);
        cv.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri ur = getContentResolver().insert(Events.CONTENT_URI, cv);
        if(ur != null){
            // The new event's id is the last path segment of the returned URI, e.g.
            // ".../events/42" gives 42.
            String eventID = ur.getLastPathSegment();
            if(Long.parseLong(eventID) > 0 && event.hasAlarm == 1){
                for(Integer m: event.minutes){
                    ContentValues cv2 = new ContentValues();
                    cv2.put(Reminders.EVENT_ID,Long.parseLong(eventID));
                    cv2.put(Reminders.METHOD, Reminders.METHOD_ALERT);
                    cv2.put(Reminders.MINUTES, m);
                    getContentResolver().insert(Reminders.CONTENT_URI,cv2 );
                }
            }
        }
    }
}
