package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import eu.weldaria.games.blackjack2.Seat;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The table list against a local HTTP server standing in for games.example (the host name
 * resolves to this machine through the hosts file given to the test JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

	private HttpServer server;
	private final List<String> queries = new CopyOnWriteArrayList<String>();
	private volatile String reply = "q=12|7,100,2000,1,4|9,500,10000,4,4|8,1000,20000,2,4";

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/mobsocial/blackjack.xml", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();

		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = "code-42";
		app.currentUserId = 42;
		app.setCurrentSeat(new Seat(42, "Me", 5000, 3, null, 0));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Tables loaded() throws Exception {
		ActivityController<Tables> controller = Robolectric.buildActivity(Tables.class).setup();
		Tables tables = controller.get();
		for (int i = 0; i < 100 && tables.getListAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return tables;
	}

	@Test
	public void listIsFilledFromTheReply() throws Exception {
		Tables tables = loaded();

		assertEquals(3, tables.getListAdapter().getCount());
		String query = queries.get(0);
		assertTrue(query, query.startsWith("cmd=list&exit=1&zone=1&u_id=42&mapp_access_code=code-42&l=1"));
		TextView online = (TextView) tables.findViewById(R.id.online_tables_users);
		assertTrue(online.getText().toString().endsWith("12"));

		// Sorting by stake, twice: descending then ascending.
		tables.findViewById(R.id.sort_stake).performClick();
		assertEquals(1000, ((eu.weldaria.games.blackjack2.Table) tables.getListAdapter().getItem(0)).minBet);
		tables.findViewById(R.id.sort_stake).performClick();
		assertEquals(100, ((eu.weldaria.games.blackjack2.Table) tables.getListAdapter().getItem(0)).minBet);
	}

	@Test
	public void choosingATableOpensItsBoardWithItsExtras() throws Exception {
		Tables tables = loaded();

		shadowOf(tables.getListView()).performItemClick(0);

		ShadowActivity.IntentForResult started = shadowOf(tables).getNextStartedActivityForResult();
		assertNotNull(started);
		Intent intent = started.intent;
		assertEquals(GameBoard.class.getName(), intent.getComponent().getClassName());
		assertEquals(7L, intent.getLongExtra("id", -1));
		assertEquals(100, intent.getIntExtra("minBuyIn", -1));
		assertEquals(2000, intent.getIntExtra("maxBuyIn", -1));
		assertEquals(1, intent.getIntExtra("seatsPlaying", -1));
		assertEquals(4, intent.getIntExtra("seats", -1));
	}

	@Test
	public void fullTablesAndTablesBeyondTheBalanceOpenNoBoard() throws Exception {
		Tables tables = loaded();

		// Table 9 has its 4 seats taken; with a balance of 50, table 7 (minimum 100) offers
		// chips instead of opening.
		shadowOf(tables.getListView()).performItemClick(1);
		assertEquals(null, shadowOf(tables).getNextStartedActivityForResult());
		((GameApp) RuntimeEnvironment.getApplication()).getCurrentSeat().score = 50;
		shadowOf(tables.getListView()).performItemClick(0);
		assertEquals(null, shadowOf(tables).getNextStartedActivityForResult());
	}

	@Test
	public void lobbyResultsFromTheBoardArePassedOn() throws Exception {
		Tables tables = loaded();
		shadowOf(tables.getListView()).performItemClick(0);
		Intent board = shadowOf(tables).getNextStartedActivityForResult().intent;

		shadowOf(tables).receiveResult(board, 122, new Intent());

		assertTrue(tables.isFinishing());
		assertEquals(122, shadowOf(tables).getResultCode());
	}
}
