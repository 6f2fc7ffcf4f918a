/*
 * Runs one bug-world tower-defense level. The constructor loads the level's tile map and builds
 * the game data, HUD, game stage, tutorial and, from lesson 2 on, a lesson menu, then registers
 * the screen as a listener on its stage. Each frame, render advances the data unless the pause
 * menu is showing, moves the tower preview with the pointer while a tower is being dragged, then
 * acts and draws the stage. Actors fire events that bubble to the stage, and handle routes each
 * one to the data, game stage, HUD or console; the tutorial may consume an event first and also
 * reacts afterwards. Tower placement starts with PlaceTowerEvent or RepositionTowerEvent, which
 * attach the placement click listener, and ends with CreateTowerEvent or StopPlacingTowerEvent,
 * which detach it. A win or loss ends the level once, saves progress and shows a result dialog.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.bugworld.BugWorldSoundController;
import com.brivomex.kodable.game.bugworld.editor.BugWorldClazzEditor;
import com.brivomex.kodable.game.bugworld.editor.BugWorldConsole;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdBullet;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdFuzzDefender;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTowerBuildAlert;
import com.brivomex.kodable.game.bugworld.gameplay.events.AttackSlimeEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginCreateTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginGameEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginRoundEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.BulletRemovedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CoinCollectedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CoinExpiredEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CreateTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.DropCoinEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.FireSlimeEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.HoverTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.PlaceTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.RepositionTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.RoundWonEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.SlimeKilledEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.SlimeReachedShipEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.StopPlacingTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerCreatedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerKilledEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TurnOnCoinsEvent;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.Level;

/**
 * Implements EventListener so that events bubbling up to the stage reach handle. The constructor
 * registers it, and winning the level unregisters it.
 */
public class BugWorldGameScreen extends KScreen implements EventListener {
    /**
     * Grid cell size, scaled by ResolutionResolver from a base of 69 by 86. Bullet ranges are
     * measured in multiples of CELL_WIDTH.
     */
    public static float CELL_WIDTH = ResolutionResolver.getProportionalX(69.0f);
    public static float CELL_HEIGHT = ResolutionResolver.getProportionalY(86.0f);
    /**
     * Shifts the grid origin left by one cell and down by half a cell; with a CELL_HEIGHT of 86
     * the vertical offset is -43. These are static fields, so they are computed once, when the
     * class loads.
     */
    public static float GRID_VERTICAL_OFFSET = -(CELL_HEIGHT / 2);
    public static float GRID_HORIZONTAL_OFFSET = -CELL_WIDTH;

    private GameRouter router;
    private TiledMap mapData;

    private BugWorldHud hud;

    private BugWorldGameData data;
    private BugWorldGameStage gameStage;
    private BugWorldTutorial tutorial;
    private BugWorldClazzEditor beginLessonMenu;
    private KGroup gameOverDialog;
    private BugWorldConsole console;

    /**
     * Turns a touch-up at a valid grid spot into a CreateTowerEvent. It is attached only while a
     * tower is being placed, and onCreateTower and stopPlacingTower detach it.
     */
    private ClickListener placeTowerListener;

    /**
     * Reused every frame to unproject the pointer, so render does not allocate a new vector.
     */
    private Vector3 touchPos = new Vector3();
    /**
     * Records whether the game was already paused when the app paused, so that resume only
     * unpauses a game that the app pause itself stopped.
     */
    private boolean wasPaused = false;
    private Level currentLevel;
    private InputMultiplexer inputMultiplexer;

    public BugWorldGameScreen(GameRouter router, final Level level) {

        this.router = router;
        this.currentLevel = level;
        int levelNumber = currentLevel.getLevelNumber();

        inputMultiplexer = new InputMultiplexer();
        KImage background = new KImage(Assets.getSpriteTextureRegion("bugworld_backgrounds", "BugWorld_Bg"));
        setBackground(background);

        // Picks the map file from the level's offset from BASE_BUG_WORLD_LEVEL; a level number of
        // BASE_BUG_WORLD_LEVEL + 3 loads maps/td3.tmx. The map is kept so that dispose can release
        // it.
        mapData = (new MyTmxMapLoader()).load("maps/td" + (levelNumber - BugWorldGame.BASE_BUG_WORLD_LEVEL) + ".tmx");

        data = new BugWorldGameData(mapData, level);

        // The data is set up before the HUD and game stage are built, because both are constructed
        // from it.
        stage.addActor(data);
        data.setupGame();

        hud = new BugWorldHud(data, router);
        stage.addActor(hud);

        new BugWorldSoundController(stage);

        gameStage = new BugWorldGameStage(data, hud);
        gameStage.setName(BugWorldGameStage.name);

        stage.addActor(gameStage);
        gameStage.setupMap(data);


        tutorial = new BugWorldTutorial(gameStage, data, hud);
        stage.addActor(tutorial);

        // From here on, every event that actors fire and that bubbles up to the stage passes
        // through handle.
        stage.addListener(this);

        inputMultiplexer.addProcessor(stage);

        // From lesson 2 on, a lesson menu is shown and also listens on the stage; a later
        // BeginGameEvent hides it. In lesson 1 there is no menu, and BeginGameEvent is fired at
        // once.
        if (data.getCurrentLesson() > 1) {
            beginLessonMenu = new BugWorldClazzEditor(data);
            beginLessonMenu.doNewTowerAnimation();
            stage.addActor(beginLessonMenu);
            stage.addListener(beginLessonMenu);
        } else {
            gameStage.fire(new BeginGameEvent());
        }

        addLevelNumber(level);

        // Added after the other actors, so the fade is drawn on top of them.
        stage.addActor(new FadeInActor());

        placeTowerListener = new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (data.isPlacingTower()) {
                    if (data.isValidScreenLocation(x, y)) {
                        gameStage.fire(new CreateTowerEvent(data.getPlacingTower(), false));
                    }
                }


                super.touchUp(event, x, y, pointer, button);
            }
        };

        // Property editing is allowed once the lesson reaches LEVEL_ALLOW_INSTANCE_PROPERTIES;
        // showConsole applies the same test again on its own.
        boolean allowPropertyEditing = data.getCurrentLesson() < BugWorldGameData.LEVEL_ALLOW_INSTANCE_PROPERTIES ? false : true;

        console = new BugWorldConsole(allowPropertyEditing);
        
        tutorial.setConsole(console);
	}

	@Override
	public void render(float delta) {

        // The game data only advances while the pause menu is hidden. The stage still acts and
        // draws either way.
        if (!data.isPauseMenuShowing()) {
        	data.update(delta);

           

            if (data.isDraggingPlaceTower() && data.isPlacingTower()){
                // On touch screens the preview follows the pointer only while it is touched; on
                // other devices it follows the mouse all the time.
                if (Gdx.input.isTouched() || !K.isTouchScreen) {
                    touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    // Converts screen pixels into stage coordinates before testing the placement.
                    stage.getCamera().unproject(touchPos);

                    // When the temporary placement is accepted, the tower's range is shown; when
                    // it is not, any range highlight is hidden.
                    if (data.placeTowerTemp(touchPos.x, touchPos.y)) {
                        gameStage.highlightRange(data.getPlacingTower());
                    } else {
                        gameStage.hideRangeHighlight();
                    }
                }
            }
        }

		stage.act();
		stage.draw();


		handleKeyPress();
	}

	@Override
	public boolean handle(Event event) {
		// The tutorial sees each event first. If it reports the event as handled, the screen skips
		// its own handling and also skips handleAfter.
		Boolean handledEvent = tutorial.handleBefore(event);

		if (handledEvent) {
			return true;
		}

        // Only the first branch whose type matches runs.
        if (event instanceof BeginGameEvent) {
            if (beginLessonMenu != null) {
                beginLessonMenu.setVisible(false);
            }
        } else if (event instanceof BeginRoundEvent) {
            BeginRoundEvent beginRoundEvent = (BeginRoundEvent) event;
            RoundWonEvent.RoundState roundState = beginRoundEvent.roundState;
            if (roundState == RoundWonEvent.RoundState.NEW_ROUND) {
                startGame();
            } else if (roundState == RoundWonEvent.RoundState.NEXT_ROUND) {
                data.roundMessageFinished();
            }
        } else if (event instanceof FireSlimeEvent) {
            FireSlimeEvent re = (FireSlimeEvent) event;
            // Nudges each slime left by a random amount in [0, getProportionalX(10)) before adding
            // it.
            re.slime.setX(re.slime.getX() - (float) Math.random() * ResolutionResolver.getProportionalX(10));
            gameStage.addSlime(re.slime);
            data.onSlimeCreated(re.slime);
        } else if (event instanceof AttackSlimeEvent) {
			AttackSlimeEvent ev = (AttackSlimeEvent)event;
            fireAtSlime(ev.tower, ev.slime, ev.furBallType, ev.damage);
        } else if (event instanceof SlimeKilledEvent) {
            // The data absorbs the killed slime, and a non-rolling coin worth the slime's coins is
            // dropped where the slime was.
            SlimeKilledEvent se = (SlimeKilledEvent) event;
            data.onSlimeAbsorbed(se.getSlime());
            gameStage.addReward(new TdCoin(se.getSlime().getX(), se.getSlime().getY(), se.getSlime().getCoins(), false));
        } else if (event instanceof DropCoinEvent) {
            DropCoinEvent dce = (DropCoinEvent) event;
            gameStage.addReward(new TdCoin(dce.x, dce.y, dce.value, dce.rolling));
		} else if (event instanceof CoinCollectedEvent) {
			CoinCollectedEvent re = (CoinCollectedEvent) event;
            hud.addCoins(re.getValue());
            data.removeReward(re.coin);
        } else if (event instanceof CoinExpiredEvent) {
            CoinExpiredEvent re = (CoinExpiredEvent) event;
            data.removeReward(re.coin);
        } else if (event instanceof SlimeReachedShipEvent) {
            SlimeReachedShipEvent re = (SlimeReachedShipEvent) event;

            // The data decides whether this hit loses the level; gameOverLost ignores repeat
            // calls.
            if (data.onSlimeReachedShip(re.getSlime())) {
                gameOverLost();
            }
        } else if (event instanceof RoundWonEvent) {
            RoundWonEvent re = (RoundWonEvent) event;
            // GAME_OVER ends the level as a win. Any other state starts the next round.
            if (re.roundState == RoundWonEvent.RoundState.GAME_OVER) {
                gameOverWon();
            } else {
                data.startNextRound();
            }
        } else if (event instanceof TowerKilledEvent) {
            TowerKilledEvent re = (TowerKilledEvent) event;
            data.removeTower(re.getTower());
        } else if (event instanceof BeginCreateTowerEvent) {
            BeginCreateTowerEvent bcte = (BeginCreateTowerEvent) event;
			TdTower tower = bcte.tower;

            // This is the only branch that changes the return value; every other event ends with
            // false unless the tutorial consumed it.
            handledEvent = showConsole(tower);
		} else if (event instanceof PlaceTowerEvent) {
            PlaceTowerEvent re = (PlaceTowerEvent) event;
            final TdTower tower = re.getTower();

            // Placing a tower unpauses the game, which opening the console had paused.
            data.unpauseGame();

            // An inactive tower starts drag placement. An active one is paid for at once.
            if (!tower.isActive()){
                // On touch screens, an alert icon appears near the top left and the HUD buttons
                // stay disabled until a CreateTowerEvent enables them again.
                if (K.isTouchScreen) {
                    TdTowerBuildAlert towerAlertIcon = new TdTowerBuildAlert(tower);
                    stage.addActor(towerAlertIcon);
                    towerAlertIcon.setPosition(ResolutionResolver.getProportionalX(160), ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(150));
                    hud.EnableHudButtons(false);
                }
                data.addUnplacedTower(tower);
                stage.addActor(tower);
                tower.setVisible(false);

                // The placement listener is attached only after a 0.1 s delay. Removing it first
                // keeps it from ever being attached twice.
                stage.addAction(KActions.sequence(KActions.delay(0.1f),
                        KActions.after(new Action(){
                            @Override
                            public boolean act(float f) {
                                stage.removeListener(placeTowerListener);
                                stage.addListener(placeTowerListener);
                                return true;
                            }
                        })
                ));

                hud.showTrashcan();

                data.startDraggingPlaceTower();
                gameStage.getGrid().highlightAllAvailable(data);
            } else {
                buyTower(tower);
            }

        } else if (event instanceof StopPlacingTowerEvent) {
            stopPlacingTower();
        } else if (event instanceof CreateTowerEvent) {
            CreateTowerEvent cte = (CreateTowerEvent) event;
            if (K.isTouchScreen){
                hud.EnableHudButtons(true);
            }
            onCreateTower(cte.getConfirmPlaceTower(), cte.getTower());
        } else if (event instanceof RepositionTowerEvent) {
            RepositionTowerEvent rte = (RepositionTowerEvent) event;
            TdTower tower = rte.tower;
            
            // Repositioning uses the same drag flow, but attaches the placement listener at once,
            // with no delay.
            data.addUnplacedTower(tower);
            stage.addListener(placeTowerListener);
            hud.showTrashcan();

            data.startDraggingPlaceTower();
            gameStage.getGrid().highlightAllAvailable(data);

        } else if (event instanceof BulletRemovedEvent) {
            // The event's target is the bullet being removed.
            data.onBulletRemoved((TdBullet) event.getTarget());
        } else if (event instanceof HoverTowerEvent) {
            HoverTowerEvent hoverEvent = (HoverTowerEvent) event;
            // Hovering scales the tower image to 1.2 and shows its range; leaving scales it back
            // to 1 and hides the range.
            if (hoverEvent.towerImage != null) {
                if (hoverEvent.showHighlight) {
                    gameStage.highlightRange(hoverEvent.tower);

                    hoverEvent.towerImage.addAction(KActions.scaleTo(1.2f, 1.2f, 0.2f));
                } else {
                    gameStage.hideRangeHighlight();

                    hoverEvent.towerImage.addAction(KActions.scaleTo(1f, 1f, 0.2f));
                }
            }
        } else if (event instanceof TurnOnCoinsEvent) {
            TurnOnCoinsEvent coinsEvent = (TurnOnCoinsEvent) event;
            data.setRewardsCollectable(coinsEvent.enable);
        }

		tutorial.handleAfter(event);

		return handledEvent;
	}

	@Override
	public void dispose() {
        // On web builds the superclass dispose is skipped. The map is disposed in every case.
        if (!K.isWeb) {
            super.dispose();
        }

        mapData.dispose();
	}

    /**
     * On a touch screen without confirmation, the tower is only put on the game stage and dragging
     * stops, which leaves it awaiting confirmation. Otherwise the placement is committed: the data
     * places it, its cost is paid, a hover listener is attached and TowerCreatedEvent fires. Every
     * call, including one with a null tower, then unpauses the game, clears the highlights, hides
     * the trash can and detaches the placement listener.
     */
    private void onCreateTower(final Boolean confirmPlaceTower, TdTower tower) {
		if (tower != null) {
            if (!confirmPlaceTower  && K.isTouchScreen){
                gameStage.addTower(tower);
                data.stopDraggingPlaceTower();
            } else if (tower != null) {
                data.placeTower();

            buyTower(tower);

            tower.addHoverListener();

			// A confirmed tower is not added to the game stage again here.
			if (!confirmPlaceTower) {
				gameStage.addTower(tower);
			}

			gameStage.fire(new TowerCreatedEvent(tower));

            gameStage.hideRangeHighlight();
            }
        }

        data.unpauseGame();

        gameStage.getGrid().clearAvailableHighlights();

        hud.hideTrashcan();

        stage.removeListener(placeTowerListener);
    }

    private void removeListeners() {
        stage.removeListener(this);
    }

    /**
     * Returns false when the tower's console is already open, or when an existing tower cannot be
     * edited yet or another tower is being placed. A new tower (null) needs at least 50 coins;
     * with 40 coins the HUD flags the shortfall and the result is true. Opening the console pauses
     * the game.
     */
    private Boolean showConsole(TdTower tower) {
        Boolean result;
        if (tower != null && tower.getShowingConsole()){
            result = false;
        } else {

            boolean allowPropertyEditing = data.getCurrentLesson() >= BugWorldGameData.LEVEL_ALLOW_INSTANCE_PROPERTIES;
            boolean buildingNewTower = true;

            if (tower != null) {
                if (!allowPropertyEditing || data.getPlacingTower() != null) {
                    return false;
                }
                buildingNewTower = false;
            }

            if (data.getCoins() >= 50 || !buildingNewTower) {
                hud.stopHighlightingBuildButton();

                // Any tower still being placed is cancelled before the console opens.
                stopPlacingTower();

                console.initConsole(data.getNewTowerVariableName(), data.getAvailableTowers(), data.getCoins(), data.getTypingSpeed(), data.getPropertiesUnlocked());

                if (data.getCurrentLesson() == 1) {
                    console.highlightCreateObjectButton();
                }

                stage.addActor(console);
                console.onAddedToStage();

                if (tower != null) {
                    console.setCurrentTower(tower);
                }

                data.pauseGame();

                result = true;
            } else {
                hud.highlightNotEnoughCoins();
                result = true;
            }
        }
        
        
        return result;
    }

    /**
     * Does nothing when the data has no tower being placed. Otherwise it removes that tower's
     * actor, unpauses, detaches the placement listener and hides the trash can.
     */
    private void stopPlacingTower() {

        TdTower placingTower = data.removePlacingTower();
        if (placingTower != null) {
            placingTower.remove();
		    data.unpauseGame();
            stage.removeListener(placeTowerListener);
            hud.hideTrashcan();
        }
    }

    /**
     * The bullet runs from the tower's position to the horizontal centre of the slime's bottom
     * edge. A tower range of 3 gives 3 × CELL_WIDTH pixels. The bullet is tracked by both the game
     * stage and the data.
     */
    private void fireAtSlime(TdTower tower, TdSlime slime, String bulletTexture, int damage) {
        final float x = tower.getX();
        final float y = tower.getY();
        final Vector2 towerPos = new Vector2(x, y);

        float slimeCenterX = slime.getX() + (slime.getWidth() / 2f);
        float slimeY = slime.getY();
        Vector2 slimePos = new Vector2(slimeCenterX, slimeY);

        float towerRange = tower.getRange();
        float rangePixels = CELL_WIDTH * towerRange;

        TdBullet bullet = new TdBullet(bulletTexture, towerPos, slimePos, rangePixels, damage, slime);
        gameStage.addBullet(bullet);
        data.getBullets().add(bullet);
    }

	/**
	 * The cost is taken through the HUD and also added to the tower's paid total.
	 */
	private void buyTower(TdTower tower) {
        hud.spendCoins(tower.getCost());
        tower.addToPaidCost(tower.getCost());
	}

    /**
     * The isGameOver check makes the loss run only once. It saves the level as failed, with zero
     * stars and zero coins, and the dialog either replays the level or goes to level select.
     */
    private void gameOverLost() {
        if (!data.isGameOver()) {
            tutorial.clearTutorial();
            data.setGameOver(true);

            GameDataSaver gds = new GameDataSaver();
            gds.saveLevel(currentLevel, false, 0, 0);

            gameOverDialog = new BugWorldLevelLost(new BugWorldLevelLost.LevelLostCallback() {
                @Override
                public void reset() {
                    router.playSameLevel();
                }

                @Override
                public void levelSelect() {
                    router.gotoLevelSelect(data.getCurrentLevel().getLesson());
                }
            });
            stage.addActor(gameOverDialog);
        }
    }

    private void gameOverWon() {
        if (!data.isGameOver()) {
            tutorial.clearTutorial();

            data.setGameOver(true);

            // Loops over a copy of the uncollected list, so changes to the data's list do not
            // affect the loop.
            for (TdCoin coin : new Array<TdCoin>(data.getUncollectedRewards())) {
                coin.collectCoin();
            }

            final String propertyAwarded = data.getPropertyAwarded();
            final TdTower towerAwarded = data.getTowerAwardedNextLevel();
            int stars = data.getNumberOfStars();

            GameDataSaver gds = new GameDataSaver();
            // Saves the win with its stars and the current coin count, then unlocks the next level
            // in the profile.
            gds.saveLevel(currentLevel, true, stars, data.getCoins());

            Main.game.getProfile().unlockNextLevel(currentLevel);

            // Stops this screen from handling further events while the dialog is shown.
            removeListeners();

            gameOverDialog = new BugWorldLevelWon(new BugWorldLevelWon.LevelWonCallback() {
                @Override
                public void reset() {
                    removeListeners();
                    stage.removeListener(BugWorldGameScreen.this);
                    router.playSameLevel();
                }

                @Override
                public void levelSelect() {
                    removeListeners();
                    stage.removeListener(BugWorldGameScreen.this);
                    router.gotoLevelSelect(currentLevel.getLesson());
                }

                @Override
                public void nextLesson() {
                    removeListeners();
                    stage.removeListener(BugWorldGameScreen.this);
                    // The string "0" means no property was awarded. A property unlock screen takes
                    // precedence over a tower unlock screen; with neither, play moves straight to
                    // the next level.
                    if (propertyAwarded.compareTo("0") != 0) {
                        getStage().addActor(new BugWorldUnlockScreen(router, propertyAwarded));
                    } else if (towerAwarded != null) {
                        getStage().addActor(new BugWorldUnlockScreen(router, towerAwarded));
                    } else {
                        router.gotoNextLevel();
                    }
                }
            }, stars);
            stage.addActor(gameOverDialog);

        }
    }

    private void startGame() {
        data.setGameStarted(true);
    }

    // Debug key shortcuts, only active outside production builds
    private void handleKeyPress() {
        // Each frame, only the first matching key in the chain acts. The shortcuts replay the
        // level, reload the bug world atlas and replay, start a new round, force a win, send the
        // next slime to the ship, or fire a NEW_ROUND win event.
        if (!K.production) {
            if (Gdx.input.isKeyPressed(248)) {
                router.playSameLevel();
            } else if (Gdx.input.isKeyPressed(249)) {
                Assets.unloadAsset("sprites/bugworld/bugworld.atlas");
                Assets.loadAsset("sprites/bugworld/bugworld.atlas");
                Assets.finishLoading();
                router.playSameLevel();

            } else if (Gdx.input.isKeyPressed(131)) {
                hud.fire(new BeginRoundEvent(RoundWonEvent.RoundState.NEW_ROUND));
            } else if (Gdx.input.isKeyJustPressed(93)) {
                data.fire(new RoundWonEvent(RoundWonEvent.RoundState.GAME_OVER));
            } else if (Gdx.input.isKeyJustPressed(92)) {
                // When any defenders remain, the slime is first moved into the lane of the first
                // one.
                Array<TdFuzzDefender> defenders = data.getRemainingDefenders();
                TdSlime slime = data.getNextSlime();
                if (defenders.size > 0) {
                    slime.setLane(defenders.get(0).getLane());
                }

                data.fire(new SlimeReachedShipEvent(slime));
            } else if (Gdx.input.isKeyJustPressed(251)) {
                data.fire(new RoundWonEvent(RoundWonEvent.RoundState.NEW_ROUND));
            }
        }
    }

    private void addLevelNumber(Level level) {
        // The label shows the playlist's display number for the level, not its absolute number, at
        // proportional position 10, 10.
        String disp = Main.game.getProfile().getPlaylist().getDisplayNumberLevelForAbsoluteLevel(level);
        KLabel l = new KLabel(disp, "h1-font", Color.BLACK);
        l.setPropPosition(10, 10);
        stage.addActor(l);
    }

    @Override
    public void pause() {
        // Records the pause state from before the app paused, then pauses.
        wasPaused = data.isPaused();
        data.pauseGame();
    }

    @Override
    public void resume() {
        stage.addActor(new FadeInActor());

        // Unpauses after a 0.1 s delay only if the game was running before the app paused.
        if (!wasPaused) {
            hud.addAction(KActions.sequence(KActions.delay(0.1f),
                    KActions.after(new Action() {
                        @Override
                        public boolean act(float f) {
                            data.unpauseGame();
                            return true;
                        }
                    })
            ));
        }
    }

}
