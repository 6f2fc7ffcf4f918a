/*
 * Shows the dialog for entering a student code on the profile selection screen, checks the code's
 * length locally and then asks the game's data layer to fetch that student. A successful fetch
 * closes the dialog and passes the student to the callback given at construction. Each failure
 * case shows its own dialog and clears the loading state. The same callback goes on to the
 * create-student dialog when the user picks a new student instead.
 */
package com.brivomex.kodable.game.profileselection;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.EnterStudentCodeDialog;
import com.brivomex.kodable.gfx.dialogs.NoInternetConnectionFoundDialog;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.gfx.dialogs.ProxySettingsDialog;

public class ProfileSelectionEnterStudentCodeDialog extends EnterStudentCodeDialog {
    /**
     * May be null: the success path checks for it before use, and the create-student dialog
     * receives it unchanged.
     */
    private final ProfileSelectionScreen.ProfileSelectDialogCallback callback;

    public ProfileSelectionEnterStudentCodeDialog(ProfileSelectionScreen.ProfileSelectDialogCallback callback) {
        this.callback = callback;

        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                hide();
            }
        });

        back.setPropPosition(10, 8);
        getTitleTable().addActor(back);

        // Called last, once the back button has been added to the title table.
        hideBg();
    }

    @Override
    public void goToNewStudent() {
        new ProfileSelectionCreateStudentDialog(callback).show();
    }

    @Override
    protected void downloadStudent(String studentCode) {
        // An 8-character code ending in "v" is accepted by dropping the suffix
        if (studentCode.length() == 8 && studentCode.endsWith("v")) {
            // For example "abcdefgv" becomes "abcdefg"; an 8-character code not ending in "v"
            // keeps its length and fails the check below.
            studentCode = studentCode.substring(0, 7);
        }

        // Only 7-character codes reach the server, so a 6- or 9-character entry gets the error
        // dialog without any network request.
        if (studentCode.length() != 7) {
            new OKDialog("Wrong student code", "The student code should be 7 characters long.\nPlease try again").show();
        } else {
            showLoading();
            // The anonymous callback needs an effectively final copy, because studentCode may have
            // been reassigned above.
            final String actualStudentCode = studentCode;
            Main.game.getData().fetchStudentByStudentCode(studentCode, true, true, new DataInterface.DataCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Closes the dialog before handing off, so the callback runs with the dialog
                    // already hidden.
                    hide();
                    Student student = (Student) obj;
                    if (callback != null) {
                        callback.onComplete(student);
                    }
                    Main.game.getAnalytics().trackEnteredStudentCode(student);
                }

                @Override
                public void onFailed() {

                }

                @Override
                public void notFound() {
                    super.notFound();
                    // The dialogs and hideLoading are posted to the application thread rather than
                    // built inside the callback.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            new OKDialog("Wrong student code", "The student code '" + actualStudentCode + "'\nwas not found. Please try again").show();
                            // Each error path clears the loading indicator, so the user can type
                            // another code into the still-open dialog.
                            hideLoading();
                        }
                    });
                }

                @Override
                public void connectionError() {
                    super.connectionError();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            new NoInternetConnectionFoundDialog("No internet connection", "You need to be connected\n to download profiles.\nPlease try again").show();
                            hideLoading();
                        }
                    });
                }

                @Override
                public void proxyAuthenticationRequired() {
                    super.connectionError();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            new ProxySettingsDialog().show();
                            hideLoading();
                        }
                    });
                }
            });
        }
    }

    @Override
    public float getPrefHeight() {
        // Fixed height of 340 in proportional units, scaled to the current resolution.
        return ResolutionResolver.getProportionalY(340);
    }
}
