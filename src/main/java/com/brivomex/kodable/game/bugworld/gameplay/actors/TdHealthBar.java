/*
 * Draws a small health bar on its actor, but only while health is below the maximum: an outline
 * plus a fill whose width is the fraction of health left. The stage's sprite batch is paused while
 * the bar is drawn, so the shared ShapeRenderer can run, and then resumed for later actors. The
 * renderer is fetched once the actor is on a stage, and nothing is drawn before then.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdHealthBar extends Actor {

    private static final Color BORDER_COLOR = new Color(.7f, .9f, .7f, 1f);
    private static final Color FILL_COLOR = new Color(.8f, 1f, .8f, 1f);
    private static final float BAR_HEIGHT = ResolutionResolver.getProportionalY(5f);
    private static final float BAR_WIDTH = ResolutionResolver.getProportionalY(30f);

    private int health;
    private int maxHealth;

    private ShapeRenderer renderer;

    public TdHealthBar(int maxHealth) {
        this(maxHealth, maxHealth);
    }

    public TdHealthBar(int health, int maxHealth) {
        this.health = health;
        this.maxHealth = maxHealth;
        // Fetched later by recoverShapeRenderer, once the actor is on a stage.
        this.renderer = null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        recoverShapeRenderer();

        super.draw(batch, parentAlpha);
        if (renderer != null && health < maxHealth) {
            // The batch must end before the ShapeRenderer begins and must begin again afterwards,
            // since the two cannot draw at the same time.
            batch.end();

            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            // Copying the batch matrices and translating by the actor position puts the bar in the
            // actor's place under any parent transforms.
            renderer.translate(getX(), getY(), 0);

            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            renderer.begin(ShapeRenderer.ShapeType.Line);
            Gdx.gl20.glLineWidth(2);

            renderer.setColor(BORDER_COLOR);
            renderer.rect(10, 40, BAR_WIDTH, BAR_HEIGHT);
            renderer.end();

            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(FILL_COLOR);
            // The fill width follows getPercentLeft: health 3 of 4 fills 75% of BAR_WIDTH.
            renderer.rect(10, 40, BAR_WIDTH * getPercentLeft(), BAR_HEIGHT);
            renderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);

            batch.begin();
        }
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    public float getPercentLeft() {
        // The float cast avoids integer division, which would give 0 for any health below the
        // maximum.
        return (float)health / maxHealth;
    }

    private void recoverShapeRenderer() {
        if (renderer == null && this.getStage() != null) {
            renderer =  BugWorldGame.getShapeRenderer();
        }
    }

}
