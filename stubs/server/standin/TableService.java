// Plain stand-in for the game's server, not the real one: the online table: its socket (62000), the chat socket (62001) and the table list, answered from the state it keeps.
package standin;

import eu.weldaria.facebook.chat.CMessage;
import eu.weldaria.facebook.chat.CMessage.DATA_TYPE;
import eu.weldaria.facebook.chat.CMessage.REQUEST;
import eu.weldaria.games.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves the online tables: the list by zone, the table socket (62000, text lines) and the chat socket (62001,
 * CMessage objects). Each table keeps four seats, deals from a shuffled shoe and takes the bets from, and pays
 * them back to, the players' chips.
 */
public final class TableService {

	static final int BETTING = 1, PLAY = 2, DONE = 5;
	/** Seconds a player has to bet or to play a turn; the app acts for the player when they run out. */
	static final int LIMIT = 30;
	/** Milliseconds a seat is kept for a player whose connection went, so a reconnect finds it. */
	static final long GRACE = 10000;

	private static final Map<Long, Table> TABLES = new ConcurrentHashMap<Long, Table>();
	private static final List<Chat> CHATS = new CopyOnWriteArrayList<Chat>();
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "stand-in table timer");
		thread.setDaemon(true);
		return thread;
	});
	private static long nextId = 1000;

	/** A player's place at a table, for as long as they sit there. */
	static final class Seat {
		final Account account;
		Conn conn;
		boolean inRound, doubled;
		long bet;
		int insurance, hand = 1;
		String h1 = "", h2;

		Seat(Account account, Conn conn) {
			this.account = account;
			this.conn = conn;
		}
	}

	/** One table socket of one app. ready: it takes the table's lines (not between the dealer's play and its next start). */
	static final class Conn {
		final PrintWriter out;
		Account account;
		Table table;
		boolean ready = true;

		Conn(Socket socket) throws IOException {
			out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		}

		synchronized void send(String line) {
			out.println(line);
		}
	}

	/** A table: its seats 0 to 3, the apps connected to it, its round and its shoe. */
	public static final class Table {
		final long id;
		final int zone, minBuyIn, maxBuyIn;
		final Seat[] seats = new Seat[4];
		final List<Conn> conns = new ArrayList<Conn>();
		int round, stage = BETTING, turn = -1;
		long deadline;
		String shoe = "", dealer = "", move = "none", stacked = "";

		Table(long id, int zone, int minBuyIn, int maxBuyIn) {
			this.id = id;
			this.zone = zone;
			this.minBuyIn = minBuyIn;
			this.maxBuyIn = maxBuyIn;
			deadline = System.currentTimeMillis() + LIMIT * 1000L;
		}
	}

	/** One chat socket: its player and the table (chat id) it talks at. */
	static final class Chat {
		final Socket socket;
		final ObjectOutputStream out;
		Account account;
		long room;

		Chat(Socket socket) throws IOException {
			this.socket = socket;
			out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
		}

		void send(CMessage message) {
			try {
				synchronized (out) {
					out.writeObject(message);
					out.flush();
					out.reset();
				}
			} catch (IOException e) {
				close(socket);
			}
		}
	}

	private TableService() {
	}

	static void start() throws Exception {
		int[][] zones = { { 100, 500, 1000 }, { 2000, 5000 }, { 10000, 20000 }, { 50000 }, { 100000 } };
		for (int z = 0; z < zones.length; z++) {
			for (int k = 0; k < zones[z].length; k++) {
				long id = (z + 1) * 100 + k + 1;
				TABLES.put(id, new Table(id, z + 1, zones[z][k], zones[z][k] * 20));
			}
		}
		StandInServer.route(LobbyService.XML, "list", TableService::list);
		listen(62000, TableService::serveTable);
		listen(62001, TableService::serveChat);
		TIMER.scheduleAtFixedRate(() -> {
			CMessage alive = new CMessage(REQUEST.KEEP_ALIVE);
			for (Chat chat : CHATS) {
				chat.send(alive);
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	/** A new table of a zone, for a test that wants one of its own. */
	public static synchronized long addTable(int zone, int minBuyIn, int maxBuyIn) {
		long id = nextId++;
		TABLES.put(id, new Table(id, zone, minBuyIn, maxBuyIn));
		return id;
	}

	/** Puts cards (two-digit codes) on top of a table's shoe for its next deal. */
	public static void stack(long tableId, String cards) {
		Table t = TABLES.get(tableId);
		synchronized (t) {
			t.stacked = cards;
		}
	}

	/** Closes a table's sockets from the server's side, as a server going down would. */
	public static void drop(long tableId) {
		Table t = TABLES.get(tableId);
		synchronized (t) {
			for (Conn conn : t.conns) {
				conn.out.close();
			}
		}
	}

	/** Seats a player who has no app connected, as a test's other player. */
	public static void seat(long tableId, int seat, Account account) {
		Table t = TABLES.get(tableId);
		synchronized (t) {
			t.seats[seat] = new Seat(account, null);
		}
	}

	/** The table a player sits at, or null: for the lobby's friends, whose tables open from it. */
	static Table tableOf(long userId) {
		for (Table t : TABLES.values()) {
			if (seatOf(t.id, userId) != -1) {
				return t;
			}
		}
		return null;
	}

	/** The seat index a player holds at a table, or -1. */
	public static int seatOf(long tableId, long userId) {
		Table t = TABLES.get(tableId);
		synchronized (t) {
			for (int i = 0; i < t.seats.length; i++) {
				if (t.seats[i] != null && t.seats[i].account.id == userId) {
					return i;
				}
			}
			return -1;
		}
	}

	private interface Server {
		void serve(Socket socket) throws Exception;
	}

	private static void listen(int port, Server server) throws IOException {
		ServerSocket listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress("127.0.0.1", port));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket socket = listener.accept();
					Thread thread = new Thread(() -> {
						try {
							server.serve(StandInServer.tlsOrPlain(socket));
						} catch (Exception e) {
						} finally {
							close(socket);
						}
					}, "stand-in socket " + port);
					thread.setDaemon(true);
					thread.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stand-in accept " + port);
		accept.setDaemon(true);
		accept.start();
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * The table list of a zone: "q=players at tables|id,minBuyIn,maxBuyIn,seats taken,seats|...".
	 */
	static Object list(StandInServer.Request request) {
		if (request.get("mapp_access_code") != null && LobbyService.player(request) == null) {
			return "206";
		}
		int zone = (int) request.getLong("zone", 1);
		int online = 0;
		List<String> rows = new ArrayList<String>();
		List<Long> ids = new ArrayList<Long>(TABLES.keySet());
		Collections.sort(ids);
		for (long id : ids) {
			Table t = TABLES.get(id);
			synchronized (t) {
				online += t.conns.size();
				if (t.zone == zone) {
					rows.add(t.id + "," + t.minBuyIn + "," + t.maxBuyIn + "," + taken(t) + "," + t.seats.length);
				}
			}
		}
		StringBuilder out = new StringBuilder("q=" + online);
		for (String row : rows) {
			out.append('|').append(row);
		}
		return out.toString();
	}

	/** The seats taken at a table. */
	static int taken(Table t) {
		int n = 0;
		for (Seat seat : t.seats) {
			n += seat == null ? 0 : 1;
		}
		return n;
	}

	// ---- the table socket

	private static void serveTable(Socket socket) throws IOException {
		Conn conn = new Conn(socket);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith(".")) {
					conn.send(".");
					continue;
				}
				Map<String, String> p = new HashMap<String, String>();
				StandInServer.parse(line, p);
				if (conn.table == null) {
					if (!open(conn, p)) {
						conn.send("206");
					}
				} else {
					synchronized (conn.table) {
						command(conn.table, conn, p);
					}
				}
			}
		} finally {
			if (conn.table != null) {
				left(conn.table, conn);
			}
		}
	}

	/** cmd=open: the player's session and table; a seat kept for them is theirs again. */
	private static boolean open(Conn conn, Map<String, String> p) throws IOException {
		Account account = p.get("mapp_access_code") == null ? null : Accounts.byAccessCode(p.get("mapp_access_code"));
		if (!"open".equals(p.get("cmd")) || account == null || !String.valueOf(account.id).equals(p.get("u_id"))) {
			return false;
		}
		Table t = TABLES.get(number(p.get("t_id")));
		if (t == null) {
			throw new IOException("no table " + p.get("t_id"));
		}
		synchronized (t) {
			conn.account = account;
			conn.table = t;
			t.conns.add(conn);
			Seat seat = seat(t, account);
			if (seat != null) {
				seat.conn = conn;
			}
			conn.send(line(t, seat != null && t.stage == BETTING && !seat.inRound ? "201" : "200"));
		}
		return true;
	}

	static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static Seat seat(Table t, Account account) {
		for (Seat seat : t.seats) {
			if (seat != null && seat.account == account) {
				return seat;
			}
		}
		return null;
	}

	private static int index(Table t, Seat seat) {
		for (int i = 0; i < t.seats.length; i++) {
			if (t.seats[i] == seat) {
				return i;
			}
		}
		return -1;
	}

	/** One command of a connected app, under the table's lock. */
	private static void command(Table t, Conn conn, Map<String, String> p) {
		Seat seat = seat(t, conn.account);
		String cmd = String.valueOf(p.get("cmd"));
		if (cmd.equals("join")) {
			int s = (int) number(p.get("s_id"));
			if (seat != null || s < 0 || s >= t.seats.length || t.seats[s] != null) {
				conn.send(line(t, "100"));
			} else if (conn.account.chips < t.minBuyIn) {
				conn.send(line(t, "101"));
			} else {
				// an empty table's betting clock starts with the first player who sits
				t.deadline = taken(t) == 0 ? System.currentTimeMillis() + LIMIT * 1000L : t.deadline;
				t.seats[s] = new Seat(conn.account, conn);
				broadcast(t, conn, t.stage == BETTING ? "201" : "103");
			}
		} else if (cmd.equals("start_game") || cmd.equals("view")) {
			conn.ready = true;
			if (seat != null && conn.account.chips < Math.max(1, t.minBuyIn / 10)) {
				t.seats[index(t, seat)] = null;
				broadcast(t, conn, "101");
			} else {
				conn.send(line(t, seat == null ? "200" : t.stage == BETTING ? "201" : "103"));
			}
		} else if (cmd.equals("bet")) {
			long bet = number(p.get("bet"));
			if (seat == null || t.stage != BETTING || seat.inRound || bet <= 0 || bet > conn.account.chips) {
				conn.send(line(t, seat == null ? "200" : "201"));
				return;
			}
			synchronized (conn.account) {
				conn.account.chips -= bet;
			}
			seat.bet = bet;
			seat.inRound = true;
			broadcast(t, conn, "210");
			dealIfAllBet(t);
		} else if (seat != null && t.stage == PLAY && t.turn == index(t, seat)) {
			play(t, seat, cmd, p);
		}
	}

	/** hit (a double when double_bet=1), stand, split and insurance of the seat whose turn it is. */
	private static void play(Table t, Seat seat, String cmd, Map<String, String> p) {
		int i = t.turn;
		t.move = "none";
		boolean done = false;
		if (cmd.equals("hit")) {
			if ("1".equals(p.get("double_bet")) && seat.h2 == null && seat.h1.length() == 4 && take(seat, seat.bet)) {
				seat.doubled = true;
			}
			String card = draw(t);
			if (seat.hand == 1) {
				seat.h1 += card;
			} else {
				seat.h2 += card;
			}
			t.move = "ht" + seat.hand + "_" + i + "_" + card;
			if (total(seat.hand == 1 ? seat.h1 : seat.h2) > 21 && seat.hand == 1 && seat.h2 != null) {
				seat.hand = 2;
			} else {
				done = seat.doubled || total(seat.hand == 1 ? seat.h1 : seat.h2) > 21;
			}
		} else if (cmd.equals("stand")) {
			if (seat.hand == 1 && seat.h2 != null) {
				seat.hand = 2;
			} else {
				done = true;
			}
		} else if (cmd.equals("split")) {
			if (seat.h2 == null && seat.h1.length() == 4 && number(seat.h1.substring(0, 2)) % 13 == number(seat.h1.substring(2)) % 13
					&& take(seat, seat.bet)) {
				seat.h2 = seat.h1.substring(2);
				seat.h1 = seat.h1.substring(0, 2);
				t.move = "sp:" + i;
			}
		} else if (cmd.equals("insurance")) {
			if (seat.insurance == 0 && seat.h2 == null && seat.h1.length() == 4 && value(t.dealer.substring(0, 2)) == 1) {
				seat.insurance = "1".equals(p.get("ins")) && take(seat, seat.bet / 2) ? 1 : 2;
			}
		}
		if (done) {
			nextTurn(t);
		} else {
			broadcast(t, null, "200");
		}
	}

	private static boolean take(Seat seat, long chips) {
		synchronized (seat.account) {
			if (seat.account.chips < chips) {
				return false;
			}
			seat.account.chips -= chips;
			return true;
		}
	}

	/** The turn passes to the next seat in the round, or the dealer plays and the seats are paid. */
	private static void nextTurn(Table t) {
		int next = -1;
		for (int k = t.turn + 1; k < t.seats.length && next == -1; k++) {
			if (t.seats[k] != null && t.seats[k].inRound) {
				next = k;
			}
		}
		t.turn = next;
		t.deadline = System.currentTimeMillis() + LIMIT * 1000L;
		if (next != -1) {
			broadcast(t, null, "200");
			return;
		}
		// The apps draw the dealer's cards from the shoe sent with this line, as the dealer does here.
		t.move = t.move.equals("none") ? "mp:" : t.move + ",mp:";
		t.stage = DONE;
		broadcast(t, null, "200");
		for (Conn conn : t.conns) {
			conn.ready = false;
		}
		settle(t);
	}

	/** The dealer draws to 17, each seat in the round is paid, and the next round's betting starts. */
	private static void settle(Table t) {
		String dealer = t.dealer;
		while (total(dealer) < 17) {
			dealer += draw(t);
		}
		boolean dealerBlackjack = dealer.length() == 4 && total(dealer) == 21;
		for (int i = 0; i < t.seats.length; i++) {
			Seat seat = t.seats[i];
			if (seat == null || !seat.inRound) {
				continue;
			}
			long stake = seat.doubled ? 2 * seat.bet : seat.bet;
			long first = payout(seat.h1, stake, seat.h2 == null, dealer, dealerBlackjack);
			long second = seat.h2 == null ? 0 : payout(seat.h2, seat.bet, false, dealer, dealerBlackjack);
			long back = first + second;
			long staked = stake + (seat.h2 == null ? 0 : seat.bet);
			if (seat.insurance == 1) {
				back += dealerBlackjack ? seat.bet / 2 + seat.bet : 0;
				staked += seat.bet / 2;
			}
			Account a = seat.account;
			synchronized (a) {
				// the board counts from the chips the player had before the round
				long chips = a.chips + staked;
				a.gain(reward(first - stake, stake, chips) + (seat.h2 == null ? 0 : reward(second - seat.bet, seat.bet, chips)));
				a.chips += back;
				a.rounds++;
				a.betTotal += seat.bet;
				if (back > staked) {
					a.wins++;
				} else if (back < staked) {
					a.losses++;
				}
			}
		}
		t.round++;
		t.stage = BETTING;
		t.turn = -1;
		t.dealer = "";
		t.move = "none";
		t.deadline = System.currentTimeMillis() + LIMIT * 1000L;
		for (int i = 0; i < t.seats.length; i++) {
			if (t.seats[i] != null && t.seats[i].conn == null) {
				t.seats[i] = null;
			} else if (t.seats[i] != null) {
				t.seats[i] = new Seat(t.seats[i].account, t.seats[i].conn);
			}
		}
	}

	/**
	 * The experience a hand earns, as the board counts it: Utils.calculateReward on what it won (1 more) or lost, or
	 * on its stake at the push's rate, by the digits of the chips the board counts from.
	 */
	static long reward(long won, long stake, long chips) {
		long digits = Utils.countDigits(chips);
		return won == 0 ? Utils.calculateReward(stake, digits, true) : (won > 0 ? 1 : 0) + Utils.calculateReward(won, digits, false);
	}

	/** What a hand gives back of its stake: 0 lost, the stake on a push, twice it on a win, 2.5 times on a blackjack. */
	static long payout(String hand, long stake, boolean canBeBlackjack, String dealer, boolean dealerBlackjack) {
		int me = total(hand);
		int d = total(dealer);
		if (me > 21) {
			return 0;
		}
		if (me == 21 && hand.length() == 4 && canBeBlackjack) {
			return dealerBlackjack ? stake : stake + stake * 3 / 2;
		}
		if (dealerBlackjack) {
			return 0;
		}
		if (d > 21 || me > d) {
			return 2 * stake;
		}
		return me == d ? stake : 0;
	}

	/** A card's points: code % 13 + 1, capped at 10 (an ace is 1). */
	private static int value(String card) {
		return (int) Math.min(10, number(card) % 13 + 1);
	}

	/** A hand's best total: an ace counts 11 where that stays within 21. */
	static int total(String cards) {
		int sum = 0;
		boolean ace = false;
		for (int k = 0; k + 2 <= cards.length(); k += 2) {
			int v = value(cards.substring(k, k + 2));
			sum += v;
			ace |= v == 1;
		}
		return ace && sum + 10 <= 21 ? sum + 10 : sum;
	}

	private static String draw(Table t) {
		if (t.shoe.length() < 2) {
			t.shoe = shuffled();
		}
		String card = t.shoe.substring(0, 2);
		t.shoe = t.shoe.substring(2);
		return card;
	}

	/** Two decks, shuffled. */
	static String shuffled() {
		List<String> cards = new ArrayList<String>();
		for (int k = 1; k <= 104; k++) {
			cards.add(String.format("%02d", (k - 1) % 52 + 1));
		}
		Collections.shuffle(cards);
		return String.join("", cards);
	}

	/** Once every seated player has bet, two cards go to each of them and to the dealer, and the first seat plays. */
	private static void dealIfAllBet(Table t) {
		int first = -1;
		for (int i = t.seats.length - 1; i >= 0; i--) {
			if (t.seats[i] != null && !t.seats[i].inRound) {
				return;
			}
			first = t.seats[i] != null ? i : first;
		}
		if (t.stage != BETTING || first == -1) {
			return;
		}
		t.shoe = t.stacked + shuffled();
		t.stacked = "";
		for (int k = 0; k < 2; k++) {
			for (Seat seat : t.seats) {
				if (seat != null) {
					seat.h1 += draw(t);
				}
			}
			t.dealer += draw(t);
		}
		t.stage = PLAY;
		t.turn = first;
		t.move = "fc:";
		t.deadline = System.currentTimeMillis() + LIMIT * 1000L;
		broadcast(t, null, "200");
	}

	/** Sends the table's line to each ready app: code to the one that acted (if any), 200 to the others. */
	private static void broadcast(Table t, Conn actor, String code) {
		for (Conn conn : t.conns) {
			if (conn == actor) {
				conn.send(line(t, code));
			} else if (conn.ready) {
				conn.send(line(t, "200"));
			}
		}
	}

	/**
	 * code|round|shoe|turn seat|deadline|limit|stage|last move|seat|...|dealer: a seat is
	 * "id:..,st:..,su:..,bt:..,bl:..,in:..,lv:..,nm:..,hp:..[,h1:..][,h2:..]", su 2 to bet, 3 in the round; bl is the
	 * balance with what the app takes off for the bet, the split and the insurance put back.
	 */
	static String line(Table t, String code) {
		StringBuilder out = new StringBuilder(code).append("|r").append(t.id).append('_').append(t.round).append('|')
				.append(t.shoe).append('|').append(t.turn).append('|').append(t.deadline).append('|').append(LIMIT)
				.append('|').append(t.stage).append('|').append(t.move);
		for (int i = 0; i < t.seats.length; i++) {
			Seat s = t.seats[i];
			if (s == null) {
				continue;
			}
			long balance = s.account.chips;
			if (s.inRound) {
				balance += s.bet + (s.h2 != null ? s.bet : 0) + (s.insurance == 1 ? s.bet / 2 : 0);
			}
			out.append("|id:").append(s.account.id).append(",st:").append(i).append(",su:").append(s.inRound ? 3 : 2)
					.append(",bt:").append(s.bet).append(",bl:").append(balance).append(",in:").append(s.insurance)
					.append(",lv:").append(s.account.level).append(",nm:").append(s.account.name.replaceAll("[,|]", ""))
					.append(",hp:").append(s.hand);
			if (s.h1.length() > 0) {
				out.append(",h1:").append(s.h1);
			}
			if (s.h2 != null) {
				out.append(",h2:").append(s.h2);
			}
		}
		out.append("|id:0,st:-1");
		if (t.dealer.length() > 0) {
			out.append(",h1:").append(t.dealer);
		}
		return out.toString();
	}

	/**
	 * The app's socket closed: its seat waits GRACE ms for a reconnect, then is freed; a bet not yet dealt is given
	 * back, one in play is lost, and the turn or the deal no longer waits for it.
	 */
	private static void left(Table t, Conn conn) {
		Seat seat;
		synchronized (t) {
			t.conns.remove(conn);
			seat = seat(t, conn.account);
			if (seat == null || seat.conn != conn) {
				return;
			}
			seat.conn = null;
		}
		TIMER.schedule(() -> {
			synchronized (t) {
				int i = index(t, seat);
				if (i == -1 || seat.conn != null) {
					return;
				}
				t.seats[i] = null;
				if (t.stage == BETTING && seat.inRound) {
					synchronized (seat.account) {
						seat.account.chips += seat.bet;
					}
				}
				if (t.stage == PLAY && t.turn == i) {
					t.move = "none";
					nextTurn(t);
				} else {
					broadcast(t, null, "200");
					dealIfAllBet(t);
				}
			}
		}, GRACE, TimeUnit.MILLISECONDS);
	}

	// ---- the chat socket

	private static void serveChat(Socket socket) throws Exception {
		Chat chat = new Chat(socket);
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		CMessage open = (CMessage) in.readObject();
		Object code = open.getData(DATA_TYPE.MAPP_ACC_CODE);
		Account account = code == null ? null : Accounts.byAccessCode(code.toString());
		if (open.getRequestType() != REQUEST.OPEN_CONNECTION || account == null
				|| !Long.valueOf(account.id).equals(open.getData(DATA_TYPE.C_USR_ID))) {
			chat.send(new CMessage(REQUEST.NOT_AUTHENTICATED));
			return;
		}
		chat.account = account;
		chat.room = (Long) open.getData(DATA_TYPE.C_CHAT_ID);
		CHATS.add(chat);
		try {
			notice(chat, REQUEST.INFO_MESSAGE_CONNECT);
			while (true) {
				CMessage message = (CMessage) in.readObject();
				if (message.getRequestType() == REQUEST.CLOSE_CONNECTION) {
					return;
				}
				if (message.getRequestType() == REQUEST.MESSAGE) {
					CMessage relay = new CMessage(REQUEST.MESSAGE);
					relay.setData(DATA_TYPE.STRING_MSG, message.getData(DATA_TYPE.STRING_MSG));
					relay.setData(DATA_TYPE.SENDER_USR_ID, Long.valueOf(account.id));
					relay.setData(DATA_TYPE.SENDER_NAME, account.name);
					others(chat, relay);
				}
			}
		} finally {
			CHATS.remove(chat);
			notice(chat, REQUEST.INFO_MESSAGE_DISCON);
		}
	}

	/** Tells the others at the chat's table that its player came or went. */
	private static void notice(Chat chat, REQUEST kind) {
		CMessage notice = new CMessage(kind);
		notice.setData(DATA_TYPE.INFO_USR_ID, Long.valueOf(chat.account.id));
		notice.setData(DATA_TYPE.INFO_USR_NAME, chat.account.name);
		others(chat, notice);
	}

	private static void others(Chat from, CMessage message) {
		for (Chat chat : CHATS) {
			if (chat != from && chat.room == from.room) {
				chat.send(message);
			}
		}
	}
}
