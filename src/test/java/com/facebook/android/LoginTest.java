/*
 * Robolectric tests of Login navigation: the offline button, the back key on the home and mobile
 * panels, and resuming a saved mobile session. Each test builds a fresh activity through setup,
 * then checks the next started activity, isFinishing, restartOnExit or container visibility.
 */
package com.facebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import eu.weldaria.games.blackjack.Game;
import eu.weldaria.games.blackjack.GameOff;
import eu.weldaria.games.blackjack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void offlineButtonOpensTheOfflineLobby() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.offline_button).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(GameOff.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Leaving for the offline lobby does not set restartOnExit, unlike the confirmed back
		// exit.
		assertFalse(login.restartOnExit);
	}

	@Test
	public void backOnTheHomePanelAsksBeforeLeaving() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs queued dialog work before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());

		// A second back press opens a new dialog; its positive button must finish the activity and
		// set restartOnExit.
		login.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		assertTrue(login.restartOnExit);
	}

	@Test
	public void backOnAMobilePanelReturnsHomeWithoutAsking() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// login_mb opens the mobile panel and signup_btn switches it to the signup container.
		login.findViewById(R.id.login_mb).performClick();
		login.findViewById(R.id.signup_btn).performClick();
		assertEquals(View.VISIBLE, login.mobileSignupContainer.getVisibility());
		assertEquals(View.GONE, login.mobileLoginContainer.getVisibility());

		login.onBackPressed();
		// A null latest dialog shows back on a mobile panel skipped the confirmation.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.VISIBLE, login.buttonsContainer.getVisibility());
		assertEquals(View.GONE, login.mobileContainer.getVisibility());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aSavedMobileSessionGoesStraightToTheLobbyWithItsCode() {
		// The token is committed before the activity is built so its startup finds the saved
		// session.
		RuntimeEnvironment.getApplication().getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE)
				.edit().putString("mapp_access_token", "saved-code").commit();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Game reads the code from this one field; under another name it would send the user back.
		assertEquals("saved-code", login.gameApp.mappAccessCode);
		assertEquals(Game.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
