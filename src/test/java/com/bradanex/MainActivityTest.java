/*
 * Drives the home screen, MainActivity, through the launcher path and checks what each control
 * does: the grid's tiles and what a tap opens, the share and rate icons, the rate prompt cycle,
 * the exit dialog, the first-run ad rule, and the promo dialog with its image. Outgoing intents
 * are read one at a time from the application's started-activity queue. Preferences and Common
 * settings carry over between launches within a test, and several tests rely on that.
 */
package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bradanex.activities.PlayActivity;
import com.bradanex.utils.Common;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent started() {
		// Pops the oldest started intent not yet read, or null when none is left. Unless a test
		// turns checkActivities on, every start is recorded even when no app would handle it.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheGridWithATilePerGame() throws Exception {
		Activity home = Launch.launch();
		// Lets 20 ms of queued work run on the main looper, so the grid's tile views exist before
		// they are counted.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		GridView grid = (GridView) home.findViewById(R.id.game_grid);
		assertEquals(Common.GAMES.size(), grid.getChildCount());
		for (int i = 0; i < Common.GAMES.size(); i++) {
			ImageView tile = (ImageView) grid.getChildAt(i);
			// Each tile's drawable must come from its game's resource, in list order.
			assertEquals(Common.GAMES.get(i).image, shadowOf(tile.getDrawable()).getCreatedFromResId());
		}
		for (int id : new int[] {R.id.share_gplus, R.id.share_facebook, R.id.share_twitter, R.id.share_more,
				R.id.share_rate, R.id.share_arrow, R.id.btn_more_apps, R.id.btn_privacy}) {
			assertTrue(home.findViewById(id).isShown());
		}
	}

	@Test
	public void onlyTheFirstRunSkipsTheAdAndAnAdNotLoadedResetsTheTimer() throws Exception {
		Launch.launch();
		// The first launch clears the first-run flag and leaves the interstitial timer alone, so
		// the ad still counts as available.
		assertFalse(Common.getFirstRun(app));
		assertTrue(((App) app).getAdmobManager().adAvailable());

		Activity home = Launch.launch();
		// The second launch goes through the ad step; no ad has loaded here, so the timer is reset
		// and the grid is still set up.
		assertFalse(((App) app).getAdmobManager().adAvailable());
		assertNotNull(((GridView) home.findViewById(R.id.game_grid)).getAdapter());
	}

	@Test
	public void tilesOpenStoreLinksWebLinksOrTheGame() throws Exception {
		// Marked rated first, so no rate prompt is due at visit 0.
		Common.updateRatedState(app);
		Activity home = Launch.launch();
		GridView grid = (GridView) home.findViewById(R.id.game_grid);
		// Entry 2 has mode 5 and entry 3 has mode 6; both start a view intent for their link and
		// keep the home screen open.
		grid.performItemClick(null, 2, 2);
		assertEquals(Common.GAMES.get(2).link, started().getDataString());
		grid.performItemClick(null, 3, 3);
		assertEquals(Common.GAMES.get(3).link, started().getDataString());
		assertFalse(home.isFinishing());

		int visits = Common.getVisitCount(app);
		// Entry 1 has a screen orientation, so a tap counts a visit, copies that game into
		// Common.GAME, starts PlayActivity and finishes home.
		grid.performItemClick(null, 1, 1);
		assertEquals(visits + 1, Common.getVisitCount(app));
		assertEquals(Common.GAMES.get(1).link, Common.GAME.link);
		assertEquals(Common.GAMES.get(1).orientation, Common.GAME.orientation);
		assertEquals(PlayActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void linksWithoutAnAppOpenTheWebStoreOrNothing() throws Exception {
		Activity home = Launch.launch();
		// From here an intent that nothing resolves makes startActivity throw, so only the web
		// store page registered below can open.
		shadowOf(app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

		GridView grid = (GridView) home.findViewById(R.id.game_grid);
		grid.performItemClick(null, 2, 2);
		// No app took the store link, so gotoAdUrl's fallback opened the same details page on the
		// web store.
		assertEquals(web.getDataString(), started().getDataString());
		grid.performItemClick(null, 3, 3);
		home.findViewById(R.id.btn_privacy).performClick();
		// The web tile and the privacy link have no handler, so neither started anything and the
		// queue is empty.
		assertNull(started());
	}

	@Test
	public void shareIconsSendTheTextWithTheStoreLink() throws Exception {
		Activity home = Launch.launch();
		for (int id : new int[] {R.id.share_gplus, R.id.share_facebook, R.id.share_twitter, R.id.share_more}) {
			home.findViewById(id).performClick();
			Intent chooser = started();
			// Every icon wraps the same plain-text share in a chooser, whose text is the share
			// string, a space, then GOOGLE_APP_URL.
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			assertEquals(home.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals(home.getString(R.string.share_text) + " " + Common.GOOGLE_APP_URL,
					share.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void rateIconRecordsRatedAndOpensTheStorePage() throws Exception {
		Launch.launch().findViewById(R.id.share_rate).performClick();
		assertTrue(Common.getRatedState(app));
		assertEquals("market://details?id=com.bradanex", started().getDataString());
	}

	@Test
	public void ratePromptComesAtMultiplesOfViewsCountUntilRated() throws Exception {
		// visits counts the earlier launches in this test, 0 to 10 when VIEWS_COUNT is 5. The
		// prompt is due at 0, 5 and 10 while unrated; rate is pressed at 5, so none comes at 10.
		for (int visits = 0; visits <= 2 * Common.VIEWS_COUNT; visits++) {
			ShadowDialog.reset();
			Launch.launch();
			Dialog dialog = ShadowDialog.getLatestDialog();
			boolean rated = Common.getRatedState(app);
			assertEquals("at visit " + visits, !rated && visits % Common.VIEWS_COUNT == 0, dialog != null);
			if (visits == 0) {
				// Later only closes the prompt, starts nothing and leaves rated false for the next
				// round.
				dialog.findViewById(R.id.btn_later).performClick();
				assertFalse(dialog.isShowing());
				assertNull(started());
			} else if (dialog != null) {
				dialog.findViewById(R.id.btn_rate).performClick();
				assertTrue(Common.getRatedState(app));
				assertEquals("market://details?id=com.bradanex", started().getDataString());
			}
		}
	}

	@Test
	public void moreGamesOpensTheStoreOrAWebLink() throws Exception {
		Activity home = Launch.launch();
		home.findViewById(R.id.btn_more_apps).performClick();
		assertEquals(Common.MORE_GAMES_URL, started().getDataString());
		// A plain web link opens as given through the same button; AppTest undoes the change.
		Common.MORE_GAMES_URL = "http://example.com/more/";
		home.findViewById(R.id.btn_more_apps).performClick();
		assertEquals(Common.MORE_GAMES_URL, started().getDataString());
	}

	@Test
	public void privacyOpensThePolicy() throws Exception {
		Launch.launch().findViewById(R.id.btn_privacy).performClick();
		assertEquals(Common.PRIVACY_URL, started().getDataString());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		Activity home = Launch.launch();
		// Each back press opens a fresh exit dialog, whose buttons close it, open the developer
		// page, or finish home.
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btn_close).performClick();
		assertFalse(exit.isShowing());

		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_more_apps).performClick();
		assertEquals(Common.MORE_GAMES_URL, started().getDataString());

		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void promoShowsItsImageFromTheDecodedUrlAndOpensTheApp() throws Exception {
		// A local HTTP server on a free port serves a real PNG and records each request path.
		final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/game_1.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI().getPath());
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, png.length);
				exchange.getResponseBody().write(png);
				exchange.close();
			}
		});
		server.start();
		try {
			Common.NEW_APP_URL = "market://details?id=com.example.promo";
			// Stored URL-encoded, so a request for promo.png can only arrive if the app decodes
			// the setting first.
			Common.NEW_APP_IMAGE_URL = URLEncoder.encode(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/promo.png", "UTF-8");
			Common.updateRatedState(app);
			Launch.launch();
			Dialog promo = ShadowDialog.getLatestDialog();
			ImageView ad = (ImageView) promo.findViewById(R.id.ad);
			// Drawing the image view and idling the main looper lets the image request go out;
			// poll waits up to 10 seconds for the server to record it.
			ad.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
			ShadowLooper.idleMainLooper();
			assertEquals("/promo.png", requests.poll(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
		// Read again after the server stops: with NEW_APP_CAN_CLOSE left true the close button
		// shows, and accept opens the promo link and dismisses the dialog.
		Dialog promo = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, promo.findViewById(R.id.btn_close).getVisibility());
		promo.findViewById(R.id.btn_accept).performClick();
		assertEquals(Common.NEW_APP_URL, started().getDataString());
		assertFalse(promo.isShowing());
	}
}
