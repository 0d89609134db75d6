/*
 * Checks that the splash screen, once built, opens Login after its delay and finishes itself.
 */
package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void splashOpensLoginWhenItsTimeIsUp() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = null;
		// Polls up to 100 times, sleeping 50 ms and draining the main looper each round, about 5
		// seconds in all. The sleep lets real time pass and the idle runs whatever has been posted
		// to the main thread.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).peekNextStartedActivity();
		}
		assertNotNull("Login was not opened", next);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
