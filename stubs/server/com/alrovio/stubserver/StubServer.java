/*
 * Stand-in for the app's server, which cannot be had here: the API server and the update server
 * (port 80: www.appserver.example, update.example) and the media server (port 81: media.example),
 * all on 127.0.0.1 (stubs/hosts points the names here). State lives in memory: users, cameras
 * (serials that exist come from stubs/data/serials.txt), clips. Replies follow what the app's
 * callers and model classes parse.
 */
package com.alrovio.stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {
	static final String API = "http://www.appserver.example";
	static final String APP_PACKAGE = "com.selvavia.rainbocam";
	static final List<String> PTZ = List.of("UP", "DOWN", "LEFT", "RIGHT", "LEFTUP", "LEFTDOWN", "RIGHTUP", "RIGHTDOWN");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

	static class User {
		String id, name, email, md5;
	}

	static class Cam {
		String id, name, owner, state;// state: 1 在线, 0 离线, c 云注册失败
		Map<String, String> set = new HashMap<>();
	}

	static class Clip {
		String id, user, cam, name, desc;
		long start, end;
	}

	static class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, Cam> cams = new LinkedHashMap<>();
	static final Map<String, Clip> clips = new LinkedHashMap<>();
	static int nextId = 1000;
	static final Random random = new Random();

	public static void main(String[] args) {
		start();
		System.out.println("stub server on 127.0.0.1:80 and :81");
	}

	/** Starts the server once per JVM; the flag is a system property because tests may load this class more than once. */
	public static synchronized void start() {
		if (System.getProperty("stub.server.up") != null) {
			return;
		}
		System.setProperty("stub.server.up", "true");
		System.setProperty("java.awt.headless", "true");
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.dir", "stubs"), "data", "serials.txt"), UTF_8)) {
				String[] f = line.trim().split("\\s+", 3);
				if (f.length < 2 || f[0].startsWith("#")) {
					continue;
				}
				Cam c = new Cam();
				c.id = f[0];
				c.state = f[1];
				reset(c);
				if (f.length == 3) {// 已由别的用户绑定并公开
					c.owner = "0";
					c.name = f[2];
					c.set.put("Publish", "1");
				}
				cams.put(c.id, c);
			}
			listen(80);
			listen(81);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Test hook: the last pan/tilt command sent to a camera, as "COMMAND,Stop" (null if none). */
	public static String lastPtz(String deviceId) {
		return System.getProperty("stub.ptz." + deviceId);
	}

	/** Test hook: the release the update check offers (system properties, read on each request). */
	public static void setRelease(String version, String apkPath) {
		System.setProperty("stub.release.version", version);
		System.setProperty("stub.release.apk", apkPath);
	}

	/** Test hook: the next request to the path gets only this status (errors that the app's own checks never let through). */
	public static void answerNext(String path, int status) {
		System.setProperty("stub.next." + path, String.valueOf(status));
	}

	/** Test hook: while down, the update check answers 503 (the update server is out of service). */
	public static void setUpdateDown(boolean down) {
		System.setProperty("stub.update.down", String.valueOf(down));
	}

	static void listen(int port) throws IOException {
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;// 已有一个在运行
		}
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", StubServer::handle);
		s.start();
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Map<String, String> p = params(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			Object o;
			synchronized (StubServer.class) {
				String next = System.clearProperty("stub.next." + ex.getRequestURI().getPath());
				o = next != null ? st(Integer.parseInt(next)) : route(ex.getRequestURI().getPath(), p, host == null ? "www.appserver.example" : host);
			}
			r = o instanceof Reply ? (Reply) o : o == null ? text(404, "not found") : new Reply(200, "application/json;charset=UTF-8", new Gson().toJson(o).getBytes(UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = text(500, e.toString());
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	static Object route(String path, Map<String, String> p, String host) throws IOException {
		switch (path) {
		case "/mobile":
			return "update".equals(p.get("t")) ? update(host) : null;
		case "/download/rainbocam.apk":
			String apk = System.getProperty("stub.release.apk");
			return apk == null || !Files.isRegularFile(Paths.get(apk)) ? null
					: new Reply(200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(apk)));
		case "/server/GetServerIPPortByType.htm":// 媒体服务器: 第一项RTMP地址，最后一项HTTP接口地址
			return ok(List.of(m("ServerType", 1, "RequestRtmpPath", "rtmp://media.example/live"), m("ServerType", 7, "RequestHttpPath", API)));
		case "/user/login.htm":
			return login(p);
		case "/user/register.htm":
			return register(p);
		case "/user/forgetPassword.htm":
			return forget(p);
		case "/interface/addDevice.htm":
			return addDevice(p);
		case "/interface/deleteDevice.htm":
			Cam d = cams.get(p.getOrDefault("DeviceId", ""));
			if (blank(p.get("DeviceId"))) {
				return st(2000);
			}
			if (d == null || d.owner == null) {
				return st(1420);
			}
			reset(d);
			return st(1);
		case "/interface/setupDevice.htm":
			return setup(p);
		case "/interface/lives.htm":// 用户的设备
			if (blank(p.get("UserId"))) {
				return st(2000);
			}
			return ok(page(cams.values().stream().filter(c -> p.get("UserId").equals(c.owner)).map(StubServer::item).collect(Collectors.toList()), p));
		case "/interface/openLives.htm":// 公开直播
			return ok(page(cams.values().stream().filter(c -> c.owner != null && "1".equals(c.set.get("Publish"))).map(StubServer::item).collect(Collectors.toList()), p));
		case "/interface/ptzControl.htm":
			return ptz(p);
		case "/video/liveUrl.htm":// 媒体服务器: Data为数组
			Cam l = cams.get(p.getOrDefault("DeviceId", ""));
			if (l == null) {
				return st(blank(p.get("DeviceId")) ? 2000 : 1400);
			}
			return ok(List.of(m("Rtmp", "rtmp://media.example/live/" + l.id, "Hls", "http://media.example:81/hls/" + l.id + ".m3u8")));
		case "/video/recorderRecords.htm":// 媒体服务器: 录像段数组
			return records(p);
		case "/video/createRecord.htm":
			return createClip(p);
		case "/video/myRecords.htm":
			if (blank(p.get("UserId"))) {
				return st(2000);
			}
			List<Object> mine = new ArrayList<>();
			for (Clip c : clips.values()) {
				if (c.user.equals(p.get("UserId"))) {
					mine.add(0, m("RecordId", c.id, "Name", c.name, "Description", c.desc,
							"Duration", String.format("%02d:%02d:%02d", (c.end - c.start) / 3600, (c.end - c.start) / 60 % 60, (c.end - c.start) % 60),
							"Screenshot", API + "/shot/" + c.cam + ".png", "FilePath", API + "/clip/" + c.id + ".mp4"));
				}
			}
			return ok(page(mine, p));
		case "/video/deleteRecord.htm":
			Clip k = clips.get(p.getOrDefault("RecordId", ""));
			if (blank(p.get("UserId")) || blank(p.get("RecordId"))) {
				return st(2000);
			}
			if (k == null || !k.user.equals(p.get("UserId"))) {
				return st(-1);
			}
			clips.remove(k.id);
			return st(1);
		}
		if (path.startsWith("/shot/") && path.endsWith(".png") && cams.containsKey(path.substring(6, path.length() - 4))) {
			return shot(path.substring(6, path.length() - 4));
		}
		if (path.startsWith("/clip/") && path.endsWith(".mp4") && clips.containsKey(path.substring(6, path.length() - 4))) {
			return clipFile(clips.get(path.substring(6, path.length() - 4)));
		}
		return null;
	}

	static Reply update(String host) {
		if (Boolean.getBoolean("stub.update.down")) {
			return text(503, "update server down");
		}
		String v = System.getProperty("stub.release.version", "1.0");
		String xml = "<item version=\"" + v + "\" name=\"" + APP_PACKAGE + "\"><url>http://" + host + "/download/rainbocam.apk</url><description>版本 " + v
				+ "：修复已知问题，提升稳定性</description></item>";
		return new Reply(200, "text/xml;charset=UTF-8", xml.getBytes(UTF_8));
	}

	static Object login(Map<String, String> p) {
		if (blank(p.get("UserName"))) {
			return st(1011);
		}
		if (blank(p.get("Password"))) {
			return st(1012);
		}
		User u = user("name", p.get("UserName"));
		return u == null || !u.md5.equalsIgnoreCase(p.get("Password")) ? st(1010) : ok(m("UserId", u.id));
	}

	static Object register(Map<String, String> p) {
		String name = p.get("UserName"), mail = p.get("Email"), pw = p.get("Password");
		int s = blank(name) ? 1000 : name.length() < 4 || name.length() > 16 ? 1001 : blank(mail) ? 1002
				: !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 1003 : blank(pw) ? 1004
				: !pw.matches("[0-9a-fA-F]{32}") ? 1005// 客户端发送md5，原密码长度由客户端检查
				: user("name", name) != null ? 1006 : user("email", mail) != null ? 1007 : !"1".equals(p.get("ApplicationId")) ? -1 : 1;
		if (s != 1) {
			return st(s);
		}
		User u = new User();
		u.id = String.valueOf(++nextId);
		u.name = name;
		u.email = mail;
		u.md5 = pw;
		users.put(u.id, u);
		return ok(m("UserId", u.id));
	}

	/** 找回密码: 生成新密码，邮件写入发件箱文件 */
	static Object forget(Map<String, String> p) {
		if (blank(p.get("Email"))) {
			return st(2000);
		}
		User u = user("email", p.get("Email"));
		if (u == null) {
			return st(1020);
		}
		String pw = String.format("%06d", random.nextInt(1000000));
		try {
			Path out = Paths.get(System.getProperty("stub.outbox", "target/stub-outbox.txt")).toAbsolutePath();
			Files.createDirectories(out.getParent());
			Files.writeString(out, "To: " + u.email + "\nSubject: 找回密码\n\n" + u.name + "，您好！您的新密码是：" + pw + "\n.\n", UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			return st(1021);
		}
		u.md5 = md5(pw);
		return st(1);
	}

	static Object addDevice(Map<String, String> p) {
		if (blank(p.get("UserId")) || blank(p.get("Name")) || blank(p.get("DeviceUUID"))) {
			return st(2000);
		}
		Cam c = cams.get(p.get("DeviceUUID").trim());
		int s = c == null ? 1400 : c.owner != null ? 1401 : !users.containsKey(p.get("UserId")) ? 1402 : "c".equals(c.state) ? 1403 : 1;
		if (s == 1) {
			c.owner = p.get("UserId");
			c.name = p.get("Name");
		}
		return st(s);
	}

	static Object setup(Map<String, String> p) {
		if (blank(p.get("DeviceId"))) {
			return st(2000);
		}
		Cam c = cams.get(p.get("DeviceId"));
		if (c == null || c.owner == null) {
			return st(1400);
		}
		Map<String, String> set = new HashMap<>();
		for (String k : List.of("Publish", "Audio", "Detectmv", "Resolution")) {
			if (p.containsKey(k)) {
				if (!p.get(k).matches(k.equals("Resolution") ? "[0-2]" : "[01]")) {
					return st(2000);
				}
				set.put(k, p.get(k));
			}
		}
		c.set.putAll(set);
		return st(set.isEmpty() ? 2000 : 1);
	}

	static Object ptz(Map<String, String> p) {
		String id = p.get("DeviceId"), stop = p.get("Stop");
		if (blank(id) || !PTZ.contains(p.get("PtzCommand")) || !"0".equals(stop) && !"1".equals(stop)) {
			return st(2000);
		}
		Cam c = cams.get(id);
		if (c == null || "0".equals(c.state)) {// 不存在或离线
			return st(c == null ? 1400 : -1);
		}
		System.setProperty("stub.ptz." + id, p.get("PtzCommand") + "," + stop);
		return st(1);
	}

	/** 录像段: 在线的摄像头从前一天零点起每半小时录20分钟，直到现在; 离线的没有录像 */
	static List<long[]> segments(Cam c, long from, long to) {
		long now = Instant.now().getEpochSecond();
		List<long[]> l = new ArrayList<>();
		for (long s = "0".equals(c.state) ? now : LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(); s < Math.min(now, to); s += 1800) {
			if (Math.min(s + 1200, now) > from) {
				l.add(new long[] { s, Math.min(s + 1200, now) });
			}
		}
		return l;
	}

	static Object records(Map<String, String> p) {
		long from = num(p.get("DateStart"), -1), to = num(p.get("DateEnd"), -1);
		if (blank(p.get("DeviceId")) || from < 0 || to < 0) {
			return st(2000);
		}
		if (!cams.containsKey(p.get("DeviceId"))) {
			return st(1400);
		}
		List<Object> l = new ArrayList<>();
		for (long[] s : segments(cams.get(p.get("DeviceId")), from, to)) {
			l.add(m("DateStart", TIME.format(Instant.ofEpochSecond(s[0])), "DateEnd", TIME.format(Instant.ofEpochSecond(s[1])), "RecordId", p.get("DeviceId") + "-" + s[0]));
		}
		return ok(l);
	}

	static Object createClip(Map<String, String> p) {
		long start = num(p.get("StartAt"), -1), end = num(p.get("EndAt"), -1);
		if (blank(p.get("UserId")) || blank(p.get("DeviceId")) || start < 0 || end < 0) {
			return st(2000);
		}
		Cam c = cams.get(p.get("DeviceId"));
		if (c == null) {
			return st(1400);
		}
		// 必须落在同一段录像内
		if (!users.containsKey(p.get("UserId")) || start >= end || segments(c, start, end).stream().noneMatch(s -> s[0] <= start && end <= s[1])) {
			return st(-1);
		}
		Clip k = new Clip();
		k.id = String.valueOf(++nextId);
		k.user = p.get("UserId");
		k.cam = c.id;
		k.name = blank(p.get("Name")) ? c.name : p.get("Name");
		k.desc = p.getOrDefault("Description", "");
		k.start = start;
		k.end = end;
		clips.put(k.id, k);
		return st(1);
	}

	/** 剪辑文件: 一个很小的mp4(ftyp盒, moov/mvhd记下剪辑时长, free盒记下剪辑信息) */
	static Reply clipFile(Clip k) {
		byte[] info = (k.cam + " " + TIME.format(Instant.ofEpochSecond(k.start)) + " - " + TIME.format(Instant.ofEpochSecond(k.end)) + " " + k.name).getBytes(UTF_8);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' });
		java.nio.ByteBuffer moov = java.nio.ByteBuffer.allocate(116);// mvhd v0: 时间刻度1000, 时长(毫秒)
		moov.putInt(116).put("moov".getBytes(UTF_8)).putInt(108).put("mvhd".getBytes(UTF_8)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) (k.end - k.start) * 1000);
		b.writeBytes(moov.array());
		int n = info.length + 8;
		b.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n, 'f', 'r', 'e', 'e' });
		b.writeBytes(info);
		return new Reply(200, "video/mp4", b.toByteArray());
	}

	/** 截图: 按序列号着色的小图 */
	static Reply shot(String id) throws IOException {
		BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(id.hashCode() & 0x7f7f7f | 0x404040));
		g.fillRect(0, 0, 160, 90);
		g.setColor(Color.WHITE);
		g.fillRect(10, 60, 140, 20);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return new Reply(200, "image/png", b.toByteArray());
	}

	static Map<String, Object> item(Cam c) {
		return m("DeviceId", c.id, "Name", c.name, "Publish", c.set.get("Publish"), "Audio", c.set.get("Audio"), "Detectmv", c.set.get("Detectmv"),
				"Resolution", c.set.get("Resolution"), "RotationSupport", "1", "Status", "0".equals(c.state) ? 0 : 1, "Screenshot", API + "/shot/" + c.id + ".png");
	}

	static void reset(Cam c) {
		c.owner = null;
		c.name = c.id;
		for (String k : List.of("Publish", "Audio", "Detectmv", "Resolution")) {
			c.set.put(k, "0");
		}
	}

	static Map<String, Object> page(List<?> all, Map<String, String> p) {
		int size = (int) Math.max(1, num(p.get("Pagesize"), 10)), from = (int) Math.min(all.size(), (Math.max(1, num(p.get("Page"), 1)) - 1) * size);
		return m("List", all.subList(from, Math.min(all.size(), from + size)), "totalCount", all.size(), "totalPage", (all.size() + size - 1) / size);
	}

	static User user(String field, String value) {
		for (User u : users.values()) {
			if (value.equalsIgnoreCase(field.equals("name") ? u.name : u.email)) {
				return u;
			}
		}
		return null;
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery(), ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
			q = q + "&" + new String(body, UTF_8);
		}
		Map<String, String> p = new HashMap<>();
		for (String s : String.valueOf(q).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
			}
		}
		return p;
	}

	static Map<String, Object> st(int status) {
		return m("Status", status);
	}

	static Map<String, Object> ok(Object data) {
		return m("Status", 1, "Data", data);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Reply text(int code, String s) {
		return new Reply(code, "text/plain;charset=UTF-8", s.getBytes(UTF_8));
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
