/*
 * A button for one level in a lesson, where a star count of -1 marks the level as locked. A locked
 * level gets the locked texture and no number label, and presses on it are ignored.
 */
package com.brivomex.kodable.lessonselect.units;

import com.badlogic.gdx.graphics.Color;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.lessonselect.LevelSelectScreen;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.playlist.Level;

public class LessonButton extends KButton {

	public LessonButton(final Level l, final int stars, final LevelSelectScreen.LessonSelectCallback listener){
		
		// getTexture is static because it is called inside the super-constructor argument, before
		// the instance exists.
		super(Assets.getSpriteTextureRegion("lesson_select",getTexture(stars)),new KButtonListener() {
			
			@Override
			public void performAction() {
				if (stars != -1)
					listener.lessonSelected(l.getLevelNumber());
			}
		});
		
		if (stars != -1) {
			KTable content = new KTable();
			content.setPropSize(getPropWidth(), getPropHeight());
			content.add(new KLabel(l.getLessonLevelNumber()+"", "h1-font", Color.BLACK)).padBottom(25);
			addActor(content);
		}
	}
	
	private static String getTexture(int stars) {
		// For example, 2 stars gives "Menu1LevelIcon2Star_Big" and -1 gives "LockedLevelIcon_Big".
		return stars > -1 ? "Menu1LevelIcon" + stars + "Star_Big" : "LockedLevelIcon_Big";
	}

}
