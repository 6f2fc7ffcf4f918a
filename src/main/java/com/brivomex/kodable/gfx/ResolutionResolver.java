/*
 * Converts between design coordinates on a 1024x768 layout and on-screen pixels. The target size
 * depends on the platform. On Android it is the design size itself, giving a factor of 1. On the
 * web it is 683x512. Elsewhere it is the real window size.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.brivomex.kodable.main.K;

/**
 * Class that resolves image sizes
 */
public class ResolutionResolver {
    /**
     * Supported sizes; the design size (1024x768) is at index 1
     */
    private static Vector2[] sizes = createSizes();

    private static Vector2[] createSizes() {
        Vector2[] arr = new Vector2[3];
        arr[0] = new Vector2(683, 512);
        arr[1] = new Vector2(1024, 768);
        arr[2] = new Vector2(2048, 1536);
        return arr;
    }

    public static Vector2[] getSizes() {
        return sizes;
    }

    public static float getScreenWidth() {
        return K.isAndroid ? getWidth(): K.isWeb ? sizes[0].x : Gdx.graphics.getWidth();
    }

    public static float getScreenHeight() {
        return K.isAndroid ? getHeight(): K.isWeb ? sizes[0].y : Gdx.graphics.getHeight();
    }

    public static float getWidth(){
        return sizes[1].x;
    }

    public static float getHeight(){
        return sizes[1].y;
    }

    /**
     * For example, on the web 683 / 1024 * 300 is about 200.1 pixels.
     */
    public static float getProportionalX(float x){
        return (getScreenWidth() / getWidth()) * x;
    }

    public static float getProportionalY(float y){
        return (getScreenHeight() / getHeight()) * y;
    }

    /**
     * Divides by the same factor getProportionalX multiplies by, so the two undo each other. A
     * window of width zero gives a factor of zero.
     */
    public static float getInvProportionalX(float x){
        return x / (getScreenWidth() / getWidth());
    }

    public static float getInvProportionalY(float y){
        return y / (getScreenHeight() / getHeight());
    }
}
