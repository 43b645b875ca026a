/*
 * Keeps an ordered list of child widgets and mirrors each change to the remote side. Every change
 * is sent through the communicator as a packed command: a header with dialog id, own id, CLASS_ID
 * and a function code, then parameters, then send. Gap and alignment are stored locally even when
 * no communicator exists, and onRecovery re-sends them with forceSync. Lookups, command routing,
 * percent updates, recovery and radio-group deselection all walk the child list. Width may be
 * anything but WRAP_CONTENT, while height must be WRAP_CONTENT.
 */
package com.samsung.android.sdk.cup;

import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;

public class ScupContainer extends ScupWidgetBase {
    private static final String TAG = "ScupContainer";
	/**
	 * Sent in every command header this class builds, and returned by getClassId.
	 */
	static final int CLASS_ID = 20;
	
	/**
	 * Function codes placed in the command header to select the remote operation.
	 */
	private static final byte FUNC_ADD_WIDGET				= 16;
	private static final byte FUNC_REMOVE_WIDGET			= 17;
	private static final byte FUNC_SET_WIDGET_ALIGN			= 18;
	private static final byte FUNC_SET_WIDGET_GAP			= 19;
	private static final byte FUNC_SET_WIDGET_GAP_PERCENT   = 20;

	/**
	 * Bit flags, so both centers together (0x03) are also accepted by setWidgetAlignment.
	 */
	public static final int WIDGET_ALIGN_NONE 				= 0x00;
	public static final int WIDGET_ALIGN_VERTICAL_CENTER 	= 0x01;
	public static final int WIDGET_ALIGN_HORIZONTAL_CENTER 	= 0x02;
	
    /**
     * Gap as a percentage, kept within 0..100 by setWidgetGap.
     */
    private float mWidgetGap = 0;
    private int mAlign = WIDGET_ALIGN_NONE;
    /**
     * Direct children only; addWidget keeps each widget at most once.
     */
    private final LinkedList<ScupWidgetBase> mWidgetList = new LinkedList<ScupWidgetBase>();
    
    short getNewWidgetId() {
        return 0;
    }
	
    /**
     * The constructor calls the overridden setWidth, which accepts FILL_DIALOG because only
     * WRAP_CONTENT is rejected.
     */
    public ScupContainer(ScupDialog dialog) {
        super(dialog, CLASS_ID);
        
        // match parent
        setWidth(FILL_DIALOG);
    }
    
    @Override
    public void setWidth(int width) {
        // -2 : wrap content
        if (width == WRAP_CONTENT) {
            throw new IllegalArgumentException("ScupContainer does not support WRAP_CONTENT width");
        }
        
        super.setWidth(width);
    }
    
    /**
     * Any value other than WRAP_CONTENT throws, so callers can never give this container an
     * explicit height.
     */
    @Override
    public void setHeight(int height) {
        // -2 : wrap content
        if (height != WRAP_CONTENT) {
            throw new IllegalArgumentException("ScupContainer only supports WRAP_CONTENT height");
        }
        
        super.setHeight(height);
    }
    
    /**
     * The child leaves the list even without a communicator. The remove command is sent even if
     * the widget was never in the list.
     */
    void removeWidget(ScupWidgetBase widget) {
        mWidgetList.remove(widget);
        
        ScupCommunicator communicator = getCommunicator();
        
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_REMOVE_WIDGET);
            communicator.packShortParam(widget.getId(), false);
            communicator.send();
        }

    }
    
    /**
     * The child is tracked only when a communicator exists. Re-adding a listed widget sends the
     * add command again but leaves a single list entry. The command carries the child's class id
     * and then its id.
     */
    void addWidget(ScupWidgetBase widget) {
        ScupCommunicator communicator = getCommunicator();
        
        if (communicator != null) {
            if (mWidgetList.indexOf(widget) == -1) {
                mWidgetList.add(widget);
            }
        
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_ADD_WIDGET);
            communicator.packIntParam(widget.getClassId(), true);
            communicator.packShortParam(widget.getId(), false);
            communicator.send();
        }

    }

    public void setWidgetAlignment(int align) {
        setWidgetAlignment(align, false);
    }

    /**
     * Accepts only 0, 1, 2 or 3. Nothing is sent unless the value changed or forceSync is set,
     * which onRecovery uses.
     */
    private void setWidgetAlignment(int align, boolean forceSync) {
        if (align != WIDGET_ALIGN_NONE && align != WIDGET_ALIGN_HORIZONTAL_CENTER
                && align != WIDGET_ALIGN_VERTICAL_CENTER
                && align != (WIDGET_ALIGN_HORIZONTAL_CENTER | WIDGET_ALIGN_VERTICAL_CENTER)) {
            throw new IllegalArgumentException("align is invalid.");
        }
        
        ScupCommunicator communicator = getCommunicator();
        
        if (mAlign != align || forceSync) {
            mAlign = align;
            
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_WIDGET_ALIGN);
                communicator.packIntParam(mAlign, false);
                communicator.send();
            }
            
        }
    }
    
    public int getWidgetAlignment() {
        return mAlign;
    }

    public void setWidgetGap(float percent) {
        setWidgetGap(percent, false);
    }

    /**
     * Out-of-range values throw before any state changes. For a device version code below 2, the
     * stored percent is converted by percent2DialogPoint and sent under FUNC_SET_WIDGET_GAP. Newer
     * devices get the raw percent under FUNC_SET_WIDGET_GAP_PERCENT. For example, 10 is sent as 10
     * to a version-2 device.
     */
    void setWidgetGap(float percent, boolean forceSync) {
        if (percent < 0) {
            throw new IllegalArgumentException("gap can not be negative.");
        }

        if (percent > 100) {
            throw new IllegalArgumentException("gap can not be over 100%");
        }

        if (mWidgetGap != percent || forceSync) {
            mWidgetGap = percent;
            
            ScupCommunicator communicator = getCommunicator();
            
            if (communicator != null) {
                if (getDeviceVersionCode() < 2) {
                    // Old widget gap real value is coordinate value.
                    communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_WIDGET_GAP);
                    communicator.packFloatParam(percent2DialogPoint(mWidgetGap), false);
                } else {
                    communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_WIDGET_GAP_PERCENT);
                    communicator.packFloatParam(mWidgetGap, false);
                }
                communicator.send();
            }
        }
    }
    
    public float getWidgetGap() {
        return mWidgetGap;
    }

    /**
     * Only direct children are checked. Every other checked radio button with the same group id is
     * unchecked, and a non-radio widget is ignored.
     */
    @Override
    void deselectRadioButton(ScupWidgetBase widget) {
        if (!(widget instanceof ScupRadioButton)) {
            return;
        }
        
        int groupId = ((ScupRadioButton) widget).getGroupId();

        for (ScupWidgetBase checkingWidget : mWidgetList) {
            if (checkingWidget instanceof ScupRadioButton && checkingWidget != widget) {
                ScupRadioButton radioButton = (ScupRadioButton) checkingWidget;
                
                if (radioButton.getGroupId() == groupId && radioButton.isChecked() == true) {
                    radioButton.setUnchecked();
                }
            }
        }
    }
    
    @Override
    public void destroy() {
        super.destroy();
        
        // Children are detached only after the container's own destroy, and the list is then
        // emptied so later walks see no children.
        for (int i = 0; i < mWidgetList.size(); i++) {
            mWidgetList.get(i).detachFromDialog();
        }

        mWidgetList.clear();
    }
    
    /**
     * Checks this widget first through super, then searches each child's subtree in list order.
     * Returns null if nothing matches.
     */
    @Override
    ScupWidgetBase findWidget(int instanceId) {
        ScupWidgetBase widget = super.findWidget(instanceId);
        if (widget != null) {
            return widget;
        }

        for (ScupWidgetBase child : mWidgetList) {
            widget = child.findWidget(instanceId);
            if (null != widget) {
                // found
                break;
            }
        }
        
        return widget;
    }
    
    @Override
    void updatePercentValue() {
        // Children are recalculated before the container itself.
        for (ScupWidgetBase child : mWidgetList) {
            child.updatePercentValue();
        }
        super.updatePercentValue();
    }
    
    @Override
    int onCommand(int instanceId, int classId, int functionId, ByteBuffer buffer,
            int bufferIdx) {
        // An unknown instance id returns bufferIdx unchanged, so no bytes are counted as consumed.
        ScupWidgetBase widget = findWidget(instanceId);
        if (widget == null) {
            return bufferIdx;
        }

        return widget.onCommand(instanceId, classId, functionId, buffer, bufferIdx);
    }
    
    @Override
    void onRecovery() {
        super.onRecovery();
        
        // Forced re-sends restore the remote gap and alignment even though the local values did
        // not change; each child then recovers its own state.
        setWidgetGap(mWidgetGap, true);
        setWidgetAlignment(mAlign, true);
        
        for (ScupWidgetBase child : mWidgetList) {
            child.onRecovery();
        }
    }

    @Override
    ScupWidgetBase findWidgetByTag(String tag) {
        ScupWidgetBase widget = super.findWidgetByTag(tag);
        if (widget != null) {
            return widget;
        }

        for (ScupWidgetBase child : mWidgetList) {
            // Null entries are skipped so one empty slot does not stop the search.
            if (child == null) continue;

            widget = child.findWidgetByTag(tag);
            if (null != widget) {
                // found
                break;
            }
        }

        return widget;
    }

    @Override
    void parseXml(XmlPullParser parser) {
        super.parseXml(parser);

        AttributeSet attrs = Xml.asAttributeSet(parser);

        // Float.parseFloat throws on non-numeric text, and setWidgetGap throws outside 0..100.
        String widgetGapAttr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "widgetGap");
        if (widgetGapAttr != null) {
            setWidgetGap(Float.parseFloat(widgetGapAttr));
        }

        String alignVerticalCenterAttr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "alignVerticalCenter");
        // Both attributes are combined, so two "true" values give 0x03. Values other than "true"
        // or "false" are logged and ignored.
        int align = WIDGET_ALIGN_NONE;
        if (alignVerticalCenterAttr != null) {
            if (alignVerticalCenterAttr.equals("true")) {
                align |= WIDGET_ALIGN_VERTICAL_CENTER;
            } else if (alignVerticalCenterAttr.equals("false")) {
                // Do nothing
            } else {
                Log.w(TAG, "Parsing XML : invalid value for 'alignVerticalCenter' attribute");
            }
        }

        String alignHorizontalCenterAttr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "alignHorizontalCenter");
        if (alignHorizontalCenterAttr != null) {
            if (alignHorizontalCenterAttr.equals("true")) {
                align |= WIDGET_ALIGN_HORIZONTAL_CENTER;
            } else if (alignHorizontalCenterAttr.equals("false")) {
                // Do nothing
            } else {
                Log.w(TAG, "Parsing XML : invalid value for 'alignHorizontalCenter' attribute");
            }
        }

        // With neither flag set, the existing alignment is left untouched rather than reset to
        // none.
        if (align != WIDGET_ALIGN_NONE) {
            setWidgetAlignment(align);
        }

    }

    @Override
    int getClassId() {
        return CLASS_ID;
    }
}
