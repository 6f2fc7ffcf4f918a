package com.brivomex.kodable.game.profileselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.data.API;
import com.brivomex.kodable.gfx.dialogs.ProxySettingsDialog;

/**
 * With no connection, adding a player by code offers the proxy settings; the settings saved there
 * are kept on the device, shown again, and every request goes through the proxy with its
 * credentials.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoConnectionTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().pref("analytics", "launched", "true").pref("profile_selection", "class_mode", "false").start();
		game.waitForScreen(ProfileSelectionScreen.class);
		game.click(game.button("Login_StudentPlusButton"));
		game.click(game.button("Login_AddStudentCode"));
	}

	@Test
	public void a_aCodeThatCanNotBeLookedUpOfflineShowsTheNoInternetDialog() {
		game.setApiUrl("http://127.0.0.1:9/v1/");
		download("qqq1234");
		game.waitUntil(() -> game.shows("You need to be connected"), 20);
		assertFalse(game.shows("was not found"));
	}

	@Test
	public void b_proxySettingsAreKeptShownAgainAndEachRequestGoesThroughTheProxy() throws Exception {
		int port;
		try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			game.click(game.textButton("Open proxy settings\n(Advanced)"));
			List<Actor> fields = dialogFields();
			port = proxy.getLocalPort();
			String[] typed = { "127.0.0.1", "" + port, "teacher", "s3cret" };
			for (int i = 0; i < typed.length; i++)
				game.type(fields.get(i), typed[i]);
			game.click(game.textButton("Save Settings"));
			game.waitUntil(() -> game.all(a -> a instanceof ProxySettingsDialog).isEmpty(), 10);

			// the proxy is not used for a local address, so the server is named by a host name
			game.setApiUrl("http://api.example.test/v1/");
			CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> head(proxy));
			download("qqq1234");
			String head = request.get(20, TimeUnit.SECONDS);
			assertTrue(head, head.startsWith("GET http://api.example.test/v1/students?student_code=qqq1234"));
			assertTrue(head, head.contains("\nProxy-Authorization: Basic "
					+ Base64.getEncoder().encodeToString("teacher:s3cret".getBytes(StandardCharsets.UTF_8))));

			// an https request tunnels through the proxy: no header of it may reach the server, and
			// the credentials answer the proxy's challenge
			Net.HttpRequest secure = new Net.HttpRequest(Net.HttpMethods.GET);
			secure.setUrl("https://api.example.test/v1/");
			game.onRender(() -> {
				API.setRequestProxySettings(secure);
				return null;
			});
			assertFalse(secure.getHeaders().containsKey("Proxy-Authorization"));
			PasswordAuthentication answer = Authenticator.requestPasswordAuthentication("127.0.0.1", null, port, "http", "", "basic", null, Authenticator.RequestorType.PROXY);
			assertEquals("teacher s3cret", answer.getUserName() + " " + new String(answer.getPassword()));
		}
		game.waitUntil(() -> game.shows("You need to be connected"), 20);
		game.click(game.textButton("Open proxy settings\n(Advanced)"));
		List<Actor> shown = dialogFields();
		assertEquals("127.0.0.1 " + port, game.onRender(() -> ((TextField) shown.get(0)).getText() + " " + ((TextField) shown.get(1)).getText()));

		// what the next start reads
		Properties stored = new Properties();
		stored.loadFromXML(Files.newInputStream(new File(game.prefsDir, "proxy").toPath()));
		assertEquals("127.0.0.1 teacher s3cret", stored.getProperty("host") + " " + stored.getProperty("username") + " " + stored.getProperty("password"));
	}

	/** The server, port, user name and password fields of the proxy settings dialog. */
	static List<Actor> dialogFields() {
		Actor dialog = game.find(d -> d instanceof ProxySettingsDialog);
		return game.all(a -> a instanceof TextField && a.isDescendantOf(dialog));
	}

	/** Types the code into the code dialog and presses Download. */
	static void download(String code) {
		List<Actor> fields = game.all(a -> a instanceof TextField);
		game.type(fields.get(fields.size() - 1), code);
		game.click(game.textButton("Download"));
	}

	/** The head of the first request the proxy is sent; the connection is then dropped. */
	static String head(ServerSocket proxy) {
		try (Socket s = proxy.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			StringBuilder head = new StringBuilder();
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
				head.append(line).append('\n');
			return head.toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
