/*
 * Callbacks a Bubble reports to the tutorial: a drag started, a drop with its bin or null, and a
 * launch.
 */
package com.brivomex.kodable.game.bubble.gameplay.tutorial;

import com.brivomex.kodable.game.bubble.gameplay.Bubble;
import com.brivomex.kodable.game.bubble.gameplay.VarBin;

public abstract class BubbleTutorialListener {
    public abstract void drag(Bubble b);
    public abstract void drop(VarBin varBin);
    public abstract void launched();
}
