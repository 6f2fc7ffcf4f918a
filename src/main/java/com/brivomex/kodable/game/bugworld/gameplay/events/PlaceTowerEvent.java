package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

/**
 * Message that's sent when a tower should be placed.
 */
public class PlaceTowerEvent extends Event {

    /**
     * The tower to place is fixed at construction.
     */
    private TdTower tower;

    public PlaceTowerEvent(TdTower tower) {
        super();
        this.tower = tower;
    }

    public TdTower getTower() {
        return tower;
    }

}
