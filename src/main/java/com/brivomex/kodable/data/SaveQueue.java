package com.brivomex.kodable.data;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.fuzz.FuzzEnum;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Offline queue of students and lessons, kept in preferences with the time each entry was queued,
 * in milliseconds, as its key. Students are uploaded before lessons, so new student ids can be
 * written into the queued lessons first.
 */
public class SaveQueue {
    
    public interface SaveQueueSingleCallback {
        public void done();
    }

    public interface SaveQueueCallback {
        public void queueProcessed();
    }

    /**
     * Replies still pending in the current phase. It is reset at the start of each phase.
     */
    private int openConnections = 0;
    /**
     * Once set by a failed lesson upload it is never cleared here, so every later upload stops
     * before sending any request.
     */
    private boolean error = false;
    private boolean callbackCalled = false;
    private final SyncPreferences queueFileStudents = new SyncPreferences("offline_students");
    private final SyncPreferences queueFileLessons = new SyncPreferences("offline_lessons");
    private final Disk disk;
    private final API api;

    public SaveQueue(Disk disk, API api) {
        this.disk = disk;
        this.api = api;
    }

    public void upload(SaveQueueCallback callback) {
        Main.game.getCrashReporting().addCrashReportingToThisThead();

        // upload students first, uploads lessons when done
        uploadStudents(callback);
    }

    /**
     * A temp student is created on the server, and its queued lessons are moved to the new id.
     * Other students are saved. Lessons are uploaded only after every student reply has succeeded.
     * A failure ends the run with queueProcessed and leaves the remaining students queued.
     */
    private synchronized void uploadStudents(final SaveQueueCallback callback) {
        openConnections = 0;
        setCallbackCalled(false);

        List<Timestamp> datesStudents = new ArrayList<Timestamp>();
        // Keys are stored as epoch milliseconds, so any key that is not numeric makes Long.valueOf
        // throw.
        for (String timestamp : queueFileStudents.get().keySet()) {
            datesStudents.add(new Timestamp(Long.valueOf(timestamp)));
        }

        if (datesStudents.isEmpty()) {
            uploadLessons(callback);
        } else {
            Collections.sort(datesStudents, new Comparator<Timestamp>()
            {
                @Override
                public int compare(Timestamp t1, Timestamp t2) {
                    // Upload order follows queue time, oldest first. Equal timestamps compare as
                    // 1, which is harmless here because keys are unique.
                    return t1.before(t2) ? -1 : 1;
                }
            });

            // The counter is set to the full count before any request is sent, so early replies
            // cannot reach zero too soon.
            openConnections = datesStudents.size();

            // iterate through the list of students
            for (final Timestamp t : datesStudents) {
                // avoid adding many students, it stops at the first error
                if (isError()) {
                    break;
                }

                // get string representation from preferences
                String file = queueFileStudents.getString("" + t.getTime());

                // Convert to student
                final Student stu = new Student();
                stu.fromJson(file);

                // Upload the student
                if (stu.getId().contains("temp")) {
                    api.createStudent(stu, new DataInterface.DataJsonCallback() {

                        public void onSuccess(String reply) {
                            // connection 1 done, turn the reply into an student, update local data and prepare to update actual users
                            final Student newStu = new Student();
                            newStu.fromJson(reply);
                            // Local data is updated before the queue entry is removed. A crash in
                            // between re-sends the student but loses no data.
                            disk.updateStudent(stu, newStu);
                            // Must run before uploadLessons, so the queued lessons already carry
                            // the server id.
                            updateStudentLessons(stu, newStu);

                            queueFileStudents.remove("" + t.getTime());
                            queueFileStudents.flush();

                            if (decreaseConnections() == 0) {
                                uploadLessons(callback);
                            }
                        }

                        public void onFailed() {
                            // network failures (including server not responding) call onFailed
                            if (!isCallbackCalled()) {
                                callback.queueProcessed();
                                setCallbackCalled(true);
                            }
                        }
                    });
                } else {
                    api.saveStudent(stu, new DataInterface.DataJsonCallback() {

                        public void onSuccess(String reply) {
                            queueFileStudents.remove("" + t.getTime());
                            queueFileStudents.flush();

                            if (decreaseConnections() == 0) {
                                uploadLessons(callback);
                            }
                        }

                        public void onFailed() {
                            // network failures (including server not responding) call onFailed
                            if (!isCallbackCalled()) {
                                callback.queueProcessed();
                                setCallbackCalled(true);
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Automatically called after uploading students.
     */
    protected synchronized void uploadLessons(final SaveQueueCallback callback) {
        // A new phase: the callbackCalled flag set by the student phase is cleared here.
        openConnections = 0;
        setCallbackCalled(false);

        List<Timestamp> datesLessons = new ArrayList<Timestamp>();
        for (String timestamp : queueFileLessons.get().keySet()) {
            datesLessons.add(new Timestamp(Long.valueOf(timestamp)));
        }

        if (datesLessons.isEmpty()) {
            callback.queueProcessed();
        } else {
            Collections.sort(datesLessons, new Comparator<Timestamp>()
            {
                @Override
                public int compare(Timestamp t1, Timestamp t2) {
                    return t1.compareTo(t2);
                }
            });

            openConnections = datesLessons.size();

            for (final Timestamp t : datesLessons) {
                // do not commit more queries when error
                if (isError()) {
                    break;
                }

                String file = queueFileLessons.getString("" + t.getTime());

                final LevelData l = new LevelData();
                l.fromJson(file);

                // Each queued lesson is sent on its own. queueProcessed is called once, either
                // when all have succeeded or on the first failure.
                api.saveLevel(l, FuzzEnum.Blue.code, new DataInterface.DataJsonCallback() {

                    public void onSuccess(String reply) {
                        // a temporary level is replaced by the saved one
                        if (l.getId().contains("temp")) {
                            LevelData less = new LevelData();
                            less.fromJson(reply);
                            disk.updateLevel(l, less);
                        }

                        queueFileLessons.remove("" + t.getTime());
                        queueFileLessons.flush();

                        // The callbackCalled guard stops a late success from calling back after a
                        // failure has already done so.
                        if (decreaseConnections() == 0 && !isCallbackCalled()) {
                            setCallbackCalled(true);
                            callback.queueProcessed();
                        }
                    }

                    public void onFailed() {
                        setError(true);
                        if (!isCallbackCalled()) {
                            callback.queueProcessed();
                            setCallbackCalled(true);
                        }
                    }
                });
            }
        }
    }

    private synchronized int decreaseConnections() {
        openConnections -= 1;
        return openConnections;
    }

    /**
     * The key is the current time in milliseconds. Two entries queued in the same millisecond
     * share a key, and the later one overwrites the earlier.
     */
    public void enqueueStudent(String student) {
        queueFileStudents.putString("" + new Date().getTime(), student);
        queueFileStudents.flush();
    }

    public void enqueueLesson(String lesson) {
        queueFileLessons.putString("" + new Date().getTime(), lesson);
        queueFileLessons.flush();
    }

    public synchronized boolean isError() {
        return error;
    }

    public synchronized void setError(boolean error) {
        this.error = error;
    }

    public synchronized boolean isCallbackCalled() {
        return callbackCalled;
    }

    public synchronized void setCallbackCalled(boolean callbackCalled) {
        this.callbackCalled = callbackCalled;
    }

    /**
     * If the students that are saved are new, they get a new id. These ids
     * should be updated in the level data.
     * <p>
     * It must be done for all the queued files.
     *
     * @param localStudent the old student (before update)
     * @param updatedStudent the new student (with new id)
     */
    public void updateStudentLessons(Student localStudent, Student updatedStudent) {
        // refield all the local lessons belonging to this student (if any)
        for (String key : queueFileLessons.get().keySet()) {
            LevelData l = new LevelData();
            l.fromJson(queueFileLessons.getString(key));

            if (l.getStudentId() != null && l.getStudentId().equals(localStudent.getId())) {
                l.setStudentId(updatedStudent.getId());
                queueFileLessons.putString(key, l.toJsonString());
            }
        }

        queueFileLessons.flush();
    }

    /**
     * Returns the queue file of the students, which is stored in shared
     * preferences.
     */
    public SyncPreferences getQueueFileStudents() {
        return queueFileStudents;
    }

    /**
     * Returns the queue file of the lessons, which is stored in shared
     * preferences.
     */
    public SyncPreferences getQueueFileLessons() {
        return queueFileLessons;
    }

    public boolean hasUnsavedStudents() {
        // if not empty
        return !queueFileStudents.get().isEmpty();
    }

    public boolean hasUnsavedLessons() {
        // if not empty
        return !queueFileLessons.get().isEmpty();
    }
}
