/*
 * Extends the OK dialog for a missing connection with two extra controls. One is a button that
 * swaps this dialog for the proxy settings dialog; the other is a back button in the title area
 * that just closes it. The constructor then re-centres the dialog and its tables, with a preferred
 * height of 450 proportional units.
 */
package com.brivomex.kodable.gfx.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KButton.KButtonListener;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class NoInternetConnectionFoundDialog extends OKDialog {
    public NoInternetConnectionFoundDialog(String title, String body) {
        super(title, body);

        // The proxy button goes into the button table after the inherited OK button, on its own
        // row.
        ProxyButton();


        KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButtonListener() {
            @Override
            public void performAction() {
                // Closing this way calls neither result nor any listener.
                hide();

            }
        });
        back.setPropPosition(10, 8);
        getTitleTable().addActor(back);

        hideBg();
        getContentTable().top().pad(ResolutionResolver.getProportionalX(20));
        align(Align.center);
        getButtonTable().align(Align.center);
        getTitleTable().align(Align.center);

    }

    public void ProxyButton() {
        // Starts a new row so the proxy button sits below the existing OK button rather than
        // beside it.
        getButtonTable().row();
        KTextButton button = new KTextButton("Open proxy settings\n(Advanced)", "green", new KButtonListener() {
            @Override
            public void performAction() {
                Gdx.input.setOnscreenKeyboardVisible(false);
                new ProxySettingsDialog().show();
                // Shows the proxy dialog first and then closes this one, so the user is never left
                // with no dialog open.
                hide();
            }
        });
        getButtonTable().add(button).size(ResolutionResolver.getProportionalX(250), ResolutionResolver.getProportionalY(65)).padTop(ResolutionResolver.getProportionalX(80));
    }

    @Override
    public float getPrefHeight() {
        return ResolutionResolver.getProportionalY(450);
    }
}
