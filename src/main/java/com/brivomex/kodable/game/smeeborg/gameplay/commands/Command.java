package com.brivomex.kodable.game.smeeborg.gameplay.commands;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;

//just another interactive abstract class
public abstract class Command extends InteractiveObject {


    public Command(TextureRegion textureRegion, float x, float y, SmeeborgGameController smeeborgGameController) {
        super(textureRegion, x, y, smeeborgGameController);
    }

    @Override
    public void removeInteractiveObject() {
        //commands in the command palette stay; others are removed from their bin
        if (!isInteractiveObjectInCommandPalette()) {

            // the parent is a command bin
            CommandBin parent = (CommandBin) getParent();
            // If the command is not attached to anything, there is nothing to remove.
            if(parent != null) parent.removeCommandFromBin();
        }
    }
}
