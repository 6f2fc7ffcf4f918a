/*
 * A coin actor placed on one maze tile. Collecting it plays a coin sound and moves it toward the
 * point given by the full width and height, and then it removes itself.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.maze;

import com.badlogic.gdx.math.Interpolation;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.Coin;
import com.brivomex.kodable.game.smeeborg.gameplay.ObjectPosition;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class MazeCoin extends Coin {

    private final ObjectPosition position;
    public MazeCoin(ObjectPosition pos) {

        position = pos;

        setPropPosition(position.getPosition().x, position.getPosition().y);
        // Sized to one tile on each axis, using the tile size held by the position.
        setPropSize(ResolutionResolver.getInvProportionalX(pos.tileSize), ResolutionResolver.getInvProportionalY(pos.tileSize));
    }

    public ObjectPosition getPosition() {
        return position;
    }

    public void collectCoin() {
        Assets.getSound("sounds/soundeffects/coin.mp3").play();

        // The run step is part of the sequence, so removal waits for the half-second move to
        // finish.
        addAction(KActions.sequence(KActions.moveToProp(ResolutionResolver.getWidth(), ResolutionResolver.getHeight(), .5f, Interpolation.swingIn), KActions.run(new Runnable() {
            @Override
            public void run() {
                MazeCoin.this.remove();
            }
        })));
    }
}
