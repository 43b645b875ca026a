package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * A label widget that can contain both a text string and an icon.
 */
public class ScupLabel extends ScupWidgetBase {
    /**
     * A border type showing no border.
     */
    public static final int BORDER_TYPE_NONE = 0;
    /**
     * A border type showing square border.
     */
    public static final int BORDER_TYPE_SQUARE = 1;
    /**
     * A border type showing intaglio border.
     */
    public static final int BORDER_TYPE_INTAGLIO = 2;
    /**
     * A border type showing Shadow border.
     */
    public static final int BORDER_TYPE_SHADOW = 3;
    /**
     * A border type showing underline.
     */
    public static final int BORDER_TYPE_UNDERLINE = 4;
    /**
     * Upper bound (exclusive) of the border types.
     */
    public static final int BORDER_TYPE_MAX = 5;

    /**
     * The icon is left side of the text.
     */
    public static final int ICON_POSITION_LEFT = 0x1;

    /**
     * The icon is right side of the text.
     */
    public static final int ICON_POSITION_RIGHT = 0x2;

    /**
     * The icon is above side of the text.
     */
    public static final int ICON_POSITION_ABOVE = 0x3;

    /**
     * The icon is below of the text.
     */
    public static final int ICON_POSITION_BELOW = 0x4;

    private static final String TAG = "ScupLabel";

    private static final int CLASS_ID = 3;

    /**
     * Callback interface notified when the label is single tapped.
     * 
     * @see ScupLabel#setTapListener(ScupLabel.TapListener)
     */
    public interface TapListener {
        /**
         * Called when Label is single touched.
         * 
         * @param label A label is single touched
         * @param x X coordinate of touched point
         * @param y Y coordinate of touched point
         */
        public void onSingleTap(ScupLabel label, float x, float y);
    }

    // Command for sending data to Scup framework
    // Do NOT change the value of this command
    private static final byte FUNC_SET_ALIGNMENT = 0x10;
    private static final byte FUNC_SET_ICON_POSITION = 0x11;
    private static final byte FUNC_SET_ICON = 0x12;
    private static final byte FUNC_SET_MAX_LINE = 0x13;
    private static final byte FUNC_SET_MIN_LINE = 0x14;
    private static final byte FUNC_SET_SINGLE_LINE = 0x15;
    private static final byte FUNC_SET_TEXT = 0x16;
    private static final byte FUNC_SET_TEXT_COLOR = 0x17;
    private static final byte FUNC_SET_TEXT_SIZE = 0x18;
    private static final byte FUNC_SET_GESTURE_LISTENER = 0x19;
    private static final byte FUNC_SET_PADDING = 0x1A;
    private static final byte FUNC_SET_BORDER_COLOR = 0x1B;
    private static final byte FUNC_SET_BORDER_TYPE = 0x1C;
    private static final byte FUNC_SET_TEXT_SIZE_PERCENT = 0x1D;
    private static final byte FUNC_SET_PADDING_PERCENT = 0x1E;

    private static final byte RECV_GESTURE_FLICK_LISTENER = 0x00;
    private static final byte RECV_GESTURE_TAP_LISTENER = 0x01;
    private static final byte RECV_GESTURE_LISTENER = 0x02;

    // Variables : initial values
    private float mTextSize = 5.5555f;
    private int mTextColor = Color.WHITE;
    private int mAlign = ALIGN_CENTER; // vertical and horizontal center
    private String mText;
    private Bitmap mIconImage;
    private long mIconImageId = 0;
    private TapListener mTapListener;
    private boolean mSingleLine = false;
    private float mPaddingLeft = 0.5f;
    private float mPaddingTop = 0.5f;
    private float mPaddingRight = 0.5f;
    private float mPaddingBottom = 0.5f;
    private int mBorderColor = Color.WHITE;
    private int mBorderType = BORDER_TYPE_NONE;
    private int mIconPosition = ICON_POSITION_LEFT;

    /**
     * Instantiates a new label which uses this method if the label is not a child of
     * the container.
     * 
     * @param dialog The DM-UI dialog which will add this label.
     */
    public ScupLabel(ScupDialog dialog) {
        this(dialog, (ScupContainer) null);
    }

    /**
     * Instantiates a new label which uses this method if the label is NOT a child of the
     * container.
     * 
     * @param dialog The DM-UI dialog which will add this label.
     * @param master The instance to be cloned
     */
    public ScupLabel(ScupDialog dialog, ScupLabel master) {
        this(dialog);
        copy(master);
    }

    /**
     * Instantiates a new label which uses this method if the label is a child of the container.
     * 
     * @param dialog The DM-UI dialog which will add this text label.
     * @param parent The container will have this text label.
     */
    public ScupLabel(ScupDialog dialog, ScupContainer parent) {
        super(dialog, parent, CLASS_ID);

        if (getDeviceVersionCode() < 2) {
            updatePercentValue();
        }

        setSingleLineModeEnabled(true, true);
        // transparent background
        super.setBackgroundColorValue(Color.TRANSPARENT);
    }

    /**
     * Instantiates a new label from a source label
     * 
     * @param dialog The DM-UI dialog which will add this label.
     * @param parent The container will have this label.
     * @param master The instance to be cloned
     */
    public ScupLabel(ScupDialog dialog, ScupContainer parent, ScupLabel master) {
        this(dialog, parent);
        copy(master);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        mIconImage = null;
        super.destroy();
    }

    private void setText(String text, boolean isRestoring) {
        if ((null == text) && (null == mText)) {
            // NoOP
            return;
        } else if (null == text) {
            mText = text;
            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
                communicator.packStringParam("", false);
                communicator.send();
            }
        } else if ((null == mText) || ((null != mText) && ((isRestoring == true) || (0 != text.compareTo(mText))))) {
            mText = text;
            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
                communicator.packStringParam(text, false);
                communicator.send();
            }
        }
    }

    /**
     * Sets the text of this label to the value in the resource with the specified ID.
     * @param textResId The resource ID of a text string
     */
    public void setText(final int textResId) {
        setText(getString(textResId));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void onRecovery() {
        super.onRecovery();
        sync(this, true);
    }

    /**
     * Sets the text of this label to the specified text string.
     * Setting the same text again sends no command.
     * @param text The text string
     */
    public void setText(String text) {
        setText(text, false);
    }

    /**
     * Gets the text of this label.
     * 
     * @return <code>String</code> The text of this label.
     */
    public String getText() {
        return mText;
    }

    private void setIcon(Bitmap image, boolean isRestoring) {
        long id = getBitmapId(image);

        if ((isRestoring == true) || (id != mIconImageId)) {
            mIconImageId = id;

            mIconImage = image;
            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ICON);
                communicator.packBitmapParam(id, image, false);
                communicator.send();
            }
        }
    }

    /**
     * Sets the icon of this label which is a bitmap object.
     * @param icon A bitmap of the icon.
     */
    public void setIcon(final Bitmap icon) {
        setIcon(icon, false);
    }

    /**
     * Sets the icon of this label with the specified resource ID for image.
     * @param resId The resource ID of an image
     * @see #setIcon(Bitmap)
     */
    public void setIcon(final int resId) {
        setIcon(getBitmap(resId));
    }

    private void setAlignment(int align, boolean force) {
        if ((align < 0x10) || (align > 0xF0) || (0 != (align % 0x10))) {
            throw new IllegalArgumentException("The align is invalid");
        }

        if ((mAlign != align) || (true == force)) {
            mAlign = align;

            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ALIGNMENT);
                communicator.packIntParam(align, false);
                communicator.send();
            }
        }
    }

    /**
     * Sets the icon position based on the constants.
     * The value is {@link ScupLabel#ICON_POSITION_LEFT} or {@link ScupLabel#ICON_POSITION_BELOW} etc.
     * 
     * @param position The position of icon to set.
     */
    public void setIconPosition(int position) {
        setIconPosition(position, false);
    }

    /**
     * Gets the icon position of the icon in label.
     * The value is {@link ScupLabel#ICON_POSITION_LEFT} or {@link ScupLabel#ICON_POSITION_BELOW} etc.
     * 
     * @return The position of icon to get.
     */
    public int getIconPosition() {
        return mIconPosition;
    }

    private void setIconPosition(int position, boolean isRecovery) {
        if ((position < ScupLabel.ICON_POSITION_LEFT) || (position > ScupLabel.ICON_POSITION_BELOW)) {
            throw new IllegalArgumentException("The position is invalid");
        }

        if ((mIconPosition != position) || (true == isRecovery)) {
            mIconPosition = position;

            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ICON_POSITION);
                communicator.packIntParam(position, false);
                communicator.send();
            }
        }
    }

    /**
     * Gets the alignment.
     * 
     * @return The alignment of this text label. The default is vertical and horizontal center.
     */
    public int getAlignment() {
        return mAlign;
    }

    /**
     * Sets the alignment.
     * 
     * @param align The alignment to set.
     * @throws IllegalArgumentException If the value is wrong
     */
    public void setAlignment(int align) {
        setAlignment(align, false);
    }

    private void setTextSize(float size, boolean force) {
        if ((0 >= size) || (TEXT_SIZE_MAX < size)) {
            throw new IllegalArgumentException("size should be more than 0 ~ ScupWidgetBase.TEXT_SIZE_MAX value.");
        }

        if ((true == force) || (mTextSize != size)) {
            mTextSize = size;

            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                if (getDeviceVersionCode() < 2) {
                    communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE);
                    communicator.packFloatParam(percent2ScreenPoint(mTextSize), false);
                } else {
                    communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE_PERCENT);
                    communicator.packFloatParam(mTextSize, false);
                }
                communicator.send();
            }
        }
    }

    /**
     * Sets the text size of this label in percent.
     * Setting the same text size again sends no command.
     * @param size The size in percent
     * @throws IllegalArgumentException If text size is less or equal to zero or it is greater than 70
     */
    public void setTextSize(float size) {
        setTextSize(size, false);
    }

    /**
     * Gets the text size of this label.
     * 
     * @return The text size of this label.
     */
    public float getTextSize() {
        return mTextSize;
    }

    private void setTextColor(int color, boolean force) {
        if ((true == force) || (mTextColor != color)) {
            mTextColor = color;

            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR);
                communicator.packIntParam(color, false);
                communicator.send();
            }
        }
    }

    /**
     * Sets the color of the text.
     * 
     * @param color The color of the text.
     */
    public void setTextColor(int color) {
        setTextColor(color, false);
    }

    /**
     * Gets the color of text.
     * 
     * @return The color to the text.
     */
    public int getTextColor() {
        return mTextColor;
    }

    private void setSingleLineModeEnabled(boolean enabled, boolean force) {
        if ((true == force) || (mSingleLine != enabled)) {
            mSingleLine = enabled;

            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                final byte singleLineByte = (enabled == true) ? (byte) 0x1 : (byte) 0x0;
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_SINGLE_LINE);
                communicator.packByteParam(singleLineByte, false);
                communicator.send();
            }
        }
    }

    /**
     * Enables or disables single line mode.
     * 
     * @param enabled Enable or disable single line mode.
     */
    public void setSingleLineModeEnabled(boolean enabled) {
        setSingleLineModeEnabled(enabled, false);
    }

    /**
     * Return the single line mode is enabled or disabled.
     * 
     * @return <code>true</code> if a single line mode is enabled. <code>false</code> otherwise.
     */
    public boolean isSingleLineModeEnabled() {
        return mSingleLine;
    }

    /**
     * It adds tap listener to label widget.
     * if <param>listener</param> is set <code>null</code>, registered listener will be removed.
     * 
     * @param listener The listener to be called by callback
     */
    public void setTapListener(TapListener listener) {
        mTapListener = listener;

        ScupCommunicator communicator = getCommunicator();
        if (null != communicator) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_GESTURE_LISTENER);
            int listenerId = 0;
            if (mTapListener != null) {
                listenerId = mTapListener.hashCode();
            }
            communicator.packIntParam(listenerId, false);

            communicator.send();
        }
    }

    private void setPadding(float left, float top, float right, float bottom, boolean isRestoring) {
        if ((left < 0) || (top < 0) || (right < 0) || (bottom < 0)) {
            throw new IllegalArgumentException("padding value can not be negative");
        }

        if ((left > 100) || (top > 100) || (right > 100) || (bottom > 100)) {
            throw new IllegalArgumentException("padding value can not be greater than 100%");
        }

        if ((true == isRestoring) || (mPaddingLeft != left) || (mPaddingTop != top) || (mPaddingRight != right) || (mPaddingBottom != bottom)) {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;

            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                if (getDeviceVersionCode() < 2) {
                    communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);

                    float dialogPaddingLeft = percent2DialogPoint(mPaddingLeft);
                    communicator.packFloatParam(dialogPaddingLeft, true);

                    float dialogPaddingTop = percent2DialogPoint(mPaddingTop);
                    communicator.packFloatParam(dialogPaddingTop, true);

                    float dialogPaddingRight = percent2DialogPoint(mPaddingRight);
                    communicator.packFloatParam(dialogPaddingRight, true);

                    float dialogPaddingBottom = percent2DialogPoint(mPaddingBottom);
                    communicator.packFloatParam(dialogPaddingBottom, false);
                } else {
                    communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING_PERCENT);

                    communicator.packFloatParam(mPaddingLeft, true);
                    communicator.packFloatParam(mPaddingTop, true);
                    communicator.packFloatParam(mPaddingRight, true);
                    communicator.packFloatParam(mPaddingBottom, false);
                }

                communicator.send();
            }
        }
    }

    /**
     * Sets the padding of the text. The padding is ranged from 0.0 to 100.0.
     * 
     * @param left Padding value to appear on the left side of text
     * @param top Padding value to appear on the top of text
     * @param right Padding value to appear on the right side of text
     * @param bottom Padding value to appear on the bottom of text
     * @throws IllegalArgumentException If the padding value is less 0 or greater 100.0
     */
    public void setPadding(float left, float top, float right, float bottom) {
        setPadding(left, top, right, bottom, false);
    }

    /**
     * Gets the padding of label.
     * @return The left padding.
     */
    public float getPaddingLeft() {
        return mPaddingLeft;
    }

    /**
     * Gets the padding of label.
     * @return The top padding.
     */
    public float getPaddingTop() {
        return mPaddingTop;
    }

    /**
     * Gets the padding of label.
     * @return The right padding.
     */
    public float getPaddingRight() {
        return mPaddingRight;
    }

    /**
     * Gets the padding of label.
     * @return The bottom padding.
     */
    public float getPaddingBottom() {
        return mPaddingBottom;
    }

    private void setBorderColor(int color, boolean isRestoring) {
        if ((true == isRestoring) || (mBorderColor != color)) {
            mBorderColor = color;

            ScupCommunicator communicator = getCommunicator();
            if (null != communicator) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BORDER_COLOR);
                communicator.packIntParam(color, false);
                communicator.send();
            }
        }
    }

    /**
     * Sets the color of border for the text.
     * 
     * @param color The border's color for text.
     */
    public void setBorderColor(int color) {
        setBorderColor(color, false);
    }

    /**
     * Gets the color of border for this label.
     * 
     * @return The border's color for this label.
     */
    public int getBorderColor() {
        return mBorderColor;
    }

    private void setBorderType(int type, boolean isRestoring) {
        if ((type < 0) || (type >= BORDER_TYPE_MAX)) {
            throw new IllegalArgumentException("Not support style type - " + type);
        }

        if ((false == isRestoring) && (mBorderType != type)) {
            mBorderType = type;
        }

        ScupCommunicator communicator = getCommunicator();
        if (null != communicator) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BORDER_TYPE);
            communicator.packByteParam((byte) type, false);
            communicator.send();
        }
    }

    /**
     * Sets the border style for this label.
     * 
     * @param type The border style for this label.
     * @throws IllegalArgumentException If style type is invalid
     */
    public void setBorderType(int type) {
        setBorderType(type, false);
    }

    /**
     * Gets the border style for this label.
     * 
     * @return The border type for this label.
     */
    public int getBorderType() {
        return mBorderType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void updatePercentValue() {
        super.updatePercentValue();

        ScupCommunicator communicator = getCommunicator();
        if (null == communicator) {
            return;
        }

        if ((mPaddingLeft != 0) || (mPaddingTop != 0) || (mPaddingRight != 0) || (mPaddingBottom != 0)) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);

            float dialogPaddingLeft = percent2DialogPoint(mPaddingLeft);
            communicator.packFloatParam(dialogPaddingLeft, true);

            float dialogPaddingTop = percent2DialogPoint(mPaddingTop);
            communicator.packFloatParam(dialogPaddingTop, true);

            float dialogPaddingRight = percent2DialogPoint(mPaddingRight);
            communicator.packFloatParam(dialogPaddingRight, true);

            float dialogPaddingBottom = percent2DialogPoint(mPaddingBottom);
            communicator.packFloatParam(dialogPaddingBottom, false);

            communicator.send();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    int onCommand(int instanceId, int classId, int command, ByteBuffer buffer, int pos) {
        if (classId != CLASS_ID) {
            Log.e("CUP", "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
            return pos;
        }

        if (instanceId != getId()) {
            Log.e("CUP", "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return pos;
        }

        float eventX = 0.0f;
        float eventY = 0.0f;

        if (command == RECV_GESTURE_LISTENER) {
            if (null == mTapListener) {
                Log.e("CUP", "Invalid command. Dialog state listener is not set.");
                return pos;
            }

            // data type 3: int
            if (ScupCommunicator.DATA_TYPE_INT != ScupCommunicator.unpackDataType(buffer, pos)) {
                Log.e("CUP", "Command interpreter error. " + classId + ", " + command);
                return pos + 1; // +1 for unpack data type
            }
            pos++;
            int listenerId = ScupCommunicator.unpackIntParam(buffer, pos);
            pos += 4; // +4 for the int value

            // data type 1: byte
            if (ScupCommunicator.DATA_TYPE_BYTE != ScupCommunicator.unpackDataType(buffer, pos)) {
                Log.e("CUP", "Command interpreter error. " + classId + ", " + command);
                return pos + 1; // +1 for unpack data type
            }
            pos++;
            final byte gestureType = ScupCommunicator.unpackByteParam(buffer, pos);
            pos++;

            if ((mTapListener.hashCode() == listenerId) && (gestureType == RECV_GESTURE_TAP_LISTENER)) {
                // data type 5: float
                if (ScupCommunicator.DATA_TYPE_FLOAT != ScupCommunicator.unpackDataType(buffer, pos)) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + command);
                    return pos + 1; // +1 for unpack data type
                }
                pos++;
                eventX = ScupCommunicator.unpackFloatParam(buffer, pos);
                pos += 4;
                // invalid value check
                if (ScupCommunicator.DATA_TYPE_FLOAT != ScupCommunicator.unpackDataType(buffer, pos)) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + command);
                    return pos + 1; // +1 for unpack data type
                }
                pos++;
                eventY = ScupCommunicator.unpackFloatParam(buffer, pos);
                pos += 4;

                mTapListener.onSingleTap(this, eventX, eventY);
            } else {
                Log.i("CUP", "ScupDialog : State Cancel Listener : Id isn't equal. " + mTapListener.hashCode() + "/" + listenerId);
            }
        }

        return pos;
    }

    @Override
    int getClassId() {
        return CLASS_ID;
    }

    private void sync(ScupLabel srcLabel, boolean isRestoring) {
        setText(srcLabel.mText, isRestoring);
        setIcon(srcLabel.mIconImage, isRestoring);
        setAlignment(srcLabel.mAlign, isRestoring);
        setIconPosition(srcLabel.mIconPosition, isRestoring);
        setTextSize(srcLabel.mTextSize, isRestoring);
        setTextColor(srcLabel.mTextColor, isRestoring);
        setSingleLineModeEnabled(srcLabel.mSingleLine, isRestoring);
        setTapListener(srcLabel.mTapListener);
        setPadding(srcLabel.mPaddingLeft, srcLabel.mPaddingTop, srcLabel.mPaddingRight, srcLabel.mPaddingBottom, isRestoring);
        setBorderColor(srcLabel.mBorderColor, isRestoring);
        setBorderType(srcLabel.mBorderType, isRestoring);
    }

    private void copy(final ScupLabel srcLabel) {
        super.copy(srcLabel);
        // Only values that differ from the current ones are sent
        boolean isRestoring = false;
        sync(srcLabel, isRestoring);
    }

    @Override
    void parseXml(XmlPullParser parser) {
        super.parseXml(parser);

        AttributeSet attr = Xml.asAttributeSet(parser);
        final String nameSpace = Scup.getXmlNameSpace();

        /* Get alignment */
        String alignmentString = attr.getAttributeValue(nameSpace, "alignment");
        if (alignmentString != null) {
            String[] alignArray = alignmentString.replaceAll("\\s+", "").split("\\|");
            int align = 0;

            for (int i = 0; i < alignArray.length; i++) {
                if (alignArray[i].equals("left")) {
                    align |= ALIGN_LEFT;
                } else if (alignArray[i].equals("right")) {
                    align |= ALIGN_RIGHT;
                } else if (alignArray[i].equals("top")) {
                    align |= ALIGN_TOP;
                } else if (alignArray[i].equals("bottom")) {
                    align |= ALIGN_BOTTOM;
                } else if (alignArray[i].equals("horizontalCenter")) {
                    align |= ALIGN_HORIZONTAL_CENTER;
                } else if (alignArray[i].equals("verticalCenter")) {
                    align |= ALIGN_VERTICAL_CENTER;
                } else if (alignArray[i].equals("center")) {
                    align |= ALIGN_CENTER;
                } else {
                    Log.w(TAG, "Parsing XML : invalid value for 'alignment' attribute");
                    align = -1;
                    break;
                }
            }

            if (0x10 > align || 0xF0 < align || align % 0x10 != 0) {
                Log.w(TAG, "Alignment is invalid");
            } else {
                setAlignment(align);
            }
        }

        // Set the color of border for this label.
        long value = getColorByAttribute(attr, "borderColor", TAG);
        if (value != -1) {
            setBorderColor((int) value);
        }

        // Set the border style for this label.
        String strValue = attr.getAttributeValue(nameSpace, "borderStyle");
        if (strValue != null) {
            if (strValue.equals("intaglio")) {
                setBorderType(BORDER_TYPE_INTAGLIO);
            } else if (strValue.equals("shadow")) {
                setBorderType(BORDER_TYPE_SHADOW);
            } else if (strValue.equals("square")) {
                setBorderType(BORDER_TYPE_SQUARE);
            } else if (strValue.equals("underline")) {
                setBorderType(BORDER_TYPE_UNDERLINE);
            } else if (strValue.equals("none")) {
                // NoOp
            } else {
                Log.w(TAG, "Parsing XML : invalid value for 'borderStyle' attribute");
            }
        }

        // Set the icon of this label which is a bitmap object.
        int resId = attr.getAttributeResourceValue(nameSpace, "icon", 0);
        if (resId != 0) {
            setIcon(resId);
        }

        // Set the icon position based on the constants.
        strValue = attr.getAttributeValue(nameSpace, "iconPosition");
        if (strValue != null) {
            if (strValue.equals("right")) {
                setIconPosition(ICON_POSITION_RIGHT);
            } else if (strValue.equals("above")) {
                setIconPosition(ICON_POSITION_ABOVE);
            } else if (strValue.equals("below")) {
                setIconPosition(ICON_POSITION_BELOW);
            } else if (strValue.equals("left")) {
                // NoOp
            } else {
                Log.w(TAG, "Parsing XML : invalid value for 'iconPosition' attribute");
            }
        }

        // Set the padding of the text.
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;

        strValue = attr.getAttributeValue(nameSpace, "paddingLeft");
        if (strValue != null) {
            left = Float.parseFloat(strValue);
        }

        strValue = attr.getAttributeValue(nameSpace, "paddingTop");
        if (strValue != null) {
            top = Float.parseFloat(strValue);
        }

        strValue = attr.getAttributeValue(nameSpace, "paddingRight");
        if (strValue != null) {
            right = Float.parseFloat(strValue);
        }

        strValue = attr.getAttributeValue(nameSpace, "paddingBottom");
        if (strValue != null) {
            bottom = Float.parseFloat(strValue);
        }

        /*
         * Override each individual padding attribute, if padding is exist
         */
        strValue = attr.getAttributeValue(nameSpace, "padding");
        if (strValue != null) {
            left = top = right = bottom = Float.parseFloat(strValue);
        }

        setPadding(left, top, right, bottom);

        strValue = attr.getAttributeValue(nameSpace, "singleLine");
        if (strValue != null) {
            if (strValue.equals("false")) {
                setSingleLineModeEnabled(false);
            } else if (strValue.equals("true")) {
                // NoOp
            } else {
                Log.w(TAG, "Parsing XML : invalid value for 'singleLine' attribute");
            }
        }

        // Set the text of this label to the value in the resource with the
        // specified ID.
        resId = attr.getAttributeResourceValue(nameSpace, "text", 0);

        if (resId == 0) {
            strValue = attr.getAttributeValue(nameSpace, "text");
            if (strValue != null) {
                setText(strValue);
            }
        } else {
            setText(resId);
        }

        value = getColorByAttribute(attr, "textColor", TAG);
        if (value != -1) {
            setTextColor((int) value);
        }

        String textSize = attr.getAttributeValue(nameSpace, "textSize");
        if (textSize != null) {
            setTextSize(Float.parseFloat(textSize));
        }
    }
}
