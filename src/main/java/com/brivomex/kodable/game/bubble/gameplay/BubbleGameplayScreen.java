/*
 * Runs one level of the bubble game. The constructor reads the level metadata and the player's
 * profile, builds the grid, ship, launcher, programming panel and overlays, and sets up a
 * drag-and-drop listener that moves bubbles between variable bins and the trash. Play starts in a
 * programming phase. gotoPlayMode then turns off dragging, fades the dark overlay and turns taps
 * on the touch zone into launched bubbles, which the grid checks for collisions every tenth of a
 * second. Grid callbacks end the level through lessonSuccess or lessonFailed, and each of these
 * saves progress and adds an end-of-level group.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KDragAndDrop;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.PauseMenu;
import com.brivomex.kodable.game.Poof;
import com.brivomex.kodable.game.Trash;
import com.brivomex.kodable.game.bubble.BubbleGame;
import com.brivomex.kodable.game.bubble.gameplay.events.BubbleFiredEvent;
import com.brivomex.kodable.game.bubble.gameplay.tutorial.BubbleTutorial;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KActor;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.Level;
import com.brivomex.kodable.playlist.Playlist;
import com.brivomex.kodable.ships.ShipEnum;

public class BubbleGameplayScreen extends KScreen {
	/**
	 * Running total that addCoins pushes to the top band's counter; it starts at zero for each new
	 * screen.
	 */
	private int coinsCollected = 0;
	private final int currentLevelNumber;
	private final Level currentLevel;
	private final KTable blackBg;
	private final KDragAndDrop dragAndDrop;
	private final BubbleGame game;
	private final TopBand topBand;
	private final Launcher launcher;
	private final Ship ship;
	private final KActor touchZone;
	private final ProgrammingPanel panel;
	private final BubbleGrid grid;
	private final FurExplosion explosion;
	/**
	 * Set by lessonSuccess and lessonFailed. The grid callbacks check both flags, so a later empty
	 * grid or stop cannot trigger a second outcome.
	 */
	protected boolean gameWon = false;
	protected boolean gameLost = false;


	public BubbleGameplayScreen(final BubbleGame game, BubbleTmxReader.TmxMetadata meta, Array<Bubble> bubbles) {

		Poof poof = new Poof();
		currentLevelNumber = meta.lesson;
		Playlist playlist = Main.game.getProfile().getPlaylist();
		// The metadata's lesson field is used as an absolute level number; the resulting Level is
		// what gets saved and unlocked.
		currentLevel = playlist.getLevelForLevelNumber(currentLevelNumber);

		blackBg = new KTable();
		blackBg.fullScreen();
		// A 40% opaque black layer that dims the board during programming; gotoPlayMode fades it
		// out.
		blackBg.setBackgroundColor(new Color(0, 0, 0, .4f));

		dragAndDrop = new KDragAndDrop(new KDragAndDrop.KDragAndDropListener() {
			@Override
			public void drop(KDragAndDrop.Reciever reciever, KDragAndDrop.Draggable draggable) {
				Bubble b = (Bubble) draggable.getPayload().getObject();
				// The bubble leaves its bin before the target is checked, so dropping it on the
				// trash or on empty space deletes it, while dropping it on a bin moves it there.
				b.removeFromVarBin();
				// A null receiver means the drop landed outside every receiver and is handled like
				// the trash. The poof and the tutorial notice happen only on touch screens.
				if (reciever == null || reciever.getActor() instanceof Trash) {
					if (K.isTouchScreen) {
						poof.poof(draggable.getDragImage().getPropX(), draggable.getDragImage().getPropY());
						if (b.getTutorialListener() != null) {
							b.getTutorialListener().drop(null);
						}
					}
					return;
				}

				// Bins register their touch area as the receiver (see addActorToDragAndDrop), so
				// the bin itself is that area's parent.
				VarBin v = (VarBin) reciever.getActor().getParent();
				// A false return means the bin refused the bubble; on touch screens that shows a
				// poof, and in every other case the drop sound plays.
				boolean wasAdded = v.drop(b.getBubbleType());
				if (!wasAdded && K.isTouchScreen) {
					poof.poof(draggable.getDragImage().getPropX(), draggable.getDragImage().getPropY());
				} else {
					Assets.getSound("sounds/soundeffects/commandDrop.mp3").play();
				}

				// The tutorial is told the target bin whether or not the bin accepted the bubble.
				if (b.getTutorialListener() != null) {
					b.getTutorialListener().drop(v);
				}

			}

			@Override
			public void drag(KDragAndDrop.Draggable draggable) {
				Bubble b = (Bubble) draggable.getActor();

				if (b.getTutorialListener() != null) {
					b.getTutorialListener().drag(b);
				}
			}
		});

		this.game = game;

		// The top band shows the playlist's display number for this absolute level, and its pause
		// button leads to pauseGame.
		topBand = new TopBand(playlist.getDisplayNumberLevelForAbsoluteLevel(currentLevel),new TopBand.TopBandListener() {
			@Override
			public void pause() {
				pauseGame();
			}
		});

		launcher = new Launcher(this);

		//make actors
		ship = new Ship(Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz(),
				Main.game.getProfile().getStudent().getShipData().getCurrentShip());
		ship.setScale(.6f);
		ship.setPropPosition(-150, 330);
		touchZone = new KActor();
		// The full-screen touch zone receives the taps that aim launches once play mode begins.
		touchZone.setPropSize(ResolutionResolver.getWidth(), ResolutionResolver.getHeight());
		panel = new ProgrammingPanel(this, meta, bubbles);

		grid = new BubbleGrid(meta, new BubbleGrid.BubbleGridListener() {

			@Override
			public void onGridEmpty() {
				if (!gameWon && !gameLost) {
					lessonSuccess();
				}

			}

			@Override
			public void onStopMoving() {
				if (!gameLost && !gameWon) {
					// A stop ends the level only when the panel has no variables left to launch;
					// otherwise the player can keep firing.
					if (!panel.hasVariablesLeft()) {
						lessonFailed();
					}
				}

			}
		});


		// Add order sets both drawing and hit order, since later actors sit on top. The overlay
		// covers the grid and ship but not the panel or top band, and the touch zone only gets
		// taps that no actor above it takes.
		stage.addActor(grid);
		stage.addActor(touchZone);
		stage.addActor(ship);
		stage.addActor(blackBg);
		stage.addActor(panel);
		stage.addActor(topBand);
		stage.addActor(poof);


		setBackground(new KImage(Assets.getSpriteTextureRegion("bubble_backgrounds", "Variables_Bg1")));
		explosion = new FurExplosion();
		stage.addActor(explosion);
		stage.addActor(new FadeInActor());

	}


	@Override
	public void render(float delta) {
		// Debug keys are polled once per frame, after the stage has updated and drawn.
		super.render(delta);
		handleKeyPress();
	}

	public void pauseGame() {
		// The pause button is disabled while the menu is open so it cannot stack a second menu;
		// resume enables it again.
		topBand.setTouchable(Touchable.disabled);
		stage.addActor(new PauseMenu(Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz(), new PauseMenu.PauseMenuCallback() {
			@Override
			public void resume() {
				topBand.setTouchable(Touchable.enabled);

			}

			@Override
			public void logOut() {
				game.getRouter().logoutOfGame();
			}

			@Override
			public void reset() {
				game.resetOriginalBubbles();
				game.getRouter().playSameLevel();

			}

			@Override
			public void lessonSelect() {
				game.resetOriginalBubbles();
				game.getRouter().gotoLevelSelect(currentLevel.getLesson());

			}
		}));
	}

	public void lessonFailed() {
		Debug.debug("Bubbles", "Game end - Fail");
		gameLost = true;
		stage.addActor(new GameOverGroup(this));
		// A failure is saved with zero stars and zero coins.
		new GameDataSaver().saveLevel(currentLevel, false, 0, 0);
	}

	public void lessonSuccess() {
		Debug.debug("Bubbles", "Game end - Success");

		gameWon = true;
		// Turning off the touch zone and the top band stops further launches and pausing after a
		// win.
		touchZone.setTouchable(Touchable.disabled);
		topBand.setTouchable(Touchable.disabled);
		ship.flyOut();
		LevelWon lw = new LevelWon(this, panel.getStarMeter().getStars(), new FlyingToNextLesson.FlyingToNextLevelCallback() {
			@Override
			public void reset() {
				game.getRouter().playSameLevel();
			}

			@Override
			public void nextLesson() {
				game.resetOriginalBubbles();
				CurriculumLesson lesson = currentLevel.getLesson();
						// The ship unlock appears only when the lesson has a ship and this level's
						// number matches the last entry in the lesson's level list; otherwise the
						// router moves on.
						if(lesson.getShip() != null && lesson.getLevels().get(lesson.getLevels().size-1).getLevelNumber() == currentLevel.getLevelNumber()){
							showShipUnlocked(lesson.getShip());
						} else {
							game.getRouter().gotoNextLevel();

						}
			}

			@Override
			public void lessonSelect() {
				game.resetOriginalBubbles();
				game.getRouter().gotoLevelSelect(currentLevel.getLesson());

			}
		});
		stage.addActor(lw);

		// Saved after LevelWon is built, because the coin count comes from it. The next level is
		// unlocked afterwards.
		new GameDataSaver().saveLevel(currentLevel, true, panel.getStarMeter().getStars(), lw.getCoins());
		Main.game.getProfile().unlockNextLevel(currentLevel);

	}


	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * A bubble acts as both draggable actor and payload, with its own cursor. A bin registers its
	 * touch area, which drop relies on through getParent. Other actor types are ignored.
	 */
	public void addActorToDragAndDrop(Actor actor) {
		if (actor instanceof Bubble) {
			Bubble b = (Bubble) actor;
			dragAndDrop.addDraggable(b, b, b.getCursor());
		} else if (actor instanceof VarBin) {
			VarBin var = (VarBin) actor;
			dragAndDrop.addReciever(var.getTouchArea());
		} else if (actor instanceof Trash) {
			dragAndDrop.addReciever(actor);
		}
	}

	public void gotoPlayMode() {
		grid.addListeners();
		blackBg.addAction(KActions.fadeOut(.5f));
		touchZone.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// A tap does nothing when the launcher has no current bubble.
				if (launcher.getCurrent() != null) {

					Assets.getSound("sounds/soundeffects/FurLaunch.mp3").play();
					touchZone.fire(new BubbleFiredEvent());

					// The shot starts 400 to the right of and 20 above the ship's position and
					// heads toward the tap point.
					final Bubble bubble = new LaunchedBubble(launcher.getCurrent(), ship.getPropX() + 400, ship.getPropY() + 20, x, y);
					Runnable r = new Runnable() {
						@Override
						public void run() {

							Vector2 collide = grid.collide(bubble);
							// collide returns (-1,-1) on a miss, and an epsilon of 0 makes the
							// comparison exact. A bubble that passes the right edge without
							// hitting anything is removed with an explosion at (-1,-1).
							if (bubble.getPropX() > ResolutionResolver.getWidth() || !collide.epsilonEquals(new Vector2(-1, -1), 0)) {
								Assets.getSound("sounds/soundeffects/FurHit.mp3").play();
								explosion.poof(bubble.getBubbleType(), collide.x, collide.y);
								bubble.remove();
							}
						}
					};
					ship.launchFuzzball();

					// The check repeats every 0.1 seconds until the bubble is removed.
					bubble.addAction(KActions.forever(KActions.delay(.1f, KActions.run(r))));
					stage.addActor(bubble);
					launcher.launched();
				}
			}
		});
		// Dragging stays off for the rest of play mode.
		dragAndDrop.setEnabled(false);
		launcher.prepare();
	}


	public ProgrammingPanel getPanel() {
		return panel;
	}

	public TopBand getTopBand() {
		return topBand;
	}

	public void addCoins(int numCoins) {
		// For example, addCoins(3) followed by addCoins(2) shows 5.
		coinsCollected += numCoins;
		topBand.getCoinCount().setCoinCount(coinsCollected);

	}

	public BubbleGrid getGrid() {
		return grid;
	}

	public Ship getShip() {
		return ship;
	}

	public void quickReset() {

		// Resets the grid while staying on this screen; the overload instead stores the given
		// bubbles and reloads the level.
		grid.quickReset();

	}

	public void quickReset(Array<Bubble> originalBubbles) {
		game.setOriginalBubbles(originalBubbles);
		game.getRouter().playSameLevel();
	}

	// debug shortcuts outside production builds
	private void handleKeyPress() {
		// Only non-production builds respond. The first key reloads the level while it is held,
		// and the second forces lessonSuccess on its press without checking the end flags.
		if (!K.production) {
			if (Gdx.input.isKeyPressed(248)) {
				game.resetOriginalBubbles();
				game.getRouter().playSameLevel();

			} else if (Gdx.input.isKeyJustPressed(93)) {
				lessonSuccess();
			}
		}
	}

	public Actor getTouchZone() {
		return touchZone;
	}

	public void startTutorial() {
		// The tutorial runs only for level number 118.
		if (currentLevelNumber == 118) {

			new BubbleTutorial(this).tutorial();
		}
	}

	private void showShipUnlocked(ShipEnum ship) {
		// The unlock screen and the ship save wait until the ship's assets have finished loading.
		game.loadBubbleGameUnlockedShipAssets(ship, new ScreenAssetLoader.ScreenLoaderCallback() {
			@Override
			public void loaded() {
				getStage().addActor(new ShipUnlockingScreen(game.getRouter(), ship));
				new GameDataSaver().saveShipUnlocked(ship);
			}
		});
	}


}
