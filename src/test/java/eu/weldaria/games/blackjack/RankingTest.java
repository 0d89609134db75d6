package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	private static final String REPLY = "{\"general\":{},"
			+ "\"pl_0\":{\"rk\":\"1\",\"id\":\"11\",\"nm\":\"Ann\",\"sc\":\"250000\",\"lv\":\"30\",\"ex\":\"9000\",\"tw\":\"2\",\"gd\":\"1\"},"
			+ "\"pl_1\":{\"rk\":\"2\",\"id\":\"12\",\"nm\":\"Bob\",\"sc\":\"1000\",\"lv\":\"3\",\"ex\":\"100\",\"tw\":\"0\",\"gd\":\"0\"}}";

	private Ranking open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ranking.class).putExtra("txt", REPLY);
		return Robolectric.buildActivity(Ranking.class, intent).setup().get();
	}

	@Test
	public void firstReplyIsListed() {
		Ranking ranking = open();
		assertEquals(2, ranking.getListAdapter().getCount());
		View row = ranking.adapter.getView(0, null, null);
		assertEquals("1", ((TextView) row.findViewById(R.id.field0)).getText().toString());
		assertEquals("Ann", ((TextView) row.findViewById(R.id.field1)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.field4)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.profile_gold_picture).getVisibility());
	}

	@Test
	public void profilePopupShowsAndHides() {
		Ranking ranking = open();
		Vector info = new Vector();
		String[] parts = { "OK", "Bob", "", "", "4", "1000", "100", "6", "", "0", "0" };
		for (String p : parts) {
			info.addElement(p);
		}
		new UserProfileTask3(ranking, 12, ranking).onPostExecute(info);
		assertEquals(12, ranking.selectedUserId);
		assertEquals(View.VISIBLE, ranking.profileContainer.getVisibility());
		assertEquals("Bob", ranking.nameView.getText().toString());
		assertEquals(View.VISIBLE, ranking.challengeButton.getVisibility());

		ranking.findViewById(R.id.profile_close).performClick();
		assertEquals(View.INVISIBLE, ranking.profileContainer.getVisibility());
	}
}
