// The replacement for the app's own server, for the tests and the start command: plain Java on
// the JDK's com.sun.net.httpserver, bound to 127.0.0.1:PORT, the port that R.raw.config's app_url
// names. Its data starts from seed.json beside it; what the app writes is kept in memory.
//
//   POST /api                 the operations of BaseService's envelope (cmd, head, body)
//   GET  /img/<name>.png      a placeholder picture, one colour per name
//   GET  /page/<name>         a plain page (links, news, products)
//   GET  /oauth/authorize     the weibo sign-in page; POST it with a name and it sends the
//                             browser to /oauth/done?access_token=..&expires_in=..&uid=..&name=..
package cn.obrodex.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReplacementServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	private static final int PAGE = 10;
	private static HttpServer server;

	private static JSONObject seed;
	private static List<JSONObject> comments, replies, members, pushes;
	/** sign-in tokens: token -> {name, expires (s)} */
	private static Map<String, JSONObject> tokens;
	/** what each device has been given: mac -> push ids */
	private static Map<String, Set<Integer>> delivered;
	/** the weibo posts that reached the weibo endpoint */
	public static List<JSONObject> weiboPosts;

	/** Starts it once (a second call finds it running) with the seed data. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", ReplacementServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Back to the seed data. */
	public static synchronized void reset() {
		try (InputStream in = ReplacementServer.class.getResourceAsStream("seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", BASE));
			comments = list(seed.getJSONArray("comments"));
			replies = list(seed.getJSONArray("replies"));
			members = list(seed.getJSONArray("members"));
			pushes = list(seed.getJSONArray("pushes"));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e.getMessage(), e);
		}
		tokens = new HashMap<>();
		delivered = new HashMap<>();
		weiboPosts = new ArrayList<>();
	}

	/** The newest version, as the update check will give it. */
	public static synchronized void setVersionCode(int code) throws JSONException {
		seed.getJSONObject("version").put("versionCode", String.valueOf(code));
	}

	/** A sign-in token for that name, valid for seconds (negative: already expired). */
	public static synchronized String issueToken(String name, long seconds) throws JSONException {
		String token = UUID.randomUUID().toString();
		tokens.put(token, new JSONObject().put("name", name).put("expires", now() + seconds));
		return token;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	/** the largest id so far plus one */
	private static int nextId(List<JSONObject> rows) {
		int id = 0;
		for (JSONObject o : rows) {
			id = Math.max(id, o.optInt("id"));
		}
		return id + 1;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			byte[] in = ex.getRequestBody().readAllBytes();
			if (path.equals("/api")) {
				JSONObject answer;
				synchronized (ReplacementServer.class) {
					answer = api(new JSONObject(new String(in, StandardCharsets.UTF_8)));
				}
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				// ads are wide strips; the others 120 x 90
				int w = path.startsWith("/img/foot") || path.startsWith("/img/banner") ? 320 : 120;
				send(ex, 200, "image/png", png(path.hashCode(), w, path.startsWith("/img/foot") ? 48 : w == 320 ? 120 : 90));
			} else if (path.startsWith("/page/")) {
				String name = path.substring(6);
				send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
						+ name + "</h1><p>Minevo</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/oauth/authorize") && ex.getRequestMethod().equals("POST")) {
				// Any non-empty name signs in here, with no password asked or checked, unlike
				// Weibo's own authorize page, which only issues a token once the account's
				// password has been accepted.
				Map<String, String> form = form(new String(in, StandardCharsets.UTF_8));
				String name = form.getOrDefault("name", "");
				if (name.isEmpty()) {
					send(ex, 400, "text/plain", "name?".getBytes(StandardCharsets.UTF_8));
					return;
				}
				JSONObject member;
				String token;
				synchronized (ReplacementServer.class) {
					token = issueToken(name, 86400);
					member = member(form.getOrDefault("type", "sina"), name, name);
				}
				ex.getResponseHeaders().add("Location", BASE + "oauth/done?access_token=" + token + "&expires_in=86400&uid="
						+ member.getString("weibo_user_id") + "&name=" + URLEncoder.encode(name, "UTF-8"));
				send(ex, 302, "text/plain", new byte[0]);
			} else if (path.equals("/oauth/authorize")) {
				String type = form(ex.getRequestURI().getQuery()).getOrDefault("type", "sina");
				send(ex, 200, "text/html; charset=utf-8", ("<html><body><form method='post' action='/oauth/authorize'>"
						+ "<input type='hidden' name='type' value='" + type + "'/>帐号 <input name='name'/>"
						+ "<input type='submit' value='授权'/></form></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static JSONObject api(JSONObject request) throws JSONException {
		JSONObject head = request.optJSONObject("head");
		head = head == null ? new JSONObject() : head;
		JSONObject body = request.optJSONObject("body");
		body = body == null ? new JSONObject() : body;
		JSONObject out = new JSONObject();
		switch (request.optString("cmd")) {
		case "apns.check":
			JSONObject version = seed.getJSONObject("version");
			boolean newer = Integer.parseInt(version.getString("versionCode")) > head.optInt("version");
			out.put("need_update", newer ? 1 : 0).put("mark_url", seed.getString("mark_url"));
			if (newer) {
				out.put("version", version);
			}
			break;
		case "push.poll":
			Set<Integer> given = delivered.computeIfAbsent(head.optString("mac"), k -> new HashSet<>());
			for (JSONObject p : pushes) {
				if (given.add(p.getInt("id"))) {
					out.put("content", p.getString("content")).put("url", p.getString("url"));
					break;
				}
			}
			break;
		case "hot.list":
			out = seed.getJSONObject("hot");
			break;
		case "promotion.list":
			out.put("items", seed.getJSONArray("discounts"));
			break;
		case "company.list":
			out.put("items", seed.getJSONArray("company"));
			break;
		case "catalogue":
			out = seed.getJSONObject("catalogue");
			break;
		case "wallpaper.list":
			out.put("items", seed.getJSONArray("wallpapers"));
			break;
		case "community.list":
			out.put("items", seed.getJSONArray("communities"));
			break;
		case "comment.list":
			out = commentList(head, body);
			break;
		case "comment.detail":
			out.put("replyList", page(replies, "comment_id", body.optInt("comment_id"), body.optInt("reply_id"), body.optInt("ver")));
			break;
		case "comment.publish":
			out.put("ret", publish(head, body));
			break;
		case "comment.reply":
			out.put("result", reply(head, body));
			break;
		case "oauth.bind":
			JSONObject m = member(body.optString("weibo_type"), body.optString("weibo_user_id"), body.optString("weibo_user_name"));
			m.put("oauth_token", body.optString("oauth_token")).put("expires", now() + body.optLong("expires_in"));
			out.put("uid", m.getInt("uid")).put("used", m.getInt("used")).put("weiboType",
					m.getString("weibo_type").equals("tencent") ? 2 : 1);
			break;
		case "weibo.add":
			if (!validToken(body.optString("access_token"))) {
				return new JSONObject().put("ret", 2).put("msg", "token invalid or expired");
			}
			// The post is only appended to weiboPosts and nothing is published anywhere, unlike
			// Weibo's status API, which puts the post on the account's timeline.
			weiboPosts.add(body);
			break;
		default:
			return new JSONObject().put("ret", 1).put("msg", "unknown cmd " + request.optString("cmd"));
		}
		return new JSONObject().put("ret", 0).put("msg", "").put("body", out);
	}

	/** a token that the sign-in issued and that has not expired */
	private static boolean validToken(String token) {
		JSONObject t = tokens.get(token);
		return t != null && t.optLong("expires") > now();
	}

	/** the member of that weibo account, made on its first bind (used 1) */
	private static JSONObject member(String type, String weiboUserId, String name) throws JSONException {
		for (JSONObject m : members) {
			if (m.getString("weibo_type").equals(type) && m.getString("weibo_user_id").equals(weiboUserId)) {
				return m;
			}
		}
		JSONObject m = new JSONObject().put("uid", members.size() + 1).put("weibo_type", type)
				.put("weibo_user_id", weiboUserId).put("weibo_user_name", name).put("used", 1).put("oauth_token", "")
				.put("expires", 0);
		members.add(m);
		return m;
	}

	private static JSONObject memberOf(int uid) {
		for (JSONObject m : members) {
			if (m.optInt("uid") == uid) {
				return m;
			}
		}
		return null;
	}

	/** newest first: newer than id (ver 0), or the page older than id (ver -1) */
	private static JSONArray page(List<JSONObject> all, String key, int value, int id, int ver) {
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject o : all) {
			int oid = o.optInt("id");
			if ((key == null || o.optInt(key) == value) && (ver == -1 ? oid < id : oid > id)) {
				hits.add(o);
			}
		}
		hits.sort((a, b) -> b.optInt("id") - a.optInt("id"));
		return new JSONArray(hits.subList(0, Math.min(PAGE, hits.size())));
	}

	private static JSONObject commentList(JSONObject head, JSONObject body) throws JSONException {
		int type = body.optInt("module_type_id"), module = body.optInt("module_id");
		List<JSONObject> scope = new ArrayList<>();
		for (JSONObject c : comments) {
			if (type == 101 || type == 102 || (c.getInt("module_type_id") == type && c.getInt("module_id") == module)) {
				scope.add(c);
			}
		}
		int[] votes = new int[3];
		for (JSONObject c : scope) {
			votes[c.getInt("like") % 3]++;
		}
		JSONObject out = new JSONObject().put("like", votes[1]).put("neutral", votes[0]).put("dislike", votes[2]);
		if (type != 102) {
			return out.put("commentList", page(scope, null, 0, body.optInt("comment_id"), body.optInt("ver")));
		}
		// nearest to the device first, with the distance in metres
		String[] at = head.optString("location").split(",");
		List<JSONObject> near = new ArrayList<>();
		for (JSONObject c : scope) {
			JSONObject d = new JSONObject(c.toString());
			d.put("distance", at.length < 2 ? -1 : (int) (1000 * km(Double.parseDouble(at[1]), c.getDouble("lat"),
					Double.parseDouble(at[0]), c.getDouble("lng"))));
			near.add(d);
		}
		near.sort((a, b) -> a.optInt("distance") - b.optInt("distance"));
		return out.put("commentList", new JSONArray(near.subList(0, Math.min(PAGE, near.size()))));
	}

	private static double km(double lat1, double lat2, double lng1, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** 1 kept; 2 kept, but the weibo sync failed; 3 the member may not publish */
	private static int publish(JSONObject head, JSONObject body) throws JSONException {
		JSONObject m = memberOf(head.optInt("uid"));
		if (m == null || m.getInt("used") == 0) {
			return 3;
		}
		String[] at = head.optString("location").split(",");
		JSONObject c = new JSONObject().put("id", nextId(comments)).put("module_type_id", body.optInt("module_type_id"))
				.put("module_id", body.optInt("module_id")).put("title", body.optString("moduleTitle"))
				.put("uid", m.getInt("uid")).put("weibo_user_name", m.getString("weibo_user_name"))
				.put("profile_image", BASE + "img/u" + m.getInt("uid") + ".png").put("comment", body.optString("content"))
				.put("like", body.optInt("like")).put("city", head.optString("city", "null"))
				.put("lng", at.length < 2 ? 0 : Double.parseDouble(at[0])).put("lat", at.length < 2 ? 0 : Double.parseDouble(at[1]))
				.put("created", now()).put("reply_count", 0);
		comments.add(c);
		return syncWeibo(m, body, body.optString("content") + body.optString("descUrl")) ? 1 : 2;
	}

	/** the weibo sync, when asked: false when the member's token can't post */
	private static boolean syncWeibo(JSONObject m, JSONObject body, String text) throws JSONException {
		if (body.optInt("syncWeibo") != 1) {
			return true;
		}
		if (!validToken(m.optString("oauth_token"))) {
			return false;
		}
		// The sync only records the text in weiboPosts. Nothing is sent to Weibo or Tencent, so no
		// post ever appears on a real account.
		weiboPosts.add(new JSONObject().put("provider", m.getString("weibo_type")).put("content", text));
		return true;
	}

	/** 1 kept; 2 kept, sync failed; 3 the member may not reply; -1 no such comment or no text */
	private static int reply(JSONObject head, JSONObject body) throws JSONException {
		JSONObject comment = null;
		for (JSONObject c : comments) {
			if (c.getInt("id") == body.optInt("commentId")) {
				comment = c;
			}
		}
		JSONObject m = memberOf(body.optInt("uid"));
		if (comment == null || body.optString("content").trim().isEmpty()) {
			return -1;
		}
		if (m == null || m.getInt("used") == 0) {
			return 3;
		}
		replies.add(new JSONObject().put("id", nextId(replies)).put("comment_id", comment.getInt("id"))
				.put("uid", m.getInt("uid")).put("weiboUserName", m.getString("weibo_user_name"))
				.put("profileImage", BASE + "img/u" + m.getInt("uid") + ".png").put("comment", body.optString("content"))
				.put("created", now()).put("city", head.optString("city", "null")));
		comment.put("reply_count", comment.getInt("reply_count") + 1);
		return syncWeibo(m, body, body.optString("content")) ? 1 : 2;
	}

	/** a PNG of one colour */
	private static byte[] png(int seedColour, int w, int h) throws IOException {
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int at = y * (1 + w * 3) + 1 + x * 3;
				raw[at] = (byte) (seedColour >> 16 | 0x40);
				raw[at + 1] = (byte) (seedColour >> 8 | 0x40);
				raw[at + 2] = (byte) (seedColour | 0x40);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
