/*
 * Holds an object's grid cell (column and row) and converts it to screen coordinates using the
 * tile size.
 */
package com.brivomex.kodable.game.smeeborg.gameplay;

import com.badlogic.gdx.math.Vector2;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class ObjectPosition {
    public float tileSize = 30f;
    public int column = 0;
    public int row = 0;
    /**
     * A single reused vector: getPosition overwrites it and returns the same instance, so a caller
     * keeping the result sees it change on the next call.
     */
    Vector2 position = new Vector2(0, 0);

    public ObjectPosition(float tileSize) {
        this.tileSize = tileSize;
    }

    public ObjectPosition(int col, int row, float tileSize) {
        this.tileSize = tileSize;
        this.column = col;
        this.row = row;
    }

    public void setTileSize(float size) {
        tileSize = size;
    }

    public Vector2 getPosition() {
        // Screen position is cell index times tile size, passed through the resolution
        // inverse-proportional mapping; for example, column 3 with tile size 30 maps 90 on the x
        // axis.
        return position.set(ResolutionResolver.getInvProportionalX(column * tileSize), ResolutionResolver.getInvProportionalY(row * tileSize));
    }

    /**
     * Moves by a relative cell offset, not to an absolute cell.
     */
    public void move(int c, int r) {
        this.column += c;
        this.row += r;
    }

    public boolean isPositionEqualTo(ObjectPosition otherPosition) {
        return column == otherPosition.column && row == otherPosition.row;
    }

    @Override
    public String toString() {
        return "[C: " + column + " , R:" + row + "]" + "  -  " + position;
    }


}
