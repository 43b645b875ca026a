/*
 * Keeps the local state of a four-button media control (previous, play, pause, next) and mirrors
 * each change to the remote side through the communicator inherited from ScupWidgetBase. Each
 * setter checks its argument and skips a value that has not changed unless resetValue forces a
 * resend. It then stores the value, packs a command with dialog id, widget id, CLASS_ID and a
 * function code, and sends it. With no communicator, only the local field changes. onCommand
 * decodes incoming RECV_LISTENER commands into ClickListener.onClick calls, and sync replays
 * stored state for copy and onRecovery.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

public class ScupMediaController extends ScupWidgetBase {
	// interfaces
	public interface ClickListener {
		/**
		 * Called from onCommand with the button type int read from the payload, passed on as it
		 * was received.
		 */
		public void onClick(final ScupMediaController sender, int type); // type
																			// :
																			// BUTTON_TYPE_PREV,
																			// BUTTON_TYPE_PLAY,
																			// BUTTON_TYPE_PAUSE,
																			// BUTTON_TYPE_NEXT
	}

	// constants
	public static final int BUTTON_TYPE_PREV = 0;
	public static final int BUTTON_TYPE_PLAY = 1;
	public static final int BUTTON_TYPE_PAUSE = 2;
	public static final int BUTTON_TYPE_NEXT = 3;
	/**
	 * The MAX constants size the arrays below and are the exclusive upper bounds used in
	 * validation, so BUTTON_TYPE_MAX is 4 and BUTTON_STATE_MAX is 2.
	 */
	public static final int BUTTON_TYPE_MAX = BUTTON_TYPE_NEXT + 1;

	public static final int BUTTON_STATE_NORMAL = 0;
	public static final int BUTTON_STATE_PUSH = 1;
	public static final int BUTTON_STATE_MAX = BUTTON_STATE_PUSH + 1;

	public static final int MEDIA_STATE_PLAY = 0;
	public static final int MEDIA_STATE_PAUSE = 1;
	public static final int MEDIA_STATE_MAX = MEDIA_STATE_PAUSE + 1;

	private static final String TAG = ScupMediaController.class.getSimpleName();

	// variables
	// button background : push / normal
	private final long[][] mButtonBgId = new long[BUTTON_TYPE_MAX][BUTTON_STATE_MAX];
	/**
	 * Indexed [type][state]; the ids in mButtonBgId, not the bitmaps, decide whether
	 * setButtonImage resends.
	 */
	private final Bitmap[][] mButtonBg = new Bitmap[BUTTON_TYPE_MAX][BUTTON_STATE_MAX];
	private float mPaddingLeft = 0;
	private float mPaddingTop = 0;
	private float mPaddingRight = 0;
	private float mPaddingBottom = 0;
	// alignment values: 16, 32 or 48
	private int mAlignment = ALIGN_VERTICAL_CENTER;
	/**
	 * Starts paused, so setMediaState(MEDIA_STATE_PAUSE) sends nothing until the state has
	 * changed, unless resetValue forces it.
	 */
	private int mMediaState = MEDIA_STATE_PAUSE;

	private ClickListener mClickListener;

	private final long[] mButtonIconId = new long[BUTTON_TYPE_MAX];
	private final Bitmap[] mButtonIcon = new Bitmap[BUTTON_TYPE_MAX];

	// for Channel
	private static final int CLASS_ID = 9;

	/**
	 * RECV_LISTENER is the only incoming function code handled in onCommand; the FUNC_ codes below
	 * are outgoing.
	 */
	private static final byte RECV_LISTENER = 2;

	private static final byte FUNC_SET_BUTTON_BACKGROUND = 16;
	private static final byte FUNC_SET_PADDING = 17;
	private static final byte FUNC_SET_LISTENER = 18;
	private static final byte FUNC_SET_ALIGNMENT = 19;
	private static final byte FUNC_SET_MEDIA_STATE = 20;
	private static final byte FUNC_SET_BUTTON_ICON = 21;

	public ScupMediaController(ScupDialog dialog) {
		// The cast picks the ScupContainer overload, since a bare null would also match the
		// ScupMediaController constructor.
		this(dialog, (ScupContainer) null);
	}

	public ScupMediaController(ScupDialog dialog, ScupMediaController widget) {
		this(dialog);

		// copy runs after full construction, so the source's values are compared against this
		// widget's defaults.
		copy(widget);
	}

	public ScupMediaController(ScupDialog dialog, ScupContainer parent) {
		super(dialog, parent, CLASS_ID);

		// initial value
		for (int type = 0; type < BUTTON_TYPE_MAX; type++) {
			for (int state = 0; state < BUTTON_STATE_MAX; state++) {
				mButtonBgId[type][state] = 0;
				mButtonBg[type][state] = null;
			}
			mButtonIconId[type] = 0;
			mButtonIcon[type] = null;
		}
	}

	public ScupMediaController(ScupDialog dialog, ScupContainer parent, ScupMediaController widget) {
		this(dialog, parent);

		copy(widget);
	}

	@Override
	public void destroy() {
		// Releases the background bitmap references before the base teardown.
		for (int type = 0; type < BUTTON_TYPE_MAX; type++) {
			for (int state = 0; state < BUTTON_STATE_MAX; state++) {
				mButtonBg[type][state] = null;
			}
		}

		super.destroy();
	}

	private void setButtonIcon(int type, Bitmap icon) {
		setButtonIcon(type, icon, false);
	}

	private void setButtonIcon(int type, Bitmap icon, boolean resetValue) {
		if (type < 0 || type >= BUTTON_TYPE_MAX)
			throw new IllegalArgumentException("type is invalid");

		// The id is narrowed to int before the comparison and store, so every stored icon id fits
		// in an int.
		int iconId = (int) getBitmapId(icon);

		// Setting the same icon twice stores and sends only once, unless resetValue is true.
		if (resetValue == true || mButtonIconId[type] != iconId) {
			mButtonIconId[type] = iconId;
			mButtonIcon[type] = icon;

			ScupCommunicator communicator = getCommunicator();

			if (communicator != null) {
				communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BUTTON_ICON);
				communicator.packIntParam(type, false);
				communicator.packBitmapParam(mButtonIconId[type], icon, false);
				communicator.send();
			}
		}
	}

	private void setButtonIcon(int type, int iconResId) {
		setButtonIcon(type, getBitmap(iconResId));
	}

	public void setButtonImage(int type, Bitmap[] image) {
		setButtonImage(type, image, false);
	}

	private void setButtonImage(int type, Bitmap[] image, boolean resetValue) {
		if (type < 0 || type >= BUTTON_TYPE_MAX)
			throw new IllegalArgumentException("type is invalid");

		// The array must hold exactly one bitmap per button state, index 0 normal and 1 push; null
		// or any other length throws.
		if (image == null || image != null && image.length != BUTTON_STATE_MAX)
			throw new IllegalArgumentException("Array size of images must be " + BUTTON_STATE_MAX);

		int[] imageIds = new int[BUTTON_STATE_MAX];
		boolean equalId = true;
		// If any state's id differs, equalId becomes false and both states are stored and resent
		// together.
		for (int state = 0; state < image.length; state++) {
			imageIds[state] = (int) getBitmapId(image[state]);

			if (mButtonBgId[type][state] != imageIds[state])
				equalId = false;
		}

		if (equalId == true && resetValue == false) {
			return;
		}

		for (int state = 0; state < image.length; state++) {
			mButtonBgId[type][state] = imageIds[state];
			mButtonBg[type][state] = image[state];
		}

		ScupCommunicator communicator = getCommunicator();
		if (communicator != null) {
			communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BUTTON_BACKGROUND);
			communicator.packIntParam(type, true);
			// Both state bitmaps go out with their ids in a single command, even when only one of
			// them changed.
			communicator.packBitmapArrayParam(imageIds, image, false);
			communicator.send();
		}
	}

	public void setButtonImage(int type, int[] imgResId) {
		if (imgResId == null || imgResId != null && imgResId.length != BUTTON_STATE_MAX)
			throw new IllegalArgumentException("Array size of imgResIds must be " + BUTTON_STATE_MAX);

		// Each resource id is turned into a bitmap in order, so imgResId[0] becomes the normal
		// image and imgResId[1] the pushed image.
		Bitmap[] bitmap = new Bitmap[imgResId.length];
		for (int i = 0; i < imgResId.length; i++) {
			bitmap[i] = getBitmap(imgResId[i]);
		}
		setButtonImage(type, bitmap);
	}

	private void setPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom, false);
	}

	private void setPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom, boolean resetValue) {
		if (paddingLeft < 0 || paddingTop < 0 || paddingRight < 0 || paddingBottom < 0) {
			throw new IllegalArgumentException("padding value can not be negative");
		}

		if (resetValue == false) {
			// The floats are compared exactly, so only a bit-for-bit equal set of all four
			// paddings skips the send.
			if (mPaddingLeft == paddingLeft && mPaddingTop == paddingTop && mPaddingRight == paddingRight && mPaddingBottom == paddingBottom)
				return;
		}

		mPaddingLeft = paddingLeft;
		mPaddingTop = paddingTop;
		mPaddingRight = paddingRight;
		mPaddingBottom = paddingBottom;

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

	public void setAlignment(int align) {
		setAlignment(align, false);
	}

	private void setAlignment(int align, boolean resetValue) {
		// parseXml maps "top" to 16 and "bottom" to 32; 48, the default, is otherwise reached only
		// by calling this directly.
		if (align != ALIGN_TOP && align != ALIGN_BOTTOM && align != ALIGN_VERTICAL_CENTER) {
			throw new IllegalArgumentException("align is invalid.");
		}

		if (resetValue == false) {
			if (mAlignment == align) {
				return;
			}
		}
		// assignment
		mAlignment = align;

		ScupCommunicator communicator = getCommunicator();
		if (communicator != null) {
			communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ALIGNMENT);
			// Narrowing to short keeps the value, since all three allowed values fit.
			communicator.packShortParam((short) mAlignment, true);
			communicator.send();
		}
	}

	public int getAlignment() {
		return mAlignment;
	}

	public void setMediaState(int state) {
		setMediaState(state, false);
	}

	private void setMediaState(int state, boolean resetValue) {
		// Only 0 (play) and 1 (pause) pass.
		if (state < MEDIA_STATE_PLAY || state >= MEDIA_STATE_MAX) {
			throw new IllegalArgumentException("state is invalid.");
		}

		if (resetValue == false) {
			if (mMediaState == state) {
				return;
			}
		}

		// assignment
		mMediaState = state;

		ScupCommunicator communicator = getCommunicator();
		if (communicator != null) {
			communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_MEDIA_STATE);
			communicator.packShortParam((short) mMediaState, true);
			communicator.send();
		}
	}

	public int getMediaState() {
		return mMediaState;
	}

	@SuppressWarnings("unused")
	private float getPaddingLeft() {
		return mPaddingLeft;
	}

	@SuppressWarnings("unused")
	private float getPaddingTop() {
		return mPaddingTop;
	}

	@SuppressWarnings("unused")
	private float getPaddingRight() {
		return mPaddingRight;
	}

	@SuppressWarnings("unused")
	private float getPaddingBottom() {
		return mPaddingBottom;
	}

	public void setClickListener(ClickListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener can not be null");
		}

		// Stored before sending, so onCommand can match later clicks against this listener's
		// hashCode.
		mClickListener = listener;

		ScupCommunicator communicator = getCommunicator();

		if (communicator != null) {
			communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
			// The listener's hashCode is the identifier the remote side sends back; onCommand
			// ignores clicks carrying any other id.
			communicator.packIntParam(listener != null ? listener.hashCode() : 0, false);
			communicator.send();
		}
	}

	@Override
	int onCommand(int instanceId, int classId, int funcId, ByteBuffer payload, int offset) {
		// check destination
		if (classId != CLASS_ID) {
			Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
			return offset;
		}
		if (instanceId != getId()) {
			Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
			return offset;
		}

		switch (funcId) {
		case RECV_LISTENER:
			if (mClickListener != null) {

				// data type 3: 32-bit int
				if (ScupCommunicator.unpackDataType(payload, offset) != ScupCommunicator.DATA_TYPE_INT) {
					Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
					// On a wrong type tag, the returned offset steps only past that tag byte.
					return offset + 1;
				}
				// Each field is a one-byte type tag followed by its value. Starting at offset 0: int
				// tag at 0, id at 1 to 4, byte tag at 5, buttonId at 6, int tag at 7, button type
				// from 8.
				offset += 1;
				int id = ScupCommunicator.unpackIntParam(payload, offset);
				offset += 4;

				// buttonId, data type 1: byte
				if (ScupCommunicator.unpackDataType(payload, offset) != ScupCommunicator.DATA_TYPE_BYTE) {
					Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
					return offset + 1;
				}
				offset += 1;
				byte buttonId = ScupCommunicator.unpackByteParam(payload, offset);
				offset += 1;

				// The click is delivered only when the id matches the current listener and
				// buttonId is 0; otherwise it is only logged.
				if (mClickListener.hashCode() == id && buttonId == 0) {
					if (ScupCommunicator.unpackDataType(payload, offset) != ScupCommunicator.DATA_TYPE_INT) {
						Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
						return offset + 1;
					}
					offset += 1;
					int type = ScupCommunicator.unpackIntParam(payload, offset);

					Log.i(TAG, "Button type : " + type);

					mClickListener.onClick(this, type);
				} else {
					Log.i(TAG, "Button Click ClickListener : Id isn't equal. " + mClickListener.hashCode() + "/" + id);
				}
			} else {
				Log.e(TAG, "Invalid command. ClickListener is not set.");
			}
			break;
		default:
			break;
		}
		return offset;
	}

	private void sync(ScupMediaController mediaController, boolean resetValue) {
		for (int i = 0; i < BUTTON_TYPE_MAX; i++) {
			// Replays images, then alignment, media state and listener; each setter applies its
			// own change check according to resetValue.
			setButtonImage(i, mediaController.mButtonBg[i], resetValue);
		}
		setAlignment(mediaController.mAlignment, resetValue);
		setMediaState(mediaController.mMediaState, resetValue);
		// The listener is replayed only when the source has one, because setClickListener throws
		// on null.
		if (mediaController.mClickListener != null) {
			setClickListener(mediaController.mClickListener);
		}
	}

	@Override
	void onRecovery() {
		super.onRecovery();
		// Syncing with itself and resetValue true bypasses every equality check, so all stored
		// images, alignment and state are resent, for example after the remote side lost them.
		this.sync(this, true);
	}

	private void copy(ScupMediaController mediaController) {
		super.copy(mediaController);
		// resetValue is false, so only values that differ from this widget's current ones are
		// sent.
		sync(mediaController, false);
	}

	@Override
	void parseXml(XmlPullParser parser) {
		super.parseXml(parser);
		AttributeSet set = Xml.asAttributeSet(parser);
		String namespace = Scup.getXmlNameSpace();

		// Alignment
		String align = set.getAttributeValue(namespace, "alignment");
		if (align != null) {
			// "verticalCenter" is accepted but leaves the current alignment as it is; any other
			// unknown value only logs a warning.
			if (align.equals("top"))
				setAlignment(ALIGN_TOP);
			else if (align.equals("bottom"))
				setAlignment(ALIGN_BOTTOM);
			else if (align.equals("verticalCenter")) {
				// accepted, alignment is left unchanged
			} else
				Log.w(TAG, "Parsing XML : invalid value for 'alignment' attribute");
		}
	}

	@Override
	int getClassId() {
		// Returns the same CLASS_ID passed to the base constructor and checked in onCommand.
		return CLASS_ID;
	}
}
