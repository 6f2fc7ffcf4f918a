package com.brivomex.kodable;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.gfx.KActor;

/**
 * TouchArea object 
 * TouchArea is slightly larger than actual object 
 */
public class TouchArea extends KActor {
	private TouchableActor actor;
	
	/**
	 * creates a touchable actor, expanded for listeners
	 * @param addClickListener if true, the actor accepts click, touchDown, enter and exit events 
	 */
	public TouchArea(float width, float height, TouchableActor actor, boolean addClickListener) {
		// The area is 30% larger than the object; a 100 by 100 object gives a 130 by 130 area.
		setPropSize(width * 1.3f, height * 1.3f);
		this.actor = actor;
		// Shifted by half the extra size, 15% on each side, so the enlarged area stays centred on
		// the object.
		setPropPosition(-width * .15f, -height * .15f);
		
		addClickListener(addClickListener);
	}

	/**
	 * adds click listener if clickable
	 */
	private void addClickListener(boolean addClickListener) {
		if(addClickListener) {
			addListener(new ClickListener() {		
				@Override
				public void clicked(InputEvent event, float x, float y) {
					actor.clicked();
				}
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					actor.touchDown();
					super.touchDown(event, x, y, pointer, button);
					// Returning true claims the touch so this listener also receives touchUp and
					// the click.
					return true;
				}
				
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					actor.enter();
				}
				
				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					actor.exit();
				}
			});
		}
	}
	public TouchableActor getActor() {
		return actor;
	}

	public void setActor(TouchableActor actor) {
		this.actor = actor;
	}
}
