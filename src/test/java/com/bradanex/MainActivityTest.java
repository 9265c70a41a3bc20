package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import com.bradanex.utils.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTest {

	@Test
	public void launcherOpensTheGridWithATilePerGame() throws Exception {
		Activity home = Launch.launch();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		GridView grid = (GridView) home.findViewById(R.id.game_grid);
		assertEquals(Common.GAMES.size(), grid.getChildCount());
		for (int i = 0; i < Common.GAMES.size(); i++) {
			ImageView tile = (ImageView) grid.getChildAt(i);
			assertEquals(Common.GAMES.get(i).image, shadowOf(tile.getDrawable()).getCreatedFromResId());
		}
	}
}
