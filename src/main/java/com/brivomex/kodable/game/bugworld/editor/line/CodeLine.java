package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;
import com.brivomex.kodable.game.bugworld.gameplay.events.CodeTypingStartEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CodeTypingStopEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.EditorEvent;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Line of code that is assembled by several code blocks
 */
public class CodeLine extends KGroup {
	/**
	 * Type of line of code being stored
	 */
	protected LineType lineType;
	/**
	 * Vertical offset applied to every block when setFontSize lays the blocks out; editors set it
	 * to sit the text inside their button.
	 */
	public float codeYOffset;

	/**
	 * TYPES OF LINES OF CODE IN BUGWORLD
	 */
	public enum LineType {
		/**
		 * Lines with a null sprite name get no line icon.
		 */
		TEXT(null),
		CLASS_DEFINITION(null),
		FUNCTION("BugWorld_Function"),
		PROPERTY("BugWorld_Property"),
		LOOP("BugWorld_Loop"),
		CONDITION("BugWorld_Condition"),
		CREATE_INSTANCE("BugWorld_Object");

		private String spriteName;
		LineType(String spriteName) {
			this.spriteName = spriteName;
		}

		public TextureRegion getSprite(){
			return (spriteName!=null)?(Assets.getSpriteTextureRegion("bugworld",spriteName)):(null);
		}
	}
	/**
	 * Sets the indent level of the code in the line
	 */
	private int indentLevel = 0;
	/**
	 * Array with of code blocks on the line
	 */
	protected Array<CodeBlock> code;

	private float characterWidth;
	private float fontSize;
	private Boolean editable = false;
	private Boolean draggable = false;
	private Boolean deletable = false;
	private Boolean deadCode = false;
	private KImage classBackground;
	private KImage deleteIcon;
	private KImage lineIcon;
	private LineEditor editor;
	private float typingSpeed = .04f;
	private float showNextCharacterCountdown = typingSpeed;
	private float CURSOR_BLINK_DELAY = .4f;
	private float blinkCursorCountdown = CURSOR_BLINK_DELAY;
	private boolean showCursor=false;
	private boolean animatingTyping=false;
	/**
	 * Index of the last revealed character; -4 only holds until the first startAnimatingTyping
	 * call resets it.
	 */
	private int currentAnimationCharacter=-4;
	private Vector2 codeLocation = new Vector2(0,0);
	private Vector2 stageLocation = new Vector2(0, 0);
	private ShapeRenderer renderer;

	private Action onAnimationCompletedAction;

	public CodeLine(){
		this(LineType.CLASS_DEFINITION,new Array<CodeBlock>());
	}

	/**
	 * Creates a Line of Code with custom displays
	 */
	public CodeLine(final Array<CodeBlock> code){
		this(LineType.TEXT,code);
	}
	/**
	 * Creates a Line of Code with custom displays
	 * @param type Type of line of code
	 * @param code Array of code block elements
	 */
	public CodeLine(final LineType type, final Array<CodeBlock> code){
		this(type, code,0);
	}
	/**
	 * Creates a Line of Code with custom displays
	 * @param type Type of line of code
	 * @param code Array of code block elements
	 * @param indentLevel Indent level of the line of code
	 */
	public CodeLine(final LineType type, final Array<CodeBlock> code,final int indentLevel){
		this(type, code,indentLevel,false);
	}
	/**
	 * Creates a Line of Code with variable displays to be an editable property on the code line
	 * @param type Type of line of code
	 * @param code Array of code block elements
	 * @param indentLevel Indent level of the line of code
	 */
	public CodeLine(final LineType type, final Array<CodeBlock> code,final int indentLevel ,boolean setMinWidth){
		this.lineType = type;
		this.code = code;
		this.indentLevel = indentLevel;
		// The shape renderer is fetched lazily in draw once the line is on a stage and animating.
		renderer = null;

		classBackground = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
		addActor(classBackground);

		deleteIcon = new KImage(Assets.getSpriteTextureRegion("common","code_delete"));
		deleteIcon.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				fire(new EditorEvent(EditorEvent.EditorEventType.DELETE_CODELINE,CodeLine.this));
			}
		});
		addActor(deleteIcon);

		// The line is laid out with font size 0 here, because the real size is only applied after
		// the icon exists.
		updateCode(code, false);
		if(this.lineType.getSprite()!=null){
			lineIcon = new KImage(this.lineType.getSprite());
			// The icon sits after the indent, at proportional 5 plus one character width per
			// indent level.
			lineIcon.setPosition(ResolutionResolver.getProportionalX(5)+characterWidth*indentLevel, -ResolutionResolver.getProportionalY(0));
			addActor(lineIcon);
		}
		for(final CodeBlock block : code){
			addActor(block);
		}
        // This is the second layout pass; it now includes the icon width in block positions.
        setFontSize(12F);
	}

	@Override
	public void act(float delta){
		if(animatingTyping) {
			// Advances one character every typingSpeed seconds, so larger values type more slowly.
			showNextCharacterCountdown -= delta;
			if(showNextCharacterCountdown<=0){
				currentAnimationCharacter++;
				showNextCharacterCountdown=typingSpeed;
			}
		}
		blinkCursorCountdown-=delta;
		if(blinkCursorCountdown<=0){
			showCursor = !showCursor;
			blinkCursorCountdown=CURSOR_BLINK_DELAY;
		}
		super.act(delta);
	}

	public void draw(Batch batch, float parentAlpha){
		super.draw(batch,parentAlpha);
		recoverShapeRenderer();
		//Figure out where the cursor (if visible) should go.
		int currentCodeLength = 0;
		float cursorOffset = 0;
		Boolean typingAnimationCompleted = true;
		if(editor==null) {
			// Reveal pass: blocks fully before the counter stay whole, the block holding the
			// counter is cut to it, and later blocks show nothing. Any cut or hidden block keeps
			// the animation running.
			if(animatingTyping){
				int offset = indentLevel;
				//Set the blending of the text.
				for (final CodeBlock block : code) {
					if (currentCodeLength<currentAnimationCharacter) {
						block.getColor().a = parentAlpha;
						String toShow = block.getCode();
						if(animatingTyping && (toShow.length() + currentCodeLength >= currentAnimationCharacter)){
							toShow = toShow.substring(0, currentAnimationCharacter - currentCodeLength);
							block.setCodeTypingOffset(currentAnimationCharacter-currentCodeLength);
							typingAnimationCompleted = false;
						}
						offset += toShow.length();
						cursorOffset = offset + toShow.length();
						currentCodeLength += toShow.length();
					}else{
						typingAnimationCompleted = false;
						block.setCodeTypingOffset(0);
					}
				}
			}
		}

		//We go through the code blocks in this line and check if they are dead code. If so, we set their color.
		for (final CodeBlock block : code) {
			if (deadCode) {
				block.setColor(CodeEditorArea.CodeType.DEADCODE.getTextColor());
			}
		}

		// Step back one character so the counter rests on the last typed character.
		if(animatingTyping && typingAnimationCompleted){
			animatingTyping = false;
			currentAnimationCharacter--;
			if(onAnimationCompletedAction!=null){
				onAnimationCompletedAction.act(0);
			}
			fire(new CodeTypingStopEvent());
		}
		// The batch must be ended before the ShapeRenderer draws and begun again afterwards. The
		// cursor X is the counter plus 3 character widths.
		if(renderer!=null && animatingTyping && showCursor && cursorOffset!=0) {
			batch.end();
			renderer.setProjectionMatrix(batch.getProjectionMatrix());
			renderer.setTransformMatrix(batch.getTransformMatrix());
			Gdx.gl20.glLineWidth(2);
			renderer.begin(ShapeRenderer.ShapeType.Line);
			Gdx.gl20.glLineWidth(2);
			renderer.setColor(Color.WHITE);
			stageLocation.x = getX();
			stageLocation.y = getY();
			renderer.line(stageLocation.x+(currentAnimationCharacter+3) * characterWidth, stageLocation.y - ResolutionResolver.getProportionalY(5), stageLocation.x+(currentAnimationCharacter+3) * characterWidth, stageLocation.y + ResolutionResolver.getProportionalY(35));
			renderer.end();
			batch.begin();
		}
	}
	/**
	 * Updates and recalculates the code
	 * @param code Code to assign to the line
	 */
	public void updateCode(final Array<CodeBlock> code, final Boolean editMode){
		// Old blocks are detached before the new array is adopted, so the group never keeps stale
		// actors.
		for(final CodeBlock old : this.code){
			old.remove();
		}
		this.code = code;
		for(final CodeBlock block : code){
			addActor(block);
		}
		setFontSize(fontSize);
		// Any open editor is closed first; beginEdit is called again only when editMode is true.
		endEdit();
		if(editMode){
			beginEdit();
		}
	}

	public void setSize(float width, float height){
		classBackground.setWidth(width);
		classBackground.setHeight(height);
		setWidth(width);
		setHeight(height);
		classBackground.setY(0);
		deleteIcon.setY(ResolutionResolver.getProportionalY(7));
		deleteIcon.setX(classBackground.getWidth()-deleteIcon.getWidth());
	}
	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public Boolean getDraggable() {
		return draggable;
	}

	public void setDraggable(Boolean draggable) {
		this.draggable = draggable;
	}

	public Boolean getDeletable() {
		return deletable;
	}

	public void setDeletable(Boolean deletable) {
		this.deletable = deletable;
	}

	public LineType getLineType() {
		return lineType;
	}

    /**
     * This Function is to make an available line of Code become an editable property.
     */
    public void beginEdit(){
		if(editable){
			// An opaque grey background marks editing; endEdit sets the same colour with zero
			// alpha.
			classBackground.setColor(new Color(0x666666ff));
			if(deletable)
				deleteIcon.setVisible(true);
			if(lineType.equals(LineType.PROPERTY)){
				//Create a new PropertyLineEditor.
				PropertyLineEditor pEdit = new PropertyLineEditor(code, this, getX());
				//The PropertyLineEditor has the same outward appearance as the base codeline. Therefore if one begins editing from a
				// certain X location in the stage than the propertyLineEditor must be placed relative to that X in the same location.
				pEdit.setX(-getX());
				editor = pEdit;
				editor.setName("lineEditor");
				//Here the Codeline becomes the parent of the property line editor.
				addActor(editor);
				pEdit.onAddedToStage();
			} else if(lineType.equals(LineType.CREATE_INSTANCE)){
				//we create a CreateInstanceEditor which is similar to a property in that it changes the look of an available codeline.
				CreateInstanceEditor cIEdit = new CreateInstanceEditor(code,getX() - codeLocation.x);
				cIEdit.setX(-getX() + codeLocation.x);
				cIEdit.setName("lineEditor");
				addActor(cIEdit);
				editor = cIEdit;
			}
			fire(new EditorEvent(EditorEvent.EditorEventType.ON_BEGIN_CODELINE_EDIT,this));

			//find if there are code blocks that have sprites on them and hide them
            for(CodeBlock codeBlock : code){
                // Sprite-backed blocks are hidden while an editor overlays the line and shown
                // again in endEdit.
                if(codeBlock.getIsSpriteCode()){
                    codeBlock.getSprite().setVisible(false);
                }
            }
		}
	}
	public void endEdit(){
		classBackground.setColor(new Color(0x66666600));
		deleteIcon.setVisible(false);
		if(editor!=null){
			editor.endEdit();
			editor.remove();
			editor = null;
			// The end event fires only when an editor was actually open.
			fire(new EditorEvent(EditorEvent.EditorEventType.ON_END_CODELINE_EDIT));
		}
		//find if there are code blocks that have sprites on them and show them now that we've ended editing
		for(CodeBlock codeBlock : code){
			if(codeBlock.getIsSpriteCode()){
				codeBlock.getSprite().setVisible(true);
			}
		}
	}

	public LineEditor getEditor(){
		return editor;
	}

	/**
	 * Starts animating the typing
	 */
	public void startAnimatingTyping(Action onAnimationCompleted){
		onAnimationCompletedAction = onAnimationCompleted;
		animatingTyping = true;
		currentAnimationCharacter=0;
		for(CodeBlock codeBlock : code){
			codeBlock.setCodeTypingOffset(0);
		}
		fire(new CodeTypingStartEvent());
	}

	public Array<CodeBlock> getCode() {
		return code;
	}

	/**
	 * Sets the delay between typed characters, in seconds
	 */
	public void setTypingSpeed(float typingSpeed){
		this.typingSpeed = typingSpeed;
	}

	public void startAnimatingTypingAtEndOfCodeBlock(Action onAnimationCompleted, int codeBlockIndex){
		startAnimatingTyping(onAnimationCompleted);
		int currentIndex=0;
		int i=0;
		for(CodeBlock codeBlock : code){
			// Blocks before the index are shown whole (-1), and typing resumes at the sum of their
			// lengths.
			if(i<codeBlockIndex){
				currentIndex+=codeBlock.getCode().length();
				codeBlock.setCodeTypingOffset(-1);
			}else{
				codeBlock.setCodeTypingOffset(0);
			}
			i++;
		}
		currentAnimationCharacter=currentIndex;
		animatingTyping=true;
	}

	public void setFontSize(float fontSize){
		this.fontSize = fontSize;
		this.characterWidth = ResolutionResolver.getProportionalX(fontSize+5);
		int offset = indentLevel;
		// The gap after the icon uses the inverse proportional X of 5, unlike the forward mapping
		// used elsewhere.
		float lineIconWidth = (lineIcon==null)?(0):(lineIcon.getWidth()+ ResolutionResolver.getInvProportionalX(5));
		for(CodeBlock block : code){
            block.setFontSize(fontSize);
            // Blocks are placed on a fixed character grid: each one starts at its cumulative
            // character count times the character width, after the indent and icon.
            block.setPosition(offset*characterWidth+lineIconWidth, codeYOffset);
			offset += block.getCode().length();
		}
		if(code.size>0) {
			// Line height is taken from the first block only; an empty line keeps its previous
			// height.
			setHeight(code.get(0).getLineHeight());
		}
	}

	public float getWidth(){
		// Width is the icon width plus the text width; the indent and icon gap are not counted.
		float totalWidth = (lineIcon==null)?(0):(lineIcon.getWidth());
		for(CodeBlock block : code){
			totalWidth += block.getCode().length()*characterWidth;
		}
		return totalWidth;
	}

	public float getIndentLevel() {
		return indentLevel;
	}

	public float getCharacterWidth(){
		return characterWidth;
	}
	public Boolean getDeadCode(){
		return deadCode;
	}

	public void setDeadCode(Boolean deadCode) {
		this.deadCode = deadCode;
	}

	/**
	 * Clears off code line of all it's codeBlocks
	 */
	public void clearCode(){
		for(CodeBlock block : code){
			block.remove();
		}
		// The detached blocks are discarded without being replaced, so setFontSize and draw then
		// see an empty line.
		code= new Array<CodeBlock>();
	}

	private void recoverShapeRenderer(){
		if(renderer==null){
			if(getStage()!=null && animatingTyping){
				renderer = BugWorldGame.getShapeRenderer();
			}
		}
	}
}
