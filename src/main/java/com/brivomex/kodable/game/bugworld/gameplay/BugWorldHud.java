/*
 * Builds and runs the top-of-screen HUD for the bug world tower-defense game. It holds a
 * background, a rounds progress bar that fills from right to left, see-through markers between
 * rounds drawn with a ShapeRenderer, a build-tower button, a coin counter, a pause button, a "not
 * enough coins" label and a trash can. Coin changes go through addCoins and spendCoins. These
 * update the shared BugWorldGameData, refresh the counter and switch the build button between its
 * enabled and disabled sprites when the balance crosses the cheapest tower price. The constructor
 * parks the group above the screen and show() slides it down. Player actions are passed on as
 * fired events, the pause menu and the router.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.PauseMenu;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoinCount;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginCreateTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.StopPlacingTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerAvailableForPurchaseEvent;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;

public class BugWorldHud extends KGroup {

    /**
     * Static, and set again in every constructor, so it follows the ResolutionResolver scale in
     * effect when the most recent HUD was built.
     */
    public static float HUD_HEIGHT = ResolutionResolver.getProportionalY(88);

    private Image hudRoundsBar;
    public final float ROUND_MARKER_WIDTH = ResolutionResolver.getProportionalX(5);
    /**
     * Only a starting value: addRoundsBar overwrites it with half the progress bar's height.
     */
    public float ROUND_MARKER_HEIGHT = ResolutionResolver.getProportionalY(48);
    /**
     * RGBA8888 white with alpha 0x99, about 60% opaque; draw() enables blending so this alpha
     * shows.
     */
    public Color roundMarkerColor = new Color(0xFFFFFF99);
    private BugWorldGameData data;
    private GameRouter router;
    private int roundCount;
    /**
     * X positions of the boundaries between rounds, measured in HUD-local coordinates; there are
     * roundCount - 1 entries.
     */
    private float[] roundMarkerLocation;
    private ShapeRenderer renderer;
    private TdCoinCount coinCount;
    private KLabel noMoreCoins;
    private TextureRegion buildEnabledTexture;
    private TextureRegion buildDisabledTexture;
    private KButton buildTowerButton;
    private KButton trashCan;
    private KButton pauseButton;
    private PauseMenu pauseMenu;
    private TdTower selectedTower;
    /**
     * Bottom edge of the round markers in HUD-local coordinates; it is set in addRoundsBar from
     * the bar height.
     */
    private float markerY;

    public BugWorldHud(BugWorldGameData data, GameRouter router) {
        HUD_HEIGHT = ResolutionResolver.getProportionalY(88);
        this.data = data;
        this.router = router;
        this.roundCount = data.getRoundsForCurrentLevel();
        // Needs at least one round: one round gives an empty array and no markers, and act()
        // divides by roundCount.
        roundMarkerLocation = new float[roundCount - 1];
        // Stays null until draw() first runs while the HUD is on a stage; recoverShapeRenderer
        // then fetches the shared renderer.
        renderer = null;
        // Order matters: addBackground sets this group's width and height, which the bar width in
        // act() and the placement at the end of the constructor use. addRoundsBar then fills
        // roundMarkerLocation, which was just allocated.
        addBackground();
        addRoundsBar();

        KTable hudTable = new KTable();

        // These must be loaded before createBuildTowerButton, which builds the button with
        // buildDisabledTexture.
        buildEnabledTexture = Assets.getSpriteTextureRegion("bugworld", "BugWorld_Build");
        buildDisabledTexture = Assets.getSpriteTextureRegion("bugworld", "BugWorld_BuildDisabled");

        KTable topContainer = new KTable();
        buildTowerButton = createBuildTowerButton();
        int coins = data.getCoins();
        // Passing 0 as the old balance treats the starting coins as an upward crossing. With a
        // cheapest price of 50 and 60 coins, 0 < 50 and 60 >= 50, so the button is enabled and
        // TowerAvailableForPurchaseEvent is fired. With fewer coins it keeps the disabled texture.
        // The HUD has no parent yet, so that event reaches only listeners on the HUD itself.
        changeBuildButtonSprite(0, coins);

        hudTable.add(buildTowerButton).pad(ResolutionResolver.getProportionalY(12)).padLeft(0).padRight(ResolutionResolver.getProportionalX(80));

        hudTable.add(createCoinsDisplay()).pad(ResolutionResolver.getProportionalY(10)).padRight(ResolutionResolver.getProportionalX(70));
        hudTable.add(createPauseButton()).pad(ResolutionResolver.getProportionalY(10)).padLeft(ResolutionResolver.getProportionalX(35));
        hudTable.row();

        hudTable.setPosition(ResolutionResolver.getProportionalX(255), ResolutionResolver.getProportionalY(43));
        addActor(hudTable);

        addNoMoreCoinsWarning();
        addTrashCan();

        // Lines the right edge up with the screen's right edge. Because the rounds bar hangs below
        // the origin, adding its height plus 10 lifts the whole HUD, bar included, above the top
        // of the screen until show() slides it in.
        setPosition(ResolutionResolver.getScreenWidth() - getWidth(),
                ResolutionResolver.getScreenHeight() + hudRoundsBar.getHeight() + ResolutionResolver.getProportionalY(10));
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        // Fill width is getWidth() times (completed rounds + progress in the current round) /
        // roundCount. For example, with width 800, 4 rounds, round 1 and progress 0.5, the fill is
        // 200 + 100 = 300.
        hudRoundsBar.setWidth(
                (getWidth() * data.getCurrentRound()) / roundCount +
                         (getWidth() * data.getRoundPercentCompleted()) / roundCount);

        // Keeps the right edge fixed so the bar grows leftward, matching the marker positions,
        // which are measured from the right.
        hudRoundsBar.setX(getWidth() - hudRoundsBar.getWidth());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Must come before the null check below; until the HUD is on a stage, no markers are
        // drawn.
        recoverShapeRenderer();
        super.draw(batch, parentAlpha);

        if (renderer != null) {
            if (roundCount - 1 > 0 && roundMarkerLocation != null && hudRoundsBar != null) {
                // The Batch and the ShapeRenderer cannot draw at the same time, so the batch is
                // ended here and restarted after the markers for the actors drawn later.
                batch.end();
                renderer.setProjectionMatrix(batch.getProjectionMatrix());
                // Copies the batch's projection and transform, then translates by this group's
                // position, because roundMarkerLocation and markerY are local to the HUD.
                renderer.setTransformMatrix(batch.getTransformMatrix());
                renderer.translate(getX(), getY(), 0);
                Gdx.gl.glEnable(GL20.GL_BLEND);
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                // Draws one filled rectangle per boundary, centred on its x. A marker at 300 with
                // width 5 covers 297.5 to 302.5.
                for (int i = 0; i < roundCount - 1; i++) {
                    renderer.begin(ShapeType.Filled);
                    renderer.setColor(roundMarkerColor);
                    renderer.rect(roundMarkerLocation[i] - ROUND_MARKER_WIDTH / 2f, markerY,
                                  ROUND_MARKER_WIDTH, ROUND_MARKER_HEIGHT);
                    renderer.end();
                }
                // Turns blending back off so later GL drawing does not inherit it.
                Gdx.gl.glDisable(GL20.GL_BLEND);
                batch.begin();
            }
        }
    }

    private void addNoMoreCoinsWarning() {
        noMoreCoins = new KLabel("Collect more coins to create a tower.", "h4-font", Color.WHITE);
        // Sits below the HUD (negative y) and stays hidden until highlightNotEnoughCoins shows it.
        noMoreCoins.setPosition(ResolutionResolver.getProportionalX(18), ResolutionResolver.getProportionalY(-90));
        noMoreCoins.setVisible(false);
        addActor(noMoreCoins);
    }

    private void addTrashCan() {
        // Both the KButton action and the extra ClickListener below fire StopPlacingTowerEvent,
        // which is handled by listeners up the actor tree.
        trashCan = new KButton(Assets.getSpriteTextureRegion("bugworld", "BugWorld_TrashClose_Large"),
                                              new KButton.KButtonListener() {
                                                  @Override
                                                  public void performAction() {
                                                      fire(new StopPlacingTowerEvent());
                                                  }
                                              });

        // Places the can flush against the HUD's left edge, outside the group's bounds.
        trashCan.setX(-trashCan.getWidth());
        trashCan.setHoverTexture(Assets.getSpriteTextureRegion("bugworld", "BugWorld_TrashOpen_Large"));
        trashCan.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                fire(new StopPlacingTowerEvent());
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Starts hidden; showTrashcan reveals it only on devices without a touch screen.
        hideTrashcan();
        addActor(trashCan);
    }

    private void addBackground() {
        KImage hudBackground = new KImage(Assets.getSpriteTextureRegion("bugworld_backgrounds", "BugWorld_StatsHud"));
        addActor(hudBackground);

        // The background's size becomes the group's size, which act() and the constructor's
        // placement depend on.
        setHeight(hudBackground.getHeight());
        setWidth(hudBackground.getWidth());
    }

    private void addRoundsBar() {
        TextureRegion hudRoundsBarUnderlayRegion = Assets
                .getSpriteTextureRegion("bugworld_large", "BugWorld_RoundsBarBottom");
        KImage hudRoundsBarUnderlay = new KImage(hudRoundsBarUnderlayRegion);
        hudRoundsBarUnderlay
                .setPosition(ResolutionResolver.getProportionalX(-4),
                        -hudRoundsBarUnderlay.getHeight() + (ResolutionResolver.getProportionalY(2)));
        addActor(hudRoundsBarUnderlay);

        // Fixed 2-unit nine-patch borders keep the bar's ends from stretching while act() changes
        // its width every frame.
        int ninePatchDistance = (int) ResolutionResolver.getProportionalX(2);
        NinePatch progressValuePatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld", "BugWorld_RoundsBar"),
                ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
        NinePatchDrawable drawableValuePatch = new NinePatchDrawable(progressValuePatch);
        // Layer order follows add order: the underlay is behind this fill bar, and the overlay is
        // on top.
        hudRoundsBar = new Image(drawableValuePatch);
        hudRoundsBar.setPosition(0, -hudRoundsBarUnderlay.getHeight() + (ResolutionResolver.getProportionalY(8)));
        addActor(hudRoundsBar);

        TextureRegion hudRoundsBarOverlayRegion = Assets
                .getSpriteTextureRegion("bugworld_large", "BugWorld_RoundsBarTop");
        KImage hudRoundsBarOverlay = new KImage(hudRoundsBarOverlayRegion);
        hudRoundsBarOverlay
                .setPosition(ResolutionResolver.getProportionalX(-14),
                        -hudRoundsBarUnderlay.getHeight() - (ResolutionResolver.getProportionalY(7)));
        addActor(hudRoundsBarOverlay);

        // Mirrors the underlay and overlay for the right-to-left fill. The isFlipX check stops a
        // region that is already flipped from being flipped back; only the underlay's flag is
        // tested.
        if (!hudRoundsBarUnderlayRegion.isFlipX()) {
            hudRoundsBarUnderlayRegion.flip(true, false);
            hudRoundsBarOverlayRegion.flip(true, false);
        }

        // Boundaries are counted from the right edge: x = W - (i + 1) * W / roundCount. With W =
        // 400 and 4 rounds this gives 300, 200 and 100, which is where the fill's left edge lands
        // after each round.
        for (int i = 0; i < roundCount - 1; i++) {
            roundMarkerLocation[ i ] = hudRoundsBarUnderlay.getWidth() -
                                       ((i + 1) * (hudRoundsBarUnderlay.getWidth() / roundCount));
        }

        // Markers span from three quarters of the bar height below the origin up to one quarter
        // below it.
        markerY = -hudRoundsBar.getHeight() * 3 / 4f;
        ROUND_MARKER_HEIGHT = hudRoundsBar.getHeight() / 2;
    }

    private Actor createCoinsDisplay() {
        coinCount = new TdCoinCount();
        coinCount.setCoinCount(data.getCoins());
        return coinCount;
    }

    private KButton createBuildTowerButton() {
        KButton createTowerButton = new KButton(buildDisabledTexture, new KButton.KButtonListener() {
            @Override
            public void performAction() {
                BugWorldHud.this.fire(new BeginCreateTowerEvent(null));
            }
        }) {
            // An unscaled 10-unit margin added to every side of the button's touch area.
            private int hitAreaIncrease = 10;

            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // Follows scene2d's rule that an actor that is not touchable is skipped during
                // touch tests, so EnableHudButtons(false) still blocks the widened area. With
                // width 60, x = -10 and x = 69 hit, but x = 70 misses.
                if (touchable && this.getTouchable() != Touchable.enabled) return null;
                return x >= -hitAreaIncrease && x < getWidth() + hitAreaIncrease && y >= -hitAreaIncrease && y < getHeight() + hitAreaIncrease ? this : null;
            }
        };
        // A centred origin makes the highlight pulse grow from the middle instead of the corner.
        createTowerButton.setOrigin(Align.center);
        createTowerButton.setTouchable(Touchable.enabled);
        return createTowerButton;
    }

    private Actor createPauseButton() {
        pauseButton = new KButton(Assets.getSpriteTextureRegion("common", "PauseLevel"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                BugWorldHud.this.pauseGame();
            }
        });

        return pauseButton;
    }

    public void pauseGame() {
        // The guard stops repeated taps from stacking more than one menu. Both flags are set
        // before the menu appears.
        if (!data.isPauseMenuShowing()) {
            data.showPauseMenu();
            data.pauseGame();
            pauseMenu = new PauseMenu(
                    Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz(), new PauseMenu.PauseMenuCallback() {
                @Override
                public void resume() {
                    data.hidePauseMenu();
                    data.unpauseGame();
                }

                @Override
                public void logOut() {
                    router.logoutOfGame();
                }

                @Override
                public void reset() {
                    data.hidePauseMenu();
                    data.unpauseGame();
                    router.playSameLevel();
                }

                @Override
                public void lessonSelect() {
                    router.gotoLevelSelect(data.getCurrentLevel().getLesson());
                }
            });
            // The menu goes on the stage, not in the HUD, so this needs the HUD to already be on a
            // stage.
            getStage().addActor(pauseMenu);
        }
    }

    public void pauseAct(float delta) {
        // pauseMenu is assigned only in pauseGame, so this must not be called before the menu has
        // been opened once.
        pauseMenu.act(delta);
    }

    public TdTower getSelectedTower() {
        return selectedTower;
    }

    public void addCoins(int coins) {
        // The balance is read before and after so changeBuildButtonSprite can detect a threshold
        // crossing. The new value comes from data rather than coins + old, so any adjustment data
        // makes is shown. With a cheapest price of 50, going from 40 to 60 enables the button.
        int oldCoinAmount = data.getCoins();
        data.addCoins(coins);
        coinCount.setCoinCount(data.getCoins());
        int newCoinAmount = data.getCoins();
        changeBuildButtonSprite(oldCoinAmount, newCoinAmount);
    }

    public void spendCoins(int coins) {
        // Same flow as addCoins. With a cheapest price of 50, spending 20 from 60 leaves 40 and
        // disables the button.
        int oldCoinAmount = data.getCoins();
        data.spendCoins(coins);
        coinCount.setCoinCount(data.getCoins());
        int newCoinAmount = data.getCoins();
        changeBuildButtonSprite(oldCoinAmount, newCoinAmount);
    }

    public void showTrashcan() {
        if (!K.isTouchScreen) {
            trashCan.setVisible(true);
        }
    }

    public void hideTrashcan() {
        trashCan.setVisible(false);
    }

    public Actor highlightBuildButton() {
        // Pulses up to 1.2x in 0.3 s and back in 0.5 s, with no end. The button is returned so the
        // caller can point at it.
        buildTowerButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.3f),
                Actions.scaleTo(1f, 1f, 0.5f))));

        return buildTowerButton;
    }

    public void stopHighlightingBuildButton() {
        // Clears every action on the button, not just the pulse, and resets the scale so it does
        // not freeze mid-pulse.
        buildTowerButton.clearActions();
        buildTowerButton.setScale(1f);
    }

    public void highlightNotEnoughCoins() {
        noMoreCoins.setVisible(true);
        // Each call queues its own 2-second hide. Calls at 0 s and 1.5 s still hide the label at 2
        // s.
        noMoreCoins.addAction(KActions.fadeIn(0.2f));
        noMoreCoins.addAction(KActions.delay(2f, new Action() {
            @Override
            public boolean act(float delta) {
                noMoreCoins.setVisible(false);
                return true;
            }
        }));
    }

    public void changeBuildButtonSprite(int oldCoinAmount, int newCoinAmount) {
        // Only a crossing of the price changes anything; balances that stay on one side leave the
        // texture alone. The availability event fires only when the balance rises across the
        // price, for example from 45 to 55 against 50.
        int cheapestTower = data.getCheapestTowerPrice();
        if (oldCoinAmount >= cheapestTower && newCoinAmount < cheapestTower) {
            buildTowerButton.setTexture(buildDisabledTexture);
            buildTowerButton.setGrow(false);
        }
        else if (oldCoinAmount < cheapestTower && newCoinAmount >= cheapestTower){
            buildTowerButton.setTexture(buildEnabledTexture);
            buildTowerButton.setGrow(true);
            fire(new TowerAvailableForPurchaseEvent());
        }
    }

    public void show() {
        // Keeps x and slides down over 0.5 s until the HUD's top meets the screen top. Current
        // screen values are converted back to proportional units because moveToProp expects them.
        addAction(KActions.moveToProp(ResolutionResolver
                .getInvProportionalX(getX()), ResolutionResolver
                .getInvProportionalY(ResolutionResolver
                        .getScreenHeight() - getHeight()), 0.5f, Interpolation.pow4Out));
    }

    /**
     * Affects only the build and pause buttons; the trash can is not changed.
     */
    public void EnableHudButtons(boolean enable) {
        if (enable) {
            buildTowerButton.setTouchable(Touchable.enabled);
            pauseButton.setTouchable(Touchable.enabled);
        } else {
            buildTowerButton.setTouchable(Touchable.disabled);
            pauseButton.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Acquires the shared shape renderer once the HUD has been added to a stage
     */
    private void recoverShapeRenderer() {
        // The renderer is fetched once; after that the stored reference is reused.
        if (renderer == null && getStage() != null) {
            renderer = BugWorldGame.getShapeRenderer();
        }
    }
}
