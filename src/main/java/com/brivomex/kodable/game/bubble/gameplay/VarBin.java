/*
 * Acts as one drop target inside a Var: its type's container image sits under a touch area 10%
 * larger, and hovering scales the whole bin to 1.2, then back to 1 on exit. put checks whether a
 * bubble type fits the bin's type and, if so, swaps in a new FuzzBubble centred in the bin and
 * registers it with the screen's drag and drop. drop forwards to put, and the held bubble is kept
 * so isEmpty can report it.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KActor;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class VarBin extends KGroup {

    private final KActor touchArea;
    private final Var.VarType type;
    private final Var var;
    private Bubble bubble;
    private int curIntro = 1;

    public VarBin(Var.VarType type, Var var) {

        this.type = type;
        this.var = var;

        KImage bg = new KImage(type.getTextureRegion());
        addActor(bg);

        touchArea = new KActor();
        // The area is 1.1 times the image and shifted back by 0.05 of each side, so it overhangs
        // evenly; a 100x40 image gives a 110x44 area at (-5, -2).
        touchArea.setPropSize(bg.getPropWidth()*1.1f, bg.getPropHeight()*1.1f);
        touchArea.setPropPosition(-bg.getPropWidth()*0.05f, -bg.getPropHeight()*0.05f);

        addActor(touchArea);
        // The bin's size follows the touch area, and the centred origin makes the hover scaling
        // grow from the middle.
        setPropSize(touchArea.getPropWidth(), touchArea.getPropHeight());

        setOrigin(Align.center);

        touchArea.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                addAction(KActions.scaleTo(1.2f, 1.2f, 0.2f));
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                addAction(KActions.scaleTo(1, 1, 0.2f));
            }
        });
    }


    /**
     * Builds the new bubble, removes the previous one if any, then places and records the new one,
     * so the bin holds at most one bubble.
     */
    private void insertBubble(Bubble.BubbleType bt) {
        Bubble b = new FuzzBubble(bt, 1);
        var.getPanel().getScreen().addActorToDragAndDrop(b);
        if (bubble != null)
            bubble.remove();
        // x is centred and then shifted 5 left, so a 100-wide bin with a 40-wide bubble gives x =
        // 25.
        b.setPropPosition(getPropWidth() / 2 - b.getPropWidth() / 2 - 5, getPropHeight() / 2 - b.getPropWidth() / 2);

        addActor(b);
        bubble = b;
    }

    public Var.VarType getType() {
        return type;
    }

    /**
     * String bins accept the six colours, Int bins the five numbers and Array bins any type; a
     * rejected type returns false and leaves the bin unchanged.
     */
    public boolean put(Bubble.BubbleType bubbleType) {
        switch (type) {
            case String:
                if (bubbleType == Bubble.BubbleType.BLUE
                        || bubbleType == Bubble.BubbleType.RED
                        || bubbleType == Bubble.BubbleType.PINK
                        || bubbleType == Bubble.BubbleType.PURPLE
                        || bubbleType == Bubble.BubbleType.GREEN
                        || bubbleType == Bubble.BubbleType.YELLOW) {
                    insertBubble(bubbleType);
                    return true;
                }
                break;
            case Int:
                if (bubbleType == Bubble.BubbleType.ONE
                        || bubbleType == Bubble.BubbleType.TWO
                        || bubbleType == Bubble.BubbleType.THREE
                        || bubbleType == Bubble.BubbleType.FOUR
                        || bubbleType == Bubble.BubbleType.FIVE) {
                    insertBubble(bubbleType);
                    return true;
                }
                break;
            case Array:
                insertBubble(bubbleType);
                return true;
        }
        return false;
    }

    public Bubble getBubble() {
        return bubble;
    }

    public void setBubble(Bubble bubble) {
        this.bubble = bubble;
    }

    public KActor getTouchArea() {
        return touchArea;
    }

    public Var getVar() {
        return var;
    }

    public boolean isEmpty() {
        return bubble == null;
    }

    /**
     * Uses exactly the acceptance rules of put.
     */
    public boolean drop(Bubble.BubbleType srcBubble) {
        return put(srcBubble);
    }

}
