/*
 * Bug World background music: loads the track, then keeps it as current at volume 0.4, looping.
 */
package com.brivomex.kodable.game.bugworld;

import com.brivomex.kodable.SoundTrack;
import com.brivomex.kodable.assets.Assets;

public class BugWorldSoundTrack extends SoundTrack {
    @Override
    protected void initMusic() {
        // The track must be loaded before getMusic can return it.
        Assets.loadMusic("sounds/BugWorld.mp3");
        current = Assets.getMusic("sounds/BugWorld.mp3");
        current.setVolume(0.4f);
        current.setLooping(true);
    }

}
