/*
 * Sends a slime into a numbered lane; lane and slime are public fields set by the constructor.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;

public class FireSlimeEvent extends Event {
    public int lane;
    public TdSlime slime;

    public FireSlimeEvent(int lane, TdSlime slime){
        this.lane = lane;
        this.slime = slime;
    }
}
