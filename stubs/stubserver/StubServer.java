package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which cannot be had here: the REST service under
 * http://api.makeup-service.example/mzmakeup/ and /CommonAPI/AppUpdate (protocol of net/NetClient, endpoints of
 * net/NetRequester), the WebView pages it links (MessageDetail.aspx, dollar.aspx, task/GuaGuaLe, task/myinvite,
 * service.aspx), SetShortURL and the images its data names. State lives in memory, seeded at start from
 * stubs/stubserver/data.json (path relative to the working directory, else the classpath, or a second argument).
 *
 * Start alone, from the project root after a build:
 *   BEAUTYLINK_APP_KEY=local-app-key BEAUTYLINK_APP_SECRET=local-app-secret \
 *     java -cp target/classes:gson-2.10.1.jar stubserver.StubServer 18080
 * The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080; routing uses only the path.
 * Verification codes "sent" by GetVerifyCode are printed and kept in an outbox: GET /outbox?mobile=... gives the
 * last code as plain text. The usage logs AppUserLogs and AppMessageLogs receive are kept too: GET /logs gives them
 * as a JSON array of {"Endpoint": ..., "Request": ...}.
 */
public class StubServer implements HttpHandler {
	static final String STRING_TAG = "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">";
	static final String BINARY_TAG = "<base64Binary xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">";
	static final String HOST = "http://api.makeup-service.example";
	static final long DAY = 24L * 3600 * 1000;

	/** Error codes, all among those utils/ErrorShower has a message for. */
	static final int E_TOKEN = -201, E_SIGN = -202, E_VERIFY_CODE = -203, E_LOGIN = -205, E_OLD_PASSWORD = -206,
			E_INVITE_CODE = -207, E_NOT_FOUND = -208, E_PARAM = -209, E_BOOKED = -210, E_ENDED = -212,
			E_REGISTERED = -330;

	/** Lists each response declares: present (maybe empty) in every answer, errors too. */
	static final String LISTS = "GetCategoryList_V2:CategoryList,GetCategoryListByCategoryCode_V2:List,GetInteractive_V2:List,"
			+ "GetInteractiveCategoryList:List,GetInteractiveQuestions:FAQList,GetInteractiveQuestions:QustionList,"
			+ "MyCollectionList:CollectionList,MyMemberCard:CompanyList,GetCompanyByCustomerID:List,"
			+ "MyPrivateLetterBossList:CompanyList,MyPrivateLetterList_V2:List,GetCity:List,GetStoreListByBossID:List,"
			+ "SearchStoreByCity:List,CustomerBuyRecord:Orders,AppUpdate:Versions,GetAd:AdList,GetWalletList:WalletList,"
			+ "GetTaskList:TaskList,GetGiftList:GiftList,GetCashBackList:CashBackList,GetHotStoreList:StoreList,"
			+ "GetNearbyStoreList:StoreList,SearchStoreList:StoreList,GetSearchTips:TipsList,GetPrizeList:PrizeList,"
			+ "SaleRecordBossListByCustomerID:BossList";

	/** Endpoints that need no token, or check it themselves. */
	static final Set<String> OPEN = new HashSet<>(Arrays.asList(("GetVerifyCode CheckVerifyCode CreateAccount CreateAccount_v2 "
			+ "InviteCode Login AppUpdate AppUserLogs AppMessageLogs GetMsgByPush GetHotStoreList GetNearbyStoreList "
			+ "SearchStoreList GetSearchTips SetShortURL UploadPhoto PrivateLetterReplay_img").split(" ")));

	/** Endpoints whose request carries OAuthToken and CustomerID that must match. */
	static final Set<String> AUTHED = new HashSet<>(Arrays.asList(("MyInfo UpdateCustomerInfo_V2 UpdateCustomerSkin "
			+ "CheckPassword ResetPassword UpdatePassword UpdateDeviceToken AddDollar GetActivityCount2 "
			+ "GetCompanyByCustomerID ActionCompanyByCustomerID GetCategoryList_V2 GetInteractive_V2 "
			+ "GetCategoryListByCategoryCode_V2 GetInteractiveCategoryList GetInteractiveQuestions IsCollection "
			+ "MyCollection DeleteMyCollection MyCollectionList MyMemberCard SaleRecordBossListByCustomerID "
			+ "CustomerBuyRecord MyPrivateLetterBossList MyPrivateLetterList_V2 PrivateLetterReplay DelMyPrivateLetter "
			+ "GetCity GetStoreListByBossID SearchStoreByCity CheckInteractiveOrder InteractiveOrder GetInteractiveOrder "
			+ "GetAd GetWalletList GetTaskList GetGiftList GetCashBackList GetPrizeList").split(" ")));

	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
	final String appSecret;
	final SecureRandom random = new SecureRandom();
	final Gson gson = new Gson();

	final JsonObject data;
	final Map<String, JsonObject> brands = new LinkedHashMap<>();
	final List<JsonObject> stores = new ArrayList<>();
	final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
	final Map<Integer, JsonObject> customers = new LinkedHashMap<>();
	final List<JsonObject> letters = new ArrayList<>();
	final List<JsonObject> bookings = new ArrayList<>();
	final List<JsonObject> logs = new ArrayList<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<String, String> verifyCodes = new HashMap<>();
	final Map<String, Long> verifyCodeTimes = new HashMap<>();
	final Map<String, String> verifyCodeTokens = new HashMap<>();
	final Map<String, String> outbox = new HashMap<>();
	final Set<String> imageNames = new HashSet<>();
	final Map<String, byte[]> images = new HashMap<>();
	final List<String> shortUrls = new ArrayList<>();
	int nextCustomerId = 1, nextLetterId = 1, nextUploadId = 1;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		Path file = Paths.get(args.length > 1 ? args[1] : "stubs/stubserver/data.json");
		String text;
		if (Files.exists(file)) {
			text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		} else {
			try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
				if (in == null) throw new IllegalStateException("data.json not found: " + file.toAbsolutePath());
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		String secret = System.getenv("BEAUTYLINK_APP_SECRET");
		StubServer stub = new StubServer(JsonParser.parseString(text).getAsJsonObject(), secret != null ? secret : "local-app-secret");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stub);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("[stub] listening on 127.0.0.1:" + port);
	}

	StubServer(JsonObject seed, String appSecret) {
		this.appSecret = appSecret;
		this.data = (JsonObject) seed(seed);
		for (JsonElement e : data.getAsJsonArray("brands")) brands.put(s(e, "BossID"), e.getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("stores")) stores.add(e.getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("articles")) articles.put(i(e, "TitleID"), e.getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("letters")) {
			letters.add(e.getAsJsonObject());
			nextLetterId = Math.max(nextLetterId, i(e, "Id") + 1);
		}
		for (JsonElement e : data.getAsJsonArray("customers")) {
			JsonObject c = e.getAsJsonObject();
			c.addProperty("Password", s(c, "Password").isEmpty() ? "" : passwordHash(s(c, "Password")));
			customers.put(i(c, "CustomerID"), c);
			tokens.put(s(c, "OAuthToken"), i(c, "CustomerID"));
			nextCustomerId = Math.max(nextCustomerId, i(c, "CustomerID") + 1);
		}
	}

	/** Turns "@N" into the date N days from now and collects the image names the data uses. */
	JsonElement seed(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(seed(m.getValue()));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int k = 0; k < a.size(); k++) a.set(k, seed(a.get(k)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String v = e.getAsString();
			if (v.matches("@[-+]?\\d+")) return new JsonPrimitive(format(System.currentTimeMillis() + Long.parseLong(v.substring(1)) * DAY));
			if (v.endsWith(".png") && !v.contains("/")) imageNames.add(v);
		}
		return e;
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				if (path.startsWith("/mzmakeup/") || path.equals("/CommonAPI/AppUpdate")) {
					rpc(ex, path.substring(path.lastIndexOf('/') + 1), query, body);
				} else if (path.startsWith("/img/")) {
					byte[] png = image(path.substring(5));
					send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				} else if (path.equals("/outbox")) {
					String code = outbox.get(param(query, "mobile"));
					send(ex, code == null ? 404 : 200, "text/plain; charset=utf-8", bytes(code == null ? "" : code));
				} else if (path.equals("/logs")) {
					send(ex, 200, "application/json; charset=utf-8", bytes(gson.toJson(logs)));
				} else if (path.startsWith("/s/") && path.substring(3).matches("\\d+") && Integer.parseInt(path.substring(3)) < shortUrls.size()) {
					ex.getResponseHeaders().set("Location", shortUrls.get(Integer.parseInt(path.substring(3))));
					send(ex, 302, "text/plain", new byte[0]);
				} else if ((HOST + path).equals(s(data.get("update"), "Url"))) {
					// Answers with placeholder text, not an installable package.
					send(ex, 200, "application/vnd.android.package-archive", bytes("placeholder apk " + path));
				} else {
					String html = page(path, query);
					send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", bytes(html == null ? "not found" : html));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", bytes(String.valueOf(e)));
			} catch (Exception ignored) {
			}
		}
	}

	void rpc(HttpExchange ex, String name, String query, byte[] body) throws Exception {
		if (!OPEN.contains(name) && !AUTHED.contains(name)) {
			send(ex, 404, "text/plain", bytes("unknown endpoint " + name));
			return;
		}
		if (name.equals("SetShortURL")) {
			String longUrl = URLDecoder.decode(param(query, "longurl"), StandardCharsets.UTF_8);
			if (!shortUrls.contains(longUrl)) shortUrls.add(longUrl);
			send(ex, 200, "text/plain; charset=utf-8", bytes("{\"shorturl\":\"" + HOST + "/s/" + shortUrls.indexOf(longUrl) + "\"}"));
			return;
		}
		JsonObject res;
		String text = new String(body, StandardCharsets.UTF_8);
		if (name.equals("UploadPhoto") || name.equals("PrivateLetterReplay_img")) {
			res = upload(name, query, text);
		} else {
			int a = text.indexOf(STRING_TAG), b = text.lastIndexOf("</string>");
			String json = a < 0 || b < a ? null : text.substring(a + STRING_TAG.length(), b);
			if (json == null) {
				res = err(E_PARAM);
			} else if (!signOk(json)) {
				res = err(E_SIGN);
			} else {
				JsonObject req = JsonParser.parseString(json).getAsJsonObject();
				JsonObject c = OPEN.contains(name) ? null : auth(req);
				res = OPEN.contains(name) ? open(name, req) : c == null ? err(E_TOKEN) : call(name, req, c);
			}
		}
		for (String p : LISTS.split(",")) {
			String[] kv = p.split(":");
			if (kv[0].equals(name) && !res.has(kv[1])) res.add(kv[1], new JsonArray());
		}
		Set<String> raw = name.equals("GetCategoryList_V2") ? Set.of("LastDate") : Set.of();
		System.out.println("[rpc] " + name + " -> " + s(res, "Code"));
		send(ex, 200, "application/xml; charset=utf-8", bytes(STRING_TAG + gson.toJson(encode(res, "", raw)) + "</string>"));
	}

	/** The OPEN endpoints. */
	JsonObject open(String name, JsonObject r) {
		switch (name) {
		case "GetVerifyCode": {
			String mobile = s(r, "Mobile");
			if (!mobile.matches("1\\d{10}")) return err(E_PARAM);
			String code = String.format("%06d", random.nextInt(1000000));
			verifyCodes.put(mobile, code);
			verifyCodeTimes.put(mobile, System.currentTimeMillis());
			outbox.put(mobile, code);
			System.out.println("[sms] to " + mobile + ": 您的验证码是" + code + "，10分钟内有效。");
			return ok();
		}
		case "CheckVerifyCode": {
			if (!takeVerifyCode(s(r, "Mobile"), s(r, "VerfiyCode"))) return err(E_VERIFY_CODE);
			String token = newToken();
			verifyCodeTokens.put(token, s(r, "Mobile"));
			return ok("VerfiyCodeToken", token);
		}
		case "CreateAccount": {
			String mobile = s(r, "Mobile");
			if (byMobile(mobile) != null) return err(E_REGISTERED);
			if (!takeVerifyCode(mobile, s(r, "VerifyCode"))) return err(E_VERIFY_CODE);
			JsonObject c = newCustomer(mobile, s(r, "Password"));
			if (brands.containsKey(s(r, "BossID"))) follow(c, s(r, "BossID"));
			return ok("CustomerID", s(c, "CustomerID"), "UserName", s(c, "UserName"), "Gender", s(c, "Sex"), "OAuthToken", login(c));
		}
		case "CreateAccount_v2": {
			JsonObject c = null;
			String mobile = s(r, "Mobile");
			if (!s(r, "CustomerID").isEmpty()) {
				c = auth(r);
				if (c == null) return err(E_TOKEN);
			} else {
				if (byMobile(mobile) != null) return err(E_REGISTERED);
				if (!mobile.equals(verifyCodeTokens.get(s(r, "VerifyCodeToken")))) return err(E_VERIFY_CODE);
			}
			List<String> bosses = new ArrayList<>();
			for (JsonElement b : list(r, "BossList")) {
				if (!brands.containsKey(s(b, "BossID"))) return err(E_NOT_FOUND);
				bosses.add(s(b, "BossID"));
			}
			if (bosses.isEmpty()) return err(E_PARAM);
			String token = s(r, "OAuthToken");
			if (c == null) {
				verifyCodeTokens.remove(s(r, "VerifyCodeToken"));
				c = newCustomer(mobile, s(r, "Password"));
				token = login(c);
			}
			for (String b : bosses) follow(c, b);
			return ok("CustomerID", s(c, "CustomerID"), "OAuthToken", token);
		}
		case "InviteCode": {
			String code = s(r, "InviteCode");
			for (JsonObject b : brands.values()) {
				if (code.equalsIgnoreCase(s(b, "CompanyCode"))) {
					JsonObject store = defaultStore(s(b, "BossID"));
					return ok("BossID", s(b, "BossID"), "BrandType", i(b, "BrandType"), "FileURL", img(s(b, "Icon")),
							"StoreID", store == null ? 0 : i(store, "StoreID"));
				}
			}
			return err(E_INVITE_CODE);
		}
		case "Login": {
			JsonObject c = byMobile(s(r, "Mobile"));
			if (c == null || s(c, "Password").isEmpty() || !s(c, "Password").equals(s(r, "Pwd"))) return err(E_LOGIN);
			return ok("CustomerID", s(c, "CustomerID"), "OAuthToken", login(c));
		}
		case "AppUpdate": {
			JsonArray versions = new JsonArray();
			versions.add(data.get("update"));
			return ok("Versions", versions);
		}
		case "AppUserLogs":
		case "AppMessageLogs":
			logs.add(o("Endpoint", name, "Request", r));
			System.out.println("[log] " + name + " customer " + i(r, "CustomerID") + ": " + r.get("List"));
			return ok();
		case "GetMsgByPush": {
			JsonObject a = articles.get(i(r, "TitleID"));
			if (a == null) return err(E_NOT_FOUND);
			return ok("Title", s(a, "Title"), "Summary", s(a, "Summary"), "CategoryName", categoryName(s(a, "CategoryCode")),
					"CoverIMG", img(s(a, "Cover")));
		}
		case "GetHotStoreList": {
			JsonArray l = new JsonArray();
			for (JsonObject b : brands.values()) {
				if (b.has("Hot") && b.get("Hot").getAsBoolean()) l.add(o("BossID", s(b, "BossID"), "CompanyName", s(b, "CompanyName"), "FileURL", img(s(b, "Icon"))));
			}
			return ok("StoreList", l);
		}
		case "GetNearbyStoreList": {
			double lat = d(r, "Latitude"), lng = d(r, "Longitude");
			List<JsonObject> sorted = new ArrayList<>(stores);
			sorted.sort(Comparator.comparingDouble(st -> Math.hypot(d(st, "Latitude") - lat, d(st, "Longitude") - lng)));
			JsonArray l = new JsonArray();
			for (JsonObject st : sorted) {
				JsonObject b = brands.get(s(st, "BossID"));
				l.add(o("BossID", s(b, "BossID"), "CompanyName", s(b, "CompanyName"), "FileURL", img(s(b, "Icon")), "Address", s(st, "Address"),
						"Longitude", s(st, "Longitude"), "Latitude", s(st, "Latitude")));
			}
			return ok("StoreList", l);
		}
		case "SearchStoreList": {
			String key = URLDecoder.decode(s(r, "CompanyName"), StandardCharsets.UTF_8).trim().toLowerCase(Locale.ROOT);
			JsonArray l = new JsonArray();
			for (JsonObject b : brands.values()) {
				if (!key.isEmpty() && s(b, "CompanyName").toLowerCase(Locale.ROOT).contains(key)) {
					l.add(o("BossID", s(b, "BossID"), "CompanyName", s(b, "CompanyName"), "FileURL", img(s(b, "Icon"))));
				}
			}
			return ok("StoreList", l);
		}
		case "GetSearchTips": {
			JsonArray l = new JsonArray();
			for (JsonObject b : brands.values()) l.add(s(b, "CompanyName"));
			return ok("TipsList", l);
		}
		default:
			return null;
		}
	}

	/** The AUTHED endpoints, for the customer c whose token was checked. */
	JsonObject call(String name, JsonObject r, JsonObject c) {
		int cid = i(c, "CustomerID");
		long now = System.currentTimeMillis();
		switch (name) {
		case "MyInfo":
			return ok("UserName", s(c, "UserName"), "Mobile", s(c, "Mobile"), "PhotoUrl", img(s(c, "Photo")), "Sex", s(c, "Sex"),
					"Age", age(s(c, "Birthday")), "Skin", s(c, "Skin"), "Job", i(c, "Job"), "Birthday", s(c, "Birthday"),
					"PerfectInfo", i(c, "PerfectInfo"), "DollarCount", i(c, "DollarCount"));
		case "UpdateCustomerInfo_V2": {
			for (String k : new String[] {"UserName", "Birthday", "Skin"}) {
				if (!s(r, k).isEmpty()) c.addProperty(k, s(r, k));
			}
			c.addProperty("Sex", i(r, "Sex"));
			c.addProperty("Job", i(r, "Job"));
			int dollar = 0;
			boolean complete = !s(c, "Photo").isEmpty() && !s(c, "UserName").isEmpty() && i(c, "Sex") != 0
					&& !s(c, "Birthday").isEmpty() && i(c, "Job") != 0 && !s(c, "Skin").isEmpty();
			if ("5".equals(s(r, "IsPerfectTask")) && i(c, "PerfectInfo") != 5 && complete) {
				c.addProperty("PerfectInfo", 5);
				dollar = data.get("perfectInfoDollar").getAsInt();
				c.addProperty("DollarCount", i(c, "DollarCount") + dollar);
			}
			return ok("Dollar", dollar);
		}
		case "UpdateCustomerSkin":
			if (s(r, "Skin").isEmpty()) return err(E_PARAM);
			c.addProperty("Skin", s(r, "Skin"));
			return ok();
		case "CheckPassword":
			return ok("IsPwd", s(c, "Password").isEmpty() ? -1 : 1);
		case "ResetPassword":
			if (!s(c, "Password").equals(s(r, "OldPassword"))) return err(E_OLD_PASSWORD);
			if (s(r, "NewPassword").isEmpty()) return err(E_PARAM);
			c.addProperty("Password", s(r, "NewPassword"));
			return ok();
		case "UpdatePassword":
			if (s(r, "Password").isEmpty()) return err(E_PARAM);
			c.addProperty("Password", s(r, "Password"));
			return ok();
		case "UpdateDeviceToken":
			c.addProperty("DeviceToken", i(r, "Flag") == 5 ? s(r, "DeviceToken") : "");
			return ok();
		case "AddDollar": {
			JsonElement rule = data.getAsJsonObject("dollarRules").get(String.valueOf(i(r, "Who")));
			int dollar = rule == null ? 0 : rule.getAsInt();
			c.addProperty("DollarCount", i(c, "DollarCount") + dollar);
			return ok("Dollar", dollar);
		}
		case "GetActivityCount2": {
			int coupons = 0;
			for (JsonElement p : list(c, "Prizes")) {
				if ("1".equals(s(p, "Status")) && time(s(p, "EndTime")) >= now) coupons++;
			}
			return ok("TaskCount", tasks(c).size(), "CouponCount", coupons, "WalletCount", walletSum(c));
		}
		case "GetCompanyByCustomerID": {
			Map<String, JsonElement> known = new HashMap<>();
			for (JsonElement k : list(r, "CompanyList")) known.put(s(k, "BossID"), k);
			JsonArray l = new JsonArray();
			for (JsonElement f : list(c, "Follows")) {
				JsonObject b = brands.get(s(f, "BossID"));
				JsonElement k = known.get(s(f, "BossID"));
				l.add(o("BossID", s(b, "BossID"), "CompanyCode", s(b, "CompanyCode"), "CompanyName", s(b, "CompanyName"), "IconUrl", img(s(b, "Icon")),
						"InteractiveCount", newItems(s(b, "BossID"), "interactCategories", k == null ? "" : s(k, "LastInteractiveDate")),
						"InfoCount", newItems(s(b, "BossID"), "infoCategories", k == null ? "" : s(k, "LastInfoDate")),
						"IsReply", i(b, "IsReply"), "Status", i(f, "Status")));
			}
			return ok("List", l);
		}
		case "ActionCompanyByCustomerID":
			for (JsonElement f : list(c, "Follows")) {
				if (s(f, "BossID").equals(s(r, "BossID"))) {
					if (i(r, "Type") != 5 && i(r, "Type") != -5) return err(E_PARAM);
					f.getAsJsonObject().addProperty("Status", i(r, "Type"));
					return ok();
				}
			}
			return err(E_NOT_FOUND);
		case "GetCategoryList_V2":
			return ok("CategoryList", categories("infoCategories", s(r, "BossID"), s(r, "LastDate")), "LastDate", format(now));
		case "GetInteractive_V2":
			return ok("BossID", s(r, "BossID"), "LastDate", format(now), "List", categories("interactCategories", s(r, "BossID"), s(r, "LastDate")));
		case "GetCategoryListByCategoryCode_V2":
		case "GetInteractiveCategoryList": {
			JsonArray l = new JsonArray();
			for (JsonObject a : items(s(r, "BossID"), s(r, "CategoryCode"))) l.add(infoItem(a));
			return ok("List", page(l, i(r, "PageIndex"), i(r, "PageSize")));
		}
		case "GetInteractiveQuestions": {
			JsonArray l = new JsonArray();
			for (JsonObject a : items(s(r, "BossID"), s(r, "CategoryCode"))) l.add(o("TitleID", i(a, "TitleID"), "Title", s(a, "Title")));
			return ok("FAQList", page(l, i(r, "PageIndex"), i(r, "PageSize")));
		}
		case "IsCollection":
			return ok("IsCollection", favourite(c, r) != null ? 5 : -5);
		case "MyCollection":
			if (!articles.containsKey(i(r, "TitleID"))) return err(E_NOT_FOUND);
			if (favourite(c, r) == null) list(c, "Favourites").add(o("Who", i(r, "Who"), "TitleID", i(r, "TitleID"), "AddTime", format(now)));
			return ok();
		case "DeleteMyCollection": {
			JsonElement f = favourite(c, r);
			if (f == null) return err(E_NOT_FOUND);
			list(c, "Favourites").remove(f);
			return ok();
		}
		case "MyCollectionList": {
			JsonArray l = new JsonArray();
			JsonArray favourites = list(c, "Favourites");
			for (int k = favourites.size() - 1; k >= 0; k--) {
				JsonElement f = favourites.get(k);
				JsonObject a = articles.get(i(f, "TitleID"));
				JsonObject b = brands.get(s(a, "BossID"));
				l.add(o("CompanyName", s(b, "CompanyName"), "CompanyLogo", img(s(b, "Icon")), "CategoryCode", s(a, "CategoryCode"),
						"CategoryName", categoryName(s(a, "CategoryCode")), "IconUrl", img(s(category(s(a, "CategoryCode")), "Icon")),
						"Type", i(f, "Who"), "TitleID", i(a, "TitleID"), "Title", s(a, "Title"), "ImgUrl", img(s(a, "Cover")), "AddTime", s(f, "AddTime")));
			}
			return ok("CollectionList", page(l, i(r, "PageIndex"), i(r, "PageSize")));
		}
		case "MyMemberCard": {
			Map<String, JsonObject> companies = new LinkedHashMap<>();
			for (JsonElement card : list(c, "Cards")) {
				JsonObject b = brands.get(s(card, "BossID"));
				companies.computeIfAbsent(s(b, "BossID"), k -> o("BossID", k, "IconURL", img(s(b, "Icon")), "CompanyName", s(b, "CompanyName"),
						"BrandType", i(b, "BrandType"), "List", new JsonArray())).getAsJsonArray("List").add(card);
			}
			return ok("CompanyList", array(companies.values()));
		}
		case "SaleRecordBossListByCustomerID": {
			Map<String, JsonObject> sales = new LinkedHashMap<>();
			double sum = 0;
			for (JsonElement order : list(c, "Orders")) {
				JsonObject b = brands.get(s(order, "BossID"));
				JsonObject sale = sales.computeIfAbsent(s(b, "BossID"), k -> o("BossID", k, "BrandName", s(b, "CompanyName"), "Logo", img(s(b, "Icon")),
						"MemberID", memberId(c, k), "TotalPrice", 0.0));
				sale.addProperty("TotalPrice", sale.get("TotalPrice").getAsDouble() + orderTotal(order));
				sum += orderTotal(order);
			}
			return ok("SubTotalPrice", sum, "BossList", array(sales.values()));
		}
		case "CustomerBuyRecord": {
			Calendar from = Calendar.getInstance();
			from.add(Calendar.MONTH, -Math.max(0, i(r, "Where")));
			List<JsonElement> orders = new ArrayList<>();
			for (JsonElement order : list(c, "Orders")) {
				if (s(order, "BossID").equals(s(r, "BossID")) && (i(r, "Where") <= 0 || time(s(order, "OrderDate")) >= from.getTimeInMillis())) orders.add(order);
			}
			orders.sort(Comparator.comparingLong(order -> -time(s(order, "OrderDate"))));
			JsonArray l = new JsonArray();
			double sum = 0;
			for (JsonElement order : orders) {
				JsonArray records = new JsonArray();
				for (JsonElement rec : list(order, "Records")) {
					records.add(o("ProductID", i(rec, "ProductID"), "ProductImg", img(s(rec, "ProductImg")), "BuyNum", i(rec, "BuyNum"),
							"ProductName", s(rec, "ProductName"), "Price", d(rec, "Price")));
				}
				l.add(o("OrderDate", s(order, "OrderDate"), "Records", records, "TotalPrice", orderTotal(order), "CouponsPay", d(order, "CouponsPay"),
						"BillCode", s(order, "BillCode")));
				sum += orderTotal(order);
			}
			return ok("OrderSumPrice", sum, "Orders", page(l, i(r, "PageIndex"), i(r, "PageSize")));
		}
		case "MyPrivateLetterBossList": {
			JsonArray l = new JsonArray();
			for (JsonElement f : list(c, "Follows")) {
				if (i(f, "Status") != 5) continue;
				JsonObject b = brands.get(s(f, "BossID"));
				List<JsonObject> mine = letters(cid, s(b, "BossID"));
				JsonObject last = mine.isEmpty() ? null : letter(mine.get(0));
				String title = last == null ? "" : i(last, "MessageType") == 2 ? "[图片]" : i(last, "MessageType") == 3 ? s(last, "Title") : s(last, "Summary");
				l.add(o("BossID", s(b, "BossID"), "TitleID", last == null ? "" : s(last, "TitleID"), "CompanyName", s(b, "CompanyName"),
						"BrandIcon", img(s(b, "Icon")), "Title", title, "Date", last == null ? "" : s(last, "Date")));
			}
			return ok("CompanyList", l);
		}
		case "MyPrivateLetterList_V2": {
			JsonArray l = new JsonArray();
			for (JsonObject x : letters(cid, s(r, "BossID"))) l.add(letter(x));
			return ok("LastRequestDate", format(now), "List", page(l, i(r, "PageIndex"), i(r, "PageSize")));
		}
		case "PrivateLetterReplay": {
			String content = URLDecoder.decode(s(r, "Content"), StandardCharsets.UTF_8).trim();
			if (!brands.containsKey(s(r, "BossID"))) return err(E_NOT_FOUND);
			if (content.isEmpty()) return err(E_PARAM);
			letters.add(o("Id", nextLetterId++, "CustomerID", cid, "BossID", s(r, "BossID"), "MessageType", 1, "IsCustomerReply", 1,
					"Summary", content, "Date", format(now)));
			return ok();
		}
		case "DelMyPrivateLetter":
			return letters.removeIf(x -> i(x, "CustomerID") == cid && s(letter(x), "TitleID").equals(s(r, "PID"))) ? ok() : err(E_NOT_FOUND);
		case "GetCity": {
			Map<String, Set<String>> cities = new LinkedHashMap<>();
			for (JsonObject st : stores(s(r, "BossID"))) cities.computeIfAbsent(s(st, "Province"), k -> new LinkedHashSet<>()).add(s(st, "City"));
			if (cities.isEmpty()) return err(E_NOT_FOUND);
			JsonArray l = new JsonArray();
			for (Map.Entry<String, Set<String>> p : cities.entrySet()) {
				JsonArray cityList = new JsonArray();
				for (String city : p.getValue()) cityList.add(o("City", city));
				l.add(o("Province", p.getKey(), "CityList", cityList));
			}
			return ok("List", l);
		}
		case "GetStoreListByBossID": {
			JsonObject def = defaultStore(s(r, "BossID"));
			if (def == null) return err(E_NOT_FOUND);
			JsonArray l = new JsonArray();
			for (JsonObject st : stores(s(r, "BossID"))) l.add(store(st));
			return ok("Province", s(def, "Province"), "City", s(def, "City"), "List", l);
		}
		case "SearchStoreByCity": {
			JsonArray l = new JsonArray();
			for (JsonObject st : stores(s(r, "BossID"))) {
				if (s(st, "Province").equals(s(r, "Province")) && s(st, "City").equals(s(r, "City"))) l.add(store(st));
			}
			return ok("List", page(l, i(r, "PageIndex"), i(r, "PageSize")));
		}
		case "CheckInteractiveOrder": {
			JsonObject a = bookable(r);
			if (a == null) return err(E_NOT_FOUND);
			int state = booking(cid, a) != null ? 5 : time(s(a, "EndDate")) < now ? -10 : 0;
			return ok("StartDate", s(a, "StartDate"), "EndDate", s(a, "EndDate"), "CurrentDate", format(now), "IsOrder", state);
		}
		case "InteractiveOrder": {
			JsonObject a = bookable(r);
			if (a == null) return err(E_NOT_FOUND);
			if (now < time(s(a, "StartDate")) || now > time(s(a, "EndDate"))) return err(E_ENDED);
			if (booking(cid, a) != null) return err(E_BOOKED);
			JsonObject st = null;
			for (JsonObject x : stores(s(a, "BossID"))) {
				if (s(x, "StoreID").equals(String.valueOf(i(r, "StoreID")))) st = x;
			}
			if (st == null) return err(E_NOT_FOUND);
			if (s(r, "ReserveDate").isEmpty() || s(r, "ReserveTime").isEmpty()) return err(E_PARAM);
			int quota = i(a, "Quota");
			if (quota > 0) a.addProperty("Quota", quota - 1);
			bookings.add(o("CustomerID", cid, "TitleID", i(a, "TitleID"), "Province", s(st, "Province"), "City", s(st, "City"),
					"ReserveDate", s(r, "ReserveDate"), "ReserveTime", s(r, "ReserveTime"), "StoreID", s(st, "StoreID"), "StoreName", s(st, "StoreName"),
					"Address", s(st, "Address"), "AddTime", format(now), "Status", quota > 0 ? 5 : -5));
			return ok();
		}
		case "GetInteractiveOrder": {
			JsonObject a = bookable(r);
			JsonObject b = a == null ? null : booking(cid, a);
			if (b == null) return err(E_NOT_FOUND);
			return ok("Province", s(b, "Province"), "City", s(b, "City"), "ReserveDate", s(b, "ReserveDate"), "ReserveTime", s(b, "ReserveTime"),
					"StoreID", s(b, "StoreID"), "StoreName", s(b, "StoreName"), "Address", s(b, "Address"), "AddTime", s(b, "AddTime"),
					"ApplyUserName", s(c, "UserName"), "ApplyTime", s(b, "AddTime"),
					"IsExpireDate", time(s(a, "EndDate")) < now ? 1 : 0, "Status", i(b, "Status"));
		}
		case "GetAd": {
			JsonArray l = new JsonArray();
			for (JsonElement ad : data.getAsJsonArray("ads")) {
				if (enabledBosses(c).contains(s(ad, "BossID"))) {
					l.add(o("AdID", s(ad, "AdID"), "BossID", s(ad, "BossID"), "AdType", s(ad, "AdType"), "AdText", s(ad, "AdText"),
							"AdImgUrl", img(s(ad, "AdImg")), "AdLinkUrl", s(ad, "AdLinkUrl")));
				}
			}
			return ok("AdList", l);
		}
		case "GetWalletList":
			return ok("Sum", number(walletSum(c)), "WalletList", withBrand(list(c, "Wallet")));
		case "GetTaskList":
			return ok("TaskList", array(tasks(c)));
		case "GetGiftList":
			return ok("GiftList", withBrand(list(c, "Gifts")));
		case "GetCashBackList": {
			double sum = 0;
			for (JsonElement x : list(c, "CashBack")) sum += d(x, "Price");
			return ok("Sum", number(sum), "CashBackList", list(c, "CashBack"));
		}
		case "GetPrizeList":
			return ok("PrizeList", withBrand(list(c, "Prizes")));
		default:
			return null;
		}
	}

	/** UploadPhoto and PrivateLetterReplay_img: base64 body, signed query (uid, token, md5, ...). */
	JsonObject upload(String name, String query, String text) throws Exception {
		int a = text.indexOf(BINARY_TAG), b = text.lastIndexOf("</base64Binary>");
		if (a < 0 || b < a) return err(E_PARAM);
		if (!urlSignOk(query, 1)) return err(E_SIGN);
		byte[] png = Base64.getDecoder().decode(text.substring(a + BINARY_TAG.length(), b).trim());
		if (!md5(png).equals(param(query, "md5"))) return err(E_PARAM);
		Integer cid = tokens.get(param(query, "token"));
		if (cid == null || !String.valueOf(cid).equals(param(query, "uid"))) return err(E_TOKEN);
		String file = "upload/" + nextUploadId++ + ".png";
		if (name.equals("UploadPhoto")) {
			images.put(file, png);
			customers.get(cid).addProperty("Photo", file);
			return ok("PhotoUrl", img(file));
		}
		if (!brands.containsKey(param(query, "bossid"))) return err(E_NOT_FOUND);
		images.put(file, png);
		letters.add(o("Id", nextLetterId++, "CustomerID", cid, "BossID", param(query, "bossid"), "MessageType", 2, "IsCustomerReply", 1,
				"Image", file, "Date", format(System.currentTimeMillis())));
		return ok("imgurl", img(file));
	}

	/** The WebView pages the app links to; null when the path is none of them. */
	String page(String path, String query) {
		switch (path) {
		case "/mz/MessageDetail.aspx": {
			if (!urlSignOk(query, 2)) return html("错误", "签名错误");
			JsonObject a = articles.get(tryInt(param(query, "titleid")));
			if (a == null) return html("错误", "内容不存在");
			StringBuilder body = new StringBuilder("<p>" + s(a, "Date") + "</p><img src=\"" + img(s(a, "Cover")) + "\"/><p>" + s(a, "Content") + "</p>");
			for (JsonElement child : list(a, "Children")) {
				JsonObject x = articles.get(child.getAsInt());
				body.append("<h4>").append(s(x, "Title")).append("</h4><img src=\"").append(img(s(x, "Cover"))).append("\"/><p>").append(s(x, "Content")).append("</p>");
			}
			return html(s(a, "Title"), body.toString());
		}
		case "/mz/dollar.aspx": {
			Integer cid = tokens.get(param(query, "token"));
			if (!urlSignOk(query, 2) || cid == null || !String.valueOf(cid).equals(param(query, "uid"))) return html("美币", "请先登录");
			StringBuilder rules = new StringBuilder("<p>我的美币：" + i(customers.get(cid), "DollarCount") + "</p><ul>");
			rules.append("<li>阅读资讯：+").append(data.getAsJsonObject("dollarRules").get("2")).append("</li>");
			rules.append("<li>分享到微信：+").append(data.getAsJsonObject("dollarRules").get("4")).append("</li>");
			rules.append("<li>完善个人资料：+").append(data.get("perfectInfoDollar")).append("</li></ul>");
			return html("美币", rules.toString());
		}
		case "/task/GuaGuaLe":
		case "/task/myinvite": {
			if (!urlSignOk(query, 2)) return html("错误", "签名错误");
			String id = path.endsWith("GuaGuaLe") ? param(query, "aid") : param(query, "activitycode");
			for (JsonElement t : data.getAsJsonArray("tasks")) {
				if (id.equals(s(t, "ActivityID")) || id.equals(s(t, "ActivityCode"))) {
					JsonObject b = brands.get(s(t, "BossID"));
					return html(s(t, "Title"), "<p>" + s(b, "CompanyName") + "</p><p>" + s(t, "Summary") + "</p><p>" + s(t, "StartTime") + " - " + s(t, "EndTime") + "</p>");
				}
			}
			return html("错误", "活动不存在");
		}
		case "/mz/service.aspx":
			return html("服务协议", "<p>" + s(data, "agreement") + "</p>");
		case "/mz/invite.aspx": {
			JsonObject b = brands.get(param(query, "bossid"));
			if (b == null) return html("错误", "品牌不存在");
			return html("邀请好友", "<p>" + s(b, "CompanyName") + "邀请你加入BeautyLink，注册时填写邀请码" + s(b, "CompanyCode") + "</p><p><a href=\"" + s(data.get("update"), "Url") + "\">下载BeautyLink</a></p>");
		}
		default:
			return null;
		}
	}

	// ---- state helpers ----

	JsonObject auth(JsonObject r) {
		Integer cid = tokens.get(s(r, "OAuthToken"));
		return cid != null && cid == i(r, "CustomerID") ? customers.get(cid) : null;
	}

	String login(JsonObject c) {
		String token = newToken();
		tokens.put(token, i(c, "CustomerID"));
		return token;
	}

	String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	JsonObject byMobile(String mobile) {
		for (JsonObject c : customers.values()) {
			if (s(c, "Mobile").equals(mobile)) return c;
		}
		return null;
	}

	JsonObject newCustomer(String mobile, String password) {
		int cid = nextCustomerId++;
		JsonObject c = o("CustomerID", cid, "Mobile", mobile, "Password", password, "UserName", "BeautyLink" + mobile.substring(Math.max(0, mobile.length() - 4)),
				"Sex", 0, "Birthday", "", "Job", 0, "Skin", "", "Photo", "", "PerfectInfo", 0, "DollarCount", 0);
		customers.put(cid, c);
		System.out.println("[account] created customer " + cid + " for " + mobile);
		return c;
	}

	boolean takeVerifyCode(String mobile, String code) {
		Long at = verifyCodeTimes.get(mobile);
		if (code.isEmpty() || !code.equals(verifyCodes.get(mobile)) || at == null || System.currentTimeMillis() - at > 10 * 60 * 1000) return false;
		verifyCodes.remove(mobile);
		return true;
	}

	void follow(JsonObject c, String bossId) {
		for (JsonElement f : list(c, "Follows")) {
			if (s(f, "BossID").equals(bossId)) {
				f.getAsJsonObject().addProperty("Status", 5);
				return;
			}
		}
		list(c, "Follows").add(o("BossID", bossId, "Status", 5));
	}

	Set<String> enabledBosses(JsonObject c) {
		Set<String> ids = new HashSet<>();
		for (JsonElement f : list(c, "Follows")) {
			if (i(f, "Status") == 5) ids.add(s(f, "BossID"));
		}
		return ids;
	}

	JsonElement favourite(JsonObject c, JsonObject r) {
		for (JsonElement f : list(c, "Favourites")) {
			if (i(f, "Who") == i(r, "Who") && i(f, "TitleID") == i(r, "TitleID")) return f;
		}
		return null;
	}

	JsonObject category(String code) {
		for (String k : new String[] {"infoCategories", "interactCategories"}) {
			for (JsonElement x : data.getAsJsonArray(k)) {
				if (s(x, "CategoryCode").equals(code)) return x.getAsJsonObject();
			}
		}
		return null;
	}

	String categoryName(String code) {
		return category(code) == null ? "私信" : s(category(code), "CategoryName");
	}

	/** Articles of one brand and category, newest first. */
	List<JsonObject> items(String bossId, String code) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : articles.values()) {
			if (s(a, "BossID").equals(bossId) && s(a, "CategoryCode").equals(code)) l.add(a);
		}
		l.sort(Comparator.comparingLong(a -> -time(s(a, "Date"))));
		return l;
	}

	JsonObject infoItem(JsonObject a) {
		JsonArray children = new JsonArray();
		for (JsonElement child : list(a, "Children")) {
			JsonObject x = articles.get(child.getAsInt());
			children.add(o("TitleID", i(x, "TitleID"), "Title", s(x, "Title"), "CoverImg", img(s(x, "Cover"))));
		}
		return o("TitleID", i(a, "TitleID"), "Title", s(a, "Title"), "CoverImg", img(s(a, "Cover")), "Summary", s(a, "Summary"), "Date", s(a, "Date"),
				"StartDate", a.has("StartDate") ? s(a, "StartDate") : s(a, "Date"), "EndDate", s(a, "EndDate"),
				"CurrentDate", format(System.currentTimeMillis()), "MessageType", i(a, "MessageType"), "ChildList", children);
	}

	/** Categories of a brand that have items; Count = items newer than lastDate. */
	JsonArray categories(String kind, String bossId, String lastDate) {
		JsonArray l = new JsonArray();
		for (JsonElement cat : data.getAsJsonArray(kind)) {
			List<JsonObject> items = items(bossId, s(cat, "CategoryCode"));
			if (items.isEmpty()) continue;
			int count = 0;
			for (JsonObject a : items) {
				if (time(s(a, "Date")) > time(lastDate)) count++;
			}
			l.add(o("CategoryCode", s(cat, "CategoryCode"), "CategoryName", s(cat, "CategoryName"), "IconUrl", img(s(cat, "Icon")),
					"Title", s(items.get(0), "Title"), "Count", count, "AddTime", s(items.get(0), "Date")));
		}
		return l;
	}

	int newItems(String bossId, String kind, String lastDate) {
		int count = 0;
		for (JsonElement cat : categories(kind, bossId, lastDate)) count += i(cat, "Count");
		return count;
	}

	/** Letters between a customer and a brand, newest first. */
	List<JsonObject> letters(int cid, String bossId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : letters) {
			if (i(x, "CustomerID") == cid && s(x, "BossID").equals(bossId)) l.add(x);
		}
		l.sort(Comparator.comparingLong((JsonObject x) -> -time(s(x, "Date"))).thenComparingInt(x -> -i(x, "Id")));
		return l;
	}

	/** A letter as PrivateLetter: an article letter's TitleID is the article's, others' their own id. */
	JsonObject letter(JsonObject x) {
		boolean mine = i(x, "IsCustomerReply") == 1;
		JsonObject b = brands.get(s(x, "BossID"));
		JsonObject c = customers.get(i(x, "CustomerID"));
		JsonObject a = i(x, "MessageType") == 3 ? articles.get(i(x, "ArticleID")) : null;
		return o("MessageID", i(x, "LinkID"), "TitleID", a != null ? i(a, "TitleID") : i(x, "Id"), "CategoryCode", s(x, "LinkCategoryCode"),
				"BossID", s(x, "BossID"), "Name", mine ? s(c, "UserName") : s(b, "CompanyName"), "IconUrl", img(mine ? s(c, "Photo") : s(b, "Icon")),
				"CoverImg", img(a != null ? s(a, "Cover") : s(x, "Image")), "Title", a != null ? s(a, "Title") : "",
				"Summary", a != null ? s(a, "Summary") : s(x, "Summary"), "Date", s(x, "Date"),
				"ChildList", a != null ? infoItem(a).get("ChildList") : new JsonArray(), "IsCustomerReply", mine ? 1 : 0,
				"MessageType", i(x, "MessageType"), "CustomerID", i(x, "CustomerID"));
	}

	List<JsonObject> stores(String bossId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject st : stores) {
			if (s(st, "BossID").equals(bossId)) l.add(st);
		}
		return l;
	}

	JsonObject defaultStore(String bossId) {
		List<JsonObject> l = stores(bossId);
		for (JsonObject st : l) {
			if (i(st, "IsDefault") == 1) return st;
		}
		return l.isEmpty() ? null : l.get(0);
	}

	JsonObject store(JsonObject st) {
		return o("StoreID", s(st, "StoreID"), "IsDefault", i(st, "IsDefault"), "StoreName", s(st, "StoreName"), "Address", s(st, "Address"));
	}

	/** The booking or trying item a request names (MessageID of BossID). */
	JsonObject bookable(JsonObject r) {
		JsonObject a = articles.get(i(r, "MessageID"));
		boolean ok = a != null && s(a, "BossID").equals(s(r, "BossID")) && (s(a, "CategoryCode").equals("QT0002") || s(a, "CategoryCode").equals("QT0003"));
		return ok ? a : null;
	}

	JsonObject booking(int cid, JsonObject a) {
		for (JsonObject b : bookings) {
			if (i(b, "CustomerID") == cid && i(b, "TitleID") == i(a, "TitleID")) return b;
		}
		return null;
	}

	List<JsonObject> tasks(JsonObject c) {
		List<JsonObject> l = new ArrayList<>();
		Set<String> bosses = enabledBosses(c);
		for (JsonElement t : data.getAsJsonArray("tasks")) {
			if (bosses.contains(s(t, "BossID")) && time(s(t, "EndTime")) >= System.currentTimeMillis()) l.add(withImage(t));
		}
		if (i(c, "PerfectInfo") != 5) l.add(withImage(data.get("newcomerTask")));
		return l;
	}

	JsonObject withImage(JsonElement x) {
		JsonObject copy = x.getAsJsonObject().deepCopy();
		copy.addProperty("IconUrl", img(s(copy, "Icon")));
		copy.remove("Icon");
		return copy;
	}

	/** Copies of wallet items, gifts or prizes with the brand's CompanyName and the IconUrl filled in. */
	JsonArray withBrand(JsonArray items) {
		JsonArray l = new JsonArray();
		for (JsonElement x : items) {
			JsonObject copy = withImage(x);
			copy.addProperty("CompanyName", s(brands.get(s(x, "BossID")), "CompanyName"));
			l.add(copy);
		}
		return l;
	}

	double walletSum(JsonObject c) {
		double sum = 0;
		for (JsonElement w : list(c, "Wallet")) {
			if (time(s(w, "EndTime")) >= System.currentTimeMillis()) sum += d(w, "Price");
		}
		return sum;
	}

	double orderTotal(JsonElement order) {
		double sum = -d(order, "CouponsPay");
		for (JsonElement rec : list(order, "Records")) sum += d(rec, "Price") * i(rec, "BuyNum");
		return sum;
	}

	int memberId(JsonObject c, String bossId) {
		for (JsonElement card : list(c, "Cards")) {
			if (s(card, "BossID").equals(bossId)) return i(card, "MemberID");
		}
		return 0;
	}

	String age(String birthday) {
		if (!birthday.matches("\\d{4}-.*")) return "";
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
	}

	byte[] image(String name) throws Exception {
		if (!images.containsKey(name) && imageNames.contains(name)) {
			// A seeded name gets a generated plain square, not a stored picture.
			BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = picture.createGraphics();
			g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f)));
			g.fillRect(0, 0, 96, 96);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", out);
			images.put(name, out.toByteArray());
		}
		return images.get(name);
	}

	// ---- protocol helpers ----

	boolean signOk(String json) {
		Matcher m = Pattern.compile("\"Sign\":\"([0-9a-f]{32})\"").matcher(json);
		if (!m.find()) return false;
		String before = json.substring(0, m.start()), after = json.substring(m.end());
		if (after.startsWith(",")) after = after.substring(1);
		else if (before.endsWith(",")) before = before.substring(0, before.length() - 1);
		return md5(bytes(before + after + appSecret)).equals(m.group(1));
	}

	/** net/utils/SignatureUtils: HMAC-SHA1 of the sorted, URL-encoded parameters, encoded encodeCount times. */
	boolean urlSignOk(String query, int encodeCount) {
		int k = query == null ? -1 : query.lastIndexOf("&sign=");
		if (k < 0) return false;
		try {
			String[] params = query.substring(0, k).split("&");
			Arrays.sort(params);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(bytes(appSecret + "&"), "HmacSHA1"));
			String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(mac.doFinal(bytes(URLEncoder.encode(String.join("&", params), "UTF-8")))), "UTF-8");
			if (encodeCount != 1) sign = URLEncoder.encode(sign, "UTF-8");
			return sign.equals(query.substring(k + 6));
		} catch (Exception e) {
			return false;
		}
	}

	/** URL-encodes every string the client URL-decodes (all but the raw keys). */
	static JsonElement encode(JsonElement e, String key, Set<String> raw) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), encode(m.getValue(), m.getKey(), raw));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) a.add(encode(x, key, raw));
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && !raw.contains(key)) {
			return new JsonPrimitive(URLEncoder.encode(e.getAsString(), StandardCharsets.UTF_8));
		}
		return e;
	}

	static JsonObject ok(Object... keysAndValues) {
		JsonObject res = o(keysAndValues);
		res.addProperty("Code", "200");
		return res;
	}

	static JsonObject err(int code) {
		return o("Code", String.valueOf(code));
	}

	static JsonObject o(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < keysAndValues.length; k += 2) {
			Object v = keysAndValues[k + 1];
			String key = (String) keysAndValues[k];
			if (v instanceof JsonElement) o.add(key, (JsonElement) v);
			else if (v instanceof Number) o.addProperty(key, (Number) v);
			else if (v != null) o.addProperty(key, v.toString());
		}
		return o;
	}

	static JsonArray array(java.util.Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	static JsonArray page(JsonArray all, int pageIndex, int pageSize) {
		if (pageSize <= 0) return all;
		JsonArray a = new JsonArray();
		for (int k = (Math.max(pageIndex, 1) - 1) * pageSize; k < all.size() && a.size() < pageSize; k++) a.add(all.get(k));
		return a;
	}

	static JsonArray list(JsonElement o, String key) {
		JsonObject obj = o.getAsJsonObject();
		if (!obj.has(key) || !obj.get(key).isJsonArray()) obj.add(key, new JsonArray());
		return obj.getAsJsonArray(key);
	}

	static String s(JsonElement o, String key) {
		JsonElement v = o == null || !o.isJsonObject() ? null : o.getAsJsonObject().get(key);
		return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
	}

	static int i(JsonElement o, String key) {
		return tryInt(s(o, key));
	}

	static double d(JsonElement o, String key) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int tryInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String number(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	static String img(String name) {
		return name.isEmpty() ? "" : HOST + "/img/" + name;
	}

	String format(long millis) {
		return dateFormat.format(millis);
	}

	long time(String date) {
		try {
			return date.isEmpty() ? 0 : dateFormat.parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static String param(String query, String key) {
		for (String p : query == null ? new String[0] : query.split("&")) {
			if (p.startsWith(key + "=")) return p.substring(key.length() + 1);
		}
		return "";
	}

	static String passwordHash(String password) {
		return md5(password.getBytes(StandardCharsets.UTF_8)).substring(8, 16);
	}

	static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
