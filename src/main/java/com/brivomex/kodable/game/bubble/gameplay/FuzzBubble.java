/*
 * A Bubble built from its type's variable texture region at the given scale.
 */
package com.brivomex.kodable.game.bubble.gameplay;

public class FuzzBubble extends Bubble {
    public FuzzBubble(BubbleType type, float scale) {
        super(type, type.getVariableTextureRegion(), scale);
    }
}
