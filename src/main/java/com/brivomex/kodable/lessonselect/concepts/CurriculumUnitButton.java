/*
 * Builds the hover-aware icon for one curriculum unit on the concept map. The unit's enum and the
 * unlocked flag pick a texture region from one of several atlases. A teacher lock halves the
 * group's alpha. Pointer enter and exit animate the scale and pass the event on to the callback's
 * enter and exit.
 */
package com.brivomex.kodable.lessonselect.concepts;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.playlist.CurriculumUnit;

public class CurriculumUnitButton extends KGroup {
	
	public static interface CurriculumUnitButtonCallback {
		
		public void clicked(CurriculumUnit unit);
		public void enter();
		public void exit();
		
	}
	
	public CurriculumUnitButton(final CurriculumUnit unit, final boolean unlocked, final CurriculumUnitButtonCallback callback) {
		
		// This applies whatever the unlocked flag is, so a teacher-locked unit can show an
		// unlocked texture at half opacity.
		if(unit.isLockedByTeacher()) getColor().a = 0.5f;
		
		switch(unit.getUnitEnum()) {
		case Sequence:
		case Condition:
		case Loop:
		case Function:
			// The region name is the enum's toString plus a suffix; for example an unlocked Loop
			// unit uses "LoopSelected" from "smeeborg_lesson_select".
			if ( unlocked ) {
				addActor(new KImage(Assets.getSpriteTextureRegion("smeeborg_lesson_select",unit.getUnitEnum().toString()+"Selected")));
				
			} else {
				addActor(new KImage(Assets.getSpriteTextureRegion("smeeborg_lesson_select",unit.getUnitEnum().toString()+"Disabled")));
			}
			break;
		case Array:
		case Int:
		case String:
			// These names use name() with an "Asteroid_" prefix; for example a locked Int unit
			// uses "Asteroid_IntInactive".
			if ( !unlocked) {
				addActor(new KImage(Assets.getSpriteTextureRegion("bubble_lesson_select","Asteroid_"+unit.getUnitEnum().name()+"Inactive")));
			} else {
				addActor(new KImage(Assets.getSpriteTextureRegion("bubble_lesson_select","Asteroid_"+unit.getUnitEnum().name()+"Active")));
			}
			break;
		case Classes:
			if ( unlocked ) {
				addActor(new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_ObjectActive")));
			} else {
				addActor(new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_ObjectInactive")));
			}
			break;
		case Property:
			if ( unlocked ) {
				addActor(new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_PropertyActive")));
			} else {
				addActor(new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_PropertyInactive")));
			}
			break;
		case Method:
			if ( unlocked ) {
				addActor(new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_FunctionActive")));
			} else {
				addActor(new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_FunctionInactive")));
			}
			break;
		// Any other unit uses a "bugworld" region when unlocked, but when locked it loads a
		// separate image by file path.
		default:
			if ( unlocked ) {
				addActor(new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_ObjectLarge")));
			} else {
				KImage image = new KImage("img/btn/FunctionDisabled.png");
				addActor(image);
			}
			break;
		}

		addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
			}
			
			@Override
			public void enter(final InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// Grows to 120% over 0.2 seconds, and exit shrinks it back to 100% over the same
				// time; both pivot on the origin set below.
				addAction(KActions.scaleTo(1.2f, 1.2f, 0.2f));
				callback.enter();
			}
			
			@Override
			public void exit(final InputEvent event, float x, float y, int pointer, Actor fromActor) {
				addAction(KActions.scaleTo(1f, 1f, 0.2f));
				callback.exit();
			}
		});
		
		// The origin is set after the image is added, and the scale actions above pivot around it.
		setOrigin(Align.center);
	}
}
