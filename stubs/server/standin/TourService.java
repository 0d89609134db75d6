// Plain stand-in for the game's server, not the real one: the tournaments: blackjacktour.xml and the tournament table's socket (62002), answered from the state it keeps.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the tournaments: blackjacktour.xml (the list, buy-ins and challenges between players) and the tournament
 * table's socket (62002), one line per message: "." answers a keep-alive, JSON lines carry the table.
 * A table plays its tournament's rounds from a shuffled shoe of two decks; each player starts with ten buy-ins of
 * table chips, and after the last round the highest balance wins the prize, a challenge's winner the prize and the
 * buy-in (several winners each get the buy-in back). All state is kept under the class's lock.
 */
public final class TourService {

	static final String XML = "/mobsocial/blackjacktour.xml";
	private static final int WAIT = 0, BET = 1, PLAY = 2, DONE = 5;
	private static final List<Tour> TOURS = new ArrayList<Tour>();
	private static final Map<Long, Table> TABLES = new LinkedHashMap<Long, Table>();
	private static long tableIds = 100;
	/** The chat takes the number in a table update's id as its room: one per table, apart from the online tables'. */
	private static long chatIds = 1000000;

	private TourService() {
	}

	/** A tournament: status 2 may be challenged, 1 may not. */
	private static final class Tour {
		final long id, buyIn, prize;
		final int rounds, status;

		Tour(long id, long buyIn, long prize, int rounds, int status) {
			this.id = id;
			this.buyIn = buyIn;
			this.prize = prize;
			this.rounds = rounds;
			this.status = status;
		}
	}

	/** A player at a table: su 2 must bet, 5 has bet, 3 plays the round, 0 sits it out; out is null while away. */
	private static final class Entry {
		final Account account;
		final int seat;
		long balance, start, bet;
		String h1, h2;
		int hand = 1, su, db, ins;
		boolean ready;
		PrintWriter out;

		Entry(Account account, int seat, long balance) {
			this.account = account;
			this.seat = seat;
			this.balance = balance;
			this.start = balance;
		}
	}

	static void start() throws Exception {
		add(1000, 5000, 5, 2);
		add(5000, 20000, 10, 2);
		add(10000, 40000, 10, 1);
		StandInServer.route(XML, "list_tour", TourService::list);
		StandInServer.route(XML, "buyin", TourService::buyIn);
		StandInServer.route(XML, "challenge", TourService::challenge);
		StandInServer.route(XML, "get_challenge", TourService::challenges);
		StandInServer.route(XML, "accept_challenge", TourService::accept);
		StandInServer.route(XML, "reject_challenge", TourService::reject);
		ServerSocket server = new ServerSocket(62002, 50, InetAddress.getByName("127.0.0.1"));
		daemon("stand-in tour", () -> {
			while (true) {
				try {
					Socket socket = server.accept();
					daemon("stand-in tour table", () -> serve(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void daemon(String name, Runnable run) {
		Thread thread = new Thread(run, name);
		thread.setDaemon(true);
		thread.start();
	}

	/** A new tournament in the list; returns its id. */
	public static synchronized long add(long buyIn, long prize, int rounds, int status) {
		Tour tour = new Tour(TOURS.size() + 1, buyIn, prize, rounds, status);
		TOURS.add(tour);
		return tour.id;
	}

	/** Puts cards (two digits each) on top of a table's shoe, as a test deals them. */
	public static synchronized void stack(long tableId, String cards) {
		Table table = TABLES.get(tableId);
		table.shoe = cards + table.shoe;
	}

	/** Closes a table's sockets from the server's side, as a server going down would. */
	public static synchronized void drop(long tableId) {
		for (Entry entry : TABLES.get(tableId).seats) {
			if (entry != null && entry.out != null) {
				entry.out.close();
			}
		}
	}

	private static Tour tour(StandInServer.Request request) {
		long id = request.getLong("tour_id", -1);
		return id < 1 || id > TOURS.size() ? null : TOURS.get((int) id - 1);
	}

	private static void charge(Account account, long chips) {
		synchronized (account) {
			account.chips -= chips;
		}
	}

	private static String opened(Table table) {
		return "200|" + table.id + "|" + table.tour.buyIn + "|" + table.tour.prize + "|" + table.tour.rounds + "|";
	}

	/** The player's table in a tournament that has not ended, or null. */
	private static Table tableOf(Account account, Tour tour) {
		for (Table table : TABLES.values()) {
			if ((tour == null || table.tour == tour) && table.entry(account) != null) {
				return table;
			}
		}
		return null;
	}

	/**
	 * "q=<online text>" and one record per tournament: id, buy-in, prize, rounds, players in it, players at the table
	 * that fills now, seats of a table, status. exit_tour=1: the player leaves the tournament tables they sat at.
	 */
	static synchronized Object list(StandInServer.Request request) {
		Account me = LobbyService.player(request);
		if (me == null) {
			return "206";
		}
		for (Table table; request.get("exit_tour") != null && (table = tableOf(me, null)) != null;) {
			table.leave(table.entry(me));
		}
		int online = 0;
		for (Table table : TABLES.values()) {
			for (Entry entry : table.seats) {
				online += entry != null && entry.out != null ? 1 : 0;
			}
		}
		StringBuilder list = new StringBuilder("q=" + online + " online");
		for (Tour tour : TOURS) {
			int players = 0;
			for (Table table : TABLES.values()) {
				players += table.tour == tour ? table.count() : 0;
			}
			Table forming = forming(tour);
			list.append('|').append(tour.id).append(',').append(tour.buyIn).append(',').append(tour.prize).append(',')
					.append(tour.rounds).append(',').append(players).append(',').append(forming == null ? 0 : forming.count())
					.append(",4,").append(tour.status);
		}
		return list.toString();
	}

	/** The open table a buy-in joins: not a challenge, a free seat, its first cards not dealt yet. */
	private static Table forming(Tour tour) {
		for (Table table : TABLES.values()) {
			if (table.tour == tour && table.opponent == null && table.count() < 4 && (table.round == 0 || table.round == 1 && table.phase == BET)) {
				return table;
			}
		}
		return null;
	}

	/** Takes the buy-in and seats the player: "200|table|fee|prize|rounds|"; 107 without the chips. */
	static synchronized Object buyIn(StandInServer.Request request) {
		Account me = LobbyService.player(request);
		Tour tour = tour(request);
		if (me == null || tour == null) {
			return me == null ? "206" : "201";
		}
		Table table = tableOf(me, tour);
		if (table == null) {
			if (me.chips < tour.buyIn) {
				return "107";
			}
			table = forming(tour);
			table = table == null ? new Table(tour, null) : table;
			table.sit(me);
		}
		return opened(table);
	}

	/** Opens a table of the tournament for the player and op_id, who is asked; 218 when op_id lacks the buy-in. */
	static synchronized Object challenge(StandInServer.Request request) {
		Account me = LobbyService.player(request);
		Tour tour = tour(request);
		Account opponent = Accounts.byId(request.getLong("op_id", -1));
		if (me == null || tour == null || opponent == null || opponent == me) {
			return me == null ? "206" : "201";
		}
		if (me.chips < tour.buyIn) {
			return "107";
		}
		if (opponent.chips < tour.buyIn) {
			return "218";
		}
		Table table = new Table(tour, opponent);
		table.sit(me);
		return opened(table);
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/** The challenges waiting for the player: {"general":{},"pl_0":{challenger, table and tournament},...}. */
	static synchronized Object challenges(StandInServer.Request request) {
		Account me = LobbyService.player(request);
		if (me == null) {
			return "206";
		}
		StringBuilder json = new StringBuilder("{\"general\":{}");
		int n = 0;
		for (Table table : TABLES.values()) {
			Entry from = table.waitingFor(me);
			if (from != null) {
				Account a = from.account;
				json.append(",\"pl_").append(n++).append("\":{\"id\":\"").append(a.id).append("\",\"nm\":\"").append(json(a.name))
						.append("\",\"lv\":\"").append(a.level).append("\",\"sc\":\"").append(a.chips).append("\",\"xp\":\"")
						.append(a.experience).append("\",\"tb\":\"").append(table.id).append("\",\"ti\":\"").append(table.tour.id)
						.append("\",\"fe\":\"").append(table.tour.buyIn).append("\",\"pr\":\"").append(table.tour.prize)
						.append("\",\"rs\":\"").append(table.tour.rounds).append("\",\"tw\":\"").append(a.toursWon).append("\"}");
			}
		}
		return json.append('}').toString();
	}

	/** Takes the buy-in and seats the player at the challenger's table; 219 when the challenge is gone. */
	static synchronized Object accept(StandInServer.Request request) {
		Account me = LobbyService.player(request);
		Table table = TABLES.get(request.getLong("table_id", -1));
		if (me == null || table == null || table.waitingFor(me) == null) {
			return me == null ? "206" : "219";
		}
		if (me.chips < table.tour.buyIn) {
			return "107";
		}
		table.sit(me);
		return opened(table);
	}

	/** Ends the challenge: the challenger gets the buy-in back and their table is told (221). */
	static synchronized Object reject(StandInServer.Request request) {
		Account me = LobbyService.player(request);
		Table table = TABLES.get(request.getLong("table_id", -1));
		Entry from = me == null || table == null ? null : table.waitingFor(me);
		if (from == null) {
			return me == null ? "206" : "219";
		}
		if (from.out != null) {
			from.out.println("221");
		}
		table.leave(from);
		return "200";
	}

	/** One table connection: "cmd=open..." first, then the player's moves; keep-alives are answered. */
	private static void serve(Socket socket) {
		Table table = null;
		Entry entry = null;
		PrintWriter out = null;
		try (Socket s = socket; Socket t = StandInServer.tlsOrPlain(s)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(t.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(new OutputStreamWriter(t.getOutputStream(), StandardCharsets.UTF_8), true);
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith(".")) {
					out.println(".");
					continue;
				}
				Map<String, String> p = new HashMap<String, String>();
				StandInServer.parse(line, p);
				synchronized (TourService.class) {
					if ("open".equals(p.get("cmd"))) {
						Account account = Accounts.byAccessCode(String.valueOf(p.get("mapp_access_code")));
						table = account == null ? null : TABLES.get(TableService.number(p.get("t_id")));
						entry = table == null ? null : table.entry(account);
						if (entry == null) {
							out.println(account == null ? "206" : "217");
						} else {
							entry.out = out;
							table.join(entry);
						}
					} else if (entry != null && table.seats[entry.seat] == entry) {
						table.play(entry, p);
					}
				}
			}
		} catch (IOException e) {
			// the player went away
		} finally {
			synchronized (TourService.class) {
				if (entry != null && entry.out == out) {
					entry.out = null;
					table.check();
				}
			}
		}
	}

	/** A hand against the dealer's, in half bets: 3 blackjack, 2 won, 0 push, -2 lost. */
	private static int outcome(String hand, boolean unsplit, String dealer) {
		return (int) TableService.payout(hand, 2, unsplit, dealer, dealer.length() == 4 && TableService.total(dealer) == 21) - 2;
	}

	private static final class Table {
		final long id;
		final Tour tour;
		/** The challenged player while the challenge waits; null for a table of the list. */
		final Account opponent;
		final Entry[] seats = new Entry[4];
		String shoe = "", dealer = "";
		int round, phase = WAIT, turn = -1;
		final long chat = ++chatIds;

		Table(Tour tour, Account opponent) {
			this.id = ++tableIds;
			this.tour = tour;
			this.opponent = opponent;
			TABLES.put(id, this);
		}

		int count() {
			int n = 0;
			for (Entry entry : seats) {
				n += entry == null ? 0 : 1;
			}
			return n;
		}

		Entry entry(Account account) {
			for (Entry entry : seats) {
				if (entry != null && entry.account == account) {
					return entry;
				}
			}
			return null;
		}

		/** The challenger, while the challenge to the player waits for an answer. */
		Entry waitingFor(Account account) {
			return opponent == account && round == 0 && count() == 1 ? seats[0] : null;
		}

		void sit(Account account) {
			charge(account, tour.buyIn);
			for (int i = 0;; i++) {
				if (seats[i] == null) {
					seats[i] = new Entry(account, i, tour.buyIn * 10);
					// joining while the first round takes its bets, the player bets in it too; those still betting get the
					// table (a board that has bet takes any table before the deal as a viewer's)
					seats[i].su = phase == BET ? 2 : 0;
					for (Entry e : seats) {
						if (e != null && e.out != null && e.su == 2) {
							e.out.println(update("201", ""));
						}
					}
					return;
				}
			}
		}

		/** The player leaves; before the first round the buy-in goes back. */
		void leave(Entry entry) {
			seats[entry.seat] = null;
			if (round == 0) {
				charge(entry.account, -tour.buyIn);
			}
			if (count() == 0) {
				TABLES.remove(id);
			} else {
				check();
			}
		}

		void send(String line) {
			for (Entry entry : seats) {
				if (entry != null && entry.out != null) {
					entry.out.println(line);
				}
			}
		}

		/** A player (re)connected: the first round starts once all are here, else they get the table as it is. */
		void join(Entry entry) {
			int before = round;
			check();
			if (round == 0) {
				entry.out.println(update("212", ""));
			} else if (round == before) {
				entry.out.println(update(entry.su == 2 ? "201" : entry.su == 0 ? "215" : "200", phase == DONE ? "mp:" : ""));
			}
		}

		/** Moves the table on once nobody it waits for is missing: the first round, the deal, the turn, the next round. */
		void check() {
			if (TABLES.get(id) != this) {
				return;
			}
			if (phase == PLAY) {
				if (turn < 0 || seats[turn] == null || seats[turn].out == null) {
					next("");
				}
				return;
			}
			boolean waiting = false, some = phase == WAIT && (opponent == null || count() == 2);
			for (Entry e : seats) {
				if (e != null) {
					waiting |= phase == WAIT ? e.out == null : e.out != null && (phase == BET ? e.su == 2 : !e.ready);
					some |= phase == BET ? e.su == 5 : phase == DONE && e.out != null;
				}
			}
			if (!waiting && some) {
				if (phase == BET) {
					deal();
				} else if (round < tour.rounds) {
					newRound();
				} else {
					finish();
				}
			}
		}

		String draw() {
			shoe += shoe.length() < 2 ? TableService.shuffled() : "";
			String card = shoe.substring(0, 2);
			shoe = shoe.substring(2);
			return card;
		}

		void newRound() {
			round++;
			phase = BET;
			turn = -1;
			dealer = "";
			shoe = shoe.length() < 60 ? TableService.shuffled() : shoe;
			boolean betting = false;
			for (Entry entry : seats) {
				if (entry != null) {
					entry.start = entry.balance;
					entry.bet = 0;
					entry.h1 = entry.h2 = null;
					entry.hand = 1;
					entry.db = entry.ins = 0;
					entry.ready = false;
					entry.su = entry.balance > 0 ? 2 : 0;
					betting |= entry.su == 2;
				}
			}
			if (betting) {
				send(update("201", ""));
			} else {
				finish();
			}
		}

		void deal() {
			phase = PLAY;
			for (int card = 0; card < 2; card++) {
				for (Entry entry : seats) {
					if (entry != null && entry.su == 5) {
						entry.h1 = (card == 0 ? "" : entry.h1) + draw();
					}
				}
				dealer += draw();
			}
			for (Entry entry : seats) {
				if (entry != null) {
					entry.su = entry.su == 5 ? 3 : 0;
				}
			}
			turn = next(-1);
			send(update("210", "fc:"));
			send(update("200", ""));
			check();
		}

		/** The next seat after from that plays the round and is connected, or -1. */
		int next(int from) {
			for (int i = from + 1; i < seats.length; i++) {
				if (seats[i] != null && seats[i].su == 3 && seats[i].out != null) {
					return i;
				}
			}
			return -1;
		}

		/** The turn's hand is over (after the move mv): its split hand, the next seat, or the dealer. */
		void next(String mv) {
			Entry entry = turn < 0 ? null : seats[turn];
			if (entry != null && entry.out != null && entry.hand == 1 && entry.h2 != null) {
				entry.hand = 2;
				send(update("200", mv));
				return;
			}
			turn = next(turn);
			if (turn >= 0) {
				send(update("200", mv));
				return;
			}
			send(update("200", mv.isEmpty() ? "mp:" : mv + ",mp:"));
			while (TableService.total(dealer) < 17) {
				dealer += draw();
			}
			for (Entry e : seats) {
				if (e != null && e.su == 3) {
					long won = e.bet * outcome(e.h1, e.h2 == null, dealer) * (e.db + 1) / 2;
					long split = e.h2 == null ? 0 : e.bet * outcome(e.h2, false, dealer) / 2;
					// the board counts from the lobby's chips before the buy-in, with what the table's rounds won since
					long chips = e.account.chips + e.start - 9 * tour.buyIn;
					e.account.gain(TableService.reward(won, e.bet * (e.db + 1), chips) + (e.h2 == null ? 0 : TableService.reward(split, e.bet, chips)));
					won += split;
					won += e.ins != 1 ? 0 : dealer.length() == 4 && TableService.total(dealer) == 21 ? e.bet : -e.bet / 2;
					e.balance += won;
				}
			}
			phase = DONE;
			check();
		}

		void play(Entry entry, Map<String, String> p) {
			String cmd = String.valueOf(p.get("cmd"));
			boolean turnOf = phase == PLAY && turn == entry.seat;
			if (cmd.equals("bet") && phase == BET && entry.su == 2 && TableService.number(p.get("bet")) > 0 && TableService.number(p.get("bet")) <= entry.balance) {
				entry.bet = TableService.number(p.get("bet"));
				entry.su = 5;
				check();
			} else if (cmd.equals("hit") && turnOf) {
				boolean second = "2".equals(p.get("hand")) && entry.h2 != null;
				String card = draw();
				if (second) {
					entry.h2 += card;
				} else {
					entry.h1 += card;
				}
				entry.db = p.get("double_bet") != null ? 1 : entry.db;
				String mv = "ht" + (second ? 2 : 1) + ":" + entry.seat + "_" + card;
				if (entry.db == 1 || TableService.total(second ? entry.h2 : entry.h1) > 21) {
					next(mv);
				} else {
					send(update("200", mv));
				}
			} else if (cmd.equals("stand") && turnOf) {
				next("");
			} else if (cmd.equals("split") && turnOf && entry.h2 == null && entry.h1.length() == 4
					&& Integer.parseInt(entry.h1.substring(0, 2)) % 13 == Integer.parseInt(entry.h1.substring(2)) % 13) {
				entry.h2 = entry.h1.substring(2);
				entry.h1 = entry.h1.substring(0, 2);
				send(update("200", "sp:" + entry.seat));
			} else if (cmd.equals("insurance") && turnOf && entry.ins == 0) {
				entry.ins = "1".equals(p.get("ins")) ? 1 : 2;
				send(update("200", ""));
			} else if (cmd.equals("start_game") && phase == DONE) {
				entry.ready = true;
				check();
			}
		}

		/**
		 * The last round is over: the highest balance wins the prize, in a challenge with the buy-in; several winners each
		 * get the buy-in back.
		 */
		void finish() {
			long best = Long.MIN_VALUE;
			List<Entry> winners = new ArrayList<Entry>();
			for (Entry entry : seats) {
				if (entry != null && entry.balance >= best) {
					if (entry.balance > best) {
						winners.clear();
					}
					best = entry.balance;
					winners.add(entry);
				}
			}
			StringBuilder wn = new StringBuilder();
			for (Entry entry : winners) {
				wn.append(wn.length() == 0 ? "" : ",").append(entry.account.id);
				charge(entry.account, winners.size() == 1 ? -tour.prize - (opponent == null ? 0 : tour.buyIn) : -tour.buyIn);
				synchronized (entry.account) {
					entry.account.toursWon += winners.size() == 1 ? 1 : 0;
				}
			}
			TABLES.remove(id);
			send("{\"general\":{\"cd\":\"214\",\"wn\":\"" + wn + "\"}}");
		}

		/**
		 * The table as a JSON line: the dealer's cards and each seat's, and the shoe still to come. Its id is
		 * the table's chat number after one zero per round: the board takes another id as another round, the chat the
		 * same number.
		 */
		String update(String cd, String mv) {
			StringBuilder j = new StringBuilder("{\"general\":{\"cd\":\"").append(cd).append("\",\"id\":\"").append("0".repeat(round)).append(chat)
					.append("\",\"mv\":\"").append(mv).append("\",\"wp\":\"").append(turn).append("\",\"et\":\"15000\",\"st\":\"")
					.append(phase).append("\",\"ms\":\"\",\"sh\":\"").append(shoe).append("\",\"rs\":\"")
					.append(tour.rounds - Math.max(round, 1) + 1).append("\"},\"pl_0\":{\"id\":\"0\",\"st\":\"-1\"");
			j.append(dealer.isEmpty() ? "" : ",\"h1\":\"" + dealer + "\"").append('}');
			int n = 1;
			for (Entry e : seats) {
				if (e != null) {
					j.append(",\"pl_").append(n++).append("\":{\"id\":\"").append(e.account.id).append("\",\"st\":\"").append(e.seat)
							.append("\",\"su\":\"").append(e.su).append("\",\"bt\":\"").append(e.bet).append("\",\"bl\":\"")
							.append(e.start).append("\",\"in\":\"").append(e.ins).append("\",\"lv\":\"")
							.append(e.account.level).append("\",\"db\":\"").append(e.db).append("\",\"nm\":\"")
							.append(json(e.account.name)).append("\",\"hp\":\"").append(e.hand).append('"')
							.append(e.h1 == null ? "" : ",\"h1\":\"" + e.h1 + "\"").append(e.h2 == null ? "" : ",\"h2\":\"" + e.h2 + "\"")
							.append('}');
				}
			}
			return j.append('}').toString();
		}
	}
}
