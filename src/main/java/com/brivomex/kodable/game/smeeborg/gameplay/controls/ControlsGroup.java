/*
 * Assembles the bottom control strip of a maze screen and places it on the screen's stage. It
 * reads the map group's metadata to size the command bin container by numCommands and to build the
 * palette, so the map group must already exist. Child components receive this group; the palette
 * and play/pause panel add themselves to it in their own constructors. Play and pause taps are
 * forwarded to the screen's game controller.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.controls;

import com.brivomex.kodable.game.Trash;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgMazeScreen;
import com.brivomex.kodable.game.smeeborg.gameplay.maze.MapMetadata;
import com.brivomex.kodable.gfx.KGroup;

public class ControlsGroup extends KGroup {
    private final SmeeborgMazeScreen smeeborgMazeScreen;
    private final CoinCount coinCount;
    private final CommandBinContainer commandBinContainer;
    private final CommandPalette commandPalette;
    private final Trash trash;
    private final PlayPauseGroup playPauseGroup;

    public ControlsGroup(final SmeeborgMazeScreen smeeborgMazeScreen) {
        this.smeeborgMazeScreen = smeeborgMazeScreen;

        coinCount = new CoinCount(this);
        MapMetadata meta = smeeborgMazeScreen.getMapGroup().getMapMetadata();
        commandBinContainer = new CommandBinContainer(this, meta.numCommands);
        commandPalette = new CommandPalette(this, meta);




        trash = new Trash();
        trash.setPropPosition(650, 60);
        addActor(trash);

        // The trash is also registered with the controller's drag-and-drop system, in addition to
        // being drawn here.
        smeeborgMazeScreen.getSmeeborgGameController().addActorDragAndDropSystem(trash);

        playPauseGroup = new PlayPauseGroup(new PlayPauseGroup.PlayPauseCallback() {
            @Override
            public void play() {
                smeeborgMazeScreen.getSmeeborgGameController().play();
            }

            @Override
            public void pause() {
                smeeborgMazeScreen.getSmeeborgGameController().pause();
            }
        }, this);



        setPropPosition(0, 610);
        smeeborgMazeScreen.getStage().addActor(this);

        // The bin container was created before the palette and trash, so it would otherwise draw
        // beneath them; these calls lift it and the play/pause panel above everything added
        // earlier.
        commandBinContainer.toFront();
        playPauseGroup.toFront();
    }

    /**
     * Only the bin container is disposed here; the other children are left alone.
     */
    public void dispose() {
        commandBinContainer.dispose();
    }

    public SmeeborgMazeScreen getSmeeborgMazeScreen() {
        return smeeborgMazeScreen;
    }

    public CommandBinContainer getCommandBinContainer() {
        return commandBinContainer;
    }

    public CommandPalette getCommandPalette() {
        return commandPalette;
    }

    public PlayPauseGroup getPlayPauseGroup() {
        return playPauseGroup;
    }

    public void setCoinCount(int count) {
        coinCount.setCoinCount(count);
    }

    public Trash getTrash() {
        return trash;
    }
}
