package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Message that's sent when a tower should no longer be placed
 */
public class StopPlacingTowerEvent extends Event {

}
