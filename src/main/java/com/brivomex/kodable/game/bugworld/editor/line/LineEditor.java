package com.brivomex.kodable.game.bugworld.editor.line;

import com.brivomex.kodable.gfx.KGroup;

/**
 * Class to create the different editor boxes
 */
public abstract class LineEditor extends KGroup {
	/**
	 * Function called when closing the editor
	 */
	public void endEdit(){
	}
}
