/*
 * Renders the chosen layers of a Tiled map at half scale through the stage's own sprite batch,
 * following the stage camera on every frame.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TdMap extends Actor {

    private TiledMap map;
    private OrthogonalTiledMapRenderer mapRenderer;
    private int[] mapLayers;

    public TdMap(TiledMap map, int[] mapLayers) {
        this.map = map;
        this.mapLayers = mapLayers;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (mapRenderer == null) {
            // Created on the first draw because the batch is only known then. The begin and end
            // hooks are overridden so the renderer never opens or closes the batch the stage
            // already has open, while animated tiles still get their clock advanced.
            mapRenderer = new OrthogonalTiledMapRenderer(map, 0.5f, batch) {
                @Override
                protected void beginRender() {
                    AnimatedTiledMapTile.updateAnimationBaseTime();
                }

                @Override
                protected void endRender() {

                }
            };
        }

        // The cast assumes the viewport uses an orthographic camera.
        mapRenderer.setView((OrthographicCamera) getStage().getViewport().getCamera());
        mapRenderer.render(mapLayers);
    }
}
