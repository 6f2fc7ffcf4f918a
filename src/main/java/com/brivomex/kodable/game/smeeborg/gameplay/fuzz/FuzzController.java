/*
 * Drives the player's fuzz character across a tiled maze by consuming a queue of direction
 * messages, animating each cell step and reporting success or failure to the game controller. The
 * constructor sizes the actor to one scaled tile, adds itself to the map group and calls reset,
 * which places it on the tile whose tile has a "Start" property. playFuzz starts a run:
 * performQueueMovements polls one message, checks its conditional against the current tile, and
 * dispatches to a move method. That method keeps stepping one cell at a time through chained
 * actions and hands control back to performQueueMovements when it stops. fuzzPosition,
 * numMovements, coincount and lastMessage are mutable state shared across these deferred
 * callbacks.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.fuzz;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.fuzz.FuzzAnimation;
import com.brivomex.kodable.game.smeeborg.gameplay.ObjectPosition;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Conditional;
import com.brivomex.kodable.game.smeeborg.gameplay.compiler.DirectionMessage;
import com.brivomex.kodable.game.smeeborg.gameplay.maze.MapGroup;
import com.brivomex.kodable.game.smeeborg.gameplay.maze.MazeCoin;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

import java.util.Queue;

public class FuzzController extends KGroup {
    private final MapGroup mapGroup;
    private ObjectPosition fuzzPosition;
    private DirectionMessage lastMessage;
    /**
     * Coins collected in the current run; reset zeroes it and collectObjects pushes each new total
     * to the map group.
     */
    private int coincount;
    /**
     * Cells moved by the current message, zeroed before each dispatch; it separates a move blocked
     * on its first step (failure) from a slide that later hits a wall (carry on with the queue).
     */
    private int numMovements;
    private final FuzzAnimation fuzzAnimation;
    private final KImage shadow;
    /**
     * Added to the actor's proportional position on every draw to place the shadow.
     */
    private final Vector2 shadowOffset;
    private TiledMapTileLayer tileLayer;
    /**
     * Seconds per one-cell animation, used for both the move and the full rotation.
     */
    private float timeBetweenCells;
    /**
     * Tile width in pixels times the map scale, e.g. 32 * 1.5 = 48.
     */
    private final float sizeTile;

    public FuzzController(MapGroup pmapGroup) {
        this.mapGroup = pmapGroup;
        fuzzAnimation = new FuzzAnimation(Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz());
        addActor(fuzzAnimation);
        shadow = new KImage(Assets.getSpriteTextureRegion("smeeborg", "FuzzShadow"));
        shadowOffset = new Vector2(0,0);
        tileLayer = mapGroup.getTiledMapTileLayer();

        float scale = mapGroup.getScaleTilemap();

        // Wide maps animate faster: a layer 25 tiles wide gets 0.2s per cell, one 20 wide gets
        // 0.3s.
        if (tileLayer.getWidth() > 20) {
            timeBetweenCells = .2F;
        } else {
            timeBetweenCells = .3F;
        }

        sizeTile = tileLayer.getTileWidth() * scale;

        // Actor and shadow are both one scaled tile in size, converted back to proportional units.
        setPropSize(ResolutionResolver.getInvProportionalX(sizeTile), ResolutionResolver.getInvProportionalY(sizeTile));
        setOrigin(Align.center);
        shadow.setPropSize(ResolutionResolver.getInvProportionalX(sizeTile), ResolutionResolver.getInvProportionalY(sizeTile));
        // Tiles larger than 40 proportional units get a larger downward shadow offset.
        if (sizeTile > ResolutionResolver.getProportionalX(40F)) {
            shadowOffset.set(ResolutionResolver.getProportionalX(2F), ResolutionResolver.getProportionalY(-10F));
        } else {
            shadowOffset.set(ResolutionResolver.getProportionalX(0F), ResolutionResolver.getProportionalY(-3F));;
        }

        fuzzAnimation.setPropSize(getPropWidth(),getPropHeight());
        fuzzAnimation.setOrigin(Align.center);

        addActor(fuzzAnimation);
        // Once added to the map group the controller is drawn with the map; reset then puts it on
        // the start tile.
        pmapGroup.addActor(this);
        reset();
    }

    /**
     * Restores the start position, idle animation, coin count and last message so a queue can be
     * replayed.
     */
    public void reset() {
        fuzzPosition = initFuzzPosition();

        setPropPosition(fuzzPosition.getPosition().x,fuzzPosition.getPosition().y);
        fuzzAnimation.beWaiting();
        coincount = 0;
        lastMessage = null;
    }

    /**
     * Scans column by column from column 0, and each column from row 0 upward, returning the first
     * non-empty cell whose tile has a "Start" property. If none is found, the loops leave column
     * equal to the layer width, so the position lies past the map's right edge.
     */
    private ObjectPosition initFuzzPosition() {
        ObjectPosition pos = new ObjectPosition(sizeTile);
        for (pos.column = 0; pos.column < tileLayer.getWidth(); pos.column++) {
            for (pos.row = 0; pos.row < tileLayer.getHeight(); pos.row++) {
                TiledMapTileLayer.Cell c = tileLayer.getCell(pos.column, pos.row);

                if (c != null) {
                    if (c.getTile().getProperties().containsKey("Start")) {
                        return pos;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Drawing the shadow before super.draw keeps it beneath the fuzz animation.
     */
    public void draw(Batch batch, float alpha) {
        shadow.setPropPosition(getPropX() + shadowOffset.x,getPropY() + shadowOffset.y);
        shadow.draw(batch,alpha);

        super.draw(batch,alpha);
    }

    public void playFuzz(Queue<DirectionMessage> queue) {
        fuzzAnimation.beRolling();
        performQueueMovements(queue);
    }

    private void performQueueMovements(Queue<DirectionMessage> queue) {
        // Once the end tile is reached, the remaining commands are dropped so the poll below
        // yields null and the level succeeds.
        if (mapGroup.isTheEndAtTile(fuzzPosition)) {
            queue.clear();
        }
        // poll returns null on an empty queue: success if standing on the end tile, otherwise
        // failure with no message to mark.
        DirectionMessage dm = queue.poll();
        if (dm == null) {
            if (mapGroup.isTheEndAtTile(fuzzPosition)) {
                mapGroup.getSmeeborgMazeScreen().getSmeeborgGameController().levelSuceeded();
                rollRight();
            } else {
                failedToCompleteMaze(null);
            }
        } else {
            Conditional.ConditionalEnum conditionColor = mapGroup.getConditionAtTile(fuzzPosition);
            // A conditional message only runs when the current tile carries the same condition;
            // otherwise that message is marked wrong and the run fails.
            if (dm.conditional != null && (conditionColor == null || !conditionColor.equals(dm.conditional))) {
                failedToCompleteMaze(dm);
            } else {
                numMovements = 0;
                switch (dm.direction) {
                    case Left:
                        moveLeft(queue,dm);
                        break;
                    case Right:
                        moveRight(queue,dm);
                        break;
                    case Up:
                        moveUp(queue,dm);
                        break;
                    case Down:
                        moveDown(queue,dm);
                        break;
                }
            }
            // Hides the previous message's correct label so only the latest command shows it; this
            // also runs after a failed conditional.
            if (lastMessage != null) {
                lastMessage.commandBin.hideCorrectLabel();
            }
            lastMessage = dm;
        }
    }

    /**
     * The parameter shadows the field of the same name; null means there is no command to mark
     * wrong.
     */
    private void failedToCompleteMaze(DirectionMessage lastMessage) {
        fuzzAnimation.beHurt();
        mapGroup.getSmeeborgMazeScreen().getSmeeborgGameController().levelFailed();
        if (lastMessage != null) {
            lastMessage.commandBin.hideCorrectLabel();
            lastMessage.commandBin.showWrongLabel();
        }
    }

    /**
     * Advances the column with no legality check and only animates the step.
     */
    public void rollRight() {
        fuzzPosition.column++;
        addAction(KActions.sequence(KActions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(-360, timeBetweenCells))));
    }

    /**
     * Each call tries one cell to the right. Coins and the bug are checked on the cell being left
     * before the step. If the new cell is legal, the step is animated and then either this method
     * repeats (keep sliding) or control returns to the queue. If it is illegal, the step is
     * undone. Example: from column 2 with a wall at column 5, the fuzz reaches 4, then the try at
     * 5 is undone, numMovements drops from 3 to 2, and the next message is polled.
     */
    public void moveRight(final Queue<DirectionMessage> queue, final DirectionMessage dm) {
        numMovements++;
        collectObjects();
        squishBug();
        fuzzPosition.move(1, 0);
        if (mapGroup.isLegalPosition(fuzzPosition)) {
            // peek leaves the next message queued; it decides only whether to stop sliding on this
            // cell.
            final Tristate conditions = checkConditions(queue.peek());
            if (conditions == Tristate.TRUE) {
                addAction(Actions.sequence(Actions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(-360, timeBetweenCells)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveRight(queue, dm);
                    }
                })));
            } else {
                addAction(Actions.sequence(Actions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(-360, timeBetweenCells)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (conditions == Tristate.TRALSE) {
                            queue.clear();
                        }
                        performQueueMovements(queue);
                    }
                })));
            }
            // Shown once for each accepted cell, while the animation is still queued.
            dm.commandBin.showCorrectLabel();
        } else {
            // Undoes the step so the position stays on the last legal cell.
            fuzzPosition.move(-1, 0);
            numMovements--;
            // Zero means not even one cell could be moved, which fails the level.
            if (numMovements == 0) {
                didnotMove(dm);
            } else {
                performQueueMovements(queue);
            }
        }
    }

    /**
     * Mirror of moveRight with the column decreasing by one per step.
     */
    public void moveLeft(final Queue<DirectionMessage> queue, final DirectionMessage dm) {
        numMovements++;
        collectObjects();
        squishBug();
        fuzzPosition.move(-1, 0);
        if (mapGroup.isLegalPosition(fuzzPosition)) {
            final Tristate conditions = checkConditions(queue.peek());
            if (conditions == Tristate.TRUE) {
                addAction(Actions.sequence(Actions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(360, timeBetweenCells)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveLeft(queue, dm);
                    }
                })));
            } else {
                addAction(Actions.sequence(Actions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(-360, timeBetweenCells)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (conditions == Tristate.TRALSE) {
                            queue.clear();
                        }
                        performQueueMovements(queue);
                    }
                })));
            }
            dm.commandBin.showCorrectLabel();
        } else {
            fuzzPosition.move(1, 0);
            numMovements--;
            if (numMovements == 0) {
                didnotMove(dm);
            } else {
                performQueueMovements(queue);
            }
        }
    }

    /**
     * Same stepping scheme as moveRight, with the row increasing by one per step.
     */
    public void moveUp(final Queue<DirectionMessage> queue, final DirectionMessage dm) {
        numMovements++;
        collectObjects();
        squishBug();
        fuzzPosition.move(0, 1);
        if (mapGroup.isLegalPosition(fuzzPosition)) {
            final Tristate conditions = checkConditions(queue.peek());
            if (conditions == Tristate.TRUE) {
                addAction(Actions.sequence(Actions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(-360, timeBetweenCells)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveUp(queue, dm);
                    }
                })));
            } else {
                addAction(Actions.sequence(Actions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(-360, timeBetweenCells)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (conditions == Tristate.TRALSE) {
                            queue.clear();
                        }
                        performQueueMovements(queue);
                    }
                })));
            }
            dm.commandBin.showCorrectLabel();
        } else {
            fuzzPosition.move(0, -1);
            numMovements--;
            if (numMovements == 0) {
                didnotMove(dm);
            } else {
                performQueueMovements(queue);
            }
        }
    }

    /**
     * Same stepping scheme as moveRight, with the row decreasing by one per step.
     */
    public void moveDown(final Queue<DirectionMessage> queue, final DirectionMessage dm) {
        numMovements++;
        collectObjects();
        squishBug();
        fuzzPosition.move(0, -1);
        if (mapGroup.isLegalPosition(fuzzPosition)) {
            final Tristate conditions = checkConditions(queue.peek());
            if (conditions == Tristate.TRUE) {
                addAction(Actions.sequence(Actions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(-360, timeBetweenCells)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveDown(queue, dm);
                    }
                })));
            } else {
                addAction(Actions.sequence(Actions.parallel(KActions.moveToProp(fuzzPosition.getPosition().x, fuzzPosition.getPosition().y, timeBetweenCells), KActions.rotateBy(-360, timeBetweenCells)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (conditions == Tristate.TRALSE) {
                            queue.clear();
                        }
                        performQueueMovements(queue);
                    }
                })));
            }
            dm.commandBin.showCorrectLabel();
        } else {
            fuzzPosition.move(0, 1);
            numMovements--;
            if (numMovements == 0) {
                didnotMove(dm);
            } else {
                performQueueMovements(queue);
            }
        }
    }

    private void didnotMove(DirectionMessage dm) {
        failedToCompleteMaze(dm);
    }

    /**
     * Returns FALSE when the current tile's condition matches the next message's conditional,
     * stopping the slide here so that message can run. It returns TRUE when there is no next
     * message, the tile has no condition, or the two differ. Example: a red tile with a red
     * conditional next gives FALSE; a plain tile gives TRUE.
     */
    public Tristate checkConditions(DirectionMessage dm) {
        Tristate tristate = Tristate.TRALSE;
        Conditional.ConditionalEnum conditionColor = mapGroup.getConditionAtTile(fuzzPosition);
        Tristate retval;
        if (dm==null||conditionColor == null) {
            retval = Tristate.TRUE;
        } else if (conditionColor == dm.conditional) {
            retval = Tristate.FALSE;
        } else {
            retval = Tristate.TRUE;
        }
        return retval;
    }

    public enum Tristate {TRUE,FALSE,TRALSE};

    /**
     * Collects at most one coin per call because of the break, then reports the new total to the
     * map group.
     */
    public void collectObjects() {
        for (MazeCoin collectible : mapGroup.getCoins()) {
            if (fuzzPosition.isPositionEqualTo(collectible.getPosition())) {
                coincount++;
                collectible.collectCoin();
                mapGroup.setCoinsCollected(coincount);
                break;
            }
        }
    }

    /**
     * Only acts while the maze screen has a debugging session; the bug checks the cell the fuzz is
     * on.
     */
    private void squishBug() {
        if (mapGroup.getSmeeborgMazeScreen().getDebugging()!=null) {
            mapGroup.getSmeeborgMazeScreen().getDebugging().getBug().checkSquish(fuzzPosition);
        }
    }

    public ObjectPosition getFuzzPosition() {
        return fuzzPosition;
    }

    public int getCoinCount() {
        return coincount;
    }

    /**
     * Lets callers overwrite the count; the next collected coin continues from this value.
     */
    public void setCoinCount(int coinCount) {this.coincount = coinCount;}

}
