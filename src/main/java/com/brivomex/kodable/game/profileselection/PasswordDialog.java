/*
 * Popup that checks a typed code against the student code it was built with and, on a match,
 * reports success to the profile-selection callback. Pressing Enter in the field and pressing
 * Download both call downloadStudent. No request is made; the check is a local string comparison.
 * A back button in the title bar closes the dialog.
 */
package com.brivomex.kodable.game.profileselection;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.KTextField;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.gfx.dialogs.PopupMessage;

public class PasswordDialog extends PopupMessage {

    private final KTextButton btn;
    /**
     * The expected code; downloadStudent accepts only text exactly equal to it.
     */
    private final String studentCode;
    ProfileSelectionScreen.ProfileSelectDialogCallback callback;

    public PasswordDialog(String studentCode, final ProfileSelectionScreen.ProfileSelectDialogCallback callback) {
        super("Password");
        this.studentCode = studentCode;
        this.callback = callback;

        Table t = getContentTable().top().pad(ResolutionResolver.getProportionalX(20));

        t.add(new KLabel("Enter your player code.", "h4-font", Color.BLACK));

        t.row();

        final KTextField tf = new KTextField("");
        // Only ENTER submits; every other key is reported as handled and otherwise ignored.
        tf.addListener(new ClickListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER){
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    downloadStudent(tf.getText());
                }
                return true;
            }
        });
        t.add(tf).pad(ResolutionResolver.getProportionalX(20)).size(ResolutionResolver.getProportionalX(280), ResolutionResolver.getProportionalY(50));

        t.row();

        btn = new KTextButton("Download", "orange", new KButton.KButtonListener() {
            @Override
            public void performAction() {
                Gdx.input.setOnscreenKeyboardVisible(false);
                downloadStudent(tf.getText());
            }
        });
        t.add(btn).pad(ResolutionResolver.getProportionalX(10));

        t.row();

        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                hide();
            }
        });
        back.setPropPosition(10, 8);
        getTitleTable().addActor(back);
    }


    /**
     * Length is checked before content: "abc" gets the 7-character message, "ABCDEFG" when
     * studentCode is "ABCDEFX" gets the mismatch message, and only an exact, case-sensitive match
     * reaches the callback.
     */
    protected void downloadStudent(String text) {
        if (text.length() != 7) {
            new OKDialog("Wrong password", "The password should be 7 characters long.\nPlease try again").show();
        } else {
            if (!studentCode.equals(text)){
                new OKDialog("Wrong password", "The password entered doesn't\nmatch the profile. \nPlease try again").show();
            } else {
                // Passes null, so the callback receives no Student object from this dialog, and
                // this method does not hide the dialog itself.
                callback.onComplete(null);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();
        // Raised by getProportionalY(180) after the base show has placed the dialog.
        moveBy(0, ResolutionResolver.getProportionalY(180));
    }
}
