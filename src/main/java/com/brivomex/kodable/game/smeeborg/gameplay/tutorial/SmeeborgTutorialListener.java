/*
 * Abstract callbacks for subclasses to implement: drag receives an InteractiveObject and drop
 * receives a CommandBin.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.tutorial;

import com.brivomex.kodable.game.smeeborg.gameplay.commands.InteractiveObject;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;

public abstract class SmeeborgTutorialListener {
    public abstract void drag(InteractiveObject interactiveObject);
    public abstract void drop( CommandBin commandBin);
}
