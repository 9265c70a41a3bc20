/*
 * Feeds a list of games to a grid as image tiles: each position maps straight to its list entry,
 * whose image resource the tile shows, and the item id is the position itself.
 */
package com.bradanex.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradanex.models.Game;

import java.util.List;

/**
 * The grid's tiles: one image per game, its thumbnail.
 */
public class GameImageAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<Game> games;

	public GameImageAdapter(Activity activity, List<Game> games) {
		this.activity = activity;
		this.games = games;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; anything else, including null on
		// first layout, gets a fresh tile.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		imageView.setAdjustViewBounds(true);
		imageView.setImageResource(games.get(position).image);
		return imageView;
	}
}
