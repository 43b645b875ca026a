/*
 * Creates one shared ScupServiceCommunicator on the first call and returns that instance
 * afterwards; later contexts are ignored.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;

class ScupCommunicatorFactory {
    private static ScupServiceCommunicator instance;

    public static ScupCommunicator getCommunicator(Context context) {
        if(instance == null) {
            instance = new ScupServiceCommunicator(context);
        }

        return instance;
    }
}
