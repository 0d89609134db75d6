/*
 * Tests the Settings screen. It covers the four toggles and the preferences they write, the
 * offline layout, the avatar gallery's locks, and the logout and get-chips result codes. Against
 * StandInServer, it also covers name and avatar changes made from the lobby. setUp writes a
 * session into GameApp before any Settings is built, since the screen reads the access code, user
 * id and seat from there. Lobby tests keep a fixed order: settings() opens the screen, the test
 * acts, then close() hands the result code back to the lobby as Android would.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import eu.weldaria.games.blackjack2.Seat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Account;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private GameApp app;

	@Before
	public void setUp() {
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = "code";
		app.currentUserId = 7;
		// The seat has 20000 chips, level 5 and 1500 experience; level 5 is below the level 10
		// that avatar 1's unlock text names.
		app.setCurrentSeat(new Seat(7, "Ann", 20000, 5, "Ann", 1500));
	}

	@Test
	public void soundVibrationAndChatTogglesAreSaved() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// A single click per toggle must leave all four off, which holds only if each starts on.
		settings.findViewById(R.id.settings_sound).performClick();
		settings.findViewById(R.id.settings_vibration).performClick();
		settings.findViewById(R.id.settings_chat).performClick();
		settings.findViewById(R.id.settings_chat_info).performClick();
		assertFalse(app.soundEnabled);
		assertFalse(app.vibrationEnabled);
		assertFalse(app.chatEnabled);
		assertFalse(app.chatInfoEnabled);
		// true as the default makes the check fail if the key was never written, so it proves the
		// off value was saved.
		assertFalse(app.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getBoolean("sounds_enabled", true));
		assertFalse(app.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getBoolean("vibration_enabled", true));
	}

	@Test
	public void offlineShowsOnlyTheToggles() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class).putExtra("offline", true);
		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		// Offline mode hides the online-only controls with GONE, leaving the toggles.
		assertEquals(View.GONE, settings.findViewById(R.id.settings_online_container).getVisibility());
	}

	@Test
	public void avatarsAboveTheLevelStayLockedUnlessFacebookIsLinked() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.settings_avatar_btn).performClick();
		assertEquals(View.VISIBLE, settings.secondPanel.getVisibility());
		Gallery gallery = (Gallery) settings.findViewById(R.id.settings_gallery);

		// Avatar 1 is locked: the click shows the unlock panel and sets selectedAvatar to -2
		// instead of 1.
		gallery.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, settings.unlockLayout.getVisibility());
		assertEquals(settings.getString(R.string.unlock_in_exp_level_10), settings.unlockText.getText().toString());
		assertEquals(-2, settings.selectedAvatar);

		gallery.performItemClick(null, 0, 0);
		assertEquals(0, settings.selectedAvatar);

		// Once any Facebook token is set, avatar 20 becomes selectable and the avatar confirm
		// panel shows.
		app.fbAccessToken = "token";
		gallery.performItemClick(null, 20, 20);
		assertEquals(20, settings.selectedAvatar);
		assertEquals(View.VISIBLE, settings.avatarLayout.getVisibility());
	}

	@Test
	public void logoutAndGetChipsReportTheirResults() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.settings_logout_btn).performClick();
		assertEquals(140, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		// A new Settings is built because the first one has already finished.
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.settings_get_chips_btn).performClick();
		assertEquals(122, shadowOf(settings).getResultCode());
	}

	/** Opens Settings from the lobby as its button does. */
	private static Settings settings(Game game) {
		game.findViewById(R.id.Settings).performClick();
		// As in RankingTest, the started intent is turned into a live Settings by hand, so it
		// keeps the lobby's extras.
		return Robolectric.buildActivity(Settings.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/** Waits for Settings to close and hands its result to the lobby, as Android does. */
	private static void close(Game game, Settings settings) throws InterruptedException {
		// The result code is read only once Settings is finishing, after the wait.
		LobbyTest.waitUntil(settings::isFinishing);
		// getNextStartedActivityForResult consumes the lobby's pending request, so each close()
		// must match exactly one settings() call.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, shadowOf(settings).getResultCode(), null);
	}

	@Test
	public void nameAndAvatarAreSavedOnTheServerATakenNameIsRefusedAndTheDefaultNameComesBack() throws Exception {
		StandInServer.start();
		Account account = LobbyTest.newAccount();
		Game game = LobbyTest.lobby(account);
		LobbyTest.next(game);
		String first = account.name;
		// Replacing the first letter with "n" keeps the length but changes the name: for example,
		// "a123" becomes "n123".
		String name = "n" + account.name.substring(1);
		// Cleared after sign-in, so only the name and avatar requests below count toward the empty
		// result at the avatar step.
		StandInServer.CLEARTEXT.clear();
		Settings settings = settings(game);
		settings.nameInput.setText(name);
		settings.findViewById(R.id.settings_name_submit_btn).performClick();
		close(game, settings);
		// The lobby shows the new name only after the server answers, so the check waits for the
		// text.
		LobbyTest.waitUntil(() -> ((TextView) game.findViewById(R.id.profile_name)).getText().toString().equals(name));
		assertEquals(name, ((TextView) game.findViewById(R.id.profile_name)).getText().toString());
		assertEquals(name, account.name);

		settings = settings(game);
		settings.findViewById(R.id.settings_avatar_btn).performClick();
		((Gallery) settings.findViewById(R.id.settings_gallery)).performItemClick(null, 0, 0);
		settings.findViewById(R.id.settings_avatar_confirm_btn).performClick();
		close(game, settings);
		// Gallery position 0 is saved on the account as the picture "0".
		assertEquals("0", account.picture);
		// CLEARTEXT is checked here, so the taken-name and default-name steps below are outside
		// this check.
		assertEquals("[]", StandInServer.CLEARTEXT.toString());

		settings = settings(game);
		// The name of a freshly created account is already taken, so the server must refuse it.
		settings.nameInput.setText(LobbyTest.newAccount().name);
		settings.findViewById(R.id.settings_name_submit_btn).performClick();
		close(game, settings);
		// After the refusal the lobby stays open and account.name keeps the name set in the first
		// step.
		assertNull(LobbyTest.next(game));
		assertFalse(game.isFinishing());
		assertEquals(name, account.name);

		settings = settings(game);
		// The default button restores the name the account was created with, which is saved in
		// first.
		settings.findViewById(R.id.settings_name_default_btn).performClick();
		close(game, settings);
		LobbyTest.waitUntil(() -> ((TextView) game.findViewById(R.id.profile_name)).getText().toString().equals(first));
		assertEquals(first, ((TextView) game.findViewById(R.id.profile_name)).getText().toString());
		assertEquals(first, account.name);
	}
}
