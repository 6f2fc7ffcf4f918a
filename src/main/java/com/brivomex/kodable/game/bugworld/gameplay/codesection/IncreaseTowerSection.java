/*
 * Each Run adds the fixed coin amount set at construction to the shared game data, so running it
 * twice with amount 5 adds 10 coins.
 */
package com.brivomex.kodable.game.bugworld.gameplay.codesection;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;

public class IncreaseTowerSection implements CodeSection {

    private int amount;
    private BugWorldGameData data;

    public IncreaseTowerSection(BugWorldGameData data, int amount){
        this.data = data;
        this.amount = amount;
    }

    @Override
    public void Run() {
        Gdx.app.log("IncreaseTowerSection", "Running IncreaseTowerSection");
        data.addCoins(amount);
    }
}
