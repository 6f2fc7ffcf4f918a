/*
 * Plays the opening of a bug-world game as a chain of timed scene2d actions. A BeginGameEvent
 * hides every fuzz defender and then rolls them in one at a time. Each later step is started from
 * an action callback of the step before it. When the fuzzes are done, the bugs slide in, the HUD
 * appears and a new-round BeginRoundEvent is fired. The actor has to register itself as a stage
 * listener through onAddedToStage before that event arrives, and currentFuzzIndex is the shared
 * cursor that moves the chain along.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdBug;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdFuzzDefender;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginGameEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginRoundEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.RoundWonEvent;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class BugWorldGameIntroAnimation extends Actor implements EventListener
{
    private Array<TdBug> bugs;
    private Array<TdFuzzDefender> fuzzes;

    // animation specific properties
    private float rollingSpeed = 250f;
    /**
     * Index of the fuzz being rolled in. It is advanced only by the delay callback in
     * animateNextFuzz.
     */
    private int currentFuzzIndex;
    private BugWorldHud hud;

    public BugWorldGameIntroAnimation(Array<TdBug> bugs, Array<TdFuzzDefender> fuzzes, BugWorldHud hud)
    {
        this.bugs = bugs;
        this.fuzzes = fuzzes;
        this.hud = hud;
        currentFuzzIndex = 0;
    }

    public void onAddedToStage()
    {
        getStage().addListener(this);
    }

    private void animateNextFuzz()
    {
        if(currentFuzzIndex < fuzzes.size)
        {
            final TdFuzzDefender fuzz = fuzzes.get(currentFuzzIndex);
            fuzz.setVisible(true);

            // to roll:
            // move it to the destination
            // reverse rotate it at an amount
            int lane = fuzz.getLane();
            // Distance depends on the lane through grid row 6 - lane - 1, so lane 0 maps to row 5.
            // Duration is that distance divided by the resolution-scaled speed.
            float distanceToRoll = BugWorldGameData.convertGridYToScreenY(6 - lane - 1) - fuzz.getHeight() / 2f;
            float travelDuration = distanceToRoll / ResolutionResolver.getProportionalY(rollingSpeed);
            // moveByProp takes unscaled units, so the screen distance is converted back with the
            // inverse proportional helpers.
            Action action1 = KActions.moveByProp(0,
                    -ResolutionResolver.getInvProportionalY(BugWorldGameData.convertGridYToScreenY(6 - lane - 1))
                            - ResolutionResolver.getInvProportionalX(fuzz.getHeight())/2f,
                    travelDuration);
            // Spins by speed times duration degrees. For example, 2 s gives -500 degrees, which
            // undoes the +500 start rotation set below, so the fuzz finishes upright.
            Action action1Rot = KActions.rotateBy(-(rollingSpeed * travelDuration), travelDuration);
            fuzz.addAction(KActions.parallel(action1, action1Rot));

            // This delay runs alongside the roll rather than after it, so the next fuzz starts 0.3
            // s after this one starts.
            fuzz.addAction(KActions.delay(0.3f, new Action() {
                @Override
                public boolean act(float delta)
                {
                    // The index must be advanced before recursing, or the same fuzz would be
                    // rolled forever.
                    currentFuzzIndex++;
                    animateNextFuzz();
                    return true;
                }
            }));

            fuzz.setOrigin(Align.center);
            float rotationToSet = rollingSpeed * travelDuration;
            fuzz.setRotation(rotationToSet);
        }
        else
        {
            // animate in the bugs
            animateBugs();
        }
    }

    private void animateBugs()
    {
        for(TdBug bug : bugs)
        {
            // Each bug slides left by its own width plus 20 units.
            bug.addAction(KActions.sequence(KActions.moveByProp(-ResolutionResolver.getInvProportionalX(bug.getWidth())-20, 0, 0.8f, Interpolation.fade)));
        }

        // This 0.8 s delay matches the bug slide, so the HUD shows once the bugs arrive and the
        // round begins 0.5 s later.
        hud.addAction(KActions.delay(0.8f, new Action() {
            @Override
            public boolean act(float delta) {
                hud.show();
                hud.addAction(KActions.delay(0.5f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        fire(new BeginRoundEvent(RoundWonEvent.RoundState.NEW_ROUND));
                        return true;
                    }
                }));
                return true;
            }
        }));
    }

    @Override
    public boolean handle(Event event)
    {
        // With an empty fuzz list nothing starts, so the bugs, the HUD and the round event never
        // follow.
        if(event instanceof BeginGameEvent && fuzzes.size > 0)
        {
            // hide all the fuzzes
            for(TdFuzzDefender fuzz : fuzzes)
            {
                fuzz.setVisible(false);
            }

            // then let's get to it!
            fuzzes.get(0).addAction(KActions.delay(0.4f, new Action() {
                @Override
                public boolean act(float delta)
                {
                    animateNextFuzz();
                    return true;
                }
            }));
        }
        // Returns false so the event is not marked handled and other listeners still receive it.
        return false;
    }
}
