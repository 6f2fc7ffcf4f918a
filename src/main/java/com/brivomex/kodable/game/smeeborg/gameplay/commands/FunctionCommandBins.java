/*
 * Holds a function's body: a background box with three command bins side by side, which Function
 * tiles read through getCommandBins. showBins and hideBins animate the whole group in and out
 * together.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.commands;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandPalette;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class FunctionCommandBins extends KGroup {


    private CommandPalette commandPalette;
    /**
     * Created once in the constructor and never reassigned, so callers always get the same array.
     */
    private CommandBin[] commandBins;

    public FunctionCommandBins(CommandPalette commandPalette) {
        this.commandPalette = commandPalette;

        // background
        KImage bg = new KImage(Assets.getSpriteTextureRegion("smeeborg", "FunctionBox"));
        setOrigin(Align.center);
        addActor(bg);

        // command bins
        commandBins = new CommandBin[3];
        // The bins sit 80 units apart, at x 100, 180 and 260 on y 15 in group coordinates. Each
        // one gets the controls group's CommandBinContainer as it is at this moment.
        commandBins[0] = new CommandBin(100,15, 1, commandPalette.getControlsGroup().getCommandBinContainer());
        commandBins[1] = new CommandBin(180,15, 1, commandPalette.getControlsGroup().getCommandBinContainer());
        commandBins[2] = new CommandBin(260,15, 1, commandPalette.getControlsGroup().getCommandBinContainer());
        addActor(commandBins[0]);
        addActor(commandBins[1]);
        addActor(commandBins[2]);

        setPropPosition(-40, -100);
    }

    public CommandBin[] getCommandBins() {
        return commandBins;
    }


    // hide and show the bins

    public void showBins(){
        // Both actions run together over 0.5 seconds, and scaling pivots on the origin set in the
        // constructor.
        addAction(KActions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
        addAction(KActions.fadeIn(0.5f));
    }
    public void hideBins(){
        // Shrinks to 0.2 scale while fading out. The group stays on the stage, and alpha alone
        // does not change whether it can be touched.
        addAction(KActions.scaleTo(0.2f, 0.2f, 0.5f, Interpolation.swingIn));
        addAction(KActions.fadeOut(0.5f));
    }
}
