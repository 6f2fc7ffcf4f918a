/*
 * Runs the early-lesson tutorial prompts by reacting to gameplay events. The caller passes each
 * event to handleBefore, which can swallow a tower creation outside the forced grid cell, then to
 * handleAfter, which shows or hides the pulsing hand, highlights grid cells, pauses or unpauses
 * the game and reports whether to follow a coin. Every prompt lives in one lazily created group on
 * the stage, and hideTutorial discards it. The forced cell is set in handleAfter on
 * PlaceTowerEvent and read in handleBefore on CreateTowerEvent. A lesson-1 TowerSelectedEvent
 * calls the console without a null check, so setConsole must come first.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.BugWorldConsole;
import com.brivomex.kodable.game.bugworld.editor.line.CreateInstanceEditor;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginCreateTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginRoundEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CoinCollectedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CoinWaitingEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CreateTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.EditorEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.FireSlimeEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.PlaceTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.StopPlacingTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerSelectedEvent;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class BugWorldTutorial extends KGroup {

    /**
     * Supplies the grid used to clear and highlight placement cells.
     */
    private BugWorldGameStage gameStage;
    private BugWorldGameData data;
    private BugWorldHud hud;
    private KGroup currentTutorial;
    /**
     * Holds the column in x and the lane in y; while it is non-null, handleBefore rejects towers
     * created anywhere else.
     */
    private Vector2 forceTowerLocation;
    /**
     * Set while the coin prompt is up, so that CoinCollectedEvent knows to remove it and unpause.
     */
    private Boolean showingCoinTutorial = false;
    /**
     * Makes the first coin branch in handleAfter fire at most once per tutorial instance.
     */
    private Boolean coinTutorialFinished = false;

    private Boolean showingClickBuildButtonTutorial = false;

    /**
     * Makes the property-drag hint show only once.
     */
    private Boolean showedPropertyTutorial = false;

    private BugWorldConsole console;

    /**
     * The console stays null until setConsole is called.
     */
    public BugWorldTutorial(BugWorldGameStage gameStage, BugWorldGameData data, BugWorldHud hud){
        this.gameStage = gameStage;
        this.data = data;
        this.hud = hud;
        this.console = null;

    }

    /**
     * Run before the event
     * @param event The event itself
     * @return true if the event should be swallowed up, false if it should go through to its appropriate listener
     */
    public boolean handleBefore(Event event){

        // Stays false unless a misplaced tower has to be blocked.
        boolean skipEvent = false;

        if (event instanceof CreateTowerEvent){

            if (showingClickBuildButtonTutorial)
                endClickBuildButtonTutorial();


            // Lets catch the create tower event and only allow them to drop the tower where we want it.
            if (forceTowerLocation != null){
                CreateTowerEvent towerEvent = (CreateTowerEvent) event;
                if (towerEvent.getTower() != null) {
                    // For example, with forceTowerLocation (3, 3) only a tower in lane 3, column 3
                    // passes; both floats are truncated to int.
                    Boolean correctLocation = (towerEvent.getTower().getLane() == ((int) forceTowerLocation.y) && towerEvent.getTower().getColumn() == ((int) forceTowerLocation.x));

                    if (correctLocation) {
                        endPlaceTowerTutorial();
                    }

                    if (!correctLocation) {
                        // Returning true tells the caller to drop the event, so the tower is not
                        // created and the forced cell stays active.
                        skipEvent = true;
                    }
                }
            }


            // If this is our second lesson, we are dealing with game rounds
        }else if (data.getCurrentLesson() == 2){

            if (event instanceof FireSlimeEvent) {


                // Show tutorial if any place tower buttons are visible
                if (data.getCoins() >= data.getCheapestTowerPrice()) {
                    // The prompt fires on the first slime in two cases: round 0 with no towers, or
                    // round 1 with exactly one tower.
                    if (
                            // If we are in the first round and the first enemy
                            (((data.getTowers().size == 0 && data.getCurrentRound() == 0) && data.getCurrentSlimeIndex() == 1) ||
                                    ((data.getTowers().size == 1 && data.getCurrentRound() == 1 && data.getCurrentSlimeIndex() == 1)))
                            ) {
                        showClickBuildButton();

                    }
                }
            }
        }
        return skipEvent;
    }

    /**
     * This event will accept an event and determine if the tutorial should do anything
     * @param event The event itself
     * @return returns true if following a coin, false if not
     */
    public boolean handleAfter(Event event){
        boolean followCoin = false;

        // Lesson 1
        if (event instanceof BeginRoundEvent){

            // Lesson 1 starts every round by pausing and pointing at the build button.
            if (data.getCurrentLesson() == 1){
                showClickBuildButton();
            }

            // Handle build menu select event
        } else if (event instanceof BeginCreateTowerEvent){

            if (showingClickBuildButtonTutorial)
                endClickBuildButtonTutorial();

            if (data.getCurrentLesson() == 2) {

                // The console may not be set yet, hence the guard.
                if (console != null) {
                    console.hideCancel();
                }
            }


        // They opened the tower selection menu
        } else if (event instanceof CreateInstanceEditor.ShowTowerSelectionEvent){


            if (data.getCurrentLesson() == 1){
                CreateInstanceEditor.ShowTowerSelectionEvent showEvent = (CreateInstanceEditor.ShowTowerSelectionEvent) event;

                // Takes the button's right edge, converts it to this group's space, then subtracts
                // the width to get back to the left edge; the hand sits 150 proportional units
                // below.
                Vector2 coord2 = new Vector2(showEvent.button.getWidth(), 0);
                coord2 = showEvent.button.localToAscendantCoordinates(this, coord2);


                showTutorialHand(coord2.x - showEvent.button.getWidth(), coord2.y - ResolutionResolver.getProportionalY(150));
            }


            // Intercept the tower selected and show the confirm button
        }else if (event instanceof TowerSelectedEvent){

            if (data.getCurrentLesson() == 1){

                hideTutorial();
                Vector2 coord2 = new Vector2(ResolutionResolver.getProportionalX(690), ResolutionResolver.getProportionalY(-20));
                showTutorialHand(coord2.x , coord2.y );

                // The confirm/cancel controls are shown and then cancel alone is hidden, so only
                // confirm stays available.
                console.showConfirmCancel();
                console.hideCancel();
            } else if (!showedPropertyTutorial && (data.getCurrentLesson() == BugWorldGameData.LEVEL_ALLOW_INSTANCE_PROPERTIES)){
                hideTutorial();
                showedPropertyTutorial = true;
                Vector2 placePropertyCoord = new Vector2(ResolutionResolver.getProportionalX(20), ResolutionResolver.getProportionalY(470));
                showTutorialHand(placePropertyCoord.x , placePropertyCoord.y );

            }

            // Intercept when they pick a property
        }else if (event instanceof EditorEvent){

            EditorEvent editorEvent = (EditorEvent) event;

            // The hand is dismissed as soon as a property drag starts, so it does not sit over the
            // drop target.
            if (editorEvent.eventType.equals(EditorEvent.EditorEventType.START_DRAGGING_PROPERTY)){
                hideTutorial();
            }


        } else if (event instanceof CoinWaitingEvent){
            CoinWaitingEvent coinWaitingEvent = (CoinWaitingEvent) event;
            // The first coin prompt needs too few coins for the cheapest tower, lesson 1 or 2, an
            // uncollected coin and fewer than two towers; coinTutorialFinished then blocks this
            // branch for good.
            if ((data.getCoins() < data.getCheapestTowerPrice()) && (data.getCurrentLesson() <= 2) && !coinWaitingEvent.coin.isCollected() && (data.getTowers().size < 2) && !coinTutorialFinished){
                showCoinCollectTutorial(coinWaitingEvent.coin);
                followCoin = true;
                coinTutorialFinished = true;

                // Second round
            } else if ((data.getCoins() < data.getCheapestTowerPrice()) && (data.getTowers().size == 1) && (data.getCurrentRound() == 1) && data.getCurrentSlimeIndex() == 1){
                showCoinCollectTutorial(coinWaitingEvent.coin);
                followCoin = true;
            }
        } else if (event instanceof  CoinCollectedEvent){
            // If we are showing the coin tutorial, but the coin is now collected
            if (this.showingCoinTutorial){
                showingCoinTutorial = false;
                hideTutorial();
                // This undoes the pause made in showCoinCollectTutorial.
                data.unpauseGame();
            }
        } else if (event instanceof PlaceTowerEvent){
            hideTutorial();


            // First round, should go in lane 4 always
            if (data.getCurrentLesson() == 1){
                // The highlighted row is the lane plus one, while the check in handleBefore
                // compares the lane unshifted.
                forceTowerLocation = new Vector2(3, 3);
                gameStage.getGrid().clearAvailableHighlights();
                Actor gridCell = gameStage.getGrid().highlightCell((int) forceTowerLocation.x, (int) forceTowerLocation.y+1);

                Actor gridProp = gridCell;
                showTutorialHand(gridProp.getX() + ResolutionResolver.getProportionalX(40), gridProp.getY() +  ResolutionResolver.getProportionalY(-120));
                // The game stays paused until the player taps the build button again at the next
                // round or the placement tutorial ends.
                data.pauseGame();

                // Second round, first tower. Should go in the slimes lane
            } else if (data.getCurrentLesson() == 2 && data.getTowers().size == 0){
                // The first lesson-2 tower is forced into the lane of the first slime, at column
                // 3.
                forceTowerLocation = new Vector2(3, data.getFirstSlimeLane());
                gameStage.getGrid().clearAvailableHighlights();
                gameStage.getGrid().highlightCell((int) forceTowerLocation.x, (int) forceTowerLocation.y+1);

                // They just put their first tower, let's choose which lane to place it
            } else if (data.getCurrentLesson() == 2 && data.getTowers().size == 1){
                int lane;
                TdTower tower = data.getTowers().get(0);

                // The second tower goes to column 2 in the other of lanes 2 and 3; for example, a
                // first tower in lane 3 gives lane 2, and any other lane gives lane 3.
                if (tower.getLane() == 3)
                    lane = 2;
                else
                    lane = 3;

                forceTowerLocation = new Vector2(2, lane);
                gameStage.getGrid().clearAvailableHighlights();
                gameStage.getGrid().highlightCell((int) forceTowerLocation.x, (int) forceTowerLocation.y+1);
            }

        } else if (event instanceof StopPlacingTowerEvent){
            // Cancelling placement drops the restriction, so the next attempt is unconstrained.
            if (forceTowerLocation != null){
                endPlaceTowerTutorial();
            }
        }



        return followCoin;
    }

    /**
     * Removes the hand and the HUD highlight together and clears the flag, so a later
     * CreateTowerEvent or BeginCreateTowerEvent does not repeat this.
     */
    private void endClickBuildButtonTutorial(){
        hideTutorial();
        showingClickBuildButtonTutorial = false;
        hud.stopHighlightingBuildButton();

    }

    /**
     * Pauses the game and converts the build button's position from its parent's space to stage
     * coordinates, which matches the tutorial group added directly to the stage.
     */
    private void showClickBuildButton(){
        data.pauseGame();
        Actor buildActor = hud.highlightBuildButton();
        Vector2 coord = new Vector2(buildActor.getX(), buildActor.getY());
        coord = buildActor.getParent().localToStageCoordinates(coord);

        showTutorialHand(coord.x + ResolutionResolver.getProportionalX(-20), coord.y +  ResolutionResolver.getProportionalY(-90));
        showingClickBuildButtonTutorial = true;

    }

    /**
     * Each call adds another hand to the current group; earlier hands stay until hideTutorial
     * runs.
     */
    private void showTutorialHand(float x, float y){
        final KImage hand = new KImage(Assets.getSpriteTextureRegion("common", "Hand"));
        hand.setPosition(x, y);
        hand.setColor(new Color(-86));
        hand.setTouchable(Touchable.disabled);
        // Putting the origin at the bottom centre makes the pulse grow from the hand's base.
        hand.setOrigin(hand.getWidth()/2, 0);
        // Scales up to 1.15 over 0.3 s and back to 1 over 0.5 s, repeated until the hand is
        // removed.
        hand.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.15f, 1.15f, 0.3f), Actions.scaleTo(1, 1, 0.5f))));

        this.getCurrentTutorial().addActor(hand);
    }

    /**
     * Creates the group on first use and adds it to this actor's stage, so this actor must already
     * be on a stage; toFront draws it above the actors added earlier.
     */
    private Group getCurrentTutorial(){
        if (currentTutorial== null){
            currentTutorial = new KGroup();
            this.getStage().addActor(currentTutorial);
            currentTutorial.toFront();
        }

        return currentTutorial;
    }

    /**
     * Safe to call with nothing shown; the next prompt creates a fresh group.
     */
    private void hideTutorial(){
        if (currentTutorial != null){
            currentTutorial.remove();
            currentTutorial = null;
        }

    }

    /**
     * Sets the flag, covers the screen with a tinted blank image, moves the coin into the tutorial
     * group above the blackout, stops it rolling, pauses the game and points the hand at it.
     */
    private void showCoinCollectTutorial(TdCoin coin){
        this.showingCoinTutorial = true;
        KImage blackout = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
        blackout.setColor(new Color(102));
        blackout.setWidth(ResolutionResolver.getScreenWidth());
        blackout.setHeight(ResolutionResolver.getScreenHeight());

        this.getCurrentTutorial().addActor(blackout);

        // A scene2d addActor detaches the coin from its current parent, so it is drawn only inside
        // the tutorial group from here on.
        this.getCurrentTutorial().addActor(coin);
        coin.toFront();
        coin.setRolling(false);
        data.pauseGame();
        showTutorialHand(coin.getX() + ResolutionResolver.getProportionalX(-20), coin.getY() +  ResolutionResolver.getProportionalY(-80));
    }


    /**
     * Clearing forceTowerLocation ends the filtering in handleBefore; the grid highlight and the
     * hand are removed as well.
     */
    private void endPlaceTowerTutorial(){
        gameStage.getGrid().clearHighlight();


        if (currentTutorial != null)
            hideTutorial();

        forceTowerLocation = null;
    }

    /**
     * Unlike endPlaceTowerTutorial, this reset leaves grid highlights and the once-only flags
     * untouched.
     */
    public void clearTutorial(){
        hideTutorial();
        forceTowerLocation = null;
    }

    /**
     * Must be called before a lesson-1 TowerSelectedEvent arrives.
     */
    public void setConsole(BugWorldConsole newConsole){
        console = newConsole;
    }

}
