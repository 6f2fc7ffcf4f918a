package com.brivomex.kodable.game;

/**
 * Untyped holder; each game casts param to what it expects.
 */
public class GameParams {
    public Object param;
}
