package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

public class ScupSpinner extends ScupWidgetBase {

    @Override
    int getClassId() {
        return CLASS_ID;
    }
    /** @hide */
    static final int CLASS_ID = 6;

    public static final int STYLE_VERTICAL = 0x01;
    public static final int STYLE_HORIZONTAL = 0x02;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_FOCUS = 1;
    public static final int STATE_MAX = 2;

    // message type define
    class FUNC {
        private static final byte FUNC_ADD_ITEM_TEXT = 0x10;
        private static final byte FUNC_DELETE_ITEM = 0x11;
        private static final byte FUNC_DELETE_ALL_ITEM = 0x12;
        private static final byte FUNC_SET_ROTATABLE = 0x13;
        private static final byte FUNC_SET_ITEM_TEXT_COLOR = 0x15;
        private static final byte FUNC_SET_SPIN_BOX_CLICK_LISTENER = 0x16;
        private static final byte FUNC_SET_TEXT_SIZE = 0x17;
        private static final byte FUNC_SET_PADDING = 0x18;
        private static final byte FUNC_SET_DIRECTION = 0x19;
        private static final byte FUNC_ADD_ITEM_IMAGE = 0x14;
        private static final byte FUNC_SET_SPIN_BOX_CHANGED_LISTENER = 0x1a;
        private static final byte FUNC_SET_ITEM_TEXT = 0x1b;
        private static final byte FUNC_SET_ITEM_IMAGE = 0x1c;
        private static final byte FUNC_SET_CURRENT_ITEM = 0x1d;
        private static final byte FUNC_SET_TEXT_SIZE_PERCENT = 0x1E;
    };

    private static final byte RECV_LISTENER = 2;
    private static final byte RECV_SYNC_DATA = 3;

    /**
     * The listener interface for receiving clicking events on a spinner.
     * The class that is interested in processing a spinner click event implements this interface,
     * and the object created with that class is registered with a component using the
     * component's setClickListener method.
     * When the spinner is clicked, that object's onClick method is invoked.
     * 
     */
    public static interface ClickListener {
        /**
         * Called when a spinner is clicked.
         * 
         * @param view (@link ScupSpinner) The spinner that was clicked.
         * @param position The index of the selected item.
         */
        void onClick(ScupSpinner view, int position);
    };

    /**
     * The listener interface for receiving changed events on a spinner.
     * The class that is interested in processing a spinner changed event implements this interface,
     * and the object created with that class is registered with a component using the
     * component's setChangeListener method.
     * When the selected item changes, that object's onChanged method is invoked.
     * 
     */
    public static interface ChangeListener {
        /**
         * Called when item focus is changed.
         * 
         * @param view (@link ScupSpinner) The spinner that was changed.
         * @param position The index of the selected item.
         */
        void onChanged(ScupSpinner view, int position);
    };

    private static final String TAG = ScupSpinner.class.getSimpleName();

    private int mStyle;

    private static class ItemData {
        // one of each must be not null
        public String mText = null;
        public Bitmap mBitmap = null;
    };

    public static final int ITEM_MAX = 128;

    private final SparseArray<ItemData> mapItemById = new SparseArray<ItemData>();;

    private ClickListener mClickListener;

    private ChangeListener mChangeListener;

    private float mContentTextSize = 5.5555f;

    private ChangeListener mDefaultListener = new ChangeListener() {
        @Override
        public void onChanged(ScupSpinner view, int position) {
            // do nothing
        }
    };

    private float mPaddingLeft = 0;
    private float mPaddingTop = 0;
    private float mPaddingRight = 0;
    private float mPaddingBottom = 0;

    private boolean mRotatable = true;

    private final int[] mTextColor = {
            Color.WHITE, Color.BLACK
    };

    private int mCurrentItem = -1;

    /**
     * Instantiates a new scup spinner.
     * 
     * @param dialog The dialog
     * @param container (@link ScupContainer) The parent of the spinner
     * @param style The style of the spinner
     *            should be one of ScupSpinner.STYLE_*
     * 
     * @throws IllegalArgumentException if the parameter style is invalid.
     * 
     */
    public ScupSpinner(ScupDialog dialog, ScupContainer container, int style) {
        super(dialog, container, CLASS_ID);

        if (!(style == ScupSpinner.STYLE_VERTICAL || style == ScupSpinner.STYLE_HORIZONTAL)) {
            super.destroy();
            throw new IllegalArgumentException(" The spinner style is invalid.");
        }

        setDirection(style);
        super.setBackgroundColorValue(Color.TRANSPARENT);

        if (getDeviceVersionCode() <= 1) {
            setDefaultListener();
        }
    }

    /**
     * Instantiates a new scup spinner.
     * 
     * @param dialog The dialog
     * @param style The style of the spinner
     *            should be one of ScupSpinner.STYLE_*
     * 
     * @throws IllegalArgumentException if the parameter style is invalid.
     * 
     */
    public ScupSpinner(ScupDialog dialog, int style) {
        this(dialog, null, style);
    }

    /**
     * Instantiates a new scup spinner that is a copy of the spinner.
     * 
     * @param dialog The dialog that the widget will display in
     * @param spinner The spinner which will be copied
     * 
     * @throws NullPointerException if the parameter spinner is null.
     */
    public ScupSpinner(ScupDialog dialog, ScupSpinner spinner) {
        this(dialog, STYLE_HORIZONTAL);
        copy(spinner);
    }

    /**
     * Instantiates a new scup spinner that is a copy of the spinner.
     * 
     * @param dialog The dialog that the widget will display in
     * @param container The parent for new spinner
     * @param spinner The spinner which will be copied
     * 
     * @throws NullPointerException if the parameter spinner is null.
     */
    public ScupSpinner(ScupDialog dialog, ScupContainer container, ScupSpinner spinner) {
        this(dialog, container, STYLE_HORIZONTAL);
        copy(spinner);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void destroy() {
        mDefaultListener = null;
        super.destroy();
    }

    /**
     * Returns the id of selected item .
     * 
     * @return The id of the item currently selected.
     */
    public int getCurrentItemId() {
        return mCurrentItem;
    }

    /**
     * Add a text item to the spinner at the end.
     * 
     * @param itemId The id of the item
     * @param resId The resource id of text for the new item
     * 
     * @throws IllegalArgumentException if the itemCount is be over than ScupSpinner.ITEM_MAX.
     * @throws IllegalArgumentException if the parameter text is null.
     * 
     */
    public void addTextItem(int itemId, int resId) {
        addTextItem(itemId, getString(resId));
    }

    /**
     * Add a text item to the spinner at the end.
     * 
     * @param itemId The id of the item
     * @param text The text for the new item
     * 
     * @throws IllegalArgumentException if the itemCount is be over than ScupSpinner.ITEM_MAX.
     * @throws IllegalArgumentException if the parameter text is null.
     * 
     */
    public void addTextItem(int itemId, String text) {
        addTextItem(itemId, text, false);
    }

    private void addTextItem(int itemId, String text, boolean overwrite) {
        if (mapItemById.size() >= ScupSpinner.ITEM_MAX && !overwrite) {
            throw new IllegalArgumentException("total item count can not be over than 128");
        }

        if (text == null) {
            throw new IllegalArgumentException("text is null");
        }

        if (itemId < 0) {
            throw new IllegalArgumentException("id can not be negative");
        }

        if (!overwrite && mapItemById.get(itemId) != null) {
            throw new IllegalArgumentException("The Duplicated item ID");
        }

        ItemData item = mapItemById.get(itemId);

        if (overwrite || item == null) {
            if (item == null) {
                item = new ItemData();
                mapItemById.put(itemId, item);

                if (mCurrentItem == -1) {
                    mCurrentItem = mapItemById.keyAt(0);
                }
            }
            item.mText = text;

            ScupCommunicator s = getCommunicator();
            if (s != null) {
                s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_ADD_ITEM_TEXT);
                s.packIntParam(itemId, true);
                s.packStringParam(text, false);
                s.send();
            }
        }
    }

    /**
     * Add a image item to the spinner at the end.
     * 
     * @param itemId The id of the item
     * @param resId The resource id of image for the new item
     * 
     * @throws IllegalArgumentException if the itemCount is be over than ScupSpinner.ITEM_MAX.
     * @throws IllegalArgumentException if the parameter bitmap is null.
     * 
     */
    public void addImageItem(int itemId, int resId) {
        addImageItem(itemId, getBitmap(resId));
    }

    /**
     * Add a image item to the spinner at the end.
     * 
     * @param itemId The id of the item
     * @param bitmap The image for the new item
     * 
     * @throws IllegalArgumentException if the itemCount is be over than ScupSpinner.ITEM_MAX.
     * @throws IllegalArgumentException if the parameter bitmap is null.
     * 
     */
    public void addImageItem(int itemId, Bitmap bitmap) {
        addImageItem(itemId, bitmap, false);
    }

    private void addImageItem(int itemId, Bitmap bitmap, boolean overwrite) {
        if (mapItemById.size() >= ScupSpinner.ITEM_MAX && !overwrite) {
            throw new IllegalArgumentException("total item count can not be over than 128");
        }

        if (bitmap == null) {
            throw new IllegalArgumentException("Image is null");
        }

        if (itemId < 0) {
            throw new IllegalArgumentException("id can not be negative");
        }

        if (!overwrite && mapItemById.get(itemId) != null) {
            throw new IllegalArgumentException("The Duplicated item ID");
        }

        ItemData item = mapItemById.get(itemId);

        if (overwrite || item == null) {
            if (item == null) {
                item = new ItemData();
                mapItemById.put(itemId, item);

                if (mCurrentItem == -1) {
                    mCurrentItem = itemId;
                }
            }

            long bitmapId = getBitmapId(bitmap);

            item.mBitmap = bitmap;

            ScupCommunicator s = getCommunicator();
            if (s != null) {
                s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_ADD_ITEM_IMAGE);
                s.packIntParam(itemId, true);
                s.packBitmapParam(bitmapId, bitmap, false);
                s.send();
            }
        }
    }

    /**
     * Remove an item from the spinner.
     * 
     * @param itemId The ID of the item
     * 
     * @throws IllegalArgumentException if itemId doesn't exist.
     * 
     */
    public void removeItem(int itemId) {
        ItemData item = mapItemById.get(itemId);

        if (item == null) {
            throw new IllegalArgumentException("Invalid item Id");
        }

        if (item != null) {
            mapItemById.remove(itemId);

            if (mapItemById.size() == 0) {
                mCurrentItem = -1;
            } else {
                mCurrentItem = mapItemById.keyAt(0);
            }
        }

        ScupCommunicator s = getCommunicator();
        if (s != null) {
            s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_DELETE_ITEM);
            s.packIntParam(itemId, false);
            s.send();
        }
    }

    /**
     * Remove all items from the spinner.
     */
    public void removeItemAll() {
        mapItemById.clear();

        ScupCommunicator s = getCommunicator();
        if (s != null) {
            s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_DELETE_ALL_ITEM);
            s.packVoidParam();
            s.send();
        }

        mCurrentItem = -1;
    }

    /**
     * Enables the spinner rotation.
     * before: 0 - 1 - 2 - 0 - 1 - 2 after: 0 - 1 - 2
     * 
     * @param enable The initial rotation enabling status;
     *            true for enable, false for disable.
     */
    public void setCirculationEnabled(boolean enable) {
        setCirculationEnabled(enable, false);
    }

    /**
     * @hide
     */
    private void setCirculationEnabled(boolean enable, boolean overwrite) {
        if (mRotatable != enable || overwrite) {
            mRotatable = enable;

            ScupCommunicator s = getCommunicator();
            if (s != null) {
                s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_SET_ROTATABLE);
                s.packByteParam((byte) (enable ? 1 : 0), false);
                s.send();
            }
        }
    }

    /**
     * Checks if the spinner rotation is enabled.
     * 
     * @return true, if the rotation is enabled;
     *         otherwise, false.
     */
    public boolean isCirculationEnabled() {
        return mRotatable;
    }

    /**
     * Sets the text color of the spinner.
     * 
     * @param color The color parameter should be an array
     *            of two elements(0,1). the first for normal state; the
     *            second for focused state.
     * 
     * @throws IllegalArgumentException if the parameter color is null or
     *             the length of the parameter color array is not equal to
     *             2.
     */
    public void setTextColor(int[] color) {
        setTextColor(color, false);
    }

    /**
     * @hide
     */
    private void setTextColor(int[] color, boolean overwrite) {
        if (color == null || color.length != STATE_MAX) {
            throw new IllegalArgumentException("Invalid input parameter");
        }

        if (overwrite || mTextColor[0] != color[0] || mTextColor[1] != color[1]) {
            for (int i = 0; i < STATE_MAX; ++i) {
                mTextColor[i] = color[i];
            }

            ScupCommunicator s = getCommunicator();
            if (s != null) {
                s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_SET_ITEM_TEXT_COLOR);
                s.packIntArrayParam(color, false);
                s.send();
            }
        }
    }

    /**
     * Get the text color of the spinner.
     * Normal text color is first element of array and focused text color is second element of array.
     * 
     * @return The text color of the spinner
     */
    public int[] getTextColor() {
        return mTextColor;
    }

    /**
     * Sets the click listener of the spinner.
     * 
     * @param listener ScupSpinner.ClickListener
     */
    public void setClickListener(ClickListener listener) {
        mClickListener = listener;

        ScupCommunicator s = getCommunicator();
        if (s != null) {
            s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_SET_SPIN_BOX_CLICK_LISTENER);
            s.packIntParam(listener != null ? listener.hashCode() : 0, false);
            s.send();
        }
    }

    /**
     * Sets the change listener of the spinner.
     * 
     * @param listener ScupSpinner.ChangeListener
     */
    public void setChangeListener(ChangeListener listener) {
        if (getDeviceVersionCode() <= 1) {
            mChangeListener = listener;
        } else {
            mChangeListener = listener;

            ScupCommunicator s = getCommunicator();
            if (s != null) {
                s.packCommand(getDialogId(), getId(), CLASS_ID,
                        FUNC.FUNC_SET_SPIN_BOX_CHANGED_LISTENER);
                s.packIntParam(listener != null ? listener.hashCode() : 0, false);
                s.send();
            }
        }
    }

    private void setDefaultListener() {
        ScupCommunicator s = getCommunicator();
        if (s != null) {
            s.packCommand(getDialogId(), getId(), CLASS_ID,
                    FUNC.FUNC_SET_SPIN_BOX_CHANGED_LISTENER);
            s.packIntParam(mDefaultListener != null ? mDefaultListener.hashCode() : 0, false);
            s.send();
        }
    }

    /**
     * Sets the text size of the spinner.
     * 
     * @param size spinner text size
     *            should be more than 0 and less than or equal to {@see ScupWidgetBase#TEXT_SIZE_MAX} value
     * 
     * @throws IllegalArgumentException if the parameter size is not more than 0 or
     *             bigger than {@see ScupWidgetBase#TEXT_SIZE_MAX}.
     */
    public void setTextSize(float size) {
        setTextSize(size, false);
    }

    /**
     * @hide
     */
    private void setTextSize(float size, boolean overwrite) {
        if (size <= 0.0f || size > TEXT_SIZE_MAX) {
            throw new IllegalArgumentException("size should be more than 0 ~ ScupWidgetBase.TEXT_SIZE_MAX value.");
        }

        if (overwrite || mContentTextSize != size) {
            mContentTextSize = size;
            ScupCommunicator s = getCommunicator();
            if (s != null) {
                if (getDeviceVersionCode() < 2) {
                    s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_SET_TEXT_SIZE);
                    s.packFloatParam(percent2ScreenPoint(mContentTextSize), false);
                } else {
                    s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_SET_TEXT_SIZE_PERCENT);
                    s.packFloatParam(mContentTextSize, false);
                }

                s.send();
            }
        }
    }

    /**
     * Get the text size of the spinner.
     * 
     * @return The text size of the spinner.
     */
    public float getTextSize() {
        return mContentTextSize;
    }

    /**
     * Sets the padding of the spinner.
     * 
     * @param left margin from the left;
     *            value not less than 0.0f
     * @param top margin from the top;
     *            value not less than 0.0f
     * @param right margin from the right;
     *            value not less than 0.0f
     * @param bottom margin from the bottom;
     *            value not less than 0.0f
     *            default value is 0.0f, respectively
     * 
     * @throws IllegalArgumentException if any parameter value is negative
     */
    private void setPadding(float left, float top, float right, float bottom) {
        setPadding(left, top, right, bottom, false);
    }

    /**
     * @hide
     */
    private void setPadding(float left, float top, float right, float bottom, boolean overwrite) {
        if (left < 0.0f || top < 0.0f || right < 0.0f || bottom < 0.0f) {
            throw new IllegalArgumentException("padding value can not be negative");
        }

            if (overwrite || mPaddingLeft != left || mPaddingTop != top || mPaddingRight != right
                    || mPaddingBottom != bottom)
        {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;

            ScupCommunicator s = getCommunicator();
            if (s != null) {
                s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_SET_PADDING);
                s.packFloatParam(mPaddingLeft, true);
                s.packFloatParam(mPaddingTop, true);
                s.packFloatParam(mPaddingRight, true);
                s.packFloatParam(mPaddingBottom, false);
                s.send();
            }
        }
    }

    /**
     * Returns the margin from the left of the spinner.
     * 
     * @return Margin from the left. The default value is 0.0f.
     */
    private float getPaddingLeft() {
        return mPaddingLeft;
    }

    /**
     * Returns the margin from the top of the spinner.
     * 
     * @return Margin from the top. The default value is 0.0f.
     */
    private float getPaddingTop() {
        return mPaddingTop;
    }

    /**
     * Returns the margin from the right of the spinner.
     * 
     * @return Margin from the right. The default value is 0.0f.
     */
    private float getPaddingRight() {
        return mPaddingRight;
    }

    /**
     * Returns the margin from the bottom of the spinner.
     * 
     * @return Margin from the bottom. The default value is 0.0f.
     */
    private float getPaddingBottom() {
        return mPaddingBottom;
    }

    /**
     * Sets the currently selected item.
     * 
     * @param itemId The ID of the item to be selected
     * 
     * @throws IllegalArgumentException if itemId doesn't exist.
     */
    public void setCurrentItem(int itemId) {
        setCurrentItem(itemId, false);
    }

    /**
     * @hide
     */
    private void setCurrentItem(int itemId, boolean overwrite) {

        ItemData item = mapItemById.get(itemId);

        if (item == null) {
            throw new IllegalArgumentException("Invalid itemId");
        }

        if (overwrite || mCurrentItem != itemId) {
            mCurrentItem = itemId;
        }

        ScupCommunicator s = getCommunicator();
        if (s != null) {
            s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_SET_CURRENT_ITEM);
            s.packIntParam(itemId, false);
            s.send();
        }
    }

    @Override
    int onCommand(int instanceId, int classId, int funcId, ByteBuffer data, int offset)
    {
        int type;
        int index;
        int listenerId;

        if (classId != CLASS_ID) {
            Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
            return offset;
        }

        if (instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return offset;
        }

        switch (funcId)
        {
            case RECV_LISTENER:
                type = ScupCommunicator.unpackDataType(data, offset);
                if (type != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return offset + 1;
                }
                offset++;
                listenerId = ScupCommunicator.unpackIntParam(data, offset);
                offset += Integer.SIZE/8;

                type = ScupCommunicator.unpackDataType(data, offset);
                if (type != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return offset + 1;
                }
                offset++;
                byte invalidIndexFlag = ScupCommunicator.unpackByteParam(data, offset);
                // skips the byte and the data type of the following parameter
                offset += Byte.SIZE/8 + 1;
                // parameter 2
                if (mClickListener != null && mClickListener.hashCode() == listenerId) {
                    if (invalidIndexFlag == 0)
                    {
                        index = ScupCommunicator.unpackIntParam(data, offset);
                        offset += Integer.SIZE/8;
                        mClickListener.onClick(this, index);
                    }
                } else if ((getDeviceVersionCode() <= 1 && mDefaultListener != null && mDefaultListener.hashCode() == listenerId)
                        || (getDeviceVersionCode() > 1 &&  mChangeListener != null && mChangeListener.hashCode() == listenerId))
                {
                    if (invalidIndexFlag == 0)
                    {
                        index = ScupCommunicator.unpackIntParam(data, offset);
                        offset += Integer.SIZE/8;
                        mCurrentItem = index;
                        if (mChangeListener != null) {
                            mChangeListener.onChanged(this, index);
                        }
                    }
                } else {
                    Log.w(TAG, "Cannot found the listener id");
                }
                break;
            case RECV_SYNC_DATA:
                type = ScupCommunicator.unpackDataType(data, offset);
                if (type != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return offset + 1;
                }
                offset++;
                mCurrentItem = ScupCommunicator.unpackIntParam(data, offset);
                offset += Integer.SIZE/8;
                break;
            default:
        }
        return offset;
    }

    private void setDirection(int style)
    {
        mStyle = style;

        ScupCommunicator s = getCommunicator();
        if (s != null) {
            s.packCommand(getDialogId(), getId(), CLASS_ID, FUNC.FUNC_SET_DIRECTION);
            s.packByteParam((byte) style, false);
            s.send();
        }
    }

    private void sync(ScupSpinner spinner, boolean overwrite) {
        setDirection(spinner.mStyle);

        for (int i = 0; i < spinner.mapItemById.size(); ++i) {
            int key = spinner.mapItemById.keyAt(i);
            ItemData item = spinner.mapItemById.valueAt(i);

            if (item != null) {
                if (item.mText != null) {
                    addTextItem(key, item.mText, overwrite);
                } else {
                    addImageItem(key, item.mBitmap, overwrite);
                }
            }
        }

        setTextColor(spinner.mTextColor, overwrite);

        setClickListener(spinner.mClickListener);

        if (getDeviceVersionCode() <= 1) {
            mChangeListener = spinner.mChangeListener;
            setDefaultListener();
        } else {
            setChangeListener(spinner.mChangeListener);
        }

        setTextSize(spinner.mContentTextSize, overwrite);

        setCirculationEnabled(spinner.mRotatable, overwrite);

        if (mapItemById.get(spinner.mCurrentItem) != null) {
            setCurrentItem(spinner.mCurrentItem, overwrite);
        }
    }

    @Override
    void onRecovery() {
        super.onRecovery();

        sync(this, true);
    }

    private void copy(ScupSpinner spinner) {
        super.copy(spinner);

        sync(spinner, false);
    }

    @Override
    void parseXml(XmlPullParser parser)
    {
        super.parseXml(parser);

        AttributeSet attr = Xml.asAttributeSet(parser);
        String value = attr.getAttributeValue(Scup.getXmlNameSpace(), "circulationEnabled");
        if (value != null) {
            if (value.equals("false")) {
                setCirculationEnabled(false);
            } else {
                if (!value.equals("true")) {
                    Log.w(TAG, "Parsing XML : invalid value for 'circulationEnabled' attribute");
                }
            }
        }
        value = attr.getAttributeValue(Scup.getXmlNameSpace(), "currentItem");
        if (value != null) {
            setCurrentItem(Integer.parseInt(value));
        }
        value = attr.getAttributeValue(Scup.getXmlNameSpace(), "textSize");
        if (value != null) {
            setTextSize(Float.parseFloat(value));
        }
    }
};
