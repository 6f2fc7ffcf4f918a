/*
 * Builds one clickable planet for the main menu world picker: an image button plus a faint group
 * holding the planet title and grade labels. Hovering the button fades the label group in and
 * leaving fades it out, both over 0.2 seconds. A click is passed straight on to the caller's
 * MenuWorldButtonCallback.
 */
package com.brivomex.kodable.game.mainmenu.worlds;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KShaderLabel;

public class MenuPlanet extends KGroup {
    public MenuPlanet(String planetImage, String planetTitle, String gradeLevels, final MenuWorldButtonCallback callback, float x, float y) {
        final KGroup title = new KGroup();
        KShaderLabel newStoryTitle = new KShaderLabel(planetTitle, 16, Color.BLACK);
        title.addActor(newStoryTitle);
        title.setPropPosition(43, -50);
        // Disabled so the pointer over the labels still reaches the planet button beneath; the
        // group is added after the button, so it would otherwise be hit first and trigger the
        // button's exit.
        title.setTouchable(Touchable.disabled);
        // Starts nearly transparent (alpha 0.1) until the first hover fades it in.
        title.setColor(new Color(1, 1, 1, 0.1f));

        KShaderLabel newStoryGrades = new KShaderLabel(gradeLevels, 8, Color.BLACK);
        newStoryGrades.setPropPosition(30, -30);
        title.addActor(newStoryGrades);

        addActor(new PlanetButton(Assets.getSpriteTextureRegion("mainmenu", planetImage), new PlanetButton.PlanetButtonListener() {
            @Override
            public void clicked() {
                callback.worldClicked();
            }

            @Override
            public void enter() {
                title.addAction(KActions.fadeIn(0.2f));
            }

            @Override
            public void exit() {
                title.addAction(KActions.fadeOut(0.2f));
            }
        }));
        addActor(title);

        setPropPosition(x, y);
    }

    public interface MenuWorldButtonCallback {
        public void worldClicked();
    }
}
