package com.samsung.android.sdk.cup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Entry point of the CUP SDK: checks that the phone can drive a Gear Fit before any dialog is made.
 */
public class Scup {
    private static final int TYPE_NOT_SAMSUNG = 0;
    private static final int TYPE_MANAGER_NOT_INSTALLED = 2;
    // The Gear Fit Manager, whose service ScupServiceCommunicator binds
    private static final String MANAGER_PACKAGE = "com.samsung.android.wms";
    private static final String XML_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private static boolean sInitialized = false;

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER + " is not supported.", TYPE_NOT_SAMSUNG);
        }
        try {
            context.getPackageManager().getPackageInfo(MANAGER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SsdkUnsupportedException(MANAGER_PACKAGE + " is not installed.", TYPE_MANAGER_NOT_INSTALLED);
        }
        sInitialized = true;
    }

    static boolean isInitialized() {
        return sInitialized;
    }

    static String getXmlNameSpace() {
        return XML_NAMESPACE;
    }
}
