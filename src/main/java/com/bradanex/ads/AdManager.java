/*
 * Checks Common's promo link and image on every call, so setting them later takes effect at once.
 */
package com.bradanex.ads;

import com.bradanex.utils.Common;

/**
 * The promo for another app, set up in Common.
 */
public class AdManager {

	public boolean adAvailable() {
		return !Common.NEW_APP_URL.isEmpty() && !Common.NEW_APP_IMAGE_URL.isEmpty();
	}
}
