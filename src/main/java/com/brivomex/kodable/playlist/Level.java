/*
 * Holds one playable level's numbers, its game-world type and a back-reference to its lesson, with
 * setters that return this for chaining. A level starts locked by student progress until something
 * clears the flag, and isUnlocked combines that flag with the three lesson gates.
 */
package com.brivomex.kodable.playlist;

import com.brivomex.kodable.data.structure.LevelData;

public class Level {
    private int index;
    /**
     * Number Playlist uses to find and compare levels across the whole playlist.
     */
    private int levelNumber;
    /**
     * Position within the lesson; Playlist appends it after the unit count to form labels such as
     * "3.2".
     */
    private int lessonLevelNumber;
    private LevelData.LevelGameWorld type;
    private CurriculumLesson lesson;
    /**
     * Starts true, so a level stays locked until progress data explicitly unlocks it.
     */
    private boolean lockedByStudentProgress = true;

    public int getIndex() {
        return index;
    }

    public Level setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public Level setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
        return this;
    }

    public int getLessonLevelNumber() {
        return lessonLevelNumber;
    }

    public Level setLessonLevelNumber(int lessonLevelNumber) {
        this.lessonLevelNumber = lessonLevelNumber;
        return this;
    }

    public CurriculumLesson getLesson() {
        return lesson;
    }

    public Level setLesson(CurriculumLesson lesson) {
        this.lesson = lesson;
        return this;
    }

    public LevelData.LevelGameWorld getType() {
        return type;
    }

    public Level setGameWorld(LevelData.LevelGameWorld type) {
        this.type = type;
        return this;
    }

    public void setLockedByStudentProgress(boolean lockedByStudentProgress) {
        this.lockedByStudentProgress = lockedByStudentProgress;
    }

    public boolean isLockedByStudentProgress() {
         return lockedByStudentProgress;
    }

    public boolean isUnlocked() {
        // All four conditions must hold. The lesson must be set first, which
        // CurriculumLesson.addLevel does; otherwise this throws NullPointerException.
        return !isLockedByStudentProgress() && !lesson.isHiddenByTeacher() && !lesson.isLockedByAccess() && !lesson.isLockedByTeacher();
    }

}
