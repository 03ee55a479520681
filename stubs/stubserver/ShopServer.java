package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the shop backend (the real one can't be had). State lives in memory, seeded from
 * /stubserver/shop-data.json; every answer derives from that state.
 *
 * Endpoints: POST /csh_api/api.do and /csh_api/userApi.do (form params, dispatched on requestCode),
 * POST / (qiniu form upload: token, key, file), GET /files/KEY (uploaded files), GET /images/NAME
 * (generated placeholder pictures for products and banners; image URLs use the request's Host),
 * GET /csh_api/openShop.html (the open-shop page WebActivity shows).
 *
 * Request codes added here (the app's first commit has no caller for them):
 *  30005 create order: accessToken, addressId, remark, and either accountType "1" (cart: productIds and
 *        productNums, comma-separated; those cart lines are removed), accountType "2" (buy now: productId,
 *        productCount) or fromKill "true" with killId (flash sale, one piece). Decreases stock, stores the order
 *        unpaid (payState "0", flowState "0"). data {orderId, orderNo, payAmount}.
 *  30006 WeChat pay request: accessToken, orderId (the user's, unpaid). data {appId, partnerId, prepayId,
 *        nonceStr, timeStamp, packageValue:"Sign=WXPay", sign}. Nothing pays an order over HTTP;
 *        tests may call markPaid(orderId).
 * Stock shortage answers statusCode "20012"; a missing/unknown accessToken where a user is needed "417".
 * A cancelled order (30007) leaves every list; payState "-1" is never set.
 */
public class ShopServer {

	/** a refused request: answered with statusCode code and a Chinese message */
	static class Refuse extends RuntimeException {
		final String code;

		Refuse(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpsServer server;
	private final HttpServer uploads; // plain HTTP, as the qiniu SDK uploads
	private final Random random = new Random();
	private JSONObject settings;
	private JSONArray provinces, categories, banners, tags, comments;
	private final Map<String, JSONObject> areas = new HashMap<String, JSONObject>(); // areaId -> {pName, cityName, areaName}
	private final Map<String, JSONObject> communities = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> seckills = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>(); // phone -> user
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>(); // accessToken -> phone
	private final Map<String, String> smsCodes = new HashMap<String, String>(); // phone -> code
	private final Set<String> uploadTokens = new HashSet<String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int nextId = 1000;

	private ShopServer(int port) throws IOException {
		load();
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/", this::handle);
		server.start();
		uploads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		uploads.createContext("/", this::handle);
		uploads.start();
	}

	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** TLS with the self-signed certificate of stub-server.p12 (for 127.0.0.1 and localhost, password "stubserver") */
	private static SSLContext tls() throws IOException {
		try (InputStream in = ShopServer.class.getResourceAsStream("stub-server.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "stubserver".toCharArray());
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, "stubserver".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public String url() {
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	/** where the qiniu SDK uploads (setting zenleza.upload) */
	public String uploadUrl() {
		return "http://127.0.0.1:" + uploads.getAddress().getPort();
	}

	public void stop() {
		uploads.stop(0);
		server.stop(0);
	}

	public static void main(String[] args) throws InterruptedException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Shop stub server: " + s.url() + " (uploads: " + s.uploadUrl() + ")");
		Thread.currentThread().join();
	}

	/** Test hook: the SMS code last sent to phone and not yet used (null when none). */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Test hook: how many files were uploaded. */
	public synchronized int uploads() {
		return files.size();
	}

	/** Test hook: the payment of an unpaid order went through (payState "1", flowState "0"). */
	public synchronized boolean markPaid(String orderId) {
		JSONObject o = findOrder(orderId);
		if (o == null || !"0".equals(o.getString("payState"))) {
			return false;
		}
		o.put("payState", "1");
		o.put("flowState", "0");
		return true;
	}

	// ------------------------------------------------------------------ seed

	private void load() throws IOException {
		JSONObject d;
		try (InputStream in = ShopServer.class.getResourceAsStream("/stubserver/shop-data.json")) {
			d = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		settings = d.getJSONObject("settings");
		provinces = d.getJSONArray("provinces");
		for (JSONObject p : each(provinces)) {
			for (JSONObject c : each(p.getJSONArray("cities"))) {
				for (JSONObject a : each(c.getJSONArray("areas"))) {
					areas.put(a.getString("id"), obj("pName", p.getString("name"), "cityName", c.getString("name"),
							"areaName", a.getString("name")));
				}
			}
		}
		for (JSONObject c : each(d.getJSONArray("communities"))) {
			communities.put(c.getString("id"), c);
		}
		categories = d.getJSONArray("categories");
		for (JSONObject p : each(d.getJSONArray("products"))) {
			products.put(p.getString("id"), p);
		}
		banners = d.getJSONArray("banners");
		tags = d.getJSONArray("tags");
		comments = d.getJSONArray("comments");
		for (JSONObject k : each(d.getJSONArray("seckills"))) {
			k.put("endDate", format(new Date(System.currentTimeMillis() + k.getLongValue("endInHours") * 3600000L)));
			seckills.put(k.getString("id"), k);
		}
		for (JSONObject user : each(d.getJSONArray("users"))) {
			users.put(user.getString("phone"), user);
			for (JSONObject seed : each((JSONArray) user.remove("orders"))) {
				JSONArray lines = new JSONArray();
				for (JSONObject l : each(seed.getJSONArray("lines"))) {
					lines.add(line(l.getString("productId"), l.getIntValue("count"), null, false));
				}
				JSONObject o = newOrder(user, defaultAddress(user), lines, seed.getString("remark"), null);
				o.putAll(obj("payState", seed.getString("payState"), "flowState", seed.getString("flowState"),
						"createDate", seed.getString("createDate"), "finishDate", seed.getString("finishDate")));
			}
		}
	}

	// ------------------------------------------------------------------ HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
			if ("GET".equals(method) && path.startsWith("/files/")) {
				byte[] b = files.get(path.substring(7));
				send(ex, b == null ? 404 : 200, "image/png", b == null ? new byte[0] : b);
			} else if ("GET".equals(method) && path.startsWith("/images/")) {
				send(ex, 200, "image/png", image(path.substring(8)));
			} else if ("GET".equals(method) && "/csh_api/openShop.html".equals(path)) { // WebActivity's open-shop page
				send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>我要开店</title></head><body>"
						+ "<h3>我要开店</h3><p>欢迎小区商家入驻，请致电客服洽谈合作。</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(method) && path.startsWith("/csh_api/")) {
				Map<String, String> params = new TreeMap<String, String>();
				readParams(ex, params, new HashMap<String, byte[]>());
				JSONObject answer;
				try {
					answer = dispatch(params, "https://" + ex.getRequestHeaders().getFirst("Host"));
				} catch (Refuse r) {
					answer = envelope(r.code, r.getMessage(), new JSONObject());
				}
				System.out.println(format(new Date()) + " " + params.get("requestCode") + " " + params + " -> "
						+ answer.getString("statusCode"));
				sendJson(ex, 200, answer);
			} else if ("POST".equals(method) && "/".equals(path)) {
				upload(ex);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 200, envelope("500", "服务器错误", new JSONObject()));
		}
	}

	private static void readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> fileParts) throws IOException {
		if (ex.getRequestURI().getRawQuery() != null) {
			parseForm(ex.getRequestURI().getRawQuery(), params);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, fileParts);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
	}

	private static void parseForm(String s, Map<String, String> params) {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> fileParts) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-') {
			int start = pos + delim.length + 2, next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name");
			if (attribute(head, "filename") != null) {
				fileParts.put(name, content);
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String attr) {
		for (String sep : new String[] { " ", ";" }) {
			int i = head.indexOf(sep + attr + "=\"");
			if (i >= 0) {
				int s = i + attr.length() + 3;
				return head.substring(s, head.indexOf('"', s));
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void sendJson(HttpExchange ex, int status, JSONObject answer) throws IOException {
		send(ex, status, "application/json;charset=UTF-8",
				JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
	}

	/** qiniu form upload (fields token, key, file), as qiniu-android-sdk's UploadManager sends it */
	private void upload(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		readParams(ex, params, parts);
		byte[] file = parts.get("file");
		System.out.println(format(new Date()) + " upload key=" + params.get("key") + " bytes=" + (file == null ? 0 : file.length));
		ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", "")); // qiniu's isOK() needs it
		// Any token this server issued through request 60001 is accepted by exact string match;
		// qiniu's service instead verifies the token's signature with the account's secret key and
		// its deadline, and neither is checked here.
		if (file == null || !uploadTokens.contains(params.get("token"))) {
			sendJson(ex, 401, obj("error", file == null ? "file is empty" : "bad token"));
			return;
		}
		String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(digest("SHA-1", file));
		String key = params.get("key") == null ? hash : params.get("key");
		files.put(key, file);
		sendJson(ex, 200, obj("hash", hash, "key", key));
	}

	/** a plain coloured picture, one colour per name */
	private byte[] image(String name) throws IOException {
		if (!images.containsKey(name)) {
			BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.95f));
			g.fillRect(0, 0, 240, 240);
			g.setColor(Color.WHITE);
			g.fillOval(60, 60, 120, 120);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			images.put(name, out.toByteArray());
		}
		return images.get(name);
	}

	// ------------------------------------------------------------------ dispatch

	private static JSONObject envelope(String code, String message, Object data) {
		return obj("statusCode", code, "message", message, "data", data);
	}

	private static JSONObject ok(Object data) {
		return envelope("200", "成功", data);
	}

	private JSONObject dispatch(Map<String, String> p, String base) {
		String code = p.get("requestCode");
		JSONObject user = users.get(tokens.get(p.get("accessToken")));
		if (code == null) {
			return noCode(p, need(user));
		}
		switch (code) {
		case "10001": return sendCode(p.get("mobilePhone"));
		case "10002": return login(p.get("mobilePhone"));
		case "10003": return ok(addressList(need(user)));
		case "10004": return ok(page(sortedByDate(each(need(user).getJSONArray("messages"))), p));
		case "10005": return editUser(need(user), p);
		case "20001": return ok(categoryProducts(p, base));
		case "20002": return ok(categories);
		case "20003": return ok(productDetail(product(p.get("productId")), base));
		case "20005": return ok(seckillList(user, base));
		case "20006": return comment(need(user), p);
		case "20007": return ok(commentList(p));
		case "20008": return ok(tagList(base));
		case "20009": return ok(notice(community(user)));
		case "20010": return saveAddress(need(user), null, p);
		case "20011": return saveAddress(need(user), address(need(user), p.get("addressId")), p);
		case "20012": return ok(userAddress(need(user)));
		case "20013": return ok(bannerList(p.get("type"), base));
		case "30001": return ok(cartList(need(user), base));
		case "30002": return orderList(need(user), p, base);
		case "30003": return ok(orderOut(order(need(user), p.get("orderId")), base));
		case "30004": return ok(calculate(need(user), p));
		case "30005": return createOrder(need(user), p);
		case "30006": return ok(payRequest(need(user), p.get("orderId")));
		case "30007": return cancelOrder(need(user), p.get("orderId"));
		case "30009": return ok(changeCart(need(user), p.get("productId"), toInt(p.get("size"))));
		case "30010": return ok(changeCart(need(user), p.get("productId"),
				"2".equals(p.get("removeType")) ? -toInt(p.get("removeSize")) : -1000000));
		case "30011": need(user).put("cart", new JSONArray()); return ok("");
		case "30012": return confirmOrder(need(user), p.get("orderId"));
		case "30013": return ok(orderCounts(need(user)));
		case "30014": return ok(String.valueOf(shopOpen(community(user))));
		case "30015": return ok(shopDetail(community(user)));
		case "30017": return restock(p);
		case "40001": return ok(communityList(p));
		case "40002": return ok(regionList(provinces));
		case "40003": return ok(regionList(children(provinces, p.get("provinceId"), "cities")));
		case "40004": return ok(regionList(children(children(provinces, null, "cities"), p.get("cityId"), "areas")));
		case "40005": return setCommunity(need(user), p.get("communityId"));
		case "60001": need(user); return ok(uploadToken());
		default: return envelope("500", "未知请求", new JSONObject());
		}
	}

	private static JSONObject need(JSONObject user) {
		if (user == null) {
			throw new Refuse("417", "请先登录");
		}
		return user;
	}

	/** calls without requestCode: delete an address, delete an order, or change a cart count */
	private JSONObject noCode(Map<String, String> p, JSONObject user) {
		if (p.get("addressId") != null) {
			user.getJSONArray("addresses").remove(address(user, p.get("addressId")));
		} else if (p.get("orderId") != null) {
			orders.remove(order(user, p.get("orderId")));
		} else if (p.get("productId") != null && p.get("addSize") != null) {
			changeCart(user, p.get("productId"), toInt(p.get("addSize")));
		} else {
			return envelope("500", "未知请求", new JSONObject());
		}
		return ok("");
	}

	// ------------------------------------------------------------------ users, communities

	private JSONObject sendCode(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Refuse("500", "手机号码格式不正确");
		}
		int low = (int) Math.pow(10, 3 + random.nextInt(3)); // 4 to 6 digits
		String code = String.valueOf(low + random.nextInt(9 * low));
		smsCodes.put(phone, code);
		System.out.println(format(new Date()) + " SMS to " + phone + ": " + code);
		return ok(code);
	}

	private JSONObject login(String phone) {
		if (phone == null || smsCodes.remove(phone) == null) {
			throw new Refuse("500", "请先获取验证码");
		}
		JSONObject user = users.get(phone);
		if (user == null) {
			user = obj("phone", phone, "nickname", "用户" + phone.substring(7), "sex", "1", "headImage", "", "communityId", "",
					"addresses", new JSONArray(), "cart", new JSONArray(), "messages", new JSONArray());
			users.put(phone, user);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, phone);
		JSONObject c = communities.get(user.getString("communityId")), r = region(c);
		return ok(obj("token", obj("accessToken", token), "nickname", user.getString("nickname"), "mobilePhone", phone,
				"sex", user.getString("sex"), "headImage", user.getString("headImage"), "communityId", c == null ? "" : c.getString("id"),
				"communityName", r.getString("communityName"), "pName", r.getString("pName"), "cityName", r.getString("cityName"),
				"areaName", r.getString("areaName")));
	}

	private static JSONObject editUser(JSONObject user, Map<String, String> p) {
		for (String k : new String[] { "nickname", "headImage", "sex" }) {
			if (p.get(k) != null) {
				user.put(k, p.get(k));
			}
		}
		return ok("");
	}

	/** the user's community, else the default one */
	private JSONObject community(JSONObject user) {
		JSONObject c = user == null ? null : communities.get(user.getString("communityId"));
		return c != null ? c : communities.get(settings.getString("defaultCommunityId"));
	}

	/** pName, cityName, areaName, communityName of a community ("" when none) */
	private JSONObject region(JSONObject c) {
		JSONObject a = c == null ? null : areas.get(c.getString("areaId"));
		return obj("pName", a == null ? "" : a.getString("pName"), "cityName", a == null ? "" : a.getString("cityName"),
				"areaName", a == null ? "" : a.getString("areaName"), "communityName", c == null ? "" : c.getString("name"));
	}

	private JSONObject setCommunity(JSONObject user, String id) {
		JSONObject c = communities.get(id);
		if (c == null || c.get("shop") == null) {
			throw new Refuse("500", c == null ? "小区不存在" : "该小区暂无商家");
		}
		user.put("communityId", id);
		return ok("");
	}

	private JSONObject communityList(Map<String, String> p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		final Map<JSONObject, Double> dist = new IdentityHashMap<JSONObject, Double>();
		for (JSONObject c : communities.values()) {
			JSONObject r = region(c);
			JSONObject o = obj("id", c.getString("id"), "name", c.getString("name"), "provinceName", r.getString("pName"),
					"cityName", r.getString("cityName"), "areaName", r.getString("areaName"), "admin", c.getString("admin"),
					"adminPhone", c.getString("adminPhone"), "isClosed", String.valueOf(c.get("shop") != null)); // "true" = has a shop
			if (p.get("name") != null) {
				if (c.getString("name").contains(p.get("name"))) {
					list.add(o);
				}
			} else if (p.get("areaId") != null) {
				if (c.getString("areaId").equals(p.get("areaId"))) {
					list.add(o);
				}
			} else if (p.get("lng") != null && p.get("lat") != null) {
				double km = distanceKm(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")),
						c.getDoubleValue("lat"), c.getDoubleValue("lng"));
				if (km <= 10) {
					dist.put(o, km);
					list.add(o);
				}
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return dist.isEmpty() ? 0 : Double.compare(dist.get(a), dist.get(b));
			}
		});
		return page(list, p);
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** the children (key) of the element with id in list; id null = of every element */
	private static JSONArray children(JSONArray list, String id, String key) {
		JSONArray out = new JSONArray();
		for (JSONObject o : each(list)) {
			if (id == null || o.getString("id").equals(id)) {
				out.addAll(o.getJSONArray(key));
			}
		}
		return out;
	}

	private static JSONArray regionList(JSONArray list) {
		JSONArray out = new JSONArray();
		for (JSONObject o : each(list)) {
			out.add(obj("id", o.getString("id"), "name", o.getString("name")));
		}
		return out;
	}

	/** a qiniu-shaped token (the SDK checks "ak:sign:policy" with scope and deadline) */
	private String uploadToken() {
		Base64.Encoder b64 = Base64.getUrlEncoder();
		String policy = obj("scope", "zenleza-avatar", "deadline", System.currentTimeMillis() / 1000 + 3600).toJSONString();
		// The middle part is a SHA-1 of a random UUID, not qiniu's HMAC-SHA1 of the encoded policy
		// under a secret key, so the token is good only for this server's upload endpoint.
		String token = "stubak:" + b64.encodeToString(digest("SHA-1", UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)))
				+ ":" + b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		uploadTokens.add(token);
		return token;
	}

	// ------------------------------------------------------------------ addresses (region = the user's community)

	private String addressStr(JSONObject user, JSONObject a) {
		JSONObject r = region(communities.get(user.getString("communityId")));
		return r.getString("pName") + r.getString("cityName") + r.getString("areaName") + r.getString("communityName")
				+ a.getString("address");
	}

	private static JSONObject address(JSONObject user, String id) {
		for (JSONObject a : each(user.getJSONArray("addresses"))) {
			if (a.getString("id").equals(id)) {
				return a;
			}
		}
		throw new Refuse("500", "地址不存在");
	}

	/** the default address, else the last one, else null */
	private static JSONObject defaultAddress(JSONObject user) {
		JSONArray list = user.getJSONArray("addresses");
		for (JSONObject a : each(list)) {
			if (a.getBooleanValue("defaultAddress")) {
				return a;
			}
		}
		return list.isEmpty() ? null : list.getJSONObject(list.size() - 1);
	}

	private JSONArray addressList(JSONObject user) {
		JSONArray out = new JSONArray();
		for (JSONObject a : each(user.getJSONArray("addresses"))) {
			out.add(obj("id", a.getString("id"), "consignee", a.getString("consignee"), "mobileNo", a.getString("mobileNo"),
					"addressStr", addressStr(user, a), "defaultAddress", a.getBooleanValue("defaultAddress")));
		}
		return out;
	}

	private JSONObject saveAddress(JSONObject user, JSONObject a, Map<String, String> p) {
		if (blank(p.get("address")) || blank(p.get("consignee")) || blank(p.get("mobileNo"))) {
			throw new Refuse("500", "请填写完整的收货信息");
		}
		if (a == null) {
			a = obj("id", String.valueOf(nextId++), "defaultAddress", defaultAddress(user) == null);
			user.getJSONArray("addresses").add(a);
		}
		a.putAll(obj("address", p.get("address"), "consignee", p.get("consignee"), "mobileNo", p.get("mobileNo")));
		return envelope("200", "保存成功", "");
	}

	private Object userAddress(JSONObject user) {
		JSONObject a = defaultAddress(user);
		if (a == null) {
			return new JSONObject();
		}
		JSONObject d = obj("addressId", a.getString("id"), "consignee", a.getString("consignee"), "mobileNo", a.getString("mobileNo"),
				"userAddress", a.getString("address"));
		d.putAll(region(communities.get(user.getString("communityId"))));
		return d;
	}

	// ------------------------------------------------------------------ catalogue

	private JSONObject product(String id) {
		JSONObject p = products.get(id);
		if (p == null) {
			throw new Refuse("500", "商品不存在");
		}
		return p;
	}

	private static String img(String base, JSONObject product, int n) {
		return base + "/images/p" + product.getString("id") + "-" + n + ".png";
	}

	private static String productNo(JSONObject p) {
		return String.format("ZL%05d", Integer.parseInt(p.getString("id")));
	}

	private static JSONObject tagProduct(JSONObject p, String base) {
		return obj("productId", p.getString("id"), "name", p.getString("name"), "image", img(base, p, 1),
				"price", p.getString("price"), "discount", p.getString("discount"), "sellCount", p.getString("sold"));
	}

	private JSONObject categoryProducts(Map<String, String> p, String base) {
		String id = p.get("productCategoryId");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject prod : products.values()) {
			String parent = null;
			for (JSONObject top : each(categories)) {
				for (JSONObject sub : each(top.getJSONArray("datas"))) {
					if (sub.getString("categoryId").equals(prod.getString("cat"))) {
						parent = top.getString("categoryId");
					}
				}
			}
			if (prod.getString("cat").equals(id) || "1".equals(p.get("level")) && id != null && id.equals(parent)) {
				list.add(tagProduct(prod, base));
			}
		}
		return page(list, p);
	}

	private static JSONObject productDetail(JSONObject p, String base) {
		JSONArray images = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			images.add(obj("image", img(base, p, i), "isCover", String.valueOf(i == 1)));
		}
		return obj("productId", p.getString("id"), "name", p.getString("name"), "productNo", productNo(p),
				"residueCount", p.getString("stock"), "standard", p.getString("standard"), "productionPlace", p.getString("place"),
				"prompt", "图片仅供参考，请以实物为准", "price", p.getString("price"), "discount", p.getString("discount"),
				"description", p.getString("name") + "，产地" + p.getString("place") + "，规格" + p.getString("standard") + "。小区门店直送。",
				"image", img(base, p, 1), "images", images);
	}

	private JSONArray tagList(String base) {
		JSONArray out = new JSONArray();
		for (JSONObject tag : each(tags)) {
			JSONArray list = new JSONArray();
			for (Object id : tag.getJSONArray("productIds")) {
				list.add(tagProduct(product((String) id), base));
			}
			out.add(obj("tagId", tag.getString("tagId"), "tagName", tag.getString("tagName"), "products", list));
		}
		return out;
	}

	private JSONArray bannerList(String type, String base) {
		JSONArray out = new JSONArray();
		for (JSONObject b : each(banners)) {
			if (type == null || type.equals(b.getString("type"))) {
				out.add(obj("image", base + "/images/" + b.getString("image")));
			}
		}
		return out;
	}

	private JSONArray seckillList(JSONObject user, String base) {
		JSONArray out = new JSONArray();
		for (JSONObject k : seckills.values()) {
			JSONObject p = product(k.getString("productId"));
			out.add(obj("id", k.getString("id"), "productId", p.getString("id"), "productName", p.getString("name"),
					"productImage", img(base, p, 1), "primeCast", p.getString("price"), "price", k.getString("price"),
					"endDate", k.getString("endDate"), "residueSize", k.getString("residueSize"),
					"isBuy", String.valueOf(user != null && boughtKill(user, k.getString("id")))));
		}
		return out;
	}

	private boolean boughtKill(JSONObject user, String killId) {
		for (JSONObject o : orders) {
			if (o.getString("phone").equals(user.getString("phone")) && killId.equals(o.getString("killId"))
					&& !o.getBooleanValue("cancelled")) {
				return true;
			}
		}
		return false;
	}

	private JSONObject comment(JSONObject user, Map<String, String> p) {
		int star = toInt(p.get("star"));
		if (star < 1 || star > 5 || blank(p.get("content"))) {
			throw new Refuse("500", "请填写评价内容并打分");
		}
		comments.add(obj("productId", product(p.get("productId")).getString("id"), "username", user.getString("nickname"),
				"star", String.valueOf(star), "content", p.get("content"), "createDate", format(new Date())));
		return envelope("200", "评价成功", "");
	}

	/** type "" all, "1" good (4-5 stars), "2" medium (3), "3" bad (1-2) */
	private JSONObject commentList(Map<String, String> p) {
		List<JSONObject> shown = new ArrayList<JSONObject>();
		int[] counts = new int[4];
		String type = p.get("type") == null ? "" : p.get("type");
		for (JSONObject c : each(comments)) {
			if (c.getString("productId").equals(p.get("productId"))) {
				int star = c.getIntValue("star"), kind = star >= 4 ? 1 : star == 3 ? 2 : 3;
				counts[kind]++;
				if (type.isEmpty() || type.equals(String.valueOf(kind))) {
					shown.add(c);
				}
			}
		}
		JSONObject d = page(sortedByDate(shown), p);
		d.putAll(obj("niceComment", String.valueOf(counts[1]), "midComment", String.valueOf(counts[2]),
				"badComment", String.valueOf(counts[3])));
		return d;
	}

	// ------------------------------------------------------------------ shop

	private static boolean shopOpen(JSONObject c) {
		return c.get("shop") != null && c.getJSONObject("shop").getBooleanValue("open");
	}

	private static JSONObject notice(JSONObject c) {
		String text = c.get("shop") == null ? null : c.getJSONObject("shop").getString("notice");
		return blank(text) ? new JSONObject() : obj("forum", text);
	}

	private static JSONObject shopDetail(JSONObject c) {
		JSONObject s = c.getJSONObject("shop");
		if (s == null) {
			throw new Refuse("500", "该小区暂无商家");
		}
		return obj("opentime", s.getString("opentime"), "spname", s.getString("spname"), "phone", s.getString("phone"));
	}

	// ------------------------------------------------------------------ cart

	private static JSONObject cartLine(JSONObject user, String productId) {
		for (JSONObject l : each(user.getJSONArray("cart"))) {
			if (l.getString("productId").equals(productId)) {
				return l;
			}
		}
		return null;
	}

	/** adds delta pieces (negative: removes; the line goes when it reaches 0) */
	private String changeCart(JSONObject user, String productId, int delta) {
		JSONObject p = product(productId), line = cartLine(user, productId);
		int size = (line == null ? 0 : line.getIntValue("size")) + delta;
		if (delta > 0 && size > p.getIntValue("stock")) {
			throw new Refuse("20012", "库存不足");
		}
		if (line == null && size > 0) {
			line = obj("productId", productId);
			user.getJSONArray("cart").add(line);
		}
		if (line != null && size <= 0) {
			user.getJSONArray("cart").remove(line);
		} else if (line != null) {
			line.put("size", size);
		}
		return "";
	}

	private JSONArray cartList(JSONObject user, String base) {
		JSONArray out = new JSONArray();
		for (JSONObject l : each(user.getJSONArray("cart"))) {
			JSONObject p = product(l.getString("productId"));
			out.add(obj("productId", p.getString("id"), "productName", p.getString("name"), "productImage", img(base, p, 1),
					"productPrice", p.getString("price"), "productDiscount", p.getString("discount"), "productSize", l.getString("size")));
		}
		return out;
	}

	// ------------------------------------------------------------------ orders

	/** an order line priced from the product (or the flash sale), after a stock check when check */
	private JSONObject line(String productId, int count, JSONObject kill, boolean check) {
		JSONObject p = product(productId);
		if (count < 1) {
			throw new Refuse("500", "购买数量不正确");
		}
		if (check && (kill == null ? p.getIntValue("stock") : kill.getIntValue("residueSize")) < count) {
			throw new Refuse("20012", "库存不足");
		}
		return obj("productId", productId, "count", count, "price", p.getIntValue("price"),
				"discount", kill == null ? p.getIntValue("discount") : kill.getIntValue("price"));
	}

	private JSONObject kill(JSONObject user, String killId) {
		JSONObject k = seckills.get(killId);
		if (k == null || k.getString("endDate").compareTo(format(new Date())) < 0) {
			throw new Refuse("500", k == null ? "秒杀活动不存在" : "秒杀已结束");
		}
		if (boughtKill(user, killId)) {
			throw new Refuse("500", "您已参与过该秒杀");
		}
		return k;
	}

	/** lines of a checkout: kind "cart" (counts from the cart unless given), "now" (ids with counts) or "kill" */
	private JSONArray lines(JSONObject user, String kind, String ids, String counts) {
		if (blank(ids)) {
			throw new Refuse("500", "请选择商品");
		}
		JSONArray lines = new JSONArray();
		String[] id = ids.split(","), n = counts == null ? new String[0] : counts.split(",");
		for (int i = 0; i < id.length; i++) {
			if ("kill".equals(kind)) {
				JSONObject k = kill(user, id[i]);
				lines.add(line(k.getString("productId"), 1, k, true));
			} else if ("cart".equals(kind)) {
				JSONObject c = cartLine(user, id[i]);
				if (c == null) {
					throw new Refuse("500", "购物车中没有该商品");
				}
				lines.add(line(id[i], i < n.length ? toInt(n[i]) : c.getIntValue("size"), null, true));
			} else {
				lines.add(line(id[i], i < n.length ? toInt(n[i]) : 0, null, true));
			}
		}
		return lines;
	}

	/** {goods total, freight, to pay} in cents */
	private int[] amounts(JSONArray lines) {
		int price = 0;
		for (JSONObject l : each(lines)) {
			price += l.getIntValue("discount") * l.getIntValue("count");
		}
		int freight = price >= settings.getIntValue("freeFreightFrom") ? 0 : settings.getIntValue("freight");
		return new int[] { price, freight, price + freight };
	}

	private JSONObject calculate(JSONObject user, Map<String, String> p) {
		String kind = "1".equals(p.get("type")) ? "kill" : "1".equals(p.get("calculateType")) ? "cart" : "now";
		int[] a = amounts(lines(user, kind, p.get("productIds"), "cart".equals(kind) ? null : p.get("productCount")));
		JSONObject addr = defaultAddress(user);
		return obj("orderPrice", String.valueOf(a[0]), "freight", String.valueOf(a[1]), "payAmount", String.valueOf(a[2]),
				"addressId", addr == null ? "" : addr.getString("id"), "address", addr == null ? "" : addressStr(user, addr),
				"consignee", addr == null ? "" : addr.getString("consignee"), "mobileNo", addr == null ? "" : addr.getString("mobileNo"));
	}

	private JSONObject newOrder(JSONObject user, JSONObject addr, JSONArray lines, String remark, String killId) {
		int[] a = amounts(lines);
		int count = 0;
		for (JSONObject l : each(lines)) {
			count += l.getIntValue("count");
		}
		JSONObject shop = community(user).getJSONObject("shop");
		String id = String.valueOf(nextId++);
		JSONObject o = obj("orderId", id, "orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
				"phone", user.getString("phone"), "payState", "0", "flowState", "0", "consignee", addr.getString("consignee"),
				"mobileNo", addr.getString("mobileNo"), "shoppingAddress", addressStr(user, addr),
				"shopUserName", shop == null ? "" : shop.getString("spname"), "shopPhone", shop == null ? "" : shop.getString("phone"),
				"orderAmount", String.valueOf(a[0]), "freightAmount", String.valueOf(a[1]), "payAmount", String.valueOf(a[2]),
				"productCount", String.valueOf(count), "customerRemark", remark == null ? "" : remark,
				"createDate", format(new Date()), "finishDate", "", "killId", killId, "lines", lines);
		orders.add(o);
		return o;
	}

	private JSONObject createOrder(JSONObject user, Map<String, String> p) {
		JSONObject addr = address(user, p.get("addressId"));
		boolean fromKill = "true".equals(p.get("fromKill")), fromCart = !fromKill && "1".equals(p.get("accountType"));
		JSONArray lines = fromKill ? lines(user, "kill", p.get("killId"), null)
				: fromCart ? lines(user, "cart", p.get("productIds"), p.get("productNums"))
				: lines(user, "now", p.get("productId"), p.get("productCount"));
		for (JSONObject l : each(lines)) {
			if (fromKill) {
				JSONObject k = seckills.get(p.get("killId"));
				k.put("residueSize", k.getIntValue("residueSize") - 1);
			} else {
				JSONObject prod = products.get(l.getString("productId"));
				prod.put("stock", prod.getIntValue("stock") - l.getIntValue("count"));
				prod.put("sold", prod.getIntValue("sold") + l.getIntValue("count"));
				if (fromCart) {
					user.getJSONArray("cart").remove(cartLine(user, l.getString("productId")));
				}
			}
		}
		JSONObject o = newOrder(user, addr, lines, p.get("remark"), fromKill ? p.get("killId") : null);
		return envelope("200", "下单成功", obj("orderId", o.getString("orderId"), "orderNo", o.getString("orderNo"),
				"payAmount", o.getString("payAmount")));
	}

	private JSONObject findOrder(String id) {
		for (JSONObject o : orders) {
			if (o.getString("orderId").equals(id) && !o.getBooleanValue("cancelled")) {
				return o;
			}
		}
		return null;
	}

	private JSONObject order(JSONObject user, String id) {
		JSONObject o = findOrder(id);
		if (o == null || !o.getString("phone").equals(user.getString("phone"))) {
			throw new Refuse("500", "订单不存在");
		}
		return o;
	}

	/** OrderBean: the stored order without its internals, with products (ReceivingAdapter reads name/price/discount/image) */
	private JSONObject orderOut(JSONObject o, String base) {
		JSONObject out = obj();
		out.putAll(o);
		out.keySet().removeAll(Arrays.asList("lines", "phone", "killId", "cancelled"));
		JSONArray list = new JSONArray();
		for (JSONObject l : each(o.getJSONArray("lines"))) {
			JSONObject p = product(l.getString("productId"));
			list.add(obj("productId", p.getString("id"), "productName", p.getString("name"), "productNo", productNo(p),
					"productImage", img(base, p, 1), "productPrice", l.getString("price"), "productDiscount", l.getString("discount"),
					"count", l.getString("count"), "name", p.getString("name"), "image", img(base, p, 1),
					"price", l.getString("price"), "discount", l.getString("discount")));
		}
		out.put("products", list);
		return out;
	}

	/** filters: payState; expressState or state = flowState of a paid order; ReceivingActivity (state) reads userOrders */
	private JSONObject orderList(JSONObject user, Map<String, String> p, String base) {
		String flow = p.get("expressState") != null ? p.get("expressState") : p.get("state");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			if (o.getString("phone").equals(user.getString("phone")) && !o.getBooleanValue("cancelled")
					&& (p.get("payState") == null || p.get("payState").equals(o.getString("payState")))
					&& (flow == null || "1".equals(o.getString("payState")) && flow.equals(o.getString("flowState")))) {
				list.add(orderOut(o, base));
			}
		}
		JSONObject paged = page(list, p), answer = ok(paged);
		if (p.get("state") != null) {
			answer.put("userOrders", paged);
		}
		return answer;
	}

	private JSONObject orderCounts(JSONObject user) {
		int[] n = new int[4]; // unpaid, sending, shipping, received
		for (JSONObject o : orders) {
			if (o.getString("phone").equals(user.getString("phone")) && !o.getBooleanValue("cancelled")) {
				String pay = o.getString("payState"), flow = o.getString("flowState");
				if ("0".equals(pay)) {
					n[0]++;
				} else if ("1".equals(pay)) {
					n["0".equals(flow) ? 1 : "2".equals(flow) ? 2 : 3]++;
				}
			}
		}
		return obj("noPayOrderSize", String.valueOf(n[0]), "sendOrderSize", String.valueOf(n[1]),
				"chargeOrderSize", String.valueOf(n[2]), "payOrderSize", String.valueOf(n[3]));
	}

	/** unpaid, or paid and still leaving the warehouse; stock comes back through 30017 (the app sends it) */
	private JSONObject cancelOrder(JSONObject user, String id) {
		JSONObject o = order(user, id);
		if (!"0".equals(o.getString("payState")) && !"0".equals(o.getString("flowState"))) {
			throw new Refuse("500", "订单已发货，不能取消");
		}
		o.put("cancelled", true);
		JSONObject k = o.getString("killId") == null ? null : seckills.get(o.getString("killId"));
		if (k != null) {
			k.put("residueSize", k.getIntValue("residueSize") + 1);
		}
		return envelope("200", "订单已取消", "");
	}

	private JSONObject confirmOrder(JSONObject user, String id) {
		JSONObject o = order(user, id);
		if (!"1".equals(o.getString("payState")) || !"2".equals(o.getString("flowState"))) {
			throw new Refuse("500", "订单当前不能确认收货");
		}
		o.putAll(obj("flowState", "1", "finishDate", format(new Date())));
		return envelope("200", "已确认收货", "");
	}

	private JSONObject restock(Map<String, String> p) {
		JSONObject prod = product(p.get("productId"));
		int n = toInt(p.get("operationCount"));
		if (n < 1) {
			throw new Refuse("500", "数量不正确");
		}
		prod.put("stock", prod.getIntValue("stock") + n);
		return ok("");
	}

	private JSONObject payRequest(JSONObject user, String orderId) {
		JSONObject o = order(user, orderId);
		if (!"0".equals(o.getString("payState"))) {
			throw new Refuse("500", "订单已支付");
		}
		Map<String, String> req = new TreeMap<String, String>();
		req.put("appId", settings.getString("wxAppId"));
		req.put("partnerId", settings.getString("wxPartnerId"));
		req.put("prepayId", "wx" + o.getString("orderNo"));
		req.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
		req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		req.put("packageValue", "Sign=WXPay");
		StringBuilder s = new StringBuilder(), hex = new StringBuilder();
		for (Map.Entry<String, String> e : req.entrySet()) {
			s.append(e.getKey().toLowerCase()).append('=').append(e.getValue()).append('&');
		}
		for (byte b : digest("MD5", s.append("key=stub").append(o.getString("payAmount")).toString().getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b));
		}
		JSONObject d = obj();
		d.putAll(req);
		d.put("sign", hex.toString());
		return d;
	}

	// ------------------------------------------------------------------ helpers

	/** an ordered JSONObject of key, value, key, value … */
	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static List<JSONObject> each(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.size(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** {objects, total, pageSum} of page index (1-based) of pageSize */
	private static JSONObject page(List<JSONObject> list, Map<String, String> p) {
		int size = Math.max(1, p.get("pageSize") == null ? 10 : toInt(p.get("pageSize")));
		int index = Math.max(1, p.get("index") == null ? 1 : toInt(p.get("index")));
		JSONArray objects = new JSONArray();
		objects.addAll(list.subList(Math.min(list.size(), (index - 1) * size), Math.min(list.size(), index * size)));
		return obj("objects", objects, "total", String.valueOf(list.size()), "pageSum", String.valueOf((list.size() + size - 1) / size));
	}

	/** newest first */
	private static List<JSONObject> sortedByDate(List<JSONObject> list) {
		List<JSONObject> out = new ArrayList<JSONObject>(list);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("createDate").compareTo(a.getString("createDate"));
			}
		});
		return out;
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
