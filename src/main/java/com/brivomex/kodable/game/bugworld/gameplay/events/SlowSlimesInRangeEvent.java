/*
 * Carries the slowing tower and the integer slow amount to apply to slimes in that tower's range.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlowTower;

public class SlowSlimesInRangeEvent extends Event {

    public TdSlowTower tower;
    public int slow;

    public SlowSlimesInRangeEvent(TdSlowTower tower, int slow) {
        this.tower = tower;
        this.slow = slow;
    }
}
