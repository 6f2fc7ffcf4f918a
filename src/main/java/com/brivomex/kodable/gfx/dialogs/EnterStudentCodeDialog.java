/*
 * An abstract popup that asks for a player code. Pressing Enter in the field or clicking Download
 * hides the on-screen keyboard and passes the field's current text to downloadStudent. Subclasses
 * do the download themselves. While it runs, showLoading swaps the button in buttonCell for a
 * spinner, and hideLoading restores it.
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

public abstract class EnterStudentCodeDialog extends PopupMessage {

    private final LoadingMessage loading = new LoadingMessage();
    private final KTextButton btn;
    protected final Cell buttonCell;

    public EnterStudentCodeDialog() {
        super("Download player");
        Table t = getContentTable().top().pad(getProportionalX(20));
        t.add(new KLabel("Enter your player code.", "h4-font", Color.BLACK));
        t.row();
        final KTextField tf = new KTextField("");
        tf.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    // The code is passed as typed, with no trimming or check for an empty value.
                    downloadStudent(tf.getText());
                }
                return true;
            }
        });
        t.add(tf).pad(getProportionalX(20)).size(getProportionalX(280), getProportionalY(50));
        t.row();

        btn = new KTextButton("Download", "orange", new KButton.KButtonListener() {
            @Override
            public void performAction() {
                Gdx.input.setOnscreenKeyboardVisible(false);
                downloadStudent(tf.getText());
            }
        });
        // buttonCell is kept so the same cell can switch between the button and the spinner. The
        // spinner is built once and reused.
        buttonCell = t.add(btn).pad(getProportionalX(10));
        t.row();
    }

    protected void showLoading() {
        buttonCell.setActor(loading);
    }

    protected void hideLoading() {
        buttonCell.setActor(btn);
    }

    protected abstract void goToNewStudent();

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

    protected abstract void downloadStudent(String code);
}
