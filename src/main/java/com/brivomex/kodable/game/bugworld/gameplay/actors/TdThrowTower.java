/*
 * Implements a tower that fires one fur ball at a time. onSlimeInRange commits a shot when the
 * tower is idle and recharged, booking the damage on the target's futureHealth. Update then plays
 * the throw animation, fires an AttackSlimeEvent on the release frame and plays out the rest
 * before the next shot is allowed. Range, strength and speed each keep base, current and edited
 * values, which the code editor changes, applyPropertyChanges commits and getCost prices. Speed
 * sets the recharge time and the animation's frame duration, and changing it cancels a shot in
 * progress and refunds its booked damage; the owner must call update, since act does nothing.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.gameplay.events.AttackSlimeEvent;
import com.brivomex.kodable.gfx.KAnimatedActor;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * A Defense representation for Bug World that throws fur balls
 */
public class TdThrowTower extends TdTower {

    /**
     * Seconds since the last shot was committed; it is also passed to the animation and compared
     * with rechargeTime.
     */
    private float timeSinceLastFired = 0;
    private int editedRange;
    private int baseRange;
    private int currentRange;
    private int editedStrength;
    private int baseStrength;
    private int currentStrength;
    private int editedSpeed;
    private int baseSpeed;
    private int currentSpeed;
    private String furBallType;
    private int fireAnimationReleaseFrame;
    private int animationFrames;
    private KAnimatedActor tower;
    /**
     * Shot state: firing runs from commit until the release frame, and resetting from release
     * until the animation ends; the two are never both true, and neither means the tower is idle.
     */
    private boolean firing;
    /**
     * Target of the committed shot; it is read only while firing.
     */
    private TdSlime firingAtSlime;
    private float rechargeTime;
    private boolean resetting;

    /**
     * Creates a TdThrowTower
     *
     * @param towerImage               the image to be used for this tower
     * @param animationFrames          the number of animation frames to be used by this tower
     * @param fireAnimationReleaseFrame the animation frame on which to "release" the projectile
     * @param cost                   the cost to place the tower
     * @param range                  the range
     * @param strength               the strength
     * @param speed                  the speed
     * @param health                 the health
     * @param furBallType            the type of fur ball to be used
     */
    public TdThrowTower(String towerImage, int animationFrames,
                        int fireAnimationReleaseFrame, int cost, int range, int strength, int speed,
                        int health, String furBallType, String superClazzName, String clazzName, int levelAvailable, int iconFrame) {
        super(towerImage, cost, iconFrame, superClazzName, clazzName, levelAvailable, health);

        editedRange = range;
        baseRange = range;
        currentRange = range;

        editedStrength = strength;
        baseStrength = strength;
        currentStrength = strength;

        editedSpeed = speed;
        baseSpeed = speed;
        currentSpeed = speed;

        this.furBallType = furBallType;

        this.fireAnimationReleaseFrame = fireAnimationReleaseFrame;
        this.animationFrames = animationFrames;

        // rechargeTime is still 0 here, so the frame duration given is 0. updateRechargeTime must
        // come after this line because it calls tower.first(), and it then sets the real duration.
        tower = new KAnimatedActor("bugworld", displayedTowerImage, animationFrames, rechargeTime/animationFrames);

        updateRechargeTime(speed);

        centerAlign();
        setHeight(tower.getHeight());
        setWidth(tower.getWidth());

        addActor(tower);
        tower.setOrigin(tower.getWidth()/2f, tower.getHeight()/2f);

        tower.setX(ResolutionResolver.getProportionalX(10f));
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // This class's act does nothing, so the parent's act is called here directly, once per
        // update.
        super.act(delta);

        timeSinceLastFired += delta;

        if(firing || resetting) {
            // Animate the tower
            boolean completedAnimation = tower.actNoLoop(delta, timeSinceLastFired);

            // The damage goes out on the release frame, not at commit, and the state moves to
            // resetting so the event fires once per shot.
            if(firing && tower.getFrame() == fireAnimationReleaseFrame) {
                fire(new AttackSlimeEvent(this, firingAtSlime, furBallType, currentStrength));
                firing = false;
                resetting = true;
            }

            // When the non-looping animation ends, the tower is idle again and shows its first
            // frame.
            if(completedAnimation) {
                resetting = false;
                tower.first();
            }
        }
        else {
            // Idle towers hold the first frame.
            tower.first();
        }
    }

    @Override
    public void act(float delta) {

    }

    @Override
    public Array<CodeLine> getMethodDefinitions() {
        // Editor lines for this tower read onSlimeInRange() { (this.hasAFurball) {
        // this.throwFurball(); } }, with the trailing numbers following the nesting depth.
        return new Array<CodeLine>() {{

            add(new CodeLine(CodeLine.LineType.FUNCTION,
                    new Array<CodeBlock>() {{
                        add(new CodeBlock(CodeEditorArea.CodeType.FUNCTION,
                                "onSlimeInRange"));
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "() {"));
                    }},
                    1));

            add(new CodeLine(CodeLine.LineType.CONDITION,
                    new Array<CodeBlock>() {{
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "("));
                        add(new CodeBlock(CodeEditorArea.CodeType.KEYWORD,
                                "this"));
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "."));
                        add(new CodeBlock(CodeEditorArea.CodeType.CONDITION,
                                "hasAFurball"));
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                ") {"));
                    }},
                    2));

            add(new CodeLine(CodeLine.LineType.FUNCTION,
                    new Array<CodeBlock>() {{
                        add(new CodeBlock(CodeEditorArea.CodeType.KEYWORD,
                                "this"));
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "."));
                        add(new CodeBlock(CodeEditorArea.CodeType.FUNCTION,
                                "throwFurball"));
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "();"));
                    }},
                    3));

            add(new CodeLine(CodeLine.LineType.TEXT,
                    new Array<CodeBlock>() {{
                        add(new CodeBlock(CodeEditorArea.CodeType.TEXT,
                                "}"));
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
        // Edited values become the clone's base values, so the clone starts with no upgrade cost.
        return new TdThrowTower(towerImage, animationFrames, fireAnimationReleaseFrame, cost, editedRange, editedStrength, editedSpeed, health, furBallType, superClazzName, clazzName, levelAvailable, iconFrame);
    }

    @Override
    public int getCost() {
        // Sums edited-minus-base for all three properties: range 3→5, strength 2→2 and speed 1→2
        // give cost + scaleCost(3) - paidCost.
        return cost + scaleCost(getRangeUpgradeCost() + getStrengthUpgradeCost() + getSpeedUpgradeCost()) - paidCost;
    }

    @Override
    public void onSlimeInRange(TdSlime slime) {
        // A shot is committed only when the tower is idle and more than rechargeTime has passed
        // since the last commit; other calls while a slime is in range are ignored, so only one
        // target is held at a time.
        if(!firing && !resetting && timeSinceLastFired > rechargeTime) {
            firing = true;
            // This books currentStrength, the same amount the shot sends and the refunds return.
            slime.takeFutureHealth(currentStrength);
            firingAtSlime = slime;
            timeSinceLastFired = 0;
        }
    }

    @Override
    public void noSlimesInRange() {

    }

    @Override
    public Array<String> getEditableProperties() {
        Array<String> editableProperties = new Array<String>();
        editableProperties.add("range");
        editableProperties.add("strength");
        editableProperties.add("speed");
        return editableProperties;
    }

    @Override
    public Integer getPropertyCurrentValue(String property) {
        if (property.equals("range")) {
            return currentRange;
        } else if (property.equals("strength")) {
            return currentStrength;
        } else if (property.equals("speed")) {
            return currentSpeed;
        }

        return null;
    }

    @Override
    public Integer getPropertyEditedValue(String property) {
        if (property.equals("range")) {
            return editedRange;
        } else if (property.equals("strength")) {
            return editedStrength;
        } else if (property.equals("speed")) {
            return editedSpeed;
        }

        return null;
    }

    @Override
    public void setProperty(String property, Integer value) {
        // Offsets apply to the committed value, so repeated calls replace each other rather than
        // add up: current speed 1 with a value of 2 gives editedSpeed 3.
        if (property.equals("range")) {
            editedRange = currentRange + value;
        } else if (property.equals("strength")) {
            editedStrength = currentStrength + value;
        } else if (property.equals("speed")) {
            editedSpeed = currentSpeed + value;
        }
    }

    @Override
    public void removePropertyEdit(String property) {
        if (property.equals("range")) {
            editedRange = currentRange;
        } else if (property.equals("strength")) {
            editedStrength = currentStrength;
        } else if (property.equals("speed")) {
            editedSpeed = currentSpeed;
        }
    }

    @Override
    public void cancelAllPropertyEdits() {
        editedRange = currentRange;
        editedStrength = currentStrength;
        editedSpeed = currentSpeed;
    }

    @Override
    public void applyPropertyChanges() {
        // updateRechargeTime must run before currentStrength changes, because it refunds a pending
        // shot with the strength that was booked and then cancels that shot.
        currentRange = editedRange;
        currentSpeed = editedSpeed;
        updateRechargeTime(currentSpeed);
        currentStrength = editedStrength;
    }

    @Override
    public Actor getTower() {
        return tower;
    }

    @Override
    public void onTowerDestroyed() {
        // Only a shot not yet released is refunded; once the event has gone out, the damage
        // travels with it.
        if(firing) {
            firingAtSlime.returnFutureHealth(currentStrength);
        }
    }

    @Override
    public TowerType getType() {
        return TowerType.THROW;
    }

    private int getRangeUpgradeCost() {
        return editedRange - baseRange;
    }

    private int getStrengthUpgradeCost() {
        return editedStrength - baseStrength;
    }

    private int getSpeedUpgradeCost() {
        return editedSpeed - baseSpeed;
    }

    public int getBaseRange() {
        return baseRange;
    }

    public void setRange(int range) {
        editedRange = range;
    }

    @Override
    public int getRange() {
        return currentRange;
    }
    public int getEditedRange() {
        return editedRange;
    }

    public int getBaseSpeed() {
        return baseSpeed;
    }

    public int getSpeed() {
        return currentSpeed;
    }

    public int getEditedSpeed() {
        return editedSpeed;
    }

    public int getBaseStrength() {
        return baseStrength;
    }

    public int getStrength() {
        return currentStrength;
    }

    public int getEditedStrength() {
        return editedStrength;
    }

    /**
     * Updates the time required for this Tower to recharge and throw another fur ball
     *
     * @param speed the speed of this tower which is used to find the recharge time
     */
    private void updateRechargeTime(int speed) {
        // Cancels a committed but unreleased shot and gives the booked strength back to its
        // target.
        if(firing) {
            firingAtSlime.returnFutureHealth(currentStrength);
        }

        firing = false;
        resetting = false;
        tower.first();
        // Set above the recharge time for any speed of 1 or more (at most about 2.35 s), so the
        // tower can fire on the next slime in range.
        timeSinceLastFired = 3.0f;
        // Works out to 40 / (17 × speed) seconds: speed 1 gives about 2.35 s, speed 2 about 1.18 s
        // and speed 4 about 0.59 s. Speed 0 divides by zero in float and gives infinity.
        rechargeTime = (1f / ((speed / 2f) * (17f / 2f))) * 10f;
        // Spreads one full throw animation over the recharge time.
        tower.setFrameDuration(rechargeTime / animationFrames);
    }
}
