/*
 * Base for a concept-map planet. Subclasses add the planet graphic and its unit buttons, and both
 * steps return the Planet so the calls can be chained.
 */
package com.brivomex.kodable.lessonselect.concepts;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.Playlist;

public abstract class Planet extends KGroup {

	public interface SelectLessonCallback {
		public void lessonSelected(CurriculumUnit unit);
	}

	/**
	 * Read from the game's profile each time an instance is constructed, so a profile must exist
	 * before any Planet is created.
	 */
	protected final Playlist playlist = Main.game.getProfile().getPlaylist();
	protected final Student student = Main.game.getProfile().getStudent();

	public Planet() {
	}

	public abstract Planet addPlanet();

	public abstract Planet addUnitButtons(SelectLessonCallback callback);

}
