/*
 * Builds the screen for one curriculum lesson: a title with the student's earned-star total, a
 * completed or locked badge, a background chosen by unit, a centred row of level buttons, a back
 * button and, for a named lesson, a caption box. The constructor runs each builder once and adds
 * every actor to the inherited stage. The helpers read the student profile from Main.game and the
 * unitSettings and bundle fields. A level button routes through the GameRouter only when the
 * student has a stored record for that level.
 */
package com.brivomex.kodable.game.lessonselect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KShaderLabel;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.lessonselect.units.LessonButton;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.Level;

/**
 * Displays all the levels that this lesson cover and the student has the ability to play that level
 */
public class LevelSelectScreen  extends KScreen {

    /**
     * Display settings per unit; addBadge reads the icon prefix for the lesson's unit from this
     * map.
     */
    private ObjectMap<CurriculumUnit.UnitEnum,UnitSettings> unitSettings;

    /**
     * Sprite bundle name used to look up the badge of a completed lesson.
     */
    private String lessonSelectBundle;

    public LevelSelectScreen(final GameRouter router, CurriculumLesson lesson, ObjectMap<CurriculumUnit.UnitEnum,UnitSettings> unitSettings, String lessonSelectBundle) {
        Debug.debug("LevelSelectScreen", "Showing levels in " + lesson.getKidsName());

        // Both fields must be assigned before addBadge runs below, since it reads them.
        this.unitSettings = unitSettings;
        this.lessonSelectBundle = lessonSelectBundle;

        addTitle(lesson);
        addBadge(lesson);
        setBackgroundImage(lesson.getUnit());

        KGroup levelsContainer = new KGroup();

        int levelIndex = 0;

        int levelsToShow = lesson.getLevels().size;
        for(int i  = 0; i < levelsToShow; i++)
        {
            final Level level = lesson.getLevels().get(i);
            // Looks up the student's saved record for this level by its level number; null means
            // the student has no record for it.
            LevelData stuLesson = Main.game.getProfile().getStudent().getLessons().get(level.getLevelNumber());

            // The value -1 marks a level with no record; LessonButton receives it, and the
            // callback uses it to refuse navigation.
            int stars = -1;
            if(stuLesson != null)
            {
                stars = stuLesson.getStarCount();
            }
            // Copied into a final local so the anonymous callback can capture it.
            final int levelStars = stars;

            LessonButton levelButton = new LessonButton(level, stars, new LessonSelectCallback() {

                @Override
                public void lessonSelected(int absoluteLessonNumber) {
                    // Only levels with a record open, and a record with zero stars still opens
                    // because only -1 is refused; the passed number is not used here.
                    if(levelStars != -1) router.gotoLevel(level);
                }
            });

            // Buttons are spaced 120 proportional units apart, e.g. the third button (index 2)
            // sits at getProportionalX(240).
            levelButton.setPosition(ResolutionResolver.getProportionalX(levelIndex * 120), 0f);
            levelsContainer.addActor(levelButton);
            levelIndex += 1;
        }

        // Centres the row by taking half the screen width minus half the row width (levelsToShow *
        // 120), plus an 18-unit shift; e.g. 4 levels give a row width of getProportionalX(480), so
        // the row starts 240 proportional units left of centre, plus 18.
        levelsContainer.setPosition(ResolutionResolver.getScreenWidth() / 2f - ResolutionResolver.getProportionalX(levelsToShow * 120) / 2f + ResolutionResolver.getProportionalX(18f), ResolutionResolver.getProportionalY(200f));
        stage.addActor(levelsContainer);

        KButton backButton = new KButton(Assets.getSpriteTextureRegion("common","BackButton"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Returns to lesson select, passing null to the router.
                router.gotoLessonSelect(null);
            }
        });
        backButton.setPropPosition(30f, ResolutionResolver.getHeight() - 80f);
        stage.addActor(backButton);

        // The caption box is added only for a lesson with a non-empty name.
        if(lesson.getName() != null && !lesson.getName().isEmpty()) addCurricuCrumb(lesson);

    }

    /**
     * Builds a caption box with an icon, a translucent dark strip, and two lines of white text
     * placed relative to the strip.
     */
    private void addCurricuCrumb(CurriculumLesson lesson)
    {
        KGroup container = new KGroup();
        KImage icon = new KImage(Assets.getSpriteTextureRegion("lesson_select","Lesson_Curricucrumb"));

        KImage background = new KImage(Assets.getSpriteTextureRegion("common","blank"));
        background.setPropSize(330f, 66f);
        // The strip starts at the icon's horizontal midpoint and is centred on it vertically, so
        // the icon covers its left end.
        background.setPosition(icon.getWidth() / 2f, icon.getHeight() / 2f - background.getHeight() / 2f);
        background.setColor(new Color(0.1f, 0.1f, 0.1f, 0.75f));
        container.addActor(background);

        KShaderLabel label = new KShaderLabel("On-Screen Practice for", 9f);
        label.setColor(Color.WHITE);
        label.setPosition(background.getX() + ResolutionResolver.getProportionalX(50f), background.getY() + background.getHeight() - ResolutionResolver.getProportionalY(34f));
        container.addActor(label);

        KShaderLabel lessonName = new KShaderLabel(lesson.getName(), 9f);
        lessonName.setColor(Color.WHITE);
        lessonName.setPosition(background.getX() + ResolutionResolver.getProportionalX(50f), background.getY() + ResolutionResolver.getProportionalY(2f));
        container.addActor(lessonName);

        container.setPropPosition(40f, 40f);
        // The icon is added after the strip and labels so it draws on top of them.
        container.addActor(icon);

        stage.addActor(container);

        // Once the labels have their measured size, the strip is widened when the lesson name
        // would overflow it, to the name width plus 80 proportional units.
        if (lessonName.getWidth() > background.getWidth() - 50f)
            background.setWidth(lessonName.getWidth() + ResolutionResolver.getProportionalX(80f));
    }

    private void addBadge(CurriculumLesson lesson)
    {
        final UnitSettings settings = unitSettings.get(lesson.getUnit().getUnitEnum());

        int lessonIndex = 0;
        Array<CurriculumLesson> lessons = lesson.getUnit().getLessons();
        while(!lessons.get(lessonIndex).equals(lesson) && lessonIndex < (lessons.size)) lessonIndex++;

        KImage unitIcon;

        // A completed lesson gets the unit's badge from lessonSelectBundle, named with the
        // settings icon prefix; any other lesson gets the locked badge from lesson_select.
        if(Main.game.getProfile().isLessonCompleted(lesson))
        {
            unitIcon = new KImage(Assets.getSpriteTextureRegion(lessonSelectBundle, "" + settings.icon + "Badge_" + (lessonIndex + 1) + "Level"));
        }
        else
        {
            unitIcon = new KImage(Assets.getSpriteTextureRegion("lesson_select", "LockedBadge_" + (lessonIndex + 1) + "Level"));
        }

        // Centred on the screen, then raised by 120 proportional units.
        unitIcon.setPosition(ResolutionResolver.getScreenWidth() / 2f - unitIcon.getWidth() / 2f, ResolutionResolver.getScreenHeight() / 2f - unitIcon.getHeight() / 2f + ResolutionResolver.getProportionalX(120f));
        stage.addActor(unitIcon);
    }

    private void addTitle(CurriculumLesson lesson)
    {
        KShaderLabel title = new KShaderLabel(lesson.getKidsName(), 25f, new Color(0.3f, 0.3f, 0.3f, 0.80f));
        // Centres the title, then shifts it right by 3 proportional units for each character of
        // the kids' name.
        title.setPosition(ResolutionResolver.getScreenWidth() / 2f - title.getWidth() / 2f + ResolutionResolver.getProportionalX(lesson.getKidsName().length() * 3), ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(90f));
        stage.addActor(title);

        //Add star count
        KImage star = new KImage(Assets.getSpriteTextureRegion("common","CenterStar"));

        star.setScale(0.6f);
        // The star is placed 30 proportional units per title character to the right of the title's
        // start.
        star.setPosition(title.getX() + lesson.getKidsName().length() * ResolutionResolver.getProportionalX(30f), title.getY() + ResolutionResolver.getProportionalY(28f));
        stage.addActor(star);

        //Add values
        int totalStars = lesson.getLevels().size * 3;
        int completedStars = 0;
        // Levels without a record add nothing; e.g. a 4-level lesson with records of 3 and 1 stars
        // shows "4/12".
        for(Level level : lesson.getLevels())
        {
            LevelData stuLesson = Main.game.getProfile().getStudent().getLessons().get(level.getLevelNumber());
            if(stuLesson != null)
            {
                completedStars += stuLesson.getStarCount();
            }
        }

        KShaderLabel starCount = new KShaderLabel(completedStars + "/" + totalStars, 10f, new Color(0.3f, 0.3f, 0.3f, 0.80f));
        starCount.setPosition(star.getX(), star.getY() - ResolutionResolver.getProportionalY(28f));
        stage.addActor(starCount);
    }

    private void setBackgroundImage(CurriculumUnit unit)
    {
        // Picks a background sprite by unit; some units share one image.
        switch (unit.getUnitEnum())
        {
            case Sequence:
                setBackground(new KImage(Assets.getSpriteTextureRegion("smeeborg_lesson_select_backgrounds", "SequenceBG")));
                break;
            case Condition:
                setBackground(new KImage(Assets.getSpriteTextureRegion("smeeborg_lesson_select_backgrounds", "ConditionsBG")));
                break;
            case Loop:
                setBackground(new KImage(Assets.getSpriteTextureRegion("smeeborg_lesson_select_backgrounds","LoopsBG")));
                break;
            case Function:
                setBackground(new KImage(Assets.getSpriteTextureRegion("smeeborg_lesson_select_backgrounds","FunctionsBG")));
                break;
            case Int:
            case Array:
            case String:
                setBackground(new KImage(Assets.getSpriteTextureRegion("common_backgrounds","Asteroid_Bg")));
                break;
            case Classes:
            case Property:
                setBackground(new KImage(Assets.getSpriteTextureRegion("bugworld_lesson_select_backgrounds","BugWorld_levelBg")));
                break;
            // Any other unit leaves the background unchanged.
            default:
                break;
        }
    }

    /**
     * Invoked by LessonButton on selection; the implementation in this screen ignores the number
     * it receives.
     */
    public interface LessonSelectCallback
    {
        /**
         * Called when a lesson is selected
         */
        public void lessonSelected(int absoluteLessonNumber);
    }

}
