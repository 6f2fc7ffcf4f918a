package com.brivomex.kodable.game.bugworld.gameplay.codesection;

/**
 * A section of code that can be run
 */
public interface CodeSection  {
    /**
     * Sections run synchronously when called and return nothing.
     */
    abstract public void Run();
}
