/*
 * Tests buying chips on GetChips for a new server account whose seat starts at 10000 chips.
 * checkout opens the checkout dialog and fetches the page its WebView loaded. It then pulls the
 * redirect target out of the HTML and hands it to the page's WebViewClient, as if the browser had
 * followed it. Each answer reaches the user through a started screen whose message alert reads.
 * The bill path is driven through the paid flag of z instead of a page.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fortumo.android.z;

import java.net.URL;

import eu.weldaria.games.blackjack2.Seat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Account;
import standin.Accounts;
import standin.StandInServer;

/**
 * Buying chips: the carrier bill through the billing stand-in and the checkout page of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GetChipsTest {

	private GameApp app;

	private Account account;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// A name made from the clock, so each run creates a new account; setUp then copies its
		// credentials and chips into the application's seat.
		account = Accounts.create("u" + System.nanoTime() / 1000 % 100000, "pw", null);
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = account.accessCode;
		app.currentUserId = account.id;
		// The seat mirrors the account's chips, so tests can compare the seat's score with
		// account.chips.
		app.setCurrentSeat(new Seat(account.id, account.name, account.chips, 0, account.name, 0));
	}

	/**
	 * Walks the view tree depth-first and returns the first WebView found, or null if there is
	 * none.
	 */
	private static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** Opens the checkout page and follows its redirect as the page's browser would. */
	private GetChips checkout() throws Exception {
		GetChips chips = Robolectric.buildActivity(GetChips.class).setup().get();
		chips.findViewById(R.id.Paypal).performClick();
		WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Reads the body of the URL the WebView last loaded straight from the server.
		String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes());
		// Takes the text between "url=" and the next double quote; for example, url=abc" yields
		// abc.
		String end = html.substring(html.indexOf("url=") + 4, html.indexOf('"', html.indexOf("url=")));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, end);
		return chips;
	}

	private String alert() {
		// Reads the alert from the application's started-activity queue and consumes it, so each
		// call returns the next alert.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("alert_message");
	}

	@Test
	public void unpaidCheckoutAndBillShowTheirAnswers() throws Exception {
		GetChips chips = checkout();
		// An unpaid checkout gives the generic error and an unpaid bill gives a "No payment was
		// made" message, while chips and gold stay unchanged.
		assertEquals(chips.getString(R.string.an_error_has_occured_please_try_again_later), alert());
		chips.findViewById(R.id.Fortumo_Option).performClick();
		assertTrue(alert().startsWith("No payment was made"));
		assertEquals(10000, app.getCurrentSeat().score);
		assertEquals(10000, account.chips);
		assertFalse(app.goldMember);
	}

	@Test
	public void paidCheckoutAddsTheChipsAndGold() throws Exception {
		account.checkoutPaid = true;
		checkout();
		// Worked example: 10000 starting chips plus 11000 from the paid checkout give 21000, on
		// both the seat and the account.
		assertEquals(21000, app.getCurrentSeat().score);
		assertEquals(21000, account.chips);
		assertTrue(account.gold);
		assertTrue(app.goldMember);
		// Gold membership is also persisted in the game_settings preferences.
		assertTrue(app.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getBoolean("gold_member", false));
	}

	@Test
	public void paidBillAddsTheChipsAndGold() {
		GetChips chips = Robolectric.buildActivity(GetChips.class).setup().get();
		z.paid = true;
		chips.findViewById(R.id.Fortumo_Option).performClick();
		// The paid bill adds 10000, so 10000 becomes 20000.
		assertEquals(20000, app.getCurrentSeat().score);
		assertTrue(app.goldMember);
	}

	@Test
	public void expiredSessionSendsTheUserToLogin() throws Exception {
		app.mappAccessCode = "expired";
		GetChips chips = checkout();
		// With the "expired" access code the screen finishes with result code 121 and adds no
		// chips.
		assertEquals(121, shadowOf(chips).getResultCode());
		assertTrue(chips.isFinishing());
		assertEquals(10000, app.getCurrentSeat().score);
	}

	@Test
	public void aKeyOtherThanBackLeavesTheScreenOpen() {
		GetChips chips = Robolectric.buildActivity(GetChips.class).setup().get();
		chips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(chips.isFinishing());
	}
}
