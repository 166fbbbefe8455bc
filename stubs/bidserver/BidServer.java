/*
 * Stand-in for the app's bid server (its real one cannot be had here): a small working replacement
 * that answers every SOAP call the app makes, computed from the request, its own data file of
 * tenders (tenders.txt, dates as days before today) and accounts, SMS codes, favourites,
 * subscription settings, feedback and browse counts kept in memory. An SMS code is printed on the
 * console (the SMS gateway's stand-in). It also serves the update APK that getVersion names.
 *
 * Run: java -cp target/classes bidserver.BidServer [port]   (default 8013; path /CXF_BID/bidService)
 * Settings (system properties): ztb.server.version (default 1.0), ztb.server.apk (the file served
 * as the update, default target/aapt/ztb-res.apk), ztb.server.codeSeconds (code lifetime, 300).
 */
package bidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BidServer {
	public static final String PATH = "/CXF_BID/bidService";
	public static final String NAMESPACE = "http://service.ws.test.example/";

	/** One tender or award result of the data file. */
	public static class Bid {
		public String seq, name, type, notice, website, url, province, industry, purchaser, agency, content;
		public int daysAgo;
		public int browse;

		int resultType() {
			return seq.startsWith("S") ? 0 : 1;
		}
	}

	public static class Account {
		public String pswd, tel, email = "", gender = "", company = "", city = "", industry = "", province = "", time = "";
		public final Set<String> favourites = new LinkedHashSet<String>();
		public int starts;
	}

	static class Code {
		final String code;
		final long sentAt;

		Code(String code, long sentAt) {
			this.code = code;
			this.sentAt = sentAt;
		}
	}

	public final List<Bid> bids = new ArrayList<Bid>();
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final Set<String> verified = new LinkedHashSet<String>();
	public final List<String> feedback = new ArrayList<String>();
	private final Random random = new Random();
	private HttpServer http;

	public BidServer() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				BidServer.class.getResourceAsStream("tenders.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			Bid b = new Bid();
			b.seq = f[0];
			b.daysAgo = Integer.parseInt(f[1]);
			b.name = f[2];
			b.type = f[3];
			b.notice = f[4];
			b.website = f[5];
			b.url = f[6];
			b.province = f[7];
			b.industry = f[8];
			b.purchaser = f[9];
			b.agency = f[10];
			b.content = f[11];
			bids.add(b);
		}
		in.close();
	}

	public static void main(String[] args) throws Exception {
		BidServer server = new BidServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8013);
		System.out.println("bid server on http://127.0.0.1:" + server.port() + PATH);
	}

	public synchronized void start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(PATH, this::soap);
		http.createContext("/ztb.apk", this::apk);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void apk(HttpExchange ex) throws java.io.IOException {
		File file = new File(System.getProperty("ztb.server.apk", "target/aapt/ztb-res.apk"));
		if (!file.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
	}

	private void soap(HttpExchange ex) throws java.io.IOException {
		String operation = "";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document envelope = factory.newDocumentBuilder().parse(ex.getRequestBody());
			Element call = firstChild(firstChild(envelope.getDocumentElement(), "Body"), null);
			operation = call.getLocalName();
			Element arg0 = firstChild(call, "arg0");
			String xml = arg0 == null ? "" : arg0.getTextContent();
			Element request = xml.trim().isEmpty() ? null
					: factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
							.getDocumentElement();
			String reply;
			synchronized (this) {
				reply = answer(operation, new Request(request), ex.getRequestHeaders().getFirst("Host"));
			}
			send(ex, 200, "text/xml;charset=utf-8", envelope("<ns2:" + operation + "Response xmlns:ns2=\"" + NAMESPACE
					+ "\"><return>" + esc(reply) + "</return></ns2:" + operation + "Response>"));
		} catch (Exception e) {
			send(ex, 500, "text/xml;charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ esc(operation + ": " + e) + "</faultstring></soap:Fault>"));
		}
	}

	/** The fields of a request's bidApp element; a missing field reads as "". */
	static class Request {
		private final Element root;

		Request(Element root) {
			this.root = root;
		}

		String get(String name) {
			Element e = root == null ? null : firstChild(root, name);
			return e == null ? "" : e.getTextContent().trim();
		}

		int number(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	String answer(String op, Request r, String host) {
		Account user = accounts.get(r.get("userName"));
		switch (op) {
		case "appStartUp":
			if (user != null) {
				user.starts++;
			}
			return msg(user != null ? "00" : "01", "");
		case "getVersion":
			String version = System.getProperty("ztb.server.version", "1.0");
			return "<bidApp><versionNo>" + esc(version) + "</versionNo><location>http://" + esc(host)
					+ "/ztb.apk</location><updateContent>发现新版本 V" + esc(version) + "|请及时更新</updateContent></bidApp>";
		case "userLogin":
			boolean ok = user != null && user.pswd.equalsIgnoreCase(r.get("pswd"));
			return profile(ok ? "00" : "01", ok ? r.get("userName") : "", ok ? user : new Account(), true);
		case "getUserInfo":
			return profile(user != null ? "00" : "01", r.get("userName"), user != null ? user : new Account(), false);
		case "getAuthCode":
			if (telTaken(r.get("tel"))) {
				return msg("02", "该手机号已注册");
			}
			sendCode(r.get("tel"));
			return msg("00", "验证码已发送");
		case "getAuthCodeFindPwd":
			if (!telTaken(r.get("tel"))) {
				return msg("01", "该手机号未注册");
			}
			sendCode(r.get("tel"));
			return msg("00", "验证码已发送");
		case "checkAuthCode":
			String check = checkCode(r.get("tel"), r.get("authCode"));
			if ("00".equals(check)) {
				verified.add(r.get("tel"));
			}
			return msg(check, "00".equals(check) ? "验证通过" : "02".equals(check) ? "验证码错误" : "验证码已过期");
		case "userRegister":
			if (accounts.containsKey(r.get("userName")) || telTaken(r.get("tel"))) {
				return msg("01", "用户名已存在");
			}
			String registered = checkCode(r.get("tel"), r.get("authCode"));
			if (!"00".equals(registered)) {
				return msg(registered, "验证码错误");
			}
			Account account = new Account();
			account.pswd = r.get("pswd");
			account.tel = r.get("tel");
			account.company = r.get("companyName");
			account.city = r.get("city");
			accounts.put(r.get("userName"), account);
			return msg("00", "注册成功");
		case "updatePswd":
			for (Account a : accounts.values()) {
				if (a.tel.equals(r.get("tel")) && "00".equals(checkCode(a.tel, r.get("authCode"))) && verified.remove(a.tel)) {
					a.pswd = r.get("pswd");
					return msg("00", "密码修改成功");
				}
			}
			return msg("01", "请先验证手机号");
		case "updateBindTel":
			if (user == null) {
				return msg("01", "请先登录");
			}
			String bind = checkCode(r.get("tel"), r.get("authCode"));
			if ("00".equals(bind)) {
				user.tel = r.get("tel");
				codes.remove(user.tel);
			}
			return msg(bind, "");
		case "updateUserInfo":
			if (user == null) {
				return msg("01", "用户不存在");
			}
			user.email = r.get("email");
			user.gender = r.get("gender");
			user.company = r.get("companyName");
			user.city = r.get("city");
			return msg("00", "");
		case "userConcernSetting":
			if (user == null) {
				return msg("01", "用户不存在");
			}
			user.company = r.get("companyName");
			user.city = r.get("city");
			user.industry = r.get("industryName");
			user.time = r.get("timeQuantum");
			user.province = r.get("province");
			return msg("00", "");
		case "feedBack":
			feedback.add(r.get("userName") + ": " + r.get("feedBackMsg") + " (" + r.get("userContact") + ")");
			return msg("00", "");
		case "bidCollect":
			if (user == null || find(r.get("bidSeq")) == null) {
				return msg("01", "");
			}
			if ("1".equals(r.get("bidCollect"))) {
				user.favourites.remove(r.get("bidSeq"));
				return msg("00", "");
			}
			return msg(user.favourites.add(r.get("bidSeq")) ? "00" : "02", "");
		case "getBidContentAndDataItem":
			Bid bid = find(r.get("bidSeq"));
			if (bid == null) {
				return msg("01", "");
			}
			bid.browse++;
			return "<bidApp><bidId>" + esc(bid.seq) + "</bidId><bidName>" + esc(bid.name) + "</bidName><purchaser>"
					+ esc(bid.purchaser) + "</purchaser><agency>" + esc(bid.agency) + "</agency><content>"
					+ esc(bid.content) + "</content><isCollect>"
					+ (user != null && user.favourites.contains(bid.seq) ? "1" : "0") + "</isCollect></bidApp>";
		case "getBidNumAndList4today":
			return list("todayBidNum", r, select(r.get("province"), "", "", "", r.get("resultType"), -1, true, null));
		case "getRemmendBidList":
		case "getPushBidList":
			if (user == null) {
				return list("getRemmendBidList".equals(op) ? "recommendBidNum" : "bidNum", r, new ArrayList<Bid>());
			}
			return list("getRemmendBidList".equals(op) ? "recommendBidNum" : "bidNum", r,
					select(user.province, user.industry, "", "", r.get("resultType"), days(user.time),
							"getPushBidList".equals(op), null));
		case "getFavoriteBidList":
			return list("favoriteBidNum", r, select(r.get("province"), "", "", "", r.get("resultType"), -1, false,
					user == null ? new LinkedHashSet<String>() : user.favourites));
		case "getBidList":
			return list("bidNum", r, select(r.get("regionName"), r.get("industryName"), r.get("bidTypeName"),
					r.get("keyWord"), r.get("resultType"), days(r.get("timeQuantum")), false, null));
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	/** Days that a timeQuantum covers: 0 three days, 1 a week, 2 a month, 3 a year; -1 no limit. */
	static int days(String timeQuantum) {
		switch (timeQuantum) {
		case "0":
			return 3;
		case "1":
			return 7;
		case "2":
			return 30;
		case "3":
			return 365;
		default:
			return -1;
		}
	}

	/** Filters the data file; an empty filter or resultType 2 matches all, newest first. */
	public List<Bid> select(String province, String industry, String type, String keyWord, String resultType, int days,
			boolean todayOnly, Set<String> only) {
		List<Bid> out = new ArrayList<Bid>();
		for (Bid b : bids) {
			if ((province.isEmpty() || province.equals(b.province)) && (industry.isEmpty() || industry.equals(b.industry))
					&& (type.isEmpty() || type.equals(b.type)) && (keyWord.isEmpty() || b.name.contains(keyWord))
					&& (resultType.isEmpty() || "2".equals(resultType) || resultType.equals(String.valueOf(b.resultType())))
					&& (days < 0 || b.daysAgo < days) && (!todayOnly || b.daysAgo == 0)
					&& (only == null || only.contains(b.seq))) {
				out.add(b);
			}
		}
		out.sort((a, b) -> a.daysAgo - b.daysAgo);
		return out;
	}

	/** A list reply: the whole count, then the page that pageSize and pageNum ask for. */
	String list(String countName, Request r, List<Bid> all) {
		int size = r.number("pageSize", 20);
		int from = (Math.max(r.number("pageNum", 1), 1) - 1) * size;
		StringBuilder sb = new StringBuilder("<bidApp><" + countName + ">" + all.size() + "</" + countName + ">");
		for (Bid b : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
			sb.append("<bidList><bidSeq>").append(esc(b.seq)).append("</bidSeq><bidName>").append(esc(b.name))
					.append("</bidName><bidTypeName>").append(esc(b.type)).append("</bidTypeName><noticeTypeName>")
					.append(esc(b.notice)).append("</noticeTypeName><srcWebsite>").append(esc(b.website))
					.append("</srcWebsite><srcUrl>").append(esc(b.url)).append("</srcUrl><province>")
					.append(esc(b.province)).append("</province><industryName>").append(esc(b.industry))
					.append("</industryName><gatherTime>").append(LocalDate.now().minusDays(b.daysAgo))
					.append("</gatherTime><browseNum>").append(b.browse).append("</browseNum></bidList>");
		}
		return sb.append("</bidApp>").toString();
	}

	private String profile(String rtnMsg, String userName, Account a, boolean withSettings) {
		String xml = "<bidApp><rtnMsg>" + rtnMsg + "</rtnMsg><userName>" + esc(userName) + "</userName><tel>"
				+ esc(a.tel == null ? "" : a.tel) + "</tel><email>" + esc(a.email) + "</email><gender>" + esc(a.gender)
				+ "</gender><companyName>" + esc(a.company) + "</companyName><city>" + esc(a.city) + "</city>";
		if (withSettings) {
			xml += "<industryName>" + esc(a.industry) + "</industryName><province>" + esc(a.province)
					+ "</province><timeQuantum>" + esc(a.time) + "</timeQuantum>";
		}
		return xml + "</bidApp>";
	}

	private boolean telTaken(String tel) {
		for (Account a : accounts.values()) {
			if (a.tel.equals(tel)) {
				return true;
			}
		}
		return false;
	}

	private void sendCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, new Code(code, System.currentTimeMillis()));
		System.out.println("[SMS] " + tel + " " + code);
	}

	/** 00 right, 02 wrong or never sent, 03 expired. */
	String checkCode(String tel, String code) {
		Code sent = codes.get(tel);
		if (sent == null || !sent.code.equals(code)) {
			return "02";
		}
		long lifetime = Long.getLong("ztb.server.codeSeconds", 300) * 1000;
		return System.currentTimeMillis() - sent.sentAt >= lifetime ? "03" : "00";
	}

	/** The code last sent to a phone, as its SMS would show it. */
	public synchronized String sentCode(String tel) {
		Code sent = codes.get(tel);
		return sent == null ? null : sent.code;
	}

	private Bid find(String seq) {
		for (Bid b : bids) {
			if (b.seq.equals(seq)) {
				return b;
			}
		}
		return null;
	}

	private static String msg(String rtnMsg, String otherMsg) {
		return "<bidApp><rtnMsg>" + rtnMsg + "</rtnMsg><otherMsg>" + esc(otherMsg) + "</otherMsg></bidApp>";
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws java.io.IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(
					n.getLocalName() != null ? n.getLocalName() : n.getNodeName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
