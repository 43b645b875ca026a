/*
 * Keeps a progress bar's range, current value, style, color, three-part images and padding in
 * fields, and forwards each change as a command packed with the dialog id, widget id, class id and
 * a function code. Each setter delegates to an isSync variant that validates, returns without
 * effect when the value is unchanged unless forced, stores the new value, and then packs and sends
 * a command if a communicator is present. sync replays another bar's state unforced for copying,
 * or this bar's own state forced for recovery. parseXml applies max, min, progress and
 * progressColor after the base class has parsed its attributes.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public class ScupProgressBar extends ScupWidgetBase {
	
    /**
     * The constructors accept only these two styles and reject any other value.
     */
    public static final int STYLE_COLOR = 0;
    public static final int STYLE_IMAGE = 1;
    /**
     * Images come in three parts; index 1 is the middle part, which the image setters require to
     * be non-null.
     */
    private static final int PROGRESS_POSITION_MAX = 3;
    
    /**
     * Passed to the base constructor, packed into every command and returned by getClassId.
     */
    static final int CLASS_ID = 8;
    
    /**
     * Function codes, one per setter, tell the receiver which property a packed command carries.
     */
    private static final byte FUNC_SET_MIN_VALUE = 16;
    private static final byte FUNC_SET_MAX_VALUE = 17;
    private static final byte FUNC_SET_PROGRESS = 18;
    private static final byte FUNC_SET_TYPE = 19;
    private static final byte FUNC_SET_PROGRESS_COLOR = 20;
    private static final byte FUNC_SET_PROGRESS_IMAGE = 21;
    private static final byte FUNC_SET_PROGRESS_BG_IMAGE = 22;
    private static final byte FUNC_SET_PADDING = 23;
    
	/**
	 * The ids from getBitmapId let the setters detect an unchanged image set, and the kept Bitmaps
	 * let sync resend the images later.
	 */
	private final long[] mProgressImageId = new long[PROGRESS_POSITION_MAX];
	private final Bitmap[] mProgressImage = new Bitmap[PROGRESS_POSITION_MAX];
	private final long[] mBgImageId = new long[PROGRESS_POSITION_MAX];
	private final Bitmap[] mBgImage = new Bitmap[PROGRESS_POSITION_MAX];
	/**
	 * The defaults 0, 100 and 0 satisfy min <= progress <= max, and the range and progress setters
	 * keep that order.
	 */
	private int mMinValue = 0;
	private int mMaxValue = 100;
	private int mProgress = 0;
	private int mStyle = STYLE_IMAGE;
	private int mProgressColor = Color.WHITE;
	private float mPaddingLeft = 0.5f;
	private float mPaddingTop = 0.5f;
	private float mPaddingRight = 0.5f;
	private float mPaddingBottom = 0.5f;
    
    /**
     * The base constructor has already run, so an invalid style destroys it before throwing.
     * mStyle starts as STYLE_IMAGE, so setStyle sends FUNC_SET_TYPE here only for STYLE_COLOR.
     */
    public ScupProgressBar(ScupDialog dialog, ScupContainer parent, int style) {
    	super(dialog, parent, CLASS_ID);
        if ((style != STYLE_COLOR)&&(style != STYLE_IMAGE)) {
        	super.destroy();
            throw new IllegalArgumentException(" The progressbar style is invalid.");
        }
        setStyle(style);
        super.setBackgroundColorValue(Color.TRANSPARENT);
    }
    
    public ScupProgressBar(ScupDialog dialog, int style) {
    	this(dialog, null, style);
    }

    /**
     * Built with STYLE_IMAGE first; copy then replaces the style and the other state with the
     * source bar's values.
     */
    public ScupProgressBar(ScupDialog dialog, ScupProgressBar scupProgress) {
    	this(dialog, STYLE_IMAGE);
        copy(scupProgress);
    }

    public ScupProgressBar(ScupDialog dialog, ScupContainer parent, ScupProgressBar scupProgress) {
    	this(dialog, parent, STYLE_IMAGE);
        copy(scupProgress);
    }

    /**
     * Drops the bitmap references held for resending before the base teardown.
     */
    @Override
	public void destroy() {
    	for (int i = 0; i < PROGRESS_POSITION_MAX; ++i) {
    		mProgressImage[i] = null;
    		mBgImage[i] = null;
    	}
		super.destroy();
	}

	public void setMin(int minValue) {
    	setMin(minValue, false);
    }
    
    /**
     * minValue must lie in [0, mMaxValue). Example: with max 100 and progress 10, setMin(20)
     * raises progress to 20 locally, but only FUNC_SET_MIN_VALUE with 20 is sent.
     */
    private void setMin(int minValue, boolean isSync) {
    	if ((minValue >= mMaxValue) || (minValue < 0)) {
            throw new IllegalArgumentException("minValue has to less than maxValue and not negative");
        }
    	// isSync forces the send even when the stored value already matches.
    	if (isSync || mMinValue != minValue) {
	    	mMinValue = minValue;
	    	if (minValue > mProgress) {
	    		mProgress = minValue;
	    	}
	        final ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_MIN_VALUE);
	            communicator.packIntParam(minValue, false);
	            communicator.send();
	        }
    	}
    }
    
    public int getMin() {
    	return mMinValue;
    }
    
    public void setMax(int maxValue) {
    	setMax(maxValue, false);
    }
    
    /**
     * maxValue must exceed both mMinValue and 0. Example: with min 0 and progress 80, setMax(50)
     * lowers progress to 50 locally, and only the new max is sent.
     */
    private void setMax(int maxValue, boolean isSync) {
        if ((maxValue <= mMinValue) || (maxValue <= 0)) {
            throw new IllegalArgumentException("maxValue has to greater than minValue and zero");
        }
    	if (isSync || mMaxValue != maxValue) {
	    	mMaxValue = maxValue;
	    	if (maxValue < mProgress) {
	    		mProgress = maxValue;
	    	}
	        final ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_MAX_VALUE);
	            communicator.packIntParam(maxValue, false);
	            communicator.send();
	        }
    	}
    }
    
    public int getMax() {
    	return mMaxValue;
    }
    
    public void setProgress(int progress) {
    	setProgress(progress, false);
    }
    
    /**
     * Both bounds are inclusive: with min 0 and max 100, both 0 and 100 are accepted.
     */
    private void setProgress(int progress, boolean isSync) {
        if ((progress < mMinValue) || (progress > mMaxValue)) {
            throw new IllegalArgumentException("progress is invalid.");
        }
    	if (isSync || mProgress != progress) {
	    	mProgress = progress;
	        final ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PROGRESS);
	            communicator.packIntParam(progress, false);
	            communicator.send();
	        }
    	}
    }

    public int getProgress() {
    	return mProgress;
    }
    
    /**
     * Style is set only by the constructor and by sync; callers have no public way to change it.
     */
    private void setStyle(int style) {
    	setStyle(style, false);
    }
    
    private void setStyle(int style, boolean isSync) {
        if ((style != STYLE_COLOR)&&(style != STYLE_IMAGE)) {
            throw new IllegalArgumentException("type is invalid");
        }
        if (isSync || mStyle != style) {
        	mStyle = style;
	        final ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TYPE);
	            communicator.packIntParam(style, false);
	            communicator.send();
	        }
        }
    }
    
    public void setProgressColor(int progressColor) {
        setProgressColor(progressColor, false);
    }
    
    /**
     * No range check is made, so any int color value is stored and sent.
     */
    private void setProgressColor(int progressColor, boolean isSync) {
    	if (isSync || mProgressColor != progressColor) {
    		mProgressColor = progressColor;
	        final ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PROGRESS_COLOR);
	            communicator.packIntParam(progressColor, false);
	            communicator.send();
	        }
    	}
    }
    
    public int getProgressColor() {
    	return mProgressColor;
    }
    
    private void setProgressImage(Bitmap[] bmpImage) {
        setProgressImage(bmpImage, false);
    }
    
    /**
     * Only the middle image must be present; the outer two may be null. Each id is cast to int and
     * compared with the stored long id. If all three match and no force is requested, nothing is
     * stored or sent.
     */
    private void setProgressImage(Bitmap[] bmpImage, boolean isSync) {
        if ((bmpImage == null) || (bmpImage.length != PROGRESS_POSITION_MAX)) {
            throw new IllegalArgumentException("Invalid Parameter");
        }
        if (bmpImage[1] == null) {
        	throw new IllegalArgumentException("The middle image can not be null");
        }
        int[] id = new int[PROGRESS_POSITION_MAX];
        boolean isSame = true;
        for (int i = 0; i < PROGRESS_POSITION_MAX; ++i) {
        	id[i] = (int) getBitmapId(bmpImage[i]);
        	if (mProgressImageId[i] != id[i]) {
        		isSame = false;
        	}
        }
    	if (isSame == false || isSync) {
    		for (int i = 0; i < PROGRESS_POSITION_MAX; ++i) {
    			mProgressImageId[i] = id[i];
    			mProgressImage[i] = bmpImage[i];
    		}
	        final ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PROGRESS_IMAGE);
	            // The ids travel with the bitmaps so that the receiver gets both.
	            communicator.packBitmapArrayParam(id, bmpImage, false);
	            communicator.send();
	        }
    	}
    }
    
    /**
     * Each resource is loaded through getBitmap, then the Bitmap path runs, so its null check on
     * the middle entry applies to the loaded result.
     */
    private void setProgressImage(int[] resourceId) {
        if ((resourceId == null) || (resourceId.length != PROGRESS_POSITION_MAX)) {
            throw new IllegalArgumentException("Invalid Parameter");
        }
        Bitmap[] bitmapArray = new Bitmap[PROGRESS_POSITION_MAX];
        for (int i = 0; i < resourceId.length; ++i) {
        	bitmapArray[i] = getBitmap(resourceId[i]);
        }
        setProgressImage(bitmapArray);
    }
    
    private void setProgressBackgroundImage(Bitmap[] bmpImage) {
        setProgressBackgroundImage(bmpImage, false);
    }

    /**
     * Uses the same rules as setProgressImage, but fills the background arrays and sends
     * FUNC_SET_PROGRESS_BG_IMAGE.
     */
    private void setProgressBackgroundImage(Bitmap[] bmpImage, boolean isSync) {
        if ((bmpImage == null) || (bmpImage.length != PROGRESS_POSITION_MAX)) {
            throw new IllegalArgumentException("Invalid Parameter");
        }
        if (bmpImage[1] == null) {
        	throw new IllegalArgumentException("The middle image can not be null");
        }
        int[] id = new int[PROGRESS_POSITION_MAX];
        boolean isSame = true;
        for (int i = 0; i < PROGRESS_POSITION_MAX; ++i) {
        	id[i] = (int) getBitmapId(bmpImage[i]);
        	if (mBgImageId[i] != id[i]) {
        		isSame = false;
        	}
        }
    	if (isSame == false || isSync) {
    		for (int i = 0; i < PROGRESS_POSITION_MAX; ++i) {
    			mBgImageId[i] = id[i];
    			mBgImage[i] = bmpImage[i];
    		}
	        final ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PROGRESS_BG_IMAGE);
	            communicator.packBitmapArrayParam(id, bmpImage, false);
	            communicator.send();
	        }
    	}
    }

    private void setProgressBackgroundImage(int[] resourceId) {
        if ((resourceId == null) || (resourceId.length != PROGRESS_POSITION_MAX)) {
            throw new IllegalArgumentException("Invalid Parameter");
        }
        Bitmap[] bitmapArray = new Bitmap[PROGRESS_POSITION_MAX];
        for (int i = 0; i < resourceId.length; ++i) {
        	bitmapArray[i] = getBitmap(resourceId[i]);
        }
        setProgressBackgroundImage(bitmapArray);
    }
    
    private void setPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom, false);
    }
    
    /**
     * All four sides must be non-negative. If any one side differs, all four are stored and resent
     * together.
     */
    private void setPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom, boolean isSync) {
        if ((paddingLeft < 0)||(paddingTop < 0)||(paddingRight < 0)||(paddingBottom < 0)) {
            throw new IllegalArgumentException("padding value can not be negative");
        }
        if (isSync || (mPaddingLeft != paddingLeft) || (mPaddingTop != paddingTop) || (mPaddingRight != paddingRight) || (mPaddingBottom != paddingBottom)) {
        	mPaddingLeft = paddingLeft;
        	mPaddingTop = paddingTop;
        	mPaddingRight = paddingRight;
        	mPaddingBottom = paddingBottom;
	        final ScupCommunicator communicator = getCommunicator();
	        if (communicator != null) {
	            communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_PADDING);
	            // The flag is true on every parameter except the last, while single-parameter
	            // commands pass false.
	            communicator.packFloatParam(mPaddingLeft, true);
	            communicator.packFloatParam(mPaddingTop, true);
	            communicator.packFloatParam(mPaddingRight, true);
	            communicator.packFloatParam(mPaddingBottom, false);
	            communicator.send();
	        }
        }
    }

    /**
     * These padding getters are private and only return the stored fields.
     */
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
     * Max is applied before min, so a range that moves upward passes validation. Example: from
     * 0..100 to 150..200, setMax(200) succeeds and then setMin(150) succeeds, while the reverse
     * order would reject 150 >= 100. Progress follows the range so it falls inside it. Images are
     * replayed only when the source has a middle image, since the image setters reject a null
     * middle.
     */
    private void sync(ScupProgressBar progressBar, boolean isForce) {
        setMax(progressBar.mMaxValue, isForce);
    	setMin(progressBar.mMinValue, isForce);
        setStyle(progressBar.mStyle, isForce);
        setProgress(progressBar.mProgress, isForce);
        setProgressColor(progressBar.mProgressColor, isForce);
        if (progressBar.mProgressImage[1] != null) {
        	setProgressImage(progressBar.mProgressImage, isForce);
        }
        if (progressBar.mBgImage[1] != null) {
        	setProgressBackgroundImage(progressBar.mBgImage, isForce);
        }
    }
    
    /**
     * A forced sync from this bar resends every stored property after the base recovery, including
     * values equal to the current ones.
     */
    @Override
    void onRecovery() {
        super.onRecovery();
        sync(this, true);
    }    
    
    /**
     * The base state is copied first. The unforced sync then sends only the properties that differ
     * from this bar's current values.
     */
    private void copy(ScupProgressBar progressBar) {
    	super.copy(progressBar);
    	sync(progressBar, false);
    }
    
    /**
     * Max is parsed before min for the same reason as in sync. Integer.parseInt throws on a
     * non-numeric attribute, and values out of range throw from the setters.
     */
    @Override
    void parseXml(XmlPullParser xmlPullParser) {
        super.parseXml(xmlPullParser);
        AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
        String maxStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "max");
        if (maxStr != null) {
            setMax(Integer.parseInt(maxStr));
        }
        String minStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "min");
        if (minStr != null) {
            setMin(Integer.parseInt(minStr));
        }
        String progressStr = attrs.getAttributeValue(Scup.getXmlNameSpace(), "progress");
        if(progressStr != null) {
            setProgress(Integer.parseInt(progressStr));
        }
        // A return of -1 means the progressColor attribute is absent, and the color is then left
        // unchanged.
        long color = getColorByAttribute(attrs, "progressColor", TAG);
        if (color != -1) {
            setProgressColor((int)color);
        }
    }
	
	/**
	 * Returns the same id that the constructor passes to the base class.
	 */
	@Override
    int getClassId() {
        return CLASS_ID;
    }
 
    /**
     * Passed to getColorByAttribute during XML parsing.
     */
    private static final String TAG = "ScupProgressBar";    
}
