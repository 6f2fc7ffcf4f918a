/*
 * Models one lesson of the curriculum: an ordered list of Level objects, display names, a ship and
 * fuzz choice, and the teacher and access flags that other code reads to decide availability.
 * addLevel keeps a two-way link by pointing each level back at this lesson, and
 * CurriculumUnit.addLesson does the same one step up. Student-progress locking is not stored here
 * but derived from the levels, and identity for hashing and equality comes from the id alone.
 */
package com.brivomex.kodable.playlist;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.Permissions;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.ships.ShipEnum;

public class CurriculumLesson {
    private int index;
    private String name;
    private String kidsName;
    private boolean debugging;
    private FuzzEnum fuzz;
    /**
     * Ordered array, so levels keep insertion order; Playlist walks them in this order to find the
     * next level and to build display labels.
     */
    private final Array<Level> levels = new Array<Level>(true, 16);
    /**
     * Back-reference filled in by CurriculumUnit.addLesson when this lesson is added to a unit.
     */
    private CurriculumUnit unit;
    private int id;
    private ShipEnum ship;
    private boolean hidden;
    private boolean lockedByTeacher;
    private boolean isLockedByAccess;
    private Permissions.Plan plan;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CurriculumUnit getUnit() {
        return unit;
    }

    public void setUnit(CurriculumUnit unit) {
        this.unit = unit;
    }

    public Array<Level> getLevels() {
        return levels;
    }

    /**
     * Levels should be added here rather than through getLevels().add, because Level.isUnlocked
     * reads the lesson back-reference and throws NullPointerException if it was never set.
     */
    public void addLevel(Level level) {
        levels.add(level);
        level.setLesson(this);
    }

    public FuzzEnum getFuzz() {
        return fuzz;
    }

    public void setFuzz(FuzzEnum fuzz) {
        this.fuzz = fuzz;
    }

    public boolean isDebugging() {
        return debugging;
    }

    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKidsName() {
        return kidsName;
    }

    public void setKidsName(String kidsName) {
        this.kidsName = kidsName;
    }

    public ShipEnum getShip() {
        return ship;
    }

    public void setShip(ShipEnum ship) {
        this.ship = ship;
    }

    public boolean isHiddenByTeacher() {
        return hidden;
    }

    public void setHiddenByTeacher(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLockedByTeacher(boolean lockedByTeacher) {
        this.lockedByTeacher = lockedByTeacher;
    }

    public boolean isLockedByTeacher() {
        return lockedByTeacher;
    }

    public void setIsLockedByAccess(boolean isLockedByAccess) {
        this.isLockedByAccess = isLockedByAccess;
    }

    public boolean isLockedByAccess() {
        return isLockedByAccess;
    }

    public Permissions.Plan getPlan() {
        return plan;
    }

    public void setPlan(Permissions.Plan plan) {
        this.plan = plan;
    }

    /**
     * True only when every level is locked; the loop stops at the first unlocked level. An empty
     * lesson counts as locked, since locked starts true and no level clears it.
     */
    public boolean isLockedByStudentProgress() {
        boolean locked = true;
        for (int i = 0; i < levels.size && locked; i++) {
            Level level = levels.get(i);
            locked = level.isLockedByStudentProgress();
        }

        return locked;
    }

    /**
     * Hash and equality use only the id, so two lessons with the same id match in hash-based
     * collections even if their names or levels differ.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CurriculumLesson other = (CurriculumLesson) obj;
        if (this.id != other.id)
            return false;
        return true;
    }

}
