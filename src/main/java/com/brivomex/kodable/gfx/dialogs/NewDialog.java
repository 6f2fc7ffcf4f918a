/*
 * Builds a dialog framed by three images (head, body and foot), placed as free actors in the title
 * table and positioned from getPrefHeight. Each toBack call moves an image beneath the actors
 * already there, so the body ends up lowest, then the head, then the foot.
 */
package com.brivomex.kodable.gfx.dialogs;

import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class NewDialog extends CustomDialog {

    public static final String MODAL_BACKGROUND_ACTOR = "Modal_Background";
    public static final String MODAL_FOOT_ACTOR = "Modal_Foot";

    public NewDialog(final String title) {
        super(title, Assets.getSkin("layouts/kodable.json"));

        KImage foot = new KImage(Assets.getSpriteTextureRegion("common", "Modal_Foot"));
        foot.setName(MODAL_FOOT_ACTOR);
        // The foot sits at -prefHeight + 80; the body starts at the same Y and is prefHeight - 80
        // tall, so its top lands exactly at the title table's origin (-prefHeight + 80 +
        // prefHeight - 80 = 0).
        foot.setY(-getPrefHeight() + ResolutionResolver.getProportionalY(80));
        foot.setPropX(-2);
        getTitleTable().addActor(foot);
        foot.toBack();


        KImage i = new KImage(Assets.getSpriteTextureRegion("common", "Modal_Head"));
        getTitleTable().addActor(i);
        i.toBack();

        KImage bg = new KImage(Assets.getSpriteTextureRegion("common", "Modal_Body"));
        bg.setName(MODAL_BACKGROUND_ACTOR);

        bg.setHeight(getPrefHeight() - ResolutionResolver.getProportionalY(80));
        bg.setY(foot.getY() +ResolutionResolver.getProportionalY(0));
        getTitleTable().addActor(bg);

        bg.toBack();
    }



}
