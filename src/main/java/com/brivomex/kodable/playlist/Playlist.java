/*
 * Holds a curriculum's worlds and answers lookups that walk the tree world, unit, lesson, level in
 * insertion order. Every search compares Level.getLevelNumber, and the first match wins, so level
 * numbers are expected to be unique across the playlist. Display labels are built by counting
 * units along the same walk.
 */
package com.brivomex.kodable.playlist;

import com.badlogic.gdx.utils.Array;

public class Playlist {

    private Array<GameWorld> worlds = new Array<GameWorld>(true, 16);
    private int stopHereId = -1;

    public Playlist() {

    }

    /**
     * Compares each world's enum by identity and returns the first match or null; a null argument
     * matches a world whose enum was never set.
     */
    public GameWorld getWorld(GameWorld.WorldEnum worldEnum) {
        for (GameWorld world : worlds) {
            if (world.getWorldEnum() == worldEnum)
                return world;
        }

        return null;
    }

    public void addWorld(GameWorld world) {
        worlds.add(world);
    }

    /**
     * Returns the CurriculumUnit containing the first level whose number equals the argument, or
     * null when no level matches.
     */
    public CurriculumUnit getLessonById(int currentLesson) {
        for (GameWorld world : getWorlds()) {
            for (CurriculumUnit unit : world.getUnits()) {
                for (CurriculumLesson lesson : unit.getLessons()) {
                    for (Level level : lesson.getLevels()) {
                        if (level.getLevelNumber() == currentLesson)
                            return unit;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Once the current level has been seen, returns the next level whose lesson is not
     * teacher-locked, hidden or access-locked; student-progress locks are not checked. The
     * availability check runs before the match, so the current level itself is never returned, and
     * null comes back when nothing available follows it.
     */
    public Level getNextAvailableLevel(Level currentLevel) {
        boolean getNext = false;

        for (GameWorld world : getWorlds()) {
            for (CurriculumUnit unit : world.getUnits()) {
                for (CurriculumLesson lesson : unit.getLessons()) {
                    boolean isAvailable = !lesson.isLockedByTeacher() && !lesson.isHiddenByTeacher() && !lesson.isLockedByAccess();
                    for (Level level : lesson.getLevels()) {
                        if (isAvailable && getNext) {
                            return level;
                        }
                        if (currentLevel.getLevelNumber() == level.getLevelNumber())
                            getNext = true;
                    }
                }
            }
        }

        return null;
    }

    public Level getLevelForLevelNumber(int levelNumber) {
        for (GameWorld world : getWorlds()) {
            for (CurriculumUnit unit : world.getUnits()) {
                for (CurriculumLesson lesson : unit.getLessons()) {
                    for (Level level : lesson.getLevels()) {
                        if (level.getLevelNumber() == levelNumber)
                            return level;
                    }
                }
            }
        }

        return null;
    }

    public Array<GameWorld> getWorlds() {
        return worlds;
    }

    public int getStopHereId() {
        return stopHereId;
    }

    public void setStopHereId(int stopHereId) {
        this.stopHereId = stopHereId;
    }

    public String getDisplayNumberLevelForAbsoluteLevel(Level findLevel) {
        // Counts units across the whole playlist and does not reset per world: with two units in
        // the first world, a level in the first unit of the second world is labelled "3." plus its
        // lesson level number.
        int count = 1;

        for (GameWorld world : getWorlds()) {
            for (CurriculumUnit unit : world.getUnits()) {
                for (CurriculumLesson lesson : unit.getLessons()) {
                    for (Level level : lesson.getLevels()) {
                        if (level.getLevelNumber() == findLevel.getLevelNumber()) {
                            return count + "." + level.getLessonLevelNumber();
                        }
                    }
                }
                count++;
            }
        }
        return "";
    }

}
