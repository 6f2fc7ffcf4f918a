/*
 * Popup for entering a proxy server, port, username and password, with a save action and an
 * offline action. The constructor builds everything: a header image with a back button, a nested
 * server and port table prefilled from the platform's current proxy host and port, username and
 * password fields that start empty, an instruction label, and two buttons. Saving writes the four
 * field texts to disk, applies the returned ProxySettings to the game data and hides the dialog;
 * the back and offline buttons only hide it.
 */
package com.brivomex.kodable.gfx.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.ProxySettings;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.KTextField;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Proxy settings popup.
 * Also includes "offline" mode button.
 */
public class ProxySettingsDialog extends PopupMessage {

    public ProxySettingsDialog() {
        super("Proxy Settings");

        ////////////////////////////////
        // Header
        KImage img = new KImage(Assets.getSpriteTextureRegion("common", "Modal_Head"));
        getTitleTable().addActor(img);
        // Keeps the header image behind the title table's other children, so the back button draws
        // over it.
        img.toBack();

        // Back button.
        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                ProxySettingsDialog.this.hide();
            }
        });

        back.setPropPosition(10, 8);
        getTitleTable().addActor(back);

        hideBg();

        Table t = getContentTable().top().pad(ResolutionResolver.getProportionalX(20));


        ////////////////////////////////
        // Proxy settings table
        Table proxySettingsTable = new Table();
        // The table width uses the vertical scale, while its column widths below use the
        // horizontal one.
        proxySettingsTable.setWidth(ResolutionResolver.getProportionalY(400));
        proxySettingsTable.columnDefaults(2);
        // The nested table fills one cell of the outer table, which keeps server and port side by
        // side while the later rows each hold a single cell.
        t.add(proxySettingsTable);

        proxySettingsTable.add(new KLabel("Server:", "h4-font", Color.BLACK)).width(ResolutionResolver.getProportionalX(250));
        KLabel proxyPortLabel = new KLabel("Port:", "h4-font", Color.BLACK);
        proxySettingsTable.add(proxyPortLabel).width(150);

        proxySettingsTable.row();

        // Prefilled from the platform, so saving without edits writes back the current host.
        final KTextField proxyServerTextfield = new KTextField(Main.game.getPlatform().getProxyHost());

        // Returning true consumes every key event, and Enter only hides the on-screen keyboard;
        // the same listener is repeated for each of the four fields.
        proxyServerTextfield.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return true;
            }
        });

        proxySettingsTable.add(proxyServerTextfield).size(ResolutionResolver.getProportionalX(250), ResolutionResolver.getProportionalY(50));

        final KTextField proxyPortTextfield = new KTextField(Main.game.getPlatform().getProxyPort());
        proxyPortTextfield.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return true;
            }
        });

        proxySettingsTable.add(proxyPortTextfield).size(ResolutionResolver.getProportionalX(150), ResolutionResolver.getProportionalY(50));
        // Ends the outer row that holds the nested server and port table.
        t.row();


        t.add(new KLabel("Username:", "h4-font", Color.BLACK)).align(Align.left);
        t.row();

        // Username and password start empty instead of being prefilled, so saving writes whatever
        // is typed, empty strings included.
        final KTextField proxyUsernameField = new KTextField("");
        proxyUsernameField.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return true;
            }
        });
        t.add(proxyUsernameField).align(Align.left).size(ResolutionResolver.getProportionalX(280), ResolutionResolver.getProportionalY(50));
        t.row();

        t.add(new KLabel("Password:", "h4-font", Color.BLACK)).align(Align.left);
        t.row();

        final KTextField proxyPasswordField = new KTextField("");
        proxyPasswordField.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return true;
            }
        });
        t.add(proxyPasswordField).align(Align.left).size(ResolutionResolver.getProportionalX(280), ResolutionResolver.getProportionalY(50));
        t.row();


        KLabel instructions = new KLabel(
                "It looks like you are using a proxy,\n" +
                "get the proxy settings from \n" +
                "your tech admin.",
                "h4-font", Color.BLACK);

        instructions.setAlignment(Align.left);
        t.add(instructions);
        t.row();



        ////////////////////////////////////////////////////////////////
        // Save button
        KTextButton btn = new KTextButton("Save Settings", "green", new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Closes the keyboard before the fields are read.
                Gdx.input.setOnscreenKeyboardVisible(false);

                // Persists the four field texts as typed, with the port still a string, and
                // returns the settings object that is applied next.
                ProxySettings settings = Main.game.getData().getDisk().saveProxySettings(
                        proxyServerTextfield.getText(),
                        proxyPortTextfield.getText(),
                        proxyUsernameField.getText(),
                        proxyPasswordField.getText()
                );

                // Apply the saved proxy settings.
                Main.game.getData().setProxySettings(settings);

                // Close dialog.
                ProxySettingsDialog.this.hide();
            }
        });
        t.add(btn).pad(ResolutionResolver.getProportionalX(10));
        t.row();

        ////////////////////////////////////////////////////////////////
        // Play offline button.
        KTextButton offlineButton = new KTextButton("Play Offline", "orange", new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Play Offline only hides the dialog; no setting is saved or changed here.
                ProxySettingsDialog.this.hide();
            }
        });
        t.add(offlineButton).pad(ResolutionResolver.getProportionalX(10));
        t.row();

    }




    @Override
    public float getPrefHeight() {
        // The preferred height is fixed at 700 proportional units.
        return ResolutionResolver.getProportionalY(700);
    }
}
