package com.brivomex.kodable.game.bugworld.gameplay.actors.slimeactions;

import com.badlogic.gdx.maps.MapProperties;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;

/**
 * Creates the special actions that certain slimes can have and applies them
 */
public class SlimeActionFactory {

    public static void applyActions(TdSlime slime, MapProperties properties){
        // The actions property is a comma-separated list of action names, for example "dropCoins".
        Object actionsObject = properties.get("actions");

        if (actionsObject != null){
            String[] actionsList = actionsObject.toString().split(",");

            for(String action : actionsList){
                // Names are trimmed before matching, and unknown names give a null action.
                SlimeAction slimeAction = createAction(action.trim(), properties);

                // A null action from an unrecognised name is skipped.
                if (slimeAction != null) slime.addAction(slimeAction);
            }
        }
    }

    private static SlimeAction createAction(String action, MapProperties properties) {
        if(action.equals("dropCoins")) return new DropCoinAction().parseSettings(properties);


        return null;
    }
}
