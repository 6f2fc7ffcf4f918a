/*
 * Builds a lesson map for one world: a back button, then one row per unit that has visible
 * lessons, where each lesson appears as a completed badge, a locked or purchase badge, or a
 * playable icon, joined by progress bars. The constructor asks the profile for the first
 * uncompleted level, then builds everything onto a cleared stage. When the screen opens right
 * after a lesson was finished, that row runs a timed sequence: the finished lesson's badge shrinks
 * into place, its bar grows, and the next lesson swaps from locked to playable and starts pulsing.
 * If no uncompleted level remains, a dialog announces completion and its OK button leaves through
 * the router. Each row first sets the shared allLessonsLocked flag, which the purchase badges read
 * while that row is built.
 */
package com.brivomex.kodable.game.lessonselect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.CurrentProfile;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KActor;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KShaderLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.lessonselect.units.PurchaseScreen;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.GameWorld;
import com.brivomex.kodable.playlist.Level;

public class LessonSelectScreen extends KScreen {


    /**
     * Used by button and dialog listeners to leave the game or open a lesson's level select; those
     * listeners only read it when tapped.
     */
    private final GameRouter router;


    /**
     * Side length, in proportional units, of the square that badge buttons are centred in by
     * setBadgeButtonPosition.
     */
    private static final float UNIT_LESSON_ICON_WIDTH = 86f;
    private String lessonSelectBundle;
    private GameWorld world;
    private String lessonSelectBackgroundBundle;
    private String lessonSelectBackgroundImage;

    /**
     * Per-unit look (icon name, title, large icon offsets), looked up by each unit's enum; a unit
     * drawn here is expected to have an entry.
     */
    private ObjectMap<CurriculumUnit.UnitEnum,UnitSettings> unitSettings;
    /**
     * The lesson just finished, or null. When null, no completion dialog is shown and no swap
     * animations run.
     */
    private CurriculumLesson lessonCompleted;
    /**
     * Lesson of the first uncompleted level available in the world; stays null when every level is
     * done.
     */
    private CurriculumLesson nextLesson;
    /**
     * True only when every lesson in the world is locked by access; recomputed for each unit row
     * and read by createBuyLesson to pick the badge size.
     */
    private boolean allLessonsLocked;



    public LessonSelectScreen(final GameRouter router, CurriculumLesson lessonCompleted , GameWorld world, String lessonSelectBundle, String lessonSelectBackgroundBundle, String lessonSelectBackgroundImage, ObjectMap<CurriculumUnit.UnitEnum,UnitSettings> unitSettings) {

        this.world = world;
        this.lessonSelectBundle = lessonSelectBundle;
        this.lessonSelectBackgroundBundle = lessonSelectBackgroundBundle;
        this.lessonSelectBackgroundImage = lessonSelectBackgroundImage;
        this.unitSettings = unitSettings;
        this.lessonCompleted = lessonCompleted;
        // A null result means the world has no uncompleted level left, which drives the completion
        // dialog below.
        final Level nextLevel = Main.game.getProfile().getFirstUncompleteLevelAvailableInWorld(world);
        if(nextLevel!=null ) nextLesson = nextLevel.getLesson();


        // Clears the stage before any actor is added, so the background, back button and unit rows
        // are the only actors on it.
        stage.clear();


        this.router = router;

        Debug.debug("LessonSelect", "Showing lessons menu for " + lessonSelectBundle);

        addBackground();
        addUnitButtons();

        // The completion dialog only appears when the player arrives from finishing a lesson and
        // nothing is left to play; opening the screen any other way never shows it.
        if(lessonCompleted!=null ){

            if(nextLevel==null){
                if(Main.game.getProfile().isPaidUser()) {
                    String completedMessag =  "You have completed \nall of the levels in "+world.getName();
                    // A non-null stop-here lesson id switches the message to the current lesson
                    // rather than the whole world.
                    if (Main.game.getProfile().getStudent().getPlaylistSettings().getStopHereLessonId() != null) {
                        completedMessag =  "You have completed \nall of the levels for this lesson.";
                    }

                    final OKDialog dialog = new OKDialog(world.getName()+" Completed", completedMessag
                            , new OKDialog.OKDialogListener() {
                        @Override
                        public void onAccepted() {
                            router.exitGame();
                        }
                    });

                    // The dialog is added hidden and only shown after a 0.01 second delay, once
                    // the stage has started acting.
                    dialog.setVisible(false);
                    stage.addActor(dialog);
                    dialog.addAction(KActions.delay(0.01f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            dialog.show();
                            dialog.setVisible(true);

                            return true;
                        }
                    }));
                } else {
                    // Non-paid users get a message that only the free levels are done; OK still
                    // exits through the router.
                    final OKDialog dialog = new OKDialog(world.getName()+" Completed", "You have completed all of the \nfree levels in "+world.getName()+"" +
                            "\n\n Log in with a Kodable School account \nto access the rest of Kodable", new OKDialog.OKDialogListener() {
                        @Override
                        public void onAccepted() {
                            router.exitGame();
                        }
                    });
                    dialog.setVisible(false);
                    stage.addActor(dialog);
                    dialog.addAction(KActions.delay(0.01f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            dialog.show();
                            dialog.setVisible(true);

                            return true;
                        }
                    }));

                }
            }
        }


    }

    private void addBackground() {
        setBackground(new KImage(Assets.getSpriteTextureRegion(lessonSelectBackgroundBundle,lessonSelectBackgroundImage)));

        // This table is set to full screen and top alignment but is never added to the stage.
        KTable t = new KTable();
        t.fullScreen();
        t.top();



        KButton backButton = new KButton(Assets.getSpriteTextureRegion("common", "BackButton"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                router.exitGame();
            }
        });
        // Placed 30 units from the left and 80 below the top of the resolved screen height.
        backButton.setPropPosition(30,ResolutionResolver.getHeight()-80);
        stage.addActor(backButton);

        // Added after the back button, so it lies above the background and that button.
        stage.addActor(new FadeInActor());
    }



    public void addUnitButtons() {

        // Counts only the units actually drawn, so hidden units leave no gap between rows.
        int displayYValue = 0;

        for(int u=0; u < world.getUnits().size; u++) {
            CurriculumUnit unit = world.getUnits().get(u);

            if (unit.hasVisibleLessons()) {

                KGroup unitGroup = createUnit(unit);

                // Rows step down 170 units starting 200 below the top; the third drawn row
                // (displayYValue 2) sits at height minus 540.
                unitGroup.setPropPosition(200f, ResolutionResolver.getHeight() - 200f - (displayYValue*170) );
                stage.addActor(unitGroup);
                displayYValue++;
            }
        }
    }

    private KGroup createUnit(CurriculumUnit unit) {
        // Looked up by the unit's enum; settings.icon and settings.title are used without a null
        // check.
        UnitSettings settings = unitSettings.get(unit.getUnitEnum());


        KGroup unitLine = new KGroup();
        KImage unitIcon = new KImage(Assets.getSpriteTextureRegion(lessonSelectBundle,"UnitIcon_"+settings.icon));
        unitIcon.setScale(0.8f);
        unitIcon.centerAlign();

        unitIcon.setPropPosition(40+settings.largeIconXOffset, -22+settings.largeIconYOffset);
        unitLine.addActor(unitIcon);

        KActor unitTitle = new KShaderLabel(settings.title,16,new Color(0.3f,0.3f,0.3f,0.5f));
        // Centres the title on x 470: half the label width, converted back to proportional units,
        // is subtracted.
        unitTitle.setPropPosition(470f -   (ResolutionResolver.getInvProportionalX(unitTitle.getWidth())  / 2f), 100f);

        unitLine.addActor(unitTitle);

        // Added before any lesson icon or completed bar, so it is drawn beneath them.
        Image uncompleteProgressBar = createUncompleteProgressBar();
        unitLine.addActor(uncompleteProgressBar);




        /* Add all the Lessons to the unit */
        float lessonSpacing = 115f;


        CurrentProfile studentProfile = Main.game.getProfile();

        // Starts at -1 and is raised before use, so the first visible lesson gets position 0 at x
        // 200; afterwards it holds the index of the last visible lesson.
        int shownLessons = -1;
        // Recomputed here so createBuyLesson, called below, sees the flag for this row.
        initAllLessonsLocked(unit);
            for(int lessonIndex=0; lessonIndex<unit.getLessons().size; lessonIndex++) {
                CurriculumLesson lesson = unit.getLessons().get(lessonIndex);

                //Skip lesson if hidden
                if(!lesson.isHiddenByTeacher()) {
                    shownLessons++;
                    // Each visible lesson is 115 units right of the previous one; the third
                    // visible lesson (index 2) is at 200 + 230 = 430.
                    final float newX = 200f + (shownLessons * lessonSpacing);

                    KGroup lessonGroup;
                    // The lesson just finished is excluded here so it can be drawn as not yet
                    // complete and then animated into a badge further down.
                    if (!lesson.equals(lessonCompleted) && studentProfile.isLessonCompleted(lesson)) {
                        // Uses the index in the full lesson list, not the visible count, to skip
                        // the bar after the unit's last lesson.
                        if (lessonIndex < unit.getLessons().size - 1) {
                            Image completedProgressBar = createCompleteProgressBar(0.5f);
                            unitLine.addActor(completedProgressBar);

                            // The segment starts 30 units right of this lesson's x and spans one
                            // lesson step, reaching the next icon.
                            completedProgressBar.setWidth(ResolutionResolver.getProportionalX(lessonSpacing));
                            completedProgressBar.setX(ResolutionResolver.getProportionalX(230 + (shownLessons * lessonSpacing)));
                        }
                        lessonGroup = createCompletedLessonIcon(lesson, shownLessons);

                    }
                    else if ((lessonCompleted != null && lesson.equals(nextLesson)) || !studentProfile.canUserAccessLesson(lesson)) {
                        // Access locks offer a purchase; other locks show a dialog explaining why.
                        if (lesson.isLockedByAccess()) {
                            lessonGroup = createBuyLesson(lesson, shownLessons);

                        }else{
                            lessonGroup = createLockedLesson(lesson, shownLessons);
                        }
                    }
                    else {
                        lessonGroup = createUnlockedLesson(lesson, shownLessons);

                        // Reached for the next lesson only when no lesson was just finished, since
                        // that case is caught above; it starts pulsing after 0.8 seconds.
                        if (lesson.equals(nextLesson)) {
                            final KGroup newLessonGroup = lessonGroup;
                            lessonGroup.addAction(KActions.delay(0.8f, new Action() {
                                @Override
                                public boolean act(float delta) {
                                    // Forever alternates, every 0.5 seconds, between scale 1.2 at
                                    // (newX-5, 10) and scale 1 at its resting spot (newX, 15).
                                    newLessonGroup.addAction(KActions.forever(Actions.sequence(KActions.parallel(KActions.scaleTo(1.2f, 1.2f, 0.5f), KActions.moveToProp(newX - 5, 10f, 0.5f)),
                                            KActions.parallel(KActions.scaleTo(1.0f, 1.0f, 0.5f), KActions.moveToProp(newX, 15f, 0.5f))
                                    )));
                                    return true;
                                }
                            }));
                        }
                    }


                    lessonGroup.setPropPosition(newX, 15f);

                    unitLine.addActor(lessonGroup);



                    // Runs after the icon chosen above is already on the row; that old icon fades
                    // out while a completed badge replaces it.
                    if (lesson.equals(lessonCompleted)) {
                        if (lessonIndex < unit.getLessons().size - 1) {
                            final Image completedProgressBar = createCompleteProgressBar(0.5f);
                            unitLine.addActor(completedProgressBar);
                            completedProgressBar.setWidth(ResolutionResolver.getProportionalX(lessonSpacing));
                            // The bar starts at zero width scale and hidden, then after 0.6
                            // seconds becomes visible and grows to full width over 0.5 seconds,
                            // after the badge has landed.
                            completedProgressBar.setScaleX(0);

                            completedProgressBar.setX(ResolutionResolver.getProportionalX(230 + (shownLessons * lessonSpacing)));
                            completedProgressBar.setVisible(false);
                            completedProgressBar.addAction(KActions.delay(0.6f, new Action() {
                                @Override
                                public boolean act(float delta) {
                                    completedProgressBar.setVisible(true);
                                    completedProgressBar.addAction(KActions.scaleTo(1.0f, 1.0f, 0.5f));
                                    return false;
                                }
                            }));
                        }


                        final KGroup oldLessonGroup = lessonGroup;
                        lessonGroup = createCompletedLessonIcon(lesson, shownLessons);
                        // The new badge starts ten times too large and shrinks to normal size in
                        // 0.5 seconds while the old icon fades.
                        lessonGroup.setScale(10);
                        lessonGroup.addAction(KActions.scaleTo(1, 1, 0.5f));
                        oldLessonGroup.addAction(KActions.fadeOut(0.5f));

                    }else if(lessonCompleted!=null && lesson.equals(nextLesson)){
                        final KGroup oldLessonGroup = lessonGroup;
                        lessonGroup = createUnlockedLesson(lesson, shownLessons);
                        lessonGroup.setScale(0);
                        final KGroup newLessonGroup = lessonGroup;
                        // At 1.1 seconds, after the completed lesson's bar has grown, the new icon
                        // starts 43 right and 36 up from its resting spot and moves and grows into
                        // place over 0.5 seconds.
                        lessonGroup.addAction(KActions.delay(1.1f, new Action() {
                            @Override
                            public boolean act(float delta) {
                                newLessonGroup.addAction(KActions.scaleTo(1.0f,1.0f, 0.5f));
                                newLessonGroup.setPropPosition(newX + 43f, 51f);
                                newLessonGroup.addAction(KActions.moveToProp(newX, 15f, 0.5f));
                                oldLessonGroup.addAction(KActions.fadeOut(0.5f));
                                return true;
                            }
                        }));
                        // At 1.8 seconds, after the 1.1 + 0.5 second entrance ends, the same
                        // endless pulse as the unlocked branch begins.
                        newLessonGroup.addAction(KActions.delay(1.8f, new Action() {
                            @Override
                            public boolean act(float delta) {
                                newLessonGroup.addAction(KActions.forever(Actions.sequence(

                                        KActions.parallel(KActions.scaleTo(1.2f,1.2f,0.5f),KActions.moveToProp(newX-5,10f,0.5f)),
                                        KActions.parallel(KActions.scaleTo(1.0f,1.0f,0.5f),KActions.moveToProp(newX,15f,0.5f))
                                    )));
                                return true;
                            }
                        }));

                    }

                    // Puts the current group, replaced or not, at its resting spot before adding
                    // it to the row.
                    lessonGroup.setPropPosition(200f + (shownLessons * lessonSpacing), 15f);
                    unitLine.addActor(lessonGroup);
                }
            }





        // Spans from the first to the last visible icon; with four visible lessons shownLessons is
        // 3, giving 345 units.
        uncompleteProgressBar.setWidth(ResolutionResolver.getProportionalX(shownLessons*lessonSpacing));

        return unitLine;
    }


    /**
     * Checks every lesson in every unit of the world, not just this unit; once one lesson is found
     * not locked by access, later checks are skipped and the flag stays false. A world with no
     * lessons leaves it true.
     */
    private void initAllLessonsLocked(CurriculumUnit unit){
        allLessonsLocked = true;

        for(CurriculumUnit curUnit : unit.getWorld().getUnits())
            for(CurriculumLesson curLesson : curUnit.getLessons())
                if(allLessonsLocked)
                    allLessonsLocked = curLesson.isLockedByAccess();
    }

    private Image createUncompleteProgressBar(){
        // Each nine-patch border is 2 proportional units, so the bar can be stretched to any width
        // while its ends keep their shape.
        int ninePatchDistance = (int) ResolutionResolver.getProportionalX(2);
        NinePatch valuePatch = new NinePatch(Assets.getSpriteTextureRegion("lesson_select","Lesson_LockedProgress"),ninePatchDistance,ninePatchDistance,ninePatchDistance,ninePatchDistance);
        NinePatchDrawable drawableValuePatch = new NinePatchDrawable(valuePatch);

        Image lessonLockedProgress = new Image(drawableValuePatch);

        // Callers later reset the width and sometimes x, so the y of 40 is what lasts from this
        // placement.
        lessonLockedProgress.setPosition(ResolutionResolver.getProportionalX(260f),ResolutionResolver.getProportionalY(40f));

        lessonLockedProgress.setWidth(ResolutionResolver.getProportionalX(404f));

        return lessonLockedProgress;
    }

    private Image createCompleteProgressBar(float percentUnlocked){
        int ninePatchDistance = (int) ResolutionResolver.getProportionalX(2);
        NinePatch valuePatch = new NinePatch(Assets.getSpriteTextureRegion("lesson_select","Lesson_ProgressBar"),ninePatchDistance,ninePatchDistance,ninePatchDistance,ninePatchDistance);
        NinePatchDrawable drawableValuePatch = new NinePatchDrawable(valuePatch);

        Image lessonLockedProgress = new Image(drawableValuePatch);

        lessonLockedProgress.setPosition(ResolutionResolver.getProportionalX(260f),ResolutionResolver.getProportionalY(40f));
        // With the 0.5 every caller passes, this gives 202 units, but callers then overwrite the
        // width with one lesson step.
        lessonLockedProgress.setWidth(ResolutionResolver.getProportionalX(404f) * percentUnlocked);
        return lessonLockedProgress;
    }


    /**
     * lessonIndex is the visible position, so the shown number skips hidden lessons; tapping opens
     * that lesson's level select.
     */
    private KGroup createUnlockedLesson(final CurriculumLesson lesson, int lessonIndex){

        UnitSettings settings = unitSettings.get(lesson.getUnit().getUnitEnum());
        final KGroup lessonGroup = new KGroup();
        KButton lessonButton = new KButton();
        lessonButton.addListener(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                router.gotoLevelSelect(lesson);
            }
        });
        KImage unitIcon = new KImage(Assets.getSpriteTextureRegion(lessonSelectBundle,"LessonIcon_"+ settings.icon));
        unitIcon.centerAlign();
        lessonButton.addActor(unitIcon);

        // Sizes the button to its icon so the whole icon is the tap area.
        lessonButton.setSize(unitIcon.getWidth(),unitIcon.getHeight());
        KActor lessonTitle = new KShaderLabel(""+(lessonIndex + 1),16);
        lessonTitle.setColor(Color.BLACK);

        lessonTitle.setPropPosition(-10, -26);
        lessonButton.addActor(lessonTitle);
        lessonGroup.addActor(lessonButton);


        // Offsets by half the icon plus 9 proportional units so the centred icon lands inside the
        // group's area.
        lessonButton.setPosition(unitIcon.getWidth()/2+ ResolutionResolver.getProportionalX(9), unitIcon.getHeight()/2);


        return lessonGroup;
    }



    /**
     * Tapping a completed lesson still opens its level select so it can be replayed.
     */
    private KGroup createCompletedLessonIcon(final CurriculumLesson lesson, int lessonIndex){
        UnitSettings settings = unitSettings.get(lesson.getUnit().getUnitEnum());

        KGroup lessonGroup = new KGroup();
        KButton lessonButton = new KButton();

        lessonButton.addListener(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                router.gotoLevelSelect(lesson);
            }
        });
        final float badgeScale = 0.35f;
        // Asset name joins the unit's icon, "Badge_", the 1-based visible position and "Level";
        // the second visible lesson uses "Badge_2Level".
        KImage badge = new KImage(Assets.getSpriteTextureRegion(lessonSelectBundle,settings.icon + "Badge_" + (lessonIndex + 1) + "Level"));
        badge.setScale(badgeScale);
        badge.centerAlign();


        lessonButton.addActor(badge);

        setBadgeButtonPosition(lessonButton);
        lessonGroup.addActor(lessonButton);
        return lessonGroup;
    }

    /**
     * Tapping only explains the lock; a teacher lock replaces the default message about earlier
     * levels.
     */
    private KGroup createLockedLesson(final CurriculumLesson lesson, int lessonIndex){
        KGroup lessonGroup = new KGroup();
        KButton lessonButton = new KButton();
        lessonButton.addListener(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                String reason = "You must complete the levels\n  before this lesson to unlock this lesson!";
                if(lesson.isLockedByTeacher()) reason = "Your teacher locked this lesson!";
                new OKDialog("Lesson Locked",reason).show();
            }
        });

        final float badgeScale = 0.35f;
        KImage lockedBadge = new KImage(Assets.getSpriteTextureRegion("lesson_select","LockedBadge_"+(lessonIndex+1) + "Level"));
        lockedBadge.setScale(badgeScale);
        lockedBadge.centerAlign();

        lessonButton.addActor(lockedBadge);
        setBadgeButtonPosition(lessonButton);

        lessonGroup.addActor(lessonButton);
        return lessonGroup;
    }

    /**
     * Tapping adds a purchase overlay for the lesson's unit to this screen's stage instead of
     * opening the lesson.
     */
    private KGroup createBuyLesson(final CurriculumLesson lesson, int lessonIndex){
        KGroup lessonGroup = new KGroup();
        KButton lessonButton = new KButton();
        lessonButton.addListener(new KButton.KButtonListener() {
            @Override
            public void performAction() {
                LessonSelectScreen.this.getStage().addActor(new PurchaseScreen(lesson.getUnit()));
            }
        });

        float badgeScale;
        // When the whole world is access-locked, badges keep the full 0.35 scale; otherwise they
        // are drawn at 0.18.
        if (allLessonsLocked) {
            badgeScale = 0.35f;
        } else {
            badgeScale = 0.18f;
        }
        KImage lockedBadge = new KImage(Assets.getSpriteTextureRegion("lesson_select", "LockedBadge_" + (lessonIndex + 1) + "Level"));
        lockedBadge.setScale(badgeScale);
        lockedBadge.centerAlign();
        // The locked badge is drawn at 80 percent opacity, with the banner added after it so the
        // banner sits on top.
        lockedBadge.setColor(1f, 1f, 1f, 0.8f);
        lessonButton.addActor(lockedBadge);
        KImage buyBanner = new KImage(Assets.getSpriteTextureRegion("lesson_select", "SchoolBadge_Banner"));
        buyBanner.setScale(badgeScale);
        buyBanner.centerAlign();
        lessonButton.addActor(buyBanner);
        setBadgeButtonPosition(lessonButton);
        lessonGroup.addActor(lessonButton);

        return lessonGroup;
    }

    private void setBadgeButtonPosition(KButton lessonButton) {
        // Centres the button in an 86-unit square, then lowers it by 9 proportional units.
        lessonButton.setPosition(ResolutionResolver.getProportionalX(UNIT_LESSON_ICON_WIDTH)/2, ResolutionResolver.getProportionalY(UNIT_LESSON_ICON_WIDTH)/2 - ResolutionResolver.getProportionalY(9f));
    }


}
