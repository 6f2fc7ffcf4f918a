/*
 * Running this code section only writes one log line tagged with its class name.
 */
package com.brivomex.kodable.game.bugworld.gameplay.codesection;

import com.badlogic.gdx.Gdx;

public class DamageInAreaSection implements CodeSection {

    @Override
    public void Run() {
        Gdx.app.log("DamageInAreaSection", "Running DamageInAreaSection");
    }
}
