package com.samsung.android.sdk.cup;

import com.samsung.android.sdk.cup.ScupIPCCommand;

interface IcupIPCCallback {
    ScupIPCCommand onCommandReceive(in ScupIPCCommand command);
}
