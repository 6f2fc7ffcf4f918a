/*
 * Builds a file-tree row for a tower: its class icon on the left, with its cost and class name as
 * two non-interactive CodeLines beside it. All of this sits over a filled rectangle whose colour
 * changes when the row is marked selected. Hovering the row grows the icon and leaving shrinks it
 * back. Selection is changed only by callers through setSelected, and the next draw picks it up.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTowerClazzIcon;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * This actor represents a tower class entry in the file tree, showing its icon, cost and name.
 */
public class FileTreeClazzEntry extends KGroup {

	private TdTower tower;
	private TdTowerClazzIcon clazzIcon;
	/**
	 * Fetched lazily from BugWorldGame by recoverShapeRenderer; it stays null until the entry is
	 * on a stage, and until then draw paints only the children.
	 */
	ShapeRenderer renderer = null;

	boolean isSelected;

	public FileTreeClazzEntry(TdTower tower, float width, float height) {
		this.tower = tower;
		isSelected = false;
		init(width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		recoverShapeRenderer();
		if (renderer != null) {
			// The batch pauses while the ShapeRenderer fills the background, which is drawn before
			// super.draw so the icon and text sit on top; the rectangle uses getX and getY because
			// the batch transform is still the parent's.
			batch.end();
			renderer.setProjectionMatrix(batch.getProjectionMatrix());
			renderer.setTransformMatrix(batch.getTransformMatrix());

			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,
					GL20.GL_ONE_MINUS_SRC_ALPHA);

			renderer.begin(ShapeRenderer.ShapeType.Filled);
			renderer.setColor(new Color(0x1a1a1ab2));
			// Selection only replaces the default fill colour.
			if (isSelected)
				renderer.setColor(new Color(0xf74f4fb2));
			renderer.rect(getX(), getY(), getWidth(), getHeight());
			renderer.end();

			batch.begin();
		}
		super.draw(batch, parentAlpha);
	}

	private void init(float width, float height) {
		setHeight(height);
		setWidth(width);
		final int cost = tower.getCost();
		final String name = tower.getClazzName();

		// Add clazz image
		clazzIcon = new TdTowerClazzIcon(tower, false);
		// setPropPosition works in proportional units, so the pixel offset that centres the icon
		// vertically is converted back; for example, a 100 px row and a 60 px icon give a 20 px
		// offset.
		clazzIcon.setPropPosition(0, ResolutionResolver.getInvProportionalY((getHeight()/2) - clazzIcon.getHeight()/2));
		addActor(clazzIcon);

		// The cost is captured as a final so the anonymous Array subclass can add its block in an
		// instance initializer.
		CodeLine costText = new CodeLine(new Array<CodeBlock>() {
			{
				add(new CodeBlock(Integer.toString(cost), Color.WHITE));
			}
		});
		// With touch disabled, hit detection skips the text, so pointer events land on the entry
		// itself.
		costText.setTouchable(Touchable.disabled);
		addActor(costText);
		costText.setPosition(ResolutionResolver.getProportionalX(70), ResolutionResolver.getProportionalY(30));
		costText.setFontSize(4);

		final CodeBlock nameBlock = new CodeBlock(name, Color.WHITE);
		CodeLine nameText = new CodeLine(new Array<CodeBlock>() {
			{
				add(nameBlock);
			}
		});
		nameText.setTouchable(Touchable.disabled);
		addActor(nameText);
		nameText.setPosition(ResolutionResolver.getProportionalX(70), ResolutionResolver.getProportionalY(10));
		nameText.setFontSize(5);

		addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// Hovering scales the icon to 1.2 over 0.2 seconds, and exit returns it to 1 at
				// the same speed.
				clazzIcon.addAction(KActions.scaleTo(1.2f, 1.2f, 0.2f));
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				clazzIcon.addAction(KActions.scaleTo(1, 1, 0.2f));
			}
		});
	}

	public TdTower getTower() {
		return tower;
	}

	public boolean getSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	private void recoverShapeRenderer() {
		if (renderer == null && getStage() != null)
			renderer = BugWorldGame.getShapeRenderer();
	}
}
