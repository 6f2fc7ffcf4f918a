package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/*
 * Console open event will be sent when the user opens the slide out console.
 */
public class ConsoleOpenedEvent extends Event {
}
