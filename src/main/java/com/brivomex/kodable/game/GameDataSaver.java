/*
 * Records game progress on the current profile's student and persists it through Main.game's data
 * layer. saveLevel updates the level's stats and the student's totals, sends the level with the
 * current fuzz code, saves the student and may report a finished unit to analytics; the other
 * methods change fuzz or ship data and save the whole student.
 */
package com.brivomex.kodable.game;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.CurrentProfile;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.Level;
import com.brivomex.kodable.ships.ShipEnum;

public class GameDataSaver {

    public void saveLevel(final Level level, boolean didWin, int stars, int coins) {
        final int levelNumber = level.getLevelNumber();
        CurrentProfile appProfile = Main.game.getProfile();
        final Student student = appProfile.getStudent();
        LevelData levelData = student.getLevelData(levelNumber);


        levelData.setLevelGameWorld(level.getType());

        // A loss stores zero stars, zero coins and a score of 1 whatever was passed in; only a win
        // adds coins to the student's total.
        if (!didWin) {
            levelData.setStarCount(0);
            levelData.setScore(1);
            levelData.setCoinCount(0);
            levelData.setNumberOfFailures(levelData.getNumberOfFailures() + 1);
        } else {
            levelData.setScore(10000);
            levelData.setStarCount(stars);
            levelData.setCoinCount(coins);
            levelData.setNumberOfWins(levelData.getNumberOfWins() + 1);

            student.setTotalCoins(student.getTotalCoins() + coins);
        }
        // Attempts and levels played rise on both outcomes, e.g. starting from zero, two losses
        // then a win give 3 attempts, 2 failures and 1 win.
        levelData.setAttempts(levelData.getAttempts() + 1);
        student.setTotalLevelsPlayed(student.getTotalLevelsPlayed() + 1);

        Main.game.getData().saveLevel(levelData, student.getFuzzData().getCurrentFuzz().code, new DataInterface.DataJsonCallback() {
            @Override
            public void onSuccess(String json) {
                // The response's timestamps are copied into the level data looked up again by
                // number on the current profile.
                LevelData l = new LevelData();
                l.fromJson(json);
                Main.game.getProfile().getStudent().getLevelData(levelNumber).setUpdatedAt(l.getUpdatedAt());
                Main.game.getProfile().getStudent().getLevelData(levelNumber).setCreatedAt(l.getCreatedAt());
            }

            @Override
            public void onFailed() {

            }
        });
        // Issued right after saveLevel returns, without waiting for its callback.
        Main.game.getData().saveStudent(student);
        CurriculumLesson lesson = level.getLesson();
        // Compares with the lesson's last level, so the unit is tracked each time that level is
        // saved, win or loss; e.g. with levels 5, 6, 7 it tracks on level 7.
        if (lesson.getLevels().get(lesson.getLevels().size - 1).getLevelNumber() == levelNumber) {
            Main.game.getAnalytics().trackUnitCompleted(lesson, student);
        }


    }

    public void saveFuzzUnlocked(FuzzEnum fuzzEnum) {
        CurrentProfile appProfile = Main.game.getProfile();
        Student student = appProfile.getStudent();
        student.getFuzzData().unlockFuzz(fuzzEnum);
        Main.game.getData().saveStudent(student);
    }

    public void saveSelectFuzz(FuzzEnum fuzzEnum) {
        CurrentProfile appProfile = Main.game.getProfile();
        Student student = appProfile.getStudent();
        student.getFuzzData().setCurrentFuzz(fuzzEnum);
        Main.game.getData().saveStudent(student);
    }

    public void saveShipUnlocked(ShipEnum shipEnum) {
        CurrentProfile appProfile = Main.game.getProfile();
        Student student = appProfile.getStudent();
        student.getShipData().unlockShip(shipEnum);
        Main.game.getData().saveStudent(student);
    }

    public void saveSelectShip(ShipEnum shipEnum) {
        CurrentProfile appProfile = Main.game.getProfile();
        Student student = appProfile.getStudent();
        student.getShipData().setCurrentShip(shipEnum);
        Main.game.getData().saveStudent(student);
    }
}
