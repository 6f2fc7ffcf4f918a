/*
 * Two named strategies, Fit and Screen, with no behaviour defined here.
 */
package com.brivomex.kodable.assets;

public enum ResolutionStrategy {
    Fit,
    Screen
}
