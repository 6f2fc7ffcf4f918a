/*
 * Code-entry dialog for the welcome-screen flow. It normalizes and checks a student code, fetches
 * that student through the data layer and passes the parsed Student to the
 * ProfileCreationCallback. The loading indicator shows during the fetch. A missing code, a
 * connection error or a proxy login request shows a dialog and calls hideLoading so the user can
 * retry, while success closes the dialog. The link to make a new student opens the
 * profile-creation create dialog with the same callback.
 */
package com.brivomex.kodable.game.profileselection;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.gfx.dialogs.EnterStudentCodeDialog;
import com.brivomex.kodable.gfx.dialogs.NoInternetConnectionFoundDialog;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.gfx.dialogs.ProxySettingsDialog;

public class ProfileCreationEnterStudentCodeDialog extends EnterStudentCodeDialog{

    private final WelcomeScreen.ProfileCreationCallback callback;

    public ProfileCreationEnterStudentCodeDialog(final WelcomeScreen.ProfileCreationCallback callback) {
        this.callback = callback;

        hideBg();
    }

    @Override
    public void goToNewStudent() {
        new ProfileCreationCreateStudentDialog(callback).show();
    }

    @Override
    protected void downloadStudent(String text) {
        // an 8-character code ending in "v" is accepted as the 7-character code
        if (text.length() == 8 && text.endsWith("v")){
            text = text.substring(0,7);
        }
        // For example, "ABCDEFGv" is trimmed to "ABCDEFG" and passes. "ABCDEFGV" keeps 8
        // characters, because endsWith is case-sensitive, so it fails here.
        if (text.length() != 7) {
            new OKDialog("Wrong student code", "The student code should be 7 characters long.\nPlease try again").show();
        } else {
            showLoading();
            // A final copy is needed because text is reassigned above and so cannot be captured by
            // the anonymous callback; it also makes the not-found message show the trimmed code.
            final String actualStudentCode = text;
            Main.game.getData().fetchStudentByStudentCode(text, true, true, new DataInterface.DataJsonCallback() {
                @Override
                public void onSuccess(final String json) {
                    // The dialog is hidden before parsing, and the analytics event is sent only
                    // after the callback has the student.
                    hide();
                    Student s = new Student();
                    s.fromJson(json);
                    callback.onComplete(s);
                    Main.game.getAnalytics().trackEnteredStudentCode(s);
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void notFound() {
                    new OKDialog("Wrong student code", "The student code '" + actualStudentCode + "'\nwas not found. Please try again").show();
                    // Leaves the dialog open with the loading indicator removed, so a corrected
                    // code can be submitted.
                    hideLoading();
                }

                @Override
                public void connectionError() {
                    new NoInternetConnectionFoundDialog("No internet connection", "You need to be connected to download profiles.\nPlease try again").show();
                    hideLoading();
                }

                @Override
                public void proxyAuthenticationRequired() {
                    new ProxySettingsDialog().show();
                    hideLoading();
                }
            });
        }
    }
}
