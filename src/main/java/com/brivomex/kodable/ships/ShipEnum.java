/*
 * Lists ships with a numeric code and a display name, maps codes from lesson data to constants,
 * and builds asset key strings from each constant's Java name.
 */
package com.brivomex.kodable.ships;

public enum ShipEnum {
    LOCKED(0, ""),
    Speeder(3, "LogoLooper"),
    Big(7, "JavaJet"),
    Disk(1, "BinaryBubble"),
    Egg(2, "C-Bot"),
    Menace(5, "Pythonator"),
    Orange(4, "The Assembler"),
    Rocket(6, "RubyRocket");

    public int code;
    public String name;

    private ShipEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }


    /**
     * Codes 1 to 7 map to their matching constants; any other code, including LOCKED's 0, gives
     * Disk. Unboxing in the switch means a null code throws NullPointerException.
     */
    public static ShipEnum getShipEnumByCode(Integer code) {
        ShipEnum se;
        switch (code) {
            case 1:
                se = Disk;
                break;
            case 2:
                se = Egg;
                break;
            case 3:
                se = Speeder;
                break;
            case 4:
                se = Orange;
                break;
            case 5:
                se = Menace;
                break;
            case 6:
                se = Rocket;
                break;
            case 7:
                se = Big;
                break;
            default:
                se = Disk;
                break;
        }

        return se;
    }

    /**
     * Uses name(), not the display field, so Speeder gives "ship_speeder".
     */
    public String getSpritesheetBundleName() {
        return "ship_" + name().toLowerCase();
    }

    public String getLid() {
        return name() + "_Lid";
    }

    /**
     * For example, Rocket with x of 2 gives "Rocket_Pipe2".
     */
    public String getPipe(int x) {
        return name() + "_Pipe" + x;
    }

    public String getThrust() {
        return name() + "_Thrust";
    }

    public String getWait() {
        return name() + "_Wait";
    }

    /**
     * The only getter that returns the display string, such as "C-Bot" for Egg.
     */
    public String getShipName() {
        return name;
    }

    public String getBig() {
        return name() + "_Big";
    }

    public String getSmall() {
        return name() + "_Small";
    }

    public String getUnlocked() {
        return "Unlock" + name() + "Title";
    }

    public String getXL() {
        return name() + "_XL";
    }

}
