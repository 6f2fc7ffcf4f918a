/*
 * Builds the inline editor for a property assignment line. A recolored copy of the code blocks is
 * drawn, with a tappable frame over the property name and, once a name exists, another over its
 * bonus value. Tapping the name fires a request to show a selector, and the chosen name comes back
 * as a PropertyEditEvent that rewrites the parent code line. Tapping the value opens a
 * NumberValueEditor, whose PropertyChangedEvents update the bonus block in both the copy and the
 * parent line. onAddedToStage must run once the group is on a stage so it can receive stage-level
 * events, and remove or endEdit detaches that listener.
 */
package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;
import com.brivomex.kodable.game.bugworld.gameplay.events.EditorEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.PropertyChangedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.PropertyEditEvent;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Line editor for an object property and its bonus value
 */
public class PropertyLineEditor  extends LineEditor implements EventListener {

    /**
     * Recolored clones of the incoming blocks; the editor draws and edits these rather than the
     * caller's blocks.
     */
    private Array<CodeBlock> codeCopy;
    private CodeLine codeLine;

    private Button propertyValueButton;
    private Boolean isListeningForEvents = false;
    private String propertyValue;

    private NumberValueEditor valueEditor;
    private float propertyNameWidth;
    private float propertyNameHeight;
    private boolean numberValueAdded;
    private CodeBlock propertyName;
    private CodeBlock propertyBonusValue;
    private Button propertyNameButton;
    private CodeLine editingCodeLine;
    /**
     * The bonus block inside the parent line's own code, kept so value changes are written through
     * to it as well.
     */
    private CodeBlock parentBonusValue;

    private boolean hasPropertyNameSet(){
        return !(propertyName.getCode().isEmpty());
    }

    /**
     * Constructor receiving code and parent codeline and starting
     * pixel on parent codeline for creation
     * @param code representation of code block referencing
     *             object property
     * @param parentCodeLine parent codeline
     * @param offsetX starting pixel for drawing
     */
    public PropertyLineEditor(Array<CodeBlock> code, CodeLine parentCodeLine, float offsetX) {
        super();
        this.editingCodeLine = parentCodeLine;
        this.codeCopy = new Array<CodeBlock>();
        for (CodeBlock codeBlock : code) {
            this.codeCopy.add(codeBlock.cloneColorCodeBlock());
        }
        int offset = 0;
        // When the line starts with an object block, the name sits after the object and the dot at
        // index 2; otherwise it is at index 0.
        if(code.get(0).getType().equals(CodeEditorArea.CodeType.OBJECT)){
            offset = 2;
        }
        this.propertyName = this.codeCopy.get(offset);
        this.propertyName.setColor(Color.WHITE);
        Boolean isPropertyNameChosen = hasPropertyNameSet();
        if(isPropertyNameChosen){
            // The bonus value is three blocks after the name, matching the layout built in handle:
            // name, " = ", base value text, bonus.
            this.propertyBonusValue = this.codeCopy.get(offset + 3);
            this.parentBonusValue = code.get(offset + 3);
            this.propertyName.setColor(Color.WHITE);
        }
        int propertyNameCodeOffset = 3;
        int propertyBonusValueCodeOffset = 3;
        // Sums block text lengths to get character columns, each starting from 3. The name column
        // counts the blocks before the name, and the bonus column counts the blocks up to the
        // bonus. For "bug", ".", "speed", " = ", "5 + ", "0", the name column is 3+3+1 = 7 and the
        // bonus column is 3+3+1+5+3+4 = 19.
        for (int i = 0; i < Math.min(code.size, offset + 3); i++) {
            if (i < offset) {
                propertyNameCodeOffset += code.get(i).getCode().length();
            }
            propertyBonusValueCodeOffset += code.get(i).getCode().length();
        }
        int ninePatchDistance = (int) ResolutionResolver.getProportionalX(12f);
        NinePatch valuePatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld","BugWorld_EditProperty"), ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
        NinePatchDrawable drawableValuePatch = new NinePatchDrawable(valuePatch);
        propertyNameButton = new Button(drawableValuePatch);
        propertyNameButton.setY(ResolutionResolver.getProportionalY(3));
        propertyNameButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                showPropertySelector();
            }
        });
        addActor(propertyNameButton);

        if(isPropertyNameChosen){
            NinePatch propertyPatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld","BugWorld_EditValue"), ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
            NinePatchDrawable drawablePropertyPatch = new NinePatchDrawable(propertyPatch);
            propertyValueButton = new Button(drawablePropertyPatch);
            propertyValueButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    addPropertyValueEditor();
                    numberValueAdded = true;
                }
            });
            propertyValueButton.setY(ResolutionResolver.getProportionalY(3));
            addActor(propertyValueButton);
        }
        this.numberValueAdded = false;
        this.codeLine = new CodeLine(CodeLine.LineType.PROPERTY,this.codeCopy);
        this.codeLine.setX(offsetX);
        addActor(this.codeLine);
        // Shifts the text vertically by the name button's height minus a small margin so it lines
        // up inside the frames.
        this.codeLine.codeYOffset = propertyNameButton.getHeight() - ResolutionResolver.getProportionalY(8f);

        float characterWidth = this.codeLine.getCharacterWidth();
        float padding = 10;
        // Converts the character column to pixels using the line's character width, then moves
        // left by the padding and back by 5 units so the frame surrounds the text. An empty name
        // gets a fixed 50-unit frame so it can still be tapped.
        propertyNameButton.setX(propertyNameCodeOffset*characterWidth
                - ResolutionResolver.getProportionalX(padding) + ResolutionResolver.getProportionalX(5));
        if(this.propertyName.getCode().isEmpty()){
            propertyNameButton.setWidth(ResolutionResolver.getProportionalX(50));
        }else{
            propertyNameButton.setWidth(this.propertyName.getCode().length()*characterWidth + ResolutionResolver.getProportionalX(2*padding) - ResolutionResolver.getProportionalX(15));
        }
        if(isPropertyNameChosen){
            propertyValueButton.setX(propertyBonusValueCodeOffset*characterWidth
                    - ResolutionResolver.getProportionalX(padding) + ResolutionResolver.getProportionalX(5));
            if(hasPropertyNameSet()){
                propertyValueButton.setWidth(ResolutionResolver.getProportionalX(50));
            }else{
                propertyValueButton.setWidth(Math.max(2,propertyBonusValue.getCode().length())*characterWidth 
					+ ResolutionResolver.getProportionalX(2*padding) - ResolutionResolver.getProportionalX(15));
            }
        }
    }

    /**
     * Receives every event that reaches the stage root once registered. It always returns false,
     * so events are never marked handled here.
     */
    @Override
    public boolean handle(Event event) {
        if(event instanceof PropertyChangedEvent){
            PropertyChangedEvent showTowerEvent = (PropertyChangedEvent) event;
            // The amount is written into the local copy and, when known, into the parent line's
            // block.
            this.propertyBonusValue.setCode(showTowerEvent.propertyAmount + "");
            if(this.parentBonusValue != null){
                this.parentBonusValue.setCode(showTowerEvent.propertyAmount + "");
            }
        }else if (event instanceof PropertyEditEvent){
            PropertyEditEvent propertyEditEvent = (PropertyEditEvent) event;
            if(propertyEditEvent.state.equals(PropertyEditEvent.PropertyEditState.ON_PROPERTY_NAME_SELECTED)){
                // A property recorded in onAddedToStage is announced as stopped, and the parent
                // line is cleared before the new content replaces it.
                if(this.propertyValue != null){
                    fire(new EditorEvent(EditorEvent.EditorEventType.PROPERTY_STOP_EDITING, this.propertyValue));
                    editingCodeLine.clearCode();
                }
                final String property = (String) propertyEditEvent.value;
                fire(new EditorEvent(EditorEvent.EditorEventType.PROPERTY_START_EDITING, property));
                final Integer value = (Integer) propertyEditEvent.value2;
                // The new bonus block starts at "0" and is placed into the parent line itself, so
                // later PropertyChangedEvents written to propertyBonusValue land directly in that
                // line. For property "speed" with value 12, the line reads as the object, ".",
                // "speed", " = ", "12 + ", "0".
                this.propertyBonusValue = new CodeBlock(CodeEditorArea.CodeType.VALUE, "0");
                editingCodeLine.updateCode(
                        new Array<CodeBlock>(){{
                            add(new CodeBlock(CodeEditorArea.CodeType.OBJECT, codeCopy.get(0).getCode()));
                            add(new CodeBlock(CodeEditorArea.CodeType.TEXT, "."));
                            add(new CodeBlock(CodeEditorArea.CodeType.PROPERTY, property));
                            add(new CodeBlock(CodeEditorArea.CodeType.TEXT, " = "));
                            add(new CodeBlock(CodeEditorArea.CodeType.TEXT, String.valueOf(value) + " + "));
                            add(propertyBonusValue);
                    }
                }, true);
            }
        }
        return false;
    }

    public void onAddedToStage() {
        // The flag keeps the editor from registering on the stage more than once if this is called
        // repeatedly.
        if (getStage() != null && !isListeningForEvents) {
            getStage().addListener(this);
            isListeningForEvents = true;
        }

        if(!this.propertyName.getCode().isEmpty()){
            // A chosen property with a zero bonus opens the number editor right away instead of
            // waiting for a tap.
            if(this.propertyBonusValue.getCode().equals("0")){
                addPropertyValueEditor();
            }
            this.propertyValue = this.propertyName.getCode();
        }
    }

    @Override
    public boolean remove () {
        // Detaches before super.remove, which clears the stage reference, so that getStage still
        // returns the stage here.
        if (getStage() != null) getStage().removeListener(this);
        return super.remove();
    }

    /**
     * Adds a number value editor group 
	 * for updating the value
     */
    protected void addPropertyValueEditor() {
        // Integer.parseInt throws NumberFormatException if the bonus text is not a plain integer.
        // The editor is added as a child before onAddToStage, which reads its parent to compute
        // the popup location.
        valueEditor = new NumberValueEditor(Integer.parseInt(this.propertyBonusValue.getCode()));
        valueEditor.setX(propertyValueButton.getX());
        valueEditor.setY(propertyValueButton.getY());
        addActor(valueEditor);
        valueEditor.onAddToStage();
    }

    /**
     * On user click, requests the property name selection to be shown
     */
    public void showPropertySelector(){
        // The name button travels with the event as its payload.
        fire(new PropertyEditEvent(PropertyEditEvent.PropertyEditState.SHOW_PROPERTY_NAME_SELECTION, this.propertyNameButton));
    }

    /**
     * Called on editor finish
     */
    @Override
    public void endEdit() {
        // Only drops the stage listener; the editor itself stays in the actor tree.
        if (getStage() != null) getStage().removeListener(this);
    }
}
