/*
 * The base of every test here: it runs under Robolectric, pauses frame callbacks, and copies each
 * public static field of Common before a test so it can write it back after.
 */
package com.bradanex;

import com.bradanex.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a test in the app's host. Settings a test changes in Common are put back after it, as the
 * host keeps static fields from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private final Map<Field, Object> settings = new HashMap<Field, Object>();

	@Before
	public void keepSettings() throws IllegalAccessException {
		// Frames run only when a test moves the clock: the arrow and the wheel turn forever.
		ShadowChoreographer.setPaused(true);
		// Only field values are saved: a list such as GAMES gets its reference back, but changes
		// made to its contents would stay.
		for (Field field : Common.class.getFields()) {
			settings.put(field, field.get(null));
		}
	}

	@After
	public void restoreSettings() throws IllegalAccessException {
		for (Map.Entry<Field, Object> setting : settings.entrySet()) {
			setting.getKey().set(null, setting.getValue());
		}
	}
}
