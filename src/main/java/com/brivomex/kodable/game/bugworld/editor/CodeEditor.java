package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.gameplay.events.EditorEvent;
import com.brivomex.kodable.gfx.KGroup;

/**
 * This actor displays a visual representation of the code and also handles the logic for selected
 * lines. This class delegates the actual adding or removing of lines to the codeEditorArea
 */

public class CodeEditor extends KGroup implements EventListener {

	// PROPERTY VARIABLES
	protected CodeLine selectedLine;

	// UI Variables
	private ShapeRenderer renderer;
	private CodeEditorArea classEditor;
	private CodeEditorArea functionEditor;

	/**
	 * Constructor
	 * @param editorType Type of code being displayed
	 * @param propertyCode Array of code lines to display in the property editor
	 * @param functionCode Array of code lines to display in the function editor. If this is null, only the property code
	 *                     editor displays
	 * @param width editor width in pixels
	 * @param height editor height in pixels
	 * @param codeIndent the number of pixels to indent the CodeLines
	 * @param codeYOffset Y offset passed on to the editor areas
	 * @param fontSize font size to use for all CodeLines
	 * @param codeLineHeight Height of each individual CodeLine
	 */
	public CodeEditor(CodeEditorArea.EditorType editorType, Array<CodeLine> propertyCode, Array<CodeLine> functionCode,
					  float width, float height, float codeIndent, float codeYOffset, float fontSize, float codeLineHeight) {
		setWidth(width);
		setHeight(height);

		// Create click listener
		InputListener clickListener = createCodeClickListener();
		// A null functionCode turns the layout into a single full-height property editor;
		// otherwise the height is split in half.
		Boolean useFunctionCodeEditor = functionCode != null;

		// Calculate size of classEditor height
		float classEditorHeight = height;
		if (useFunctionCodeEditor) {
			classEditorHeight = height / 2;
		}

		// Calculate Y position of classEditor
		float classEditorY = 0;
		if (useFunctionCodeEditor) {
			// With two editors the class editor takes the upper half, e.g. height 600 places it at
			// y 300 with height 300.
			classEditorY = height / 2;
		}

		classEditor = new CodeEditorArea(editorType,  width, classEditorHeight, propertyCode, clickListener, codeIndent, codeYOffset, fontSize, codeLineHeight);
		classEditor.setY(classEditorY);
		classEditor.setX(classEditor.getX());
		renderer = null;
		addActor(classEditor);

		if (functionCode != null) {
			// The function editor keeps the default y of 0, so it fills the lower half beneath the
			// class editor.
			functionEditor = new CodeEditorArea(editorType, width, classEditorHeight, functionCode, clickListener, codeIndent, codeYOffset, fontSize, codeLineHeight);
			addActor(functionEditor);
		}

		// The editor listens to its own events so selectedLine follows begin and end edit events
		// fired from below.
		addListener(this);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The renderer is fetched lazily because no stage is attached during construction; nothing
		// is drawn until it is.
		recoverShapeRenderer();

		// Draw background + border
		if (renderer != null) {

			// Draw background
			batch.end();
			renderer.setProjectionMatrix(batch.getProjectionMatrix());
			renderer.setTransformMatrix(batch.getTransformMatrix());
			// The translate moves the background into group-local coordinates, so the rect begins
			// at 0,0.
			renderer.translate(getX(), getY(), 0);
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			renderer.begin(ShapeRenderer.ShapeType.Filled);
			renderer.setColor(CodeEditorArea.UI_COLOR_BACKGROUND);
			renderer.rect(0, 0, getWidth(), getHeight());
			renderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			// The batch restarts before super.draw because child actors draw through it.
			batch.begin();

			// Draw code
			super.draw(batch, parentAlpha);
			batch.end();

			// Draw border
			renderer.setProjectionMatrix(batch.getProjectionMatrix());
			// The transform is set again without translating, so the border uses getX and getY
			// directly.
			renderer.setTransformMatrix(batch.getTransformMatrix());
			renderer.begin(ShapeRenderer.ShapeType.Line);
			Gdx.gl20.glLineWidth(4);
			renderer.setColor(CodeEditorArea.UI_COLOR_BORDER);
			renderer.rect(getX(), getY(), getWidth(), getHeight());
			renderer.end();
			batch.begin();
		}
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof EditorEvent) {
			EditorEvent e = (EditorEvent) event;
			if (e.eventType.equals(EditorEvent.EditorEventType.ON_END_CODELINE_EDIT))
				selectedLine = null;
			else if (e.eventType.equals(EditorEvent.EditorEventType.ON_BEGIN_CODELINE_EDIT))
				selectedLine = e.codeLine;
		}
		// Returning false leaves the event unhandled, so other listeners still receive it.
		return false;
	}

	/**
	 * Returns a InputListener to control selecting and deselecting CodeLines
	 *
	 * @return listener that toggles the selection of the clicked CodeLine
	 */
	private InputListener createCodeClickListener() {
		return new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				boolean isSelectedLine = false;
				// Touches landing on buttons inside a line are ignored, so those buttons handle
				// their own input.
				if (!(event.getTarget() instanceof Button)) {
					// The listener is only attached to CodeLines, which makes this cast hold.
					CodeLine clickedLine = (CodeLine) event.getListenerActor();
					if (selectedLine != null && selectedLine.equals(clickedLine))
						isSelectedLine = true;
					// The "was selected" flag is kept before selectedLine is cleared, so clicking
					// the active line just deselects it.
					Boolean isUnselect = isSelectedLine;
					// If there is a current selected codeline, always end editing
					if (selectedLine != null) {
						selectedLine.endEdit();
						selectedLine = null;
					}
					// If user wants to select the new codeline, begin string edit
					if (!isUnselect) {
						clickedLine.beginEdit();
						selectedLine = clickedLine;
					}
					// Any touch that is not on a button returns true, which claims the touch
					// whether it selects or deselects.
					isSelectedLine = true;
				}

				return isSelectedLine;
			}
		};
	}

	/**
	 * Any line already being edited ends first, so at most one line is in edit mode.
	 */
	public void selectLine(CodeLine code) {
		if (selectedLine != null)
			selectedLine.endEdit();
		code.beginEdit();
		selectedLine = code;
	}

	// ================================
	// DELEGATED METHODS TO CODEAREA ||
	// ================================

	/**
	 * Add the specified codeLine to the editor
	 *
	 * @param codeLine the CodeLine to add
	 */
	public void addCodeLine(CodeLine codeLine) {
		// Every add, remove and count delegates to the class editor only and never touches the
		// function editor.
		classEditor.addCodeLine(codeLine);
		fire(new EditorEvent(EditorEvent.EditorEventType.ON_CODE_LINE_ADDED));
	}

	/**
	 * Remove CodeLines in the CodeEditor in the interval of linesToRemove(Start,End)
	 *
	 * @param start Start of code to remove (inclusive)
	 * @param end   End of code to remove (exclusive)
	 */
	public void removeCodeLines(int start, int end) {
		// end is exclusive; the event fires after the lines are removed.
		classEditor.removeCodeLines(start, end);
		fire(new EditorEvent(EditorEvent.EditorEventType.ON_CODE_LINE_DELETED));
	}

	/**
	 * Returns the number of CodeLines currently in the editor
	 *
	 * @return the number of CodeLines currently in the editor
	 */
	public int getCodeLineCount() {
		return classEditor.getCodeLineCount();
	}

	/**
	 * Returns an array of code lines in the visual editor
	 */
	public Array<CodeLine> getCode() {
		return classEditor.getCode();
	}

	/**
	 * Remove the passed codeLine from the codeEditor
	 *
	 * @param codeLine the CodeLine to remove
	 */
	public void removeCodeLine(CodeLine codeLine) {
		classEditor.removeCodeLine(codeLine);
		fire(new EditorEvent(EditorEvent.EditorEventType.ON_CODE_LINE_DELETED));
	}

	/**
	 * Returns the current CodeEditorArea
	 * @return the current CodeEditorArea
	 */
	public CodeEditorArea getCodeEditorArea() {
		return classEditor;
	}

	/**
	 * Delegated clearCode method to codeEditorArea
	 */
	public void clearCode() { if (classEditor.getCodeLineCount() > 0) removeCodeLines(0, classEditor.getCodeLineCount()); }

	/**
	 * Recover a reference to the Code Editor's ShapeRenderer
	 */
	private void recoverShapeRenderer() {
		if (renderer == null && getStage() != null)
			renderer = BugWorldGame.getShapeRenderer();
	}
}
