/*
 * Turns a level's Tiled map into TmxMetadata: the grid size and bubbles come from the map's first
 * layer, along with the ordered bin types and the star thresholds. Each tile whose Asteroid
 * property names a known type becomes one BubbleData. BubbleGrid's constructor takes the result.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.playlist.Level;

public class BubbleTmxReader {

    /**
     * Maps the tile property text to a bubble type. Keys are case-sensitive, and any other value,
     * including the "no_color" default, gives null, so the tile is skipped.
     */
    private ObjectMap<String, Bubble.BubbleType> stringToBubbleMap = new ObjectMap<String, Bubble.BubbleType>() {
        {
            put("Red", Bubble.BubbleType.RED);
            put("Pink", Bubble.BubbleType.PINK);
            put("Yellow", Bubble.BubbleType.YELLOW);
            put("Green", Bubble.BubbleType.GREEN);
            put("Blue", Bubble.BubbleType.BLUE);
            put("Purple", Bubble.BubbleType.PURPLE);
            put("1", Bubble.BubbleType.ONE);
            put("2", Bubble.BubbleType.TWO);
            put("3", Bubble.BubbleType.THREE);
            put("4", Bubble.BubbleType.FOUR);
            put("5", Bubble.BubbleType.FIVE);
            put("Block", Bubble.BubbleType.BLOCK);
        }
    };

    /**
     * row and col receive the map column and row, in that order, from read.
     */
    public class BubbleData{
        public Bubble.BubbleType type;
        public int row;
        public int col;

        public BubbleData(Bubble.BubbleType type, int row, int col) {
            this.type = type;
            this.row = row;
            this.col = col;
        }
    }

    public class TmxMetadata
    {
        public int lesson;
        public int numCols;
        public int numRows;
        public int threeStars;
        public int twoStars;
        public Array<BubbleData> bubbles = new Array<BubbleData>(true, 16);
        public Array<Var.VarType> bubbleBins = new Array<Var.VarType>(true, 16);
    }

    /**
     * Loads maps/level_N.tmx for the level's number and reads only the first layer; its width and
     * height become the grid's columns and rows.
     */
    public TmxMetadata read(Level level) {

        TmxMetadata meta = new TmxMetadata();

        meta.lesson = level.getLevelNumber();


        TiledMap map;
        TiledMapTileLayer layer;

        map = Assets.getTiledMap("maps/level_"+level.getLevelNumber()+".tmx");
        layer = (TiledMapTileLayer)map.getLayers().get(0);

        Debug.debug("TMX", "Map loaded " + level.getLevelNumber() + " ("+Main.game.getProfile().getPlaylist().getDisplayNumberLevelForAbsoluteLevel(level)+")");

        meta.numCols = layer.getWidth();
        meta.numRows = layer.getHeight();

        for(int column = 0; column < layer.getWidth(); column++)
        {
            for(int row = 0; row < layer.getHeight(); row ++)
            {

                // Positions without a cell are skipped; a cell's tile needs an Asteroid property
                // naming a known type to become a bubble.
                TiledMapTileLayer.Cell cell = layer.getCell(column, row);
                if(cell == null) continue;
                String color = cell.getTile().getProperties().get("Asteroid", "no_color", String.class);
                Bubble.BubbleType bubbleType = stringToBubbleMap.get(color);

                if(bubbleType != null) {
                    // Passes column then row, so BubbleData.row holds the map column;
                    // BubbleGrid.addBubble swaps them back.
                    meta.bubbles.add(new BubbleData(bubbleType, column, row));
                }
            }
        }

        // Bin types come from layer properties named 1, 2, 3 and so on, read in order until one is
        // missing. A value other than String, Int or Array, in any case, adds no bin, but the
        // count goes on. Example: 1=Int, 2=Array, with 3 missing, gives [Int, Array].
        int i = 1;
        String binType = layer.getProperties().get(String.valueOf(i), "", String.class);
        while(!binType.equals(""))
        {
            if(binType.equalsIgnoreCase("String")) {
                meta.bubbleBins.add(Var.VarType.String);
            }
            else if(binType.equalsIgnoreCase("Int")) {
                meta.bubbleBins.add(Var.VarType.Int);
            }
            else if(binType.equalsIgnoreCase("Array")) {
                meta.bubbleBins.add(Var.VarType.Array);
            }

            i++;
            binType = layer.getProperties().get(String.valueOf(i), "", String.class);
        }

        // Thresholds default to 3 and 4 when absent; a value that is not a whole number makes
        // parseInt throw.
        meta.threeStars = Integer.parseInt(layer.getProperties().get("3Stars", "3", String.class));
        meta.twoStars = Integer.parseInt(layer.getProperties().get("2Stars", "4", String.class));

        return meta;
    }
}
