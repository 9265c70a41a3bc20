/*
 * Checks the two ad gates: the interstitial's one-minute spacing, moved forward on Robolectric's
 * system clock, and the promo's need for both a link and an image.
 */
package com.bradanex.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradanex.App;
import com.bradanex.AppTest;
import com.bradanex.utils.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class AdsTest extends AppTest {
	private final App app = (App) RuntimeEnvironment.getApplication();

	@Test
	public void interstitialIsAvailableAtFirstThenOnceTheIntervalHasPassed() {
		AdmobManager ads = app.getAdmobManager();
		assertTrue(ads.adAvailable());
		ads.resetTimer();
		assertFalse(ads.adAvailable());
		// One millisecond short of INTERVAL_MS is still too soon; the last millisecond makes the
		// difference exactly INTERVAL_MS, which counts as available.
		ShadowSystemClock.advanceBy(Duration.ofMillis(AdmobManager.INTERVAL_MS - 1));
		assertFalse(ads.adAvailable());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		assertTrue(ads.adAvailable());
		// requestNewInterstitial restarts the wait just as resetTimer does.
		ads.requestNewInterstitial();
		assertFalse(ads.adAvailable());
	}

	@Test
	public void promoIsAvailableOnceItsLinkAndImageAreSet() {
		AdManager promo = app.getAdManager();
		assertFalse(promo.adAvailable());
		Common.NEW_APP_URL = "market://details?id=com.example.promo";
		assertFalse(promo.adAvailable());
		Common.NEW_APP_IMAGE_URL = "https://example.com/promo.png";
		assertTrue(promo.adAvailable());
	}
}
