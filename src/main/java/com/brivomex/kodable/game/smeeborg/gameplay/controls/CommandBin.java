/*
 * A single drop slot that holds at most one command and one conditional, with hidden correct and
 * wrong tabs that can be faded in. Dropped objects are never stored themselves. addConditionToBin
 * and addCommandToBin build fresh instances, remove the source unless it is the palette item, and
 * replace whatever the slot already held. They then animate the new object in and register it for
 * drag and drop. Looper and Function are refused when this bin sits inside a Looper or a
 * FunctionCommandBins, so these containers do not nest, and the Compiler reads getCommand and
 * getConditional.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.controls;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Command;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Conditional;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Direction;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Function;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.FunctionCommandBins;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.InteractiveObject;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Looper;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KActor;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class CommandBin extends KGroup {
    /**
     * Used to reach the game controller when building new commands and conditionals.
     */
    private final CommandBinContainer commandBinContainer;
    private final KActor commandBinTouchArea;
    private final KImage correctLabel;
    private final KImage wrongLabel;
    private Sound dropSound;
    private Command command;
    private Conditional conditional;
    public CommandBin(float x, float y, CommandBinContainer commandBinContainer) {
        this(x, y, 1, commandBinContainer);
    }

    public CommandBin(float x, float y, float scale, CommandBinContainer commandBinContainer) {
        this.commandBinContainer = commandBinContainer;
        dropSound = Assets.getSound("sounds/soundeffects/commandDrop.mp3");
        correctLabel = new KImage(Assets.getSpriteTextureRegion("smeeborg", "CorrectCommandTab"));
        wrongLabel = new KImage(Assets.getSpriteTextureRegion("smeeborg", "WrongCommandTab"));

        // Both tabs start fully transparent and become visible only through the show methods.
        wrongLabel.addAction(Actions.alpha(0));
        correctLabel.addAction(Actions.alpha(0));

        correctLabel.setPropPosition(2, 5);
        wrongLabel.setPropPosition(2, 5);

        addActor(correctLabel);
        addActor(wrongLabel);

        KImage bg = new KImage(Assets.getSpriteTextureRegion("smeeborg", "command_reciever"));
        addActor(bg);

        setScale(scale);
        setSize(bg.getWidth(), bg.getHeight());
        setOrigin(Align.center);


        commandBinTouchArea = new KActor();
        // The hit area is 10% larger than the slot and shifted back 5% on each side so it stays
        // centered: a 100 by 60 slot gets a 110 by 66 area at -5, -3.
        commandBinTouchArea.setPropSize(bg.getPropWidth() * 1.1f, bg.getPropHeight() * 1.1f);
        commandBinTouchArea.setPropPosition(-bg.getPropWidth() * (0.05f), -bg.getPropHeight() * (0.05f));
        addActor(commandBinTouchArea);

        setPropPosition(x, y);

        // Hovering scales the whole bin to 1.2 over 0.2 seconds, and leaving restores it to 1.0.
        commandBinTouchArea.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                addAction(KActions.scaleTo(1.2f, 1.2f, .2f));
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                addAction(KActions.scaleTo(1.0f, 1.0f, .2f));
            }
        });

        // Registers the bin with the controller's drag and drop, so the container must already
        // reach the controller when a bin is built.
        commandBinContainer.getControlsGroup().getSmeeborgMazeScreen().getSmeeborgGameController().addActorDragAndDropSystem(this);

    }

    /**
     * The drop sound plays even when addCommandToBin refuses the object.
     */
    public void addInteractiveObjectToBin(InteractiveObject o) {
        if (o instanceof Conditional) {
            addConditionToBin((Conditional) o);
        } else if (o instanceof Command) {
            addCommandToBin((Command) o);
        }
        dropSound.play();
    }

    /**
     * True only when both the command and the conditional slots are empty.
     */
    public boolean isEmpty(){
        return command == null && conditional == null;
    }

    public void addConditionToBin(final Conditional conditional) {
        // Palette items stay in place so they can be dragged again, while an object taken from
        // another bin is moved out of it.
        if (!conditional.isInteractiveObjectInCommandPalette()) {
            conditional.removeInteractiveObject();
        }

        if (this.conditional != null) {
            removeConditionalFromBin();
        }
        // A new Conditional is built from the enum alone, at offset 2,2 inside the slot.
        this.conditional = new Conditional(conditional.getConditionalEnum(), 2, 2, commandBinContainer.getControlsGroup().getSmeeborgMazeScreen().getSmeeborgGameController());

        addActor(this.conditional);

        animateObjectIn(this.conditional);
        // The conditional was just added on top; swapping its draw order with the command puts it
        // behind the command.
        if (this.command != null) {
            swapActor(this.conditional, this.command);
        }
        this.conditional.addToDragAndDrop();
    }

    /**
     * Starts at 10% scale and transparent, then fades in and swings up to full size over 0.5
     * seconds.
     */
    private void animateObjectIn(InteractiveObject interactiveObject) {
        interactiveObject.setScale(.1f);
        interactiveObject.addAction(KActions.alpha(0f));
        interactiveObject.addAction(KActions.fadeIn(.5f));
        interactiveObject.addAction(KActions.scaleTo(1f, 1f, .5f, Interpolation.swingOut));
    }

    public void removeConditionalFromBin() {
        removeActor(this.conditional);
        this.conditional = null;
    }

    public void addCommandToBin(Command command) {
        if (!command.isInteractiveObjectInCommandPalette()) {
            command.removeInteractiveObject();
        }

        if (command instanceof Direction) {
            Direction direction = (Direction) command;
            if (this.command != null) {
                removeCommandFromBin();
            }
            this.command = new Direction(direction.getDirectionEnum(), 4, 6, commandBinContainer.getControlsGroup().getSmeeborgMazeScreen().getSmeeborgGameController());


            animateObjectIn(this.command);

            addActor(this.command);
            this.command.addToDragAndDrop();
        } else if (command instanceof Looper) {
            // Refused inside a loop or function body, and in that case the current command is not
            // replaced.
            if (!(this.getParent() instanceof Looper || this.getParent() instanceof FunctionCommandBins)) {
                Looper previousLooper = (Looper) command;
                if (this.command != null) {
                    removeCommandFromBin();
                }
                // Built at 5,12, and cloneLooper runs before addToBin so that a moved loop keeps
                // its nested bins and count.
                Looper newLooper = new Looper(5, 12, commandBinContainer.getControlsGroup().getSmeeborgMazeScreen().getSmeeborgGameController());

                newLooper.cloneLooper(previousLooper);
                newLooper.addToBin();
                this.command = newLooper;

                animateObjectIn(this.command);
                addActor(this.command);
                this.command.addToDragAndDrop();
            }
        } else if (command instanceof Function) {
            if (!(this.getParent() instanceof Looper || this.getParent() instanceof FunctionCommandBins)) {
                // Built fresh; unlike a looper, nothing is copied from the dropped Function.
                Function newFunction = new Function(3, 3, commandBinContainer.getControlsGroup().getSmeeborgMazeScreen().getSmeeborgGameController());
                if (this.command != null) {
                    removeCommandFromBin();
                }
                this.command = newFunction;

                animateObjectIn(this.command);

                addActor(this.command);
                this.command.addToDragAndDrop();
            }
        }
    }

    /**
     * Clears the command slot; called before a new command replaces the old one.
     */
    public void removeCommandFromBin() {
        removeActor(this.command);
        this.command = null;
    }

    public void showCorrectLabel() {
        correctLabel.addAction(KActions.fadeIn(.5f));
    }

    public void showWrongLabel(){
        wrongLabel.addAction(KActions.fadeIn(.5f));
    }

    public void hideLabels() {
        hideCorrectLabel();
        hideWrongLabel();
    }

    public void hideCorrectLabel() {
        correctLabel.addAction(KActions.fadeOut(.5f));
    }

    public void hideWrongLabel(){
        wrongLabel.addAction(KActions.fadeOut(.5f));
    }

    public Command getCommand() {
        return command;
    }

    public Conditional getConditional() {
        return conditional;
    }

    public KActor getCommandBinTouchArea() {
        return commandBinTouchArea;
    }
}
