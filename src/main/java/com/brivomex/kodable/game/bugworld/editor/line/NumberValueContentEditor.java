/*
 * Pops up a full-screen overlay holding a number display with up and down buttons for adjusting an
 * integer. The value lives in curAmount and is mirrored into a one-block code line. Every change
 * fires a PropertyChangedEvent that bubbles up through this group's parents. A touch on the
 * transparent backdrop fires the final value once more and removes the overlay.
 */
package com.brivomex.kodable.game.bugworld.editor.line;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.editor.CodeEditorArea;
import com.brivomex.kodable.game.bugworld.gameplay.events.PropertyChangedEvent;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class NumberValueContentEditor extends KGroup {
	PropertyLineEditor propertyLineEditor;
	float timer = 0;

	public static float BLINKTIMELIMIT = 0.3f;
	boolean isLineShowing = true;
	int curAmount;
	KImage background;
	Vector2 location;
	KButton valueUpButton;
	KButton valueDownButton;
	private CodeBlock propertyValue;

	/**
	 * The passed location vector is shifted in place, so the caller's vector changes too, and
	 * every child position is derived from the shifted point.
	 */
	public NumberValueContentEditor(Vector2 location, int curAmount) {
		this.curAmount = curAmount;
		this.background = new KImage(Assets.getSpriteTextureRegion("common",
				"blank"));
		// Color(0) makes the full-screen image fully transparent, so it only catches touches
		// outside the controls.
		this.background.setColor(new Color(0));
		this.background.setWidth(ResolutionResolver.getScreenWidth());
		this.background.setHeight(ResolutionResolver.getScreenHeight());
		addActor(this.background);
		this.background.toFront();
		this.location = location;
		location.x += ResolutionResolver.getProportionalX(310);
		KImage valueEditor = new KImage(Assets.getSpriteTextureRegion("bugworld",
				"BugWorld_AddValue"));
		valueEditor.setX(location.x);
		valueEditor.setY(location.y);
		setSize(valueEditor.getWidth(), valueEditor.getHeight());
		centerAlign();
		addActor(valueEditor);

		valueUpButton = new KButton(Assets.getSpriteTextureRegion("bugworld", "BugWorld_ValueUp"), new KButton.KButtonListener() {

			@Override
			public void performAction() {
				onIncrease();
			}
		});
		valueUpButton.setX(location.x + ResolutionResolver.getProportionalX(4));
		// The up button sits one button-height plus a small gap above the location and the down
		// button one height below it, bracketing the value display.
		valueUpButton.setY(location.y + valueUpButton.getHeight()
				+ ResolutionResolver.getProportionalY(10));
		addActor(valueUpButton);

		valueDownButton = new KButton(Assets.getSpriteTextureRegion("bugworld", "BugWorld_ValueDown"), new KButton.KButtonListener() {

			@Override
			public void performAction() {
				onDecrease();
			}
		});
		valueDownButton.setX(location.x + ResolutionResolver.getProportionalX(3));
		valueDownButton.setY(location.y - valueDownButton.getHeight());
		addActor(valueDownButton);

		// Runs inside the constructor, so the backdrop offset reflects only the position and
		// parents this group has at this point.
		addClickOffListener();

		propertyValue = new CodeBlock(CodeEditorArea.CodeType.VALUE, curAmount + "");


		CodeLine propertyCodeLine = new CodeLine(
				new Array<CodeBlock>(){{
					add(propertyValue);
				}}
		);
		addActor(propertyCodeLine);

		propertyCodeLine.setPosition(
				this.location.x + ResolutionResolver.getProportionalX(18), this.location.y
		);
		valueUpButton.toFront();
	}

	public void addClickOffListener() {
		Vector2 editorOffset = localToStageCoordinates(new Vector2(0, 0));
		background.setPosition(-editorOffset.x, -editorOffset.y);

		background.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Fired before remove, because once removed the group has no parent or stage for
				// the event to bubble to.
				fire(new PropertyChangedEvent(NumberValueContentEditor.this.curAmount));
				NumberValueContentEditor.this.remove();
			}
		});
	}

	/**
	 * No upper bound is applied.
	 */
	public void onIncrease() {
		this.curAmount += 1;
		this.propertyValue.setCode(this.curAmount + "");
		fire(new PropertyChangedEvent(this.curAmount));
	}

	/**
	 * Clamps at zero: 3 becomes 2, 0 stays 0, and a negative starting value is reset to 0 instead
	 * of being lowered.
	 */
	public void onDecrease() {
		if (this.curAmount >= 1) {
			this.curAmount -= 1;
		} else {
			this.curAmount = 0;
		}
		this.propertyValue.setCode(this.curAmount + "");
		fire(new PropertyChangedEvent(this.curAmount));
	}
}
