/*
 * Builds a group of draggable Bubbles, one per given type, each registered for drag and drop on
 * the parent panel's screen; string types are placed in columns, int types on a circle.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivomex.kodable.gfx.KGroup;

public class ArsenalBucket extends KGroup {

	public ArsenalBucket(ProgrammingPanel parent, Bubble.BubbleType... bubbles) {
		// The first type decides the layout for all of them, so at least one type must be passed.
		if (bubbles[0].isString()) {
			// string bubbles are laid out in columns of three
			float x = 0, y = 0;
			Bubble img;
			for (int i = 0; i < bubbles.length; i++) {
				img = new Bubble(bubbles[i], bubbles[i].getVariableTextureRegion(), 1f);
				img.setPropPosition(x, y);
				addActor(img);
				parent.getScreen().addActorToDragAndDrop(img);
				y += 70;
				// Positions run (0,0), (0,70), (0,140). After index 2, y resets and x moves to 70,
				// so the fourth bubble sits at (70,0).
				if (i == 2) {
					y = 0;
					x += 70;
				}
			}
		} else {
			// int bubbles are laid out on a circle
			Bubble actor;
			double inc = Math.PI * 2 / bubbles.length;
			for (int i = 0; i < bubbles.length; i++) {
				actor = new Bubble(bubbles[i], bubbles[i].getVariableTextureRegion(), 1);
				// Starts straight up at radius 50 and steps clockwise; four types land at (0,50),
				// (50,0), (0,-50), (-50,0).
				actor.setPropPosition((float)Math.sin(i * inc) * 50f, (float)Math.cos(i * inc) * 50f);
				parent.getScreen().addActorToDragAndDrop(actor);
				addActor(actor);
			}
		}
	}

	public Bubble getBubble(Bubble.BubbleType bubbleType) {
		for (Actor actor : getChildren()) {
			Bubble bubble = (Bubble)actor;
			if (bubble.getType() == bubbleType) {
				return bubble;
			}
		}
		return null;
	}
}
