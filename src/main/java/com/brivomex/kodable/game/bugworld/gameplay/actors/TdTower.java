/*
 * Builds the shared base for placeable towers in the bug world game as a scene2d group. A tower
 * holds cost, health, grid position and a few display flags. It draws its own placement highlight
 * and fires hover, create and killed events that bubble up to its ancestors. Subclasses supply the
 * tower visuals, range, editable properties and reactions to slimes. The constructor fixes the
 * displayed image once, and hover input exists only after addHoverListener is called.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.line.CodeLine;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginCreateTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.HoverTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.TowerKilledEvent;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public abstract class TdTower extends KGroup {
	/**
	 * Code lines most recently run for this tower; stays null until setExecutedCode is called.
	 */
	private Array<CodeLine> executedCode;
	protected int levelAvailable;
	protected String superClazzName;
	private String variableName;
	protected String clazzName;
	protected int iconFrame;
	protected String towerImage;
	protected int cost;
	/**
	 * Running total of what has been paid for this tower, starting at 0 and grown only through
	 * addToPaidCost.
	 */
	protected int paidCost;
	protected int health;

	private int lane;
	private int column;
	private boolean active;
	private boolean showingConsole;
	protected String displayedTowerImage;
	private KImage placeTowerBackground;

	private KImage placeTowerDisabledBackground;

	/**
	 * Per-frame hook that does nothing here, so subclasses override it only when they need to.
	 */
	public void update(float delta) {
	}

	public enum TowerType {
		SLOW, THROW, SHIELD
	}

	public TdTower(String towerImage, int cost, int iconFrame, String superClazzName, String clazzName, int levelAvailable, int health) {
		this.towerImage = towerImage;
		this.cost = cost;
		this.paidCost = 0;
		this.health = health;
		this.iconFrame = iconFrame;
		this.superClazzName = superClazzName;
		this.clazzName = clazzName;
		this.levelAvailable = levelAvailable;
		active = false;
		showingConsole = false;
		this.towerImage = towerImage;
		// Chosen once at construction, so a paired tower keeps the same random variant for its
		// whole life.
		this.displayedTowerImage = getDisplayedTowerImage(clazzName, superClazzName, towerImage);

		// Both placement images sit one proportional unit left of and at the cell's offset, start
		// hidden, and only one is shown at a time by showTowerPlacementArrows.
		placeTowerBackground = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_PlaceTower"));
		placeTowerBackground.setVisible(false);
		placeTowerBackground.setPosition(-ResolutionResolver.getProportionalX(31), -ResolutionResolver.getProportionalY(32));
		addActor(placeTowerBackground);

		placeTowerDisabledBackground = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_PlaceTowerDisabled"));
		placeTowerDisabledBackground.setVisible(false);
		placeTowerDisabledBackground.setPosition(-ResolutionResolver.getProportionalX(31), -ResolutionResolver.getProportionalY(32));
		addActor(placeTowerDisabledBackground);

		// The group takes exactly one grid cell, which is the area its hover and touch listeners
		// respond to.
		setHeight(BugWorldGameScreen.CELL_HEIGHT);
		setWidth(BugWorldGameScreen.CELL_WIDTH);
	}

	public Array<CodeLine> getMethodDefinitions() {
		return new Array<CodeLine>();
	}

	/**
	 * Grows cost by the power 1.6, multiplies by ten and rounds down to a multiple of ten; for
	 * example 3 gives about 57.995, minus 7.995, which is 50, while 0 gives 0.
	 */
	protected int scaleCost(int cost) {
		float expCost = (float) (Math.pow(cost, 1.6) * 10);
		return (int) (expCost - (expCost % 10));
	}

	public abstract TowerType getType();

	public abstract Actor getTower();

	public abstract Integer getPropertyCurrentValue(String variableName);

	public abstract Integer getPropertyEditedValue(String variableName);

	public abstract void setProperty(String variableNameText, Integer value);

	public abstract int getRange();

	public abstract void onTowerDestroyed();

	public abstract void onSlimeInRange(TdSlime slime);

	public abstract void noSlimesInRange();

	public abstract void cancelAllPropertyEdits();

	public abstract void applyPropertyChanges();

	public abstract void removePropertyEdit(String variableNameText);

	@Override
	public abstract TdTower clone();

	public abstract Array<String> getEditableProperties();

	public abstract int getCost();

	/**
	 * Damage counts only while health is above zero, so the destroy sequence runs once even if
	 * more hits arrive afterward.
	 */
	public void takeHealth(int damage) {
		if (health > 0) {
			health -= damage;
			if (health <= 0) {
				// The killed event is fired before remove, while the tower still has parents,
				// because scene2d bubbles an event only up the current parent chain.
				onTowerDestroyed();
				fire(new TowerKilledEvent(this));
				this.remove();
			}
		}
	}

	// Paired towers randomly show one of their two variants.
	private String getDisplayedTowerImage(String clazzName, String superClazzName, String towerImage) {
		// Either name of a pair comes out as one of its two variants with equal odds; every other
		// image name is returned unchanged.
		if (towerImage.equals("Tower_3")) {
			if (MathUtils.random() < 0.5f) {
				towerImage = "Tower_3";
			} else {
				towerImage = "Tower_4";
			}
		} else if (towerImage.equals("Tower_7")) {
			if (MathUtils.random() < 0.5f) {
				towerImage = "Tower_7";
			} else {
				towerImage = "Tower_8";
			}
		}
		return towerImage;
	}

	public int getColumn() {
		return column;
	}

	public String getTowerImage() {
		return towerImage;
	}

	public int getIconFrame() {
		return iconFrame;
	}

	/**
	 * Takes the column first and the lane second, the reverse of the field order.
	 */
	public void setLocation(int columnIndex, int laneIndex) {
		lane = laneIndex;
		column = columnIndex;
	}

	public void hideTowerPlacementArrows() {
		placeTowerBackground.setVisible(false);
		placeTowerDisabledBackground.setVisible(false);
	}

	public void showTowerPlacementArrows(boolean towerIsPlaceable) {
		if (towerIsPlaceable) {
			placeTowerBackground.setVisible(true);
			placeTowerDisabledBackground.setVisible(false);
			// A tower that cannot be placed is made untouchable, so its click listener gets no
			// input while the disabled highlight shows.
			setTouchable(Touchable.enabled);
		} else {
			placeTowerBackground.setVisible(false);
			placeTowerDisabledBackground.setVisible(true);
			setTouchable(Touchable.disabled);
		}
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public int getLane() {
		return lane;
	}

	public void setLane(int lane) {
		this.lane = lane;
	}

	public String getSuperClazzName() {
		return superClazzName;
	}

	public String getClazzName() {
		return clazzName;
	}

	public Array<CodeLine> getExecutedCode() {
		return executedCode;
	}

	public void setExecutedCode(Array<CodeLine> executedCode) {
		this.executedCode = executedCode;
	}

	public void addHoverListener() {
		this.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.Actor fromActor) {

				// Hover is reported only after the pointer stays on the tower for 0.2 seconds;
				// exit clears the pending action before it fires.
				addAction(KActions.delay(.2f, new Action() {
					@Override
					public boolean act(float delta) {
						fire(new HoverTowerEvent(TdTower.this, getTower(), true));
						return true;
					}
				}));
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// A tap starts tower creation only when the placeable highlight is hidden, so taps
				// during placement do not trigger it.
				if (!placeTowerBackground.isVisible())
					fire(new BeginCreateTowerEvent(TdTower.this));
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.Actor toActor) {
				// clearActions drops every action on this tower, not only the delayed hover.
				clearActions();
				fire(new HoverTowerEvent(TdTower.this, getTower(), false));
			}
		});
	}

	@Override
	public boolean remove() {
		// The hover-off event is fired before super.remove because, once detached, the event could
		// no longer bubble to the parents.
		fire(new HoverTowerEvent(TdTower.this, getTower(), false));
		return super.remove();
	}

	public int getPaidCost() {
		return paidCost;
	}

	/**
	 * Adds to the running total rather than replacing it.
	 */
	public void addToPaidCost(int paidCost) {
		this.paidCost += paidCost;
	}

	public int getLevelAvailable() {
		return levelAvailable;
	}

	public void onSlimeAttackingTower() {
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean isActive() {
		return active;
	}

	public void setShowingConsole(boolean b) {
		showingConsole = b;
	}

	public boolean getShowingConsole() {
		return showingConsole;
	}

}
