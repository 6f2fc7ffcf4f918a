package com.brivomex.kodable.game.bugworld.gameplay.actors.slimeactions;

import com.badlogic.gdx.maps.MapProperties;
import com.brivomex.kodable.game.bugworld.gameplay.events.DropCoinEvent;

/**
 * Slime action that will drop coins at a given interval. The configuration is registered in the maps properties as follows:
 * actions=dropCoins
 * dropCoinsValue=value - INTEGER
 * dropCoinsDelay=delay in seconds - FLOAT
 */
public class DropCoinAction extends SlimeAction {

    private float dropCoinDelay;
    private float dropCoinCountdown;
    private int dropCoinsValue;

    @Override
    public boolean act(float deltaTime) {

        // The countdown carries across frames, so with dropCoinsDelay=2 and 60 updates per second
        // a coin drops roughly every 120 frames.
        dropCoinCountdown -= deltaTime;
        if (dropCoinCountdown <= 0) {
            // Resetting to the full delay drops any overshoot, so a long frame delays later drops
            // slightly rather than catching up.
            dropCoinCountdown = dropCoinDelay;
            target.fire(new DropCoinEvent(target.getX(), target.getY(), dropCoinsValue));
        }

        // Returning false keeps the action attached to the actor, so coins keep dropping for the
        // slime's whole life.
        return false;
    }

    @Override
    public SlimeAction parseSettings(MapProperties properties){
        // Both keys must be present and numeric; a missing key makes toString fail, and bad text
        // throws NumberFormatException.
        dropCoinsValue = Integer.parseInt(properties.get("dropCoinsValue").toString());
        dropCoinDelay = Float.parseFloat(properties.get("dropCoinsDelay").toString());
        dropCoinCountdown = dropCoinDelay;

        return this;
    }

    @Override
    public SlimeAction copyAction(){
        DropCoinAction action = new DropCoinAction();
        action.dropCoinDelay = dropCoinDelay;
        // The copy starts a fresh countdown rather than inheriting this action's remaining time.
        action.dropCoinCountdown = dropCoinDelay;
        action.dropCoinsValue = dropCoinsValue;

        return action;
    }
}
