/*
 * A movement arrow tile whose direction chooses both its sprite and its grab cursor. Because it is
 * a Command, leaving a bin uses Command's removeCommandFromBin path.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.commands;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;

public class Direction extends Command {

    /**
     * Assigned only in the constructor, and the icon and the cursor both follow from it.
     */
    private DirectionEnum directionEnum;

    //two direction constructors
    // similar to Conditional class
    public Direction(DirectionEnum directionEnum, SmeeborgGameController smeeborgGameController) {
        this(directionEnum, 0, 0, smeeborgGameController);
    }
    public Direction(DirectionEnum directionEnum,float x, float y, SmeeborgGameController smeeborgGameController) {
        // The sprite is read from the parameter, since fields can't be set before super runs.
        super(directionEnum.getTextureRegion(), x, y, smeeborgGameController);

        this.directionEnum = directionEnum;
    }
    //getter//
    public DirectionEnum getDirectionEnum() {
        return directionEnum;
    }

    // set up cursor

    @Override
    public String getCursor() {
        // Each of the four directions has a case, so the trailing null only meets Java's rule that
        // every path returns.
        switch (directionEnum) {
            case Left: return "img/cursors/handgrabLeftArrow";
            case Right: return "img/cursors/handgrabRightArrow";
            case Up: return "img/cursors/handgrabUpArrow";
            case Down: return "img/cursors/handgrabDownArrow";
        }
        return null;
    }


    public enum DirectionEnum {
        Left, Right, Up, Down;

        /**
         * Maps each direction to its arrow sprite; for example, Left gives the "LeftArrow" region
         * under "smeeborg".
         */
        public TextureRegion getTextureRegion() {
            switch (this) {
                case Left:
                    return Assets.getSpriteTextureRegion("smeeborg", "LeftArrow");
                case Right:
                    return Assets.getSpriteTextureRegion("smeeborg", "RightArrow");
                case Up:
                    return Assets.getSpriteTextureRegion("smeeborg", "UpArrow");
                case Down:
                    return Assets.getSpriteTextureRegion("smeeborg", "DownArrow");
                default:
                    return null;
            }
        }
    }
}
