package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import eu.weldaria.games.blackjack2.Seat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GetChipsTest {

	private GameApp app;

	@Before
	public void setUp() {
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = "code";
		app.currentUserId = 7;
		app.setCurrentSeat(new Seat(7, "Ann", 1000, 5, "Ann", 1500));
	}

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

	/** Opens the checkout page and lets it redirect to the given end address. */
	private GetChips pay(String end) {
		GetChips chips = Robolectric.buildActivity(GetChips.class).setup().get();
		chips.findViewById(R.id.Paypal).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = find(dialog.getWindow().getDecorView());
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("pid=2&mapp_access_code=code"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, end);
		return chips;
	}

	@Test
	public void paidCheckoutAddsTheChipsAndGold() {
		pay("checkout://done");
		assertEquals(12000, app.getCurrentSeat().score);
		assertTrue(app.goldMember);
		assertTrue(app.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getBoolean("gold_member", false));
	}

	@Test
	public void expiredSessionSendsTheUserToLogin() {
		GetChips chips = pay("checkout://done?error_code=101");
		assertEquals(121, shadowOf(chips).getResultCode());
		assertTrue(chips.isFinishing());
		assertEquals(1000, app.getCurrentSeat().score);
	}
}
