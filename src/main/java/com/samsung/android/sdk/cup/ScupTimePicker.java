package com.samsung.android.sdk.cup;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * The TimePicker is the time view component. In the TimePicker, hour and minute information
 * can be displayed. And TimePicker.TimeChangeListener listens for the time changes from user
 *
 */
public class ScupTimePicker extends ScupWidgetBase {
	private static final String TAG = ScupTimePicker.class.getSimpleName();
	private static final int CLASS_ID = 14;
	
	private static final byte RECV_LISTENER			= 2;
	private static final byte RECV_DATA_SYNC		= 3;

	private static final byte FUNC_SET_STYLE		= 16;
	private static final byte FUNC_SET_TIME			= 17;
	private static final byte FUNC_SET_LISTENER		= 18;
	private static final byte FUNC_SET_PADDING		= 19;
	
	private TimeChangeListener mListener = null;
	
	private int	mHour                   = 0;
	private int	mMinute                = 0;
	private boolean mIs24HourMode      = false;
    private float mPaddingLeft         = 0.0f;
    private float mPaddingRight        = 0.0f;
    private float mPaddingTop          = 0.0f;
    private float mPaddingBottom       = 0.0f;

    /**
	 * Interface which provides both a listener and an onChanged() method to be
	 * taken when a time changed.
	 *
	 */
	public interface TimeChangeListener {
	   /**
		* This method is called when Timepicker's hour or minute info has changed.
		* 
		* @param timepicker Object who received the event
		* @param hour New hour value
		* @param minute New minute value
		*
		*/
		void onChanged(ScupTimePicker timepicker, int hour, int minute);
	}

	/**
	 * The constructor for the ScupTimePicker component.
	 * 
	 * @param dialog
	 *            The root dialog which the widget is added to.
	 */
	public ScupTimePicker(ScupDialog dialog) {
		this(dialog, (ScupContainer)null);
	}
	
	public ScupTimePicker(ScupDialog dialog, ScupTimePicker timepicker) {
		this(dialog);
		copy(timepicker);
	}
	
	/**
	 * The constructor for the ScupTimePicker component.
	 * 
	 * @param dialog
	 *            The root dialog which the widget is added to.
	 * @param parent
	 *            The container which the widget is added to.
	 */
	public ScupTimePicker(ScupDialog dialog, ScupContainer parent) {
		super(dialog, parent, CLASS_ID);

		if (getDeviceVersionCode() <= 1) {
	    	setDefaultListener();
		}
	}
	
	public ScupTimePicker(ScupDialog dialog, ScupContainer parent, ScupTimePicker timepicker) {
		this(dialog, parent);
		copy(timepicker);
	}

	/**
	 * This method is used to properly free the TimePicker object when the TimePicker is
	 * no longer needed. The result from call object after destroy() is undefined.
	 */
	public void destroy() {
		mDefaultListener = null;
		super.destroy();
	}

	/**
	 * Sets the current time to TimePicker.
	 * 
	 * @param hour hour value of TimePicker. hour is a value between 0 ~ 23.(set always 24-hour format)
	 * @param minute minute value of TimePicker. minute is a value between 0 ~ 59
	 * @param is24HourMode The true value means TimePicker use 24-hour format, otherwise 12-hour format.
	 */
	public void setCurrentTime(int hour, int minute, boolean is24HourMode) {
		setCurrentTime(hour, minute, is24HourMode, false);
	}	
	
	private void setCurrentTime(int hour, int minute, boolean is24HourMode, boolean sync) 
	{	
		if ((hour < 0 || hour >= 24) || 
			(minute < 0 || minute >= 60)) {
			super.destroy();
			throw new IllegalArgumentException(" The time data is invalid.");
		}
		if (mHour != hour || mMinute != minute|| mIs24HourMode != is24HourMode || sync == true) {
			mHour = hour;
			mMinute = minute;
			mIs24HourMode = is24HourMode;
			
			ScupCommunicator communicator = getCommunicator ();
			if (communicator != null) {
				communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TIME);
				communicator.packByteParam((byte)hour, true);
				communicator.packByteParam((byte)minute, true);
				communicator.packByteParam((byte)(is24HourMode ? 1:0), false);
				communicator.send();
			}
		}
	}
	/**
	 * Returns the current hour value in set of TimePicker
	 * 
	 * @return current hour value
	 */
	public int getCurrentHour() {
		return mHour;
	}
	
	/**
	 * Returns the current minute value in set of TimePicker
	 * 
	 * @return current minute value
	 */
	public int getCurrentMinute() {
		return mMinute;
	}

	/**
	 * Sets or replaces the listener of TimePicker
	 * 
	 * @param listener Listener object which implements TimePicker.TimeChangeListener
	 */
	public void setTimeChangeListener(TimeChangeListener listener) {
		if (getDeviceVersionCode() <= 1) {
			mListener = listener;
		} else {
			mListener = listener;
		
			ScupCommunicator communicator = getCommunicator ();
			if (communicator != null) {
				communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);		
				communicator.packIntParam(listener != null ? listener.hashCode() : 0, false);
				communicator.send();
			}
		}
	}
		
	private TimeChangeListener mDefaultListener = new TimeChangeListener() {
		public void onChanged(ScupTimePicker timepicker, int hour, int minute) {
		}
	};

	private void setDefaultListener() {
		ScupCommunicator communicator = getCommunicator ();
		if (communicator != null) {
			communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);		
			communicator.packIntParam(mDefaultListener != null ? mDefaultListener.hashCode() : 0, false);
			communicator.send();
		}		
	}
	/**
	 * Set the padding.
	 * 
	 * @param left
	 *            Padding value of Left
	 * @param top
	 *            Padding value of Top
	 * @param right
	 *            Padding value of Right
	 * @param bottom
	 *            Padding value of Bottom
	 * Padding values can only be positive.
	 */
	private void setPadding(float left, float top, float right, float bottom) {
		setPadding(left, top, right, bottom, false);
	}

	private void setPadding(float left, float top, float right, float bottom, boolean sync) {
		if (left < 0 || top < 0 || right < 0 || bottom < 0) {
			throw new IllegalArgumentException("padding value can not be negative");
		}

		if (sync == true || mPaddingLeft != left  ||
			mPaddingTop != top ||
			mPaddingRight != right ||
			mPaddingBottom != bottom) {

			mPaddingLeft = left;
			mPaddingTop = top;
			mPaddingRight = right;
			mPaddingBottom = bottom;

			ScupCommunicator communicator = getCommunicator ();
			if (communicator != null) {
				communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);

				communicator.packFloatParam(mPaddingLeft, true);
				communicator.packFloatParam(mPaddingTop, true);
				communicator.packFloatParam(mPaddingRight, true);
				communicator.packFloatParam(mPaddingBottom, false);
				communicator.send ();
			}
		}
	}

	/**
	 * Gets the left padding value
	 *
	 * @return The left padding value
	 */
	private float getPaddingLeft() {
		return mPaddingLeft;
	}

	/**
	 * Gets the top padding value
	 *
	 * @return The top padding value
	 */
	private float getPaddingTop() {
		return mPaddingTop;
	}

	/**
	 * Gets the right padding value
	 *
	 * @return The right padding value
	 */
	private float getPaddingRight() {
		return mPaddingRight;
	}

	/**
	 * Gets the bottom padding value
	 *
	 * @return The bottom padding value
	 */
	private float getPaddingBottom() {
		return mPaddingBottom;
	}

	int onCommand(int instanceId, int classId, int funcId, ByteBuffer buf, int position) {
		int callBackID = 0;
		
		if (classId != CLASS_ID) {
			Log.e("CUIP", "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
			return position;
		}

		if (instanceId != getId()) {
			Log.e("CUIP", "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
			return position;
		}

		switch (funcId) {
			case RECV_DATA_SYNC:
				if (ScupCommunicator.unpackDataType(buf, position) != ScupCommunicator.DATA_TYPE_BYTE) {
					Log.e(TAG,"Command interpreter error. " + classId + ", " + funcId);
					return position + 1;
				}

				position++;
				mHour = ScupCommunicator.unpackByteParam(buf, position);
				position++;

				if (ScupCommunicator.unpackDataType(buf, position) != ScupCommunicator.DATA_TYPE_BYTE) {
					Log.e(TAG,"Command interpreter error. " + classId + ", " + funcId);
					return position + 1;
				}

				position++;
				mMinute = ScupCommunicator.unpackByteParam(buf, position);
				position++;
				break;
				
			case RECV_LISTENER:
				position++;				
				callBackID = ScupCommunicator.unpackIntParam(buf, position);
				position += 4;

				if (ScupCommunicator.unpackDataType(buf, position)	!= ScupCommunicator.DATA_TYPE_BYTE) {
					Log.e("CUIP", "Command interpreter error. " + classId + ", " + funcId);
					return position + 1;
				}

				position++;
				byte itemid = ScupCommunicator.unpackByteParam(buf, position);
				position++;

				if (!((getDeviceVersionCode() <= 1 && mDefaultListener != null &&
						mDefaultListener.hashCode() == callBackID) ||
					(getDeviceVersionCode() > 1 && mListener != null &&
						mListener.hashCode() == callBackID))) {
					Log.w("CUIP", "Cannot found the listener id");
					break;
				}

				if (itemid == 0) {
						// ITEM CLICKED
					if (ScupCommunicator.unpackDataType(buf, position) != ScupCommunicator.DATA_TYPE_BYTE) {
						Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
						return position + 1;
					}
					
					position++;
					mHour = ScupCommunicator.unpackByteParam(buf, position);
					position++;

					if (ScupCommunicator.unpackDataType(buf, position) != ScupCommunicator.DATA_TYPE_BYTE) {
						Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
						return position + 1;
					}
					
					position++;
					mMinute = ScupCommunicator.unpackByteParam(buf, position);
					position++;

					if (mListener != null) {
						mListener.onChanged(this, mHour, mMinute);					
					}
				} else {
					Log.w("CUIP", "Cannot found the listener type");
				}
				break;
		}
		return position;
	}

	private void sync(ScupTimePicker timepicker, boolean sync) {
		setCurrentTime(timepicker.mHour, timepicker.mMinute, timepicker.mIs24HourMode, sync);

		if (getDeviceVersionCode() <= 1) {
			mListener = timepicker.mListener;
			setDefaultListener();
		} else {
			setTimeChangeListener(timepicker.mListener);	
		}
	}

	void onRecovery() {
		super.onRecovery();

		sync(this, true);
	}

	private void copy(ScupTimePicker timepicker) {
		super.copy(timepicker);
		sync(timepicker, false);
	}

	@Override
	int getClassId() {
		return CLASS_ID;
	}
}
