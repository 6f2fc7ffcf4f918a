package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

/**
 * Message that warns listeners that this tower is starting to be created
 */
public class BeginCreateTowerEvent extends Event {
    /**
     * The tower being created is carried for listeners.
     */
    public TdTower tower;

    public BeginCreateTowerEvent(TdTower tower) {
        this.tower = tower;
    }
}
