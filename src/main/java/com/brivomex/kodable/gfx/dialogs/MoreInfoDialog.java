/*
 * Builds a sign-up dialog that shows either a teacher pitch or a parent pitch in its content
 * table, each followed by an email field, a submit button and a button that switches to the other
 * pitch. showTeacherInfo and showParentInfo each clear the table, add their rows and then call
 * addEmailSignUp, so switching always rebuilds the content from scratch. A submitted address goes
 * through sendLeadRequest, which validates it, records a lead with the occupation and source
 * string, and closes the dialog. The teacher message and the teacher lead source both come from
 * one key chosen at random when the dialog is constructed.
 */
package com.brivomex.kodable.gfx.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KButton.KButtonListener;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.KTextField;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;

import java.util.HashMap;
import java.util.Map;

public class MoreInfoDialog extends PopupMessage {
    public static final String LEAD_OCCUPATION_TEACHER = "teacher";
    public static final String LEAD_OCCUPATION_PARENT = "parent";
    /**
     * Must match the number of entries put into leadMessages, because it bounds the random index
     * used to pick leadMessageKey; with three entries the index is 0, 1 or 2.
     */
    private final int leadMessageCount = 3;
    /**
     * Each key serves both to look up the message text and as the last segment of the teacher lead
     * source.
     */
    private final Map<String, String> leadMessages = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("MoreInfo_90students", "90% of students achieve higher in \nother areas (Math, ELA, 4 C’s) when \nusing the full Kodable Curriculum.");
            put("MoreInfo_writecode", "Prepare your students to read and write\ncode by the end of 5th grade!");
            put("MoreInfo_createprogrammers", "Turn your students into programmers\nby the end of 5th grade!");
        }
    };
    /**
     * HashMap key order is not insertion order, but the index is uniform, so each key is equally
     * likely. Field initializers run before the constructor body, so leadMessage is already set
     * when the constructor calls showTeacherInfo.
     */
    private String leadMessageKey = (String) leadMessages.keySet().toArray()[(int) Math.floor(Math.random() * leadMessageCount)];
    private String leadMessage = leadMessages.get(leadMessageKey);
    protected Table contentTable;

    public MoreInfoDialog() {
        super("");
        addHeader();
        // contentTable must be assigned before showTeacherInfo, which clears and refills it.
        contentTable = getContentTable().top().pad(ResolutionResolver.getProportionalX(20));
        showTeacherInfo();
    }

    /**
     * Messages from 'MoreInfo_' prefix will be tracked according to a randomly selected key
     */
    protected String getTeacherLeadSource() {
        // For example, if the key MoreInfo_writecode was drawn, this returns
        // game/ProfileSelectionScreen/MoreInfo_writecode.
        return "game/" + "ProfileSelectionScreen" + "/" + leadMessageKey;
    }

    protected String getParentLeadSource() {
        // Parent leads always end in the fixed suffix, giving game/ProfileSelectionScreen/parent.
        return "game/" + "ProfileSelectionScreen" + "/" + LEAD_OCCUPATION_PARENT;
    }

    public void addHeader() {
        KImage i = new KImage(Assets.getSpriteTextureRegion("common", "Modal_Head"));
        getTitleTable().addActor(i);
        // Pushing the header image to the back keeps the back button, added afterwards, drawn
        // above it.
        i.toBack();

        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButtonListener() {
            @Override
            public void performAction() {
                // Closing here sends no lead.
                hide();
            }
        });
        back.setPropPosition(10, 8);
        getTitleTable().addActor(back);
    }

    public void addTeacherEmailSignUp() {
        addEmailSignUp("Send me lesson plans", LEAD_OCCUPATION_TEACHER, getTeacherLeadSource());
    }

    public void addParentEmailSignUp() {
        addEmailSignUp("Send me info!", LEAD_OCCUPATION_PARENT, getParentLeadSource());
    }

    /**
     * Appends four rows to contentTable: a label, the email field, the submit button and the
     * switch button; leadOccupation decides which way the switch button points.
     */
    public void addEmailSignUp(final String buttonTitle, final String leadOccupation, final String leadSource) {
        KLabel emailLabel = new KLabel("E-mail Address:", "body", Color.BLACK);
        emailLabel.setFontScale(0.8f);
        contentTable.add(emailLabel).align(Align.left).padBottom(-8).padLeft(ResolutionResolver.getInvProportionalX(26));
        contentTable.row();
        final KTextField emailInputField = new KTextField("");
        emailInputField.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return true;
            }
        });
        // Outside desktop and web, focusing the field opens the platform text-input prompt titled
        // with buttonTitle instead of the onscreen keyboard; accepting that prompt fills the field
        // and submits immediately, without the submit button.
        if (!(K.isDesktop || K.isWeb)) {
            emailInputField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input(final String text) {
                            Gdx.input.setOnscreenKeyboardVisible(false);
                            emailInputField.setText(text);
                            sendLeadRequest(emailInputField.getText(), leadOccupation, leadSource);
                        }

                        @Override
                        public void canceled() {
                            System.out.println("Cancelled.");
                        }
                    }, buttonTitle, emailInputField.getText(), "Email Address");
                }
            });
        }
        contentTable.add(emailInputField).center().size(ResolutionResolver.getProportionalX(380), ResolutionResolver.getProportionalY(50));
        contentTable.row();
        KTextButton btn = new KTextButton(buttonTitle, "green", new KButtonListener() {
            @Override
            public void performAction() {
                Gdx.input.setOnscreenKeyboardVisible(false);
                sendLeadRequest(emailInputField.getText(), leadOccupation, leadSource);
            }
        });
        contentTable.add(btn).pad(ResolutionResolver.getProportionalX(10));
        contentTable.row();

        KTextButton switchInfoButton;

        // Any occupation other than the teacher constant gets the Info for Teachers button.
        if (leadOccupation.equals(MoreInfoDialog.LEAD_OCCUPATION_TEACHER)) {
            switchInfoButton = new KTextButton("Info for Parents", "gray", new KButtonListener() {
                @Override
                public void performAction() {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    // showParentInfo clears contentTable, so an email already typed is discarded
                    // when switching.
                    showParentInfo();
                }
            });
        } else {
            switchInfoButton = new KTextButton("Info for Teachers", "gray", new KButtonListener() {
                @Override
                public void performAction() {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    showTeacherInfo();
                }
            });
        }

        // The 200-unit left pad pushes this button toward the right side of its row.
        contentTable.add(switchInfoButton).width(ResolutionResolver.getProportionalX(200)).height(ResolutionResolver.getProportionalX(45)).pad(ResolutionResolver.getProportionalX(10)).padTop(ResolutionResolver.getProportionalX(20)).padLeft(ResolutionResolver.getProportionalX(200));

    }

    private void sendLeadRequest(String emailAddress, String leadOccupation, String leadSource) {
        // Trimming before validation means surrounding spaces neither fail the pattern nor get
        // stored.
        emailAddress = emailAddress.trim();
        if (emailAddress == null || emailAddress.isEmpty() || !emailAddress.matches("^\\S+@\\S+\\.\\S+$")) {
            new OKDialog("", "Please enter a valid email address to \nreceive free lesson plans.").show();
        } else {
            new OKDialog("", "Your free lesson plans will be emailed to:\n " + emailAddress).show();
            // The lead is recorded only for a valid address, after the confirmation dialog is
            // shown, and then this dialog closes.
            Main.game.getData().createLead(emailAddress, leadOccupation, leadSource);
            this.hide();
        }
    }

    protected void showTeacherInfo() {
        // Clearing first keeps repeated switching from stacking copies of the rows.
        contentTable.clear();
        KLabel title = new KLabel("Get the Full Kodable Experience!", "h4-font", Color.BLACK);
        title.setWidth(100);
        title.setAlignment(Align.left);
        contentTable.add(title);

        contentTable.row();
        KLabel instructions = new KLabel(leadMessage, "body", Color.BLACK);
        instructions.setAlignment(Align.center);
        contentTable.add(instructions);

        contentTable.row();
        KImage curricullumThumbnail = new KImage(Assets.getSpriteTextureRegion("common", "IAP_CurriculumSmall"));
        curricullumThumbnail.setScaling(Scaling.fit);
        contentTable.add(curricullumThumbnail);

        contentTable.row();
        KLabel moreInfoByEmail = new KLabel("Get more info by email after class!", "body", Color.BLACK);
        moreInfoByEmail.setAlignment(Align.left);
        contentTable.add(moreInfoByEmail);

        contentTable.row();
        // Must come last so the sign-up rows sit below the pitch.
        addTeacherEmailSignUp();
    }

    public void showParentInfo() {
        contentTable.clear();
        KLabel title = new KLabel("Help your child learn to code!", "h4-font", Color.BLACK);

        title.setWidth(100);
        title.setAlignment(Align.left);
        contentTable.add(title);

        contentTable.row();
        KLabel instructions = new KLabel("The Kodable Parent plan includes \nover 100 more levels with learning guides,\naccess on any device, and more.", "body", Color.BLACK);
        instructions.setAlignment(Align.center);
        contentTable.add(instructions);

        contentTable.row();
        KImage curricullumThumbnail = new KImage(Assets.getSpriteTextureRegion("common", "ParentPage_Concepts"));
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
        // Height is fixed, so both pitches share the same dialog height.
        return ResolutionResolver.getProportionalY(700);
    }
}
