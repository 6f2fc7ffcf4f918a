/*
 * Tracks which bubble the player has picked to fire and updates the variable bins once it is
 * fired. prepare() attaches click listeners to every variable's bins, and a click passes the
 * tapped bubble to setCurrent, which records it and shows it hovering on the ship. launched() then
 * shrinks the recorded bubble away, moves an array variable's next bubble into its front bin and
 * counts moves on the panel's star meter. Once a non-empty array is picked it stays locked as
 * currentArray until it is empty, and no other variable can be picked in the meantime.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KActions;

public class Launcher {

    private final BubbleGameplayScreen scr;

    public Launcher(final BubbleGameplayScreen scr) {
        this.scr = scr;
    }

    /**
     * Type and bubble of the pending shot; both are null when nothing is selected.
     */
    private Bubble.BubbleType current;
    private Bubble tappedBubble;
    /**
     * Counts only the shifts that pull a bubble out of an array's back bin.
     */
    private int numLaunched = 0;
    /**
     * The array the player is working through; while it is set, only its bins respond to clicks.
     */
    private Var currentArray = null;

    public Bubble.BubbleType getCurrent() {
        return current;
    }

    /**
     * Clears the selection but leaves currentArray and numLaunched as they are.
     */
    public void prepare() {
        current = null;
        tappedBubble = null;
        for (final Var v : scr.getPanel().getVars()) {
            if (v.getType() == Var.VarType.Array) {
                // All three bins of an array select the bubble in the front bin (VarBin3), so
                // whichever bin is tapped, the front bubble is the one chosen.
                v.getVarBin().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (currentArray == null || currentArray == v)
                            setCurrent(v.getVarBin3().getBubble());
                        // The lock is taken only for a non-empty array; tapping an empty one
                        // leaves the other variables selectable.
                        if (currentArray == null && !v.isEmpty())
                            currentArray = v;
                    }
                });
                v.getVarBin2().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (currentArray == null || currentArray == v)
                            setCurrent(v.getVarBin3().getBubble());
                        if (currentArray == null  && !v.isEmpty())
                            currentArray = v;
                    }
                });
                v.getVarBin3().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (currentArray == null || currentArray == v)
                            setCurrent(v.getVarBin3().getBubble());
                        if (currentArray == null  && !v.isEmpty())
                            currentArray = v;
                    }
                });

                // Shift the array's bubbles forward so the front bin is filled
                if (v.getVarBin3().isEmpty() && !v.getVarBin2().isEmpty()) {
                    v.getVarBin3().put(v.getVarBin2().getBubble().getBubbleType());
                    v.getVarBin2().getBubble().removeFromVarBin();
                    // Example: bins back, middle and front holding A, B and nothing end up holding
                    // nothing, A and B. Only this second step counts as a launch and a star-meter
                    // move.
                    if (!v.getVarBin().isEmpty()) {
                        v.getVarBin2().put(v.getVarBin().getBubble().getBubbleType());
                        v.getVarBin().getBubble().removeFromVarBin();
                        numLaunched++;
                        scr.getPanel().getStarMeter().addMovement();
                    }
                }
            } else
                v.getVarBin().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Single-bin variables are ignored while an array is locked.
                        if (currentArray == null)
                            setCurrent(v.getVarBin().getBubble());
                    }
                });
        }
    }

    protected void setCurrent(Bubble bubble) {
        // Tapping an empty bin passes null, which changes nothing.
        if (bubble != null) {
            Assets.getSound("sounds/soundeffects/SelectShot.mp3").play();
            current = bubble.getType();
            tappedBubble = bubble;
            scr.getShip().hoverFuzzBall(current);
        }
    }

    public void launched() {
        if (tappedBubble != null) {
            final Bubble b = tappedBubble;
            // The selection is cleared before the animation, so a second launch during the 0.7 s
            // shrink does nothing.
            current = null;
            tappedBubble = null;
            b.addAction(KActions.sequence(
                            KActions.scaleTo(0, 0, 0.7f, Interpolation.swingIn),
                            KActions.run(new Runnable() {
                                @Override
                                public void run() {
                                    for (final Var v : scr.getPanel().getVars()) {
                                        // Only the locked array advances, and only when the fired
                                        // bubble was its front one. Any other variable counts a
                                        // move when the fired bubble sits in its first bin.
                                        if (v.getType() == Var.VarType.Array && v == currentArray) {
                                            if (v.getVarBin3().getBubble() == b && !v.getVarBin2().isEmpty()) {
                                                v.getVarBin3().put(v.getVarBin2().getBubble().getBubbleType());
                                                v.getVarBin2().getBubble().removeFromVarBin();
                                                if (!v.getVarBin().isEmpty()) {
                                                    v.getVarBin2().put(v.getVarBin().getBubble().getBubbleType());
                                                    v.getVarBin().getBubble().removeFromVarBin();
                                                    numLaunched++;
                                                    scr.getPanel().getStarMeter().addMovement();
                                                }
                                            }
                                            // Select the next bubble of the array, or release it when empty
                                            Timer.schedule(new Timer.Task() {
                                                @Override
                                                public void run() {
                                                        if (!v.getVarBin3().isEmpty())
                                                            setCurrent(v.getVarBin3().getBubble());
                                                        else
                                                            currentArray = null;
                                                }

                                            }, 0.3f);
                                        } else
                                            if (b == v.getVarBin().getBubble()) {
                                                scr.getPanel().getStarMeter().addMovement();
                                            }

                                    }
                                    // The fired bubble leaves its bin last, after the shift above
                                    // has refilled the front bin.
                                    b.removeFromVarBin();
                                }
                            })
            ));

        }
    }

    public int getNumLaunched() {
        return numLaunched;
    }
}
