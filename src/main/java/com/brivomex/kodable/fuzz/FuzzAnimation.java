/*
 * Shows one fuzz character as an image whose texture is swapped to match its state, with regions
 * looked up in the fuzz sprite sheet by names built from FuzzEnum. Construction shows the rolling
 * texture, loads the rolling sound and starts the waiting loop, which runs as a forever action on
 * this actor. beRolling is the only method here that clears actions, so it alone stops that loop
 * before it shows the rolling frame and plays the sound.
 */
package com.brivomex.kodable.fuzz;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KImage;

public class FuzzAnimation extends KImage {

    private FuzzEnum fuzzEnum;
    /**
     * Loaded once per instance in the constructor and replayed on each beRolling call.
     */
    private Sound rollingSound;

    public FuzzAnimation(FuzzEnum fuzzEnum) {
        // The first texture is the rolling one, so LOCKED, whose waiting set is null, stays on
        // "lockedFuzz".
        super(getFuzzTexture(fuzzEnum.getFuzzRollingTexture()));
        this.fuzzEnum = fuzzEnum;
        rollingSound = Assets.getSound(fuzzEnum.getRollingSoundUrl());
        beWaiting();
    }

    protected static TextureRegion getFuzzTexture(String fuzzTexture) {
        return Assets.getSpriteTextureRegion("fuzz", fuzzTexture);
    }

    /**
     * Actions are left in place, so a running waiting loop replaces this texture at its next frame
     * change.
     */
    public void beCurious() {
        setTexture(getFuzzTexture(fuzzEnum.getCuriousTexture()));
    }

    /**
     * Only 2- or 3-frame sets animate; any other count, including the empty set, adds no action
     * and leaves the current texture. getWaitingTextures returns null for LOCKED, which is
     * treated like the empty set.
     */
    public void beWaiting() {
        Array<String> waitingTextureStrings = fuzzEnum.getWaitingTextures();
        if (waitingTextureStrings == null) {
            return;
        }
        final Array<TextureRegion> waitingTextures = new Array<TextureRegion>();

        for (String region : waitingTextureStrings) {
            // Frame names join the lowercased constant name with the suffix, e.g. Blue and
            // "WaitBlink" give "blueFuzz_WaitBlink"; regions are resolved once here and captured
            // by the runnables below.
            waitingTextures.add(getFuzzTexture(fuzzEnum.toString().toLowerCase() + "Fuzz_" + region));
        }
        if(waitingTextures.size == 2){
            // One cycle lasts 2.3 seconds: the first frame for 2 seconds, then the second for 0.3.
            addAction(
                    Actions.forever(
                    Actions.sequence(
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    setTexture(waitingTextures.get(0));
                                }
                            }),
                            Actions.delay(2),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    setTexture(waitingTextures.get(1));
                                }
                            }),
                            Actions.delay(.3f)
                    ))
            );
        }else if(waitingTextures.size == 3){
            // One cycle lasts 2.8 seconds: 2 seconds, 0.5 seconds and 0.3 seconds on the three
            // frames in order.
            addAction(
                    Actions.forever(
                            Actions.sequence(
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            setTexture(waitingTextures.get(0));
                                        }
                                    }),
                                    Actions.delay(2),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            setTexture(waitingTextures.get(1));
                                        }
                                    }),
                                    Actions.delay(.5f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            setTexture(waitingTextures.get(2));
                                        }
                                    }),
                                    Actions.delay(.3f)
                            ))
            );
        }

    }

    public void beRolling() {
        // Removes the waiting loop first; otherwise its next step would overwrite the rolling
        // texture.
        clearActions();
        rollingSound.play();
        setTexture(getFuzzTexture(fuzzEnum.getFuzzRollingTexture()));
    }


    /**
     * As with beCurious, the waiting loop is not stopped here.
     */
    public void beHurt() {
        setTexture(getFuzzTexture(fuzzEnum.getFuzzHurtTexture()));
    }

    public FuzzEnum getFuzzEnum() {
        return fuzzEnum;
    }
}
