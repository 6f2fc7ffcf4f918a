/*
 * Shows a reward overlay for one unlock: a dimming layer, then a treasure chest that bounces in
 * and wobbles until tapped, then the awarded tower icon or property badge growing at the centre
 * while the chest drops away. The constructor fixes which branch runs. A non-null tower uses the
 * TdTower overloads, which end by calling router.gotoNextLevel() once the titles slide out.
 * Otherwise the String overloads add a spinning sunburst and a console dialog that types the
 * award, then wait for a tap or the Next button. Each stage starts the next from an inline Action
 * placed last in a KActions.sequence, so animation timing drives the order of calls.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTowerClazzIcon;
import com.brivomex.kodable.game.bugworld.gameplay.events.UnlockedEvent;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class BugWorldUnlockScreen extends KGroup {

    /**
     * Scale of the chest for its whole life; the origin is set to the image centre so this scale
     * and the wobble pivot there.
     */
    private final float presentScale = 1.2f;

    private KImage treasure;
    /**
     * Kept so showPrize can remove the endless wobble once the chest is opened.
     */
    private Action rotateTreasure;
    /**
     * Amount added by scaleBy to a prize that starts at scale 0, so 1.f ends the prize at full
     * size.
     */
    private final float prizeImageScale = 1.f;
    /**
     * Either a plain KGroup holding the property badge or a TdTowerClazzIcon; movePrizeFinal later
     * brings it in front of the sunburst.
     */
    private KGroup prizeImage;
    private KImage sunburstImage;
    /**
     * Set by the first chest tap, so later taps on the overlay cannot open the prize a second
     * time.
     */
    private boolean prizeShown;
    /**
     * Latched by gotoNextLevelOnce and never reset, so the button and the tap listener together
     * advance the level at most once.
     */
    private boolean levelAdvanced;

    /**
     * One award is set per instance; the tap handler takes the tower path when towerAward is
     * non-null and the property path otherwise.
     */
    private TdTower towerAward;
    private String propertyAward;

    private final GameRouter router;

    /**
     * Created only after the console dialog has finished sliding in.
     */
    private KButton continueButton;
    /**
     * Nine-patch panel from createBackground; it is first added to this screen and then
     * re-parented into the console group in showConsole.
     */
    private Image dialogContainer;

    /**
     * Left edge that centres the dialog, e.g. a 1920 wide screen and a 500 wide dialog give 710.
     */
    private float offsetX;
    private CodeLine propertyAwardLine;

    /**
     * Tower path: ends with router.gotoNextLevel() once the tower title has slid out, with no
     * console dialog.
     */
    public BugWorldUnlockScreen(GameRouter router, TdTower towerAward) {
        this.router = router;
        this.prizeShown = false;
        this.towerAward = towerAward;
        initialize();
    }

    /**
     * Property path: ends with the sunburst and console dialog and waits for a tap or Next before
     * advancing.
     */
    public BugWorldUnlockScreen(GameRouter router, String propertyAward) {
        this.router = router;
        this.prizeShown = false;
        this.propertyAward = propertyAward;
        initialize();
    }

    /**
     * Builds the first view and starts the chest animation; both constructors call it last, after
     * the award field is set.
     */
    private void initialize() {
        // Blank sprite tinted to 50% black and stretched over the whole screen to dim the game
        // underneath.
        KImage background = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
        background.setColor(new Color(0, 0, 0, .5f));
        background.setWidth(ResolutionResolver.getScreenWidth());
        background.setHeight(ResolutionResolver.getScreenHeight());
        addActor(background);

        treasure = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Treasure"));
        addActor(treasure);

        // Pivot at the image centre so the presentScale scaling and the wobble rotation stay
        // centred.
        treasure.setOrigin(treasure.getWidth() / 2, treasure.getHeight() / 2);
        // centerX and centerY are converted back to the units moveToProp takes; setPosition below
        // converts centerX forward again so the chest starts horizontally centred.
        float centerX = ResolutionResolver.getInvProportionalX((ResolutionResolver.getScreenWidth() / 2) - treasure.getWidth() / 2);
        float centerY = ResolutionResolver.getInvProportionalY((ResolutionResolver.getScreenHeight() / 2) - treasure.getHeight() / 2);
        // Starts at the top edge of the screen, so the slide-in drops it into view.
        treasure.setPosition(ResolutionResolver.getProportionalX(centerX), ResolutionResolver.getScreenHeight());
        treasure.setScale(presentScale);

        Action slideInTreasure = KActions.moveToProp(centerX, centerY, .7f, Interpolation.bounceOut);

        // Endless wobble of 2 degrees one way and back, 0.3 s each, so the chest rocks once every
        // 0.6 s until removed.
        rotateTreasure = KActions.forever(
                KActions.sequence(
                    KActions.rotateBy(-2, .3f),
                    KActions.rotateBy(2, .3f)
                )
        );
        // The tap listener is attached only after the 0.7 s bounce ends, so taps during the drop
        // do nothing, and the wobble runs forever as the last step.
        treasure.addAction(KActions.sequence(
            slideInTreasure,
            new Action() {
                @Override
                public boolean act(float v) {
                    // addListener resolves to the enclosing screen, not the Action, so a tap on
                    // the overlay opens the chest.
                    addListener(new ClickListener() {
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if(!prizeShown) {
                                if(towerAward == null) {
                                    showPrize(propertyAward);
                                } else {
                                    showPrize(towerAward);
                                }
                                prizeShown = true;
                            }
                        }
                    });
                    // Returning true ends this step at once, so the listener is added a single
                    // time and the sequence moves on to the wobble.
                    return true;
                }
            },
            rotateTreasure
        ));
    }

    /**
     * Property prize: fires UnlockedEvent and grows the badge from scale 0 to 1 over 0.5 s at the
     * centre, while the chest bounces downward over 0.7 s; only when that move ends is the chest
     * removed and the titles started.
     */
    private void showPrize(final String propertyAwarded) {
        fire(new UnlockedEvent());
        treasure.removeAction(rotateTreasure);

        // The badge image sets the group size, so the centring and the scale origin below are
        // based on the image.
        KImage propertyName = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_PropertyAwarded"));
        prizeImage = new KGroup();
        prizeImage.setWidth(propertyName.getWidth());
        prizeImage.setHeight(propertyName.getHeight());

        prizeImage.addActor(propertyName);

        // Scale 0 hides the prize until scaleBy grows it; the centred origin makes it grow outward
        // rather than from a corner.
        prizeImage.setScale(0);
        prizeImage.setOrigin(prizeImage.getWidth() / 2, prizeImage.getHeight() / 2);
        prizeImage.setPosition(ResolutionResolver.getScreenWidth() / 2 - prizeImage.getWidth() / 2, ResolutionResolver.getScreenHeight() / 2 - prizeImage.getHeight() / 2);
        prizeImage.addAction(KActions.scaleBy(prizeImageScale, prizeImageScale, .5f));
        addActor(prizeImage);

        treasure.addAction(
                KActions.sequence(
                        KActions.sequence(
                                KActions.moveByProp(0, -ResolutionResolver.getInvProportionalY((ResolutionResolver.getScreenWidth() / 2) + treasure.getHeight() / 2), .7f, Interpolation.bounceOut)),
                        new Action() {
                            @Override
                            public boolean act(float v) {
                                // Removing the chest inside its own action means this runs only
                                // after the drop has played.
                                treasure.remove();
                                showRewardTitle(propertyAwarded);
                                return true;
                            }
                        })
        );
    }

    /**
     * Tower prize: same steps as the property overload, but the prize is a TdTowerClazzIcon and it
     * leads to the tower titles that close the screen.
     */
    private void showPrize(final TdTower awardedTower) {
        fire(new UnlockedEvent());
        treasure.removeAction(rotateTreasure);

        prizeImage = new TdTowerClazzIcon(awardedTower, true);
        prizeImage.setScale(0);
        prizeImage.setOrigin(prizeImage.getWidth() / 2, prizeImage.getHeight() / 2);
        // Centred on screen, placed like the property badge.
        prizeImage.setPosition(ResolutionResolver.getScreenWidth() / 2 - prizeImage.getWidth() / 2, ResolutionResolver.getScreenHeight() / 2 - prizeImage.getHeight() / 2);
        prizeImage.addAction(KActions.scaleBy(prizeImageScale, prizeImageScale, .5f));
        addActor(prizeImage);

        treasure.addAction(
                KActions.sequence(
                        KActions.sequence(
                                KActions.moveByProp(0, -ResolutionResolver.getInvProportionalY((ResolutionResolver.getScreenWidth() / 2) + treasure.getHeight() / 2), .7f, Interpolation.bounceOut)),
                        new Action() {
                            @Override
                            public boolean act(float v) {
                                treasure.remove();
                                showRewardTitle(awardedTower);
                                return true;
                            }
                        })
        );
    }

    /**
     * Drops a white heading and the red tower class name from above the screen (540 and 700 units
     * down), holds them 2 s, slides them left, then goes to the next level; a null tower adds
     * nothing.
     */
    private void showRewardTitle(TdTower awardedTower) {
        if(awardedTower != null) {
            KLabel unlockLabel = new KLabel("You Have Unlocked", "h1-font", Color.WHITE);
            unlockLabel.setFontScale(1.5f);
            // 1 = centered alignment
            unlockLabel.setAlignment(1);
            // Starts just above the top edge, centred by the label's own width.
            unlockLabel.setPosition(ResolutionResolver.getScreenWidth() / 2 - unlockLabel.getWidth() / 2, ResolutionResolver.getScreenHeight() + unlockLabel.getHeight());
            unlockLabel.addAction(
                KActions.sequence(
                    KActions.moveByProp(0, -540, .5f, Interpolation.bounceOut),
                    KActions.delay(2),
                    KActions.moveByProp(-ResolutionResolver.getInvProportionalX(ResolutionResolver.getScreenWidth() / 2 + unlockLabel.getWidth()), 0, .5f)
                )
            );
            addActor(unlockLabel);

            KLabel towerTitleLabel = new KLabel(awardedTower.getClazzName(), "h1-font", Color.RED);
            towerTitleLabel.setFontScale(1.5f);
            towerTitleLabel.setAlignment(1);
            towerTitleLabel.setPosition(ResolutionResolver.getScreenWidth() / 2 - towerTitleLabel.getWidth() / 2, ResolutionResolver.getScreenHeight() + towerTitleLabel.getHeight());
            // gotoNextLevel is the last step of this label's sequence, so it runs after the 0.5 s
            // drop, 2 s hold and 0.5 s exit, about 3 s after the titles appear.
            towerTitleLabel.addAction(
                KActions.sequence(
                    KActions.moveByProp(0, -700, .5f, Interpolation.bounceOut),
                    KActions.delay(2),
                    KActions.moveByProp(-ResolutionResolver.getInvProportionalX(ResolutionResolver.getScreenWidth() / 2 + unlockLabel.getWidth()), 0, .5f),
                    new Action() {
                        @Override
                        public boolean act(float v) {
                            router.gotoNextLevel();
                            return true;
                        }
                    }
                )
            );
            addActor(towerTitleLabel);
        }
    }

    /**
     * Property variant with smaller drops (240 and 340); after the second label leaves,
     * movePrizeFinal continues. An empty name adds no labels, so no sunburst, console or continue
     * button ever appears.
     */
    private void showRewardTitle(final String awardedProperty) {
        if(awardedProperty.isEmpty() == false) {
            KLabel unlockLabel = new KLabel("You Have Unlocked", "h1-font", Color.WHITE);
            unlockLabel.setFontScale(1.5f);
            unlockLabel.setAlignment(1);
            unlockLabel.setPosition(ResolutionResolver.getScreenWidth() / 2 - unlockLabel.getWidth() / 2, ResolutionResolver.getScreenHeight() + unlockLabel.getHeight());
            unlockLabel.addAction(
                    KActions.sequence(
                            KActions.moveByProp(0, -240, .5f, Interpolation.bounceOut),
                            KActions.delay(2),
                            KActions.moveByProp(-ResolutionResolver.getInvProportionalX(ResolutionResolver.getScreenWidth() / 2 + unlockLabel.getWidth()), 0, .5f)
                    )
            );
            addActor(unlockLabel);

            // For an award named speed the red label reads "speed Property!".
            KLabel towerTitleLabel = new KLabel(awardedProperty + " Property!", "h1-font", Color.RED);
            towerTitleLabel.setFontScale(1.5f);
            towerTitleLabel.setAlignment(1);
            towerTitleLabel.setPosition(ResolutionResolver.getScreenWidth() / 2 - towerTitleLabel.getWidth() / 2, ResolutionResolver.getScreenHeight() + towerTitleLabel.getHeight());
            towerTitleLabel.addAction(
                    KActions.sequence(
                            KActions.moveByProp(0, -340, .5f, Interpolation.bounceOut),
                            KActions.delay(2),
                            KActions.moveByProp(-ResolutionResolver.getInvProportionalX(ResolutionResolver.getScreenWidth() / 2 + unlockLabel.getWidth()), 0, .5f),
                            new Action() {
                                @Override
                                public boolean act(float v) {
                                    movePrizeFinal(awardedProperty);
                                    return true;
                                }
                            }
                    )
            );
            addActor(towerTitleLabel);
        }
    }

    /**
     * Adds a hidden sunburst behind the prize, waits 0.5 s, then centres and shows it spinning,
     * waits 1 s more and opens the console.
     */
    private void movePrizeFinal(final String awardedProperty) {
        sunburstImage = new KImage(Assets.getSpriteTextureRegion("bugworld_large", "BugWorld_AwardBg"));
        // Pivot is 20 proportional units right and down from the image centre, so the spin turns
        // around that point.
        sunburstImage.setOrigin(sunburstImage.getWidth() / 2 + ResolutionResolver.getProportionalX(20), sunburstImage.getHeight() / 2 - ResolutionResolver.getProportionalY(20));
        sunburstImage.setVisible(false);
        addActor(sunburstImage);
        // Bringing the sunburst to the front and then the prize leaves the prize drawn on top of
        // the sunburst.
        sunburstImage.toFront();

        prizeImage.toFront();
        sunburstImage.setScale(1f * 1);

        // moveByProp with a zero offset moves nothing; its 0.5 s duration only delays the
        // sunburst.
        prizeImage.addAction(
                KActions.sequence(
                        KActions.moveByProp(0, ResolutionResolver.getProportionalY(0), .5f),
                        new Action() {
                            @Override
                            public boolean act(float v) {
                                // Centred on screen, then nudged 15 left and 20 up in proportional
                                // units.
                                sunburstImage.setPosition(
                                        ((ResolutionResolver.getScreenWidth() / 2) - sunburstImage.getWidth() / 2) - ResolutionResolver.getProportionalX(15),
                                        ((ResolutionResolver.getScreenHeight() / 2) - sunburstImage.getHeight() / 2) + ResolutionResolver.getProportionalY(20));

                                // Repeating rotateBy(1f) forever keeps the sunburst turning for as
                                // long as the overlay exists.
                                sunburstImage.addAction(KActions.forever(KActions.rotateBy(1f)));
                                sunburstImage.setVisible(true);
                                return true;
                            }
                        },
                        KActions.delay(1),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                showConsole(awardedProperty);
                                return true;
                            }
                        }
                )
        );
    }

    /**
     * Builds a 500x200 nine-patch panel with a typed code line below the screen and slides it up
     * in 0.5 s; the Next button and the typing start only after the slide ends.
     */
    private void showConsole(final String propertyAwarded) {
        boolean isForTower = false;

        createBackground(isForTower);

        // Double-brace initialisation: an anonymous Array subclass whose initializer adds one TEXT
        // block reading "<name> property awarded".
        Array<CodeBlock> propertyAwardedCode = new Array<CodeBlock>() {{
            add(new CodeBlock(CodeEditorArea.CodeType.TEXT, propertyAwarded + " property awarded"));
        }};
        propertyAwardLine = new CodeLine(propertyAwardedCode);
        addActor(propertyAwardLine);
        // Placed 30 right and 90 up from the panel corner; moving both into consoleGroup keeps
        // that relative offset.
        propertyAwardLine.setPosition(dialogContainer.getX() + ResolutionResolver.getProportionalX(30), dialogContainer.getY() + ResolutionResolver.getProportionalY(90));
        // Hidden until the slide ends, so the text does not type while moving.
        propertyAwardLine.setVisible(false);

        KGroup consoleGroup = new KGroup();
        consoleGroup.setPosition(0, -dialogContainer.getHeight());
        // In scene2d, addActor removes an actor from its old parent, so the panel and the code
        // line now move with consoleGroup.
        consoleGroup.addActor(dialogContainer);
        consoleGroup.addActor(propertyAwardLine);

        consoleGroup.addAction(
            KActions.sequence(
                KActions.moveToProp(0, ResolutionResolver.getInvProportionalY((ResolutionResolver.getScreenHeight() / 2) - dialogContainer.getHeight() / 2), .5f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        createContinueButton();
                        propertyAwardLine.setVisible(true);
                        propertyAwardLine.startAnimatingTyping(null);
                        return true;
                    }
                }
            )
        );

        addActor(consoleGroup);
    }

    /**
     * Builds the nine-patch panel and also sets this screen's own width and height to the panel
     * size; showConsole passes false, so only the 500x200 branch runs.
     */
    private void createBackground(boolean isForTower) {
        // Border size for all four nine-patch sides, so the sprite's corners keep their size when
        // the panel stretches.
        final int classEditorNinePatchDistance = (int)ResolutionResolver.getProportionalX(20);
        NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld", "BugWorld_ClassEditor"), classEditorNinePatchDistance, classEditorNinePatchDistance, classEditorNinePatchDistance, classEditorNinePatchDistance);
        NinePatchDrawable drawableBackgroundPatch = new NinePatchDrawable(backgroundPatch);
        dialogContainer = new Image(drawableBackgroundPatch);
        if(isForTower == true) {
            dialogContainer.setWidth(ResolutionResolver.getProportionalX(800));
            setWidth(ResolutionResolver.getProportionalX(800));
            dialogContainer.setHeight(ResolutionResolver.getScreenHeight() / 2);
            setHeight(ResolutionResolver.getScreenHeight() / 2);
        } else {
            dialogContainer.setWidth(ResolutionResolver.getProportionalX(500));
            setWidth(ResolutionResolver.getProportionalX(500));
            dialogContainer.setHeight(ResolutionResolver.getProportionalY(200));
            setHeight(ResolutionResolver.getProportionalY(200));
        }

        if(isForTower == true) {
            offsetX = ResolutionResolver.getScreenWidth() / 2 - dialogContainer.getWidth() / 2;
        } else {
            offsetX = ResolutionResolver.getScreenWidth() / 2 - dialogContainer.getWidth() / 2;
        }

        addActor(dialogContainer);

        // Starts one panel height below the bottom edge, out of view.
        dialogContainer.setPosition(offsetX, -dialogContainer.getHeight());
    }

    /**
     * Single entry point for both the Next button and the screen tap.
     */
    private void gotoNextLevelOnce() {
        if(!levelAdvanced) {
            levelAdvanced = true;
            router.gotoNextLevel();
        }
    }

    /**
     * Called only once, from the console's end-of-slide step.
     */
    private void createContinueButton() {
        continueButton = new KButton(Assets.getSpriteTextureRegion("common", "Next"), new KButton.KButtonListener(){
            @Override
            public void performAction() {
                gotoNextLevelOnce();
            }
        });

        // Any touch on the whole screen also advances, as well as the Next button; levelAdvanced
        // makes sure gotoNextLevel runs only once.
        addListener(new ClickListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                gotoNextLevelOnce();
                return true;
            }
        });

        // The button's lower-left corner sits at 5/6 of the width and 2/3 of the height, e.g.
        // 1600,720 on a 1920x1080 screen.
        continueButton.setPosition((5 * (ResolutionResolver.getScreenWidth() / 6)), 2 * (ResolutionResolver.getScreenHeight() / 3));
        addActor(continueButton);
    }
}
