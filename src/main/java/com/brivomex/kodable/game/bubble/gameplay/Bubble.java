/*
 * Defines the draggable bubble image used across the game, its type enum, and the texture and
 * cursor lookups for each type. Each bubble carries a bounding circle that draw moves to its
 * stage-space centre, and collide compares two such circles. Overlap tests therefore reflect
 * positions as of the last drawn frame. A bubble can sit inside a VarBin and detach itself from
 * it, and it holds at most one tutorial listener.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bubble.gameplay.tutorial.BubbleTutorialListener;
import com.brivomex.kodable.gfx.KImage;

public class Bubble extends KImage {
	private final BubbleType type;
	private final float size;
	/**
	 * Collision circle in stage coordinates; its radius is fixed at construction and its centre is
	 * updated only in draw.
	 */
	private final Circle bc;
	private BubbleTutorialListener tutorialListener;

	/**
	 *
	 * @param type
	 *            Type of bubble
	 * @param imagePath
	 *            Image path
	 * @param size
	 *            Size of the bubble
	 */
	public Bubble(BubbleType type, String imagePath, float size) {
		super(imagePath);
		this.type = type;
		this.size = size;
		// The radius is 40% of the width read before setPropSize scales the image by size, so size
		// does not change it.
		this.bc = new Circle(0, 0, getWidth() * .4f);
		// bubble size modification
		setPropSize(getPropWidth() * size, getPropHeight() * size);
		setOrigin(Align.center);
	}

	/**
	 *
	 * @param type
	 *            Type of bubble
	 * @param textureRegion
	 *            Texture region of the bubble
	 * @param size
	 *            Size of the bubble
	 */
	public Bubble(BubbleType type, TextureRegion textureRegion, float size) {
		super(textureRegion);
		this.type = type;
		this.size = size;
		this.bc = new Circle(0, 0, getWidth() * .4f);
		// bubble size modification
		setPropSize(getPropWidth() * size, getPropHeight() * size);
		setOrigin(Align.center);
	}

	public BubbleType getBubbleType() {
		return type;
	}

	public float getBubbleSize() {
		return size;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The actor's centre in local coordinates, converted to stage coordinates so that bubbles
		// in different groups can be compared.
		Vector2 pos = localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2));
		bc.setPosition(pos.x, pos.y);
	}

	public boolean collide(Bubble otherBubble) {
		// True when the two circles overlap. Both bubbles must have been drawn at least once for
		// their centres to be current; until then each circle sits at (0,0).
		return bc.overlaps(otherBubble.getBoundingCircle());
	}

	public boolean sameType(Bubble otherBubble) {
		return (type == otherBubble.getBubbleType());
	}

	public BubbleType getType() {
		return type;
	}

	public Circle getBoundingCircle() {
		return bc;
	}

	@Override
	public String toString() {
		return getType().name();
	}

	public boolean isInVarBin() {
		return getParent() instanceof VarBin;
	}

	public void removeFromVarBin() {
		if (isInVarBin()) {
			VarBin varBin = (VarBin)getParent();
			// The VarBin slot is cleared only when it still points at this bubble, but the bubble
			// is removed from its parent either way. Outside a VarBin nothing happens.
			if (this == varBin.getBubble()) {
				varBin.setBubble(null);
			}
			remove();
		}
	}

	/**
	 * Maps each type to a cursor image path; all five int types share one cursor, and BLOCK gets
	 * null.
	 */
	public String getCursor() {
		String cursor = null;
		switch (type) {
		case ONE:
		case TWO:
		case THREE:
		case FOUR:
		case FIVE:
			cursor = "img/cursors/Cursor_Int-web";
			break;
		case BLUE:
			cursor = "img/cursors/Cursor_Blue-web";
			break;
		case GREEN:
			cursor = "img/cursors/Cursor_Green-web";
			break;
		case YELLOW:
			cursor = "img/cursors/Cursor_Yellow-web";
			break;
		case RED:
			cursor = "img/cursors/Cursor_Red-web";
			break;
		case PINK:
			cursor = "img/cursors/Cursor_Pink-web";
			break;
		case PURPLE:
			cursor = "img/cursors/Cursor_Purple-web";
			break;
		}
		return cursor;
	}

	public void addTutorialListener(BubbleTutorialListener bubbleTutorialListener) {
		// Holds a single listener; setting a new one replaces the previous one.
		tutorialListener = bubbleTutorialListener;
	}

	public void removeTutorialListener() {
		tutorialListener = null;
	}

	public BubbleTutorialListener getTutorialListener() {
		return tutorialListener;
	}

	public enum BubbleType {
		BLUE, RED, PINK, PURPLE, YELLOW, ONE, TWO, THREE, FOUR, FIVE, GREEN, BLOCK;

		/**
		 * Looks up the asteroid sprite in the bubble sprite set by type. Every one of the twelve
		 * constants has a case, so the default branch is never taken.
		 */
		public TextureRegion getAsteroidTextureRegion() {
			TextureRegion spriteTextureRegion = null;
			switch (this) {
			case BLUE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Blue");
				break;
			case PINK:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Pink");
				break;
			case RED:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Red");
				break;
			case ONE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Int1");
				break;
			case FIVE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Int5");
				break;
			case FOUR:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Int4");
				break;
			case GREEN:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Green");
				break;
			case YELLOW:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Yellow");
				break;
			case PURPLE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Purple");
				break;
			case THREE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Int3");
				break;
			case TWO:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Int2");
				break;
			case BLOCK:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Asteroid_Block");
				break;
			default:
				break;
			}
			return spriteTextureRegion;
		}

		/**
		 * BLOCK has no case here and yields null, unlike in getAsteroidTextureRegion.
		 */
		public TextureRegion getVariableTextureRegion() {
			TextureRegion spriteTextureRegion = null;
			switch (this) {
			case BLUE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Blue");
				break;
			case PINK:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Pink");
				break;
			case RED:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Red");
				break;
			case ONE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_One");
				break;
			case FIVE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Five");
				break;
			case FOUR:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Four");
				break;
			case GREEN:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Green");
				break;
			case YELLOW:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Yellow");
				break;
			case PURPLE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Purple");
				break;
			case THREE:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Three");
				break;
			case TWO:
				spriteTextureRegion = Assets.getSpriteTextureRegion("bubble", "Variable_Two");
				break;
			default:
				break;
			}
			return spriteTextureRegion;
		}

		public boolean isInt() {
			return this == ONE || this == TWO || this == THREE || this == FOUR || this == FIVE;
		}

		/**
		 * BLOCK and every colour count as strings, because this is simply the negation of isInt.
		 */
		public boolean isString() {
			return !isInt();
		}
	}
}
