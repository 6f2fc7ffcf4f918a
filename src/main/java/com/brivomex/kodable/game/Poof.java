/*
 * Plays a short puff effect by showing four preloaded frames one after another at a given
 * position.
 */
package com.brivomex.kodable.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class Poof extends KGroup {
    /**
     * Built once and reused, so repeated poofs load no new regions.
     */
    private final KImage[] poofs;

    public Poof() {
        poofs = new KImage[4];
        poofs[0] = new KImage(Assets.getSpriteTextureRegion("common", "poof1"));
        poofs[1] = new KImage(Assets.getSpriteTextureRegion("common", "poof2"));
        poofs[2] = new KImage(Assets.getSpriteTextureRegion("common", "poof3"));
        poofs[3] = new KImage(Assets.getSpriteTextureRegion("common", "poof4"));
    }

    public void poof(float x, float y) {
        setPropPosition(x, y);
        // Clearing first drops frames left from an earlier call, so calling again restarts at the
        // first frame.
        clear();
        addActor(poofs[0]);
        // Each frame stays 0.07 seconds, 0.28 seconds in all; the last step removes frame four,
        // leaving the group empty but still attached.
        addAction(Actions.sequence(Actions.delay(.07f), Actions.run(new Runnable() {
            @Override
            public void run() {
                poofs[0].remove();
                addActor(poofs[1]);
            }
        }), Actions.delay(.07f), Actions.run(new Runnable() {
            @Override
            public void run() {
                poofs[1].remove();
                addActor(poofs[2]);
            }
        }), Actions.delay(.07f), Actions.run(new Runnable() {
            @Override
            public void run() {
                poofs[2].remove();
                addActor(poofs[3]);
            }
        }), Actions.delay(.07f), Actions.run(new Runnable() {
            @Override
            public void run() {
                poofs[3].remove();
            }
        })));
    }
}
