/*
 * A modal libGDX Dialog that cannot be moved or resized, styled from the given skin. Its title
 * becomes a centred white label, text lines become centred black body labels, and buttons use the
 * orange style at a fixed design size. Before drawing itself, it paints a half-transparent black
 * full-screen table, unless hideBg has been called.
 */
package com.brivomex.kodable.gfx.dialogs;

import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalX;
import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalY;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.ScreenSize;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;

public class CustomDialog extends Dialog {

    private boolean drawBg = true;
    private Skin skin;
    private KTable bg;

    public CustomDialog(String title, Skin skin, String type) {
        super(title, skin);
        getTitleLabel().setAlignment(Align.center);
        this.skin = skin;
        // Runs after skin is stored, so the button-table defaults and padding are set before any
        // buttons are added.
        initialize();
        getTitleTable().clear();
        getTitleTable().add(new KLabel(title, "h4-font", Color.WHITE));

        bg = new KTable();
        bg.fullScreen();
        bg.setBackgroundColor(new Color(0, 0, 0, .5f));
    }

    public CustomDialog(String title, Skin skin) {
        this(title, skin, "default");
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        // bg is not a child actor. It is drawn here by hand, behind the dialog, and the stage
        // never lays it out or hit-tests it.
        if(drawBg)
            bg.draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    private void initialize() {

        padTop(getProportionalX(60));

        getButtonTable().defaults().height(getProportionalX(50));

        setModal(true);
        setMovable(false);
        setResizable(false);

        padBottom(ScreenSize.getProportional(30f));
    }

    @Override
    public CustomDialog text(String text) {
        Label l = new Label(text, skin, "body", Color.BLACK);
        l.setAlignment(Align.center);
        super.text(l);
        return this;
    }

    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        return this;
    }

    @Override
    public void hide() {
        super.hide();
        // The keyboard is hidden on every hide, so text fields in a dialog never leave it open.
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    @Override
    public CustomDialog button(String buttonText) {
        // A button added this way has a null result object.
        return button(buttonText, null);
    }

    @Override
    public CustomDialog button(String buttonText, Object obj) {
        TextButton button = new TextButton(buttonText, skin, "orange");
        getButtonTable().add(button).size(getProportionalX(174), getProportionalX(40)).pad(getProportionalX(10));
        // Ties obj to the button, so the Dialog's result handler receives it when the button is
        // clicked.
        setObject(button, obj);
        return this;
    }

    @Override
    public float getPrefWidth() {
        return getProportionalX(480);
    }

    @Override
    public float getPrefHeight() {
        return getProportionalY(300);
    }

    public void hideBg() {
        drawBg = false;
    }
}
