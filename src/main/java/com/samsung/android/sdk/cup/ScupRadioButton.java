package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * The RadioButton class displays a button that permits only one choice from a combination of other radio buttons.
 * Radio buttons sharing the same group id are mutually exclusive.
 */
public class ScupRadioButton extends ScupWidgetBase {

	private static final String TAG = ScupRadioButton.class.getSimpleName();
	
	private static final byte FUNC_SET_BACKGROUND_COLOR = 16;
	private static final byte FUNC_SET_BACKGROUND_IMAGE = 17;
	private static final byte FUNC_SET_TEXT = 18;
	private static final byte FUNC_SET_TEXT_COLOR = 19;
	private static final byte FUNC_SET_TEXT_SIZE = 20;
	private static final byte FUNC_SET_LISTENER = 21;
	private static final byte FUNC_SET_CHECKED = 22;
	private static final byte FUNC_SET_TEXT_COLOR_ALL = 23;
	private static final byte FUNC_SET_ALIGNMENT = 24;
	private static final byte FUNC_SET_ICON_POSITION = 26;
	private static final byte FUNC_SET_ENABLED = 27;
	private static final byte FUNC_SET_GROUP_ID = 28;
	private static final byte FUNC_SET_TEXT_SIZE_PERCENT = 29;
	
	private static final byte RECV_LISTENER = 2;
	private static final byte RECV_SYNC_DATA = 3;
	
	/**
	 * The RadioButton is pushed state.
	 */
	public static final int STATE_PUSH = 1;
	/**
	 * The RadioButton is disabled state.
	 */
	public static final int STATE_DISABLE = 2;
	/**
	 * The RadioButton is checked-normal state.
	 */
	public static final int STATE_CHECKED_NORMAL = 3;
	/**
	 * The RadioButton is checked-pushed state.
	 */
	public static final int STATE_CHECKED_PUSH = 4;
	/**
	 * The RadioButton is checked-disabled state.
	 */
	public static final int STATE_CHECKED_DISABLE = 5;
	
	public static final int RADIO_POSITION_LEFT = 1;
	public static final int RADIO_POSITION_RIGHT = 2;
	public static final int RADIO_POSITION_ABOVE = 3;
	public static final int RADIO_POSITION_BELOW = 4;

	static final int CLASS_ID = 19;
	
	/**
	 * The STATE_MAX of the RadioButton States.
	 */
	public static final int STATE_MAX = 6;
	/**
	 * The STATE_NORMAL of the RadioButton States.
	 */
	public static final int STATE_NORMAL = 0;

	public static interface CheckedChangeListener {
		public void onCheckedChange(ScupRadioButton scupRadioButton, boolean isChecked);
	}

	private CheckedChangeListener mCheckedListener;
	private CheckedChangeListener mDefaultListener = new CheckedChangeListener() {
		@Override
		public void onCheckedChange(ScupRadioButton scupRadioButton,
				boolean isChecked) {
		}
	};
	
	private int mAlign = ALIGN_CENTER;
	private String mText = null;
	private final int[] mTextColor = new int[STATE_MAX];
	private final int[] mBgColor = new int[STATE_MAX];
	private final long[] mBgImageId = new long[STATE_MAX];
	private final Bitmap[] mBgImage = new Bitmap[STATE_MAX];
	private float mTextSize = 5.5555f;
	private int mRadioPosition = RADIO_POSITION_LEFT;
	private boolean mEnabled = true;
	private boolean mChecked = false;
	
	private boolean mCheckByJava = false;
	private boolean mCheckedBySet = false;
	
	private int mGroupId = 1;
	
	/**
	 * The constructor associated with a ScupRadioButton.
	 * @param dialog ScupDialog is root container.
	 * @param parentContainer ScupContainer is parent ScupContainer.
	 * <P_UC>
	 * 1. If the ScupRadioButton is the immediate child of a ScupDialog, the parentContainer must be null.
	 * 2. If the ScupRadioButton is not the immediate child of a ScupDialog, its parentContainer must be a ScupContainer.
	 * </P_UC>
	 */
	public ScupRadioButton(ScupDialog dialog, ScupContainer parentContainer) {
		super(dialog, parentContainer, CLASS_ID);
		
		for (int i = STATE_NORMAL; i < STATE_MAX; i++) {
			mTextColor[i] = 0xffffffff;
			mBgColor[i] = 0xff000000;
		}
		
		if (getDeviceVersionCode() <= 1)
			setDefaultListener();
	}
	
	/**
	 * The constructor associated with a ScupRadioButton.
	 * @param dialog ScupDialog is root container.
	 * <P_UC> 
	 * 1. The parentContainer is set as null by default.
	 * </P_UC>
	 */
	public ScupRadioButton(ScupDialog dialog) {
		this(dialog, (ScupContainer) null);
	}

	/**
	 * The constructor associated with a ScupRadioButton.
	 * @param dialog ScupDialog is root container.
	 * @param radioButton The copy-source of the ScupRadioButton object.
	 * <P_UC> 
	 * 1. The parentContainer is set as null by default.
	 * 2. All attributes of the ScupRadioButton are copied from the original ScupRadioButton.
	 * </P_UC>
	 */
	public ScupRadioButton(ScupDialog dialog, ScupRadioButton radioButton) {
		this(dialog);
		copy(radioButton);
	}
	
	/**
	 * The constructor associated with a ScupRadioButton.
	 * @param dialog ScupDialog is root container.
	 * @param parentContainer ScupContainer is parent container.
	 * <P_UC>
	 * 1. If the ScupRadioButton is the immediate child of a ScupDialog, the parentContainer must be null.
	 * 2. If the ScupRadioButton is not the immediate child of a ScupDialog, its parentContainer must be a ScupContainer.
	 * </P_UC>
	 * @param radioButton The copy-source of the ScupRadioButton
	 * <P_UC>
	 * 1. All attributes of the ScupRadioButton are copied from the original ScupRadioButton.
	 * </P_UC>
	 */
	public ScupRadioButton(ScupDialog dialog, ScupContainer parentContainer, ScupRadioButton radioButton) {
		this(dialog, parentContainer);
		copy(radioButton);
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
	 * Sets the text from a string resource.
	 * @param textResId Resource ID of the text.
	 */
	public void setText(int textResId) {
		setText(getString(textResId));
	}
	
	/**
	 * Sets the text used in every state.
	 * A null text is sent as an empty string.
	 * @param text The text for the radio button
	 */
	public void setText(String text) {
		setText(text, false);
	}
	
	private void setText(String text, boolean isSyncAll) {
		if (text == null && mText == null)
			return;
		
		if (text == null) {
			mText = text;
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
				comm.packStringParam("", false);
				comm.send();
	        }
		} else if (mText == null || (mText != null && (isSyncAll || (!isSyncAll && (text.compareTo(mText) != 0))))) {
			mText = text;
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT);
				comm.packStringParam(text, false);
				comm.send();
	        }
		}
	}
	
	/**
	 * Gets the text on ScupRadioButton.
	 * @return The text set to the radio button in Java application.
	 */
	public String getText() {
		return mText;
	}
	
	/**
	 * Sets the same text color for every state of the RadioButton.
	 * You can change text's color using some colors in Scup.java as follow.
	 * Scup.rgb(int red, int green, int blue)
	 * @param color It consists of the ARGB(alpha, red, green, blue), using the method - Scup.rgb(red, green, blue)
	 */
	public void setTextColor(int color) {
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
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR_ALL);
				comm.packIntParam(color, false);
				comm.send();
	        }
		}
	}
	
	public void setTextColor(int[] color) {
		setTextColor(color, false);
	}
	
	private void setTextColor(int[] color, boolean isSyncAll) {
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

		if (isSyncAll || (changed == true)) {
			for (int i = 0; i < STATE_MAX; i++) {
				mTextColor[i] = color[i];
			}
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR);
				comm.packIntArrayParam(color, false);
				comm.send();
	        }
		}
	}
	
	/**
	 * Get an integer array consisting of text color of ScupRadioButton.
	 * @return A new array with a copy of the text color of the radio button.
	 */
	public int[] getTextColor() {
		return mTextColor.clone();
	}
	
	/**
	 * Sets the text's size of the RadioButton.
	 * @param size It's percent value (more than 0, up to 70) according to width of item when displayed.
	 */
	public void setTextSize(float size) {
		setTextSize(size, false);
	}
	
	private void setTextSize(float size, boolean isSyncAll) {
		if (size <= 0.0f || size > TEXT_SIZE_MAX) {
			throw new IllegalArgumentException("size should be more than 0 ~ ScupWidgetBase.TEXT_SIZE_MAX value.");
		}
		
		if (isSyncAll || (mTextSize != size)) {
			mTextSize = size;
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				if (getDeviceVersionCode() < 2) {
					comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE);
					comm.packFloatParam(percent2ScreenPoint(mTextSize), false);
				} else {
					comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_SIZE_PERCENT);
					comm.packFloatParam(mTextSize, false);
				}
				comm.send();
	        }
		}
	}
	
	/**
	 * Gets the float value offset of setTextSize.
	 * @return A float value of setTextSize.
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
	 * Sets the background's color of every state of the RadioButton.
	 * You can use a color in Scup.java as follow.
	 * Scup.rgb(int red, int green, int blue)
	 * <P_UC>
	 * 1. Background color is black if it is not set.
	 * </P_UC>
	 * @param color It consists of the ARGB(alpha, red, green, blue), using the method - Scup.rgb(red, green, blue)
	 */
	public void setBackgroundColor(int[] color) {
		setBackgroundColor(color, false);
	}
	
	private void setBackgroundColor(int[] color, boolean isSyncAll) {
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

		if (isSyncAll || (changed == true)) {
			System.arraycopy(color, 0, mBgColor, 0, color.length);
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BACKGROUND_COLOR);
				comm.packIntArrayParam(color, false);
				comm.send();
	        }
		}
	}
	
	/**
	 * Sets the same background image for every state of the RadioButton.
	 * @param bitmap Image to replace the background with.
	 */
	public void setBackgroundImage(Bitmap bitmap) {
		Bitmap[] imgs = new Bitmap[STATE_MAX];
		for (int i = 0; i < STATE_MAX; i++) {
			imgs[i] = bitmap;
		}
		
		setBackgroundImage(imgs, false);
	}
	
	/**
	 * Sets the background's image of every state of the RadioButton.
	 * @param bitmap Images to replace the background with, one per state. The array size must be STATE_MAX.
	 */
	public void setBackgroundImage(Bitmap[] bitmap) {
		setBackgroundImage(bitmap, false);
	}
	
	private void setBackgroundImage(Bitmap[] bitmap, boolean isSyncAll) {
		if (bitmap == null || (bitmap != null && bitmap.length != STATE_MAX)) {
			throw new IllegalArgumentException("Array size of bitmap must be " + STATE_MAX);
		}
		
		boolean unchanged = true;
		int[] imgsId = new int[STATE_MAX];
		for (int i = 0; i < bitmap.length; i++) {
			imgsId[i] = (int)getBitmapId(bitmap[i]);
			if (mBgImageId[i] != imgsId[i]) {
				unchanged = false;
			}
		}

		if (isSyncAll || (unchanged == false)) {
			for (int i = 0; i < bitmap.length; i++) {
				mBgImageId[i] = imgsId[i];
				mBgImage[i] = bitmap[i];
	        }
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BACKGROUND_IMAGE);
				comm.packBitmapArrayParam(imgsId, bitmap, false);
				comm.send();
	        }
		}
	}
	
	@Override
	public void setBackgroundImage(int imgResId) {
		int[] resIds = new int[STATE_MAX];
		for (int i = 0; i < STATE_MAX; i++) {
			resIds[i] = imgResId;
		}
		
		setBackgroundImage(resIds);
	}
	
	/**
	 * You can set the images set on the R class as Background Image of every state.
	 * @param imgResIds Resource IDs of the images, one per state. The array size must be STATE_MAX.
	 */
	public void setBackgroundImage(int[] imgResIds) {
		if (imgResIds == null || (imgResIds != null && imgResIds.length != STATE_MAX)) {
			throw new IllegalArgumentException("Array size of imgResIds must be " + STATE_MAX);
		}
		
		Bitmap[] bmps = new Bitmap[STATE_MAX];
		for (int i = 0; i < imgResIds.length; i++) {
			bmps[i] = getBitmap(imgResIds[i]);
		}
		
		setBackgroundImage(bmps);
	}
	
	/**
	 * Sets an implementation of Listener for when the checked state of this ScupRadioButton changes.
	 * @param listener The callback that will run. 
	 */
	public void setCheckedChangeListener(CheckedChangeListener listener) {
		if (getDeviceVersionCode() <= 1) {
			mCheckedListener = listener;
		} else {
			mCheckedListener = listener;

			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
				comm.packIntParam((mCheckedListener != null ? mCheckedListener.hashCode() : 0), false);
				comm.send();
			}
		}
	}
	
	/**
	 * Registers the internal default listener with the device.
	 */
	private void setDefaultListener() {
		ScupCommunicator comm = getCommunicator();
		if (comm != null) {
			comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
			comm.packIntParam((mDefaultListener != null ? mDefaultListener.hashCode() : 0), false);
			comm.send();
		}
	}
	
	/**
	 * Sets alignment of the contents of itself within the parent.
	 * @param alignment The alignment to be set.
	 */
	public void setAlignment(int alignment) {
		setAlignment(alignment, false);
	}
	
	private void setAlignment(int alignment, boolean isSyncAll) {
		if (alignment < 16 || alignment > 240 || alignment % 16 != 0) {
			throw new IllegalArgumentException("The align is invalid");
		}
		
		if (mAlign != alignment || isSyncAll) {
			mAlign = alignment;
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ALIGNMENT);
				comm.packIntParam(alignment, false);
				comm.send();
			}
		}
	}
	
	/**
	 * Get the Integer alignment value of this ScupRadioButton.
	 * @return the integer alignment value.
	 * <P_UC>
	 * 1. Center alignment is the default/initial value.
	 * </P_UC>
	 */
	public int getAlignment() {
		return mAlign;
	}
	
	/**
	 * Position the radio button within the parent.
	 * @param position The position to be set.
	 */
	public void setRadioPosition(int position) {
		setRadioPosition(position, false);
	}
	
	private void setRadioPosition(int position, boolean isSyncAll) {
		if (position < RADIO_POSITION_LEFT || position > RADIO_POSITION_BELOW) {
			throw new IllegalArgumentException("The position is invalid");
		}
		if (mRadioPosition != position || isSyncAll) {
			mRadioPosition = position;
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ICON_POSITION);
				comm.packIntParam(position, false);
				comm.send();
			}
		}
	}
	
	/**
	 * Get the Integer radioPosition value of this ScupRadioButton.
	 * @return the integer radioPosition value.
	 */
	public int getRadioPosition() {
		return mRadioPosition;
	}
	
	public void setEnabled(boolean enabled) {
		setEnabled(enabled, false);
	}
	
	private void setEnabled(boolean enabled, boolean isSyncAll) {
		if (isSyncAll || (mEnabled != enabled)) {
			mEnabled = enabled;
			
			byte enabledByte = (byte)(enabled ? 1 : 0);

			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ENABLED);
				comm.packByteParam(enabledByte, false);
				comm.send();
			}
		}
	}
	
	/**
	 * Check the radio button is disable/enable.
	 * @return true if the radio button is enabled, false if the button is disabled.
	 */
	public boolean isEnabled() {
		return mEnabled;
	}
	
	/**
	 * Sets the radio button to the checked state.
	 * @param checked true for select 
	 * <P_UC>
	 * 1. The radio button is selected(checked=true) or not(checked=false).
	 * 2. With multiple radio buttons in the same group, checked state needs to be cleared for other radio buttons.\n
	 *    checked state is changed to false for other radio buttons.
	 * 3. If checked value is set true for a radio button, checked value of other radio buttons
	 * in the same group are automatically changed to be false.
	 * </P_UC>
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		if(getDeviceVersionCode() <= 1) {
			mCheckedBySet = checked;
			mCheckByJava = true;
		}
		if( mChecked == true) {
			deselectRadioButton(this);
		}
		
		byte checkedByte = (byte)(checked ? 1 : 0);

		ScupCommunicator comm = getCommunicator();
		if (comm != null) {
			comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_CHECKED);
			comm.packByteParam(checkedByte, false);
			comm.send();
		}
	}
	
	private void setCheckSelf(boolean checked) {
		mChecked = checked;
		byte checkedByte = (byte)(checked ? 1 : 0);
		
		ScupCommunicator comm = getCommunicator();
		if (comm != null) {
			comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_CHECKED);
			comm.packByteParam(checkedByte, false);
			comm.send();
		}
	}
	
	void setUnchecked() {
		mChecked = false;
	}
	
	/**
	 * Check the radio button is check/uncheck.
	 * @return true if the radio button is checked, false if the button is unchecked.
	 */
	public boolean isChecked() {
		return mChecked;
	}
	
	/**
	 * Sets the group id to which this ScupRadioButton belongs to.
	 * Buttons with the same group id are mutually exclusive.
	 * @param index The group id to be set.
	 */
	public void setGroupId(int index) {
		setGroupId(index, false);
	}
	
	private void setGroupId(int index, boolean isSyncAll) {
		if (isSyncAll || (mGroupId != index)) {
			mGroupId = index;
			
			ScupCommunicator comm = getCommunicator();
			if (comm != null) {
				comm.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_GROUP_ID);
				comm.packIntParam(index, false);
				comm.send();
			}
		}
	}
	
	/**
	 * Get the group id to which this ScupRadioButton belongs to.
	 * Buttons with the same group id are mutually exclusive.
	 * @return The group id.
	 */
	public int getGroupId() {
		return mGroupId;
	}

	@Override
	int onCommand(int instanceId, int classId, int functionId, ByteBuffer data,
			int currentIndex) {
		if (classId != CLASS_ID) {
			Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
			return currentIndex;
		} 
		
		if (instanceId != getId()) {
			Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
			return currentIndex;
		}
		
		switch (functionId) {
		case RECV_SYNC_DATA:
			/* byte parameter: checked state */
			if (ScupCommunicator.unpackDataType(data, currentIndex) != ScupCommunicator.DATA_TYPE_BYTE) {
				Log.e(TAG, "Command interpreter error. " + classId  + ", " + functionId);
				currentIndex += 1;
				break;
			}
			currentIndex += 1;
			
			mChecked = (ScupCommunicator.unpackByteParam(data, currentIndex) != 0 ? true : false);
			currentIndex += 1;
			break;
		case RECV_LISTENER:
			if (getDeviceVersionCode() <= 1) {
				if (mDefaultListener == null) {
					Log.e(TAG, "Invalid command. CheckButtonlistener is not set.");
					break;			
				}
			} else {
				if (mCheckedListener == null) {
					Log.e(TAG, "Invalid command. CheckButtonlistener is not set.");
					break;
				}
			}
			
			/* Id of CheckedChangeListener (int parameter) */
			if (ScupCommunicator.unpackDataType(data, currentIndex) != ScupCommunicator.DATA_TYPE_INT) {
				Log.e(TAG, "Command interpreter error. " + classId  + ", " + functionId);
				currentIndex += 1;
				break;
			}
			currentIndex += 1;
			int cbId = ScupCommunicator.unpackIntParam(data, currentIndex);
			currentIndex += 4;
			
			if (ScupCommunicator.unpackDataType(data, currentIndex) != ScupCommunicator.DATA_TYPE_BYTE) {
				Log.e(TAG, "Command interpreter error. " + classId  + ", " + functionId);
				currentIndex += 1;
				break;
			}
			currentIndex += 1;
			byte viewId = ScupCommunicator.unpackByteParam(data, currentIndex);
			currentIndex += 1;			
			
			if (ScupCommunicator.unpackDataType(data, currentIndex) != ScupCommunicator.DATA_TYPE_BYTE) {
				Log.e(TAG, "Command interpreter error. " + classId  + ", " + functionId);
				currentIndex += 1;
				break;
			}
			currentIndex += 1;
			boolean checkedState = (ScupCommunicator.unpackByteParam(data, currentIndex) != 0 ? true : false);
			currentIndex += 1;
			
			if(getDeviceVersionCode() <= 1) {
				if (mDefaultListener.hashCode() == cbId && viewId == 0) {
					boolean isSend = false;
					if(!mCheckByJava) {
						setCheckSelf(checkedState);
						if(mCheckedListener != null) {
							isSend = true;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mCheckedListener.onCheckedChange(ScupRadioButton.this, mChecked);
								}
							}, 100);
						}
					}

					if(!isSend && mCheckedListener!= null)
						mCheckedListener.onCheckedChange(this, mCheckedBySet);
				} else {
					Log.i(TAG, "Button Click Listener : Id isn't equal. " + mDefaultListener.hashCode() + "/" + cbId);
				}
				
			} else {
				if (mCheckedListener.hashCode() == cbId && viewId == 0) {
					mChecked = checkedState;
					mCheckedListener.onCheckedChange(this, checkedState);
				}
				else
					Log.i(TAG, "Button Click Listener : Id isn't equal. " + mCheckedListener.hashCode() + "/" + cbId);
			}

			if(getDeviceVersionCode() <= 1) {
				mCheckByJava = false;
			}
			
			break;
		}
		return currentIndex;
	}
	
	private void sync(ScupRadioButton radioButton, boolean isSyncAll) {
		setAlignment(radioButton.mAlign, isSyncAll);
		setRadioPosition(radioButton.mRadioPosition, isSyncAll);
		setText(radioButton.mText, isSyncAll);
		setTextColor(radioButton.mTextColor, isSyncAll);
		setTextSize(radioButton.mTextSize, isSyncAll);
		setBackgroundColor(radioButton.mBgColor, isSyncAll);
		setBackgroundImage(radioButton.mBgImage, isSyncAll);
		setEnabled(radioButton.mEnabled, isSyncAll);
		if(radioButton.mChecked == isSyncAll)
			setChecked(radioButton.mChecked);
		setGroupId(radioButton.mGroupId, isSyncAll);
		if(getDeviceVersionCode() <= 1) {
			mCheckedListener = radioButton.mCheckedListener;
			if (mDefaultListener != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setDefaultListener();
					}
				}, 100);
			}
		} else
			setCheckedChangeListener(radioButton.mCheckedListener);
	}
	
	@Override
	void onRecovery() {
		super.onRecovery();
		sync(this, true);
	}
	
	private void copy(ScupRadioButton radioButton) {
		super.copy(radioButton);
		sync(radioButton, false);
	}

	@Override
	void parseXml(XmlPullParser xmlPullParser) {
		super.parseXml(xmlPullParser);
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		
		String attrString = null;
		
		/* ScupRadioButton-specific parsing */
		/* Alignment */
		attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "alignment");
		if (attrString != null) {
			String[] parsedValue =  attrString.replaceAll("\\s+", "").split("\\|");
			int value = 0;
			for (int i = 0; i < parsedValue.length; i++) {
				if (parsedValue[i].equals("left")) {
					value = value | ALIGN_LEFT;
				} else if (parsedValue[i].equals("right")) {
					value = value | ALIGN_RIGHT;
				} else if (parsedValue[i].equals("top")) {
					value = value | ALIGN_TOP;
				} else if (parsedValue[i].equals("bottom")) {
					value = value | ALIGN_BOTTOM;
				} else if (parsedValue[i].equals("horizontalCenter")) {
					value = value | ALIGN_HORIZONTAL_CENTER;
				} else if (parsedValue[i].equals("verticalCenter")) {
					value = value | ALIGN_VERTICAL_CENTER;
				} else if (parsedValue[i].equals("center")) {
					value = value | ALIGN_CENTER;
				} else {
					Log.w(TAG, "Parsing XML : invalid value for 'alignment' attribute");
					value = -1;
					break;
				}
			}
			
			if (value < 16 || value > 240 || value % 16 != 0) {
				Log.w(TAG, "Alignment is invalid");
			} else {
				this.setAlignment(value);
			}
		}
		
		/* Checked state */
		attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "checked");
		if (attrString != null) {
			if (attrString.equals("true")) {
				this.setChecked(true);
			} else if (attrString.equals("false")) {
				//default value
			} else {
				Log.w(TAG, "Parsing XML : invalid value for 'checked' attribute");
			}
		}
		
		/*Enabled */
		attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "enabled");
		if (attrString != null) {
			if (attrString.equals("false")) {
				this.setEnabled(false);
			} else if (attrString.equals("true")) {
				//default value
			} else {
				Log.w(TAG, "Parsing XML : invalid value for 'enabled' attribute");
			}
		}
		
		/* Group ID */
		attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "groupId");
		if (attrString != null) {
			this.setGroupId(Integer.parseInt(attrString));
		}
		
		/* Radio Position */
		attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "radioPosition");
		if (attrString != null) {
			if (attrString.equals("right")) {
				this.setRadioPosition(RADIO_POSITION_RIGHT);
			} else if (attrString.equals("left")) {
				//default
			} else if (attrString.equals("above")) {
				this.setRadioPosition(RADIO_POSITION_ABOVE);
			} else if (attrString.equals("below")) {
				this.setRadioPosition(RADIO_POSITION_BELOW);
			} else {
				Log.w(TAG, "Parsing XML : invalid value for 'radioPosition' attribute");
			}
		}
		
		/* Text */
		int textResId = attrs.getAttributeResourceValue(Scup.getXmlNameSpace(), "text", 0);
		if (textResId == 0) {
			attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "text");
			if (attrString != null) {
				this.setText(attrString);
			}
		} else {
			this.setText(textResId);
		}
		
		/* Text color */
		long value = getColorByAttribute(attrs, "textColor", TAG);
		if (value != -1) {
			this.setTextColor((int)value);
		}
		
		/* Text size */
		attrString = attrs.getAttributeValue(Scup.getXmlNameSpace(), "textSize");
		if (attrString != null) {
			this.setTextSize(Float.parseFloat(attrString));
		}
	}

	@Override
	int getClassId() {
		return CLASS_ID;
	}

}
