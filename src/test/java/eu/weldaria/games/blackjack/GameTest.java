/*
 * Checks the online lobby Game without running any server call. setUp swaps Robolectric's
 * AsyncTask executor for a paused one, so the lobby's tasks queue and never run, and it gives the
 * application fixed credentials. Tests then either feed a profile straight to applyProfile as an
 * 11-element Vector, or click buttons and read the started screens through next.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private GameApp app;

	/**
	 * Holds the queued tasks; nothing here runs them, so only the profiles passed to applyProfile
	 * reach the lobby.
	 */
	private PausedExecutorService background;

	@Before
	public void setUp() {
		// The lobby's tasks talk to the game server; here they are queued and run only on request.
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		app = (GameApp) RuntimeEnvironment.getApplication();
		// Both credentials must be set, or the lobby goes back to login as in
		// withoutCredentialsTheLobbyReturnsToLogin.
		app.mappAccessCode = "code";
		app.currentUserId = 7;
	}

	private Game startGame() {
		return Robolectric.buildActivity(Game.class).setup().get();
	}

	private static String next(Game game) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next screen
		// started, and null once none is left.
		Intent intent = shadowOf(game).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void lobbyButtonsOpenTheirScreens() {
		Game game = startGame();
		game.findViewById(R.id.Help).performClick();
		assertEquals(Help.class.getName(), next(game));
		game.findViewById(R.id.About).performClick();
		assertEquals(About.class.getName(), next(game));
		game.findViewById(R.id.Like).performClick();
		assertEquals(Like.class.getName(), next(game));
		game.findViewById(R.id.Settings).performClick();
		assertEquals(Settings.class.getName(), next(game));
		game.findViewById(R.id.GetChips).performClick();
		assertEquals(GetChips.class.getName(), next(game));
	}

	@Test
	public void withoutCredentialsTheLobbyReturnsToLogin() {
		// A null code together with id -1 makes the lobby start the login screen and finish
		// itself.
		app.mappAccessCode = null;
		app.currentUserId = -1;
		Game game = startGame();
		assertEquals("com.facebook.android.Login", next(game));
		assertTrue(game.isFinishing());
	}

	@Test
	public void otherBonusAmountsOpenNoBonusScreen() {
		Game game = startGame();
		// The bonus amount "200" sits at index 7, and with it no Bonus screen is started.
		game.applyProfile(profile("200"), game);
		assertNull(next(game));
	}

	/**
	 * Builds the 11 fields in the order applyProfile reads them; index 7 takes the bonus argument
	 * and index 8 is "0".
	 */
	private static Vector profile(String bonus) {
		Vector v = new Vector();
		String[] parts = { "OK", "7", "code", "Ann", "null", "20000", "12", bonus, "0", "1500", "0" };
		for (String p : parts) {
			v.addElement(p);
		}
		return v;
	}

	@Test
	public void optionalUpdateCanBeCancelledAndLeavesTheTablesOpen() {
		Vector v = profile("0");
		// Setting index 8 to "1" makes the update optional, so the dialog has a negative button
		// that dismisses it.
		v.setElementAt("1", 8);
		Game game = startGame();
		game.applyProfile(v, game);
		assertTrue(game.updateOptional);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After the dismissal, the tables button must still open Tables.
		game.findViewById(R.id.SubMenu).performClick();
		assertEquals(Tables.class.getName(), next(game));
	}

	@Test
	public void confirmedBackEndsTheLobby() {
		Game game = startGame();
		// The first back press is cancelled and must leave the lobby open; the second is confirmed
		// and must finish it and set exitRequested.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(game.exitRequested);
	}

	@Test
	public void bonusScreenClosesOnAClick() {
		Bonus bonus = Robolectric.buildActivity(Bonus.class).setup().get();
		bonus.findViewById(R.id.bonus_container).performClick();
		assertTrue(bonus.isFinishing());
	}
}
