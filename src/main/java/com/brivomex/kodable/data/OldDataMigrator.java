/*
 * Moves data from the older kodable_localdata preference store into the per-type LocalData stores,
 * guarded by two flags in a separate migration store. The first pass imports purchases and
 * students together with their embedded lessons. The second pass imports standalone lessons, which
 * need those students already stored so the student code in the key can be resolved, and classes,
 * which pick up students listed in a profile_selection entry. When the store is marked migrated
 * but not purged on iOS, it instead re-enqueues students whose ids contain temp. Both flags are
 * set even when the work throws, so neither step runs again.
 */
package com.brivomex.kodable.data;

import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.iap.Product;
import com.brivomex.kodable.main.K;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OldDataMigrator {

    public void migrate() {

        SyncPreferences prefs = new SyncPreferences("migration");
        try {
            if (!prefs.getBoolean("isMigrated", false)) {
                performMigration();
            } else if (!prefs.getBoolean("isPurged", false) && K.isIOS) {
                perform61Purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These flags are set after the try block, so they are written whether the work succeeded
        // or threw; the exception is only printed.
        prefs.putBoolean("isMigrated", true);
        prefs.putBoolean("isPurged", true);
        prefs.flush();
    }

    public void perform61Purge() {
        Debug.debug("6.1 Purge", "Purging students");

        LocalData local = Main.game.getData().getDisk().getLocal();
        Data gameData = Main.game.getData();

        SyncPreferences queue = gameData.getSaveQueue().getQueueFileStudents();
        // Keys of the queued-student store. Each queued value is checked for the student's id by
        // substring match.
        Set<String> studentIds = queue.get().keySet();

        for (String student : local.getStudents()) {
            Student s = new Student();
            s.fromJson(student);
            if (s.getId().contains("temp")) { //Messed up id
                // A student is enqueued only if no queued entry's text already contains its id,
                // which avoids queueing it twice.
                boolean isEnqued = false;
                for (String key : studentIds) {
                    if (queue.getString(key).contains(s.getId())) {
                        isEnqued = true;
                        break;
                    }
                }
                if (!isEnqued) {
                    gameData.getSaveQueue().enqueueStudent(student);
                }
            }
        }
    }


    protected void performMigration() throws Exception {
        Debug.debug("OldDataMigrator", "Migrating data...");

        LocalData disk = Main.game.getData().getDisk().getLocal();
        SyncPreferences oldPrefs = new SyncPreferences("kodable_localdata");

        // Purchases and students first
        for (String key : oldPrefs.get().keySet()) {
            // Purchase keys map to packs by substring of the product name, checked in the order
            // loop, func, all. A name containing both loop and all saves only the loops pack.
            if (key.contains("purchase_")) {
                String product = key.substring("purchase_".length());
                if (product.toLowerCase().contains("loop")) {
                    Main.game.getIAP().savePurchase(Product.Pack.SMEEBORG_LOOPS);
                } else if (product.toLowerCase().contains("func")) {
                    Main.game.getIAP().savePurchase(Product.Pack.SMEEBORG_FUNCTIONS);
                } else if (product.toLowerCase().contains("all")) {
                    Main.game.getIAP().savePurchase(Product.Pack.ALL);
                }
            }
            if (key.contains("student_")) {
                Student student = new Student();
                student.fromJson(oldPrefs.getString(key));
                // Students flagged loadedFromClass in the raw JSON are also appended to the
                // profile_selection class list, which the class pass below reads.
                if (oldPrefs.getString(key).contains("\"loadedFromClass\":true")) {
                    putStudentAsClassStudents(student);
                }

                // Embedded lessons are given the student's id before storing, because levels link
                // to students only through that field.
                for (LevelData l : student.getLessons().values()) {
                    l.setStudentId(student.getId());
                    disk.putLesson(l);
                }

                disk.putStudent(student);
            }
        }

        // Then the lessons, whose student ids are looked up by student code, and the classes
        for (String key : oldPrefs.get().keySet()) {
            if (key.contains("lesson_")) {
                LevelData lesson = new LevelData();
                lesson.fromJson(oldPrefs.getString(key));
                // The student code is the text between the first underscore and the first hyphen
                // of the key, so lesson_AB12-3 gives AB12. Lessons whose student is not found are
                // not stored.
                String studentCode = key.substring(key.indexOf("_") + 1, key.indexOf("-"));
                String stu = disk.getStudentByStudentCode(studentCode);
                if (stu != null) {
                    Student student = new Student();
                    student.fromJson(stu);
                    lesson.setStudentId(student.getId());
                    if (lesson.getLevelNumber() != -1) { //Skip invalid levels from the old data
                        disk.putLesson(lesson);
                    }
                }
            }
            if (key.contains("class_")) {
                Klass klass = new Klass();
                klass.fromJson(oldPrefs.getString(key));
                // Each class-list student whose code appears anywhere in this class's raw JSON
                // gets the class id and is stored again.
                for (Student s : getClassStudents()) {
                    if (oldPrefs.getString(key).contains(s.getStudentCode())) {
                        s.setKlass_id(klass.getId());
                        disk.putStudent(s);
                    }
                }
                disk.putKlass(klass);
            }

        }

        // Restores the active profile by looking up the stored student with the old
        // current_profile code.
        if (oldPrefs.getString("current_profile", null) != null) {
            Debug.debug("Migration", "Current profile -> "+oldPrefs.getString("current_profile"));
            Student stu = new Student();
            stu.fromJson(disk.getStudentByStudentCode(oldPrefs.getString("current_profile")));
            Main.game.setCurrentProfile(stu);
        }

    }

    /**
     * Rewrites the whole list: reloads the current class students, appends this one and joins
     * their codes with four underscores, trimming the trailing separator. Codes A and B give
     * A____B.
     */
    private void putStudentAsClassStudents(Student student) {
        List<Student> curr = getClassStudents();
        curr.add(student);
        String studentCodes = "";
        for (Student s : curr) {
            studentCodes = studentCodes + s.getStudentCode() + "____";
        }
        studentCodes = studentCodes.substring(0, studentCodes.length() - 4);
        SyncPreferences prof = new SyncPreferences("profile_selection");

        prof.putString("class_students", studentCodes);
        prof.flush();
    }

    /**
     * Reads that list back by splitting on the four-underscore separator and loading each student
     * from LocalData by code. An empty or missing value gives an empty list.
     */
    private List<Student> getClassStudents() {
        SyncPreferences prof = new SyncPreferences("profile_selection");
        String stringStus = prof.getString("class_students", "");
        List<Student> arr;
        if (stringStus.length() == 0) {
            arr = new ArrayList<Student>();
        } else {
            String[] arra = stringStus.split("____");
            arr = new ArrayList<Student>(arra.length);
            for (String s : arra) {
                Student stu = new Student();
                stu.fromJson(LocalData.getInstance().getStudentByStudentCode(s));
                arr.add(stu);
            }
        }
        return arr;
    }

}
