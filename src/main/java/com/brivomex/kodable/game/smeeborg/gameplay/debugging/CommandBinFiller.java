/*
 * Fills command bins from text instructions. placeInstructionAtBin picks a function, loop or plain
 * instruction by inspecting the string. A plain instruction is a direction with an optional
 * "+Colour" condition. A loop wraps two plain instructions and an iteration count. A function
 * fills three inner bins from the map metadata's bugsFunctionDef and reveals the palette's
 * function bins.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.debugging;

import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Conditional;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Direction;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Function;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Looper;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBinContainer;

public class CommandBinFiller {
    private final CommandBinContainer cbcontainer;
    private final SmeeborgGameController controller;

    public CommandBinFiller(CommandBinContainer cbcontainer) {
        this.cbcontainer = cbcontainer;
        controller = cbcontainer.getControlsGroup().getSmeeborgMazeScreen().getSmeeborgGameController();
    }

    public void placeInstructionAtBin (int which, String instruction) {
        // which is 1-based, so bin 1 maps to index 0; a value outside the container's bin count
        // throws ArrayIndexOutOfBoundsException.
        int binIndex = which - 1;
        CommandBin[] commandBins = cbcontainer.getCommandBins();
        CommandBin cb = commandBins[binIndex];

        // "Function" must match exactly, while any string containing "Loop" goes to the looper
        // parser; everything else is treated as a plain instruction.
        if(instruction.equals("Function")) {
            placeFunctionAt(cb);
        } else
            if(instruction.contains("Loop")) {
            placeLooperAt(cb, instruction);
        } else {
                placeInstructionAt(cb, instruction);
            }
    }

    private void placeInstructionAt(CommandBin cb, String instruction) {
        String condition = "";
        String direction;

        // "Up+Red" gives direction Up and condition Red. Without "+" the condition stays empty and
        // matches no branch, so no condition is added. An unknown direction or colour name adds
        // nothing and raises no error.
        if (instruction.contains("+")) {
            String[] split = instruction.split("\\+");
            condition = split[1];
            direction = split[0];
        } else {
            direction = instruction;
        }

        /**
         * Place the sprite in the instruction bin.
         */
        if (direction.equals("Right")) {
            cb.addCommandToBin(new Direction(Direction.DirectionEnum.Right, controller));
        } else if (direction.equals("Up")) {
            cb.addCommandToBin(new Direction(Direction.DirectionEnum.Up, controller));
        } else if (direction.equals("Left")) {
            cb.addCommandToBin(new Direction(Direction.DirectionEnum.Left, controller));
        } else if (direction.equals("Down")) {
            cb.addCommandToBin(new Direction(Direction.DirectionEnum.Down, controller));
        }
        /**
         * Place the condition in the instruction bin, if it exists.
         */
        if (condition.equals("Yellow")) {
            cb.addConditionToBin(new Conditional(Conditional.ConditionalEnum.Yellow, controller));
        } else if (condition.equals("Purple")) {
            cb.addConditionToBin(new Conditional(Conditional.ConditionalEnum.Purple, controller));
        } else if (condition.equals("Red")) {
            cb.addConditionToBin(new Conditional(Conditional.ConditionalEnum.Red, controller));
        } else if (condition.equals("Pink")) {
            cb.addConditionToBin(new Conditional(Conditional.ConditionalEnum.Pink, controller));
        } else if (condition.equals("Green")) {
            cb.addConditionToBin(new Conditional(Conditional.ConditionalEnum.Green, controller));
        }
    }

    private void placeLooperAt (CommandBin cb, String instruction) {
        // iteration count is the single digit at index 4; the looped commands sit between the braces
        int numIter = Integer.parseInt(new StringBuilder(String.valueOf(instruction.charAt(4))).toString());
        // For "Loop3{Right,Up+Green}" this yields numIter 3 and the two instructions "Right" and
        // "Up+Green"; only the first two entries are used, and fewer than two throws.
        String [] looperInstructions = instruction.substring(instruction.indexOf("{") + 1, instruction.indexOf("}")).split("\\,");
        Looper looper = new Looper(controller);
        looper.addToBin();
        CommandBin [] cbs = looper.getCommandBins();
        placeInstructionAt(cbs[0], looperInstructions[0]);
        placeInstructionAt(cbs[1], looperInstructions[1]);
        looper.setNumIterations(numIter);
        // The looper's inner bins and iteration count are set before the looper itself is placed
        // in the outer bin.
        cb.addCommandToBin(looper);
    }

    private void placeFunctionAt (CommandBin cb) {
        Function function = new Function(controller);
        cb.addCommandToBin(function);

        // The palette's function bins exist only when the map enables the function tile.
        cbcontainer.getControlsGroup().getCommandPalette().getFunctionCommandBins().showBins();

        CommandBin [] cbs = function.getCommandBins();

        // bugsFunctionDef is comma-separated and its first three entries fill the three function
        // bins, e.g. "Right,Down+Pink,Left".
        String [] functionInstructions = controller.getSmeeborgMazeScreen().getMapGroup().getMapMetadata().bugsFunctionDef.split(",");
        placeInstructionAt(cbs[0], functionInstructions[0]);
        placeInstructionAt(cbs[1], functionInstructions[1]);
        placeInstructionAt(cbs[2], functionInstructions[2]);
    }
}
