/*
 * Tests the Tables screen against StandInServer. It covers the zone's list and its sorting, the
 * side panel and zone switch, and the board intent a table click starts. It also covers the
 * refusals for a full table or a short balance, and the result a board passes back. setUp creates
 * a new account and writes its session into GameApp before any Tables screen is built. loaded()
 * builds the screen and waits for rows. position() finds a table by id, so assertions do not
 * depend on where the list places it.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.Account;
import standin.Accounts;
import standin.StandInServer;
import standin.TableService;

/**
 * The table list as the stand-in server keeps it, by zone.
 */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

	private GameApp app;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Account me = null;
		while (me == null) {
			// Retries while Accounts.create returns null, each time with a new name made of "l"
			// and the last five digits of the microsecond clock, such as "l48213".
			me = Accounts.create("l" + System.nanoTime() / 1000 % 100000, "pw", null);
		}
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = me.accessCode;
		app.currentUserId = me.id;
		// The seat copies the account's chips and level, so balance checks in Tables start from
		// what the server holds.
		app.setCurrentSeat(new Seat(me.id, me.name, me.chips, me.level, null, 0));
	}

	private static void idle() throws Exception {
		// The real-time sleep gives the reply time to arrive; idleFor then advances the main
		// looper's clock 50 ms so posted callbacks and delays run.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private Tables loaded() throws Exception {
		ActivityController<Tables> controller = Robolectric.buildActivity(Tables.class).setup();
		Tables tables = controller.get();
		// Waits up to 100 rounds of about 50 ms for the first rows; a list still empty after that
		// is returned as it is.
		for (int i = 0; i < 100 && tables.getListAdapter().getCount() == 0; i++) {
			idle();
		}
		return tables;
	}

	/** The list's position of a table, or -1. */
	private static int position(Tables tables, long id) {
		ListAdapter list = tables.getListAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			if (((Table) list.getItem(i)).tableId == id) {
				return i;
			}
		}
		return -1;
	}

	private static int minBet(Tables tables, int position) {
		return ((Table) tables.getListAdapter().getItem(position)).minBet;
	}

	@Test
	public void listShowsTheZoneSortsAndSwitchesZonesFromItsPanel() throws Exception {
		Tables tables = loaded();

		// The starting zone lists table 101 but not 201, which only zone 2 lists.
		assertTrue(position(tables, 101) != -1 && position(tables, 201) == -1);
		TextView online = (TextView) tables.findViewById(R.id.online_tables_users);
		assertTrue(online.getText().toString().startsWith(tables.getString(R.string.online_in_tables)));

		// Sorting by stake, twice: descending then ascending.
		int last = tables.getListAdapter().getCount() - 1;
		tables.findViewById(R.id.sort_stake).performClick();
		assertTrue(minBet(tables, 0) >= minBet(tables, last));
		tables.findViewById(R.id.sort_stake).performClick();
		assertTrue(minBet(tables, 0) <= minBet(tables, last));

		// The side panel slides out and in again; zone 2 lists its own tables.
		tables.findViewById(R.id.slide_panel_close).performClick();
		assertEquals(View.VISIBLE, tables.hiddenPanel.getVisibility());
		tables.hiddenPanel.performClick();
		// Clicking hiddenPanel starts the slide back, and the loop waits until hiddenPanel becomes
		// GONE.
		for (int i = 0; i < 40 && tables.hiddenPanel.getVisibility() != View.GONE; i++) {
			idle();
		}
		assertEquals(View.VISIBLE, tables.slidePanel.getVisibility());
		assertEquals(View.GONE, tables.hiddenPanel.getVisibility());
		app.getCurrentSeat().level = 10;
		tables.findViewById(R.id.zone2).performClick();
		// Zone 2's list arrives later, so the loop polls until table 201 appears.
		for (int i = 0; i < 100 && position(tables, 201) == -1; i++) {
			idle();
		}
		assertTrue(position(tables, 201) != -1 && position(tables, 101) == -1);
	}

	@Test
	public void theListIsAskedForWithTheCodeOverHttps() throws Exception {
		StandInServer.CLEARTEXT.clear();
		assertTrue(loaded().getListAdapter().getCount() > 0);
		assertEquals("[]", StandInServer.CLEARTEXT.toString());
	}

	@Test
	public void choosingATableOpensItsBoardWithItsExtras() throws Exception {
		Tables tables = loaded();

		// Clicking table 101 starts GameBoard for a result; its extras carry the id, buy-in range
		// and seat count of that table.
		shadowOf(tables.getListView()).performItemClick(position(tables, 101));

		ShadowActivity.IntentForResult started = shadowOf(tables).getNextStartedActivityForResult();
		assertNotNull(started);
		Intent intent = started.intent;
		assertEquals(GameBoard.class.getName(), intent.getComponent().getClassName());
		assertEquals(101L, intent.getLongExtra("id", -1));
		assertEquals(100, intent.getIntExtra("minBuyIn", -1));
		assertEquals(2000, intent.getIntExtra("maxBuyIn", -1));
		assertEquals(4, intent.getIntExtra("seats", -1));
	}

	@Test
	public void fullTablesAndTablesBeyondTheBalanceOpenNoBoard() throws Exception {
		// addTable returns the new table's id; the loop then fills its four places with new
		// accounts.
		long full = TableService.addTable(1, 500, 10000);
		for (int seat = 0; seat < 4; seat++) {
			TableService.seat(full, seat, Accounts.create("f" + full + seat, "pw", null));
		}
		Tables tables = loaded();

		// The full table has its 4 seats taken; with a balance of 50, table 101 (minimum 100)
		// offers chips instead of opening.
		shadowOf(tables.getListView()).performItemClick(position(tables, full));
		assertEquals(null, shadowOf(tables).getNextStartedActivityForResult());
		// The seat is shared through GameApp, so the lower balance applies to the next click
		// without reloading the list.
		app.getCurrentSeat().score = 50;
		shadowOf(tables.getListView()).performItemClick(position(tables, 101));
		assertEquals(null, shadowOf(tables).getNextStartedActivityForResult());
	}

	@Test
	public void lobbyResultsFromTheBoardArePassedOn() throws Exception {
		Tables tables = loaded();
		shadowOf(tables.getListView()).performItemClick(position(tables, 101));
		Intent board = shadowOf(tables).getNextStartedActivityForResult().intent;

		// When the board returns result code 122, Tables must finish with the same code, passing
		// it on to its own caller.
		shadowOf(tables).receiveResult(board, 122, new Intent());

		assertTrue(tables.isFinishing());
		assertEquals(122, shadowOf(tables).getResultCode());
	}
}
