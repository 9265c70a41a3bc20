/*
 * Checks that each of the three activities reports exactly one start and one stop to Google
 * Analytics, in order. It adds a dynamic proxy to the listener set that the GoogleAnalytics
 * instance holds, records every call as the method name plus its argument's class, runs each
 * activity through setup and stop, and compares the record with the expected sequence.
 */
package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bradanex.activities.GameActivity;
import com.bradanex.activities.MainActivity;
import com.bradanex.activities.PlayActivity;
import com.bradanex.models.Game;
import com.bradanex.utils.Common;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class AnalyticsTest extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenReportsItsStartAndStop() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
		final List<String> reports = new ArrayList<String>();
		// GoogleAnalytics hands each reported start (zzl) and stop (zzm) to the listeners it holds.
		Class<?> listener = Class.forName("com.google.android.gms.analytics.GoogleAnalytics$zza");
		Object recorder = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] {listener},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// The proxy answers hashCode and equals by identity, so the set can add it
						// and later remove it; every other call is recorded.
						if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
						if (method.getName().equals("equals")) return proxy == args[0];
						// Each entry reads like zzl MainActivity: the method name, a space, and
						// the simple class name of its first argument.
						reports.add(method.getName() + " " + args[0].getClass().getSimpleName());
						return null;
					}
				});
		Field listeners = GoogleAnalytics.class.getDeclaredField("zzPg");
		listeners.setAccessible(true);
		Set<Object> held = (Set<Object>) listeners.get(GoogleAnalytics.getInstance(app));
		held.add(recorder);
		try {
			// A game is set before the play screens start; AppTest puts GAME back afterwards.
			Common.GAME = new Game(0, "https://example.com/", 0);
			Robolectric.buildActivity(MainActivity.class).setup().stop();
			Robolectric.buildActivity(PlayActivity.class).setup().stop();
			Robolectric.buildActivity(GameActivity.class).setup().stop();
		} finally {
			// Removed in finally, so a failing activity does not leave the recorder in the shared
			// instance for later tests.
			held.remove(recorder);
		}
		assertEquals(Arrays.asList("zzl MainActivity", "zzm MainActivity", "zzl PlayActivity", "zzm PlayActivity",
				"zzl GameActivity", "zzm GameActivity"), reports);
	}
}
