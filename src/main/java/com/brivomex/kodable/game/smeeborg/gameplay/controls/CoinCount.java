/*
 * Shows a coin icon with a centered count beneath it, placed near the right edge of the screen.
 * The constructor attaches it to the given ControlsGroup, so creating one is enough to show it,
 * and setCoinCount only replaces the label text.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.game.Coin;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class CoinCount extends KGroup{
    private final KLabel label;
    public CoinCount(ControlsGroup controlsGroup) {
        KTable table = new KTable();
        table.center();

        table.add(new Coin()).size(ResolutionResolver.getProportionalY(60)).center();
        table.row();

        label = new KLabel("0", "h1-font", Color.BLACK);
        label.setAlignment(Align.center);
        // The label width matches the coin size so the number centers under the coin.
        table.add(label).width(ResolutionResolver.getProportionalY(60)).center();

        addActor(table);

        setPropPosition(ResolutionResolver.getWidth() - 40, -50);

        controlsGroup.addActor(this);
    }

    public void setCoinCount(int value){
        label.setText("" + value);
    }
}
