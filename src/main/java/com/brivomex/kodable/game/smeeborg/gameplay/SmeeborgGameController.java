/*
 * Connects the Smeeborg maze screen to player input and level outcomes. One drag-and-drop system
 * moves command icons into command bins or throws them away. play compiles the bins into a queue
 * of direction messages and hands it to the fuzz. levelFailed and levelSuceeded show the matching
 * overlay and record the result. Actors are registered for dragging or dropping through
 * addActorDragAndDropSystem. The controller reads everything it needs from the screen passed to
 * its constructor, whose getLevel must already return the level being played.
 */
package com.brivomex.kodable.game.smeeborg.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KDragAndDrop;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.Trash;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.InteractiveObject;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.MultipleCommandContainer;
import com.brivomex.kodable.game.smeeborg.gameplay.compiler.DirectionMessage;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.gfx.KActor;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.Level;

import java.util.Queue;

public class SmeeborgGameController {
    private final KDragAndDrop dragAndDrop;
    private final Level currentLevel;
    private final SmeeborgMazeScreen smeeborgMazeScreen;
    private final com.brivomex.kodable.game.smeeborg.gameplay.compiler.Compiler compiler;

    public SmeeborgGameController(final SmeeborgMazeScreen smeeborgMazeScreen) {

        dragAndDrop = new KDragAndDrop(new KDragAndDrop.KDragAndDropListener() {
            @Override
            public void drop(KDragAndDrop.Reciever receiver, KDragAndDrop.Draggable dragabble) {
                // The dragged actor is taken to be an icon whose parent is the InteractiveObject
                // it represents; the class casts below fail if that layout changes.
                KImage icon = (KImage) dragabble.getActor();
                InteractiveObject io = (InteractiveObject) icon.getParent();
                if (receiver != null) {
                    if (receiver.getActor() instanceof KActor) {
                        KActor ta = (KActor) receiver.getActor();
                        // A KActor receiver is taken to be a command bin's touch area, matching
                        // how bins are registered below, so its parent is the bin.
                        CommandBin cbin = (CommandBin) ta.getParent();

                        // A bin whose touchable is childrenOnly refuses drops; the object is not
                        // added, and the tutorial listener is told the drop missed by receiving
                        // null.
                        if (!cbin.getTouchable().equals(Touchable.childrenOnly)) {
                            cbin.addInteractiveObjectToBin(io);
                            if (io.getTutorialListener() != null) {
                                io.getTutorialListener().drop(cbin);
                            }
                        } else if (io.getTutorialListener() != null)
                            io.getTutorialListener().drop(null);
                    } else
                        io.removeInteractiveObject();
                } else {
                    // Dropping on no receiver removes the object too; on touch screens a poof
                    // effect is played where the drag image was let go.
                    if (io.getTutorialListener() != null)
                        io.getTutorialListener().drop(null);
                    io.removeInteractiveObject();
                    if (K.isTouchScreen)
                        smeeborgMazeScreen.getPoof().poof(dragabble.getDragImage().getPropX(), dragabble.getDragImage().getPropY());
                }
                // On non-touch devices the play/pause controls are hidden while dragging and shown
                // again on every drop, whatever its outcome.
                if (!K.isTouchScreen)
                    smeeborgMazeScreen.getControlsGroup().getPlayPauseGroup().show();
            }

            @Override
            public void drag(KDragAndDrop.Draggable draggable) {
                KImage icon = (KImage) draggable.getActor();
                InteractiveObject io = (InteractiveObject) icon.getParent();
                if (io.getTutorialListener() != null)
                    io.getTutorialListener().drag(io);
                if (!K.isTouchScreen)
                    smeeborgMazeScreen.getControlsGroup().getPlayPauseGroup().hide();
            }
        });
        this.currentLevel = smeeborgMazeScreen.getLevel();
        this.smeeborgMazeScreen = smeeborgMazeScreen;
        this.compiler = new com.brivomex.kodable.game.smeeborg.gameplay.compiler.Compiler();
    }

    public void reset() {
        Debug.debug("Smeeborg", "Reset pressed");
        smeeborgMazeScreen.reset();
    }

    public void pause() {
        Debug.debug("Smeeborg", "Pause pressed");
        smeeborgMazeScreen.pauseGame();
    }

    public void play() {
        Debug.debug("Smeeborg", "Play pressed");
        CommandBin[] commandBins = smeeborgMazeScreen.getControlsGroup().getCommandBinContainer().getCommandBins();
        // Correct/incorrect labels from the last run are cleared before compiling so that stale
        // marks are not left on the bins.
        resetCorrectIncorrectLabels(commandBins);
        Queue<DirectionMessage> queue = compiler.compile(commandBins);
        // An empty compiled queue means no usable commands, so the screen prompts the player to
        // select commands instead of starting play.
        if (!queue.isEmpty()) {
            smeeborgMazeScreen.play();
            smeeborgMazeScreen.getMapGroup().getFuzz().playFuzz(queue);
        } else {
            smeeborgMazeScreen.getControlsGroup().getCommandBinContainer().showSelectYourCommandsLabel();
        }
    }

    public SmeeborgMazeScreen getSmeeborgMazeScreen() {
        return smeeborgMazeScreen;
    }

    public void levelFailed() {
        // A non-null debugging object on the screen switches the fail overlay to the bug picture
        // instead of the hurt fuzz.
        smeeborgMazeScreen.showLessonLost(smeeborgMazeScreen.getDebugging() != null, Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz());
        // A failed attempt is recorded with zero stars and zero coins.
        new GameDataSaver().saveLevel(currentLevel, false, 0, 0);
    }

    public void levelSuceeded() {
        int coinsCollected = smeeborgMazeScreen.getMapGroup().getFuzz().getCoinCount();
        float totalCoinsLevel = smeeborgMazeScreen.getMapGroup().getMapMetadata().totalCoins;
        int stars;
        // Float division; a level with no coins counts as having all its coins collected.
        float proportion = totalCoinsLevel > 0 ? coinsCollected / totalCoinsLevel : 1f;

        // Stars come from the share of coins collected. For example, 9 of 10 coins gives 0.9,
        // which is not above 0.9, so it earns 2 stars. 5 of 10 gives exactly 0.5, also 2 stars. 4
        // of 10 gives 1 star.
        if (proportion > .9) {
            stars = 3;
        } else if (proportion >= .5) {
            stars = 2;
        } else {
            stars = 1;
        }

        // The overlay is shown first, and then the result is saved and the next level unlocked;
        // all three run in the same call.
        smeeborgMazeScreen.showRollingToNextLesson(Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz(), stars);
        new GameDataSaver().saveLevel(currentLevel, true, stars, coinsCollected);
        Main.game.getProfile().unlockNextLevel(currentLevel);
    }

    public void addActorDragAndDropSystem(Actor actor) {
        if (actor instanceof InteractiveObject) {
            InteractiveObject obj = (InteractiveObject) actor;
            // Only the object's icon is made draggable, together with its cursor, which is why the
            // drop and drag handlers go from the icon back to its parent.
            dragAndDrop.addDraggable(obj.getIcon(), obj.getIcon(), obj.getCursor());
        } else if (actor instanceof CommandBin) {
            // Bins register their touch area rather than the bin itself; the drop handler relies
            // on this to find the bin as the area's parent.
            dragAndDrop.addReciever(((CommandBin) actor).getCommandBinTouchArea());
        } else if (actor instanceof Trash) {
            dragAndDrop.addReciever(actor);
        }
    }


    /**
     * Clears labels on every top-level bin and on the bins inside a MultipleCommandContainer
     * command, one level deep; bins nested any deeper are not visited.
     */
    private void resetCorrectIncorrectLabels(CommandBin[] commandBins) {
        for (CommandBin commandBin : commandBins) {
            commandBin.hideLabels();
            if (commandBin.getCommand() instanceof MultipleCommandContainer) {
                MultipleCommandContainer mcc = (MultipleCommandContainer) commandBin.getCommand();
                CommandBin[] subCommandBins = mcc.getCommandBins();
                for (CommandBin subCommandBin : subCommandBins) {
                    subCommandBin.hideLabels();
                }
            }
        }
    }


}
