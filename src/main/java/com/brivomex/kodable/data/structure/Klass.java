/*
 * Holds a class record: name, codes, teacher and playlist ids, color and password flag, plus an
 * optional nested Teacher and a list of Students. write adds only the flat fields to DataObject's
 * keys. read also builds the nested Teacher and Students from the "teacher" and "students" keys
 * through their own fromJson, so a parsed Klass can hold more than it writes back.
 */
package com.brivomex.kodable.data.structure;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Klass extends DataObject {

    /**
     * These defaults apply only to a fresh object; read sets the name and codes to null when their
     * keys are missing.
     */
    private String klass_name = "no name";
    private String klass_code = "no code";
    private String klass_code_lowercase = "no code";
    private String teacher_id;
    private String playlist_id = "1";
    private String color;
    private boolean password_enabled = false;

    private Teacher teacher;
    private List<Student> students = new ArrayList<Student>();

    public Klass() {
        super();
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("klass_name", klass_name);
        json.writeValue("klass_code", klass_code);
        json.writeValue("klass_code_lowercase", klass_code_lowercase);
        json.writeValue("teacher_id", teacher_id);
        json.writeValue("playlist_id", playlist_id);
        json.writeValue("password_enabled", password_enabled);
        json.writeValue("playlist_id", playlist_id);
        json.writeValue("color", color);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);

        klass_name = jsonData.getString("klass_name", null);
        klass_code = jsonData.getString("klass_code", null);
        klass_code_lowercase = jsonData.getString("klass_code_lowercase", null);
        teacher_id = jsonData.getString("teacher_id", null);
        playlist_id = jsonData.getString("playlist_id", null);
        color = jsonData.getString("color", "red");

        // password_enabled becomes false when its key is absent or holds JSON null, and color
        // falls back to "red" above.
        if (jsonData.has("password_enabled") && !jsonData.get("password_enabled").isNull()) {
            password_enabled = jsonData.getBoolean("password_enabled");
        } else {
            password_enabled = false;
        }

        // Without a "teacher" key the current teacher is kept, which is null on a fresh object.
        if (jsonData.has("teacher")){
            teacher = new Teacher();
            teacher.fromJson(jsonData.get("teacher"));
        }

        if (jsonData.has("students")){
            // Each array element becomes a new Student appended to the current list; the list is
            // not sorted here, unlike in setStudents.
            for(JsonValue l : jsonData.get("students")){
                Student stu = new Student();
                stu.fromJson(l);
                students.add(stu);
            }
        }

        // Reading again with a default means a missing playlist_id ends as "1" rather than the
        // null set above.
        playlist_id = jsonData.getString("playlist_id", "1");
    }

    public String getKlassName() {
        return klass_name;
    }

    public void setKlassName(String klass_name) {
        this.klass_name = klass_name;
    }

    public String getKlassCode() {
        return klass_code;
    }

    public void setKlassCode(String klass_code) {
        this.klass_code = klass_code;
    }

    public String getKlassCodeLowercase() {
        return klass_code_lowercase;
    }

    public void setKlassCodeLowercase(String klass_code_lowercase) {
        this.klass_code_lowercase = klass_code_lowercase;
    }

    public String getTeacherId() {
        return teacher_id;
    }

    public void setTeacherId(String teacher_id) {
        this.teacher_id = teacher_id;
    }


    public String getPlaylistId() {
        return playlist_id;
    }

    public void setPlaylistId(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public boolean isPasswordEnabled() {
        return password_enabled;
    }

    public void setPasswordEnabled(boolean password_enabled) {
        this.password_enabled = password_enabled;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {

        // Sorts the caller's list in place by name before keeping it. String.compareTo orders by
        // char code, so "Zoe" comes before "adam" because uppercase letters sort first.
        Collections.sort(students, new Comparator<Student>()
        {
            @Override
            public int compare(Student o1, Student o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        this.students = students;
    }


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


}
