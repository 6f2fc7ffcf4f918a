/*
 * Builds the side panel where the player fills variable bins with bubbles before running a level,
 * and switches between edit and play modes. The constructor lays out the star meter, a trash drop
 * target, the background, two ArsenalBuckets of bubble types and one Var row per entry in the
 * level's bubble bins, then slides the panel in. The play button snapshots the bins' bubbles into
 * originalBubbles, hides the panel and hands control to the screen. The reset button gives that
 * snapshot back to the screen, and quickReset reads the same snapshot, in the same order, to
 * refill the bins on a rebuilt panel.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.Trash;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;

/**
 * In between bar that holds the arsenal of commands and variables
 */
public class ProgrammingPanel extends KGroup {
	
	
	private boolean hidden;
	private final Array<Bubble> originalBubbles;
	private final Array<Var> emptyVars;
	private final BubbleGameplayScreen screen;
	private final Array<Var> vars;
	private KTable table;
	private ArsenalBucket strings;
	private final StarMeter starMeter;
	final KButton playBtn;
	final KButton reset;

	public ProgrammingPanel(final BubbleGameplayScreen screen, BubbleTmxReader.TmxMetadata meta, Array<Bubble> bubbles) {
		// This is the same array object the caller passed in, so the play button's clear and
		// refill are visible to the caller too.
		this.originalBubbles = bubbles;
		this.emptyVars = new Array<Var>();
		this.screen = screen;
		// An ordered array with initial capacity 16; its order must match the snapshot layout that
		// quickReset walks.
		vars = new Array<Var>(true,16);
		
		
		starMeter = new StarMeter(meta.threeStars, meta.twoStars);
		starMeter.setPropPosition(500, 0);
		addActor(starMeter);
		
		Trash trash = new Trash();
		trash.setPropPosition(200, 40);
		addActor(trash);
		screen.addActorToDragAndDrop(trash);
		
		
		KImage bg = new KImage(Assets.getSpriteTextureRegion("bubble_large", "Container_Bg"));
		bg.setPropY(20);
		this.setPropSize(bg.getPropWidth(), bg.getPropHeight());
		addActor(bg);
		
		// Starts one panel width off the left edge, and show then slides it to x 0.
		this.setPropPosition(-this.getPropWidth(), -10);
		
		table = new KTable();
		table.setPropSize(300, 700);
		table.setPropPosition(190, 25);
		table.center();
		table.right();
		addActor(table);		
		
		strings = new ArsenalBucket(this, 
				Bubble.BubbleType.BLUE, Bubble.BubbleType.GREEN,Bubble.BubbleType.YELLOW,	Bubble.BubbleType.RED,Bubble.BubbleType.PINK,Bubble.BubbleType.PURPLE);
		
		strings.setPropPosition(10 + 20, 280);
		addActor(strings);
		
		ArsenalBucket ints = new ArsenalBucket(this,
				Bubble.BubbleType.ONE, 
				Bubble.BubbleType.TWO, 
				Bubble.BubbleType.THREE, 
				Bubble.BubbleType.FOUR	, 
				Bubble.BubbleType.FIVE);
		ints.setPropPosition(40 + 20, 590);
		addActor(ints);
		
		KGroup lab = new KGroup();
		lab.setTransform(true);
		lab.setRotation(45);
		KLabel l = new KLabel("Coming\nSoon...", "h1-font", Color.WHITE);
		l.setAlignment(Align.center);
		lab.addActor(l);
		lab.setPropPosition(40 + 40,  60 - 20);
		addActor(lab);
		
		// Each bin entry becomes one Var row, named var0, var1 and so on by its index.
		for (int i = 0; i < meta.bubbleBins.size; i++) {
			addVar(meta.bubbleBins.get(i), i);
		}
		
		playBtn = new KButton(Assets.getSpriteTextureRegion("bubble", "Asteroidia_Play"));
		playBtn.addListener(new KButton.KButtonListener() {
			
			@Override
			public void performAction() {
				// Save the empty vars. They still need to be used
				originalBubbles.clear();
				// The snapshot holds one entry per var, plus two more for each array var: vars
				// [plain, array] give [v0 bin, v1 bin, v1 bin2, v1 bin3].
				for (Var v : vars) {
					if(v.isEmpty()) emptyVars.add(v);
					originalBubbles.add(v.getVarBin().getBubble());
					if(v.isArray()) {
						originalBubbles.add(v.getVarBin2().getBubble());
						originalBubbles.add(v.getVarBin3().getBubble());	
					}
				}
				
				playBtn.remove();
				hide();
				screen.gotoPlayMode();
				// Once play mode starts, reset takes the play button's place at the same spot.
				addActor(reset);
			}
		});
		playBtn.setPropPosition(bg.getPropWidth() - playBtn.getPropWidth(), bg.getPropHeight() - playBtn.getPropHeight() + 2);
		addActor(playBtn);
		
		reset = new KButton(Assets.getSpriteTextureRegion("bubble", "Asteroidia_Play"), new KButton.KButtonListener() {
			
			@Override
			public void performAction() {
				screen.quickReset(originalBubbles);
				
			}
		});
		reset.setPropPosition(playBtn.getPropX(), playBtn.getPropY());
		// show is called before quickReset, but the tutorial call inside it only fires after the
		// one-second slide finishes.
		show();
		
		quickReset();
		

	}

	/**
	 * Walks vars with a separate cursor j into originalBubbles, using the play-button layout. With
	 * [plain, array] vars, j=0 fills the plain var and j=1 to 3 fill the array's three bins. A
	 * null entry leaves that bin as it is but still advances j. An empty snapshot does nothing,
	 * and Array.get throws if the snapshot is shorter than the layout.
	 */
	protected void quickReset() {
		if(originalBubbles.size != 0) {
			int j = 0;
			for (int i = 0; i < vars.size; i++) {
				if(originalBubbles.get(j) != null) vars.get(i).getVarBin().put(originalBubbles.get(j).getBubbleType());
				j++;
				if(vars.get(i).isArray()) {
					if(originalBubbles.get(j) != null) vars.get(i).getVarBin2().put(originalBubbles.get(j).getBubbleType());
					j++;
					if(originalBubbles.get(j) != null) vars.get(i).getVarBin3().put(originalBubbles.get(j).getBubbleType());
					j++;

				}
			}
		}
	}

	public void show() {
		hidden = false;
		// The custom Action returns true, so it runs once and startTutorial is called only after
		// the move ends.
		addAction(KActions.sequence(KActions.moveToProp(0, getPropY(), 1, Interpolation.swing), new Action() {
			
			@Override
			public boolean act(float delta) {
				screen.startTutorial();
				return true;
			}
		}));
	}
	
	public void hide() {
		// The flag flips at once, before the slide to x -400 has finished.
		hidden = true;
		addAction(KActions.moveToProp(-400, getPropY(), 1, Interpolation.swing));
	}
	
	public void addVar(Var.VarType type, int num) {
		Var var = new Var(type, num, this);
		var.setName("var" + num);
		table.add(var).row();
		vars.add(var);
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public KTable getTable() {
		return table;
	}

	public BubbleGameplayScreen getScreen() {
		return screen;
	}

	public Array<Var> getVars() {
		return vars;
	}

	/**
	 * Returns true when at least one var reports not empty, and false when there are no vars.
	 */
	public boolean hasVariablesLeft() {
		for(Var var : vars) {
			if(!var.isEmpty()) return true;
		}
		return false;
	}

	public StarMeter getStarMeter() {
		return starMeter;
	}

	public ArsenalBucket getArsenalStrings() {
		return strings;
	}
	
	public KButton getPlayBtn() {
		return playBtn;
	}

	/**
	 * Appends each var not already held (compared by identity) whose isEmpty is false, then
	 * returns the same shared list, so repeated calls only ever grow it.
	 */
	public Array<Var> getEmptyVars() {
		
		for (Var v : vars) {
			if(!emptyVars.contains(v, true) && !v.isEmpty()) {
				emptyVars.add(v);
			}
		}
		return emptyVars;
	}
	
	public Array<Bubble> getOriginalBubbles() {
		return originalBubbles;
	}

}
