/*
 * A text field styled from the skin at layouts/kodable.json; the no-argument form starts empty.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.brivomex.kodable.assets.Assets;

public class KTextField extends TextField {

    public KTextField(String text){
        super(text, Assets.getSkin("layouts/kodable.json"));
    }

    public KTextField() {
        this("");
    }
}
