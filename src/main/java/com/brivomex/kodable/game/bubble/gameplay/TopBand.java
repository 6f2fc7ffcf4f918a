/*
 * Builds the translucent strip across the top of the gameplay screen, laid out left to right in
 * one table: a pause button that forwards to the listener, the lesson label and a coin counter.
 * The group is raised to the screen height minus 60, the strip's height, so the strip sits flush
 * with the top edge, and callers reach the counter through getCoinCount.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TopBand extends KGroup {

    private final CoinCount coinCount;

    public TopBand(String lessonNum, final TopBandListener listener) {
        KTable topMenu = new KTable();
        topMenu.setBackgroundColor(new Color(0, 0, 0, 0.7f));
        topMenu.setPropSize(ResolutionResolver.getWidth(), 60);

        topMenu.left();

        topMenu.add(new KButton(Assets.getSpriteTextureRegion("common", "PauseLevel"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                listener.pause();
            }
        })).pad(ResolutionResolver.getProportionalX(10)).left();
        topMenu.add(new KLabel(lessonNum, "h1-font", Color.WHITE)).pad(ResolutionResolver.getProportionalX(10)).left();

        coinCount = new CoinCount();
        // The large proportional left pad pushes the counter toward the far right of the strip,
        // away from the button and label.
        topMenu.add(coinCount).padLeft(ResolutionResolver.getProportionalX(750));

        setPropY(ResolutionResolver.getHeight()-60);

        addActor(topMenu);
    }


    public CoinCount getCoinCount() {
        return coinCount;
    }

    public interface TopBandListener {
        void pause();
    }
}
