package com.brivomex.kodable;

/**
 * The game; the whole tree reaches it through game, which is set before create runs.
 */
public class Main extends KGame {

	public static KGame game;

	public Main(PlatformParams params) {
		super(params);
		game = this;
	}
}
