/*
 * Builds a sign-up popup that describes the parent plan and collects an email address for
 * registration. The constructor draws an orange header bar with a back button and a white
 * backdrop, then fills the content table through showParentInfo, which ends by adding the email
 * field and submit button. Submitting, by the button or by confirming the mobile text prompt,
 * first opens a NumberPadDialog, and only its onCorrect callback runs sendLeadRequest. That method
 * checks the address shape, shows a confirmation and starts registration, and dismissing the
 * confirmation hides this dialog and calls the subclass's onSuccess.
 */
package com.brivomex.kodable.gfx.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KShaderThinLabel;
import com.brivomex.kodable.gfx.KTextField;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;

public abstract class ParentRegisterDialog extends PopupMessage {

    public final static String LEAD_OCCUPATION_PARENT = "parent";
    public final static String LEAD_OCCUPATION_TEACHER = "teacher";
    /**
     * Suffix appended to the lead-source path by getTeacherLeadSource.
     */
    private String leadMessageKey;
    /**
     * Alias of the dialog's content table, set in the constructor; showParentInfo and
     * addEmailSignUp both write their rows into it.
     */
    protected Table contentTable;

    public ParentRegisterDialog() {
        super("");
        addHeader();
        addBackground();
        // Must be assigned before showParentInfo runs, because that method clears and fills this
        // table; the padding scales with screen width.
        contentTable = getContentTable().top().pad(ResolutionResolver.getProportionalX(20));
        showParentInfo();
        // Raises the content above the white backdrop that addBackground added to the same parent.
        contentTable.toFront();
    }

    private void addBackground(){
        // Nine-patch borders of about two proportional pixels keep the blank sprite's edges fixed
        // while its middle stretches to the requested size.
        final int cornerSize = (int)ResolutionResolver.getProportionalX(2);
        NinePatch patch = new NinePatch(Assets.getSpriteTextureRegion("common", "blank"), cornerSize, cornerSize,  cornerSize,  cornerSize);
        NinePatchDrawable drawableDrawable = new NinePatchDrawable(patch);
        Image headerBackground = new Image(drawableDrawable);
        headerBackground.setSize(ResolutionResolver.getProportionalX(480), ResolutionResolver.getProportionalY(640));
        headerBackground.setColor(Color.WHITE);
        headerBackground.toBack();
        // Added to the parent of the content table rather than to the table, so the table's cell
        // layout does not place it.
        getContentTable().getParent().addActor(headerBackground);

        // Hides the inherited footer and background actors, found by name; findActor returns null
        // for a missing name, so these names must exist or the call throws.
        findActor("Modal_Foot").setVisible(false);
        findActor("Modal_Background").setVisible(false);
    }

    protected String getTeacherLeadSource(){
        // Yields game/ProfileSelectionScreen/ followed by leadMessageKey.
        return  "game/ProfileSelectionScreen/"+leadMessageKey;
    }

    protected String getParentLeadSource(){
        // Always yields game/ProfileSelectionScreen/parent.
        return  "game/ProfileSelectionScreen/"+LEAD_OCCUPATION_PARENT;
    }

    public void addHeader(){

        final int cornerSize = (int)ResolutionResolver.getProportionalX(2);
        NinePatch patch = new NinePatch(Assets.getSpriteTextureRegion("common", "blank"), cornerSize, cornerSize,  cornerSize,  cornerSize);
        NinePatchDrawable drawableDrawable = new NinePatchDrawable(patch);
        Image headerBackground = new Image(drawableDrawable);
        headerBackground.setSize(ResolutionResolver.getProportionalX(480), ResolutionResolver.getProportionalY(84));
        headerBackground.setColor(new Color(0.961f, 0.573f, 0.192f, 1.0f));
        getTitleTable().addActor(headerBackground);
        // Back button.
        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Back only hides the popup; onSuccess is not called on this path.
                ParentRegisterDialog.this.hide();
            }
        });
        back.setPropPosition(10, 12);
        getTitleTable().addActor(back);
    }

    public void addTeacherEmailSignUp() {
        addEmailSignUp("Send me lesson plans", LEAD_OCCUPATION_TEACHER, getTeacherLeadSource());
    }

    public void addParentEmailSignUp() {
        addEmailSignUp("  Create my Kodable Account  ", LEAD_OCCUPATION_PARENT, getParentLeadSource());
    }

    /**
     * Appends three rows to contentTable: a label, the email field and the submit button. The
     * mobile prompt and the button both go through sendLeadRequestAfterNumberPad with the same
     * occupation and source.
     */
    public void addEmailSignUp(String buttonTitle, String leadOccupation, String leadSource) {


        KLabel emailLabel = new KLabel("E-mail Address:", "body", Color.BLACK);
        emailLabel.setFontScale(.8f);

        // Negative bottom padding pulls the field row up under the label; the left pad uses the
        // inverse proportional scale.
        contentTable.add(emailLabel).align(Align.left).padBottom(-8).padLeft(ResolutionResolver.getInvProportionalX(26));
        contentTable.row();

        final KTextField emailInputField = new KTextField("");
        // Returning true marks every key event as handled; Enter only closes the on-screen
        // keyboard and does not submit.
        emailInputField.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return true;
            }
        });

        // On mobile the field opens the native text-input prompt instead of the soft keyboard, and
        // confirming that prompt submits once the number pad check is passed.
        if (!K.isDesktop && !K.isWeb) {
            emailInputField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {

                    // buttonTitle becomes the prompt title and the current field text its default
                    // value, so reopening the prompt shows what was last entered.
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            Gdx.input.setOnscreenKeyboardVisible(false);
                            emailInputField.setText(text);
                            // Confirming the prompt starts submission at once, with no separate
                            // button press.
                            sendLeadRequestAfterNumberPad(emailInputField, leadOccupation, leadSource);
                        }

                        @Override
                        public void canceled() {
                            // Cancel leaves the field text unchanged and submits nothing.
                            System.out.println("Cancelled.");
                        }
                    }, buttonTitle, emailInputField.getText(), "Email Address");

                }
            });

        }

        contentTable.add(emailInputField).center().size(ResolutionResolver.getProportionalX(380), ResolutionResolver.getProportionalY(50));
        contentTable.row();


        KButton parentTeacherButton = new KButton();
        parentTeacherButton.addListener(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Hides the keyboard before the number pad opens over the dialog.
                Gdx.input.setOnscreenKeyboardVisible(false);

                sendLeadRequestAfterNumberPad(emailInputField, leadOccupation, leadSource);

            }
        });

        final int cornerSize = (int)ResolutionResolver.getProportionalX(2);
        NinePatch patch = new NinePatch(Assets.getSpriteTextureRegion("common", "blank"), cornerSize, cornerSize,  cornerSize,  cornerSize);
        NinePatchDrawable drawableDrawable = new NinePatchDrawable(patch);
        Image parentButtonBackground = new Image(drawableDrawable);
        parentButtonBackground.setSize(ResolutionResolver.getProportionalX(366), ResolutionResolver.getProportionalY(50));
        parentButtonBackground.setColor(new Color(0.69f, 0.796f, 0.322f, 1.0f));

        parentTeacherButton.addActor(parentButtonBackground);
        // Sizes the button to its green background so layout gives the cell the same area.
        parentTeacherButton.setSize(parentButtonBackground.getWidth(), parentButtonBackground.getHeight());

        KShaderThinLabel parentButtonLabel = new KShaderThinLabel("Create My Kodable Account", 14);
        parentButtonLabel.setPropPosition(24, 6);
        parentButtonLabel.setColor(new Color(0.1f,0.1f, 0.1f, 1f));
        parentTeacherButton.addActor(parentButtonLabel);
        parentTeacherButton.centerAlign();

        parentTeacherButton.setPosition(ResolutionResolver.getScreenWidth()-parentTeacherButton.getWidth() - ResolutionResolver.getProportionalX(30), ResolutionResolver.getProportionalY(40));

        addActor(parentTeacherButton);
        contentTable.add(parentTeacherButton).pad(ResolutionResolver.getProportionalX(10));
        contentTable.row();
    }


    /**
     * The field text is read only inside onCorrect, so edits made while the pad is open are
     * included, and nothing is sent unless the pad is answered correctly.
     */
    private void sendLeadRequestAfterNumberPad(final KTextField emailInputField, final String leadOccupation, final String leadSource) {
        new NumberPadDialog(new NumberPadDialog.NumberPadDialogCallback() {
            @Override
            public void onCorrect() {
                sendLeadRequest(emailInputField.getText(), leadOccupation, leadSource);
            }
        }).show();
    }

    private void sendLeadRequest(String emailAddress, String leadOccupation, String leadSource) {
        emailAddress = emailAddress.trim();
        if (emailAddress != null && !emailAddress.isEmpty() && emailAddress.matches("^\\S+@\\S+\\.\\S+$")) {
            // The confirmation's result callback hides this dialog before calling onSuccess, so
            // subclasses react only after the user dismisses it.
            new OKDialog("", "Your account registration information\n will be emailed to:\n " + emailAddress) {
                @Override
                public void result(Object o) {
                    ParentRegisterDialog.this.hide();
                    ParentRegisterDialog.this.onSuccess();
                }
            }.show();

            // Called right after the confirmation is shown, without waiting for it to be
            // dismissed; the outcome is ignored through DoNothingDataCallback.
            Main.game.getData().registerUser(emailAddress, LEAD_OCCUPATION_PARENT, "parent_dialog", new DataInterface.DoNothingDataCallback());
        } else {
            // Invalid input only shows an error, and this dialog stays open for another attempt.
            new OKDialog(
                    "", "Please enter a valid email address to register."
            ).show();
        }
    }


    public void showParentInfo() {
        // Clearing first lets this method run again without duplicating rows; the info rows always
        // come before the email form that it adds at the end.
        contentTable.clear();

        KLabel title = new KLabel("Help your child learn to code!", "h4-font", Color.BLACK);
        title.setWidth(100);
        title.setAlignment(Align.left);
        contentTable.add(title);
        contentTable.row();

        KLabel instructions = new KLabel(
                "The Kodable Parent plan includes \n" +
                "over 100 more levels with learning guides,\n" +
                "access on any device, and more.",
            "body", Color.BLACK);

        instructions.setAlignment(Align.center);
        contentTable.add(instructions);
        contentTable.row();


        KImage curricullumThumbnail = new KImage(Assets.getSpriteTextureRegion("common", "ParentPage_Concepts"));
        // Scaling.fit keeps the thumbnail's aspect ratio inside its cell.
        curricullumThumbnail.setScaling(Scaling.fit);

        contentTable.add(curricullumThumbnail);
        contentTable.row();



        KLabel moreInfoByEmail = new KLabel("Let us send you info by email!", "body", Color.BLACK);
        moreInfoByEmail.setAlignment(Align.left);
        contentTable.add(moreInfoByEmail);
        contentTable.row();

        addParentEmailSignUp();
    }


    @Override
    public float getPrefHeight() {
        // The preferred height is fixed at 700 proportional units, whatever the content.
        return ResolutionResolver.getProportionalY(700);
    }

    /**
     * Called once the registration confirmation has been dismissed.
     */
    public abstract void onSuccess();

}
