package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Fired when a fired fur ball has been removed
 */
public class BulletRemovedEvent extends Event {

}
