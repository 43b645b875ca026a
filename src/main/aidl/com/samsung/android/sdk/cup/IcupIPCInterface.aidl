package com.samsung.android.sdk.cup;

import com.samsung.android.sdk.cup.ScupIPCCommand;
import com.samsung.android.sdk.cup.IcupIPCCallback;

interface IcupIPCInterface {
    void setCallback(IcupIPCCallback callback, String packageName);
    int sendCommand(in ScupIPCCommand command);
    String getRemoteDeviceFeature(String key);
}
