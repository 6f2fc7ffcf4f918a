/*
 * Uses the same drawing scheme as the shaded label, but with the thin label font, a fixed line
 * height and a smoothing that depends on size.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.brivomex.kodable.assets.Assets;

public class KShaderThinLabel extends KActor {
    private Color shadowColor;
    private float shadowXOffset;
    private float shadowYOffset;
    private String text;
    private float fontScale;
    private float fontSmoothing;
    public KShaderThinLabel(String t, float size) {
        text = t;
        setFontSize(size);
    }
    public KShaderThinLabel(String t, float size, Color shadowC) {
        text = t;
        shadowColor = shadowC;
        shadowXOffset = ResolutionResolver.getProportionalX(2);
        shadowYOffset = -ResolutionResolver.getProportionalY(2);
        setFontSize(size);
    }

    @Override
    public void draw(Batch batch, float v) {
        super.draw(batch, v);
        Assets.getThinLabelFont().getData().setScale(fontScale);
        ShaderProgram tempShader = batch.getShader();
        batch.setShader(Assets.getFontShader());
        Assets.getFontShader().setUniformf("u_smoothing", fontSmoothing);
        // The line height is forced to 140 on every draw, after the scale is set and before it
        // places both the shadow and the text.
        Assets.getThinLabelFont().getData().setLineHeight(140);
        if(shadowColor != null) {
            Assets.getThinLabelFont().setColor(shadowColor);
            Assets.getThinLabelFont().draw(batch, text, getX() + shadowXOffset, getY() + Assets.getThinLabelFont().getLineHeight() + shadowYOffset);
        }
        Assets.getThinLabelFont().setColor(getColor());
        Assets.getThinLabelFont().draw(batch, text, getX(), getY() + Assets.getThinLabelFont().getLineHeight());

        batch.setShader(tempShader);
    }

    public void setFontSize(float size) {
        // Each character is a quarter of the size wide in proportional units. The smoothing
        // divisor is 3.2, and small sizes reduce the smoothing further.
        float characterWidth = ResolutionResolver.getProportionalX(size/4);
        fontScale = 0.7f * characterWidth / 12.0f;
        fontSmoothing = (0.25f)/(fontScale * 3.2f);
        // Sizes below 9 scale the smoothing by 0.62, and sizes from 9 up to but not including 11
        // scale it by 0.82. For size 8, if getProportionalX(2) returns 2, fontScale ≈ 0.117 and
        // smoothing ≈ 0.25 / 0.373 ≈ 0.670, which becomes 0.670 × 0.62 ≈ 0.415.
        if(size < 9) {
            fontSmoothing *= 0.62f;
        } else if (size < 11){
            fontSmoothing *= 0.82f;
        }
        setWidth(characterWidth * text.length());
    }

    public float getLineHeight() {
        Assets.getCodeFont().getData().setScale(fontScale);
        return Assets.getCodeFont().getLineHeight();
    }
}
