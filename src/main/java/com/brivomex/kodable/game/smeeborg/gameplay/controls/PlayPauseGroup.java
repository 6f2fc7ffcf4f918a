/*
 * Holds the play and pause buttons over a container image, forwarding each tap to the callback
 * supplied by the owner. The constructor adds the panel to the controls group. hide and show slide
 * the panel vertically over half a second and switch touch handling off or on, so the buttons
 * cannot be used while it is hidden.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.controls;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class PlayPauseGroup extends KGroup {
    private final ControlsGroup controlsGroup;
    private final PlayPauseCallback callback;
    private final KButton play;
    private final KButton pause;

    public PlayPauseGroup(final PlayPauseCallback callback, ControlsGroup controlsGroup) {
        this.controlsGroup = controlsGroup;
        this.callback = callback;

        addActor(new KImage(Assets.getSpriteTextureRegion("smeeborg_large", "PlayContainer")));



        play = new KButton(Assets.getSpriteTextureRegion("common", "PlayBig"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                callback.play();
            }
        });
        pause = new KButton(Assets.getSpriteTextureRegion("common", "PauseLevel"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                callback.pause();
            }
        });
        // Within the panel, play sits above pause: play at y 80 and pause at y 5.
        play.setPropPosition(5, 80);
        pause.setPropPosition(5, 5);

        addActor(play);
        addActor(pause);

        setPropPosition(650, 5);

            // The panel attaches itself here, so the caller must not add it again.
            controlsGroup.addActor(this);
    }

    public KButton getPlay() {
        return play;
    }
    public KButton getPause() { return pause; }

    public interface PlayPauseCallback {
        void play();
        void pause();
    }

    public void hide() {
        // Slides to the resolution height while keeping x. Touch is disabled at once, so taps
        // during the slide are ignored.
        addAction(Actions.moveTo(getX(), ResolutionResolver.getHeight(), 0.5f));
        setTouchable(Touchable.disabled);
    }

    public void show() {
        // Slides back to y 5 and re-enables touch immediately, before the move finishes.
        addAction(Actions.moveTo(getX(), 5, 0.5f));
        setTouchable(Touchable.enabled);
    }
}
