package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class provides certain methods of Thumbnail ListBox
 */
public class ScupThumbnailListBox extends ScupWidgetBase
{
    private static final String TAG = ScupThumbnailListBox.class.getSimpleName();
    static final int CLASS_ID = 7;

    private static final byte RECV_THUMBNAIL_LISTENER = 2;

    private static final byte FUNC_ADD_ITEM                  = 16;
    private static final byte FUNC_CHANGE_ITEM               = 17;
    private static final byte FUNC_REMOVE_ITEM               = 18;
    private static final byte FUNC_REMOVE_ITEM_ALL           = 19;
    private static final byte FUNC_SHOW_SCROLL_BAR           = 20;
    private static final byte FUNC_SET_THUMBNAIL_LISTENER    = 21;
    private static final byte FUNC_SET_FOCUS_ITEM            = 22;
    private static final byte FUNC_SET_FOCUS_BORDER_COLOR    = 23;
    private static final byte FUNC_SET_FOCUS_BORDER_WIDTH    = 24;


    private ClickListener mListener = null;
    private int mFocusBorderColor = 0x00000000;
    private int mCurrentFocusId = 0;
    private final ArrayList<ItemData> mItemDataList = new ArrayList<ItemData>();

    /**
     * This variable indicates the max value of ListBox item.
     */
    public static final int ITEM_MAX = 128;

    /**
     * Interface which provide both a listener and an onClick() method to be
     * taken when an event happens
     */
    public interface ClickListener
    {
        /**
         * This method is defined from User implementation, and called when an
         * event happens.
         * 
         * @param thumb
         *            Object who received the event
         * @param id
         *            id of a focused ThumbnailItem
         */
        public void onClick(ScupThumbnailListBox thumb, int id);
    }

    /**
     * The constructor for the ScupThumbnailListBox component.
     * 
     * @param dialog
     *            The root dialog which the widget is added to.
     */
    public ScupThumbnailListBox(ScupDialog dialog)
    {
        this(dialog, (ScupContainer)null);
    }
    
    public ScupThumbnailListBox(ScupDialog dialog, ScupThumbnailListBox thumb)
    {
        this(dialog);
        copy(thumb);
    }

    /**
     * The constructor for the ScupThumbnailListBox component.
     * 
     * @param dialog
     *            The root dialog which the widget is added to.
     * @param parent
     *            The container which the widget is added to.
     */
    public ScupThumbnailListBox(ScupDialog dialog, ScupContainer parent)
    {
        super(dialog, parent, CLASS_ID);

        super.setBackgroundColorValue(Color.TRANSPARENT);
        if (getDeviceVersionCode() <= 1) {
        	setFocusBorderColor(mFocusBorderColor, true);
        	mCurrentFocusId = 0;
		} else {
			 mCurrentFocusId = -1;
		}
    }
    
    public ScupThumbnailListBox(ScupDialog dialog, ScupContainer parent, ScupThumbnailListBox thumb)
    {
        this(dialog, parent);
        copy(thumb);
    }

    /**
     * This method is used to properly free the widget object when the widget is
     * no longer needed. The result from call object after destroy() is
     * undefined.
     */
    public void destroy()
    {
        super.destroy();
    }

    /**
     * Add a new Thumbnail items in the ListBox. Position depends upon the adding order
     * 
     * @param id
     *            user defined id which can be used for identifying a Thumbnail
     *            item
     * @param resourceId
     *            A resource ID of image in application package.
     *                     Thumbnail image of a new item
     * @exception IllegalArgumentException
     *                <ul>
     *                <li>The bitmap image is null.</li>
     *                <li>The duplicated item ID</li>
     *                <li>id can not be negative</li>
     *                <li>total item count can not be over than 128</li>
     *                <ul>
     */

    public void addItem(int id, int resId) {
    	addItem(id, getBitmap(resId));
    }
    /**
     * Add a new Thumbnail items in the ListBox. Position depends upon the adding order
     * 
     * @param id
     *            user defined id which can be used for identifying a Thumbnail
     *            item
     * @param icon
     *            Thumbnail image of a new item
     * @exception IllegalArgumentException
     *                <ul>
     *                <li>The bitmap image is null.</li>
     *                <li>The duplicated item ID</li>
     *                <li>id can not be negative</li>
     *                <li>total item count can not be over than 128</li>
     *                <ul>
     */
    public void addItem(int id, Bitmap icon)
    {
        addItem(id, icon, false);
    }

    private void addItem(int id, Bitmap icon, boolean sync)
    {
        if (mItemDataList.size() >= ITEM_MAX && (sync == false)) {
            throw new IllegalArgumentException("total item count can not be over than "+ITEM_MAX);
        }
        if (icon == null) {
            throw new IllegalArgumentException("The bitmap image is null.");
        }
        if ( id < 0) {
            throw new IllegalArgumentException("id can not be negative");
        }

        boolean found = false;
        ItemData item;
        for (int i = 0; i < mItemDataList.size(); ++i) {
            item = mItemDataList.get(i);
            if (item != null) {
                if (id == item.id) {
                    found = true;
                    break;
                }
            }
        }
        if (sync == false && found == true) {
            throw new IllegalArgumentException("The Duplicated item ID");

        } else if (sync == true || found == false) {
            if (found == false) {
                item = new ItemData();
                item.id = id;
                item.icon = icon;
                mItemDataList.add(item);
            }
            long bmpId = getBitmapId(icon);
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_ADD_ITEM);
                communicator.packIntParam(id, true);
                communicator.packBitmapParam(bmpId, icon, false);
                communicator.send();
            }
        }

    }

    /**
     * Remove a specified item
     * 
     * @param id
     *            user defined id which used for identifying the above item.
     * @exception IllegalArgumentException
     *                <ul>
     *                <li>id is invalid</li>
     *                <ul>
     */
    public void removeItem(int id)
    {
        boolean found = false;
        for (int i = 0; i < mItemDataList.size(); ++i) {
            ItemData item = mItemDataList.get(i);
            if (item != null) {
                if (id == item.id) {
                	if (id == mCurrentFocusId) {
                  		if (i == (mItemDataList.size()-1))	{
                  			if (mItemDataList.size() == 1) {
                  				if (getDeviceVersionCode() <= 1) {
                  					mCurrentFocusId = 0;
			                    } else {
			                    	mCurrentFocusId = -1;
		                    	}
                  			} else {
                  				mCurrentFocusId = mItemDataList.get(0).id;	
                  			}
                  		} else {
                  			mCurrentFocusId = mItemDataList.get(i+1).id;
                  		}
                	}
			        found = true;
			        mItemDataList.remove(i);
        			break;
        	    }
        	}
        }
        if (found == false) {
        	throw new IllegalArgumentException("id is invalid");
        }

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_REMOVE_ITEM);
            communicator.packIntParam(id, false);
            communicator.send();
        }
    }

    /**
     * Remove all items from a list. After this call, list is completely empty
     */
    public void removeItemAll()
    {
        mItemDataList.clear();
		if (getDeviceVersionCode() <= 1) {
			mCurrentFocusId = 0;
        } else {
        	mCurrentFocusId = -1;
    	}
        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_REMOVE_ITEM_ALL);
            communicator.packVoidParam();
            communicator.send();
        }
    }

    /**
     * Adds a listener which contains onClick() method to the ThumbnailListbox.
     * Whenever the listener is added to a ThumbnailListbox, the
     * old one is automatically replaced. When the ScupThumbnailListBox is
     * clicked, this listener is called.
     * 
     * @param listener
     *            The Listener which you want to add. This field can be NULL
     */
    public void setClickListener(ClickListener listener)
    {
        mListener = listener;

        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_THUMBNAIL_LISTENER);
            if (listener != null) {
                communicator.packIntParam(listener.hashCode(), false);
            } else {
                communicator.packIntParam(0, false);
            }
            communicator.send();
        }
    }

    /**
     * Move a current Focus to specified item.
     * 
     * @param id
     *            Item id which move to.
     * @exception IllegalArgumentException
     *                <ul>
     *                <li>id is invalid</li>
     *                <ul>
     */

    public void setFocusItem(int id)
    {
    	setFocusItem(id, false);
    }

    private void setFocusItem(int id, boolean sync)
    {
        boolean found = false;
        for (int i = 0; i < mItemDataList.size(); ++i) {
            ItemData item = mItemDataList.get(i);
            if (item != null) {
                if (item.id == id) {
                    found = true;
                }
            }
        }
        if (found == false) {
            throw new IllegalArgumentException("id is invalid");
        }

        if (sync == true || (id != getFocusItem())) {
        	mCurrentFocusId = id;
	        ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_FOCUS_ITEM);
	            communicator.packIntParam(id, false);
	            communicator.send();
	        }
        }
    }

    /**
     * This method will simply return the id of focused item
     * 
     * @return The integer value of focused item. If there is no item in
     *         ThumbnailListbox, the return value is 0 or -1 depending on the
     *         device version
     */
    public int getFocusItem()
    {
        return mCurrentFocusId;
    }

    /**
     * This method sets the color of ThumbnailListbox border
     * 
     * @param color
     *            The color of ThumbnailListbox border is changed
     */
    public void setFocusBorderColor(int color)
    {
        setFocusBorderColor(color, false);
    }

    private void setFocusBorderColor(int color, boolean sync)
    {
        if (mFocusBorderColor != color || sync == true) {
            mFocusBorderColor = color;

            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_FOCUS_BORDER_COLOR);
                communicator.packIntParam(color, false);
                communicator.send();
            }
        }
    }

    /**
     * This method returns the color of ThumbnailListbox border
     * 
     * @return The integer value of border color
     */
    public int getFocusBorderColor()
    {
        return mFocusBorderColor;
    }

    int onCommand(int instanceId, int classId, int functionId, ByteBuffer buf, int position)
    {
        if (classId != CLASS_ID) {
            Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
            return position;
        }

        if (instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return position;
        }
        position++;
        switch (functionId) {
            case RECV_THUMBNAIL_LISTENER: {
                int listenerId = ScupCommunicator.unpackIntParam(buf, position);
                position += 4;

                if (ScupCommunicator.unpackDataType(buf, position) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + functionId);
                    return position + 1;
                }
                position++;

                int eventType = ScupCommunicator.unpackByteParam(buf, position);
                // skips the data type of the following int without checking it
                position += 2;
                int itemId = ScupCommunicator.unpackIntParam(buf, position);
                position += 4;

                if (mListener != null && mListener.hashCode() == listenerId) {
                    if (eventType == 0) {
                        // ITEM CLICKED
                        mCurrentFocusId = itemId;
                        mListener.onClick(this, mCurrentFocusId);
                    } else {
                        Log.i(TAG, "Thumb Listener : Id isn't equal. " + mListener.hashCode() + "/" + listenerId);
                    }
                }
                break;
            }
            default:
                break;
        }
        return position;
    }

    private void sync(ScupThumbnailListBox thumb, boolean sync) 
    {
        for (int i = 0; i < thumb.mItemDataList.size(); ++i) {
			ItemData item = thumb.mItemDataList.get(i);
			if (item != null) {
				addItem(item.id, item.icon, sync);
			}
		}
		
		setClickListener(thumb.mListener);
		int defaultFocusItem = 0;
		if (getDeviceVersionCode() > 1) {
			defaultFocusItem = -1;
		} 
		if (thumb.mCurrentFocusId != defaultFocusItem) {
			setFocusItem(thumb.mCurrentFocusId, sync);
		}
		setFocusBorderColor(thumb.mFocusBorderColor, sync);
	}


    void onRecovery()
    {
        super.onRecovery();
        
        sync(this, true);
    }

    void parseXml(XmlPullParser parser) 
    {
    	super.parseXml(parser);

        AttributeSet attrSet = Xml.asAttributeSet(parser);

		long borderColorLong = getColorByAttribute(attrSet, "focusBorderColor", TAG);
		if (borderColorLong != -1) {
			setFocusBorderColor((int)borderColorLong);
		}
		
		final String focusItemString = attrSet.getAttributeValue(Scup.getXmlNameSpace(), "focusItem");
		if (focusItemString != null) {
			final int focusItem = Integer.parseInt(focusItemString);
			setFocusItem(focusItem);
		}
    }

    private static class ItemData
    {
        Bitmap icon;
        int id;
    }

    @Override
    int getClassId()
    {
        return CLASS_ID;
    }

	private void copy(ScupThumbnailListBox thumb)
	{
        super.copy(thumb);
        sync(thumb, false);
	}

}
