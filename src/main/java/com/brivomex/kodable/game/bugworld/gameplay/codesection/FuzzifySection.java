/*
 * Keeps the slime given at construction; running the section only writes one log line tagged with
 * its class name.
 */
package com.brivomex.kodable.game.bugworld.gameplay.codesection;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;

public class FuzzifySection implements CodeSection {

    TdSlime slime;

    public FuzzifySection(TdSlime slime) {
        this.slime = slime;
    }

    @Override
    public void Run() {

        Gdx.app.log("FuzzifySection", "Running FuzzifySection");
    }
}
