/*
 * The command bar: a background with a row of numCommandBins top-level bins and a prompt label
 * that is shown on demand. It stores the ControlsGroup and adds itself to it before building bins,
 * because each CommandBin constructor reaches the game controller through getControlsGroup.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.controls;

import com.badlogic.gdx.graphics.Color;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;

public class CommandBinContainer extends KGroup {

	private final ControlsGroup controlsGroups;
	private final KImage bg;
	private final CommandBin[] commandBins;
	private final KLabel noCommandLabel;

	public CommandBinContainer(ControlsGroup controlsGroup, int numCommandBins) {
		this.controlsGroups = controlsGroup;
		bg = new KImage(Assets.getSpriteTextureRegion("smeeborg_large", "CommandBar"));
		bg.setScaleX(1.1f);
		addActor(bg);
		setPropPosition(-10, 0);

		controlsGroup.addActor(this);

		commandBins = new CommandBin[numCommandBins];

		for (int i=0; i<numCommandBins; i++){
			// Bin i sits at x = 20 + 80i, so the third bin is at 180.
			commandBins[i] = new CommandBin(i*80+20, 33, 1, this);
			addActor(commandBins[i]);
		}

		// Built here but attached only by showSelectYourCommandsLabel.
		noCommandLabel = new KLabel("Select your commands", "h1-font", Color.BLACK);

		noCommandLabel.setPropPosition(30, 100);

	}

	public void dispose() {

	}

	public ControlsGroup getControlsGroup() {
		return controlsGroups;
	}

	public CommandBin[] getCommandBins() { return commandBins; }

	public void showSelectYourCommandsLabel(){
		addActor(noCommandLabel);
	}

	public void hideSelectYourCommandsLabel(){
		noCommandLabel.remove();
	}

	public void hideAllLabels() {
		for (CommandBin b : commandBins) {
			b.hideLabels();
		}
	}

	public void hideCorrectLabels(){
		for (CommandBin b : commandBins){
			b.hideCorrectLabel();
		}
	}

	/**
	 * Looks at commands only, not conditionals, and stops at the first bin that holds one.
	 */
	public boolean isEmpty(){
		Boolean empty = true;
		for (int index = 0; index < commandBins.length && empty; index++){
			if (commandBins[index].getCommand() != null) empty = false;
		}
		return empty;
	}
}
