package com.facebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import eu.weldaria.games.blackjack.Game;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ShowAlert;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * The mobile login and sign-up forms against a local HTTPS server standing in for login.example
 * (the host name resolves to this machine through the hosts file given to the test JVM).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MobileLoginTest {

	private HttpsServer server;
	private SSLSocketFactory defaultFactory;
	/** auth_type of each request -> its form fields, as the server got them. */
	private final Map<String, Map<String, String>> received = new ConcurrentHashMap<String, Map<String, String>>();
	private volatile String reply = "200|77|code-77";

	@Before
	public void startServer() throws Exception {
		char[] password = "testpass".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// Read from the source folder: the test resources are copied with filtering, which would
		// change a binary file.
		InputStream in = new FileInputStream("src/test/resources/login-example.p12");
		keys.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/mobsocial_http/mappLogin", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			String query = exchange.getRequestURI().getQuery();
			String authType = query.replaceAll(".*auth_type=(\\d+).*", "$1");
			received.put(authType, form);
			byte[] out = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	@After
	public void stopServer() {
		if (defaultFactory != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
		}
		if (server != null) {
			server.stop(0);
		}
	}

	private static void type(Login login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private static Intent waitForNextScreen(Login login) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(login).peekNextStartedActivity();
		}
		assertNotNull("no screen was opened", next);
		return next;
	}

	@Test
	public void mobileLoginKeepsTheAccessCodeAndOpensTheLobby() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_mb).performClick();
		type(login, R.id.username_login_form_edit, "alice");
		type(login, R.id.password_login_form_edit, "secret");
		login.findViewById(R.id.login_form_btn).performClick();

		Intent next = waitForNextScreen(login);
		assertEquals(Game.class.getName(), next.getComponent().getClassName());
		assertEquals("alice", received.get("4").get("username"));
		assertEquals("secret", received.get("4").get("password"));
		assertEquals("code-77", login.gameApp.mappAccessCode);
		assertEquals(77L, login.gameApp.currentUserId);
		assertEquals("code-77", RuntimeEnvironment.getApplication()
				.getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).getString("mapp_access_token", null));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aRefusedLoginShowsTheErrorAndStays() throws Exception {
		reply = "106";
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_mb).performClick();
		type(login, R.id.username_login_form_edit, "alice");
		type(login, R.id.password_login_form_edit, "wrong");
		login.findViewById(R.id.login_form_btn).performClick();

		Intent next = waitForNextScreen(login);
		assertEquals(ShowAlert.class.getName(), next.getComponent().getClassName());
		assertEquals(login.getString(R.string.CODE_WRONG_USERNAME_OR_PASS), next.getStringExtra("alert_message"));
		assertEquals(null, login.gameApp.mappAccessCode);
		assertFalse(login.isFinishing());
	}

	@Test
	public void signUpSendsTheFormAndOpensTheLobby() throws Exception {
		reply = "200|78|code-78";
		// As on Android 10 and later, the device id is refused; the device's Android id is sent.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_mb).performClick();
		login.findViewById(R.id.signup_btn).performClick();
		type(login, R.id.username_signup_form_edit, "bob");
		type(login, R.id.password_signup_form_edit, "pw1");
		type(login, R.id.password_confirm_signup_form_edit, "pw1");
		type(login, R.id.email_signup_form_edit, "bob@mail.example");
		login.findViewById(R.id.signup_form_btn).performClick();

		Intent next = waitForNextScreen(login);
		assertEquals(Game.class.getName(), next.getComponent().getClassName());
		Map<String, String> form = received.get("5");
		assertEquals("bob", form.get("username"));
		assertEquals("bob@mail.example", form.get("email"));
		assertEquals("device-1", form.get("udid"));
		assertEquals("code-78", login.gameApp.mappAccessCode);
	}

	@Test
	public void signUpWithPasswordsThatDifferSendsNothing() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_mb).performClick();
		login.findViewById(R.id.signup_btn).performClick();
		type(login, R.id.username_signup_form_edit, "bob");
		type(login, R.id.password_signup_form_edit, "pw1");
		type(login, R.id.password_confirm_signup_form_edit, "pw2");
		login.findViewById(R.id.signup_form_btn).performClick();

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ShowAlert.class.getName(), next.getComponent().getClassName());
		assertEquals(login.getString(R.string.passwords_do_not_match), next.getStringExtra("alert_message"));
		Thread.sleep(200);
		assertTrue(received.isEmpty());
	}
}
