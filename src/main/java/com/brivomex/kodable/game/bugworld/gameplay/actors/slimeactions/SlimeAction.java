/*
 * Base for slime behaviours that run as scene2d actions, configured from map properties and copied
 * per slime.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors.slimeactions;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class SlimeAction extends Action {
    public abstract SlimeAction parseSettings(MapProperties mapProperties);
    public abstract SlimeAction copyAction();
}
