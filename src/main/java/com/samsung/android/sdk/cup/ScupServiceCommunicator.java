/*
 * Carries commands between the app and a remote service over Android binder IPC. connect requests
 * an asynchronous bind. When the bind completes, mConnection stores mService and registers
 * mIPCCallback under the app's package name, so commands from the service reach the base class's
 * onCommandReceive. Every outgoing operation checks mService first and returns false, -1 or null
 * until the bind has completed. mBindRequested keeps repeated connect calls from issuing a second
 * bind while one is pending.
 */
package com.samsung.android.sdk.cup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class ScupServiceCommunicator extends ScupCommunicator {
  private static final String TAG = ScupServiceCommunicator.class.getSimpleName();

  ServiceConnection mConnection = new ServiceConnection() {
    public void onServiceConnected(ComponentName className, IBinder service) {
      mService = IcupIPCInterface.Stub.asInterface(service);
      try {
        mService.setCallback(mIPCCallback, mPackageName);
        // The pending flag is cleared only after the callback is registered; on RemoteException it
        // stays set.
        mBindRequested = false;
        Log.i(TAG, "Connected to service");
      } catch (RemoteException e) {
        mService = null;
        e.printStackTrace();
      }
    }

    public void onServiceDisconnected(ComponentName className) {
      // The base class is notified while mService still holds the old reference.
      onDisconnect();
      mService = null;
      Log.e(TAG, "Disconnected from service");
    }
  };

  IcupIPCInterface mService;
  String mPackageName;
  Context mContext;
  private boolean mBindRequested = false;

  ScupServiceCommunicator(Context context) {
    super(context);
    mContext = context;
    mPackageName = context.getPackageName();
  }

  /**
   * Returns true when a bind is merely requested, so true does not mean mService is usable yet.
   */
  boolean connect(Object obj) {
    Log.i(TAG, "Connect to service");
    if (mService != null) {
      Log.w(TAG, "Service is alread bound");
      return true;
    }
    if (mBindRequested == true) {
      Log.w(TAG, "Connection is already requested.");
      return true;
    }
    Intent intent = new Intent("com.samsung.android.sdk.cup.ScupService");
    intent.setPackage("com.samsung.android.wms");
    // Binding through the application context ties the connection to the process, not to an
    // activity.
    if (mContext.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE) != true) {
      Log.e(TAG, "cannot bind");
      return false;
    }
    mBindRequested = true;
    return true;
  }

  void disconnect() {
    Log.i(TAG, "Disconnect from service");
    try {
      // Clearing the callback before unbinding stops the service from calling back. If never
      // connected, mService is null and the NullPointerException is caught.
      mService.setCallback(null, mPackageName);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    // A pending bind, or a service whose callback could not be cleared, is unbound all the same.
    if (mService != null || mBindRequested) {
      mContext.getApplicationContext().unbindService(mConnection);
      // Unbinding reports no disconnection, so the next device or dialog would take the
      // connection as still up and never bind again.
      onDisconnect();
    }
    mService = null;
    mBindRequested = false;
  }

  boolean setVisibility(boolean isVisible) {
    if (mService == null) {
      Log.e(TAG, "Service is not bound");
      return false;
    }
    ScupIPCCommand command = new ScupIPCCommand();
    if (isVisible) {
      command.setCommand(COMMAND_REQ_REGISTER);
    } else {
      command.setCommand(COMMAND_REQ_UNREGISTER);
    }
    command.setPackageName(mPackageName);
    try {
      int ret = mService.sendCommand(command);
      // Only a reply of exactly 1 counts as success; any other value or a RemoteException yields
      // false.
      if (ret == 1) {
        return true;
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return false;
  }

  boolean isRegistered() {
    if (mService == null) {
      Log.e(TAG, "Service is not bound");
      return false;
    }
    ScupIPCCommand command = new ScupIPCCommand();
    command.setCommand(COMMAND_REQ_ISREGISTERED_APP);
    command.setPackageName(mPackageName);
    try {
      int ret = mService.sendCommand(command);
      if (ret == 1) {
        return true;
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Binder calls arrive on a binder thread, so onCommandReceive runs off the main thread.
   */
  IcupIPCCallback.Stub mIPCCallback = new IcupIPCCallback.Stub() {
    @Override
    public ScupIPCCommand onCommandReceive(ScupIPCCommand command) throws RemoteException {
      return ScupServiceCommunicator.this.onCommandReceive(command);
    }
  };

  int send(int commandType, byte[] buffer, int length) {
    if (mService == null) {
      Log.e(TAG, "Service is not bound");
      return -1;
    }

    StringBuilder builder = new StringBuilder();
    for(int idx = 0; idx < length; idx++) {
      // Each byte becomes two hex digits; for example, byte -1 prints as "ff".
      builder.append(String.format("%02x", buffer[idx]));
    }
    Log.d(TAG, "Message send : " + builder);

    // Only the first length bytes are copied, so the command carries the message and not any
    // unused tail of the buffer.
    byte[] dest = new byte[length];
    System.arraycopy(buffer, 0, dest, 0, length);
    ScupIPCCommand command = new ScupIPCCommand(COMMAND_DATA, dest, dest.length);
    command.setPackageName(mPackageName);

    // Stays -1 if the remote call throws; otherwise the service's return value is passed through
    // unchanged.
    int ret = -1;
    try {
      ret = mService.sendCommand(command);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return ret;
  }

  String getRemoteDeviceFeature(String key) {
    String value = null;

    if (mService == null) {
      Log.e(TAG, "Service is not bound");
      return null;
    }

    try {
      value = mService.getRemoteDeviceFeature(key);
    } catch (RemoteException e) {
      e.printStackTrace();
      // An empty string marks a failed remote call, while null marks an unbound service.
      value = "";
    }

    return value;
  }
}
