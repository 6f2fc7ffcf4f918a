/*
 * Plays Bug World sound effects in response to gameplay events on a stage. The constructor
 * registers the controller on the stage and loads every effect up front, plus one rolling sound
 * for each fuzz name that TdFuzzDefender lists. handle() maps each event type to its sounds in a
 * single if-else chain, so an event matching several types gets only the first matching branch.
 * The typing sound plays from a typing-start event until a typing-stop or console-closed event
 * stops it.
 */
package com.brivomex.kodable.game.bugworld;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdFuzzDefender;
import com.brivomex.kodable.game.bugworld.gameplay.events.AttackSlimeEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CodeTypingStartEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CodeTypingStopEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CoinCollectedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CommandDroppedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.ConsoleClosedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.ConsoleOpenedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.FuzzRollingEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.SlimeAttackingTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.SlimeHitEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerAvailableForPurchaseEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerCreatedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.UnlockedEvent;

public class BugWorldSoundController implements EventListener {

    private Sound coinSound;
    private Sound throwSound;
    private Sound squishSound;
    private Sound furHitSound;
    private Sound commandDropSound;
    private Sound typingSound;
    private Sound placeTowerSound;
    private Sound openConsoleSound;
    private Sound closeConsoleSound;
    private Sound slimeAttackSound;
    private Sound towerAvailableSound;

    /**
     * Keyed by fuzz name. Each sound is loaded from sounds/charactersRolling/ followed by the name
     * and Rolling.mp3.
     */
    private ObjectMap<String, Sound> fuzzRollingSounds;

    public BugWorldSoundController(Stage stage) {
        // Stage.addListener attaches to the root, so events fired at the root or bubbling up to it
        // reach handle().
        stage.addListener(this);

        coinSound = Assets.getSound("sounds/soundeffects/coin.mp3");
        throwSound = Assets.getSound("sounds/soundeffects/TowerThrow.mp3");
        squishSound = Assets.getSound("sounds/soundeffects/Squish.mp3");
        furHitSound = Assets.getSound("sounds/soundeffects/FurHit.mp3");
        commandDropSound = Assets.getSound("sounds/soundeffects/commandDrop.mp3");
        typingSound = Assets.getSound("sounds/soundeffects/Typing.mp3");
        placeTowerSound = Assets.getSound("sounds/soundeffects/PlaceTower.mp3");
        openConsoleSound = Assets.getSound("sounds/soundeffects/ConsoleOpen.mp3");
        closeConsoleSound = Assets.getSound("sounds/soundeffects/ConsoleShut.mp3");
        slimeAttackSound = Assets.getSound("sounds/soundeffects/SlimeAttack.mp3");
        towerAvailableSound = Assets.getSound("sounds/soundeffects/TowerAvailable.mp3");

        fuzzRollingSounds = new ObjectMap<String, Sound>();
        for ( String fuzzName : TdFuzzDefender.availableFuzz ) {
            fuzzRollingSounds.put(fuzzName, Assets.getSound("sounds/charactersRolling/" + fuzzName + "Rolling.mp3"));
        }
    }

    public boolean handle(Event event) {

        if ( event instanceof CoinCollectedEvent ) {
            coinSound.play();
        }

        else if ( event instanceof AttackSlimeEvent ) {
            throwSound.play();
        }

        else if ( event instanceof SlimeHitEvent ) {
            // A hit plays both the squish and the fur-hit sound at the same time.
            squishSound.play();
            furHitSound.play();
        }

        else if ( event instanceof CommandDroppedEvent ) {
            commandDropSound.play();
        }

        else if ( event instanceof CodeTypingStartEvent ) {
            typingSound.play();
        }

        else if ( event instanceof CodeTypingStopEvent ) {
            // Sound.stop halts every playing instance of the typing sound.
            typingSound.stop();
        }

        else if ( event instanceof TowerCreatedEvent ) {
            placeTowerSound.play();
        }

        else if ( event instanceof FuzzRollingEvent ) {
            FuzzRollingEvent fuzzRollingEvent = (FuzzRollingEvent) event;
            // The event's fuzzName must be one of the names loaded in the constructor, because
            // ObjectMap.get returns null for any other key.
            fuzzRollingSounds.get(fuzzRollingEvent.fuzzName).play();
        }

        else if ( event instanceof ConsoleOpenedEvent ) {
            openConsoleSound.play();
        }

        else if ( event instanceof ConsoleClosedEvent ) {
            // Closing the console also ends typing, so the sound stops even without a typing-stop
            // event.
            typingSound.stop();
            closeConsoleSound.play();
        }

        else if ( event instanceof SlimeAttackingTowerEvent ) {
            slimeAttackSound.play();
        }

        else if ( event instanceof UnlockedEvent ) {
            // unlocked events play no sound
        }

        else if ( event instanceof TowerAvailableForPurchaseEvent ) {
            towerAvailableSound.play();
        }
        // Returns false for every event, so the event is never marked handled.
        return false;
    }
}
