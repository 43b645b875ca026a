/*
 * Wraps a communicator from ScupCommunicatorFactory and tracks this app's connection to the remote
 * device. The constructor attaches an internal listener, then either posts the connection
 * callbacks when the link is already up or starts a connection. Communicator events update
 * mConnected and are forwarded to the caller's ConnectionListener. Feature queries read string
 * values from the communicator, and mRefCount counts live users so that finish disconnects only at
 * zero. Every method throws IllegalStateException after finish has run.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.net.BindException;

public class ScupDevice {
    private static final String TAG = ScupDevice.class.getSimpleName();

    /* ScupDevice State */
    public static final int STATE_CONNECTED = 0x0;
    public static final int STATE_DISCONNECTED = 0x1;
    public static final int STATE_DISABLE = 0x2;

    /* Receives connection state changes of the device. */
    public static interface ConnectionListener {
        /** Callback when device is connected */
        public void onConnect();
        /** Callback when device is disconnected */
        public void onDisconnect();
        /** Callback when communication interface is created */
        public void onReady();
    }

    private ScupCommunicator mCom;
    private final Context mContext;

    private boolean mConnected;
    private final ConnectionListener mDeviceListener;

    /**
     * Translates communicator events into mConnected updates and forwards them to the caller's
     * listener; each callback returns 0.
     */
    private final ScupCommunicator.OnDeviceListener mCommunicatorListener = new ScupCommunicator.OnDeviceListener() {
        @Override
        public int onDisconnect() {
            Log.e(TAG, "Service is disconnected");

            mConnected = false;
            if (mDeviceListener != null) {
                mDeviceListener.onDisconnect();
            }
            return 0;
        }

        @Override
        public int onConnect() {
            Log.i(TAG, "Service is connected");

            mConnected = true;
            if (mDeviceListener != null) {
                mDeviceListener.onConnect();
            }

            return 0;
        }

        @Override
        public int onBind() {
            Log.i(TAG, "Service is bound");

            if (mDeviceListener != null) {
                mDeviceListener.onReady();
            }
            return 0;
        }
    };

    /**
     * Set once by finish and never reset, so a finished instance cannot be reused.
     */
    private boolean mFinished = false;

    public ScupDevice(Context context, ConnectionListener listener) {
        Log.i(TAG, "Initilize ScupDevice");

        if (!Scup.isInitialized()) {
            throw new IllegalStateException("Scup is not initialized");
        }

        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        mContext = context;
        mConnected = false;

        mCom = ScupCommunicatorFactory.getCommunicator(mContext);
        // Installed before mDeviceListener is assigned, so a callback arriving in that gap finds
        // the listener null and is not forwarded.
        mCom.setOnDeviceListener(mCommunicatorListener);

        mDeviceListener = listener;

        if (mCom.isConnected()) {
            Log.i(TAG, "Communicator is already connected.");
            // Posting means the caller's listener fires only after the constructor returns. A
            // no-argument Handler needs a Looper on the constructing thread.
            new Handler().post( new Runnable() {

                @Override
                public void run() {
                    mDeviceListener.onReady();

                    // The state is read again when the runnable runs, because the link may have
                    // changed since the check above.
                    if(mCom.isConnected()) {
                        mConnected = true;
                        mDeviceListener.onConnect();
                    } else {
                        mConnected = false;
                        mDeviceListener.onDisconnect();
                    }
                }
            });
        } else {
            // A failed connect only prints a stack trace; the object is still built and counted.
            if (!mCom.connect("")) {
                try {
                    throw new BindException("cannot bind service.");
                } catch (BindException e) {
                    e.printStackTrace();
                }
            }
        }
        // Counts this instance as a user of mCom; finish decrements it.
        mCom.mRefCount++;
    }

    public int isConnected() {
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        // Reports connection state as one of the int constants rather than a boolean.
        return (mConnected ? STATE_CONNECTED : STATE_DISCONNECTED);
    }

    public boolean register() {
        Log.i(TAG, "Register this application");
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        return mCom.setVisibility(true);
    }

    public boolean unregister() {
        Log.i(TAG, "Unregister this application");
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        return mCom.setVisibility(false);
    }

    public boolean isRegistered() {
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        return mCom.isRegistered();
    }

    public int getDialogResourceLimitSize() {
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        try {
            // A feature string of "512" yields 512. A non-numeric or null value makes parseInt
            // throw NumberFormatException, and the method returns 0.
            return Integer.parseInt(mCom.getRemoteDeviceFeature("DIALOGSIZELIMIT"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getVersionCode() {
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        try {
            return Integer.parseInt(mCom.getRemoteDeviceFeature("VERSIONCODE"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getVersionName() {
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        try {
            // Joins three features with dots, so "1", "2" and "0" give "1.2.0".
            return (mCom.getRemoteDeviceFeature("MAJORVERSION") + "." +
                    mCom.getRemoteDeviceFeature("MINORVERSION") + "." +
                    mCom.getRemoteDeviceFeature("PATCHVERSION"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    int getType() {
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        try {
            return Integer.parseInt(mCom.getRemoteDeviceFeature("DEVICETYPE"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void finish() {
        Log.i(TAG, "Finish ScupDevice");
        if (mFinished) {
            throw new IllegalStateException("Already finished");
        }
        mFinished = true;
        // Detached first so that no later communicator event reaches this finished instance.
        mCom.unsetOnDeviceListener(mCommunicatorListener);

        // With a count of 2, the first finish leaves 1 and keeps the link; the next drops it to 0,
        // disconnects and clears mCom.
        if (--mCom.mRefCount <= 0) {
            Log.i(TAG, "Really disconnect");
            if (mCom != null) {
                mCom.disconnect();
                mCom = null;
            }
        }
    }
}
