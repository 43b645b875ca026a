package com.samsung.android.sdk;

/**
 * Thrown when the SDK cannot run on this phone; the type tells why.
 */
public class SsdkUnsupportedException extends Exception {
    private final int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
