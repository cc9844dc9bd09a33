// Stand-in for Twitter's REST API and its sign-in, which can't be had here: a small working server on 127.0.0.1.
package twitterstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Accounts and follow edges come from a data file (see example.txt); changes live in memory.
 * The sign-in part checks no signature: it approves every request token at once as the data's
 * first account. Each API call acts for the account whose access token its Authorization header
 * names.
 */
public class TwitterStandIn {

	static final int RATE_LIMIT = 180;
	/** Twitter's limit for followers/ids; the stand-in counts the calls but refuses none. */
	static final int FOLLOWER_IDS_LIMIT = 15;
	static final long WINDOW_MILLIS = 15 * 60 * 1000L;

	static class Account {
		long id;
		String screenName, name, lang;
		int tweets;
	}

	final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	/** Follow edges {follower, followed}, oldest first. */
	final List<long[]> edges = new ArrayList<long[]>();
	int followLimit = Integer.MAX_VALUE;

	final Map<String, String> requestCallbacks = new HashMap<String, String>();
	final Map<String, String> verifiers = new HashMap<String, String>();
	final Map<String, Long> accessTokens = new HashMap<String, Long>();
	long windowStart;
	int callsInWindow;
	int followerIdsCalls;

	final SecureRandom random = new SecureRandom();
	final HttpServer server;
	/**
	 * twitter4j keeps the authentication URL of the first configuration that it loads, so every
	 * later stand-in in the same class loader serves on the port that the first one found free.
	 */
	static int port;

	/** Reads the data and starts serving on 127.0.0.1. */
	public TwitterStandIn(InputStream data) throws IOException {
		Scanner in = new Scanner(data, "UTF-8");
		while (in.hasNextLine()) {
			String[] f = in.nextLine().trim().split("\\s+", 6);
			if (f[0].equals("user")) {
				Account a = new Account();
				a.id = Long.parseLong(f[1]);
				a.screenName = f[2];
				a.lang = f[3];
				a.tweets = Integer.parseInt(f[4]);
				a.name = f.length > 5 ? f[5] : f[2];
				accounts.put(a.id, a);
			} else if (f[0].equals("follow")) {
				edges.add(new long[] { Long.parseLong(f[1]), Long.parseLong(f[2]) });
			} else if (f[0].equals("limit")) {
				followLimit = Integer.parseInt(f[1]);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		port = server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Points twitter4j's next ConfigurationBuilder at this server. */
	public void pointTwitter4j() {
		System.setProperty("twitter4j.restBaseURL", baseUrl() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", baseUrl() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", baseUrl() + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", baseUrl() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", baseUrl() + "oauth/authenticate");
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized boolean follows(long follower, long followed) {
		return edge(follower, followed) >= 0;
	}

	int edge(long follower, long followed) {
		for (int i = 0; i < edges.size(); i++)
			if (edges.get(i)[0] == follower && edges.get(i)[1] == followed)
				return i;
		return -1;
	}

	/** Followers (side 0) or friends (side 1) of an account, newest follow first. */
	List<Long> ids(long id, int side) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = edges.size() - 1; i >= 0; i--)
			if (edges.get(i)[1 - side] == id)
				ids.add(edges.get(i)[side]);
		return ids;
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Map<String, String> oauth = oauthHeader(ex.getRequestHeaders().getFirst("Authorization"));
			// twitter4j sends oauth_callback and oauth_verifier as form parameters.
			oauth.putAll(p);
			if (path.equals("/profile.png")) {
				try (InputStream png = TwitterStandIn.class.getResourceAsStream("/profile.png")) {
					send(ex, 200, "image/png", png.readAllBytes());
				}
			} else if (path.equals("/oauth/request_token")) {
				String token = token("rt");
				requestCallbacks.put(token, oauth.get("oauth_callback"));
				form(ex, "oauth_token=" + token + "&oauth_token_secret=" + token("s") + "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
				String token = p.get("oauth_token");
				String callback = requestCallbacks.get(token);
				if (callback == null) {
					error(ex, 401, 89, "Invalid or expired token.");
					return;
				}
				String verifier = token("v");
				verifiers.put(token, verifier);
				ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
						+ "oauth_token=" + token + "&oauth_verifier=" + verifier);
				send(ex, 302, "text/plain", new byte[0]);
			} else if (path.equals("/oauth/access_token")) {
				String token = oauth.get("oauth_token");
				String verifier = verifiers.remove(token);
				if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
					error(ex, 401, 89, "Invalid or expired token.");
					return;
				}
				requestCallbacks.remove(token);
				Account me = accounts.values().iterator().next();
				String access = me.id + "-" + token("at");
				accessTokens.put(access, me.id);
				form(ex, "oauth_token=" + access + "&oauth_token_secret=" + token("as") + "&user_id=" + me.id
						+ "&screen_name=" + URLEncoder.encode(me.screenName, "UTF-8"));
			} else if (path.startsWith("/1.1/")) {
				Long caller = accessTokens.get(oauth.get("oauth_token"));
				if (caller == null)
					error(ex, 401, 89, "Invalid or expired token.");
				else
					api(ex, path.substring(5), p, caller);
			} else {
				error(ex, 404, 34, "Sorry, that page does not exist.");
			}
		} catch (RuntimeException e) {
			error(ex, 400, 44, "Bad request: " + e);
		}
	}

	void api(HttpExchange ex, String call, Map<String, String> p, long caller) throws IOException {
		// Only user_id is read. Twitter's users/show and friendships calls also accept
		// screen_name, but here a call without user_id gets a 404.
		Long userId = p.containsKey("user_id") ? Long.valueOf(p.get("user_id")) : null;
		if (call.equals("account/verify_credentials.json")) {
			json(ex, user(accounts.get(caller)));
		} else if (call.equals("application/rate_limit_status.json")) {
			newWindow();
			if (callsInWindow >= RATE_LIMIT) {
				error(ex, 429, 88, "Rate limit exceeded");
				return;
			}
			callsInWindow++;
			// The reply covers only two resources, where Twitter lists every resource family.
			json(ex, "{\"resources\":{\"application\":{\"/application/rate_limit_status\":{\"limit\":" + RATE_LIMIT
					+ ",\"remaining\":" + (RATE_LIMIT - callsInWindow) + ",\"reset\":" + (windowStart + WINDOW_MILLIS) / 1000
					+ "}},\"followers\":{\"/followers/ids\":{\"limit\":" + FOLLOWER_IDS_LIMIT + ",\"remaining\":"
					+ Math.max(0, FOLLOWER_IDS_LIMIT - followerIdsCalls) + ",\"reset\":" + (windowStart + WINDOW_MILLIS) / 1000
					+ "}}}}");
		} else if (call.equals("followers/ids.json") || call.equals("friends/ids.json")) {
			newWindow();
			if (call.startsWith("followers"))
				followerIdsCalls++;
			StringBuilder ids = new StringBuilder();
			for (long id : ids(userId == null ? caller : userId, call.startsWith("followers") ? 0 : 1))
				ids.append(ids.length() == 0 ? "" : ",").append(id);
			// All ids come in one page with next_cursor 0, unlike Twitter, which pages follower
			// and friend ids 5000 at a time.
			json(ex, "{\"ids\":[" + ids + "],\"next_cursor\":0,\"next_cursor_str\":\"0\",\"previous_cursor\":0,\"previous_cursor_str\":\"0\"}");
		} else if (!call.equals("users/show.json") && !call.startsWith("friendships/")) {
			error(ex, 404, 34, "Sorry, that page does not exist.");
		} else if (userId == null || !accounts.containsKey(userId)) {
			if (call.equals("users/show.json"))
				error(ex, 404, 50, "User not found.");
			else
				error(ex, 404, 34, "Sorry, that page does not exist.");
		} else if (call.equals("users/show.json")) {
			json(ex, user(accounts.get(userId)));
		} else if (call.equals("friendships/create.json")) {
			if (userId == caller) {
				error(ex, 403, 158, "You can't follow yourself.");
				return;
			}
			if (edge(caller, userId) < 0) {
				if (ids(caller, 1).size() >= followLimit) {
					error(ex, 403, 161, "You are unable to follow more people at this time.");
					return;
				}
				edges.add(new long[] { caller, userId });
			}
			json(ex, user(accounts.get(userId)));
		} else if (call.equals("friendships/destroy.json")) {
			int i = edge(caller, userId);
			if (i >= 0)
				edges.remove(i);
			json(ex, user(accounts.get(userId)));
		} else {
			error(ex, 404, 34, "Sorry, that page does not exist.");
		}
	}

	/** Starts a new rate-limit window, with no calls counted, once the last one has passed. */
	void newWindow() {
		long now = System.currentTimeMillis();
		if (now >= windowStart + WINDOW_MILLIS) {
			windowStart = now;
			callsInWindow = 0;
			followerIdsCalls = 0;
		}
	}

	String user(Account a) {
		// created_at is one fixed value for every account, unlike Twitter, which gives each
		// account's own creation time; every profile_image_url points at this server's single
		// picture.
		return "{\"id\":" + a.id + ",\"id_str\":\"" + a.id + "\",\"name\":\"" + escape(a.name) + "\",\"screen_name\":\""
				+ escape(a.screenName) + "\",\"lang\":\"" + escape(a.lang) + "\",\"followers_count\":" + ids(a.id, 0).size()
				+ ",\"friends_count\":" + ids(a.id, 1).size() + ",\"statuses_count\":" + a.tweets
				+ ",\"created_at\":\"Mon Jan 01 00:00:00 +0000 2024\",\"profile_image_url\":\"" + baseUrl() + "profile.png\"}";
	}

	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	String token(String prefix) {
		return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	static Map<String, String> params(String query) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.contains("="))
					p.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		return p;
	}

	/** The key="value" pairs of an "OAuth ..." Authorization header, percent-decoded. */
	static Map<String, String> oauthHeader(String header) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth "))
			for (String pair : header.substring(6).split(",\\s*"))
				if (pair.contains("="))
					p.put(pair.substring(0, pair.indexOf('=')).trim(),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1).replace("\"", ""), "UTF-8"));
		return p;
	}

	void error(HttpExchange ex, int status, int code, String message) throws IOException {
		send(ex, status, "application/json", ("{\"errors\":[{\"code\":" + code + ",\"message\":\"" + escape(message) + "\"}]}")
				.getBytes(StandardCharsets.UTF_8));
	}

	void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	void form(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
