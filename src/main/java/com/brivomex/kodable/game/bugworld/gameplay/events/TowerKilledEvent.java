/*
 * Reports a destroyed tower, kept private and exposed only through getTower, so listeners can read
 * it but cannot reassign it.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

public class TowerKilledEvent extends Event {
    private TdTower tower;

    public TowerKilledEvent(TdTower tower) {
        this.tower = tower;
    }

    public TdTower getTower() {
        return tower;
    }
}
