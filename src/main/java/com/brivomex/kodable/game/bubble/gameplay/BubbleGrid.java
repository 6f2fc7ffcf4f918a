/*
 * Holds a rows-by-columns grid of cells, each holding at most one asteroid bubble, built from
 * level metadata by quickReset with row 0 at the bottom. collide is called for a shot, and when
 * the shot touches a bubble of the same type, bubbleImpacted pops that bubble's whole connected
 * group. One second later the bubbles above drop into the gaps, the groups are recomputed, and any
 * group that changed pops as a chain reaction. addListeners starts a once-a-second poll that tells
 * the listener when the grid is empty or nothing moves; pauseListener silences it from a pop until
 * the chain settles.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KActor;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class BubbleGrid extends KGroup
{
	/**
	 * Indexed [row][column]; the cell at row r, column c sits at (c*size, r*size), so bubbles fall
	 * toward row 0.
	 */
	private BubbleGridCell[][] grid;
	/**
	 * Snapshot of connected same-type groups, taken at reset and after each settle; bubbleImpacted
	 * looks up the hit bubble's group here, and the settle step compares new groups against it.
	 */
	private Array<BubbleGroup> bubbleGroups;
	/**
	 * A connected set of same-type bubbles found by getGroups; its type is that of the bubble the
	 * flood started from.
	 */
	public class BubbleGroup extends Array<Bubble>
	{
		private Bubble.BubbleType type;

		public BubbleGroup(Bubble.BubbleType type)
		{
			this.type = type;
		}

		public Bubble.BubbleType getType()
		{
			return type;
		}

		public void setType(Bubble.BubbleType type)
		{
			this.type = type;
		}

		/**
		 * Equal when each bubble of this group is found in the other by Bubble.equals; the other
		 * may hold more bubbles, the type is not compared, and an empty group equals any group.
		 * The settle step relies on this one-way test: a group that only lost bubbles still
		 * matches its old group, while one that gained bubbles from another group matches none.
		 */
		@Override
		public boolean equals(Object other) {
			BubbleGroup otherGroup = ((BubbleGroup)other);
			boolean same = false;
			for(Bubble bubble: this)
			{
				if (!otherGroup.contains(bubble, false)) return same;
			}
			same = true;

			return same;
		}
	}

	public class BubbleGridCell extends KActor
	{
		private AsteroidBubble bubble;
		private int row;
		private int column;

		public BubbleGridCell(int r, int c, float size)
		{
			super();
			setPropSize(size, size);
			setPropPosition(c*size, r * size);
			this.row = r;
			this.column = c;
		}

		public AsteroidBubble getBubble()
		{
			return bubble;
		}

		public void setBubble(final AsteroidBubble bubble)
		{
			setBubble(bubble, false);
		}

		/**
		 * With position true and a non-null bubble, shrinks it to 90% of the cell and moves it to
		 * the cell's position; otherwise only the reference changes and the caller animates any
		 * move, as the settle step does. Null empties the cell. Returns the cell's y.
		 */
		public float setBubble(final AsteroidBubble bubble, boolean position)
		{
			if(bubble != null && position)
			{
				bubble.setPropSize(getPropWidth() * 0.90f, getPropHeight() * 0.90f);

				bubble.setPropPosition(getPropX(), getPropY());
			}
			this.bubble = bubble;

			return getPropY();
		}

		public boolean isEmpty()
		{
			return bubble == null;
		}

		public int getRow()
		{
			return row;
		}

		public int getColumn()
		{
			return column;
		}

		/**
		 * Flashes a group-colour tile for this cell: the image is added to the grid itself at the
		 * cell's position, fades in over 0.2s from alpha 0, stays 0.5s, fades out over 0.2s and
		 * removes itself. Types without a case keep the Group_Int tile. The cell must still hold
		 * its bubble.
		 */
		public void showGroupColor()
		{
			TextureRegion textureRegion = new TextureRegion(Assets.getSpriteTextureRegion("bubble", "Group_Int"));
			switch(bubble.getType())
			{
				case BLUE:
					textureRegion = new TextureRegion(Assets.getSpriteTextureRegion("bubble", "Group_Blue"));
					break;
				case RED:
					textureRegion = new TextureRegion(Assets.getSpriteTextureRegion("bubble", "Group_Red"));
					break;
				case PINK:
					textureRegion = new TextureRegion(Assets.getSpriteTextureRegion("bubble", "Group_Pink"));
					break;
				case PURPLE:
					textureRegion = new TextureRegion(Assets.getSpriteTextureRegion("bubble", "Group_Purple"));
					break;
				case YELLOW:
					textureRegion = new TextureRegion(Assets.getSpriteTextureRegion("bubble", "Group_Yellow"));
					break;
				case GREEN:
					textureRegion = new TextureRegion(Assets.getSpriteTextureRegion("bubble", "Group_Green"));
					break;

			}

			final KImage img = new KImage(textureRegion);
			img.setPropPosition(getPropX(), getPropY());
			img.getColor().a = 0;
			img.setPropSize(getPropWidth(), getPropHeight());
			BubbleGrid.this.addActor(img);
			img.addAction(KActions.sequence(
					KActions.fadeIn(0.2f),
					KActions.delay(0.5f),
					KActions.fadeOut(0.2f),
					KActions.run(new Runnable() {
						@Override
						public void run() {
							img.remove();
						}
					})
			));

			// Drawn behind the grid's other children; since bubbles fill only 90% of a cell, the
			// tile's edge shows around the bubble.
			img.toBack();
		}
	}

	private BubbleTmxReader.TmxMetadata meta;
	private BubbleGridListener listener;
	/**
	 * Set while a pop and its settle are in progress; the poll reports nothing meanwhile.
	 */
	private boolean pauseListener = false;

	public BubbleGrid(final BubbleTmxReader.TmxMetadata meta, final BubbleGridListener listener)
	{
		super();

		this.listener = listener;
		this.meta = meta;
		quickReset();
	}

	/**
	 * Schedules a task that first runs after 2s, then every second, and never stops on its own;
	 * each call adds another task. onGridEmpty takes priority over onStopMoving, and either one
	 * repeats on every tick while its condition holds.
	 */
	public void addListeners()
	{
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				// A grid whose screen was left has no stage and reports nothing.
				if(!pauseListener && getStage() != null) {
					boolean moving = false;
					for(int r = 0; r < grid.length; r++)
					{
						for(int c = 0; c < grid[r].length; c++)
						{
							// A bubble at rest has only its bobbing action left.
							if(!grid[r][c].isEmpty() && grid[r][c].getBubble().getActions().size != 1)
							{
								moving = true;
							}
						}
					}
					// A shot still on screen is on its way to the grid.
					for(Actor a : getStage().getActors())
					{
						if(a instanceof LaunchedBubble && a.getX() > -a.getWidth() && a.getY() > -a.getHeight() && a.getY() < getStage().getHeight()) moving = true;
					}
					if(isEmpty()) listener.onGridEmpty();
					else if(!moving) listener.onStopMoving();
				}
			}
		}, 2, 1);
	}

	private void bubbleImpacted(final Bubble b)
	{
		bubbleImpacted(b, false);
	}

	/**
	 * Pops the group holding b, looked up in the bubbleGroups snapshot, so the snapshot must be
	 * current. The flash starts at once, each bubble spins and shrinks from 0.4s to 0.8s and is
	 * then removed, and the settle step runs at 1.0s.
	 */
	private void bubbleImpacted(final Bubble b, boolean firstCollision)
	{
		// The poll waits until the pop, the settling and any chain are over.
		pauseListener = true;
		BubbleGroup g = getBubbleGroup(b);

		Assets.getSound("sounds/soundeffects/AsteroidCollide1.mp3").play();

		for(final Bubble bubble: g)
		{

			// Must run before the cell is freed: showGroupColor reads the cell's bubble type, and
			// getCellForBubble only finds a cell that still holds the bubble.
			getCellForBubble(bubble).showGroupColor();
			// Freed now, not when the shrink ends, so the settling 1s on finds the gap even when
			// frames lag behind the timer.
			getCellForBubble(bubble).setBubble(null);

			bubble.addAction(KActions.delay(0.4f, KActions.rotateBy(6000, 0.4f, Interpolation.swingIn)));
			bubble.addAction(KActions.delay(0.4f, KActions.sequence(
					KActions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
					KActions.run(new Runnable() {
						@Override
						public void run() {
							// The cell was already freed above, so this lookup normally finds
							// nothing; the null check lets remove() still run.
							BubbleGridCell bubbleGridCell = getCellForBubble(bubble);
							if(bubbleGridCell != null) {
								bubbleGridCell.setBubble(null);
							}
							bubble.remove();
						}
					})
			)));
		}

		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {

				//fill blanks
				boolean moved = true;
				int timesMoved = 0;

				while(moved)
				{
					moved = false;
					for(int r = 0; r < grid.length; r++)
					{
						for(int c = 0; c < grid[r].length; c++)
						{
							if(grid[r][c].isEmpty() && r + 1 < grid.length && !grid[r + 1][c].isEmpty())
							{
								grid[r][c].setBubble(grid[r + 1][c].getBubble());
								grid[r + 1][c].setBubble(null);
								grid[r][c].getBubble().addAction(KActions.moveToProp(grid[r][c].getPropX(), grid[r][c].getPropY(), 0.5f, Interpolation.swing));

								moved = true;

							}
						}
					}
					timesMoved++;
				}

				// Waits 0.1s per pass before looking for new groups, 0.3s in that example; the
				// slide animations themselves take 0.5s.
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {

						if(isEmpty()) {
							listener.onGridEmpty();
						}

						//check for new groups
						pauseListener = false;
						// A new group not contained in any single old group has gained bubbles
						// through the drop, so it pops too; that call pauses the poll again and
						// starts its own settle.
						Array<BubbleGroup> oldGroups = bubbleGroups;
						bubbleGroups = getGroups();

						for(int i = 0; i < bubbleGroups.size; i++)
						{
							BubbleGroup g = bubbleGroups.get(i);
							boolean contains = oldGroups.contains(g, false);
							if(!contains) {
								//a change occured to this group!
								bubbleImpacted(g.get(0));
							}
						}
					}
				}, timesMoved * 0.1f);
			}
		}, 1.0f);
	}

	/**
	 * Flood-fills the grid in row-major order; the bubbles list records every bubble already
	 * placed in a group, so each bubble starts at most one group and later cells of the same group
	 * are skipped.
	 */
	private Array<BubbleGroup> getGroups()
	{
		Array<BubbleGroup> groups = new Array<BubbleGroup>();
		Array<Bubble> bubbles = new Array<Bubble>();
		for(int r = 0; r < grid.length; r++)
		{
			for(int c = 0; c < grid[r].length; c++)
			{
				if(!bubbles.contains(grid[r][c].getBubble(), true) && !grid[r][c].isEmpty()) {
					Array<BubbleGridCell> group = checkSorroundings(grid[r][c].getBubble());
					// A lone bubble's flood returns no cells, so its own cell is added here; with
					// a same-type neighbour the flood reaches back to the start cell, hence the
					// check.
					if(!group.contains(grid[r][c], true))
					{
						group.add(grid[r][c]);
					}
					BubbleGroup g = new BubbleGroup(grid[r][c].getBubble().getBubbleType());

					for(BubbleGridCell cell: group)
					{
						bubbles.add(cell.getBubble());
						g.add(cell.getBubble());
					}

					groups.add(g);
				}
			}
		}

		return groups;
	}

	public boolean isCellEmpty(BubbleGridCell bubbleGrid)
	{
		return bubbleGrid.isEmpty();
	}

	/**
	 * Indexes as [row][col], the reverse of addBubble's argument order.
	 */
	public Bubble getBubbleAt(int row, int col)
	{
		return grid[row][col].getBubble();
	}

	/**
	 * Indexes the grid as [col][row]. quickReset passes BubbleData.row and .col, which
	 * BubbleTmxReader fills with the map column and row, so a bubble lands at grid[map row][map
	 * column]. The bubble starts at scale 0 and grows over 1s after a random delay below 1s.
	 */
	public void addBubble(AsteroidBubble bubble, int row, int col)
	{
		grid[col][row].setBubble(bubble, true);

		bubble.setScale(0);
		bubble.addAction(KActions.delay((float)Math.random(), KActions.scaleTo(1, 1, 1, Interpolation.swingOut)));
		addActor(bubble);
	}

	public void clearGrid()
	{
		super.clear();
		for(int r = 0; r < grid.length; r++)
		{
			for(int c = 0; c < grid[r].length; c++)
			{
				grid[r][c].clear();
			}
		}
	}

	private Array<BubbleGridCell>checkSorroundings(Bubble bubble)
	{
		BubbleGridCell cell = getCellForBubble(bubble);

		Array<BubbleGridCell> result = checkSorroundings(cell.getRow(), cell.getColumn(), bubble, new Array<BubbleGridCell>());

		return result;
	}


	/**
	 * Depth-first search over the four neighbours, adding each non-empty cell not yet in
	 * bubblesCells whose bubble is sameType as the start bubble, not as the neighbour. Recursion
	 * goes as deep as the group is large.
	 */
	private Array<BubbleGridCell> checkSorroundings(int r, int c, Bubble bubble, Array<BubbleGridCell> bubblesCells)
	{
		if(c > 0  && !grid[r][c-1].isEmpty() && grid[r][c-1].getBubble().sameType(bubble) && !bubblesCells.contains(grid[r][c-1], true))
		{
			bubblesCells.add(grid[r][c-1]);
			checkSorroundings(r, c - 1, bubble, bubblesCells);
		}
		if(r > 0 && !grid[r-1][c].isEmpty() && grid[r-1][c].getBubble().sameType(bubble) && !bubblesCells.contains(grid[r - 1][c], true))
		{
			bubblesCells.add(grid[r - 1][c]);
			checkSorroundings(r - 1, c, bubble, bubblesCells);
		}
		if(c < grid[r].length - 1 && !grid[r][c+1].isEmpty() && grid[r][c+1].getBubble().sameType(bubble) && !bubblesCells.contains(grid[r][c+1], true))
		{
			bubblesCells.add(grid[r][c+1]);
			checkSorroundings(r, c + 1, bubble, bubblesCells);
		}
		if(r < grid.length - 1 && !grid[r+1][c].isEmpty() && grid[r+1][c].getBubble().sameType(bubble) && !bubblesCells.contains(grid[r + 1][c], true))
		{
			bubblesCells.add(grid[r + 1][c]);
			checkSorroundings(r + 1, c, bubble, bubblesCells);
		}
		return bubblesCells;
	}

	/**
	 * Linear scan by identity; null when no cell holds the bubble, as happens once a popped
	 * bubble's cell is freed.
	 */
	public BubbleGridCell getCellForBubble(Bubble bubble)
	{
		for(int r = 0; r < grid.length; r++)
		{

			for(int c = 0; c < grid[r].length; c++)
			{
				if(bubble == grid[r][c].getBubble())
				{
					return grid[r][c];
				}
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		// Prints the top row first. Each cell's text, "null" for an empty cell, is padded on both
		// sides while the loop bound shrinks, so "null" gets six rounds and ends up 16 characters
		// wide.
		String s = "";

		for(int r = grid.length - 1; r >= 0; r--)
		{
			s += "| ";
			for(int c = 0; c < grid[r].length; c++)
			{
				String str = "" + grid[r][c].getBubble();
				for(int i = 0; i < 20 - str.length(); i++) str = " " + str + " ";
				s += str;
			}
			s += " \n";
		}

		return s;
	}

	/**
	 * Checks cells from row 0 upward and stops at the first bubble the shot touches, so only that
	 * bubble's group can pop; a touch on a different type just returns the point.
	 */
	public Vector2 collide(final Bubble bubble)
	{
		for(int r = 0; r < grid.length; r++)
		{
			for(int c = 0; c < grid[r].length; c++)
			{
				if(!grid[r][c].isEmpty() && bubble.collide(grid[r][c].getBubble())) {
					// Returns the midpoint between the two bubbles; (-1,-1) means no collision. It is
					// taken first, as a pop empties the cell.
					Vector2 hit = new Vector2((grid[r][c].getBubble().getPropX() + bubble.getPropX())/2, (grid[r][c].getBubble().getPropY() + bubble.getPropY())/2);
					if(grid[r][c].getBubble().sameType(bubble))
					{
						bubbleImpacted(grid[r][c].getBubble(), true);
					}

					return hit;
				}
			}
		}

		return new Vector2(-1,-1);
	}

	private BubbleGroup getBubbleGroup(Bubble bubble)
	{
		for(BubbleGroup g: bubbleGroups)
		{
			for(Bubble b: g)
			{
				if(b == bubble)
				{
					return g;
				}
			}
		}
		return null;
	}

	/**
	 * True when no cell holds a bubble, including a grid with no cells.
	 */
	public boolean isEmpty()
	{
		for(int r = 0; r < grid.length; r++){

			for(int c = 0; c < grid[r].length; c++)
			{
				if(!grid[r][c].isEmpty()) return false;
			}
		}

		return true;
	}

	/**
	 * Rebuilds everything from meta: removes the group's children, makes fresh cells, adds a
	 * bubble for each entry, and takes the group snapshot last, once all bubbles are placed. Cell
	 * size is (resolver height - 50) / rows; for example, a height of 770 with 8 rows gives 90.
	 * The group is 50 wider than its cells and sits at x = 50.
	 */
	public void quickReset()
	{
		clear();

		grid = new BubbleGridCell[meta.numRows][meta.numCols];
		float size = (ResolutionResolver.getHeight() - 50) / meta.numRows;
		for(int r = 0; r < grid.length; r++){

			for(int c = 0; c < grid[r].length; c++)
			{
				BubbleGridCell cell = new BubbleGridCell(r, c, size);
				grid[r][c] = cell;
			}
		}


		for(BubbleTmxReader.BubbleData bubble: meta.bubbles)
		{
			final AsteroidBubble b = new AsteroidBubble(bubble.type, size);
			addBubble(b, bubble.row, bubble.col);
			// The debug click handler is attached only if debug is on when the grid is built; a
			// click pops that bubble's group without a shot.
			if(getDebug()) {
				b.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						bubbleImpacted(b);
					}
				});
			}
		}

		setPropSize(meta.numCols * size + 50, meta.numRows * size);
		setPropX(50);
		bubbleGroups = getGroups();
	}

	/**
	 * onGridEmpty can come from both the poll and the settle step, and can arrive more than once.
	 */
	public interface BubbleGridListener
	{
		void onGridEmpty();
		void onStopMoving();
	}
}
