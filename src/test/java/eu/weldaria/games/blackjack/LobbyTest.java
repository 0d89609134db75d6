/*
 * Drives the online lobby Game against the server started by StandInServer, each test with its own
 * newly created account. open sets the application's credentials as a sign-in would, clears the
 * seat and builds the activity. It then uses waitUntil to poll until the server's profile has set
 * a seat again. Most tests then call next once to drop the bonus screen started on the first visit
 * of the day, so later calls to next see only the screens their own clicks start.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import eu.weldaria.games.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.Account;
import standin.Accounts;
import standin.LoginService;
import standin.StandInServer;
import standin.TableService;

/**
 * The online lobby's jobs after a sign-in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {

	private GameApp app;

	private Account account;

	@Before
	public void signIn() throws Exception {
		StandInServer.start();
		app = (GameApp) RuntimeEnvironment.getApplication();
		// Each test gets a fresh account, so the daily bonus and friend lists start from a new
		// state.
		account = newAccount();
	}

	/** A new account with a fresh name of at most 7 characters, as the lobby shows it whole. */
	static Account newAccount() {
		Account account;
		// Accounts.create returns null when it fails; the empty loop retries with a new
		// clock-based name until it succeeds.
		while ((account = Accounts.create("u" + System.nanoTime() / 1000 % 100000, "pw", null)) == null) {
		}
		return account;
	}

	private Game lobby() throws InterruptedException {
		return lobby(account);
	}

	/** Opens the lobby as Login does after signing in, and waits for the profile the stand-in gives. */
	static Game lobby(Account account) throws InterruptedException {
		return open(account).get();
	}

	static ActivityController<Game> open(Account account) throws InterruptedException {
		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		// firstTimeWelcome is set as it is after a sign-in.
		app.firstTimeWelcome = true;
		app.mappAccessCode = account.accessCode;
		app.currentUserId = account.id;
		// Clearing the seat makes the wait below end only once the lobby has received a new
		// profile.
		app.setCurrentSeat(null);
		ActivityController<Game> lobby = Robolectric.buildActivity(Game.class).setup();
		waitUntil(() -> app.getCurrentSeat() != null);
		return lobby;
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper so posted
		// results apply; it does not fail on timeout, so the caller's assertions must.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String next(Activity screen) {
		// Consumes the returned intent, so the next call sees a later screen.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theProfilePanelAndTheDailyBonusOnceADay() throws Exception {
		account.level = 12;
		account.experience = 1800;
		Game game = lobby();
		assertEquals(account.name, text(game, R.id.profile_name));
		// Worked example: 10000 starting chips plus the 5000 daily bonus give 15000.
		assertEquals(Utils.formatNumber(15000), text(game, R.id.profile_score));
		// The level text carries a leading space.
		assertEquals(" 12", text(game, R.id.profile_level));
		assertEquals(game.getString(R.string._bronze_), text(game, R.id.profile_level_text));
		assertEquals(R.drawable.star_bronze, shadowOf(((ImageView) game.findViewById(R.id.stars_level)).getDrawable()).getCreatedFromResId());
		assertEquals(Utils.formatNumber(1800), text(game, R.id.profile_exp));
		assertTrue(((ViewGroup) game.findViewById(R.id.exp_bar_container)).getChildCount() > 2);
		assertEquals(Bonus.class.getName(), next(game));

		// A second lobby on the same day starts no bonus screen, and the score stays 15000.
		Game again = lobby();
		assertNull(next(again));
		assertEquals(Utils.formatNumber(15000), text(again, R.id.profile_score));
	}

	@Test
	public void aBonusAfterMissedDaysOpensBonus1000AndTheStoryIsPublished() throws Exception {
		// A bonus day three days back makes the lobby start Bonus1000 instead of Bonus, and the
		// account reaches 11000 chips.
		account.bonusDay = LocalDate.now().minusDays(3);
		account.facebookToken = "fb-" + account.name;
		app.fbAccessToken = account.facebookToken;
		Game game = lobby();
		assertEquals(Bonus1000.class.getName(), next(game));
		assertEquals(11000, account.chips);
		assertEquals(View.VISIBLE, game.publishContainer.getVisibility());
		game.publishFbButton.performClick();
		// Publishing is asynchronous, so the test waits until the server has recorded the story,
		// which it lists as "2".
		waitUntil(() -> !account.stories.isEmpty());
		assertEquals(Arrays.asList("2"), account.stories);
	}

	@Test
	public void theFacebookSignInAndItsStoryGoOverHttps() throws Exception {
		account.bonusDay = LocalDate.now().minusDays(3);
		account.facebookToken = "fb-" + account.name;
		app.fbAccessToken = account.facebookToken;
		// CLEARTEXT collects the plain-HTTP requests the server sees; it must still be empty after
		// the sign-in and the story.
		StandInServer.CLEARTEXT.clear();
		Game game = lobby();
		game.publishFbButton.performClick();
		waitUntil(() -> !account.stories.isEmpty());
		assertEquals("[]", StandInServer.CLEARTEXT.toString());
	}

	@Test
	public void aRequiredUpdateRefusesTablesTournamentsAndFriends() throws Exception {
		Account friend = newAccount();
		// Opening the friend's lobby signs the friend in on the server, and next drops the
		// friend's pending screen.
		next(lobby(friend));
		account.friends.add(friend.id);
		// An update value of 2 makes the update required: updateOptional is false and the dialog
		// shows no negative button.
		account.update = 2;
		Game game = lobby();
		next(game);
		assertFalse(game.updateOptional);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_),
				shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		// The friends panel is awaited first, so that the join click below has a friend to act on;
		// none of the three clicks may start a screen.
		waitUntil(() -> game.onlineFriendsContainer.getVisibility() == View.VISIBLE);
		game.findViewById(R.id.SubMenu).performClick();
		game.findViewById(R.id.PlayTour).performClick();
		game.joinFriendText.performClick();
		assertNull(next(game));
	}

	@Test
	public void friendsPanelPagesAndJoinsTheFriendsTable() throws Exception {
		Account seated = newAccount();
		// A new table with the friend in seat 1; its id and buy-ins are checked on the board
		// intent at the end.
		long tableId = TableService.addTable(2, 500, 10000);
		TableService.seat(tableId, 1, seated);
		Account other = newAccount();
		next(lobby(other));
		// Three friends: one seated at the table, one signed in but not seated, and one new
		// account that has never opened a lobby.
		account.friends.addAll(Arrays.asList(seated.id, other.id, newAccount().id));
		Game game = lobby();
		next(game);
		waitUntil(() -> game.onlineFriendsContainer.getVisibility() == View.VISIBLE);
		// The panel opens on the seated friend with a join label.
		assertEquals(game.getString(R.string.join_) + " " + seated.name, game.joinFriendText.getText().toString());
		assertEquals(View.VISIBLE, game.rightFriendsButton.getVisibility());
		game.rightFriendsButton.performClick();
		// One step right shows the other friend with a challenge label and hides the right button,
		// so the panel pages only these two friends.
		assertEquals(game.getString(R.string.challenge_) + " " + other.name, game.joinFriendText.getText().toString());
		assertEquals(View.INVISIBLE, game.rightFriendsButton.getVisibility());
		game.friendProfilePicture.performClick();
		// Challenging starts Tournaments with the friend's id as op_user_id.
		Intent tour = shadowOf(game).getNextStartedActivity();
		assertEquals(Tournaments.class.getName(), tour.getComponent().getClassName());
		assertEquals(other.id, tour.getLongExtra("op_user_id", 0));
		game.leftFriendsButton.performClick();
		game.joinFriendText.performClick();
		Intent join = shadowOf(game).getNextStartedActivity();
		// The join intent is handed to a real Tables activity, which must then start GameBoard for
		// the friend's table.
		Tables tables = Robolectric.buildActivity(Tables.class, join).setup().get();
		waitUntil(() -> shadowOf(tables).peekNextStartedActivity() != null);
		Intent board = shadowOf(tables).getNextStartedActivity();
		assertEquals(GameBoard.class.getName(), board.getComponent().getClassName());
		assertEquals(tableId, board.getLongExtra("id", 0));
		assertEquals(500, board.getIntExtra("minBuyIn", 0));
		assertEquals(10000, board.getIntExtra("maxBuyIn", 0));
		assertEquals(4, board.getIntExtra("seats", 0));
	}

	@Test
	public void checkingOffersAddsTheChipsTheServerReports() throws Exception {
		Game game = lobby();
		next(game);
		game.findViewById(R.id.EarnChipsViaOffers).performClick();
		assertEquals(View.VISIBLE, game.offerWallChipsContainer.getVisibility());
		game.findViewById(R.id.show_offers_button).performClick();
		// 3000 chips are credited under the account id; added to the 15000 held after the daily
		// bonus, the lobby should show 18000.
		LoginService.creditOffer("" + account.id, 3000);
		game.findViewById(R.id.check_offer_button).performClick();
		waitUntil(() -> text(game, R.id.profile_score).equals(Utils.formatNumber(18000)));
		assertEquals(Utils.formatNumber(18000), text(game, R.id.profile_score));
		assertEquals(18000, account.chips);
	}

	@Test
	public void logoutClearsTheSessionAndTheNextStartShowsLogin() throws Exception {
		ActivityController<Game> lobby = open(account);
		Game game = lobby.get();
		next(game);
		game.findViewById(R.id.Settings).performClick();
		next(game);
		// Result code 140 from Settings makes the lobby log out and finish.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, 140, null);
		waitUntil(game::isFinishing);
		lobby.destroy();
		// Destroying the lobby after the logout kills the process, and the session token is
		// cleared both from memory and from the mobilesocial-session preferences.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(app.mappAccessCode);
		assertNull(app.getSharedPreferences("mobilesocial-session", android.content.Context.MODE_PRIVATE).getString("mapp_access_token", null));
		com.facebook.android.Login login = Robolectric.buildActivity(com.facebook.android.Login.class).setup().get();
		// The login screen is given a short pause and an idle; with no session it must start
		// nothing.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(next(login));
	}

	@Test
	public void shareTheFacebookPageAndRatingStartTheirIntents() throws Exception {
		// Registers one ACTION_SEND text target, so the share chooser lists exactly that target at
		// position 0.
		Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain");
		android.content.pm.ResolveInfo target = new android.content.pm.ResolveInfo();
		target.activityInfo = new android.content.pm.ActivityInfo();
		target.activityInfo.packageName = "mail.example";
		target.activityInfo.name = "mail.example.Send";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
		Game game = lobby();
		next(game);
		game.findViewById(R.id.Share).performClick();
		ShareChooserDialog chooser = (ShareChooserDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.ListView) chooser.findViewById(R.id.chooser_list)).performItemClick(null, 0, 0);
		Intent shared = shadowOf(game).getNextStartedActivity();
		assertEquals("mail.example.Send", shared.getComponent().getClassName());
		// The shared text starts with the player's name followed by a space.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(account.name + " "));
		game.findViewById(R.id.fb_page_text).performClick();
		assertEquals("http://www.fanpage.example/cardclub", shadowOf(game).getNextStartedActivity().getDataString());
		game.findViewById(R.id.market_button).performClick();
		assertEquals("market://details?id=eu.weldaria.games.blackjack", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void helpPopupAndMoreHelpSteps() throws Exception {
		Game game = lobby();
		next(game);
		game.findViewById(R.id.help_img).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		game.findViewById(R.id.more_help).performClick();
		// The more-help steps appear in turn: step 1 first, then step 2 with step 1 gone.
		waitUntil(() -> game.moreHelpStep1.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, game.moreHelpStep1.getVisibility());
		waitUntil(() -> game.moreHelpStep2.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, game.moreHelpStep1.getVisibility());
		assertEquals(View.VISIBLE, game.moreHelpStep2.getVisibility());
	}

	@Test
	public void aHigherLevelAfterATableOpensNextLevelAlert() throws Exception {
		Game game = lobby();
		next(game);
		// The level is raised on the server and reloadPending is set, so the lobby reloads the
		// profile when the tables screen returns, even with RESULT_CANCELED.
		account.level = 3;
		app.reloadPending = true;
		game.findViewById(R.id.SubMenu).performClick();
		next(game);
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(NextLevelAlert.class.getName(), next(game));
		assertEquals(" 3", text(game, R.id.profile_level));
	}
}
