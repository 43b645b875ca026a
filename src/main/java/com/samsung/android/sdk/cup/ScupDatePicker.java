/*
 * A date picker that keeps the current date and a min/max range locally, validates each date with
 * Gregorian leap-year rules, and sends every change to the remote side as a packed command.
 * Incoming commands in onCommand carry either a date-change event, which updates the fields and
 * calls the user listener, or a plain data sync. On a device version code of 1 or less, a
 * do-nothing default listener is registered remotely and its hashCode identifies events. Newer
 * devices register the user listener's hashCode instead. sync re-sends min, max, current date and
 * listener in an order that keeps the range valid; copy and onRecovery both use it.
 */
package com.samsung.android.sdk.cup;

import android.util.Log;

import java.nio.ByteBuffer;

public class ScupDatePicker extends ScupWidgetBase{
	private static final String TAG = "ScupDatePicker";
	
	/**
	 * onCommand rejects any incoming command whose class id differs from this one.
	 */
	private static final int CLASS_ID = 12;
	private static final byte FUNC_SET_STYLE					= 16;
	private static final byte FUNC_SET_DATE						= 17;
	private static final byte FUNC_SET_MIN_DAY      			= 18;
	private static final byte FUNC_SET_MAX_DAY      			= 19;
	private static final byte FUNC_SET_MONTH_TEXT               = 20; // Not used
	private static final byte FUNC_SET_LISTENER             	= 21;
	private static final byte FUNC_SET_PADDING                  = 22;
	
    public interface DateChangeListener {
        void onChanged(ScupDatePicker datePickerWidget, int month, int day, int year);
    }
    
	/**
	 * Method ids of commands received from the remote side.
	 */
	private static final byte RECV_LISTENER               		= 2;
    private static final byte RECV_DATA_SYNC                    = 3;
    
	/**
	 * Sentinel day that the setters replace with the month's last day via lastDay.
	 */
	public static final int LAST_DAY = -1;
	
	/**
	 * The default bounds must enclose the default current date, because every setter validates
	 * against these fields.
	 */
	private int mMinMonth = 1;
	private int mMinDay = 1;
	private int mMinYear = 1950;
	private int mMaxMonth = 12;
	private int mMaxDay = 31;
	private int mMaxYear = 2050;
	private DateChangeListener mListener = null;
	/**
	 * Its body does nothing; only its hashCode is used, as the listener id on older devices.
	 */
	private DateChangeListener mDefaultListener = new DateChangeListener() {
        @Override
        public void onChanged(ScupDatePicker datePickerWidget, int monthOfYear, int dayOfMonth, int year) {
        }
	};
	/**
	 * Day and month are held as bytes, matching the byte parameters on the wire; the year stays an
	 * int.
	 */
	private byte mDay = 31;
	private byte mMonth = 12;
    private int mYear  = 2013;

    private float mPaddingLeft = 0.0f;
    private float mPaddingRight = 0.0f;
    private float mPaddingTop = 0.0f;
    private float mPaddingBottom = 0.0f;
	
	public ScupDatePicker(ScupDialog dialog, ScupContainer container) {
		super(dialog, container, CLASS_ID);
		
		// Older devices get the default listener registered at construction, so date events arrive
		// before any user listener is set.
		if (getDeviceVersionCode() <= 1) {
		    setDefaultListener();
	    }
	}
	
	public ScupDatePicker(ScupDialog dialog) {
		this(dialog, (ScupContainer) null);
	}
	
	public ScupDatePicker(ScupDialog dialog, ScupDatePicker sample) {
		this(dialog);
		
		copy(sample);
	}
	
	public ScupDatePicker(ScupDialog dialog, ScupContainer container, ScupDatePicker sample) {
		this(dialog, container);
		
		copy(sample);
	}
	
	@Override
	public void destroy() {
	    // Clearing this first makes later incoming events fail the listener-id match on older
	    // devices.
	    mDefaultListener = null;
	    
		super.destroy();
	}
	public void setCurrentDate(int month, int day, int year) {
		setCurrentDate(month, day, year, false);
	}
	
	/**
	 * LAST_DAY is resolved before validation, so (2, LAST_DAY, 2000) becomes day 29. The date must
	 * be real and inside [min, max] inclusive or it throws. The year is sent as an int, whereas
	 * the bounds send the year as a short.
	 */
	private void setCurrentDate(int month, int day, int year, boolean forceSync) {
		if (day == LAST_DAY) {
			day = lastDay(month, year);
		}
		
		if (isValid(month, day, year) == false) {
			throw new IllegalArgumentException(" The date is invalid.");
		}
		
		if (isHigherThanMax(month, day, year) || isLowerThanMin(month, day, year)) {
			throw new IllegalArgumentException(" The date should be in the valid date range.");
		}
		
		if (true == forceSync || mDay != day || mMonth != month || mYear != year) {
			mDay = (byte)day;
			mMonth = (byte)month;
			mYear = year;
            
            ScupCommunicator communicator = getCommunicator();
            
            if (communicator != null) {
    			communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_DATE);
    			
    			communicator.packByteParam((byte)month, true);
    			communicator.packByteParam((byte)day, true);
    			communicator.packIntParam(year, false);
    			communicator.send();
            }
		}
	}
	
	public int getYear() {
		return mYear;
	}
	
	public int getMonth() {
		return mMonth;
	}
	
	public int getDay() {
		return mDay;
	}
	
	public void setMinDate(int minMonth, int minDay, int minYear) {
		// LAST_DAY is resolved here, before the private setter validates the result.
		minDay = (minDay == LAST_DAY) ? lastDay(minMonth, minYear) : minDay;
		setMinDate(minMonth, minDay, minYear, false);
	}
	
	/**
	 * The new minimum may not exceed the stored maximum. The current date is not rechecked against
	 * it.
	 */
	private void setMinDate(int minMonth, int minDay, int minYear, boolean forceSync) {
		if (isValid(minMonth, minDay, minYear) == false) {
			throw new IllegalArgumentException(" The date is invalid.");
		}
		
		if (isHigherThanMax(minMonth, minDay, minYear)) {
			throw new IllegalArgumentException(" The date can not be higher than maximum date.");
		}
		
		if (forceSync == true || mMinMonth != minMonth || mMinDay != minDay
                || mMinYear != minYear) {
			mMinMonth = minMonth;
			mMinDay = minDay;
			mMinYear = minYear;
            
            ScupCommunicator communicator = getCommunicator();
            
            if (communicator != null) {
    			communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_MIN_DAY);
    			communicator.packByteParam((byte)minMonth, true);
    			communicator.packByteParam((byte)minDay, true);
    			communicator.packShortParam((short)minYear, false);
    			communicator.send();
            }
		}
	}
	
	public int getMinMonth() {
		return mMinMonth;
	}
	
	public int getMinDay() {
		return mMinDay;
	}
	
	public int getMinYear() {
		return mMinYear;
	}
	
	public void setMaxDate(int maxMonth, int maxDay, int maxYear) {
		maxDay = (maxDay == LAST_DAY) ? lastDay(maxMonth, maxYear) : maxDay;
		setMaxDate(maxMonth, maxDay, maxYear, false);
	}
	
	/**
	 * The new maximum may not fall below the stored minimum. As with the minimum, the current date
	 * is not rechecked.
	 */
	private void setMaxDate(int maxMonth, int maxDay, int maxYear, boolean forceSync) {
		if (isValid(maxMonth, maxDay, maxYear) == false) {
			throw new IllegalArgumentException(" The date is invalid.");
		}
		
		if (isLowerThanMin(maxMonth, maxDay, maxYear)) {
			throw new IllegalArgumentException(" The date can not be lower than minimum date.");
		}
		
		if (forceSync == true || mMaxMonth != maxMonth || mMaxDay != maxDay
                || mMaxYear != maxYear) {
			mMaxMonth = maxMonth;
			mMaxDay = maxDay;
			mMaxYear = maxYear;
            
            ScupCommunicator communicator = getCommunicator();
            
            if (communicator != null) {
    			communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_MAX_DAY);
    			communicator.packByteParam((byte)maxMonth, true);
    			communicator.packByteParam((byte)maxDay, true);
    			communicator.packShortParam((short)maxYear, false);
    			communicator.send();
            }
		}
	}
	
	public int getMaxMonth() {
		return mMaxMonth;
	}
	
	public int getMaxDay() {
		return mMaxDay;
	}
	
	public int getMaxYear() {
		return mMaxYear;
	}
	
	/**
	 * On older devices the listener is only stored, because the remote side already holds the
	 * default listener's id. Otherwise its hashCode is sent, or 0 when the listener is null.
	 */
	public void setDateChangeListener(DateChangeListener listener) {
	    if( getDeviceVersionCode() <= 1) {
	        mListener = listener;
	        
	        return;
	    }
	    
	    mListener = listener;
	    
	    ScupCommunicator communicator = getCommunicator();
        
        if (communicator != null) {
        	communicator.packCommand(getDialogId(), getId(), CLASS_ID, ScupDatePicker.FUNC_SET_LISTENER);
        	communicator.packIntParam(null != listener ? listener.hashCode() : 0, false);
        	communicator.send();
        }
	}
	
	private void setDefaultListener() {
	    ScupCommunicator communicator = getCommunicator();
        
        if (communicator != null) {
        	communicator.packCommand(getDialogId(), getId(), CLASS_ID, ScupDatePicker.FUNC_SET_LISTENER);
        	communicator.packIntParam(null != mDefaultListener ? mDefaultListener.hashCode() : 0, false);
        	communicator.send();
        }
	}
	
	/**
	 * Returns the offset just past what was consumed. On a class or instance mismatch, or an
	 * unknown method id, it returns the offset unchanged. Each parameter is a type byte followed
	 * by its value.
	 */
	@Override
	int onCommand(int instanceId, int classId, int methodId, ByteBuffer buff,
			int offset) {
	    if (classId != CLASS_ID) {
            Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID +", dispatch classId = " + classId + "");
            return offset;
        }
        
        if (instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId + "");
            return offset;
        }
        
        // data types : 1 = byte, 3 = integer
        switch (methodId) {
        
        // Layout: type plus int listener id (5 bytes), then type plus byte reason (2 bytes),
        // giving offset+7. With reason 0, a 9-byte date block follows: type and month, type and
        // day, type and int year.
        case RECV_LISTENER:
            // On a type mismatch, the returned offset points just past the bad type byte.
            if (ScupCommunicator.unpackDataType(buff, offset) != ScupCommunicator.DATA_TYPE_INT) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + methodId + "");
                return offset + 1;
            }

            int listenerId = ScupCommunicator.unpackIntParam(buff, offset + 1);
        
            if (ScupCommunicator.unpackDataType(buff, offset + 5) != ScupCommunicator.DATA_TYPE_BYTE) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + methodId + "");
                return offset + 6;
            }
        
            byte reasonCode = ScupCommunicator.unpackByteParam(buff, offset + 6);
            offset += 7;
            
            // Older devices must match the default listener's hashCode, and newer devices the user
            // listener's.
            if (!(getDeviceVersionCode() <= 1 && mDefaultListener != null && listenerId == mDefaultListener.hashCode()
                    || getDeviceVersionCode() > 1 && mListener != null && listenerId == mListener.hashCode())) {
                Log.w(TAG, "Cannot found the listener id");
                if (reasonCode == 0) {
                    // With an unmatched id, the date block is still skipped so the returned offset
                    // stays aligned with the buffer.
                    offset += 9; // the date that follows
                }
                break;
            }
            
            if (reasonCode == 0) {
                if (ScupCommunicator.unpackDataType(buff, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + methodId + "");
                    return offset + 1;
                }

                byte month = ScupCommunicator.unpackByteParam(buff, offset + 1);
                
                if (ScupCommunicator.unpackDataType(buff, offset + 2) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + methodId + "");
                    return offset + 3;
                }
                
                byte day = ScupCommunicator.unpackByteParam(buff, offset + 3);
                
                if (ScupCommunicator.unpackDataType(buff, offset + 4) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + methodId + "");
                    return offset + 5;
                }
                
                int year = ScupCommunicator.unpackIntParam(buff, offset + 5);
                offset += 9;
                
                // Fields are taken from the remote value without range validation. The user
                // listener is notified on every device version, since older ones store it too.
                mMonth = month;
                mDay = day;
                mYear = year;
                
                if (null != mListener) {
                    mListener.onChanged(this, month, day, year);
                }
            } else {
                Log.w(TAG, "Cannot found the listener type");
            }
            
            break;
            
        // Same 9-byte date block as a listener event, but only the fields are updated; no callback
        // runs.
        case RECV_DATA_SYNC:
            if (ScupCommunicator.unpackDataType(buff, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + methodId + "");
                return offset + 1;
            }

            mMonth = ScupCommunicator.unpackByteParam(buff, offset + 1);

            if (ScupCommunicator.unpackDataType(buff, offset + 2) != ScupCommunicator.DATA_TYPE_BYTE) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + methodId + "");
                return offset + 3;
            }

            mDay = ScupCommunicator.unpackByteParam(buff, offset + 3);

            if (ScupCommunicator.unpackDataType(buff, offset + 4) != ScupCommunicator.DATA_TYPE_INT) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + methodId + "");
                return offset + 5;
            }

            mYear = ScupCommunicator.unpackIntParam(buff, offset + 5);

            offset += 9;
            break;
        }
        
        return offset;
	}

    private void setPadding(float left, float top, float right, float bottom) {
        setPadding(left, top, right, bottom, false);
    }

    /**
     * Negative values throw before any state changes. The four floats are sent in left, top,
     * right, bottom order.
     */
    private void setPadding(float left, float top, float right, float bottom, boolean forceSync) {
        if (left < 0.0f || top < 0.0f || right < 0.0f || bottom < 0.0f) {
            throw new IllegalArgumentException("padding value can not be negative");
        }

        if (forceSync || mPaddingLeft != left || mPaddingTop != top || mPaddingRight != right
                || mPaddingBottom != bottom) {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;

            ScupCommunicator communicator = getCommunicator();
            
            if (communicator != null) {
                communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);
                communicator.packFloatParam(mPaddingLeft, true);
                communicator.packFloatParam(mPaddingTop, true);
                communicator.packFloatParam(mPaddingRight, true);
                communicator.packFloatParam(mPaddingBottom, false);
                communicator.send();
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

	/**
	 * If the sample's minimum lies above this picker's current maximum, the maximum is raised
	 * first so setMinDate does not throw. For example, a sample minimum in year 2060 against a
	 * stored maximum in 2050 would otherwise be rejected. All three dates are then forced out.
	 * Older devices re-register the default listener, while newer ones send the sample's listener.
	 */
	private void sync(ScupDatePicker sample, boolean forceSync) {
        if (isHigherThanMax(sample.mMinMonth, sample.mMinDay, sample.mMinYear)) {
            setMaxDate(sample.mMaxMonth, sample.mMaxDay, sample.mMaxYear, true);
        }
        setMinDate(sample.mMinMonth, sample.mMinDay, sample.mMinYear, true);
        setMaxDate(sample.mMaxMonth, sample.mMaxDay, sample.mMaxYear, true);
        setCurrentDate(sample.mMonth, sample.mDay, sample.mYear, true);
        
        if (getDeviceVersionCode() <= 1) {
            mListener = sample.mListener;
            setDefaultListener();
        } else {
            setDateChangeListener(sample.mListener);
        }
	}
	
	@Override
	void onRecovery() {
		super.onRecovery();
		
		// Re-sends this picker's own state; the forced setters push every value even though none
		// changed.
		sync(this, true);
	}
	
	private void copy(ScupDatePicker sample) {
		super.copy(sample);
		
		// Base properties are copied before the date fields and listener are synced from the
		// sample.
		sync(sample, false);
	}
	
	/**
	 * The month is checked before lastDay is consulted, because lastDay returns 31 for any month
	 * it does not list.
	 */
	private boolean isValid(int month, int day, int year) {
		if (month < 1 || month > 12) {
			return false;
		}
		
		int monthDayCount = lastDay(month, year);
		
		if (day < 1 || day > monthDayCount) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Months 4, 6, 9 and 11 give 30 days, month 2 gives 28 or 29, and every other value gives 31.
	 */
	private int lastDay(int month, int year) {
		switch (month) {
		case 2:
			if (isLeapYear(year)) {
				return 29;
			} else {
				return 28;
			}
			
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		}
		
		return 31;
	}
	
	/**
	 * Gregorian rule: 2000 is a leap year (divisible by 400), 1900 is not (by 100), and 2024 is
	 * (by 4).
	 */
	private boolean isLeapYear(int year) {
		if ((year % 400) == 0) {
			return true;
		}
		
		if ((year % 100) == 0) {
			return false;
		}
		
		if ((year % 4) == 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Compares year, then month, then day; a date equal to the maximum is not higher.
	 */
	private boolean isHigherThanMax(int month, int day, int year) {
		if (mMaxYear < year) {
			return true;
		} else if (mMaxYear == year) {
    		if (mMaxMonth < month) {
    			return true;
    		} else if (mMaxMonth == month) {
    			if (mMaxDay < day) {
    				return true;
    			}
    		}
		}
		
		return false;
	}
	
	/**
	 * Mirror of isHigherThanMax; a date equal to the minimum is not lower.
	 */
	private boolean isLowerThanMin(int month, int day, int year) {
		if (mMinYear > year) {
			return true;
		} else if (mMinYear == year) {
    		if (mMinMonth > month) {
    			return true;
    		} else if (mMinMonth == month) {
    			if (mMinDay > day) {
    				return true;
    			}
    		}
		}
		
		return false;
	}

	@Override
	int getClassId() {
		return CLASS_ID;
	}

}
