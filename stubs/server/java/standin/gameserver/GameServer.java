/*
 * Stand-in for the game's own server, stubs/ of this project (that server can't be had): the HTTP
 * endpoints the client calls under /GOSTOP_ANDROID/, the version check under /APP_VALIDATE/, the
 * adult-check page under /AdultCheck/, and, on the next port, the websocket relay (Relay). State is
 * kept in memory while it runs, starting from data/seed.txt; replies are computed from it.
 *
 *   java ... standin.gameserver.GameServer [httpPort]      (websockets on httpPort + 1)
 */
package standin.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class GameServer
{
	/** One player as cnm_update_user_to_server.php last saved it (seeded players carry only names and scores). */
	public static class User
	{
		public final Map<String, String> fields = new HashMap<>();

		String get(String key)
		{
			String v = fields.get(key);
			return v == null ? "" : v;
		}

		long number(String key)
		{
			try
			{
				return Long.parseLong(get(key));
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
		}
	}

	public static class Notice
	{
		public final String number, file, type, value;

		Notice(String number, String file, String type, String value)
		{
			this.number = number;
			this.file = file;
			this.type = type;
			this.value = value;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, String> storyInfo = new HashMap<>();
	public final int[] floorClears = new int[10];
	public final List<Notice> notices = new ArrayList<>();
	// coupon number -> "TYPE,VALUE"; and the numbers each player has used
	public final Map<String, String> coupons = new HashMap<>();
	public final Set<String> usedCoupons = new HashSet<>();
	// account -> rewards still to pay, each "reason||TYPE||value"
	public final Map<String, List<String>> rewards = new HashMap<>();
	// phone number -> KRW paid in the month of monthKey
	public final Map<String, Long> monthPayments = new HashMap<>();
	public final Set<String> minors = new HashSet<>();
	public final List<String> history = new ArrayList<>();
	public String minimumVersion = "0";
	public long eventMoney;
	public int nextId = 1;
	public String monthKey = today().substring(0, 6);

	// the game's definition as served; a test may change it before the game asks
	public String define;
	private HttpServer http;
	public Relay relay;

	public GameServer() throws IOException
	{
		define = resource("define.json");
		for (String line : resource("seed.txt").split("\n"))
		{
			String[] f = line.trim().split("\\|", -1);
			switch (f[0])
			{
				case "version":
					minimumVersion = f[1];
					break;
				case "jackpot":
					eventMoney = Long.parseLong(f[1]);
					break;
				case "player":
					User u = new User();
					u.fields.put("HOST_ID", f[1]);
					u.fields.put("USER_NAME", f[2]);
					u.fields.put("USER_ADDRESS", f[3]);
					u.fields.put("MONEY", f[4]);
					u.fields.put("JUMSU", f[5]);
					u.fields.put("TRY", f[6]);
					u.fields.put("WIN", f[7]);
					users.put(f[1], u);
					break;
				case "notice":
					notices.add(new Notice(f[1], f[2], f[3], f[4]));
					break;
				case "coupon":
					coupons.put(f[1], f[2] + "," + f[3]);
					break;
				case "reward":
					addReward(f[1], f[2], f[3], Long.parseLong(f[4]));
					break;
				case "minor":
					minors.add(f[1]);
					break;
			}
		}
	}

	public static String resource(String name) throws IOException
	{
		try (InputStream in = GameServer.class.getResourceAsStream(name))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public synchronized void addReward(String account, String reason, String type, long value)
	{
		rewards.computeIfAbsent(account, k -> new ArrayList<>()).add(reason + "||" + type + "||" + value);
	}

	public GameServer start(int httpPort) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		relay = new Relay(new InetSocketAddress("127.0.0.1", httpPort + 1));
		relay.start();
		// the relay binds on its own thread; a port that is taken there fails the start here
		try
		{
			relay.started.await();
		}
		catch (InterruptedException e)
		{
			throw new IOException(e);
		}
		if (relay.failure != null)
		{
			http.stop(0);
			throw new IOException("websocket port " + (httpPort + 1), relay.failure);
		}
		return this;
	}

	public void stop() throws InterruptedException
	{
		http.stop(0);
		relay.stop(1000);
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new GameServer().start(port);
		System.out.println("stand-in game server: http://127.0.0.1:" + port + "/ , websockets ws://127.0.0.1:" + (port + 1) + "/");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(body);
		Map<String, String> p = params(body.toString(StandardCharsets.UTF_8));
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			for (Map.Entry<String, String> e : params(query).entrySet())
				p.put(e.getKey(), URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8));

		byte[] reply;
		String type = "text/plain; charset=utf-8";
		int status = 200;
		synchronized (this)
		{
			if (path.startsWith("/GOSTOP_ANDROID/GongJi/") && !path.endsWith(".php"))
			{
				try (InputStream in = GameServer.class.getResourceAsStream("GongJi/" + path.substring(23)))
				{
					reply = in == null ? new byte[0] : in.readAllBytes();
					status = in == null ? 404 : 200;
					type = "image/png";
				}
			}
			else if (path.startsWith("/AdultCheck/"))
			{
				reply = adultPage(p.get("ACCOUNT")).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
			else
			{
				String res = answer(path, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
				status = res == null ? 404 : 200;
				reply = (res == null ? "" : res).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(reply);
		}
	}

	/** The body is raw: pairs split on & and the first =, nothing decoded. */
	static Map<String, String> params(String body)
	{
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return p;
	}

	/** The date where the game's server stands, in Korea, as the client counts its days. */
	public static String today()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Seoul"));
		return format.format(new Date());
	}

	String answer(String path, Map<String, String> p, String base)
	{
		String id = p.get("HOST_ID");
		switch (path)
		{
			case "/GOSTOP_ANDROID/define/define.json":
				return define.replace("${http}", base).replace("${ws}", base.replace("http://", "ws://")
						.replaceFirst(":(\\d+)$", "") + ":" + (relay.getPort()));
			case "/GOSTOP_ANDROID/cnm_exist_host_in_server.php":
				return users.containsKey(id) ? record(users.get(id), false) : "";
			case "/GOSTOP_ANDROID/get_user_from_account.php":
				for (User u : users.values())
					if (u.get("USER_ADDRESS").equals(p.get("USER_ADDRESS")) && !u.get("DATA1").isEmpty())
						return record(u, true);
				return "";
			case "/GOSTOP_ANDROID/cnm_update_user_to_server.php":
				User user = users.computeIfAbsent(id, k -> new User());
				user.fields.putAll(p);
				history.add("user " + id + " " + p.get("ETC"));
				return "OK";
			case "/GOSTOP_ANDROID/get_id_from_server.php":
				return "A_" + nextId++;
			case "/GOSTOP_ANDROID/get_server_timestamp.php":
				return "" + System.currentTimeMillis();
			case "/GOSTOP_ANDROID/get_server_time.php":
				return today();
			case "/GOSTOP_ANDROID/StoryMode/get_user_info_for_storymode.php":
				return storyInfo.getOrDefault(id, "5,0,N,1,0");
			case "/GOSTOP_ANDROID/StoryMode/update_user_info_for_storymode.php":
				storyInfo.put(id, p.get("TICKET_NUM") + "," + p.get("ALLCLEAR_NUM") + ",O," + p.get("TRY_STAGE") + "," + p.get("TRY_GOLD"));
				return "OK";
			case "/GOSTOP_ANDROID/StoryMode/update_clearstage_for_storymode.php":
				int stage = Integer.parseInt(p.get("STAGE"));
				if (stage >= 1 && stage <= 10)
					floorClears[stage - 1]++;
				return floorCounts();
			case "/GOSTOP_ANDROID/StoryMode/get_stageclear_info_for_storymode.php":
				return floorCounts();
			case "/GOSTOP_ANDROID/GongJi/get_gongji.php":
				return noticeList();
			case "/GOSTOP_ANDROID/get_rank5_from_server.php":
				return ranking(id);
			case "/GOSTOP_ANDROID/EventMoney/get_eventmoney.php":
				return "" + eventMoney;
			case "/GOSTOP_ANDROID/EventMoney/update_eventmoney.php":
				eventMoney += Long.parseLong(p.get("ADD_MONEY"));
				return "OK";
			case "/GOSTOP_ANDROID/PvP/get_reward.php":
				List<String> pending = rewards.get(p.get("ACCOUNT"));
				return pending == null || pending.isEmpty() ? "0||-||GOLD||0" : "1||" + pending.remove(0);
			case "/GOSTOP_ANDROID/ChangeName/check_overlap_name.php":
				for (User u : users.values())
					if (u.get("USER_NAME").equals(p.get("NAME")))
						return "overlap";
				return "OK";
			case "/GOSTOP_ANDROID/get_user_pay_total_this_month_new.php":
				return "" + monthPayment(p.get("PHONE_NUM"));
			case "/GOSTOP_ANDROID/receive_pingback_cnm.php":
				String phone = p.get("USER_PHONE");
				monthPayments.put(phone, monthPayment(phone) + Long.parseLong(p.get("ITEM_PRICE")));
				history.add("payment " + id + " " + p.get("ITEM_PRICE"));
				return "OK";
			case "/GOSTOP_ANDROID/Coupon/check_coupon_n_get_item.php":
				String coupon = coupons.get(p.get("COUPON_BUNHO"));
				if (coupon == null)
					return "NONE,없는 쿠폰 번호";
				if (!usedCoupons.add(p.get("USER_ID") + ":" + p.get("COUPON_BUNHO")))
					return "NONE,이미 사용한 쿠폰";
				return coupon;
			case "/GOSTOP_ANDROID/realtime_notice/put_realtime_notice.php":
				relay.broadcast("REALTIME_NOTICE:" + p.get("DATA"));
				return "OK";
			case "/APP_VALIDATE/CHECK_APP_VALIDATE.php":
				return compareVersions(p.get("APPS_NAME"), minimumVersion) < 0 ? "needUpdate" : "OK";
			case "/GOSTOP_ANDROID/Counter/daily_install_count.php":
			case "/GOSTOP_ANDROID/Counter/daily_run_count.php":
			case "/GOSTOP_ANDROID/put_gold_ruby_history.php":
			case "/GOSTOP_ANDROID/put_fire_history.php":
			case "/GOSTOP_ANDROID/AD/put_ad_history.php":
				history.add(path.substring(path.lastIndexOf('/') + 1) + " " + p);
				return "OK";
			default:
				return null;
		}
	}

	/** R1: f0||DATA1||DATA2||f3||ETC||NAME||ACCOUNT||PHONE||JUMSU,TRY,WIN; R1' puts the id before PHONE. */
	static String record(User u, boolean withId)
	{
		return u.get("HOST_ID") + "||" + u.get("DATA1") + "||" + u.get("DATA2") + "||" + u.get("DATA3") + "||" + u.get("ETC")
				+ "||" + u.get("USER_NAME") + "||" + u.get("USER_ADDRESS") + (withId ? "||" + u.get("HOST_ID") : "")
				+ "||" + u.get("USER_PHONE") + "||" + u.number("JUMSU") + "," + u.number("TRY") + "," + u.number("WIN");
	}

	String floorCounts()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < floorClears.length; i++)
			sb.append(i == 0 ? "" : ",").append(floorClears[i]);
		return sb.toString();
	}

	long monthPayment(String phone)
	{
		String month = today().substring(0, 6);
		if (!month.equals(monthKey))
		{
			monthKey = month;
			monthPayments.clear();
		}
		return phone == null ? 0 : monthPayments.getOrDefault(phone, 0L);
	}

	String noticeList()
	{
		StringBuilder sb = new StringBuilder("[");
		for (Notice n : notices)
		{
			if (sb.length() > 1) sb.append(',');
			sb.append("{\"BUNHO\":\"").append(n.number).append("\",\"FILE_KOR\":\"").append(n.file)
					.append("\",\"FILE_ENG\":\"").append(n.file).append("\",\"TYPE\":\"").append(n.type)
					.append("\",\"VALUE\":\"").append(n.value).append("\"}");
		}
		return sb.append(']').toString();
	}

	/** Four lists (gold, weekly score, games, wins): the top fifty, then the asking player's own rank. */
	String ranking(String id)
	{
		String[] keys = {"MONEY", "JUMSU", "TRY", "WIN"};
		String[] heads = {"G", "S", "R", "W"};
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < keys.length; k++)
		{
			final String key = keys[k];
			List<User> sorted = new ArrayList<>(users.values());
			sorted.sort((a, b) -> Long.compare(b.number(key), a.number(key)));
			sb.append(k == 0 ? "" : "||").append(heads[k]);
			for (int i = 0; i < sorted.size(); i++)
				if (i < 50)
					entry(sb, i + 1, sorted.get(i), key);
			for (int i = 0; i < sorted.size(); i++)
				if (sorted.get(i).get("HOST_ID").equals(id))
					entry(sb, i + 1, sorted.get(i), key);
		}
		return sb.toString();
	}

	static void entry(StringBuilder sb, int rank, User u, String key)
	{
		sb.append(':').append(rank).append(',').append(u.get("USER_NAME").replaceAll("[,:|]", " ")).append(',').append(u.number(key));
	}

	String adultPage(String account)
	{
		String description = minors.contains(account) ? "연령 확인이 필요한 계정입니다" : "성인 콘텐츠 이용이 가능한 계정입니다";
		return "<html><head><title>성인 인증</title></head><body><description>" + description + "</description></body></html>";
	}

	static int compareVersions(String a, String b)
	{
		String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	static int num(String s)
	{
		try
		{
			return Integer.parseInt(s.replaceAll("\\D", ""));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
