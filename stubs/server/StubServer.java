// Stand-in (not the real services) for the Kxwan API, the JuHe server and the fusion server: one small HTTP server reached as the JVM's HTTP proxy.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Keeps everything in memory and answers each request from it. Run: java stubs/server/StubServer.java [port]
 */
public class StubServer {
	private static final String LOOP = InetAddress.getLoopbackAddress().getHostAddress();
	private static final String KXW = "api.sample-host.example api.sdk-service.example api.distribution.example";
	private static final String BAD_KEY = "登录已失效，请重新登录";

	static class Acc {
		String name, pwd, uid, key;
		int coins;	// hundredths
	}

	private final HttpServer server;
	private final Random random = new Random();
	private int seq = 10000;	// uids, juhe ids, fusion account ids, order and bill numbers
	private final Map<String, Acc> accounts = new HashMap<>();	// loginName -> account
	private final Map<String, Acc> sessions = new HashMap<>();	// scode -> account
	private final Map<String, String> codes = new HashMap<>();	// phone -> last code sent
	private final Map<String, Boolean> orders = new HashMap<>();	// Kxwan (= juhe) order -> paid
	private final Map<String, String> juheIds = new HashMap<>();	// Kxwan uid -> juhe_userid
	private final Map<String, String> juheTokens = new HashMap<>();	// juhe_token -> juhe_userid
	private final Map<String, String> fusionIds = new HashMap<>();	// juhe_userid -> account_id
	private final Map<String, String> fusionTokens = new HashMap<>();	// access_token -> account_id
	private final Map<String, Boolean> bills = new HashMap<>();	// bill_no -> pay notice received
	private final Map<String, String> disTokens = new HashMap<>();	// distribution token -> uid
	private final Map<String, Map<String, String>> last = new HashMap<>();	// host+path -> params (roles, events, ...)
	private final Map<String, Long> delays = new HashMap<>();	// host+path -> ms its next answer waits (a slow network)

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", LOOP);
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public synchronized void credit(String loginName, int hundredths) {
		accounts.get(loginName).coins += hundredths;
	}

	public synchronized void markPaid(String order) {
		orders.put(order, true);
	}

	public synchronized boolean isPaid(String order) {
		return Boolean.TRUE.equals(orders.get(order));
	}

	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public synchronized void delay(String hostAndPath, long ms) {
		delays.put(hostAndPath, ms);
	}

	public synchronized Map<String, String> lastRequest(String hostAndPath) {
		Map<String, String> p = last.get(hostAndPath);
		return p == null ? null : Collections.unmodifiableMap(p);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
		System.out.println("StubServer listening on " + LOOP + ":" + s.port() + "; run the app with -Dhttp.proxyHost="
				+ LOOP + " -Dhttp.proxyPort=" + s.port());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
		String path = u.getPath();
		Map<String, String> p = new HashMap<>();
		form(u.getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		last.put(host + path, p);
		Long wait = delays.remove(host + path);
		if (wait != null) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		String g = host.equals("juhe.server.example") ? "j" : host.equals("fusion.server.example") ? "f"
				: Arrays.asList(KXW.split(" ")).contains(host) ? "k" : "?";
		String out;
		try {
			out = answer(g + path, p);
		} catch (RuntimeException e) {
			out = json("0", g.equals("k") ? "mes" : "msg", String.valueOf(e.getMessage()));
		}
		int status = out == null ? 404 : 200;
		if (out == null) {
			out = json("0", "msg", "no such path: " + host + path);
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (out.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private String answer(String key, Map<String, String> p) {
		Acc a;
		String t;
		switch (key) {
			// Kxwan API
			case "k/api/init":
			case "k/api/role":
			case "f/role":
			case "f/event":
				return json("1");
			case "k/api/login":
				a = accounts.get(p.get("loginName"));
				need(a != null && a.pwd.equals(p.get("password")), "账号或密码错误");
				return login(a);
			case "k/api/visitorLogin":
				return login(newAcc(null));
			case "k/api/register":
				need(!empty(p.get("loginName")) && !empty(p.get("password")), "账号或密码不能为空");
				need(!accounts.containsKey(p.get("loginName")), "账号已存在");
				a = newAcc(p.get("loginName"));
				a.pwd = p.get("password");
				return login(a);
			case "k/api/phoneLogin/code":
				return json("1", "mes", sms(p.get("phone")));
			case "k/api/phoneLogin":
				codeOk(p);
				a = accounts.get(p.get("phone"));
				return login(a != null ? a : newAcc(p.get("phone")));
			case "k/api/passwordFind":
				need(accounts.containsKey(p.get("phone")), "该手机号未注册");
				return json("1", "mes", sms(p.get("phone")));
			case "k/api/codeCheck":
				codeOk(p);
				return json("1");
			case "k/api/passwordFind/update":
				codeOk(p);
				a = accounts.get(p.get("phone"));
				need(a != null, "该手机号未注册");
				need(!empty(p.get("password")), "密码不能为空");
				a.pwd = p.get("password");
				return json("1", "mes", "密码修改成功");
			case "k/api/signLogin":
				a = accounts.get(p.get("loginName"));
				need(a != null && a.uid.equals(p.get("uid")) && a.key.equals(p.get("key")), BAD_KEY);
				return login(a);
			case "k/api/loginOut":
				sessions.values().removeIf(s -> s.uid.equals(p.get("uid")));
				return json("1");
			case "k/api/uinfo":
				a = byUid(p.get("uid"), "用户不存在");
				return json("1", "loginName", a.name, "kxcoin", String.valueOf(a.coins));
			case "k/api/pay":
				a = byUid(p.get("uid"), "用户不存在");
				int cost = new BigDecimal(p.get("amount")).movePointRight(2).intValueExact();
				need(a.coins >= cost, "余额不足");
				a.coins -= cost;
				orders.put(p.get("order"), true);
				return json("1", "mes", "支付成功");
			case "k/api/an/index":
				keyed(p);
				orders.putIfAbsent(p.get("order"), false);
				return json("1", "data", "http://api.sample-host.example/api/an/pay?order=" + enc(p.get("order")));
			case "k/api/an/pay":
				return page("订单 " + p.get("order") + (isPaid(p.get("order")) ? " 已支付" : " 未支付"));
			case "k/api/withdrawals/index":
				a = keyed(p);
				return json("1", "url", "http://api.sdk-service.example/api/withdrawals/page?uid=" + a.uid + "&amount=" + enc(p.get("amount")));
			case "k/api/withdrawals/page":
				return page("提现 uid " + p.get("uid") + " 金额 " + p.get("amount"));
			case "k/api/autoLogin":
				a = keyed(p);
				disTokens.put(t = hex(), a.uid);
				return json("1", "token", t, "timeOut", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
			case "k/api/dis/":
				t = disTokens.get(p.get("token"));
				return page(t == null ? "token无效" : "分销 uid " + t);
			// JuHe server
			case "j/login":
				a = sessions.get(p.get("channel_token"));
				need(a != null && (empty(p.get("channel_userid")) || a.uid.equals(p.get("channel_userid"))), "渠道登录验证失败");
				String jid = juheIds.computeIfAbsent(a.uid, x -> String.valueOf(++seq));
				juheTokens.put(t = hex(), jid);
				return json("1", "juhe_userid", jid, "channel_userid", a.uid, "juhe_token", t);
			case "j/order":
				owns(juheTokens, p.get("juhe_token"), p.get("juhe_userid"), "juhe_token无效");
				orders.put(t = "JH" + ++seq, false);
				return json("1", "juhe_order_id", t);
			// fusion server
			case "f/login":
				owns(juheTokens, p.get("juhe_token"), p.get("juhe_userid"), "juhe_token无效");
				String id = fusionIds.computeIfAbsent(p.get("juhe_userid"), x -> String.valueOf(++seq));
				fusionTokens.put(t = hex(), id);
				return json("1", "account_id", id, "account_name", "fs" + id, "access_token", t, "channel_uid", p.get("channel_userid"));
			case "f/order":
				owns(fusionTokens, p.get("access_token"), p.get("account_id"), "access_token无效");
				bills.put(t = "FS" + ++seq, false);
				return json("1", "bill_no", t);
			case "f/pay_notify":
				need(bills.containsKey(p.get("bill_no")), "订单不存在");
				bills.put(p.get("bill_no"), true);
				return json("1");
			default:
				return null;
		}
	}

	/** Login answer with a new session code. */
	private String login(Acc a) {
		String scode = hex();
		sessions.put(scode, a);
		return json("1", "loginName", a.name, "password", a.pwd, "uid", a.uid, "key", a.key, "scode", scode,
				"server", "stub login " + a.name + " uid " + a.uid);
	}

	/** New account; no name makes a visitor "yk<uid>". Password a random 6 digits, key random. */
	private Acc newAcc(String name) {
		Acc a = new Acc();
		a.uid = String.valueOf(++seq);
		a.name = name != null ? name : "yk" + a.uid;
		a.pwd = digits();
		a.key = hex();
		accounts.put(a.name, a);
		return a;
	}

	/** The account of uid; none refused with msg. */
	private Acc byUid(String uid, String msg) {
		for (Acc a : accounts.values()) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		throw new IllegalStateException(msg);
	}

	/** The account of uid, when key is its saved key. */
	private Acc keyed(Map<String, String> p) {
		Acc a = byUid(p.get("uid"), BAD_KEY);
		need(a.key.equals(p.get("key")), BAD_KEY);
		return a;
	}

	private void codeOk(Map<String, String> p) {
		String c = codes.get(p.get("phone"));
		need(c != null && c.equals(p.get("code")), "验证码错误");
	}

	private void owns(Map<String, String> tokens, String token, String owner, String msg) {
		String o = tokens.get(token);
		need(o != null && o.equals(owner), msg);
	}

	private String sms(String phone) {
		String c = digits();
		codes.put(phone, c);
		System.out.println("SMS code for " + phone + ": " + c);
		return "验证码已发送";
	}

	private String digits() {
		return String.format("%06d", random.nextInt(1000000));
	}

	private static String hex() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static void need(boolean ok, String msg) {
		if (!ok) {
			throw new IllegalStateException(msg);
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static String page(String text) {
		return "<html><body>" + text.replace("<", "&lt;") + "</body></html>";
	}

	/** {"code":code, k1:v1, ...}, every value a string. */
	private static String json(String code, String... kv) {
		StringBuilder b = new StringBuilder("{\"code\":\"").append(code).append('"');
		for (int i = 0; i < kv.length; i++) {
			b.append(i % 2 == 0 ? ",\"" : ":\"");
			for (char c : String.valueOf(kv[i]).toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			b.append('"');
		}
		return b.append('}').toString();
	}
}
