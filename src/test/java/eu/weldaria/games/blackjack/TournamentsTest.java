package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The tournament lobby against a local HTTP server standing in for the game server (the code's
 * host names resolve to 127.0.0.1 through the hosts file given to the test JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentsTest {

	private static final String LIST = "q=12 online|1,1000,5000,5,3,3,4,2|2,10000,40000,10,1,1,4,1";
	private static final String ONE_CHALLENGE = "{\"general\":{},\"pl_0\":{\"id\":\"55\",\"nm\":\"Bob\",\"lv\":\"3\","
			+ "\"sc\":\"1200\",\"xp\":\"10\",\"tb\":\"900\",\"ti\":\"4\",\"fe\":\"1000\",\"pr\":\"2000\",\"rs\":\"0\","
			+ "\"tw\":\"2\",\"tt\":\"0\"}}";

	private HttpServer server;
	private final Map<String, String> replies = new HashMap<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private GameApp app;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			requests.add(query);
			String reply = null;
			for (Map.Entry<String, String> e : replies.entrySet()) {
				if (query.startsWith("cmd=" + e.getKey() + "&")) {
					reply = e.getValue();
				}
			}
			byte[] body = (reply == null ? "" : reply).getBytes("UTF-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
			exchange.close();
		});
		server.start();

		app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = "code";
		app.currentUserId = 7;
		app.tourIntroShown = true;
		app.setCurrentSeat(new Seat(7, "Me", 50000, 3, null, 0));
		replies.put("list_tour", LIST);
		replies.put("get_challenge", "{\"general\":{}}");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	private boolean requested(String part) {
		for (String r : requests) {
			if (r.contains(part)) {
				return true;
			}
		}
		return false;
	}

	private Tournaments openLobby() throws InterruptedException {
		Tournaments t = Robolectric.buildActivity(Tournaments.class, new Intent()).setup().get();
		waitFor(() -> t.getListAdapter().getCount() == 2 && requested("cmd=get_challenge"));
		return t;
	}

	@Test
	public void tournamentListIsFilledFromTheReply() throws Exception {
		Tournaments t = openLobby();

		assertTrue(requested("cmd=list_tour&u_id=7&mapp_access_code=code&l=1"));
		assertEquals("12 online", ((TextView) t.findViewById(R.id.online_tour_users)).getText().toString());
		ListView list = t.getListView();
		View row = t.getListAdapter().getView(1, null, list);
		assertEquals(Utils.formatNumber(10000), ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals(Utils.formatNumber(40000), ((TextView) row.findViewById(R.id.text2)).getText().toString());
		assertEquals("1/4", ((TextView) row.findViewById(R.id.text4)).getText().toString());
		// no challenge was waiting
		assertEquals(View.INVISIBLE, t.findViewById(R.id.challenge_show_container).getVisibility());
	}

	@Test
	public void buyingInOpensTheBoardWithItsExtras() throws Exception {
		replies.put("buyin", "200|77|1000|5000|5|");
		Tournaments t = openLobby();

		View row = t.getListAdapter().getView(0, null, t.getListView());
		row.findViewById(R.id.btn3).performClick();
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);

		assertTrue(requested("cmd=buyin&tour_id=1&u_id=7"));
		Intent started = shadowOf(t).getNextStartedActivity();
		assertEquals(GameBoardTour.class.getName(), started.getComponent().getClassName());
		assertEquals(77L, started.getLongExtra("id", 0));
		assertEquals(1000L, started.getLongExtra("fee", 0));
		assertEquals(5000L, started.getLongExtra("prize", 0));
		assertEquals(5, started.getIntExtra("rounds", 0));
	}

	@Test
	public void tooFewChipsForTheBuyInOffersChipsInstead() throws Exception {
		app.setCurrentSeat(new Seat(7, "Me", 999, 3, null, 0));
		Tournaments t = openLobby();

		View row = t.getListAdapter().getView(0, null, t.getListView());
		row.findViewById(R.id.btn3).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!requested("cmd=buyin"));
		assertNull(shadowOf(t).getNextStartedActivity());
	}

	@Test
	public void incomingChallengeIsShownAndAcceptedWithItsTableAndTournament() throws Exception {
		replies.put("get_challenge", ONE_CHALLENGE);
		replies.put("accept_challenge", "200|900|1000|2000|5|");
		Tournaments t = Robolectric.buildActivity(Tournaments.class, new Intent()).setup().get();
		waitFor(() -> t.findViewById(R.id.challenge_show_container).getVisibility() == View.VISIBLE);

		assertEquals(t.getString(R.string.challenge_from_) + " Bob",
				((TextView) t.findViewById(R.id.challenge_show_title)).getText().toString());
		assertEquals("Bob " + t.getString(R.string._is_challenging_you_on_a_) + " " + Utils.formatNumber(1000) + " "
				+ t.getString(R.string._tournament),
				((TextView) t.findViewById(R.id.challenge_show_text)).getText().toString());
		assertEquals(Utils.formatNumber(1200), ((TextView) t.findViewById(R.id.opponent_score)).getText().toString());
		assertEquals("2", ((TextView) t.findViewById(R.id.opponent_tour_won)).getText().toString());
		assertEquals("1", ((TextView) t.findViewById(R.id.challenges_nbr)).getText().toString());

		t.findViewById(R.id.challenge_show_accept).performClick();
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);

		assertTrue(requested("cmd=accept_challenge&tour_id=4&table_id=900&u_id=7&op_id=55"));
		Intent started = shadowOf(t).getNextStartedActivity();
		assertEquals(GameBoardTour.class.getName(), started.getComponent().getClassName());
		assertEquals(900L, started.getLongExtra("id", 0));
		assertEquals(1000L, started.getLongExtra("fee", 0));
		assertEquals(2000L, started.getLongExtra("prize", 0));
	}

	@Test
	public void rejectedChallengeClosesThePanelAndReloads() throws Exception {
		replies.put("get_challenge", ONE_CHALLENGE);
		replies.put("reject_challenge", "202");
		Tournaments t = Robolectric.buildActivity(Tournaments.class, new Intent()).setup().get();
		waitFor(() -> t.findViewById(R.id.challenge_show_container).getVisibility() == View.VISIBLE);
		requests.clear();
		replies.put("get_challenge", "{\"general\":{}}");

		t.findViewById(R.id.challenge_show_reject).performClick();
		waitFor(() -> requested("cmd=get_challenge") && requested("cmd=list_tour"));

		assertTrue(requested("cmd=reject_challenge&tour_id=4&table_id=900&u_id=7&op_id=55"));
		assertEquals(View.INVISIBLE, t.findViewById(R.id.challenge_show_container).getVisibility());
		assertNull(shadowOf(t).getNextStartedActivity());
	}
}
