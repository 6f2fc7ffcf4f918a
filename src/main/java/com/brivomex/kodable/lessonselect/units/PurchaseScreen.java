/*
 * Builds a full-screen scene2d group that asks for a school email address, in one of two layouts
 * chosen at construction: a registration wall for users who aren't logged in, and a paywall lead
 * form for logged-in users. Both layouts reuse the same background setup, back button, email field
 * from addEmailAddressInput, tinted submit button and parent-info button. Both put their submit
 * step behind a NumberPadDialog. The register wall then calls WelcomeScreen.registerUser, while
 * the paywall sends a lead through the game's data layer. Each success path that closes the screen
 * removes this group from its parent, and each draw also polls two raw key codes that clear the
 * group and rebuild one of the layouts.
 */
package com.brivomex.kodable.lessonselect.units;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KShaderThinLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.KTextField;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.NumberPadDialog;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.gfx.dialogs.ParentRegisterDialog;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.CurriculumUnit;

public class PurchaseScreen extends KGroup {

    /**
     * Occupation value sent with the registration request and with the paywall lead.
     */
    public static String REGISTRATION_TEACHER_TYPE = "Teacher Type";
    public static String REGISTRATION_PARENT_TYPE = "parent";

    /**
     * Replaced every time addEmailAddressInput runs; the submit handlers read it when they fire,
     * so after a layout rebuild they see the newest field.
     */
    private KTextField formEmailInputField;
    private CurriculumUnit unit;
    /**
     * Assigned only in the constructor's not-logged-in branch, then passed as the occupation to
     * WelcomeScreen.registerUser.
     */
    private String formOccupation;

    /**
     * Picks the layout from the current profile's login state; the unit is kept so handleKeyPress
     * can rebuild either layout with it.
     */
    public PurchaseScreen(CurriculumUnit unit) {

        this.unit = unit;

        if(Main.game.getProfile().isLoggedInUser()) {
            setupPaywall(unit);
        } else {
            formOccupation = REGISTRATION_TEACHER_TYPE;
            setupRegisterWall(unit);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn before keys are polled, so a layout rebuilt in handleKeyPress first
        // appears on the next frame.
        super.draw(batch, parentAlpha);

        handleKeyPress();
    }

    /**
     * Lays out the not-logged-in form: banner, centered dots, subtitle, email field table, hint
     * lines, the Get Rolling button, the parent button and a bottom note. Vertical positions are
     * measured down from the screen top; for example, the title sits proportionalY(140) below it.
     */
    private void setupRegisterWall(CurriculumUnit unit) {
        // Added first and pushed to the back by setBackground, so every later actor draws over it.
        setBackground(new KImage(Assets.getSpriteTextureRegion("register_backgrounds", "Paywall-Register_Bg")));
        addBackButton();

        // top "the only curriculum..." banner
        KShaderThinLabel title = new KShaderThinLabel("The only K-5 scaffolded curriculum you need\n" +
                "              to teach computer science", 20);
        title.setPosition(ResolutionResolver.getProportionalX(160),
                          ResolutionResolver.getScreenHeight()-ResolutionResolver.getProportionalY(140));
        addActor(title);

        // decorative dots below the banner

        KImage dots = new KImage(Assets.getSpriteTextureRegion("register", "Paywall-Register_Dots"));
        // Centers the dots horizontally, e.g. a 1024-wide screen and 200-wide dots give x = 512 -
        // 100 = 412, and hangs them proportionalY(190) below the top edge.
        dots.setPosition(
            ResolutionResolver.getScreenWidth() / 2f - dots.getWidth() / 2f,
            ResolutionResolver.getScreenHeight() - dots.getHeight() - ResolutionResolver.getProportionalY(190)
        );
        addActor(dots);

        // line of text below the dots

        KShaderThinLabel subTitle = new KShaderThinLabel("      Let us know you're an Earthling and get free lesson plans, \n" +
                                                         "vocabulary resources, assessment tools for your classes, & more.", 14);
        subTitle.setPosition(ResolutionResolver.getProportionalX(160),
                             ResolutionResolver.getScreenHeight()-ResolutionResolver.getProportionalY(290));
        addActor(subTitle);

        // form data for the the email address entry and "Get Rolling" button

        KButton.KButtonListener submitListener = new KButton.KButtonListener() {
            @Override
            public void performAction() {
                submitRegisterWall();
            }
        };

        KTable formTable = new KTable();

        // form step 1 : email address box

        formTable.add(addEmailAddressInput());
        // The table holds only the email field; the hint and button below are placed directly on
        // this group rather than in the table.
        formTable.setPropPosition(530, 350);

        addActor(formTable);

        // form step 2 : the "Get Rolling" button

        KButton submitButton = new KButton();
        submitButton.addListener(submitListener);
        // Two proportional pixels per edge keep the patch borders of the blank region fixed while
        // the middle stretches to the 260 by 50 button size.
        int ninePatchDistance = (int)ResolutionResolver.getProportionalX(2);
        NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("common", "blank"), ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
        NinePatchDrawable drawableDrawable = new NinePatchDrawable(backgroundPatch);
        Image submitButtonBackground = new Image(drawableDrawable);
        submitButtonBackground.setSize(ResolutionResolver.getProportionalX(260),
                                        ResolutionResolver.getProportionalY(50));
        submitButtonBackground.setColor(new Color(0.961f, 0.573f, 0.192f, 1));
        submitButton.addActor(submitButtonBackground);
        // The button takes the background's size so its clickable area matches the drawn box.
        submitButton.setSize(submitButtonBackground.getWidth(), submitButtonBackground.getHeight());
        KShaderThinLabel submitButtonLabel = new KShaderThinLabel("Get Rolling", 12);
        // The label offset is fixed by hand for this caption; changing the text or font size needs
        // a new offset to stay centered.
        submitButtonLabel.setPropPosition(78, 9);
        submitButton.addActor(submitButtonLabel);
        submitButton.centerAlign();

        // form step 3: the text helper (above the Get Rolling button) and the subsequent phrase

        formTable.row();

        KShaderThinLabel emailHint = new KShaderThinLabel("enter your school e-mail address", 10);
        emailHint.setPropPosition(350, 305);
        addActor(emailHint);

        KShaderThinLabel expertText = new KShaderThinLabel("A Kodable expert will walk you through every step of the way.", 10);
        expertText.setPropPosition(290, 250);
        addActor(expertText);

        // form step 4: the button to launch the email flow

        submitButton.setPropPosition(410, 190);
        addActor(submitButton);

        // parent info button and the bottom note

        addParentButton();

        KShaderThinLabel alreadyUsingKodable = new KShaderThinLabel(
            "           Already using Kodable? Skip the line \n" +
            "by creating a class code on your teacher dashboard.", 10);
        alreadyUsingKodable.setPropPosition(300, 50);
        addActor(alreadyUsingKodable);
    }

    /**
     * Checks the typed email with WelcomeScreen.validateEmail; if it fails, nothing visible
     * happens. Otherwise it opens the number pad, and its onCorrect calls registerUser. The
     * dimming overlay built first is added only when registerUser returns true. It is removed
     * again on failure, and on success it stays until accepting the confirmation removes the whole
     * screen.
     */
    private void submitRegisterWall() {

        // Full-screen overlay at 0.1 gray and 75% alpha; final so the anonymous callbacks below
        // can remove it.
        final KImage background = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
        background.setSize(ResolutionResolver.getScreenWidth(), ResolutionResolver.getScreenHeight());
        background.setColor(new Color(0.1f,0.1f,0.1f, 0.75f));

        boolean isValidEmail = WelcomeScreen.validateEmail(formEmailInputField.getText());

        if(isValidEmail) {

            new NumberPadDialog(new NumberPadDialog.NumberPadDialogCallback() {
                @Override
                public void onCorrect() {

                    // The email is read again from the field here, at the moment the number pad
                    // succeeds, rather than captured when the button was pressed.
                    boolean submittedRegistration = WelcomeScreen.registerUser(formEmailInputField.getText(), formOccupation, "purchasePaywall", new DataInterface.DataJsonCallback() {
                        @Override
                        public void onFailed() {
                            // Dropping the overlay before queuing the error dialog leaves the form
                            // usable once the dialog is accepted.
                            background.remove();

                            // postRunnable makes libGDX build and show the dialog on its render
                            // thread before the next frame, whatever thread invokes onFailed.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    new OKDialog("Error Submitting", "Error finishing registration. \n" +
                                        "Check your email address and \n" +
                                        "check your Internet connection. ", new OKDialog.OKDialogListener() {
                                        @Override
                                        public void onAccepted() {

                                        }
                                    }).show();
                                }
                            });

                        }

                        @Override
                        public void onSuccess(String json) {
                            Debug.debug("PurchaseScreen", "new user registered");
                            showComplete();
                        }

                        // Same deferral as the failure path; the confirmation repeats the
                        // submitted email, read from the field when the runnable runs.
                        private void showComplete() {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    new OKDialog("Account Ready", "Your account has been created. \n" +
                                        "Check your email to continue. \n Your Email: " + formEmailInputField.getText(), new OKDialog.OKDialogListener() {
                                        @Override
                                        public void onAccepted() {
                                            PurchaseScreen.this.remove(); // on click of ok, close the purchase screen
                                        }
                                    }).show();
                                }
                            });
                        }
                    });


                    // The overlay is attached only after registerUser returns, so a false result
                    // never dims the screen.
                    if(submittedRegistration) {
                        addActor(background);
                    }
                }
            }).show();
        }

    }

    /**
     * Adds the smaller tinted parent button shared by both layouts. A click opens the number pad,
     * then a ParentRegisterDialog, and only that dialog's onSuccess removes this screen.
     */
    private void addParentButton() {
        KButton parentTeacherButton = new KButton();
        parentTeacherButton.addListener(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                new NumberPadDialog(new NumberPadDialog.NumberPadDialogCallback() {
                    @Override
                    public void onCorrect() {
                        ParentRegisterDialog registerDialog = new ParentRegisterDialog() {
                            @Override
                            public void onSuccess() {
                                PurchaseScreen.this.remove();
                            }
                        };
                        registerDialog.show();
                    }
                }).show();
            }
        });
        // Same two-pixel nine-patch as the submit buttons, stretched here to 180 by 30
        // proportional units.
        int ninePatchDistance = (int)ResolutionResolver.getProportionalX(2);
        NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("common", "blank"),
                                                  ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
        NinePatchDrawable drawableDrawable = new NinePatchDrawable(backgroundPatch);
        Image parentButtonBackground = new Image(drawableDrawable);
        parentButtonBackground.setSize(ResolutionResolver.getProportionalX(180),
                                       ResolutionResolver.getProportionalY(30));
        parentButtonBackground.setColor(new Color(0.69f, 0.796f, 0.322f, 1));
        parentTeacherButton.addActor(parentButtonBackground);
        parentTeacherButton.setSize(parentButtonBackground.getWidth(), parentButtonBackground.getHeight());
        KShaderThinLabel parentButtonLabel = new KShaderThinLabel("Get Info For Parents", 9);
        parentButtonLabel.setPropPosition(19, 2);
        // The caption is drawn at 0.1 gray on the tinted background.
        parentButtonLabel.setColor(new Color(0.1f, 0.1f, 0.1f, 1));
        parentTeacherButton.addActor(parentButtonLabel);
        parentTeacherButton.centerAlign();

        // lower right corner
        parentTeacherButton.setPosition(
            ResolutionResolver.getScreenWidth() - parentTeacherButton.getWidth() - ResolutionResolver.getProportionalX(30),
            ResolutionResolver.getProportionalY(40));

        // The position puts x at screenWidth - width - margin, e.g. a 1024-wide screen, a 180-wide
        // button and a 30 margin at scale 1 give 1024 - 180 - 30 = 814, with y proportionalY(40)
        // above the bottom edge.
        addActor(parentTeacherButton);

    }

    /**
     * Creates a fresh text field, stores it in formEmailInputField, and returns it wrapped in a
     * one-cell table sized 380 by 50 proportional units for the caller's form table. Calling it
     * again replaces the field that the submit handlers read.
     */
    private Actor addEmailAddressInput() {

            KTable rowTable = new KTable();

            formEmailInputField = new KTextField("");

            // hide the onscreen keyboard when someone hits enter
            formEmailInputField.addListener(new ClickListener() {
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    // Only Enter hides the keyboard, but true is returned for every key that
                    // reaches this listener.
                    if (keycode == Input.Keys.ENTER ) {
                        Gdx.input.setOnscreenKeyboardVisible(false);
                    }
                    return true;
                }
            });

            // on mobile, use the native text input dialog instead of the onscreen keyboard
            if(!K.isDesktop && !K.isWeb) {
                // Off desktop and web, any request to show the keyboard opens libGDX's native text
                // input dialog instead. It is titled Set Email, prefilled with the current text
                // and hinted Email Address. The visible flag is ignored, so hide requests open the
                // dialog as well.
                formEmailInputField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                    @Override
                    public void show(boolean visible) {
                        Gdx.input.getTextInput(new Input.TextInputListener() {
                            @Override
                            public void input(String text) {

                                Gdx.input.setOnscreenKeyboardVisible(false);

                                // The dialog's text replaces the field's whole content; canceling
                                // only prints a line and leaves the field unchanged.
                                formEmailInputField.setText(text);
                            }

                            @Override
                            public void canceled() {
                                System.out.println("Cancelled.");
                            }
                        }, "Set Email", formEmailInputField.getText(), "Email Address");
                    }
                });
            }

            rowTable.add(formEmailInputField).center().size(ResolutionResolver.getProportionalX(380), ResolutionResolver.getProportionalY(50));
            return rowTable;
    }

    /**
     * Places the button near the top-left, with its proportional y at the design height minus 80;
     * clicking it removes this group from its parent.
     */
    public void addBackButton() {
        KButton backButton = new KButton(Assets.getSpriteTextureRegion("common", "BackButton"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                remove();
            }
        });
        backButton.setPropPosition(30, ResolutionResolver.getHeight() - 80);
        addActor(backButton);
    }

    /**
     * Lays out the logged-in form: school icon, title, dots, subtitle, email field, Get More Info
     * button and parent button. Its submit check runs twice, once through validateEmail before the
     * number pad and again after it on the trimmed text with a regex. If both pass, it shows a
     * confirmation and creates the lead.
     */
    public void setupPaywall(CurriculumUnit unit) {

        setBackground(new KImage(Assets.getSpriteTextureRegion("register_backgrounds", "Paywall-Register_Bg")));
        addBackButton();

        KImage shield = new KImage(Assets.getSpriteTextureRegion("register", "Paywall-Register_SchoolIcon"));
        shield.centerAlign();

        shield.setPosition(ResolutionResolver.getScreenWidth() / 2f - shield.getWidth() / 2f,
                ResolutionResolver.getScreenHeight() - shield.getHeight() - ResolutionResolver.getProportionalY(20));
        addActor(shield);

        KShaderThinLabel title = new KShaderThinLabel("Join the K-5 Computer Science Movement", 20);

        title.setPosition(ResolutionResolver.getProportionalX(160), ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(295));
        addActor(title);

        KImage dots = new KImage(Assets.getSpriteTextureRegion("register", "Paywall-Register_Dots"));

        // The dots use the same centering as the register wall but sit proportionalY(295) below
        // the top, the same offset as the title.
        dots.setPosition(ResolutionResolver.getScreenWidth() / 2f - dots.getWidth() / 2f,
                ResolutionResolver.getScreenHeight() - dots.getHeight() - ResolutionResolver.getProportionalY(295));
        addActor(dots);

        KShaderThinLabel subTitle = new KShaderThinLabel("Find a network of over 30,000 leaders in our global community. Enroll in\n" +
                "      Kodable School and recieve a community, scaffolded curriculum,\n" +
                "                      assessment tools, and integration resources.", 13);


        subTitle.setPosition(ResolutionResolver.getProportionalX(160), ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(380));
        addActor(subTitle);



        KButton.KButtonListener submitListener = new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // validate email, then show number pad; on pass, submit the lead

                boolean isValidEmail = WelcomeScreen.validateEmail(formEmailInputField.getText());

                if(isValidEmail) {
                    new NumberPadDialog(new NumberPadDialog.NumberPadDialogCallback() {
                        @Override
                        public void onCorrect() {
                            // Trimmed here, so surrounding spaces never reach the regex or
                            // createLead.
                            String emailAddress = formEmailInputField.getText().trim();
                            // The occupation is always the teacher constant here and ignores
                            // formOccupation; the source is a fixed path string.
                            String leadOccupation =  REGISTRATION_TEACHER_TYPE;
                            String leadSource = "game/completedAllLessons/" + "teacher";


                            if(emailAddress != null && !emailAddress.isEmpty() && emailAddress.matches("^\\S+@\\S+\\.\\S+$")) {
                                // The confirmation is shown before createLead is called; any
                                // result from this dialog removes the screen.
                                new OKDialog("", "You'll get dedicated support\n" +
                                        "from a Kodable expert soon. \n Your Email: " + emailAddress) {
                                    @Override
                                    public void result(Object obj) {
                                        super.result(obj);
                                        PurchaseScreen.this.remove();
                                    }
                                }.show();

                                Main.game.getData().createLead(emailAddress, leadOccupation, leadSource);
                            } else {
                                // Reached when the trimmed text fails the regex even though
                                // validateEmail accepted it before the number pad.
                                new OKDialog("", "Please enter a valid email address.").show();
                            }
                        }
                    }).show();
                }
            }
        };

        KTable formTable = new KTable();

        formTable.add(addEmailAddressInput());
        // The form sits 60 proportional units lower than in the register wall, below this layout's
        // larger title block.
        formTable.setPropPosition(530, 290);

        addActor(formTable);

        KButton submitButton = new KButton();
        submitButton.addListener(submitListener);
        int ninePatchDistance = (int)ResolutionResolver.getProportionalX(2);
        NinePatch backgroundPatch = new NinePatch(Assets.getSpriteTextureRegion("common", "blank"), ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
        NinePatchDrawable drawableDrawable = new NinePatchDrawable(backgroundPatch);

        Image submitButtonBackground = new Image(drawableDrawable);
        submitButtonBackground.setSize(ResolutionResolver.getProportionalX(260), ResolutionResolver.getProportionalY(50));
        submitButtonBackground.setColor(new Color(0.961f, 0.573f, 0.192f, 1));

        submitButton.addActor(submitButtonBackground);
        submitButton.setSize(submitButtonBackground.getWidth(), submitButtonBackground.getHeight());

        KShaderThinLabel submitButtonLabel = new KShaderThinLabel("Get More Info", 12);
        // The label offset differs from Get Rolling's because the caption length differs; both are
        // fixed by hand.
        submitButtonLabel.setPropPosition(64, 8);

        submitButton.addActor(submitButtonLabel);
        submitButton.centerAlign();

        formTable.row();


        KShaderThinLabel emailHint = new KShaderThinLabel("enter your school e-mail address", 10);
        emailHint.setPropPosition(350, 245);
        addActor(emailHint);

        submitButton.setPropPosition(410, 175);
        addActor(submitButton);

        addParentButton();
    }

    /**
     * Stretches the image to the design resolution and moves it to the back of the child list, so
     * it draws behind every other child even if it is added after them.
     */
    public void setBackground(KImage background) {
        background.setPropSize(ResolutionResolver.getWidth(), ResolutionResolver.getHeight());
        addActor(background);
        background.toBack();
    }

    /**
     * Runs once per draw, so while either key is held the group is cleared and rebuilt on every
     * frame. clear() drops every child, including the background and the old email field, before
     * the setup method adds new ones.
     */
    private void handleKeyPress() {

        // keys to switch between the register wall and the paywall layouts
        if(Gdx.input.isKeyPressed(248)) {
            clear();
            setupRegisterWall(unit);
        } else if(Gdx.input.isKeyPressed(249)) {
            clear();
            setupPaywall(unit);
        }
    }
}
