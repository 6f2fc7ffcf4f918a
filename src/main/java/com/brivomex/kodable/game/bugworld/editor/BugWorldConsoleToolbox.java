/*
 * Adds one command-circle image to the group and calls centerAlign on it; the image itself is
 * created during field initialisation.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class BugWorldConsoleToolbox extends KGroup {


    private KImage circle = new KImage(Assets.getSpriteTextureRegion("bugworld","BugWorld_CommandCircle"));

    public BugWorldConsoleToolbox() {

        circle.centerAlign();
        addActor(circle);

    }
}
