package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The offline ranking against a local server standing in for games.example (the host name resolves
 * to this machine through the hosts file given to the test JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class RankingOffTest {

	private static final String RANKING = "{\"pl_0\":{\"rk\":\"1\",\"id\":\"3\",\"nm\":\"Ann\",\"sc\":\"250000\",\"lv\":\"30\",\"ex\":\"9000\"},"
			+ "\"pl_1\":{\"rk\":\"2\",\"id\":\"77\",\"nm\":\"Alice\",\"sc\":\"1000\",\"lv\":\"3\",\"ex\":\"100\"}}";

	private HttpServer server;
	/** Query and form body of each request, in order. */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private GameApp app;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/mobsocial/blackjackoff.xml", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				form.write(b);
			}
			requests.add(query + " " + form.toString("UTF-8"));
			byte[] body = (query.startsWith("cmd=ranking_sub") ? "200|77" : RANKING).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.getOfflineProfile().score = 1000;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void waitForRequests(RankingOff ranking, int count) throws Exception {
		ListView list = (ListView) ranking.findViewById(R.id.ranking_list);
		for (int i = 0; i < 100 && (requests.size() < count || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewPlayerRegistersANameAndThenSeesTheRanking() throws Exception {
		app.getOfflineProfile().seatId = -1;
		RankingOff ranking = Robolectric.buildActivity(RankingOff.class).setup().get();
		assertEquals(View.VISIBLE, ranking.registerLayout.getVisibility());
		assertEquals(View.GONE, ranking.rankingLayout.getVisibility());

		ranking.usernameInput.setText("Alice");
		ranking.findViewById(R.id.username_submit).performClick();
		waitForRequests(ranking, 2);

		String register = requests.get(0);
		assertTrue(register, register.startsWith("cmd=ranking_sub&l=1"));
		assertTrue(register, register.contains("username=Alice"));
		assertTrue(register, register.contains("udid=device-1"));
		assertEquals(77, app.getOfflineProfile().seatId);
		assertEquals("Alice", app.getOfflineProfile().name);
		assertEquals(View.VISIBLE, ranking.rankingLayout.getVisibility());

		assertTrue(requests.get(1), requests.get(1).startsWith("cmd=ranking&me=1&rank_batch=20&rank_index=1&l=1"));
		ListView list = (ListView) ranking.findViewById(R.id.ranking_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Alice", ((TextView) row.findViewById(R.id.field1)).getText().toString());
	}

	@Test
	public void aNameOfThreeLettersIsRefused() throws Exception {
		app.getOfflineProfile().seatId = -1;
		RankingOff ranking = Robolectric.buildActivity(RankingOff.class).setup().get();
		ranking.usernameInput.setText("Al");
		ranking.findViewById(R.id.username_submit).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ranking.getString(R.string.username_must_be_between_4_and_20_characters_long),
				shadowOf(dialog).getMessage().toString());
		Thread.sleep(200);
		assertEquals(0, requests.size());
	}

	@Test
	public void pagesAskForTheNextBatchOfRanks() throws Exception {
		app.getOfflineProfile().seatId = 77;
		RankingOff ranking = Robolectric.buildActivity(RankingOff.class).setup().get();
		waitForRequests(ranking, 1);
		assertEquals(View.VISIBLE, ranking.rankingLayout.getVisibility());

		ranking.findViewById(R.id.ranking_next).performClick();
		for (int i = 0; i < 100 && requests.size() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(requests.get(1), requests.get(1).startsWith("cmd=ranking&rank_batch=20&rank_index=21&l=1"));
		assertTrue(requests.get(1), requests.get(1).contains("user_id=77"));

		ranking.findViewById(R.id.ranking_top).performClick();
		for (int i = 0; i < 100 && requests.size() < 3; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(requests.get(2), requests.get(2).startsWith("cmd=ranking&rank_batch=20&rank_index=1&l=1"));
	}
}
