/*
 * Scene2d event naming the tower to reposition, held in one public field.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

public class RepositionTowerEvent extends Event {

    public TdTower tower;

    public RepositionTowerEvent(TdTower tower){
        this.tower = tower;
    }
}
