/*
 * A function call tile that shows the Function sprite. As a MultipleCommandContainer, it reports
 * the palette's function bins as its contents.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.commands;

import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;

public class Function extends Command implements MultipleCommandContainer {


    public Function(float x, float y, SmeeborgGameController smeeborgGameController) {
        super(Assets.getSpriteTextureRegion("smeeborg", "Function"), x, y, smeeborgGameController);
    }
    public Function(SmeeborgGameController smeeborgGameController){
        this(0,0, smeeborgGameController);
    }

    @Override
    public CommandBin[] getCommandBins() {// the bins holding the function's commands
        // Every Function instance reaches the same FunctionCommandBins through the controller,
        // screen, controls group and palette. All of them therefore share one set of bins rather
        // than owning their own, and that chain must already be built when this is called.
        return smeeborgGameController.getSmeeborgMazeScreen().getControlsGroup().getCommandPalette().getFunctionCommandBins().getCommandBins();
    }

    @Override
    public String getCursor() { return "img/cursors/handgrabFunction"; }//cursor set
}
