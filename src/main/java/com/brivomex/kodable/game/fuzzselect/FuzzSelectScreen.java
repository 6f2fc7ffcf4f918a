/*
 * Builds the fuzz selection screen: a back button, a title, and a large picture and name image of
 * the current fuzz stacked under the title, plus a bottom table of bobbing buttons, one per shown
 * fuzz. Tapping an unlocked fuzz calls selectFuzz, which swaps the picture and name, plays the
 * fuzz's name sound and saves the choice. The two image fields are the state shared between the
 * constructor and later selections.
 */
package com.brivomex.kodable.game.fuzzselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * The actual screen for selecting fuzzes
 */
public class FuzzSelectScreen extends KScreen {

    /**
     * Kept as fields so selectFuzz can change their textures in place instead of adding new
     * actors.
     */
    private final KImage fuzzImage;
    private final KImage fuzzName;

    /**
     * Create the screen and setup the interactivity
     *
     * @param game Fuzz Select Game
     */
    public FuzzSelectScreen(final FuzzSelectGame game) {

        setBackground(new KImage(Assets.getSpriteTextureRegion(
                "fuzz_select_backgrounds",
                "FuzzSelectionBG")
        ));

        // Back button
        KButton backButton = new KButton(Assets.getSpriteTextureRegion("common", "BackButton"), new KButton
                .KButtonListener() {
                    @Override
                    public void performAction() {
                        game.endGame();
                    }
                }
        );
        backButton.setPropPosition(30, ResolutionResolver.getHeight() - 80);
        stage.addActor(backButton);

        // The profile's current fuzz sets the picture and name shown when the screen opens.
        final FuzzEnum currentFuzz = Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz();

        // Large title text (FUZZ SELECTION)
        Actor title = new KImage(Assets.getSpriteTextureRegion("fuzz_select_large", "FuzzSelectTitle"));
        title.setPosition(ResolutionResolver.getScreenWidth() / 2.0f - title.getWidth() / 2, ResolutionResolver
                .getScreenHeight() - title.getHeight() - ResolutionResolver.getProportionalY(50));
        stage.addActor(title);

        // Displays the currently selected fuzz
        fuzzImage = new KImage(Assets.getSpriteTextureRegion("fuzz", currentFuzz.getFuzzTexture()));
        // Centred horizontally, 50 proportional units below the title.
        fuzzImage.setPosition(ResolutionResolver.getScreenWidth() / 2.0f - fuzzImage.getWidth() / 2, title.getY() -
                fuzzImage.getHeight() - ResolutionResolver.getProportionalY(50));
        stage.addActor(fuzzImage);

        // Fuzz name display
        fuzzName = new KImage(Assets.getSpriteTextureRegion("fuzz_select_large", currentFuzz.getFuzzNameTexture()));
        // Centred, 30 proportional units below the fuzz picture.
        fuzzName.setPosition(ResolutionResolver.getScreenWidth() / 2.0f - fuzzName.getWidth() / 2, fuzzImage.getY() -
                fuzzName.getHeight() - ResolutionResolver.getProportionalY(30));
        stage.addActor(fuzzName);

        // FUZZES
        KTable t = new KTable();
        t.fullScreen().bottom();
        KTable fuzzes = new KTable();

        // Used only as a set: a non-null get marks a fuzz as seasonal, and every other fuzz
        // returns null.
        ObjectMap<FuzzEnum, Boolean> seasonalFuzzes = new ObjectMap<FuzzEnum, Boolean>() {{
            put(FuzzEnum.Holly, true);
            put(FuzzEnum.Snow, true);
        }};


        for (int i = 0; i < FuzzEnum.values().length; i++) {
            FuzzEnum fuzzEnum = FuzzEnum.values()[i];
            Boolean isUnlocked = Main.game.getProfile().getStudent().getFuzzData().isFuzzUnlocked(fuzzEnum);

            // Hide the LOCKED placeholder and any seasonal fuzzes that are still locked
            if (fuzzEnum == FuzzEnum.LOCKED || (!isUnlocked && seasonalFuzzes.get(fuzzEnum) != null)) {
                continue;
            }
            // Locked fuzzes that are not seasonal still get a button, drawn with the LOCKED
            // texture.
            FuzzEnum enumPaint;
            if (isUnlocked) {
                enumPaint = fuzzEnum;
            } else {
                Debug.debug("Fuzz Locked", fuzzEnum.name());
                enumPaint = FuzzEnum.LOCKED;
            }

            // Create the button
            KButton b = new KButton(Assets.getSpriteTextureRegion("fuzz", enumPaint.getFuzzRollingTexture()));
            // Only unlocked fuzzes get a listener, so tapping a locked button does nothing.
            if (enumPaint != FuzzEnum.LOCKED) {
                final FuzzEnum fe = enumPaint;
                b.addListener(new KButton.KButtonListener() {
                    @Override
                    public void performAction() {
                        selectFuzz(fe);
                    }
                });
            }
            // Add the moving action.
            b.addAction(KActions.delay((float) Math.random() * 5, KActions.forever(KActions.sequence(
                            KActions.moveByProp(0, 20, 0.4f, Interpolation.pow2Out),
                            KActions.moveByProp(0, -20, 0.4f, Interpolation.pow2In),
                            KActions.delay(2)
                    )))
            );

            // The bob action above waits a random 0 to 5 s, staggering the buttons, then repeats
            // forever: up 20 in 0.4 s, down 20 in 0.4 s, a 2 s rest.
            fuzzes.add(b).pad(20);
            // The break keys on the index into all FuzzEnum values, skipped ones included, so the
            // first row holds the buttons made for indices 0 to 9, and if index 9 is skipped there
            // is no break.
            if (i == 9) {
                fuzzes.row();
            }
        }
        // The outer table fills the screen and is anchored to the bottom, so the fuzz rows sit
        // along the lower edge.
        t.add(fuzzes).bottom().pad(10);
        stage.addActor(t);

        // Fade in
        stage.addActor(new FadeInActor());
    }

    /**
     * Show the selected fuzz and its name, play its name sound and save the choice
     *
     * @param fuzzEnum The fuzz to show
     */
    protected void selectFuzz(final FuzzEnum fuzzEnum) {
        // The update is posted to run on the rendering thread at the start of a later frame.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                TextureRegion fuzzTexture = Assets.getSpriteTextureRegion("fuzz", fuzzEnum.getFuzzTexture());
                fuzzImage.setTexture(fuzzTexture);
                // Resized to the new region so each fuzz shows at its own size; the position is
                // unchanged, so the lower-left corner stays fixed.
                fuzzImage.setSize(fuzzTexture.getRegionWidth(), fuzzTexture.getRegionHeight());
                fuzzName.setTexture(Assets.getSpriteTextureRegion("fuzz_select_large", fuzzEnum.getFuzzNameTexture
                        ()));
                // The name is centred again and placed 30 units below the picture's current
                // bottom.
                fuzzName.setPosition(ResolutionResolver.getScreenWidth() / 2.0f - fuzzName.getWidth() / 2, fuzzImage
                        .getY() - fuzzName.getHeight() - ResolutionResolver.getProportionalY(30));
                Assets.getSound(fuzzEnum.getNameSoundUrl()).play();
                // Saves the choice when it is shown, so a tap both previews and stores the fuzz.
                new GameDataSaver().saveSelectFuzz(fuzzEnum);
            }
        });
    }
}
