/*
 * Shows a vertical list of option groups on a panel placed above an invisible full-screen
 * backdrop, and touching the backdrop removes the whole editor. Layout works in unscaled units,
 * converting item sizes back with the inverse proportional helpers. draw paints the panel's filled
 * rectangle and border with the game's shared ShapeRenderer before drawing the children.
 * setPosition keeps the backdrop anchored to the stage origin whenever the editor moves.
 */
package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Editor helper class
 * used to display a group of editor options
 */
public class SelectValueEditor extends KGroup{

    private KImage background;

    private ShapeRenderer renderer;

    /**
     * Constructor that receives an array of editor option groups
     * @param selectList  contains editor options
     */
    public SelectValueEditor(Array<KGroup> selectList) {
        addBackground();
        renderer = null;
        float padding = 5;
        float itemPadding = 2;
        // Option size is taken from the first entry, so the list must be non-empty; an empty array
        // fails here.
        float itemWidth = ResolutionResolver.getInvProportionalX(selectList.get(0).getWidth());
        float itemHeight = ResolutionResolver.getInvProportionalY(selectList.get(0).getHeight());
        // Example: three options 20 units tall give a panel 3*(20+2)+2*5 = 76 units high, 5 units
        // wider on each side than an option.
        float height = selectList.size*(itemHeight + itemPadding)+padding*2;
        float width = itemWidth+padding*2;
        KGroup selectItems = new KGroup();
        int index  = 1;
        for (KGroup selectItem : selectList) {
            // Items are stacked top down: on the 76-unit panel, options 1, 2 and 3 get y values of
            // 44, 22 and 0.
            selectItem.setPropPosition(0, height - (ResolutionResolver.getInvProportionalY(selectItem.getHeight())+itemPadding)*index - padding*2);
            selectItems.addActor(selectItem);
            index++;
        }
        selectItems.setPosition(
                ResolutionResolver.getProportionalX(padding), selectItems.getHeight() + ResolutionResolver.getProportionalY(padding)
        );
        addActor(selectItems);
        setPropSize(width, height);

    }

    /**
     * Draws the editor's filled background rectangle and its border
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        recoverShapeRenderer();
        if(renderer != null){
            // The sprite batch is ended while the ShapeRenderer draws, since the two cannot be
            // active together, and it is restarted before the children are drawn.
            batch.end();

            // Copying the batch matrices makes the rectangle use the same coordinate space as the
            // sprites.
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(CodeEditorArea.UI_COLOR_BACKGROUND);
            renderer.rect(getX(), getY(), getWidth(), getHeight());
            renderer.end();
            renderer.begin(ShapeRenderer.ShapeType.Line);
            Gdx.gl20.glLineWidth(1f);
            renderer.setColor(CodeEditorArea.UI_COLOR_BORDER);
            renderer.rect(getX(), getY(), getWidth(), getHeight());
            renderer.end();
            batch.begin();
        }
        super.draw(batch, parentAlpha);
    }

    private void addBackground() {
        background = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
        background.setColor(new Color(0));
        background.setWidth(ResolutionResolver.getScreenWidth());
        background.setHeight(ResolutionResolver.getScreenHeight());
        background.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Touch-up anywhere on the backdrop removes the editor without any option being
                // chosen.
                remove();
            }
        });
        addActor(background);
    }

    /**
     * Positions the background depending on the location on the stage
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        Vector2 editorOffset = localToStageCoordinates(new Vector2(0,0));
        // Offsetting by the negative stage position of this group's origin puts the backdrop at
        // the stage origin, so it covers the screen wherever the editor sits.
        background.setPosition(-editorOffset.x, -editorOffset.y);
    }

    /**
     * Fetches the shared shape renderer once the editor is on a stage
     */
    private void recoverShapeRenderer() {
        // Until the editor is on a stage the renderer stays null, and draw skips the panel
        // rectangle.
        if (renderer == null && getStage() != null){
            this.renderer = BugWorldGame.getShapeRenderer();
        }

    }
}
