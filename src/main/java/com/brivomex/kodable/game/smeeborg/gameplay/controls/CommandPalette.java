/*
 * Builds the toolbox panel of draggable command tiles for one maze, driven by the map's metadata
 * flags. The four arrow tiles always appear in a top row. Conditional, looper and function tiles
 * are created only when their flag is set, and the enabled ones are packed left to right in a
 * second row. Each tile gets the game controller from the controls group's maze screen and is
 * registered for drag and drop. The constructor finishes by adding the palette to the controls
 * group, and getters expose the tiles, which stay null for any the map does not enable.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.controls;

import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Conditional;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Direction;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Function;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.FunctionCommandBins;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.InteractiveObject;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Looper;
import com.brivomex.kodable.game.smeeborg.gameplay.maze.MapMetadata;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class CommandPalette extends KGroup {
    private final ControlsGroup controlsGroup;
    private final MapMetadata mapMetadata;
    private final KImage bg;
    private final InteractiveObject right, up, down, left;
    /**
     * These stay null unless the matching metadata flag is set, or a setter assigns them later.
     */
    private Conditional green, purple, red, yellow, pink;
    private Looper looper;
    private Function function;

    public FunctionCommandBins getFunctionCommandBins() {
        return functionCommandBins;
    }

    public void setFunctionCommandBins(FunctionCommandBins functionCommandBins) {
        this.functionCommandBins = functionCommandBins;
    }

    /**
     * Created only when the map enables the function tile, so it is null otherwise unless set
     * through the setter; callers that show the function bins depend on it existing.
     */
    private FunctionCommandBins functionCommandBins;


    public CommandPalette(final ControlsGroup controlsGroup, MapMetadata mapMetadata) {
        this.controlsGroup = controlsGroup;
        this.mapMetadata = mapMetadata;


        // The background is added before every tile, so it draws underneath them because scene2d
        // draws children in the order they were added.
        bg = new KImage(Assets.getSpriteTextureRegion("smeeborg_large", "Toolbox"));
        addActor(bg);

        setPropPosition(620, 7);

        // Top row at y 75, 70 units apart: right at 110, up at 180, down at 250, and left at 320,
        // since left uses x + 70 without updating x.
        int x = 110, y = 75;
        right = new Direction(Direction.DirectionEnum.Right, x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
        right.addToDragAndDrop();
        x += 70;
        up = new Direction(Direction.DirectionEnum.Up, x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
        up.addToDragAndDrop();
        x += 70;
        down = new Direction(Direction.DirectionEnum.Down, x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
        down.addToDragAndDrop();
        left = new Direction(Direction.DirectionEnum.Left, x + 70, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
        left.addToDragAndDrop();


        // This order only sets drawing order among the arrows; their positions were already fixed
        // by the constructor arguments.
        addActor(up);
        addActor(down);
        addActor(left);
        addActor(right);


        // x starts at 40 and every enabled tile adds 70 before it is placed, so the first enabled
        // tile sits at 110 under the right arrow and disabled tiles leave no gap; with only purple
        // and looper enabled, purple lands at 110 and the looper at 180.
        x = 40;
        y = 10;

        if (mapMetadata.conditionGreen) {
            x += 70;

            green = new Conditional(Conditional.ConditionalEnum.Green, x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
            green.addToDragAndDrop();
            addActor(green);
        }
        if (mapMetadata.conditionPurple) {
            x += 70;

            purple = new Conditional(Conditional.ConditionalEnum.Purple, x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
            purple.addToDragAndDrop();
            addActor(purple);
        }

        if (mapMetadata.conditionRed) {
            x += 70;

            red = new Conditional(Conditional.ConditionalEnum.Red, x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
            red.addToDragAndDrop();
            addActor(red);
        }
        if (mapMetadata.conditionYellow) {
            x += 70;

            yellow = new Conditional(Conditional.ConditionalEnum.Yellow, x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
            yellow.addToDragAndDrop();
            addActor(yellow);
        }
        if (mapMetadata.conditionPink) {
            x += 70;

            pink = new Conditional(Conditional.ConditionalEnum.Pink, x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
            pink.addToDragAndDrop();
            addActor(pink);
        }

        if(mapMetadata.drawLooper) {
            x += 70;

            looper = new Looper(x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
            looper.addToDragAndDrop();
            addActor(looper);
        }

        if(mapMetadata.drawFunction) {
            x += 70;

            function = new Function(x, y, controlsGroup.getSmeeborgMazeScreen().getSmeeborgGameController());
            function.addToDragAndDrop();
            addActor(function);

            // The function bins receive the palette itself and are added as a child, so they move
            // with the panel.
            functionCommandBins = new FunctionCommandBins(this);
            addActor(functionCommandBins);
        }





        // The palette was positioned at (620, 7) earlier, and that position is within the controls
        // group, not the stage.
        controlsGroup.addActor(this);
    }


    public Looper getLooper() {
        return looper;
    }

    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    public Conditional getPink() {
        return pink;
    }

    public void setPink(Conditional pink) {
        this.pink = pink;
    }

    public Conditional getYellow() {
        return yellow;
    }

    public void setYellow(Conditional yellow) {
        this.yellow = yellow;
    }

    public Conditional getPurple() {
        return purple;
    }

    public void setPurple(Conditional purple) {
        this.purple = purple;
    }

    public Conditional getGreen() {
        return green;
    }

    public void setGreen(Conditional green) {
        this.green = green;
    }


    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public Conditional getRed() {
        return red;
    }

    public void setRed(Conditional red) {
        this.red = red;
    }



    public InteractiveObject getRightArrow() { return right; }
    public InteractiveObject getUpArrow() { return up; }
    public InteractiveObject getDownArrow() { return down; }
    public InteractiveObject getLeftArrow() { return left; }


    public ControlsGroup getControlsGroup() {
        return controlsGroup;
    }
}
