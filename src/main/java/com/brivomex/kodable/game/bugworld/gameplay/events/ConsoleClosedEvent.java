package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/*
 * User has closed the slide out console.
 */
public class ConsoleClosedEvent extends Event {

}
