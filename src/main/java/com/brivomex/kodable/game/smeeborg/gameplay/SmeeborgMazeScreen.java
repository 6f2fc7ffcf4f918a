/*
 * Builds and runs one maze level. The constructor creates the game controller, the map and the
 * controls, each given this screen. It picks a grass or dirt background by whether the map
 * metadata has a bug position, then adds the level label, poof effects, any tutorial for the level
 * and a fade-in to the stage. play locks the controls and reset unlocks them. The loss, success
 * and pause overlays send their buttons either to the controller's reset or to the router, and
 * render also polls two debug keys unless K.production is set.
 */
package com.brivomex.kodable.game.smeeborg.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.PauseMenu;
import com.brivomex.kodable.game.Poof;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.ControlsGroup;
import com.brivomex.kodable.game.smeeborg.gameplay.debugging.Debugging;
import com.brivomex.kodable.game.smeeborg.gameplay.maze.MapGroup;
import com.brivomex.kodable.game.smeeborg.gameplay.tutorial.SmeeborgTutorial;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.Level;

public class SmeeborgMazeScreen extends KScreen {

    private final SmeeborgGameController smeeborgGameController;
    private final MapGroup mapGroup;
    private final ControlsGroup controlsGroup;
    private final Poof poof;
    /**
     * Stays null on levels whose map has no bug position, so callers of getDebugging must check
     * for null, as reset does.
     */
    private Debugging debugging = null;
    private final GameRouter router;
    private final Level currentLevel;



    public SmeeborgMazeScreen(GameRouter smeeborgRouter, Level level) {
        router = smeeborgRouter;
        currentLevel = level;


        // Built in this order: controller, map, controls. The map is loaded by the level's
        // absolute number, not the number shown to the player.
        smeeborgGameController = new SmeeborgGameController(this);//init GameController
        mapGroup = new MapGroup(this, currentLevel.getLevelNumber());//init MapGroup
        controlsGroup = new ControlsGroup(this);//init ControlsGroup


        //adding different backgrounds to our levels
        if(mapGroup.getMapMetadata().bugPosition == null) {
            // A null bugPosition gives the grass background. Any bug position switches to the dirt
            // background and also creates the Debugging helper.
            setBackground(new KImage(Assets.getSpriteTextureRegion("smeeborg_backgrounds", "GrassBG")));
        }
        else {
            setBackground(new KImage(Assets.getSpriteTextureRegion("smeeborg_backgrounds", "DirtBG")));
            debugging = new Debugging(smeeborgGameController);//init debuggin
        }

        // The label text comes from the playlist's display numbering for this level, which can
        // differ from the getLevelNumber value used elsewhere on this screen.
        String disp = Main.game.getProfile().getPlaylist().getDisplayNumberLevelForAbsoluteLevel(level);
        KLabel label = new KLabel(disp, "h1-font", Color.BLACK);
        label.setPropPosition(10,10);
        stage.addActor(label);


        // Added after the label, so scene2d draws the poof effects above it.
        poof = new Poof();//init poof system
        stage.addActor(poof);


        // Tutorials start only on these absolute level numbers, and every other level gets none,
        // so renumbering levels moves where tutorials appear.
        switch (currentLevel.getLevelNumber()){
            case 1:
                //first sequence level
                new SmeeborgTutorial(smeeborgGameController).sequences();
                break;
            case 4:
                //first conditional level
                new SmeeborgTutorial(smeeborgGameController).conditions();
                break;
            case 19:
                //first loop level
                new SmeeborgTutorial(smeeborgGameController).loops();
                break;
            case 31:
                //first function level
                new SmeeborgTutorial(smeeborgGameController).functions();

                break;
            case 112:
                //first bug level
                new SmeeborgTutorial(smeeborgGameController).bugs();
                break;
            default:
                break;
        }

        // level transition
        stage.addActor(new FadeInActor());

    }
    @Override
    public void render(float delta) {
        // The stage updates and draws first, then the debug keys are polled once per frame.
        super.render(delta);
        handleKeyPress();
    }

    @Override
    public void dispose(){
        // The map group is disposed explicitly here, after the base screen's own disposal.
        super.dispose();

        mapGroup.dispose();
    }


    public GameRouter getSmeeborgRouter() {
        return router;
    }

    public MapGroup getMapGroup() {
        return mapGroup;
    }

    public ControlsGroup getControlsGroup(){
        return controlsGroup;
    }

    public SmeeborgGameController getSmeeborgGameController() {
        return smeeborgGameController;
    }

    /**
     * Shows the loss overlay. Its reset retries in place through the controller, while level
     * select leaves for the current lesson's level list.
     */
    public void showLessonLost(boolean bugs, FuzzEnum f){
        stage.addActor(new LevelLost(bugs, f,
                new LevelLost.LevelLostCallback() {
                    @Override
                    public void reset() {
                        smeeborgGameController.reset();
                    }

                    @Override
                    public void levelSelect() {
                        router.gotoLevelSelect(currentLevel.getLesson());
                    }
                }));
    }
    /**
     * Shows the success overlay. Unlike the loss overlay, its reset goes through
     * router.playSameLevel rather than the controller.
     */
    public void showRollingToNextLesson(FuzzEnum f, int minCommands){
        stage.addActor(new RollingToNextLesson(f, minCommands,
                new RollingToNextLesson.RollingToNextLessonCallback() {
                    @Override
                    public void reset() {
                        router.playSameLevel();
                    }

                    @Override
                    public void nextLesson() {
                        CurriculumLesson curlesson = currentLevel.getLesson();
                        // Example: if the lesson has a fuzz and its levels are numbered 28, 29 and
                        // 30, finishing level 30 shows the fuzz unlock instead of advancing, while
                        // finishing 29 goes to the next level. Levels are matched by level number,
                        // and the lesson must hold at least one level for the last-element lookup.
                        if (curlesson.getFuzz() != null && curlesson.getLevels().get(curlesson.getLevels().size - 1).getLevelNumber() == currentLevel.getLevelNumber())
                            showFuzzUnlocked(curlesson.getFuzz());
                        else
                            router.gotoNextLevel();
                    }

                    @Override
                    public void lessonSelect() {
                        router.gotoLevelSelect(currentLevel.getLesson());
                    }
                }));
    }
    /**
     * Locks the controls for the length of a run, and reset enables them again.
     */
    public void play(){
        controlsGroup.getCommandBinContainer().hideSelectYourCommandsLabel();
        controlsGroup.setTouchable(Touchable.disabled);
    }
    /**
     * Restores the map, clears the command bin labels and any debugging state, and only then makes
     * the controls touchable again.
     */
    public void reset(){
        mapGroup.reset();

        controlsGroup.getCommandBinContainer().hideSelectYourCommandsLabel();
        controlsGroup.getCommandBinContainer().hideCorrectLabels();
        if (debugging != null)
            debugging.reset();

        controlsGroup.setTouchable(Touchable.enabled);
    }

    public void pauseGame() {

        // The controls stay locked while the pause menu is up. Only resume unlocks them, because
        // the other choices leave the level through the router.
        controlsGroup.setTouchable(Touchable.disabled);
        stage.addActor(new PauseMenu(Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz(),
                new PauseMenu.PauseMenuCallback() {
                    @Override
                    public void resume() {
                        controlsGroup.setTouchable(Touchable.enabled);
                    }

                    @Override
                    public void logOut() {
                        router.logoutOfGame();
                    }

                    @Override
                    public void reset() {
                        router.playSameLevel();
                    }

                    @Override
                    public void lessonSelect() {
                        router.gotoLevelSelect(currentLevel.getLesson());
                    }
                }));
    }

    public Level getLevel() {
        return currentLevel;
    }

    public Poof getPoof() {
        return poof;
    }

    public Debugging getDebugging() {
        return debugging;
    }

    // debug shortcuts: restart the level or win it instantly
    private void handleKeyPress() {
        // Returns at once when K.production is set, so neither key does anything then.
        if (K.production)
            return;

        // isKeyPressed is true on every frame the key is held, so the first shortcut repeats while
        // the key is down. isKeyJustPressed fires once per press.
        if (Gdx.input.isKeyPressed(248)) {
            router.playSameLevel();
        } else if (Gdx.input.isKeyJustPressed(93)) {
            // The fuzz's coin count is set to the map's totalCoins before levelSuceeded is called,
            // so success is reported with every coin counted.
            getMapGroup().getFuzz().setCoinCount(getMapGroup().getMapMetadata().totalCoins);
            smeeborgGameController.levelSuceeded();
        }
    }
    /**
     * Loads the fuzz title assets and the fuzz's unlocked sound. Once loading finishes, it adds
     * the unlock screen to the stage and then saves the unlock.
     */
    private void showFuzzUnlocked(final FuzzEnum fuzz) {
        new ScreenAssetLoader(AssetBundles.Bundle.NONE, new ScreenAssetLoader.ScreenLoaderCallback() {
            @Override
            public void loaded() {
                getStage().addActor(new FuzzUnlockingScreen(router, fuzz));
                new GameDataSaver().saveFuzzUnlocked(fuzz);
            }
        }){{
            // This instance initializer runs right after the loader's constructor and before
            // start(), so the asset list is complete before loading begins.
            AssetBundles.addFuzzTitles(toLoad);
            toLoad.add(fuzz.getUnlockedSoundUrl());
        }}.start();

    }

}
