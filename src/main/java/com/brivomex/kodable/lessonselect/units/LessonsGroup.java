/*
 * Shows a lesson's levels as a grid of LessonButtons that can slide open or shut. Each button's
 * stars come from the student's saved data for that level number, or -1 when no data exists. The
 * group starts expanded only if one of its levels matches launchFromLesson. setCollapsed starts a
 * per-frame action that moves currentHeight; draw uses that value as the clip height and
 * getPrefHeight reports it, so parent layouts follow the animation.
 */
package com.brivomex.kodable.lessonselect.units;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.game.lessonselect.LevelSelectScreen;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.Level;

public class LessonsGroup extends WidgetGroup {

	private KTable table;
	private boolean collapsed;
	/**
	 * While this is true, layout leaves currentHeight alone and getPrefHeight returns it.
	 */
	private boolean actionRunning;
	private float currentHeight;

	public LessonsGroup (CurriculumLesson lesson, final int launchFromLesson, LevelSelectScreen.LessonSelectCallback callback) {
		table = new KTable();
		table.setPropWidth(ResolutionResolver.getWidth() * 0.8f);
		table.center();
		boolean collapse = true;
		for (int i = 0; i < lesson.getLevels().size; i ++) {
			Level l = lesson.getLevels().get(i);
				
			// The lookup is keyed by level number; a null result leaves stars at -1, which shows
			// the level as locked.
			LevelData stuLesson = Main.game.getProfile().getStudent().getLessons().get(l.getLevelNumber());
			
			int stars = -1;
			if (stuLesson != null) {
				stars = stuLesson.getStarCount();
			}
			
			// pad takes top, left, bottom, right. End buttons get 20 on the outer side and 4
			// inside, so neighbours sit 8 apart. A single-level lesson takes only this branch.
			if (i == 0) {
				table.add(new LessonButton(l, stars, callback)).pad(ResolutionResolver.getProportionalX(15), ResolutionResolver.getProportionalX(20),ResolutionResolver.getProportionalX(15), ResolutionResolver.getProportionalX(4));
			} else if (i == lesson.getLevels().size - 1) {
				table.add(new LessonButton(l, stars, callback)).pad(ResolutionResolver.getProportionalX(15), ResolutionResolver.getProportionalX(4),ResolutionResolver.getProportionalX(15), ResolutionResolver.getProportionalX(20));
			} else {
				table.add(new LessonButton(l, stars, callback)).pad(ResolutionResolver.getProportionalX(15), ResolutionResolver.getProportionalX(4),ResolutionResolver.getProportionalX(15), ResolutionResolver.getProportionalX(4));
			}	
			if(launchFromLesson == l.getLevelNumber()) {
				collapse = false;
			}
			// Rows break after indices 10, 20, 30 and 40, so the first row holds 11 buttons and
			// each later row holds 10.
			if( i == 10 ) {
				table.row();
			} else if ( i == 20 ) {
				table.row();
			}else if ( i == 30 ) {
				table.row();
			}else if ( i == 40 ) {
				table.row();
			}
		}
		
		addActor(table);
		
		setCollapsed(collapse);
	}

	public void setCollapsed (boolean collapse) {
		this.collapsed = collapse;
		this.actionRunning = true;
		// Touch is switched at the start, so a collapsing group stops taking input immediately.
		updateTouchable();
		// Moves 1000 units per second, so a table 300 high opens in 0.3 s. Returning true once the
		// animation ends removes the action.
		addAction(new Action() {
			public boolean act (float delta) {
				if (collapsed) {
					currentHeight -= delta * 1000;
					if (currentHeight <= 0) {
						currentHeight = 0;
						collapsed = true;
						actionRunning = false;
					}
				} else {
					currentHeight += delta * 1000;
					if (currentHeight > table.getPrefHeight()) {
						currentHeight = table.getPrefHeight();
						collapsed = false;
						actionRunning = false;
					}
				}
				// Makes parents ask for the new preferred height on every frame.
				invalidateHierarchy();
				return !actionRunning;
			}
		});
	}

	private void updateTouchable () {
		if (collapsed)
			setTouchable(Touchable.disabled);
		else
			setTouchable(Touchable.enabled);			
	}
	
	public boolean isCollapsed () {
		return collapsed;
	}

	public void draw (Batch batch, float parentAlpha) {
		if (currentHeight > 1) {
			// Flushing before clipping keeps sprites drawn earlier unclipped, and flushing again
			// renders this group's sprites before the clip ends.
			batch.flush();
			boolean clipEnabled = clipBegin(getX(), getY(), getWidth(), this.currentHeight);
			super.draw(batch, parentAlpha);
			batch.flush();
			if (clipEnabled) clipEnd();
		}
	}

	public void layout () {
		super.layout();
		// The table keeps its full size at the origin, so the clip shows its bottom currentHeight
		// units.
		table.setBounds(0, 0, table.getPrefWidth(), table.getPrefHeight());
		// Once no animation is running, currentHeight snaps to the settled state.
		if (actionRunning) return;
		if (collapsed) 
			currentHeight = 0;
		else 
			currentHeight = table.getPrefHeight();
	}

	public float getPrefWidth () {
		return table.getPrefWidth();
	}

	public float getPrefHeight () {
		if (actionRunning)
			return currentHeight;
		if (collapsed) return 0;
		return table.getPrefHeight();
	}
}
