/*
 * Mirrors a push button drawn on a remote screen: setters check their input where it is limited,
 * keep the value in a local field, and, when it changed or a resend is forced, pack a command
 * (dialog id, widget id, CLASS_ID, function code, parameters) through the communicator and send
 * it. The private two-argument setters take an ignoreCache flag, and sync pushes another button's
 * cached state through them: off for the copy constructors so only differences go out, on for
 * onRecovery so everything is resent. Devices whose version code is below 2 get text size and
 * padding converted to points instead of percentages. Incoming click events arrive at onCommand,
 * and parseXml maps layout attributes onto the same setters.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * Each instance is a widget of class CLASS_ID whose fields cache the state last sent, so repeated
 * setter calls with equal values produce no traffic.
 */
public class ScupButton extends ScupWidgetBase {
    private static final String TAG = "ScupButton";

    /**
     * Called from onCommand when a click event carrying this listener's hash arrives for this
     * button.
     */
    public interface ClickListener {
        void onClick(ScupButton scupButton);
    }

    /**
     * STATE_NORMAL, STATE_PUSH and STATE_DISABLE index the per-state arrays below; STATE_MAX is
     * their length.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PUSH = 1;
    public static final int STATE_DISABLE = 2;
    public static final int STATE_MAX = 3;

    /**
     * One-byte function codes passed to packCommand to select which property the remote side sets.
     */
    private static final byte FUNC_SET_BACKGROUND_COLOR = 0x10;
    private static final byte FUNC_SET_BACKGROUND_IMAGE = 0x11;
    private static final byte FUNC_SET_TEXT = 0x12;
    private static final byte FUNC_SET_TEXT_COLOR = 0x13;
    private static final byte FUNC_SET_TEXT_SIZE = 0x14;
    private static final byte FUNC_SET_LISTENER = 0x15;
    private static final byte FUNC_SET_ICON = 0x16;
    private static final byte FUNC_SET_TEXT_COLOR_ALL = 0x17;
    private static final byte FUNC_SET_ALIGNMENT = 0x18;
    private static final byte FUNC_SET_ICON_POSITION = 0x1A;
    private static final byte FUNC_SET_PADDING = 0x19;
    private static final byte FUNC_SET_ENABLED = 0x1b;
    private static final byte FUNC_SET_CONTINUOUS_CLICK_ENABLED = 0x1c;
    private static final byte FUNC_SET_SINGLE_LINE = 0x1d;
    private static final byte FUNC_SET_TEXT_SIZE_PERCENT = 0x1e;
    private static final byte FUNC_SET_PADDING_PERCENT = 0x1f;

    /**
     * Function code of incoming click events handled in onCommand.
     */
    private static final byte RECV_LISTENER = 2;

    /**
     * Class id sent with every command and checked against incoming events in onCommand.
     */
    static final int CLASS_ID = 4;

    /**
     * Valid range is ICON_POSITION_LEFT..ICON_POSITION_BELOW, enforced in setIconPosition.
     */
    public static final int ICON_POSITION_LEFT = 1;
    public static final int ICON_POSITION_RIGHT = 2;
    public static final int ICON_POSITION_ABOVE = 3;
    public static final int ICON_POSITION_BELOW = 4;

    private ClickListener mClickListener;

    /**
     * Alignment value, checked by setAlignment to be a multiple of 16 between 16 and 240.
     */
    private int mAlign = ALIGN_CENTER;
    private String mText = null;
    /**
     * Per-state caches, indexed by STATE_*; comparisons against them decide whether a setter sends
     * anything.
     */
    private final int mTextColor[] = new int[STATE_MAX];
    private final int mBgColor[] = new int[STATE_MAX];
    /**
     * Bitmap ids compared on the next setBackgroundImage to skip unchanged images; the bitmaps
     * themselves are kept so sync can resend them.
     */
    private final long mBgImageId[] = new long[STATE_MAX];
    private final Bitmap mBgImage[] = new Bitmap[STATE_MAX];
    /**
     * Text size and paddings are percentages when sent to devices with version code 2 or higher
     * and are converted to points below that.
     */
    private float mTextSize = 5.5555f;
    private float mPaddingLeft = 0.5f;
    private float mPaddingTop = 0.5f;
    private float mPaddingRight = 0.5f;
    private float mPaddingBottom = 0.5f;
    /**
     * Icon id and bitmap, cached like the background images so setIcon can skip equal icons and
     * sync can resend them.
     */
    private long mIconImageId = 0;
    private Bitmap mIconImage;

    private int mIconPosition = ICON_POSITION_LEFT;
    private boolean mEnabled = true;
    private boolean mContinuousClickEnabled = false;
    private boolean mSingleLine = false;

    public ScupButton(ScupDialog dialog) {
        this(dialog, (ScupContainer) null);
    }

    public ScupButton(ScupDialog dialog, ScupContainer parent) {
        super(dialog, parent, CLASS_ID);

        // All three text states start white and all three background states start black.
        mTextColor[STATE_DISABLE] = 0xFFFFFFFF;
        mTextColor[STATE_PUSH] = 0xFFFFFFFF;
        mTextColor[STATE_NORMAL] = 0xFFFFFFFF;

        mBgColor[STATE_DISABLE] = 0xFF000000;
        mBgColor[STATE_PUSH] = 0xFF000000;
        mBgColor[STATE_NORMAL] = 0xFF000000;

        mIconImageId = 0;

        // Older devices need padding in dialog points, so the default paddings are sent converted
        // right away.
        if (getDeviceVersionCode() < 2) {
            updatePercentValue();
        }

        // Forces the single-line command out even though it matches no cache, so the remote button
        // starts in single-line mode.
        setSingleLineModeEnabled(true, true);
    }

    /**
     * Builds a fresh button, then copies the source's base state and sends its differing
     * properties through sync.
     */
    public ScupButton(ScupDialog dialog, ScupButton source) {
        this(dialog);
        copy(source);
    }

    public ScupButton(ScupDialog dialog, ScupContainer parent, ScupButton source) {
        this(dialog, parent);
        copy(source);
    }

    @Override
    public void destroy() {
        // Drops the bitmap references before the base class tears down the widget.
        for(int i=0; i<mBgImageId.length; i++) {
            mBgImage[i] = null;
        }

        mIconImage = null;
        super.destroy();
    }

    /**
     * Resolves the string resource and goes through the normal cache check.
     */
    public void setText(int textId) {
        setText(getString(textId));
    }

    public void setText(String text) {
        setText(text, false);
    }

    /**
     * Clearing the text (text null while mText is set) stores null but sends an empty string; two
     * nulls send nothing.
     */
    private void setText(String text, boolean ignoreCache) {
        if (text == null && mText == null) {
            return;
        } else if (text == null && mText != null) {
            mText = text;
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
                mtp.packStringParam("", false);
                mtp.send();
            }

            return;
        }

        // Sends when there is no cached text, when ignoreCache is set, or when compareTo finds a
        // difference; for example "OK" then "OK" sends once.
        if (mText == null || (mText != null && (ignoreCache || (!ignoreCache && text.compareTo(mText) != 0)))) {
            mText = text;
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
                mtp.packStringParam(text, false);
                mtp.send();
            }
        }
    }

    public String getText() {
        return mText;
    }

    /**
     * Sets one color for all three states and sends it as a single int with
     * FUNC_SET_TEXT_COLOR_ALL; the call is skipped only when every state already holds that color.
     */
    public void setTextColor(int color) {
        if (!((mTextColor[STATE_NORMAL] == color) &&
              (mTextColor[STATE_PUSH] == color) &&
              (mTextColor[STATE_DISABLE] == color))) {

            mTextColor[STATE_DISABLE] = color;
            mTextColor[STATE_PUSH] = color;
            mTextColor[STATE_NORMAL] = color;

            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR_ALL);
                mtp.packIntParam(color, false);
                mtp.send();
            }
        }
    }

    public void setTextColor(int[] colors) {
        setTextColor(colors, false);
    }

    /**
     * The array must have exactly STATE_MAX entries, else IllegalArgumentException; the values are
     * copied into the cache rather than keeping the caller's array.
     */
    private void setTextColor(int[] colors, boolean ignoreCache) {
        if (colors == null || colors.length != mTextColor.length)
            throw new IllegalArgumentException("Array size of color must be "
                    + mTextColor.length);

        if (ignoreCache ||
            !(mTextColor[STATE_NORMAL] == colors[STATE_NORMAL] &&
              mTextColor[STATE_PUSH] == colors[STATE_PUSH] &&
              mTextColor[STATE_DISABLE] == colors[STATE_DISABLE])) {

            mTextColor[STATE_NORMAL] = colors[STATE_NORMAL];
            mTextColor[STATE_PUSH] = colors[STATE_PUSH];
            mTextColor[STATE_DISABLE] = colors[STATE_DISABLE];
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR);
                mtp.packIntArrayParam(colors, false);
                mtp.send();
            }
        }
    }

    /**
     * Returns a copy so callers cannot change the cache behind the setters' comparisons.
     */
    public int[] getTextColor() {
        return mTextColor.clone();
    }

    public void setTextSize(float size) {
        setTextSize(size, false);
    }

    /**
     * Size must lie in (0, TEXT_SIZE_MAX]; zero or negative throws.
     */
    private void setTextSize(float size, boolean ignoreCache) {
        if (size <=0 || size > TEXT_SIZE_MAX) {
            throw new IllegalArgumentException("size should be more than 0 ~ ScupWidgetBase.TEXT_SIZE_MAX value.");
        }
        if (ignoreCache || mTextSize != size) {
            mTextSize = size;
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                // Devices below version code 2 get the size converted from percent to screen
                // points under the older function code; newer ones get the raw percentage.
                if (getDeviceVersionCode() < 2) {
                    mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE);
                    mtp.packFloatParam(percent2ScreenPoint(mTextSize), false);
                } else {
                    mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE_PERCENT);
                    mtp.packFloatParam(mTextSize, false);
                }
                mtp.send();
            }
        }
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setSingleLineModeEnabled(boolean singleLine) {
        setSingleLineModeEnabled(singleLine, false);
    }

    /**
     * Sends 1 or 0 as a byte when the mode changed or ignoreCache is set.
     */
    private void setSingleLineModeEnabled(boolean singleLine, boolean ignoreCache) {
        if (ignoreCache || mSingleLine != singleLine) {
            mSingleLine = singleLine;
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                byte singleline = singleLine ? (byte)1 : (byte)0;
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_SINGLE_LINE);
                mtp.packByteParam(singleline, false);
                mtp.send();
            }
        }
    }

    public boolean isSingleLineModeEnabled() {
        return mSingleLine;
    }

    /**
     * Fills every state's cache with the color before the base class sends it, so a later array
     * call with three equal colors is skipped as unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        for (int i=0; i<mBgColor.length; i++) {
            mBgColor[i] = color;
        }

        super.setBackgroundColor(color);
    }

    public void setBackgroundColor(int[] colors) {
        setBackgroundColor(colors, false);
    }

    /**
     * Needs exactly STATE_MAX colors; all three are sent as one int array when any state differs
     * or ignoreCache is set.
     */
    private void setBackgroundColor(int[] colors, boolean ignoreCache) {
        if (colors == null || colors != null && (colors.length != mBgColor.length)) {
            throw new IllegalArgumentException("Array size of color must be " + mBgColor.length);
        }

        if (ignoreCache ||
            !(mBgColor[STATE_NORMAL] == colors[STATE_NORMAL] &&
              mBgColor[STATE_PUSH] == colors[STATE_PUSH] &&
              mBgColor[STATE_DISABLE] == colors[STATE_DISABLE])) {
            System.arraycopy(colors, 0, mBgColor, 0, colors.length);
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BACKGROUND_COLOR);
                mtp.packIntArrayParam(colors, false);
                mtp.send();
            }
        }
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        Bitmap[] bitmaps = new Bitmap[STATE_MAX];

        for (int i=0; i<bitmaps.length; i++) {
            bitmaps[i] = bitmap;
        }

        setBackgroundImage(bitmaps, false);
    }

    public void setBackgroundImage(Bitmap[] bitmaps) {
        setBackgroundImage(bitmaps, false);
    }

    /**
     * Each bitmap's id comes from getBitmapId and is narrowed to int for packing; the command is
     * skipped only when every state's id matches the cache and ignoreCache is off.
     */
    private void setBackgroundImage(Bitmap[] bitmaps, boolean ignoreCache) {
        if (bitmaps == null || bitmaps != null && (bitmaps.length != mBgImageId.length)) {
            throw new IllegalArgumentException("Array size of bitmap must be " + mBgImageId.length);
        }

        int[] ids = new int[mBgImageId.length];
        boolean sameCacheKey = true;
        for (int i=0; i<bitmaps.length; i++) {
            ids[i] = (int)getBitmapId(bitmaps[i]);
            if (mBgImageId[i] != ids[i]) {
                sameCacheKey = false;
            }
        }

        if (!ignoreCache && sameCacheKey)
            return;

        // Both id and bitmap are stored so onRecovery can resend the images after the link is
        // re-established.
        for (int i=0; i<bitmaps.length; i++) {
            mBgImageId[i] = ids[i];
            mBgImage[i] = bitmaps[i];
        }

        ScupCommunicator mtp = getCommunicator();
        if (mtp != null) {
            mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BACKGROUND_IMAGE);
            mtp.packBitmapArrayParam(ids, bitmaps, false);
            mtp.send();
        }
    }

    @Override
    public void setBackgroundImage(int imgResId) {
        int[] imgResIds = new int[STATE_MAX];

        for (int i=0; i<imgResIds.length; i++) {
            imgResIds[i] = imgResId;
        }

        setBackgroundImage(imgResIds);
    }

    /**
     * Needs exactly STATE_MAX resource ids; each is decoded with getBitmap, then the bitmap array
     * path applies its cache check.
     */
    public void setBackgroundImage(int[] imgResIds) {
        if (imgResIds == null || imgResIds != null && (imgResIds.length != mBgImageId.length)) {
            throw new IllegalArgumentException("Array size of imgResIds must be " + mBgImageId.length);
        }

        final Bitmap[] bitmaps = new Bitmap[mBgImage.length];

        for (int i=0; i<imgResIds.length; i++) {
            bitmaps[i] = getBitmap(imgResIds[i]);
        }

        setBackgroundImage(bitmaps);
    }

    /**
     * Has no cache check: the listener's hashCode, or 0 for none, is sent every time, and
     * onCommand later compares incoming events against the current listener's hash, so events
     * tagged with a replaced listener's hash are logged and dropped.
     */
    public void setClickListener(ClickListener listener) {
        mClickListener = listener;

        ScupCommunicator mtp = getCommunicator();
        if (mtp != null) {
            mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
            mtp.packIntParam(listener != null ? listener.hashCode() : 0, false);
            mtp.send();
        }
    }

    public void setIcon(Bitmap icon) {
        setIcon(icon, false);
    }

    /**
     * Compares the id from getBitmapId with the cached one, so passing the same bitmap twice sends
     * once unless ignoreCache is set.
     */
    private void setIcon(Bitmap icon, boolean ignoreCache) {
        final long iconImageId = getBitmapId(icon);
        if (ignoreCache || mIconImageId != iconImageId) {
            mIconImageId = iconImageId;
            mIconImage = icon;
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ICON);
                mtp.packBitmapParam(iconImageId, icon, false);
                mtp.send();
            }
        }
    }

    /**
     * Decodes the resource with getBitmap and goes through the icon cache check.
     */
    public void setIcon(int iconResId) {
        setIcon(getBitmap(iconResId));
    }

    public void setAlignment(int align) {
        setAlignment(align, false);
    }

    /**
     * For example 80 passes, while 88 fails the multiple-of-16 test and 256 exceeds 240, both
     * throwing IllegalArgumentException.
     */
    private void setAlignment(int align, boolean ignoreCache) {
        if (align < 16 || align > 240 || align % 16 != 0)
            throw new IllegalArgumentException("The align is invalid");

        if (mAlign != align || ignoreCache) {
            mAlign = align;
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ALIGNMENT);
                mtp.packIntParam(align, false);
                mtp.send();
            }
        }
    }

    public int getAlignment() {
        return mAlign;
    }

    public void setIconPosition(int iconPosition) {
        setIconPosition(iconPosition, false);
    }

    /**
     * Values outside 1..4 throw before anything is cached or sent.
     */
    private void setIconPosition(int iconPosition, boolean ignoreCache) {
        if (iconPosition < ICON_POSITION_LEFT || iconPosition > ICON_POSITION_BELOW)
            throw new IllegalArgumentException("The position is invalid");

        if (mIconPosition != iconPosition || ignoreCache) {
            mIconPosition = iconPosition;
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ICON_POSITION);
                mtp.packIntParam(iconPosition, false);
                mtp.send();
            }
       }
    }

    public int getIconPosition() {
        return mIconPosition;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        setPadding(left, top, right, bottom, false);
    }

    /**
     * Each value must lie in 0..100 inclusive; a single out-of-range value rejects the whole call
     * with nothing stored.
     */
    private void setPadding(float left, float top, float right, float bottom, boolean ignoreCache) {
        if (left < 0 || top < 0 || right < 0 || bottom < 0) {
            throw new IllegalArgumentException("padding value can not be negative");
        }
        if (left > 100 || top > 100 || right > 100 || bottom > 100) {
            throw new IllegalArgumentException("padding value can not be greater than 100%");
        }
        if (ignoreCache || mPaddingLeft != left || mPaddingTop != top
                || mPaddingRight != right || mPaddingBottom != bottom) {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;
            ScupCommunicator mtp = getCommunicator();
            if (mtp != null) {
                // Older devices get the four values converted to dialog points under
                // FUNC_SET_PADDING, newer ones the percentages; every value but the last is packed
                // with true and the last with false.
                if (getDeviceVersionCode() < 2) {
                    mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);
                    mtp.packFloatParam(percent2DialogPoint(mPaddingLeft), true);
                    mtp.packFloatParam(percent2DialogPoint(mPaddingTop), true);
                    mtp.packFloatParam(percent2DialogPoint(mPaddingRight), true);
                    mtp.packFloatParam(percent2DialogPoint(mPaddingBottom), false);
                } else {
                    mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING_PERCENT);
                    mtp.packFloatParam(mPaddingLeft, true);
                    mtp.packFloatParam(mPaddingTop, true);
                    mtp.packFloatParam(mPaddingRight, true);
                    mtp.packFloatParam(mPaddingBottom, false);
                }
                mtp.send();
            }
        }
    }

    public float getPaddingLeft() {
        return mPaddingLeft;
    }

    public float getPaddingTop() {
        return mPaddingTop;
    }

    public float getPaddingRight() {
        return mPaddingRight;
    }

    public float getPaddingBottom() {
        return mPaddingBottom;
    }

    public void setEnabled(boolean enabled) {
        setEnabled(enabled, false);
    }

    /**
     * Sends 1 or 0 as a byte when the state changed or ignoreCache is set.
     */
    private void setEnabled(boolean enabled, boolean ignoreCache) {
        if (ignoreCache || mEnabled != enabled) {
            mEnabled = enabled;
            byte isEnabled = enabled ? (byte)1 : (byte)0;
            ScupCommunicator mtp = getCommunicator();
            if(mtp != null){
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ENABLED);
                mtp.packByteParam(isEnabled, false);
                mtp.send();
            }
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setContinuousClickEnabled(boolean enabled) {
        setContinuousClickEnabled(enabled, false);
    }

    /**
     * Same byte encoding and cache rule as setEnabled.
     */
    private void setContinuousClickEnabled(boolean enabled, boolean ignoreCache) {
        if (ignoreCache || mContinuousClickEnabled != enabled) {
            mContinuousClickEnabled = enabled;
            byte isEnabled = enabled ? (byte)1 : (byte)0;
            ScupCommunicator mtp = getCommunicator();
            if(mtp != null){
                mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_CONTINUOUS_CLICK_ENABLED);
                mtp.packByteParam(isEnabled, false);
                mtp.send();
            }
        }
    }

    public boolean isContinuousClickEnabled() {
        return mContinuousClickEnabled;
    }

    @Override
    void updatePercentValue() {
        super.updatePercentValue();
        ScupCommunicator mtp = getCommunicator();
        if (mtp == null)
            return;
        if (mPaddingLeft != 0 || mPaddingTop != 0 || mPaddingRight != 0 || mPaddingBottom != 0) {
            mtp.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);
            mtp.packFloatParam(percent2DialogPoint(mPaddingLeft), true);
            mtp.packFloatParam(percent2DialogPoint(mPaddingTop), true);
            mtp.packFloatParam(percent2DialogPoint(mPaddingRight), true);
            mtp.packFloatParam(percent2DialogPoint(mPaddingBottom), false);
            mtp.send();
        }
    }

    @Override
    int onCommand(int instanceId, int classId, int func, ByteBuffer bb, int offset) {
        if (classId != CLASS_ID) {
            Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
            return offset;
        }
        if (instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return offset;
        }

        // A well-formed event advances the offset by seven: a type byte, a four-byte int, another
        // type byte and one state byte.
        if (func == RECV_LISTENER) {
            // Payload: listener hash (int type 3) followed by button state (byte type 1)
            if (mClickListener != null) {
                if (ScupCommunicator.unpackDataType(bb, offset) == ScupCommunicator.DATA_TYPE_INT) {
                    offset++;
                    int hash = ScupCommunicator.unpackIntParam(bb, offset);
                    offset += 4;
                    if (ScupCommunicator.unpackDataType(bb, offset) == ScupCommunicator.DATA_TYPE_BYTE) {
                        offset++;
                        byte state = ScupCommunicator.unpackByteParam(bb, offset);
                        offset++;

                        // The listener fires only when the hash matches the current listener and
                        // the reported state is STATE_NORMAL; anything else is logged.
                        if (mClickListener.hashCode() == hash && state == STATE_NORMAL) {
                            mClickListener.onClick(this);
                        } else {
                            Log.i(TAG, "Button Click Listener : Id isn't equal. " + mClickListener.hashCode() + "/" + hash);
                        }
                    } else {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + func);
                        // A wrong data type skips one byte past the offset reached so far.
                        return offset + 1;
                    }
                } else {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + func);
                    return offset + 1;
                }
            } else {
                // Without a listener the payload is left unread and the offset is returned as
                // given.
                Log.e(TAG, "Invalid command. Buttonlistener is not set.");
            }
        }

        return offset;
    }

    /**
     * Replays every cached property of source through the setters in a fixed order; the click
     * listener is always re-sent because setClickListener has no cache.
     */
    private void sync(ScupButton source, boolean ignoreCache) {
        setAlignment(source.mAlign, ignoreCache);
        setIconPosition(source.mIconPosition, ignoreCache);
        setClickListener(source.mClickListener);
        setText(source.mText, ignoreCache);
        setTextColor(source.mTextColor, ignoreCache);
        setTextSize(source.mTextSize, ignoreCache);
        setSingleLineModeEnabled(source.mSingleLine, ignoreCache);
        setBackgroundColor(source.mBgColor, ignoreCache);
        setBackgroundImage(source.mBgImage, ignoreCache);
        setIcon(source.mIconImage, ignoreCache);
        setPadding(source.mPaddingLeft, source.mPaddingTop, source.mPaddingRight, source.mPaddingBottom, ignoreCache);
        setEnabled(source.mEnabled, ignoreCache);
        setContinuousClickEnabled(source.mContinuousClickEnabled, ignoreCache);
    }

    @Override
    void onRecovery() {
        super.onRecovery();
        sync(this, true);
    }

    /**
     * Copies base state first, then sends only the properties that differ from this button's
     * defaults.
     */
    private void copy(ScupButton source) {
        super.copy(source);
        sync(source, false);
    }

    @Override
    void parseXml(XmlPullParser xmlPullParser) {
        super.parseXml(xmlPullParser);

        AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
        String rawStr = null;
        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "alignment");
        if (rawStr != null) {
            // Whitespace is removed before splitting on '|', so "left | top" ORs the flags for
            // left and top.
            rawStr = rawStr.replaceAll("\\s+", "");
            String values [] = rawStr.split("\\|");
            int align = 0;
            // Horizontal alignment uses bits 0x40/0x80, vertical alignment uses bits 0x10/0x20
            for (int i=0; i<values.length; i++) {
                if (values[i].equals("left")) {
                    align |= ALIGN_LEFT;
                } else if (values[i].equals("right")) {
                    align |= ALIGN_RIGHT;
                } else if (values[i].equals("top")) {
                    align |= ALIGN_TOP;
                } else if (values[i].equals("bottom")) {
                    align |= ALIGN_BOTTOM;
                } else if (values[i].equals("horizontalCenter")) {
                    align |= ALIGN_HORIZONTAL_CENTER;
                } else if (values[i].equals("verticalCenter")) {
                    align |= ALIGN_VERTICAL_CENTER;
                } else if (values[i].equals("center")) {
                    align |= ALIGN_CENTER;
                } else {
                    Log.w(TAG, "Parsing XML : invalid value for 'alignment' attribute");
                    // An unknown token sets -1 and stops the loop, so the range check below
                    // rejects it and logs instead of throwing.
                    align = -1;
                    break;
                }
            }
            if (align < 16 || align > 240 || align % 16 != 0) {
                Log.w(TAG, "Alignment is invalid");
            } else {
                setAlignment(align);
            }
        }

        // Only "true" changes anything, since the default is already off; "false" is accepted
        // silently.
        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "continousClickEnabled");
        if (rawStr != null) {
            if (rawStr.equals("true")) {
                setContinuousClickEnabled(true);
            } else if (!rawStr.equals("false")) {
                Log.w(TAG, "Parsing XML : invalid value for 'continousClickEnabled' attribute");
            }
        }

        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "enabled");
        if (rawStr != null) {
            if (rawStr.equals("false")) {
                setEnabled(false);
            } else if (!rawStr.equals("true")) {
                Log.w(TAG, "Parsing XML : invalid value for 'enabled' attribute");
            }
        }

        // A resource id of 0 means the attribute is absent.
        int resId = attrs.getAttributeResourceValue(Scup.getXmlNameSpace(),
                "icon", 0);
        if (resId != 0) {
            setIcon(resId);
        }

        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "iconPosition");
        if (rawStr != null) {
            if (rawStr.equals("right")) {
                setIconPosition(ICON_POSITION_RIGHT);
            } else if (rawStr.equals("above")) {
                setIconPosition(ICON_POSITION_ABOVE);
            } else if (rawStr.equals("below")) {
                setIconPosition(ICON_POSITION_BELOW);
            } else if (!rawStr.equals("left")) {
                Log.w(TAG, "Parsing XML : invalid value for 'iconPosition' attribute");
            }
        }

        // setPadding is called even when no padding attribute exists, so a parsed button ends up
        // with zero padding instead of the 0.5 field defaults.
        float paddingLeft = 0;
        float paddingTop = 0;
        float paddingRight = 0;
        float paddingBottom = 0;
        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "paddingLeft");
        if (rawStr != null) {
            paddingLeft = Float.parseFloat(rawStr);
        }
        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "paddingTop");
        if (rawStr != null) {
            paddingTop = Float.parseFloat(rawStr);
        }
        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "paddingRight");
        if (rawStr != null) {
            paddingRight = Float.parseFloat(rawStr);
        }
        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "paddingBottom");
        if (rawStr != null) {
            paddingBottom = Float.parseFloat(rawStr);
        }
        // A "padding" attribute overrides all four individual sides.
        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "padding");
        if (rawStr != null) {
            paddingLeft = paddingTop = paddingRight = paddingBottom = Float.parseFloat(rawStr);
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "singleLine");
        if (rawStr != null) {
            if (rawStr.equals("false")) {
                setSingleLineModeEnabled(false);
            } else if (!rawStr.equals("true")) {
                Log.w(TAG, "Parsing XML : invalid value for 'singleLine' attribute");
            }
        }

        // A string resource takes precedence over a literal text value.
        resId = attrs.getAttributeResourceValue(Scup.getXmlNameSpace(), "text", 0);
        if (resId == 0) {
            String strVal = attrs.getAttributeValue(Scup.getXmlNameSpace(), "text");
            if (strVal != null) {
                setText(strVal);
            }
        } else {
            setText(resId);
        }

        // A return of -1 means no usable textColor attribute, so the default colors stay.
        final long textColor = getColorByAttribute(attrs, "textColor", TAG);
        if (textColor != -1) {
            setTextColor((int) (textColor));
        }

        rawStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "textSize");
        if (rawStr != null) {
            setTextSize(Float.parseFloat(rawStr));
        }
    }

    @Override
    int getClassId() {
        return CLASS_ID;
    }
}
