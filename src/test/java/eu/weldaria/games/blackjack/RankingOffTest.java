/*
 * Tests the offline ranking RankingOff against the server StandInServer starts, with the device
 * identified by a fixed Android id. A player with seatId -1 sees the registration form. A valid,
 * free name makes the server assign a seat id, and the screen switches to the ranking list.
 * waitFor polls the main looper like the lobby tests but fails with "timed out" if the condition
 * never holds, and field and shows read the list through its adapter.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.OfflineService;
import standin.StandInServer;

/**
 * The offline ranking against the stand-in server (games.example resolves to this machine through the hosts file
 * given to the test JVM). The host gives the device only its Android id, as Launch does.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingOffTest {

	private GameApp app;
	/**
	 * A clock-based name per run, so registrations do not collide with names from earlier runs.
	 */
	private final String name = "off" + System.nanoTime() / 1000 % 100000;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.getOfflineProfile().score = 1000;
		// This Android id is what the ranking sends to identify the device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Rechecking after the loop turns a timeout into a failure instead of a silent pass.
		assertTrue("timed out", done.call());
	}

	/** The text of a field of a row of the ranking shown. */
	private String field(RankingOff ranking, int row, int field) {
		ListView list = (ListView) ranking.findViewById(R.id.ranking_list);
		// Builds the row view from the adapter with no view to reuse, so rows that are off screen
		// can be read too.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(field)).getText().toString();
	}

	private boolean shows(RankingOff ranking, int row, int field, String text) {
		ListView list = (ListView) ranking.findViewById(R.id.ranking_list);
		// Guards against a list not yet filled or with too few rows, so it can be polled before
		// the data arrives without throwing.
		return list.getAdapter() != null && list.getAdapter().getCount() > row && field(ranking, row, field).equals(text);
	}

	@Test
	public void aNewPlayerRegistersANameAndThenSeesTheRanking() throws Exception {
		// Registering name + "t" first makes that name taken.
		OfflineService.add(name + "t");
		app.getOfflineProfile().seatId = -1;
		RankingOff ranking = Robolectric.buildActivity(RankingOff.class).setup().get();
		assertEquals(View.VISIBLE, ranking.registerLayout.getVisibility());
		assertEquals(View.GONE, ranking.rankingLayout.getVisibility());

		// a taken name gets the server's answer
		ranking.usernameInput.setText(name + "t");
		ranking.findViewById(R.id.username_submit).performClick();
		waitFor(() -> ranking.getString(R.string.this_username_is_already_in_use)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// A refused name leaves seatId unchanged.
		assertEquals(-1, app.getOfflineProfile().seatId);

		ranking.usernameInput.setText(name);
		ranking.findViewById(R.id.username_submit).performClick();
		// Waits for both the new seat id and a filled list.
		waitFor(() -> app.getOfflineProfile().seatId != -1 && ((ListView) ranking.findViewById(R.id.ranking_list)).getAdapter() != null);
		assertEquals(name, app.getOfflineProfile().name);
		assertEquals(View.VISIBLE, ranking.rankingLayout.getVisibility());
		ListView list = (ListView) ranking.findViewById(R.id.ranking_list);
		boolean listed = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The player may be on any row, so every row of the list is searched.
			listed |= field(ranking, i, R.id.field1).equals(name);
		}
		assertTrue(listed);
	}

	@Test
	public void aNameOfThreeLettersIsRefused() throws Exception {
		app.getOfflineProfile().seatId = -1;
		RankingOff ranking = Robolectric.buildActivity(RankingOff.class).setup().get();
		// "Al" is refused with the 4-to-20-character message, and after 200 ms and an idle the
		// seat id is still -1.
		ranking.usernameInput.setText("Al");
		ranking.findViewById(R.id.username_submit).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ranking.getString(R.string.username_must_be_between_4_and_20_characters_long),
				shadowOf(dialog).getMessage().toString());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, app.getOfflineProfile().seatId);
	}

	@Test
	public void theRankingKeepsThePlayersScoreAndPagesByTwenty() throws Exception {
		// The player plus 21 others make at least 22 entries, more than one page of twenty.
		app.getOfflineProfile().seatId = OfflineService.add(name).id;
		for (int i = 0; i < 21; i++) {
			OfflineService.add(name + "p" + i);
		}
		// the ranking is by chips, and the stand-in keeps the chips each request sends
		app.getOfflineProfile().score = 900000000;
		RankingOff ranking = Robolectric.buildActivity(RankingOff.class).setup().get();
		waitFor(() -> shows(ranking, 0, R.id.field1, name));
		assertEquals("1", field(ranking, 0, R.id.field0));

		ranking.findViewById(R.id.ranking_next).performClick();
		// The next page starts at rank 21, and ranking_top returns to rank 1.
		waitFor(() -> shows(ranking, 0, R.id.field0, "21"));

		ranking.findViewById(R.id.ranking_top).performClick();
		waitFor(() -> shows(ranking, 0, R.id.field0, "1"));
	}
}
