/*
 * Draws the tile map within a scene2d stage by handing the stage camera to the maze renderer
 * during the draw pass.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.maze;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.brivomex.kodable.gfx.KActor;

public class MapActor extends KActor {

    private final MazeRenderer mazeRenderer;
    private final OrthographicCamera cam;

    public MapActor(MazeRenderer mazeRenderer,
                    OrthographicCamera cam) {
        this.mazeRenderer = mazeRenderer;
        this.cam = cam;
    }

    @Override
    public void draw(Batch batch,float parentAlpha) {
        // The stage's batch is ended around the renderer's drawing and begun again afterward, so
        // later actors can still draw.
        batch.end();
        cam.update();
        mazeRenderer.setView(cam);
        mazeRenderer.render();
        batch.begin();
    }

}
