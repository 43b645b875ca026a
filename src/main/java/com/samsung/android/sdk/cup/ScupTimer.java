/*
 * Mirrors a remotely rendered countdown timer or stopwatch widget, keeping its settings locally
 * and sending each change as a command through the dialog's communicator. Public setters validate
 * input, skip unchanged values, update fields, then pack a command and send it only when a
 * communicator exists. onCommand parses incoming events, updates the current time and state, and
 * calls the registered TimeListener. onRecovery replays every stored setting with force set, and
 * then current time and state, so a rebuilt remote widget returns to the same condition. parseXml
 * applies button and colour attributes from a layout.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

public class ScupTimer extends ScupWidgetBase {

    /**
     * Passed to the base constructor and to every packCommand. onCommand drops frames whose
     * classId differs, and getClassId returns it.
     */
    private static int CLASS_ID = 23;

    /**
     * These are the only two values setStyle and the constructor accept. Anything else throws
     * IllegalArgumentException.
     */
    public static final int STYLE_TIMER = 1;
    public static final int STYLE_STOP_WATCH = 2;

    /**
     * mState holds one of these after start, stop, reset or the expired event. A RECV_TIMER_STATE
     * frame can overwrite it with any int, and recovery sends it back unchanged.
     */
    private static final int TIMER_STATE_NONE = 0;
    private static final int TIMER_STATE_START = 1;
    private static final int TIMER_STATE_PAUSE = 2;
    private static final int TIMER_STATE_EXPIRED = 3;

    /**
     * The button type picks the first index of the two image arrays, and the button state picks
     * the second.
     */
    public static final int BUTTON_TYPE_START = 0;
    public static final int BUTTON_TYPE_RESET = 1;
    public static final int BUTTON_TYPE_MAX = 2;

    public static final int BUTTON_STATE_NORMAL = 0;
    public static final int BUTTON_STATE_PUSH = 1;
    public static final int BUTTON_STATE_MAX = 2;

    /**
     * Ids from getBitmapId are compared in setButtonImage to detect unchanged images. The Bitmaps
     * are kept so onRecovery can resend them. destroy clears only the Bitmaps, not the ids.
     */
    private final long[][] mButtonBgId = new long[BUTTON_TYPE_MAX][BUTTON_STATE_MAX];
    private final Bitmap[][] mButtonBg = new Bitmap[BUTTON_TYPE_MAX][BUTTON_STATE_MAX];

    /**
     * mMinute and mSecond hold the configured time. mCurrentMin and mCurrentSec hold the last
     * known displayed time, which reset and the expired event rebuild and the time-change and sync
     * events overwrite.
     */
    private int mStyle;
    private int mTextColor;
    private int mMinute;
    private int mSecond;
    private int mCurrentMin;
    private int mCurrentSec;
    private int mState;
    private boolean mButtonEnable;
    private TimeListener mTimerListener;

    private static final String TAG = ScupTimer.class.getSimpleName();

    /**
     * Outgoing opcodes, worked out: set time 17, stop 20, reset 21, listener 22, recovery 23,
     * button background 25. The literal ones are style 16, text colour 18, start 19 and button
     * enable 24.
     */
    private static final byte FUNC_SET_TIME = 17;
    private static final byte FUNC_STOP_TIMER = FUNC_SET_TIME + 3;
    private static final byte FUNC_RECOVERY_TIMER = FUNC_SET_TIME + 6;
    private static final byte FUNC_SET_BUTTON_BACKGROUND = FUNC_SET_TIME + 8;
    private static final byte FUNC_SET_LISTENER = FUNC_SET_TIME + 5;
    private static final byte FUNC_SET_TEXT_COLOR = 18;
    private static final byte FUNC_SET_STYLE = 16;
    private static final byte FUNC_SET_BUTTON_ENABLE = 24;
    private static final byte FUNC_RESET_TIMER = FUNC_STOP_TIMER + 1;
    private static final byte FUNC_START_TIMER = 19;

    /**
     * Incoming values: expired 1 and change 2 are listener ids carried in the payload.
     * RECV_LISTENER (2), RECV_TIMER_STATE (3) and RECV_SYNC_DATA (4) are command ids.
     */
    private static final byte RECV_TIME_EXPIRED_LISTENER = 1;
    private static final byte RECV_TIME_CHANGE_LISTENER = RECV_TIME_EXPIRED_LISTENER + 1;
    /**
     * Equals the time-change id, so command id 2 is the listener event. The byte inside its
     * payload then selects expired (1) or change (2).
     */
    private static final byte RECV_LISTENER = RECV_TIME_CHANGE_LISTENER;
    private static final byte RECV_TIMER_STATE = RECV_LISTENER + 1 ;
    private static final byte RECV_SYNC_DATA = RECV_TIMER_STATE + 1;

    /**
     * Defaults are assigned before validation. An invalid style releases the base registration
     * before throwing, so a failed construction leaves nothing behind. Because mStyle starts as
     * STYLE_TIMER, the setStyle call sends a command only for STYLE_STOP_WATCH.
     */
    public ScupTimer(ScupDialog scupDialog, ScupContainer scupContainer, int style) {
        super(scupDialog, scupContainer, CLASS_ID);

        mStyle = STYLE_TIMER;
        mTextColor = Color.WHITE;
        mMinute = 0;
        mSecond = 0;
        mCurrentMin = 0;
        mCurrentSec = 0;
        mState = TIMER_STATE_NONE;
        mButtonEnable = true;

        if (style != STYLE_TIMER && style != STYLE_STOP_WATCH) {
            super.destroy();
            throw new IllegalArgumentException(" The timer style is invalid.");
        }

        setStyle(style);

        // A zero id and a null Bitmap mark a slot with no image. setButtonImage compares new ids
        // against these stored values.
        int i, j;
        for (i = 0; i < BUTTON_TYPE_MAX; i++) {
            for (j = 0; j < BUTTON_STATE_MAX; j++) {
                mButtonBgId[i][j] = 0;
                mButtonBg[i][j] = null;
            }
        }
    }

    /**
     * Same as the three-argument constructor with a null container.
     */
    public ScupTimer(ScupDialog scupDialog, int style) {
        this(scupDialog, null, style);
    }

    /**
     * Sets the timer style. If {@link ScupTimer#STYLE_TIMER}, the timer counts down from a specified time to zero. 
     * If {@link ScupTimer#STYLE_STOP_WATCH}, the stop watch counts up from zero. 
     * @param style
     *      The timer style to use. 
     */
    private void setStyle(int style) {
        // The non-forced form: an unchanged style sends nothing.
        setStyle(style, false);
    }

    /**
     * force is true only from onRecovery, where the value must be resent even though the field
     * already holds it.
     */
    private void setStyle(int style, boolean force) {
        if (style != STYLE_TIMER && style != STYLE_STOP_WATCH)
            throw new IllegalArgumentException("Style is invalid");

        if (!force && mStyle == style)
            return;

        mStyle = style;

        // With no communicator the field is still updated and nothing is sent. onRecovery later
        // replays the stored value.
        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_STYLE);
            communicator.packIntParam(style, false);
            communicator.send();
        }
    }

    /**
     * Sets the color of the text for the timer. 
     * @param color
     *      The ARGB color for the text. 
     */
    public void setTextColor(int color) {
        // The non-forced form: an unchanged colour sends nothing.
        setTextColor(color, false);
    }

    /**
     * The colour is sent as a raw ARGB int. force comes from onRecovery.
     */
    private void setTextColor(int color, boolean force) {
        if (mTextColor == color && !force)
            return;

        mTextColor = color;

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR);
            communicator.packIntParam(color, false);
            communicator.send();        
        }
    }

    /**
     * Returns the color value of the text for the timer. 
     * @return
     *      The text color of the timer. <br> 
     *      If this was not set previously, returns the default value(white). 
     */
    public int getTextColor() {
        // Initially Color.WHITE from the constructor. Otherwise it is the last value passed to
        // setTextColor, including one set from XML.
        return mTextColor;
    }

    /**
     * Sets the time in terms of minutes and seconds. 
     * @param minutes
     *      The number of minutes.<br>
     *      The minutes range from 0 to 99. 
     * @param seconds
     *      The number of seconds.<br>
     *      The seconds range from 0 to 59. 
     * @exception IllegalArgumentException
     *      If the seconds or minutes are less than zero (0)<br>
     *      If the seconds is larger than 59 or minutes is larger than 99.
     */
    public void setTime(int minutes, int seconds) {

        //Before changing the time, the timer must be stopped. 
        stop();

        // The three-argument form validates and may return early when the time is unchanged. The
        // current-time reset below still runs, so setTime(5, 30) on a timer always leaves the
        // current time at 5:30, and on a stopwatch at 0:00.
        setTime(minutes, seconds, false);

        if (mStyle == STYLE_TIMER) {
            mCurrentMin = mMinute;
            mCurrentSec = mSecond;
        }
        else if (mStyle == STYLE_STOP_WATCH) {
            mCurrentMin = 0;
            mCurrentSec = 0;
        }
    }

    /**
     * The range checks come before the equality check, so bad input always throws. setTime(100, 0)
     * and setTime(0, 60) throw; setTime(99, 59) is accepted.
     */
    private void setTime(int minutes, int seconds, boolean force) {
        if (minutes < 0 || seconds < 0) {
            throw new IllegalArgumentException("Minute or second parameter is less than zero.");
        }
        else if (minutes > 99 || seconds > 59) {
            throw new IllegalArgumentException("Minute parameter is larger than 99 "
                    + "or second parameter is larger than 59.");
        }

        if (!force && mMinute == minutes && mSecond == seconds)
            return;

        mMinute = minutes;
        mSecond = seconds;

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            // Minutes are packed with the flag true and seconds with false. In this file, false
            // marks the last parameter of each command.
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TIME);
            communicator.packIntParam(minutes, true);
            communicator.packIntParam(seconds, false);
            communicator.send();   
        }
    }

    /**
     * Sets the state of the START/RESET button. 
     * @param enabled
     *      The button state value.<br>
     */
    public void setButtonEnabled(boolean enabled) {
        setButtonEnabled(enabled, false);
    }

    /**
     * force is true only from onRecovery.
     */
    private void setButtonEnabled(boolean enabled, boolean force) {
        if (mButtonEnable == enabled && !force)
            return;

        mButtonEnable = enabled;

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BUTTON_ENABLE);
            // The boolean travels as a single byte, 1 for enabled and 0 for disabled.
            communicator.packByteParam((byte)(enabled ? 1 : 0), false);
            communicator.send();     
        }
    }

    /**
     * Returns whether the button is enabled or not.
     * @return mButtonEnable
     */
    public boolean isButtonEnabled() {
        return mButtonEnable;
    }

    /**
     * Sets the background image for the START/RESET button.
     * @param type
     *      The button type.<br>
     *      Valid values are BUTTON_TYPE_START and BUTTON_TYPE_RESET.
     * @param images
     *      The array of image resources to use for the START/RESET button.<br>
     *      The array size must be 2.<br>
     *      The 0 index of the array should be the BUTTON_STATE_NORMAL. <br>
     *      The 1 index of the array should be the BUTTON_STATE_PUSH. <br>
     * @exception IllegalArgumentException
     *      If the type value is invalid<br>
     *      If the arrays of images are null<br>
     *      If the images array size is not 2. <br>
     */
    public void setButtonImage(int type, Bitmap[] images) {
        setButtonImage(type, images, false);
    }

    /**
     * Type must be 0 or 1, and the array must hold exactly BUTTON_STATE_MAX entries, normal first
     * and pushed second.
     */
    private void setButtonImage(int type, Bitmap[] images, boolean force) {
        if (type < 0 || type >= BUTTON_TYPE_MAX)
            throw new IllegalArgumentException("type is invalid");

        if (images == null || (images != null && images.length != BUTTON_STATE_MAX))
            throw new IllegalArgumentException("Array size of images must be 2");

        // Every new id is compared with the stored one, and any mismatch means the images are
        // resent. Example: stored ids {0, 0} and new ids {7, 8} give equal = false.
        int[] imgIds = new int[BUTTON_STATE_MAX];
        boolean equal = true;
        for (int i = 0; i < images.length; i++) {
            imgIds[i] = (int) getBitmapId(images[i]);

            if (mButtonBgId[type][i] != imgIds[i]) {
                equal = false;
            } 
        }

        if (!force && equal)
            return;

        // Ids and Bitmaps are stored only after the comparison, so the comparison always sees the
        // previous values.
        for (int i = 0; i < images.length; i++) {
            mButtonBgId[type][i] = imgIds[i];
            mButtonBg[type][i] = images[i];
        }

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BUTTON_BACKGROUND);
            communicator.packIntParam(type, true);
            // The type is sent first, then the id array and the Bitmap array packed together as
            // one parameter.
            communicator.packBitmapArrayParam(imgIds, images, false);
            communicator.send();  
        }
    }   

    /**
     * Sets the background image for the START/RESET button by providing the ID of the image resources.
     * This method provides the same functionality as {@link ScupTimer#setButtonImage(int, Bitmap[])}.
     * @param type
     *      The button type.<br>
     *      Valid values are BUTTON_TYPE_START and BUTTON_TYPE_RESET. <br>
     * @param imgResIds
     *      The array of image resource IDs to use for the button.<br>
     *      The array size must be 2.<br>
     *      The 0 index of the array should be the BUTTON_STATE_NORMAL. <br>
     *      The 1 index of the array should be the BUTTON_STATE_PUSH. <br>
     * @exception IllegalArgumentException
     *      If the type value is invalid.<br>
     *      If the array of image resource IDs is null.<br>
     *      If the array size is not 2. <br>
     */
    public void setButtonImage(int type, int[] imgResIds) {

        // Only the array length is checked here. The type is validated by the four-argument
        // overload after the Bitmaps are loaded.
        if (imgResIds == null || (imgResIds != null && imgResIds.length != BUTTON_STATE_MAX))
            throw new IllegalArgumentException("Array size of imgResIds must be 2");

        // Each resource id is turned into a Bitmap with getBitmap, then passed to the Bitmap
        // overload with its change check.
        Bitmap[] images = new Bitmap[imgResIds.length];
        for (int i = 0; i < imgResIds.length; i++)
            images[i] = getBitmap(imgResIds[i]);

        setButtonImage(type, images);
    }

    /**
     * Starts the timer.
     * @exception IllegalStateException
     *      If the state is already start
     */
    public void start() {

        // Only a running timer is rejected. Starting from NONE, PAUSE or EXPIRED is allowed and
        // resumes or restarts remotely.
        if (mState == TIMER_STATE_START)
            throw new IllegalStateException("Timer is already started. " +
            "Timer should be stopped before start() is called.");

        // The state is set before sending, so it changes even with no communicator.
        mState = TIMER_STATE_START;

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_START_TIMER);
            communicator.packVoidParam();
            communicator.send();     
        }
    }

    /**
     * Stop the timer.
     */
    public void stop() {

        // Only START becomes PAUSE. NONE and EXPIRED stay as they are, but the stop command is
        // always sent.
        if (mState == TIMER_STATE_START)
            mState = TIMER_STATE_PAUSE;

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_STOP_TIMER);
            communicator.packVoidParam();
            communicator.send();     
        }
    }

    /**
     * Reset the timer to initial state.
     */
    public void reset() {

        // The current time returns to its starting point, the configured time for a timer or zero
        // for a stopwatch, matching what setTime and the expired event do.
        mState = TIMER_STATE_NONE;

        if (mStyle == STYLE_TIMER) {
            mCurrentMin = mMinute;
            mCurrentSec = mSecond;
        }
        else if (mStyle == STYLE_STOP_WATCH) {
            mCurrentMin = 0;
            mCurrentSec = 0;
        }

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_RESET_TIMER);
            communicator.packVoidParam();
            communicator.send();     
        }
    }

    /**
     * Sets a timer listener. It is called when the time changes and when the timer expires. 
     * @param listener 
     *      The timer listener.<br>
     *      If the listener is null, any previously set listener is removed.<br>
     */
    public void setTimeListener(TimeListener listener) {
        // The listener's hashCode is sent as its identifier, or 0 when null. Incoming listener
        // events are matched against this hash before any callback runs.
        mTimerListener = listener;

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
            communicator.packIntParam(listener != null ? listener.hashCode() : 0 , false);
            communicator.send();    
        }
    }

    /**
     * Sends the current minute, second and state so the remote side can resume where it stood.
     * onRecovery calls it after all settings have been replayed.
     */
    private void recovery() {

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_RECOVERY_TIMER);
            //sync data should be sent earlier than state
            //in order to keep the order for sync data and state.
            communicator.packIntParam(mCurrentMin, true);
            communicator.packIntParam(mCurrentSec, true);

            communicator.packIntParam(mState, false);
            communicator.send();
        }
    }

    /*package*/ @Override
    int onCommand(int instanceId, int classId, int commandId, ByteBuffer buf, int nextIdx) {

        // classId is checked against CLASS_ID and instanceId against getId(). On a mismatch the
        // frame is logged and the index is returned unchanged.
        if (classId != CLASS_ID) {
            Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
            return nextIdx;
        }

        if (instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return nextIdx;
        }

        // The payload is tag 3 plus a 4-byte int hash, then tag 1 plus a 1-byte listener id. On a
        // wrong tag the method returns the index just past that tag byte.
        if (commandId == RECV_LISTENER) {
            if (mTimerListener == null){
                Log.e(TAG, "Invalid command. Time listener is not set.");
                return nextIdx;
            }

            if (ScupCommunicator.unpackDataType(buf, nextIdx) != ScupCommunicator.DATA_TYPE_INT) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return nextIdx + 1;
            }
            nextIdx += 1;
            int listenerHashCode = ScupCommunicator.unpackIntParam(buf, nextIdx);
            nextIdx += 4;

            if (ScupCommunicator.unpackDataType(buf, nextIdx) != ScupCommunicator.DATA_TYPE_BYTE) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return nextIdx + 1;
            }
            nextIdx += 1;
            byte listenerId = ScupCommunicator.unpackByteParam(buf, nextIdx);
            nextIdx += 1;

            // On expiry the current time returns to its starting point and the state becomes
            // EXPIRED before the callback, so a 2:00 timer reads 2:00 again inside onTimeExpired.
            if (mTimerListener.hashCode() == listenerHashCode && listenerId == RECV_TIME_EXPIRED_LISTENER) {

                if (mStyle == STYLE_TIMER) {
                    mCurrentMin = mMinute;
                    mCurrentSec = mSecond;
                }
                else if (mStyle == STYLE_STOP_WATCH) {
                    mCurrentMin = 0;
                    mCurrentSec = 0;
                }
                mState = TIMER_STATE_EXPIRED;
                mTimerListener.onTimeExpired(this);
            }
            else if (mTimerListener.hashCode() == listenerHashCode && listenerId == RECV_TIME_CHANGE_LISTENER) {
                //Parsing parameter which makes the timer UI be updated.

                if (ScupCommunicator.unpackDataType(buf, nextIdx) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return nextIdx + 1;
                }
                nextIdx += 1;
                // The time-change event carries two more tagged ints. They are stored before the
                // callback so recovery can resend the latest time.
                int min = ScupCommunicator.unpackIntParam(buf, nextIdx);
                nextIdx += 4;

                if (ScupCommunicator.unpackDataType(buf, nextIdx) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return nextIdx + 1;
                }
                nextIdx += 1;
                int sec = ScupCommunicator.unpackIntParam(buf, nextIdx);
                nextIdx += 4;

                mCurrentMin = min;
                mCurrentSec = sec;

                mTimerListener.onTimeChange(this, min, sec);
            }
            else {
                // Reached on a hash mismatch or an unknown listener id. The index has already
                // moved past the hash and the id, so the caller keeps parsing.
                Log.i(TAG, "Timer - onTime listener : Id isn't equal. " 
                        + mTimerListener.hashCode() + "/" + listenerHashCode);
            }
        }
        else if (commandId == RECV_SYNC_DATA) {

            // Sync data carries two tagged ints, minute then second. They are stored without
            // calling the listener.
            if (ScupCommunicator.unpackDataType(buf, nextIdx) != ScupCommunicator.DATA_TYPE_INT) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return nextIdx + 1;
            }
            nextIdx++;
            mCurrentMin = ScupCommunicator.unpackIntParam(buf, nextIdx);
            nextIdx += 4;

            if (ScupCommunicator.unpackDataType(buf, nextIdx) != ScupCommunicator.DATA_TYPE_INT) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return nextIdx + 1;
            }
            nextIdx++;
            mCurrentSec = ScupCommunicator.unpackIntParam(buf, nextIdx);
            nextIdx += 4;

            Log.d(TAG, "onSync " + mCurrentMin + " : " + mCurrentSec);
        }
        else if (commandId == RECV_TIMER_STATE) {

            // Any int is accepted as the new state, with no range check.
            if (ScupCommunicator.unpackDataType(buf, nextIdx) != ScupCommunicator.DATA_TYPE_INT) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return nextIdx + 1;
            }
            nextIdx += 1;
            mState = ScupCommunicator.unpackIntParam(buf, nextIdx);
            nextIdx += 4;

            //state should be changed to TIMER_STATE_NONE when reset button is selected
            //at mState == TIMER_STATE_PAUSE. and currenttime is looks like reset status.
            if (mState == TIMER_STATE_NONE) {
                if (mStyle == STYLE_TIMER) {
                    mCurrentMin = mMinute;
                    mCurrentSec = mSecond;
                }
                else if (mStyle == STYLE_STOP_WATCH) {
                    mCurrentMin = 0;
                    mCurrentSec = 0;
                }
            }
        }

        // Returns the index just after the consumed bytes. An unknown commandId consumes nothing.
        return nextIdx;
    }

    /*package*/ @Override
    void onRecovery() {
        // Settings are replayed with force so each one is sent even though unchanged. The listener
        // is registered again, and recovery runs last so the current time and state arrive after
        // the configuration.
        super.onRecovery();

        setStyle(mStyle, true);
        setTextColor(mTextColor, true);
        setTime(mMinute, mSecond, true);
        setButtonEnabled(mButtonEnable, true);
        for (int i = 0; i < BUTTON_TYPE_MAX; i++) {
            setButtonImage(i, mButtonBg[i], true);
        }
        setTimeListener(mTimerListener);

        recovery();
    }

    /*package*/ @Override
    int getClassId() {
        // The same constant used in every outgoing command.
        return CLASS_ID;
    }

    /**
     * Releases the button images and destroys the timer.
     */
    @Override
    public void destroy() {

        // Only the Bitmap references are dropped here. The base class then performs its own
        // teardown.
        int i, j;
        for (i = 0; i < BUTTON_TYPE_MAX; i++) {
            for (j = 0; j < BUTTON_STATE_MAX; j++) {
                mButtonBg[i][j] = null;
            }
        }
        super.destroy();
    }

    /*package*/ @Override
    void parseXml(XmlPullParser parser) {
        super.parseXml(parser);

        // buttonEnabled "false" disables the button. "true" needs no call because the button
        // starts enabled, and any other value only logs a warning.
        AttributeSet attributeSet = Xml.asAttributeSet(parser);
        String buttonEnabled = attributeSet.getAttributeValue(Scup.getXmlNameSpace(), "buttonEnabled");
        if (buttonEnabled != null) {
            if (buttonEnabled.equals("false")) {
                this.setButtonEnabled(false);
            } else if (!buttonEnabled.equals("true")) {
                Log.w(TAG, "Parsing XML : invalid value for 'buttonEnabled' attribute");
            }
        }

        // A return of -1 leaves the colour untouched. Any other value is narrowed to int and
        // applied with the usual unchanged-value check.
        long color = getColorByAttribute(attributeSet, "textColor", TAG);
        if (color != -1l) {
            this.setTextColor((int)color);
        }
    }

    /**
     * Called from onCommand on the thread that dispatches it. onTimeChange receives the remote
     * minute and second, and onTimeExpired fires after the current time has been reset.
     */
    public interface TimeListener {
        public void onTimeChange(ScupTimer timer, int minutes, int seconds);
        public void onTimeExpired(ScupTimer timer);
    }
}
