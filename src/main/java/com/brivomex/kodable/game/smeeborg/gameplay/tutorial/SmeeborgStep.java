package com.brivomex.kodable.game.smeeborg.gameplay.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.InteractiveObject;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Looper;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandPalette;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Represents a single step in a tutorial, which involves highlighting an actor and listening to some action
 * on that actor to advance to the next step. Also defines and handles input blocking to prevent other areas
 * of the GUI from being accidentally interacted with.
 */
public class SmeeborgStep {
    /**
     * The different areas on the screen that should be blocked
     */
    private KGroup inputBlocker;
    /**
     * The dimensions of the different highlighted areas
     */
    private final float ARROW_WIDTH;
    private final float ARROW_HEIGHT;
    private final float BIN_WIDTH;
    private final float BIN_HEIGHT;
    /**
     * The ratio by which "not of interest" controls should be shrunk
     */
    private final float UNHIGHLIGHT_SCALE = 0.7f;
    /**
     * Hand image offsets to prevent it from covering the highlighted area
     */
    private final float HAND_OFFSET_X;
    private final float HAND_OFFSET_Y;
    /**
     * Reference to the game controller
     */
    private final SmeeborgGameController controller;
    /**
     * Array to store all the steps in this tutorial
     */
    private final ArrayList<SmeeborgStep> steps;
    /**
     * The Actor to highlight on this step
     */
    public final Actor obj;
    /**
     * Index of this step in the tutorial
     */
    public int currentStep;
    /**
     * "Finger" pointing to the highlighted object
     */
    private Image handImage;
    /**
     * Where the hand image should be placed
     */
    private Vector2 arrowLoc;
    private Vector2 binLoc;
    /**
     * Sound file to play
     */
    private Sound sound;

    /**
     * All sizes scale with the screen. The hand offsets use the Y scale while the box sizes use
     * the X scale.
     */
    public SmeeborgStep(SmeeborgGameController controller, ArrayList<SmeeborgStep> steps, int currentStep, Actor actor, String soundUrl) {
        ARROW_WIDTH = ResolutionResolver.getProportionalX(80);
        ARROW_HEIGHT = ResolutionResolver.getProportionalX(80);
        BIN_WIDTH = ResolutionResolver.getProportionalX(80);
        BIN_HEIGHT = ResolutionResolver.getProportionalX(60);
        HAND_OFFSET_X = ResolutionResolver.getProportionalY(20);
        HAND_OFFSET_Y = ResolutionResolver.getProportionalY(100);
        this.controller = controller;
        this.steps = steps;
        this.obj = actor;
        this.currentStep = currentStep;
        handImage = null;
        // (-1, -1) marks no arrow and no bin. The overloads below replace these with real
        // locations.
        arrowLoc = new Vector2(-1, -1);
        binLoc = new Vector2(-1, -1);
        if(soundUrl != null){
            sound = Assets.getSound(soundUrl);
        }
    }

    public SmeeborgStep(SmeeborgGameController controller, ArrayList<SmeeborgStep> steps, int currentStep, Actor actor, String soundUrl, Vector2 arrowLoc, Vector2 binLoc) {
        this(controller, steps, currentStep, actor, soundUrl);
        this.arrowLoc = arrowLoc;
        this.binLoc = binLoc;
    }

    public SmeeborgStep(SmeeborgGameController controller, ArrayList<SmeeborgStep> steps, int currentStep, Actor actor, String soundUrl, Vector2 arrowLoc) {
        this(controller, steps, currentStep, actor, soundUrl);
        this.arrowLoc = arrowLoc;
    }

    public SmeeborgStep(SmeeborgGameController controller, ArrayList<SmeeborgStep> steps, int currentStep, Actor actor) {
        this(controller, steps, currentStep, actor, null);
    }

    /**
     * Performs this step in the tutorial
     */
    public void perform() {
        // Bring the highlighted actor to the front of the scene graph.
        obj.clearActions();
        obj.setScale(1.0f);
        obj.toFront();
        if(sound != null){
            sound.play();
        }

        // Make the object pulsate
        obj.addAction(forever(
                sequence(
                        scaleTo(1.35f, 1.35f, .7f),
                        scaleTo(1f, 1f, .7f)
                )
        ));

        if (obj instanceof InteractiveObject) {
            // If the object is a draggable, then there should be a pointer that moves the actor from one location to another
            if (arrowLoc.x != -1) {
                // Clears any hand from an earlier run of this step, so repeated performs do not
                // stack hands on the stage.
                removeHand();
                handImage = new Image(Assets.getSpriteTextureRegion("common", "Hand"));
                obj.getStage().addActor(handImage);
                handImage.setX(arrowLoc.x - HAND_OFFSET_X);
                handImage.setY(arrowLoc.y - HAND_OFFSET_Y);
                // Block input everywhere except around the arrow
                blockInput(arrowLoc, ARROW_WIDTH, ARROW_HEIGHT);
                // Alpha 0xAA leaves the hand partly see-through over the target. Disabling touch
                // lets presses reach the actor beneath it.
                handImage.setColor(new Color(0xFFFFFFAA));
                handImage.setTouchable(Touchable.disabled);
                // Reduce the size of other controls to help guide the user
                scaleControls();

                // Expand the hand to show the object's touch location
                if (binLoc.x != -1) {
                    // Generates a pulsating hand that moves from the arrow to the specified location
                    handImage.addAction(forever(sequence(
                            scaleTo(1.3f, 1.3f, .7f),
                            scaleTo(1f, 1f, .7f),
                            delay(1),
                            moveTo(binLoc.x - HAND_OFFSET_X, binLoc.y - HAND_OFFSET_Y, 1.5f),
                            delay(1),
                            moveTo(arrowLoc.x - HAND_OFFSET_X, arrowLoc.y - HAND_OFFSET_Y, .3f)
                    )));
                } else {
                    handImage.addAction(forever(sequence(
                            scaleTo(1.3f, 1.3f, .7f),
                            scaleTo(1f, 1f, .7f)
                    )));
                }
            }
            // This step's listener is only added once this step is performed.
            InteractiveObject inter = (InteractiveObject) obj;
            inter.addTutorialListener(
                    // Once the player has finished a drag event (correct or incorrect), the next tutorial step should be executed.
                    new SmeeborgTutorialListener() {
                        @Override
                        public void drag(InteractiveObject obj) {
                            // Turn off the actions from this step
                            stopPerforming();
                            // Move onto the next step
                            if (steps.size() > currentStep + 1) {
                                steps.get(currentStep + 1).perform();
                            }
                            Gdx.app.debug("SmeeborgStep", "drag listener");
                            unblockInput();
                            // Once dragging starts, only the destination bin stays open, and the
                            // hand now just loops between arrow and bin.
                            if (binLoc.x != -1) {
                                blockInput(binLoc, BIN_WIDTH, BIN_HEIGHT);
                                // Removes the first action on the hand, the forever loop that
                                // perform added. This needs handImage to be non-null, which holds
                                // when binLoc is set only if arrowLoc was set too.
                                handImage.removeAction(handImage.getActions().first());
                                handImage.setPosition(arrowLoc.x - HAND_OFFSET_X, arrowLoc.y - HAND_OFFSET_Y);
                                handImage.addAction(forever(sequence(moveTo(binLoc.x - HAND_OFFSET_X, binLoc.y - HAND_OFFSET_Y, 1.5f), delay(1), moveTo(arrowLoc.x - HAND_OFFSET_X, arrowLoc.y - HAND_OFFSET_Y, .3f))));
                            }
                        }

                        @Override
                        public void drop(CommandBin cb) {
                            if (arrowLoc.x != -1) {
                                removeHand();
                            }

                            // If we have placed the right object in the right location
                            if (cb == steps.get(currentStep + 1).obj) {
                                // Detaching the listener first keeps a later drop on this object
                                // from replaying the tutorial.
                                inter.removeTutorialListener();
                                // Adds the steps that fill the looper
                                if (cb.getCommand() instanceof Looper) {
                                    addStepsToLooper((Looper) cb.getCommand());
                                }
                                // Turn off the actions from this arrow
                                stopPerforming();
                                // Turn off the pulsation of the next object
                                if (steps.size() > currentStep + 1) {
                                    steps.get(currentStep + 1).stopPerforming();
                                }
                                // Perform the step after that
                                if (steps.size() > currentStep + 2) {
                                    // The next step is the bin itself, so a correct drop skips
                                    // over it to the step after that.
                                    steps.get(currentStep + 2).perform();
                                }
                                unblockInput();

                            } // otherwise this drop was bad, reperform the current step
                            else {
                                // A wrong drop detaches the listener and runs this step again.
                                // perform then adds a new listener, so only one listener stays
                                // attached at a time.
                                inter.removeTutorialListener();
                                stopPerforming();
                                if (steps.size() > currentStep + 1) {
                                    steps.get(currentStep + 1).stopPerforming();
                                }
                                perform();
                            }
                            Gdx.app.debug("SmeeborgStep", "drop listener");
                        }
                    }
            );

        } else if (obj instanceof KButton) {
            KButton btn = (KButton) obj;
            // A new ClickListener is added each time perform runs on a button. Clicking removes
            // the hand and stops the step but does not advance the tutorial.
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    removeHand();
                    stopPerforming();
                }
            });
            // Clears the pulse added above, so a button step shows a hand but does not pulsate.
            obj.clearActions();
            // The hand appears one second after the step starts. Returning true ends the action
            // after one run.
            obj.addAction(KActions.delay(1.0f, new Action() {
                @Override
                public boolean act(float delta) {
                    removeHand();
                    handImage = new Image(Assets.getSpriteTextureRegion("common", "Hand"));
                    obj.getStage().addActor(handImage);
                    // Convert the button position to stage coordinates
                    Vector2 buttonLocation = new Vector2(obj.getX(), obj.getY());
                    buttonLocation = btn.getParent().localToStageCoordinates(buttonLocation);
                    handImage.setX(buttonLocation.x - HAND_OFFSET_X);
                    handImage.setY(buttonLocation.y - HAND_OFFSET_Y);
                    handImage.setColor(new Color(0xFFFFFFAA));
                    handImage.setTouchable(Touchable.disabled);
                    handImage.addAction(forever(sequence(
                            scaleTo(1.3f, 1.3f, .7f),
                            scaleTo(1f, 1f, .7f)
                    )));
                    return true;
                }
            }));
        } else if (obj instanceof KImage) {
            // Clicking the image ends this step and removes its blocking. Moving on is left to
            // other listeners.
            obj.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    removeHand();
                    unblockInput();
                    stopPerforming();
                }
            });
            if (arrowLoc.x != -1) {
                handImage = new Image(Assets.getSpriteTextureRegion("common", "Hand"));
                ((KImage) obj).getStage().addActor(handImage);
                handImage.setX(arrowLoc.x - HAND_OFFSET_X);
                handImage.setY(arrowLoc.y - HAND_OFFSET_Y);
                // Block input everywhere except around the arrow
                blockInput(arrowLoc, ARROW_WIDTH, ARROW_HEIGHT);
                handImage.setColor(new Color(0xFFFFFFAA));
                handImage.setTouchable(Touchable.disabled);
                handImage.addAction(forever(sequence(
                        scaleTo(1.3f, 1.3f, .7f),
                        scaleTo(1f, 1f, .7f)
                )));
            }
        }
    }

    /**
     * Appends to the tutorial the appropriate steps to take in order to fill a looper.
     *
     * @param command The command whose underlying type is that of a looper
     */
    protected void addStepsToLooper(Looper command) {
        // Adds six steps with fixed indexes 4 through 9. This assumes steps holds exactly four
        // entries when called, so add() puts each step at its stated index.
        CommandPalette cp = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandPalette();
        KButton btn = controller.getSmeeborgMazeScreen().getControlsGroup().getPlayPauseGroup().getPlay();
        // All these variables are responsible for populating the tutorial with steps
        final float binHeight = ResolutionResolver.getProportionalX(65);
        final float binX = ResolutionResolver.getProportionalY(100);
        float binYOffset = ResolutionResolver.getProportionalX(570);
        float arrowWidth = ResolutionResolver.getProportionalX(70);
        float arrowOffsetX = ResolutionResolver.getProportionalX(720);
        float arrowOffsetY = ResolutionResolver.getProportionalY(700);

        // Step to move an arrow command into the looper
        arrowOffsetX += arrowWidth;
        steps.add(new SmeeborgStep(controller, steps, 4, cp.getUpArrow(), "sounds/tutorials/tut3step3.mp3", new Vector2(arrowOffsetX, arrowOffsetY), new Vector2(binX, binYOffset)));
        // Step for the looper's first bin
        steps.add(new SmeeborgStep(controller, steps, 5, command.getCommandBins()[0]));
        // Step to move another arrow into the next position of the looper
        binYOffset -= binHeight;
        arrowOffsetX -= arrowWidth;
        steps.add(new SmeeborgStep(controller, steps, 6, cp.getRightArrow(), "sounds/tutorials/tut3step4.mp3", new Vector2(arrowOffsetX, arrowOffsetY), new Vector2(binX, binYOffset)));
        // Step to put the second command in the next position
        steps.add(new SmeeborgStep(controller, steps, 7, command.getCommandBins()[1]));
        // Step to click the plus
        if(K.isTouchScreen){
            Vector2 commandLocation = new Vector2(command.getIcon().getX(), command.getIcon().getY());
            // The icon's x,y is in its parent's coordinates, so the parent converts it to stage
            // coordinates.
            Vector2 commandStageLocation = command.getIcon().getParent().localToStageCoordinates(commandLocation);
            commandStageLocation.x -= ResolutionResolver.getProportionalX(30f);
            commandStageLocation.y -= ResolutionResolver.getProportionalY(10f);
            steps.add(new SmeeborgStep(controller, steps, 8, command.getIcon(), "sounds/tutorials/tut3step5.mp3", commandStageLocation));
        } else{
            steps.add(new SmeeborgStep(controller, steps, 8, command.plus, "sounds/tutorials/tut3step5.mp3", new Vector2(ResolutionResolver.getProportionalX(110), ResolutionResolver.getProportionalY(720))));
        }
        // Step to push play
        steps.add(new SmeeborgStep(controller, steps, 9, btn, "sounds/tutorials/tut5step2.mp3"));

        // Add a listener to the plus
        if(K.isTouchScreen){
            // Clicking the target stops step 8 and performs the play step at index 9 directly,
            // since step 8 has no path of its own to step 9.
            command.getIcon().addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y){
                    command.getIcon().removeListener(this);
                    steps.get(8).stopPerforming();
                    steps.get(9).perform();
                    stopPerforming();
                }
            });
        } else{
            command.plus.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y){
                    command.plus.removeListener(this);
                    steps.get(8).stopPerforming();
                    steps.get(9).perform();
                    stopPerforming();
                }
            });
        }

    }

    /**
     * Complex function to block input to part of the stage. Takes as input a location, where the input block should
     * exist on-screen. The rest of the screen will have input blocked.
     */
    private void blockInput(final Vector2 location, final float width, final float height) {
        // Building the blockers is deferred by 0.1 seconds through an action on obj. A
        // stopPerforming or clearActions on obj inside that window cancels the pending block.
        obj.addAction(KActions.delay(.1f, new Action() {
            @Override
            public boolean act(float delta) {
                blockInputHelper(location, width, height);
                return true;
            }
        }));
    }

    /**
     * Helper function to block input from certain areas of the screen
     */
    private void blockInputHelper(Vector2 location, float width, float height) {
        // If the input blockers haven't been removed yet, remove them
        if (inputBlocker != null) {
            unblockInput();
        }
        inputBlocker = new KGroup();
        // Creates 7 blocks: left, middle and right columns, plus one below and one above each open box
        Actor leftSquare = createInputBlock();
        inputBlocker.addActor(leftSquare);
        Actor middleSquare = createInputBlock();
        inputBlocker.addActor(middleSquare);
        Actor rightSquare = createInputBlock();
        inputBlocker.addActor(rightSquare);
        Actor rightBottomSquare = createInputBlock();
        inputBlocker.addActor(rightBottomSquare);
        Actor rightTopSquare = createInputBlock();
        inputBlocker.addActor(rightTopSquare);
        Actor leftBottomSquare = createInputBlock();
        inputBlocker.addActor(leftBottomSquare);
        Actor leftTopSquare = createInputBlock();
        inputBlocker.addActor(leftTopSquare);

        // The pause button area is always left unblocked
        KButton pauseButton = controller.getSmeeborgMazeScreen().getControlsGroup().getPlayPauseGroup().getPause();

        Vector2 pauseLocation = new Vector2(pauseButton.getX(), pauseButton.getY());
        pauseLocation = controller.getSmeeborgMazeScreen().getControlsGroup().getPlayPauseGroup().localToStageCoordinates(pauseLocation);
        Rectangle rightBox = new Rectangle(pauseLocation.x, pauseLocation.y, pauseButton.getWidth(), pauseButton.getHeight());
        // The box extends slightly below and above the given location
        Rectangle leftBox = new Rectangle(location.x, location.y - 10, width, 20 + height);
        // If the rightBox is to the left of the leftBox, then swap the rectangles
        if (rightBox.x < leftBox.x) {
            Rectangle tempBox = rightBox;
            rightBox = leftBox;
            leftBox = tempBox;
        }

        // Check whether the boxes are separated horizontally
        if (leftBox.x + leftBox.width < rightBox.x) {
            //middle square goes from the right edge of the left box to the x of the right box
            leftSquare.setPosition(0, 0);
            leftSquare.setHeight(ResolutionResolver.getScreenHeight());
            leftSquare.setWidth(leftBox.x);
            middleSquare.setPosition(leftBox.x + leftBox.getWidth(), 0);
            middleSquare.setHeight(ResolutionResolver.getScreenHeight());
            middleSquare.setWidth(rightBox.x - (leftBox.x + leftBox.width));
            rightSquare.setPosition(rightBox.x + rightBox.width, 0);
            rightSquare.setHeight(ResolutionResolver.getScreenHeight());
            // Subtracts rightBox.x minus its width, not plus, so the block is wider than the space
            // left to its right. Extending past the screen edge still blocks the whole right side.
            rightSquare.setWidth(ResolutionResolver.getScreenWidth() - (rightBox.x - rightBox.width));
            // Right bottom square
            rightBottomSquare.setPosition(rightBox.x, 0);
            // This works out to rightBox.y, so the block spans from the bottom of the screen up to
            // the box.
            rightBottomSquare.setHeight(ResolutionResolver.getScreenHeight() - (ResolutionResolver.getScreenHeight() - rightBox.y));
            rightBottomSquare.setWidth(rightBox.width);
            // Right top square
            rightTopSquare.setPosition(rightBox.x, rightBox.y + rightBox.height);
            rightTopSquare.setHeight(ResolutionResolver.getScreenHeight() - (rightBox.y + rightBox.height));
            rightTopSquare.setWidth(rightBox.width);
            // Left bottom square
            leftBottomSquare.setPosition(leftBox.x, 0);
            leftBottomSquare.setHeight(ResolutionResolver.getScreenHeight() - (ResolutionResolver.getScreenHeight() - leftBox.y));
            leftBottomSquare.setWidth(leftBox.width);
            // Left top square
            leftTopSquare.setPosition(leftBox.x, leftBox.y + leftBox.height);
            leftTopSquare.setHeight(ResolutionResolver.getScreenHeight() - (leftBox.y + leftBox.height));
            leftTopSquare.setWidth(leftBox.width);

        } else {
            // The bottom box is lower than the top box
            Rectangle bottomBox;
            Rectangle topBox;
            if (rightBox.y < leftBox.y) {
                bottomBox = rightBox;
                topBox = leftBox;
            } else {
                bottomBox = leftBox;
                topBox = rightBox;
            }

            // Width is measured from leftBox.x to the right edge of rightBox, and height from the
            // lower box's bottom to the upper box's top, so both holes fit in one rectangle.
            Rectangle combinedBoxes = new Rectangle(Math.min(rightBox.x, leftBox.x), Math.min(rightBox.y, leftBox.y), rightBox.x + rightBox.width - leftBox.x, topBox.y + topBox.height - bottomBox.y);
            leftSquare.setPosition(0, 0);
            leftSquare.setHeight(ResolutionResolver.getScreenHeight());
            leftSquare.setWidth(combinedBoxes.x);
            // Right side
            rightSquare.setPosition(combinedBoxes.x + combinedBoxes.width, 0);
            rightSquare.setHeight(ResolutionResolver.getScreenHeight());
            rightSquare.setWidth(ResolutionResolver.getScreenWidth() - (combinedBoxes.x - combinedBoxes.width));
            // Right bottom square
            rightBottomSquare.setPosition(combinedBoxes.x, 0);
            rightBottomSquare.setHeight(ResolutionResolver.getScreenHeight() - (ResolutionResolver.getScreenHeight() - combinedBoxes.y));
            rightBottomSquare.setWidth(combinedBoxes.width);
            // Right top square
            rightTopSquare.setPosition(combinedBoxes.x, combinedBoxes.y + combinedBoxes.height);
            rightTopSquare.setHeight(ResolutionResolver.getScreenHeight() - (combinedBoxes.y + combinedBoxes.height));
            rightTopSquare.setWidth(combinedBoxes.width);
        }

        // Add the input blockers to the stage
        obj.getStage().addActor(inputBlocker);
    }

    /**
     * Creates an actor, designed to block input and isn't limited to any type of KGroup tree or hierarchy
     */
    private Actor createInputBlock() {
        // An empty KGroup is used as a blocker. It is assumed to take touches inside its bounds,
        // since nothing else here handles input.
        Actor group = new KGroup();
        return group;
    }

    private void unblockInput() {
        if (inputBlocker != null) {
            inputBlocker.remove();
        }
    }

    /**
     * Stops pulsation and blocking but leaves the hand in place. Callers that want the hand gone
     * call removeHand themselves.
     */
    public void stopPerforming() {
        obj.clearActions();
        obj.setScale(1.0f);
        unblockInput();
    }

    /**
     * Scales the buttons that should not be highlighted to UNHIGHLIGHT_SCALE
     */
    private void scaleControls() {
        CommandPalette cp = controller.getSmeeborgMazeScreen().getControlsGroup().getCommandPalette();
        cp.getDownArrow().setScale(UNHIGHLIGHT_SCALE);
        cp.getRightArrow().setScale(UNHIGHLIGHT_SCALE);
        cp.getUpArrow().setScale(UNHIGHLIGHT_SCALE);
        cp.getLeftArrow().setScale(UNHIGHLIGHT_SCALE);
        obj.setScale(1);
    }

    /**
     * Removes the hand from the screen and stops all its actions
     */
    private void removeHand() {
        // The reference is kept after removal, so a later call just clears and removes the same
        // image again.
        if (handImage != null) {
            handImage.clearActions();
            handImage.remove();
        }
    }

}
