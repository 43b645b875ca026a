package com.samsung.android.sdk.cup;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable object that represents CUP IPC interface command.
 *
 */
final class ScupIPCCommand implements Parcelable{
    private static final boolean NOLOG = true;
    private static final String TAG = ScupIPCCommand.class.getSimpleName();
    private int mCommand = 0;
    private int mDataLength = 0;
    private byte[] mData;
    private String mPackageName = "";

    /**
     * Return a new command.
     */
    public ScupIPCCommand() {
    }

    /**
     * Create a new command with a given type and data.
     *
     * @param command A type of command.
     * @param data Data bytes.
     * @param dataLength Data byte length.
     */
    public ScupIPCCommand(int command, byte[] data, int dataLength) {
        setCommand(command);
        setData(data, dataLength);
    }
    private ScupIPCCommand(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Set data and length
     *
     * @param data Data bytes.
     * @param length Data byte length.
     */
    public void setData(byte[] data, int length) {
        mDataLength = length;
        mData = data;
    }

    /**
     * Get a data byte returned by callback.
     *
     * @return a byte array containing return data. null if no data has been set.
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * Set a command type.
     * @param command A type of command.
     */
    public void setCommand(int command) {
        mCommand = command;
    }

    /**
     * Get a command type.
     * @return a command type.
     */
    public int getCommand() {
        return mCommand;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mCommand);
        dest.writeInt(mDataLength);
        if(mDataLength > 0)
        {
            dest.writeByteArray(mData);
        }
    }

    /**
     * Read data from a given parcel object.
     *
     * @param in A parcel object that a command is recovered from
     */
    public void readFromParcel(Parcel in)
    {
        mPackageName = in.readString();
        mCommand = in.readInt();
        mDataLength = in.readInt();
        if(mData != null)
        {
            mData = null;
        }
        if(mDataLength > 0)
        {
            if(mDataLength > in.dataAvail())
            {
                throw new BadParcelableException("data length exceeds parcel size");
            }
            mData = new byte[mDataLength];
            in.readByteArray(mData);
        }
    }

    /**
     * Creator object to generate a command object
     */
    public static final Parcelable.Creator<ScupIPCCommand> CREATOR
    = new Parcelable.Creator<ScupIPCCommand>() {
        public ScupIPCCommand createFromParcel(Parcel in) {
            return new ScupIPCCommand(in);
        }

        public ScupIPCCommand[] newArray(int size) {
            return new ScupIPCCommand[size];
        }
    };
}
