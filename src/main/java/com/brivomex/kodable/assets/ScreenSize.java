package com.brivomex.kodable.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.brivomex.kodable.main.K;

/**
 * Layout math works in a fixed virtual space of 1024 by 768 units, so its aspect ratio is 4:3; the
 * real window size only enters through the ratio methods below.
 */
public class ScreenSize {
    public static final float VIRTUAL_WIDTH = width();
    public static final float VIRTUAL_HEIGHT = height();

    public static ResolutionStrategy resolutionStrategy = strategy();

    private static float width() {
        return 1024.0f;
    }

    private static float height() {
        return 768.0f;
    }

    /**
     * Only K flags for Android, web and desktop pick Fit; any other platform falls through to
     * Screen, which rescales every size by the real window width.
     */
    private static ResolutionStrategy strategy() {
        if (K.isAndroid || K.isWeb || K.isDesktop) {

            return ResolutionStrategy.Fit;
        }

        return ResolutionStrategy.Screen;
    }

    /**
     * Integer width is cast before dividing so the result keeps its fraction, e.g. 1280 by 720
     * gives 1.777 rather than 1.
     */
    public static float realAspectRatio() {
        return (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
    }

    public static float virtualAspectRatio() {
        return VIRTUAL_WIDTH / VIRTUAL_HEIGHT;
    }

    public static float realVirtualWidthRatio() {
        return Gdx.graphics.getWidth() / VIRTUAL_WIDTH;
    }

    public static float realVirtualHeigthRatio() {
        return Gdx.graphics.getHeight() / VIRTUAL_HEIGHT;
    }

    public static float realWidth() {
        return getProportional(VIRTUAL_WIDTH);
    }

    public static float realHeight() {
        return getProportional(VIRTUAL_HEIGHT);
    }

    /**
     * Converts a size in virtual units to on-screen units: scaled by the width ratio for the
     * Screen strategy, scaled to two thirds on WebGL, unchanged otherwise.
     *
     * @param size size in virtual units
     * @return size in on-screen units
     */
    public static float getProportional(float size) {
        // For Screen, a virtual 512 on a 2048 pixel wide window becomes 1024; height sizes also
        // use the width ratio, so vertical scaling follows the window width.
        if (resolutionStrategy == ResolutionStrategy.Screen) {
            size *= realVirtualWidthRatio();
        } else if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
            // On WebGL under Fit the size is scaled by 2/3, e.g. 300 becomes 200; other Fit
            // platforms return it unchanged.
            size *= 2.0f; size /= 3.0f;
        }
        return size;
    }

    /**
     * Converts an on-screen size back to virtual units; on WebGL under Fit the size is scaled by
     * three halves.
     *
     * @param size size in on-screen units
     * @return converted size
     */
    public static float getInvProportional(float size) {
        if (resolutionStrategy == ResolutionStrategy.Screen) {
            size /= realVirtualWidthRatio();
        } else if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
            // This scales by 3/2, undoing getProportional, so a WebGL round trip turns 300 back
            // into 300.
            size *= 3.0f; size /= 2.0f;
        }
        return size;
    }


    /**
     * Both coordinates are converted, so callers pass virtual positions and the duration stays in
     * seconds.
     */
    public static MoveToAction moveTo(float x, float y, float t, Interpolation inter) {
        return Actions.moveTo(getProportional(x), getProportional(y), t, inter);
    }

    public static MoveToAction moveTo(float x, float y, float t) {
        return Actions.moveTo(getProportional(x), getProportional(y), t);
    }
}
