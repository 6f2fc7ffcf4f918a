/*
 * Running this section logs and then passes its tower to the shared game data's list of unplaced
 * towers; the tower and the game data both come from the constructor and are kept by reference.
 */
package com.brivomex.kodable.game.bugworld.gameplay.codesection;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;

public class MoveTowerSection implements CodeSection {

    TdTower tower;
    BugWorldGameData data;

    public MoveTowerSection(BugWorldGameData data, TdTower tower) {
        this.tower = tower;
        this.data = data;
    }

    @Override
    public void Run() {
        Gdx.app.log("MoveTowerSection", "Running MoveTowerSection");
        StartMovingTower();
    }

    private void StartMovingTower() {
        data.addUnplacedTower(tower);
    }
}
