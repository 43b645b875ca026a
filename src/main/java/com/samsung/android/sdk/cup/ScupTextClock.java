package com.samsung.android.sdk.cup;

import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * This widget displays the current time as texts. It also supports 24-hour
 * mode.
 */
public class ScupTextClock extends ScupWidgetBase {
    private static final String TAG = "ScupTextClock";
    
    private static final int CLASS_ID = 15;

    // command
    private static final byte FUNC_SET_24HOUR_MODE = 16;
    private static final byte FUNC_SET_TEXT_COLOR = 17;

    private int mTextColor = -1;
    private boolean mFlag24HourMode = false;

    /**
     * Creates {@link ScupTextClock} instance.
     * 
     * @param dialog the dialog to which this widget will be added
     */
    public ScupTextClock(ScupDialog dialog) {
        this(dialog, (ScupContainer) null);
    }

    public ScupTextClock(ScupDialog dialog, ScupContainer container) {
        super(dialog, container, CLASS_ID);
    }

    public ScupTextClock(ScupDialog dialog, ScupTextClock copy) {
        this(dialog);
        copy(copy);
    }

    public ScupTextClock(ScupDialog dialog, ScupContainer container, ScupTextClock copy) {
        this(dialog, container);
        copy(copy);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
    
    /**
     * Sets the color of the text.
     * 
     * @param color the color
     */
    public void setTextColor(int color) {
        setTextColor(color, false);
    }

    private void setTextColor(int color, boolean forceSetting) {
        if (mTextColor == color && forceSetting == false) {
            return;
        }
        mTextColor = color;

        ScupCommunicator communicator = getCommunicator();
        if(communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR);
            communicator.packIntParam(color, false);
            communicator.send();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Sets whether the clock use 24-hour mode at the default locale.
     * 
     * @param flag whether to use 24-hour mode
     */
    public void set24HourModeEnabled(boolean flag) {
        set24HourModeEnabled(flag, false);
    }
    
    private void set24HourModeEnabled(boolean flag, boolean forceSetting) {
        if (mFlag24HourMode != flag || forceSetting) {
            mFlag24HourMode = flag;
            
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                byte flagByte = (flag ? (byte)1 : (byte)0);
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_24HOUR_MODE);
                communicator.packByteParam(flagByte, false);
                communicator.send();
            }
        }
    }
    
    /**
     * Returns whether the clock use 24-hour mode at the default locale.
     * 
     * @return <code>true</code> if the mode is 24-hour mode, or <code>false</code>
     */
    public boolean is24HourModeEnabled() {
        return mFlag24HourMode;
    }
    
    private void sync(ScupTextClock source, boolean forceSetting) {
        setTextColor(source.mTextColor, forceSetting);
        set24HourModeEnabled(source.mFlag24HourMode, forceSetting);
    }
    
    @Override
    /* package */ void onRecovery() {
        super.onRecovery();
        
        sync(this, true);
    }
    
    private void copy(ScupTextClock src) {
        super.copy(src);
        
        sync(src, false);
    }
    
    @Override
    /* package */ void parseXml(XmlPullParser xpp) {
        super.parseXml(xpp);
        
        AttributeSet set = Xml.asAttributeSet(xpp);
        
        String value;
        value = set.getAttributeValue(Scup.getXmlNameSpace(), "24HourModeEnable");
        if (value != null) {
            if (value.equals("true")) {
                set24HourModeEnabled(true);
            } else if (!value.equals("false")) {
                Log.w(TAG, "Parsing XML : invalid value for '24HourModeEnable' attribute");
            }
        }
        
        long color;
        color = getColorByAttribute(set, "textColor", TAG);
        if(color != -1) {
            setTextColor((int)color);
        }
    }

    @Override
    /* package */ int getClassId() {
        return CLASS_ID;
    }
}
