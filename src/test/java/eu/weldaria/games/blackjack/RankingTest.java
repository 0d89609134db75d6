/*
 * Tests the Ranking screen in two ways. In the first, it is opened directly with a fixed JSON
 * reply in its "txt" extra. In the others, it is opened from the lobby's Ranking button against
 * StandInServer, covering paging, the friends tab, the profile panel and its friend buttons.
 * Before each test, StandInServer is started and a new account is made through LobbyTest. Tests
 * that go through the lobby call LobbyTest.lobby and LobbyTest.next first. They then poll with
 * LobbyTest.waitUntil, because the screen fills in only after replies come back.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Account;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/**
	 * Holds two entries, pl_0 and pl_1, so the list must have exactly two rows; pl_0 is the one
	 * firstReplyIsListed checks field by field.
	 */
	private static final String REPLY = "{\"general\":{},"
			+ "\"pl_0\":{\"rk\":\"1\",\"id\":\"11\",\"nm\":\"Ann\",\"sc\":\"250000\",\"lv\":\"30\",\"ex\":\"9000\",\"tw\":\"2\",\"gd\":\"1\"},"
			+ "\"pl_1\":{\"rk\":\"2\",\"id\":\"12\",\"nm\":\"Bob\",\"sc\":\"1000\",\"lv\":\"3\",\"ex\":\"100\",\"tw\":\"0\",\"gd\":\"0\"}}";

	private Account account;

	@Before
	public void signIn() throws Exception {
		StandInServer.start();
		account = LobbyTest.newAccount();
	}

	private Ranking open() {
		// The list is filled from this extra, so firstReplyIsListed depends only on REPLY and not
		// on what the server holds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ranking.class).putExtra("txt", REPLY);
		return Robolectric.buildActivity(Ranking.class, intent).setup().get();
	}

	@Test
	public void firstReplyIsListed() {
		Ranking ranking = open();
		assertEquals(2, ranking.getListAdapter().getCount());
		// A null convertView and parent make the adapter inflate a fresh row for position 0, which
		// is the pl_0 entry.
		View row = ranking.adapter.getView(0, null, null);
		assertEquals("1", ((TextView) row.findViewById(R.id.field0)).getText().toString());
		assertEquals("Ann", ((TextView) row.findViewById(R.id.field1)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.field4)).getText().toString());
		// pl_0 has gd set to "1", and its row must show the gold picture.
		assertEquals(View.VISIBLE, row.findViewById(R.id.profile_gold_picture).getVisibility());
	}

	/** Opens the ranking from the lobby as its button does. */
	private static Ranking ranking(Game game) throws InterruptedException {
		game.findViewById(R.id.Ranking).performClick();
		// peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
		// below still returns it.
		LobbyTest.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		// Robolectric records started activities but does not launch them, so the recorded intent
		// is built into a Ranking here, with whatever extras the lobby set.
		return Robolectric.buildActivity(Ranking.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private static RankingEntry row(Ranking ranking, int i) {
		// Items are RankingEntry objects, so rank, chips and userId can be compared without
		// reading views.
		return (RankingEntry) ranking.adapter.getItem(i);
	}

	@Test
	public void rankingListsEveryoneAndFriendsByChipsInPages() throws Exception {
		// These 21 accounts, plus the friend and the signed-in account, make at least 23 players:
		// more than one page of 20, so a second page exists.
		for (int i = 0; i < 21; i++) {
			LobbyTest.newAccount();
		}
		Account friend = LobbyTest.newAccount();
		// With 1 chip the friend ranks below the signed-in account in the friends tab, which is
		// why row 0 is the account and row 1 the friend.
		friend.chips = 1;
		account.friends.add(friend.id);
		Game game = LobbyTest.lobby(account);
		LobbyTest.next(game);
		Ranking ranking = ranking(game);
		assertEquals(20, ranking.adapter.getCount());
		// The loop stops at 19 because each step compares row i with row i + 1; ranks run 1 to 20
		// and chips never rise down the page.
		for (int i = 0; i < 19; i++) {
			assertEquals(i + 1, row(ranking, i).rank);
			assertTrue(row(ranking, i).chips >= row(ranking, i + 1).chips);
		}
		ranking.findViewById(R.id.ranking_next).performClick();
		// Page 2 must start at rank 21, right after the 20 rows of page 1.
		LobbyTest.waitUntil(() -> row(ranking, 0).rank == 21);
		assertEquals(21, row(ranking, 0).rank);

		ranking.findViewById(R.id.ranking_tab_friends).performClick();
		LobbyTest.waitUntil(() -> ranking.adapter.getCount() == 2);
		assertEquals(account.id, row(ranking, 0).userId);
		assertEquals(friend.id, row(ranking, 1).userId);
		// With only two friend rows there is no second page, so next must leave the list empty
		// rather than show page 1 again.
		ranking.findViewById(R.id.ranking_next).performClick();
		LobbyTest.waitUntil(() -> ranking.adapter.getCount() == 0);
		assertEquals(0, ranking.adapter.getCount());
	}

	@Test
	public void theLeaderboardAndAProfileAreAskedForWithTheCodeOverHttps() throws Exception {
		Game game = LobbyTest.lobby(account);
		LobbyTest.next(game);
		// Cleared after the lobby has loaded, so only the ranking and profile requests count
		// toward the empty result.
		StandInServer.CLEARTEXT.clear();
		Ranking ranking = ranking(game);
		ranking.getListView().performItemClick(null, 0, 0);
		LobbyTest.waitUntil(() -> ranking.profileContainer.getVisibility() == View.VISIBLE);
		assertEquals("[]", StandInServer.CLEARTEXT.toString());
	}

	@Test
	public void aPlayersProfileFromTheRankingAndItsFriendAction() throws Exception {
		Account friend = LobbyTest.newAccount();
		// The distinct values 2, 4, 6 and 700 let each profile field be matched to its own stat.
		friend.chips = 2;
		friend.wins = 4;
		friend.losses = 6;
		friend.experience = 700;
		account.friends.add(friend.id);
		Game game = LobbyTest.lobby(account);
		LobbyTest.next(game);
		Ranking ranking = ranking(game);
		ranking.findViewById(R.id.ranking_tab_friends).performClick();
		LobbyTest.waitUntil(() -> ranking.adapter.getCount() == 2);
		ranking.getListView().performItemClick(null, 1, 1);
		LobbyTest.waitUntil(() -> ranking.profileContainer.getVisibility() == View.VISIBLE);
		assertEquals(friend.name, ranking.nameView.getText().toString());
		assertEquals("2", ranking.chipsView.getText().toString());
		assertEquals("4", ranking.winsView.getText().toString());
		assertEquals("6", ranking.losesView.getText().toString());
		assertEquals("700", ranking.expView.getText().toString());
		assertEquals(View.VISIBLE, ranking.removeFriendButton.getVisibility());
		// Each button goes to the server; the test waits for the opposite button to appear, then
		// checks account.friends on the server side.
		ranking.removeFriendButton.performClick();
		LobbyTest.waitUntil(() -> ranking.addFriendButton.getVisibility() == View.VISIBLE);
		assertFalse(account.friends.contains(friend.id));
		ranking.addFriendButton.performClick();
		LobbyTest.waitUntil(() -> ranking.removeFriendButton.getVisibility() == View.VISIBLE);
		assertTrue(account.friends.contains(friend.id));
		ranking.findViewById(R.id.profile_close).performClick();
		// Closing hides the profile with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, ranking.profileContainer.getVisibility());
	}
}
