/*
 * Holds a widget's state and mirrors each change to a dialog on the remote side as a command. Each
 * setter checks its input and stores the value. Only when the value changed, or a recovery forces
 * it, does it pack a command through the dialog's communicator and send it; the command carries
 * the dialog id, the widget id, the class id and a function code. The constructor registers the
 * widget with its parent container or its dialog, and destroy unregisters it. After destroy the
 * dialog reference is null, so most accessors throw IllegalStateException. XML attributes can set
 * the same values, and onRecovery replays all stored state.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

public class ScupWidgetBase {
    /**
     * Height layout parameter
     * setHeight(int height) with this option makes height of the object as much as the area can be occupied
     */
    public static final int FILL_DIALOG = -1;
    /**
     * Alignment properties
     */
    public static final int ALIGN_LEFT = 0x40;
    /**
     * The alignment values are bit flags, so the combined constants below are bitwise ORs of them
     * rather than separate codes.
     */
    public static final int ALIGN_RIGHT = 0x80;
    public static final int ALIGN_TOP = 0x10;
    public static final int ALIGN_BOTTOM = 0x20;
    /**
     * 0x10 | 0x20 gives 0x30: top and bottom both set means centred vertically.
     */
    public static final int ALIGN_VERTICAL_CENTER = ALIGN_TOP | ALIGN_BOTTOM;
    /**
     * 0x80 | 0x40 gives 0xC0, the horizontal counterpart of the vertical centre flag.
     */
    public static final int ALIGN_HORIZONTAL_CENTER = ALIGN_RIGHT | ALIGN_LEFT;
    /**
     * 0x30 | 0xC0 gives 0xF0, with all four edge bits set.
     */
    public static final int ALIGN_CENTER = ALIGN_VERTICAL_CENTER | ALIGN_HORIZONTAL_CENTER;

    /**
     * Height layout parameter
     * setHeight(int height) with this option makes height of the object wrapped to the component
     */
    public static final int WRAP_CONTENT = -2;

    /**
     * The maximum size of the Text
     */
    public static final int TEXT_SIZE_MAX = 70;

    /**
     * Function codes passed as the last argument of packCommand, so the remote side can tell which
     * property a command changes; each setter uses exactly one of them.
     */
    private static final byte FUNC_SET_WIDTH = 1;
    private static final byte FUNC_SET_HEIGHT = 2;
    private static final byte FUNC_SET_BACKGROUND_COLOR = 3;
    private static final byte FUNC_SET_BACKGROUND_IMAGE = 4;
    private static final byte FUNC_SHOW = 5;
    private static final byte FUNC_HIDE = 6;
    private static final byte FUNC_SET_MARGIN = 7;
    private static final byte FUNC_SET_MARGIN_PERCENT = 8;
    private static final String TAG = ScupWidgetBase.class.getSimpleName();

    /**
     * Identifies the widget kind in every packed command; destroy resets it to 0.
     */
    private int mClassId;
    /**
     * Assigned by the dialog in the constructor and sent with every command; destroy resets it to
     * 0.
     */
    private short mId = 0;
    /**
     * Width and height start as WRAP_CONTENT, so the change checks in the setters skip sending
     * that default unless recovery forces it.
     */
    private int mWidth = WRAP_CONTENT;
    private int mHeight = WRAP_CONTENT;
    /**
     * Margins are kept in percent; they are turned into points only when sent to a device with
     * version code below 2, or by updatePercentValue.
     */
    private float mMarginLeft = 0;
    private float mMarginTop = 0;
    private float mMarginRight = 0;
    private float mMarginBottom = 0;

    /**
     * Opaque black in ARGB; because setBackgroundColor sends only on change, setting this value
     * first sends nothing.
     */
    private int mBgColor = 0xff000000;
    private Bitmap mBgImage;
    /**
     * Records the last show or hide call so onRecovery can replay visibility; parseXml leaves it
     * false when the show attribute is "false".
     */
    private boolean mShow = false;

    private String mTag = null;

    /**
     * A null mDialog marks the widget as destroyed or detached; the accessor methods below test it
     * before using the dialog.
     */
    private ScupDialog mDialog;
    /**
     * Null when the widget belongs to the dialog directly; it decides whether destroy removes the
     * widget through the container or through the dialog.
     */
    private ScupContainer mContainer;

    /**
     * Creates a new widget instance with an existing widget as a parent.
     * @param dialog A dialog which this widget belongs to
     * @param parent A parent widget which will own this widget. Can be {@code null}
     * @param classId The class identifier for the widget
     */
    protected ScupWidgetBase(ScupDialog dialog, ScupContainer parent, int classId) {
        // The checks run before any field is set, so a rejected widget gets no id and is never
        // added to a dialog or container.
        if (dialog == null) throw new IllegalArgumentException("dialog can not be null");
        if (dialog.isDestroyed()) throw new IllegalStateException("dialog is already destroyed");
        // A parent must belong to the same dialog; the cast is used only to read the parent's
        // private mDialog field.
        if (parent != null && dialog != ((ScupWidgetBase) parent).mDialog)
            throw new IllegalArgumentException("container is not owned by the dialog");
        mClassId = classId;
        // The id is taken from the dialog before registration, so the parent or dialog sees a
        // widget that already has its id.
        mId = dialog.getNewWidgetId();
        mDialog = dialog;
        mContainer = parent;

        // adds this to the parent
        if (parent != null) {
            parent.addWidget(this);
        } else {
            dialog.addWidget(this);
        }
    }

    /**
     * Creates a new widget instance in the given dialog.
     * @param dialog A dialog which this widget belongs to
     * @param classId The class identifier for the widget
     */
    protected ScupWidgetBase(ScupDialog dialog, int classId) {
        this(dialog, null, classId);
    }

    // This method copies properties of the given widget to owner.
    void copy(ScupWidgetBase source) {
        // Copies layout and background only. Visibility and tag are not copied, and each setter
        // sends a command only when the value differs from this widget's own.
        if (source == null) throw new IllegalArgumentException("source can not be null");
        if (source.mDialog == null) throw new IllegalStateException("source is already destroyed");
        setWidth(source.mWidth);
        setHeight(source.mHeight);
        setMargin(source.mMarginLeft, source.mMarginTop, source.mMarginRight, source.mMarginBottom);
        setBackgroundColor(source.mBgColor);
        setBackgroundImage(source.mBgImage);
    }

    /**
     * Destroys the widget and remove it from its owner container or ScupDialog.
     * After destroyed, this object cannot be used anymore.
     */
    public void destroy() {
        // A second destroy throws here, because the first one cleared mDialog.
        if (mDialog == null) throw new IllegalStateException("Widget is already destroyed.");
        if (mContainer != null) {
            mContainer.removeWidget(this);
        } else {
            mDialog.removeWidget(this);
        }
        // Clearing these fields makes later calls to getId, getCommunicator and the other
        // accessors throw, while getters such as getWidth still return the last stored values.
        mClassId = 0;
        mDialog = null;
        mContainer = null;
        mId = 0;
    }

    /**
     * Detaches this widget from its dialog and container.
     * <p>
     * No command is sent to the remote side.
     * After detached, this object cannot be used anymore.
     * </p>
     */
    void detachFromDialog() {
        mContainer = null;
        mDialog = null;
    }

    /**
     * find a widget which has the same id as parameter
     * @param id
     * @return widget or null if not found
     */
    ScupWidgetBase findWidget(int id) {
        // The int argument is compared with the short id after widening, so a negative short id
        // matches only the same negative int.
        if (id == mId) {
            return this;
        }
        return null;
    }

    // This is a convenient method to use remote one
    // Note: As long as the widget is owned by a Dialog widget, it will return a proper value
    long getBitmapId(Bitmap bitmap) {
        // All the pass-through accessors below throw once the widget is destroyed or detached,
        // rather than returning a default.
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        return mDialog.getBitmapId(bitmap);
    }

    // This is a convenient method to use remote one
    // Note: As long as the widget is owned by a Dialog widget, it will return a proper value
    String getString(int id) {
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        return mDialog.getString(id);
    }

    // This is a convenient method to use remote one
    // Note: As long as the widget is owned by a Dialog widget, it will return a proper value
    short getDialogId() {
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        return mDialog.getId();
    }

    // This is a convenient method to use remote one
    // Note: As long as the widget is owned by a Dialog widget, it will return a proper value
    ScupCommunicator getCommunicator() {
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        return mDialog.getCommunicator();
    }

    // This is a convenient method to use local one
    // Note: As long as the widget is owned by a Dialog widget, it will return a proper value
    Bitmap getBitmap(int resId) {
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        return mDialog.getBitmap(resId);
    }

    // This is a convenient method to use percent value on remote
    // Note: As long as the widget is owned by a Dialog widget, it will return a proper value
    float percent2DialogPoint(float percent) {
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        return mDialog.percent2Point(percent);
    }

    /**
     * Multiplies by a fixed factor without consulting the dialog, so unlike percent2DialogPoint it
     * also works after destroy.
     */
    float percent2ScreenPoint(float percent) {
        return percent * 1.2666197F;
    }

    int getDeviceVersionCode() {
        // Returns 0 instead of throwing when there is no dialog; setMargin would then take the
        // older points path if it got that far.
        if(mDialog == null) return 0;
        return mDialog.getDeviceVersionCode();
    }

    /**
     * Finds a color resource id from XML and returns an integer value of the color
     *
     * @param attrs An AttributeSet to find
     * @param name  A name of attibute to find
     * @param logTag The log tag under which an invalid value is reported.
     * @return      An integer value of the color.
     * @throws      IllegalStateException  if the widget is already destroyed
     */
    long getColorByAttribute(AttributeSet attrs, String name, String logTag) {
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        return mDialog.getColorByAttribute(attrs, name, logTag);
    }

    /**
     * Returns an ID value of the widget
     * @return The ID value of the widget.
     */
    public short getId() {
        // The id stays readable only while the widget has a dialog, even though detachFromDialog
        // leaves mId in place.
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        return mId;
    }

    /**
     * Sets the width of the widget.
     * <p>The {@code width} can be absolute value ranging from {@code 1} to {@code 100}
     * or {@link #FILL_DIALOG},{@link #WRAP_CONTENT}.
     * </p>
     * @param width The width of the widget. {@code FILL_DIALOG} and {@code WRAP_CONTENT}
     * can be used as well.
     */
    public void setWidth(int width) {
        // Evaluates as (not FILL_DIALOG and not WRAP_CONTENT and at most 0) or above 100. For
        // example, 0 and 101 throw, while -1, -2, 1 and 100 pass.
        if (width != FILL_DIALOG && width != WRAP_CONTENT && width <= 0 || width > 100)
            throw new IllegalArgumentException("width can not be negative and bigger than 100");
        setWidth(width, false);
    }

    private void setWidth(int width, boolean force) {
        // Sending is skipped when the width is unchanged; the force flag lets onRecovery resend a
        // value the remote side lost.
        if (force || mWidth != width) {
            // The field is updated before sending, so the local value changes even if
            // getCommunicator returns null and nothing is sent.
            mWidth = width;

            ScupCommunicator comm = getCommunicator();
            if (comm != null) {
                comm.packCommand(getDialogId(), mId, mClassId, FUNC_SET_WIDTH);
                // Every single-parameter command packs its only parameter with false; in
                // multi-parameter commands only the last parameter uses false.
                comm.packIntParam(width, false);
                comm.send();
            }
        }
    }

    /**
     * Returns the width of the widget.
     * <p>If the width has not been set, return value will be {@link #WRAP_CONTENT}
     * </p>
     * @return The width of the widget.
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Sets the height of the widget.
     * <p>The {@code height} can be absolute value ranging from {@code 1} to {@code 100}
     * or {@link #FILL_DIALOG},{@link #WRAP_CONTENT}. Otherwise an exception will be thrown
     * </p>
     * @param height The height of the widget. {@code FILL_DIALOG} and {@code WRAP_CONTENT}
     * can be used as well.
     * @throws IllegalArgumentException If {@code height} is out of range, {@link #WRAP_CONTENT},
     * {@link #FILL_DIALOG} or between {@code 1} and {@code 100}
     */
    public void setHeight(int height) {
        // Uses the same rule as setWidth: for example, -3 or 0 throws, while -1, -2 and 1 to 100
        // are accepted.
        if (height != FILL_DIALOG && height != WRAP_CONTENT && height <= 0 || height > 100)
            throw new IllegalArgumentException("height can not be negative and bigger than 100");
        setHeight(height, false);
    }

    private void setHeight(int height, boolean force) {
        if (force || mHeight != height) {
            mHeight = height;

            ScupCommunicator comm = getCommunicator();
            if (comm != null) {
                comm.packCommand(getDialogId(), mId, mClassId, FUNC_SET_HEIGHT);
                comm.packIntParam(height, false);
                comm.send();
            }
        }
    }

    /**
     * Returns the height of the widget.
     * <p>If the height has not been set, return value will be {@link #WRAP_CONTENT}</p>
     * @return The height of the widget.
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Sets left, top, right, and bottom margin value for this Widget.
     * @param left The margin on the left side of the widget in percent.
     *        e.g., 1 means 1% of the length between the leftmost side of the widget and
     *        the rightmost side of the dialog.
     * @param top The margin on the top of the widget in percent. e.g., 1 means 1%
     *        of the length between the top side of the widget and the bottom side of the dialog.
     * @param right The margin on the right side of the widget in percent. e.g., 1 
     *        means 1% of the length between the rightmost side of the widget and the leftmost 
     *        side of the dialog.
     * @param bottom The margin on the bottom of the widget in percent. e.g., 1 
     *        means 1% of the length between the bottom side of the widget and the top side of 
     *        the dialog.
     * @throws IllegalArgumentException If a negative number is used as an argument or an 
     *         argument is bigger than 100.
     */
    public void setMargin(float left, float top, float right, float bottom) {
        setMargin(left, top, right, bottom, false);
    }

    /**
     * Validation runs before any field changes, so a bad argument leaves all four margins as they
     * were. For example, (10, 0, 0, 101) throws before any margin is stored.
     */
    private void setMargin(float left, float top, float right, float bottom, boolean force) {
        if (left < 0 || top < 0 || right < 0 || bottom < 0)
            throw new IllegalArgumentException("margin value can not be negative");
        if (left > 100 || top > 100 || right > 100 || bottom > 100)
            throw new IllegalArgumentException("margin value can not be greater than 100%");

        // A change in any one of the four sides resends all four values in one command.
        if (force
                || mMarginLeft != left || mMarginTop != top
                || mMarginRight != right || mMarginBottom != bottom) {
            mMarginLeft = left;
            mMarginTop = top;
            mMarginRight = right;
            mMarginBottom = bottom;

            ScupCommunicator comm = getCommunicator();
            if (comm != null) {
                // older devices take margins as points, newer ones as percent
                if (mDialog.getDeviceVersionCode() < 2) {
                    comm.packCommand(getDialogId(), getId(), mClassId, FUNC_SET_MARGIN);
                    comm.packFloatParam(mDialog.percent2Point(mMarginLeft), true);
                    comm.packFloatParam(mDialog.percent2Point(mMarginTop), true);
                    comm.packFloatParam(mDialog.percent2Point(mMarginRight), true);
                    comm.packFloatParam(mDialog.percent2Point(mMarginBottom), false);
                } else {
                    comm.packCommand(getDialogId(), getId(), mClassId, FUNC_SET_MARGIN_PERCENT);
                    comm.packFloatParam(mMarginLeft, true);
                    comm.packFloatParam(mMarginTop, true);
                    comm.packFloatParam(mMarginRight, true);
                    comm.packFloatParam(mMarginBottom, false);
                }
                comm.send();
            }
        }
    }

    /**
     * Resends the stored margins converted to points through the dialog, whatever the device
     * version; widgets with all margins zero send nothing.
     */
    void updatePercentValue() {
        if (mMarginLeft == 0 && mMarginTop == 0 && mMarginRight == 0 && mMarginBottom == 0)
            return;

        ScupCommunicator comm = getCommunicator();
        if (comm != null) {
            comm.packCommand(getDialogId(), getId(), mClassId, FUNC_SET_MARGIN);
            comm.packFloatParam(mDialog.percent2Point(mMarginLeft), true);
            comm.packFloatParam(mDialog.percent2Point(mMarginTop), true);
            comm.packFloatParam(mDialog.percent2Point(mMarginRight), true);
            comm.packFloatParam(mDialog.percent2Point(mMarginBottom), false);
            comm.send();
        }
    }

    /**
     * Gets the size of the left margin for this widget.
     *
     * @return the size of the left margin for this widget
     */
    public float getMarginLeft() {
        return mMarginLeft;
    }
    /**
     * Gets the size of the top margin for this widget.
     *
     * @return the size of the top margin for this widget
     */
    public float getMarginTop() {
        return mMarginTop;
    }
    /**
     * Gets the size of the right margin for this widget.
     *
     * @return the size of the right margin for this widget
     */
    public float getMarginRight() {
        return mMarginRight;
    }
    /**
     * Gets the size of the bottom margin for this widget.
     *
     * @return the size of the bottom margin for this widget
     */
    public float getMarginBottom() {
        return mMarginBottom;
    }

    /**
     * Set the background color of this Widget.
     * @param color The color of the background which is packed in an int, encoded as ARGB with 8
     *              bits per component.
     */
    public void setBackgroundColor(int color) {
        setBackgroundColor(color, false);
    }

    /**
     * Same send-on-change pattern as the width and height setters, with the ARGB int sent as one
     * parameter.
     */
    private void setBackgroundColor(int color, boolean force) {
        if (force || mBgColor != color) {
            mBgColor = color;

            ScupCommunicator comm = getCommunicator();
            if (comm != null) {
                comm.packCommand(getDialogId(), mId, mClassId, FUNC_SET_BACKGROUND_COLOR);
                comm.packIntParam(color, false);
                comm.send();
            }
        }
    }

    /**
     * Stores the colour locally without sending a command.
     */
    void setBackgroundColorValue(int color) {
        mBgColor = color;
    }

    /**
     * Returns the background color of the Widget.
     * <p>If the background color has not been set, return value is {@code 0xff000000}.</p>
     * @return The background color of the Widget
     */
    public int getBackgroundColor() {
        return mBgColor;
    }

    /**
     * Sets a bitmap as the background of this Widget.
     * @param bitmap The bitmap as the background of this Widget
     */
    public void setBackgroundImage(Bitmap bitmap) {
        setBackgroundImage(bitmap, false);
    }

    /**
     * The bitmap id is looked up before the change check, so this throws on a destroyed widget
     * even when the bitmap is unchanged.
     */
    private void setBackgroundImage(Bitmap bitmap, boolean force) {
        long bitmapId = getBitmapId(bitmap);
        // The check compares references, so a different Bitmap object with the same pixels is
        // still sent.
        if (force || mBgImage != bitmap) {
            mBgImage = bitmap;

            ScupCommunicator comm = getCommunicator();
            if (comm != null) {
                comm.packCommand(getDialogId(), mId, mClassId, FUNC_SET_BACKGROUND_IMAGE);
                comm.packBitmapParam(bitmapId, bitmap, false);
                comm.send();
            }
        }
    }

    /**
     * Sets a bitmap resource as the background of this Widget.
     * @param resId The ID of a local resource for this background
     */
    public void setBackgroundImage(int resId) {
        // Resolves the resource through the dialog and then follows the same path as the bitmap
        // overload.
        setBackgroundImage(getBitmap(resId));
    }

    /**
     * Show the widget to device.
     */
    public void show() {
        // Show and hide send a command every time, even when visibility has not changed; mShow is
        // updated after the send attempt.
        ScupCommunicator comm = getCommunicator();
        if (comm != null) {
            comm.packCommand(getDialogId(), mId, mClassId, FUNC_SHOW);
            comm.packVoidParam();
            comm.send();
        }
        mShow = true;
    }

    /**
     * Hide the widget from device.
     */
    public void hide() {
        ScupCommunicator comm = getCommunicator();
        if (comm != null) {
            comm.packCommand(getDialogId(), mId, mClassId, FUNC_HIDE);
            comm.packVoidParam();
            comm.send();
        }
        mShow = false;
    }

    /**
     * Always throws in this class; the message includes this widget's string form.
     */
    int getClassId() {
        throw new IllegalStateException("(" + this
                + ") widget is undefined the getClassId() function");
    }

    void deselectRadioButton (ScupWidgetBase widget) {
        if (mDialog == null) {
            throw new IllegalStateException("Widget is already destroyed.");
        }
        mDialog.deselectRadioButton(widget);
    }

    /**
     * Forces every setter to resend its stored value, bypassing the change checks, then repeats
     * show or hide from mShow. The order is width, height, margins, colour, image, then
     * visibility.
     */
    void onRecovery () {
        setWidth(mWidth, true);
        setHeight(mHeight, true);
        setMargin(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom, true);
        setBackgroundColor(mBgColor, true);
        setBackgroundImage(mBgImage, true);

        if (mShow) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Applies XML attributes through the public setters, so each value is range-checked and sent
     * only when it differs from the current one. A non-numeric width, height or margin makes
     * parseInt or parseFloat throw NumberFormatException.
     */
    void parseXml(XmlPullParser parser) {
        // read width attribute
        String cWidth = parser.getAttributeValue(Scup.getXmlNameSpace(), "width");
        if (cWidth != null) {
            int width;
            if ("fill_dialog".equals(cWidth)) {
                width = FILL_DIALOG;
            } else if ("wrap_content".equals(cWidth)) {
                width = WRAP_CONTENT;
            } else {
                // Any value other than the two keywords must be an integer; the range check then
                // happens in setWidth, so "150" parses but throws IllegalArgumentException.
                width = Integer.parseInt(cWidth);
            }
            setWidth(width);
        }

        // read height attribute
        String cHeight = parser.getAttributeValue(Scup.getXmlNameSpace(), "height");
        if (cHeight != null) {
            int height;
            if ("fill_dialog".equals(cHeight)) {
                height = FILL_DIALOG;
            } else if ("wrap_content".equals(cHeight)) {
                height = WRAP_CONTENT;
            } else {
                height = Integer.parseInt(cHeight);
            }
            setHeight(height);
        }

        AttributeSet attrs = Xml.asAttributeSet(parser);

        // read bgImage attribute
        int resId = attrs.getAttributeResourceValue(Scup.getXmlNameSpace(), "bgImage", 0);
        if (resId != 0) {
            setBackgroundImage(resId);
        }

        // read bgColor attribute
        long bgColor = getColorByAttribute(attrs, "bgColor", TAG);
        // -1 is the "not found" result from getColorByAttribute; the colour is returned as a long
        // so that -1 cannot clash with an ARGB value, then cast back to int.
        if (bgColor != -1) {
            setBackgroundColor((int) bgColor);
        }

        // read margin attribute
        String cLeft = attrs.getAttributeValue(Scup.getXmlNameSpace(), "marginLeft");
        // A missing side defaults to 0, so setMargin is always called. With no margin attributes
        // it sends nothing unless earlier margins were non-zero.
        float left = cLeft != null ? Float.parseFloat(cLeft) : 0f;

        String cTop = attrs.getAttributeValue(Scup.getXmlNameSpace(), "marginTop");
        float top = cTop != null ? Float.parseFloat(cTop) : 0f;

        String cRight = attrs.getAttributeValue(Scup.getXmlNameSpace(), "marginRight");
        float right = cRight != null ? Float.parseFloat(cRight) : 0f;

        String cBottom = attrs.getAttributeValue(Scup.getXmlNameSpace(), "marginBottom");
        float bottom = cBottom != null ? Float.parseFloat(cBottom) : 0f;

        String cMargin = attrs.getAttributeValue(Scup.getXmlNameSpace(), "margin");
        // A single "margin" attribute overrides all four side attributes: marginLeft="5" with
        // margin="2" gives 2 on every side.
        if (cMargin != null) {
            left = top = right = bottom = Float.parseFloat(cMargin);
        }
        setMargin(left, top, right, bottom);

        // read 'tag' attribute
        String tag = parser.getAttributeValue(Scup.getXmlNameSpace(), "tag");
        if (tag != null) {
            setTag(tag);
        }

        // read 'show' attribute
        String show = parser.getAttributeValue(Scup.getXmlNameSpace(), "show");
        // A missing show attribute shows the widget, as "true" does. An unknown value only logs a
        // warning and leaves the widget hidden.
        if (show == null) {
            show();
        } else if (show.equals("true")) {
            show();
        } else if (show.equals("false")) {
            // do nothing
        } else {
            Log.w(TAG, "Parsing XML : invalid value for 'show' attribute");
        }
    }

    /**
     * Sets an arbitrary string as a tag for this widget.
     *
     * @param tag An arbitrary string to set
     */
    void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Returns the tag which is previously set with {@link #setTag(String)}.
     * @return The tag of the Widget
     */
    String getTag() {
        return mTag;
    }

    /**
     * Finds a widget with the same tag set with {@link #setTag(String)}.
     * <p>If this Widget does not have the tag return {@code null}</p>
     * @param tag The tag to find
     * @return The widget with the same tag
     */
    ScupWidgetBase findWidgetByTag(String tag) {
        // Matches only this widget's own tag; a null tag never matches, even when null is searched
        // for.
        if (mTag != null && mTag.equals(tag)) {
            return this;
        }
        return null;
    }

    /**
     * Handles commands from the remote widget
     * @param instanceId The ID of the widget which is incurred the command event
     * @param classId The class identifier of the widget
     * @param functionId The command value
     * @param buf The command body including the arguments of the command
     * @param offset The position of the arguments in the command body
     * @return The position just past the bytes read
     */
    int onCommand(int instanceId, int classId, int functionId, ByteBuffer buf, int offset) {
        // Consumes none of the command body and returns the offset unchanged.
        return offset;
    }
}
