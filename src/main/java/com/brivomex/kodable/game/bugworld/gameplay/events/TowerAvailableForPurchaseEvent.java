package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Fired when a tower is ready to be bought by the user
 */
public class TowerAvailableForPurchaseEvent extends Event {
}
