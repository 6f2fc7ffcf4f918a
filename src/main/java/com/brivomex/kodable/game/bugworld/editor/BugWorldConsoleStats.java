/*
 * Shows a read-only card for one tower on a stretched nine-patch background: its variable name,
 * class icon, class name and one line for each editable property with its edited value. Each call
 * to updateTowerStats throws away the previous content group and builds a new one. Both size
 * setters keep the background the same size as the group.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTowerClazzIcon;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class BugWorldConsoleStats extends KGroup {

    private KGroup contentContainer;
    /**
     * Base font size; the variable name line uses two points more.
     */
    private float fontSize = 8;
    private Image background;

    public BugWorldConsoleStats() {
        int classEditorNinePatchDistance = (int)ResolutionResolver.getProportionalX(20);
        NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("bugworld","BugWorld_ClassEditor"),
                classEditorNinePatchDistance,classEditorNinePatchDistance,classEditorNinePatchDistance,classEditorNinePatchDistance);
        NinePatchDrawable drawableBackgroundPatch = new NinePatchDrawable(backgroundPatch);
        background = new Image(drawableBackgroundPatch);
        // Sized from the group's size at construction; setSize and setPropSize resize it later.
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        addActor(background);

    }

    public void updateTowerStats(final TdTower tower) {
        // Discards the previous tower's content so that repeated calls don't stack lines.
        clearContent();
        contentContainer = new KGroup();
        addActor(contentContainer);

        float offsetX = ResolutionResolver.getProportionalX(-30);
        // Rows are measured down from 24 units below the top edge of the group.
        float offsetY = getHeight() - ResolutionResolver.getProportionalY(24);

        CodeLine variableName = new CodeLine(CodeLine.LineType.CREATE_INSTANCE, new Array<CodeBlock>() {{
            add(new CodeBlock(CodeEditorArea.CodeType.OBJECT, tower.getVariableName()));
        }});
        variableName.setFontSize(fontSize + 2);
        contentContainer.addActor(variableName);
        variableName.codeYOffset = ResolutionResolver.getProportionalY(50);
        variableName.setPosition(getX() - offsetX, ResolutionResolver.getProportionalY(-40) + offsetY);

        // No child of the container receives touch input, so the card stays read-only.
        contentContainer.setTouchable(Touchable.disabled);

        TdTowerClazzIcon clazzIcon = new TdTowerClazzIcon(tower, false);
        clazzIcon.setPosition(ResolutionResolver.getProportionalX(20),ResolutionResolver.getProportionalY(60) + offsetY);
        contentContainer.addActor(clazzIcon);
        CodeLine towerStats = new CodeLine(new Array<CodeBlock>() {{
            add(new CodeBlock(CodeEditorArea.CodeType.CLAZZNAME, tower.getClazzName()));
        }});
        towerStats.setFontSize(fontSize);
        contentContainer.addActor(towerStats);
        towerStats.setPosition(getX() - offsetX + ResolutionResolver.getProportionalX(20),ResolutionResolver.getProportionalY(30) + offsetY);

        Array<String> editableProperties = tower.getEditableProperties();
        int i=0;
        for(final String property : editableProperties){
            CodeLine propertyCode = new CodeLine(CodeLine.LineType.PROPERTY, new Array<CodeBlock>() {{
                add(new CodeBlock(CodeEditorArea.CodeType.PROPERTY, property));
                add(new CodeBlock(CodeEditorArea.CodeType.TEXT, ":"));
                // Shows the edited value, while the class editor's constructor shows the current
                // one.
                add(new CodeBlock(CodeEditorArea.CodeType.VALUE, "" + tower.getPropertyEditedValue(property)));
            }}, 1);
            propertyCode.setFontSize(fontSize);
            contentContainer.addActor(propertyCode);
            propertyCode.codeYOffset = ResolutionResolver.getProportionalY(50);
            // Each property sits 40 units below the one before it, starting 80 units below
            // offsetY; e.g. the third property (i = 2) lands at offsetY - 80 - 80 units.
            propertyCode.setPosition(getX() - offsetX, ResolutionResolver.getProportionalY(-80) + offsetY - ResolutionResolver.getProportionalY(40) * i);
            i++;
        }
    }

    public void clearContent() {
        // No container exists yet on the first call.
        if(contentContainer != null) {
            contentContainer.remove();
        }
    }

    /**
     * Both size overrides stretch the background to the group's new size, whichever unit the
     * caller uses.
     */
    @Override
    public void setPropSize(float width, float height) {
        super.setPropSize(width, height);
        background.setSize(getWidth(), getHeight());
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        background.setSize(getWidth(), getHeight());
    }
}
