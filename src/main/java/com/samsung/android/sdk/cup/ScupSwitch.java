package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * On/Off Button widget
 */
public class ScupSwitch extends ScupWidgetBase {
	private static final String TAG = "ScupSwitch Button";
	private static final int CLASS_ID = 21;
	public static final int STATE_OFF_NORMAL = 0;
	public static final int STATE_OFF_PUSH = 1;
	public static final int STATE_OFF_DISABLE = 2;
	public static final int STATE_ON_NORMAL = 3;
	public static final int STATE_ON_PUSH = 4;
	public static final int STATE_ON_DISABLE = 5;
	public static final int STATE_MAX = 6;
	
	private static final byte FUNC_SET_LISTENER = 21;
	private static final byte FUNC_SET_BACKGROUND_COLOR = 16;
	private static final byte FUNC_SET_BACKGROUND_IMAGE = 17;
	private static final byte FUNC_SET_TEXT = 18;
	private static final byte FUNC_SET_TEXT_COLOR = 19;
	private static final byte FUNC_SET_TEXT_SIZE = 20;
	private static final byte FUNC_SET_TEXT_COLOR_ALL = 23;
	private static final byte FUNC_SET_ALIGNMENT = 24;
	private static final byte FUNC_SET_PADDING = 25;
	private static final byte FUNC_SET_ICON_POSITION = 26;
	private static final byte FUNC_SET_ENABLED = 27;
	private static final byte FUNC_SET_TEXT_SIZE_PERCENT = 28;
	private static final byte FUNC_SET_CHECKED = 22;

	private static final byte RECV_LISTENER = 2;
	private static final byte RECV_SYNC_DATA = 3;

	private static final String EX_NOT_ARR = "Array size of imgResIds must be " + STATE_MAX;

	public interface StateChangedListener {
		void onStateChangedListener(ScupSwitch button, boolean isTurnOn);
	}

	private int mAlign = ALIGN_CENTER;
	private String mText = null;
	private final int[] mTextColor = new int[STATE_MAX];
	private final int[] mBgColor = new int[STATE_MAX];
	private final long[] mBgImageId = new long[STATE_MAX];
	private final Bitmap[] mBgImage = new Bitmap[STATE_MAX];
	private float mTextSize = 5.5555f;
	private boolean mEnabled = true;
	private boolean mIsOn = false;

	private StateChangedListener mChangedListener;

	/**
	 * Creates ScupSwitch instance
	 * 
	 * @param dlg the dialog to which this widget will be added
	 */
	public ScupSwitch(ScupDialog dlg) {
		this(dlg, (ScupContainer) null);
	}

	public ScupSwitch(ScupDialog dlg, ScupContainer group) {
		super(dlg, group, CLASS_ID);
		for (int i = 0; i < STATE_MAX; i++) {
			mTextColor[i] = -1;
			mBgColor[i] = 0xFF000000;
		}
	}

	@Override
	public void destroy() {
		for (int i = 0; i < mBgImage.length; i++) {
			mBgImage[i] = null;
		}
		super.destroy();
	}

	/**
	 * Sets the text string for the button.
	 * 
	 * @param str The text string
	 */
	private void setText(String str, boolean forceSetting) {
		if (str == null && mText == null) {
			return;
		} else if (str == null) {
			mText = str;
			// a null text is sent to the device as an empty string
			ScupCommunicator mCommunicator = getCommunicator();
			if (mCommunicator != null) {
				mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
				mCommunicator.packStringParam("", false);
				mCommunicator.send();
			}
			return;
		} else if (mText != null && (forceSetting == false && str.equals(mText))) {
			return;
		}

		mText = str;

		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
			mCommunicator.packStringParam(str, false);
			mCommunicator.send();
		}
	}

	public void setText(String str) {
		setText(str, false);
	}

	/**
	 * Sets the text by a resource id for the button.
	 * 
	 * @param resId The resource id
	 */
	public void setText(int resId) {
		setText(getString(resId));
	}

	/**
	 * Gets the text of the button
	 * 
	 * @return The string of the button, null if no string is set
	 */
	public String getText() {
		return mText;
	}

	/**
	 * Sets the text color for the button in all state.
	 * 
	 * @param color The color of the string
	 */
	public void setTextColor(int color) {
		boolean isModified = false;
		for (int i = 0; i < STATE_MAX; i++) {
			if (mTextColor[i] != color) {
				isModified = true;
				break;
			}
		}
		if (!isModified)
			return;
		for (int i = 0; i < STATE_MAX; i++) {
			mTextColor[i] = color;
		}

		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR_ALL);
			mCommunicator.packIntParam(color, false);
			mCommunicator.send();
		}
	}

	/**
	 * Sets the text color for the button.
	 * 
	 * @param color The color array for each state
	 */
	private void setTextColor(int[] color, boolean forceSetting) {
		if (color == null || color.length != STATE_MAX) {
			throw new IllegalArgumentException(EX_NOT_ARR);
		}
		boolean isModified = false;
		for (int i = 0; i < STATE_MAX; i++) {
			if (mTextColor[i] != color[i]) {
				isModified = true;
				break;
			}
		}
		if (isModified == false && forceSetting == false)
			return;
		for (int i = 0; i < STATE_MAX; i++) {
			mTextColor[i] = color[i];
		}

		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR);
			mCommunicator.packIntArrayParam(color, false);
			mCommunicator.send();
		}
	}
	
	public void setTextColor(int[] color) {
		setTextColor(color, false);
	}

	/**
	 * Gets the text color for all states on the button
	 * 
	 * @return The color array for each state
	 */
	public int[] getTextColor() {
		return mTextColor.clone();
	}

	/**
	 * Sets the size of the text on the button. The parameter should be greater
	 * than 0 and at most 70.
	 * 
	 * @param size The size of the text
	 */
	private void setTextSize(float size, boolean forceSetting) {
		if(size <= 0 || size > TEXT_SIZE_MAX) {
			throw new IllegalArgumentException("size should be 0.1 ~ 70" + "value.");
		}
		// If a changed value is not changed, do not apply to device.
		if(forceSetting == true || mTextSize != size) {
			mTextSize = size;
		}else
			return;

		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE_PERCENT);
			mCommunicator.packFloatParam(mTextSize, false);
			mCommunicator.send();
		}
	}
	
	public void setTextSize(float size) {
		setTextSize(size, false);
	}

	/**
	 * Gets the size of the text on the button.
	 * 
	 * @return The size of the text
	 */
	public float getTextSize() {
		return mTextSize;
	}

	@Override
	public void setBackgroundColor(int color) {
		for (int i = 0; i < STATE_MAX; i++) {
			mBgColor[i] = color;
		}

		super.setBackgroundColor(color);
	}

	/**
	 * Sets the background color for each state on the button. The array must
	 * have one element per state.
	 * 
	 * @param array the array of colors
	 */
	private void setBackgroundColor(int[] array, boolean forceSetting) {
		if (array == null || array.length != STATE_MAX) {
			throw new IllegalArgumentException(EX_NOT_ARR);
		}

		boolean isChanged = false;
		for (int i = 0; i < STATE_MAX; i++) {
			if (mBgColor[i] != array[i]) {
				isChanged = true;
				break;
			}
		}
		if (forceSetting == false && isChanged == false)
			return;

		System.arraycopy(array, 0, mBgColor, 0, array.length);

		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BACKGROUND_COLOR);
			mCommunicator.packIntArrayParam(mBgColor, false);
			mCommunicator.send();
		}
	}

	public void setBackgroundColor(int[] array) {
		setBackgroundColor(array, false);
	}

	private void setBackgroundImage(Bitmap[] images, boolean forceSetting) {
		if (images == null || images.length != STATE_MAX) {
			throw new IllegalArgumentException(EX_NOT_ARR);
		}

		int[] id = new int[STATE_MAX];
		boolean isUnchanged = true;
		for (int i = 0; i < id.length; i++) {
			id[i] = (int) getBitmapId(images[i]);
			if (mBgImageId[i] != id[i]) {
				isUnchanged = false;
			}
		}
		if (forceSetting == false && isUnchanged == true)
			return;

		for (int i = 0; i < images.length; i++) {
			mBgImageId[i] = id[i];
			mBgImage[i] = images[i];
		}

		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BACKGROUND_IMAGE);
			mCommunicator.packBitmapArrayParam(id, images, false);
			mCommunicator.send();
		}
	}

	/**
	 * Sets the background image for each state on the button. The array must
	 * have one element per state, indexed by the STATE_ constants.
	 * 
	 * @param images The array of images
	 */
	public void setBackgroundImage(Bitmap[] images) {
		setBackgroundImage(images, false);
	}

	public void setBackgroundImage(int[] imgResIds) {
		if (imgResIds == null || imgResIds.length != STATE_MAX) {
			throw new IllegalArgumentException(EX_NOT_ARR);
		}

		Bitmap[] bitmaps = new Bitmap[STATE_MAX];
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = getBitmap(imgResIds[i]);
		}

		setBackgroundImage(bitmaps);
	}

	/**
	 * Sets the same background image for all states. If the widget has images
	 * for other states, they will be replaced with the specified image.
	 * 
	 * @param image The bitmap image
	 */
	@Override
	public void setBackgroundImage(Bitmap image) {
		Bitmap[] bitmaps = new Bitmap[STATE_MAX];
		for (int i = 0; i < STATE_MAX; i++) {
			bitmaps[i] = image;
		}
		setBackgroundImage(bitmaps, false);
	}

	/**
	 * 
	 * Sets the same background image for all states. If the widget has images
	 * for other states, they will be replaced with the specified image.
	 * 
	 * @param imgResId the resource id of image
	 */
	@Override
	public void setBackgroundImage(int imgResId) {
		int[] imgResIds = new int[STATE_MAX];
		for (int i = 0; i < imgResIds.length; i++) {
			imgResIds[i] = imgResId;
		}
		setBackgroundImage(imgResIds);
	}

	public void setStateChangedListener(StateChangedListener listener) {
		mChangedListener = listener;

		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
			mCommunicator.packIntParam(listener != null ? listener.hashCode() : 0, false);
			mCommunicator.send();
		}
	}

	private void setAlignment(int align, boolean forceSetting) {
		if (align < 16 || align > 240)
			throw new IllegalArgumentException("The align is invalid");
		if (!forceSetting && mAlign == align)
			return;

		mAlign = align;

		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ALIGNMENT);
			mCommunicator.packIntParam(align, false);
			mCommunicator.send();
		}
	}

	public void setAlignment(int align) {
		setAlignment(align, false);
	}

	public int getAlignment() {
		return mAlign;
	}

	/**
	 * Set this switch to be enabled for touch interaction.
	 * 
	 * @param state boolean flag enable / disable
	 */
	private void setEnabled(boolean state, boolean forceSetting) {
		if (state == mEnabled && forceSetting == false)
			return;
		mEnabled = state;
		byte enabledByte = (byte) (state == true ? 1 : 0);
		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ENABLED);
			mCommunicator.packByteParam(enabledByte, false);
			mCommunicator.send();
		}
	}
	
	/**
	 * Set this switch to be enabled for touch interaction.
	 * 
	 * @param state boolean flag enable / disable
	 */
	public void setEnabled(boolean state) {
		setEnabled(state, false);
	}

	/**
	 * Check button is enabled.
	 * 
	 * @return <code>true</code> if the button is enabled or <code>false</code>
	 */
	public boolean isEnabled() {
		return mEnabled;
	}

	private void setChecked(boolean on) {
		mIsOn = on;

		byte checkedByte = (byte) (on == true ? 1 : 0);
		ScupCommunicator mCommunicator = getCommunicator();
		if (mCommunicator != null) {
			mCommunicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_CHECKED);
			mCommunicator.packByteParam(checkedByte, false);
			mCommunicator.send();
		}
	}

	/**
	 * Sets the state of checked for this ScupSwitch
	 */
	public void turnOn() {
		setChecked(true);
	}

	/**
	 * Sets the state of unchecked for this ScupSwitch
	 */
	public void turnOff() {
		setChecked(false);
	}

	/**
	 * Check the ScupSwitch State
	 * 
	 * @return <code>true</code> if the ScupSwitch state is <code>true</code> or
	 *         <code>false</code>
	 */
	public boolean isTurnOn() {
		return mIsOn;
	}

	@Override
	int onCommand(int instanceId, int classId, int funcId, ByteBuffer buf, int offset) {
		if (classId != CLASS_ID) {
			Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
			return offset;
		}

		if (instanceId != getId()) {
			Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
			return offset;
		}

		switch (funcId) {
		case RECV_LISTENER: {
			if (mChangedListener == null) {
				Log.e(TAG, "Invalid command. Buttonlistener is not set.");
				return offset;
			}
			if (ScupCommunicator.unpackDataType(buf, offset) != ScupCommunicator.DATA_TYPE_INT) {
				Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
				return ++offset;
			}

			int listenerId = ScupCommunicator.unpackIntParam(buf, ++offset);
			offset += 4;
			if (ScupCommunicator.unpackDataType(buf, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
				Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
				return ++offset;
			}

			int childId = ScupCommunicator.unpackByteParam(buf, ++offset);
			offset++;
			if (offset >= buf.capacity()) {
				Log.e("qnv96", "Command interpreter error. " + classId + ", " + funcId + ", offset = " + offset
						+ ", bytebuffer = " + buf.capacity());
				return ++offset;
			}

			if (ScupCommunicator.unpackDataType(buf, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
				Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
				return ++offset;
			}

			boolean isOn = (ScupCommunicator.unpackDataType(buf, ++offset) == 0) ? false : true;
			offset++;
			if (mChangedListener.hashCode() == listenerId && childId == 0) {
				mIsOn = isOn;
				mChangedListener.onStateChangedListener(this, isOn);
				return offset;
			} else {
				Log.i(TAG, "Button Click Listener : Id isn't equal. " + mChangedListener.hashCode() + "/"
						+ listenerId);
			}
			break;
		}
		case RECV_SYNC_DATA: {
			if (ScupCommunicator.unpackDataType(buf, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
				Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
				return ++offset;
			}

			boolean state = (ScupCommunicator.unpackDataType(buf, ++offset) == 0) ? false : true;
			offset++;

			mIsOn = state;
		}
			break;

		default:
			return offset;
		}

		return offset;
	}

	@Override
	void onRecovery() {
		super.onRecovery();

		setAlignment(mAlign, true);
		setText(mText, true);
		setTextColor(mTextColor, true);
		setTextSize(mTextSize, true);
		setBackgroundColor(mBgColor, true);
		setBackgroundImage(mBgImage, true);
		setEnabled(mEnabled, true);
		setChecked(mIsOn);
		setStateChangedListener(mChangedListener);
	}

	@Override
	void parseXml(XmlPullParser parser) {
		super.parseXml(parser);

		AttributeSet set = Xml.asAttributeSet(parser);
		String value;

         value = set.getAttributeValue(Scup.getXmlNameSpace(), "alignment");
         if(value != null) {
             value = value.replaceAll("\\s+", "");
             String[] values = value.split("\\|");
             int align = 0;
             
             for(int i = 0; i < values.length; ++i) {
                 if(values[i].equals("left")) {
                     align |= ALIGN_LEFT;
                 }else if(values[i].equals("right")) {
                     align |= ALIGN_RIGHT;
                 }else if(values[i].equals("top")) {
                     align |= ALIGN_TOP;
                 }else if(values[i].equals("bottom")) {
                     align |= ALIGN_BOTTOM;
                 }else if(values[i].equals("horizontalCenter")) {
                     align |= ALIGN_HORIZONTAL_CENTER;
                 }else if(values[i].equals("verticalCenter")) {
                     align |= ALIGN_VERTICAL_CENTER;
                 }else if(values[i].equals("center")) {
                     align |= ALIGN_CENTER;
                 }else {
                     Log.w(TAG, "Parsing XML : invalid value for 'alignment' attribute");
                     align = -1;
                     break;
                 }
             }
             
             if(align >= 0x10 && align <= 0xf0 && align % 0x10 == 0) {
                 setAlignment(align);
             }else {
                 Log.w(TAG, "Alignment is invalid");
             }
         }

		value = set.getAttributeValue(Scup.getXmlNameSpace(), "enabled");
		if (value != null) {
			if (value.equals("false")) {
				setEnabled(false);
			} else if (!value.equals("true")) {
				Log.w(TAG, "Parsing XML : invalid value for 'enabled' attribute");
			}
		}

		value = set.getAttributeValue(Scup.getXmlNameSpace(), "switchOn");
		if (value != null) {
			if (value.equals("true")) {
				setChecked(true);
			} else if (!value.equals("false")) {
				Log.w(TAG, "Parsing XML : invalid value for 'switchOn' attribute");
			}
		}
		
		int textId = set.getAttributeResourceValue(Scup.getXmlNameSpace(), "text", 0);
		if(textId == 0) {
			value = set.getAttributeValue(Scup.getXmlNameSpace(), "text");
			if(value != null) {
				setText(value);
			}	
		}else {
			setText(textId);
		}

		long color;

        color = getColorByAttribute(set, "textColor", TAG);
        if(color != -1) {
            setTextColor((int)color);
        }

		value = set.getAttributeValue(Scup.getXmlNameSpace(), "textSize");
		if (value != null)
			setTextSize(Float.parseFloat(value));

	}

	@Override
	int getClassId() {
		return CLASS_ID;
	}
}
