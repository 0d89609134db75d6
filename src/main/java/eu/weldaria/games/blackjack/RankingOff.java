package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Offline ranking, started from GameOff with request code 4. An offline user without a ranking id
 * first registers a user name; then the ranking is shown around the user (mode 1 request) and paged
 * by rankBatch rows (mode 2 requests).
 */
public class RankingOff extends Activity {

	public static int MODE_DEFAULT = 0;
	/** Handler commands */
	public static int CMD_RELOAD = 1;
	public static int CMD_USERNAME_TAKEN = 2;
	public static int CMD_INVALID_TRANSACTION = 3;

	GameApp gameApp;
	String udid;
	int rankBatch = 20;
	/** Page shown, from 1; the page request asks from rank (page - 1) * rankBatch + 1. */
	int page = 1;
	int mode = MODE_DEFAULT;
	final Handler handler = new RankingMessageHandler(this);
	View registerLayout, rankingLayout;
	EditText usernameInput;
	private ListView rankingList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		gameApp = (GameApp) getApplication();
		setContentView(R.layout.ranking_off);
		// The same device id as Login's.
		try {
			udid = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}
		if (udid == null)
			udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		registerLayout = findViewById(R.id.register_layout);
		rankingLayout = findViewById(R.id.ranking_layout);
		usernameInput = (EditText) findViewById(R.id.username_input);
		rankingList = (ListView) findViewById(R.id.ranking_list);

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findViewById(R.id.username_submit).setOnClickListener(new UsernameSubmitListener(this, inputManager));
		findViewById(R.id.ranking_prev).setOnClickListener(new PageDecrementListener(this));
		findViewById(R.id.ranking_next).setOnClickListener(new PageIncrementListener(this));
		findViewById(R.id.ranking_top).setOnClickListener(new ResetPageListener(this));

		// A registered user sees the ranking at once; others get the register form.
		if (gameApp.getOfflineProfile().seatId != -1) {
			rankingLayout.setVisibility(View.VISIBLE);
			runOnUiThread(new RankingReloader(this));
		} else {
			registerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the list from a ranking reply, in the online ranking's form (see
	 * RankingEntry.readRows). A reply that is not JSON leaves the list as it was.
	 */
	final void showRanking(String response) {
		ArrayList<RankingEntry> entries = new ArrayList<RankingEntry>();
		try {
			RankingEntry.readRows(response, entries);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		rankingList.setAdapter(new RankingOffAdapter(this, this, entries));
	}
}
