/*
 * Mirrors a dialog on a remote device. Each instance stores its look (colors, images, title,
 * border, alignment, gap and listeners) and sends every change as a packed command through one
 * shared ScupCommunicator. A static command listener decodes incoming commands, finds the dialog
 * or widget they name, and calls the matching listener. A dialog joins a static registry when
 * added; if the communicator is not yet connected, it waits in a second static list until onBind.
 * Setters pass through getCommunicator, so they work only after onCreate and before finish.
 * Bitmaps are encoded, keyed by CRC32 and held until the remote asks for that id; onRecovery
 * replays all stored state.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScupDialog {

    private static final String TAG = ScupDialog.class.getSimpleName();
    /**
     * Shared by every dialog. The first construction creates it, and the posted disconnect sets it
     * back to null once the last dialog is gone, so the next new dialog fetches a fresh
     * communicator from the factory and registers mOnCommand again.
     */
    private static ScupCommunicator mCom = null;
    /**
     * Packed into every command this class sends and compared with the class byte of incoming
     * commands; a command with another class or instance id is passed on to findWidget instead.
     */
    private static final int CLASS_ID = 2;

    /**
     * Function ids passed as the fourth argument of packCommand. Remotes below version 2 get the
     * title size, widget gap and border width through 0x22, 0x26 and 0x33 with scaled values,
     * while later remotes get the raw percentages through 0x3d, 0x3e and 0x3f.
     */
    private static final byte FUNC_ADD_DIALOG = 0x00;
    private static final byte FUNC_REMOVE_DIALOG = 0x01;
    private static final byte FUNC_TEST_RECOVERY = 0x02;
    private static final byte FUNC_RECOVERY_COMPLETE = 0x03;
    private static final byte FUNC_ADD_DIALOG_WITH_PORTRAIT = 0x04;
    private static final byte FUNC_SET_BACKGROUND_COLOR = 0x10;
    private static final byte FUNC_SET_BACKGROUND_IMAGE = 0x11;
    private static final byte FUNC_SET_TITLE_1 = 0x12;
    private static final byte FUNC_SET_TITLE_2 = 0x13;
    private static final byte FUNC_SET_TITLE_COLOR = 0x14;
    private static final byte FUNC_SET_TITLE_BUTTON = 0x15;
    private static final byte FUNC_SET_SUBMIT_BUTTON = 0x16;
    private static final byte FUNC_SET_SUBMIT_BUTTON_BACKGROUND_COLOR = 0x17;
    private static final byte FUNC_SET_SUBMIT_BUTTON_BACKGROUND_IMAGE = 0x18;
    private static final byte FUNC_SET_SUBMIT_BUTTON_LISTENER = 0x19;
    private static final byte FUNC_SET_TITLE_BUTTON_LISTENER = 0x1A;
    private static final byte FUNC_SET_BODY_TEXT = 0x1B;
    private static final byte FUNC_SET_BODY_TEXT_COLOR = 0x1C;
    private static final byte FUNC_SET_BODY_TEXT_SIZE = 0x1D;
    private static final byte FUNC_SHOW_TOAST = 0x1E;
    private static final byte FUNC_SHOW = 0x1F;
    private static final byte FUNC_ADD_WIDGET = 0x20;
    private static final byte FUNC_SEND_BITMAP_HEADER = 0x24;
    private static final byte FUNC_SEND_BITMAP_DATA = 0x25;
    private static final byte FUNC_SET_WIDGET_GAP = 0x26;
    private static final byte FUNC_REMOVE_WIDGET = 0x27;
    private static final byte FUNC_SET_ANIMATION = 0x28;
    private static final byte FUNC_SET_STATE_LISTENER = 0x29;
    private static final byte FUNC_SET_LCD_STATE_LISTENER = 0x2A;
    private static final byte FUNC_SET_SCROLL_Y_POS = 0x2B;
    private static final byte FUNC_SET_GESTURE_LISTENER = 0x30;
    private static final byte FUNC_SET_BACK_ENABLED = 0x31;
    private static final byte FUNC_SET_TITLE_BORDER_COLOR = 0x32;
    private static final byte FUNC_SET_TITLE_BORDER_WIDTH = 0x33;
    private static final byte FUNC_SET_TITLE_BORDER_STYLE = 0x34;
    private static final byte FUNC_SET_WIDGET_ALIGN = 0x35;
    private static final byte FUNC_SET_SUBMIT_ENABLED = 0x36;
    private static final byte FUNC_CAPTURE = 0x37;
    private static final byte FUNC_UPDATE = 0x38;
    private static final byte FUNC_SET_DEBUG_COMMAND = 0x39;
    private static final byte FUNC_SET_TITLE_TRANSPARENCY = 0x21;
    private static final byte FUNC_SET_TITLE_TEXT_SIZE = 0x22;
    private static final byte FUNC_SET_TITLE_BACKGROUND_COLOR = 0x23;
    private static final byte FUNC_SET_TITLE_TEXT_SIZE_PERCENT = 0x3d;
    private static final byte FUNC_SET_WIDGET_GAP_PERCENT = 0x3e;
    private static final byte FUNC_SET_TITLE_BORDER_WIDTH_PERCENT = 0x3f;
    private static final byte FUNC_PLAY_HAPTIC = 0x3a;
    private static final byte FUNC_RESUME = 0x3b;
    private static final byte FUNC_SET_UPDATE_COMPLETE_LISTENER = 0x3c;

    /**
     * Function ids of received commands, matched in onCommand after the function byte is masked to
     * six bits; the three gesture values are instead matched against the type byte carried inside
     * a gesture command.
     */
    private static final byte RECV_GESTURE_FLICK_LISTENER = 0x00;
    private static final byte RECV_GESTURE_TAP_LISTENER = 0x01;
    private static final byte RECV_GESTURE_DOUBLE_TAP_LISTENER = 0x02;
    private static final byte RECV_SUBMIT_BUTTON_LISTENER = 0x02;
    private static final byte RECV_STATE_LISTENER = 0x03;
    private static final byte RECV_GESTURE_LISTENER = 0x04;
    private static final byte RECV_TITLE_BUTTON_LISTENER = 0x0a;
    private static final byte RECV_UPDATE_IMAGE = 0x0b;
    private static final byte RECV_CAPTURE = 0x0d;
    private static final byte RECV_DEBUG_MESSAGE = 0x0f;
    private static final byte RECV_SCREEN_CONFIG_CHANGE = 0x10;
    private static final byte RECV_UPDATE_COMPLETE_LISTENER = 0x11;
    private static final byte RECV_DEBUG_COMMAND = 0x13;
    private static final byte RECV_LCD_STATE_LISTENER = 0x14;
    private static final byte RECV_SCROLL_Y_POS = 0x15;
    private static final byte RECV_RESOURCE_SHORTAGE = 0x16;

    /**
     * Encodings chosen by mImageType in getBitmapId; the chosen value is also sent as the type
     * byte of the bitmap header in updateImage.
     */
    private static final int IMAGE_TYPE_RAW_BITMAP = 1;
    private static final int IMAGE_TYPE_PNG = 2;
    private static final int IMAGE_TYPE_SPI = 3;
    private static final int IMAGE_TYPE_MAX = 4;

    /**
     * Indexes into the four-entry action-button color and image arrays; BUTTON_STATE_MAX is the
     * array length that the setters require.
     */
    private static final int BUTTON_STATE_NORMAL = 0;
    private static final int BUTTON_STATE_PUSH = 1;
    private static final int BUTTON_STATE_SELECT = 2;
    private static final int BUTTON_STATE_DISABLE = 3;
    private static final int BUTTON_STATE_MAX = 4;

    /**
     * The low byte of an animation value picks the type and higher bits carry flags;
     * setAnimationType accepts high bits up to ANIMATION_WITHOUT_BUTTON, which is 256.
     */
    private static final int ANIMATION_ALPHA = 3;
    private static final int ANIMATION_WITHOUT_BUTTON = 256;

    private static final int ANIMATION_NONE = 0x00;
    private static final int ANIMATION_TRANSLATE = 0x01;
    private static final int ANIMATION_ROTATE_X = 0x02;
    private static final int ANIMATION_SCALE = 0x03;
    private static final int ANIMATION_TRANSLATE_REVERSE = 0x04;

    /**
     * Align the location of the title horizontally.
     * Align the location of the title and action button vertically.
     *
     * @see #setWidgetAlignment(int)
     */
    public static final int WIDGET_ALIGN_NONE = 0;

    /**
     * Align the location of the title horizontally centered from left side.
     *
     * @see #setWidgetAlignment(int)
     */
    public static final int WIDGET_ALIGN_VERTICAL_CENTER = 1;

    /**
     * Align the location of the title and action button vertically centered
     * from middle side.
     *
     * @see #setWidgetAlignment(int)
     */
    public static final int WIDGET_ALIGN_HORIZONTAL_CENTER = 1 << 1;

    /**
     * The duration of the toast message is short.
     *
     * @see #showToast(String, int)
     */
    public static final int TOAST_DURATION_SHORT = 0;

    /**
     * The duration of the toast message is long.
     *
     * @see #showToast(String, int)
     */
    public static final int TOAST_DURATION_LONG = 1;

    /**
     * Haptic vibration type is short. The duration of vibration is about short
     * time.
     *
     * @see #vibrate(int)
     */
    public static final int VIBRATION_TYPE_SHORT = 5;

    /**
     * Haptic vibration type is middle. The duration of vibration is about
     * middle time.
     *
     * @see #vibrate(int)
     */
    public static final int VIBRATION_TYPE_MID = 8;

    /**
     * Haptic vibration type is long. The duration of vibration is about long
     * time.
     *
     * @see #vibrate(int)
     */
    public static final int VIBRATION_TYPE_LONG = 7;

    /**
     * Title border doesn't exist.
     *
     * @see #setTitleBorderStyle(int)
     */
    public static final int TITLE_BORDER_NONE = 0;

    /**
     * Title border exists with rectangular area of title background.
     *
     * @see #setTitleBorderStyle(int)
     */
    private static final int TITLE_BORDER_SQUARE = 1;

    /**
     * Title border exists around the title text inside rectangular area of
     * title background.
     *
     * @see #setTitleBorderStyle(int)
     */
    private static final int TITLE_BORDER_INTAGLIO = 2;

    /**
     * Title border exists like a shadow in the bottom left side.
     *
     * @see #setTitleBorderStyle(int)
     */
    private static final int TITLE_BORDER_SHADOW = 3;

    /**
     * Title border exists in the bottom of rectangular area of title background.
     *
     * @see #setTitleBorderStyle(int)
     */
    public static final int TITLE_BORDER_UNDERLINE = 4;

    /**
     * Title border style max count.
     *
     * @see #setTitleBorderStyle(int)
     */
    public static final int TITLE_BORDER_MAX = 5;

    /**
     * Maximum title text size.
     *
     * @see #setTitleTextSize(float)
     */
    public static final float TITLE_TEXT_SIZE_MAX = 12.5f;

    /**
     * Registry of added dialogs in the order they were added. resume treats the last entry as the
     * top dialog, and the static command listener searches it by instance id. The first
     * construction creates it.
     */
    private static ArrayList<ScupDialog> mDialogArray = null;
    /**
     * Shared across all instances and advanced by getNewId, so the first dialog gets 100, the
     * second 101, and so on.
     */
    private static short sDialogIdCount = 100;       // 100~

    /**
     * Dialogs built while the communicator was not connected. onBind adds each of them; entries
     * leave this list only in onDestroy.
     */
    private static List<ScupDialog> mAddDelayedDialog = new ArrayList<ScupDialog>();

    private final Context mContext;
    private final Handler mHandler;

    private int mImageType = IMAGE_TYPE_SPI;

    /**
     * Held only from requestCapture until the final capture chunk is delivered, then cleared.
     */
    private CaptureListener mCaptureListener;
    private LcdStateChangedListener mLcdStateChangedListener;
    /**
     * Set only by the float constructor and sent by setAnimationType at the end of onCreate; it
     * stays 0 for the other constructors.
     */
    private int mAnimationType;
    /**
     * Last scroll position reported by the remote; onRecovery sends it back.
     */
    private int mScrollYPos = 0;

    /**
     * Per-dialog counter for widget ids; getNewWidgetId returns 10001 first, then 10002, and so
     * on.
     */
    private short mWidgetIdCount = 10001;
    /**
     * Zero until construction assigns an id, and reset to 0 by onDestroy and onCreateFailed.
     */
    private short mId = 0;

    private ActionButtonClickListener mActionButtonClickListener = null;
    private TitleButtonClickListener mTitleButtonClickListener = null;
    private BackPressedListener mBackPressedListener = null;
    private GestureListener mGestureListener = null;
    private UpdateCompleteListener mUpdateCompleteListener = null;
    /**
     * Layout resource that onCreate inflates when nonzero; only the private layout constructor
     * sets it.
     */
    private int mResourceId = 0;

    /**
     * Encoded images waiting for the remote to request them, keyed by the unsigned CRC32 of their
     * bytes. getBitmapId adds entries and updateImage removes each one after sending it.
     */
    private final LongSparseArray<BitmapPair> mBitmapArray = new LongSparseArray<BitmapPair>();
    private final LinkedList<ScupWidgetBase> mWidgetList = new LinkedList<ScupWidgetBase>();

    /**
     * The fields from here on hold the last values given to the setters. Each setter compares
     * against them to skip unchanged values, and onRecovery resends them all.
     */
    private int mBgColor = 0xFF000000;
    private Bitmap mBgImage;
    private String mTitleStr = "";
    private int mTitleColor = 0xFFFFFFFF;
    private Bitmap mTitleIconImage;
    private float mTitleTextSize = 4.630f;
    private boolean mTitleTransparency = false;
    /**
     * Colors per button state. construction fills normal, push and select, and leaves disable at
     * 0.
     */
    private final int[] mActionButtonBgColor = new int[BUTTON_STATE_MAX];
    private Bitmap mActionButtonImage;
    private boolean mBackEnabled = true;
    private boolean mIsDestroyed = false;
    private boolean mIsCreated = false;
    private int mTitleBorderColor = 0xFF48413C;
    private float mTitleBorderWidth = 0.24f;
    private int mTitleBorderStyle = TITLE_BORDER_UNDERLINE;
    /**
     * Ids that getBitmapId returned for the images last set; 0 stands for no image, the same value
     * a null bitmap produces.
     */
    private long mBgImageId = 0;
    private final long[] mActionButtonBgImageId = new long[BUTTON_STATE_MAX];
    private final Bitmap[] mActionButtonBgImage = new Bitmap[BUTTON_STATE_MAX];
    private long mActionButtonImageId = 0;
    private long mTitleIconId = 0;
    private long mTitleButtonImageId = 0;
    /**
     * Gap as a percentage from 0 to 100; percent2Point converts it for remotes below version 2.
     */
    private float mWidgetGap = 0.0f;
    private int mAlign = WIDGET_ALIGN_NONE;
    private int mTitleBgColor = 0xFF000000;

    /**
     * Remote screen size in pixels, taken from the screen-config command. They stay 0 until that
     * command arrives, and the capture handler sizes its RGB_565 bitmap from them.
     */
    private int mWidthPixel;
    private int mHeightPixel;

    /**
     * Collects capture chunks until one arrives with nothing left to come; its capacity bounds the
     * total capture size that onCommand accepts.
     */
    private final ByteBuffer mImageByte = ByteBuffer.allocate(110592);

    /**
     * Remote screen size and density as floats from the screen-config command, returned by the
     * screen getters.
     */
    private float mWidth = 0.0f;
    private float mHeight = 0.0f;
    private float mDensity = 0.0f;

    /**
     * Read once in initialize. A value below 2, including the 0 left by an unparsable value,
     * selects the scaled commands and the gap resends through percent2Point.
     */
    private int mDeviceVersionCode = 0;
    /**
     * Changed only through setPausing; while it is true, resume throws.
     */
    private boolean mIsPausing = false;

    /**
     * True only for the public constructor, so addDialog sends the portrait variant of the add
     * command for it.
     */
    private boolean mSupportPortraitMode = false;
    /**
     * Set by update; requestCapture refuses to run until it is true.
     */
    private boolean mFirstUpdate = false;

    /**
     * One listener, registered on the shared communicator, that serves all dialogs.
     */
    private static final ScupCommunicator.OnCommandListener mOnCommand = new ScupCommunicator.OnCommandListener() {

        @Override
        public int onConnect() {
            Log.i(TAG, "Service is connected");
            return 0;
        }

        @Override
        public int onDisconnect() {
            Log.e(TAG, "Service is disconnected");

            return 0;
        }

        @Override
        public int onBind() {
            Log.i(TAG, "Service is bound");

            // Adds every dialog queued while the communicator was unconnected. addDialog skips any
            // dialog already registered, so a repeated bind adds nothing twice; the queue itself
            // is not emptied here.
            for (ScupDialog dialog : mAddDelayedDialog) {
                dialog.addDialog();
            }

            return 0;
        }

        @Override
        public int onCommand(byte[] array, int offset) {

            int i = offset;
            Iterator<ScupDialog> itr;

            ByteBuffer buffer = ByteBuffer.wrap(array);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int instanceId = buffer.getInt(i);
            boolean isOnCommandCalled = false;

            i += 4;

            int classId = buffer.get(i++) & 0x7f;
            int functionId = buffer.get(i++) & 0x3f;

            Log.i(TAG, "InstanceId = " + instanceId + ", classId = " + classId
                    + ", funcId = " + functionId);

            // Find matched dialog instance
            itr = mDialogArray.iterator();
            // An exact id match wins and ends the search; that dialog then decides whether the
            // command is its own or one of its widgets'.
            while (itr.hasNext()) {
                ScupDialog dialog = itr.next();
                if (dialog.getId() == instanceId) {
                    i = dialog.onCommand(instanceId, classId, functionId,
                            buffer, i);
                    isOnCommandCalled = true;
                    break;
                }
            }

            // No dialog has this id, so every dialog is tried in turn, each looking for a widget
            // with that id. The offset is passed along, so a dialog that consumed parameters moves
            // it on for the next one.
            if (!isOnCommandCalled) {
                itr = mDialogArray.iterator();
                while (itr.hasNext()) {
                    ScupDialog dialog = itr.next();
                    i = dialog.onCommand(instanceId, classId, functionId,
                                         buffer, i);
                }
            }

            return i;
        }

        @Override
        public int onControlCommand(int controlFlag, byte[] array, int offset) {
            return 0;
        }
    };

    /**
     * Immutable record of an encoded image: its IMAGE_TYPE, the source bitmap (used for the header
     * width and height and for resource-shortage callbacks) and the bytes that updateImage
     * streams.
     */
    static class BitmapPair {
        private final int mType;
        private final Bitmap mBitmap;
        private final byte[] mBuffer;

        BitmapPair(int type, Bitmap bitmap, byte[] buff) {
            mType = type;
            mBitmap = bitmap;
            mBuffer = buff;
        }

        int getType() {
            return mType;
        }

        Bitmap getBitmap() {
            return mBitmap;
        }

        byte[] getBuffer() {
            return mBuffer;
        }
    }

    /**
     * Set the type of image which is sent to remote device.
     *
     * @param type image type for communication. RAW, PNG or SPI
     *
     * @hide
     */
    public void setImageType(int type) {
        // Accepts 0 through 3. With 0, getBitmapId matches no case and returns 0, so images go out
        // with id 0 and nothing is queued.
        if (type < 0 || type >= ScupDialog.IMAGE_TYPE_MAX) {
            Log.e(TAG, "Not supported image type");
            return;
        }

        mImageType = type;
    }

    /**
     * Constructor of the ScupDialog.
     *
     * @param context Context of the dialog.
     */
    public ScupDialog(Context context) {
        Log.i(TAG, "Initilize ScupDialog");

        // Both public-facing constructors check Scup initialization and the context before any
        // state is touched, so a failed check leaves no registered dialog.
        if (!Scup.isInitialized()) {
            throw new IllegalStateException("Scup is not initialized");
        }

        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }

        mContext = context;
        mHandler = new Handler();
        // Makes addDialog use the portrait add command; the other constructors leave this false.
        mSupportPortraitMode = true;

        construction();
    }

    /**
     * Constructor of the ScupDialog.
     *
     * @param context Context of the dialog.
     * @param animation Specify animation type.
     */
    private ScupDialog(Context context, float animation) {
        // The float is truncated to int and its low byte must be ANIMATION_NONE or
        // ANIMATION_ALPHA. For example, 259.0f gives 0x103, whose low byte 3 is accepted, and the
        // 0x100 flag is kept in mAnimationType.
        int animationType = (int) animation;

        if (!Scup.isInitialized()) {
            throw new IllegalStateException("Scup is not initialized");
        }

        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        mContext = context;
        mHandler = new Handler();

        int type = animationType & 0xff;
        if (type == ANIMATION_NONE || type == ANIMATION_ALPHA) {
            mAnimationType = animationType;
        } else {
            throw new IllegalArgumentException("type is invalid.");
        }

        construction();
    }

    private ScupDialog(Context context, int layout) {
        // Runs full construction, including a possible addDialog, before the layout id is stored;
        // the id is read only later, in onCreate.
        this(context);
        mResourceId = layout;
    }

    /**
     * Takes a new id, creates the registry and shared communicator if needed, then either adds the
     * dialog now or starts a connect and queues it for onBind. The reference count rises in both
     * cases, and the deferred disconnects in onDestroy and onCreateFailed check it.
     */
    private void construction() {
        if (mDialogArray == null) {
            mDialogArray = new ArrayList<ScupDialog>();
        }

        mId = getNewId();
        Log.i(TAG, "New Dialog (" + mId + ")");

        if (mCom == null) {
            mCom = ScupCommunicatorFactory.getCommunicator(mContext);
            mCom.setOnCommandListener(mOnCommand);
        }

        if (mCom.isConnected()) {
            addDialog();
        } else {
            // A failed connect only prints the stack trace of a locally thrown BindException; the
            // dialog is queued anyway and waits for a later bind.
            if (!mCom.connect("")) { // Bind is failed
                try {
                    throw new BindException("cannot bind service.");
                } catch (BindException e) {
                    e.printStackTrace();
                }
            }
            mAddDelayedDialog.add(this);
        }

        mCom.mRefCount++;

        // Default action-button colors for the normal, push and select states; the disable entry
        // stays 0.
        mActionButtonBgColor[BUTTON_STATE_NORMAL] = 0xFF48413C;
        mActionButtonBgColor[BUTTON_STATE_PUSH] = 0xFF635D59;
        mActionButtonBgColor[BUTTON_STATE_SELECT] = 0xFFFF0000;
    }

    boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * Finish the dialog.
     */
    public void finish() {
        // The destroyed flag makes a second call do nothing. The remove command goes out before
        // the flag is set, and removeDialog uses mCom directly rather than getCommunicator, so it
        // also works before onCreate.
        Log.i(TAG, "Finish dialog (" + mId + ")");
        if (mIsDestroyed == false) {
            removeDialog();
            mIsDestroyed = true;
            onDestroy();
        }
    }

    /**
     * This callback is called when a dialog is created
     */
    protected void onCreate() {
        // The created flag is set first because initialize, the inflater and setAnimationType all
        // reach getCommunicator, which throws until it is true. Inflation errors are printed and
        // skipped, so the dialog stays usable without its layout.
        Log.i(TAG, "Dialog is created (" + mId + ")");
        mIsCreated = true;
        initialize();

        if (mResourceId != 0) {
            try {
                ScupInflater.inflate(mContext, this, mResourceId);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Sent last, after any inflated layout has applied its attributes.
        setAnimationType(mAnimationType);
    }

    protected void onCreateFailed(String cause) {
        // Unregisters a dialog whose add failed. When it was the last one, a posted task lowers
        // the reference count and, once the count is at 0 or below, disconnects and clears mCom.
        // The id is reset to 0 whether or not the dialog was registered.
        Log.i(TAG, "Dialog is not created (" + mId + ") : cause : " + cause);
        if (mDialogArray.contains(this)) {
            mDialogArray.remove(this);
            if (mDialogArray.size() == 0) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "Disconnect communicator");
                        mCom.mRefCount--;
                        if (mCom.mRefCount <= 0) {
                            Log.i(TAG, "Really dsconnect");
                            if (mCom != null) {
                                if (mCom.isConnected()) {
                                    mCom.disconnect();
                                }
                                mCom = null;
                            }
                        }
                    }
                });
            }
        }
        mId = 0;
    }

    private void initialize() {

        // Throws when mCom is null. A VERSIONCODE that does not parse is printed and leaves the
        // version at 0, so the remote is then treated as below 2 and the scaled gap is sent.
        if (getCommunicator() == null) {
            throw new IllegalStateException("not binded");
        }

        try {
            if (0 == mDeviceVersionCode) {
                mDeviceVersionCode = Integer
                        .parseInt(mCom.getRemoteDeviceFeature("VERSIONCODE"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (mDeviceVersionCode < 2) {
            updatePercentValue();
        }
    }

    protected void onDestroy() {
        // Detaches and forgets all widgets, drops pending images, leaves both static lists and
        // lowers the shared reference count.
        Log.i(TAG, "Dialog is destroyed (" + mId + ")");
        for (int i = 0; i < mWidgetList.size(); i++) {
            mWidgetList.get(i).detachFromDialog();
        }

        mWidgetList.clear();

        mBitmapArray.clear();

        mDialogArray.remove(this);
        mAddDelayedDialog.remove(this);

        mCom.mRefCount--;
        // The disconnect is posted rather than run at once and re-checks the count when it runs,
        // so a dialog constructed in the meantime raises the count and keeps the connection open.
        if (mDialogArray.size() == 0) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "Disconnect communicator");
                    if (mCom.mRefCount <= 0) {
                        Log.i(TAG, "Really dsconnect");
                        if (mCom != null) {
                            mCom.disconnect();
                            mCom = null;
                        }
                    }
                }
            });
        }

        // Setting the flag here as well means getCommunicator throws from now on, even when
        // onDestroy is reached without finish.
        mIsDestroyed = true;

        mId = 0;
    }

    /**
     * This callback is called when the dialog is paused.
     *
     * @see #onResume()
     */
    protected void onPause() {
        Log.i(TAG, "Dialog is paused (" + mId + ")");
    }

    /**
     * This callback is called when the dialog is resumed.
     *
     * @see #onPause()
     */
    protected void onResume() {
        Log.i(TAG, "Dialog is resumed (" + mId + ")");
    }

    /**
     * Package-level switch that the dialog lifecycle code uses; while it is true, resume throws.
     */
    void setPausing(boolean isPausing) {
        mIsPausing = isPausing;
    }

    void addDialog() {
        // The contains check lets both construction and onBind call this without registering or
        // sending twice.
        if (mDialogArray.contains(this)) { // If it already registered, just
                                           // return.
            return;
        }

        Log.i(TAG, "Add dialog (" + mId + ")");

        mDialogArray.add(this);

        if (mSupportPortraitMode == true) {
            mCom.packCommand(mId, mId, CLASS_ID, FUNC_ADD_DIALOG_WITH_PORTRAIT);
        } else {
            mCom.packCommand(mId, mId, CLASS_ID, FUNC_ADD_DIALOG);
        }
        mCom.packVoidParam();

        // A negative send result is reported through onCreateFailed, posted on this dialog's
        // handler so it runs after the current call has returned.
        if (mCom.send() < 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCreateFailed("FAILED_TO_SEND_THE_COMMANND");
                }
            });
        }
    }

    void removeDialog() {
        // Sends the remove command only while a communicator exists; the send result is ignored.
        Log.i(TAG, "Remove dialog (" + mId + ")");

        if (mCom != null) {
            mCom.packCommand(mId, mId, CLASS_ID, FUNC_REMOVE_DIALOG);
            mCom.packVoidParam();
            mCom.send();
        }
    }

    private void requestRecovery() {
        Log.i(TAG, "Dialog recovery is requested");
        if (mCom != null) {
            mCom.packCommand(mId, mId, CLASS_ID, FUNC_TEST_RECOVERY);
            // Packs the dialog id into both 16-bit halves of one int; for id 100 this is (100 <<
            // 16) | 100 = 6553700.
            mCom.packIntParam(getId() << 16 | getId(), false);
            mCom.send();
        }
    }

    /**
     * Send a debug command to remote device.
     *
     * This method is for testing or debugging purposes only.
     *
     * @param debugCmd the string of debug option.
     * @param arg the integer of the argument option.
     */
    public void setDebugCommand(String debugCmd, int arg) {
        // Null is rejected first. One specific command string also triggers requestRecovery before
        // the debug command itself is sent.
        if (debugCmd == null) {
            throw new NullPointerException(
                    "debugCmd parameter need the command string.");
        }

        if (debugCmd.equals("7bcc81c0-8e43-11e3-baa8-0800200c9a66")) {
            requestRecovery();
        }

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_DEBUG_COMMAND);
            com.packStringParam(debugCmd, true);
            com.packIntParam(arg, false);
            com.send();
        }
    }

    /**
     * Request capture of the dialog. After remote sends the captured image, the
     * CaptureListener interface is called.
     *
     * @param listener is the listener to be notified when capture is completed.
     *
     * @see #setActionButtonClickListener(ActionButtonClickListener)
     * @see #setTitleButtonClickListener(TitleButtonClickListener)
     */
    public void requestCapture(CaptureListener listener) {
        // Needs a listener and a prior update. The listener is kept until the full image arrives
        // in onCommand and is cleared after one delivery, so each capture needs its own request; a
        // second request made earlier replaces the listener.
        Log.i(TAG, "Capture dialog is requested");

        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null.");
        }

        if (!mFirstUpdate) {
            throw new IllegalStateException("dialog is not updated yet.");
        }

        this.mCaptureListener = listener;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_CAPTURE);
            com.packVoidParam();
            com.send();
        }
    }

    /**
     * Play a haptic vibration on remote device.
     *
     * @param vibrationType one of the vibration types, VIBRATION_TYPE_SHORT,
     *            VIBRATION_TYPE_MID, VIBRATION_TYPE_LONG.
     */
    public void vibrate(int vibrationType) {
        Log.i(TAG, "Play haptic vibration is requested");

        // Only the values 5, 8 and 7 are accepted; any other value throws before anything is sent.
        if (vibrationType != VIBRATION_TYPE_SHORT
                && vibrationType != VIBRATION_TYPE_MID
                && vibrationType != VIBRATION_TYPE_LONG) {
            throw new IllegalArgumentException("vibrationType is invalid.");
        }

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_PLAY_HAPTIC);
            com.packByteParam((byte) vibrationType, false);
            com.send();
        }
    }

    /**
     * Post-increment, so the caller gets the counter's value before it advances; being a short, it
     * wraps to -32768 after 32767.
     */
    short getNewId() {
        return sDialogIdCount++;
    }

    short getNewWidgetId() {
        return mWidgetIdCount++;
    }

    /**
     * Gate used by the setters: it throws before onCreate and after destroy, so those calls work
     * only in between. It returns mCom, which is null after the last dialog has disconnected, so
     * callers check for null.
     */
    ScupCommunicator getCommunicator() {

        if (mIsCreated == false) {
            throw new IllegalStateException("OnCreate is not called");
        }

        if (mIsDestroyed) {
            throw new IllegalStateException("Dialog is already destroyed");
        }

        return mCom;
    }

    /**
     * Return user-defined ID.
     *
     * @return dialog ID
     */
    public short getId() {
        return mId;
    }

    String getString(int resId) {
        Resources res = mContext.getResources();
        return res.getString(resId);
    }

    /**
     * decodeResource returns null when the id cannot be decoded; that is turned into
     * Resources.NotFoundException, so callers never receive null.
     */
    Bitmap getBitmap(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(
                mContext.getResources(), resId);
        if (bitmap == null) {
            throw new Resources.NotFoundException(
                    "Can't find Bitmap. imgResId - " + resId);
        }

        return bitmap;
    }

    /**
     * Return the context associated with the dialog.
     *
     * @return the context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Scales by this phone's own display density, not the remote's; at density 2.0, 10 dp gives 20
     * px.
     */
    int dp2px(int dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                metrics);
    }

    /**
     * Flush all UI components and send pendent commands for the dialog to
     * remote device.
     */
    public void update() {
        // Uses the name "Unknown", which the update-complete listener receives back.
        update("Unknown");
    }

    /**
     * Flush all UI components and send pendent commands for the dialog to
     * remote device. The callback can be invoked when update command is done
     * with name specified.
     *
     * @param name name to specify the callback.
     *
     * @see #setUpdateCompleteListener(UpdateCompleteListener)
     */
    public void update(String name) {

        // Recorded before the gate check; requestCapture looks only at this flag.
        mFirstUpdate = true;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_UPDATE);
            // The name travels with the command and comes back in the update-complete message,
            // where it is passed to onUpdateComplete.
            com.packStringParam(name, false);
            com.send();
        }
    }

    /**
     * Resume the dialog paused.
     *
     * @see #update()
     */
    public void resume() {
        // The last registered dialog counts as the top one. With an empty registry, get(-1) throws
        // IndexOutOfBoundsException.
        if (mDialogArray.get(mDialogArray.size() - 1) != this) {
            throw new IllegalArgumentException(
                    "Only top level dialog can be resumed.");
        }

        if (mIsPausing) {
            throw new IllegalStateException(
                    "Can not call the resume() method in onPause().");
        }

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_RESUME);
            com.packVoidParam();
            com.send();
        }
    }

    /**
     * Set the background color of the dialog.
     *
     * @param color background color
     */
    public void setBackgroundColor(int color) {
        setBackgroundColor(color, false);
    }

    private void setBackgroundColor(int color, boolean isRecovery) {

        // Sends only when the color differs from the stored one, unless a recovery forces the
        // send. The stored value is updated first, so getBackgroundColor reflects it even when
        // mCom is null.
        if (isRecovery || mBgColor != color) {
            mBgColor = color;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_BACKGROUND_COLOR);
                com.packIntParam(color, false);
                com.send();
            }
        }
    }

    /**
     * Get the background color of the dialog setted by setBackgroundColor().
     *
     * @return background color
     *
     * @see #setBackgroundColor(int)
     */
    public int getBackgroundColor() {
        return mBgColor;
    }

    /**
     * Set the background image of the dialog
     *
     * @param image a bitmap for background
     */
    public void setBackgroundImage(Bitmap image) {
        setBackgroundImage(image, false);
    }

    private void setBackgroundImage(Bitmap image, boolean isRecovery) {
        // The gate runs before encoding, and the image is encoded to get its id before the
        // comparison. An identical picture in another Bitmap object is therefore treated as
        // unchanged, and null gives id 0. Encoding queues the bytes in mBitmapArray even when
        // nothing is sent.
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            long id = getBitmapId(image);

            if (isRecovery || mBgImageId != id) {
                mBgImage = image;
                mBgImageId = id;

                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_BACKGROUND_IMAGE);
                com.packBitmapParam(id, image, false);
                com.send();
            }
        }
    }

    /**
     * Set the background image of the dialog.
     *
     * @param imgResId is the resource ID for background image.
     */
    public void setBackgroundImage(int imgResId) {
        // getBitmap throws Resources.NotFoundException for an undecodable id before anything is
        // sent.
        Bitmap bitmap = getBitmap(imgResId);
        setBackgroundImage(bitmap);
    }

    /**
     * Set the main text of the dialog.
     *
     * @param titleResId is the resource ID for title string
     */
    public void setTitle(int titleResId) {
        String strTitle = getString(titleResId);
        setTitle(strTitle);
    }

    /**
     * Set the main text of the dialog.
     *
     * @param title is the string of the main text.
     */
    public void setTitle(String title) {
        // Change test that handles null: null to null or equal strings send nothing. Any other
        // change is sent, with null transmitted as an empty string but stored as null, so getTitle
        // can then return null.
        if ((mTitleStr == null && title != null) ||
                (mTitleStr != null && title == null) ||
                (mTitleStr != null && title != null &&
                    mTitleStr.compareTo(title) != 0)) {

            mTitleStr = title;

            String str = (title == null) ? "" : title;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_1);
                com.packStringParam(str, false);
                com.send();
            }
        }
    }

    /**
     * Set the main text of the dialog with the main-icon.
     *
     * @param title is the string of the main text.
     * @param iconResId is the resource ID for main-icon
     */
    public void setTitle(String title, int iconResId) {
        Bitmap icon = getBitmap(iconResId);
        setTitle(title, icon);
    }

    /**
     * Set the main text of the dialog with the main-icon.
     *
     * @param title is the string of the main text.
     * @param icon is the bitmap of the main-icon.
     */
    public void setTitle(String title, Bitmap icon) {

        // Always sends, with no change check, and stores the title even when mCom is null. The
        // icon id is 0 when the icon is null. onRecovery relies on this unconditional send to
        // restore the title.
        mTitleStr = title;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            long id = getBitmapId(icon);
            mTitleIconId = id;
            mTitleIconImage = icon;

            String str = (title == null) ? "" : title;

            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_2);
            com.packStringParam(str, true);
            com.packBitmapParam(id, icon, false);
            com.send();
        }
    }

    /**
     * Return title text.
     *
     * @return title text
     */
    public String getTitle() {
        return mTitleStr;
    }

    /**
     * Set the text color of the main text.
     *
     * @param color text color of the main text.
     */
    public void setTitleTextColor(int color) {
        setTitleTextColor(color, false);
    }

    private void setTitleTextColor(int color, boolean isRecovery) {
        if (isRecovery || mTitleColor != color) {
            mTitleColor = color;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_COLOR);
                com.packIntParam(color, false);
                com.send();
            }
        }
    }

    /**
     * Get the text color of the main text set by setTitleTextColor().
     *
     * @return text color of the main text.
     */
    public int getTitleTextColor() {
        return mTitleColor;
    }

    /**
     * Set the main button image at the top of the dialog.
     *
     * @param icon the main button icon bitmap.
     */
    public void setTitleButton(Bitmap icon) {
        setTitleButton(icon, false);
    }

    private void setTitleButton(Bitmap icon, boolean isRecovery) {
        // The id is computed before any change check, which also queues the encoded bytes; only
        // the id is stored, not the bitmap.
        long id = getBitmapId(icon);

        if (mTitleButtonImageId != id || isRecovery) {
            if (id == mTitleButtonImageId) {
                id = getBitmapId(icon);
            }
            mTitleButtonImageId = id;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_BUTTON);
                com.packBitmapParam(id, icon, false);
                com.send();
            }
        }
    }

    /**
     * Set the main button image at the top of the dialog.
     *
     * @param imgResId the main button icon resource ID.
     */
    public void setTitleButton(int imgResId) {
        Bitmap icon = getBitmap(imgResId);
        setTitleButton(icon);
    }

    /**
     * Set the action button image at the bottom of the dialog.
     *
     * @param image the action button image.
     */
    public void setActionButton(Bitmap image) {
        setActionButton(image, false);
    }

    private void setActionButton(Bitmap image, boolean isRecovery) {
        // Stores both the bitmap and its id, so onRecovery can resend the same image.
        long id = getBitmapId(image);

        if (mActionButtonImageId != id || isRecovery) {
             mActionButtonImage = image;
            mActionButtonImageId = id;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_SUBMIT_BUTTON);
                com.packBitmapParam(id, image, false);
                com.send();
            }
        }
    }

    /**
     * Set the action button image at the bottom of the dialog.
     *
     * @param imgResId the action button icon resource ID.
     */
    public void setActionButton(int imgResId) {
        Bitmap icon = getBitmap(imgResId);
        setActionButton(icon);
    }

    private void setActionButtonBackgroundColor(int[] color) {
        setActionButtonBackgroundColor(color, false);
    }

    private void setActionButtonBackgroundColor(int[] color, boolean isRecovery) {
        // Requires exactly four colors in state order: normal, push, select and disable.
        if (color == null || ((color != null) && (color.length != BUTTON_STATE_MAX))) {
            throw new IllegalArgumentException(
               "Array size of color must be " + BUTTON_STATE_MAX);
        }

        // Compares all four states one by one; any difference, or a recovery call, sends the whole
        // array.
        if (mActionButtonBgColor[0] != color[0]
                || mActionButtonBgColor[1] != color[1]
                || mActionButtonBgColor[2] != color[2]
                || mActionButtonBgColor[3] != color[3]
                || isRecovery == true) {

            // Copies into the stored array, so later changes to the caller's array do not change
            // the stored colors.
            System.arraycopy(color, 0, mActionButtonBgColor, 0, BUTTON_STATE_MAX);

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID,
                        FUNC_SET_SUBMIT_BUTTON_BACKGROUND_COLOR);
                com.packIntArrayParam(color, false);
                com.send();
            }
        }
    }

    private int[] getActionButtonBackgroundColor() {
        // Returns a copy, so callers cannot change the stored colors without going through the
        // setter.
        return mActionButtonBgColor.clone();
    }

    private void setActionButtonBackgroundImage(Bitmap[] image) {
        setActionButtonBackgroundImage(image, false);
    }

    private void setActionButtonBackgroundImage(Bitmap[] image, boolean isRecovery) {
        // Requires exactly four entries, in the same state order as the colors; individual entries
        // may be null.
        if (image == null || (image != null
                && image.length != BUTTON_STATE_MAX)) {
            throw new IllegalArgumentException(
                    "Array size of image must be " + BUTTON_STATE_MAX);
        }

        ScupCommunicator com = getCommunicator();

        int[] id = new int[image.length];
        int[] width = new int[image.length];
        int[] height = new int[image.length];
        int[] hasAlpha = new int[image.length];

        boolean isSame = true;

        for (int i = 0; i < image.length; i++) {
            // Narrowed to int for packBitmapArrayParam. The stored ids keep the narrowed value, so
            // a CRC above 0x7FFFFFFF is stored as a negative number and compared in that form on
            // the next call. A null entry gives 0.
            id[i] = (int) getBitmapId(image[i]);

            if (image[i] != null) {
                width[i] = image[i].getWidth();
                height[i] = image[i].getHeight();
                hasAlpha[i] = image[i].hasAlpha() ? 1 : 0;

            } else {
                width[i] = 0;
                height[i] = 0;
                hasAlpha[i] = 0;
            }

            if (mActionButtonBgImageId[i] != id[i]) {
                isSame = false;
            }
        }

        // Sends only when at least one state's id changed or during recovery; the bitmaps are
        // stored too, so recovery can resend them.
        if (isRecovery || !isSame) {

            for (int i = 0; i < image.length; i++) {
                mActionButtonBgImageId[i] = id[i];
                mActionButtonBgImage[i] = image[i];
            }

            if (isRecovery == true) {
                for (int i = 0; i < image.length; i++) {
                    if (id[i] == mActionButtonBgImageId[i]) {
                        id[i] = (int) getBitmapId(image[i]);
                        mActionButtonBgImageId[i] = id[i];
                    }
                }
            }

            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID,
                        FUNC_SET_SUBMIT_BUTTON_BACKGROUND_IMAGE);
                com.packBitmapArrayParam(id, image, false);
                com.send();
            }
        }
    }

    /**
     * Set the background images of the action button at the bottom of the
     * dialog.
     *
     * @param imageResId is the array of button background image resource IDs
     * sequenced by normal, pendent, selected, disabled
     */
    private void setActionButtonBackgroundImage(int[] imageResId) {

        // Every id must decode; getBitmap throws on the first one that does not, before anything
        // is stored or sent.
        if (imageResId == null || (imageResId != null
                && imageResId.length != BUTTON_STATE_MAX)) {
            throw new IllegalArgumentException(
                    "Array size of imageResId must be " + BUTTON_STATE_MAX);
        }

        Bitmap[] bitmap = new Bitmap[imageResId.length];

        for (int i = 0; i < imageResId.length; i++) {
            bitmap[i] = getBitmap(imageResId[i]);
        }

        setActionButtonBackgroundImage(bitmap);
    }

    /**
     * Set the click listener for the action button at the bottom of the
     * dialog.
     *
     * @param listener the class have to be implemented at least
     *            ActionButtonClickListener interface
     */
    public void setActionButtonClickListener(ActionButtonClickListener listener) {

        // The remote receives the listener's hashCode, or 0 to clear it, and echoes that value in
        // click messages; onCommand calls the listener only on a match.
        mActionButtonClickListener = listener;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_SUBMIT_BUTTON_LISTENER);

            if (listener != null) {
                com.packIntParam(listener.hashCode(), false);
            } else {
                com.packIntParam(0, false);
            }

            com.send();

            // percent2Point counts the action button as a widget once a listener is set, so
            // remotes below version 2 get the widget and dialog gaps resent after this change.
            if (mDeviceVersionCode < 2) {
                Iterator<ScupWidgetBase> itr = mWidgetList.iterator();
                while (itr.hasNext()) {
                    ScupWidgetBase widget = itr.next();
                    widget.updatePercentValue();
                }

                updatePercentValue();
            }
        }
    }

    /**
     * Set the click listener for the action button at the top of the dialog.
     *
     * @param listener the class have to be implemented at least
     *            TitleButtonClickListener interface
     */
    public void setTitleButtonClickListener(TitleButtonClickListener listener) {

        // Same hashCode protocol as the action button; a later click is delivered only if it
        // echoes this listener's hashCode.
        mTitleButtonClickListener = listener;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_BUTTON_LISTENER);

            if (listener != null) {
                com.packIntParam(listener.hashCode(), false);
            } else {
                com.packIntParam(0, false);
            }

            com.send();
        }
    }

    /**
     * Set the complete listener of update() method.
     *
     * @param listener the class have to be implemented at least
     *            UpdateCompleteListener interface
     */
    public void setUpdateCompleteListener(UpdateCompleteListener listener) {
        // Also needed to see debug-command replies, which onCommand reports through this listener
        // under fixed names.
        mUpdateCompleteListener = listener;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_UPDATE_COMPLETE_LISTENER);

            if (listener != null) {
                com.packIntParam(listener.hashCode(), false);
            } else {
                com.packIntParam(0, false);
            }

            com.send();
        }
    }

    /**
     * Runs when the remote asks for an image id. It sends a header, then the bytes in chunks, then
     * removes the entry. An id not in the map is ignored, so only the first request after encoding
     * sends anything.
     */
    private void updateImage(long imageId) {
        ScupCommunicator com = getCommunicator();

        if (com == null) {
            return;
        }

        // Turns the signed int from the wire into the unsigned key used by CRC32, so int -1
        // becomes 4294967295.
        long id = imageId & 0xFFFFFFFFL;

        if (mBitmapArray.indexOfKey(id) != -1) {

            BitmapPair bp = mBitmapArray.get(id);

            if (bp == null) {
                return;
            }

            int imgType = bp.getType();
            Bitmap bitmap = bp.getBitmap();
            byte[] buff = bp.getBuffer();

            Log.d(TAG, String.format("SSM Send bitmap %8x", id));

            com.packCommand(mId, mId, CLASS_ID, FUNC_SEND_BITMAP_HEADER);
            com.packIntParam((int) id, true);
            com.packByteParam((byte) imgType, true);
            com.packIntParam(bitmap.getWidth(), true); // width
            com.packIntParam(bitmap.getHeight(), true); // height
            // Fifth header value; for a 120-pixel-wide image it is 240.
            com.packIntParam(bitmap.getWidth() * 2, true);
            com.packIntParam(buff.length, true); // total size
            com.packByteParam((byte) 0, false);
            com.send();

            int i = 0;
            int remaining = buff.length;
            int dataLength = 0;
            // For example, a 70000-byte buffer goes out as chunks of 32640, 32640 and 4720 bytes,
            // with the offset i moving to 32640, 65280 and 70000.
            while (remaining > 0) {
                // Send the image data in chunks of at most 32640 bytes
                int maxSize = 32640;

                com.packCommand(mId, mId, CLASS_ID, FUNC_SEND_BITMAP_DATA);
                com.packIntParam((int) id, true);
                dataLength = (remaining > maxSize) ? maxSize : remaining;
                com.packIntParam(dataLength, true);
                com.packByteArrayParam(buff, i, dataLength);
                com.send();

                i += dataLength;
                remaining -= dataLength;
            }

            mBitmapArray.remove(id);
        }
    }

    /**
     * Encodes with the current mImageType and returns the CRC32 of the encoded bytes, queuing them
     * under that id. Null gives 0 and queues nothing. The same pixels give the same id for a given
     * type, which is how the setters spot an unchanged image.
     */
    long getBitmapId(Bitmap bitmap) {
        long ret = 0;

        if (bitmap == null) {
            return ret;
        }

        switch (mImageType) {
        case IMAGE_TYPE_RAW_BITMAP:
            ret = getBitmapId_RAW(bitmap);
            break;
        case IMAGE_TYPE_PNG:
            ret = getBitmapId_PNG(bitmap);
            break;
        case IMAGE_TYPE_SPI:
            ret = getBitmapId_SPI(bitmap);
            break;
        }

        return ret;
    }

    /**
     * With true, returns a new list of only the dialogs whose onCreate has run. With false,
     * returns the shared registry itself, so a caller's changes affect it.
     */
    static ArrayList<ScupDialog> getDialogArray(boolean isOnlyCreated) {

        ArrayList<ScupDialog> tempArray = null;

        if (isOnlyCreated) {
            tempArray = new ArrayList<ScupDialog>();
            for (int i = 0; i < mDialogArray.size(); i++) {
                ScupDialog dialog = mDialogArray.get(i);
                if (dialog.isCreated()) {
                    tempArray.add(dialog);
                }
            }
        } else {
            tempArray = mDialogArray;
        }

        return tempArray;
    }

    boolean isCreated() {
        return mIsCreated;
    }

    private long getBitmapId_PNG(Bitmap bitmap) {
        long id;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the output; the compressed
        // bytes are what get hashed and sent.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] buff = stream.toByteArray();

        CRC32 crc32 = new CRC32();
        crc32.update(buff);
        id = crc32.getValue();

        mBitmapArray.put(id, new BitmapPair(IMAGE_TYPE_PNG, bitmap, buff));
        return id;
    }

    private long getBitmapId_RAW(Bitmap bitmap) {
        Bitmap bitmap_int = bitmap;

        // The copy is in RGB_565, two bytes per pixel, so the hashed colour data has the same
        // layout whatever the source config.
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            bitmap_int = bitmap.copy(Bitmap.Config.RGB_565, bitmap.isMutable());
        }

        Bitmap bitmap_alpha = null;

        // extractAlpha gives an alpha-only bitmap whose bytes are appended after the color data.
        if (bitmap.hasAlpha()) {
            bitmap_alpha = bitmap.extractAlpha();
        }

        // The buffer holds the color bytes followed by the alpha bitmap's full byte count, padding
        // included.
        int size = bitmap_int.getByteCount();

        if (bitmap_alpha != null) {
            size += bitmap_alpha.getByteCount();
        }

        ByteBuffer buff = ByteBuffer.allocate(size);
        bitmap_int.copyPixelsToBuffer(buff);

        if (bitmap_alpha != null) {
            ByteBuffer buffAlpha = ByteBuffer.allocate(bitmap_alpha
                    .getByteCount());
            bitmap_alpha.copyPixelsToBuffer(buffAlpha);

            int w = bitmap_alpha.getWidth();
            int h = bitmap_alpha.getHeight();
            int bw = bitmap_alpha.getRowBytes();

            // Copies only w bytes of each bw-byte row, dropping row padding: with width 30 and 32
            // row bytes, row i is read from offset 32 * i and 30 bytes are copied. The bytes left
            // at the end stay zero and are included in the checksum.
            for (int i = 0; i < h; i++) {
                buff.put(buffAlpha.array(), bw * i, w);
            }
        }

        CRC32 crc32 = new CRC32();
        crc32.update(buff.array());
        long id = crc32.getValue();

        mBitmapArray.put(id, new BitmapPair(IMAGE_TYPE_RAW_BITMAP, bitmap,
            buff.array()));

        return id;
    }

    private long getBitmapId_SPI(Bitmap bitmap) {
        long id = 0;

        // The second argument is passed to the codec unchanged. A null result gives id 0 with
        // nothing queued, so the image goes out as id 0.
        byte[] buff = ScupSpiCodec.encode(bitmap, 28);

        if (buff != null) {
            CRC32 crc32 = new CRC32();
            crc32.update(buff);
            id = crc32.getValue();

            mBitmapArray.put(id, new BitmapPair(IMAGE_TYPE_SPI, bitmap, buff));
        } else {
            Log.e(TAG, "Fail to convert Bitmap to internal format");
        }
        return id;
    }

    /**
     * Returns the top-level widget whose subtree contains the id, not the nested match itself, so
     * commands go through that top-level widget's onCommand.
     */
    ScupWidgetBase findWidget(int id) {
        Iterator<ScupWidgetBase> itr = mWidgetList.iterator();

        while (itr.hasNext()) {
            ScupWidgetBase widget = itr.next();
            if (widget.findWidget(id) != null) {
                return widget;
            }
        }

        return null;
    }

    void addWidget(ScupWidgetBase widget) {
        ScupCommunicator com = getCommunicator();

        if (com != null) {
            // The list gains a widget only once, but the add command is sent on every call, which
            // onRecovery uses to re-add each widget.
            if (mWidgetList.indexOf(widget) == -1) {
                mWidgetList.add(widget);
            }

            com.packCommand(mId, mId, CLASS_ID, FUNC_ADD_WIDGET);
            com.packIntParam(widget.getClassId(), true);
            com.packShortParam(widget.getId(), false);
            com.send();
        }
    }

    void removeWidget(ScupWidgetBase widget) {
        // Removed from the list before the gate check, so the widget leaves the list even when
        // getCommunicator throws.
        mWidgetList.remove(widget); // remove from widget list

        ScupCommunicator com = getCommunicator();

        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_REMOVE_WIDGET);
            com.packShortParam(widget.getId(), false);
            com.send();
        }
    }

    /**
     * Set the title transparency of a dialog.
     *
     * @param transparency if true, title bar is appeared as transparent.
     */
    public void setTitleTransparencyEnabled(boolean transparency) {
        setTitleTransparencyEnabled(transparency, false);
    }

    private void setTitleTransparencyEnabled(boolean transparency, boolean isRecovery) {

        if (isRecovery || mTitleTransparency != transparency) {
            mTitleTransparency = transparency;

            // The flag goes over the wire as one byte, 1 for true and 0 for false.
            byte trans = (transparency != false) ? (byte) 1 : (byte) 0;

            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_TRANSPARENCY);
                com.packByteParam(trans, false);
                com.send();
            }
        }
    }

    /**
     * Return a boolean value that indicates current transparency of the dialog.
     *
     * @return true if it is transparent
     *
     * @see #setTitleTransparencyEnabled(boolean)
     *
     */
    public boolean isTitleTransparencyEnabled() {
        return mTitleTransparency;
    }

    /**
     * Set the size of the title text to load.
     *
     * @param size text size of the title
     */
    public void setTitleTextSize(float size) {
        setTitleTextSize(size, false);
    }

    private void setTitleTextSize(float size, boolean isRecovery) {

        // Valid sizes are above 0 and at most 12.5; anything else throws before the value is
        // stored.
        if (size <= 0f || size > TITLE_TEXT_SIZE_MAX) {
            throw new IllegalArgumentException(
                    "size should be more than 0 ~ ScupDialog.TITLE_TEXT_SIZE_MAX value.");
        }

        if (isRecovery || mTitleTextSize != size) {
            mTitleTextSize = size;

            ScupCommunicator com = getCommunicator();

            if (com != null) {
                // Remotes below version 2 get the size times 1.2666197 through the older command,
                // so the default 4.630 is sent as about 5.8645; later remotes get the raw value.
                if (mDeviceVersionCode < 2) {
                    com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_TEXT_SIZE);
                    com.packFloatParam(mTitleTextSize * 1.2666197f, false);
                } else {
                    com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_TEXT_SIZE_PERCENT);
                    com.packFloatParam(mTitleTextSize, false);
                }
                com.send();
            }
        }
    }

    /**
     * Get the value of title text size in percentage.
     *
     * @return a float value of title text size
     *
     * @see #TITLE_TEXT_SIZE_MAX
     * @see #setTitleTextSize(float)
     */
    public float getTitleTextSize() {
        return mTitleTextSize;
    }

    /**
     * Set the color of the top navigation bar.
     *
     * @param color a color of title background
     */
    public void setTitleBackgroundColor(int color) {
        setTitleBackgroundColor(color, false);
    }

    private void setTitleBackgroundColor(int color, boolean isRecovery) {

        if (mTitleBgColor != color || isRecovery) {
            mTitleBgColor = color;

            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_BACKGROUND_COLOR);
                com.packIntParam(color, false);
                com.send();
            }
        }
    }

    /**
     * Return the title background color.
     *
     * @return a color of the title background.
     *
     * @see #setTitleBackgroundColor(int)
     */
    public int getTitleBackgroundColor() {
        return mTitleBgColor;
    }

    /**
     * setWidgetGap method has following restrictions. 1. The value of the
     * parameter must be smaller or equal to 100. 2. The value of the parameter
     * can't be negative. Otherwise, an IllegalArgumentException is raised.
     *
     * @param gap in percentage between 0 to 100.
     */
    public void setWidgetGap(float gap) {
        setWidgetGap(gap, false);
    }

    void setWidgetGap(float gap, boolean isRecovery) {

        // The range is 0 to 100 inclusive, checked before the value is stored.
        if (gap < 0) {
            throw new IllegalArgumentException("gap can not be negative.");
        }

        if (gap > 100) {
            throw new IllegalArgumentException("gap can not be over 100%");
        }

        if (mWidgetGap != gap || isRecovery) {
            mWidgetGap = gap;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                // Remotes below version 2 get the gap converted by percent2Point; with back
                // enabled and no action listener, 10 becomes 10.584484. Later remotes get the
                // percentage unchanged.
                if (mDeviceVersionCode < 2) {
                    com.packCommand(mId, mId, CLASS_ID, FUNC_SET_WIDGET_GAP);
                    com.packFloatParam(percent2Point(mWidgetGap), false);
                } else {
                    com.packCommand(mId, mId, CLASS_ID, FUNC_SET_WIDGET_GAP_PERCENT);
                    com.packFloatParam(mWidgetGap, false);
                }

                com.send();
            }
        }
    }

    /**
     * Get the set value of gap between each widget.
     *
     * @return gap in percentage between 0 to 100.
     *
     * @see #setWidgetGap(float)
     */
    public float getWidgetGap() {
        return mWidgetGap;
    }

    private void setAnimationType(int animation) {
        // Accepts flag bits above the low byte up to 256 and a low byte from 0 to 4: 0x104 passes,
        // 0x200 fails because 512 > 256, and 0x05 fails on its type.
        int type = animation & 0xff;

        if ((animation & ~0xff) > ANIMATION_WITHOUT_BUTTON || type < 0
                || type > ANIMATION_TRANSLATE_REVERSE) {
            throw new IllegalArgumentException("type is invalid.");
        }

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_ANIMATION);
            com.packIntParam(animation, false);
            com.send();
        }

    }

    /**
     * Set the handler class of hardware back-key.
     *
     * @param listener the class have to be implemented at least
     *            BackPressedListener interface
     */
    public void setBackPressedListener(BackPressedListener listener) {
        // Setting a listener replaces the default back handling in onCommand, where a back event
        // with no listener finishes the dialog; passing null restores that default.
        mBackPressedListener = listener;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_STATE_LISTENER);

            if (listener != null) {
                com.packIntParam(listener.hashCode(), false);
            } else {
                com.packIntParam(0, false);
            }

            com.send();
        }
    }

    /**
     * Set the listener of LCD status. The listener is invoked when the LCD
     * state is changed.
     *
     * @param listener the class should be implemented LcdStateChangedListener
     *            interface.
     */
    public void setLcdStateChangedListener(LcdStateChangedListener listener) {
        // The listener is told the screen is on for any nonzero state byte from the remote.
        mLcdStateChangedListener = listener;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_LCD_STATE_LISTENER);

            if (listener != null) {
                com.packIntParam(listener.hashCode(), false);
            } else {
                com.packIntParam(0, false);
            }

            com.send();
        }
    }

    /**
     * Set the handler class of touch gestures.
     *
     * @param listener the class have to be implemented at least GestureLisener
     *            interface
     */
    public void setGestureListener(GestureListener listener) {
        // Tap and double-tap messages reach this listener only if they echo its hashCode.
        mGestureListener = listener;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_GESTURE_LISTENER);

            if (listener != null) {
                com.packIntParam(listener.hashCode(), false);
            } else {
                com.packIntParam(0, false);
            }

            com.send();
        }
    }

    /**
     * Set back key can operate or not
     *
     * @param enabled true if the back key is enabled
     */
    public void setBackEnabled(boolean enabled) {
        setBackEnabled(enabled, false);
    }

    private void setBackEnabled(boolean enabled, boolean isRecovery) {
        // Sends only when the flag changes or during recovery; the flag is also what percent2Point
        // reads.
        if (mBackEnabled != enabled || isRecovery) {
            mBackEnabled = enabled;

            ScupCommunicator com = getCommunicator();
            if (com != null) {
                byte data = (enabled != false) ? (byte) 1 : (byte) 0;

                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_BACK_ENABLED);
                com.packByteParam(data, false);
                com.send();
            }

            // Runs outside the mCom null check; percent2Point counts the back key as a widget, so
            // remotes below version 2 get their gaps resent after a change.
            if (mDeviceVersionCode < 2) {
                Iterator<ScupWidgetBase> itr = mWidgetList.iterator();
                while (itr.hasNext()) {
                    ScupWidgetBase widget = itr.next();
                    widget.updatePercentValue();
                }

                updatePercentValue();
            }
        }
    }

    /**
     * Return a boolean value that indicates the state of back key availability.
     *
     * @return back key enabled state
     *
     * @see #setBackEnabled(boolean)
     *
     */
    public boolean isBackEnabled() {
        return mBackEnabled;
    }

    /**
     * Set the color of the boundary used for title border.
     *
     * @param borderColor border color
     */
    public void setTitleBorderColor(int borderColor) {
        setTitleBorderColor(borderColor, false);
    }

    private void setTitleBorderColor(int borderColor, boolean isRecovery) {
        if (isRecovery == true || mTitleBorderColor != borderColor) {
            mTitleBorderColor = borderColor;

            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_BORDER_COLOR);
                com.packIntParam(borderColor, false);
                com.send();
            }
        }
    }

    /**
     * Get current color of the title border.
     *
     * @return color of the border
     *
     * @see #setTitleBorderColor(int)
     */
    public int getTitleBorderColor() {
        return mTitleBorderColor;
    }

    /**
     * Set the thickness of the boundary for title border.
     *
     * @param width border width
     */
    public void setTitleBorderWidth(float width) {
        setTitleBorderWidth(width, false);
    }

    private void setTitleBorderWidth(float width, boolean isRecovery) {

        // Accepted widths are 0 to 50 inclusive. Remotes below version 2 get the width times
        // 1.2666197, so the default 0.24 goes out as about 0.304.
        if (width >= 0 && width <= 50) {
            if (isRecovery == true || mTitleBorderWidth != width) {
                mTitleBorderWidth = width;

                ScupCommunicator com = getCommunicator();

                if (com != null) {
                    if (mDeviceVersionCode < 2) {
                        com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_BORDER_WIDTH);
                        com.packFloatParam(mTitleBorderWidth * 1.2666197f, false);
                    } else {
                        com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_BORDER_WIDTH_PERCENT);
                        com.packFloatParam(mTitleBorderWidth, false);
                    }
                    com.send();
                }
            }
        } else {
            throw new IllegalArgumentException("width can not be negative or greater than 50.");
        }
    }

    /**
     * Get current thickness of the title border.
     *
     * @return thickness
     *
     * @see #setTitleBorderWidth(float)
     */
    public float getTitleBorderWidth() {
        return mTitleBorderWidth;
    }

    /**
     * Set the style of title border. Title border can be a rectangular
     * boundary surrounding the title of a dialog or a simple underline as well
     * as none border.
     *
     * @param style one of the style type from TITLE_BORDER_NONE,
     *            TITLE_BORDER_INTAGLIO, TITLE_BORDER_UNDERLINE.
     */
    public void setTitleBorderStyle(int style) {
        setTitleBorderStyle(style, false);
    }

    private void setTitleBorderStyle(int style, boolean isRecovery) {
        // Any value from 0 to 4 passes, including the private square, intaglio and shadow styles.
        if (style >= 0 && style < TITLE_BORDER_MAX) {
            if (isRecovery == true || mTitleBorderStyle != style) {
                mTitleBorderStyle = style;

                ScupCommunicator com = getCommunicator();
                if (com != null) {
                    com.packCommand(mId, mId, CLASS_ID, FUNC_SET_TITLE_BORDER_STYLE);
                    com.packIntParam(style, false);
                    com.send();
                }
            }
        } else {
            throw new IllegalArgumentException("Not support style type - " + style);
        }
    }

    /**
     * Get a type value of the title border style.
     *
     * @return the type value of the title border style.
     *
     * @see #setTitleBorderStyle(int)
     */
    public int getTitleBorderStyle() {
        return mTitleBorderStyle;
    }

    /**
     * Show a toast message through a popup window on the remote device.
     *
     * @param message a string to show on the toast message box.
     * @param duration duration of the popup. One of TOAST_DURATION_LONG or
     *            TOAST_DURATION_SHORT.
     *
     * @see #TOAST_DURATION_LONG
     * @see #TOAST_DURATION_SHORT
     */
    public void showToast(String message, int duration) {
        // Only 0 and 1 are accepted, and the message must be non-null; both checks run before the
        // gate.
        if (duration != TOAST_DURATION_LONG && duration != TOAST_DURATION_SHORT) {
            throw new IllegalArgumentException("duration is not either TOAST_DURATION_LONG or TOAST_DURATION_SHOW");
        }

        if (message == null) {
            throw new IllegalArgumentException("Toast message can not be null");
        }

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SHOW_TOAST);
            com.packStringParam(message, true);
            com.packByteParam((byte) duration, false);
            com.send();
        }

    }

    /**
     * Set the location of widgets within the dialog
     *
     * @param align how to align the widgets of the dialog.
     *
     * @see #WIDGET_ALIGN_NONE
     * @see #WIDGET_ALIGN_HORIZONTAL_CENTER
     * @see #WIDGET_ALIGN_VERTICAL_CENTER
     */
    public void setWidgetAlignment(int align) {
        setWidgetAlignment(align, false);
    }

    private void setWidgetAlignment(int align, boolean isRecovery) {
        // Accepts 0, 1, 2 and 3, where 3 combines both flags. The gate runs even for an unchanged
        // value, so it throws before onCreate either way.
        if (align == WIDGET_ALIGN_NONE || align == WIDGET_ALIGN_HORIZONTAL_CENTER
                || align == WIDGET_ALIGN_VERTICAL_CENTER || align == (WIDGET_ALIGN_HORIZONTAL_CENTER | WIDGET_ALIGN_VERTICAL_CENTER)) {

            ScupCommunicator com = getCommunicator();
            if (isRecovery || mAlign != align) {
                mAlign = align;

                if (com != null) {
                    com.packCommand(mId, mId, CLASS_ID, FUNC_SET_WIDGET_ALIGN);
                    com.packIntParam(align, false);
                    com.send();
                }
            }
        } else {
            throw new IllegalArgumentException("align is invalid.");
        }
    }

    /**
     * Get current layout of the dialog.
     *
     * @return align combination of values below(WIDGET_ALIGN_HORIZONTAL_CENTER, WIDGET_ALIGN_VERTICAL_CENTER)
     */
    public int getWidgetAlignment() {
        return mAlign;
    }

    void onRecovery() {
        // Only created dialogs recover. Each stored value is resent with isRecovery so it is not
        // skipped as unchanged. Listener registrations and the scroll position follow, then every
        // widget is re-added before its own onRecovery, and the recovery-complete command is sent
        // last.
        if (mIsCreated == false) {
            return;
        }

        setTitleTransparencyEnabled(mTitleTransparency, true);
        setTitleTextSize(mTitleTextSize, true);
        setBackgroundColor(mBgColor, true);
        setBackgroundImage(mBgImage, true);
        // The two-argument setTitle has no change check, so the title and icon are always resent.
        setTitle(mTitleStr, mTitleIconImage);
        setTitleTextColor(mTitleColor, true);
        setWidgetGap(mWidgetGap, true);
        setActionButton(mActionButtonImage, true);
        setActionButtonBackgroundColor(mActionButtonBgColor, true);
        setActionButtonBackgroundImage(mActionButtonBgImage, true);

        setActionButtonClickListener(mActionButtonClickListener);
        setTitleButtonClickListener(mTitleButtonClickListener);
        setBackPressedListener(mBackPressedListener);
        setGestureListener(mGestureListener);
        setUpdateCompleteListener(mUpdateCompleteListener);
        setBackEnabled(mBackEnabled, true);
        setTitleBorderColor(mTitleBorderColor, true);
        setTitleBorderWidth(mTitleBorderWidth, true);
        setTitleBorderStyle(mTitleBorderStyle, true);
        setWidgetAlignment(mAlign, true);
        setTitleBackgroundColor(mTitleBgColor, true);
        setScrollYPos(mScrollYPos);

        Iterator<ScupWidgetBase> itr = mWidgetList.iterator();
        while (itr.hasNext()) {
            ScupWidgetBase widget = itr.next();
            addWidget(widget);
            widget.onRecovery();
        }

        Log.i(TAG, "Dialog recovery is completed");

        mCom.packCommand(mId, mId, CLASS_ID, FUNC_RECOVERY_COMPLETE);
        mCom.send();
    }

    private void setScrollYPos(int y) {
        // Sends the stored mScrollYPos, last set by the remote's scroll message.
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(mId, mId, CLASS_ID, FUNC_SET_SCROLL_Y_POS);
            com.packIntParam(mScrollYPos, false);
            com.send();
        }
    }

    /**
     * Return a width of remote device's screen.
     *
     * @return width of the screen
     */
    public float getScreenWidth() {
        return mWidth;
    }

    /**
     * Return a height of remote device's screen.
     *
     * @return height of the screen
     */
    public float getScreenHeight() {
        return mHeight;
    }

    /**
     * Return a screen density as a scaling factor.
     *
     * @return density
     *
     * @see DisplayMetrics
     */
    private float getScreenDensity() {
        return mDensity;
    }

    /**
     * Return the width of remote device's screen in pixel units.
     *
     * @return the width of the screen(pixel)
     *
     * @see DisplayMetrics
     */
    public int getScreenWidthPixel() {
        return mWidthPixel;
    }

    /**
     * Return the height of remote device's screen in pixel units.
     *
     * @return the height of the screen(pixel)
     *
     * @see DisplayMetrics
     */
    public int getScreenHeightPixel() {
        return mHeightPixel;
    }

    float percent2Point(float percent) {
        // Starts at 1, adds one for an enabled back key and one for an action listener, then
        // scales by a factor per count. With both present (3), 10 becomes 8.76665; with neither
        // (1), 10 becomes 12.402318.
        int widgets = 1;

        if (mBackEnabled) {
            widgets++;
        }

        if (mActionButtonClickListener != null) {
            widgets++;
        }

        float val;

        switch (widgets) {
        case 1:
            val = percent * 1.2402318f;
            break;
        case 2:
            val = percent * 1.0584484f;
            break;

        default:
            val = percent * 0.876665f;
            break;
        }
        return val;
    }

    void updatePercentValue() {
        // Always uses the older scaled gap command; within this class it is called only for
        // remotes below version 2.
        ScupCommunicator com = getCommunicator();
        if (com == null) {
            return;
        }

        com.packCommand(mId, mId, CLASS_ID, FUNC_SET_WIDGET_GAP);
        com.packFloatParam(percent2Point(mWidgetGap), false);
        com.send();
    }

    void deselectRadioButton(ScupWidgetBase w) {
        // Keeps one checked radio button per group among the dialog's top-level widgets: every
        // other checked button with the same group id is unchecked. Input that is not a radio
        // button does nothing.
        if (!(w instanceof ScupRadioButton))
            return;

        ScupRadioButton radioButton = (ScupRadioButton) w;
        int groupId = radioButton.getGroupId();

        Iterator<ScupWidgetBase> itr = mWidgetList.iterator();

        while (itr.hasNext()) {
            ScupWidgetBase widget = itr.next();
            if (widget instanceof ScupRadioButton && widget != w) {
                ScupRadioButton r =  (ScupRadioButton) widget;

                if (r.getGroupId() == groupId && r.isChecked()) {
                    r.setUnchecked();
                }
            }
        }
    }

    int getDeviceVersionCode() {
        return mDeviceVersionCode;
    }

    // Data type tags: 1 = byte, 3 = int, 5 = float, 7 = string
    int onCommand(int instanceId, int classId, int funcId, ByteBuffer buff, int i) {
        ScupWidgetBase widget;

        if (instanceId == getId() && classId == CLASS_ID) {
            switch (funcId) {

            case RECV_SUBMIT_BUTTON_LISTENER:
                /* First Parameter is IntParam */
                int id;
                int type;

                // Parameters are read only when a listener is set; without one, the offset is
                // returned without moving past them.
                if (mActionButtonClickListener != null) {
                    // Id
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    id = ScupCommunicator.unpackIntParam(buff, ++i);
                    i += 4;
                    // Type
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    type = ScupCommunicator.unpackByteParam(buff, ++i);
                    i++;

                    // Only type 0 from the current listener's hashCode triggers onClick; an id
                    // from a replaced listener is logged and dropped.
                    if (mActionButtonClickListener.hashCode() == id
                            && type == 0) {
                        mActionButtonClickListener.onClick(this);
                    } else {
                        Log.i(TAG, "ScupDialog : Button Click Listener : Id isn't equal. "
                                + mActionButtonClickListener.hashCode() + "/" + id);
                    }
                } else {
                    Log.e(TAG, "Invalid command. Dialog button listener is not set.");
                }
                break;

            case RECV_TITLE_BUTTON_LISTENER:
                /* First Parameter is IntParam */
                if (mTitleButtonClickListener != null) { // Id
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    id = ScupCommunicator.unpackIntParam(buff, ++i);
                    i += 4;
                    // Type
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    type = ScupCommunicator.unpackByteParam(buff, ++i);
                    i++;

                    if (mTitleButtonClickListener.hashCode() == id
                            && type == 0) {
                        mTitleButtonClickListener.onClick(this);
                    } else {
                        Log.i(TAG, "ScupDialog : Button Click Listener : Id isn't equal. "
                                + mTitleButtonClickListener.hashCode() + "/" + id);
                    }
                } else {
                    Log.e(TAG, "Invalid command. Dialog button listener is not set.");
                }
                break;

            case RECV_CAPTURE: // capture

                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                int left = ScupCommunicator.unpackIntParam(buff, ++i);

                i += 4;

                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                int size = ScupCommunicator.unpackIntParam(buff, ++i);

                i += 4;

                // Each chunk gives its size and the bytes still to come, and together they must
                // exactly fill the space left in mImageByte. On a mismatch the buffer position is
                // reset and the offset is returned without adding the chunk size. For example,
                // 110592 free bytes accept size 10592 with left 100000, then size 100000 with left
                // 0.
                if (mImageByte.remaining() != size + left) {
                    mImageByte.rewind();
                    return i;
                }

                mImageByte.put(buff.array(), i, size);

                // The final chunk flips the buffer and copies it into an RGB_565 bitmap of the
                // reported pixel size; rewind then sets the position back to 0.
                if (left == 0) {
                    mImageByte.flip();

                    Bitmap bitmap = Bitmap.createBitmap(mWidthPixel,
                            mHeightPixel, Bitmap.Config.RGB_565);
                    bitmap.copyPixelsFromBuffer(mImageByte);

                    mImageByte.rewind();

                    if (mCaptureListener != null) {
                        mCaptureListener.onCapture(this, bitmap);
                        mCaptureListener = null;
                    }
                }

                i += size;

                break;
            case RECV_STATE_LISTENER:
                // Id
                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                id = ScupCommunicator.unpackIntParam(buff, ++i);

                i += 4;
                // Type
                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                type = ScupCommunicator.unpackByteParam(buff, ++i);
                i++;

                // With no back listener, any back event finishes the dialog, whatever its id and
                // type.
                if (mBackPressedListener != null) {
                    if (mBackPressedListener.hashCode() == id && type == 0) {
                        mBackPressedListener.onBackPressed(this);
                    } else {
                        Log.i(TAG, "ScupDialog : State Back Listener : Id isn't equal. "
                                + mBackPressedListener.hashCode() + "/" + id);
                    }
                } else {
                    finish();
                }
                break;

            case RECV_LCD_STATE_LISTENER:
                // Id
                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                id = ScupCommunicator.unpackIntParam(buff, ++i);

                i += 4;
                // Type
                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                type = ScupCommunicator.unpackByteParam(buff, ++i);
                i++;

                // Any nonzero type means the screen is on; no type-0 check applies here.
                if (mLcdStateChangedListener != null) {
                    if (mLcdStateChangedListener.hashCode() == id) {
                        boolean isOn = (type != 0) ? true : false;
                        mLcdStateChangedListener.onLcdStateChanged(this, isOn);
                    } else {
                        Log.i(TAG, "ScupDialog : Lcd State Listener : Id isn't equal. "
                                + mLcdStateChangedListener.hashCode() + "/" + id);
                    }
                }
                break;

            case RECV_GESTURE_LISTENER:

                if (mGestureListener != null) { // Id
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    id = ScupCommunicator.unpackIntParam(buff, ++i);

                    i += 4;
                    // Type
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    type = ScupCommunicator.unpackByteParam(buff, ++i);
                    i++;

                    // The type byte selects the gesture: a flick carries two ints that are
                    // consumed, while a tap or double tap carries two floats that become the
                    // callback's coordinates.
                    if (mGestureListener.hashCode() == id && type == RECV_GESTURE_FLICK_LISTENER) {
                        // Start and End position
                        int position;

                        // Start X
                        if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                            Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                            return i + 1;
                        }

                        position = ScupCommunicator.unpackIntParam(buff, ++i);
                        i += 4;
                        // End X
                        if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                            Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                            return i + 1;
                        }

                        position = ScupCommunicator.unpackIntParam(buff, ++i);
                        i += 4;

                    } else if (mGestureListener.hashCode() == id && type == RECV_GESTURE_TAP_LISTENER) {
                        float x;
                        float y;

                        // X
                        if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_FLOAT) {
                            Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                            return i + 1;
                        }

                        x = ScupCommunicator.unpackFloatParam(buff, ++i);
                        i += 4;
                        // Y
                        if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_FLOAT) {
                            Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                            return i + 1;
                        }

                        y = ScupCommunicator.unpackFloatParam(buff, ++i);
                        i += 4;

                        mGestureListener.onSingleTap(this, x, y);
                    } else if (mGestureListener.hashCode() == id && type == RECV_GESTURE_DOUBLE_TAP_LISTENER) {
                        float x;
                        float y;

                        // X
                        if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_FLOAT) {
                            Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                            return i + 1;
                        }

                        x = ScupCommunicator.unpackFloatParam(buff, ++i);
                        i += 4;
                        // Y
                        if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_FLOAT) {
                            Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                            return i + 1;
                        }

                        y = ScupCommunicator.unpackFloatParam(buff, ++i);
                        i += 4;

                        mGestureListener.onDoubleTap(this, x, y);
                    } else {
                        Log.i(TAG, "ScupDialog : Gesture Listener : Id isn't equal. "
                                + mGestureListener.hashCode() + "/" + id);
                    }
                } else {
                    Log.e(TAG, "Invalid command. Dialog state listener is not set.");
                }
                break;

            case RECV_SCROLL_Y_POS:

                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                // Kept so that onRecovery can send the position back to the remote.
                mScrollYPos = ScupCommunicator.unpackIntParam(buff, ++i);
                i += 4;

                break;

            case RECV_SCREEN_CONFIG_CHANGE:
                // Reads width, height and density as floats, then pixel width and height as ints,
                // in that order. An exception while reading is printed and onScreenChanged still
                // runs with the fields set so far; a tag mismatch returns before it.
                try {
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_FLOAT) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    mWidth = ScupCommunicator.unpackFloatParam(buff, ++i);
                    i += 4;

                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_FLOAT) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    mHeight = ScupCommunicator.unpackFloatParam(buff, ++i);
                    i += 4;

                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_FLOAT) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    mDensity = ScupCommunicator.unpackFloatParam(buff, ++i);
                    i += 4;

                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    mWidthPixel = ScupCommunicator.unpackIntParam(buff, ++i);
                    i += 4;

                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    mHeightPixel = ScupCommunicator.unpackIntParam(buff, ++i);
                    i += 4;

                } catch (Exception e) {
                    Log.d(TAG, "Error while printing received log");
                    e.printStackTrace();
                }

                if (mIsCreated) {
                    onScreenChanged(mWidth, mHeight, mWidthPixel, mHeightPixel);
                }
                break;

            case RECV_RESOURCE_SHORTAGE:
                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                int bitmapId = ScupCommunicator.unpackIntParam(buff, ++i);
                i += 4;

                // Only images still queued, not yet sent by updateImage, can match; any other id
                // is ignored.
                BitmapPair pair = mBitmapArray.get(bitmapId & 0xFFFFFFFFL);
                if (pair != null) {
                    onResourceShortage(pair.getBitmap());
                }

                break;

            case RECV_UPDATE_COMPLETE_LISTENER:
                // Without a listener, the parameters are not consumed and the offset is returned
                // as is.
                if (mUpdateCompleteListener == null) {
                    Log.e(TAG, "Invalid command. Dialog state listener is not set.");
                    return i;
                }

                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                id = ScupCommunicator.unpackIntParam(buff, ++i);

                i += 4;
                // Type
                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                type = ScupCommunicator.unpackByteParam(buff, ++i);
                i++;

                if (mUpdateCompleteListener.hashCode() == id && type == 0) {
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_STRING) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    // Call onUpdateComplete
                    String name = ScupCommunicator.unpackStringParam(buff, ++i);
                    // Advances two bytes per character plus two, so a 7-character name moves the
                    // offset by 16.
                    i += name.length() * 2 + 2;

                    mUpdateCompleteListener.onUpdateComplete(this, name);
                } else {
                    Log.i(TAG, "ScupDialog : Update Complete Listener : Id isn't equal. "
                            + mUpdateCompleteListener.hashCode() + "/" + id);
                }
                break;

            case RECV_UPDATE_IMAGE:
                if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return i + 1;
                }

                int imageId = ScupCommunicator.unpackIntParam(buff, ++i);
                i += 4;

                // Starts the header-and-chunks transfer for a queued image; an id that is no
                // longer queued sends nothing.
                updateImage(imageId);
                break;

            case RECV_DEBUG_COMMAND:
                try {
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    byte command = ScupCommunicator.unpackByteParam(buff, ++i);
                    i++;

                    // Debug replies are reported through the update-complete listener under fixed
                    // names, so it must be set for them to be seen; an unknown command byte is
                    // consumed and ignored.
                    switch (command) {
                        case 0: // Back button position :: right or left
                            if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                                Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                                return i + 1;
                            }
                            boolean isLeft = ScupCommunicator.unpackByteParam(buff, ++i) != 0 ? true : false;
                            i++;

                            if (isLeft) {
                                Log.d(TAG, "Debug Command : Back button position is LEFT");
                                if (mUpdateCompleteListener != null) {
                                    mUpdateCompleteListener.onUpdateComplete(this, "BACKBUTTON:LEFT");
                                }
                            } else {
                                Log.d(TAG, "Debug Command : Back button position is RIGHT");
                                if (mUpdateCompleteListener != null) {
                                    mUpdateCompleteListener.onUpdateComplete(this, "BACKBUTTON:RIGHT");
                                }
                            }
                            break;

                        case 1: // Screen mode :: portrait or landscape
                            if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                                Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                                return i + 1;
                            }

                            boolean landscape = ScupCommunicator.unpackByteParam(buff, ++i) != 0 ? true : false;
                            i++;

                            if (landscape) {
                                Log.d(TAG, "Debug Command : Screen mode is a HORIZONTAL mode");
                                if (mUpdateCompleteListener != null) {
                                    mUpdateCompleteListener.onUpdateComplete(this, "SCREEN:HORIZONTAL");
                                }
                            } else {
                                Log.d(TAG, "Debug Command : Screen mode is a VERTICAL mode");
                                if (mUpdateCompleteListener != null) {
                                    mUpdateCompleteListener.onUpdateComplete(this, "SCREEN:VERTICAL");
                                }
                            }
                            break;
                    }

                } catch (Exception e) {
                    Log.d(TAG, "Error while printing received log");
                    e.printStackTrace();
                }
                break;

            case RECV_DEBUG_MESSAGE:
                try {
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_BYTE) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    byte level = ScupCommunicator.unpackByteParam(buff, ++i);
                    i++;

                    // Log tag
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_STRING) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    String tag = ScupCommunicator.unpackStringParam(buff, ++i);
                    i += tag.length() * 2 + 2;

                    // Log message
                    if (ScupCommunicator.unpackDataType(buff, i) != ScupCommunicator.DATA_TYPE_STRING) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return i + 1;
                    }

                    String msg = ScupCommunicator.unpackStringParam(buff, ++i);
                    i += msg.length() * 2 + 2;

                    // Level 0 logs as an error, 1 as a warning, and any other value as debug,
                    // under the tag sent by the remote.
                    if (level == 0) {
                        Log.e(tag, msg);
                    } else if (level == 1) {
                        Log.w(tag, msg);
                    } else {
                        Log.d(tag, msg);
                    }

                } catch (Exception e) {
                    Log.d(TAG, "Error while printing received log");
                    e.printStackTrace();
                }

                break;
            default:

                break;
            }
        } else {
            widget = findWidget(instanceId);

            if (widget == null) {
                return i;
            }

            i = widget.onCommand(instanceId, classId, funcId, buff, i);
        }

        return i;
    }

    /**
     * Callback of UpdateCompleteListener which will be called when update() is done to remote device.
     *
     * @see #setUpdateCompleteListener(UpdateCompleteListener)
     * @see #update()
     * @see #update(String)
     */
    public static interface UpdateCompleteListener {

        /**
         * This callback is called when remote device completes update() method. To register this callback, use
         * setUpdateCompleteListener() method.
         *
         * @see #setUpdateCompleteListener(UpdateCompleteListener)
         * @see #update()
         * @see #update(String)
         */
        void onUpdateComplete(ScupDialog dialog, String name);
    }

    /**
     * Callback of GestureListener which will be called when the screen is tapped on remote device.
     *
     * @see #setGestureListener(GestureListener)
     */
    public static interface GestureListener {

        /**
         * This callback is called when remote device is tapped by finger.
         * To register this callback, use setGestureListener() method.
         *
         * @see #setGestureListener(GestureListener)
         */
        void onSingleTap(ScupDialog dialog, float x, float y);

        /**
         * This callback is called when remote device is double tapped by finger.
         * To register this callback, use setGestureListener() method.
         *
         * @see #setGestureListener(GestureListener)
         */
        void onDoubleTap(ScupDialog dialog, float x, float y);
    }

    /**
     * Callback of CaptureListener which will be called when the capture of remote device's dialog screen is completed.
     *
     * @see #requestCapture(CaptureListener)
     */
    public static interface CaptureListener {

        /**
         * This callback is called when remote device completes screen capture requested by requestCapture() method. To register this callback,
         * use requestCapture() method.
         *
         * @see #requestCapture(CaptureListener)
         */
        void onCapture(ScupDialog dialog, Bitmap bitmap);
    }

    /**
     * Callback of TitleButtonClickListener which will be called when the button at the top of the remote device's screen is clicked.
     *
     * @see #setTitleButtonClickListener(TitleButtonClickListener)
     */
    public static interface TitleButtonClickListener {

        /**
         * This callback is called when remote device's the button at the top of the screen is clicked. To register this callback, use
         * setTitleButtonClickListener() method.
         *
         * @see #setTitleButtonClickListener(TitleButtonClickListener)
         */
        void onClick(ScupDialog dialog);
    }

    /**
     * Callback of ActionButtonClickListener which will be called when the button at the bottom of the remote device's screen is clicked.
     *
     * @see #setActionButtonClickListener(ActionButtonClickListener)
     */
    public static interface ActionButtonClickListener {

        /**
         * This callback is called when remote device's the button at the bottom of the screen is clicked. To register this callback,
         * use setActionButtonClickListener() method.
         *
         * @see #setActionButtonClickListener(ActionButtonClickListener)
         */
        void onClick(ScupDialog dialog);
    }

    /**
     * Callback of BackPressedListener which will be called when the Back key of the remote device is pressed .
     *
     * @see #setBackPressedListener(BackPressedListener)
     */
    public static interface BackPressedListener {

        /**
         * This callback is called when the Back key of remote device is pressed. To register this callback, use setBackPressedListener() method.
         *
         * @see #setBackPressedListener(BackPressedListener)
         */
        void onBackPressed(ScupDialog dialog);
    }

    /**
     * Callback of LcdStateChangedListener which will be called when LCD screen is turned on or off.
     *
     * @see #setLcdStateChangedListener(LcdStateChangedListener)
     */
    public static interface LcdStateChangedListener {

        /**
         * This callback is called when remote device's LCD screen is changed. To register this callback, use setLcdStateChangedListener() method.
         *
         * @see #setLcdStateChangedListener(LcdStateChangedListener)
         */
        void onLcdStateChanged(ScupDialog dialog, boolean isOn);
    }

    /**
     * Override hook; it receives the source bitmap of the queued image named in a
     * resource-shortage message.
     */
    protected void onResourceShortage(Bitmap bitmap) {
        Log.e(TAG, "Resource is not enough");
    }

    /**
     * Override hook, called after a screen-config message only once the dialog is created; the new
     * sizes are already stored when it runs.
     */
    protected void onScreenChanged(float width, float height,
            int widthPixel, int heightPixel) {

    }

    /********************************* For XML *************************************/
    private ScupWidgetBase findWidgetByTag(String tag) {
        // Unlike findWidget, returns the nested match itself; the first match in list order wins.
        Iterator<ScupWidgetBase> itr = mWidgetList.iterator();

        while (itr.hasNext()) {
            ScupWidgetBase base = itr.next();
            ScupWidgetBase retBase = base.findWidgetByTag(tag);
            if (retBase != null) {
                return retBase;
            }
        }

        return null;
    }

    long getColorByAttribute(AttributeSet attrs, String name, String tag) {

        // -1 means the attribute is absent or invalid. A long is used so every 32-bit ARGB value
        // stays distinct from that sentinel.
        long color = -1;

        int id = attrs.getAttributeResourceValue(Scup.getXmlNameSpace(), name, 0);

        if (id == 0) {
            String value = attrs.getAttributeValue(Scup.getXmlNameSpace(), name);

            if (value == null) {
                return color;
            }

            // Exactly eight hex digits, read as one 32-bit value; "FF00FF00" parses to 4278255360,
            // which the caller narrows to an int color.
            Pattern pattern = Pattern.compile("^([A-Fa-f0-9]{8})$");
            Matcher result = pattern.matcher(value);

            if (result.matches()) {
                color = Long.parseLong(value, 16);
            } else {
                Log.w(tag, "Parsing XML : invalid value for '" + name + "' attribute");
            }
        } else {
            Resources resources = mContext.getResources();
            // Masked to unsigned, so a resource color of int -1 becomes 4294967295 instead of
            // colliding with the -1 meaning not found.
            color = resources.getColor(id) & 0xFFFFFFFFL;
        }

        return color;
    }

    void parseXml(XmlPullParser parser) {

        // Each attribute present is applied through the public setters, so it is validated and
        // sent at once. Numeric attributes use Float.parseFloat and throw NumberFormatException on
        // bad text.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        String defaultNameSpace = Scup.getXmlNameSpace();
        String strTemp = "";
        int iTemp = 0;

        // A string resource reference takes precedence over a literal title.
        int id = attrs.getAttributeResourceValue(defaultNameSpace, "title", 0);

        if (id == 0) {
            strTemp = attrs.getAttributeValue(defaultNameSpace, "title");
            if (strTemp != null) {
                setTitle(strTemp);
            }
        } else {
            setTitle(id);
        }

        iTemp = attrs.getAttributeResourceValue(defaultNameSpace, "bgImage", 0);
        if (iTemp != 0) {
            setBackgroundImage(iTemp);
        }

        strTemp = attrs.getAttributeValue(defaultNameSpace, "widgetGap");
        if (strTemp != null) {
            setWidgetGap(Float.parseFloat(strTemp));
        }

        iTemp = attrs.getAttributeResourceValue(defaultNameSpace, "actionButtonIcon", 0);
        if (iTemp != 0) {
            setActionButton(iTemp);
        }

        // Only "false" changes anything, since back is enabled by default; "true" is accepted
        // silently and any other text is logged.
        strTemp = attrs.getAttributeValue(defaultNameSpace, "backEnabled");
        if (strTemp != null) {
            if (strTemp.equals("false")) {
                setBackEnabled(false);
            } else if (strTemp.equals("true") == false) {
                Log.w(TAG, "Parsing XML : invalid value for 'backEnabled' attribute");
            }
        }

        long color = getColorByAttribute(attrs, "bgColor", TAG);
        if (color != -1) {
            setBackgroundColor((int) color);
        }

        color = getColorByAttribute(attrs, "titleBgColor", TAG);
        if (color != -1) {
            setTitleBackgroundColor((int) color);
        }

        color = getColorByAttribute(attrs, "titleBorderColor", TAG);
        if (color != -1) {
            setTitleBorderColor((int) color);
        }

        // Only "none" is applied; "underline" matches the default style and any other word is
        // logged.
        strTemp = attrs.getAttributeValue(defaultNameSpace, "titleBorderStyle");
        if (strTemp != null) {
            if (strTemp.equals("none")) {
                setTitleBorderStyle(TITLE_BORDER_NONE);
            } else if (strTemp.equals("underline") == false) {
                Log.w(TAG, "Parsing XML : invalid value for 'titleBorderStyle' attribute");
            }
        }

        strTemp = attrs.getAttributeValue(defaultNameSpace, "titleBorderWidth");
        if (strTemp != null) {
            setTitleBorderWidth(Float.parseFloat(strTemp));
        }

        iTemp = attrs.getAttributeResourceValue(defaultNameSpace, "titleButtonIcon", 0);
        if (iTemp != 0) {
            setTitleButton(iTemp);
        }

        color = getColorByAttribute(attrs, "titleTextColor", TAG);
        if (color != -1) {
            setTitleTextColor((int) color);
        }

        strTemp = attrs.getAttributeValue(defaultNameSpace, "titleTextSize");
        if (strTemp != null) {
            setTitleTextSize(Float.parseFloat(strTemp));
        }

        // The attribute name is matched exactly as spelled; only "true" is applied, since
        // transparency is off by default.
        strTemp = attrs.getAttributeValue(defaultNameSpace, "titleTranparencyEnabled");
        if (strTemp != null) {

            if (strTemp.equals("true")) {
                setTitleTransparencyEnabled(true);
            } else if (strTemp.equals("false") == false) {
                Log.w(TAG, "Parsing XML : invalid value for 'titleTranparencyEnabled' attribute");
            }
        }

        // Both flags are OR-ed, so two true attributes give 3. The alignment is sent only when at
        // least one is true; false for both leaves it unsent.
        boolean alignFound = false;
        int align = WIDGET_ALIGN_NONE;
        strTemp = attrs.getAttributeValue(defaultNameSpace, "alignVerticalCenter");
        if (strTemp != null) {
            if (strTemp.equals("true")) {
                alignFound = true;
                align |= WIDGET_ALIGN_VERTICAL_CENTER;
            } else if (strTemp.equals("false") == false) {
                Log.w(TAG, "Parsing XML : invalid value for 'alignVerticalCenter' attribute");
            }
        }

        strTemp = attrs.getAttributeValue(defaultNameSpace, "alignHorizontalCenter");
        if (strTemp != null) {
            if (strTemp.equals("true")) {
                alignFound = true;
                align |= WIDGET_ALIGN_HORIZONTAL_CENTER;
            } else if (strTemp.equals("false") == false) {
                Log.w(TAG, "Parsing XML : invalid value for 'alignHorizontalCenter' attribute");
            }
        }

        if (alignFound == true) {
            setWidgetAlignment(align);
        }
    }
}
