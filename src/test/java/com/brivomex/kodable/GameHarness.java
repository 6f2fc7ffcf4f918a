package com.brivomex.kodable;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.brivomex.kodable.data.API;
import com.brivomex.kodable.desktop.DesktopLauncher;
import com.brivomex.kodable.game.mainmenu.MainMenuScreen;
import com.brivomex.kodable.game.profileselection.ProfileSelectionScreen;
import com.brivomex.kodable.main.K;

/**
 * Runs the real game in this JVM (a window under Xvfb), started as the desktop start starts it,
 * with its preferences in a fresh folder, and acts on the stage as a user would. Surefire gives
 * each test class its own JVM, so each class starts one game.
 */
public class GameHarness {

	public final File prefsDir;
	private final PlatformParams params = DesktopLauncher.params();

	public GameHarness() throws Exception {
		prefsDir = Files.createTempDirectory("prefs").toFile();
		standIn();
	}

	private static Process standIn;

	/**
	 * Starts the stand-in server (stubs/) on kodable.props' address when nothing answers there, with
	 * a data file of its own, for as long as this JVM runs.
	 */
	static synchronized void standIn() throws Exception {
		int port = new URL(K.api_url).getPort();
		if (standIn != null || accepts(port))
			return;
		standIn = startStandIn(port, Files.createTempDirectory("standin"));
		Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
	}

	/** Starts the stand-in server on the port, its data file and log in the folder, and waits until it answers. */
	public static Process startStandIn(int port, Path dir) throws Exception {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandInServer.java", "" + port, dir.resolve("data.json").toString())
				.redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile()).start();
		for (long end = System.currentTimeMillis() + 60000; !accepts(port); Thread.sleep(100))
			if (System.currentTimeMillis() > end || !server.isAlive())
				fail("the stand-in server did not start: " + Files.readString(dir.resolve("server.log")));
		return server;
	}

	/** Writes a preference before the game starts, as an earlier run would have left it. */
	public GameHarness pref(String store, String key, String value) throws Exception {
		File f = new File(prefsDir, store);
		Properties p = new Properties();
		if (f.exists())
			p.loadFromXML(Files.newInputStream(f.toPath()));
		p.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(f)) {
			p.storeToXML(out, null);
		}
		return this;
	}

	public static boolean accepts(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public GameHarness start() {
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(1024, 768);
		config.setPreferencesConfig(prefsDir.getAbsolutePath() + "/", FileType.Absolute);
		Thread t = new Thread(() -> new Lwjgl3Application(new Main(params), config), "game");
		t.setDaemon(true);
		t.start();
		waitUntil(() -> Main.game != null && Main.game.getScreen() != null, 30);
		return this;
	}

	/** Runs on the render thread and returns its result. */
	public <T> T onRender(Callable<T> c) {
		CompletableFuture<T> f = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable e) {
				f.completeExceptionally(e);
			}
		});
		try {
			return f.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public void waitUntil(Callable<Boolean> condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			try {
				if (Boolean.TRUE.equals(condition.call()))
					return;
				Thread.sleep(100);
			} catch (Exception e) {
				// not ready yet
			}
		}
		fail("timed out waiting");
	}

	@SuppressWarnings("unchecked")
	public <T extends KScreen> T waitForScreen(Class<T> type) {
		waitUntil(() -> type.isInstance(Main.game.getScreen()), 30);
		// the new screen's first frames pass before the test acts on it
		pause(500);
		return (T) Main.game.getScreen();
	}

	public void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public Stage stage() {
		return ((KScreen) Main.game.getScreen()).getStage();
	}

	public List<Actor> all(Predicate<Actor> match) {
		return onRender(() -> {
			List<Actor> found = new ArrayList<>();
			collect(stage().getRoot(), match, found);
			return found;
		});
	}

	public static void collect(Actor a, Predicate<Actor> match, List<Actor> found) {
		if (match.test(a))
			found.add(a);
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				collect(c, match, found);
	}

	public Actor find(Predicate<Actor> match) {
		waitUntil(() -> !all(match).isEmpty(), 10);
		return all(match).get(0);
	}

	/** The atlas region an image shows, or null. */
	public static String region(Actor a) {
		if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion)
			return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion()).name;
		return null;
	}

	/** The group whose first image shows that atlas region, such as a KButton. */
	public Actor button(String regionName) {
		return find(a -> a instanceof Group && ((Group) a).hasChildren()
				&& regionName.equals(region(((Group) a).getChildren().first())));
	}

	public Actor textButton(String text) {
		return find(a -> a instanceof TextButton && text.equals(((TextButton) a).getText().toString()));
	}

	public boolean shows(String text) {
		return !all(a -> a instanceof Label && ((Label) a).getText().toString().contains(text)).isEmpty();
	}

	/**
	 * Touches the middle of the actor, down and up, through the stage, once it has come to rest
	 * where a touch reaches it (up to 3 seconds: a blocked control is touched all the same).
	 */
	public void click(Actor a) {
		Vector2 last = null;
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; pause(100)) {
			Vector2 now = onRender(() -> a.getStage() == null ? null
					: a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
			if (now != null && now.equals(last) && onRender(() -> {
				Actor hit = a.getStage().hit(now.x, now.y, true);
				return hit != null && hit.isDescendantOf(a);
			}))
				break;
			last = now;
		}
		onRender(() -> {
			Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
			a.getStage().stageToScreenCoordinates(v);
			a.getStage().touchDown((int) v.x, (int) v.y, 0, 0);
			a.getStage().touchUp((int) v.x, (int) v.y, 0, 0);
			return null;
		});
		pause(300);
	}

	/** Types into the text field as a user would, replacing what it held. */
	public void type(Actor field, String text) {
		onRender(() -> {
			((TextField) field).setText(text);
			return null;
		});
	}

	/** Solves the adults-only number pad ("a - ? = b") on screen and submits it. */
	public void answerNumberPad() {
		Actor question = find(a -> a instanceof Label && "?".equals(((Label) a).getText().toString()));
		int answer = onRender(() -> {
			Group problem = question.getParent();
			return Integer.parseInt(((Label) problem.getChildren().get(0)).getText().toString())
					- Integer.parseInt(((Label) problem.getChildren().get(4)).getText().toString());
		});
		click(textButton(answer + ""));
		click(textButton("Submit"));
	}

	/** Waits for the dialog that tells this and accepts it. */
	public void ok(String message) {
		waitUntil(() -> shows(message), 10);
		click(textButton("OK"));
		waitUntil(() -> !shows(message), 10);
	}

	/** Points the running game's web API elsewhere: API copies K.api_url when it is made. */
	public void setApiUrl(String url) {
		onRender(() -> {
			K.setApiUrl(url);
			return new API();
		});
	}

	/** A request straight to the stand-in server's web API, as another device would make it. */
	public static String http(String method, String path, String body) throws Exception {
		standIn();
		HttpURLConnection c = (HttpURLConnection) new URL(K.api_url + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Starts the game on this device's player list and creates a player there; ends on the main menu. */
	public GameHarness startAsNewPlayer(String name) throws Exception {
		return startAddingPlayer("Login_NewProfile", name, "Create Player");
	}

	/** Starts the game on this device's player list and adds a player by its code; ends on the main menu. */
	public GameHarness startAsPlayer(String code) throws Exception {
		return startAddingPlayer("Login_AddStudentCode", code, "Download");
	}

	private GameHarness startAddingPlayer(String choice, String text, String submit) throws Exception {
		pref("analytics", "launched", "true").pref("profile_selection", "class_mode", "false").start();
		waitForScreen(ProfileSelectionScreen.class);
		click(button("Login_StudentPlusButton"));
		click(button(choice));
		List<Actor> fields = all(a -> a instanceof TextField);
		type(fields.get(fields.size() - 1), text);
		click(textButton(submit));
		waitForScreen(MainMenuScreen.class);
		return this;
	}
}
