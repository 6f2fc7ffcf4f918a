/*
 * Conditional is a draggable color tile built on InteractiveObject rather than Command, so leaving
 * a bin goes through removeConditionalFromBin instead of the command path. Each of five colors
 * supplies both its sprite, through ConditionalEnum, and its grab cursor path.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.commands;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;

public class Conditional extends InteractiveObject {

    /**
     * Set once in the constructor, and both the icon and the cursor are derived from it.
     */
    private final ConditionalEnum conditionalEnum;

    public Conditional(ConditionalEnum conditionalEnum, float x, float y, SmeeborgGameController smeeborgGameController) {
        // The texture is taken from the parameter because the field cannot be assigned before the
        // superclass constructor runs.
        super(conditionalEnum.getTextureRegion(), x, y, smeeborgGameController);

        this.conditionalEnum = conditionalEnum;
    }

    //second constructor
    public Conditional(ConditionalEnum conditionalEnum, SmeeborgGameController smeeborgGameController){
        // Delegates with x and y of 0, leaving placement to whoever adds the tile.
        this(conditionalEnum, 0,0, smeeborgGameController);
    }

    //removing a conditional from a bin
    @Override
    public void removeInteractiveObject() {
        // Tiles sitting directly in the command palette are never removed. Otherwise the parent is
        // cast to CommandBin, so a conditional must only live in the palette or in a bin.
        if (!isInteractiveObjectInCommandPalette()) {

            CommandBin parent = (CommandBin) getParent();
            if(parent != null) parent.removeConditionalFromBin();
        }
    }

    public ConditionalEnum getConditionalEnum() {
        return conditionalEnum;
    }

    //cursor spec
    @Override
    public String getCursor() {
        // All five colors have a case, so the null after the switch only meets Java's rule that
        // every path returns a value.
        switch (conditionalEnum) {
            case Red: return "img/cursors/handgrabRed";
            case Yellow: return "img/cursors/handgrabYellow";
            case Pink: return "img/cursors/handgrabPink";
            case Green: return "img/cursors/handgrabGreen";
            case Purple: return "img/cursors/handgrabPurple";
        }
        return null;
    }

    //conditional textures
    public enum ConditionalEnum {
        Red, Yellow, Pink, Green, Purple;
        /**
         * The sprite names under "smeeborg" match the constant names one to one, so adding a color
         * needs a sprite with the same name.
         */
        public TextureRegion getTextureRegion() {
            switch (this) {
                case Red:
                    return Assets.getSpriteTextureRegion("smeeborg", "Red");
                case Yellow:
                    return Assets.getSpriteTextureRegion("smeeborg", "Yellow");
                case Pink:
                    return Assets.getSpriteTextureRegion("smeeborg", "Pink");
                case Green:
                    return Assets.getSpriteTextureRegion("smeeborg", "Green");
                case Purple:
                    return Assets.getSpriteTextureRegion("smeeborg", "Purple");
                default:
                    return null;
            }
        }
    }
}
