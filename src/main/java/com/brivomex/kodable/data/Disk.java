/*
 * Serves student, level and class records from on-device storage through the DataInterface
 * contract, handing every read and write to the shared LocalData instance, which keeps each record
 * as a JSON string keyed by id. Reads parse the stored JSON into model objects and can enrich
 * them: a student gains its matching levels, playlist settings and teacher, and a class string is
 * extended in place with teacher and student JSON. Results go back through DataCallback via
 * notFound, onSuccess or success. Some writes compare or merge with what is already stored before
 * calling the LocalData put methods, which flush immediately.
 */
package com.brivomex.kodable.data;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.data.structure.Teacher;

import java.util.ArrayList;
import java.util.List;

public class Disk implements DataInterface {

    /**
     * Shared storage singleton, so every Disk instance reads and writes the same LocalData.
     */
    private final LocalData local;

    public Disk() {
        local = LocalData.getInstance();
    }

    @Override
    public void fetchStudentByStudentCode(String code, DataCallback callback) {
        // Short form that returns only the stored student fields, without lessons, playlist
        // settings or teacher.
        fetchStudentByStudentCode(code, false, false, callback);
    }

    @Override
    public void fetchStudentByStudentCode(String code, boolean includeLessons,
                                          boolean includePlaylistSettings, DataCallback callback) {
        // LocalData scans the stored students for a matching student code. Null means nothing
        // matched, and that is reported through notFound without parsing anything.
        String studentString = local.getStudentByStudentCode(code);
        if (studentString == null) {
            callback.notFound();
            return;
        }

        callback.onSuccess(fetchAndFillStudent(studentString, includeLessons, includePlaylistSettings));
    }

    /**
     * Builds a Student from its stored JSON and then attaches extra data according to the flags.
     * With both flags false, the result is just the parsed record.
     */
    private Student fetchAndFillStudent(String studentString, boolean includeLessons, boolean includePlaylistSettings){

        Student student = new Student();
        student.fromJson(studentString);
        if (includeLessons) {
            // Uses the cached in-memory level list, so levels added through LocalData.putLesson
            // since it was built are included without rereading preferences.
            Array<LevelData> levels = local.getLevelsData();
            for (LevelData level : levels) {
                // Levels are matched to the student by student id, so a level whose student id is
                // null is skipped here.
                if (level.getStudentId() != null && level.getStudentId().equals(student.getId())) {
                    // Lessons are keyed by level number. If two cached levels share a number for
                    // this student, the one iterated later replaces the earlier one.
                    student.getLessons().put(level.getLevelNumber(), level);
                }
            }
        }

        // Playlist settings are keyed by class id. A student without a class skips both the
        // settings and the teacher lookup, even when the flag is set.
        if (student.getKlassId() != null && includePlaylistSettings) {
            String playlistSettings = local.getPlaylistSettings(student.getKlassId());
            if (playlistSettings != null) {
                student.getPlaylistSettings().setSettingsFromJson(playlistSettings);
            }
            // The teacher JSON feeds both the Teacher object and the playlist's teacher unlocks.
            // When no teacher record is found, neither is touched.
            String teacherString = local.getTeacher(student.getTeacherId());
            if (teacherString != null) {
                Teacher teacher = new Teacher();
                teacher.fromJson(teacherString);
                student.setTeacher(teacher);
                student.getPlaylistSettings().setTeacherUnlocksFromJson(teacherString);
            }
        }

        return student;
    }


    @Override
    public void saveStudent(Student student, DataCallback callback) {
        // Writes only when the serialized student differs from what is stored under its id, so
        // identical JSON causes no write or flush. getStudentById throws if the id is null.
        if (!(student.toJsonString().equals(local.getStudentById(student.getId())))){
            local.putStudent(student);
        }
    }

    @Override
    public void saveLevel(LevelData lessonData, int randomCode, DataCallback callback) {
        // Merges with any stored copy that has the same id, so coins, score and stars keep the
        // higher value. For example, stored 3 stars and new 2 stars saves 3.
        LevelData storedLevel = local.getLevelData(lessonData.getId());
        if(storedLevel != null){
            lessonData.setCoinCount(Math.max(lessonData.getCoinCount(), storedLevel.getCoinCount()));
            lessonData.setScore(Math.max(lessonData.getScore(), storedLevel.getScore()));
            lessonData.setStarCount(Math.max(lessonData.getStarCount(), storedLevel.getStarCount()));
        }

        local.putLesson(lessonData);
        // The callback receives the merged JSON, which can differ from what the caller passed in.
        callback.success(lessonData.toJsonString());
    }

    @Override
    public void fetchKlassByKlassCode(String code, DataCallback callback) {
        fetchKlassByKlassCode(code, false, callback);
    }

    @Override
    public void fetchKlassByKlassCode(String klassCode, boolean includeStudents, DataCallback callback) {
       // LocalData matches the class code ignoring case.
       String k =  local.getKlassByKlassCode(klassCode);
        if(k == null){
            callback.notFound();
        }
        else{
           callback.success(fillInClass(k, includeStudents));
        }
    }

    /**
     * Appends fields to the stored class JSON by text splicing: everything from the last closing
     * brace on is cut, then a new field and a closing brace are added. For example, {"id":"a"}
     * becomes {"id":"a","teacher":{...}}. This depends on the string ending with the object's
     * closing brace.
     */
    private String fillInClass(String k, boolean includeStudents){

        Klass klass = new Klass();
        klass.fromJson(k);

        // *** INCLUDE TEACHER ***
        List<String> teachers = local.getTeachers();
        for(String teacher : teachers){
            Teacher t = new Teacher();
            t.fromJson(teacher);
            // Each teacher record whose id matches appends its own teacher field.
            if(t.getId().equals(klass.getTeacherId())){
                k = k.substring(0, k.lastIndexOf("}"));
                k += ",\"teacher\":"+t.toJsonString()+"}";
            }
        }

        // *** INCLUDE STUDENTS ***
        if(includeStudents){
            List<String> studentJsons = local.getStudents();
            List<Student> klassStudents = new ArrayList<Student>();
            for(String studentJson : studentJsons){
                Student stu = new Student();
                stu.fromJson(studentJson);
                // Students are linked to the class only through their class id field.
                if(klass.getId().equals(stu.getKlassId())){
                    klassStudents.add(stu);
                }
            }
            // Builds the JSON array by hand, with commas only between elements. No matching
            // students gives [].
            String jsonArray = "[";
            for (int i = 0; i < klassStudents.size(); i++) {
                jsonArray += klassStudents.get(i).toJsonString();
                if (i < klassStudents.size() - 1) {
                    jsonArray += ",";
                }
            }
            jsonArray += "]";
            k = k.substring(0, k.lastIndexOf("}"));
            k += ",\"students\":"+jsonArray+"}";
        }

        return k;

    }

    /**
     * Stores and flushes the class under its id without reading any stored copy first.
     */
    public void saveKlass(Klass klass, DataCallback DataCallback){
        local.putKlass(klass);
    }

    public void saveTeacher(Teacher teacher){
        local.putTeacher(teacher);
    }


    @Override
    public void createStudent(Student student, DataCallback callback) {
        // Unlike saveStudent, this stores unconditionally and reports the student's JSON back
        // through success.
        local.putStudent(student);
        callback.success(student.toJsonString());
    }

    /**
     * Replaces a student record and points that student's levels at the new student id. The record
     * is rewritten only when the two students serialize differently, and removing first drops the
     * old key in case the id changed.
     */
    public void updateStudent(Student localStudent, Student updatedStudent) {

        if (!localStudent.toJsonString().equals(updatedStudent.toJsonString())){
            local.removeStudent(localStudent.getId());
            local.putStudent(updatedStudent);
        }

        Array<LevelData> lessons = local.getLevelsData();
        String lessId;
        int updateCount = 0;
        for(LevelData levelData : lessons){
            if (levelData.getStudentId() != null){
                if (levelData.getStudentId().equals(localStudent.getId())){
                    lessId = levelData.getId();
                    // lessId holds the level id from before reassignment. If the level id changes
                    // with the student id, the stored entry is moved from the old key to the new
                    // one.
                    levelData.setStudentId(updatedStudent.getId());
                    if (!lessId.equals(levelData.getId())) {
                        local.getLessonsPrefs().remove(lessId);
                        local.getLessonsPrefs().putString(levelData.getId(), levelData.toJsonString());
                        updateCount++;
                    }else if (updatedStudent.hasLevelData(levelData.getLevelNumber())){
                        if (!levelData.equals(updatedStudent.getLevelData(levelData.getLevelNumber()))){
                            local.getLessonsPrefs().putString(levelData.getId(), levelData.toJsonString());
                            updateCount++;
                        }
                    }
                }
            }
        }
        // The writes above go straight to the lesson preferences without flushing, so one flush
        // here persists them all. With no changes, nothing is written.
        if(updateCount > 0){
            local.flushLessons();
        }
    }

    /**
     * Removes the entry under the old id before storing, so a level whose id changed is not left
     * under its previous key.
     */
    public void updateLevel(LevelData localLesson, LevelData updatedLesson){
        local.removeLesson(localLesson.getId());
        local.putLesson(updatedLesson);
    }

    public LocalData getLocal(){
        return local;
    }

    @Override
    public void createLead(String email, String leadType, String source) {

    }

    /**
     * Hands the values to the platform for persistence and returns a new ProxySettings built from
     * the same arguments.
     */
    public ProxySettings saveProxySettings(String host, String port, String username,
                                           String password) {
        Main.game.getPlatform().saveProxySettings(host, port, username, password);
        return new ProxySettings(host, port, username, password);
    }

    public ProxySettings loadProxySettings() {
        return Main.game.getPlatform().loadProxySettings();
    }

    @Override
    public void getCurrentVersionNumber(DataCallback callback) {

    }
}
