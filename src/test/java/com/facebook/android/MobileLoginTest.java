/*
 * Drives the Login screen under Robolectric against the server that StandInServer.start() runs:
 * each test fills a form, clicks its button and waits for the next started intent. When that
 * intent opens Game, the test builds Game from it and checks the session state. That state is the
 * profile fields Game shows, the access code and user id in GameApp, and the "mapp_access_token"
 * entry in the "mobilesocial-session" preferences. The helpers only submit forms, and
 * waitForNextScreen or lobby then polls the main looper until the result arrives.
 */
package com.facebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import eu.weldaria.games.blackjack.Bonus;
import eu.weldaria.games.blackjack.Game;
import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ShowAlert;
import eu.weldaria.games.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Account;
import standin.Accounts;
import standin.StandInServer;

/**
 * The login jobs against the stand-in server: sign-up, login, a forgotten password, Facebook and a saved session.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

	/** Names longer than 7 characters show shortened in the lobby. */
	private final String name = "u" + System.nanoTime() / 1000 % 100000;

	@Before
	public void startServer() throws Exception {
		// Runs before every test, so each test can assume the server is up before any request is
		// sent.
		StandInServer.start();
		// The device id is fixed here because sign-up stores it on the account, and the first test
		// expects "device-1" as the account's udid.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	/**
	 * Throws ClassCastException if the id names a view that is not an EditText.
	 */
	private static void type(Login login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/**
	 * Polls at most 200 times at 50 ms, about 10 s, and fails the test if nothing was started by
	 * then.
	 */
	private static Intent waitForNextScreen(android.app.Activity screen) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			// Idling the main looper runs the callbacks posted by the network reply, which is
			// where Login starts the next activity.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the intent, so each call sees only activities
			// started after the one already returned.
			next = shadowOf(screen).getNextStartedActivity();
		}
		assertNotNull("no screen was opened", next);
		return next;
	}

	/**
	 * Opens the mobile login form through login_mb, fills it and submits it without waiting;
	 * callers wait for the reply.
	 */
	private static Login loginForm(String user, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_mb).performClick();
		type(login, R.id.username_login_form_edit, user);
		type(login, R.id.password_login_form_edit, password);
		login.findViewById(R.id.login_form_btn).performClick();
		return login;
	}

	private static Login signUp(String user, String password, String email) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_mb).performClick();
		login.findViewById(R.id.signup_btn).performClick();
		type(login, R.id.username_signup_form_edit, user);
		type(login, R.id.password_signup_form_edit, password);
		// The confirm field gets the same password, so the client's own mismatch check passes and
		// the request reaches the server.
		type(login, R.id.password_confirm_signup_form_edit, password);
		type(login, R.id.email_signup_form_edit, email);
		login.findViewById(R.id.signup_form_btn).performClick();
		return login;
	}

	/** Opens the lobby as Login does and waits for the profile the server gives for the session. */
	private static Game lobby(Intent intent) throws InterruptedException {
		// Fails early if Login opened anything other than the lobby, for example an alert.
		assertEquals(Game.class.getName(), intent.getComponent().getClassName());
		// Clearing the seat first makes the wait below end only when this Game's profile load sets
		// it, not because of a seat left over from an earlier screen.
		app().setCurrentSeat(null);
		Game game = Robolectric.buildActivity(Game.class, intent).setup().get();
		// Game finishing also ends the wait, which covers a session that the server refuses.
		waitUntil(() -> app().getCurrentSeat() != null || game.isFinishing());
		return game;
	}

	/**
	 * Waits the same 10 s or so as waitForNextScreen but asserts nothing, so callers must check
	 * the outcome themselves.
	 */
	private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static GameApp app() {
		return (GameApp) RuntimeEnvironment.getApplication();
	}

	private static String text(Game game, int id) {
		return ((android.widget.TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void signUpThenLogInShowsTheAccountInTheLobby() throws Exception {
		Login login = signUp(name, "pw1", name + "@mail.example");
		Game game = lobby(waitForNextScreen(login));
		Account account = Accounts.byName(name);
		// Ties the account to the device id set in startServer.
		assertEquals("device-1", account.udid);
		assertEquals(account.accessCode, app().mappAccessCode);
		assertEquals(name, text(game, R.id.profile_name));
		// The first lobby after sign-up opens the Bonus screen.
		assertEquals(Bonus.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// The server-side account is changed directly, so the second login must show these new
		// values, which proves the profile is fetched again.
		account.chips = 23456;
		account.level = 4;
		// Clearing the saved session makes Login show its form instead of reopening the last
		// session.
		RuntimeEnvironment.getApplication().getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).edit().clear().commit();
		Game again = lobby(waitForNextScreen(loginForm(name, "pw1")));
		// The second lobby opens no Bonus screen.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(name, text(again, R.id.profile_name));
		assertEquals(Utils.formatNumber(23456), text(again, R.id.profile_score));
		// The level is shown with a leading space, so 4 reads " 4".
		assertEquals(" 4", text(again, R.id.profile_level));
	}

	@Test
	public void refusedFormsShowTheServersAnswerAndStay() throws Exception {
		Accounts.create(name, "secret", name + "@mail.example");
		Login login = loginForm(name, "wrong");
		Intent next = waitForNextScreen(login);
		assertEquals(ShowAlert.class.getName(), next.getComponent().getClassName());
		assertEquals(login.getString(R.string.CODE_WRONG_USERNAME_OR_PASS), next.getStringExtra("alert_message"));
		// A refused login leaves the app without an access code and keeps the Login screen open.
		assertNull(login.gameApp.mappAccessCode);
		assertFalse(login.isFinishing());

		login = loginForm(name, "");
		// An empty password gets the missing-fields alert.
		assertEquals(login.getString(R.string.MISSINGFIELDS), waitForNextScreen(login).getStringExtra("alert_message"));

		// Both an upper-case copy of the name and the name with "|x" appended must come back as
		// taken.
		for (String taken : new String[] {name.toUpperCase(), name + "|x"}) {
			login = signUp(taken, "pw", "other-" + name + "@mail.example");
			assertEquals("This user name is taken", waitForNextScreen(login).getStringExtra("alert_message"));
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void signUpWithPasswordsThatDifferSendsNothing() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_mb).performClick();
		login.findViewById(R.id.signup_btn).performClick();
		type(login, R.id.username_signup_form_edit, name);
		type(login, R.id.password_signup_form_edit, "pw1");
		type(login, R.id.password_confirm_signup_form_edit, "pw2");
		type(login, R.id.email_signup_form_edit, name + "@mail.example");
		login.findViewById(R.id.signup_form_btn).performClick();
		assertEquals(login.getString(R.string.passwords_do_not_match), waitForNextScreen(login).getStringExtra("alert_message"));
		// Gives any request that might have been sent 200 ms to reach the server before checking
		// that no account exists.
		Thread.sleep(200);
		assertNull(Accounts.byName(name));
	}

	@Test
	public void forgottenPasswordShowsTheServersAnswer() throws Exception {
		Accounts.create(name, "secret", name + "@mail.example");
		// Each row pairs the e-mail typed with the alert expected: a known address, an unknown
		// one, and an empty field.
		String[][] answers = {{name + "@mail.example", "Your password was sent to " + name + "@mail.example"},
				{"nobody-" + name + "@mail.example", "No account uses the e-mail nobody-" + name + "@mail.example"},
				{"", "Please enter the e-mail of your account"}};
		for (String[] answer : answers) {
			Login login = Robolectric.buildActivity(Login.class).setup().get();
			login.findViewById(R.id.login_mb).performClick();
			login.findViewById(R.id.forgot_btn).performClick();
			type(login, R.id.email_forgot_form_edit, answer[0]);
			login.findViewById(R.id.forgot_form_btn).performClick();
			assertEquals(answer[1], waitForNextScreen(login).getStringExtra("alert_message"));
		}
	}

	/** A mobile player holds the name the next Facebook account would be given: two new ones get free names. */
	@Test
	public void facebookSignInOpensTheLobbyWithTheTokensAccount() throws Exception {
		// The size is read before the create call, so the name is taken from the account count at
		// that moment plus two.
		Accounts.create("Player" + (Accounts.all().size() + 2), "pw", null);
		for (int i = 0; i < 2; i++) {
			ae.a(app());
			Login login = Robolectric.buildActivity(Login.class).setup().get();
			login.findViewById(R.id.login_fb).performClick();
			Game game = lobby(waitForNextScreen(login));
			// The token the app holds after sign-in must map to an account on the server, and that
			// account's id becomes the current user.
			Account account = Accounts.byFacebookToken(login.gameApp.fbAccessToken);
			assertNotNull(account);
			assertEquals(account.id, app().currentUserId);
			// Facebook names are shown through Utils.truncateName.
			assertEquals(Utils.truncateName(account.name), text(game, R.id.profile_name));
			assertEquals(Bonus.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aSavedSessionOpensTheLobbyAndAForgottenOneIsCleared() throws Exception {
		Account account = Accounts.create(name, "secret", null);
		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		// With a saved token, Login skips its form and opens the lobby without any click.
		app.getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).edit().putString("mapp_access_token", account.accessCode).commit();
		Game game = lobby(waitForNextScreen(Robolectric.buildActivity(Login.class).setup().get()));
		assertEquals(name, text(game, R.id.profile_name));
		assertEquals(account.id, app.currentUserId);

		// Changing the server's code makes the saved token unknown to the server.
		account.accessCode = "forgotten";
		// Game is opened directly, as a restart with a kept session would open it.
		Game refused = lobby(new Intent(app, Game.class));
		waitUntil(refused::isFinishing);
		assertTrue(refused.isFinishing());
		// A refused session clears the access code, sets the user id to -1 and removes the saved
		// token.
		assertNull(app.mappAccessCode);
		assertEquals(-1, app.currentUserId);
		assertNull(app.getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).getString("mapp_access_token", null));
	}
}
