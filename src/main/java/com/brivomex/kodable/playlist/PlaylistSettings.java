/*
 * Holds per-playlist teacher settings parsed from JSON: a stop-here lesson id, a map of lesson
 * settings read for hidden flags, and a map of teacher-unlocked lessons, each queried by lesson id
 * string.
 */
package com.brivomex.kodable.playlist;

import com.badlogic.gdx.utils.JsonValue;
import com.brivomex.kodable.data.Data;
import com.brivomex.kodable.utils.JsonUtil;

public class PlaylistSettings {
    private JsonValue hiddenLessons = null, unlockedLessons = null;
    private Integer stopHereLessonId = null;

    public void setSettingsFromJson(String playlistSettings) {
        setSettings(Data.getInstance().getJsonReader().parse(playlistSettings));
    }

    public void setSettings(JsonValue settingsValue) {
        // Reassigned on every call and set to -1 when "stop_here_id" is absent or null, so after
        // this call the getter returns -1 rather than null.
        stopHereLessonId = JsonUtil.getInt(settingsValue, "stop_here_id", -1);

        // When the key is absent, the previously stored map is kept.
        if (JsonUtil.isSet(settingsValue, "lesson_settings")) {
            hiddenLessons = settingsValue.get("lesson_settings");
        }
    }

    public void setTeacherUnlocksFromJson(String playlistSettings) {
        setTeacherUnlocks(Data.getInstance().getJsonReader().parse(playlistSettings));
    }

    public void setTeacherUnlocks(JsonValue teacherValue) {
        if (JsonUtil.isSet(teacherValue, "lesson_unlocked")) {
            unlockedLessons = teacherValue.get("lesson_unlocked");
        }
    }

    /**
     * False when no settings were stored, the id has no entry, or its "is_hidden" is absent.
     */
    public boolean isLessonHidden(String lessonId) {
        return JsonUtil.isSet(hiddenLessons, lessonId) ? JsonUtil.getBoolean(hiddenLessons.get(lessonId), "is_hidden", false) : false;
    }

    public boolean isLessonUnlocked(String lessonId) {
        return JsonUtil.getBoolean(unlockedLessons, lessonId, false);
    }

    public Integer getStopHereLessonId() {
        return stopHereLessonId;
    }
}
