/*
 * A tower with no range that only absorbs slime attacks: each attack restarts a one-shot defend
 * animation, and otherwise the tower rests on its first frame. Its one editable property, health,
 * is staged in editedHealth as a change over currentHealth, and applyPropertyChanges commits it to
 * the shared health value. The cost grows with the health bought above the starting value. The
 * animation only advances when update is called, because act is left empty.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.gfx.KAnimatedActor;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdShieldTower extends TdTower {
    private int currentHealth;
    private int editedHealth;
    private int baseHealth;

    private float timeSinceAttack;
    private int animationFrames;
    private KAnimatedActor tower;
    private boolean defending;

    public TdShieldTower(String towerImage, int animationFrames, int cost, int iconFrame,String superClazzName, String clazzName,int levelAvailable, int health) {
        super(towerImage, cost, iconFrame,superClazzName,clazzName,levelAvailable,health);
       
        currentHealth = health;
        baseHealth = health;
        editedHealth = health;
        this.animationFrames =animationFrames;
        defending = false;
        float animationTime = 1.5f;
       // The 1.5 s animation is split evenly across the frames, so 6 frames gives 0.25 s each.
       tower = new KAnimatedActor("bugworld", this.towerImage, animationFrames, animationTime / animationFrames);
       centerAlign();
       setHeight(tower.getHeight());
       setWidth(tower.getWidth());
       addActor(tower);
       tower.setOrigin(tower.getWidth()/2, tower.getHeight()/2);
       tower.setX(ResolutionResolver.getProportionalX(0));

    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // act is overridden as empty, so this call to super.act is the only place where actions
        // and children advance.
        super.act(delta);
        timeSinceAttack += delta;
        if(defending) {
        	// Plays the defend frames once, timed from the last attack, and returns the tower to
        	// its rest frame when they finish.
        	boolean completedAnimation = tower.actNoLoop(delta, timeSinceAttack);
        	if(completedAnimation) {
        		defending = false;
        		tower.first();
        	}
        } else {
        	tower.first();
        }
        
    }

    @Override
    public void act(float delta) {

    }

    @Override
    public TdTower clone() {
        // Passes the current health as the new tower's starting health.
        return new TdShieldTower(towerImage, animationFrames, cost, iconFrame, superClazzName,clazzName,levelAvailable, health);
    }

    @Override
    public int getCost() {
        // Example: cost 10, health raised 5 above the start and paidCost 0 give 10 + scaleCost(5).
        return cost + scaleCost(getHealthUpgradeCost()) - paidCost;
    }

    @Override
    public void onSlimeInRange(TdSlime slime) {
    }

    @Override
    public void noSlimesInRange() {

    }

    @Override
    public Array<String> getEditableProperties() {
        Array<String> editableProperties = new Array<String>();
        editableProperties.add("health");
        return editableProperties;
    }

    @Override
    public Integer getPropertyCurrentValue(String property) {
        return property.equals("health") ? currentHealth : null;
    }

    @Override
    public Integer getPropertyEditedValue(String property) {
        return property.equals("health") ? editedHealth : null;
    }

    @Override
    public void setProperty(String property, Integer value) {
        if (property.equals("health")) {
            // value is a change on currentHealth, not a total, and repeated calls replace each
            // other rather than add up: with current health 10, setProperty 5 makes editedHealth
            // 15.
            editedHealth = currentHealth + value;
        }
    }

    @Override
    public void removePropertyEdit(String property) {
        if (property.equals("health")) {
            editedHealth = currentHealth;
        }
    }

    @Override
    public void cancelAllPropertyEdits() {
        editedHealth = currentHealth;
    }

    @Override
    public void applyPropertyChanges() {
        // The added health takes hits: the tower's health is what slimes wear down.
        health += editedHealth - currentHealth;
        // Committing the edit makes later edits start from the new health.
        currentHealth = editedHealth;
    }

	@Override
	public void onSlimeAttackingTower() {
		timeSinceAttack = 0.0f;
		defending = true;
	}

	@Override
	public Actor getTower() {
		return tower;
	}

	@Override
	public void onTowerDestroyed() {	
	}

	@Override
	public int getRange() {
		// A range of 0 makes TdGrid skip the range bar for this tower.
		return 0;
	}

	@Override
	public TowerType getType() {
		return TowerType.SHIELD;
	}
	
	private int getHealthUpgradeCost() {
        return editedHealth - baseHealth;
    }
}
