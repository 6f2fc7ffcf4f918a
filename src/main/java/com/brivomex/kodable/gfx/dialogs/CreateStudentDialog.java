/*
 * An abstract popup that asks for a new player name. Pressing Enter in the field or clicking
 * Create Player hides the on-screen keyboard and passes the field's current text to createStudent.
 * Subclasses do the creation themselves. While it runs, showLoading swaps the button in buttonCell
 * for a spinner, and hideLoading puts the button back.
 */
package com.brivomex.kodable.gfx.dialogs;

import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalX;
import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalY;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.KTextField;
import com.brivomex.kodable.gfx.LoadingMessage;

public abstract class CreateStudentDialog extends PopupMessage {

    private final LoadingMessage loading = new LoadingMessage();
    private final KTextButton btn;
    protected final Cell buttonCell;

    public CreateStudentDialog() {
        super("Create a Player");
        Table t = getContentTable().top().pad(getProportionalX(20));
        t.add(new KLabel("Enter a player name to get started!", "h4-font", Color.BLACK));
        t.row();
        final KTextField tf = new KTextField("");
        tf.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    // The text is passed as is, so it may be empty or only spaces.
                    createStudent(tf.getText());
                }
                return true;
            }
        });
        t.add(tf).pad(getProportionalX(20)).size(getProportionalX(280), getProportionalY(50));
        t.row();

        btn = new KTextButton("Create Player", "orange", new KButton.KButtonListener() {
            @Override
            public void performAction() {
                Gdx.input.setOnscreenKeyboardVisible(false);
                createStudent(tf.getText());
            }
        });
        // buttonCell is kept so the same cell can switch between the button and the spinner. The
        // spinner is built once and reused.
        buttonCell = t.add(btn).pad(getProportionalX(10));
    }

    protected abstract void goToEnterStudentCode();

    protected void showLoading() {
        buttonCell.setActor(loading);
    }

    protected void hideLoading() {
        buttonCell.setActor(btn);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();
        // After the parent has shown the dialog, it is moved up by 180 design units.
        moveBy(0, getProportionalY(180));
    }

    protected abstract void createStudent(String name);
}
