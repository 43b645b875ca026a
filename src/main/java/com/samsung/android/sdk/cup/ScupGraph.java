package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * A Graph widget.
 *
 */
public class ScupGraph extends ScupWidgetBase{

    private static final String TAG = ScupGraph.class.getSimpleName();
    static final int CLASS_ID = 11;

    public static final int STYLE_LINE = 0x0;
    public static final int STYLE_BAR = 0x1;

    /**
     * A graph style identifier mask.
     * This mask should be used when style property is checked.
     */
    public static final int GRAPH_STYLE_MAX = 2;

    /**
     * A maximum value of data supported.
     * CUP supports up to 128 data item values.
     */
    public static final int DATA_COUNT_MAX = 128;

    private static final byte FUNC_SET_STYLE = 0x10;
    private static final byte FUNC_SET_AXIS_COLOR = 0x11;
    private static final byte FUNC_SET_PADDING = 0x12;
    private static final byte FUNC_SET_SHOW_YAXIS = 0x13;
    private static final byte FUNC_SET_YAXIS_DATA = 0x14;
    private static final byte FUNC_SET_POINT_IMAGE = 0x15;
    private static final byte FUNC_ADD_DATA = 0x16;
    private static final byte FUNC_SET_DATA = 0x17;

    private int mStyle = STYLE_LINE; // line style by default                 /* Currently used Style */
    private boolean mflagSetYRange = false;
    private int mMinRange = 0;/* Range minimum value*/
    private int mMaxRange = 0, mMinValue = 0, mMaxValue = 0; /* Range maximum value*/
    private int mYStep = 0;                 	/* Y axis value separation step */

    private boolean mflagShowYAxis = true;
    private int mBaselineColor = Color.WHITE;    /* Y axis Baseline color */
    private int mTextColor = Color.WHITE;        /* Y axis Text color */
    private Bitmap mPointImage;                   /* Point image */
    private long mPointImageId = 0;

    private float mPaddingLeft = 3.0f;
    private float mPaddingTop = 3.0f;
    private float mPaddingRight = 3.0f;
    private float mPaddingBottom = 3.0f;

    private final SparseArray<ItemData> mItemMapById = new SparseArray<ItemData>();

    private static class ItemData {
        int value = 0;             		/* data value */
        int color = Color.WHITE;     		/* data color */
        String xAxisText = null;  	/* text on X axis */
        String valueText = null;  	/* text on value */

        public ItemData() {

        }
    }

    /**
     * Creates a graph with reference to the given dialog instance.
     * The newly created graph is added to the dialog container that the widget is referencing.
     *
     * @param dialog object that will be referenced by the newly created widget
     */
    public ScupGraph(ScupDialog dialog) {
        this(dialog, (ScupContainer)null);
    }

    /**
     * Creates a graph within the given container and reference to the given dialog instance.
     * The newly created graph is added to the given container.
     *
     * @param dialog object that will be referenced by the newly created widget.
     * @param container object that will hold the newly created widget as a child
     */
    public ScupGraph(ScupDialog dialog, ScupContainer container) {
        super(dialog, container, CLASS_ID);
    }

    /**
     * Parameterized constructor.
     *
     * @param dialog object that will be referenced the newly created widget.
     * @param graph object that will be copied into the newly created widget.
     */
    public ScupGraph(ScupDialog dialog, ScupGraph graph) {
        this(dialog);
        copy(graph);
    }

    /**
     * Parameterized constructor.
     *
     * @param dialog object that will be referenced the newly created widget.
     * @param container object that will hold the newly created widget as a child the given container.
     * @param graph object that will be copied into the newly created widget.
     */
    public ScupGraph(ScupDialog dialog, ScupContainer container, ScupGraph graph) {
        this(dialog, container);
        copy(graph);
    }

    /**
     * Destroy this graph.
     * Resources used by this graph will be released.
     * <p>
     * After calling this method, accessing this graph is undefined.
     * </p>
     */
    @Override
    public void destroy() {
        mPointImage = null;

        super.destroy();
    }

    private void setStyle(int style, boolean force) {

        if ((style != STYLE_LINE) && (style != STYLE_BAR)) {
            throw new IllegalArgumentException("style is invalid.");
        }

        if (force || mStyle != style) {
            mStyle = style;
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_STYLE);
                com.packIntParam(style, false);
                com.send();
            }
        }
    }

    /**
     * Set the style of this graph.
     *
     * @param style style identifier which can be one of the following:
     *                    <ul>
     *                    <li>STYLE_LINE
     *                    <li>STYLE_BAR
     *                    </ul>
     */
    public void setStyle(int style) {
        setStyle(style, false);
    }

    /**
     * Get the style of this graph.
     *
     * @return a style identifier, which can be one of following:
     *              <ul>
     *              <li>STYLE_LINE
     *              <li>STYLE_BAR
     *              </ul>
     */
    public int getStyle() {
        return mStyle;
    }

    private void setAxisColor(int baselineColor, int textColor, boolean force) {

        if (force || mBaselineColor != baselineColor || mTextColor != textColor) {

            mBaselineColor = baselineColor;
            mTextColor = textColor;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_AXIS_COLOR);
                com.packIntParam(mBaselineColor, true);
                com.packIntParam(mTextColor, false);
                com.send();
            }
        }
    }

    /**
     * Set the text color of the axis value and baseline color.
     *
     * @param textColor axis text color
     * @param baselineColor axis baseline color
     */
    public void setAxisColor(int baselineColor, int textColor) {
        setAxisColor(baselineColor, textColor, false);
    }

    /**
     * Get the base line color of the Y axis.
     *
     * @return color value represented as an integer in the form 0xAARRGGBB.
     */
    public int getAxisBaselineColor() {
        return mBaselineColor;
    }

    /**
     * Get the text color of the Y axis.
     *
     * @return color value represented as an integer in the form 0xAARRGGBB.
     */
    public int getAxisTextColor() {
        return mTextColor;
    }

    /**
     * Show the Y axis of this graph.
     */
    public void showYAxis() {

        if (mflagShowYAxis != true) {
            mflagShowYAxis = true;
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_SHOW_YAXIS);
                com.packByteParam((byte) 1, false);
                com.send();
            }
        }
    }

    /**
     * Hide the Y axis of this graph.
     */
    public void hideYAxis() {

        if (mflagShowYAxis) {
            mflagShowYAxis = false;
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_SHOW_YAXIS);
                com.packByteParam((byte) 0, false);
                com.send();
            }
        }
    }

    /**
     * Set the Y axis range value of this graph.
     * Users can set the range value covering minimum/maximum range and the value separation step manually.
     *
     * @param minRange value defining min range
     * @param maxRange value defining max range
     * @param step value separation step
     */
    public void setYAxisRange(int minRange, int maxRange, int step) {
        setYAxisRange(minRange, maxRange, step, false);
    }

    private void setYAxisRange(int minRange, int maxRange, int step, boolean force) {

        if (minRange >= maxRange) {
            throw new IllegalArgumentException("Minimum value can not be greater than or equal to maximum value");
        }

        if (mItemMapById.size() != 0) {
            if ((minRange > mMinValue) || (maxRange < mMaxValue)) {
                throw new IllegalArgumentException("New minimum or maximum value can not be in the pre-exist data range");
            }
        }

        if ((step <= 0) || (step > maxRange && -step < minRange)) {
            throw new IllegalArgumentException("Step size has to greater than 0, and less than Y axis absolute range value.");
        }

        if (force || mMinRange != minRange || mMaxRange != maxRange || mYStep != step) {
            mflagSetYRange = true;
            mMinRange = minRange;
            mMaxRange = maxRange;
            mYStep = step;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_YAXIS_DATA);
                com.packIntParam(mMinRange, true);
                com.packIntParam(mMaxRange, true);
                com.packIntParam(mYStep, false);
                com.send();
            }
        }
    }

    /**
     * Get the value of a data.
     *
     * @param itemId an identifier of a data
     * @return value of data specified.
     */
    public int getDataValue(int itemId)
    {
        ItemData item = mItemMapById.get(itemId);
        if(item != null) {
            return item.value;
        } else {
            throw new IllegalArgumentException("Invalid item id");
        }
    }

    /**
     * Get the color value of a data.
     *
     * @param itemId an identifier of a data
     * @return color value of data specified.
     */
    public int getDataColor(int itemId) {
        ItemData item = mItemMapById.get(itemId);
        if(item != null) {
            return item.color;
        } else {
            throw new IllegalArgumentException("Invalid item id");
        }
    }

    /**
     * Get the text of the point in X axis.
     *
     * @param itemId an identifier of a data
     * @return string of X axis data specified.
     */
    public String getDataXAxisText(int itemId) {
        ItemData item = mItemMapById.get(itemId);
        if(item != null) {
            return item.xAxisText;
        } else {
            throw new IllegalArgumentException("Invalid item id");
        }
    }

    /**
     * Get the text of a data.
     *
     * @param itemId an identifier of a data
     * @return string of a data specified.
     */
    public String getDataValueText(int itemId) {
        ItemData item = mItemMapById.get(itemId);
        if(item != null) {
            return item.valueText;
        } else {
            throw new IllegalArgumentException("Invalid item id");
        }
    }

    /**
     * Get the minimum value of Y axis range set.
     *
     * @return minimum value.
     */
    public int getYAxisMinRange() {
        return mMinRange;
    }

    /**
     * Get the maximum value of Y axis range set.
     *
     * @return maximum value.
     */
    public int getYAxisMaxRange() {
        return mMaxRange;
    }

    /**
     * Get the step size of Y axis.
     *
     * @return step size.
     */
    public int getYAxisStep() {
        return mYStep;
    }

    /**
     * Set the point image of graph.
     * Point image will be shown at the point of the line graph.
     * If BAR style is assigned, this image will not be automatically displayed.
     *
     * @param resId The resource identifier of the user point image.
     */
    public void setPointImage(int resId) {
        setPointImage(getBitmap(resId));
    }

    /**
     * Set the point image of graph.
     * Point image will be shown at the point of the line graph.
     * If BAR style is assigned, this image will not be automatically displayed.
     * <p>
     * When using this function, marshaling will be performed for the supplied bitmap.
     * </p>
     *
     * @param image The bitmap of the user point image. The bitmap should be ARGB_8888.
     */
    public void setPointImage(Bitmap image) {
        setPointImage(image, false);
    }

    private void setPointImage(Bitmap image, boolean force) {

        long id = getBitmapId(image);
        if (force || (mPointImageId != id)) {
            mPointImageId = id;
            mPointImage = image;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_POINT_IMAGE);
                com.packBitmapParam(mPointImageId, mPointImage, false);
                com.send();
            }
        }
    }

    /**
     * Add a new data to this graph.
     * <p>
     * Once the Y axis data range is set, the range should always cover the added value.
     * </p>
     * <p>
     * Maximum data count is 128. If the number of items is over than 128, {@link IllegalArgumentException} will be thrown.
     * </p>
     *
     * @param itemId An identifier of the new data.
     * @param value The value of the new data.
     * @param color The color of the new data.
     * @param stringOnX The text on the X axis.
     * @param valueText The text on the new data.
     */
    public void addData(int itemId, int value, int color, String stringOnX, String valueText) {
        addData(itemId, value, color, stringOnX, valueText, false);
    }

    private void addData(int itemId, int value, int color, String stringOnX, String valueText, boolean force) {

        if (mItemMapById.size() >= DATA_COUNT_MAX && !force) {
            throw new IllegalArgumentException("total data count can not be over than " + DATA_COUNT_MAX);
        }

        ItemData item = mItemMapById.get(itemId);
        if (!force && item != null) {
            throw new IllegalArgumentException("The Duplicated item ID");
        } else {
            if (mflagSetYRange == true) {
                if (mMinRange > value || mMaxRange < value) {
                    throw new IllegalArgumentException("value is out of Y range");
                }
            }

            if (force || item == null) {

                if (mItemMapById.size() == 0) {
                    if (mflagSetYRange != true) {
                        mMinRange = value;
                        mMaxRange = value;
                    }

                    mMinValue = value;
                    mMaxValue = value;
                }

                if (mMinValue > value) {
                    mMinValue = value;
                } else if (mMaxValue < value) {
                    mMaxValue = value;
                }

                if (mflagSetYRange != true && mMinRange > value) {
                    mMinRange = value;
                } else if (mflagSetYRange != true && mMaxRange < value) {
                    mMaxRange = value;
                }

                if (item == null) {
                    item = new ItemData();
                    mItemMapById.put(itemId, item);
                }

                item.value = value;
                item.color = color;

                if (stringOnX == null) {
                    item.xAxisText = "";
                } else {
                    item.xAxisText = stringOnX;
                }

                if (valueText == null) {
                    item.valueText = "";
                } else {
                    item.valueText = valueText;
                }

                ScupCommunicator com = getCommunicator();
                if (com != null) {
                    com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_ADD_DATA);
                    com.packIntParam(itemId, true);
                    com.packIntParam(item.value, true);
                    com.packIntParam(item.color, true);
                    com.packStringParam(item.xAxisText, true);
                    com.packStringParam(item.valueText, true);
                    com.send();
                }
            }
        }
    }
    /**
     * Replace the data of the item ID by the new data.
     * <p>
     * Once the Y axis data range is set, the range should always cover the set value.
     * </p>
     *
     * @param itemId An identifier of the data to be replaced.
     * @param value The value of the new data.
     * @param color The color of the new data.
     * @param stringOnX The text on the X axis.
     * @param valueText The text on the new data.
     */
    public void setData(int itemId, int value, int color, String stringOnX, String valueText) {
        setData(itemId, value, color, stringOnX, valueText, false);
    }

    // The force flag sends the data even when it is unchanged; used when syncing a copy or recovering.
    private void setData(int itemId, int value, int color, String stringOnX, String valueText, boolean force) {

        ItemData item = mItemMapById.get(itemId);

        if (item == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        if (mflagSetYRange == true) {
            if (mMinRange > value || mMaxRange < value) {
                throw new IllegalArgumentException("value is out of Y range");
            }
        }

        if (force || value != item.value || color != item.color
                || !(stringOnX == null ? "" : stringOnX).equals(item.xAxisText)
                || !(valueText == null ? "" : valueText).equals(item.valueText)) {

            if (mMinValue > value) {
                mMinValue = value;
            } else if (mMaxValue < value) {
                mMaxValue = value;
            }


            if (mflagSetYRange != true && mMinRange > value) {
                mMinRange = value;
            } else if (mflagSetYRange != true && mMaxRange < value) {
                mMaxRange = value;
            }

            if (mMinValue == item.value) {
                mMinValue = mMaxValue;
                item.value = value;

                for (int i = 0; i < mItemMapById.size(); i++) {

                    if (mMinValue > mItemMapById.valueAt(i).value) {
                        mMinValue = mItemMapById.valueAt(i).value;
                    }
                }
                if (mflagSetYRange != true) {
                    mMinRange = mMinValue;
                }
            } else if (mMaxValue == item.value) {
                mMaxValue = mMinValue;
                item.value = value;

                for (int i = 0; i < mItemMapById.size(); i++) {

                    if (mMaxValue < mItemMapById.valueAt(i).value) {
                        mMaxValue = mItemMapById.valueAt(i).value;
                    }
                }
                if (mflagSetYRange != true) {
                    mMaxRange = mMaxValue;
                }
            }


            item.value = value;
            item.color = color;

            if (stringOnX == null) {
                item.xAxisText = "";
            } else {
                item.xAxisText = stringOnX;
            }

            if (valueText == null) {
                item.valueText = "";
            } else {
                item.valueText = valueText;
            }

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_DATA);
                com.packIntParam(itemId, true);
                com.packIntParam(item.value, true);
                com.packIntParam(item.color, true);
                com.packStringParam(item.xAxisText, true);
                com.packStringParam(item.valueText, true);
                com.send();
            }
        }
    }

    private void setPadding(float left, float top, float right, float bottom) {
        setPadding(left, top, right, bottom, false);
    }

    private void setPadding(float left, float top, float right, float bottom, boolean force)
    {
        if (left < 0 || top < 0 || right < 0 || bottom < 0) {
            throw new IllegalArgumentException("padding value can not be negative");
        }

        if (force || mPaddingLeft != left || mPaddingTop != top || mPaddingRight != right || mPaddingBottom != bottom)
        {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);
                com.packFloatParam(mPaddingLeft, true);
                com.packFloatParam(mPaddingTop, true);
                com.packFloatParam(mPaddingRight, true);
                com.packFloatParam(mPaddingBottom, false);
                com.send();
            }
        }
    }

    private float getPaddingLeft() {
        return mPaddingLeft;
    }

    private float getPaddingTop() {
        return mPaddingTop;
    }

    private float getPaddingRight() {
        return mPaddingRight;
    }

    private float getPaddingBottom() {
        return mPaddingBottom;
    }

    private void sync(ScupGraph other, boolean force) {

        for (int i = 0; i < other.mItemMapById.size(); i++) {

            ItemData data = other.mItemMapById.valueAt(i);
            int key = other.mItemMapById.keyAt(i);

            if (data != null)
            {
                addData(key, data.value, data.color, data.xAxisText, data.valueText, force);
            }
        }

        setAxisColor(other.mBaselineColor, other.mTextColor, force);
        setStyle(other.mStyle, force);
        setPointImage(other.mPointImage, force);
        setPadding(other.mPaddingLeft, other.mPaddingTop, other.mPaddingRight, other.mPaddingBottom, force);

        if (!other.mflagShowYAxis) {
            // A new or recreated widget shows its Y axis, so the hidden one is sent again
            mflagShowYAxis = true;
            hideYAxis();
        }

        if (other.mflagSetYRange)
        {
            setYAxisRange(other.mMinRange, other.mMaxRange, other.mYStep, force);
        }
    }

    @Override
    void onRecovery() {
        super.onRecovery();
        sync(this, true);
    }

    private void copy(ScupGraph other) {
        super.copy(other);
        sync(other, false);
    }

    @Override
    void parseXml(XmlPullParser parser) {
        super.parseXml(parser);

        AttributeSet attr = Xml.asAttributeSet(parser);

        String attrValue = attr.getAttributeValue(Scup.getXmlNameSpace(), "style");
        if (attrValue != null) {
            if (attrValue.equals("bar")) {
                setStyle(ScupGraph.STYLE_BAR);
            } else {
                if (attrValue.equals("line") == false)
                    Log.w(TAG, "Parsing XML : invalid value for 'style' attribute");
            }
        }

        int pointIcon = attr.getAttributeResourceValue(Scup.getXmlNameSpace(), "pointIcon", 0);
        if (pointIcon != 0) {
            setPointImage(pointIcon);
        }

        attrValue = parser.getAttributeValue(Scup.getXmlNameSpace(), "showYAxis");
        if (attrValue == null) {
            hideYAxis();
        } else {
            if (attrValue.equals("true")) {
                showYAxis();
            }
            else if (attrValue.equals("false")) {
                hideYAxis();
            }
            else {
                Log.w(TAG, "Parsing XML : invalid value for 'showYAxis' attribute");
            }
        }
    }

    @Override
    int getClassId() {
        return CLASS_ID;
    }
}
