/*
 * Groups lessons into a unit that belongs to a GameWorld, with setters that return this so
 * construction can be chained. addLesson appends a lesson and points it back at this unit, and
 * GameWorld.addConcept links the unit to its world the same way. The two checks at the end combine
 * lesson flags for callers deciding whether to lock or show the unit.
 */
package com.brivomex.kodable.playlist;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.Permissions;

public class CurriculumUnit {
    private int index;
    private String name;
    private final Array<CurriculumLesson> lessons = new Array<CurriculumLesson>(true, 16);
    private GameWorld world;
    private UnitEnum unitEnum;
    private int id;
    private Permissions.Plan plan;


    public int getIndex() {
        return index;
    }

    public CurriculumUnit setIndex(int index) {
        this.index = index;
        return this;
    }

    public String getName() {
        return name;
    }

    public CurriculumUnit setName(String name) {
        this.name = name;
        return this;
    }

    public Permissions.Plan getPlan() {
        return plan;
    }

    public CurriculumUnit setPlan(Permissions.Plan plan) {
        this.plan = plan;
        return this;
    }

    public GameWorld getWorld() {
        return world;
    }

    public CurriculumUnit setWorld(GameWorld world) {
        this.world = world;
        return this;
    }

    public Array<CurriculumLesson> getLessons() {
        return lessons;
    }

    public CurriculumUnit addLesson(CurriculumLesson lesson) {
        lessons.add(lesson);
        lesson.setUnit(this);
        return this;
    }

    public UnitEnum getUnitEnum() {
        return unitEnum;
    }

    public CurriculumUnit setUnitEnum(UnitEnum unitEnum) {
        this.unitEnum = unitEnum;
        return this;
    }

    public int getId() {
        return id;
    }

    public CurriculumUnit setId(int id) {
        this.id = id;
        return this;
    }

    public static enum UnitEnum {
        /**
         * Ids do not follow declaration order and 8 has no constant, so code must convert ids
         * through getEnumForId rather than ordinal().
         */
        Unknown(0), Sequence(1), Condition(2), Loop(3), Function(4), Int(6), Array(7), String(5), Classes(9), Property(10), Method(11);
        private int id;

        private UnitEnum(final int id) {
            this.id = id;
        }

        /**
         * Linear scan over values(); an id with no constant, such as 8 or a negative number,
         * yields Unknown rather than null.
         */
        public static UnitEnum getEnumForId(int id) {
            UnitEnum[] ues = UnitEnum.values();
            for (UnitEnum unitEnum : ues) {
                if (unitEnum.id == id)
                    return unitEnum;
            }
            return Unknown;
        }
    }

    /**
     * Locked only when every lesson is teacher-locked; the first unlocked lesson ends the loop
     * with false. With no lessons the result is true.
     */
    public boolean isLockedByTeacher() {
        boolean isLocked = true;
        for (CurriculumLesson lesson : lessons) {
            if (!lesson.isLockedByTeacher()) {
                isLocked = false;
                break;
            }
        }

        return isLocked;
    }

    /**
     * True as soon as one lesson is not hidden, which also ends the loop; a unit with no lessons
     * returns false.
     */
    public boolean hasVisibleLessons() {
        boolean hasVisibleLessons = false;
        for (int i = 0; !hasVisibleLessons && i < lessons.size; i++) {
            CurriculumLesson lesson = lessons.get(i);
            if (!lesson.isHiddenByTeacher()) {
                hasVisibleLessons = true;
            }
        }
        return hasVisibleLessons;
    }

}
