/*
 * Shows an orange message centred near the bottom of the current screen's stage. It removes the
 * message after the given number of seconds, or keeps it when seconds is -1. The work is posted to
 * the render thread, so show can be called from any thread.
 */
package com.brivomex.kodable.gfx;

import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;

public class Toast {


    public static void show(String message) {
        show(message, 3);
    }

    public static void show(final String message, final int seconds) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // If no screen is set, the message is dropped; a screen that is not a KScreen
                // fails the cast.
                if (Main.game.getScreen() != null) {
                    KScreen scr = (KScreen) Main.game.getScreen();
                    final KTable t = new KTable();
                    t.setBackgroundColor(Color.valueOf("fbb03b"));
                    KLabel l = new KLabel(message, "body", Color.BLACK);
                    l.setAlignment(Align.center);
                    t.add(l).pad(getProportionalX(10), getProportionalX(30), getProportionalX(10), getProportionalX(30));
                    // Size is the label plus the cell padding: 30 on each side across gives +60,
                    // and 10 above and below gives +20.
                    t.setPropSize(l.getPropWidth()+60, l.getPropHeight()+20);
                    // Centred across the stage and placed 40 design units up. For example, a
                    // 1024-unit stage and a 300-unit toast give x = 362.
                    t.setPropPosition((ResolutionResolver.getInvProportionalX(scr.getStage().getWidth()) - t.getPropWidth()) / 2, 40);
                    // -1 keeps the toast on screen
                    if (seconds != -1) {
                        // The timed removal runs as an action, so the toast only disappears while
                        // the stage keeps acting.
                        t.addAction(Actions.delay(seconds, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                t.remove();
                            }
                        })));
                    }
                    scr.getStage().addActor(t);
                }
            }
        });
    }
}
