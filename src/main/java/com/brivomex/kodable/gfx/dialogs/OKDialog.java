/*
 * Shows a body text with a single OK button and reports acceptance to an optional listener.
 * Clicking OK or pressing Enter passes true to result, pressing Escape passes false, and only true
 * reaches the listener.
 */
package com.brivomex.kodable.gfx.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class OKDialog extends PopupMessage {

    private final OKDialogListener listener;

    public OKDialog(final String title, final String body, final OKDialogListener listener) {
        super(title);
        this.listener = listener;
        text(body);
        // The true value here is what the dialog passes to result when OK is clicked.
        button("OK", true);
        addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Each key that is handled calls result and then hide explicitly; all other keys
                // are still reported as handled.
                if (keycode == Input.Keys.ENTER) {
                    result(true);
                    hide();
                } else if (keycode == Input.Keys.ESCAPE) {
                    result(false);
                    hide();
                }
                return true;
            }
        });
    }

    public OKDialog(String title, String body) {
        this(title, body, null);
    }

    public interface OKDialogListener {
        void onAccepted();
    }

    @Override
    public void result(Object o) {
        boolean b = (Boolean) o;
        // A null listener is allowed, as with the two-argument constructor; the dialog then just
        // closes.
        if (listener != null && b) {
            listener.onAccepted();
        }
    }
}
