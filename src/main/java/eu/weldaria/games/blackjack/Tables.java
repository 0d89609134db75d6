package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.utils.Utils;

/**
 * Screen listing the tables of a zone. TableListTask fetches the list and fillTables reads it; a
 * chosen table opens GameBoard. The zones sit on a side panel that slides in and out. Results
 * from GameBoard that concern the lobby (121 login, 122 get chips, 148 upgrade, 152 offer wall)
 * are passed on to Game.
 */
public class Tables extends ListActivity {

	/**
	 * Lowest user level of each zone 1 to 5, the same tiers as the level stars.
	 */
	static final int[] ZONE_LEVELS = { 0, 10, 28, 118, 298 };

	GameApp app;

	ListAdapter adapter;

	/** The tables shown, in the order of the last sort. */
	List tableList = new ArrayList();

	/** Sort directions: players (playersSort), stake (stakeSort) and table id (tableIdSort). */
	int playersSort = 0;
	int stakeSort = 0;
	int tableIdSort = 0;

	/** The zone shown, 1 to 5. */
	int currentZone = 1;

	/** The id of a friend's table to open once the list has come, or null. */
	String friendTable;

	View tablesLayout, loadingLayout;

	View slidePanel, hiddenPanel, zone3Button;

	Drawable panelTab;

	final Handler panelHandler = new Handler();

	Runnable hideRunnable;

	Handler handler;

	private TextView onlineUsersText;

	private final View.OnClickListener zoneListener = new View.OnClickListener() {
		public void onClick(View view) {
			selectZone(((Integer) view.getTag()).intValue());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.tables);

		app = (GameApp) getApplication();

		handler = new TablesMessageHandler(this);

		// Without any session the lobby is told to log in again (121).
		if (app.mappAccessCode == null && app.fbAccessToken == null) {
			post("121");
			return;
		}

		tablesLayout = findViewById(R.id.tables_layout);
		loadingLayout = findViewById(R.id.loading_layout);
		onlineUsersText = (TextView) findViewById(R.id.online_tables_users);
		slidePanel = findViewById(R.id.slide_panel);
		hiddenPanel = findViewById(R.id.hidden_panel);
		panelTab = getResources().getDrawable(R.drawable.slide_panel_tab);

		findViewById(R.id.sort_players).setOnClickListener(new SortByPlayersListener(this));
		findViewById(R.id.sort_stake).setOnClickListener(new SortByStakeListener(this));
		findViewById(R.id.sort_table).setOnClickListener(new SortByTableIdListener(this));
		findViewById(R.id.get_chips_btn).setOnClickListener(new TablesGetChipsListener(this));
		findViewById(R.id.earn_chips_btn).setOnClickListener(new TablesEarnChipsListener(this));
		hiddenPanel.setOnClickListener(new SlideInPanelListener(this));
		findViewById(R.id.slide_panel_close).setOnClickListener(new SlideOutPanelListener(this));
		findViewById(R.id.slide_panel_title).setOnClickListener(new SlideOutPanelListener2(this));

		int[] zoneIds = { R.id.zone1, R.id.zone2, R.id.zone3, R.id.zone4, R.id.zone5 };
		for (int i = 0; i < zoneIds.length; i++) {
			View zone = findViewById(zoneIds[i]);
			zone.setTag(Integer.valueOf(i + 1));
			zone.setOnClickListener(zoneListener);
		}
		zone3Button = findViewById(R.id.zone3);

		adapter = new TablesAdapter(this, tableList);
		setListAdapter(adapter);

		// Opened from a friend's seat in the lobby: that table's zone is listed and its row
		// opened once the list has come.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("id")) {
			currentZone = extras.getInt("zone", 1);
			friendTable = "" + extras.getInt("id");
		}
		load(currentZone);
	}

	/**
	 * Reads the list reply: records split on '|', "q=N" gives the players online, every other
	 * record is "id,minBuyIn,maxBuyIn,seatsPlaying,seats". A record that does not parse is
	 * skipped.
	 */
	final void fillTables(String response) {
		tableList.clear();
		Vector records = Utils.splitString(response == null ? "" : response, "|");
		for (int i = 0; i < records.size(); i++) {
			String record = (String) records.elementAt(i);
			if (record.length() > 1 && record.charAt(0) == 'q') {
				onlineUsersText.setText(getString(R.string.online_in_tables) + " " + record.substring(2));
			}
			else if (record.length() > 1) {
				try {
					Vector f = Utils.splitString(record, ",");
					tableList.add(new Table(Long.parseLong((String) f.elementAt(0)),
							Integer.parseInt((String) f.elementAt(1)), Integer.parseInt((String) f.elementAt(2)),
							Integer.parseInt((String) f.elementAt(3)), Integer.parseInt((String) f.elementAt(4))));
				} catch (Exception e) {
				}
			}
		}
		if (response != null && tableList.isEmpty()) {
			alert(R.string.no_tables_found_in_this_zone, 6);
		}
		openRow(friendTable);
		friendTable = null;
		post("112");
	}

	/**
	 * Redraws the list after a load or a sort.
	 */
	final void refresh(View view) {
		((TablesAdapter) adapter).notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Table table = (Table) tableList.get(position);
		Seat user = app.getCurrentSeat();
		if (table.type >= table.seatTotal) {
			alert(R.string.this_table_is_full, 7);
		}
		else if (user != null && user.score < table.minBet) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(getString(R.string.not_enough_chips));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.get_chips), new TablesGetChipsDialogListener(this));
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.earn_free_chips), new TablesEarnChipsDialogListener(this));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new TablesAlertDismissListener(this, dialog));
			dialog.show();
		}
		else {
			openTable(table);
		}
	}

	/**
	 * Opens the board of a table with the extras GameBoard reads.
	 */
	final void openTable(Table table) {
		app.tableId = "" + table.tableId;
		Intent intent = new Intent(this, GameBoard.class);
		intent.putExtra("id", table.tableId);
		intent.putExtra("minBuyIn", table.minBet);
		intent.putExtra("maxBuyIn", table.maxBet);
		intent.putExtra("seatsPlaying", table.type);
		intent.putExtra("seats", table.seatTotal);
		startActivityForResult(intent, 1);
	}

	/**
	 * Opens the board of the listed table with this id, if it is listed.
	 */
	final void openRow(String tableId) {
		for (int i = 0; i < tableList.size(); i++) {
			Table table = (Table) tableList.get(i);
			if (("" + table.tableId).equals(tableId)) {
				openTable(table);
			}
		}
	}

	/**
	 * Zones above the user's level tier only show a notice.
	 */
	final void selectZone(int zone) {
		Seat user = app.getCurrentSeat();
		if (user != null && user.level < ZONE_LEVELS[zone - 1]) {
			alert(R.string.reach_a_higher_level_to_play_in_this_zone, zone);
			return;
		}
		currentZone = zone;
		load(zone);
	}

	private void load(int zone) {
		Runnable[] runners = { new LoadZone1Runnable(this), new LoadZone2Runnable(this),
				new LoadZone3Runnable(this), new LoadZone4Runnable(this), new LoadZone5Runnable(this) };
		runOnUiThread(runners[zone - 1]);
	}

	/**
	 * An OK-only notice; kind picks its dismiss listener (zones 2 to 5, empty zone 6, table
	 * full 7).
	 */
	private void alert(int message, int kind) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage(getString(message));
		DialogInterface.OnClickListener dismiss;
		if (kind == 2) dismiss = new AlertDismissListener3(this, dialog);
		else if (kind == 3) dismiss = new DialogDismissListener(this, dialog);
		else if (kind == 4) dismiss = new DialogDismissListener2(this, dialog);
		else if (kind == 5) dismiss = new TablesDialogDismissListener(this, dialog);
		else if (kind == 6) dismiss = new TablesAlertDismissListener2(this, dialog);
		else dismiss = new TablesAlertDismissListener3(this, dialog);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dismiss);
		dialog.show();
	}

	private void post(String cmd) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("cmd", cmd);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 121, 122, 148 and 152 go on to the lobby; 158 (the board failed) opens the same table again;
	 * anything else reloads the zone quietly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 121 || resultCode == 122 || resultCode == 148 || resultCode == 152) {
			setResult(resultCode, new Intent());
			finish();
		}
		else if (resultCode == 158 && data != null) {
			openRow(data.getStringExtra("table_id"));
		}
		else {
			setListAdapter(adapter);
			runOnUiThread(new ReloadZoneRunnable(this));
		}
	}
}
