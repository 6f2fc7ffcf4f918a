/*
 * Models one enemy slime in a lane as a scene2d group that holds an animated ball, a hidden health
 * bar and pulsing wind lines that appear while it is slowed. Its own act does nothing, so the
 * owning screen must call update each frame. Update walks the slime left, or runs an attack
 * countdown against a tower set through attackTower. Damage goes through takeHealth, which shrinks
 * the ball, fires hit and kill events and removes the actor at zero health. A separate
 * futureHealth counter is booked and refunded by towers, apart from the real health kept in the
 * bar.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.bugworld.gameplay.actors.slimeactions.SlimeAction;
import com.brivomex.kodable.game.bugworld.gameplay.events.SlimeAttackingTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.SlimeHitEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.SlimeKilledEvent;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KAnimatedActor;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Represents a Slime in Bug World.
 */
public class TdSlime extends KGroup {

    public static final float MINIMUM_SPEED = .2F;
    /**
     * Wait in seconds from attackTower until the first blow lands on the tower.
     */
    private float ATTACK_COOLDOWN_TIME = 2.85F;
    /**
     * Smallest scale the ball shrinks to at zero health; takeHealth maps the percent of health
     * left linearly from this value up to 1.
     */
    private float MINIMUM_SLIME_SCALE = .15F;

    private TdTower attackingTower;
    private float maxAttackCooldownTime = 1F;
    private float attackCooldownTime = 0F;
    private int reward = 1;

    private KAnimatedActor slimeBall;
    private String texture;
    private float animationSpeed;
    private int animationFrames;
    private float speed;
    private float baseSpeed;
    private TdHealthBar healthBar;
    /**
     * Health left once every shot already booked through takeFutureHealth lands; it starts at full
     * health and is kept apart from the bar's real health.
     */
    private int futureHealth;
    private int lane;
    private KImage windLines;

    /**
     * Creates a slime with the specified properties.
     */
    public TdSlime(String texture, float animationSpeed, int animationFrames,
                   int health, float speed, int reward, int lane) {
        // The ball is built first because setupSlimeImage sizes the group from it, and the wind
        // lines below take their height from that size.
        slimeBall = new KAnimatedActor("bugworld", texture, animationFrames, animationSpeed);

        this.texture = texture;
        this.animationSpeed = animationSpeed;
        this.animationFrames = animationFrames;
        this.speed = speed;
        this.baseSpeed = speed;
        healthBar = new TdHealthBar(health);
        healthBar.setVisible(false);
        futureHealth = health;
        this.reward = reward;
        this.lane = lane;

        setTouchable(Touchable.disabled);

        setupSlimeImage();

        windLines = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_WindSlime"));
        addActor(windLines);
        // Pulses the wind lines between half and full alpha every half second, forever; they stay
        // hidden until update finds speed below baseSpeed.
        windLines.addAction(KActions.forever(KActions.sequence(KActions.alpha(.5F, .5F), KActions.alpha(1F, .5F))));
        windLines.setVisible(false);
        windLines.setX(0);
        windLines.setHeight(getHeight());

        putSlimeBallAtBottomOfLane();

    }

    public TdSlime(String texture, float animationSpeed, int animationFrames,
               int health, float speed, int reward) {
        this(texture, animationSpeed, animationFrames, health, speed, reward, 0);
    }

    private void setupSlimeImage() {
        slimeBall.setOrigin(0, 0);
        addActor(slimeBall);
        // Starts the slime at the right edge, 105 proportional units in, on the row for its lane.
        setPosition(ResolutionResolver.getScreenWidth() - ResolutionResolver.getProportionalX(105f), BugWorldGameScreen.CELL_HEIGHT * lane);
        setWidth(slimeBall.getWidth());
        setHeight(slimeBall.getHeight());
        setOrigin(getWidth()/2f, getHeight()/2f);

        addActor(healthBar);
    }

    /**
     * Does nothing, so the stage's act pass leaves the slime still; movement and attacks run only
     * when update is called.
     */
    @Override
    public void act (float delta) {

    }

    public void update (float delta) {
        // While a tower is set, the countdown runs; when it reaches zero the slime deals getDamage
        // (1) once and lets go of the tower, so another attackTower call is needed to hit again.
        if(attackingTower != null) {
            attackCooldownTime -= delta;
            if(attackCooldownTime <= 0) {
                attackingTower.takeHealth(getDamage());
                attackCooldownTime = maxAttackCooldownTime;
                attackingTower = null;
            }
            else if (getX() - ResolutionResolver.getProportionalX(20f) > attackingTower.getX()) {
                setX(getX() - speed/2 * delta);
                slimeBall.act(delta/2f);
            }
        }
        else {
            setX(getX() - speed * delta);
            slimeBall.act(delta);
        }


        // Shows the wind lines exactly while speed is below baseSpeed.
        windLines.setVisible(speed < baseSpeed);
        super.act(delta);
    }

    public void takeHealth(int damage) {
        // A slime already at zero health ignores further hits, so no events fire after the killing
        // hit.
        if (healthBar.getHealth() > 0) {
            healthBar.setHealth(healthBar.getHealth() - damage);

            // Scales with the health left as 0.15 + 0.85 × percent, so half health gives 0.575 and
            // zero health gives 0.15.
            float newScale = MINIMUM_SLIME_SCALE + (1 - MINIMUM_SLIME_SCALE) * healthBar.getPercentLeft();
            slimeBall.addAction(KActions.scaleTo(newScale, newScale, .5f));

            // The group's size follows the new scale at once, while the ball animates to it over
            // half a second.
            setWidth(slimeBall.getWidth() * newScale);
            setHeight(slimeBall.getHeight() * newScale);

            windLines.setHeight(getHeight());
            putSlimeBallAtBottomOfLane();

            fire(new SlimeHitEvent());

            // Damage past zero still counts as a kill because the check is <= 0.
            if (healthBar.getHealth() <= 0) {
                fire(new SlimeKilledEvent(this));
                remove();
            }
        }
    }

    private void putSlimeBallAtBottomOfLane() {
    }

    public void takeAllHealth() {
        // Deals exactly the current health, which brings it to zero and goes through the normal
        // kill path if the slime is alive.
        takeHealth(healthBar.getHealth());
    }

    /**
     * Builds a fresh slime at max health in the given lane. The current speed is passed, so a
     * slowed source hands its slowed speed to the clone as baseSpeed. Only SlimeAction actions are
     * copied, each through copyAction.
     */
    public TdSlime clone(int lane) {
        TdSlime slime = new TdSlime(texture, animationSpeed, animationFrames,
                healthBar.getMaxHealth(), speed, reward, lane);
        // Overrides the constructor's y, with the grid's vertical offset subtracted.
        slime.setY(lane * BugWorldGameScreen.CELL_HEIGHT - BugWorldGameScreen.GRID_VERTICAL_OFFSET);

        for (Action action : getActions()) {

            if(action instanceof SlimeAction) {
                SlimeAction slimeAction = (SlimeAction)action;
                slime.addAction(slimeAction.copyAction());
            }
        }

        return slime;
    }

    public int getHealth() {
        return healthBar.getHealth();
    }

    public int getDamage() {
        return 1;
    }

    public void attackTower(TdTower tower) {
        // Ignored while already attacking, so repeated calls do not restart the countdown.
        if(attackingTower == null) {
            fire(new SlimeAttackingTowerEvent());
            tower.onSlimeAttackingTower();
            attackCooldownTime = ATTACK_COOLDOWN_TIME;
            attackingTower = tower;
        }
    }

    public int getCoins() {
        return reward;
    }

    public int getLane() {
        return lane;
    }

    /**
     * Changes only the stored lane; the slime's position is not moved.
     */
    public void setLane(int lane) {
        this.lane = lane;
    }

    /**
     * Towers book damage here when they commit a shot and give it back through returnFutureHealth
     * if that shot is cancelled.
     */
    public void takeFutureHealth(int damage) {
        futureHealth -= damage;
    }

    public int getFutureHealth() {
        return futureHealth;
    }

    public TextureRegion getTexture() {
        return Assets.getSpriteTextureRegion("bugworld", texture);
    }

    public void returnFutureHealth(int damage) {
        futureHealth += damage;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBaseSpeed() {
        return baseSpeed;
    }
}
