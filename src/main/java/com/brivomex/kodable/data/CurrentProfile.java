/*
 * Holds the logged-in student and works out lesson and level lock state on the shared playlist
 * that Data owns. The logged-in student code is stored under the key "current" in a
 * SyncPreferences store of the same name. Logging out overwrites that key with the marker
 * "loggedout" instead of removing it. initializePlaylist must run after a student is set and the
 * playlist has loaded, because the access checks and the quickplay search read the flags it writes
 * onto lessons and levels. Completion counts and next-level lookups combine those flags with the
 * student's won-level records.
 */
package com.brivomex.kodable.data;

import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.Permissions;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.iap.Product;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.GameWorld;
import com.brivomex.kodable.playlist.Level;
import com.brivomex.kodable.playlist.Playlist;

import java.util.Iterator;

public class CurrentProfile {

    /**
     * Null after the no-argument constructor until setStudent is called; most methods below
     * dereference it without a check.
     */
    private Student student;
    private final SyncPreferences current;

    /**
     * Does not rebuild a student from the stored code, so only isLoggedIn, getCurrentStudentCode
     * and logOut work before setStudent.
     */
    public CurrentProfile() {
        current = new SyncPreferences("current");
    }

    public CurrentProfile(Student student) {
        Debug.debug("CurrentProfile","Logging in as "+student.getStudentCode()+" ("+student.getId()+")");
        current = new SyncPreferences("current");
        setStudent(student);
    }

    public Playlist getPlaylist() {
        return Data.getInstance().getPlaylist();
    }

    public Student getStudent() {
        return student;
    }

    /**
     * Flushes right after writing so the login survives a restart; a null student throws
     * NullPointerException at getStudentCode after the field has already been assigned.
     */
    public void setStudent(Student student) {
        this.student = student;
        current.putString("current", student.getStudentCode());
        current.flush();
    }

    public void initializePlaylist() {
        Playlist playlist = getPlaylist();
        // Teachers and K.god skip hiding, the stop point and progress gating: every level of each
        // lesson the student can access is unlocked, and no lesson flags are written.
        if(K.god ||student.getIsTeacher()) {
            for (GameWorld gameWorld : playlist.getWorlds()) {
                for (CurriculumUnit unit : gameWorld.getUnits()) {
                    for (CurriculumLesson lesson : unit.getLessons()) {
                        if (student.canAccessLesson(lesson)) {
                            for (Level level : lesson.getLevels()) {
                                student.unlockLevel(level);
                            }
                        }
                    }
                }
            }
        } else {

            // pastStopPoint is not reset per world, so once the stop lesson is passed every later
            // lesson in the playlist, including those in later worlds, is locked by the teacher.
            Boolean pastStopPoint = false;
            Integer stopPointId = student.getPlaylistSettings().getStopHereLessonId();
            for (GameWorld gameWorld : playlist.getWorlds()) {
                // Reset at the start of each world so the first unwon level of every world is
                // playable, even if the previous world ended on an unwon level.
                Boolean lastLevelWasUnlocked = true;
                for (CurriculumUnit unit : gameWorld.getUnits()) {
                    for (int i=0;i<unit.getLessons().size;i++){
                        CurriculumLesson lesson = unit.getLessons().get(i);

                        // Hidden lessons are looked up by the lesson id converted to a string.
                        lesson.setHiddenByTeacher( student.getPlaylistSettings().isLessonHidden(""+lesson.getId()));
                        // Set before pastStopPoint is updated for this lesson, so the stop lesson
                        // itself stays open and only the lessons after it lock.
                        lesson.setLockedByTeacher(pastStopPoint);
                        lesson.setIsLockedByAccess(!student.canAccessLesson(lesson));

                        // Progress gating over unblocked lessons: a won level is unlocked and
                        // re-arms the flag, the first unwon level after it is unlocked and clears
                        // the flag, and later unwon levels are locked. For example, won A, unwon
                        // B, unwon C, won D, unwon E gives A, B, D and E unlocked and C locked.
                        // Levels in blocked lessons are skipped, so the flag carries across them
                        // unchanged.
                        if (!lesson.isHiddenByTeacher() && !lesson.isLockedByAccess() && !lesson.isLockedByTeacher()) {
                            for (Level level : lesson.getLevels()) {
                                if(student.isLevelWon(level)) {
                                    lastLevelWasUnlocked = true;
                                    student.unlockLevel(level);
                                } else if (lastLevelWasUnlocked) {
                                    lastLevelWasUnlocked = false;
                                    student.unlockLevel(level);
                                } else {
                                    // Only this branch writes the progress flag; levels unlocked
                                    // in the other branches get no setLockedByStudentProgress call
                                    // here.
                                    level.setLockedByStudentProgress(true);
                                }
                            }
                        }

                        // With no stop lesson configured, the null check means no lesson can
                        // trigger the stop point.
                        if(stopPointId != null && stopPointId == lesson.getId()) {
                            pastStopPoint = true;
                        }

                    }
                }

            }
        }


    }

    /**
     * Adds the lesson's student-progress flag to the checks in canUserGetToLesson, so a lesson can
     * be reachable but still not accessible.
     */
    public boolean canUserAccessLesson(CurriculumLesson lesson) {
        return !lesson.isLockedByAccess() && !lesson.isLockedByTeacher() && !lesson.isHiddenByTeacher() && !lesson.isLockedByStudentProgress();
    }

    public boolean canUserGetToLesson(CurriculumLesson lesson) {
        return !lesson.isLockedByAccess() && !lesson.isLockedByTeacher() && !lesson.isHiddenByTeacher();
    }

    /**
     * A missing key falls back to "loggedout", so a fresh install counts as logged out.
     */
    public boolean isLoggedIn() {
        return !current.getString("current","loggedout").equals("loggedout");
    }

    /**
     * Returns null if the key was never written and "loggedout" after logOut, so callers should
     * check isLoggedIn first.
     */
    public String getCurrentStudentCode() {
        return current.getString("current",null);
    }

    public void logOut() {
        Debug.debug("Current Profile","Logged out");
        current.putString("current","loggedout");
        current.flush();
    }

    /**
     * Counts every level in the playlist, whatever its hidden or locked state.
     */
    public int getTotalLevels() {
        int totalLevels = 0;
        Playlist playlist = getPlaylist();
        for (GameWorld gameWorld : playlist.getWorlds()) {
            for (CurriculumUnit unit : gameWorld.getUnits()) {
                for (CurriculumLesson lesson : unit.getLessons()) {
                    totalLevels += lesson.getLevels().size;
                }
            }
        }
        return totalLevels;
    }

    /**
     * Counts won levels across the whole playlist, also ignoring the lock flags, so it pairs with
     * getTotalLevels for a progress ratio.
     */
    public int getCompleteLevelCount() {
        int completedLevels = 0;
        Playlist playlist = getPlaylist();
        for (GameWorld gameWorld : playlist.getWorlds()) {
            for (CurriculumUnit unit : gameWorld.getUnits()) {
                for (CurriculumLesson lesson : unit.getLessons()) {
                    for (Level level : lesson.getLevels()) {
                        boolean isCompleted = student.isLevelWon(level);
                        if(isCompleted){
                            completedLevels++;
                        }
                    }
                }
            }
        }
        return completedLevels;
    }

    public boolean canAccessAsteroidia() {
        GameWorld asteroidia = getPlaylist().getWorld(GameWorld.WorldEnum.Asteroidia);

        // False when the playlist has no Asteroidia world, for example a default offline playlist
        // without it.
        return asteroidia != null && student.isWorldUnlocked(asteroidia);
    }

    /**
     * A lesson with no levels counts as completed, because the loop never finds an unwon level.
     */
    public boolean isLessonCompleted(CurriculumLesson lesson) {

        for (Level level : lesson.getLevels()) {
            if (!student.isLevelWon(level)) {
                return false;
            }
        }
        return true;
    }

    /**
     * First tries the world of the student's last active level. If that yields nothing, it scans
     * worlds in playlist order, starting each search from the first level of the world's first
     * lesson. get(0) and first() assume every world has at least one unit, lesson and level.
     */
    public Level getQuickplayLevel() {
        Level level;
        Playlist playlist = getPlaylist();
        Integer lastActiveLevelNumber = student.getLastActiveLevel();
        if(lastActiveLevelNumber != null) {
            Level lastActiveLevel = getPlaylist().getLevelForLevelNumber(lastActiveLevelNumber);
            level = getNextUncompleteLevelInWorld(lastActiveLevel);
            if(level != null) {
                return level;
            }
        }
        Iterator<GameWorld> iterator = playlist.getWorlds().iterator();
        while (iterator.hasNext()){
            GameWorld gameWorld = iterator.next();
            level = getNextUncompleteLevelInWorld(gameWorld.getUnits().get(0).getLessons().get(0).getLevels().first());
            if(level != null) {
                return level;
            }
        }

        return null;
    }

    /**
     * Unlike getNextUncompleteLevelInWorld, this also requires the level itself to be unlocked. It
     * returns the first such unwon level in a reachable lesson, or null.
     */
    public Level getFirstUncompleteLevelAvailableInWorld(GameWorld world) {

        for (CurriculumUnit unit : world.getUnits()) {
            for (CurriculumLesson lesson : unit.getLessons()) {
                if(canUserGetToLesson(lesson)){
                    for (Level level : lesson.getLevels()) {
                        if(level.isUnlocked()) {
                            boolean isCompleted = student.isLevelWon(level);

                            if (!isCompleted) {
                                return level;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns currentLevel itself when its lesson is reachable and the level is not won. Otherwise
     * it scans the same world in order for an unwon level in a reachable lesson. If currentLevel's
     * lesson is unreachable, returnNext starts true and the first such level anywhere in the world
     * is returned. If currentLevel is won, only levels after it qualify. With levels 1 to 4 where
     * 2 is current and won, 3 is won and 4 is not, it returns 4. It never wraps back to earlier
     * levels.
     */
    public Level getNextUncompleteLevelInWorld(Level currentLevel) {

        if(!canUserGetToLesson(currentLevel.getLesson()) || student.isLevelWon(currentLevel)) {

            GameWorld world = currentLevel.getLesson().getUnit().getWorld();
            // When the lesson is unreachable the current level is never matched, because its
            // lesson is skipped by the filter below, so the search must start already armed.
            Boolean returnNext = !canUserGetToLesson(currentLevel.getLesson());

            for (CurriculumUnit unit : world.getUnits()) {
                for (CurriculumLesson lesson : unit.getLessons()) {
                    if(canUserGetToLesson(lesson)) {

                        for (Level level : lesson.getLevels()) {
                            if(returnNext && !student.isLevelWon(level)) {
                                return level;
                            } else if (level.equals(currentLevel)) {
                                returnNext = true;
                            }
                        }

                    }
                }
            }

            return null;
        } else {
            return currentLevel;
        }
    }

    /**
     * If currentLevel is reachable and unwon, the level unlocked is currentLevel itself, not the
     * one after it.
     */
    public void unlockNextLevel(Level currentLevel) {
        Level nextLevel = getNextUncompleteLevelInWorld(currentLevel);
        if(nextLevel!=null){
            Debug.debug("Unlock", "unlocking level: " + nextLevel.getLevelNumber());
            student.unlockLevel(nextLevel);
        } else {
            Debug.debug("Unlock", "No next level found to unlock");
        }

    }

    public boolean isLoggedInUser() {
        // True only when a teacher object is attached to the student, not merely when someone is
        // logged in here.
        return student.getTeacher() != null;
    }

    public boolean isPaidUser() {
        // Paid means either the teacher's plan grants School access or the all-content pack has
        // been purchased in-app.
        return (student.getTeacher() != null && student.getTeacher().getPlan().canAccess(Permissions.Plan.School)) || Main.game.getIAP().isPurchased(Product.Pack.ALL);
    }
}
