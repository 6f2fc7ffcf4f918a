/*
 * Shows a hovering spaceship with a fuzz under its lid, a "Continue …'s mission" title and a play
 * arrow. An invisible touch actor fades the arrow up on hover, back to 0.8 on exit, and forwards
 * clicks to the SpaceshipListener. getName derives the title text from the first word of the given
 * name.
 */
package com.brivomex.kodable.game.mainmenu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KActor;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.ships.ShipEnum;

public class Spaceship extends KGroup {

	public Spaceship(String name, final SpaceshipListener listener) {
		// Defaults to the blue fuzz and the Disk ship.
		this(name, FuzzEnum.Blue, ShipEnum.Disk, listener);
	}

	public Spaceship() {
	}

	public Spaceship(String name, FuzzEnum fuzz, ShipEnum shipen, final SpaceshipListener listener) {
		KGroup ship = new KGroup();
		KImage spaceship = new KImage(Assets.getSpriteTextureRegion(shipen.getSpritesheetBundleName(), shipen.getThrust()));
		KImage spaceshiplid = new KImage(Assets.getSpriteTextureRegion(shipen.getSpritesheetBundleName(), shipen.getLid()));
		ship.addActor(spaceship);

		KImage fuzzImg = new KImage(Assets.getSpriteTextureRegion("fuzz", fuzz.getFuzzRollingTexture()));
		fuzzImg.setPropPosition(520, 130);
		fuzzImg.setScale(0.7f);

		ship.addActor(fuzzImg);
		// The lid is added after the fuzz so it draws over it, putting the fuzz inside the ship.
		ship.addActor(spaceshiplid);

		KLabel title = new KLabel(getName(name), "h1-font", Color.WHITE);
		// 1 = centered alignment
		title.setAlignment(1);

		final KImage arrow = new KImage(Assets.getSpriteTextureRegion("mainmenu", "Universe_Play"));
		arrow.getColor().a = 0.8f;

		KActor touch = new KActor();
		touch.setPropY(-25f);
		touch.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				arrow.addAction(KActions.fadeIn(0.5f));
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				arrow.addAction(KActions.alpha(0.5f, 0.8f));
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.clicked();
			}
		});

		ship.setPropPosition(-370f, 0f);
		title.setPropPosition(30, 10);
		float usernameWidth = title.getWidth();
		// Titles 150 wide or narrower get a fixed proportional width, so the arrow keeps a
		// consistent position for short names.
		if (usernameWidth <= 150f) {
			usernameWidth = ResolutionResolver.getProportionalX(300f);
		}
		arrow.setPosition(55 + usernameWidth, ResolutionResolver.getProportionalY(25f));

		addActor(ship);
		addActor(title);
		addActor(arrow);
		ship.addAction(KActions.hover(10f));

		// The touch area spans from the group's origin to the arrow's right edge. It is added last
		// so it sits above the other actors for input.
		touch.setSize(arrow.getX() + arrow.getWidth(), ResolutionResolver.getProportionalY(700f));
		setPropPosition(100, 520);
		addActor(touch);
	}

	/**
	 * The name is reduced to its first word, and words over 11 characters are cut to 9 plus "...".
	 * For example, "Christopherson Lee" becomes "Christoph...'s". A trailing "s" gets only an
	 * apostrophe, so "James" becomes "James'".
	 */
	public String getName(String name) {
		String continueLabel = "Continue %s\nmission";
		String cName;
		if (name == null || name.isEmpty()) {
			return "Continue mission";
		} else {
			cName = name.trim();
			if (cName.contains(" ")) {
				cName = cName.split(" ")[0];
			}

			if (cName.length() > 11) {
				cName = cName.substring(0, 9) + "...";
			}

			if (cName.endsWith("s")) {
				cName = cName + "'";
			} else {
				cName = cName + "'s";
			}
		}
		return String.format(continueLabel, cName);
	}

	public interface SpaceshipListener {
		void clicked();
	}
}
