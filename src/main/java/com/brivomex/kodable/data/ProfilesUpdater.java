package com.brivomex.kodable.data;

import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.data.structure.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Will update  all the profiles/klasses in the given list.
 * Will also remove any profiles/klasses that don't exit anymore.
 */
public class ProfilesUpdater {
    // number of queries
    private int numKlasses = 0;
    /**
     * Pending reply counter for refreshProfiles; it is shared by every call, so two overlapping
     * refreshes on one instance would corrupt each other's count.
     */
    private int numProfiles = 0;

    public ProfilesUpdater() {
    }

    /**
     * Reports the refreshed klasses once, after every stored klass has answered. A klass that
     * fails on the network comes back unchanged, and one not found on the server is dropped from
     * the result.
     */
    public void refreshKlasses(DataInterface.DataCallback callback) {
        // the current and most up to data instance of the data object
        final Data data = Data.getInstance();
        final LocalData local = data.getDisk().getLocal();
        final List<String> localKlasses = local.getKlasses();
        final List<Klass> loadedKlasses = new ArrayList<>();

        // count to the total number of klasses
        numKlasses = localKlasses.size();

        // Without stored klasses no fetch is made, so the callback is called here, or it would
        // never be called.
        if (numKlasses == 0) {
            callback.onSuccess(loadedKlasses);
            return;
        }

        // refresh every class
        final List<Student> localStudents = new ArrayList<>();
        for (String student : local.getStudents()) {
            Student s = new Student();
            s.fromJson(student);
            localStudents.add(s);
        }

        for (String klassJson : localKlasses) {
            Klass klass = new Klass();
            klass.fromJson(klassJson);

            refreshClass(new DataInterface.DataCallback() {
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        Klass loadedKlass = (Klass) obj;
                        loadedKlasses.add(loadedKlass);
                    }
                    // Each reply counts down once. The callback is called only when the count
                    // reaches zero, so it sees every klass that was loaded.
                    numKlasses -= 1;

                    Debug.debug("ProfilesUpdater", "class count: " + numKlasses);

                    if (numKlasses == 0) {
                        callback.onSuccess(loadedKlasses);
                    }
                }

                // refreshClass always turns a network failure into onSuccess with the old klass,
                // so nothing needs counting here.
                public void onFailed() {
                }

                public void notFound() {
                    // note that refreshClass() removes the klass if it is not found
                    numKlasses -= 1;

                    Debug.debug("ProfilesUpdater", "Removed, class count: " + numKlasses);

                    // last processed class
                    if (numKlasses == 0) {
                        callback.onSuccess(loadedKlasses);
                    }
                }
            }, localStudents, klass);
        }
    }

    /**
     * Fetches the klass from the server by its code. Local students of this klass who are no
     * longer on the server roster are removed, and so is the current profile if it is one of them.
     */
    public void refreshClass(final DataInterface.DataCallback callback, final List<Student> localStudents, final Klass klass) {
        // the current and most up to data instance of the data object
        final Data data = Data.getInstance();
        final LocalData local = data.getDisk().getLocal();

        data.fetchKlassByKlassCode(klass.getKlassCode(), true, new DataInterface.DataJsonCallback() {
            public void onSuccess(String reply) {
                Klass newKlass = new Klass();
                newKlass.fromJson(reply);

                // delete users from profiles.txt in case they were removed from class on the server
                for (Student student : localStudents) {
                    // check if student is linked with the class
                    if (newKlass.getId().equals(student.getKlassId())) {
                        // check if student is in class
                        boolean foundStudent = false;
                        // The loop exits on the pass after a match, so each roster is scanned at
                        // most up to one entry past the student.
                        for (Student currentStudent : newKlass.getStudents()) {
                            if (foundStudent) {
                                break;
                            }

                            if (currentStudent.getId().equals(student.getId())) {
                                foundStudent = true;
                            }
                        }

                        if (!foundStudent) {
                            // If the current profile is the one that is removed, then set the current profile to null
                            if ((Main.game.getProfile() != null) && (Main.game.getProfile().getStudent().getId().equals(student.getId()))) {
                                Main.game.setCurrentProfile(null);
                            }

                            // Delete the student's profile
                            local.removeStudent(student.getId());
                        }
                    }
                }

                Debug.debug("ProfilesUpdater", "class count: " + numKlasses);

                callback.onSuccess(newKlass);
            }

            public void onFailed() {
                // network failure, keep the old class
                callback.onSuccess(klass);
            }

            public void notFound() {
                // the class was removed, remove the class and all its user profiles from local data.
                local.removeKlass(klass.getId());

                for (Student student : localStudents) {
                    // Students with no klass id are skipped, so the equals call is never made on
                    // null.
                    if ((student.getKlassId() != null) && (student.getKlassId().equals(klass.getId()))) {
                        local.removeStudent(student.getId());
                    }
                }

                callback.notFound();
                super.notFound();
            }
        });
    }

    /**
     * Reports the profiles once every student in the list has been handled. Students whose id
     * contains "temp" are passed through unfetched, and students not found on the server are
     * removed from local data and left out.
     */
    public void refreshProfiles(final List<Student> studentList, final DataInterface.DataCallback callback) {
        final Data data = Data.getInstance();
        final LocalData local = data.getDisk().getLocal();

        // count to the total number of students
        numProfiles = studentList.size();

        // An empty list is returned at once, since no fetch would ever call back.
        if (numProfiles == 0) {
            // No student profiles
            callback.onSuccess(studentList);
            return;
        }

        // refresh every profile
        final List<Student> loadedProfiles = new ArrayList<>();
        for (Student student : studentList) {
            // ignore temp students
            if (student.getId().contains("temp")) {
                numProfiles -= 1;
                loadedProfiles.add(student);

                if (numProfiles == 0) {
                    // When only temp students remain, the original list is handed back, not
                    // loadedProfiles.
                    callback.onSuccess(studentList);
                }
                continue;
            }

            data.fetchStudentByStudentCode(student.getStudentCode(), new DataInterface.DataCallback() {
                public void onSuccess(Object obj) {
                    numProfiles -= 1;

                    if (obj != null) {
                        Student loadedProfile = (Student) obj;
                        loadedProfiles.add(loadedProfile);
                    }

                    if (numProfiles == 0) {
                        callback.onSuccess(loadedProfiles);
                    }
                }

                public void onFailed() {
                    //immediatly return the old profile on failure
                    this.onSuccess(student);
                }

                public void notFound() {
                    local.removeStudent(student.getId());

                    // count the removed student as processed
                    this.onSuccess(null);
                }
            });
        }
    }

    public interface ProfilesUpdaterCallback {
        void onSuccess();
    }
}
