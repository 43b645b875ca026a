/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves: no ad network is
 * reached. Loading a request for a set ad unit id makes the ad loaded; show() logs the ad it shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        mLoaded = request != null && mAdUnitId != null && !mAdUnitId.isEmpty();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        Log.i(TAG, "Showing interstitial " + mAdUnitId);
    }
}
