// Plain stand-in for the game's server, not the real one: one player's account as the stand-in keeps it, in memory.
package standin;

import eu.weldaria.games.utils.Utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A player: how they sign in, and what the lobby, the tables and the tournaments show of them.
 */
public final class Account {

	public final long id;
	public String name;
	/** The name the account was made with, which Settings' "Default name" puts back. */
	final String firstName;
	public String password;
	public String email;
	/** The game-server session code handed out at sign-in (mapp_access_code). */
	public String accessCode = UUID.randomUUID().toString();
	public String facebookToken;
	/** The device id sent at sign-up. */
	public String udid;
	/** The picture's text in the profile line: "null" when the player has none. */
	public String picture = "null";
	public long chips = 10000;
	public int level;
	public long experience;
	public boolean gold;
	/** The day the daily bonus was last given, or null. */
	public LocalDate bonusDay;
	/** The update the app is told of at sign-in: 0 none, 1 optional, 2 required. */
	public int update;
	public final Set<Long> friends = new LinkedHashSet<Long>();
	public int rounds;
	public int wins;
	public int losses;
	public int toursWon;
	/** The chips bet in all rounds played, for the average bet. */
	public long betTotal;
	/** The stories published to Facebook, by their kind (fb_publish: 1 level, 2 bonus, 3 tournament). */
	public final List<String> stories = new ArrayList<String>();
	/** The next checkout is paid: only a test sets it, else the checkout page answers unpaid. */
	public boolean checkoutPaid;
	/** When the player last made a request (ms): the app says nothing at logout, so recent requests mean online. */
	volatile long seen;

	Account(long id, String name) {
		this.id = id;
		this.name = name;
		this.firstName = name;
	}

	/**
	 * The daily bonus of a sign-in, added to the account on the first sign-in of a day, else 0: 5000 on a first
	 * day or a day after a bonus day, 1000 when days were missed in between.
	 */
	synchronized int takeDailyBonus() {
		LocalDate today = LocalDate.now();
		if (today.equals(bonusDay)) {
			return 0;
		}
		int bonus = bonusDay == null || today.minusDays(1).equals(bonusDay) ? 5000 : 1000;
		bonusDay = today;
		chips += bonus;
		return bonus;
	}

	/** Adds a round's experience; the level follows from it. */
	synchronized void gain(long experience) {
		this.experience += experience;
		level = Utils.countLevels(this.experience);
	}

	/**
	 * The profile line the app applies at sign-in: STATUS|uid|code|name|pic|chips|level|bonus|update|exp|gold.
	 */
	synchronized String profileLine(int bonus) {
		return "200|" + id + "|" + accessCode + "|" + name + "|" + picture + "|" + chips + "|" + level + "|" + bonus
				+ "|" + update + "|" + experience + "|" + (gold ? 1 : 0);
	}
}
