/*
 * Implements a slider widget whose range, step, current value, direction, padding and images are
 * mirrored locally and pushed to a remote side as packed commands. Each public setter validates
 * against the current range, updates the local fields, then packs a command with the dialog id,
 * widget id, CLASS_ID and a function code, and sends it through the communicator. Incoming
 * value-change callbacks and value syncs arrive through onCommand and overwrite mValue. The
 * private sync routine replays all state, either forced after recovery or only for values that
 * differ when copying another slider.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * Keeps the invariant mMinValue < mMaxValue, with mMaxValue - mMinValue >= mStep, and mValue
 * inside that range, enforced by the setters below.
 */
public class ScupSlider extends ScupWidgetBase {
    private static final String TAG = "ScupSlider";

    /**
     * Callback invoked from onCommand when the remote side reports that the user moved the slider.
     */
    public interface ChangeListener {
        void onChanged(ScupSlider slider, int value);
    }

    /**
     * On devices with version code 1 or lower, this listener's hashCode is registered remotely
     * instead of the user's listener, and incoming callbacks are matched against it before
     * mListener is called locally.
     */
    private ChangeListener mDefaultListener = new ChangeListener() {
        @Override
        public void onChanged(ScupSlider slider, int value) {
            //Default callback function which does nothing.
        }
    };
    /**
     * Class identifier packed into every outgoing command and checked on every incoming one.
     */
    static final int CLASS_ID = 10;
    /**
     * Function codes for outgoing commands; each setter packs exactly one of them.
     */
    private static final byte FUNC_SET_MAX_VALUE = 16;
    private static final byte FUNC_SET_MIN_VALUE = 17;
    private static final byte FUNC_SET_STEP = 18;
    private static final byte FUNC_SET_VALUE = 19;
    private static final byte FUNC_SET_DIRECTION = 20;
    private static final byte FUNC_SET_BG_IMAGE = 21;
    private static final byte FUNC_SET_SLIDER_IMAGE = 22;
    private static final byte FUNC_SET_THUMB_IMAGE = 23;
    private static final byte FUNC_SET_LISTENER = 24;
    private static final byte FUNC_SET_PADDING = 25;

    /**
     * Function codes of incoming messages dispatched in onCommand.
     */
    private static final byte RECV_LISTENER = 2;
    private static final byte RECV_SYNC_DATA = 3;

    /**
     * Background and progress images are three-part arrays; index 1 is the middle part and must be
     * non-null.
     */
    private static final int SLIDER_BG_MAX = 3;
    private static final int SLIDER_DIRECTION_MAX = 3;

    /**
     * User listener; may be null, in which case callbacks only update mValue.
     */
    private ChangeListener mListener;
    /**
     * Defaults give a range of 0..100 with step 1 and value 0, satisfying the range invariant
     * before any setter runs.
     */
    private int mMaxValue = 100;
    private int mMinValue = 0;
    private int mStep = 1;
    private int mValue = 0;
    private int mDirection = 0;

    /**
     * Stored image ids let the image setters skip sending when the same bitmap is set again.
     */
    private long mThumbImageId = 0;
    private Bitmap mThumbImage = null;
    private float mPaddingLeft = 0;
    private float mPaddingTop = 0;
    private float mPaddingRight = 0;
    private float mPaddingBottom = 0;
    /**
     * The id arrays and bitmap arrays are kept index-aligned and are replaced together in the
     * image setters.
     */
    private final long[] mBgImageIds = new long[SLIDER_BG_MAX];
    private final Bitmap[] mBgImages = new Bitmap[SLIDER_BG_MAX];
    private final long[] mSliderImageIds = new long[SLIDER_BG_MAX];
    private final Bitmap[] mSliderImages = new Bitmap[SLIDER_BG_MAX];

    /**
     * Creates a slider with no container.
     */
    public ScupSlider(ScupDialog dialog) {
        this(dialog, (ScupContainer) null);
    }

    /**
     * Creates a slider and then replays the given slider's state onto it, sending only values that
     * differ from the defaults.
     */
    public ScupSlider(ScupDialog dialog, ScupSlider slider) {
        this(dialog);
        copy(slider);
    }

    /**
     * Constructs an empty ScupSlider for the dialog in the container.
     *
     * @param dialog    The dialog which owns the slider.
     * @param container The container which contains the slider.
     */
    public ScupSlider(ScupDialog dialog, ScupContainer container) {
        // Registers the widget under CLASS_ID before any command is sent, since later commands use
        // the id assigned here.
        super(dialog, container, CLASS_ID);
        super.setBackgroundColorValue(Color.TRANSPARENT);
        setDirection(0);
        // Older devices need a listener registered remotely from the start so value changes are
        // reported even before the user sets one.
        if (getDeviceVersionCode() <= 1) {
            setDefaultListener();
        }
    }

    /**
     * Same as the container constructor, then copies the given slider's state.
     */
    public ScupSlider(ScupDialog dialog, ScupContainer container,
            ScupSlider slider) {
        this(dialog, container);
        copy(slider);
    }

    /**
     * Releases this object and all its resources.
     * <p/>
     * If destroy method has been called then this object should not be used any
     * more. And if you try to use this object then it will cause unexpected
     * result.
     *
     * @return void
     */
    @Override
    public void destroy() {
        // Drops bitmap references before the base class releases the widget.
        for (int i = 0; i < SLIDER_BG_MAX; ++i) {
            mBgImages[i] = null;
            mSliderImages[i] = null;
        }
        mDefaultListener = null;

        super.destroy();

        return;
    }

    private int getDirection() {
        return mDirection;
    }

    /**
     * On older devices only the local field changes, because the remote side already holds the
     * default listener's id; on newer devices the listener's hashCode is sent as its id, or 0 when
     * cl is null.
     */
    public void setChangeListener(ChangeListener cl) {
        if (getDeviceVersionCode() <= 1) {
            mListener = cl;
        } else {
            mListener = cl;

	        // command to server
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);

                // Params
	            communicator.packIntParam((cl != null? cl.hashCode() : 0), false);

		        // Do
		        communicator.send();
            }
        }

        return;
    }

    /**
     * Registers mDefaultListener's hashCode remotely; onCommand later compares incoming listener
     * ids with this same hashCode.
     */
    private void setDefaultListener() {
        ScupCommunicator communicator = getCommunicator();
        if (communicator != null) {
            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);

            // Params
            communicator.packIntParam((mDefaultListener != null ? mDefaultListener.hashCode() : 0), false);

            // Do
            communicator.send();
        }
    }

    public void setMaxValue(int value) {
        setMaxValue(value, false);
        return;
    }

    /**
     * Rejects a max that does not exceed the min or leaves less than one step of range; with
     * bForceUpdate false, an unchanged max sends nothing.
     */
    private void setMaxValue(int value, boolean bForceUpdate) {
        if (value <= mMinValue) {
            throw new IllegalArgumentException("Maxium value has to greater than minValue");
        }

        // For example, min 0 and step 10 reject max 5, since 5 - 0 < 10.
        if (value - mMinValue < mStep) {
            throw new IllegalArgumentException("the minumum value to maximum value is smaller than step");
        }

        if (bForceUpdate || mMaxValue != value) {
            mMaxValue = value;

            // Lowering the max below the value clamps the value: min 0, value 80, setMaxValue(50)
            // leaves mValue at 50.
            if (value < mValue) {
                mValue = value;
            }

            // command to server
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_MAX_VALUE);

                // Params
                communicator.packIntParam(value, false);

                // Do
                communicator.send();
            }
        }

        return;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMinValue(int value) {
        setMinValue(value, false);
        return;
    }

    /**
     * Mirrors setMaxValue: the min must be below the max and leave at least one step of range.
     */
    private void setMinValue(int value, boolean bForceUpdate) {
        if (value >= mMaxValue) {
            throw new IllegalArgumentException("Minimum value has to less than maxium value");
        }

        if (mMaxValue - value < mStep) {
            throw new IllegalArgumentException("the minumum value to maximum value is smaller than step");
        }

        if (bForceUpdate || mMinValue != value) {
            mMinValue = value;

            // Raising the min above the value pulls the value up to the new min.
            if (mMinValue > mValue) {
                mValue = value;
            }

            // command to server
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_MIN_VALUE);

                // Params
                communicator.packIntParam(value, false);

                // Do
                communicator.send();
            }
        }

        return;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setStep(int step) {
        setStep(step, false);
        return;
    }

    /**
     * Accepts only a step in 1..(max - min); after changing it, snaps mValue to the nearest step
     * from mMinValue and sends the new step.
     */
    private void setStep(int step, boolean bForceUpdate) {
        if (step <= 0 || step > mMaxValue - mMinValue) {
            throw new IllegalArgumentException(" The slider step is not invalid.(" +
                    step + ").");
        }

        if (mStep != step || bForceUpdate) {
            mStep = step;
            // Update value to the nearest step.
            int val = (mValue - mMinValue) / mStep;
            int rem = (mValue - mMinValue) % mStep;
            if (rem >= mStep / 2.0f) {
                mValue = (val + 1) * mStep + mMinValue;
            } else {
                mValue = val * mStep + mMinValue;
            }
            // Rounding up can overshoot: min 0, max 95, step 10, value 95 gives rem 5, rounds to
            // 100, then clamps to 95.
            if (mValue > mMaxValue) {
                mValue = mMaxValue;
            }

            // command to server
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_STEP);

                // Params
                communicator.packIntParam(step, false);

                // Do
                communicator.send();
            }
        }

        return;
    }

    public int getStep() {
        return mStep;
    }

    public void setCurrentValue(int value) {
        setCurrentValue(value, false);
        return;
    }

    /**
     * Throws when the value is outside min..max; otherwise snaps it to the step grid like setStep
     * and sends the value as passed in.
     */
    private void setCurrentValue(int value, boolean bForceUpdate) {
        if (value < mMinValue || value > mMaxValue) {
            throw new IllegalArgumentException("value is invalid.");
        }

        if (bForceUpdate || (mValue != value)) {
            // Snapping happens only on a normal update; a forced update during sync keeps mValue
            // as is and only re-sends.
            if (!bForceUpdate && (mValue != value)) {
                // Update value to the nearest step.
                int val = (value - mMinValue) / mStep;
                int rem = (value - mMinValue) % mStep;
                if (rem >= mStep / 2.0f) {
                    mValue = (val + 1) * mStep + mMinValue;
                } else {
                    mValue = val * mStep + mMinValue;
                }

                // Same clamp as in setStep for a value rounded past the max.
                if (mValue > mMaxValue) {
                    mValue = mMaxValue;
                }
            }

            // command to server
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_VALUE);

                // Params
                communicator.packIntParam(value, false);

                // Do
                communicator.send();
            }
        }

        return;
    }

    public int getCurrentValue() {
        return mValue;
    }

    /**
     * Takes left, middle and right background parts; side parts may be null.
     */
    private void setBackgroundImage(Bitmap[] image) {
        setBackgroundImage(image, false);
        return;
    }

    /**
     * Compares the bitmap ids of all three parts with the stored ones and sends only when any
     * differ or an update is forced.
     */
    private void setBackgroundImage(Bitmap[] image, boolean bForceUpdate) {
        if (image == null || image.length != SLIDER_BG_MAX) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        // The unstretchable middle part of the slider background image
        // is not allowed to be null. The other parts are allowed to
        // be null in case that the progress reaches a end of the slider.
        if (image[1] == null) {
            throw new IllegalArgumentException("The middle image can not be null");
        }

        if (bForceUpdate &&
                image[0] == null &&
                image[1] == null &&
                image[2] == null) {
            return;
        }

        // If same image Id, does not send command to server.
        boolean isSameImage = true;
        // Ids are truncated to int both for the comparison and for the packed command.
        int[] imageId = new int[SLIDER_BG_MAX];
        for (int i = 0; i < SLIDER_BG_MAX; i++) {
            imageId[i] = (int) getBitmapId(image[i]);
            if (mBgImageIds[i] != imageId[i]) {
                isSameImage = false;
            }
        }

        // Stores bitmaps and ids together so a later call with the same images is skipped.
        if (isSameImage == false || bForceUpdate) {
            for (int i = 0; i < SLIDER_BG_MAX; i++) {
                mBgImageIds[i] = imageId[i];
                mBgImages[i] = image[i];
            }

            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BG_IMAGE);

                // Params
                communicator.packBitmapArrayParam(imageId, image, false);

                // Do
                communicator.send();
            }
        }
    }

    /**
     * Loads the three bitmaps from resource ids, then applies the same validation and change check
     * as the bitmap overload.
     */
    private void setBackgroundImage(int[] resId) {
        if (resId == null || resId.length != SLIDER_BG_MAX) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        Bitmap image[] = new Bitmap[SLIDER_BG_MAX];
        for (int i = 0; i < resId.length; i++) {
            image[i] = getBitmap(resId[i]);
        }
        setBackgroundImage(image);
    }

    private void setProgressImage(Bitmap[] image) {
        setProgressImage(image, false);
        return;
    }

    /**
     * Same three-part rules and change check as setBackgroundImage, but it tracks the progress
     * images and sends the slider-image function.
     */
    private void setProgressImage(Bitmap[] image, boolean bForceUpdate) {
        if (image == null || image.length != SLIDER_BG_MAX) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        // The unstretchable middle part of the slider background image
        // is not allowed to be null. The other parts are allowed to
        // be null in case that the progress reaches a end of the slider.
        if (image[1] == null) {
            throw new IllegalArgumentException("The middle image can not be null");
        }

        if (bForceUpdate &&
                image[0] == null &&
                image[1] == null &&
                image[2] == null) {
            return;
        }

        // If same image Id, does not send command to server.
        boolean isSameImage = true;
        int[] imageId = new int[SLIDER_BG_MAX];
        for (int i = 0; i < SLIDER_BG_MAX; i++) {
            imageId[i] = (int) getBitmapId(image[i]);
            if (mSliderImageIds[i] != imageId[i]) {
                isSameImage = false;
            }
        }

        if (isSameImage == false || bForceUpdate) {
            for (int i = 0; i < SLIDER_BG_MAX; i++) {
                mSliderImageIds[i] = imageId[i];
                mSliderImages[i] = image[i];
            }

            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_SLIDER_IMAGE);

                // Params
                communicator.packBitmapArrayParam(imageId, image, false);

                // Do
                communicator.send();
            }
        }
    }

    /**
     * Loads the three progress bitmaps from resource ids.
     */
    private void setProgressImage(int[] resId) {
        if (resId == null || resId.length != SLIDER_BG_MAX) {
            throw new IllegalArgumentException("Invalid Parameter");
        }

        Bitmap image[] = new Bitmap[SLIDER_BG_MAX];
        for (int i = 0; i < resId.length; i++) {
            image[i] = getBitmap(resId[i]);
        }
        setProgressImage(image);
    }

    private void setThumbImage(Bitmap image) {
        setThumbImage(image, false);
    }

    /**
     * A null image is rejected on a normal call but silently ignored when forced, so a sync with
     * no thumb does nothing.
     */
    private void setThumbImage(Bitmap image, boolean bForceUpdate) {
        if (image == null) {
            if (!bForceUpdate) {
                throw new IllegalArgumentException("Invalid Parameter");
            }
            return;
        }
        // Sends only when the bitmap id changes, unless forced.
        int imageId = (int) getBitmapId(image);
        if (bForceUpdate || imageId != mThumbImageId) {
            mThumbImageId = imageId;
            mThumbImage = image;

            // command to server
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_THUMB_IMAGE);

                // Params
                communicator.packBitmapParam(imageId, image, false);

                // Do
                communicator.send();
            }
        }

        return;
    }

    /**
     * Loads the thumb bitmap from a resource id; a null result throws in the bitmap overload.
     */
    private void setThumbImage(int resId) {
        setThumbImage(getBitmap(resId));
    }

    private void setPadding(float left, float top, float right, float bottom) {
        setPadding(left, top, right, bottom, false);
    }

    /**
     * Rejects any negative padding; sends all four values in one command when any changed or an
     * update is forced.
     */
    private void setPadding(float left, float top, float right, float bottom, boolean bForceUpdate) {
        if (left < 0 ||
                top < 0 ||
                right < 0 ||
                bottom < 0) {
            throw new IllegalArgumentException("padding value can not be negative");
        }

        if (mPaddingLeft != left ||
                mPaddingTop != top ||
                mPaddingRight != right ||
                mPaddingBottom != bottom || bForceUpdate) {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;

            // command to server
            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);

                // Params
                communicator.packFloatParam(mPaddingLeft, true);
                communicator.packFloatParam(mPaddingTop, true);
                communicator.packFloatParam(mPaddingRight, true);
                communicator.packFloatParam(mPaddingBottom, false);

                // Do
                communicator.send();
            }
        }
    }

    private float getPaddingLeft() {
        return this.mPaddingLeft;
    }

    private float getPaddingTop() {
        return this.mPaddingTop;
    }

    private float getPaddingRight() {
        return this.mPaddingRight;
    }

    private float getPaddingBottom() {
        return this.mPaddingBottom;
    }

    @Override
    int onCommand(int instanceId, int classId, int funcId, ByteBuffer cmdBuff, int offset) {
        if (classId != CLASS_ID) {
            Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
            return offset;
        }

        if (instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return offset;
        }

        int listenerId;
        byte type;

        switch (funcId) {

            case RECV_LISTENER:

                // A listener message is laid out as tag 3 plus a four-byte listener id, tag 1 plus
                // a one-byte callback type, then a tag and a four-byte value.
                int valueType = ScupCommunicator.unpackDataType(cmdBuff, offset);

                // On a tag mismatch, parsing stops one byte past the tag.
                if (valueType != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return offset + 1;
                }

                offset++;

                // The listener id is compared below with the hashCode that was sent when the
                // listener was registered.
                listenerId = ScupCommunicator.unpackIntParam(cmdBuff, offset);
                offset += 4;

                valueType = ScupCommunicator.unpackDataType(cmdBuff, offset);

                if (valueType != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return offset + 1;
                }

                // The pre-increment steps past the tag to the byte value.
                type = ScupCommunicator.unpackByteParam(cmdBuff, ++offset);
                // Skip the byte value and the data type of the following value.
                offset += 2;

                // Older devices match against the default listener's id and then forward to
                // mListener if set; newer devices match mListener's own id.
                if (getDeviceVersionCode() <= 1) {
                    if (mDefaultListener != null && mDefaultListener.hashCode() == listenerId) {
                        if (type == 0) {
                            // Callback type 0 carries the new value, which replaces mValue before
                            // the listener runs so getCurrentValue already returns it inside
                            // onChanged.
                            int value = ScupCommunicator.unpackIntParam(cmdBuff, offset);
                            offset += 4;

                            mValue = value;

                            if (mListener != null) {
                                mListener.onChanged(this, value);
                            }
                        } else {
                            Log.i(TAG, "Slider value chaned listener : invalid callback id." + type + "/");
                        }
                    }
                } else {
                    // When the id does not match, the trailing value is left unread and offset is
                    // not advanced past it.
                    if (mListener != null && mListener.hashCode() == listenerId) {
                        if (type == 0) {
                            int value = ScupCommunicator.unpackIntParam(cmdBuff, offset);
                            offset += 4;

                            mValue = value;

                            mListener.onChanged(this, value);
                        } else {
                            Log.i(TAG, "Slider value chaned listener : invalid callback id." + type + "/");
                        }
                    }
                }
                break;

            case RECV_SYNC_DATA:
                // A sync message is tag 3 followed by a four-byte value that overwrites mValue
                // without calling any listener.
                valueType = ScupCommunicator.unpackDataType(cmdBuff, offset);

                if (valueType != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return offset + 1;
                }

                int newValue = ScupCommunicator.unpackIntParam(cmdBuff, ++offset);
                offset += 4;

                mValue = newValue;
                break;

            default:
                break;
        }

        return offset;
    }

    @Override
    int getClassId() {
        return CLASS_ID;
    }

    private void setDirection(int direction) {
        setDirection(direction, false);
    }

    /**
     * Stores the direction and sends it as one byte; with bForceUpdate false, an unchanged
     * direction sends nothing.
     */
    private void setDirection(int direction, boolean bForceUpdate) {
        if (bForceUpdate || mDirection != direction) {
            mDirection = direction;

            ScupCommunicator communicator = getCommunicator();
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_DIRECTION);

                // Params
                communicator.packByteParam((byte) direction, false);

                // Do
                communicator.send();
            }
        }
    }

    /**
     * Replays the state of source onto this slider; with bForceUpdate true, as in onRecovery with
     * source == this, every value is re-sent even though it is unchanged.
     */
    private void sync(ScupSlider source, boolean bForceUpdate) {
        if (getDeviceVersionCode() <= 1) {
            mListener = source.mListener;
            setDefaultListener();
        } else {
            setChangeListener(source.mListener);
        }
        // Min comes before max and value so their range checks run against the updated bounds, and
        // the value check sees the final range. A min at or above the current max needs the max first.
        if (source.mMinValue >= mMaxValue) {
            setMaxValue(source.mMaxValue, bForceUpdate);
        }
        setMinValue(source.mMinValue, bForceUpdate);
        setMaxValue(source.mMaxValue, bForceUpdate);
        setCurrentValue(source.mValue, bForceUpdate);
        // Image sets are replayed only when the middle part exists, because the setters reject a
        // null middle image.
        if (source.mBgImages != null && source.mBgImages[1] != null) {
            setBackgroundImage(source.mBgImages, bForceUpdate);
        }
        if (source.mSliderImages != null && source.mSliderImages[1] != null) {
            setProgressImage(source.mSliderImages, bForceUpdate);
        }
        if (source.mThumbImage != null) {
            setThumbImage(source.mThumbImage, bForceUpdate);
        }
        setDirection(source.mDirection, bForceUpdate);
        // Step goes last, so it is checked against the final range and re-snaps the already copied
        // value.
        setStep(source.mStep, bForceUpdate);
    }

    @Override
    void onRecovery() {
        super.onRecovery();
        sync(this, true);
    }

    /**
     * Copies base widget state, then sends only the slider values that differ from this slider's
     * current ones.
     */
    private void copy(ScupSlider source) {
        // Copy base
        super.copy(source);
        sync(source, false);
    }

    @Override
    void parseXml(XmlPullParser parser) {

        // Pass down to the parent.
        super.parseXml(parser);

        // Parse Attributes
        AttributeSet set = Xml.asAttributeSet(parser);

        String max = set.getAttributeValue(Scup.getXmlNameSpace(), "max");
        if (max != null) {
            setMaxValue(Integer.parseInt(max));
        }

        String min = set.getAttributeValue(Scup.getXmlNameSpace(), "min");
        if (min != null) {
            setMinValue(Integer.parseInt(min));
        }

        String currentValue = set.getAttributeValue(Scup.getXmlNameSpace(), "current");
        if (currentValue != null) {
            setCurrentValue(Integer.parseInt(currentValue));
        }

        String step = set.getAttributeValue(Scup.getXmlNameSpace(), "step");
        if (step != null) {
            setStep(Integer.parseInt(step));
        }

        // A thumbImage resource of 0 means the attribute is absent, and no thumb is set.
        int res = set.getAttributeResourceValue(Scup.getXmlNameSpace(), "thumbImage", 0);
        if (res != 0) {
            setThumbImage(res);
        }

    }
}
