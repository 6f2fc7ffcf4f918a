/*
 * Lets commands holding nested command bins expose them, as Looper does.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.commands;

import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;

public interface MultipleCommandContainer {

    CommandBin[] getCommandBins();
}
