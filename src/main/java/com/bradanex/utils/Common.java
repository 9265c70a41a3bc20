/*
 * Static settings and helpers shared by the whole app. The fields hold the game list, the chosen
 * game, ad switches and links; the methods keep first-run, rated and visit state in one private
 * preferences file and open links with view intents. Every setting is a public static field, so a
 * change lasts for the rest of the process.
 */
package com.bradanex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.bradanex.R;
import com.bradanex.models.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's settings, which an owner fills in, and the helpers that keep its state and open links.
 */
public class Common {
	/** The game that PlayActivity and GameActivity play; null until one is picked. */
	public static Game GAME = null;

	/** The grid: a screen orientation plays the game in it, 5 opens a store link, 6 a web link. */
	public static List<Game> GAMES = new ArrayList<Game>(Arrays.asList(
			new Game(R.drawable.game_1, "https://example.com/games/1/", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
			new Game(R.drawable.game_2, "https://example.com/games/2/", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
			new Game(R.drawable.game_3, "market://details?id=com.example.game", 5),
			new Game(R.drawable.game_4, "https://example.com/games/", 6)));

	public static boolean ADMOB_GRID_ON = true;
	public static boolean ADMOB_GAMES_ON = true;
	public static boolean ADMOB_INGAME_ON = false;
	public static boolean NEW_APP_GRID_ON = true;
	public static boolean NEW_APP_GAMES_ON = true;
	public static boolean NEW_APP_CAN_CLOSE = true;
	public static boolean IF_FULLSCREEN = true;
	public static boolean IF_ONBACK = true;

	/** The rate prompt shows every this many visits. */
	public static int VIEWS_COUNT = 5;

	/** Google's published test interstitial; an owner puts the app's own ad unit here. */
	public static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

	public static String GOOGLE_APP_URL = "https://play.google.com/store/apps/details?id=com.bradanex";
	public static String MORE_GAMES_URL = "market://dev?id=0000000000000000000";
	public static String PRIVACY_URL = "https://example.com/privacy/";

	/** The promo for another app; none shows while either is empty. The image URL may be URL-encoded. */
	public static String NEW_APP_URL = "";
	public static String NEW_APP_IMAGE_URL = "";

	private static final String WEB_STORE = "https://play.google.com/store/apps/";

	private static SharedPreferences prefs(Context context) {
		// All persisted state lives in this one file; commit writes synchronously, so a read right
		// after an update already sees the new value.
		return context.getSharedPreferences("common", Context.MODE_PRIVATE);
	}

	public static boolean getFirstRun(Context context) {
		// Defaults to true, so a fresh install counts as a first run until updateFirstRun is
		// called.
		return prefs(context).getBoolean("first_run", true);
	}

	public static void updateFirstRun(Context context) {
		prefs(context).edit().putBoolean("first_run", false).commit();
	}

	public static boolean getRatedState(Context context) {
		// False until updateRatedState; no method here clears it.
		return prefs(context).getBoolean("rated", false);
	}

	public static void updateRatedState(Context context) {
		prefs(context).edit().putBoolean("rated", true).commit();
	}

	public static int getVisitCount(Context context) {
		return prefs(context).getInt("visits", 0);
	}

	public static void addVisit(Context context) {
		// Reads, then writes the count: with nothing stored yet, the first call stores 1.
		prefs(context).edit().putInt("visits", getVisitCount(context) + 1).commit();
	}

	/**
	 * Opens the url; with no app for it, nothing happens.
	 */
	public static void gotoUrl(Activity activity, String url) {
		try {
			// When no activity resolves the intent, startActivity throws and the exception is
			// swallowed, so the caller gets no signal either way.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Opens a market:// link in the store app, or the same page on the web store when there is none.
	 */
	public static void gotoAdUrl(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			gotoUrl(activity, url.replace("market://", WEB_STORE));
		}
	}

	/** This app's store page. */
	public static void gotoAppStore(Activity activity) {
		// Built from the running package name, so the link always points at the installed
		// package's own page.
		gotoAdUrl(activity, "market://details?id=" + activity.getPackageName());
	}

	/** The developer's store page. */
	public static void gotoAppDeveloper(Activity activity) {
		gotoAdUrl(activity, MORE_GAMES_URL);
	}
}
