/*
 * Runs the level-won payout. For each variable the panel reports as empty, a ring of ten coins
 * appears beside it, and the coins fly off one by one, each adding one coin to the screen. Rings
 * start one second apart, and one second after the last ring starts, the FlyingToNextLesson
 * overlay is added with the star count and callback passed in. BubbleCoinGroup is not an actor, so
 * its coins and countdown label are added to this LevelWon through the inner-class reference.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.Coin;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class LevelWon extends KGroup {
    
    /**
     * Coins paid per empty variable; it also sets the ring size, the label's starting number and
     * the timing below.
     */
    private int numCoinsPerUnusedBin = 10;
    private final BubbleGameplayScreen screen;
    
    public LevelWon(BubbleGameplayScreen screen, final int stars, final FlyingToNextLesson.FlyingToNextLevelCallback callback) {
        this.screen = screen;
        KTable t = new KTable();
        // A full-screen touchable table takes input over the whole screen while the payout runs.
        t.setTouchable(Touchable.enabled);
        t.fullScreen();
        addActor(t);
        int i = 0;
        for (final Var v : screen.getPanel().getEmptyVars()) {
            // Ring i starts after 10 * i * 0.1 = i seconds. With three empty variables the rings
            // start at 0, 1 and 2 s and the overlay at 3 s; with none, the overlay appears at
            // once.
            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    BubbleCoinGroup bcg = new BubbleCoinGroup(v);
                    bcg.fly();
                }
                
            }, numCoinsPerUnusedBin * i * 0.1f);
            i++;
        }
        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {
                addActor(new FlyingToNextLesson(Main.game.getProfile().getStudent().getShipData().getCurrentShip(), stars, callback));
            }
                
        }, numCoinsPerUnusedBin * i * 0.1f);
    }

    public BubbleGameplayScreen getScreen() {
        return screen;
    }
    
    public class BubbleCoin extends Coin {
        public void fly() {
            Assets.getSound("sounds/soundeffects/coin.mp3").play();
            // Sends the coin to just past the top-right corner in 0.3 s.
            addAction(KActions.moveToProp(ResolutionResolver.getWidth() + 100, ResolutionResolver.getHeight() + 100,0.3f,Interpolation.swing));
        }
    }
    
    public class BubbleCoinGroup {
        
        Array<BubbleCoin> list = new Array<BubbleCoin>();
        /**
         * With ten coins this puts 36 degrees between neighbouring coins.
         */
        float ang = (float) (Math.PI * 2 / numCoinsPerUnusedBin);
        private Var v;
        KLabel label;
        
        public BubbleCoinGroup(Var v) {
            this.v = v;
            // Arrange the coins in a circle next to the variable
            for (int i = 0; i < numCoinsPerUnusedBin; i++) {
                final BubbleCoin c = new BubbleCoin();
                c.setScale(0);
                c.addAction(KActions.delay(i * 0.05f,KActions.scaleTo(1,1,0.2f,Interpolation.swingOut)));
                // The ring's centre sits 160 units to the right of the variable, with a radius of
                // 30.
                c.setPropPosition((float)(v.getPropX() + 160 + Math.cos(i * ang) * 30), (float) (v.getPropY() + Math.sin(i * ang) * 30));
                c.toBack();
                addActor(c);
                list.add(c);
            }
            label = new KLabel(numCoinsPerUnusedBin + "", "h1-font", Color.WHITE);
            label.setPropWidth(40);
            label.setAlignment(Align.center);
            label.setPropPosition(v.getPropX() + 175, v.getPropY() + 13);
            addActor(label);
        }
        
        public void fly() {
            for (int i = 0; i < list.size; i++) {
                final BubbleCoin coin = list.get(i);
                // The label counts down 10, 9, … 1 as the coins leave, 0.1 s apart and starting 1
                // s after fly(). The label is removed with the last coin.
                final int num = numCoinsPerUnusedBin - i;
                Timer.schedule(new Timer.Task() {
                    
                    @Override
                    public void run() {
                        label.setText(num + "");
                        coin.fly();
                        screen.addCoins(1);
                        if (num == 1)
                            label.remove();
                    }
                }, i * 0.1f + 1);
            }
            if (!v.getVarBin().isEmpty()) {
                // Spins the bubble for the length of the payout, 3 seconds, then shrinks and
                // removes it; for an array, the one in its first bin.
                v.getVarBin().getBubble().addAction(KActions.sequence(KActions.rotateBy(999999,numCoinsPerUnusedBin * 0.2f + 1),KActions.scaleTo(0,0,0.2f,Interpolation.swingIn), KActions.run(new Runnable() { public void run() {
                    label.remove();
                    if (!v.getVarBin().isEmpty())
                        v.getVarBin().getBubble().removeFromVarBin();
                }})));
            }
        }
    }

    public int getCoins() {
        // Matches what the payout adds: ten per empty variable, so three empty variables give 30.
        return screen.getPanel().getEmptyVars().size * numCoinsPerUnusedBin;
    }
}
