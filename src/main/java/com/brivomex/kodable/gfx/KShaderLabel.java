/*
 * Draws a text string with the shared label font and the shared font shader, optionally with a
 * drop shadow, and scales the font from the size given at construction.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.brivomex.kodable.assets.Assets;

public class KShaderLabel extends KActor {
    private Color shadowColor;
    private float shadowXOffset;
    private float shadowYOffset;
    private String text;
    private float fontScale;
    private float fontSmoothing;
    public KShaderLabel(String t, float size) {
        text = t;
        setFontSize(size);
    }
    public KShaderLabel(String t, float size, Color shadowC) {
        text = t;
        shadowColor = shadowC;
        shadowXOffset = ResolutionResolver.getProportionalX(2);
        shadowYOffset = -ResolutionResolver.getProportionalY(2);
        setFontSize(size);
    }

    @Override
    public void draw(Batch batch, float v) {
        super.draw(batch, v);
        // The font and shader are shared, so the scale, color and u_smoothing value are set again
        // on every draw, and the batch's previous shader is restored at the end.
        Assets.getLabelFont().getData().setScale(fontScale);
        ShaderProgram tempShader = batch.getShader();
        batch.setShader(Assets.getFontShader());
        Assets.getFontShader().setUniformf("u_smoothing", fontSmoothing);
        if(shadowColor != null) {
            Assets.getLabelFont().setColor(shadowColor);
            // The shadow sits two proportional units right of and below the main text, and is
            // drawn first so the main text covers it.
            Assets.getLabelFont().draw(batch, text, getX() + shadowXOffset, getY() + Assets.getLabelFont().getLineHeight() + shadowYOffset);
        }
        Assets.getLabelFont().setColor(getColor());
        Assets.getLabelFont().draw(batch, text, getX(), getY() + Assets.getLabelFont().getLineHeight());

        batch.setShader(tempShader);
    }

    public void setFontSize(float size) {
        // If getProportionalX(5 + size) returns 12, fontScale is 0.7, smoothing is 0.25 / 0.98 ≈
        // 0.255, and the width is 12 per character. text must be set before this runs.
        float characterWidth = ResolutionResolver.getProportionalX(5 + size);
        fontScale = 0.7f * characterWidth / 12.0f;
        fontSmoothing = (0.25f)/(fontScale * 1.4f);
        setWidth(characterWidth * text.length());
    }

    public float getLineHeight() {
        Assets.getCodeFont().getData().setScale(fontScale);
        return Assets.getCodeFont().getLineHeight();
    }
}
