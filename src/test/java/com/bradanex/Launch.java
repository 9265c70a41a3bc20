/*
 * A runnable check of the app's entry point. It asks the package manager for the launcher intent,
 * starts that activity through Robolectric's full setup, then walks the content view and prints
 * the application class, the activity class, every grid tile, and each view that has an id, with
 * its text when it is a TextView. MainActivityTest reuses the launch helper.
 */
package com.bradanex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bradanex.models.Game;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would, and prints what the home screen
 * shows. Run it with: mvn -B -q test -Dtest=Launch
 */
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		Activity home = launch();
		System.out.println("application: " + home.getApplication().getClass().getName());
		System.out.println("home screen: " + home.getClass().getName());
		print(home.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	/** Resolves the launcher intent from the manifest and starts that activity. */
	static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the component the manifest resolves, so the test follows whichever
		// activity is declared as launcher.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static void print(View view) {
		if (view instanceof GridView) {
			GridView grid = (GridView) view;
			// A grid is printed from its adapter, not its children, so every tile shows even
			// before layout; its child views are not walked.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Game game = (Game) grid.getAdapter().getItem(i);
				System.out.println("  tile " + (i + 1) + ": " + view.getResources().getResourceEntryName(game.image)
						+ ", " + game.link + " (orientation " + game.orientation + ")");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.getId() != View.NO_ID) {
			String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + text);
		}
	}
}
