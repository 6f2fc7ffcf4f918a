/*
 * Keeps the app's offline records in six named SyncPreferences stores (students, lessons, classes,
 * teachers, playlists and playlist settings), each mapping an id to a JSON string. One shared
 * instance is created lazily by getInstance. Its constructor loads every stored level into an
 * in-memory Array, which level lookups, putLesson and bulkSaveLevelData use alongside the
 * preferences. The put, remove and save methods flush their store right away, while
 * getLessonsPrefs exposes the raw lesson store so callers can batch writes and finish with
 * flushLessons. Lookups by student or class code parse stored records one by one until one
 * matches.
 */
package com.brivomex.kodable.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.data.structure.Teacher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalData {

    // Students
    private final SyncPreferences students;

    // Lessons
    private final SyncPreferences lessons;
    /**
     * Cache of the parsed levels, built once by getLevelsData. putLesson and bulkSaveLevelData
     * append to it.
     */
    private Array<LevelData> allLevelData;

    // Classes (Klasses = Class because Java jank)
    private final SyncPreferences klasses;

    // Teachers
    private final SyncPreferences teachers;

    // Playlists
    private final SyncPreferences playlists;
    private final SyncPreferences playlistSettings;

    /**
     * Single shared instance returned by getInstance and created on its first call.
     */
    private static LocalData instance;

    private LocalData() {
        students = new SyncPreferences("students");
        lessons = new SyncPreferences("lessons");
        klasses = new SyncPreferences("klasses");
        teachers = new SyncPreferences("teachers");
        playlists = new SyncPreferences("playlists");
        playlistSettings = new SyncPreferences("playlistSettings");
        // Loads the level cache eagerly, so allLevelData is not null when putLesson, getLevelData
        // or bulkSaveLevelData first use it.
        getLevelsData();
    }


    public static LocalData getInstance() {
        if (instance == null) {
            instance = new LocalData();
        }
        return instance;
    }

    public void putTeacher(Teacher teacher) {
        Debug.debug("--------->", "putTeacher");
        teachers.putString(teacher.getId(), teacher.toJsonString());
        teachers.flush();
    }

    public String getTeacher(String teacherId) {
        Debug.debug("<---------", "get getTeacher");
        // Returns null when no teacher is stored under the id.
        return teachers.getString(teacherId, null);
    }

    public List<String> getTeachers(){
        Debug.debug("<---------", "get getTeachers");
        List<String> s = new ArrayList<String>();
        // The preference map yields Object values, which are cast back to the stored JSON strings.
        for(Object str : teachers.get().values()){
            s.add((String) str);
        }
        return s;
    }

    public void putStudent(Student student) {
        Debug.debug("--------->", "putStudent");
        students.putString(student.getId(), student.toJsonString());
        students.flush();
    }

    public String getStudentById(String id) {
        Debug.debug("<---------", "get getStudentById");
        // A null id is rejected with IllegalStateException instead of being looked up. A missing
        // record returns null.
        if (id == null) {
            throw new IllegalStateException("Student Id can't be null");
        }
        return students.getString(id, null);
    }

    public String getStudentByStudentCode(String code) {
        Debug.debug("<---------", "get getStudentByStudentCode");
        // Parses each stored student until its student code equals the given one (case-sensitive).
        // Returns the first match's raw JSON, or null when none match.
        for (String key : students.get().keySet()) {
            String stuString = students.getString(key);
            //TODO: This is really innefficient
            Student stu = new Student();
            stu.fromJson(stuString);
            if (stu.getStudentCode().equals(code)) {
                return stuString;
            }
        }
        return null;
    }

    public void removePlaylist(String id) {
        Debug.debug("--------->", "removePlaylist");
        playlists.remove(id);
        playlists.flush();
    }

    public void putLesson(LevelData lesson) {
        Debug.debug("--------->", "putLesson");
        // Keeps the cache and the store in step: appends the level in memory, then writes its JSON
        // under the level id and flushes.
        allLevelData.add(lesson);
        lessons.putString(lesson.getId(), lesson.toJsonString());
        lessons.flush();
    }

    public void flushLessons() {
        Debug.debug("--------->", "flushLessons");
        lessons.flush();
    }

    public LevelData getLevelData(String lessonId) {
        Debug.debug("<---------", "get getLesson from Array");
        if (lessonId == null) {
            throw new IllegalStateException("Lesson Id can't be null");
        }

        // Linear search that stops at the first id match. The flag separates a real match from
        // simply ending on the last element, which is reset to null.
        boolean bFound = false;
        LevelData level = null;
        Iterator<LevelData> it = allLevelData.iterator();
        while (!bFound && it.hasNext()) {
            level = it.next();
            if (level.getId().equals(lessonId)) {
                bFound = true;
            }
        }
        if (!bFound) {
            level = null;
        }

        return level;
    }

    /**
     * Builds the cache only on the first call. Later calls return the same Array, including any
     * levels appended since.
     */
    public Array<LevelData> getLevelsData() {
        if (allLevelData == null) {
            ObjectMap<String, LevelData> levelMapData = new ObjectMap<String, LevelData>();
            allLevelData = new Array<LevelData>();
            boolean removedTempLevels = false;

            Debug.debug("<---------", "get getLessons");
            for (Object levelDataJson : lessons.get().values()) {
                LevelData level = new LevelData();
                level.fromJson((String) levelDataJson);
                allLevelData.add(level);

                //we gotta check here if we have some old temp levels
                String key = level.getStudentId()+level.getLevelNumber();
                if(levelMapData.get(key) == null) {
                    levelMapData.put(key, level);
                } else {
                    // On a duplicate key, a level whose id contains temp_ is removed from the
                    // store. Otherwise the earlier level is removed from both the store and the
                    // cache, and the current level takes its place in the map.
                    if(level.getId().contains("temp_")) {
                        lessons.remove(level.getId());
                        removedTempLevels = true;
                    } else {
                        lessons.remove(levelMapData.get(key).getId());
                        allLevelData.removeValue(levelMapData.get(key), true);
                        removedTempLevels = true;
                        levelMapData.put(level.getStudentId()+level.getLevelNumber(), level);
                    }
                }

            }
            // Removals are flushed once after the scan. Without duplicates, nothing is written.
            if (removedTempLevels) lessons.flush();
        }

        return allLevelData;
    }

    public List<String> getStudents() {
        Debug.debug("<---------", "get getStudents");
        List<String> s = new ArrayList<String>();
        for (Object str : students.get().values()) {
            s.add((String) str);
        }
        return s;
    }

    public List<String> getKlasses() {
        Debug.debug("<---------", "get getKlasses");
        List<String> s = new ArrayList<String>();
        for (String key : klasses.get().keySet()) {
            s.add(klasses.getString(key));
        }
        return s;
    }

    public void putKlass(Klass klass) {
        Debug.debug("--------->", "putKlass");
        klasses.putString(klass.getId(), klass.toJsonString());
        klasses.flush();
    }

    public String getKlassByKlassCode(String code) {
        Debug.debug("<---------", "get getKlassByKlassCode");
        for (String key : klasses.get().keySet()) {
            String classString = klasses.getString(key);
            //TODO: This is really inefficient
            Klass kl = new Klass();
            kl.fromJson(classString);
            // Unlike the student code lookup, class codes match ignoring case.
            if (kl.getKlassCode().equalsIgnoreCase(code)) {
                return classString;
            }
        }
        return null;
    }

    public String getKlass(String id) {
        Debug.debug("<---------", "get klass");
        return klasses.getString(id);
    }

    public void removeStudent(String id) {
        Debug.debug("--------->", "removeStudent");
        students.remove(id);
        students.flush();
    }

    public void removeLesson(String id) {
        Debug.debug("--------->", "removeLesson");
        lessons.remove(id);
        lessons.flush();
    }

    public void removeKlass(String id) {
        Debug.debug("--------->", "removeKlass");
        klasses.remove(id);
        klasses.flush();
    }

    public String getGlobalPlaylist(String playlistVer) {
        String globalPlaylist = playlists.getString("global_" + playlistVer);
        // A null or empty stored value is returned as null, so callers only need to test for null.
        if (globalPlaylist == null || globalPlaylist.isEmpty()) {
            globalPlaylist = null;
        }
        return globalPlaylist;
    }

    public String getDefaultPlaylist() {
        String playlist = null;
        // Returns the first global_ entry the map iterator yields. If there is none, it falls back
        // to the bundled giant.json asset.
        Iterator i = playlists.get().entrySet().iterator();
        while (playlist == null && i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            if (entry.getKey().toString().startsWith("global_")) {
                playlist = entry.getValue().toString();
            }
        }
        if (playlist == null) { //load from assets
            playlist = Gdx.files.internal("giant.json").readString();
        }
        return playlist;
    }

    public void saveGlobalPlaylist(String playlist, String ver) {
        // Clearing first leaves one global_ entry, which getDefaultPlaylist then picks as its
        // first match.
        playlists.clear(); //Only one playlist is kept
        playlists.putString("global_" + ver, playlist);
        playlists.flush();
    }

    public void bulkSaveLevelData(Collection<LevelData> collectionOfLevels) {
        Debug.debug("--------->", "bulkSaveLessons");
        Debug.startLogTime();
        // Writes every level and appends it to the cache before a single flush, timing the batch
        // through Debug.
        for (LevelData l : collectionOfLevels) {
            lessons.putString(l.getId(), l.toJsonString());
            allLevelData.add(l);
        }
        lessons.flush();
        Debug.logTime("Bulk save");
    }

    /**
     * Writes through this handle are not flushed here. Callers finish with flushLessons, as
     * Disk.updateStudent does.
     */
    public Preferences getLessonsPrefs(){
        return lessons;
    }


    public String getPlaylistSettings(String playlistSettingsId) {
        return playlistSettings.getString(playlistSettingsId);
    }


    public void savePlaylistSettings(String playlistSettingsString, String playlistSettingsId) {
        Debug.debug("--------->", "savePlaylistSettings");
        // The JSON comes first and the id second in this method's arguments.
        playlistSettings.putString(playlistSettingsId, playlistSettingsString);
        playlistSettings.flush();
    }
}
