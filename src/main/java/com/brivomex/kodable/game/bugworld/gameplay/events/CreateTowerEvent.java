/*
 * Carries a tower to create and a flag for whether its placement should be confirmed; both are
 * read through getters.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

/**
 * Message that's sent when a new tower should be created (not placed).
 */
public class CreateTowerEvent extends Event {

    private TdTower tower;
    /**
     * Stored boxed but always filled from a primitive, so getConfirmPlaceTower never returns null.
     */
    private Boolean confirmPlaceTower;

    public CreateTowerEvent(TdTower tower, boolean confirmPlaceTower) {
        this.tower = tower;
        this.confirmPlaceTower = confirmPlaceTower;
    }

    public TdTower getTower() {
        return tower;
    }

    public Boolean getConfirmPlaceTower() {
        return confirmPlaceTower;
    }
}
