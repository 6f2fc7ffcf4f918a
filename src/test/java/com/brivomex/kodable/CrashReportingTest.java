package com.brivomex.kodable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.desktop.DesktopLauncher;
import com.brivomex.kodable.main.K;

/**
 * An uncaught exception in the running desktop start is reported through AndroidCrashReporting to
 * the stand-in server before the program exits. The handler ends its process, so the start runs in
 * a child process, reporting to a stand-in server of its own whose data file the test reads.
 */
public class CrashReportingTest {

	@Test
	public void anUncaughtExceptionIsReportedBeforeTheProgramExits() throws Exception {
		Path dir = Files.createTempDirectory("crash");
		String java = System.getProperty("java.home") + "/bin/java";
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process server = GameHarness.startStandIn(port, dir);
		try {
			String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
			Process start = new ProcessBuilder(java, "-Duser.home=" + dir, "-cp", cp, CrashReportingTest.class.getName(),
					"http://public:secret@127.0.0.1:" + port + "/1").redirectErrorStream(true)
					.redirectOutput(dir.resolve("start.log").toFile()).start();
			boolean exited = start.waitFor(90, TimeUnit.SECONDS);
			start.destroyForcibly();
			assertTrue(exited);
			assertEquals(0, start.exitValue());
			String data = Files.readString(dir.resolve("data.json"));
			assertTrue(data, data.contains("\"message\":\"crash test\"") && data.contains("\"culprit\":\"java.lang.IllegalStateException\""));
		} finally {
			server.destroy();
		}
	}

	/**
	 * The README's start runs the game in a java process of its own, so a crash at start (a damaged
	 * players file) reaches the game's crash handler, which reports it and ends the program with
	 * status 0, rather than the build tool's own handler failing the build.
	 */
	@Test
	public void theReadmeStartRunsTheGameWithItsOwnCrashHandler() throws Exception {
		Path home = Files.createTempDirectory("home");
		GameHarness prefs = new GameHarness();
		prefs.pref("analytics", "launched", "true").pref("students", "bad1", "{\"id\":\"bad1\",\"name\":\"Broken\",\"student_code\":[1,2");
		Files.move(prefs.prefsDir.toPath(), home.resolve(".prefs"));
		ProcessBuilder readme = new ProcessBuilder("mvn", "-q", "-B", "-Dmaven.repo.local=" + System.getProperty("user.home") + "/.m2/repository", "exec:exec")
				.redirectErrorStream(true).redirectOutput(home.resolve("start.log").toFile());
		// the game's preferences go in this home; the build tool keeps its own repository
		readme.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home);
		Process start = readme.start();
		boolean exited = start.waitFor(180, TimeUnit.SECONDS);
		start.destroyForcibly();
		String log = Files.readString(home.resolve("start.log"));
		assertTrue(log, exited);
		assertEquals(log, 0, start.exitValue());
		assertTrue(log, log.contains("SerializationException"));
	}

	/** The desktop start with its reports sent to the given address, crashing once it shows a screen. */
	public static void main(String[] args) {
		K.sentry_dsn = args[0];
		Thread crash = new Thread(() -> {
			while (Main.game == null || Main.game.getScreen() == null)
				LockSupport.parkNanos(100_000_000);
			Gdx.app.postRunnable(() -> {
				throw new IllegalStateException("crash test");
			});
		});
		crash.setDaemon(true);
		crash.start();
		DesktopLauncher.main(args);
	}
}
