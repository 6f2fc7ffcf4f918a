/*
 * Popup that offers two ways to add a player. The first image button opens the student-code entry
 * dialog and the second opens the create-student dialog, and both receive the callback this dialog
 * was given. A back button in the title bar closes the popup, and the base button table is removed
 * so only these choices remain.
 */
package com.brivomex.kodable.game.profileselection;

import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.PopupMessage;

public class AddAStudentDialog extends PopupMessage {

    public AddAStudentDialog(final ProfileSelectionScreen.ProfileSelectDialogCallback callback) {
        super("Add a Player");

        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                hide();
            }
        });

        KTable btns = new KTable();

        // The button stored in name opens the code-entry dialog; this popup is not hidden, so the
        // new dialog is shown over it.
        KButton name = new KButton(Assets.getSpriteTextureRegion("profileselection", "Login_AddStudentCode"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                new ProfileSelectionEnterStudentCodeDialog(callback).show();
            }
        });
        // Cell padding is top, left, bottom, right: 40 above and below each button and 20 on each
        // side.
        btns.add(name).pad(ResolutionResolver.getProportionalX(40), ResolutionResolver.getProportionalX(20), ResolutionResolver.getProportionalX(40), ResolutionResolver.getProportionalX(20));

        // The button stored in studentCode opens the create-student dialog, again on top of this
        // popup.
        KButton studentCode = new KButton(Assets.getSpriteTextureRegion("profileselection", "Login_NewProfile"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                new ProfileSelectionCreateStudentDialog(callback).show();
            }
        });
        btns.add(studentCode).pad(ResolutionResolver.getProportionalX(40), ResolutionResolver.getProportionalX(20), ResolutionResolver.getProportionalX(40), ResolutionResolver.getProportionalX(20));

        getContentTable().add(btns);

        getButtonTable().remove();
        back.setPropPosition(10, 8);
        getTitleTable().addActor(back);
    }

    @Override
    public void show() {
        super.show();

        // Raised by getProportionalY(180) after the base show, with the fixed 340 height below.
        moveBy(0, ResolutionResolver.getProportionalY(180));
    }

    @Override
    public float getPrefHeight() {
        return ResolutionResolver.getProportionalY(340);
    }
}
