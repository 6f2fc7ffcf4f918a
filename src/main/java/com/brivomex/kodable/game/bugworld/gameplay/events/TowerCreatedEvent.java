/*
 * Signals that the user finished building a tower, capturing that tower at construction in a
 * private field.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

// tower was completed by user
public class TowerCreatedEvent extends Event {
private TdTower tower;

public TowerCreatedEvent(TdTower tower) {
        this.tower = tower;
        }
        }
