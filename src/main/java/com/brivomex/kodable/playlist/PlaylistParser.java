/*
 * Builds a Playlist from a JSON playlist description, turning its units into curriculum units
 * grouped by game world, each holding lessons that hold numbered levels. parse creates an empty
 * Playlist and passes it to parseConcepts, which walks units, then lessons, then level numbers.
 * Units and lessons whose first available version is above K.version are skipped, lessons with no
 * levels are dropped, and units with no lessons are dropped. A world is created the first time its
 * name appears and is reused by later units that name it.
 */
package com.brivomex.kodable.playlist;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Permissions;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.ships.ShipEnum;
import com.brivomex.kodable.utils.JsonUtil;
import com.brivomex.kodable.utils.VersionUtil;

public class PlaylistParser {

    /**
     * Returns the same Playlist instance that parseConcepts filled in; a null input yields an
     * empty playlist.
     */
    public static Playlist parse(JsonValue playlistValue) {
        Playlist playlist = new Playlist();
        Debug.debug("Playlist", "Starting to parse playlist");

        playlist = parseConcepts(playlist, playlistValue);

        Debug.debug("Playlist", "Finished parsing. (" + playlist.getWorlds().size + " worlds)");
        return playlist;
    }

    /**
     * A non-null input must contain a "units" array, since it is iterated directly.
     */
    private static Playlist parseConcepts(Playlist playlist, JsonValue playlistValue) {
        if (playlistValue != null) {
            JsonValue units = playlistValue.get("units");

            // Worlds by name, so units sharing a world are grouped together
            ObjectMap<String, GameWorld> gameWorlds = new ObjectMap<String, GameWorld>();

            for (JsonValue unitValue : units) {

                // Spaces are stripped before lookup, so "Some World" and "SomeWorld" share one
                // world; a unit without the key goes into "no_name".
                String worldName = unitValue.getString("game_world", "no_name").replace(" ", "");
                GameWorld world = gameWorlds.get(worldName);
                // The world joins the playlist here, before any version check, so a world can stay
                // in the playlist with no concepts if all its units are filtered out or empty.
                if (world == null) {
                    world = new GameWorld();
                    world.setName(worldName);
                    world.setWorldEnum(GameWorld.WorldEnum.forName(worldName));

                    Debug.debug("Parser", "add world: " + world.getName());
                    playlist.addWorld(world);
                    gameWorlds.put(worldName, world);
                }

                // A missing version means the unit is always included; one equal to K.version also
                // passes, so "2.3" against "2.3" is kept but "2.4" is not.
                String unitVersionAvailable = unitValue.getString("first_version_available", null);
                int unitId = JsonUtil.getInt(unitValue, "id", 0);
                CurriculumUnit.UnitEnum gameUnitEnum = CurriculumUnit.UnitEnum.getEnumForId(unitId);

                // Skip units not yet available in this app version
                if (unitVersionAvailable == null || VersionUtil.isVersionLessThanOrEqual(unitVersionAvailable, K.version)) {

                    CurriculumUnit unit = new CurriculumUnit()
                            .setId(unitId);

                    unit.setPlan(Permissions.Plan.forName(unitValue.getString("access", "user")));
                    unit.setName(unitValue.getString("name", null));
                    Debug.debug("PlaylistParser", unitValue.getString("name", null) + " " + gameUnitEnum);
                    unit.setUnitEnum(gameUnitEnum);

                    JsonValue lessonsValue = unitValue.get("lessons");
                    if (lessonsValue != null) {
                        // Starts at 1 once per unit and keeps counting across its lessons, so
                        // lessons with 3 and then 2 levels get lesson level numbers 1 to 3 and 4
                        // to 5; skipped lessons add nothing.
                        int unitLevelNum = 1;
                        for (int lessonIndex = 0; lessonIndex < lessonsValue.size; ++lessonIndex) {
                            JsonValue lessonValue = lessonsValue.get(lessonIndex);

                            String lessonVersionAvailable = lessonValue.getString("first_version_available", null);
                            if (lessonVersionAvailable == null || VersionUtil.isVersionLessThanOrEqual(lessonVersionAvailable, K.version)) {
                                CurriculumLesson lesson = new CurriculumLesson();
                                lesson.setId(JsonUtil.getInt(lessonValue, "id", 0));
                                lesson.setDebugging(JsonUtil.getBoolean(lessonValue, "is_debug", false));
                                lesson.setName(lessonValue.getString("name", null));
                                // Falls back to the lesson name when no "game_name" is given.
                                lesson.setKidsName(lessonValue.getString("game_name", lesson.getName()));
                                lesson.setHiddenByTeacher(false);

                                lesson.setPlan(Permissions.Plan.forName(lessonValue.getString("access", "user")));
                                lesson.setLockedByTeacher(false);

                                // isSet is false for a JSON null as well as a missing key, so no
                                // ship is set in either case.
                                if (JsonUtil.isSet(lessonValue, "unlock_ship_id")) {
                                    lesson.setShip(ShipEnum.getShipEnumByCode(lessonValue.getInt("unlock_ship_id", 1)));
                                }
                                // An unlock_fuzz_id of 3 is looked up as fuzz code 1003.
                                if (JsonUtil.isSet(lessonValue, "unlock_fuzz_id")) {
                                    // Fuzz codes are offset by 1000
                                    lesson.setFuzz(FuzzEnum.getFuzzEnumByCode(lessonValue.getInt("unlock_fuzz_id", 1) + 1000));
                                }

                                JsonValue levelsValue = lessonValue.get("levels");

                                if (levelsValue != null) {
                                    // Resolved once per lesson from the stripped world name and
                                    // shared by each of its levels.
                                    LevelData.LevelGameWorld levelGameWorld = LevelData.LevelGameWorld.forName(worldName);

                                    for (int k = 0; k < levelsValue.size; ++k) {
                                        // Each entry of "levels" is a bare integer level number,
                                        // not an object.
                                        int levelNumber = levelsValue.get(k).asInt();
                                        Level level = new Level();
                                        level.setLevelNumber(levelNumber);
                                        level.setLessonLevelNumber(unitLevelNum);
                                        level.setGameWorld(levelGameWorld);
                                        ++unitLevelNum;
                                        lesson.addLevel(level);
                                    }
                                }

                                // A lesson with no levels is dropped; because it added no levels,
                                // the unit's counter is unchanged.
                                if (lesson.getLevels().size > 0) {
                                    unit.addLesson(lesson);
                                }
                            }
                        }
                    }

                    // A unit left with no lessons is not attached to its world.
                    if (unit.getLessons().size > 0) {
                        world.addConcept(unit);
                    }
                }
            }
        }
        return playlist;
    }
}
