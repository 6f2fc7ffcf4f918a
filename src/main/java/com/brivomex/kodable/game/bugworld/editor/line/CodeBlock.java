/*
 * Renders one run of source text in the shared code font and keeps its actor width equal to its
 * character count times a per-character width, so that a line can lay several blocks side by side.
 * setFontSize derives the character width, the font scale and the shader smoothing from one size.
 * Each draw applies those values to the shared font and shader, then restores the batch's previous
 * shader. A typing offset limits drawing to a prefix of the text, and setCode resets it so the
 * whole text shows again.
 */
package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class CodeBlock extends Actor {
	private String code;
	private CodeEditorArea.CodeType type;
	private KImage sprite;
	private Boolean isSpriteCode = false;
	private Color color;
	private float fontSmoothing;
	/**
	 * This starting value is only used by setCode inside the constructor; the constructor's
	 * setFontSize call then recomputes both it and the width.
	 */
	private float characterWidth = 12;
	private float fontScale;
	/**
	 * -1 means the whole text is drawn; any other value is the number of leading characters drawn,
	 * so 0 draws nothing. A value above the text length makes substring throw.
	 */
	private int codeTypingOffset;

	public CodeBlock(final CodeEditorArea.CodeType type, final String code){
		setType(type);
		setCode(code);
		codeTypingOffset = -1;
		setColor(type.getTextColor());
		setFontSize(12F);
	}
	public CodeBlock(final String code, final Color color){
		setCode(code);
		setColor(color);
		setFontSize(12F);
	}

	@Override
	public void draw(Batch batch , float parentAlpha){
		super.draw(batch,parentAlpha);
		// The font shader is swapped in only for this draw and the previous one is restored, so
		// actors batched after this block render with their own shader.
		ShaderProgram prevShader = batch.getShader();
		batch.setShader(Assets.getFontShader());
		Assets.getFontShader().setUniformf("u_smoothing",fontSmoothing);
		// Color and scale are set on every draw because the font object is shared by all blocks,
		// whose colors and sizes can differ.
		Assets.getCodeFont().setColor(getColor());
		Assets.getCodeFont().getData().setScale(fontScale);
		if(codeTypingOffset == -1){
			// BitmapFont draws downward from the given y, so adding the line height keeps the text
			// inside the actor's bounds.
			Assets.getCodeFont().draw(batch,code,getX(),getY()+Assets.getCodeFont().getLineHeight());
		}else{
			Assets.getCodeFont().draw(batch,code.substring(0,codeTypingOffset),getX(),getY()+Assets.getCodeFont().getLineHeight());
		}
		batch.setShader(prevShader);
	}

	public CodeEditorArea.CodeType getType() {
		return type;
	}

	public void setType(final CodeEditorArea.CodeType type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
		codeTypingOffset = -1;
		setWidth(this.code.length()*characterWidth);
	}

	public void setCodeTypingOffset(int newOffset){
		codeTypingOffset = newOffset;
	}

	public KImage getSprite() {
		return sprite;
	}

	public void setSprite(KImage sprite) {
		this.sprite = sprite;
	}

	public Boolean getIsSpriteCode() {
		return isSpriteCode;
	}

	public void setIsSpriteCode(Boolean isSpriteCode) {
		this.isSpriteCode = isSpriteCode;
	}
	@Override
	public Color getColor(){
		return color;
	}
	@Override
	public void setColor(Color color){
		this.color = color;
	}
	/**
	 * Only text and color are copied; type, sprite and the sprite flag are not carried over.
	 */
	public CodeBlock cloneColorCodeBlock(){
		return new CodeBlock(code,color);
	}

	/**
	 * Example: for size 12, if getProportionalX returned 17 unchanged, characterWidth is 17,
	 * fontScale is 17*0.7/12 ≈ 0.99 and smoothing is 0.15/0.99 ≈ 0.15, so larger text gets
	 * proportionally sharper edges.
	 */
	public void setFontSize(float fontSize){
		characterWidth = ResolutionResolver.getProportionalX(5+fontSize);
		fontScale = characterWidth * 0.7f / 12f;
		fontSmoothing = 0.15f / fontScale;
		setWidth(code.length()*characterWidth);
	}

	public float getLineHeight(){
		// The scale is applied first because the shared font's line height follows whichever scale
		// was set last.
		Assets.getCodeFont().getData().setScale(fontScale);
		return Assets.getCodeFont().getLineHeight();
	}
}
