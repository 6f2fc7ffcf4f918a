/*
 * An OKDialog with an extra Cancel button whose result object is false, so the result handler can
 * tell Cancel apart.
 */
package com.brivomex.kodable.gfx.dialogs;

public class AcceptCancelDialog extends OKDialog {

    public AcceptCancelDialog(String title, String body, OKDialogListener listener) {
        super(title, body, listener);
        button("Cancel", false);
    }

    public AcceptCancelDialog(String title, String body) {
        this(title, body, null);
    }
}
