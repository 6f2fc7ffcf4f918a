/*
 * Payload-free scene2d event marking that code typing has begun.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

public class CodeTypingStartEvent extends Event {

}
