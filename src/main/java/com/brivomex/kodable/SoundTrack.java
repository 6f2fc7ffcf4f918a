package com.brivomex.kodable;

import com.badlogic.gdx.audio.Music;
import com.brivomex.kodable.assets.Assets;

import java.util.ArrayList;
import java.util.Random;

/**
 * Manages in game background tracks; randomly moves between available tracks
 */
public class SoundTrack {
	private ArrayList<Music> themes;
	private Random r;
	protected Music current;

	/**
	 * initializes the sound track, then calls next song
	 */
	public SoundTrack() {
		// Capacity 3 matches the three theme parts loaded below.
		themes = new ArrayList<Music>(3);
		initMusic();
	}
	
	/**
	 * loads and queues up tracks
	 * must be called for song to load
	 */
	protected void initMusic() {
		Assets.loadMusic("sounds/ThemeSong_part1_mono.mp3");
		Assets.loadMusic("sounds/ThemeSong_part2_mono.mp3");
		Assets.loadMusic("sounds/ThemeSong_part3_mono.mp3");

		themes.add(Assets.getMusic("sounds/ThemeSong_part1_mono.mp3"));
		themes.add(Assets.getMusic("sounds/ThemeSong_part2_mono.mp3"));
		themes.add(Assets.getMusic("sounds/ThemeSong_part3_mono.mp3"));
		
		for (Music m : themes) addListener(m);
		r = new Random();
		nextSong();
	}
	
	/**
	 * picks a random song to play
	 */
	private void nextSong() {
		// The bound 3 must match the number of tracks in themes; the same track can be picked
		// twice in a row.
		int next = r.nextInt(3);
		current = themes.get(next);
	}

	public void play() {
		if (!isPlaying()) {
			// Guarded so a repeated call does not restart a track that is already playing.
			current.play();
		}
	}
	
	public void pause() {
		current.pause();
	}
	
	/**
	 * adds a listener that calls the next song when the current one finishes
	 */
	private void addListener(Music m) {
		m.setOnCompletionListener(new Music.OnCompletionListener() {	
			@Override
			public void onCompletion(Music music) {
				nextSong();
				play();
			}
		});
	}
	
	public boolean isPlaying() {
		// Returns false before any track has been chosen.
		return current != null ? current.isPlaying() : false;
	}
	
	public void dispose() {
	}
}
