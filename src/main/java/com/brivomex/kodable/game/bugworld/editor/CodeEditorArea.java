/*
 * Lays out an array of CodeLines from the top down inside a fixed-size group, one row per
 * resolution-scaled line height, and draws a bracket beside them for CLASS editors. The
 * constructor attaches each line with the shared click listener and font size. addCodeLine,
 * removeCodeLine and removeCodeLines change the Array and the scene children together, and
 * updateCodeLinePositions re-stacks the rows after removals or when the area moves vertically. The
 * shared ShapeRenderer is fetched lazily once the area is on a stage.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.gameplay.events.EditorEvent;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * An actor representing an editor area that lays out a list of CodeLines.
 */
public class CodeEditorArea extends KGroup {

	// ENUM DECLARATIONS - text colour for each kind of code
	public enum CodeType {
		/**
		 * Each constant carries the colour that getTextColor returns for that kind of code; some
		 * kinds share the same colour.
		 */
		KEYWORD(new Color(0xccccccff)), TEXT(new Color(0xccccccff)),
		PROPERTY(new Color(0x00ffffff)), FUNCTION(new Color(0xfbb03bff)),
		VALUE(new Color(0xffffffff)), CONDITION(new Color(0xff00ffff)),
		LOOP(new Color(0xba8ceaff)), CLAZZNAME(new Color(0xf74f4fff)),
		OBJECT(new Color(0x8cc63fff)), DEADCODE(new Color(0x999999ff));

		private Color textColor;
		private CodeType(Color c) { textColor = c; }
		public Color getTextColor() { return textColor; }
	}
	public enum EditorType {CLASS, OBJECT }

	// CONSTANTS
	public static int SPACES_TO_INDENT = 3;
	/**
	 * Background and border colours that CodeEditor reads when it paints its panel.
	 */
	public static Color UI_COLOR_BACKGROUND = new Color(0.15686275f, 0.16470589f, 0.21176471f, 0.9f);
	public static Color UI_COLOR_BORDER = new Color(0x8954ebff);

	// VARIABLES
	private ShapeRenderer renderer;
	/**
	 * The caller's Array itself is kept and changed in place, so it lists the lines currently
	 * shown, in display order.
	 */
	private Array<CodeLine> code;
	private EditorType editorType;
	private InputListener clickListener;
	/**
	 * Unscaled line height; the constructor overwrites this default with the passed value.
	 */
	private float codeLineHeight = 50;
	/**
	 * This initialiser scales the default of 50; the constructor scales the passed height into
	 * it again.
	 */
	private float propCodeLineHeight = ResolutionResolver.getProportionalY(codeLineHeight);
	private float codeIndent;
	private float codeYOffset;
	private float characterWidth;

	public CodeEditorArea(EditorType editorType, float width, float height, Array<CodeLine> code, InputListener clickListener, float codeIndent, float codeYOffset, float fontSize, float codeLineHeight) {
		this.code = code;
		this.editorType = editorType;
		this.clickListener = clickListener;
		setSize(width, height);
		this.codeIndent = codeIndent;
		this.codeYOffset = codeYOffset;
		this.codeLineHeight = codeLineHeight;
		this.propCodeLineHeight = ResolutionResolver.getProportionalY(codeLineHeight);
		this.renderer = null;

		float topY = getTopY();
		float offset = 0;
		for (CodeLine codeLine : code) {
			addActor(codeLine);
			// Line height is scaled to resolution here, and the y step below uses the same scaled
			// propCodeLineHeight.
			codeLine.setSize(width - codeIndent, ResolutionResolver.getProportionalY(codeLineHeight));
			// Every line gets the one listener passed in by the owner, so selection is handled in
			// a single place.
			codeLine.addListener(clickListener);
			codeLine.setFontSize(fontSize);
			// Lines stack downward from the top: line n sits at topY - n * propCodeLineHeight.
			codeLine.setPosition(codeLine.getIndentLevel() * codeLine.getCharacterWidth(), topY - (propCodeLineHeight * offset));
			offset++;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		float topY = getTopY();
		recoverShapeRenderer();
		if (renderer != null) {

			// The batch must end before the ShapeRenderer begins, and the translate moves shapes
			// into this area's local coordinates because the batch transform is still the
			// parent's.
			batch.end();
			renderer.setProjectionMatrix(batch.getProjectionMatrix());
			renderer.setTransformMatrix(batch.getTransformMatrix());
			renderer.translate(getX(), getY(), 0);

			float barWidth = 1;

			if (editorType.equals(EditorType.CLASS)) {

				// Draw parent bracket line
				renderer.begin(ShapeRenderer.ShapeType.Line);
				Gdx.gl20.glLineWidth(barWidth);
				renderer.setColor(CodeType.CLAZZNAME.getTextColor());
				// The bracket sits a small scaled distance left of the code and runs from the last
				// line's y up to topY - codeLineHeight; for example, 4 lines, a 50 scaled height
				// and topY 400 put its low end at 250.
				float clazzX = -ResolutionResolver.getProportionalX(9);
				renderer.line(clazzX, topY - (code.size - 1) * propCodeLineHeight, clazzX, topY - codeLineHeight);
				renderer.end();
			}

			int offset = 0;
			for (CodeLine codeLine : code){
				if (codeLine.getLineType().equals(CodeLine.LineType.FUNCTION)){
				} else if (codeLine.getLineType().equals(CodeLine.LineType.LOOP)) {
				} else if (codeLine.getLineType().equals(CodeLine.LineType.CONDITION)){
				}
				offset++;
			}

			// The batch restarts before super.draw so the child lines render with it.
			batch.begin();
		}
		super.draw(batch, parentAlpha);
	}

	/**
	 * Rows are placed from the group's top edge downward, so the first line's y equals the area's
	 * height.
	 */
	private float getTopY() { return getHeight(); }

	public void addCodeLine(CodeLine codeLine) {
		codeLine.setSize(getWidth(), ResolutionResolver.getProportionalY(codeLineHeight));
		// The new line goes just below the current last row: with 3 lines and a scaled height of
		// 50, y = topY - 150.
		codeLine.setPosition(0, getTopY() - (propCodeLineHeight * code.size));
		code.add(codeLine);
		addActor(codeLine);
		codeLine.addListener(clickListener);
		// This asks for room for one more row than now exists; for example, 5 lines at 50 scaled
		// gives 300, so an area 250 high fires CODE_RESIZE carrying 300.
		float minHeight = (code.size + 1) * ResolutionResolver.getProportionalY(codeLineHeight);
		if (minHeight > getHeight()) {
			fire(new EditorEvent(EditorEvent.EditorEventType.CODE_RESIZE, minHeight));
		}
	}

	/**
	 * Each line in [start, end) is first detached from the scene, then dropped from the Array;
	 * libGDX removeRange takes an inclusive end, hence end - 1, so start 1 and end 3 removes
	 * indices 1 and 2.
	 */
	public void removeCodeLines(int start, int end) {
		for (int i = start; i < end; i++) {
			code.get(i).remove();
		}
		code.removeRange(start, end - 1);
		updateCodeLinePositions();
	}

	public int getCodeLineCount() { return code.size; }

	public Array<CodeLine> getCode() { return code; }

	public void removeCodeLine(CodeLine removeCodeLine) {
		// Editing is ended before the line leaves the stage, and removeValue with identity true
		// matches this exact instance rather than an equal one.
		removeCodeLine.endEdit();
		removeCodeLine.remove();
		code.removeValue(removeCodeLine, true);
		updateCodeLinePositions();
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		// When Y position is updated, update position for all code lines in the code editor
		updateCodeLinePositions();
	}

	/**
	 * Update positions of all codelines in the editor
	 */
	private void updateCodeLinePositions() {
		// Each row's y depends only on its index, so re-stacking closes any gap left by removed
		// lines.
		float topY = getTopY();
		float offset = 0;
		for (CodeLine codeLine : code) {
			codeLine.setPosition(codeLine.getIndentLevel() * codeLine.getCharacterWidth(), topY - (propCodeLineHeight * offset));
			offset++;
		}
	}

	/**
	 * Recover a reference to the CodeEditorArea's Shape Renderer
	 */
	private void recoverShapeRenderer() {
		// The renderer is taken from BugWorldGame only once the area is on a stage; until then
		// draw skips the bracket but still draws the lines.
		if (renderer == null && getStage() != null)
			renderer = BugWorldGame.getShapeRenderer();
	}
}
