/*
 * Declares a bare group whose constructor adds no actors or listeners.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.brivomex.kodable.gfx.KGroup;

public class BugWorldConsoleEditor extends KGroup {

    public BugWorldConsoleEditor() {
    }
}
