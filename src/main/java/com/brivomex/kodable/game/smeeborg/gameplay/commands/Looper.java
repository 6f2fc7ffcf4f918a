/*
 * A loop command that, once placed in a bin, shows two smaller nested command bins and a repeat
 * count from 1 to 5. addToBin builds that layout. On touch screens, tapping the icon or the number
 * cycles the count; otherwise plus and minus buttons step it with clamping. Each change goes
 * through performZoom, which plays the matching counting sound and pulses the number. cloneLooper
 * must run before addToBin to carry nested bins and the count over, because addToBin only creates
 * them while they are still null, and the Compiler reads getCommandBins and getNumIterations to
 * unroll the loop.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.commands;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.main.K;

public class Looper extends Command implements MultipleCommandContainer {

    /**
     * The two nested bins; null until cloneLooper copies them from another looper or addToBin
     * creates them.
     */
    private CommandBin[] commandBins;
    public KImage plus;
    /**
     * Kept within 1..5 by the click listeners; performZoom uses it minus one as an index into
     * countSounds.
     */
    private int numIterations = 1;
    private KLabel num;
    /**
     * Makes addToBin run its setup once, so a repeated call adds no duplicate actors or listeners.
     */
    private boolean addedToBin = false;

    /**
     * Index i holds counting sound i+1, so the sound for a count of 3 is at index 2.
     */
    private Sound[] countSounds = new Sound[5];
    private final SmeeborgGameController smeeborgGameController;

    public Looper(float x, float y, SmeeborgGameController smeeborgGameController) {
        super(Assets.getSpriteTextureRegion("smeeborg", "Looper"), x, y, smeeborgGameController);

        for (int i = 0; i < 5; i++) countSounds[i] = Assets.getSound("sounds/soundeffects/counting" + (i + 1) + ".mp3");
        this.smeeborgGameController = smeeborgGameController;
    }

    public Looper(SmeeborgGameController smeeborgGameController) {
        this(0, 0, smeeborgGameController);
    }

    /**
     * Copies only when the source is not the palette item: a loop moved from one bin to another
     * keeps its nested bins and count, while one dragged fresh from the palette starts with count
     * 1 and empty bins.
     */
    public void cloneLooper(Looper _looper) {
        if (!_looper.isInteractiveObjectInCommandPalette()) {
            this.commandBins = _looper.getCommandBins();
            this.numIterations = _looper.getNumIterations();
            num = new KLabel("" + numIterations, "h1-font", Color.BLACK);
            num.setText(numIterations + "");
        }
    }

    public void addToBin(){
        if (!addedToBin) {
            KImage bg = new KImage(Assets.getSpriteTextureRegion("smeeborg", "LooperBox"));
            bg.setTouchable(Touchable.disabled);

            // Bins inherited through cloneLooper are kept, and adding them below re-parents them
            // to this looper.
            if (commandBins == null) {
                commandBins = new CommandBin[2];
                commandBins[0] = new CommandBin(-3, -85, .8f, smeeborgGameController.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer());
                commandBins[1] = new CommandBin(-3, -150, .8f, smeeborgGameController.getSmeeborgMazeScreen().getControlsGroup().getCommandBinContainer());
            }
            if (num == null)  num = new KLabel("" + numIterations, "h1-font", Color.BLACK);

            KTable t = new KTable();
            t.setPropSize(icon.getPropWidth(), icon.getPropHeight());
            t.add(num);

            bg.setPropPosition(-20, -160);

            addActor(bg);

            // Touch input wraps around: at 5 a tap makes 6, which resets to 1, and the sound for 1
            // plays.
            if (K.isTouchScreen) {
                getIcon().toFront();
                ClickListener l = new ClickListener() {
                    @Override
                    public void clicked(InputEvent e, float x, float y) {
                        numIterations++;
                        if (numIterations > 5) numIterations = 1;
                        performZoom();
                    }
                };
                getIcon().addListener(l);
                num.addListener(l);
            } else {
                plus = new KImage(Assets.getSpriteTextureRegion("smeeborg", "looper_plus"));
                plus.setPropPosition(35, 60);
                addActor(plus);
                KImage minus = new KImage(Assets.getSpriteTextureRegion("smeeborg", "looper_minus"));
                minus.setPropPosition(-5, 60);
                addActor(minus);

                // At a limit the count is clamped back and performZoom is skipped, so pressing
                // plus at 5 or minus at 1 changes nothing and plays no sound.
                plus.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        numIterations++;
                        if (numIterations > 5) {
                            numIterations = 5;
                        } else performZoom();
                    };
                });
                minus.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        numIterations--;
                        if (numIterations < 1) {
                            numIterations = 1;
                        } else performZoom();
                    };
                });
            }

            addActor(t);

            addActor(commandBins[0]);
            addActor(commandBins[1]);
            // Brought to the front again after the background, number and bins were added, so taps
            // on the icon are not caught by them.
            getIcon().toFront();
            addedToBin = true;
        }
    }

    /**
     * Updates the label, plays the sound for the new count and scales the number to 1.1 for 0.2
     * seconds before restoring it; only valid for counts 1 to 5.
     */
    private void performZoom(){
        num.setText(numIterations+"");
        countSounds[numIterations-1].play();
        addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        num.setFontScale(1.1f, 1.1f);
                    }
                }),

                Actions.delay(0.2f),

                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        num.setFontScale(1.0f,1.0f);
                    }
                })

        ));
    }

	/**
	 * Not clamped; callers must keep the value within the 1..5 range that performZoom and the
	 * listeners assume.
	 */
	public void setNumIterations(int _iter) {
        numIterations = _iter;
    }

    public int getNumIterations() {
        return numIterations;
    }

    @Override
    public CommandBin[] getCommandBins() {
        return commandBins;
    }

    public Image getPlus() {
        return new Image();
    }

    @Override
    public String getCursor() {
        // Path of the cursor image used while this command is grabbed.
        return "img/cursors/handgrabLooper";
    }
}
