// Plain stand-in for the game's server, not the real one: sign-in (mappLogin) and the profile updates
// (updateUserInfo), answered from the accounts it keeps.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * mappLogin's auth types: 2 a saved access code, 3 a Facebook token, 4 user name and password, 5 sign-up,
 * 6 a forgotten password. updateUserInfo: the chips, level and experience, a published story, the chips
 * that the offer wall earned, and the name and avatar that Settings sends.
 */
public final class LoginService {

	/** Chips the offer wall has earned and the app has not collected yet, by the offer wall's user id (snuid). */
	private static final Map<String, Long> OFFER_CHIPS = new ConcurrentHashMap<String, Long>();

	private LoginService() {
	}

	static void register() {
		StandInServer.route("/mobsocial_http/mappLogin", LoginService::mappLogin);
		StandInServer.route("/mobsocial_http/updateUserInfo", LoginService::updateUserInfo);
	}

	/** The offer wall's report that the player (its user id, snuid) earned chips. */
	public static void creditOffer(String snuid, long chips) {
		OFFER_CHIPS.merge(snuid, chips, Long::sum);
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	static Object mappLogin(StandInServer.Request request) {
		Account account;
		switch ((int) request.getLong("auth_type", -1)) {
		case 2:
			account = LobbyService.player(request);
			return account == null ? "106" : signIn(account);
		case 3:
			String token = request.get("access_token");
			if (empty(token) || "null".equals(token)) {
				return "201";
			}
			synchronized (Accounts.class) {
				account = Accounts.byFacebookToken(token);
				if (account == null) {
					for (int n = Accounts.all().size() + 1; (account = Accounts.create("Player" + n, null, null)) == null; n++) {
					}
					account.facebookToken = token;
				}
			}
			return signIn(account);
		case 4:
			if (empty(request.get("username")) || empty(request.get("password"))) {
				return "302";
			}
			account = Accounts.byName(request.get("username"));
			return account == null || !request.get("password").equals(account.password) ? "106" : account.profileLine(0);
		case 5:
			if (empty(request.get("username")) || empty(request.get("password")) || empty(request.get("email"))) {
				return "302";
			}
			if (Accounts.byEmail(request.get("email")) != null) {
				return "An account with this e-mail exists already";
			}
			account = Accounts.create(request.get("username").trim(), request.get("password"), request.get("email"));
			if (account == null) {
				return "This user name is taken";
			}
			account.udid = request.get("udid");
			return account.profileLine(0);
		case 6:
			if (empty(request.get("email"))) {
				return "Please enter the e-mail of your account";
			}
			account = Accounts.byEmail(request.get("email"));
			return account == null ? "No account uses the e-mail " + request.get("email")
					: "Your password was sent to " + account.email;
		default:
			return "302";
		}
	}

	/** The lobby's sign-in (auth types 2 and 3), where the app reads the day's bonus: the forms' answers carry none. */
	private static String signIn(Account account) {
		account.seen = System.currentTimeMillis();
		return account.profileLine(account.takeDailyBonus());
	}

	static Object updateUserInfo(StandInServer.Request request) {
		if (request.get("check_tapjoy") != null || request.get("check_papaya") != null) {
			String snuid = request.get("snuid") != null ? request.get("snuid") : request.get("client_uid");
			Long chips = snuid == null ? null : OFFER_CHIPS.remove(snuid);
			// The offline game's players are sent as "00" and their offline id: they have no account here.
			if (chips != null && !snuid.startsWith("00")) {
				Account account = Accounts.byId(Long.parseLong(snuid));
				if (account != null) {
					synchronized (account) {
						account.chips += chips;
					}
				}
			}
			return String.valueOf(chips == null ? 0 : chips);
		}
		Account account = LobbyService.player(request);
		if (account == null) {
			return "106";
		}
		// Settings: a new name, or with an empty one ("Default name") the first, refused as at sign-up when not free
		// (SettingsTask reads 201 as a lost session); or an avatar (-1 none).
		if (request.get("name") != null) {
			synchronized (Accounts.class) {
				String name = request.get("name").trim().isEmpty() ? account.firstName : request.get("name").trim();
				if (!Accounts.free(name, account)) {
					return "This user name is taken";
				}
				account.name = name;
			}
			return "200";
		}
		if (request.get("avatar_id") != null) {
			synchronized (account) {
				account.picture = request.getLong("avatar_id", -1) < 0 ? "null" : request.get("avatar_id");
			}
			return "200";
		}
		if (request.get("fb_publish") != null) {
			synchronized (account) {
				account.stories.add(request.get("fb_publish"));
			}
			return "200";
		}
		synchronized (account) {
			return "200|sc:" + account.chips + "|lv:" + account.level + "|ex:" + account.experience;
		}
	}
}
