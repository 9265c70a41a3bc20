/*
 * A plain mutable holder for a tile's image resource id, link and open mode; the no-argument
 * constructor leaves the link null and both ints at 0.
 */
package com.bradanex.models;

/**
 * A grid tile: its thumbnail, its link and how it opens (a screen orientation to play it in, or 5
 * for a store link and 6 for a web link).
 */
public class Game {
	public int image;
	public String link;
	public int orientation;

	public Game() {
	}

	public Game(int image, String link, int orientation) {
		this.image = image;
		this.link = link;
		this.orientation = orientation;
	}
}
