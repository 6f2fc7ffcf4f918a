/*
 * Builds the class editor screen for towers: a nine-patch panel, a code editor, a file tree of the
 * available towers and a play button. On construction it shows the first available tower's class
 * and highlights that tower in the tree. A TowerMenuSelectEvent passed to handle rebuilds the
 * editor for the tower it carries. Only the code editor is thrown away and recreated on each
 * rebuild; the tree and the button are created once. Pressing play fires a BeginGameEvent from
 * this group, then detaches its listeners and removes the group from its parent.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLineProperty;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginGameEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerMenuSelectEvent;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class BugWorldClazzEditor extends KGroup implements EventListener{
    /**
     * Replaced by a new instance in createCodeEditor on every rebuild, so a reference to an older
     * editor goes stale.
     */
    private CodeEditor codeEditor;
    private BugWorldClazzFileTree towerSelect;
    private BugWorldGameData data;

    public BugWorldClazzEditor(BugWorldGameData data) {
        this.data = data;
        // Inset for all four sides of the panel nine-patch, derived from 20 through
        // getProportionalX and truncated to int.
        int classEditorNinePatchDistance = (int)ResolutionResolver.getProportionalX(20);
        NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld","BugWorld_ClassEditor"),
                classEditorNinePatchDistance,classEditorNinePatchDistance,classEditorNinePatchDistance,classEditorNinePatchDistance);
        NinePatchDrawable drawableBackgroundPatch = new NinePatchDrawable(backgroundPatch);
        Image dialogContainer = new Image(drawableBackgroundPatch);
        // The panel spans the full screen height and all of the width except a proportional
        // 258-unit strip, starting at the group's origin.
        dialogContainer.setWidth(ResolutionResolver.getScreenWidth() - ResolutionResolver.getProportionalX(258));
        dialogContainer.setHeight(ResolutionResolver.getScreenHeight());
        addActor(dialogContainer);

        KImage background = new KImage(Assets.getSpriteTextureRegion("common","blank"));
        // Color(0) is the RGBA8888 value 0, so this full-screen image is fully transparent; it is
        // added after the panel, so it lies above it in draw order.
        background.setColor(new Color(0));
        background.setWidth(ResolutionResolver.getScreenWidth());
        background.setHeight(ResolutionResolver.getScreenHeight());
        addActor(background);

        // Order matters: addTowerSelect sizes the tree from codeEditor's width and height, so the
        // editor must exist first.
        createCodeEditor();
        addTowerSelect();
        addBeginButton();

        Array<TdTower> towers = data.getAvailableTowers();
        // Array.get(0) throws on an empty array, so the game data must offer at least one
        // available tower.
        TdTower firstTower = towers.get(0);
        // Builds the editor directly instead of relying on the event that selectTower fires, then
        // highlights the same tower in the tree.
        updateTowerMenu(firstTower);
        towerSelect.selectTower(firstTower);
    }

    private void createCodeEditor() {
        // Creates a CLASS-type editor with no lines, 626 proportional units wide and the screen
        // height less 40 units tall; the trailing numbers are passed to CodeEditor as they stand.
        codeEditor = new CodeEditor(CodeEditorArea.EditorType.CLASS,new Array<>(),
                null, ResolutionResolver.getProportionalX(626), ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(40),  0, 0,10,50);
        // Offsets the editor 120 units right and 20 units up inside this group, and its line area
        // 20 units inside the editor.
        codeEditor.setPropPosition(120,20);
        codeEditor.getCodeEditorArea().setPropX(20);
        addActor(codeEditor);
    }
    
    /**
     * Detaches the listeners registered on this group; it is called just before the group removes
     * itself once play is pressed.
     */
    private void removeListeners(){
        Array<EventListener> editorEventListeners = getListeners();
        for(EventListener eventListener : editorEventListeners){
            removeListener(eventListener);
        }
    }

    private void addTowerSelect() {
        towerSelect = new BugWorldClazzFileTree(data,codeEditor.getWidth() + ResolutionResolver.getProportionalX(128),codeEditor.getHeight() - ResolutionResolver.getProportionalY(80));
        addActor(towerSelect);
    }
    
    private void addBeginButton(){
       KButton beginRoundButton = new KButton(Assets.getSpriteTextureRegion("bugworld","BugWorld_Play"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Fires while the group is still attached, so the event can bubble up through its
                // ancestors; after remove() the group has no parent for it to reach.
                BugWorldClazzEditor.this.fire(new BeginGameEvent());
                removeListeners();
                remove();
            }
        });
        // Anchors the button to the top-right corner, with its right edge 10 units from the screen
        // edge and its top 22 units below the top of the screen.
        beginRoundButton.setPosition(ResolutionResolver.getScreenWidth() - beginRoundButton.getWidth() - ResolutionResolver.getProportionalY(10),
                ResolutionResolver.getScreenHeight() - beginRoundButton.getHeight() - ResolutionResolver.getProportionalY(22));
        addActor(beginRoundButton);
    }

    /**
     * Reacts only to TowerMenuSelectEvent and returns false for every event, so this listener
     * marks nothing as handled.
     */
    @Override
    public boolean handle(Event event) {
        if(event instanceof TowerMenuSelectEvent){
            TdTower receivedTower = ((TowerMenuSelectEvent) event).tower;
            updateTowerMenu(receivedTower);
        }
        return false;
    }

    public void doNewTowerAnimation() {
        towerSelect.doNewTowerAnimation();
    }

    // Rebuilds the code editor with the class source of the given tower
    private void updateTowerMenu(TdTower tower) {
        // A null tower leaves the current editor untouched.
        if(tower != null) {
            final TdTower finalTower = tower;
            // The old editor is detached and a new, empty one is built, so the previous tower's
            // lines are not left in front of the new ones.
            codeEditor.remove();
            createCodeEditor();
            float fontSize = 9;
            Array<CodeLine> propertyLines = new Array<>();
            Array<CodeBlock> classDef = new Array<CodeBlock>() {{
                add(new CodeBlock(CodeEditorArea.CodeType.KEYWORD, "class "));
                add(new CodeBlock(CodeEditorArea.CodeType.CLAZZNAME, finalTower.getClazzName()));
            }};
            // The extends clause appears only for a non-null, non-empty superclass name; e.g.
            // class A with superclass B gives "class A extends B {", and with an empty superclass
            // just "class A {".
            if(finalTower.getSuperClazzName() != null && !finalTower.getSuperClazzName().isEmpty()) {
                classDef.add(new CodeBlock(CodeEditorArea.CodeType.KEYWORD, " extends "));
                classDef.add(new CodeBlock(CodeEditorArea.CodeType.CLAZZNAME, finalTower.getSuperClazzName()));
            }
            classDef.add(new CodeBlock(CodeEditorArea.CodeType.TEXT, " {"));
            CodeLine clazzDefinition = new CodeLine(CodeLine.LineType.CLASS_DEFINITION, classDef);
            clazzDefinition.setFontSize(fontSize);
            codeEditor.addCodeLine(clazzDefinition);

            // The class header is already added above, so putting it in this list too adds it a
            // second time in the loop below: the same actor moves from the area's first row, which
            // CodeEditorArea lays out above its top edge, to the second, the frame's first line.
            propertyLines.add(clazzDefinition);            
            // The lines that follow are an indented constructor() { line, one property line for
            // each editable property, the indented closing brace, the tower's method lines and the
            // final class brace.
            propertyLines.add(new CodeLine(CodeLine.LineType.TEXT, new Array<CodeBlock>() {{
                add(new CodeBlock(CodeEditorArea.CodeType.TEXT, "constructor() {"));
            }}, 1));
            Array<String> properties = tower.getEditableProperties();
            for(String property : properties) {
                // The constructor shows each property's current value, while BugWorldConsoleStats
                // shows the edited value.
                int codeLineValue = tower.getPropertyCurrentValue(property);
                CodeLineProperty codeLineProperty = new CodeLineProperty(property, codeLineValue);
                propertyLines.add(codeLineProperty);
            }
            propertyLines.add(new CodeLine(CodeLine.LineType.TEXT, new Array<CodeBlock>() {{
                add(new CodeBlock(CodeEditorArea.CodeType.TEXT, "}"));
            }}, 1));
            
            for(CodeLine codeLine : propertyLines) {
                codeLine.setFontSize(fontSize);
                codeEditor.addCodeLine(codeLine);
            }
            
            // These lines come from the tower itself, so their font size is set on those same
            // objects each time the editor is rebuilt.
            Array<CodeLine> clazzMethodCode = tower.getMethodDefinitions();
            for(CodeLine codeLine : clazzMethodCode) {
                codeLine.setFontSize(fontSize);
                codeEditor.addCodeLine(codeLine);
            }

            // The closing class brace is built without the indent argument that the inner braces
            // use.
            codeEditor.addCodeLine(new CodeLine(CodeLine.LineType.TEXT, new Array<CodeBlock>() {{
                add(new CodeBlock(CodeEditorArea.CodeType.TEXT, "}"));
            }}));
        }
    }
}
