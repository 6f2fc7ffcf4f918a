/*
 * Reports a hover over a tower, with the actor showing its image and whether a highlight should be
 * shown, all as public fields.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

public class HoverTowerEvent extends Event {

    public TdTower tower;
    public Actor towerImage;
    public boolean showHighlight;

    public HoverTowerEvent(TdTower tower, Actor towerImage, boolean showHighlight) {
        this.tower = tower;
        this.towerImage = towerImage;
        this.showHighlight = showHighlight;
    }
}
