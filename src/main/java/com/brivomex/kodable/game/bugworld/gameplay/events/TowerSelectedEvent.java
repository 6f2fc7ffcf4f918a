package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

/**
 * An event for when a tower is selected
 */
public class TowerSelectedEvent extends Event {

    public TdTower tower;

    /**
     * The tower is stored as given, so a null tower is kept as null.
     */
    public TowerSelectedEvent(TdTower tower) {
        this.tower = tower;
    }
}
