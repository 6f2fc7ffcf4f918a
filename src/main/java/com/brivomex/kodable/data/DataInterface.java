/*
 * Declares the data operations Data implements, plus the callback classes used by its asynchronous
 * calls. DataCallback's hooks attach crash reporting to the current thread and then route every
 * failure kind to onFailed unless a subclass overrides them. DataJsonCallback narrows success
 * results to strings, and DoNothingDataCallback serves fire-and-forget writes.
 */
package com.brivomex.kodable.data;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.data.structure.Student;

public interface DataInterface {

    void createLead(String email, String occupation, String source);

    void fetchStudentByStudentCode(String studentCode, DataCallback callback);

    void fetchStudentByStudentCode(String studentCode, boolean includeLessons, boolean includePlaylistSettings, DataCallback callback);

    void saveStudent(Student student, DataCallback callback);

    void saveLevel(LevelData levelData, int currentFuzzCode, DataCallback callback);

    void fetchKlassByKlassCode(String klassCode, DataCallback callback);

    void fetchKlassByKlassCode(String klassCode, boolean includeStudents, DataCallback callback);

    void createStudent(Student student, DataCallback callback);

    void getCurrentVersionNumber(DataCallback callback);

    static abstract class DataCallback {

        public abstract void onSuccess(Object object);

        public abstract void onFailed();

        /**
         * Takes a JSON string and passes it on through the Object overload, so DataJsonCallback
         * subclasses receive it as a String.
         */
        public void success(String json) {
            Main.game.getCrashReporting().addCrashReportingToThisThead();
            onSuccess(json);
        }

        public void notFound() {
            Main.game.getCrashReporting().addCrashReportingToThisThead();
            onFailed();
        }

        /**
         * The base class ignores the enqueued flag and treats the error like any other connection
         * failure; Data's save methods override it to enqueue.
         */
        public void connectionError(boolean enqueued) {
            Main.game.getCrashReporting().addCrashReportingToThisThead();
            connectionError();
        }

        public void connectionError() {
            Main.game.getCrashReporting().addCrashReportingToThisThead();
            onFailed();
        }

        public void proxyAuthenticationRequired() {
            Main.game.getCrashReporting().addCrashReportingToThisThead();
            onFailed();
        }
    }

    /**
     * onSuccess(Object) casts to String, so passing a non-string result, such as the Student from
     * fetchStudentByStudentCode, throws ClassCastException.
     */
    abstract class DataJsonCallback extends DataCallback {

        public abstract void onSuccess(String json);

        public abstract void onFailed();

        public void onSuccess(Object object) {
            onSuccess((String) object);
        }
    }

    /**
     * Discards every result and failure, so the outcome of a write made through it is never
     * reported.
     */
    class DoNothingDataCallback extends DataCallback {

        @Override
        public void onSuccess(Object object) {
        }

        @Override
        public void onFailed() {
        }
    }


}
