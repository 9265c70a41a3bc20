/*
 * Keeps one of each ad manager for the whole process, so every activity that reaches them through
 * the application shares the same interstitial, its timer and the promo check.
 */
package com.bradanex;

import android.app.Application;

import com.bradanex.ads.AdManager;
import com.bradanex.ads.AdmobManager;

/**
 * Holds the ad managers that the activities share.
 */
public class App extends Application {
	private AdmobManager admobManager;
	private final AdManager adManager = new AdManager();

	/**
	 * Made on the first call, so the interstitial starts loading only when an activity needs it.
	 */
	public AdmobManager getAdmobManager() {
		if (admobManager == null) {
			admobManager = new AdmobManager(this);
		}
		return admobManager;
	}

	public AdManager getAdManager() {
		return adManager;
	}
}
