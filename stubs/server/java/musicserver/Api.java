// Stand-in replacement for the app's music service: the JSON calls of /BoomPlayer/... and the
// uploads of /BoomPlayerUGC/..., answered from the catalogue and from the state kept here
// (accounts, sessions, comments, follows, favourites, user playlists, counters, messages).
// Success replies carry no "code"; errors are {"code":N,"desc":...}. Billing answers unpaid.
package musicserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

final class Api {

	/**
	 * A signed call passes only when its check field is the MD5 hex of its own fields with the
	 * matching salt appended. Changing a salt here makes every call of that kind fail with code 2
	 * unless the sender appends the same text.
	 */
	static final String PRE_DOWNLOAD_SALT = "PRE_DOWNLOAD_CHECK_SALT_PLACEHOLDER";
	static final String DOWNLOAD_SALT = "DOWNLOAD_CHECK_SALT_PLACEHOLDER";
	static final String SMS_RECHARGE_SALT = "SMS_RECHARGE_CHECK_SALT_PLACEHOLDER";
	static final String VERIFY_CODE_SALT = "VERIFY_CODE_CHECK_SALT_PLACEHOLDER";
	static final String ROLL_PRIZE_SALT = "ROLL_PRIZE_CHECK_SALT_PLACEHOLDER";

	/**
	 * Thrown anywhere below dispatch and turned by call() into {"code":code,"desc":message}. Code
	 * 1 is a plain refusal and 2 a failed check, password or account. 2000 means no session was
	 * given and 2005 an unknown one. 2001 is too few coins, 2002 an unpaid billing, 2003 a
	 * download that is not allowed, and 10 a phone number in the wrong registration state.
	 */
	static final class ApiError extends RuntimeException {
		final int code;

		ApiError(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	/**
	 * Counters shared by every countable item. They start at 0 and are held in memory only, so
	 * they reset whenever a new Api is built.
	 */
	static class Counted {
		int id;
		String name;
		int streams, collects, comments, shares, downloads;
	}

	/**
	 * artist and album are Col ids, coin is the price in coins, and video is a Video id or 0.
	 * permission is a bit set that preDownload reads: 1 allows online play, 2 a coin download and
	 * 4 a subscriber download.
	 */
	static final class Song extends Counted {
		int artist, album, seconds, tone, permission, coin, video;
		boolean lrc;
	}

	/**
	 * One type for several kinds of list, told apart by type. Type 1 is a playlist (owner is
	 * non-zero for one a user published), 2 an artist and 5 an album. chart makes songsOf order by
	 * streams, version rises on each republish, created orders NewFeed, and localColID is the
	 * client's own id for a published playlist.
	 */
	static final class Col extends Counted {
		int type, artist, owner, genre, blog, version = 1;
		boolean chart;
		String descr, year, localColID, sm, big, banner;
		long created;
		List<Integer> songs = new ArrayList<>();
	}

	/**
	 * cate matches an id in the catalogue's videoCates. version is compared with the client's
	 * cached version in item/getVideo.
	 */
	static final class Video extends Counted {
		int artist, seconds, coin, version = 1;
		String cate, descr;
	}

	/**
	 * name holds the article's title, and date (epoch milliseconds, read as a long) orders
	 * item/getBlogs.
	 */
	static final class Blog extends Counted {
		String reference;
		long date;
	}

	/**
	 * afid is the key in users and the value sessions map to. pw stays null for catalogue and SNS
	 * accounts, so phone login never works for them and updatePw asks no old password. subUntil is
	 * the subscription's end in epoch milliseconds. snsNames is keyed by snsKey's short names and
	 * merged into the user's own JSON. Each favourites list keeps the newest item first.
	 */
	static final class User {
		int afid;
		String name, avatar, sex = "M", sign = "", birthday = "", email = "", country = "", region = "";
		String phone, cc, pw;
		long coin, score, subUntil;
		int grade, subType;
		final Map<String, String> sns = new HashMap<>();
		final Map<String, String> snsNames = new HashMap<>();
		final Set<Integer> following = new LinkedHashSet<>();
		final Map<String, LinkedList<Integer>> favourites = new HashMap<>();
	}

	/**
	 * parent is the id of the answered comment, or 0 for a top-level comment. Comment ids start at
	 * 1, so 0 never resolves. likes holds afids, so each user likes a comment at most once.
	 */
	static final class Comment {
		int id, afid, targetID, parent;
		String text, targetType;
		long date;
		final Set<Integer> likes = new LinkedHashSet<>();
	}

	private final String base;
	private final Map<String, Object> cat;
	private final String countryCode;
	private final int dataVersion;
	private final Map<Integer, Song> songs = new LinkedHashMap<>();
	private final Map<Integer, Col> cols = new LinkedHashMap<>();
	private final Map<Integer, Video> videos = new LinkedHashMap<>();
	private final Map<Integer, Blog> blogs = new LinkedHashMap<>();
	private final Map<Integer, Counted> fms = new LinkedHashMap<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	/**
	 * Session id to afid. Entries are only ever added, so each session stays valid as long as this
	 * Api lives.
	 */
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<Integer, Comment> comments = new LinkedHashMap<>();
	private final List<Map<String, Object>> msgs = new ArrayList<>();
	/**
	 * Pending codes are kept under "reg|cc|phone" and "fpw|cc|phone", and the last code sent to
	 * any phone under "last|cc|phone" for sentCode().
	 */
	private final Map<String, String> sentCodes = new HashMap<>();
	/**
	 * Values are {purpose, cc, phone, afid, code}. The last two are filled only for "bind" tokens,
	 * which carry their own code.
	 */
	private final Map<String, String[]> tokens = new HashMap<>();
	/**
	 * Download id to "TYPE:id", written by a non-trial preDownload of a song or video and read by
	 * item/downloadSuccessItem.
	 */
	private final Map<String, String> downloads = new HashMap<>();
	/**
	 * Download id to an album bought as a whole, so that album's songs then pass preDownload free
	 * under the same id.
	 */
	private final Map<String, Col> paidAlbumDownloads = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, Integer> searches = new HashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private final Random random = new Random();
	/**
	 * Counters for ids made at run time. They only grow, so a deleted playlist's or comment's id
	 * is never handed out again.
	 */
	private int nextAfid = 2001, nextColId = 10001, nextCommentId = 1, nextUpload = 1;
	private long nextMsgId = 1;

	/**
	 * Builds the in-memory model from the catalogue JSON in a fixed order: artists first (as
	 * type-2 Cols whose artist is their own id), then cols, songs, videos, blogs, FM stations and
	 * users. Artists and cols share one map, so a cols entry with an artist's id replaces that
	 * artist.
	 */
	@SuppressWarnings("unchecked")
	Api(String catalogue, String base) {
		this.base = base;
		this.cat = (Map<String, Object>) Json.parse(catalogue);
		this.countryCode = str(cat.get("countryCode"));
		// A missing value reads as 0 through num().
		this.dataVersion = num(cat.get("dataVersion"));
		for (Map<String, Object> a : list("artists")) {
			Col c = new Col();
			c.id = num(a.get("id"));
			c.type = 2;
			c.name = str(a.get("name"));
			c.descr = str(a.get("descr"));
			c.artist = c.id;
			addCol(c, "img/artist-" + c.id + ".png");
		}
		for (Map<String, Object> m : list("cols")) {
			Col c = new Col();
			c.id = num(m.get("id"));
			c.type = num(m.get("type"));
			c.name = str(m.get("name"));
			c.descr = str(m.get("descr"));
			// Cast rather than converted, so year must be a JSON string or absent.
			c.year = (String) m.get("year");
			c.artist = num(m.get("artist"));
			c.owner = num(m.get("owner"));
			c.genre = num(m.get("genre"));
			c.blog = num(m.get("blog"));
			c.chart = Boolean.TRUE.equals(m.get("chart"));
			for (Object id : (List<Object>) m.getOrDefault("songs", new ArrayList<>())) {
				c.songs.add(num(id));
			}
			addCol(c, null);
		}
		for (Map<String, Object> m : list("songs")) {
			Song s = new Song();
			s.id = num(m.get("id"));
			s.name = str(m.get("name"));
			s.artist = num(m.get("artist"));
			s.album = num(m.get("album"));
			s.seconds = num(m.get("seconds"));
			s.tone = num(m.get("tone"));
			s.permission = num(m.get("permission"));
			s.coin = num(m.get("coin"));
			s.video = num(m.get("video"));
			s.lrc = Boolean.TRUE.equals(m.get("lrc"));
			songs.put(s.id, s);
		}
		for (Map<String, Object> m : list("videos")) {
			Video v = new Video();
			v.id = num(m.get("id"));
			v.name = str(m.get("name"));
			v.artist = num(m.get("artist"));
			v.seconds = num(m.get("seconds"));
			v.coin = num(m.get("coin"));
			v.cate = str(m.get("cate"));
			v.descr = str(m.get("descr"));
			videos.put(v.id, v);
		}
		for (Map<String, Object> m : list("blogs")) {
			Blog b = new Blog();
			b.id = num(m.get("id"));
			b.name = str(m.get("title"));
			b.reference = str(m.get("reference"));
			// Unlike the other fields this one has no default, so a blog without a numeric date
			// stops construction with an exception.
			b.date = ((Number) m.get("date")).longValue();
			blogs.put(b.id, b);
		}
		// Only the id is kept, to count plays in item/playFm. item/getFms reads the rest of each
		// station from the catalogue on every call.
		for (Map<String, Object> m : list("fms")) {
			Counted f = new Counted();
			f.id = num(m.get("id"));
			fms.put(f.id, f);
		}
		for (Map<String, Object> m : list("users")) {
			User u = new User();
			u.afid = num(m.get("afid"));
			u.name = str(m.get("name"));
			u.sex = str(m.get("sex"));
			u.sign = str(m.get("sign"));
			u.country = str(m.get("country"));
			u.avatar = "img/user-" + u.afid + ".png";
			users.put(u.afid, u);
		}
	}

	/**
	 * Without an icon each Col gets its own small and big image ids; for example, id 7 gives
	 * img/col-7-sm.png and img/col-7-big.png. Artists pass one icon for both sizes. created is set
	 * to the id, so catalogue playlists sort by id in NewFeed; publishCol overwrites it with the
	 * clock after this call.
	 */
	private void addCol(Col c, String icon) {
		c.sm = icon != null ? icon : "img/col-" + c.id + "-sm.png";
		c.big = icon != null ? icon : "img/col-" + c.id + "-big.png";
		c.banner = "img/col-" + c.id + "-banner.png";
		c.created = c.id;
		cols.put(c.id, c);
	}

	// ---------------------------------------------------------------- dispatch

	synchronized Map<String, Object> call(String name, Map<String, String> p, byte[] file) {
		try {
			return dispatch(name, p, file);
		} catch (ApiError e) {
			return error(e.code, e.getMessage());
		}
	}

	static Map<String, Object> error(int code, String desc) {
		return obj("code", code, "desc", desc);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> dispatch(String name, Map<String, String> p, byte[] file) {
		// Resolved once for every call: null for a guest. Handlers that need an account call
		// login(p) instead, which throws.
		User viewer = viewer(p);
		switch (name) {
			case "item/startup":
			case "item/updateData":
				return startup(p, viewer);
			case "item/getCols":
				return getCols(p, viewer);
			case "item/getColGrp": {
				// first() throws code 1 when no group has this value.
				Map<String, Object> g = first(list("groups"), "value", p.get("value"));
				return obj("countryGrpID", g.get("id"), "name", g.get("name"), "value", g.get("value"), "layout", g.get("layout"),
						"grpImg", "img/grp-" + g.get("id") + ".png");
			}
			case "item/getMusics":
				return getMusics(p);
			case "item/getMusicInfo":
				return music(song(p.get("musicID")));
			case "item/getMusicMutableData": {
				Song s = song(p.get("musicID"));
				return obj("commentCount", s.comments, "collectCount", s.collects, "shareCount", s.shares);
			}
			case "item/getPlaylistsByMusicID": {
				int id = song(p.get("musicID")).id;
				List<Object> out = new ArrayList<>();
				for (Col c : cols.values()) {
					if (c.type == 1 && c.songs.contains(id)) {
						out.add(col(c));
					}
				}
				// Only type-1 playlists count here, whether from the catalogue or published by
				// users.
				return obj("cols", page(out, p, 18));
			}
			case "item/search":
				return search(p);
			case "item/getKeywords": {
				// Up to six most searched texts, most searched first with ties in alphabetical
				// order, then each catalogue keyword not already listed. For example, counts
				// {rock:3, jazz:3, pop:1} give jazz, rock, pop and then the catalogue's words.
				List<String> words = new ArrayList<>(searches.keySet());
				words.sort(Comparator.comparing((String w) -> -searches.get(w)).thenComparing(w -> w));
				List<Object> out = new ArrayList<>(words.subList(0, Math.min(6, words.size())));
				for (Object w : (List<Object>) cat.get("keywords")) {
					if (!out.contains(w)) {
						out.add(w);
					}
				}
				return obj("keywords", out);
			}
			case "item/getVideoHome": {
				List<Object> cates = new ArrayList<>();
				for (Map<String, Object> c : list("videoCates")) {
					// Only pageSize is passed on, so page() reads pageIndex as null, that is 0,
					// and each category shows its first page of pageSize or 18 videos.
					cates.add(obj("cateID", c.get("id"), "cateName", c.get("name"),
							"videos", page(videosOf(str(c.get("id"))), obj("pageSize", p.get("pageSize")), 18)));
				}
				return obj("videoCates", cates);
			}
			case "item/getVideosByCate": {
				// Called only to reject an unknown category with code 1; the result is not needed.
				first(list("videoCates"), "id", p.get("cateID"));
				return obj("videos", page(videosOf(p.get("cateID")), p, 18));
			}
			case "item/getVideo": {
				Video v = video(p.get("videoID"));
				// When the client's cached version matches, only the counters are sent. version
				// starts at 1 and nothing in this class raises it.
				if (String.valueOf(v.version).equals(p.get("cacheVideoVersionCode"))) {
					return obj("downloadCount", v.downloads, "collectCount", v.collects, "shareCount", v.shares);
				}
				return obj("video", videoDetail(v));
			}
			case "item/getBlogs": {
				List<Blog> all = new ArrayList<>(blogs.values());
				// Newest first by date. The sort is stable, so blogs with the same date keep
				// catalogue order.
				all.sort(Comparator.comparingLong((Blog b) -> -b.date));
				List<Object> out = new ArrayList<>();
				for (Blog b : all) {
					out.add(blog(b));
				}
				return obj("blogs", page(out, p, 18));
			}
			case "item/getBlog":
				return obj("blog", blog(blogOf(p.get("exID"))));
			case "item/getFms": {
				List<Object> out = new ArrayList<>();
				Set<Object> states = new LinkedHashSet<>();
				for (Map<String, Object> f : list("fms")) {
					// States are collected in a LinkedHashSet, so each appears once, in the order
					// first seen.
					out.add(obj("fmID", f.get("id"), "fm", f.get("fm"), "station", f.get("station"), "descr", f.get("descr"),
							"icon", "img/fm-" + f.get("id") + ".png", "state", f.get("state")));
					states.add(f.get("state"));
				}
				return obj("fms", out, "states", new ArrayList<>(states), "countryName", cat.get("countryName"));
			}
			case "item/playFm": {
				// An unparseable id becomes -1 and matches no station.
				Counted f = fms.get(parse(p.get("fmID")));
				if (f == null) {
					throw new ApiError(1, "No such station");
				}
				f.streams++;
				return obj();
			}
			case "item/preDownloadItem":
				return preDownload(p, viewer);
			case "item/downloadSuccessItem": {
				// The check is the MD5 of the download id plus DOWNLOAD_SALT. The id must have
				// come from a non-trial preDownload of a song or video, whose "TYPE:id" entry is
				// split back here to find the item.
				check(p.get("check"), p.get("downloadID") + DOWNLOAD_SALT);
				String item = downloads.get(p.get("downloadID"));
				if (item == null) {
					throw new ApiError(1, "Unknown download");
				}
				counted(item.split(":")[0], item.split(":")[1]).downloads++;
				return obj();
			}
			case "item/playItem": {
				check(p.get("check"), p.get("downloadID") + DOWNLOAD_SALT);
				// itemID "0" stands for no item, and an unknown type or id also gives null, so
				// nothing is counted. The playlist's count rises only together with an item's.
				Counted item = "0".equals(p.get("itemID")) ? null : counted(p.get("itemType"), p.get("itemID"));
				if (item != null) {
					item.streams++;
					Col c = cols.get(parse(p.get("colID")));
					if (c != null) {
						c.streams++;
					}
				}
				return obj();
			}
			case "item/shareCount": {
				Counted item = counted(p.get("itemType"), p.get("itemID"));
				if (item == null) {
					throw new ApiError(1, "No such item");
				}
				item.shares++;
				return obj();
			}
			case "item/getTargetComments":
				return targetComments(p, viewer);
			case "item/getHistoryComments": {
				List<Comment> chain = chain(commentOf(p.get("commentID")));
				List<Object> out = new ArrayList<>();
				// chain() lists the comment first and its ancestors after it. This loop reverses
				// that, so the oldest comment opens the history.
				for (int i = chain.size() - 1; i >= 0; i--) {
					out.add(comment(chain.get(i), viewer, true));
				}
				Map<String, Object> r = obj("historyComments", page(out, p, 18));
				if (parse(p.get("pageIndex")) == 0) {
					r.put("commentCount", chain.size());
				}
				return r;
			}
			case "item/getPeopleInfo": {
				User u = userOf(p.get("afid"));
				List<Object> out = new ArrayList<>();
				for (Col c : colsOf(u)) {
					out.add(col(c));
				}
				return obj("user", user(u, false), "cols", page(out, p, 18), "colCount", out.size(),
						"isFollowed", viewer != null && viewer.following.contains(u.afid) ? "T" : "F", "isVip", validSub(u) ? "T" : "F");
			}
			case "item/followers":
			case "item/following": {
				// Without an afid a logged-in viewer's own lists are used. Otherwise userOf(null)
				// parses to 0 and fails with "No such user" unless some user has afid 0.
				User u = p.get("afid") == null && viewer != null ? viewer : userOf(p.get("afid"));
				List<Object> out = new ArrayList<>();
				for (User o : users.values()) {
					if (name.endsWith("followers") ? o.following.contains(u.afid) : u.following.contains(o.afid)) {
						out.add(people(o, viewer));
					}
				}
				// Removing the five characters of "item/" leaves "followers" or "following" as the
				// key.
				return obj(name.substring(5), page(out, p, 18));
			}
			case "item/getSub":
				return getSub(viewer);
			case "activity/rollPrize": {
				User u = login(p);
				// login() runs first, so a missing session fails before the check does. Coins are
				// only reported, never added.
				check(p.get("check"), p.get("sessionID") + p.get("prize") + ROLL_PRIZE_SALT);
				return obj("coin", u.coin, "prize", 0, "desc", "Prizes cannot be paid out here, so no coins were added.");
			}
			case "item/poll":
			case "item/pollMessage":
				return poll(p, viewer);
			case "item/syncTracks": {
				List<Object> out = new ArrayList<>();
				// musics is a list packed by the client (see unzipJson). Tracks without a
				// catalogue match are left out, and localMusicID is echoed back so the client can
				// pair each answer with its own track.
				for (Object o : (List<Object>) unzipJson(p.get("musics"))) {
					Map<String, Object> t = (Map<String, Object>) o;
					Song s = match(str(t.get("name")), str(t.get("artist")));
					if (s != null) {
						Map<String, Object> m = music(s);
						m.put("localMusicID", t.get("localMusicID"));
						out.add(m);
					}
				}
				return obj("musics", out);
			}
			default:
				// Unknown names under auth/, upload/ and user/ also end as null, through
				// account()'s last default.
				return name.startsWith("auth/") || name.startsWith("upload/") || name.startsWith("user/")
						? account(name, p, file, viewer) : null;
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> account(String name, Map<String, String> p, byte[] file, User viewer) {
		// Works in two passes. This switch holds the calls open to guests, and each of its cases
		// returns or throws. Any other name falls through to login(p), so every call in the second
		// switch fails with 2000 or 2005 before it changes anything.
		switch (name) {
			case "auth/getRegPhoneVerifyCode":
			case "auth/getFindPwVerifyCode": {
				String cc = p.getOrDefault("phoneCountryCode", ""), phone = p.getOrDefault("phone", "");
				// The check covers country code, phone and VERIFY_CODE_SALT. Absent fields count
				// as empty text on both sides.
				check(p.get("check"), cc + phone + VERIFY_CODE_SALT);
				boolean reg = name.contains("Reg");
				if (reg && byPhone(cc, phone) != null) {
					throw new ApiError(1, "This phone number is already registered");
				}
				if (!reg && byPhone(cc, phone) == null) {
					throw new ApiError(10, "This phone number is not registered");
				}
				// A new request replaces the pending code for the same purpose and number.
				sentCodes.put((reg ? "reg|" : "fpw|") + cc + "|" + phone, sendSms(cc, phone));
				return obj();
			}
			case "auth/checkRegPhoneVerifyCode":
			case "auth/checkFPWVerifyCode": {
				String purpose = name.contains("Reg") ? "reg" : "fpw";
				String cc = p.getOrDefault("phoneCountryCode", ""), phone = p.getOrDefault("phone", "");
				String sent = sentCodes.get(purpose + "|" + cc + "|" + phone);
				// A code is used once: it is removed on success and replaced by a token that
				// carries the purpose and number into regByToken or fpwByToken.
				if (sent == null || !sent.equals(p.get("verifyCode"))) {
					throw new ApiError(1, "The verify code is wrong");
				}
				sentCodes.remove(purpose + "|" + cc + "|" + phone);
				String token = UUID.randomUUID().toString();
				tokens.put(token, new String[] {purpose, cc, phone, "", ""});
				return obj("token", token);
			}
			case "auth/regByToken": {
				String[] t = token(p.get("token"), "reg");
				// The number is checked again, since another account may have registered it after
				// the code was checked.
				if (byPhone(t[1], t[2]) != null) {
					throw new ApiError(1, "This phone number is already registered");
				}
				if (p.getOrDefault("pw", "").isEmpty()) {
					throw new ApiError(1, "Please set a password");
				}
				// The token is spent only after every check has passed, so a request refused for a
				// missing password can be retried with the same token.
				tokens.remove(p.get("token"));
				User u = newUser(p.getOrDefault("name", ""));
				u.phone = t[2];
				u.cc = t[1];
				u.pw = p.get("pw");
				u.sex = p.getOrDefault("sex", "M");
				u.country = p.getOrDefault("country", "");
				return authed(u);
			}
			case "auth/phoneLogin": {
				User u = byPhone(p.getOrDefault("phoneCountryCode", ""), p.getOrDefault("phone", ""));
				if (u == null) {
					throw new ApiError(1, "This phone number is not registered");
				}
				if (u.pw == null || !u.pw.equals(p.get("pw"))) {
					throw new ApiError(2, "Wrong phone number or password");
				}
				return authed(u);
			}
			case "auth/snsAuth": {
				String type = p.getOrDefault("accountType", ""), account = p.getOrDefault("account", "");
				// Only the account types snsKey knows are accepted. The first sign-in creates a
				// user whose name doubles as the SNS display name; later sign-ins find the same
				// user and open a new session.
				if (snsKey(type) == null || account.isEmpty()) {
					throw new ApiError(2, "Unknown account");
				}
				User u = bySns(type, account);
				if (u == null) {
					u = newUser(p.getOrDefault("name", ""));
					u.sns.put(type, account);
					u.snsNames.put(snsKey(type), u.name);
				}
				return authed(u);
			}
			case "auth/fpwByToken": {
				String[] t = token(p.get("token"), "fpw");
				if (p.getOrDefault("newPw", "").isEmpty()) {
					throw new ApiError(1, "Please set a password");
				}
				tokens.remove(p.get("token"));
				// The token was issued only for a number registered when its code was requested.
				byPhone(t[1], t[2]).pw = p.get("newPw");
				return obj();
			}
			case "user/getOnlineImages": {
				List<Object> out = new ArrayList<>();
				// Cover images are numbered from 1 to the catalogue's coverImages. A missing count
				// reads as 0 and gives an empty list.
				for (int i = 1; i <= num(cat.get("coverImages")); i++) {
					out.add(obj("bannerID", "img/cover-" + i + "-banner.png", "bigIconID", "img/cover-" + i + "-big.png",
							"smIconID", "img/cover-" + i + "-sm.png"));
				}
				return obj("images", out);
			}
			case "user/feedback": {
				if (p.getOrDefault("content", "").trim().isEmpty()) {
					throw new ApiError(1, "Please write your feedback");
				}
				feedback.add(p.get("feedbackType") + ": " + p.get("content"));
				System.out.println("[musicserver] feedback (" + p.get("feedbackType") + ") from "
						+ (viewer == null ? "a guest" : viewer.name) + ": " + p.get("content"));
				return obj();
			}
			default:
		}
		User u = login(p);
		switch (name) {
			case "user/updatePw":
				// A user without a password (SNS or catalogue account) sets one without giving an
				// old one.
				if (u.pw != null && !u.pw.equals(p.get("pw"))) {
					throw new ApiError(2, "The old password is wrong");
				}
				if (p.getOrDefault("newPw", "").isEmpty()) {
					throw new ApiError(1, "Please set a password");
				}
				u.pw = p.get("newPw");
				return obj();
			case "user/getBindPhoneVerifyCode": {
				String cc = p.getOrDefault("phoneCountryCode", ""), phone = p.getOrDefault("phone", "");
				User other = byPhone(cc, phone);
				if (other != null) {
					throw new ApiError(10, "This phone number is already registered");
				}
				String token = UUID.randomUUID().toString();
				// The code travels inside the token together with the asking user's afid.
				// bindPhoneByToken accepts it only from that user with that code, and it is not
				// written to the pending codes.
				tokens.put(token, new String[] {"bind", cc, phone, "" + u.afid, sendSms(cc, phone)});
				return obj("token", token);
			}
			case "user/bindPhoneByToken": {
				String[] t = token(p.get("token"), "bind");
				if (!t[3].equals("" + u.afid) || !t[4].equals(p.get("verifyCode"))) {
					throw new ApiError(1, "The verify code is wrong");
				}
				// Checked again, since the number may have been registered after the code was
				// sent.
				if (byPhone(t[1], t[2]) != null) {
					throw new ApiError(10, "This phone number is already registered");
				}
				tokens.remove(p.get("token"));
				u.cc = t[1];
				u.phone = t[2];
				if (!p.getOrDefault("pw", "").isEmpty()) {
					u.pw = p.get("pw");
				}
				return obj();
			}
			case "user/connectSNS": {
				String type = p.getOrDefault("accountType", ""), account = p.getOrDefault("account", "");
				User other = bySns(type, account);
				// Connecting an account that is already on this same user is allowed and only
				// updates its display name.
				if (snsKey(type) == null || account.isEmpty() || (other != null && other != u)) {
					throw new ApiError(1, "This account is connected to another user");
				}
				u.sns.put(type, account);
				u.snsNames.put(snsKey(type), p.getOrDefault("name", ""));
				return obj();
			}
			case "user/getMutabUserInfo":
				return obj("coin", u.coin, "score", u.score, "grade", u.grade, "followingCount", u.following.size(),
						"followerCount", followers(u), "remainTotalTimes", Math.max(0, u.subUntil - System.currentTimeMillis()));
			case "user/updateUserInfo":
				// Absent fields keep their value, but a field sent empty overwrites it.
				u.name = p.getOrDefault("name", u.name);
				u.birthday = p.getOrDefault("birthday", u.birthday);
				u.sex = p.getOrDefault("sex", u.sex);
				u.country = p.getOrDefault("country", u.country);
				u.region = p.getOrDefault("region", u.region);
				u.sign = p.getOrDefault("sign", u.sign);
				return obj();
			case "upload/uploadAvatar":
				u.avatar = store(file, "avatar-" + u.afid);
				return obj("avatar", u.avatar);
			case "upload/uploadColPic": {
				String id = store(file, "cover");
				return obj("smIconID", id, "bigIconID", id, "bannerID1", id);
			}
			case "user/follow":
			case "user/unFollow": {
				User o = userOf(p.get("afid"));
				// Follow notifications go out only when add() reports a new entry, so following
				// twice sends one message. Unfollowing is silent.
				if (o == u) {
					throw new ApiError(1, "You cannot follow yourself");
				}
				if (name.equals("user/unFollow")) {
					u.following.remove(o.afid);
				} else if (u.following.add(o.afid)) {
					message(o, u, "CMD_FOLLOWED", "New follower", u.name + " followed you", obj("userInfo", user(u, false)));
				}
				return obj();
			}
			case "user/commentTarget": {
				String type = p.getOrDefault("targetType", "");
				Counted target = counted(type, p.get("targetID"));
				if (target == null) {
					throw new ApiError(1, "This item has been deleted");
				}
				Comment c = newComment(u, p.get("comment"), type, target.id, 0);
				Col col = "COL".equals(type) ? (Col) target : null;
				// Only playlists published by a user have a non-zero owner to notify. message()
				// skips the author's own playlists.
				if (col != null && col.owner != 0) {
					message(users.get(col.owner), u, "CMD_PLAYLIST_CM", u.name + " commented on " + col.name, c.text,
							obj("col", col(col), "comment", comment(c, null, true)));
				}
				return comment(c, u, true);
			}
			case "user/replyComment": {
				Comment parent = commentOf(p.get("commentID"));
				// A reply inherits its parent's target, and so counts as a comment on the same
				// item.
				Comment c = newComment(u, p.get("comment"), parent.targetType, parent.targetID, parent.id);
				Map<String, Object> ext = obj("comment", comment(c, null, true));
				ext.put(targetKey(c.targetType), targetJson(c.targetType, c.targetID));
				message(users.get(parent.afid), u, "CMD_REPLY_CM", u.name + " replied to your comment", c.text, ext);
				return comment(c, u, true);
			}
			case "user/likeComment":
			case "user/unlikeComment": {
				Comment c = commentOf(p.get("commentID"));
				if (name.equals("user/unlikeComment")) {
					c.likes.remove(u.afid);
				} else if (c.likes.add(u.afid)) {
					Map<String, Object> ext = obj("comment", comment(c, null, true), "userInfo", user(u, false));
					ext.put(targetKey(c.targetType), targetJson(c.targetType, c.targetID));
					message(users.get(c.afid), u, "CMD_COMMENT_LIKED", u.name + " liked your comment", c.text, ext);
				}
				return obj("likeCount", c.likes.size());
			}
			case "user/collect":
			case "user/delCollect":
			case "user/delCollects": {
				String type = p.getOrDefault("itemType", "");
				if (targetKey(type) == null) {
					throw new ApiError(1, "Unknown item type");
				}
				String ids = name.equals("user/delCollects") ? p.get("itemIDs") : p.get("itemID");
				// itemIDs may be a JSON array; any other value is taken as one id. For example,
				// "[3,5]" gives two ids and "7" gives ["7"]. Unknown ids are skipped without an
				// error.
				List<Object> list = ids != null && ids.trim().startsWith("[") ? (List<Object>) Json.parse(ids) : List.of(String.valueOf(ids));
				LinkedList<Integer> favs = u.favourites.computeIfAbsent(type, k -> new LinkedList<>());
				for (Object id : list) {
					Counted item = counted(type, String.valueOf(id));
					if (item == null) {
						continue;
					}
					if (name.equals("user/collect")) {
						if (!favs.contains(item.id)) {
							// Newest first. An item collected again neither moves nor raises its
							// count.
							favs.addFirst(item.id);
							item.collects++;
							if (item instanceof Col && ((Col) item).owner != 0) {
								message(users.get(((Col) item).owner), u, "CMD_PLAYLIST_COLLECT", u.name + " likes your playlist",
										item.name, obj("col", col((Col) item), "userInfo", user(u, false)));
							}
						}
					} else if (favs.remove((Integer) item.id)) {
						item.collects = Math.max(0, item.collects - 1);
					}
				}
				return obj();
			}
			case "user/getCollects": {
				Map<String, Object> r = obj();
				// Items deleted since they were collected are left out. EXCLUSIVE answers as
				// "exclusives", and the other types as musics, videos and cols.
				for (String type : new String[] {"EXCLUSIVE", "MUSIC", "VIDEO", "COL"}) {
					List<Object> out = new ArrayList<>();
					for (int id : u.favourites.getOrDefault(type, new LinkedList<>())) {
						if (counted(type, "" + id) != null) {
							out.add(targetJson(type, id));
						}
					}
					r.put(type.equals("EXCLUSIVE") ? "exclusives" : targetKey(type) + "s", out);
				}
				return r;
			}
			case "user/publishCol":
				return publishCol(u, p);
			case "user/delCol":
			case "user/batchDelCol": {
				List<String> locals = new ArrayList<>();
				// delCol matches one localColID or colID, and batchDelCol a packed list of local
				// ids. colsOf returns a fresh list, so removing from cols while looping does not
				// disturb the loop, and only the caller's own playlists can go.
				for (Object o : name.equals("user/delCol") ? List.of(p.getOrDefault("localColID", "")) : (List<Object>) unzipJson(p.get("localColIDs"))) {
					locals.add(String.valueOf(o));
				}
				for (Col c : colsOf(u)) {
					if (locals.contains(c.localColID) || (name.equals("user/delCol") && String.valueOf(c.id).equals(p.get("colID")))) {
						cols.remove(c.id);
					}
				}
				return obj();
			}
			case "user/getPublishCols":
			case "user/getPublishColsStatics": {
				List<Object> out = new ArrayList<>();
				for (Col c : colsOf(u)) {
					out.add(col(c));
				}
				return obj("cols", page(out, p, 18));
			}
			case "user/smsRecharge":
				// After a passing check the answer is still 2002, since no payment is received
				// here.
				check(p.get("check"), p.get("transID") + p.get("id") + SMS_RECHARGE_SALT);
				throw new ApiError(2002, "No payment was received for this SMS, so no coins were added.");
			case "user/wapbilling":
				throw new ApiError(2002, "The payment was not completed, so no coins were added.");
			case "user/sub": {
				Map<String, Object> plan = first(list("subPlans"), "type", p.get("subType"));
				long price = num(plan.get("coins"));
				if (u.coin < price) {
					throw new ApiError(2001, "You do not have enough coins for this plan.");
				}
				u.coin -= price;
				// Time is added to the end of a running subscription, or to now when it has
				// lapsed. For example, a 30-day plan bought with 5 days left ends 35 days from now
				// (30 × 86400000 ms added). The L suffix keeps the product in long arithmetic.
				u.subUntil = Math.max(u.subUntil, System.currentTimeMillis()) + num(plan.get("days")) * 86400000L;
				// The latest plan's type replaces the earlier one.
				u.subType = num(plan.get("type"));
				return obj("remainCoin", u.coin, "subInfo", subInfo(u));
			}
			default:
				return null;
		}
	}

	/** item/getSub needs no login: the price in coins of each plan, and the viewer's subscription when there is one. */
	private Map<String, Object> getSub(User viewer) {
		// Keyed by each plan's type as text, with its price in coins as the value.
		Map<String, Object> menu = obj();
		for (Map<String, Object> plan : list("subPlans")) {
			menu.put(String.valueOf(plan.get("type")), plan.get("coins"));
		}
		return obj("subMenu", menu, "subInfo", viewer == null ? obj() : subInfo(viewer));
	}

	// ---------------------------------------------------------------- catalogue calls

	@SuppressWarnings("unchecked")
	private Map<String, Object> startup(Map<String, String> p, User viewer) {
		Map<String, Object> r = obj("cacheCountryCode", countryCode, "pollIntervalTime", cat.get("pollIntervalTime"),
				"staticAddr", base + "/", "ugcStaticAddr", base + "/", "nowDataVersion", dataVersion,
				"smsPayInfos", cat.get("smsPayInfos"), "mtn_webbilling", cat.get("mtnWebBilling"));
		Map<String, Object> release = (Map<String, Object>) cat.get("clientVersion");
		// A missing client version parses to 0 and an unreadable one to -1, so either is offered
		// any release the catalogue holds.
		if (release != null && num(release.get("versionCode")) > parse(p.get("curClientVersionCode"))) {
			r.put("newClientVersionInfo", obj("versionCode", release.get("versionCode"), "versionName", release.get("versionName"),
					"items", release.get("items"), "downloadUrl", base + "/" + updateFile()));
		}
		// A client holding the current data for this country receives only the groups that change
		// at run time (NewFeed, Peoples and Charts) under "mutableGrps". Any other client gets
		// every group under "grps".
		boolean current = parse(p.get("dataVersion")) >= dataVersion && countryCode.equals(p.get("cacheCountryCode"));
		int size = p.get("colPageSize") == null ? 18 : parse(p.get("colPageSize"));
		List<Object> grps = new ArrayList<>();
		for (Map<String, Object> g : list("groups")) {
			String value = str(g.get("value"));
			if (current && !value.equals("NewFeed") && !value.equals("Peoples") && !value.equals("Charts")) {
				continue;
			}
			Map<String, Object> grp = obj("countryGrpID", g.get("id"), "name", g.get("name"), "value", value,
					"layout", g.get("layout"), "grpImg", "img/grp-" + g.get("id") + ".png");
			List<Object> items = groupItems(g, viewer);
			// Each group is cut to its first colPageSize items (18 by default); getCols pages
			// through the rest.
			grp.put(value.equals("Genres") ? "genres" : value.equals("Peoples") ? "peoples" : "cols", items.subList(0, Math.min(size, items.size())));
			grps.add(grp);
		}
		r.put(current ? "mutableGrps" : "grps", grps);
		return r;
	}

	@SuppressWarnings("unchecked")
	private List<Object> groupItems(Map<String, Object> g, User viewer) {
		List<Object> out = new ArrayList<>();
		String value = str(g.get("value"));
		if (value.equals("Genres")) {
			for (Map<String, Object> ge : list("genres")) {
				out.add(obj("categoryID", ge.get("id"), "category", ge.get("name"), "iconID", "img/genre-" + ge.get("id") + ".png",
						"bannerID", "img/genre-" + ge.get("id") + "-banner.png"));
			}
		} else if (value.equals("Peoples")) {
			List<User> all = new ArrayList<>(users.values());
			all.sort(Comparator.comparingInt((User u) -> -followers(u)).thenComparingInt(u -> u.afid));
			for (User u : all) {
				if (u != viewer) {
					out.add(people(u, viewer));
				}
			}
		} else {
			List<Col> list = new ArrayList<>();
			if (value.equals("NewFeed")) {
				for (Col c : cols.values()) {
					if (c.type == 1) {
						list.add(c);
					}
				}
				list.sort(Comparator.comparingLong((Col c) -> -c.created));
			} else if (value.equals("Artists")) {
				for (Col c : cols.values()) {
					if (c.type == 2) {
						list.add(c);
					}
				}
				list.sort(Comparator.comparing(c -> c.name.toLowerCase(Locale.ROOT)));
			} else {
				for (Object id : (List<Object>) g.getOrDefault("cols", new ArrayList<>())) {
					if (cols.containsKey(num(id))) {
						list.add(cols.get(num(id)));
					}
				}
			}
			for (Col c : list) {
				Map<String, Object> m = col(c);
				if (value.equals("Charts")) {
					List<Object> preview = new ArrayList<>();
					for (Song s : songsOf(c)) {
						// A chart's songsOf is already ordered by streams, so this keeps the three
						// most played.
						if (preview.size() < 3) {
							preview.add(music(s));
						}
					}
					m.put("musics", preview);
				}
				out.add(m);
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> getCols(Map<String, String> p, User viewer) {
		// A categoryID ignores the group's contents and lists every playlist and album of that
		// genre.
		Map<String, Object> g = first(list("groups"), "id", p.get("countryGrpID"));
		String value = str(g.get("value"));
		if (p.get("categoryID") != null) {
			int genre = parse(p.get("categoryID"));
			List<Object> out = new ArrayList<>();
			for (Col c : cols.values()) {
				if ((c.type == 1 || c.type == 5) && c.genre == genre) {
					out.add(col(c));
				}
			}
			return obj("cols", page(out, p, 18));
		}
		List<Object> items = groupItems(g, viewer);
		String alpha = p.get("firstAlpha");
		if (alpha != null && !alpha.isEmpty()) {
			// Items are filtered by the first letter of "name": for example, "b" keeps "Blue" and
			// "beats". "#" keeps names that do not start with a letter. Genre items have no
			// "name", so they read as empty and count as '#'.
			items.removeIf(o -> {
				String n = str(((Map<String, Object>) o).get("name"));
				char first = n.isEmpty() ? '#' : Character.toUpperCase(n.charAt(0));
				return alpha.equals("#") ? Character.isLetter(first) : !alpha.equalsIgnoreCase(String.valueOf(first));
			});
		}
		return obj(value.equals("Genres") ? "genres" : value.equals("Peoples") ? "peoples" : "cols", page(items, p, 18));
	}

	private Map<String, Object> getMusics(Map<String, String> p) {
		Col c = cols.get(parse(p.get("colID")));
		if (c == null) {
			throw new ApiError(1, "This playlist has been deleted");
		}
		String itemType = p.get("itemType");
		Map<String, Object> r = obj("detailCol", colDetail(c));
		// A missing itemType fills every section. Albums and videos exist only for artists, and
		// these lists page by 30 rather than 18.
		if (itemType == null || itemType.equals("MUSIC")) {
			List<Object> out = new ArrayList<>();
			for (Song s : songsOf(c)) {
				out.add(music(s));
			}
			r.put("musics", page(out, p, 30));
		}
		if (c.type == 2 && (itemType == null || itemType.equals("ALBUM"))) {
			List<Object> out = new ArrayList<>();
			for (Col a : albumsOf(c.id)) {
				out.add(col(a));
			}
			r.put("albums", page(out, p, 30));
		}
		if (c.type == 2 && (itemType == null || itemType.equals("VIDEO"))) {
			List<Object> out = new ArrayList<>();
			for (Video v : videos.values()) {
				if (v.artist == c.id) {
					out.add(video(v));
				}
			}
			r.put("videos", page(out, p, 30));
		}
		return r;
	}

	private Map<String, Object> search(Map<String, String> p) {
		// Matching is case-insensitive substring search on the trimmed text. Only a non-blank
		// search on the first page is counted for item/getKeywords, keyed by the trimmed text in
		// its original case.
		String q = p.getOrDefault("content", "").trim().toLowerCase(Locale.ROOT);
		String type = p.get("itemType");
		if (parse(p.get("pageIndex")) == 0 && !q.isEmpty()) {
			searches.merge(p.get("content").trim(), 1, Integer::sum);
		}
		Map<String, Object> r = obj();
		List<Object> musics = new ArrayList<>(), vids = new ArrayList<>(), albums = new ArrayList<>(), artists = new ArrayList<>(),
				playlists = new ArrayList<>();
		Col card = null;
		for (Song s : songs.values()) {
			// Songs and videos match on their own name or their artist's name.
			if (hit(q, s.name, cols.get(s.artist).name)) {
				musics.add(music(s));
			}
		}
		for (Video v : videos.values()) {
			if (hit(q, v.name, cols.get(v.artist).name)) {
				vids.add(video(v));
			}
		}
		for (Col c : cols.values()) {
			if (c.type == 5 && hit(q, c.name, cols.get(c.artist).name)) {
				albums.add(col(c));
			} else if (c.type == 2 && hit(q, c.name)) {
				artists.add(col(c));
				// The artist card shows the first matching artist in map order, and only on the
				// first page of a search without a type.
				card = card == null ? c : card;
			} else if (c.type == 1 && hit(q, c.name)) {
				playlists.add(col(c));
			}
		}
		if (type == null || type.equals("MUSIC")) {
			r.put("musics", page(musics, p, 18));
		}
		if (type == null || type.equals("VIDEO")) {
			r.put("videos", page(vids, p, 18));
		}
		if (type == null || type.equals("ALBUM")) {
			r.put("albums", page(albums, p, 18));
		}
		if (type == null || type.equals("ARTIST")) {
			r.put("artists", page(artists, p, 18));
		}
		if (type == null || type.equals("PLAYLIST")) {
			r.put("playlists", page(playlists, p, 18));
		}
		if (type == null && card != null && parse(p.get("pageIndex")) == 0) {
			r.put("artist", colDetail(card));
		}
		return r;
	}

	private static boolean hit(String q, String... names) {
		for (String n : names) {
			// An empty query matches nothing, so a blank search returns empty lists.
			if (!q.isEmpty() && n != null && n.toLowerCase(Locale.ROOT).contains(q)) {
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> preDownload(Map<String, String> p, User viewer) {
		String did = p.getOrDefault("downloadID", ""), type = p.getOrDefault("itemType", ""), itemID = p.get("itemID");
		boolean isTry = "T".equals(p.get("isTry")), isSub = "T".equals(p.get("isSub"));
		// The check covers download id, item id, the trial flag as T or F, and PRE_DOWNLOAD_SALT.
		check(p.get("check"), did + itemID + (isTry ? "T" : "F") + PRE_DOWNLOAD_SALT);
		String q = p.get("quality") == null ? "md" : p.get("quality");
		int price;
		int permission;
		String addr = null;
		Counted item = counted(type, itemID);
		if (item == null) {
			throw new ApiError(1, "This item is no longer available");
		}
		if (item instanceof Song) {
			Song s = (Song) item;
			price = s.coin;
			permission = s.permission;
			// The quality becomes part of the file name: for example, song 12 at "hd" is served
			// from /audio/12-hd.wav.
			addr = base + "/audio/" + s.id + "-" + q + ".wav";
		} else if (item instanceof Video) {
			price = ((Video) item).coin;
			// Videos allow online play and coin download (bits 1 and 2) but not subscriber
			// download.
			permission = 3;
			addr = base + "/video/" + item.id + ".wav";
		} else if (item instanceof Col) {
			// An album costs the sum of its songs' coins and allows what any of its songs allows.
			price = 0;
			permission = 0;
			for (Song s : songsOf((Col) item)) {
				price += s.coin;
				permission |= s.permission;
			}
		} else {
			throw new ApiError(1, "This item cannot be downloaded");
		}
		int charged = 0;
		// There are three paths. A trial needs bit 1 or a running subscription and is never
		// charged. A subscriber download needs a login, bit 4 and a running subscription.
		// Otherwise the item is bought with coins, unless this download id already paid for an
		// album that contains it.
		if (isTry) {
			if ((permission & 1) == 0 && !validSub(viewer)) {
				throw new ApiError(1, "This item cannot be played online");
			}
		} else if (isSub) {
			if (viewer == null) {
				throw new ApiError(2000, "Please log in first");
			}
			if ((permission & 4) == 0 || !validSub(viewer)) {
				throw new ApiError(2003, "A valid subscription is needed for this download");
			}
		} else if (!(paidAlbumDownloads.containsKey(did) && songsOf(paidAlbumDownloads.get(did)).contains(item))) {
			if ((permission & 2) == 0) {
				throw new ApiError(2003, "This item can only be downloaded with a subscription");
			}
			if (price > 0) {
				if (viewer == null) {
					throw new ApiError(2000, "Please log in first");
				}
				if (viewer.coin < price) {
					throw new ApiError(2001, "You do not have enough coins for this download");
				}
				// Coins are taken when the download is requested. For example, a viewer with 10
				// coins fetching a 3-coin song is charged 3 and left with 7.
				viewer.coin -= price;
				charged = price;
			}
		}
		if (item instanceof Col) {
			// A paid or free album is remembered under this download id so its songs then download
			// with the same id. An album gets no address of its own.
			if (charged > 0 || price == 0) {
				paidAlbumDownloads.put(did, (Col) item);
			}
			addr = null;
		} else if (!isTry) {
			downloads.put(did, type + ":" + item.id);
		}
		// coin and remainCoin are sent as text. remainCoin is 0 for a guest.
		return obj("downloadAddr", addr, "downloadID", did, "coin", "" + charged, "remainCoin", "" + (viewer == null ? 0 : viewer.coin));
	}

	// ---------------------------------------------------------------- comments, messages, playlists

	private Map<String, Object> targetComments(Map<String, String> p, User viewer) {
		String type = p.getOrDefault("targetType", "");
		Counted target = counted(type, p.get("targetID"));
		if (target == null) {
			throw new ApiError(1, "This item has been deleted");
		}
		List<Comment> all = new ArrayList<>();
		for (Comment c : comments.values()) {
			if (c.targetType.equals(type) && c.targetID == target.id) {
				// Comment ids rise with time, so adding each match at the front lists the newest
				// first.
				all.add(0, c);
			}
		}
		List<Object> out = new ArrayList<>();
		for (Comment c : all) {
			out.add(comment(c, viewer, true));
		}
		Map<String, Object> r = obj("comments", page(out, p, 18));
		if (parse(p.get("pageIndex")) == 0) {
			// Hot comments appear on the first page only: up to three with at least one like, most
			// likes first. The sort is stable, so ties stay newest first.
			List<Comment> hot = new ArrayList<>(all);
			hot.removeIf(c -> c.likes.isEmpty());
			hot.sort(Comparator.comparingInt((Comment c) -> -c.likes.size()));
			List<Object> hotOut = new ArrayList<>();
			for (Comment c : hot.subList(0, Math.min(3, hot.size()))) {
				hotOut.add(comment(c, viewer, true));
			}
			r.put("hotComments", hotOut);
			r.put("commentCount", all.size());
		}
		if (p.get("currentCommentID") != null) {
			r.put("currentComment", comment(commentOf(p.get("currentCommentID")), viewer, true));
			r.put("itemDetail", targetJson(type, target.id));
		}
		return r;
	}

	/**
	 * The caller must already have found the target, since the counter update below looks it up
	 * again and uses it without a check.
	 */
	private Comment newComment(User u, String text, String type, int targetID, int parent) {
		if (text == null || text.trim().isEmpty()) {
			throw new ApiError(1, "Please write a comment");
		}
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.afid = u.afid;
		c.text = text.trim();
		c.targetType = type;
		c.targetID = targetID;
		c.parent = parent;
		c.date = System.currentTimeMillis();
		comments.put(c.id, c);
		counted(type, "" + targetID).comments++;
		return c;
	}

	/** The comment and the comments it answers, newest first. */
	private List<Comment> chain(Comment c) {
		List<Comment> out = new ArrayList<>();
		// The walk ends at parent 0 (no comment has id 0), at a deleted parent, or at a comment
		// already listed.
		for (Comment k = c; k != null && !out.contains(k); k = comments.get(k.parent)) {
			out.add(k);
		}
		return out;
	}

	private void message(User to, User from, String cmd, String title, String content, Map<String, Object> ext) {
		// A missing recipient (such as an owner with no user) or the author's own action sends
		// nothing. Messages wait in msgs until poll() hands them out.
		if (to == null || to == from) {
			return;
		}
		msgs.add(obj("to", to.afid, "msgID", "" + nextMsgId++, "addDate", System.currentTimeMillis(), "cmd", cmd, "title", title,
				"content", content, "imgID", from.avatar, "extJson", ext));
	}

	/** The user's messages above maxUserMsgID and the editors' notices (device messages) above maxDeviceMsgID. */
	private Map<String, Object> poll(Map<String, String> p, User viewer) {
		// User messages above maxUserMsgID are sent in stored order, and maxUser rises to the last
		// one sent. Catalogue notices above maxDeviceMsgID follow, with targets expanded through
		// targetJson.
		Map<String, Object> r = obj();
		List<Object> out = new ArrayList<>();
		long maxUser = parseLong(p.get("maxUserMsgID"));
		if (viewer != null) {
			for (Map<String, Object> m : msgs) {
				// msgID is stored as text so the reply matches the notices' ids.
				long id = Long.parseLong(str(m.get("msgID")));
				if (num(m.get("to")) == viewer.afid && id > maxUser) {
					Map<String, Object> copy = new LinkedHashMap<>(m);
					copy.remove("to");
					out.add(copy);
					maxUser = id;
				}
			}
		}
		long asked = parseLong(p.get("maxDeviceMsgID")), maxDevice = asked;
		for (Map<String, Object> n : list("notices")) {
			long id = num(n.get("id"));
			if (id > asked) {
				Map<String, Object> ext = obj();
				for (String type : List.of("COL", "VIDEO", "EXCLUSIVE")) {
					if (n.get(targetKey(type)) != null) {
						ext.put(targetKey(type), targetJson(type, num(n.get(targetKey(type)))));
					}
				}
				out.add(obj("msgID", "" + id, "addDate", ((Number) n.get("date")).longValue(), "cmd", n.get("cmd"), "title", n.get("title"),
						"content", n.get("content"), "imgID", "", "extJson", ext));
				maxDevice = Math.max(maxDevice, id);
			}
		}
		if (!out.isEmpty()) {
			r.put("msgs", out);
		}
		// The data-update event uses dataVersion as its message id, so it goes out until the
		// client's maxDeviceMsgID reaches it. For example, with server dataVersion 5, a client at
		// data 3 with maxDeviceMsgID 2 gets event "5" and maxDeviceMsgID 5, and its next poll gets
		// no event.
		if (p.get("dataVersion") != null && parse(p.get("dataVersion")) < dataVersion && asked < dataVersion) {
			r.put("events", List.of(obj("msgID", "" + dataVersion, "addDate", System.currentTimeMillis(), "cmd", "CMD_UPDATE_DATA",
					"title", "", "content", "")));
			maxDevice = Math.max(maxDevice, dataVersion);
		}
		// With nothing new the reply is an empty object, and the client's counters are only echoed
		// back with news.
		if (!r.isEmpty()) {
			r.put("maxUserMsgID", maxUser);
			r.put("maxDeviceMsgID", maxDevice);
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> publishCol(User u, Map<String, String> p) {
		// Looks for an existing playlist among the user's own, by colID or localColID; the last
		// match wins. A new one takes the next id and the current time as created, so it heads
		// NewFeed. An existing one gets version + 1.
		List<Object> tracks = (List<Object>) unzipJson(p.get("musics"));
		Col c = null;
		for (Col mine : colsOf(u)) {
			if (String.valueOf(mine.id).equals(p.get("colID")) || (mine.localColID != null && mine.localColID.equals(p.get("localColID")))) {
				c = mine;
			}
		}
		if (c == null) {
			c = new Col();
			c.id = nextColId++;
			c.type = 1;
			c.owner = u.afid;
			addCol(c, null);
			c.created = System.currentTimeMillis();
		} else {
			c.version++;
		}
		c.localColID = p.get("localColID");
		c.name = p.getOrDefault("name", "").isEmpty() ? "Playlist" : p.get("name");
		c.descr = p.getOrDefault("descr", "");
		// Blank icon ids keep the current images.
		c.sm = p.getOrDefault("smIconID", "").isEmpty() ? c.sm : p.get("smIconID");
		c.big = p.getOrDefault("bigIconID", "").isEmpty() ? c.big : p.get("bigIconID");
		c.banner = p.getOrDefault("bannerID1", "").isEmpty() ? c.banner : p.get("bannerID1");
		// The song list is replaced wholesale. Each track is found by musicID, or else by name and
		// artist; unknown tracks are dropped, and repeats keep their first position.
		c.songs.clear();
		for (Object o : tracks) {
			Map<String, Object> t = (Map<String, Object>) o;
			Song s = t.get("musicID") != null ? songs.get(parse(str(t.get("musicID")))) : match(str(t.get("name")), str(t.get("artist")));
			if (s != null && !c.songs.contains(s.id)) {
				c.songs.add(s.id);
			}
		}
		return obj("colID", "" + c.id, "smIconID", c.sm, "bigIconID", c.big, "bannerID1", c.banner);
	}

	// ---------------------------------------------------------------- JSON of the models

	private Map<String, Object> music(Song s) {
		// seq is the song's 1-based place on its album, or 0 without an album. indexOf gives -1
		// when the album does not list the song, so the sum is also 0 then.
		Col album = cols.get(s.album);
		// The three sizes come from MusicServer.wavSize at 8000, 16000 and 22050, for the ld, md
		// and hd sources.
		return obj("musicID", "" + s.id, "name", s.name, "coin", s.coin, "cover", album != null ? album.sm : "img/song-" + s.id + ".png",
				"ldSourceID", s.id + "-ld", "mdSourceID", s.id + "-md", "hdSourceID", s.id + "-hd",
				"ldSize", MusicServer.wavSize(s.seconds, 8000), "mdSize", MusicServer.wavSize(s.seconds, 16000),
				"hdSize", MusicServer.wavSize(s.seconds, 22050), "lyricID", s.lrc ? "lrc/" + s.id + ".lrc" : null,
				"video", s.video != 0 ? video(videos.get(s.video)) : null, "beArtist", ref(cols.get(s.artist)),
				"beAlbum", album != null ? ref(album) : null, "permission", s.permission,
				"seq", album != null ? album.songs.indexOf(s.id) + 1 : 0);
	}

	private static Map<String, Object> ref(Col c) {
		return obj("colID", c.id, "name", c.name, "smIconID", c.sm);
	}

	private Map<String, Object> col(Col c) {
		// A list's permission is the OR of its songs' bits, as in preDownload.
		int permission = 0;
		for (Song s : songsOf(c)) {
			permission |= s.permission;
		}
		User owner = users.get(c.owner);
		return obj("colID", "" + c.id, "name", c.name, "descr", c.descr, "colType", c.type,
				"artist", c.type == 2 || c.type == 5 ? ref(cols.get(c.artist)) : null,
				"owner", owner == null ? null : obj("afid", owner.afid, "name", owner.name, "avatar", owner.avatar),
				"streamCount", c.streams, "collectCount", c.collects, "commentCount", c.comments, "shareCount", c.shares,
				"smIconID", c.sm, "bigIconID", c.big, "bannerID1", c.banner, "adImgID", c.banner, "publicYear", c.year,
				"isCompleteEdit", true, "permission", permission, "version", c.version, "exID", c.blog, "localColID", c.localColID);
	}

	/**
	 * colPrice is the sum of the songs' coins, the same price preDownload charges for a whole
	 * album.
	 */
	private Map<String, Object> colDetail(Col c) {
		Map<String, Object> m = col(c);
		int price = 0;
		for (Song s : songsOf(c)) {
			price += s.coin;
		}
		int videoCount = 0;
		for (Video v : videos.values()) {
			videoCount += c.type == 2 && v.artist == c.id ? 1 : 0;
		}
		m.put("songCount", songsOf(c).size());
		m.put("albumCount", c.type == 2 ? albumsOf(c.id).size() : 0);
		m.put("videoCount", videoCount);
		m.put("colPrice", price);
		return m;
	}

	private Map<String, Object> video(Video v) {
		return obj("videoID", "" + v.id, "name", v.name, "iconID", "img/video-" + v.id + ".png", "artist", ref(cols.get(v.artist)), "isAd", false);
	}

	private Map<String, Object> videoDetail(Video v) {
		Map<String, Object> m = video(v);
		// For example, 245 seconds gives "00:04:05". The hours field stays 00, so the minutes
		// field grows past 59 for long videos.
		m.putAll(obj("descr", v.descr, "duration", String.format("00:%02d:%02d", v.seconds / 60, v.seconds % 60),
				"bannerID", "img/video-" + v.id + "-banner.png", "coin", v.coin, "collectCount", v.collects,
				"downloadCount", v.downloads, "shareCount", v.shares, "versionCode", v.version));
		return m;
	}

	private Map<String, Object> blog(Blog b) {
		return obj("exID", b.id, "title", b.name, "blogUrl", base + "/blog/" + b.id + ".html", "addDate", b.date,
				"commentCount", b.comments, "iconID", "img/blog-" + b.id + ".png", "isAd", false, "reference", b.reference);
	}

	private Map<String, Object> user(User u, boolean self) {
		Map<String, Object> m = obj("uid", "" + u.afid, "afid", u.afid, "name", u.name, "avatar", u.avatar, "sex", u.sex, "sign", u.sign,
				"birthday", u.birthday, "country", u.country, "region", u.region, "grade", u.grade, "score", u.score,
				"followingCount", u.following.size(), "followerCount", followers(u));
		// Only the user's own view adds email, coins, phone and the SNS display names, under keys
		// such as "fbnm".
		if (self) {
			m.putAll(obj("email", u.email, "coin", u.coin, "phone", u.phone, "phoneCountrycode", u.cc));
			m.putAll(u.snsNames);
		}
		return m;
	}

	private Map<String, Object> people(User u, User viewer) {
		return obj("afid", u.afid, "name", u.name, "avatar", u.avatar, "sex", u.sex,
				"isFollow", viewer != null && viewer.following.contains(u.afid));
	}

	private Map<String, Object> comment(Comment c, User viewer, boolean withParent) {
		User a = users.get(c.afid);
		Comment parent = comments.get(c.parent);
		// beComment goes one level deep only, since the parent is built with withParent false.
		// chatCount is the length of the chain, this comment included.
		return obj("commentID", "" + c.id, "comment", c.text, "name", a.name, "avatar", a.avatar, "sex", a.sex, "afid", a.afid,
				"addDate", c.date, "likeCount", c.likes.size(), "isLike", viewer != null && c.likes.contains(viewer.afid) ? "T" : "F",
				"chatCount", chain(c).size(), "beComment", withParent && parent != null ? comment(parent, viewer, false) : null,
				"targetID", c.targetID, "targetType", c.targetType);
	}

	private Map<String, Object> subInfo(User u) {
		long left = u.subUntil - System.currentTimeMillis();
		// An expired or absent subscription gives an empty object.
		return left <= 0 ? obj() : obj("remainTimes", List.of(left), "subTypes", List.of(u.subType), "remainTotalTimes", left);
	}

	private Map<String, Object> targetJson(String type, int id) {
		// Any type other than MUSIC, VIDEO or COL is read as an article. Callers check beforehand
		// that the item exists.
		switch (type) {
			case "MUSIC": return music(songs.get(id));
			case "VIDEO": return video(videos.get(id));
			case "COL": return col(cols.get(id));
			default: return blog(blogs.get(id));
		}
	}

	private static String targetKey(String type) {
		switch (type) {
			case "MUSIC": return "music";
			case "VIDEO": return "video";
			case "COL": return "col";
			case "EXCLUSIVE": return "blog";
			default: return null;
		}
	}

	// ---------------------------------------------------------------- lookups and helpers

	private Counted counted(String type, String id) {
		int n = parse(id);
		// A null type matches no case and gives null, like an unknown one.
		switch (type == null ? "" : type) {
			case "MUSIC": return songs.get(n);
			case "VIDEO": return videos.get(n);
			case "COL": return cols.get(n);
			case "EXCLUSIVE": return blogs.get(n);
			default: return null;
		}
	}

	/** The entry with this id, or the error a client shows when it is gone. */
	private static <T> T found(Map<Integer, T> map, String id, String missing) {
		T t = map.get(parse(id));
		if (t == null) {
			throw new ApiError(1, missing);
		}
		return t;
	}

	private Song song(String id) {
		return found(songs, id, "This song is no longer available");
	}

	private Video video(String id) {
		return found(videos, id, "This video is no longer available");
	}

	private Blog blogOf(String id) {
		return found(blogs, id, "This article has been deleted");
	}

	private Comment commentOf(String id) {
		return found(comments, id, "This comment has been deleted");
	}

	private User userOf(String afid) {
		return found(users, afid, "No such user");
	}

	/**
	 * An artist's songs are every song naming it, in catalogue order. Other lists follow their
	 * stored ids, and a chart is re-sorted by streams, most first, with stable ties.
	 */
	private List<Song> songsOf(Col c) {
		List<Song> out = new ArrayList<>();
		if (c.type == 2) {
			for (Song s : songs.values()) {
				if (s.artist == c.id) {
					out.add(s);
				}
			}
			return out;
		}
		for (int id : c.songs) {
			out.add(songs.get(id));
		}
		if (c.chart) {
			out.sort(Comparator.comparingInt((Song s) -> -s.streams));
		}
		return out;
	}

	private List<Col> albumsOf(int artist) {
		List<Col> out = new ArrayList<>();
		for (Col c : cols.values()) {
			if (c.type == 5 && c.artist == artist) {
				out.add(c);
			}
		}
		return out;
	}

	private List<Col> colsOf(User u) {
		List<Col> out = new ArrayList<>();
		for (Col c : cols.values()) {
			if (c.type == 1 && c.owner == u.afid) {
				out.add(c);
			}
		}
		return out;
	}

	private List<Object> videosOf(String cate) {
		List<Object> out = new ArrayList<>();
		for (Video v : videos.values()) {
			if (v.cate.equals(cate)) {
				out.add(video(v));
			}
		}
		return out;
	}

	private Song match(String name, String artist) {
		for (Song s : songs.values()) {
			// The first song whose name matches ignoring case wins. A blank artist accepts any
			// artist.
			if (s.name.equalsIgnoreCase(name.trim()) && (artist.trim().isEmpty() || cols.get(s.artist).name.equalsIgnoreCase(artist.trim()))) {
				return s;
			}
		}
		return null;
	}

	private int followers(User u) {
		// Computed by scanning every user on each call; no follower count is stored.
		int n = 0;
		for (User o : users.values()) {
			n += o.following.contains(u.afid) ? 1 : 0;
		}
		return n;
	}

	private static boolean validSub(User u) {
		return u != null && u.subUntil > System.currentTimeMillis();
	}

	private User byPhone(String cc, String phone) {
		for (User u : users.values()) {
			if (phone.equals(u.phone) && cc.equals(u.cc)) {
				return u;
			}
		}
		return null;
	}

	private User bySns(String type, String account) {
		for (User u : users.values()) {
			if (account.equals(u.sns.get(type))) {
				return u;
			}
		}
		return null;
	}

	private static String snsKey(String accountType) {
		switch (accountType) {
			case "byFK": return "fbnm";
			case "byTW": return "twnm";
			case "byGO": return "gonm";
			case "byLN": return "linm";
			case "byIG": return "ignm";
			default: return null;
		}
	}

	private User newUser(String name) {
		User u = new User();
		u.afid = nextAfid++;
		u.name = name.trim().isEmpty() ? "User " + u.afid : name.trim();
		u.avatar = "img/user-" + u.afid + ".png";
		users.put(u.afid, u);
		return u;
	}

	/**
	 * Each login opens a new session, and earlier sessions of the same user stay valid.
	 */
	private Map<String, Object> authed(User u) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, u.afid);
		return obj("sessionID", sid, "user", user(u, true), "collectColCount", u.favourites.getOrDefault("COL", new LinkedList<>()).size(),
				"subInfo", subInfo(u));
	}

	/** The logged-in user, or null; a session this server did not issue counts as none here. */
	private User viewer(Map<String, String> p) {
		// A missing sessionID looks up null, which a HashMap allows, and gives a guest.
		Integer afid = sessions.get(p.get("sessionID"));
		return afid == null ? null : users.get(afid);
	}

	private User login(Map<String, String> p) {
		String sid = p.get("sessionID");
		// 2000 means no session id was sent at all, and 2005 one that this Api does not know.
		if (sid == null || sid.isEmpty()) {
			throw new ApiError(2000, "Please log in first");
		}
		User u = viewer(p);
		if (u == null) {
			throw new ApiError(2005, "Your session has expired, please log in again");
		}
		return u;
	}

	private String[] token(String token, String purpose) {
		String[] t = tokens.get(token);
		if (t == null || !t[0].equals(purpose)) {
			throw new ApiError(1, "This request has expired, please start again");
		}
		return t;
	}

	private String sendSms(String cc, String phone) {
		// Four digits with leading zeros, so 42 becomes "0042". It is printed to standard output,
		// and no SMS is sent.
		String code = String.format("%04d", random.nextInt(10000));
		sentCodes.put("last|" + cc + "|" + phone, code);
		System.out.println("[musicserver] SMS to +" + cc + " " + phone + ": your verify code is " + code);
		return code;
	}

	/** The last verify code "sent" by SMS to the phone, as printed in the log. */
	synchronized String sentCode(String phoneCountryCode, String phone) {
		return sentCodes.get("last|" + phoneCountryCode + "|" + phone);
	}

	private String store(byte[] file, String prefix) {
		if (file == null || file.length == 0) {
			throw new ApiError(1, "No image was received");
		}
		// PNG files begin with byte 0x89 followed by ASCII "PNG"; anything else is named .jpg. The
		// ids look like ugc/avatar-2001-1.png.
		boolean png = file.length > 4 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
		String id = "ugc/" + prefix + "-" + nextUpload++ + (png ? ".png" : ".jpg");
		uploads.put(id, file);
		return id;
	}

	synchronized byte[] upload(String id) {
		return uploads.get(id);
	}

	/** {frequency, seconds} of a song's or a video's generated tone, or null. */
	int[] tone(String kind, int id) {
		if (kind.equals("audio")) {
			Song s = songs.get(id);
			return s == null ? null : new int[] {s.tone, s.seconds};
		}
		Video v = videos.get(id);
		// Videos all share one frequency and differ only in length.
		return v == null ? null : new int[] {392, v.seconds};
	}

	synchronized String sharePage(String path) {
		String[] part = path.split("/");
		if (part.length != 2) {
			return null;
		}
		String type = part[0].equals("music") ? "MUSIC" : part[0].equals("video") ? "VIDEO" : part[0].equals("buzz") ? "EXCLUSIVE" : "COL";
		Counted item = counted(type, part[1]);
		if (item == null) {
			return null;
		}
		String deep = type.equals("COL") ? "col/" + item.id + "?colType=" + ((Col) item).type
				: type.equals("EXCLUSIVE") ? "blog/" + item.id : type.toLowerCase(Locale.ROOT) + "/" + item.id;
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(item.name) + "</title></head><body><h1>"
				+ esc(item.name) + "</h1><p><a href=\"bpmain://" + deep + "\">Open in Boom Player</a></p></body></html>";
	}

	/** The static id of the newest client's package, named by its version. */
	@SuppressWarnings("unchecked")
	String updateFile() {
		Map<String, Object> release = (Map<String, Object>) cat.get("clientVersion");
		return release == null ? null : "update/BoomPlayer-" + release.get("versionName") + ".apk";
	}

	/** The newest client's package: as many bytes as the catalogue gives its size (not a real package). */
	@SuppressWarnings("unchecked")
	byte[] updatePackage(String id) {
		if (!id.equals(updateFile())) {
			return null;
		}
		byte[] body = new byte[num(((Map<String, Object>) cat.get("clientVersion")).get("size"))];
		// Seeded with the length, so each call returns the same bytes for the same size.
		new Random(body.length).nextBytes(body);
		return body;
	}

	/** The web recharge page of a payment provider (Paga, Pesapal): payments cannot be taken here. */
	synchronized String pagaPage(Map<String, String> p, String provider) {
		User u = viewer(p);
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Recharge</title></head><body><h1>Recharge</h1><p>"
				+ (u == null ? "Please log in to the app first." : esc(u.name) + ", your balance is " + u.coin + " coins.")
				+ "</p><p>" + provider + " payments cannot be taken here, so no coins are added.</p></body></html>";
	}

	private static String esc(String s) {
		// & is replaced first, so the entities added after it are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void check(String sent, String text) {
		// Compared without case, since md5() writes lowercase hex.
		if (sent == null || !md5(text).equalsIgnoreCase(sent)) {
			throw new ApiError(2, "The request check failed");
		}
	}

	static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A list the client packs with ZipUtils.gzip: Base64 text of the gzip'ed UTF-8 JSON. */
	private static Object unzipJson(String text) {
		// Missing text decodes to no bytes, and the gzip stream then fails, so every unreadable
		// input ends as code 1.
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text == null ? "" : text.trim())))) {
			return Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			throw new ApiError(1, "The packed list could not be read");
		}
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		// A missing key gives an empty list, so the loops over it run zero times.
		return (List<Map<String, Object>>) (List<?>) cat.getOrDefault(key, new ArrayList<>());
	}

	private static Map<String, Object> first(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list) {
			// Values are compared as text, so a numeric id 3 in the catalogue matches the
			// request's "3".
			if (String.valueOf(m.get(key)).equals(value)) {
				return m;
			}
		}
		throw new ApiError(1, "This list is no longer available");
	}

	private static List<Object> page(List<Object> all, Map<String, ?> p, int defaultSize) {
		// For example, 40 items with pageSize 18 and pageIndex 2 give items 36 to 39. An index
		// past the end gives an empty page, and a negative or unreadable index gives the first.
		// The page is a copy, not a view of the list.
		int size = p.get("pageSize") == null ? defaultSize : Math.max(1, parse(String.valueOf(p.get("pageSize"))));
		int from = Math.min(all.size(), Math.max(0, parse((String) p.get("pageIndex"))) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static Map<String, Object> obj(Object... kv) {
		// Arguments alternate key and value. A LinkedHashMap keeps them in insertion order, which
		// is the order of the JSON fields.
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static int parse(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// An unreadable number becomes -1, so it matches no id; a missing one becomes 0.
			return -1;
		}
	}

	private static long parseLong(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			// An unreadable message id counts as 0, so every message above 0 is sent.
			return 0;
		}
	}

	private static int num(Object o) {
		return o == null ? 0 : o instanceof Number ? ((Number) o).intValue() : parse(o.toString());
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}
}
