/*
 * Wraps one AdMob interstitial and a limit on how often it may show. The ad starts loading as soon
 * as the manager exists, adAvailable compares elapsed real time with the last reset, and
 * requestNewInterstitial both restarts that wait and loads the next ad.
 */
package com.bradanex.ads;

import android.content.Context;
import android.os.SystemClock;

import com.bradanex.utils.Common;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial, loaded when the manager is made, and a timer that spaces the ads out.
 */
public class AdmobManager {
	/** The least time between two interstitials. */
	static final long INTERVAL_MS = 60 * 1000;

	private final InterstitialAd interstitialAd;
	// Set one interval back, so an ad is available at first.
	private long resetAt = -INTERVAL_MS;

	public AdmobManager(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(Common.ADMOB_INTERSTITIAL_ID);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public InterstitialAd getAd() {
		return interstitialAd;
	}

	public boolean adAvailable() {
		// Elapsed real time counts from boot and keeps counting in sleep; with INTERVAL_MS at
		// 60000 and a reset at 10000, the ad is available again from 70000, not at 69999.
		return SystemClock.elapsedRealtime() - resetAt >= INTERVAL_MS;
	}

	public void resetTimer() {
		resetAt = SystemClock.elapsedRealtime();
	}

	/**
	 * Called once an ad was shown or failed: the timer restarts and the next ad starts loading.
	 */
	public void requestNewInterstitial() {
		resetTimer();
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
