/*
 * Shows the online ranking as a list, plus a profile popup for a tapped row. onCreate wires the
 * popup views and the tab and paging buttons to listeners, starts an ImageLoaderThread and binds
 * RankingAdapter to the rows list, which handleResult refills from a JSON reply. Tapping a row
 * starts a RankingUserProfileTask, which stores the user id in selectedUserId and fills the popup
 * fields; the add and remove friend buttons send that id again. onDestroy stops the loader thread.
 */
package eu.weldaria.games.blackjack;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;

import java.util.ArrayList;

// #GO online ranking screen, opened with the first reply in extra "txt"
public class Ranking extends ListActivity {

	// sort modes
	static int MODE_BY_EXP = 1;

	// tabs: everybody or friends only
	static int MODE_ALL = 0;
	static int MODE_FRIENDS = 1;

	// profile actions sent with the profile request
	static int addFriendAction = 1;
	/**
	 * These values go to RankingUserProfileTask as its mode; a plain row tap passes -1 instead.
	 */
	static int removeFriendAction = 0;

	GameApp gameApp;

	int mode = MODE_ALL;

	int sortMode = 0;

	/**
	 * Tab clicks reset this to 1 and set mode before their loader runs.
	 */
	int page = 1;

	int batch = 20;

	RankingAdapter adapter;

	/**
	 * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
	 */
	private ArrayList rows;

	ImageLoaderThread loader;

	final Handler handler = new RankingHandler(this);

	/**
	 * Each RankingUserProfileTask constructor writes this; the add and remove friend runnables
	 * read it to repeat the request for the same user.
	 */
	long selectedUserId;

	View profileContainer;

	ImageView avatarView;

	ImageView premiumBadge;

	TextView nameView;

	TextView chipsView;

	TextView expView;

	TextView winsView;

	TextView losesView;

	Button addFriendButton;

	Button removeFriendButton;

	/**
	 * Shows a ranking reply (see RankingEntry.readRows), one row per "pl_" key.
	 */
	void handleResult(String result) {
		// Because the list is cleared first, a reply that is not JSON leaves it empty, and one
		// that breaks partway keeps the rows read before the failure.
		rows.clear();
		try {
			RankingEntry.readRows(result, rows);
		} catch (JSONException e) {
			Log.e("ERROR", "exception:" + e);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes rows directly, so the adapter must show rows in this list's order.
		new RankingUserProfileTask(this, ((RankingEntry) rows.get(position)).userId, this).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameApp = (GameApp) getApplication();
		setContentView(R.layout.ranking);

		// #GO profile popup
		profileContainer = findViewById(R.id.ranking_profile_container);
		avatarView = (ImageView) findViewById(R.id.user_profile_picture);
		premiumBadge = (ImageView) findViewById(R.id.profile_gold_picture);
		nameView = (TextView) findViewById(R.id.profile_name);
		chipsView = (TextView) findViewById(R.id.profile_chips);
		expView = (TextView) findViewById(R.id.profile_exp);
		winsView = (TextView) findViewById(R.id.wins);
		losesView = (TextView) findViewById(R.id.loses);
		addFriendButton = (Button) findViewById(R.id.add_friend);
		removeFriendButton = (Button) findViewById(R.id.remove_friend);
		addFriendButton.setOnClickListener(new RankingAddFriendClickListener(this));
		removeFriendButton.setOnClickListener(new RankingRemoveFriendClickListener(this));
		findViewById(R.id.profile_close).setOnClickListener(new RankingHideClickListener(this));

		// #GO tabs and paging
		findViewById(R.id.ranking_tab_all).setOnClickListener(new RankingTabAllClickListener(this));
		findViewById(R.id.ranking_tab_friends).setOnClickListener(new RankingTabFriendsClickListener(this));
		findViewById(R.id.ranking_prev).setOnClickListener(new RankingPagePrevClickListener(this));
		findViewById(R.id.ranking_next).setOnClickListener(new RankingPageNextClickListener(this));

		// #GO list and its images
		loader = new ImageLoaderThread(this, handler,
				getResources().getDrawable(R.drawable.pic_ranking),
				(long) (50 * getResources().getDisplayMetrics().density));
		// The image size is 50 dp in pixels, e.g. 75 at density 1.5; the thread runs until
		// onDestroy.
		loader.start();
		rows = new ArrayList();
		adapter = new RankingAdapter(this, this, rows);
		setListAdapter(adapter);

		// Without "txt" no request is made here, and the list stays empty until a tab or page
		// button loads one.
		String txt = getIntent().getStringExtra("txt");
		if (txt != null) {
			handleResult(txt);
		}
	}

	@Override
	protected void onDestroy() {
		// loader is set partway through onCreate, so it can still be null here.
		if (loader != null) {
			loader.destroy();
		}
		super.onDestroy();
	}
}
