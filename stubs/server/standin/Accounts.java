// Plain stand-in for the game's server, not the real one: the accounts it keeps, in memory, for as long as it runs.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Every account the stand-in knows, found by id, name, e-mail, access code or Facebook token.
 */
public final class Accounts {

	private static final List<Account> ALL = new ArrayList<Account>();

	private Accounts() {
	}

	/** A new account with the next free id, or null when the name is not free. */
	public static synchronized Account create(String name, String password, String email) {
		if (!free(name, null)) {
			return null;
		}
		Account account = new Account(1000 + ALL.size(), name);
		account.password = password;
		account.email = email;
		ALL.add(account);
		return account;
	}

	/** Whether the account may take the name: no other account holds it, and no '|', which divides the profile line. */
	static synchronized boolean free(String name, Account account) {
		Account holder = byName(name);
		return !name.contains("|") && (holder == null || holder == account);
	}

	public static synchronized List<Account> all() {
		return new ArrayList<Account>(ALL);
	}

	public static synchronized Account byId(long id) {
		for (Account account : ALL) {
			if (account.id == id) {
				return account;
			}
		}
		return null;
	}

	public static synchronized Account byName(String name) {
		for (Account account : ALL) {
			if (account.name.equalsIgnoreCase(name)) {
				return account;
			}
		}
		return null;
	}

	public static synchronized Account byEmail(String email) {
		for (Account account : ALL) {
			if (email.equalsIgnoreCase(account.email)) {
				return account;
			}
		}
		return null;
	}

	public static synchronized Account byAccessCode(String code) {
		for (Account account : ALL) {
			if (account.accessCode.equals(code)) {
				return account;
			}
		}
		return null;
	}

	public static synchronized Account byFacebookToken(String token) {
		for (Account account : ALL) {
			if (token.equals(account.facebookToken)) {
				return account;
			}
		}
		return null;
	}
}
