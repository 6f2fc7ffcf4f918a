/*
 * Loads the TMX map for a lesson, scales it so its full width fills the screen, and reads lesson
 * settings from the first layer's properties and from each tile's properties into a MapMetadata.
 * The constructor must set the scale before filling the metadata, and must create the coin group
 * and fuzz controller before calling reset, since those steps use them. Tile queries take a column
 * and row from an ObjectPosition and look up that layer's cell. Reset rebuilds the coin actors
 * from the Coin tiles.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.maze;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.smeeborg.gameplay.ObjectPosition;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgMazeScreen;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Conditional;
import com.brivomex.kodable.game.smeeborg.gameplay.fuzz.FuzzController;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * The MapGroup roughly corresponds to a Maze.
 */

public class MapGroup extends KGroup {

    private final SmeeborgMazeScreen smeeborgMazeScreen;
    private final MapMetadata mapMetadata;
    private final TiledMap tiledMap;
    private final TiledMapTileLayer tiledMapTileLayer;
    private final float scaleTilemap;
    private final MazeRenderer mazeRenderer;

    private final KGroup coinGroup;

    private final FuzzController fuzz;

    public MapGroup(SmeeborgMazeScreen smeeborgMazeScreen, int lessonNumber) {
        this.smeeborgMazeScreen = smeeborgMazeScreen;

        mapMetadata = new MapMetadata();
        tiledMap = Assets.getTiledMap("maps/level_" + lessonNumber + ".tmx");
        Debug.debug("TMX", "Map loaded " + lessonNumber);
        // Only the first layer is read for cells and properties; the cast throws a
        // ClassCastException if that layer is not a tile layer.
        tiledMapTileLayer = (TiledMapTileLayer) tiledMap.getLayers().get(0);
        // Screen width divided by the map's width in pixels, e.g. a 1280-wide screen and 20 tiles
        // of 32 px gives 1280 / 640 = 2.0.
        scaleTilemap = ResolutionResolver.getScreenWidth() / (tiledMapTileLayer.getWidth() * tiledMapTileLayer.getTileWidth());

        mazeRenderer = new MazeRenderer(tiledMap, scaleTilemap, this);

        // Must follow the scale assignment, because the bug position is built with the scaled tile
        // size.
        fillMetadata(lessonNumber, tiledMapTileLayer);

        MapActor mapActor = new MapActor(mazeRenderer, (OrthographicCamera) smeeborgMazeScreen.getStage().getCamera());
        addActor(mapActor);

        // Add the coins
        coinGroup = new KGroup();
        addActor(coinGroup);

        // Created before reset, which calls fuzz.reset.
        fuzz = new FuzzController(this);

        reset();
        smeeborgMazeScreen.getStage().addActor(this);
    }

    private void fillMetadata(int lessonNumber, TiledMapTileLayer tiledMapTileLayer) {

        mapMetadata.absoluteNumber = lessonNumber;
        // Defaults to 5 when the property is absent; a non-numeric value makes parseInt throw
        // NumberFormatException.
        mapMetadata.numCommands = Integer.parseInt(tiledMapTileLayer.getProperties().get("NumCommands", "5", String.class));

        String commands = tiledMapTileLayer.getProperties().get("Commands", "no_command", String.class);
        // These are substring tests, so a value like "Loop,Function" enables both, and any name
        // containing Loop also counts.
        mapMetadata.drawLooper = commands.contains("Loop");
        mapMetadata.drawFunction = commands.contains("Function");

        mapMetadata.tutorial = tiledMapTileLayer.getProperties().get("Tutorial", null, String.class);

        mapMetadata.totalCoins = 0;
        // Loop over tiles and fetch metadata
        for(int c = 0; c < tiledMapTileLayer.getWidth(); c++) {
            for(int r = 0; r < tiledMapTileLayer.getHeight(); r++) {
                TiledMapTileLayer.Cell cell = tiledMapTileLayer.getCell(c, r);
                if (cell != null) {
                    // Check for conditionals
                    String color = cell.getTile().getProperties().get("Color", "no_color", String.class);
                    // Each flag is ORed with its previous value, so once any tile has that color
                    // the flag stays true for the rest of the scan; tiles without a Color get
                    // "no_color" and match none.
                    mapMetadata.conditionYellow = color.equals("Yellow") || mapMetadata.conditionYellow;
                    mapMetadata.conditionGreen = color.equals("Green") || mapMetadata.conditionGreen;
                    mapMetadata.conditionPink = color.equals("Pink") || mapMetadata.conditionPink;
                    mapMetadata.conditionPurple = color.equals("Purple") || mapMetadata.conditionPurple;
                    mapMetadata.conditionRed = color.equals("Red") || mapMetadata.conditionRed;

                    // Check for coins
                    String collectible = cell.getTile().getProperties().get("Collectible", "no_collectible", String.class);
                    // Uses the same property test that reset uses to create MazeCoin actors, so
                    // totalCoins matches the number of coins placed.
                    if(collectible.equals("Coin")) {
                        mapMetadata.totalCoins++;
                    }
                }
            }
        }

        // The Bug value is "column,row" with the row counted from the top, and it is flipped to
        // the layer's bottom-up rows, e.g. "3,1" on an 8-row map gives column 3 and row 8 - 1 - 1
        // = 6. A value without a comma makes substring throw.
        if(tiledMapTileLayer.getProperties().get("Bug", null, String.class) != null) {
            // There is a bug on the map
            String bugPosition = tiledMapTileLayer.getProperties().get("Bug", "0,0", String.class);
            int posDot = bugPosition.indexOf(',');
            int column = Integer.parseInt(bugPosition.substring(0, posDot));
            int row = tiledMapTileLayer.getHeight() - Integer.parseInt(bugPosition.substring(posDot+1)) - 1;
            mapMetadata.bugPosition = new ObjectPosition(column, row, tiledMapTileLayer.getTileWidth() * scaleTilemap);

            // fill in global commands for the bug
            String instruction = tiledMapTileLayer.getProperties().get("" + 1, null, String.class);
            int i = 1;
            // Bug instructions are the layer properties named 1, 2, 3 and so on, read in order
            // until the first missing number, so properties 1, 2 and 4 yield only the first two.
            do {
                mapMetadata.bugsBelowInstructions.add(instruction);
                i++;
                instruction = tiledMapTileLayer.getProperties().get("" + i, null, String.class);
            } while(instruction != null);

            mapMetadata.bugsFunctionDef = tiledMapTileLayer.getProperties().get("FunctionDef", "", String.class);
        }
    }

    /**
     * Give the object position with column / row to test if the position is on a legal tile
     * @param position the object position to check (from column / row)
     * @return true if on a legal tile
     */
    public boolean isLegalPosition(ObjectPosition position) {
        // Only the presence of the Playable key matters, not its value; empty or out-of-range
        // cells, for which getCell gives null, count as illegal.
        TiledMapTileLayer.Cell cell = tiledMapTileLayer.getCell(position.column, position.row);
        return cell != null ? cell.getTile().getProperties().containsKey("Playable") : false;
    }

    /**
     * Gives back true if the position is on the end tile
     * @param position the object position from column / row
     * @return true if on a end tile
     */
    public boolean isTheEndAtTile(ObjectPosition position) {
        TiledMapTileLayer.Cell cell = tiledMapTileLayer.getCell(position.column, position.row);
        return cell != null ? cell.getTile().getProperties().containsKey("End") : false;
    }

    /**
     * Gets the tile condition at the specified object position tile coordinates
     * @param position the object position from column / row
     * @return the conditional at the tile position
     */
    public Conditional.ConditionalEnum getConditionAtTile(ObjectPosition position) {
        Conditional.ConditionalEnum ce = null;
        TiledMapTileLayer.Cell cell = tiledMapTileLayer.getCell(position.column, position.row);

        // The position must hold a tile, since the cell is used directly here. A missing Color, or
        // a color other than the five listed, returns null.
        String c = cell.getTile().getProperties().get("Color", null, String.class);

        if(c != null) {
            if(c.equals("Green")) {
                ce = Conditional.ConditionalEnum.Green;
            } else if(c.equals("Red")) {
                ce = Conditional.ConditionalEnum.Red;
            } else if(c.equals("Yellow")) {
                ce = Conditional.ConditionalEnum.Yellow;
            }else if(c.equals("Purple")) {
                ce = Conditional.ConditionalEnum.Purple;
            }else if(c.equals("Pink")) {
                ce = Conditional.ConditionalEnum.Pink;
            }
        }

        return ce;
    }

    public SmeeborgMazeScreen getSmeeborgMazeScreen() {
        return smeeborgMazeScreen;
    }

    public MapMetadata getMapMetadata() {
        return mapMetadata;
    }

    /**
     * Releases the renderer and the loaded map; the group should not be drawn afterward.
     */
    public void dispose() {
        mazeRenderer.dispose();
        tiledMap.dispose();
    }

    public float getScaleTilemap() {
        return scaleTilemap;
    }

    public TiledMapTileLayer getTiledMapTileLayer() {
        return tiledMapTileLayer;
    }


    public FuzzController getFuzz() {
        return fuzz;
    }

    /**
     * Called by the constructor; each call clears every coin actor, including ones whose collect
     * animation has not yet removed them, and creates a fresh MazeCoin on each Coin tile.
     */
    public void reset() {
        Debug.debug("Smeeborg", "Resetting lesson");
        fuzz.reset();

        coinGroup.clear();
        for(int c = 0; c < tiledMapTileLayer.getWidth(); c++) {
            for(int r = 0; r < tiledMapTileLayer.getHeight(); r++) {
                TiledMapTileLayer.Cell cell = tiledMapTileLayer.getCell(c, r);
                if(cell != null) {
                    // Check for collectibles
                    String collectible = cell.getTile().getProperties().get("Collectible", "no_collectible", String.class);
                    if(collectible.equals("Coin")) {

                        // Create the coin
                        MazeCoin coin = new MazeCoin(new ObjectPosition(c, r, scaleTilemap * tiledMapTileLayer.getTileWidth()));
                        coinGroup.addActor(coin);
                    }
                }
            }
        }
    }

    /**
     * Returns a new array on each call, so callers can iterate while coins remove themselves from
     * coinGroup; the cast holds because reset adds only MazeCoin children.
     */
    public Array<MazeCoin> getCoins() {
        SnapshotArray<Actor> child = coinGroup.getChildren();
        Array<MazeCoin> arr = new Array<>(child.size);
        for(Actor a : child) arr.add((MazeCoin)a);
        return arr;
    }

    public void setCoinsCollected(int coincount) {
        // Only forwards the count to the screen's controls group.
        smeeborgMazeScreen.getControlsGroup().setCoinCount(coincount);
    }
}
