/*
 * Builds the main menu on the inherited stage: a background, a quickplay button, three planet
 * buttons, a logout button, fuzz and ship selection buttons with the settings menu, and a progress
 * bar with the student's name. Each builder creates actors and adds them to the stage, and button
 * callbacks pass a screen constant to the MainMenuGame's menu loader. Level counts, the student
 * and access checks are read from Main.game.getProfile(). Actors added later draw on top, so the
 * order of calls in the constructor sets the layering.
 */
package com.brivomex.kodable.game.mainmenu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.game.mainmenu.worlds.MenuPlanet;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KShaderLabel;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.menu.MenuLoader;
import com.brivomex.kodable.menu.SettingsMenu;
import com.brivomex.kodable.playlist.Level;
import com.brivomex.kodable.playlist.Playlist;

public class MainMenuScreen extends KScreen {

	public MainMenuScreen(final MainMenuGame mainMenuGame) {
		addBackground();
		addQuickplay(mainMenuGame);
		addPlanets(mainMenuGame);
		addLogoutButton(mainMenuGame);
		addUserSettings(mainMenuGame);
		addProgressBar();
		// Added last so the fade actor draws above every other actor added in this constructor.
		stage.addActor(new FadeInActor());
	}

	/**
	 * Layers a background, a nine-patch fill scaled by completion and a top overlay. It then draws
	 * the same text twice: white text clipped to the unfilled area right of the fill, and dark
	 * text clipped to the filled area, so the text changes colour where the fill ends.
	 */
	private void addProgressBar() {
		float edgeWidth = ResolutionResolver.getProportionalX(3.6f);
		KGroup progressBar = new KGroup();
		KImage progressBarBackground = new KImage(Assets.getSpriteTextureRegion("mainmenu_large", "Universe_ProgressBottom"));
		progressBar.addActor(progressBarBackground);

		// Inner progress bar
		int ninePatchDistance = (int) ResolutionResolver.getProportionalX(2f);
		NinePatch progressValuePatch = new NinePatch(Assets.getSpriteTextureRegion("mainmenu_large", "Universe_ProgressMiddle"),
				ninePatchDistance, ninePatchDistance, ninePatchDistance, ninePatchDistance);
		NinePatchDrawable drawableValuePatch = new NinePatchDrawable(progressValuePatch);
		Image progressStatus = new Image(drawableValuePatch);
		progressStatus.setPosition(edgeWidth, edgeWidth / 2f);
		// Casting before dividing keeps the fraction: for example, 12 completed of 48 total gives
		// 0.25 instead of integer 0.
		float percentCompleted = (float) Main.game.getProfile().getCompleteLevelCount() / Main.game.getProfile().getTotalLevels();
		// The fill spans the background width minus the left inset, scaled by the ratio: a
		// 400-wide background with a 10 inset at 0.25 gives 97.5.
		progressStatus.setWidth((progressBarBackground.getWidth() - edgeWidth) * percentCompleted);
		progressBar.addActor(progressStatus);

		// Get top part as KImage
		progressBar.addActor(new KImage(Assets.getSpriteTextureRegion("mainmenu_large", "Universe_ProgressTop")));

		// Get label ready
		String progressLabel = " " + Main.game.getProfile().getCompleteLevelCount() + " out of " + Main.game.getProfile().getTotalLevels() + " levels completed";
		float labelX = ResolutionResolver.getProportionalX(270f);

		// Do scissor for label
		final Rectangle lightScissors = new Rectangle();
		// The white text's clip region starts where the fill ends, because the fill begins at
		// edgeWidth. Math.max keeps its width at least 1.
		final Rectangle lightClipBounds = new Rectangle(progressStatus.getWidth() + edgeWidth, 0, Math.max(1, progressBarBackground.getWidth()),
				progressStatus.getHeight());
		KGroup whiteLabel = new KGroup() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Flushing before the scissor push draws already-batched sprites unclipped.
				// Flushing again before the pop makes the label's sprites render while the clip is
				// still active.
				batch.flush();
				ScissorStack.calculateScissors(MainMenuScreen.this.stage.getCamera(), batch.getTransformMatrix(), lightClipBounds, lightScissors);
				ScissorStack.pushScissors(lightScissors);
				super.draw(batch, parentAlpha);
				batch.flush();
				ScissorStack.popScissors();
			}
		};

		KShaderLabel label = new KShaderLabel(progressLabel, 11f);
		label.setColor(new Color(1f, 1f, 1f, 1f));
		label.setPosition(labelX, ResolutionResolver.getProportionalY(0));
		whiteLabel.addActor(label);
		progressBar.addActor(whiteLabel);

		// Dark label
		final Rectangle darkScissors = new Rectangle();
		// The dark text is clipped to the filled region. With zero progress the fill width is 0,
		// and Math.max widens the region to 1.
		final Rectangle darkClipBounds = new Rectangle(edgeWidth, 0, Math.max(1, progressStatus.getWidth()), progressStatus.getHeight());
		KGroup darkLabelContainer = new KGroup() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				batch.flush();
				ScissorStack.calculateScissors(MainMenuScreen.this.stage.getCamera(), batch.getTransformMatrix(), darkClipBounds, darkScissors);
				ScissorStack.pushScissors(darkScissors);
				super.draw(batch, parentAlpha);
				batch.flush();
				ScissorStack.popScissors();
			}
		};

		KShaderLabel darkLabel = new KShaderLabel(progressLabel, 11f);
		darkLabel.setColor(new Color(0.2f, 0.2f, 0.2f, 1f));
		darkLabel.setPosition(labelX, ResolutionResolver.getProportionalY(0));
		darkLabelContainer.addActor(darkLabel);
		progressBar.addActor(darkLabelContainer);

		// Centres the bar horizontally using the background's width, since the overlays share its
		// size.
		progressBar.setPosition((ResolutionResolver.getScreenWidth() / 2f) - (progressBarBackground.getWidth() / 2f), ResolutionResolver.getProportionalY(140f));
		stage.addActor(progressBar);

		// Add name
		KShaderLabel nameLabel = new KShaderLabel(Main.game.getProfile().getStudent().getName(), 12f, Color.BLACK);
		// An alpha of 0.1 leaves the name only faintly visible.
		nameLabel.setColor(new Color(0.8f, 0.8f, 0.8f, 0.1f));
		nameLabel.setPropPosition(50, 20);
		stage.addActor(nameLabel);
	}

	private void addBackground() {
		setBackground(new KImage(Assets.getSpriteTextureRegion("mainmenu_backgrounds", "Universe_Bg")));
	}

	/**
	 * The fuzz selector takes the second slot from the right edge. A ship selector fills the third
	 * slot only when the profile can access Asteroidia.
	 */
	private void addUserSettings(final MainMenuGame mainMenuGame) {
		Student student = Main.game.getProfile().getStudent();
		KButton fuzzSelect = new KButton(Assets.getSpriteTextureRegion("common", "SelectFuzz_Button"), new KButton.KButtonListener() {
			@Override
			public void performAction() {
				mainMenuGame.getMenuLoader().load(MenuLoader.Screens.FUZZ_SELECT);
			}
		});
		// Each slot is one button width plus a 15 margin, counted from the right edge. For
		// example, a 1024 screen with an 80-wide button gives 1024 - 95*2 = 834.
		fuzzSelect
				.setPosition(ResolutionResolver.getScreenWidth() - (fuzzSelect.getWidth() + ResolutionResolver.getProportionalX(15f)) * 2f, ResolutionResolver.getProportionalY(15f));
		stage.addActor(fuzzSelect);

		KImage fuzzS = new KImage(Assets.getSpriteTextureRegion("fuzz", student.getFuzzData().getCurrentFuzz().getFuzzRollingTexture()));
		// Centres the icon horizontally. The y offset reuses the width difference, so the icon
		// sits centred in a square region, then lifted 10.
		fuzzS.setPropPosition((fuzzSelect.getPropWidth() - fuzzS.getPropWidth()) / 2f, (fuzzSelect.getPropWidth() - fuzzS.getPropWidth()) / 2f + 10f);
		fuzzSelect.addActor(fuzzS);

		if (Main.game.getProfile().canAccessAsteroidia()) {
			KButton shipSelect = new KButton(Assets.getSpriteTextureRegion("common", "SelectFuzz_Button"), new KButton.KButtonListener() {
				@Override
				public void performAction() {
					mainMenuGame.getMenuLoader().load(MenuLoader.Screens.SHIP_SELECT);
				}
			});
			// Uses fuzzSelect's width because both buttons share the same texture, which puts this
			// one a slot further left.
			shipSelect.setPosition(ResolutionResolver.getScreenWidth() - (fuzzSelect.getWidth() + ResolutionResolver.getProportionalX(15f)) * 3f,
					ResolutionResolver.getProportionalY(15f));
			stage.addActor(shipSelect);

			KImage shipS = new KImage(Assets.getSpriteTextureRegion("common", student.getShipData().getCurrentShip().getSmall()));
			shipS.setPropPosition((shipSelect.getPropWidth() - shipS.getPropWidth()) / 2f, (shipSelect.getPropWidth() - shipS.getPropWidth()) / 2f + 10f);
			shipSelect.addActor(shipS);
		}

		stage.addActor(new SettingsMenu());
	}

	private void addLogoutButton(final MainMenuGame mainMenuGame) {
		KButton logout = new KButton(Assets.getSpriteTextureRegion("common", "LogoutButton"), new KButton.KButtonListener() {
			@Override
			public void performAction() {
				mainMenuGame.getMenuLoader().load(MenuLoader.Screens.LOGOUT);
			}
		});
		logout.setPropPosition(ResolutionResolver.getWidth() - 100, 20);
		// The button is always built but is only added to the stage outside web builds.
		if (!K.isWeb) {
			stage.addActor(logout);
		}
	}

	private void addQuickplay(final MainMenuGame mainMenuGame) {
		KButton playButton = new KButton();
		playButton.addListener(new KButton.KButtonListener() {
			@Override
			public void performAction() {
				mainMenuGame.getMenuLoader().load(MenuLoader.Screens.QUICK_PLAY);
			}
		});

		// Add NinePatch background
		int ninePatchDistance = (int) ResolutionResolver.getProportionalX(2f);
		NinePatch valuePatch = new NinePatch(Assets.getSpriteTextureRegion("common", "SmallGreen"), ninePatchDistance, ninePatchDistance, ninePatchDistance,
				ninePatchDistance);
		NinePatchDrawable drawableValuePatch = new NinePatchDrawable(valuePatch);
		Image playButtonBackground = new Image(drawableValuePatch);
		playButton.addActor(playButtonBackground);

		// Add play
		KImage arrow = new KImage(Assets.getSpriteTextureRegion("mainmenu", "Universe_Play"));
		arrow.setPropPosition(200, 60);
		playButton.addActor(arrow);

		// Add play text
		KShaderLabel playText = new KShaderLabel("Play", 38f);
		playText.setPropPosition(15, 50);
		playButton.addActor(playText);

		// Current level
		Playlist playlist = Main.game.getProfile().getPlaylist();
		Level level = Main.game.getProfile().getQuickplayLevel();
		// With no quickplay level the label is empty rather than showing a number.
		String currentLevelLabel = level == null ? "" : "Current Level " + playlist.getDisplayNumberLevelForAbsoluteLevel(level);
		KShaderLabel currentLevel = new KShaderLabel(currentLevelLabel, 14f);
		currentLevel.setPropPosition(15, 10);
		playButton.addActor(currentLevel);

		// Size the button
		playButtonBackground.setSize(ResolutionResolver.getProportionalX(300f), ResolutionResolver.getProportionalY(150f));
		playButton.setSize(playButtonBackground.getWidth(), playButtonBackground.getHeight());
		playButton.centerAlign();
		// The y position is measured down from the top of the screen.
		playButton.setPosition(ResolutionResolver.getProportionalX(60f), ResolutionResolver.getScreenHeight() - ResolutionResolver.getProportionalY(180f));

		stage.addActor(playButton);
	}

	/**
	 * The three planets share one row at fixed x positions. The Asteroidia planet loads the BUBBLE
	 * screen.
	 */
	private void addPlanets(final MainMenuGame mainMenuGame) {
		float planetY = 343f;
		stage.addActor(new MenuPlanet("Universe_Smeeborg", "Smeeborg", "K - 5th grade", new MenuPlanet.MenuWorldButtonCallback() {
			@Override
			public void worldClicked() {
				mainMenuGame.getMenuLoader().load(MenuLoader.Screens.SMEEBORG);
			}
		}, 16f, planetY));

		stage.addActor(new MenuPlanet("Universe_Asteroidia", "Asteroidia", "3rd - 5th grade", new MenuPlanet.MenuWorldButtonCallback() {
			@Override
			public void worldClicked() {
				mainMenuGame.getMenuLoader().load(MenuLoader.Screens.BUBBLE);
			}
		}, 403f, planetY));

		stage.addActor(new MenuPlanet("Universe_BugWorld", "Bug World", "4th - 5th grade", new MenuPlanet.MenuWorldButtonCallback() {
			@Override
			public void worldClicked() {
				mainMenuGame.getMenuLoader().load(MenuLoader.Screens.BUG_WORLD);
			}
		}, 760f, planetY));

	}

}
