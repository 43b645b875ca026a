package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * A Dialog's widget which means a check box with text.
 * <p>
 * <p>
 * <h1>List of Default Values for Properties</h1> <br>
 * <table border='1'>
 * <th>Property</th>
 * <th>Value</th> <br>
 * <tr>
 * <td>{@link #setAlignment(int) setAlignment()} , {@link #getAlignment() getAlignment()}</td>
 * <td>{@code 0xF0} (center)</td>
 * <tr>
 * <tr>
 * <td>{@link #setEnabled(boolean) setEnabled()} , {@link #isEnabled() isEnabled()}</td>
 * <td>{@code true}</td>
 * <tr>
 * <tr>
 * <td>{@link #setVisibility(boolean) setVisibility()} ,
 * {@link #isVisible() isVisible()}</td>
 * <td>{@code true}</td>
 * <tr>
 * <tr>
 * <td>{@link #setBackgroundColor(int) setBackgroundColor()}</td>
 * <td>{@code 0xFF000000}(NORMAL ,PUSH, DISABLE, CHECKED_NORMAL ,CHECKED_PUSH,
 * CHECKED_DISABLE)</td>
 * </tr>
 * <tr>
 * <td>{@link #setTextColor(int) setTextColor()}</td>
 * <td>{@code 0xFFFFFFFF}(NORMAL ,PUSH, DISABLE, CHECKED_NORMAL ,CHECKED_PUSH, CHECKED_DISABLE)</td>
 * </tr>
 * <tr>
 * <td>{@link #setChecked(boolean) setChecked()},
 * {@link #isChecked() isChecked()}</td>
 * <td>{@code false}</td>
 * </tr>
 * <tr>
 * <td>{@link #setText(String) setText()} , {@link #getText() getText()}</td>
 * <td>{@code null}</td>
 * </tr>
 * <tr>
 * <td>{@link #setTextSize(float) setTextSize()} ,
 * {@link #getTextSize() getTextSize()}</td>
 * <td>{@code 5.5555f}</td>
 * </tr>
 * <tr>
 * <td>{@link #setSize(float, float) setSize()} ,
 * {@link #getWidth() getWidth()} , {@link #getHeight() getHeight()}</td>
 * <td>{@code 0, 0}</td>
 * </tr>
 * <tr>
 * <td>{@link #setLocation(float, float) setLocation()} ,
 * {@link #getX() getX()} , {@link #getY() getY()}</td>
 * <td>{@code 0, 0}</td>
 * </tr>
 * <tr>
 * <td>{@link #setCheckPosition(int) setCheckPosition()} ,
 * {@link #getCheckPosition() getCheckPosition()}</td>
 * <td>{@link #CHECK_POSITION_LEFT}</td>
 * </tr>
 * </table>
 */
public class ScupCheckButton extends ScupWidgetBase {
    private static final String TAG = ScupCheckButton.class.getSimpleName();
    static final int CLASS_ID = 18;
    /**
     * A constant to use with {@link #setCheckPosition(int)} {@link #getCheckPosition()} . Place the checkbox to the left of the text.
     */
    public static final int CHECK_POSITION_LEFT = 1;
    /**
     * A constant to use with {@link #setCheckPosition(int)} {@link #getCheckPosition()} . Place the checkbox to the right of the text.
     */
    public static final int CHECK_POSITION_RIGHT = 2;
    /**
     * A constant to use with {@link #setCheckPosition(int)} {@link #getCheckPosition()} . Place the checkbox above the text.
     */
    public static final int CHECK_POSITION_ABOVE = 3;
    /**
     * A constant to use with {@link #setCheckPosition(int)} {@link #getCheckPosition()} . Place the checkbox below the text.
     */
    public static final int CHECK_POSITION_BELOW = 4;
    /**
     * A constant to use with {@link #setBackgroundImage(Bitmap[])} {@link #setTextColor(int[])} {@link #setBackgroundColor(int[])} . A normal state.
     */
    public static final int STATE_NORMAL = 0;
    /**
     * A constant to use with {@link #setBackgroundImage(Bitmap[])} {@link #setTextColor(int[])} {@link #setBackgroundColor(int[])} . A pushed state.
     */
    public static final int STATE_PUSH = 1;
    /**
     * A constant to use with {@link #setBackgroundImage(Bitmap[])} {@link #setTextColor(int[])} {@link #setBackgroundColor(int[])} . A disabled state.
     */
    public static final int STATE_DISABLE = 2;
    /**
     * A constant to use with {@link #setBackgroundImage(Bitmap[])} {@link #setTextColor(int[])} {@link #setBackgroundColor(int[])} . A normal state when checkbox is checked.
     */
    public static final int STATE_CHECKED_NORMAL = 3;
    /**
     * A constant to use with {@link #setBackgroundImage(Bitmap[])} {@link #setTextColor(int[])} {@link #setBackgroundColor(int[])} . A pushed state when checkbox is checked.
     */
    public static final int STATE_CHECKED_PUSH = 4;
    /**
     * A constant to use with {@link #setBackgroundImage(Bitmap[])} {@link #setTextColor(int[])} {@link #setBackgroundColor(int[])} . A disabled state when checkbox is checked.
     */
    public static final int STATE_CHECKED_DISABLE = 5;
    /**
     * A constant to use with {@link #setBackgroundImage(Bitmap[])} {@link #setTextColor(int[])} {@link #setBackgroundColor(int[])} . A top value of STATE for array length.
     */
    public static final int STATE_MAX = 6;
    private static final byte FUNC_SET_TEXT = 18;
    private static final byte FUNC_SET_TEXT_COLOR = 19;
    private static final byte FUNC_SET_TEXT_SIZE = 20;
    private static final byte FUNC_SET_LISTENER = 21;
    private static final byte FUNC_SET_CHECKED = 22;
    private static final byte FUNC_SET_TEXT_COLOR_ALL = 23;
    private static final byte FUNC_SET_ALIGNMENT = 24;
    private static final byte FUNC_SET_PADDING = 25;
    private static final byte FUNC_SET_ICON_POSITION = 26;
    private static final byte FUNC_SET_ENABLED = 27;
    private static final byte FUNC_SET_TEXT_SIZE_PERCENT = 28;
    private static final byte RECV_LISTENER = 2;
    private static final byte FUNC_SET_BACKGROUND_COLOR = 16;
    private static final byte FUNC_SET_BACKGROUND_IMAGE = 17;

    private final long mBgImageId[];
    private final Bitmap mBgImage[];
    private final int[] mTextColor;
    private final int[] mBgColor;
    private boolean mChecked;
    private int mAlign = ALIGN_CENTER;
    private String mText = null;
    private float mTextSize = 5.5555F;
    private int mCheckBoxPosition = CHECK_POSITION_LEFT;
    private boolean mEnabled = true;
    private CheckedChangeListener mCheckedListener;
    private CheckedChangeListener mDefaultListener = new CheckedChangeListener() {

        @Override
        public void onCheckedChange(ScupCheckButton buttonView, boolean isChecked) {
        }
    };
    private static final byte RECV_SYNC_DATA = 3;

    /**
     * Constructs a check button.
     * <p>
     * This constuctor creates a check button on the previously specified <b>parent</b>. If NULL, the widget is added as a child of the dialog root
     * window.
     * <p>
     * The specified parent must be on the dialog
     *
     * @param dialog Parent Dialog on which the check button will be placed.
     * @param parent Container on which to place the check buttont. May be null
     */
    public ScupCheckButton(ScupDialog dialog, ScupContainer parent) {
        super(dialog, parent, ScupCheckButton.CLASS_ID);

        mBgImageId = new long[STATE_MAX];
        mBgImage = new Bitmap[STATE_MAX]; // for sync
        mTextColor = new int[STATE_MAX];
        mBgColor = new int[STATE_MAX];
        mChecked = false;
        for (int i = 0; i < STATE_MAX; i++) {
            mTextColor[i] = 0xFFFFFFFF;
            mBgColor[i] = 0xFF000000;
        }
        if (getDeviceVersionCode() <= 1) {
            setDefaultListener();
        }
    }

    /**
     * Constructs a check button.
     *
     * @param dialog Parent dialog on which the check button will be placed.
     */
    public ScupCheckButton(ScupDialog dialog) {
        this(dialog, (ScupContainer) null);
    }

    /**
     * Constructs a check button which has same properties with the specified button.
     *
     * @param dialog A parent dialog.
     * @param src    A check button that has the properties to be cloned.
     */
    public ScupCheckButton(ScupDialog dialog, ScupCheckButton src) {
        this(dialog);
        copy(src);
    }

    /**
     * Constructs a button which has same properties with the specified button.
     *
     * @param dialog A parent dialog.
     * @param parent A container on which to place the button. May be null.
     * @param src    A button that has the properties to be cloned.
     */
    public ScupCheckButton(ScupDialog dialog, ScupContainer parent, ScupCheckButton src) {
        this(dialog, parent);
        copy(src);
    }

    @Override
    public void destroy() {
        for (int i = 0; i < mBgImageId.length; i++) {
            mBgImage[i] = null;
        }
        mDefaultListener = null;
        super.destroy();
    }

    /**
     * Set text to be displayed beside check box.
     *
     * @param strResourceId The resource id of string value to be set.
     */
    public void setText(int strResourceId) {
        setText(getString(strResourceId));
    }

    /**
     * Set text to be displayed beside check box.
     *
     * @param text The text to be set on the label.
     */
    public void setText(String text) {
        setText(text, false);
    }

    private void setText(String text, boolean force) {
        // ignore setting if text is not changed.
        if (text == null && mText == null) {
            return;
        }
        if (text == null) {
            mText = text;
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
                cm.packStringParam("", false);
                cm.send();
            }
            return;
        }
        if (mText == null || (mText != null && (force == true || (force == false && text.compareTo(mText) != 0)))) {
            mText = text;
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
                cm.packStringParam(text, false);
                cm.send();
            }
        }
    }

    /**
     * Return text of check box.
     *
     * @return null if current text is not set.
     */
    public String getText() {
        return mText;
    }

    /**
     * Set text color to specified color. This has the same effect with
     * {@code setTextColor(new int[]{color, color, color, color, color, color})}.
     *
     * @param color The color of the text to be set on the CheckButton. This color is set for all STATE normal/push/disable/selected_normal/selected_push/selected_disable.
     * @see #setTextColor(int[])
     */
    public void setTextColor(int color) { // NO_UCD
        boolean changed = false;
        for (int i = 0; i < STATE_MAX; i++) {
            if (mTextColor[i] != color) {
                changed = true;
                break;
            }
        }
        if (changed == true) {
            for (int i = 0; i < STATE_MAX; i++) {
                mTextColor[i] = color;
            }
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR_ALL);
                cm.packIntParam(color, false);
                cm.send();
            }
        }
    }

    /**
     * Set text color related to STATE. Array of color must be 6 size. see STATE_NORMAL, STATE_PUSH, STATE_DISABLE, STATE_CHECKED_NORMAL, STATE_CHECKED_PUSH, STATE_CHECKED_DISABLE.
     *
     * @param color The color of the text to be set on the CheckButton.
     * @throws IllegalArgumentException If array size is not 6.
     * @see #STATE_NORMAL
     * @see #STATE_PUSH
     * @see #STATE_DISABLE
     * @see #STATE_CHECKED_NORMAL
     * @see #STATE_CHECKED_PUSH
     * @see #STATE_CHECKED_DISABLE
     */
    public void setTextColor(int[] color) { // NO_UCD
        setTextColor(color, false);
    }

    private void setTextColor(int[] color, boolean force) {
        if (color == null || color.length != STATE_MAX) {
            throw new IllegalArgumentException("Array size of color must be " + STATE_MAX);
        }
        boolean changed = false;
        for (int i = 0; i < STATE_MAX; i++) {
            if (mTextColor[i] != color[i]) {
                changed = true;
                break;
            }
        }

        // ignore setting if color is not changed.
        if (force || changed == true) {
            for (int i = 0; i < STATE_MAX; i++) {
                mTextColor[i] = color[i];
            }
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR);
                cm.packIntArrayParam(color, false);
                cm.send();
            }
        }
    }

    /**
     * @return a array of text color installed.
     * @see #setTextColor(int[])
     * @see #setTextColor(int)
     */
    public int[] getTextColor() {
        return mTextColor.clone();
    }

    /**
     * Set text size of check box label. Orientation of the regard text size is various according to CheckPosition. See the regard document of {@link ScupWidgetBase#setTextSize(float)} about text
     * size
     *
     * @param size The new text size to be set on the check box. 0 ~ 70 is the range of available for .
     * @throws IllegalArgumentException If size is not more than 0 or is more than 70.
     * @see #getTextSize()
     * @see #setCheckPosition(int)
     */
    public void setTextSize(float size) {
        setTextSize(size, false);
    }

    private void setTextSize(float size, boolean force) {
        if (size <= 0 || size > TEXT_SIZE_MAX) {
            throw new IllegalArgumentException("size should be more than 0 ~ ScupWidgetBase.TEXT_SIZE_MAX value.");
        }

        // ignore setting if text size is not changed.
        if (force || this.mTextSize != size) {
            this.mTextSize = size;
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                if (getDeviceVersionCode() < 2) {
                    cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE);
                    cm.packFloatParam(percent2ScreenPoint(mTextSize), false);
                } else {
                    cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE_PERCENT);
                    cm.packFloatParam(mTextSize, false);
                }
                cm.send();
            }
        }
    }

    /**
     * Return label's text size in percent of check box.
     *
     * @return 5.5555f is a default value.
     * @see #setTextSize(float)
     */
    public float getTextSize() {
        return mTextSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBackgroundColor(int color) {
        for (int i = 0; i < STATE_MAX; i++) {
            mBgColor[i] = color;
        }
        super.setBackgroundColor(color);
    }

    /**
     * Set background color related to STATE. Array of color must be 6 size. see STATE_NORMAL, STATE_PUSH, STATE_DISABLE, STATE_CHECKED_NORMAL, STATE_CHECKED_PUSH, STATE_CHECKED_DISABLE.
     *
     * @param color The color of the text to be set on the CheckButton.
     * @throws IllegalArgumentException If array size is not 6.
     */
    public void setBackgroundColor(int[] color) { // NO_UCD
        setBackgroundColor(color, false);
    }

    private void setBackgroundColor(int[] color, boolean force) { // NO_UCD
        if (color == null || (color != null && color.length != STATE_MAX)) {
            throw new IllegalArgumentException("Array size of color must be " + STATE_MAX);
        }
        boolean changed = false;
        for (int i = 0; i < STATE_MAX; i++) {
            if (mBgColor[i] != color[i]) {
                changed = true;
                break;
            }
        }

        if (force == false && changed == false) {
            return;
        }
        System.arraycopy(color, 0, mBgColor, 0, color.length);
        ScupCommunicator cm = getCommunicator();
        if (cm != null) {
            cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BACKGROUND_COLOR);
            cm.packIntArrayParam(color, false);
            cm.send();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        Bitmap[] bmp = new Bitmap[STATE_MAX];
        for (int i = 0; i < STATE_MAX; i++) {
            bmp[i] = bitmap;
        }
        setBackgroundImage(bmp, false);
    }

    /**
     * Specify image for each STATE by using array which has 6 size. The images which specified as parameter must be unique if you want to apply each image for each STATE. see STATE_NORMAL, STATE_PUSH,
     * STATE_DISABLE, STATE_CHECKED_NORMAL, STATE_CHECKED_PUSH, STATE_CHECKED_DISABLE.
     * <p>
     * For optimal performance, we recommend using the set of bitmap image files of which the height and width are between 32 pixels (0.125 inches) and 512 pixels respectively (2.0 inches) at the mdpi
     * resolution. However, you can use much larger image files and reduce them later by using ImageView.SCALE_TYPE.
     *
     * @param bmp The bitmap image to set on the CheckButton_Array size of color must be 6.
     * @throws IllegalArgumentException If the array is null or its size is not 6.
     */
    public void setBackgroundImage(Bitmap[] bmp) { // NO_UCD
        setBackgroundImage(bmp, false);
    }

    private void setBackgroundImage(Bitmap[] bmp, boolean force) {
        if (bmp == null || (bmp != null && bmp.length != STATE_MAX)) {
            throw new IllegalArgumentException("Array size of bitmap must be " + STATE_MAX);
        }

        int[] ids = new int[STATE_MAX];
        boolean unchanged = true;
        // ignore if the image is already set to the CheckButton
        for (int i = 0; i < bmp.length; i++) {
            ids[i] = (int) getBitmapId(bmp[i]);
            if (mBgImageId[i] != ids[i]) {
                unchanged = false;
            }
        }

        if (force || unchanged == false) {
            for (int i = 0; i < bmp.length; i++) {
                mBgImageId[i] = ids[i];
                mBgImage[i] = bmp[i];
            }
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BACKGROUND_IMAGE);
                cm.packBitmapArrayParam(ids, bmp, false);
                cm.send();
            }
        }
    }

    /**
     * Set image for all states.
     *
     * @param resId The image resource id to set on the CheckButton.
     */
    @Override
    public void setBackgroundImage(int resId) { // NO_UCD
        int[] ids = new int[STATE_MAX];

        for (int i = 0; i < STATE_MAX; i++) {
            ids[i] = resId;
        }
        setBackgroundImage(ids);
    }

    /**
     * Specify image for each STATE by using array which has 6 size. The images which specified as parameter must be unique if you want to apply each image for each STATE. see STATE_NORMAL, STATE_PUSH,
     * STATE_DISABLE, STATE_CHECKED_NORMAL, STATE_CHECKED_PUSH, STATE_CHECKED_DISABLE.
     * <p>
     * For optimal performance, we recommend using the set of bitmap image files of which the height and width are between 32 pixels (0.125 inches) and 512 pixels respectively (2.0 inches) at the mdpi
     * resolution. However, you can use much larger image files and reduce them later by using ImageView.SCALE_TYPE.
     *
     * @param imgResIds The image resource id to set on the CheckButton.
     * @throws IllegalArgumentException If the array size of resource id is not 6.
     */
    public void setBackgroundImage(int[] imgResIds) { // NO_UCD
        if (imgResIds == null || (imgResIds != null && imgResIds.length != STATE_MAX)) {
            throw new IllegalArgumentException("Array size of imgResIds must be " + STATE_MAX);
        }

        Bitmap[] bmp = new Bitmap[STATE_MAX];
        for (int i = 0; i < imgResIds.length; i++) {
            bmp[i] = getBitmap(imgResIds[i]);
        }
        setBackgroundImage(bmp);
    }

    /**
     * Set a listener that notifies changes when an user makes an action to a check button. Changed state is passed to the listener as the second parameter.
     *
     * @param listener The listener interface
     * @see android.widget.CompoundButton.OnCheckedChangeListener
     */
    public void setCheckedChangeListener(CheckedChangeListener listener) {
        if (getDeviceVersionCode() <= 1) {
            this.mCheckedListener = listener;
        } else {
            this.mCheckedListener = listener;
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
                cm.packIntParam(listener == null ? 0 : listener.hashCode(), false);
                cm.send();
            }
        }
    }

    private void setDefaultListener() {
        ScupCommunicator cm = getCommunicator();
        if (cm != null) {
            cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
            cm.packIntParam(mDefaultListener == null ? 0 : mDefaultListener.hashCode(), false);
            cm.send();
        }
    }

    /**
     * Set the horizontal alignment of the check button's text which has not horizontal scrolling. If this value is modified, internal spacing will be recalculated.
     * <p/>
     * The default value is center (0xF0).
     *
     * @param align Clipping alignment values. Parameter bitmask can be one of followings. <tt>ScupWidgetBase.ALIGN_LEFT</tt>, <tt>ScupWidgetBase.ALIGN_CENTER</tt>,
     *              <tt>ScupWidgetBase.ALIGN_RIGHT</tt>, <tt>ScupWidgetBase.ALIGN_TOP</tt>, <tt>ScupWidgetBase.ALIGN_MIDDLE</tt>, and <tt>ScupWidgetBase.ALIGN_BOTTOM</tt> To set only horizontal alignment,
     *              use one of <tt>ScupWidgetBase.ALIGN_LEFT</tt>, <tt>ScupWidgetBase.ALIGN_CENTER</tt>, and <tt>ScupWidgetBase.ALIGN_RIGHT</tt> Combination of
     *              <tt>ScupWidgetBase.ALIGN_LEFT</tt> and <tt>ScupWidgetBase.ALIGN_TOP</tt> is ignored.
     * @throws IllegalArgumentException If argument is invalid combination.
     * @see #getAlignment()
     */
    public void setAlignment(int align) {
        setAlignment(align, false);
    }

    private void setAlignment(int align, boolean force) {
        if (align < 16 || align > 240 || (align % 16 != 0)) {
            throw new IllegalArgumentException("The align is invalid");
        }

        if (this.mAlign != align || force) {
            this.mAlign = align;
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ALIGNMENT);
                cm.packIntParam(align, false);
                cm.send();
            }
        }
    }

    /**
     * Return the current horizontal alignment of the check button's text.
     *
     * @return center (0xF0) is the default returning value.
     * @see #setAlignment(int)
     */
    public int getAlignment() {
        return mAlign;
    }

    /**
     * Set the position of the check box relative to the text label. There are two kinds of scenario to use this method.
     * <ol>
     * <li>To make users know whether the check button is checked or not. (Android default)
     * <li>To make users know which item of array is checked when the check button has text-array
     * </ol>
     * <p>
     * The default value is CHECK_POSITION_LEFT.
     * <p>
     * Text attributes are effected differently according to the check box position.
     * <ul>
     * <li>If the position of check box is CHECK_POSITION_ABOVE or CHECK_POSITION_BELOW, {@link #getWidth() getWidth()} will be returned as value of longer one of both text and check box.</li>
     * <li>If the position of check box is CHECK_POSITION_LEFT or CHECK_POSITION_RIGHT,{@link #getWidth() getWidth()} will be returned as sum of text width and check box width.</li>
     * </ul>
     * <p>
     * <pre>
     * For example, if the position of check box is CHECK_POSITION_LEFT or CHECK_POSITION_RIGHT and the tawidth is 40 and check box width is 60, {@link #getWidth() getWidth()} will be returned as 100.
     * </pre>
     * <p>
     * In the above case, What if you setTextAlign to right? If the mode is left, the length of text blank will be 60. If the mode is right, the length of text blank will be 20.
     *
     * @param position The relative position of a CheckButton.
     * @throws IllegalArgumentException If argument is invalid combination.
     * @see #getCheckPosition()
     * @see #CHECK_POSITION_LEFT
     * @see #CHECK_POSITION_RIGHT
     */
    public void setCheckPosition(int position) { // NO_UCD
        setCheckPosition(position, false);
    }

    private void setCheckPosition(int position, boolean force) {
        if (position < CHECK_POSITION_LEFT || position > CHECK_POSITION_BELOW) {
            throw new IllegalArgumentException("The position is invalid");
        }

        if (this.mCheckBoxPosition != position || force) {
            this.mCheckBoxPosition = position;
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ICON_POSITION);
                cm.packIntParam(position, false);
                cm.send();
            }
        }
    }

    /**
     * Return the current position of check button's icon.
     *
     * @return CHECK_POSITION_LEFT is the default returning value.
     */
    public int getCheckPosition() {
        return mCheckBoxPosition;
    }

    /**
     * Set whether the check button is enabled.
     *
     * @param enabled true to enable the check button, false to disable it.
     */
    public void setEnabled(boolean enabled) {
        setEnabled(enabled, false);
    }

    private void setEnabled(boolean enabled, boolean force) {
        if (force || mEnabled != enabled) {
            mEnabled = enabled;

            byte value = (byte) (enabled ? 1 : 0);
            ScupCommunicator cm = getCommunicator();
            if (cm != null) {
                cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ENABLED);
                cm.packByteParam(value, false);
                cm.send();
            }
        }
    }

    /**
     * Indicates whether the check button is enabled.
     *
     * @return true if the check button is enabled, false otherwise.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Set whether the CheckButton is once checked on.
     *
     * @param checked The checked state of a CheckButton.
     */
    public void setChecked(boolean checked) { // NO_UCD
        this.mChecked = checked;
        byte value = (byte) (checked ? 1 : 0);
        ScupCommunicator cm = getCommunicator();
        if (cm != null) {
            cm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_CHECKED);
            cm.packByteParam(value, false);
            cm.send();
        }
    }

    /**
     * Indicates whether the CheckButton is currently checked.
     *
     * @return true if the widget is checked, false otherwise.
     */
    public boolean isChecked() { // NO_UCD
        return mChecked;
    }

    @Override
    int onCommand(int instanceId, int classId, int functionId, ByteBuffer buf, int offset) {
        if (classId != getClassId()) {
            Log.e(TAG, "Dispatch failed. classId = " + getClassId() + ", dispatch classId = " + classId);
            return offset;
        } else if (instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return offset;
        }

        int startOffset;
        int listenerId;
        boolean check;
        byte childId;

        switch (functionId) {

            case RECV_SYNC_DATA:
                // command information: byte type
                if (ScupCommunicator.unpackDataType(buf, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + functionId);
                    return offset + 1;
                }

                childId = ScupCommunicator.unpackByteParam(buf, ++offset);
                check = (childId != 0) ? true : false;
                offset++;
                mChecked = check;
                break;
            case RECV_LISTENER:
                if (getDeviceVersionCode() <= 1) {
                    if (mDefaultListener == null) {
                        Log.e(TAG, "Invalid command. CheckButtonlistener is not set.");
                        return offset;
                    }
                } else {
                    if (mCheckedListener == null) {
                        Log.e(TAG, "Invalid command. CheckButtonlistener is not set.");
                        return offset;
                    }
                }
                // command information: int type (listener id)
                if (ScupCommunicator.unpackDataType(buf, offset) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + functionId);
                    return offset + 1;
                }
                startOffset = offset + 1;
                listenerId = ScupCommunicator.unpackIntParam(buf, startOffset);
                offset = startOffset + 4;
                if (ScupCommunicator.unpackDataType(buf, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + functionId);
                    return offset + 1;
                }

                startOffset = offset + 1;
                childId = ScupCommunicator.unpackByteParam(buf, startOffset);
                offset = startOffset + 1;

                if (ScupCommunicator.unpackDataType(buf, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + functionId);
                    return offset + 1;
                }

                startOffset = offset + 1;
                check = (ScupCommunicator.unpackByteParam(buf, startOffset) != 0) ? true : false;
                offset = startOffset + 1;

                if (getDeviceVersionCode() <= 1) {
                    if (mDefaultListener != null && mDefaultListener.hashCode() == listenerId && childId == 0) {
                        mChecked = check;
                        if (mCheckedListener != null) {
                            mCheckedListener.onCheckedChange(this, check);
                        }
                    } else {
                        Log.i(TAG, "Button Click Listener : Id isn't equal. " + mDefaultListener.hashCode() + "/" + listenerId);
                    }
                } else {
                    if (mCheckedListener != null && mCheckedListener.hashCode() == listenerId && childId == 0) {
                        mChecked = check;
                        mCheckedListener.onCheckedChange(this, check);
                    } else {
                        Log.i(TAG, "Button Click Listener : Id isn't equal. " + mCheckedListener.hashCode() + "/" + listenerId);
                    }
                }
                break;
        }

        return offset;
    }

    private void sync(ScupCheckButton original, boolean force) {
        setEnabled(original.mEnabled, force);
        setChecked(original.mChecked);
        setAlignment(original.mAlign, force);
        setCheckPosition(original.mCheckBoxPosition, force);
        setText(original.mText, force);
        setTextColor(original.mTextColor, force);
        setTextSize(original.mTextSize, force);
        setBackgroundColor(original.mBgColor, force);
        setBackgroundImage(original.mBgImage, force);
        if (getDeviceVersionCode() <= 1) {
            mCheckedListener = original.mCheckedListener;
            if (original.mCheckedListener != null) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setDefaultListener();
                    }
                }, 100);
            }
        } else {
            setCheckedChangeListener(original.mCheckedListener);
        }
    }

    /**
     * Make sure the Object and underlying Scup-object (CCupButton) are synchronized by retransfering all Scup-object data to the system. This enables to recover the system from a crash
     * transparently during communication between App and System by manually implementing "Cancel current Communication"
     */
    @Override
    void onRecovery() {
        super.onRecovery();
        sync(this, true);
    }

    private void copy(ScupCheckButton original) {
        super.copy(original);
        sync(original, false);
    }

    @Override
    void parseXml(XmlPullParser parser) {
        super.parseXml(parser);
        AttributeSet attrs = Xml.asAttributeSet(parser);

        String attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "alignment");
        if (attrString != null) {
            int alignment = 0;

            String[] arr = attrString.replaceAll("\\s+", "").split("\\|");
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].equals("left")) {
                    alignment |= ALIGN_LEFT;
                } else if (arr[i].equals("right")) {
                    alignment |= ALIGN_RIGHT;
                } else if (arr[i].equals("top")) {
                    alignment |= ALIGN_TOP;
                } else if (arr[i].equals("bottom")) {
                    alignment |= ALIGN_BOTTOM;
                } else if (arr[i].equals("horizontalCenter")) {
                    alignment |= ALIGN_HORIZONTAL_CENTER;
                } else if (arr[i].equals("verticalCenter")) {
                    alignment |= ALIGN_VERTICAL_CENTER;
                } else if (arr[i].equals("center")) {
                    alignment |= ALIGN_CENTER;
                } else {
                    Log.w(TAG, "Parsing XML : invalid value for 'alignment' attribute");
                    alignment = -1;
                    break;
                }
            }
            if (alignment >= 16 && alignment <= 240 && alignment % 16 == 0) {
                setAlignment(alignment);
            } else {
                Log.w(TAG, "Alignment is invalid");
            }
        }
        attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "enabled");
        if (attrString != null) {
            if (attrString.equals("false")) {
                setEnabled(false);
            } else if (attrString.equals("true") == false) {
                Log.w(TAG, "Parsing XML : invalid value for 'enabled' attribute");
            }
        }

        attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "checkPosition");
        if (attrString != null) {
            if (attrString.equals("right")) {
                setCheckPosition(CHECK_POSITION_RIGHT);
            } else if (attrString.equals("above")) {
                setCheckPosition(CHECK_POSITION_ABOVE);
            } else if (attrString.equals("below")) {
                setCheckPosition(CHECK_POSITION_BELOW);
            } else if (attrString.equals("left")) {
                // do nothing
            } else {
                Log.w(TAG, "Parsing XML : invalid value for 'checkPosition' attribute");
            }
        }

        attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "checked");
        if (attrString != null) {
            if (attrString.equals("true")) {
                setChecked(true);
            } else if (attrString.equals("false") == false) {
                Log.w(TAG, "Parsing XML : invalid value for 'checked' attribute");
            }
        }

        int resId = attrs.getAttributeResourceValue(Scup.getXmlNameSpace(), "text", 0);
        if (resId == 0) {
            attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "text");
            if (attrString != null) {
                setText(attrString);
            }
        } else {
            setText(resId);
        }

        long value = getColorByAttribute(attrs, "textColor", TAG);
        if (value != -1) {
            setTextColor((int) value);
        }

        attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "textSize");
        if (attrString != null) {
            setTextSize(Float.parseFloat(attrString));
        }
    }

    @Override
    int getClassId() {
        return CLASS_ID;
    }

    /**
     * A callback that notifies clients when the checked state of a ScupCheckButton has changed. This interface should be implemented by classes that need to react to the user changing the checked
     * state of a ScupCheckButton.
     *
     * @see ScupCheckButton
     */
    public interface CheckedChangeListener {
        /**
         * Called when the checked state of the ScupCheckButton has changed.
         *
         * @param buttonView The ScupCheckButton whose state has changed.
         * @param isChecked  Now the view's state.
         */
        void onCheckedChange(ScupCheckButton buttonView, boolean isChecked);
    }
}
