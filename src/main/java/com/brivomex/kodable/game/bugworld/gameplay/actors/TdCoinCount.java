/*
 * Builds a HUD counter that shows a coin icon beside a one-block text label. setCoinCount rewrites
 * that block's text, so 12 becomes " = 12".
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdCoinCount extends KGroup {
	private CodeLine coinsLabel;

	public TdCoinCount() {
		KTable table = new KTable();
		table.center();

		KImage coinImage = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Coin"));
		coinImage.setScaling(Scaling.fit);
		table.add(coinImage).size(coinImage.getWidth(), coinImage.getHeight());

		coinsLabel = new CodeLine(new Array<CodeBlock>() {{
			add(new CodeBlock("= 0", Color.WHITE));
		}});
		table.add(coinsLabel).width(ResolutionResolver.getProportionalY(20.0f)).center();

		this.addActor(table);
		// The width is fixed here from the initial label and icon, and setCoinCount does not
		// recompute it.
		this.setWidth(coinsLabel.getWidth() + coinImage.getWidth());
	}

	public void setCoinCount(int coins) {
		// Relies on the single block added in the constructor.
		coinsLabel.getCode().get(0).setCode(" = " + coins);
	}
}
