/*
 * Shows a parent icon with its children stacked below it and draws tree-style connector lines. The
 * children are added to the parent icon rather than to this group, so they move with it. draw
 * paints one vertical line from the parent down to the last child, plus one horizontal line into
 * each child.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.ResolutionResolver;

/** Groups a parent icon with its child icons, listed below it, and draws lines connecting them.
 */
public class FileTreeParentGroup extends KGroup {

    /**
     * These are scaled steps: each child sits one x-step right of the parent and one y-step below
     * the previous child.
     */
    final float childXSpacing = ResolutionResolver.getProportionalX(30);
    final float childYSpacing = ResolutionResolver.getProportionalY(80);
    final float lineWidth = 1.75f;

    KGroup parentIcon;
    Array<KGroup> childIcons;
    ShapeRenderer renderer;

    public FileTreeParentGroup(KGroup parentIcon, Array<KGroup> childIcons) {
        this.parentIcon = parentIcon;
        this.childIcons = childIcons;
        renderer = null;
        addActor(parentIcon);
        parentIcon.setX(0);
        parentIcon.setY(0);

        // The first child starts one step below the parent, so the children land at -80, -160 and
        // so on, in unscaled units.
        float yOffset = -childYSpacing;
        for (KGroup child : childIcons) {
            parentIcon.addActor(child);
            child.setX(childXSpacing);
            child.setY(yOffset);
            yOffset -= childYSpacing;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        recoverShapeRenderer();
        // Lines are drawn after super.draw so they appear over the icons.
        super.draw(batch, parentAlpha);
        // The size check is needed because the vertical line reads the last child.
        if (renderer != null && childIcons.size > 0) {

            batch.end();
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            // Child coordinates are relative to parentIcon, which the constructor fixes at (0, 0),
            // so they line up with this group's translated origin.
            renderer.translate(getX(), getY(), 0);

            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // Draw parent line
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(new Color(0xf74f4fff));
            KGroup childIcon = childIcons.get(childIcons.size - 1);
            // The vertical line sits one sixth of the way across the parent icon and ends at the
            // last child's vertical middle.
            renderer.rectLine(parentIcon.getX() + parentIcon.getWidth() / 6, parentIcon.getY(), parentIcon.getX() + parentIcon.getWidth() / 6, childIcon.getY() + childIcon.getHeight()/2, lineWidth);
            renderer.end();

            // Draw each child connecting line
            for (KGroup child : childIcons){
                renderer.begin(ShapeRenderer.ShapeType.Filled);
                // Each connector runs from that vertical line to the child's left edge, at the
                // child's mid-height.
                renderer.rectLine(parentIcon.getX() + parentIcon.getWidth() / 6, child.getY() + child.getHeight()/2, child.getX(), child.getY() + child.getHeight()/2, lineWidth);
                renderer.end();
            }
            batch.begin();
        }
    }

    public void expandChildren(){
    }

    public void collapseChildren(){

    }

    /** Recover a reference to the GroupIcons ShapeRenderer */
    private void recoverShapeRenderer() {
        // Until the group is on a stage the renderer stays null, and draw paints only the icons.
        if (renderer == null && getStage() != null)
            renderer = BugWorldGame.getShapeRenderer();
    }
}
