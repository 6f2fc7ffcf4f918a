/*
 * A MoreInfoDialog for players who have finished all lessons. The two source paths label where the
 * teacher and parent sign-ups come from. The teacher view rebuilds contentTable as a heading, a
 * curriculum image, a line of text and then the email sign-up.
 */
package com.brivomex.kodable.gfx.dialogs;

import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalY;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;

public class MoreInfoCompletedLessonsDialog extends MoreInfoDialog {

    @Override
    protected String getTeacherLeadSource() {
        return "game/completedAllLessons/teacher";
    }

    @Override
    protected String getParentLeadSource() {
        return "game/completedAllLessons/parent";
    }

    @Override
    protected void showTeacherInfo() {
        // Clearing first means opening the teacher view again replaces its rows instead of adding
        // more.
        contentTable.clear();

        KLabel title = new KLabel("9 out of 10 Students improved in\nMath, ELA, or 4C's", "h4-font", Color.BLACK);
        title.setAlignment(Align.center);
        contentTable.add(title).center();

        contentTable.row();

        KImage curricullumThumbnail = new KImage(Assets.getSpriteTextureRegion("common", "IAP_CurriculumSmall"));
        contentTable.add(curricullumThumbnail);

        contentTable.row();

        KLabel instructions = new KLabel("Prepare your students to read and write\ncode by the end of 5th grade!", "body", Color.BLACK);
        instructions.setAlignment(Align.center);

        contentTable.add(instructions).padBottom(getProportionalY(10));


        contentTable.row();

        // The sign-up goes on its own row after the text, because the row before it was closed.
        addTeacherEmailSignUp();

    }

}
