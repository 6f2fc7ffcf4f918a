/*
 * Defines a tower that counts the slimes reported in range each frame and switches a spinning,
 * wind-blowing animation on or off from that count. onSlimeInRange only increments a counter.
 * Update, called by the owner after those reports, reads the counter, toggles the animation and
 * resets it to zero. Range and slow strength each keep base, current and edited values: the editor
 * writes the edited values, applyPropertyChanges commits them, and getCost charges for how far the
 * edited values are from the base. The slow amount is only exposed through getters here; this
 * class changes no slime.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KAnimatedActor;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdSlowTower extends TdTower {

    /**
     * Reports from onSlimeInRange since the last update; it reads 0 again once update has run.
     */
    private int slimesInRange;
    /**
     * Range has three values: base from construction, current in effect, and edited pending in the
     * editor; strength uses the slow trio below the same way.
     */
    private int editedRange;
    private int baseRange;
    private int currentRange;
    private int editedSlow;
    private int baseSlow;
    private int currentSlow;
    /**
     * Guards the animation helpers so the forever-rotate action and the fades are added once per
     * switch rather than every frame.
     */
    private boolean slowing;
    /**
     * Kept only so clone can rebuild the same tower.
     */
    private int fireAnimationReleaseFrame;
    private int animationFrames;
    private KAnimatedActor tower;
    private KAnimatedActor windLines;

    public TdSlowTower(String towerImage, int animationFrames, int fireAnimationReleaseFrame,
                       int cost, int range, int slow, int health, String superClazzName, String clazzName,
                       int levelAvailable, int iconFrame) {
        super(towerImage, cost, iconFrame, superClazzName, clazzName, levelAvailable, health);

        editedRange = range;
        baseRange = range;
        currentRange = range;
        editedSlow = slow;
        baseSlow = slow;
        currentSlow = slow;
        slowing = false;
        this.fireAnimationReleaseFrame = fireAnimationReleaseFrame;
        this.animationFrames = animationFrames;

        tower = new KAnimatedActor("bugworld", this.towerImage, animationFrames, 1f);
        windLines = new KAnimatedActor("bugworld", "BugWorld_WindLines", 2, .5f);
        windLines.setX(ResolutionResolver.getProportionalX(40f));
        // The wind lines start fully transparent at once and fade in only when slowing begins.
        windLines.addAction(KActions.fadeOut(0f));
        windLines.setTouchable(Touchable.disabled);
        addActor(windLines);

        KImage pinWheelStick = new KImage(Assets.getSpriteTextureRegion("bugworld", "Tower_Pinwheel"));
        pinWheelStick.setX(ResolutionResolver.getProportionalX(5f));
        pinWheelStick.setY(ResolutionResolver.getProportionalY(2f));
        addActor(pinWheelStick);

        addActor(tower);
        tower.setOrigin(tower.getWidth() / 2f, tower.getHeight() / 2f);
        tower.setX(ResolutionResolver.getProportionalX(10f));
        tower.setY(ResolutionResolver.getProportionalY(30f));


    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Both actors are advanced here because this class's act does nothing.
        tower.actNoAnimation(delta);
        windLines.act(delta);

        if (slimesInRange > 0) {
            setSlowingAnimation();
        } else {
            removeSlowingAnimation();
        }

        // Reset every frame so the next update sees only the slimes reported after this one; with
        // no reports, the animation stops.
        slimesInRange = 0;
    }

    /**
     * Does nothing, so the stage's act pass leaves this tower alone; all of its work happens in
     * update.
     */
    @Override
    public void act(float delta) {

    }

    @Override
    public Array<CodeLine> getMethodDefinitions() {
        // Builds the editor lines shown for this tower, onSlimeInRange() { this.spin(); }, as
        // double-brace anonymous Arrays; the trailing numbers follow the nesting depth.
        return new Array<CodeLine>() {{

            add(new CodeLine(CodeLine.LineType.FUNCTION,
                    new Array<CodeBlock>() {{
                        add(new CodeBlock(CodeEditorArea.CodeType.FUNCTION,
                                "onSlimeInRange"));
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "() {"));
                    }},
                    1));

            add(new CodeLine(CodeLine.LineType.FUNCTION,
                    new Array<CodeBlock>() {{
                        add(new CodeBlock(CodeEditorArea.CodeType.KEYWORD,
                                "this"));
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "."));
                        add(new CodeBlock(CodeEditorArea.CodeType.FUNCTION,
                                "spin"));
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "();"));
                    }},
                    2));

            add(new CodeLine(CodeLine.LineType.TEXT,
                    new Array<CodeBlock>() {{
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "}"));
                    }},
                    1));
        }};

    }

    @Override
    public TdTower clone() {
        // Edited range and slow become the clone's base values, so the clone starts with no
        // upgrade cost.
        return new TdSlowTower(towerImage, animationFrames, fireAnimationReleaseFrame, cost, editedRange, editedSlow, health, superClazzName, clazzName, levelAvailable, iconFrame);
    }

    @Override
    public int getCost() {
        // Charges only for edited values above base: base range 3 edited to 5, with slow
        // unchanged, gives cost + scaleCost(2) - paidCost. Edits below base give a negative
        // amount.
        return cost + scaleCost(getRangeUpgradeCost() + getslowUpgradeCost()) - paidCost;
    }

    @Override
    public void onSlimeInRange(TdSlime slime) {
        slimesInRange++;
    }

    @Override
    public void noSlimesInRange() {

    }

    @Override
    public Array<String> getEditableProperties() {
        Array<String> editableProperties = new Array<String>();
        editableProperties.add("range");
        editableProperties.add("strength");
        return editableProperties;
    }

    @Override
    public Integer getPropertyCurrentValue(String property) {
        // Any other property name gives null.
        if (property.equals("range")) {
            return currentRange;
        } else if (property.equals("strength")) {
            return currentSlow;
        }

        return null;
    }

    @Override
    public Integer getPropertyEditedValue(String property) {
        if (property.equals("range")) {
            return editedRange;
        } else if (property.equals("strength")) {
            return editedSlow;
        }

        return null;
    }

    @Override
    public void setProperty(String property, Integer value) {
        if (property.equals("range")) {
            // The value is an offset from the committed value, not from the last edit: with
            // current range 3, setProperty with 2 and then with 1 leaves editedRange at 4.
            editedRange = currentRange + value;
        } else if (property.equals("strength")) {
            editedSlow = currentSlow + value;
        }
    }

    @Override
    public void removePropertyEdit(String property) {
        if (property.equals("range")) {
            editedRange = currentRange;
        } else if (property.equals("strength")) {
            editedSlow = currentSlow;
        }
    }

    @Override
    public void cancelAllPropertyEdits() {
        editedRange = currentRange;
        editedSlow = currentSlow;
    }

    @Override
    public void applyPropertyChanges() {
        // Commits both pending edits; cancelAllPropertyEdits does the reverse by copying the
        // current values back.
        currentRange = editedRange;
        currentSlow = editedSlow;
    }

    @Override
    public Actor getTower() {
        return tower;
    }

    @Override
    public void onTowerDestroyed() {

    }

    @Override
    public TowerType getType() {
        return TowerType.SLOW;
    }

    private int getRangeUpgradeCost() {
        return editedRange - baseRange;
    }

    private int getslowUpgradeCost() {
        return editedSlow - baseSlow;
    }

    public int getBaseRange() {
        return baseRange;
    }

    public void setRange(int range) {
        // Unlike setProperty, this sets the edited range to an absolute value.
        editedRange = range;
    }

    @Override
    public int getRange() {
        return currentRange;
    }
    public int getEditedRange() {
        return editedRange;
    }

    public int getBaseSlow() {
        return baseSlow;
    }

    public int getSlow() {
        return currentSlow;
    }

    public int getEditedSlow() {
        return editedSlow;
    }

    public int getSlimesInRange() {
        return slimesInRange;
    }

    private void setSlowingAnimation() {
        // Shows frame 1, starts a never-ending rotation by -5 and fades the wind lines in over
        // half a second.
        if (!slowing) {
            tower.setFrame(1);
            tower.addAction(KActions.forever(KActions.rotateBy(-5f)));
            windLines.addAction(KActions.fadeIn(.5f));
            slowing = true;
        }
    }

    private void removeSlowingAnimation() {
        if (slowing) {
            // clearActions also ends the forever rotation added when slowing began.
            tower.first();
            tower.clearActions();
            tower.setFrame(0);
            windLines.addAction(KActions.fadeOut(.5f));
            slowing = false;
        }
    }

}
