/*
 * Running the section removes the held tower from its scene2d parent and then clears the reference
 * to it.
 */
package com.brivomex.kodable.game.bugworld.gameplay.codesection;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

public class RemoveTowerSection implements CodeSection {

    private TdTower tower;

    public RemoveTowerSection(TdTower tower) {
        this.tower = tower;
    }

    @Override
    public void Run() {
        Gdx.app.log("RemoveTowerSection", "Running RemoveTowerSection");
        tower.remove();

        tower = null;
    }
}
