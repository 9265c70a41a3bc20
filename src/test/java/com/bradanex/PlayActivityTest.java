/*
 * Covers the game screens. PlayActivity loads Common.GAME, or the first game when none is chosen,
 * in that game's orientation, with a wheel that spins until the page finishes and then hides. A
 * back release goes home and ends the game, lifecycle calls reach the web view, focus hides the
 * system bars, and a promo can show before play. GameActivity loads the game with no dialog at
 * all.
 */
package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bradanex.activities.GameActivity;
import com.bradanex.activities.MainActivity;
import com.bradanex.activities.PlayActivity;
import com.bradanex.layouts.ProgressWheelView;
import com.bradanex.models.Game;
import com.bradanex.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * PlayActivity, and GameActivity, which plays the same way.
 */
public class PlayActivityTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static WebView webView(Activity game) {
		// GameWebview adds its WebView to this container, so child 0 is the live view until
		// destroy removes it.
		return (WebView) ((ViewGroup) game.findViewById(R.id.webview)).getChildAt(0);
	}

	private static ProgressWheelView wheel(Activity game) {
		return (ProgressWheelView) game.findViewById(R.id.pwv_spinner);
	}

	@Test
	public void playsTheChosenGameWithTheWheelUntilThePageFinishes() {
		Common.GAME = new Game(0, "https://example.com/chosen/", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Activity game = Robolectric.buildActivity(PlayActivity.class).setup().get();
		// No ad loads here: the ad step resets the timer and the game starts at once.
		assertFalse(((App) app).getAdmobManager().adAvailable());
		WebView web = webView(game);
		assertEquals("https://example.com/chosen/", shadowOf(web).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(wheel(game).isSpinning());
		assertEquals(View.VISIBLE, wheel(game).getVisibility());

		// Calls the WebViewClient that GameWebview set, as a finished load would; the wheel must
		// then stop and hide.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/chosen/");
		assertFalse(wheel(game).isSpinning());
		assertEquals(View.GONE, wheel(game).getVisibility());
	}

	@Test
	public void withNoGameChosenPlaysTheFirst() {
		// With no game picked, the first entry of GAMES supplies both the link and the
		// orientation.
		Common.GAME = null;
		Activity game = Robolectric.buildActivity(PlayActivity.class).setup().get();
		assertEquals(Common.GAMES.get(0).link, shadowOf(webView(game)).getLastLoadedUrl());
		assertEquals(Common.GAMES.get(0).orientation, game.getRequestedOrientation());
	}

	@Test
	public void backOnReleaseOpensANewHomeScreenAndEndsTheGame() {
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
		Activity game = controller.get();
		// Taken before back, because destroy removes the view from the container.
		WebView web = webView(game);
		// Back is sent as a down, then an up. After the release exactly one MainActivity start is
		// recorded, the game is finishing and its web view is already destroyed, before the
		// lifecycle reaches onDestroy.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(game.isFinishing());
		assertTrue(shadowOf(web).wasDestroyCalled());
		// Running the rest of the lifecycle makes onDestroy reach the web view wrapper a second
		// time, after the destroy that back already did.
		controller.pause().stop().destroy();
	}

	@Test
	public void pauseResumeAndDestroyReachTheWebViewAndStopTheWheel() {
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
		WebView web = webView(controller.get());
		controller.pause();
		// The shadow records show that the activity forwards each lifecycle step to the web view.
		assertTrue(shadowOf(web).wasOnPauseCalled());
		controller.resume();
		assertTrue(shadowOf(web).wasOnResumeCalled());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
		// The wheel must be stopped after destroy, so its self-scheduling draw loop ends.
		assertFalse(wheel(controller.get()).isSpinning());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void focusHidesTheSystemBars() {
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
		controller.get().onWindowFocusChanged(true);
		// The mask checks only these three flags and ignores any others the activity sets.
		int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
		assertEquals(flags, controller.get().getWindow().getDecorView().getSystemUiVisibility() & flags);
	}

	@Test
	public void promoBeforeAGameStaysOpenWithoutCanClose() {
		// With both promo settings filled in, the promo is available; AppTest restores them
		// afterwards.
		Common.NEW_APP_URL = "market://details?id=com.example.promo";
		Common.NEW_APP_IMAGE_URL = "https://example.com/promo.png";
		Common.NEW_APP_CAN_CLOSE = false;
		Robolectric.buildActivity(PlayActivity.class).setup();
		Dialog promo = ShadowDialog.getLatestDialog();
		// With NEW_APP_CAN_CLOSE false, both buttons are hidden and back does not dismiss the
		// promo; only tapping the image leaves it, opening the promo link.
		assertEquals(View.GONE, promo.findViewById(R.id.btn_close).getVisibility());
		assertEquals(View.GONE, promo.findViewById(R.id.btn_accept).getVisibility());
		promo.onBackPressed();
		assertTrue(promo.isShowing());
		promo.findViewById(R.id.ad).performClick();
		assertEquals(Common.NEW_APP_URL, shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(promo.isShowing());
	}

	@Test
	public void gameActivityPlaysTheGameWithNoAds() {
		Common.NEW_APP_URL = "market://details?id=com.example.promo";
		Common.NEW_APP_IMAGE_URL = "https://example.com/promo.png";
		// The promo settings are filled in here too, so the missing dialog shows that GameActivity
		// skips the promo, not that none was due.
		Common.GAME = new Game(0, "https://example.com/chosen/", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals("https://example.com/chosen/", shadowOf(webView(game)).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertTrue(wheel(game).isSpinning());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
