package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

/**
 * The event of selecting a menu to add to a tower with
 */
public class TowerMenuSelectEvent extends Event {

    /**
     * The tower the chosen menu applies to; null when built with the no-argument constructor.
     */
    public TdTower tower;

    public TowerMenuSelectEvent(TdTower tower) {
        this.tower = tower;
    }

    public TowerMenuSelectEvent() {
        // Leaves the tower unset, so any listener that reads tower must handle null.
        this.tower = null;
    }

}
