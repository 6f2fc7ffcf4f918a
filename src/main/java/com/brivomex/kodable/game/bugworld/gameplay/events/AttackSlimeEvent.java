/*
 * Carries one attack from a tower on a slime through scene2d event propagation: attacker, target,
 * fur-ball type as a string and the damage amount, all public and set by the constructor.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

/**
 * Event fired when a tower wants to attack a slime
 */
public class AttackSlimeEvent extends Event {
    public TdTower tower;
    public TdSlime slime;
    public String furBallType;
    public int damage;

    public AttackSlimeEvent(TdTower tower, TdSlime slime, String furBallType, int damage) {
        this.tower = tower;
        this.slime = slime;
        this.furBallType = furBallType;
        this.damage = damage;
    }
}
