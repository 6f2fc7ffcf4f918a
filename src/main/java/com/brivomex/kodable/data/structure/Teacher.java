package com.brivomex.kodable.data.structure;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.brivomex.kodable.Permissions;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.utils.JsonUtil;

/**
 * Teacher account data: plan, display names and raw per-lesson unlock data kept as a JsonValue.
 */
public class Teacher extends DataObject {

    private String name = "no name";
    private Permissions.Plan plan = Permissions.Plan.User;
    private String username = "no name";
	private JsonValue teacherLessonData;

    public Permissions.Plan getPlan() {
        return plan;
    }

    public void setPlan(Permissions.Plan plan) {
        this.plan = plan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void write(Json json) {
        super.write(json);

        json.writeValue("plan", plan.name());
        json.writeValue("name", name);
        json.writeValue("username", username);
        // teacherLessonData is assigned only by read, so a Teacher that was never read has none
        // and lesson_data is left out. The data is written as a JSON string, not a nested object.
        if (teacherLessonData != null) {
            json.writeValue("lesson_data", teacherLessonData.toJson(JsonWriter.OutputType.json));
        }
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);


        // A missing "plan" is read as "user", the same plan a new Teacher starts with.
        this.plan = Permissions.Plan.forName(jsonData.getString("plan", "user"));
        this.name = jsonData.getString("name", "no name");
        this.username = jsonData.getString("username", "no name");

        // write() stores lesson_data as a JSON string; the server sends it as an object.
        JsonValue lessonData = jsonData.get("lesson_data");
        this.teacherLessonData = lessonData != null && lessonData.isString() ? reader.parse(lessonData.asString()) : lessonData;
    }

	/**
	 * lesson_data is keyed by the lesson id as a string. A lesson with no entry, or an entry
	 * without "is_unlocked", counts as locked.
	 */
	public boolean isPaidLessonUnlocked(CurriculumLesson lesson) {
		if(JsonUtil.isSet(teacherLessonData, "" + lesson.getId())) {
			return JsonUtil.getBoolean(teacherLessonData.get("" + lesson.getId()), "is_unlocked", false);
		}
		return false;
	}

}
