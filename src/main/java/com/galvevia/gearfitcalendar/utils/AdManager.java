/*
 * Wraps one interstitial ad: Init creates it and starts loading, and displayInterstitial shows it
 * only once loading has finished.
 */
package com.galvevia.gearfitcalendar.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

	private InterstitialAd mInterstitial;

	public void Init(Context context, String adId) {
		mInterstitial = new InterstitialAd(context);
		mInterstitial.setAdUnitId(adId);
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adRequest);

	}

	/**
	 * Init must run first, since mInterstitial stays null until then.
	 */
	public void displayInterstitial() {
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}
}
