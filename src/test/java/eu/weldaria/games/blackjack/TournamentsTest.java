/*
 * Tests the Tournaments screen against StandInServer. It covers the list rows, buying in and the
 * board it opens, a short balance, and challenges sent, accepted and rejected between two
 * accounts. It also covers reloading the challenge list and loading a profile picture. setUp signs
 * in a new account and adds a tournament whose id, held in tour, lets each row lookup ignore
 * tournaments made by other tests. Two accounts take part in one test because signIn switches the
 * session to another account and ask sends another account's request directly. waitFor drains the
 * main looper between polls so the screen can act on replies.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;
import eu.weldaria.games.views.GameBoardViewTour;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Account;
import standin.Accounts;
import standin.StandInServer;
import standin.TourService;

/**
 * The tournament lobby against the stand-in server: the list, the buy-in and its refusal, and challenges.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentsTest {

	private GameApp app;
	private Account me;
	/** This test's own tournament, so that other tests' players do not count in it. */
	private long tour;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.tourIntroShown = true;
		me = signIn(account());
		// The fee 1000, prize 5000 and 3 rounds given here are the values the board intent is
		// later expected to carry.
		tour = TourService.add(1000, 5000, 3, 2);
	}

	static Account account() {
		// The name is "u" plus the last five digits of the microsecond clock, such as "u48213".
		return Accounts.create("u" + System.nanoTime() / 1000 % 100000, "pw", null);
	}

	/** The session as Login leaves it for the account. */
	static Account signIn(Account account) {
		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = account.accessCode;
		app.currentUserId = account.id;
		// Chips, level and experience are copied at this moment. After an account field changes,
		// signIn must be called again, as tooFewChipsForTheBuyInOffersChipsInstead does.
		app.setCurrentSeat(new Seat(account.id, account.name, account.chips, account.level, null, account.experience));
		return account;
	}

	/** What the stand-in answers another player's request on blackjacktour.xml. */
	static String ask(Account who, String query) throws Exception {
		// Sends the account's access code with the query and returns the body as UTF-8 text; a
		// reply that succeeds starts with "200|".
		try (InputStream in = new URL("http://server.example/mobsocial/blackjacktour.xml?mapp_access_code=" + who.accessCode
				+ "&" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1200 rounds of 25 ms, about 30 seconds. The final idle and assert run even after
		// the loop gives up, so a condition never met fails the test here.
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Rows hold TournamentInfo objects; -1 means this test's tournament is not listed.
	 */
	private static int row(ListAdapter list, long id) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((TournamentInfo) list.getItem(i)).id == id) {
				return i;
			}
		}
		return -1;
	}

	private Tournaments open(Intent intent) throws InterruptedException {
		Tournaments t = Robolectric.buildActivity(Tournaments.class, intent).setup().get();
		// The list counts as loaded only once this test's tournament is in it.
		waitFor(() -> row(t.getListAdapter(), tour) >= 0);
		return t;
	}

	private View button(Tournaments t) {
		// Inflates a fresh row for this test's tournament and returns btn3, the button that starts
		// the buy-in.
		return t.getListAdapter().getView(row(t.getListAdapter(), tour), null, t.getListView()).findViewById(R.id.btn3);
	}

	@Test
	public void theListShowsEachTournamentWithItsPlayers() throws Exception {
		// Another account buys in first, so the row shows one player: "1" and "1/4".
		assertTrue(ask(account(), "cmd=buyin&tour_id=" + tour).startsWith("200|"));
		Tournaments t = open(new Intent());

		// Only the suffix is checked, since the online count depends on other tests' accounts.
		assertTrue(((TextView) t.findViewById(R.id.online_tour_users)).getText().toString().endsWith(" online"));
		View row = t.getListAdapter().getView(row(t.getListAdapter(), tour), null, t.getListView());
		assertEquals(Utils.formatNumber(1000), ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals(Utils.formatNumber(5000), ((TextView) row.findViewById(R.id.text2)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.text3)).getText().toString());
		assertEquals("1/4", ((TextView) row.findViewById(R.id.text4)).getText().toString());
		// no challenge was waiting
		assertEquals(View.INVISIBLE, t.findViewById(R.id.challenge_show_container).getVisibility());
	}

	@Test
	public void buyingInTakesTheChipsAndOpensTheBoard() throws Exception {
		Tournaments t = open(new Intent());
		button(t).performClick();
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);

		Intent started = shadowOf(t).getNextStartedActivity();
		assertEquals(GameBoardTour.class.getName(), started.getComponent().getClassName());
		// fee, prize and rounds must match the 1000, 5000 and 3 given to TourService.add in setUp.
		assertEquals(1000L, started.getLongExtra("fee", 0));
		assertEquals(5000L, started.getLongExtra("prize", 0));
		assertEquals(3, started.getIntExtra("rounds", 0));
		// The account starts with 10000 chips, and buying in takes the 1000 fee.
		assertEquals(10000 - 1000, me.chips);
		// the table the board opens is the one the server seated the player at
		assertEquals("200|" + started.getLongExtra("id", 0) + "|1000|5000|3|", ask(me, "cmd=buyin&tour_id=" + tour));
	}

	@Test
	public void theListChallengesAndBuyInGoWithTheCodeOverHttps() throws Exception {
		StandInServer.CLEARTEXT.clear();
		Tournaments t = open(new Intent());
		button(t).performClick();
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		assertEquals("[]", StandInServer.CLEARTEXT.toString());
	}

	@Test
	public void tooFewChipsForTheBuyInOffersChipsInstead() throws Exception {
		// 999 is one chip short of the 1000 fee; signIn is called again so the seat carries the
		// new balance.
		me.chips = 999;
		signIn(me);
		Tournaments t = open(new Intent());
		button(t).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No board starts, and the chips stay at 999 because the buy-in never went through.
		assertNull(shadowOf(t).getNextStartedActivity());
		assertEquals(999, me.chips);
	}

	@Test
	public void aFriendIsChallengedAndAcceptsAtTheSameTable() throws Exception {
		// This 1-round tournament replaces the one from setUp, so a single round decides it.
		tour = TourService.add(1000, 5000, 1, 2);
		Account friend = account();
		// The op_user_id and op_name extras preset the opponent, and the challenge panel must open
		// for the friend.
		Tournaments t = open(new Intent().putExtra("op_user_id", friend.id).putExtra("op_name", friend.name));
		assertEquals(View.VISIBLE, t.findViewById(R.id.challenge_container).getVisibility());
		assertEquals(t.getString(R.string.challenge_) + " " + friend.name,
				((TextView) t.findViewById(R.id.challenge_title)).getText().toString());
		// The challenge is created first, then the buy-in seats the challenger; that table's id is
		// kept to check that the friend joins the same one.
		t.findViewById(R.id.challenge_create).performClick();
		button(t).performClick();
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		long table = shadowOf(t).getNextStartedActivity().getLongExtra("id", 0);

		// Switching the session lets a second Tournaments screen act as the challenged friend.
		signIn(friend);
		Tournaments f = Robolectric.buildActivity(Tournaments.class, new Intent()).setup().get();
		waitFor(() -> f.findViewById(R.id.challenge_show_container).getVisibility() == View.VISIBLE);
		assertEquals(f.getString(R.string.challenge_from_) + " " + me.name,
				((TextView) f.findViewById(R.id.challenge_show_title)).getText().toString());
		// The challenger's score shows as 9000: the 10000 start less the 1000 fee.
		assertEquals(Utils.formatNumber(9000), ((TextView) f.findViewById(R.id.opponent_score)).getText().toString());
		assertEquals("1", ((TextView) f.findViewById(R.id.challenges_nbr)).getText().toString());

		f.findViewById(R.id.challenge_show_accept).performClick();
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent started = shadowOf(f).getNextStartedActivity();
		assertEquals(GameBoardTour.class.getName(), started.getComponent().getClassName());
		assertEquals(table, started.getLongExtra("id", 0));
		assertEquals(1000L, started.getLongExtra("fee", 0));
		// Accepting takes the same 1000 fee from the friend, leaving 9000.
		assertEquals(9000, friend.chips);

		// the challenger comes to the table and goes again; the friend wins the round: the prize plus the buy-in
		GameBoardTour board;
		GameBoardViewTour view;
		// The challenger opens the table over a socket and reads one reply line, so it is at the
		// table before the friend's board connects.
		try (Socket challenger = new Socket("games.cardtables.example", 62002)) {
			new PrintWriter(challenger.getOutputStream(), true).println("cmd=open&mapp_access_code=" + me.accessCode + "&t_id=" + table);
			new Scanner(challenger.getInputStream()).nextLine();
			board = Robolectric.buildActivity(GameBoardTour.class, started).create().start().resume().visible().get();
			view = (GameBoardViewTour) board.findViewById(R.id.game_view);
			// When the surface was not created during setup, surfaceCreated is called by hand,
			// after which the board can connect.
			if (view.connectionThread == null) {
				view.surfaceCreated(view.getHolder());
			}
			// Waits for game state 4 and a visible deal button before dealing.
			waitFor(() -> app.getGameState() == 4 && view.dealButton.visibility == View.VISIBLE);
		}
		// TourService.stack fixes the cards dealt next at this table, so the outcome of the hand
		// is known in advance.
		TourService.stack(table, "09091006");
		GameBoardTourTest.tap(view, view.dealButton);
		// 20 against 17: the board's split button is the one that stands
		waitFor(() -> view.splitButton.visibility == View.VISIBLE);
		GameBoardTourTest.tap(view, view.splitButton);
		waitFor(() -> board.findViewById(R.id.win_container).getVisibility() == View.VISIBLE);
		// The friend's 9000, plus the 5000 prize and the 1000 buy-in back, make 15000.
		assertEquals(9000 + 5000 + 1000, friend.chips);
		view.surfaceDestroyed(view.getHolder());
	}

	@Test
	public void aRejectedChallengeIsGoneAndRefunded() throws Exception {
		Account challenger = account();
		// Another account sends the challenge through ask; it costs 1000 of that account's 10000
		// chips.
		assertTrue(ask(challenger, "cmd=challenge&tour_id=" + tour + "&op_id=" + me.id).startsWith("200|"));
		assertEquals(9000, challenger.chips);
		Tournaments t = open(new Intent());
		waitFor(() -> t.findViewById(R.id.challenge_show_container).getVisibility() == View.VISIBLE);

		t.findViewById(R.id.challenge_show_reject).performClick();
		waitFor(() -> t.findViewById(R.id.challenge_show_container).getVisibility() == View.INVISIBLE);

		// Rejecting refunds the challenger to 10000, and get_challenge then returns only the empty
		// "general" object.
		assertEquals(10000, challenger.chips);
		assertEquals("{\"general\":{}}", ask(me, "cmd=get_challenge"));
		assertNull(shadowOf(t).getNextStartedActivity());
	}

	@Test
	public void aReloadListsEachChallengeOnce() throws Exception {
		Tournaments t = open(new Intent());
		// The count before the reload is the baseline; the reload must replace the challenge list,
		// not add to it.
		int challenges = t.challengeAdapter.getCount();
		int[] loads = { 0 };
		t.challengeAdapter.registerDataSetObserver(new DataSetObserver() {
			// The observer counts change notifications, so the wait ends only after the reload has
			// updated the adapter.
			public void onChanged() { loads[0]++; }
		});
		t.onActivityResult(0, 0, new Intent());
		waitFor(() -> loads[0] > 0);
		assertEquals(challenges, t.challengeAdapter.getCount());
	}

	@Test
	public void anOpponentsPictureLoadsWithoutHoldingTheScreen() throws Exception {
		Tournaments t = open(new Intent());
		new ProfileImageLoader(t, me.id, (byte) 0);
		// The cache is still empty right after the loader is made, so the picture arrives later
		// and lands in imageCache under the user id as a string.
		assertNull(t.imageCache.get(me.id + ""));
		waitFor(() -> t.imageCache.get(me.id + "") != null);
	}
}
