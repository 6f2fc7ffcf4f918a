package com.brivomex.kodable.game.smeeborg.gameplay.maze;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

/**
 * Draws the maze with its own batch, faded with its MapGroup.
 */
public class MazeRenderer extends OrthogonalTiledMapRenderer {

	private final MapGroup group;

	public MazeRenderer(TiledMap map, float unitScale, MapGroup group) {
		super(map, unitScale);
		this.group = group;
	}

	@Override
	public void render() {
		getBatch().setColor(1, 1, 1, group.getColor().a);
		super.render();
	}
}
