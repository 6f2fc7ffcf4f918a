package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/*
 * Message sent when the rounds should start
 */
public class BeginGameEvent extends Event {

}
