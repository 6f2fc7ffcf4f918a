// A stand-in, not the real service: one local server in place of three the game can't reach here.
// - the game's web API (api_url, e.g. http://127.0.0.1:8765/v1/): version, playlists, students,
//   level results, classes, leads and registrations (see data/API.java);
// - its analytics endpoint (mixpanel_url, e.g. http://127.0.0.1:8765/track?data=<base64 JSON>);
// - the crash-report store endpoint of its Sentry DSN (raven posts to /api/<project>/store/).
// It stores what it is sent in a JSON data file and answers from it. When the data file does not
// exist yet, it starts from stubs/seed.json. The playlist is the bundled src/main/resources/giant.json.
// JDK only. Run from the project root: java stubs/StandInServer.java <port> <data-file>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;

public class StandInServer {

	static final String API = "/v1/";
	static final Path PLAYLIST = Path.of("src/main/resources/giant.json"), SEED = Path.of("stubs/seed.json");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	// Fields the server keeps for itself: a game's PUT or POST does not overwrite them.
	static final Set<String> SERVER_FIELDS = Set.of("id", "klass_id", "teacher_id", "is_teacher", "created_at", "updated_at", "lessons", "teacher", "playlist_setting");
	static final List<String> LEVEL_COUNTS = List.of("collected_coins", "number_of_failures", "number_of_wins", "score", "star_count", "attempts");

	static Path dataFile;
	static Map<String, Object> data;

	record Reply(int status, Object body) {}

	public static void main(String[] args) throws Exception {
		dataFile = Path.of(args[1]);
		data = obj(parse(Files.readString(Files.exists(dataFile) ? dataFile : SEED)));
		save();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", StandInServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + "/, data in " + dataFile);
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			Map<String, String> query = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				// a raw plus stays a plus, as base64 data may come in the query unencoded
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
				}
			}
			synchronized (StandInServer.class) {
				reply = route(method, path, query, new String(body, StandardCharsets.UTF_8));
				if (reply == null) {
					reply = new Reply(404, Map.of("error", "not found"));
				} else if (!(method.equals("GET") && path.startsWith(API))) {
					save();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(400, Map.of("error", String.valueOf(e)));
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status());
		byte[] out = json(reply.body(), null).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(reply.status(), out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static Reply route(String method, String path, Map<String, String> query, String body) throws IOException {
		if (path.equals("/track")) {
			Map<String, Object> event = obj(parse(new String(Base64.getDecoder().decode(query.get("data")), StandardCharsets.UTF_8)));
			list("analytics").add(received(event));
			return new Reply(200, 1L);
		}
		// No X-Sentry-Auth header or key is checked here, and any project in the path is taken,
		// whereas a Sentry server rejects a store request that has no key it knows.
		if (method.equals("POST") && path.matches("/api/[^/]+/store/?")) {
			// raven sends the event JSON deflated and base64'd unless its DSN turns compression off
			String text = body.trim();
			if (!text.startsWith("{")) {
				text = new String(new InflaterInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text))).readAllBytes(), StandardCharsets.UTF_8);
			}
			Map<String, Object> report = new LinkedHashMap<>();
			report.put("project", path.split("/")[2]);
			report.put("event", parse(text));
			list("crash_reports").add(received(report));
			return new Reply(200, Map.of("id", String.valueOf(obj(report.get("event")).get("event_id"))));
		}
		if (!path.startsWith(API)) {
			return null;
		}
		String[] parts = path.substring(API.length()).split("/");
		String id = parts.length > 1 ? parts[1] : null;
		if (id != null) {
			parts[1] = "{id}";
		}
		switch (method + " " + String.join("/", parts)) {
		case "GET version": {
			Map<String, Object> playlist = playlist();
			Map<String, Object> version = new LinkedHashMap<>();
			version.put("version", data.get("version"));
			version.put("playlist_id", playlist == null ? "none" : String.valueOf(playlist.get("id")));
			return new Reply(200, version);
		}
		case "GET playlists": {
			Map<String, Object> playlist = playlist();
			return playlist == null ? null : new Reply(200, playlist);
		}
		case "GET students": {
			Map<String, Object> student = find(map("students"), "student_code", query.get("student_code"), false);
			if (student == null) {
				return null;
			}
			Map<String, Object> out = new LinkedHashMap<>(student);
			if ("true".equals(query.get("include_lessons"))) {
				out.put("lessons", new ArrayList<>(obj(map("levels").getOrDefault(student.get("id"), Map.of())).values()));
			}
			if ("true".equals(query.get("include_teacher")) && map("teachers").get(student.get("teacher_id")) != null) {
				out.put("teacher", map("teachers").get(student.get("teacher_id")));
			}
			Map<String, Object> klass = obj(map("klasses").get(student.get("klass_id")));
			if ("true".equals(query.get("include_playlist_setting")) && klass != null && klass.get("playlist_setting") != null) {
				out.put("playlist_setting", klass.get("playlist_setting"));
			}
			return new Reply(200, out);
		}
		case "POST students":
		case "PUT students/{id}": {
			Map<String, Object> sent = obj(parse(body));
			Map<String, Object> student = student(id != null ? id : (String) sent.get("id"));
			sent.forEach((key, value) -> {
				if (!SERVER_FIELDS.contains(key)) {
					student.put(key, value);
				}
			});
			student.put("updated_at", now());
			return new Reply(id == null ? 201 : 200, student);
		}
		case "POST students/{id}/lessons": {
			String studentId = resolve(id);
			Map<String, Object> sent = obj(parse(body));
			if (studentId == null || sent.get("lesson_number") == null) {
				return studentId == null ? null : new Reply(400, Map.of("error", "lesson_number is required"));
			}
			long number = num(sent.get("lesson_number"));
			Map<String, Object> levels = obj(map("levels").computeIfAbsent(studentId, k -> new LinkedHashMap<>()));
			Map<String, Object> level = obj(levels.computeIfAbsent(String.valueOf(number), k -> record(newId("l", Map.of()))));
			// the best of what this level has had: the counts only grow and a first win stays
			for (String key : LEVEL_COUNTS) {
				level.put(key, Math.max(num(level.get(key)), num(sent.get(key))));
			}
			level.put("student_id", studentId);
			level.put("lesson_number", number);
			level.putIfAbsent("first_won", sent.get("first_won"));
			level.put("updated_at", now());
			return new Reply(200, level);
		}
		case "GET klasses": {
			Map<String, Object> klass = find(map("klasses"), "klass_code", query.getOrDefault("klass_code", "").trim(), true);
			if (klass == null) {
				return null;
			}
			Map<String, Object> out = new LinkedHashMap<>(klass);
			out.remove("playlist_setting");
			if ("true".equals(query.get("include_teacher"))) {
				out.put("teacher", map("teachers").get(klass.get("teacher_id")));
			}
			if ("true".equals(query.get("include_students"))) {
				out.put("students", map("students").values().stream().filter(s -> klass.get("id").equals(obj(s).get("klass_id"))).toList());
			}
			return new Reply(200, out);
		}
		case "POST lead":
			list("leads").add(received(obj(parse(body))));
			return new Reply(200, Map.of());
		case "POST simple_register":
			list("registrations").add(received(obj(parse(body))));
			return new Reply(200, Map.of());
		default:
			return null;
		}
	}

	/**
	 * The stored student for an id the game sent, made if there is none: a temp id (or none) gets a
	 * new id and is remembered as its alias, any other id is kept.
	 */
	static Map<String, Object> student(String sentId) {
		String id = resolve(sentId);
		if (id == null) {
			id = sentId == null || sentId.contains("temp") ? newId("s", map("students")) : sentId;
			if (!id.equals(sentId) && sentId != null) {
				map("temp_ids").put(sentId, id);
			}
			map("students").put(id, record(id));
		}
		return obj(map("students").get(id));
	}

	static String resolve(String id) {
		return id == null || map("students").containsKey(id) ? id : (String) map("temp_ids").get(id);
	}

	static Map<String, Object> record(String id) {
		Map<String, Object> record = new LinkedHashMap<>();
		record.put("id", id);
		record.put("created_at", now());
		return record;
	}

	static String newId(String prefix, Map<String, Object> taken) {
		String id;
		do {
			long next = num(data.get("next_id"));
			data.put("next_id", next + 1);
			id = prefix + next;
		} while (taken.containsKey(id));
		return id;
	}

	static Map<String, Object> find(Map<String, Object> records, String key, String value, boolean ignoreCase) {
		for (Object record : records.values()) {
			Object has = obj(record).get(key);
			if (value != null && has != null && (ignoreCase ? value.equalsIgnoreCase(has.toString()) : value.equals(has))) {
				return obj(record);
			}
		}
		return null;
	}

	/**
	 * The bundled playlist, read at each request; null when absent. One without an id gets its
	 * text's checksum, so a changed file gets a new id and the game's cached copy is replaced.
	 */
	static Map<String, Object> playlist() throws IOException {
		if (!Files.exists(PLAYLIST)) {
			return null;
		}
		CRC32 crc = new CRC32();
		crc.update(Files.readAllBytes(PLAYLIST));
		Map<String, Object> playlist = obj(parse(Files.readString(PLAYLIST)));
		playlist.putIfAbsent("id", Long.toHexString(crc.getValue()));
		return playlist;
	}

	static Map<String, Object> received(Map<String, Object> entry) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("received_at", now());
		out.putAll(entry);
		return out;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static long num(Object o) {
		return o == null ? 0 : o instanceof Number n ? n.longValue() : Long.parseLong(o.toString());
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o) {
		return (Map<String, Object>) o;
	}

	static Map<String, Object> map(String key) {
		return obj(data.computeIfAbsent(key, k -> new LinkedHashMap<>()));
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(String key) {
		return (List<Object>) data.computeIfAbsent(key, k -> new ArrayList<>());
	}

	static void save() throws IOException {
		Path tmp = dataFile.resolveSibling(dataFile.getFileName() + ".tmp");
		Files.writeString(tmp, json(data, "\n") + "\n");
		Files.move(tmp, dataFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	// A small JSON reader: objects keep their key order, a repeated key keeps its last value, whole
	// numbers are Longs.
	static Object parse(String text) {
		int[] at = {0};
		Object value = value(text, at);
		if (skip(text, at) < text.length()) {
			throw new IllegalArgumentException("text after the JSON value at " + at[0]);
		}
		return value;
	}

	static int skip(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
		return at[0];
	}

	static void expect(String s, int[] at, char c) {
		if (s.charAt(skip(s, at)) != c) {
			throw new IllegalArgumentException("expected " + c + " at " + at[0]);
		}
		at[0]++;
	}

	static Object value(String s, int[] at) {
		char c = s.charAt(skip(s, at));
		if (c == '{' || c == '[') {
			boolean isObject = c == '{';
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			at[0]++;
			if (s.charAt(skip(s, at)) != (isObject ? '}' : ']')) {
				do {
					if (isObject) {
						Object key = value(s, at);
						expect(s, at, ':');
						map.put((String) key, value(s, at));
					} else {
						list.add(value(s, at));
					}
				} while (s.charAt(skip(s, at)) == ',' && ++at[0] > 0);
			}
			expect(s, at, isObject ? '}' : ']');
			return isObject ? map : list;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (at[0]++; (c = s.charAt(at[0]++)) != '"'; ) {
				if (c == '\\') {
					c = s.charAt(at[0]++);
					c = switch (c) {
					case 'n' -> '\n';
					case 't' -> '\t';
					case 'r' -> '\r';
					case 'b' -> '\b';
					case 'f' -> '\f';
					case 'u' -> (char) Integer.parseInt(s.substring(at[0], at[0] += 4), 16);
					default -> c;
					};
				}
				b.append(c);
			}
			return b.toString();
		}
		int start = at[0];
		while (at[0] < s.length() && ",:]} \t\r\n".indexOf(s.charAt(at[0])) < 0) {
			at[0]++;
		}
		String word = s.substring(start, at[0]);
		switch (word) {
		case "true": return true;
		case "false": return false;
		case "null": return null;
		default: return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
		}
	}

	/** JSON text of a value; newline null writes it on one line, else each object entry gets a line. */
	static String json(Object value, String newline) {
		if (value instanceof Map<?, ?> || value instanceof List<?>) {
			boolean isObject = value instanceof Map<?, ?>;
			String inner = newline == null || !isObject ? null : newline + "\t";
			StringBuilder b = new StringBuilder();
			for (Object item : isObject ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
				b.append(b.length() > 0 ? "," : "").append(inner == null ? "" : inner);
				b.append(item instanceof Map.Entry<?, ?> e ? quote(String.valueOf(e.getKey())) + ":" + json(e.getValue(), inner) : json(item, inner));
			}
			return (isObject ? "{" : "[") + b + (b.length() > 0 && inner != null ? newline : "") + (isObject ? "}" : "]");
		}
		return value instanceof String s ? quote(s) : String.valueOf(value);
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return b.append('"').toString();
	}
}
