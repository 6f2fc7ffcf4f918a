/*
 * Holds one student's record: identity, class and teacher links, coin and level counters, the
 * chosen and unlocked fuzz and ship, and per-level progress keyed by level number. write and read
 * extend DataObject's JSON form with these fields, and read rebuilds the fuzz, ship, level and
 * teacher objects from nested JSON, with fallback values for missing keys. The query methods check
 * the level map or the curriculum objects passed in to decide whether a unit, level, lesson or
 * world counts as unlocked, won or accessible.
 */
package com.brivomex.kodable.data.structure;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.Permissions;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.GameWorld;
import com.brivomex.kodable.playlist.Level;
import com.brivomex.kodable.playlist.PlaylistSettings;
import com.brivomex.kodable.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

public class Student extends DataObject {

    private String klassId;
    private Teacher teacher;
    private String teacherId;
    private Boolean isTeacher = false;


    /**
     * Every new Student gets a fresh random code from this initializer, and read later overwrites
     * it with the stored one.
     */
    private String studentCode = getRandomStudentCode();
    private int totalLevelsPlayed = 0;
    private int totalCoins = 0;
    private FuzzData fuzzData = new FuzzData();
    private ShipData shipData = new ShipData();
    private int number = 1;
    private String name = "no name";

    /**
     * Keys are level numbers. An entry exists only once a level has been unlocked or loaded, so
     * the presence of a key is what the unlock checks test.
     */
    private  Map<Integer, LevelData> levelsData = new HashMap<Integer, LevelData>();


    private PlaylistSettings playlistSettings = new PlaylistSettings();

    private boolean shouldTrackLevels;


    /**
     * Math.random returns a value in [0, 1), so about one student in five is flagged for level
     * tracking. read may replace the flag with a stored value.
     */
    public Student(){
        float percentage = .20f; //20%
        if (Math.random() <= percentage) {
            shouldTrackLevels = true;
        } else {
            shouldTrackLevels = false;
        }
    }

    private String getRandomStudentCode() {

        // There are 36 characters and 7 positions, giving 36^7 = 78,364,164,096 possible codes.
        // Nothing here checks a new code against codes already in use.
        final String validCharacters = "0123456789abcdefghijklmnopqrstuvwxyz";
        String studentId = "";
        SecureRandom r = new SecureRandom();
        int numChars = validCharacters.length();
        for (int i = 0; i < 7; i++) {
            studentId += validCharacters.charAt(r.nextInt(numChars));
        }
        return studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public void setStudentCode(String studentCode) {
        this.studentCode = studentCode;
    }

    public int getTotalLevelsPlayed() {
        return totalLevelsPlayed;
    }

    public void setTotalLevelsPlayed(int totalLevelsPlayed) {
        this.totalLevelsPlayed = totalLevelsPlayed;
    }

    public int getTotalCoins() {
        return totalCoins;
    }

    public void setTotalCoins(int totalCoins) {
        this.totalCoins = totalCoins;
    }

    /**
     * Returns the live map, not a copy, so a caller that changes it changes what the unlock and
     * win checks see.
     */
    public Map<Integer, LevelData> getLessons() {
        return levelsData;
    }

    public void setLessons(HashMap<Integer, LevelData> lessons) {
        this.levelsData = lessons;
    }

    public FuzzData getFuzzData() {
        return fuzzData;
    }

    public void setFuzzData(FuzzData fuzzData) {
        this.fuzzData = fuzzData;
    }

    public String getKlassId() {
        return klassId;
    }

    public void setKlassId(String klass_id) {
        this.klassId = klass_id;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacher_id) {
        this.teacherId = teacher_id;
    }

    /**
     * This overload accepts any Map and stores the reference itself, like the HashMap overload
     * above.
     */
    public void setLessons(Map<Integer, LevelData> lessons) {
        this.levelsData = lessons;
    }

    @Override
    public void write(Json json) {
        super.write(json);

        json.writeValue("name", name);
        json.writeValue("student_code", studentCode);
        json.writeValue("number", number);
        // The current fuzz and ship are written as their codes, and read turns those codes back
        // into objects through readFuzzData and readShipData.
        json.writeValue("current_fuzz", fuzzData.getCurrentFuzz().code);
        json.writeValue("current_ship_id", shipData.getCurrentShip().code);

        json.writeValue("should_track_levels", shouldTrackLevels);
        json.writeValue("total_levels_played", totalLevelsPlayed);
        json.writeValue("total_coins", totalCoins);
        json.writeValue("unlocked_fuzzes", fuzzData.getUnlockedFuzzes());
        json.writeValue("unlocked_ships", shipData.getUnlockedShips());
        json.writeValue("teacher_id", teacherId);
        json.writeValue("klass_id", klassId);
        json.writeValue("is_teacher", isTeacher);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);

        this.name = jsonData.getString("name", "no name");
        this.totalLevelsPlayed = JsonUtil.getInt(jsonData, "total_levels_played", 0);
        // Unlike the neighbouring keys, this one has no fallback value.
        this.studentCode = jsonData.getString("student_code");
        this.number = JsonUtil.getInt(jsonData, "number", 1);
        // When the key is absent, a new random draw is made with the same one-in-five odds the
        // constructor uses.
        this.shouldTrackLevels = jsonData.getBoolean("should_track_levels", trackLevelsOrNot());

        readFuzzData(jsonData);
        readShipData(jsonData);

        this.totalCoins = JsonUtil.getInt(jsonData, "total_coins", 0);

        this.klassId = jsonData.getString("klass_id", null);
        this.teacherId = jsonData.getString("teacher_id", null);

        if (jsonData.has("lessons")) {
            for (JsonValue l : jsonData.get("lessons")) {

                LevelData less = new LevelData();
                less.fromJson(l);
                // Each entry is stamped with getId(), read after super.read has run.
                less.setStudentId(getId());
                // The map is not cleared first. An entry with the same level number replaces the
                // older one, and entries not present in the JSON stay.
                levelsData.put(less.getLevelNumber(), less);
            }
        }

        // A missing or JSON-null teacher leaves the teacher field as it was.
        if (jsonData.has("teacher") && ! jsonData.get("teacher").isNull()) {
            this.teacher = new Teacher();
            this.teacher.fromJson(jsonData.get("teacher"));
        }

        this.isTeacher = JsonUtil.getBoolean(jsonData, "is_teacher", false);



    }

    private void readFuzzData(JsonValue jsonData) {
        int[] unlockedFuzzes;
        if(jsonData.has("unlocked_fuzzes") && ! jsonData.get("unlocked_fuzzes").isNull()) {
            unlockedFuzzes = jsonData.get("unlocked_fuzzes").asIntArray();
        } else {
            // A missing or null array falls back to a single unlocked fuzz that matches the
            // default current fuzz below.
            unlockedFuzzes = new int[] { 1001 };
        }
        // A new FuzzData replaces the old one, so earlier unlocks are not merged in.
        this.fuzzData = new FuzzData(JsonUtil.getInt(jsonData, "current_fuzz", 1001), unlockedFuzzes);
    }

    private void readShipData(JsonValue jsonData) {
        int[] unlockedShips;
        if(jsonData.has("unlocked_ships") && ! jsonData.get("unlocked_ships").isNull()) {
            unlockedShips = jsonData.get("unlocked_ships").asIntArray();
        } else {
            unlockedShips = new int[] { 1 };
        }
        // The ship fallbacks mirror readFuzzData, with 1 as both the only unlocked ship and the
        // current ship.
        this.shipData = new ShipData(JsonUtil.getInt(jsonData, "current_ship_id", 1), unlockedShips);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isShouldTrackLevels() {
        return shouldTrackLevels;
    }

    public void setShouldTrackLevels(boolean shouldTrackLevels) {
        this.shouldTrackLevels = shouldTrackLevels;
    }

    private boolean trackLevelsOrNot() {
        float percentage = .20f; //20%
        return Math.random() <= percentage;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Boolean getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(Boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * A unit counts as unlocked once any level in any of its lessons has an entry in the level
     * map, even with no wins.
     */
    public boolean isUnitUnlocked(CurriculumUnit unit) {
        for(CurriculumLesson u : unit.getLessons()) {
            for(Level l : u.getLevels()) {
                if(levelsData.containsKey(l.getLevelNumber())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLevelWon(Level level) {
        LevelData levelData = levelsData.get(level.getLevelNumber());
        // With no entry the level has never been unlocked or loaded, so it cannot count as won.
        return (levelData != null) && (levelData.getNumberOfWins() > 0 || levelData.getNumberOfWins() > 0);
    }

    public LevelData unlockLevel(Level level) {
        if(!levelsData.containsKey(level.getLevelNumber())) {
            // The default from getLevelData is stored here, so repeat calls return the same
            // instance instead of a fresh default.
            levelsData.put(level.getLevelNumber(), getLevelData(level.getLevelNumber()));
        }
        // The Level's lock flag is cleared on every call, even when an entry already existed.
        level.setLockedByStudentProgress(false);
        return levelsData.get(level.getLevelNumber());
    }

    /**
     * A missing level gets a new default entry that is not put into the map. Only unlockLevel
     * stores it.
     */
    public LevelData getLevelData(int levelNumber) {
        LevelData levelData = levelsData.get(levelNumber);
        if(levelData == null) { // fall back to default
            levelData = new LevelData();
            levelData.setStudentId(getId());
            levelData.setLevelNumber(levelNumber);
        }
        return levelData;
    }

    public boolean hasLevelData(int levelNumber) {
    	// A key mapped to null counts as no data here, while containsKey elsewhere would count it
    	// as present.
    	return levelsData.get(levelNumber) != null;
    }

	public boolean isLessonUnlocked(int lesson) {
		return levelsData.containsKey(lesson);
	}

	public String getKlass_id() {
		return klassId;
	}

	public void setKlass_id(String klass_id) {
		this.klassId = klass_id;
	}

	public ShipData getShipData() {
		return shipData;
	}

	public void setShipData(ShipData shipData) {
		this.shipData = shipData;
	}

	/**
	 * The student's own progress is not consulted. One lesson in the world that is neither locked
	 * nor hidden by the teacher is enough.
	 */
	public boolean isWorldUnlocked(GameWorld world) {
		for(CurriculumUnit unit : world.getUnits()) {
			for(CurriculumLesson lesson : unit.getLessons()) {
				if(!lesson.isLockedByTeacher() && !lesson.isHiddenByTeacher()) {
					return true;
				}
			}
		}
		return false;
	}

	public void regenerateStudentCode() {
		this.studentCode = getRandomStudentCode();
	}

	public void setPlaylistSettings(PlaylistSettings playlistSettings) {
		this.playlistSettings = playlistSettings;
	}

	public PlaylistSettings getPlaylistSettings() {
		return this.playlistSettings;
	}

	public boolean canAccessLesson(CurriculumLesson lesson) {

		// Lessons on the User plan are always accessible
		final boolean isLessonUnlocked = lesson.getPlan().equals(Permissions.Plan.User);

		// Lessons on other plans are decided by the game's permissions, which receive this student
		// along with the lesson.
		return isLessonUnlocked ? true : Main.game.getPermissions().canUserAccessLesson(this, lesson);
	}




	public Integer getLastActiveLevel() {
		LevelData mostRecent = null;
		for(LevelData data : levelsData.values()) {
			// Entries with no update time are skipped. For example, with A at t1, B with null and
			// C at t2 later than t1, C is returned. Because before is strict, on equal times the
			// entry met first in HashMap order is kept.
			if(data.getUpdatedAt() != null && (mostRecent == null || mostRecent.getUpdatedAt().before(data.getUpdatedAt()))) {
				mostRecent = data;
			}
		}
		// This is null when the map is empty or when no entry has an update time.
		return mostRecent == null ? null : mostRecent.getLevelNumber();
	}
}
