/*
 * Holds display settings for one unit: a title, an icon-name prefix used to build badge sprite
 * names, and x and y offsets for a large icon.
 */
package com.brivomex.kodable.game.lessonselect;

public class UnitSettings {
    public String title;
    public String icon;
    public float largeIconYOffset;
    public float largeIconXOffset;

    public UnitSettings(String icon, String title, float largeIconYOffset, float largeIconXOffset) {
        this.title = title;
        this.icon = icon;
        this.largeIconYOffset = largeIconYOffset;
        this.largeIconXOffset = largeIconXOffset;
    }
}
