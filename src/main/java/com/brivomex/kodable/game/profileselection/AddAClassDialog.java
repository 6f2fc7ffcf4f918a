/*
 * Popup that asks for a class code, fetches the matching class through the game's data layer and
 * hands the parsed Klass to the caller. Pressing Enter in the text field and pressing Download
 * both go through downloadClass. While a request runs, the button's table cell shows a loading
 * indicator instead of the button. Success reports the class and closes the dialog; a missing
 * code, a connection error or a proxy login request shows a matching dialog and puts the button
 * back so the user can try again.
 */
package com.brivomex.kodable.game.profileselection;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.KTextField;
import com.brivomex.kodable.gfx.LoadingMessage;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.NoInternetConnectionFoundDialog;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.gfx.dialogs.PopupMessage;
import com.brivomex.kodable.gfx.dialogs.ProxySettingsDialog;

public class AddAClassDialog extends PopupMessage {

    /**
     * Built once in the constructor and reused for every download attempt.
     */
    private final LoadingMessage loading;
    private final KTextButton btn;
    /**
     * The one layout slot shared by btn and loading; showLoading and hideLoading swap its actor,
     * so the rows around it do not move.
     */
    protected final Cell<?> buttonCell;
    /**
     * Receives the downloaded class; it is invoked from a posted runnable on the render thread.
     */
    private final AddAClassDialogCallback callback;

    public interface AddAClassDialogCallback {
        void onComplete(Klass klass);
    }

    public AddAClassDialog(final AddAClassDialogCallback callback) {
        super("Download a class");
        this.callback = callback;

        loading = new LoadingMessage();
        Table t = getContentTable().top().pad(ResolutionResolver.getProportionalX(20));

        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                hide();
            }
        });
        back.setPropPosition(10, 8);
        getTitleTable().addActor(back);


        t.add(new KLabel("Enter your class code.", "h4-font", Color.BLACK));

        t.row();

        final KTextField tf = new KTextField("");
        // Only ENTER starts a download; the method returns true for every key, so each key event
        // is reported as handled by this listener.
        tf.addListener(new ClickListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER){
                    // Same steps as the Download button: close the on-screen keyboard, then submit
                    // the current text.
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    downloadClass(tf.getText());
                }
                return true;
            }
        });
        t.add(tf).pad(ResolutionResolver.getProportionalX(20)).size(ResolutionResolver.getProportionalX(280), ResolutionResolver.getProportionalY(50));

        t.row();

        btn = new KTextButton("Download", "orange", new KButton.KButtonListener() {
            @Override
            public void performAction() {
                Gdx.input.setOnscreenKeyboardVisible(false);
                downloadClass(tf.getText());
            }
        });
        buttonCell = t.add(btn).pad(ResolutionResolver.getProportionalX(10));

        t.row();

        KLabel l = new KLabel("Create or find your class code with\nyour teacher account at teachers.example ", "body", Color.LIGHT_GRAY);
        l.setAlignment(Align.center);
        t.add(l);
    }


    protected void showLoading() {
        buttonCell.setActor(loading);
    }

    protected void hideLoading() {
        buttonCell.setActor(btn);
    }

    /**
     * An empty code shows an error and sends no request. For example, "" gets the "can't be empty"
     * dialog, while "abc123" swaps in the loading indicator and starts the fetch; the indicator
     * stays until notFound, connectionError or proxyAuthenticationRequired restores the button, or
     * success closes the dialog.
     */
    protected void downloadClass(final String text) {
        if (text.length() == 0) {
            new OKDialog("Wrong code", "The code can't be empty.\nPlease try again").show();
        } else {
            showLoading();

            Main.game.getData().fetchKlassByKlassCode(text, true, new DataInterface.DataJsonCallback() {
                @Override
                public void onSuccess(String json) {
                    final Klass k = new Klass();
                    k.fromJson(json);
                    // The JSON is parsed in the callback itself, but reporting the class and
                    // closing the dialog are posted so they run on the libGDX render thread, where
                    // the scene2d actors live.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The loading cell is not reset here because the dialog is closed
                            // right after the caller has the class.
                            callback.onComplete(k);
                            hide();
                        }
                    });
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void notFound() {
                    super.notFound();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            new OKDialog("Wrong class code", "The class code '" + text + "'\nwas not found. Please try again").show();
                            // Restores the Download button so the same dialog can retry with a
                            // corrected code.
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
                            new NoInternetConnectionFoundDialog("No internet connection", "You need to be connected to\ndownload classes.\n Please try again").show();
                            // The dialog stays open with the typed code intact, so the user can
                            // retry once connected.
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
                            // Opens the proxy settings for the user and, like the other failures,
                            // brings the Download button back.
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
        // Fixed height, not derived from the content table.
        return ResolutionResolver.getProportionalY(390);
    }

    @Override
    public void show() {
        super.show();

        // Shifted up by getProportionalY(120) after the base show has placed the dialog.
        moveBy(0, ResolutionResolver.getProportionalY(120));
    }
}
