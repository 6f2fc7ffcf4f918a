/*
 * Sets up a debugging puzzle: a bug placed at the metadata's bug position, and command bins
 * pre-filled with the metadata's bugsBelowInstructions. The constructor needs the maze screen's
 * controls group and map group to exist already. reset restarts the bug and refills the bins only
 * when the container is empty.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.debugging;

import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.maze.MapMetadata;

public class Debugging {
    private final CommandBinFiller commandBinFiller;
    private final Bug bug;
    private final MapMetadata meta;
    private SmeeborgGameController controller;

    public Debugging(SmeeborgGameController controller) {
        this.controller = controller;
        commandBinFiller = new CommandBinFiller(controller.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer());
        meta = controller.getSmeeborgMazeScreen().getMapGroup().getMapMetadata();
        bug = new Bug(meta.bugPosition);
        // reset runs before the bug is added to the map group, so its toFront has no effect on
        // this first call; adding the bug last already puts it on top.
        reset();
        controller.getSmeeborgMazeScreen().getMapGroup().addActor(bug);
    }

    public void reset() {
        bug.reset();
        // Refilling only an empty container keeps a player's placed commands from being
        // overwritten; instruction i goes to bin i + 1 because the filler counts bins from 1.
        if (controller.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer().isEmpty()) {
            for (int i = 0; i < meta.bugsBelowInstructions.size; i++) {
                commandBinFiller.placeInstructionAtBin(i + 1, meta.bugsBelowInstructions.get(i));
            }
        }
        // This keeps the bug drawn above the other children of the map group.
        bug.toFront();

    }

    public Bug getBug() { return bug; }
}
