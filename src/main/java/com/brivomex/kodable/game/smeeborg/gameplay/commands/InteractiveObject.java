/*
 * Base for every draggable tile. It wraps a single icon image, sizes itself to that icon and keeps
 * the game controller that runs drag and drop. Subclasses decide how they leave a bin and which
 * cursor shows while the tile is held, and a tutorial can attach one listener at a time.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.commands;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandPalette;
import com.brivomex.kodable.game.smeeborg.gameplay.tutorial.SmeeborgTutorialListener;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public abstract class InteractiveObject extends KGroup {

    private SmeeborgTutorialListener tutorialListener;

    protected final SmeeborgGameController smeeborgGameController;
    protected final KImage icon;

    public InteractiveObject(TextureRegion textureRegion, float x, float y, SmeeborgGameController smeeborgGameController) {
        this.smeeborgGameController = smeeborgGameController;

        // icon sets the size of the object
        icon = new KImage(textureRegion);
        // The size comes from the icon before setOrigin, so Align.center gives the true middle for
        // scaling.
        setSize(icon.getWidth(), icon.getHeight());
        addActor(icon);
        setPropPosition(x, y);
        setOrigin(Align.center);
    }

    //parameter -> itself
    public void addToDragAndDrop() {
        // Hands this tile to the controller's drag and drop system.
        smeeborgGameController.addActorDragAndDropSystem(this);

    }


    //checking location
    public boolean isInteractiveObjectInCommandPalette() {
        // Checks only the direct parent, so a tile nested in another group inside the palette
        // counts as outside it.
        return getParent() instanceof CommandPalette;
    }

    public KImage getIcon() {
        return icon;
    }


    //tutorial listener helpers
    public void addTutorialListener(SmeeborgTutorialListener tutorialListener){
        // Holds a single listener, so a second call replaces the first.
        this.tutorialListener = tutorialListener;

    }
    public void removeTutorialListener(){
        this.tutorialListener = null;
    }

    public SmeeborgTutorialListener getTutorialListener() {
        return tutorialListener;
    }

    //these enforce subclass
    // to behaveoneway in order to maintain cosistency
    public abstract void removeInteractiveObject();
    public abstract String getCursor();
}
