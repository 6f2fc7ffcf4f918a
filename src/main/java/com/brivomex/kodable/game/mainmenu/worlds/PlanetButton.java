/*
 * Image button for a menu planet that scales up to 1.2 over 0.2 seconds while hovered and back to
 * 1 on exit, and passes click, enter and exit on to a PlanetButtonListener. Both constructors
 * differ only in how the image is given, then share the same listener setup in init.
 */
package com.brivomex.kodable.game.mainmenu.worlds;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KImage;

public class PlanetButton extends KImage {

    private void init(final PlanetButtonListener listener) {
        // Centers the origin so the hover scaling grows the image evenly around its middle instead
        // of from its lower-left corner.
        setOrigin(Align.center);
        addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                addAction(KActions.scaleTo(1.2f, 1.2f, 0.2f));
                listener.enter();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                addAction(KActions.scaleTo(1, 1, 0.2f));
                listener.exit();
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.clicked();
            }
        });
    }

    /**
     * All three methods are called from the scene2d ClickListener with no null check, so the
     * listener passed to either constructor must be non-null.
     */
    public interface PlanetButtonListener {
        public void clicked();

        public void enter();

        public void exit();
    }

    public PlanetButton(String texture, PlanetButtonListener listener) {
        super(texture);
        init(listener);
    }

    public PlanetButton(TextureRegion textureRegion, PlanetButtonListener listener) {
        super(textureRegion);
        init(listener);
    }
}
