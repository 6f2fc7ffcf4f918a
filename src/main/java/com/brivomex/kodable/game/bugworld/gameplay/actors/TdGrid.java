/*
 * Builds the tower-defence playing field as a scene2d group. It draws a background of randomly
 * flipped grid strips over 12 columns and 6 lanes, a nine-patch bar that marks a selected tower's
 * reach along its lane, one pulsing cell marker, and a pre-made pool of 72 per-cell markers that
 * show where a tower may go. When fewer than six lanes are active, drawing is clipped to a band
 * covering just those lanes. That band is computed once from the active lane list at construction
 * and turned into screen scissors on the first draw. Callers pair showTowerRange with
 * hideTowerRange and highlightCell with clearHighlight.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdGrid extends KGroup {
    /**
     * Lane indexes in play; null entries are skipped, and a size of exactly 6 turns clipping off.
     */
    private Array<Integer> activeBugs;
    /**
     * Screen-space scissor area, filled from originalClipRectangle on the first clipped draw.
     */
    private Rectangle transformedClipRectangle;
    private Rectangle originalClipRectangle;
    private boolean calculatedClipArea;
    private Image rangeHighlight;
    /**
     * Kept so hideTowerRange can also hide this tower's placement arrows.
     */
    private TdTower selectedTower;
    private float rangeHighlightWidth;
    private float rangeHighlightHeight;
    private float rangeHighlightX;
    private float rangeHighlightY;
    private TdGridHighlight gridHighlight;
    /**
     * Indexed by column * 6 + lane and built once, so highlighting only toggles visibility and
     * never creates actors.
     */
    private Array<TdGridHighlight> availableHighlights;

    public TdGrid(Array<Integer> _activeBugs) {
        super();

        // Adjust the world a bit because the decrease in number of rows/columns makes things more off-center
        setPosition(-BugWorldGameScreen.GRID_HORIZONTAL_OFFSET, BugWorldGameScreen.GRID_VERTICAL_OFFSET);
        activeBugs = _activeBugs;

        // Needs activeBugs, which is set just above.
        originalClipRectangle = calculateClipBounds();
        transformedClipRectangle = new Rectangle(0, 0, 0, 0);
        calculatedClipArea = false;

        TextureRegion rangeRegion = new TextureRegion(Assets.getSpriteTextureRegion("bugworld", "BugWorld_RangeHighlighter"));
        // Fixed borders of 25 on the left and 5 on the right, top and bottom, scaled to the
        // screen, so only the middle stretches when the bar is sized to a range.
        NinePatch rangeNinePatch = new NinePatch(rangeRegion, (int)ResolutionResolver.getProportionalX(25f), (int)ResolutionResolver.getProportionalX(5f), (int)ResolutionResolver.getProportionalY(5f), (int)ResolutionResolver.getProportionalY(5f));
        NinePatchDrawable rangeNinePatchDrawable = new NinePatchDrawable(rangeNinePatch);

        rangeHighlight = new Image(rangeNinePatchDrawable);
        rangeHighlight.setVisible(false);
        // Added before the grid strips and markers, so it is drawn beneath them.
        addActor(rangeHighlight);

        createBackgroundGrid();
        createAvailableHighlights();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (activeBugs.size == 6) {
            // Not modifying clip area if all lanes are used
            super.draw(batch, parentAlpha);
        } else {

            // The stage camera and the batch transform are only available at draw time; the result
            // is cached and reused on later frames.
            if (!calculatedClipArea) {
                ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), originalClipRectangle, transformedClipRectangle);
                calculatedClipArea = true;
            }

            // Flushing before the push keeps sprites queued by earlier actors from being clipped,
            // and flushing before the pop sends this group's sprites while the scissor is still
            // set.
            batch.flush();
            ScissorStack.pushScissors(transformedClipRectangle);
            super.draw(batch, parentAlpha);
            batch.flush();
            ScissorStack.popScissors();
        }

    }

    public void hideTowerRange() {
        rangeHighlight.setVisible(false);
        if (selectedTower != null) {
            selectedTower.hideTowerPlacementArrows();
            selectedTower = null;
        }
    }

    public void showTowerRange(TdTower selectedTower) {
        this.selectedTower = selectedTower;
        // A range of 0 shows no bar, but the tower is still recorded so hideTowerRange clears its
        // arrows.
        if (selectedTower.getRange() != 0) {
            rangeHighlight.setVisible(true);

            rangeHighlightWidth = selectedTower.getRange() + 1;  // +1 to account for the cell that the tower is actually on (so it looks proper)
            rangeHighlightHeight = 1;
            rangeHighlightX = selectedTower.getColumn();
            // Lane + 1 because grid rows start one cell up, the same offset the per-cell markers
            // use. Example: column 3, lane 1, range 2 gives a bar at cell (3, 2) that is three
            // cells wide and one cell high.
            rangeHighlightY = selectedTower.getLane() + 1;

            rangeHighlight.setX(rangeHighlightX * BugWorldGameScreen.CELL_WIDTH);
            rangeHighlight.setY(rangeHighlightY * BugWorldGameScreen.CELL_HEIGHT);
            rangeHighlight.setWidth(rangeHighlightWidth * BugWorldGameScreen.CELL_WIDTH);
            rangeHighlight.setHeight(rangeHighlightHeight * BugWorldGameScreen.CELL_HEIGHT);
        }
    }

    private void createBackgroundGrid() {
        // Create vertical lines
        for (int x = 1; x < 12; x = x + 2) {
            KImage bgSprite = new KImage(Assets.getSpriteTextureRegion("bugworld_large", "BugWorld_GridY"));
            this.addActor(bgSprite);
            bgSprite.setPosition(x * BugWorldGameScreen.CELL_WIDTH, BugWorldGameScreen.CELL_HEIGHT);
            bgSprite.setWidth(BugWorldGameScreen.CELL_WIDTH);
            bgSprite.setHeight(BugWorldGameScreen.CELL_HEIGHT * 6);
            // A centred origin lets a 180° turn flip the strip in place instead of swinging it off
            // the grid.
            bgSprite.setOrigin(bgSprite.getWidth() / 2, bgSprite.getHeight() / 2);
            float rotAmt = MathUtils.random();
            // Roughly half the strips end up flipped, so the pattern repeats less visibly.
            if (rotAmt > 0.5) {
                rotAmt = 180f;
            } else {
                rotAmt = 0f;
            }
            bgSprite.setRotation(rotAmt);
        }

        // Create horizontal lines
        for (int y = 1; y < 6; y = y + 2) {
            KImage bgSprite = new KImage(Assets.getSpriteTextureRegion("bugworld_large", "BugWorld_GridX"));
            this.addActor(bgSprite);
            bgSprite.setPosition(0, y * BugWorldGameScreen.CELL_HEIGHT - BugWorldGameScreen.GRID_VERTICAL_OFFSET * 2);
            bgSprite.setWidth(BugWorldGameScreen.CELL_WIDTH * 12);
            bgSprite.setHeight(BugWorldGameScreen.CELL_HEIGHT);
            bgSprite.setOrigin(bgSprite.getWidth() / 2, bgSprite.getHeight() / 2);
            float rotAmt = MathUtils.random();
            if (rotAmt > 0.5) {
                rotAmt = 180f;
            } else {
                rotAmt = 0f;
            }
            bgSprite.setRotation(rotAmt);
        }
    }

    private Rectangle calculateClipBounds() {
        if (activeBugs.size != 6) {
            // Only need to clip if not all bug lanes are used
            int firstLane = 100;
            int numberOfLanes = 0;
            for (Integer activeLane : activeBugs) {
                if (activeLane != null) {
                    numberOfLanes++;
                    if (activeLane < firstLane) {
                        firstLane = activeLane;
                    }
                }
            }

            // Starts half a cell plus 2 above the lowest active lane's row and spans one cell per
            // non-null lane, minus 2. Example: lanes {2, 3} give y = 2.5 cells + 2 and a height of
            // 2 cells - 2.
            return new Rectangle(0, (firstLane * BugWorldGameScreen.CELL_HEIGHT) + BugWorldGameScreen.CELL_HEIGHT / 2 + 2, BugWorldGameScreen.CELL_HEIGHT * 12, (numberOfLanes * BugWorldGameScreen.CELL_HEIGHT) - 2);
        } else {
            // Never used for clipping, because draw skips scissoring when all six lanes are
            // active.
            return new Rectangle(0, 0, 0, 0);
        }
    }

    /**
     * Creates a new marker on each call, and clearHighlight removes only the one from the latest
     * call. Its alpha cycles forever, to 0.2 over 1.5 s and back to 0.8 over 0.8 s. The marker is
     * returned so callers can place or animate it further.
     */
    public Actor highlightCell(int x, int y) {
        gridHighlight = new TdGridHighlight(x, y);
        gridHighlight.addAction(KActions.forever(KActions.sequence(KActions.alpha(0.2f, 1.5f), KActions.alpha(0.8f, 0.8f))));
        addActor(gridHighlight);

        return gridHighlight;
    }

    public void clearHighlight() {
        gridHighlight.remove();
        gridHighlight = null;
    }

    private void createAvailableHighlights() {
        availableHighlights = new Array<TdGridHighlight>();

        for (int x = 0; x < 12; x++) {
            for (int y = 0; y < 6; y++) {
                // y + 1 matches the one-row lane offset used elsewhere in this class.
                TdGridHighlight validGridHighlight = new TdGridHighlight(x, y + 1);
                validGridHighlight.setColor(new Color(0xffffffa8));
                validGridHighlight.addAction(KActions.forever(KActions.sequence(KActions.alpha(0.2f, 1.0f), KActions.alpha(0.5f, 1.0f))));
                validGridHighlight.setOrigin(validGridHighlight.getWidth() / 2, validGridHighlight.getHeight() / 2);
                // Scaled to 80% about the centre so neighbouring markers show a gap.
                validGridHighlight.setScale(0.8f);
                this.addActor(validGridHighlight);
                // Stays hidden until highlightAllAvailable picks the valid cells; only visibility
                // changes, so the pulsing action keeps running.
                validGridHighlight.setVisible(false);
                availableHighlights.add(validGridHighlight);
            }
        }
    }

    public void highlightAllAvailable(BugWorldGameData data) {
        // Hides every marker first, so cells that are no longer valid do not stay lit.
        clearAvailableHighlights();

        for (int x = 0; x < 12; x++) {
            for (int y = 0; y < 6; y++) {
                // The index matches the column-major order of createAvailableHighlights; column 2,
                // lane 3 is entry 15.
                if (data.isValidCellLocation(x, y))
                availableHighlights.get(x * 6 + y).setVisible(true);
            }
        }
    }

    public void clearAvailableHighlights() {
        // Null only before createAvailableHighlights has run in the constructor.
        if (availableHighlights != null) {
            for (TdGridHighlight highlight: availableHighlights) {
                highlight.setVisible(false);
            }
        }
    }
}
