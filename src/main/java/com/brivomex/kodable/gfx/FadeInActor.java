/*
 * Holds one full-screen black table and starts the group on a KActions.fadeOut(0.5f) action.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.Color;

public class FadeInActor extends KGroup {
    public FadeInActor() {
        KTable t = new KTable();
        t.fullScreen();
        t.setBackgroundColor(Color.BLACK);
        addAction(KActions.fadeOut(0.5f));
        addActor(t);
    }
}
