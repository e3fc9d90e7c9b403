/*
 * Stand-in for the music service the app talks to (JsonManager.URL): a small JDK HTTP server on a
 * loopback port. The app reaches it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the app keeps its own URL. It answers every path of the protocol from
 * the catalogue in stubs/musicservice/data.json, keeps what the app sends (comments, likes,
 * ring-back tone orders, suggestions, users) in memory, and serves the pictures in
 * stubs/musicservice/pics and the comment pictures uploaded to it.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=musicservice.MusicServer -Dport=8080
 */
package musicservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Loads data.json once, indexes its songs by id, and serves every request on one context: /pic/
 * and /upload/ return bytes, and each POST is parsed into fields and files and answered under the
 * instance lock, which also guards the stored state. A JSONException becomes a 500 with its text.
 */
public class MusicServer {

	public static final String HOST = "http://api.musicservice.example/";
	static final int PAGE_SIZE = 10;

	private final HttpServer server;
	private final File dir;
	private final JSONObject data;
	private final Map<String, JSONObject> songs = new HashMap<String, JSONObject>();
	private final Map<String, String> sids = new HashMap<String, String>();
	private final Map<String, String> numIds = new HashMap<String, String>();
	private final Map<String, Set<String>> tonesByImsi = new HashMap<String, Set<String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<String> suggestions = new ArrayList<String>();
	private int pushIndex;

	public MusicServer(File dir, int port) throws IOException, JSONException {
		this.dir = dir;
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
				StandardCharsets.UTF_8));
		JSONArray list = data.getJSONArray("songs");
		for (int i = 0; i < list.length(); i++) {
			// The map holds the same objects as data's songs array, so changes made through it,
			// such as likes and comments, are also seen by filter.
			songs.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<String> getSuggestions() {
		return new ArrayList<String>(suggestions);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/pic/")) {
				File file = new File(new File(dir, "pics"), new File(path).getName());
				send(ex, file.isFile() ? 200 : 404, "image/png", file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			} else if (path.startsWith("/upload/")) {
				byte[] body;
				synchronized (this) {
					body = uploads.get(new File(path).getName());
				}
				send(ex, body == null ? 404 : 200, "image/jpeg", body == null ? new byte[0] : body);
			} else if ("POST".equals(ex.getRequestMethod())) {
				Map<String, String> fields = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				readBody(ex, fields, files);
				JSONObject answer;
				synchronized (this) {
					answer = answer(path.substring(1), fields, files);
				}
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (JSONException e) {
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpServer there is no body, whereas 0 would mean chunked encoding.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The protocol: each path checks that its fields are there ("c":"1" when one is missing) and
	 * computes its answer from the catalogue and what was stored.
	 */
	JSONObject answer(String path, Map<String, String> f, Map<String, byte[]> files) throws JSONException {
		JSONObject a = new JSONObject();
		switch (path) {
		case "init":
			if (!has(f, "imei", "imsi", "macaddr", "brand", "platform", "screen", "location", "nettype")) {
				return fail();
			}
			init(f.get("uuid"), f.get("ver"), a);
			break;
		case "song/listbysearch":
			if (!has(f, "searchKey", "page")) {
				return fail();
			}
			String key = f.get("searchKey").toLowerCase();
			a.put("songList", page(filter(s -> s.getString("name").toLowerCase().contains(key)
					|| s.getString("singerName").toLowerCase().contains(key)), f.get("page")));
			break;
		case "song/listbytag":
			if (!has(f, "tagId", "page")) {
				return fail();
			}
			a.put("songList", page(filter(s -> contains(s.getJSONArray("tags"), f.get("tagId"))), f.get("page")));
			break;
		case "song/listbytopic":
			if (!has(f, "topicId", "page")) {
				return fail();
			}
			a.put("songList", page(filter(s -> contains(s.getJSONArray("topics"), f.get("topicId"))), f.get("page")));
			break;
		case "song/recommend":
			if (!has(f, "page")) {
				return fail();
			}
			a.put("songList", page(filter(s -> s.getBoolean("recommend")), f.get("page")));
			break;
		case "song/detail":
			JSONObject song = has(f, "songId") ? songs.get(f.get("songId")) : null;
			if (song == null) {
				return fail();
			}
			detail(song, a);
			break;
		case "user/comment":
			song = has(f, "nickname", "songId", "content") ? songs.get(f.get("songId")) : null;
			if (song == null) {
				return fail();
			}
			comment(song, f, files.get("icon"));
			break;
		case "user/like":
			song = has(f, "songId") ? songs.get(f.get("songId")) : null;
			if (song == null) {
				return fail();
			}
			song.put("likeNum", String.valueOf(Integer.parseInt(song.getString("likeNum")) + 1));
			a.put("likeNum", song.getString("likeNum"));
			break;
		case "crbt/check":
			if (!has(f, "imsi")) {
				return fail();
			}
			a.put("isOpen", tonesByImsi.containsKey(f.get("imsi")) ? "1" : "0");
			break;
		case "crbt/event":
			song = has(f, "songId", "imsi", "eventType") ? songs.get(f.get("songId")) : null;
			if (song == null) {
				return fail();
			}
			order(song, f.get("imsi"), f.get("eventType"), a);
			break;
		case "crbt/query":
			if (!has(f, "imsi")) {
				return fail();
			}
			JSONArray tones = new JSONArray();
			for (String copyrightId : mine(f.get("imsi"))) {
				tones.put(tone(songs.get(copyrightId.substring(1))));
			}
			a.put("toneInfoList", tones);
			break;
		case "crbt/delete":
			if (!has(f, "imsi", "copyrightId")) {
				return fail();
			}
			// For an unknown imsi, mine gives a fresh empty set, so the deletion reports "0" and
			// stores nothing.
			boolean deleted = mine(f.get("imsi")).remove(f.get("copyrightId"));
			a.put("isDelete", deleted ? "1" : "0");
			a.put("operResult", deleted ? "删除成功" : "没有该彩铃");
			break;
		case "song/gettag":
			if (!has(f, "time")) {
				return fail();
			}
			a.put("tagList", tags(f.get("time")));
			break;
		case "checkupdate":
			update(f.get("ver"), a);
			break;
		case "suggest":
			if (!has(f, "title", "content")) {
				return fail();
			}
			suggestions.add(f.get("content"));
			break;
		case "push":
			JSONArray pushes = data.getJSONArray("pushes");
			// Pushes rotate: with three entries, calls return entries 0, 1, 2, 0 and so on.
			JSONObject push = pushes.getJSONObject(pushIndex++ % pushes.length());
			for (String name : new String[] {"openType", "songId", "tagId", "openUrl", "picUrl"}) {
				a.put(name, push.getString(name));
			}
			break;
		default:
			return fail();
		}
		a.put("c", "0");
		return a;
	}

	private static JSONObject fail() throws JSONException {
		return new JSONObject().put("c", "1");
	}

	private static boolean has(Map<String, String> f, String... names) {
		for (String name : names) {
			if (f.get(name) == null) {
				return false;
			}
		}
		return true;
	}

	private void init(String uuid, String ver, JSONObject a) throws JSONException {
		if (uuid == null || "".equals(uuid)) {
			uuid = UUID.randomUUID().toString();
		}
		if (!sids.containsKey(uuid)) {
			sids.put(uuid, UUID.randomUUID().toString().substring(0, 8));
			// numIds count up from 100001 in first-init order, so the third new uuid gets 100003.
			numIds.put(uuid, String.valueOf(100001 + numIds.size()));
		}
		a.put("uuid", uuid);
		a.put("sid", sids.get(uuid));
		a.put("numId", numIds.get(uuid));
		update(ver, a);
		for (String name : new String[] {"updateWord", "startPic", "shareWord", "sharePic"}) {
			a.put(name, data.getString(name));
		}
		a.put("recommentActList", data.getJSONArray("banners"));
		a.put("recommentSongList", page(filter(s -> s.getBoolean("recommend")), "1"));
		JSONArray apps = new JSONArray();
		JSONArray all = data.getJSONArray("apps");
		for (int i = 0; i < all.length(); i++) {
			apps.put(all.getJSONObject(i));
		}
		a.put("recommentAppList", apps);
	}

	/**
	 * needUpdate is "1" when the app's version is older than the service's; init and checkupdate both send it.
	 */
	private void update(String ver, JSONObject a) throws JSONException {
		String serverVer = data.getString("version");
		a.put("needUpdate", ver != null && compareVersions(ver, serverVer) < 0 ? "1" : "0");
		a.put("serverVer", serverVer);
		a.put("downUrl", data.getString("downUrl"));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		// Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0" and "1.10" is newer
		// than "1.9".
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private interface SongFilter {
		boolean accept(JSONObject song) throws JSONException;
	}

	private List<JSONObject> filter(SongFilter filter) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("songs");
		for (int i = 0; i < all.length(); i++) {
			if (filter.accept(all.getJSONObject(i))) {
				list.add(all.getJSONObject(i));
			}
		}
		return list;
	}

	private static boolean contains(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Page p (from 1) of ten songs; a page past the end is empty.
	 */
	private static JSONArray page(List<JSONObject> list, String page) throws JSONException {
		int p = page.matches("\\d+") ? Integer.parseInt(page) : 1;
		JSONArray songList = new JSONArray();
		// Example: page 2 covers indexes 10 to 19, while page 0 starts at -10, where the i >= 0
		// check makes it empty.
		for (int i = (p - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < p * PAGE_SIZE; i++) {
			JSONObject s = list.get(i);
			JSONObject item = new JSONObject();
			for (String name : new String[] {"id", "name", "singerId", "singerName", "icon"}) {
				item.put(name, s.getString(name));
			}
			songList.put(item);
		}
		return songList;
	}

	private static void detail(JSONObject song, JSONObject a) throws JSONException {
		a.put("songId", song.getString("id"));
		a.put("songName", song.getString("name"));
		for (String name : new String[] {"singerName", "playUrl", "singerPic", "price", "likeNum", "shareWord", "sharePic"}) {
			a.put(name, song.getString(name));
		}
		a.put("commentList", song.getJSONArray("comments"));
	}

	private void comment(JSONObject song, Map<String, String> f, byte[] icon) throws JSONException {
		JSONArray comments = song.getJSONArray("comments");
		String id = String.valueOf(uploads.size() + 1);
		String iconUrl = "";
		if (icon != null && icon.length > 0) {
			uploads.put(id + ".jpg", icon);
			iconUrl = HOST + "upload/" + id + ".jpg";
		}
		comments.put(new JSONObject().put("id", id).put("nickname", f.get("nickname")).put("icon", iconUrl)
				.put("content", f.get("content"))
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	private Set<String> mine(String imsi) {
		Set<String> tones = tonesByImsi.get(imsi);
		return tones == null ? new LinkedHashSet<String>() : tones;
	}

	/**
	 * eventType 2 orders the song's tone for the imsi; a second order of the same tone is refused.
	 */
	private void order(JSONObject song, String imsi, String eventType, JSONObject a) throws JSONException {
		String copyrightId = "T" + song.getString("id");
		if (!"2".equals(eventType)) {
			a.put("isOrder", "0");
			a.put("operResult", "不支持的操作");
			return;
		}
		if (!tonesByImsi.containsKey(imsi)) {
			tonesByImsi.put(imsi, new LinkedHashSet<String>());
		}
		boolean added = tonesByImsi.get(imsi).add(copyrightId);
		a.put("isOrder", added ? "1" : "0");
		a.put("operResult", added ? "订购成功" : "您已订购过该彩铃");
	}

	private JSONObject tone(JSONObject song) throws JSONException {
		return new JSONObject().put("copyrightId", "T" + song.getString("id"))
				.put("toneName", song.getString("name")).put("singerName", song.getString("singerName"))
				.put("price", String.valueOf(Integer.parseInt(song.getString("price")) * 100))
				.put("toneValidDay", data.getString("toneValidDay"))
				.put("tonePreListenAddress", song.getString("playUrl"));
	}

	/**
	 * Eight tags starting at a place that moves with the time value, so each shake differs.
	 */
	private JSONArray tags(String time) throws JSONException {
		JSONArray all = data.getJSONArray("tags");
		int t = time.matches("\\d+") ? Integer.parseInt(time) : 0;
		JSONArray list = new JSONArray();
		for (int i = 0; i < 8; i++) {
			// Example with 20 tags and time 5: indexes 15 to 19, then 0 to 2.
			list.put(all.getJSONObject((t * 3 + i) % all.length()));
		}
		return list;
	}

	private static void readBody(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files)
			throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
			return;
		}
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("port", args.length > 0 ? args[0] : "8080"));
		MusicServer server = new MusicServer(new File("stubs/musicservice"), port);
		server.start();
		System.out.println("music service stand-in on 127.0.0.1:" + server.getPort());
	}
}
