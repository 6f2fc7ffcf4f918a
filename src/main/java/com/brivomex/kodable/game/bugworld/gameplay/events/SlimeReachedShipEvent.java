package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;

/**
 * Event is fired when the slime reaches the objective the player must protect
 */
public class SlimeReachedShipEvent extends Event {
    /**
     * The slime that reached the ship.
     */
    private TdSlime slime;

    public SlimeReachedShipEvent(TdSlime slime) {
        this.slime = slime;
    }

    public TdSlime getSlime() {
        return slime;
    }
}
