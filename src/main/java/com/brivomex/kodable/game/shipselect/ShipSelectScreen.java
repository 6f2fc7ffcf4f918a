/*
 * Shows the ship selection screen: a large preview of the student's current ship and its name
 * image, and below them a grid of small buttons with one per ship. Buttons for unlocked ships
 * replace the preview and name image and save the choice. Locked ships appear blacked out with no
 * action. The back button ends the ship select game.
 */
package com.brivomex.kodable.game.shipselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Scaling;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.ships.ShipEnum;

public class ShipSelectScreen extends KScreen {
    /**
     * Kept so selectShip can swap the actors in these cells without rebuilding the table.
     */
    private final Cell<KImage> shipCell;
    private final Cell<KImage> shipNameCell;

    public ShipSelectScreen(final ShipSelectGame game) {
        setBackground(new KImage(Assets.getSpriteTextureRegion("common_backgrounds", "Asteroid_Bg")));

        KButton backButton = new KButton(Assets.getSpriteTextureRegion("common", "BackButton"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                game.endGame();
            }
        });

        backButton.setPropPosition(30, ResolutionResolver.getHeight() - 80);
        stage.addActor(backButton);

        ShipEnum currentShip = Main.game.getProfile().getStudent().getShipData().getCurrentShip();

        KTable t = new KTable();
        t.fullScreen();
        // Anchors the column of title, ship, name and button grid to the bottom of the full-screen
        // table.
        t.bottom();

        t.add((new KImage(Assets.getSpriteTextureRegion("ship_select_large", "ShipSelectTitle")))).pad(ResolutionResolver.getProportionalX(20)).top();
        t.row();

        KImage ship;
        ship = new KImage(Assets.getSpriteTextureRegion("ships", currentShip.getXL()));
        ship.setScaling(Scaling.fit);
        hover(ship);

        // The preview is held in a square cell of 320 proportional units, and Scaling.fit keeps
        // the ship's aspect ratio inside it.
        shipCell = t.add(ship).pad(ResolutionResolver.getProportionalX(20)).size(ResolutionResolver.getProportionalX(320)).top();
        t.row();

        shipNameCell = t.add(new KImage(Assets.getSpriteTextureRegion("ship_select_large", currentShip.getUnlocked()))).pad(ResolutionResolver.getProportionalX(20)).top();
        t.row();

        KTable shipes = new KTable();
        ShipEnum[] enums = ShipEnum.values();
        for (int i = 0; i < enums.length; i++) {
            // The LOCKED value has no button of its own.
            if (enums[i] != ShipEnum.LOCKED) {
                boolean locked = false;
                final ShipEnum enumPaint = enums[i];
                if (!Main.game.getProfile().getStudent().getShipData().isShipUnlocked(enums[i])) {
                    locked = true;
                }

                KButton b = new KButton(Assets.getSpriteTextureRegion("common", enumPaint.getSmall()));

                // Only unlocked ships get a listener, so pressing a locked button does nothing.
                if (!locked) {
                    b.addListener(new KButton.KButtonListener() {
                        @Override
                        public void performAction() {
                            selectShip(enumPaint);
                        }
                    });
                }

                if (locked) {
                    b.setColor(Color.BLACK);
                }
                hover(b);

                shipes.add(b).pad(ResolutionResolver.getProportionalX(20));
                // i counts every enum value, LOCKED included, so the grid breaks its row after the
                // value at index 9, and does not break if that value is LOCKED.
                if (i == 9) {
                    shipes.row();
                }
            }
        }

        t.add(shipes).bottom().pad(20);

        stage.addActor(t);
        stage.addActor(new FadeInActor());
    }

    protected void selectShip(final ShipEnum shipEnum) {
        // Cell changes and the save run in a posted runnable rather than inside the button
        // handler.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                KImage ship = new KImage(Assets.getSpriteTextureRegion("ships", shipEnum.getXL()));
                shipCell.setActor(ship);
                ship.setScaling(Scaling.fit);

                shipNameCell.setActor(new KImage(Assets.getSpriteTextureRegion("ship_select_large", shipEnum.getUnlocked())));

                // Saves the choice every time a ship is selected, even if it is already the
                // current ship.
                new GameDataSaver().saveSelectShip(shipEnum);
            }
        });
    }

    private void hover(Actor a) {
        // After a random start delay of 0 to 3 seconds, the actor rises 10 proportional units over
        // 1.5 seconds, falls back over 1.5 seconds, and repeats.
        a.addAction(KActions.delay((float) Math.random() * 3, KActions.forever(KActions.forever(KActions.sequence(KActions.moveByProp(0, 10, 1.5f), KActions.moveByProp(0, -10, 1.5f))))));
    }
}
