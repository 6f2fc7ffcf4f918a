/*
 * Drives the first-run choice screens: online play starts at an adult/kid picker, offline play
 * goes straight to the class/student picker, and buttons move between those, a parent/teacher
 * picker and an email registration form. Every show method clears the stage, sets a background and
 * builds a fresh screenContent group; the three picker screens slide that group in from the right
 * with showNewScreenContent, and two of them first slide the previous group off to the left with
 * removeOldScreenContent. The form checks the email's shape, waits for a correct number-pad entry,
 * calls registerUser and shows the result in a dialog built on the render thread. Picking class or
 * student stores class_mode under profile_selection preferences and ends the game.
 */
package com.brivomex.kodable.game.welcome;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.Data;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KShaderThinLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.KTextField;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.NumberPadDialog;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.lessonselect.units.PurchaseScreen;
import com.brivomex.kodable.main.K;

public class WelcomeScreen extends KScreen {
    /**
     * Created by addEmailAddressInput each time the form is built, then read by the submit
     * listener and by the success dialog text.
     */
    private KTextField formEmailInputField;
    /**
     * Registration type given to showRegisterForm; it picks the title texts and is sent with the
     * email.
     */
    private String formOccupation;
    /**
     * Group holding the current screen's options; the next screen reads the old value to animate
     * it away before replacing it.
     */
    private KGroup screenContent;
    private Color textColor;
    /**
     * Its endGame is called once the player chooses class or student mode.
     */
    private AbstractGame game;

    public WelcomeScreen(AbstractGame abstractGame) {
        textColor = new Color(0.1f, 0.1f, 0.1f, 1f);
        game = abstractGame;
        // Offline, the adult path and its registration form are skipped and the class/student
        // choice shows at once.
        if(K.isOnline) {
            showAdultKidOption();
        } else {
            showClassStudentOption();
        }
        // Added after the first screen's actors, so only that screen gets it; the next stage.clear
        // removes it.
        stage.addActor(new FadeInActor());
    }

    private void setupBackground() {
        setBackground(new KImage(Assets.getSpriteTextureRegion("login_backgrounds", "Login_BG")));
    }

    private void setupRegisterBackground() {
        setBackground(new KImage(Assets.getSpriteTextureRegion("register_backgrounds", "Paywall-Register_Bg")));
    }

    private void setupBackgroundLogo() {
        setupBackground();
        KImage logo = new KImage(Assets.getSpriteTextureRegion("register", "Login_Logo"));
        // Centered horizontally and placed its own height plus a proportional 60 below the top
        // edge; e.g. screen width 1024 and logo width 300 give x = 512 - 150 = 362.
        logo.setPosition(ResolutionResolver.getScreenWidth() / 2 - logo.getWidth() / 2,
                ResolutionResolver.getScreenHeight() - logo.getHeight() - ResolutionResolver.getProportionalY(60));
        stage.addActor(logo);
    }

    /**
     * screenContent must already hold the new screen's group, since the button is added to it and
     * so moves with that group's slide; the button is returned so a caller can shift it.
     */
    private KButton addBackButton(final KButton.KButtonListener listener) {
        final KButton backButton = new KButton(Assets.getSpriteTextureRegion("register", "Register_Back"), listener);
        backButton.setPropPosition(-450, -60);
        screenContent.addActor(backButton);
        return backButton;
    }

    /**
     * Unlike the other two picker screens it does not call removeOldScreenContent, so stage.clear
     * drops the previous group without a slide.
     */
    private void showAdultKidOption() {
        stage.clear();
        setupBackgroundLogo();
        screenContent = new KGroup();
        KTable formTable = new KTable();
        formTable.add(new KButton(Assets.getSpriteTextureRegion("register", "Register_Adult"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                showParentTeacherOption();
            }
        })).pad(ResolutionResolver.getProportionalX(30));
        formTable.add(new KButton(Assets.getSpriteTextureRegion("register", "Register_Kid"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                showClassStudentOption();
            }
        })).pad(ResolutionResolver.getProportionalX(30));        
        screenContent.addActor(formTable);
        // update the group size to match the table content and position it
        screenContent.setSize(formTable.getWidth(), formTable.getHeight());
        // The x centers the group and the y is a proportional 150 above the bottom;
        // showNewScreenContent reads this x as its slide target, so it has to be set before that
        // call.
        screenContent.setPosition(ResolutionResolver.getScreenWidth() / 2 - screenContent.getWidth() / 2,
                ResolutionResolver.getProportionalY(150));
        stage.addActor(screenContent);
        showNewScreenContent();
    }

    private void showParentTeacherOption() {
        stage.clear();
        // Must come after stage.clear: it re-adds the old group to the stage so it can slide out,
        // and a clear after it would remove that group at once.
        removeOldScreenContent();
        setupBackgroundLogo();
        screenContent = new KGroup();        
        addBackButton(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                showAdultKidOption();
            }
        });
        KTable formTable = new KTable();
        formTable.add(new KButton(Assets.getSpriteTextureRegion("register", "Register_Parent"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                showRegisterForm(PurchaseScreen.REGISTRATION_PARENT_TYPE);
            }
        })).pad(ResolutionResolver.getProportionalX(30));
        formTable.add(new KButton(Assets.getSpriteTextureRegion("register", "Register_Teacher"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                showRegisterForm(PurchaseScreen.REGISTRATION_TEACHER_TYPE);
            }
        })).pad(ResolutionResolver.getProportionalX(30));
        screenContent.addActor(formTable);
        // update the group size to match the table content and position it
        screenContent.setSize(formTable.getWidth(), formTable.getHeight());
        screenContent.setPosition(ResolutionResolver.getScreenWidth() / 2 - screenContent.getWidth() / 2,
                ResolutionResolver.getProportionalY(150));
        stage.addActor(screenContent);
        showNewScreenContent();
    }

    /**
     * Builds the registration form for the given type; any type other than the parent constant
     * gets the teacher texts. It skips removeOldScreenContent and showNewScreenContent, so nothing
     * slides here.
     */
    private void showRegisterForm(String occupation) {
        formOccupation = occupation;
        stage.clear();
        setupRegisterBackground();
        screenContent = new KGroup();
    
        // Border width of the nine-patch, a proportional 2 cast to int, used for all four sides;
        // the same drawable later backs the submit button.
        int ninePatchDistance = (int)ResolutionResolver.getProportionalX(2);
        NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("common", "blank"), ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
        NinePatchDrawable drawableDrawable = new NinePatchDrawable(backgroundPatch);
        Image background = new Image(drawableDrawable);
        // Width is 70% of the screen width and height three quarters of the screen height, each
        // passed through the proportional scaling.
        background.setSize(ResolutionResolver.getProportionalX(ResolutionResolver.getScreenWidth() * 0.7f),
                ResolutionResolver.getProportionalY(ResolutionResolver.getScreenHeight() * 6/8f));
        // Centered on both axes from the size just set.
        background.setPosition(ResolutionResolver.getScreenWidth() / 2 - background.getWidth() / 2,
                ResolutionResolver.getScreenHeight() / 2 - background.getHeight() / 2);
        // Alpha 0.6 lets the register background show through the panel.
        background.setColor(new Color(1,1,1,0.6f));
        stage.addActor(background);
    
        KImage logo = new KImage(Assets.getSpriteTextureRegion("register", "KodableOnWhite"));
        logo.setPosition(ResolutionResolver.getScreenWidth() / 2 - logo.getWidth() / 2,
                ResolutionResolver.getScreenHeight() - logo.getHeight() - ResolutionResolver.getProportionalY(110));
        stage.addActor(logo);
        KImage dots = new KImage(Assets.getSpriteTextureRegion("register", "Paywall-Register_Dots"));
        dots.setPosition(ResolutionResolver.getScreenWidth() / 2 - dots.getWidth() / 2,
                ResolutionResolver.getScreenHeight() - dots.getHeight() - ResolutionResolver.getProportionalY(250));
        stage.addActor(dots);
        
        KShaderThinLabel largeTitle;
        KShaderThinLabel smallTitle;
        // Parent type gets the child-focused texts; every other value falls to the else branch.
        if(formOccupation.equals(PurchaseScreen.REGISTRATION_PARENT_TYPE)) {
            largeTitle = new KShaderThinLabel("Help your child learn to code!", 20f);
            largeTitle.setColor(textColor);
            largeTitle.setPosition(
                    ResolutionResolver.getScreenWidth()/2 - ResolutionResolver.getProportionalX(220),
                    ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(360));
            stage.addActor(largeTitle);
    
            smallTitle = new KShaderThinLabel("Get progress updates and learning guides.", 12f);
            smallTitle.setColor(textColor);
            smallTitle.setPosition(
                    ResolutionResolver.getScreenWidth()/2 - ResolutionResolver.getProportionalX(200),
                    ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(400));
            stage.addActor(smallTitle);
        } else {
            largeTitle = new KShaderThinLabel("Join over 30,000 teachers " +
                    "already\n  teaching their students to code", 18f);
            largeTitle.setColor(textColor);
            largeTitle.setPosition(
                    ResolutionResolver.getScreenWidth()/2 - ResolutionResolver.getProportionalX(242),
                    ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(350));
            stage.addActor(largeTitle);
    
            smallTitle = new KShaderThinLabel("Get lesson plans and customized resources.", 12f);
            smallTitle.setColor(textColor);
            smallTitle.setPosition(
                    ResolutionResolver.getScreenWidth()/2 - ResolutionResolver.getProportionalX(200),
                    ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(420));
            stage.addActor(smallTitle);
        }
    
        KButton backButton = addBackButton(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                showParentTeacherOption();
            }
        });
        // Raises the back button by an inverse-proportional 70 above where addBackButton places it
        // on the other screens.
        backButton.setY(backButton.getY() + ResolutionResolver.getInvProportionalY(70));
        
        // Here the group holds only the back button and is placed directly instead of sliding in.
        screenContent.setPropPosition(512, 150);
        stage.addActor(screenContent);
    
        KTable formTable = new KTable();
        // Row one of the form is the email label and field; the submit button is added as row two
        // below.
        formTable.add(addEmailAddressInput());

        // The form table goes straight onto the stage, not into screenContent.
        formTable.setPropPosition(530, 250);
        stage.addActor(formTable);

        KButton submitButton = new KButton();
    
        submitButton.addListener(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                String emailAddress = formEmailInputField.getText().trim();
                if (emailAddress != null && !emailAddress.isEmpty() && emailAddress.matches("^\\S+@\\S+\\.\\S+$")) {
                    // Dimming overlay stays up from a correct answer until the result dialog is
                    // accepted; each result dialog's accept action removes it.
                    final KImage background = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
                    background.setSize(ResolutionResolver.getScreenWidth(), ResolutionResolver.getScreenHeight());
                    background.setColor(new Color(0.1f, 0.1f, 0.1f, 0.75f));
                    // Registration starts only after the number pad reports a correct entry;
                    // backing out of the number pad leaves the form usable.
                    new NumberPadDialog(new NumberPadDialog.NumberPadDialogCallback() {
                        @Override
                        public void onCorrect() {
                            stage.addActor(background);
                            // Sends the untrimmed field text, which registerUser trims; welcome is
                            // the location value passed along with it.
                            registerUser(formEmailInputField.getText(), formOccupation, "welcome", new DataInterface.DataJsonCallback() {
                                @Override
                                public void onFailed() {
                                    Debug.debug("WelcomeScreen", "registration failed");
                                    // Posting builds the error dialog on the render thread,
                                    // whatever thread delivers the failure.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            new OKDialog("Error", "Unable to contact registration server,\n check your internet connection.", new OKDialog.OKDialogListener() {
                                                @Override
                                                public void onAccepted() {
                                                    // Dropping the overlay leaves the form usable for
                                                    // another try.
                                                    background.remove();
                                                }
                                            }).show();
                                        }
                                    });
                                }
                                @Override
                                public void onSuccess(String json) {
                                    // registration completed
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            Debug.debug("WelcomeScreen", "new user registered");
                                            // The message shows the field's current text, not the
                                            // trimmed value sent.
                                            new OKDialog(
                                                    "Account Ready",
                                                    "Your account has been created. "
                                                    + "\nCheck your email to continue:\n " + formEmailInputField.getText(),
                                                    new OKDialog.OKDialogListener() {
                                                        @Override
                                                        public void onAccepted() {
                                                            background.remove();
                                                            // After a successful registration the player goes on
                                                            // to the class/student picker.
                                                            showClassStudentOption();
                                                        }
                                                    }).show();
                                        }
                                    });
                                }
                            });
                        }
                    }).show();
                } else {
                    // A bad shape shows an untitled dialog and never opens the number pad.
                    new OKDialog("","Please enter a valid email address").show();
                }
            }
        });
        // Reuses the panel's nine-patch drawable, tinted by the color below.
        Image submitButtonBackground = new Image(drawableDrawable);
        submitButtonBackground.setSize(
                ResolutionResolver.getProportionalX(260),
                ResolutionResolver.getProportionalY(50));
        submitButtonBackground.setColor(new Color(0.961f, 0.573f, 0.192f, 1f));
        submitButton.addActor(submitButtonBackground);
        
        submitButton.setSize(submitButtonBackground.getWidth(), submitButtonBackground.getHeight());

        KShaderThinLabel submitButtonLabel = new KShaderThinLabel("Continue to Kodable",12f);
        // Label offset by a proportional (32, 9) inside the button.
        submitButtonLabel.setPropPosition(32,9);
        submitButton.addActor(submitButtonLabel);
        submitButton.centerAlign();
        formTable.row();
        // Placed under the email row with a proportional 10 of top padding.
        formTable.add(submitButton).padTop(ResolutionResolver.getProportionalY(10));
        
        KButton alreadyHaveAccountBtn = new KButton();
        alreadyHaveAccountBtn.addListener(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Skips registration and goes to the class/student picker.
                showClassStudentOption();
            }
        });
        alreadyHaveAccountBtn.setPosition(
                ResolutionResolver.getProportionalX(455),
                ResolutionResolver.getProportionalY(110));
        alreadyHaveAccountBtn.setSize(200,20);
        formTable.row();
        KShaderThinLabel alreadyHaveAccountLabel = new KShaderThinLabel("I already have an account", 8f);
        alreadyHaveAccountLabel.setColor(new Color(0.4f,0.4f,0.4f,1f));
        alreadyHaveAccountBtn.addActor(alreadyHaveAccountLabel);
        // Added straight to the stage at a proportional (455, 110), outside the form table.
        stage.addActor(alreadyHaveAccountBtn);
    }
    
    /**
     * Same trim and pattern as the form; on a bad shape it shows the invalid-email dialog itself
     * before returning false. emailAddress must not be null, since trim is called on it first.
     */
    public static boolean validateEmail(String emailAddress) {
        emailAddress = emailAddress.trim();
        if(emailAddress != null && !emailAddress.isEmpty() && emailAddress.matches("^\\S+@\\S+\\.\\S+$")) {
            return true;
        } else {
            new OKDialog("","Please enter a valid email address").show();
            return false;
        }
    }
    
    /**
     * Returns true only when the request was sent, not when it succeeded; the result arrives later
     * through callback. On a bad shape it shows the invalid-email dialog, returns false and never
     * calls callback.
     */
    public static boolean registerUser(
            String emailAddress, String occupation, String location, final DataInterface.DataJsonCallback callback) {
        emailAddress = emailAddress.trim();
        if(emailAddress != null && !emailAddress.isEmpty() && emailAddress.matches("^\\S+@\\S+\\.\\S+$")) {
            // Each outcome from Data is handed to the caller's callback as is, the JSON text
            // unchanged on success.
            Data.getInstance().registerUser(emailAddress, occupation, location, new DataInterface.DataJsonCallback() {
                @Override
                public void onFailed() {
                    callback.onFailed();
                }
                
                @Override
                public void onSuccess(String json) {
                    callback.onSuccess(json);
                }
            });
            return true;
        } else {
            new OKDialog("","Please enter a valid email address").show();
            return false;
        }
    }
    
    /**
     * Returns a two-row table, label above field, and stores the field in formEmailInputField for
     * the submit handlers.
     */
    private Actor addEmailAddressInput() {
    
        KTable rowTable = new KTable();
        KShaderThinLabel emailLabel = new KShaderThinLabel("E-mail Address:", 12f);
        emailLabel.setColor(textColor);
        // Negative bottom padding pulls the field up toward the label.
        rowTable.add(emailLabel).align(Align.left)         // left-aligned
                                .padBottom(-8)                // space between labels and fields
                                .padLeft(ResolutionResolver
                                        .getInvProportionalX(9));
        rowTable.row();
    
        formEmailInputField = new KTextField("");
    
        // Enter hides the onscreen keyboard; returning true marks every key-down event as handled
        // by this listener.
        formEmailInputField.addListener(new ClickListener(){
            @Override
            public boolean keyDown(InputEvent event,int keycode){
                if(keycode == Input.Keys.ENTER){
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return true;
            }
        });
    
        // Desktop and web keep the text field's default keyboard handling; other platforms swap in
        // a native text-input prompt.
        if(K.isDesktop || K.isWeb) {
            // keep the default onscreen keyboard
        } else {
            formEmailInputField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show (boolean visible) {
                    // Prompt is titled Set Email, prefilled with the field's current text and
                    // hinted Email Address.
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input (String text) {
                            Gdx.input.setOnscreenKeyboardVisible(false);
                            // The prompt's result replaces the whole field text.
                            formEmailInputField.setText(text);
                        }
                    
                        @Override
                        public void canceled () {
                            // Cancelling leaves the field unchanged.
                            System.out.println("Cancelled.");
                        }
                    }, "Set Email", formEmailInputField.getText(), "Email Address");
                }
            });
        }
    
        // Field is centered under the label at a proportional 380 by 50.
        rowTable.add(formEmailInputField).center().size(ResolutionResolver.getProportionalX(380), ResolutionResolver.getProportionalY(50));
    
        return rowTable;
    }

    /**
     * Its back button returns to the adult/kid picker even when offline play started here.
     */
    private void showClassStudentOption() {
        stage.clear();
        removeOldScreenContent();
        setupBackgroundLogo();
        screenContent = new KGroup();
        final KTable formTable = new KTable();
        addBackButton(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                showAdultKidOption();
            }
        });
        KButton loginKlass = new KButton(Assets.getSpriteTextureRegion("profileselection", "Login_AddClass"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // class_mode is written and flushed before endGame switches menus: true here for
                // class mode, false in the student button below.
                new SyncPreferences("profile_selection").putBoolean("class_mode", true).flush();
                formTable.remove();
                game.endGame();
            }
        });
        // Both buttons are forced to the same proportional 244 by 225.
        loginKlass.setPropSize(244,225);
        formTable.add(loginKlass).pad(ResolutionResolver.getProportionalX(30));
        KButton loginStudent = new KButton(Assets.getSpriteTextureRegion("profileselection", "Login_AddStudent"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                new SyncPreferences("profile_selection").putBoolean("class_mode", false).flush();
                formTable.remove();
                game.endGame();
            }
        });
        loginStudent.setPropSize(244,225);
        formTable.add(loginStudent).pad(ResolutionResolver.getProportionalX(30));
        screenContent.addActor(formTable);
        // update the group size to match the table content and position it
        screenContent.setSize(formTable.getWidth(), formTable.getHeight());
        screenContent.setPosition(ResolutionResolver.getScreenWidth() / 2 - screenContent.getWidth() / 2,
                                  ResolutionResolver.getProportionalY(150));
        stage.addActor(screenContent);
        showNewScreenContent();
    }

    // transition animation
    private void removeOldScreenContent() {
        // Does nothing on the first screen, when no group exists yet. Otherwise the old group
        // slides over 0.5 s to an x of minus one screen width, keeping its y, and the last action
        // in the sequence removes it from the stage.
        if (screenContent != null) {
            // A final local copy is needed because the caller reassigns screenContent right after
            // this call, while the action must still remove the old group.
            final KGroup oldScreen = screenContent;
            stage.addActor(oldScreen);
            oldScreen.addAction(KActions.sequence(
                            KActions.moveToProp(ResolutionResolver.getInvProportionalX(-ResolutionResolver.getScreenWidth()),
                                    ResolutionResolver.getInvProportionalY(oldScreen.getY()),
                                    0.5f),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    oldScreen.remove();
                                    // Returning true ends the action on its first frame, once the
                                    // move is done.
                                    return true;
                                }
                            }));
        }
    }

    // TransitionTo animation
    private void showNewScreenContent() {
        // The x the caller set is the target; the group jumps to two screen widths right and
        // slides back over 0.5 s keeping its y, e.g. width 1024 and target 362 start it at 2048
        // and end it at 362.
        float newX = screenContent.getX();
        screenContent.setX(ResolutionResolver.getScreenWidth() * 2);
        screenContent.addAction(
                KActions.moveToProp(
                        ResolutionResolver.getInvProportionalX(newX),
                        ResolutionResolver.getInvProportionalY(
                                screenContent.getY()),
                        0.5f));
    }

    /**
     * Single-method callback that is handed a Student.
     */
    public interface ProfileCreationCallback {
        void onComplete(final Student student);
    }
}
