/*
 * Top of the curriculum tree: a world holds an ordered list of units, each owning its lessons, and
 * addConcept links a unit back to this world. isLockedByTeacher rolls the teacher lock up from
 * lessons through units to the world.
 */
package com.brivomex.kodable.playlist;

import com.badlogic.gdx.utils.Array;

public class GameWorld {

    private String name;
    private final Array<CurriculumUnit> units = new Array<CurriculumUnit>(true, 16);
    private int id;
    private WorldEnum worldEnum;
    private int index;

    /**
     * True only if every unit reports locked, which in turn needs every lesson in it locked; a
     * world with no units counts as locked.
     */
    public boolean isLockedByTeacher() {

        boolean isLocked = true;

        for (CurriculumUnit unit : units) {
            if (!unit.isLockedByTeacher()) {
                isLocked = false;
                break;
            }
        }

        return isLocked;
    }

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

    public Array<CurriculumUnit> getUnits() {
        return units;
    }

    public void addConcept(CurriculumUnit c) {
        this.units.add(c);
        c.setWorld(this);
    }

    public GameWorld.WorldEnum getWorldEnum() {
        return worldEnum;
    }

    public void setWorldEnum(GameWorld.WorldEnum worldEnum) {
        this.worldEnum = worldEnum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static enum WorldEnum {
        Smeeborg, Asteroidia, BugWorld;

        /**
         * Matches constant names case-insensitively, so "bugworld" gives BugWorld; an unknown name
         * returns null and a null argument throws NullPointerException.
         */
        public static WorldEnum forName(String world) {
            WorldEnum[] wes = values();
            for (WorldEnum worldEnum : wes) {
                if (world.equalsIgnoreCase(worldEnum.toString()))
                    return worldEnum;
            }
            return null;
        }

    }
}
