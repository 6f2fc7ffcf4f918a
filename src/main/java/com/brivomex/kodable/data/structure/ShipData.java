/*
 * Works like FuzzData, but for ships. It tracks the selected ShipEnum and the unlocked ships
 * without repeats and converts int codes through ShipEnum.getShipEnumByCode. Either constructor
 * leaves Disk unlocked.
 */
package com.brivomex.kodable.data.structure;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.ships.ShipEnum;

public class ShipData {
    private ShipEnum currentShip;
    private Array<ShipEnum> unlockedShips;

    public ShipData(){
        currentShip = ShipEnum.Disk;
        unlockedShips = new Array<ShipEnum>(3);
        this.unlockShip(ShipEnum.Disk);
    }

    public ShipData(int current, int[] unlockedShipInts){
        currentShip = ShipEnum.getShipEnumByCode(current);
        unlockedShips = new Array<ShipEnum>(unlockedShipInts.length);

        // Codes are unlocked in order with repeats dropped, and Disk is appended last only if it
        // is absent.
        setUnlockedShips(unlockedShipInts);

        this.unlockShip(ShipEnum.Disk); //<-- hard coded unlocked ship
    }

    public void setCurrentShip(int ship){
        setCurrentShip(ShipEnum.getShipEnumByCode(ship));
    }

    public void setCurrentShip(ShipEnum ship) {
        this.currentShip = ship;
    }


    public void unlockShip(int ship){
        unlockShip(ShipEnum.getShipEnumByCode(ship));
    }
    public void unlockShip(ShipEnum ship){
        if (!unlockedShips.contains(ship,true))
            unlockedShips.add(ship);
    }

    public int[] getUnlockedShips() {
        // Codes come out in unlock order, the same order in which unlockShip recorded them.
        int[] ints = new int[unlockedShips.size];
        for (int i = 0; i < unlockedShips.size; i++) {
            ints[i] = unlockedShips.get(i).code;
        }
        return ints;
    }

    public void setUnlockedShips(int[] intArray) {
        for (int shipCode : intArray) {
            unlockShip(shipCode);
        }
    }

    public boolean isShipUnlocked(ShipEnum ship){
        return unlockedShips.contains(ship,true);
    }
    public boolean isShipUnlocked(int code){
        return isShipUnlocked(ShipEnum.getShipEnumByCode(code));
    }
    public ShipEnum getCurrentShip() {
        return currentShip;
    }

    /**
     * Replaces the ship array as given, skipping the repeat check and the Disk unlock.
     */
    public void setUnlockedFuzzes(Array<ShipEnum> unlockedShips) {
        this.unlockedShips = unlockedShips;
    }
}
