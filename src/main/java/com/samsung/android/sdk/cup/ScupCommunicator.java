/*
 * Builds outgoing widget commands in one reusable 32 KB little-endian buffer, and routes incoming
 * commands and control messages to dialogs and listeners. packCommand resets the buffer and writes
 * a six-byte header, pack*Param calls each append a type byte and a value, and send() hands the
 * bytes to the subclass transport and rewinds. Every sender shares the buffer, so a command must
 * be packed and sent before another begins. Incoming data reaches onCommandReceive: data commands
 * are posted to the main thread and decoded by onCommand, while control commands change connection
 * state or build replies directly.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class ScupCommunicator {
    private static final String TAG = ScupCommunicator.class.getSimpleName();
    public static final byte RECV_CREATE = 5;
    private static final byte RECV_DESTROY = 6;
    private static final byte RECV_PAUSE = 7;
    private static final byte RECV_RESUME = 8;
    private static final byte RECV_RECOVERY = 9;
    /**
     * Capacity of one packed command; a write past it throws an index-out-of-bounds exception from
     * the array or the ByteBuffer.
     */
    protected static final int BUFFER_SIZE = 32768;
    private static final int TEXT_LENGTH_LIMIT = 1000;
    static final int CTRLCMD_CONNECTED_SPP = 0x80000001;
    static final int CTRLCMD_DISCONNECTED_SPP = 0x80000002;
    static final int CTRLCMD_REQ_DIALOG_ID_LIST = 0x80000003;
    static final int CTRLCMD_RES_DIALOG_ID_LIST = 0x80000004;
    static final int CTRLCMD_REQ_ECHO = 0x80000005;
    static final int CTRLCMD_RES_ECHO = 0x80000006;
    static final int DATA_TYPE_NONE = 0;
    static final int DATA_TYPE_BYTE = 1;
    static final int DATA_TYPE_SHORT = 2;
    static final int DATA_TYPE_INT = 3;
    static final int DATA_TYPE_LONG = 4;
    static final int DATA_TYPE_FLOAT = 5;
    static final int DATA_TYPE_DOUBLE = 6;
    static final int DATA_TYPE_STRING = 7;
    static final int COMMAND_DATA = 0;
    static final int COMMAND_REQ_REGISTER = 2;
    static final int COMMAND_RES_REGISTER = 3;
    static final int COMMAND_REQ_UNREGISTER = 4;
    static final int COMMAND_RES_UNREGISTER = 5;
    static final int COMMAND_REQ_ISREGISTERED_APP = 10;
    static final int COMMAND_RES_ISREGISTERED_APP = 11;
    /**
     * Filled by the set methods with duplicates skipped; onConnect and onDisconnect walk both
     * lists in insertion order.
     */
    private final List<ScupCommunicator.OnCommandListener> mListener = new ArrayList<>();
    private final List<ScupCommunicator.OnDeviceListener> mDeviceListener = new ArrayList<>();
    private boolean mConnected = false;
    int mRefCount = 0;
    /**
     * mData is the outgoing buffer and mDataSize its write cursor; every pack method writes at
     * mDataSize and advances it by the number of bytes written.
     */
    private final byte[] mData = new byte[BUFFER_SIZE];
    private int mDataSize = 0;
    private int mCommandType = 0;
    /**
     * Views the same array as mData, so absolute ByteBuffer puts and direct array writes land in
     * the same bytes; absolute puts leave the buffer position untouched, which is why mDataSize is
     * advanced by hand.
     */
    private final ByteBuffer mDataBuffer = ByteBuffer.wrap(this.mData);

    ScupCommunicator(Context context) {
        // Multi-byte values written through mDataBuffer come out least significant byte first, the
        // same order packCommand writes the ids in by hand.
        this.mDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    abstract String getRemoteDeviceFeature(String feature);

    abstract boolean setVisibility(boolean visible);

    abstract boolean isRegistered();

    abstract boolean connect(Object target);

    abstract void disconnect();

    abstract int send(int commandType, byte[] data, int length);

    /**
     * A listener already in the list is not added again, so it receives each event once.
     */
    void setOnCommandListener(ScupCommunicator.OnCommandListener listener) {
        Log.i(TAG, "Set command listener");
        if(this.mListener.contains(listener)) {
        } else {
            this.mListener.add(listener);
        }
    }

    void setOnDeviceListener(ScupCommunicator.OnDeviceListener listener) {
        Log.i(TAG, "Set device listener");
        if(this.mDeviceListener.contains(listener)) {
        } else {
            this.mDeviceListener.add(listener);
        }
    }

    void unsetOnDeviceListener(ScupCommunicator.OnDeviceListener listener) {
        Log.i(TAG, "Unset device listener");
        this.mDeviceListener.remove(listener);
    }

    boolean isConnected() {
        return this.mConnected;
    }

    /**
     * When disconnected, nothing is sent and the cursor is not rewound, so the next packCommand or
     * setCommandType discards those bytes. After a send the cursor returns to zero and the
     * transport's result is returned.
     */
    int send() {
        if(!this.mConnected) {
            return 0;
        } else {
            int ret = this.send(this.mCommandType, this.mData, this.mDataSize);
            this.mDataSize = 0;
            return ret;
        }
    }

    /**
     * Rewinds the buffer and records the command type that the next send uses.
     */
    void setCommandType(int commandType) {
        this.mDataSize = 0;
        this.mCommandType = commandType;
    }

    // Header: dialog id and widget id as little-endian shorts, then class type and function
    void packCommand(short dialogId, short widgetId, int classType, int function) {
        // Each new command starts from an empty buffer with COMMAND_DATA as its type; ids go low
        // byte first, so dialog id 0x0102 becomes 0x02 then 0x01.
        this.mDataSize = 0;
        this.mCommandType = COMMAND_DATA;
        this.mData[this.mDataSize++] = (byte)(dialogId & 255);
        this.mData[this.mDataSize++] = (byte)((dialogId & 0xff00) >> 8);
        this.mData[this.mDataSize++] = (byte)(widgetId & 255);
        this.mData[this.mDataSize++] = (byte)((widgetId & 0xff00) >> 8);
        // Class type keeps its low 7 bits and function its low 6, the same masks onCommand applies
        // when decoding; e.g. function 33 stays 33 while 64 becomes 0.
        this.mData[this.mDataSize++] = (byte)(classType & 127);
        this.mData[this.mDataSize++] = (byte)(function & 63);
    }

    void packVoidParam() {
        // Type bytes always carry 192 in the top two bits, the data type in the low three bits,
        // and 16 when another parameter follows; a void parameter is this byte alone.
        byte dataType = (byte)(192 | DATA_TYPE_NONE);
        this.mDataBuffer.put(this.mDataSize, dataType);
        ++this.mDataSize;
    }

    void packByteParam(byte param, boolean hasNextParam) {
        // A byte parameter takes two bytes; e.g. value 1 with a following parameter packs 0xD1
        // then 0x01.
        byte dataType = (byte)(192 | DATA_TYPE_BYTE | (hasNextParam?16:0));
        this.mDataBuffer.put(this.mDataSize, dataType);
        ++this.mDataSize;
        this.mDataBuffer.put(this.mDataSize, param);
        ++this.mDataSize;
    }

    void packByteArrayParam(byte[] param, boolean hasNextParam) {
        // Adds 8 to the flag bits, then sends the buffer so far as one transmission and the raw
        // array as a second with the same command type, so the array is never copied into mData.
        // The second call goes straight to the abstract send and skips the connection check in
        // send().
        this.mData[this.mDataSize++] = (byte) (192 | DATA_TYPE_BYTE | (hasNextParam ? 24 : 8));
        this.send();
        this.send(this.mCommandType, param, param.length);
    }

    void packByteArrayParam(byte[] param, int offset, int length) {
        // Appends raw bytes with no type byte or length in front.
        System.arraycopy(param, offset, this.mData, this.mDataSize, length);
        this.mDataSize += length;
    }

    void packShortParam(short param, boolean hasNextParam) {
        // Short, int, float, double and long parameters are a type byte followed by 2, 4, 4, 8 or
        // 8 little-endian bytes.
        byte dataType = (byte)(192 | DATA_TYPE_SHORT | (hasNextParam?16:0));
        this.mDataBuffer.put(this.mDataSize, dataType);
        ++this.mDataSize;
        this.mDataBuffer.putShort(this.mDataSize, param);
        this.mDataSize += 2;
    }

    void packIntParam(int param, boolean hasNextParam) {
        byte dataType = (byte)(192 | DATA_TYPE_INT | (hasNextParam?16:0));
        this.mDataBuffer.put(this.mDataSize, dataType);
        ++this.mDataSize;
        this.mDataBuffer.putInt(this.mDataSize, param);
        this.mDataSize += 4;
    }

    void packIntArrayParam(int[] params, boolean hasNextParam) {
        byte dataType = (byte)(192 | DATA_TYPE_INT | (hasNextParam?16:0));
        this.mDataBuffer.put(this.mDataSize, dataType);
        ++this.mDataSize;
        // The element count is stored in one byte before the values; e.g. {7, 9} packs the type
        // byte, 0x02, 07 00 00 00 and 09 00 00 00, ten bytes in all.
        this.mDataBuffer.put(this.mDataSize, (byte)params.length);
        ++this.mDataSize;

        for(int i = 0; i < params.length; ++i) {
            this.mDataBuffer.putInt(this.mDataSize, params[i]);
            this.mDataSize += 4;
        }

    }

    void packFloatParam(float param, boolean hasNextParam) {
        byte dataType = (byte)(192 | DATA_TYPE_FLOAT | (hasNextParam?16:0));
        this.mDataBuffer.put(this.mDataSize, dataType);
        ++this.mDataSize;
        this.mDataBuffer.putFloat(this.mDataSize, param);
        this.mDataSize += 4;
    }

    void packDoubleParam(double param, boolean hasNextParam) {
        byte dataType = (byte)(192 | DATA_TYPE_DOUBLE | (hasNextParam?16:0));
        this.mDataBuffer.put(this.mDataSize, dataType);
        ++this.mDataSize;
        this.mDataBuffer.putDouble(this.mDataSize, param);
        this.mDataSize += 8;
    }

    void packLongParam(long param, boolean hasNextParam) {
        byte dataType = (byte)(192 | DATA_TYPE_LONG | (hasNextParam?16:0));
        this.mDataBuffer.put(this.mDataSize, dataType);
        ++this.mDataSize;
        this.mDataBuffer.putLong(this.mDataSize, param);
        this.mDataSize += 8;
    }

    void packStringParam(String param, boolean hasNextParam) {
        // Strings over 1000 characters are rejected before any byte is written, so the buffer is
        // left as it was.
        if(param.length() > TEXT_LENGTH_LIMIT) {
            throw new IllegalArgumentException("String Length is too long : " + param.length());
        } else {
            byte dataType = (byte)(192 | DATA_TYPE_STRING | (hasNextParam?16:0));
            this.mData[this.mDataSize++] = dataType;
            if(param.length() > 32767) {
                this.mData[this.mDataSize++] = -1;
                this.mData[this.mDataSize++] = 127;
            } else {
                // The length is the count of UTF-16 code units, low byte first, and each unit then
                // takes two bytes; e.g. "ab" packs the type byte, 02 00, 61 00, 62 00.
                this.mData[this.mDataSize++] = (byte)(param.length() & 255);
                this.mData[this.mDataSize++] = (byte)((param.length() & 0xff00) >> 8);
            }

            try {
                byte[] value = param.getBytes("UTF-16LE");

                for(int i = 0; i < value.length; ++i) {
                    this.mData[this.mDataSize++] = value[i];
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    void packStringArrayParam(String[] params, boolean hasNextParam) {
        // Lays out a count byte, then every length, then every string's bytes; lengths are checked
        // one at a time, so a too-long string throws after earlier lengths have already advanced
        // the cursor.
        byte dataType = (byte) (192 | DATA_TYPE_STRING | (hasNextParam?16:0));
        this.mData[this.mDataSize++] = dataType;
        this.mDataBuffer.put(this.mDataSize, (byte) params.length);
        ++this.mDataSize;

        int i;
        for(i = 0; i < params.length; ++i) {
            if(params[i].length() > TEXT_LENGTH_LIMIT) {
                throw new IllegalArgumentException("String Length is too long : " + params[i].length());
            }

            if(params[i].length() > 32767) {
                this.mData[this.mDataSize++] = -1;
                this.mData[this.mDataSize++] = 127;
            } else {
                this.mData[this.mDataSize++] = (byte)(params[i].length() & 255);
                this.mData[this.mDataSize++] = (byte)((params[i].length() & 0xff00) >> 8);
            }
        }

        for(i = 0; i < params.length; ++i) {
            try {
                byte[] value = params[i].getBytes("UTF-16LE");

                for(int j = 0; j < value.length; ++j) {
                    this.mData[this.mDataSize++] = value[j];
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Packs the bitmap as four int parameters: the id cast to int, which keeps its low 32 bits,
     * then width, height and an alpha flag. A null bitmap gives zero for the last three, and only
     * the last parameter uses the caller's hasNextParam.
     */
    void packBitmapParam(long image, Bitmap bitmap, boolean hasNextParam) {
        int width = 0;
        int height = 0;
        boolean hasAlpha = false;
        if(bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            hasAlpha = bitmap.hasAlpha();
        }

        this.packIntParam((int)image, true);
        this.packIntParam(width, true);
        this.packIntParam(height, true);
        this.packIntParam(hasAlpha?1:0, hasNextParam);
    }

    /**
     * Writes four parallel int arrays (ids, widths, heights, alpha flags) rather than one record
     * per bitmap; bitmaps must hold at least images.length entries, and null entries give zeros.
     */
    void packBitmapArrayParam(int[] images, Bitmap[] bitmaps, boolean hasNextParam) {
        int[] widths = new int[images.length];
        int[] heights = new int[images.length];
        int[] hasAlphas = new int[images.length];

        for(int i = 0; i < images.length; ++i) {
            if(bitmaps[i] == null) {
                widths[i] = 0;
                heights[i] = 0;
                hasAlphas[i] = 0;
            } else {
                widths[i] = bitmaps[i].getWidth();
                heights[i] = bitmaps[i].getHeight();
                hasAlphas[i] = bitmaps[i].hasAlpha()?1:0;
            }
        }

        this.packIntArrayParam(images, true);
        this.packIntArrayParam(widths, true);
        this.packIntArrayParam(heights, true);
        this.packIntArrayParam(hasAlphas, hasNextParam);
    }

    /**
     * The data type is the low three bits of the type byte and the next-parameter flag is bit 16,
     * matching what the pack methods write.
     */
    static int unpackDataType(ByteBuffer buffer, int offset) {
        return buffer.get(offset) & 7;
    }

    static boolean unpackNextParamFlag(ByteBuffer buffer, int offset) {
        return (buffer.get(offset) & 16) == 16;
    }

    /**
     * These helpers read at an absolute offset and leave the buffer position unchanged; multi-byte
     * values use whatever byte order the caller set on the buffer.
     */
    static byte unpackByteParam(ByteBuffer buffer, int offset) {
        return buffer.get(offset);
    }

    static short unpackShortParam(ByteBuffer buffer, int offset) {
        return buffer.getShort(offset);
    }

    static int unpackIntParam(ByteBuffer buffer, int offset) {
        return buffer.getInt(offset);
    }

    static long unpackLongParam(ByteBuffer buffer, int offset) {
        return buffer.getLong(offset);
    }

    static float unpackFloatParam(ByteBuffer buffer, int offset) {
        return buffer.getFloat(offset);
    }

    static double unpackDoubleParam(ByteBuffer buffer, int offset) {
        return buffer.getDouble(offset);
    }

    static String unpackStringParam(ByteBuffer buffer, int offset) {
        short length = buffer.getShort(offset);
        // The length counts UTF-16 units after a two-byte prefix; e.g. length 3 at offset 10 needs
        // bytes 12 to 17, so the limit must be at least 18. A negative or too-large length returns
        // null.
        if(length < 0 || length * 2 > buffer.limit() - (offset + 2)) {
            Log.w(TAG, "Invalid string length : " + length);
            return null;
        }

        try {
            // Reads the backing array at the absolute offset, which lines up with the buffer only
            // when its array offset is zero, as with ByteBuffer.wrap.
            return new String(buffer.array(), offset + 2, length * 2, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    void onCommand(byte[] data) {
        Log.d(TAG, "onCommand");
        // With no dialog list there is nothing to route to, and the data is dropped.
        ArrayList<ScupDialog> dialogArray = ScupDialog.getDialogArray(false);
        if(dialogArray == null) {
        } else {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Relative reads consume the six-byte header written by packCommand, leaving the
            // position at 6, the same offset later handed to dialog.onCommand.
            short dialogId = buffer.getShort();
            short widgetId = buffer.getShort();
            int classType = buffer.get() & 127;
            int function = buffer.get() & 63;
            // Iterates over a copy so that callbacks which create or destroy dialogs do not change
            // the list being walked.
            ArrayList<ScupDialog> dialogArrayClone = new ArrayList<>(dialogArray);
            Iterator<ScupDialog> iterator = dialogArrayClone.iterator();

            while(iterator.hasNext()) {
                ScupDialog dialog = iterator.next();
                if(dialog.getId() == dialogId) {
                    // Class type 2 carries dialog lifecycle events
                    if(classType == 2) {
                        // Lifecycle functions return after the first dialog with the matching id;
                        // other class types keep scanning and reach every dialog with that id.
                        switch(function) {
                            case RECV_CREATE:
                                if(dialog.isDestroyed()) {
                                    dialog.onCreateFailed("ALREADY_FINISHED");
                                } else if(dialog.isCreated()) {
                                    Log.i("Communicator", "onCreate() is ignored because the dialog is alread created. (" + dialog.getId() + ")");
                                } else {
                                    // Create may carry an optional byte parameter holding the
                                    // image type, read only when the next type byte says byte;
                                    // that type byte is consumed either way.
                                    int dataType = buffer.get() & 7;
                                    if(dataType == DATA_TYPE_BYTE) {
                                        int imageType = buffer.get();
                                        dialog.setImageType(imageType);
                                    }

                                    dialog.onCreate();
                                    dialog.update("onCreate");
                                }
                                return;
                            case RECV_DESTROY:
                                if(!dialog.isDestroyed()) {
                                    dialog.onDestroy();
                                    return;
                                }
                                return;
                            case RECV_PAUSE:
                                if(!dialog.isDestroyed()) {
                                    // The pausing flag is set only for the duration of onPause.
                                    dialog.setPausing(true);
                                    dialog.onPause();
                                    dialog.setPausing(false);
                                    return;
                                }

                                Log.i("Communicator", "onPause() is ignored because the dialog is alread finished. (" + dialog.getId() + ")");
                                return;
                            case RECV_RESUME:
                                if(!dialog.isDestroyed()) {
                                    dialog.onResume();
                                    return;
                                }

                                Log.i("Communicator", "onResume() is ignored because the dialog is alread finished. (" + dialog.getId() + ")");
                                return;
                            case RECV_RECOVERY:
                                if(!dialog.isDestroyed()) {
                                    // A recovery for a dialog that has not yet been created runs
                                    // onCreate and update first, then onRecovery.
                                    if(!dialog.isCreated()) {
                                        dialog.onCreate();
                                        dialog.update("onCreate");
                                    }

                                    dialog.onRecovery();
                                    return;
                                }

                                Log.i("Communicator", "onRecovery() is ignored because the dialog is alread finished. (" + dialog.getId() + ")");
                                return;
                            // Other lifecycle functions go to the dialog's own handler; a
                            // destroyed dialog falls out of the switch to the ignore log below.
                            default:
                                if(!dialog.isDestroyed()) {
                                    dialog.onCommand(widgetId, classType, function, buffer, 6);
                                    return;
                                }
                        }

                        Log.i("Communicator", "onCommand() is ignored because the dialog is alread finished. (" + dialog.getId() + ")");
                        return;
                    }

                    if(!dialog.isDestroyed()) {
                        dialog.onCommand(widgetId, classType, function, buffer, 6);
                    } else {
                        Log.i("Communicator", "onCommand() is ignored because the dialog is alread finished. (" + dialog.getId() + ")");
                    }
                }
            }

        }
    }

    void onConnect() {
        Log.i(TAG, "Communicator is connected to service");
        // Set before listeners run so that any command they send goes out. Each listener gets
        // onBind then onConnect, command listeners before device listeners, and their int results
        // are ignored.
        this.mConnected = true;
        Iterator<ScupCommunicator.OnCommandListener> commandIterator = this.mListener.iterator();

        while(commandIterator.hasNext()) {
            ScupCommunicator.OnCommandListener listener = commandIterator.next();
            listener.onBind();
            listener.onConnect();
        }

        Iterator<ScupCommunicator.OnDeviceListener> deviceIterator = this.mDeviceListener.iterator();

        while(deviceIterator.hasNext()) {
            ScupCommunicator.OnDeviceListener listener = deviceIterator.next();
            listener.onBind();
            listener.onConnect();
        }

    }

    void onDisconnect() {
        Log.i(TAG, "Communicator is disconnected from service");
        Iterator<ScupCommunicator.OnCommandListener> commandIterator = this.mListener.iterator();

        while(commandIterator.hasNext()) {
            ScupCommunicator.OnCommandListener listener = commandIterator.next();
            listener.onDisconnect();
        }

        Iterator<ScupCommunicator.OnDeviceListener> deviceIterator = this.mDeviceListener.iterator();

        while(deviceIterator.hasNext()) {
            ScupCommunicator.OnDeviceListener listener = deviceIterator.next();
            listener.onDisconnect();
        }

        // Cleared only after every listener has been told, so sends made inside onDisconnect still
        // reach the transport.
        this.mConnected = false;
    }

    ScupIPCCommand onCommandReceive(ScupIPCCommand command) {
        Log.d(TAG, "onCommandReceive()");
        ScupIPCCommand ret = null;
        switch(command.getCommand()) {
            // Data commands are handed to the main looper, so onCommand and the dialog callbacks
            // run on the main thread; control commands run on the calling thread.
            case COMMAND_DATA:
                (new Handler(Looper.getMainLooper())).post(new ScupCommunicator.RunnableArg(command.getData()));
                break;
            case CTRLCMD_CONNECTED_SPP:
                Log.i(TAG, "CTRLCMD_CONNECTED_SPP");
                this.onConnect();
                break;
            case CTRLCMD_DISCONNECTED_SPP:
                Log.i(TAG, "CTRLCMD_DISCONNECTED_SPP");
                this.onDisconnect();
                break;
            case CTRLCMD_REQ_DIALOG_ID_LIST:
                Log.i(TAG, "CTRLCMD_REQ_DIALOG_ID_LIST");
                ArrayList<ScupDialog> dialogList = ScupDialog.getDialogArray(false);
                // The reply is a short count followed by one short per dialog id, little-endian;
                // e.g. ids 1 and 5 give 02 00 01 00 05 00, six bytes.
                ByteBuffer dataBuffer = ByteBuffer.allocate(dialogList.size() * 2 + 2);
                dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
                dataBuffer.putShort((short)dialogList.size());

                for(int i = 0; i < dialogList.size(); ++i) {
                    dataBuffer.putShort(dialogList.get(i).getId());
                }

                ret = new ScupIPCCommand(CTRLCMD_RES_DIALOG_ID_LIST, dataBuffer.array(), dataBuffer.position());
                break;
            case CTRLCMD_REQ_ECHO:
                Log.i(TAG, "CTRLCMD_REQ_ECHO");
                // The echo reply is a single byte: 1 when any dialog exists, 0 otherwise.
                byte[] echoData = new byte[]{(byte)(ScupDialog.getDialogArray(false).size() > 0?1:0)};
                ret = new ScupIPCCommand(CTRLCMD_RES_ECHO, echoData, 1);
                break;
            default:
                Log.w(TAG, "Received unknown handler command : " + command.getCommand());
        }

        return ret;
    }

    /**
     * Carries one received payload onto the main thread, where run passes it to onCommand.
     */
    class RunnableArg implements Runnable {
        byte[] mData;

        public RunnableArg(byte[] data) {
            this.mData = data;
        }

        @Override
        public void run() {
            ScupCommunicator.this.onCommand(this.mData);
        }
    }

    /**
     * Notified from onConnect and onDisconnect after the command listeners, with their int results
     * ignored.
     */
    interface OnDeviceListener {
        int onBind();

        int onConnect();

        int onDisconnect();
    }

    interface OnCommandListener {
        int onBind();

        int onConnect();

        int onDisconnect();

        int onCommand(byte[] data, int length);

        int onControlCommand(int command, byte[] data, int length);
    }
}
