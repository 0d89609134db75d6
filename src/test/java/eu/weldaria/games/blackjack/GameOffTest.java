/*
 * Exercises the offline lobby GameOff and the offline board through Robolectric, against the
 * server StandInServer starts. Before each test, setUp gives the application's offline profile a
 * known name, score, level and experience. Each test then builds a fresh activity, drives clicks,
 * dialog buttons and activity results, and checks the profile and the views. Work that reaches the
 * server finishes off the main thread, so the tests poll: they sleep and idle the main looper
 * until the expected state shows or a bound is hit.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import eu.weldaria.games.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LoginService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameOffTest {

	private GameApp app;

	@Before
	public void setUp() throws Exception {
		// The server must be up before any activity starts, since the lobby and its offer checks
		// call it.
		StandInServer.start();
		app = (GameApp) RuntimeEnvironment.getApplication();
		// The offline profile lives on the application object, so these values are what every
		// activity in the test reads and writes.
		app.getOfflineProfile().name = "Ann";
		app.getOfflineProfile().score = 1234;
		app.getOfflineProfile().level = 12;
		app.getOfflineProfile().xp = 2500;
	}

	@Test
	public void lobbyShowsTheProfileWithTheDailyBonusAndOpensTheBoard() {
		GameOff off = Robolectric.buildActivity(GameOff.class).setup().get();

		// the first start of the day adds 5000 chips and shows the bonus screen
		assertEquals(6234, app.getOfflineProfile().score);
		assertEquals(Bonus.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Ann", ((TextView) off.findViewById(R.id.profile_name)).getText().toString());
		assertEquals(Utils.formatNumber(6234), ((TextView) off.findViewById(R.id.profile_score)).getText().toString());
		// Level 12 is expected to show the bronze label.
		assertEquals(off.getString(R.string._bronze_), ((TextView) off.findViewById(R.id.profile_level_text)).getText().toString());

		off.findViewById(R.id.SubMenu).performClick();
		// The board is started for a result, and request code 1 is the one
		// backFromTheBoardWithoutChipsOffersFreeChips later passes to onActivityResult.
		ShadowActivity.IntentForResult board = shadowOf(off).getNextStartedActivityForResult();
		assertEquals(GameBoardOffline.class.getName(), board.intent.getComponent().getClassName());
		assertEquals(1, board.requestCode);
		assertTrue(board.intent.getBooleanExtra("offline", false));
	}

	@Test
	public void backFromTheBoardWithoutChipsOffersFreeChips() throws Exception {
		// A number from 0 to 99999 taken from the clock, so repeated runs against the same server
		// are unlikely to share a seat id.
		long id = System.nanoTime() / 1000 % 100000;
		app.getOfflineProfile().seatId = id;
		GameOff off = Robolectric.buildActivity(GameOff.class).setup().get();
		// Zeroed after setup, so the daily bonus already paid on start does not hide the empty
		// balance.
		app.getOfflineProfile().score = 0;

		// Simulates the return from the board with request code 1, which refreshes the score and
		// brings up the free-chips dialog.
		off.onActivityResult(1, Activity.RESULT_OK, null);

		assertEquals("0", ((TextView) off.findViewById(R.id.profile_score)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(off.ready);
		assertEquals(View.VISIBLE, off.earnChipsLayout.getVisibility());

		// an offer done on the wall is reported to the server, and checking offers collects its chips
		off.findViewById(R.id.show_offers_button).performClick();
		// The offer is credited under the key built as "00" followed by the seat id.
		LoginService.creditOffer("00" + id, 700);
		off.findViewById(R.id.check_offer_button).performClick();
		// Polls at most 200 times, 50 ms apart (about 10 seconds), idling the main looper so the
		// result posted by the background check gets applied.
		for (int i = 0; i < 200 && app.getOfflineProfile().score == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(700, app.getOfflineProfile().score);
		assertEquals(Utils.formatNumber(700), ((TextView) off.findViewById(R.id.profile_score)).getText().toString());
		assertEquals(View.GONE, off.earnChipsLayout.getVisibility());
	}

	@Test
	public void playingLiveLeavesOfflineModeForGood() throws Exception {
		GameOff off = Robolectric.buildActivity(GameOff.class).setup().get();
		// Leaving for live play finishes the activity asynchronously, hence the same bounded
		// polling.
		off.findViewById(R.id.PlayLive).performClick();
		for (int i = 0; i < 100 && !off.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(off.isFinishing());
		// onDestroy then ends the process, so the next start is a fresh one
		assertTrue(off.exitAfterDestroy);
	}

	@Test
	public void leavingTheBoardReturnsToTheLobby() {
		GameBoardOffline board = Robolectric.buildActivity(GameBoardOffline.class).setup().get();
		// The balloon asks for confirmation: the negative button must keep the board open, and the
		// positive one must finish it with RESULT_OK for the lobby.
		board.balloonView.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!board.isFinishing());

		board.balloonView.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
	}
}
