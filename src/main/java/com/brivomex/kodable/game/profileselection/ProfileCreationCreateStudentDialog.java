/*
 * Create-student dialog for the welcome-screen profile creation flow. It checks the name, asks the
 * data layer to create a Student and passes a Student to the ProfileCreationCallback whether the
 * request succeeds or fails. The link to enter a code instead opens the profile-creation code
 * dialog with the same callback.
 */
package com.brivomex.kodable.game.profileselection;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.gfx.dialogs.CreateStudentDialog;
import com.brivomex.kodable.gfx.dialogs.OKDialog;

public class ProfileCreationCreateStudentDialog extends CreateStudentDialog{
    private  WelcomeScreen.ProfileCreationCallback callback;

    public ProfileCreationCreateStudentDialog(final WelcomeScreen.ProfileCreationCallback callback) {
        this.callback = callback;
        hideBg();
    }

    @Override
    public void goToEnterStudentCode() {
        new ProfileCreationEnterStudentCodeDialog(callback).show();
    }

    @Override
    protected void createStudent(String name) {
        // An empty name shows an error and never calls the data layer; any other name, even one of
        // only spaces, is sent as typed.
        if (name.length() == 0) {
            new OKDialog("Wrong name", "The name can't be empty.\nPlease try again").show();
        } else {
            showLoading();
            // Built before the request so onFailed can still hand back a Student carrying the
            // entered name.
            final Student s = new Student();
            s.setName(name);
            Main.game.getData().createStudent(s, new DataInterface.DataCallback() {
                @Override
                public void onSuccess(Object studentObject) {
                    // On success the object returned by the data layer, cast to Student, is
                    // reported instead of the local one.
                    callback.onComplete((Student)studentObject);
                }

                @Override
                public void onFailed() {
                    // The data layer keeps the student on the device and queues it for the
                    // server, so profile creation goes on with the local copy.
                    callback.onComplete(s);
                }
            });
        }
    }
}
