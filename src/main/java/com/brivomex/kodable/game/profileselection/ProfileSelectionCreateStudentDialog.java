/*
 * Create-student dialog for the profile selection screen. It checks the name, asks the data layer
 * to create a Student and hands the result to the ProfileSelectDialogCallback. If creation fails,
 * the locally built Student with the entered name is passed instead, so the callback is reached in
 * both outcomes. A back button in the title bar closes the dialog, and the code-entry link opens
 * the profile-selection variant with the same callback.
 */
package com.brivomex.kodable.game.profileselection;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.CreateStudentDialog;
import com.brivomex.kodable.gfx.dialogs.OKDialog;

public class ProfileSelectionCreateStudentDialog extends CreateStudentDialog {
    ProfileSelectionScreen.ProfileSelectDialogCallback callback;

    public ProfileSelectionCreateStudentDialog(ProfileSelectionScreen.ProfileSelectDialogCallback callback) {
        this.callback = callback;

        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                hide();
            }
        });
        back.setPropPosition(10, 8);
        getTitleTable().addActor(back);

        hideBg();
    }


    @Override
    public void goToEnterStudentCode() {
        new ProfileSelectionEnterStudentCodeDialog(callback).show();
    }

    @Override
    protected void createStudent(String name) {
        // An empty name shows an error dialog; no request is sent and the loading indicator is not
        // shown.
        if (name.length() == 0) {
            new OKDialog("Wrong name", "The name can't be empty.\nPlease try again").show();
        } else {
            showLoading();
            // Created before the request so the failure branch still has a Student holding the
            // typed name to report.
            final Student tempStudent = new Student();
            tempStudent.setName(name);
            Main.game.getData().createStudent(tempStudent, new DataInterface.DataCallback() {
                @Override
                public void onSuccess(Object studentObject) {
                    // The data layer's result, cast to Student, is what the selection screen
                    // receives on success.
                    callback.onComplete((Student)studentObject);
                }

                @Override
                public void onFailed() {
                    callback.onComplete(tempStudent);
                }
            });
        }
    }

    @Override
    public float getPrefHeight() {
        // Fixed height of getProportionalY(340), the same as AddAStudentDialog.
        return ResolutionResolver.getProportionalY(340);
    }

}
