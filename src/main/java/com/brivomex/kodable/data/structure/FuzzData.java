/*
 * Tracks the selected fuzz and the unlocked fuzzes as FuzzEnum values, converting to and from int
 * codes through FuzzEnum.getFuzzEnumByCode. Both constructors leave Blue unlocked. Unlocks go
 * through unlockFuzz, which keeps the list free of repeats.
 */
package com.brivomex.kodable.data.structure;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.fuzz.FuzzEnum;

public class FuzzData {
    private FuzzEnum currentFuzz;
    private Array<FuzzEnum> unlockedFuzzes;

    public FuzzData(){
        currentFuzz = FuzzEnum.Blue;
        unlockedFuzzes = new Array<FuzzEnum>(3);
        this.unlockFuzz(FuzzEnum.Blue);
    }

    public FuzzData(int current, int[] unlockedFuzzInts){
        currentFuzz = FuzzEnum.getFuzzEnumByCode(current);
        // Codes are unlocked in array order with repeats dropped, and Blue is appended last only
        // if the array did not already hold its code.
        unlockedFuzzes = new Array<FuzzEnum>(unlockedFuzzInts.length);

        setUnlockedFuzzes(unlockedFuzzInts);

        this.unlockFuzz(FuzzEnum.Blue); //<-- hard coded unlocked fuzz
    }

    public void setCurrentFuzz(int fuzz){
        setCurrentFuzz(FuzzEnum.getFuzzEnumByCode(fuzz));
    }

    public void setCurrentFuzz(FuzzEnum fuzzEnum) {
        this.currentFuzz = fuzzEnum;
    }


    public void unlockFuzz(int fuzz){
        unlockFuzz(FuzzEnum.getFuzzEnumByCode(fuzz));
    }
    public void unlockFuzz(FuzzEnum fuzz){
        // contains with true compares by identity, which for enum constants gives the same result
        // as equality.
        if (!unlockedFuzzes.contains(fuzz,true))
            unlockedFuzzes.add(fuzz);
    }

    public int[] getUnlockedFuzzes() {
        int[] ints = new int[unlockedFuzzes.size];
        for (int i = 0; i < unlockedFuzzes.size; i++) {
            ints[i] = unlockedFuzzes.get(i).code;
        }
        return ints;
    }

    public Array<FuzzEnum> getUnlockedFuzzesEnums() {
        // Returns the live array, so changes made to it change this object's unlocked set.
        return unlockedFuzzes;
    }

    public void setUnlockedFuzzes(int[] intArray) {
        for (int fuzzCode : intArray) {
            unlockFuzz(fuzzCode);
        }
    }

    public boolean isFuzzUnlocked(FuzzEnum fuzz){
        return unlockedFuzzes.contains(fuzz,true);
    }
    public boolean isFuzzUnlocked(int code){
        return isFuzzUnlocked(FuzzEnum.getFuzzEnumByCode(code));
    }
    public FuzzEnum getCurrentFuzz() {
        return currentFuzz;
    }

    /**
     * Replaces the array as given, without the repeat check or the Blue unlock.
     */
    public void setUnlockedFuzzes(Array<FuzzEnum> unlockedFuzzes) {
        this.unlockedFuzzes = unlockedFuzzes;
    }
}
