/*
 * Marker scene2d event with no data, fired when a bubble is launched.
 */
package com.brivomex.kodable.game.bubble.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

public class BubbleFiredEvent extends Event {
}
