/*
 * Loads a Tiled TMX map through libGDX's TmxMapLoader without reading tileset image files. The map
 * structure is parsed as usual, but each image request gets a new 2048x2048 Alpha texture. The
 * created textures are handed to the map as owned resources, so disposing the map releases them.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SerializationException;

public class MyTmxMapLoader extends TmxMapLoader {
    @Override
    public TiledMap load(String fileName, Parameters parameters) {
        try {
            // Copied into inherited fields before parsing, since the parent's map-building code
            // reads them from there.
            convertObjectToTileSpace = parameters.convertObjectToTileSpace;
            flipY = parameters.flipY;
            FileHandle tmxFile = resolve(fileName);
            root = xml.parse(tmxFile);
            // Tileset images are not loaded; each one is replaced by a blank placeholder texture
            final Array<Texture> textures = new Array<Texture>();
            ImageResolver imageResolver = new ImageResolver() {
                @Override
                public TextureRegion getImage (String name) {
                    // Each call allocates a new texture, so a map with three tileset images
                    // creates three 2048x2048 textures.
                    Texture texture = new Texture(2048, 2048, Pixmap.Format.Alpha);
                    textures.add(texture);
                    TextureRegion image = new TextureRegion(texture);
                    return image;
                }
            };

            TiledMap map = loadTiledMap(tmxFile, parameters, imageResolver);
            // Owned resources are disposed together with the map, which frees every placeholder
            // texture.
            map.setOwnedResources(textures);
            return map;
        } catch (SerializationException e) {
            // The parse error is wrapped so callers see the unchecked libGDX exception with the
            // file name.
            throw new GdxRuntimeException("Couldn't load tilemap '" + fileName + "'", e);
        }
    }
}
