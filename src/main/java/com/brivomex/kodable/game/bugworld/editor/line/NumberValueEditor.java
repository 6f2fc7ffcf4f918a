package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.math.Vector2;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Class that represents a floating number editor
 * used for adding values to properties
 */
public class NumberValueEditor extends KGroup {

    NumberValueContentEditor contentEditor;
    int curAmount;

    /**
     * Create NumberValueEditor from specific value
     * @param _curAmount  value to be used by the editor
     */
    public NumberValueEditor(int _curAmount) {
        super();
        curAmount = _curAmount;
    }

    /**
     * Called on editor parent addition to stage
     */
    public void onAddToStage() {
        // The x is taken through parentToLocalCoordinates, but the y below is replaced by a stage
        // coordinate, because the content editor is added straight to the stage.
        Vector2 location = getParent().parentToLocalCoordinates(new Vector2(getX()-ResolutionResolver.getProportionalX(10), getY()));
        Vector2 locationStage = getParent().localToStageCoordinates(new Vector2(getX(), getY()));
        location.y = locationStage.y + ResolutionResolver.getProportionalY(21f);
        location.x -= ResolutionResolver.getProportionalX(30f);
        contentEditor = new NumberValueContentEditor(location, curAmount);
        // With no stage the content editor is created but never shown.
        if (getStage() != null) {
            getStage().addActor(contentEditor);
            contentEditor.toFront();
        }
    }
}
