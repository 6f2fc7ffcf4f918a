/*
 * A plain one-cell rectangle: a blank sprite placed at cell (x, y) in grid units, sized to one
 * cell and tinted white at 20% alpha, which callers may recolour or animate.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.graphics.Color;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.gfx.KImage;

public class TdGridHighlight extends KImage {

    private Color GRID_HIGHLIGHT_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.2f);
    public TdGridHighlight(int x, int y) {
        super(Assets.getSpriteTextureRegion("common", "blank"));

        setPosition(x * BugWorldGameScreen.CELL_WIDTH, y * BugWorldGameScreen.CELL_HEIGHT);
        setColor(GRID_HIGHLIGHT_COLOR);
        setWidth(BugWorldGameScreen.CELL_WIDTH * 1);
        setHeight(BugWorldGameScreen.CELL_HEIGHT * 1);
    }
}
