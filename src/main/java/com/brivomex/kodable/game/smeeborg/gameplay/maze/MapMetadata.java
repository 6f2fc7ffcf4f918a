package com.brivomex.kodable.game.smeeborg.gameplay.maze;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.smeeborg.gameplay.ObjectPosition;

/**
 * Metadata holder for different properties we want to store above the Map.
 */
public class MapMetadata {

    // Conditionals in the map defined by tile property, always reset !
    public boolean conditionGreen = false;
    public boolean conditionRed = false;
    public boolean conditionPurple = false;
    public boolean conditionYellow = false;
    public boolean conditionPink = false;

    /**
     * The bug start position and also whether the bug exists on this map
     */
    public ObjectPosition bugPosition;

    /**
     * Whether the looper command is available on this map
     */
    public boolean drawLooper = false;
    // Same with a function
    public boolean drawFunction = false;

    public int numCommands = 5;
    /**
     * MapGroup recounts this from Coin tiles, so 5 is kept only when metadata is used without a
     * map.
     */
    public int totalCoins = 5;

    public String mapIdentifier = "1.1.1";

    public int absoluteNumber = -1;

    // Print this tutorial
    public String tutorial = null;

    /**
     * Instructions given to the bug
     */
    public Array<String> bugsBelowInstructions = new Array<>();

    /**
     * Function definition used by the bug
     */
    public String bugsFunctionDef = "";

    /**
     * Leaves numCommands, mapIdentifier and the field defaults untouched; totalCoins becomes 0
     * rather than its initial 5.
     */
    public void resetMetadata() {
        totalCoins = 0;
        conditionGreen = false;
        conditionRed = false;
        conditionPurple = false;
        conditionYellow = false;
        conditionPink = false;

        drawLooper = false;
        drawFunction = false;

        tutorial = null;
        bugPosition = null;

        absoluteNumber = -1;

        bugsFunctionDef = "";
        bugsBelowInstructions.clear();
    }

}
