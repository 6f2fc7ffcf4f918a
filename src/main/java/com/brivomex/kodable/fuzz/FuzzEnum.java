/*
 * Lists the playable fuzz characters plus a LOCKED placeholder, each with a numeric code and a
 * flag for whether it has its own curious texture. Lookup by code goes through a switch that falls
 * back to Blue, and the other methods derive sprite region names and sound paths from the
 * constant's name, mostly lowercased. getWaitingTextures supplies the idle frame suffixes that
 * FuzzAnimation turns into full region names.
 */
package com.brivomex.kodable.fuzz;

import com.badlogic.gdx.utils.Array;

public enum FuzzEnum {
    LOCKED(1000, false),
    Blue(1001, true),
    Checkers(1012, true),
    Cole(1009, false),
    Diamond(1008, false),
    Holly(1014, true),
    Princess(1003, true),
    Prism(1011, true),
    Ruby(1007, false),
    Shadow(1010, false),
    Shaggy(1005, true),
    Simon(1002, true),
    Skillz(1013, true),
    Snow(1015, true),
    Spike(1006, true),
    Violet(1004, true),

    Gracie(1017, true),
    Senor(1016, true),
    Pro(1018, true);


    /**
     * Codes run from 1000 for LOCKED to 1018 for Pro, a different one per constant; GameDataSaver
     * sends the current fuzz's code when saving a level.
     */
    public int code;
    /**
     * When false, getCuriousTexture falls back to the rolling texture.
     */
    private boolean hasCuriousState;

    private FuzzEnum(int code, boolean hasCuriousState) {
        this.code = code;
        this.hasCuriousState = hasCuriousState;
    }

    /**
     * Passing -1 or something not a Fuzz code returns blue!
     * Blue is the default FUZZ!
     */
    public static FuzzEnum getFuzzEnumByCode(Integer code) {
        FuzzEnum fe;
        // A null code throws NullPointerException when unboxed for the switch. 1000 has no case,
        // so LOCKED is never returned and 1000 yields Blue.
        switch (code) {
            case 1001:
                fe = Blue;
                break;
            case 1002:
                fe = Simon;
                break;
            case 1003:
                fe = Princess;
                break;
            case 1004:
                fe = Violet;
                break;
            case 1005:
                fe = Shaggy;
                break;
            case 1006:
                fe = Spike;
                break;
            case 1007:
                fe = Ruby;
                break;
            case 1008:
                fe = Diamond;
                break;
            case 1009:
                fe = Cole;
                break;
            case 1010:
                fe = Shadow;
                break;
            case 1011:
                fe = Prism;
                break;
            case 1012:
                fe = Checkers;
                break;
            case 1013:
                fe = Skillz;
                break;
            case 1014:
                fe = Holly;
                break;
            case 1015:
                fe = Snow;
                break;
            case 1016:
                fe = Senor;
                break;
            case 1017:
                fe = Gracie;
                break;
            case 1018:
                fe = Pro;
                break;
            default:
                fe = Blue;
        }
        return fe;
    }

    public String getRollingSoundUrl() {
        // Blue gives "sounds/charactersRolling/blueRolling.mp3"; getFuzzRollingSoundUrl builds the
        // same path.
        String name = toString().toLowerCase();
        return "sounds/charactersRolling/" + name + "Rolling.mp3";
    }

    public String getNameSoundUrl() {
        String name = toString().toLowerCase();
        return "sounds/NameVoice/" + name + "_NameVoice.mp3";
    }

    public String getUnlockedSoundUrl() {
        // Unlike the other sound paths the name keeps its case, so Blue gives
        // "sounds/Winsounds/winBlue.mp3".
        String name = toString();
        return "sounds/Winsounds/win" + name + ".mp3";
    }


    public String getFuzzTexture() {
        // Blue gives "blueFuzz_Big"; PauseMenu shows this region.
        return name().toLowerCase() + "Fuzz_Big";
    }

    public String getFuzzRollingTexture() {
        // LOCKED has a region name of its own; every other constant follows the pattern, e.g. Blue
        // gives "blueFuzz_Rolling".
        if (this == LOCKED) {
            return "lockedFuzz";
        }
        return name().toLowerCase() + "Fuzz_Rolling";
    }

    public String getFuzzNameTexture(){
        // Produces the same string as getUnlockedTitle, e.g. "UnlockblueFuzzTitle" for Blue.
        return "Unlock" + name().toLowerCase() + "FuzzTitle";
    }

    public String getFuzzHurtTexture() {
        // There is no LOCKED case here, so LOCKED gives "lockedFuzz_Hurt".
        return name().toLowerCase() + "Fuzz_Hurt";
    }

    public String getCuriousTexture() {
        // Cole has the flag off, so it gets "coleFuzz_Rolling" while Blue gets "blueFuzz_Curious";
        // LOCKED falls through to "lockedFuzz".
        if (hasCuriousState) {
            return name().toLowerCase() + "Fuzz_Curious";
        }
        return getFuzzRollingTexture();
    }


    public String getUnlockedTitle() {
        return "Unlock" + name().toLowerCase() + "FuzzTitle";
    }

    public String getFuzzRollingSoundUrl() {
        // Same result as getRollingSoundUrl, since name() and the unoverridden toString() return
        // the same text.
        return "sounds/charactersRolling/" + name().toLowerCase() + "Rolling.mp3";
    }


    public Array<String> getWaitingTextures(){
        // Each call builds a fresh Array, so one caller changing it does not affect another's.
        // Simon, Skillz and Gracie get three frames with "Wait2" in the middle; every other
        // constant except LOCKED gets two.
        switch(this){
            case Blue:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Checkers:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Cole:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Diamond:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Senor:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Holly:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Princess:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Prism:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Ruby:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Shaggy:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Shadow:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Simon:
                return new Array<String>(){{
                    add("Wait");
                    add("Wait2");
                    add("WaitBlink");
                }};
            case Skillz:
                return new Array<String>(){{
                    add("Wait");
                    add("Wait2");
                    add("WaitBlink");
                }};
            case Snow:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Spike:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Violet:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Pro:
                return new Array<String>(){{
                    add("Wait");
                    add("WaitBlink");
                }};
            case Gracie:
                return new Array<String>() {{
                    add("Wait");
                    add("Wait2");
                    add("WaitBlink");
                }};
            default:
                // Only LOCKED reaches here, since every other constant has a case;
                // FuzzAnimation.beWaiting checks for this null.
                return null;
        }
    }

}
